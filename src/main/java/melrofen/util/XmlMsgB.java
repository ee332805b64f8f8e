package melrofen.util;

/**
 * The element that Xml.readElem read last, as bytes: its type, tag, value, the path of the element names
 * above it (last) and the index of the next element.
 */
public class XmlMsgB {
	public byte[][][] last = {new byte[0][]};
	int cnt = 0;
	int typ = 0;
	byte[] tag = new byte[0];
	byte[] val = new byte[0];

	public XmlMsgB() {}

	/** @return whether the last n names of the path are path, a!b!c, in any case */
	public boolean compareBaseEnd(Xml xml, int n, byte[] path) {
		// Unlike XmlMsg, the caller gives the count n, and both sides become Strings in the
		// platform charset.
		return new String(xml.getBaseEnd(last, n, 0)).equalsIgnoreCase(new String(path));
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public byte[] getVal() {
		return val;
	}

	public void setVal(byte[] val) {
		this.val = val;
	}

	public void setTag(byte[] tag) {
		this.tag = tag;
	}

	public void setTyp(int typ) {
		this.typ = typ;
	}
}

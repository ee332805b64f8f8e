package melrofen.util;

/**
 * The element that Xml.readElem read last, as Strings: its type, tag, value, the path of the element names
 * above it (last) and the index of the next element.
 */
public class XmlMsg {
	/**
	 * The path starts as a single empty list of names.
	 */
	public String[][] last = {new String[0]};
	int cnt = 0;
	int typ = 0;
	String tag = "";
	String val = null;

	public XmlMsg() {}

	/** @return whether the path ends with the names of path, a!b!c, in any case */
	public boolean compareBaseEnd(Xml xml, String path) {
		// The count of names comes from path: "a!b!c" gives 3, and with -1 empty names are kept.
		return xml.getBaseEnd(last, path.split("!", -1).length, 0).equalsIgnoreCase(path);
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTyp(int typ) {
		this.typ = typ;
	}
}

package melrofen.util;

/**
 * The control value of a file to send, from a plug-in loaded as brinevik.bin.&lt;name&gt;.
 */
public interface Ctrl {
	public String getCtrl(String fileName);

	/** @return 0: the control value, 1: the prefix of the name to send */
	public String[] getCtrlName(String fileName);
}

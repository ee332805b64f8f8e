package melrofen.util;

/**
 * Holder of the messages of a run, as EdiSendMsg and EdiSendEMsg keep them.
 */
public interface Emsg {
	public String getMsgText();

	public boolean isTextAvailable();

	public void setMsgText(String msg);

	public void setVerbose(boolean verbose);
}

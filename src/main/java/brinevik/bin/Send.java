package brinevik.bin;

import melrofen.client.EdiSend;
import melrofen.client.EdiSendMsg;
import melrofen.util.Mt;

/**
 * Runs EdiSend with its arguments in a thread of Mt and hands its messages on to vMsg, the console's list.
 */
public class Send {
	public volatile EdiSendMsg vMsg = null;
	String[] args;
	Mt iMt;
	EdiSend edisend = null;

	public Send(String[] args, Mt mt) {
		this(args, mt, null);
	}

	public Send(String[] args, Mt mt, EdiSendMsg msg) {
		this.args = args;
		this.iMt = mt;
		this.vMsg = msg;
		iMt.add(this, "run", "end", new String[] {""});
	}

	public boolean run(String arg) {
		edisend = new EdiSend(false, iMt);
		EdiSendMsg m = edisend.getMsg();
		edisend.runEdiSend(args);
		try {
			// Keeps polling after the run ends while text is left, but only while vMsg can take
			// it.
			while (m.isRunning || (m.isTextAvailable() && vMsg != null)) {
				while (m.isTextAvailable() && vMsg != null)
					vMsg.setMsgText(m.getMsgText());
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
		}
		return true;
	}

	public boolean end() {
		// An end before run has made edisend does nothing.
		if (edisend != null)
			edisend.getMsg().setStopEdiSend();
		return true;
	}
}

package melrofen.client;

import melrofen.util.Mt;

/**
 * The EdiSend client: runs SndEdisend with the command line's options. From the command line it runs in
 * console mode and its exit code tells how the run ended (0 done, 1 failed); a window runs it in the background
 * with runEdiSend and reads its messages through getMsg.
 */
public class EdiSend {
	boolean console;
	Mt iMt;
	EdiSendMsg msg = new EdiSendMsg();

	public EdiSend(boolean console) {
		this(console, null);
	}

	public EdiSend(boolean console, Mt mt) {
		this.console = console;
		this.iMt = mt;
		msg.setNotify(new EdiSendListenNotify());
	}

	/** Run the transfer to its end: the form in which Proc, and so brinevik.bin.Cmd, runs a class by name. */
	public EdiSend(String[] args, Mt mt) {
		this(false, mt);
		// Runs in the caller's thread and returns only when the run has ended.
		run(args);
	}

	public EdiSendMsg getMsg() {
		return msg;
	}

	/** Start the run in the background and return. */
	public void runEdiSend(String[] args) {
		// Returns at once; callers follow the run through getMsg, as Send polls isRunning.
		new Thread(() -> run(args), "EdiSend").start();
	}

	void run(String[] args) {
		SndEdisend snd = new SndEdisend(args, console, msg, null, iMt, iMt != null);
		// msg gets the SndEdisend before its run starts.
		msg.setEdis(snd);
		snd.run();
	}

	public static void main(String[] args) {
		EdiSend e = new EdiSend(true);
		e.run(args);
		// System.exit also ends any threads the run leaves behind.
		System.exit(0);
	}
}

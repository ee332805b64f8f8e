package brinevik.bin;

import java.util.TreeMap;
import java.util.Vector;

import melrofen.client.EdiSendMsg;
import melrofen.util.Mt;
import melrofen.util.Proc;
import melrofen.util.Properties;
import melrofen.util.Txt;
import melrofen.util.Util;

/**
 * Runs commands in cycles, in a thread of Mt. Arguments: -v, -c{seconds between cycles}, -p{cmd properties
 * file}; each line cmd=n^class^arg^arg... of that file names a class that each cycle runs by name with its
 * arguments, in the order of n, as Proc runs classes: through its (String[], Mt) constructor or its main.
 */
public class Cmd {
	public volatile EdiSendMsg vMsg = null;
	String[] args;
	Mt iMt;
	boolean stop = false;

	public Cmd(String[] args, Mt mt) {
		this(args, mt, null);
	}

	public Cmd(String[] args, Mt mt, EdiSendMsg msg) {
		// A null args counts as no arguments, so the loop over args needs no null check.
		this.args = args == null ? new String[0] : args;
		this.iMt = mt;
		this.vMsg = msg;
		// Mt is given run and end by name; end sets stop, which run checks before each command and
		// between its sleeps.
		iMt.add(this, "run", "end", new String[] {""});
	}

	void msg(String s) {
		if (vMsg != null)
			vMsg.setMsgText(s);
		else
			new Txt().text(s);
	}

	public boolean run(String arg) {
		Util util = new Util();
		int cycle = 60;
		boolean verbose = false;
		TreeMap<Integer, String[]> cmds = new TreeMap<>();
		for (String a : args) {
			if (a.startsWith("-v"))
				verbose = true;
			if (a.startsWith("-c"))
				cycle = Math.max(1, util.getInt(a.substring(2)));
			if (a.startsWith("-p")) {
				Properties p = new Properties(util);
				if (!p.openPropFile(util.setPath(a.substring(2)), "")) {
					msg("cmd: no properties file " + a.substring(2));
					return false;
				}
				Vector pairs = p.setPairs();
				p.closePropFile();
				for (int i = 0; i < pairs.size(); i++) {
					String[] pair = (String[]) pairs.elementAt(i);
					if (pair[0].equals("cmd")) {
						String[] c = util.stringToArray(pair[1], '^', 2, true);
						// Keyed by n, so commands run in ascending n; a second line with the same
						// n replaces the first.
						cmds.put(util.getInt(c[0]), c);
					}
				}
			}
		}
		try {
			// Waits up to one second (20 × 50 ms) for vMsg, so that early messages reach the
			// console rather than Txt.
			for (int t = 0; t < 20 && vMsg == null; t++)
				Thread.sleep(50);
		} catch (InterruptedException e) {
		}
		for (int n = 1; !stop; n++) {
			for (String[] c : cmds.values()) {
				if (stop)
					break;
				// Index 0 is n and index 1 the class; the arguments are the rest.
				String[] cargs = java.util.Arrays.copyOfRange(c, 2, c.length);
				if (verbose)
					msg("cycle " + n + " cmd " + c[0] + ": " + c[1] + " " + String.join(" ", cargs));
				boolean ok = new Proc(iMt).runJar(c[1], null, cargs);
				msg("cmd " + c[0] + " " + c[1] + (ok ? " done" : " failed"));
			}
			try {
				// cycle × 10 sleeps of 100 ms make the pause; -c5 gives 50 sleeps, and stop ends
				// it within 100 ms.
				for (int t = 0; t < cycle * 10 && !stop; t++)
					Thread.sleep(100);
			} catch (InterruptedException e) {
				stop = true;
			}
		}
		return true;
	}

	public boolean end() {
		stop = true;
		return true;
	}
}

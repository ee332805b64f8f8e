/*
 * Prints a numbered list of the keys held in a key file and deletes one, picked automatically when
 * its name matches the -o value or else by the number the user types. setParms must run first to
 * fill iBox and keyFile, and it derives the key file from the base directory settings when -z is
 * absent. run then loops, rereading the list with sender.getZp on every pass and writing it back
 * with setZp after a removal, and it ends the process with System.exit.
 */
package melrofen.client;

import melrofen.util.Array;
import melrofen.util.Copy;
import melrofen.util.Io;
import melrofen.util.Parameters;
import melrofen.util.Txt;
import melrofen.util.Util;

import java.io.File;
import java.util.Vector;

/**
 * Lists the keys stored in the key file of an iBox and removes the one the user picks.
 * Each key takes three consecutive entries in the list.
 */
public class Reset
{
	String keyFile = "";
	String iBox = "";

	Util util = new Util();
	Txt txt = new Txt();
	Io io = new Io(util);
	Array arrayUtil = new Array();
	SndEdisend sender = new SndEdisend();

	public static void main(String[] args)
	{
		Reset r = new Reset();
		if (!r.setParms(args)) { return; }
		r.run();
	}

	public void run()
	{
		if (iBox.length() < 1)
		{
			txt.text("iBox is required", true, null);
			return;
		}
		if (!new File(keyFile).isFile())
		{
			txt.text("file: " + keyFile + " not found", true, null);
			return;
		}
		if (new File(keyFile).length() <= 0)
		{
			txt.text("file: " + keyFile + " is empty", true, null);
			return;
		}
		try
		{
			Vector keys;
			boolean doit = true;
			while (doit)
			{
				keys = sender.getZp(keyFile);
				int x = -1;
				if (keys != null && keys.size() > 0 && doit)
				{
					byte[] b = new byte[0];
					txt.text("Key List", true, null);
					int lp = 0;
					// Entries come in threes per key: the name String at i and a byte array at
					// i+2, so key number k starts at index (k-1)*3.
					for (int i = 0; i < keys.size(); i += 3)
					{
						String ibox = (String) keys.elementAt(i);
						byte[] zpkey = new Copy().arrayCopy((byte[]) keys.elementAt(i + 2));
						txt.text(++lp + ": " + ibox, true, null);
						// A name equal to the -o value selects that key with no prompt; if several
						// match, the last one is taken.
						if (ibox.equals(iBox)) { x = lp; }
					}
					boolean done = false;
					int choice = 0;
					byte[] by = "Enter Number or 'q' to quit: ".getBytes();
					// Runs at most once per listing, because the inner loop only ends with done
					// set, so one line of input is read per pass.
					while (!done && x < 0)
					{
						System.out.write(by, 0, by.length);
						done = false;
						String s = "";
						while (!done)
						{
							// Works on raw bytes: digits build the number, newline (10) ends it,
							// and 'q' (113) or end of stream stops the whole loop. Anything else,
							// such as '\r', is dropped, so typing 1x2 reads as 12.
							int nextvalue = System.in.read();
							if (nextvalue > 47 && nextvalue < 58)
							{
								s += new Integer(nextvalue - 48).toString();
							}
							else if (nextvalue == 10) { done = true; }
							else if (nextvalue == 113 || nextvalue < 0)
							{
								s = "";
								done = true;
								doit = false;
							}
						}
						if (done)
						{
							// An empty or overlong number fails to parse and becomes 0, which the
							// range check rejects, so a bare Enter just shows the list again.
							try { choice = new Integer(s); }
							catch (Exception ee) { choice = 0; }
						}
					}
					if (x > -1) { choice = x; }
					if (choice > 0 && choice <= lp)
					{
						txt.text("removing: " + Integer.toString(choice), true, null);
						// first of the three entries that belong to the chosen key
						int a = (choice - 1) * 3;
						// Removing at one index three times deletes three consecutive entries,
						// because each removal shifts the rest left; for choice 2, a is 3 and
						// entries 3, 4 and 5 go.
						keys.removeElementAt(a);
						keys.removeElementAt(a);
						keys.removeElementAt(a);
						sender.setZp(keyFile, keys);
					}
				}
				else
				{
					txt.text("file: " + keyFile + " is empty", true, null);
					doit = false;
				}
				Thread.sleep(500);
			}
		}
		catch (Exception ee)
		{
			txt.text("error: " + ee.toString(), true, null);
			System.exit(1);
		}
		System.exit(0);
	}

	public boolean setParms(String[] args)
	{
		Vector parms = new Parameters(util).getParms(args);
		if (parms == null)
		{
			txt.text("usage: -b{base dir} -o{iBox}", true, null);
			return false;
		}

		String[] default_seq = null;
		String base_dir = "";
		String props = "properties";
		keyFile = "";
		int x = 0;
		char c;
		while (x < parms.size())
		{
			c = ((Character) parms.elementAt(x++)).charValue();
			String s = (String) parms.elementAt(x++);
			switch (c)
			{
			case 'b':
				{
					String s1[] = util.stringToArray(s, (char) ',', 3, true);
					s = util.setPath(s1[0]);

					if (s.charAt(s.length() - 1) != File.separatorChar)
					{
						s += File.separator;
					}
					util.separatePath(s);
					base_dir = util.mkdirs(util.filePath);
					if (s1[1].length() > 0)
					{
						s = s1[1];
						props = util.setPath(s);
						util.mkdirs(base_dir + props);
					}
					else
					{
						util.mkdirs(base_dir + "properties");
					}
				}
				break;
			case 'o':
				iBox = s;
				break;
			case 'z':
				keyFile = s;
				break;
			default:
				txt.text("usage: -b{base dir} -o{iBox}", true, null);
				return false;
			}
		}
		if (base_dir.length() > 0)
		{
			String basedir = io.initBase(base_dir, "seim.dat", props)[0];
			if (props.length() > 0)
			{
				default_seq = io.initSeq(basedir, "seim.dat", props);
			}
			else
			{
				default_seq = io.initSeq(basedir, "seim.dat");
			}
		}

		if (default_seq == null || default_seq[1].length() == 0)
		{
			default_seq = io.initBase(util.setPath("../"), "seim.dat", props);
		}
		// Without -z, the path comes from looking up makeAN(iBox) plus '.zky' under
		// default_seq[0]; if that gives an empty string, keyFile stays empty and run reports the
		// file as not found.
		if (keyFile.length() == 0)
		{
			String bb = new Copy().arrayCopy(io.initBase(default_seq[0], util.makeAN(iBox) + ".zky"))[1];
			if (bb.length() > 0) { keyFile = bb; }
		}
		return true;
	}
}

package melrofen.util;

import java.util.Vector;

/**
 * Command line options of the form -x{value}: the option letter and the value glued to it.
 */
public class Parameters {
	public Parameters() {
	}

	public Parameters(Util util) {
	}

	/**
	 * @return pairs of option letter (Character) and value (String); null when there are no
	 *         options or an argument is not an option
	 */
	public Vector getParms(String[] args) {
		if (args == null || args.length == 0)
			return null;
		Vector v = new Vector();
		for (int i = 0; i < args.length; i++) {
			// One argument without a leading dash, or shorter than 2, fails the whole call, not
			// just that argument.
			if (args[i] == null || args[i].length() < 2 || args[i].charAt(0) != '-')
				return null;
			v.addElement(Character.valueOf(args[i].charAt(1)));
			v.addElement(args[i].substring(2));
		}
		return v;
	}

	/**
	 * Fills opt and parm with the options and their values.
	 *
	 * @return the count of options, or -1 for a bad argument
	 */
	public int getParms(String[] args, Character[] opt, String[] parm) {
		Vector v = getParms(args);
		if (v == null)
			return args == null || args.length == 0 ? 0 : -1;
		// Options beyond the room in opt or parm are left out, and the count covers only those
		// stored.
		int n = Math.min(v.size() / 2, Math.min(opt.length, parm.length));
		for (int i = 0; i < n; i++) {
			opt[i] = (Character) v.elementAt(2 * i);
			parm[i] = (String) v.elementAt(2 * i + 1);
		}
		return n;
	}
}

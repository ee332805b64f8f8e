package melrofen.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;

/**
 * Accepts the files whose whole name matches a wildcard (* any run of characters, ? one character) and holds
 * none of the exclusions; counts them and their length, and writes their names to a list file when one is given.
 */
public class NameFilter implements FilenameFilter {
	String wildcard = "*";
	String[] excl = null;
	RandomAccessFile out = null;
	long olderThan = 0;
	String eol = new Util().EOL;
	int count = 0;
	int dirs = 0;
	long length = 0;

	public NameFilter() {}

	/**
	 * @param args 0: wildcard, 1: list file name, 2: unused here, 3: folder
	 * @param excl parts of names to leave out, or null
	 * @param ints 0: depth, 1: age in days that a file must pass, when above 0, 2: size, 3: limit
	 * @param bools flags of the listing
	 * @param out the list file, or null
	 */
	public NameFilter(String[] args, String[] excl, int[] ints, boolean[] bools, RandomAccessFile out) {
		if (args[0] != null && args[0].length() > 0)
			this.wildcard = args[0];
		this.excl = excl;
		this.out = out;
		if (ints.length > 1 && ints[1] > 0)
			olderThan = System.currentTimeMillis() - ints[1] * 86400000L;
	}

	public boolean accept(File dir, String name) {
		File f = new File(dir, name);
		// Folders are counted in dirs but never accepted.
		if (f.isDirectory()) {
			dirs++;
			return false;
		}
		// && binds before ||, so the age check applies only when a day count was given; newer
		// files are left out.
		if (!match(name, wildcard, false) || olderThan > 0 && f.lastModified() > olderThan)
			return false;
		for (int i = 0; excl != null && i < excl.length; i++)
			if (excl[i] != null && excl[i].length() > 0 && name.contains(excl[i]))
				return false;
		count++;
		length += f.length();
		if (out != null) {
			try {
				// Each name goes to the end of the list file, wherever its pointer stood, and
				// write errors are dropped.
				out.seek(out.length());
				out.write((name + eol).getBytes());
			} catch (Exception e) {
			}
		}
		return true;
	}

	public int getMatchCount() {
		return count;
	}

	public int getMatchDirs() {
		return dirs;
	}

	public long getMatchLength() {
		return length;
	}

	/** @return whether the whole name matches the wildcard */
	public boolean match(String name, String wildcard, boolean ignoreCase) {
		// A null or empty wildcard accepts every name.
		if (wildcard == null || wildcard.length() == 0)
			return true;
		StringBuilder re = new StringBuilder();
		for (char c : wildcard.toCharArray())
			re.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
		return java.util.regex.Pattern.compile(re.toString(), ignoreCase ? java.util.regex.Pattern.CASE_INSENSITIVE : 0)
				.matcher(name).matches();
	}
}

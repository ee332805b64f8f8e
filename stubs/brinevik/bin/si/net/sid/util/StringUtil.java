/*
 * Stand-in for the fork of telnetd-x that Sid was written against: a thin class that hands on to net.wimpi:telnetd-x.
 */
package brinevik.bin.si.net.sid.util;

public final class StringUtil {

	public static String[] split(String str, String delim) {
		return net.wimpi.telnetd.util.StringUtil.split(str, delim);
	}
}

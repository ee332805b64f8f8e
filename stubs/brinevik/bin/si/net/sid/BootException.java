/*
 * Stand-in for the fork of telnetd-x that Sid was written against: a thin class that hands on to net.wimpi:telnetd-x.
 */
package brinevik.bin.si.net.sid;

public class BootException extends net.wimpi.telnetd.BootException {

	public BootException(String msg) {
		super(msg);
	}
}

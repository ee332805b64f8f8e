/*
 * Stand-in for the fork of telnetd-x that Sid was written against: a thin class that hands on to net.wimpi:telnetd-x; the shells are telnetd-x's own, made by name.
 */
package brinevik.bin.si.net.sid.shell;

import java.util.Properties;

import brinevik.bin.si.net.sid.BootException;
import melrofen.util.Mt;

public class ShellManager {
	final net.wimpi.telnetd.shell.ShellManager shells;

	ShellManager(net.wimpi.telnetd.shell.ShellManager shells) {
		this.shells = shells;
	}

	public static ShellManager createShellManager(Properties p, Mt mt) throws BootException {
		try {
			return new ShellManager(net.wimpi.telnetd.shell.ShellManager.createShellManager(p));
		} catch (net.wimpi.telnetd.BootException e) {
			throw new BootException(e.getMessage());
		}
	}
}

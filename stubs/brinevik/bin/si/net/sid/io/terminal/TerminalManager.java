/*
 * Stand-in for the fork of telnetd-x that Sid was written against: a thin class that hands on to net.wimpi:telnetd-x; the terminals named in the package
 * brinevik.bin.si.net.sid.io.terminal are telnetd-x's own of the same names.
 */
package brinevik.bin.si.net.sid.io.terminal;

import java.util.Properties;

import brinevik.bin.si.net.sid.BootException;
import melrofen.util.Mt;

public class TerminalManager {
	final net.wimpi.telnetd.io.terminal.TerminalManager terminals;

	TerminalManager(net.wimpi.telnetd.io.terminal.TerminalManager terminals) {
		this.terminals = terminals;
	}

	public static TerminalManager createTerminalManager(Properties p, Mt mt) throws BootException {
		Properties q = new Properties();
		for (String k : p.stringPropertyNames())
			q.setProperty(k, p.getProperty(k).replace("brinevik.bin.si.net.sid.io.terminal.", "net.wimpi.telnetd.io.terminal."));
		try {
			return new TerminalManager(net.wimpi.telnetd.io.terminal.TerminalManager.createTerminalManager(q));
		} catch (net.wimpi.telnetd.BootException e) {
			throw new BootException(e.getMessage());
		}
	}
}

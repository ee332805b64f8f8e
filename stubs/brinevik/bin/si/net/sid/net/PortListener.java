/*
 * Stand-in for the fork of telnetd-x that Sid was written against: a thin class that hands on to net.wimpi:telnetd-x; it runs its accept loop in a thread of Mt,
 * through run(String) and end().
 */
package brinevik.bin.si.net.sid.net;

import java.util.Properties;

import brinevik.bin.si.net.sid.BootException;
import melrofen.util.Mt;

public class PortListener {
	final net.wimpi.telnetd.net.PortListener listener;

	PortListener(net.wimpi.telnetd.net.PortListener listener) {
		this.listener = listener;
	}

	public static PortListener createPortListener(String name, Properties p, Mt mt) throws BootException {
		try {
			return new PortListener(net.wimpi.telnetd.net.PortListener.createPortListener(name, p));
		} catch (net.wimpi.telnetd.BootException e) {
			throw new BootException(e.getMessage());
		}
	}

	public boolean run(String arg) {
		listener.setAvailable(true);
		listener.run();
		return true;
	}

	public boolean end() {
		stop();
		return true;
	}

	public void stop() {
		listener.stop();
	}
}

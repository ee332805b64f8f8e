/*
 * Starts the Sid daemon as a separate java process on a port just found free and talks to it over
 * a plain socket as a telnet client. The test checks the greeting, the echoed line, and that
 * sending exit closes the connection. Then a second daemon on the same port must report that the
 * address is in use. read strips telnet negotiation from what arrives, and stop destroys both
 * processes after the test.
 */
package brinevik.bin.si.sid.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Test;

/** The Sid telnet daemon, started from its main, with a telnet connection to it. */
public class SidTest {
	Process sid, second;

	Process start(int port) throws Exception {
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"brinevik.bin.si.sid.startup.Sid", "-p" + port).redirectErrorStream(true).start();
	}

	@After
	public void stop() {
		for (Process p : new Process[] {sid, second})
			if (p != null)
				p.destroy();
	}

	/** @return the text that comes within the time, without the telnet negotiation */
	static String read(InputStream in, int ms) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				int b = in.read();
				if (b < 0)
					break;
				// Byte 255 starts a telnet command. After it, 250 opens a subnegotiation whose
				// bytes run up to 240 and are dropped, and a command of 251 or more is followed by
				// one option byte, which is skipped.
				if (b == 255) {
					int cmd = in.read();
					if (cmd == 250)
						while (in.read() != 240) {
						}
					else if (cmd >= 251)
						in.read();
				} else
					out.write(b);
			} catch (SocketTimeoutException e) {
			}
		}
		return out.toString();
	}

	@Test
	public void aTelnetClientIsGreetedEchoedAndLetGo() throws Exception {
		int port;
		// A free port is found by binding port 0 and closing the socket again, so that Sid can
		// take the port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		sid = start(port);
		Socket c = null;
		// Connecting is retried up to 50 times, 200 ms apart, about ten seconds in all, while Sid
		// starts listening.
		for (int i = 0; i < 50 && c == null; i++) {
			try {
				c = new Socket("localhost", port);
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		c.setSoTimeout(300);
		InputStream in = c.getInputStream();
		assertEquals("Sid ready, exit ends\r\n", read(in, 2000));
		c.getOutputStream().write("hello\r\n".getBytes());
		// The line sent is expected back twice.
		assertEquals("hello\r\nhello\r\n", read(in, 1000));
		c.getOutputStream().write("exit\r\n".getBytes());
		c.setSoTimeout(3000);
		assertEquals("exit", read(in, 3000));
		assertEquals(-1, in.read());
		// The first daemon is still running on the port, so the second one started there must
		// fail.
		second = start(port);
		String out = "";
		for (int i = 0; i < 50 && !out.contains("Address"); i++) {
			Thread.sleep(200);
			out += new String(second.getInputStream().readNBytes(second.getInputStream().available()));
		}
		assertTrue(out, out.contains("Failure while starting listener for port number " + port + ": Address already in use"));
	}
}

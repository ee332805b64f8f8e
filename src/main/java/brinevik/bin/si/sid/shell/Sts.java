package brinevik.bin.si.sid.shell;

import java.io.IOException;

import net.wimpi.telnetd.io.BasicTerminalIO;
import net.wimpi.telnetd.net.Connection;
import net.wimpi.telnetd.net.ConnectionEvent;
import net.wimpi.telnetd.shell.Shell;

/**
 * The login shell of Sid: it greets, writes back each line it reads, and ends the connection on "exit", on
 * the idle timeout and on a logout request.
 */
public class Sts implements Shell {
	Connection con;

	public static Shell createShell() {
		return new Sts();
	}

	public void run(Connection con) {
		this.con = con;
		con.addConnectionListener(this);
		BasicTerminalIO io = con.getTerminalIO();
		try {
			io.write("Sid ready, exit ends" + BasicTerminalIO.CRLF);
			io.flush();
			StringBuilder line = new StringBuilder();
			// Ends when the connection is no longer active, the input ends, or a logout request
			// comes.
			for (int c = io.read(); con.isActive() && c >= 0 && c != BasicTerminalIO.LOGOUTREQUEST; c = io.read()) {
				if (c == BasicTerminalIO.ENTER) {
					// Only a line that is exactly "exit" ends the session.
					if (line.toString().equals("exit"))
						break;
					io.write(BasicTerminalIO.CRLF + line + BasicTerminalIO.CRLF);
					line.setLength(0);
				} else if (c >= 32 && c < 256) {
					line.append((char) c);
					io.write((char) c);
				}
				io.flush();
			}
		} catch (IOException e) {
		}
		// Reached after exit, end of input and IOException alike, so the connection is closed in
		// each case.
		con.close();
	}

	public void connectionIdle(ConnectionEvent e) {
	}

	public void connectionTimedOut(ConnectionEvent e) {
		con.close();
	}

	public void connectionLogoutRequest(ConnectionEvent e) {
		con.close();
	}

	public void connectionSentBreak(ConnectionEvent e) {
	}
}

/*
 * Sends one message by speaking SMTP directly over a socket. The constructor reads the options,
 * then runs the greeting, HELO, MAIL FROM, one RCPT TO per recipient, DATA, the message and QUIT,
 * and stops at the first reply that is not 2xx or 3xx. cmd and reply share the in and out streams
 * that the constructor opens, so they work only while its socket is open. good becomes true only
 * when the server accepts the message body.
 */
package melrofen.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Sends one mail over SMTP. Arguments: -f{from} -t{to[,to...]} -s{subject} -h{smtp host} -a{port},
 * then -i{file} to send a file's text inline or -n{name} -m{file} to attach it, and -e to remove the file
 * once sent. The lines of the body follow. good tells whether the server took the mail.
 */
public class MailTxt {
	public boolean good = false;
	BufferedReader in;
	OutputStream out;

	public MailTxt(String[] args, String[] body, Util util) {
		String from = "", to = "", subject = "", host = "", port = "25", inline = "", name = "", attach = "";
		boolean delete = false;
		for (int i = 0; i < args.length; i++) {
			// An argument shorter than two characters has no option letter and is skipped; the
			// first character is never checked, so "xfa@b" sets from just as "-fa@b" does.
			if (args[i] == null || args[i].length() < 2)
				continue;
			String v = args[i].substring(2);
			switch (args[i].charAt(1)) {
				case 'f': from = v; break;
				case 't': to = v; break;
				case 's': subject = v; break;
				case 'h': host = v; break;
				// An empty -a keeps port 25.
				case 'a': if (v.length() > 0) port = v; break;
				case 'i': inline = v; break;
				case 'n': name = v; break;
				case 'm': attach = v; break;
				case 'e': delete = true; break;
			}
		}
		// -e removes only one file: the inline file when -i is given, otherwise the attachment.
		String file = inline.length() > 0 ? inline : attach;
		try (Socket s = new Socket(host, Integer.parseInt(port))) {
			in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			out = s.getOutputStream();
			boolean ok = reply() && cmd("HELO " + java.net.InetAddress.getLocalHost().getHostName())
					&& cmd("MAIL FROM:<" + from + ">");
			String[] tos = util.stringToArray(to, ',', 0, true);
			for (int i = 0; ok && i < tos.length; i++)
				if (tos[i].trim().length() > 0)
					ok = cmd("RCPT TO:<" + tos[i].trim() + ">");
			ok = ok && cmd("DATA");
			if (ok) {
				StringBuilder m = new StringBuilder();
				m.append("From: ").append(from).append("\r\nTo: ").append(to).append("\r\nSubject: ").append(subject)
						.append("\r\n");
				String text = "";
				for (int i = 0; body != null && i < body.length; i++)
					text += body[i] + "\r\n";
				if (inline.length() > 0)
					text += new String(Files.readAllBytes(new File(inline).toPath())).replace("\r\n", "\n")
							.replace("\n", "\r\n");
				if (attach.length() > 0) {
					// The boundary is "=_melrofen_" followed by the millisecond clock, so it
					// changes with each send.
					String b = "=_melrofen_" + System.currentTimeMillis();
					m.append("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"").append(b)
							.append("\"\r\n\r\n--").append(b).append("\r\nContent-Type: text/plain\r\n\r\n").append(text)
							.append("\r\n--").append(b).append("\r\nContent-Type: application/octet-stream; name=\"")
							.append(name.length() > 0 ? name : new File(attach).getName())
							.append("\"\r\nContent-Transfer-Encoding: base64\r\n\r\n")
							.append(java.util.Base64.getMimeEncoder().encodeToString(Files.readAllBytes(new File(attach).toPath())))
							.append("\r\n--").append(b).append("--\r\n");
				} else {
					m.append("\r\n").append(text);
				}
				// A line that begins with '.' gets a second dot, so the server does not read it as
				// the end of the data.
				String data = m.toString().replace("\r\n.", "\r\n..");
				// The data must end with CRLF before the lone "." line that closes it.
				out.write((data + (data.endsWith("\r\n") ? "" : "\r\n") + ".\r\n").getBytes());
				out.flush();
				good = reply();
			}
			// QUIT is sent even after a refused step, and its reply is ignored.
			cmd("QUIT");
		} catch (Exception e) {
			// Any failure, including a port that is not a number, is reported through Txt and
			// leaves good false.
			new Txt().text("MailTxt " + host + ":" + port + ": " + e.toString());
		}
		// The file is deleted only after the server has accepted the mail.
		if (good && delete && file.length() > 0)
			util.rmFile(new File(file));
	}

	boolean cmd(String line) throws java.io.IOException {
		out.write((line + "\r\n").getBytes());
		out.flush();
		return reply();
	}

	/** @return whether the server's reply is a 2xx or 3xx code */
	boolean reply() throws java.io.IOException {
		String line;
		do {
			line = in.readLine();
		} while (line != null && line.length() > 3 && line.charAt(3) == '-');
		return line != null && (line.startsWith("2") || line.startsWith("3"));
	}
}

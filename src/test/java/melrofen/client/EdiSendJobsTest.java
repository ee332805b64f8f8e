/*
 * Runs EdiSend and its helper programs through their main methods, with one local server shared by
 * every test. Each test makes fresh folders that act as separate mailboxes: the sender's folder,
 * given by -o and -w, and the receiver's, given by -d on the send. Receiving runs stop when
 * stopLater creates their stop file. Long-running receives are ended that way, or run once with
 * -r. Results are checked by reading the files and output that each run leaves behind.
 */
package melrofen.client;

import static melrofen.client.EdiSendTest.ediSend;
import static melrofen.client.EdiSendTest.stopLater;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melrofen.util.Run;

/** The rest of EdiSend's jobs, each started from its main against the stand-in Seim server. */
public class EdiSendJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void server() throws Exception {
		// The server's port is kept in EdiSendTest.port and used by every test in this class.
		EdiSendTest.port = EdiSendTest.startServer(tmp.newFolder("seim"));
	}

	@Test
	public void aBatchReceiveWakesOnTheServersNotice() throws Exception {
		// Two passes: one with the plain port, and one with ",,,,107" added to the -t argument.
		// The text of the version is written into the files, so the two passes produce different
		// contents.
		for (String version : new String[] {"", ",,,,107"}) {
			File a = tmp.newFolder(), e = tmp.newFolder();
			Run.write(a, "n.edi", "notice " + version);
			Run.write(a, "m.edi", "second " + version);
			Thread send = new Thread(() -> {
				try {
					// The four-second wait gives the receiver below time to start listening before
					// the first send. The sender then polls up to 100 times 100 ms for n.edi to
					// arrive, and waits 2 s more before sending m.edi.
					Thread.sleep(4000);
					ediSend(a, "-oA", "-wpwA", "-dE", "-fn.edi", "-lsnd.log");
					for (int t = 0; t < 100 && !new File(e, "recv/n.edi").exists(); t++)
						Thread.sleep(100);
					Thread.sleep(2000);
					ediSend(a, "-oA", "-wpwA", "-dE", "-fm.edi", "-lsnd.log");
				} catch (Exception x) {
				}
				// Runs even if a send threw, because the exception is swallowed, so the blocking
				// receive always gets its stop file after 3 s.
				stopLater(e, 3000);
			});
			send.start();
			String out = Run.main(e, null, "melrofen.client.EdiSend", "-v", "-hlocalhost", "-t" + EdiSendTest.port + version,
					"-pmelrofen", "-oE", "-wpwE", "-krecv/", "-gstop", "-lrcv.log");
			assertTrue(out, out.contains("accepting call on"));
			assertEquals("notice " + version, Run.read(new File(e, "recv"), "n.edi"));
			assertEquals("second " + version, Run.read(new File(e, "recv"), "m.edi"));
		}
	}

	@Test
	public void aLargeFileGoesInPartsAndIsJoinedOnReceive() throws Exception {
		File a = tmp.newFolder(), f = tmp.newFolder();
		new File(a, "out").mkdirs();
		byte[] data = new byte[2500000];
		new java.util.Random(9).nextBytes(data);
		Files.write(new File(a, "out/big.edi").toPath(), data);
		stopLater(a);
		String out = ediSend(a, "-v", "-oA", "-wpwA", "-dF", "-f*.edi", "-jout/", "-karc/", "-x1", "-gstop", "-lsnd.log");
		// 2,500,000 random bytes (seed 9) leave as parts; the name ending _3_3_extm shows the last
		// of three parts was sent.
		assertTrue(out, out.contains("Sent: out/big.edi_3_3_extm"));
		stopLater(f);
		ediSend(f, "-oF", "-wpwF", "-krecv/", "-gstop", "-lrcv.log");
		// The receiver must join the parts back into one file that matches the source byte for
		// byte.
		assertArrayEquals(data, Files.readAllBytes(new File(f, "recv/big.edi").toPath()));
	}

	@Test
	public void receiveProcessesRunOnWhatArrives() throws Exception {
		File a = tmp.newFolder(), g = tmp.newFolder(), bin = tmp.newFolder();
		// A shell script named gedit that writes its arguments to edited.txt; putting bin on
		// Run.path lets the "Ed" process find it.
		Run.write(bin, "gedit", "#!/bin/sh\necho \"$@\" > " + g + "/edited.txt\n");
		new File(bin, "gedit").setExecutable(true);
		String[][] procs = {{"-rj,Append " + g + "/all.txt"}, {"-rcp FILE " + g + "/copied.txt"}, {"-rj,Ed"},
				{"-rj,Call", "-c,x"}};
		for (String[] proc : procs) {
			Run.write(a, "p.edi", "data for " + proc[0]);
			ediSend(a, "-oA", "-wpwA", "-dG", "-fp.edi", "-lsnd.log");
			stopLater(g);
			Run.path = bin.getPath();
			// The fourth process passes -c,x in the slot that the others fill with -v.
			String[] args = {"-oG", "-wpwG", "-krecv/", proc[0], proc.length > 1 ? proc[1] : "-v", "-gstop", "-lrcv.log"};
			ediSend(g, args);
			// Reset after each run, so later EdiSend runs do not see the test's bin folder.
			Run.path = null;
		}
		assertEquals("data for -rj,Append " + g + "/all.txt", Run.read(g, "all.txt"));
		assertEquals("data for -rcp FILE " + g + "/copied.txt", Run.read(g, "copied.txt"));
		assertEquals("recv/p.edi\n", Run.read(g, "edited.txt"));
		assertEquals("hello A", Run.read(new File(g, "recv"), "p.edi_ret").trim());
		// A server mailbox for Ø, created with its own password file, checks that a non-ASCII
		// mailbox name round-trips; the _ret reply is read as UTF-8.
		File o = tmp.newFolder(), box = new File(tmp.getRoot(), "seim/\u00d8");
		box.mkdirs();
		Run.write(box, "password", "pwO");
		Run.write(o, "q.edi", "data from \u00d8");
		ediSend(o, "-o\u00d8", "-wpwO", "-dG", "-fq.edi", "-lsnd.log");
		stopLater(g);
		ediSend(g, "-oG", "-wpwG", "-krecv/", "-rj,Call", "-c,x", "-gstop", "-lrcv.log");
		assertEquals("hello \u00d8", new String(Files.readAllBytes(new File(g, "recv/q.edi_ret").toPath()), "UTF-8").trim());
		File back = tmp.newFolder();
		// A plain receive into a new folder as A collects the p.edi_ret file that the Call process
		// sent back.
		ediSend(back, "-oA", "-wpwA", "-r", "-lrcv.log");
		assertEquals("hello A", Run.read(back, "p.edi_ret").trim());
	}

	@Test
	public void ebcdicIsConvertedOnSendAndOnReceive() throws Exception {
		File a = tmp.newFolder(), h = tmp.newFolder();
		Run.write(a, "asc.txt", "HELLO\r\n");
		Run.main(a, null, "melrofen.util.Ebcdic", "a", "asc.txt", "eb.edi");
		// Two identical sends queue two copies, one for each receive below.
		ediSend(a, "-e", "-oA", "-wpwA", "-dH", "-feb.edi", "-lsnd.log");
		ediSend(a, "-e", "-oA", "-wpwA", "-dH", "-feb.edi", "-lsnd.log");
		ediSend(h, "-oH", "-wpwH", "-r", "-lrcv.log");
		// A receive without -e gets the text converted back to "HELLO\r\n".
		assertEquals("HELLO\r\n", Run.read(h, "eb.edi"));
		new File(h, "eb.edi").delete();
		ediSend(h, "-e", "-oH", "-wpwH", "-r", "-lrcv.log");
		// A receive with -e gets bytes equal to the EBCDIC file made by Ebcdic.
		assertEquals(Run.read(a, "eb.edi"), Run.read(h, "eb.edi"));
	}

	@Test
	public void anErrorIsMailedThroughSmtp() throws Exception {
		File a = tmp.newFolder();
		Run.write(a, "m.edi", "m");
		StringBuilder mail = new StringBuilder();
		ServerSocket smtp = new ServerSocket(0);
		// A minimal SMTP listener: it greets with 220, answers DATA with 354, QUIT with 221 and
		// any other line with 250. It records every message line up to and including the lone ".",
		// then answers 250.
		Thread t = new Thread(() -> {
			try (Socket s = smtp.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				OutputStream out = s.getOutputStream();
				out.write("220 test\r\n".getBytes());
				boolean data = false;
				for (String line; (line = in.readLine()) != null;) {
					if (data) {
						data = !line.equals(".");
						mail.append(line).append('\n');
						if (!data)
							out.write("250 queued\r\n".getBytes());
						continue;
					}
					data = line.equals("DATA");
					out.write((data ? "354 go\r\n" : line.equals("QUIT") ? "221 bye\r\n" : "250 ok\r\n").getBytes());
				}
			} catch (Exception e) {
			}
		});
		t.start();
		// The wrong password makes the send fail; -m names the SMTP host and port, then the sender
		// and recipient addresses for the error mail.
		ediSend(a, "-oA", "-wwrong", "-dB", "-fm.edi", "-lsnd.log", "-mlocalhost:" + smtp.getLocalPort() + ",seim@here,ops@there");
		// Waits up to 10 s for the mail exchange before the socket is closed.
		t.join(10000);
		smtp.close();
		assertTrue(mail.toString(), mail.toString().contains("Subject: Seim Client error"));
		assertTrue(mail.toString(), mail.toString().contains("wrong iBox or password for A"));
	}

	@Test
	public void aKeyedLoginCarriesTheFileEncryptedAndResetRemovesTheKey() throws Exception {
		File a = tmp.newFolder(), i = tmp.newFolder();
		Run.write(a, "s.edi", "secret");
		Run.write(a, "t.edi", "second secret");
		for (String f : new String[] {"-fs.edi", "-ft.edi"}) {
			String out = ediSend(a, "-v", "-zkeys/a.zky", "-oA", "-wpwA", "-dI", f, "-lsnd.log");
			assertTrue(out, out.contains("Sent: " + f.substring(2)));
			// The receiving side uses -z with no key file and must still end up with the plain
			// text; see the checks below.
			ediSend(i, "-z", "-oI", "-wpwI", "-r", "-lrcv.log");
		}
		String out = ediSend(a, "-v", "-zkeys/a.zky", "-oA", "-wbad", "-dI", "-fs.edi", "-lsnd.log");
		assertTrue(out, out.contains("wrong iBox or password"));
		// A failed login under a key file makes the run exit with status 1.
		assertEquals(1, Run.exit);
		assertEquals("secret", Run.read(i, "s.edi"));
		assertEquals("second secret", Run.read(i, "t.edi"));
		// Reset reads its choices from the given input; with -oX it lists the keyed logins, and A
		// appears as entry 1.
		out = Run.main(a, "q\n", "melrofen.client.Reset", "-oX", "-zkeys/a.zky");
		assertTrue(out, out.contains("1: A"));
		Run.main(a, "1q\n", "melrofen.client.Reset", "-oX", "-zkeys/a.zky");
		out = Run.main(a, null, "melrofen.client.Reset", "-oA", "-zkeys/a.zky");
		assertTrue(out, out.contains("removing: 1"));
	}

	@Test
	public void theArchivePurgeRemovesOldFilesAndTheStopFileEndsTheRun() throws Exception {
		File a = tmp.newFolder();
		new File(a, "out").mkdirs();
		new File(a, "arc").mkdirs();
		Run.write(a, "arc/old.edi", "old");
		// Backdated three days, so the ",1" on -karc/ purges it while new.edi, written just now,
		// survives.
		new File(a, "arc/old.edi").setLastModified(System.currentTimeMillis() - 3 * 86400000L);
		Run.write(a, "arc/new.edi", "new");
		Run.write(a, "out/n.edi", "n");
		stopLater(a, 3000);
		long t0 = System.currentTimeMillis();
		ediSend(a, "-oA", "-wpwA", "-dJ", "-f*.edi", "-jout/", "-karc/,1", "-gstop", "-lsnd.log");
		// The stop file written after 3 s must end the run well inside 30 s.
		assertTrue(System.currentTimeMillis() - t0 < 30000);
		assertFalse(new File(a, "arc/old.edi").exists());
		// The TreeSet sorts the listing, so the check does not depend on directory order; the sent
		// n.edi must now be in arc beside new.edi.
		assertEquals("[n.edi, new.edi]", java.util.Arrays.toString(new java.util.TreeSet<>(java.util.Arrays.asList(new File(a, "arc").list())).toArray()));
	}
}

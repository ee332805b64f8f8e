/*
 * Runs the EdiSend client in separate JVMs against a SeimServer started on a thread in this JVM.
 * The tests check a single send, wildcard and batch sends, protocol version 105 and a failed
 * login. startServer prepares the iBox folders and returns the port, ediSend adds host, port and
 * -pmelrofen to each call, and stopLater creates the stop file that ends a batch run.
 * EdiSendJobsTest uses all three as well.
 */
package melrofen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melrofen.util.Run;

/** The EdiSend client, started from its main, against the stand-in Seim server. */
public class EdiSendTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The port is kept as a string because it is joined into -t arguments; whichever class setup
	 * ran last sets it.
	 */
	static String port;

	@BeforeClass
	public static void server() throws Exception {
		port = startServer(tmp.newFolder("seim"));
	}

	/** Start the stand-in server on a free port, with iBoxes A to J whose passwords are pwA to pwJ. */
	public static String startServer(File root) throws Exception {
		String port;
		// A free port is found by binding port 0 and closing the socket, then handed to the
		// server.
		try (ServerSocket s = new ServerSocket(0)) {
			port = Integer.toString(s.getLocalPort());
		}
		for (String box : new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"}) {
			new File(root, box).mkdirs();
			// Each iBox is a folder under root with a password file holding pw and its letter; box
			// C, for example, gets pwC.
			Run.write(new File(root, box), "password", "pw" + box);
		}
		Thread t = new Thread(() -> {
			try {
				seim.SeimServer.main(new String[] {port, root.getPath()});
			} catch (Exception e) {
			}
		});
		// A daemon thread does not keep the JVM alive, and the 500 ms pause gives the server time
		// to listen before the first call.
		t.setDaemon(true);
		t.start();
		Thread.sleep(500);
		return port;
	}

	static String ediSend(File dir, String... args) throws Exception {
		// ediSend(b, "-r"), for example, runs EdiSend -hlocalhost -t<port> -pmelrofen -r in folder
		// b. A -t among the args, as in the version 105 test, comes after the default one.
		String[] all = new String[args.length + 3];
		all[0] = "-hlocalhost";
		all[1] = "-t" + port;
		all[2] = "-pmelrofen";
		System.arraycopy(args, 0, all, 3, args.length);
		return Run.main(dir, null, "melrofen.client.EdiSend", all);
	}

	/** Touch the stop file of a batch run once it has had time for its work. */
	static void stopLater(File dir) {
		stopLater(dir, 5000);
	}

	static void stopLater(File dir, long ms) {
		// The file is created on its own thread so that the batch run can block meanwhile;
		// createNewFile leaves an existing stop file as it is.
		new Thread(() -> {
			try {
				Thread.sleep(ms);
				new File(dir, "stop").createNewFile();
			} catch (Exception e) {
			}
		}).start();
	}

	@Test
	public void aFileSentToAnIBoxIsReceivedThere() throws Exception {
		File a = tmp.newFolder(), b = tmp.newFolder();
		byte[] data = new byte[100000];
		new java.util.Random(5).nextBytes(data);
		Files.write(new File(a, "order.edi").toPath(), data);
		String out = ediSend(a, "-v", "-oA", "-wpwA", "-dB", "-forder.edi", "-lsnd.log");
		assertTrue(out, out.contains("Sent: order.edi"));
		out = ediSend(b, "-v", "-oB", "-wpwB", "-r", "-lrcv.log");
		assertTrue(out, out.contains("Received file: order.edi"));
		assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(new File(b, "order.edi").toPath())));
	}

	@Test
	public void wildcardAndBatchSendsAreReceivedInABatch() throws Exception {
		File a = tmp.newFolder(), c = tmp.newFolder();
		new File(a, "out").mkdirs();
		Run.write(a, "w1.edi", "wild 1");
		Run.write(a, "w2.edi", "wild 2");
		Run.write(a, "out/b1.edi", "batch 1");
		Run.write(a, "out/b2.edi", "batch 2");
		// w1 and w2 go by wildcard first. The batch then sends b1 and b2 from out/ and must leave
		// them in arc/ with out/ empty, and C's batch receive must get all four.
		ediSend(a, "-oA", "-wpwA", "-dC", "-fw*.edi", "-lsnd.log");
		stopLater(a);
		ediSend(a, "-oA", "-wpwA", "-dC", "-f*.edi", "-jout/", "-karc/", "-gstop", "-lsnd.log");
		assertEquals("[b1.edi, b2.edi]", java.util.Arrays.toString(new File(a, "arc").list((d, n) -> true)));
		assertEquals(0, new File(a, "out").list().length);
		stopLater(c);
		ediSend(c, "-oC", "-wpwC", "-krecv/", "-gstop", "-lrcv.log");
		String[] got = new File(c, "recv").list();
		java.util.Arrays.sort(got);
		assertEquals("[b1.edi, b2.edi, w1.edi, w2.edi]", java.util.Arrays.toString(got));
		assertEquals("batch 2", Run.read(new File(c, "recv"), "b2.edi"));
	}

	@Test
	public void protocolVersion105AcknowledgesEachTransfer() throws Exception {
		File a = tmp.newFolder(), f = tmp.newFolder();
		Run.write(a, "v.edi", "version 105");
		// Adding ",,,,105" to the port selects protocol version 105 on both sides, and the receive
		// must end with exit code 0.
		String out = ediSend(a, "-v", "-t" + port + ",,,,105", "-oA", "-wpwA", "-dF", "-fv.edi", "-lsnd.log");
		assertTrue(out, out.contains("Sent: v.edi"));
		ediSend(f, "-t" + port + ",,,,105", "-oF", "-wpwF", "-r", "-lrcv.log");
		assertEquals(0, Run.exit);
		assertEquals("version 105", Run.read(f, "v.edi"));
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorAndFails() throws Exception {
		File a = tmp.newFolder();
		Run.write(a, "x.edi", "x");
		String out = ediSend(a, "-v", "-oA", "-wwrong", "-dD", "-fx.edi", "-lsnd.log");
		assertTrue(out, out.contains("wrong iBox or password for A"));
		assertEquals(1, Run.exit);
	}
}

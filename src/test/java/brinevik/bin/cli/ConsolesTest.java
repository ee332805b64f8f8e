/*
 * Runs the SeimCmd and Seims consoles through Run.main with UiExit and a script of steps. All
 * tests share one server that server() starts once for the class in the seim folder. Each test
 * checks the result on disk: files moved to an archive folder and messages queued in the server's
 * box folders, which queued counts.
 */
package brinevik.bin.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melrofen.util.Run;

/** The SeimCmd and Seims consoles, run with Cmd and Send against the stand-in Seim server. */
public class ConsolesTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static String port;
	static File seim;

	@BeforeClass
	public static void server() throws Exception {
		seim = tmp.newFolder("seim");
		port = melrofen.client.EdiSendTest.startServer(seim);
	}

	String edisend(File d, String box) {
		// Options are joined by '^', the form the args values in the properties files below use;
		// -d names the box the server queues into.
		return "-v^-hlocalhost^-t" + port + "^-pmelrofen^-oA^-wpwA^-d" + box + "^-f*^-j" + d + "/out/^-k" + d + "/arc/^-l" + d + "/snd.log";
	}

	static int queued(String box) {
		// Each queued message has a .hdr file, so counting these counts messages; a missing folder
		// lists null and counts 0.
		String[] q = new File(seim, box + "/queue").list((x, n) -> n.endsWith(".hdr"));
		return q == null ? 0 : q.length;
	}

	@Test
	public void seimCmdRunsSendAndShowsItsMessages() throws Exception {
		File d = tmp.newFolder();
		new File(d, "out").mkdirs();
		Run.write(d, "out/s.edi", "via send");
		Run.write(d, "seim_cli.properties", "class=send#\nargs=" + edisend(d, "C") + "#\n");
		Run.main(d, null, "brinevik.bin.cli.UiExit", "brinevik.bin.cli.SeimCmd", "?Sent: " + d + "/out/s.edi;Version;@Version;Close",
				"-p" + d + "/seim_cli.properties");
		assertEquals(0, Run.exit);
		// The sent file has moved from out to arc.
		assertTrue(new File(d, "arc/s.edi").isFile());
		assertEquals(1, queued("C"));
	}

	@Test
	public void seimCmdRunsCmdsInCycles() throws Exception {
		File d = tmp.newFolder();
		Run.write(d, "c.edi", "via cmd");
		Run.write(d, "cmd_cli.properties", "cmd=1^melrofen.client.EdiSend^-hlocalhost^-t" + port + "^-pmelrofen^-oA^-wpwA^-dD^-f" + d
				+ "/c.edi^-l" + d + "/snd.log#\n");
		Run.write(d, "seim_cli.properties", "class=cmd#\nargs=-v^-c1^-p" + d + "/cmd_cli.properties#\n");
		Run.main(d, null, "brinevik.bin.cli.UiExit", "brinevik.bin.cli.SeimCmd", "?cycle 2 cmd 1;Close", "-p" + d + "/seim_cli.properties");
		assertEquals(0, Run.exit);
		// Only a lower bound is asserted, since more than two messages may be queued for D.
		assertTrue(queued("D") >= 2);
	}

	@Test
	public void seimsStartsFromTheTemplatesAndSendsWhatIsDropped() throws Exception {
		File d = tmp.newFolder();
		new File(d, "templates").mkdirs();
		for (String t : new String[] {"seim_dd", "alias", "send_cli"})
			Run.write(d, "templates/" + t + ".template", Run.read(new File("templates"), t + ".template").replace("-t2181", "-t" + port));
		Run.write(d, "drop.edi", "dropped");
		Run.main(d, null, "brinevik.bin.cli.UiExit", "brinevik.bin.extra.Seims",
				"?receive/archive;>" + d + "/drop.edi;?dropped drop.edi;?Sent: send/drop.edi;About;@About;Close", "-pseim_dd.properties");
		assertEquals(0, Run.exit);
		for (String f : new String[] {"seim_dd.properties", "alias.lst", "send_cli.properties", "send", "arc/drop.edi"})
			assertTrue(f, new File(d, f).exists());
	}
}

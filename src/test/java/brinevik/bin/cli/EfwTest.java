/*
 * Drives one Efw window through Ui by clicking menus and buttons and typing into fields, then
 * checks the saved profiles and the files that sessions move. The window is opened once for the
 * class and keeps its profiles in Efw.ini in the efw folder. Both tests share the window, the
 * folder and the server that start() runs, so their profiles land in the same Efw.ini.
 */
package brinevik.bin.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melrofen.util.Io;
import melrofen.util.Run;

/** The Efw window, worked through its menus, fields and buttons. */
public class EfwTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static String port;
	static File dir;
	static Efw efw;

	@BeforeClass
	public static void start() throws Exception {
		port = melrofen.client.EdiSendTest.startServer(tmp.newFolder("seim"));
		dir = tmp.newFolder("efw");
		// The window is built on the test thread, and the tests then find its windows by title.
		efw = new Efw(new String[] {"-p" + dir + "/Efw.ini"});
	}

	@AfterClass
	public static void close() {
		// Disposes every window, the main one included, once all tests have run.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static void profile(String menu, String name, String box, String partner, String action, String send, String arc)
			throws Exception {
		Ui.click(Ui.window("Secure Easy IM"), menu);
		Window p = Ui.window("Profile");
		Ui.type(p, "Profile", name);
		Ui.type(p, "Seim", "localhost," + port);
		Ui.type(p, "iBox", box);
		Ui.type(p, "Password", "pw" + box);
		Ui.type(p, "Partner", partner);
		Ui.type(p, "Send", send);
		Ui.type(p, "Receive-Archive", arc);
		Ui.click(p, action);
		Ui.click(p, "Save");
		// Polls through Ui.waitFor, 300 times at 100 ms, so it waits about 30 seconds for the
		// dialog to close after Save.
		Ui.waitFor("saved " + name, () -> !p.isShowing());
	}

	static Vector names() {
		Vector v = new Vector();
		// Element 1 of Efw.ini holds the profiles as Vectors; element 0 is the name and element 4
		// the partner, so "one" with partner C reads "one:C".
		for (Object o : (Vector) new Io().getObjectFile(dir + "/Efw.ini", 1))
			v.addElement(((Vector) o).elementAt(0) + ":" + ((Vector) o).elementAt(4));
		return v;
	}

	static void select(String name) throws Exception {
		JComboBox c = Ui.find(Ui.window("Secure Easy IM"), JComboBox.class, x -> true);
		// The selection is set on the Swing event thread, and the call returns only after it has
		// run.
		javax.swing.SwingUtilities.invokeAndWait(() -> c.setSelectedItem(name));
	}

	/** @return the count of sessions that the session window shows as stopped */
	static int stops() {
		int n = 0;
		for (Object o : efw.resultList1.toArray())
			n += "Stopped".equals(o) ? 1 : 0;
		return n;
	}

	@Test
	public void profilesAreMadeEditedRemovedAndKept() throws Exception {
		profile("New", "one", "A", "B", "Send", dir + "/out1/", dir + "/arc1/");
		profile("New", "two", "B", "A", "Receive", "", dir + "/in2/");
		select("one");
		profile("Update", "one", "A", "C", "Send", dir + "/out1/", dir + "/arc1/");
		// After the update, "one" comes after "two" in the stored list.
		assertEquals("[two:A, one:C]", names().toString());
		select("two");
		Ui.click(Ui.window("Secure Easy IM"), "Remove");
		Ui.click(Ui.window("Confirm"), "Remove");
		Ui.waitFor("removed", () -> names().size() == 1);
		assertEquals("[one:C]", names().toString());
		Ui.click(Ui.window("Secure Easy IM"), "About");
		assertTrue(Ui.find(Ui.window("About"), JTextArea.class, x -> true).getText().contains("GAP 0.9.8h"));
		Ui.click(Ui.window("About"), "Done");
		// A second Efw on the same file, closed by Exit, must leave the profiles unchanged.
		Run.main(dir, null, "brinevik.bin.cli.UiExit", "brinevik.bin.cli.Efw", "Exit", "-p" + dir + "/Efw.ini");
		assertEquals(0, Run.exit);
		assertEquals("[one:C]", names().toString());
	}

	@Test
	public void aProfileSendsAndAnotherReceivesWatchedInTheSession() throws Exception {
		profile("New", "toB", "A", "B", "Send", dir + "/out/", dir + "/arc/");
		profile("New", "fromA", "B", "A", "Receive", "", dir + "/in/");
		Run.write(new File(dir, "out"), "efw.edi", "from the window");
		for (String name : new String[] {"toB", "fromA"}) {
			select(name);
			int before = stops();
			Ui.click(Ui.window("Secure Easy IM"), "Start");
			Window s = Ui.window("Secure Easy IM Session");
			// Counting stops before Start lets the wait pass only when this session reaches
			// Stopped, not an earlier one.
			Ui.waitFor("the end of " + name, () -> stops() > before);
			Ui.click(s, "Done");
			Ui.waitFor("session closed", () -> !s.isShowing());
		}
		// The sending profile moved the file to arc, and the receiving one wrote it, text
		// unchanged, into in.
		assertTrue(new File(dir, "arc/efw.edi").isFile());
		assertEquals("from the window", Run.read(new File(dir, "in"), "efw.edi"));
	}
}

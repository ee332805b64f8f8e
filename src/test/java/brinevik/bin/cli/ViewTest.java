/*
 * Drives the View program's Swing window the way a user would, with the program running inside the
 * test JVM. start launches View once for the whole class, with user.dir pointed at a temporary
 * folder. The tests then reach the program only through the helpers: choose clicks a menu item and
 * answers the file chooser it opens, open waits for the page window's title and reads its rows,
 * and rows reads the list on that window. All tests share one View window and one temporary
 * folder, so files written by one test stay visible to the next.
 */
package brinevik.bin.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melrofen.util.Run;

/** The View window, worked through its menus, file choosers and buttons. */
public class ViewTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The temporary folder that user.dir points at while the tests run, and the folder every
	 * viewed file is written to.
	 */
	static File dir;
	static String cwd = System.getProperty("user.dir");
	/**
	 * Seven '~'-ended segments, ISA through IEA, so a viewer that shows one segment per row gives
	 * exactly 7 rows.
	 */
	static final String X12 = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *230101*1200*U*00401*000000001*0*T*>~"
			+ "GS*PO*SENDER*RECEIVER*20230101*1200*1*X*004010~ST*850*0001~BEG*00*SA*PO1**20230101~SE*3*0001~GE*1*1~IEA*1*000000001~";

	@BeforeClass
	public static void start() throws Exception {
		dir = tmp.newFolder("view");
		// user.dir is switched before View.main runs, and close puts the saved cwd value back.
		System.setProperty("user.dir", dir.getPath());
		View.main(new String[0]);
		// Blocks until the main window titled View exists, so no test clicks a menu before the
		// program is up.
		Ui.window("View");
	}

	@AfterClass
	public static void close() {
		System.setProperty("user.dir", cwd);
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Answer the file chooser that the menu item opens with the file. */
	static void choose(String item, File f) throws Exception {
		Ui.click(Ui.window("View"), item);
		// A one-element array because the lambda cannot assign a local; when more than one showing
		// window holds a chooser, the last one found wins.
		JFileChooser[] c = new JFileChooser[1];
		Ui.waitFor("a file chooser", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !Ui.all(w, JFileChooser.class, x -> true, new java.util.ArrayList<>()).isEmpty())
					c[0] = Ui.find(w, JFileChooser.class, x -> true);
			return c[0] != null;
		});
		// Selecting and approving run on the event thread, and invokeAndWait returns only after
		// the chooser has accepted the file.
		SwingUtilities.invokeAndWait(() -> {
			c[0].setSelectedFile(f);
			c[0].approveSelection();
		});
	}

	static JList rows() throws Exception {
		// The page window's title begins with the viewed file's path, which lies under dir, so the
		// pattern dir + "*" selects it.
		return Ui.find(Ui.window(dir + "*"), JList.class, x -> true);
	}

	/** Open the file and wait for the View File window titled with it. */
	static String[] open(File f, int pages) throws Exception {
		choose("View File", f);
		Ui.waitFor("view of " + f, () -> {
			try {
				// The window may not exist yet, or may not be a dialog yet, so any exception just
				// means keep waiting. Matching the whole title also checks the page count, so a
				// file split into the wrong number of pages times out here.
				return ((javax.swing.JDialog) Ui.window(dir + "*")).getTitle().equals(f + " Page 1 of " + pages);
			} catch (Exception e) {
				return false;
			}
		});
		JList l = rows();
		String[] r = new String[l.getModel().getSize()];
		for (int i = 0; i < r.length; i++)
			r[i] = l.getModel().getElementAt(i).toString();
		return r;
	}

	@Test
	public void eachKindOfFileIsShownARecordARow() throws Exception {
		Run.write(dir, "po.x12", X12);
		String[] r = open(new File(dir, "po.x12"), 1);
		// Seven segments give seven rows; row 3 is BEG with its '~' removed.
		assertTrue(String.join("|", r), r.length == 7 && r[0].startsWith("ISA*00") && r[3].equals("BEG*00*SA*PO1**20230101"));
		Run.write(dir, "po.edi", "UNA:+.? 'UNB+UNOA:1+SENDER+RECEIVER+230101:1200+1'UNH+1+ORDERS:D:96A:UN'BGM+220+PO1+9'UNT+3+1'UNZ+1+1'");
		r = open(new File(dir, "po.edi"), 1);
		// The EDIFACT file yields six rows, UNA through UNZ, and unlike the X12 case each row
		// keeps its trailing apostrophe.
		assertTrue(String.join("|", r), r.length == 6 && r[3].equals("BGM+220+PO1+9'"));
		Run.write(dir, "o.xml", "<?xml version=\"1.0\"?><order><id>1</id><n>a&amp;b</n></order>");
		r = open(new File(dir, "o.xml"), 1);
		// The entity a&amp;b must appear as a&b, so the XML is shown decoded rather than as raw
		// text.
		assertTrue(String.join("|", r), String.join("|", r).contains("a&b"));
		Run.write(dir, "t.txt", "first line\nsecond line\n");
		r = open(new File(dir, "t.txt"), 1);
		// The final newline does not add an empty third row.
		assertEquals("first line|second line", String.join("|", r));
		try (ZipOutputStream z = new ZipOutputStream(new java.io.FileOutputStream(new File(dir, "po.zip")))) {
			z.putNextEntry(new ZipEntry("po.x12"));
			z.write(X12.getBytes());
		}
		r = open(new File(dir, "po.zip"), 1);
		// A zip holding po.x12 is shown as the X12 content of its entry: the same 7 rows, ending
		// with IEA.
		assertTrue(String.join("|", r), r.length == 7 && r[6].startsWith("IEA*1"));
	}

	@Test
	public void pagesAreTurnedSearchedSavedAndPrinted() throws Exception {
		StringBuilder sb = new StringBuilder();
		// 12000 rows split into 3 pages, with "needle" only on row 11000. Because page 3 starts at
		// row 10000 and holds 2000 rows, each page holds 5000 rows.
		for (int i = 0; i < 12000; i++)
			sb.append("row ").append(i).append(i == 11000 ? " needle" : "").append('\n');
		Run.write(dir, "big.txt", sb.toString());
		File big = new File(dir, "big.txt");
		open(big, 3);
		Window v = Ui.window(dir + "*");
		Ui.click(v, "Down");
		Ui.click(v, "Down");
		Ui.waitFor("page 2", () -> ((javax.swing.JDialog) v).getTitle().endsWith("Page 2 of 3"));
		Ui.click(v, "Up");
		Ui.click(v, "Up");
		Ui.waitFor("page 1", () -> ((javax.swing.JDialog) v).getTitle().endsWith("Page 1 of 3"));
		SwingUtilities.invokeAndWait(() -> Ui.find(v, javax.swing.JTextField.class, x -> true).setText("needle"));
		Ui.click(v, "Search");
		// The search moves the view from page 1 to page 3 and selects the matching row.
		Ui.waitFor("the page with the hit", () -> ((javax.swing.JDialog) v).getTitle().endsWith("Page 3 of 3"));
		assertEquals("row 11000 needle", rows().getSelectedValue());
		File out = tmp.newFolder("out");
		choose("Save", new File(out, "all.txt"));
		// The full save must be at least as long as the source text, so it holds every page and
		// not just the one on screen.
		Ui.waitFor("the saved file", () -> new File(out, "all.txt").length() >= sb.length());
		choose("Save Page", new File(out, "page.txt"));
		Ui.waitFor("the saved page", () -> new File(out, "page.txt").length() > 0);
		// A non-zero length can be seen while the file is still being written, so the pause lets
		// the page save finish before its content is read.
		Thread.sleep(500);
		assertTrue(Run.read(out, "page.txt").startsWith("row 10000"));
		assertEquals(2000, Run.read(out, "page.txt").split("\n").length);
		File pdf = new File(System.getProperty("user.home"), "PDF");
		// Counts the files already in ~/PDF so that a print is detected by the count going up,
		// whatever the folder held before.
		int before = pdf.isDirectory() ? pdf.list().length : 0;
		Ui.click(Ui.window("View"), "Font");
		Ui.click(Ui.window("Select Font"), "Large Font");
		Ui.click(Ui.window("Select Font"), "Done");
		Ui.click(Ui.window("View"), "Print");
		Ui.waitFor("a printed PDF", () -> pdf.isDirectory() && pdf.list().length > before);
		Ui.click(Ui.window("View"), "Version");
		assertTrue(Ui.find(Ui.window("Version"), JTextArea.class, x -> true).getText().contains("0.9.8h"));
		// Writes UTF-8 bytes with umlauts, a sharp s and a euro sign; the saved page must keep
		// them when read back as UTF-8.
		java.nio.file.Files.write(new File(dir, "u.xml").toPath(), "<?xml version=\"1.0\"?><n>Gr\u00fc\u00dfe \u20ac</n>".getBytes("UTF-8"));
		open(new File(dir, "u.xml"), 1);
		choose("Save Page", new File(out, "u.txt"));
		Ui.waitFor("the saved XML page", () -> new File(out, "u.txt").length() > 0);
		Thread.sleep(500);
		String u = new String(java.nio.file.Files.readAllBytes(new File(out, "u.txt").toPath()), "UTF-8");
		assertTrue(u, u.contains("Gr\u00fc\u00dfe \u20ac"));
	}

	@Test
	public void closeEndsTheProgram() throws Exception {
		// Runs UiExit with View and the Close item as arguments; the test passes only if the exit
		// status is 0.
		Run.main(tmp.newFolder(), null, "brinevik.bin.cli.UiExit", "brinevik.bin.cli.View", "Close");
		assertEquals(0, Run.exit);
	}
}

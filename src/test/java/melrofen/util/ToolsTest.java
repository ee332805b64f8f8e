package melrofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command-line tools of melrofen.util, each started from its main on files made here. */
public class ToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ebcdicConvertsBothWaysAndByMap() throws Exception {
		File d = tmp.getRoot();
		Run.write(d, "a.txt", "Hello, World!\r\n");
		// Ebcdic a converts ASCII to EBCDIC, and e and r both convert back, each giving the
		// original line here.
		Run.main(d, null, "melrofen.util.Ebcdic", "a", "a.txt", "a.ebc");
		assertEquals("\u00c8\u0085\u0093\u0093\u0096\u006b\u0040\u00e6\u0096\u0099\u0093\u0084\u005a\r\u0015",
				Run.read(d, "a.ebc"));
		Run.main(d, null, "melrofen.util.Ebcdic", "e", "a.ebc", "e.txt");
		Run.main(d, null, "melrofen.util.Ebcdic", "r", "a.ebc", "r.txt");
		assertEquals("Hello, World!\r\n", Run.read(d, "e.txt"));
		assertEquals("Hello, World!\r\n", Run.read(d, "r.txt"));
		// With a map file whose a= lines pair 65 with 241 and 66 with 242, "AB C" must come out as
		// 241, 242, then 0x40 for both the blank and C. map2 lacks a final newline and must give
		// the same bytes.
		Run.write(d, "map.prop", "a=65,241\na=66,242\n");
		Run.write(d, "m.txt", "AB C");
		Run.main(d, null, "melrofen.util.Ebcdic", "a", "m.txt", "m.ebc", "map.prop");
		assertEquals("\u00f1\u00f2\u0040\u0040", Run.read(d, "m.ebc"));
		Run.write(d, "map2.prop", "a=65,241\na=66,242");
		Run.main(d, null, "melrofen.util.Ebcdic", "a", "m.txt", "m2.ebc", "map2.prop");
		assertEquals("\u00f1\u00f2\u0040\u0040", Run.read(d, "m2.ebc"));
	}

	@Test
	public void base64EncodesAndDecodesAFile() throws Exception {
		File d = tmp.getRoot();
		byte[] data = new byte[70000];
		new java.util.Random(7).nextBytes(data);
		java.nio.file.Files.write(new File(d, "r.bin").toPath(), data);
		// Base64 writes r.bin_out as MIME lines of 72 chars ended by CRLF plus a final CRLF, and
		// -d writes r.bin_out_out.
		Run.main(d, null, "melrofen.util.Base64", "r.bin");
		String enc = Run.read(d, "r.bin_out");
		assertEquals(java.util.Base64.getMimeEncoder(72, "\r\n".getBytes()).encodeToString(data) + "\r\n", enc);
		Run.main(d, null, "melrofen.util.Base64", "-d", "r.bin_out");
		assertTrue(java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(new File(d, "r.bin_out_out").toPath())));
	}

	@Test
	public void jsonPrintsPairsOrUsage() throws Exception {
		File d = tmp.getRoot();
		Run.write(d, "x.json", "{\"name\": \"Ann\", \"age\": 30}");
		// Json prints each pair as var|name| and then val|value|, and without -f it prints its
		// usage.
		assertTrue(Run.main(d, null, "melrofen.util.Json", "-fx.json").contains("var|name|\nval|Ann|\nvar|age|\nval|30|"));
		assertTrue(Run.main(d, null, "melrofen.util.Json", "x.json").contains("usage: -f{file}"));
	}

	@Test
	public void fileBufferRebuildsTheLines() throws Exception {
		File d = tmp.getRoot();
		// The three lines end in CRLF, LF and nothing; the output is expected to label them lnA,
		// lnB and lnD.
		Run.write(d, "f.txt", "ab\r\ncd\nef");
		String out = Run.main(d, null, "melrofen.util.FileBuffer", "f.txt");
		assertTrue(out, out.contains("lnA:ab\n") && out.contains("lnB:cd\n") && out.contains("lnD:ef\n"));
	}

	@Test(timeout = 60000)
	public void lineEditorAppliesItsCommands() throws Exception {
		File d = tmp.getRoot();
		Run.write(d, "n.txt", "alpha\nbeta\n");
		Run.main(d, ".a\ngamma\n.e 1\nALPHA\n.r 2\ny\n.i 1\nzero\n.x\n", "melrofen.util.E", "n.txt");
		assertEquals("zero\nALPHA\ngamma\n", Run.read(d, "n.txt"));
		Run.main(d, ".d\n", "melrofen.util.E", "n.txt");
		assertEquals(0, Run.exit);
	}

	@Test
	public void xmlIndentsDumpsAndTurnsTablesIntoCsv() throws Exception {
		File d = tmp.getRoot();
		Run.write(d, "o.xml", "<?xml version=\"1.0\"?>\n<order id=\"7\"><item sku=\"A1\">Pen &amp; ink</item><note/></order>");
		// fmt indents three spaces per level, ends lines with CRLF, and writes the empty element
		// as <note />.
		Run.main(d, null, "melrofen.util.Xml", "o.xml", "fmt");
		assertEquals("<?xml version=\"1.0\"?>\r\n<order id=\"7\">\r\n   <item sku=\"A1\">\r\n      Pen &amp; ink\r\n"
				+ "   </item>\r\n   <note />\r\n</order>\r\n", Run.read(d, "o.xml_out"));
		// With no mode, Xml writes o.xml_layout, where &amp; is shown decoded.
		Run.main(d, null, "melrofen.util.Xml", "o.xml");
		assertTrue(Run.read(d, "o.xml_layout").contains("4 item\r\norder!item\r\ndata=Pen & ink"));
		Run.write(d, "t.html", "<html><body><a><h1><em>Price List</em></h1></a><table><tbody><tr><td>Pen</td><td>1.50</td>"
				+ "</tr><tr><td>Ink</td><td></td></tr></tbody></table></body></html>");
		// csv names its file after the heading text with the blank turned into _ and writes the
		// empty cell as an empty field.
		Run.main(d, null, "melrofen.util.Xml", "csv", "t.html");
		assertEquals("Pen,1.50\r\nInk,\r\n", Run.read(d, "t.html_Price_List.csv"));
	}

	@Test
	public void sdatListsAndSortsTheLiveKeys() throws Exception {
		File d = tmp.getRoot();
		// alpha is updated twice and must keep A2; gamma is deleted and must not be printed. The
		// output file lists keys in sorted order, each with its data.
		Sdat s = new Sdat(d + "/db", 120, true);
		s.update("beta", "B-data");
		s.update("alpha", "A-data");
		s.update("gamma", "G-data");
		s.update("alpha", "A2");
		s.delete("gamma");
		s.close();
		String out = Run.main(d, null, "melrofen.util.Sdat", "db", "120");
		assertTrue(out, out.contains(":key:alpha\n") && out.contains(":dat:A2\n") && !out.contains("gamma"));
		Run.main(d, null, "melrofen.util.Sdat", "db", "120", "out.txt");
		assertEquals("k:alpha\nd:A2\nk:beta\nd:B-data\n", Run.read(d, "out.txt"));
	}

	@Test
	public void wildcardMatchesWholeNamesOnly() throws Exception {
		File d = tmp.getRoot();
		Run.write(d, "addP1.q", "x");
		Run.write(d, "addP1.q_failed", "x");
		Run.write(d, "addP2.q", "x");
		Vector v = new Vector();
		// Only whole-name matches count, so addP1.q_failed is left out although it begins like a
		// match.
		new Util().getFiles(d + "/", new String[] {"addP*.q", null, null}, null, new int[] {0},
				new boolean[] {true, false, false}, v);
		assertEquals("[addP1.q, addP2.q]", v.toString());
	}

	@Test
	public void fileVectKeepsItsRecordsOnDisk() throws Exception {
		String name = tmp.getRoot() + "/fv";
		FileVect fv = new FileVect();
		// The later asserts show the insert placing two after one, so that deleting index 0 leaves
		// two, three. The string array with a null goes to the other index and is read back with
		// its null. clear must remove files such as fv_idx0.
		fv.create(name, 2);
		fv.write("one", 0);
		fv.write("three", 0);
		fv.insert("two".getBytes(), 0, 3, 0, 1);
		fv.writeArray(new String[] {"a", null, "c"}, 1);
		fv.delete(0, 0);
		fv.compress(0);
		fv.close();
		fv = new FileVect();
		fv.open(name, 2);
		assertEquals(2, fv.size(0));
		assertEquals("two", fv.readString(0, 0));
		assertEquals("three", fv.readString(1, 0));
		assertEquals("[a, null, c]", java.util.Arrays.toString(fv.readArray(0, 1)));
		fv.clear();
		assertTrue(!new File(name + "_idx0").exists());
	}
}

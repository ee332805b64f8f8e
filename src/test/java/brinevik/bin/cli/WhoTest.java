/*
 * Runs Who in its own JVM under UiExit: it types into the Name and Email fields, clicks Done with
 * the argument setup, and expects exit code 0 and both values, one per line, in setup/who.txt.
 */
package brinevik.bin.cli;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melrofen.util.Run;

public class WhoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void doneWritesTheNameAndEmail() throws Exception {
		File d = tmp.getRoot();
		Run.main(d, null, "brinevik.bin.cli.UiExit", "brinevik.bin.cli.Who",
				"Name=Jane Doe;Email=jane@example.com;Done", "setup");
		assertEquals(0, Run.exit);
		assertEquals("Jane Doe\njane@example.com\n", Run.read(new File(d, "setup"), "who.txt"));
	}
}

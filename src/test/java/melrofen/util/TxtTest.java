/*
 * Checks that Txt.text hands its message to an Emsg holder: unchanged from new Txt(), and from
 * Txt(true, 30) padded with spaces to 30 characters, then followed by a time hh:mm:ss.
 */
package melrofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TxtTest {

	static class Sink implements Emsg {
		String last;
		public String getMsgText() { return last; }
		public boolean isTextAvailable() { return last != null; }
		public void setMsgText(String msg) { last = msg; }
		public void setVerbose(boolean verbose) { }
	}

	@Test
	public void messageGoesToTheHolderPaddedAndTimed() {
		Sink sink = new Sink();
		new Txt().text("plain", true, sink);
		assertEquals("plain", sink.getMsgText());
		new Txt(true, 30).text("sent", false, sink);
		assertTrue(sink.getMsgText(), sink.getMsgText().matches("sent {26} \\d\\d:\\d\\d:\\d\\d"));
	}
}

package melrofen.util;

import java.io.PrintStream;

/**
 * A PrintStream into an ArrayFileOutputStream, to capture System.out or System.err.
 */
public class PStream extends PrintStream {

	public PStream(ArrayFileOutputStream out) {
		// true turns on autoflush, so each println reaches the stream at once.
		super(out, true);
	}
}

package melrofen.util;

import java.io.RandomAccessFile;

/**
 * An open file read a line at a time by Io.readLineFile.
 */
public class IoFile {
	RandomAccessFile raf;
	int line = 0;

	IoFile(RandomAccessFile raf) {
		this.raf = raf;
	}

	/**
	 * Any error on close is swallowed, so the caller never learns of it.
	 */
	public void close() {
		try {
			raf.close();
		} catch (Exception e) {
		}
	}
}

/*
 * Holds a whole file's bytes in memory and lets callers seek, read and write them at a position,
 * as with a RandomAccessFile; the disk changes only when save runs. size counts the valid bytes,
 * which can be fewer than data.length once write has grown the buffer.
 */
package melrofen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A file held in memory, read and written like a RandomAccessFile; save() writes it back to disk.
 */
public class MemFile {
	String name;
	byte[] data = new byte[0];
	int size = 0;
	int pos = 0;

	public MemFile(String name, String mode) {
		this.name = name;
		try {
			data = Files.readAllBytes(new File(name).toPath());
		} catch (Exception e) {
			new Txt().text("MemFile " + name + ": " + e.toString());
		}
		// A file that cannot be read leaves an empty buffer of size 0.
		size = data.length;
	}

	public long getFilePointer() {
		return pos;
	}

	public long length() {
		return size;
	}

	public void seek(long p) {
		pos = (int) p;
	}

	public void seek(int p) {
		pos = p;
	}

	public int read(byte[] b) {
		if (pos >= size)
			return -1;
		int n = Math.min(b.length, size - pos);
		System.arraycopy(data, pos, b, 0, n);
		pos += n;
		return n;
	}

	public void readFully(byte[] b) throws java.io.EOFException {
		if (pos + b.length > size)
			throw new java.io.EOFException(name);
		read(b);
	}

	public void write(byte[] b) {
		if (pos + b.length > data.length)
			data = java.util.Arrays.copyOf(data, Math.max(pos + b.length, data.length * 2));
		System.arraycopy(b, 0, data, pos, b.length);
		pos += b.length;
		size = Math.max(size, pos);
	}

	/** Write the data back to the file. */
	public void save() throws java.io.IOException {
		try (FileOutputStream out = new FileOutputStream(name)) {
			// Only the first size bytes are written, never the spare capacity.
			out.write(data, 0, size);
		}
	}

	public void close() {
		data = new byte[0];
		size = 0;
	}
}

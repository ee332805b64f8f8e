/*
 * Stores variable-length byte records on disk in columns. Each record's bytes are appended to the
 * column's data file. A per-column table of offsets and lengths gives the records' order, and that
 * table is mirrored in the index file as 12-byte entries, each a long offset and an int length.
 * Open rebuilds the tables from the index files; insert, delete and compress keep table and index
 * in step. A delete drops only the index entry, so the record's bytes stay in the data file until
 * compress rewrites it.
 */
package melrofen.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

/**
 * Disk-backed records in numbered columns. Column n is kept in the file pair
 * name_vct&lt;n&gt; (the record bytes, appended) and name_idx&lt;n&gt; (offset and length of each record).
 */
public class FileVect {
	String name = "";
	RandomAccessFile[] vct = new RandomAccessFile[0];
	RandomAccessFile[] idx = new RandomAccessFile[0];
	/**
	 * These per-column tables grow by doubling in add, and only their first sizes[col] entries are
	 * valid.
	 */
	long[][] offs = new long[0][];
	int[][] lens = new int[0][];
	int[] sizes = new int[0];

	public FileVect() {}

	/** Create the columns anew, removing what was there. */
	public void create(String name, int columns) {
		open(name, columns, true);
	}

	public void open(String name, int columns) {
		open(name, columns, false);
	}

	/** Open the columns, keeping their records unless clear is set. */
	public void open(String name, int columns, boolean clear) {
		// Releases any columns already open before their arrays are replaced.
		close();
		this.name = name;
		vct = new RandomAccessFile[columns];
		idx = new RandomAccessFile[columns];
		offs = new long[columns][16];
		lens = new int[columns][16];
		sizes = new int[columns];
		try {
			for (int c = 0; c < columns; c++) {
				if (clear) {
					new File(name + "_idx" + c).delete();
					new File(name + "_vct" + c).delete();
				}
				vct[c] = new RandomAccessFile(name + "_vct" + c, "rw");
				idx[c] = new RandomAccessFile(name + "_idx" + c, "rw");
				// Reads the whole index at once and appends its entries in order; a partial tail
				// is ignored, so a 40-byte index gives 3 records.
				byte[] b = new byte[(int) idx[c].length()];
				idx[c].readFully(b);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
				while (in.available() >= 12)
					add(c, sizes[c], in.readLong(), in.readInt());
			}
		} catch (Exception e) {
			new Txt().text("FileVect open " + name + ": " + e.toString());
		}
	}

	public String getName() {
		return name;
	}

	/** @return the count of columns */
	public int size() {
		return vct.length;
	}

	/** @return the count of records in a column */
	public int size(int col) {
		return sizes[col];
	}

	public byte[] read(int i, int col) {
		try {
			byte[] b = new byte[lens[col][i]];
			vct[col].seek(offs[col][i]);
			vct[col].readFully(b);
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	public String readString(int i, int col) {
		byte[] b = read(i, col);
		return b == null ? null : new String(b);
	}

	public int readInt(int i, int col) {
		byte[] b = read(i, col);
		// Decodes the first four bytes big-endian, as writeInt writes them; e.g. bytes 0, 0, 1, 2
		// give 258.
		return ((b[0] & 255) << 24) | ((b[1] & 255) << 16) | ((b[2] & 255) << 8) | (b[3] & 255);
	}

	public String[] readArray(int i, int col) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(read(i, col)));
			String[] s = new String[in.readInt()];
			for (int k = 0; k < s.length; k++) {
				int n = in.readInt();
				// A length of -1, which writeArray writes for a null entry, leaves that entry
				// null.
				if (n >= 0) {
					byte[] b = new byte[n];
					in.readFully(b);
					s[k] = new String(b, "UTF-8");
				}
			}
			return s;
		} catch (Exception e) {
			return null;
		}
	}

	public void write(byte[] b, int off, int len, int col) {
		insert(b, off, len, col, sizes[col]);
	}

	public void write(String s, int col) {
		// Uses the platform charset, as readString does, while writeArray encodes in UTF-8.
		byte[] b = s.getBytes();
		write(b, 0, b.length, col);
	}

	public void writeInt(int v, int col) {
		write(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v}, 0, 4, col);
	}

	/**
	 * The byte is sign-extended, so -1 is stored as four 0xFF bytes and reads back as -1.
	 */
	public void writeInt(byte v, int col) {
		writeInt((int) v, col);
	}

	public void writeArray(String[] s, int col) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeInt(s.length);
			for (int k = 0; k < s.length; k++) {
				byte[] b = s[k] == null ? null : s[k].getBytes("UTF-8");
				out.writeInt(b == null ? -1 : b.length);
				if (b != null)
					out.write(b);
			}
			byte[] b = bos.toByteArray();
			write(b, 0, b.length, col);
		} catch (Exception e) {
			new Txt().text("FileVect writeArray: " + e.toString());
		}
	}

	/** Insert a record at index at of a column. */
	public void insert(byte[] b, int off, int len, int col, int at) {
		try {
			// The bytes always go at the end of the data file; the at argument affects only the
			// record's place in the table.
			long pos = vct[col].length();
			vct[col].seek(pos);
			vct[col].write(b, off, len);
			add(col, at, pos, len);
			// Inserting at the last slot appends one index entry; any other slot shifts later
			// entries, so the whole index is rewritten. E.g. with 3 records, at 3 appends, at 1
			// rewrites.
			if (at < sizes[col] - 1) {
				saveIdx(col);
			} else {
				idx[col].seek(idx[col].length());
				idx[col].writeLong(pos);
				idx[col].writeInt(len);
			}
		} catch (Exception e) {
			new Txt().text("FileVect write " + name + ": " + e.toString());
		}
	}

	public void delete(int i, int col) {
		// An index outside the column is ignored.
		if (i < 0 || i >= sizes[col])
			return;
		System.arraycopy(offs[col], i + 1, offs[col], i, sizes[col] - i - 1);
		System.arraycopy(lens[col], i + 1, lens[col], i, sizes[col] - i - 1);
		sizes[col]--;
		saveIdx(col);
	}

	/** Rewrite a column's data file with only the records that are still listed. */
	public void compress(int col) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Gathers the listed records into memory in index order, so they land back to back;
			// e.g. lengths 5 and 3 get offsets 0 and 5.
			for (int i = 0; i < sizes[col]; i++) {
				long at = bos.size();
				bos.write(read(i, col));
				offs[col][i] = at;
			}
			// Truncating first drops the bytes of deleted records, and the index is saved
			// afterwards because the offsets changed.
			vct[col].setLength(0);
			vct[col].seek(0);
			vct[col].write(bos.toByteArray());
			saveIdx(col);
		} catch (Exception e) {
			new Txt().text("FileVect compress " + name + ": " + e.toString());
		}
	}

	/** Close the columns and remove their files. */
	public void clear() {
		// Takes the column count before close, since the files are deleted only after their
		// handles are closed.
		int n = vct.length;
		close();
		for (int c = 0; c < n; c++) {
			new File(name + "_idx" + c).delete();
			new File(name + "_vct" + c).delete();
		}
		vct = new RandomAccessFile[0];
		idx = new RandomAccessFile[0];
		sizes = new int[0];
	}

	public void close() {
		for (int c = 0; c < vct.length; c++) {
			// Errors are swallowed for each column, so the remaining columns still close.
			try {
				vct[c].close();
				idx[c].close();
			} catch (Exception e) {
			}
		}
	}

	void add(int col, int at, long off, int len) {
		// Doubles the table when it is full: the 17th record grows 16 slots to 32.
		if (sizes[col] == offs[col].length) {
			offs[col] = java.util.Arrays.copyOf(offs[col], sizes[col] * 2);
			lens[col] = java.util.Arrays.copyOf(lens[col], sizes[col] * 2);
		}
		// Opens a gap at the given position by shifting the later entries up one slot; at must be
		// within 0..sizes[col].
		System.arraycopy(offs[col], at, offs[col], at + 1, sizes[col] - at);
		System.arraycopy(lens[col], at, lens[col], at + 1, sizes[col] - at);
		offs[col][at] = off;
		lens[col][at] = len;
		sizes[col]++;
	}

	void saveIdx(int col) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			for (int i = 0; i < sizes[col]; i++) {
				out.writeLong(offs[col][i]);
				out.writeInt(lens[col][i]);
			}
			// Replaces the whole index with the table, so an older, longer index leaves no stale
			// tail.
			idx[col].setLength(0);
			idx[col].seek(0);
			idx[col].write(bos.toByteArray());
		} catch (Exception e) {
			new Txt().text("FileVect index " + name + ": " + e.toString());
		}
	}
}

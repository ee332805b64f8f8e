package melrofen.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: text files as Vectors of lines, FileVect columns, settings and sequence files,
 * serialized objects, line offsets, SEIM pack files and zip files; and the framing of the Seim wire protocol.
 * A typed frame is an int from setVersionType (byte 0 version, byte 1 type, byte 2 security version,
 * byte 3 flags), a short count of the bytes that follow, and those bytes. A 32-byte Qm head has bytes 1 to 3
 * zero, so it reads as type 0.
 */
public class Io {
	/**
	 * The first bytes of every pack file: EdiTag.SEIM followed by ':'.
	 */
	static final byte[] PACK = {'?', 'S', 'E', 'I', 'M', ':'};
	Util iUtil = null;
	String seqFile = "";

	public Io() {
		this.iUtil = new Util();
	}

	public Io(Util util) {
		this.iUtil = util;
	}

	/** @return the current folder, ending with the separator */
	public String pwd() {
		return addSep(System.getProperty("user.dir"));
	}

	String addSep(String dir) {
		// An empty dir stays empty, so names remain relative to the current folder; either
		// separator counts as an end.
		return dir.length() == 0 || dir.endsWith(File.separator) || dir.endsWith("/") ? dir : dir + File.separator;
	}

	/** Create the file if it is missing, else mark it as changed now. */
	public void touch(String file) {
		try {
			File f = new File(file);
			// createNewFile returns false when the file exists, and then only the time changes.
			if (!f.createNewFile())
				f.setLastModified(System.currentTimeMillis());
		} catch (Exception e) {
			new Txt().text("touch " + file + ": " + e.toString());
		}
	}

	/**
	 * @return {base folder, path of the file in base/sub}: the base is dir, or the current folder when dir is
	 *         empty
	 */
	public String[] initBase(String dir, String file) {
		return initBase(dir, file, "");
	}

	public String[] initBase(String dir, String file, String sub) {
		// initBase("", "a.txt", "in") gives {current folder, current folder + "in/a.txt"}, with
		// the platform separator.
		String base = addSep(dir == null || dir.length() == 0 ? pwd() : dir);
		String folder = sub == null || sub.length() == 0 ? base : addSep(base + sub);
		return new String[] {base, folder + file};
	}

	/** Like initBase, and the file becomes the sequence file of getSeq and setSeq. */
	public String[] initSeq(String dir, String file) {
		return initSeq(dir, file, "");
	}

	public String[] initSeq(String dir, String file, String sub) {
		String[] base = initBase(dir, file, sub);
		seqFile = base[1];
		return base;
	}

	/** @return sequence number i of the sequence file, 0 when it has none */
	public int getSeq(int i) {
		Vector v = new Vector();
		readInputFile(seqFile, v);
		try {
			// A missing file, a short file or a line that is not a number all give 0.
			return Integer.parseInt(((String) v.elementAt(i)).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void setSeq(int i, int seq) {
		Vector v = new Vector();
		readInputFile(seqFile, v);
		while (v.size() <= i)
			v.addElement("0");
		v.setElementAt(Integer.toString(seq), i);
		writeInputFile(seqFile, v);
	}

	/** @return name, or name with a counter when a file of that name is in path already */
	public String setUniqueName(String path, String name, String rule) {
		String unique = name;
		// With a and a_1 present, name a gives a_2.
		for (int i = 1; new File(path + unique).exists(); i++)
			unique = name + "_" + i;
		return unique;
	}

	public void readInputFile(String file, Vector v) {
		try {
			// When the file cannot be read, v is left as it was.
			readInput(Files.readAllBytes(new File(file).toPath()), v);
		} catch (Exception e) {
		}
	}

	/** Read the lines of a file list, leaving out the names deeper than depth folders below the first. */
	public void readInputFile(String file, int depth, Vector v) {
		Vector all = new Vector();
		readInputFile(file, all);
		v.setSize(0);
		for (int i = 0; i < all.size(); i++) {
			String s = ((String) all.elementAt(i)).replace('\\', '/');
			// depth 1 keeps "a/b" (2 parts) and drops "a/b/c" (3 parts); depth 0 or less keeps
			// all.
			if (depth <= 0 || s.split("/").length <= depth + 1)
				v.addElement(all.elementAt(i));
		}
	}

	/** Split bytes into lines, without their line ends. */
	public void readInput(byte[] b, Vector v) {
		v.setSize(0);
		int st = 0;
		for (int i = 0; i <= b.length; i++) {
			if (i == b.length || b[i] == '\n') {
				// The end of the data adds a line only if bytes are left: "a\nb\n" gives [a, b],
				// and "a\n\nb" gives [a, "", b]. Empty input gives no lines.
				if (i < b.length || i > st)
					v.addElement(new String(trimEol(new Copy().arrayCopy(b, st, i - st))));
				st = i + 1;
			}
		}
	}

	public void writeInputFile(String file, Vector v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.size(); i++)
			sb.append(v.elementAt(i)).append(iUtil.EOL);
		Base64.writeBytes(new File(file), sb.toString().getBytes());
	}

	/** Read each line as a String[] of its fields, split at delim, with quote around a field that holds it. */
	public void readCsv(String file, char delim, char quote, boolean nulls, Vector v) {
		Vector lines = new Vector();
		readInputFile(file, lines);
		Array ar = new Array();
		for (int i = 0; i < lines.size(); i++)
			v.addElement(ar.getStrings(ar.arrayToArrays(((String) lines.elementAt(i)).getBytes(), (byte) delim,
					(byte) quote, 0, nulls)));
	}

	public void sortNames(Vector v, int depth) {
		Collections.sort(v);
	}

	public String trimEol(String s) {
		return new String(trimEol(s.getBytes()));
	}

	public byte[] trimEol(byte[] b) {
		int n = b.length;
		// Strips every trailing CR and LF: "ab\r\n\r\n" gives "ab".
		while (n > 0 && (b[n - 1] == '\n' || b[n - 1] == '\r'))
			n--;
		return new Copy().arrayCopy(b, 0, n);
	}

	/** Column c0 gets each line of the file, column c0+1 its line end. */
	public void readFile(String file, FileVect fv, int c0, int opt) {
		try {
			byte[] b = Files.readAllBytes(new File(file).toPath());
			int st = 0;
			for (int i = 0; i < b.length; i++) {
				if (b[i] == '\n') {
					// e is where the line end starts: CRLF puts "\r\n" in column c0+1, LF puts
					// "\n".
					int e = i > st && b[i - 1] == '\r' ? i - 1 : i;
					fv.write(b, st, e - st, c0);
					fv.write(b, e, i + 1 - e, c0 + 1);
					st = i + 1;
				}
			}
			if (st < b.length) {
				fv.write(b, st, b.length - st, c0);
				// A last line without a line end still gets an empty line-end record. This keeps
				// both columns the same length, which writeFile relies on.
				fv.write(new byte[0], 0, 0, c0 + 1);
			}
		} catch (Exception e) {
			new Txt().text("readFile " + file + ": " + e.toString());
		}
	}

	/** Write each line of column 0 followed by its line end in column 1. */
	public void writeFile(String file, FileVect fv) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; i < fv.size(0); i++) {
			bos.writeBytes(fv.read(i, 0));
			bos.writeBytes(fv.read(i, 1));
		}
		Base64.writeBytes(new File(file), bos.toByteArray());
	}

	/** Read the file into a column in blocks of blk bytes. */
	public void readDataFile(String file, int blk, FileVect fv, int col) {
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] b;
			// readNBytes fills a whole block unless the file ends, so every record but the last is
			// blk bytes; blk 0 writes nothing.
			while ((b = in.readNBytes(blk)).length > 0)
				fv.write(b, 0, b.length, col);
		} catch (Exception e) {
			new Txt().text("readDataFile " + file + ": " + e.toString());
		}
	}

	/** Each line of the file becomes a record of the column. */
	public void readInputFileBytes(String file, FileVect fv, int col) {
		Vector v = new Vector();
		readInputFile(file, v);
		for (int i = 0; i < v.size(); i++)
			fv.write((String) v.elementAt(i), col);
	}

	/** Write the records of a column back to back. */
	public void writeFileVectBytes(String file, FileVect fv, int col) {
		writeFileBuffered(file, fv, col, false);
	}

	/** Write the records of a column, each followed by a line end when eol is set. */
	public void writeFileBuffered(String file, FileVect fv, int col, boolean eol) {
		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < fv.size(col); i++) {
				out.write(fv.read(i, col));
				if (eol)
					out.write(iUtil.EOL.getBytes());
			}
		} catch (Exception e) {
			new Txt().text("writeFile " + file + ": " + e.toString());
		}
	}

	/** @return the object serialized in the file, trying up to tries times; null when there is none */
	public Object getObjectFile(String file, int tries) {
		for (int i = 0; i < Math.max(1, tries); i++) {
			// A missing file gives null at once; only read failures are retried, 100 ms apart.
			// tries of 0 or less still gives one try.
			if (!new File(file).isFile())
				return null;
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				return in.readObject();
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
				}
			}
		}
		return null;
	}

	public boolean setObjectFile(String file, Vector v) {
		return putObject(file, v);
	}

	public void setObjectFile(String file, Hashtable h) {
		putObject(file, h);
	}

	boolean putObject(String file, Object o) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(o);
			return true;
		} catch (Exception e) {
			new Txt().text("setObjectFile " + file + ": " + e.toString());
			return false;
		}
	}

	/** @return the offset of each line start of the file */
	public long[] getOffL(String file) {
		try {
			byte[] b = Files.readAllBytes(new File(file).toPath());
			long[] offs = new long[16];
			int n = 0;
			for (int i = 0; i < b.length; i++) {
				// Offsets of line starts only: "a\nbc\n" gives {0, 2}, and an empty file gives
				// none.
				if (i == 0 || b[i - 1] == '\n') {
					if (n == offs.length)
						offs = java.util.Arrays.copyOf(offs, n * 2);
					offs[n++] = i;
				}
			}
			return java.util.Arrays.copyOf(offs, n);
		} catch (Exception e) {
			return new long[0];
		}
	}

	public IoFile openIoFile(String file) {
		try {
			return new IoFile(new RandomAccessFile(file, "r"));
		} catch (Exception e) {
			return null;
		}
	}

	/** @return the next line of the file, without its line end; null at the end */
	public String readLineFile(IoFile f, long[] offs) {
		try {
			if (f == null || f.line >= offs.length)
				return null;
			// The last line runs to the end of the file.
			long end = f.line + 1 < offs.length ? offs[f.line + 1] : f.raf.length();
			byte[] b = new byte[(int) (end - offs[f.line])];
			// Each call moves f on one line.
			f.raf.seek(offs[f.line++]);
			f.raf.readFully(b);
			return new String(trimEol(b));
		} catch (Exception e) {
			return null;
		}
	}

	public void appendDat(byte[] b, RandomAccessFile raf) {
		try {
			raf.seek(raf.length());
			raf.write(b);
		} catch (Exception e) {
			new Txt().text("appendDat: " + e.toString());
		}
	}

	/** Remove the files name_&lt;suffix&gt;&lt;n&gt; of a folder. */
	public void clearExt(String dir, String name, String[] suffixes) {
		String[] files = new File(dir.length() == 0 ? "." : dir).list();
		for (int i = 0; files != null && i < files.length; i++)
			for (int k = 0; k < suffixes.length; k++)
				if (files[i].matches(java.util.regex.Pattern.quote(name + "_" + suffixes[k]) + "\\d*"))
					new File(dir + files[i]).delete();
	}

	/** Remove the empty files of a folder that match filter and end in none of excl. */
	public void clearEmpty(String dir, String filter, String[] excl) {
		String[] files = new File(dir.length() == 0 ? "." : dir).list();
		NameFilter nf = new NameFilter();
		for (int i = 0; files != null && i < files.length; i++) {
			File f = new File(dir + files[i]);
			// Only an empty regular file that matches filter is removed. An ending in excl saves
			// it, and null or empty entries of excl are ignored.
			boolean keep = !f.isFile() || f.length() > 0 || !nf.match(files[i], filter, true);
			for (int k = 0; excl != null && k < excl.length && !keep; k++)
				keep = excl[k] != null && excl[k].length() > 0 && files[i].endsWith(excl[k]);
			if (!keep)
				f.delete();
		}
	}

	/** Write the stack of the current thread to a trace file. */
	public void printTrc(String file) {
		try (PrintStream out = new PrintStream(new FileOutputStream(file))) {
			new Throwable("trace").printStackTrace(out);
		} catch (Exception e) {
		}
	}

	/** A firewall rule for the port is the business of the host's administrator: nothing is changed here. */
	public void setFw(int port, String protocol, String name) {
	}

	/** @return this host's address, or the loopback address when the host name has none */
	public InetAddress getLocalHost() {
		try {
			return InetAddress.getLocalHost();
		} catch (Exception e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	/** @return whether the file is a SEIM pack: ?SEIM: and then the parts */
	public boolean isPack(String file) {
		try (FileInputStream in = new FileInputStream(file)) {
			// A file shorter than the marker reads fewer bytes and so does not match.
			return java.util.Arrays.equals(in.readNBytes(PACK.length), PACK);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Split the pack dir+name into the files outPrefix+part name.
	 *
	 * @return the part names
	 */
	public Vector getPack(String dir, String name, String outPrefix, String orig, String log) {
		Vector v = new Vector();
		try (DataInputStream in = new DataInputStream(new FileInputStream(dir + name))) {
			// Layout: marker, int count, then for each part a writeUTF name, an int length and the
			// bytes. The marker is not compared here; isPack does that.
			in.readNBytes(PACK.length);
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				String part = in.readUTF();
				byte[] data = in.readNBytes(in.readInt());
				// A part whose name holds a folder, or is "..", is skipped and not listed.
				if (!part.equals(new File(part).getName()) || part.equals(".."))
					continue;
				Base64.writeBytes(new File(outPrefix + part), data);
				v.addElement(part);
			}
		} catch (Exception e) {
			new Txt().text("getPack " + dir + name + ": " + e.toString());
		}
		return v;
	}

	/**
	 * Pack the files that match args[0] (folder and mask) into one file name_pack in that folder; the packed
	 * files move to the archive folder args[1] when it is given, else they are removed.
	 *
	 * @return the names of the pack files made
	 */
	public Vector setPack(String[] args, int[] errs, boolean[] flags, String[][] names) {
		Vector v = new Vector();
		iUtil.separatePath(args[0]);
		String dir = iUtil.filePath;
		String mask = iUtil.fileName;
		String[] files = new File(dir.length() == 0 ? "." : dir).list();
		NameFilter nf = new NameFilter();
		Vector parts = new Vector();
		for (int i = 0; files != null && i < files.length; i++)
			if (new File(dir + files[i]).isFile() && !files[i].endsWith("_pack") && nf.match(files[i], mask, true))
				parts.addElement(files[i]);
		if (parts.size() == 0)
			return v;
		// Parts are packed in name order.
		Collections.sort(parts);
		String pack = dir + "seim_" + System.currentTimeMillis() + "_pack";
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(pack)))) {
			out.write(PACK);
			out.writeInt(parts.size());
			for (int i = 0; i < parts.size(); i++) {
				byte[] b = Files.readAllBytes(new File(dir + parts.elementAt(i)).toPath());
				out.writeUTF((String) parts.elementAt(i));
				out.writeInt(b.length);
				out.write(b);
			}
		} catch (Exception e) {
			// On failure errs[0] counts it, the partial pack is removed and the source files stay.
			errs[0]++;
			new Txt().text("setPack " + pack + ": " + e.toString());
			new File(pack).delete();
			return v;
		}
		for (int i = 0; i < parts.size(); i++) {
			File f = new File(dir + parts.elementAt(i));
			// A file that does not move to args[1] is deleted, so once the pack is written no
			// packed file stays in dir.
			if (args[1] == null || args[1].length() == 0 || !f.renameTo(new File(args[1], f.getName())))
				f.delete();
		}
		iUtil.separatePath(pack);
		v.addElement(iUtil.fileName);
		return v;
	}

	/** List the entries of the zip dir+name into the file lst, a line each. */
	public boolean cmpLst(String dir, String name, String outDir, Object opt, String lst) {
		return unzip(dir + name, null, lst);
	}

	/** Extract the zip dir+name into outDir and list the extracted names in the file lst. */
	public void decmp(String dir, String name, String outDir, Object opt, String lst) {
		unzip(dir + name, outDir, lst);
	}

	/** List the file entries of the zip into lst, extracting them into outDir when it is given. */
	boolean unzip(String file, String outDir, String lst) {
		Vector v = new Vector();
		try (ZipFile zip = new ZipFile(file)) {
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				ZipEntry ze = (ZipEntry) e.nextElement();
				if (ze.isDirectory())
					continue;
				if (outDir != null) {
					File f = new File(outDir, ze.getName());
					// An entry that resolves outside outDir, such as "../x", is skipped and not
					// listed.
					if (!f.getCanonicalPath().startsWith(new File(outDir).getCanonicalPath() + File.separator))
						continue;
					f.getParentFile().mkdirs();
					Base64.writeBytes(f, zip.getInputStream(ze).readAllBytes());
				}
				v.addElement(ze.getName());
			}
		} catch (Exception e) {
			new Txt().text("unzip " + file + ": " + e.toString());
			return false;
		}
		// lst is written only when the whole zip was read.
		writeInputFile(lst, v);
		return true;
	}


	public int setVersionType(int version, int secVer, int type) {
		return setVersionType(version, secVer, type, 0);
	}

	public int setVersionType(int version, int secVer, int type, int flags) {
		// setVersionType(2, 1, 5) gives 0x02050100: version in byte 0, type in byte 1, security
		// version in byte 2, flags in byte 3.
		return ((version & 255) << 24) | ((type & 255) << 16) | ((secVer & 255) << 8) | (flags & 255);
	}

	/** @return the type of a frame from its first bytes */
	public int getHeadType(byte[] b) {
		// Byte 1 of the big-endian int from setVersionType; needs at least 2 bytes.
		return b[1] & 255;
	}

	/**
	 * Read a 32-byte head.
	 *
	 * @return 0: {1} when a head was read, else {0}; 1: the head, or null
	 */
	public byte[][] recvHeader(DataInputStream in, boolean wait, int tmo, int version) {
		byte[] head = new byte[32];
		try {
			in.readFully(head);
			return new byte[][] {{1}, head};
		} catch (Exception e) {
			return new byte[][] {{0}, null};
		}
	}

	/**
	 * Read one frame: a 32-byte head when it is of type 0, else the 6-byte prefix and the bytes it counts.
	 *
	 * @return a stream over the whole frame (its source is left in holder[0]), or null when none came
	 */
	public DataInputStream recvHdInput(DataInputStream in, ByteArrayInputStream[] holder, int version) {
		try {
			byte[] b6 = new byte[6];
			in.readFully(b6);
			// Type 0 is a 32-byte head, so 26 bytes follow the 6. Otherwise bytes 4 and 5 are an
			// unsigned big-endian count, up to 65535: 0x01 0x02 means 258 bytes.
			byte[] rest = new byte[getHeadType(b6) == 0 ? 26 : ((b6[4] & 255) << 8) | (b6[5] & 255)];
			in.readFully(rest);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(b6);
			bos.write(rest);
			holder[0] = new ByteArrayInputStream(bos.toByteArray());
			return new DataInputStream(holder[0]);
		} catch (Exception e) {
			return null;
		}
	}

	/** @return up to len bytes, as many as come within tmo seconds */
	public byte[] recvData(DataInputStream in, int len, int tmo) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The deadline is checked between bytes; a read that blocks is not cut short by it.
		long until = System.currentTimeMillis() + tmo * 1000L;
		try {
			while (bos.size() < len && System.currentTimeMillis() < until) {
				int c = in.read();
				if (c < 0)
					break;
				bos.write(c);
			}
		} catch (Exception e) {
		}
		return bos.toByteArray();
	}

	public boolean readStream(DataInputStream in, DataOutputStream out, long len, int tmo, boolean toEbcdic, boolean x) {
		return readStream(in, out, len, tmo, toEbcdic, x, null, null, null, null, null, null);
	}

	/**
	 * Copy len bytes of the stream to out; with a key, the stream holds them encrypted (AES/CBC/PKCS5) with
	 * that key and iv. crc[0] gets the PRZ24 checksum of the bytes read; toEbcdic writes them as EBCDIC.
	 *
	 * @return whether all came
	 */
	public boolean readStream(DataInputStream in, DataOutputStream out, long len, int tmo, boolean toEbcdic,
			boolean x, Object opt, long[] crc, EdiSecure sec, byte[] iv, byte[] key, SecureRandom sr) {
		PRZ24 prz = new PRZ24();
		Ebcdic ebc = new Ebcdic();
		try {
			if (sec != null && key != null) {
				// PKCS5 pads to the next multiple of 16, and adds a full block when len is one
				// already: len 20 reads 32 bytes, len 32 reads 48.
				byte[] enc = new byte[(int) (len / 16 + 1) * 16];
				in.readFully(enc);
				byte[] b = sec.decData(key, iv, enc, sr);
				// The plain bytes must be exactly len long.
				if (b == null || b.length != len)
					return false;
				// The checksum covers the plain bytes, before any EBCDIC conversion.
				prz.update(b, 0, b.length);
				out.write(toEbcdic ? ebc.atoeConv(b, b.length) : b);
			} else {
				byte[] b = new byte[32768];
				for (long left = len; left > 0;) {
					int n = in.read(b, 0, (int) Math.min(b.length, left));
					if (n < 0)
						return false;
					prz.update(b, 0, n);
					out.write(toEbcdic ? ebc.atoeConv(b, n) : b, 0, n);
					left -= n;
				}
			}
			out.flush();
			// crc is set only when all bytes came.
			if (crc != null)
				crc[0] = prz.getValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Write size bytes of the stream to out; with a key, encrypted (AES/CBC/PKCS5) with that key and iv.
	 *
	 * @throws java.io.IOException when the stream holds fewer bytes or the peer is gone
	 */
	public void writeStream(DataInputStream in, BufferedOutputStream out, long size, EdiSecure sec, byte[] iv,
			byte[] key, SecureRandom sr, Socket socket, int tmo) throws java.io.IOException {
		// A size of 0 or less writes nothing, not even a padding block.
		if (size <= 0)
			return;
		if (sec != null && key != null) {
			byte[] b = new byte[(int) size];
			in.readFully(b);
			// The encrypted bytes are longer than size by the padding, which readStream expects
			// when it reads them.
			out.write(sec.encData(key, iv, b, sr));
			return;
		}
		byte[] b = new byte[32768];
		for (long left = size; left > 0;) {
			int n = in.read(b, 0, (int) Math.min(b.length, left));
			if (n < 0)
				throw new java.io.EOFException("stream ends " + left + " bytes short");
			out.write(b, 0, n);
			left -= n;
		}
	}

	public void closeSocket(Socket socket, DataInputStream in, BufferedOutputStream out, boolean end) {
		try {
			// Flushes first so buffered bytes go out; each step has its own try, so the socket is
			// closed even when the flush fails.
			out.flush();
		} catch (Exception e) {
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
	}
}

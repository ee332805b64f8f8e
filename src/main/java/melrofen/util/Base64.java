/*
 * Converts between binary data and base64 text with the standard alphabet and '=' padding, either
 * in memory on byte or char arrays or file to file through a FileVect. Encoders turn each group of
 * three bytes into four characters. Decoders look characters up in codes and skip any that map to
 * -1, so line breaks and padding are ignored. The file methods read the input in chunks into
 * column 0 of a FileVect, put the converted data in column 1 and write that column out. main picks
 * between the two forms with -m and writes to the input name plus '_out'.
 */
package melrofen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

public class Base64
{
	/**
	 * Index 64 is '=', used only as padding; indexes 0 to 63 are the 6-bit values.
	 */
	private static byte[] balphabet =
	"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".getBytes();
	private static char[] alphabet =
	"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

	/**
	 * Reverse lookup from character code to 6-bit value; entries not set below, including '=', CR
	 * and LF, stay -1 and are skipped while decoding.
	 */
	private static byte[] codes = new byte[256];
	static
	{
		for (int i = 0; i < 256; i++) { codes[i] = -1; }
		for (int i = 'A'; i <= 'Z'; i++) { codes[i] = (byte) (i - 'A'); }
		for (int i = 'a'; i <= 'z'; i++) { codes[i] = (byte) (26 + i - 'a'); }
		for (int i = '0'; i <= '9'; i++) { codes[i] = (byte) (52 + i - '0'); }
		codes['+'] = 62;
		codes['/'] = 63;
	}

	public static void decode(String in, String out)
	{
		Io io = new Io();
		FileVect inv = new FileVect();
		inv.open(in + "_decode2", 2);
		io.readDataFile(in, 30000, inv, 0);
		// buffer and regen live outside the chunk loop, so bits left at the end of one chunk carry
		// into the next, and a group of four characters may span two chunks.
		int buffer = 0;
		int regen = 0;
		int n = inv.size(0);
		for (int z = 0; z < n; z++)
		{
			byte[] b = (byte[]) inv.read(z, 0);
			// Sizing b2 to the chunk length is enough because each kept character adds at most one
			// output byte; only the first p bytes are written.
			byte[] b2 = new byte[b.length];
			int p = 0;
			for (int i = 0; i < b.length; i++)
			{
				byte c = (b[i] > 0x00FF) ? -1 : codes[b[i] & 0x00FF];
				if (c < 0) { continue; }
				buffer <<= 6;
				regen += 6;
				buffer |= c;
				// Once 8 or more bits are pending, the top 8 are emitted and regen keeps the count
				// of leftover low bits. Example: for 'TWE' (19, 22, 4), 'W' brings 12 bits and
				// emits 0x4D with 4 left, then 'E' brings 10 and emits 0x61 with 2 left. High bits
				// shifted out of the int are never read.
				if (regen >= 8)
				{
					regen -= 8;
					b2[p++] = (byte) ((buffer >> regen) & 0x00FF);
				}
			}
			inv.write(b2, 0, p, 1);
		}
		io.writeFileVectBytes(out, inv, 1);
		inv.clear();
	}

	public static byte[] decode(char[] s)
	{
		// Skip characters outside the alphabet
		int count = s.length;
		for (int i = 0; i < s.length; i++) { if (s[i] > 0x00FF || codes[s[i]] < 0) { count--; } }

		// Calculate size
		int size = (count / 4) * 3;
		if ((count % 4) == 3) { size += 2; }
		if ((count % 4) == 2) { size += 1; }
		byte[] b = new byte[size];
		int buffer = 0;
		int regen = 0;
		int p = 0;
		for (int i = 0; i < s.length; i++)
		{
			byte c = (s[i] > 0x00FF) ? -1 : codes[s[i]];
			if (c < 0) { continue; }
			buffer <<= 6;
			regen += 6;
			buffer |= c;
			if (regen >= 8)
			{
				regen -= 8;
				b[p++] = (byte) ((buffer >> regen) & 0x00FF);
			}
		}
		if (p != b.length)
		{
			throw(new Error("Miscalculated data length (wrote " + p + " instead of " + b.length + ")"));
		}
		return new Copy().arrayCopy(b);
	}

	public static byte[] decodeB(byte[] s)
	{
		// Skip characters outside the alphabet
		int count = s.length;
		// Same steps as decode(char[]) applied to bytes; masking with 0xFF turns negative bytes
		// into 128 to 255 so they can index codes, where they map to -1.
		for (int i = 0; i < s.length; i++) { if (s[i] > 0x00FF || codes[s[i] & 0x00FF] < 0) { count--; } }

		// Calculate size
		int size = (count / 4) * 3;
		if ((count % 4) == 3) { size += 2; }
		if ((count % 4) == 2) { size += 1; }
		byte[] b = new byte[size];
		int buffer = 0;
		int regen = 0;
		int p = 0;
		for (int i = 0; i < s.length; i++)
		{
			byte c = (s[i] > 0x00FF) ? -1 : codes[s[i] & 0x00FF];
			if (c < 0) { continue; }
			buffer <<= 6;
			regen += 6;
			buffer |= c;
			if (regen >= 8)
			{
				regen -= 8;
				b[p++] = (byte) ((buffer >> regen) & 0x00FF);
			}
		}
		if (p != b.length)
		{
			throw(new Error("Miscalculated data length (wrote " + p + " instead of " + b.length + ")"));
		}
		return new Copy().arrayCopy(b);
	}

	public static void encode(String in, String out)
	{
		Array a = new Array();
		Io io = new Io();
		FileVect inv = new FileVect();
		byte[] crlf = new byte[2];
		crlf[0] = (byte) '\r';
		crlf[1] = (byte) '\n';
		inv.open(in + "_encode2", 2);
		// 30024 is a multiple of 3, so a full chunk of that size encodes without '=' padding.
		io.readDataFile(in, 30024, inv, 0);
		int n = inv.size(0);
		for (int zz = 0; zz < n; zz++)
		{
			byte[] b = (byte[]) inv.read(zz, 0);
			// Four output characters for each started group of three bytes: 5 bytes give (5+2)/3*4
			// = 8.
			byte[] b2 = new byte[(b.length + 2) / 3 * 4];
			int p = 0;
			for (int i = 0; i < b.length;)
			{
				boolean saw2 = false;
				boolean saw3 = false;
				int buffer = (b[i] & 0x00FF) << 8;
				if (i + 1 < b.length)
				{
					saw2 = true;
					buffer |= b[i + 1] & 0x00FF;
				}
				buffer <<= 8;
				if (i + 2 < b.length)
				{
					saw3 = true;
					buffer |= b[i + 2] & 0x00FF;
				}
				// A position whose input byte is missing gets '=' (index 64). Example: the single
				// byte 0x4D gives buffer 0x4D0000, which yields 'T', 'Q', '=', '=' from the top
				// down.
				b2[p + 3] = balphabet[(saw3 ? (buffer & 0x3F) : 64)];
				buffer >>= 6;
				b2[p + 2] = balphabet[(saw2 ? (buffer & 0x3F) : 64)];
				buffer >>= 6;
				b2[p + 1] = balphabet[(buffer & 0x3F)];
				buffer >>= 6;
				b2[p + 0] = balphabet[(buffer & 0x3F)];
				i += 3;
				p += 4;
			}
			// Each encoded chunk becomes lines of 72 characters, each ending in CRLF, with only
			// the last line shorter; line counting restarts at every chunk.
			int ll = 72;
			for (int i = 0; i < b2.length; i += ll)
			{
				if (b2.length - i < ll) { ll = b2.length - i; }
				byte[] b3 = new Copy().arrayCopy(b2, i, ll);
				byte[] b4 = new Copy().arrayCopy(a.append(b3, crlf));
				inv.write(b4, 0, b4.length, 1);
			}
		}
		io.writeFileVectBytes(out, inv, 1);
		inv.clear();
	}

	public static char[] encode(byte[] b)
	{
		char[] s = new char[(b.length + 2) / 3 * 4];
		for (int i = 0, p = 0; i < b.length;)
		{
			boolean saw2 = false;
			boolean saw3 = false;
			int buffer = (b[i] & 0x00FF) << 8;
			if (i + 1 < b.length)
			{
				saw2 = true;
				buffer |= b[i + 1] & 0x00FF;
			}
			buffer <<= 8;
			if (i + 2 < b.length)
			{
				saw3 = true;
				buffer |= b[i + 2] & 0x00FF;
			}
			s[p + 3] = alphabet[(saw3 ? (buffer & 0x3F) : 64)];
			buffer >>= 6;
			s[p + 2] = alphabet[(saw2 ? (buffer & 0x3F) : 64)];
			buffer >>= 6;
			s[p + 1] = alphabet[(buffer & 0x3F)];
			buffer >>= 6;
			s[p + 0] = alphabet[(buffer & 0x3F)];
			i += 3;
			p += 4;
		}
		return new Copy().arrayCopy(s);
	}

	public static byte[] encodeB(byte[] b)
	{
		byte[] s = new byte[(b.length + 2) / 3 * 4];
		for (int i = 0, p = 0; i < b.length;)
		{
			boolean saw2 = false;
			boolean saw3 = false;
			int buffer = (b[i] & 0x00FF) << 8;
			if (i + 1 < b.length)
			{
				saw2 = true;
				buffer |= b[i + 1] & 0x00FF;
			}
			buffer <<= 8;
			if (i + 2 < b.length)
			{
				saw3 = true;
				buffer |= b[i + 2] & 0x00FF;
			}
			s[p + 3] = balphabet[(saw3 ? (buffer & 0x3F) : 64)];
			buffer >>= 6;
			s[p + 2] = balphabet[(saw2 ? (buffer & 0x3F) : 64)];
			buffer >>= 6;
			s[p + 1] = balphabet[(buffer & 0x3F)];
			buffer >>= 6;
			s[p + 0] = balphabet[(buffer & 0x3F)];
			i += 3;
			p += 4;
		}
		return new Copy().arrayCopy(s);
	}

	public static void main(String[] args)
	{
		boolean decode = false;
		boolean memory = false;

		if (args.length == 0)
		{
			new Txt().text("usage:  java Base64 [-d[ecode]] [-m(use memory)] filename", true, null);
			System.exit(0);
		}

		// Check for "-decode" and "-m" flags
		for (int i = 0; i < args.length; i++)
		{
			// Flags may appear in any position and unknown ones are ignored; the last argument is
			// taken as the file name, even when it is a flag.
			if ("-decode".equalsIgnoreCase(args[i])) { decode = true;	} 
			else if ("-d".equalsIgnoreCase(args[i])) { decode = true;	} 
			else if ("-m".equalsIgnoreCase(args[i])) { memory = true;	}
		}

		// Get filename
		String filename = args[args.length - 1];
		File file = new File(filename);

		File outFile = new File(filename + "_out");

		// Check for existence
		if (!file.exists())
		{
			new Txt().text("Error:  file '" + filename + "' doesn't exist!", true, null);
			System.exit(0);
		}

		if (decode)
		{
			if (memory)
			{
				byte[] decoded = decode(readChars(file));
				writeBytes(outFile, decoded);
			}
			else { decode(filename, filename + "_out"); }
		}
		else
		{
			if (memory)
			{
				char[] encoded = encode(readBytes(file));
				writeChars(outFile, encoded, 72);
			}
			else { encode(filename, filename + "_out"); }
		}
	}

	/**
	 * Reads the whole file into memory; errors are swallowed, so a failure returns the bytes read
	 * before it, possibly none.
	 */
	public static byte[] readBytes(File file)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		InputStream bis = null;
		try
		{
			int numRead;
			bis = new FileInputStream(file);
			is = new BufferedInputStream(bis);
			byte[] buf = new byte[16384];
			while ((numRead = is.read(buf)) != -1)
			{
				if (numRead > 0) { baos.write(buf, 0, numRead); }
			}
		}
		catch (Exception ee) {}
		try   { is.close(); }
		catch (Exception ee) {}
		try   { bis.close(); }
		catch (Exception ee) {}

		byte[] b = baos.toByteArray();
		try { baos.close(); }
		catch (Exception ee)   {}
		return new Copy().arrayCopy(b);
	}

	/**
	 * FileReader decodes the file with the platform default charset.
	 */
	public static char[] readChars(File file)
	{
		CharArrayWriter caw = new CharArrayWriter();
		Reader is = null;
		Reader bis = null;
		try
		{
			int numRead;
			bis = new FileReader(file);
			is = new BufferedReader(bis);
			char[] buf = new char[16384];
			while ((numRead = is.read(buf)) != -1)
			{
				if (numRead > 0) { caw.write(buf, 0, numRead); }
			}
		}
		catch (Exception ee) {}
		try   { is.close(); }
		catch (Exception ee) {}
		try   { bis.close(); }
		catch (Exception ee) {}

		char[] c = caw.toCharArray();
		return new Copy().arrayCopy(c);
	}

	public static void writeBytes(File file, byte[] buffer)
	{
		OutputStream os = null;
		OutputStream bos = null;
		try
		{
			bos = new FileOutputStream(file);
			os = new BufferedOutputStream(bos);
			os.write(buffer);
			os.flush();
		}
		catch (Exception ee) {}
		try   { os.close(); }
		catch (Exception ee) {}
		try   { bos.close(); }
		catch (Exception ee) {}
	}

	/**
	 * Writes buffer starting at offset pos in pieces of at most 4096 bytes; errors are printed
	 * rather than thrown, and an opened file is closed through Rfile either way.
	 */
	public static void writeBytes(String file, byte[] buffer, long pos)
	{
		Rfile rf = new Rfile();
		RandomAccessFile raf = null;
		try
		{
			raf = rf.getRaf(file, true);
			int len = buffer.length;
			raf.seek(pos);
			int bsize;
			int lp = 0;
			while (lp < len)
			{
				if ((len - lp) > 4096)
				{
					bsize = 4096;
					raf.write(buffer, lp, bsize);
					lp = lp + bsize;
				}
				else
				{
					bsize = len - lp;
					raf.write(buffer, lp, bsize);
					lp = len;
				}
			}
		}
		catch (Exception ioe)
		{
			new Txt().text(ioe.toString(), true, null);
		}
		if (raf != null) { rf.closeRfile(raf, file); }
	}

	public static void writeChars(File file, char[] buffer)
	{
		Writer os = null;
		Writer fos = null;
		try
		{
			fos = new FileWriter(file);
			os = new BufferedWriter(fos);
			os.write(buffer);
			os.flush();
		}
		catch (Exception ee) {}
		try   { os.close(); }
		catch (Exception ee) {}
		try   { fos.close(); }
		catch (Exception ee) {}
	}

	public static void writeChars(File file, char[] buffer, int splitLen)
	{
		if (splitLen < 1) { writeChars(file, buffer); }
		else
		{
			Vector v = new Vector();
			writeChars(v, buffer, splitLen);
			writeVect(file, v);
		}
	}

	/**
	 * Example: 10 characters with splitLen 4 give elements of 4, 4 and 2 characters, each followed
	 * by CRLF. A splitLen of 0 adds the whole buffer as one element with no CRLF.
	 */
	public static void writeChars(Vector vect, char[] buffer, int splitLen)
	{
		try
		{
			boolean split = (splitLen > 0);
			byte[] b = new byte[2];
			b[0] = (byte) '\r';
			b[1] = (byte) '\n';
			String newline = new String(b);
			int i;
			int len = buffer.length;
			int lp = 0;
			while (lp < len)
			{
				i = len - lp;
				if (split && i > splitLen) { i = splitLen; }
				String s = new String(buffer, lp, i);
				if (split) { s += newline; }
				vect.addElement(s);
				lp += i;
			}
		}
		catch (Exception ioe)
		{
			new Txt().text(ioe.toString(), true, null);
		}
	}

	/**
	 * Writes every element, which must be a String, in order and adds no separator between them.
	 */
	public static void writeVect(File file, Vector buffer)
	{
		Writer os = null;
		Writer fos = null;
		try
		{
			fos = new FileWriter(file);
			os = new BufferedWriter(fos);
			for (int i = 0; i < buffer.size(); i++)
			{
				String s = (String) buffer.elementAt(i);
				os.write(s, 0, s.length());
			}
			os.flush();
		}
		catch (Exception ee) {}
		try   { os.close(); }
		catch (Exception ee) {}
		try   { fos.close(); }
		catch (Exception ee) {}
	}
}

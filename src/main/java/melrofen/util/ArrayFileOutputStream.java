/*
 * An output stream that sends every write straight to a file opened through Rfile rather than
 * keeping it in memory; the inherited buffer is filled and reset within each write call. length
 * counts the bytes written to the file since construction or the last close, and getFile returns
 * null if the file never opened. When a Vector is supplied, text passed to write(byte[], int, int)
 * is also gathered into Strings appended to it.
 */
package melrofen.util;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

public class ArrayFileOutputStream     extends ByteArrayOutputStream
{
	boolean captureLines = false;
	String file = "arrayfile.out";
	RandomAccessFile raf = null;
	Rfile rafOpener = null;
	Vector lineSink = null;
	long size = 0;
	ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();

	public ArrayFileOutputStream()
	{
		super();
		try
		{
			rafOpener = new Rfile();
			// Open failures are swallowed, so raf stays null and later writes skip the file while
			// still draining the buffer.
			raf = rafOpener.getRaf(file, true);
		}
		catch (Exception ee) {}
	}
	public ArrayFileOutputStream(int size)
	{
		super(size);
		try
		{
			rafOpener = new Rfile();
			raf = rafOpener.getRaf(file, true);
		}
		catch (Exception ee) {}
	}
	public ArrayFileOutputStream(String file)
	{
		super();
		this.file = file;
		try
		{
			rafOpener = new Rfile();
			raf = rafOpener.getRaf(file, true);
		}
		catch (Exception ee) {}
	}
	public ArrayFileOutputStream(String file, Vector lineSink)
	{
		super();
		this.file = file;
		try
		{
			rafOpener = new Rfile();
			raf = rafOpener.getRaf(file, true);
			// Line capture is on only when a Vector is given, and it also stays off if opening the
			// file throws, since that skips these assignments.
			if (lineSink != null)
			{
				this.captureLines = true;
				this.lineSink = lineSink;
			}
		}
		catch (Exception ee) {}
	}
	@Override
	public void close()
	{
		try { if (raf != null) { rafOpener.closeRfile(raf, file); } }
		catch (Exception ee) {}
		try { if (lineBuffer != null) { lineBuffer.close(); } }
		catch (Exception ee) {}
		try { super.close(); }
		catch (Exception ee) {}
		size = 0;
	}
	public String getFile() { if (raf == null) { return null; } return file; }
	public long length() { return size; }

	@Override
	public synchronized void write(int b)
	{
		super.write(b);
		byte[] byteArray = super.toByteArray();
		super.reset();
		try
		{
			if (raf != null)
			{
				raf.write(byteArray);
				size += 1;
			}
		}
		catch (Exception ee)
		{
		}
	}
	@Override
	public synchronized void write(byte[] b, int off, int len)
	{
		super.write(b, off, len);
		byte[] byteArray = super.toByteArray();
		super.reset();
		try
		{
			if (captureLines && byteArray.length > 0)
			{
				lineBuffer.write(byteArray, 0, byteArray.length);
				// Text is handed to lineSink when the current chunk ends in a newline (10) or the
				// pending text passes 256 bytes. A newline in the middle of a chunk does not split
				// it, so one element may hold several lines.
				if ((byteArray[byteArray.length - 1] & 0x0FF) == 10 || lineBuffer.size() > 256)
				{
					byte[] line = lineBuffer.toByteArray();
					lineBuffer.reset();
					lineSink.addElement(new String(line));
				}
			}
			if (raf != null)
			{
				raf.write(byteArray);
				size += byteArray.length;
			}
		}
		catch (Exception ee)
		{
		}
	}
}

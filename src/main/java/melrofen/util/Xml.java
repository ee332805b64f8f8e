/*
 * Converts an XML or HTML file into a flat list of typed records and back into indented markup.
 * getElements scans the file through a sliding buffer into raw tag, text, CDATA, comment,
 * processing-instruction and doctype records. getElemRefs then splits these into element,
 * attribute, value and end records, and setLongName shortens each '!'-joined path against the
 * previous one. getLongName undoes that shortening, so readElem, main, format and formatb must
 * read records in order, carrying the previous path in a last array. Records sit in list 0 of a
 * ListVect as an int type, a path and, when the type has bit 0x40, a value; format and formatb
 * write their text to list 1, main drives a layout dump, an indented rewrite or a table-to-CSV
 * export, and errors gather in the shared err vector.
 */
package melrofen.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Unqualified constants such as _lt, _gt, _EX, _SP, _rn and the escape byte arrays come from
 * XmlType; most String methods here have a byte[] twin with the same steps.
 */
public class Xml implements XmlType
{	public static void main(String[] arguments)
	{	Xml routines = new Xml();

		// dir is the working directory handed to getElemRefsArray, which puts its list files there
		// unless it is not a directory.
		String dir = new Io().pwd();
		FileVect layoutVect = null;
		boolean converting = false;
		// With "csv" first and a file name second, the table export runs; otherwise the first
		// argument is the file name, so a lone "csv" is parsed as a file. At least one argument is
		// needed, as arguments[index] is read unconditionally.
		if (arguments.length > 1 && arguments[0].equals("csv"))
			converting = true;
		int index = converting ? 1 : 0;
		String firstArgument = arguments[index];
		// Parses the file into list 0 of vect: per record an int type, a compressed '!'-joined
		// path, and a value when the type has bit 0x40.
		ListVect vect = routines.getElemRefsArray(firstArgument,dir,0);

		if (converting)
			routines.htmlToCsv(vect,firstArgument);
		else if (arguments.length > 1)
		{	routines.formatb(vect,"tmfile",dir,0);
			int size = vect.size(1);
			String layoutName = firstArgument + "_out";
			routines.iUtil.rmFile(new File(layoutName));
			Rfile iRfile = new Rfile();
			RandomAccessFile driverFile = iRfile.openRfile(layoutName);
			for (int i2 = 0; i2 < size; i2++)
			{	byte[] tmb = vect.read(i2,1);
				iRfile.writeRfile(driverFile,tmb,false);
				routines.iAr.subarray(tmb,0,tmb.length - 2);
			}
			iRfile.closeRfile(driverFile,layoutName);
		}
		else
		{
			// With a single argument each record becomes two or three layout lines: the kind with
			// the last path component, the fully expanded path, and for valued records a labelled
			// value; the same facts are echoed through tX.text.
			layoutVect = new FileVect();
			layoutVect.open(firstArgument + "_layout_fv",1);
			byte[][][] arrays = routines.initLast();
			// i1 moves two entries per record, three when bit 0x40 is set. arrays carries the
			// previous path's components so getLongName can fill omitted leading ones, which is
			// why records must be read in order from the start.
			for (int i1 = 0; i1 < vect.size(0); )
			{	int type = vect.readInt(i1++,0);
				byte[] longName = routines.getLongName(vect.read(i1++,0),arrays);
				byte[] baseEnd = routines.getBaseEnd(arrays,1,0);
				// The low nibble is the record kind, e.g. 68 (0x44) gives 4 for text data and 138
				// (0x8A) gives 10 for an end record.
				int typ = type & 0xf;
				layoutVect.write(Integer.toString(typ) + " " + new String(baseEnd) + "\r\n",0);
				layoutVect.write(new String(longName) + "\r\n",0);
				routines.tX.text("A:" + Integer.toString(typ) + " " + new String(baseEnd) + "\r\n",true,null);
				if ((type & 0x40) > 0)
				{	byte[] data = vect.read(i1++,0);
					String dataString = new String(data);
					if (typ == 4)
					{	layoutVect.write("data=" + dataString + "\r\n",0);
						routines.tX.text("ELM:" + dataString,true,null);
					}
					if (typ == 5)
					{	layoutVect.write("cdata=" + dataString + "\r\n",0);
						routines.tX.text("DAT:" + dataString,true,null);
					}
					if (typ == 6)
					{	layoutVect.write("atr=" + dataString + "\r\n",0);
						routines.tX.text("ATR:" + dataString,true,null);
					}
					if (typ == 7)
					{	layoutVect.write("proc instruc=" + dataString + "\r\n",0);
						routines.tX.text("PRC:" + dataString,true,null);
					}
					if (typ == 8)
					{	layoutVect.write("doc type=" + dataString + "\r\n",0);
						routines.tX.text("DOC:" + dataString,true,null);
					}
					if (typ == 9)
					{	layoutVect.write("comment=" + dataString + "\r\n",0);
						routines.tX.text("TXT:" + dataString,true,null);
					}
				}
			} }
		vect.clear();
		// Errors collected during parsing go into the layout file when one is open, otherwise to
		// tX.text.
		Vector vector = routines.getErr();
		for (int n = 0; n < vector.size(); )
		{
			if (layoutVect != null)
			layoutVect.write((String) vector.elementAt(n++) + "\r\n",0);
			else
			routines.tX.text((String) vector.elementAt(n++),true,null);
		}
		if (layoutVect != null)
		{	new Io().writeFileVectBytes(firstArgument + "_layout",layoutVect,0);
			layoutVect.clear();
		}
	}

	/**
	 * When false, the parse and format loops sleep 20 ms after every few thousand records; setFast
	 * changes it.
	 */
	boolean fast = false;

	/**
	 * Digit table indexed by a 4-bit value in decodeUtf8.
	 */
	byte[] hex = {'0','1','2','3','4','5','6','7','8','9',
                'A','B','C','D','E','F'};

	/**
	 * Record type codes: the low nibble is the kind that readElem returns and format switches on,
	 * bit 0x40 means a value entry follows the path, bit 0x80 marks an end record. E.g. iatr 70 =
	 * 0x46 is kind 6 with a value, ienl 140 = 0x8C is kind 12 as an end; ipri and idtp carry 0x10,
	 * tags 0x20.
	 */
	int ipri = 16;
	int idtp = 17;
	int itag = 34;
	int ianm = 35;
	int ibgl = 43;
	int ibge = 45;
	int idat = 68;
	int icda = 69;
	int iatr = 70;
	int iprd = 71;
	int idtd = 72;
	int icmt = 73;
	int iend = 138;
	int ienl = 140;
	int iene = 142;

	Util iUtil = new Util();
	Txt tX = new Txt();
	Array iAr = new Array();
	Base64 b64 = new Base64();
	/**
	 * Messages appended by most methods; getElemRefs with four arguments replaces it with a fresh
	 * Vector at the start of each parse, and getErr returns it.
	 */
	Vector err = new Vector();
	EdiMbg eMbg = new EdiMbg();

	// returns the single byte, or the code point of a valid multi-byte sequence as hex digits
	public byte[] decodeUtf8(byte[] bytes,int[] buf)
	{
		byte utfCharacter = bytes[buf[0]];
		int startIndex = buf[0];

		// buf[0] is the caller's read position; it moves one byte here and b - 1 more only for an
		// accepted sequence, so a caller loops until it reaches the array length.
		buf[0]++;
		byte[] ba = new byte[1];
		ba[0] = utfCharacter;
		// Bytes below 0x80 come back unchanged as a one-byte array.
		if ((utfCharacter & 0x80) == 0)
		{	return new Copy().arrayCopy(ba);
		}
		int b = 1;
		// Each length branch falls back to the lone lead byte when the sequence would run past the
		// array, or when the lead byte is the smallest for its length and the next byte's high
		// bits give an overlong form, e.g. 0xE0 followed by 0x80 to 0x9F.
		if ((utfCharacter & 0xfe) == 0xfc)
		{	b = 6;
			if ((bytes.length < (startIndex + 6)) ||
				((utfCharacter & 0xff) == 0xfc && (bytes[startIndex + 1] & 0xfc) == 0x80))
			{	return new Copy().arrayCopy(ba);
			}
		}
		else if ((utfCharacter & 0xfc) == 0xf8)
		{	b = 5;
			if ((bytes.length < (startIndex + 5)) || ((utfCharacter & 0xff) == 0xf8 &&
				(bytes[startIndex + 1] & 0xf8) == 0x80))
			{
				return new Copy().arrayCopy(ba);
			}
		}
		else if ((utfCharacter & 0xf8) == 0xf0)
		{	b = 4;
			if ((bytes.length < (startIndex + 4)) || ((utfCharacter & 0xff) == 0xf0 &&
				(bytes[startIndex + 1] & 0xf0) == 0x80))
			{
				return new Copy().arrayCopy(ba);
			}
		}
		else if ((utfCharacter & 0xf0) == 0xe0)
		{	b = 3;
			if ((bytes.length < (startIndex + 3)) || ((utfCharacter & 0xff) == 0xe0 &&
				(bytes[startIndex + 1] & 0xe0) == 0x80))
			{
				return new Copy().arrayCopy(ba);
			}
		}
		else if ((utfCharacter & 0xe0) == 0xc0)
		{	b = 2;
			if ((bytes.length < (startIndex + 2)) || ((utfCharacter & 0xff) == 0xc0 &&
				(bytes[startIndex + 1] & 0xc0) == 0x80))
			{
				return new Copy().arrayCopy(ba);
			}
		}
		// A continuation byte (10xxxxxx) or 0xFE/0xFF as lead matches no branch, leaves b at 1 and
		// is returned raw.
		if (b == 1)
			return new Copy().arrayCopy(ba);
		// Every following byte must have top bits 10; otherwise only the lead byte is consumed and
		// returned, so the next call starts at the byte after it.
		for (int j = 1; j < b; j++)
		{	if (((bytes[startIndex + j] & 0xff) >>> 6) != 2)
			{	return new Copy().arrayCopy(ba);
			}
		}
		buf[0] = buf[0] + b - 1;
		int varTntc = 0;
		int bin = 0;
		int tmpi = 0;
		// Joins the lead byte's payload bits with six bits per continuation byte, e.g. C3 A9 gives
		// (0x03 << 6) | 0x29 = 0xE9.
		if (b == 6)
			varTntc = (bytes[startIndex] & 0x01) << 30 |
           		((bytes[startIndex + 1] & 0x3f) << 24) | ((bytes[startIndex + 2] & 0x3f) << 18) |
			((bytes[startIndex + 3] & 0x3f) << 12) | ((bytes[startIndex + 4] & 0x3f) << 6) |
			(bytes[startIndex + 5] & 0x3f);
		else if ( b == 5)
			varTntc = ((bytes[startIndex] & 0x03) << 24) | ((bytes[startIndex + 1] & 0x3f) << 18) |
                ((bytes[startIndex + 2] & 0x3f) << 12) | ((bytes[startIndex + 3] & 0x3f) << 6) |
                (bytes[startIndex + 4] & 0x3f);
		else if ( b == 4)
            varTntc = ((bytes[startIndex] & 0x07) << 18) | ((bytes[startIndex + 1] & 0x3f) << 12) |
                ((bytes[startIndex + 2] & 0x3f) << 6) | (bytes[startIndex + 3] & 0x3f);
        else if (b == 3)
			varTntc = ((bytes[startIndex] & 0x0f) << 12) | ((bytes[startIndex + 1] & 0x3f) << 6) |
                (bytes[startIndex + 2] & 0x3f);
        else if (b == 2)
            varTntc = ((bytes[startIndex] & 0x01f) << 6) | (bytes[startIndex + 1] & 0x3f);
		// The hex digit count is the minimum for the value but never below two, e.g. 0xE9 gives
		// "E9" and 0x20AC gives "20AC", so a one-byte result always means a raw byte, which getUtf
		// relies on.
		if (varTntc > 0x0fffffff)
			ba = new byte[8];
        else if (varTntc > 0xffffff)
            ba = new byte[7];
        else if (varTntc > 0xfffff)
            ba = new byte[6];
        else if (varTntc > 0xffff)
            ba = new byte[5];
        else if (varTntc > 0xfff)
            ba = new byte[4];
        else if (varTntc > 0xff)
            ba = new byte[3];
        else
            ba = new byte[2];
        tmpi = 0;
		if (varTntc > 0x0fffffff)
            ba[tmpi++] = hex[(varTntc & 0x70000000) >>> 28];
		if (varTntc > 0xffffff)
            ba[tmpi++] = hex[((varTntc & 0xf000000)) >>> 24];
		if (varTntc > 0xfffff)
            ba[tmpi++] = hex[((varTntc & 0xf00000)) >>> 20];
		if (varTntc > 0xffff)
            ba[tmpi++] = hex[((varTntc & 0xf0000)) >>> 16];
		if (varTntc > 0xfff)
            ba[tmpi++] = hex[((varTntc & 0xf000)) >>> 12];
		if (varTntc > 0xff)
            ba[tmpi++] = hex[((varTntc & 0xf00)) >>> 8];
        ba[tmpi++] = hex[((varTntc & 0xf0)) >>> 4];
        ba[tmpi++] = hex[(varTntc & 0xf)];
        return new Copy().arrayCopy(ba);
	}

	/**
	 * Rebuilds indented markup from list 0 of vect and appends the lines to list 1. Output lags
	 * input by one record: each pass reads the next record and then writes the previous (last...)
	 * one, since how a record ends, for example '>' or ' />' for a start tag, depends on the
	 * record after it. When records run out, over grants one extra pass to flush the last one.
	 * Indent comes from the number of '!' components through pad.
	 */
	public void format(ListVect vect,String fileName,String filePath,int maxOutputLength)
	{	Util iUtil = new Util();
		String line = "";
		try
		{
			// Stack of open kinds: 2 is pushed for each element start and 3 for each attribute
			// start, and each end record pops one to learn what it closes.
			Vector barV = new Vector();
			String[][] arrays = new String[1][0];
			boolean xml = false;
			int lastType = 0;
			int type = 0;
			int tnc = 0;
			String tag = "";
			String[] lastBar = new String[0];
			String[] bar = new String[0];
			int lastBarLength = 0;
			int barLength = 0;
			String lastTagName = "";
			String tagName = "";
			String lastTagValue = "";
			String tagValue = "";
			int lastEndKind = 0;
			int endKind = 0;
			boolean first = true;
			boolean over = false;
			int written = 0;
			boolean inline = false;
			boolean selfClosed = false;
			int sleepCount = 0;
			int i = 0;
			while (i < vect.size(0) || over)
			{	if (!over)
				{	if (!fast && sleepCount++ > 8000)
					{	sleepCount = 0;
						Thread.sleep(20L);
					}
					int tmp = vect.readInt(i++,0);
					type = tmp & 0xf;
					tnc = tmp & 0xf0;
					tag = vect.readString(i++,0);
					// barLength is copied from lastBar before lastBar is replaced, so it holds the
					// component count of the record before the one just read.
					bar = iUtil.stringToArray(tag,'!',0,true);
					barLength = lastBar.length;
					// After the first record i is 2, so the document counts as xml only when the
					// first record's name starts with "xml" in any case; only then are empty
					// elements written as ' />'.
					if ((i == 2) && tag.length() > 2 && tag.substring(0,3).equalsIgnoreCase("xml"))
						xml = true;
					// getLongName expands the compressed path against arrays; tagName is its last
					// component, or for end records (bit 0x80), whose names end in '!', the
					// component before the empty last one.
					getLongName(tag,arrays);
					tagName = getBaseEnd(arrays,1,0);
					if (tnc == 128)
						tagName = getBaseEnd(arrays,1,1);
					tagValue = "";
					if (tnc == 64)
						tagValue = vect.readString(i++,0);
					if (type == 2)
						barV.addElement(new Integer(2));
					if (type == 3)
						barV.addElement(new Integer(3));
					endKind = 0;
					// An end record takes the kind on top of barV, or 2 when the stack is empty.
					if (type == 10)
					{	endKind = 2;
						if (barV.size() > 0)
						{	endKind = ((Integer)barV.elementAt(barV.size() - 1)).intValue();
							barV.removeElementAt(barV.size() - 1);
						}
					}
				}
				if (first)
				{	first = false;
					lastType = type;
					lastBar = bar;
					lastBarLength = barLength;
					lastTagName = tagName;
					lastTagValue = tagValue;
					lastEndKind = endKind;
				}
				else
				{	String lastParent = "";
					String parent = "";
					// nxtOffset is lastBarLength - 3; the components at that index of the previous
					// and current paths are compared when an attribute end closes a start tag. A
					// negative index leaves both empty.
					int nxtOffset = lastBarLength - 3;
					if (nxtOffset > -1)
						lastParent = lastBar[nxtOffset];
					// In the flush pass type and endKind are 0, which is none of 3, 4, 7, 8 or 10,
					// so a pending processing instruction, doctype or start tag is closed and its
					// line written.
					if (over)
					{	type = 0;
						endKind = 0;
					}
					else if (nxtOffset > -1 && bar.length > nxtOffset)
					{	parent = bar[nxtOffset];
					}
					// A processing instruction stays open while the next records are its pairs
					// (kind 7), appended as name="value" on the same line; the first other record
					// closes it with '?>'.
					if (lastType == 0)
					{
						line += "<?" + lastTagName;
						if (type != 7)
						{	line += "?>\r\n";
							vect.write(line,1);
							written += line.length();
							line = "";
						}
					}
					if (lastType == 7)
					{	line += " " + lastTagName + "=\"" + setEscape(lastTagValue) + "\"";
						if (type != 7)
						{	line += "?>\r\n";
							vect.write(line,1);
							written += line.length();
							line = "";
						}
					}
					// A doctype works the same way with its kind 8 entries and closes with '>'.
					if (lastType == 1)
					{
						line += pad(lastBar.length) + "<!DOCTYPE " + lastTagName;
						if (type != 8)
						{	line += ">\r\n";
							vect.write(line,1);
							written += line.length();
							line = "";
						}
					}
					// CDATA first flushes the pending line, then gets a line of its own indented
					// by depth.
					if (lastType == 5)
					{
						line += "\r\n";
						written += line.length();
						vect.write(line,1);
						String cdata = pad(lastBar.length) + "<![CDATA[ " + lastTagValue + " ]]>\r\n";
						vect.write(cdata,1);
						written += cdata.length();
						line = "";
					}
					if (lastType == 8)
					{	line += " " + lastTagName + "=\"" + setEscape(lastTagValue) + "\"";
						if (type != 8)
						{	line += ">\r\n";
							vect.write(line,1);
							written += line.length();
							line = "";
						}
					}
					if (lastType == 9)
					{
						line += pad(lastBar.length) + "<!-- " + lastTagValue + " -->\r\n";
						vect.write(line,1);
						written += line.length();
						line = "";
					}
					if (lastType == 11 || lastType == 13)
						line += pad(lastBar.length) + "<" + lastTagName;
					// A start tag is left open when an attribute (kind 3) follows. With xml set
					// and its own end next it becomes ' />' and selfClosed suppresses the later
					// end tag; otherwise it gets '>' and, when text (kind 4) follows, inline keeps
					// the text and end tag on the same line.
					if (lastType == 2)
					{	line += pad(lastBar.length) + "<" + lastTagName;
						if (type != 3)
						{	if (xml && type == 10 && endKind == 2)
							{
								line += " />\r\n";
								vect.write(line,1);
								written += line.length();
								line = "";
								selfClosed = true;
							}
							else
							{	line += ">";
								if (type != 4)
								{
									line += "\r\n";
									vect.write(line,1);
									written += line.length();
									line = "";
								}
								else
									inline = true;
							}
						}
					}
					// An attribute name and then its escaped value extend the open start tag.
					if (lastType == 3)
						line += " " + lastTagName;
					if (lastType == 6)
						line += "=\"" + setEscape(lastTagValue) + "\"";
					// Text starts its own line one level deeper unless a start tag is pending
					// inline. A value made only of spaces becomes one &nbsp; per space, e.g. two
					// spaces give "&nbsp;&nbsp;"; an empty value stays empty.
					if (lastType == 4)
					{	if (line.length() == 0)
							line = pad(lastBar.length + 1);
						String tmps = setEscape(lastTagValue);
						boolean eol = tmps.length() > 0;
						for (int i3 = 0; i3 < tmps.length() && eol; i3++)
						{
							if (tmps.charAt(i3) != ' ')
								eol = false;
						}
						if (eol)
						{	int iw = tmps.length();
							tmps = "";
							for (int i3 = 0; i3 < iw; i3++)
						 		tmps += "&nbsp;";
						}
						line += tmps;
						if (!inline)
						{
							line += "\r\n";
							vect.write(line,1);
							written += line.length();
							line = "";
						}
					}
					// Kinds 12 and 14 end the bare tags opened by kinds 11 and 13, with ' />' and
					// '>' respectively, and reset the inline state.
					if ((lastType == 12) || (lastType == 14))
					{	if (lastType == 12)
							line += " />\r\n";
						else
							line += ">\r\n";
						vect.write(line,1);
						written += line.length();
						line = "";
						inline = false;
						selfClosed = false;
					}
					// An element end writes '</name>' unless the start tag was self-closed, with
					// no indent when it follows inline text.
					if (lastType == 10)
					{	if (lastEndKind == 2)
						{	if (!selfClosed)
							{	if (!inline)
									line += pad(lastBar.length - 1);
								line += "</" + lastTagName + ">\r\n";
								vect.write(line,1);
								written += line.length();
								line = "";
							}
							inline = false;
							selfClosed = false;
						}
						// An attribute end closes the start tag only when no further attribute (3)
						// or bare-tag end (12, 14) follows: with '/>' when the compared components
						// differ, '>' when they match.
						if (lastEndKind == 3 && type != 12 && type != 14 && type != 3)
						{	if (!parent.equals(lastParent))
							{
								line += "/>\r\n";
								vect.write(line,1);
								written += line.length();
								line = "";
							}
							else
							{
								line += ">\r\n";
								vect.write(line,1);
								written += line.length();
								line = "";
							}
						}
					}
					// The current record becomes the pending one; over is set once the last record
					// has been read and cleared after the flush pass.
					lastType = type;
					lastBar = bar;
					lastBarLength = barLength;
					lastTagName = tagName;
					lastTagValue = tagValue;
					lastEndKind = endKind;
					if (over)
						over = false;
					else if (i >= vect.size(0))
						over = true;
				}
				// Past a positive maxOutputLength, i jumps to the end so no further records are
				// read, and the pending line plus a "Maximum Length Exceeded" line are written.
				if (maxOutputLength > 0 && written > maxOutputLength)
				{	i = vect.size(0);
					vect.write(line + "\r\n" + "Maximum Length Exceeded" + "\r\n",1);
					line = "";
				}
			}
			}
		catch (Exception e)
		{
			// Any exception ends formatting; lines already written stay in list 1.
			tX.text("Xml.format " + e.toString(),true,null);
		}
	}

	/**
	 * Byte-array form of format with the same record handling, building lines from XmlType byte
	 * constants and writing them with the byte write of vect; main uses this form.
	 */
	public void formatb(ListVect vect, String fileName, String filePath, int maxOutputLength)
	{	new Util();
		byte[] line = new byte[0];
		try
		{
			Vector barV = new Vector();
			byte[][][] arrays = initLast();
			boolean xml = false;
			int lastType = 0;
			int type = 0;
			int tnc = 0;
			byte[] tag = new byte[0];
			byte[][] lastBar = new byte[0][];
			byte[][] bar = new byte[0][];
			int lastBarLength = 0;
			int barLength = 0;
			byte[] lastTagName = new byte[0];
			byte[] tagName = new byte[0];
			byte[] lastTagValue = new byte[0];
			byte[] tagValue = new byte[0];
			int lastEndKind = 0;
			int endKind = 0;
			boolean first = true;
			boolean over = false;
			int written = 0;
			boolean inline = false;
			boolean selfClosed = false;
			int sleepCount = 0;
			int i = 0;
			while (i < vect.size(0) || over)
			{	if (!over)
				{	if (!fast && sleepCount++ > 8000)
					{	sleepCount = 0;
						Thread.sleep(20L);
					}
					int tmp = vect.readInt(i++,0);
					type = tmp & 0xf;
					tnc = tmp & 0xf0;
					tag = vect.read(i++,0);
					bar = iAr.arrayToArrays(tag,(byte)'!',0,true);
					barLength = lastBar.length;
					// The xml test lowercases the first three bytes of the first record's name and
					// compares them with _xml.
					if ( (i == 2) && tag.length > 2)
					{ byte[] tmb = iAr.subarray(tag,0,3);
					 iAr.textToLower(tmb);
					 if (iAr.isEqual(tmb, _xml)) {
						 xml = true;
					 }
					}
					getLongName(tag,arrays);
					tagName = getBaseEnd(arrays,1,0);
					if (tnc == 128)
						tagName = getBaseEnd(arrays,1,1);
					tagValue = new byte[0];
					if (tnc == 64)
						tagValue = vect.read(i++,0);
					if (type == 2)
						barV.addElement(new Integer(2));
					if (type == 3)
						barV.addElement(new Integer(3));
					endKind = 0;
					if (type == 10)
					{	endKind = 2;
						if (barV.size() > 0) {
							endKind = ((Integer) barV.elementAt(barV.size() - 1)).intValue();
							barV.removeElementAt(barV.size() - 1);
						}
					}
				}
				if (first)
				{	first = false;
					lastType = type;
					new Copy().arrayCopy(tag);
					lastBar = new Copy().arrayCopy(bar);
					lastBarLength = barLength;
					lastTagName = new Copy().arrayCopy(tagName);
					lastTagValue = new Copy().arrayCopy(tagValue);
					lastEndKind = endKind;
				}
				else
				{	byte[] lastParent = new byte[0];
					byte[] parent = new byte[0];
					int nxtOffset = lastBarLength - 3;
					if (nxtOffset > -1)
						lastParent = new Copy().arrayCopy(lastBar[nxtOffset]);
					if (over)
					{	type = 0;
						endKind = 0;
					}
					else if (nxtOffset > -1 && bar.length > nxtOffset)
					{	parent = new Copy().arrayCopy(bar[nxtOffset]);
					}
					if (lastType == 0)
					{
						line = iAr.append(line,_cpr,lastTagName);
						if (type != 7)
						{	line = iAr.append(line,_pr,_rn);
							vect.write(line,0,line.length,1);
							written += line.length;
							line = new byte[0];
						}
					}
					if (lastType == 7)
					{	line = iAr.append(line,_SP,lastTagName,_eqt,setEscape(lastTagValue),_QT);
						if (type != 7)
						{	line = iAr.append(line,_pr,_rn);
							vect.write(line,0,line.length,1);
							written += line.length;
							line = new byte[0];
						}
					}
					if (lastType == 1)
					{
						line = iAr.append(line,padb(lastBar.length),_cdt,lastTagName);
						if (type != 8)
						{	line = iAr.append(line,_gt,_rn);
							vect.write(line,0,line.length,1);
							written += line.length;
							line = new byte[0];
						}
					}
					if (lastType == 5)
					{
						line = iAr.append(line,_rn);
						written += line.length;
						vect.write(line,0,line.length,1);
						byte[] s3b = iAr.append(padb(lastBar.length),_cde,lastTagValue,_cd,_rn);
						vect.write(s3b,0,s3b.length,1);
						written += s3b.length;
						line = new byte[0];
					}
					if (lastType == 8)
					{	line = iAr.append(line,_SP,lastTagName,_eqt,setEscape(lastTagValue),_QT);
						if (type != 8)
						{	line = iAr.append(line,_gt,_rn);
							vect.write(line,0,line.length,1);
							written += line.length;
							line = new byte[0];
						}
					}
					if (lastType == 9)
					{
						line = iAr.append(line,padb(lastBar.length),_ccm,lastTagValue,_cm,_rn);
						vect.write(line,0,line.length,1);
						written += line.length;
						line = new byte[0];
					}
					if (lastType == 11 || lastType == 13) {
						line = iAr.append(line, padb(lastBar.length),_lt,lastTagName);
					}
					if (lastType == 2)
					{	line = iAr.append(line,padb(lastBar.length),_lt,lastTagName);
						if (type != 3)
						{	if (xml && type == 10 && endKind == 2)
							{
								line = iAr.append(line,_clv,_rn);
								vect.write(line,0,line.length,1);
								written += line.length;
								line = new byte[0];
								selfClosed = true;
							}
							else
							{	line = iAr.append(line,_gt);
								if (type != 4)
								{	line = iAr.append(line,_rn);
									vect.write(line,0,line.length,1);
									written += line.length;
									line = new byte[0];
								}
								else
									inline = true;
							}
						}
					}
					if (lastType == 3)
						line = iAr.append(line,_SP,lastTagName);
					if (lastType == 6)
						line = iAr.append(line,_eqt,setEscape(lastTagValue),_QT);
					if (lastType == 4)
					{ if (line.length == 0)
							line = padb(lastBar.length + 1);
						// Escaped text; the all-space case is replaced by one _ENBSP per byte, as
						// in format.
						byte[] s3b = setEscape(lastTagValue);
						boolean eol = s3b.length > 0;
						for (int i3 = 0; i3 < s3b.length && eol; i3++)
						{ if (s3b[i3] != (byte)' ')
								eol = false;
						}
						if (eol)
						{	int iw = s3b.length;
							s3b = new byte[0];
							for (int i3 = 0; i3 < iw; i3++)
						 		s3b = iAr.append(s3b,_ENBSP);
						}
						line = iAr.append(line,s3b);
						if (!inline)
						{	line = iAr.append(line,_rn);
							vect.write(line,0,line.length,1);
							written += line.length;
							line = new byte[0];
						}
					}
					if ((lastType == 12) || (lastType == 14))
					{	if (lastType == 12)
							line = iAr.append(line,_clv,_rn);
						else
							line = iAr.append(line,_gt,_rn);
						vect.write(line,0,line.length,1);
						written += line.length;
						line = new byte[0];
						inline = false;
						selfClosed = false;
					}
					if (lastType == 10)
					{	if (lastEndKind == 2)
						{	if (!selfClosed)
							{	if (!inline)
									line = iAr.append(line,padb(lastBar.length - 1));
								line = iAr.append(line,_lt,_FS,lastTagName,_gt,_rn);
								vect.write(line,0,line.length,1);
								written += line.length;
								line = new byte[0];
							}
							inline = false;
							selfClosed = false;
						}
						if (lastEndKind == 3 && type != 12 && type != 14 && type != 3)
						{	if (!iAr.isEqual(parent,lastParent))
							{
								line = iAr.append(line,_FS,_gt,_rn);
								vect.write(line,0,line.length,1);
								written += line.length;
								line = new byte[0];
							}
							else
							{
								line = iAr.append(line,_gt,_rn);
								vect.write(line,0,line.length,1);
								written += line.length;
								line = new byte[0];
							}
						}
					}
					lastType = type;
					new Copy().arrayCopy(tag);
					lastBar = new Copy().arrayCopy(bar);
					lastBarLength = barLength;
					lastTagName = new Copy().arrayCopy(tagName);
					lastTagValue = new Copy().arrayCopy(tagValue);
					lastEndKind = endKind;
					if (over)
						over = false;
					else if (i >= vect.size(0))
						over = true;
				}
				if (maxOutputLength > 0 && written > maxOutputLength)
				{	i = vect.size(0);
					byte[] s3b = iAr.append(line,"\r\nMaximum Length Exceeded\r\n".getBytes());
					vect.write(s3b,0,s3b.length,1);
					line = new byte[0];
				}
			}
			} catch (Exception e) {
			tX.text("Xml.formatb " + e.toString(), true, null);
		}
	}

	/**
	 * The XmlMsg and XmlMsgB overloads read the path components that readElem last stored in
	 * msg.last.
	 */
	public String getBase(XmlMsg msg,int tmp)
	{	return getBase(msg.last,tmp,0);
	}

	public String getBase(XmlMsg msg,int tmp,int i)
	{	return getBase(msg.last,tmp,i);
	}

	public byte[] getBase(XmlMsgB msg,int tmp)
	{	return getBase(msg.last,tmp,0);
	}

	public byte[] getBase(XmlMsgB msg,int tmp,int i)
	{	return getBase(msg.last,tmp,i);
	}

	/**
	 * Joins tmp components of last[0] starting at index offset with '!', clipped to what exists,
	 * e.g. {a,b,c,d} with tmp 2 and offset 1 gives "b!c"; if nothing is left after clipping it
	 * returns "".
	 */
	public String getBase(String[][] last,int tmp,int offset)
	{	String tmp1 = "";
		int total;
		total = last[0].length;
		if (total < tmp + offset)
			tmp = total - offset;
		if (tmp < 1)
			return tmp1;
		tmp1 = last[0][0 + offset];
		for (int i = 1; i < tmp; i++)
			tmp1 += "!" + last[0][i + offset];
		return tmp1;
	 }

	/**
	 * Byte form of getBase, joining with _EX.
	 */
	public byte[] getBase(byte[][][] last,int tmp,int i)
	{	byte[] bf = new byte[0];
		int total;
		total = last[0].length;
		if (total < tmp + i)
			tmp = total - i;
		if (tmp < 1)
			return new Copy().arrayCopy(bf);
		bf = last[0][0 + i];
		for (int i1 = 1; i1 < tmp; i1++)
		{
			bf = iAr.append(bf,_EX,last[0][i1 + i]);
		}
		return new Copy().arrayCopy(bf);
	}

	public String getBaseEnd(XmlMsg msg, int i)
	{	return getBaseEnd(msg.last,i,0);
	}

	public String getBaseEnd(XmlMsg msg,int tmp,int offset)
	{	return getBaseEnd(msg.last,tmp,offset);
	}

	public byte[] getBaseEnd(XmlMsgB msg,int i)
	{	return getBaseEnd(msg.last,i,0);
	}

	public byte[] getBaseEnd(XmlMsgB msg,int tmp,int offset)
	{	return getBaseEnd(msg.last,tmp,offset);
	}

	/**
	 * Joins the tmp components that end offset places before the end, e.g. {a,b,c,d} with tmp 2
	 * and offset 1 starts at index 4 - 2 - 1 = 1 and gives "b!c"; tmp 1 with offset 0 gives "d".
	 * tmp is clipped to the available count and "" returned below 1.
	 */
	public String getBaseEnd(String[][] last,int tmp,int offset)
	{	String tmp1 = "";
		int total;
		total = last[0].length;
		if (total < tmp + offset)
			tmp = total - offset;
		if (tmp < 1)
			return tmp1;
		tmp1 = last[0][total - tmp - offset];
		for (tmp--; tmp > 0; tmp--)
		{	tmp1 += "!" + last[0][total - tmp - offset];
		}
		return tmp1;
	 }

	/**
	 * Byte form of getBaseEnd, joining with _EX.
	 */
	public byte[] getBaseEnd(byte[][][] last,int tmp,int offset)
	{	byte[] bf = new byte[0];
		int total;
		total = last[0].length;
		if (total < tmp + offset)
			tmp = total - offset;
		if (tmp < 1)
			return new Copy().arrayCopy(bf);
		bf = last[0][total - tmp - offset];
		for (tmp--; tmp > 0; tmp--)
		{
			bf = iAr.append(bf,_EX,last[0][total - tmp - offset]);
		}
		return new Copy().arrayCopy(bf);
	}

	/**
	 * First parsing pass: tokenizes fileName into list 0 of vect as pairs of a type code and raw
	 * bytes, and returns whether FileTypes judged it HTML. Plain tags become itag, listed start
	 * names ibgl, listed end names ibge; CDATA, comments, processing instructions and doctypes get
	 * their own codes. Text between tags becomes idat only after the first plain tag. The file is
	 * read through a sliding buffer instead of whole.
	 */
	public boolean getElements(String fileName,ListVect vect,int maxOutputLength)
	{	Rfile iRfile = new Rfile();
		RandomAccessFile rfile = null;
		boolean html = false;
		try
		{	int margin = 2000;
			int chunk = 65536 - margin;
			rfile = iRfile.getRaf(fileName,false);
			int fileLength = (int) rfile.length();
			int readLength = fileLength > chunk ? chunk : fileLength;
			byte[] bytes = new byte[readLength];
			rfile.readFully(bytes);
			boolean loop = true;
			boolean started = false;
			int is = 0;
			int typetag = itag;
			int prefixLength = 0;
			byte[] tagEnd = _gt;
			byte[] prefix = new byte[0];
			// HTML selects the start list _hs and enables the end list _he; XML uses _xs and no
			// end list.
			html = new FileTypes().isHtml(fileName,bytes);
			byte[][] sT = html ? _hs : _xs;
			byte[][] noTags = new byte[0][];
			byte[][] eT = html ? _he : noTags;
			int bufferOffset = 0;
			int pos = 0;
			int endTxt = readLength;
			int lastI = 0;
			int i = 0;
			int bs = 0;
			boolean writeBool = true;
			while (loop)
			{
				if (!fast && bs++ > 13000)
				{	bs = 0;
					Thread.sleep(20L);
				}
				int index = -1;
				boolean searching = true;
				while (i < fileLength && searching)
				{	pos = pos + i - lastI;
					lastI = i;
					if (maxOutputLength > 0 && i > maxOutputLength)
						loop = false;
					// refill the buffer near its end, keeping a margin of bytes already read
					if ((bytes.length - pos) < margin && endTxt < fileLength)
					{   int pic = pos - is;
						int j = fileLength - endTxt > chunk ? chunk : fileLength - endTxt;
						// bufferOffset is the file offset of bytes[0]. The new buffer starts
						// margin bytes before pos, so pos becomes margin and the pending text
						// start is is shifted by the same amount (pic is its distance behind pos).
						// When at most one chunk would remain after it, the buffer is stretched to
						// the end of the file.
						bufferOffset = bufferOffset + pos - margin;
						byte[] next = new byte[j + margin];
						endTxt = bufferOffset + next.length;
						if ((fileLength - endTxt) < chunk + 1)
                        {
							next = new byte[j + margin + fileLength - endTxt];
							endTxt = fileLength;
						}
						rfile.seek(bufferOffset);
						rfile.readFully(next);
						bytes = next;
						pos = margin;
						is = pos - pic;
					}
					if (bytes[pos] == _lt[0])
					{	byte[] tmb = new Copy().arrayCopy(bytes,pos,36);
						iAr.textToUpper(tmb);
						index = pos;
						searching = false;
						tagEnd = _gt;
						typetag = itag;
						prefixLength = _lt.length;
						boolean unmatched = true;
						// A listed start name matches when followed by _SP or _gt; prefix keeps
						// the name as written plus _SP and is later put back in front of the tag
						// body.
						for (int j = 0; j < sT.length && unmatched; j++)
						{	byte[] tmb1 = iAr.append(_lt,sT[j],_SP);
							byte[] bytes1 = iAr.append(_lt,sT[j],_gt);
							if (fileLength > i + tmb1.length + 1 &&
								(iAr.isEqual(tmb,0,tmb1.length,tmb1,0) || iAr.isEqual(tmb,0,bytes1.length,bytes1,0)))
							{	tagEnd = _gt;
								typetag = ibgl;
								prefixLength = sT[j].length + 1;
								prefix = iAr.append(new Copy().arrayCopy(bytes,pos + 1,sT[j].length),_SP);
								unmatched = false;
							}
						}
						// A listed end name in plain form becomes ibge; its closing form instead
						// clears writeBool, so that tag advances the scan but is not recorded.
						for (int j = 0; j < eT.length && unmatched; j++)
						{	byte[] bytes1 = iAr.append(_lt,eT[j],_gt);
							byte[] tmbQ = iAr.append(_lt,_FS,eT[j],_gt);
							if (fileLength > i + bytes1.length + 1)
							{	if (iAr.isEqual(tmb,0,bytes1.length,bytes1,0))
								{	tagEnd = _gt;
									typetag = ibge;
									prefixLength = eT[j].length + 1;
									prefix = iAr.append(new Copy().arrayCopy(bytes,pos + 1,eT[j].length),_SP);
									unmatched = false;
								}
								else if (iAr.isEqual(tmb,0,tmbQ.length,tmbQ,0))
									writeBool = false;
							}
						}
						// Other openings choose the terminator to search for: _cd for CDATA, _cm
						// for comments, _pr for processing instructions, _gt for doctypes and
						// plain tags.
						if (unmatched)
						{	if (iAr.isEqual(tmb,0,_cde.length,_cde,0))
							{	tagEnd = _cd;
								typetag = icda;
								prefixLength = _cde.length;
							}
							else if (iAr.isEqual(tmb,0,_ccm.length,_ccm,0))
							{	tagEnd = _cm;
								typetag = icmt;
								prefixLength = _ccm.length;
							}
							else if (iAr.isEqual(tmb,0,_cpr.length,_cpr,0))
							{	tagEnd = _pr;
								typetag = ipri;
								prefixLength = _cpr.length;
							}
							else if (iAr.isEqual(tmb,0,_cdt.length,_cdt,0))
							{	tagEnd = _gt;
								typetag = idtp;
								prefixLength = _cdt.length;
								boolean scan = true;
								for (int k = pos; k < bytes.length && scan; k++)
								{	if (bytes[k] == '>')
									{	scan = false;
										tagEnd = _gt;
									}
									if (bytes[k] == '[')
										scan = false;
								}
							}
						}
					}
					if (searching)
						i++;
				}
				// Text between the previous tag end and this '<' is written as idat with
				// whitespace runs collapsed by trimWhite, only after the first plain tag and only
				// when its span is non-empty.
				if (index > is && started)
				{	vect.writeInt(idat,0);
					byte[] tmbs = new Copy().arrayCopy(bytes,is,index - is);
					int endi = trimWhite(tmbs);
					byte[] text = new Copy().arrayCopy(tmbs,0,endi);
					vect.write(text,0,text.length,0);
					is = index + 1;
				}
				if (index > -1)
				{	int endi = bytes.length;
					boolean scan = true;
					// The record body runs from after the opening (prefixLength bytes) to the
					// first terminator; with no terminator it runs to the buffer end.
					for (int i1 = index; i1 < bytes.length && scan; i1++)
					{	if (iAr.isEqual(bytes,i1,tagEnd.length,tagEnd,0))
						{	scan = false;
							endi = i1;
						}
					}
					byte[] bytyStringArray2;
					if (typetag != itag && typetag != ibgl && typetag != ibge && typetag != icda)
					{	byte[] tmbs = new Copy().arrayCopy(bytes,index + prefixLength,endi - index - prefixLength);
						int tmpValue = trimWhite(tmbs);
						bytyStringArray2 = new Copy().arrayCopy(tmbs,0,tmpValue);
					}
					else
					{
						byte[] tmbs = new Copy().arrayCopy(bytes,index + prefixLength,endi - index - prefixLength);
						int tmpValue = trimWhite(tmbs);
						bytyStringArray2 = new Copy().arrayCopy(tmbs,0,tmpValue);
						// Listed tags get their name back in front and _FS appended unless _FS is
						// already the last byte.
						if (typetag == ibgl || typetag == ibge)
						{
							bytyStringArray2 = iAr.append(prefix,bytyStringArray2);
							if ((iAr.lastIndexOf(bytyStringArray2,_FS)) < (bytyStringArray2.length - 1))
								bytyStringArray2 = iAr.append(bytyStringArray2,_FS);
						}
					}
					if (typetag == itag)
					{	if (writeBool)
							vect.writeInt(itag,0);
						started = true;
					}
					else if (typetag == ibgl)
						vect.writeInt(ibgl,0);
					else if (typetag == ibge)
						vect.writeInt(ibge,0);
					else if (typetag == icda)
						vect.writeInt(icda,0);
					else if (typetag == ipri)
						vect.writeInt(ipri,0);
					else if (typetag == idtp)
						vect.writeInt(idtp,0);
					else if (typetag == icmt)
						vect.writeInt(icmt,0);
					else
						vect.writeInt(idat,0);
					if (writeBool)
						vect.write(bytyStringArray2,0,bytyStringArray2.length,0);
					writeBool = true;
					// i moves past the tag, and is points just after its terminator, where the
					// next text span starts.
					i = i + endi - index;
					is = endi + tagEnd.length;
				}
				else
					loop = false;
			}
		}
		catch (Exception e)
		{	}
		// Any exception ends the scan silently; records already written stay, and the file is
		// closed here in every case.
		iRfile.closeRfile(rfile,fileName);
		return html;
	}

	/**
	 * Parses fileName via getElemRefsList into a flat Vector: per record an Integer type, the
	 * compressed path String, and the value String when bit 0x40 is set.
	 */
	public Vector getElemRefs(String fileName)
	{	Vector elemRefs = new Vector();
		try
		{   ListVect vect = getElemRefsList(fileName, new Io().pwd(), 0);
			for (int i = 0; i < vect.size(0); )
			{
				int type = vect.readInt(i++,0);
				elemRefs.addElement(new Integer(type));
				int tnc = type & 0xf0;
				String s = vect.readString(i++,0);
				elemRefs.addElement(s);
				if (tnc == 64)
				{
					s = vect.readString(i++,0);
					elemRefs.addElement(s);
				}
			}
			vect.clear();
		}
		catch (Exception e)
		{	err.addElement("getElemRefs:" + e.toString());
		}
		return elemRefs;
	}

	/**
	 * Second pass: runs getElements into vectTemp, then turns its raw records into structured
	 * records in list 0 of vect. refs is the stack of open element names; each path is refs joined
	 * with '!' and compressed by setLongName against temv. Every setLongName call updates temv, so
	 * the records decode correctly only when read back in the same order with getLongName.
	 */
	public void getElemRefs(String fileName,ListVect vect,ListVect vectTemp,int maxOutputLength)
	{
		err = new Vector();
		byte[][][] temv = initLast();
		try
		{	Vector refs = new Vector();
			boolean html = getElements(fileName,vectTemp,maxOutputLength);
			int size = vectTemp.size(0);
			int noTrunkatedProcessingCounter = 0;
			int i = 0;
			while (i < size)
			{	if (!fast && (noTrunkatedProcessingCounter++ > 8000))
				{	noTrunkatedProcessingCounter = 0;
					Thread.sleep(20L);
				}
				int type = vectTemp.readInt(i++,0);
				byte[] row = vectTemp.read(i++,0);
				// On the last raw record, more than one name still on the stack is logged as
				// unclosed start tags.
				if (size == i && refs.size() > 1)
					err.addElement("error: extra start tags");
				// A processing instruction writes ipri with the path and its target (the first
				// getPairs entry), then one iprd per name/value pair, with path!target!name and
				// the unescaped value.
				if (type == ipri)
				{	Vector av = getPairs(row);
					byte[] tmb = new byte[0];
					if (av.size() > 0)
					{	tmb = iUtil.trim(new Copy().arrayCopy((byte[])av.elementAt(0)));
					}
					byte[] tmb2A = setLongName(refs,temv);
					if (tmb2A.length > 0)
						tmb2A = iAr.append(tmb2A,_EX);
					vect.writeInt(ipri,0);
					byte[] tmb2 = iAr.append(tmb2A,tmb);
					vect.write(tmb2,0,tmb2.length,0);
					try
					{ for (int i1 = 1; i1 < av.size();)
						{	byte[] tmb1 = iUtil.trim(new Copy().arrayCopy((byte[])av.elementAt(i1++)));
							byte[] value = rmEscape(new Copy().arrayCopy((byte[])av.elementAt(i1++)));
							vect.writeInt(iprd,0);
							tmb2 = iAr.append(tmb2A,tmb,_EX,tmb1);
							vect.write(tmb2,0,tmb2.length,0);
							vect.write(value,0,value.length,0);
						}
					}
					catch (Exception e)
					{	}
				}
				// A doctype is split at the first _LB: the part before is written as the idtp
				// name, and any remainder becomes the value of an idtd record.
				if (type == idtp)
				{	int tmp = iAr.indexOf(row,_LB);
					if (tmp < 0)
						tmp = row.length;
					byte[] tmb = iUtil.trim(iAr.subarray(row,0,tmp++));
					byte[] longname = new byte[0];
					if (tmp < row.length)
						longname = iUtil.trim(iAr.subarray(row,tmp,row.length));
					byte[] tmb1 = setLongName(refs,temv);
					vect.writeInt(idtp,0);
					byte[] tmb2 = iAr.append(tmb1,tmb);
					vect.write(tmb2,0,tmb2.length,0);
					if (longname.length > 0)
					{	vect.writeInt(idtd,0);
						tmb2 = iAr.append(tmb1,tmb);
						vect.write(tmb2,0,tmb2.length,0);
						vect.write(longname,0,longname.length,0);
					}
				}
				if (type == itag || type == ibgl || type == ibge)
				{	boolean empty = false;
					// An end tag must equal '/' plus the innermost open name, compared in
					// uppercase for HTML. On a match an iend with the path and a trailing '!' is
					// written and the name popped. On a mismatch an error is logged, and if the
					// tag matches the parent instead, the parent entry is removed from refs while
					// the innermost stays.
					if (row[0] == (byte)'/')
					{	if (refs.size() > 0)
						{	byte[] longname = iAr.append(_FS,new Copy().arrayCopy((byte[])refs.elementAt(refs.size() - 1)));
							byte[] tmb1 = new Copy().arrayCopy(row);
							if (html)
								iAr.textToUpper(tmb1);
							byte[] tmb2 = new Copy().arrayCopy(longname);
							if (html)
								iAr.textToUpper(tmb2);
							if ( !iAr.isEqual(tmb1,tmb2) )
							{	err.addElement("error: tag pairs do not match at index " + i + " " + new String(row) + " " + new String(longname));
								if (refs.size() > 1)
								{	byte[] parentName = iAr.append(_FS,new Copy().arrayCopy((byte[])refs.elementAt(refs.size() - 2)));
									byte[] tmb3 = new Copy().arrayCopy(parentName);
									if (html)
										iAr.textToUpper(tmb3);
									if (iAr.isEqual(tmb1,tmb3))
										refs.removeElementAt(refs.size() - 2);
								}
							}
							else
							{	vect.writeInt(iend,0);
								byte[] tmb4 = iAr.append(setLongName(refs,temv),_EX);
								vect.write(tmb4,0,tmb4.length,0);
								refs.removeElementAt(refs.size() - 1);
							}
				 }
						else
							err.addElement("error: extra end tags");
					}
					else
					{	if (row[row.length - 1] == (byte)'/')
						{	row = iAr.subarray(row,0,row.length - 1);
							empty = true;
						}
						if (type == ibgl || type == ibge)
							empty = true;
						// getPairs yields the tag name first, then alternating attribute names and
						// values. The name is pushed before the record is written so the path
						// includes it.
						Vector av = getPairs(row);
						refs.addElement(iUtil.trim(new Copy().arrayCopy((byte[])av.elementAt(0))));
						vect.writeInt(type,0);
						byte[] tmb1 = setLongName(refs,temv);
						vect.write(tmb1,0,tmb1.length,0);
						try
						{ for (int i1 = 1; i1 < av.size();)
							{	byte[] name = iUtil.trim(new Copy().arrayCopy((byte[])av.elementAt(i1++)));
								byte[] tmb2A = new Copy().arrayCopy((byte[])av.elementAt(i1++));
								int tmpi = trimWhite(tmb2A);
								byte[] tmb2 = new Copy().arrayCopy(tmb2A,0,tmpi);
								vect.writeInt(ianm,0);
								byte[] ref = iAr.append(setLongName(refs,temv),_EX,name);
								vect.write(ref,0,ref.length,0);
								vect.writeInt(iatr,0);
								ref = iAr.append(setLongName(refs,temv),_EX,name);
								vect.write(ref,0,ref.length,0);
								vect.write(tmb2,0,tmb2.length,0);
								vect.writeInt(iend,0);
								ref = iAr.append(setLongName(refs,temv),_EX,name,_EX);
								vect.write(ref,0,ref.length,0);
							}
						}
						catch (Exception e)
						{err.addElement("getElemRefs attrib:" + e.toString());
						}
						// Tags ending in '/' and every listed (ibgl, ibge) tag close at once with
						// iend, ienl or iene and pop their name.
						if (empty)
						{	if (type == ibgl)
								vect.writeInt(ienl,0);
							else if (type == ibge)
								vect.writeInt(iene,0);
							else
								vect.writeInt(iend,0);
							byte[] tmb2 = iAr.append(setLongName(refs,temv),_EX);
							vect.write(tmb2,0,tmb2.length,0);
							refs.removeElementAt(refs.size() - 1);
						} }	}
				// Text is unescaped by rmEscape, while CDATA and comments are copied unchanged;
				// empty text and CDATA are dropped, empty comments kept.
				if (type == idat && row.length > 0)
				{	vect.writeInt(idat,0);
					byte[] tmb2 = setLongName(refs,temv);
					vect.write(tmb2,0,tmb2.length,0);
					byte[] value = rmEscape(row);
					vect.write(value,0,value.length,0);
				}
				if (type == icda && row.length > 0)
				{	vect.writeInt(icda,0);
					byte[] tmb2 = setLongName(refs,temv);
					vect.write(tmb2,0,tmb2.length,0);
					vect.write(row,0,row.length,0);
				}
				if (type == icmt)
				{	vect.writeInt(icmt,0);
					byte[] tmb2 = setLongName(refs,temv);
					vect.write(tmb2,0,tmb2.length,0);
					vect.write(row,0,row.length,0);
				}
			} }	catch (Exception e)
		{err.addElement("getElemRefs byte:" + e.toString());
		}
	}

	/**
	 * Builds the record list for fileName. Both list files go under pwd, or under the file's own
	 * directory when pwd is not a directory; vect is created with 2, and formatb later fills its
	 * list 1. The temporary _tfv list is cleared once parsing ends.
	 */
	public ListVect getElemRefsArray(String fileName,String pwd,int maxOutputLength)
	{
		iUtil.separatePath(fileName);
		String filePath = iUtil.filePath;
		String filename = iUtil.fileName;
		if (!(new File(pwd)).isDirectory())
			pwd = filePath;
		ListVect vect = new ListVect();
		ListVect vectTemp = new ListVect();
		try
		{
			vect.create(pwd + filename,2);
			vectTemp.create(pwd + filename + "_tfv",1);
			getElemRefs(fileName, vect, vectTemp, maxOutputLength);
			}
		catch (Exception e)
		{err.addElement("getElemRefs:" + e.toString());
		}
		vectTemp.clear();
		return vect;
	}

	/**
	 * Same walk as getElemRefs(String) but over the byte records, storing copies of the byte
	 * arrays.
	 */
	public Vector getElemRefsB(String fileName)
	{
		Vector elemRefs = new Vector();
		byte[] tmb;
		try
		{
			ListVect vect = getElemRefsArray(fileName,new Io().pwd(),0);
			for (int i = 0; i < vect.size(0); )
			{	int type = vect.readInt(i++,0);
				elemRefs.addElement(new Integer(type));
				int tnc = type & 0xf0;
				tmb = vect.read(i++,0);
				elemRefs.addElement(new Copy().arrayCopy(tmb));
				if (tnc == 64)
				{	tmb = vect.read(i++,0);
					elemRefs.addElement(new Copy().arrayCopy(tmb));
				}
			}
			vect.clear();
		}
		catch (Exception e)
		{	err.addElement("getElemRefs:" + e.toString());
		}
		return elemRefs;
	}

	/**
	 * Copies each byte record of getElemRefsArray into a new _str list as Strings built with the
	 * platform charset, then clears the byte list.
	 */
	public ListVect getElemRefsList(String fileName,String pwd,int maxOutputLength)
{
		ListVect vector = getElemRefsArray(fileName,pwd,maxOutputLength);
		iUtil.separatePath(fileName);
		String s1s = iUtil.filePath;
		String fileNameWithOutPath = iUtil.fileName;
		if (!(new File(pwd)).isDirectory())
			pwd = s1s;

		ListVect vectString = new ListVect();
		vectString.create(pwd + fileNameWithOutPath + "_str",2);
		for (int i = 0; i < vector.size(0); )
		{	int tagType = vector.readInt(i++,0);
			vectString.writeInt(tagType,0);
			byte[] tmb = vector.read(i++,0);

			vectString.write(new String(tmb),0);
			int typ = tagType & 0xf;

			if ((tagType & 0x40) > 0)
			{
				tmb = vector.read(i++,0);
				vectString.write(new String(tmb),0);
			}
		}
		vector.clear();
		return vectString;
	}

	public Vector getErr()
	{	return err;
	}

	/**
	 * Expands a compressed path against last[0], the previous path's components: leading empty
	 * components are filled from the same positions until the first non-empty one, and last[0]
	 * becomes the result. E.g. last {html,body,p} and "!body!div" give "html!body!div". A trailing
	 * '!' is kept and its empty component stays empty in last. Empty input returns "" and leaves
	 * last[0] as one empty string; exceptions are swallowed.
	 */
	public String getLongName(String value,String[][] last)
	{
		String longName = "";
		String[] bar = {""};
		if (value.length() > 0)
		{	try
			{
				boolean skip = false;
				if (value.charAt(value.length() - 1) == '!')
					skip = true;
				bar = iUtil.stringToArray(value,'!',0,true);
				if (bar[0].length() < 1)
					bar[0] = last[0][0];
				longName = bar[0];
				boolean fill = true;
				for (int i = 1; i < bar.length; i++)
				{	if (skip && i == bar.length - 1)
						longName += "!";
					else
					{	if (fill && bar[i].length() < 1 && last[0].length > i)
							bar[i] = last[0][i];
						else
							fill = false;
						longName += "!" + bar[i];
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		last[0] = new Copy().arrayCopy(bar);
		return longName;
	}

	/**
	 * Byte form of getLongName, splitting on '!' with arrayToArrays; on empty input last[0]
	 * becomes an empty array.
	 */
	public byte[] getLongName(byte[] bytes,byte[][][] last)
	{
		byte[] b = new byte[0];
		byte[][] barb = new byte[0][];
		if (bytes.length > 0)
		{	try
			{
				boolean skip = false;
				if (bytes[bytes.length - 1] == (byte)'!')
					skip = true;
				barb = iAr.arrayToArrays(bytes,(byte)'!',0,true);
				if (barb[0].length < 1)
					barb[0] = new Copy().arrayCopy(last[0][0]);
				b = new Copy().arrayCopy(barb[0]);
				boolean fill = true;
				for (int i = 1; i < barb.length; i++)
				{	if (skip && i == barb.length - 1)
						b = iAr.append(b,_EX);
					else
					{	if (fill && barb[i].length < 1 && last[0].length > i)
							barb[i] = new Copy().arrayCopy(last[0][i]);
						else
							fill = false;
						b = iAr.append(b,_EX,barb[i]);
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		last[0] = new Copy().arrayCopy(barb);
		return new Copy().arrayCopy(b);
	}

	/**
	 * Splits a tag body into its name, then alternating attribute names and values. First it cuts
	 * at each '=' outside quotes, then splits each piece at its last space or after its last
	 * quote. E.g. a x="1" y='2' is cut into 'a x', '"1" y', "'2'" and gives 'a', ' x', '1', ' y',
	 * '2'; callers trim the names.
	 */
	public Vector getPairs(String value)
	{
		Vector sval = new Vector();
		int tmpi = 0;
		boolean eq = false;
		boolean nameProcess = true;
		char character = '\"';
		int length = value.length();
		for (int i = 0; i < length; i++)
		{
			if (nameProcess)
			{	if (value.charAt(i) != ' ')
				{	nameProcess = false;
					if (value.charAt(i) == '"')
					{	eq = true;
						character = '"';
					}
					if (value.charAt(i) == '\'')
					{	eq = true;
						character = '\'';
					}
				}
			}
			else if (eq)
			{	if (value.charAt(i) == character)
					eq = false;
			}
			else if (value.charAt(i) == '=')
			{	nameProcess = true;
				sval.addElement(rmEscape(value.substring(tmpi,i)));
				tmpi = i + 1;
			}
			// The final piece is added at the last character, and is empty when the string ends in
			// '='.
			if (i + 1 == length)
			{	String s = "";
				if (tmpi <= i)
					s = value.substring(tmpi,i + 1);
				sval.addElement(rmEscape(s));
			}
		}
		String s0;
		String[] bar = new String[sval.size()];
		for (int i = 0; i < sval.size(); i++)
			bar[i] = (String) sval.elementAt(i);
		Vector foar = new Vector();
		// Without any '=' the whole string is the single entry.
		if (bar.length < 2)
		{	foar.addElement(value);
			return foar;
		}
		try
		{	for (int i = 0; i < bar.length; i++)
			{	bar[i] = bar[i].trim();
				int ini = bar[i].lastIndexOf(" ");
				int ini1 = bar[i].lastIndexOf("\"");
				int ini2 = bar[i].lastIndexOf("'");
				// Each piece holds the previous value and the next name: the split point is the
				// last space, or just after a quote if that comes later, e.g. '"a b" y' splits
				// into '"a b"' and ' y'. The last piece is all value.
				if (ini1 > ini)
					ini = ini1 + 1;
				if (ini2 > ini)
					ini = ini2 + 1;
				if (ini < 0 || i + 1 == bar.length)
					ini = bar[i].length();
				s0 = iUtil.stripChar(bar[i].substring(0,ini).trim(),'"');
				foar.addElement(iUtil.stripChar(s0,'\''));
				if (i < bar.length - 1)
				{	foar.addElement(rmEscape(bar[i].substring(ini,bar[i].length())));
				}
			}
		}
		catch (Exception e)
		{
			err.addElement("getPairs:" + e.toString());
		}
		return foar;
	}

	/**
	 * Byte form of getPairs; names and values are stripped with _QTS in place of the two quote
	 * characters.
	 */
	public Vector getPairs(byte[] value)
	{
		Vector sval = new Vector();
		int tmpi = 0;
		boolean eq = false;
		boolean nameProcess = true;
		byte character = (byte)'\"';
		int length = value.length;
		for (int i = 0; i < length; i++)
		{
			if (nameProcess)
			{	if (value[i] != (byte)' ')
				{	nameProcess = false;
					if (value[i] == (byte)'"')
					{	eq = true;
						character = (byte)'"';
					}
					if (value[i] == (byte)'\'')
					{	eq = true;
						character = (byte)'\'';
					}
				}
			}
			else if (eq)
			{	if (value[i] == character)
					eq = false;
			}
			else if (value[i] == (byte)'=')
			{	nameProcess = true;
				byte[] s1b = rmEscape(iAr.subarray(value,tmpi,i));
				sval.addElement(new Copy().arrayCopy(s1b));
				tmpi = i + 1;
			}
			if (i + 1 == length)
			{	byte[] s1b = new byte[0];
				if (tmpi <= i)
					s1b = iAr.subarray(value,tmpi,i + 1);
				s1b = rmEscape(s1b);
				sval.addElement(new Copy().arrayCopy(s1b));
			}
		}
		byte[][] bar = new byte[sval.size()][];
		for (int i = 0; i < sval.size(); i++)
			bar[i] = new Copy().arrayCopy((byte[])sval.elementAt(i));
		Vector foar = new Vector();
		if (bar.length < 2)
		{	foar.addElement(new Copy().arrayCopy(value));
			return foar;
		}
		try
		{
			for (int i = 0; i < bar.length; i++)
			{	bar[i] = iUtil.trim(bar[i]);
				int ini = iAr.lastIndexOf(bar[i],_SP);
				int ini1 = iAr.lastIndexOf(bar[i],_QT);
				int ini2 = iAr.lastIndexOf(bar[i],_AP);
				if (ini1 > ini)
					ini = ini1 + 1;
				if (ini2 > ini)
					ini = ini2 + 1;
				if (ini < 0 || i + 1 == bar.length) {
					ini = bar[i].length;
				}
				byte[] tnb = iUtil.trim(iAr.subarray(bar[i],0,ini));
				tnb = iUtil.stripByte(tnb,_QTS);
				foar.addElement(new Copy().arrayCopy(tnb));
				if (i < bar.length - 1)
				{	byte[] tmb = rmEscape(iAr.subarray(bar[i],ini,bar[i].length));
					foar.addElement(new Copy().arrayCopy(tmb));
				} }	}
		catch (Exception e)
		{
		err.addElement("getPairs:" + e.toString());
		}
		return foar;
	}

	/**
	 * Re-encodes bytes by walking them with decodeUtf8: raw bytes are copied, and each valid
	 * multibyte sequence becomes the three bytes of utf, its hex code point digits and _SC, e.g.
	 * C3 A9 becomes utf, "E9", _SC. Empty input returns an empty array.
	 */
	public byte[] getUtf(byte[] bytes)
	{	byte[] tmp;
		byte[] tmb = new Copy().arrayCopy(bytes);
		if (tmb.length > 0)
		{	ByteArrayOutputStream me = new ByteArrayOutputStream();
			me.reset();
			int[] buf = new int[1];
			do
			{	tmp = decodeUtf8(tmb,buf);
				if (tmp.length == 1)
				{
					me.write(tmp,0,1);
				}
				else
				{	me.write(utf,0,3);
					me.write(tmp,0,tmp.length);
					me.write(_SC,0,1);
				}
			} while ( buf[0] < tmb.length);
			tmb = me.toByteArray();
			try
			{ me.close();
			}
			catch (Exception e3)
			{ }
		}
		return new Copy().arrayCopy(tmb);
	}

	/**
	 * Exports each HTML table body in the records to a CSV file. Data whose path ends A!H1!EM sets
	 * the title, a TABLE!TBODY start begins collecting, each TR end writes the collected cells as
	 * one CSV line, and the TBODY end saves the lines to <s>_<title>.csv and starts a fresh
	 * buffer. Paths are matched by msg.compareBaseEnd with the component count given.
	 */
	public void htmlToCsv(ListVect vect, String s)
	{
		FileVect csv = new FileVect();
		csv.open(s + "_html_to_csv",1);

		int type;
		boolean atData = false;
		boolean dataElem = false;
		XmlMsgB msg = new XmlMsgB();
		String title = "";
		Vector label = new Vector();
		while ((type = readElem(vect,msg)) > -1)
		{
			if (!atData)
			{
				if (type == 4 && msg.compareBaseEnd(this,3,"A!H1!EM".getBytes()))
				{
					title = new String(msg.getVal());
				}
				if (type == 2 && msg.compareBaseEnd(this,2,"TABLE!TBODY".getBytes()))
				{
					atData = true;
					label = new Vector();
				}
			}
			if (atData)
			{
				if (type == 10 && msg.compareBaseEnd(this,3,"TABLE!TBODY!".getBytes()))
				{
					// Spaces, quotes, parentheses and dots in the title become '_' in the file
					// name; the title stays until another heading replaces it.
					String fileTitle = title.replace(' ','_').replace('"','_').replace('(','_').replace(')','_').replace('.','_');
					new Io().writeFileVectBytes(s + "_" + fileTitle + ".csv",csv,0);
					csv.clear();
					csv.open(s + "_html_to_csv",1);
					atData = false;
				}
				if (type == 10 && msg.compareBaseEnd(this,3,"TBODY!TR!".getBytes()))
				{
					String[] stringArray = new String[label.size()];
					for (int i = 0; i < label.size(); i++)
						stringArray[i] = (String)label.elementAt(i);
					csv.write(iUtil.setCsv(stringArray) + "\r\n",0);
					label = new Vector();
					dataElem = false;
				}
				// A TD that ended without text still adds an empty cell so later columns keep
				// their place; a TD with several text records adds several cells.
				if (type == 10 && msg.compareBaseEnd(this,3,"TR!TD!".getBytes()))
				{
					if (!dataElem)
						label.addElement("");
					dataElem = false;
				}
				if (type == 4)
				{
					dataElem = true;
					label.addElement(new String(msg.getVal()));
				}
			} }
		csv.clear();
	}

	/**
	 * One-element outer array so getLongName and setLongName can replace last[0] and the caller
	 * sees the new components.
	 */
	public byte[][][] initLast()
	{	byte[][][] arrays = new byte[1][][]; // message tag name breakdown
		arrays[0] = new byte[0][];
		return arrays;
	}

	/**
	 * Three spaces per level below the first, e.g. pad(3) gives six spaces; pad(1) or less gives
	 * "".
	 */
	public String pad(int i)
	{	i--;
		int tmp = i * 3;
		String s = "";
		for (int i1 = 0; i1 < tmp; i1++)
			s += " ";
		return s;
	}

	public byte[] padb(int i)
	{	i--;
		int tmp = i * 3;
		byte[] bf = new byte[0];
		for (int j = 0; j < tmp; j++)
		{
			bf = iAr.append(bf,_SP);
		}
		return new Copy().arrayCopy(bf);
	}

	/**
	 * Reads the record at msg.getCnt(), expands its name with getLongName against msg.last, stores
	 * tag, value (null when bit 0x40 is clear) and full type, and moves the counter past the
	 * record. Returns the low-nibble kind, or -1 at the end or on an exception. Reading must start
	 * at the first record and go in order, since each name is decoded against the one before.
	 */
	public int readElem(ListVect vect,XmlMsg msg)
	{	int type = -1;
		try
		{	int index = msg.getCnt();
			if (index < vect.size(0))
			{	int type1 = vect.readInt(index++,0);
				msg.setTag(getLongName(vect.readString(index,0),msg.last));
				String s = null;
				if ( (type1 & 0x40) > 0)
				{	s = vect.readString(++index,0);
				}
				msg.setVal(s);
				msg.setTyp(type1);
				index++;
				msg.setCnt(index);
				type = type1 & 0xf;
			}
		}
		catch (Exception e)
		{	tX.text("Xml.readElem " + e.toString(),true,null);
		}
		return type;
	}

	/**
	 * Byte form; a record without a value gets an empty array in place of null.
	 */
	public int readElem(ListVect vect,XmlMsgB msg)
	{	int type = -1;
		try
		{	int index = msg.getCnt();
			if (index < vect.size(0))
			{	int type1 = vect.readInt(index++,0);
				msg.setTag(getLongName(vect.read(index,0),msg.last));
				if ( (type1 & 0x40) > 0)
				{	index++;
					byte[] tmb = vect.read(index,0);
					msg.setVal(new Copy().arrayCopy(tmb));
				}
				else
					msg.setVal(new byte[0]);
				msg.setTyp(type1);
				index++;
				msg.setCnt(index);
				type = type1 & 0xf;
			}
		}
		catch (Exception e)
		{	tX.text("Xml.readElem " + e.toString(),true,null);
		}
		return type;
	}

	/**
	 * Same reading over a flat Vector such as getElemRefs returns, whose entries are an Integer, a
	 * path String and an optional value String.
	 */
	public int readElem(Vector vector,XmlMsg xmlmsg)
	{	int type = -1;
		try
		{	int index = xmlmsg.getCnt();
			if (index < vector.size())
			{	int type1 = ((Integer)vector.elementAt(index++)).intValue();
				xmlmsg.setTag(getLongName((String)vector.elementAt(index),xmlmsg.last));
				String s = null;
				if ( (type1 & 0x40) > 0)
				{	s = (String)vector.elementAt(++index);
				}
				xmlmsg.setVal(s);
				xmlmsg.setTyp(type1);
				index++;
				xmlmsg.setCnt(index);
				type = type1 & 0xf;
			}
		}
		catch (Exception e)
		{	tX.text("Xml.readElem " + e.toString(),true,null);
		}
		return type;
	}

	/**
	 * Same reading over the flat byte Vector from getElemRefsB, storing copies of the arrays.
	 */
	public int readElem(Vector vector,XmlMsgB xmlmsg)
	{	int type = -1;
		try
		{	int index = xmlmsg.getCnt();
			if (index < vector.size())
			{	int type1 = ((Integer)vector.elementAt(index++)).intValue();
				byte[] tmb = new Copy().arrayCopy((byte[])vector.elementAt(index));
				xmlmsg.setTag(getLongName(tmb,xmlmsg.last));
				if ( (type1 & 0x40) > 0)
				{	index++;
					tmb = (byte[])vector.elementAt(index);
					xmlmsg.setVal(new Copy().arrayCopy(tmb));
				}
				else
					xmlmsg.setVal(new byte[0]);
				xmlmsg.setTyp(type1);
				index++;
				xmlmsg.setCnt(index);
				type = type1 & 0xf;
			}
		}
		catch (Exception e)
		{	tX.text("Xml.readElem " + e.toString(),true,null);
		}
		return type;
	}

	/**
	 * Replaces entities with characters, &amp; last so "&amp;lt;" becomes "&lt;" rather than "<";
	 * &copy; becomes the marker "_Copyright_" and &nbsp; a space. Errors are logged and the
	 * partial result returned.
	 */
	public String rmEscape(String s)
	{
		String tmps = s;
		try
		{
			tmps = subEscape(tmps,"&lt;","<");
			tmps = subEscape(tmps,"&gt;",">");
			tmps = subEscape(tmps,"&quot;","\"");
			tmps = subEscape(tmps,"&apos;","'");
			tmps = subEscape(tmps,"&copy;","_Copyright_");
			tmps = subEscape(tmps,"&nbsp;"," ");
			tmps = subEscape(tmps,"&amp;","&");
		}
		catch (Exception e)
		{	err.addElement("rmEscape:" + e.toString());
		}
		return tmps;
	}

	/**
	 * Byte form working through the paired XmlType entity arrays, starting with _EAN.
	 */
	public byte[] rmEscape(byte[] bytes)
	{
		byte[] tmls = new Copy().arrayCopy(bytes);
		try
		{
			tmls = subEscape(tmls,_EAN,_AN);
			tmls = subEscape(tmls,_ELT,_LT);
			tmls = subEscape(tmls,_EGT,_GT);
			tmls = subEscape(tmls,_EQT,_QT);
			tmls = subEscape(tmls,_EAP,_AP);
			tmls = subEscape(tmls,_ECOPY,_COPY);
			tmls = subEscape(tmls,_ENBSP,_SP);
		}
		catch (Exception e)
		{	err.addElement("rmEscape:" + e.toString());
		}
		return new Copy().arrayCopy(tmls);
	}

	/**
	 * Escapes '&' first so the '&' of entities inserted by later steps is not escaped again, e.g.
	 * "a<b" becomes "a&lt;b", not "a&amp;lt;b"; the marker "_Copyright_" turns back into &copy;.
	 */
	public String setEscape(String s)
	{	String tmps = s;
		try
		{
			tmps = subEscape(tmps,"&","&amp;");
			tmps = subEscape(tmps,"<","&lt;");
			tmps = subEscape(tmps,">","&gt;");
			tmps = subEscape(tmps,"\"","&quot;");
			tmps = subEscape(tmps,"'","&apos;");
			tmps = subEscape(tmps,"_Copyright_","&copy;");
		}
		catch (Exception e)
		{	err.addElement("rmEscape:" + e.toString());
		}
		return tmps;
	}

	public byte[] setEscape(byte[] bytes)
	{
		byte[] tmls = new Copy().arrayCopy(bytes);
		try
		{
			tmls = subEscape(tmls,_AN,_EAN);
			tmls = subEscape(tmls,_LT,_ELT);
			tmls = subEscape(tmls,_GT,_EGT);
			tmls = subEscape(tmls,_QT,_EQT);
			tmls = subEscape(tmls,_AP,_EAP);
			tmls = subEscape(tmls,_COPY,_ECOPY);
		}
		catch (Exception e)
		{	err.addElement("rmEscape:" + e.toString());
		}
		return new Copy().arrayCopy(tmls);
	}
	public void setFast(boolean fast)
	{	this.fast = fast;
	}

	/**
	 * Joins the stack names with '!' but leaves a name blank when it equals the previous path's
	 * name at the same index below the previous length minus 2, then stores the names as the new
	 * previous path. E.g. previous {html,body,p} and stack {html,body,div} allow blanking only
	 * index 0, giving "!body!div", which getLongName expands back.
	 */
	public String setLongName(Vector vector,String[][] last)
	{	String longName = "";
		int tmp;
		tmp = last[0].length;
		String[][] names = new String[1][vector.size()];
		for (int i = 0; i < vector.size(); i++)
		{	names[0][i] = (String)vector.elementAt(i);
			if ( (i < tmp - 2) && (names[0][i].equals(last[0][i])) )
				longName += (i == 0) ? "" : "!";
			else
				longName += ( (i == 0) ? "" : "!" ) + names[0][i];
		}
		last[0] = new Copy().arrayCopy(names[0]);
		return longName;
	}

    public byte[] setLongName(Vector vector,byte[][][] last)
	{	byte[] b = new byte[0];
		int tmp;
		tmp = last[0].length;
		byte[][][] names = new byte[1][vector.size()][];
		for (int i = 0; i < vector.size(); i++)
		{	names[0][i] = new Copy().arrayCopy((byte[])vector.elementAt(i));
			if ( (i < tmp - 2) && (iAr.isEqual(names[0][i],last[0][i])) )
			{	if (i != 0)
					b = iAr.append(b,_EX);
			}
			else
			{
				if (i == 0)
					b = iAr.append(b,names[0][i]);
                else
					b = iAr.append(b,_EX,names[0][i]);
			}
		}
		last[0] = new Copy().arrayCopy(names[0]);
		return new Copy().arrayCopy(b);
	}

	/**
	 * Replaces every occurrence of fnd with rep. The search resumes just after the inserted rep,
	 * so a rep containing fnd is not matched again: "&" to "&amp;" in "a&b" restarts at index 6 of
	 * "a&amp;b" and stops.
	 */
	public String subEscape(String s,String fnd,String rep)
	{	String s7 = s;
		try
		{	int lenfnd = fnd.length();
			int index = -1;
			int tmpi = 0;
			while ( (index = s7.indexOf(fnd,tmpi)) > -1)
			{	String tmps = "";
				if (index > 0)
					tmps = s7.substring(0,index);
				tmps += rep;
				tmpi = tmps.length();
				if ( (index + lenfnd) < s7.length() )
					tmps += s7.substring(index + lenfnd,s7.length());
				s7 = tmps;
			}
		}
		catch (Exception e)
		{	err.addElement("subEscape:" + e.toString());
		}
		return s7;
	}

	public byte[] subEscape(byte[] bytes,byte[] fnd,byte[] rep)
	{	byte[] s7 = new Copy().arrayCopy(bytes);
		try
		{	int lenfnd = fnd.length;
			int index = -1;
			int tmpi = 0;
			while ( (index = iAr.indexOf(s7,fnd,tmpi)) > -1)
			{	byte[] tmps = new byte[0];
				if (index > 0)
					tmps = iAr.subarray(s7,0,index);
				tmps = iAr.append(tmps,rep);
				tmpi = tmps.length;
				if ( (index + lenfnd) < s7.length )
					tmps = iAr.append(tmps,iAr.subarray(s7,index + lenfnd,s7.length));
				s7 = tmps;
			}
		}
		catch (Exception e)
		{	err.addElement("subEscape:" + e.toString());
		}
		return new Copy().arrayCopy(s7);
	}

	/**
	 * Collapses in place each run of space, tab, CR or LF into one space, drops leading whitespace
	 * and trailing spaces, and returns the new length; bytes past it are leftovers. E.g. two
	 * spaces, 'a', a space, a tab, a newline, 'b' and two spaces give "a b" and return 3.
	 */
	public int trimWhite(byte[] bytes)
	{	int x = (int)' ';
		int y = (int)'\t';
		int m = (int)'\r';
		int n = (int)'\n';
		int loc = 0;
		int tmai = -1;
		for (int i = 0; i < bytes.length; i++)
		{	if (bytes[i] == x || bytes[i] == y || bytes[i] == m || bytes[i] == n)
			{	if ( (tmai < loc) && (loc > 0) )
					bytes[loc++] = (byte)x;
				tmai = loc;
			}
			else
			{	if (loc < i)
					bytes[loc] = bytes[i];
				loc++;
			}
		}
		boolean trim = true;
		while (trim && loc > 0)
		{	if (bytes[loc - 1] == x)
				loc--;
			else
				trim = false;
		}
		return loc;
	}
}

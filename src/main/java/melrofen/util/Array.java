/*
 * Byte-array helpers that treat byte[] as ASCII text: concatenation, splitting on a separator with
 * optional quoting, CSV encoding and decoding, search and comparison, filtering, padding,
 * trimming, byte replacement and case conversion. The overloads funnel into a few workers.
 * Fixed-arity append calls the six-argument forms, getCsv and setWords call arrayToArrays, and
 * setCsv calls setQuote for each field. Most methods pass their result through new
 * Copy().arrayCopy before returning it. textToLower, textToUpper and replace(byte[][], ...)
 * instead change the caller's arrays in place. An instance holds no state apart from the Txt used
 * for error reporting.
 */
package melrofen.util;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * byte[] array functions
 */
public class Array implements Ascii {

	/**
	 * Used only by trim(byte[]) to report a caught exception.
	 */
	Txt tX = new Txt();
	public Array() {}

	public byte[] append(byte[] r1, byte en, byte chn) {
		// Wraps each single byte in a one-element array so the six-way concatenation can handle
		// them.
		return append(r1, new byte[] { en }, new byte[] {chn}, null, null, null);
	 }

	public byte[] append(byte[] r1, byte[] r2) {
		return append(r1, r2, null, null, null, null);
	 }

	public byte[] append(byte[] r1, byte[] r2, byte[] r3) {
		return append(r1, r2, r3, null, null, null);
	 }

	public byte[] append(byte[] r1, byte[] r2, byte[] r3, byte[] r4) {
		return append(r1, r2, r3, r4, null, null);
	 }

	public byte[] append(byte[] r1, byte[] r2, byte[] r3, byte[] r4, byte[] r5) {
		return append(r1, r2, r3, r4, r5, null);
	 }

	/**
	 * Concatenates the non-null arguments in order, skipping nulls rather than failing. If all six
	 * are null the result is an empty array. For example, "ab", null and "c" give "abc".
	 */
	public byte[] append(byte[] r1, byte[] r2, byte[] r3, byte[] r4, byte[] r5, byte[] r6) {
		// count non null
		int size = 0;
		if (r1 != null)
			size++;
		if (r2 != null)
			size++;
		if (r3 != null)
			size++;
		if (r4 != null)
			size++;
		if (r5 != null)
			size++;
		if (r6 != null)
			size++;
		if (size == 0)
			return new byte[0];
		byte[][] ret = new byte[size][];
		int idx = 0;
		if (r1 != null)
			ret[idx++] = new Copy().arrayCopy(r1);
		if (r2 != null)
			ret[idx++] = new Copy().arrayCopy(r2);
		if (r3 != null)
			ret[idx++] = new Copy().arrayCopy(r3);
		if (r4 != null)
			ret[idx++] = new Copy().arrayCopy(r4);
		if (r5 != null)
			ret[idx++] = new Copy().arrayCopy(r5);
		if (r6 != null)
			ret[idx++] = new Copy().arrayCopy(r6);
		return append(ret);
	}

	/**
	 * Takes two passes: it first sums the row lengths to size the result exactly, then copies the
	 * rows' bytes end to end.
	 */
	public byte[] append(byte[][] a) {
		byte[][] ar = new Copy().arrayCopy(a);
		byte[] res = new byte[0];
		// determine final size
		int s = 0;
		for (int i = 0; i < ar.length; i++)
			s += ar[i].length;
		byte[] ret = new byte[s];
		s = 0;
		for (int i = 0; i < ar.length; i++)
			for (int j = 0; j < ar[i].length; j++)
				ret[s++] = ar[i][j];
		res = new Copy().arrayCopy(ret);
		return res;
	}

	public byte[][] append(byte[][] b1, byte[][] b2) {
		return append(b1, b2, (byte[][]) null,
			(byte[][]) null, (byte[][]) null, (byte[][]) null);
	 }

	public byte[][] append(byte[][] b1, byte[][] b2, byte[][] b3) {
		return append(b1, b2, b3, (byte[][]) null,
			(byte[][]) null, (byte[][]) null);
	 }

	public byte[][] append(byte[][] b1, byte[][] b2, byte[][] b3, byte[][] b4) {
		return append(b1, b2, b3, b4, (byte[][]) null, (byte[][]) null);
	 }

	public byte[][] append(byte[][] b1, byte[][] b2, byte[][] b3, byte[][] b4, byte[][] b5) {
		return append(b1, b2, b3, b4, b5, (byte[][]) null);
	 }

	/**
	 * Joins the rows of the non-null arrays into one array of rows, keeping their order; the bytes
	 * inside each row are not concatenated. For example, two rows plus one row give three rows. If
	 * the arrays hold no rows at all, the result is an empty array of rows.
	 */
	public byte[][] append(byte[][] b1, byte[][] b2,
			byte[][] b3, byte[][] b4, byte[][] b5, byte[][] b6) {
		// count rows of non null arrays
		int size = 0;
		if (b1 != null)
			size += b1.length;
		if (b2 != null)
			size += b2.length;
		if (b3 != null)
			size += b3.length;
		if (b4 != null)
			size += b4.length;
		if (b5 != null)
			size += b5.length;
		if (b6 != null)
			size += b6.length;
		if (size == 0)
			return new byte[0][];
		byte[][] ret = new byte[size][];
		int idx = 0;
		if (b1 != null)
			for (int i = 0; i < b1.length; i++)
				ret[idx++] = new Copy().arrayCopy(b1[i]);
		if (b2 != null)
			for (int i = 0; i < b2.length; i++)
				ret[idx++] = new Copy().arrayCopy(b2[i]);
		if (b3 != null)
			for (int i = 0; i < b3.length; i++)
				ret[idx++] = new Copy().arrayCopy(b3[i]);
		if (b4 != null)
			for (int i = 0; i < b4.length; i++)
				ret[idx++] = new Copy().arrayCopy(b4[i]);
		if (b5 != null)
			for (int i = 0; i < b5.length; i++)
				ret[idx++] = new Copy().arrayCopy(b5[i]);
		if (b6 != null)
			for (int i = 0; i < b6.length; i++)
				ret[idx++] = new Copy().arrayCopy(b6[i]);
		return new Copy().arrayCopy(ret);
	}

	/**
	 * Joins the rows with the byte bc placed between them but not at the ends, so {"a","b"} with
	 * '-' gives "a-b". A single row is returned without any separator.
	 */
	public byte[] appnd(byte[][] a, byte bc) {
		byte[][] ar = new Copy().arrayCopy(a);
		byte[] res = new byte[0];
		byte[] c = new byte[] { bc };
		try {
			if (ar.length > 0)
				res = append(res, ar[0]);
			for (int i = 1; i < ar.length; i++)
				res = append(res, c, ar[i]);
		} catch (Exception e) {}
		return new Copy().arrayCopy(res);
	}

	/**
	 * Splits on separator c1, treating c2 as a quote that can wrap a field, so a quoted field may
	 * contain c1. Inside a quoted field, two c2 bytes in a row stand for one c2. The result is
	 * padded with empty rows up to arraySize and never truncated. When c1 equals c2, quoting is
	 * impossible, so the plain splitter is used.
	 */
	public byte[][] arrayToArrays(byte[] ar, byte c1, byte c2, int arraySize, boolean nulls) {
		// c2 may replace c1 in results, c1 must be parsed out
		// qch1 allows for 2 character QUOTE characters in data
		if (ar == null)
			ar = new byte[0];
		if (c1 == c2)
			return arrayToArrays(ar, c1, arraySize, nulls);
		// inQuotes is true while a field is being read, whether or not that field is quoted.
		// waitForDelim is true only inside a field that opened with c2.
		boolean inQuotes = false;
		boolean waitForDelim = false;
		byte[][] ret = new byte[0][];
		boolean advance = false;
		// qch1Cnt toggles on each c2 inside a quoted field. It is 1 after an odd number of c2
		// bytes and 2 after an even number, so a c1 only ends the field when the quotes are
		// balanced.
		int qch1Cnt = 2; // 1 or 2
		int last = 0; // last break
		int dyno = 0;
		// dynamic length array
		Vector<byte[]> v = new Vector<byte[]>();
		int length = ar.length;
		byte[] a = new Copy().arrayCopy(ar, 0, length);
		for (int idx = 0; idx < length; idx++) {
			if (!inQuotes) {
				inQuotes = true;
				// A field that starts with c2 is quoted. The opening quote counts as one, so a c1
				// found before the next c2 stays part of the data.
				if (a[idx] == c2) {
					waitForDelim = true;
					qch1Cnt = 1;
				} else
					if (a[idx] == c1) {
						waitForDelim = false;
						if (nulls)
							v.addElement(new byte[0]);
						last = idx + 1;
					}
				// if last char, exit without a eol
				if (idx + 1 == length)
					if (a[idx] == c1) {
						if (nulls)
							v.addElement(new byte[0]);
					} else
						v.addElement(new Copy().arrayCopy(a, idx, 1));
			} else {
				// check for 2nd quote in line
				if (a[idx] == c2 && waitForDelim)
					if (qch1Cnt == 2)
						qch1Cnt = 1;
					else
						qch1Cnt = 2;
				// A quoted field ends at a c1 or at the end of input, and only if its quotes
				// balance. Tracing "x,y",z: the comma at index 2 arrives with the count at 1 and
				// is kept, and the quote at 4 sets the count to 2. The comma at 5 then closes the
				// field.
				if ((a[idx] == c1 && waitForDelim)
					|| idx + 1 == length && waitForDelim) {
					// end of quote
					if (qch1Cnt == 2) {
						waitForDelim = false;
						inQuotes = false;
						byte[] tmp = new byte[idx - last];
						boolean second = false;
						int xx = 0;
						int end = 0;
						if (a[idx] == c1)
							end = 1;
						// k starts at 1 to skip the opening quote. Subtracting end also drops the
						// closing quote when the field stopped at c1. In a pair of c2 bytes, only
						// the second one is copied, so "a""b" yields a"b.
						for (int k = 1; k < idx - last - end; k++)
							// move from a to tmp, dropping single quote characters
							// the qch1 on this column may be single and appear anywhere :(
							if (a[last + k] == c2)
								if (second) {
									tmp[xx++] = a[last + k];
									second = false;
								} else
									second = true;
							else
								tmp[xx++] = a[last + k];
						// tmp column is complete - add it
						v.addElement(new Copy().arrayCopy(tmp, 0, xx));
						last = idx + 1;
						if (idx + 1 == length)
							if (a[idx] == c1 && nulls)
								v.addElement(new byte[0]);
					}
				} else
					if (a[idx] == c1) {
						// column is complete - copy same to v
						v.addElement(new Copy().arrayCopy(a, last, idx - last));
						last = idx + 1;
						inQuotes = false;
						waitForDelim = false;
						if (idx + 1 == length)
							if (a[idx] == c1 && nulls)
								v.addElement(new byte[0]);
					} else
						if (idx + 1 == length)
							v.addElement(new Copy().arrayCopy(a, last, (idx - last) + 1));
			}
		}
		dyno = v.size();
		if (arraySize > dyno)
			ret = new byte[arraySize][];
		else
			ret = new byte[dyno][];
		for (int i = 0; i < dyno; i++)
			ret[i] = new Copy().arrayCopy((byte[]) v.elementAt(i));
		for (int i = dyno; i < arraySize; i++)
			ret[i] = new byte[0];
		ret = new Copy().arrayCopy(ret);
		return ret;
	}

	/**
	 * Splits on c with no quoting. When nulls is true, an empty field, a leading separator or a
	 * trailing separator each give an empty row. When nulls is false, those cases are dropped. For
	 * example, "a,," with nulls true gives {"a","",""}, and "a  b" split on space with nulls false
	 * gives {"a","b"}.
	 */
	public byte[][] arrayToArrays(byte[] ar, byte c, int arraySize, boolean nulls) {
		// split on c, pad result to arraySize with empty arrays
		if (ar == null)
			ar = new byte[0];
		boolean inQuotes = false;
		byte[][] ret = new byte[0][];
		int last = 0; // last break
		int dyno = 0;
		// dynamic length array
		Vector<byte[]> v = new Vector<byte[]>();
		int length = ar.length;
		byte[] a = new Copy().arrayCopy(ar, 0, length);
		for (int idx = 0; idx < length; idx++) {
			if (!inQuotes) {
				inQuotes = true;
				// A separator at the start of a field closes an empty field immediately, and the
				// index is reset so the next byte starts a new field.
				if (a[idx] == c) {
					inQuotes = false;
					if (nulls)
						v.addElement(new byte[0]);
					last = idx + 1;
				}
				// if this is the last char, exit without a eol
				if (idx + 1 == length)
					if (a[idx] == c) {
						if (nulls)
							v.addElement(new byte[0]);
					} else
						v.addElement(new Copy().arrayCopy(a, idx, 1));
			} else
				if (a[idx] == c) {
					// column is complete - copy same to v
					v.addElement(new Copy().arrayCopy(a, last, idx - last));
					last = idx + 1;
					inQuotes = false;
					if (idx + 1 == length)
						if (a[idx] == c && nulls)
							v.addElement(new byte[0]);
				} else
					if (idx + 1 == length)
						v.addElement(new Copy().arrayCopy(a, last, (idx - last) + 1));
		}
		dyno = v.size();
		if (arraySize > dyno)
			ret = new byte[arraySize][];
		else
			ret = new byte[dyno][];
		for (int i = 0; i < dyno; i++)
			ret[i] = new Copy().arrayCopy((byte[]) v.elementAt(i));
		for (int i = dyno; i < arraySize; i++)
			ret[i] = new byte[0];
		return new Copy().arrayCopy(ret);
	}

	public boolean endsWith(byte[] s, byte[] sub) {
		if (s == null)
			return false;
		if (sub == null)
			return false;
		if (s.length < sub.length)
			return false;
		// Compares the last sub.length bytes of s with sub. For "hello" and "lo", the comparison
		// starts at offset 3.
		return isEqual(s, s.length - sub.length, sub.length, sub, 0);
	}

	/**
	 * Converts with String.getBytes in the platform default charset. If an exception is swallowed,
	 * the remaining rows stay as the empty arrays from initArray.
	 */
	public byte[][] getArrays(String[] s) {
		byte[][] cols = initArray(s.length);
		try {
			for (int i = 0; i < s.length; i++)
				cols[i] = s[i].getBytes();
		} catch (Exception e) {}
		return new Copy().arrayCopy(cols);
	 }

	public byte[][] getCsv(byte[] ar) {
		// Bytes 44 and 34 are the ASCII comma and double quote, which makes this standard CSV
		// field splitting. An empty field becomes an empty row.
		return arrayToArrays(ar, (byte) 44, (byte) 34, 0, true);
	 }

	public byte[][] getCsv(byte[] ar, byte sep) {
		return arrayToArrays(ar, sep, (byte) 34, 0, true);
	 }

	public byte[][] getDbArray(int size) {
		byte[][] a = new byte[size][];
		for (int i = 0; i < size; i++)
			a[i] = new byte[0];
		return new Copy().arrayCopy(a);
	 }

	/**
	 * A null input gives an empty array. Each null row becomes "", and the other rows are decoded
	 * with the platform default charset.
	 */
	public String[] getStrings(byte[][] a) {
		if (a == null)
			a = new byte[0][];
		String[] res = new String[a.length];
		for (int i = 0; i < a.length; i++) {
			if (a[i] != null)
				res[i] = new String(a[i]);
			else
				res[i] = "";
		}
		return new Copy().arrayCopy(res);
	 }

	public int indexOf(byte[] s, byte[] sub) {
		return indexOf(s, sub, 0);
	 }

	/**
	 * If sub is null, the method returns start unchanged. The loop checks only positions where sub
	 * can fit, and setting i to last ends it at the first match. For example, "abcab" and "ab"
	 * give 0.
	 */
	public int indexOf(byte[] s, byte[] sub, int start) {
		int res = -1;
		if (s == null)
			return res;
		if (sub == null)
			return start;
		int last = s.length - sub.length + 1;
		for (int i = start; i < last; i++)
			if (s[i] == sub[0] && isEqual(s, i, sub.length, sub, 0)) {
				res = i;
				i = last;
			}
		return res;
	}

	public byte[][] initArray(int arraySize) {
		byte[][] a = new byte[arraySize][];
		for (int i = 0; i < arraySize; i++)
			a[i] = new byte[0];
		return new Copy().arrayCopy(a);
	 }

	/**
	 * Compares len bytes of s starting at off with sub starting at subOff, and stops at the first
	 * mismatch.
	 */
	public boolean isEqual(byte[] s, int off, int len, byte[] sub, int subOff) {
		if (s == null)
			return false;
		if (sub == null)
			return false;
		if (s.length < len - off)
			return false;
		if (sub.length < len - subOff)
			return false;
		boolean same = true;
		int endpos = off + len;
		while (off < endpos && same) {
			if (s[off] != sub[subOff++])
				same = false;
			off++;
		}
		return same;
	}

	public boolean isEqual(byte[] s, byte[] sub) {
		if (s == null)
			return false;
		if (sub == null)
			return false;
		if (s.length != sub.length)
			return false;
		return isEqual(s, 0, s.length, sub, 0);
	}

	/**
	 * Works like isEqual, but compares copies of both arrays made with toUpper, so the caller's
	 * arrays are not changed.
	 */
	public boolean isEqualIgnoreCase(byte[] s, int off, int len, byte[] sub, int subOff) {
		if (s == null)
			return false;
		if (sub == null)
			return false;
		if (s.length < len - off)
			return false;
		if (sub.length < len - subOff)
			return false;
		s = toUpper(s);
		sub = toUpper(sub);
		boolean same = true;
		int endpos = off + len;
		while (off < endpos && same) {
			if (s[off] != sub[subOff++])
				same = false;
			off++;
		}
		return same;
	}

	public boolean isEqualIgnoreCase(byte[] s, byte[] sub) {
		if (s == null)
			return false;
		if (sub == null)
			return false;
		if (s.length != sub.length)
			return false;
		s = toUpper(s);
		sub = toUpper(sub);
		return isEqual(s, 0, s.length, sub, 0);
	}

	/**
	 * Compares all of sid with the start of subscriberID, so the result is true when subscriberID
	 * begins with sid. For example, "ab" and "abc" give true.
	 */
	public boolean isSubEqual(byte[] sid, byte[] subscriberID) {
		if (sid == null)
			return false;
		if (subscriberID == null)
			return false;
		return isEqual(sid, 0, sid.length, subscriberID, 0);
	}

	/**
	 * Scans every position where sub fits and keeps the last match, so "abcab" and "ab" give 3. A
	 * null sub gives 0.
	 */
	public int lastIndexOf(byte[] s, byte[] sub) {
		int res = -1;
		if (s == null)
			return res;
		if (sub == null)
			return 0;
		int last = s.length - sub.length + 1;
		for (int i = 0; i < last; i++)
			if (s[i] == sub[0] && isEqual(s, i, sub.length, sub, 0))
				res = i;
		return res;
	}

	public byte[] makeA(byte[] sa) {
		return makeA(sa, null);
	}

	/**
	 * Keeps, in their original order, the bytes for which util.isLetter or util.isAltChar with
	 * exceptions returns true. It builds the result by appending one byte at a time.
	 */
	public byte[] makeA(byte[] sa, byte[] exceptions) {
		if (sa == null || sa.length == 0)
			return new byte[0];
		Util util = new Util();
		byte[] s = new byte[0];
		for (int i = 0; i < sa.length; i++)
			if (util.isLetter(sa[i]) || util.isAltChar(sa[i], exceptions))
				s = append(s, new byte[] { sa[i] });
		return new Copy().arrayCopy(s);
	 }

	public byte[][] makeA(byte[][] sa) {
		if (sa == null)
			sa = new byte[0][];
		byte[][] b = new byte[sa.length][];
		for (int i = 0; i < sa.length; i++)
			b[i] = makeA(sa[i], null);
		b = new Copy().arrayCopy(b);
		return b;
	 }

	public byte[] makeAN(byte[] sa) {
		return makeAN(sa, null);
	}

	/**
	 * Uses the same filter as makeA, but the byte test is util.isLetterOrDigit.
	 */
	public byte[] makeAN(byte[] sa, byte[] exceptions) {
		if (sa == null || sa.length == 0)
			return new byte[0];
		Util util = new Util();
		byte[] s = new byte[0];
		for (int i = 0; i < sa.length; i++)
			if (util.isLetterOrDigit(sa[i]) || util.isAltChar(sa[i], exceptions))
				s = append(s, new byte[] { sa[i] });
		return new Copy().arrayCopy(s);
	 }

	public byte[][] makeAN(byte[][] sa) {
		if (sa == null)
			sa = new byte[0][];
		byte[][] b = new byte[sa.length][];
		for (int i = 0; i < sa.length; i++)
			b[i] = makeAN(sa[i], null);
		return new Copy().arrayCopy(b);
	 }

	public byte[] makeN(byte[] sa) {
		return makeN(sa, null);
	}

	/**
	 * Uses the same filter as makeA, but the byte test is util.isDigit.
	 */
	public byte[] makeN(byte[] sa, byte[] exceptions) {
		if (sa == null || sa.length == 0)
			return new byte[0];
		Util util = new Util();
		byte[] s = new byte[0];
		for (int i = 0; i < sa.length; i++)
			if (util.isDigit(sa[i]) || util.isAltChar(sa[i], exceptions))
				s = append(s, new byte[] { sa[i] });
		return new Copy().arrayCopy(s);
	 }

	public byte[][] makeN(byte[][] sa) {
		if (sa == null)
			sa = new byte[0][];
		byte[][] b = new byte[sa.length][];
		for (int i = 0; i < sa.length; i++)
			b[i] = makeN(sa[i], null);
		return new Copy().arrayCopy(b);
	 }

	/**
	 * An input longer than length is cut to length. A shorter input is padded with spaces, so "ab"
	 * with length 4 gives "ab  ".
	 */
	public byte[] padArray(byte[] s, int length) {
		if (s == null)
			s = new byte[0];
		if (s.length > length) {
			byte[] ret = new Copy().arrayCopy(s, 0, length);
			return ret;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(s, 0, s.length);
		while (out.size() < length)
			out.write(' ');
		byte[] ret = (out.toByteArray());
		try {
			out.close();
		} catch (Exception e) {}
		return new Copy().arrayCopy(ret);
	}

	public byte[] replace(byte[] s, byte match, byte newchar) {
		byte[] m = new byte[] { match };
		byte[] n = new byte[] { newchar };
		return replace(s, 0, s.length, m, n);
	}

	/**
	 * Each byte of the slice that equals match[j] becomes newChar[j], and the first matching j
	 * wins. For example, {'a','b'} to {'x','y'} turns "abc" into "xyc". If match is null or empty,
	 * or its length differs from newChar's, the slice is returned without replacement.
	 */
	public byte[] replace(byte[] s, int off, int len, byte[] match, byte[] newChar) {
		if (s == null)
			return new byte[len];
		if (match == null || newChar == null)
			return new Copy().arrayCopy(s, off, len);
		if (match.length == 0 || match.length != newChar.length)
			return new Copy().arrayCopy(s, off, len);
		byte[] ret = new byte[len];
		int rep = 0;
		int max = len;
		int k = 0;
		for (int i = 0; i < max; i++) {
			rep = s[off + i] & 0xFF;
			// replaced stays true while no match has been found, and then the original byte is
			// copied.
			boolean replaced = true;
			for (int j = 0; j < match.length && replaced; j++)
				if (rep == (match[j] & 0xFF)) {
					replaced = false;
					ret[k++] = newChar[j];
				}
			if (replaced)
				ret[k++] = s[off + i];
		}
		return new Copy().arrayCopy(ret);
	 }

	public byte[] replace(byte[] s, byte[] match, byte[] newChar) {
		return replace(s, 0, s.length, match, newChar);
	}

	/**
	 * Overwrites each row of the caller's array with its replaced version.
	 */
	public void replace(byte[][] s, byte[] match, byte[] newChar) {
		byte[] x;
		for (int i = 0; i < s.length; i++) {
			x = replace(s[i], match, newChar);
			s[i] = new Copy().arrayCopy(x);
		}
	 }

	/**
	 * An input at least arraySize long is cut to arraySize only when trim is true; otherwise the
	 * whole input is returned. A shorter input is zero-padded, so "ab" with 4 gives a, b, 0, 0.
	 */
	public byte[] setArray(byte[] s, int arraySize, boolean trim) {
		if (s == null)
			s = new byte[0];
		int length = s.length;
		if (length >= arraySize) {
			if (trim)
				length = arraySize;
			return new Copy().arrayCopy(s, 0, length);
		}
		byte[] b = new byte[arraySize];
		for (int i = 0; i < length; i++)
			b[i] = s[i];
		return new Copy().arrayCopy(b);
	}

	public byte[][] setArray(byte[][] s, int arraySize) {
		return setArray(s, arraySize, false);
	}

	/**
	 * When fix is false, the result keeps all the input rows and is extended to size if needed.
	 * When fix is true, the result has exactly size rows and any extra rows are dropped. Missing
	 * rows are filled with empty arrays.
	 */
	public byte[][] setArray(byte[][] ar, int size, boolean fix) {
		if (ar == null)
			ar = new byte[0][];
		if (!fix && ar.length > size)
			size = ar.length;
		byte[][] a = initArray(size);
		int length = 0;
		if (ar.length > size)
			length = size;
		else
			length = ar.length;
		for (int i = 0; i < length; i++)
			a[i] = new Copy().arrayCopy(ar[i]);
		a = new Copy().arrayCopy(a);
		return a;
	 }

	public byte[] setCsv(byte[][] s) {
		return setCsv(s, (byte) 44);
	 }

	/**
	 * Encodes each field with setQuote and places sep between fields, but not after the last one.
	 * If an exception is swallowed, the fields encoded so far are returned.
	 */
	public byte[] setCsv(byte[][] s, byte sep) {
		byte[] nl = new byte[] { sep };
		byte[] res = new byte[0];
		try {
			if (s.length > 0)
				res = setQuote(s[0], sep);
			for (int i = 1; i < s.length; i++)
				res = append(res, nl, setQuote(s[i], sep));
		} catch (Exception e) {}
		return new Copy().arrayCopy(res);
	 }

	/**
	 * First doubles every byte 34 (the ASCII double quote). Then it wraps the field in _QT when
	 * the field contains _QT or its trimmed form contains sep. For example, "x,y" with a comma
	 * separator becomes wrapped. An empty field returns empty and is never wrapped.
	 */
	public byte[] setQuote(byte[] in, byte sep) {
		if (in.length < 1)
			return new byte[0];
		byte[] ret = new Copy().arrayCopy(in);
		byte[] s = new Copy().arrayCopy(in);
		int dq = 0;
		for (int i = 0; i < s.length; i++)
			if (s[i] == 34)
				dq++;
		if (dq > 0) {
			byte[] x = new byte[s.length + dq];
			int j = 0;
			for (int i = 0; i < s.length; i++) {
				x[j++] = s[i];
				if (s[i] == 34)
					x[j++] = s[i];
			}
			ret = new Copy().arrayCopy(x);
		}
		byte[] b = new byte[] { sep };
		if (indexOf(ret, _QT) > -1 || indexOf(trim(ret), b) > -1)
			ret = append(_QT, ret, _QT);
		ret = new Copy().arrayCopy(ret);
		return ret;
	}

	public byte[][] setWords(byte[] s) {
		if (s == null)
			s = new byte[0];
		// Quotes and tabs are turned into spaces first, so the text splits only on spaces. With
		// nulls set to false, runs of spaces give no empty words.
		s = replace(s, (byte) 34, (byte) 32);
		s = replace(s, (byte) 9, (byte) 32);
		byte[][] words = arrayToArrays(s, (byte) 32, 0, false);
		return new Copy().arrayCopy(words);
	 }

	/**
	 * head is inclusive and tail is exclusive, so the result has tail - head bytes.
	 */
	public byte[] subarray(byte[] a, int head, int tail) {
		byte[] newArr = new Copy().arrayCopy(a, head, tail - head);
		return (newArr);
	}

	/**
	 * Changes the caller's array in place, turning bytes 65–90 (ASCII A–Z) into lower case by
	 * adding 32. Because of the in-place change, a null argument has no effect.
	 */
	public void textToLower(byte[] s) {
		if (s == null)
			s = new byte[0];
		int b;
		for (int i = 0; i < s.length; i++) {
			b = s[i] & 0xFF;
			if (b > 64 && b < 91)
				s[i] = (byte) (b + 32);
		}
	}

	/**
	 * Changes the caller's array in place, turning bytes 97–122 (ASCII a–z) into upper case by
	 * subtracting 32.
	 */
	public void textToUpper(byte[] s) {
		if (s == null)
			s = new byte[0];
		int b;
		for (int i = 0; i < s.length; i++) {
			b = s[i] & 0xFF;
			if (b > 96 && b < 123)
				s[i] = (byte) (b - 32);
		}
	}

	/**
	 * Works like textToUpper, but writes into a new array and leaves the input unchanged.
	 */
	public byte[] toUpper(byte[] a) {
		if (a == null)
			a = new byte[0];
		byte[] up = new byte[a.length];
		int b;
		for (int i = 0; i < a.length; i++) {
			b = a[i] & 0xFF;
			if (b > 96 && b < 123)
				up[i] = (byte) (b - 32);
			else
				up[i] = a[i];
		}
		return new Copy().arrayCopy(up);
	 }

	/**
	 * Strips leading and trailing spaces, tabs, CRs and LFs. Input made only of these bytes gives
	 * an empty array. For " ab\n", u becomes 1 and upbound ends at 3, which yields "ab".
	 */
	public byte[] trim(byte[] r) {
		byte[] ret = new Copy().arrayCopy(r);
		try {
			int u = 0;
			int upbound = r.length;
			while (u < upbound && (r[u] == 32 || r[u] == 9 || r[u] == 13 || r[u] == 10))
				u++;
			if (u == upbound)
				return new byte[0];
			// No bound check is needed here, because the first loop proved there is at least one
			// byte that is not whitespace.
			upbound--;
			while (r[upbound] == 32 || r[upbound] == 9 || r[upbound] == 13 || r[upbound] == 10)
				upbound--;
			upbound++;
			// A new array is built only when something was stripped; otherwise the copy of r made
			// at the start is returned.
			if (u > 0 || upbound < r.length) {
				ret = new byte[upbound - u];
				int g = 0;
				for (int i = u; i < upbound; i++)
					ret[g++] = r[i];
			}
		} catch (Exception e) {
			tX.text("byte trim:" + e.toString(), true, null);
		}
		return new Copy().arrayCopy(ret);
	}

	/**
	 * Strips only trailing copies of c, so "ab,," with ',' gives "ab". Leading copies are kept.
	 */
	public byte[] trim(byte[] a, byte c) {
		byte[] r = new byte[0];
		if (a == null)
			a = new byte[0];
		int len = a.length;
		if (len > 0) {
			while (len > 0 && a[len - 1] == c)
				len--;
			r = new byte[len];
			for (int i = 0; i < len; i++)
				r[i] = a[i];
		}
		return new Copy().arrayCopy(r);
	}
}

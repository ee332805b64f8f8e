/*
 * Returns copies of arrays, and a null array always gives null. The copies are shallow, so a
 * copied byte[][], String[][] or int[][][] shares its inner arrays with the source.
 */
package melrofen.util;

import java.util.Arrays;

/**
 * Copies of arrays: whole, a range, or resized to n entries (padded or cut).
 * A null array gives null; a range is cut to the data there is.
 */
public class Copy {

	public Copy() {}

	public byte[] arrayCopy(byte[] a) {
		return a == null ? null : a.clone();
	}

	public byte[][] arrayCopy(byte[][] a) {
		return a == null ? null : a.clone();
	}

	public String[] arrayCopy(String[] a) {
		return a == null ? null : a.clone();
	}

	public String[][] arrayCopy(String[][] a) {
		return a == null ? null : a.clone();
	}

	public int[] arrayCopy(int[] a) {
		return a == null ? null : a.clone();
	}

	public boolean[] arrayCopy(boolean[] a) {
		return a == null ? null : a.clone();
	}

	public long[] arrayCopy(long[] a) {
		return a == null ? null : a.clone();
	}

	public int[][][] arrayCopy(int[][][] a) {
		return a == null ? null : a.clone();
	}

	public short[] arrayCopy(short[] a) {
		return a == null ? null : a.clone();
	}

	public char[] arrayCopy(char[] a) {
		return a == null ? null : a.clone();
	}

	/**
	 * Arrays.copyOf pads with zeros or nulls when n is larger than the array, and cuts the array
	 * when n is smaller; a negative n throws.
	 */
	public int[] arrayCopy(int[] a, int n) {
		return a == null ? null : Arrays.copyOf(a, n);
	}

	public String[] arrayCopy(String[] a, int n) {
		return a == null ? null : Arrays.copyOf(a, n);
	}

	public byte[] arrayCopy(byte[] a, int off, int len) {
		return a == null ? null : Arrays.copyOfRange(a, from(a.length, off), to(a.length, off, len));
	}

	public byte[][] arrayCopy(byte[][] a, int off, int len) {
		return a == null ? null : Arrays.copyOfRange(a, from(a.length, off), to(a.length, off, len));
	}

	public String[] arrayCopy(String[] a, int off, int len) {
		return a == null ? null : Arrays.copyOfRange(a, from(a.length, off), to(a.length, off, len));
	}

	/**
	 * Clamps the start into 0..size, so copyOfRange never gets a start outside the array.
	 */
	private int from(int size, int off) {
		return Math.min(Math.max(off, 0), size);
	}

	/**
	 * The end is off+len clamped to size, and is never below the start; e.g. size 10, off 8, len 5
	 * gives 8 to 10, and off -3, len 5 gives 0 to 2.
	 */
	private int to(int size, int off, int len) {
		return Math.max(from(size, off), Math.min(size, off + Math.max(len, 0)));
	}
}

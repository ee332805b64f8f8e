package melrofen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

/**<pre>
Class to store and read Vector objects to and from disk.
</pre>*/
public class ListVect {
  boolean vopen = false;
  String vfile = "";
  int cnt = 0;

  boolean clear = false;

  /**
   * fv keeps one record list per vector plus an extra list at index cnt that holds the saved
   * structures.
   */
  FileVect fv;
  Txt txt;
  Plock vlock;

  Vector[] vv;
  Vector vvv;

  String lvdir;

  int[][][] offsets; // start index, end index of the elements in each chunk
  int[] chunks; // current chunk in vv[]
  int[] chunks2; // last chunk read from disk
  int[] size2; // size in bytes of chunk
  int[] fsize; // number of elements written to disk

  public ListVect() {
    fv = null;
    txt = new Txt();
    vlock = new Plock();
    vv = null;
    vvv = null;
    lvdir = "";
    offsets = new int[0][][];
    chunks = new int[0];
    chunks2 = new int[0];
    size2 = new int[0];
    fsize = new int[0];
  }

  /** Clear a ListVect */
  public void clear() {
    long[] vargs = new long[2];
    vlock.getVlock(0, vargs);

    try {
      if (vopen) {
        // Unlike close(), nothing is saved first.
        fv.clear();
      }
      vopen = false;
      vfile = "";
      cnt = 0;
      fv = null;
      vv = null;
      vvv = null;

      lvdir = "";
      offsets = new int[0][][];
      chunks = new int[0];
      chunks2 = new int[0];

      size2 = new int[0];
      fsize = new int[0];
    }
    catch (Exception e) {}

    vlock.rmVlock(0, vargs);
  }

  /** Close a ListVect */
  public void close() {
    // Pending chunks and structures are saved before fv is closed and the fields reset; elements
    // still in memory would otherwise be lost.
    process(16, null, 0, 0, 0, null, 0, 0, null, null);

    long[] vargs = new long[2];
    vlock.getVlock(0, vargs);

    try {
      if (vopen) {
        fv.close();
      }
      vopen = false;
      vfile = "";
      cnt = 0;
      fv = null;
      vv = null;
      vvv = null;

      lvdir = "";
      offsets = new int[0][][];
      chunks = new int[0];
      chunks2 = new int[0];

      size2 = new int[0];
      fsize = new int[0];
    }
    catch (Exception e) {}

    vlock.rmVlock(0, vargs);
  }

  /**
  Create a ListVect file on disk.
  @param fname String file path and name
  @param num Integer number of vectors
  @return boolean true for success, false if not
  */
  public boolean create(String fname, int num) {
    return open(fname, num, true);
  }

  /**
  Get a vector.  Should only be called from within a getVlock()...rmVlock() sequence.
  @param index Integer index
  @param num Integer vector number
  @param x Integer array to hold the vector index
  @return Vector
  */
  private Vector getVect(int index, int num, int[][] x) {
    try {
      int last2 = offsets[num].length - 1;
      if (last2 < 0) {
        return null;
      }
      // With a single range nothing has been flushed yet, so the index is already the position
      // within vv[num].
      if (last2 == 0) {
        x[0][0] = index;
        return vv[num];
      }

      // An index at or past the start of the last range lies in the chunk still in memory; e.g.
      // start 500 and index 503 give element 3 of vv[num].
      if (index >= offsets[num][last2][0]) {
        x[0][0] = index - offsets[num][last2][0];
        return vv[num];
      }

      boolean notFound2 = true;
      for (int j = 0; j < offsets[num].length && notFound2; ++j) {
        if (index < offsets[num][j][0] || index >= offsets[num][j][1]) {
          continue;
        }

        x[0][0] = index - offsets[num][j][0];
        if (chunks2[num] == j) { // current chunk?  if so, return...
          return vvv;
        }

        // Marking every vector as uncached keeps chunks2 from pointing at a chunk that vvv no
        // longer holds.
        Arrays.fill(chunks2, -1); // vvv holds one chunk only, of one vector
        chunks2[num] = j;
        notFound2 = false;
      }

      // An index in no flushed range yields null, which the read methods turn into their empty or
      // -1 result.
      if (notFound2) {
        return null;
      }

      // After create() the file is opened lazily, so a read can be its first access.
      if (!vopen) {
        vopen = true;
        fv = new FileVect();
        fv.open(vfile, cnt + 1, clear);
      }
      // Chunk j of vector num is record j of that vector's list in fv, because update writes
      // exactly one record each time it closes a chunk.
      byte[] b = new Copy().arrayCopy(fv.read(chunks2[num], num));

      ByteArrayInputStream bis = new ByteArrayInputStream(b);
      ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(bis));

      vvv = (Vector)ois.readObject();

      ois.close();
      bis.close();

      return vvv;
    }
    catch (Exception e) {
      txt.text("ListVect.getVect: " + e.toString(), true, null);
      e.printStackTrace();
    }
    return null;
  }

  /**
  Open an existing ListVect file on disk.
  @param fname String file path and name
  @param num Integer number of vectors
  @return boolean true for success, false if not
  */
  public boolean open(String fname, int num) {
    return open(fname, num, false);
  }

  /** Open a ListVect file on disk, clearing it first if requested */
  public boolean open(String fname, int num, boolean bclear) {
    boolean write = false;

    if (bclear) {
      Util util = new Util();
      util.separatePath(fname);
      String dir = util.filePath;
      String name = util.fileName;
      String[] suffix = {"idx", "vct"};
      new Io().clearExt(dir, name, suffix);
    }

    // clear() takes and releases the lock itself, so it runs before this method takes the lock.
    if (bclear) {
      clear();
    }

    long[] vargs = new long[2];
    vlock.getVlock(0, vargs);

    vfile = fname;
    cnt = num;
    clear = bclear;

    if (!bclear) {
      File f = new File(fname + "_idx0");
      // A non-empty "_idx0" file marks an existing store; otherwise new files are opened with
      // clearing.
      if (f.isFile() && f.length() > 0) {
        vopen = true;
        fv = new FileVect();
        fv.open(fname, num + 1, bclear);

        try {
          // Structures are restored only when the extra list holds exactly one record; anything
          // else, or any read error, starts empty structures on the existing files.
          if (fv.size(num) == 1) {
            byte[] b = new Copy().arrayCopy(fv.read(0, num));

            ByteArrayInputStream bis = new ByteArrayInputStream(b);
            ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(bis));

            Vector v = (Vector)ois.readObject();

            bis.close();

            Vector[] v1 = (Vector[])v.elementAt(0);
            vv = new Vector[v1.length];
            System.arraycopy(v1, 0, vv, 0, v1.length);

            vvv = (Vector)v.elementAt(1);

            lvdir = ((String)v.elementAt(2));

            offsets = new Copy().arrayCopy((int[][][])v.elementAt(3));

            chunks = new Copy().arrayCopy((int[])v.elementAt(4));
            chunks2 = new Copy().arrayCopy((int[])v.elementAt(5));

            size2 = new Copy().arrayCopy((int[])v.elementAt(6));
            fsize = new Copy().arrayCopy((int[])v.elementAt(7));
          }
          else {
            write = true;
          }
        }
        catch (Exception e) {
          write = true;
        }
      }
      else {
        vopen = true;
        fv = new FileVect();
        fv.open(fname, num + 1, true);

        write = true;
      }
    }

    // Each vector starts with one range [0,0], chunk 0 in memory, and chunks2 at -1 meaning no
    // disk chunk is cached.
    if (bclear || write) {
      vv = new Vector[num];
      size2 = new int[num];
      fsize = new int[num];
      offsets = new int[num][][];
      chunks = new int[num];
      chunks2 = new int[num];
      for (int i = 0; i < num; ++i) {
        vv[i] = new Vector();
        offsets[i] = new int[1][];
        offsets[i][0] = new int[2];
        chunks2[i] = -1;
      }
    }

    vlock.rmVlock(0, vargs);
    // Success is reported even when restoring failed.
    return true;
  }

  /**
  Process read and/or write.
  @param type int process type (write=1,2,3,4,5)  (read=6,7,8,9,10)  (size=11)  (save structures=16)
  @param b Array of bytes to process
  @param size int size of write data bytes
  @param num int vector number
  @param index int index in vector
  @param s String[] to process (string array)
  @param writei int write int
  @param writel long write long
  @param rb byte[][] array for read return bytes
  @param rs String[][] array for read return strings
  @return long read int or long, or vector size
  */
  private long process(int type, byte[] b, int size, int num, int index,
      String[] s, int writei, long writel, byte[][] rb, String[][] rs) {
    // One lock covers every operation, so writes, reads and the save at close never interleave on
    // the shared arrays.
    long[] vargs = new long[2];
    vlock.getVlock(0, vargs);

    long ret = 0;

    try {
      // write...
      if (type == 1) { // bytes...
        update(b, size, num, 1);
      }
      else if (type == 2) { // string...
        update(s[0], s[0].length(), num, 2);
      }
      else if (type == 3) { // strings...
        size2[num] += size;
        update(s, size, num, 3);
      }
      else if (type == 4) { // integer
        update(new Integer(writei), 4, num, 4);
      }
      else if (type == 5) { // long
        update(new Long(writel), 8, num, 5);
      }

      if (type == 6) { // read bytes
        int[][] y = new int[1][];
        y[0] = new int[1];
        Vector vect = getVect(index, num, y);
        if (vect != null) {
          rb[0] = new Copy().arrayCopy((byte[])vect.elementAt(y[0][0]));
        }
      }
      else if (type == 7) { // read strings
        int[][] y = new int[1][];
        y[0] = new int[1];
        Vector vect = getVect(index, num, y);
        if (vect != null) {
          rs[0] = new Copy().arrayCopy((String[])vect.elementAt(y[0][0]));
        }
      }
      else if (type == 8) { // int
        // -1 is returned when the element is not found, which cannot be told apart from a stored
        // -1.
        ret = -1;

        int[][] y = new int[1][];
        y[0] = new int[1];
        Vector vect = getVect(index, num, y);
        if (vect != null) {
          ret = ((Integer)vect.elementAt(y[0][0])).intValue();
        }
      }
      else if (type == 9) { // long
        ret = -1;

        int[][] y = new int[1][];
        y[0] = new int[1];
        Vector vect = getVect(index, num, y);
        if (vect != null) {
          ret = ((Long)vect.elementAt(y[0][0])).longValue();
        }
      }
      else if (type == 10) { // String
        String s1 = "";

        int[][] y = new int[1][];
        y[0] = new int[1];
        Vector vect = getVect(index, num, y);
        if (vect != null) {
          s1 = (String)vect.elementAt(y[0][0]);
        }
        s[0] = s1;
      }
      else if (type == 11) { // size (global fsize[] + vv[] vector size)
        int sizek = 0;

        // Flushed elements plus those still in memory.
        ret = fsize[num] + vv[num].size();
      }
      // save vv[][] data structure...
      if (type == 16) { // save structures
        // Every vector's in-memory chunk is flushed before the structures are captured, so the
        // saved offsets and fsize match what is on disk.
        for (int i = 0; i < vv.length; ++i) {
          update(null, 0, i, 16);
        }

        Vector vectx = new Vector();
        vectx.addElement(vv);
        vectx.addElement(vvv);

        vectx.addElement(lvdir);

        vectx.addElement(offsets);
        vectx.addElement(chunks);
        vectx.addElement(chunks2);

        vectx.addElement(size2);
        vectx.addElement(fsize);

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream ou = new ObjectOutputStream(new BufferedOutputStream(bo));
        ou.writeObject(vectx);
        ou.flush();

        byte[] written = bo.toByteArray();
        bo.close();

        // The structures list is emptied and compacted first so it holds exactly one record, which
        // open() requires when it checks for size 1.
        if (fv.size(cnt) > 0) {
          int fcount = fv.size(cnt);
          while (fcount > 0) {
            fv.delete(--fcount, cnt);
          }
          fv.compress(cnt);
        }
        fv.write(written, 0, written.length, cnt);
      }
    }
    catch (Exception e) {
      // Errors are only logged; the caller gets the default ret.
      txt.text("ListVect.process: " + e.toString(), true, null);
    }

    vlock.rmVlock(0, vargs);
    return ret;
  }

  /**
  Read bytes from a vector.
  @param index Integer index
  @param num Integer vector number
  @return Array of bytes read
  */
  public byte[] read(int index, int num) {
    byte[][] b = new byte[1][];
    b[0] = new byte[0];
    process(6, null, 0, num, index, null, 0, 0, b, null);
    // When the element is missing, the empty array set up here is returned.
    return new Copy().arrayCopy(b[0]);
  }

  /**
  Read a String array from a vector.
  @param index Integer index
  @param num Integer vector number
  @return Array of Strings read
  */
  public String[] readArray(int index, int num) {
    String[][] s = new String[1][];
    s[0] = new String[0];
    process(7, null, 0, num, index, null, 0, 0, null, s);
    return new Copy().arrayCopy(s[0]);
  }

  /**
  Read an int from a vector.
  @param index Integer index
  @param num Integer vector number
  @return Integer read
  */
  public int readInt(int index, int num) {
    return (int)process(8, null, 0, num, index, null, 0, 0, null, null);
  }

  /**
  Read an long from a vector.
  @param index Integer index
  @param num Integer vector number
  @return Long read
  */
  public long readLong(int index, int num) {
    return process(9, null, 0, num, index, null, 0, 0, null, null);
  }

  /**
  Read a String from a vector.
  @param index Integer index
  @param num Integer vector number
  @return String read
  */
  public String readString(int index, int num) {
    String[] s = new String[1];
    s[0] = "";
    process(10, null, 0, num, index, s, 0, 0, null, null);
    return s[0];
  }

  /**
  Get the size of a vector (number of elements) from disk
  @param num Integer vector number
  @return Integer number of elements in the vector
  */
  public int size(int num) {
    return (int)process(11, null, 0, num, 0, null, 0, 0, null, null);
  }

  /** Add an element to a vector and write the chunk to disk when it is full or on close (type 16) */
  private void update(Object o, int size, int num, int type) {
    // Arrays are copied so later changes by the caller do not alter the stored element.
    if (type == 1) {
      o = new Copy().arrayCopy((byte[])o);
    }
    if (type == 3) {
      o = new Copy().arrayCopy((String[])o);
    }

    // Type 16 adds no element; it only forces the current chunk out, even when empty, so record
    // numbers stay equal to chunk numbers.
    if (type != 16) {
      vv[num].addElement(o);
      size2[num] += size;

      offsets[num][chunks[num]][1] = offsets[num][chunks[num]][1] + 1;
    }

    try {
      // A chunk is closed once its counted size passes 1024000 or when the structures are saved.
      // The count is rough: string lengths in chars, 4 for an int, 8 for a long.
      if (size2[num] > 1024000 || type == 16) {
        int last2 = offsets[num][chunks[num]][1];

        // The next chunk's range starts where this one ended; e.g. a chunk of elements 0 to 4
        // leaves offsets [[0,5],[5,5]] and chunks at 1.
        ++chunks[num];
        int[][] ints = new int[offsets[num].length + 1][];
        for (int i = 0; i < offsets[num].length; ++i) {
          ints[i] = offsets[num][i];
        }
        ints[offsets[num].length] = new int[2];
        ints[offsets[num].length][0] = last2;
        ints[offsets[num].length][1] = last2;
        offsets[num] = ints;

        // fsize counts every flushed element, so size() can add the in-memory count to it.
        fsize[num] += vv[num].size();

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream ou = new ObjectOutputStream(new BufferedOutputStream(bo));
        ou.writeObject(vv[num]);
        ou.flush();

        byte[] written = bo.toByteArray();

        ou.close();
        bo.close();

        if (!vopen) {
          vopen = true;
          fv = new FileVect();
          fv.open(vfile, cnt + 1, clear);
        }
        fv.write(written, 0, written.length, num);

        vv[num] = Vector.class.newInstance();
        size2[num] = 0;
      }
    }
    catch (Exception e) {
      txt.text("ListVect.update:" + e.toString(), true, null);
      e.printStackTrace();
    }
  }

  /**
  Write to the current vector.
  @param s String to write
  @return Integer string length
  */
  public int write(String s, int num) {
    String[] s1 = new String[1];
    s1[0] = s;
    process(2, null, 0, num, 0, s1, 0, 0, null, null);

    return s.length();
  }

  /**
  Write bytes to the current vector.
  @param b Array of bytes to write
  @param off Integer offset in b
  @param len Integer number of bytes
  @return Integer bytes written
  */
  public int write(byte[] b, int off, int len, int num) {
    // Nothing is written and -1 returned if b is null or off+len runs past its end.
    if (b != null && len + off <= b.length) {
      byte[] b1 = new byte[len];
      System.arraycopy(b, off, b1, 0, len);

      process(1, b1, len, num, 0, null, 0, 0, null, null);
      return len;
    }

    return -1;
  }

  /**
  Write a String array to the current vector.
  @param s Array of Strings
  @return Integer bytes written
  */
  public int writeArray(String[] s, int num) {
    int i;
    int size = 0;

    // size is the total char count of the strings and counts toward the chunk limit.
    String[] s1 = new Copy().arrayCopy(s);

    for (i=0; i<s1.length; ++i) {
      size += s1[i].length();
    }

    process(3, null, size, num, 0, s1, 0, 0, null, null);
    return size;
  }

  /**
  Write a Integer to the current vector.
  @param write int to write
  @return Integer bytes written
  */
  public int writeInt(int write, int num) {
    process(4, null, 0, num, 0, null, write, 0, null, null);
    return 4;
  }

  /**
  Write a Long to the current vector.
  @param write long to write
  @return Integer bytes written
  */
  public int writeLong(long write, int num) {
    process(5, null, 0, num, 0, null, 0, write, null, null);
    return 8;
  }
}

/*
 * Streams a file through a sliding byte window, one byte at a time. init opens the file and loads
 * the first block. Each setRead call then returns the index in the public buf of the next byte, or
 * -1 once every byte has been handed out or a read fails. When fewer than readahead bytes lie
 * ahead, read loads a new window that starts backlen bytes before the current byte, so earlier
 * bytes stay addressable. It records in the public rpos how far indices moved. main and test are
 * driver loops that log bytes and lines from such a walk.
 */
package melrofen.util;

import java.io.RandomAccessFile;

public class FileBuffer {
  Txt logger = new Txt();
  Rfile rawFile = new Rfile();
  String name = "";
  RandomAccessFile src = null;
  boolean open = false;
  long readLen = 0;
  /**
   * Total file length, fixed by init; setRead hands out exactly this many bytes.
   */
  long len = 0;
  /**
   * Number of bytes handed out so far; compared with lastReadCount to advance cpos.
   */
  long readCount = 0;
  public byte[] buf = new byte[0];
  public int rpos = 0;
  /**
   * File offset of buf[0]; stays 0 until the first reload.
   */
  long dlen = 0;
  /**
   * Index in buf of the byte most recently returned by setRead.
   */
  int cpos = 0;
  long off = 0;
  long lastReadCount = 0;
  int buflen = 0;
  int backlen = 0;
  int readahead = 0;

  /**
   * Defaults are 8096-byte blocks, 160 bytes kept behind the current byte on a reload, and a
   * reload once fewer than 256 bytes lie ahead; the four-argument init overrides all three.
   */
  public FileBuffer() {
    buflen = 8096;
    backlen = 160;
    readahead = 256;
  }

  public void close() {
    try {
      if (src != null)
        rawFile.closeRfile(src, name);
      src = null;
    } catch (Exception ex) {
    }
    open = false;
  }

  public boolean init(String name) {
    this.name = name;
    close();
    try {
      src = rawFile.getRaf(name, false);

      len = src.length();
      // The first window is the whole file when it is no longer than buflen; an empty file gives a
      // zero-length buf, and setRead then returns -1 at once.
      readLen = (len > buflen) ? buflen : len;
      buf = new byte[(int) readLen];
      src.readFully(buf);

      readCount = 0;
      dlen = 0;
      cpos = 0;
      off = readLen;
      lastReadCount = 0;
      open = true;
    }
    catch (Exception ex) {
      // On failure open stays false, because close already cleared it, so init returns false.
      logger.text("FileBuffer.open:" + ex.toString(), true, null);
    }
    return open;
  }

  public boolean init(String fileName, int buflen, int backlen, int readahead) {
    this.buflen = buflen;
    this.backlen = backlen;
    this.readahead = readahead;
    return init(fileName);
  }

  public static void main(String[] args) {
    FileBuffer fb2 = new FileBuffer();
    if (fb2.init(args[0], 1024, 160, 256)) {
      int k = 0;
      int last = 0;
      int lines = 0;

      // #### single char reads ###
      byte[] s1 = new byte[1];
      String s2 = "";
      int c = 0;
      int length = 0;
      int k1 = 0;
      int orig = 0;
      int maxStringLength = 32768;
      byte[] ln = new byte[maxStringLength];

      // Each byte is logged, and text is cut into lines at CR, at LF not preceded by CR, and every
      // 32768 bytes.
      while ( (c = fb2.setRead()) > -1) {
        if (fb2.rpos > 0) {
          orig = last;
          last = fb2.rpos;
          fb2.logger.text("orig last:" + Integer.toString(orig) + " last:" +
              Integer.toString(last) + " rpos:" + Integer.toString(fb2.rpos),
              true, null);
          fb2.rpos = 0;
        }

        // This is just for debug printing...
        s1[0] = fb2.buf[c];
        k1 = s1[0] & 0xFF;
        s2 = "(" + Integer.toString(k1) + ")";
        if (k1 >= 32 && k1 <= 126) {
          s2 = new String(s1);
        }
        fb2.logger.text("k:" + Integer.toString(++k) + ":c:" +
                        Integer.toString(c) +
                        ":" + Integer.toString(fb2.rpos) + ":" + s2, true, null);
        if (fb2.buf[c] == 13) {
          fb2.logger.text("lnA:" + new String(ln, 0, length), true, null);
          length = 0;
        }
        else if (fb2.buf[c] == 10) {
          // After a reload the previous byte is still at c - 1, because the bytes before the
          // current one are kept; with backlen 160, c is 0 only for the file's first byte.
          if (c == 0 || !(fb2.buf[c - 1] == 13)) {
            fb2.logger.text("lnB:" + new String(ln, 0, length), true, null);
            length = 0;
          }
        }
        else {
          ln[length++] = fb2.buf[c];
          if (length == maxStringLength) {
            fb2.logger.text("lnC:" + new String(ln, 0, length), true, null);
            length = 0;
          }
        }

      }

      // for the last line without a newline
      if (length > 0) {
        fb2.logger.text("lnD:" + new String(ln, 0, length), true, null);
      }

      fb2.close();
    }

  }

  public boolean read() {
    byte[] buf2;
    boolean read = false;
    try {
      // The first call adds 0, so index 0 is returned first; each later call moves cpos on by one.
      cpos += (readCount - lastReadCount);
      lastReadCount = readCount;

      // Example with buflen 1024, backlen 160, readahead 256 and a 3000-byte file: at cpos 769
      // only 255 bytes lie ahead, so 1184 bytes are reloaded from offset 609 and cpos becomes 160,
      // still the byte at offset 769.
      if (buf.length - cpos < readahead && off < len) {
        readLen = (len - off > buflen) ? buflen : len - off;
        dlen = dlen + cpos - backlen;
        buf2 = new byte[(int) (readLen + backlen)];
        off = dlen + buf2.length;
        // When less than one more block would remain, the rest of the file joins this window so it
        // ends exactly at len; in the example the next reload, at cpos 929, reads 1622 bytes from
        // offset 1378 to 3000.
        if (len - off < buflen + 1) {
          buf2 = new byte[ (int) (readLen + backlen + (len - off))];
          off = len;
        }
        src.seek(dlen);
        src.readFully(buf2);
        buf = buf2;
        // rpos is the index shift (609 in the example); it is not cleared here, main resets it.
        rpos = cpos - backlen;
        cpos = backlen;
      }
      read = true;
      readCount++;
    }
    catch (Exception ex) {
      logger.text("FileBuffer.read:" + ex.toString(), true, null);
    }
    return read;
  }

  public int setRead() {
    int current = -1;
    if (readCount < len && read())
      current = cpos;
    return current;
  }

  public void test(String fileName) {
    byte[] buffer = new byte[4096];
    int k = 0;
    int lc = 0;
    int tc = 0;
    int tl = 0;
    if (init(fileName, 1024, 160, 256)) {

      while ( (k = setRead()) > -1) {
        logger.text("c:" + Integer.toString(k) + " tc:" +
                    Integer.toString(tc), true, null);

        // When the returned index drops below tc, the collected bytes are logged and collection
        // restarts at the current index.
        if (k < tc) {
          logger.text("++A+" + new String(buffer, 0, tc), true, null);
          lc = k;
          tc = 1;
        }

        logger.text("lc:" + Integer.toString(lc) + " c:" + Integer.toString(k),
                    true, null);
        // Copies buf from lc through the current index to the start of buffer.
        System.arraycopy(buf, lc, buffer, 0, k - lc + 1);

        tc++;
      }

      // for the last line without a newline
      logger.text("++B+" + new String(buffer, 0, tc), true, null);

      close();
    }
  }

}

package melrofen.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * read edi files and record types
 */
public class EdiMbg implements EdiTag, XmlType {
  Util iUtil = null;
  Txt tX = new Txt();
  Array iAr = new Array();

  // copy the records of one stored block to fname2, returns the first few records
  public byte[] getEdiFilesTop(String fname, FileVect fv, int bufr, String fname2) {
    byte[] result = {}, rec;
    Rfile str = new Rfile();
    Rfile str2 = new Rfile();
    RandomAccessFile rafBuf = null, rafMs = null;
    int m1, m2, ii, iicnt = 0, reccnt = 0;
    try {
      // check for more than are stored
      if (bufr > fv.size(1) / 2) return new byte[0];
      // does the file exist?
      File f = new File(fname);
      if (!f.isFile()) {
        tX.text("getEdiFilesTop file not found " + fname, true, null);
        return new byte[0];
      }
      // fv has zero offset for accessing
      --bufr;
      m1 = 0 + (bufr * 2);
      ii = fv.readInt(m1++, 1);
      m2 = fv.readInt(m1++, 1);
      m2++;
      rafBuf = str.getRaf(fname, false);
      rafMs = str2.getRaf(fname2, true);
      while (ii < m2) {
        if (iicnt++ > 200) {
          iicnt = 0;
          Thread.sleep(20); // sleep for a bit
        }
        rec = fv.read(ii++, 2);
        rafMs.write(rec, 0, rec.length);
        if (reccnt++ < 5) result = iAr.append(result, rec);
      }
    } catch (Exception unke) {
      result = new byte[0];
    }
    try {
      if (rafBuf != null) str.closeRfile(rafBuf, fname);
    } catch (Exception closeKe) {
    }
    ;
    try {
      if (rafMs != null) str2.closeRfile(rafMs, fname2);
    } catch (Exception closeKe2) {
    }
    ;
    return new Copy().arrayCopy(result);
  }

  //
  // READER METHODS
  //
  // read an edi file
  public Vector[] getEdiRecs(String fname, boolean complete) {
    return getEdiRecs(fname, complete, false);
  }

  // read an edi file, check for blks
  public Vector[] getEdiRecs(String fname, boolean complete, boolean strict) {
    DataInputStream ditx = null;
    byte[] buf = {};
    String blkfname = "";
    boolean blkrm = false;
    // scan the file in
    try {
      // check for file
      File f = new File(fname);
      if (!f.isFile()) {
        tX.text("getEdiRecs file not found " + fname, true, null);
        Vector vx[] = new Vector[10];
        // init so that path is followed
        for (int i = 0; i < 10; i++) vx[i] = new Vector();
        return vx;
      }
      // find type
      iUtil.separatePath(fname);
      FileTypes prj = new FileTypes(fname, iUtil.fileName);
      int ftype = prj.getTypeNumber();
      if (ftype < 5) {
        // remove blks, if any
        blkfname = fname + "_blk";
        blkrm = rmBlk(fname, blkfname);
        if (blkrm) fname = blkfname;
        int len = (int) (new File(fname)).length();
        FileInputStream fis = new FileInputStream(fname);
        BufferedInputStream bis = new BufferedInputStream(fis);
        ditx = new DataInputStream(bis);
        buf = new byte[len];
        ditx.readFully(buf);
        ditx.close();
      }
    } catch (Exception ritx) {
      try {
        ditx.close();
      } catch (Exception ig) {
      }
      ;
    }
    // clean up
    if (blkrm) iUtil.rmFile(new File(blkfname));
    return getEdiRecs(buf, complete, strict);
  }
}

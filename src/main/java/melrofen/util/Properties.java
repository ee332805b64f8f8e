/*
 * Reads and rewrites simple key=value settings files that may contain # or REM comment lines.
 * Reading opens one file, with an optional second path, as a random access file kept in
 * randomFile. It scans the file in 4096-byte chunks split at CR or LF, and turns each setting line
 * into a string array of name, value, remark, byte offset and length through getRem, getLine and
 * setPair, optionally filtered by the lmt key table. Writing uses FileWriter instead:
 * updatePropFile keeps standalone comment lines, then writes header lines, entries rebuilt by
 * setLine and trailer lines. setVars first merges new name/value pairs into the existing entries.
 * Opening and closing must pair up, because all readers share the single randomFile.
 */
package melrofen.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

public class Properties {
  // settings
  boolean usecase = false;
  //
  // properties file line formats:
  //
  // ~~~~~~name=value ~~~~~~# rem
  //
  // REM rem
  // #rem
  //
  // objects
  Rfile rfi = new Rfile();
  /**
   * The file opened by openPropFile; read by getLength, getPair and setPairs, and closed through
   * rfi by closePropFile.
   */
  private RandomAccessFile randomFile = null;
  Util iUtil = null;

  /**
   * Optional filter of allowed setting names. setPair keeps only names present as keys, looked up
   * exactly as written.
   */
  Hashtable lmt = null;

  /**
   * Path of the open file, passed to rfi when closing.
   */
  String pname = "";

  Txt tX = new Txt();

  public Properties() {
    iUtil = new Util();
  }
  public Properties(Util iUtil) {
    this.iUtil = new Util();
  }
  /**
   * With usecase false, getVars and setVars compare names lower-cased; with true they compare them
   * as written.
   */
  public Properties(boolean usecase) {
    this.usecase = usecase;
    iUtil = new Util();
  }

  /**
   * Also resets lmt to null, so a limit table lasts only until the next close; getVars and setVars
   * close after reading, and the save and update methods close before writing.
   */
  public void closePropFile() {
    if (randomFile != null) {
      rfi.closeRfile(randomFile,pname);
    }
    lmt = null;
  }

  /**
   * Tries the primary path, and the second path only when that fails and is non-empty.
   */
  public boolean createPropFile(String filename,String filename2,String[] lines) {
    boolean m = false;
    try {
      m = createPropFile(filename,lines);
      if (!m && filename2 != null && filename2.length() > 0) {
        m = createPropFile(filename2,lines);
      }
    } catch (Exception ee) {
    }
    return m;
  }
  /**
   * Creates the file only when it does not exist yet, writing each given line as a "# " comment
   * followed by one blank line. Success means the file exists and is writable afterwards. An
   * existing file returns false, which sends the public overload to the second path.
   */
  private boolean createPropFile(String filename,String[] lines) {
    BufferedWriter out = null;
    boolean m = false;
    try {
      File file = new File(filename);
      if (!file.isFile()) {
        out = new BufferedWriter(new FileWriter(filename));
        for (int n = 0; n < lines.length; n++) {
          String str = "# "+lines[n];
          out.write(str,0,str.length());
          out.newLine();
        }
        out.newLine();
        out.close();
        File file1 = new File(filename);
        if (file1.isFile() && file1.canWrite()) {
          m = true;
        }
      }
    } catch (Exception e) {
      // out is still null when opening the writer failed; the resulting exception is absorbed
      // here.
      try {
        out.close();
      } catch (Exception ee) {
      }
    }
    return m;
  }

  /**
   * Length of the open file; 0 when none is open or the call fails.
   */
  public long getLength() {
    long length = 0;
    try {
      length = randomFile.length();
    } catch (Exception e) {
    }
    return length;
  }
  //
  // split a line of the following format:
  //
  // var-name = value # remark
  //
  public String[] getLine(String line) {
    // Returns name, value and remark, all trimmed. The name is the text before the first '=', but
    // only when no '#' comes earlier; otherwise the name is empty. "port = 80 # web" gives port,
    // 80, web; "# x = 1" gives an empty name, an empty value and the remark "x = 1".
    String line1 = line;
    String[] s3 = {"", "", ""};
    //
    //--- remove equal sign ---
    int equal = -1;
    int len = line1.length();
    for (int n = 0; n < len; n++) {
      char c = line1.charAt(n);
      if (c == '=') {
        equal = n;
        n = len;
      } else if (c == '#') {
        n = len;
      }
    }
    if (equal > -1) {
      s3[0] = line1.substring(0,equal).trim();
      line1 = line1.substring(equal+1,len);
    }
    //
    //--- check for quote mark ---
    len = line1.length();
    // The value counts as quoted only when its first non-space character is a double quote.
    boolean qtfound = false;
    for (int n = 0; n < len; n++) {
      char c = line1.charAt(n);
      if (c == ' ') {
        // -- ignore space ---
      } else if (c == '"') {
        qtfound = true;
        n = len;
      } else {
        n = len;
      }
    }
    //
    //--- look for remark char ---
    String[] srem = new String[2];
    srem[0] = "";
    srem[1] = "";
    if (qtfound) {
      //--- if string value is REMMED with # then it should be enclosed within quote marks ---
      int poff = len;
      int hashoff = len;
      boolean lastQmark = false;
      // Scanning back from the end stops at the last quote, and hashoff ends at the leftmost '#'
      // after it, so a '#' inside the quotes stays in the value. key = "a#b" # note keeps "a#b",
      // quotes included, as the value and note as the remark.
      for (int n = len-1; n > -1; n--) {
        char c = line1.charAt(n);
        if (c == '#') {
          lastQmark = true;
          hashoff = n;
        } else if (c == '"') {
          poff = n;
          n = -1;
        }
      }
      if (lastQmark && poff < len) {
        srem[0] = line1.substring(0,hashoff);
        srem[1] = line1.substring(hashoff+1,len);
      } else {
        srem[0] = line1;
      }
    } else {
      //--- look for # ---
      int offcomm = line1.indexOf("#");
      if (offcomm > -1) {
        srem[0] = line1.substring(0,offcomm);
        srem[1] = line1.substring(offcomm+1,len);
      } else {
        srem[0] = line1;
      }
    }
    String str1 = srem[0].trim();
    String str2 = srem[1].trim();
    s3[1] = str1;
    s3[2] = str2;

    return new Copy().arrayCopy(s3);
  }
  /**
   * Reads nbytes at a byte offset of the open file and parses them as one line, using the offset
   * and length that setPairs recorded in fields 3 and 4. Fields 3 and 4 of the result stay null,
   * and any failure gives an empty array.
   */
  public String[] getPair(int offset,int nbytes) {
    String[] s2 = new String[0];
    try {
      byte[] byteArray = new byte[nbytes];
      randomFile.seek(offset);
      randomFile.readFully(byteArray);
      String line = new String(byteArray);
      s2 = setPair(line,false,false);
    } catch (Exception e) {
    }
    return new Copy().arrayCopy(s2);
  }
  /**
   * Non-numeric text throws NumberFormatException to the caller, because this overload has no
   * catch.
   */
  public String[] getPair(String offset,String nbytes) {
    String[] s2 = getPair(new Integer(offset).intValue(),new Integer(nbytes).intValue());
    return s2;
  }
  /**
   * Classifies a line. A line starting with '#' after trimming gives empty, the comment text and
   * "#". A line whose textToUpper form starts with "REM " gives empty, the text and "REM ". Any
   * other line gives the untrimmed line, empty and empty. A bare "REM" counts as a setting line,
   * since trimming removed its space.
   */
  public String[] getRem(String line) {
    String[] s2 = new String[3];
    //
    // #rem
    //
    // REM rem
    //
    boolean pass = true;
    String type = "#";
    String line1 = line.trim();
    //
    //--- look for # rem ---
    if (line1.indexOf(type) == 0) {
      pass = false;
      s2[0] = "";
      s2[1] = line1.substring(1,line1.length()).trim();
    }
    //--- look for REM rem ---
    if (pass) {
      type = "REM ";
      int off = 0;
      if ((off=iUtil.textToUpper(line1).indexOf(type)) == 0) {
        pass = false;
        s2[0] = "";
        s2[1] = line1.substring(off+4,line1.length()).trim();
      }
    }
    //--- look regular line ---
    if (pass) {
      type = "";
      s2[0] = line;
      s2[1] = "";
    }
    s2[2] = type;

    return new Copy().arrayCopy(s2);
  }
  /**
   * Returns every non-empty line of the file as a String without its terminator. CR and LF each
   * end a line, so CRLF adds no empty entries, and real blank lines are dropped too. A file that
   * cannot be opened gives an empty Vector.
   */
  public Vector getText(String filename,String filename2) {
    Vector vector = new Vector();
    try {
      //--- open the file ---
      closePropFile();
      if (openPropFile(filename,filename2)) {
        try {
          int bufferSize=4096;
          int offset = 0;
          byte[] byteArray = new byte[bufferSize];
          String text1 = "";
          int totalbytes = (int) randomFile.length();
          int totalbytesread = 0;
          while (totalbytesread < totalbytes) {
            int getbytes = (bufferSize < (totalbytes-totalbytesread)) ? bufferSize : (totalbytes-totalbytesread);
            randomFile.readFully(byteArray,0,getbytes);
            for (int n2 = 0; n2 < getbytes; n2++) {
              // A line ends at CR, LF or the file's last byte. The last byte is kept as text,
              // while a terminator is not.
              if (byteArray[n2] == 10 || byteArray[n2] == 13 ||
                (totalbytesread + n2 + 1) == totalbytes) {
                int end = (byteArray[n2] == 10 || byteArray[n2] == 13) ? n2 : n2 + 1;
                if ((end - offset) > 0) {
                  text1 = text1 + new String(byteArray,offset,end-offset);
                }
                if (text1.length() > 0) {
                  vector.addElement(text1);
                }
                text1 = "";
                offset = n2 + 1;
              } else if ((n2 + 1) == getbytes) {
                text1 = text1 + new String(byteArray,offset,getbytes-offset);
              }
            }
            offset = 0;
            totalbytesread = totalbytesread + getbytes;
          }
          if (text1.length() > 0) {
            vector.addElement(text1);
          }
        } catch (Exception ee) {
          tX.text("Properties.getText ee:" + ee.toString(),true,null);
        }
        //--- close the file ---
        closePropFile();
      }
    } catch (Exception e2) {
      tX.text("Properties.getText:" + e2.toString(),true,null);
    }
    return vector;
  }
  /**
   * Returns one Vector per requested name, in the same order, each holding every matching entry in
   * file order as setPair arrays with offset and length. With usecase false, the caller's varnames
   * array is lower-cased in place. lmt, if set, still filters the entries.
   */
  public Vector[] getVars(String filename,String[] varnames) {
    Vector[] list = new Vector[varnames.length];
    for (int n = 0; n < list.length; n++) {
      list[n] = new Vector();
    }
    if (!usecase) {
      for (int n = 0; n < varnames.length; n++) {
        varnames[n] = iUtil.textToLower(varnames[n]);
      }
    }

    // Has no second path; the file is closed after reading.
    if (openPropFile(filename,"")) {
      try {
        Vector vector = setPairs();
        for (int n = 0; n < vector.size(); n++) {
          String[] s3 = new Copy().arrayCopy((String[]) vector.elementAt(n));
          String lname = s3[0];
          if (!usecase) {
            lname = iUtil.textToLower(s3[0]);
          }
          for (int k = 0; k < varnames.length; k++) {
            if (lname.equals(varnames[k])) {
              list[k].addElement(new Copy().arrayCopy(s3));
            }
          }
        }
      } catch (Exception e) {
        tX.text("getVars e:" + e.toString(),true,null);
      }
      closePropFile();
    }
    return list;
  }
  /**
   * Switches to filename2 only when filename is not a regular file and filename2 is non-empty, and
   * returns false if that file is missing too. It then makes up to 3 attempts, 30 ms apart, until
   * the file is readable. The previous randomFile is replaced without being closed, so callers
   * close first.
   */
  public boolean openPropFile(String filename,String filename2) {
    boolean opened = false;
    try {
      File file = new File(filename);
      String filename1 = filename;
      if (!file.isFile() && filename2 != null && filename2.length() > 0) {
        filename1 = filename2;
        file = new File(filename1);
        if (!file.isFile()) {
          return opened;
        }
      }

      int retry = 0;
      while (retry++ < 3 && !opened) {
        if (file.canRead()) {
          randomFile = rfi.getRaf(filename1,false);
          pname = filename1;
          opened = true;
        } else {
          Thread.sleep(30);
        }
      }
    } catch (Exception e) {
    }
    return opened;
  }
  public boolean savePropFile(String filename,String filename2,Vector newvec) {
    boolean m = false;
    try {
      m = savePropFile(filename,newvec);
      if (!m && filename2 != null && filename2.length() > 0) {
        m = savePropFile(filename2,newvec);
      }
    } catch (Exception ee) {
    }
    return m;
  }
  /**
   * Overwrites only a file that already exists and is writable, writing each Vector element as a
   * trimmed String line. A missing file returns false.
   */
  private boolean savePropFile(String filename,Vector newvec) {
    BufferedWriter out = null;
    boolean m = false;
    closePropFile();
    try {
      File file = new File(filename);
      if (file.isFile() && file.canWrite()) {
        out = new BufferedWriter(new FileWriter(filename));
        for (int n = 0; n < newvec.size(); n++) {
          String text = ((String) newvec.elementAt(n)).trim();
          out.write(text,0,text.length());
          out.newLine();
        }
        out.close();
        File file1 = new File(filename);
        if (file1.isFile() && file1.canWrite()) {
          m = true;
        }
      }
    } catch (Exception e) {
      try {
        out.close();
      } catch (Exception ee) {
      }
    }
    return m;
  }
  /**
   * Keys are the setting names setPair lets through; only their presence is checked.
   */
  public void setLimit(Hashtable limits) {
    this.lmt = limits;
  }
  /**
   * Inverse of getLine: the trimmed name, then '=' only when there is both a name and a value
   * element, then the value as given, then '#' and the trimmed remark if non-empty.
   * ["port","80","web"] gives port=80#web, and ["","x"] gives x. Only the first three elements are
   * read, so 2- and 6-element arrays both work.
   */
  public String setLine(String[] s2) {
    String line = "";
    //
    // var-name=value   #remark
    //
    if (s2.length > 0) {
      line = s2[0].trim();
    }
    if (s2.length > 1 && line.length() > 0) {
      line = line + "=";
    }
    if (s2.length > 1) {
      line = line + s2[1];
    }
    if (s2.length > 2 && s2[2].length() > 0) {
      line = line + "#" + s2[2].trim();
    }
    return line;
  }
  /**
   * Returns an empty array for comment, REM and blank lines, and for setting lines that are
   * filtered out. A line is kept when it has a name and either lmt is null or the name is a key in
   * it. all keeps any setting line, even one without a name. A kept line gives 6 elements with 3
   * to 5 null, and setPairs fills 3 and 4. With strQt the value passes through stripQt.
   */
  public String[] setPair(String line,boolean all,boolean strQt) {
    // 0 key value
    // 1 setting value
    // 2 remark
    // 3 offset to line
    // 4 line length
    String[] s5 = new String[0];
    try {
      String[] rem = getRem(line);
      if (rem[0].trim().length() > 0) {
        String[] s3 = new Copy().arrayCopy(getLine(line));
        //
        //--- filter property entries --
        //
        boolean include = false;
        if (s3[0].length() > 0) {
          include = true;
          if (lmt != null) {
            Integer nlimit = (Integer) lmt.get(s3[0]);
            if (nlimit == null) {
              include = false;
            }
          }
        }

        if (include || all) {
          s5 = new String[6];
          s5[0] = s3[0];
          s5[1] = (strQt ? iUtil.stripQt(s3[1],0) : s3[1]);
          s5[2] = s3[2];
        }
      }
    } catch (Exception e) {
    }
    return new Copy().arrayCopy(s5);
  }
  public Vector setPairs() {
    return setPairs(false,false);
  }
  public Vector setPairs(boolean all) {
    return setPairs(all,false);
  }
  /**
   * Parses the open file into setPair arrays, adding field 3, the byte offset of the line start,
   * and field 4, the length of the line as a String. The file must be open and positioned at its
   * start, since length bytes are read. After a getPair seek, readFully throws, and the error is
   * logged while the entries parsed so far are returned.
   */
  public Vector setPairs(boolean all,boolean strQt) {
    // 0 key value
    // 1 setting value
    // 2 remark
    Vector vector = new Vector();
    try {
      int bufferSize=4096;
      int offset = 0;
      int linestart = 0;
      byte[] byteArray = new byte[bufferSize];
      String text1 = "";
      int totalbytes = (int) randomFile.length();
      int totalbytesread = 0;
      while (totalbytesread < totalbytes) {
        int getbytes = (bufferSize < (totalbytes-totalbytesread)) ? bufferSize : (totalbytes-totalbytesread);
        randomFile.readFully(byteArray,0,getbytes);
        for (int n2 = 0; n2 < getbytes; n2++) {
          if (byteArray[n2] == 10 || byteArray[n2] == 13 ||
            ((totalbytesread + n2 + 1) == totalbytes)) {
            int end = (byteArray[n2] == 10 || byteArray[n2] == 13) ? n2 : n2 + 1;
            if ((end - offset) > 0) {
              text1 = text1 + new String(byteArray,offset,end-offset);
            }
            if (text1.length() > 0) {
              String[] s5 = setPair(text1,all,strQt);
              if (s5.length > 0) {
                // 3 offset to line
                // 4 line length
                s5[3] = Integer.toString(linestart);
                s5[4] = Integer.toString(text1.length());
                vector.addElement(new Copy().arrayCopy(s5));
              }
            }
            text1 = "";
            offset = n2 + 1;
            // The next line starts after this terminator. "a=1\r\nb=2" gives a=1 at offset 0 with
            // length 3, then an empty piece between CR and LF that is skipped, then b=2 at offset
            // 5 with length 3.
            linestart = totalbytesread + n2 + 1;
          } else if ((n2 + 1) == getbytes) {
            text1 = text1 + new String(byteArray,offset,getbytes-offset);
          }
        }
        offset = 0;
        totalbytesread = totalbytesread + getbytes;
      }
      // Handles any text still pending after the last chunk.
      if (text1.length() > 0) {
        String[] s5 = setPair(text1,all,strQt);
        if (s5.length > 0) {
          // 3 offset to line
          // 4 line length
          s5[3] = Integer.toString(linestart);
          s5[4] = Integer.toString(text1.length());
          vector.addElement(new Copy().arrayCopy(s5));
        }
      }
    } catch (Exception e) {
      tX.text("Properties.setPairs:" + e.toString(),true,null);
    }
    return vector;
  }
  /**
   * Replaces every existing entry whose name matches one of the given pairs, then appends the
   * pairs; with no offsets the key is the name alone.
   */
  public void setVars(String filename,String[][] values) {
    setVars(filename,values,new int[0],"^",false,false);
  }
  /**
   * Merges name/value pairs into filename. Each entry is matched by a key made of its name plus,
   * for each index in offset, that field of its value split at qc's first character with '"' as
   * the quote. The parts are joined by '|' and lower-cased unless usecase. Existing entries whose
   * key equals a new key are removed, except when keepall is set without keepnew. The new pairs
   * are then appended unless keepnew is set, and updatePropFile rewrites the file.
   */
  public void setVars(String filename,String[][] vars,int[] offset,String qc,boolean keepall,boolean keepnew) {
    //
    // vars N X 2 entries
    //
    // keepall = true then existing name checks will be skipped
    // keepnew = true then matching existing entries are removed and the new ones are not added
    //
    String[][] vars1 = new Copy().arrayCopy(vars);
    new Io();
    try {
      int keyLength = 0;
      for (int n1 = 0; n1 < offset.length; n1++) {
        if (offset[n1] > keyLength) {
          keyLength = offset[n1];
        }
      }
      // keyLength is one past the largest offset index and is passed to stringToArray; offset
      // {0,2} gives 3, and no offsets give 1.
      keyLength++;
      String[] existkeys = new String[vars1.length];
      for (int n2 = 0; n2 < vars1.length; n2++) {
        String[] pairvar = vars1[n2];
        // An empty qc makes charAt throw; the outer catch logs it and nothing is written.
        String[] strarry = iUtil.stringToArray(pairvar[1],qc.charAt(0),'"',keyLength,true);

        String pnam = pairvar[0];
        if (!usecase) {
          pnam = iUtil.textToLower(pairvar[0]);
        }
        for (int k = 0; k < offset.length; k++) {
          if (usecase) {
            pnam = pnam + "|" + strarry[offset[k]];
          } else {
            pnam = pnam + "|" + iUtil.textToLower(strarry[offset[k]]);
          }
        }
        existkeys[n2] = pnam;
      }
      //
      //--- compare names and exclude from vector ---
      //
      Vector vector = new Vector();
      // If the file cannot be opened, no existing entries are kept and only the new pairs reach
      // updatePropFile, which writes only to an existing file.
      if (openPropFile(filename,"")) {
        try {
          vector = setPairs();
          if (!keepall || keepnew) {
            int pairVecLength = vector.size();
            // Walking from the end means removeElementAt shifts only entries already checked.
            while (pairVecLength > 0) {
              pairVecLength--;
              String[] pairvar = (String[]) vector.elementAt(pairVecLength);
              pairvar = new Copy().arrayCopy(pairvar);
              String[] strarry = iUtil.stringToArray(pairvar[1],qc.charAt(0),'"',keyLength,true);
              String pnam = pairvar[0];
              if (!usecase) {
                pnam = iUtil.textToLower(pairvar[0]);
              }
              for (int k = 0; k < offset.length; k++) {
                if (usecase) {
                  pnam = pnam + "|" + strarry[offset[k]];
                } else {
                  pnam = pnam + "|" + iUtil.textToLower(strarry[offset[k]]);
                }
              }
              for (int n3 = 0; n3 < existkeys.length; n3++) {
                if (pnam.equals(existkeys[n3])) {
                  vector.setElementAt(null,pairVecLength);
                  vector.removeElementAt(pairVecLength);
                  // One match is enough to remove the entry, so the inner loop stops.
                  n3 = existkeys.length;
                }
              }
            }
          }
        } catch (Exception ee) {
          tX.text("Properties.setVars eee:" + ee.toString(),true,null);
        }
        closePropFile();
      }
      //
      //--- add variables to vector ---
      //
      if (!keepnew) {
        for (int n4 = 0; n4 < vars1.length; n4++) {
          vector.addElement(new Copy().arrayCopy(vars1[n4]));
        }
      }
      //--- write out vectors to disk ---
      updatePropFile(filename,null,vector,null,null,false);
    } catch (Exception ee) {
      tX.text("Properties.setVars "+ee.toString(),true,null);
    }
  }
  /**
   * Tries the primary path, and the second path only after a failure.
   */
  public boolean updatePropFile(String filename,String filename2,Vector newvec,Vector setup,Vector trailer,boolean space) {
    boolean m = false;
    try {
      m = updatePropFile(filename,newvec,setup,trailer,space);
      if (!m && filename2 != null && filename2.length() > 0) {
        m = updatePropFile(filename2,newvec,setup,trailer,space);
      }
    } catch (Exception ee) {
    }
    return m;
  }
  /**
   * Rewrites an existing readable and writable file in this order: its standalone comment lines, a
   * blank line if space is set, the setup lines, one setLine line per newvec entry, the trailer
   * lines, and a lone marker when space is set and comments existed. With space, each entry is
   * also followed by a blank line. newvec holds String arrays, while setup and trailer hold
   * Strings, and any of them may be null. Setting lines of the old file survive only if passed in
   * newvec.
   */
  private boolean updatePropFile(String filename,Vector newvec,Vector setup,Vector trailer,boolean space) {
    BufferedReader inp = null;
    BufferedWriter out = null;
    boolean m = false;
    Vector sdd = new Vector();
    closePropFile();
    try {
      File file0 = new File(filename);
      if (file0.isFile() && file0.canRead()) {
        inp = new BufferedReader(new FileReader(filename));
        String line = "";
        String pdd = "";
        // keep the existing comment lines
        while ((line = inp.readLine()) != null) {
          String[] srem = new Copy().arrayCopy(getRem(line));
          // Keeps only comment lines that have text, rebuilt as marker plus text; "  #  note"
          // becomes "# note". pdd ends as the marker of the last such line.
          if (!srem[1].trim().equals("")) {
            if (srem[0].trim().equals("")) {
              pdd = srem[2];
              sdd.addElement(pdd.trim() + " " + srem[1]);
            }
          }
        }
        // The reader is closed before the same path is reopened for writing, which truncates the
        // file.
        inp.close();
        File file = new File(filename);
        if (file.isFile() && file.canWrite()) {
          out = new BufferedWriter(new FileWriter(filename));
          for (int n = 0; n < sdd.size(); n++) {
            String text = ((String) sdd.elementAt(n)).trim();
            out.write(text,0,text.length());
            out.newLine();
          }
          if (space) {
            out.newLine();
          }
          if (setup != null) {
            for (int n = 0; n < setup.size(); n++) {
              String text = ((String) setup.elementAt(n)).trim();
              out.write(text,0,text.length());
              out.newLine();
            }
          }
          if (newvec != null) {
            for (int n = 0; n < newvec.size(); n++) {
              String text = setLine(new Copy().arrayCopy((String[]) newvec.elementAt(n)));
              out.write(text,0,text.length());
              out.newLine();
              if (space) {
                out.newLine();
              }
            }
          }
          if (trailer != null) {
            for (int n = 0; n < trailer.size(); n++) {
              String text = ((String) trailer.elementAt(n)).trim();
              out.write(text,0,text.length());
              out.newLine();
            }
          }
          // A closing marker line, such as "#" when the last comment used '#'.
          if (space && pdd.length() > 0) {
            out.write(pdd,0,pdd.length());
            out.newLine();
          }
          out.close();
          File file1 = new File(filename);
          if (file1.isFile() && file1.canWrite()) {
            m = true;
          }
        }
      }
    } catch (Exception e) {
      // Either stream may be null or already closed here; failures on close are absorbed.
      try {
        inp.close();
      } catch (Exception ee) {
      }
      try {
        out.close();
      } catch (Exception ee) {
      }
    }
    return m;
  }
}

/*
 * Classifies a file into an index into typeNames by its first bytes and, for some kinds, by its
 * name. getType takes up to 512 leading bytes from readTop, or the buffer given to the
 * constructor. It tries X12, CAMIR, EDIFACT, a .txt name, XML, HTML, CSV and the pack header in
 * that order. Only if none match does it try the binary formats, and after those it falls back to
 * 19 (BIN), 4 (EDI) or 3 (TXT), so it never returns 20. The head bytes are cached in fileData and
 * reused by later getType or isZip(path) calls on the same object. The tag arrays tested with
 * isSubEqual come from EdiTag.
 */
package melrofen.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

/**
 * Object for identifying filetypes.
 */

public class FileTypes implements EdiTag{  // <x:0> is x12, <e:1> is CAMIR, <f:2> is edifact, text starts in 3
  /**
   * Index into typeNames of the last result; it is 20 (UNK) until getType runs, so getTypeName
   * called first returns UNK.
   */
  int typeIndex = 20;
  /**
   * Twenty-one names, indexed 0 to 20; 7 and 8 both read XML, 7 for the lenient XML check and 8
   * for the strict one.
   */
  String[] typeNames = {"X12", "CAMIR", "EDIFACT", "TXT", "EDI", "HTML", "CSV", "XML", "XML", "PACK", "PDF", "XLS", "DOC", "TIF", "XLSX", "ZIP", "BMP", "GIF", "JPG", "BIN", "UNK" };
    Txt logger = new Txt();
    Array arrayHelper = new Array();
    /**
     * Head bytes of the file being classified; once set, getType no longer reads the path, so one
     * instance serves one file.
     */
    byte[] fileData = null;

  public FileTypes() {
  }

  /**
   * Classifies at once; read the result with getTypeName or getTypeNumber.
   */
  public FileTypes(String path, String name){
      getType(path, name);
  }

  public FileTypes(String path, String name, byte[] buf){
      // Storing buf first makes getType classify these bytes instead of reading path.
      this.fileData = new Copy().arrayCopy(buf);
      getType(path, name);
  }

  public int getType(String path, String name) {
      // Reset so that a result from an earlier call cannot carry into this one.
      typeIndex = 20;
      if (fileData == null)
          fileData = readTop(path);
      // Content checks run before the name check, so an X12 file named x.txt still gets 0.
      if (isX12(fileData))
          typeIndex = 0;  // X12
      else if (isCamir(fileData))
          typeIndex = 1;  // CAMIR
      else if (isEdifact(fileData))
          typeIndex = 2; // EDIFACT
      else if (isTxt(name))
          typeIndex = 3;
      else if (isXml(fileData, true))
          typeIndex = 7;
      else if (isHtml(name, fileData))
          typeIndex = 5;
      else if (isCsv(name, fileData))
          typeIndex = 6;
      else if (isXml(fileData, false))
          typeIndex = 8;
      else if (isPack(fileData))
          typeIndex = 9;

      // ============== binary test ===========================
      if ( typeIndex == 20) {
          // Binary formats are tried only when no text type matched; isXls precedes the plain OLE
          // test, so an OLE file named budget.xls gets 11 while one named report.doc gets 12.
          if (isPdf(name, fileData))
              typeIndex=10;
          else if (isXls(name, fileData))
              typeIndex=11;
          else if (isMagic(name, fileData, 0xD0CF))
              typeIndex=12;
          else if (isTiff(name, fileData))
              typeIndex=13;
          else if (isXlsx(name, fileData)) // do before zip
              typeIndex=14;
          else if (isZip(name, fileData)) // do after xlsx
              typeIndex=15;
          else if (isBmp(name, fileData))
              typeIndex=16;
          else if (isGif(name, fileData))
              typeIndex=17;
          else if (isJpg(name, fileData))
              typeIndex=18;
      }

      if ( typeIndex == 20) {
          // If fewer than 70 percent of the bytes are text-like the result is BIN; otherwise a
          // known EDI tag gives EDI and anything else TXT.
          if ( isBinary(fileData))
              typeIndex=19;
          else if (isEdi(fileData)) // do last for edi
              typeIndex=4;
          else  // default
              typeIndex=3;
      }
      return typeIndex;
  }

  public String getTypeName(){
      return typeNames[typeIndex];
  }

  public int getTypeNumber(){
      return typeIndex;
  }

  public boolean isBinary(byte[] buf){
      int len = buf.length;
      len = (len > 512) ? 512 : len;
      byte[] temp = new Copy().arrayCopy(buf, 0, len);
      boolean isBinary = true;
      try {
        int count = 0;
        // Counts CR, LF, tab, 0x85 and bytes 0x20 to 0x7F among the first 512.
        for (int i = 0; i < len; i++) {
          if ((temp[i] & 255) == 13 || (temp[i] & 255) == 10 || (temp[i] & 255) == 9 || (temp[i] & 255) == 0x85) count++;
          else if ((temp[i] & 255) > 0x1F && (temp[i] & 255) < 0x80) count++;
        }
        // More than 70 percent text-like means not binary: 400 of 512 gives 0.78, so false. An
        // empty array gives 0/0, which is NaN, compares false and leaves true.
        if ((new Double(Integer.toString(count)).floatValue() /
             new Double(Integer.toString(len)).floatValue()) >
            new Double(".7").floatValue())
          isBinary = false;
      }
      catch (Exception ex) {
      }
     return isBinary;
  }

  public boolean isBmp(String name, byte[] buf) {  // BM
      // A name ending in .bmp decides alone; it must be longer than the suffix itself.
      if (name!= null && name.length() > 4 &&
          name.substring(name.length() - 4, name.length()).equalsIgnoreCase(".bmp"))
          return true;

      boolean flag = false;
      boolean isMagicNumber = false;
      // Otherwise at least 10 bytes must start with the BM header and then fail the same 70
      // percent text test as isBinary, so text that happens to begin with BM is rejected.
      if (buf != null && buf.length >= 10) {
          if ( (buf[0] & 0xFF) == 66 && (buf[1] & 0xFF) == 77)
              isMagicNumber = true;
          if (isMagicNumber) {
            flag = true;
            try {
              int len = buf.length;
              len = (len > 512) ? 512 : len;
              byte[] temp = new Copy().arrayCopy(buf, 0, len);
              int count = 0;
              for (int i = 0; i < len; i++) {
                if ( (temp[i] & 255) == 13 || (temp[i] & 255) == 10 ||
                    (temp[i] & 255) == 9 || (temp[i] & 255) == 0x85) {
                  count++;
                }
                else if ( (temp[i] & 255) > 0x1F && (temp[i] & 255) < 0x80) {
                  count++;
                }
              }
              if ( (new Double(Integer.toString(count)).floatValue() /new Double(Integer.toString(len)).floatValue()) >
                  new Double(".7").floatValue()) {
                flag = false;
              }
            }
            catch (Exception ex) {
            }
          }
      }
      return flag;
  }


    public boolean isCamir(byte[] buf) {
        boolean flag = false;
        // Needs more than 3 bytes and a match of the ACR tag.
        if (buf.length > 3 && arrayHelper.isSubEqual(ACR, buf))
            flag = true;

        return flag;
    }

    public boolean isCsv(String name, byte[] buf){
        if (name!= null && name.length() > 4 &&
            name.substring(name.length() - 4, name.length()).equalsIgnoreCase(".csv"))
            return true;

        Io fn = new Io();
        Util u = new Util();
        boolean flag = false;
        if (buf != null && buf.length >= 10) {
            try {
              int len = buf.length;
              len = (len > 512) ? 512 : len;
              // The capped length must exceed 10, so a buffer of exactly 10 bytes is never CSV by
              // content.
              if (len > 10) {
                byte[] abuf = new Copy().arrayCopy(buf, 0, len);
                Vector data = new Vector();
                fn.readInput(abuf, data);
                String[][] lines = new String[3][];
                lines[0] = new String[0];
                lines[1] = new String[0];
                lines[2] = new String[0];
                int lineSize = data.size();
                for (int i = 0; i < lineSize && i < 3; i++) {
                  lines[i] = u.getCsv( (String) data.elementAt(i));
                }

                // Lines are compared by the field counts from getCsv. One line needs more than 4
                // fields. Otherwise the first needs more than 3, the second the same count, and a
                // third, when present, must match too: 5, 5, 5 passes, 5, 5, 4 fails, and a lone
                // line of 4 fails.
                if (lineSize == 1 && lines[0].length > 4)
                  flag = true;
                else if (lines[0].length > 3 && lines[1].length ==
                         lines[0].length) {
                  if (lineSize > 2) {
                    if (lines[2].length == lines[1].length)
                      flag = true;
                  }
                  else
                    flag = true;
                }
              }
            }
            catch (Exception ex) {
            }
        }
        return flag;
    }

    //# return true only if certain it is edi
    public boolean isEdi(byte[] buf) {
        // Fewer than 20 bytes is never EDI; otherwise a match with any of the fourteen tag arrays
        // returns true.
        if (buf.length < 20)
            return false;

        if (arrayHelper.isSubEqual(IH, buf))
            return true;
        if (arrayHelper.isSubEqual(ISA,buf))
            return true;
        if (arrayHelper.isSubEqual(BG, buf))
            return true;
        if (arrayHelper.isSubEqual(GS, buf))
            return true;
        if (arrayHelper.isSubEqual(STX,buf))
            return true;
        if (arrayHelper.isSubEqual(ICS,buf))
            return true;
        if (arrayHelper.isSubEqual(_PN, buf))
            return true;
        if (arrayHelper.isSubEqual(UNA, buf))
            return true;
        if (arrayHelper.isSubEqual(UNB, buf))
            return true;
        if (arrayHelper.isSubEqual(GES, buf))
            return true;
        if (arrayHelper.isSubEqual(CLM, buf))
            return true;
        if (arrayHelper.isSubEqual(ACR, buf))
            return true;
        if (arrayHelper.isSubEqual(VS, buf))
            return true;
        if (arrayHelper.isSubEqual(SEIM, buf))
            return true;

        return false;
    }

    public boolean isEdifact(byte[] buf) {
        boolean flag = false;
        // Only UNA or UNB, and only with more than 3 bytes, gives EDIFACT.
        if (buf.length > 3) {
            if (arrayHelper.isSubEqual(UNA, buf))
                flag = true;
            else if (arrayHelper.isSubEqual(UNB, buf))
                flag = true;
        }
        return flag;
    }

    public boolean isGif(String name, byte[] buf){     // GIF87a, GIF89a
        if (name!= null && name.length() > 4 &&
            name.substring(name.length() - 4, name.length()).equalsIgnoreCase(".gif"))
            return true;

        boolean flag = false;
        if (buf != null && buf.length >= 10) {
            // The two six-byte headers differ only in the fifth byte (55 versus 57), matching the
            // two versions named above.
            if ( (buf[0] & 0xFF) == 71 && (buf[1] & 0xFF) == 73 && (buf[2] & 0xFF) == 70 &&
                (buf[3] & 0xFF) == 56 && (buf[4] & 0xFF) == 55 && (buf[5] & 0xFF) == 97)
                flag = true;
            if ( (buf[0] & 0xFF) == 71 && (buf[1] & 0xFF) == 73 && (buf[2] & 0xFF) == 70 &&
                (buf[3] & 0xFF) == 56 && (buf[4] & 0xFF) == 57 && (buf[5] & 0xFF) == 97)
                flag = true;
        }
        return flag;
    }

    // DOCTYPE, HTML, HEAD
    public boolean isHtml(String name, byte[] buf){
        if (name!= null && name.length() > 5 &&
            name.substring(name.length() - 5, name.length()).equalsIgnoreCase(".html"))
                return true;
        if (name!= null && name.length() > 4 &&
            name.substring(name.length() - 4, name.length()).equalsIgnoreCase(".htm"))
            return true;

        boolean flag = false;
        // Only the first 256 bytes are searched, and the tags may appear anywhere in them; the
        // copy goes through textToUpper before the uppercase tags are sought.
        byte[] abuf = new Copy().arrayCopy(buf, 0, 256);
        arrayHelper.textToUpper(abuf);
        try {
            String[] tags = { "<!DOCTYPE", "<HTML", "<HEAD" };
            String sbuf = new String(abuf).trim();
            int tagCount = tags.length;
            for (int i = 0; i < tagCount; i++) {
              if (sbuf.indexOf(tags[i]) > -1)
                flag = true;
            }
        } catch (Exception ex) {
        }
        return flag;
    }

    public boolean isJpg(String name, byte[] buf){
        return isMagic(name, buf, 0xFFD8);
    }

    // magic numbers (first two bytes)
    // 0XFFD8 = JPG
    // 0XD0CF = OLE (XLS, DOC)
    // 0x504B = ZIP (also XLSX)
    // 0x2550 = PDF
    // 0x3C3F = XML
    public boolean isMagic(String name, byte[] buf, int type) {
      byte[] abuf = new Copy().arrayCopy(buf);
      boolean flag = false;
      // Needs at least 10 bytes. Codes 0x2550 and 0x3C3F go to isPdf and the lenient isXml and
      // need more than 19 bytes. Any other code is compared with the first two bytes read
      // big-endian: bytes 0xD0 and 0xCF give 0xD000 + 0xCF = 0xD0CF.
      if (abuf != null && abuf.length >= 10) {
        try {
          if ((type == 0x2550) || (type == 0x3C3F)) {  // PDF, XML
            if (abuf.length > 19) {
              if (type == 0x2550)
                flag = isPdf(name, abuf);
              if (type == 0x3C3F)
                flag = isXml(abuf, true);
            }
          }
          else if ( ((abuf[0] & 0xFF) << 8) + (abuf[1] & 0xFF) == type)
            flag = true;
        }
        catch (Exception ex) {
        }
      }
      return flag;
    }

    public boolean isPack(byte[] buf) {
        byte[] pack = { 63, 83, 69, 73, 77, 58 };  // ?SEIM:  pack data
        boolean pflag = false;
        // Matches when these six bytes equal the buffer from offset 0.
        if (arrayHelper.isEqual(pack, 0, pack.length, buf, 0))
            pflag = true;
        return pflag;
    }

    public boolean isPdf(String name, byte[] buf){
        if (name!= null && name.length() > 4 &&
           name.substring(name.length() - 4, name.length()).equalsIgnoreCase(".pdf"))
           return true;

        // A .pdf name decides alone; otherwise, with 10 bytes or more, the first four bytes after
        // textToUpper must equal the fixed signature.
        boolean flag = false;
        if (buf != null && buf.length >= 10) {
            buf = new Copy().arrayCopy(buf);
            arrayHelper.textToUpper(buf);
            if ( (buf[0] & 0xFF) == 37 && (buf[1] & 0xFF) == 80 && (buf[2] & 0xFF) == 68 &&
               (buf[3] & 0xFF) == 70)
               flag = true;
        }
        return flag;
    }

    public boolean isTiff(String name, byte[] buf){
        if (name!= null && name.length() > 4 &&
           name.substring(name.length() - 4, name.length()).equalsIgnoreCase(".tif"))
           return true;

        boolean flag = false;
        boolean isMagicNumber = false;
        if (buf != null && buf.length >= 10) {
           // Accepts either four-byte header; they differ in their first two bytes and in the
           // order of 42 and 0. As in isBmp, data that passes the 70 percent text test is then
           // rejected.
           if ( (buf[0] & 0xFF) == 73 && (buf[1] & 0xFF) == 73 && (buf[2] & 0xFF) == 42 &&
               (buf[3] & 0xFF) == 0)
               isMagicNumber = true;

           if ( (buf[0] & 0xFF) == 77 && (buf[1] & 0xFF) == 77 && (buf[2] & 0xFF) == 0 &&
               (buf[3] & 0xFF) == 42)
               isMagicNumber = true;


          if (isMagicNumber) {
            flag = true;
            try {
              int len = buf.length;
              len = (len > 512) ? 512 : len;
              byte[] temp = new Copy().arrayCopy(buf, 0, len);
              int count = 0;
              for (int i = 0; i < len; i++) {
                if ( (temp[i] & 255) == 13 || (temp[i] & 255) == 10 ||
                    (temp[i] & 255) == 9 || (temp[i] & 255) == 0x85) {
                  count++;
                }
                else if ( (temp[i] & 255) > 0x1F && (temp[i] & 255) < 0x80) {
                  count++;
                }
              }
              if ( (new Double(Integer.toString(count)).floatValue() /
                   new Double(Integer.toString(len)).floatValue()) >
                  new Double(".7").floatValue()) {
                flag = false;
              }
            }
            catch (Exception ex) {
            }
          }
        }

        return flag;
    }

    public boolean isTxt(String name){
        boolean flag = false;
        // Only the name counts, and it must be longer than the suffix, so a bare .txt does not
        // qualify.
        if (name!= null && name.length() > 4 &&
           name.substring(name.length() - 4, name.length()).equalsIgnoreCase(".txt"))
           flag = true;
        return flag;
    }

    public boolean isX12(byte[] buf) {
        // Tests four of the tags isEdi uses, so any X12 match is also an isEdi match.
        if (buf.length < 20)
            return false;

        if (arrayHelper.isSubEqual(IH, buf))
            return true;
        if (arrayHelper.isSubEqual(ISA, buf))
            return true;
        if (arrayHelper.isSubEqual(BG, buf))
            return true;
        if (arrayHelper.isSubEqual(GS, buf))
            return true;
        else return false;
    }

    public boolean isXls(String name, byte[] buf){
        // A non-null name shorter than 5 characters, or one ending in .doc or .db, is not XLS; a
        // null name goes straight to the OLE header test. Rejected OLE files still reach the
        // 0xD0CF test in getType and get 12.
        if ( name != null && name.length() < 5)  // too short anyway
            return false;

        if (name!= null && name.length() > 4 &&
           name.substring(name.length() - 4, name.length()).equalsIgnoreCase(".doc"))
           return false;

        if (name!= null && name.length() > 3 &&
           name.substring(name.length() - 3, name.length()).equalsIgnoreCase(".db"))
           return false;

        boolean flag = false;
        if (isMagic(name, buf, 0xD0CF))
           flag = true;
        return flag;
    }

    public boolean isXlsx(String name, byte[] buf){
      // XLSX and ZIP split the same header by name: report.xlsx is XLSX, report.zip is ZIP, and
      // this method and isZip never both return true.
      boolean flag = isMagic(name, buf, 0x504B);  // ZIP
      if (flag) {
        flag=false;
        if ( (name != null && name.length() > 5 &&
              name.substring(name.length() - 5, name.length()).
              equalsIgnoreCase(".xlsx")))
          flag = true;
      }
      return flag;
  }

  public boolean isXml(byte[] buf, boolean check){
      boolean flag = false;
      // The strict test looks for <?XML anywhere in the first 256 bytes after textToUpper; with
      // check set, text whose first non-space character is < also passes, as '  <root>' trims to
      // '<root>'.
      byte[] abuf = new Copy().arrayCopy(buf, 0, 256);
      try {
          arrayHelper.textToUpper(abuf);
          String[] tags = { "<?XML"};
          String sbuf = new String(abuf);
          int tagCount = tags.length;
          for (int i = 0; i < tagCount; i++) {
              if (sbuf.indexOf(tags[i]) > -1)
                flag = true;
          }
          if (!flag && check) {  // some xml missing the xml declaration <?xml version="1.0"...
           String[] tags2 = {"<"};  // try to weed out csv and x12 with spaces somewhere
           String sbuf2 = new String(abuf).trim();
           int tagCount2 = tags2.length;
           for (int i = 0; i < tagCount2; i++) {
              if (sbuf2.indexOf(tags2[i]) == 0)
                flag = true;
           }
          }
        } catch (Exception ex) {
        }
      return flag;
  }

  public boolean isZip(String path){
      // Reuses the cached head bytes when present, as getType does.
      if (fileData == null)
          fileData = readTop(path);
      return isZip(path, fileData);
  }
  public boolean isZip(String name, byte[] buf){
      boolean flag = isMagic(name, buf, 0x504B);
      if (flag && name!= null && name.length() > 5 &&
          name.substring(name.length() - 5, name.length()).equalsIgnoreCase(".xlsx"))
          flag = false;

    return flag;
  }

    public byte[] readTop(String path) {
        DataInputStream f = null;
        FileInputStream fis = null;
        byte[] data = new byte[0];
        try {

            // A path that is not a regular file is logged and yields an empty array; a file of 2
            // bytes or fewer also yields an empty array.
            if (!(new File(path)).isFile()){
                logger.text("readTop file not found " + path, true, null);
                return new byte[0];
            }
              File aFile = new File(path);
              if (aFile.length() > 2) {
                  // At most 512 bytes are read, the limit the text-ratio and CSV checks also
                  // apply.
                  int ln = (aFile.length() > 512) ? 512 : (int)aFile.length();
                  fis = new FileInputStream(path);
                  f = new DataInputStream(new BufferedInputStream(fis));
                  data = new byte[ln];
                  f.readFully(data);
              }
        } catch (Exception ex1) {
        }
        // Each stream is closed in its own try, so a failure closing one does not skip the other.
        try {
            if (fis != null)
                fis.close();
        }
        catch (Exception ex2) {
        }
        try {
            if (f != null)
                f.close();
        }
        catch (Exception ex3) {
        }
        return new Copy().arrayCopy(data);
    }
}

package melrofen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class is for general purpose functions.
*/
public class Util implements Ascii {
/**
* text output tool.
*/
   Txt textOut = new Txt();
/**
* hex digit characters, built on first use.
*/
   static byte[] hexChars  = new byte[0];
/**
* hex digit values, built on first use.
*/
   static byte[] hexValues = new byte[0];
   /**
    * 20 spaces; padStr and padStrRgt add this block repeatedly and then cut to width.
    */
   static String spaces = "                    "; //to pad things.
/**
* line end for the running OS.
*/
   String EOL = File.separator.equals("/") ? "\n" : "\r\n";
   /**
    * Set after a failed rename in copyFile; from then on this instance stages copies next to dest
    * instead of next to src.
    */
   boolean dest_rename = false;
   Random rand = new Random();
/**
* reference to ebcdic conversion tools.
*/
   Ebcdic ebcdicConv = null;
/**
* last filePath string eval'ed.
*/
   public String filePath = null;
/**
* last fileName string eval'ed.
*/
   public String fileName = null;
/**
* if the last separatePath was for a root directory.
*/
   public boolean filePathIsRoot = false;
/**
* append 2 String arrays together.
* @param    s1   (String[]) first array
* @param    s2   (String[]) normally the append part.
* @return   (String[]) initialized array that is s1 and s2 strings.
*/
   public String[] append(String[] s1,String[] s2){
      // Builds a new array from both; neither input changes, and both must be non-null.
      String[] s3 = initStr(s1.length+s2.length);
      int i = 0;
      for (int j=0; j < s1.length; j++) s3[i++] = s1[j];
      for (int j=0; j < s2.length; j++) s3[i++] = s2[j];
      return new Copy().arrayCopy(s3);
   }
/**
* append file src to file dest and remove src.
* @param  src (String) the source fully qualified name.
* @param dest (String) the destination fully qualified name.
* @return     (boolean true, if ok). 
*/
   public boolean appendFile(String src,String dest){
      // Copies with doAppend true, so the bytes go straight onto the end of dest with no staged
      // file; src is removed only if the copy worked.
      return copyFile(src,dest,true,true,0L,0);
   }
/**
* string concatenate integer array into a string separated by your delimiter.
* @param   ss                (int[]) the array to concatenate.
* @param    delim            (String) the string to put between elements.
* @return                    (String) your concatenated string array.
*/
    public String appnd(int[] ss,String delim){
       String[] buf = new String[ss.length];
       for (int i=0; i < ss.length; i++) buf[i] = Integer.toString(ss[i]);
       return appnd(buf,delim);
    }
/**
* string concatenate string array into a string separated by your delimiter.
* @param   ss                (String[]) the array to concatenate.
* @param    delim            (String) the string to put between elements.
* @return                    (String) your concatenated string array.
*/
    public String appnd(String[] ss,String delim){
       // A null or empty array gives "". A null element shows as "null", and delim goes only
       // between elements.
       String buf = "";
       try { //a catch for the exceptions.
          if ((ss != null) && (ss.length > 0)){
             buf = ss[0];
             for (int i=1; i < ss.length; i++) buf += delim + ss[i];
          }
       } catch (Exception e){}
       return buf; 
    }
/**
 * ascii to ebcdic conversion tool.
 * @param    bytes            (byte[]) the characters to convert.
 * @param    sbLen            (int) the length of data.
 * @return                    (byte[]). converted. 
 */
    public byte[] atoeConv(byte[] bytes,int sbLen){
       // The converter is made on first use and kept for this instance; etoaConv shares it.
       if (ebcdicConv == null){
          ebcdicConv = new Ebcdic();
       }
       return ebcdicConv.atoeConv(bytes,sbLen);
    }
/**
* checks for the stop file and removes it when found. sleeps between the checks.
* @param    stopPath          (String) the stop file.
* @param    iSecs             (int) the number of seconds to check.
* @param    stopActive        (boolean) true to check at the iSecs interval.
* @return                     (boolean) true if the stop file was found.
*/
   public boolean checkStop(String stopPath,int iSecs,boolean stopActive){
      // In active mode each loop step stands for one second of the requested time, so i jumps by
      // countInc after every sleep. With iSecs=50 the checks fall at 0, 20 and 40 seconds, with
      // sleeps of 20, 20 and 10 seconds, 50 seconds in all.
      boolean found = false;
      if (iSecs < 1){
         iSecs = 1;
      }
      try {
         File file = null;
         // Inactive mode checks every 20 seconds for iSecs*3 rounds, so the whole wait is iSecs
         // minutes; iSecs=2 gives 6 checks over 2 minutes.
         int msIntrvl = 20000;
         int countInc = 1;
         if (stopActive){
            // Active mode waits at least 3 seconds and never sleeps more than 20 at a time. Up to
            // 20 seconds, the whole wait is a single check followed by one sleep of iSecs seconds.
            if (iSecs < 3){
               iSecs = 3;
            }
            msIntrvl = iSecs * 1000;
            countInc = iSecs - 1;
            if (iSecs > 20){
               msIntrvl = 20000; //sleep 20 seconds.
               countInc = 19;
            }
         }
         int iounts = iSecs * 3;
         if (stopActive){
            iounts = iSecs;
         }
         for (int i=0; i < iounts; i++){
            if (found) break;
            file = new File(stopPath);
            if (file.isFile()){
               rmFile(file);
               found = true;
            }
            file = null;
            // The sleep follows the check even when the stop file was just found, so a hit still
            // costs one full interval before the method returns.
            Thread.sleep(msIntrvl);
            if (stopActive){
               i += countInc;
               // Near the end the last sleep is shortened to the seconds left, so the total does
               // not pass iSecs. With no seconds left, no extra sleep is set up.
               if (((i + countInc + 1) > iounts) && ((iounts - i - 1) > 0)){
                  int compute = iounts - i - 1;
                  countInc = compute;
                  msIntrvl = compute * 1000; //the last sleep.
               }
            }
         }
      } catch (Exception e){
         // Failures, an interrupted sleep included, are only reported; found keeps whatever the
         // checks so far set.
         textOut.text(e.toString(),true,null);
      }
      return found;
   }
/**
* checksum character. this only validates checksums are calculated correctly.
* does not check for a duplicates. that is outside the scope of this function. 
* checks the first four characters are letters and next six are digits.
* the check digit is computed from the first 10 characters.
* @param  strng                       (String). the input string.
* @return                             (int) check digit. <0 for error.
*/
   public int ckDigit(String strng){
      // Returns -1 for fewer than ten characters, -2 when the first four are not letters, -3 when
      // the next six are not digits, and -4 when a lookup fails. Characters after the tenth are
      // ignored.
      String s = strng.trim();
      if (s.length() < 10)  return -1;
      if (! isLetter(s.substring(0,4)))   return -2;
      if (! isDigit(s.substring(4,10)))   return -3;
      int[] val1 = {10,12,13,14,15,16,17,18,19,20,21,23,24,25,26,27,28,29,30,31,32,34,35,36,37,38};
      int[] val2 = {1,2,4,8,16,32,64,128,256,512};
      int[] value = new int[10];
      byte[] bs = s.getBytes();
      int sum = 0;
      int j = 0;
      try {
         // Letters are looked up in val1 by their offset from 'A', so the input must be
         // upper-case. Lower-case letters pass isLetter but fall outside the 26 entries and end in
         // -4.
         for (int i = 0; i < 4; i++)
            value[j++] = val1[ (int) (bs[i] - 65) ];  //A is 65 or A's hex 41.
         for (int i = 4; i < 10; i++)
            value[j++] = (int) (bs[i] - 48);          //0 is 30 and 1 is 31 hex.
         // Position i is weighted by 2 to the power i from val2, and the sum is taken mod 11. A
         // remainder of 10 is reported as 0, so a valid result is always 0 to 9.
         for (int i = 0; i < 10; i++)
            sum += value[i] * val2[i];
      } catch (Exception e){
         return -4;
      }
      int check = sum % 11;
      if (check == 10)  check = 0; //10 is a zero in our case.
      return check;
   }
/**
* copy a file with buffered streams.
* @param src (String) the source fully qualified name.
* @param dest (String) the destination fully qualified name.
* @return    (boolean) always false. 
*/
   public boolean copyBigFile(String src,String dest){
      // The length of src is taken before reading, and exactly that many bytes are asked for, in
      // 16384-byte chunks. An existing dest is removed first, and every stream is closed even
      // after a failure.
      FileInputStream fis = null;
      BufferedInputStream bis = null;
      FileOutputStream fos = null;
      BufferedOutputStream bos = null;
      try {  //the large buffer copy.
         long ntry = 0;
         long sz   = 0L;
         File iFile = null;
         File oFile = null;
         iFile = new File(src);
         if (! iFile.isFile())   return false;
         sz = iFile.length();
         oFile = new File(dest);
         if (oFile.isFile()){
            rmFile(oFile);
         }
         oFile = null;
         fis = new FileInputStream(src);
         bis = new BufferedInputStream(fis);
         fos = new FileOutputStream(dest);
         bos = new BufferedOutputStream(fos);
         int bSize = 16384;      //buffer size,but last read may be smaller.
         int b = 0, n  = 0;
         byte bytes[] = new byte[bSize];
         while (ntry < sz){
            n = bSize;
            if ((sz - ntry) < bSize){ //at the end and the remainder is smaller.
               n = (int) (sz - ntry);
            }
            b = bis.read(bytes,0,n);
            ntry += b;
            bos.write(bytes,0,b);
         } 
         bos.flush();
         fos.flush();
      } catch (Exception e){
      }
      try {
         if (fis != null)  fis.getFD().sync();
      } catch (Exception e){}       
      try {
         if (bis != null)  bis.close();
      } catch (Exception e){}        
      try {
         if (fis != null)  fis.close();
      } catch (Exception e){}
      try {
         if (bos != null)  bos.close();
      } catch (Exception e){}
      try {
         if (fos != null)  fos.close();
      } catch (Exception e){}
      return false;
   }
/**
* copy a file.
* @param src (String) the source fully qualified name.
* @param dest (String) the destination fully qualified name.
* @return    (boolean true, if ok). 
*/
   public boolean copyFile(String src,String dest){
      return copyFile(src,dest,false,false,0L,0);
   }
/**
* copy a file. handles byte[65535] chunks. sub-routines check
* for null pointers and values less than one.
* @param src (String) the source fully qualified name.
* @param dest (String) the destination fully qualified name.
* @param doAppend (boolean) true to append to the end of dest.
* @param offSet (long) the offset into the source to start the copy.
* @param amtMoved (int) the amount to copy. less than 1 copies the whole file.
* @return    the amount copied. -1 is an ERROR. 
*/
   public long copyFile(String src,String dest,boolean doAppend,long offSet,int amtMoved){
      // Returns the number of bytes copied, or -1 when src cannot be read or any step throws.
      // amtMoved below 1 copies the whole file from offset 0 and ignores offSet.
      long amtRead = -1L;
      long amtWant = 0L;
      int  maxBbuf = 65535;
      byte[] buffer = new byte[maxBbuf];
      int  maxNdx = buffer.length;
      File iFile  = null;
      iFile = new File(src);
      if (! iFile.canRead())   return amtRead;
      iFile = null;
      Rfile rfile = new Rfile();
      RandomAccessFile iRaf = null;
      RandomAccessFile oRaf = null;
      iFile = new File(dest);
      long sz = 0L;
      long ix = 0L;
      try { //for null pointers.
         iRaf = rfile.getRaf(src,false);
         oRaf = rfile.getRaf(dest,true);
         sz = iRaf.length();
         amtWant = (long) amtMoved;
         if (amtMoved < 1){
            amtWant  = sz;
            offSet   = 0L;
         }
         // offSet is clamped to the source size and the amount to what is left after it: size 100,
         // offSet 90 and amtMoved 50 copy 10 bytes.
         if (offSet > sz){
            offSet = sz;
         }
         if ((offSet + amtWant) >= sz){
            amtWant = sz - offSet;
         }
         iRaf.seek(offSet);
         // Without doAppend the writes start at the beginning of dest. The callers that stage a
         // copy remove the _rename file first, so it starts empty.
         if (doAppend){
            oRaf.seek(oRaf.length());
         }
         int n = 0;
         // Reads at most 65535 bytes per pass; ix counts what was actually read, so a short read
         // just takes another pass.
         while (ix < amtWant){
            if ((amtWant - ix) > maxNdx){
               n = iRaf.read(buffer,0,maxNdx);  //read a full chunk.
               ix += n;
               oRaf.write(buffer,0,n);
            } else {
               n = iRaf.read(buffer,0,(int) (amtWant - ix)); //write remainder.
               ix += n;
               oRaf.write(buffer,0,n);
            }
         }
         amtWant = ix;
      } catch (Exception e){
         System.out.println("Util.copyFile:"+src+":"+dest+":"+e.toString()+":"+new Date());
         amtWant = -1L;
      }
      try {
         // The sync pushes the written bytes to disk before the handles close. Errors here, such
         // as a null oRaf after a failed open, are ignored.
         oRaf.getFD().sync();
         Thread.sleep(5L);
      } catch (Exception e){
      }
      rfile.closeRfile(iRaf,src);
      rfile.closeRfile(oRaf,dest);
      return amtWant;
   }
/**
* copy a file with options.
* @param  src               (String). copy this to dest.
* @param  dest              (String). the destination name. 
* @return                    (boolean true, if ok). 
*/
   public boolean copyFile(String src,String dest,boolean doAppend,boolean rmSrc){
      return copyFile(src,dest,doAppend,rmSrc,0L,0);
   }
/**
* copy a file with options. true for rmSrc means you want to remove.
* ordinarily the source is not removed. when not appending, the copy goes
* to a _rename file first, which is then renamed to dest.
* @param  src               (String) the source fully qualified name.
* @param  dest              (String) the new file name.
* @param  doAppend          (boolean) 
* @param  rmSrc             (boolean) 
* @param  offSet            (long). start the copy at this offset.
* @param  amtMoved          (int) this much more from the OFFSET.
* @return                    (boolean true, if ok). 
*/
   public boolean copyFile(String src,String dest,boolean doAppend,boolean rmSrc,long offSet,int amtMoved){
      // When not appending, the data goes to a _rename file first. The old dest is then removed
      // and the staged file put in its place, so dest is replaced only after a full copy.
      boolean result = false;
      // mkpath creates the directories of dest and returns it with the running OS's separators.
      dest = mkpath(dest);    //create the path.
      // Copying a file onto itself is refused with false before any file is touched.
      if (isSameFile(src,dest)) return result;
      File  fileNew = null;
      File  fileOld = null;
      String newName = dest;
      if (! doAppend){
         // The staged file sits next to src until a rename has failed once in this instance; after
         // that it is placed next to dest.
         if (dest_rename){
            newName = dest + "_rename";
         } else {
            newName = src  + "_rename";
         }
         fileNew = new File(newName);
         // A leftover staged file is removed, so the copy, which writes from offset 0, starts on
         // an empty file.
         if (fileNew.exists()){
            rmFile(fileNew);
         }
      }
      if (copyFile(src,newName,doAppend,offSet,amtMoved) < 0){
         return result;
      }
      result = true;
      if (! doAppend){
         fileOld = new File(dest);
         // If the old dest cannot be removed, the method returns false before the rename.
         if ((fileOld.exists()) && (! rmFile(fileOld))){
            return false;
         }
         // A rename can fail, for example across file systems. The staged file is then copied to
         // dest and removed, and dest_rename makes later copies stage next to dest.
         if (! fileNew.renameTo(fileOld)){
            dest_rename = true;
            if (copyFile(newName,dest,false,0L,0) < 0){
               result = false;
            } else if (fileNew.exists()){
               rmFile(fileNew);
            }
         }
      }
      // The source is removed only after the whole copy, including rename or fallback, has
      // succeeded; moveFile relies on this.
      if ((result) && (rmSrc)){
         rmFile(new File(src));
      }
      return result;
   }
/**
* copy a file with options. true for rmSrc means you want to remove.
* ordinarily the source is not removed. when not appending, the copy goes
* to dest with _rename added, which is then renamed to dest.
* @param  src               (String) the source fully qualified name.
* @param  dest              (String) the new file name.
* @param  doAppend          (boolean) 
* @param  rmSrc             (boolean) 
* @param  offSet            (long). start the copy at this offset.
* @param  amtMoved          (int) this much more from the OFFSET.
* @return                    (boolean true, if ok). 
*/
   public boolean copyFilex(String src,String dest,boolean doAppend,boolean rmSrc,long offSet,int amtMoved){
      // Same flow as the six-argument copyFile, but the staged file always sits next to dest and
      // dest_rename is left alone.
      boolean result = false;
      dest = mkpath(dest);    //create the path.
      if (isSameFile(src,dest)) return result;
      File  fileNew = null;
      File  fileOld = null;
      String newName = dest;
      if (! doAppend){
         newName = dest + "_rename";
         fileNew = new File(newName);
      }
      if ((! doAppend) && (fileNew.exists())){
         rmFile(fileNew);
      }
      if (copyFile(src,newName,doAppend,offSet,amtMoved) < 0)   return result;
      result = true;
      if (! doAppend){
         fileOld = new File(dest);
         if ((fileOld.exists()) && (! rmFile(fileOld))){
            return false;
         }
         if (! fileNew.renameTo(fileOld)){
            if (copyFile(newName,dest,false,0L,0) < 0){
               result = false;
            } else if (fileNew.exists()){
               rmFile(fileNew);
            }
         }
      }
      if ((result) && (rmSrc)){
         rmFile(new File(src));
      }
      return result;
   }
/**
* ebcdic to ascii conversion tool.
* @param    b                (byte[]) the characters to convert.
* @param    sbLen            (int) the length of data.
* @return                    (byte[]). converted. 
*/
    public byte[] etoaConv(byte[] b,int sbLen){
       if (ebcdicConv == null){
          ebcdicConv = new Ebcdic();
       }
       return ebcdicConv.etoaConv(b,sbLen);
    }
/**
* first letter in upper case.
* @param    s1                (String)
* @return    rs               (String)
*/
   public String firstToUpper(String s1){
      // s1 must have at least one character; the fixed locale keeps the result the same whatever
      // the default locale is.
      Locale locale   = new Locale("en","us");
      String firstLtr = s1.substring(0,1).toUpperCase(locale);
      String rs       = firstLtr + s1.substring(1,s1.length());
      return rs;
   }
/**
* byte array copy with range.
* @param  ab                 (byte[]) to extract from.
* @param  minOff             (int) begin
* @param  maxOff             (int) the number of bytes.
* @return                    (byte[]) the result.
*/
   public byte[] getArray(byte[] ab,int minOff,int maxOff){
      // maxOff is a count, not an end index, so ab must hold minOff + maxOff bytes.
      byte[] bb = new byte[maxOff];
      for (int i=0; i < maxOff; i++)
        bb[i] = ab[minOff++];
      return new Copy().arrayCopy(bb);
   }
/**
* bytes of the string in Cp437.
* @param   strng            (String) to convert.
* @return   bytes           (byte[]). 
*/
   public byte[] getBytes(String strng){
      byte[] bytes  = null;
      // Cp437 encodes one byte per character; if the runtime lacks it, the platform default
      // charset is used.
      try {bytes = strng.getBytes("Cp437");
      } catch (Exception e){
         bytes = new Copy().arrayCopy(strng.getBytes());
      }
      return bytes;
   }
/**
* return the runtime OS line.separator value.
* @return                (String) line.separator
*/
   public String getCrnl(){
      // Reads line.separator on every call, unlike the EOL field, which follows File.separator.
      return System.getProperties().getProperty("line.separator");
   }
/**
* string to comma delimited array. if your numbers contain a number sign
* or any other character, be sure you put quotes around it, so it is broke up
* properly.
* @param strng (String). substring this string. 
* @return    (String[]). 
*/
   public String[] getCsv(String strng){
      String[][] sb = new String[1][];
      getCsv(strng,sb);
      return new Copy().arrayCopy(sb[0]);
   }
/**
* string to delimited array. if your numbers contain a number sign
* or any other character, be sure you put quotes around it, so it is broke up
* properly.
* @param strng (String). substring this string. 
* @param delim (String). substring based on this.
* @return    (String[]). 
*/
   public String[] getCsv(String strng,String delim){
      String[][] sb = new String[1][];
      getCsv(strng,delim,sb);
      return new Copy().arrayCopy(sb[0]);
   }
/**
* string to delimited array. 
* @param  strng (String). substring this string.
* @param  delim (String). substring based on its first character.
* @param  sb    (String[][]). where we put the result.
*/
   public void getCsv(String strng,String delim,String[][] sb){
      // Only the first character of delim is used; '"' is the quote and empty fields are kept.
      char[] ca = delim.toCharArray();
      sb[0] = new Copy().arrayCopy(stringToArray(strng,ca[0],(char) 34,0,true));
   }
/**
* string to comma delimited array. 
* @param  strng (String). substring this string.
* @param  sb    (String[][]). where we put the result.
*/
   public void getCsv(String strng,String[][] sb){
      sb[0] =  new Copy().arrayCopy(stringToArray(strng,',',(char) 34,0,true));
   }
/**
* get double in the first float in the string.
* @param     strng   (String) for determining float.
* @return            (double) the double value of string to double. 
*/
   public double getDouble(String strng){
      // unPadNum picks out the first number, so " $1,234.50x" reads as 1234.5. Text with no digit,
      // or a failed parse, gives 0.
      double dbl = 0;
      try {
         String s1 = unPadNum(strng);
         if (s1.length() > 0)
            dbl = new Double(s1).doubleValue();
      } catch (Exception e){ }
      return dbl;
   }
/**
* same as getEq(acct,rev,cksum,false).
* @param s1 (String) account number probably has some dashes and spaces in it.
* @param s2 (String) the rev and cksum.
* @param s3 (String) cksum (if other parms are not ok).
* @return   (String[]) 0:acct, 1:rev, 2:cksum. 
*/
   public String[] getEq(String s1,String s2,String s3){
      return getEq(s1,s2,s3,false);
   }
/**
* gets the acct number, the revision, and the calculated checksum.
* @param s1 (String) account number probably has some dashes and spaces in it.
* @param s2 (String) the rev and cksum.
* @param s3 (String) cksum (if other parms are not ok).
* @param forceCksum (boolean true) a calculated checksum is only set when it is valid;
*                   false sets 0 for an invalid one.
* @return   (String[]) 0:acct, 1:rev, 2:cksum. 
*/
   public String[] getEq(String s1,String s2,String s3,boolean forceCksum){
      // Splits a reference into account, revision and check digit. The account is four letters and
      // the revision six digits, the layout ckDigit checks.
      String acct  = textToUpper(s1.trim()); //remove heading and trailing spaces.
      String rev   = textToUpper(s2.trim());
      String cksum = textToUpper(s3.trim());
      byte[] b1;
      try {
         // With only s2 given, it is cut at its first digit when that falls at index 1 to 5.
         // "AB-CD1234567" gives acct ABCD and rev 1234567. Both come from the untrimmed s2, not
         // the upper-cased copies.
         if ((s1.length() == 0) && (s3.length() == 0)){
            int j = -1;
            b1 = s2.getBytes();
            for (int i=0; ((i < b1.length) && (j < 0)); i++){
               if (isDigit(b1[i])) j = i;
            }
            if ((j > 0) && (j < 6)){
               acct = s2.substring(0,j);
               acct = stripChar(acct,'-');
               rev  = s2.substring(j,s2.length());
            }
         }
         if (rev.length() > 0){
            // A seventh revision character is dropped when a check digit was passed separately.
            if ((rev.length() == 7) && (cksum.length() == 1))
               rev = rev.substring(0,6);
            // Past ten characters only the eleventh is looked at; a digit there becomes the check
            // digit unless one was passed.
            if (rev.length() > 10){
               if (isDigit(rev.substring(10,11))){
                  cksum = ((cksum.length() == 0) ? rev.substring(10,11) : cksum);
               }
               rev = rev.substring(0,10);
            }
            // Ten characters and no account mean the account was joined on: the first four are the
            // account, the last six the revision.
            if ((rev.length() == 10) && (acct.length() == 0)){
               acct = rev.substring(0,4);
               rev  = rev.substring(4,10);
            }
            if (cksum.length() == 0){
               // A seven-character revision ending in a digit carries its check digit: 1234567
               // becomes rev 123456 and cksum 7.
               if ((rev.length() == 7 ) && (isDigit(rev.substring(6,7)))){
                  cksum = (rev.length() == 7) ? rev.substring(6,7) : ""; 
                  rev   = (rev.length() == 7) ? rev.substring(0,6) : rev; 
               }
               if (cksum.length() == 0){
                  int iCkDigit = ckDigit(acct+rev);
                  // With forceCksum false an invalid code still gets "0"; with true the check
                  // digit stays empty when ckDigit reports an error.
                  if ((! forceCksum) || (iCkDigit >= 0)){
                     cksum = Integer.toString((iCkDigit < 0) ? 0 : iCkDigit);
                  }
               }
            }
         }
      } catch (Exception e){}
      String[] result = {acct.trim(), rev.trim(), cksum.trim()};
      return new Copy().arrayCopy(result);
   }
/**
* return a vector object whose elements are filenames based on wildcard.
* @param path (String) directory path. usually "" for current. 
* @param extm (String) the wildcard for NameFilter.
* @return    (Vector) the matching names.
*/
   public Vector getFiles(String path,String extm){
      return getFiles(path,extm,null,0,false,0,true,0,null,false,false,-1);
   }
/**
* return a vector object whose elements are filenames based on wildcard.
* @param path (String) directory path. usually "" for current. 
* @param extm (String) the wildcard for NameFilter.
* @param excl (String[]) exclusions for NameFilter.
* @param depth (int) max depth.
* @param addSubs (boolean) passed to NameFilter.
* @return    (Vector) the matching names.
*/
   public Vector getFiles (String path,String extm,String[] excl,int depth,boolean addSubs){
      Vector vectLst = new Vector();
      getFiles(path,extm,excl,depth,addSubs,vectLst);
      return vectLst;
   }
/**
* return a vector object whose elements are filenames based on wildcard.
* @param path (String) directory path. usually "" for current. 
* @param extm (String) the wildcard for NameFilter.
* @param excl (String[]) exclusions for NameFilter.
* @param depth (int) max depth.
* @param addSubs (boolean) passed to NameFilter.
* @param fileName (String) when set, the list is written to this file.
* @param filesOnly (boolean) true returns counts instead of the names.
* @return    (Vector) the matching names or the counts.
*/
   public Vector getFiles(String path,String extm,String[] excl,int depth,boolean addSubs,int offset,boolean inMem,int size,String fileName,boolean noSort,boolean filesOnly,int limit){
      String[] samp = {extm,fileName,null};
      int[] ints    = {depth,offset,size,limit,0};
      boolean[] bools = {inMem,addSubs,noSort,filesOnly};
      Vector vectLst = new Vector();
      getFiles(path,new Copy().arrayCopy(samp),excl == null ? null : new Copy().arrayCopy(excl),new Copy().arrayCopy(ints),new Copy().arrayCopy(bools),vectLst);
      return vectLst;
   }
/**
* fills vectLst with filenames based on wildcard.
* @param path (String) directory path. usually "" for current. 
* @param extm (String) the wildcard for NameFilter.
* @param excl (String[]) exclusions for NameFilter.
* @param depth (int) max depth.
* @param addSubs (boolean) passed to NameFilter.
* @param vectLst (Vector) Use this to store your stuff. 
*/
   public void getFiles(String path,String extm,String[] excl,int depth,boolean addSubs,Vector vectLst){
      String[] samp = {extm,null,null};
      int[] ints    = {depth,0,0,-1,0};
      boolean[] bools = {true,addSubs,false,false};
      getFiles(path,new Copy().arrayCopy(samp),excl == null ? null : new Copy().arrayCopy(excl),new Copy().arrayCopy(ints),new Copy().arrayCopy(bools),vectLst);
   }
/**
* return a vector object whose elements are filenames based on wildcard.
* @see #getFiles(String,String[],String[],int[],boolean[],Vector)
*/
   public Vector getFiles(String path,String[] strArgs,String[] excl,int[] iCnts,boolean[] bools){
      Vector vectLst = new Vector();
      getFiles(path,strArgs,excl,iCnts,bools,vectLst);
      return vectLst;
   }
/**
* fills vectLst with filenames based on wildcard, using NameFilter.
* @param path (String) directory path. usually "" for current. 
* @param strArgs (String[]) 0:extm, 1:output file name or null, 2:passed to NameFilter.
* @param excl (String[]) exclusions for NameFilter.
* @param iCnts (int[]) 0:max depth, the rest passed to NameFilter.
* @param bools (boolean[]) passed to NameFilter. 3:true for counts instead of names.
* @param vectLst       (Vector) reference where results go.
*/
   public void getFiles (String path,String[] strArgs,String[] excl,int[] iCnts,boolean[] bools,Vector vectLst){
      // The vector gets the names. With bools[3] it gets the match count, total length and
      // directory count instead, as strings.
      String[] filterArgs = {strArgs[0],strArgs[1],strArgs[2],path};
      int[] ints      = new Copy().arrayCopy(iCnts,5);
      int depth       = ints[0];
      String outName  = strArgs[1];
      boolean cntsOnly = false;
      if (bools.length > 3){
         cntsOnly = bools[3];
      }
      if (vectLst == null){
         vectLst = new Vector();
      }
      // The vector is emptied first, so passing one in replaces its contents rather than adding to
      // them.
      vectLst.setSize(0);
      Rfile rfile = new Rfile();
      RandomAccessFile raf = null;
      // A depth from 0 to 2100 goes to NameFilter as 2100 and other values as they are; an output
      // file makes it 0. The caller's depth is still used for sorting.
      int iAdj = ((depth <= 2100) && (depth >= 0)) ? 2100 : depth;
      try {
         // The output file is removed and reopened; if it cannot be opened, the listing falls back
         // to memory.
         if ((outName != null) && (outName.length() > 0)){
            try {
               rmFile(new File(outName));
               raf = rfile.getRaf(outName,true);
               if (raf != null)  iAdj = 0;
               else              outName = null;
            } catch (Exception eRaf){
               outName = null;
               rfile.closeRfile(raf,outName);
               raf = null;
            }
         }
         Io io = new Io();
         ints[0] = iAdj;
         NameFilter filter = new NameFilter(new Copy().arrayCopy(filterArgs),excl == null ? null : new Copy().arrayCopy(excl),new Copy().arrayCopy(ints),new Copy().arrayCopy(bools),raf);
         String[] strSubs = new File(path).list(filter);
         int strCnt  = filter.getMatchCount();
         int subCnt  = filter.getMatchDirs();
         long strLen = filter.getMatchLength();
         // An empty path is listed as "." when listing "" gives null; any other null listing
         // yields no names.
         if ((strSubs == null) && (path.length() == 0)){
            strSubs = new File(".").list(filter);
         }
         if (strSubs == null)  strSubs = new String[0];
         int nmb2 = strSubs.length;
         if (! cntsOnly){
            for (int i=0; i < nmb2; i++) vectLst.addElement(strSubs[i]);
         }
         // With an output file, counts mode writes the match count and total length to it. Fewer
         // than 10000 names are read back, sorted and rewritten; larger lists are rewritten by
         // depth when depth is above 0. After each rewrite the vector is emptied.
         if (raf != null){
            rfile.closeRfile(raf,outName);
            raf = null;
            if (cntsOnly){
               vectLst.addElement(Integer.toString(strCnt));
               vectLst.addElement(Long.toString(strLen));
               io.writeInputFile(outName,vectLst);
               vectLst.setSize(0);
               vectLst.trimToSize();
            } else if (strCnt < 10000){
               io.readInputFile(outName,vectLst);
               io.sortNames(vectLst,depth);
               io.writeInputFile(outName,vectLst);
               vectLst.setSize(0);
               vectLst.trimToSize();
            } else if (depth > 0){
               io.readInputFile(outName,depth,vectLst);
               io.writeInputFile(outName,vectLst);
               vectLst.setSize(0);
               vectLst.trimToSize();
            }
         } else if (cntsOnly){
            vectLst.addElement(Integer.toString(strCnt));
            vectLst.addElement(Long.toString(strLen));
            vectLst.addElement(Integer.toString(subCnt));
         } else if (strCnt < 10000){
            io.sortNames(vectLst,depth);
         }
      } catch (Exception e){
         textOut.text("getFiles:"+e.toString(),true,null);
      }
      try {
         if (raf != null)  rfile.closeRfile(raf,outName); 
      } catch(Exception e4){}
   }
/**
* return a vector object whose elements are filenames based on wildcard.
* @param path (String) directory path. usually "" for current. 
* @param extm (String) the wildcard for NameFilter.
* @return    (Vector) the matching names.
*/
   public Vector getFilesAll (String path,String extm){
      String[] excl   = null;
      int      depth  = 0;
      int      size   = 0;
      boolean  addSubs= false;
      boolean  toUp   = true;
      int      offSet = -1;
      String   outNm  = null;
      boolean  noSort = false;
      boolean  dirOnly= false;
      int      addCnt = -1;
      String[] samp = {extm,outNm,null};
      int[] ints    = {depth,size,offSet,addCnt};
      boolean[] bools = {toUp,addSubs,noSort,dirOnly};
      Vector vectLst = new Vector();
      getFiles(path,new Copy().arrayCopy(samp),excl == null ? null : new Copy().arrayCopy(excl),new Copy().arrayCopy(ints),new Copy().arrayCopy(bools),vectLst);
      return vectLst;
   }
/**
* return the match count, the match length, and the dir count in a long[].
* @param path (String) directory path. usually "" for current. 
* @param extm (String) wildcards for NameFilter.
* @param longCnts       (long[]) reference where results go.
*/
   public void getFilesCounts(String path,String extm,long[] longCnts){
      // The in-memory counts mode returns match count, total length and directory count in that
      // order; the caller's longCnts must have three elements to receive them.
      Vector vectLst = getFiles(path,extm,null,-1,false,0,true,0,null,false,true,-1);
      try {
         if ((longCnts == null) || (longCnts.length < 3))
            longCnts = new long[3];
         if (vectLst.size() > 1){
            longCnts[0] = (new Long((String) vectLst.elementAt(0))).longValue();
            longCnts[1] = (new Long((String) vectLst.elementAt(1))).longValue();
            longCnts[2] = (new Long((String) vectLst.elementAt(2))).longValue();
         }
      } catch (Exception e){}
   }
/**
* appends the sub directories of path to raf, recursing up to maxDepth.
* when exList is set, only dirs with one of these names are written.
* used by getFilesRecursive.
*/
   public void getFilesDirs(RandomAccessFile raf,String path,String spool_id,int[] iCnts,Io io,int maxDepth,int curDepth,String[] exList){
      // The listing goes first to a work file named from spool_id and the shared counter iCnts[0],
      // so each recursive call gets its own file. The suffixes in except, among them the work
      // file's own _ebcx ending, are passed as exclusions.
      String[] except = {"_ebcx","_idx0","_vct0","_idx1","_vct1","_pack","_plst","_rename"};
      String outNm  = spool_id + "_" + Integer.toString(++iCnts[0]) + "_d_ebcx";
      String[] samp = {"*",outNm,null};
      int[] ints    = {-1,0,-1,-1};
      boolean[] bools = {false,false,true,false};
      getFiles(path,new Copy().arrayCopy(samp),new Copy().arrayCopy(except),new Copy().arrayCopy(ints),new Copy().arrayCopy(bools),null);
      int ir = 0;
      int doit = 0;
      FileBuffer fb = new FileBuffer();
      if (fb.init(outNm,65536,160,256)){
         int buflen = 32768;
         byte[] buf = new byte[buflen];
         int bufndx = 0;
         String spath = "";
         boolean doWrite = false;
         // Reads the listing byte by byte. CR ends a name, and LF ends one only when not right
         // after CR, so CRLF and LF lines each give one entry. A name reaching 32768 bytes becomes
         // its own entry and the rest starts a new one.
         while ((ir = fb.setRead()) > -1){
            if ((fb.buf[ir] != 13) && (fb.buf[ir] != 10)){
               buf[bufndx++] = fb.buf[ir];
               if (bufndx == buflen){
                  doWrite = true;
                  // Each entry is a subdirectory, so it gets path in front and a separator behind,
                  // ready to be listed in turn.
                  spath = path + new String(buf,0,bufndx) + File.separator;
                  bufndx = 0;
               }
            } else if (fb.buf[ir] == 13){
               doWrite = true;
               spath = path + new String(buf,0,bufndx) + File.separator;
               bufndx = 0;
            } else if ((ir == 0) || (fb.buf[ir-1] != 13)){
               doWrite = true;
               spath = path + new String(buf,0,bufndx) + File.separator;
               bufndx = 0;
            }
            if (doWrite){
               int doAdd = 1;
               doWrite = false;
               if (exList == null){
                  io.appendDat((spath + EOL).getBytes(),raf);
               } else {
                  // spath ends with a separator, so the split keeps an empty last field and the
                  // directory's own name sits at length-2: a/b/ gives a, b and "".
                  String[] sWords = stringToArray(spath,File.separatorChar,0,true);
                  String sLast = sWords[sWords.length - 2];
                  // exList limits only which directories are written; the recursion below still
                  // covers all of them.
                  for (int i=0; (i < exList.length) && (doAdd == 1); i++){
                     if (sLast.equals(exList[i])){
                        doAdd = 0;
                        io.appendDat((spath + EOL).getBytes(),raf);
                     }
                  }
               }
               int dAdd = 1;
               // maxDepth 0 or below means no depth limit.
               if (maxDepth > 0){
                  if ((curDepth + 1) > maxDepth)
                     dAdd = 0;
               }
               if (dAdd == 1){
                  getFilesDirs(raf,spath,spool_id,iCnts,io,maxDepth,curDepth + 1,exList);
               }
               // Sleeps 20 ms after roughly every 400 entries to spread the load of long walks.
               if (doit++ > 400){ //pause briefly every 400 entries.
                  doit = 0;
                  try { Thread.sleep(20l); }catch(Exception e){}
               }
            }
         }
         // A last name not followed by CR or LF is handled the same way after the loop.
         if (bufndx > 0){
            spath = path + new String(buf,0,bufndx) + File.separator;
            int doAdd = 1;
            if (exList == null){
               io.appendDat((spath + EOL).getBytes(),raf);
            } else {
               String[] sWords = stringToArray(spath,File.separatorChar,0,true);
               String sLast = sWords[sWords.length - 2];
               for (int i=0; (i < exList.length) && (doAdd == 1); i++){
                  if (sLast.equals(exList[i])){
                     doAdd = 0;
                     io.appendDat((spath + EOL).getBytes(),raf);
                  }
               }
            }
            int dAdd = 1;
            if (maxDepth > 0){
               if ((curDepth + 1) > maxDepth)
                  dAdd = 0;
            }
            if (dAdd == 1){
               getFilesDirs(raf,spath,spool_id,iCnts,io,maxDepth,curDepth + 1,exList);
            }
         }
         fb.close();
      }
      // The work file is removed even when it could not be opened for reading.
      rmFile(new File(outNm));
   }
/**
* appends the sub directories of path to raf, recursing up to maxDepth.
* when exList is set, only dirs with one of these names are written.
* excl is passed as the exclusions for the listing.
* used by getFilesRecursive.
*/
   public void getFilesDirs (RandomAccessFile raf,String path,String spool_id,int[] iCnts,Io io,int maxDepth,int curDepth,String[] exList,String[] excl){
      // Same walk as the eight-argument version, but each listing uses excl as its exclusions
      // instead of the fixed suffix list, and excl is passed down unchanged.
      String outNm  = spool_id + "_" + Integer.toString(++iCnts[0]) + "_d_ebcx";
      String[] samp = {"*",outNm,null};
      int[] ints    = {-1,0,-1,-1};
      boolean[] bools = {false,false,true,false};
      getFiles(path,new Copy().arrayCopy(samp),excl == null ? null : new Copy().arrayCopy(excl),new Copy().arrayCopy(ints),new Copy().arrayCopy(bools),null);
      int ir = 0;
      int doit = 0;
      FileBuffer fb = new FileBuffer();
      if (fb.init(outNm,65536,160,256)){
         int buflen = 32768;
         byte[] buf = new byte[buflen];
         int bufndx = 0;
         String spath = "";
         boolean doWrite = false;
         while ((ir = fb.setRead()) > -1){
            if ((fb.buf[ir] != 13) && (fb.buf[ir] != 10)){
               buf[bufndx++] = fb.buf[ir];
               if (bufndx == buflen){
                  doWrite = true;
                  spath = path + new String(buf,0,bufndx) + File.separator;
                  bufndx = 0;
               }
            } else if (fb.buf[ir] == 13){
               doWrite = true;
               spath = path + new String(buf,0,bufndx) + File.separator;
               bufndx = 0;
            } else if ((ir == 0) || (fb.buf[ir-1] != 13)){
               doWrite = true;
               spath = path + new String(buf,0,bufndx) + File.separator;
               bufndx = 0;
            }
            if (doWrite){
               int doAdd = 1;
               doWrite = false;
               if (exList == null){
                  io.appendDat((spath + EOL).getBytes(),raf);
               } else {
                  String[] sWords = stringToArray(spath,File.separatorChar,0,true);
                  String sLast = sWords[sWords.length - 2];
                  for (int i=0; (i < exList.length) && (doAdd == 1); i++){
                     if (sLast.equals(exList[i])){
                        doAdd = 0;
                        io.appendDat((spath + EOL).getBytes(),raf);
                     }
                  }
               }
               int dAdd = 1;
               if (maxDepth > 0){
                  if ((curDepth + 1) > maxDepth)
                     dAdd = 0;
               }
               if (dAdd == 1){
                  getFilesDirs(raf,spath,spool_id,iCnts,io,maxDepth,curDepth + 1,exList,excl);
               }
               if (doit++ > 400){ //pause briefly every 400 entries.
                  doit = 0;
                  try { Thread.sleep(20l); }catch(Exception e){}
               }
            }
         }
         if (bufndx > 0){
            spath = path + new String(buf,0,bufndx) + File.separator;
            int doAdd = 1;
            if (exList == null){
               io.appendDat((spath + EOL).getBytes(),raf);
            } else {
               String[] sWords = stringToArray(spath,File.separatorChar,0,true);
               String sLast = sWords[sWords.length - 2];
               for (int i=0; (i < exList.length) && (doAdd == 1); i++){
                  if (sLast.equals(exList[i])){
                     doAdd = 0;
                     io.appendDat((spath + EOL).getBytes(),raf);
                  }
               }
            }
            int dAdd = 1;
            if (maxDepth > 0){
               if ((curDepth + 1) > maxDepth)
                  dAdd = 0;
            }
            if (dAdd == 1){
               getFilesDirs(raf,spath,spool_id,iCnts,io,maxDepth,curDepth + 1,exList,excl);
            }
         }
         fb.close();
      }
      rmFile(new File(outNm));
   }
/**
* store the sub dirs of path into vector obj.
* @param path (String) the directory to list.
*/
   public Vector getFilesDirs(String path){
      String extm1    = "*";
      String[] excl   = null;
      int      depth  = 0;
      int      maxDep = 0;
      int      minSiz = 0;
      int      addCnt = -1;
      String   outNm  = null;
      boolean  toUp   = false;
      boolean  addSub = false;
      boolean  dirOnly= true;
      boolean  cntOnly= false;
      String[] samp = {extm1,outNm,null};
      int[] ints    = {depth,maxDep,minSiz,addCnt};
      boolean[] bools = {toUp,addSub,dirOnly,cntOnly};
      Vector vectLst = new Vector();
      getFiles(path,new Copy().arrayCopy(samp),excl == null ? null : new Copy().arrayCopy(excl),new Copy().arrayCopy(ints),new Copy().arrayCopy(bools),vectLst);
      return vectLst;
   }
/**
* appends the files in path to raf, each with the path in front.
* exList is passed as the exclusions for the listing.
*/
   public void getFilesList(RandomAccessFile raf,String path,String spool_id,int[] iCnts,Io io,int maxDepth,String[] exList){
      String extm1      = "*";
      // Lists the files of one directory through a work file, as getFilesDirs does, writing path
      // plus name per line. Lines get no trailing separator and there is no recursion.
      String outNm   = spool_id + "_" + Integer.toString(++iCnts[0]) + "_f_ebcx";
      String[] samp = {extm1,outNm,null};
      int[] ints    = {-1,maxDepth,-1,-1};
      boolean[] bools = {true,false,false,false};
      getFiles(path,new Copy().arrayCopy(samp),exList == null ? null : new Copy().arrayCopy(exList),new Copy().arrayCopy(ints),new Copy().arrayCopy(bools),null);
      int ir = 0;
      int doit = 0;
      FileBuffer fb = new FileBuffer();
      if (fb.init(outNm,65536,160,256)){
         int buflen = 32768;
         byte[] buf = new byte[buflen];
         int bufndx = 0;
         String spath = "";
         boolean doWrite = false;
         while ((ir = fb.setRead()) > -1){
            if ((fb.buf[ir] != 13) && (fb.buf[ir] != 10)){
               buf[bufndx++] = fb.buf[ir];
               if (bufndx == buflen){
                  doWrite = true;
                  spath = path + new String(buf,0,bufndx);
                  bufndx = 0;
               }
            } else if (fb.buf[ir] == 13){
               doWrite = true;
               spath = path + new String(buf,0,bufndx);
               bufndx = 0;
            } else if ((ir == 0) || (fb.buf[ir-1] != 13)){
               doWrite = true;
               spath = path + new String(buf,0,bufndx);
               bufndx = 0;
            }
            if (doWrite){
               doWrite = false;
               io.appendDat((spath + EOL).getBytes(),raf);
               if (doit++ > 400){ //pause briefly every 400 entries.
                  doit = 0;
                  try { Thread.sleep(20l); }catch(Exception e){}
               }
            }
         }
         if (bufndx > 0){
            spath = path + new String(buf,0,bufndx);
            io.appendDat((spath + EOL).getBytes(),raf);
         }
         fb.close();
      }
      rmFile(new File(outNm));
   }
/**
* writes the dirs and files under srcDir to ra0, one per line.
* @param srcDir       (String) directory path to dig through.
* @param eraseFile    (boolean) true to not write the dir names.
* @param dirOnly      (boolean) true for directories only.
* @param ra0          (RandomAccesFile) where the list goes.
* @param file_id      (String) the root name of the work files.
*/
   public void getFilesRecursive(String srcDir,boolean eraseFile,boolean dirOnly,RandomAccessFile ra0,String file_id){
      getFilesRecursive(srcDir,eraseFile,dirOnly,ra0,file_id,1,null,0,null,null);
   }
/**
* writes the dirs and files under srcDir to ra0, one per line.
* @param srcDir       (String) directory path to dig through.
* @param eraseFile    (boolean) true to not write the dir names.
* @param dirOnly      (boolean) true for directories only.
* @param ra0          (RandomAccesFile) where the list goes.
* @param file_id      (String) the root name of the work files.
* @param maxDepth     (int) max depth of the dirs.
* @param exceptDirs   (String[]) when set, only dirs with these names are written.
* @param amtDirs      (int) passed as the depth for the file listing.
* @param exceptFiles  (String[]) exclusions for the file listing.
* @param only_ext     (String[]) exclusions for the dir listing.
*/
   public void getFilesRecursive(String srcDir,boolean eraseFile,boolean dirOnly,RandomAccessFile ra0,String file_id,int maxDepth,String[] exceptDirs,int amtDirs,String[] exceptFiles,String[] only_ext){
      Rfile rfile = new Rfile();
      RandomAccessFile raf = null;
      String bxFilNam = null;
      try {
         String baseName = srcDir;
         // The base gets the running OS's separators and a trailing one, since the entries below
         // are built by plain concatenation.
         baseName = setPath(baseName);
         if ((baseName.length() > 0) && (baseName.charAt(baseName.length() - 1) != File.separatorChar)){
            baseName += File.separator;
         }
         String idBase = (file_id != null) ? file_id : baseName;
         // Work file names combine idBase, the current millisecond and the iCnts counter, which
         // numbers the nested listings.
         String idDir2 = idBase + "list_" + Long.toString(System.currentTimeMillis());
         int[]   iCnts = {0};
         bxFilNam = idDir2 + "_d_ebcx";
         rmFile(new File(bxFilNam));
         raf = rfile.getRaf(bxFilNam,true);
         Io io = new Io();
         // The base directory itself is written first, but not when exceptDirs restricts the
         // directory names.
         if ((exceptDirs == null) && ((new File(baseName)).isDirectory())){
            io.appendDat((baseName + EOL).getBytes(),raf);
         }
         // With maxDepth 1 and files wanted, no subdirectories are gathered, so only the files
         // directly in the base are listed.
         if ((maxDepth != 1) || (dirOnly)){
            getFilesDirs(raf,baseName,idDir2,iCnts,io,maxDepth,1,exceptDirs,only_ext);
         }
         rfile.closeRfile(raf,bxFilNam);
         raf = null;
         long[] curOffs = io.getOffL(bxFilNam);
         IoFile  ioFile = io.openIoFile(bxFilNam);
         String line = null;
         // Each gathered directory goes to ra0 unless eraseFile is set, followed by its files
         // unless dirOnly is set. ra0 is left open for the caller.
         while ((line = io.readLineFile(ioFile,curOffs)) != null){
            if (line.length() > 0){
               if (! eraseFile){
                  io.appendDat((line + EOL).getBytes(),ra0);
               }
               if (dirOnly == false){
                  getFilesList(ra0,line,idDir2,iCnts,io,amtDirs,exceptFiles);
               }
            }
         }
         if (ioFile != null)  ioFile.close();
         rmFile(new File(bxFilNam));
      } catch (Exception e){
      }
      try {
         if (raf != null)  rfile.closeRfile(raf,bxFilNam);
      } catch (Exception e){}
      // The work file is removed on every exit, including after a failure.
      if (bxFilNam != null)  rmFile(new File(bxFilNam));
   }
/**
* get float out of string of characters.
* getFloat literally gets the float out of an alphanumeric. it does not interpret
* each character as valid data. So this is a handy way for removing spaces, letters,
* and some special characters.
* @param    strng            (String) for determining float.
* @return                    (float)  of string of characters.
*/
   public float getFloat(String strng){
      float fl = 0;
      try {
         String s1 = unPadNum(strng);
         if (s1.length() > 0)
            fl = (new Float(s1)).floatValue();
      } catch (Exception e){ }
      return fl;
   }
/**
* get a guid.
* @return                (String) guid.
*/
   public String getGuid(){
      byte[] bytes = new byte[16];
      rand.nextBytes(bytes);
      // toString(16) drops leading zeros, so the hex length varies. The appended 'a' and the
      // doubling make sure at least 32 characters exist before the 8-4-4-4-12 cut.
      BigInteger integer = new BigInteger(256,rand);
      String line = integer.toString(16) + "a";
      while (line.length() < 32) line = line+line;
      line = textToUpper(line);
      String guid = line.substring(0,8);
      guid += "-" + line.substring(8,12);
      guid += "-" + line.substring(12,16);
      guid += "-" + line.substring(16,20);
      guid += "-" + line.substring(20,32);
      return guid;
   }
/**
* get integer in the first integer in the string.
* @param     strng   (String) for determining integer.
* @return            (int) from string to integer. 
*/
   public int getInt(String strng){
      // The fraction is cut off, not rounded: "12.9" gives 12 and "-3.7" gives -3. A value outside
      // the int range fails to parse and gives 0.
      int i1 = 0;
      try {
         String s1 = unPadNum(strng);
         int x  = s1.indexOf(".");
         if (x > -1) s1 = s1.substring(0,x);
         if (s1.length() > 0)
            i1 = new Integer(s1).intValue();
      } catch (Exception e){ }
      return i1;
   }
/**
* get long integer from the first integer in the string.
* @param strng (String) for determining long.
* @return    (long) from string to long integer. 
*/
   public long getLong(String strng){
      // Same truncation as getInt but parsed as long, so values past the int range survive.
      long l1 = 0;
      try {
         String s1 = unPadNum(strng);
         int x  = s1.indexOf(".");
         if (x > -1) s1 = s1.substring(0,x);
         if (s1.length() > 0)
            l1 = new Long(s1).longValue();
      } catch (Exception e){ }
      return l1;
   }
/**
* returns the parent path of the running directory.
* uses the File.separator to determine the / or \ symbol.
* it returns a string terminated with the File.separator.
* @return    (String) parent dir path.
*/
   public String getParentPath(){
      return getParentPath("");
   }
/**
* returns the parent path of path, keeping a drive part.
* uses the File.separator to determine the / or \ symbol.
* it returns a string terminated with the File.separator.
* @return    (String) parent dir path.
*/
   public String getParentPath(String path){
      String drvPath = "";
      // A drive prefix is taken off so File works on the rest, and is put back on the result.
      if (path.length() > 1){
         if (path.charAt(1) == ':'){
            drvPath = path.substring(0,2);
            path    = path.substring(2,path.length());
         }
      }
      File file = new File(path);
      String  fileSep = File.separator;
      String tmpFile  = file.getAbsolutePath();
      String  parent = new File(tmpFile).getParent();
      // When the absolute path ends with a separator, its parent is the same directory, so one
      // more level is taken.
      if ((parent != null) && (parent.equals(tmpFile.substring(0,tmpFile.length()-1))))
          parent = new File(parent).getParent();
      // At the file system root the result is the drive, if any, plus a separator. The result
      // always ends with a separator: running in /home/u/app, "" gives /home/u/.
      if (parent == null){
         parent = drvPath + fileSep; //back to file system root. drive-seperator returned
      } else {
         // A parent that already starts with a drive does not get the saved drive again.
         if (parent.length() > 1)   if (parent.charAt(1) == ':')  drvPath = "";
         if ((parent.length() > 0) && (parent.charAt(parent.length()-1) == File.separatorChar)){
            parent = drvPath + parent;
         } else {
            parent = drvPath + parent + fileSep;
         }
      }
      return parent;
   }
/**
* gets the parent path of the running directory and appends aPth.
* @param aPth (String) file or dir name to append to the parent path.
* @param aSep (boolean) true if you want the result terminated with a File.separator.
* @return    (String) the parent dir, aPth, and maybe a separator.
*/
   public String getParentPath(String aPth,boolean aSep){
      String fileSep = File.separator;
      String path = getParentPath();
      path += aPth;
      if (aSep) path += fileSep;
      return path;
   }
/**
* create string out of the utf bytes passed in.
* @param    bytes              (byte[]) the char bytes.
* @return                      (String) the result.
*/
   public String getUtfData(byte[] bytes){
      String outStg = "";
      try {
         // A decoding failure gives "".
         outStg = new String(bytes,"UTF8");
      } catch (Exception e){
      }
      return outStg;
   }
/**
* create string out of the utf bytes passed in.
* @param    bytes             (byte[]) the char bytes.
* @param    start             (int) start in the bytes.
* @param    bytesLen          (int) how much of the bytes does this string use.
* @return                     (String) the result.
*/
   public String getUtfData(byte[] bytes,int start,int bytesLen){
      String outStg = "";
      try {
         // An invalid range or decoding failure gives "".
         outStg = new String(bytes,start,bytesLen,"UTF8");
      } catch (Exception e){
      }
      return outStg;
   }
/**
* create new string array and load with empty strings.
* @param idx   (int) the size of string array.
* @return      (String[]) the build string array.
*/
   public String[] initStr(int idx){
      // Elements are "" rather than null.
      String[] strng = new String[idx];
      for (int i=0; i < idx; i++) strng[i] = "";
      return new Copy().arrayCopy(strng);
   }
/**
* create new string array and load with empty strings.
* @param idx   (int) the size of string array.
* @param idy   (int) the size of each inner string array.
* @return      (String[][]) the build string array.
*/
   public String[][] initStrArray(int idx,int idy){
      String[][] strng = new String[idx][];
      for (int i=0; i < idx; i++) strng[i] = initStr(idy);
      return new Copy().arrayCopy(strng);
   }
/**
 * convert bytes to displayable hex.
 * @param    bytes           (byte[]) the bytes
 * @return                   (String) the hex string.
 */
    public String intBtoS16(byte[] bytes){
       byte[] b2 = new byte[bytes.length * 2];
       String dt = "";
       // The digit table is static and built on the first call, so all instances share it; digits
       // above 9 are lower-case.
       if (hexChars.length == 0){
          hexChars   = new byte[16];
          hexChars[0]  = 48; 
          hexChars[1]  = 49; 
          hexChars[2]  = 50; 
          hexChars[3]  = 51; 
          hexChars[4]  = 52; 
          hexChars[5]  = 53; 
          hexChars[6]  = 54; 
          hexChars[7]  = 55; 
          hexChars[8]  = 56; 
          hexChars[9]  = 57; 
          hexChars[10] = 97;
          hexChars[11] = 98;
          hexChars[12] = 99;
          hexChars[13] = 100;
          hexChars[14] = 101;
          hexChars[15] = 102;
       }
       int ib2 = 0;
       for (int i=0; i < bytes.length; i++){
          // The byte is sign-extended to int before the shift, and the mask keeps only its high
          // nibble. Byte 0x9c gives 9 and c, written as "9c".
          int i0 = bytes[i] >>> 4 & 0xf;
          int i1 = bytes[i] & 0xf;
          b2[ib2++] = hexChars[i0];
          b2[ib2++] = hexChars[i1];
       }
       try {
          dt = new String(b2,"UTF8");
       } catch (Exception e){
       }
       return dt;
    }
/**
* this is the reverse of intBtoS16 method.
* @param   data      (String) the hex representation. length must be even.
* @return    arish   (byte[]) the resulting byte[]. half of length.
*/
    public byte[] intStoB16(String data){
       byte[] b = null;
       try {
          b = data.getBytes("UTF8");
       } catch (Exception e){
       }
       // Two characters make one byte, so the length must be even; with an odd length, the second
       // read of the last pair runs past the end.
       byte[] arish = new byte[b.length / 2];
       if (hexValues.length == 0){
          // Only '0'-'9' and 'a'-'f' have values, so the input must be lower-case hex as written
          // by intBtoS16. 'A'-'F' read as 0, and characters from 'g' up or non-ASCII fall outside
          // the table.
          hexValues   = new byte[103]; //0 values by default.
          hexValues[48] = 0; 
          hexValues[49] = 1; 
          hexValues[50] = 2; 
          hexValues[51] = 3; 
          hexValues[52] = 4; 
          hexValues[53] = 5; 
          hexValues[54] = 6; 
          hexValues[55] = 7; 
          hexValues[56] = 8; 
          hexValues[57] = 9; 
          hexValues[97] = 10;
          hexValues[98] = 11;
          hexValues[99] = 12;
          hexValues[100] = 13;
          hexValues[101] = 14;
          hexValues[102] = 15;
       }
       int rsi = 0;
       for (int i=0; i < b.length;){
          byte ia0 = hexValues[b[i++]];
          byte ia1 = hexValues[b[i++]];
          // "9c" gives 9<<4 | 12, which is 0x9c.
          arish[rsi++] = ((byte) ((ia0 << 4) | ia1));
       }
       return new Copy().arrayCopy(arish);
    }
/**
*  if byte is an alternate character. used for makeA, makeAN and makeN.
* @param b             (byte) to check.
* @param ordExtra      (byte[]) allowed characters in add.
* @return              (boolean) 
*/
   public boolean isAltChar(byte b,byte[] ordExtra){
      boolean isOk = false;
      // A null ordExtra allows nothing extra.
      if (ordExtra == null) return isOk;
      try {
         for (int i=0; (i < ordExtra.length) && (isOk == false); i++){
            if (ordExtra[i] == b) isOk = true;
         }
      } catch (Exception e){}
      return isOk;
   }
/**
* is a digit(0-9).
* @param b (byte) char to check that it is a digit (0-9).
* @return   (boolean) true if true.
*/
   public boolean isDigit(byte b){
      // Masking to 0..255 keeps negative, non-ASCII bytes out of the 48..57 range.
      int i = b;
      i = i & 0xff;
      if ((i > 47) && (i < 58))
         return true;
      return false;
   }
/**
* is a digit.
* @param t (String) to check that it is a digit (0-9).
* @return   (boolean) true if char is digit.
*/
   public boolean isDigit(String t){
      // An empty string counts as all digits.
      boolean isDigit = true;
      byte[] b = t.getBytes();
      for (int i=0; (i < b.length) && (isDigit); i++){
         if (! isDigit(b[i])) isDigit = false;
      }
      return isDigit;
   }
/**
* If the chunk of bytes is equal.
* calling isEqual(a,0,a.length,b,0,b.length) would be like (a.equals(b)) for String objects.
* @param a       (byte[]) first part.
* @param aOff    (int) offset into the first part.
* @param aMax    (int) length for first part.
* @param bb      (byte[]). second part.
* @param bOff    (int) offset into the second part.
* @param bMax    (int) length for second part.
*/       
   public boolean isEqual(byte[] a,int aOff,int aMax,byte[] bb,int bOff,int bMax){
      // The lengths must match and a must be non-empty, so two empty arrays compare as not equal.
      // bb is read from bOff for aMax bytes.
      if (aMax == bMax){  //size if the same.
         if (a.length >= 1){
            boolean eq = true;
            aMax += aOff;
            for (int i=aOff; (i < aMax) && (eq == true); i++){
               if (a[i] != bb[bOff++]) eq = false;   //same pos and not equal.
            }
            return eq;
         }
      }
      return false;
   }
/**
* If two byte arrays are equal.
* @param aa      (byte[]) first part.
* @param bb      (byte[]). second part.
*/       
   public boolean isEqual(byte[] aa,byte[] bb){
      return isEqual(aa,0,aa.length,bb,0,bb.length);
   }
/**
* is Ready? 3 seconds is default.
* @param path (String) check when this file ready to process? 
* @return (boolean) true if the file length did not change.
*/
   public boolean isFileReady(String path){
      return isFileReady(path,3);
   }
/**
* is Ready? checks the file length does not change over the wait.
* @param path (String) check when this file ready to process? 
* @param seconds (int) the wait between length checks.
* @return (boolean) true if the file length did not change.
*/
   public boolean isFileReady(String path,int seconds){
      boolean ok = false;
      try {
         // curLen and adjLen start unequal so the loop runs at least once.
         long curLen = 1;
         long adjLen = 0;
         File file   = new File(path);
         int outer = 0;
         // Up to 21 rounds, each waiting about 950 ms per second asked for; seconds=3 waits 2.85 s
         // a round. Ready means two equal readings above 0, so an empty or missing file is never
         // ready.
         while ((outer < 21) && (curLen != adjLen)){
            outer++;
            curLen = file.length();
            if (seconds > 0)  Thread.sleep(950 * seconds);
            // A file that cannot be written is taken as still in use, and adjLen is not refreshed
            // in that round.
            if (file.canWrite()){
               adjLen = file.length();
            } else {
               Thread.sleep(30l);
            }
         }
         if ((outer < 21) && (curLen > 0) && (curLen == adjLen)) ok = true;
      } catch (Exception i){
      }
      return ok;
   }
/**
* try to match ip by prefix.
* <pre>
*    ip is 4 octets.
*    UniqIp  1st look at X.X.X.X  if no match.
*    PartIp0 2nd look at X.X.X.0  if no match.
*    PartIp1 3rd look at X.X.0.0  if no match.
*    PartIp2 4th look at X.0.0.0  if no match.
*</pre>
* @param t (Hashtable) keys are ip or ip prefix.
* @param ip (String) ip address.
* @return (boolean) true. if matched as outlined above.
*/
   public boolean isIpMatch(Hashtable t,String ip){
      if ((t == null) || (t.size() == 0)) return false;
      boolean match = false;
      String[] ipf = stringToArray(ip,'.',4,true);
      for (int i=0; i < ipf.length; i++){
         ipf[i]  = Integer.toString(getInt(ipf[i]));
         ip      = appnd(ipf,".");
      }
      try {
         Long m   = (Long) t.get(ip);
         if (m == null){
            ipf = stringToArray(ip,'.',4,true);
            m = (Long) t.get(ipf[0]+"."+ipf[1]+"."+ipf[2]+".0");
            if (m == null){
               m = (Long) t.get(ipf[0]+"."+ipf[1]+".0.0");
               if (m == null){
                  m = (Long) t.get(ipf[0]+".0.0.0");
               }
            }
         }
         if (m != null) match = true;
      } catch (Exception e){}
      return match;
   }
/**
* try to match ip by prefix.
* <pre>
*    ip is 4 octets.
*    UniqIp  1st look at X.X.X.X  if no match.
*    PartIp0 2nd look at X.X.X.0  if no match.
*    PartIp1 3rd look at X.X.0.0  if no match.
*    PartIp2 4th look at X.0.0.0  if no match.
*</pre>
* @param t (Vector) string elements are ip or ip prefix.
* @param ip (String) ip address.
* @return (boolean) true. if matched as outlined above.
*/
   public boolean isIpMatch(Vector t,String ip){
      if ((t == null) || (t.size() == 0)) return false;
      // Only presence counts: every address gets the same timestamp value, and elements that are
      // not Strings are skipped.
      Hashtable ht = new Hashtable();
      Long x = new Long(System.currentTimeMillis());
      for (int i=0; i < t.size(); i++){
         try {
            ht.put((String) t.elementAt(i),x);
         } catch (Exception e){}
      }
      return isIpMatch(ht,ip);
   }
/**
* is a letter(a-zA-Z).
* @param b (byte) char to check that it is a letter (a-zA-Z).
* @return   (boolean) true if char is a letter.
*/
   public boolean isLetter(byte b){
      int i = b;
      i = i & 0xff;
      if ((i > 64) && (i < 91))
         return true;
      if ((i > 96) && (i < 123))
         return true;
      return false;
   }
/**
* is a letter.
* @param t (String) to check that it is a alphabetic (a-zA-Z).
* @return   (boolean) true if char is letter.
*/
   public boolean isLetter(String t){
      // An empty string counts as all letters.
      boolean isLetter = true;
      byte[] b = t.getBytes();
      for (int i=0; (i < b.length) && (isLetter); i++)
         if (! isLetter(b[i]))
            isLetter = false;
      return isLetter;
   }
/**
* is a letter or a digit.
* @param b (byte) char to check that it is a letter or a digit.
* @return   (boolean) true if char is a letter or digit.
*/
   public boolean isLetterOrDigit(byte b){
      if (isDigit(b)) return true;
      if (isLetter(b)) return true;
      return false;
   }
/**
* same file comparison. fully qualified filenames.
* @param s1   (String)
* @param s2   (String)
* @return      (boolean) true if same file. 
*/
   public boolean isSameFile(String s1,String s2){
      boolean result = true;
      // Identical strings are the same file without touching the disk.
      if (s1.equals(s2))   return result;    //no need for other checks.
      String pwdPth = new Io().pwd();
      String[] ssPth = {"",""};
      // Names without a directory part are resolved against the working directory before
      // comparing.
      separatePath(s1,ssPth);
      if (ssPth[0].length() == 0) ssPth[0] = pwdPth;
      s1 = ssPth[0] + ssPth[1];
      separatePath(s2,ssPth);
      if (ssPth[0].length() == 0) ssPth[0] = pwdPth;
      s2 = ssPth[0] + ssPth[1];
      String drvPth = "";  //might be on unix and have a relative dir called C:
      if (pwdPth.length() > 1)
         if (pwdPth.charAt(1) == ':')
            drvPth = pwdPth.substring(0,2);
      String s1Drv = "";
      if (s1.length() > 1)
         if (s1.charAt(1) == ':')
            s1Drv =  s1.substring(0,2);
      String s2Drv = "";
      if (s2.length() > 1)
         if (s2.charAt(1) == ':')
            s2Drv =  s2.substring(0,2);
      // When either side has a drive letter and the working directory has one, the drive is added
      // to the side without it.
      if ((s1Drv.length() > 0) || (s2Drv.length() > 0)){
         if (drvPth.length() > 0){
            if (s1Drv.length() == 0) s1 = drvPth + s1;
            if (s2Drv.length() == 0) s2 = drvPth + s2;
         }
      }
      if (s1.equals(s2)) return result;
      result = false;
      // Names that differ beyond letter case are never the same file. Names differing only in case
      // are compared by content: both must be files of equal length with the same first 256 bytes.
      if (! textToUpper(s1).equals(textToUpper(s2))) return result;
      FileInputStream fin1 = null;
      FileInputStream fin2 = null;
      try {
         File fls1 = new File(s1);
         File fls2 = new File(s2);
         if (! fls1.isFile()) return result;
         if (! fls2.isFile()) return result;
         long sz1 = fls1.length();
         if (sz1 != fls2.length()) return result;
         long sz3 = 256l;
         if (sz1 < sz3) sz3 = sz1;
         fin1 = new FileInputStream(fls1);
         fin2 = new FileInputStream(fls2);
         byte[] buf1 = new byte[(int) sz3];
         byte[] buf2 = new byte[(int) sz3];
         fin1.read(buf1);
         fin2.read(buf2);
         Array array  = new Array();
         result = array.isEqual(buf1,buf2);
         array = null;
      } catch (Exception e){
      }
      try {
         if (fin1 != null)   fin1.close();
      } catch (Exception fe1){}
      try {
         if (fin2 != null)   fin2.close();
      } catch (Exception fe2){}
      return result;
   }
/**
* copy a long[].
* @param bb (long[]) values.
*/
    public long[] longArrayCopy(long[] bb){
       long[] longArray = new long[0];
       // null gives an empty array.
       if (bb == null)   return longArray;
       longArray = new long[bb.length];
       for (int i=0; i < bb.length; i++) longArray[i] = bb[i];
       return new Copy().arrayCopy(longArray);
    }
/**
* strng without non alphabetic lower or upper case letter characters.
* @param   strng           (String) input.
* @return  result          (String) resulting string.
*/
   public String makeA(String strng){
      return makeA(strng,null);
   }
/**
* strng without non alphabetic lower or upper case letter characters.
* @param   strng           (String) input.
* @param   ordExtra        (byte[])  allow these characters too.
* @return  result          (String) resulting string.
*/
   public String makeA(String strng,byte[] ordExtra){
      if ((strng == null) || (strng.length() == 0)) return "";
      StringBuffer sb = new StringBuffer();
      // Checks single bytes of the default encoding; ordExtra adds allowed bytes, and each kept
      // byte becomes its own one-byte string.
      byte[] ib  = strng.getBytes();
      for (int i=0; i < ib.length; i++){
         if (isLetter(ib[i]) || isAltChar(ib[i],ordExtra)){
            sb.append(new String(ib,i,1));
         }
      }
      return sb.toString();
   }
/**
* strng without non alphabetic lower or upper case letter characters.
* @param   strngs      (String[]) to work on.
* @return                 (String[]) resulting.
*/
   public String[] makeA(String[] strngs){
      if (strngs == null) strngs = new String[0];
      String[] stg = new String[strngs.length];
      for (int j=0; j < strngs.length; j++){
         stg[j] = makeA(strngs[j],null);
      }
      return new Copy().arrayCopy(stg);
   }
/**
* strng without non alphabetic and non numeric characters.
* @param   strng           (String) to work on.
* @return             (String) stripped string.
*/
   public String makeAN(String strng){
      return makeAN(strng,null);
   }
/**
* strng without non alphabetic and non numeric characters.
* @param   strng           (String) to work on.
* @param   ordExtra        (byte[])  allow these characters too.
* @return             (String) stripped string.
*/
   public String makeAN(String strng,byte[] ordExtra){
      if ((strng == null) || (strng.length() == 0)) return "";
      StringBuffer sb = new StringBuffer();
      byte[] ib  = strng.getBytes();
      for (int i=0; i < ib.length; i++){
         if (isLetterOrDigit(ib[i]) || isAltChar(ib[i],ordExtra)){
            sb.append(new String(ib,i,1));
         }
      }
      return sb.toString();
   }
/**
* strng without non alphabetic and non numeric characters.
* @param   strngs      (String[]) to work on.
* @return                 (String[]) resulting.
*/
   public String[] makeAN(String[] strngs){
      if (strngs == null) strngs = new String[0];
      String[] stg = new String[strngs.length];
      for (int j=0; j < strngs.length; j++){
         stg[j] = makeAN(strngs[j],null);
      }
      return new Copy().arrayCopy(stg);
   }
/**
* make all the characters numeric in a string.
* @param strng (String). get the digits of this string.
* @return   (String). strips everything not numbers 0 9.
*/
   public String makeN(String strng){
      return makeN(strng,null);
   }
/**
* make all the characters numeric in a string.
* @param strng (String). get the digits of this string.
* @param ordExtra        (byte[])  allow these characters too.
* @return   (String). strips everything not numbers 0 9.
*/
   public String makeN(String strng,byte[] ordExtra){
      if ((strng == null) || (strng.length() == 0)) return "";
      StringBuffer sb = new StringBuffer();
      byte[] ib  = strng.getBytes();
      for (int i=0; i < ib.length; i++){
         if (isDigit(ib[i]) || isAltChar(ib[i],ordExtra)){
            sb.append(new String(ib,i,1));
         }
      }
      return sb.toString();
   }
/**
* make all the characters numeric in a string.
* @param strngs      (String[]) to work on.
* @return                 (String[]) resulting.
*   strip anything that is not a digit 0 9.
*/
   public String[] makeN(String[] strngs){
      if (strngs == null) strngs = new String[0];
      String[] stg = new String[strngs.length];
      for (int j=0; j < strngs.length; j++){
         stg[j] = makeN(strngs[j],null);
      }
      return new Copy().arrayCopy(stg);
   }
/**
* strng without non displayable characters.
* null returns "".
* @param   strng           (String).
* @return  result          (String) resulting string.
*/
   public String makeX(String strng){
      if ((strng == null) || (strng.length() == 0)) return "";
      StringBuffer sb = new StringBuffer();
      // Works on the platform-default bytes, so any byte above 126, including each byte of a
      // multi-byte character, is dropped.
      byte[] ib  = strng.getBytes();
      for (int i=0; i < ib.length; i++){
         int ic = (int) (ib[i] & 0xff);
         if (ic > 31){
            if (ic < 127){
               sb.append(new String(ib,i,1));
            }
         }
      }
      return sb.toString();
   }
/**
* create the path specified. up to the last path seperator character.
* @param mkpath  (String) parsed for file name and path... keep the path.
* @return      (String) parsed path.
*/
   public String mkdirs(String mkpath){
      if ((mkpath == null) || (mkpath.length() == 0))    return "";
      mkpath = setPath(mkpath);
      int i  = mkpath.indexOf("*");
      // Everything from the first '*' on is dropped, so a wildcard pattern creates only its
      // directory part.
      if (i > -1)   mkpath = mkpath.substring(0,i);
      char pathSep = File.separatorChar;
      String S1 = File.separator;
      if (mkpath.charAt(mkpath.length()-1) != pathSep)
         mkpath += S1;
      // A path holding a doubled backslash is returned without creating anything.
      if (mkpath.indexOf("\\\\") < 0){
         String part = "";
         int    n    = 0;
         String[] stks = new String[200];
         separatePath(mkpath,stks);
         mkpath = stks[0];
         // stks holds at most 200 parts. A path starting with a separator has an empty first part,
         // which is skipped, and the next part gets the separator in front. So /a/b/ builds /a,
         // then /a/b.
         n = stringToArray(mkpath,pathSep,0,true,stks); //separated by backslash or slash.
         part = "";
         for (int k=0; k < n; k++){  //mkdir if required
            if (stks[k].length() > 0){
               if (k > 0)
                  part += S1;
               part += stks[k];
               File file = new File(part);
               if (! file.isDirectory()){
                  boolean success = false; 
                  // mkdirs is tried up to 5 times, 20 ms apart, with another 200 ms after each
                  // failure. A directory that still fails is reported and the loop moves on.
                  for (int j=0; ((j < 5) && (success == false)); j++){
                     success = file.mkdirs();
                     try {
                        Thread.sleep(20l);
                        if (! success){
                           System.out.println("failed creating dir: " + part);
                           Thread.sleep(200l);
                        }
                     } catch(Exception e){} 
                  }
               }
               mkpath = part + S1;
            }
         }
      }
      return mkpath;
   }
/**
* create the parent dir of the cPath dir.
* @param   cPath (String). for parsing.
* @return      (String) the created path.
*/
   public String mkparent(String cPath){
      // Creates the parent of cPath's directory part; a relative name is resolved against the
      // running directory by getParentPath.
      String[] pathTest = {"",""};
      separatePath(cPath,pathTest);
      return mkpath(getParentPath(pathTest[0]));
   }
/**
* create the path specified. up to the last path seperator character.
* @param   mkpath (String). for parsing.
* @return      (String) parsed path.
*/
   public String mkpath(String mkpath){
      if ((mkpath == null) || (mkpath.length() == 0))    return "";
      mkpath = setPath(mkpath);
      String[] filePaths = new String[2];
      separatePath(mkpath,filePaths);
      String dir  = filePaths[0];
      String file = filePaths[1];
      // Creates only the directory part and returns it with the file name joined back on; a
      // doubled backslash skips creation.
      if (dir.indexOf("\\\\") < 0){
         String part = "";
         char   sep = File.separatorChar;
         // As in mkdirs, an empty first part keeps a leading separator on the rebuilt path.
         String[] sDir = stringToArray(dir,sep,0,true); 
         part = "";
         for (int i=0; i < sDir.length; i++){
            if (sDir[i].length() > 0){
               if (i > 0)  part += File.separator;
               part += sDir[i];
               File file2 = new File(part);
               if (! file2.isDirectory()){
                  file2.mkdirs();
               }
               dir = part + File.separator;
            }
         }
      }
      return dir + file;
   }
/**
* moves the file with copyFile, removing the source.
* @param src (String). copy this to dest.
* @param dest (String). the destination. 
* @return    (boolean true, if ok). 
*/
   public boolean moveFile(String src,String dest){
      // A copy followed by removal of src, not a rename; renameFile is the one that tries a rename
      // first.
      return copyFile(src,dest,false,true,0L,0);
   }
/**
* pad the float for the precision amount.
* 0 precision just removes and anything to the right of the decimal.
* @param strng (String) to pad. 
* @param prcsn  (int) the precision amount.
* @return   (String). 
*/
   public String padFloatPrcsn(String strng,int prcsn){
      // Truncates rather than rounds, padding with zeros: "12.3456" with 2 gives 12.34, "7" with 2
      // gives 7.00, and precision 0 gives 12.
      strng = unPadNum(strng);
      int n = strng.indexOf(".");
      if (n < 1){
         strng += ".";
         n      = strng.length() - 1;
      }
      if (prcsn == 0)
         return strng.substring(0,n);
      n += 1;
      while (strng.length() < n + prcsn) strng += "0";
      return strng.substring(0,n+prcsn);
   }
/**
* zero pad an integer on the left side.
* @param anInt (int). get the width specified. 
* @param width  (int). the width specified.
* @return    (String). integer value and zero filled.
*/
   public String padInt(int anInt,int width){
      // A number longer than width comes back whole.
      String tmp = "";
      for (int n=0; n < width; n++) tmp += "0";
      try {
         String anStr = (new Integer(anInt)).toString();
         if (anStr.length() < width){
            tmp = tmp.substring(0,width-anStr.length()) + anStr;
         } else
            tmp = anStr;
      } catch (Exception eInt){
      }
      return tmp;
   }
/**
* zero pad an integer on the left side.
* @param strng (String). get the width specified. 
* @param width  (int). the width specified.
* @return    (String). integer value and zero filled.
*/
   public String padInt(String strng,int width){
      // Unlike the int version, a number longer than width is cut to its first width characters:
      // "123456" with 4 gives 1234.
      String tmp = "";
      for (int n=0; n < width; n++) tmp += "0";
      String anStr = unPadNum(strng);
      try {
         int alen = anStr.length();
         if (alen < width){
            tmp = tmp.substring(0,width-alen) + anStr;
         } else {
            tmp = anStr.substring(0,width);
         }
      } catch (Exception eInt){
      }
      return tmp;
   }
/**
* unpad the number and pad 0 to left side of it. the result is (byte[width]).
* @param align  (byte[]). the number.
* @param width  (int). the width specified.
* @return    (byte[]) evaled.
*/
   public byte[] padInt(byte[] align,int width){
      byte[] rins  = new byte[width];
      byte[] align2 = unPadNum(align);
      // The result is always width bytes; a longer number keeps its first width bytes.
      int len = (align2.length > width) ? width : align2.length;
      int i2  = (width - len);
      for (int i=0; i < i2; i++)
         rins[i] = 0x30;
      for (int i=0; i < len; i++)
         rins[i2++] = align2[i];
      return new Copy().arrayCopy(rins);
   }
/**
* pad right side of string.
* @param anStr (String). 
* @param width (int). the character count of pad desired.
* @return    (String). 
*/
   public String padStr(String anStr,int width){
      // Text that is too long is cut on the right. Text that is too short is filled with spaces,
      // 20 at a time, then cut to width.
      if (anStr.length() > width){
         return anStr.substring(0,width);
      }
      while (anStr.length() < width){
         anStr += spaces;
      }
      return anStr.substring(0,width);
   }
/**
* pad left side of string. the spaces variable is used.
* @param anStr (String). 
* @param width (int). the character count of pad desired.
* @return    (String). 
*/
   public String padStrRgt(String anStr,int width){
      // Keeps the rightmost width characters, so "abcdef" with 4 gives cdef; shorter text gets
      // spaces in front.
      int x = anStr.length();
      if (x > width){
         return anStr.substring(x-width,x);
      }
      while (anStr.length() < width){
         anStr = spaces + anStr;
      }
      return anStr.substring(anStr.length()-width,anStr.length());
   }
/**
* pause is based on the number of seconds.
* @param seconds   (int)
*/
   public void pause(int seconds){
      try {
         // Clamped to 1..120 seconds, each sleeping 998 ms.
         if (seconds < 1)     seconds = 1;
         if (seconds > 120)   seconds = 120;
         for (int i=0; i < seconds; i++){
            Thread.sleep(998l);
         }
      } catch (Exception e){
      }
   }
/**
* pause is based on the number of minutes.
* @param minutes   (int)
*/
   public void pauseMin(int minutes){
      try {
         // Clamped to 1..60 minutes of 59 seconds each.
         if (minutes < 1)     minutes = 1;
         if (minutes > 60)    minutes = 60;
         for (int i=0; i < minutes; i++){
            Thread.sleep(59000l);
         }
      } catch (Exception e){
      }
   }
/**
* remove a file by the fully qualified name.
* @param path (String) the file to remove. fully qualified name.
*/
    public void removeFile(String path){
       rmFile(new File(path));
    }
/**
* rename a file. falls back to moveFile.
* @param src (File). send in the open File handle.
* @param dest (String). the destination. path is created. 
* @return    (boolean true, if ok). 
*/
    public boolean renameFile(File src,String dest){
       String path = src.getAbsolutePath();
        dest = mkpath(dest);    //create the path.
        if (isSameFile(path,dest)) return false;
        File  newFile = new File(dest);
        // An existing dest is removed first; if it is still there, the rename is abandoned with
        // false.
        if (newFile.exists()){
           rmFile(newFile);
           if (newFile.exists()){
              return false; //remove the old file, if it is still there
           }
        }
        // A zero-length file skips renameTo and is moved by copy. Otherwise, success is judged by
        // the old path no longer existing.
        if (src.length() > 0){ //zero length files are moved with copy.
           src.renameTo(newFile);
           if (! (new File(path)).exists())
              return true;
        }
        return moveFile(path,dest);
    }
/**
* remove a file, retrying the delete.
* @param file (File) the file to remove. fully qualified name.
* @return   (boolean) true if removed or not a file.
*/
   public boolean rmFile(File file){
      // null gives false. A path that is not a regular file, whether missing or a directory, gives
      // true and nothing is deleted.
      if (file == null)  return false;
      if (! file.isFile()) return true;   //no file, so no error.
      int outer = 0;
      boolean ok = false;
      try {
	      // outer goes up twice on each failed delete, so there are at most six attempts, 20 ms
	      // apart.
	      while ((outer++ < 11) && (! ok)){
	         ok = file.delete();
	         if (! ok){
               Thread.sleep(20l);
               outer++;
            }
	      }
      } catch (Exception e){
      }
      // A file still there after the retries gets a message and one more delete attempt; the
      // return value is decided by the retry loop alone.
      if (file.exists()){
         try {
            System.out.println("problem removing file: " + file.getAbsolutePath());
         }catch(Exception e3){
            System.out.println("problem removing file: "+file);
         }
         try { file.delete(); } catch (Exception e2){}
      }
      if (! ok)  return false;
      return true;
   }
/**
* remove files recursively.
* @param path (String) dir path to clear. fully qualified.
*/
   public void rmRecursive(String path,String eraseFilter,boolean rmEmptyDirs){
      rmRecursive(path,eraseFilter,rmEmptyDirs,null);
   }
/**
* remove files matching eraseFilter recursively, and empty dirs when rmEmptyDirs.
* @param path (String) dir path to clear. fully qualified.
* @param bRmLog tool to write to.
*/
   public void rmRecursive(String path,String eraseFilter,boolean rmEmptyDirs,Txt bRmLog){
      boolean litGo = true;
      boolean doText = (bRmLog == null) ? false : true;
      EdiMbg mbg = null;
      if (doText)   mbg = new EdiMbg();
      NameFilter filter = new NameFilter();
      RandomAccessFile raf = null; //out
      Rfile rfile = new Rfile();
      String srcName = null;
      int depth = -1;
      Io io = new Io();
      try {
         // path goes in front of the work file name as given, so it should end with a separator
         // for the work file to land inside path.
         srcName = path + "clear_" + Long.toString((System.currentTimeMillis())) + "_lst_ebcx";
         raf = rfile.getRaf(srcName,true);
         // The first pass lists only files, with no depth limit. excls go to the directory
         // listings as exclusions, and the suffix list, which holds the work files' _ebcx ending,
         // goes to the file listings.
         String[] excls = {"properties","jbin","java","bin","svc","xmc","Melrofen"}; 
         getFilesRecursive(path,true,false,raf,path,0,null,depth,new String[]{"_ebcx","_idx","_vct","_plst","_rename"},excls);
         if (raf != null)
            rfile.closeRfile(raf,srcName);
         raf = null;
         long[]  eidx = io.getOffL(srcName); //load all the offsets into the file.
         IoFile  isrc = io.openIoFile(srcName);
         String srcLn = null;
         int j = 0;
         while ((srcLn = io.readLineFile(isrc,eidx)) != null){
            if (srcLn.length() > 0){
               separatePath(srcLn);
               // separatePath(srcLn) sets the fileName field, and that bare name is what gets
               // matched against eraseFilter.
               if (filter.match(fileName,eraseFilter,true)){
                  File rmFile = new File(srcLn);
                  if (rmFile.isFile()){
                     if (doText){
                        String lastdate = mbg.getDate((new File(srcLn)).lastModified(),"MM/dd/yyyy HH:mm");
                        bRmLog.text("rm0 "+lastdate+" "+srcLn,litGo,null);
                     }
                     rmFile(rmFile);
                  }
                  if (j++ > 400){ //pause briefly every 400 entries.
                     j = 0;
                     Thread.sleep(20l);
                  }
               }   
            }
         }
         if (isrc != null)  isrc.close();
      } catch (Exception e1){
         System.out.println("rmRecursive files:"+e1);
      }
      try {
         if (raf != null)  rfile.closeRfile(raf,srcName);
      } catch (Exception e2){}
      if (srcName != null)
         rmFile(new File(srcName));
      raf = null;
      // The second pass lists directories and removes those whose file count plus directory count
      // is 0.
      if (rmEmptyDirs == true){
         Rfile rfile1 = new Rfile();
         srcName = null;
         try {
            srcName = path + "clear_" + Long.toString((System.currentTimeMillis())) + "_lst_ebcx";
            raf = rfile1.getRaf(srcName,true);
            String[] excls = {"properties","jbin","java","bin","svc","xmc","Melrofen"}; 
            getFilesRecursive(path,false,true,raf,path,0,null,depth,new String[]{"_ebcx","_idx","_vct","_plst","_rename"},excls);
            if (raf != null)
               rfile1.closeRfile(raf,srcName);
            raf = null;
            long[]  eidx2 = io.getOffL(srcName); //load all the offsets into the file.
            IoFile  isrc2 = io.openIoFile(srcName);
            String srcLn2 = null;
            int j2 = 0;
            while ((srcLn2 = io.readLineFile(isrc2,eidx2)) != null){
               if ((srcLn2.length() > 0) && ((new File(srcLn2)).isDirectory())){
                  Vector vectLst2 = getFiles(srcLn2,"*",null,0,false,0,false,-1,null,false,true,-1);
                  if ((getInt((String) vectLst2.elementAt(0)) + getInt((String) vectLst2.elementAt(2))) == 0){
                     if (rmEmptyDirs == true){
                        if (doText){
                           String lastdate = mbg.getDate((new File(srcLn2)).lastModified(),"MM/dd/yyyy HH:mm");
                           bRmLog.text("rd0 "+lastdate+" "+srcLn2,litGo,null);
                        }
                        // srcLn2 ends with a separator. Adding a dummy name and taking the parent
                        // gives the directory path without it, and that path is deleted.
                        File dFile = new File(srcLn2+"xxxx");
                        dFile = new File(dFile.getParent());
                        dFile.delete();
                        dFile = null;
                     }
                     if (j2++ > 400){ //pause briefly every 400 entries.
                        j2 = 0;
                        Thread.sleep(20l);
                     }
                  }
               }
            }
            if (isrc2 != null)   isrc2.close();
         } catch (Exception e1){
            System.out.println("rmRecursive dirs:"+e1);
         }
         try {
            if (raf != null)  rfile1.closeRfile(raf,srcName);
         } catch (Exception e4){}
         if (srcName != null)
            rmFile(new File(srcName));
      }
   }
/**
* splits path into the filePath and fileName fields.
* @param path (String) fully qualified name to split.
* @return  (boolean) false if there is no file name.
* @see    #getParentPath
*/
    public boolean separatePath(String path){
       String[] fileName = new String[2];
       boolean good = separatePath(path,fileName);
       this.filePath = fileName[0];
       this.fileName = fileName[1];
       fileName = null;
       return good;
    }
/**
* splits path into dir and file name.
* @param path (String) string to split. fully qualified name.
* @param parts (String[]) dir returned in [0] and file name returned in [1]. 
* @return  (boolean) false if there is no file name.
* @see    #getParentPath
*/
    public boolean separatePath(String path,String[] parts){
       parts[0] = "";
       parts[1] = "";
       // filePathIsRoot, like the filePath and fileName fields, is instance state that every call
       // on this object overwrites.
       filePathIsRoot = false;
       if (path.equals("")) return false;
       // An existing directory without a wildcard gets a trailing separator, so it all lands in
       // parts[0], parts[1] stays empty and the result is false.
       if ((new File(path)).isDirectory() && (path.indexOf("*") < 0)){
          int pndx = path.length() > 0 ? path.length() - 1 : 0;
          path = (path.length() > 0) ? (path.charAt(pndx) == File.separatorChar) ? path : path + File.separator : "";  //need this for split in next if else.
       }
       // A separator at index 0 does not count here; such a path goes to the next branch, which
       // marks it as root.
       if (path.lastIndexOf(File.separatorChar) > 0) {
          int z = path.lastIndexOf(File.separatorChar);
          parts[0] = path.substring(0,z+1);
          parts[1] = path.substring(z+1);
          // A separator right after ':' marks a drive root, so "C:" plus separator plus "x" splits
          // after the separator with filePathIsRoot true.
          if (path.substring(z-1,z).equals(":"))  filePathIsRoot = true;
       } else if (path.substring(0,1).equals(File.separator)) {
          parts[0]    = File.separator;
          parts[1]    = path.substring(1);
          filePathIsRoot = true;
       } else if (path.lastIndexOf(":") > 0){
          int z = path.lastIndexOf(":");
          parts[0] = path.substring(0,z+1);
          parts[1] = path.substring(z+1);
       } else if (path.substring(0,1).equals(":")){
          parts[0] = path.substring(0);
          parts[1] = path.substring(1);
       } else {
          // A bare name has an empty directory part.
          parts[1] = path;
       }
       if (parts[1].equals("")) return false;
       return true;
    }
/**
* separate the path into drive, dir, and file name.
* @param path (String) dir path. usually "" for current.
* @param parts (String[]) parts[0:drive, 1:dir, 2:file name] 
* @return  (boolean) false if there is no file name.
* @see #separatePath
* @see #setPathd
*/
    public boolean separatePathFull(String path,String[] parts){
       // parts needs three elements: setPathd puts the drive and directory in [0] and [1], and the
       // file name goes to [2].
       boolean good = separatePath(path,parts);
       String  beg  = parts[0];
       String  end  = parts[1];
       setPathd(beg,parts);   //the beginning part.
       parts[2] = end;
       beg = null;
       end = null;
       return good;
    }
/**
* String[] of elements.
* @param buf (String[]) to copy elements
* @param alloc (int) the size of the string array.
*/
    public String[] setArray(String[] buf,int alloc){
       return new Copy().arrayCopy(setArray(buf,alloc,false));
    }
/**
* String[] of elements. null elements become "".
* @param buf (String[]) to copy elements
* @param alloc (int) the size of the string array.
* @param doTrim (boolean) true to cut the array to alloc; false keeps all of buf. 
*/
    public String[] setArray(String[] buf,int alloc,boolean doTrim){
       // doTrim false grows alloc to fit all of buf, while true cuts buf to alloc; null elements
       // become "".
       if ((doTrim == false) && (buf.length > alloc)) alloc = buf.length;
       String[] items = initStr(alloc);
       int maxEnd = (buf.length > alloc) ? alloc : buf.length;
       for (int i=0; i < maxEnd; i++){
          if (buf[i] != null){  //check for null element.
             items[i] = buf[i];
          }
       }
       return new Copy().arrayCopy(items);
    }
/**
* resize String array to allocate size.
* @param doCopy (String[][]) to copy alloc elements.
* @param alloc (int) the size of the string array.
*/
   public String[][] setArray(String[][] doCopy,int alloc){
      String[][] stdyArray = new String[doCopy.length][];   //copy host
      for (int i=0; i < doCopy.length; i++){
         stdyArray[i] = setArray(doCopy[i],alloc,true);
      }
      return new Copy().arrayCopy(stdyArray);
   }
/**
* joins the strings with delim. elements after the first are trimmed
* and have delim replaced with remChr.
* @param strings     (String[]) each elemement is a string value.
* @param delim       (char) the separator.
* @param remChr      (char) replaces delim in the elements.
* @return            (String) the joined string.
*/
   public String setArrayLn(String[] strings,char delim,char remChr){
      String tmp = "";
      // The first element is taken as is. Later ones are trimmed, with delim inside them replaced
      // by remChr, so no extra delimiters reach the joined line.
      if (strings.length > 0)  tmp = strings[0];
      String S1 = (new Character(delim)).toString();
      for (int i=1; i < strings.length; i++) tmp += S1 + strings[i].trim().replace(delim,remChr); 
      return tmp;
   }
/**
* split input into lines at each new line.
* @param input (String) to split.
* @return (String[]) the lines.
*/
   public String[] setClistc(String input){
     // Counts the lines first to size the array: "a\nb" gives a and b, and "a\n" gives only a. A
     // CR before each LF stays at the end of its line.
     String[] listlns = new String[0];
     int cnt = 0;
     if ((input == null) || (input.length() == 0)) return listlns;
     int k = input.indexOf("\n");
     if (k < 0){
        k = input.length();
     }
     while (k > -1){
        cnt++;
        k++;
        k = input.indexOf("\n",k);
     }
     if ((input.indexOf("\n") > -1) && (! input.endsWith("\n"))){
        cnt++;
     }
     String[] lines = new String[cnt];
     k = input.indexOf("\n");
     if (k < 0){
        k = input.length();
     }
     int i = 0;
     int n = 0;
     while (k > -1){
        lines[n++] = input.substring(i,k);
        k++;
        i = k;
        k = input.indexOf("\n",k);
     }
     if (i < input.length()){
        lines[n++] = input.substring(i);
     }
     if (n == 0) return lines;
     return new Copy().arrayCopy(lines,n);
   }
/**
* the return value contains escape char for the csv items.
* @param strings     (String[]) each elemement is a string value.
* @return            (String) in a csv type string.
*/
   public String setCsv(String[] strings){
      return setCsv(strings,",");
   }
/**
* the return value contains escape char for the csv char.
* @param strings     (String[]) each elemement is a string value.
* @param delim       (String) this is escape char for these items.
* @return            (String) in a csv type string.
*/
   public String setCsv(String[] strings,String delim){
      // Fields are joined by delim after setQuote; a null array ends in the catch and gives "".
      StringBuffer sb = new StringBuffer();
      try {
         if (strings.length > 0)
            sb.append(setQuote(strings[0],delim));
         for (int i=1; i < strings.length; i++){
            sb.append(delim);
            sb.append(setQuote(strings[i],delim));
         }
      } catch (Exception e){}
      return sb.toString();
   }
/**
* set the drive letter to what your current running dir is.
* if there already is one in path do not change it.
* @param path   (String) to test
* @return       (String) drive letter included
*/
    public String setDrive(String path){
      // A drive is added only when the running directory has one; otherwise path comes back
      // unchanged.
      if (path.length() > 1){
        if (path.charAt(1) == ':')
            return path;
      }
      String fmlPath = getParentPath();
      if (fmlPath.length() > 1){
         if (fmlPath.charAt(1) == ':'){
            fmlPath = fmlPath.substring(0,2);
            path = fmlPath + path;
         }
      }
      return path;
    }
/**
* get ip into 4 byte values.
* @param ip     (String) get ip into bytes here
* @return            (byte[]) the ip converted.
*/
   public byte[] setIp(String ip){
      // Octets are normalized as in isIpMatch and cut to their low 8 bits, so 300 becomes 44. More
      // than three dots give more than 4 bytes.
      String[] ipf = stringToArray(ip,'.',4,true);
      for (int i=0; i < ipf.length; i++){
         ipf[i]  = Integer.toString(getInt(ipf[i]));
         ip      = appnd(ipf,".");
      }
      byte[] ips = new byte[ipf.length];
      try {
         for (int i=0; i < ips.length; i++){
            ips[i] = (byte) ((new Integer(ipf[i])).intValue() & 0xff);
         }
      }catch(Exception ex){}
      return new Copy().arrayCopy(ips);
   }
/**
* set the separators of the path for the running OS.
* @param anStr (String) depending on OS.
* @return    (String). 
*/
   public String setPath(String anStr){
      // A drive prefix, ':' at index 1, is kept as is; every '\' or '/' after it becomes the
      // running OS's separator.
      String rins = "";
      String sins = "";
      if (anStr.indexOf(":") == 1){
         rins = anStr.substring(0,2);
         sins = anStr.substring(2,anStr.length());
      } else
         sins = anStr;
      if (File.separator.equals("/"))
         sins = sins.replace('\\','/');
      else
         sins = sins.replace('/','\\');
      anStr = rins + sins;
      rins = null;
      sins = null;
      return anStr;
   }
/**
* place the drive and the path in a array index.
* index0    index1
* C:        /dir/..
* the separators are set for the running OS.
* @param sins (String) to get drive and path out of.
* @param rins (String[]) storage for drive and path.
*/
   public void setPathd(String sins,String[] rins){
      // rins needs at least two elements: [0] gets the drive or "", and [1] the rest with the
      // running OS's separators.
      rins[0] = "";
      rins[1] = "";
      if (sins.indexOf(":") == 1){
         rins[0] = sins.substring(0,2);
         sins = sins.substring(2,sins.length());
      } 
      if (File.separator.equals("/")){
         rins[1] = sins.replace('\\','/');
      } else {
         rins[1] = sins.replace('/','\\');
      }
   }
/**
* set string to printable characters.
* bytes are 'printable' if they are ascii (> 31 and < 127)
* remove any characters that are not printable.
* @param inBytes     (String) with any possibles?
* @return            (String) printable characters only.
*/
    public String setPrintable(String inBytes){
       try {
          byte[] bytes = inBytes.getBytes();
          byte[] bb    = setPrintable(bytes,0,bytes.length,new byte[0],new byte[0],false);
          return new String(bb);
       } catch (Exception e){
       }
       return inBytes;
    }
/**
* set string to printable characters.
* bytes are 'printable' if they are ascii (> 31 and < 127)
* remove any characters that are not printable.
* @param inBytes     (byte[]) with any possibles?
* @param sbStart     (int) start inBytes here.
* @param sbLen       (int) for insBuf this much.
* @return            (byte[]) printable characters.
*/
   public byte[] setPrintable(byte[] inBytes,int sbStart,int sbLen){
      return setPrintable(inBytes,sbStart,sbLen,new byte[0],new byte[0],false);
   }
/**
* set string to printable characters.
* bytes are 'printable' if they are ascii (> 31 and < 127)
* remove any characters that are not printable.
* @param inBytes     (byte[]) with any possibles?
* @param sbStart     (int) start inBytes here.
* @param sbLen       (int) for insBuf this much.
* @param keeps       (byte[]) non printable bytes that are kept.
* @param replaceB    (byte[]) pairs of byte and replacement byte. not used when
*                    the data starts with "N9" and the first keeps byte.
* @param doLogTxt    (boolean) true keeps all bytes.
* @return            (byte[]) printable characters.
*/
   public byte[] setPrintable(byte[] inBytes,int sbStart,int sbLen,byte[] keeps,byte[] replaceB,boolean doLogTxt){
      byte[] replaceBs = new Copy().arrayCopy(replaceB);
      byte[] b = new byte[sbLen]; 
      int i = 0;
      // With more than 5 bytes and a keeps list, data starting with N9 and the first keeps byte
      // gets no replacements.
      if ((sbLen > 5) && (keeps != null) && (keeps.length > 0)){
         String s2 = new String(keeps,0,1);
         if ((new String(inBytes,sbStart,3)).equals("N9"+s2)){
            replaceBs = new byte[0];
         }
      }
      for (int il=0; il < sbLen; il++){
         byte ib = inBytes[sbStart+il];
         int isle= (int) (ib & 0xff); //get the byte into an integer
         boolean rplced = false;
         // replaceB holds byte and replacement pairs; a replaced byte is always kept, even when
         // the replacement is not printable.
         for (int n=0; (n < replaceBs.length) && (rplced == false); n += 2){  //pairs of byte and replacement.
            if (ib == replaceBs[n]){
               rplced = true;
               isle = (int) (replaceBs[n+1] & 0xff);
               ib = replaceBs[n+1];
            }
         }
         // A byte outside 32..126 survives only when it appears in keeps; doLogTxt keeps
         // everything.
         if ((doLogTxt == false) && ((isle <= 31) || (isle >= 127)) && (! rplced)){
            for (int l=0; l < keeps.length; l++){
               if (ib == keeps[l]){
                  b[i++] = ib; //strip if not in keep.
               }
            }
         } else {
            b[i++] = ib;
         }
      }
      Array array = new Array();
      // The array is cut to the kept bytes only when something was dropped.
      if (i == sbLen)   return new Copy().arrayCopy(b);
      byte[] bb = new byte[i];
      for (int j=0; j<i; j++)   bb[j] = b[j];
      b = null;
      return new Copy().arrayCopy(bb);
   }
/**
* set strings to printable characters.
* bytes are 'printable' if they are ascii (> 31 and < 127)
* remove any characters that are not printable.
* @param inBytes     (String[]) with any possibles?
* @param bb          (String[]) where the results go.
*/
    public void setPrintable(String[] inBytes,String[] bb){
       String[] strings = new Copy().arrayCopy(inBytes);
       for (int i=0; i < strings.length; i++)  bb[i] = setPrintable(strings[i]);
    }
/**
* add quotes to string for use in csv files.
* @param s1 (String)
* @return   (String) string with double quotes added.
*/
   public String setQuote(String s1){
      return setQuote(s1,",");
   }
/**
* add quotes to string for use in csv files.
* @param s1 (String)
* @param delim (String) quote when the string has this.
* @return   (String) string with double quotes added.
*/
   public String setQuote(String s1,String delim){
      // Doubles every '"' and wraps the result in quotes when it holds a quote or, after trimming,
      // the delimiter. So he said "hi" becomes "he said ""hi""". An empty string comes back
      // unquoted.
      String s2 = s1;
      if (s1.length() < 1)   return s2;
      byte[] bb = s1.getBytes();
      byte cbl = (byte) 34;
      int i2 = 0;
      for (int i=0; i<bb.length; i++){
         if (bb[i] == cbl)
            i2++;
      }
      if (i2 > 0){
         byte[] bc = new byte[bb.length + i2];
         int i = 0;
         for (i2=0; i2<bb.length; i2++){
            bc[i++] = bb[i2];
            if (bb[i2] == cbl){
               bc[i++] = bb[i2];
            }
         }
         s2 = new String(bc);
      }
      if ((s2.indexOf(("\"")) > -1) || (s2.trim().indexOf(delim) > -1)){
         s2 = ((char) 34) + s2 + ((char) 34);
      }
      return s2;
   }
/**
* join the words of the string and break it into chunks.
* @param strng   (String) break this string into chunks of numbr.
* @param numbr   (int) make strings this length.
* @return       (String[]) list of character up to numbr in length.
*/
   public String[] setStringArray(String strng,int numbr,boolean ordered){
      String[] stg = new String[1];
      if ((strng == null) || (strng.length() == 0)){
         stg[0] = "";
         return stg;
      }
      int i1 = 0;
      // numbr below 1 falls back to 10.
      if (numbr < 1) numbr = 10;
      strng   = strng.trim();
      // With ordered false the split keeps empty fields, so runs of spaces survive the rejoin.
      // With ordered true they collapse to one: "ab  cd" in chunks of 2 gives ab, " c" and d.
      // lStrs 1 keeps words[0] present for all-space input.
      String[] words = stringToArray(strng,' ',1,(ordered == false));
      strng = words[0];
      for (i1=1; i1<words.length; i1++) strng += " " + words[i1];
      if (strng.length() == 0){
         stg[0] = "";
         return stg;
      }
      // The chunk count rounds up: 5 characters in chunks of 2 give 3, the last one shorter.
      int n = (strng.length() / numbr);
      if ((strng.length() % numbr) > 0) 
         n++; 
      stg = new String[n];
      i1  = 0;
      n--;
      for (int i=0; i<n; i++){
         stg[i] = strng.substring(i1,i1+numbr);
         i1 += numbr;
      }
      stg[n] = strng.substring(i1,strng.length());
      return new Copy().arrayCopy(stg);
   }
/**
* join the strings and break them into chunks.
* @param strng   (String[]) break these strings into chunks of numbr.
* @param numbr   (int) make strings this length.
* @return       (String[]) list of character up to numbr in length.
*/
   public String[] setStringArray(String[] strng,int numbr,boolean ordered){
      String[] stg = new String[1];
      if ((strng == null) || (strng.length == 0)){
         stg[0] = "";
         return stg;
      }
      String tmp = strng[0];
      for (int i=1; i<strng.length; i++)  tmp += " " + strng[i];
      return new Copy().arrayCopy(setStringArray(tmp,numbr,ordered));
   }
/**
* wrap the words of the string into lines up to max char count.
* @param strng   (String) break this string into chunks of numbr.
* @param numbr   (int) make strings this length.
* @return       (String[]) list of character up to numbr in length.
*/
   public String[] setStringArrayWrap(String strng,int numbr,boolean ordered){
      String[] stg = {""};
      if ((strng == null) || (strng.length() == 0)){
         return stg;
      }
      if (numbr < 1) numbr = 10;
      strng   = strng.trim();     //remove leading and heading spaces.
      String[] words = stringToArray(strng,' ',1,! ordered);  //split into words
      strng = "";
      Vector vect = new Vector();
      try {
         for (int i=0; i < words.length; i++){
            // A pending line longer than numbr is cut into numbr-sized pieces before the next word
            // is joined. "aaaaaaaaaaaa bb" with numbr 5 gives aaaaa, aaaaa and "aa bb".
            while (strng.length() > numbr){
               vect.addElement(strng.substring(0,numbr));
               strng = strng.substring(numbr,strng.length());
            }
            if (strng.length() > 0){ //all this wrap is if there is a strng waiting
               String tmp = strng + " " + words[i];
               if (tmp.length() > numbr){
                  vect.addElement(strng);
                  strng = "";
                  // The word that did not fit is tried again on the now empty line.
                  i--;               //go again with the same word
               } else {
                  strng = tmp;
               }
            } else {
               strng = words[i];
            }
         }
      } catch (Exception e0){}
      if (strng.length() > 0)    vect.addElement(strng);
      if (vect.size() == 0)   return stg;
      stg = new String[vect.size()];
      for (int i=0; i < vect.size(); i++)  stg[i] = (String) vect.elementAt(i);
      return new Copy().arrayCopy(stg);
   }
/**
* join the strings and wrap into lines up to max char count.
* @param strng   (String[]) break these strings into chunks of numbr.
* @param numbr   (int) make strings this length.
* @return       (String[]) list of character up to numbr in length.
*/
   public String[] setStringArrayWrap(String[] strng,int numbr,boolean ordered){
      String[] stg = new String[1];
      if ((strng == null) || (strng.length == 0)){
         stg[0] = "";
         return stg;
      }
      String tmp = strng[0];
      for (int i=1; i<strng.length; i++)  tmp += strng[i];
      return new Copy().arrayCopy(setStringArrayWrap(tmp,numbr,ordered));
   }
/**
* set specific members of array upper case.
* @param setUpper (String[]) set specific elements in this array.
* @param idxs (int[]) these are the indexes.
*/
   public void setTextToUpper(String[] setUpper,int[] idxs){
      int idx = setUpper.length;
      for (int i=0; i < idxs.length; i++){
         int n = idxs[i];
         // Indexes past the end are skipped.
         if (idx > n)  setUpper[n] = textToUpper(setUpper[n]);
      }
   }
/**
* utf8 bytes of the string.
* @param  strng             (String). char to byte.
* @return                    (byte[]) the utf8 bytes.
*/
    public byte[] setUtfData(String strng){
      byte[] rTn = new byte[0];
      try {
         rTn = strng.getBytes("UTF8");
      } catch (Exception e){}
      return new Copy().arrayCopy(rTn);
    }
/**
* put the utf8 bytes of strng into bytes after offset. zero bytes become spaces.
* @param  bytes             (byte[]). where the data goes.
* @param  offset            (int). strng starts after this location of bytes.
* @param  strng             (String). utf stuff...
* @return                    (int) offset after strng.
*/
   public int setUtfData(byte[] bytes,int offset,String strng){
      // Writing starts at offset+1, and the return is one past the last byte written. Offset 4 and
      // "ab" fill 5 and 6 and return 7; NUL bytes become spaces.
      int n = 0;
      try {
         byte[] chars = strng.getBytes("UTF8");
         offset++;
         for (n=offset; n < offset + chars.length; n++){
            bytes[n] = chars[n - offset];
            if (bytes[n] == 0x0)
               bytes[n] = 0x20;
         }
      } catch (Exception e){}
      return n;
   }
/**
* string to words. quotes and tabs become spaces.
* @param strng (String) input data.
* @return    (String[]) array of words from input.
*/
   public String[] setWords(String strng){
      if (strng == null) strng = "";
      // Quotes and tabs become spaces, and the split drops empty fields, so runs of spaces give no
      // empty words.
      String[] words = stringToArray(strng.replace('"',(char) 32).replace('\t',(char) 32),' ',0,false);  //split into words
      return new Copy().arrayCopy(words);
   }
/**
* String[]. copy.
* @param strs (String[]) 
* @return    (String[]) copied elements
*/
    public String[] stringArrayCopy(String[] strs){
      return new Copy().arrayCopy(strs);
    }
/**
* gets substrings based on one character, honoring qualifier quoted fields.
* @param strng (String)
* @param delim (char) deliminator
* @param qualifier (char) the quote character.
* @param lStrs (int) make sure there are these elements in the array.
* @param doTrim (boolean) if true, empty fields are kept.
* @return    (String[])
*/
   public String[] stringToArray(String strng,char delim,char qualifier,int lStrs,boolean doTrim){
      // When the delimiter and the quote are the same character, quoted text cannot be told apart,
      // so the plain split is used.
      if (delim == qualifier) return stringToArray(strng,delim,lStrs,doTrim);
      boolean word = false;
      boolean inQuote = false;
      String token = null;
      int i = 0;
      // state starts at 2 and flips at every qualifier inside a quoted field. A delimiter ends
      // such a field only when state is back at 2, meaning the quotes balance. So a,"b,c",d gives
      // a, b,c and d.
      int state = 2;
      Vector vector = new Vector();
      String SUBSTR = strng;
      int len   = SUBSTR.length();
      char[] chs = new char[len];
      SUBSTR.getChars(0,len,chs,0);
      for (int il=0; il < len; il++){
         if (! word){
            word = true;
            if (chs[il] == qualifier){
               state = 1;
               inQuote = true;
            } else if (chs[il] == delim){
               word = false;
               i = il+1;
               if (doTrim == true){
                  vector.addElement("");
               }
            }
            if ((il+1) == len){
               if (chs[il] != delim){
                  token = new String(chs,il,1); //next word
                  vector.addElement(token);
               } else {
                  if (doTrim == true){
                     vector.addElement("");
                  }
               }
            }
         } else {
            if (chs[il] == qualifier){
               if (inQuote)  { //we are inside quotes.
                  if (state == 2) {
                    state = 1;
                  } else {
                    state = 2;
                  }
               }
            }
            if (((chs[il] == delim) && (inQuote)) || (((il+1) == len) && (inQuote))){
               if (state == 2) {  //two qualifiers is one within builds.
                  word = false;
                  inQuote = false;
                  char[] chsq = new char[il-i];
                  int k = 0;
                  boolean twins = false;
                  boolean hasComma = false;
                  if (chs[il] == delim){ //ends with the delim
                     hasComma = true;
                  }
                  // Copies the field without its opening and closing qualifier. Of each doubled
                  // qualifier inside, only the second is kept, so "say ""hi""" becomes say "hi".
                  for (int j=1; j<il-i-((hasComma ? 1 : 0)); j++){
                     if (chs[i+j] == qualifier){   // get rid of double quotes.
                       if (! twins){
                          twins = true;
                       } else {
                          chsq[k++] = chs[i+j];
                          twins = false;
                       }
                    } else {
                       chsq[k++] = chs[i+j];
                    }
                  }
                  token = new String(chsq,0,k);
                  vector.addElement(token);
                  i = il+1;
                  if (((il+1) == len) && (chs[il] == delim) && (doTrim)){
                     vector.addElement(""); //put in the empty field and not quite finished word.
                  }
               }
            } else {
               if (chs[il] == delim){
                  token = new String(chs,i,il-i);
                  vector.addElement(token);
                  i = il+1;
                  word = false;
                  inQuote = false;
                  if (((il+1) == len) && (chs[il] == delim) && (doTrim)){
                     vector.addElement(""); //put in the empty field and not quite finished word.
                  }
               } else if ((il+1) == len){
                  token = new String(chs,i,il-i+1); //next word
                  vector.addElement(token);
               }
            }
         }
      }
      chs   = null;
      token = null;
      int len2     = vector.size();
      // The result has at least lStrs elements, the missing ones "", so callers can index fixed
      // positions.
      String[] strTs = (lStrs > len2) ? new String[lStrs] : new String[len2];
      for (int j=0; j<len2; j++){
         strTs[j] = (String) vector.elementAt(j);
      }
      for (int j=len2; j < lStrs; j++){
         strTs[j] = "";
      }
      vector = null;
      return new Copy().arrayCopy(strTs);
   }
/**
* gets substrings based on deliminator character. when maxDelim is true, qualifiers
* inside quoted fields are doubled first.
* @param strng (String)
* @param delim (char) deliminator.
* @param qualifier (char) the quote character.
* @param lStrs (int) make sure there are these elements in the array.
* @param doTrim (boolean) if true, empty fields are kept.
* @param maxDelim (boolean) true to double the inner qualifiers.
* @return    (String[])
*/
   public String[] stringToArray(String strng,char delim,char qualifier,int lStrs,boolean doTrim,boolean maxDelim){
      // Only this path pre-processes the text. A qualifier inside a quoted field that is not
      // followed by the delimiter is doubled before the normal quoted split runs.
      if (maxDelim == false) return stringToArray(strng,delim,qualifier,lStrs,doTrim);
      boolean word = false;
      boolean inQuote = false;
      int off  = -1;
      int len   = strng.length();
      char[] chs = new char[len];
      strng.getChars(0,len,chs,0);
      int maxWord = 0;
      for (int il=0; il < len; il++){
         if (chs[il] == qualifier) maxWord++;
      }
      // Each qualifier is doubled at most once, so len plus the qualifier count is enough room.
      char[] newChs = new char[len+maxWord];
      int j = 0;
      for (int il=0; il < len; il++){
         if ((word == false) && (chs[il] == delim)){
            word    = true;
            off     = il;
         } else if ((il == (off+1)) && (chs[il] == qualifier)){   //the quoted field
            inQuote = true;
         } else if ((inQuote) && (chs[il] == qualifier) && (len > (il+1)) && (chs[il+1] != delim)){
            newChs[j++] = chs[il];    //double the inner qualifier.
         } else if ((((inQuote) && (chs[il] == qualifier)) || (! inQuote)) && (len > (il+1)) && (chs[il+1] == delim)){
            word    = false;
            inQuote = false;
         }
         newChs[j++] = chs[il];
      }
      String[] xstrTs = stringToArray(new String(newChs,0,j),delim,qualifier,lStrs,doTrim);
      return new Copy().arrayCopy(xstrTs);
   }
/**
* gets substrings based on one character.
* @param strng (String)
* @param delim (char) deliminator
* @param lStrs (int) make sure there are these elements in the array.
* @param doTrim (boolean) if true, empty fields are kept.
* @return    (String[]) array of substrings
*/
   public String[] stringToArray(String strng,char delim,int lStrs,boolean doTrim){
      // doTrim true keeps empty fields and false drops them. Splitting "a,,b," on ',' gives a, "",
      // b, "" with true, and a, b with false.
      boolean word = false;
      String token = null;
      int i = 0;
      Vector vector = new Vector();
      int len   = strng.length();
      char[] chs = new char[len];
      strng.getChars(0,len,chs,0);
      for (int il=0; il < len; il++){
         if (! word){
            word = true;
            if (chs[il] == delim){
               word = false;
               i = il+1;
               // A delimiter seen while no field is open marks an empty field, as with a leading
               // delimiter or two in a row.
               if (doTrim == true){
                  vector.addElement("");
               }
            }
            if ((il+1) == len){
               if (chs[il] != delim){
                  token = new String(chs,il,1); //next word
                  vector.addElement(token);
               } else {
                  if (doTrim == true){
                     vector.addElement("");
                  }
               }
            }
         } else {
            if (chs[il] == delim){
               token = new String(chs,i,il-i);
               vector.addElement(token);
               i = il+1;
               word = false;
               // A delimiter as the last character leaves one more empty field after it; "a,"
               // gives two fields, not one.
               if (((il+1) == len) && (chs[il] == delim) && (doTrim)){
                  vector.addElement(""); //put in the empty field and not quite finished word.
               }
            } else if ((il+1) == len){
               token = new String(chs,i,il-i+1); //next word
               vector.addElement(token);
            }
         }
      }
      chs   = null;
      token = null;
      int len2     = vector.size();
      String[] strTs = (lStrs > len2) ? new String[lStrs] : new String[len2];
      for (int j=0; j<len2; j++){
         strTs[j] = (String) vector.elementAt(j);
      }
      for (int j=len2; j < lStrs; j++){
         strTs[j] = "";
      }
      vector = null;
      return new Copy().arrayCopy(strTs);
   }
/**
* gets substrings based on deliminator character into strTs.
* @param strng (String)
* @param delim (char) deliminator
* @param lStrs (int) make sure there are these elements in the array.
* @param doTrim(boolean). if true, empty fields are kept.
* @param strTs (String[]) where the substrings go.
* @return    (int) the number of elements set.
*/
   public int stringToArray(String strng,char delim,int lStrs,boolean doTrim,String[] strTs){
      // Same split as the array-returning version, but fills strTs in place. strTs must hold the
      // larger of lStrs and the field count, and that number is returned.
      boolean word = false;
      String token = null;
      int i = 0;
      Vector vector = new Vector();
      int len   = strng.length();
      char[] chs = new char[len];
      strng.getChars(0,len,chs,0);
      for (int il=0; il < len; il++){
         if (! word){
            word = true;
            if (chs[il] == delim){
               word = false;
               i = il+1;
               if (doTrim == true){
                  vector.addElement("");
               }
            }
            if ((il+1) == len){
               if (chs[il] != delim){
                  token = new String(chs,il,1); //next word
                  vector.addElement(token);
               } else {
                  if (doTrim == true){
                     vector.addElement("");
                  }
               }
            }
         } else {
            if (chs[il] == delim){
               token = new String(chs,i,il-i);
               vector.addElement(token);
               i = il+1;
               word = false;
               if (((il+1) == len) && (chs[il] == delim) && (doTrim)){
                  vector.addElement(""); //put in the empty field and not quite finished word.
               }
            } else if ((il+1) == len){
               token = new String(chs,i,il-i+1); //next word
               vector.addElement(token);
            }
         }
      }
      chs   = null;
      token = null;
      int len2     = vector.size();
      int total = (lStrs > len2) ? lStrs : len2;
      int j=0;
      for (j=0; j<len2; j++){
         strTs[j] = (String) vector.elementAt(j);
      }
      for (j=len2; j < lStrs; j++){
         strTs[j] = "";
      }
      vector = null;
      return total;
   }
/**
* gets substrings based on deliminator characters.
* @param strng (String)
* @param delims (byte[]) either of these delimit substrings.
* @return    (String[]) array of substrings
*/
   public String[] stringToArray(String strng,byte[] delims){
      // StringTokenizer treats each byte as its own delimiter and drops empty fields, unlike the
      // other splits here.
      String delims0 = new String(delims);
      StringTokenizer tokens = new StringTokenizer(strng,delims0);
      int num = tokens.countTokens();
      String[] rTn = new String[num];
      for (int i=0; i < num; i++)
         rTn[i] = tokens.nextToken();
      return new Copy().arrayCopy(rTn);
   }
/**
* split a command line at each '-' outside of double quotes.
* @param qt (boolean) true to strip the quotes of the parts.
*/
   public String[] stringToArrayCmd(String strng,boolean qt){
      // Splits at each '-' (45) only while the double quotes (34) are balanced, so a dash inside
      // quotes stays in its part. Text before the first '-' becomes the first element, and parts
      // keep their surrounding spaces unless qt trims them.
      boolean word = false;
      String token = null;
      int i = 0;
      int state = 2;
      Vector vector = new Vector();
      int len   = strng.length();
      char[] chs = new char[len];
      strng.getChars(0,len,chs,0);
      for (int il=0; il < len; il++){
         if (chs[il] == 34){   //qualifier
            if (state == 2) {
               state = 1;
            } else {
               state = 2;
            }
         }
         if (! word){
            word = true;
            if (chs[il] == 45){
               word = false;
               i = il+1;
            }
            if ((il+1) == len){
               if (chs[il] != 45){
                  token = new String(chs,il,1); //next word
                  if (qt) token = stripQt(token,1);
                  vector.addElement(token);
               }
            }
         } else {
            if ((chs[il] == 45) && (state == 2)){
               token = new String(chs,i,il-i);
               if (qt) token = stripQt(token,1);
               vector.addElement(token);
               i = il+1;
               word = false;
            } else if ((il+1) == len){
               token = new String(chs,i,il-i+1); //next word
               if (qt) token = stripQt(token,1);
               vector.addElement(token);
            }
         }
      }
      chs   = null;
      token = null;
      String[] strTs = new String[vector.size()];
      for (int j=0; j < strTs.length; j++)
         strTs[j] = (String) vector.elementAt(j);
      vector = null;
      return new Copy().arrayCopy(strTs);
   }
/**
* clear all bytes that match bytes in clearBytes.
* @param bytesIn     (byte[]) string to strip.
* @param clearBytes  (byte[]) the bytes to remove.
* @return            (byte[]) bytes. may have a zero lenth.
*/
   public byte[] stripByte(byte[] bytesIn,byte[] clearBytes){
      // Kept bytes are packed from the front; n is the last written index, so the copy is n+1
      // bytes long.
      byte[] bytes = new byte[bytesIn.length];
      int n=-1;
      int i=0;
      int j=0;
      boolean keep;
      for (i=0; i<bytesIn.length; i++){
         keep = true;
         for (j=0; ((j<clearBytes.length) && (keep==true)); j++){
            if (bytesIn[i] == (clearBytes[j]))
               keep = false;
         }
         if (keep == true){
            bytes[++n] = bytesIn[i];
         }
      }
      return new Copy().arrayCopy(bytes,0,++n);
   }
/**
* clear all bytes that match bytes in clearBytes.
* @param bb     (String[]) string to strip.
* @param clearBytes  (byte[]) the bytes to remove.
* @return            (String[]) may have a zero lenth. each element in same idx.
*/
   public String[] stripByte(String[] bb,byte[] clearBytes){
      return new Copy().arrayCopy(stripByte(bb,clearBytes,false));
   }
/**
* clear all bytes that match bytes in clearBytes.
* @param bb     (String[]) string to strip.
* @param clearBytes  (byte[]) the bytes to remove.
* @param preTrim     (boolean) not used.
* @return            (String[]) strings. may have a zero lenth. same idx same string in elem.
*/
   public String[] stripByte(String[] bb,byte[] clearBytes,boolean preTrim){
      Array array = new Array();
      byte[][] bl  = array.getArrays(bb);
      byte[][] bb2 = new byte[bl.length][];
      stripByte(bl,clearBytes,bb2);
      String[] bb3 = array.getStrings(bb2);
      return new Copy().arrayCopy(bb3);
   }
/**
* clear all bytes that match bytes in clearBytes.
* @param bb          (byte[][]) remove these bytes from array elements.
* @param clearBytes  (byte[]) the bytes to remove.
* @return            (byte[][]) idxs match array bb.
*/
   public byte[][] stripByte(byte[][] bb,byte[] clearBytes){
      if (bb == null)   return new byte[0][];
      byte[][] bb2 = new byte[bb.length][];
      stripByte(bb,clearBytes,bb2);  //contents of bb2 are stripped bytes.
      return new Copy().arrayCopy(bb2);
   }
/**
* clear all bytes that match bytes in clearBytes.
* @param bb          (byte[][]) strip all these elements.
* @param clearBytes  (byte[]) the bytes to remove.
* @param preTrim     (boolean) true sets the trimmed element instead.
* @param bb2         (byte[][]) where the results go.
*/
   public void stripByte(byte[][] bb,byte[] clearBytes,boolean preTrim,byte[][] bb2){
      for (int i=0; i<bb.length; i++){
         byte[] keepers = stripByte(bb[i],clearBytes);
         bb2[i] = new Copy().arrayCopy(keepers);
         if (preTrim){
            byte[] trimmed = trim(bb[i]);
            bb2[i] = new Copy().arrayCopy(trimmed);
         }
      }
   }
/**
* clear all bytes that match bytes in clearBytes.
* @param bb          (byte[][]) strip all these elements.
* @param clearBytes  (byte[]) the bytes to remove.
* @param bb2         (byte[][]) where the results go.
*/
   public void stripByte(byte[][] bb,byte[] clearBytes,byte[][] bb2){
      stripByte(bb,clearBytes,false,bb2);
   }
/**
* clear all characters that match clearChars.
* @param charsIn        (String) string to strip.
* @param clearChars     (char) the character to remove.
* @return               (String) this may have a zero lenth.
*/
   public String stripChar(String charsIn,char clearChars){
      char[] chars = new char[charsIn.length()];
      int n= -1;
      for (int i=0; i<charsIn.length(); i++){
         if (! (charsIn.charAt(i) == clearChars)){
            chars[++n] = charsIn.charAt(i);
         }
      }
      String rins = new String(chars,0,++n);
      return rins;
   }
/**
* strip the quote at maxlen and the last quote from the trimmed string.
* @param anStr (String). 
* @param maxlen (int). the position of the first quote.
* @return    (String). of anStr less the qualifier that was stripped.
*/
   public String stripQt(String anStr,int maxlen){
      // Removes the character at index maxlen and the last character only when both are '"'. With
      // maxlen 1, f"a b" becomes fa b. Strings too short to hold both come back trimmed only.
      anStr = anStr.trim();
      int    i = anStr.length() - 1;
      if (i < 1 + maxlen)   return anStr;
      String qt = "\"";
      String twins = anStr.substring(maxlen,maxlen + 1);
      String last = anStr.substring(i,i + 1);
      if ((twins.equals(qt)) && (last.equals(qt)))
         anStr = anStr.substring(0,maxlen) + anStr.substring(maxlen+1,i);
      return anStr;
   }
/**
* Makes a new String array of overFill elements from withArry starting at maxLen.
* missing elements are "".
* @param withArry       (String[]) Build using this string array.
* @param maxLen         (int) the start index. 
* @param overFill       (int) the size of the result. 
* @return                (String[]) the build string array.
*/
   public String[] subArray(String[] withArry,int maxLen,int overFill){
      // maxLen is the start index and overFill the result size. 5 elements from index 3 into 4
      // gives elements 3 and 4, then "" and "". A start past the end gives all "".
      String[] bb = initStr(overFill);
      int mEnd = (withArry.length - maxLen) > overFill ? overFill : withArry.length - maxLen;
      for (int i=0; i < mEnd; i++)
         bb[i] = withArry[i+maxLen];
      return new Copy().arrayCopy(bb);
   }
/**
* move text to lower case with the en us locale.
* @param  str               (String). convert to lowerCase.
* @return                    (String). the lower case version.
*/
    public String textToLower(String str){
      Locale locale = new Locale("en","us");
      return str.toLowerCase(locale);
    }
/**
* move text to upper case with the en us locale.
* @param  str               (String). convert to upperCase.
* @return                    (String). the upper case version.
*/
    public String textToUpper(String str){
      // A fixed locale keeps results the same whatever the default locale; some locales map
      // letters such as 'i' differently.
      Locale locale = new Locale("en","us");
      return str.toUpperCase(locale);
    }
/**
* convert a nominal dir to actual dir using the csv mapping lines in paths[0].
* @param strng        the path to convert.
* @param paths        paths[0] holds the csv mapping lines.
* @return             (String) the drive and the new path.
*/
   public String tranDir(String strng,String[][] paths){
      String[][] ss = new String[1][]; 
      ss[0] = new String[2]; 
      tranDird(strng,paths,ss);
      return ss[0][0] + ss[0][1];
   }
/**
* convert a nominal dir to actual dir using the csv mapping lines in paths[0].
* the first mapping whose old path starts the dir of strng is used.
* the drive is removed on unix.
* @param strng        the path to convert.
* @param paths        paths[0] holds the csv mapping lines.
* @param ss           ss[0][0] the drive, ss[0][1] the new path.
*/
   public void tranDird(String strng,String[][] paths,String[][] ss){
      if (paths == null) paths = new String[1][];
      if (paths[0] == null) paths[0] = new String[0];
      boolean timeToQuit = false;
      String S1  = File.separator;
      boolean unixSep = (S1.equals("/")) ? true : false;
      // On unix the drive part is dropped from both the input and the result.
      setPathd(strng,ss[0]);
      if (unixSep) ss[0][0] = "";
      // An empty path part leaves ss as setPathd set it.
      if (ss[0][1].length() < 1)   return;
      // A trailing separator makes separatePath treat the whole input as a directory, so parts[0]
      // keeps all of it.
      if (ss[0][1].charAt(ss[0][1].length()-1) != File.separatorChar)
           ss[0][1] += S1;
      String[] strFile = new String[2];
      separatePath(ss[0][1],strFile);
      ss[0][1] = strFile[0];  // object dir is in [0]
      if (paths[0].length == 0) return;
      for (int i=0; (i < paths[0].length) && (timeToQuit == false); i++){
         String[][] strTok = new String[1][];
         getCsv(paths[0][i],strTok);
         String[] subTokens = new Copy().arrayCopy(strTok[0]);
         if ((subTokens != null) && (subTokens.length > 1)){
            int incr   = 3;
            String path = subTokens[2];
            // A mapping line holds the old path in field 2 and the new one in field 3. When field
            // 1 has an '@', the old path is the part after it and the new one is in field 2.
            if (subTokens[1].indexOf("@") > -1){
               path = (stringToArray(subTokens[1],'@',2,true))[1];
               incr = 2;
            }
            path     = setPath(path); //different for unix and windows!
            int lenCompare = path.length();
            // The first line whose old path is an exact, case-sensitive prefix wins: with old
            // /data/in/ and new /mnt/in/, /data/in/sub becomes /mnt/in/sub/.
            if ((ss[0][1].length() >= lenCompare) && (path.equals(ss[0][1].substring(0,lenCompare)))){
               timeToQuit = true;
               String strngs = subTokens[incr] + ss[0][1].substring(lenCompare,ss[0][1].length());
               strFile = new String[2];
               setPathd(strngs,strFile);
               if (unixSep) strFile[0] = "";
               ss[0][0] = strFile[0];
               ss[0][1] = strFile[1];
            }
         }
      }
   }
/**
*  eat leading and trailing spaces, tabs, cr, lf.
*  @param     str              (String).
*  @return     result          (String).
*/
   public String trim(String str){
      // Only space, tab, CR and LF are removed; a string of nothing else gives "".
      String result = "";
      char[] cc = str.toCharArray();
      int i = cc.length;
      char SP = (char) 32;
      char TB = (char) 9;
      char CR = (char) 13;
      char LF = (char) 10;
      try {
         int n = 0;
         while ((n < i) && ((cc[n] == SP) || (cc[n] == TB) || (cc[n] == CR) || (cc[n] == LF)))
            n++;
         if (n == i)   return "";
         while ((cc[i-1] == SP) || (cc[i-1] == TB) || (cc[i-1] == CR) || (cc[i-1] == LF))   i--;
         return str.substring(n,i);
      } catch (Exception sub){
         textOut.text("trim:"+sub.toString(),true,null);
      }
      return result;
   }
/**
* eat leading and trailing spaces, tabs, cr, lf.
* @param     align          (byte[]) the data.
* @return                   (byte[]) with trimmed data.
*/
   public byte[] trim(byte[] align){
      int i = 0;
      byte[] bret   = new Copy().arrayCopy(align);
      try {
         i            = align.length;
         byte cret       = 32;
         byte ctab       = 9;
         byte cRet       = 13;
         byte clef       = 10;
         int n = 0;
         while ((n < i) && ((align[n] == cret) || (align[n] == ctab) || (align[n] == cRet) || (align[n] == clef)))   n++;
         if (n == i){
            return new byte[0];
         } else {
            i--;
            while ((align[i] == cret) || (align[i] == ctab) || (align[i] == cRet) || (align[i] == clef))   i--;
         }
         i++;
         // A new array is built only when something was trimmed.
         if ((n > 0) || (i < align.length)){
            bret  = new byte[i-n];
            int j = 0;
            for (int k=n; k < i; k++)   bret[j++] = align[k];
         }
      } catch (Exception sub){
         textOut.text("trim:"+sub.toString(),true,null);
      }
      return new Copy().arrayCopy(bret);
   }
/**
* eat leading and trailing spaces, tabs, cr, lf.
* @param     strng               (String[]) done in place.
*/
   public void trim(String[] strng){
      for (int i=0; i < strng.length; i++){
         // Goes through the platform-default bytes of each element.
         strng[i] = new String(trim(strng[i].getBytes()));
      }
   }
/**
* eat leading and trailing spaces, tabs, cr, lf.
* @param     strng          (byte[][]) done in place.
*/
   public void trim(byte[][] strng){
      for (int i=0; i < strng.length; i++){
         strng[i] = new Copy().arrayCopy(trim(strng[i]));
      }
   }
/**
* unpad the number and remove the decimal point. all zeros returns "0".
* @param     strng  (String)
* @return   (String) with trimmed data.
*/
   public String unPadDec(String strng){
      return new String(unPadDec(strng.getBytes()));
   }
/**
* unpad the number and remove the decimal point. all zeros returns "0".
* @param     strng  (byte[])
* @return   (byte[]) with trimmed data.
*/
   public byte[] unPadDec(byte[] strng){
      // Drops the '.' after unPadNum, so the digits keep their scale only by position: "-0012.50"
      // gives "-1250".
      strng = stripByte(unPadNum(strng),new byte[] {0x2e});
      boolean isZ = true;
      for (int i=0; ((i < strng.length) && (isZ)); i++){
         if ((strng[i] != (byte) 0x30) && (strng[i] != (byte) 0x2d))  isZ = false;
      }
      // Anything made only of zeros and minus signs, such as "-0.00", collapses to a single "0".
      if (isZ == true){
         strng = new byte[1];
         strng[0] = 0x30;
      }
      return new Copy().arrayCopy(strng);
   }
/**
* returns the number in the string unpadded. returns "0" if there is no digit.
* so 001000 is returned as 1000
* @param     strng               (String)
* @return   (String)
*/
   public String unPadNum(String strng){
      return new String(unPadNum(strng.getBytes()));
   }
/**
* returns the number in the bytes unpadded. returns "0" if there is no digit.
* plus signs and commas are removed. so 001000 is returned as 1000
* @param     strng               (byte[])
* @return                          (byte[]) with trimmed data.
*/
   public byte[] unPadNum(byte[] strng){
      // Reads the first number found in the bytes. The result stops at the first character that is
      // neither a digit nor the first '.'. For example "  -007.50 kg" gives "-7.50".
      boolean noDigit = true;
      boolean isNeg = false;
      Array array = new Array();
      // Commas are treated as grouping and removed, so "1,234" reads as 1234 and "1,5" reads as
      // 15.
      byte[] bc = stripByte(trim(strng),new byte[] {0x2b,0x2c});
      int maxEnd = bc.length;
      for (int i=0; ((i < maxEnd) && (noDigit)); i++){
         if (isDigit(bc[i])){
            noDigit = false;
            // A sign or point counts only right before the first digit, or a '-' right before that
            // '.'. So "-.5" keeps ".5" and is negative, while "- 5" is read as 5.
            if ((i > 0) && ((bc[i-1] == 0x2e) || (bc[i-1] == 0x2d))){ //dec or minus sign
               if (bc[i-1] == 0x2d) 
                  isNeg = true;
               else if (((--i) > 0) && ((bc[i-1] == 0x2e) || (bc[i-1] == 0x2d))){ //dec or minus sign
                  if (bc[i-1] == 0x2d) 
                     isNeg = true;
                  else
                     i--;
               }
            }
            bc = new Copy().arrayCopy(bc,i,maxEnd-i);
         }
      }
      // No digit at all, empty input included, yields "0" rather than an empty array, so callers
      // always get something parseable.
      if (noDigit){
         bc = new byte[1];
         bc[0] = 0x30;
         return new Copy().arrayCopy(bc);
      }
      maxEnd = bc.length;
      boolean scan = true;
      boolean noDot = true;
      for (int i=0; ((i < maxEnd) && (scan)); i++){
         if (((! isDigit(bc[i])) && (bc[i] != 0x2e)) || ((bc[i] == 0x2e) && (! noDot))){
            scan = false;
            bc = new Copy().arrayCopy(bc,0,i);   //cut at the first non number.
         } else if (bc[i] == 0x2e){
            noDot = false; //just one decimal.
         }
      }
      maxEnd = bc.length;
      scan = true;
      for (int i=0; ((i < maxEnd) && (scan)); i++){
         // A zero directly before the '.' is kept, so "00.5" becomes "0.5" rather than ".5".
         if ((bc[i] != 0x30) || ((i+1 < maxEnd) && (bc[i+1] == 0x2e))){
            scan = false;
            bc = new Copy().arrayCopy(bc,i,bc.length-i);   //drop the leading zeros.
         }
      }
      // The minus sign was cut off with the leading junk, so it is put back in front of the
      // cleaned digits.
      if (isNeg){
         bc = array.append(new byte[] {0x2d},bc);
      } 
      // A trailing '.' is dropped, so "12." becomes "12".
      if (bc[bc.length-1] == 0x2e)
         bc = new Copy().arrayCopy(bc,0,bc.length-1);
      return new Copy().arrayCopy(bc);
   }
}

/*
 * Stores text or file contents under string keys in three files: an append-only data file of
 * flagged records, an index file of fixed-length records that point into it, and a serialized
 * Hashtable from key to index-record offset. A name constructor sets the paths and calls init,
 * which may restore from a backup, opens both files and loads or rebuilds the hash; once close or
 * clear has run, process refuses further calls. Record calls funnel through the synchronized
 * process, which on update appends a new data record and index record, and on delete only flips
 * flag bytes. Stale records therefore pile up until procCmp rewrites both files with the records
 * still in use. When process or procCmp set the reset flag, the record wrappers compress and
 * repeat their call once. Insertion-sort helpers over string rows back the sorted key listings.
 */
package melrofen.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

  /**
   * The fields below are shared by process, procCmp and the helpers ending in b. Every file read
   * or write goes through the single indxF and dataF handles, and process and procCmp are
   * synchronized on this instance.
   */
  public class Sdat{
  /**
   * When false, update, delete, unDelete and compress return at once, both files are opened
   * through rafHelper.getRaf with write false, and saveb skips writing the hash file.
   */
  boolean write=true;     //write enabled
  boolean open=false;     //set once init() has opened the db
  /**
   * Set by process or procCmp when a key check or I/O step fails; each record wrapper tests it
   * after its call, runs reset() and then retries.
   */
  boolean reset=false;    //the db needs to be compressed and reset
  /**
   * copyb refuses to copy while this is false, so an error leaves the existing backup files as
   * they are.
   */
  boolean ok=true;        //if false there was an error
  boolean initialized=false;
  /**
   * Every index record is this many bytes on disk, and setHashb, sizeb and process step through
   * the index in xlen chunks, so it must equal the length the file was written with. A record
   * holds a 1-byte flag, an 8-byte data offset, a 2-byte UTF length and the key bytes, so with 120
   * a key of up to 109 single-byte characters fits.
   */
  int xlen=120;     //fixed size of an index record
  /**
   * Zero makes the forced compress in process run whenever either file holds any bytes.
   */
  long thold=0;   //compress when the data or index file grows past this size
  /**
   * Zero leaves thold unchanged after procCmp finishes.
   */
  long hold=0;    //amount added to the current size to get a new thold
  long mtc=0;
  String dname=null;
  /**
   * Path of the serialized key hash, name plus ".sdh"; saveb writes it and init reads it.
   */
  String dath=null;
  /**
   * Paths of the index file (".sdx") and the data file (".sdd"); procCmp adds "_t" to each for its
   * temp files, and datf plus "_open" is the session marker.
   */
  String datx=null;
  String datf=null;
  /**
   * Built from the backup prefix and left null without one, which turns off copyb and the crash
   * recovery in init.
   */
  String cdatx=null;
  String cdatf=null;
  /**
   * Maps each key to the Integer byte offset of its newest index record; keys whose record is
   * flagged deleted stay in it, which is why the key listings call isDeleted.
   */
  Hashtable keyH=null;
  RandomAccessFile indxF=null; //file handle to index file
  RandomAccessFile dataF=null; //file handle to data file
  Util util=new Util();
  Txt textWriter=new Txt();
  Io ioHelper=new Io();
  Rfile rafHelper=new Rfile();
  Log logger=null;
  //byte filler
  byte[] padBytes=new byte[0];

  /**
   * simple key/data store
   * files: xxxxxx.sdd data file
   *        xxxxxx.sdh key hash, hashtable object file of key to index offset
   *        xxxxxx.sdx key index file
   *
   * records are not removed, a flag marks them deleted until compress
   *
   * index record, padded with spaces to xlen:
   * inUse-boolean, offset_of_record_in_dataF-long, key-utf string
   *
   * data record:
   * inUse-boolean, key-utf string, length-int, data bytes
   */
  public Sdat(){
  }

  /**
   * Opens or creates the store at name with a fixed index record length; writeable false opens the
   * files read-only and blocks changes.
   */
  public Sdat(String name,int recordLength,boolean writeable){
    dath=name + ".sdh";
    datx=name + ".sdx";
    datf=name + ".sdd";
    util.separatePath(name);
    dname=util.fileName;
    xlen=recordLength;
    write=writeable;
    init();
  }

  /**
   * Same as the three-argument constructor plus a backup prefix, which enables the open marker,
   * the crash recovery in init and copy.
   */
  public Sdat(String name,int recordLength,boolean writeable,String backup){
    dath=name + ".sdh";
    datx=name + ".sdx";
    datf=name + ".sdd";
    cdatx=backup + ".sdx";
    cdatf=backup + ".sdd";
    util.separatePath(name);
    dname=util.fileName;
    xlen=recordLength;
    write=writeable;
    init();
  }

  /**
   * Infers the index record length from an existing index file instead of taking it as an
   * argument; with no index file xlen stays at 120.
   */
  public Sdat(String name,boolean writeable){
    dath=name + ".sdh";
    datx=name + ".sdx";
    datf=name + ".sdd";
    util.separatePath(name);
    dname=util.fileName;
    write=writeable;
    boolean ft=false;
    //take the record length from the index file: the second record
    //starts with a 0 or 1 flag byte
    File ff=new File(datx);
    if(ff.isFile()){
      byte[] bufLine=new byte[0];
      bufLine=Base64.readBytes(ff);
      int lLen=bufLine.length;

      // Looks for the first 0 or 1 byte and takes its position as the start of the second record,
      // since each record begins with a boolean flag. Starting at 16 skips the first record's
      // flag, 8-byte data offset and 2-byte key length, whose bytes are often 0 or 1. Example:
      // 120-byte records padded with spaces (32) put the next flag at position 120, so xlen
      // becomes 120.
      for(int i=16;i<lLen;i++){
        int f=bufLine[i] & 255;
        if(f == 1 || f == 0){
          xlen=i;
          // Setting i to lLen ends the scan at the first match.
          i=lLen;
          ft=true;
        }
      }
      // When no 0 or 1 byte turns up, the whole file is taken as one record, so a file holding a
      // single record yields xlen equal to its length.
      if(ft == false && lLen > 0){
        xlen=lLen;
      }
    }
    init();
  }

  /**
   * Backup variant of the inferring constructor; the length scan works the same way as above.
   */
  public Sdat(String name,boolean writeable,String backup){
    dath=name + ".sdh";
    datx=name + ".sdx";
    datf=name + ".sdd";
    cdatx=backup + ".sdx";
    cdatf=backup + ".sdd";
    util.separatePath(name);
    dname=util.fileName;
    write=writeable;
    boolean ft=false;
    //take the record length from the index file: the second record
    //starts with a 0 or 1 flag byte
    File ff=new File(datx);
    if(ff.isFile()){
      byte[] bufLine=new byte[0];
      bufLine=Base64.readBytes(ff);
      int lLen=bufLine.length;

      for(int i=16;i<lLen;i++){
        int f=bufLine[i] & 255;
        if(f == 1 || f == 0){
          xlen=i;
          i=lLen;
          ft=true;
        }
      }
      if(ft == false && lLen > 0){
        xlen=lLen;
      }
    }
    init();
  }

  /**
   * Joins the strings with token between them, e.g. {"a","b","c"} with ',' gives "a,b,c"; a null
   * or empty array lands in the catch and yields "".
   */
  public String appnd(String[] strArray,char token){
    String str="";
    try{
      str=strArray[0];
      for(int l=1;l < strArray.length;l++){
        str=str + token + strArray[l];
      }
    } catch(Exception fr){
    }
    return str;
  }

  /**
   * Runs job 2 in process: closes the files and saves the hash, turns off writes, deletes the
   * three files and clears the paths and handles, so the instance cannot be reopened.
   */
  public void clear(){
    process(false,false,null,null,false,false,false,null,2);
  }

  /**
   * Called only from job 2 in process, after closeb, so both handles are already closed when the
   * files are removed.
   */
  private void clearb(){
    util.rmFile(new File(dath));
    util.rmFile(new File(datx));
    util.rmFile(new File(datf));
  }

  /**
   * Runs job 1, closeb then resetb; a second call does nothing because closeb has set open to
   * false.
   */
  public void close(){
    if(open){
      process(false,false,null,null,false,false,false,null,1);
    }
  }

  /**
   * Syncs and closes both handles, writes the hash through saveb and deletes the "_open" marker.
   * Because the marker is removed only here, an init that finds it knows the last session did not
   * close.
   */
  private void closeb(){ //closeFiles
    open=false;
    try{
      try{
        indxF.length();
        indxF.getFD().sync();
      } catch(Exception ex){
      }
      indxF.close();
    } catch(Exception rb){
    }
    try{
      try{
        dataF.length();
        dataF.getFD().sync();
      } catch(Exception ex){
      }
      dataF.close();
    } catch(Exception rb){
    }
    // Must come before resetb, which process runs next and which nulls keyH and dath.
    saveb();
    //remove the open marker
    try{
      if(write && datf != null){
        String lsdatf=datf + "_open";
        File lFile=new File(lsdatf);
        util.rmFile(lFile);
      }
    } catch(Exception ex){
    }
  }

  /**
   * Setting thold to 0 makes the forced pass compress whenever either file is non-empty; a
   * read-only store is left alone.
   */
  public void compress(){
    if(!write){
      return;
    }
    thold=0;
    process(false,false,null,null,true,false,false,null,0);
  }

  /**
   * compress and set the size increment used for the next threshold
   * @param newHold the new hold
   */
  public void compress(long newHold){
    if(!write){
      return;
    }
    // hold is the margin for the next threshold; thold takes it only when unset, and the forced
    // pass compresses only if either file exceeds thold. Example: hold 1,000,000 on a fresh store
    // makes thold 1,000,000, so files of 400,000 bytes are left as they are.
    hold=newHold;
    try{
      if(thold == 0){
        thold=hold;
      }
    } catch(Exception ex){
    }
    process(false,false,null,null,true,false,false,null,0);
  }

  /**
   * compress, set the size increment and pass record data through
   * the given file
   */
  public void compress(long newHold,String name){
    if(!write){
      return;
    }
    // Same threshold handling, with name passed so that procCmp streams each record's data through
    // that file in 262,144-byte chunks instead of holding it in memory.
    hold=newHold;
    try{
      if(thold == 0){
        thold=hold;
      }
    } catch(Exception ex){
    }
    process(false,false,null,null,true,false,false,name,0);
  }

  /**
   * compress, passing record data through the given file
   */
  public void compress(String name){
    // Compresses against the current thold, streaming record data through name; thold is not reset
    // here, so with thold still 0 any non-empty file qualifies.
    if(!write){
      return;
    }
    process(false,false,null,null,true,false,false,name,0);
  }

  /**
   * copy the files to the backup location
   */
  public void copy(boolean append){
    // Job 3 copies over the backup files; job 4 writes to the backup names with "_new" added,
    // leaving the backup itself untouched.
    if(!append){
      process(false,false,null,null,false,false,false,null,3);
    }
    if(append){
      process(false,false,null,null,false,false,false,null,4);
    }
  }

  /**
   * Copies the index file and then the data file to the backup paths; it does nothing without a
   * backup prefix or after an error has set ok to false.
   */
  private void copyb(boolean append){
    if(cdatf == null){
      return;
    }
    if(ok == false){
      return;
    }
    //copy the index file, then the data file
    RandomAccessFile fileHandle=null;
    RandomAccessFile orgFileHandle=null;
    String orgString=null;
    String newString=null;
    long oFPtr=0;
    // Pass 0 handles the index and pass 1 the data file; returning on an unreadable source in pass
    // 1 leaves the index already copied.
    for(int w=0;w < 2;w++){
      try{
        fileHandle=null;
        File fileCopy=null;
        orgFileHandle=null;
        if(w == 0){
          orgFileHandle=indxF;
          orgString=this.datx;
          newString=this.cdatx;
        } else{
          orgFileHandle=dataF;
          orgString=datf;
          newString=cdatf;
        }
        boolean didCopy=false;
        int bufLen=65536;
        oFPtr=0;
        byte[] readBytes=new byte[bufLen];
        if(append){
          newString=newString + "_new";
        }
        // The bytes go first to a "_rename" file, which is moved over the target only after a
        // complete copy, so a failed copy leaves the previous backup in place.
        String opString=newString + "_rename";

        //copy to a temporary name first, then move it over the backup
        long len=0;

        File f1=new File(orgString);
        if(!f1.canRead()){
          textWriter.text("Sdat.copy cannot read:" + orgString,true,null);
          return;
        }

        File fOpString=new File(opString);
        fileCopy=new File(newString);
        try{
          try{
            orgFileHandle.length();
            orgFileHandle.getFD().sync();
          } catch(Exception ex){
          }
          // Saved so the handle's position is put back after the copy reads from offset 0.
          oFPtr=orgFileHandle.getFilePointer(); //restored after the copy
          if(fOpString.exists()){
            util.rmFile(fOpString);
          }
          fileHandle=rafHelper.getRaf(opString,true);
          orgFileHandle.seek(0);
          len=0;
          long orgFSize=orgFileHandle.length();

          // Reads in 65,536-byte chunks until len reaches the size: a 150,000-byte file takes two
          // full chunks (131,072 bytes) and then the remaining 18,928.
          while(len < orgFSize){
            if(orgFSize - len > bufLen){
              len+=bufLen;
              orgFileHandle.readFully(readBytes);
              fileHandle.write(readBytes,0,bufLen);
            } else{
              orgFileHandle.readFully(readBytes,0,(int)(orgFSize - len));
              fileHandle.write(readBytes,0,(int)(orgFSize - len));
              len=orgFSize;
            }
          }
          try{
            fileHandle.length();
            fileHandle.getFD().sync();
          } catch(Exception ex){
          }
          fileHandle.close();
          didCopy=true;
        } catch(Exception ex1){
          textWriter.text("Sdat.copy a:" + ex1.toString(),true,null);
          try{
            try{
              fileHandle.length();
              fileHandle.getFD().sync();
            } catch(Exception ex){
            }
            fileHandle.close();
          } catch(Exception ex){
            textWriter.text("Sdat.copy b:" + ex.toString(),true,null);
          }
        }
        if(didCopy){
          if(fileCopy.exists()){
            util.rmFile(fileCopy);
          }
          // When the rename fails, util.copyFile copies the temp file to the target name instead.
          if(!fOpString.renameTo(fileCopy)){
            util.copyFile(fOpString.getPath(),newString,false,true);
          }
        }
        try{
          orgFileHandle.seek(oFPtr);
        } catch(Exception fre){
          textWriter.text("Sdat.copy c:" + fre.toString(),true,null);
        }
      } catch(Exception ex2){
        textWriter.text("Sdat.copy e:" + ex2.toString(),true,null);
        try{
          try{
            fileHandle.length();
            fileHandle.getFD().sync();
          } catch(Exception ex){
          }
          fileHandle.close();
        } catch(Exception ex1){
        }
        try{
          orgFileHandle.seek(oFPtr);
        } catch(Exception ex1){
        }
      }
    }
  }

  /**
   * Backup copy to the "_new" names.
   */
  public void copyNew(){
    copy(true);
  }

  /**
   * Flags the key's index and data records as deleted. Returns true when the key was in the hash,
   * including a key already flagged deleted, and false on a read-only store or for an unknown key.
   */
  public boolean delete(String key){
    if(!write){
      return false;
    }
    String retString=process(false,false,key,null,false,false,false,null,0);
    if(reset){
      //if db compressor was scheduled to run, do it then redo this
      reset();
      retString=process(false,false,key,null,false,false,false,null,0);
    }
    if(retString != null && retString.equals("1")){
      return true;
    } else{
      return false;
    }
  }

  /**
   * display to screen
   */
  public void display(){
    // Unsorted listing to the screen.
    display(null,false);
  }

  /**
   * display keys and data
   * @param fileName file to write to or null to use screen
   * @param sort true to sort by key
   */
  public void display(String fileName,boolean sort){
    // A null or empty file name sends the output to the screen.
    boolean toScreen=false;
    if(fileName == null || fileName.length() == 0){
      toScreen=true;
    }
    FileVect lg=null;
    try{
      lg=new FileVect();
      // The scratch FileVect sits beside the hash file and is named with the current time in
      // milliseconds, so repeated calls use different paths.
      String newPath=util.getParentPath(dath);
      newPath=newPath + "sbdisp_" + Long.toString(System.currentTimeMillis());

      // A sorted listing needs columns 0 to 3, because getKeysSort uses 0, 1 and 2; an unsorted
      // one uses 0 for keys. After col-- below, col points at the last column, which is used for
      // output.
      int col=2;
      if(sort){
        col=4;
      }
      lg.create(newPath,col);
      if(sort){
        getKeysSort("",lg);
      } else{
        getKeys("",lg);
      }
      int fSize=lg.size(0);
      col--;
      for(int l=0;l < fSize;l++){
        String key=lg.readString(l,0);
        // Each key costs a separate get, which reads both its index record and its data record; a
        // failed read gives null, which prints as "null".
        String data=get(key);
        if(toScreen){
          textWriter.text("c" + Integer.toString(l) + ":key:" + key,true,null);
          textWriter.text("c" + Integer.toString(l) + ":dat:" + data,true,null);
        } else{
          // File output alternates "k:" and "d:" lines in the output column, which
          // Io.writeFileBuffered then writes to fileName.
          lg.write("k:" + key,col);
          lg.write("d:" + data,col);
        }
      }
      if(!toScreen){
        Io logF=new Io();
        logF.writeFileBuffered(fileName,lg,col,true);
      }
    } catch(Exception ex){
      //just continue
    }
    if(lg != null){
      lg.clear();
    }
  }

  public String get(String key){
    // Returns the stored text, or null when the key is unknown or flagged deleted; the bytes are
    // decoded with the platform default charset, matching the encoding used by update.
    String retString=process(false,true,key,null,false,false,false,null,0);
    if(reset){
      //if db compressor was scheduled to run, do it then redo this
      reset();
      retString=process(false,true,key,null,false,false,false,null,0);
    }
    return retString;
  }

  public boolean get(String key,String fileName){
    // Streams the record's data into fileName; the result is true only when the copy ran, and
    // false for an unknown or deleted key.
    String retString=process(false,true,key,null,false,false,false,fileName,0);
    if(reset){
      //if db compressor was scheduled to run, do it then redo this
      reset();
      retString=process(false,true,key,null,false,false,false,fileName,0);
    }
    if(retString != null && retString.equals("1")){
      return true;
    } else{
      return false;
    }
  }

  /**
   * get the keys that split into the given number of fields
   */
  public Vector getKeys(char token,int offset){
    // Keeps the keys that util.stringToArray splits into exactly offset fields and that are not
    // flagged deleted, e.g. "a|b|c" with '|' and offset 3. The order follows the Hashtable's
    // enumeration, not key order.
    Vector keys=new Vector();
    Enumeration e=keyH.keys();
    while(e.hasMoreElements()){
      String key=(String)e.nextElement();
      if(util.stringToArray(key,token,0,false).length == offset && !isDeleted(key)){
        keys.addElement(key);
      }
    }
    return keys;
  }

  /**
   * get the keys starting with key, case ignored
   */
  public Vector getKeys(String key){
    // Prefix match that ignores case, since both sides are upper-cased; an empty key matches every
    // key, and each candidate costs an isDeleted call into process.
    key=util.textToUpper(key);
    Vector keys=new Vector();
    Enumeration e=keyH.keys();
    String currentKey="";
    while(e.hasMoreElements()){
      String key1=(String)e.nextElement();
      currentKey=util.textToUpper(key1);
      if(currentKey.indexOf(key) == 0 && !isDeleted(key1)){
        keys.addElement(key1);
      }
    }
    return keys;
  }

  /**
   * get list of keys, ensure not deleted
   * @param key String
   * @param keyCtr int number of keys already in keysArray[0] to keep
   * @param sort boolean true to sort the result
   * @param keysArray String[][] keysArray[0] is replaced by the result
   * @return int number of keys written
   */
  public int getKeys(String key,int keyCtr,boolean sort,String[][] keysArray){
    key=util.textToUpper(key);
    // Sized for every key in the hash, so it can hold all matches; sct ends as the match count.
    String keysString[]=new String[keyH.size()];
    Enumeration e=keyH.keys();
    String currentKey="";
    int sct=0;
    while(e.hasMoreElements() && sct < keysString.length){
      String key1=(String)e.nextElement();
      currentKey=util.textToUpper(key1);
      if(currentKey.indexOf(key) == 0 && !isDeleted(key1)){
        keysString[sct++]=key1;
      }
    }
    //one row per key: the existing keys first, then the new ones
    String[][] keysTemp=new String[(keyCtr + sct)][];
    for(int i=0;i < keysTemp.length;i++){
      keysTemp[i]=new String[1];
    }
    if(keyCtr > 0){
      for(int i=0;i < keyCtr;i++){
        keysTemp[i][0]=keysArray[0][i];
      }
    }
    int stDex=keyCtr;
    for(int i=0;i < sct;i++){
      String[] k=new String[1];
      k[0]=keysString[i];
      keysTemp[stDex++]=k;
    }
    // keysArray[0] is replaced by a new array of exactly stDex keys, dropping any extra old
    // entries.
    keysArray[0]=new String[stDex];
    if(sort == true){
      int s0[]=new int[1];
      s0[0]=0;
      boolean s1[]=new boolean[1];
      s1[0]=false;
      int[] indArray=new int[stDex];
      // Column 0 is compared as text (s1 holds false); indArray, sized to stDex, receives the row
      // positions in sorted order, which are then mapped back to the key strings.
      sortArrayM(keysTemp,s0,s1,indArray);
      for(int i1=0;i1 < indArray.length;i1++){
        keysArray[0][i1]=keysTemp[indArray[i1]][0];
      }
    } else{
      for(int i=0;i < stDex;i++){
        keysArray[0][i]=keysTemp[i][0];
      }
    }
    return stDex;
  }

  /**
   * get the keys starting with key into column 0 of fv
   * @param fv FileVect to put key set into
   */
  public void getKeys(String key,FileVect fv){
    // Same case-insensitive prefix match as getKeys(String), writing each matching key into column
    // 0 of fv.
    key=util.textToUpper(key);
    Enumeration e=keyH.keys();
    String currentKey="";
    while(e.hasMoreElements()){
      String key1=(String)e.nextElement();
      currentKey=util.textToUpper(key1);
      if(currentKey.indexOf(key) == 0 && !isDeleted(key1)){
        fv.write(key1,0);
      }
    }
  }

  /**
   * get the keys starting with key into keys
   */
  public void getKeys(String key,Vector keys){
    // Appends to the caller's Vector without clearing it first.
    key=util.textToUpper(key);
    Enumeration e=keyH.keys();
    String currentKey="";
    while(e.hasMoreElements()){
      String key1=(String)e.nextElement();
      currentKey=util.textToUpper(key1);
      if(currentKey.indexOf(key) == 0 && !isDeleted(key1)){
        keys.addElement(key1);
      }
    }
  }

  /**
   * count the keys starting with key
   * @param key String
   */
  public int getKeysCount(String key){
    // Counts with the case-insensitive prefix rule of getKeys; sizeb instead matches
    // case-sensitively against the index file.
    int size=0;
    key=util.textToUpper(key);
    Enumeration e=keyH.keys();
    String currentKey="";
    while(e.hasMoreElements()){
      String key1=(String)e.nextElement();
      currentKey=util.textToUpper(key1);
      if(currentKey.indexOf(key) == 0 && !isDeleted(key1)){
        size++;
      }
    }
    return size;
  }

  /**
   * get the keys ending with key
   */
  public Vector getKeysEnd(String key){
    key=util.textToUpper(key);
    Vector keys=new Vector();
    Enumeration e=keyH.keys();
    String currentKey="";
    while(e.hasMoreElements()){
      String key1=(String)e.nextElement();
      currentKey=util.textToUpper(key1);
      // A key matches only when the first occurrence of the upper-cased search text starts at the
      // length difference, which puts it at the end. Example: ".txt" against "report.TXT" gives
      // indexOf 6, and 10 - 4 = 6, so the key matches.
      int ldex=currentKey.indexOf(key);
      int kSize=key1.length() - key.length();
      if(ldex > -1 && kSize == ldex && !isDeleted(key1)){
        keys.addElement(key1);
      }
    }
    return keys;
  }

  /**
   * get the keys starting with key sorted into column 0 of fv,
   * columns 1 and 2 are used for the sort
   */
  public void getKeysSort(String key,FileVect fv){
    key=util.textToUpper(key);
    Enumeration e=keyH.keys();
    String currentKey="";
    while(e.hasMoreElements()){
      String key1=(String)e.nextElement();
      currentKey=util.textToUpper(key1);
      if(currentKey.indexOf(key) == 0 && !isDeleted(key1)){
        String[] uf=new String[1];
        uf[0]=key1;
        // Matches go into column 1 as one-column rows; sortArray writes them in order into column
        // 2, comparing their first 16 characters, and the loop below copies column 2 back into
        // column 0.
        fv.writeArray(uf,1);
      }
    }
    String newPath=util.getParentPath(dath);
    int[] sortCols={0}; /*sort col 0 */
    // fv needs at least three columns; with fewer, sortArray prints a message and returns without
    // sorting.
    sortArray(fv,sortCols,1,2,newPath);
    //copy back
    int fSize=fv.size(2);
    for(int l=0;l < fSize;l++){
      fv.write(fv.readArray(l,2)[0],0);
    }
  }

  /**
   * open the files and load the key hash
   */
  public void init(){
    // Only the name constructors set the paths, so the no-argument constructor leaves ok false and
    // nothing open.
    if(datf == null){
      //error, must call from a constructor that sets the file names
      ok=false;
      textWriter.text("++++ERROR++++ use data constructor for this class",
                      true,null);
      return;
    }
    initialized=true;
    ok=true;
    //byte filler
    padBytes=new byte[xlen];
    File hrF=new File(dath);
    File idF=new File(datx);
    File dF=new File(datf);
    try{

      // Backup handling runs only for a writable store with a backup prefix.
      if(write && cdatf != null){
        String lsdatf=datf + "_open";
        File lFile=new File(lsdatf);
        // A leftover marker means the last session never reached closeb. If both backup files
        // exist they replace the current files, and the hash file is deleted so the hash is
        // rebuilt from the restored index.
        if(lFile.isFile()){ //open marker left over, the db was not closed
          File backupIdxF=new File(cdatx);
          File backupDataF=new File(cdatf);
          if(backupIdxF.isFile() && backupDataF.isFile()){
            //copy backup to current location
            util.copyFile(cdatx,datx);
            util.copyFile(cdatf,datf);
            idF=new File(datx);
            dF=new File(datf);
            if(hrF.isFile()){
              util.rmFile(hrF);
            }
            hrF=new File(dath);
            idF=new File(datx);
            dF=new File(datf);
          }
        } else{
          //make a backup if there is none yet
          File backupIdxF=new File(cdatx);
          File backupDataF=new File(cdatf);
          File curIdxF=new File(datx);
          File curDataF=new File(datf);
          // A first backup is made only when both current files exist and neither backup file
          // does.
          if(curIdxF.isFile() && curDataF.isFile() &&
            (!(backupIdxF.isFile() || backupDataF.isFile())) ){
            util.copyFile(datx,cdatx);
            util.copyFile(datf,cdatf);
          }
        }
        //write the open marker
        FileOutputStream fos=null;
        BufferedOutputStream bos=null;
        try{
          // The marker's presence at the next init signals an unclosed session; closeb removes it.
          fos=new FileOutputStream(lsdatf);
          bos=new BufferedOutputStream(fos);
          String lLen="open";
          byte[] lBuf=lLen.getBytes();
          bos.write(lBuf,0,lBuf.length);
          bos.flush();
          ok=true;
        } catch(Exception ex){
        }
        try{
          fos.close();
        } catch(Exception ex){
        }
        try{
          bos.close();
        } catch(Exception ex){
        }
      }
    } catch(Exception ex){
      ok=false;
      writeLog("++++ERROR++++ using backup:" + new Boolean(open).toString() +
               ":" + datx + ":" + ex.toString());
    }
    try{
      // A read-only store with no index file leaves indxF null, and process then answers "0" or
      // null to every record call.
      if(write || idF.isFile()){
        indxF=rafHelper.getRaf(datx,write);
        if(indxF == null){
          ok=false;
          writeLog("++++ERROR++++ unable to create:" + datx);
        }
      }
    } catch(Exception ex){
      ok=false;
      writeLog("++++ERROR++++ unable to create:" + datx + ":" + ex.toString());
    }
    try{
      if(write || dF.isFile()){
        dataF=rafHelper.getRaf(datf,write);
        if(dataF == null){
          ok=false;
          writeLog("++++ERROR++++ unable to create:" + datf);
        }
      }
    } catch(Exception ex){
      ok=false;
      writeLog("++++ERROR++++ unable to create:" + datf + ":" + ex.toString());
    }

    if(hrF.isFile()){
      //read object into keyH
      try{
        keyH=(Hashtable)ioHelper.getObjectFile(dath,2);
        // In write mode the loaded hash file is removed at once. If the session ends without
        // closeb, the next init finds no hash file and rebuilds the hash from the index through
        // setHashb.
        if(write){
          //the hash file is written again on close
          util.rmFile(hrF);
        }
      } catch(Exception ex){
        writeLog("++++ERROR++++ unable to read Key Hash:" + dath + ":" +
                 ex.toString());
        // An unreadable hash file is rebuilt from the index; setHashb assigns a fresh Hashtable
        // first, so keyH is not null on the next line.
        setHashb();
        if(keyH.size() > 0){
          writeLog("fixed Key Hash" + ex.toString());
        }
      }
    } else if(idF.isFile() && dF.isFile()){
      // With no hash file, the hash is rebuilt when both the index and data files exist; otherwise
      // the store starts empty.
      setHashb();
    } else{
      keyH=new Hashtable();
    }
    // create byte filler
    for(int i=0;i < padBytes.length;i++){
      padBytes[i]=32; //byte of space
    }
    // open is set last, so process refuses calls when init returned early because the paths were
    // missing.
    open=true;
  }

  public boolean isDeleted(String key){
    // Reports whether the key's index record flag is false; an unknown key keeps the default
    // in-use flag and so reads as not deleted.
    String retString=process(false,false,key,null,false,true,false,null,0);
    if(reset){
      //if db compressor was scheduled to run, do it then redo this
      reset();
      retString=process(false,false,key,null,false,true,false,null,0);
    }
    if(retString != null && retString.equals("1")){
      return true;
    } else{
      return false;
    }
  }

  /**
   * check if key is in the hash table
   */
  public boolean isKey(String key){
    // Checks only the hash, so a key flagged deleted still returns true.
    Integer fPtr=null;
    fPtr=(Integer)keyH.get(key);
    if(fPtr != null){
      return true;
    } else{
      return false;
    }
  }

  public static void main(String[] args){ //process command line args
    try{
      // args[0] is the store path and args[1] the index record length; the store opens read-only
      // and is listed sorted into args[2], or unsorted to the screen.
      int keySize=new Integer(args[1]).intValue();
      Sdat sdb=new Sdat(args[0],keySize,false);
      if(args.length > 2){
        sdb.display(args[2],true);
      } else{
        sdb.display();
      }
      sdb.close();
    } catch(Exception ex){
      (new Txt()).text("error:" + ex.toString(),true,null);
      (new Txt()).text(
        "usage: table keysize(120, 70, 110...) [output file]",true,null);
    }
  }

  /**
   * compress: copy the records still in use to temp files, then
   * replace the index and data files with them
   */
  private synchronized String procCmp(String fileName){
    // Rewrites the data and index files into "_t" temp files holding only records in use, then
    // replaces the originals and rebuilds keyH. It is synchronized like process; Java monitors are
    // reentrant, so the calls made from inside process do not block.
    boolean useFileName=(fileName != null) ? true : false;
    int errCode=0;
    int bufLen=262144;
    String key="";
    String retstr="0";
    ByteArrayOutputStream bos = null;
    DataOutputStream dos = null;
    RandomAccessFile tmpIndx1=null;
    RandomAccessFile tmpData1=null;
    String tmpIdx1="";
    String tmpDat1="";
    RandomAccessFile fileIn=null;
    String msg="";
    try{
      Vector delKeys=new Vector();
      // Maps each kept key to the {index offset, data offset} of its latest copy in the temp
      // files; an earlier in-use copy of the same key is moved to delKeys.
      Hashtable temph=new Hashtable();
      // Temp files left by an earlier failed run are deleted before reuse.
      File f1=new File(datx + "_t");
      File f2=new File(datf + "_t");
      if(f1.isFile()){
        util.rmFile(f1);
      }
      if(f2.isFile()){
        util.rmFile(f2);
      }
      tmpIdx1=datx + "_t";
      tmpDat1=datf + "_t";
      tmpIndx1=rafHelper.getRaf(tmpIdx1,true);
      tmpData1=rafHelper.getRaf(tmpDat1,true);
      long fileOffset=0;
      dataF.seek(0);
      bos = new ByteArrayOutputStream();
      dos = new DataOutputStream(bos);
      try{
        dataF.length();
        dataF.getFD().sync();
      } catch(Exception ex){
      }
      // Walks the data records in file order: flag, UTF key, int length, then that many data
      // bytes. Each record, deleted or not, must be read in full to reach the next one.
      while(fileOffset < dataF.length()){
        boolean inUse=dataF.readBoolean();
        key=dataF.readUTF();
        int dlen=dataF.readInt();
        byte[] dataBuf=new byte[0];
        if(!useFileName){
          dataBuf=new byte[dlen];
          dataF.readFully(dataBuf);
        } else{
          //park the record data in the given file
          fileIn=rafHelper.getRaf(fileName,true);
          byte[] readBytes=new byte[bufLen];
          int len=0;
          while(len < dlen){
            if(dlen - len > bufLen){
              len+=bufLen;
              dataF.readFully(readBytes);
              fileIn.write(readBytes,0,bufLen);
            } else{
              dataF.readFully(readBytes,0,dlen - len);
              fileIn.write(readBytes,0,dlen - len);
              len=dlen;
            }
          }
          try{
            fileIn.length();
            fileIn.getFD().sync();
          } catch(Exception ex){
          }
          fileIn.close();
        }
        if(inUse){
          //keep it
          bos.reset();
          // The kept record's start in the temp data file becomes the offset stored in its new
          // index record.
          long lastGoodFileOffset1=tmpData1.getFilePointer();

          dos.writeBoolean(true);
          dos.writeUTF(key);
          dos.writeInt(dlen);
          if(useFileName == false){
            dos.write(dataBuf);
          }
          tmpData1.write(bos.toByteArray());
          bos.reset();

          // The parked data is copied back from fileName after the record header, using the same
          // chunking.
          if(useFileName == true){
            fileIn=rafHelper.getRaf(fileName,true);
            byte[] readBytes=new byte[bufLen];
            int len=0;
            while(len < dlen){
              if(dlen - len > bufLen){
                len+=bufLen;
                fileIn.readFully(readBytes);
                tmpData1.write(readBytes,0,bufLen);
              } else{
                fileIn.readFully(readBytes,0,dlen - len);
                tmpData1.write(readBytes,0,dlen - len);
                len=dlen;
              }
            }
            fileIn.close();
          }

          bos.reset();
          dos.writeBoolean(true);
          dos.writeLong(lastGoodFileOffset1);
          dos.writeUTF(key);
          byte[] writeBytes=bos.toByteArray();
          //an earlier copy of the same key is marked deleted when done
          long[] longA1=(long[])temph.get(key);
          if(longA1 != null){
            delKeys.addElement(util.longArrayCopy(longA1));
            temph.remove(key);
          }
          long lastGoodFileOffset=tmpIndx1.getFilePointer();
          long[] longA=new long[2];
          longA[0]=lastGoodFileOffset;
          longA[1]=lastGoodFileOffset1;
          temph.put(key,longA);
          tmpIndx1.write(writeBytes);
          tmpIndx1.write(padBytes,0,padBytes.length - writeBytes.length);
        }
        fileOffset=dataF.getFilePointer();
      }
      try{
        dos.close();
        dos=null;
        bos.close();
        bos=null;
      } catch(Exception ex){
      }
      // Each entry gives the start of an index record and of a data record, and the first byte of
      // each is its flag.
      for(int j1=0;j1 < delKeys.size();j1++){
        long[] longA=(long[])delKeys.elementAt(j1);
        tmpIndx1.seek(longA[0]);
        tmpIndx1.writeBoolean(false);
        tmpData1.seek(longA[1]);
        tmpData1.writeBoolean(false);
      }

      try{
        tmpIndx1.length();
        tmpIndx1.getFD().sync();
      } catch(Exception ex){
      }
      try{
        tmpData1.length();
        tmpData1.getFD().sync();
      } catch(Exception ex){
      }
      tmpIndx1.close();
      tmpIndx1=null;
      tmpData1.close();
      tmpData1=null;

      try{
        indxF.length();
        indxF.getFD().sync();
      } catch(Exception ex){
      }
      indxF.close();
      try{
        dataF.length();
        dataF.getFD().sync();
      } catch(Exception ex){
      }
      dataF.close();
      File lf1=new File(datx);
      File lf2=new File(datf);
      // The originals are deleted and the temp files renamed into place, then both handles are
      // reopened for writing.
      util.rmFile(lf1);
      util.rmFile(lf2);

      util.renameFile(f1,datx);
      util.renameFile(f2,datf);
      indxF=rafHelper.getRaf(datx,true);
      dataF=rafHelper.getRaf(datf,true);
      // The next threshold is hold above the larger file. Example: hold 500,000 with a
      // 2,000,000-byte data file and a 60,000-byte index gives thold 2,500,000.
      if(hold > 0){
        long dataSize=dataF.length();
        long idxSize=indxF.length();
        long nsz=0;
        //new threshold is hold above the larger file
        if(dataSize > idxSize){
          nsz=dataSize;
        } else{
          nsz=idxSize;
        }
        thold=hold + nsz;
      }
      // Offsets have changed, so the hash is rebuilt from the new index and saved.
      setHashb();
    } catch(Exception ex1){
      // Any failure marks the store for reset, logs the key, state and handles, and removes temp
      // files still open. The originals change only when they are deleted and replaced, so a
      // failure before that step leaves them as they were.
      reset=true;
      if(msg.length() > 0){
        writeLog(msg);
      }
      ok=false;
      writeLog("key:" + key + " error:" + errCode + " " + datf);
      if(keyH == null){
        writeLog("keyH: null");
      } else{
        writeLog("keyH:" + keyH);
      }
      if(indxF == null){
        writeLog("indxF: null");
      } else{
        writeLog("indxF:" + indxF);
      }
      if(dataF == null){
        writeLog("dataF: null");
      } else{
        writeLog("dataF:" + dataF);
      }
      writeLog("++++ERROR++++ process() Sdat error:" + ex1.toString());
      Io logF=new Io();
      logF.printTrc("trc_" + key + " " + Long.toString(System.currentTimeMillis()) +
                    ".txt");
      try{
        if(tmpIndx1 != null){
          try{
            tmpIndx1.length();
            tmpIndx1.getFD().sync();
          } catch(Exception ex){
          }
          tmpIndx1.close();
          File f5=new File(tmpIdx1);
          util.rmFile(f5);
        }
      } catch(Exception ex11){
      }
      try{
        if(tmpData1 != null){
          try{
            tmpData1.length();
            tmpData1.getFD().sync();
          } catch(Exception ex){
          }
          tmpData1.close();
          File f6=new File(tmpDat1);
          util.rmFile(f6);
        }
      } catch(Exception ex11){
      }
    }
    try{
      if(dos != null){
        dos.close();
      }
    } catch(Exception ex1){
    }
    try{
      if(bos != null){
        bos.close();
      }
    } catch(Exception ex1){
    }
    return retstr;
  }

  /**
   * With switchVal 0 the flags choose a record operation: insertOrUpdate writes data or fileName's
   * contents, readReturn reads, isDelete only tests the flag, and force runs the threshold
   * compress. With all four false the record is flagged deleted, or restored when revoke is set.
   * switchVal 1 to 7 run close, clear, copy, copy to "_new", save, count and hash rebuild, and
   * return "" except for the count.
   */
  private synchronized String process(boolean insertOrUpdate,boolean readReturn,
                                      String key,String data,
                                      boolean force,boolean isDelete,
                                      boolean revoke,String fileName,int switchVal){
    //switchVal 0 = record operation, 1-7 other jobs
    if(open == false){
      // After close or clear, or when init stopped early, every call ends here with "".
      writeLog(
        "Sdat process() called on unopen db:" + datf);
      return "";
    }

    if(switchVal > 0){
      if(switchVal == 1){
        closeb();
        resetb();
      }
      if(switchVal == 2){
        closeb();
        write=false;
        clearb();
        resetb();
      }
      if(switchVal == 3){
        copyb(false);
      }
      if(switchVal == 4){
        copyb(true);
      }
      if(switchVal == 5){
        saveb();
      }
      if(switchVal == 6){
        return sizeb(key);
      }
      if(switchVal == 7){
        setHashb();
      }
      return "";
    }
    // Cleared on each call, so the wrapper's reset check reflects this call only.
    reset=false;
    String retstr=null;
    boolean useFileName=(fileName != null) ? true : false;
    int errCode=0;
    int bufLen=262144;
    if(indxF == null){
      if(readReturn){
        return retstr;
      }
      return "0";
    }
    ByteArrayOutputStream bos = null;
    DataOutputStream dos = null;
    // Buffer for one index record; bis and dis read from it, so each readFully into it is what the
    // following readBoolean, readLong and readUTF see.
    byte[] readString=new byte[xlen];
    ByteArrayInputStream bis=null;
    DataInputStream dis=null;
    RandomAccessFile tmpIndx1=null;
    RandomAccessFile tmpData1=null;
    String tmpIdx1="";
    String tmpDat1="";
    RandomAccessFile fileIn=null;
    String msg="";
    try{
      if(!force){
        errCode=1;
        String newName=key;
        if(keyH == null){
          setHashb();
        }
        errCode=101;
        Integer fPtr=(Integer)keyH.get(newName);
        // The defaults describe a new key: offSet at the end of the index, lastGoodFileOffset1 at
        // the end of the data file where a new record goes, in use, not an old record. Offsets are
        // held as int, so index positions above Integer.MAX_VALUE cannot be represented.
        int offSet=(int)indxF.length();
        long lastGoodFileOffset1=dataF.length();
        long fPointer=0;
        boolean inUse=true;
        boolean oldRec=false;
        errCode=2;
        if(fPtr != null){
          errCode=201;
          bis=new ByteArrayInputStream(readString);
          dis=new DataInputStream(bis);
          errCode=202;
          offSet=fPtr.intValue();
          errCode=203;
          indxF.seek(offSet);
          errCode=204;
          indxF.readFully(readString);
          errCode=205;
          inUse=dis.readBoolean();
          errCode=206;
          fPointer=dis.readLong();
          errCode=207;
          String currKey=dis.readUTF();
          errCode=208;
          oldRec=true;
          try{
            dis.close();
            dis=null;
            bis.close();
            bis=null;
          } catch(Exception ex){
          }
          errCode=209;
          // The stored offset led to another key's record: procCmp rebuilds the files and the
          // hash, and the key is looked up once more. The call returns null if the key is still
          // missing or mismatched, and reset stays true, so the wrapper compresses and retries
          // again.
          if(!currKey.equals(key)){
            errCode=210;
            reset=true;
            ok=false;
            writeLog("++++ERROR++++ process() Sdat failed key match 1:" + key);
            procCmp(fileName);
            //look the key up again in the rebuilt hash
            fPtr=(Integer)keyH.get(newName);
            offSet=(int)indxF.length();
            lastGoodFileOffset1=dataF.length();
            fPointer=0;
            inUse=true;
            oldRec=false;
            boolean goodFix=false;
            if(fPtr != null){
              bis=new ByteArrayInputStream(readString);
              dis=new DataInputStream(bis);
              offSet=fPtr.intValue();
              indxF.seek(offSet);
              indxF.readFully(readString);
              inUse=dis.readBoolean();
              fPointer=dis.readLong();
              if(dis.readUTF().equals(key)){
                goodFix=true;
                writeLog("++++FIXED++++ process() Sdat failed key match 1:" +
                         key);
              } else{
                writeLog(
                  "++++FIXED failed++++ process() Sdat failed key match 1:" +
                  key);
              }
              oldRec=true;
              try{
                dis.close();
                dis=null;
                bis.close();
                bis=null;
              } catch(Exception ex){
              }
            } else{
              writeLog(
                "++++FIXED not found++++ process() Sdat failed key match 1:" +
                key);
            }
            if(!goodFix){
              return retstr;
            }
          }
          errCode=211;
          // Second check: the data record at the index record's offset must carry the same key, or
          // the call ends with reset set and null returned.
          dataF.seek(fPointer);
          errCode=212;
          dataF.readBoolean();
          errCode=213;
          currKey=dataF.readUTF();
          errCode=214;
          if(!currKey.equals(key)){
            reset=true;
            ok=false;
            writeLog("++++ERROR++++ process() Sdat failed key match 2:" + key);
            return retstr;
          }
        }
        errCode=3;
        // The delete test answers "1" only for a found record that is flagged deleted.
        if(isDelete){ //is the record marked deleted
          retstr="0";
          if(!inUse){
            retstr="1";
          }
          return retstr;
        }
        // For delete and unDelete the answer is "1" when the key was found.
        if(!readReturn && !insertOrUpdate){
          retstr="0";
          if(oldRec){
            retstr="1";
          }
        }
        errCode=4;
        // File operations start from "0"; a get into a file changes it to "1" once the copy has
        // run.
        if(useFileName){
          retstr="0";
        }
        if(!readReturn){
          if(insertOrUpdate){
            if(useFileName){ //data comes from the file
              fileIn=rafHelper.getRaf(fileName,true);
            }
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            msg="Sdat.process add new entry len:" +
              Long.toString(lastGoodFileOffset1) + " key:" + new String(key);
            //new record is appended to the data file
            errCode=5;
            // The new data record goes at the old end of the data file: flag, UTF key, int length,
            // then the bytes.
            dataF.seek(lastGoodFileOffset1);
            errCode=51;
            dos.writeBoolean(true);
            errCode=52;
            dos.writeUTF(key);
            errCode=53;
            int dlen=0;
            byte[] dataBytes=null;
            // The file's length is cast to int, so its size must stay within Integer.MAX_VALUE
            // bytes; string data is encoded with the platform default charset.
            if(useFileName){
              dlen=(int)fileIn.length();
            } else{
              dataBytes=data.getBytes();
              dlen=dataBytes.length;
            }
            errCode=54;
            dos.writeInt(dlen);
            errCode=55;
            if(useFileName == false){
              dos.write(dataBytes);
            }
            errCode=56;
            byte[] writeBytes1=bos.toByteArray();
            errCode=57;
            // The same dos and bos now build the index record, so bos is emptied first.
            bos.reset(); //re-use bos
            errCode=58;
            dataF.write(writeBytes1);
            errCode=59;
            if(useFileName){
              byte[] readBytes=new byte[bufLen];
              errCode=500;
              int len=0;
              while(len < dlen){
                if(dlen - len > bufLen){
                  len+=bufLen;
                  errCode=502;
                  fileIn.readFully(readBytes);
                  errCode=503;
                  dataF.write(readBytes,0,bufLen);
                } else{
                  errCode=504;
                  fileIn.readFully(readBytes,0,dlen - len);
                  errCode=505;
                  dataF.write(readBytes,0,dlen - len);
                  len=dlen;
                }
                errCode=506;
              }
              fileIn.close();
            }

            errCode=6;
            // The index record is appended as well, and its offset becomes the key's hash value;
            // the older index record stays in the file unchanged.
            int lndx=(int)indxF.length(); //this will be record offset
            indxF.seek(lndx);
            dos.writeBoolean(true);
            dos.writeLong(lastGoodFileOffset1);
            dos.writeUTF(key);
            byte[] wb=bos.toByteArray();
            // Rejects keys whose index record would exceed xlen. Example: with xlen 120, a
            // 110-character ASCII key gives 1 + 8 + 2 + 110 = 121 bytes; the new data record is
            // flagged deleted and the old record stays current.
            if(wb.length > padBytes.length){
              //the key does not fit in an index record, drop the new data record
              dataF.seek(lastGoodFileOffset1);
              dataF.writeBoolean(false);
              writeLog("++++ERROR++++ process() Sdat key too long:" + key);
              return retstr;
            }
            indxF.write(wb);
            //pad the index record to xlen
            indxF.write(padBytes,0,padBytes.length - wb.length);
            errCode=7;
            fPtr=new Integer(lndx);
            if(oldRec){
              keyH.remove(newName);
            }
            keyH.put(newName,fPtr);
            //mark the old data record deleted
            if(oldRec){
              // The old data record is flagged only after the new index record and hash entry are
              // in place, so a failure before this step leaves the old record readable; procCmp
              // later flags the older of two in-use copies.
              dataF.seek(fPointer);
              dataF.writeBoolean(false);
            }
            try{
              dos.close();
              dos=null;
              bos.close();
              bos=null;
            } catch(Exception ex){
            }

            try{
              indxF.length();
              indxF.getFD().sync();
            } catch(Exception ex){
            }
            try{
              dataF.length();
              dataF.getFD().sync();
            } catch(Exception ex){
            }
            errCode=8;
          } else if(oldRec){ //delete or undelete
            errCode=9;
            // revoke sets both flags back to true for unDelete; otherwise both flags are set to
            // false.
            if(revoke){
              indxF.seek(offSet);
              indxF.writeBoolean(true);
              dataF.seek(fPointer);
              dataF.writeBoolean(true);
            } else{
              indxF.seek(offSet);
              indxF.writeBoolean(false);
              dataF.seek(fPointer);
              dataF.writeBoolean(false);
            }
            try{
              indxF.length();
              indxF.getFD().sync();
            } catch(Exception ex){
            }
            try{
              dataF.length();
              dataF.getFD().sync();
            } catch(Exception ex){
            }
            errCode=10;
          }
        } else if(oldRec){ //get
          errCode=11;
          // A record flagged deleted leaves retstr null, or "0" for a read into a file.
          if(inUse){
            errCode=12;
            dataF.seek(fPointer);
            dataF.readBoolean();
            dataF.readUTF();
            int dlen1=dataF.readInt();
            if(useFileName == false){
              byte[] lstr=new byte[dlen1];
              dataF.readFully(lstr);
              retstr=new String(lstr);
            } else{
              fileIn=rafHelper.getRaf(fileName,true);
              byte[] readBytes=new byte[bufLen];
              int len=0;
              while(len < dlen1){
                if(dlen1 - len > bufLen){
                  len+=bufLen;
                  dataF.readFully(readBytes);
                  fileIn.write(readBytes,0,bufLen);
                } else{
                  dataF.readFully(readBytes,0,dlen1 - len);
                  fileIn.write(readBytes,0,dlen1 - len);
                  len=dlen1;
                }
              }
              try{
                fileIn.length();
                fileIn.getFD().sync();
              } catch(Exception ex){
              }
              try{
                dataF.length();
                dataF.getFD().sync();
              } catch(Exception ex){
              }
              fileIn.close();
              retstr="1";
            }
            errCode=13;
          }
        }
      } else{ //force
        errCode=14;
        // Compresses only when either file exceeds thold; with thold at 0, any non-empty file
        // qualifies.
        if(dataF.length() > thold || indxF.length() > thold){
          procCmp(fileName);
        }
      }
    } catch(Exception ex1){
      String lmesg1=ex1.toString();
      // Any I/O failure sets reset and clears ok, then logs the key, the last step code and the
      // state; the record wrapper then compresses and retries once.
      reset=true;
      if(msg.length() > 0){
        writeLog(msg);
      }
      ok=false;
      writeLog("key:" + key + " error:" + errCode + " " + datf + " " +
               lmesg1);
      if(keyH == null){
        writeLog("keyH: null");
      } else{
        writeLog("keyH:" + keyH);
      }
      if(indxF == null){
        writeLog("indxF: null");
      } else{
        writeLog("indxF:" + indxF);
      }
      if(dataF == null){
        writeLog("dataF: null");
      } else{
        writeLog("dataF:" + dataF);
      }
      writeLog("++++ERROR++++ process() Sdat error:" + lmesg1);
      Io logF=new Io();
      logF.printTrc("trc_" + key + " " + Long.toString(System.currentTimeMillis()) +
                    ".txt");
      try{
        if(tmpIndx1 != null){
          try{
            tmpIndx1.length();
            tmpIndx1.getFD().sync();
          } catch(Exception ex){
          }
          tmpIndx1.close();
          File f5=new File(tmpIdx1);
          util.rmFile(f5);
        }
      } catch(Exception ex11){
      }
      try{
        if(tmpData1 != null){
          try{
            tmpData1.length();
            tmpData1.getFD().sync();
          } catch(Exception ex){
          }
          tmpData1.close();
          File f6=new File(tmpDat1);
          util.rmFile(f6);
        }
      } catch(Exception ex11){
      }
    }

    try{
      if(dos != null){
        dos.close();
      }
    } catch(Exception ex1){
    }
    try{
      if(bos != null){
        bos.close();
      }
    } catch(Exception ex1){
    }
    try{
      if(dis != null){
        dis.close();
      }
    } catch(Exception ex1){
    }
    try{
      if(bis != null){
        bis.close();
      }
    } catch(Exception ex1){
    }
    return retstr;
  }

  /**
   * compress the db if an error flagged it for reset
   */
  public void reset(){
    // Does nothing unless a failed call set reset; compress() then rewrites the files, and thold
    // is set to hold, replacing the value procCmp computed.
    if(reset){
      reset=false;
      compress();
      thold=hold;
    }
  }

  /**
   * Nulls the paths, handles and hash and turns off writes, so after close or clear the instance
   * cannot reopen: init needs datf.
   */
  private void resetb(){
    //close by clearing everything else
    write=false;
    open=false;
    reset=false;
    xlen=120;
    thold=0;
    hold=0;
    mtc=0;
    dname=null;
    dath=null;
    datx=null;
    datf=null;
    cdatf=null;
    cdatx=null;
    keyH=null;
    indxF=null;
    dataF=null;
    padBytes=new byte[0];
  }

  /**
   * save the hash key table
   */
  public void save(){
    // Job 5 writes the hash file, and only in write mode.
    process(false,false,null,null,false,false,false,null,5);
  }

  private void saveb(){
    try{
      if(write){
        ioHelper.setObjectFile(dath,keyH);
      }
    } catch(Exception etou){
    }
  }

  /**
   * rebuild the hash table from the index file
   */
  public void setHash(){
    process(false,false,null,null,false,false,false,null,7);
  }

  /**
   * Rebuilds keyH by reading every index record from offset 0 in xlen steps. A later record for
   * the same key replaces the earlier offset, so the hash ends at each key's newest record,
   * deleted ones included. A successful pass also saves the hash file.
   */
  private void setHashb(){
    boolean fail=false;
    // clear hashtable, and read db index, add from index
    keyH=new Hashtable();
    byte[] readString=new byte[0];
    ByteArrayInputStream bis=null;
    DataInputStream dis=null;
    try{
      readString=new byte[xlen];
      bis=new ByteArrayInputStream(readString);
      dis=new DataInputStream(bis);
      int offSet=0;
      String key=null;
      try{
        indxF.length();
        indxF.getFD().sync();
      } catch(Exception ex){
      }
      indxF.seek(0);
      // The index length should be a multiple of xlen: a partial last record makes readFully
      // throw, leaving keyH with the keys read so far and skipping the save.
      while(offSet < indxF.length()){ //get every rec and add to hashtable
        // bis.reset returns to the start of readString, because a ByteArrayInputStream's mark
        // defaults to position 0.
        bis.reset();
        indxF.readFully(readString);
        dis.readBoolean();
        dis.readLong();
        key=dis.readUTF();
        Integer iInt=new Integer(offSet);
        keyH.put(key,iInt);
        offSet+=readString.length;
      }
      try{
        dis.close();
        dis=null;
        bis.close();
        bis=null;
      } catch(Exception ex){
      }
    } catch(Exception ex1){
      fail=true;
      writeLog(
        "++++ERROR++++ setHash() unable to write Key Hash:" + dath + ":" +
        ex1.toString());
    }
    try{
      if(dis != null){
        dis.close();
      }
    } catch(Exception ex){
    }
    try{
      if(bis != null){
        bis.close();
      }
    } catch(Exception ex){
    }
    if(!fail){
      saveb();
    }
  }

  /**
   * set the logger
   * @param newLogger the new Log
   */
  public void setLg(Log newLogger){
    logger=newLogger;
  }

  /**
   * count the records in use whose key starts with name
   */
  public int size(String name){
    // Job 6 passes the prefix through the key parameter; an unopened store returns "", which new
    // Integer rejects with NumberFormatException.
    String have=process(false,false,name,null,false,false,false,null,6);
    return (new Integer(have).intValue());
  }

  /**
   * Counts index records flagged in use whose key starts with name, matching case-sensitively, and
   * a null or empty name counts all of them. It reads the index file rather than keyH. Example:
   * in-use keys "A1", "A2" and "B1" with name "A" give 2.
   */
  private String sizeb(String name){
    //count records in use whose key starts with name
    int ln=0;
    byte[] readString=new byte[0];
    ByteArrayInputStream bis=null;
    DataInputStream dis=null;
    try{
      int offSet=0;
      String key=null;
      readString=new byte[xlen];
      bis=new ByteArrayInputStream(readString);
      dis=new DataInputStream(bis);
      try{
        indxF.length();
        indxF.getFD().sync();
      } catch(Exception ex){
      }
      indxF.seek(0);
      while(offSet < indxF.length()){
        bis.reset();
        indxF.readFully(readString);
        boolean inUse=dis.readBoolean();
        dis.readLong();
        key=dis.readUTF();
        boolean isIn=true;
        if(!(name == null) && !(name.length() == 0)){
          if(key.indexOf(name) != 0){
            isIn=false;
          }
        }
        if(inUse && isIn){
          ln++;
        }
        offSet+=readString.length;
      }
      try{
        dis.close();
        dis=null;
        bis.close();
        bis=null;
      } catch(Exception ex){
      }
    } catch(Exception ex1){
      ok=false;
      writeLog("++++ERROR++++ size() unable to read indxF:" + dath + ":" +
               ex1.toString());
    }
    try{
      if(dis != null){
        dis.close();
      }
    } catch(Exception ex){
    }
    try{
      if(bis != null){
        bis.close();
      }
    } catch(Exception ex){
    }
    return Integer.toString(ln);
  }

  public void sort(Vector rowA,char token,int[] col,Vector[] sorted){
    // With desc null, every column is compared as text.
    sort(rowA,token,col,null,sorted);
  }

  /**
   * sort token separated lines
   * splits each line into columns then calls sortArray
   * @param desc true = compare that column as integers, null = all as text
   */
  public void sort(Vector rowA,char token,int[] col,boolean[] desc,
                   Vector[] sorted){
    Vector fv=new Vector();
    int bSize=rowA.size();
    String[] vals1;
    for(int l1=0;l1 < bSize;l1++){
      // Each line is split into fields on token, sorted on the col fields and joined again with
      // the same token, then appended to sorted[0]; rowA ends empty.
      vals1=util.stringToArray((String)rowA.elementAt(l1),token,0,true);
      fv.addElement(new Copy().arrayCopy(vals1));
    }
    rowA.setSize(0);
    Vector[] sortA1=new Vector[1];
    sortA1[0]=new Vector();
    sortArray(fv,col,desc,sortA1);
    int fSize=sortA1[0].size();
    for(int l=0;l < fSize;l++){
      vals1=(String[])sortA1[0].elementAt(l);
      sorted[0].addElement(appnd(vals1,token));
    }
    sortA1[0]=null;
  }

  /**
   * sort the rows of FileVect column dim1 into column dim2
   * rows are compared on the selected columns, each cut to 16 chars
   */
  public void sortArray(FileVect fv,int[] col,int dim1,int dim2,String path){
    // Rows are ordered by the selected columns, each padded and cut to 16 characters and joined,
    // then compared as text. Example: columns {0,2} and row {"apple","x","42"} give "apple" padded
    // to 16 followed by "42" padded to 16. Longer values compare only on their first 16
    // characters.
    if(fv == null){
      textWriter.text("sortArray fv null, not sorted",true,null);
      return;
    }
    // fv.size() must exceed both column numbers; otherwise a message is printed and nothing is
    // sorted.
    if(fv.size() < dim1 + 1){
      textWriter.text("sortArray sort in index:" + dim1 +
                      " is greater than fv size:" + fv.size() + " " + fv.getName(),
                      true,null);
      return;
    }
    if(fv.size() < dim2 + 1){
      textWriter.text("sortArray sort out index:" + dim2 +
                      " is greater than fv size:" + fv.size() + " " + fv.getName(),
                      true,null);
      return;
    }
    try{
      Vector sort1Gen=new Vector(); //row number and sort string
      Vector sort1GenCopy=new Vector(); //sorted rows
      int mCol=0;
      for(int c=0;c < col.length;c++){
        if(mCol < col[c]){
          mCol=col[c];
        }
      }
      mCol=mCol+1;
      int fSize=fv.size(dim1);
      String blank="                ";
      String str1;
      String indStr;
      for(int l=0;l < fSize;l++){
        String[] uns=fv.readArray(l,dim1);
        String[] s=null;
        // Short rows pass through util.setArray with mCol, so every selected column index can be
        // read.
        if(uns.length < mCol){
          //set size of array
          s=util.setArray(uns,mCol,false);
        } else{
          s=uns;
        }
        str1=s[col[0]] + blank;
        str1=str1.substring(0,16);
        indStr=str1;
        for(int l1=1;l1 < col.length;l1++){
          str1=s[col[l1]] + blank;
          str1=str1.substring(0,16);
          indStr=indStr + str1;
        }
        // Each entry pairs the row number with its sort string, so the rows can be fetched from
        // dim1 afterwards.
        String[] strA={
          Integer.toString(l),indStr};
        sort1Gen.addElement(new Copy().arrayCopy(strA));
      }
      String[] sB1=null;
      String[] sB=null;
      // Insertion sort over the pending list: each entry goes before the first sorted entry that
      // is not smaller, so among equal strings the later row ends up first. The number of
      // comparisons grows with the square of the row count.
      for(int l=0;l < fSize;l++){
        sB=(String[])sort1Gen.elementAt(0);
        sort1Gen.removeElementAt(0);
        boolean more=true;
        boolean less=false;
        int insPt=-1;
        //insert before the first row that is not smaller
        for(int z=0;z < sort1GenCopy.size() && more;z++){
          sB1=(String[])sort1GenCopy.elementAt(z);
          boolean same=true;
          int ret=sB[1].compareTo(sB1[1]);
          if(ret < 0){
            insPt=z;
            less=true;
            same=false;
          } else if(ret == 0){
            insPt=z;
          } else{
            same=false;
          }
          if(less || same){
            more=false;
          }
        }
        if(!more && insPt != sort1GenCopy.size()){
          sort1GenCopy.insertElementAt(new Copy().arrayCopy(sB),insPt);
        } else{
          sort1GenCopy.addElement(new Copy().arrayCopy(sB));
        }
      }
      //write the rows out in sorted order
      for(int o=0;o < sort1GenCopy.size();o++){
        sB=(String[])sort1GenCopy.elementAt(o);
        // Rows are read again from dim1 in sorted order and appended to dim2.
        fv.writeArray(fv.readArray(new Integer(sB[0]).intValue(),dim1),dim2);
      }
    } catch(Exception ex1){
      textWriter.text("sortArray : " + fv.getName() + " " + ex1.toString(),
                      true,null);
    }
  }

  /**
   * sort on the given columns
   */
  public void sortArray(Vector rowA,int[] col,Vector[] sorted){
    // Text comparison on every column, with no header row.
    sortArray(rowA,col,null,sorted,false);
  }

  /**
   * sort on the given columns, keeping the first row at the head if first is true
   */
  public void sortArray(Vector rowA,int[] col,Vector[] sorted,boolean first){
    // Text comparison on every column; with first true, the first row stays at the head.
    sortArray(rowA,col,null,sorted,first);
  }

  /**
   * sort on the given columns
   */
  public void sortArray(Vector rowA,int[] col,boolean[] desc,
                        Vector[] sorted){
    sortArray(rowA,col,desc,sorted,false);
  }

  /**
   * sort the rows of rowA on all selected columns into sorted[0]
   * rowA is emptied
   * @param col columns used as keys
   * @param desc true = compare that column as integers, null = all as text
   * @param first true = keep the first row at the head
   */
  public void sortArray(Vector rowA,int[] col,boolean[] desc,
                        Vector[] sorted,boolean first){
    // An empty rowA returns at once and leaves sorted untouched.
    if(rowA.size() == 0){
      return;
    }
    String[] s=null;
    String[] sB=null;
    String[] sB1=null;
    String[] s1=null;
    // The first row is copied before anything else; with first true it is taken out, left out of
    // the sort and put back at the head.
    String[] firstLine=new Copy().arrayCopy((String[])rowA.elementAt(0));
    if(first){
      rowA.removeElementAt(0);
    }
    int mCol=0;
    for(int c=0;c < col.length;c++){
      if(mCol < col[c]){
        mCol=col[c];
      }
    }
    // A null desc becomes all false, so every column is compared as text; a true entry compares
    // the util.getInt values, still in ascending order.
    if(desc == null){
      desc=new boolean[col.length];
    }
    mCol=mCol+1; //array size needed to hold the highest sort column
    int fSize=rowA.size();
    // Rows are taken from the front of rowA one at a time, so rowA ends empty, and the
    // util.setArray copy s1, not the original row, is what lands in sorted[0].
    for(int l=0;l < fSize;l++){
      s=(String[])rowA.elementAt(0);
      rowA.removeElementAt(0);
      s1=util.setArray(s,mCol,false);
      boolean more=true;
      boolean less=false;
      int insPt=-1;
      // Scans sorted[0] from the top, comparing columns in col order until one differs, and puts
      // the row before the first entry it is smaller than or equal to. Example: col {0,1} with
      // rows {"a","2"} then {"a","1"}: column 0 ties, column 1 gives "1" < "2", so {"a","1"} goes
      // first.
      for(int z=0;z < sorted[0].size() && more;z++){
        sB1=(String[])sorted[0].elementAt(z);
        sB=util.setArray(sB1,mCol,false);
        boolean same=true;
        //compare column by column until one differs
        for(int k=0;k < col.length && same;k++){
          int ret=0;
          if(desc[k]){
            int n1=util.getInt(s1[col[k]]);
            int n2=util.getInt(sB[col[k]]);
            if(n1 < n2){
              ret=-1;
            } else if(n1 > n2){
              ret=1;
            }
          } else{
            ret=s1[col[k]].compareTo(sB[col[k]]);
          }
          if(ret < 0){
            insPt=z;
            less=true;
            same=false;
          } else if(ret == 0){
            insPt=z;
          } else{
            same=false;
          }
        }
        if(less || same){
          more=false;
        }
      }
      if(!more && insPt != sorted[0].size()){
        sorted[0].insertElementAt(new Copy().arrayCopy(s1),insPt);
      } else{
        sorted[0].addElement(new Copy().arrayCopy(s1));
      }
    }
    rowA.setSize(0);
    if(first){
      sorted[0].insertElementAt(new Copy().arrayCopy(firstLine),0);
    }
  }

  /**
   * sort the rows on the given columns, returns a sorted copy
   */
  public String[][] sortArray(String[][] rowA,int[] col){
    // Copies the rows into a Vector, sorts them with text comparison and returns a new array built
    // from the sorted copies, leaving rowA as it was.
    Vector vec=new Vector();
    for(int l=0;l < rowA.length;l++){ //rec loop
      vec.addElement(new Copy().arrayCopy(rowA[l]));
    }
    Vector[] vec1=new Vector[1];
    vec1[0]=new Vector();
    sortArray(vec,col,vec1);
    vec=vec1[0];
    String[][] retArr=new String[vec.size()][];
    for(int k=0;k < retArr.length;k++){
      retArr[k]=new Copy().arrayCopy((String[])vec.elementAt(k));
    }
    vec1[0]=null;
    return new Copy().arrayCopy(retArr);
  }

  /**
   * insertion sort on the selected columns, rows are not moved
   * idx is filled with the row indexes of rowA in sorted order
   * @param col columns used as keys
   * @param desc true = compare that column as integers, null = all as text
   * @param idx receives the sorted row indexes
   */
  public void sortArrayM(Vector rowA,int[] col,boolean[] desc,
                         int[] idx){
    // idx must have room for every row of rowA; the rows stay in place, and idx[0] to idx[n-1]
    // receive their positions in sorted order. Example: column 0 values "b", "a", "c" give idx
    // {1,0,2}, since "a" shifts the 0 already in idx[0] up into idx[1].
    if(rowA.size() == 0){
      return;
    }
    if(idx.length == 0){
      return;
    }
    int mCol=0;
    for(int c=0;c < col.length;c++){
      if(mCol < col[c]){
        mCol=col[c];
      }
    }
    if(desc == null){
      desc=new boolean[col.length];
    }
    mCol=mCol+1; //array size needed to hold the highest sort column
    int idxCurrEntry=0;
    int rowSz=rowA.size();
    for(int step=0;step < rowSz;step++){
      String[] s=(String[])rowA.elementAt(step);
      String[] s1=util.setArray(s,mCol,false);
      boolean more=true;
      boolean less=false;
      int insPt=-1;
      // Only the idxCurrEntry entries placed so far are scanned.
      for(int idxEntry=0;idxEntry < idxCurrEntry && more;idxEntry++){
        String[] sB1=(String[])rowA.elementAt(idx[idxEntry]);
        String[] sB=util.setArray(sB1,mCol,false);
        boolean same=true;
        for(int k=0;k < col.length && same;k++){ //compare each column
          int ret=0;
          if(desc[k]){
            int n1=util.getInt(s1[col[k]]);
            int n2=util.getInt(sB[col[k]]);
            if(n1 < n2){
              ret=-1;
            } else if(n1 > n2){
              ret=1;
            }
          } else{
            ret=s1[col[k]].compareTo(sB[col[k]]);
          }
          if(ret < 0){
            insPt=idxEntry;
            less=true;
            same=false;
          } else if(ret == 0){
            insPt=idxEntry;
          } else{
            same=false;
          }
        }
        if(less || same){
          more=false;
        }
      }
      // Shifting the entries from insPt upward by one slot opens that slot for step.
      if(!more && insPt != idxCurrEntry){
        //move the later entries down one slot
        for(int k=idxCurrEntry;k > insPt;k--){
          idx[k]=idx[k-1];
        }
        idx[insPt]=step;
        idxCurrEntry++;
      } else{
        idx[idxCurrEntry++]=step;
      }
    }
  }

  /**
   * insertion sort on the selected columns, rows are not moved
   * idx is filled with the row indexes of rowA in sorted order,
   * at most idx.length rows are sorted
   */
  public void sortArrayM(String[][] rowA,int[] col,boolean[] desc,
                         int[] idx){
    // Sorts only the first min(idx.length, rowA.length) rows and leaves later idx entries alone;
    // the padded copies in rowAA are what get compared, so rowA itself is not changed.
    if(rowA == null || rowA.length == 0){
      return;
    }
    if(idx.length == 0){
      return;
    }
    int mCol=0;
    for(int c=0;c < col.length;c++){
      if(mCol < col[c]){
        mCol=col[c];
      }
    }
    if(desc == null){
      desc=new boolean[col.length];
    }
    mCol=mCol+1; //array size needed to hold the highest sort column
    int idxCurrEntry=0;
    int rowSz=0;
    int idxSize=idx.length;
    // Example: 10 rows with an idx of length 4 sorts rows 0 to 3 only; an idx of length 10 or more
    // sorts all 10 rows into idx[0] to idx[9].
    if(idxSize <= 0 || idxSize >= rowA.length){
      rowSz=rowA.length;
    } else{
      rowSz=idxSize;
    }
    String[][] rowAA=new String[rowSz][];
    for(int l=0;l < rowSz;l++){
      rowAA[l]=util.setArray(rowA[l],mCol,false);
    }
    for(int step=0;step < rowSz;step++){
      String[] s=rowAA[step];
      boolean more=true;
      boolean less=false;
      int insPt=-1;
      for(int idxEntry=0;idxEntry < idxCurrEntry && more;idxEntry++){
        String[] sB1=rowAA[idx[idxEntry]];
        String[] sB=util.setArray(sB1,mCol,false);
        boolean same=true;
        for(int k=0;k < col.length && same;k++){ //compare each column
          int ret=0;
          if(desc[k]){
            int n1=util.getInt(s[col[k]]);
            int n2=util.getInt(sB[col[k]]);
            if(n1 < n2){
              ret=-1;
            } else if(n1 > n2){
              ret=1;
            }
          } else{
            ret=s[col[k]].compareTo(sB[col[k]]);
          }
          if(ret < 0){
            insPt=idxEntry;
            less=true;
            same=false;
          } else if(ret == 0){
            insPt=idxEntry;
          } else{
            same=false;
          }
        }
        if(less || same){
          more=false;
        }
      }
      if(!more && insPt != idxCurrEntry){
        //move the later entries down one slot
        for(int k=idxCurrEntry;k > insPt;k--){
          idx[k]=idx[k-1];
        }
        idx[insPt]=step;
        idxCurrEntry++;
      } else{
        idx[idxCurrEntry++]=step;
      }
    }
  }

  /**
   * restore a deleted record
   */
  public boolean unDelete(String key){
    if(!write){
      return false;
    }
    // Sets both flags of the key's records back to in use; returns true when the key was in the
    // hash, and false for an unknown key or a read-only store.
    String retString=process(false,false,key,null,false,false,true,null,0);
    if(reset){
      //if db compressor was scheduled to run, do it then redo this
      reset();
      retString=process(false,false,key,null,false,false,true,null,0);
    }
    if(retString != null && retString.equals("1")){
      return true;
    } else{
      return false;
    }
  }

  /**
   * add or replace the data for key
   */
  public void update(String key,String data){
    if(!write){ //write protected
      return;
    }
    // Appends a new record for key and flags the old one deleted; the result is ignored, so a key
    // too long for an index record is only logged.
    process(true,false,key,data,false,false,false,null,0);
    if(reset){
      //if db compressor was scheduled to run, do it then redo this
      reset();
      process(true,false,key,data,false,false,false,null,0);
    }
  }

  /**
   * add or replace the data for key with the contents of a file
   */
  public void updateFile(String key,String fileName){
    if(!write){ //write protected
      return;
    }
    // The "" passed as data is not used, because the bytes come from fileName and its length sets
    // the record length.
    process(true,false,key,"",false,false,false,fileName,0);
    if(reset){
      //if db compressor was scheduled to run, do it then redo this
      reset();
      process(true,false,key,"",false,false,false,fileName,0);
    }
  }

  /**
   * write message to the logger or standard output
   * @param msg the message to log
   */
  public void writeLog(String msg){
    // Messages go to the Log set through setLg, or otherwise to textWriter with the current date
    // appended.
    if(logger != null){
      logger.writeLog("Sdat: " + msg);
    } else{
      textWriter.text("Sdat: " + msg + " " + new Date(),true,null);
    }
  }

  /**
   * does nothing
   */
  public void z(){
  }
  }

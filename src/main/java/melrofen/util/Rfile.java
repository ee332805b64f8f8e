package melrofen.util;

import java.io.File;
import java.io.RandomAccessFile;

public class Rfile {
 /**
  * This write gate is shared by every file this instance opened, and it reflects the mode of the
  * last getRaf or openRfile call.
  */
 boolean rw = true;

 Txt txt = new Txt();
 /**
  * Platform line separator, so written lines end in \n or \r\n depending on the system.
  */
 String crlf = java.lang.System.getProperties().getProperty("line.separator");
 byte[] crlfByte = crlf.getBytes();

 public void closeRfile(RandomAccessFile RafileID){
  closeRfile(RafileID,"");
 }

 public void closeRfile(RandomAccessFile RafileID, String file_){
  try{
   // Forces data to disk before closing; errors here are ignored so the close still runs.
   try{
    RafileID.length();
    RafileID.getFD().sync();
   } catch (Exception e){}
   RafileID.close();
  } catch (Exception e){
txt.text("RandomAccessFile.closeRfile e:"+e.toString()+" "+System.currentTimeMillis()+" "+file_,true,null);
  }
  // Closing an already closed file has no effect, so this second close only matters if the first
  // one threw.
  try{
   Thread.sleep(5);
   RafileID.close();
  } catch(Exception e){
txt.text("RandomAccessFile.closeRfile e2:"+e.toString()+" "+System.currentTimeMillis()+" "+file_,true,null);
  }
 }

 public RandomAccessFile getRaf(String file_, boolean b) {
  Util util = new Util();
  String file = util.mkpath(util.setPath(file_));
  File f = new File(file);
  boolean fileNotFound=true;
  RandomAccessFile raf = null;
  String mode = "rw";
  if (b != true){mode = "r";}
  rw = b;
  int do_while = 0;
  String err="";
  // Up to four attempts, 100 ms apart after a failure, and "rw" creates a missing file. Returns
  // null when no attempt could open the file.
  while (do_while<4 && fileNotFound==true){
   try{
    raf = new RandomAccessFile (file, mode);
try{raf.length();raf.getFD().sync();}catch(Exception e){}
    if (f.exists()) {fileNotFound=false;}
   } catch (Exception e){err=e.toString();
    try{Thread.sleep(100);}catch(Exception er){}
   }
   do_while++;
  }
  if (fileNotFound==true) {txt.text(
   "Rfile.getRaf:" + file + " mode:" + mode + " " + err, true, null);}
  return raf;
 }

 public RandomAccessFile openRfile(String file_){
  RandomAccessFile RafileID = null;
  try{RafileID = getRaf(file_, true);}catch (Exception e){}
  try{RafileID.seek(0);}catch (Exception e) {System.out.println("problem A RandomAccessFile open: " + file_);}
  return RafileID;
 }

 public RandomAccessFile openRfile(String file_, String mode_){
  rw = true;
  // Any mode other than "r" opens read-write.
  if (mode_.equals("r")){rw = false;}
  RandomAccessFile RafileID = null;
  try{RafileID = getRaf(file_, rw);}catch (Exception e){}
  try{RafileID.seek(0);}catch (Exception e) {System.out.println("problem B RandomAccessFile open: "+file_);}
  return RafileID;
 }

 public byte[] read(RandomAccessFile r, int rlength){
  byte[] b = null;
  // Reads from the current file pointer; returns null on failure or at end of file.
  try{b=read(r,r.getFilePointer(),rlength);} catch (Exception e){}
  if (b == null) {return b;}
  return new melrofen.util.Copy().arrayCopy(b);
 }

 public byte[] read(RandomAccessFile r, long off, int rlength){
  long fileL;
  byte[] b = null;
  try{
   fileL = r.length();
   // Returns null when off is at or past the end. rlength is clipped to the bytes left, e.g.
   // length 100, off 90, rlength 20 reads 10 bytes.
   if (off >= fileL) {return b;}
   if (off + rlength >= fileL) {
    rlength = (int) (fileL - off);
   }
   b = new byte[rlength];
   r.seek(off);
   r.readFully(b, 0, rlength);
  } catch (Exception e){}
  if (b == null) {return b;}
  return new melrofen.util.Copy().arrayCopy(b);
 }

 public void read(RandomAccessFile RafileID, FileVect FileVectID, int u_pos){
  try{
   String s;
   int size;
   RafileID.seek(0);
   s = "";
   // readLine turns each byte into one char and drops the line terminator; this loop strips any \r
   // or \n still at the end. Empty lines are passed on too, and any error ends reading silently.
   while ((s = RafileID.readLine()) != null) {
    String ii="";
    size=s.length();
    if (size>0){
     ii=s.substring(size-1,size);
    } else {ii="";}
    while (ii.equals("\r") || ii.equals("\n")){
     size--;
     s=s.substring(0,size);
     if (size>0){
      ii=s.substring(size-1,size);
     } else {ii="";}
    }
    FileVectID.write(s, u_pos);
   }
  } catch (Exception e){}
 }

 public void read(RandomAccessFile RafileID, ListVect ListVectID, int u_pos){
  try{
   String s;
   int size;
   RafileID.seek(0);
   s = "";
   // Same line handling as the FileVect variant.
   while ((s = RafileID.readLine()) != null) {
    String ii="";
    size=s.length();
    if (size>0){
     ii=s.substring(size-1,size);
    } else {ii="";}
    while (ii.equals("\r") || ii.equals("\n")){
     size--;
     s=s.substring(0,size);
     if (size>0){
      ii=s.substring(size-1,size);
     } else {ii="";}
    }
    ListVectID.write(s, u_pos);
   }
  } catch (Exception e){}
 }

 public void write(RandomAccessFile RafileID, FileVect FileVectID, int s_pos, int u_pos, int wp){
  if (rw != true) {return;}
  try{
   // Writes entries u_pos up to wp-1, with wp capped at the size reported for s_pos, each followed
   // by the line separator.
   if (FileVectID.size(s_pos)<wp) {wp = FileVectID.size(s_pos);}
   for (int i = u_pos; i < wp; i++) {
    writeRfile(RafileID, FileVectID.readString(i, s_pos));
   }
  } catch (Exception e){}
 }

 public void write(RandomAccessFile RafileID, ListVect ListVectID, int s_pos, int u_pos, int wp){
  if (rw != true) {return;}
  try{
   if (ListVectID.size(s_pos)<wp) {wp = ListVectID.size(s_pos);}
   for (int i = u_pos; i < wp; i++) {
    writeRfile(RafileID, ListVectID.readString(i, s_pos));
   }
  } catch (Exception e){}
 }

 public void writeRfile(RandomAccessFile raf, String s){
  if (rw != true)
  {
   return;
  }
  writeRfile(raf, s, true);
 }

 public void writeRfile(RandomAccessFile raf, String s, boolean nl){
  try{
   if (rw != true){return;}
   // Always appends at the end, whatever the file pointer was; writeBytes keeps only the low byte
   // of each char.
   raf.seek(raf.length());
   if (nl == true) {raf.writeBytes(s + crlf);}
   else {
    raf.writeBytes(s);
   }
  } catch (Exception e){}
 }

 public void writeRfile(RandomAccessFile raf, byte[] b, boolean nl){
  try{
   if (rw != true){return;}
   raf.seek(raf.length());
   raf.write(b);
   if (nl == true) {raf.write(crlfByte);}
  } catch (Exception e){}
 }

}

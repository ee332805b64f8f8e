/*
 * Implements a lock shared between processes, held through marker files whose names start with a
 * given file name. startSem hands an L to an Mt. L.run waits until no marker files exist or the
 * existing ones stop changing, then keeps the lock by rewriting its own marker every 22 seconds
 * until stopped. The outer fields run, sleep and semaphoreHeld are shared by every L of one Sem
 * and are what isSem, isSleep and stopSem read or set.
 */
package melrofen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class Sem {
 Mt mt = null;
 /**
  * Nothing here sets run back to true, so after stopSem or end every loop of this Sem exits within
  * about a second, and later attempts end at once.
  */
 boolean run = true;
 /**
  * Stays true while a lock attempt is still waiting; turns false once the lock is taken or run
  * ends.
  */
 boolean sleep = true;
 boolean semaphoreHeld = false;

 public class L{
  String filePath = "";
  int count = 0;

  public L(){
  }

  public L(String path, int count_){
   filePath = path;
   count = count_;
   // Resets the shared flags, so creating another L changes what isSem and isSleep report for this
   // Sem.
   sleep = true;
   semaphoreHeld = false;
  }

  public boolean run(String status){
   run();
   return true;
  }

  public boolean end(){
   run = false;
   return true;
  }

  public void run() {
   Util util = new Util();
   String[] ret = new String[2];
   util.separatePath(filePath, ret);
   String dirPath = ret[0];
   String fileName = ret[1];
   String path = util.mkdirs(dirPath);
   // Marker files are later named filePath_start_time, inside the directory path returned by
   // mkdirs.
   filePath = path + fileName;

   String startSem = Long.toString(System.currentTimeMillis());
   String PathName = Long.toString(System.currentTimeMillis());

   // The marker content falls back to "local" when asking mt for an address throws.
   String inet="local";try{inet=mt.getInet();}catch(Exception e){}
   byte[] inetByteArray=inet.getBytes();

   // The semaphore is held through marker files: it is taken once no other
   // marker files exist or the existing ones have not changed for a while.

   //Do the next loop only once if counter is filled in, otherwise hold it until
   //the semaphore is acquired
   boolean doWhileTry = true;
   while (doWhileTry == true && run == true) {
    int c = 1;
    // count is the number of attempts; zero means keep trying, pausing 20 seconds after each
    // failed attempt.
    if (count > 0) {c = count;}

    for (int i = 0; i < c && doWhileTry == true; i++) {

     try{
      Vector fileVect = util.getFiles(path, fileName + "*");
      boolean vclow = false;
      if (fileVect.size() == 0){
       vclow = true;
      }
      if (vclow == false){
       fileVect = util.getFiles(path, fileName + "*");

       Hashtable vv = new Hashtable();
       for (int i_vv=0;i_vv<fileVect.size();i_vv++){
        String ipn = (String) fileVect.elementAt(i_vv);
        vv.put(ipn,"");
       }

       // 24 seconds exceeds the 22-second refresh of a holder, so a running holder adds a new
       // marker name during this wait.
       int y = 0;
       while (y < 24 && run == true) {
        Thread.sleep(1000);
        y++;
       }

       Vector fv = util.getFiles(path, fileName + "*");
       boolean rmpossible = true;
       for (int i_fv=0;i_fv<fv.size();i_fv++){
        String p = (String) fv.elementAt(i_fv);
        String p2 = (String) vv.get(p);
        // Any name not seen before the wait shows that some holder is still refreshing, so nothing
        // is deleted.
        if (p2 == null){
         rmpossible = false;
        }
       }

       if (rmpossible == true) {
        for (int i_fv=0;i_fv<fv.size();i_fv++){
         String pv = (String) fv.elementAt(i_fv);
         // Markers unchanged for 24 seconds count as left by a holder that stopped, and all are
         // removed.
         util.rmFile(new File (path + pv));
        }
        Vector fv_ = util.getFiles(path, fileName + "*");
        // The lock is taken only if the directory is empty right after deleting, so a marker
        // created meanwhile by another process blocks it.
        if (run == true && fv_.size() == 0){
         doWhileTry = false;
         semaphoreHeld = true;
         sleep = false;
        }
       }
      } else {
       // With no markers, a 5-second wait and a recheck keep two processes that start together
       // from both taking the lock.
       int y = 0;
       while (y < 5 && run == true) {
        Thread.sleep(1000);
        y++;
       }
       if (run == true) {
        fileVect = util.getFiles(path, fileName + "*");
        if (fileVect.size() == 0){
         doWhileTry = false;
         semaphoreHeld = true;
         sleep = false;
        }
       }
      }
      // With count 3, the third failed attempt (i=2) ends the outer loop with semaphoreHeld still
      // false.
      if (semaphoreHeld == false && count > 0 && i + 1 == c){
       doWhileTry = false;
      }
     } catch (Exception e){}
    }
    if (semaphoreHeld == false && count == 0){
     try{
      int y = 0;
      while (y < 20 && run == true) {
       Thread.sleep(1000);
       y++;
      }
     } catch (Exception e){}
    }
   }

   boolean firstLoop = false;
   while (semaphoreHeld == true && run == true) {
    try{
     if (run == true) {
      String GetPathName = Long.toString(System.currentTimeMillis());
      // The name embeds the start time and the current time, so each refresh creates a name that
      // waiting processes see as new.
      FileOutputStream fos = new FileOutputStream(filePath + "_" + startSem + "_" + GetPathName);
      fos.write(inetByteArray, 0, inetByteArray.length);
      fos.flush();
      fos.close();
      // The previous marker is deleted only after the new one is written, so at least one marker
      // exists throughout the hold.
      if (firstLoop==true){
       File f1 = new File(filePath + "_" + startSem + "_" + PathName);
       util.rmFile(f1);
      }
      firstLoop = true;
      PathName = GetPathName;
     }
     int y = 0;
     while (y < 22 && run == true){
      Thread.sleep(1000);
      y++;
     }
     if (run == false) {
      // Removing the marker on stop lets waiting processes take the lock without waiting for it to
      // go stale.
      File touchFile = new File(filePath + "_" + startSem + "_" + PathName);
      util.rmFile(touchFile);
     }
    }
    catch (Exception e){
    }
   }
   // Marks the attempt finished whether it gave up, was stopped or released the lock.
   sleep = false;
  }
 }

 public boolean isSem(){
  return semaphoreHeld;
 }

 public boolean isSleep(){
  return sleep;
 }

 public void startSem(String path,Mt mt_,int timeout){
  // The timeout becomes L's attempt count, not a time; the strings "run" and "end" match the names
  // of L's methods.
  mt_.add(new L(path,timeout),"run","end",new String[]{""});
 }

 public void stopSem(){
  run = false;
 }

 public void z(){
 }
}

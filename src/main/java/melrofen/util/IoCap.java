package melrofen.util;

import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

/*
  Captures stdout or stderr into a dated log file and switches to a
  new file once the date pattern (daily or hourly) gives a new name.
*/


public class IoCap {
    
    /**
     * stopOut ends this runner only when taskRunnerOwned is true, which is the case when the
     * five-argument startOutByteArray created it.
     */
    Mt taskRunner = null;
    boolean taskRunnerOwned = false;


    boolean done = false;
    public boolean stop = false;
    boolean run = true;
    boolean output = true;
    String time = "yyMMdd";
    /**
     * Time of the last rotation check; starting at 0 makes the first checkOut call check at once.
     */
    long last = 0;
    /**
     * Minimum gap in milliseconds between rotation checks: 45 minutes for daily names and 9
     * minutes for hourly ones, so a new hour is noticed within about 9 minutes.
     */
    long defaultWait = 45*60*1000;
    long hourlyWait =  9*60*1000;
    long wait = defaultWait;

    /**
     * Base path without suffix; checkOut rotates stdout only once this is set.
     */
    String stdout = null;
    ArrayFileOutputStream  aout = null;
    PrintStream sout = null;
    PStream pout = null;

    String stderr = null;
    ArrayFileOutputStream  aerr = null;
    PrintStream serr = null;
    PStream perr = null;

    Util util = new Util();






    /**
     * Task for one stream: err selects System.err, otherwise System.out; vdata is passed to every
     * log stream it opens.
     */
    public class I {

	String dir = "";
	String file = "";
        Vector vdata = null;
	boolean err = false;
	
	
	public I (String dir, String file, boolean err, Vector vdata) {
	    this.dir = dir;
	    this.file = file;
	    this.err = err;
	    this.vdata = vdata;
	}
	
	
	



	public void run () {

     try {


	if (err) {

	    // Redirects only once per instance and keeps the original stream in serr, so stopOut can
	    // restore it.
	    if (stderr == null) {
		EdiMbg ediMbg = new EdiMbg();
		String rnm = ediMbg.getDate(time);
		stderr = util.mkdirs(dir) + file;
		aerr = new  ArrayFileOutputStream (stderr + "_" + rnm + ".log",vdata);
		serr = System.err;
		perr = new PStream(aerr);
		System.setErr(perr);
	    }




	} else {

	    if (stdout == null) {
		EdiMbg ediMbg = new EdiMbg();
		String rnm = ediMbg.getDate(time);
		stdout =  util.mkdirs(dir) + file;
		aout = new  ArrayFileOutputStream (stdout + "_" + rnm + ".log",vdata);
		sout = System.out;
		pout = new PStream(aout);
		System.setOut(pout);
	    }


	}




	int cntr = 0;
	// Runs until end or stopOut clears run; any exception, including an interrupt during sleep,
	// also leaves the loop and falls through to cleanup.
	while (run) {

          Thread.currentThread().sleep(300);


           if (err) {
               perr.flush();

           } else {
               pout.flush();

           }

           if (cntr++ > 500) {

            cntr = 0;


	    }

            // Called on each pass, but checkOut rotates only after wait has elapsed, while the
            // Vector cap is applied every pass.
            checkOut(vdata);

        }





     } catch (Exception e) {
       
    }  // end try






    // Skips stopOut when end or another task already ran it; without a caller Vector the collected
    // data is dropped.
    if (!done) stopOut();

    if (! output) {
	vdata.setSize(0);
    } 



       } // end run






	/**
	 * Takes one String to match the one-element parms array registered with the name "run" in
	 * startOutByteArray; the argument is ignored.
	 */
	public boolean run (String d1) {
	    run();
	    return true;
	}






	/**
	 * Clears run so the loop exits after its current sleep, and restores and closes the streams
	 * right away.
	 */
	public boolean end () {
	    run = false;
	    if (!done) stopOut();
	    return true;
	}







  } //  end I








     /**
      * Handles both stderr and stdout whichever task's loop calls it, and last makes it act at
      * most once per wait interval.
      */
     public void checkOut(Vector vdata ) {


	 long now = System.currentTimeMillis();
	 if (now - last > wait) {
	     last =  now;




	     if (stderr != null) {

		 try {



                     EdiMbg ediMbg = new EdiMbg();
		     String rnm = ediMbg.getDate(time);
		     File ferr = new File(stderr + "_" + rnm + ".log");

		     // A missing file for the current suffix means the suffix has changed; the new stream
		     // is installed before the old one is flushed and closed.
		     if (!ferr.isFile()) {

			 ArrayFileOutputStream  aerr1 = new  ArrayFileOutputStream (stderr + "_" + rnm + ".log",vdata);
			 PStream pe = new PStream(aerr1);
			 System.setErr(pe);


			 perr.flush();
			 perr.close();
			 aerr.close();
                         

			 Thread.currentThread().sleep(30);



			 perr = pe;
			 aerr = aerr1;

			 pe = null;
			 aerr1  = null;
		     }

		 }  catch (Exception e) {} 
	     }






	     if (stdout != null) {
		 try {



		     EdiMbg ediMbg = new EdiMbg();
		     String rnm = ediMbg.getDate(time);
		     File fout = new File(stdout + "_" + rnm + ".log");
                   
		     if (!fout.isFile()) {
			 ArrayFileOutputStream  aout1 = new  ArrayFileOutputStream (stdout + "_" + rnm + ".log",vdata);
			 PStream po = new PStream(aout1);
			 System.setOut(po);


			 pout.flush();
			 pout.close();
			 aout.close();
                         	 
                         Thread.currentThread().sleep(30);

                    	 pout = po;
			 aout = aout1;
			 
			 po = null;
			 aout1 = null;
		     }

		 }  catch (Exception e) { }

	     }


	 } // end if



	 if (! output) {
	     vdata.setSize(0);
	 } else {
           // Keeps only the newest 300 entries by removing from index 0; for example 350 entries
           // gives trim 50, leaving the former elements 50 to 349.
           int allow = 300;

           if (vdata.size() > allow) {
               int trim = vdata.size() - allow;
              

               for (int p = 0;p < trim;p++)  vdata.removeElementAt(0);
               

           }
        }


    }  // end checkOut






         public void startOutByteArray (String dir, String file, boolean err, boolean hourly, Vector vdata) {

             // A runner created here is marked owned so stopOut ends it; a runner passed to the
             // six-argument form is left running.
             if (taskRunner == null) {

                 taskRunner = new Mt();
                 taskRunnerOwned = true;
             }

             wait = hourly ? hourlyWait : defaultWait;


             startOutByteArray(dir, file, err, hourly, vdata, taskRunner);

         }





         public void startOutByteArray (String dir, String file, boolean err, boolean hourly, Vector vdata,Mt taskRunner) {


	     // Without a caller Vector, data goes to a private one that checkOut and run empty; output
	     // is instance-wide and is never set back to true.
	     if (vdata == null) {
		 output = false;
		 vdata = new Vector();
	     }



             wait = hourly ? hourlyWait : defaultWait;
             time = hourly ? "yyMMddHH" : "yyMMdd" ;



             String task = "run";
             String notify = "end";

             String[] parms = new String[1];
             parms[0] = "";

          
             I streamTask = new I (dir, file, err, vdata);



             // The names "run" and "end" and the one-element parms line up with I.run(String) and
             // I.end.
             taskRunner.add(streamTask,task,notify,parms);

         }







         /**
          * Synchronized and guarded by done, so only the first of end, run's cleanup or a direct
          * call does the work; clearing run also stops any task loop.
          */
         synchronized public void stopOut () {

	     if (done) return;
             done = true;


	     run = false;




           try {
             if (serr != null) System.setErr(serr);
           } catch (Exception se) {}

           try {
             if (sout != null) System.setOut(sout);
           } catch (Exception so) {}
           


	  try {
	    if (aout != null) {
           aout.close();
	    aout = null;
	    }
	  } catch (Exception so) {}


	  try {
	    if (pout != null) {
	    pout.close();
	    pout = null;
	    }
	  } catch (Exception so) {}


	  try {
	    if (aerr != null) {
           aerr.close();
	    aerr = null;
	    }
	  } catch (Exception so) {}


  	  try {
	    if (perr != null) {
	    perr.close();
	    perr = null;
	    }
	  } catch (Exception so) {}




          if (taskRunnerOwned) {
              taskRunner.end();
              taskRunnerOwned = false;
          }


	


           } // end stopOut 







  } // end IoCap

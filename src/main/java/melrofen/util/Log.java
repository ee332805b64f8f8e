/*
 * Buffers timestamped, padded lines in pending and writes them to a file named logfile_<date>.log,
 * where the date uses fmt, through the synchronized post, which also handles clear, copy-out,
 * flush and close depending on its flags. Other callers can drop entries as addL*.pool files in
 * the log directory; check reads them, writes them as log lines and deletes them. run loops over
 * check and flushLog until stop is set. post closes the file and reopens it under a newly dated
 * name once wait has passed.
 */
package melrofen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**<pre>
Class to manage log file entries.
</pre>*/
public class Log {
  boolean stop = false;
  boolean hrly = false;
  boolean verbose = false;
  boolean running = false;

  String lock = "logfile";
  String logfile = "logfile";
  String ldir = "";

  Vector pending = new Vector();
  String name = "";

  boolean millisMode = false;
  int lineWidth = 50;
  /**
   * Twenty spaces, appended repeatedly by writeLog until a short line reaches lineWidth.
   */
  String padding = "                    ";

  String eol = "";

  String fmt = "yyMMdd";
  String date_fmt = "yyyyMMdd.HHmmss";
  /**
   * wait is the rollover interval: 90 minutes for daily files, 15 for hourly. last is when the
   * file was opened or last rolled (0 means none is open), and lastWarn is when a single queued
   * line last forced a write.
   */
  long last=0, lastWarn=0, wait=90*60*1000;
  String crlf = System.getProperties().getProperty("line.separator");

  Txt textWriter = new Txt(true, 50);
  EdiMbg dateSource = new EdiMbg();
  FileOutputStream output = null;

  public Log() {
  }

  public Log(String str) {
    Util util = new Util();
    util.separatePath(str);
    startRun(util.filePath, util.fileName);
  }

  public Log(String str, String lock) {
    startRun(str, lock);
  }

  public Log(String str, String lock, boolean verbose) {
    this.verbose = verbose;
    startRun(str, lock);
  }

  public Log(String str, String lock, boolean verbose, boolean hrly) {
    this.verbose = verbose;
    this.hrly = hrly;
    this.fmt = (hrly ? "yyMMddHH" : "yyMMdd");
    this.wait = (hrly ? 15*60*1000 : 90*60*1000);
    startRun(str, lock);
  }

  public Log(String filepath, String name, boolean verbose, boolean hrly, Mt tp) {
    this.verbose = verbose;
    this.hrly = hrly;
    this.fmt = (hrly ? "yyMMddHH" : "yyMMdd");
    this.wait = (hrly ? 15*60*1000 : 90*60*1000);

    this.tp = tp;
    this.tpQueued = true;

    // A "^width" suffix on name turns on millis mode. For example, "app^60" gives name "app" and
    // lineWidth 60. An unparsable width falls back to 70, and a number outside 21..79 leaves 50. A
    // leading "^" (pos 0) is not split.
    int pos = name.indexOf("^");
    if (pos > 0) {
      String w = name.substring(pos+1, name.length());
      int width = 70;
      try {
        width = new Integer(w).intValue();
      }
      catch (Exception ie) {}

      name = name.substring(0, pos);

      this.millisMode = true;
      if (width > 20 && width < 80) {
        this.lineWidth = width;
      }
    }

    startRun(filepath, name);

    String[] ss = new String[1];
    ss[0] = "";
    // Passes this log with "run" and "end" to tp.add.
    this.tp.add(this, "run", "end", ss);
  }

  public Log(String str, boolean verbose) {
    this.verbose = verbose;
    Util util = new Util();
    util.separatePath(str);
    startRun(util.filePath, util.fileName);
  }

  /** Add a log entry from the log pool to the currently open log file */
  public void addPoolLog(String s) {
    if (s == null) {
      return;
    }

    try {
      // The name comes from the current millisecond. The 10 ms pause keeps back-to-back calls from
      // this thread from reusing a name.
      String filep = Long.toString(System.currentTimeMillis());
      filep = ldir + "addL" + filep + ".pool";
      byte[] b = s.getBytes();
      Base64.writeBytes(new File(filep), b);
      Thread.sleep(10);
    }
    catch (Exception e) {}
  }

  /** Add and write logs entries from the log pool to the currently open log file */
  public void check() {
    Util util = new Util();
    try { // read addL*.pool files and post...
      String dir = ldir;
      String pool = "addL*.pool";
      Vector v = new Vector();
      util.getFiles(dir, pool, null, 300, false, v);

      for (int i=0; i<v.size() && !stop; ++i) {
        String filep = (String)v.elementAt(i);
        if (filep.length() > 0) {
          filep = ldir + filep;
          try {
            byte[] b = Base64.readBytes(new File(filep));
            writeLog(new String(b));
          }
          catch (Exception e) {}
          // The pool file is removed even if reading or writing it failed, so a broken file is not
          // retried.
          util.rmFile(new File(filep));
        }
      }
    }
    catch (Exception e) {}
  }

  /** Clear a Log (by removing the log file) */
  public void clear() {
    post(false, false, false, true, null, null);
  }

  /** Close a Log */
  public void close() {
    post(true, false, false, false, null, null);

    // Waits up to 1200 × 100 ms = 120 seconds for running to turn false, which run does when its
    // loop ends.
    for (int i=0; i<1200 && running; ++i) {
      try {
        Thread.sleep(100);
      }
      catch (Exception e) {}
    }
  }

  /** End a Log run */
  public boolean end() {
    if (running || pending.size() > 0) {
      close();
    }

    stop = true;
    running = false;

    if (output != null) {
      try {
        output.getFD().sync();
      }
      catch (Exception e) {}
      try {
        output.close();
      }
      catch (Exception e) {}
      output = null;
    }
    return true;
  }

  /** Flush the log */
  public void flushLog() {
    post(false, false, true, false, null, null);
  }

  /** Get the log text into the specified file vector */
  public void getLog(FileVect v) {
    post(false, true, false, false, v, null);
  }

  /** Post the log message into the Vector */
  public synchronized void post(boolean stop2, boolean getLog, boolean flush, boolean clear2, FileVect fv, String line) {
    // A close (stop2) always writes the pending lines before closing the stream.
    boolean write = stop2;

    if (clear2) {
      if (output != null) {
        try {
          output.getFD().sync();
        }
        catch (Exception e) {}
        try {
          output.close();
        }
        catch (Exception e) {}
        output = null;
        last = 0;
      }
      if (name.length() > 0) {
        Util util = new Util();
        File f = new File(name);
        util.rmFile(f);
      }
      return;
    }

    // Closes the stream so the copy into fv sees all written bytes. output stays non-null after
    // that close, so the later check reopens in append mode only if a file was open before.
    if (getLog) {
      if (output != null) {
        try {
          output.getFD().sync();
        }
        catch (Exception e) {}
        try {
          output.close();
        }
        catch (Exception e) {}
      }

      File lockfile = new File(name);
      if (lockfile.isFile()) {
        new Io().readFile(name, fv, 1024, 0);
      }

      if (output != null) {
        try {
          output = new FileOutputStream(name, true);
        }
        catch (Exception e) {
          try {
            output.close();
          }
          catch (Exception ee) {}
          output = null;
          last = 0;
        }
      }
      return;
    }

    // last == 0 means no file is open. On an open failure the method returns before queuing the
    // line, so that line is dropped.
    if (last == 0) {
      last = System.currentTimeMillis();
      String date = dateSource.getDate(fmt);
      name = logfile + "_" + date + ".log";
      try {
        output = new FileOutputStream(name, true);
      }
      catch (Exception e) {
        try {
          output.close();
        }
        catch (Exception ee) {}
        output = null;
        last = 0;
        return;
      }
    }

    long now = System.currentTimeMillis();
    if (line != null) {
      pending.addElement(line);
      // Lines are written once more than 20 are queued, or at most every 30 seconds when a single
      // line arrives.
      if (pending.size() > 20) {
        write = true;
      }

      if (now-lastWarn > 30*1000) {
        lastWarn = now;
        write = true;
      }
    }

    if (flush) {
      write = true;
    }

    try {
      if (write) {
        // Rollover: after wait has passed, the file is reopened under a freshly dated name. This
        // is skipped on close, so the final lines go to the current file.
        if (!stop2 && now-last > wait) {
          last = now;
          try {
            output.getFD().sync();
          }
          catch (Exception e) {}
          try {
            output.close();
          }
          catch (Exception e) {}
          output = null;

          Thread.sleep(20);
          String date = dateSource.getDate(fmt);
          name = logfile + "_" + date + ".log";
          output = new FileOutputStream(name, true);
        }

        int psize = pending.size();
        for (int i=0; i<psize; ++i) {
          String ntext = (String)pending.elementAt(i);
          // Each line is also echoed through textWriter.
          textWriter.text(ntext, verbose, null);
          output.write((ntext + eol).getBytes());
        }
        pending = new Vector();
      }
    }
    catch (Exception e) {
      // On any failure the stream is dropped and last reset, so the next post reopens the file.
      // pending is not cleared, so its lines stay queued.
      try {
        output.close();
      }
      catch (Exception ee) {}
      output = null;
      last = 0;
    }

    if (stop2) {
      try {
        output.getFD().sync();
      }
      catch (Exception e) {}
      try {
        output.close();
      }
      catch (Exception e) {}
      output = null;
      stop = true;
    }
  }

  Mt tp = null;
  boolean tpQueued = false;

  /** Loop that posts pooled entries and flushes pending lines until stopped */
  public void run() {
    try {
      int j = 0;
      // Each pass calls check, then sleeps in 200 ms steps up to 200 times (40 seconds),
      // rechecking the pool every 200 steps. It leaves early after one more sleep once lines are
      // pending, then flushes.
      while (!stop) {
        check();

        for (int k=0; k<200 && !stop; ++k) {
          if (++j > 200) {
            j = 0;
            if (!stop) {
              check();
            }
          }

          if (pending.size() > 0) {
            k = 200;
          }
          if (!stop) {
            Thread.sleep(200);
          }
        }

        flushLog();
      }
    }
    catch (Exception e) {
      textWriter.text("Log.run:" + e.toString(), verbose, null);
    }

    running = false;
  }

  /** Entry point called by the Mt runner */
  public boolean run(String s) {
    // Set before the loop starts so that close can wait for it to clear.
    running = true;
    run();
    return true;
  }

  /** Set the date format */
  public void setFmt(String date_fmt) {
    this.date_fmt = date_fmt;
    this.millisMode = false;
  }

  /** Use millisecond timestamps and set the width of log lines */
  public void setMillis(int width) {
    this.millisMode = true;
    if (width > 20 && width < 80) {
      this.lineWidth = width;
    }
  }

  /** Set up the log directory, file name and line ending */
  private void startRun(String str, String lockf) {
    lock = lockf;
    String dir = (new Util()).mkdirs(str);
    logfile = dir + lockf;
    ldir = dir;

    // Lines end with "\n" where the file separator is "/", and with "\r\n" otherwise.
    if (File.separator.equals("/")) {
      eol = "\n";
    }
    else {
      eol = "\r\n";
    }
  }

  /** Write a line to the log */
  public void writeLog(String line) {
    writeLog(line, date_fmt);
  }

  /** Write a line to the log */
  public void writeLog(String line, String fmtx) {
    if (!stop) {
      String dates=null;
      // Only short lines are padded, to exactly lineWidth; longer lines are kept whole. For
      // example, with width 50 a 12-character line grows to 32, then 52, and is cut to 50.
      if (line.length() < lineWidth) {
        line = line + padding;
        while (line.length() < lineWidth) {
          line = line + padding;
        }
        line = line.substring(0, lineWidth);
      }

      // Millis mode appends a space and the epoch milliseconds; otherwise ":" and the date in fmtx
      // are appended.
      if (millisMode) {
        String tm = Long.toString(System.currentTimeMillis());
        line = line + " " + tm;
      }
      else {
        line = line + ":" + dateSource.getDate(fmtx);
      }

      // In verbose mode the line goes only to textWriter and never reaches the file.
      if (verbose) {
        textWriter.text(line, verbose, null);
      }
      else {
        post(false, false, false, false, null, line);
      }
    }
  }

  /** Write a line to the log */
  public void writeText(String text) {
    if (verbose) {
      textWriter.text(text, verbose, null);
    }
    else {
      // Unlike writeLog, text is neither padded nor stamped.
      if (!stop) {
        post(false, false, false, false, null, text);
      }
    }
  }
}

/*
 * Queues outgoing mail as files in a directory and sends them later through MailTxt. Both send
 * methods and every sendMail overload end in addPoolMail. It turns the sender, server, subject and
 * an optional attachment into option-letter arguments and writes them as the first line of an
 * addP<millis>.<qname> file, followed by the message lines. run() reads those files and hands each
 * to the synchronized process(); it deletes a file on success, renames it with a _<millis>_failed
 * suffix on failure, and periodically retries failed files. startQue registers the object with an
 * Mt pool, and stopQue raises the shared stop flag and waits on wait before ending the pool.
 */
package melrofen.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MailQue {

  /**
   * Pool the background loop is registered with; it is ended in stopQue only when runmt shows this
   * object created it.
   */
  Mt threadPool = null;
  /**
   * True only when a constructor created its own Mt, so a pool passed in by the caller is left
   * running by stopQue.
   */
  boolean runmt = false;
  /**
   * Once set by end(), the loop exits, process() reports failure, and addPoolMail stops starting
   * inline passes.
   */
  boolean stop = false;
  /**
   * True while run(String) keeps run() looping; when false, run() makes a single pass and returns.
   */
  boolean running = false;
  /**
   * Copied from running at the start of run() and cleared when it returns; stopQue polls it to
   * know the loop has finished.
   */
  boolean wait = false;
  /**
   * When true, addPoolMail only writes queue files and leaves sending to the background loop.
   */
  boolean pool = false;
  /**
   * Adds -d<dbf> and -v to every queued argument list.
   */
  boolean debug = false;
  /**
   * Enables the 15-minute duplicate suppression in addPoolMail.
   */
  boolean unique = false;
  /**
   * Forces the next run() iteration to scan the queue regardless of the iteration counter.
   */
  boolean now = false;

  /**
   * Time of the last purge of uniqueKeyTimes; purges happen at most every 4 minutes.
   */
  long ltime = System.currentTimeMillis();
  long qtime = System.currentTimeMillis();

  String queDir = "mailq/";
  String fileDir = "mailf/";
  String dbf = "";
  /**
   * Extension of queue files, so queues with different names sharing queDir never pick up each
   * other's files.
   */
  String qname = "iqu";

  /**
   * Maps a duplicate-check key to the Long time in milliseconds when it was first queued.
   */
  Hashtable uniqueKeyTimes = new Hashtable();

  Util util = new Util();
  Io fileStore = new Io();

  public MailQue() {
    // Default directories are relative; mkdirs' return value becomes the path used from then on.
    queDir = util.mkdirs(util.setPath(queDir));
    fileDir = util.mkdirs(util.setPath(fileDir));
    threadPool = new Mt();
    runmt = true;
  }

  public MailQue(String path) {
    // A null or empty path falls back to the default queue directory.
    if (path == null) { path = queDir; }
    if (path.length() == 0) { path = queDir; }
    util.separatePath(util.setPath(path));
    // Only the directory part that separatePath leaves in filePath is used, and the attachment
    // directory is nested inside it.
    queDir = util.mkdirs(util.filePath);
    fileDir = util.mkdirs(util.setPath(queDir + fileDir));
    threadPool = new Mt();
    runmt = true;
  }

  public MailQue(String path, Mt threadPool) {
    if (path == null) { path = queDir; }
    if (path.length() == 0) { path = queDir; }
    util.separatePath(util.setPath(path));
    queDir = util.mkdirs(util.filePath);
    fileDir = util.mkdirs(util.setPath(queDir + fileDir));
    // runmt stays false, so stopQue will not end a pool this object did not create.
    this.threadPool = threadPool;
  }

  public void addPoolMail(String file, String sender, String server, String subject, String csvMessage, String csvParts, boolean inline, boolean delete) {

    String parts[][] = new String[1][];
    util.getCsv(csvMessage, parts);
    
    try {
      // Nothing is queued unless both sender and server are non-empty; the message CSV has already
      // been parsed into parts[0].
      if ((sender.length() > 0) && (server.length() > 0)) {

        int size = 5;
        String f = "";
        String original = file;
        // A writable regular file is copied into fileDir and the copy is queued instead. Otherwise
        // file becomes null, which also covers the empty string send() passes when no attachment
        // option was given.
        if (file != null) {
          util.separatePath(file);
          f = util.fileName;
          try {
            File fp = new File(file);
            if (fp.isFile() && fp.canWrite()) {
               // Six arguments for an inline file (-i), seven for an attachment (-n name plus -m
               // path).
               size = inline ? 6 : 7;
               util.copyFile(file, fileDir + f);
               file = fileDir + f;
            }
            else {
               file = null;
            }
          }
          catch (Exception e) { }
        }
        // Without csvParts, the -n name defaults to the attachment's file name.
        if (csvParts == null) { csvParts = f; }
        util.separatePath(csvParts);
        String name = util.fileName;

        // A sender such as "a@x,b@y" gives from "a@x" and to "b@y". Without a comma after the
        // first character, the whole string is used for both.
        String from  = sender.indexOf(",") > 0 ? sender.substring(0,sender.indexOf(",")).trim() 
                                                   : sender;
        String to  = sender.indexOf(",") > 0 ? sender.substring(sender.indexOf(",")+1, sender.length()).trim() 
                                                   : sender;
        // A server such as "host:2525" splits into host and port; without a colon the port is
        // "25".
        String sv  = server.indexOf(":") > 0 ? server.substring(0,server.indexOf(":")).trim() 
                                                           : server;
        String pt  = server.indexOf(":") > 0 ? server.substring(server.indexOf(":")+1, server.length()).trim() 
                                                           : "25";



        boolean ok = true;

        // skip a mail whose key (recipient, subject, first line, file) was queued within the last 15 minutes
        if (unique) {
          String first = "";
          if (parts[0].length > 0) { first = parts[0][0]; }
          // Example: to "jsmith@x", subject "Report", first line "Hi" and file "r.pdf" give the
          // key "jsmith:Report:Hi:r.pdf". Each piece is capped before joining and the whole key is
          // cut to 60 characters.
          String k1 = to.indexOf("@") > 0 ? to.substring(0, to.indexOf("@")).trim() : to;
          if (k1.length() > 10) { k1 = k1.substring(0,10).trim(); }
          String key = k1 + ":" + (subject.length() > 20 ? subject.substring(0,20).trim() : subject);
          key += ":" + (first.length() > 20 ? first.substring(0,20).trim() : first);
          key += ":" + (f.length() > 20 ? f.substring(0,20).trim() : f);
          if (key.length() > 60) { key = key.substring(0,60).trim(); }
  
          long time = System.currentTimeMillis();
          // Entries older than 15 minutes are dropped, but only when 4 minutes have passed since
          // the last purge, so a key can block repeats for up to about 19 minutes.
          if (time-ltime > 240000) {
            ltime = time;
            Enumeration e = uniqueKeyTimes.keys();
            while (e.hasMoreElements()) {
              String k = (String)e.nextElement();
              if (time-((Long)uniqueKeyTimes.get(k)).longValue() > 900000) {
                uniqueKeyTimes.remove(k);
              }
            }
          }
  
          ok = false;
          // The first mail with a key records its time, and later ones with the same key are
          // skipped until that entry is purged.
          if ((Long)uniqueKeyTimes.get(key) == null) {
            uniqueKeyTimes.put(key, new Long(time));
            ok = true;
          }
        }

        if (ok) {

          String args[] = new String[size];
          args[0] = "-f" + from;
          args[1] = "-t" + to;
          args[2] = "-s" + subject;
          args[3] = "-h" + sv;
          args[4] = "-a" + pt;
          if (size == 6) {
            args[5] = "-i" + file;
          }
          if (size == 7) {
            args[5] = "-n" + name;
            args[6] = "-m" + file;
          }

          // With an attachment, -e is appended and the caller's original file is removed when
          // delete is set, leaving only the copy in fileDir.
          if (file != null) {
            if (delete) {
              util.rmFile(new File(original));
            }
            // setArray grows the array to the new size; size then tracks the next free slot.
            args = util.setArray(args, size+1, false);
            args[size++] = "-e";
          }

          if (debug) {
            args = util.setArray(args, size+2, false);
            args[size++] = "-d" + dbf;
            args[size++] = "-v";
          }

          // The name uses the millisecond clock; the 10 ms sleep after each call keeps names from
          // successive calls on one thread apart.
          String micros = Long.toString(System.currentTimeMillis());
          String filePath = queDir + "addP" + micros + "." + qname;
          String argsCSV = util.setCsv(args);
          Vector partsV = new Vector();
          partsV.addElement(argsCSV);
          for (int i=0; i < parts[0].length; i++) {
            partsV.addElement(parts[0][i]);
          }
          fileStore.writeInputFile(filePath, partsV);
          // Without a pool and with no loop running, a single pass of run() sends the queue on the
          // caller's thread.
          if (!running && pool == false && !stop) {
            run();
          }
        }
      }
      // Any exception while queuing is swallowed, so a failed enqueue is silent.
      Thread.sleep(10);
    }
    catch (Exception e) { }
  }

  /**
   * Clearing running and setting stop makes run() leave its loop after the current iteration.
   */
  public boolean end() {
    running = false;
    stop = true;
    return true;
  }

  /**
   * Synchronized so only one MailTxt send runs at a time per queue object. Returns false when
   * stopping, which makes run() rename the file as failed.
   */
  synchronized public boolean process(String queDir, String csvArgs, String csvParts) {
    boolean ok = true;
    String parts[][] = new String[1][];
    util.getCsv(csvArgs, parts);
    String args[] = new Copy().arrayCopy(parts[0]);
    parts = new String[1][];
    util.getCsv(csvParts, parts);
    if (stop) {
      ok = false;
    }
    else {
      MailTxt mt = new MailTxt(new Copy().arrayCopy(args), new Copy().arrayCopy(parts[0]), util);      
      ok = mt.good;
    }
    return ok;
  }

  public void run() {

    // The counters start at their thresholds, so the first iteration scans both new and failed
    // files at once.
    boolean r = true;
    int i = 500;
    int k = 4000;
    wait = running;

    while (r && !stop) {

      // When running is false, as in the inline call from addPoolMail, the loop makes exactly one
      // pass.
      r = running;
      i++;
      k++;

      try {

        // With the 20 ms sleep per iteration, new files are scanned about every 501 iterations
        // (roughly 10 seconds plus work) unless now is set.
        if ((i > 500) || now) {

          i = 0;
          now = false;
          String startsWith = "addP*." + qname;
          Vector files = new Vector();
          util.getFiles(queDir, startsWith, null, 50, false, files);
          for (int j=0; j < files.size(); j++) {
            String file = (String)files.elementAt(j);
            if ((file.length() > 0)) {
              String filePath = queDir + file;
              Vector partsV = new Vector();
              fileStore.readInputFile(filePath, partsV);
              if (partsV.size() > 0) {
                String csvArgs = (String)partsV.elementAt(0);
                // Every line after the first argument line is re-joined into one CSV for the
                // message parts.
                String p[] = new String[partsV.size()-1];
                for (int m=0; m < p.length; m++) {
                  p[m] = (String)partsV.elementAt(1+m);
                }
                String csvParts = util.setCsv(p);
                if (process(queDir, csvArgs, csvParts) == false) {
                  util.renameFile(new File(filePath),
                                           filePath + "_" + Long.toString(System.currentTimeMillis()) +
                                              "_failed");
                }
                else {
                  util.rmFile(new File(filePath));
                }
              }
            }
          }
        }
      }
      catch (Exception e) {
        System.out.println("MailQue.run: " + e);
      }

      try {

        // Failed files are rescanned about every 4001 iterations, roughly 80 seconds of sleep.
        if (k > 4000) {
          k = 0;
          String startsWith = "addP*." + qname + "_failed";
          Vector files = new Vector();
          util.getFiles(queDir, startsWith, null, 50, false, files);
          for (int j=0; j < files.size() && !stop; j++) {
            String file = (String)files.elementAt(j);
            if ((file.length() > 0)) {
              String parts[] = util.stringToArray(file, '_', 3, true);
              boolean tryAgain = false;
              boolean tooOld40min = false;
              long currentTime = System.currentTimeMillis();
              // The second-to-last '_' field of the name is the failure time written when the file
              // was renamed.
              long failedTimeMillis = util.getLong(parts[parts.length-2]);
              // Retries happen between 15 minutes and 1 hour after failure and again after 2
              // hours; files aged 1 to 2 hours wait. The timestamp is never updated, so a file
              // keeps being retried on each scan inside that first window.
              if (currentTime-failedTimeMillis > 900000 &&          // 15min
                  currentTime-failedTimeMillis < 3600000) {         // 1hr
                tryAgain = true;
              }
              if (currentTime-failedTimeMillis > 7200000) {         // 2hr
                tryAgain = true;
                tooOld40min = true;
              }
              if (tryAgain) {
                String filePath = queDir + file;
                Vector partsV = new Vector();
                fileStore.readInputFile(filePath, partsV);
                if (partsV.size() > 0 && !stop) {
                  String csvArgs = (String)partsV.elementAt(0);
                  String csvParts = (String)partsV.elementAt(1);
                  if (process(queDir, csvArgs, csvParts) == false) {
                    // After 2 hours, a file that fails again is deleted rather than kept.
                    if (tooOld40min) {
                      util.rmFile(new File(filePath));
                    }
                  }
                  else {
                    util.rmFile(new File(filePath));
                  }
                }
              }
            }
          }            
        }
      }
      catch (Exception e) { }
      try {
        Thread.sleep(20);
      }
      catch (Exception e) { }
      if (stop) {
        r = false;
      }
    }
    // Clearing wait releases stopQue's polling loop.
    running = false;
    wait = false;
  }

  /**
   * The method name is ignored. It takes one String, the shape of the single-element argument
   * array startQue hands the pool, and marks the loop as continuous before entering it.
   */
  public boolean run(String methodName) {
    running = true;
    run();
    return true;
  }

  /**
   * Parses only the argument CSV and sends with no extra message lines; it always returns true.
   */
  public boolean send(String csvArgs, String csvParts) {
    String parts[][] = new String[1][];
    util.getCsv(csvArgs, parts);
    send(parts[0], new Vector());
    return true;
  }

  public boolean send(String args[], Vector attachments) {

    Parameters p = new Parameters();
    Character opt[] = new Character[40];
    String parm[] = new String[40];
    // getParms fills opt and parm with up to 40 option letters and values and returns how many it
    // found.
    int i = p.getParms(args, opt, parm);

    String file = "";
    String from = "";
    String to = "";
    String server = "";
    String port = "25";
    String subject = "No subject";
    String attachment = "";
    String customHeader = "";
    String serverOnly = "";
    boolean delete = false;
    boolean debug = false;
    boolean append = false;
    boolean send = false;
    boolean inline = false;
    boolean inclusive = false;

    for (int k=0; k < i; k++) {
      char c = opt[k].charValue();
      String v = parm[k];

      switch (c) {
        case 'a':
          try {
            // A port is kept only if it parses as an integer; otherwise it stays "25".
            port = new Integer(v).toString();
          }
          catch (Exception e) { }
          break;
        case 'c':
          append = true;
          // The -c value becomes the first message line ahead of the attachments.
          file = v;
          break;
        case 'd':
          debug = true;
          break;
        case 'e':
          delete = true;
          break;
        case 'h':
          server = v;
          break;
        case 'i':
          inline = true;
          attachment = v;
          break;
        case 'm':
          send = true;
          attachment = v;
          break;
        case 'n':
          customHeader = v;
          break;
        case 'p':
          attachment = v;
          break;
        case 's':
          subject = v;
          break;
        case 'f':
          from = v;
          break;
        case 't':
          to = v;
          break;
        case 'r':
          serverOnly = v;
          break;
        case 'v':
          inclusive = true;
          break;
      }
    }

    // Rebuilds the "from,to" sender form that addPoolMail splits; with no from, to alone is used
    // for both.
    if (from.length() > 0 && to.length() > 0) {
      to = from + "," + to;
    }
    // The port is appended only when it differs from 25, since addPoolMail defaults to 25.
    if (server.length() > 0  && !port.equals("25")) {
      server = server + ":" + port;
    }

    // One extra slot is reserved when -c gave a leading message line.
    int 
    attachmentOffset = 0;
    if (file.length() > 0) { attachmentOffset = 1; }

    String messages[] = new String[attachments.size() + attachmentOffset];
    if (attachmentOffset > 0) {
      messages[0] = file;
    }
    for (int j=0; j < attachments.size(); j++) {
      messages[j+attachmentOffset] = (String)attachments.elementAt(j);
    }

    String msg = util.setCsv(messages);
    // csvParts is empty rather than null, so the -n name comes from the empty string, not the
    // attachment name.
    addPoolMail(attachment, to, server, subject, msg, "", inline, delete);

    return true;
  }

  public void sendMail(String file, String sender, String server, String subject, String csvMessage, String csvParts, boolean inline) {
    addPoolMail(file, sender, server, subject, csvMessage, csvParts, inline, false);
  }

  public void sendMail(String file, String sender, String server, String subject, String csvMessage, String csvParts, boolean inline, boolean delete) {
    addPoolMail(file, sender, server, subject, csvMessage, csvParts, inline, delete);
  }

  /**
   * The message argument travels as csvParts, which addPoolMail uses only to derive the -n name.
   */
  public void sendMail(String file, String sender, String server, String subject, Vector messages, String message, boolean inline) {
    String msg[] = new String[messages.size()];
    for (int j=0; j < messages.size(); j++) {
      msg[j] = (String)messages.elementAt(j);
    }
    String csv = util.setCsv(msg);
    addPoolMail(file, sender, server, subject, csv, message, inline, false);
  }

  public void sendMail(String file, String sender, String server, String subject, Vector messages, String message, boolean inline, boolean pool) {
    String msg[] = new String[messages.size()];
    for (int j=0; j < messages.size(); j++) {
      msg[j] = (String)messages.elementAt(j);
    }
    String csv = util.setCsv(msg);
    addPoolMail(file, sender, server, subject, csv, message, inline, pool);
  }

  public void sendMail(String file, String sender, String server, String subject, String csvMessages[], String csvParts, boolean inline) {
    String csv = util.setCsv(csvMessages);
    addPoolMail(file, sender, server, subject, csv, csvParts, inline, false);
  }

  public void sendMail(String file, String sender, String server, String subject, String csvMessages[], String csvParts, boolean inline, boolean delete) {
    String csv = util.setCsv(csvMessages);
    addPoolMail(file, sender, server, subject, csv, csvParts, inline, delete);
  }

  /**
   * No attachment, so addPoolMail builds the five-argument form.
   */
  public void sendMail(String sender, String server, String subject, Vector messages) {
    String file = null;
    String csvParts = null;
    String msg[] = new String[messages.size()];
    for (int j=0; j < messages.size(); j++) {
      msg[j] = (String)messages.elementAt(j);
    }
    String csv = util.setCsv(msg);
    addPoolMail(file, sender, server, subject, csv, csvParts, false, false);
  }

  public void sendMail(String sender, String server, String subject, String csvMessages[]) {
    String csvParts = null;
    String csv = util.setCsv(csvMessages);
    String file = null;
    addPoolMail(file, sender, server, subject, csv, csvParts, false, false);
  }

  /**
   * Makes the next loop iteration scan the queue immediately.
   */
  public void setNow(boolean now) {
    this.now = now;
  }

  /**
   * Set true to keep addPoolMail from sending on the caller's thread.
   */
  public void setPool(boolean pool) {
    this.pool = pool;
  }

  /**
   * Reuses the current unique and qname settings.
   */
  public void startQue() {
    startQue(unique, qname);
  }
  public void startQue(boolean unique, String qname) {
    this.unique = unique;
    this.qname = qname;
    String objects[] = new String[1];
    objects[0] = "";
    // Registers this object with the pool under the method names "run" and "end", with one
    // empty-string argument.
    threadPool.add(this, "run", "end", objects);
  }

  public void stopQue() {
    end();
    // Waits up to 1200 × 100 ms, about 2 minutes, for run() to clear wait before ending the pool.
    for (int k=0; k<1200 && wait; k++) {
      try {
        Thread.sleep(100);
      }
      catch (Exception e) { }
    }
    if (runmt) {
      threadPool.end();
    }
  }
}

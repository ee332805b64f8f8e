/*
 * Holds the state of a send run (running and stop flags, return value, files sent, loss rate,
 * listen and session details, notify target) together with a queue of text messages. Producers
 * call setMsgText and consumers drain getMsgText while isTextAvailable is true; both go through
 * one synchronized method, so queue changes are serialized. In console mode each added message is
 * printed straight away instead of being left queued.
 */
package melrofen.client;

import melrofen.util.Emsg;
import melrofen.util.Txt;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Title:         EdiSendMsg
 * Description:   Controller for textual messages and send state of
 *                SndEdisend.
 *
 **/

public class EdiSendMsg implements Emsg {
 private boolean verbose = false;
 /**
  * Set here and by callers; init resets it to true together with stopEdiSend.
  */
 public  boolean isRunning = true;
 public  boolean stopEdiSend = false;
 private boolean textAvailable = false;
 private boolean assured = false;
 private boolean console = false;
 private boolean receive = false;
 private boolean cmd_cli = false;
 private boolean snd_cli = false;
 /**
  * Starts at 1 and is reset to 1 by init.
  */
 private int return_value = 1;
 private int files_sent = 0;
 private int plrate = 0;
 private long flen = 0;
 private String listenAddr = "";
 private String listenPort = "";
 private String session = "";
 private String returnFilename = null;
 /**
  * Public, so code that changes it directly bypasses the size cap and the textAvailable flag.
  */
 public  Vector msgText = null;
 private EdiSendListenNotify eNotify = null;
 private SndEdisend edis = null;
 Txt tX = new Txt();

    public EdiSendMsg() {
      msgText = new Vector();
    }

    public boolean getCmdCli() {
       return cmd_cli;
    }

    public SndEdisend getEdis() {
       return edis;
    }

    public int getFilesSent() {
       return files_sent;
    }

    public long getFlen() {
       return flen;
    }

    public String getListenAddr() {
       return listenAddr;
    }

    public String getListenPort() {
       return listenPort;
    }

    @Override
    public String getMsgText() {
      return processMsgText(true, "");
    }

    public EdiSendListenNotify getNotify() {
       return eNotify;
    }

    public int getPlrate() {
       return plrate;
    }

    public String getReturnFilename() {
       return returnFilename;
    }

    public int getReturn_value() {
       return return_value;
    }

    public String getSession() {
       return session;
    }

    public boolean getSndCli() {
       return snd_cli;
    }

    public boolean getVerbose() {
       return verbose;
    }

    /**
     * Resets only per-run state; verbose, assured, the client flags, plrate, files sent, session,
     * listen details and the notify target keep their values across runs.
     */
    public void init() {
       isRunning = true;
       stopEdiSend = false;
       textAvailable = false;
       console = false;
       receive = false;
       return_value = 1;
       flen = 0;
    }

    public boolean isAssured() {
       return assured;
    }

    public boolean isPlrate() {
       if (plrate>0) {
         return true;
       } else {
         return false;
       }
    }

    public boolean isRecieve() {
       return receive;
    }

    @Override
    public boolean isTextAvailable() {
      return textAvailable;
    }

    /**
     * With get=true this removes and returns the oldest message, or returns the passed text
     * unchanged when the queue is empty (getMsgText passes ""). With get=false it appends
     * non-empty text and returns null.
     */
    private synchronized String processMsgText(boolean get, String text) {
      if (get) {
         try {
           text = (String)msgText.firstElement();
           msgText.removeElementAt(0);
         } catch(NoSuchElementException e) {
         } catch(ArrayIndexOutOfBoundsException e) {
         }
         if (msgText.isEmpty()) {
            textAvailable = false;
         }
         return text;
      } else {
         if (text.length() > 0) {
            // When more than 400 messages wait, the 50 oldest are dropped first; e.g. 401 queued
            // becomes 351, then 352 after the add.
            if (msgText.size() > 400) {
               for (int i=0;i<50;i++) {
                  msgText.removeElementAt(0);
               }
            }
            msgText.addElement(text);
            textAvailable = true;
         }
         // Console mode drains the whole queue, older unread messages included, printing each; the
         // nested getMsgText call re-enters this method, which Java's reentrant monitor allows.
         if (console) {
            while (textAvailable) {
              tX.text(getMsgText(),true, null);
            }
         }
         return null;
      }
    }

    public void setAssured(boolean assured) {
       this.assured = assured;
    }

    public void setCmdCli(boolean cmd_cli) {
       this.cmd_cli = cmd_cli;
    }

    public void setConsole(boolean console) {
      this.console = console;
    }

    public void setEdis(SndEdisend edis) {
       this.edis = edis;
    }

    /**
     * Adds to the running count rather than replacing it; passing 0 leaves it unchanged.
     */
    public void setFilesSent(int files_sent) {
       this.files_sent += files_sent;
    }

    public void setFlen(long flen) {
       this.flen = flen;
    }

    public void setListenAddr(String listenAddr) {
       this.listenAddr = listenAddr;
    }

    public void setListenPort(String listenPort) {
       this.listenPort = listenPort;
    }

    @Override
    public void setMsgText(String text) {
      processMsgText(false, text);
    }

    public void setNotify(EdiSendListenNotify eNotify) {
       // Only the first non-null notify target is kept; later calls are ignored while one is set.
       if (this.eNotify == null) {
          this.eNotify = eNotify;
       }
    }

    public void setPlrate(int plrate) {
       // Zero or negative rates are ignored, so isPlrate stays false until a positive rate is
       // given.
       if (plrate > 0) {
          this.plrate = plrate;
       }
    }

    public void setReceive(boolean receive) {
      this.receive = receive;
    }

    public void setReturnFilename(String filename) {
       returnFilename = filename;
    }

    public void setReturn_value(int return_value) {
       this.return_value = return_value;
    }

    public void setSession(String session) {
       this.session = session;
    }

    public void setSndCli(boolean snd_cli) {
       this.snd_cli = snd_cli;
    }

    public void setStopEdiSend() {
       this.stopEdiSend = true;
    }

    @Override
    public void setVerbose(boolean verbose) {
       this.verbose = verbose;
    }

}

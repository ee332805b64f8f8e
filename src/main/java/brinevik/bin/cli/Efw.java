/*
 * Builds a Swing window for keeping named transfer profiles, storing them in a properties file and
 * starting an EdiSend run for the selected one while its messages stream into a session list.
 * Startup goes through the String[] constructor: fileIo.initBase supplies base and altIniPath,
 * setParms reads -p and -v, setIni loads the profile Vector, and initialize wires listeners, shows
 * the frame and fills the profile combo. Button and menu handlers mostly wrap an integer code in a
 * Tc and pass it to iMt; Tc then runs a UiUpdateTask on the Swing event thread, and that code
 * picks the action (save, remove, run, display, repaint). Two polling loops, Ds and Rf, are also
 * handed to iMt in initialize and end on the shared stop and running flags. Each profile is a
 * Vector of positional entries whose layout saveCon writes and setCon, setDisp, getFullPath and
 * runCmd read back by index.
 */
package brinevik.bin.cli;

import melrofen.client.EdiSend;
import melrofen.client.EdiSendMsg;
import melrofen.util.Copy;
import melrofen.util.Io;
import melrofen.util.Mt;
import melrofen.util.Parameters;
import melrofen.util.Txt;
import melrofen.util.Util;

import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * The outer object owns every Swing component, the profile list and the flags that the inner loop
 * and task classes poll; those inner classes reach all of it through their implicit reference to
 * the enclosing Efw.
 */
public class Efw {

  /**
   * Version text joined into the About dialog by UiUpdateTask code 6, followed on the next line by
   * cpyrght.
   */
  protected static final String gver = "0.9.8h";
  protected static final String cpyrght = "(c) Examplesoft 2000 - 2023";

  /**
   * Receives every task through add(task, "run", "end", args). initialize creates it only when the
   * field is still null, so a value set beforehand is kept; both exit handlers call its end method
   * before disposing the windows.
   */
  public Mt iMt = null;

  /**
   * Loop flag for Ds, set only by the two exit handlers; once true, the Ds poll loop and its inner
   * text-draining loop both finish at their next check.
   */
  boolean stop = false;
  /**
   * True while the profile editor works on an existing profile: Update sets it, New clears it.
   * setCon reads it to choose between loading runProfile and blank defaults, and saveCon() passes
   * it on so a same-named entry is replaced instead of rejected.
   */
  boolean updating = false;

  /**
   * Message source of the latest EdiSend run. runCmd sets it, Ds polls it and sets it back to null
   * once the run is reported stopped, and the session Done button asks it to stop.
   */
  EdiSendMsg sendMsg = null;
  /**
   * Latest EdiSend started by runCmd; in the packed path it is replaced once per entry, so only
   * the last one stays referenced here.
   */
  EdiSend ediSend = null;


  /**
   * Polls sendMsg every 400 ms and mirrors its state into the session list through UiUpdateTask
   * code 1. The local status is a two-state latch: 0 means no run reported yet, 1 means Started
   * has been posted. The loop ends when stop is set, or when any exception, an interrupt included,
   * leaves the try block.
   */
  public class Ds {
    public void run() {
      try {
        int status = 0;
        while (!stop) {
          // This 400 ms period is why both exit handlers pause 500 ms after setting stop before
          // they end iMt.
          Thread.sleep(400);
          if (sendMsg != null) {
            // Read once per pass so the three checks below act on a single snapshot of the flag.
            boolean running = sendMsg.isRunning;
            if (running && status == 0) {
              status = 1;
              String s = "Started";
              UiUpdateTask uiUpdateTask = new UiUpdateTask(1, s);
              // invokeAndWait holds this loop until the line is in the list, so lines appear in
              // the order they were read; it cannot be used from the event dispatch thread itself.
              SwingUtilities.invokeAndWait(uiUpdateTask);
            }
            // In the pass that posts Started the latch is already 1 here, so text queued at
            // start-up is drained in that same pass.
            if (running && status != 0) {
              // Drains all messages queued so far, checking stop between lines so an exit is not
              // held up by a long backlog.
              while (!stop && sendMsg.isTextAvailable()) {
                String s = sendMsg.getMsgText();
                UiUpdateTask uiUpdateTask = new UiUpdateTask(1, s);
                SwingUtilities.invokeAndWait(uiUpdateTask);
              }
            }
            // The first pass that finds the run no longer running after Started was posted resets
            // the latch and reports Stopped.
            if (status != 0 && !running) {
              status = 0;
              String s = "Stopped";
              // With sendMsg null the later passes skip all three checks until runCmd assigns a
              // new message source.
              sendMsg = null;
              UiUpdateTask uiUpdateTask = new UiUpdateTask(1, s);
              SwingUtilities.invokeAndWait(uiUpdateTask);
            }
          }
        }
      } catch (Exception e) {
      } // Ok
    }
    /**
     * The strings "run" and "end" passed with each task to iMt.add match this pair of methods;
     * run(String) ignores its argument and blocks in the poll loop, and end returns true without
     * touching stop.
     */
    public boolean run(String a) {
      this.run();
      return true;
    }
    public boolean end() {
      return true;
    }
  }


  /**
   * Carries a chooser kind (1 file, 2 directory) and a field code to vWindow, so the modal
   * JFileChooser opens from the task given to iMt instead of inside the listener method. Failures
   * are passed to textWriter.text with a Ts: prefix and the current verbose flag.
   */
  public class Ts {
    int t = 0;
    String s = null;
    public Ts(int t) {
      this.t = t;
    }
    public Ts(int t, String s) {
      this.t = t;
      this.s = s;
    }
    public void run() {
      try {
        vWindow(t, s);
      } catch (Exception e) {
        textWriter.text("Ts:"+e.toString(), verbose, null);
      }
    }
    public boolean run(String a) {
      this.run();
      return true;
    }
    public boolean end() {
      return true;
    }
  }


  /**
   * Periodic repaint trigger: sleeps in twenty 400 ms steps, 8 seconds in all, then calls
   * wRefresh. Checking running after every step lets end() or an exit stop it within about 400 ms
   * instead of a full period; exceptions from the sleep or the refresh are ignored and the loop
   * carries on while running stays true.
   */
  public class Rf {
    public void run() {
      while (running) {
        try {
          for (int i=0; i<20; i++) {
            if (!running) {
              break;
            }
            Thread.sleep(400);
          }
          if (!running) {
            break;
          }
          // Goes through wRefresh, so a repaint already requested within the last 300 ms
          // suppresses this one.
          wRefresh();
        } catch (Exception e) {}
      }
    }
    public boolean run(String a) {
      this.run();
      return true;
    }
    /**
     * Clearing the shared running flag stops the loop above; the exit handlers clear the same flag
     * directly.
     */
    public boolean end() {
      running = false;
      return true;
    }
  }


  /**
   * Deferred UI action: holds a UiUpdateTask code and argument and, when run, executes that task
   * on the event thread with invokeAndWait, blocking until it has finished. Listener methods
   * already run on the event dispatch thread, where invokeAndWait is not allowed, so handlers give
   * a Tc to iMt instead of calling it themselves. Exceptions thrown by invokeAndWait are reported
   * through textWriter.text with a Tc: prefix.
   */
  public class Tc {
    String s = null;
    int t = 0;
    public Tc(int t, String s) {
      this.s = s;
      this.t = t;
    }
    public boolean run(String a) {
      this.run();
      return true;
    }
    public boolean end() {
      return true;
    }
    public void run() {
      try {
        UiUpdateTask uiUpdateTask = new UiUpdateTask(t, s);
        SwingUtilities.invokeAndWait(uiUpdateTask);
      } catch (Exception e) {
        textWriter.text("Tc:"+e.toString(), true, null);
      }
    }
  }


  /**
   * Runnable performed on the event dispatch thread; t picks one action and s is its argument.
   * Codes: 1 append a session line, 2 remove the selected profile, 3, 13, 14 and 19 fill a text
   * field, 4 run a profile by name, 5 show a profile summary, 6 open About, 10 open the editor, 11
   * save it, 12 reload the combo, 57 repaint every pane. t is never changed, so at most one branch
   * acts and an unknown code does nothing; any exception is reported with a Tw: prefix instead of
   * reaching the event queue.
   */
  private class UiUpdateTask implements Runnable {

    int t = 0;
    String s = null;

    public UiUpdateTask(int t, String s) {
      this.t = t;
      this.s = s;
    }

    public void run() {
      try {
        if (t == 1) {
          resultList1.addElement(s);
          // Keeps the newest line in view by scrolling to the last index, for example index 4
          // after the fifth line.
          int size = resultList1.getSize();
          if (size > 0) {
            getJList1().ensureIndexIsVisible(size-1);
          }
        }
        // Remove confirmed in the confirm dialog: rmProfile deletes the selected profile and
        // rewrites the file, then the confirm dialog is hidden.
        if (t == 2) {
          rmProfile();
          getJDialog1().setVisible(false);
        }
        if (t == 3) {
          getJTextField3().setText(s);
        }
        if (t == 4) {
          // Start: with no profiles stored nothing happens. Otherwise the first profile whose name
          // equals s, the combo selection, becomes runProfile and is launched with the trimmed
          // File field as the chosen file.
          if (profiles.size() < 1) {
            return;
          }
          runProfile = null;
          String profile = null;
          boolean more = true;
          for (int i=0; i<profiles.size() && more; i++) {
            Vector v1 = (Vector) profiles.elementAt(i);
            profile = (String) v1.elementAt(0);
            if (s.equals(profile)) {
              runProfile = v1;
              more = false;
            }
          }
          // No matching name leaves runProfile null, the same field the editor reads when
          // updating.
          if (runProfile == null) {
            return;
          }
          String file = getJTextField3().getText().trim();
          runCmd(runProfile, file);
        }
        if (t == 5) {
          setDisp(s);
        }
        if (t == 6) {
          setText(getJTextArea1(), "Secure Easy IM\nGAP "+gver+"\n"+cpyrght+"\n");
          getJDialog2().setVisible(true);
        }
        // Opens the profile editor; setCon fills it from runProfile or from defaults depending on
        // updating.
        if (t == 10) {
          setCon();
        }
        // Save from the editor: saveCon validates and stores the form, then the name passed as s
        // (the trimmed profile field) is selected in the combo. When validation stopped the save,
        // the loop still selects a matching entry if that name already exists.
        if (t == 11) {
          int count = getJComboBox1().getItemCount();
          saveCon();
          String profile = null;
          count = getJComboBox1().getItemCount();
          boolean more = true;
          for (int i=0; i<count && more; i++) {
            profile = (String) getJComboBox1().getItemAt(i);
            profile = profile.trim();
            if (profile.equals(s)) {
              getJComboBox1().setSelectedIndex(i);
              more = false;
            }
          }
        }
        // Reload: rebuilds the combo from profiles in stored order and shows the first profile's
        // details; a null or empty list leaves the combo empty and the main display untouched.
        if (t == 12) {
          getJComboBox1().removeAllItems();
          if (profiles != null) {
            String first  = "";
            for (int i=0; i<profiles.size(); i++) {
              Vector v1 = (Vector) profiles.elementAt(i);
              String profile = (String) v1.elementAt(0);
              // first is taken from the first entry that has a non-empty name, so an entry named
              // "" is passed over for display.
              if (first.length() == 0) {
                first = profile;
              }
              getJComboBox1().addItem(profile);
            }
            if (first.length() > 0) {
              setDisp(first);
            }
          }
        }
        if (t == 13) {
          getJTextField13().setText(s);
        }
        if (t == 14) {
          getJTextField14().setText(s);
        }
        if (t == 19) {
          getJTextField19().setText(s);
        }
        // Forces an immediate, synchronous repaint of the six dialog content panes, the frame
        // content pane and the menu bar over their visible areas. Calling these getters also
        // builds any component that does not exist yet.
        if (t == 57) {
          getJDialogContentPane().paintImmediately
                                  (getJDialogContentPane().getVisibleRect());
          getJDialogContentPane1().paintImmediately
                                  (getJDialogContentPane1().getVisibleRect());
          getJDialogContentPane2().paintImmediately
                                  (getJDialogContentPane2().getVisibleRect());
          getJDialogContentPane3().paintImmediately
                                  (getJDialogContentPane3().getVisibleRect());
          getJDialogContentPane4().paintImmediately
                                  (getJDialogContentPane4().getVisibleRect());
          getJDialogContentPane5().paintImmediately
                                  (getJDialogContentPane5().getVisibleRect());
          getJFrameContentPane().paintImmediately(
                                  getJFrameContentPane().getVisibleRect());
          getJFrame1JMenuBar().paintImmediately(
                                  getJFrame1JMenuBar().getVisibleRect());
        }
      } catch (Exception e) {
        textWriter.text("Tw:"+e.toString(), true, null);
      }
    }

  }


  // variables

  String iniPath = "";
  /**
   * Fallback properties file name for when no usable -p path is given; the String[] constructor
   * replaces it with the second entry returned by fileIo.initBase before setIni reads it.
   */
  String altIniPath = "Efw.ini";

  /**
   * Name of the profile most recently passed to runCmd.
   */
  String currentProfile = "";
  /**
   * Base directory from fileIo.initBase; runCmd passes it to EdiSend as -b when it is not empty.
   */
  String base = "";
  /**
   * Set by -v in setParms, though it already starts as true; Ts passes it to textWriter.text with
   * its error messages.
   */
  boolean verbose = true;
  /**
   * Directory of the last file picked in the file chooser and the start point for the next one;
   * empty means start from fileIo.pwd().
   */
  String fileWorkDir = "";
  /**
   * Same for the directory chooser, kept apart so file and directory choices each reopen where
   * they last ended.
   */
  String dirWorkDir = "";

  /**
   * Loop flag for Rf: set true in initialize before Rf is handed to iMt, cleared by Rf.end and by
   * both exit handlers.
   */
  boolean running = false;
  /**
   * Time in milliseconds of the last accepted repaint request; wRefresh compares against it to
   * drop requests closer than 300 ms.
   */
  long lastRefresh = 0L;

  /**
   * All stored profiles, each a Vector of positional entries: 0 name, 1 server, 2 iBox, 3
   * password, 4 partner iBox, 5 send path, 6 archive path, 7 post-receive, 8 and 9 advanced server
   * and partner, 10 parameters, 11 log file, 12 extent size, 13 local IP, 14 notice port, 15
   * active days, 16 to 25 Boolean flags. Loaded by setIni, written back whole by saveCon and
   * rmProfile, and null until loaded.
   */
  Vector profiles = null;
  /**
   * Profile chosen for the editor by Update, or for the last run by code 4; setCon reads it only
   * while updating is true.
   */
  Vector runProfile = null;
  /**
   * Shared helper: after util.separatePath the callers read util.filePath, util.fileName and
   * util.filePathIsRoot, so each split must be followed by its reads before the next call on this
   * instance.
   */
  Util util = new Util();
  Txt textWriter = new Txt();
  /**
   * Used for the properties file, the pack step in runCmd and the base path set up in the
   * constructor.
   */
  Io fileIo = new Io();
  /**
   * Model behind the session message list; code 1 appends to it on the event thread and saveCon()
   * empties it before reading the form.
   */
  DefaultListModel resultList1 = new DefaultListModel();
  /**
   * Each group keeps one selection: group 1 is the main window Send/Receive display, group 2 the
   * session dialog Send/Receive, group 3 the editor Send/Receive, group 4 the ASCII To/From/Off
   * choice.
   */
  javax.swing.ButtonGroup jButtonGroup1 = new javax.swing.ButtonGroup();
  javax.swing.ButtonGroup jButtonGroup2 = new javax.swing.ButtonGroup();
  javax.swing.ButtonGroup jButtonGroup3 = new javax.swing.ButtonGroup();
  javax.swing.ButtonGroup jButtonGroup4 = new javax.swing.ButtonGroup();
  /**
   * One listener instance, registered for action, mouse and window events in initConnections.
   */
  IvjEventHandler ivjEventHandler = new IvjEventHandler();
  /**
   * Swing components, each built on the first call of its getter and kept for the rest of the run;
   * a field stays null until its getter has run once.
   */
  private javax.swing.JButton ivjJButton1 = null;
  private javax.swing.JComboBox ivjJComboBox1 = null;
  private javax.swing.JFrame ivjJFrame1 = null;
  private javax.swing.JMenuBar ivjJFrame1JMenuBar = null;
  private javax.swing.JPanel ivjJFrameContentPane = null;
  private javax.swing.JLabel ivjJLabel1 = null;
  private javax.swing.JLabel ivjJLabel2 = null;
  private javax.swing.JLabel ivjJLabel3 = null;
  private javax.swing.JLabel ivjJLabel4 = null;
  private javax.swing.JMenu ivjJMenu1 = null;
  private javax.swing.JMenu ivjJMenu2 = null;
  private javax.swing.JMenu ivjJMenu3 = null;
  private javax.swing.JMenuItem ivjJMenuItem1 = null;
  private javax.swing.JMenuItem ivjJMenuItem2 = null;
  private javax.swing.JMenuItem ivjJMenuItem3 = null;
  private javax.swing.JMenuItem ivjJMenuItem4 = null;
  private javax.swing.JMenuItem ivjJMenuItem5 = null;
  private javax.swing.JPanel ivjJPanel1 = null;
  private javax.swing.JRadioButton ivjJRadioButton1 = null;
  private javax.swing.JRadioButton ivjJRadioButton2 = null;
  /**
   * Main window fields 1 and 2 are read-only displays of the selected profile's iBox and partner
   * iBox; field 3 holds the file to send.
   */
  private javax.swing.JTextField ivjJTextField1 = null;
  private javax.swing.JTextField ivjJTextField2 = null;
  private javax.swing.JTextField ivjJTextField3 = null;
  private javax.swing.JButton ivjJButton2 = null;
  private javax.swing.JButton ivjJButton3 = null;
  private javax.swing.JButton ivjJButton4 = null;
  private javax.swing.JDialog ivjJDialog1 = null;
  private javax.swing.JDialog ivjJDialog2 = null;
  private javax.swing.JPanel ivjJDialogContentPane = null;
  private javax.swing.JPanel ivjJDialogContentPane1 = null;
  private javax.swing.JLabel ivjJLabel5 = null;
  private javax.swing.JPanel ivjJPanel2 = null;
  private javax.swing.JPanel ivjJPanel3 = null;
  private javax.swing.JScrollPane ivjJScrollPane1 = null;
  private javax.swing.JTextArea ivjJTextArea1 = null;
  private javax.swing.JButton ivjJButton5 = null;
  private javax.swing.JButton ivjJButton6 = null;
  private javax.swing.JDialog ivjJDialog3 = null;
  private javax.swing.JPanel ivjJDialogContentPane2 = null;
  private javax.swing.JLabel ivjJLabel6 = null;
  private javax.swing.JLabel ivjJLabel7 = null;
  private javax.swing.JLabel ivjJLabel8 = null;
  private javax.swing.JLabel ivjJLabel9 = null;
  private javax.swing.JList ivjJList1 = null;
  private javax.swing.JPanel ivjJPanel4 = null;
  private javax.swing.JPanel ivjJPanel5 = null;
  private javax.swing.JRadioButton ivjJRadioButton3 = null;
  private javax.swing.JRadioButton ivjJRadioButton4 = null;
  private javax.swing.JScrollPane ivjJScrollPane2 = null;
  /**
   * Session dialog fields 4 to 7 show the profile, iBox, partner iBox and file of the current run,
   * filled by runCmd.
   */
  private javax.swing.JTextField ivjJTextField4 = null;
  private javax.swing.JTextField ivjJTextField5 = null;
  private javax.swing.JTextField ivjJTextField6 = null;
  private javax.swing.JTextField ivjJTextField7 = null;
  private javax.swing.JButton ivjJButton10 = null;
  private javax.swing.JButton ivjJButton11 = null;
  private javax.swing.JButton ivjJButton7 = null;
  private javax.swing.JButton ivjJButton8 = null;
  private javax.swing.JButton ivjJButton9 = null;
  private javax.swing.JDialog ivjJDialog4 = null;
  private javax.swing.JPanel ivjJDialogContentPane3 = null;
  private javax.swing.JLabel ivjJLabel10 = null;
  private javax.swing.JLabel ivjJLabel11 = null;
  private javax.swing.JLabel ivjJLabel12 = null;
  private javax.swing.JLabel ivjJLabel13 = null;
  private javax.swing.JLabel ivjJLabel14 = null;
  private javax.swing.JLabel ivjJLabel15 = null;
  private javax.swing.JLabel ivjJLabel16 = null;
  private javax.swing.JLabel ivjJLabel17 = null;
  private javax.swing.JLabel ivjJLabel18 = null;
  private javax.swing.JPanel ivjJPanel6 = null;
  private javax.swing.JRadioButton ivjJRadioButton5 = null;
  private javax.swing.JRadioButton ivjJRadioButton6 = null;
  /**
   * Editor fields: 8 name, 9 server, 10 iBox, 11 password, 12 partner iBox, 13 send directory, 14
   * archive directory; 15 to 23 sit on the Advanced dialog.
   */
  private javax.swing.JTextField ivjJTextField10 = null;
  private javax.swing.JTextField ivjJTextField11 = null;
  private javax.swing.JTextField ivjJTextField12 = null;
  private javax.swing.JTextField ivjJTextField13 = null;
  private javax.swing.JTextField ivjJTextField14 = null;
  private javax.swing.JTextField ivjJTextField8 = null;
  private javax.swing.JTextField ivjJTextField9 = null;
  private javax.swing.JButton ivjJButton12 = null;
  private javax.swing.JButton ivjJButton13 = null;
  private javax.swing.JCheckBox ivjJCheckBox1 = null;
  private javax.swing.JCheckBox ivjJCheckBox2 = null;
  private javax.swing.JCheckBox ivjJCheckBox3 = null;
  private javax.swing.JCheckBox ivjJCheckBox4 = null;
  private javax.swing.JCheckBox ivjJCheckBox5 = null;
  private javax.swing.JDialog ivjJDialog5 = null;
  private javax.swing.JPanel ivjJDialogContentPane4 = null;
  private javax.swing.JLabel ivjJLabel19 = null;
  private javax.swing.JLabel ivjJLabel20 = null;
  private javax.swing.JLabel ivjJLabel21 = null;
  private javax.swing.JLabel ivjJLabel22 = null;
  private javax.swing.JLabel ivjJLabel23 = null;
  private javax.swing.JLabel ivjJLabel24 = null;
  private javax.swing.JLabel ivjJLabel25 = null;
  private javax.swing.JLabel ivjJLabel26 = null;
  private javax.swing.JLabel ivjJLabel27 = null;
  private javax.swing.JLabel ivjJLabel28 = null;
  private javax.swing.JLabel ivjJLabel29 = null;
  private javax.swing.JPanel ivjJPanel7 = null;
  private javax.swing.JTextField ivjJTextField15 = null;
  private javax.swing.JTextField ivjJTextField16 = null;
  private javax.swing.JTextField ivjJTextField17 = null;
  private javax.swing.JTextField ivjJTextField18 = null;
  private javax.swing.JTextField ivjJTextField19 = null;
  private javax.swing.JTextField ivjJTextField20 = null;
  private javax.swing.JTextField ivjJTextField21 = null;
  private javax.swing.JTextField ivjJTextField22 = null;
  private javax.swing.JTextField ivjJTextField23 = null;
  private javax.swing.JButton ivjJButton14 = null;
  private javax.swing.JDialog ivjJDialog6 = null;
  private javax.swing.JPanel ivjJDialogContentPane5 = null;
  private javax.swing.JPanel ivjJPanel8 = null;
  private javax.swing.JTextArea ivjJTextArea2 = null;
  private javax.swing.JRadioButton ivjJRadioButton7 = null;
  private javax.swing.JRadioButton ivjJRadioButton8 = null;
  private javax.swing.JRadioButton ivjJRadioButton9 = null;


  /**
   * Dispatches each event by comparing its source with the component getters and calls the
   * matching connEto wrapper. Only actionPerformed, mouseExited, windowClosed and windowClosing
   * act; the other listener methods are empty.
   */
  class IvjEventHandler implements java.awt.event.ActionListener,
                                   java.awt.event.MouseListener,
                                   java.awt.event.WindowListener {
    public void actionPerformed(java.awt.event.ActionEvent e) {
      // The Exit menu item and the frame's close box lead to the same shutdown sequence, in
      // connEtoM2 and connEtoM1.
      if (e.getSource() == Efw.this.getJMenuItem1()) {
        connEtoM2(e);
      }
      if (e.getSource() == Efw.this.getJButton1()) {
        connEtoC1(e);
      }
      if (e.getSource() == Efw.this.getJMenuItem4()) {
        connEtoM4(e);
      }
      if (e.getSource() == Efw.this.getJButton2()) {
        connEtoC2(e);
      }
      if (e.getSource() == Efw.this.getJButton3()) {
        connEtoC3(e);
      }
      // Button 4 is Done on the About dialog; it hides the dialog rather than disposing it.
      if (e.getSource() == Efw.this.getJButton4()) {
        connEtoM6(e);
      }
      if (e.getSource() == Efw.this.getJMenuItem3()) {
        connEtoC5(e);
      }
      if (e.getSource() == Efw.this.getJButton6()) {
        connEtoC6(e);
      }
      if (e.getSource() == Efw.this.getJButton5()) {
        connEtoC7(e);
      }
      if (e.getSource() == Efw.this.getJButton7()) {
        connEtoC8(e);
      }
      if (e.getSource() == Efw.this.getJButton8()) {
        connEtoC9(e);
      }
      if (e.getSource() == Efw.this.getJButton9()) {
        connEtoC10(e);
      }
      if (e.getSource() == Efw.this.getJButton11()) {
        connEtoC12(e);
      }
      if (e.getSource() == Efw.this.getJButton12()) {
        connEtoC13(e);
      }
      if (e.getSource() == Efw.this.getJButton13()) {
        connEtoC14(e);
      }
      if (e.getSource() == Efw.this.getJButton14()) {
        connEtoC15(e);
      }
      if (e.getSource() == Efw.this.getJButton10()) {
        connEtoC11(e);
      }
      if (e.getSource() == Efw.this.getJMenuItem2()) {
        connEtoC16(e);
      }
      // A change of combo selection shows that profile's summary on the main window.
      if (e.getSource() == Efw.this.getJComboBox1()) {
        connEtoC4(e);
      }
      if (e.getSource() == Efw.this.getJMenuItem5()) {
        connEtoC17(e);
      }
    };

    public void mouseClicked(java.awt.event.MouseEvent e) {
    };

    public void mouseEntered(java.awt.event.MouseEvent e) {
    };

    /**
     * Moving the mouse out of any window asks for a throttled repaint through wRefresh.
     */
    public void mouseExited(java.awt.event.MouseEvent e) {
      if (e.getSource() == Efw.this.getJFrame1()) {
        connEtoC18(e);
      }
      if (e.getSource() == Efw.this.getJDialog1()) {
        connEtoC19(e);
      }
      if (e.getSource() == Efw.this.getJDialog2()) {
        connEtoC22(e);
      }
      if (e.getSource() == Efw.this.getJDialog6()) {
        connEtoC23(e);
      }
      if (e.getSource() == Efw.this.getJDialog3()) {
        connEtoC25(e);
      }
      if (e.getSource() == Efw.this.getJDialog5()) {
        connEtoC27(e);
      }
      if (e.getSource() == Efw.this.getJDialog4()) {
        connEtoC29(e);
      }
    };

    public void mousePressed(java.awt.event.MouseEvent e) {
    };

    public void mouseReleased(java.awt.event.MouseEvent e) {
    };

    public void windowActivated(java.awt.event.WindowEvent e) {
    };

    /**
     * A closed dialog also asks for a throttled repaint.
     */
    public void windowClosed(java.awt.event.WindowEvent e) {
      if (e.getSource() == Efw.this.getJDialog1()) {
        connEtoC20(e);
      }
      if (e.getSource() == Efw.this.getJDialog2()) {
        connEtoC21(e);
      }
      if (e.getSource() == Efw.this.getJDialog6()) {
        connEtoC24(e);
      }
      if (e.getSource() == Efw.this.getJDialog3()) {
        connEtoC26(e);
      }
      if (e.getSource() == Efw.this.getJDialog5()) {
        connEtoC28(e);
      }
      if (e.getSource() == Efw.this.getJDialog4()) {
        connEtoC30(e);
      }
    };

    /**
     * On the frame this shuts the program down; on a dialog the handler only hides it, and the
     * dialog's DISPOSE_ON_CLOSE setting then disposes it, which in turn fires windowClosed and a
     * repaint.
     */
    public void windowClosing(java.awt.event.WindowEvent e) {
      if (e.getSource() == Efw.this.getJFrame1()) {
        connEtoM1(e);
      }
      if (e.getSource() == Efw.this.getJDialog1()) {
        connEtoM3(e);
      }
      if (e.getSource() == Efw.this.getJDialog2()) {
        connEtoM5(e);
      }
      if (e.getSource() == Efw.this.getJDialog3()) {
        connEtoM9(e);
      }
      if (e.getSource() == Efw.this.getJDialog4()) {
        connEtoM10(e);
      }
      if (e.getSource() == Efw.this.getJDialog5()) {
        connEtoM11(e);
      }
      if (e.getSource() == Efw.this.getJDialog6()) {
        connEtoM12(e);
      }
    };

    public void windowDeactivated(java.awt.event.WindowEvent e) {
    };

    public void windowDeiconified(java.awt.event.WindowEvent e) {
    };

    public void windowIconified(java.awt.event.WindowEvent e) {
    };

    public void windowOpened(java.awt.event.WindowEvent e) {
    };

  }


  /**
   * Skips path setup, option parsing and profile loading, so profiles stays null and code 12
   * leaves the combo empty.
   */
  public Efw() {
    initialize();
  }

  /**
   * initBase sets base and altIniPath, setParms may set iniPath, and setIni then prefers iniPath
   * over altIniPath. initialize runs only when both steps return true, so an unknown option or a
   * properties path without a file name leaves the window unbuilt.
   */
  public Efw(String[] args) {
    String[] pathArray = fileIo.initBase("", altIniPath, "properties");
    base = pathArray[0];
    altIniPath = pathArray[1];
    boolean result1 = setParms(args);
    if (result1) {
      boolean result2 = setIni();
      if (result2) {
        initialize();
      }
    }
  }

  /**
   * Each connEto method forwards one event to its handler and passes any Throwable to
   * handleException, so a failing handler does not propagate into Swing's event dispatch.
   */
  private void connEtoC1(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton1_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC10(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton9_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC11(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton10_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC12(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton11_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC13(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton12_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC14(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton13_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC15(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton14_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC16(java.awt.event.ActionEvent arg1) {
    try {
      this.jMenuItem2_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC17(java.awt.event.ActionEvent arg1) {
    try {
      this.jMenuItem5_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC18(java.awt.event.MouseEvent arg1) {
    try {
      this.jFrame1_MouseExited(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC19(java.awt.event.MouseEvent arg1) {
    try {
      this.jDialog1_MouseExited(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC2(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton2_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC20(java.awt.event.WindowEvent arg1) {
    try {
      this.jDialog1_WindowClosed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC21(java.awt.event.WindowEvent arg1) {
    try {
      this.jDialog2_WindowClosed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC22(java.awt.event.MouseEvent arg1) {
    try {
      this.jDialog2_MouseExited(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC23(java.awt.event.MouseEvent arg1) {
    try {
      this.jDialog6_MouseExited(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC24(java.awt.event.WindowEvent arg1) {
    try {
      this.jDialog6_WindowClosed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC25(java.awt.event.MouseEvent arg1) {
    try {
      this.jDialog3_MouseExited(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC26(java.awt.event.WindowEvent arg1) {
    try {
      this.jDialog3_WindowClosed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC27(java.awt.event.MouseEvent arg1) {
    try {
      this.jDialog5_MouseExited(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC28(java.awt.event.WindowEvent arg1) {
    try {
      this.jDialog5_WindowClosed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC29(java.awt.event.MouseEvent arg1) {
    try {
      this.jDialog4_MouseExited(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC3(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton3_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC30(java.awt.event.WindowEvent arg1) {
    try {
      this.jDialog4_WindowClosed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC4(java.awt.event.ActionEvent arg1) {
    try {
      this.jComboBox1_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC5(java.awt.event.ActionEvent arg1) {
    try {
      this.jMenuItem3_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC6(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton6_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC7(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton5_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC8(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton7_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoC9(java.awt.event.ActionEvent arg1) {
    try {
      this.jButton8_ActionPerformed(arg1);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  /**
   * Shutdown: clearing running and setting stop lets Rf and Ds leave their loops; the 500 ms pause
   * is longer than their 400 ms sleep, so each gets a pass to see the flags before iMt.end. Then
   * the frame is hidden, every dialog and the frame are disposed, and the JVM exits with status 0.
   */
  private void connEtoM1(java.awt.event.WindowEvent arg1) {
    try {
      running = false;
      stop = true;
      Thread.sleep(500);
      iMt.end();
      this.getJFrame1().setVisible(false);
      this.getJDialog1().dispose();
      this.getJDialog2().dispose();
      this.getJDialog3().dispose();
      this.getJDialog4().dispose();
      this.getJDialog5().dispose();
      this.getJDialog6().dispose();
      this.getJFrame1().dispose();
      System.exit(0);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoM10(java.awt.event.WindowEvent arg1) {
    try {
      this.getJDialog4().setVisible(false);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoM11(java.awt.event.WindowEvent arg1) {
    try {
      this.getJDialog5().setVisible(false);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoM12(java.awt.event.WindowEvent arg1) {
    try {
      this.getJDialog6().setVisible(false);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  /**
   * Same shutdown as the frame's close box, triggered from the Exit menu item.
   */
  private void connEtoM2(java.awt.event.ActionEvent arg1) {
    try {
      running = false;
      stop = true;
      Thread.sleep(500);
      iMt.end();
      this.getJFrame1().setVisible(false);
      this.getJDialog1().dispose();
      this.getJDialog2().dispose();
      this.getJDialog3().dispose();
      this.getJDialog4().dispose();
      this.getJDialog5().dispose();
      this.getJDialog6().dispose();
      this.getJFrame1().dispose();
      System.exit(0);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoM3(java.awt.event.WindowEvent arg1) {
    try {
      this.getJDialog1().setVisible(false);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  /**
   * The Remove menu item only opens the confirm dialog; the removal happens when its Remove button
   * is pressed.
   */
  private void connEtoM4(java.awt.event.ActionEvent arg1) {
    try {
      this.getJDialog1().setVisible(true);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoM5(java.awt.event.WindowEvent arg1) {
    try {
      this.getJDialog2().setVisible(false);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoM6(java.awt.event.ActionEvent arg1) {
    try {
      this.getJDialog2().setVisible(false);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  /**
   * Shows the main frame; called once from initialize after the listeners are attached.
   */
  private void connEtoM8() {
    try {
      this.getJFrame1().setVisible(true);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  private void connEtoM9(java.awt.event.WindowEvent arg1) {
    try {
      this.getJDialog3().setVisible(false);
    } catch (Throwable e) {
      handleException(e);
    }
  }

  /**
   * Looks up a profile by name and returns a copy of three strings: [0] directory, [1] file mask,
   * [2] "File" for a send profile or "Receive" for a receive one. For a send path ending in a.txt
   * the result holds its directory part, a.txt and File, and a send path with no file name gives
   * mask *. A receive profile splits the archive path and leaves [1] empty; with both flags set
   * the archive split wins for [0], [1] takes its name and [2] is Receive. An empty list, an
   * unknown name or neither flag returns the values from util.initStr(3).
   */
  public String[] getFullPath(String profile) {
    String[] myResult = util.initStr(3);
    String path1 = null;
    String path2 = null;
    boolean fileSelect = false;
    boolean archiveSelect = false;
    if (profiles.size() < 1) {
      return new Copy().arrayCopy(myResult);
    }
    Vector v1 = null;
    boolean more = true;
    for (int i=0; i<profiles.size() && more; i++) {
      Vector v2 = (Vector) profiles.elementAt(i);
      String s1 = (String) v2.elementAt(0);
      if (profile.equals(s1)) {
        v1 = v2;
        more = false;
      }
    }
    if (v1 == null) {
      return new Copy().arrayCopy(myResult);
    }
    path1 = (String) v1.elementAt(5);
    path2 = (String) v1.elementAt(6);
    fileSelect = ((Boolean) v1.elementAt(16)).booleanValue();
    archiveSelect = ((Boolean) v1.elementAt(17)).booleanValue();
    if (fileSelect || archiveSelect) {
      myResult[2] = "File";
      if (fileSelect) {
        util.separatePath(path1);
      }
      if (archiveSelect) {
        myResult[2] = "Receive";
        util.separatePath(path2);
      }
      String myPath = util.filePath;
      String myFile = util.fileName;
      if (myFile.equals("")) {
        myFile = "*";
      }
      myResult[0] = myPath;
      if (fileSelect) {
        myResult[1] = myFile;
      } else {
        myResult[1] = "";
      }
    }
    return new Copy().arrayCopy(myResult);
  }

  /**
   * Each getter builds its component on the first call and returns the cached instance afterwards;
   * setBounds gives absolute positions because the panels holding them use a null layout.
   */
  private javax.swing.JButton getJButton1() {
    if (ivjJButton1 == null) {
      try {
        ivjJButton1 = new javax.swing.JButton();
        ivjJButton1.setName("JButton1");
        ivjJButton1.setText("Find");
        ivjJButton1.setBounds(414, 256, 69, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton1;
  }

  /**
   * Advanced button in the editor; opens the Advanced dialog holding fields 15 to 23 and the
   * ASCII, Java and Crypt options.
   */
  private javax.swing.JButton getJButton10() {
    if (ivjJButton10 == null) {
      try {
        ivjJButton10 = new javax.swing.JButton();
        ivjJButton10.setName("JButton10");
        ivjJButton10.setText("Advanced");
        ivjJButton10.setBounds(210, 415, 126, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton10;
  }

  /**
   * Save button in the editor; queues code 11 with the trimmed profile name.
   */
  private javax.swing.JButton getJButton11() {
    if (ivjJButton11 == null) {
      try {
        ivjJButton11 = new javax.swing.JButton();
        ivjJButton11.setName("JButton11");
        ivjJButton11.setText("Save");
        ivjJButton11.setBounds(378, 415, 126, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton11;
  }

  private javax.swing.JButton getJButton12() {
    if (ivjJButton12 == null) {
      try {
        ivjJButton12 = new javax.swing.JButton();
        ivjJButton12.setName("JButton12");
        ivjJButton12.setText("Find");
        ivjJButton12.setBounds(419, 254, 77, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton12;
  }

  private javax.swing.JButton getJButton13() {
    if (ivjJButton13 == null) {
      try {
        ivjJButton13 = new javax.swing.JButton();
        ivjJButton13.setName("JButton13");
        ivjJButton13.setText("Close");
        ivjJButton13.setBounds(419, 359, 77, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton13;
  }

  private javax.swing.JButton getJButton14() {
    if (ivjJButton14 == null) {
      try {
        ivjJButton14 = new javax.swing.JButton();
        ivjJButton14.setName("JButton14");
        ivjJButton14.setText("Close");
        ivjJButton14.setBounds(120, 82, 101, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton14;
  }

  /**
   * Cancel on the confirm dialog disposes it and leaves the profiles untouched.
   */
  private javax.swing.JButton getJButton2() {
    if (ivjJButton2 == null) {
      try {
        ivjJButton2 = new javax.swing.JButton();
        ivjJButton2.setName("JButton2");
        ivjJButton2.setText("Cancel");
        ivjJButton2.setBounds(61, 52, 93, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton2;
  }

  /**
   * Remove on the confirm dialog; the removal runs later as code 2.
   */
  private javax.swing.JButton getJButton3() {
    if (ivjJButton3 == null) {
      try {
        ivjJButton3 = new javax.swing.JButton();
        ivjJButton3.setName("JButton3");
        ivjJButton3.setText("Remove");
        ivjJButton3.setBounds(207, 52, 93, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton3;
  }

  private javax.swing.JButton getJButton4() {
    if (ivjJButton4 == null) {
      try {
        ivjJButton4 = new javax.swing.JButton();
        ivjJButton4.setName("JButton4");
        ivjJButton4.setText("Done");
        ivjJButton4.setBounds(83, 173, 93, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton4;
  }

  /**
   * Done on the session dialog: asks the tracked EdiSend run to stop before the dialog is closed.
   */
  private javax.swing.JButton getJButton5() {
    if (ivjJButton5 == null) {
      try {
        ivjJButton5 = new javax.swing.JButton();
        ivjJButton5.setName("JButton5");
        ivjJButton5.setText("Done");
        ivjJButton5.setBounds(321, 126, 106, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton5;
  }

  /**
   * Start on the main window; runs the selected profile through code 4.
   */
  private javax.swing.JButton getJButton6() {
    if (ivjJButton6 == null) {
      try {
        ivjJButton6 = new javax.swing.JButton();
        ivjJButton6.setName("JButton6");
        ivjJButton6.setText("Start");
        ivjJButton6.setBounds(204, 299, 93, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton6;
  }

  /**
   * Find beside the editor's send directory field; opens a directory chooser whose result goes to
   * field 13.
   */
  private javax.swing.JButton getJButton7() {
    if (ivjJButton7 == null) {
      try {
        ivjJButton7 = new javax.swing.JButton();
        ivjJButton7.setName("JButton7");
        ivjJButton7.setText("Find");
        ivjJButton7.setBounds(407, 317, 70, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton7;
  }

  /**
   * Find beside the archive directory field; its result goes to field 14.
   */
  private javax.swing.JButton getJButton8() {
    if (ivjJButton8 == null) {
      try {
        ivjJButton8 = new javax.swing.JButton();
        ivjJButton8.setName("JButton8");
        ivjJButton8.setText("Find");
        ivjJButton8.setBounds(407, 366, 70, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton8;
  }

  /**
   * Cancel in the editor closes the Advanced and editor dialogs without saving.
   */
  private javax.swing.JButton getJButton9() {
    if (ivjJButton9 == null) {
      try {
        ivjJButton9 = new javax.swing.JButton();
        ivjJButton9.setName("JButton9");
        ivjJButton9.setText("Cancel");
        ivjJButton9.setBounds(42, 415, 126, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJButton9;
  }

  /**
   * Large Files makes runCmd add -x, followed by the extent size when that parses as an integer.
   */
  private javax.swing.JCheckBox getJCheckBox1() {
    if (ivjJCheckBox1 == null) {
      try {
        ivjJCheckBox1 = new javax.swing.JCheckBox();
        ivjJCheckBox1.setName("JCheckBox1");
        ivjJCheckBox1.setText("Large Files");
        ivjJCheckBox1.setBounds(407, 170, 112, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJCheckBox1;
  }

  /**
   * Continuous unchecked makes runCmd add -a.
   */
  private javax.swing.JCheckBox getJCheckBox2() {
    if (ivjJCheckBox2 == null) {
      try {
        ivjJCheckBox2 = new javax.swing.JCheckBox();
        ivjJCheckBox2.setName("JCheckBox2");
        ivjJCheckBox2.setText("Continuous");
        ivjJCheckBox2.setBounds(407, 219, 112, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJCheckBox2;
  }

  /**
   * Pack makes runCmd split the send files through fileIo.setPack and start one run per returned
   * entry.
   */
  private javax.swing.JCheckBox getJCheckBox3() {
    if (ivjJCheckBox3 == null) {
      try {
        ivjJCheckBox3 = new javax.swing.JCheckBox();
        ivjJCheckBox3.setName("JCheckBox3");
        ivjJCheckBox3.setText("Pack Files");
        ivjJCheckBox3.setBounds(407, 268, 112, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJCheckBox3;
  }

  /**
   * Java adds a j, prefix to the -r post-receive option.
   */
  private javax.swing.JCheckBox getJCheckBox4() {
    if (ivjJCheckBox4 == null) {
      try {
        ivjJCheckBox4 = new javax.swing.JCheckBox();
        ivjJCheckBox4.setName("JCheckBox4");
        ivjJCheckBox4.setText("Java");
        ivjJCheckBox4.setBounds(419, 44, 112, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJCheckBox4;
  }

  /**
   * Crypt makes runCmd add -z.
   */
  private javax.swing.JCheckBox getJCheckBox5() {
    if (ivjJCheckBox5 == null) {
      try {
        ivjJCheckBox5 = new javax.swing.JCheckBox();
        ivjJCheckBox5.setName("JCheckBox5");
        ivjJCheckBox5.setText("Crypt");
        ivjJCheckBox5.setBounds(419, 289, 112, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJCheckBox5;
  }

  /**
   * Holds the profile names in the order of profiles; its selection drives setDisp, Start, Update
   * and Remove.
   */
  private javax.swing.JComboBox getJComboBox1() {
    if (ivjJComboBox1 == null) {
      try {
        ivjJComboBox1 = new javax.swing.JComboBox();
        ivjJComboBox1.setName("JComboBox1");
        ivjJComboBox1.setBounds(138, 17, 265, 27);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJComboBox1;
  }

  /**
   * The nested getJDialog1() call returns the field assigned just above, so no second dialog is
   * built; the other dialog getters and the frame getter rely on the same order.
   */
  private javax.swing.JDialog getJDialog1() {
    if (ivjJDialog1 == null) {
      try {
        ivjJDialog1 = new javax.swing.JDialog();
        ivjJDialog1.setName("JDialog1");
        ivjJDialog1.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ivjJDialog1.setBounds(185, 167, 406, 136);
        ivjJDialog1.setTitle("Confirm");
        getJDialog1().setContentPane(getJDialogContentPane());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialog1;
  }

  /**
   * About dialog; its text is filled by code 6 each time it opens.
   */
  private javax.swing.JDialog getJDialog2() {
    if (ivjJDialog2 == null) {
      try {
        ivjJDialog2 = new javax.swing.JDialog();
        ivjJDialog2.setName("JDialog2");
        ivjJDialog2.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ivjJDialog2.setBounds(253, 114, 298, 270);
        ivjJDialog2.setTitle("About");
        getJDialog2().setContentPane(getJDialogContentPane1());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialog2;
  }

  /**
   * Session dialog: run details at the top and the message list from resultList1 below.
   */
  private javax.swing.JDialog getJDialog3() {
    if (ivjJDialog3 == null) {
      try {
        ivjJDialog3 = new javax.swing.JDialog();
        ivjJDialog3.setName("JDialog3");
        ivjJDialog3.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ivjJDialog3.setBounds(166, 123, 495, 410);
        ivjJDialog3.setTitle("Secure Easy IM Session");
        getJDialog3().setContentPane(getJDialogContentPane2());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialog3;
  }

  /**
   * Profile editor, filled by setCon and read by saveCon().
   */
  private javax.swing.JDialog getJDialog4() {
    if (ivjJDialog4 == null) {
      try {
        ivjJDialog4 = new javax.swing.JDialog();
        ivjJDialog4.setName("JDialog4");
        ivjJDialog4.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ivjJDialog4.setBounds(118, 79, 587, 514);
        ivjJDialog4.setTitle("Profile");
        getJDialog4().setContentPane(getJDialogContentPane3());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialog4;
  }

  /**
   * Advanced dialog for the extra profile fields; saving still goes through the editor's Save
   * button.
   */
  private javax.swing.JDialog getJDialog5() {
    if (ivjJDialog5 == null) {
      try {
        ivjJDialog5 = new javax.swing.JDialog();
        ivjJDialog5.setName("JDialog5");
        ivjJDialog5.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ivjJDialog5.setBounds(129, 85, 579, 490);
        ivjJDialog5.setTitle("Advanced");
        getJDialog5().setContentPane(getJDialogContentPane4());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialog5;
  }

  /**
   * Error dialog where saveCon() shows each validation message in text area 2.
   */
  private javax.swing.JDialog getJDialog6() {
    if (ivjJDialog6 == null) {
      try {
        ivjJDialog6 = new javax.swing.JDialog();
        ivjJDialog6.setName("JDialog6");
        ivjJDialog6.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ivjJDialog6.setBounds(215, 158, 384, 160);
        ivjJDialog6.setTitle("Error");
        getJDialog6().setContentPane(getJDialogContentPane5());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialog6;
  }

  /**
   * Content panes use a null layout, so every child must carry explicit bounds to appear.
   */
  private javax.swing.JPanel getJDialogContentPane() {
    if (ivjJDialogContentPane == null) {
      try {
        ivjJDialogContentPane = new javax.swing.JPanel();
        ivjJDialogContentPane.setName("JDialogContentPane");
        ivjJDialogContentPane.setLayout(null);
        getJDialogContentPane().add(
                                getJPanel2(), getJPanel2().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialogContentPane;
  }

  private javax.swing.JPanel getJDialogContentPane1() {
    if (ivjJDialogContentPane1 == null) {
      try {
        ivjJDialogContentPane1 = new javax.swing.JPanel();
        ivjJDialogContentPane1.setName("JDialogContentPane1");
        ivjJDialogContentPane1.setLayout(null);
        getJDialogContentPane1().add(
                                getJPanel3(), getJPanel3().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialogContentPane1;
  }

  private javax.swing.JPanel getJDialogContentPane2() {
    if (ivjJDialogContentPane2 == null) {
      try {
        ivjJDialogContentPane2 = new javax.swing.JPanel();
        ivjJDialogContentPane2.setName("JDialogContentPane2");
        ivjJDialogContentPane2.setLayout(null);
        getJDialogContentPane2().add(
                                getJPanel4(), getJPanel4().getName());
        getJDialogContentPane2().add(
                                getJPanel5(), getJPanel5().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialogContentPane2;
  }

  private javax.swing.JPanel getJDialogContentPane3() {
    if (ivjJDialogContentPane3 == null) {
      try {
        ivjJDialogContentPane3 = new javax.swing.JPanel();
        ivjJDialogContentPane3.setName("JDialogContentPane3");
        ivjJDialogContentPane3.setLayout(null);
        getJDialogContentPane3().add(
                                getJPanel6(), getJPanel6().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialogContentPane3;
  }

  private javax.swing.JPanel getJDialogContentPane4() {
    if (ivjJDialogContentPane4 == null) {
      try {
        ivjJDialogContentPane4 = new javax.swing.JPanel();
        ivjJDialogContentPane4.setName("JDialogContentPane4");
        ivjJDialogContentPane4.setLayout(null);
        getJDialogContentPane4().add(
                                getJPanel7(), getJPanel7().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialogContentPane4;
  }

  private javax.swing.JPanel getJDialogContentPane5() {
    if (ivjJDialogContentPane5 == null) {
      try {
        ivjJDialogContentPane5 = new javax.swing.JPanel();
        ivjJDialogContentPane5.setName("JDialogContentPane5");
        ivjJDialogContentPane5.setLayout(null);
        getJDialogContentPane5().add(
                                getJPanel8(), getJPanel8().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJDialogContentPane5;
  }

  /**
   * DISPOSE_ON_CLOSE would act after the windowClosing listener, but connEtoM1 ends the program
   * first.
   */
  private javax.swing.JFrame getJFrame1() {
    if (ivjJFrame1 == null) {
      try {
        ivjJFrame1 = new javax.swing.JFrame();
        ivjJFrame1.setName("JFrame1");
        ivjJFrame1.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ivjJFrame1.setTitle("Secure Easy IM");
        ivjJFrame1.setBounds(150, 117, 538, 426);
        ivjJFrame1.setJMenuBar(getJFrame1JMenuBar());
        getJFrame1().setContentPane(getJFrameContentPane());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJFrame1;
  }

  /**
   * Menus: File with Exit, Profile with New, Update and Remove, Info with About.
   */
  private javax.swing.JMenuBar getJFrame1JMenuBar() {
    if (ivjJFrame1JMenuBar == null) {
      try {
        ivjJFrame1JMenuBar = new javax.swing.JMenuBar();
        ivjJFrame1JMenuBar.setName("JFrame1JMenuBar");
        ivjJFrame1JMenuBar.add(getJMenu1());
        ivjJFrame1JMenuBar.add(getJMenu2());
        ivjJFrame1JMenuBar.add(getJMenu3());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJFrame1JMenuBar;
  }

  private javax.swing.JPanel getJFrameContentPane() {
    if (ivjJFrameContentPane == null) {
      try {
        ivjJFrameContentPane = new javax.swing.JPanel();
        ivjJFrameContentPane.setName("JFrameContentPane");
        ivjJFrameContentPane.setLayout(null);
        getJFrameContentPane().add(
                                getJPanel1(), getJPanel1().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJFrameContentPane;
  }

  /**
   * Labels carry only fixed text and positions and are never changed later.
   */
  private javax.swing.JLabel getJLabel1() {
    if (ivjJLabel1 == null) {
      try {
        ivjJLabel1 = new javax.swing.JLabel();
        ivjJLabel1.setName("JLabel1");
        ivjJLabel1.setText("Profile");
        ivjJLabel1.setBounds(21, 17, 104, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel1;
  }

  private javax.swing.JLabel getJLabel10() {
    if (ivjJLabel10 == null) {
      try {
        ivjJLabel10 = new javax.swing.JLabel();
        ivjJLabel10.setName("JLabel10");
        ivjJLabel10.setText("Profile");
        ivjJLabel10.setBounds(20, 23, 127, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel10;
  }

  private javax.swing.JLabel getJLabel11() {
    if (ivjJLabel11 == null) {
      try {
        ivjJLabel11 = new javax.swing.JLabel();
        ivjJLabel11.setName("JLabel11");
        ivjJLabel11.setText("Action");
        ivjJLabel11.setBounds(407, 23, 70, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel11;
  }

  private javax.swing.JLabel getJLabel12() {
    if (ivjJLabel12 == null) {
      try {
        ivjJLabel12 = new javax.swing.JLabel();
        ivjJLabel12.setName("JLabel12");
        ivjJLabel12.setText("Seim");
        ivjJLabel12.setBounds(20, 72, 127, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel12;
  }

  private javax.swing.JLabel getJLabel13() {
    if (ivjJLabel13 == null) {
      try {
        ivjJLabel13 = new javax.swing.JLabel();
        ivjJLabel13.setName("JLabel13");
        ivjJLabel13.setText("iBox");
        ivjJLabel13.setBounds(20, 121, 127, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel13;
  }

  private javax.swing.JLabel getJLabel14() {
    if (ivjJLabel14 == null) {
      try {
        ivjJLabel14 = new javax.swing.JLabel();
        ivjJLabel14.setName("JLabel14");
        ivjJLabel14.setText("Password");
        ivjJLabel14.setBounds(20, 170, 127, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel14;
  }

  private javax.swing.JLabel getJLabel15() {
    if (ivjJLabel15 == null) {
      try {
        ivjJLabel15 = new javax.swing.JLabel();
        ivjJLabel15.setName("JLabel15");
        ivjJLabel15.setText("Partner");
        ivjJLabel15.setBounds(20, 219, 127, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel15;
  }

  private javax.swing.JLabel getJLabel16() {
    if (ivjJLabel16 == null) {
      try {
        ivjJLabel16 = new javax.swing.JLabel();
        ivjJLabel16.setName("JLabel16");
        ivjJLabel16.setText("Directories");
        ivjJLabel16.setBounds(20, 268, 127, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel16;
  }

  private javax.swing.JLabel getJLabel17() {
    if (ivjJLabel17 == null) {
      try {
        ivjJLabel17 = new javax.swing.JLabel();
        ivjJLabel17.setName("JLabel17");
        ivjJLabel17.setText("Send");
        ivjJLabel17.setBounds(20, 317, 127, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel17;
  }

  private javax.swing.JLabel getJLabel18() {
    if (ivjJLabel18 == null) {
      try {
        ivjJLabel18 = new javax.swing.JLabel();
        ivjJLabel18.setName("JLabel18");
        ivjJLabel18.setText("Receive-Archive");
        ivjJLabel18.setBounds(20, 366, 127, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel18;
  }

  private javax.swing.JLabel getJLabel19() {
    if (ivjJLabel19 == null) {
      try {
        ivjJLabel19 = new javax.swing.JLabel();
        ivjJLabel19.setName("JLabel19");
        ivjJLabel19.setText("Extra Processing");
        ivjJLabel19.setBounds(17, 9, 136, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel19;
  }

  private javax.swing.JLabel getJLabel2() {
    if (ivjJLabel2 == null) {
      try {
        ivjJLabel2 = new javax.swing.JLabel();
        ivjJLabel2.setName("JLabel2");
        ivjJLabel2.setText("iBox");
        ivjJLabel2.setBounds(21, 127, 104, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel2;
  }

  private javax.swing.JLabel getJLabel20() {
    if (ivjJLabel20 == null) {
      try {
        ivjJLabel20 = new javax.swing.JLabel();
        ivjJLabel20.setName("JLabel20");
        ivjJLabel20.setText("Post Receive");
        ivjJLabel20.setBounds(44, 44, 100, 25);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel20;
  }

  private javax.swing.JLabel getJLabel21() {
    if (ivjJLabel21 == null) {
      try {
        ivjJLabel21 = new javax.swing.JLabel();
        ivjJLabel21.setName("JLabel21");
        ivjJLabel21.setText("Server");
        ivjJLabel21.setBounds(44, 79, 100, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel21;
  }

  private javax.swing.JLabel getJLabel22() {
    if (ivjJLabel22 == null) {
      try {
        ivjJLabel22 = new javax.swing.JLabel();
        ivjJLabel22.setName("JLabel22");
        ivjJLabel22.setText("Partner");
        ivjJLabel22.setBounds(44, 114, 100, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel22;
  }

  private javax.swing.JLabel getJLabel23() {
    if (ivjJLabel23 == null) {
      try {
        ivjJLabel23 = new javax.swing.JLabel();
        ivjJLabel23.setName("JLabel23");
        ivjJLabel23.setText("Parameters");
        ivjJLabel23.setBounds(44, 149, 100, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel23;
  }

  private javax.swing.JLabel getJLabel24() {
    if (ivjJLabel24 == null) {
      try {
        ivjJLabel24 = new javax.swing.JLabel();
        ivjJLabel24.setName("JLabel24");
        ivjJLabel24.setText("EBCDIC");
        ivjJLabel24.setBounds(17, 184, 136, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel24;
  }

  private javax.swing.JLabel getJLabel25() {
    if (ivjJLabel25 == null) {
      try {
        ivjJLabel25 = new javax.swing.JLabel();
        ivjJLabel25.setName("JLabel25");
        ivjJLabel25.setText("Log File");
        ivjJLabel25.setBounds(17, 254, 136, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel25;
  }

  private javax.swing.JLabel getJLabel26() {
    if (ivjJLabel26 == null) {
      try {
        ivjJLabel26 = new javax.swing.JLabel();
        ivjJLabel26.setName("JLabel26");
        ivjJLabel26.setText("Extent Size MB");
        ivjJLabel26.setBounds(17, 289, 136, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel26;
  }

  private javax.swing.JLabel getJLabel27() {
    if (ivjJLabel27 == null) {
      try {
        ivjJLabel27 = new javax.swing.JLabel();
        ivjJLabel27.setName("JLabel27");
        ivjJLabel27.setText("Local IP Address");
        ivjJLabel27.setBounds(17, 324, 136, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel27;
  }

  private javax.swing.JLabel getJLabel28() {
    if (ivjJLabel28 == null) {
      try {
        ivjJLabel28 = new javax.swing.JLabel();
        ivjJLabel28.setName("JLabel28");
        ivjJLabel28.setText("Rec. Notice Port");
        ivjJLabel28.setBounds(17, 359, 136, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel28;
  }

  private javax.swing.JLabel getJLabel29() {
    if (ivjJLabel29 == null) {
      try {
        ivjJLabel29 = new javax.swing.JLabel();
        ivjJLabel29.setName("JLabel29");
        ivjJLabel29.setText("Active Days");
        ivjJLabel29.setBounds(17, 394, 136, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel29;
  }

  private javax.swing.JLabel getJLabel3() {
    if (ivjJLabel3 == null) {
      try {
        ivjJLabel3 = new javax.swing.JLabel();
        ivjJLabel3.setName("JLabel3");
        ivjJLabel3.setText("Partner iBox");
        ivjJLabel3.setBounds(21, 170, 104, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel3;
  }

  private javax.swing.JLabel getJLabel4() {
    if (ivjJLabel4 == null) {
      try {
        ivjJLabel4 = new javax.swing.JLabel();
        ivjJLabel4.setName("JLabel4");
        ivjJLabel4.setText("File");
        ivjJLabel4.setBounds(21, 256, 104, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel4;
  }

  private javax.swing.JLabel getJLabel5() {
    if (ivjJLabel5 == null) {
      try {
        ivjJLabel5 = new javax.swing.JLabel();
        ivjJLabel5.setName("JLabel5");
        ivjJLabel5.setText("Remove this Profile?");
        ivjJLabel5.setBounds(91, 18, 223, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel5;
  }

  private javax.swing.JLabel getJLabel6() {
    if (ivjJLabel6 == null) {
      try {
        ivjJLabel6 = new javax.swing.JLabel();
        ivjJLabel6.setName("JLabel6");
        ivjJLabel6.setText("Profile");
        ivjJLabel6.setBounds(34, 12, 106, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel6;
  }

  private javax.swing.JLabel getJLabel7() {
    if (ivjJLabel7 == null) {
      try {
        ivjJLabel7 = new javax.swing.JLabel();
        ivjJLabel7.setName("JLabel7");
        ivjJLabel7.setText("iBox");
        ivjJLabel7.setBounds(34, 50, 106, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel7;
  }

  private javax.swing.JLabel getJLabel8() {
    if (ivjJLabel8 == null) {
      try {
        ivjJLabel8 = new javax.swing.JLabel();
        ivjJLabel8.setName("JLabel8");
        ivjJLabel8.setText("Partner iBox");
        ivjJLabel8.setBounds(32, 88, 106, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel8;
  }

  private javax.swing.JLabel getJLabel9() {
    if (ivjJLabel9 == null) {
      try {
        ivjJLabel9 = new javax.swing.JLabel();
        ivjJLabel9.setName("JLabel9");
        ivjJLabel9.setText("File");
        ivjJLabel9.setBounds(36, 164, 106, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabel9;
  }

  /**
   * Disabled so session lines cannot be selected; it shows resultList1, which code 1 appends to.
   */
  private javax.swing.JList getJList1() {
    if (ivjJList1 == null) {
      try {
        ivjJList1 = new javax.swing.JList();
        ivjJList1.setName("JList1");
        ivjJList1.setBounds(0, 0, 160, 120);
        ivjJList1.setEnabled(false);
        ivjJList1.setModel(resultList1);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJList1;
  }

  private javax.swing.JMenu getJMenu1() {
    if (ivjJMenu1 == null) {
      try {
        ivjJMenu1 = new javax.swing.JMenu();
        ivjJMenu1.setName("JMenu1");
        ivjJMenu1.setText("File");
        ivjJMenu1.add(getJMenuItem1());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJMenu1;
  }

  private javax.swing.JMenu getJMenu2() {
    if (ivjJMenu2 == null) {
      try {
        ivjJMenu2 = new javax.swing.JMenu();
        ivjJMenu2.setName("JMenu2");
        ivjJMenu2.setText("Profile");
        ivjJMenu2.add(getJMenuItem2());
        ivjJMenu2.add(getJMenuItem3());
        ivjJMenu2.add(getJMenuItem4());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJMenu2;
  }

  private javax.swing.JMenu getJMenu3() {
    if (ivjJMenu3 == null) {
      try {
        ivjJMenu3 = new javax.swing.JMenu();
        ivjJMenu3.setName("JMenu3");
        ivjJMenu3.setText("Info");
        ivjJMenu3.add(getJMenuItem5());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJMenu3;
  }

  private javax.swing.JMenuItem getJMenuItem1() {
    if (ivjJMenuItem1 == null) {
      try {
        ivjJMenuItem1 = new javax.swing.JMenuItem();
        ivjJMenuItem1.setName("JMenuItem1");
        ivjJMenuItem1.setText("Exit");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJMenuItem1;
  }

  private javax.swing.JMenuItem getJMenuItem2() {
    if (ivjJMenuItem2 == null) {
      try {
        ivjJMenuItem2 = new javax.swing.JMenuItem();
        ivjJMenuItem2.setName("JMenuItem2");
        ivjJMenuItem2.setText("New");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJMenuItem2;
  }

  private javax.swing.JMenuItem getJMenuItem3() {
    if (ivjJMenuItem3 == null) {
      try {
        ivjJMenuItem3 = new javax.swing.JMenuItem();
        ivjJMenuItem3.setName("JMenuItem3");
        ivjJMenuItem3.setText("Update");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJMenuItem3;
  }

  private javax.swing.JMenuItem getJMenuItem4() {
    if (ivjJMenuItem4 == null) {
      try {
        ivjJMenuItem4 = new javax.swing.JMenuItem();
        ivjJMenuItem4.setName("JMenuItem4");
        ivjJMenuItem4.setText("Remove");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJMenuItem4;
  }

  private javax.swing.JMenuItem getJMenuItem5() {
    if (ivjJMenuItem5 == null) {
      try {
        ivjJMenuItem5 = new javax.swing.JMenuItem();
        ivjJMenuItem5.setName("JMenuItem5");
        ivjJMenuItem5.setText("About");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJMenuItem5;
  }

  /**
   * Main window panel: profile combo, iBox and partner displays, Send/Receive indicators, File
   * field with Find, and Start.
   */
  private javax.swing.JPanel getJPanel1() {
    if (ivjJPanel1 == null) {
      try {
        ivjJPanel1 = new javax.swing.JPanel();
        ivjJPanel1.setName("JPanel1");
        ivjJPanel1.setLayout(null);
        ivjJPanel1.setBounds(16, 11, 501, 347);
        getJPanel1().add(getJLabel1(), getJLabel1().getName());
        getJPanel1().add(getJLabel2(), getJLabel2().getName());
        getJPanel1().add(getJLabel3(), getJLabel3().getName());
        getJPanel1().add(getJLabel4(), getJLabel4().getName());
        getJPanel1().add(getJComboBox1(), getJComboBox1().getName());
        getJPanel1().add(getJTextField1(), getJTextField1().getName());
        getJPanel1().add(getJTextField2(), getJTextField2().getName());
        getJPanel1().add(getJTextField3(), getJTextField3().getName());
        getJPanel1().add(getJRadioButton1(), getJRadioButton1().getName());
        getJPanel1().add(getJRadioButton2(), getJRadioButton2().getName());
        getJPanel1().add(getJButton1(), getJButton1().getName());
        getJPanel1().add(getJButton6(), getJButton6().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanel1;
  }

  /**
   * Confirm panel: question label with Cancel and Remove.
   */
  private javax.swing.JPanel getJPanel2() {
    if (ivjJPanel2 == null) {
      try {
        ivjJPanel2 = new javax.swing.JPanel();
        ivjJPanel2.setName("JPanel2");
        ivjJPanel2.setLayout(null);
        ivjJPanel2.setBounds(18, 10, 372, 103);
        getJPanel2().add(getJLabel5(), getJLabel5().getName());
        getJPanel2().add(getJButton2(), getJButton2().getName());
        getJPanel2().add(getJButton3(), getJButton3().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanel2;
  }

  /**
   * About panel: scrolling text area and Done.
   */
  private javax.swing.JPanel getJPanel3() {
    if (ivjJPanel3 == null) {
      try {
        ivjJPanel3 = new javax.swing.JPanel();
        ivjJPanel3.setName("JPanel3");
        ivjJPanel3.setLayout(null);
        ivjJPanel3.setBounds(15, 11, 260, 225);
        getJPanel3().add(getJScrollPane1(), getJScrollPane1().getName());
        getJPanel3().add(getJButton4(), getJButton4().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanel3;
  }

  /**
   * Session header: profile, iBox, partner iBox and file fields, Send/Receive indicators and Done.
   */
  private javax.swing.JPanel getJPanel4() {
    if (ivjJPanel4 == null) {
      try {
        ivjJPanel4 = new javax.swing.JPanel();
        ivjJPanel4.setName("JPanel4");
        ivjJPanel4.setLayout(null);
        ivjJPanel4.setBounds(12, 5, 458, 204);
        getJPanel4().add(getJLabel6(), getJLabel6().getName());
        getJPanel4().add(getJLabel7(), getJLabel7().getName());
        getJPanel4().add(getJLabel8(), getJLabel8().getName());
        getJPanel4().add(getJLabel9(), getJLabel9().getName());
        getJPanel4().add(getJTextField4(), getJTextField4().getName());
        getJPanel4().add(getJTextField5(), getJTextField5().getName());
        getJPanel4().add(getJTextField6(), getJTextField6().getName());
        getJPanel4().add(getJTextField7(), getJTextField7().getName());
        getJPanel4().add(getJRadioButton3(), getJRadioButton3().getName());
        getJPanel4().add(getJRadioButton4(), getJRadioButton4().getName());
        getJPanel4().add(getJButton5(), getJButton5().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanel4;
  }

  /**
   * Session list panel holding the scroll pane around the message list.
   */
  private javax.swing.JPanel getJPanel5() {
    if (ivjJPanel5 == null) {
      try {
        ivjJPanel5 = new javax.swing.JPanel();
        ivjJPanel5.setName("JPanel5");
        ivjJPanel5.setLayout(null);
        ivjJPanel5.setBounds(12, 215, 458, 157);
        getJPanel5().add(getJScrollPane2(), getJScrollPane2().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanel5;
  }

  /**
   * Editor panel: basic profile fields, two Find buttons, Send/Receive choice, Large Files,
   * Continuous and Pack, plus Cancel, Advanced and Save.
   */
  private javax.swing.JPanel getJPanel6() {
    if (ivjJPanel6 == null) {
      try {
        ivjJPanel6 = new javax.swing.JPanel();
        ivjJPanel6.setName("JPanel6");
        ivjJPanel6.setLayout(null);
        ivjJPanel6.setBounds(17, 7, 548, 469);
        getJPanel6().add(getJLabel10(), getJLabel10().getName());
        getJPanel6().add(getJLabel11(), getJLabel11().getName());
        getJPanel6().add(getJLabel12(), getJLabel12().getName());
        getJPanel6().add(getJLabel13(), getJLabel13().getName());
        getJPanel6().add(getJLabel14(), getJLabel14().getName());
        getJPanel6().add(getJLabel15(), getJLabel15().getName());
        getJPanel6().add(getJLabel16(), getJLabel16().getName());
        getJPanel6().add(getJLabel17(), getJLabel17().getName());
        getJPanel6().add(getJTextField8(), getJTextField8().getName());
        getJPanel6().add(getJTextField9(), getJTextField9().getName());
        getJPanel6().add(getJTextField10(), getJTextField10().getName());
        getJPanel6().add(getJTextField11(), getJTextField11().getName());
        getJPanel6().add(getJTextField12(), getJTextField12().getName());
        getJPanel6().add(getJTextField13(), getJTextField13().getName());
        getJPanel6().add(getJTextField14(), getJTextField14().getName());
        getJPanel6().add(getJLabel18(), getJLabel18().getName());
        getJPanel6().add(getJRadioButton5(), getJRadioButton5().getName());
        getJPanel6().add(getJRadioButton6(), getJRadioButton6().getName());
        getJPanel6().add(getJButton7(), getJButton7().getName());
        getJPanel6().add(getJButton8(), getJButton8().getName());
        getJPanel6().add(getJButton9(), getJButton9().getName());
        getJPanel6().add(getJButton10(), getJButton10().getName());
        getJPanel6().add(getJButton11(), getJButton11().getName());
        getJPanel6().add(getJCheckBox1(), getJCheckBox1().getName());
        getJPanel6().add(getJCheckBox2(), getJCheckBox2().getName());
        getJPanel6().add(getJCheckBox3(), getJCheckBox3().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanel6;
  }

  /**
   * Advanced panel: post-receive, advanced server and partner, parameters, log file with Find,
   * extent size, local IP, notice port, active days, ASCII choice, Java and Crypt.
   */
  private javax.swing.JPanel getJPanel7() {
    if (ivjJPanel7 == null) {
      try {
        ivjJPanel7 = new javax.swing.JPanel();
        ivjJPanel7.setName("JPanel7");
        ivjJPanel7.setLayout(null);
        ivjJPanel7.setBounds(15, 11, 546, 439);
        getJPanel7().add(getJLabel19(), getJLabel19().getName());
        getJPanel7().add(getJLabel20(), getJLabel20().getName());
        getJPanel7().add(getJLabel21(), getJLabel21().getName());
        getJPanel7().add(getJLabel22(), getJLabel22().getName());
        getJPanel7().add(getJLabel23(), getJLabel23().getName());
        getJPanel7().add(getJLabel24(), getJLabel24().getName());
        getJPanel7().add(getJLabel25(), getJLabel25().getName());
        getJPanel7().add(getJLabel26(), getJLabel26().getName());
        getJPanel7().add(getJLabel27(), getJLabel27().getName());
        getJPanel7().add(getJLabel28(), getJLabel28().getName());
        getJPanel7().add(getJLabel29(), getJLabel29().getName());
        getJPanel7().add(getJTextField15(), getJTextField15().getName());
        getJPanel7().add(getJTextField16(), getJTextField16().getName());
        getJPanel7().add(getJTextField17(), getJTextField17().getName());
        getJPanel7().add(getJTextField18(), getJTextField18().getName());
        getJPanel7().add(getJTextField19(), getJTextField19().getName());
        getJPanel7().add(getJTextField20(), getJTextField20().getName());
        getJPanel7().add(getJTextField21(), getJTextField21().getName());
        getJPanel7().add(getJTextField22(), getJTextField22().getName());
        getJPanel7().add(getJCheckBox4(), getJCheckBox4().getName());
        getJPanel7().add(getJTextField23(), getJTextField23().getName());
        getJPanel7().add(getJCheckBox5(), getJCheckBox5().getName());
        getJPanel7().add(getJButton12(), getJButton12().getName());
        getJPanel7().add(getJButton13(), getJButton13().getName());
        getJPanel7().add(getJRadioButton7(), getJRadioButton7().getName());
        getJPanel7().add(getJRadioButton8(), getJRadioButton8().getName());
        getJPanel7().add(getJRadioButton9(), getJRadioButton9().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanel7;
  }

  /**
   * Error panel: message area and Close.
   */
  private javax.swing.JPanel getJPanel8() {
    if (ivjJPanel8 == null) {
      try {
        ivjJPanel8 = new javax.swing.JPanel();
        ivjJPanel8.setName("JPanel8");
        ivjJPanel8.setLayout(null);
        ivjJPanel8.setBounds(17, 11, 341, 126);
        getJPanel8().add(getJTextArea2(), getJTextArea2().getName());
        getJPanel8().add(getJButton14(), getJButton14().getName());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJPanel8;
  }

  /**
   * Disabled indicator; setDisp sets it from the profile's send flag and clears both indicators
   * when nothing is shown.
   */
  private javax.swing.JRadioButton getJRadioButton1() {
    if (ivjJRadioButton1 == null) {
      try {
        ivjJRadioButton1 = new javax.swing.JRadioButton();
        ivjJRadioButton1.setName("JRadioButton1");
        ivjJRadioButton1.setSelected(true);
        ivjJRadioButton1.setText("Send");
        ivjJRadioButton1.setBounds(138, 213, 109, 26);
        ivjJRadioButton1.setEnabled(false);
        jButtonGroup1.add(ivjJRadioButton1);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton1;
  }

  private javax.swing.JRadioButton getJRadioButton2() {
    if (ivjJRadioButton2 == null) {
      try {
        ivjJRadioButton2 = new javax.swing.JRadioButton();
        ivjJRadioButton2.setName("JRadioButton2");
        ivjJRadioButton2.setText("Receive");
        ivjJRadioButton2.setBounds(290, 213, 109, 26);
        ivjJRadioButton2.setEnabled(false);
        jButtonGroup1.add(ivjJRadioButton2);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton2;
  }

  /**
   * Disabled session indicators, set by runCmd from the profile's send and receive flags.
   */
  private javax.swing.JRadioButton getJRadioButton3() {
    if (ivjJRadioButton3 == null) {
      try {
        ivjJRadioButton3 = new javax.swing.JRadioButton();
        ivjJRadioButton3.setName("JRadioButton3");
        ivjJRadioButton3.setSelected(true);
        ivjJRadioButton3.setText("Send");
        ivjJRadioButton3.setBounds(32, 126, 100, 26);
        ivjJRadioButton3.setEnabled(false);
        jButtonGroup2.add(ivjJRadioButton3);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton3;
  }

  private javax.swing.JRadioButton getJRadioButton4() {
    if (ivjJRadioButton4 == null) {
      try {
        ivjJRadioButton4 = new javax.swing.JRadioButton();
        ivjJRadioButton4.setName("JRadioButton4");
        ivjJRadioButton4.setText("Receive");
        ivjJRadioButton4.setBounds(163, 126, 100, 26);
        ivjJRadioButton4.setEnabled(false);
        jButtonGroup2.add(ivjJRadioButton4);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton4;
  }

  /**
   * Editor Send/Receive choice in group 3; saveCon() requires exactly one of the two.
   */
  private javax.swing.JRadioButton getJRadioButton5() {
    if (ivjJRadioButton5 == null) {
      try {
        ivjJRadioButton5 = new javax.swing.JRadioButton();
        ivjJRadioButton5.setName("JRadioButton5");
        ivjJRadioButton5.setSelected(true);
        ivjJRadioButton5.setText("Send");
        ivjJRadioButton5.setBounds(427, 72, 108, 26);
        jButtonGroup3.add(ivjJRadioButton5);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton5;
  }

  private javax.swing.JRadioButton getJRadioButton6() {
    if (ivjJRadioButton6 == null) {
      try {
        ivjJRadioButton6 = new javax.swing.JRadioButton();
        ivjJRadioButton6.setName("JRadioButton6");
        ivjJRadioButton6.setText("Receive");
        ivjJRadioButton6.setBounds(427, 121, 108, 26);
        jButtonGroup3.add(ivjJRadioButton6);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton6;
  }

  /**
   * ASCII choice in group 4 with Off as default; runCmd turns To into -es, From into -er.
   */
  private javax.swing.JRadioButton getJRadioButton7() {
    if (ivjJRadioButton7 == null) {
      try {
        ivjJRadioButton7 = new javax.swing.JRadioButton();
        ivjJRadioButton7.setName("JRadioButton7");
        ivjJRadioButton7.setText("To ASCII (Send)");
        ivjJRadioButton7.setBounds(163, 184, 206, 26);
        jButtonGroup4.add(ivjJRadioButton7);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton7;
  }

  private javax.swing.JRadioButton getJRadioButton8() {
    if (ivjJRadioButton8 == null) {
      try {
        ivjJRadioButton8 = new javax.swing.JRadioButton();
        ivjJRadioButton8.setName("JRadioButton8");
        ivjJRadioButton8.setText("From ASCII (Receive)");
        ivjJRadioButton8.setBounds(163, 218, 206, 26);
        jButtonGroup4.add(ivjJRadioButton8);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton8;
  }

  private javax.swing.JRadioButton getJRadioButton9() {
    if (ivjJRadioButton9 == null) {
      try {
        ivjJRadioButton9 = new javax.swing.JRadioButton();
        ivjJRadioButton9.setName("JRadioButton9");
        ivjJRadioButton9.setSelected(true);
        ivjJRadioButton9.setText("Off");
        ivjJRadioButton9.setBounds(419, 184, 77, 26);
        jButtonGroup4.add(ivjJRadioButton9);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJRadioButton9;
  }

  private javax.swing.JScrollPane getJScrollPane1() {
    if (ivjJScrollPane1 == null) {
      try {
        ivjJScrollPane1 = new javax.swing.JScrollPane();
        ivjJScrollPane1.setName("JScrollPane1");
        ivjJScrollPane1.setBounds(11, 9, 239, 151);
        getJScrollPane1().setViewportView(getJTextArea1());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJScrollPane1;
  }

  private javax.swing.JScrollPane getJScrollPane2() {
    if (ivjJScrollPane2 == null) {
      try {
        ivjJScrollPane2 = new javax.swing.JScrollPane();
        ivjJScrollPane2.setName("JScrollPane2");
        ivjJScrollPane2.setBounds(14, 8, 437, 137);
        getJScrollPane2().setViewportView(getJList1());
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJScrollPane2;
  }

  /**
   * Disabled so the About text cannot be edited; the black disabled text colour keeps it readable.
   */
  private javax.swing.JTextArea getJTextArea1() {
    if (ivjJTextArea1 == null) {
      try {
        ivjJTextArea1 = new javax.swing.JTextArea();
        ivjJTextArea1.setName("JTextArea1");
        ivjJTextArea1.setDisabledTextColor(new java.awt.Color(0,0,0));
        ivjJTextArea1.setBounds(0, 0, 15, 20);
        ivjJTextArea1.setEnabled(false);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextArea1;
  }

  /**
   * Error message area; starts with a single space until setText replaces it.
   */
  private javax.swing.JTextArea getJTextArea2() {
    if (ivjJTextArea2 == null) {
      try {
        ivjJTextArea2 = new javax.swing.JTextArea();
        ivjJTextArea2.setName("JTextArea2");
        ivjJTextArea2.setBounds(35, 11, 271, 49);
        ivjJTextArea2.setEnabled(false);
        ivjJTextArea2.append(" ");
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextArea2;
  }

  /**
   * Disabled with black disabled text, so the value reads as normal text but cannot be typed into.
   */
  private javax.swing.JTextField getJTextField1() {
    if (ivjJTextField1 == null) {
      try {
        ivjJTextField1 = new javax.swing.JTextField();
        ivjJTextField1.setName("JTextField1");
        ivjJTextField1.setDisabledTextColor(new java.awt.Color(0,0,0));
        ivjJTextField1.setBounds(138, 127, 225, 26);
        ivjJTextField1.setEnabled(false);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField1;
  }

  private javax.swing.JTextField getJTextField10() {
    if (ivjJTextField10 == null) {
      try {
        ivjJTextField10 = new javax.swing.JTextField();
        ivjJTextField10.setName("JTextField10");
        ivjJTextField10.setBounds(161, 121, 233, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField10;
  }

  private javax.swing.JTextField getJTextField11() {
    if (ivjJTextField11 == null) {
      try {
        ivjJTextField11 = new javax.swing.JTextField();
        ivjJTextField11.setName("JTextField11");
        ivjJTextField11.setBounds(161, 170, 233, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField11;
  }

  private javax.swing.JTextField getJTextField12() {
    if (ivjJTextField12 == null) {
      try {
        ivjJTextField12 = new javax.swing.JTextField();
        ivjJTextField12.setName("JTextField12");
        ivjJTextField12.setBounds(161, 219, 233, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField12;
  }

  private javax.swing.JTextField getJTextField13() {
    if (ivjJTextField13 == null) {
      try {
        ivjJTextField13 = new javax.swing.JTextField();
        ivjJTextField13.setName("JTextField13");
        ivjJTextField13.setBounds(161, 317, 233, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField13;
  }

  private javax.swing.JTextField getJTextField14() {
    if (ivjJTextField14 == null) {
      try {
        ivjJTextField14 = new javax.swing.JTextField();
        ivjJTextField14.setName("JTextField14");
        ivjJTextField14.setBounds(161, 366, 233, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField14;
  }

  private javax.swing.JTextField getJTextField15() {
    if (ivjJTextField15 == null) {
      try {
        ivjJTextField15 = new javax.swing.JTextField();
        ivjJTextField15.setName("JTextField15");
        ivjJTextField15.setBounds(163, 44, 242, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField15;
  }

  private javax.swing.JTextField getJTextField16() {
    if (ivjJTextField16 == null) {
      try {
        ivjJTextField16 = new javax.swing.JTextField();
        ivjJTextField16.setName("JTextField16");
        ivjJTextField16.setBounds(163, 79, 242, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField16;
  }

  private javax.swing.JTextField getJTextField17() {
    if (ivjJTextField17 == null) {
      try {
        ivjJTextField17 = new javax.swing.JTextField();
        ivjJTextField17.setName("JTextField17");
        ivjJTextField17.setBounds(163, 114, 242, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField17;
  }

  private javax.swing.JTextField getJTextField18() {
    if (ivjJTextField18 == null) {
      try {
        ivjJTextField18 = new javax.swing.JTextField();
        ivjJTextField18.setName("JTextField18");
        ivjJTextField18.setBounds(163, 149, 242, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField18;
  }

  private javax.swing.JTextField getJTextField19() {
    if (ivjJTextField19 == null) {
      try {
        ivjJTextField19 = new javax.swing.JTextField();
        ivjJTextField19.setName("JTextField19");
        ivjJTextField19.setBounds(163, 254, 242, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField19;
  }

  private javax.swing.JTextField getJTextField2() {
    if (ivjJTextField2 == null) {
      try {
        ivjJTextField2 = new javax.swing.JTextField();
        ivjJTextField2.setName("JTextField2");
        ivjJTextField2.setDisabledTextColor(new java.awt.Color(0,0,0));
        ivjJTextField2.setBounds(138, 170, 225, 26);
        ivjJTextField2.setEnabled(false);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField2;
  }

  private javax.swing.JTextField getJTextField20() {
    if (ivjJTextField20 == null) {
      try {
        ivjJTextField20 = new javax.swing.JTextField();
        ivjJTextField20.setName("JTextField20");
        ivjJTextField20.setBounds(163, 289, 121, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField20;
  }

  private javax.swing.JTextField getJTextField21() {
    if (ivjJTextField21 == null) {
      try {
        ivjJTextField21 = new javax.swing.JTextField();
        ivjJTextField21.setName("JTextField21");
        ivjJTextField21.setBounds(163, 324, 121, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField21;
  }

  private javax.swing.JTextField getJTextField22() {
    if (ivjJTextField22 == null) {
      try {
        ivjJTextField22 = new javax.swing.JTextField();
        ivjJTextField22.setName("JTextField22");
        ivjJTextField22.setBounds(163, 359, 121, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField22;
  }

  private javax.swing.JTextField getJTextField23() {
    if (ivjJTextField23 == null) {
      try {
        ivjJTextField23 = new javax.swing.JTextField();
        ivjJTextField23.setName("JTextField23");
        ivjJTextField23.setBounds(163, 394, 121, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField23;
  }

  /**
   * Enabled so a path can be typed in or filled by Find; runCmd receives its trimmed text as the
   * chosen file.
   */
  private javax.swing.JTextField getJTextField3() {
    if (ivjJTextField3 == null) {
      try {
        ivjJTextField3 = new javax.swing.JTextField();
        ivjJTextField3.setName("JTextField3");
        ivjJTextField3.setDisabledTextColor(new java.awt.Color(0,0,0));
        ivjJTextField3.setBounds(138, 256, 265, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField3;
  }

  private javax.swing.JTextField getJTextField4() {
    if (ivjJTextField4 == null) {
      try {
        ivjJTextField4 = new javax.swing.JTextField();
        ivjJTextField4.setName("JTextField4");
        ivjJTextField4.setDisabledTextColor(new java.awt.Color(0,0,0));
        ivjJTextField4.setBounds(163, 12, 264, 26);
        ivjJTextField4.setEnabled(false);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField4;
  }

  private javax.swing.JTextField getJTextField5() {
    if (ivjJTextField5 == null) {
      try {
        ivjJTextField5 = new javax.swing.JTextField();
        ivjJTextField5.setName("JTextField5");
        ivjJTextField5.setDisabledTextColor(new java.awt.Color(0,0,0));
        ivjJTextField5.setBounds(163, 50, 264, 26);
        ivjJTextField5.setEnabled(false);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField5;
  }

  private javax.swing.JTextField getJTextField6() {
    if (ivjJTextField6 == null) {
      try {
        ivjJTextField6 = new javax.swing.JTextField();
        ivjJTextField6.setName("JTextField6");
        ivjJTextField6.setDisabledTextColor(new java.awt.Color(0,0,0));
        ivjJTextField6.setBounds(163, 88, 264, 26);
        ivjJTextField6.setEnabled(false);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField6;
  }

  private javax.swing.JTextField getJTextField7() {
    if (ivjJTextField7 == null) {
      try {
        ivjJTextField7 = new javax.swing.JTextField();
        ivjJTextField7.setName("JTextField7");
        ivjJTextField7.setDisabledTextColor(new java.awt.Color(0,0,0));
        ivjJTextField7.setBounds(163, 164, 264, 26);
        ivjJTextField7.setEnabled(false);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField7;
  }

  private javax.swing.JTextField getJTextField8() {
    if (ivjJTextField8 == null) {
      try {
        ivjJTextField8 = new javax.swing.JTextField();
        ivjJTextField8.setName("JTextField8");
        ivjJTextField8.setBounds(161, 23, 233, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField8;
  }

  private javax.swing.JTextField getJTextField9() {
    if (ivjJTextField9 == null) {
      try {
        ivjJTextField9 = new javax.swing.JTextField();
        ivjJTextField9.setName("JTextField9");
        ivjJTextField9.setBounds(161, 72, 233, 26);
      } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJTextField9;
  }

  /**
   * Receives the Throwables caught in the getters and event wrappers; the body takes no action.
   */
  private void handleException(Throwable exception) {
  }

  /**
   * Registers the single handler on the buttons, menu items and combo, plus window and mouse
   * listeners on the frame and all six dialogs; calling the getters here builds the whole
   * component tree. Swing keeps duplicate registrations, so a second call would make each event be
   * handled twice.
   */
  private void initConnections() throws Exception {
    getJFrame1().addWindowListener(ivjEventHandler);
    getJMenuItem1().addActionListener(ivjEventHandler);
    getJDialog1().addWindowListener(ivjEventHandler);
    getJButton1().addActionListener(ivjEventHandler);
    getJMenuItem4().addActionListener(ivjEventHandler);
    getJButton2().addActionListener(ivjEventHandler);
    getJButton3().addActionListener(ivjEventHandler);
    getJDialog2().addWindowListener(ivjEventHandler);
    getJButton4().addActionListener(ivjEventHandler);
    getJMenuItem3().addActionListener(ivjEventHandler);
    getJDialog3().addWindowListener(ivjEventHandler);
    getJButton6().addActionListener(ivjEventHandler);
    getJButton5().addActionListener(ivjEventHandler);
    getJDialog4().addWindowListener(ivjEventHandler);
    getJButton7().addActionListener(ivjEventHandler);
    getJButton8().addActionListener(ivjEventHandler);
    getJButton9().addActionListener(ivjEventHandler);
    getJButton11().addActionListener(ivjEventHandler);
    getJDialog5().addWindowListener(ivjEventHandler);
    getJButton12().addActionListener(ivjEventHandler);
    getJButton13().addActionListener(ivjEventHandler);
    getJDialog6().addWindowListener(ivjEventHandler);
    getJButton14().addActionListener(ivjEventHandler);
    getJButton10().addActionListener(ivjEventHandler);
    getJMenuItem2().addActionListener(ivjEventHandler);
    getJComboBox1().addActionListener(ivjEventHandler);
    getJMenuItem5().addActionListener(ivjEventHandler);
    getJFrame1().addMouseListener(ivjEventHandler);
    getJDialog1().addMouseListener(ivjEventHandler);
    getJDialog2().addMouseListener(ivjEventHandler);
    getJDialog6().addMouseListener(ivjEventHandler);
    getJDialog3().addMouseListener(ivjEventHandler);
    getJDialog5().addMouseListener(ivjEventHandler);
    getJDialog4().addMouseListener(ivjEventHandler);
  }

  /**
   * Order: create iMt if absent, hand it the Ds poller, set running, wire listeners and show the
   * frame, then hand it Rf and fill the combo through code 12. running is set before Rf is added
   * so its loop does not end at once.
   */
  private void initialize() {
    try {
      if (iMt == null) {
        iMt = new Mt();
      }
      Ds gl = new Ds();
      // Every task gets a one-element array holding an empty string; run(String) in each task
      // class ignores it.
      String[] args1 = new String[1];
      args1[0] = "";
      iMt.add(gl, "run", "end", args1);
      running = true;
      initConnections();
      connEtoM8();
    } catch (Throwable e) {
      handleException(e);
    }
    // Sits outside the first try, so Rf is still added when the listener setup above threw.
    Rf rl = new Rf();
    String[] args2 = new String[1];
    args2[0] = "";
    iMt.add(rl, "run", "end", args2);
    try {
      // Code 12 fills the combo from the loaded profiles and shows the first one.
      UiUpdateTask uiUpdateTask = new UiUpdateTask(12, null);
      SwingUtilities.invokeAndWait(uiUpdateTask);
    } catch (java.lang.Exception e) {} // Ok
  }

  public void jButton10_ActionPerformed(java.awt.event.ActionEvent arg1) {
    getJDialog5().setVisible(true);
  }

  /**
   * The trimmed name travels with code 11 so the saved entry can be selected again after saveCon
   * rebuilds the combo.
   */
  public void jButton11_ActionPerformed(java.awt.event.ActionEvent arg1) {
    String s = getJTextField8().getText().trim();   // Profile
    Tc swingInvokeTask = new Tc(11, s);
    String[] args = new String[1];
    args[0] = "";
    iMt.add(swingInvokeTask, "run", "end", args);
  }

  /**
   * Find beside the log file field; field code 19 routes the chosen path to text field 19.
   */
  public void jButton12_ActionPerformed(java.awt.event.ActionEvent arg1) {
    vGetFile("19");   // Log file
  }

  /**
   * Close on Advanced disposes the dialog; the components and their values remain and reappear
   * when it is shown again.
   */
  public void jButton13_ActionPerformed(java.awt.event.ActionEvent arg1) {
    getJDialog5().dispose();
  }

  public void jButton14_ActionPerformed(java.awt.event.ActionEvent arg1) {
    getJDialog6().dispose();
  }

  /**
   * Find beside the main File field; field code 3 routes the chosen path to text field 3.
   */
  public void jButton1_ActionPerformed(java.awt.event.ActionEvent arg1) {
    vGetFile("3");   // File
  }

  public void jButton2_ActionPerformed(java.awt.event.ActionEvent arg1) {
    getJDialog1().dispose();
  }

  /**
   * Removal runs as code 2 on the event thread, which also hides the confirm dialog.
   */
  public void jButton3_ActionPerformed(java.awt.event.ActionEvent arg1) {
    Tc swingInvokeTask = new Tc(2, "");
    String[] args = new String[1];
    args[0] = "";
    iMt.add(swingInvokeTask, "run", "end", args);
  }

  /**
   * Stop is requested only when a run is still tracked, since Ds clears sendMsg after reporting
   * Stopped; the handler then waits one second on the event thread before disposing the session
   * dialog.
   */
  public void jButton5_ActionPerformed(java.awt.event.ActionEvent arg1) {
    if (sendMsg != null) {
      sendMsg.setStopEdiSend();
    }
    try {
      Thread.sleep(1000);
      getJDialog3().dispose();
    } catch (Throwable e) {
      handleException(e);
    }
  }

  /**
   * The selected name is resolved to a profile inside code 4, not here.
   */
  public void jButton6_ActionPerformed(java.awt.event.ActionEvent arg1) {
    String s = (String) this.getJComboBox1().getSelectedItem();
    Tc swingInvokeTask = new Tc(4, s);
    String[] args = new String[1];
    args[0] = "";
    iMt.add(swingInvokeTask, "run", "end", args);
  }

  public void jButton7_ActionPerformed(java.awt.event.ActionEvent arg1) {
    vGetDir("13");   // Send dir
  }

  public void jButton8_ActionPerformed(java.awt.event.ActionEvent arg1) {
    vGetDir("14");    // Archive dir
  }

  /**
   * Disposes Advanced first, then the editor, discarding unsaved edits until setCon refills the
   * fields.
   */
  public void jButton9_ActionPerformed(java.awt.event.ActionEvent arg1) {
    getJDialog5().dispose();
    getJDialog4().dispose();
  }

  /**
   * Ignores null or empty selections, as with an empty combo.
   */
  public void jComboBox1_ActionPerformed(java.awt.event.ActionEvent arg1) {
    String s = (String) getJComboBox1().getSelectedItem();
    if (s != null) {
      if (s.length() > 0) {
        Tc swingInvokeTask = new Tc(5, s);
        String[] args = new String[1];
        args[0] = "";
        iMt.add(swingInvokeTask, "run", "end", args);
      }
    }
  }

  /**
   * Each mouse-exit and window-closed handler only asks for a throttled repaint.
   */
  public void jDialog1_MouseExited(java.awt.event.MouseEvent arg1) {
    wRefresh();
  }

  public void jDialog1_WindowClosed(java.awt.event.WindowEvent arg1) {
    wRefresh();
  }

  public void jDialog2_MouseExited(java.awt.event.MouseEvent arg1) {
    wRefresh();
  }

  public void jDialog2_WindowClosed(java.awt.event.WindowEvent arg1) {
    wRefresh();
  }

  public void jDialog3_MouseExited(java.awt.event.MouseEvent arg1) {
    wRefresh();
  }

  public void jDialog3_WindowClosed(java.awt.event.WindowEvent arg1) {
    wRefresh();
  }

  public void jDialog4_MouseExited(java.awt.event.MouseEvent arg1) {
    wRefresh();
  }

  public void jDialog4_WindowClosed(java.awt.event.WindowEvent arg1) {
    wRefresh();
  }

  public void jDialog5_MouseExited(java.awt.event.MouseEvent arg1) {
    wRefresh();
  }

  public void jDialog5_WindowClosed(java.awt.event.WindowEvent arg1) {
    wRefresh();
  }

  public void jDialog6_MouseExited(java.awt.event.MouseEvent arg1) {
    wRefresh();
  }

  public void jDialog6_WindowClosed(java.awt.event.WindowEvent arg1) {
    wRefresh();
  }

  public void jFrame1_MouseExited(java.awt.event.MouseEvent arg1) {
    wRefresh();
  }

  /**
   * New: clears updating and runProfile so setCon shows defaults, and saveCon() later refuses a
   * name already in use.
   */
  public void jMenuItem2_ActionPerformed(java.awt.event.ActionEvent arg1) {
    updating = false;
    runProfile = null;
    Tc swingInvokeTask = new Tc(10, "");
    String[] args = new String[1];
    args[0] = "";
    iMt.add(swingInvokeTask, "run", "end", args);
  }

  /**
   * Update: finds the selected profile and, only when found, sets updating and opens the editor
   * prefilled from runProfile; an empty selection or no match leaves runProfile null and updating
   * unchanged.
   */
  public void jMenuItem3_ActionPerformed(java.awt.event.ActionEvent arg1) {
    runProfile = null;
    String s1 = (String) this.getJComboBox1().getSelectedItem();
    if (s1 == null) {
      return;
    }
    if (s1.length() == 0) {
      return;
    }
    if (profiles.size() < 1) {
      return;
    }
    String profile = null;
    boolean more = true;
    for (int i=0; i<profiles.size() && more; i++) {
      Vector v2 = (Vector) profiles.elementAt(i);
      profile = (String) v2.elementAt(0);
      if (s1.equals(profile)) {
        more = false;
        runProfile = v2;
      }
    }
    if (runProfile != null) {
      updating = true;
      Tc swingInvokeTask = new Tc(10, "");
      String[] args = new String[1];
      args[0] = "";
      iMt.add(swingInvokeTask, "run", "end", args);
    }
  }

  /**
   * About runs as code 6, which fills the text before showing the dialog.
   */
  public void jMenuItem5_ActionPerformed(java.awt.event.ActionEvent arg1) {
    Tc swingInvokeTask = new Tc(6, "");
    String[] args = new String[1];
    args[0] = "";
    iMt.add(swingInvokeTask, "run", "end", args);
  }

  /**
   * Any Throwable from construction is reported through a fresh Txt and its stack trace printed to
   * standard output.
   */
  public static void main(String[] args) {
    try {
      new Efw(args);
    } catch (Throwable e) {
      Txt textWriter = new Txt();
      textWriter.text(
                     "Exception occurred in main() of java.lang.Object",
                     true,
                     null);
      e.printStackTrace(System.out);
    }
  }

  /**
   * With write true, stores v1 at path through fileIo.setObjectFile and returns null; with write
   * false, returns what fileIo.getObjectFile(path, 1) yields cast to Vector, so a stored object of
   * another type fails with ClassCastException.
   */
  public Vector procIni(boolean write, Vector v1, String path) {
    Vector myResult = null;
    if (write) {
      fileIo.setObjectFile(path, v1);
    } else {
      myResult = (Vector) fileIo.getObjectFile(path, 1);
    }
    return myResult;
  }

  /**
   * Removes the first profile whose name equals the combo selection, rebuilds the combo, selects
   * and shows the first remaining profile or blanks the display when none remain, then rewrites
   * the properties file. Example: profiles A, B, C with B selected leave A, C, with A selected and
   * displayed.
   */
  public void rmProfile() {
    String selection = (String) this.getJComboBox1().getSelectedItem();
    if (profiles.size() < 1) {
      return;
    }
    String s = null;
    boolean more = true;
    for (int i=0; i<profiles.size() && more; i++) {
      Vector v1 = (Vector) profiles.elementAt(i);
      s = (String) v1.elementAt(0);
      if (selection.equals(s)) {
        profiles.removeElementAt(i);
        more = false;
      }
    }
    getJComboBox1().removeAllItems();
    for (int i=0; i<profiles.size(); i++) {
      Vector v1 = (Vector) profiles.elementAt(i);
      String profile = (String) v1.elementAt(0);
      getJComboBox1().addItem(profile);
    }
    // An empty name makes setDisp blank the main display.
    s = "";
    if (profiles.size() > 0) {
      Vector v1 = (Vector) profiles.elementAt(0);
      s = (String) v1.elementAt(0);
      int count = getJComboBox1().getItemCount();
      more = true;
      for (int k=0; k<count && more; k++) {
        String profile = (String) getJComboBox1().getItemAt(k);
        profile = profile.trim();
        if (profile.equals(s)) {
          getJComboBox1().setSelectedIndex(k);
          more = false;
        }
      }
    }
    setDisp(s);
    procIni(true, profiles, iniPath);
  }

  /**
   * Turns the profile vector p1 and an optional chosen file into an argument list for EdiSend,
   * starts one run or one per packed entry, and opens the session dialog. Entries 24 and 25 are
   * read only when present, so a vector of 24 entries runs with Pack and Crypt off.
   */
  public void runCmd(Vector p1, String file) {
    currentProfile = (String) p1.elementAt(0);
    String server = (String) p1.elementAt(1);
    String iBox = (String) p1.elementAt(2);
    String password = (String) p1.elementAt(3);
    String partnerIBox = (String) p1.elementAt(4);
    String sendPath = (String) p1.elementAt(5);
    String archivePath = (String) p1.elementAt(6);
    String postReceivePath = (String) p1.elementAt(7);
    String advancedServer = (String) p1.elementAt(8);
    String advancedPartner = (String) p1.elementAt(9);
    String parameters = (String) p1.elementAt(10);
    String logFile = (String) p1.elementAt(11);
    String extentSize = (String) p1.elementAt(12);
    String localIP = (String) p1.elementAt(13);
    String receiveNoticePort = (String) p1.elementAt(14);
    String activeDays = (String) p1.elementAt(15);
    boolean sendIsChecked = ((Boolean) p1.elementAt(16)).booleanValue();
    boolean receiveIsChecked = ((Boolean) p1.elementAt(17)).booleanValue();
    boolean largeFilesIsChecked = ((Boolean) p1.elementAt(18)).booleanValue();
    boolean continuousIsChecked = ((Boolean) p1.elementAt(19)).booleanValue();
    boolean javaIsChecked = ((Boolean) p1.elementAt(20)).booleanValue();
    boolean asciiSend = ((Boolean) p1.elementAt(21)).booleanValue();
    boolean asciiReceive = ((Boolean) p1.elementAt(22)).booleanValue();
    boolean packIsChecked = false;
    if (p1.size() > 24) {
      packIsChecked = ((Boolean) p1.elementAt(24)).booleanValue();
    }
    boolean cryptIsChecked = false;
    if (p1.size() > 25) {
      cryptIsChecked = ((Boolean) p1.elementAt(25)).booleanValue();
    }
    String filePath = "";
    String fileName = "";
    String fileMask = "*";
    // The chosen file is split once; its path and name serve both the send copy and the receive
    // directory below.
    util.separatePath(file);
    filePath = util.filePath;
    fileName = util.fileName;
    // A file in a root directory gets a fixed non-empty placeholder in place of its path.
    if (util.filePathIsRoot) {
      filePath = "Root_Directory_Not_Allowed_";
    }
    Vector entryVector = null;
    // Send: a chosen file named x.dat is copied into the send path and the mask becomes x.dat;
    // with no file name the mask stays *, and file becomes the send path followed by the mask.
    if (sendIsChecked) {
      if (!fileName.equals("")) {
        fileMask = fileName;
      }
      if (!filePath.equals("")) {
        sendPath = util.mkpath(sendPath);
        util.copyFile(file, sendPath+fileName);
      }
      file = sendPath+fileMask;
      // Pack: the archive directories are created, and fileIo.setPack gets the send file mask,
      // archive directory, both iBoxes and two null slots; every returned entry later gets its own
      // run. An empty result falls back to one normal run, and the session dialog shows *_pack as
      // the file.
      if (packIsChecked) {
        String s = archivePath;
        if (s.length() > 0) {
          s = util.mkdirs(s);
        }
        String[] d = new String[6];
        d[0] = file;
        d[1] = s;
        d[2] = iBox;
        d[3] = partnerIBox;
        d[4] = null;
        d[5] = null;
        int[] errorArr = new int[2];
        errorArr[0] = 0;
        errorArr[1] = 0;
        boolean[] packEntryFlag = new boolean[1];
        packEntryFlag[0] = true;
        entryVector = fileIo.setPack(d, errorArr, packEntryFlag, (String[][]) null);
        if (entryVector.size() == 0) {
          entryVector = null;
          file = "*_pack";
        }
      }
    }
    // Receive: a chosen file's directory replaces the stored archive path, which then goes out as
    // -k and is shown as the file.
    if (receiveIsChecked) {
      if (!filePath.equals("")) {
        archivePath = filePath;
      }
      file = archivePath;
    }
    // Fills the session header before the run starts; exceptions here are ignored so the launch
    // still proceeds.
    try {
      ivjJTextField4.setText(currentProfile);
      ivjJTextField5.setText(iBox);
      ivjJTextField6.setText(partnerIBox);
      ivjJTextField7.setText(file);
      getJRadioButton3().setSelected(sendIsChecked);
      getJRadioButton4().setSelected(receiveIsChecked);
    } catch (java.lang.Exception e) {}
    // The server entry is split on ','; split[0] becomes the -h host and split[1] the first -t
    // field, so host,5000 gives -hhost and -t5000 followed by the other fields.
    String[] split = util.stringToArray(server, ',', 2, true);
    String serverPort = split[1];
    server = split[0];
    Vector myVector = new Vector();
    if (base.length() > 0) {
      myVector.addElement("-b"+base);
    }
    // -v is always passed; -p is always added, even bare, with the advanced server and a comma
    // plus advanced partner appended when set: server s1 and partner p1 give -ps1,p1, the partner
    // alone gives -p,p1.
    myVector.addElement("-v");
    myVector.addElement("-h"+server);
    String procArg = "-p";
    if (!(advancedServer.equals(""))) {
      procArg += (advancedServer);
    }
    if (!(advancedPartner.equals(""))) {
      procArg += ("," + advancedPartner);
    }
    myVector.addElement(procArg);
    if (!(iBox.equals(""))) {
      myVector.addElement("-o"+iBox);
    }
    if (!(password.equals(""))) {
      myVector.addElement("-w"+password);
    }
    if (!(partnerIBox.equals(""))) {
      myVector.addElement("-d"+partnerIBox);
    }
    // -k carries the archive path, with a comma and the day count appended only when activeDays
    // parses as an Integer: 7 gives the path followed by ,7, while abc is left out.
    if (!(archivePath.equals(""))) {
      String arg = "-k"+archivePath;
      if (!(activeDays.equals(""))) {
        try {
          new Integer(activeDays).intValue();
          arg += ("," + activeDays);
        } catch (java.lang.Exception e) {}
      }
      myVector.addElement(arg);
    }
    if (!(parameters.equals(""))) {
      myVector.addElement("-i"+parameters);
    }
    if (!(logFile.equals(""))) {
      myVector.addElement("-l"+logFile);
    }
    // -t is built when port, local IP or notice port is set, and for every send; fields are port,
    // notice port, local IP and 2 for send. Example: send with port 5000 and nothing else gives
    // -t5000,,,2.
    if (serverPort.length() > 0
           ||
        localIP.length() > 0
           ||
        receiveNoticePort.length() > 0
           ||
        sendIsChecked) {
      String s = "";
      if (sendIsChecked) {
        s = "2";
      }
      myVector.addElement("-t"+serverPort+","
                          +receiveNoticePort+","
                          +localIP+","+s);
    }
    // Send adds -f with the mask unless packed, since packed runs each get their own -f, plus -j
    // with the send path; receive adds -r, or -r with the post-receive path, prefixed j, when Java
    // is checked.
    if (sendIsChecked) {
      if (entryVector == null) {
        myVector.addElement("-f"+fileMask);
      }
      if (!(sendPath.equals(""))) {
        myVector.addElement("-j"+sendPath);
      }
    } else
    if (receiveIsChecked) {
      String bindOption = "-r";
      if (!postReceivePath.equals("")) {
        if (javaIsChecked) {
          bindOption += ("j" + ",");
        }
        bindOption += (postReceivePath);
      }
      myVector.addElement(bindOption);
    }
    // -x carries the extent size when it parses as an Integer, otherwise it is passed bare.
    if (largeFilesIsChecked) {
      String lfOption = "-x";
      try { // optional number
        new Integer(extentSize).intValue();
        lfOption += (extentSize);
      } catch (java.lang.Exception e) {}
      myVector.addElement(lfOption);
    }
    if (!continuousIsChecked) {
      myVector.addElement("-a");
    }
    // Both ASCII flags give -e, only send gives -es, only receive gives -er, and neither adds no
    // option.
    if (asciiSend
           ||
        asciiReceive) {
      String asciiOption = "";
      if (!asciiSend
             ||
          !asciiReceive) {
        if (asciiSend) {
          asciiOption = "s";
        } else {
          asciiOption = "r";
        }
      }
      myVector.addElement("-e"+asciiOption);
    }
    if (cryptIsChecked) {
      myVector.addElement("-z");
    }
    // Unpacked: one EdiSend bound to iMt; its message source becomes sendMsg, which Ds then starts
    // reporting.
    if (entryVector == null) {
      String[] myArgv = new String[myVector.size()];
      for (int i=0; i<myVector.size(); i++) {
        myArgv[i] = (String) myVector.elementAt(i);
      }
      ediSend = new EdiSend(false, iMt);
      sendMsg = ediSend.getMsg();
      Copy copy = new Copy();
      ediSend.runEdiSend(copy.arrayCopy(myArgv));
    }  else { // Packed
      // Packed: the shared arguments are copied and one -f entry appended per entry, each run on
      // its own EdiSend; sendMsg is overwritten each time, so Ds follows the last one. A failing
      // entry is reported and the remaining entries still run.
      for (int i=0; i<entryVector.size(); i++) {
        try {
          String s = (String) entryVector.elementAt(i);
          int count = myVector.size();
          String[] myArgv = new String[count+1];
          for (int k=0; k<count; k++) {
            myArgv[k] = (String) myVector.elementAt(k);
          }
          myArgv[count] = "-f"+s;
          ediSend = new EdiSend(false);
          sendMsg = ediSend.getMsg();
          Copy copy = new Copy();
          ediSend.runEdiSend(copy.arrayCopy(myArgv));
        } catch (java.lang.Exception e) {
          textWriter.text("Efw.runCmd e:" + e.toString(), true, null);
        }
      }
    }
    // Shown after the launch; this runs on the event thread as part of code 4.
    getJDialog3().setVisible(true);
  }

  /**
   * Reads the editor and Advanced forms, rebuilds the send, archive and log paths, validates, and
   * hands a 26-entry profile vector to saveCon(boolean, Vector). Most failed checks put a message
   * in the error dialog and return at once, but a missing directory only sets noPath, so later
   * checks still run and may replace the message before the method returns without saving. Runs on
   * the event thread through code 11.
   */
  public void saveCon() {
    boolean noPath = false;
    boolean nameInUse = false;
    // Empties the session list and drops any selection before the form is read.
    int count = resultList1.getSize();
    getJList1().setSelectedIndex(-1);
    if (count > 0) {
      if (!(getJList1().isSelectionEmpty())) {
        getJList1().clearSelection();
      }
    }
    resultList1.clear();
    resultList1.setSize(0);
    String profile = getJTextField8().getText().trim();      // Profile
    String server = getJTextField9().getText().trim();        // Server
    String iBox = getJTextField10().getText().trim();     // iBox
    String password = getJTextField11().getText().trim(); // Password
    String partnerIBox = getJTextField12().getText().trim();  // Partner iBox
    String sendPath = getJTextField13().getText().trim(); // Send dir
    String archivePath = getJTextField14().getText().trim(); // Archive dir
    String postReceivePath = getJTextField15().getText().trim(); // Post receive
    String advancedServer = getJTextField16().getText().trim();  // Adv Server
    String advancedPartner = getJTextField17().getText().trim(); // Adv Partner
    String parameters = getJTextField18().getText().trim();  // Parameters
    String logFile = getJTextField19().getText().trim();  // Log File
    String extentSize = getJTextField20().getText().trim();  // Extent Size MB
    String localIP = getJTextField21().getText().trim();      // Local IP Address
    String receiveNoticePort = getJTextField22().getText().trim(); // Rec. Notice Port
    String activeDays = getJTextField23().getText().trim();  // Active days
    boolean sendIsChecked = getJRadioButton5().isSelected();     // Send
    boolean receiveIsChecked = getJRadioButton6().isSelected();      // Receive
    boolean asciiSend = getJRadioButton7().isSelected();
    boolean asciiReceive = getJRadioButton8().isSelected();
    boolean largeFilesIsChecked = getJCheckBox1().isSelected();   // Large Files
    boolean continuousIsChecked = getJCheckBox2().isSelected();   // Continuous
    boolean packIsChecked = getJCheckBox3().isSelected();   // Pack
    boolean javaIsChecked = getJCheckBox4().isSelected();   // Java
    boolean cryptIsChecked = getJCheckBox5().isSelected();    // Crypt
    boolean fixedFlag = true;
    // Each path is split, its directory passed twice through util.mkdirs and util.setPath, and the
    // file name reattached; this happens before validation, so the existence checks below see
    // directories after util.mkdirs has run on them.
    if (sendPath.length() > 0) {
      util.separatePath(sendPath);
      String s = util.setPath(util.mkdirs(util.filePath));
      s = util.setPath(util.mkdirs(s));
      String myFile = util.fileName;
      sendPath = s+myFile;
    }
    if (archivePath.length() > 0) {
      util.separatePath(archivePath);
      String s = util.setPath(util.mkdirs(util.filePath));
      s = util.setPath(util.mkdirs(s));
      String myFile = util.fileName;
      archivePath = s+myFile;
    }
    if (logFile.length() > 0) {
      util.separatePath(logFile);
      String s = util.setPath(util.mkdirs(util.filePath));
      s = util.setPath(util.mkdirs(s));
      String myFile = util.fileName;
      logFile = s+myFile;
    }
    // Required: a profile name and a server, and exactly one of Send and Receive.
    if (profile.equals("")) {                   // Profile
      setText(getJTextArea2(), "Profile is required");
      getJDialog6().setVisible(true);
      return;
    }
    if (largeFilesIsChecked) {
      String lfOption = "-x";
      try { // optional number
        new Integer(extentSize).intValue();
      } catch (java.lang.Exception e) {}
    }
    if (server.equals("")) {                    // Server
      setText(getJTextArea2(), "Server is required");
      getJDialog6().setVisible(true);
      return;
    }
    if ((sendIsChecked && receiveIsChecked)
           ||
        (!sendIsChecked && !receiveIsChecked)) {
      setText(getJTextArea2(), "Select send or receive");
      getJDialog6().setVisible(true);
      return;
    }
    // A log path needs an existing directory, a file name and a directory that is not the root.
    if (!logFile.equals("")) {
      util.separatePath(logFile);
      if (util.filePath.equals("") || !new File(util.filePath).isDirectory()) {
        noPath = true;
        setText(getJTextArea2(), "Log directory not found:\r\n"+util.filePath);
        getJDialog6().setVisible(true);
      }
      if (util.fileName.equals("")) {
        setText(getJTextArea2(), "Log file name is missing");
        getJDialog6().setVisible(true);
        return;
      }
      if (util.filePathIsRoot) {
        setText(getJTextArea2(), "Log path can not be root");
        getJDialog6().setVisible(true);
        return;
      }
    }
    // Send profiles need both a send path and an archive path, each with an existing directory
    // that is not the root; the archive check tests the whole archive path as a directory.
    if (!receiveIsChecked) {                  // Send
      if (sendPath.equals("")    // Send dir
             ||
          archivePath.equals("")	// Archive dir
             ) {
        setText(getJTextArea2(), "Send path and Archive path\r\nare required for sending");
        getJDialog6().setVisible(true);
        return;
      }
      util.separatePath(sendPath);
      if (util.filePath.equals("") || !new File(util.filePath).isDirectory()) {
        noPath = true;
        setText(getJTextArea2(), "Send directory not found:\r\n"+util.filePath);
        getJDialog6().setVisible(true);
      }
      if (util.filePathIsRoot) {
        setText(getJTextArea2(), "Send path can not be root");
        getJDialog6().setVisible(true);
        return;
      }
      util.separatePath(archivePath);
      if (util.filePath.equals("") || !new File(archivePath).isDirectory()) {
        noPath = true;
        setText(getJTextArea2(), "Archive directory not found:\r\n"+util.filePath);
        getJDialog6().setVisible(true);
      }
      if (util.filePathIsRoot) {
        setText(getJTextArea2(), "Archive path can not be root");
        getJDialog6().setVisible(true);
        return;
      }
    }
    // A local IP must resolve through InetAddress.getByName; a lookup failure shows the
    // invalid-address message with the text entered.
    if (!localIP.equals("")) {
      try {
        java.net.InetAddress e = java.net.InetAddress.getByName(localIP);
        if (e == null) {
          setText(getJTextArea2(), "Local loopback address\r\nis not supported");
          getJDialog6().setVisible(true);
          return;
        }
      } catch (java.lang.Exception e) {
        String s = "Local address is invalid";
        setText(getJTextArea2(), s+"\r\n"+localIP);
        getJDialog6().setVisible(true);
        return;
      }
    }
    // Receive profiles need an archive path that is an existing directory and not the root.
    if (receiveIsChecked) {                // Receive
      if (archivePath.equals("")	// Archive dir
             ) {
        setText(getJTextArea2(), "path is required\r\nfor batch receive");
        getJDialog6().setVisible(true);
        return;
      }
      util.separatePath(archivePath);
      if (util.filePath.equals("") || !new File(archivePath).isDirectory()) {
        noPath = true;
        setText(getJTextArea2(), "Receive directory not found: "+util.filePath);
        getJDialog6().setVisible(true);
      }
      if (util.filePathIsRoot) {
        setText(getJTextArea2(), "Receive path\r\ncan not be root");
        getJDialog6().setVisible(true);
        return;
      }
    }
    // Stops here when any directory check failed, after its message was shown.
    if (nameInUse
           ||
        noPath) {
      return;
    }
    // This entry order is what runCmd, setCon, setDisp and getFullPath read by index; entry 23 is
    // stored as true.
    Vector v1 = new Vector(26);
    v1.addElement(profile);		// Profile 0
    v1.addElement(server);			// Server 1
    v1.addElement(iBox);        	//IBox	2
    v1.addElement(password);	    //Password 3
    v1.addElement(partnerIBox);         //Partner IBox 4
    v1.addElement(sendPath);   	// Send path 5
    v1.addElement(archivePath);    	// Archive path 6
    v1.addElement(postReceivePath);   // Post receive 7
    v1.addElement(advancedServer);           // Advanced Server 8
    v1.addElement(advancedPartner);       // Advanced Partner 9
    v1.addElement(parameters);  	// Parameters 10
    v1.addElement(logFile);  		// Log File 11
    v1.addElement(extentSize); 	// Extent Size 12
    v1.addElement(localIP);  		  // Local IP Address 13
    v1.addElement(receiveNoticePort);    // Receive notice port 14
    v1.addElement(activeDays);             // Active days 15
    v1.addElement(new Boolean(sendIsChecked)); 	// Send flag 16
    v1.addElement(new Boolean(receiveIsChecked)); 	// Receive flag 17
    v1.addElement(new Boolean(largeFilesIsChecked));    // Large files 18
    v1.addElement(new Boolean(continuousIsChecked));  // Continuous 19
    v1.addElement(new Boolean(javaIsChecked)); 	// Java flag 20
    v1.addElement(new Boolean(asciiSend));    // Ascii send 21
    v1.addElement(new Boolean(asciiReceive));    // Ascii receive 22
    v1.addElement(new Boolean(fixedFlag));       // Always true 23
    v1.addElement(new Boolean(packIsChecked));        // Pack 24
    v1.addElement(new Boolean(cryptIsChecked));     // Crypt 25
    // updating chooses replace or add-if-new; the three editor dialogs are then disposed after a
    // 500 ms pause, also when a duplicate name was turned away.
    saveCon(updating, v1);
    try {
      Thread.sleep(500);
      getJDialog4().dispose();
      getJDialog5().dispose();
      getJDialog6().dispose();
    } catch (Throwable e) {
      handleException(e);
    }
  }

  /**
   * Stores myV under its name, entry 0, creating the list if needed. With update, the first
   * same-named profile is removed and myV appended at the end; without update, an existing name
   * makes the call return with nothing changed. Then the whole list is written to iniPath, the
   * combo rebuilt and myV's name selected. Example: profiles A, B with an update of A become B, A,
   * shown in that order with A selected.
   */
  public void saveCon(boolean update, Vector myV) {
    String s = (String) myV.elementAt(0);
    boolean more = true;
    if (profiles == null) {
      profiles = new Vector();
    }
    if (update) {
      for (int i=0; i<profiles.size() && more; i++) {
        Vector v1 = (Vector) profiles.elementAt(i);
        String n = (String) v1.elementAt(0);
        if (s.equals(n)) {
          profiles.removeElementAt(i);
          more = false;
        }
      }
    } else {
      boolean taken = false;
      for (int i=0; i<profiles.size() && !taken; i++) {
        Vector v1 = (Vector) profiles.elementAt(i);
        String n = (String) v1.elementAt(0);
        if (s.equals(n)) {
          taken = true;
        }
      }
      if (taken) {
        return;
      }
    }
    profiles.addElement(myV);
    procIni(true, profiles, iniPath);
    getJComboBox1().removeAllItems();
    for (int i=0; i<profiles.size(); i++) {
      Vector v1 = (Vector) profiles.elementAt(i);
      String profile = (String) v1.elementAt(0);
      getJComboBox1().addItem(profile);
    }
    int count = getJComboBox1().getItemCount();
    more = true;
    for (int i=0; i<count && more; i++) {
      String profile = (String) getJComboBox1().getItemAt(i);
      profile = profile.trim();
      if (profile.equals(s)) {
        getJComboBox1().setSelectedIndex(i);
        more = false;
      }
    }
  }

  /**
   * Fills the editor and Advanced fields from runProfile while updating is true, otherwise from
   * defaults: Send selected, Large Files checked, ASCII Off. Off is selected only when neither
   * ASCII flag is set; entries 24 and 25 are read without a size check, so updating needs a full
   * 26-entry vector.
   */
  public void setCon() {
    Vector v1 = runProfile;
    String profile = "";
    String server = "";
    String iBox = "";
    String password = "";
    String partnerIBox = "";
    String sendPath = "";
    String archivePath = "";
    String postReceivePath = "";
    String advancedServer = "";
    String advancedPartner = "";
    String extentSize = "";
    String parameters = "";
    String logFile = "";
    String localIP = "";
    String receiveNoticePort = "";
    String activeDays = "";
    boolean sendIsChecked = true;
    boolean receiveIsChecked = false;
    boolean largeFilesIsChecked = true;
    boolean continuousIsChecked = false;
    boolean javaIsChecked = false;
    boolean asciiSend = false;
    boolean asciiReceive = false;
    boolean asciiOff = true;
    boolean packIsChecked = false;
    boolean cryptIsChecked = false;
    if (updating) {
      profile = (String) v1.elementAt(0);
      server = (String) v1.elementAt(1);
      iBox = (String) v1.elementAt(2);
      password = (String) v1.elementAt(3);
      partnerIBox = (String) v1.elementAt(4);
      sendPath = (String) v1.elementAt(5);
      archivePath = (String) v1.elementAt(6);
      postReceivePath = (String) v1.elementAt(7);
      advancedServer = (String) v1.elementAt(8);
      advancedPartner = (String) v1.elementAt(9);
      parameters = (String) v1.elementAt(10);
      logFile = (String) v1.elementAt(11);
      extentSize = (String) v1.elementAt(12);
      localIP = (String) v1.elementAt(13);
      receiveNoticePort = (String) v1.elementAt(14);
      activeDays = (String) v1.elementAt(15);
      sendIsChecked = ((Boolean) v1.elementAt(16)).booleanValue();
      receiveIsChecked = ((Boolean) v1.elementAt(17)).booleanValue();
      largeFilesIsChecked = ((Boolean) v1.elementAt(18)).booleanValue();
      continuousIsChecked = ((Boolean) v1.elementAt(19)).booleanValue();
      javaIsChecked = ((Boolean) v1.elementAt(20)).booleanValue();
      asciiSend = ((Boolean) v1.elementAt(21)).booleanValue();
      asciiReceive = ((Boolean) v1.elementAt(22)).booleanValue();
      if (asciiSend
             ||
          asciiReceive) {
        asciiOff = false;
      }
      ((Boolean) v1.elementAt(23)).booleanValue();
      packIsChecked = ((Boolean) v1.elementAt(24)).booleanValue();
      cryptIsChecked = ((Boolean) v1.elementAt(25)).booleanValue();
    }
    getJTextField8().setText(profile);      // Profile
    getJTextField9().setText(server);        // Server
    getJTextField10().setText(iBox);     // iBox
    getJTextField11().setText(password); // Password
    getJTextField12().setText(partnerIBox);  // Partner iBox
    getJTextField13().setText(sendPath); // Send dir
    getJTextField14().setText(archivePath); // Archive dir
    getJTextField15().setText(postReceivePath); // Post receive
    getJTextField16().setText(advancedServer);  // Advanced Server
    getJTextField17().setText(advancedPartner); // Advanced Partner
    getJTextField18().setText(parameters);  // Parameters
    getJTextField19().setText(logFile);  // Log File
    getJTextField20().setText(extentSize);  // Extent Size MB
    getJTextField21().setText(localIP);      // Local IP Address
    getJTextField22().setText(receiveNoticePort); // Rec. Notice Port
    getJTextField23().setText(activeDays);  // Active days
    getJRadioButton5().setSelected(sendIsChecked);     // Send
    getJRadioButton6().setSelected(receiveIsChecked);      // Receive
    getJCheckBox1().setSelected(largeFilesIsChecked);   // Large Files
    getJCheckBox2().setSelected(continuousIsChecked);   // Continuous
    getJCheckBox4().setSelected(javaIsChecked);   // Java
    getJRadioButton7().setSelected(asciiSend);         // Ascii send
    getJRadioButton8().setSelected(asciiReceive);      // Ascii receive
    getJRadioButton9().setSelected(asciiOff);     // Ascii off
    getJCheckBox3().setSelected(packIsChecked);    // Pack
    getJCheckBox5().setSelected(cryptIsChecked);  // Crypt
    getJDialog4().setVisible(true);
  }

  /**
   * Shows the named profile's iBox, partner iBox and send/receive flags on the main window. The
   * File field and both indicators are blanked only when the list is empty, the name is empty or
   * no profile matches; a match leaves the File field as it was.
   */
  public void setDisp(String name) {
    String s = null;
    if (profiles.size() < 1
           ||
        name.equals("")) {
      ivjJTextField1.setText("");
      ivjJTextField2.setText("");
      ivjJTextField3.setText("");
      ivjJRadioButton1.setSelected(false);
      ivjJRadioButton2.setSelected(false);
    } else {
      Vector v1 = null;
      boolean more = true;
      for (int i=0; i<profiles.size() && more; i++) {
        Vector v2 = (Vector) profiles.elementAt(i);
        s = (String) v2.elementAt(0);
        if (name.equals(s)) {
          v1 = v2;
          more = false;
        }
      }
      if (v1 == null) {
        ivjJTextField1.setText("");
        ivjJTextField2.setText("");
        ivjJTextField3.setText("");
        ivjJRadioButton1.setSelected(false);
        ivjJRadioButton2.setSelected(false);
        return;
      }
      String iBox = (String) v1.elementAt(2);
      String partnerBox = (String) v1.elementAt(4);
      boolean s1 = ((Boolean) v1.elementAt(16)).booleanValue();
      boolean s2 = ((Boolean) v1.elementAt(17)).booleanValue();
      ivjJTextField1.setText(iBox);
      ivjJTextField2.setText(partnerBox);
      ivjJRadioButton1.setSelected(s1);
      ivjJRadioButton2.setSelected(s2);
    }
  }

  /**
   * Picks the properties file and loads profiles. An iniPath from -p is used only when it has both
   * a directory and a file name; otherwise altIniPath is used, and when it has only a name
   * fileIo.initBase supplies the directory. A missing file is created holding an empty Vector
   * after its directory is made, so a first start loads an empty list; false means neither source
   * gave a file name.
   */
  public boolean setIni() {
    boolean myResult = false;
    String path = "";
    String fileName = "";
    try {
      Io fileIo = new Io();
      if (iniPath.length() > 0) {
        util.separatePath(iniPath);
        if (util.filePath.length() > 0
               &&
            util.fileName.length() > 0) {
          path = util.filePath;  // Preferred iniPath is present
          fileName = util.fileName;
          myResult = true;
        }
      }
      if (!myResult
             &&
          altIniPath.length() > 0) {
        util.separatePath(altIniPath);
        if (util.filePath.length() > 0) {
          path = util.filePath;
        }
        if (util.fileName.length() > 0) {
          fileName = util.fileName;
          myResult = true;
        }
      }
      if (myResult) {
        if (path.length() == 0) {
          String[] stringArray = fileIo.initBase("", fileName, "properties");
          path = stringArray[0];  // Full path
        }
        iniPath = path+fileName;
        if (!new File(iniPath).isFile()) {
          util.mkdirs(path);
          procIni(true, new Vector(), iniPath);  // Write empty vector
        }
        profiles = procIni(false, null, iniPath);
      }
    } catch (java.lang.Exception e) {}
    return myResult;
  }

  /**
   * Reads options from Parameters.getParms as alternating Character and String entries, so i
   * advances twice per option: -p sets iniPath, -v sets verbose. Any other letter prints the usage
   * text and returns false, which stops startup; a null result returns true before the
   * fileIo.setFw call.
   */
  public boolean setParms(String[] argv) {
    Vector v1 = new Parameters().getParms(argv);
    boolean myResult = false;
    if (v1 == null) {
      return true;
    }
    int i = 0;
    while (i < v1.size()) {
      char c = ((Character) v1.elementAt(i++)).charValue();
      String s = (String) v1.elementAt(i++);
      switch (c) {
      case 'p':
        iniPath = s;
        break;
      case 'v':
        verbose = true;
        break;
      default:
        textWriter.text("usage: -v(verbose) [-p{properties file}]",
                        true,
                        null);
        return myResult;
      }
    }
    myResult = true;
    fileIo.setFw(2181, "tcp", "");
    return myResult;
  }

  /**
   * Clears the area before setting the new text; exceptions are ignored.
   */
  public void setText(javax.swing.JTextArea area, String value) {
    try {
      area.setText("");
      area.setText(value);
    } catch (java.lang.Exception e) {}
  }

  /**
   * Hands a Ts of kind 2 to iMt so the directory chooser opens from that task; fldName decides
   * which field receives the result.
   */
  public void vGetDir(String fldName) {
    Ts offlineChooserTask = new Ts(2, fldName);
    String[] args = new String[1];
    args[0] = "";
    iMt.add(offlineChooserTask, "run", "end", args);
  }

  /**
   * Opens a modal directory chooser at the last directory picked, or at fileIo.pwd() on first use,
   * remembers the choice, and writes it into field 13 or 14 through UiUpdateTask on the event
   * thread. It works on its own Util and Io instead of the shared ones; Cancel changes nothing,
   * and any other field code only updates dirWorkDir.
   */
  public void vGetDirOffline(String fldName) {
    Util util = new Util();
    Io fileIo = new Io();
    String dir = dirWorkDir;
    if (dir.length() == 0) {
      String s1 = fileIo.pwd();
      if (s1.length() > 0) {
        dir = s1;
      }
    }
    JFileChooser fd = new JFileChooser(dir);
    fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = fd.showOpenDialog(null);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      try {
        String fullPath = fd.getSelectedFile().getAbsolutePath();
        fullPath = util.mkpath(fullPath);
        util.separatePath(fullPath);
        dir = util.filePath;
        dirWorkDir = dir;
        String fileName = util.fileName;
        if (fldName.equals("13")) {  // Send dir
          try {
            UiUpdateTask uiUpdateTask = new UiUpdateTask(13, dir);
            SwingUtilities.invokeAndWait(uiUpdateTask);
          } catch (java.lang.Exception e) {} // Ok
        }
        if (fldName.equals("14")) {  // Archive dir
          try {
            UiUpdateTask uiUpdateTask = new UiUpdateTask(14, dir);
            SwingUtilities.invokeAndWait(uiUpdateTask);
          } catch (java.lang.Exception e) {} // Ok
        }
      } catch (java.lang.Exception e) {}
    }
  }

  /**
   * Hands a Ts of kind 1 to iMt so the file chooser opens from that task.
   */
  public void vGetFile(String fldName) {
    Ts offlineChooserTask = new Ts(1, fldName);
    String[] args = new String[1];
    args[0] = "";
    iMt.add(offlineChooserTask, "run", "end", args);
  }

  /**
   * Files-only chooser starting at fileWorkDir or fileIo.pwd(); the rebuilt directory plus file
   * name goes to field 3 or 19 on the event thread, and fileWorkDir remembers the directory for
   * next time.
   */
  public void vGetFileOffline(String fldName) {
    Util util = new Util();
    Io fileIo = new Io();
    String dir = fileWorkDir;
    if (dir.length() == 0) {
      String s1 = fileIo.pwd();
      if (s1.length() > 0) {
        dir = s1;
      }
    }
    JFileChooser fd = new JFileChooser(dir);
    fd.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = fd.showOpenDialog(null);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      try {
        String fullPath = fd.getSelectedFile().getAbsolutePath();
        fullPath = util.mkpath(fullPath);
        util.separatePath(fullPath);
        dir = util.filePath;
        fileWorkDir = dir;
        String fileName = util.fileName;
        if (fldName.equals("3")) {  // File
          try {
            UiUpdateTask uiUpdateTask = new UiUpdateTask(3, dir+fileName);
            SwingUtilities.invokeAndWait(uiUpdateTask);
          } catch (java.lang.Exception e) {} // Ok
        }
        if (fldName.equals("19")) {  // Log file
          try {
            UiUpdateTask uiUpdateTask = new UiUpdateTask(19, dir+fileName);
            SwingUtilities.invokeAndWait(uiUpdateTask);
          } catch (java.lang.Exception e) {} // Ok
        }
      } catch (java.lang.Exception e) {}
    }
  }

  /**
   * Kind 1 opens the file chooser, kind 2 the directory chooser; other kinds are ignored.
   */
  public void vWindow(int windowOption, String value) {
    switch (windowOption) {
    case 1: vGetFileOffline(value); break;
    case 2: vGetDirOffline(value); break;
    }
  }

  /**
   * Throttle: a request within 300 ms of the last accepted one is dropped; calls at 1000 ms and
   * 1200 ms queue one repaint, and a call at 1301 ms queues another. lastRefresh starts at 0, so
   * the first call is always accepted, and accepted requests run as code 57 through a Tc.
   */
  public void wRefresh() {
    long timeMillis = System.currentTimeMillis();
    if (timeMillis - lastRefresh > 300) {
      lastRefresh = timeMillis;
      Tc swingInvokeTask = new Tc(57, "");
      String[] args = new String[1];
      args[0] = "";
      iMt.add(swingInvokeTask, "run", "end", args);
    }
  }

}

/*
 * Shows an "Initial Setup" Swing dialog with Name and Email fields and a Done button, then saves
 * what the user typed to who.txt and ends the program. Work is passed as Tc tasks to a shared Mt
 * instance. Each task hands its action code to an EdtTask, which does the Swing work on the event
 * dispatch thread. At startup, actions 1 and 2 are queued to fill the two fields with empty text.
 * Pressing Done or closing the window queues action 3, which writes both values and calls
 * System.exit.
 */
package brinevik.bin.cli;

import melrofen.util.Io;
import melrofen.util.Mt;
import melrofen.util.Txt;
import melrofen.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class Who {
    /**
     * Records exceptions caught in Tc and EdtTask, tagged with the prefixes "Tc:" and "Tw:".
     */
    Txt                   logger     = new Txt();
    /**
     * Receives every Tc task through add; initialize assigns it.
     */
    public Mt             iMt        = null;
    /**
     * Prefixed directly to "who.txt". It stays empty unless the constructor is given an argument,
     * so by default the file is written relative to the working directory.
     */
    String                dir        = "";
    /**
     * One handler instance serves both the Done button and the dialog.
     */
    IvjEventHandler       ivjEventHandler = new IvjEventHandler();
    private JButton       ivjJButton1     = null;
    private JDialog       ivjJDialog1     = null;
    private JPanel        ivjJDialogContentPane = null;
    private JLabel        ivjJLabel1      = null;
    private JLabel        ivjJLabel2      = null;
    private JPanel        ivjJPanel1      = null;
    private JTextField    ivjJTextField1  = null;
    private JTextField    ivjJTextField2  = null;

    /**
     * Only actionPerformed and windowClosing act; the other window callbacks are empty. Both
     * compare the event source with the cached component returned by the getter.
     */
    class IvjEventHandler implements ActionListener, WindowListener {
        @Override
		public void actionPerformed(ActionEvent e) {
            if (e.getSource() == Who.this.getJButton1()) 
                connEtoC1(e);
        };

        @Override
		public void windowActivated(WindowEvent e) {};

        @Override
		public void windowClosed(WindowEvent e) {};

        @Override
		public void windowClosing(WindowEvent e) {
            if (e.getSource() == Who.this.getJDialog1()) 
                connEtoC2(e);
        };

        @Override
		public void windowDeactivated(WindowEvent e) {};
        @Override
		public void windowDeiconified(WindowEvent e) {};
        @Override
		public void windowIconified(WindowEvent e) {};
        @Override
		public void windowOpened(WindowEvent e) {};
    };

    /**
     * Holds an action code and text. Its run() passes them to an EdtTask and blocks until that
     * task has finished on the event dispatch thread.
     */
    public class Tc {
        String  text = null;
        int     action = 0;

        public Tc(int cmd, String msg) {
            text = msg;
            action = cmd;
        }
        /**
         * The msg argument is ignored and the result is always true. This method and end() match
         * the method names "run" and "end" passed to iMt.add.
         */
        public boolean run(String msg) {
            run();
            return true;
        }

        public boolean end() {
            return true;
        }

        public void run() {
            try {
                // invokeAndWait blocks the calling thread until EdtTask.run returns. An
                // interruption, or an exception thrown by the task, lands in the catch below and
                // is logged with "Tc:".
                SwingUtilities.invokeAndWait(new EdtTask(action, text));
            } catch (Exception e) {
                logger.text("Tc:" + e.toString(), true, (melrofen.util.Emsg) null);
            }
        }
    };

    /**
     * Runs on the event dispatch thread, so the text fields and the dialog are touched only from
     * that thread.
     */
    private class EdtTask implements Runnable {

        int     action = 0;
        String  text = null;

        public EdtTask(int cmd, String msg) {
            action = cmd;
            text = msg;
        };

        // 1 and 2 set the name and email fields; 3 saves both to who.txt and exits
        @Override
		public void run() {
            try {
                if (action == 1) 
                    getJTextField1().setText(text);
                if (action == 2) 
                    getJTextField2().setText(text);
                if (action == 3) {
                    // The vector holds the name first and the email second, and that is the order
                    // passed to writeInputFile.
                    Vector  rec = new Vector();
                    rec.addElement(getJTextField1().getText());
                    rec.addElement(getJTextField2().getText());
                    // If the write throws, dispose and exit are skipped, the exception is logged
                    // as "Tw:", and the dialog stays open.
                    new Io().writeInputFile(dir + "who.txt", rec);
                    getJDialog1().dispose();
                    // Ends the whole JVM, so no task queued after this one can run.
                    System.exit(0);
                }
            } catch (Exception e) {
                logger.text("Tw:" + e.toString(), true, (melrofen.util.Emsg) null);
            }
        }
    };

    public Who() {
        super();
        initialize();
    }

    /**
     * Only args[0] is used. setPath's result is passed to mkdirs, and mkdirs' return value becomes
     * dir. With no arguments, dir stays "".
     */
    public Who(String[] args) {
        super();
        Util    u = new Util();
        if (args.length > 0) {
            dir = u.setPath(args[0]);
            dir = u.mkdirs(dir);
        }
        initialize();
    }

    /**
     * Routes any Throwable from the Done handler to handleException instead of letting it reach
     * the event thread.
     */
    private void connEtoC1(java.awt.event.ActionEvent arg1) {
        try {
            jButton1_ActionPerformed(arg1);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    private void connEtoC2(java.awt.event.WindowEvent arg1) {
        try {
            jDialog1_WindowClosing(arg1);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Queues actions 1 and 2 with empty text, which set both fields to "", then shows the dialog.
     * Each add gets the names "run" and "end" and a one-element array holding "".
     */
    private void connEtoM1() {
        try {
            Tc          tc = new Tc(1, "");
            String[]    args = { "" };
            iMt.add(tc, "run", "end", args);
            tc = new Tc(2, "");
            iMt.add(tc, "run", "end", args);
            getJDialog1().setVisible(true);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Every getter below builds its component once, caches it in the field, and returns that same
     * instance later. The identity checks in IvjEventHandler rely on this.
     */
    private JButton getJButton1() {
        if (ivjJButton1 == null) {
            try {
                ivjJButton1 = new JButton();
                ivjJButton1.setName("JButton1");
                ivjJButton1.setText("Done");
                // Absolute bounds apply because JPanel1 has a null layout. The button lines up
                // with the text fields at x = 148, below the Email row.
                ivjJButton1.setBounds(148, 127, 93, 27);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJButton1;
    }

    private JDialog getJDialog1() {
        if (ivjJDialog1 == null) {
            try {
                ivjJDialog1 = new JDialog();
                ivjJDialog1.setName("JDialog1");
                ivjJDialog1.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                ivjJDialog1.setBounds(108, 113, 406, 240);
                ivjJDialog1.setTitle("Initial Setup");
                // This nested getJDialog1 call finds the field already assigned and returns it, so
                // it does not recurse again; the same holds inside the other two container
                // getters.
                getJDialog1().setContentPane(getJDialogContentPane());
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJDialog1;
    }

    private JPanel getJDialogContentPane() {
        if (ivjJDialogContentPane == null) {
            try {
                ivjJDialogContentPane = new JPanel();
                ivjJDialogContentPane.setName("JDialogContentPane");
                // With a null layout, children are placed only by setBounds. JPanel1 spans from
                // (13, 14) to (386, 196) inside the 406 by 240 dialog.
                ivjJDialogContentPane.setLayout(null);
                getJDialogContentPane().add(getJPanel1(), getJPanel1().getName());
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJDialogContentPane;
    }

    private JLabel getJLabel1() {
        if (ivjJLabel1 == null) {
            try {
                ivjJLabel1 = new JLabel();
                ivjJLabel1.setName("JLabel1");
                ivjJLabel1.setText("Name");
                ivjJLabel1.setBounds(30, 25, 88, 26);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabel1;
    }

    private JLabel getJLabel2() {
        if (ivjJLabel2 == null) {
            try {
                ivjJLabel2 = new JLabel();
                ivjJLabel2.setName("JLabel2");
                ivjJLabel2.setText("Email");
                ivjJLabel2.setBounds(30, 76, 88, 26);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabel2;
    }

    private JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            try {
                ivjJPanel1 = new JPanel();
                ivjJPanel1.setName("JPanel1");
                ivjJPanel1.setLayout(null);
                ivjJPanel1.setBounds(13, 14, 373, 182);
                // Two labels, two fields and the button are added in order, each under its setName
                // value; the getter creates each child on first use.
                getJPanel1().add(getJLabel1(), getJLabel1().getName());
                getJPanel1().add(getJLabel2(), getJLabel2().getName());
                getJPanel1().add(getJTextField1(), getJTextField1().getName());
                getJPanel1().add(getJTextField2(), getJTextField2().getName());
                getJPanel1().add(getJButton1(), getJButton1().getName());
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJPanel1;
    }

    private JTextField getJTextField1() {
        if (ivjJTextField1 == null) {
            try {
                ivjJTextField1 = new JTextField();
                ivjJTextField1.setName("JTextField1");
                ivjJTextField1.setBounds(148, 25, 194, 26);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJTextField1;
    }

    private JTextField getJTextField2() {
        if (ivjJTextField2 == null) {
            try {
                ivjJTextField2 = new JTextField();
                ivjJTextField2.setName("JTextField2");
                ivjJTextField2.setBounds(148, 76, 194, 26);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJTextField2;
    }

    /**
     * The body is empty, so every Throwable routed here is dropped without any output.
     */
    private void handleException(Throwable exception) {
    }

    /**
     * Must run before connEtoM1 shows the dialog, so that Done and window closing are already
     * wired.
     */
    private void initConnections() throws java.lang.Exception {
        getJButton1().addActionListener(ivjEventHandler);
        getJDialog1().addWindowListener(ivjEventHandler);
    }

    private void initialize() {
        try {
            // The field initializer leaves iMt null and both constructors call initialize, so on
            // the paths shown a new Mt is always created here.
            if (iMt == null) 
                iMt = new Mt();
            initConnections();
            connEtoM1();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Queues action 3, which saves both fields to who.txt and exits.
     */
    public void jButton1_ActionPerformed(ActionEvent actionEvent) {
        Tc          tc = new Tc(3, "");
        String[]    args = { "" };
        iMt.add(tc, "run", "end", args);
    }

    /**
     * Queues the same action 3 as Done, so closing the window also saves and exits.
     */
    public void jDialog1_WindowClosing(WindowEvent windowEvent) {
        Tc          tc = new Tc(3, "");
        String[]    args = { "" };
        iMt.add(tc, "run", "end", args);
    }

    /**
     * Constructing Who shows the dialog; the program then keeps running until action 3 calls
     * System.exit.
     */
    public static void main(final String[] args) {
        try {
            new Who(args);
        } catch (Throwable e) {
            (new Txt()).text("Exception occurred in main() of java.lang.Object", true, (melrofen.util.Emsg) null);
            // initialize catches its own Throwables, so this catch sees only failures in the
            // argument handling that runs before it.
            e.printStackTrace(System.out);
        }
    }
}

/*
 * Runs a small Swing console that shows message text from a shared EdiSendMsg in a scrolling list,
 * while a Cmd and/or Send task chosen by a properties file does the work. The argument constructor
 * first runs setParms, which reads the class, args and send_dir entries into cmd, send, cargs and
 * dropdir. Only if that succeeds does initialize start an Mt pool, queue a Ts task and show the
 * frame. The Ts task reaches rconsole through vWindow and polls vMsg forever, handing each update
 * to the event thread as an L runnable, so rlist changes resultList on that thread. main then
 * calls run, which passes cargs, the pool and vMsg to Cmd or Send.
 */
package brinevik.bin.extra;

import brinevik.bin.Cmd;
import brinevik.bin.Send;

import melrofen.client.EdiSendMsg;
import melrofen.util.Copy;
import melrofen.util.Io;
import melrofen.util.Mt;
import melrofen.util.Parameters;
import melrofen.util.Properties;
import melrofen.util.Txt;
import melrofen.util.Util;

import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class Seims 
{
		/**
		 * Routes frame, dialog and menu events to the connEto methods by comparing the event
		 * source with the lazily built components; initConnections registers this one instance on
		 * all four sources.
		 */
		class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.WindowListener 
		{
			 public void actionPerformed(java.awt.event.ActionEvent e) {
				  if (e.getSource() == Seims.this.getJMenuItem1()) 
						connEtoC1(e);
				  if (e.getSource() == Seims.this.getJMenuItem2()) 
						connEtoM4(e);
			 }

			 public void windowActivated(java.awt.event.WindowEvent e) {
			 };

			 public void windowClosed(java.awt.event.WindowEvent e) {
			 };

			 public void windowClosing(java.awt.event.WindowEvent e) {
				  // Closing the frame ends the program through connEtoM1, while closing the About
				  // dialog only hides it through connEtoM3.
				  if (e.getSource() == Seims.this.getJFrame1()) 
						connEtoM1(e);
				  if (e.getSource() == Seims.this.getJDialog1()) 
						connEtoM3(e);
			 }

			 public void windowDeactivated(java.awt.event.WindowEvent e) {
			 };

			 public void windowDeiconified(java.awt.event.WindowEvent e) {
			 };

			 public void windowIconified(java.awt.event.WindowEvent e) {
			 };

			 public void windowOpened(java.awt.event.WindowEvent e) {
			 };
		};
		
	  // refreshes the list on the event thread: 1 = add a message, 2 = scroll to end
	  public class L implements Runnable
	  {
	  		/**
	  		 * Selects the action in run: 1 calls rlist, 2 calls rvis, and any other value does
	  		 * nothing.
	  		 */
	  		int type=0;
	  		public L(int itype) {type=itype;};
	  	
         	public void run() 
         	{
                    // Exceptions from rlist or rvis stop here, so nothing is thrown back to the
                    // rconsole thread waiting in invokeAndWait.
                    try {
	  		if (type==1)
	  			rlist();
         	 	if (type==2)
         	 		rvis();
                    } catch (Exception e) {}
         	}
	  }
	  
	  // task handed to the thread pool, dispatched through vWindow
	  public class Ts
	  {
        /**
         * Passed straight to vWindow, where only 1 has a case; text is handed over as rMsg, which
         * vWindow does not read.
         */
        int type=0;
        String text=null;

        public Ts(int itype) { type=itype; }

        public Ts(int itype, String txt) {type=itype; text=txt; }
        
        public void run() { vWindow(type, text); }
        
        /**
         * The names "run" and "end" are what initialize and jLabel1_FocusGained pass to iMt.add
         * along with a one-element String array, matching this one-String signature; dum is
         * ignored, and true comes back only once run() returns, which for type 1 never happens
         * because rconsole loops forever.
         */
        public boolean run(String dum) {run();return(true); }
        
        /**
         * Returns true without doing anything else.
         */
        public boolean end() {return(true); }
	  }

	  String gver="0.9.8h";
	  String cpyrght="(c) Examplesoft 2000 - 2023";
     /**
      * Created once in initialize; run hands it to Cmd or Send, and connEtoM1 calls end on it
      * before exiting.
      */
     Mt iMt=null;
     boolean verbose=false;
	  boolean cmd=false;
	  boolean send=false;
	  /**
	   * Set false when setParms fails; main then skips run and exits with status 1.
	   */
	  public boolean good=true;
	  /**
	   * Comes from the args property and stays null when no args entry is read, which setParms
	   * rejects for send but not for cmd.
	   */
	  String cargs[]=null;
	  /**
	   * Comes from send_dir; when it is non-empty, getJFrame1 creates a StartListener for it.
	   */
	  String dropdir="";
	  DndListener myDragDropListener=null;
	  Txt tX = new Txt();
  	  /**
  	   * Shared with Cmd or Send in run and polled by rconsole; each text taken from it becomes one
  	   * row of resultList.
  	   */
  	  EdiSendMsg vMsg = new EdiSendMsg();
	  /**
	   * Model behind JList1; rlist trims it so it holds at most 101 rows.
	   */
	  DefaultListModel resultList = new DefaultListModel();

     IvjEventHandler ivjEventHandler = new IvjEventHandler();

	  private javax.swing.JDialog ivjJDialog1 = null;
     private javax.swing.JPanel ivjJDialogContentPane = null;
     private javax.swing.JFrame ivjJFrame1 = null;
     private javax.swing.JMenuBar ivjJFrame1JMenuBar = null;
     private javax.swing.JPanel ivjJFrameContentPane = null;
     private javax.swing.JList ivjJList1 = null;
     private javax.swing.JMenu ivjJMenu1 = null;
     private javax.swing.JMenu ivjJMenu2 = null;
     private javax.swing.JMenuItem ivjJMenuItem1 = null;
     private javax.swing.JMenuItem ivjJMenuItem2 = null;
     private javax.swing.JPanel ivjJPanel1 = null;
     private javax.swing.JPanel ivjJPanel2 = null;
     private javax.swing.JTextArea ivjJTextArea1 = null;
     private javax.swing.JScrollPane ivjJScrollPane1 = null;

/**
 * Skips setParms, so cmd and send stay false, dropdir stays empty, and run starts nothing.
 */
public Seims() 
{
	super();
	initialize();
}

public Seims(String rargs[]) 
{
 super();
 // setParms must run before initialize, because getJFrame1, first called from initConnections,
 // reads dropdir. On failure no window or pool is created, and good tells main to exit.
 if (!setParms(rargs))
  good=false;

 if (good)
	 initialize();
}

/**
 * connEtoC1:  (JMenuItem1.action.actionPerformed(java.awt.event.ActionEvent) --> Seim.jMenuItem1_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC1(java.awt.event.ActionEvent arg1) {
	try {
		jMenuItem1_ActionPerformed(arg1);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * connEtoM1:  (JFrame1.windowClosing(java.awt.event.WindowEvent) --> Seim.setVisible(Z)V)
 * @param arg1 java.awt.event.WindowEvent
 */
private void connEtoM1(java.awt.event.WindowEvent arg1) 
{
	try {
		getJFrame1().setVisible(false);
		getJDialog1().dispose();
		getJFrame1().dispose();
		
     // wait for tasks to finish
		try {
			// The pool is ended and given 200 ms before System.exit, and an exception from either
			// step is swallowed so the exit still happens.
			iMt.end();
			Thread.sleep(200);
 		} catch (Exception e){};
		
		System.exit(0);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * connEtoM2:  (Seim.initialize() --> Seim.setVisible(Z)V)
 */
private void connEtoM2() {
	try {
		getJFrame1().setVisible(true);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * connEtoM3:  (JDialog1.windowClosing(java.awt.event.WindowEvent) --> JDialog1.setVisible(Z)V)
 * @param arg1 java.awt.event.WindowEvent
 */
private void connEtoM3(java.awt.event.WindowEvent arg1) {
	try {
		getJDialog1().setVisible(false);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * connEtoM4:  (JMenuItem2.action.actionPerformed(java.awt.event.ActionEvent) --> JDialog1.setVisible(Z)V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoM4(java.awt.event.ActionEvent arg1) {
	try {
		getJDialog1().setVisible(true);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * Return the JDialog1 property value.
 * @return javax.swing.JDialog
 */
private javax.swing.JDialog getJDialog1() {
	// Built once; the About menu item shows this same instance again after connEtoM3 has hidden
	// it.
	if (ivjJDialog1 == null) {
		try {
			ivjJDialog1 = new javax.swing.JDialog();
			ivjJDialog1.setName("JDialog1");
			ivjJDialog1.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			ivjJDialog1.setBounds(231, 92, 229, 199);
			ivjJDialog1.setTitle("About");
			// The field is already assigned at this point, so this nested getJDialog1 call returns
			// it instead of building a second dialog; the same holds for the nested getter calls
			// in the other builders.
			getJDialog1().setContentPane(getJDialogContentPane());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJDialog1;
}

/**
 * Return the JDialogContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJDialogContentPane() {
	if (ivjJDialogContentPane == null) {
		try {
			ivjJDialogContentPane = new javax.swing.JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 1; constraintsJPanel1.gridy = 1;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.ipadx = 215;
			constraintsJPanel1.ipady = 161;
			constraintsJPanel1.insets = new java.awt.Insets(6, 7, 32, 7);
			getJDialogContentPane().add(getJPanel1(), constraintsJPanel1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJDialogContentPane;
}

/**
 * Return the JFrame1 property value.
 * @return javax.swing.JFrame
 */
private javax.swing.JFrame getJFrame1() {
	if (ivjJFrame1 == null) {
		try {
			ivjJFrame1 = new javax.swing.JFrame();
			ivjJFrame1.setName("JFrame1");
			ivjJFrame1.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			ivjJFrame1.setTitle("Seim Console");
			ivjJFrame1.setBounds(107, 109, 296, 287);
			ivjJFrame1.setJMenuBar(getJFrame1JMenuBar());
			getJFrame1().setContentPane(getJFrameContentPane());
			
			// Runs only when setParms read a non-empty send_dir. The StartListener is given this
			// console but is not kept in a field, and because the frame is built once, at most one
			// is created per Seims.
			if (dropdir.length()>0) 
			{
	          	 tX.text("StartListener begin", true, null);
          	 	 StartListener sM = new StartListener(dropdir, this);
			}
			
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrame1;
}

/**
 * Return the JFrame1JMenuBar property value.
 * @return javax.swing.JMenuBar
 */
private javax.swing.JMenuBar getJFrame1JMenuBar() {
	if (ivjJFrame1JMenuBar == null) {
		try {
			ivjJFrame1JMenuBar = new javax.swing.JMenuBar();
			ivjJFrame1JMenuBar.setName("JFrame1JMenuBar");
			ivjJFrame1JMenuBar.add(getJMenu1());
			ivjJFrame1JMenuBar.add(getJMenu2());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrame1JMenuBar;
}

/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new javax.swing.JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJPanel2 = new java.awt.GridBagConstraints();
			constraintsJPanel2.gridx = 1; constraintsJPanel2.gridy = 1;
			constraintsJPanel2.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel2.weightx = 1.0;
			constraintsJPanel2.weighty = 1.0;
			constraintsJPanel2.ipadx = 286;
			constraintsJPanel2.ipady = 243;
			constraintsJPanel2.insets = new java.awt.Insets(10, 6, 11, 4);
			getJFrameContentPane().add(getJPanel2(), constraintsJPanel2);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}

/**
 * Return the JList1 property value.
 * @return javax.swing.JList
 */
private javax.swing.JList getJList1() {
	if (ivjJList1 == null) {
		try {
			ivjJList1 = new javax.swing.JList();
			ivjJList1.setName("JList1");
			ivjJList1.setBounds(0, 0, 204, 150);
			// Backing the list with resultList means rlist and rvis only work on the model and the
			// index, and the list redraws from the model.
			ivjJList1.setModel(resultList);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJList1;
}

/**
 * Return the JMenu1 property value.
 * @return javax.swing.JMenu
 */
private javax.swing.JMenu getJMenu1() {
	if (ivjJMenu1 == null) {
		try {
			ivjJMenu1 = new javax.swing.JMenu();
			ivjJMenu1.setName("JMenu1");
			ivjJMenu1.setText("File");
			ivjJMenu1.add(getJMenuItem1());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJMenu1;
}

/**
 * Return the JMenu2 property value.
 * @return javax.swing.JMenu
 */
private javax.swing.JMenu getJMenu2() {
	if (ivjJMenu2 == null) {
		try {
			ivjJMenu2 = new javax.swing.JMenu();
			ivjJMenu2.setName("JMenu2");
			ivjJMenu2.setText("Help");
			ivjJMenu2.add(getJMenuItem2());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJMenu2;
}

/**
 * Return the JMenuItem1 property value.
 * @return javax.swing.JMenuItem
 */
private javax.swing.JMenuItem getJMenuItem1() {
	if (ivjJMenuItem1 == null) {
		try {
			ivjJMenuItem1 = new javax.swing.JMenuItem();
			ivjJMenuItem1.setName("JMenuItem1");
			ivjJMenuItem1.setText("Close");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJMenuItem1;
}

/**
 * Return the JMenuItem2 property value.
 * @return javax.swing.JMenuItem
 */
private javax.swing.JMenuItem getJMenuItem2() {
	if (ivjJMenuItem2 == null) {
		try {
			ivjJMenuItem2 = new javax.swing.JMenuItem();
			ivjJMenuItem2.setName("JMenuItem2");
			ivjJMenuItem2.setText("About");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJMenuItem2;
}

/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() {
	if (ivjJPanel1 == null) {
		try {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJTextArea1 = new java.awt.GridBagConstraints();
			constraintsJTextArea1.gridx = 1; constraintsJTextArea1.gridy = 1;
			constraintsJTextArea1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJTextArea1.weightx = 1.0;
			constraintsJTextArea1.weighty = 1.0;
			constraintsJTextArea1.ipadx = 185;
			constraintsJTextArea1.ipady = 132;
			constraintsJTextArea1.insets = new java.awt.Insets(5, 8, 4, 7);
			getJPanel1().add(getJTextArea1(), constraintsJTextArea1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanel1;
}

/**
 * Return the JPanel2 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel2() {
	if (ivjJPanel2 == null) {
		try {
			ivjJPanel2 = new javax.swing.JPanel();
			ivjJPanel2.setName("JPanel2");
			ivjJPanel2.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJScrollPane1 = new java.awt.GridBagConstraints();
			constraintsJScrollPane1.gridx = 1; constraintsJScrollPane1.gridy = 1;
			constraintsJScrollPane1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJScrollPane1.weightx = 1.0;
			constraintsJScrollPane1.weighty = 1.0;
			constraintsJScrollPane1.ipadx = -24;
			constraintsJScrollPane1.ipady = 78;
			constraintsJScrollPane1.insets = new java.awt.Insets(12, 19, 22, 17);
			getJPanel2().add(getJScrollPane1(), constraintsJScrollPane1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanel2;
}

/**
 * Return the JScrollPane1 property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getJScrollPane1() {
	if (ivjJScrollPane1 == null) {
		try {
			ivjJScrollPane1 = new javax.swing.JScrollPane();
			ivjJScrollPane1.setName("JScrollPane1");
			getJScrollPane1().setViewportView(getJList1());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJScrollPane1;
}

/**
 * Return the JTextArea1 property value.
 * @return javax.swing.JTextArea
 */
private javax.swing.JTextArea getJTextArea1() {
	if (ivjJTextArea1 == null) {
		try {
			ivjJTextArea1 = new javax.swing.JTextArea();
			ivjJTextArea1.setName("JTextArea1");
			ivjJTextArea1.setText("Secure Easy IM\nCommand Console\n\nDrag and Drop files\n"+gver+"\n"+cpyrght+"\nGAP");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextArea1;
}

/**
 * Returns the same JList the console shows, building it first if needed.
 */
public JList getList()
{
	return getJList1();
}


/**
 * Returns the live model, so rows added through it appear in the console, and rlist still trims it
 * from the front.
 */
public DefaultListModel getModel()
{
	return resultList;
}


/**
 * Swallows exceptions from the UI setup.
 * @param e Throwable
 */
private void handleException(Throwable e) {}

/**
 * Initializes connections
 */
private void initConnections() throws java.lang.Exception 
{
	// The first getJFrame1 call happens here, so the frame, and with a drop directory its
	// StartListener, is created at this point.
	getJFrame1().addWindowListener(ivjEventHandler);
	getJMenuItem1().addActionListener(ivjEventHandler);
	getJDialog1().addWindowListener(ivjEventHandler);
	getJMenuItem2().addActionListener(ivjEventHandler);
}

/**
 * Starts the thread pool, the console task and the window.
 */
private void initialize() 
{
     try {

 	       // threads
  		if (iMt==null)
			iMt = new Mt();

		// start console
  		Ts ewT = new Ts(1);
		String aTask[] = new String[1];
        aTask[0]="";
  	    // Queues the console task: Ts(1) runs vWindow(1) and so rconsole, which never returns and
  	    // keeps one pool thread busy for the whole run.
  	    iMt.add(ewT,"run","end",aTask);

        // Listeners are attached before connEtoM2 makes the frame visible.
        initConnections();
		connEtoM2();
		
    } catch (Throwable ivjExc) {
		handleException(ivjExc);
    }
}

public void jLabel1_FocusGained(java.awt.event.FocusEvent e) 
{
	// vWindow has no case 2, so this task returns at once.
	Ts ewT = new Ts(2);
	String aTask[] = new String[1];
    aTask[0]="";
	iMt.add(ewT,"run","end",aTask);
}

/**
 * Unlike closing the window, the Close menu item exits without calling iMt.end or waiting.
 */
public void jMenuItem1_ActionPerformed(java.awt.event.ActionEvent event) {

	getJDialog1().dispose();
	getJFrame1().dispose();
	System.exit(0);
}

/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) 
{
	try 
	{
		 Seims aSeim = new Seims(args);
		 
		 // setParms failed: wait 20 seconds, then exit with status 1, without showing the window
		 // or running any task.
		 if (!aSeim.good) {
			 Thread.sleep(20000);
			 System.exit(1);  
		 }

		 // Runs on the main thread after the constructor has shown the window; Cmd or Send
		 // receives the pool and the shared vMsg.
		 aSeim.run();
 	} 
 	catch (java.lang.Throwable exception) 
 	{
		Txt tX = new Txt();
		tX.text("Exception occurred in main() of java.lang.Object", true, null);
		exception.printStackTrace(System.out);
	}
}

/**
 * User console task - for drop events
 */
public void rconsole()
{
 	// Loops forever on a pool thread. While vMsg has text, rows are added back to back with no
 	// pause; when it has none, the list is scrolled to the end and the loop sleeps 1000 ms.
 	// invokeAndWait blocks until the event thread has run the L task, so at most one refresh is
 	// pending at a time.
 	while (true)
    {
       try
       {
	     if (vMsg.isTextAvailable())
	        SwingUtilities.invokeAndWait(new L(1));
	     else {  // don't refresh too often
	        SwingUtilities.invokeAndWait(new L(2));  
	        Thread.sleep(1000);
  	     }
	   }
	   catch (Exception e) {}
    }
}

/**
 * Add rows to list
 */
public void rlist()
{
   try 
   {
	  // Drops the oldest rows while more than 100 remain before adding, so the list tops out at
	  // 101 rows: for example, 101 rows become 100, then the new message makes 101 again.
	  while (resultList.getSize()>100)
		resultList.removeElementAt(0);

	  // Takes one message per call; rconsole calls again for as long as isTextAvailable is true.
	  String cmd = vMsg.getMsgText();
	  resultList.addElement(cmd);
		  
	  int listEnd = resultList.getSize();
			
	  // Always true after addElement, so the newest row is scrolled into view.
	  if (listEnd > 0)
         getJList1().ensureIndexIsVisible(listEnd-1);

    }
    catch (Exception e) {} 
}

/**
 * 
 *  Run task
 * 
 */
public void run()
{
  // An exception from either constructor is logged through tX rather than thrown.
  try {

   // setParms may set both flags, in which case Cmd is built first and then Send, with the same
   // cargs.
   if (cmd)
      new Cmd(cargs, iMt, vMsg);

   if (send)
      new Send(cargs, iMt, vMsg);
        
  }
  catch (Exception e) { tX.text("Seim.run:"+e.toString(), true, null); }

}

/**
 * Refresh vis
 */
public void rvis()
{
    try {
       // Does the same scrolling as the end of rlist without adding a row; rconsole uses it when
       // no text is waiting.
       int listEnd = resultList.getSize();
		    		
	   if (listEnd > 0)
          getJList1().ensureIndexIsVisible(listEnd-1);
                		
    }
    catch (Exception e) {} 
}

/**
 * 
 *   Set the arg values 
 * 
 */
public boolean setParms(String rparms[])
{
 String parms=null;
 String flag="";
 char key=' ';
 int i=0;

 Util vTool = new Util();
 Properties pT = new Properties(vTool);
 Parameters pL = new Parameters(vTool);
 // getParms yields keys and values in alternating order, a Character and then a String, which the
 // loop reads two elements at a time.
 Vector vParms = pL.getParms(rparms);
 boolean ret=false;

 // A null result returns true with cmd and send still false, so the console starts but run builds
 // nothing.
 if (vParms==null)
   {return (true);}

 int idx=0;
 String p_file="";
 String filePath, fileName, fName;
 // Reset here and not per option, so several -p files add up: a class flag set by one file stays
 // set, while a later send_dir or args replaces the earlier value.
 cmd=false;
 send=false;
 cargs=null;
 
 while(idx<vParms.size())
 {
  key=(Character)vParms.elementAt(idx++); 
  parms=(String)vParms.elementAt(idx++);

  switch (key)
  {
  // -p names a properties file. A missing seim_dd.properties is first created from
  // seim_dd.template in the templates folder beside it, and so are alias.lst and
  // send_cli.properties if they are missing too.
  case 'p':
    	 p_file=vTool.setPath(parms);
		 vTool.separatePath(p_file);
		 filePath=vTool.filePath;
		 fileName=vTool.fileName;

     	 if (!(new File(p_file)).isFile())
		 {
          	if (fileName.equals("seim_dd.properties"))
  			{
  				String fn="seim_dd.template";
  				vTool.copyFile(vTool.setPath(filePath+"templates/")+fn, p_file);
   				
       			fName=filePath+"alias.lst";
   			 	if (!(new File(fName)).isFile())
   			 	{
   			 		fn="alias.template";
   				    vTool.copyFile(vTool.setPath(filePath+"templates/")+fn, fName);
   			    }
       			fName=filePath+"send_cli.properties";
   			 	if (!(new File(fName)).isFile())
   			 	{
   			 		fn="send_cli.template";
   				    vTool.copyFile(vTool.setPath(filePath+"templates/")+fn, fName);
   			    }
   			}
		 }
	 
		 // A file that cannot be opened fails the whole call, so the constructor leaves good
		 // false.
		 if (!pT.openPropFile(p_file, flag))
		 	return (false);

		 try
		 {
		  // create pair arrays
		  Vector pVal = pT.setPairs();
		  Copy vCopy = new Copy();

		  for (i=0; i<pVal.size(); i++)
		  {
		   // ACmd[0] is the key and ACmd[1] its value.
		   String[] ACmd = vCopy.arrayCopy((String[])pVal.elementAt(i));

           if (ACmd[0].equals("send_dir"))
           {
          	   String [] file = vTool.stringToArray(ACmd[1], '^', 1, true);
          	   // An empty first field leaves dropdir as it was, so no listener is started for it.
          	   if (file[0].length()>0)
          	   {
          		   dropdir=file[0];
          	 	   tX.text("dropdir:"+dropdir, true, null);
          	   }
           }

           if (ACmd[0].equals("class"))
	       {
              String [] file = vTool.stringToArray(ACmd[1], '^', 1, true);
    
              // Matched ignoring case, so class=CMD and class=cmd both set cmd; any other value
              // sets no flag.
              if (file[0].equalsIgnoreCase("cmd"))
              {
            	  tX.text("cmd class", true, null);
            	  cmd=true;
              }
              if (file[0].equalsIgnoreCase("send"))
              {
            	  tX.text("send class", true, null);
             	  send=true;
              }
	       }
    
           if (ACmd[0].equals("args")) 
           {
        	  tX.text("arg1:"+ACmd[1], true, null);
        	  cargs = new Copy().arrayCopy(vTool.stringToArray(ACmd[1], '^', 1, true));
           }

		  }
		 } catch (Exception e) {}

		 // Closed after the pairs are read even if reading threw, because that exception is
		 // swallowed above.
		 pT.closePropFile();
		 break;
        
  case 'v':
       verbose=true;  // verbose
       break;
  // Any other option key fails the call at once with ret still false, before later options or the
  // usage check run.
  default:
       return(ret);
  }    
 }

 // Success needs cmd, or send together with args. For example, class=send with no args line leaves
 // cargs null, prints usage and returns false, so main waits 20 seconds and exits with status 1.
 if (!cmd &&
     !(send && cargs!=null)) 
 { 
   tX.text("usage: -p{properties file}, contains class=cmd/send args=class args send_dir=directory", true, null);
 }
 else
   ret=true;

 // Reached on every path that gets past the loop, whether or not the check above passed.
 Io fs = new Io();
 fs.setFw(2181, "tcp","");
  
 return(ret);
}

/**
 * 
 *  Window Task Manager
 * 
 */
public void vWindow(int type, String rMsg)
{  	
  // Only type 1 is handled; it starts rconsole and does not come back, and rMsg is not read.
  switch (type) 
  {
  case 1:    
	rconsole();
	break;
  }
}

}

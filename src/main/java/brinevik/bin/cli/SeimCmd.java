/*
 * Shows a Swing window whose list displays text lines pulled from an EdiSendMsg, and starts a Cmd
 * or Send worker chosen by a properties file. main builds the object: the constructor builds the
 * frame lazily, wires one shared event handler and registers two background tasks with Mt. T polls
 * vMsg, appends lines to the list model on the event thread and trims the model to its newest 300
 * entries. Rf calls wRefresh every few seconds; wRefresh throttles and queues a Tc task that
 * repaints on the event thread. After setParms reads the options, run hands the shared vMsg to the
 * chosen worker, and the window-closing and Close menu paths clear both loop flags and exit the
 * JVM.
 */
package brinevik.bin.cli;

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

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

//GUI display for messages from Melrofen clients.
public class SeimCmd {
	//globals
	protected static final String gver = "0.9.8h";
	protected static final String cpyrght = "(c) Examplesoft 2000 - 2023";
	//thread manager global to all threads 
	public Mt iMt = null;
	/**
	 * Keeps the Rf loop alive; set in initialize and cleared by both shutdown paths and by Rf.end.
	 */
	boolean running = false;
	/**
	 * Time in milliseconds of the last repaint that wRefresh queued; starting at 0 lets the first
	 * call through.
	 */
	long wtime = 0;
	//closing app
	boolean stop = false;

	//debug verbosity
	boolean verbose = false;

	//config data
	boolean cmd = false;
	/**
	 * Set when a properties "class" value starts with "send"; together with cmd it decides what
	 * run starts.
	 */
	boolean send = false;

	/**
	 * Arguments for the Cmd or Send worker, taken from the "args" property value split on '^'.
	 */
	String[] cargs = null;

	//global objects
	Txt txt = new Txt();

	//direct connection to melrofen client
	EdiSendMsg vMsg = new EdiSendMsg();
	//messages to screen
	DefaultListModel<String> resultList = new DefaultListModel<>();

	/**
	 * Tells events apart by comparing the source with the lazily built components; each getter
	 * returns the same instance after its first call, so the identity checks hold.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.MouseListener, java.awt.event.WindowListener{
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == SeimCmd.this.getJMenuItem2()) 
				connEtoM3(e);
			if (e.getSource() == SeimCmd.this.getJMenuItem1()) 
				connEtoM4(e);
		};
		@SuppressWarnings("unused")
		public void mouseClicked(java.awt.event.MouseEvent e) {};
		@SuppressWarnings("unused")
		public void mouseEntered(java.awt.event.MouseEvent e) {};
		public void mouseExited(java.awt.event.MouseEvent e) {
			if (e.getSource() == SeimCmd.this.getJDialog1()) 
				connEtoC1(e);
			if (e.getSource() == SeimCmd.this.getJFrame1()) 
				connEtoC3(e);
		};
		@SuppressWarnings("unused")
		public void mousePressed(java.awt.event.MouseEvent e) {};
		@SuppressWarnings("unused")
		public void mouseReleased(java.awt.event.MouseEvent e) {};
		@SuppressWarnings("unused")
		public void windowActivated(java.awt.event.WindowEvent e) {};
		public void windowClosed(java.awt.event.WindowEvent e) {
			if (e.getSource() == SeimCmd.this.getJDialog1()) 
				connEtoC2(e);
		};
		public void windowClosing(java.awt.event.WindowEvent e) {
			if (e.getSource() == SeimCmd.this.getJFrame1()) 
				connEtoM1(e);
			if (e.getSource() == SeimCmd.this.getJDialog1()) 
				connEtoM2(e);
		};
		@SuppressWarnings("unused")
		public void windowDeactivated(java.awt.event.WindowEvent e) {};
		@SuppressWarnings("unused")
		public void windowDeiconified(java.awt.event.WindowEvent e) {};
		@SuppressWarnings("unused")
		public void windowIconified(java.awt.event.WindowEvent e) {};
		@SuppressWarnings("unused")
		public void windowOpened(java.awt.event.WindowEvent e) {};
	};

	/**
	 * One handler instance is registered for every window, mouse and action listener in
	 * initConnections.
	 */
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
	private javax.swing.JScrollPane ivjJScrollPane1 = null;
	private javax.swing.JTextArea ivjJTextArea1 = null;

	/**
	 * initialize shows the frame and starts the background tasks before main calls setParms, so
	 * usage text added there appears in an already visible list.
	 */
	public SeimCmd() {
		super();
		initialize();
	}
	private void connEtoC1(java.awt.event.MouseEvent arg1) {
		try {
			this.jDialog1_MouseExited(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC2(java.awt.event.WindowEvent arg1) {
		try {
			this.jDialog1_WindowClosed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC3(java.awt.event.MouseEvent arg1) {
		try {
			this.jFrame1_MouseExited(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Shutdown order matters: clearing running ends the Rf loop and setting stop ends the T loop
	 * before the windows are disposed; failures from iMt.end are ignored and the sleeps give both
	 * loops time to notice before System.exit.
	 */
	private void connEtoM1(java.awt.event.WindowEvent arg1) {
		try {
			running = false;
			getJFrame1().setVisible(false);
			stop = true;
			getJDialog1().dispose();
			getJFrame1().dispose();
			try {
				iMt.end();
				Thread.sleep(200);
			} catch (Exception e) {
			}
			Thread.sleep(500);
			System.exit(0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM2(java.awt.event.WindowEvent arg1) {
		try {
			getJDialog1().setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM3(java.awt.event.ActionEvent arg1) {
		try {
			getJDialog1().setVisible(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Same shutdown sequence as the frame's window-closing path, run from the Close menu item.
	 */
	private void connEtoM4(java.awt.event.ActionEvent arg1) {
		try {
			running = false;
			getJFrame1().setVisible(false);
			stop = true;
			getJDialog1().dispose();
			getJFrame1().dispose();
			try {
				iMt.end();
				Thread.sleep(200);
			} catch (Exception e) {
			}
			Thread.sleep(500);
			System.exit(0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM5() {
		try {
			getJFrame1().setVisible(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private javax.swing.JDialog getJDialog1() {
		if (ivjJDialog1 == null) {
			try {
				ivjJDialog1 = new javax.swing.JDialog();
				ivjJDialog1.setName("JDialog1");
				ivjJDialog1.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				ivjJDialog1.setBounds(101, 89, 229, 161);
				ivjJDialog1.setTitle("Version");
				// The field is already set here, so this nested call returns the same dialog
				// instead of building another.
				getJDialog1().setContentPane(getJDialogContentPane());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialog1;
	}
	private javax.swing.JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			try {
				ivjJDialogContentPane = new javax.swing.JPanel();
				ivjJDialogContentPane.setName("JDialogContentPane");
				ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());
				java.awt.GridBagConstraints constraintsJTextArea1 = new java.awt.GridBagConstraints();
				constraintsJTextArea1.gridx = 1; constraintsJTextArea1.gridy = 1;
				constraintsJTextArea1.fill = java.awt.GridBagConstraints.BOTH;
				constraintsJTextArea1.weightx = 1.0;
				constraintsJTextArea1.weighty = 1.0;
				constraintsJTextArea1.ipadx = 196;
				constraintsJTextArea1.ipady = 110;
				constraintsJTextArea1.insets = new java.awt.Insets(9, 9, 22, 9);
				getJDialogContentPane().add(getJTextArea1(), constraintsJTextArea1);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane;
	}
	private javax.swing.JFrame getJFrame1() {
		if (ivjJFrame1 == null) {
			try {
				ivjJFrame1 = new javax.swing.JFrame();
				ivjJFrame1.setName("JFrame1");
				ivjJFrame1.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				ivjJFrame1.setTitle("Secure Easy IM");
				ivjJFrame1.setBounds(103, 76, 277, 208);
				ivjJFrame1.setJMenuBar(getJFrame1JMenuBar());
				// As in getJDialog1, the field is set first, so this call returns the frame under
				// construction.
				getJFrame1().setContentPane(getJFrameContentPane());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrame1;
	}
	private javax.swing.JMenuBar getJFrame1JMenuBar() {
		if (ivjJFrame1JMenuBar == null) {
			try {
				ivjJFrame1JMenuBar = new javax.swing.JMenuBar();
				ivjJFrame1JMenuBar.setName("JFrame1JMenuBar");
				ivjJFrame1JMenuBar.add(getJMenu1());
				ivjJFrame1JMenuBar.add(getJMenu2());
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
				ivjJFrameContentPane.setLayout(new java.awt.GridBagLayout());
				java.awt.GridBagConstraints constraintsJScrollPane1 = new java.awt.GridBagConstraints();
				constraintsJScrollPane1.gridx = 1; constraintsJScrollPane1.gridy = 1;
				constraintsJScrollPane1.fill = java.awt.GridBagConstraints.BOTH;
				constraintsJScrollPane1.weightx = 1.0;
				constraintsJScrollPane1.weighty = 1.0;
				constraintsJScrollPane1.ipadx = -14;
				constraintsJScrollPane1.ipady = 13;
				constraintsJScrollPane1.insets = new java.awt.Insets(9, 11, 16, 6);
				getJFrameContentPane().add(getJScrollPane1(), constraintsJScrollPane1);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane;
	}
	private javax.swing.JList getJList1() {
		if (ivjJList1 == null) {
			try {
				ivjJList1 = new javax.swing.JList<>();
				ivjJList1.setName("JList1");
				ivjJList1.setBounds(0, 0, 237, 147);
				// Binding the shared resultList as the model means every addElement elsewhere
				// shows up in this list.
				ivjJList1.setModel(resultList);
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
				ivjJMenu2.setText("About");
				ivjJMenu2.add(getJMenuItem2());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenu2;
	}
	private javax.swing.JMenuItem getJMenuItem1() {
		if (ivjJMenuItem1 == null) {
			try {
				ivjJMenuItem1 = new javax.swing.JMenuItem();
				ivjJMenuItem1.setName("JMenuItem1");
				ivjJMenuItem1.setText("Close");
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
				ivjJMenuItem2.setText("Version");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem2;
	}
	private javax.swing.JScrollPane getJScrollPane1() {
		if (ivjJScrollPane1 == null) {
			try {
				ivjJScrollPane1 = new javax.swing.JScrollPane();

				ivjJScrollPane1.setName("JScrollPane1");
				// The field is already assigned, so the nested getter returns this scroll pane.
				getJScrollPane1().setViewportView(getJList1());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane1;
	}
	private javax.swing.JTextArea getJTextArea1() {
		if (ivjJTextArea1 == null) {
			try {
				ivjJTextArea1 = new javax.swing.JTextArea();
				ivjJTextArea1.setName("JTextArea1");
				ivjJTextArea1.append("Seim\nSecure Easy IM Display\nGAP "+gver+"\n"+cpyrght+"\n");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextArea1;
	}
	/**
	 * Discards every exception passed in, so a getter that fails part-way returns its component
	 * partly built, or null if construction itself failed.
	 */
	private void handleException(java.lang.Throwable exception) {}
	/**
	 * Adds listeners to components created through their getters, so calling this also builds the
	 * whole window tree.
	 */
	private void initConnections() throws java.lang.Exception {
		getJFrame1().addWindowListener(ivjEventHandler);
		getJDialog1().addWindowListener(ivjEventHandler);
		getJMenuItem2().addActionListener(ivjEventHandler);
		getJMenuItem1().addActionListener(ivjEventHandler);
		getJDialog1().addMouseListener(ivjEventHandler);
		getJFrame1().addMouseListener(ivjEventHandler);
	}
	//start the message handler, show the window and start the refresh trigger
	private void initialize() {
		try {
			// Reuses an existing Mt; each task class offers run(String) and end(), whose names are
			// passed to Mt.add.
			if (iMt == null)
				iMt = new Mt();
			running = true;
			T t = new T();
			String[] args = {""};
			iMt.add(t, "run", "end", args);
			initConnections();
			connEtoM5();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Rf is registered outside the try, so it is added even when frame setup throws.
		Rf rf = new Rf();
		String[] args = {""};
		iMt.add(rf, "run", "end", args);
	}

	//message handler
	public class T {
		/**
		 * Outer loop polls once a second until stop; the inner loops drain vMsg in batches of at
		 * most 100 lines with 30 ms between lines.
		 */
		public void run() {

			int i = 0;
			boolean refresh = false;

			while (stop == false) {
				try {
					i = 0;
					while (vMsg.isTextAvailable() && stop == false) {
						refresh = true;
						int j = 0;
						String str = null;
						while (vMsg.isTextAvailable() && j < 100 && stop == false) {
							j++;
							str = vMsg.getMsgText();
							final String msg = str;
							// Only every tenth line scrolls the view: at j = 10 with 57 rows the
							// last index 56 is shown, while other lines pass -1, an index with no
							// row.
							final boolean show = (j % 10) == 0;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									resultList.addElement(msg);
									int n = 0;
									if (show)
										n = resultList.getSize();
									ivjJList1.ensureIndexIsVisible(--n);
								}
							});

							Thread.sleep(30);
						}

						// After each fifth batch the list is trimmed; for example 350 rows gives
						// removeRange(0, 49), dropping the oldest 50 and leaving 300.
						i++;
						if (i > 4) {
							i = 0;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									int n = resultList.getSize();
									if (n > 300)
										resultList.removeRange(0, n - 300);
								}
							});
						}

					}

					// Once the queue is empty after any new lines, trim to 300 and scroll to the
					// last row; the size check keeps an empty list from getting index -1.
					if (refresh) {
						refresh = false;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								int n = resultList.getSize();
								if (n > 300)
									resultList.removeRange(0, n - 300);
								n = resultList.getSize();
								if (n > 0)
									ivjJList1.ensureIndexIsVisible(--n);
							}
						});
					}

					// Exceptions, including an interrupted sleep, are swallowed so the loop only
					// ends through the stop flag.
					Thread.sleep(1000);

				} catch (Exception e) {
				}
			}
		}
		/**
		 * Entry point used through Mt; it returns only after the polling loop has ended.
		 */
		public boolean run(String arg) {run(); return true;}
		@SuppressWarnings("unused")
		public boolean end() {return true;}
	}
	//refresh trigger
	public class Rf {
		/**
		 * Waits 20 × 400 ms = 8 s between refreshes, checking running on each 400 ms step so a
		 * stop takes effect within one step.
		 */
		public void run() {
			while(running){
				try {
					//give the objects time to create before we refresh
					for (int i = 0; i < 20 && running; i++)
						Thread.sleep(400);

					//refresh windows
					if (running)
						wRefresh();

				} catch (Exception e) {}
			}
		}
		public boolean run(String arg) {run(); return true;}
		/**
		 * Clearing running here also stops the 8 s wait loop early.
		 */
		public boolean end() {running = false; return true;}
	}
	//refresh request
	public class Tc {
		String text = null;
		int code = 0;

		public Tc(int code, String text) {
			this.text = text;
			this.code = code;
		}

		public boolean run(String arg) {run(); return true;}
		@SuppressWarnings("unused")
		public boolean end() {return true;}

		/**
		 * invokeAndWait blocks the Mt thread until the repaint has finished on the event thread;
		 * failures are written through txt.
		 */
		public void run() {
			try {
				SwingUtilities.invokeAndWait(new RepaintTask(code, text));

			} catch (Exception e1) {
				txt.text("Tc:" + e1.toString(), true, null);
			}
		}
	}
	//window refresher
	private class RepaintTask implements Runnable {
		int code = 0;
		String text = null;
		public RepaintTask(int code, String text) {
			this.code = code;
			this.text = text;
		}
		public void run() {
			try {
				// Only code 57 repaints, and wRefresh is the only shown place that builds a Tc,
				// always with 57.
				if (code == 57) {
					getJDialogContentPane().paintImmediately(getJDialogContentPane().getVisibleRect());
					getJFrameContentPane().paintImmediately(getJFrameContentPane().getVisibleRect());
					getJFrame1JMenuBar().paintImmediately(getJFrame1JMenuBar().getVisibleRect());
				}
			} catch (Exception e1) {
				txt.text("Tw:" + e1.toString(), true, null);
			}
		}
	}

	public void jDialog1_MouseExited(java.awt.event.MouseEvent mouseEvent) {
		wRefresh();
	}
	public void jDialog1_WindowClosed(java.awt.event.WindowEvent e) {
		wRefresh();
	}
	public void jFrame1_MouseExited(java.awt.event.MouseEvent mouseEvent) {
		wRefresh();
	}
	public static void main(String[] args) {
		try {

			//create seim object
			SeimCmd seim = new SeimCmd();
			//set parameters
			if (!seim.setParms(args)) {
				// Waiting 20 s keeps the usage text visible in the open window before the process
				// exits with status 1.
				Thread.sleep(20000);
				System.exit(1);
			}
			//run application
			seim.run();

		} catch (Throwable exception) {
			new Txt().text("Exception occurred in main() of java.lang.Object", true, null);
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Both flags may be set, in which case both workers start; each gets the shared vMsg assigned
	 * right after construction.
	 */
	public void run() {
		try{

			if(cmd)
				//create edicmd
				new Cmd(cargs, iMt).vMsg = vMsg;

			if(send)
				//create edisend
				new Send(cargs, iMt).vMsg = vMsg;

		} catch (Exception e1) {
			txt.text("Seim.run:" + e1.toString(), true, null);
		}
	}
	//parameter setup
	public boolean setParms(String[] args) {
		Util util = new Util();
		Properties prop = new Properties(util);
		Parameters parms =  new Parameters(util);
		// A null result means the arguments could not be parsed, which shows usage and returns
		// false.
		Vector<?> v = parms.getParms(args);
		boolean ret = false;

		//run parms
		String[] usage = {
			"usage: -p{properties file} -v",
			"        two properties files are used",
			"",
			"1: sample seim properties file contents (seim_cli.properties):",
			"class=cmd# brinevik.bin.Cmd",
			"args=-v^-c15^-p\\Melrofen\\properties\\cmd_cli.properties# brinevik.bin.Cmd args",
			"",
			"2: sample cmd properties file contents(cmd_cli.properties):",
			"monitor=\\Eforward\\send\\*#",
			"cmd=1^melrofen.client.EdiSend^-v^-hefw.examplesoft.example^-p^-oTSTIBX^-wTSTPWD^-b\\Melrofen\\^-k\\Melrofen\\recv^-rj,mv \\Melrofen\\recv2^-a#",
			"cmd=2^melrofen.client.EdiSend^-v^-hefw.examplesoft.example^-p^-oTSTIBX^-wTSTPWD^-b\\Melrofen\\^-f*^-j\\Melrofen\\send^-k\\Melrofen\\arc^-a#",
			"cmd=3^eforward.Start^\\Eforward\\java\\split.jar^efclient.bin.Clear^-d60^-f\\Eforward\\arc\\*^-l\\Eforward\\logs\\clear#",
			"",
			"brinevik.bin.Send can be used in sample 1",
			"",
			"Application closing..."
		};

		if (v == null) {
			for (int i = 0; i < usage.length; i++)
				resultList.addElement(usage[i]);
			return ret;
		}

		String u = "";
		//reset config
		cmd = false;
		send = false;
		cargs = null;

		int j = 0;
		// The vector alternates an option Character and its String parameter, so each pass
		// consumes two elements.
		while (j < v.size()) {
			//pick up option characters
			char c = (Character) v.elementAt(j++);
			//pick up option parameters
			String s = (String) v.elementAt(j++);

			switch(c) {

			case 'p':
				// The raw parameter is turned into a path before the properties file is opened; on
				// failure usage plus the failing path are listed and false is returned.
				u = util.setPath(s);
				util.separatePath(u);
				String filePath = util.filePath;
				String fileName = util.fileName;
				//open properties file
				if (prop.openPropFile(u, "") == false) {
					for (int i = 0; i < usage.length; i++)
						resultList.addElement(usage[i]);
					resultList.addElement("Failed to open properties file:" + u);
					resultList.addElement("");
					resultList.addElement("Application closing...");
					return ret;
				}
				try {
					//read key/value pairs
					Vector<?> arrays = prop.setPairs();
					String[] array = null;
					int a = 0;
					// Scans every key/value pair: a "class" value whose first '^' field is cmd or
					// send sets that flag, and an "args" line fills cargs, with a later "args"
					// line replacing an earlier one.
					while (a < arrays.size()) {
						array = new Copy().arrayCopy((String[]) arrays.elementAt(a++));
						if (array[0].equals("class")) {
							//pull out parameters
							String[] parms2 = util.stringToArray(array[1], '^', 1, true);
							if (parms2[0].equalsIgnoreCase("cmd"))
								cmd = true;
							if (parms2[0].equalsIgnoreCase("send"))
								send = true;

						}
						if (array[0].equals("args"))
							cargs = new Copy().arrayCopy(util.stringToArray(array[1], '^', 1, true));

					}

				} catch (Exception e) {}

				prop.closePropFile();
				break;

			case 'v':
				//verbosity
				verbose = true;
				break;

			default:
				//unknown option so stop
				for (int i = 0; i < usage.length; i++)
					resultList.addElement(usage[i]);
				return ret;
			}
		}

		// cmd alone is enough, but send also needs args; for example class=send with no args line
		// lists usage and returns false.
		if (cmd || (send && cargs != null))
			ret = true;
		else {
			for (int i = 0; i < usage.length; i++)
				resultList.addElement(usage[i]);
		}

		new Io().setFw(2181, "tcp", "");

		return ret;
	}

	//window refresh setup
	public void wRefresh() {
		// Queues at most one repaint per 300 ms: calls at 1000 ms and 1200 ms queue one Tc, a call
		// at 1400 ms queues another.
		long now = System.currentTimeMillis();
		if ((now - wtime) > 300) {
			wtime = now;
			Tc  ut = new Tc(57, "");
			String[] args = {""};
			iMt.add(ut, "run", "end",args);
		}
	}

}

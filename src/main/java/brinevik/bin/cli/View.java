/*
 * Shows a chosen EDI, XML or archived file as pages of text rows in Swing dialogs, with search,
 * paging, save and print. Window, menu and button events reach IvjEventHandler, which forwards
 * each to a connEto adapter; most adapters wrap the request in a numbered Ts task handed to iMt.
 * Ts.run calls vWindow, which either does the work directly or passes it to the Swing event thread
 * as a UiTask through invokeAndWait. setFile turns the source into a row store held in fv, and
 * setFile2 cuts those rows into pages of psz rows for the list models. The shared fields pos, pg,
 * pgc and flen carry the reading position between paging, search and save calls, while act, fvopen
 * and iP.getVlock(1,ks)/rmVlock bracket the longer operations.
 */
package brinevik.bin.cli;

import melrofen.util.Array;
import melrofen.util.Copy;
import melrofen.util.EdiMbg;
import melrofen.util.FileTypes;
import melrofen.util.FileVect;
import melrofen.util.Io;
import melrofen.util.ListVect;
import melrofen.util.Mt;
import melrofen.util.Parameters;
import melrofen.util.Plock;
import melrofen.util.Rfile;
import melrofen.util.Txt;
import melrofen.util.Util;
import melrofen.util.Xml;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 The View class displays an EDI file in a window.
 */
public class View {

	// Constants.
	protected final static String gver = "0.9.8h";
	protected final static String cpyrght = "(c) Example Software 2000 - 2023";

	// Representatives of classes.
	public Mt iMt = null;

    /**
     * Background refresh loop registered in initialize. While running is true it waits about 8
     * seconds in twenty 400 ms steps, checking the flag at each step so a close takes effect
     * within one step, then asks wRefresh for a repaint. Exceptions from the sleep or the refresh
     * are dropped and the loop continues.
     */
    public class Rf {

		public void run() {
			while(running) {
				try {
					for(int i=0;i<20 && running;i++) Thread.sleep(400);
					if(running) wRefresh();
				}
				catch(Exception iExc) {
				}
			}
		}
		/**
		 * run(String) and end() match the method names passed with this object to iMt.add; the
		 * argument is ignored.
		 */
		public boolean run(String args) {
			run();
			return(true);
		}
		/**
		 * Clears the same running flag that the close handlers clear, so the loop stops at its
		 * next check.
		 */
		public boolean end() {
			running=false;
			return(true);
		}
	}
    /**
     * Carries one numbered request and an optional text argument to vWindow; most menu, button and
     * list actions create one and pass it to iMt.add together with the names of its run and end
     * methods.
     */
    public class Ts {
		int taskCode=0;
		String taskArg=null;
		public Ts(int taskCode) {
			this.taskCode=taskCode;
		}
		/**
		 * taskArg is used by code 2 as the '^'-joined print parameters and forwarded by code 7 to
		 * UiTask; other codes ignore it.
		 */
		public Ts(int taskCode,String taskArg) {
			this.taskCode=taskCode;
			this.taskArg=taskArg;
		}
		public void run() {
			vWindow(taskCode,taskArg);
		}
		public boolean run(String args) {
			run();
			return(true);
		}
		/**
		 * Nothing to stop here, since a Ts performs one request and then returns.
		 */
		public boolean end() {
			return(true);
		}
	}
	// Flags.
	boolean verbose=false;
	/**
	 * Re-entry guard set by setFile2, printLines, vSaveOffline and vSavePageOffline; while it is
	 * true, further calls to these return at once (printLines with two empty strings).
	 */
	boolean act=false;
	/**
	 * Set by setFile once it has split a row because the row passed vLine bytes; print and save
	 * then build into a separate ListVect instead of fv.
	 */
	boolean wrap=false;
	/**
	 * True while fv, or the ListVect passed to setFile, has an open view store; each path that
	 * closes or clears the store resets it.
	 */
	boolean fvopen=false;
	/**
	 * Drives the Rf loop; set in initialize and cleared by both shutdown paths.
	 */
	boolean running=false;

	/**
	 * Time in milliseconds of the last queued repaint; wRefresh drops requests less than 300 ms
	 * after it.
	 */
	long wtime=0L;

	// Display parameters.
	String prfont="10";
	/**
	 * Row width passed to setFile as vLine: a line longer than this many input bytes is stored as
	 * several rows. vGetFileOffline resets it to 500.
	 */
	int lin=500;
	/**
	 * Absolute row index in the whole view, not within the page; Up and Down compare it with the
	 * page bounds, and search resumes from it.
	 */
	int pos=0;
	/**
	 * Limit passed to the XML element reader as max2; set by -m and reset to 0 whenever a new file
	 * is chosen.
	 */
	int max=0;
	/**
	 * Rows per page: page n (zero-based) holds rows n*psz through (n+1)*psz-1, so page 1 covers
	 * rows 5000 to 9999.
	 */
	int psz=5000;
	/**
	 * Current zero-based page; the titles show pg+1.
	 */
	int pg=0;
	/**
	 * Page count, flen/psz rounded up, recomputed by setFile2.
	 */
	int pgc=0;
	/**
	 * Row count of the view as measured by the last setFile2; search and paging rely on this
	 * stored value.
	 */
	int flen=0;
	/**
	 * Counter appended to print file names so successive print files get different names.
	 */
	int pct=0;
	/**
	 * Source path last converted by setFile for display; a later request naming the same path
	 * reopens the existing view store instead of rebuilding it.
	 */
	String wkf="";
	/**
	 * Output directory from -w or the save dialog; when empty, print and save fall back to the
	 * source directory.
	 */
	String wkdir="";
	/**
	 * File name chosen in the save dialog; vSetFile empties it first, and the save tasks treat an
	 * empty name as no file selected.
	 */
	String wkfile="";
	/**
	 * Result of iO.pwd(); when not empty, setFile keeps view.dat and all working files there
	 * instead of in the source directory.
	 */
	String pwd="";
	/**
	 * Dialog title text; setFile2 replaces it with the source path returned by setFile.
	 */
	String view="View File";
	/**
	 * Name of the source file picked in vGetFileOffline; setFile appends it to fpath to form the
	 * source path.
	 */
	String ffile="";
	/**
	 * Directory of the source file, ending as iUtil.separatePath produced it; empty means no file
	 * has been chosen yet.
	 */
	String fpath="";
	/**
	 * The single '^' byte becomes nl, the field separator used to pack print parameters into one
	 * Ts argument and to split them again in print(String).
	 */
	byte [] bnl= {'^'};
	String nl= new String(bnl);

	// Representatives of classes.
	ListVect fv=new ListVect();
	Util iUtil = new Util();
	Txt tX = new Txt();
	Array iAr = new Array();
	EdiMbg eMbg = new EdiMbg();
	Io iO = new Io();
	Xml xMl = new Xml();
	Plock iP = new Plock();

	// GUI components.
    ButtonGroup bgroup = new ButtonGroup();
    /**
     * Rows of the current page shown by JList1, filled by setFile2 and read by vSavePageOffline.
     */
    DefaultListModel resultList = new DefaultListModel<>();
    /**
     * Page labels "1", "2", ... one per page, shown by JList2 in the Select Page dialog.
     */
    DefaultListModel resultList2 = new DefaultListModel<>();
	ButtonGroup fontGroup = new ButtonGroup();
	
	int lastln=1;

	/**
	 * One listener object serves every component: each callback compares the event source with the
	 * component getters and calls the matching connEto adapter, so an event whose source matches
	 * none is ignored.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.KeyListener, java.awt.event.MouseListener, java.awt.event.WindowListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == View.this.getJMenuItem7()) 
				connEtoM5(e);
			if (e.getSource() == View.this.getJMenuItem6()) 
				connEtoM7(e);
			if (e.getSource() == View.this.getJMenuItem2()) 
				connEtoM8(e);
			if (e.getSource() == View.this.getJMenuItem3()) 
				connEtoM9(e);
			if (e.getSource() == View.this.getJMenuItem4()) 
				connEtoM10(e);
			if (e.getSource() == View.this.getJMenuItem5()) 
				connEtoM11(e);
			if (e.getSource() == View.this.getJButton1()) 
				connEtoM12(e);
			if (e.getSource() == View.this.getJButton2()) 
				connEtoM13(e);
			if (e.getSource() == View.this.getJButton3()) 
				connEtoM14(e);
			if (e.getSource() == View.this.getJButton4()) 
				connEtoM17(e);
			if (e.getSource() == View.this.getJMenuItem1()) 
				connEtoM18(e);
		};
		/**
		 * Any key pressed in the rows list queues the same select-item request as a mouse press,
		 * Ts 8.
		 */
		public void keyPressed(java.awt.event.KeyEvent e) {
			if (e.getSource() == View.this.getJList1()) 
				connEtoC10(e);
		};
		public void keyReleased(java.awt.event.KeyEvent e) {};
		public void keyTyped(java.awt.event.KeyEvent e) {};
		public void mouseClicked(java.awt.event.MouseEvent e) {
			if (e.getSource() == View.this.getJList2()) 
				connEtoM15(e);
		};
		public void mouseEntered(java.awt.event.MouseEvent e) {};
		/**
		 * Moving the pointer out of the main frame or any dialog asks for a repaint through
		 * wRefresh.
		 */
		public void mouseExited(java.awt.event.MouseEvent e) {
			if (e.getSource() == View.this.getJFrame1()) 
				connEtoC1(e);
			if (e.getSource() == View.this.getJDialog1()) 
				connEtoC2(e);
			if (e.getSource() == View.this.getJDialog4()) 
				connEtoC4(e);
			if (e.getSource() == View.this.getJDialog2()) 
				connEtoC6(e);
			if (e.getSource() == View.this.getJDialog3()) 
				connEtoC8(e);
		};
		public void mousePressed(java.awt.event.MouseEvent e) {
			if (e.getSource() == View.this.getJList1()) 
				connEtoM16(e);
		};
		public void mouseReleased(java.awt.event.MouseEvent e) {};
		public void windowActivated(java.awt.event.WindowEvent e) {};
		/**
		 * The dialogs use DISPOSE_ON_CLOSE, so closing one fires windowClosed here, which also
		 * requests a repaint.
		 */
		public void windowClosed(java.awt.event.WindowEvent e) {
			if (e.getSource() == View.this.getJDialog1()) 
				connEtoC3(e);
			if (e.getSource() == View.this.getJDialog4()) 
				connEtoC5(e);
			if (e.getSource() == View.this.getJDialog2()) 
				connEtoC7(e);
			if (e.getSource() == View.this.getJDialog3()) 
				connEtoC9(e);
		};
		/**
		 * Closing the main frame shuts the program down (connEtoM1); closing a dialog only hides
		 * it, and closing the file dialog hides the page dialog as well.
		 */
		public void windowClosing(java.awt.event.WindowEvent e) {
			if (e.getSource() == View.this.getJFrame1()) 
				connEtoM1(e);
			if (e.getSource() == View.this.getJDialog1()) 
				connEtoM3(e);
			if (e.getSource() == View.this.getJDialog2()) 
				connEtoM4(e);
			if (e.getSource() == View.this.getJDialog3()) 
				connEtoM6(e);
			if (e.getSource() == View.this.getJDialog4()) 
				connEtoM19(e);
		};
		public void windowDeactivated(java.awt.event.WindowEvent e) {};
		public void windowDeiconified(java.awt.event.WindowEvent e) {};
		public void windowIconified(java.awt.event.WindowEvent e) {};
		public void windowOpened(java.awt.event.WindowEvent e) {};
	};
	// GUI components.
	private JDialog ivjJDialog1 = null;
	private JDialog ivjJDialog2 = null;
	private JPanel ivjJDialogContentPane = null;
	private JPanel ivjJDialogContentPane1 = null;
	private JFrame ivjJFrame1 = null;
	private JMenuBar ivjJFrame1JMenuBar = null;
	private JPanel ivjJFrameContentPane = null;
	private JLabel ivjJLabel1 = null;
	private JList ivjJList1 = null;
	private JList ivjJList2 = null;
	private JMenu ivjJMenu1 = null;
	private JMenu ivjJMenu2 = null;
	private JMenuItem ivjJMenuItem1 = null;
	private JMenuItem ivjJMenuItem2 = null;
	private JMenuItem ivjJMenuItem3 = null;
	private JMenuItem ivjJMenuItem4 = null;
	private JMenuItem ivjJMenuItem5 = null;
	private JMenuItem ivjJMenuItem6 = null;
	private JMenuItem ivjJMenuItem7 = null;
	/**
	 * The single handler instance that initConnections registers on every component.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JScrollPane ivjJScrollPane1 = null;
	private JScrollPane ivjJScrollPane2 = null;
	private JScrollPane ivjJScrollPane3 = null;
	private JTextArea ivjJTextArea1 = null;
	private JButton ivjJButton1 = null;
	private JButton ivjJButton2 = null;
	private JButton ivjJButton3 = null;
	private JTextField ivjJTextField1 = null;
	private JButton ivjJButton4 = null;
	private JDialog ivjJDialog3 = null;
	private JPanel ivjJDialogContentPane2 = null;
	private JRadioButton ivjJRadioButton1 = null;
	private JRadioButton ivjJRadioButton2 = null;
	private JRadioButton ivjJRadioButton3 = null;
	private JDialog ivjJDialog4 = null;
	private JPanel ivjJDialogContentPane3 = null;

	/**
	 * Builds and shows the main frame, wires the listeners and starts the refresh loop;
	 * command-line options are not read here.
	 */
	public View() {
		super();
		initialize();
	}
	/**
	 * Same as View(), then applies args; a rejected option ends the process with status 1.
	 */
	public View(String args[]) {
		super();
		initialize();
		if(setParms(args)==false) System.exit(1);
	}
	/**
	 * Each connEto adapter calls one handler inside a try that passes any Throwable to
	 * handleException, so a failing handler does not propagate into the Swing event code.
	 */
	private void connEtoC1(MouseEvent arg1) {
		try {
			jFrame1_MouseExited(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC10(KeyEvent arg1) {
		try {
			jList1_KeyPressed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC2(MouseEvent arg1) {
		try {
			jDialog1_MouseExited(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC3(WindowEvent arg1) {
		try {
			jDialog1_WindowClosed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC4(MouseEvent arg1) {
		try {
			jDialog4_MouseExited(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC5(WindowEvent arg1) {
		try {
			jDialog4_WindowClosed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC6(MouseEvent arg1) {
		try {
			jDialog2_MouseExited(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC7(WindowEvent arg1) {
		try {
			jDialog2_WindowClosed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC8(MouseEvent arg1) {
		try {
			jDialog3_MouseExited(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC9(WindowEvent arg1) {
		try {
			jDialog3_WindowClosed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Shutdown: running is cleared first so the Rf loop stops queuing repaints, the view list is
	 * cleared, the files view_idx0 and view_vct0 in the current directory are removed, every
	 * window is disposed, iMt is ended with a 200 ms pause, and the process exits with status 0.
	 */
	private void connEtoM1(WindowEvent arg1) {
		try {
			running=false;
			getJFrame1().setVisible(false);
			setFile(fv,0,0,false);
			if(fvopen==true) {
				try { fv.clear(); }
				catch(Exception iExc) {
				}
				fvopen=false;
			}
			iUtil.rmFile(new File("view_idx0"));
			iUtil.rmFile(new File("view_vct0"));
			getJDialog1().dispose();
			getJDialog2().dispose();
			getJDialog3().dispose();
			getJDialog4().dispose();
			getJFrame1().dispose();
			// Failures while ending iMt or pausing are ignored, so System.exit is still reached.
			try { iMt.end();
			Thread.sleep(200); }
			catch(Exception iExc) {
			}
			System.exit(0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM10(ActionEvent arg1) {
		try {
			vSave();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM11(ActionEvent arg1) {
		try {
			vSavePage();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM12(ActionEvent arg1) {
		// The typed text is passed along, but vSearchOffline reads the field again itself on the
		// Swing thread.
		try {
			vSearch(getJTextField1().getText());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM13(ActionEvent arg1) {
		try {
			vUp();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM14(ActionEvent arg1) {
		try {
			vDown();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM15(MouseEvent arg1) {
		try {
			vSelectPage();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM16(MouseEvent arg1) {
		try {
			vSelectItem();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Done only hides the font dialog; the chosen size is read from the radio buttons the next
	 * time a page is built or printed.
	 */
	private void connEtoM17(ActionEvent arg1) {
		try {
			getJDialog3().setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * The Font menu item opens the font dialog.
	 */
	private void connEtoM18(ActionEvent arg1) {
		try {
			getJDialog3().setVisible(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM19(WindowEvent arg1) {
		try {
			getJDialog4().setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM2() {
		try {
			getJFrame1().setVisible(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Closing the file dialog also hides the page selector, which belongs to it.
	 */
	private void connEtoM3(WindowEvent arg1) {
		try {
			getJDialog1().setVisible(false);
			getJDialog4().setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM4(WindowEvent arg1) {
		try {
			getJDialog2().setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * The Version menu item opens the About dialog.
	 */
	private void connEtoM5(ActionEvent arg1) {
		try {
			getJDialog2().setVisible(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM6(WindowEvent arg1) {
		try {
			getJDialog3().setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Return the Font menu item's component and coordinates, for placing something relative to
	 * that item.
	 */
	public java.awt.Component connEtoM6_Invoker() {
		return getJMenuItem1().getComponent();
	}
	public int connEtoM6_X() {
		return getJMenuItem1().getX();
	}
	public int connEtoM6_Y() {
		return getJMenuItem1().getY();
	}
	/**
	 * The Close menu item runs the same shutdown sequence as closing the main frame.
	 */
	private void connEtoM7(ActionEvent arg1) {
		try {
			running=false;
			getJFrame1().setVisible(false);
			setFile(fv,0,0,false);
			if(fvopen==true) {
				try { fv.clear(); }
				catch(Exception iExc) {
				}
				fvopen=false;
			}
			iUtil.rmFile(new File("view_idx0"));
			iUtil.rmFile(new File("view_vct0"));
			getJDialog1().dispose();
			getJDialog2().dispose();
			getJDialog3().dispose();
			getJDialog4().dispose();
			getJFrame1().dispose();
			try { iMt.end();
			Thread.sleep(200); }
			catch(Exception iExc) {
			}
			System.exit(0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM8(ActionEvent arg1) {
		try {
			vGetFile();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoM9(ActionEvent arg1) {
		try {
			print();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Every getJ... builder follows one pattern: create the component on the first call, name and
	 * configure it, store it in its field and return the stored instance on later calls. If
	 * construction throws, handleException takes no action, so the getter can return null or a
	 * partly configured component.
	 */
	private JButton getJButton1() {
		if (ivjJButton1 == null) {
			try {
				ivjJButton1 = new javax.swing.JButton();
				ivjJButton1.setName("JButton1");
				ivjJButton1.setText("Search");
				fontGroup.add(ivjJButton1);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton1;
	}
	private JButton getJButton2() {
		if (ivjJButton2 == null) {
			try {
				ivjJButton2 = new javax.swing.JButton();
				ivjJButton2.setName("JButton2");
				ivjJButton2.setText("Up");
				fontGroup.add(ivjJButton1);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton2;
	}
	private JButton getJButton3() {
		if (ivjJButton3 == null) {
			try {
				ivjJButton3 = new javax.swing.JButton();
				ivjJButton3.setName("JButton3");
				ivjJButton3.setText("Down");
				fontGroup.add(ivjJButton1);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton3;
	}
	private JButton getJButton4() {
		if (ivjJButton4 == null) {
			try {
				ivjJButton4 = new javax.swing.JButton();
				ivjJButton4.setName("JButton4");
				ivjJButton4.setText("Done");
				// Absolute bounds are required because the font dialog's content pane has no
				// layout manager.
				ivjJButton4.setBounds(69, 130, 93, 27);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton4;
	}
	private JDialog getJDialog1() {
		if (ivjJDialog1 == null) {
			try {
				ivjJDialog1 = new javax.swing.JDialog();
				ivjJDialog1.setName("JDialog1");
				// DISPOSE_ON_CLOSE lets closing fire windowClosing and windowClosed, both of which
				// the handler uses.
				ivjJDialog1.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				ivjJDialog1.setBounds(72, 66, 634, 485);
				ivjJDialog1.setTitle("View File");
				// ivjJDialog1 is already assigned at this point, so the nested getter call returns
				// it instead of building a second dialog; the other dialog and frame builders rely
				// on the same order.
				getJDialog1().setContentPane(getJDialogContentPane());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialog1;
	}
	private JDialog getJDialog2() {
		if (ivjJDialog2 == null) {
			try {
				ivjJDialog2 = new javax.swing.JDialog();
				ivjJDialog2.setName("JDialog2");
				ivjJDialog2.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				ivjJDialog2.setBounds(110, 113, 281, 176);
				ivjJDialog2.setTitle("Version");
				getJDialog2().setContentPane(getJDialogContentPane1());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialog2;
	}
	private JDialog getJDialog3() {
		if (ivjJDialog3 == null) {
			try {
				ivjJDialog3 = new javax.swing.JDialog();
				ivjJDialog3.setName("JDialog3");
				ivjJDialog3.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				ivjJDialog3.setBounds(196, 84, 262, 222);
				ivjJDialog3.setTitle("Select Font");
				getJDialog3().setContentPane(getJDialogContentPane2());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialog3;
	}
	private JDialog getJDialog4() {
		if (ivjJDialog4 == null) {
			try {
				ivjJDialog4 = new javax.swing.JDialog();
				ivjJDialog4.setName("JDialog4");
				ivjJDialog4.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				ivjJDialog4.setBounds(465, 72, 189, 126);
				ivjJDialog4.setTitle("Select Page");
				getJDialog4().setContentPane(getJDialogContentPane3());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialog4;
	}
	/**
	 * File dialog layout: the search field and the Search, Up and Down buttons share grid row 1 in
	 * columns 1 to 4, and the rows list in row 2 spans all four columns and takes all extra width
	 * and height through weights of 1.0.
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			try {
				ivjJDialogContentPane = new javax.swing.JPanel();
				ivjJDialogContentPane.setName("JDialogContentPane");
				ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsJScrollPane1 = new java.awt.GridBagConstraints();
				constraintsJScrollPane1.gridx = 1; constraintsJScrollPane1.gridy = 2;
				constraintsJScrollPane1.gridwidth = 4;
				constraintsJScrollPane1.fill = java.awt.GridBagConstraints.BOTH;
				constraintsJScrollPane1.weightx = 1.0;
				constraintsJScrollPane1.weighty = 1.0;
				// Internal padding of 318 by 248 pixels is added to the scroll pane's minimum
				// size, so the list keeps a usable area when the dialog is small.
				constraintsJScrollPane1.ipadx = 318;
				constraintsJScrollPane1.ipady = 248;
				constraintsJScrollPane1.insets = new java.awt.Insets(7, 22, 35, 20);
				getJDialogContentPane().add(getJScrollPane1(), constraintsJScrollPane1);

				java.awt.GridBagConstraints constraintsJTextField1 = new java.awt.GridBagConstraints();
				constraintsJTextField1.gridx = 1; constraintsJTextField1.gridy = 1;
				constraintsJTextField1.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsJTextField1.weightx = 1.0;
				constraintsJTextField1.ipadx = 308;
				constraintsJTextField1.ipady = 6;
				constraintsJTextField1.insets = new java.awt.Insets(15, 22, 8, 11);
				getJDialogContentPane().add(getJTextField1(), constraintsJTextField1);

				java.awt.GridBagConstraints constraintsJButton1 = new java.awt.GridBagConstraints();
				constraintsJButton1.gridx = 2; constraintsJButton1.gridy = 1;
				constraintsJButton1.insets = new java.awt.Insets(15, 11, 7, 11);
				getJDialogContentPane().add(getJButton1(), constraintsJButton1);

				java.awt.GridBagConstraints constraintsJButton2 = new java.awt.GridBagConstraints();
				constraintsJButton2.gridx = 3; constraintsJButton2.gridy = 1;
				constraintsJButton2.insets = new java.awt.Insets(15, 11, 7, 11);
				getJDialogContentPane().add(getJButton2(), constraintsJButton2);

				java.awt.GridBagConstraints constraintsJButton3 = new java.awt.GridBagConstraints();
				constraintsJButton3.gridx = 4; constraintsJButton3.gridy = 1;
				constraintsJButton3.insets = new java.awt.Insets(15, 11, 7, 23);
				getJDialogContentPane().add(getJButton3(), constraintsJButton3);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane;
	}
	/**
	 * About dialog: one scroll pane around the version text fills the pane.
	 */
	private JPanel getJDialogContentPane1() {
		if (ivjJDialogContentPane1 == null) {
			try {
				ivjJDialogContentPane1 = new javax.swing.JPanel();
				ivjJDialogContentPane1.setName("JDialogContentPane1");
				ivjJDialogContentPane1.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsJScrollPane3 = new java.awt.GridBagConstraints();
				constraintsJScrollPane3.gridx = 1; constraintsJScrollPane3.gridy = 1;
				constraintsJScrollPane3.fill = java.awt.GridBagConstraints.BOTH;
				constraintsJScrollPane3.weightx = 1.0;
				constraintsJScrollPane3.weighty = 1.0;
				constraintsJScrollPane3.ipadx = 211;
				constraintsJScrollPane3.ipady = 110;
				constraintsJScrollPane3.insets = new java.awt.Insets(9, 16, 19, 21);
				getJDialogContentPane1().add(getJScrollPane3(), constraintsJScrollPane3);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane1;
	}
	/**
	 * Font dialog: three radio buttons and Done, placed by their own setBounds because the layout
	 * is null.
	 */
	private JPanel getJDialogContentPane2() {
		if (ivjJDialogContentPane2 == null) {
			try {
				ivjJDialogContentPane2 = new javax.swing.JPanel();
				ivjJDialogContentPane2.setName("JDialogContentPane2");
				ivjJDialogContentPane2.setLayout(null);
				getJDialogContentPane2().add(getJRadioButton1(), getJRadioButton1().getName());
				getJDialogContentPane2().add(getJRadioButton2(), getJRadioButton2().getName());
				getJDialogContentPane2().add(getJRadioButton3(), getJRadioButton3().getName());
				getJDialogContentPane2().add(getJButton4(), getJButton4().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane2;
	}
	/**
	 * Page dialog: the page list fills the pane.
	 */
	private JPanel getJDialogContentPane3() {
		if (ivjJDialogContentPane3 == null) {
			try {
				ivjJDialogContentPane3 = new javax.swing.JPanel();
				ivjJDialogContentPane3.setName("JDialogContentPane3");
				ivjJDialogContentPane3.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsJScrollPane2 = new java.awt.GridBagConstraints();
				constraintsJScrollPane2.gridx = 1; constraintsJScrollPane2.gridy = 1;
				constraintsJScrollPane2.fill = java.awt.GridBagConstraints.BOTH;
				constraintsJScrollPane2.weightx = 1.0;
				constraintsJScrollPane2.weighty = 1.0;
				// Negative internal padding shrinks the scroll pane below its natural size so it
				// fits inside the small page dialog.
				constraintsJScrollPane2.ipadx = -100;
				constraintsJScrollPane2.ipady = -31;
				constraintsJScrollPane2.insets = new java.awt.Insets(12, 16, 13, 14);
				getJDialogContentPane3().add(getJScrollPane2(), constraintsJScrollPane2);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane3;
	}
	/**
	 * Main window: a small frame holding only the menu bar and a status label; the file content
	 * appears in separate dialogs.
	 */
	private JFrame getJFrame1() {
		if (ivjJFrame1 == null) {
			try {
				ivjJFrame1 = new javax.swing.JFrame();
				ivjJFrame1.setName("JFrame1");
				ivjJFrame1.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				ivjJFrame1.setJMenuBar(getJFrame1JMenuBar());
				ivjJFrame1.setBounds(77, 89, 257, 114);
				ivjJFrame1.setTitle("View");
				getJFrame1().setContentPane(getJFrameContentPane());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrame1;
	}
	private JMenuBar getJFrame1JMenuBar() {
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
	private JPanel getJFrameContentPane() {
		if (ivjJFrameContentPane == null) {
			try {
				ivjJFrameContentPane = new javax.swing.JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				ivjJFrameContentPane.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
				constraintsJLabel1.gridx = 1; constraintsJLabel1.gridy = 1;
				constraintsJLabel1.ipadx = 150;
				constraintsJLabel1.ipady = 19;
				constraintsJLabel1.insets = new java.awt.Insets(26, 27, 30, 25);
				getJFrameContentPane().add(getJLabel1(), constraintsJLabel1);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane;
	}
	/**
	 * Status label; setFile2 and the save tasks write "Please Wait..." or "Select EDI File." here
	 * and overwrite it with spaces when done.
	 */
	private JLabel getJLabel1() {
		if (ivjJLabel1 == null) {
			try {
				ivjJLabel1 = new javax.swing.JLabel();
				ivjJLabel1.setName("JLabel1");
				ivjJLabel1.setText("");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel1;
	}
	/**
	 * Shows resultList, the rows of the current page; setFile2 replaces its font each time a page
	 * is built.
	 */
	private JList getJList1() {
		if (ivjJList1 == null) {
			try {
				ivjJList1 = new javax.swing.JList();
				ivjJList1.setName("JList1");
				ivjJList1.setBounds(0, 0, 573, 391);
				ivjJList1.setModel(resultList);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJList1;
	}
	/**
	 * Shows resultList2; a click picks a page through vSelectPage.
	 */
	private JList getJList2() {
		if (ivjJList2 == null) {
			try {
				ivjJList2 = new javax.swing.JList();
				ivjJList2.setName("JList2");
				ivjJList2.setBounds(0, 0, 160, 120);
				ivjJList2.setModel(resultList2);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJList2;
	}
	/**
	 * File menu with Font, View File, Print, Save, Save Page and Close, in that order.
	 */
	private JMenu getJMenu1() {
		if (ivjJMenu1 == null) {
			try {
				ivjJMenu1 = new javax.swing.JMenu();
				ivjJMenu1.setName("JMenu1");
				ivjJMenu1.setText("File");
				ivjJMenu1.add(getJMenuItem1());
				ivjJMenu1.add(getJMenuItem2());
				ivjJMenu1.add(getJMenuItem3());
				ivjJMenu1.add(getJMenuItem4());
				ivjJMenu1.add(getJMenuItem5());
				ivjJMenu1.add(getJMenuItem6());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenu1;
	}
	private JMenu getJMenu2() {
		if (ivjJMenu2 == null) {
			try {
				ivjJMenu2 = new javax.swing.JMenu();
				ivjJMenu2.setName("JMenu2");
				ivjJMenu2.setText("About");
				ivjJMenu2.add(getJMenuItem7());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenu2;
	}
	private JMenuItem getJMenuItem1() {
		if (ivjJMenuItem1 == null) {
			try {
				ivjJMenuItem1 = new javax.swing.JMenuItem();
				ivjJMenuItem1.setName("JMenuItem1");
				ivjJMenuItem1.setText("Font");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem1;
	}
	private JMenuItem getJMenuItem2() {
		if (ivjJMenuItem2 == null) {
			try {
				ivjJMenuItem2 = new javax.swing.JMenuItem();
				ivjJMenuItem2.setName("JMenuItem2");
				ivjJMenuItem2.setText("View File");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem2;
	}
	private JMenuItem getJMenuItem3() {
		if (ivjJMenuItem3 == null) {
			try {
				ivjJMenuItem3 = new javax.swing.JMenuItem();
				ivjJMenuItem3.setName("JMenuItem3");
				ivjJMenuItem3.setText("Print");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem3;
	}
	private JMenuItem getJMenuItem4() {
		if (ivjJMenuItem4 == null) {
			try {
				ivjJMenuItem4 = new javax.swing.JMenuItem();
				ivjJMenuItem4.setName("JMenuItem4");
				ivjJMenuItem4.setText("Save");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem4;
	}
	private JMenuItem getJMenuItem5() {
		if (ivjJMenuItem5 == null) {
			try {
				ivjJMenuItem5 = new javax.swing.JMenuItem();
				ivjJMenuItem5.setName("JMenuItem5");
				ivjJMenuItem5.setText("Save Page");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem5;
	}
	private JMenuItem getJMenuItem6() {
		if (ivjJMenuItem6 == null) {
			try {
				ivjJMenuItem6 = new javax.swing.JMenuItem();
				ivjJMenuItem6.setName("JMenuItem6");
				ivjJMenuItem6.setText("Close");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem6;
	}
	private JMenuItem getJMenuItem7() {
		if (ivjJMenuItem7 == null) {
			try {
				ivjJMenuItem7 = new javax.swing.JMenuItem();
				ivjJMenuItem7.setName("JMenuItem7");
				ivjJMenuItem7.setText("Version");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem7;
	}
	/**
	 * The three size buttons are joined in bgroup, so at most one is selected; setFile2 maps them
	 * to 14, 18 and 22 point and UiTask 1 to print sizes 8, 10 and 12.
	 */
	private JRadioButton getJRadioButton1() {
		if (ivjJRadioButton1 == null) {
			try {
				ivjJRadioButton1 = new javax.swing.JRadioButton();
				ivjJRadioButton1.setName("JRadioButton1");
				ivjJRadioButton1.setText("Small Font");
				ivjJRadioButton1.setBounds(59, 13, 128, 26);
				bgroup.add(ivjJRadioButton1);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJRadioButton1;
	}
	private JRadioButton getJRadioButton2() {
		if (ivjJRadioButton2 == null) {
			try {
				ivjJRadioButton2 = new javax.swing.JRadioButton();
				ivjJRadioButton2.setName("JRadioButton2");
				ivjJRadioButton2.setText("Medium Font");
				ivjJRadioButton2.setBounds(59, 52, 128, 26);
				bgroup.add(ivjJRadioButton2);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJRadioButton2;
	}
	private JRadioButton getJRadioButton3() {
		if (ivjJRadioButton3 == null) {
			try {
				ivjJRadioButton3 = new javax.swing.JRadioButton();
				ivjJRadioButton3.setName("JRadioButton3");
				ivjJRadioButton3.setText("Large Font");
				ivjJRadioButton3.setBounds(59, 91, 128, 26);
				bgroup.add(ivjJRadioButton3);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJRadioButton3;
	}
	private JScrollPane getJScrollPane1() {
		if (ivjJScrollPane1 == null) {
			try {
				ivjJScrollPane1 = new javax.swing.JScrollPane();
				ivjJScrollPane1.setName("JScrollPane1");
				getJScrollPane1().setViewportView(getJList1());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane1;
	}
	private JScrollPane getJScrollPane2() {
		if (ivjJScrollPane2 == null) {
			try {
				ivjJScrollPane2 = new javax.swing.JScrollPane();
				ivjJScrollPane2.setName("JScrollPane2");
				getJScrollPane2().setViewportView(getJList2());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane2;
	}
	private JScrollPane getJScrollPane3() {
		if (ivjJScrollPane3 == null) {
			try {
				ivjJScrollPane3 = new javax.swing.JScrollPane();
				ivjJScrollPane3.setName("JScrollPane3");
				getJScrollPane3().setViewportView(getJTextArea1());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane3;
	}
	/**
	 * Version text for the About dialog, built from gver and cpyrght.
	 */
	private JTextArea getJTextArea1() {
		if (ivjJTextArea1 == null) {
			try {
				ivjJTextArea1 = new javax.swing.JTextArea();
				ivjJTextArea1.setName("JTextArea1");
				ivjJTextArea1.setBounds(0, 0, 15, 20);
				ivjJTextArea1.append("ViewEdi\n"+
					  gver+"\n"+
					  cpyrght+"\n"+
					  "GAP"+"\n");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextArea1;
	}
	private JTextField getJTextField1() {
		if (ivjJTextField1 == null) {
			try {
				ivjJTextField1 = new javax.swing.JTextField();
				ivjJTextField1.setName("JTextField1");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTextField1;
	}
	/**
	 * Receives every Throwable caught by the builders and adapters and takes no action, so such a
	 * failure gives no message.
	 */
	private void handleException(Throwable e) {
	}
	/**
	 * Registers the single handler on each component; these getter calls also build the whole
	 * component tree. Window listeners catch close events, action listeners the menu items and
	 * buttons, both lists get mouse listeners, and JList1 also gets a key listener.
	 */
	private void initConnections() throws Exception {
		getJFrame1().addWindowListener(ivjEventHandler);
		getJDialog1().addWindowListener(ivjEventHandler);
		getJDialog2().addWindowListener(ivjEventHandler);
		getJMenuItem7().addActionListener(ivjEventHandler);
		getJMenuItem6().addActionListener(ivjEventHandler);
		getJMenuItem2().addActionListener(ivjEventHandler);
		getJMenuItem3().addActionListener(ivjEventHandler);
		getJMenuItem4().addActionListener(ivjEventHandler);
		getJMenuItem5().addActionListener(ivjEventHandler);
		getJButton1().addActionListener(ivjEventHandler);
		getJButton2().addActionListener(ivjEventHandler);
		getJButton3().addActionListener(ivjEventHandler);
		getJList1().addMouseListener(ivjEventHandler);
		getJDialog3().addWindowListener(ivjEventHandler);
		getJButton4().addActionListener(ivjEventHandler);
		getJMenuItem1().addActionListener(ivjEventHandler);
		getJDialog4().addWindowListener(ivjEventHandler);
		getJList2().addMouseListener(ivjEventHandler);
		getJFrame1().addMouseListener(ivjEventHandler);
		getJDialog1().addMouseListener(ivjEventHandler);
		getJDialog4().addMouseListener(ivjEventHandler);
		getJDialog2().addMouseListener(ivjEventHandler);
		getJDialog3().addMouseListener(ivjEventHandler);
		getJList1().addKeyListener(ivjEventHandler);
	}
	/**
	 * Order matters: iMt must exist before any listener can queue a task, running must be true
	 * before Rf starts, and pwd is read before any file is processed. Setup errors are swallowed.
	 */
	private void initialize() {
		try {
			if(iMt==null) iMt=new Mt();
			running=true;
			pwd=iO.pwd();
			initConnections();
			connEtoM2();
		} catch(java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Rf is registered after the try, so the refresh loop starts even when setup failed.
		Rf rf=new Rf();
			String parms1[]={""};
			iMt.add(rf,"run","end",parms1);
	}
	/**
	 * The window handlers below only request a repaint; wRefresh drops requests that come too
	 * close together.
	 */
	public void jDialog1_MouseExited(MouseEvent arg1) {
		wRefresh();
	}
	public void jDialog1_WindowClosed(WindowEvent arg1) {
		wRefresh();
	}
	public void jDialog2_MouseExited(MouseEvent arg1) {
		wRefresh();
	}
	public void jDialog2_WindowClosed(WindowEvent arg1) {
		wRefresh();
	}
	public void jDialog3_MouseExited(MouseEvent arg1) {
		wRefresh();
	}
	public void jDialog3_WindowClosed(WindowEvent arg1) {
		wRefresh();
	}
	public void jDialog4_MouseExited(MouseEvent arg1) {
		wRefresh();
	}
	public void jDialog4_WindowClosed(WindowEvent arg1) {
		wRefresh();
	}
	public void jFrame1_MouseExited(MouseEvent arg1) {
		wRefresh();
	}

	/**
	 * A key press reuses Ts 8, the same path as a mouse press on the list.
	 */
	public void jList1_KeyPressed(KeyEvent arg1) {
		Ts wt=new Ts(8);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Entry point: builds the window, which appears at once, and then parses args; a bad option
	 * exits with status 1, and any other Throwable is printed to standard output.
	 */
	public static void main(String[] args) {
		try {
			View iVi=new View();
			if(iVi.setParms(args)==false) System.exit(1);
		} catch(Throwable iExc) {
			new Txt().text("Exception occurred in main() of java.lang.Object",true,null);
			iExc.printStackTrace(System.out);
		}
	}
	/**
	 * Queues Ts 1, which runs printf.
	 */
	public void print() {
			Ts wt=new Ts(1);
			String parms1[]={""};
			iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Splits the '^'-joined fields built by printf (file, title, "wrap", font size), passes them
	 * to Print, then deletes the file named in the first field once the Print constructor has
	 * returned. Exceptions are ignored, so a failed print produces no message.
	 */
	public void print(String args) {
		try {
			String parms[]=iUtil.getCsv(args,nl);
			new Print(new Copy().arrayCopy(parms));
			iUtil.rmFile(new File(parms[0]));
		}
		catch(Exception iExc) {
		}
	}

	/**
	 * Builds a print job. printLines writes the whole view to a temporary file and returns its
	 * path and the source name; the title adds the current date in MM.dd.yyyy form. UiTask 1 reads
	 * the font choice on the Swing thread and leaves "10" when no size is selected. The four
	 * fields are joined with '^' and queued as Ts 2.
	 */
	public void printf() {
		String parms[]=new Copy().arrayCopy(printLines());
		String fName=parms[0];
		String docName=parms[1]+" "+
			eMbg.getDate("MM.dd.yyyy");
		prfont="10";
		try {SwingUtilities.invokeAndWait(new UiTask(1,""));}
		catch(Exception iExc) {
		}
		String parmsP[]={fName,docName,"wrap",prfont};
		Ts wt=new Ts(2,iUtil.setCsv(parmsP,nl));
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}

	/**
	 * Writes every row of a fresh print build (setFile with pr true) to a file in wkdir, or in the
	 * source directory when wkdir is empty. The name is the source name with spaces and dots
	 * turned into underscores, then a counter and _prt: inv.edi with pct 0 gives inv_edi_0_prt.
	 * Returns {path, source name}, or two empty strings if act is set or no file is chosen.
	 */
	public String[] printLines() {
		String docParms[]={"",""};
		if(act) return(new Copy().arrayCopy(docParms));
		long ks[]=new long[2];
		// iP.getVlock(1,ks) is held for the whole build and released by rmVlock after the try,
		// also when an Exception is thrown.
		iP.getVlock(1,ks);
		act=true;
		try {
			if(fpath!=null && fpath.length()>0) {
				try {SwingUtilities.invokeAndWait(new UiTask(2,"Please Wait..."));}
				catch(Exception iExc) {
				}
				ListVect scrl2=fv;
				// After a wrapped display build, the print build goes into a new ListVect, so fv
				// is not the target.
				if(wrap) scrl2=new ListVect();
				String vPath=setFile(scrl2,0,0,true);
				try {
					// separatePath leaves its results in iUtil.filePath and iUtil.fileName, which
					// the following lines read.
					iUtil.separatePath(vPath);
					String vDir=wkdir;
					if(vDir.length()==0) vDir=iUtil.filePath;
					docParms[1]=iUtil.fileName;
					String vFName= iUtil.fileName.replace(' ','_').replace('.','_');
					Rfile iRf=new Rfile();
					String pFName=vDir+vFName+
							"_"+Integer.toString(pct++)+"_prt";
					docParms[0]=pFName;
					iUtil.rmFile(new File(pFName));
					RandomAccessFile fp=iRf.openRfile(pFName);
					int sz=scrl2.size(0);
					int lch=0;
					for(int i=0;i<sz;++i) {
						// Every 5000 rows the loop pauses 50 ms.
						if(lch++>5000) {
							lch=0;
							Thread.sleep(50);
						}
						iRf.writeRfile(fp,new Copy().arrayCopy(
							scrl2.read(i,0)),true);
					}
					iRf.closeRfile(fp);
				}
				catch(Exception iExc) {
				}
				// If wrapped, clear; otherwise close.
				if(wrap==true) {
					scrl2.clear();
				}
				else {
					if(fvopen==true) {
						try { scrl2.close();
						}
						catch(Exception iExc) {
						}
						fvopen=false;
					}
				}
			}
			else {
				// With no file chosen the message stays for 3 seconds before it is overwritten
				// below.
				try {SwingUtilities.invokeAndWait(
					new UiTask(2,"Select EDI File."));}
				catch(Exception iExc) {
				}
				Thread.sleep(3000);
			}
		}
		catch(Exception iExc) {
		}
		iP.rmVlock(1,ks);
		try {SwingUtilities.invokeAndWait(
			new UiTask(2,"                "));}
		catch(Exception iExc) {
		}
		act=false;
		return(new Copy().arrayCopy(docParms));
	}
	/**
	 * Copies numLines rows starting at startLine from vFName into a new file vFName_<pct>_prt and
	 * returns that name. numLines 0 means all rows, a startLine at or past the row count writes
	 * nothing, and if vFName cannot be opened vFName itself is returned.
	 */
	public synchronized String printLines(String vFName,int startLine,int numLines) {
		String pFName=vFName+"_"+
			Integer.toString(pct++)+"_prt";
		Rfile iRf=new Rfile();
		RandomAccessFile iRand=iRf.openRfile(vFName);
		if(iRand==null) return(vFName);
		FileVect iFV=new FileVect();
		iFV.create(pFName,1);
		iRf.read(iRand,iFV,0);
		iRf.closeRfile(iRand);
		iUtil.rmFile(new File(pFName));
		iRand=iRf.openRfile(pFName);
		if(numLines==0) numLines=iFV.size(0);
		if(startLine<iFV.size(0))
			iRf.write(iRand,iFV,0,startLine,numLines);
		iRf.closeRfile(iRand);
		iFV.clear();
		return(pFName);
	}

	/**
	 * Converts the source fpath+ffile into the row store scrl2 and returns that source path. It
	 * first tries to reuse a store built earlier; otherwise it copies the source to a working
	 * file, expands packed or zip content by appending the members, reformats XML or EDI content
	 * line by line, and splits the result into rows. pr true uses the separate "viewpr" store,
	 * ignores vLine and max2, and leaves pos, pg, pgc and wkf untouched.
	 */
	public String setFile(ListVect scrl2,int vLine,int max2,boolean pr) {
		int esc=0;
		if(pr==true) { vLine=0; max2=0; }
		String line2=fpath;
		String vDir=line2;
		String fName=ffile;
		String vPath=line2+fName;
		String vPath2="view";
		// With a non-empty pwd, the source directory is written to view.dat for the next file
		// chooser, and every working file goes to pwd instead of the source directory.
		if(pwd.length()>0) {
			Vector v=new Vector(); v.addElement(vDir);
			iO.writeInputFile(pwd+"view.dat",v);
			vDir=pwd;
		}
		String fName2=vDir+vPath2;
		// A store still open from an earlier call is closed before a new one is opened or created.
		if(fvopen==true) {
			try { scrl2.close(); }
			catch(Exception iExc) {
			}
			fvopen=false;
		}
		// A print request for the same source reuses the display store "view" when wrap is false,
		// since no row there has been split at the width limit.
		if(pr==true && wrap==false && wkf.equals(vPath) &&
				scrl2.open(fName2,1)) {
			fvopen=true;
			return(vPath);
		}
		if(pr==true) vPath2="viewpr";
		fName2=vDir+vPath2;
		if(pr==false) {
			if(fvopen==true) {
				try { scrl2.close(); }
				catch(Exception iExc) {
				}
				fvopen=false;
			}
			if(pr) ;
			else {
				// A display request for the same source reopens the existing store if it opens;
				// otherwise the position returns to the top and this source becomes the new wkf.
				if(wkf.equals(vPath) && scrl2.open(fName2,1)) {
					fvopen=true;
					return(vPath);
				}
			}
			pos=0;
			pg=0;
			pgc=0;
			wkf=vPath;
		}
		// Copy the source to a working file and unpack or decompress it into the view file.
		byte buf[]=null;
			// The working copy gets _view or _viewpr appended, so display and print builds use
			// different working files.
			String eFName=vDir+fName+"_view";
			if(pr) eFName+="pr";
			iUtil.copyFile(vPath,eFName);
			String eFName2=fName+"_view";
			if(pr) eFName2+="pr";
			String fTmp;
			// pkp2 and em0 select one of three ways to produce vDir+vPath2: append the names
			// returned by iO.getPack, append the files listed for a zip, or simply rename the
			// working copy.
			boolean pkp2=iO.isPack(eFName);
			boolean em0=false;
			if(pkp2==false) {
				iUtil.textToLower(eFName2);
				FileTypes iFt=new FileTypes();
				if(iFt.isZip(eFName)) {
					fTmp=vDir+
							eFName2+"_plst"; FileVect scrl3=null;
					try {
						// em0 becomes true only when the listing written to fTmp has at least one
						// non-empty line; an empty listing falls back to renaming the copy.
						if(iO.cmpLst(vDir,eFName2,vDir,null,fTmp)) {
							scrl3=new FileVect();
							scrl3.create(vDir+
									eFName2+"_"+Long.toString(
											System.currentTimeMillis())+
											"_view_ebcx",1);
							iO.readInputFileBytes(fTmp,scrl3,0);
							for(int i=0;i<scrl3.size(0) && em0==false;i++) {
								line2=new String(scrl3.read(i,0));
								if(line2.length()>0) em0=true;
							}
						}
					}
					catch(Exception iExc) {
					}
					// The listing file and its temporary vector are removed whether or not the
					// listing succeeded.
					iUtil.rmFile(new File(fTmp));
					if(scrl3!=null) scrl3.clear();
				}
			}
			if(pkp2==true) {
				// Each returned name is appended in order to vDir+vPath2, so all members end up in
				// one file.
				Vector iVe=iO.getPack(vDir,eFName2,vDir+vPath2,"","");
				for(int i=0;i<iVe.size();i++) {
					String altLine=(String)iVe.elementAt(i);
					String tFile2=vDir+vPath2+altLine;
					iUtil.appendFile(tFile2,vDir+vPath2);
				}
			}
			else if(em0==true) { // Unzip archive.
				FileVect scrl3=null;
				try {
					// Listed files are taken from vDir and appended in listing order; blank
					// listing lines are skipped.
					String fTmp2=vDir+eFName2+"_plst";
					iO.decmp(vDir,eFName2,vDir,null,fTmp2);
					scrl3=new FileVect();
					scrl3.create(vDir+
							eFName2+"_"+Long.toString(
									System.currentTimeMillis())+
									"_plst_ebcx",1);
					iO.readInputFileBytes(fTmp2,scrl3,0);
					for(int i=0;i<scrl3.size(0);i++) {
						String tFile2=new String(scrl3.read(i,0));
						if(tFile2.length()>0) {
							tFile2=vDir+tFile2;
							iUtil.appendFile(tFile2,vDir+vPath2);
						}
					}
					iUtil.rmFile(new File(fTmp2));
				}
				catch(Exception iExc) {
				}
				if(scrl3!=null) scrl3.clear();
			}
			else iUtil.renameFile(new File(eFName),vDir+vPath2);
		String tFile=vDir+vPath2;
		try {
			int em2b=0;
			InputStream iInp=null;
			byte qua[][]=(byte [][])null;
			try {
				// Read up to the first 256 bytes to find the message partners.
				File eFile=new File(tFile);
				// Files of 10 bytes or less skip the partner check, keep em2b at 0 and are copied
				// unchanged. The header buffer holds at most 256 bytes: a 100-byte file gives a
				// 100-byte buffer.
				if(eFile.length()>10) {
					int txl=256;
					if(eFile.length()>256) txl=256;
					else txl=(int)eFile.length();
					FileInputStream iIn= new FileInputStream(tFile);
					iInp = new DataInputStream(new BufferedInputStream(iIn));
					buf=new byte[txl];
					((DataInputStream)iInp).readFully(buf);
					iInp.close();
					qua=eMbg.getMsgPartner(buf,false,false);
					// em2b is set when entry 1 or entry 3 of the getMsgPartner result is not
					// empty; that selects the segment rewrite below.
					if(qua[1].length>0 || qua[3].length>0) em2b=1;
				}
			}
			catch(Exception iExc) {
				// On failure the header stream is closed if it was opened, em2b stays 0, and the
				// file is later copied unchanged.
				try { iInp.close(); }
				catch(Exception iExc2Ign) {}
			}
			String xTmp=vDir+vPath2+"_temp";
			FileTypes iFt2=new FileTypes();
			// XML is checked first, whatever em2b says: esc becomes 1 so bytes above 127 survive
			// the filter below, and the file is rewritten with one row from column 1 of the
			// element list per line; when no rows are found, the file is copied as is.
			if(iFt2.isXml(iFt2.readTop(tFile),true)) {
				// Identify tags.
				esc=1;
				ListVect iLv=xMl.getElemRefsArray(tFile,vDir,max2);
				xMl.formatb(iLv,vPath2,vDir, 0);
				int size2=iLv.size(1);
				if(size2>0) {
					// Write rows.
					Rfile iRf=new Rfile();
					RandomAccessFile fp=iRf.openRfile(xTmp);
					int lch=0;
					for(int i=0;i<size2;i++) {
						if(lch++>5000) {
							lch=0;
							Thread.sleep(50);
						}
						iRf.writeRfile(fp,new Copy().arrayCopy(
							iLv.read(i,1)),false);
					}
					iRf.closeRfile(fp);
				}
				else iUtil.copyFile(tFile,xTmp);
				iLv.clear();
				iLv=null;
			}
			else if(em2b==0) iUtil.copyFile(tFile,xTmp);
			else {
				// An empty entry 8 becomes one zero byte, which the range check below always
				// replaces.
				if(qua[8].length==0) qua[8]=new byte[1];
				// Identify element separator character.
				int c=qua[8][0]&0xFF;
				// Separators with byte values below 33, from 48 to 57, from 63 to 90, from 97 to
				// 122, or above 126 are replaced by '}': '+' (43) stays, while 'A' (65) or a zero
				// byte becomes '}'.
				if(c<33 || c>47 && c<58 ||
						c>62 && c<91 ||
						c>96 && c<123 || c>126) qua[8][0]=(byte)'}';
				if(qua[5].length==0) qua[5]=new byte[1];
				int c2=qua[5][0]&0xFF;
				// If entry 5 holds the same byte as the separator, the separator changes to '}',
				// or to '{' when entry 5 is '}' itself, so the two stay distinct.
				if(c2==(qua[8][0]&0xFF)) {
					int c3='}';
					if(c2==c3) c3='{';
					qua[8][0]=(byte)c3;
				}
				// fmt is the separator's decimal value, "125" for '}', and becomes part of the
				// third terminator list.
				String fmt=Integer.toString(qua[8][0]&0xFF);
				byte[]segT=eMbg.setSegTerm("13,10");
				byte[]segT2=eMbg.setSegTerm("39,13,10");
				byte[]conT=eMbg.setSegTerm("42,"+fmt);
				eMbg.setFileSt(tFile,xTmp, segT,false,
						segT2,conT,(String)null);
				// If the rewrite produced an empty file, the unconverted file is used instead.
				if(new File(xTmp).length()<=0) iUtil.copyFile(tFile,xTmp);
			}
			iInp=null;
			try {
				// The store is created fresh at fName2 and fvopen is set before reading, so later
				// closes see it as open.
				scrl2.create(fName2,1);
				fvopen=true;
				// Read in 262144 byte blocks.
				iInp = new BufferedInputStream(
						new FileInputStream(xTmp));
				int i2=0;
				int len=262144;
				buf=new byte[len];
				// out starts at twice the block size and doubles whenever it fills, so a long run
				// without line feeds still fits.
				byte out[]=new byte[buf.length*2];
				byte run=1;
				byte sp[]={'_'};
				int out2=0;
				int lch=0; int lch2=0; int lch3=0;
				while(run==1) {
					int n = iInp.read(buf);
					// Reading stops at end of stream, or after 20 consecutive empty reads spaced
					// 100 ms apart, about 2 seconds without data.
					if(n==-1||lch3>=20) {
						break;
					}
					if(n>0) ;
					else {
						lch3++;
						Thread.sleep(100);
					}
					if(n==0) continue;
					lch3=0;
					// Filter characters < 32 and, outside XML, characters > 127.
					if(lch++>40000) {
						lch=0;
						Thread.sleep(50);
					}
					for(int i=0;i<n;i++) {
						if(out2>=out.length) out=Arrays.copyOf(out,out.length*2);
						int i3=buf[i]&0xFF;
						boolean wrt=false;
						// A line feed ends the current row: it is not stored itself, but it resets
						// the width count and forces the row to be written.
						if(i3==10) { lch2=0; wrt=true; }
						// Carriage returns and line feeds are dropped, tabs are kept, other
						// control bytes become '_', and bytes above 127 are dropped unless esc
						// marks XML.
						if(i3>127&&esc==0 || i3<32) {
							if(i3==10||i3==13) ;
							else if(i3==9) {
								out[out2++]=buf[i];
							}
							else if(i3<32) {
								out[out2++]=sp[i2];
							}
						}
						else {
							out[out2++]=buf[i];
						}
						// Width split: lch2 counts every input byte, dropped ones included. With
						// vLine 500, a 1200-byte line after a line feed becomes rows of 500, 500
						// and 200 bytes, since lch2 restarts at 1 after each split. wrap is then
						// set for later print and save builds.
						if(vLine>0&&++lch2>vLine) {
							wrap=true;
							wrt=true;
							lch2=1;
						}
						if(wrt) {
							wrt=false;
							// Nothing is written while out2 is 0, so blank lines produce no row.
							if(out2>0)
								scrl2.write(out,0,out2,0);
							out2=0;
						}
					}
				}
				// The last row is written even when the file does not end with a line feed.
				if(out2>0)
					scrl2.write(out,0,out2,0);
				iInp.close();
			}
			catch(Exception iExc) {
				try { iInp.close(); }
				catch(Exception iExc2) {}
			}
			// The intermediate file is deleted here; the unpacked view source and the working copy
			// are deleted after the try.
			iUtil.rmFile(new File(xTmp));
		}
		catch(Exception iExc) {
		}
		iUtil.rmFile(new File(tFile));
		iUtil.rmFile(new File(eFName));
		return(vPath);
	}
	/**
	 * Builds and shows page pg. setFile reopens or rebuilds the view into fv with width lin; flen
	 * and pgc are recomputed, the page list is refilled, and rows of the page pass through
	 * xMl.rmEscape into resultList. fv is then closed and the file dialog is titled with the page,
	 * plus the page dialog when there is more than one page. Returns at once if act is set.
	 */
	public void setFile2() {
		// Process flags.
		if(act) return;
		act=true;
		try {
			if(fpath!=null && fpath.length()>0) {
				// Go to segment starting at pos.
				getJDialog1().setVisible(false);
				getJDialog4().setVisible(false);
				if(resultList.getSize()>0&&getJList1().isSelectionEmpty()==
					false) {
					getJList1().clearSelection();
				}
				resultList.clear();
				resultList.setSize(0);
				resultList.ensureCapacity(psz);
				getJList1().setSelectedIndex(-1);
				getJLabel1().setText("Please Wait...");
				// Medium is assumed when no button is selected; the three choices map to 14, 18
				// and 22 point bold monospaced.
				int selFont=2;
				try {
					if(getJRadioButton1().isSelected()) selFont=1;
					if(getJRadioButton2().isSelected()) selFont=2;
					if(getJRadioButton3().isSelected()) selFont=3;
					ivjJList1.setFont(new Font("monospaced", Font.BOLD, 14));
				}
				catch(Exception iExc) {}
				try {
					if(selFont==1) ivjJList1.setFont(
						new Font("monospaced", Font.BOLD, 14));
					else if(selFont==2) ivjJList1.setFont(
						new Font("monospaced", Font.BOLD, 18));
					else if(selFont==3) ivjJList1.setFont(
						new Font("monospaced", Font.BOLD, 22));
				}
				catch(Exception iExc) {}
				// setFile resets pg and pos to 0 when it rebuilds for a new source, so both are
				// saved and restored to keep the requested page.
				int vPg=pg;
				int vPs=pos;
				view=setFile(fv,lin,max,false);
				pg=vPg;
				pos=vPs;
				try {
					if(resultList2.getSize()>0&&getJList2().isSelectionEmpty()==
						false) {
						getJList2().clearSelection();
					}
					resultList2.clear();
					resultList2.setSize(0);
					resultList.ensureCapacity(psz);
					getJList2().setSelectedIndex(-1);
					flen=fv.size(0);
					// pgc is flen/psz rounded up: 12345 rows with psz 5000 give 3 pages.
					pgc=flen/psz;
					if(flen%psz>0) pgc++; else ;
					for(int i=0;i<pgc;++i) {
						resultList2.addElement(Integer.toString(i+1));
					}
					// Load lines limited by page size.
					int start=pg*psz;
					int end=flen;
					// end is cut to start+psz only when there are several pages and a full page
					// fits: with 12345 rows, page 1 loads rows 5000 to 9999 and page 2 rows 10000
					// to 12344.
					if(pgc>1 && start+psz<end+1) end=start+psz;
					int i2=0;
					for(int i=start;i<end;i++) {
						if(i2++>5000) {
							i2=0;
							Thread.sleep(50);
						}
						byte buf[]=new Copy().arrayCopy(fv.read(i,0));
						resultList.addElement(new String(xMl.rmEscape(buf)));
					}
				}
				catch(Exception iExc) {
					tX.text("display:"+iExc.toString(),true,null);
				}
				// Close file.
				if(fvopen==true) {
					try { fv.close(); }
					catch(Exception iExc) {
					}
					fvopen=false;
				}
				// The list is scrolled to the top only at the very first position; the navigation
				// methods do their own scrolling.
				if(pg==0 && pos==0)
					getJList1().ensureIndexIsVisible(0);
				getJDialog1().setVisible(true);
				getJDialog1().setTitle(view+" Page "+
					Integer.toString(pg+1)+" of "+Integer.toString(pgc));
				if(pgc>1) getJDialog4().setVisible(true);
			}
			else {
				getJLabel1().setText("Select EDI File.");
				Thread.sleep(3000);
			}
		}
		catch(Exception iExc2) {}
		getJLabel1().setText("                ");
		act=false;
	}
	/**
	 * Reads option and argument pairs from Parameters.getParms: -v sets verbose, -m sets max (a
	 * non-numeric value gives 127000, an empty one leaves 0), and -w sets wkdir. Any other option
	 * prints its argument and returns false, which makes the callers exit with status 1; a null
	 * result counts as no options.
	 */
	public boolean setParms(String[] args) {
		Parameters parms = new Parameters(iUtil);
		Vector argl=parms.getParms(args);
		boolean pass=true;
		verbose=false;
		max=0;
		String usage="usage: -v [-m{max}] [-w{working directory}]\n";
		if(argl==null) {
			return(pass);
		}
		int curParm=0;
		while(curParm<argl.size()) {
			// The vector alternates a Character option and its String argument, so each pass
			// consumes two elements.
			char option=((Character)argl.elementAt(curParm++)).charValue();
			String argument=(String)argl.elementAt(curParm++);
			switch(option) {
				case 'v':
					verbose=true;
					break;
				case 'm':
					try {
						if(argument.length()>0) 
							max=new Integer(argument).intValue();
					}
					catch(Exception iExc) {
						max=127000;
						break;
					}
					break;
				case 'w':
					wkdir=argument;
					break;
				default:
					tX.text(argument,verbose,null);
					return(false);
			}
		}
		return(pass);
	}
	/**
	 * Queues Ts 3, which runs vDownOffline on the Swing thread as UiTask 4.
	 */
	public void vDown() {
		Ts wt=new Ts(3);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Down works in two steps: while pos is before the last row of the page it moves pos there and
	 * scrolls to the bottom; at that row it moves to the next page and rebuilds it while holding
	 * iP.getVlock(1,ks). On the last page it only sets pos to flen. With psz 5000 and pos 0 on
	 * page 0, the first Down sets pos 4999 and the second loads page 1 with pos 5000.
	 */
	public void vDownOffline() {
		int count=resultList.getSize();
		if(count>0&&getJList1().isSelectionEmpty()==
			false) {
			getJList1().clearSelection();
		}
		getJList1().setSelectedIndex(-1);
		if(count==0) return;
		// Load lines limited by page size.
		int start=pg*psz;
		int end=flen-1;
		if(pg<pgc-1) end=((pg+1)*psz)-1;
		if(pg==pgc-1) {
			pos=flen;
			getJList1().ensureIndexIsVisible(count-1);
		}
		else if(pos<end) {
			pos=end;
			getJList1().ensureIndexIsVisible(count-1);
		}
		else {
			// Next page.
			pg++;
			getJList1().ensureIndexIsVisible(0);
			pos=pg*psz;
			long ks[]=new long[2];
			iP.getVlock(1,ks);
			setFile2();
			iP.rmVlock(1,ks);
		}
	}
	/**
	 * Queues Ts 4, which runs the file chooser in vGetFileOffline.
	 */
	public void vGetFile() {
		Ts wt=new Ts(4);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Opens the chooser in the directory stored in pwd/view.dat, or in wkdir when that file is
	 * absent or empty. On approval it records the chosen directory and name, clears fv, and resets
	 * width, position, pages and max while holding iP.getVlock(1,ks). It then builds the first
	 * page through UiTask 3 and scrolls to the top through UiTask 5.
	 */
	public void vGetFileOffline() {
		// Get File.
		String fName;
		String wkdir2=wkdir;
		if(pwd.length()>0) {
			fName=pwd+"view.dat"; File iFile=new File(fName);
			if(iFile.isFile()) {
				// Read file.
				Vector v=new Vector(); iO.readInputFile(fName,v);
				if(v.size()>0) wkdir2=(String)v.elementAt(0);
			}
		}
		JFileChooser chooser = new JFileChooser(wkdir2);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal=chooser.showOpenDialog(ivjJFrame1);
		if(returnVal== JFileChooser.APPROVE_OPTION) {
			// Process file selection.
			long ks[]=new long[2];
			boolean load=false;
			iP.getVlock(1,ks);
			try {
				fName=chooser.getSelectedFile().getAbsolutePath();
				fName=iUtil.mkpath(fName);
				iUtil.separatePath(fName);
				String fPath2=iUtil.filePath;
				// separatePath leaves the directory and name in iUtil.filePath and iUtil.fileName;
				// the selection is accepted only if that directory exists.
				File fFile=new File(fPath2);
				if(fFile.isDirectory()) {
					fpath=fPath2;
					ffile=iUtil.fileName;
					if(fvopen==true) {
						try { fv.clear(); }
						catch(Exception iExc) {
						}
						fvopen=false;
					}
					lin=500;
					pos=0;
					max=0;
					pg=0;
					pgc=0;
					load=true;
				}
			}
			catch(Exception iExc) {
			}
			iP.rmVlock(1,ks);
			// load is true only when the selection was accepted; the page is built after rmVlock
			// has run.
			if(load) {
				try {SwingUtilities.invokeAndWait(new UiTask(3,""));}
				catch(Exception iExc) {
				}
				try {SwingUtilities.invokeAndWait(new UiTask(5,""));}
				catch(Exception iExc) {
				}
			}
		}
	}
	/**
	 * Queues Ts 5: vSetFile(1) asks for the target file and then queues the whole-file save.
	 */
	public void vSave() {
		Ts wt=new Ts(5);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Writes every row of a fresh print build (setFile with pr true, so no width splitting) to
	 * wkdir+wkfile, removing any existing file of that name first. It is guarded by act and holds
	 * iP.getVlock(1,ks). The status label shows progress through UiTask 6 and is blanked
	 * afterwards; with no wkfile it shows "Select EDI File." for 3 seconds.
	 */
	public void vSaveOffline() {
		// Process flags.
		if(act) return;
		long ks[]=new long[2];
		iP.getVlock(1,ks);
		act=true;
		try {
			if(wkfile.length()>0) {
				try {SwingUtilities.invokeAndWait(new UiTask(6,"Please Wait..."));}
				catch(Exception iExc) {
				}
				ListVect scrl2=fv;
				if(wrap) scrl2=new ListVect();
				// Create print file.
				setFile(scrl2,0,0,true);
				Rfile iRf=new Rfile();
				RandomAccessFile fp=null;
				try {
					String wFile=wkdir+wkfile;
					iUtil.rmFile(new File(wFile));
					fp=iRf.openRfile(wFile);
					int size=scrl2.size(0);
					int lch=0;
					for(int i=0;i<size;++i) {
						if(lch++>5000) {
							lch=0;
							Thread.sleep(50);
						}
						iRf.writeRfile(fp,new Copy().arrayCopy(
							scrl2.read(i,0)),true);
					}
				}
				catch(Exception iExc) {
				}
				if(fp!=null) iRf.closeRfile(fp);
				// If wrapped, clear; otherwise close.
				if(wrap==true) {
					scrl2.clear();
				}
				else {
					if(fvopen==true) {
						try { scrl2.close();
						}
						catch(Exception iExc) {
						}
						fvopen=false;
					}
				}
			}
			else {
				try {SwingUtilities.invokeAndWait(
					new UiTask(6,"Select EDI File."));}
				catch(Exception iExc) {
				}
				Thread.sleep(3000);
			}
		}
		catch(Exception iExc) {
		}
		iP.rmVlock(1,ks);
		try {SwingUtilities.invokeAndWait(
			new UiTask(6,"                "));}
		catch(Exception iExc) {
		}
		act=false;
	}
	/**
	 * Queues Ts 6: vSetFile(2) asks for the target file and then queues the page save.
	 */
	public void vSavePage() {
		Ts wt=new Ts(6);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Writes the rows currently in resultList, the displayed page after escape removal, to
	 * wkdir+wkfile, one row per write. Unlike vSaveOffline it does not call getVlock and does not
	 * touch fv.
	 */
	public void vSavePageOffline() {
		// Process flags.
		if(act) return;
		act=true;
		try {
			if(wkfile.length()>0) {
				try {SwingUtilities.invokeAndWait(new UiTask(6,"Please Wait..."));}
				catch(Exception iExc) {
				}
				Rfile iRf=new Rfile();
				RandomAccessFile fp=null;
				try {
					String wFile=wkdir+wkfile;
					iUtil.rmFile(new File(wFile));
					fp=iRf.openRfile(wFile);
					int size=resultList.getSize();
					int lch=0;
					for(int i=0;i<size;++i) {
						if(lch++>5000) {
							lch=0;
							Thread.sleep(50);
						}
						iRf.writeRfile(fp,((String)(resultList.getElementAt(i))).getBytes(),true);
					}
				}
				catch(Exception iExc) {
				}
				if(fp!=null) iRf.closeRfile(fp);
			}
			else {
				try {SwingUtilities.invokeAndWait(
					new UiTask(6,"Select EDI File."));}
				catch(Exception iExc) {
				}
				Thread.sleep(3000);
			}
		}
		catch(Exception iExc) {
		}
		try {SwingUtilities.invokeAndWait(
			new UiTask(6,"                "));}
		catch(Exception iExc) {
		}
		act=false;
	}
	/**
	 * Queues Ts 7 without an argument; vSearchOffline reads the query from the search field on the
	 * Swing thread.
	 */
	public void vSearch(String vArg) {
		Ts wt=new Ts(7);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Case-insensitive search for the trimmed field text, starting at pos. A hit on another page
	 * loads that page through setFile2; the row is selected and scrolled into view, and pos moves
	 * just past it, back to 0 after the last row. With psz 5000, a hit on row 7321 shows page 1,
	 * selects list row 2321 and sets pos to 7322. Without any hit pos returns to 0.
	 */
	public void vSearchOffline(String vArg) {
		// Search for region of text.
		String line=getJTextField1().getText();
		if(line==null||line.trim().length()==0) return;
		long ks[]=new long[2];
		iP.getVlock(1,ks);
		try {
			line=iUtil.textToUpper(line.trim());
			boolean loop=true;
			int size=resultList.getSize();
			getJList1().setSelectedIndex(-1);
			if(size>0&&getJList1().isSelectionEmpty()==
				false) {
				getJList1().clearSelection();
			}
			// Load full text.
			setFile(fv,lin,0,false);
			// flen here is the count from the last setFile2, not from the setFile call just made;
			// 0 closes fv, releases slot 1 and ends the search.
			if(flen==0) {
				if(fvopen==true) {
					try { fv.close(); }
					catch(Exception iExc) {
					}
					fvopen=false;
				}
				iP.rmVlock(1,ks);
				return;
			}
			// Load lines limited by page size.
			int start=pg*psz;
			int end=flen-1;
			if(pg<pgc-1) end=((pg+1)*psz)-1;
			int loop2=0;
			while(loop==true&&loop2<2) {
				++loop2;
				// At most two passes: the first scans from pos to the end, and a second pass from
				// 0 covers the rows before the starting point.
				for(int i=pos;i<flen&&loop;i++) {
					String rLine=new String(fv.read(i,0));
					rLine=iUtil.textToUpper(rLine);
					if(rLine.indexOf(line)>-1) {
						if(i/psz!=pg) {
							pg=i/psz;
							if(fvopen==true) {
								try { fv.close(); }
								catch(Exception iExc) {
								}
								fvopen=false;
							}
							setFile2();
							start=pg*psz;
							end=flen-1;
							if(pg<pgc-1) end=((pg+1)*psz)-1;
						}
						pos=i+1;
						if(pos>=flen) pos=0;
						getJList1().setSelectedIndex(i%psz);
						getJList1().ensureIndexIsVisible(i%psz);
						loop=false;
					}
				}
				if(loop==true) pos=0;
			}
			if(loop==true) pos=0;
			getJDialog1().setName(view+" Page "+
				Integer.toString(pg+1)+" of "+Integer.toString(pgc));
		}
		catch(Exception iExc) {
		}
		iP.rmVlock(1,ks);
		if(fvopen==true) {
			try { fv.close(); }
			catch(Exception iExc) {
			}
			fvopen=false;
		}
	}
	/**
	 * Queues Ts 8, run on the Swing thread as vSelectItemOffline.
	 */
	public void vSelectItem() {
		Ts wt=new Ts(8);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Copies the text of the selected row into the search field so it can be searched for next,
	 * then clears the list selection.
	 */
	public void vSelectItemOffline() {
		// Transfer item selected to search text.
		try {
			if(getJList1().isSelectionEmpty()==false) {
				String line=
					(String) getJList1().getSelectedValue();
				if(line!=null) getJTextField1().setText(line);
			}
		}
		catch(Exception iExc) {
			tX.text("vSelectItem:"+iExc.toString(),true,null);
		}
		int size=resultList.getSize();
		getJList1().setSelectedIndex(-1);
		if(size>0&&getJList1().isSelectionEmpty()==
			false) {
			if(getJList1().getSelectedIndex()==0) {
				getJList1().setSelectedIndex(1);
			}
			getJList1().clearSelection();
		}
	}
	/**
	 * Queues Ts 9 for vSelectPageOffline.
	 */
	public void vSelectPage() {
		Ts wt=new Ts(9);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Jumps to the clicked page: label "3" gives pg 2 and, with psz 5000, pos 10000. The page is
	 * rebuilt while holding iP.getVlock(1,ks), and the page list selection is cleared afterwards.
	 * With nothing selected the label cannot be parsed and nothing changes.
	 */
	public void vSelectPageOffline() {
		try {
			// Selected destination page.
			String line=(String) getJList2().
				getSelectedValue();
			pg=new Integer(line).intValue()-1;
			pos=pg*psz;
			long ks[]=new long[2];
			iP.getVlock(1,ks);
			setFile2();
			if(fvopen==true) {
				try { fv.close(); }
				catch(Exception iExc) {
				}
				fvopen=false;
			}
			iP.rmVlock(1,ks);
			getJDialog1().setName(view+" Page "+
				Integer.toString(pg+1)+" of "+Integer.toString(pgc));
		}
		catch(Exception iExc) {
		}
		// Clear selection.
		if(getJList2().isSelectionEmpty()==
			false) {
			getJList2().setSelectedIndex(-1);
			getJList2().clearSelection();
		}
	}

	/**
	 * Asks where to save, then queues the matching save. The default name is the source name with
	 * spaces and dots turned into underscores plus ".txt", or "_pg<n>.txt" for a page, so page 3
	 * of "order 1.edi" gives "order_1_edi_pg3.txt"; it is used only when the chosen path has no
	 * name part. The chosen directory goes through iUtil.mkdirs and, if it then exists, becomes
	 * wkdir before Ts 15 (vArg 1) or Ts 16 (vArg 2) is queued.
	 */
	public synchronized void vSetFile(int vArg) {
		// Save either entire file or page File.
		wkfile="";
		int i=0;
		// wkfile is already empty, so a cancelled dialog or a missing source leaves no save
		// target; without a source no dialog is shown.
		if(ffile.length()==0) return;
		String sel=ffile;
		iUtil.separatePath(sel);
		String fPath=iUtil.filePath;
		fPath+=iUtil.fileName;
		iUtil.separatePath(fPath);
		fPath=iUtil.filePath;
		String vFName= iUtil.fileName.replace(' ','_').replace('.','_');
		String vDir=wkdir;
		if(vDir.length()==0) vDir=fPath;
		if(vArg==1) vFName+=".txt";
		if(vArg==2) vFName+="_pg"+
			Integer.toString(pg+1)+".txt";
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(vDir));
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal=chooser.showSaveDialog(ivjJFrame1);
		if(returnVal==
			JFileChooser.APPROVE_OPTION) {
			sel=chooser.getSelectedFile().getAbsolutePath();
			sel=iUtil.mkpath(sel);
			iUtil.separatePath(sel);
			String altDirectory=iUtil.filePath;
			String altLine=iUtil.fileName;
			String altDirectory2=iUtil.mkdirs(altDirectory);
			File file=new File(altDirectory2);
			if(file.isDirectory()) {
				if(altDirectory2.length()>0)
					wkdir=altDirectory2;
				if(altLine.length()>0) wkfile=altLine;
				else wkfile=vFName;
				if(vArg==1) {
					Ts wt=new Ts(15);
					String parms1[]={""};
					iMt.add(wt,"run","end",parms1);
				}
				if(vArg==2) {
					Ts wt=new Ts(16);
					String parms1[]={""};
					iMt.add(wt,"run","end",parms1);
				}
			}
		}
	}
	/**
	 * Queues Ts 10 for vUpOffline.
	 */
	public void vUp() {
		Ts wt=new Ts(10);
		String parms1[]={""};
		iMt.add(wt,"run","end",parms1);
	}
	/**
	 * Up mirrors Down: away from the page top it sets pos to the page start and scrolls to the
	 * first row; at the top of any page but the first it loads the previous page while holding
	 * iP.getVlock(1,ks) and scrolls to its last row. With psz 5000 and pos 5200 on page 1, the
	 * first Up sets pos 5000 and the second shows page 0.
	 */
	public void vUpOffline() {
		// Go to the top of the page or to the previous page.
		int count=resultList.getSize();
		if(count>0&&getJList1().isSelectionEmpty()==
			false) {
			getJList1().clearSelection();
		}
		getJList1().setSelectedIndex(-1);
		if(count==0) return;
		// Load lines limited by page size.
		int start=pg*psz;
		int end=flen-1;
		if(pg<pgc-1) end=((pg+1)*psz)-1;
		if(pos<=start && pg!=0) {
			// Go up one page.
			pg--;
			start=pg*psz;
			pos=end;
			long ks[]=new long[2];
			iP.getVlock(1,ks);
			setFile2();
			getJList1().ensureIndexIsVisible(psz-1);
			if(fvopen==true) {
				try { fv.close(); }
				catch(Exception iExc) {
				}
				fvopen=false;
			}
			iP.rmVlock(1,ks);
		}
		else {
			pos=start;
			getJList1().ensureIndexIsVisible(0);
		}
		getJDialog1().setName(view+" Page "+
			Integer.toString(pg+1)+" of "+Integer.toString(pgc));
	}
	/**
	 * Dispatches a Ts code. Codes 1, 2, 4, 5, 6, 15 and 16 (print build, print job, file chooser,
	 * the two save dialogs, the two saves) run in whatever thread calls Ts.run. Codes 3, 7, 8, 9,
	 * 10 and 57 hand Down, search, item selection, page selection, Up and repaint to the Swing
	 * thread as UiTasks and wait for them. Other codes do nothing.
	 */
	public void vWindow(int taskCode,String taskArg) {
		if(taskCode==1) printf();
		else if(taskCode==2) print(taskArg);
		else if(taskCode==3) {
			try {SwingUtilities.invokeAndWait(new UiTask(4,""));}
			catch(Exception iExc) {
			}
		}
		else if(taskCode==4) vGetFileOffline();
		else if(taskCode==5) vSetFile(1);
		else if(taskCode==6) vSetFile(2);
		else if(taskCode==7) {
			try {SwingUtilities.invokeAndWait(
					new UiTask(7,taskArg));}
			catch(Exception iExc) {
			}
		}
		else if(taskCode==8) {
			try {SwingUtilities.invokeAndWait(new UiTask(8,""));}
			catch(Exception iExc) {
			}
		}
		else if(taskCode==9) {
			try {SwingUtilities.invokeAndWait(new UiTask(9,""));}
			catch(Exception iExc) {
			}
		}
		else if(taskCode==10) {
			try {SwingUtilities.invokeAndWait(new UiTask(10,""));}
			catch(Exception iExc) {
			}
		}
		else if(taskCode==15) vSaveOffline();
		else if(taskCode==16) vSavePageOffline();
		else if(taskCode==57) {
			try {SwingUtilities.invokeAndWait(
					new UiTask(57,""));}
			catch(Exception iExc) {
			}
		}
	}
	/**
	 * Throttles repaints: a call within 300 ms of the last queued repaint is dropped, otherwise Ts
	 * 57 is queued and wtime updated. Calls 100 ms and 350 ms after a queued repaint give one more
	 * repaint, at 350 ms.
	 */
	public void wRefresh() {
		long t2=System.currentTimeMillis();
		if(t2-wtime>300) {
			wtime=t2;
			Ts wt=new Ts(57,"");
			String parms1[]={""};
			iMt.add(wt,"run","end",parms1);
		}
	}

	/**
	 * Work that touches Swing components, run on the event thread through
	 * SwingUtilities.invokeAndWait, so the thread that queues it waits until it finishes. Codes: 1
	 * reads the print font, 2 sets the search field, 3 builds a page, 4 Down, 5 scrolls to the
	 * top, 6 sets the status label, 7 search, 8 item selection, 9 page selection, 10 Up, 57
	 * repaint.
	 */
	private class UiTask implements Runnable {
		int taskCode=0;
		String taskText=null;

		public UiTask(int value,String value2) {
			taskCode=value;
			taskText=value2;
		}

		public void run() {
		if(taskCode==1)
		{
			try
			{
				// Small, Medium and Large map to print sizes 8, 10 and 12; with none selected,
				// prfont keeps the "10" set by printf.
				if(getJRadioButton1().isSelected()) prfont="8";
				else if(getJRadioButton2().isSelected()) prfont="10";
				else if(getJRadioButton3().isSelected()) prfont="12";
			}
			catch(Exception iExc)
			{
			}
		}
		if(taskCode==2)
			getJTextField1().setText(taskText);
		if(taskCode==3)
			setFile2();
		if(taskCode==4)
			vDownOffline();
		if(taskCode==5)
			getJList1().ensureIndexIsVisible(0);
		if(taskCode==6)
			getJLabel1().setText(taskText); // Status.
		if(taskCode==7)
			vSearchOffline(taskText);
		if(taskCode==8)
			vSelectItemOffline();
		if(taskCode==9)
			vSelectPageOffline();
		if(taskCode==10)
			vUpOffline();
		if(taskCode==57)
		{
			// paintImmediately repaints each panel's visible area at once instead of waiting for
			// the normal repaint queue.
			getJDialogContentPane().paintImmediately(getJDialogContentPane().getVisibleRect());
			getJDialogContentPane1().paintImmediately(getJDialogContentPane1().getVisibleRect());
			getJDialogContentPane2().paintImmediately(getJDialogContentPane2().getVisibleRect());
			getJDialogContentPane3().paintImmediately(getJDialogContentPane3().getVisibleRect());
			getJFrameContentPane().paintImmediately(getJFrameContentPane().getVisibleRect());
			getJFrame1JMenuBar().paintImmediately(getJFrame1JMenuBar().getVisibleRect());
		}
		} // run
	} // UiTask class
}

/*
 * A line editor driven over standard input and output for the file named as the first argument.
 * run loads that file into a FileVect and starts an L thread that reads keystrokes, parses dot
 * commands and applies any follow-up lines. The main loop prints queued messages every 200 ms,
 * while L also writes command output straight to the same stream. Both threads share running,
 * lines, out and pending. Each line is kept as its text at index 0 and its line ending at index 1,
 * and every change touches both at the same position.
 */
package melrofen.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

public class E {
	Util iUtil = new Util();
	Txt textLog = new Txt();
	Array arrays = new Array();
	Io fileIo = new Io();
	FileVect lines = new FileVect();
	BufferedReader in = null;
	BufferedOutputStream out = null;
	String file = "";
	/**
	 * Cleared by .q, .x or end of input; both loops test it, so clearing it stops the whole
	 * editor.
	 */
	boolean running = true;
	/**
	 * Messages queued for the main thread, which removes and prints only element 0 per tick, so at
	 * most one message appears every 200 ms.
	 */
	Vector pending = new Vector();

	public static void main(String[] args) {
		E editor = new E();
		editor.run(args);
	}

	public void run(String[] args) {
		// With no file argument the editor returns at once.
		if (args.length < 1) { return; }
		file = args[0];
		// A missing file is created empty so that the read below has something to load.
		if (new File(file).isFile()==false) { fileIo.touch(file); }
		File tmp = new File(file + "_tmp_idx0");
		// Only the idx0 file is tested; if it exists, all four leftover temp files from an earlier
		// session are removed before the store is reopened.
		if (tmp.isFile()) {
			iUtil.rmFile(tmp);
			iUtil.rmFile(new File(file + "_tmp_idx1"));
			iUtil.rmFile(new File(file + "_tmp_vct0"));
			iUtil.rmFile(new File(file + "_tmp_vct1"));
		}
		// The second argument is 2, and the code below uses indexes 0 and 1 for text and line
		// endings.
		lines.open(file+"_tmp",2);
		fileIo.readFile(file, lines, 0, 0);
		Object ow = null;
		try {
			PrintStream ostream = System.out;
			in = new BufferedReader(new InputStreamReader(System.in));
			out = new BufferedOutputStream(ostream);
			// L is handed to a new Thread as a Runnable, so its run executes on that thread.
			new Thread(new L()).start();
			byte[] cr = "\r\n".getBytes();
			while(running) {
				Thread.sleep(200);
				if (pending.size()>0) {
					String s = (String)pending.elementAt(0);
					pending.removeElementAt(0);
					byte[] message = s.getBytes();
					out.write(message,0,message.length);
					out.write(cr,0,cr.length);
					out.flush();
				}
			}
		} catch (Exception e) {
			textLog.text("E.run " + e.toString(),true,null);
		}
		try { in.close(); } catch (Exception e) { }
		try { out.close(); } catch (Exception e) { }
		// Runs after the loop ends, whether it ended normally or by exception, so the temp store
		// is cleared either way.
		lines.clear();
	}

	/**
	 * Turns raw input bytes into commands or data lines; wait flags set by a command decide what
	 * the next plain line does.
	 */
	public class L extends Thread {
	  @Override
	  public void run() {
	    int len = 0;
	    byte[] c = new byte[8000];

			byte[] cmdDisplay = ".d".getBytes();
			byte[] cmdAdd = ".a".getBytes();
			byte[] cmdEdit = ".e".getBytes();
			byte[] cmdInsert = ".i".getBytes();
			byte[] cmdRemove = ".r".getBytes();
			byte[] cmdQuit = ".q".getBytes();
			byte[] cmdSave = ".s".getBytes();
			byte[] cmdSaveQuit = ".x".getBytes();
			byte[] cmdFind = ".f".getBytes();
			byte[] cmdHelp = ".h".getBytes();
			byte[] dot = ".".getBytes();
			byte[] space = " ".getBytes();
			byte[] comma = ",".getBytes();
			byte[] eol = "\r\n".getBytes();
			byte[] colon = ":".getBytes();
			byte[] addPrefix = "a:".getBytes();
			byte[] editPrefix = "e:".getBytes();
			byte[] removePrefix = "r:".getBytes();
			byte[] insertPrefix = "i:".getBytes();
			byte[] done = "done\r\n".getBytes();
			byte[] empty = "empty\r\n".getBytes();
			byte[] removePrompt = "remove ?".getBytes();
			byte[] yes = "yes".getBytes();
			byte[] y = "y".getBytes();
			byte[] lf = {(byte)10};
			byte[] crlf = {(byte)13,(byte)10};
			// Where the path separator is "/", stored lines end with LF alone instead of CRLF.
			if (File.separator.equals("/")) { crlf = lf; }

			boolean waitAdd=false;
			boolean waitEdit=false;
			boolean waitInsert=false;
			boolean waitRemove=false;
			int edit0=0;
			String help = "E editor, (c) Sample Works 2017-2018\r\n";
			help+=".d [start,end] = display lines\r\n";
			help+=".a             = add\r\n";
			help+=".e lineno      = edit\r\n";
			help+=".i lineno      = insert\r\n";
			help+=".r lineno      = remove\r\n";
			help+=".q             = quit\r\n";
			help+=".s             = save\r\n";
			help+=".x             = save and quit\r\n";
			help+=".f lineno text = find\r\n";
			help+=".h             = help\r\n";
			// Help and the line count go through pending, so the main thread prints them.
			pending.addElement(help);
			pending.addElement("lines: " + Integer.toString(lines.size(0)));

	    while (running) {
	      try {
					int i = System.in.read();
					// End of input stops both threads without saving.
					if (i < 0) { running = false; continue; }
					// CR bytes are skipped, so CRLF and LF input give the same line.
					if(i==13) { continue; }
	        if (i == 10) { // return
						byte[] pre = new Copy().arrayCopy(c,0,len);
						byte[] blank = new byte[0];
						// a command line starts with '.', a letter and then either ends or continues with a space
						if (len==2 && c[0]==dot[0]) { blank = new Copy().arrayCopy(pre); }
						if (len>2 && c[0]==dot[0] && c[2]==space[0]) { blank = new Copy().arrayCopy(pre); }
						len = 0;
						// Quit leaves without writing the file.
						if (arrays.isEqual(blank,cmdQuit)) { running = false; continue; }
						if (blank.length > 0) {
							// Any command line cancels a pending add, edit, insert or remove.
							waitAdd=false;
							waitEdit=false;
							waitInsert=false;
							waitRemove=false;
							String[] ar = new String[0];
							byte[] txt0 = new byte[0];
							byte[] cmd = arrays.trim(blank);
							// For ".d 3,5", txt1 is "3,5", ar becomes {"3","5"}, txt0 keeps "3,5",
							// and cmd is cut to ".d".
							if (arrays.indexOf(cmd,space)==2) {
								if(cmd.length>3) {
									byte[] txt1 = arrays.subarray(cmd,3,cmd.length);
									byte[][] byt = arrays.arrayToArrays(txt1,comma[0],0,true);
									ar = arrays.getStrings(byt);
									txt0 = new Copy().arrayCopy(txt1);
								}
								cmd = new Copy().arrayCopy(cmd,0,2);
							}
							if (arrays.isEqual(cmd,cmdAdd)==true) {
								waitAdd = true;
								int lineCount = lines.size(0);
								// add last line for convenience
								if (lineCount>0) {
									byte[] line = lines.read(lineCount-1,0);
									byte[] prompt = arrays.append(addPrefix,Integer.toString(lineCount).getBytes(),colon,line,eol);
									out.write(prompt, 0, prompt.length);
									out.flush();
								}
								else {
									byte[] prompt = arrays.append(addPrefix,Integer.toString(lineCount).getBytes(),colon,eol);
									out.write(prompt, 0, prompt.length);
									out.flush();
								}
							}
							if (arrays.isEqual(cmd,cmdDisplay)==true) {
								int lineCount = lines.size(0);
								if (lineCount > 0) {
									int from = 1;
									if (ar.length>0) { from = iUtil.getInt(ar[0]); }
									int to = lineCount;
									if (ar.length>1) { to = iUtil.getInt(ar[1]); } else if (ar.length > 0) { to = from; }
									if (from < 1) { from = 1; }
									if (to > lineCount) { to = lineCount; }
									int i1;
									for (i1=from-1;i1<to;i1++) {
										byte[] line = lines.read(i1,0);
										byte[] outLine = arrays.append(Integer.toString(i1+1).getBytes(),colon,line,eol);
										out.write(outLine, 0, outLine.length);
										out.flush();
									}
								}
								else {
									out.write(empty, 0, empty.length);
									out.flush();
								}
							}
							if (arrays.isEqual(cmd,cmdEdit)==true) {
								int lineCount = lines.size(0);
								int from = -1;
								if (ar.length>0) { from = iUtil.getInt(ar[0]); }
								// Only numbers 1..count are accepted; otherwise nothing is printed
								// and no edit waits.
								if (from > 0 && from < lineCount+1) {
									edit0 = from-1;
									waitEdit=true;
									byte[] line = lines.read(from-1,0);
									byte[] outLine = arrays.append(editPrefix,Integer.toString(from).getBytes(),colon,line,eol);
									out.write(outLine, 0, outLine.length);
									out.flush();
								}
							}
							if (arrays.isEqual(cmd,cmdFind)==true) {
								// line number 0 lists every match, otherwise stop at the first match
								boolean one=true,go=false;
								int lineCount = lines.size(0);
								int spacePos = arrays.indexOf(txt0,space);
								// When the argument has no space, or begins with one, nothing is
								// searched.
								if (spacePos > 0) {
									String argText = new String(txt0);
									int from = iUtil.getInt(argText);
									if (from==0) { from = 1; one = false; }
									else if (from > lineCount) { from = 1; }
									String txt = iUtil.textToUpper(argText.substring(spacePos+1,argText.length()));
									int i1;
									for (i1=from-1;i1<lineCount&&(!go);i1++) {
										byte[] line = lines.read(i1,0);
										String t = new String(line);
										String upper = iUtil.textToUpper(t);
										int pos = upper.indexOf(txt);
										if (pos > -1) {
											if (one) { go=true; }
											byte[] outLine;
											if (one) {
												outLine = arrays.append(Integer.toString(i1+1).getBytes(),colon,line,eol);
											}
											else {
												outLine = arrays.append(Integer.toString(i1+1).getBytes(),colon,line,eol,eol);
											}
											out.write(outLine, 0, outLine.length);
											out.flush();
										}
									}
								}
							}
							if (arrays.isEqual(cmd,cmdInsert)==true) {
								int lineCount = lines.size(0);
								int from = -1;
								if (ar.length>0) { from = iUtil.getInt(ar[0]); }
								if (from > 0 && from < lineCount+1) {
									edit0 = from-1;
									waitInsert=true;
									byte[] line = new byte[0];
									if (from>1) { line = lines.read(from-2,0); }
									byte[] outLine = arrays.append(insertPrefix,Integer.toString(from).getBytes(),colon,line,eol);
									out.write(outLine, 0, outLine.length);
									out.flush();
								}
							}
							if (arrays.isEqual(cmd,cmdRemove)==true) {
								int lineCount = lines.size(0);
								int from = -1;
								if (ar.length>0) { from = iUtil.getInt(ar[0]); }
								// The line is shown with a "remove ?" prompt, and the next plain
								// line decides.
								if (from > 0 && from < lineCount+1) {
									edit0 = from-1;
									waitRemove=true;
									byte[] line = lines.read(from-1,0);
									byte[] prompt = arrays.append(colon,removePrompt);
									byte[] outLine = arrays.append(removePrefix,Integer.toString(from).getBytes(),colon,line,prompt,eol);
									out.write(outLine, 0, outLine.length);
									out.flush();
								}
							}
							// Saving keeps the session running.
							if (arrays.isEqual(cmd,cmdSave)==true) {
								fileIo.writeFile(file,lines);
								out.write(done, 0, done.length);
								out.flush();
							}
							// running is cleared first, but the file is still written and "done"
							// printed before the loop ends.
							if (arrays.isEqual(cmd,cmdSaveQuit)==true) {
								running = false;
								fileIo.writeFile(file,lines);
								out.write(done, 0, done.length);
								out.flush();
							}
							if (arrays.isEqual(cmd,cmdHelp)==true) {
								pending.addElement(help);
							}
						}
						else {
							// A plain line with no wait flag set is dropped.
							if (waitEdit) {
								waitEdit=false;
								byte[] line = new Copy().arrayCopy(pre);
								// Text and ending at edit0 are deleted, then the new ones are
								// inserted at the same index, so the line count stays the same.
								lines.delete(edit0,0);
								lines.delete(edit0,1);
								lines.insert(line, 0, line.length,0,edit0);
								lines.insert(crlf, 0, crlf.length,1,edit0);
							}
							else if (waitInsert) {
								waitInsert=false;
								byte[] line = new Copy().arrayCopy(pre);
								lines.insert(line, 0, line.length,0,edit0);
								lines.insert(crlf, 0, crlf.length,1,edit0);
							}
							else if (waitAdd) {
								waitAdd=false;
								byte[] line = new Copy().arrayCopy(pre);
								// An added line goes after the current last line.
								lines.write(line, 0, line.length,0);
								lines.write(crlf, 0, crlf.length,1);
							}
							else if (waitRemove) {
								waitRemove=false;
								// Only an exact "y" or "yes" removes the line; any other reply
								// cancels silently.
								if (arrays.isEqual(pre,yes) || arrays.isEqual(pre,y)) {
									lines.delete(edit0,0);
									lines.delete(edit0,1);
									out.write(done, 0, done.length);
									out.flush();
								}
							}
						}
					}
					else {
						// Only the low byte of each read value is stored until the next LF.
						c[len++] = (byte)(i & 0xFF);
					}
	      } catch (Exception e) {}
	    }
	  }
	}

}

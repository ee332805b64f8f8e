/*
 * Drives a file transfer client that sends files to a remote server, or asks it for files, over a
 * TCP socket using length-prefixed binary headers. run() first calls setParms to turn the option
 * list into fields. It then starts helper threads through iMt: a listener, the P process queue,
 * the S stop-file watcher and the C archive cleaner. After that it either loops over a send or
 * receive directory in batch mode or performs a single session. Each session() retries outFile()
 * and sendHeader(); sendHeader connects with host rotation, runs key or login steps when
 * configured, writes header and body, then blocks on a pipe until the RecEdisend thread reports
 * the outcome. Most state passes between these methods through shared fields such as fname, size,
 * good, onLine, first and moreFiles, so setParms must run first and setSendFile must prepare each
 * file before its session.
 */
package melrofen.client;

import melrofen.util.Array;
import melrofen.util.Ascii;
import melrofen.util.Copy;
import melrofen.util.Ctrl;
import melrofen.util.Ebcdic;
import melrofen.util.EdiMbg;
import melrofen.util.EdiSecure;
import melrofen.util.FileTypes;
import melrofen.util.FileVect;
import melrofen.util.HdWait;
import melrofen.util.Io;
import melrofen.util.Log;
import melrofen.util.MailQue;
import melrofen.util.Mt;
import melrofen.util.PRZ24;
import melrofen.util.Parameters;
import melrofen.util.Proc;
import melrofen.util.Qm;
import melrofen.util.Rfile;
import melrofen.util.Txt;
import melrofen.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public

class SndEdisend
implements HdWait, Ascii
	{

	protected static final String gver= "0.9.8h";
	protected static final String cpyrght= "(c) Examplesoft 2000 - 2023";
	EdiSendGroup eGroup= new EdiSendGroup();
	EdiSendListenNotify eNotify= null;
	/**
	 * Millisecond clock value as text; the argument constructor keeps only its last four
	 * characters.
	 */
	public String cln= (new Long(System.currentTimeMillis())).toString();
	RecNotice cproc= null;
	Mt iMt= null;
	boolean runmt= false;
	boolean runmts= false;
	int tc= -1;
	int tca= -1;
	String hlist= "";
	String tlist= "";

	C fClr= null;
	P qProc=null;


	String[] largs;
	String[] base= null;
	Vector flst= new Vector();
	int errno= 0;
	public int version= 110;
	public int headType= 0;
	public boolean vax = false;
	boolean xf= false;
	boolean zsec= false;
	boolean wait= false;
	boolean lgn= false;
	boolean mnote= false;
	boolean xname= false;
	boolean narc= true;
	boolean ctrlsort= true;
	public boolean running= true;
	/**
	 * Millisecond offset used inside generated receive file names; option -o puts the local ibox
	 * name in front of it.
	 */
	String bt=  Long.toString((System.currentTimeMillis() - 1403033653930L));
	String lgno= "";
	String log= "";
	String lgnp= "";
	String edir= "";
	boolean console= true;
	boolean debug= false;
	public boolean moreFiles= false;
	boolean stop= false;
	public boolean onLine= false;
	public boolean olb= false;
	boolean first= true;
	/**
	 * Shared success flag: usage() clears it for every reported error, and most steps of run(),
	 * session() and sendHeader() check it before going on.
	 */
	boolean good= true;
	boolean assured= false;
	boolean receive= false;
	boolean callback= false;
	boolean calltry= false;
	boolean doneSend= false;
	boolean read= false;
	boolean recfil= false;
	boolean rname= false;
	boolean ebcout= false;
	boolean ebcin= false;
	boolean ebcauto= false;
	boolean ebcdic= false;
	boolean batch= false;
	boolean nobatch= false;
	boolean extent= false;
	boolean ali= false;
	boolean cpy= false;
	boolean mve= false;
	boolean bat= false;
	boolean mvf= false;
	boolean hardaddr= false;
	String stopf= "";
	String alias= null;
	String ebcmap= null;
	String port= "2181";
	String fname= null;
	String fxname= null;
	String cqname= null;
	String rqname= "";
	String bsnm= null;
	String efnm= null;
	String secf= null;
	String filfilt= null;
	int chost= 0;
	String host= null;
	String hst= null;
	String[] althost= new String[0];
	String altht= "";
	String lock="";

	String param= null;
	String dparam= null;
	String prc= null;
	String sub= null;
	String pas= null;
	String zfi= null;
	/**
	 * Challenge bytes used by the login step in sendHeader; they are read only after the wait flag
	 * turns true.
	 */
	byte[] chlng= null;
	byte[] zpas = new byte[0];
	byte[] ziv = new byte[0];
	/**
	 * Login key table read from the zfi file, stored as repeating triples of origin name, key
	 * bytes and IV bytes.
	 */
	Vector zv= null;
	String tname= null;
	String path= null;
	String spoolp= null;
	String spoolf= null;
	String logno= null;
	String elog= null;
	String oorig= null;
	String orig= null;
	String odest= null;
	String ddest= null;
	String eorig= null;
	String edest= null;
	String dest= null;
	String rprc= null;
	String rproc= null;
	public String sendPath= null;
	public String recvPath= null;
	public String rplyPath= null;

	String retMessage= "";
	String dproc= null;
	String msgTop= null;
	String edictrl= null;
	String emto= null;
	String emfr= null;
	String emsmtp= null;
	Vector emv= new Vector();
	Date edt= null;
	int emd= 0;
	/**
	 * Twelve-byte process field for the header; sendHeader fills it with spaces before writing prc
	 * into it.
	 */
	byte[] proc= new byte[12];
	/**
	 * Four-letter request code picked per transfer in sendHeader, such as recv, msnd or rreq.
	 */
	byte[] resp= new byte[4];
	byte[] rhd= new byte[0];
	public long crc= 0L;
	/**
	 * Extent settings: extsz is the piece size in megabytes, ext the sequence number of the piece
	 * being sent, extct the piece count and offset the byte position of the piece in the whole
	 * file.
	 */
	public int extsz= 0;
	public int ext= 0;
	public int extct= 0;
	public long offset= 0L;
	long size =0L;
	long decFlen= 0L;
	int ct;
	int nsize;
	/**
	 * retry counts extra session attempts after the first; connect_try counts socket connect
	 * attempts per session and drops to 1 when option -a asks for more than five retries.
	 */
	int retry= 0;
	int connect_try= 5;
	/**
	 * Idle poll rate; run() clamps it to 1..225 (at least 3 unless xf) and the batch loop scales
	 * its waits by it.
	 */
	private int plrate= 225;
	/**
	 * Ready-wait handed to isFileReady; setParms moves a send poll rate below 4 into this field.
	 */
	private int fwait= 0;
	File  outFile= null;
	public DataInputStream inStream= null;
	public BufferedOutputStream outStream= null;
	public Socket cSocket= null;
	String lh= "";
	String lp= "";
	String rh= "";
	String rp= "";
	RecEdisend recEdisend= null;
	EdiSendMsg msg= null;
	/**
	 * Pipe pair shared with the RecEdisend thread: startRead tells it to begin, isDone returns its
	 * four-letter status.
	 */
	PipedInputStream isDone= null;
	PipedOutputStream startRead= null;
	SecureRandom sr= null;
	Util iUtil= new Util();
	Txt tX= new Txt();
	FileTypes iFt= new FileTypes();
	Io iO= new Io(iUtil);
	EdiMbg eMbg= new EdiMbg(iUtil);
	Ebcdic eBcd= new Ebcdic();
	Log lG= null;
	Log lGc= null;

	Ctrl iCtrl= null;
	String clst= "";
	String alias_sub= "";
	String aliasd= "";
	boolean callQ= false;
	String callQname= "";
	String listenAddr= "";
	String localAddr= "";
	EdiSendEMsg eMsg= null;
	EdiSecure ediSec= null;
	boolean secure= false;
	boolean firstSec= false;
	public int secVer= 0;
	int encSize= 0;
	public String secPath= "";
	String secFile= "";
	int fdays= 0;
	/**
	 * Persistent key record loaded by loadSecure and saved by saveSecure, by position: 0 local
	 * name, 1 remote name, 2 direction (0 receive, 1 send), 3 key size, 4 newest key, 5 key last
	 * proven by the server, 6 session key, 7 expiry in ms, 8 random seed, 9 server key id text.
	 */
	private Vector secV= null;
	private String sec= "";
	private byte[] sessionKey= new byte[0];
	private byte[] sendKey= new byte[0];
	private byte[] sendIv= new byte[0];
	Array iAr= new Array();





	// runs the receive processes queued by sendHeader
public class P implements Runnable
		{



		boolean cont = true;

		/**
		 * Work queue of pairs: a CSV line of the seven process fields, followed by the EdiSendEMsg
		 * for that file.
		 */
		Vector vProc= new Vector();
		SndEdisend parent = null;


		public P(SndEdisend parent)
			{

			this.parent = parent;
			}

		@Override
		public void run()
			{
			try
				{

				Thread.sleep(50);

				// Keeps running after stop() clears cont while entries remain, so queued files are
				// still processed.
				while (this.cont || this.vProc.size() > 0)
					{
					// Only a complete pair is taken; a lone CSV line waits until its message has
					// been added.
					while (this.vProc.size() > 1)
						{

						String pbuff = (String)this.vProc.elementAt(0);
						String[][] parts = new String[1][];
						// getCsv fills parts[0] with the fields of the first CSV row, which
						// runProc reads by position.
						iUtil.getCsv(pbuff,parts);
						EdiSendEMsg eMsg = null;
						if (this.vProc.size() > 1)
							{
							eMsg = (EdiSendEMsg)this.vProc.elementAt(1);
							this.vProc.removeElementAt(0);
							this.vProc.removeElementAt(0);
							}

						if (parts != null) this.parent.runProc(parts[0],eMsg);
						eMsg.closeAll();

						}

					// Polls every 50 ms; once cont is false the loop exits as soon as the queue is
					// empty.
					if (this.cont) Thread.sleep(50);
					}

				}
			catch (Exception e){}


			this.vProc = null;
			}

		/**
		 * The run and end forms taking one String match the method names passed to iMt.add
		 * together with a one-element argument array.
		 */
		public boolean run(String dummy)
			{
			run();
			return true;
			}

		public boolean end()
			{
			stop();
			return true;
			}

		/**
		 * Blocks until run() has emptied the queue, then drops it and ends the loop.
		 */
		public void stop()
			{

			try
				{
				while ((this.vProc != null) && (this.vProc.size() > 0)) Thread.sleep(50);
				}
			catch (Exception e){}

			this.vProc = null;
			this.cont = false;
			}

		/**
		 * Adds two entries in the pair layout that run() reads; parts must hold the seven fields
		 * runProc expects.
		 */
		public void addProc(String[] parts,EdiSendEMsg eMsg)
			{

			String s= iUtil.setCsv(parts);

			this.vProc.addElement(s);
			this.vProc.addElement(eMsg);

			}


		}

	// removes archived files older than fdays from the receive path
public class C implements Runnable
	{

	boolean cont= true;
	boolean more= false;

	@Override
	public void run()
		{

		// Cleanup is off when option -k gave no age in days.
		if ( fdays < 1 ) return;
		try
			{
			more= true;
			// The first pass starts 600 ms after the thread starts.
			Thread.sleep(600);
			while ( cont )
				{
				// Each pass lists matching archive files into a uniquely named list file in the
				// working directory, which is removed again after the pass.
				String ffnm= "seimarcf" + System.currentTimeMillis() + ".lst";
				String[] items= new String[3];
				items[0]= filfilt;
				items[1]= ffnm;
				items[2]= null;
				String[] isfilt= new String[2];
				isfilt[0]= "_idx";
				isfilt[1]= "_vct";
				// Numeric getFiles settings; only the age limit fdays varies, the other slots are
				// fixed.
				int[] iprct= new int[4];
				iprct[0]= -1;
				iprct[1]= fdays;
				iprct[2]= 0;
				iprct[3]= -1;
				boolean[] il= new boolean[3];
				il[0]= true;
				il[1]= true;
				il[2]= false;
				// Files ending in _idx or _vct are excluded from the listing of recvPath.
				iUtil.getFiles(recvPath,items,isfilt,iprct,il,null);
				FileVect fv = null;
				try
					{
					fv= new FileVect();
					fv.create("seim_" + Long.toString(System.currentTimeMillis()) + "_arcf_ebcx",1);
					iO.readInputFileBytes(ffnm,fv,0);
					int i= 0;
					String arcf= "";
					// Each listed line is a name relative to recvPath; empty lines are skipped.
					while (i < fv.size(0))
						{
						arcf= new String(fv.read(i++,0));
						if ( arcf.length() > 0 ) iUtil.rmFile(new File(recvPath + arcf));
						}

					}catch (Exception ei){}

				iUtil.rmFile(new File(ffnm));
				fv.clear();
				int i= 0;
				// Waits 1800 x 200 ms = 360 s between passes while checking cont every 200 ms, so
				// stop() returns within about a fifth of a second.
				while (( i < 1800 ) && ( cont ))
					{
					Thread.sleep(200);
					i++;
					}

				}

			}catch (Exception e){}

		more= false;

		}

	public boolean run(String dummy)
		{
		this.run();
		return true;
		}

	public boolean end()
		{
		this.stop();
		return true;
		}

	/**
	 * Clears cont, then blocks until run() has left its loop and reset more.
	 */
	public void stop()
		{
		this.cont= false;
		try
			{
			while ( this.more ) Thread.sleep(50);
			}
		catch (Exception e){}

		}
 }

	// stops the batch loop once the stop file appears
public class S
	{

	boolean cont= true;
	boolean more= false;

	public void run()
		{

		// With no stop file configured the watcher exits at once.
		if ( stopf.length() == 0 ) this.cont= false;
		try
			{
			this.more= true;
			while (this.cont && !msg.stopEdiSend)
				{
				int ic= 0;
				// Checks for the file once per 60 x 200 ms = 12 s cycle; the loop also ends when
				// other code sets msg.stopEdiSend.
				while (ic < 60 && this.cont )
					{
					if (ic == 0)
						{
						File sf = new File(stopf);
						// The stop file is consumed: it is deleted before the stop flag is raised,
						// so a later run is not stopped by the same file.
						if (sf.isFile())
							{
							iUtil.rmFile(sf);
							msg.stopEdiSend= true;
							this.cont= false;
							}
						}
					if ( !msg.stopEdiSend ) Thread.sleep(200);
					ic++;
					}
				}
			}catch (Exception e){}
		this.more= false;
		}

	public boolean run(String dummy)
		{
		this.run();
		return true;
		}

	public boolean end()
		{
		this.stop();
		return true;
		}

	public void stop()
		{
		this.cont= false;
		try
			{
			while ( this.more ) Thread.sleep(50);
			}
		catch (Exception e){}

		}

}

	public SndEdisend()
		{
		}

	public SndEdisend(String[] args,boolean console,
		EdiSendMsg msg,RecNotice cproc,
		Mt iMt,boolean runmt)
		{
		// Example: a clock text ending in 48271 becomes 8271.
		this.cln=
			this.cln.substring(this.cln.length() - 4,
				this.cln.length());
		// The arguments are only stored here; run() parses them through setParms.
		this.largs= new Copy().arrayCopy(args);
		this.console= console;
		this.msg= msg;
		this.eGroup.msg= msg;
		this.cproc= cproc;
		this.iMt= iMt;
		this.runmt= runmt;
		// Without a shared Mt the instance builds its own and sets runmts, so run() ends it when
		// finished.
		if (this.iMt == null)
			{
			this.iMt= new Mt();
			int n= 1;
			this.runmts= true;
			}
		}

	/**
	 * Appends one received extent file fi into path+fn+"_u" at the given byte offset; only when
	 * seq equals tct is the assembled file renamed to path+fn and true returned. The piece file is
	 * deleted after a successful copy, so earlier pieces return false even though they were
	 * written. Example: piece 3 of 3 at offset 41943040 completes the file and returns true.
	 */
	public boolean combine(String fi,String fn,String path,int seq,int tct,long offset)
		{
		boolean ret= false;
		FileInputStream fistr= null;
		DataInputStream dis= null;
		Rfile rfile= new Rfile();
		RandomAccessFile of= null;
		String ofn= path + fn + "_u";
		try
			{
			int bufsiz= 16384;
			byte[] buff= new byte[bufsiz];
			fistr= new FileInputStream(fi);
			dis= new DataInputStream(new BufferedInputStream(fistr));
			of = rfile.getRaf(ofn,true);
			// Seeking to the offset places the piece at its position in the whole file, whatever
			// order pieces arrive in.
			of.seek(offset);
			long fcnt= 0L;
			int rdsiz;
			long fsz= (new File(fi)).length();
			while ( fcnt < fsz )
				{
				rdsiz= bufsiz;
				// The last read is trimmed to the bytes left, so copying stops exactly at the
				// piece length.
				if ( fsz - fcnt < rdsiz ) rdsiz= (int)(fsz - fcnt);
				int rsz= dis.read(buff,0,rdsiz);
				fcnt+= rsz;
				of.write(buff,0,rsz);
				}

			rfile.closeRfile(of,ofn);
			of = null;
			dis.close();
			dis= null;
			fistr.close();
			fistr= null;

				if ( seq == tct )
				{
				iUtil.renameFile((new File(ofn)),path + fn);
                ret= true;
				}
			iUtil.removeFile(fi);

			}catch (Exception e){}

		if ( of != null ) rfile.closeRfile(of,ofn);
		try{ if ( dis != null ) dis.close();  } catch (Exception e){}
		try{ if ( fistr != null ) fistr.close();  } catch (Exception e){}
		return ret;
		}

	/**
	 * Decrypts file name with key k and IV i through EdiSecure and returns its result vector.
	 */
	Vector decFile(String name,byte[] k,byte[] i,String enc)
		{
		return this.ediSec.decData(name, new Copy().arrayCopy(k),
			new Copy().arrayCopy(i), enc);

		}

	/**
	 * Converts fname from EBCDIC to ASCII into sendPath+name+"_ebcx", stores the new length in
	 * size and decFlen, and returns that converted path; isOutFile clears good if the result
	 * cannot be read.
	 */
	public String ebcAsci(String name)
		{
		Ebcdic ec= new Ebcdic(this.iUtil);
		String ret= this.fname;
		try
			{
			this.efnm= this.sendPath + name + "_ebcx";
			ret= this.efnm;
			this.size= (long)ec.toAsci(this.fname,this.efnm,this.ebcmap);
			this.decFlen= this.size;
			this.good= isOutFile(this.efnm);
			if (this.good)
				{
				byte[] b= new Copy().arrayCopy(this.eMbg.readTop(ret));
				if ( b.length > 5 )
					{
					String name2= new String(b);
					// Layout check: the text starts with a quote whose closing quote lies past
					// column 80 and is directly followed by CR.
					if (name2.charAt(0) == '"')
						{
						int len= name2.indexOf("\"",1);
						if (len > 80)
							{
							if ( (len < b.length - 3) &&
								(name2.charAt(len + 1) == '\r') )
								{
								Vector vm= new Vector();
								this.iO.readInputFile(ret,vm);
								if ( vm.size() > 1 )
									{
									this.msgTop= "";
									int ca= 0;
									// Every line loses its quote characters and outer spaces; the
									// first four cleaned lines also go into msgTop, joined by CR
									// LF.
									while ( ca < vm.size() )
										{
										name2= ((String)(vm.elementAt(ca))).replace('"',' ');
										name2= name2.trim();
										if ( ca++ < 4 ) this.msgTop+= name2 + "\r\n";
										vm.setElementAt(name2,ca - 1);
										}
									// msgTop is cut to 500 characters whenever it grows past 512.
									if ( this.msgTop.length() > 512 ) this.msgTop= this.msgTop.substring(0,500);
									String fout= ret + "_out";
									this.iO.writeInputFile(fout,vm);
									File outf1= new File(fout);
									// The rewritten copy replaces the converted file only when
									// non-empty, and size and decFlen follow its length.
									if (( outf1.isFile()) &&
										( outf1.length() > 0 ))
										{
										this.decFlen= outf1.length();
										this.size= (long)this.decFlen;
										this.iUtil.renameFile(outf1,ret);
										}
									}
								}
							}
						}
					}
				}
			}catch (Exception e){}

		return ret;
		}

  /**
   * Asks the batch loop and watchers to stop by setting the shared stop flag on msg.
   */
  public boolean end()
    {
    msg.setStopEdiSend();
    return true;
    }

	/**
	 * Flushes and, unless more files will follow on the same connection, closes the socket. flush
	 * sends buffered output, endr also stops the RecEdisend thread and closes its pipes, endh is
	 * passed on to closeSocket.
	 */
	public void endConnection(boolean flush,boolean endr,boolean endh)
		{
		try
			{
			if ( flush )
				{
				// The last flush of a connection sets a 10 s linger and a 10 ms read timeout on
				// the socket.
				if ( !moreFiles )
					{
					this.cSocket.setSoLinger(true,10);
					this.cSocket.setSoTimeout(10);
					}
				this.outStream.flush();
				outStream.flush();
				}
			}catch (Exception e){ this.moreFiles= false; }
		this.first= false;
		// With moreFiles still true the socket stays open and first stays false, so the next
		// sendHeader reuses the connection.
		if (!this.moreFiles)
			{
			this.onLine= false;
			this.first= true;
			// olb marks a socket opened by sendHeader; clearing it means a second call does not
			// close the socket again.
			if (this.olb)
				{
				this.olb= false;
				this.iO.closeSocket(this.cSocket,this.inStream,this.outStream,endh);
				}
			if (endr)
				{
				try { if (this.recEdisend != null) this.recEdisend.setStop(true); }catch (Exception e){}
				try { this.isDone.close();  } catch (Exception e){}
				try { this.startRead.close();  } catch (Exception e){}
				this.recEdisend= null;
				}

			}
		}

	public boolean getDoneSend()
		{
		return this.doneSend;
		}

	/**
	 * Reads the error body that follows a 32-byte error header and returns its eleventh
	 * NUL-terminated text field; an empty string comes back when the header does not match, claims
	 * no text or the body cannot be read.
	 */
	public String getError(byte[] inb)
		{
		String ret= "";
		ByteArrayOutputStream  bis= null;
		DataOutputStream dis= null;
		try
			{
			// An error header is exactly 32 bytes whose last four bytes are e, r, o, r.
			if ((inb.length == 32) &&
				(inb[28] == 'e') && (inb[29] == 'r') && (inb[30] == 'o') && (inb[31] == 'r') )
				{
				int vt= inb[0] & 0xff;
				int len= 0;
				int ver= 0;
				int hdsz;
				// Headers whose first byte is below 105 give a one-byte header size at byte 16 and
				// a fixed 992-byte body; newer ones give two-byte header and body sizes at bytes
				// 16-17 and 18-19.
				if ( vt < 105 )
					{
					hdsz= inb[16] & 0xff;
					vt= 992;
					}
				else
					{
					hdsz= (inb[16] << 8) + (inb[17] & 0xff);
					vt= (inb[18] << 8) + (inb[19] & 0xff);
					}
				// Only headers claiming more than 10 bytes carry a text body.
				if ( hdsz > 10 )
					{
					int mult= 11;
					bis= new ByteArrayOutputStream();
					dis= new DataOutputStream(bis);
					if (this.iO.readStream(this.inStream,dis,vt,10,false,false))
						{
						byte[] bout= bis.toByteArray();

						int stri= -1;
						String es= "";
						int ec= 0;
						// Splits the body into NUL-separated fields and keeps only index 10.
						// Example: eleven fields whose last reads Login failed return Login
						// failed.
						for (ec= 0;ec < mult;ec++)
							{
							int stop= stri + 1;
							stri++;
							while ((stri < vt) && (bout[stri] != 0) ) stri++;
							String estr= this.iUtil.getUtfData(bout,stop,stri - stop);
							int next= stri + 1;
							if (estr.length() > 0)
								{
								switch (ec)
									{
									case 10:
										ret= estr;
										break;
									default:
										break;
									}
								}
							}
						}
					}
				}
			}catch (Exception e){}

		try { if ( bis != null ) bis.close(); }catch (Exception e){}
		try { if ( dis != null ) dis.close(); }catch (Exception e){}
		return ret;
		}

	/**
	 * Returns up to the first 256 bytes of a file as text with a line break after each
	 * 80-character run. Files under 10 bytes, unreadable files and data containing a zero byte
	 * give an empty string.
	 */
	public String getMsgTop(String name)
		{
		String top  = "";
		DataInputStream tin= null;
		try
			{
			File f = new File(name);
			if ( f.length() < 10 ) return top;
			int len= (f.length() > 256 ) ? 256 : (int)f.length();
			tin= new DataInputStream(new BufferedInputStream(new FileInputStream(name)));
			byte[] b= new byte[len];
			int len2= tin.read(b);
			tin.close();
			if ( len2 > -1 )
				{
				// The output buffer is twice the input length, so inserted breaks always fit.
				byte[] b2= new byte[len * 2];
				int bi= 0;
				int pos= 0;
				for (int bc= 0;bc < len2;bc++)
					{
					b2[bi++]= b[bc];
					pos++;
					if (b[bc] == '\n') pos= 0;
					// Example: 200 bytes without a newline get breaks after input bytes 80 and
					// 160; a break is only added while the output is still shorter than the input
					// length minus one.
					if ((pos > 79) && (bi < len2 - 1))
						{
						pos= 0;
						b2[bi++]= '\n';
						}
					}
				boolean isa= true;
				// Any zero byte marks the data as binary and leaves the result empty.
				for (int ac= 0;(ac < bi) && isa; ac++)
					{
					if (b2[ac] == 0)
						{
						isa= false;
						}
					}
				if (isa) top= this.iUtil.getUtfData(b2,0,bi);
				}
		}catch (Exception e)
			{
			try { tin.close(); } catch (Exception e2){}
			}

		return top;
		}

	/**
	 * Reads up to 300 bytes from the file head and lets eMbg.getPartner pull out the partner
	 * fields. They are read as EBCDIC when ebcout is set or, with ebcauto, when the bytes look
	 * like EBCDIC. On a read error the result is a five-element array of nulls.
	 */
	public String[] getPartner(String name)
		{
		DataInputStream tin= null;
		String[] ret= new String[5];
		try
			{
			File f = new File(name);
			int len= (f.length() > 300 ) ? 300 : (int)f.length();
			byte[] b= new byte[len];
			tin= new DataInputStream
				(new BufferedInputStream(new FileInputStream(name)));
			tin.read(b);
			tin.close();
			boolean aflag= this.ebcout;
			if (this.ebcauto) aflag= this.eBcd.isEbcdic(b);
			ret= new Copy().arrayCopy(this.eMbg.getPartner(b,aflag,false));
			}catch (Exception e)
				{
				try { tin.close(); }catch (Exception e2){}
				}

		return new Copy().arrayCopy(ret);
		}

	public boolean getRname()
		{
		return this.rname;
		}

	public String getUsage()
		{
		String s= "GAP " + gver + " usage: java melrofen.client.EdiSend [-v]\n" +
				"      -h{host} -p[process][,destination process]\n" +
				"      -o{local ibox} [-w{password}]" +
				" [-d{remote ibox} or {a,alias file}]\n      [-b(base install dir)][-g(seim stop file)]" +
				"      [-f{file}]" +
				" [-r(receive mode)[[j,]process (FILE)]]\n" +
				"      [-j{batch send path}[,error path]]\n" +
				"      [-k{batch archive/receive path}[,days][,move]]\n" +
				"      [-x{extent size}] [-e(ebcdic)[srb]]\n" +
				"      [-i{process parameters}] [-a[retries]] -l{log path}\n" +
				"      [-m(error){smtp host[:port]},{email from/to},[to[,to,...]]]\n" +
				"      [-t{[Seim port][,local port][,local address][,poll rate]}]\n" +
				"      " + cpyrght;

		return s;
		}

	/**
	 * Reads the serialized key table from zf; returns null when the file does not exist or cannot
	 * be read, logging the error through tX.
	 */
	public Vector getZp(String zf)
		{
		Vector retp= null;
		try
			{
			File zfile= new File(zf);
			if (zfile.isFile()) retp= (Vector) this.iO.getObjectFile(zf,1);
			}catch (Exception e)
				{
				this.tX.text("getZp:" + zf + ":" + e.toString(),true,null);
				}

		return retp;
		}

	/**
	 * Decodes an encrypted header: six bytes whose type must be 13, then two length-prefixed
	 * blocks passed with key k to decData. The plain result holds a 32-byte header and three
	 * blocks, each behind a short length. Returns these four arrays, or null on a wrong type or
	 * any read failure.
	 */
	byte[][] inHeadData(byte[] head, byte[] k)
		{
		byte[][] ret= (byte[][])null;
		ByteArrayInputStream bis= null;
		DataInputStream dis= null;
		int ec= 0;
		try
			{
			bis= new ByteArrayInputStream(head);
			dis= new DataInputStream(bis);
			byte[] b6= new byte[6];
			dis.read(b6,0,6);
			int ht= this.iO.getHeadType(b6);
			if (ht != 13)
				{
				this.msg.setMsgText("Invalid header:" + ht);
				try { bis.close(); } catch (Exception e){}
				try { dis.close(); } catch (Exception e){}
				// Wrong type: the type number goes into the message text and no header is
				// returned.
				return ret;
				}
			byte[][] es= new byte[2][];
			short ds= dis.readShort();
			es[0]= new byte[ds];
			dis.read(es[0],0,ds);
			ds= dis.readShort();
			es[1]= new byte[ds];
			dis.read(es[1],0,ds);
			byte[] dec= new Copy().arrayCopy(this.ediSec.decData(k,es[0],es[1]));
			bis= new ByteArrayInputStream(dec);
			dis= new DataInputStream(bis);
			ret= new byte[4][];
			ret[0]= new byte[32];
			ec= dis.read(ret[0],0,32);
			ds= dis.readShort();
			ret[1]= new byte[ds];
			ec= dis.read(ret[1],0,ds);
			ds= dis.readShort();
			ret[2]= new byte[ds];
			ec= dis.read(ret[2],0,ds);
			ds= dis.readShort();
			ret[3]= new byte[ds];
			ec= dis.read(ret[3],0,ds);

			}catch (Exception e){ret= (byte[][])null;}

		try { bis.close(); } catch (Exception e){}
		try { dis.close(); } catch (Exception e){}
		return new Copy().arrayCopy(ret);
		}

	/**
	 * Receives the next header from inStream and, when the first status byte is positive, decodes
	 * its body with the current session key.
	 */
	public byte[][] inHeadUsek(EdiSendMsg msg)
		{
		byte[][] ret= (byte[][])null;
		try
			{
			byte[][] h= new Copy().arrayCopy(this.iO.recvHeader(this.inStream,
				true,0,this.version));
			if ( h[0][0] > 0 ) ret= new Copy().arrayCopy(inHeadData(h[1],this.sessionKey));
			}
		catch (Exception e){ msg.setMsgText("usek:" + e.toString()); }
		return new Copy().arrayCopy(ret);
		}

	/**
	 * Returns false only when the stored key size equals encSize and the stored expiry lies in the
	 * future; on the way it loads sessionKey and the server key id into fields. A fresh record
	 * holds an empty string at index 6, so the cast fails, the error is logged and the key counts
	 * as expired, which makes sendHeader negotiate one.
	 */
	public boolean isExpire(int encSize)
		{
		boolean ret= true;
		try
			{
			int es= ((Integer)this.secV.elementAt(3)).intValue();
			this.sessionKey= new Copy().arrayCopy((byte[])this.secV.elementAt(6));
			long tix= ((Long)this.secV.elementAt(7)).longValue();
			this.sec= (String)this.secV.elementAt(9);
			if (( es == encSize ) && ( tix > System.currentTimeMillis() ))
				{
				ret= false;
				}
			}catch (Exception e){ this.writeLog("isExpire:" + e.toString());}
		return ret;
		}

	/**
	 * Reports whether a file exists and becomes readable within eleven 100 ms waits; otherwise the
	 * error goes through usage, which also clears good.
	 */
	public boolean isOutFile(String name)
		{
		Date dt= new Date();
		this.iUtil.separatePath(name);
		String cont= this.iUtil.filePath;
		String at= this.iUtil.fileName;
		int cnt= 0;
		boolean isf= false;
		try
			{
			File fo= new File(name);
			isf= fo.exists();
			if (isf)
				{
				cnt= 0;
				while ((! fo.canRead()) && (cnt < 11 ))
					{
					cnt++;
					try { Thread.sleep(100); } catch (InterruptedException e){}
					}
				if ( cnt > 10 ) isf= false;
				}
			}catch (SecurityException ex){ return false; }

		if ( isf ) return true;

		this.usage("error: file does not exist:" +
			cont + at + ":::::" + dt,true);
		return false;
		}

	/**
	 * Loads the key record for this partner pair into secV, or builds a default one in memory when
	 * no file exists yet. The file is secPath + local name + "_" + remote name + "_rsec" for
	 * receive or "_ssec" for send; an empty remote name repeats the local one, so local AB gives
	 * AB_AB_ssec. Returns false after reporting through usage when the file cannot be created,
	 * written or read.
	 */
	private boolean loadSecure()
		{
		boolean ret= false;
		this.secV= new Vector(10);
		String oname= this.oorig;
		String dname= this.odest;
		if (this.odest.equals("")) dname= oname;
		int dir= (this.receive) ? 0 : 1;
		String sufx= (this.receive) ? "_rsec" : "_ssec";
		this.secFile= this.secPath + oname + "_" + dname + sufx;
		File zfile= new File(this.secFile);
		boolean iwr= false;
		boolean isf= false;
		try
			{
			if (!zfile.isFile())
				{
				try
					{
					// Creates and deletes the file once to prove the directory is writable; the
					// new record is only written later by saveSecure.
					RandomAccessFile rv= new Rfile().getRaf(this.secFile,true);
					try
						{
						long dl= rv.length();
						rv.getFD().sync();
						}catch (Exception de) {}

					rv.close();
					this.iUtil.rmFile(new File(this.secFile));
					this.firstSec= true;
					this.secV.addElement(oname);
					this.secV.addElement(dname);
					this.secV.addElement(new Integer(dir));
					this.secV.addElement(new Integer(0));

					// Both key slots start from the same password-derived bytes, and the random
					// seed is at least 160 bytes, or encSize bytes if larger.
					byte[] b= new Copy().arrayCopy((this.ediSec.textStoB16(this.pas,256)));
					this.secV.addElement(new Copy().arrayCopy(b));
					this.secV.addElement(new Copy().arrayCopy(b));
					this.secV.addElement("");
					this.secV.addElement(new Long(0L));
					this.ediSec.initRand();
					b= new Copy().arrayCopy(this.ediSec.getRand((160 > this.encSize) ? 160 : this.encSize));
					this.secV.addElement(b);
					this.secV.addElement("");
					iwr= true;
					ret= true;
					}catch (Exception i)
						{
						this.usage("cannot create random sec file " + this.secFile,true);
						return false;
						}
				}
			else
				{
				iwr= zfile.canWrite();
				isf= true;
				}

			}catch (SecurityException ex)
				{
				this.usage("Security Exception for sec file " + this.secFile + "  " + ex,true);
				return false;
				}

		// An existing record must be writable, since sendGetK and outHeadUsek save it back.
		if (!this.firstSec)
			{
			if ( !iwr )
				{
				this.usage("cannot access sec file " + this.secFile,true);
				return false;
				}
			if (isf)
				{
				try
					{
					this.secV= (Vector) this.iO.getObjectFile
						(this.secFile,1);
					// The stored seed at index 8 reseeds the random source.
					this.ediSec.initRand(new Copy().arrayCopy((byte[])secV.elementAt(8)));
					ret= true;
					}catch (Exception e2)
							{
							this.usage("cannot read sec file " + this.secFile,true);
							return false;
							}

				}
			}
		return ret;
		}

	/**
	 * Sends the lines of v as one mail with subject msg through MailQue, only when an SMTP host,
	 * sender and recipient were all set by option -m; the address field joins sender and
	 * recipients with commas.
	 */
	public void mailNotice(String msg,Vector v)
		{
  		int c= 0;
		String[] outl= new String[v.size()];
		while (c < v.size())
			{
			outl[c]= (String)v.elementAt(c);
			c++;
			}

		if ( this.emsmtp == null ) return;

		if ((! this.emsmtp.equals("")) &&
			(! this.emfr.equals("")) &&
			(! this.emto.equals("")))
			{
			new MailQue("snd_mail" + File.separator).sendMail
				((this.emfr + "," + this.emto),this.emsmtp,msg,
				new Copy().arrayCopy(outl));
			}
		else{ return; }

		}

	/**
	 * Splits sendPath+name into pieces of extsz megabytes and returns a vector of three arrays:
	 * path and bare name pairs, sequence numbers, and start offsets.
	 */
	public Vector mkExtent(String name)
		{
		Vector v= new Vector();
		DataInputStream in= null;
		DataOutputStream out= null;
		try
			{
			int wrt;
			int ln= 32768;
			int i= 0;
			long c;
			long w;
			long rc= 0;
			long olt= this.extsz * 1048576L;
			w= 0L;
			c= new File(this.sendPath + name).length();
			// The piece count rounds up: a 45 MB file with extsz 20 gives 45/20 = 2 plus one for
			// the remainder, so 3 pieces at offsets 0, 20971520 and 41943040.
			this.extct= (int) (c / olt);
			if (c % olt > 0L) this.extct++;
			String[] outf= new String[this.extct * 2];
			int[] seq= new int[this.extct];
			long[] ls= new long[this.extct];
			if (this.extct > 1)
				{
				in= new DataInputStream(new BufferedInputStream
					 (new FileInputStream(this.sendPath + name)));
				byte[] b= new byte[ln];
				for (int ci= 0; ci < this.extct; ci++)
					{
					// Sequence numbers are zero-padded to the width of the count, so 12 pieces are
					// named _01_12_extm to _12_12_extm.
					String seqnm= (this.iUtil.padInt(ci + 1,
						new Integer(this.extct).toString().length()));
					String fname= "_" + seqnm + "_" + this.extct + "_extm";
					out= new DataOutputStream(new BufferedOutputStream
						(new FileOutputStream(this.sendPath + name + fname)));
					outf[i++]= this.sendPath + name + fname;
					outf[i++]= name + fname;
					seq[ci]= ci + 1;
					ls[ci]= w;
					rc= 0L;
					// Each read is capped by the space left in the piece and the bytes left in the
					// file, so every piece ends exactly on its boundary.
					while ((rc < olt) && (w < c))
						{
						wrt= ln;
						if ( (olt - rc) < wrt ) wrt= (int) (olt - rc);
						if ((c - w) < wrt) wrt= (int) (c - w);
						wrt= in.read(b,0,wrt);
						rc+= wrt;
						w+= wrt;
						out.write(b,0,wrt);
						}

					out.close();
					}

				in.close();
				}
			else
				{
				// A file that fits in one extent is sent as it is: extct is reset to 0 and the
				// single entry has sequence 0 and offset 0.
				this.extct= 0;
				outf[0]= this.sendPath + name;
				outf[1]= name;
				seq[0]= 0;
				ls[0]= 0L;
				}
			v.addElement(new Copy().arrayCopy(outf));
			v.addElement(new Copy().arrayCopy(seq));
			v.addElement(new Copy().arrayCopy(ls));
			}catch (Exception e){
				try { out.close(); } catch (Exception e2){}
				try { in.close(); } catch (Exception e2){}
								 }

		return v;
		}

	/**
	 * Picks the next file for a plain batch send: refills flst when fewer than 10 names are left,
	 * takes the first into bsnm and fname, prepares it with setSendFile and returns true if names
	 * remain. With nothing found fname becomes empty, which callers treat as no work.
	 */
	public boolean nextSend()
		{
		boolean flag= false;
		try
			{
			// A refill replaces the list, dropping names still in it, and skips work files ending
			// in _ebcx, _encx, _idx, _vct and _detail.
			if ( this.flst.size() < 10 )
				{
				String[] isfilt= new String[5];
				isfilt[0]= "_ebcx";
				isfilt[1]= "_encx";
				isfilt[2]= "_idx";
				isfilt[3]= "_vct";
				isfilt[4]= "_detail";
				this.flst= new Vector();
				// With ctrlsort the order comes from eMbg.sortCtrl; otherwise getFiles lists up to
				// 2000 names.
				if ( this.ctrlsort )
					this.eMbg.sortCtrl(this.sendPath,this.filfilt,isfilt,flst);
				else
					{
					flst.setSize(0);
					flst.trimToSize();
					iUtil.getFiles(this.sendPath,this.filfilt,
						isfilt,2000,true,flst);
					}
				}

			if (this.flst.size() > 0)
				{
				this.bsnm= (String)this.flst.firstElement();
				this.fname= this.sendPath + this.bsnm;
				this.setSendFile(this.bsnm);
				this.flst.removeElementAt(0);
				if (this.flst.size() > 0) flag= true;
				}
			else
				{
				this.fname= "";
				}
		}catch (Exception e){}
		return flag;
		}

	/**
	 * Lists up to nf send candidates into vs and sets more[0] when more than one was found; empty
	 * files matching the filter are cleared first. With extents the _extm pieces are excluded so
	 * they are not split again.
	 */
	public void nextSend(int nf,boolean[] more,Vector vs)
		{
		String[] isfilt= null;
		if ( this.extent )
			{
			isfilt= new String[6];
			isfilt[0]= "_ebcx";
			isfilt[1]= "_encx";
			isfilt[2]= "_extm";
			isfilt[3]= "_idx";
			isfilt[4]= "_vct";
			isfilt[5]= "_detail";
			}
		else
			{
			isfilt= new String[5];
			isfilt[0]= "_ebcx";
			isfilt[1]= "_encx";
			isfilt[2]= "_idx";
			isfilt[3]= "_vct";
			isfilt[4]= "_detail";
			}

		this.iO.clearEmpty(this.sendPath,this.filfilt,isfilt);
		vs.setSize(0);
		vs.trimToSize();
		if ( this.ctrlsort )
			this.eMbg.sortCtrl(this.sendPath,this.filfilt,isfilt,nf,vs);
		else
			iUtil.getFiles(this.sendPath,this.filfilt,isfilt,
				nf,true,vs);

		if (vs.size() > 1) more[0]= true;

		}

	/**
	 * Settles fname, path, tname and outFile before a transfer and checks them; every failed check
	 * goes through usage, which clears good. In receive mode a name without a file part is
	 * replaced by "edi" + bt + "_" + elapsed milliseconds, placed in recvPath for batch runs
	 * without a directory.
	 */
	public void outFile()
		{
		this.path= "";
		try
			{
			if (this.outFile.isDirectory())
				{
				this.usage(this.fname + " :is a directory",true);
				}
			}catch (Exception e){}
		if (this.receive)
			{
			// A file name returned by the server takes precedence in receive mode.
			if ( this.eMsg.isFileReturned() ) this.fname= this.eMsg.getReturnFilename();
			if (!this.iUtil.separatePath(this.fname))
				{
				this.rname= false;
				String tm= Long.toString((System.currentTimeMillis() - 1403033653930L));
				if (batch && this.iUtil.filePath.equals("")) this.fname= this.recvPath + "edi" + this.bt +  "_" + tm;
				else this.fname= this.iUtil.filePath + "edi" + this.bt +  "_" + tm;
				// Later callback receives pre-create the generated file empty.
				if (!this.first && this.callback && this.receive )
					{
					Rfile rfile= new Rfile();
					RandomAccessFile of= null;
					try
						{
						of= rfile.getRaf(this.fname,true);
						}catch (Exception e){}
					rfile.closeRfile(of,this.fname);
					}
				}
			}

		// separatePath returns false when the name has no file part.
		boolean fn= this.iUtil.separatePath(this.fname);
		this.iUtil.separatePath(this.fname);
		this.path= this.iUtil.filePath;
		// The first resolved directory becomes the receive path when none was configured.
		if ( this.recvPath.equals("") ) this.recvPath= this.path;
		this.tname= this.iUtil.fileName;
		if ( this.iUtil.filePathIsRoot )
			{
			if (this.lG != null) this.lG.close();
			this.lG= null;
			this.usage("file cannot be in root directory",true);
			}

		if (!fn)
			{
			if (this.lG != null) this.lG.close();
			this.lG= null;
			this.usage("File cannot be a directory " + this.fname,true);
			return;
			}

		this.outFile= new File(this.fname);
		// Receive mode stops here unless the server returned a name, since the local file only
		// appears through the transfer.
		if ((this.receive) && (!this.eMsg.isFileReturned())) return;

		int cnt= 0;
		boolean isf= false;
		try
			{

			File f= new File(this.fname);
			isf= f.exists();
			if (isf) isf= f.canRead();
			}catch (SecurityException ex){
				if (this.lG != null) this.lG.close();
				this.lG= null;
				this.usage("Security Exception for file " + this.fname + "  " + ex,true);
				return;}

		if (!isf)
			{
			if (this.lG != null) this.lG.close();
			this.lG= null;
			this.usage("file " + this.fname + " does not exists ",true);
			}
		}


	/**
	 * Sends an encrypted header in secure mode and returns true only if the server answers acpt
	 * and the record is saved. The plain block holds a fresh key, the 32-byte header, the body,
	 * and the file IV and key, each behind a short length. It is encrypted with the session key
	 * and a new IV and framed as type 2 with three length-prefixed parts: server key id, IV and
	 * ciphertext.
	 */
	private boolean outHeadUsek(byte[] head,int len,byte[] body)
		{
		int j= 0;
		ByteArrayOutputStream bos= null;
		DataOutputStream dos= null;
		ByteArrayInputStream bis= null;
		DataInputStream dis= null;

		this.good= false;
		try
			{
			byte[] sb16= new Copy().arrayCopy(this.iUtil.intStoB16(this.sec));
			byte[] sb16e= new Copy().arrayCopy(this.ediSec.getIv());
			byte[] k= new Copy().arrayCopy(this.ediSec.getKey(this.encSize));
			bos= new ByteArrayOutputStream();
			dos= new DataOutputStream(bos);
			short ks, hs= 32, ds= 20;
			ks= (short)k.length;
			dos.writeShort(ks);
			dos.write(k,0,ks);
			dos.write(head,0,hs);
			ks= (short)len;
			dos.writeShort(ks);
			dos.write(body,0,ks);
			ks= (short)this.sendIv.length;
			dos.writeShort(ks);
			if ( ks > 0 ) dos.write(this.sendIv,0,ks);
			ks= (short)this.sendKey.length;
			dos.writeShort(ks);
			if ( ks > 0 ) dos.write(this.sendKey,0,ks);
			len= bos.toByteArray().length;

			byte[] b= new Copy().arrayCopy(bos.toByteArray());
			b= new Copy().arrayCopy(this.ediSec.encData(
					this.sessionKey,sb16e,b));

			bos= new ByteArrayOutputStream();
			dos= new DataOutputStream(bos);
			dos.writeInt(this.iO.setVersionType(this.version,this.secVer,2));

			// The length field counts the three parts plus their three 2-byte length shorts, e.g.
			// 16 + 16 + 400 + 6 = 438.
			short bl= (short)(sb16.length + sb16e.length + b.length + 6);

			dos.writeShort(bl);
			ks= (short)sb16.length;
			dos.writeShort(ks);
			dos.write(sb16,0,ks);
			ks= (short)sb16e.length;
			dos.writeShort(ks);
			dos.write(sb16e,0,ks);
			ks= (short)b.length;
			dos.writeShort(ks);
			dos.write(b,0,ks);

			sb16= new Copy().arrayCopy(bos.toByteArray());

			// Versions below 110 allow 360 s for the write, later ones 60 s; the same split recurs
			// before the other writes.
			if (this.version < 110) this.cSocket.setSoTimeout(360000);
			else this.cSocket.setSoTimeout(60000);
			this.outStream.write(sb16,0,dos.size());

			this.outStream.flush();
			this.outStream.flush();

			byte[] rab= new Copy().arrayCopy(recvGoAhead());
			byte[] aab= {'a','c','p','t'};
			if (this.iAr.isSubEqual(aab,rab))
				{
				// On acceptance the fresh key becomes the session key at index 6 and the record is
				// saved.
				this.secV.setElementAt(new Copy().arrayCopy(k),6);
				this.good= this.saveSecure(this.secV);
				}

			boolean isa= this.good;

			}catch (Exception e)
					{
					this.writeLog("usek:" + e.toString());
					}

		try { bos.close();  } catch (Exception e){}
		try { dos.close();  } catch (Exception e){}
		try { bis.close();  } catch (Exception e){}
		try { dis.close();  } catch (Exception e){}
		return this.good;
		}

	/**
	 * Reads one framed reply and returns the payload of a type 5 message. A type 0 error header
	 * puts its text into the message log; any other type or a failure returns an empty array.
	 */
	public byte[] recvChlng()
		{
		byte[] retb= new byte[0];
		DataInputStream dis= null;
		ByteArrayInputStream[] bin=
			{ null };
		try
			{
			dis= this.iO.recvHdInput
				(this.inStream,bin,this.version);
			if ( dis != null )
				{
				int dt;
				byte[] b6= new byte[6];
				dis.read(b6,0,6);
				int tp= this.iO.getHeadType(b6);
				if ( tp == 0 )
					{
					byte[] b= new byte[32];
					for (dt= 0;dt < 6;dt++) b[dt]= b6[dt];
					dt= dis.read(b,6,26);
					String es= this.getError(b);
					if (es.length() > 0)
						{
						this.msg.setMsgText(es);
						}
					}
				if ( tp == 5 )
					{
					short dl= dis.readShort();
					byte[] b= new byte[dl];
					dis.read(b,0,dl);
					retb= b;
					}
				}
			}catch (Exception e){}

		try { if ( bin[0] != null ) bin[0].close();  } catch (Exception e){}
		try { if ( dis != null ) dis.close();  } catch (Exception e){}
		return new Copy().arrayCopy(retb);
		}

	/**
	 * Same as recvChlng but for type 3 messages, whose payload is the four-letter answer such as
	 * acpt that callers compare against.
	 */
	public byte[] recvGoAhead()
		{
		byte[] retb= new byte[0];
		DataInputStream dis= null;
		ByteArrayInputStream[] bin=
			{ null };
		try
			{
			dis= this.iO.recvHdInput(this.inStream,bin,
				this.version);
			if ( dis != null )
				{
				int dt;
				byte[] b6= new byte[6];
				dis.read(b6,0,6);
				int tp= this.iO.getHeadType(b6);
				if ( tp == 0 )
					{
					byte[] b= new byte[32];
					for (dt= 0;dt < 6;dt++) b[dt]= b6[dt];
					dt= dis.read(b,6,26);
					String es= this.getError(b);
					if (es.length() > 0)
						{
						this.msg.setMsgText(es);
						}
					}
				if ( tp == 3 )
					{
					short dl= dis.readShort();
					byte[] b= new byte[dl];
					dis.read(b,0,dl);
					retb= b;
					}
				}
			}catch (Exception e){}

		try { if ( bin[0] != null ) bin[0].close();  } catch (Exception e){}
		try { if ( dis != null ) dis.close();  } catch (Exception e){}
		return new Copy().arrayCopy(retb);
		}

  /**
   * Clears per-file state before a plain send: base name, checksum and extent counters.
   */
  public void resetCrc()
		{
		this.bsnm= "";
    this.crc= 0L;
		this.ext= 0;
		this.extct= 0;
		this.offset= 0L;
		}

	/**
	 * Top-level worker: parses options, starts the helper threads, runs the batch loop or a single
	 * transfer, then reports the result and shuts the helpers down. rstat records how far setup
	 * got so the final catch can log it.
	 */
	public void run()
		{
		int rstat= 0;
		try
			{
			boolean loop= true;
			boolean one= false;
			int recok= 0;
			S sw=null;
			rstat= 1;
			int fc= 200;
			int fs= 0;
			// A rate above 225 becomes 225, below 3 becomes 3 unless xf, and never below 1; a rate
			// taken from msg afterwards replaces the clamped value.
			if ( this.plrate > 225 ) this.plrate= 225;
			if ((this.plrate < 3) && (!this.xf)) this.plrate= 3;
			if ( this.plrate < 1 ) this.plrate= 1;
			if ( this.msg.isPlrate() )
				{
				this.plrate= this.msg.getPlrate();
				}
			// pl keeps the configured rate; plc (1) is the short rate set after a successful
			// transfer.
			int pl= this.plrate;
			int plc= 1;
			int rc= 0;
			rstat= 2;
			this.setParms(this.largs);
			rstat= 3;
			String cnt= "";
			EdiSendListen elisten= null;

			String date= (new EdiMbg(this.iUtil)).getDate("yyMMdd");
			String hross= this.iMt.getInet();
			rstat= 31;
				if ( this.debug )
					{
					this.iMt.setDebug(this.debug);
					}

			rstat= 32;
			this.chost= 0;
			// Writes the messages queued so far into the dated error log.
			this.setElog(date);
			this.eGroup.sorig= this.iUtil.makeAN(this.oorig);
			this.eGroup.sdest= this.iUtil.makeAN(this.odest);
			// The session string is this host's address and the cleaned local and remote names,
			// joined by +.
			this.eGroup.session= hross + "+" + this.eGroup.sorig + "+" +
				this.eGroup.sdest;

			rstat= 4;
			this.msg.setEdis(this);
			if (this.good)
				{
				if (( this.good ) && ( this.secure ))
					{
					this.good= this.loadSecure();
					if (!this.good)
						{
						this.usage("cannot load security file: " + this.secFile,true);
						}
					}
				this.msg.setReceive(this.receive);
				rstat= 5;
				// Batch mode always runs assured; one remembers whether assured was already set,
				// and in that case nothing listens and the loop ends once a pass finds no file or
				// fails.
				if (( this.good ) && ( this.batch ))
					{
					one= this.assured;
					this.assured= true;
					if (one) this.eGroup.listen= false;
					}

				rstat= 6;
				// A listener already open in the shared notifier is reused with its session, port
				// and address; otherwise a new EdiSendListen starts, as a daemon unless the
				// version is below 108 or callback is on.
				if (( this.good ) && ( this.eGroup.listen ))
					{
					this.eNotify= this.msg.getNotify();
					boolean isn= true;
					if ( this.eNotify.isListen() )
						{
						isn= false;
						this.eGroup.session= this.eNotify.session;
						this.eGroup.listenPort= this.eNotify.listenPort;
						this.eGroup.listenAddr= this.eNotify.listenAddr;
						}

					this.eGroup.node= this.eNotify.addGroup(this.eGroup);
					this.msg.setNotify(this.eNotify);
					if ( isn )
						{
						boolean daemon= true;
						if (( this.version < 108 ) || (this.callback)) daemon= false;
						elisten= new EdiSendListen
							(this.eGroup,this.eNotify,daemon,
							InetAddress.getByName(this.host),new Integer(port),
							this.iMt);
						String mn= "run";
						String[] msglb2= new String[1];
						msglb2[0]= "";
						this.iMt.add(elisten,mn,"end",msglb2);
						}
					}
				else
					{
					this.eGroup.session= msg.getSession();
					this.eGroup.listenPort= msg.getListenPort();
					this.eGroup.listenAddr= msg.getListenAddr();
					}

				rstat= 7;
				int qc= 0;
				// The process queue thread runs for non-callback receives and whenever replies go
				// to a reply path.
				if ((( this.good ) && ( this.receive) && (!this.callback)) ||
					( this.rplyPath.length() > 0 ))
					{
					this.qProc= new P(this);
					String mn= "run";
					String[] msgl3= new String[1];
					msgl3[0]= "";
					this.iMt.add(this.qProc,mn,"end",msgl3);

					}

				rstat= 8;
				if (( this.good ) && ( this.batch ))
					{
					rstat= 9;
					sw= new S();
					String[] msgl4= new String[1];
					msgl4[0]= "";
					this.iMt.add(sw,"run","end",msgl4);

					// The archive cleaner only runs for batch sends with a day limit.
					if (( !this.receive ) && ( this.fdays > 0 ))
							{

							this.fClr= new C();
							String[] msgl5= new String[1];
							msgl5[0]= "";
							this.iMt.add(this.fClr,"run","end",msgl5);
							}

					if ( this.version >= 105 ) this.moreFiles= true;
					else this.moreFiles= false;
					rstat= 10;
					Vector vprc= null;
					while (!this.msg.stopEdiSend)
						{
						try
							{
							rstat= 11;
							this.good= true;
							if (!this.onLine) this.first= true;
							if (! this.receive)
								{
								// Plain sends take one file per pass through nextSend; secure or
								// extent sends build a record queue first.
								if (!this.secure && !this.extent)
									{
									this.resetCrc();
									loop= this.nextSend();
									if ( this.version >= 105 ) this.moreFiles= loop;
									}
								else
									{
									// The queue is only filled while offline and empty, so a
									// connection kept open for more files works through what is
									// already prepared.
									if ( !this.onLine )
										{
										if ( vprc == null ) vprc= new Vector();
										if (vprc.size() < 1)
											{
											boolean[] loop2= new boolean[1];
											loop2[0]= false;
											Vector vs= new Vector();
											this.nextSend(10,loop2,vs);
											int ec;
											if (this.extent)
												{
												ec= 0;
												String[] outf= null;
												int[] seq= null;
												long[] ls= null;
												while ((ec < vs.size()) &&
													(this.good))
													{
													this.bsnm= (String)vs.elementAt(ec++);

													// Each piece becomes one record with its own size
													// and checksum from setSendFile, the base file name,
													// its sequence, the piece count and its offset.
													Vector v= this.mkExtent(this.bsnm);
													outf= new Copy().arrayCopy((String[])v.elementAt(0));
													seq= new Copy().arrayCopy((int[])(int[])v.elementAt(1));
													ls= new Copy().arrayCopy((long[])(long[])v.elementAt(2));
													int oi= 0;
													int fl= 0;
													while (fl < seq.length)
														{
														this.fname= outf[oi++];
														this.setSendFile(outf[oi++]);
														// Record layout, 13 entries: size, decoded length,
														// converted name, encrypted name, file name, message
														// top, IV, key, base name, checksum, sequence,
														// count, offset.
														vprc.addElement(new Long(this.size));
														vprc.addElement(new Long(this.decFlen));
														vprc.addElement(this.efnm);
														vprc.addElement(this.secf);
														vprc.addElement(this.fname);
														vprc.addElement(this.msgTop);
														vprc.addElement(new Copy().arrayCopy(this.sendIv));
														vprc.addElement(new Copy().arrayCopy(this.sendKey));
														vprc.addElement(this.bsnm);
														vprc.addElement(new Long(this.crc));
														vprc.addElement(new Integer(seq[fl]));
														vprc.addElement(new Integer(this.extct));
														vprc.addElement(new Long(ls[fl]));
														fl++;
														}

													}
												}
											else
												{
												ec= 0;
												while ((ec < vs.size()) &&
													(this.good))
													{
													this.bsnm= (String)vs.elementAt(ec++);
													this.fname= this.sendPath + this.bsnm;
													this.setSendFile(this.bsnm);
													vprc.addElement(new Long(this.size));
													vprc.addElement(new Long(this.decFlen));
													vprc.addElement(this.efnm);
													vprc.addElement(this.secf);
													vprc.addElement(this.fname);
													vprc.addElement(this.msgTop);
													vprc.addElement(new Copy().arrayCopy(this.sendIv));
													vprc.addElement(new Copy().arrayCopy(this.sendKey));
													vprc.addElement(this.bsnm);
													// Whole files carry zero checksum, sequence, count
													// and offset.
													vprc.addElement(new Long(0L));
													vprc.addElement(new Integer(0));
													vprc.addElement(new Integer(0));
													vprc.addElement(new Long(0L));
													}

												}

											}

										}

									// More than 13 entries means a second record waits, so the
									// connection is kept open.
									if (vprc.size() > 13) this.moreFiles= true;
									else this.moreFiles= false;
									this.fname= "";
									if (vprc.size() > 0)
										{
										int ec= 0;
										// Restores the first record into the fields that
										// sendHeader reads.
										this.size= ((Long)vprc.elementAt(ec++)).longValue();
										this.decFlen= ((Long)vprc.elementAt(ec++)).longValue();
										this.efnm= (String)vprc.elementAt(ec++);
										this.secf= (String)vprc.elementAt(ec++);
										this.fname= (String)vprc.elementAt(ec++);
										this.msgTop= (String)vprc.elementAt(ec++);
										this.sendIv= new Copy().arrayCopy((byte[])vprc.elementAt(ec++));
										this.sendKey= new Copy().arrayCopy((byte[])vprc.elementAt(ec++));
										this.bsnm= (String)vprc.elementAt(ec++);
										this.crc= ((Long)vprc.elementAt(ec++)).longValue();
										this.ext= ((Integer)vprc.elementAt(ec++)).intValue();
										this.extct= ((Integer)vprc.elementAt(ec++)).intValue();
										this.offset= ((Long)vprc.elementAt(ec++)).longValue();
										}

									}

								loop= false;
								if (! this.fname.equals(""))
									{
									this.session();
									if ( this.good )
										{
										// After a success the poll rate drops to plc and the
										// record is removed; after a failure the record stays for
										// the next pass.
										this.plrate= plc;
										rc= 0;
										loop= true;
										if ((vprc != null)
										 && (vprc.size() > 0))
											{
											int ec= 0;
											while (ec < 13)
												{
												if (vprc.size() > 0)
													{
													vprc.removeElementAt(0);
													}
												ec++;
												}

											}

										}
									}
								else
									{
									// rc counts passes without a file; after five the configured
									// rate returns.
									rc++;
									if ( rc > 4 )
										{
										this.plrate= pl;
										rc= 0;
										}

									if (one)
										{
										this.msg.stopEdiSend= true;
										}

									}

								if ( this.nobatch )
									{
									this.msg.stopEdiSend= true;
									}

								if ( (one) && (!this.good) )
									{
									this.msg.stopEdiSend= true;
									}

								}
							else
								{
								// Receive passes ask the server each time and count as success
								// only when a file arrived (recfil).
								loop= false;
								if ( this.version >= 105 ) this.moreFiles= true;
								else this.moreFiles= false;
								this.eGroup.callServer= false;
								this.resetCrc();
								this.session();
								if ((this.good) && (this.recfil))
									{
									recok= 1;
									rc= 0;
									if ( this.moreFiles ) loop= true;
									}
								else
									{
									rc++;
									if (rc > 4)
										{
										this.plrate= pl;
										rc= 0;
										}
									}

								if ( (!this.recfil) && (one))
									{
									this.msg.stopEdiSend= true;
									}

								if ( this.nobatch )
									{
									this.msg.stopEdiSend= true;
									}

								}
							}catch (Exception e)
									{
									this.moreFiles= false;
									this.endConnection(false,true,true);
									this.usage("general run failure: " + e.toString(),false);
									this.iUtil.pause(10);
									}

						try
							{
							// fs and qc count consecutive failed passes and drive the waits below;
							// any success resets both.
							if (! this.good)
								{
								fs++;
								qc++;
								}
							else
								{
								fs= 0;
								qc= 0;
								}

							// Idle wait, skipped after a successful pass, when stopping, when the
							// listener asked for a call, or in one-shot mode.
							if ( (!loop) &&
								(!this.msg.stopEdiSend) &&
								(!this.eGroup.callServer) &&
								(!one))
								{
								this.setElog(date);
								Thread.sleep(100);
								this.setHost();
								try
									{
									if (( this.eGroup.listen ) &&
										(!this.msg.stopEdiSend))
										{
										if (( this.xf ) &&
											(!this.msg.stopEdiSend))
											{
											fs= 0;
											qc= 0;
											}

										// Listen mode: after one to three failures wait 50 x 200
										// ms = 10 s; otherwise wait fc ticks of 250 ms (fs below
										// 6), 500 ms (below 12) or 1000 ms, ending early when the
										// listener requests a call.
										if ((qc >= 1) &&
											((qc <= 3) ||
												(this.msg.stopEdiSend)))
											{
											int ti= 0;
											while
												((ti < 50) &&
													(!this.eGroup.callServer) &&
													(!this.msg.stopEdiSend))
												{
												Thread.sleep(200);
												ti++;
												}
											}
										else
											{
											qc= 0;
											int ti= 0;
											while (( ti < fc ) &&
												(!this.eGroup.callServer) &&
												(!this.msg.stopEdiSend))
												{
												if ((fs < 6) &&
													(!this.msg.stopEdiSend))
													{
													Thread.sleep(250);
													}
												else
													{
													if (( fs < 12 ) &&
														(!this.msg.stopEdiSend))
														{
														Thread.sleep(500);
														}
													else
														{
														if (!this.msg.stopEdiSend) Thread.sleep(1000);
														}
													}

												ti++;
												}

											// Next listen wait in ticks is plrate x 912 / 4, e.g.
											// rate 20 gives 4560 ticks (19 min at 250 ms) and rate
											// 1 gives 228.
											fc= ( this.plrate * 912) / 4;

											}

										// A call name queued by the listener, or callback mode,
										// makes the next pass a call.
										if (this.eGroup.callQnameV.size() > 0)
											{
											this.writeLog("run callV 1");
											this.callQ= true;
											this.callQname=
												(String)this.eGroup.callQnameV.firstElement();
											}
										else
											{
											if (this.callback)
												{
												this.callQname= "";
												this.writeLog("run callV 2");
												this.callQ= true;
												}

											}

										}
									else
										{
										if (( this.receive ) &&
											(!this.msg.stopEdiSend))
											{
											this.msg.setMsgText("receive polling");
											if (( this.xf ) &&
												(!this.msg.stopEdiSend))
												{
												fs= 0;
												qc= 0;
												}

											// Receive polling waits whole seconds: below 5
											// failures 1200 s when plrate is above 20, else plrate
											// x 60 s (rate 3 gives 180 s); from 5 failures the
											// test turns round, 1200 s below rate 20 and plrate x
											// 60 s otherwise.
											if ((fs < 5) &&
												(!this.msg.stopEdiSend))
												{
												if (( this.plrate > 20 ) &&
													(!this.msg.stopEdiSend))
													{
													int ti= 0;
													while ((ti < 1200) &&
														(!this.msg.stopEdiSend))
														{
														Thread.sleep(1000);
														ti++;
														}
													}
												else
													{
													int fs2= this.plrate * 60;
													int ti= 0;
													while ((ti < fs2) &&
														(!this.msg.stopEdiSend))
														{
														Thread.sleep(1000);
														ti++;
														}
													}
												}
											else
												{
												if (!this.msg.stopEdiSend)
													{
													if (( this.plrate < 20 ) &&
														(!this.msg.stopEdiSend))
														{
														int ti= 0;
														while ((ti < 1200) &&
															(!this.msg.stopEdiSend))
															{
															Thread.sleep(1000);
															ti++;
															}
														}
													else
														{
														if (!this.msg.stopEdiSend)
															{
															int fs2= this.plrate * 60;
															int ti= 0;
															while ((ti < fs2) &&
																(!this.msg.stopEdiSend))
																{
																Thread.sleep(1000);
																ti++;
																}
															}

														}
													}

												}

											}
										else
											{
											// Send polling: xf waits 10 s; otherwise under 4
											// failures 25 s, under 20 the connection is closed and
											// 600 s pass, and at 20 the count restarts after 10 s.
											if (( this.xf ) &&
												(!this.msg.stopEdiSend))
												{
												fs= 0;
												qc= 0;
												int ti= 0;
												while ((ti < 10) &&
													(!this.msg.stopEdiSend))
													{
													Thread.sleep(1000);
													ti++;
													}

												}
											else
												{
												if (( fs < 4 ) &&
													(!this.msg.stopEdiSend))
													{
													int ti= 0;
													while ((ti < 25) &&
														(!this.msg.stopEdiSend))
														{
														Thread.sleep(1000);
														ti++;
														}

													}
												else
													{
													if ((fs < 20) &&
														(!this.msg.stopEdiSend))
														{
														this.endConnection(false,true,true);
														int ti= 0;
														while ((ti < 600) &&
															(!this.msg.stopEdiSend))
															{
															Thread.sleep(1000);
															ti++;
															}

														}
													else
														{
														if (!this.msg.stopEdiSend)
															{
															fs= 0;
															int ti= 0;
															while ((ti < 10) &&
																(!this.msg.stopEdiSend))
																{
																Thread.sleep(1000);
																ti++;
																}

															}

														}

													}

												}

											}

										}

									// moreFiles is set again before the next pass for versions 105
									// and later.
									if ( this.version >= 105 ) this.moreFiles= true;
									else this.moreFiles= false;
									}catch (Exception e)
											{
											this.iUtil.pause(10);
											}

								}

							}catch (Exception e)
									{
									this.moreFiles= false;
									this.endConnection(false,true,true);
									this.usage("general batch failure: " + e.toString(),false);
									this.iUtil.pause(10);
									}

						if (this.lG != null) this.lG.flushLog();
						if (this.lGc != null) this.lGc.flushLog();
						}

					}

				// Single-run mode: a wildcard filter sends every match in turn until one fails;
				// otherwise the named file is checked, converted from EBCDIC if needed and sent. A
				// receive runs one session.
				if (( this.good ) && ( !this.batch ) && (!this.msg.stopEdiSend))
					{
					if ( !this.receive )
						{
						if ( this.filfilt.indexOf("*") > -1 )
							{
							loop= this.nextSend();
							while ( ( this.good ) && (this.fname.length() > 0))
								{
								this.resetCrc();
								this.session();
								if ( this.flst.size() > 0 )
									{
									this.bsnm= (String)this.flst.firstElement();
									this.fname= this.sendPath + this.bsnm;
									this.setSendFile(this.bsnm);
									this.flst.removeElementAt(0);
									}
								else
									this.fname= "";

								}

							}
						else
							{
							this.iUtil.isFileReady(this.fname,this.fwait);
							this.size= this.decFlen= (new File(this.fname)).length();
							this.ebcdic= this.ebcout;
							if (this.ebcauto) this.ebcdic=
									this.eBcd.isEbcdic(this.fname);

							if ( this.ebcdic )
								{
								this.iUtil.separatePath(this.fname);
								this.ebcAsci(this.iUtil.fileName);
								}

							this.session();
							}
						}
					else{ this.session(); }

					}

				// Helper threads stop here; each stop waits for its thread.
				if (qProc != null) qProc.stop();
				if (sw != null) sw.stop();
				if (fClr != null) fClr.stop();

				// Results for embedded use: 0 success, 35 for a receive that got no file, 1 on
				// failure; a console run exits the process with status 1 on failure.
				if (!this.console)
					{
					this.msg.setReturn_value(0);
					if ((this.receive) && (recok != 0))
						this.msg.setReturnFilename(this.tname);
					if ((this.receive) && (recok == 0))
						this.msg.setReturn_value(35);
					if (!this.good)
						this.msg.setReturn_value(1);
					}
				else
					{
					if (!this.good)
						{
						try
							{
							if (this.onLine)
								{
								this.moreFiles= false;
								this.endConnection(true,true,true);
								}
							if (this.lG != null) this.lG.close();
							if (this.lGc != null) this.lGc.close();
							}catch (Exception ix){}
						System.exit(1);
						}
					}

				if ( this.eGroup.listen )
					{
					this.msg.isRunning= false;
					this.eGroup.active= false;
					if (elisten != null) elisten.endListen("stop");
					}
				try
					{
					// The dated error log is renamed to the plain log name at the end.
					if ( this.elog.length() > 0 )
						{
						this.msg.setMsgText("return code:" + Integer.toString(this.msg.getReturn_value()));
						this.setElog(date);
						this.iUtil.renameFile((new File(this.elog + date)),this.elog);
						}
					}catch (Exception e){}
				}

			if (this.onLine)
				{
				this.moreFiles= false;
				this.endConnection(true,true,true);
				}

			if ((this.hlist.length() > 0) && (!this.hardaddr)) this.setHost();
			}catch (Exception e)
				{
				this.tX.text("SndEdisend.run ex:" + rstat + " " + e.toString(),true,null);
				}

		// Final cleanup runs even after an exception: translation tables, group, logs and the
		// receiver thread are released and running becomes false.
		if (this.tc > -1)
			{
			this.iMt.closeTrans(this.tc);
			this.tc= -1;
			}
		if (this.tca > -1)
			{
			this.iMt.closeTrans(this.tca);
			this.tca= -1;
			}

		this.eGroup.active= false;
		this.eGroup.clear();
		this.ediSec= null;
		if ( this.eMsg != null ) { this.eMsg.closeAll();  }
		if ( this.lG != null ) { this.lG.close();  }
		if ( this.lGc != null ) { this.lGc.close();  }
		this.msg.isRunning= false;
		if ( this.recEdisend != null )
			{
			this.recEdisend.stop= true;
			}
		this.running= false;

		// Only an Mt built by the constructor is ended here.
		if (this.runmts) { this.iMt.end();  }
		}

	public boolean run(String dummy)
		{
		this.run();
		return true;
		}

	/**
	 * Runs the post-receive step for one file. parts holds by position the receive process,
	 * destination process, parameters, destination parameters, output directory, output name and
	 * queued file path. A receive process starting with j, in any case runs a Java receiver
	 * request on the queued file; any other receive process first gets the file renamed to its
	 * output name and runs as an external process.
	 */
	public boolean runProc(String[] parts,EdiSendEMsg eMsg)
		{
		boolean ok= true;

		String process= parts[0];
		String epro= parts[1];
		String parameters= parts[2];
		String dparam= parts[3];
		String oPath= parts[4];
		String oName= parts[5];
		String iName= parts[6];

		try
			{

			if (process.length() > 0)
				{

				String pro2= "";
				if (process.length() > 1) pro2= this.iUtil.textToLower(process.substring(0,2));

				if ( pro2.equals("j,") )
					{
					// Example: j,report -x gives the request name Report and puts -x in front of
					// the parameters.
					String[] procf= (new Copy().arrayCopy(this.iUtil.stringToArray(process.substring(2),' ',1,false)));
					pro2= this.iUtil.firstToUpper(this.iUtil.textToLower(procf[0]));
					String procps= "";
					if ( procf.length > 1 ) procps= process.substring(2 + pro2.length());
					parameters= procps + " " + parameters;
					eMsg.setProcess(pro2);
					eMsg.setParameters(parameters);
					Proc ip= new Proc(this.iMt);
					ok= ip.runEfcReceiverReq(pro2,iName,parameters,eMsg);
					}
				else
					{
					iUtil.renameFile((new File(iName)),oPath + oName);
					(new Proc(this.iMt)).runRproc(process,oPath + oName,parameters);
					}

				// On failure the queued file is renamed to its output name and the error goes into
				// emv for the error mail.
				if (! ok)
					{
					iUtil.renameFile((new File(iName)),oPath + oName);
					String e= "Failed java process:brinevik.receiver.req." + pro2 + " " +
						oName + " " + parameters;
					this.msg.setMsgText(e);
					this.emv.addElement(e);
					}
				}
			else
				{
				// Without a receive process a destination process, if given, runs as a sender
				// request with the destination parameters.
				if ( epro.length() > 0 )
					{
					ok= (new Proc(this.iMt)).runEfcSenderReq(epro,iName,dparam,eMsg);
					if (! ok)
						{
						iUtil.renameFile((new File(iName)),oPath + oName);
						String e= "Failed java process:brinevik.sender.req." + epro + " " +
							oName + " " + dparam;
						this.msg.setMsgText(e);
						this.emv.addElement(e);
						}

					}

				}

			}catch (Exception e){ ok= false;}

		return ok;
	}

	/**
	 * Writes the record to the secFile path set by loadSecure and returns the write result.
	 */
	public boolean saveSecure(Vector vs)
		{
		return this.iO.setObjectFile(this.secFile,vs);
		}

	/**
	 * Negotiates a new session key with the server and stores it with its lifetime in the key
	 * record. A type 1 request carries the key size; the type 10 reply holds a lifetime and three
	 * big numbers from which, with a locally generated pair, the session key is derived. A type 11
	 * message then sends the local public value, an IV and an encrypted block of names, direction,
	 * an IV digest and a new key. The server's type 12 answer must match the stored newest or
	 * proven key before both sides exchange acpt.
	 */
	private boolean sendGetK(int encSize)
		{
		DataOutputStream dos= null;
		ByteArrayOutputStream bos= null;

		DataInputStream dis= null;
		ByteArrayInputStream[] bin=
			{ null };

		this.good= false;
		if ( this.eGroup.verbose ) this.msg.setMsgText("Initializing keys...");
		// Reloads the record so both key slots reflect the last saved state.
		loadSecure();
		try
			{
			bos= new ByteArrayOutputStream();
			dos= new DataOutputStream(bos);
			dos.writeInt(this.iO.setVersionType(this.version,this.secVer,1));
			dos.writeShort((short)2);
			dos.writeShort((short)encSize);
			byte[] b= new Copy().arrayCopy(bos.toByteArray());
			if (this.version < 110) this.cSocket.setSoTimeout(360000);
			else this.cSocket.setSoTimeout(60000);
			this.outStream.write(b,0,dos.size());

			this.outStream.flush();
			this.outStream.flush();

			dis= this.iO.recvHdInput
				(this.inStream,bin,this.version);

			if ( dis == null ) return false;

			byte[] b6= new byte[6];
			dis.read(b6,0,6);
			int htype= this.iO.getHeadType(b6);
			if ( htype != 10 )
				{
				this.msg.setMsgText("Invalid header:" + htype);
				return false;
				}

			long tix= dis.readLong();
			short sl= dis.readShort();
			byte[] rb= new byte[sl];
			int lc= dis.read(rb,0,sl);
			sl= dis.readShort();
			byte[] xb= new byte[sl];
			lc= dis.read(xb,0,sl);
			sl= dis.readShort();
			byte[] eb= new byte[sl];
			lc= dis.read(eb,0,sl);
			BigInteger pr= new BigInteger(rb);
			BigInteger pm=  new BigInteger(xb);
			BigInteger ex= new BigInteger(eb);
			Vector bx= this.ediSec.getKeyPairVec(pr,pm);
			BigInteger lpr= (BigInteger)bx.elementAt(0);
			BigInteger rex= (BigInteger)bx.elementAt(1);
			byte[] ssk= this.ediSec.getKey
				(lpr,ex,pr,pm,encSize);
			this.sessionKey= new Copy().arrayCopy(ssk);
			ssk= rex.toByteArray();
			// Index 0 holds the local name even though the variable is called pas.
			String pas= (String)this.secV.elementAt(0);
			String addr= (String)this.secV.elementAt(1);
			int dir= ((Integer)this.secV.elementAt(2)).intValue();
			byte[] nck= new Copy().arrayCopy((byte[])this.secV.elementAt(4));
			byte[] spas= new Copy().arrayCopy((byte[])this.secV.elementAt(5));
			byte[] civ= new Copy().arrayCopy(this.ediSec.getIv());
			byte[] cdiv= new Copy().arrayCopy(this.ediSec.getDigestIvBytes(civ,nck));

			byte[] k= new Copy().arrayCopy(this.ediSec.getKey(256));


			bos= new ByteArrayOutputStream();
			dos= new DataOutputStream(bos);

			b= this.iUtil.setUtfData(pas);
			short bl= (short)b.length;
			dos.writeShort(bl);
			dos.write(b,0,bl);
			b= this.iUtil.setUtfData(addr);
			bl= (short)b.length;
			dos.writeShort(bl);
			dos.write(b,0,bl);
			dos.writeByte((byte)dir);
			bl= (short)cdiv.length;
			dos.writeShort(bl);
			dos.write(cdiv,0,bl);
			bl= (short)k.length;
			dos.writeShort(bl);
			dos.write(k,0,bl);
			b= bos.toByteArray();

			eb= new Copy().arrayCopy(this.ediSec.encData(
				new Copy().arrayCopy(this.sessionKey),
				new Copy().arrayCopy(civ),b));

			bos= new ByteArrayOutputStream();
			dos= new DataOutputStream(bos);
			dos.writeInt(this.iO.setVersionType(this.version,
				this.secVer,11));

				bl= (short)(ssk.length + civ.length +
				eb.length + 6);

			dos.writeShort(bl);
			bl= (short)ssk.length;
			dos.writeShort(bl);
			dos.write(ssk,0,bl);
			bl= (short)civ.length;
			dos.writeShort(bl);
			dos.write(civ,0,bl);
			bl= (short)eb.length;
			dos.writeShort(bl);
			dos.write(eb,0,bl);

			b= bos.toByteArray();
			if (this.version < 110) this.cSocket.setSoTimeout(360000);
			else this.cSocket.setSoTimeout(60000);
			this.outStream.write(b,0,dos.size());

			this.outStream.flush();
			this.outStream.flush();

			try { dis.close();  } catch (Exception e){}
			try { bin[0].close();  } catch (Exception e){}

			dis= this.iO.recvHdInput
				(this.inStream,bin,this.version);
			if ( dis == null ) return false;

			byte[] b6b= new byte[6];
			dis.read(b6b,0,6);
			int htype2= this.iO.getHeadType(b6b);
			if ( htype2 == 0 )
				{
				byte[] hmes= new byte[32];
				for (int hi= 0;hi < 6;hi++)
					hmes[hi]= b6b[hi];
				int hc= dis.read(hmes,6,26);
				String hs= this.getError(hmes);
				if ( hs.length() > 0 )
					{
					this.msg.setMsgText(hs);
					return false;
					}

				}

			if ( htype2 != 12 )
				{
				this.msg.setMsgText("Invalid header:" + htype2);
				return false;
				}

			sl= dis.readShort();
			rb= new byte[sl];
			lc= dis.read(rb,0,sl);
			sl= dis.readShort();
			xb= new byte[sl];
			lc= dis.read(xb,0,sl);
			sl= dis.readShort();
			eb= new byte[sl];
			lc= dis.read(eb,0,sl);
			boolean fnew= false;
			boolean hadK= false;
			byte[] tb= this.ediSec.getDigestIvBytes
				(new Copy().arrayCopy(xb),new Copy().arrayCopy(nck));

			// A digest match with the newest key (index 4) sets hadK; a match with the proven key
			// (index 5) still accepts.
			if ( this.ediSec.isEqual(eb,tb) )
				{
				hadK= true;
				fnew= true;
				}
			else
				{
				tb= this.ediSec.getDigestIvBytes
					(new Copy().arrayCopy(xb),new Copy().arrayCopy(spas));
				if ( this.ediSec.isEqual(eb,tb) ) fnew= true;
				}

			if ( fnew )
				{
				byte[] acb= {'a','c','p','t'};
				if (this.sendGoAhead(acb))
					{
					byte[] gab= new Copy().arrayCopy(this.recvGoAhead());
					if ( this.iAr.isSubEqual(acb,gab) )
						{
						this.sec= this.iUtil.intBtoS16(rb);
						// Index 5 becomes the new key on a first run, else the key the server
						// matched; the expiry becomes now plus the server's lifetime in ms.
						this.secV.setElementAt(new Integer(encSize),3);
						this.secV.setElementAt(new Copy().arrayCopy(k),4);
						if (this.firstSec)
							{
							this.secV.setElementAt(new Copy().arrayCopy(k),5);
							}
						else
							{
							if (hadK) this.secV.setElementAt
									(new Copy().arrayCopy(nck),5);
							else this.secV.setElementAt
									(new Copy().arrayCopy(spas),5);

							}
						this.secV.setElementAt(new Copy().arrayCopy(this.sessionKey),6);
						this.secV.setElementAt(new Long(tix + System.currentTimeMillis()),7);
						this.secV.setElementAt(this.sec,9);
						this.good= saveSecure(this.secV);
						if ( this.eGroup.verbose ) this.msg.setMsgText("...Done");
						this.firstSec= false;
						}

					}

				}

			}catch (Exception e)
				{
				this.writeLog("getk " + e.toString());
				return false;
				}

		try { bos.close();  } catch (Exception e){}
		try { dos.close();  } catch (Exception e){}
		try { if ( bin[0] != null ) bin[0].close();  } catch (Exception e){}
		return this.good;
		}

	/**
	 * Sends a type 3 message carrying b; for acpt the length field is the 4 bytes plus the 2-byte
	 * inner length, 6.
	 */
	public boolean sendGoAhead(byte[] b)
		{
		DataOutputStream dos= null;
		ByteArrayOutputStream bos= null;
		try
			{
			bos= new ByteArrayOutputStream();
			dos= new DataOutputStream(bos);
			dos.writeInt(this.iO.setVersionType(this.version,this.secVer,3));
			short dl= (short)b.length;
			dos.writeShort((short) (dl + 2 ));
			dos.writeShort(dl);
			dos.write(b,0,dl);
			b= bos.toByteArray();
			if (this.version < 110) this.cSocket.setSoTimeout(360000);
			else this.cSocket.setSoTimeout(60000);
			this.outStream.write(b,0,dos.size());

			this.outStream.flush();
			this.outStream.flush();

			}catch (Exception e)
				{
				return false;
				}

		try { bos.close();  } catch (Exception e){}
		try { dos.close();  } catch (Exception e){}
		return true;
		}

	/**
	 * Performs one transfer on the current or a new connection: resolves partners, connects, runs
	 * key or login steps, writes header and body, then waits for the receiver thread and archives
	 * or dispatches the result. Each failure path reports through usage, which clears good, and
	 * most end the connection before returning.
	 */
	public void sendHeader()
		{

		int dt= 0;
		boolean result= true;
		// fa starts from narc and makes setArc archive fname itself; for extents it is false so
		// the whole base file is archived, and rct is false for every piece but the last, so only
		// the last piece archives.
		boolean fa= this.narc;
		boolean rct= true;
		String zpo= "";
		String pasw= this.pas;
		String sbdr= "";

		// Four-letter codes: go and er are written to the receiver pipe, work and fail come back
		// from it, and the rest are request codes chosen before the header is built.
		byte[] g_r =
			{'g', 'o'};
		byte[] e_r =
			{'e', 'r'};
		byte[] acpt =
			{'a', 'c', 'p', 't'};
		byte[] work =
			{'w', 'o', 'r', 'k'};
		byte[] fail =
			{'f', 'a', 'i', 'l'};

		byte[] r_r =
			{'r', 'e', 'c', 'v'};
		byte[] mr =
			{'m', 'r', 'c', 'v'};
		byte[] mrc =
			{'m', 'r', 'c', 'c'};
		byte[] mrcr =
			{'m', 'r', 'c', 'r'};
		byte[] msc =
			{'m', 's', 'c', 'c'};
		byte[] mst =
			{'m', 's', 'c', 't'};
		byte[] ms =
			{'m', 's', 'n', 'd'};
		byte[] r_q =
			{'r', 'r', 'e', 'q'};

		byte ca[] =
			new byte[16384];
		this.ziv= new byte[0];

		int bodysz= 992;
		byte[] chk= new byte[4];
		DataOutputStream dos= null;
		ByteArrayOutputStream bos= new ByteArrayOutputStream();
		DataInputStream dis= null;
		FileInputStream fistr= null;
		this.recfil= false;

		String tname= this.tname;
		this.dproc= this.rproc;
		this.orig= this.oorig;
		this.dest= this.odest;

		try
			{
			boolean encin= false;
			int eb= 0;
			if (this.ebcdic) eb= 1;

			// Pieces after the first reuse the partners found for piece 1, kept in eorig and
			// edest.
			if ( this.ext < 2 )
				{
				this.eorig= "";
				this.edest= "";
				}

			if ( this.ext > 0 )
				{
				fa= false;
				if ( this.ext != this.extct ) rct= false;
				}

			if (this.receive)
				{
				if (( this.orig.equals("")) && ( this.version >= 105 ))
					this.usage("Error: Local iBox (Origin) is required for receiving",true);
				}
			else
				{
				this.edictrl= "";
				if ( this.iCtrl != null )
					{
					this.fxname= "";
					try
						{
						// With xname the control prefix is added to the sent name unless tname
						// already starts with it, ignoring case; prefix INV and name a.txt give
						// INV_a.txt.
						if ( this.xname )
							{
							String[] ss= new Copy().arrayCopy
								(this.iCtrl.getCtrlName(this.fname));
							this.edictrl= ss[0];
							if (ss[1].length() > 0)
								{
								int xl= this.tname.length();
								int fl2= ss[1].length();
								if ( (xl < fl2) || ( !this.tname.substring(0,fl2).equalsIgnoreCase(ss[1]) ))
									this.fxname= ss[1] + "_" + this.tname;
								}

							}
						else
							{
							this.edictrl= this.iCtrl.getCtrl(this.fname);
							}
						}catch (Exception ctex){}
					}

					// Partner lookup runs only when the local or remote ibox was not given.
					if (( this.odest.equals("")) ||
						( this.oorig.equals("")))
						{
						String[] pa= null;
						boolean set0= false;

						String edim= "";
						if (eb == 0)
							{
							String fil= this.fname;
							this.iFt.getType(fil,this.fname);
							int ebt= this.iFt.getTypeNumber();
							// File types 10 to 19 skip header parsing: the given names go into a
							// blank 17-field array and the type name drives the alias lookups.
							if (( ebt > 9 ) && (ebt < 20))
								{
								set0= true;
								edim= this.iFt.getTypeName();
								pa= this.iUtil.initStr(17);
								pa[1]= this.oorig;
								pa[3]= this.odest;
								}

							}

						if (!set0)
							{
							if ( this.msgTop.equals(""))
								pa= this.getPartner(this.fname);
							else
								pa= this.eMbg.getPartner(this.msgTop.getBytes(),false,false);

							}

						// Partner fields used: 1 origin, 3 destination, 4 control; 12 and 13 from
						// getPartnerType feed the group-level lookup.
						if ( this.edictrl.length() < 1 ) this.edictrl= pa[4];
						if ( this.oorig.equals("") ) this.orig= pa[1];
						if (this.odest.equals("") )
							{
							if ( ( this.ali ) && ( this.tca > -1 ) )
								{
								// Typed files without a destination try the alias_type table by
								// type and origin, then by type alone, then the default entry; a
								// hit sets both origin and destination.
								if ( set0 )
									{
									if (pa[3].length() == 0 )
										{
										String[] vs= null;
										vs= new Copy().arrayCopy(this.iMt.getTrans
											(this.tca,"alias_type",edim,pa[1]));
										if (( vs.length > 2 ) && (vs[2].length() > 0))
											{
											pa[1]= vs[1];
											pa[3]= vs[2];
											this.orig= pa[1];
											}
										else
											{
											vs= new Copy().arrayCopy(this.iMt.getTrans
												(this.tca,"alias_type",edim));
											if (( vs.length > 1 ) && (vs[1].length() > 0))
												{
												pa[1]= vs[1];
												pa[3]= vs[2];
												this.orig= pa[1];
												}
											else
												{
												vs= new Copy().arrayCopy(this.iMt.getTrans
													(this.tca,"alias_type","default"));
												if (( vs.length > 1 ) && (vs[1].length() > 0))
													{
													pa[1]= vs[1];
													pa[3]= vs[2];
													this.orig= pa[1];
													}

												}

											}

										}

									}
								else
									{
									// Other files try alias by origin and destination, then by
									// destination alone, then alias-gs with the group fields of
									// the message top.
									String[] vs= null;
									vs= new Copy().arrayCopy(this.iMt.getTrans
										(this.tca,"alias",pa[1],pa[3]));
									if (( vs.length > 2 ) && (vs[2].length() > 0))
										{
										pa[3]= vs[2];
										}
									else
										{
										vs= new Copy().arrayCopy(this.iMt.getTrans
											(this.tca,"alias",pa[3]));
										if (( vs.length > 1 ) && (vs[1].length() > 0))
											{
											pa[3]= vs[1];
											}
										else
											{
											try
												{

												byte[] bub= new byte[0];
												if ( this.msgTop.equals(""))
													{
													String esfn= (eb != 0) ? this.efnm : this.fname;
													bub= this.eMbg.readTop(esfn);
													}
												else bub= this.msgTop.getBytes();

												pa= this.eMbg.getPartnerType(bub);
												vs= new Copy().arrayCopy(this.iMt.getTrans
													(this.tca,"alias-gs",pa[12],pa[13]));
												if (( vs.length > 2 ) && (vs[2].length() > 0))
													{
													pa[3]= vs[2];
													}
												else
													{
													vs= new Copy().arrayCopy(this.iMt.getTrans
														(this.tca,"alias-gs",pa[13]));
													if (( vs.length > 1 ) && (vs[1].length() > 0))
														{
														pa[3]= vs[1];
														}

													}

												}catch (Exception gsex){}
											}

										}

									}

								}

							// Copy mode: ddest, if set, overrides the destination, and the table
							// entries from index 1 on become a comma list of extra recipients in
							// sbdr.
							if ( ( this.cpy ) && ( this.tca > -1 ) )
								{
								String[] vs= null;
								vs= new Copy().arrayCopy(this.iMt.getTrans
									(this.tca,"copy",pa[3]));
								if (this.ddest.length() > 0) { pa[3]= this.ddest; }
								if ( vs.length > 1 ) sbdr= vs[1];
								for (int vc= 2;vc < vs.length;vc++)
									{
									if (vs[vc].length() > 0) sbdr+= "," + vs[vc];
									}
								}
							if ( this.mve )
								{
								if (this.ddest.length() > 0) { pa[3]= this.ddest; }
								String[] vs= new Copy().arrayCopy(this.eMbg.getMatch
									(this.fname,this.fname,this.alias,"copyedi","copyxml",this.ddest,
									this.iMt));
								if ( (vs != null) && (vs.length > 2) && (vs[2].length() > 0) )
									{
									sbdr= vs[2].replace('!',',');
									}

								}

							// Option -d b, gives the list directly: b,X,Y,Z sends to X with Y,Z as
							// extra recipients.
							if ( this.bat )
								{
								String[] vs= new Copy().arrayCopy
									(this.iUtil.stringToArray(this.alias,',','"',1,false));
								pa[3]= vs[0];
								if ( vs.length > 1 ) sbdr= vs[1];
								for (int vc= 2;vc < vs.length;vc++)
									{
									if (vs[vc].length() > 0) sbdr+= "," + vs[vc];
									}

								}

							this.dest= pa[3];
							}

					}
				if ( this.ext == 1 )
					{
					this.eorig= this.orig;
					this.edest= this.dest;
					}

				if ( this.ext > 1 )
					{
					this.orig= this.eorig;
					this.dest= this.edest;
					}

				// From version 105 an empty origin or destination fails the file with errno 13 or
				// 14, which setArc turns into an error-directory suffix.
				if ( ( this.orig.equals("")) && ( this.version >= 105 ) )
						{
						this.usage("Error: Local iBox (Origin) is required for sending " + this.fname,true);
						this.good= false;
						try
							{
							this.errno= 13;
							if ( this.batch && rct )this.setArc(this.fname,this.bsnm,this.sendPath,
																this.recvPath,fa,false);
							}catch (Exception ie){}

						try { dos.close();  } catch (Exception e){}
						try { bos.close();  } catch (Exception e){}
						if (eb != 0) new File(this.efnm).delete();
						return;
						}

				if (( this.dest.equals("")) && ( this.version >= 105 ))
					{
					this.usage("Error: Remote iBox (Destination) is required for sending " + this.fname,
						true);
					this.good= false;
					try
						{
						this.errno= 14;
						if ( this.batch && rct )this.setArc(this.fname,this.bsnm,this.sendPath,
																this.recvPath,fa,false);
						}catch (Exception ie){}

					try { dos.close();  } catch (Exception e){}
					try { bos.close();  } catch (Exception e){}
					return;
					}

				}

			if (! this.onLine)
				{
				// New connection: login state is reset and fresh pipes are made for the receiver
				// thread.
				this.hst= this.host;
				this.lgn= false;
				this.lgnp= "";
				this.lgno= "";
				this.first= true;
				this.isDone= new PipedInputStream();
				this.startRead= new PipedOutputStream();
				boolean hc= false;
				int lasti= -1;
				String[] hlm= this.iUtil.stringToArray(this.hlist,',',0,true);
				String[] tlm= this.iUtil.stringToArray(this.tlist,',',0,true);
				long[] llm= new long[tlm.length];
				for (int c= 0;c < tlm.length;c++)
					llm[c]= this.iUtil.getLong(tlm[c]);

				boolean ix= false;
				this.chost= 0;
				// A host used within the last 480000 ms (8 min) becomes the first one tried; with
				// several, the last one found wins.
				if ( hlm.length > 0 )
					{
					for (int cx= 0;cx < llm.length;cx++)
						{
						if ( llm[cx] > (System.currentTimeMillis() - 480000) )
							{
							this.chost= cx;
							ix= true;
							lasti= cx;
							}

						}

					}

				int cx= 0;
				// The first attempt uses host unless a recent host was found; later attempts
				// rotate through the host list, wrapping at its end. Example with hosts A,B and
				// none recent: host, A, B, A, host list again.
				while ( (cx < this.connect_try)  && (! hc) )
					{
					boolean up= false;
					if (( ix ) ||
						(( cx > 0) && ( hlm.length > 0 )))
						{
						ix= false;
						if ( this.chost == hlm.length ) this.chost= 0;
						this.hst= hlm[this.chost];
						up= true;
						this.chost++;
						}

					try
						{
						this.cSocket= null;
						try
							{
							// With a local address the socket is bound to it first; a failure
							// falls back to an unbound socket.
							if ( this.localAddr.length() > 0 )
								{
								this.msg.setMsgText("connecting to:" + this.hst);
								this.cSocket= new Socket(this.hst,
									(new Integer(this.port)).intValue(),
									InetAddress.getByName(this.localAddr),0);
								}
							}catch (Exception e)
								{
								if ( this.eGroup.verbose ) this.msg.setMsgText(e.toString() + " " + this.localAddr);
								this.cSocket= null;
								}

						if (this.cSocket == null)
							{
							this.msg.setMsgText("connecting to:" + this.hst);
							this.cSocket= new Socket(this.hst,(new Integer(this.port)).intValue());
							}

						this.olb= true;
						this.cSocket.setSoLinger(true,10);
						if (this.version < 110) this.cSocket.setSoTimeout(330000);
						else this.cSocket.setSoTimeout(60000);
						// A rotated host without a recent stamp gets the current time, and the
						// host and time lists are rebuilt through setHosts.
						if ((up) && (lasti < 0))
							{
							llm[this.chost - 1]= System.currentTimeMillis();
							this.tlist= Long.toString(llm[0]);
							int li= 1;
							while ( li < llm.length )
								{
								this.tlist+= "," + Long.toString(llm[li++]);
								}

							this.setHosts(this.hlist);
							hlm= this.iUtil.stringToArray(this.hlist,',',0,true);
							tlm= this.iUtil.stringToArray(this.tlist,',',0,true);
							llm= new long[tlm.length];
							for (int c= 0;c < tlm.length;c++)
								llm[c]= this.iUtil.getLong(tlm[c]);

							}

						hc= true;
						}catch (Exception s1){this.iUtil.pause(1); }
					cx++;
					}

				// emd = 1 marks a connection problem, which session() uses to hold back error
				// mail.
				if (! hc)
					{
					this.emd= 1;
					this.moreFiles= false;
					this.usage("connect delay " + this.hst,true);
					try { dos.close();  } catch (Exception e){}
					try { bos.close();  } catch (Exception e){}
					return;
					}

				try
					{
					this.outStream= new BufferedOutputStream
						(this.cSocket.getOutputStream());
					this.inStream= new DataInputStream(this.cSocket.getInputStream());


					}catch (IOException e2)
							{
							this.emd= 1;
							this.moreFiles= false;
							this.usage("socket open delay",false);
							try { dos.close();  } catch (Exception e){}
							try { bos.close();  } catch (Exception e){}
							return;
							}

				}
			else
				{
				this.first= false;
				}

			// A file body is sent when sending, or in callback mode after the first exchange.
			if (!this.receive || (this.callback && !this.first) )
				{
				encin= true;
				}

			try
				{
				dos= new DataOutputStream(bos);
				}catch (Exception e)
					{
					this.emd= 1;
					this.moreFiles= false;
					this.endConnection(false,true,true);
					this.usage("header stream open delay",false);
					try { bos.close();  } catch (Exception e2){}
					try { dos.close();  } catch (Exception e2){}
					return;
					}

			this.onLine= true;
			if ( this.secure )
				{
				if (this.isExpire(this.encSize))
					{
					this.good= this.sendGetK(this.encSize);
					}

				if (! this.good)
					{
					this.moreFiles= false;
					this.endConnection(false,true,true);
					this.usage("unable to get secure key",true);
					try { bos.close();  } catch (Exception e2){}
					try { dos.close();  } catch (Exception e3){}
					return;
					}

				}

			// Login key handling outside secure mode: zv holds triples of origin, key and IV, and
			// an absent file is written as an empty table.
			if (( !this.secure ) && ( this.zfi.length() > 0 ))
				{
				File zfile= new File(this.zfi);
				if (zfile.isFile())
					{
					this.zv= this.getZp(this.zfi);
					}
				else
					{
					Rfile rfile= new Rfile();
					RandomAccessFile rv= null;
					try
						{
						rv= rfile.getRaf(this.zfi,true);
						this.iUtil.rmFile(zfile);
						this.zv= new Vector();
						}catch (Exception bf)
							{
							}

					rfile.closeRfile(rv,this.zfi);
					}

				if ( this.zfi.length() > 0 )
					{
					this.zv= this.getZp(this.zfi);
					if ( this.zv == null )
						{
						this.zv= new Vector();
						this.setZp(this.zfi,this.zv);
						this.zv= this.getZp(this.zfi);
						}

					if ( this.zv != null )
						{
						zpo= this.orig;
						byte[] b2= new byte[0];
						int c= 0;
						while ( ( c < this.zv.size() ) && (b2.length == 0) )
							{
							if (((String)(this.zv.elementAt(c))).equals(zpo))
								{
								b2= new Copy().arrayCopy((byte[])this.zv.elementAt(c + 1));
								this.ziv= new Copy().arrayCopy((byte[])this.zv.elementAt(c + 2));
								}

							c+= 3;
							}

						// No stored key: the password bytes repeat to getEncSz()/8 bytes, so
						// password abc with size 128 gives 16 bytes abcabc...a, and a fresh IV is
						// taken.
						if ( b2.length == 0 )
							{
							b2= new byte[this.ediSec.getEncSz() / 8];
							this.zpas= this.iUtil.setUtfData(pasw);
							int k1= 0;
							for (int i1= 0;i1 < b2.length;i1++)
								{
								b2[i1]= this.zpas[k1++];
								if (k1 == this.zpas.length) k1= 0;
								}

							this.ziv= new Copy().arrayCopy(this.ediSec.getIv());
							}

						// The IV seeds a SecureRandom, which then overwrites the IV with new
						// bytes.
						this.sr= new SecureRandom(this.ziv);
						this.sr.nextBytes(this.ziv);
						this.zpas= b2;
						}
					else
						{
						this.zsec= false;
						}

					}
				else
					{
					this.zsec= false;
					}

				}

			String outf= "";
			String smt= "";
			try
				{
				if ( encin )
					{
					if ( this.callback ) { this.iUtil.separatePath(this.fname); this.setSendFile(this.iUtil.fileName); }
					boolean isd= true;
					// Secure sends read the encrypted file, others the prepared file (converted,
					// spooled or as given); a non-callback receive sends no body.
					if ( this.secure )
						{
						fistr= new FileInputStream(this.secf);
						dis= new DataInputStream(new BufferedInputStream(fistr));
						isd= false;
						}

					if ( isd )
						{
						this.secf= null;
						fistr= new FileInputStream(this.efnm);
						dis= new DataInputStream(new BufferedInputStream(fistr));
						}
					}
				else
					{
					this.size= 0L;
					}

				// Reply file: rplyPath + base name + _R, or the send file + _R.
				if ( this.rplyPath.length() > 0 )
					outf= this.rplyPath + this.bsnm + "_R";
				else
					outf= this.fname + "_R";
				this.doneSend= false;
				this.eMsg.setCallback(this.callback);
				this.eMsg.setProcess(this.rprc);
				// The receiver thread is created once per connection; later calls only point it at
				// the new reply file.
				if (this.first)
					{
					this.recEdisend= new RecEdisend
						(this.isDone,this.startRead,this.eGroup.verbose,this);
					this.recEdisend.rname= outf;
					this.recEdisend.eMsg= this.eMsg;
					String[] msglb3= new String[1];
					msglb3[0]= "";
					this.iMt.add(this.recEdisend,"run","end",msglb3);
					}

				this.recEdisend.rname= outf;
				int rc= 0;
				smt= this.msgTop;
				if ( this.zsec )
					{
					this.wait= false;
					if (! this.orig.equals(this.lgno))
						{
						this.lgn= false;
						this.lgnp= "";
						}
					this.lgno= "";
					// Login runs once per origin on a connection; after that the cached answer
					// lgnp is reused.
					if (! this.lgn)
						{
						// The login request is a 32-byte header with flag 128 and zero padding.
						dos.writeInt(this.iO.setVersionType
							(this.version,0,0,128));
						byte[] b2= new byte[28];
						dos.write(b2,0,b2.length);
						b2= bos.toByteArray();
						if (this.version < 110) this.cSocket.setSoTimeout(60000);
						else this.cSocket.setSoTimeout(30000);
						this.outStream.write(b2,0,32);

						this.outStream.flush();
						this.outStream.flush();

						if (this.version < 110) this.cSocket.setSoTimeout(360000);
						else this.cSocket.setSoTimeout(60000);
						dos.close();
						bos.close();
						bos= new ByteArrayOutputStream();
						dos= new DataOutputStream(bos);
						// The wait below lasts at most 300 x 100 ms = 30 s.
						rc= 0;
						// wait for the challenge from the receiver thread
						while ((! this.wait)  && (rc++ < 300))
							{
							Thread.sleep(100);
							}

						byte[] lb;
						// With a login key the password is encrypted under zpas with the
						// challenge, and a message top is sent encrypted too as hex IV, comma, hex
						// ciphertext; without one a 160-size digest of challenge and password is
						// sent.
						if (this.ziv.length > 0)
							{
							lb= new Copy().arrayCopy(ediSec.encData
								(new Copy().arrayCopy(this.zpas),
								new Copy().arrayCopy(this.chlng),
								this.iUtil.setUtfData(pasw),
								this.sr));

							if ( this.msgTop.length() > 0 )
								{
								byte[] tb= new byte[this.ziv.length];
								this.sr.nextBytes(tb);
								byte[] mb= new Copy().arrayCopy(ediSec.encData
									(new Copy().arrayCopy(this.zpas),
									new Copy().arrayCopy(tb),
									this.iUtil.setUtfData(this.msgTop),
									this.sr));

								smt= this.iUtil.intBtoS16(tb) + "," + this.iUtil.intBtoS16(mb);
								}

							}
						else
							{
							lb= new Copy().arrayCopy(ediSec.getDigestIvBytes
								(new Copy().arrayCopy(this.chlng),
								this.iUtil.setUtfData(pasw),160));
							}

						pasw= this.iUtil.intBtoS16(lb);
						this.lgnp= pasw;
						}
					else
						{
						pasw= this.lgnp;
						}

					}

				}catch (Exception e)
					{
					try
						{
						this.moreFiles= false;
						this.endConnection(false,true,true);
						if (eb != 0) new File(this.efnm).delete();
						if (this.secf != null) new File(this.secf).delete();
						if (encin) { dis.close(); }
						}catch (Exception e2){}

					this.usage("unable to open file " + this.fname,true);
					try { bos.close();  } catch (Exception e3){}
					try { dos.close();  } catch (Exception e3){}
					return;
					}

			// Stops when there is no socket or, when a body is due, no open input.
			if (( this.cSocket == null ) || ((dis == null) && (encin) ))
				{
				try
					{
					this.moreFiles= false;
					this.endConnection(false,true,true);
					if (eb != 0) new File(this.efnm).delete();
					if (this.secf != null) new File(this.secf).delete();
					if (encin) { dis.close(); }
					this.usage("send socket is null or source is null",false);
					}catch (Exception e2){}

				this.usage("closing all",false);
				try { bos.close();  } catch (Exception e4){}
				try { dos.close();  } catch (Exception e4){}
				return;
				}

			// nsize is the length of the name sent, the prefixed name when xname set one.
			this.nsize= (this.fxname.length() > 0) ? this.fxname.length() :
				this.tname.length();
			if ( this.nobatch ) this.moreFiles= false;

			byte[] b;
			// Request code: recv single receive, mrcv receive with more files, mrcc and mrcr first
			// and later callback receive, mscc and msct callback send without and with t, msnd
			// send with more files, rreq last send.
			if ((this.receive) && (!this.moreFiles) && (!this.callback) )
				b= r_r;
			else
				if ((this.receive) && (!this.callback))
					b= mr;
				else
					if ((this.receive) && (this.first))
						b= mrc;
					else
						if (this.receive)
							b= mrcr;
						else
							if ((this.callback) && (!this.calltry))
								b= msc;
							else
								if (this.callback)
									b= mst;
								else
									if (this.moreFiles)
										b= ms;
									else
										b= r_q;
			this.resp= new Copy().arrayCopy(b);
			int bi= 4;
			// proc is space-filled before prc is written, so a short name leaves spaces after it.
			for (dt= 0;dt < 12;dt++)
				this.proc[dt]= 0x20;
			this.iUtil.setUtfData(this.proc,-1,this.prc);
			this.eMsg.setOrig(this.orig);
			this.eMsg.setPas(this.pas);
			this.ct= 24;
			Qm qm= new Qm(this.ct);
			// Header fields by index: 0 name, 1 parameters, 2 login name, 3 password or login
			// answer, 4 queue name, 5-6 origin and destination, 7-9 session, listen address and
			// port, 11 destination process, 12 message top, 13 decoded length, 14 node, 15
			// control, 16 base name, 17 checksum, 18-20 extent sequence, count and offset, 22
			// extra recipients, 23 IV.
			String[] nwm= new Copy().arrayCopy(qm.getM());
			nwm[0]= (this.fxname.length() > 0) ? this.fxname :
				this.tname;
			nwm[1]= this.param;
			nwm[2]= this.sub;
			nwm[3]= pasw;
			nwm[4]= (!this.callQname.equals("")) ? this.callQname :
				this.cqname;
			nwm[5]= this.orig;
			nwm[6]= this.dest;
			nwm[7]= this.eGroup.session;
			nwm[8]= this.listenAddr;
			nwm[9]= this.eGroup.listenPort;
			if ( ! this.receive ) nwm[11]= this.dproc;
			this.dproc= "";
			nwm[12]= smt;
			nwm[13]= Long.toString(this.decFlen);
			nwm[14]= Integer.toString(this.eGroup.node);
			nwm[15]= this.edictrl;
			// A base name equal to the sent name is sent empty.
			if ( this.bsnm.equals(this.tname) ) this.bsnm= "";
			nwm[16]= this.bsnm;
			nwm[17]= Long.toString(this.crc);
			nwm[18]= Integer.toString(this.ext);
			nwm[19]= Integer.toString(this.extct);
			nwm[20]= Long.toString(this.offset);
			nwm[22]= sbdr;
			// Field 23 carries the hex IV, or one fixed byte when no body is sent.
			if ( this.ziv.length > 0 )
				{
				byte[] b64= new byte[1];
				b64[0]= (byte)0x40;
				if (this.size > 0)
					{
					b64= new Copy().arrayCopy(this.ziv);
					}
				nwm[23]= this.iUtil.intBtoS16(b64);
				}
			qm.setM(new Copy().arrayCopy(nwm));
			b= new Copy().arrayCopy(qm.getMbyte());

			// Extent fields are zeroed once encoded; the combine step below runs only if ext is
			// positive again by then.
			this.ext= 0;
			this.extct= 0;
			this.offset= 0L;

			// Versions below 105 pad the body to 992 bytes; later ones send its real length.
			if (this.version < 105)
				{
				b= new Copy().arrayCopy(this.iAr.padArray(b,bodysz));
				}
			else
				{
				bodysz= b.length;
				}

			try
				{
				byte[] b8= new Copy().arrayCopy
					(qm.setHead(this.version,this.prc,
					this.ct,bodysz,this.size,this.nsize,
					new Copy().arrayCopy(this.resp)));

				// Secure mode sends header and body encrypted and needs a second acpt; otherwise
				// the 32-byte header and body go out plain.
				if ( this.secure )
					{
					this.good= this.outHeadUsek(b8,bodysz,
						new Copy().arrayCopy(b));
					if ( this.good )
						{
						b8= new Copy().arrayCopy(this.recvGoAhead());
						this.good= this.iAr.isSubEqual(acpt,b8);
						}

					}
				else
					{
					if (this.version < 110) this.cSocket.setSoTimeout(180000);
					else this.cSocket.setSoTimeout(30000);
					this.outStream.write(b8,0,32);
					if (this.version < 110) this.cSocket.setSoTimeout(360000);
					else this.cSocket.setSoTimeout(60000);
					this.outStream.write(b,0,bodysz);
					}

				dos.close();
				bos.close();

				if ( this.good )
					{
					this.outStream.flush();
					this.outStream.flush();
					}

				if ( this.good )
					{
					// The body is encrypted while streaming only with a login key; otherwise it is
					// copied as is.
					if (( !this.zsec ) || ( this.ziv.length == 0 ))
						{
						this.iO.writeStream(dis,this.outStream,
							this.size,null,null,null,this.sr,
							this.cSocket,60000);
						}
					else
						{
						this.iO.writeStream(dis,this.outStream,
							this.size,this.ediSec,
							new Copy().arrayCopy(this.ziv),
							new Copy().arrayCopy(this.zpas),this.sr,
							this.cSocket,60000);

						}

					}

				if ( ( this.good ) && ( this.size > 0 ) )
					{
					this.outStream.flush();
					this.outStream.flush();
					}

				}catch (Exception e)
					{
					try
						{
						this.moreFiles= false;
						this.endConnection(false,true,true);
						if (eb != 0) new File(this.efnm).delete();
						if (this.secf != null) new File(this.secf).delete();
						if (encin) { dis.close(); }
						}catch (Exception e2){}
					try
						{
						// A failed batch send with errno above 10 is moved to the error directory.
						if (!this.receive && this.batch && rct && (this.errno > 10))
							this.setArc(this.fname,this.bsnm,this.sendPath,this.recvPath,fa,false);
						}catch (Exception ie){}
					String tm= "sending failure " + hst + "/" + orig + "/" + dest;
					if (this.receive) tm+= " during receive:";
					else tm+= ":";
					this.usage(tm + e,false);
					try { bos.close();  } catch (Exception e2){}
					try { dos.close();  } catch (Exception e2){}
					return;
					}

			try
				{
				// Secure mode tells the receiver thread go or er through the pipe before waiting.
				if (this.secure)
					{
					if ( this.good )
						startRead.write(g_r,0,2);
					else
						startRead.write(e_r,0,2);
					}
				if (encin) { dis.close(); }
				startRead.flush();
				this.doneSend= true;
				// Blocks on isDone until the status is no longer work; fail clears the login cache
				// and removes the reply file.
				do
					{
					isDone.read(chk,0,4);
					Thread.sleep(30);
					}while (this.iAr.isSubEqual(work,chk));

				if ( this.iAr.isSubEqual(fail,chk) )
					{
					this.lgn= false;
					this.lgno= "";
					this.lgnp= "";
					this.moreFiles= false;
					this.iUtil.removeFile(outf);
					String tm= "receive failure " + hst + "/" + orig + "/" + dest;
					if (!this.receive) tm+= " during send:";
					else tm+= ":";
					this.usage(tm,false);
					}
				else
					{
					if ( this.zsec ) { this.lgn= true; this.lgno= this.orig; }
					}

				// After each transfer the IV is advanced and stored with the key for this origin,
				// adding a triple if none exists.
				if ( this.ziv.length > 0 )
					{
					this.zv= this.getZp(this.zfi);
					if ( this.zv == null )
						{
						this.zv= new Vector();
						this.setZp(this.zfi,this.zv);
						this.zv= this.getZp(this.zfi);
						}

					if ( this.zv != null )
						{
						this.sr.nextBytes(this.ziv);
						boolean foundit= false;
						int i1= 0;
						while ( (i1 < this.zv.size()) && (!foundit))
							{
							if (((String)(this.zv.elementAt(i1))).equals(zpo))
								{
								this.zv.setElementAt(new Copy().arrayCopy(this.zpas),i1 + 1);
								this.zv.setElementAt(new Copy().arrayCopy(this.ziv),i1 + 2);
								foundit= true;
								}

							i1+= 3;
							}

						if (! foundit)
							{
							this.zv.addElement(zpo);
							this.zv.addElement(new Copy().arrayCopy(this.zpas));
							this.zv.addElement(new Copy().arrayCopy(this.ziv));
							}

						this.setZp(this.zfi,this.zv);
						}

					}

				// Batch sends archive on success, or on failure with errno above 10; a sent extent
				// piece (fa false while narc is set) is deleted.
				if (!this.receive && this.batch && rct && (this.good || (this.errno > 10)))
					{
					this.setArc(this.fname,this.bsnm,this.sendPath,this.recvPath,fa,this.good);
					}
				if (!this.receive && this.good && !fa && this.narc)
						{
						this.iUtil.removeFile(this.fname);
						}
				if ((this.receive) && (this.callback) && (this.first))
					{
					this.eMsg.setFileRequired(true);
					}
				else
					{
					this.eMsg.setFileRequired(false);
					}

				// Received pieces are merged; tname becomes the base name once the last piece
				// completes the file.
				if (( this.good ) && (this.recfil) && (this.ext > 0))
					{
					result= this.combine(this.recvPath + this.tname,
						this.bsnm,this.recvPath,this.ext,this.extct,this.offset);
					if ( result ) this.tname= this.bsnm;
					}

				if (( result ) && ( this.good ) && ( this.recfil ))
					{
					if (this.log.length() > 0) { this.eMsg.setLog(this.log); }
					String dpath=
						(this.rplyPath.length() > 0) ? this.rplyPath : this.recvPath;

					// Without a receive process or notice handler a received pack file is unpacked
					// into dpath and removed when it yields files.
					if (( this.rprc.length() <= 0 ) && ( this.dproc.length() <= 0 ) &&
						( this.cproc == null ))
						{
						if (this.iO.isPack(dpath + this.tname))
							{
							Vector pvc= this.iO.getPack(dpath,this.tname,dpath,
								this.eMsg.getOriginalFilename(),this.log);
							if (pvc.size() > 0) this.iUtil.rmFile(new File(dpath + this.tname));

							}

						}
					else
						{
						// Otherwise the file is renamed to the queue name and handed on: run at
						// once in callback mode, passed to cproc, or queued for the P thread.
						this.eMsg.setAliasD(this.clst);
						String[] procf= new String[7];
						procf[0]= this.rprc;
						procf[1]= this.dproc;
						procf[2]= this.param;
						procf[3]= this.dparam;
						procf[4]= dpath;
						procf[5]= this.tname;
						procf[6]= dpath + this.eMsg.getQname();
						this.iUtil.renameFile((new File(dpath + this.tname)),procf[6]);
						this.eMsg.setInboundFilename(dpath + this.tname);
						this.eMsg.setOriginalFilename(this.tname);
						if ( this.callback )
							{
							this.runProc(new Copy().arrayCopy(procf),this.eMsg);
							}
						else
							{
							if (this.cproc != null)
								{
								try { this.cproc.notice(new Copy().arrayCopy(procf),this.eMsg); }catch (Exception cx){}
								}
							else
								{
								this.qProc.addProc(new Copy().arrayCopy(procf),this.eMsg);
								}

							}

						}

					}

			}catch (InterruptedIOException e4)
				{
				this.emd= 1;
				this.moreFiles= false;
				this.usage("receive timeout failure: ",true);
			}catch (Exception e6)
				{
				this.moreFiles= false;
				}

			// A first successful callback exchange keeps moreFiles on; a finished call request is
			// removed from the queue and the next queued name, if any, starts another call.
			if ( this.first && this.callback && this.good )
				{
				this.moreFiles= true;
				}
			else
				{
				if ( this.callQ )
					{
					this.moreFiles= false;
					this.callQ= false;
					if (! this.callQname.equals(""))
						this.eGroup.callQnameV.removeElementAt(0);
					this.callQname= "";
					if (( this.good ) && ( this.eGroup.callQnameV.size() > 0 ))
						{
						this.callQname=
							(String)this.eGroup.callQnameV.firstElement();
						this.eGroup.callServer= true;
						this.callQ= true;
						}

					}

				}

			this.endConnection(true,true,true);
			if ( (this.recfil) || ( !this.receive) )
				{
				if ( this.good )
					{
					try
						{
						// Success is logged as Receive: or Send: with name, log number, partners,
						// server message and request name, and mailed when -m n was given.
						String lmsg= (this.receive) ? "Receive:" + this.tname : "Send:" + tname;
						lmsg+= ":" + this.logno + ":" + this.orig + ":" + this.dest + ":" + this.retMessage + ":" + this.rqname;
						if (this.log.length() > 0) this.writeLog(lmsg);
						if ( this.mnote )
							{
							Vector vlog= new Vector();
							vlog.addElement(lmsg);
							this.mailNotice("Seim delivered",vlog);
							}
						}catch (Exception rw){}
					}

				}

			if ( this.good ) this.cqname= "";
			if ( eb != 0 ) new File(this.efnm).delete();
			// A failed secure transfer zeroes the expiry so the next session negotiates a new key.
			if ( ( this.secure ) && (! this.good) )
				{
				this.loadSecure();
				this.secV.setElementAt(new Long(0L),7);
				this.saveSecure(this.secV);
				}

			if ( this.secf != null ) new File(this.secf).delete();
			// Spooled copies are removed after every transfer.
			if ( this.spoolf.length() > 0 ) new File(this.spoolf).delete();

			}catch (Exception eg)
				{
				this.moreFiles= false;
				this.endConnection(false,true,true);
				this.usage("general failure: " + eg.toString(),false);
				this.iUtil.pause(10);
				}

		try { bos.close();  } catch (Exception e7){}
		try { dos.close();  } catch (Exception e7){}
		}

	/**
	 * Sends a type 4 message with an empty body, with a 120 s timeout below version 110 and 60 s
	 * otherwise; returns false if the write fails.
	 */
	@Override
	public boolean sendWait()
		{
		boolean ret= true;
		ByteArrayOutputStream bos= null;
		DataOutputStream dos= null;
		try
			{
			bos= new ByteArrayOutputStream();
			dos= new DataOutputStream(bos);
			dos.writeInt(this.iO.setVersionType(this.version,this.secVer,4));
			dos.writeShort((short)0);
			byte[] b= new Copy().arrayCopy(bos.toByteArray());
			if (this.version < 110) this.cSocket.setSoTimeout(120000);
			else this.cSocket.setSoTimeout(60000);
			this.outStream.write(b,0,dos.size());

			this.outStream.flush();
			this.outStream.flush();
			}catch (Exception e)
				{
				ret= false;
				}

		try { bos.close();  } catch (Exception e2){}
		try { dos.close();  } catch (Exception e2){}
		return ret;
		}

	/**
	 * Runs one transfer with retries and reports the outcome. Attempts run from sc = -1 up to
	 * retry - 1, so retry 2 gives 3 tries with a pause of 40 before each retry; success jumps sc
	 * to retry.
	 */
	public void session()
		{

		this.good= true;
		if (this.emd < 1) this.edt= new Date();

		try
			{
			// A callback continuation keeps its message object; every other session starts a new
			// one.
			if ((this.callback && this.first) || (!this.callback))
				{
				this.eMsg= new EdiSendEMsg();
				this.eMsg.setMt(this.iMt);
				}
			if (this.recEdisend != null) this.recEdisend.setEMsg(this.eMsg);
			for (int sc= -1;(sc < this.retry) && (!this.msg.stopEdiSend);sc++)
				{
				this.emv= new Vector();
				if (!this.good)
					{
					if ( this.eGroup.verbose ) this.msg.setMsgText("Waiting to try again");
					this.iUtil.pause(40);
					}

				this.good= true;
				if (this.good && !this.receive) this.msg.setMsgText("Sending: " + this.fname);
				if (this.good) this.outFile();
				if (this.good) this.sendHeader();
				if (this.good)
					{
					sc= this.retry;
					this.msg.setReturnFilename(this.tname);
					}
				}
			}catch (Exception e)
				{
				this.moreFiles= false;
				this.endConnection(false,true,true);
				this.usage("general session failure: " + e.toString(),false);
				this.iUtil.pause(10);
				}

		// A receive that delivered no file deletes the generated name.
		if ((this.receive) && (!this.recfil))
			(new File(this.tname)).delete();
		else
			{
			if (this.good)
				{
				if (this.receive)
					{
					this.msg.setMsgText("Received file: " + this.msg.getReturnFilename());
					this.msg.setMsgText(this.eMbg.getDate("yyyyMMdd.HHmmss") +
						" " + this.logno + " " + this.rqname);
					}
				else
					{
					this.msg.setFilesSent(1);
					this.msg.setMsgText("Sent: " + this.fname);
					this.msg.setMsgText(this.eMbg.getDate("yyyyMMdd.HHmmss") +
						" " + this.logno + " " + this.rqname);
					}

				}

			if (!this.good)
				{

				if ( !this.retMessage.equals("") ) this.emv.addElement(this.retMessage);
				this.emv.addElement(this.eMbg.getDate("yyyyMMdd.HHmmss"));
				// Assured mode deletes the target file after a failure.
				if ( this.assured )
						{
						(new File(this.tname)).delete();
						}

				}

			}

		// A success after a connection problem discards the collected errors.
		if ((this.good) && ( this.emd > 0 )) { this.emd= 0; this.emv= new Vector(); }

		// While a connection problem persists, errors are mailed only after 3 h (10800000 ms) from
		// the first failure, and not when that failure fell on days 1 to 7 of the month
		// (day-of-week-in-month 1).
		if (this.emd > 0)
			{
			long tx= (new Date()).getTime() - this.edt.getTime();
			SimpleDateFormat sdfi= new SimpleDateFormat("F");
			int wrow= (new Integer(sdfi.format(this.edt))).intValue();
			if ((tx < (long)10800000) || (wrow == 1))
				{
				this.emv= new Vector();
				}
			}

		if ( this.emv.size() > 0 )
			{
			this.mailNotice("Seim Client error",emv);
			this.emv= new Vector();
			}

		}

	/**
	 * Moves the sent file to rdir on success, or to edir with an errno suffix on failure; failures
	 * with errno outside 11 to 14, or without edir, are left in place. narch picks oname itself,
	 * else sdir + arcn. The transfer's tname file is moved the same way when it exists and is
	 * non-empty, and mvf chooses moveFile over rename.
	 */
	public void setArc(String oname,String arcn,String sdir,String rdir,boolean narch,boolean good)
		throws
			Exception
		{

		try
			{
			String tm= "";
			if (!good)
				{
				if (this.edir.length() == 0) return;
				switch (this.errno)
					{
						case 11:
							tm= "_failedlogin";
							break;
						case 12:
							tm= "_failedpartnership";
							break;
						case 13:
							tm= "_localiboxrequired";
							break;
						case 14:
							tm= "_remoteiboxrequired";
							break;
						default:
							return;
					}

				}
			File inf= null;
			String infn;
			String name= "";
			if ( narch )
				{
				inf= new File(oname);
				infn= oname;
				this.iUtil.separatePath(oname);
				}
			else
				{
				inf= new File(sdir + arcn);
				infn= sdir + arcn;
				this.iUtil.separatePath(sdir + arcn);
				}

			name= this.iUtil.fileName;
			oname= rdir + name;
			if (!good)
				{
				this.iUtil.separatePath(this.edir);
				oname= this.iUtil.filePath + name + tm;
				}

			if ( inf.length() > 0 )
				{
				if ( this.mvf )
					{
          boolean m = this.iUtil.moveFile(infn,oname);
          if (!m) usage("Unable to archive file err 1:" + infn + " to: " + oname,true);
					}
				else
					{
          boolean m = this.iUtil.renameFile(inf,oname);
          if (!m) usage("Unable to archive file err 1:" + infn + " to: " + oname,true);
					}
				}

			if ( this.tname.equals("") ) return;
			File tin= new File(this.tname);
			infn= this.tname;
			if (( tin.isFile()) && (tin.length() > 0))
				{
				this.iUtil.separatePath(this.tname);
				name= this.iUtil.fileName;
				oname= rdir + name;
				if (!good)
					{
					this.iUtil.separatePath(this.edir);
          oname= this.iUtil.filePath + name + tm;
					}

				if ( this.mvf ) {
          boolean m = this.iUtil.moveFile(infn,oname);
          if (!m) usage("Unable to archive file err 2:" + infn + " to: " + oname,true);
          }
				else { 
          boolean m=this.iUtil.renameFile(tin,oname);
          if (!m) usage("Unable to archive file err 2:" + infn + " to: " + oname,true);
          }
				}
			}catch (Exception d) {throw d;}
		}

	/**
	 * Computes the PRZ24 checksum of the whole file into crc; any read error sets it to 0.
	 */
	public void setCrc(String nm)
		{
		DataInputStream dis= null;
		try
			{
			byte[] b= new byte[4096];
			PRZ24 przcrc= new PRZ24();
			FileInputStream fistr= new FileInputStream(nm);
			dis= new DataInputStream(new BufferedInputStream(fistr));
			int rdsiz;
			long rwsiz= new File(nm).length();
			long fcnt= 0L;
			while (fcnt < rwsiz)
				{
				rdsiz= dis.read(b);
				fcnt+= rdsiz;
				przcrc.update(new Copy().arrayCopy(b), 0, rdsiz);
				}

			dis.close();
			this.crc= przcrc.getValue();
			}catch (Exception e)
				{
				try { dis.close(); }catch (Exception e2){}
				this.crc= 0L;
				}

		}

	public void setDest(String name)
		{
		this.dest= name;
		}

	public void setDParam(String name)
		{
		this.dparam= name;
		}

	public void setDproc(String name)
		{
		this.dproc= name;
		}

	/**
	 * Appends all queued message texts, each followed by the platform line end, to elog + date; on
	 * error the error log is switched off.
	 */
	public void setElog(String date)
		{
		if ((this.elog == null) || (this.elog.length() == 0)) return;
		RandomAccessFile ff = null;
		Rfile rfile= new Rfile();
		try
			{
			if ( this.msg.isTextAvailable() )
				{
				
        String crnl = this.iUtil.getCrnl();
				ff= rfile.getRaf(this.elog + date,true);
				ff.seek(ff.length());

				while (this.msg.isTextAvailable())
					{
					String b= this.msg.getMsgText() + crnl;
					byte[] by= b.getBytes();
					ff.write(by,0,by.length);
					}

				}
			}catch (Exception e)
				{
				this.elog= "";
				this.tX.text("setElog():" + e.toString(),true,null);
				}

		if (ff != null) rfile.closeRfile(ff,this.elog + date);
		}

	public void setErrno(int en)
		{
		this.errno= en;
		}

	/**
	 * Refreshes hlist and tlist through iMt.hproc with base[1], unless -h fixed an address list.
	 */
	public void setHost()
		{
		if (this.hardaddr) return;
		String[][] ret= new String[1][];
		ret[0]= new String[2];
		this.iMt.hproc(this.base[1],this.hlist,this.tlist,ret);
		this.hlist= ret[0][0];
		this.tlist= ret[0][1];
		}

	/**
	 * Same refresh as setHost but starting from the given list and regardless of hardaddr.
	 */
	public void setHosts(String list)
		{
		String[][] ret= new String[1][];
		ret[0]= new String[2];
		this.iMt.hproc(this.base[1],list,this.tlist,ret);
		this.hlist= ret[0][0];
		this.tlist= ret[0][1];
		}

	public void setLogno(String no)
		{
		this.logno= no;
		}

	public void setMsgTop(String top)
		{
		this.msgTop= top;
		}

	public void setNb(boolean n)
		{
		this.nobatch= n;
		}

	public void setOrig(String name)
		{
		this.orig= name;
		}

	/**
	 * Turns option pairs into fields, creates directories and logs, and checks combinations; any
	 * unknown option or bad combination goes through usage, which clears good. Each entry of ins
	 * is a Character followed by its String value.
	 */
	public void setParms(String[] args)
		{
		int i = 0;
		Vector ins = null;
		Parameters pins = new Parameters(this.iUtil);
		try{ ins = (Vector)pins.getParms(args).clone(); } catch (Exception e){}

		if (ins == null)
			{
			this.usage(this.getUsage(), true);
			return;
			}
		String nb = "";
		boolean pset = false;
		boolean rateSet= false;
		boolean fnset= false;
		String secn = "seim.dat";
		String mark2 = "properties";
		this.zsec = false;
		this.wait= false;
		this.mnote= false;
		this.xname= false;
		this.narc= true;
		this.alias= "";
		this.ebcmap =""; this.fname = ""; this.fxname = ""; this.cqname = "";
		this.host = ""; String haddr = "";
		this.param = ""; this.prc= ""; this.sub= "";
		this.msgTop = ""; this.pas = "";
		this.rproc = ""; this.logno = "";
		this.oorig = ""; this.odest = "";
		this.ddest= "";this.eorig= "";
		this.edest= ""; this.rprc= "";
		this.eGroup.listenAddr= "";
		this.eGroup.listenPort= "";
		this.sendPath= "";
		this.recvPath= "";
		this.rplyPath= "";
		this.secPath= "";
		this.dparam= "";
		this.edictrl= "";
		this.bsnm= "";
		this.spoolp= "";
		this.spoolf= "";
		this.elog= "";
		this.zfi= "";
		this.log = "";
		String log2= "";
		String md = "";
		int mi = 0;
		String [][] vrs = new String[1][];
		vrs[0]= new String[0];
		String[] v;

		// the alias list is read first, the directory options below use it
		while (i < ins.size())
			{
			// Only the first A entry counts, since i jumps to the end right after it; its value
			// splits at the comma into a subset name and a translation file whose entries become
			// vrs for tranDir.
			char c = ((Character)ins.elementAt(i++)).charValue();
			String value = (String)ins.elementAt(i++);
			switch (c)
			{
        case 'A':
					String[] vin= this.iUtil.stringToArray(value,',',2,true);
					this.alias_sub= vin[0];
					this.aliasd= vin[1];
					if ((this.aliasd.length() > 0) &&
						((new File(this.aliasd)).isFile()))
						{
						if ( this.tc > -1 ) this.iMt.closeTrans(this.tc);
						this.tc= this.iMt.setTrans(this.aliasd);
						this.clst= this.iMt.getTransLstC(this.tc,"alias",
							this.alias_sub);
						vrs[0]= new Copy().arrayCopy
							(this.iUtil.setClistc(this.clst));
						}

					i= ins.size();
					break;
				default:
					break;

			}
		}


		i= 0;

		while (i < ins.size())
			{
			char c = ((Character)ins.elementAt(i++)).charValue();
			String value = (String)ins.elementAt(i++);
			switch (c)
			{
				case 'A':
					break;
				// -a retries[,n][,f]: more than 5 retries means one connect attempt and no retry,
				// otherwise assured mode; n clears narc and f creates paths during the checks.
				case 'a':
					v= this.iUtil.stringToArray(value,',',3,true);
					this.retry= this.iUtil.getInt(v[0]);
					if (this.retry > 5)
						{
						this.connect_try= 1;
						this.retry= 0;
						}
					else
						{
						this.assured= true;
						}

					if (v[1].equalsIgnoreCase("n")) this.narc= false;
					if (v[2].equalsIgnoreCase("f")) fnset= true;
					if ( this.eGroup.verbose ) this.msg.setMsgText("retries: " + this.retry);
					break;
				// -b base[,properties dir][,security name]: the base directory and its properties
				// subdirectory are created.
				case 'b':
					v= this.iUtil.stringToArray(value,',',3,true);
					nb= this.iUtil.setPath(v[0]);
					if ( nb.length() > 0 )
						{
						if ( nb.charAt(nb.length() - 1) != (File.separatorChar) )
							nb= nb + File.separator;
						this.iUtil.separatePath(nb);
						nb= this.iUtil.mkdirs(this.iUtil.filePath);
						}
					if (v[1].length() > 0)
						{
						mark2= v[1];
						mark2= this.iUtil.setPath(mark2);
						this.iUtil.mkdirs(nb + mark2);
						}
					else
						{
						this.iUtil.mkdirs(nb + "properties");
						}

					if (v[2].length() > 0) secn= v[2];
					break;
				// -c address[,x]: any second value turns on callback, and t also sets calltry.
				case 'c':
					v= this.iUtil.stringToArray(value,',',2,true);
					this.listenAddr= v[0];
					if (v[1].length() > 0) { this.callback= true;
						if ( v[1].equals("t") ) this.calltry= true; }
					if ( this.eGroup.verbose )
						this.msg.setMsgText("callback: " + value + " " + this.odest);
					break;
				// -d takes a remote ibox or a prefixed alias: a, alias file; c, copy table with
				// optional fixed destination; e, match table with optional destination; b, literal
				// destination list.
				case 'd':
					if ((value.length() > 2) && ( value.charAt(1) == ','))
						{
						if ( value.charAt(0) == 'a' )
							{
							this.alias= value.substring(2,value.length());
							this.ali= true;
							}

						if ( value.charAt(0) == 'c' )
							{
							this.alias= value.substring(2,value.length());
							v= this.iUtil.stringToArray(this.alias,',',2,true);
							if (v[1].length() > 0)
								{
								this.alias= v[0];
								this.ddest= v[1];
								}
							this.cpy= true;
							}
						if ( value.charAt(0) == 'e' )
							{
							this.alias= value.substring(2,value.length());
							v= this.iUtil.stringToArray(this.alias,',',2,true);
							if (v[1].length() > 0) { this.alias= v[0];
								this.ddest= v[1]; }
							this.mve= true;
							}

						if ( value.charAt(0) == 'b' )
							{
							this.alias= value.substring(2,value.length());
							this.bat= true;
							}

						}
					else
						{
						this.odest= value;
						}

					if ( this.eGroup.verbose ) this.msg.setMsgText("remote ibox: " + this.odest);

					break;
				// -e mode[,map]: a auto-detects, s turns off ebcin, r turns off ebcout.
				case 'e':  this.ebcout= true; this.ebcin= true;
				        v = this.iUtil.stringToArray(value,',',2,true);
				        String avalue = v[0];
				        if (avalue.equals("a")) this.ebcauto= true;
				        if (avalue.equals("s")) this.ebcin = false;
				        if (avalue.equals("r")) this.ebcout= false;
					this.ebcmap= v[1];
					if ( this.eGroup.verbose ) this.msg.setMsgText("ascii out: " + this.ebcout + " ebcdic in: " + this.ebcin);
					break;
				// -m [n,]smtp,from[,to,...]: with no recipient the sender is used; n also mails
				// each delivery.
				case 'm':
					v= this.iUtil.stringToArray(value,',',4,true);
					mi= 0;
					if (v[0].equalsIgnoreCase("n"))
						{
						this.mnote= true;
						mi++;
						}

					this.emsmtp= v[mi]; this.emfr= v[mi + 1];
					md= (v[mi + 2].length() == 0 ) ? v[mi + 1] : v[mi + 2];
					int xc= mi + 3;
					while (xc < v.length)
						{
						md+= "," + v[xc++];
						}

					this.emto= md;
					if ( this.eGroup.verbose )
						this.msg.setMsgText("mail: " + this.emsmtp + " " + this.emfr + " " + this.emto);
					break;
				case 'o': this.oorig= value;
					this.bt= this.oorig + this.bt;
					if ( this.eGroup.verbose ) this.msg.setMsgText("local ibox: " + this.oorig); break;

				case 'y': this.sub = value;
					if ( this.eGroup.verbose ) this.msg.setMsgText("login name: " + this.sub); break;
				case 'z': this.zfi = value;
					this.ediSec= new EdiSecure();
					this.zsec= true; this.msg.setMsgText("login zsec: " + value); break;
				case 'w': this.pas = value; break;
				// -p process[,destination process][,message top]; an empty process name gets a
				// fixed default.
				case 'p': v = this.iUtil.stringToArray(value,',',3,true);
					this.prc = v[0]; this.rproc = v[1];
					this.msgTop = v[2];  pset= true;
					if ( this.prc.equals("") ) this.prc= "melrofen";
					if ( this.eGroup.verbose ) this.msg.setMsgText("process: " + value); break;
				// -q queue[,control class[,argument][,n]]: the class is loaded by name and built
				// with the argument if one is given; n enables name prefixes.
				case 'q': v = this.iUtil.stringToArray(value,',',4,true);
					if (v[0].length() > 0) this.cqname= v[0];
					try
						{
						if (v[1].length() > 0)
							{
							if (v[2].length() > 0)
								{
								Class cl= Class.forName("brinevik.bin." + v[1]);
								Class[] dec= new Class[1];
								dec[0]= v[2].getClass();
								Constructor cons = cl.getConstructor(dec);
								Object[] oo= new Object[1];
								oo[0]= v[2];
								this.iCtrl= (Ctrl)cons.newInstance(oo);
								}
							else
								{
								this.iCtrl= (Ctrl)Class.forName("brinevik.bin." + v[1]).getConstructor().newInstance();
								}
							if (v[3].equals("n")) this.xname= true;
							}
						}catch (Exception ct)
							{
							if ( this.eGroup.verbose ) this.msg.setMsgText(ct.toString());
							}

					break;
				// -h host[,list]: a list after the first comma fixes the host rotation (hardaddr)
				// and is passed to setHosts later.
				case 'h': v = this.iUtil.stringToArray(value,',',1,false);
					if (v.length > 0) this.host = v[0];
					if (v.length > 1)
						{
						this.hardaddr= true;
						if (v[1].length() > 1) haddr= value.substring(value.indexOf(",") + 1,value.length());
						}

					if ( this.eGroup.verbose ) this.msg.setMsgText("host: " + this.host);
					break;
				case 'f': this.fname = value; this.efnm= this.fname; this.rname= true;
					if (this.eGroup.verbose) this.msg.setMsgText("file/file name filters: " + this.fname); break;
				case 'n': this.fxname= value; this.nobatch= true; this.assured= true;
					if ( this.eGroup.verbose ) this.msg.setMsgText("no batch"); break;
				case 'u': this.localAddr= value; break;
				case 'i': this.param= value; if ( this.eGroup.verbose ) this.msg.setMsgText("paramaters: " + this.param); break;
				case 'r': this.rprc = value; this.receive = true; break;
				// -j send[,error][,reply] directories, each alias-translated, ended with a
				// separator and created.
				case 'j':
					this.batch = true;
					v= this.iUtil.stringToArray(value,',',3,true);
					this.sendPath = this.iUtil.tranDir(v[0],vrs);
					if ( this.sendPath.length() > 0 )
						{
						if
							(this.sendPath.charAt(this.sendPath.length() - 1) != (File.separatorChar))
									this.sendPath= this.sendPath + File.separator;
						this.iUtil.separatePath(this.sendPath);
						this.sendPath= this.iUtil.mkdirs(this.iUtil.filePath);
						}

					if (v[1].length() > 0)
						{
						this.edir= this.iUtil.tranDir(v[1],vrs);
						if ( this.edir.length() > 0)
							{
							if (this.edir.charAt(this.edir.length() - 1) != (File.separatorChar))
								this.edir= this.edir + File.separator;
							this.iUtil.separatePath(this.edir);
							this.edir= this.iUtil.mkdirs(this.iUtil.filePath);
							}
						}
					if (v[2].length() > 0)
						{
						this.rplyPath= this.iUtil.tranDir(v[2],vrs);
						if ( this.rplyPath.length() > 0 )
							{
							if
								(this.rplyPath.charAt(this.rplyPath.length() - 1) != (File.separatorChar))
										this.rplyPath= this.rplyPath + File.separator;
							this.iUtil.separatePath(this.rplyPath);
							this.rplyPath= this.iUtil.mkdirs(this.iUtil.filePath);
							}

						}

					if ( this.eGroup.verbose )
						this.msg.setMsgText("send path: " + this.sendPath); break;
				// -k archive or receive directory[,days][,1 to move instead of rename].
				case 'k':
					this.batch= true;
					v= this.iUtil.stringToArray(value,',',3,true);
					this.recvPath = this.iUtil.tranDir(v[0],vrs);
					if ( this.recvPath.length() > 0 )
						{
						if
							(this.recvPath.charAt(this.recvPath.length() - 1) != (File.separatorChar))
								this.recvPath= this.recvPath + File.separator;
						this.iUtil.separatePath(this.recvPath);
						this.recvPath= this.iUtil.mkdirs(this.iUtil.filePath);
						}
					this.fdays= this.iUtil.getInt(v[1]);
					if (v[2].trim().equals("1")) this.mvf= true;
					if ( this.eGroup.verbose )
						this.msg.setMsgText("receive/archive: " + this.recvPath); break;
				case 'l': v= this.iUtil.stringToArray(value,',',2,true);
					this.log= v[0];
					log2= v[1];
					if ( this.eGroup.verbose ) this.msg.setMsgText("log: " + value); break;
				// -v [d|1][,error log]: d enables debug, 1 turns off console output; an existing
				// error log is deleted.
				case 'v':
					this.eGroup.verbose = true;
					try {
						if ( value.length() > 0 )
							{
							v= this.iUtil.stringToArray(value,',',2,true);
							if (v[0].equals("d")) this.debug = true;
							if (v[0].equals("1")) this.console= false;
							this.elog= v[1];
							if (( this.elog.length() > 0 ) &&
								(new File(this.elog)).isFile())
							this.iUtil.rmFile(new File(this.elog));
							}
						}catch (Exception ve){}

					break;
				// -t port,listen port,listen address,poll rate,version,(position 5 not read),1 or
				// f,spool directory,1 to turn off control sorting.
				case 't':
					v= this.iUtil.stringToArray(value,',',9,true);
					if (v[0].length() > 0) this.port= v[0];
					if (v[1].length() > 0) this.eGroup.listenPort= v[1];
					if (v[2].length() > 0) this.eGroup.listenAddr= v[2];
					if (v[3].length() > 0)
						{
						this.plrate= this.iUtil.getInt(v[3]);
						rateSet= true;
						}
					if (v[4].length() > 0) this.version= this.iUtil.getInt(v[4]);
					if (v[6].trim().equals("1")) this.vax= true;
					if (v[6].trim().equals("f")) this.xf= true;
					if (v[7].length() > 0) this.spoolp= v[7];
					if (v[8].trim().equals("1")) this.ctrlsort= false;
					if ( this.eGroup.verbose )
						this.msg.setMsgText("port: " + this.port + " listen " +
							this.eGroup.listenPort + " addr " + this.eGroup.listenAddr); break;
				// -x extent size in MB; an empty size becomes 20 after parsing.
				case 'x':
					v= this.iUtil.stringToArray(value,',',1,true);
					this.extent= true;
					if (v[0].length() > 0) this.extsz= this.iUtil.getInt(v[0]);
					if ( this.eGroup.verbose ) this.msg.setMsgText("extension: " + v[0]); break;
				// -g stop file: its directory is created and a leftover stop file deleted.
				case 'g':
					this.stopf= value;
					if ( this.stopf.length() > 0 )
						{
						this.stopf= this.iUtil.setPath(this.stopf);
						this.iUtil.separatePath(this.stopf);
						this.iUtil.mkdirs(this.iUtil.filePath);
						}

					File sf = new File(this.stopf);
					if ( sf.isFile() ) this.iUtil.rmFile(sf); break;
			default:
					this.usage(this.getUsage(), true);
					return;
			}
		}

	// The first and second -l names each get their directory created and their own Log.
	if ( (this.log.length() > 0) )
		{
		this.log= this.iUtil.setPath(this.log);
		this.iUtil.separatePath(this.log);
		String logdir= this.iUtil.filePath;
		String logname= this.iUtil.fileName;
		String logPath= this.iUtil.mkdirs(logdir);
		this.lG= new Log(logPath,logname);
		}
    if ((log2.length() > 0) )
		{
		log2= this.iUtil.setPath(log2);
		this.iUtil.separatePath(log2);
		String logdir= this.iUtil.filePath;
		String logname= this.iUtil.fileName;
		String logPath= this.iUtil.mkdirs(logdir);
		this.lGc= new Log(logPath,logname);
		}

	if (this.spoolp.length() > 0)
		{
		this.spoolp= this.iUtil.setPath(this.spoolp);
		if ( this.spoolp.charAt(this.spoolp.length() - 1) != (File.separatorChar))
			this.spoolp= this.spoolp + File.separator;
		this.iUtil.separatePath(this.spoolp);
		this.spoolp= this.iUtil.mkdirs(this.iUtil.filePath);
		}

	// Batch runs take the assured setting from msg unless an option already set it.
	if ( this.batch && !this.assured )
			{
			this.assured= this.msg.isAssured();
			}

	if (nb.length() > 0)
		{
		this.base= this.iO.initBase(nb,secn,mark2);
		}
	else
		{
		this.base= this.iO.initBase(null,secn);
		}

	if (haddr.length() > 0) this.setHosts(haddr);
	if ( this.eGroup.verbose ) this.msg.setMsgText("base: " + this.base[0]);
	if ((this.console) && (this.eGroup.verbose)) this.msg.setConsole(true);
	this.msg.setMsgText("");
	if ( this.callback )
		{
		if (this.log.length() == 0)
			{
			this.usage("error: log path is needed for call back",true);
			return;
			}

		this.iUtil.separatePath(this.log);
		}

	// Secure mode needs a security or log path, a key size EdiSecure accepts, secure version 1 and
	// an origin.
	if ( this.secure )
		{
		if (( this.log.length() < 1 ) && ( this.secPath.length() < 1 ))
			{
			this.usage("error: security path is needed for security",true);
			return;
			}

		if ( this.secPath.length() < 1 ) this.secPath= this.log;
		this.iUtil.separatePath(this.secPath);
		}

	if ((this.extent) && (this.extsz == 0)) this.extsz= 20;
	if ( this.secure )
		{
		if (this.iUtil.filePathIsRoot)
			{
			this.usage("error: log path cannot be the root directory",true);
			return;
			}

		this.secPath = this.iUtil.filePath;
		this.ediSec= new EdiSecure();
		if (!this.ediSec.isSecure(this.encSize))
			{
			this.usage("error: secure size must be 128 or 192 or 256:" +
				this.encSize,true);
			return;
			}

		if (this.secVer != 1)
			{
			this.usage("error: secure version must be 1",true);
			return;
			}

		if ( this.oorig.equals("") )
			{
			this.usage("error: -o origin required for security",true);
			return;
			}

		}

	this.eGroup.version= this.version;
	// Host (-h) and process (-p) are required.
	if ((this.host == "") || (!pset))
			{
			this.usage("error: (-h) (-p) host and process are required",true);
			return;
			}

	if (this.log.length() > 0)
		{
		this.iUtil.separatePath(this.log);
		if (this.iUtil.fileName.equals(""))
			{
			this.usage("error: log file name is missing",true);
			return;
			}

		if (this.iUtil.filePathIsRoot)
			{
			this.usage("error: log path can not be root",true);
			return;
			}

		}

	// With only an archive or receive path and no send path the run becomes a receive; a reply
	// path forces send.
	if ((this.sendPath.length() == 0) && (this.recvPath.length() != 0))
		{
		this.receive= true;
		}

	if ( this.rplyPath.length() > 0 ) this.receive= false;

	if (!this.receive)
			{
			// Send poll rate: a rate below 4 becomes the file ready wait with rate 10; no rate at
			// all gives 20.
			if ( rateSet )
				{
				if ( this.plrate < 4 )
					{
					this.fwait= this.plrate;
					this.plrate= 10;
					}
				}
			else
				{
				this.plrate= 20;
				}

			// A wildcard file name supplies the send directory when -j did not.
			if ( this.fname.indexOf("*") > -1 )
				{
				this.iUtil.separatePath(this.fname);
				if ( this.sendPath.length() == 0 )
					{
					this.fname= this.iUtil.fileName;
					this.sendPath= this.iUtil.filePath;
					this.iUtil.separatePath(this.sendPath);
					this.sendPath= this.iUtil.mkdirs(this.iUtil.filePath);
					}

				}

			this.filfilt= this.fname;
			if ( ( this.fname == "" ) && ( !this.batch ) )   {
				this.usage("error: (-f) file is required for send",true);
				return;  }

			if ( ( this.fname == "" ) && ( this.batch ) )
				{
				this.usage("error: (-f) file name filters are required for  batch send",true);
				return;
				}

			if ((this.sendPath == "") && (this.recvPath == "") && (this.batch))
				{
				this.usage("error: (-j) (-k) send path and archive path are required for batch send",
					true);
				return;
				}

			if (this.batch)
				{
				this.rname= false;
				if (fnset) this.sendPath= this.iUtil.mkdirs(this.sendPath);
				if ((this.iUtil.separatePath(this.sendPath)) ||
					(this.iUtil.filePath.equals("")))
						{
						this.usage("error: send path is not a directory",true);
						}

				if (this.iUtil.filePathIsRoot)
					{
					this.usage("error: send path can not be root",true);
					}

				this.sendPath= this.iUtil.filePath;
				if (fnset) this.recvPath= this.iUtil.mkdirs(this.recvPath);
				if ((this.iUtil.separatePath(this.recvPath)) ||
					(this.iUtil.filePath.equals("")))
						{
						this.usage("error: archive path is not a directory",true);
						}

				if (this.iUtil.filePathIsRoot)
					{
					this.usage("error: archive path can not be root",true);
					}

				this.recvPath= this.iUtil.filePath;
				}

			if (this.rplyPath.length() > 0)
				{
				if (fnset) this.rplyPath= this.iUtil.mkdirs(this.rplyPath);
				if ((this.iUtil.separatePath(this.rplyPath)) ||
					(this.iUtil.filePath.equals("")))
						{
						this.usage("error: reply path is not a directory",true);
						}

				this.rplyPath= this.iUtil.filePath;
				}

			}

		if (!this.eGroup.listenAddr.equals(""))
			{
			try
				{
				if (InetAddress.getByName(this.eGroup.listenAddr) != null)
					{
					if (this.localAddr.length() == 0) this.localAddr= this.eGroup.listenAddr;
					}
				else
					{
					this.usage("error: (-t) local loopback address is not supported",true);
					}
				}catch (Exception e6)
					{
					this.usage("error: (-t) local address is invalid " + this.eGroup.listenAddr,true);
					}

			}

		if (this.receive)
			{
			this.ebcout= false;

			// Assured batch receive uses listen port 0.
			if (!this.nobatch && this.assured)
					{
					this.eGroup.listenPort= "0";
					}

			if ((this.recvPath == "") && (this.batch))
				{
				this.usage("error: (-k) receive path is required for batch receive",true);
				return;
				}

			if (this.batch)
				{
				this.eGroup.listen= true;
				if (fnset) this.recvPath= this.iUtil.mkdirs(this.recvPath);
				if ((this.iUtil.separatePath(this.recvPath)) ||
					(this.iUtil.filePath.equals("")))
						{
						this.usage("error: receive path is not a directory",true);
						}

				if (this.iUtil.filePathIsRoot)
					{
					this.usage("error: receive path can not be root",true);
					}

				this.recvPath= this.iUtil.filePath;
				}

			// Callback receive needs batch mode and a receive process.
			if ( this.callback )
				{
				if (!this.batch)
					{
					this.usage("error: (-c) end to end callback mode is only for batch receive",true);
					return;
					}

				if (this.rprc.equals(""))
					{
					this.usage("error: (-c) end to end callback requires a receive process",true);
					return;
					}

				}

			}

		// Extents need batch directories and cannot be combined with callback.
		if ((this.extent) && (!this.batch) && (!this.receive))
			{
			this.usage("error: -k and -j required for extents",true);
			return;
			}

		if ((this.extent) && (this.callback))
			{
			this.usage("error: callback mode is not allowed for extents",true);
			return;
			}
		// Alias and copy modes need the alias file, which is opened as translation table tca.
		if ((this.ali) || (this.cpy))
			{
			if (! (new File(this.alias)).isFile())
				{
				this.usage("error: (-d{a or c},) alias file not found:" +
					this.alias,true);
				return;
				}

			if (this.tca > -1)
				this.iMt.closeTrans(this.tca);
			this.tca= this.iMt.setTrans(this.alias);
			}

		// Without -z a key file named after the cleaned origin with .zky is looked up under the
		// base; if found, login with challenge waiting is enabled.
		if ((this.zsec) && (this.zfi.length() == 0))
			{
			String[] b2= new Copy().arrayCopy(this.iO.initBase(this.base[0],
				this.iUtil.makeAN(this.oorig) + ".zky"));
			if (b2[1].length() > 0)
				{
				if ( this.debug ) this.tX.text("b[1]" + b2[1],true,null);
				this.zfi= b2[1];
				this.zsec= true;
				this.wait= true;
				this.ediSec= new EdiSecure();
				}
			else
				{
				this.zsec= false;
				}

			}

		// The host name is translated through the A alias table when one was loaded.
		if ((this.aliasd.length() > 0) && ((new File(this.aliasd)).isFile()))
			{
			this.host= this.tranAddr("host",this.host);
			}

		// The host and time lists start from hproc with empty lists.
		String[][] rethlst= new String[1][];
		rethlst[0]= new String[2];
		this.iMt.hproc(this.base[1],"","",rethlst);
		this.hlist= rethlst[0][0];
		this.tlist= rethlst[0][1];

		}

	public void setRecfil(boolean state)
		{
		this.recfil= state;
		}

	public void setRqname(String rq)
		{
		this.rqname= rq;
		}

	/**
	 * Prepares fname for sending: waits until ready, copies it to the spool directory when set,
	 * records its size, converts EBCDIC, encrypts into sendPath + bnam + _encx in secure mode, and
	 * checksums the final source for extents. Failures clear good; efnm ends as the file to stream
	 * and secf as the encrypted copy, if any.
	 */
	public void setSendFile(String bnam)
		{
		byte[] b= new byte[4096];
		String sfn= this.fname;
		this.efnm= this.fname;
		this.secf= "";
		DataInputStream dis= null;
		try
			{
			this.iUtil.isFileReady(this.fname,this.fwait);
			this.spoolf= "";
			// A failed spool copy leaves spoolf empty and the file is read where it is.
			if ( this.spoolp.length() > 0 )
				{
				this.iUtil.separatePath(this.fname);
				this.spoolf= this.spoolp + this.iUtil.fileName;
				boolean cpok= this.iUtil.copyFile(this.fname,this.spoolf);
				if ( cpok )
					{
					this.efnm= this.spoolf;
					sfn= this.spoolf;
					}
				else
					{
					this.spoolf= "";
					}
				}

			this.size= this.decFlen=  (new File(this.efnm)).length();
			this.ebcdic= this.ebcout;
			if (this.ebcauto)
				this.ebcdic= this.eBcd.isEbcdic(this.fname);
			if ( this.ebcdic ) { sfn= this.ebcAsci(bnam); }
			if ( (this.good) && ( this.secure ))
				{
				this.msgTop= this.getMsgTop(this.efnm);
				this.sendIv= new Copy().arrayCopy(this.ediSec.getIv());
				this.sendKey= new Copy().arrayCopy(this.ediSec.getKey(this.encSize));
				this.secf= this.sendPath + bnam + "_encx";
				sfn= this.secf;
				Vector vs= this.ediSec.encData(this.efnm,this.secf,
					new Copy().arrayCopy(this.sendIv),
					new Copy().arrayCopy(this.sendKey));

				// The encryption result holds success at index 0 and the encrypted length at index
				// 1.
				if (!(Boolean)vs.elementAt(0))
					{
					this.good= false;
					return;
					}

				this.size= ((Long)vs.elementAt(1)).intValue();
				this.good= this.isOutFile(this.secf);
				}

			// Only extents get a checksum; whole files use 0.
			if ((this.good) && (this.extent))
				{
				PRZ24 xzcrc= null;
				xzcrc= new PRZ24();
				FileInputStream fistr= new FileInputStream(sfn);
				dis= new DataInputStream(new BufferedInputStream(fistr));
				int rdsiz;
				long rwsiz= (new File(sfn)).length();
				long fcnt= 0L;
				while (fcnt < rwsiz)
					{
					rdsiz= dis.read(b);
					fcnt+= rdsiz;
					xzcrc.update(new Copy().arrayCopy(b), 0, rdsiz);
					}

				dis.close();
				this.crc= xzcrc.getValue();
				}
			else
				this.crc= 0L;
			}catch (Exception e3)
				{
				try { dis.close(); }catch (Exception e){}
				this.good= false;
				}

		}

	public void setTname(String name)
		{
		this.tname= name;
		}

	/**
	 * Writes the key table to fn; errors are printed with the table size.
	 */
	public void setZp(String fn,Vector zvx)
		{
		try
			{
			boolean stv= this.iO.setObjectFile(fn,zvx);
			}catch (Exception e) {
				tX.text("setZp:" + fn + ":" + e.toString(),true,null);
				if ( zvx == null ) tX.text("setZp v is null",true,null);
				if ( zvx != null ) tX.text("setZp v:" + Integer.toString(zvx.size()),true,null);
				}

		}

	/**
	 * Looks trat and addr up in the A alias table and returns the third column, or addr unchanged
	 * when there is no table or no match.
	 */
	public String tranAddr(String trat,String addr)
		{
		if (this.tc >= 0)
				{
				String vs[] = this.iMt.getTrans(this.tc,"alias", trat,addr);
				if (vs.length > 2) return vs[2];
				}
			return addr;
		}

	/**
	 * Reports an error: the message gets local address, origin and time appended, goes to the
	 * message log when msgout is true and always into emv for the error mail, and clears good. The
	 * file log gets the text without the suffix.
	 */
	public void usage(String msg, boolean msgout)
		{
		String msg2 = msg;

		String origStr= this.orig;
		if (this.orig == null) origStr= "";

		msg += ":" + this.localAddr + ":" + origStr + ":" +
				this.eMbg.getDate("yyyyMMdd.HHmmss");

		if (this.console) this.msg.setConsole(true);
		if (msgout) this.msg.setMsgText(msg);
		this.emv.addElement(msg);
		
    String crnl = this.iUtil.getCrnl();

		good= false;
		if (this.lG != null)  this.lG.writeLog(msg2);
		}

	public void writeLog(String msg) {this.writeLog(msg,1);  }

 	/**
 	 * Writes and flushes msg to log 1 (first -l name) or log 2 (second -l name); other numbers and
 	 * absent logs are ignored.
 	 */
 	protected synchronized void writeLog(String msg,int logNo) {
 	if ((logNo == 1) && (lG != null))  {this.lG.writeLog(msg); this.lG.flushLog(); }
 	if ((logNo == 2) && (lGc != null))  {this.lGc.writeLog(msg); this.lGc.flushLog(); }
 	}
	}

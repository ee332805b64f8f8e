package melrofen.client;

import melrofen.util.Array;
import melrofen.util.Copy;
import melrofen.util.Io;
import melrofen.util.Mt;
import melrofen.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class EdiSendListen {
	String cln = new Long (System.currentTimeMillis()).toString();
	Mt iMt = null;
	/**
	 * True selects a datagram listener on cbSocket; false selects a TCP ServerSocket on sSocket.
	 */
	public boolean udb = true;
	int version = 110;
	protected DatagramSocket cbSocket = null;
	public boolean stopRun = false;
	private ServerSocket sSocket = null;
	private Socket cSocket = null;
	EdiSendGroup eGroup;
	EdiSendListenNotify eNotify;
	InetAddress iaddr = null;
	/**
	 * Target of the poll replies sent from the datagram loop.
	 */
	int iport = 2181;
	Array iAr = new Array();
	
// handles one inbound call (socket or datagram) and notifies the group
public class Notify {
	Socket cSocket = null;
	InputStream is = null;
	DataInputStream inStream = null;
	EdiSendListen eListen = null;
	EdiSendGroup eGroup = null;
	EdiSendListenNotify eNotify = null;
	DatagramPacket p = null;
	public Notify (Socket s, InputStream i, DataInputStream d, EdiSendGroup g, EdiSendListenNotify n, EdiSendListen el, DatagramPacket dp) {
		cSocket = s;
		is = i;
		inStream = d;
		eGroup = g;
		eNotify = n;
		eListen = el;
		p = dp;
		
		//set initial notify flag to listen flag.  changes to true on new incoming calls
		eGroup.listen = eNotify.listen;
	};

@SuppressWarnings("deprecation")
public void run () {
	DataInputStream ins = null;		//short stream 
	ByteArrayInputStream bins = null;		//short dataInput at readHead (to close regardless of inbound error)
	ByteArrayInputStream[] binsP = new ByteArrayInputStream[1];
	binsP[0] = null;
	try {
		boolean packetIn=true;
		if (cSocket != null) packetIn=false;
		Util iUtil = new Util ();
		Io iFio = new Io (iUtil);
		byte[] bfr = null;
		// Groups below version 107 send a plain text call, which is split on spaces and passed on
		// as a String[].
		if (eGroup.version < 107) {
			bfr = iFio.recvData(inStream, 128, 30);
			
			String s = new String (bfr);

			//split into array
			String[] earg = {};
			earg = new Copy().arrayCopy(iUtil.stringToArray(s,' ',2,true));

			//notify group of server call
			eNotify.notifyGroup(earg);
		} else {
			//read bytes and format
			if (packetIn) {
				byte[] b = new byte[256];
				// The packet data is copied and read only up to its received length.
				b = new Copy().arrayCopy(p.getData());
				bins = new ByteArrayInputStream(b,0,p.getLength());
				ins = new DataInputStream(bins);
			} else {
				ins = iFio.recvHdInput (inStream, binsP, version);	
			}
			//file system error
			if (ins == null) {
				try {if (bins != null) bins.close();
				} catch (Exception e1) {}
				try {if (binsP[0] != null) binsP[0].close();
				} catch (Exception e1) {}
				//close inStream
				try {	
					if (inStream != null) {
						inStream.close();
						inStream = null;
					}
				} catch (Exception e) {}
				try {	
					if (is != null) {
						is.close();
						is = null;
					}
				} catch (Exception e) {}
				return;
			}

			//process type, message in "header"
			bfr = new byte[6];
			ins.read (bfr, 0, 6);
			
			// Only header type 4 carries a call notice; other types are read and dropped. Its body
			// has four fields: a length-prefixed UTF name, a short verbose flag (above 0 means
			// true), a length-prefixed UTF queue name, and a length-prefixed node in the platform
			// charset.
			if (iFio.getHeadType(bfr) == 4) {
				//get name, format: length 2 byte, data
				short clen = ins.readShort();
				// A negative length throws here and ends the call through the catch below.
				bfr = new byte[clen];
				ins.read(bfr, 0, clen);
				String tname = iUtil.getUtfData(bfr);
				
				//get verbose flag, 2 byte
				short verbose = ins.readShort();
				boolean boolVerbose = false;
				if (verbose > 0) boolVerbose = true;
				
				//get queue name, format: length 2 byte, data
				clen = ins.readShort();
				bfr = new byte[clen];
				ins.read(bfr, 0, clen);
				String qname = iUtil.getUtfData(bfr);

				//get node, format: length 2 byte, data
				clen = ins.readShort();
				bfr = new byte[clen];
				ins.read(bfr, 0, clen);
				String node = new String (bfr);

				//notify group of server call
				eNotify.notifyGroup(tname, boolVerbose, qname, node);
			}

					
		}
	}
	catch (Exception e) {}
	//close socket
	try {
		// Only TCP calls own a socket; in datagram mode cSocket is null.
		if (!udb) cSocket.close();
	} catch (Exception e) {};
	try {
		if (binsP[0] != null) binsP[0].close();
	} catch (Exception e) {}
	try {
		if (ins != null) ins.close();
	} catch (Exception e) {}
	try {
		if (bins != null) bins.close();
	} catch (Exception e) {}
	//close inStream
	try {	
		if (inStream != null) {
			inStream.close();
			inStream = null;
		}
	} catch (Exception e) {}
	try {	
		if (is != null) {
			is.close();
			is = null;
		}
	} catch (Exception e) {}

}//run end
	
//pool manager start method
public boolean run (String param) {
	
	//means end not called, so can continue with terminate exception
	run();
	
	//return not ended (so can return different values)
	return (true);
}

//pool manager end method
public boolean end () {
	//ends this call only; the listener goes on until its own end
	
	//return is terminated
	return (true);
}
}
	
// periodically polls the listen port and checks whether listening should stop
public class P {
@SuppressWarnings("deprecation")
public void run () {
	String poll = "poll";
	String stop = "stop";
	int counter = 0;
	
	try {
		// A poll is sent at once, then one after every 300 one-second sleeps (about five minutes),
		// with checkRun each second.
		endListen(poll);
		while (!stopRun) {
			//wait for 5 mins to pass (or end)
			for (counter = 0; counter < 300 && !stopRun; counter++) {
				Thread.sleep(1000);
				checkRun();
			}
			
			//call endListen
			if (!stopRun) {
				endListen(poll);
			}
		}
	}
	catch (Exception e) {}
	// The stop token on the way out releases a receive still blocked in the listen loop.
	try {endListen(stop);} catch (Exception e) {}
	}

//pool manager start method
public boolean run (String param) {
	
	//means end not called, so can continue with terminate exception
	run();
	
	//return not ended (so can return different values)
	return (true);
}

//pool manager end method
public boolean end () {
	//set stop flag
	stopRun = true;
	// The flag alone would not wake a blocked receive, so the stop token is sent as well.
	endListen("stop");
	
	//return is terminated
	return (true);
}

}
	
// constructor
public EdiSendListen (EdiSendGroup g, EdiSendListenNotify n, boolean udb, InetAddress iaddr, int iport, Mt iMt) {
	cln = cln.substring(cln.length()-4,cln.length());
	this.udb = udb;
	
	eGroup = g;
	eNotify = n;
	this.iaddr = iaddr;
	this.iport = iport;
	this.iMt = iMt;

	// A port of "0" or "-0" means no listener for this group; only the session is passed to the
	// notifier.
	if (eGroup.listenPort.equals("0") || eGroup.listenPort.equals("-0")) {
		eGroup.listen = false;
		eNotify.session = eGroup.session;
		eGroup.listenPort = "";
		eGroup.listenAddr = "";
		return;
	}

	// open the listen port
	boolean openPort = true;
	if (openPort) {
		try {
			//listen address, else the address from the thread manager
			InetAddress addr = null;
			// The thread manager's address is the fallback. If lookup fails, addr stays null and
			// the socket binds to all local addresses.
			String mnweb = iMt.getInet(); 
			try {
				if (!eGroup.listenAddr.equals("")) {
					addr = InetAddress.getByName(eGroup.listenAddr);
				} else {
					addr  = InetAddress.getByName(mnweb);
				}
			} catch (Exception e) {
				eGroup.listenAddr = "";
			}
			// With no port given, port 0 lets the system pick a free one; the chosen port is
			// written back once the socket is open.
			if (!eGroup.listenPort.equals("")) {
				if (udb) {
					//datagram
					if (addr != null) cbSocket = new DatagramSocket(new Integer(eGroup.listenPort).intValue(), addr);
					else cbSocket = new DatagramSocket(new Integer(eGroup.listenPort).intValue());
				} else {
					sSocket = getServerSocket (eGroup.listenPort, 3, addr);
				}
			} else {
				if (udb) {
					//datagram
					if (addr != null) cbSocket = new DatagramSocket(0, addr);
					else cbSocket = new DatagramSocket(0);
				} else {
					sSocket = getServerSocket ("0", 3, addr);
				}
			}
			// getServerSocket returns null when every attempt fails, which lands here rather than
			// in the catch.
			if (cbSocket == null && sSocket == null) {
				setError("Unable to open listen port: " + eGroup.listenAddr + " " + eGroup.listenPort, eGroup);
				openPort = false;
				eGroup.listenPort = "-0";
				eGroup.listenAddr = "";
				eGroup.listen = false;
			}
		}
		catch (Exception e) {
				setError("Unable to open listen port: " + eGroup.listenAddr + " " + eGroup.listenPort, eGroup);
				sSocket = null;
				cbSocket = null;
				//failed - flag in group so client tries again with connect
				openPort = false;
				eGroup.listenPort = "-0";	//means need to remove from session
				eGroup.listenAddr = "";
				eGroup.listen = false;
		}
		
		//	success
	if (openPort) {
		if (udb) eGroup.listenPort = new Integer(cbSocket.getLocalPort()).toString(); else eGroup.listenPort = new Integer(sSocket.getLocalPort()).toString();
		eGroup.listen = true;
		
		// eGroup.msg must be set before construction, since setError and verbose messages write to
		// it.
		if (eGroup.verbose) eGroup.msg.setMsgText("local: "+eGroup.listenPort);
	}
	}

		// session delimited as listen address + origin + dest
		if (eGroup.listenAddr.length() > 0) eGroup.session = eGroup.listenAddr + "+" + eGroup.sorig + "+" + eGroup.sdest;
		// The notifier keeps its own copy, which Notify and checkRun read later.
		eNotify.listenPort = eGroup.listenPort;
		eNotify.listenAddr = eGroup.listenAddr;
		eNotify.session = eGroup.session;
		eNotify.listen = eGroup.listen;
}

public void checkRun () {
	try {
		if (eNotify.listen) {
			// Either count below 1 stops listening. However, a check() of 1 or more then sets
			// stopRun back to false after the stop token has already gone out.
			if (eNotify.clearInactive() < 1) stopRun(); 
			if (eNotify.check() < 1) stopRun();
			else stopRun = false;
		} else stopRun();
	} catch (Exception e) {}

}

//setup thread management start method
public boolean end () {
	
	endListen("stop");
	
	//return is terminated
	return (true);
}

// terminate listen, usually on disconnect, timeout, or quit call
public void endListen (String endType) {
	DatagramSocket cb = null;
	try {
		//hit the datagram port with the end token poll or stop depending on what to do
		byte[] b1 = endType.getBytes();
		// The token is zero-padded to 256 bytes ("poll" is 4 bytes plus 252 zeros), and the listen
		// loop compares only the first 4. In TCP mode cbSocket is null, so the send fails inside
		// the try and nothing goes out.
		byte[] b2 = new byte[256 - b1.length];
		byte[] batt = iAr.append(b1,b2);
		DatagramPacket packet = new DatagramPacket(batt, 256, cbSocket.getLocalAddress(), cbSocket.getLocalPort());
		cb = new DatagramSocket();
		cb.send(packet);
	} catch (Exception e) {
	}
	try {if (cb != null) cb.close();} catch (Exception e) {}
}

// open a server socket, retrying with a short pause
public ServerSocket getServerSocket (String port, int retries, InetAddress addr)
											throws IOException {
	ServerSocket ss = null;
	boolean opened = false;
	// Runs retries - 1 attempts, so the 3 passed in gives two tries with a 200 ms pause after each
	// failure, then null.
	for (int i=0; i<(retries-1) && !opened; i++) {
		try {
			if (addr != null) ss = new ServerSocket (new Integer(port).intValue(), 3, addr);
			else ss = new ServerSocket (new Integer(port).intValue(), 3);
			opened = true;
		} catch (Exception e) {
			try {Thread.sleep(200);} catch (Exception e1) {}
		}
	}
	return (ss);
}

//inbound communication loop, will send notify(s)
@SuppressWarnings("deprecation")
public void run () {
	boolean waiting = false;
	InputStream is = null;			//packet stream
	DataInputStream book = null; //binary stream
	DatagramPacket packet = null; //network packet
	Notify n = null;
	Util iUtil = new Util();

	// Nothing to do if the constructor could not open a port.
	if (!eNotify.listen) return;

	// timer for polling and stop checks
	P timer = new P();
	String[] arg = {""};
	// The timer keeps sending poll tokens and runs checkRun, which is what ends this loop in
	// datagram mode.
	iMt.add(timer, "run", "end", arg);
	
	//endtoken strings
	byte[] poll = "poll".getBytes();
	byte[] stop = "stop".getBytes();
	
	while (!stopRun) {
		try {
			if (udb) {
				//one dim bytestream
				byte[] b = new byte[256];
				
				//maxlength, data
				packet = new DatagramPacket(b, 256);
				
				//this blocks until it gets something from the datagram port
				cbSocket.receive(packet);
				
				//got a packet
				if (iAr.isEqual(b,0,4, poll, 0)) {
					boolean udbpoll = true;
					if (udbpoll) {
						try {
							byte[] b1 = poll;
							byte[] b2 = new byte[256-poll.length];
							byte[] batt = iAr.append(b1,b2);
							batt = new Copy().arrayCopy(batt);
							packet = new DatagramPacket(batt, 256, iaddr, iport);
							cbSocket.send(packet);
						} catch (Exception e) {}
					}
				} else if (!iAr.isEqual(b,0,4, stop, 0)) waiting = true;
				checkRun();
			} else {
				while (!waiting && !stopRun) {
					try {
						// The 8 second timeout makes accept return, so checkRun and stopRun are
						// seen even when no call arrives.
						sSocket.setSoTimeout(8000);
						cSocket = sSocket.accept();
						waiting = true;
					}
					catch (InterruptedIOException e) {}
					catch (SocketException se) {}
					checkRun();
				}
			} 
		}
		catch (Exception e) {
			//sSocket exception
			setError ("Accept failed on port: "+eNotify.listenPort, eGroup);
			// Pauses so a lasting socket failure does not spin the loop.
			iUtil.pause(10);
		}
				
		//got a inbound call, or stopit event
		if (waiting && !stopRun) {
			//got a port call
			eNotify.listen = true;
			
			//create bufferd input stream
			try {
				if (!udb) {
					is = cSocket.getInputStream();
					book = new DataInputStream(new BufferedInputStream (is));
				}
			} catch (IOException e) {
				eGroup.msg.setMsgText("Read failed on port: "+eNotify.listenPort);
				eNotify.setErr ();
				try {cSocket.close();} catch (Exception ex) {}
				waiting = false;
				iUtil.pause(10);
			}
			
			//success
			if (waiting) {
				if (eGroup.verbose) eGroup.msg.setMsgText("accepting call on "+eNotify.listenPort);
				
				//run in a thread to notify group
				n = null;
				if (udb) n = new Notify (null, null,null,eGroup,eNotify, this, packet);
				else n = new Notify (cSocket, is, book, eGroup, eNotify, this, null);
				String[] arg3 = {""};
				iMt.add(n, "run", "end", arg3);
			} else {
				try {if (book != null) {book.close();book=null;}} catch (Exception ex) {}
				try {if (is != null) {is.close();is=null;}} catch (Exception ex) {}
			}
		}

		// The accepted socket now belongs to the Notify, which closes it.
		cSocket = null;
		waiting = false;
		
	}//end of while loop
	try {if (book != null) {book.close();book = null;}} catch (Exception e) {}
	try {if (is != null) {is.close();is = null;}} catch (Exception e) {}
	
	//close sockets
		try {
			try {
				cSocket.close();
			} catch (Exception e) {}
			try	{
				sSocket.close();
			} catch (Exception e) {}
			try {
				cbSocket.close();
			} catch (Exception e) {}
		} catch (Exception e) {
			iUtil.pause(10);
		}
}

//pool manager start method
public boolean run (String param) {
	
	//means end not called, so can continue with terminate exception
	run();
	
	//return not ended (so can return different values)
	return (true);
}

public void setError (String dis, EdiSendGroup g) {
		// Also closes any open socket; a null socket throws inside its try and is ignored.
		g.msg.setMsgText(dis);
		eNotify.setErr ();
		//close socket
		try {
			cSocket.close();
		} catch (Exception e) {};
		//close server socket 
		try	{
			sSocket.close();
		} catch (Exception e) {};
}

public void stopRun () {
	try {endListen("stop");}	// releases waiting call also	
	catch (Exception e) {}
	stopRun = true;
}
}

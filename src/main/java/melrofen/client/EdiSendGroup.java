/*
 * Keeps a client group's connection settings and status flags. As an Observer, it turns each
 * listener notification into a callServer request and, optionally, a queued name. update reads one
 * of two argument shapes, chosen by the notifier's version. clear drains the message queue and
 * resets every field.
 */
package melrofen.client;

import melrofen.util.Copy;
import melrofen.util.Txt;
import melrofen.util.Util;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class EdiSendGroup implements Observer {
	public String cln = new Long (System.currentTimeMillis()).toString();
	public EdiSendMsg msg = null;
	public boolean listen = false;
	public boolean callServer = false;
	public boolean active = true; 
	public boolean verbose = false;
	public int node = 0;
	public int version = 0;
	public String listenPort = "";
	public String listenAddr = "";
	public String session = "";
	public String sorig = "";
	public String sdest = "";  
	Util iUtil = new Util ();
	Txt tX = new Txt ();
	Vector callQnameV = new Vector ();

public EdiSendGroup () {
	// Keeps only the last four digits of the millisecond clock.
	cln = cln.substring(cln.length()-4,cln.length());

}
public void clear () {
	cln = null;

	//empty the message vector
	EdiSendMsg ms = msg;
	// Takes lines until none are left, emptying the message queue before the reference is dropped.
	if (ms != null)
		while (ms.isTextAvailable())
			ms.getMsgText();
	msg = null;

	listen = false;
	callServer = false;
	active = false; 
	verbose = false;
	node = 0;
	version = 0;
	listenPort = "";
	listenAddr = "";
	session = "";
	sorig = "";
	sdest = "";  
	iUtil = new Util ();
	tX = new Txt ();
	String s = null;
	for (int i=0; i<callQnameV.size(); i++) callQnameV.setElementAt(s, i);
	callQnameV = null;
}
@Override
public void update (Observable o, Object arg) {
	try {
		if (((EdiSendListenNotify)o).version < 1) {
			String[] earg = {};
			earg = new Copy().arrayCopy((String [])arg);
			// Below version 1, arg is a String array of session and queue name; the call counts
			// only when the session matches, and an empty name is not queued.
			if (earg[0].equals(session)) {
				callServer = true;
				if (!earg[1].equals("")) callQnameV.addElement(earg[1]); 	
			}
		} else {
			Vector argv = (Vector)arg;
			String argSession = (String)argv.elementAt(0);
			boolean verboseFlag = ((Boolean)argv.elementAt(1)).booleanValue();
			String qname = (String)argv.elementAt(2);
			// From version 1 on, arg is a Vector of session, Boolean verbose flag, queue name and
			// node string. The match is on node number, and the name is queued only when the
			// verbose flag is set and the name is not empty. A cast or parse failure goes to the
			// catch below.
			if (Integer.parseInt((String)argv.elementAt(3)) == node) {
				callServer = true;
				if (verboseFlag && qname.length() > 0) callQnameV.addElement(qname); 
			}
		}
	} catch (Exception e) {
		tX.text("no version to read in update:" + e.toString(), true, null);
	}
}
}

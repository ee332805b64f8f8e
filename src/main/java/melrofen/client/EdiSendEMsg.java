/*
 * Holds one message's routing and file settings as plain fields, and a first-in, first-out queue
 * of text lines that other code fills with setMsgText and drains with getMsgText. Both queue calls
 * go through one synchronized method, so adding and taking lines are serialized against each
 * other. The queue is capped by dropping older lines in batches, and textAvailable tracks whether
 * anything is waiting.
 */
package melrofen.client;

import melrofen.util.Emsg;
import melrofen.util.Mt;

import java.util.Vector;

public class EdiSendEMsg implements Emsg {
	private boolean verbose = false;
	private String qname = "";
	private String rqname = "";
	private String inboundFilename = "";
	private String returnFilename = "";
	private String originalFilename = "";
	private String origin = "";
	private String destination = "";
	private String orig = "";
	private String pas = "";
	private String process = "";
	private String parameters = "";
	private String dProcess = "";
	private String dProcessParameters = "";
	/**
	 * Unlike the other string settings, log starts as null rather than "".
	 */
	private String log = null;

	private boolean fileReturned = false;
	private boolean fileRequired = false;
	
	public boolean textAvailable = false;
	/**
	 * Holds String entries in arrival order, with the oldest at index 0.
	 */
	public Vector msgText = new Vector();
	
	public boolean callback = false;
	String clst = "";
	
	/**
	 * Stays -1 until setMtTrans is called.
	 */
	int tc = -1;
	Mt iMt = null;

	
	/**
	 * Close down the message processing for this object.
	 */
	public void closeAll () {
		//empty the message vector
		if (msgText != null) msgText.removeAllElements();
		msgText = null;
	}		
	
	public String getAliasD () {return (clst);}
	public String getDestination() {return(destination);}
	public String getDProcess () {return (dProcess);}
	public String getDProcessParameters () {return (dProcessParameters);}
	public String getInboundFilename () {return (inboundFilename);}
	public String getLog() {return (log);}
	@Override
	public String getMsgText() {return (processMsgText(true, ""));}
	public Mt getMt () {return (iMt);}
	public int getMtTrans () {return (tc);}
	public String getOrig () {return (orig);}
	public String getOrigin() {return(origin);}
	public String getOriginalFilename () {return (originalFilename);}
	public String getParameters() {return(parameters);}
	public String getPas() {return (pas);}
	public String getProcess() {return(process);}
	public String getQname() {return (qname);}
	public String getReturnFilename() {return returnFilename;}
	public String getRqname () {return (rqname);}
	public boolean getVerbose() {return(verbose);}
	
	public boolean isCallback () {return (callback);}
	public boolean isFileRequired () {return (fileRequired);}
	public boolean isFileReturned() {return fileReturned;}
	@Override
	public boolean isTextAvailable () {return (textAvailable);}

/**
 * Takes the oldest message when b is true, otherwise queues s
 * (dropping the 50 oldest once more than 400 are waiting).
 */

private synchronized String processMsgText (boolean b, String s) {
	int i2;
	// A true flag takes the head of the queue and returns it; a false flag appends s and returns
	// null.
	if (b) {
		//remove first element
		String s1 = "";
		try {
			s1 = "";
			// An empty queue yields "" rather than null.
			if (msgText.size () > 0) {
				s1 = (String)msgText.firstElement ();
				msgText.removeElementAt (0);
			}
		} catch (Exception exception1) {}
		// textAvailable is cleared only once the last entry has been taken.
		if (msgText.isEmpty ())
			textAvailable = false;
		return (s1);
	}
	// With 401 entries queued, the 50 oldest are removed, leaving 351, and the new line makes 352.
	if (msgText.size () > 400) {
		for (i2 = 0; i2 < 50; i2++) {
			msgText.removeElementAt (0);
		}
	}
	// New lines go to the tail, so the take path always returns the oldest line first.
	msgText.addElement (s);
	textAvailable = true;
	return (null);
}

/**
 * @param clst java.lang.String
 */
public void setAliasD (String clst) {this.clst = clst;}

/**
 * @param callback boolean
 */
public void setCallback (boolean callback) {this.callback = callback;}
public void setDestination(String destination) {this.destination = destination;}
public void setDProcess (String str) {dProcess = str;}
public void setDProcessParameters (String str) {dProcessParameters = str;}
public void setFileRequired (boolean fileRequired) {this.fileRequired = fileRequired;}
public void setFileReturned(boolean fileReturned) {this.fileReturned = fileReturned;}
public void setInboundFilename (String inboundFilename) {this.inboundFilename = inboundFilename;}
/**
 * Sets the flag directly without touching the queue, so it can disagree with the queue's contents.
 */
public void setIsTextAvailable(boolean isTextAvailable) {textAvailable = isTextAvailable;}	
public void setLog(String log) {this.log = log;}
@Override
public void setMsgText (String s) {processMsgText(false, s);}
public void setMt (Mt mt) {iMt = mt;}
public void setMtTrans (int i) {tc = i;}
public void setOrig (String s) {orig = s;}
public void setOrigin(String origin) {this.origin = origin;}
public void setOriginalFilename (String originalFilename) {this.originalFilename = originalFilename;}
public void setParameters(String parameters) {this.parameters = parameters;}
public void setPas(String pas) {this.pas = pas;}
public void setProcess(String process) {this.process = process;}
public void setQname (String qname) {this.qname = qname;}
public void setReturnFilename (String returnFilename) {this.returnFilename = returnFilename;}
public void setRqname(String s) {rqname = s;}
@Override
public void setVerbose(boolean verbose) {this.verbose = verbose;}
}

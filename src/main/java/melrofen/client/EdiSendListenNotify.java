package melrofen.client;

import java.util.Observable;
import java.util.Vector;

/**
 * Hands the server's notices, taken by EdiSendListen, on to the EdiSendGroup of each SndEdisend that waits on
 * them. version tells the form of the notice: below 1 a String[] {session, qname}, else a Vector {session,
 * verbose, qname, node}.
 */
public class EdiSendListenNotify extends Observable {
	public boolean listen = false;
	public String listenAddr = "";
	public String listenPort = "";
	public String session = "";
	public int version = 0;
	Vector groups = new Vector();
	int nodes = 0;

	public boolean isListen() {
		return listen;
	}

	/** @return the node number of the group */
	public synchronized int addGroup(EdiSendGroup group) {
		groups.addElement(group);
		addObserver(group);
		// Node numbers start at 1 and are never reused, even after clearInactive drops a group.
		return ++nodes;
	}

	public synchronized void notifyGroup(String[] arg) {
		// version is set before the observers are called, so they can tell the form of the notice.
		// The lock keeps another notice from changing it during the calls.
		version = 0;
		// Without setChanged, notifyObservers calls no observer.
		setChanged();
		notifyObservers(arg);
	}

	public synchronized void notifyGroup(String session, boolean verbose, String qname, String node) {
		version = 1;
		Vector v = new Vector();
		v.addElement(session);
		v.addElement(Boolean.valueOf(verbose));
		v.addElement(qname);
		v.addElement(node);
		setChanged();
		notifyObservers(v);
	}

	/** Drop the groups whose run has ended. @return the count of groups left */
	public synchronized int clearInactive() {
		// Walks backwards so that a removal does not shift an entry still to be checked.
		for (int i = groups.size() - 1; i >= 0; i--) {
			EdiSendGroup g = (EdiSendGroup) groups.elementAt(i);
			if (!g.active) {
				deleteObserver(g);
				groups.removeElementAt(i);
			}
		}
		return groups.size();
	}

	/** @return the count of groups that wait on notices */
	public int check() {
		return countObservers();
	}

	/** The listener failed: no more notices come. */
	public void setErr() {
		listen = false;
	}
}

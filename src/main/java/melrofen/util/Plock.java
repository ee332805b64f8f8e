/*
 * Provides in-process named locks with a timeout and takeover. A caller polls every 25 ms until it
 * gets the lock or its wait budget runs out. There are two independent stores: a Hashtable mapping
 * each name to its acquisition time, and a fixed array of name slots with parallel timestamps.
 * Both are guarded by this instance's monitor through synchronized helpers, so every lock and
 * release on one Plock runs one at a time. A lock older than the wait time is taken over by the
 * next requester, and release does not check who took the lock.
 */
package melrofen.util;

import java.util.Hashtable;

public class Plock {
  boolean debug = false;
  /**
   * Default wait in milliseconds, set by setWait. It serves both as the polling budget and as the
   * age after which a held lock can be taken over.
   */
  int wt = 0;
  long vlkn = 0;
  /**
   * Number of name slots. ls and lw are parallel arrays of this size, so at most this many name
   * locks are held at once.
   */
  int lc = 30;
  String[] ls = new String[lc];
  long[] lw = new long[lc];
  /**
   * Hash lock store: lock name to a Long of System.currentTimeMillis at acquisition or takeover.
   */
  Hashtable hl = new Hashtable();
  Txt tX = new Txt();

  public Plock() {
    setWait(10);
  }
  public Plock(int waitMins) {
    setWait(waitMins);
  }
  public Plock(int waitMins,Mt pool) {
    setWait(waitMins);
  }
  public Plock(Mt pool) {
    setWait(10);
  }

  /**
   * Resets the wait to 10 minutes and drops every held lock of both kinds; the slot arrays are
   * rebuilt with 25 slots.
   */
  public void clear() {
    setWait(10);
    vlkn = 0;
    lc = 25;
    ls = new String[lc];
    lw = new long[lc];
    hl = new Hashtable();
  }
  //
  // hashtable locks
  //
  public boolean getHlock(String name) {
    return getHlock(name,0);
  }
  /**
   * Polls hashlock every 25 ms. nwait counts nominal sleep, not real elapsed time, so with the
   * default 590000 ms the loop gives up after about 23600 tries. A lock left unreleased is taken
   * over once its stamp is older than waitTime1.
   */
  public boolean getHlock(String name,int waitItm) {
    boolean m = false;
    int waitTime1 = wt;
    if (waitItm > 0) {
      // A positive per-call wait in minutes overrides wt for both the polling budget and the
      // takeover age.
      waitTime1 = setWaitItm(waitItm);
    }
    try {
      int nwait = 0;
      while (!m) {
        try {
          m = hashlock(true,name,waitTime1);
        } catch (Exception ee) {
        }
        if (!m) {
          nwait += 25;
          if (nwait > waitTime1) {
            break;
          }
          Thread.sleep(25);
        }
      }
    } catch (Exception e) {
    }
    return m;
  }
  /**
   * Increments a shared counter under the monitor, first resetting it to 0 once it passes
   * Long.MAX_VALUE minus 3, so the increment cannot overflow.
   */
  private synchronized long getNext() {
    if (vlkn > 9223372036854775804L) {
      vlkn = 0;
    }
    vlkn++;
    return vlkn;
  }
  //
  // name locks
  //
  public boolean getNlock(String name) {
    return getNlock(name,0);
  }
  /**
   * Same polling scheme as getHlock, but against the slot table. An exception from namelock or an
   * interrupted sleep ends the loop and returns the result so far.
   */
  public boolean getNlock(String name,int waitItm) {
    boolean m = false;
    int waitTime1 = wt;
    if (waitItm > 0) {
      waitTime1 = setWaitItm(waitItm);
    }
    String name1 = name;
    if (debug) {
      tX.text("Plock getNlock A  name " + name + " " + Long.toString(System.currentTimeMillis()),true,null);
    }
    try {
      int nwait = 0;
      while (!m) {
        m = namelock(true,name1,waitTime1);
        if (!m) {
          nwait += 25;
          if (nwait > waitTime1) {
            break;
          }
          Thread.sleep(25);
        }
      }
    } catch (Exception e) {
    }
    if (debug) {
      tX.text("Plock getNlock B  name " + name + " " + Long.toString(System.currentTimeMillis()),true,null);
      tX.text("Plock getNlock id  m " + new Boolean(m).toString(),true,null);
    }
    return m;
  }
  /**
   * Takes the name lock "vlock" followed by the decimal id, with the default wait; id 7 locks
   * "vlock7".
   */
  public boolean getVlock(int id,long[] values) {
    boolean m = false;
    String name = Integer.toString(id);
    m = getNlock("vlock" + name);
    return m;
  }
  /**
   * With set, takes an absent name, or refreshes the stamp and takes over a name whose stamp is
   * more than waitMS old, such as 600000 ms old against 590000; a fresher lock returns false.
   * Without set, removes the name and returns whether it was present.
   */
  private synchronized boolean hashlock(boolean set,String name,int waitMS) {
    if (set) {
      Long mlong = (Long) hl.get(name);
      if (mlong == null) {
        hl.put(name,new Long(System.currentTimeMillis()));
        return true;
      } else {
        long diff = System.currentTimeMillis() - mlong.longValue();
        if (diff > waitMS) {
          hl.put(name,new Long(System.currentTimeMillis()));
          return true;
        }
      }
    } else {
      Long mlong = (Long) hl.get(name);
      if (mlong != null) {
        hl.remove(name);
        return true;
      }
    }
    return false;
  }
  // set=true takes a free slot, or takes over an existing lock older than waitMS;
  // set=false releases the lock
  private synchronized boolean namelock(boolean set,String name,int waitMS) {
    boolean m = false;
    if (set) {
      boolean lockNeeded = true;
      int setn = -1;
      // The first pass looks for the name, so each name holds at most one slot.
      for (int n = 0; n < ls.length && lockNeeded; n++) {
        if (ls[n] != null && name.equals(ls[n])) {
          lockNeeded = false;
          setn = n;
        }
      }
      // When every slot is taken, m stays false and the caller keeps polling until a slot is freed
      // or its wait runs out.
      if (lockNeeded) {
        for (int n = 0; n < ls.length; n++) {
          if (ls[n] == null) {
            ls[n] = name;
            lw[n] = System.currentTimeMillis();
            m = true;
            // Setting n to the length ends the loop after the first free slot is filled.
            n = ls.length;
          }
        }
      } else {
        if (setn > -1) {
          long diff = System.currentTimeMillis() - lw[setn];
          if (diff > waitMS) {
            lw[setn] = System.currentTimeMillis();
            m = true;
          }
        }
      }
    } else {
      // Clears the first slot holding the name; returns false when no slot does.
      boolean lock = true;
      for (int n = 0; n < ls.length && lock; n++) {
        if (ls[n] != null && name.equals(ls[n])) {
          ls[n] = null;
          m = true;
          lock = false;
        }
      }
    }
    return m;
  }

  public boolean rmHlock(String name) {
    return rmHlock(name,0);
  }
  /**
   * Release does not use the wait value and succeeds for any caller while the name is present.
   */
  public boolean rmHlock(String name,int waitItm) {
    int waitTime1 = wt;
    if (waitItm > 0) {
      waitTime1 = setWaitItm(waitItm);
    }
    boolean m = false;
    try {
      m = hashlock(false,name,waitTime1);
    } catch (Exception e) {
    }
    return m;
  }
  public boolean rmNlock(String name) {
    return rmNlock(name,0);
  }
  public boolean rmNlock(String name,int waitItm) {
    int waitTime1 = wt;
    if (waitItm > 0) {
      waitTime1 = setWaitItm(waitItm);
    }
    boolean m = false;
    try {
      m = namelock(false,name,waitTime1);
    } catch (Exception e) {
    }
    return m;
  }
  /**
   * Releases the "vlock" name built the same way as in getVlock.
   */
  public void rmVlock(int id,long[] values) {
    String name = Integer.toString(id);
    rmNlock("vlock" + name);
  }

  public void setDebug(boolean _debug) {
    debug = _debug;
  }
  /**
   * Clamps minutes to 1..90 and stores 59000 ms per minute: 10 gives 590000, 0 gives 59000, 200
   * gives 5310000.
   */
  public void setWait(int waitMins) {
    if (waitMins < 1) {
      waitMins = 1;
    }
    if (waitMins > 90) {
      waitMins = 90;
    }
    wt = 59000 * waitMins;
  }
  /**
   * Same clamp and scale as setWait, but returns the milliseconds without changing wt.
   */
  public int setWaitItm(int waitMins) {
    if (waitMins < 1) {
      waitMins = 1;
    }
    if (waitMins > 90) {
      waitMins = 90;
    }
    int wait = 59000 * waitMins;
    return wait;
  }
}

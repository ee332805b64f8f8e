/*
 * Runs a UDP callback listener for a client session: the constructor binds a socket and, when it
 * gets a port, hands a RunTask to the task host, whose runC loop receives 256-byte packets on that
 * socket. A PollTask started by runC sends "poll" to the listener's own socket at once and then
 * about every 300 seconds; each poll received is answered with a padded "poll" packet to the
 * remote address and port given at construction. Other packets with a type-4 header carry a UTF
 * string that is appended to the shared session vector. Both loops stop on the shared stopRun
 * flag, and a "stop" packet sent by endListen wakes the blocked receive so the flag is seen.
 */
package melrofen.client;

import melrofen.util.Array;
import melrofen.util.Copy;
import melrofen.util.Io;
import melrofen.util.Mt;
import melrofen.util.Txt;
import melrofen.util.Util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

/**
 * Title:         EdiSendListenC
 * Description:   Melrofen Client Listen for callback
 *
 **/

public class EdiSendListenC {

 /**
  * Runs the listener and poll tasks; each is added with the names of its run and end methods.
  */
 Mt taskHost = null;
 boolean listen = false;
 /**
  * Set whenever a data packet arrives; read and cleared through data(true).
  */
 boolean data = false;
 InetAddress iaddr = null;
 int iport = 0;
 String listenAddr = "";
 String listenPort = "";
 String session = "";
 /**
  * Receives decoded session strings from type-4 packets; when null they are dropped.
  */
 Vector sesv = null;
 protected DatagramSocket cbSocket = null;
 /**
  * Checked by both the receive loop and the poll loop; once true, runC closes the socket after its
  * current receive returns.
  */
 public boolean stopRun = false;
 Txt textOut = new Txt();
 Array arrayUtil = new Array();

 public class PollTask {
    public void run() {
       // 300 one-second sleeps, so a poll is sent roughly every five minutes, and checking stopRun
       // each second lets the loop exit within about a second.
       final int pollW = 300;
       String pollS = "poll";
       String stopS = "stop";
       try {
          // The first poll goes out at once so the peer gets a reply without waiting a full
          // interval.
          endListen(pollS);
          while(!stopRun) {
             for (int i=0;i<pollW && !stopRun;i++) {
                 Thread.sleep(1000);
             }
             if (!stopRun) {
                endListen(pollS);
             }
          }
       } catch(Exception e) {
       }
       // Sent on every exit, even after an interrupted sleep, so runC's blocked receive returns
       // and its loop can end.
       try {
          endListen(stopS);
       } catch(Exception e) {
       }
    }
    public boolean run(String dummy) {
        run();
        return true;
    }
    public boolean end() {
        endListen("stop");
        stopRun = true;
        return true;
    }
 }

 public class RunTask {
    public void run() {
       runC();
    }
    public boolean run(String dummy) {
        run();
        return true;
    }
    public boolean end() {
        endListen("stop");
        stopRun = true;
        return true;
    }
 }

 public EdiSendListenC (String listenAddr, String listenP, InetAddress iaddr,
    int iport, Vector ses, Mt taskHs) {

    this.iaddr = iaddr;
    this.iport = iport;
    taskHost = taskHs;
    this.sesv = ses;

    // A port of "0" or "-0" turns the callback off: no socket is opened, listen stays false and no
    // task is started.
    if (listenP.equals("0") || listenP.equals("-0")) {
       return;
    }

    String host = taskHost.getInet();
    InetAddress addr = null;
    InetAddress laddr = null;
    int lport = 0;
    try {
       try {
         if (!listenAddr.equals("")) {
            addr = InetAddress.getByName(listenAddr);
         } else {
            addr = InetAddress.getByName(host);
         }
       } catch (Exception e) {
         // If the name cannot be resolved, addr stays null and the socket binds on the wildcard
         // address; the stored listen address is then empty.
         listenAddr = "";
       }

       if (!listenP.equals("")) {
          if (addr != null) {
             cbSocket = new DatagramSocket(
                     new Integer(listenP).intValue(), addr);
          } else {
             cbSocket = new DatagramSocket(
                     new Integer(listenP).intValue());
          }
       } else {
          // With no port given, port 0 lets the system choose a free one, which is read back
          // below.
          if (addr != null) {
             cbSocket = new DatagramSocket(0, addr);
          } else {
             cbSocket = new DatagramSocket(0);
          }
       }

       if (cbSocket == null) {
          return;
       }

       laddr = cbSocket.getLocalAddress();
       lport = cbSocket.getLocalPort();

    } catch (Exception e) {
       return;
    }

    String lportC =  Integer.toString(lport);
    // Only a bound positive port enables listening; any exception above has already returned with
    // listen false.
    if (lport > 0) {
       listen = true;
       this.listenAddr = listenAddr;
       listenPort = lportC;
       // The session string is the socket's local IP followed by a fixed marker.
       session = laddr.getHostAddress() + "+SEIM+";
       taskHost.add(new RunTask(), "run", "end", new String[] {""});
    }
 }

 /**
  * With set=false this marks data as received and returns true; with set=true it returns the
  * current flag and clears it, so callers can check whether data arrived since their last check.
  */
 public synchronized boolean data(boolean set) {
    if (!set) {
       this.data = true;
       return this.data;
    } else {
       boolean data = this.data;
       this.data = false;
       return data;
    }
 }

 public boolean end() {
    stopRun = true;
    endListen("stop");
    return true;
 }

 /**
  * Sends cmd, zero-padded to 256 bytes, from a temporary socket to the callback socket's own
  * address and port, where runC treats it as poll or stop. Failures are swallowed: with no socket,
  * or a cmd longer than 256 bytes, nothing is sent.
  */
 public void endListen(String cmd) {
    DatagramSocket socket = null;
    try {
       final int pktLen = 256;
       byte[] txt = cmd.getBytes();
       byte[] blanks = new byte[pktLen - txt.length];
       txt = arrayUtil.append(txt, blanks);
       DatagramPacket packet = new DatagramPacket(txt, pktLen,
          cbSocket.getLocalAddress(), cbSocket.getLocalPort());
       socket =  new DatagramSocket();
       socket.send(packet);
    } catch(Exception e) {
    }
    try {
       if (socket != null) {
          socket.close();
       }
    } catch(Exception e) {
    }
 }

 public String getListenAddr() {
    return listenAddr;
 }

 public String getListenPort() {
    return listenPort;
 }

 public String getSession() {
    return session;
 }

 public boolean isListen() {
    return listen;
 }

 public void runC() {

    boolean data = false;
    Util utility = new Util();
    PollTask pollTask = new PollTask();
    // The poll task is started from inside the receive loop's task, so its first poll arrives once
    // the socket is being read.
    taskHost.add(pollTask, "run", "end", new String[] {""});
    byte[] pollC = "poll".getBytes();
    byte[] stopC = "stop".getBytes();
    while (!stopRun) {

       try {
           final int pktLen = 256;
           byte[] inputData = new byte[pktLen];
           DatagramPacket inputPacket = new DatagramPacket(inputData,
              pktLen);
           // Blocks until a packet arrives; anything beyond 256 bytes is cut off.
           cbSocket.receive(inputPacket);

           // Only the first four bytes are compared, so "poll" followed by any padding matches.
           if (arrayUtil.isEqual(inputData, 0, 4, pollC, 0)) {

              try {
                 // The reply is "poll" plus 252 zero bytes, the full 256-byte length, sent to the
                 // peer given at construction rather than to the packet's sender.
                 byte[] receipt = new byte[pktLen - pollC.length];
                 Copy copy = new Copy();
                 receipt = copy.arrayCopy(arrayUtil.append(pollC, receipt));
                 DatagramPacket packet = new DatagramPacket(receipt, pktLen,
                    iaddr, iport);
                 cbSocket.send(packet);
              } catch (Exception e) {
              }

           } else if (arrayUtil.isEqual(inputData, 0, 4, stopC, 0)) {

           } else {

              data = true;

              data(false);

              Util txt = new Util();
              Io fI = new Io();
              DataInputStream dataI = null;

              Copy copy = new Copy();
              // Only the received length of the copied buffer is read, so leftover bytes past it
              // are ignored.
              byte[] dat = copy.arrayCopy(inputPacket.getData());
              int len = inputPacket.getLength();
              ByteArrayInputStream byteIn =
                 new ByteArrayInputStream(dat, 0, len);
              dataI = new DataInputStream(byteIn);
              short dlen;
              byte[] tmp;
              String s;

              // The first six bytes are the header; only type 4 is handled and other types are
              // dropped.
              byte[] head = new byte[6];
              len = dataI.read(head, 0, head.length);

              int type = fI.getHeadType(head);

              switch (type) {

                 case 4:      // session data packet
                    dlen = dataI.readShort();
                    // A negative length or one past the remaining bytes drops the packet; e.g. a
                    // 20-byte packet leaves 12 bytes after header and length, so a length of 15 is
                    // ignored.
                    if (dlen < 0 || dlen > dataI.available()) {
                       break;
                    }
                    tmp = new byte[dlen];
                    len = dataI.read(tmp, 0, dlen);
                    s = txt.getUtfData(tmp);
                    if (sesv != null) {
                       sesv.addElement(s);
                    }
                    break;

              }

              try {
                  if (dataI != null) {
                     dataI.close();
                  }
              } catch (Exception e) {
              }

              try {
                 if (byteIn != null) {
                    byteIn.close();
                 }
              } catch (Exception e) {
              }

           }

       } catch (Exception e) {
          // Receive or parse failures are logged and followed by a pause, then the loop goes on
          // until stopRun is set.
          textOut.text("EdiSendListenC.run connect:" + e.toString() ,
             true, null);
          utility.pause(10);
       }

       // Marks data again at the end of an iteration that received data, then resets the local
       // flag for the next packet.
       if (data && !stopRun) {
          if (data) {
             data = false;
             data(false);
          }
       }
       data = false;
    }

    // The socket is closed only here, after the loop ends, so endListen can still reach it until
    // then.
    try {
        cbSocket.close();
    } catch (Exception e) {
    }

 }

 public boolean runC(String dummy) {
    runC();
    return true;
 }

 /**
  * Same effect as end(), but the stop packet is sent before the flag is set.
  */
 public void stopRun() {
    try {
        endListen("stop");
    } catch (Exception e) {
    }
    stopRun = true;
 }

}

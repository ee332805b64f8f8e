/*
 * Receives files from a peer over the connection held by a SndEdisend and reports each result to a
 * partner through a piped stream. run loops over receive until a file ends with the plain
 * completion response, or until a failure, stop, or the sender's stop flag ends it. receive gets a
 * fixed header, either polled from the socket stream or, in secure mode, decrypted after a
 * two-byte signal on beginRead, and parses it with Qm. It then reads the variable header fields
 * into eMsg and eSend and streams the file body into des, with optional decryption, CRC check and
 * rename. Many SndEdisend fields are shared and changed along the way, such as moreFiles,
 * doneSend, wait, zpas and eGroup.callServer. The stop flag is checked between steps so end or
 * setStop can cut a transfer short.
 */
package melrofen.client;

import melrofen.util.Array;
import melrofen.util.Ascii;
import melrofen.util.Copy;
import melrofen.util.Io;
import melrofen.util.Qm;
import melrofen.util.Txt;
import melrofen.util.Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
  * inbound thread
  **/

public class RecEdisend implements Ascii {
    /**
     * Starts as the current time in milliseconds as a decimal string; the constructor keeps only
     * its last four characters, so "1234567895678" becomes "5678".
     */
    public String cln=new Long(System.currentTimeMillis()).toString();
    Txt textWriter=new Txt();
    /**
     * Set from the sender's own cln in the constructor.
     */
    String peerConnectionTag="";
    /**
     * Checked between the steps of receive and in the run loop; set through end or setStop.
     */
    boolean stop=false;
    /**
     * Four-byte reply chosen by receive, either moreHead or respOk. run leaves its loop once this
     * equals respOk, so a moreHead reply makes it receive another file.
     */
    byte [] response=new byte[4];
    String rname;
    /**
     * Cleared by any failed step and by usage; run loops only while it is true, and receive does
     * no work when it is false.
     */
    boolean good=true;
    boolean verbose;
    private String session=null;
    /**
     * Output stream for the file being received, opened by openRfile and flushed and closed once
     * the body has been read.
     */
    DataOutputStream des=null;
    /**
     * Connected in the constructor to the caller's begin stream; every outcome is reported through
     * it as a four-byte status, respOk or failHead.
     */
    PipedOutputStream beDone=null;
    /**
     * Connected in the constructor to the caller's finished stream; in secure mode receive blocks
     * on it for a two-byte go signal before handling a header.
     */
    PipedInputStream beginRead= null;
    SndEdisend eSend=null;
    EdiSendMsg msg=null;
    Util utilHelper=new Util();
    Io ioHelper=new Io();
    EdiSendEMsg eMsg=null;
    Array arrayHelper=new Array();

    /**
     * Closes the three streams, ignoring close errors, and nulls the fields including the helper
     * objects. After this, receive and run would fail on the null helpers, so the object cannot be
     * reused.
     */
    public void clear() {
        cln=null;
        textWriter=null;
        peerConnectionTag=null;
        stop=false;
        response=null;
        rname=null;
        good=true;
        verbose=false;
        session=null;
        if (des!=null) {
            try {
                des.close();
            } catch (Exception e) {
            }
        }
        des=null;
        if (beDone!=null) {
            try {
                beDone.close();
            } catch (Exception e) {
            }
        }
        beDone=null;
        if (beginRead!=null) {
            try {
                beginRead.close();
            } catch (Exception e) {
            }
        }
        beginRead=null;
        eSend=null;
        msg=null;
        utilHelper=null;
        ioHelper=null;
        eMsg=null;
        arrayHelper=null;
    } // end of clear()


    /**
     * Only sets the stop flag and always returns true; a transfer in progress returns at its next
     * stop check rather than at once.
     */
    public boolean end() {
        stop=true;
        return true;
    } // end of end()


    /**
     * Reverses the order of the four bytes starting at inxx in place, through a temporary array;
     * bytes 1,2,3,4 become 4,3,2,1. inxx+3 must be inside iStuff or the array access throws.
     */
    public void flipInt(byte [] iStuff, int inxx) {
        byte [] iPart=new byte[4];
        iPart[0]=iStuff[inxx+3];
        iPart[1]=iStuff[inxx+2];
        iPart[2]=iStuff[inxx+1];
        iPart[3]=iStuff[inxx];
        for (int iB=0;iB<4;iB++) {
            iStuff[inxx+iB]=iPart[iB];
        }
    } // end of flipInt()


    /**
     * The local good shadows the field. On failure usage posts the message, writes the failure
     * status to beDone and clears the field good, and the method returns false. FileOutputStream
     * replaces any existing file of that name.
     */
    public boolean openRfile(String name) {
        boolean good=false;
        try {
            des=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(name)));
            good=true;
        } catch (Throwable t) {
            usage("unable to open file "+name);
        }

        return good;
    } // end of openRfile()


    /**
      * receive one header and its file
      */

    public void receive(boolean finished) {
        // Handles one header and its file. The finished argument is only a starting value; the
        // header's continuation code can change it, and it decides whether the connection ends
        // afterward. Every exit that is not an early stop return writes one four-byte status to
        // beDone.
        int inxx=1;
        int gotHeader=0;
        int headerEnc=0;
        int errorCond=0;
        int headLen=0;
        int outLen=0;
        int headOffset=0;
        // Fixed byte codes compared with the secure go signal and with the four-byte code in the
        // parsed header (outBuf); each is matched by its variable name only.
        byte [] respOk={100,111,110,101};
        byte [] goHead={103,111};
        byte [] errHead={101,114};
        byte [] failHead={102,97,105,108};
        byte [] moreHead={109,111,114,101};
        byte [] errorHead={101,114,111,114};
        byte [] mrlHead={109,114,99,118};
        byte [] mrnHead={109,114,110,98};
        byte [] msnHead={109,115,110,100};
        byte [] mrcHead={109,114,99,99};
        byte [] inHead=new byte[0];
        byte [] enCrypt=null;
        byte [] uKey=null;
        byte [] fileIv=new byte[0];
        byte [] inBuffer=new byte[12];
        byte [] outBuf=new byte[4];
        long fileLen=0;
        long [] cUse=null;
        int timeout=0;
        int headVersion=0;
        int headCnt=0;
        int beRetries=0;
        int headDxx=0;
        int headFxx=0;
        String origName="";
        String userName="";
        String userNumber="";
        String logNo="";
        String poster="";
        String userFlag="";
        byte [] iVector=new byte[0];
        byte [] zpas=new byte[0];
        String encryptedFile="";
        Qm headStore=null;
        // Resets the per-file session and the values receive sets on eSend, so the return message,
        // errno and rqname from a previous file are not carried over.
        session="";
        eSend.retMessage="";
        eSend.setErrno(0);
        eSend.setRqname("");
        ByteArrayOutputStream bs=null;
        DataOutputStream out1=null;

        try {
            // receive header
            if (good && !stop) {
                // setSoTimeout takes milliseconds: peers below version 110 get 360000 ms while the
                // header is awaited, newer peers 60000 ms.
                if (eSend.version<110) {
                    timeout=360000;
                    eSend.cSocket.setSoTimeout(timeout);
                }
                else {
                    timeout=60000;
                    eSend.cSocket.setSoTimeout(timeout);
                }
                // Plain mode waits in 100 ms steps while eSend.zsec and eSend.wait are both set.
                // It then sets wait itself before polling for the header.
                if (!eSend.secure) {
                    while (eSend.zsec && eSend.wait && !stop) {
                        Thread.sleep(100);
                    }
                    // The challenge is fetched from the peer only when zsec is set and lgn is not.
                    if (eSend.zsec && !eSend.lgn) {
                        eSend.chlng=new Copy().arrayCopy(eSend.recvChlng());
                    }
                    eSend.wait=true;
                    // recvHeader returns a flag in inData[0][0] (above zero means a header
                    // arrived) and the header bytes in inData[1]. The poll ends on a flag, on
                    // non-empty bytes, on doneSend, or on stop, and sleeps 20 ms after each empty
                    // try.
                    while (!eSend.doneSend && gotHeader==0 && !stop) {
                        byte [][] inData=new Copy().arrayCopy(ioHelper.recvHeader(eSend.inStream,true,0,
                            eSend.version));
                        if (inData[0][0]>0) {
                            gotHeader=1;
                        }
                        else {
                            gotHeader=0;
                        }
                        if (inData[1]==null) {
                            inHead=new byte[0];
                        }
                        else {
                            inHead=new Copy().arrayCopy(inData[1]);
                        }
                        if (inHead.length>0) {
                            break;
                        }
                        if (gotHeader==0) {
                            Thread.sleep(20);
                        }
                    }
                    // If polling ended without the flag, for example because doneSend was set, one
                    // more blocking recvHeader is tried so a header that arrives at that moment is
                    // still read.
                    eSend.doneSend=false;
                    if (gotHeader==0 && good) {
                        byte [][] inData=new Copy().arrayCopy(ioHelper.recvHeader(eSend.inStream,true,0,
                            eSend.version));
                        if (inData[0][0]>0) {
                            gotHeader=1;
                        }
                        else {
                            gotHeader=0;
                        }
                        if (inData[1]==null) {
                            inHead=new byte[0];
                        }
                        else {
                            inHead=new Copy().arrayCopy(inData[1]);
                        }
                    }
                }
                else {
                    // secure
                    byte [] goAhead=new byte[2];
                    // Secure mode: goHead means the header is decrypted by inHeadUsek, which must
                    // return at least four arrays: the header, the encrypted variable part, the
                    // file key and the file IV. The body is then written to rname+"_enc" and
                    // decrypted later. errHead means the already held eSend.rhd is used; any other
                    // signal fails.
                    beginRead.read(goAhead,0,2);
                    if (arrayHelper.isSubEqual(goHead,goAhead)) {
                        byte [][] decStuff=new Copy().arrayCopy(eSend.inHeadUsek(msg));
                        if (decStuff!=null && decStuff.length>3) {
                            headerEnc=1;
                            inHead=new Copy().arrayCopy(decStuff[0]);
                            enCrypt=new Copy().arrayCopy(decStuff[1]);
                            uKey=new Copy().arrayCopy(decStuff[2]);
                            fileIv=new Copy().arrayCopy(decStuff[3]);
                            encryptedFile=rname+"_enc";
                        }
                        else {
                            good=false;
                        }
                    }
                    else if (arrayHelper.isSubEqual(errHead,goAhead)) {
                        inHead=new Copy().arrayCopy(eSend.rhd);
                    }
                    else {
                        good=false;
                    }
                }
                // Default reply; for moreHead the continuation code checks below may keep it or
                // replace it with respOk.
                if (eSend.moreFiles) {
                    response=new Copy().arrayCopy(moreHead);
                }
                else {
                    response=new Copy().arrayCopy(respOk);
                }
                if (stop) {
                    bs=null;
                    out1=null;
                    return;
                }
                if (good) {
                    if (!eSend.secure && inHead==null) {
                        inHead=new byte[0];
                    }
                    // Qm parses the fixed header. Its string parts give a name (not used here) and
                    // the four-byte code kept in outBuf. Its int parts give the header version,
                    // type, variable field count, offset and variable part length, and its long
                    // part gives the file length.
                    headStore=new Qm();
                    good=headStore.setHead(new Copy().arrayCopy(inHead));
                    if (good) {
                        byte [][] uData=new Copy().arrayCopy(headStore.getHeads());
                        int [] iData=new Copy().arrayCopy(headStore.getHeadi());
                        long fLen=headStore.getHeadl();
                        byte [] uName=new Copy().arrayCopy(uData[0]);
                        outBuf=new Copy().arrayCopy(uData[1]);
                        headVersion=iData[0];
                        eSend.headType=iData[1];
                        headCnt=iData[2];
                        headOffset=iData[3];
                        headLen=iData[4];
                        fileLen=fLen;
                    }
                }
                if (stop) {
                    bs=null;
                    out1=null;
                    return;
                }
                if (good) {
                    // An error code only marks errorCond; the transfer still goes ahead but the
                    // final status is failure.
                    if (arrayHelper.isSubEqual(errorHead,outBuf)) {
                        errorCond=1;
                    }
                    // In multi-file mode the code decides what follows. mrlHead and mrcHead keep
                    // moreHead as the reply and clear finished, so run calls receive again;
                    // msnHead changes nothing. mrnHead replies respOk and calls setNb, and any
                    // other code replies respOk and ends the series.
                    if (eSend.moreFiles) {
                        if (arrayHelper.isSubEqual(mrlHead,outBuf)) {
                            eSend.moreFiles=true;
                            finished=false;
                        }
                        else if (arrayHelper.isSubEqual(msnHead,outBuf)) {
                        }
                        else if (arrayHelper.isSubEqual(mrcHead,outBuf)) {
                            eSend.moreFiles=true;
                            finished=false;
                        }
                        else if (arrayHelper.isSubEqual(mrnHead,outBuf)) {
                            response=new Copy().arrayCopy(respOk);
                            eSend.setNb(true);
                        }
                        else {
                            response=new Copy().arrayCopy(respOk);
                            eSend.moreFiles=false;
                            finished=true;
                        }
                    }
                    else {
                        response=new Copy().arrayCopy(respOk);
                        finished=true;
                    }
                    // With a decrypted secure header the variable part is already in enCrypt.
                    // Otherwise exactly headLen bytes are read from the socket stream into bs,
                    // with 300 as readStream's time argument.
                    if (headerEnc!=0 && eSend.secure) {
                        inHead=new Copy().arrayCopy(enCrypt);
                    }
                    else {
                        bs=new ByteArrayOutputStream(headLen);
                        out1=new DataOutputStream(bs);
                        good=ioHelper.readStream(eSend.inStream,out1,headLen,300,false,false);
                        if (stop) {
                           bs.close();
                            out1.close();
                            bs=null;
                            out1=null;
                            return;
                        }
                        if (good) {
                            inHead=bs.toByteArray();
                        }
                    }
                    if (good) {
                        // The variable part is split into headCnt strings. Each index is read only
                        // when headCnt exceeds it and the string is non-empty, so a short or empty
                        // field leaves the earlier default in place.
                        headStore.initM(headCnt);
                        headStore.setMstring(new Copy().arrayCopy(inHead));
                        String [] uHeadData=new Copy().arrayCopy(headStore.getM());
                        if (headCnt>0) {
                            if (uHeadData[0].length()>0) {
                                origName=uHeadData[0];
                                // With eSend.vax set, every dot becomes an underscore: "a.b.txt"
                                // becomes "a_b_txt".
                                if (eSend.vax) {
                                    origName=origName.replace('.','_');
                                }
                                eMsg.setOriginalFilename(origName);
                            }
                        }
                        if (headCnt>1) {
                            if (uHeadData[1].length()>0) {
                                eSend.setDParam(uHeadData[1]);
                                eMsg.setDProcessParameters(uHeadData[1]);
                            }
                        }
                        if (headCnt>2) {
                            if (uHeadData[2].length()>0) {
                                userName=uHeadData[2];
                            }
                        }
                        if (headCnt>3) {
                            if (uHeadData[3].length()>0) {
                                userNumber=uHeadData[3];
                            }
                        }
                        if (headCnt>4) {
                            if (uHeadData[4].length()>0) {
                                logNo=uHeadData[4];
                                eMsg.setQname(logNo);
                            }
                        }
                        if (headCnt>5) {
                            if (uHeadData[5].length()>0) {
                                poster=uHeadData[5];
                                eMsg.setOrigin(poster);
                            }
                        }
                        if (headCnt>6) {
                            if (uHeadData[6].length()>0) {
                                userFlag=uHeadData[6];
                                eMsg.setDestination(userFlag);
                            }
                        }
                        if (headCnt>7) {
                            if (uHeadData[7].length()>0) {
                                session=uHeadData[7];
                            }
                        }
                        if (headCnt>8) {
                            if (uHeadData[8].length()>0) {
                            }
                        }
                        if (headCnt>9) {
                            if (uHeadData[9].length()>0) {
                            }
                        }
                        if (headCnt>10) {
                            if (uHeadData[10].length()>0) {
                                // Field 10 is split at each byte of value 10. Every piece is
                                // posted as message text and the first piece also becomes
                                // eSend.retMessage; "x" then "y" yields two messages and
                                // retMessage "x".
                                String lFlags=null;
                                byte [] lPat=new byte[1];
                                lPat[0]=10;
                                String [] outData=utilHelper.stringToArray(uHeadData[10],lPat);
                                int outLen1=outData.length;
                                for (int outNo=0;outNo<outLen1;outNo++) {
                                    msg.setMsgText(outData[outNo]);
                                }
                                if (outLen1>0) {
                                    eSend.retMessage=outData[0];
                                }
                            }
                        }
                        if (headCnt>11) {
                            if (uHeadData[11].length()>0) {
                                eSend.setDproc(uHeadData[11]);
                                eMsg.setDProcess(uHeadData[11]);
                            }
                        }
                        if (headCnt>12) {
                            if (uHeadData[12].length()>0) {
                                eMsg.setRqname(uHeadData[12].trim());
                                eSend.setRqname(uHeadData[12].trim());
                            }
                        }
                        if (headCnt>13) {
                            if (uHeadData[13].length()>0) {
                            }
                        }
                        if (headCnt>14) {
                            if (uHeadData[14].length()>0) {
                            }
                        }
                        if (headCnt>15) {
                            if (uHeadData[15].length()>0) {
                            }
                        }
                        if (headCnt>16) {
                            if (uHeadData[16].length()>0) {
                                eSend.bsnm=uHeadData[16].trim();
                            }
                        }
                        // Fields 17 to 21 are numeric. A crc above zero later turns on checksum
                        // checking, and field 21 is passed on as the error number.
                        if (headCnt>17) {
                            if (uHeadData[17].length()>0) {
                                eSend.crc=utilHelper.getLong(uHeadData[17]);
                            }
                        }
                        if (headCnt>18) {
                            if (uHeadData[18].length()>0) {
                                eSend.ext=utilHelper.getInt(uHeadData[18]);
                            }
                        }
                        if (headCnt>19) {
                            if (uHeadData[19].length()>0) {
                                eSend.extct=utilHelper.getInt(uHeadData[19]);
                            }
                        }
                        if (headCnt>20) {
                            if (uHeadData[20].length()>0) {
                                eSend.offset=utilHelper.getLong(uHeadData[20]);
                            }
                        }
                        if (headCnt>21) {
                            if (uHeadData[21].length()>0) {
                                int outRc=utilHelper.getInt(uHeadData[21]);
                                eSend.setErrno(outRc);
                            }
                        }
                        if (headCnt>22) {
                            if (uHeadData[22].length()>0) {
                                
                            }
                        }
                        if (headCnt>23) {
                            if (uHeadData[23].length()>0) {
                                // If the conversion throws, the error is logged and iVector stays
                                // empty. The body is then read without decryption and the zpas key
                                // is not updated.
                                try {
                                    iVector=new Copy().arrayCopy(utilHelper.intStoB16(uHeadData[23]));
                                }
                                catch (Exception e) {
                                    textWriter.text("rec ziv:"+e.toString(),true,null);
                                }
                            }
                        }
                        if (headCnt>24) {
                            if (uHeadData[24].length()>0) {
                                try {
                                    zpas=new Copy().arrayCopy(utilHelper.intStoB16
                                        (uHeadData[24]));
                                }
                                catch (Exception e) {
                                    textWriter.text("rec zpas:"+e.toString(),true,null);
                                }
                            }
                        }
                        // The host list from the header is applied only when eSend.hardaddr is not
                        // set.
                        if (headCnt>25) {
                            if (uHeadData[25].length()>0 && !eSend.hardaddr) {
                                eSend.setHosts(uHeadData[25]);
                            }
                        }
                    }
                    if (stop) {
                        bs.close();
                        out1.close();
                        bs=null;
                        out1=null;
                        return;
                    }
                    // A header without a session string in receive mode sets eGroup.callServer;
                    // every failure path below sets it back to false.
                    if (session.equals("") && eSend.receive) {
                        eSend.eGroup.callServer=true;
                    }
                    // Timeout for the body read: 330000 ms for peers below version 110, 60000 ms
                    // otherwise.
                    if (eSend.version<110) {
                        timeout=330000;
                        eSend.cSocket.setSoTimeout(timeout);
                    }
                    else {
                        timeout=60000;
                        eSend.cSocket.setSoTimeout(timeout);
                    }
                    if (stop) {
                        bs.close();
                        out1.close();
                        bs=null;
                        out1=null;
                        return;
                    }
                    eMsg.setInboundFilename(rname);
                    // With an IV present, a missing field 24 means the stored eSend.zpas is used
                    // as is. Otherwise the received zpas is decrypted with ediSec.decData using
                    // the stored eSend.zpas, the IV and sr, and after a good transfer the result
                    // is saved back to eSend.zpas.
                    if (iVector.length>0) {
                        if (zpas.length==0) {
                            zpas=new Copy().arrayCopy(eSend.zpas);
                        }
                        else {
                            byte [] tZpas=new Copy().arrayCopy(eSend.ediSec.decData
                                (new Copy().arrayCopy(eSend.zpas),new Copy().arrayCopy(iVector),
                                new Copy().arrayCopy(zpas),eSend.sr));
                            zpas=new Copy().arrayCopy(tZpas);
                        }
                    }
                    // A zero-length file has no body to read. For peers at version 105 or above
                    // the output file is opened here; for older peers run opened rname before
                    // calling receive.
                    if (fileLen>0) {
                        if (verbose) {
                            msg.setMsgText("receive started");
                        }
                        if (eSend.version>=105) {
                            if (eSend.secure) {
                                good=openRfile(encryptedFile);
                            }
                            else {
                                good=openRfile(rname);
                            }
                        }
                        // cUse is allocated only when a CRC is expected; readStream fills cUse[0]
                        // with the checksum of what it read, and any mismatch with eSend.crc fails
                        // the file.
                        if (eSend.crc>0) {
                            cUse=new long[1];
                        }
                        if (good && fileLen>0) {
                            if (iVector.length>0) {
                                // The stored zpas, the IV and sr are passed so readStream decrypts
                                // while writing to des; 330 is its time argument and ebcin its
                                // conversion flag.
                                good=ioHelper.readStream(eSend.inStream,des,fileLen,330,
                                   eSend.ebcin,false,null,cUse,eSend.ediSec,new Copy().arrayCopy
                                   (iVector),new Copy().arrayCopy(zpas),eSend.sr);
                            }
                            else {
                                good=ioHelper.readStream(eSend.inStream,des,fileLen,330,
                                   eSend.ebcin,false,null,cUse,null,null,null,null);
                            }
                        }
                        if (stop) {
                           bs.close();
                            out1.close();
                            bs=null;
                            out1=null;
                            return;
                        }
                        if (good && eSend.crc>0) {
                            if (cUse[0]!=eSend.crc) {
                                good=false;
                                eSend.msg.setMsgText("Failed crc:receive "+origName);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // read failed
            try {
               bs.close();
            } catch (Exception e1) {
            }
            try {
                out1.close();
            } catch (Exception e1) {
            }
            try {
                des.close();
            } catch (Exception e1) {
            }
            good=false;
            if (verbose) {
                textWriter.text("Connection closed",true,null);
            }
            try {
                good=false;
                eSend.eGroup.callServer=false;
                beDone.write(new Copy().arrayCopy(failHead),0,4);
                utilHelper.pause(10);
            } catch(Exception e1) {
            }
            bs=null;
            out1=null;
            return;
        }
        // The header buffers are closed on the normal path, ignoring errors. des is flushed and
        // closed only if it was opened: when a body existed, or for peers below 105 where run
        // opened it.
        try {
           bs.close();
        } catch (Exception e) {
        }
        try {
            out1.close();
        } catch (Exception e) {
        }
        try {
            if (fileLen>0 || eSend.version<105) {
                des.flush();
                des.close();
            }
            if (!stop) {
                // Headers from 105 to 106 get a fixed 16-byte acknowledgement: respOk in bytes 0
                // to 3, value 10 at byte 4, value 32 at bytes 5 to 13, and value 10 at bytes 14
                // and 15. jj is 5 after byte 4 is set, so the fill starts there.
                if (good && headVersion>=105) {
                    if (headVersion<107) {
                        int jj=4;
                        byte [] doneAck=new byte[16];
                        System.arraycopy(respOk,0,doneAck,0,respOk.length);
                        doneAck[jj++]=10;
                        for (int nj=jj;nj<14;nj++) {
                            doneAck[nj]=32;
                        }
                        for (int nj=14;nj<16;nj++) {
                            doneAck[nj]=10;
                        }
                        eSend.outStream.write(doneAck,0,16);
                        eSend.outStream.flush();
                    }
                    else {
                        // Headers from 107 up: a secure body is decrypted from the temporary file
                        // into rname with the file key and IV. Then the temporary file is deleted
                        // and fileLen is taken again from the decrypted file.
                        if (fileLen>0 && eSend.secure) {
                            good=(Boolean) eSend.decFile(encryptedFile,
                                new Copy().arrayCopy(uKey),new Copy().arrayCopy(fileIv),rname).elementAt(0);
                            if (good) {
                                utilHelper.removeFile(encryptedFile);
                                fileLen=(new File(rname)).length();
                            }
                        }
                        if (good) {
                            // After the go-ahead is sent, a side not in receive mode waits for the
                            // peer's go-ahead and fails unless it matches respOk.
                            good=eSend.sendGoAhead(new Copy().arrayCopy(respOk));
                        }
                        if (good) {
                            if (!eSend.receive) {
                                byte [] gooAhead=new Copy().arrayCopy(eSend.recvGoAhead());
                                if (!arrayHelper.isSubEqual(respOk,gooAhead)) {
                                    good=false;
                                }
                                else {
                                    good=true;
                                }
                            }
                        }
                    }
                }
                if (good && iVector.length>0) {
                    eSend.zpas=new Copy().arrayCopy(zpas);
                }
                // The connection is ended after the last file of a series or after any failure,
                // and moreFiles is cleared first so run does not continue.
                if (finished || !good) {
                    eSend.moreFiles=false;
                    eSend.endConnection(false,false,false);
                }
                if (!stop) {
                    // rName is set only when the received file is renamed, and the later delete
                    // uses it in place of rname.
                    String rName="";
                    if (!origName.equals("")) {
                        eSend.setRecfil(true);
                    }
                    // With no original name, and either no body or a header below 105, the target
                    // name is set to the empty string.
                    if (origName.equals("") && (fileLen<=0 || headVersion<105)) {
                        eSend.setTname(origName);
                    }
                    else {
                        if (origName.equals("")) {
                            origName=rname;
                        }
                        else {
                            // separatePath leaves the last split in utilHelper.fileName and
                            // filePath, so the sender's base name is kept in usrRtn before rname
                            // is split. A rename to filePath plus that base name happens only if
                            // getRname is false, the base name is plain, it differs from the local
                            // one, and the first split returned true. Otherwise origName falls
                            // back to rname.
                            boolean path1=utilHelper.separatePath(origName);
                            String usrRtn=utilHelper.fileName;
                            utilHelper.separatePath(rname);
                            if (!eSend.getRname() && isPlainName(usrRtn) &&
                                !utilHelper.fileName.equals(usrRtn) && path1) {
                                File rFile=new File(rname);
                                if (utilHelper.renameFile(rFile,utilHelper.filePath+usrRtn)) {
                                    rName=utilHelper.filePath+usrRtn;
                                    eMsg.setInboundFilename(rName);
                                }
                                rFile=null;
                            }
                            else {
                                origName=rname;
                            }
                        }
                    }
                    if (!stop) {
                        if (fileLen>0) {
                            eSend.setRecfil(true);
                        }
                        else {
                            // In receive mode, a header below 105 with no body means the file
                            // opened by run is empty and is deleted.
                            if (eSend.receive) {
                                if (headVersion<105) {
                                    utilHelper.removeFile(rName.length()>0 ? rName : rname);
                                }
                            }
                        }
                        if (origName.length()>0) {
                            eSend.setTname(origName);
                        }
                        if (logNo.length()>0) {
                            eSend.setLogno(logNo);
                        }
                        if (poster.length()>0) {
                            eSend.setOrig(poster);
                        }
                        if (userFlag.length()>0) {
                            eSend.setDest(userFlag);
                        }
                        if (verbose) {
                            msg.setMsgText("size of return "+fileLen);
                        }
                        // A failHead code from a header of 105 or above fails the file even if the
                        // transfer itself worked.
                        if (headVersion>=105 && (arrayHelper.isSubEqual(failHead,outBuf))) {
                            good=false;
                        }
                        if (!stop) {
                            // The partner gets respOk only when every step worked and no error
                            // code came in; otherwise it gets failHead and callServer is cleared.
                            msg.setFlen(fileLen);
                            if (good && errorCond==0) {
                                beDone.write(new Copy().arrayCopy(respOk),0,4);
                            }
                            else {
                                eSend.eGroup.callServer=false;
                                beDone.write(new Copy().arrayCopy(failHead),0,4);
                            }
                            bs=null;
                            out1=null;
                         return;
                        }
                        else {
                            bs=null;
                            out1=null;
                            return;
                        }
                    }
                    else {
                        bs=null;
                        out1=null;
                        return;
                    }
                }
                else {
                    bs=null;
                    out1=null;
                    return;
                }
            }
            else {
                bs=null;
                out1=null;
                return;
            }
        }
        catch (Exception e) {
            // read failed
            try {
                // Any exception after the body read is reported as failure in the same way as a
                // failed read.
                des.close();
            } catch (Exception e1) {
            }
            if (verbose) {
                textWriter.text("Connection reset",true,null);
            }
            try {
                good=false;
                eSend.eGroup.callServer=false;
                beDone.write(new Copy().arrayCopy(failHead),0,4);
                utilHelper.pause(10);
            } catch(Exception e1) {
            }
            bs=null;
            out1=null;
            return;
        }
    } // end of receive


    public void run() {
        // Loops so that a header with a continuation code leads to another receive call on the
        // same connection.
        byte [] responseOk={100,111,110,101};
        byte [] responseFail={102,97,105,108};

        while (good && !stop && !eSend.msg.stopEdiSend) {
            try {
                response=new Copy().arrayCopy(responseOk);
                // Peers below version 105 get their output file opened before each receive,
                // because receive opens it only for newer peers.
                if (eSend.version<105) {
                    if (!stop) {
                        good=openRfile(rname);
                    }
                }
                // A missing socket or an earlier failure ends the connection; if even that throws,
                // usage reports it and run returns at once.
                if (eSend.cSocket==null || !good) {
                    try {
                        eSend.moreFiles=false;
                        eSend.endConnection(false,false,true);
                    } catch (Exception es) {
                        usage("closing all");
                        return;
                    }
                }
                // With no more files expected, receive starts with finished set and the connection
                // ends after this file unless the header says otherwise.
                if (!eSend.moreFiles) {
                    receive(true);
                }
                else {
                    receive(false);
                }
                // Exits only after a reply of respOk; a moreHead reply goes round again, and a
                // failure ends the loop through the good flag.
                if (arrayHelper.isEqual(response,responseOk)) {
                    break;
                }
            }
            catch (Exception e) {
                // On an unexpected exception, the failure status is flushed and the connection is
                // ended, and run returns without the stream cleanup below.
                try {
                    good=false;
                    eSend.eGroup.callServer=false;
                    beDone.write(new Copy().arrayCopy(responseFail),0,4);
                    beDone.flush();
                    eSend.moreFiles=false;
                    eSend.endConnection(false,false,true);
                    utilHelper.pause(10);
                } catch(Exception e1) {
                }
                return;
            }
        }
        // Closes the file and both pipe ends, ignoring errors, and drops the shared references
        // once the loop is over.
        response=null;
        try {
            des.close();
        } catch (Exception e) {
        }
        try {
            beDone.close();
        } catch (Exception e) {
        }
        try {
            beginRead.close();
        } catch (Exception e) {
        }
        des=null;
        beDone=null;
        beginRead=null;
        eSend=null;
        msg=null;
        eMsg=null;
    } // end of run()


    // do for thread
    public boolean run(String arg) {
        // Ignores its argument, runs the receive loop to its end, and always returns true.
        run();
        return true;
    } // end of run()

    /**
      * constructor
      */

    public RecEdisend(PipedInputStream begin, PipedOutputStream finished, boolean wVerbose, SndEdisend wSend) {
        // Sets the fields before the pipes so usage can post a message and clear good if
        // connecting a pipe fails. In that case beDone may still be null, and the status write
        // inside usage is not reached.
        cln=cln.substring(cln.length()-4,cln.length());
        peerConnectionTag=wSend.cln;
        good=true;
        verbose=wVerbose;
        eSend=wSend;
        msg=eSend.msg;
        try {
             beDone=new PipedOutputStream(begin);
             beginRead= new PipedInputStream(finished);
        } catch (IOException e) {
             usage("Unable to open socket connection");
        }
    } // end of RecEdisend()


    /**
      * true if name is a single file name without any directory part
      */

    private static boolean isPlainName(String name) {
        // Rejects null, empty, "." and "..", and any name holding a forward slash, backslash or
        // the platform separator. The rest must equal its own File name and not be absolute, so
        // "report.dat" passes and "in/report.dat" does not.
        if (name==null || name.length()==0 || name.equals(".") || name.equals("..")) {
            return false;
        }
        if (name.indexOf('/')>=0 || name.indexOf('\\')>=0 || name.indexOf(File.separatorChar)>=0) {
            return false;
        }
        return new File(name).getName().equals(name) && !new File(name).isAbsolute();
    } // end of isPlainName()


    /**
      * set flag to stop thread
      */

    public void setStop(boolean flag) {
        // Unlike end, this can also clear the flag, but a receive that already returned early
        // stays returned.
        stop=flag;
    } // end of setStop()


    /**
      * set local name
      */

    public void setRname(String name) {
        // The local path receive writes to; secure mode adds "_enc" for the temporary encrypted
        // copy.
        rname=name;
    } // end of setRname()


    /**
      * set message record
      */

    public void setEMsg(EdiSendEMsg msg) {
        // Record that receive fills with names, process parameters, origin and destination from
        // the header.
        eMsg=msg;
    } // end of setEMsg()


    /**
      * put error msg
      */

    public void usage(String msgTxt) {
        // Posts the text, writes the failure status to beDone while ignoring a write error, and
        // clears good so the run loop stops.
        byte [] responseFail={102,97,105,108};

        msg.setMsgText(msgTxt);
        try {
            beDone.write(new Copy().arrayCopy(responseFail),0,4);
        } catch (IOException ieex) {
        }
        good=false;
    } // end of usage()
    
} // end of RecEdisend

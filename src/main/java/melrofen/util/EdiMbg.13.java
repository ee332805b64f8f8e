package melrofen.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

/**
*   Read EDI file to find key elements for converting EDI to XML Java data structures
*/

public class EdiMbg implements EdiTag, XmlType {

    Util                  iUtil           = null;
    Txt                   tX              = new Txt();
    Array                 iAr             = new Array();

    String                seq_dir         = "";
    String                seq_file        = "";
    String                seq_prop        = "";

    public byte[]         trs             = null;

    /**
    *   Find the first search entry whose keys all match element values of the XML file
    */
    public void getMsgPartnerXml(String sFileXml, String[][] xSearch, String[][] xFound) {
        if (xSearch[0] == null) {
            xSearch[0] = new String[0];
        }
        if (xFound[0] == null) {
            xFound[0] = new String[0];
        }

        File              iFileXml        = null;
        Vector            vFileRef        = new Vector();

        int               lCnt            = 0;
        int               lType           = 0;
        boolean           bRead           = false;
        boolean           bFound          = false;
        boolean           bMatch          = false;

        String[][]        sField          = new String[1][];
        String[]          sArray          = null;
        String[]          sList           = null;
        String[]          sSub            = null;
        String            sKey            = "";

        int               lKeys           = 0;
        int               lSubs           = 0;
        int               lFound          = 0;
        int               lMatch          = 0;
        int               lNeed           = 0;
        int               lReq            = 0;
        int               lVal            = 0;
        int               lSkip           = 3;
        int               lCmp            = 200;

        Xml               iXml            = new Xml();
        XmlMsg            iMsg            = new XmlMsg();

        lCnt = iMsg.getCnt();
        iFileXml = new File(sFileXml);
        bRead = iFileXml.isFile();
        if (!bRead) {
            tX.text("getMsgPartnerXml file not found " + sFileXml, true, null);
            return;
        }
        vFileRef = iXml.getElemRefs(sFileXml);

        for (int lRec = 0; lRec < xSearch[0].length && !bFound; lRec++) {
            bMatch = false;
            sField = new String[1][];
            iUtil.getCsv(xSearch[0][lRec], sField);
            sArray = new Copy().arrayCopy(sField[0]);
            sList = iUtil.stringToArray(sArray[1], '^', 0, true);
            lSubs = sList.length / lSkip;
            lKeys = lSkip * lSubs;
            sSub = iUtil.setArray(sList, lKeys, true);
            lFound = 0;
            lMatch = 0;
            lNeed = 0;
            for (int lIdx = 1; lIdx < lKeys; lIdx += lSkip) {
                if (sSub[lIdx].length() > 0) {
                    lNeed++;
                }
            }

            try {
                // Read all messages
                bRead = true;
                iMsg.setCnt(lCnt);
                for (int lMsg = 0; lMsg < lCmp && bRead; lMsg++) {
                    lType = iXml.readElem(vFileRef, iMsg); // Read next element
                    if (lType > -1) {
                        if (lType == 6 || lType == 4) {
                            bMatch = true;
                            for (int lPos = 0; lPos < lSubs && bMatch; lPos++) {
                                lReq = lPos * lSkip;
                                if (iMsg.compareBaseEnd(iXml, sSub[lReq])) { // Match xml tag
                                    bMatch = false;
                                    sKey = iMsg.getVal();
                                    lVal = lReq + 1;
                                    if (sSub[lVal].equals("*")) { // Catch all
                                        sSub[lVal] = sKey;
                                        lFound++;
                                        lMatch++;
                                    } else if (sSub[lVal].length() > 0) { // Equal key value
                                        if (sSub[lVal].equalsIgnoreCase(sKey)) {
                                            lFound++;
                                            lMatch++;
                                        } else {
                                            bRead = false;
                                        }
                                    } else { // First key value
                                        sSub[lVal] = sKey;
                                        lMatch++;
                                    }
                                }
                            }
                        }
                        if (lMatch == lSubs) { // Found all
                            bRead = false;
                            if (lFound == lNeed) { // Found equal
                                bFound = true;
                                sArray[1] = iUtil.appnd(sSub, "^");
                                xFound[0] = new Copy().arrayCopy(sArray);
                            }
                        }
                    } else { // No more elements
                        bRead = false;
                    }
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
    *   Count leading whitespace bytes
    */
    public int getPad(byte[] bMsg) {
        byte              bp              = (byte)32;
        byte              bt              = (byte)9;
        byte              bc              = (byte)13;
        byte              bl              = (byte)10;
        boolean           bBreak          = true;
        int               lStart          = 0;
        int               lFirst          = 0;

        for (int lIdx = 0; lIdx < bMsg.length && bBreak; lIdx++) {
            if (bMsg[lIdx] == bp || bMsg[lIdx] == bt || bMsg[lIdx] == bc || bMsg[lIdx] == bl) {
                lFirst++;
            } else {
                bBreak = false;
            }
        }
        lStart = lFirst;
        return (lStart);
    }

    /**
    *   Split EDI message header into array
    */
    public String[] getPartner(byte[] bMsg, boolean bType, boolean bSuff) {
        byte[][]          bEdi            = new byte[0][0];
        String[]          sEdi            = new String[0];

        bEdi = getMsgPartner(bMsg, bType, bSuff);
        sEdi = new String[bEdi.length];
        for (int lRec = 0; lRec < bEdi.length; lRec ++) {
            sEdi[lRec] = new String(bEdi[lRec]);
        }
        return (new Copy().arrayCopy(sEdi));
    }

    /**
    *   Split EDI message header into array, including values of the following record
    */
    public String[] getPartnerType(byte[] bMsg) {
        return (getPartnerType(bMsg, new String[1][]));
    }

    public String[] getPartnerType(byte[] bMsg, String[][] sParse) {
        Ebcdic            iEbc            = new Ebcdic();

        byte[]            b0              = null;
        byte[]            b1              = null;
        byte[][]          bEdi            = new byte[0][0];
        String[]          sEdi            = new String[0];
        char              cDelim          = '*';

        int               lLen            = 0;
        Vector[]          iRec            = null;

        lLen = (bMsg.length > 300) ? 300 : bMsg.length;
        b0 = new Copy().arrayCopy(bMsg, 0, lLen);
        bEdi = getMsgPartner(b0, iEbc.isEbcdic(b0), true);
        sEdi = new String[bEdi.length];
        for (int lRec = 0; lRec < bEdi.length; lRec ++) {
            sEdi[lRec] = new String(bEdi[lRec]);
        }

        try {
            cDelim = sEdi[5].charAt(0);
        } catch (Exception e1) {
        }

        sEdi[10] = "";
        try {
            if (sEdi[6].length() > 0) {
                b1 = new byte[] { sEdi[6].getBytes()[sEdi[6].length() - 1] };
                b0[b0.length - 1] = b1[0];
                iRec = getEdiRecs(b0, false, true);
                if (iRec[3].size() > 0) {
                    sEdi[10] = (String) iRec[3].elementAt(1);
                }
                if (iRec[2].size() > 1) {
                    b1 = new Copy().arrayCopy((byte[]) iRec[2].elementAt(1));
                    if (sParse == null || sParse.length == 0) {
                        sParse = new String[1][];
                    }
                    sParse[0] = new Copy().arrayCopy(iUtil.stringToArray(new String(b1), cDelim, 9, true));

                    bEdi = getMsgPartner(b1, iEbc.isEbcdic(b0), false);
                    sEdi[12] = new String(bEdi[1]);
                    sEdi[13] = new String(bEdi[3]);
                    sEdi[14] = new String(bEdi[4]);
                }
            }
        } catch (Exception e2) {
        }

        return (new Copy().arrayCopy(sEdi));
    }

    /**
    *   Get EDI format, return segment terminator as comma separated byte values
    */
    public String getSegTerm(byte[] bEdi) {
        String            sSeg            = "\r\n";

        String            sRid            = "";
        String            sSid            = "";
        String            sResp           = "";

        FileTypes         iType           = new FileTypes();

        if (iType.isX12(bEdi)) {
            byte[][]      bEdiRec       = new byte[0][0];
            bEdiRec = getMsgPartner(bEdi, false, true);
            sRid = new String(bEdiRec[5]);
            sSid = new String(bEdiRec[8]);
            sResp = "";
            if (sSid.length() > 0) {
                sResp = sSid.substring(0, 1);
            }
            byte[]        bIsa          = new byte[0];
            byte[][]      bHdr          = new byte[0][0];
            byte[]        bData         = null;
            int           lSeg          = 0;
            bHdr = iAr.arrayToArrays(bEdi, bEdiRec[5][0], 0, true);
            bIsa = bHdr[16];
            lSeg = iAr.indexOf(bIsa, bEdiRec[6]);
            bData = iAr.subarray(bIsa, 1, lSeg + 1);
            sSeg = "";
            for (int lIdx = 0; lIdx < bData.length; lIdx++) {
                String seg          = Integer.toString((int) bData[lIdx] & 0xff);
                sSeg += ((lIdx > 0) ? "," : "") + seg;
            }
        }

        return (sSeg);
    }

    /**
    *   Split the partner list of a match into fields by their type code
    */
    public String[] getXmlMatch(String[] sMatch) {
        String[]          sXml            = new String[0];
        String[]          sLoc            = { "", "", "", "", "", "" };
        String[]          sList           = new String[0];

        if (!(sMatch == null || sMatch[3].length() <= 0)) {
            sList  = iUtil.stringToArray(sMatch[3], '^', 18, true);
            for (int lEdi = 2; lEdi < sList.length; lEdi += 3) {
                if (sList[lEdi].equals("S")) {
                    sLoc[0] = sList[lEdi - 1];
                } else if (sList[lEdi].equals("R")) {
                    sLoc[1] = sList[lEdi - 1];
                } else if (sList[lEdi].equals("D")) {
                    sLoc[2] = sList[lEdi - 1];
                } else if (sList[lEdi].equals("C")) {
                    sLoc[3] = sList[lEdi - 1];
                } else if (sList[lEdi].equals("O")) {
                    sLoc[4] = sList[lEdi - 1];
                } else if (sList[lEdi].length() > 1) {
                    sLoc[5] = sList[lEdi];
                }
            }
        }
        sXml = new Copy().arrayCopy(sLoc);
        return (sXml);
    }

    /**
    *   Extract partner values for an EDI match, split by getXmlMatch
    */
    public String[] getXmlTypes(String sFileEdi, String sFileXml, String sXmlType) {
        return (getXmlMatch(getMatch(sFileEdi, sFileXml, "edi", sXmlType, "")));
    }

    /**
    *   Hook for class specific initialization
    */
    public void init() {
    }

    /**
    *   Save global sequence properties file dir, file and property to use
    *   @param  sDir     directory where properties file is stored
    *   @param  sFile    file where properties are stored
    *   @param  sSeq     property tag of sequence number processing
    */
    public void initSeq(String sDir, String sFile, String sSeq) {
        seq_dir = sDir;
        seq_file = sFile;
        seq_prop = sSeq;
    }

    /**
    *   Return true if byte is a delimiter
    */
    public boolean isDelim(byte bName, boolean bAll) {
        boolean           bOk             = false;
        int               lByt            = 0;

        lByt = (int)(bName & 0xff);
        switch (lByt) {
            case 61: case 63:
                bOk = false;
                break;
            case 42: case 43:
            case 94: case 126:
            case 165:
                bOk = true;
                break;
            case 39: case 58:
                bOk = !bAll;
                break;
            default:
                if (lByt > 127) {
                    bOk = true;
                } else if (lByt > 0 && lByt < 10) {
                    bOk = true; // Control char
                } else if (lByt > 10 && lByt < 13) {
                    bOk = true; // Control char
                } else if (lByt > 13 && lByt < 27) {
                    bOk = true; // Control char
                } else if (lByt > 27 && lByt < 32) {
                    bOk = true; // Control char
                } else if (lByt > 32 && lByt < 48) {
                    bOk = true;
                } else if (lByt > 58 && lByt < 65) {
                    bOk = true;
                } else if (lByt > 90 && lByt < 97) {
                    bOk = true;
                } else if (lByt > 122 && lByt < 127) {
                    bOk = true;
                } else if (lByt > 127 && lByt < 255) {
                    bOk = true;
                }
                break;
        }

        return (bOk);
    }

    /**
    *   Return true if an odd number of bEsc bytes directly precede position lPos of bData
    */
    public boolean isEsc(byte[] bData, int lPos, byte bEsc) {
        if (lPos > bData.length - 1) {
            return (false);
        }
        boolean           bOdd            = false;
        boolean           bBreak          = true;
        int               lCnt            = 0;

        for (int lDec = lPos; bBreak; lDec--) {
            if (lDec > 0 && bData[lDec - 1] == bEsc) {
                lCnt++;
            } else {
                bBreak = false;
            }
        }
        if (lCnt % 2 > 0) {
            bOdd = true;
        }

        return (bOdd);
    }

    /**
    *   Return true if character is valid end of record field
    */
    public boolean isRs(byte bName) {
        return (isRs(bName, false));
    }

    /**
    *   Return true if character is valid end of record field
    */
    public boolean isRs(byte bName, boolean bAll) {
        boolean           bTerm           = false;
        int               lByt            = 0;

        if (trs != null && trs[trs.length - 1] == bName) {
            return (true);
        }
        lByt = (int)(bName & 0xff);
        switch (lByt) {
            case 10: case 13:
                bTerm = true;
                break;
            case 39: case 42:
            case 94: case 126:
                bTerm = true;
                break;
            case 133: case 218:
                bTerm = true;
                break;
            case 58:
                bTerm = !bAll;
                break;
            case 32: case 36:
            case 45: case 61:
            case 63:
                bTerm = false;
                break;
            default:
                if (lByt > 127) {
                    bTerm = true;
                } else if (lByt > 0 && lByt < 39) {
                    bTerm = true;
                } else if (lByt > 57 && lByt < 65) {
                    bTerm = true;
                } else if (lByt > 90 && lByt < 97) {
                    bTerm = true;
                } else if (lByt > 122 && lByt < 127) {
                    bTerm = true;
                } else if (lByt > 127 && lByt < 255) {
                    bTerm = true;
                }
                break;
        }

        return (bTerm);
    }

    /**
    *   Return true if character is a record separator, control separator or tab
    */
    public boolean isRsSpc(byte bName, boolean bAll) {
        boolean           bTerm           = false;
        int               lByt            = 0;

        if (trs != null && trs[trs.length - 1] == bName) {
            return (true);
        }
        lByt = (int)(bName & 0xff);
        switch (lByt) {
            case -123:
                bTerm = true;
                break;
            case 10: case 13:
            case 28: case 29:
            case 30: case 31:
                bTerm = true;
                break;
            case 39: case 42:
            case 94: case 126:
                bTerm = true;
                break;
            case 9:
                bTerm = true;
                break;
            case 58:
                bTerm = !bAll;
                break;
            default:
                bTerm = false;
                break;
        }

        return (bTerm);
    }

    /**
    *   Return true if character is a printable special string value
    */
    public boolean isSpecial(byte bName) {
        boolean           bTerm           = false;
        int               lByt            = 0;

        lByt = (int)(bName & 0xff);
        if (lByt > 32 && lByt < 35) {
            bTerm = true;
        } else if (lByt > 36 && lByt < 48) {
            bTerm = true;
        } else if (lByt > 57 && lByt < 65) {
            bTerm = true;
        } else if (lByt > 90 && lByt < 97) {
            bTerm = true;
        } else if (lByt > 122 && lByt < 127) {
            bTerm = true;
        }

        return (bTerm);
    }

    /**
    *   Return true if a tag of length lLen starts at position lPos of bData
    */
    public boolean isTag(byte[] bData, int lPos, int lMax, int lLen, boolean bSpc, boolean bDel, boolean bAll, byte[] bTag) {
        boolean           bIs             = false;
        byte              bB              = (byte)0;
        byte              bA              = (byte)0;

        if (lPos > 0) {
            bB = bData[lPos - 1];
        }
        if (lLen == 4) {
            bA = bData[lPos + lLen - 1];
            if (bA == 61) {
                bA = 94;
            }
        } else if (lPos + lLen - 1 < lMax) {
            bA = bData[lPos + lLen];
        } else {
            return (bIs);
        }
        if ((lLen == 1) && (bData[lPos] == 36) && iUtil.isDigit(bData[lPos + 1])) {
            bA = 42;
        }
        if ((lLen == 3) && (bTag.length > 2)) {
            if (iAr.isEqual(bData, lPos, 3, bTag, 0)) {
                bA = 42;
            }
        }
        if (lLen == 7) {
            bA = 42;
        }

        if ((lPos == 0 || isRs(bB, bAll) || (bSpc && bB == 32)) && isDelim(bA, bAll) && !(bB == bA)) {
            bIs = true;
        } else if (!bDel && isDelim(bA, bAll) && isRs(bB, bAll)) {
            bIs = true;

        }
        if (!(lPos == 0) && bB == 32 && isDelim(bA, bAll)) {
            byte[][]      bHdr          = new byte[0][0];
            bHdr = getMsgPartner(new Copy().arrayCopy(bData, lPos, 160), false, true);
            if (!(bHdr[5].length <= 0 || bHdr[6].length <= 0)) {
                bIs = true;
            }
        }

        return (bIs);
    }

    /**
    *   Write EDI record and separator, append a newline if bln is true and bSep does not end with one
    */
    public void ln(FileVect iFile, int lPos, byte[] bRec, byte[] bSep, boolean bln) {
        byte              bNl             = (byte)10;
        int               lTot            = 0;
        int               lSet            = 0;
        byte[]            bLen            = null;

        iFile.write(bRec, 0, bRec.length, lPos);

        lTot = 0;
        lSet = 0;
        if (bln) {
            lTot++;
        }
        if (!(bSep.length <= 0 || bSep[bSep.length - 1] != bNl)) {
            lTot = 0;
        }
        bLen = new byte[bSep.length + lTot];
        for (; lSet < bSep.length; lSet++) {
            bLen[lSet] = bSep[lSet];
        }
        if (bln && lTot > 0) {
            bLen[lSet] = bNl;
        }
        iFile.write(bLen, 0, 0 + bLen.length, lPos);
    }

    /**
    *   Add record and separator to end of Vector, append a newline if bln is true and bSep does not end with one
    */
    public void ln(Vector lV, byte[] bRec, byte[] bSep, boolean bln) {
        Copy              cCopy           = new Copy();

        byte              bNl             = (byte)10;
        int               lTot            = 0;
        int               lSet            = 0;
        byte[]            bLen            = null;

        lV.addElement(cCopy.arrayCopy(bRec));

        lTot = 0;
        lSet = 0;
        if (bln) {
            lTot++;
        }
        if (!(bSep.length <= 0 || bSep[bSep.length - 1] != bNl)) {
            lTot = 0;
        }
        bLen = new byte[bSep.length + lTot];
        for (; lSet < bSep.length; lSet++) {
            bLen[lSet] = bSep[lSet];
        }
        if (bln && lTot > 0) {
            bLen[lSet] = bNl;
        }
        lV.addElement(cCopy.arrayCopy(bLen));
    }

    /**
    *   Join records with bDiv and add them with separator to end of Vector
    */
    public void ln(Vector lV, byte[][] bRec, byte bDiv, byte[] bSep, boolean bln) {
        try {
            byte[]            bAppnd          = new byte[0];
            byte[]            bApp            = new byte[0];
            byte[]            bDelim          = { bDiv };
            for (int lVal = 0; lVal < bRec.length - 1; lVal++) {
                bAppnd = iAr.append(bAppnd, bRec[lVal], bDelim);
            }
            bAppnd = iAr.append(bAppnd, bRec[bRec.length - 1], bApp);
            ln(lV, bAppnd, bSep, bln);
        } catch (Exception e) {
        }
    }

    /**
    *   Add record and separator to Vector, cutting the record or space filling the separator to length lLen
    */
    public void lnPad(Vector lV, byte[] bStr, byte[] bSep, boolean bLn, int lLen) {
        Copy              cCopy           = new Copy();

        byte              bNl             = (byte)10;
        int               lTot            = 0;
        int               lSet            = 0;
        byte[]            bLen            = null;
        byte[]            bStrLen         = new byte[0];

        bStrLen = cCopy.arrayCopy(bStr);
        if (lLen == 0) {
            lV.addElement(cCopy.arrayCopy(bStr));
        }

        lTot = 0;
        lSet = 0;
        if (bLn) {
            lTot++;
        }
        if (!(bSep.length <= 0 || bSep[bSep.length - 1] != bNl)) {
            lTot = 0;
        }
        bLen = new byte[bSep.length + lTot];
        for (; lSet < bSep.length; lSet++) {
            bLen[lSet] = bSep[lSet];
        }
        if (bLn && lTot > 0) {
            bLen[lSet] = bNl;
        }

        ByteArrayOutputStream bAry    = new ByteArrayOutputStream();

        if (lLen > 0) {
            if ((bStrLen.length + bLen.length) > lLen) {
                lTot = (bStrLen.length + bLen.length) - lLen;
                for (int lBt = 0; lBt < bStrLen.length - lTot; lBt++) {
                    bAry.write(bStrLen[lBt] & 0xff);
                }
                bStrLen = bAry.toByteArray();
                lV.addElement(cCopy.arrayCopy(bStrLen));
            } else {
                lV.addElement(cCopy.arrayCopy(bStrLen));
                for (int lRec = 0; lRec < bLen.length; lRec++) {
                    bAry.write(bLen[lRec] & 0xff);
                }
                for (int lRec = (bStrLen.length + bLen.length); lRec < lLen; lRec++) {
                    bAry.write(32);
                }
                bLen = bAry.toByteArray();
            }
        }
        try {
            bAry.close();
        } catch (Exception e) {
        }
        lV.addElement(cCopy.arrayCopy(bLen));
    }

    /**
    *   Read up to 512 bytes from the start of file sFile
    *   @return      byte array, empty if error
    */
    public byte[] readTop(String sFile) {
        DataInputStream   dis             = null;
        FileInputStream   is              = null;
        File              iFile           = null;

        long              lMax            = 0;
        byte[]            b0              = new byte[0];
        int               lNum            = 0;
        boolean           bExist          = false;

        try {
            iFile = new File(sFile);
            bExist = iFile.isFile();
            if (!bExist) {
                tX.text("readTop file not found " + sFile, true, null);
                return (new byte[0]);
            }
            iFile = new File(sFile);
            if (iFile.length() > 2) {
                lMax = 512;
                if (iFile.length() > lMax) {
                    lNum = (int) lMax;
                } else {
                    lNum = (int) iFile.length();
                }
                is = new FileInputStream(sFile);
                dis = new DataInputStream(new BufferedInputStream(is));
                b0 = new byte[lNum];
                dis.readFully(b0);
            }
        } catch (Exception e1) {
        }
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception e3) {
        }
        try {
            if (dis != null) {
                dis.close();
            }
        } catch (Exception e4) {
        }

        return (new Copy().arrayCopy(b0));
    }

    /**
    *   Trim block header of sSrc into sTarg, return true if sTarg is not empty
    */
    public boolean rmBlk(String sSrc, String sTarg) {
        boolean           bGood           = false;
        String[]          sEdi            = new String[0];
        byte[]            bEdiTop         = new byte[0];
        int               lBlk            = 0;

        bEdiTop = readTop(sSrc);
        sEdi = getPartner(bEdiTop, false, true);
        if (sEdi[16].length() > 0) {
            lBlk = (new Integer(new String(sEdi[16]))).intValue();
            if (lBlk > 0) {
                 trimBlk(sSrc, sTarg, lBlk);
                 File f = new File(sTarg);
                 if (f.isFile()) {
                    if (f.length() > 0) {
                        bGood = true;
                    } else {
                        iUtil.rmFile(new File(sTarg));
                    }
                }
            }
        }
        return (bGood);
    }

}

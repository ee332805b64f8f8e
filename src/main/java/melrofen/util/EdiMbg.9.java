package melrofen.util;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class EdiMbg implements EdiTag, XmlType {

    //-------------------------------------------------------------------------
    // Data Members
    //-------------------------------------------------------------------------
    Util iUtil = null;
    Array iAr = new Array();

    //-------------------------------------------------------------------------
    // getFilesRecSt: splits the EDI data into messages of record/tail pairs,
    // normalizing the ISA and optionally changing partners and version
    //-------------------------------------------------------------------------
    public Vector [] getFilesRecSt(byte [] bEdi,String sTran,String sVersion,String sRepetition) {
        boolean bChgPartner = false;
        Trans trans = null;
        try {
            if ( sTran != null && sTran.length() > 0 ) {
                trans = new Trans(sTran);
                bChgPartner = true;
            }
        } catch (Exception e) {}

        Vector vecEdi[] = null;
        try {
            Vector recs[] = getEdiRecs(bEdi,false,false);
            int nEdi = recs[1].size()/2;
            int nGS = 0;
            vecEdi = new Vector[nEdi];
            for ( int i=0;i<nEdi;++i ) {
                Vector vecEdiMsg = new Vector();
                int nMin = ((Integer)recs[1].elementAt(nGS++)).intValue();
                int nMax = ((Integer)recs[1].elementAt(nGS++)).intValue()+1;
                int nSCnt = 0;
                while ( nMin < nMax ) {
                    if ( nSCnt++ > 300 ) { nSCnt = 0; Thread.sleep(20); }
                    byte [] bRct = new Copy().arrayCopy((byte[])recs[2].elementAt(nMin++));
                    if ( bRct.length > 2 ) {
                        vecEdiMsg.addElement(bRct);
                    }
                }
                vecEdi[i] = vecEdiMsg;
            }
            for ( int i=0;i<nEdi;++i ) {
                Vector vecEdiMsg = vecEdi[i];
                Vector vec = new Vector();
                byte bRsSep = '*';
                boolean bHasTAil = false;
                boolean bGotGS = false;
                boolean bChgSid = false;
                boolean bChgISA = false;
                byte [] bGSS = new byte[0];
                byte [] bGSR = new byte[0];
                byte [] bTail = new byte[0];
                int nGS_Ix = -1;
                int nCntSub = 1;
                boolean bSubSet = false;
                boolean bSetVers = false;
                String sCurrVers = "";
                int nSCnt = 0;
                for ( int e=0;e<vecEdiMsg.size();++e ) {
                    if ( nSCnt++ > 300 ) { nSCnt = 0; Thread.sleep(50); }
                    byte [] bNL = {0x0D,0x0A};
                    byte [] bCR = {0x0D};
                    byte [] bLF = {0x0A};
                    int nTail = 1;
                    byte [] bRec = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(e));
                    if ( bRec.length > 0 ) {
                        if ( e < 3 ) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int nIsaLen = e+2 < vecEdiMsg.size() ? e+3 : e+1 ;
                            for( int x=e;x<nIsaLen;++x ) {
                                byte [] bRecIsa = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(x));
                                if ( bChgPartner && !bGotGS && x+1 < nIsaLen
                                        && ( iAr.isSubEqual(ISA,bRecIsa) || iAr.isSubEqual(BG,bRecIsa) ) ) {
                                    byte [] bR = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(x+1));
                                    if ( iAr.isSubEqual(GS,bR) ) {
                                        byte [][] b2D = iAr.arrayToArrays(bR,bRsSep,12,true);
                                        bGSS = b2D[2];
                                        bGSR = b2D[3];
                                        bGotGS = true;
                                        nGS_Ix = x+1;
                                    }
                                }
                                baos.write(bRecIsa,0,bRecIsa.length);
                            }
                            byte [][] b2D = getMsgPartner(baos.toByteArray(),false,false);
                            baos.close();
                            if ( b2D[5].length > 0 ) bRsSep = b2D[5][0];
                            if ( b2D[7].length > 0 ) bHasTAil = true;
                            if ( bSetVers && iAr.isSubEqual(GS,bRec) ) {
                                //----------------------------------------
                                // GS version follows the changed ISA version
                                //----------------------------------------
                                byte [][] b2DVers = iAr.arrayToArrays(bRec,bRsSep,9,true);
                                byte [] bCnt = iAr.makeN(b2DVers[8]);
                                byte [] bNum = iAr.subarray(b2DVers[8],bCnt.length, b2DVers[8].length);
                                if ( sCurrVers.length() == 6 )
                                    b2DVers[8] = iAr.append(sCurrVers.getBytes(),bNum);
                                else b2DVers[8] = iAr.append((sCurrVers+"0").getBytes(),bNum);
                                bRec = iAr.appnd(b2DVers,bRsSep);
                            }
                            if ( bChgPartner && b2D[1].length > 0 ) {
                                if ( nGS_Ix > -1 ) {
                                    byte [] bRGS = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(nGS_Ix));
                                    byte [][] b2DTmp = iAr.arrayToArrays(bRGS,bRsSep,9,true);
                                    String [] sGs = trans.getTrans("chggs",new String(b2D[1])+"_"+new String(bGSS),new String(b2D[3])+"_"+new String(bGSR));
                                    if ( sGs.length > 3 ) {
                                        b2DTmp[2] = sGs[2].getBytes();
                                        b2DTmp[3] = sGs[3].getBytes();
                                        vecEdiMsg.setElementAt(iAr.appnd(b2DTmp,bRsSep),nGS_Ix);
                                    }
                                }

                                String [] sChg = new String[0];
                                if ( bGotGS && ( iAr.isSubEqual(ISA,bRec) || iAr.isSubEqual(BG,bRec) ) ) {
                                    sChg = trans.getTrans("gs-chgid",new String(b2D[1]),new String(b2D[3]));
                                    if ( sChg.length > 3 ) {
                                        sChg[2] = new String(bGSS);
                                        sChg[3] = new String(bGSR);
                                    }
                                }

                                if ( sChg.length == 0 )
                                    sChg = trans.getTrans("chgid",new String(b2D[1]),new String(b2D[3]));

                                if ( sChg.length == 0 ) {
                                    sChg = trans.getTrans("chsid",new String(b2D[1]),new String(b2D[3]));
                                    if ( sChg.length > 3 )
                                        bChgSid = true;
                                }

                                if ( sChg.length > 3 && ( ( !iAr.isSubEqual(GS,bRec) ) || ( bChgSid == false ) )  ) {
                                    byte [][] b2DVal = new byte[6][];
                                    b2DVal[0] = sChg[4].length() > 0 ? sChg[4].getBytes() : b2D[0];
                                    b2DVal[1] = sChg[2].getBytes();
                                    b2DVal[2] = sChg[5].length() > 0 ? sChg[5].getBytes() : b2D[2];
                                    b2DVal[3] = sChg[3].getBytes();
                                    b2DVal[4] = sChg[6].getBytes();
                                    b2DVal[5] = sChg[7].getBytes();

                                    byte [][] b2Dr = new byte[2][];
                                    b2Dr[0] = bRec;
                                    if ( setPartner(b2Dr,new Copy().arrayCopy(b2DVal)) )
                                        bRec = b2Dr[1];
                                    if ( nGS_Ix > -1 ) {
                                        byte [] bRG = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(nGS_Ix));
                                        byte [][] b2DG = iAr.arrayToArrays(bRG,bRsSep,9,true);
                                        if ( b2DVal[4].length > 0 ) {
                                            b2DG[2] = sChg[6].getBytes();
                                            b2DG[3] = sChg[7].getBytes();
                                            vecEdiMsg.setElementAt(iAr.appnd(b2DG,bRsSep),nGS_Ix);
                                        }
                                    }
                                }
                            }
                        }

                        if ( bHasTAil ) nTail = 0;
                        else {
                            if ( bRec.length > 1 && bRec[bRec.length-2] == 0x0D )
                                nTail = 2;
                            else if ( bRec[bRec.length-1] == 0x0D )
                                bNL = bCR;
                            else if ( bRec[bRec.length-1] == 0x0A )
                                bNL = bLF;
                            else bNL = new byte[0];

                            if ( bNL.length > 0 && bRec.length > bNL.length ) {
                                byte bLast = bRec[bRec.length-bNL.length-1];
                                if ( iAr.isEqual(bRec, 0, 3, ISA, 0) && bRec[3] == bRsSep ) {
                                    byte bChkE = bRec[bRec.length-bNL.length-1];
                                    byte bChkE2 = bRec[bRec.length-bNL.length-2];
                                    byte bChkE3 = bRec[bRec.length-bNL.length-3];
                                    if ( bChkE == bRsSep )
                                        nTail--;
                                    else if ( bChkE2 != bRsSep && bChkE3 == bRsSep )
                                        nTail++;

                                    //----------------------------
                                    // save nCnt for later
                                    //----------------------------
                                    nCntSub = nTail;
                                    bSubSet = true;
                                }

                                //----------------------------
                                // check for extra repetition
                                //----------------------------
                                if ( !bSubSet && isRs(bLast,false) && bLast != bRsSep )
                                    nTail++;
                            }
                        }

                        if ( bSubSet )
                            nTail = nCntSub;

                        if ( bTail.length == 0 )
                            bTail = new Copy().arrayCopy(bRec,bRec.length-nTail,nTail);

                        if ( iAr.isEqual(bRec,0,3,ISA,0)
                                && bRec[3] == bRsSep ) {
                            bChgISA = true;
                            try {
                                byte [] bCSep = {bRsSep};
                                byte [] bDef01 = {0x30,0x30};
                                byte [] bDefRep = {'U'};
                                byte [] bDefVer = {0x30,0x30,0x34,0x30,0x31};
                                byte [] bDef20 = {0x30};
                                byte [] bDef31 = {'P'};
                                byte [] bChrBar = {'|'};
                                byte [] bChrCurlBarOp = {'{'};
                                byte [] bChrCurlBarCl = {'}'};
                                byte [] bChrSqBarCl = {']'};
                                byte [] bChrCaret = {'^'};
                                byte [] bChrTilde = {'~'};
                                byte [] bChrGratThan = {'>'};
                                //--------------------------------------------------------
                                //  Take the tail of the ISA record
                                //--------------------------------------------------------
                                bTail = new Copy().arrayCopy(bRec,bRec.length-nTail,nTail);

                                //--------------------------------------------------------
                                // Get Arrays of ISA data elements for processing
                                //--------------------------------------------------------
                                byte [][] b2D = iAr.arrayToArrays(
                                        new Copy().arrayCopy(bRec,0,bRec.length-nTail),bRsSep,20,true);

                                String sTmpVer = new String(b2D[12]);

                                if ( sVersion != null && sVersion.length() > 0 )
                                    b2D[12] = sVersion.getBytes();

                                if ( b2D[12].length == 5
                                        && (b2D[12][0] & 0xFF ) == 0x30
                                        && (b2D[12][1] & 0xFF ) > 0x30 && (b2D[12][1] & 0xFF ) < 0x3A
                                        && (b2D[12][4] & 0xFF ) == 0x30 ) {
                                    b2D[12][4] = b2D[12][3];
                                    b2D[12][3] = b2D[12][2];
                                    b2D[12][2] = b2D[12][1];
                                    b2D[12][1] = 0x30;
                                }

                                String sUpVers = new String(b2D[12]);

                                //----------------------------------------
                                // set only if we changed the Version
                                //----------------------------------------
                                if ( sVersion != null && sVersion.length() > 0 && !sTmpVer.equals(sUpVers) ) {
                                    bSetVers = true;
                                    sCurrVers = sUpVers;
                                }

                                try {
                                    //--------------------------------------------------------
                                    // Pick a component separator not used in the tail
                                    //--------------------------------------------------------
                                    if ( b2D[16].length != 1 ) {
                                        if ( bRsSep != 0x5E && !( iAr.indexOf(bTail,bChrCaret) >= 0 ) )
                                            b2D[16] = bChrCaret;
                                        else if ( bRsSep != 0x7E && !( iAr.indexOf(bTail,bChrTilde) >= 0 ) )
                                            b2D[16] = bChrTilde;
                                        else if ( bRsSep != 0x3E && !( iAr.indexOf(bTail,bChrGratThan) >= 0 ) )
                                            b2D[16] = bChrGratThan;
                                    }

                                    int nVers = new Integer(new String(iUtil.unPadNum(b2D[12])));
                                    if ( b2D[12].length == 5 && nVers > 405 ) {
                                        //--------------------------------------------------------
                                        // Pick a repetition separator for versions above 00405
                                        //--------------------------------------------------------
                                        if ( bRsSep != 0x7C && b2D[16][0] != 0x7C && !( iAr.indexOf(bTail,bChrBar) >= 0 ) )
                                            bDefRep = bChrBar;
                                        else if ( bRsSep != 0x7D && b2D[16][0] != 0x7D && !( iAr.indexOf(bTail,bChrCurlBarCl) >= 0 ) )
                                            bDefRep = bChrCurlBarCl;
                                        else if ( bRsSep != 0x5D && b2D[16][0] != 0x5D && !( iAr.indexOf(bTail,bChrSqBarCl) >= 0 ) )
                                            bDefRep = bChrSqBarCl;
                                        else if ( bRsSep != 0x7b && b2D[16][0] != 0x7b && !( iAr.indexOf(bTail,bChrCurlBarOp) >= 0 ) )
                                            bDefRep = bChrCurlBarOp;
                                    }
                                } catch (Exception ex) {}

                                if (sRepetition != null && sRepetition.length() > 0 ) {
                                    bDefRep = sRepetition.getBytes();
                                }

                                byte [] bIsaWork =
                                        iAr.append(ISA,bCSep,b2D[1].length != 2 ? bDef01 : b2D[1]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(b2D[2],10));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[3].length != 2 ? bDef01 : b2D[3]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(b2D[4],10));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(b2D[5],2));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(iUtil.trim(b2D[6]),15));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(b2D[7],2));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(iUtil.trim(b2D[8]),15));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[9].length != 6 ? getDate("yyMMdd").getBytes() : b2D[9]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[10].length != 4 ? getDate("HHmm").getBytes() : b2D[10]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,bDefRep);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[12].length != 5 ? bDefVer : b2D[12]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[13]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,
                                                (b2D[14].length == 1 && (b2D[14][0] == 0x00 || b2D[14][0] == 0x01) ) ? b2D[14] : bDef20);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,(
                                                b2D[15].length == 1 && (b2D[15][0] == 0x49 || b2D[15][0] == 0x50 ||
                                                        b2D[15][0] == 0x54) ) ? b2D[15] : bDef31);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.append(b2D[16],bTail));

                                bRec = bIsaWork;
                            } catch (Exception eisa) {}
                        }

                        if ( nTail > 0 && bTail.length > 0 ) {
                            if ( nTail > bTail.length ) {
                                nTail = bTail.length;
                            }
                            byte [] bR = null;
                            if ( bTail[nTail-1] == bRec[bRec.length-1] ) {
                                bR = new Copy().arrayCopy(bRec,0,bRec.length - nTail);
                                if (bChgISA)
                                    bR = trim(bR,bRsSep);
                                vec.addElement(new Copy().arrayCopy(bR));
                            } else {
                                bR = new Copy().arrayCopy(bRec,0,bRec.length);
                                if (bChgISA)
                                    bR = trim(bR,bRsSep);
                                vec.addElement(new Copy().arrayCopy(bR));
                            }
                            vec.addElement(bTail);
                        } else {
                            byte [] bR =
                                    new Copy().arrayCopy(bRec,0,bRec.length - nTail);
                            if (bChgISA)
                                bR = trim(bR,bRsSep);
                            vec.addElement(new Copy().arrayCopy(bR));
                            vec.addElement(new Copy().arrayCopy(bRec,
                                    bRec.length - nTail, nTail));
                        }
                    }
                }
                vecEdi[i] = vec;
            }
        } catch (Exception e) {
            
        }
        if ( trans != null )
            trans.close();
        return vecEdi;
    }

    public String [] getMatch(String sIn, String sCheck, String sRet, String sMatch, String sRetTrue) {
        return getMatch(sIn,sIn,sCheck,sRet,sMatch,sRetTrue);
    }

}

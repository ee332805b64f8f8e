package melrofen.util;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class EdiMbg implements EdiTag,XmlType {
  Util iUtil = null;
  Txt tX = new Txt();
  Array iAr = new Array();

  public boolean[] setFileSt(String[] filS,
                             byte[][] term,
                             boolean replaceTerm,
                             Vector filVect,
                             FileVect filV,
                             EdiRefs cRef) {
    String ediFile = filS[0];
    String outFile = filS[1];
    String transPath = filS[2];
    String ledType = filS[3];
    String ledTypeOrg = filS[4];

    boolean[] outFileDel = new boolean[] {false,false};
    int typeEdiNo = new FileTypes(ediFile,ediFile).getTypeNumber();
    if(typeEdiNo>8 && typeEdiNo<20)
      return new Copy().arrayCopy(outFileDel);

    String[] msgPartnerOld = new String[] {""};
    byte[][] termIna = new Copy().arrayCopy(term);
    byte[] termOrg = new Copy().arrayCopy(termIna[0]);
    byte[] termMark = new Copy().arrayCopy(termIna[1]);
    byte[] lastCharC = new Copy().arrayCopy(termIna[2]);

    Trans meta = null;
    if(transPath!=null && transPath.length()==0)
      transPath=null;
    int lFhb = lastCharC.length>0 ? 1 : 0;
    boolean lTra = transPath!=null;
    boolean fileFlag = filV!=null;
    byte[] lTer = new Copy().arrayCopy(termOrg);
    byte[] lSeg = new Copy().arrayCopy(termMark);
    byte[] lRe = new byte[0];
    byte[] lRt = new Copy().arrayCopy(lastCharC);
    String spath = "";
    int cpFile = 0;
    String ruleMatch = ediFile+"_blk";
    boolean remBlk = rmBlk(ediFile,ruleMatch);
    if(remBlk)
      ediFile = ruleMatch;

    String[][] tmsb = null;
    Hashtable hst = null;
    if(fileFlag) {
      int typeEdiNr = new FileTypes(ediFile,ediFile).getTypeNumber();
      byte[] cbuf = readTop(ediFile);
      int prevI = 0;
      if(cbuf.length>5) {
        if(typeEdiNr<3)
          prevI = 1;
        else
          outFileDel[0] = true;
      }
      if(prevI==0) {
        if(remBlk)
          iUtil.rmFile(new File(ruleMatch));
        if(meta!=null) {
          meta.close(); meta = null;
        }
        return new Copy().arrayCopy(outFileDel);
      }
      hst = new Hashtable();
    }
    // numbering of the extra copy files
    int outFcount = 1;
    if(filVect==null)
      lTra = false;
    if(lTra) {
      meta = new Trans(transPath);
      tmsb = new String[1][];
      meta.getTransLst("copy_edi",tmsb);
      if(meta!=null) {
        meta.close(); meta = null;
      }
      if(tmsb.length==0)
        lTra = false;
    }

    Vector[] lVectp = getEdiFiles(ediFile);
    int lcnt = lVectp[1].size()/2;
    iUtil.rmFile(new File(outFile));
    FileOutputStream out = null;
    DataOutputStream outDos = null;
    int fillChar = 95;
    boolean useTer = true;
    if(lTer.length==1 && lTer[0]==0) {
      lTer = new byte[0]; useTer = false;
    }
    byte[] lVc1 = new Copy().arrayCopy(lTer);
    byte[] lVc2 = new Copy().arrayCopy(lSeg);
    byte[] lVect3 = iAr.setArray(lRt,2,true);

    try {
      if(lVectp[4].size()>0 &&
         ((Integer)lVectp[4].elementAt(0)).intValue()==1) {
        outFileDel[1] = true;
      }
      if(!fileFlag) {
        out = new FileOutputStream(outFile);
        outDos = new DataOutputStream(new BufferedOutputStream(out));
      }
      int ii = 0;
      while(ii<lcnt) {
        ii++;
        byte[] dobs = getEdiFiles(ediFile,lVectp,ii);
        String[] xd = !lTra && !fileFlag ? null : getPartnerType(dobs);
        int n = 1;
        if(fileFlag) {
          if(xd[4].length()>0) {
            msgPartnerOld[0] = xd[4];
            String[] partnerRow = new String[] { msgPartnerOld[0],"","","",msgPartnerOld[0] };
            String partnerKey = msgPartnerOld[0];
            if(hst.get(partnerKey)==null) {
              hst.put(partnerKey,new Integer(1));
              filV.writeArray(new Copy().arrayCopy(partnerRow),0);
            }
          }
          if(xd[14].length()>0) {
            String[] partnerRow = new String[] { xd[14],"","","",xd[14] };
            String partnerKey = xd[14];
            if(hst.get(partnerKey)==null) {
              hst.put(partnerKey,new Integer(1));
              filV.writeArray(new Copy().arrayCopy(partnerRow),0);
            }
          }
        }
        if(n!=0) {
          Vector[] buf0ar = getFilesRecSt(dobs,transPath,ledType,ledTypeOrg);
          byte[] segTer = new Copy().arrayCopy(lVc1);
          byte[] segTer2 = new Copy().arrayCopy(lVc2);
          for(int j=0;j<buf0ar.length;j++) {
            int lastFix = lFhb;
            Vector buf2Vec = buf0ar[j];
            Vector buf4 = new Vector();
            if(segTer.length==0) {
              if(buf2Vec.size()>1) {
                if(useTer)
                  segTer = new Copy().arrayCopy((byte[])buf2Vec.elementAt(1));
              }
              else if(useTer)
                segTer = setSegTerm("126");
            }
            if(segTer2.length==0) {
              if(buf2Vec.size()>1)
                segTer2 = new Copy().arrayCopy((byte[])buf2Vec.elementAt(1));
              else
                segTer2 = setSegTerm("39");
            }
            byte[] delim = getDelRecSt(buf2Vec);
            // delimiters that must stay printable in EDIFACT service segments
            byte[] unDelim = new byte[0];
            if(segTer2.length>0) {
              unDelim = iAr.append(unDelim,delim[0],delim[1]);
              unDelim = iAr.append(unDelim,(byte)39,(byte)43);
              unDelim = iAr.append(unDelim,(byte)58,(byte)63);
            }
            byte[] repl = new byte[0];
            if(lastFix!=0) {
              if(delim[0]==fillChar || delim[1]==fillChar || lVect3[0]==fillChar || lVect3[1]==fillChar)
                fillChar = 32;
              if(delim[0]!=lVect3[0]) {
                repl = iAr.append(repl,lVect3[0],(byte)fillChar);
                repl = iAr.append(repl,delim[0],lVect3[0]);
                delim[0] = lVect3[0];
              }
              if(lVect3[1]!=0 && lVect3[1]!=delim[1]) {
                repl = iAr.append(repl,lVect3[1],(byte)fillChar);
                delim[1] = lVect3[1];
              }
              else
                lVect3[1] = delim[1];
            }
            if(segTer.length>0 && (delim[0]==segTer[0] || delim[1]==segTer[0])) {
              if(delim[0]!=94 && delim[1]!=94)
                segTer[0] = 94;
              else
                segTer[0] = 126;
            }
            boolean lX12 = false;
            boolean lAcr = false;
            boolean lBg = false;
            boolean lEdifact = false;
            boolean lFirst = false;
            int pause = 0;
            byte[] y3Tag = null;
            byte elemSep = 0;
            int k = 0;
            // the vector holds pairs of segment and segment terminator
            while(k<buf2Vec.size()) {
              if(pause++>500) {
                pause = 0;
                Thread.sleep(20L);
              }
              byte[] seg = new Copy().arrayCopy((byte[])buf2Vec.elementAt(k++));
              if(k==1) {
                lRe = new byte[0];
                if(seg.length>2) {
                  if(iAr.isSubEqual(ISA,seg))
                    lX12 = true;
                  else if(iAr.isSubEqual(BG,seg)) {
                    lX12 = true; lBg = true;
                  }
                  else if(iAr.isSubEqual(ACR,seg))
                    lAcr = true;
                  if(lX12) {
                    byte[][] msgPartner = getMsgPartner(seg,false,false);
                    if(msgPartner[5].length>0) {
                      elemSep = msgPartner[5][0];
                      y3Tag = new byte[3];
                      y3Tag[0] = 89;
                      y3Tag[1] = 51;
                      y3Tag[2] = elemSep;
                    }
                  }
                }
                if(segTer2.length>0 && seg.length>2) {
                  if(iAr.isSubEqual(UNA,seg))
                    lEdifact = true;
                  else if(iAr.isSubEqual(UNB,seg))
                    lEdifact = true;
                }
                if(!lEdifact && buf2Vec.size()>1) {
                  byte[] segEnd = new Copy().arrayCopy((byte[])buf2Vec.elementAt(1));
                  if(segTer.length>0 && segEnd.length>0 && segEnd[0]!=segTer[0])
                    repl = iAr.append(repl,segTer[0],(byte)fillChar);
                  if(lastFix==0)
                    lFirst = true;
                  lastFix = 1;
                }
              }
              if(lastFix!=0) {
                if(lEdifact)
                  seg = iUtil.setPrintable(seg,0,seg.length,unDelim,new byte[0],lFirst);
                else {
                  boolean firstSave = lFirst;
                  seg = iUtil.setPrintable(seg,0,seg.length,delim,repl,lFirst);
                  lFirst = firstSave;
                }
                if(k==1 && lX12 && lVect3[1]!=0 && !lBg) {
                  lRe = new byte[1];
                  lRe[0] = seg[seg.length-1];
                }
              }
              if(lRe.length>0)
                seg = iAr.replace(seg,lRe[0],lVect3[1]);
              if(replaceTerm && !lX12) {
                byte[] segEnd = new Copy().arrayCopy((byte[])buf2Vec.elementAt(k++));
                if(!lAcr && !iAr.isSubEqual(UNA,seg))
                  seg = iUtil.trim(seg);
                else if(lAcr)
                  seg = iAr.padArray(seg,80);
                ln(buf4,seg,segEnd,false);
                continue;
              }
              k++;
              if(!lAcr && !iAr.isSubEqual(UNA,seg)) {
                if(y3Tag!=null) {
                  if(iAr.isSubEqual(y3Tag,seg)) {
                    byte[][] elems = iAr.arrayToArrays(seg,elemSep,1,true);
                    if(elems.length==6 && elems[5].length>0 && elems[5].length<6) {
                      elems[5] = iAr.padArray(elems[5],6);
                      seg = iAr.setCsv(elems,elemSep);
                    }
                  }
                  else
                    seg = iUtil.trim(seg);
                }
                else
                  seg = iUtil.trim(seg);
              }
              else if(lAcr)
                seg = iAr.padArray(seg,80);
              if(segTer2.length>0 && lEdifact) {
                ln(buf4,seg,segTer2,false);
                continue;
              }
              ln(buf4,seg,segTer,false);
            }
            int pause2 = 0;
            for(int m=0;m<buf4.size();m++) {
              if(pause2++>500) {
                pause2 = 0;
                Thread.sleep(20L);
              }
              byte[] line = (byte[])buf4.elementAt(m);
              if(!fileFlag)
                outDos.write(line,0,line.length);
              if(fileFlag && m%2==0) {
                if(lEdifact) {
                  cRef.delim(xd[5],xd[8],new String(segTer));
                  cRef.getRefsEbc(xd[10],line,filV);
                }
                else {
                  try {
                    cRef.delim(xd[5],xd[8],new String(segTer));
                  } catch(Exception ex) {
                    tX.text("setFileStFv 10:"+ex.toString(),true,null);
                  }
                  cRef.getRefs(xd[10],line,filV,lAcr);
                }
              }
            }
            // write extra copies with replaced partners for matching copy rules
            if(lTra && buf4.size()>2) {
              for(int q=0;q<tmsb[0].length;q++) {
                String[][] csvRow = new String[1][];
                iUtil.getCsv(tmsb[0][q],csvRow);
                String[] rule = new Copy().arrayCopy(csvRow[0]);
                if(rule[1].equals(xd[1]) && rule[2].equals(xd[3]) &&
                   (rule[3].length()==0 || rule[3].equals(xd[10]))) {
                  for(int r=4;r<rule.length;r++) {
                    byte[] head1 = new Copy().arrayCopy((byte[])buf4.elementAt(0));
                    byte[] head2 = new Copy().arrayCopy((byte[])buf4.elementAt(1));
                    byte[] head3 = new Copy().arrayCopy((byte[])buf4.elementAt(2));
                    String[] stg = iUtil.stringToArray(rule[r],'!',6,true);
                    if(stg[0].length()>0 || stg[1].length()>0 || stg[2].length()>0 ||
                       stg[3].length()>0) {
                      byte[][] partners = iAr.getArrays(stg);
                      byte[][] swap = new byte[2][];
                      swap[0] = head1;
                      if(setPartner(swap,partners))
                        head1 = swap[1];
                      swap[0] = head3;
                      partners[1] = partners[4];
                      partners[3] = partners[5];
                      if(setPartner(swap,partners))
                        head3 = swap[1];
                      String cpName = outFile+"_"+Integer.toString(outFcount++);
                      filVect.addElement(cpName);
                      FileOutputStream cpOut = null;
                      DataOutputStream cpDos = null;
                      try {
                        cpOut = new FileOutputStream(cpName);
                        cpDos = new DataOutputStream(new BufferedOutputStream(cpOut));
                        cpDos.write(head1,0,head1.length);
                        cpDos.write(head2,0,head2.length);
                        cpDos.write(head3,0,head3.length);
                        for(int w=3;w<buf4.size();w++) {
                          byte[] line = (byte[])buf4.elementAt(w);
                          cpDos.write(line,0,line.length);
                        }
                        cpDos.flush();
                        cpDos.close();
                      } catch(Exception ex) {}
                      try {
                        if(cpDos!=null) {
                          cpDos.flush(); cpDos.close();
                        }} catch(Exception ex) {}
                      try {
                        if(cpOut!=null)
                          cpOut.close();
                      } catch(Exception ex) {}
                    }
                  }
                }
              }
            }
          } //for-j-bufar
        } //n
      } //while-ii
      outFileDel[0] = true;
    } catch(Exception e) {
      outFileDel[0] = false;
      tX.text("setFileSt:"+e.toString(),true,null);
    }
    try {
      if(out!=null) out.flush();
    } catch(Exception ex) {}
    try {
      if(outDos!=null) {
        outDos.flush(); outDos.close();
      }} catch(Exception ex) {}
    try {
      if(out!=null)
        out.close();
    } catch(Exception ex) {}
    if(remBlk)
      iUtil.rmFile(new File(ruleMatch));
    if(meta!=null)
      meta.close();

    return new Copy().arrayCopy(outFileDel);
  }
}

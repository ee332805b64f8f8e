package melrofen.util;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class EdiMbg 
  implements EdiTag, XmlType{
  Util iUtil = null;
  Txt tX = new Txt();
  Array iAr = new Array();

  public boolean[] setFileStFv(String[] fileNs,
      byte[][] delFWl,
      boolean fwEdiFl,
      Vector fwNamesVc,
      FileVect refTbFv,
      EdiRefs refsEdi){
    String inFi = fileNs[0];
    Trans trans = null;
    File file = new File(inFi);
    // smaller files are handled in memory
    if (file.length() < 600001){
      return setFileStMem(fileNs,delFWl,fwEdiFl,fwNamesVc,refTbFv, refsEdi);
    }
    boolean rvBls[] = {false,false};
    FileTypes ft = new FileTypes(inFi,inFi);
    int inFiType = ft.getTypeNumber();
    if (inFiType > 8 && inFiType < 20){
      return new Copy().arrayCopy(rvBls);
    }
    String chkEdiS = "";
    int inFileSz = 0;
    byte chkB[] = readTop( inFi);
    String blkFi = inFi+"_blk";
    boolean blkFlB = rmBlk(inFi, blkFi);
    if (blkFlB){
      inFi = blkFi;
    }
    String outFi = fileNs[1];
    String transFi = fileNs[2];
    String inOutFStr = fileNs[3];
    String fileIdStr = fileNs[4];
    String inFiNS[] = {""};
    byte[][] delFWlA = (byte[][])new Copy().arrayCopy(delFWl);
    byte delChsA[] = new Copy().arrayCopy(delFWlA[0]);
    byte endChsA[] = new Copy().arrayCopy(delFWlA[1]);
    byte subChsA[] = new Copy().arrayCopy(delFWlA[2]);
    if (transFi != null && transFi.length() == 0) {
      transFi = null;
    }
    boolean fwSomeB = subChsA.length > 0;
    boolean transB = transFi != null;
    boolean refsB = refTbFv != null;
    byte delChls[] = new Copy().arrayCopy( delChsA);
    byte terChls[] = new Copy().arrayCopy( endChsA);
    byte ediTopB[] = new byte[0];
    byte subDel[] = new Copy().arrayCopy(subChsA);
    String[][] transLsSA = null;
    Hashtable hashT = null;
    if (refsB){
      FileTypes fTy = new FileTypes(inFi,inFi);
      int tyFTmp = fTy.getTypeNumber();
      byte chkSTmp[] = readTop(inFi);
      boolean okNxtB = false;
      if (chkSTmp.length > 5){
        if (tyFTmp < 3){
          okNxtB = true;
        }else{
          rvBls[0] = true;
        }
      }
      if (okNxtB){
        hashT = new Hashtable();
      }else{
        if (blkFlB){
          iUtil.rmFile(new File(blkFi));
        }
        if (trans != null){
          trans.close();trans = null;
        }
        return new Copy().arrayCopy(rvBls);
      }
    }
    int fileCt = 1;
    if (fwNamesVc == null){
      transB = false;
    }

    if (transB) {
      trans = new Trans(transFi);
      transLsSA = new String[1][];
      trans.getTransLst("copy_edi", transLsSA);
      if (trans != null){
        trans.close();trans = null;
      }
      if (transLsSA.length == 0){
        transB = false;
      }
    }
    FileVect fvStp = new FileVect();
    iUtil.separatePath(inFi);
    String inPa = iUtil.filePath;
    String inFiNa = iUtil.fileName;

    fvStp.create(inFi + "_fvst",10);
    getEdiRecsFv(inFi, false, true, fvStp);
    int ediFilesT;
    ediFilesT = fvStp.size(1)/2;
    File rmFile = new File(
      outFi);
    iUtil.rmFile(rmFile);
    FileOutputStream fos = null;
    DataOutputStream dos = null;
    byte[]  iSpaceChs = {(byte)0x5f};
    boolean segEndB = true;
    if (delChls.length == 1 && delChls[0] == 0){
      delChls = new byte[0];
      segEndB = false;
    }
    byte segEnA[] = new Copy().arrayCopy(delChls);
    byte recEnA[] = new Copy().arrayCopy(terChls);
    byte bStrB[] = iAr.setArray(subDel,2,true);
    FileVect fvTp = new FileVect();
    fvTp.create(outFi+ "fvst2",1);
    try{
      if (fvStp.size(4) > 0 && fvStp.readInt(0,4) == 1){
        rvBls[1] = true;
      }
      if (refsB == false){
        fos = new FileOutputStream(outFi);
        dos = new DataOutputStream(new BufferedOutputStream(fos));
      }
      int  cc=0;
      while(cc < ediFilesT ){
        String handleF = inFi+"_temp_"+ Integer.toString(cc);
        cc++;
        byte ediTopCS[] = getEdiFilesTop(inFi,fvStp,cc,handleF);
        String hciPartnA[] = (transB || refsB==true) ? getPartnerType(ediTopCS) : null;
        boolean exGoodB = true;
        if (refsB){
          if (hciPartnA[4].length() > 0){
            inFiNS[0] = hciPartnA[4];
            String[] rX = {inFiNS[0], "", "", "",
              inFiNS[0]};
            Integer  hVal = (Integer)hashT.get(inFiNS[0]);
            if (hVal == null){
              hashT.put(inFiNS[0], new Integer(1));
              refTbFv.writeArray(new Copy().arrayCopy(rX),0);
            }
          }
          if (hciPartnA[14].length() > 0){
            String[] rY = {hciPartnA[14], "", "", "",
              hciPartnA[14]};
            Integer  hVal = (Integer)hashT.get(hciPartnA[14]);
            if (hVal == null){
              hashT.put(hciPartnA[14], new Integer(1));
              refTbFv.writeArray(new Copy().arrayCopy(rY),0);
            }
          }
        }
        if (exGoodB){
          FileVect innerFv = new FileVect();
          getFilesRecSt(handleF,transFi,
            inOutFStr, fileIdStr, innerFv, outFi+"_fvst");
          iUtil.rmFile(new File(handleF));
          byte segTrm[] = new Copy().arrayCopy(segEnA);
          byte recTrm[] = new Copy().arrayCopy(recEnA);
          for (int dI = 0; dI < innerFv.size(); dI++){
            boolean subB = fwSomeB;
            fvTp.clear();
            fvTp.create(outFi+ "fv2",1);
            if (segTrm.length == 0){
              if ( innerFv.size( dI) > 1){
                if (segEndB) segTrm = innerFv.read(1,dI);
              }else{
                if (segEndB) segTrm = setSegTerm("126");
              }
            }
            if (recTrm.length == 0){
              if ( innerFv.size( dI) > 1){
                recTrm = innerFv.read(1,dI);
              }else{
                recTrm = setSegTerm("39");
              }
            }
            Vector dlVc = new Vector();
            int ec = innerFv.size( dI) <= 5 ? innerFv.size( dI) : 5;
            for (int ei=0;ei<ec;ei++){
              dlVc.addElement( innerFv.read(ei,dI));
            }
            byte ediDels[] = getDelRecSt(dlVc);
            byte ostr[] = new byte[0];
            if (recTrm.length > 0){
              ostr = iAr.append(ostr, ediDels[0],ediDels[1]);
              ostr = iAr.append(ostr,(byte) 0x27,  (byte) 0x2b);
              ostr = iAr.append(ostr,(byte) 0x3a,(byte) 0x3f );
            }
            byte ostr2[] = new byte[0];
            if (subB){
              if ((ediDels[0] == iSpaceChs[0] || ediDels[1] == iSpaceChs[0]) ||
                   (bStrB[0] == iSpaceChs[0] || bStrB[1] == iSpaceChs[0])    ){
                iSpaceChs[0] = (byte) 0x20;
              }
              if (ediDels[0] != bStrB[0]  ){
                ostr2 = iAr.append(ostr2, bStrB[0], iSpaceChs[0] );
                ostr2 = iAr.append(ostr2, ediDels[0], bStrB[0] );
                ediDels[0] = bStrB[1];
              }
              if (bStrB[1] != 0 &&  bStrB[1] != ediDels[1]){
                ostr2 = iAr.append( ostr2, bStrB[1], iSpaceChs[0] );
                ediDels[1] = bStrB[1];
              }else{
                bStrB[1] = ediDels[1];
              }
            }
            if (segTrm.length > 0 ){
              if (ediDels[0] == segTrm[0] || ediDels[1] == segTrm[0]){
                if (ediDels[0] == (byte) 0x5e || ediDels[1] == (byte) 0x5e ){
                  segTrm[0] = (byte) 0x7e;
                }else{
                  segTrm[0] = (byte) 0x5e;
                }
              }
            }
            boolean subExB = false;
            boolean acrB = false;
            boolean bgB = false;
            boolean otherEdiTypesB = false;
            boolean  firstD = false;
            int  cnt=0;
            byte partnerTag[] = null;
            byte partnerDelB = 0;
            int segIx = 0;
            while(segIx < innerFv.size(dI)){
              if (cnt++ > 300 ){
                cnt=0;Thread.sleep(20);
              }
              byte eSg[] = innerFv.read(segIx++,dI);
              if (segIx == 1){
                ediTopB = new byte[0];
                if (eSg.length > 2){
                  if ( iAr.isSubEqual(ISA, eSg)){
                    subExB = true;
                  }else if ( iAr.isSubEqual(BG, eSg)){
                    subExB = true;
                    bgB = true;
                  }else if ( iAr.isSubEqual(ACR, eSg)){
                    acrB = true;
                  }
                  if (subExB){
                    byte pT[][] = getMsgPartner( eSg,  false, false);
                    if (pT[5].length > 0){
                      partnerDelB = pT[5][0];
                      partnerTag = new byte[3];
                      partnerTag[0] = (byte)0x59;partnerTag[1] = (byte)0x33;partnerTag[2] = partnerDelB;
                    }
                  }
                }
                if (recTrm.length > 0
                   && eSg.length > 2){
                  if (iAr.isSubEqual(UNA, eSg)){
                    otherEdiTypesB = true;
                  }else if ( iAr.isSubEqual(UNB, eSg)){
                    otherEdiTypesB = true;
                  }
                }
                if (otherEdiTypesB == false &&
                   innerFv.size(dI) > 1){
                  byte secSg[] = innerFv.read(1,dI);
                  if (segTrm.length > 0
                    && secSg.length > 0){
                    if (secSg[0] != segTrm[0]){
                      ostr2 = iAr.append(ostr2, (byte)segTrm[0]  , iSpaceChs[0] );
                    }
                  }
                  if (subB == false){
                    firstD = true;
                  }
                  subB = true;
                }
              }
              if (subB){
                if (otherEdiTypesB){
                  eSg = iUtil.setPrintable(eSg,0,eSg.length,ostr,new byte[0],firstD);
                }else{
                  boolean holdB = firstD;
                  eSg = iUtil.setPrintable(eSg,0,eSg.length,ediDels,ostr2,firstD);
                  firstD = holdB;
                }
                if (segIx == 1){
                  if (subExB){
                    if (bStrB[1] != 0 && bgB == false){
                      ediTopB = new byte[1];
                      ediTopB[0] = (byte) eSg[(int)(eSg.length -1)];
                    }
                  }
                }
              }
              if (ediTopB.length > 0){
                eSg = iAr.replace( eSg, ediTopB[0]  ,bStrB[1]);
              }
              if (fwEdiFl && subExB == false){
                byte termSg[] = innerFv.read(segIx++,dI);
                if (!acrB && !iAr.isSubEqual(UNA, eSg)){
                  eSg = iUtil.trim(eSg);
                }else if (acrB){
                  eSg = iAr.padArray(eSg,80);
                }
                ln( fvTp, 0, eSg,termSg,false);
                continue;
              }
              segIx++;
              if (!acrB && !iAr.isSubEqual(UNA, eSg)){
                if (partnerTag != null){
                  if (iAr.isSubEqual(partnerTag, eSg)){
                    byte soB[][] = iAr.arrayToArrays(eSg,partnerDelB,1,true);
                    if (soB.length == 6 ){
                      if (soB[5].length > 0 && soB[5].length < 6){
                        soB[5] = iAr.padArray( soB[5],6);
                        eSg = iAr.setCsv(soB,partnerDelB);
                      }
                    }
                  }else{
                    eSg = iUtil.trim(eSg);
                  }
                }else{
                  eSg = iUtil.trim(eSg);
                }
              }else if (acrB){
                eSg = iAr.padArray(eSg,80);
              }
              if (recTrm.length > 0 && otherEdiTypesB){
                ln( fvTp, 0, eSg,recTrm,false);
                continue;
              }
              ln( fvTp, 0, eSg,segTrm,false);
            }
            cnt=0;
            for(int fItr=0;fItr<fvTp.size( 0);fItr++){
              if (cnt++ > 300 ){cnt=0;Thread.sleep(20);}
              byte bA[] = fvTp.read(fItr,0);
              if (refsB == false){
                dos.write(bA, 0, bA.length);
              }
              if (refsB && fItr%2 == 0){
                if (otherEdiTypesB){
                  refsEdi.delim(  hciPartnA[5], hciPartnA[8],  new String(segTrm));
                  refsEdi.getRefsEbc(hciPartnA[10],bA,refTbFv);
                }else{
                  try{
                    refsEdi.delim(  hciPartnA[5], hciPartnA[8],  new String(segTrm));
                  }catch(Exception regE){
                    tX.text("setFileStFv 10:"+regE.toString(),true,null);
                  }
                  refsEdi.getRefs(hciPartnA[10],bA,refTbFv,
                    acrB);
                }
              }
            }

            if (transB && fvTp.size(0) > 2){
              for (int fI = 0; fI < transLsSA[0].length;fI++){
                String[][] ts3 = new String[1][];
                iUtil.getCsv(transLsSA[0][fI],ts3);
                String tmStrA[] = (String[]) new Copy().arrayCopy(ts3[0]);
                if (tmStrA[1].equals(hciPartnA[1]) &&
                     tmStrA[2].equals(hciPartnA[3]) &&
                     (tmStrA[3].length() == 0 || tmStrA[3].equals(hciPartnA[10]))
                  ){
                  for (int fI2=4;fI2 < tmStrA.length;fI2++){
                    byte eSg[] = fvTp.read(0,0),
                    eSg2[] = fvTp.read(1,0), eSg3[] = fvTp.read(2,0);
                    String fPsA[] =
                    iUtil.stringToArray(tmStrA[fI2], '!', 6, true);
                    if (fPsA[0].length() > 0 ||
                      fPsA[1].length() > 0 ||
                     fPsA[2].length() > 0 ||
                     fPsA[3].length() > 0)
                    {
                      byte glA[][] = iAr.getArrays(fPsA);
                      byte ndA[][] = new byte[2][];
                      ndA[0] = eSg;
                      if (setPartner( ndA, glA)){eSg = ndA[1];}
                      ndA[0] = eSg3;
                      glA[1] = glA[4];
                      glA[3] = glA[5];
                      if (setPartner( ndA, glA)){eSg3 = ndA[1];}
                      String bNS = outFi +"_"+Integer.toString(fileCt++);
                      fwNamesVc.addElement( bNS);
                      FileOutputStream fos2 = null;
                      DataOutputStream dos2 = null;
                      try{
                        fos2 = new FileOutputStream(bNS);
                        dos2 = new DataOutputStream(new BufferedOutputStream(fos2));
                        dos2.write(eSg, 0, eSg.length);
                        dos2.write(eSg2, 0, eSg2.length);
                        dos2.write(eSg3, 0, eSg3.length);
                        for (int fitr3=3;fitr3<fvTp.size(0);fitr3++){
                          byte restSg[] = fvTp.read(fitr3 ,0);
                          dos2.write(restSg, 0, restSg.length);
                        }
                      }catch (Exception wex){}
                      try{
                        if (dos2 != null){
                          dos2.flush();dos2.close();
                        }
                      }catch(Exception closeE){}
                      try{
                        if (fos2 != null){
                          fos2.close();
                        }
                      }catch(Exception closeE){}
                    }
                  }
                }
              }
            }

            }
          innerFv.clear();
          continue;
        }
        iUtil.rmFile(new File(handleF));
      }
      rvBls[0] = true;
    }catch(Exception conE){
      rvBls[0] = false;
      tX.text("setFileStFv:"+conE.toString(),true,null);
    }
    try{
      if (fos != null){
        fos.flush();
      }}catch (Exception closeE){}
    try{
      if (dos != null){
        dos.flush();dos.close();
      }
    }catch(Exception closeE){}
    try{
      if (fos != null){
        fos.close();
      }
  }catch(Exception closeE){}
  try{
  fvStp.clear();}catch(Exception clE){tX.text("setFileSt clear:"+clE.toString(),true,null);}
  try{
  fvTp.clear();}catch(Exception clE){tX.text("setFileSt clear:"+clE.toString(),true,null);}
  if (blkFlB){
    iUtil.rmFile(new File(blkFi));
  }
  if (trans != null){
    trans.close();trans = null;
  }
  return new Copy().arrayCopy(rvBls);
}

public boolean[] setFileStFv(String[] fileNs,
    byte[][] delFWl,
    boolean fwEdiFl,
    Vector fwNamesVc,
    FileVect refTbFv,
    Mt mt) {
  String refsFile = "";
  String refsDb = "";
  EdiRefs edirefs = null;
  if (refTbFv != null) {
    String homeDN = iUtil.mkdirs(iUtil.mkpath("ediout/"));
    refsFile = homeDN + "edi_ref.lst";
    refsDb = homeDN + "edi_ref_db";
    edirefs = new EdiRefs(refsFile, refsDb, false, mt);
  }
  boolean rvBsBl[] = setFileStFv(fileNs, delFWl, fwEdiFl, fwNamesVc,
                                 refTbFv, edirefs);
  if (edirefs != null) {
    edirefs.close();
  }
  return (boolean[]) new Copy().arrayCopy(rvBsBl);
}

}

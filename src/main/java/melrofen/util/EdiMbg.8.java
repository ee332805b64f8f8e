package melrofen.util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

public class EdiMbg implements EdiTag,XmlType{

  Util iUtil=null;
  Txt tX=new Txt();
  Array iAr=new Array();

  public void getFilesRecSt(String fileName, String actionTrans, String trackNumber, String repSeparator, FileVect fvSt, String fileSplit, FileVect fvTmp) {
    int iTrans=0;
    Trans trans=null;
    try{
      if(actionTrans!=null && actionTrans.length()>0){
        trans=new Trans(actionTrans);
        iTrans=1;
      }
    }catch(Exception e){}
    FileVect fv=new FileVect();
    try{
      if(!new File(fileName).isFile()){
        tX.text("getEdiRecsSt file not found " +fileName,true,null);
        if(trans!=null)trans.close();
        return;
      }
      iUtil.separatePath(fileName);
      String aPath=iUtil.filePath;
      String aName=iUtil.fileName;

      fvTmp.create(fileName+"_fvf",10);
      getEdiRecsFv(fileName,false,true,fvTmp);
      int iCnt=fvTmp.size(1)/2;
      int k=0;
      fvSt.create(fileSplit,iCnt);
      fv.create(fileSplit+"fvrst",iCnt);
      // collect the segments of each message, skipping short records
      for(int i=0;i<iCnt;i++){
        int iFrom=fvTmp.readInt(k++,1),iFin=fvTmp.readInt(k++,1)+1;
        int iLpCnt=0;
        while(iFrom<iFin){
          if(iLpCnt++>300){iLpCnt=0;Thread.sleep(20);}
          byte[] bBuf=fvTmp.read(iFrom++,2);
          if(bBuf.length>2){
            fv.write(bBuf,0,bBuf.length,i);
          }
        }
      }
      for(int i=0;i<iCnt;i++){
        byte bELEM_SEP1=(byte)'*';
        boolean bNAD=false,fISA=false,bSidTrans=false,bBlock=false;
        byte[] bAiISA=new byte[0],bGS02_15=new byte[0],bAiLast=new byte[0];
        int iGs=-1;
        int iIsaEnd=1;
        boolean bIsaEnd=false,bChSid=false;
        String newSid="";
        int iLpCnt=0;
        for(int ii=0;ii<fv.size(i);ii++) {
          if(iLpCnt++>300){iLpCnt=0;Thread.sleep(50);}
          byte smCr[]={(byte)'\r',(byte)'\n'},bSm2[]={'\r'},bSm3[]={'\n'};
          int iBeg=0;
          int iEnd=1;
          byte[] bByt=fv.read(ii,i);
          if(bByt.length<=0) continue;
          if(ii<3){
            ByteArrayOutputStream bb=new ByteArrayOutputStream();
            int to=ii+2<fv.size(i)?ii+3:ii+1;
            for(int j=ii;j<to;j++){
              byte[] bS=fv.read(j,i);
              if(iTrans!=0 && !fISA && j+1<to && (iAr.isSubEqual(ISA,bS) || iAr.isSubEqual(BG,bS))){
                byte[] bGs=fv.read(j+1,i);
                if(iAr.isSubEqual(GS,bGs)){
                  byte[][] bAiGs=iAr.arrayToArrays(bGs,bELEM_SEP1,12,true);
                  bAiISA=bAiGs[2];
                  bGS02_15=bAiGs[3];
                  fISA=true;iGs=j+1;
                }
              }
              bb.write(bS,0,bS.length);
            }
            byte[][] bAiPa=getMsgPartner(bb.toByteArray(),false,false);
            bb.close();  bb=null;
            if(bAiPa[5].length>0) bELEM_SEP1=bAiPa[5][0];
            if(bAiPa[7].length>0) bNAD=true;
            // carry a changed track number into the GS control number
            if(bChSid && iAr.isSubEqual(GS,bByt)){
              byte[][] segments=iAr.arrayToArrays(bByt,bELEM_SEP1,9,true);
              byte[] fill=iAr.makeN(segments[8]);
              byte[] segAppend=iAr.subarray(segments[8],fill.length,segments[8].length);
              if(newSid.length()==6){
                segments[8]=iAr.append(newSid.getBytes(),segAppend);
              }else{
                segments[8]=iAr.append((newSid+"0").getBytes(),segAppend);
              }
              bByt=iAr.appnd(segments,bELEM_SEP1);
            } // end if GS
            if(iTrans!=0 && bAiPa[1].length>0){
              if(iGs>-1){
                byte[] bGet=fv.read(iGs,i);
                byte[][] bAiGs=iAr.arrayToArrays(bGet,bELEM_SEP1,9,true);
                String[] aGs=trans.getTrans("chggs",new String(bAiPa[1])+"_"+new String(bAiISA),new String(bAiPa[3])+"_"+new String(bGS02_15));
                if(aGs.length>3){
                  bAiGs[2]=aGs[2].getBytes(); bAiGs[3]=aGs[3].getBytes();
                  byte[] bToWri=iAr.appnd(bAiGs,bELEM_SEP1);
                  fv.write(bToWri,0,bToWri.length,i); // put back GS change
                }
              }
              String[] aOut=new String[0];
              if(fISA && (iAr.isSubEqual(ISA,bByt) || iAr.isSubEqual(BG,bByt))){
                aOut=trans.getTrans("gs-chgid", new String(bAiPa[1]),new String(bAiPa[3]));
                if(aOut.length>3){
                  aOut[2]=new String(bAiISA);aOut[3]=new String(bGS02_15);}
              }
              if(aOut.length==0) aOut=trans.getTrans("chgid", new String(bAiPa[1]),new String(bAiPa[3]));
              if(aOut.length==0){aOut=trans.getTrans("chsid", new String(bAiPa[1]),new String(bAiPa[3]));
              if(aOut.length>3) bSidTrans=true;}
              if(aOut.length>3 && (!iAr.isSubEqual(GS,bByt)||!bSidTrans)){
                byte[][] bAiPa2=new byte[6][];
                bAiPa2[0]=aOut[4].length()>0?aOut[4].getBytes():bAiPa[0];
                bAiPa2[1]=aOut[2].getBytes();
                bAiPa2[2]=aOut[5].length()>0?aOut[5].getBytes():bAiPa[2];//recvID
                bAiPa2[3]=aOut[3].getBytes();
                bAiPa2[4]=aOut[6].getBytes();
                bAiPa2[5]=aOut[7].getBytes();
                byte[][] bHere=new byte[2][];
                bHere[0]=bByt;
                if(setPartner(bHere,bAiPa2)){
                  bByt=bHere[1]; // update sLine
                }
                if(iGs>-1){
                  byte[] bGet=fv.read(iGs,i);
                  byte[][] bAiGs=iAr.arrayToArrays(bGet,bELEM_SEP1,9,true);
                  if(bAiPa2[4].length>0){
                    bAiGs[2]=aOut[6].getBytes(); bAiGs[3]=aOut[7].getBytes();
                    byte[] bToWri=iAr.appnd(bAiGs,bELEM_SEP1);
                    fv.write(bToWri,0,bToWri.length,i); // put back GS change
                  }
                }
              } // end
            } // end if translate

          } // end segment parsing
          // work out how many trailing bytes form the segment terminator
          if(bNAD){
            iEnd=0;
          }else{
            if(bByt.length>1 && bByt[bByt.length-2]==smCr[0]){
              iEnd=2;
            }else if(bByt[bByt.length-1]==smCr[0]){
              smCr=bSm2;
            }else if(bByt[bByt.length-1]==smCr[1]){
              smCr=bSm3;
            }else{
              smCr=new byte[0];
            }
            if(smCr.length==0){
              byte b1=bByt[bByt.length-1];
            }else if(bByt.length>smCr.length){
              byte b1=bByt[bByt.length-smCr.length-1];
              if(iAr.isEqual(bByt,0,3,ISA,0) && bByt[3]==bELEM_SEP1){
                byte bChk1=bByt[bByt.length-smCr.length-1];
                byte bChk2=bByt[bByt.length-smCr.length-2];
                byte bChk3=bByt[bByt.length-smCr.length-3];
                if(bChk1==bELEM_SEP1){
                  iEnd--;
                }else if(bChk2!=bELEM_SEP1 && bChk3==bELEM_SEP1){
                  iEnd++;
                }
                iIsaEnd=iEnd; bIsaEnd=true;
              } // end if ISA
              if(!bIsaEnd && isRs(b1,false) && b1!=bELEM_SEP1){
                byte bB3=b1;
                iEnd++;
              }
            } // end if
          }
          if(bIsaEnd) iEnd=iIsaEnd;
          if(bAiLast.length==0){
            bAiLast=new Copy().arrayCopy(bByt,bByt.length-iEnd,iEnd);
          }
          if(iAr.isEqual(bByt,0,3,ISA,0) && bByt[3]==bELEM_SEP1){
            bBlock=true;
            try{
              byte[] bELEM_SEP={bELEM_SEP1};
              byte[] bISA01={(byte)'0',(byte)'0'},
              bISA11={(byte)'U'},
              bISA12={(byte)'0',(byte)'0',(byte)'4',(byte)'0',(byte)'1'},
              bISA14={(byte)'0'},
              bISA15={(byte)'P'},
              bPipe={(byte)'|'},
              bBraceL={(byte)'{'},
              bBraceR={(byte)'}'},
              bBracketR={(byte)']'};
              byte[] bISA16={(byte)'^'};
              byte[] bHpTil={(byte)'~'};
              byte[] bHupTil={(byte)'>'};
              bAiLast=new Copy().arrayCopy(bByt,bByt.length-iEnd,iEnd);
              byte[][] bNewISA=iAr.arrayToArrays(new Copy().arrayCopy(bByt, 0, bByt.length-iEnd),bELEM_SEP1,20,true);
              String szOld=new String(bNewISA[12]);
              if(trackNumber!=null && trackNumber.length()>0 ){
                bNewISA[12]=trackNumber.getBytes(); //update trackN
              }
              // "0d..0" becomes "00d..": shift the digits one place right
              if(bNewISA[12].length==5 && (bNewISA[12][0]&255)==48 && (bNewISA[12][1]&255)>48 && (bNewISA[12][1]&255)<58 && (bNewISA[12][4]&255)==48){
                bNewISA[12][4]=bNewISA[12][3]; bNewISA[12][3]=bNewISA[12][2]; bNewISA[12][2]=bNewISA[12][1]; bNewISA[12][1]=(byte)'0';
              }
              String szTra=new String(bNewISA[12]);
              if(trackNumber!=null && trackNumber.length()>0 && !szOld.equals(szTra)){
                bChSid=true;newSid=szTra;
              }
              try{
                // pick a component separator that is neither the element separator nor in the terminator
                if(bNewISA[16].length!=1){
                  if(bELEM_SEP1!='^' && iAr.indexOf(bAiLast,bISA16)<0){
                    bNewISA[16]=bISA16;
                  }else if(bELEM_SEP1!='~' && iAr.indexOf(bAiLast,bHpTil)<0){
                    bNewISA[16]=bHpTil;
                  }else if(bELEM_SEP1!='>' && iAr.indexOf(bAiLast,bHupTil)<0){
                    bNewISA[16]=bHupTil;
                  }
                }
                int iTrackn=new Integer(new String(iUtil.unPadNum(bNewISA[12]))).intValue();
                // versions above 00405 take a repetition separator in ISA11
                if(bNewISA[12].length==5 && iTrackn>405){
                  if(bELEM_SEP1!='|' && bNewISA[16][0]!='|' && iAr.indexOf(bAiLast,bPipe)<0){
                    bISA11=bPipe;
                  }else if(bELEM_SEP1!='}' && bNewISA[16][0]!='}' && iAr.indexOf(bAiLast,bBraceR)<0){
                    bISA11=bBraceR;
                  }else if(bELEM_SEP1!=']' && bNewISA[16][0]!=']' && iAr.indexOf(bAiLast,bBracketR)<0){
                    bISA11=bBracketR;
                  }else if(bELEM_SEP1!='{' && bNewISA[16][0]!='{' && iAr.indexOf(bAiLast,bBraceL)<0){
                    bISA11=bBraceL;
                  }
                }
              }catch(Exception e){}
              if(repSeparator!=null && repSeparator.length()>0){
                bISA11=repSeparator.getBytes();
              }
              byte[] bISA=iAr.append(ISA,bELEM_SEP,bNewISA[1].length!=2?bISA01:bNewISA[1]);
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(bNewISA[2],10));
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[3].length!=2?bISA01:bNewISA[3]);
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(bNewISA[4],10));
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(bNewISA[5],2));
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(iUtil.trim(bNewISA[6]),15));
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(bNewISA[7],2));
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(iUtil.trim(bNewISA[8]),15));
              //update date
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[9].length!=6? getDate("yyMMdd").getBytes(): bNewISA[9]);
              // update clock
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[10].length!=4? getDate("HHmm").getBytes(): bNewISA[10]);
              //update repetition character
              bISA=iAr.append(bISA,bELEM_SEP,bISA11);
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[12].length!=5?bISA12:bNewISA[12]);
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[13]);
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[14].length==1 && (bNewISA[14][0]=='0' || bNewISA[14][0]=='1')?bNewISA[14]:bISA14);
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[15].length==1 && (bNewISA[15][0]=='I' || bNewISA[15][0]=='P'||bNewISA[15][0]=='T') ? bNewISA[15]:bISA15);
              bByt=iAr.append(bISA,bELEM_SEP,iAr.append(bNewISA[16],bAiLast));
            }catch(Exception e){}
          } // end if ISA segment
          if(iEnd>0 && bAiLast.length>0){
            if(iEnd>bAiLast.length) iEnd=bAiLast.length;
            if(bAiLast[iEnd-1]==bByt[bByt.length-1]){ // same cr lf
              byte[] bB=new Copy().arrayCopy(bByt, 0, bByt.length-iEnd); //removed cr
              if(bBlock) bB=trim(bB,bELEM_SEP1);
              fvSt.write(bB,0,bB.length,i); //write edi
            }else{
              byte[] bB=new Copy().arrayCopy(bByt, 0, bByt.length);
              if(bBlock) bB=trim(bB,bELEM_SEP1);
              fvSt.write(bB,0,bB.length,i); //write edi
            }
            fvSt.write(bAiLast,0,bAiLast.length,i); //write terminator
          }else{
            byte[] bB=new Copy().arrayCopy(bByt, 0, bByt.length-iEnd); //removed cr
            if(bBlock) bB=trim(bB,bELEM_SEP1);
            fvSt.write(bB,0,bB.length,i); //write edi
            fvSt.write(bByt,bByt.length-iEnd,iEnd,i); //write cr lf
          }
        } // end for
      } // end for
    } catch (Exception ex){tX.text("getFilesRecSt:" +ex.toString(),true,null);}
    try{
      fv.clear();
    } catch(Exception e){tX.text("getFilesRecSt clear2:" +e.toString(),true,null);}
    if(trans!=null)trans.close();
  }

  public Vector[] getFilesRecSt(byte[] bLine){return getFilesRecSt(bLine,null,null,null);}

}

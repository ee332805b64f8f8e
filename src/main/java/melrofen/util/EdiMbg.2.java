package melrofen.util;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

public class EdiMbg implements EdiTag, XmlType
 {
   Txt tX = new Txt();
   Array iAr = new Array();
   public byte[] trs = null;

//______________________________________________________________



  public byte[] getEdiFiles(MemFile memfile, Vector vectors[], int ii)
   { byte d[] = new byte[0];
     try
      { if(ii > vectors[1].size()/2) return new byte[0];

        ii --;
        int ix = ii*2;
        int aa = ((Integer)vectors[1].elementAt(ix++)).intValue();
        int ll=((Integer)vectors[1].elementAt(ix++)).intValue()-aa+1;

        d = new byte[ ll ];

        memfile.seek(aa);

        memfile.readFully( d );

      }
     catch(Exception e)
      { d = new byte[0];
      }
     return new Copy().arrayCopy(d);
   }

//______________________________________________________________

  public Vector[] getEdiFiles( String filename)
   { Vector vv[] = new Vector[5];
     vv[0] = new Vector();
     vv[1] = new Vector();//start and end offsets of each interchange
     vv[2] = new Vector();//start offsets of IH groups
     vv[3] = new Vector();//error outputs
     vv[4] = new Vector();
     Rfile rfile = new Rfile();
     RandomAccessFile rr = null;
     try
      { File ff = new File(filename);
        if(!ff.isFile())
         { tX.text("getEdiFiles file not found "+filename, true, null);
           return vv; }

        rr = rfile.getRaf( filename, false );
        int iLen = (int)rr.length();
        byte[] dd = new byte[ iLen>8192 ? 8192: iLen ];
        byte[] datafld = new byte[0];
        byte tt[] = null, nn[] = new byte[0];
        int In = 300;
        if(iLen < In ) In = iLen;


        boolean bMsg = false, bMsgPart = false, mbg = false, escp = false;
        int i0 = 0, iLast = 0, ixstart = 0, isamode = 0;

        int ij=0, idx = iLen > 8096? 8096 : iLen;
        byte tag[] = new byte[0], tagstart[] = null, dollarTag[] = {36}, msgTag[] = new byte[0];
        int newlineMode = 0;

        dd = new byte[ idx ];
        rr.readFully(dd);

        FileTypes fileTypes = new FileTypes(filename, filename);
        String typeName = fileTypes.getTypeName();
        if(typeName.equals("XML"))
         {
           try
            { iLen = (int) rr.length();
              rr.getFD().sync();
            }
           catch(Exception e)
            {
            }
           rr.close();
           return vv;
         }

        byte kk[][] = getMsgPartner(dd, false, true);

        if(kk[11].length > 10 )
         { bMsgPart = true;
         }

        int ix0=0;
        int idx2 = dd.length;
        int ix = 0;
        int pp=0;
        int sleepcnt = 0;
        int ii = 0;
        for(; ii < iLen; ii++)
         {
           // give other threads a chance on large files
           if((sleepcnt++) > 15000) { sleepcnt=0;
           Thread.sleep(20); }
           iLast = ii; ix += ii-pp; pp = ii;
           // slide the window: reload the next block, keeping 160 bytes of the previous one
           if( (dd.length-ix) < 256 && idx2 < iLen)
            {

              int iS = iLen-idx2 > 8096 ? 8096 : iLen-idx2;
              ix0 += ix-160;
              byte d2[] = new byte[ iS+160 ];
              idx2 = ix0+d2.length;
              if((iLen-idx2) < 8097)
               { d2 = new byte[ iS+160+(iLen-idx2) ];
                 idx2= iLen; }
              rr.seek(ix0);
              rr.readFully(d2);
              dd = d2;
              ix=160;
            }


           if( (iLen - ii) < In )
            { In = (iLen - ii); }

           if(!bMsg)
            {
              if(dd[ix] != 32) ij++;
              tag = new byte[0];
              escp = false;
              if(bMsgPart)
               { addMbg(mbg, rr, ixstart, ii, vv[0] );
                 vv[1].addElement(new Integer( ii ));
                 mbg = false;

                 tagstart = new byte[]{0, 0, 0};
                 datafld = kk[5];
                 tt = kk[6];
                 if(tt.length > 0 )
                  { int i = isRs(tt[ tt.length-1 ]) ? 1 : 0;
                    if(i == 0)
                     {
                       trs = tt;
                     }
                  }
                 vv[4].addElement(new Integer( kk[9][0] ));
                 bMsg = true;
                 isamode=0;
               }

              if(dd[ix] ==  73 )
               { if( iAr.isEqual(dd, ix, 3, IH, 0) && (ix==0 || isRs(dd[ix-1])  || isamode != 0) )
                  { vv[2].addElement(new Integer( ii ));
                    addMbg(mbg, rr, ixstart, ii, vv[0] );
                    ixstart = ii;
                    isamode = 0;
                    mbg = true;

                    byte[] seg = new Copy().arrayCopy(dd, ix, In );
                    byte[][] kk2 = getMsgPartner(seg, false, true );
                    datafld = kk2[5];
                    tt = kk2[6];
                    byte[][] fields = iAr.arrayToArrays(seg, datafld[0], 13, true);
                    msgTag = iAr.append(IT, fields[11], kk2[5]);
                  }

                else if( iAr.isEqual(dd, ix, 3, IA, 0) && ix != 0  && isRs(dd[ix-1]) )
                 { addMbg(mbg, rr, ixstart, ii, vv[0] );
                   ixstart = ii;
                   isamode = 0;
                   mbg = true;
                 }

                else if(iAr.isEqual(dd, ix, 3, IT, 0) )
                 { int iXX = msgTag.length;
                   if( (iXX > 3 && iAr.isEqual(dd, ix, iXX, msgTag, 0))  || (ix != 0 && isRs(dd[ix-1])) )
                    {
                      addMbg(mbg, rr, ixstart, ii, vv[0] );
                      ixstart = ii;
                      isamode=1;
                      mbg = true;
                    }

                 }



                if(iAr.isEqual(dd, ix, 3, ISA, 0) && isTag(dd, ix, iLen, 3, false, bMsg, escp, tag))
                 {
                   addMbg(mbg, rr, ixstart, ii, vv[0] );
                   vv[1].addElement(new Integer( ii ));
                   mbg = false;

                   tt = new Copy().arrayCopy(dd, ix, In );

                   byte[][] kk2 = getMsgPartner(tt, false, true );
                   tagstart = iAr.append(IEA, kk2[5] );
                   datafld = kk2[5];
                   tt = kk2[6];
                   if(tt.length > 0 )
                    { int i = isRs(tt[ tt.length-1 ]) ? 1 : 0;
                      if(i == 0) trs = tt;
                    }
                   vv[4].addElement(new Integer( kk2[9][0] ));
                   bMsg = true;
                   isamode=0;
                 }

                else if(iAr.isEqual(dd, ix, 3, ICS, 0) && isTag(dd, ix, iLen, 3, false, bMsg, escp, tag))
                 {
                   addMbg(mbg, rr, ixstart, ii, vv[0] );
                   vv[1].addElement(new Integer( ii ));
                   mbg = false;

                   tt = new Copy().arrayCopy(dd, ix, In );

                   byte[][] kk2 = getMsgPartner(tt, false, true );
                   tagstart = iAr.append(ICE, kk2[5] );
                   datafld = kk2[5];
                   tt = kk2[6];
                   vv[4].addElement(new Integer( kk2[9][0] ));
                   bMsg = true;
                   isamode=0;
                 }
              }

             if(!bMsg)
              if(dd[ix] == 66 && iAr.isEqual(dd, ix, 2, BG, 0) && isTag(dd, ix, iLen, 2, false, bMsg, escp, tag))
               {

                 addMbg(mbg, rr, ixstart, ii, vv[0] );
                 vv[1].addElement(new Integer( ii ));
                 mbg = false;

                 tt = new Copy().arrayCopy(dd, ix, In );

                 byte[][] kk2 = getMsgPartner(tt, false, true );
                 tagstart = iAr.append(EG, kk2[5] );
                 datafld = kk2[5];
                 tt = kk2[6];
                 if(tt.length > 0 )
                  { int i = isRs(tt[ tt.length-1 ]) ? 1 : 0;
                    if(i == 0) trs = tt;
                  }
                 vv[4].addElement(new Integer( kk2[9][0] ));

                 bMsg = true;
                 isamode=0;
               }

             if(!bMsg)
              if(dd[ix] == 83 && iAr.isEqual(dd, ix, 4, STX, 0) && isTag(dd, ix, iLen, 4, false, bMsg, false, tag))
               {
                 tagstart = END;
                 addMbg(mbg, rr, ixstart, ii, vv[0] );
                 vv[1].addElement(new Integer( ii ));
                 mbg = false;

                 tt = new Copy().arrayCopy(dd, ix, In );

                 byte[][] kk2 = getMsgPartner(tt, false, true );
                 datafld = kk2[5];
                 tt = kk2[6];
                 vv[4].addElement(new Integer( kk2[9][0] ));
                 bMsg = true;
                 isamode=0;
               }



             if(!bMsg && dd[ix] == 85)
              {

               if(iAr.isEqual(dd, ix, 3, UNA, 0) || (iAr.isEqual(dd, ix, 3, UNB, 0) && isTag(dd, ix, iLen, 3, false, bMsg, true, tag)))
                {
                  addMbg(mbg, rr, ixstart, ii, vv[0] );
                  vv[1].addElement(new Integer( ii ));
                  mbg = false;
                  escp = true;

                  tt = new Copy().arrayCopy(dd, ix, In );

                  byte[][] kk2 = getMsgPartner(tt, false, true );
                  tagstart = iAr.append(UNZ, kk2[5] );
                  datafld = kk2[5];
                  tt = kk2[6];
                  if(tt.length > 0 )
                   { int i = isRs(tt[ tt.length-1 ], escp) ? 1 : 0;
                     if(i == 0)
                      { trs = tt;
                      }
                   }
                  vv[4].addElement(new Integer( kk2[9][0] ));
                  bMsg = true;
                  isamode=0;
                }

               else
                { byte b = 10;
                  if(ix > 0) b = dd[ix-1];
                  if(b == 32) b = 10;
                  if(iAr.isEqual(dd, ix, 3, UNB, 0) && isRs(b, escp))
                   {
                     addMbg(mbg, rr, ixstart, ii, vv[0] );
                     vv[1].addElement(new Integer( ii ));
                     mbg = false;
                     escp = false;

                     tt = new Copy().arrayCopy(dd, ix, In );

                     byte[][] kk2 = getMsgPartner(tt, false, true );

                     tagstart = UNZ;
                     datafld = kk2[5];
                     vv[4].addElement(new Integer( kk2[9][0] ));
                     tt = new byte[1];
                     tt[0] = (byte) 0;
                     trs = tt;
                     isamode=0;
                     if(kk2[7].length == 0)
                      { tt = kk2[6];
                        bMsg = true;
                      }
                     else
                      { // skip ahead by the given length until the UNZ trailer is reached
                        int iSkip = Integer.parseInt(new String(kk2[7]));
                        boolean bSkip = true;
                        while(bSkip)
                         { if(dd.length-ix > iSkip)
                            { ii += iSkip;
                              iLast = ii; ix += ii-pp; pp = ii;
                              if( (dd.length-ix) < 256 && idx2 < iLen)
                               {
                                 int iS = iLen-idx2 > 8096 ? 8096 : iLen-idx2;
                                 ix0 += ix-160;
                                 byte d2[] = new byte[ iS+160 ];
                                 idx2 = ix0+d2.length;
                                 if((iLen-idx2) < 8097)
                                  { d2 = new byte[ iS+160+(iLen-idx2) ];
                                    idx2= iLen; }
                                 rr.seek(ix0);
                                 rr.readFully(d2);
                                 dd = d2;
                                 ix=160;
                               }
                              if( (iLen - ii) < In )
                               { In = (iLen - ii); }
                              if(dd.length-ix > 3 && iAr.isEqual(dd, ix, 3, UNZ, 0))
                               { bSkip = false;
                                 vv[1].addElement(new Integer( ii+iSkip-1 ));
                               }
                              continue;
                            }
                           bSkip = false;
                         }
                        ii--;
                      }
                   }
                }
              }




             if(!bMsg && dd[ix] == 71 )
              {
               if(iAr.isEqual(dd, ix, 7, GES, 0))
                {
                  addMbg(mbg, rr, ixstart, ii, vv[0] );
                  vv[1].addElement(new Integer( ii ));
                  mbg = false;
                  escp = false;

                  tt = new Copy().arrayCopy(dd, ix, In );

                  byte[][] kk2 = getMsgPartner(tt, false, true );
                  tagstart = GEE;
                  datafld = new byte[0];

                  tt = kk2[6];
                  if(tt.length > 0 )
                   { int i = isRs(tt[ tt.length-1 ], escp) ? 1 : 0;
                     if(i == 0) trs = tt;
                   }
                  vv[4].addElement(new Integer( kk2[9][0] ));
                  bMsg = true;
                  isamode=0;
                }


               if(iAr.isEqual(dd, ix, 2, GS, 0) && isTag(dd, ix, iLen, 2, false, bMsg, escp, tag))
                {
                  addMbg(mbg, rr, ixstart, ii, vv[0] );
                  vv[1].addElement(new Integer( ii ));
                  mbg = false;

                  tt = new Copy().arrayCopy(dd, ix, In );

                  byte[][] kk2 = getMsgPartner(tt, false, true );
                  tagstart = iAr.append(GE, kk2[5] );
                  datafld = kk2[5];
                  tt = kk2[6];
                  if(tt.length > 0 )
                   { int i = isRs(tt[ tt.length-1 ]) ? 1 : 0;
                     if(i == 0) trs = tt;
                   }
                  vv[4].addElement(new Integer( kk2[9][0] ));
                  bMsg = true;
                  isamode=0;
                }
              }

             if(!bMsg && ( dd[ix] == 67) )
             if( iAr.isEqual(dd, ix, 3, CLM, 0))
              {
                addMbg(mbg, rr, ixstart, ii, vv[0] );
                vv[1].addElement(new Integer( ii ));
                mbg = false;
                escp = false;

                tt = new Copy().arrayCopy(dd, ix, In );

                byte[][] kk2 = getMsgPartner(tt, false, true );

                tagstart = EOM;
                tt = kk2[6];
                datafld = new byte[0];
                if(tt.length > 0 )
                 { int i = isRs(tt[ tt.length-1 ], escp) ? 1 : 0;
                   if(i == 0) trs = tt;
                 }
                vv[4].addElement(new Integer( kk2[9][0] ));
                bMsg = true;
                isamode=0;
                tag = tagstart;
              }

             if( !bMsg && ( dd[ix] == 35 && ix + 39 < dd.length && dd[ix+38] == 47 ))
              {
                addMbg(mbg, rr, ixstart, ii, vv[0] );
                vv[1].addElement(new Integer( ii ));
                mbg = false;
                escp = false;

                tt = new Copy().arrayCopy(dd, ix, In );

                byte[][] kk2 = getMsgPartner(tt, false, true );

                tagstart = dollarTag;

                datafld = kk2[5];
                tt = kk2[6];
                if(tt.length > 0 )
                 { int i = isRs(tt[ tt.length-1 ], escp) ? 1 : 0;
                   if(i == 0) trs = tt;
                  }
                vv[4].addElement(new Integer( kk2[9][0] ));
                bMsg = true;
                isamode=0;
              }

             if(!bMsg && (dd[ix] == 86 || dd[ix] == 65) )
              {
                byte b = 10;
                if(ix > 0) b = dd[ix-1];
                if(b == 32) b = 10;
                if( (iAr.isEqual(dd, ix, 7, VS, 0) || iAr.isEqual(dd, ix, 3, ACR, 0)) && isRs(b, escp))
                 {
                   boolean acr = iAr.isEqual(dd, ix, 3, ACR, 0);
                   addMbg(mbg, rr, ixstart, ii, vv[0] );
                   vv[1].addElement(new Integer( ii ));
                   mbg = false;
                   escp = false;

                   tt = new Copy().arrayCopy(dd, ix, In );

                   byte[][] kk2 = getMsgPartner(tt, false, true );

                   tagstart = acr ? ZCR : VE;
                   datafld = kk2[5];
                   vv[4].addElement(new Integer( kk2[9][0] ));
                   tt = new byte[1];
                   tt[0] = (byte) 0;
                   trs = tt;
                   isamode=0;
                   if(kk2[7].length == 0)
                    { tt = kk2[6];
                      bMsg = true;
                    }
                   else
                    { // skip ahead by the given length until the ZCR or VE trailer is reached
                      int iSkip = Integer.parseInt(new String(kk2[7]));
                      boolean bSkip = true;
                      while(bSkip)
                       { if(dd.length-ix > iSkip)
                          { ii += iSkip;
                            iLast = ii; ix += ii-pp; pp = ii;
                            if( (dd.length-ix) < 256 && idx2 < iLen)
                             {
                               int iS = iLen-idx2 > 8096 ? 8096 : iLen-idx2;
                               ix0 += ix-160;
                               byte d2[] = new byte[ iS+160 ];
                               idx2 = ix0+d2.length;
                               if((iLen-idx2) < 8097)
                                { d2 = new byte[ iS+160+(iLen-idx2) ];
                                  idx2= iLen; }
                               rr.seek(ix0);
                               rr.readFully(d2);
                               dd = d2;
                               ix=160;
                             }
                            if( (iLen - ii) < In )
                             { In = (iLen - ii); }
                            if(acr && dd.length-ix > 3 && iAr.isEqual(dd, ix, 3, ZCR, 0))
                             { bSkip = false;
                               vv[1].addElement(new Integer( ii+iSkip-1 ));
                             }
                            if(!acr && dd.length-ix > 7 && iAr.isEqual(dd, ix, 7, VE, 0))
                             { bSkip = false;
                               vv[1].addElement(new Integer( ii+iSkip-1 ));
                             }
                            continue;
                          }
                         bSkip = false;
                       }
                      ii--;
                    }
                 }
              }

             if(mbg) ij = 0;
            }
           else
            {
              if(ij > 30 && vv[3].size() < 5) vv[3].addElement("File "+filename+" has extra bytes: "+(new Integer(ij)).toString());
              ij = 0;
              if(dd[ix] == 10 && tt[0] != 10) newlineMode = 1;
              else if(dd[ix] == 13 && tt[0] != 13 && tt[0] != 10) newlineMode = 1;

              if( (dd[ix] != tt[0]  && ii+1 != iLen)
                   || (  ( escp && isEsc( dd, ix, (byte)63)))
                )
               {
                // possible start of a trailer tag: I, E, U, G, Z, V or $
                if(dd[ix] == 73 || dd[ix] == 69 || dd[ix] == 85 || dd[ix] == 71 || dd[ix] == 90 || dd[ix] == 86 || dd[ix] == 36 )
                 if(iAr.isEqual(dd, ix, tagstart.length, tagstart, 0) )
                  {
                    int nnlen = 1;
                    if(tagstart == END || tagstart == dollarTag || tagstart == EOM) nnlen = 0;
                    if(tagstart == GEE)  nnlen = -4;
                    if(tagstart == ZCR)  nnlen = -4;
                    if(tagstart == VE)  nnlen = 0;

                    // true if only blanks (and line breaks) lie between the last separator and the tag
                    boolean bx = true;
                    if(ix-i0 > 1)
                     { i0++;
                       for(int j=0; j < ix-i0 && bx; j++)
                        { if(newlineMode != 0)
                           { if( dd[i0+j] != 32 & dd[i0+j] != 13 && dd[i0+j] != 10) bx = false; }
                          else if(dd[i0+j] != 32) bx = false;
                        }
                     }
                    else bx = false;

                    if((dd[ix-1] == tt[0] || bx) && isTag(dd, ix, iLen, tagstart.length-nnlen, bx, bMsg, escp, tag))
                     { int ijx = ix;
                       while(ix < dd.length && bMsg)
                       {
                         if( !bMsgPart && (dd[ix] == tt[0] || ix+1 == dd.length))
                          { i0 = ix;
                            trs = null;
                            vv[1].addElement(new Integer( ii ));
                            bMsg = false; }
                         ix++; ii++;
                       }
                       ix = ijx; ii--;
                     }
                  }

               }
              else
               { i0 = ix;
                 if(nn.length==0 && dd[ix] == tt[0] && ix > 1)
                  { byte[] tag2 = "\r\n".getBytes();
                    byte[] tail = new Copy().arrayCopy(dd, ix-1, 2);
                    if(iAr.indexOf(tail, tag2) > -1) nn = new Copy().arrayCopy(tag2);
                    else { tag2 = "\n".getBytes();
                           tail = new Copy().arrayCopy(dd, ix, 1);
                           if(iAr.indexOf(tail, tag2) > -1) nn = new Copy().arrayCopy(tag2);
                         }
                  }
               }
            }
         }

        if( bMsgPart ) vv[1].addElement(new Integer( iLast ));

        if(mbg) ij = 0;
        if(ij > 30 && vv[3].size() < 5) vv[3].addElement("File "+filename+" has extra bytes: "+(new Integer(ij)).toString());

        if(vv[1].size() > 0 && vv[1].size()%2 > 0 )
         { vv[1].addElement(new Integer( --ii));
           vv[3].addElement("File "+filename+" missing trailer");
         }

        // make sure the file ends with the detected line break
        if(!mbg && nn.length > 0)
         { int ilen = (int) rr.length() - nn.length;
           tt = rfile.read(rr, ilen, nn.length );
           int i = -1;
           if(tt != null) i = iAr.indexOf(tt, nn);
           if(i < 0)
            { rfile.writeRfile(rr, nn, false);
              int i1 = (int) rr.length();
              vv[1].setElementAt( new Integer(i1-1),  vv[1].size()-1);
            }
         }


        addMbg(mbg, rr, ixstart, iLast, vv[0] );
      }
     catch(Exception e)
      {
      }



   try
    { if(rr != null) rfile.closeRfile(rr, filename); }
   catch(Exception e) { }
   return vv;
 }




}

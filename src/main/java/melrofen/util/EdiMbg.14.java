package melrofen.util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

public class EdiMbg implements EdiTag, XmlType
{
   Util  iUtil  = null; 
   Array iAr    = new Array(); 

/*
 * Resets the control numbers and counts in the ISA/IEA, BG/EG, GS/GE and ST/SE
 * segments of every file in bytes.  arrayCnts holds the interchange and group
 * counters; they are carried on and written back on return.  The original
 * ISA, BG and GS segments are added to headerRecs[1].
*/
   public byte[] setCounts(byte[] bytes, Vector[] headerRecs, int[] arrayCnts)
   {
      int          ixSeg   = 0;
      int          ixSt    = 0;
      int          ixGr    = 0;
      int          ixFl    = arrayCnts[0];
      int          ixRec   = arrayCnts[1];
      int          i       = 0;
      int          k       = 0;
      Vector       fileRecs[];
      Vector       fileNew = new Vector();
      Vector       rec;
      byte[]       delim;
      byte[]       recTmpA;
      byte[]       recTmpB;
      byte[][]     records = null;
      byte[]       bytesNew = new Copy().arrayCopy(bytes);
      byte[]       IEA     = {73, 69, 65};
      byte[]       GS      = {71, 83};
      byte[]       ST      = {83, 84};
      byte[]       SE      = {83, 69};
      byte[]       GE      = {71, 69};
      byte[]       EG      = {69, 71};
      byte[]       RIGHTBRACKET = {125};
      byte[]       LEFTBRACKET = {123};
      byte[]       SEG_ST  = null;
      byte[]       SEG_SE  = null;
      byte[]       SEG_GS  = null;
      byte[]       SEG_GE  = null;
      byte[]       SEG_EG  = null;
      byte[]       SEG_IEA = null;
      boolean      isISA   = false;
      boolean      isBG    = false;
      ByteArrayOutputStream baos = null;

      try
      {
         fileRecs = getFilesRecSt(bytesNew);
         for (i = 0; i < fileRecs.length; i++)
         {
            rec    = fileRecs[i];
            delim  = new byte[1];
            ixSeg  = 0;
            ixGr   = 0;
            ixSt   = 0;
            isISA  = false;
            isBG   = false;
            if (rec.size() > 1)
            {
               delim[0] = getDelRecSt(rec)[0]; // all segments in a file have same delim
                  /* first segment of the file */
               recTmpA = new Copy().arrayCopy((byte[])rec.elementAt(ixSeg++));
                  /* its terminator */
               recTmpB = new Copy().arrayCopy((byte[])rec.elementAt(ixSeg++));
               records = null;

                  /* build header and trailer segment tags */
               SEG_GS  = new byte[3];
               SEG_GS[0] = GS[0]; SEG_GS[1] = GS[1]; SEG_GS[2] = delim[0];
               SEG_ST  = new byte[3];
               SEG_ST[0] = ST[0]; SEG_ST[1] = ST[1]; SEG_ST[2] = delim[0];
               SEG_SE  = new byte[3];
               SEG_SE[0] = SE[0]; SEG_SE[1] = SE[1]; SEG_SE[2] = delim[0];
               SEG_GE  = new byte[3];
               SEG_GE[0] = GE[0]; SEG_GE[1] = GE[1]; SEG_GE[2] = delim[0];
               SEG_EG  = new byte[3];
               SEG_EG[0] = EG[0]; SEG_EG[1] = EG[1]; SEG_EG[2] = delim[0];
               SEG_IEA = new byte[4];
               SEG_IEA[0] = IEA[0]; SEG_IEA[1] = IEA[1]; SEG_IEA[2] = IEA[2];
               SEG_IEA[3] = delim[0];

               /* ISA INTERCHANGE HEADER */
               if (iAr.isSubEqual(ISA, recTmpA))
               {
                  isISA = true;
                  ixFl++;
                     /* Keep the original header in headerRecs[1] */
                  records = iAr.arrayToArrays(recTmpA, delim[0], 17, true);
                  String iStr = iUtil.padInt(ixFl, 1);
                  headerRecs[1].addElement(iStr + ":" + new String(setRec(records, delim, new byte[0])));

                     /* Set the current interchange count */
                  records[13] = iUtil.padInt(ixFl, 9).getBytes();

                     /* Drop the elements past the 17th */
                  byte[][] recISASv = records;
                  if (records.length > 17)
                  {
                     byte[][] recISATmp = new byte[17][];
                     for (k=0; k<17; k++)
                        recISATmp[k] = records[k];
                     records = recISATmp;
                  }
                     /* An empty last element is rebuilt from the last element of the */
                     /* incoming segment, prefixed by the bracket that is not the delimiter. */
                  if (records[16].length == 0)
                  {
                     if (delim[0] == RIGHTBRACKET[0])
                        records[16] = iAr.append(LEFTBRACKET, recISASv[recISASv.length - 1]);
                     else
                        records[16] = iAr.append(RIGHTBRACKET, recISASv[recISASv.length - 1]);
                  }
               }

               /* BG BEGIN GROUP */
               else if (iAr.isSubEqual(BG, recTmpA))
               {
                  isBG  = true;
                  ixFl++;
                     /* Keep the original header in headerRecs[1] */
                  records = iAr.arrayToArrays(recTmpA, delim[0], 8, true);
                  String iStr = iUtil.padInt(ixFl, 1);
                  headerRecs[1].addElement(iStr + ":" + new String(setRec(records, delim, new byte[0])));

                     /* Set the current interchange count */
                  records[7] = iUtil.padInt(ixFl, 5).getBytes();
               }

               else
               {
                     /* Neither ISA nor BG: copy the segment as it is */
                  fileNew.addElement(new Copy().arrayCopy(recTmpA));
                  fileNew.addElement(new Copy().arrayCopy(recTmpB));
               }

                  /* Write the updated header */
               if (isISA || isBG)
                  fileNew.addElement(setRec(records, delim, recTmpB));

               while (ixSeg < rec.size())
               {
                  recTmpA = new Copy().arrayCopy((byte[])rec.elementAt(ixSeg++));
                  recTmpB = new Copy().arrayCopy((byte[])rec.elementAt(ixSeg++));
                  byte[] recEnd = recTmpB;

                  if (isISA || isBG)
                  {
                        if (iAr.isSubEqual(SEG_GS, recTmpA))
                        {
                           ixGr++;
                           ixRec++;

                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 9, true);
                           String iStr = iUtil.padInt(ixRec, 1);
                           headerRecs[1].addElement(iStr + ":" + new String(setRec(recOut, delim, new byte[0])));

                              /* Set the current record count */
                           recOut[6] = iStr.getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_ST, recTmpA))
                        {
                           ixSt++;
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 3, true);
                              /* Fill in the control number only if it is empty */
                           if (recOut[2].length == 0)
                              recOut[2] = iUtil.padInt(ixSt, 4).getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_SE, recTmpA))
                        {
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 3, true);
                              /* Fill in the control number only if it is empty */
                           if (recOut[2].length == 0)
                              recOut[2] = iUtil.padInt(ixSt, 4).getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_GE, recTmpA))
                        {
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 3, true);
                           recOut[1] = iUtil.padInt(ixSt, 1).getBytes();
                           recOut[2] = iUtil.padInt(ixRec, 1).getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_EG, recTmpA))
                        {
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 5, true);
                           recOut[1] = iUtil.padInt(ixFl, 5).getBytes();
                           recOut[2] = iUtil.padInt(ixGr, 1).getBytes();
                           recOut[3] = iUtil.padInt(ixSt, 1).getBytes();
                           recOut[4] = iUtil.padInt(ixSeg / 2, 1).getBytes();     // segments read so far in this file

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_IEA, recTmpA))
                        {
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 3, true);
                           recOut[1] = iUtil.padInt(ixGr, 1).getBytes();
                           recOut[2] = iUtil.padInt(ixFl, 9).getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else
                        {
                           fileNew.addElement(new Copy().arrayCopy(recTmpA));
                           fileNew.addElement(new Copy().arrayCopy(recTmpB));
                        }
                  }
                  else
                  {
                     fileNew.addElement(new Copy().arrayCopy(recTmpA));
                     fileNew.addElement(new Copy().arrayCopy(recTmpB));
                  }
               }
            }
         }

         /* Now that they have all been written to the array, put them in a single byte array */
         if (fileNew.size() > 0)
         {
            baos = new ByteArrayOutputStream();
            for (i=0; i<fileNew.size(); i++)
            {
               byte[] recWrite = new Copy().arrayCopy((byte[])fileNew.elementAt(i));
               baos.write(recWrite,0, recWrite.length);
            }
            bytesNew = baos.toByteArray();
         }
      }
      catch (Exception e)
      {
      }

      try
      {
         if (baos != null)
            baos.close();
      }
      catch (Exception e)
      {
      }

      arrayCnts[0] = ixFl;
      arrayCnts[1] = ixRec;

      return new Copy().arrayCopy(bytesNew);
   }

/* ******************************************
 * Take possible strings with parsing chars
 * and escape them.
 */
   public void setEdifactArrays(String[] edis, byte[] bEscapes)
   {
      try
      {
         byte[][] edisIn = iAr.getArrays(edis);
         setEdifactArrays(edisIn, bEscapes);
         String[] edisOut = iAr.getStrings(edisIn);
         for (int w = 0; w < edis.length; w++)
            edis[w] = edisOut[w];
      }
      catch(Exception e)
      {}
   }
   public void setEdifactArrays(byte[][] edis, byte[] bEscapes)
   {
      try
      {
         byte[]       bTmp;
         int          ixTmp   = 0;

         for (int i = 0; i < edis.length; i++)
         {
               /* makes the array as large as it could possibly be */
            bTmp = new byte[edis[i].length * 2];
            ixTmp = 0;
            for (int c = 0; c < edis[i].length; c++)
            {
                  /* escape the char if it is one of the first 4 special chars */
               for (int s = 0; s < 4; s++)
                  if (edis[i][c] == bEscapes[s])
                  {
                     s = 4;
                     bTmp[ixTmp++] = bEscapes[3];  // escape char is at index = 3
                  }
               bTmp[ixTmp++] = edis[i][c];
            }
            edis[i] = new Copy().arrayCopy(bTmp, 0, ixTmp);
         }
      }
      catch(Exception e)
      {}
   }

/*
 * Replaces the element bPost, enclosed by bPre on both sides and found after
 * the first ixTag elements of preSx, with bTag.  On failure an unchanged copy
 * of bData is returned.
 */
   public byte[] setElem(byte[] bData, byte[] bPre, byte[] bPost, byte[] bTag, byte[][] preSx, int ixTag)
   {
      try
      {
         int    ixLen = 0;
         int    ixTmp = -1;
         for (int i = 0; i < ixTag; i++)
            ixLen += (preSx[i].length + 1);

         byte[] bSearch = iAr.append(bPre, bPost, bPre);
         ixTmp = iAr.indexOf(bData, bSearch, ixLen - 1);
         int ixRest = ixTmp + bPost.length + 1;
         byte[] byteA   = new Copy().arrayCopy(bData, 0, ixTmp + 1);
         byte[] byteB   = new Copy().arrayCopy(bData, ixRest, bData.length - ixRest);
         return iAr.append(byteA, bTag, byteB);
      }
      catch(Exception e)
      {
         return new Copy().arrayCopy(bData);
      }
   }

/* ******************************************
 * Trim data longer than maxLen: it is cut 5 bytes
 * after the first byte from minTag on that is not delim.
 */
   public byte[] setEnd(byte[] bData, int delim, int minTag, int maxLen)
   {
      byte[] bTmp = new Copy().arrayCopy(bData);
      if (bTmp.length > maxLen)
      {
         int ixLast  = 0;
         ixLast =  bTmp.length;
         for (int i = minTag; i < bTmp.length; i++) {
            if (bTmp[i] != delim) {
               ixLast = (i + 5);
               i      = bTmp.length;
            }
         }
         if (ixLast > bTmp.length)   // just in case
            ixLast = bTmp.length;
         bTmp = new Copy().arrayCopy(bTmp, 0, ixLast);
      }
      return new Copy().arrayCopy(bTmp);
   }


/* ***************************************************** */
/*
 * pickupfile for edi...
 */
   public boolean setFileSt(String fileStr, String ediPath, byte[] bEdiOptions)
   {
      return setFileSt(fileStr, ediPath, bEdiOptions, false, new byte[0], new byte[0], null);
   }
   public boolean setFileSt(String fileStr, String ediPath, byte[] bEdiOptions, boolean isNewMap, byte[] ediOptions)
   {
      byte[][] ediOptionsArr = {new Copy().arrayCopy(bEdiOptions), new Copy().arrayCopy(ediOptions), new byte[0]};
      String[] fileVals = {fileStr, ediPath, null, null, null};

      return setFileSt(fileVals, ediOptionsArr, isNewMap, null)[0];
   }
   public boolean setFileSt(String fileStr,
                            String ediPath,
                            byte[] bEdiOptions,
                            boolean isNewMap,
                            byte[] ediOptions,
                            byte[] mapFlags,
                            String idxSx)
   {
      String[] fileVals = {fileStr, ediPath, idxSx, null, null};
      byte[][] ediOptionsArr = {new Copy().arrayCopy(bEdiOptions),
                                new Copy().arrayCopy(ediOptions),
                                new Copy().arrayCopy(mapFlags)};
      return setFileSt(fileVals, ediOptionsArr, isNewMap, null)[0];
   }
   public boolean[] setFileSt(String fileStr,
                              String ediPath,
                              byte[] bEdiOptions,
                              boolean isNewMap,
                              byte[] ediOptions,
                              byte[] mapFlags,
                              String idxSx,
                              String payloadOpts,
                              String recReprocess,
                              Vector ixPad)
   {
      String[] fileVals = {fileStr, ediPath, idxSx, payloadOpts, recReprocess};
      byte[][] ediOptionsArr = {new Copy().arrayCopy(bEdiOptions),
                                new Copy().arrayCopy(ediOptions),
                                new Copy().arrayCopy(mapFlags)};
      return new Copy().arrayCopy(setFileSt(fileVals, ediOptionsArr, isNewMap, ixPad));
   }

/*
 * Files larger than 300000 bytes are handled by setFileStFv.
 */
   public boolean[] setFileSt(String[] fileVals,
                              byte[][] ediOpts,
                              boolean isNewMap,
                              Vector idxArr)
   {
      String  fileStr = fileVals[0];
      EdiRefs refs    = null;
      if ((new File(fileStr)).length() > 300000L) {
         return setFileStFv(new Copy().arrayCopy(fileVals),
                              new Copy().arrayCopy(ediOpts),
                              isNewMap, idxArr, null, refs);
      }
      else
         return setFileSt(new Copy().arrayCopy(fileVals),
                              new Copy().arrayCopy(ediOpts),
                              isNewMap, idxArr, null, null);
   }
}

package melrofen.util;

import java.io.File;
import java.io.RandomAccessFile;

public class EdiMbg implements EdiTag, XmlType {
  // Member variables
  Util iUtil = null;
  Txt tX = new Txt();
  Array iAr = new Array();
  public byte[] trs = null;

  public void getEdiRecsFv(String filePath, boolean removeCRLF, boolean getLoc,
                           FileVect fv) {
    String inFile = filePath;
    File ifile = new File(inFile);

    if (!ifile.isFile()) {
      tX.text("getEdiRecsFv file not found " + inFile, true, null);
      return;
    }
    iUtil.separatePath(inFile);
    FileTypes ft = new FileTypes(inFile, iUtil.fileName);
    int fType = ft.getTypeNumber();
    if (fType >2 && fType !=4 && fType !=7 && fType != 8) return;

    Rfile raf = new Rfile();
    RandomAccessFile infile = null;
    RandomAccessFile outfile = null;
    String fileTemp = inFile + "_recs_temp";
    int BUFFSIZ = 65536;
    byte[] head = new byte[0];

    try {
      byte[] buff = new byte[BUFFSIZ];
      infile = raf.getRaf(inFile, false);
      outfile = raf.getRaf(fileTemp, true);
      long fsize = infile.length();
      infile.seek(0);
      long infilePtr = 0;
      while (infilePtr < fsize) {
        int bytesread = BUFFSIZ;
        if (fsize - infilePtr > BUFFSIZ) {
          infilePtr += BUFFSIZ;
          infile.readFully(buff);
        }
        else {
          bytesread = (int) (fsize - infilePtr);
          infile.readFully(buff, 0, bytesread);
          infilePtr = fsize;
        }
        byte[] b = new byte[bytesread];
        int ct = 0;
        for (int i = 0; i < b.length; i++) {
          // 0xDA is read as a line feed
          if (buff[i] == (byte) 0xda) buff[i] = 10;
          if (removeCRLF) {
            if (buff[i] == 10 || buff[i] == 13) continue;
            b[ct++] = buff[i];
          }
          else {
            b[ct++] = buff[i];
          }
        }
        outfile.write(b, 0, ct);
      }

      raf.closeRfile(infile, inFile);
      raf.closeRfile(outfile, fileTemp);
      outfile = null;
      infile = new Rfile().getRaf(fileTemp, false);
      int fileSize = (int) infile.length();
      int headSize = (fileSize > 8192) ? 8192 : fileSize;
      head = new byte[headSize];
      infile.readFully(head);
      if (fileSize < 10) {
        if (infile != null) raf.closeRfile(infile, fileTemp);
        iUtil.removeFile(fileTemp);
        return;
      }

      if (fType == 7 || fType == 8) {
        if (infile != null) raf.closeRfile(infile, fileTemp);
        iUtil.removeFile(fileTemp);
        return;
      }

      int BUFFERSIZE = 8096;
      int ShiftSize = 160;
      int bufStart = 0;       // file offset of head[0]
      int z = 0;              // offset in head of file position i
      int zStart = headSize;  // file offset read so far
      int zStartOld = 0;
      int bufzSiz = 300;
      if (fileSize < bufzSiz) bufzSiz = fileSize;

      boolean isMsgBody = false;
      boolean isRec = false;
      boolean isCR = false;
      boolean is15 = false;
      boolean is260 = false;
      boolean afterIT = false;

      int iGs = 0;
      int seStart = 0;
      int LastSep = 0;
      int recCount = 0;
      int recStart = 0;
      int seeker1mb = 0;
      int badFile = 0;
      byte[] edicode = null;
      byte[] eiFile = null;
      byte[] st0Loc = null;

      byte[] IS = {36};
      byte[] bst = new byte[0];
      byte[] IX = new byte[0];

      byte[][] bmsg = getMsgPartner(head, false, true); // Build EDI tag partners
      boolean isMbg = false;
      if (bmsg[11].length > 10) isMbg = true;
      int z1 = 0;

      for (int i = 0; i < fileSize; i++) { // Loop thru file until done
        if (z1++ > 15000) { // Yield periodically on large files
          z1 = 0;
          Thread.sleep(20);
        }
        seeker1mb = i;
        z = z + (i - zStartOld);
        zStartOld = i;

        if ((head.length - z) < 256 && zStart < fileSize) { // Keep buffer full
          int bufz = (fileSize - zStart) > BUFFERSIZE ? BUFFERSIZE : fileSize - zStart;
          bufStart = bufStart + z - ShiftSize;
          byte[] buf = new byte[bufz + ShiftSize];
          zStart = bufStart + buf.length;
          if (fileSize - zStart < BUFFERSIZE + 1) {
            buf = new byte[bufz + ShiftSize + fileSize - zStart];
            zStart = fileSize;
          }
          infile.seek(bufStart);
          infile.readFully(buf);
          head = new Copy().arrayCopy(buf);
          z = ShiftSize;
        }

        if ((fileSize - i) < bufzSiz) bufzSiz = fileSize - i;

        if (!isMsgBody) {
          if (head[z] != 32) badFile++;
          bst = new byte[0];
          is15 = false;
          if (isMbg) {
            addMbg(isRec, infile, iGs, i, fv, 0);
            fv.writeInt(recCount, 1);
            isRec = false;
            edicode = new byte[] {0, 0, 0};
            eiFile = bmsg[5];
            st0Loc = bmsg[6];
            if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1])) trs = st0Loc;
            fv.writeInt(bmsg[9][0], 9);
            seStart = i;
            isMsgBody = true;
            afterIT = false;
          }
          else {
            if (head[z] == 73) {
              if (iAr.isEqual(head, z, 3, IH, 0) && (z == 0 || isRs(head[z - 1]) || afterIT)) {
                fv.writeInt(i, 7);
                addMbg(isRec, infile, iGs, i, fv, 0);
                iGs = i;
                afterIT = false;
                isRec = true;
                byte[] edibuff = new Copy().arrayCopy(head, z, bufzSiz);
                bmsg = getMsgPartner(edibuff, false, true);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                byte[][] fields = iAr.arrayToArrays(edibuff, eiFile[0], 13, true);
                IX = iAr.append(IT, fields[11], bmsg[5]);
              }
              else if (iAr.isEqual(head, z, 3, IA, 0) && z != 0 && isRs(head[z - 1])) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                iGs = i;
                afterIT = false;
                isRec = true;
              }
              else if (iAr.isEqual(head, z, 3, IT, 0)) {
                int itLen = IX.length;
                if (itLen > 3 && iAr.isEqual(head, z, itLen, IX, 0) || z != 0 && isRs(head[z - 1])) {
                  addMbg(isRec, infile, iGs, i, fv, 0);
                  iGs = i;
                  afterIT = true;
                  isRec = true;
                }
              }

              if (iAr.isEqual(head, z, 3, ISA, 0) && isTag(head, z, fileSize, 3, false, isMsgBody, is15, bst)) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = iAr.append(IEA, bmsg[5]);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1])) trs = st0Loc;
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
              else if (iAr.isEqual(head, z, 3, ICS, 0) && isTag(head, z, fileSize, 3, false, isMsgBody, is15, bst)) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = iAr.append(ICE, bmsg[5]);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
            }

            if (!isMsgBody && head[z] == 66 && iAr.isEqual(head, z, 2, BG, 0)
                && isTag(head, z, fileSize, 2, false, isMsgBody, is15, bst)) {
              addMbg(isRec, infile, iGs, i, fv, 0);
              fv.writeInt(recCount, 1);
              isRec = false;
              bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
              edicode = iAr.append(EG, bmsg[5]);
              eiFile = bmsg[5];
              st0Loc = bmsg[6];
              if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1])) trs = st0Loc;
              fv.writeInt(bmsg[9][0], 9);
              seStart = i;
              isMsgBody = true;
              afterIT = false;
            }

            if (!isMsgBody && head[z] == 83 && iAr.isEqual(head, z, 4, STX, 0)
                && isTag(head, z, fileSize, 4, false, isMsgBody, false, bst)) {
              edicode = END;
              addMbg(isRec, infile, iGs, i, fv, 0);
              fv.writeInt(recCount, 1);
              isRec = false;
              bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
              eiFile = bmsg[5];
              st0Loc = bmsg[6];
              fv.writeInt(bmsg[9][0], 9);
              seStart = i;
              isMsgBody = true;
              afterIT = false;
            }

            if (!isMsgBody && head[z] == 85) {
              if (!iAr.isEqual(head, z, 3, UNA, 0)
                  && (!iAr.isEqual(head, z, 3, UNB, 0) || !isTag(head, z, fileSize, 3, false, isMsgBody, true, bst))) {
                byte prev = 10;
                if (z > 0) prev = head[z - 1];
                if (prev == 32) prev = 10;
                if (iAr.isEqual(head, z, 3, UNB, 0) && isRs(prev, is15)) {
                  addMbg(isRec, infile, iGs, i, fv, 0);
                  fv.writeInt(recCount, 1);
                  isRec = false;
                  is15 = false;
                  bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                  edicode = UNZ;
                  eiFile = bmsg[5];
                  fv.writeInt(bmsg[9][0], 9);
                  st0Loc = new byte[1];
                  st0Loc[0] = 0;
                  trs = st0Loc;
                  seStart = i;
                  afterIT = false;
                  if (bmsg[7].length == 0) {
                    st0Loc = bmsg[6];
                    isMsgBody = true;
                  }
                  else {
                    // Fixed-length records: write each one until the trailer
                    int size1 = new Integer(new String(bmsg[7])).intValue();
                    boolean omitit = true;
                    while (omitit) {
                      if (head.length - z > size1) {
                        byte[] v = new Copy().arrayCopy(head, z, size1);
                        fv.write(v, 0, v.length, 2);
                        recCount++;
                        i += size1;
                        seeker1mb = i;
                        z = z + (i - zStartOld);
                        zStartOld = i;

                        if ((head.length - z) < 256 && zStart < fileSize) {
                          int bufz = (fileSize - zStart) > BUFFERSIZE ? BUFFERSIZE : fileSize - zStart;
                          bufStart = bufStart + z - ShiftSize;
                          byte[] buf = new byte[bufz + ShiftSize];
                          zStart = bufStart + buf.length;
                          if (fileSize - zStart < BUFFERSIZE + 1) {
                            buf = new byte[bufz + ShiftSize + fileSize - zStart];
                            zStart = fileSize;
                          }
                          infile.seek(bufStart);
                          infile.readFully(buf);
                          head = new Copy().arrayCopy(buf);
                          z = ShiftSize;
                        }
                        if ((fileSize - i) < bufzSiz) bufzSiz = fileSize - i;

                        if (head.length - z > 3 && iAr.isEqual(head, z, 3, UNZ, 0)) {
                          omitit = false;
                          v = new Copy().arrayCopy(head, z, size1);
                          fv.write(v, 0, v.length, 2);
                          fv.writeInt(recCount++, 1);
                        }
                      }
                      else {
                        omitit = false;
                      }
                    }
                    seStart = i + 1;
                    i--;
                  }
                }
              }
              else {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                is15 = true;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = iAr.append(UNZ, bmsg[5]);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1], is15)) trs = st0Loc;
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
            }

            if (!isMsgBody && head[z] == 71) {
              if (iAr.isEqual(head, z, 7, GES, 0)) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                is15 = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = GEE;
                eiFile = new byte[0];
                st0Loc = bmsg[6];
                if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1], is15)) trs = st0Loc;
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
              if (iAr.isEqual(head, z, 2, GS, 0) && isTag(head, z, fileSize, 2, false, isMsgBody, is15, bst)) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = iAr.append(GE, bmsg[5]);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1])) trs = st0Loc;
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
            }

            if (!isMsgBody && head[z] == 67 && iAr.isEqual(head, z, 3, CLM, 0)) {
              addMbg(isRec, infile, iGs, i, fv, 0);
              fv.writeInt(recCount, 1);
              isRec = false;
              is15 = false;
              bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
              edicode = EOM;
              eiFile = new byte[0];
              st0Loc = bmsg[6];
              if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1], is15)) trs = st0Loc;
              fv.writeInt(bmsg[9][0], 9);
              seStart = i;
              isMsgBody = true;
              afterIT = false;
              bst = edicode;
            }

            if (!isMsgBody && head[z] == 35 && z + 39 < head.length && head[z + 38] == 47) {
              addMbg(isRec, infile, iGs, i, fv, 0);
              fv.writeInt(recCount, 1);
              isRec = false;
              is15 = false;
              bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
              edicode = IS;
              eiFile = bmsg[5];
              st0Loc = bmsg[6];
              if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1], is15)) trs = st0Loc;
              fv.writeInt(bmsg[9][0], 9);
              seStart = i;
              isMsgBody = true;
              afterIT = false;
            }

            if (!isMsgBody && (head[z] == 86 || head[z] == 65)) {
              byte prev = 10;
              if (z > 0) prev = head[z - 1];
              if (prev == 32) prev = 10;
              if ((iAr.isEqual(head, z, 7, VS, 0) || iAr.isEqual(head, z, 3, ACR, 0)) && isRs(prev, is15)) {
                //Found V-segment beg
                is260 = iAr.isEqual(head, z, 3, ACR, 0);
                addMbg(isRec, infile, iGs, i, fv, 0);
                String ackValue = new String(head, z + 13, 2);
                recStart = recCount;
                fv.writeInt(recCount, 3);
                fv.write(ackValue, 3);
                fv.writeInt(recCount, 1);
                isRec = false;
                is15 = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = is260 ? ZCR : VE;
                eiFile = bmsg[5];
                fv.writeInt(bmsg[9][0], 9);
                st0Loc = new byte[1];
                st0Loc[0] = 0;
                trs = st0Loc;
                seStart = i;
                afterIT = false;
                if (bmsg[7].length == 0) {
                  st0Loc = bmsg[6];
                  isMsgBody = true;
                }
                else {
                  // Fixed-length records: write each one until the trailer
                  int size1 = new Integer(new String(bmsg[7])).intValue();
                  boolean omitit = true;
                  while (omitit) {
                    if (head.length - z > size1) {
                      byte[] v = new Copy().arrayCopy(head, z, size1);
                      fv.write(v, 0, v.length, 2);
                      recCount++;
                      i += size1;
                      seeker1mb = i;
                      z = z + (i - zStartOld);
                      zStartOld = i;

                      if ((head.length - z) < 256 && zStart < fileSize) {
                        int bufz = (fileSize - zStart) > BUFFERSIZE ? BUFFERSIZE : fileSize - zStart;
                        bufStart = bufStart + z - ShiftSize;
                        byte[] buf = new byte[bufz + ShiftSize];
                        zStart = bufStart + buf.length;
                        if (fileSize - zStart < BUFFERSIZE + 1) {
                          buf = new byte[bufz + ShiftSize + fileSize - zStart];
                          zStart = fileSize;
                        }
                        infile.seek(bufStart);
                        infile.readFully(buf);
                        head = new Copy().arrayCopy(buf);
                        z = ShiftSize;
                      }
                      if ((fileSize - i) < bufzSiz) bufzSiz = fileSize - i;

                      if (is260 && head.length - z > 3
                          && iAr.isEqual(head, z, 3, ZCR, 0)) {
                        String fChar = Integer.toString(recCount - recStart + 1);
                        fv.writeInt(recCount, 4);
                        fv.write(fChar, 4);
                        omitit = false;
                        v = new Copy().arrayCopy(head, z, size1);
                        fv.write(v, 0, v.length, 2);
                        fv.writeInt(recCount++, 1);
                      }

                      if (!is260 && head.length - z > 7
                          && iAr.isEqual(head, z, 7, VE, 0)) {
                        omitit = false;
                        v = new Copy().arrayCopy(head, z, size1);
                        fv.write(v, 0, v.length, 2);
                        fv.writeInt(recCount++, 1);
                      }
                    }
                    else {
                      omitit = false;
                    }
                  }
                  seStart = i + 1;
                  i--;
                }
              }
            }
          }
          if (isRec) badFile = 0;
        }
        else { //if isMsgBody
          if (badFile > 30 && fv.size(3) < 5) fv.write("File has extra bytes: " + Integer.toString(badFile), 8);
          badFile = 0;

          if (head[z] == 10 && st0Loc[0] != 10) { // determine if EOL marker is used
            isCR = true;
          }
          else if (head[z] == 13 && st0Loc[0] != 13 && st0Loc[0] != 10) {
            isCR = true;
          }

          // segment delimiter test
          if (head[z] != st0Loc[0] && i + 1 != fileSize || is15 && isEsc(head, z, (byte) 63)) {

            // end tag test (if an edi tag)
            if ((head[z] == 73 || head[z] == 69 || head[z] == 85
                || head[z] == 71 || head[z] == 90 || head[z] == 86
                || head[z] == 36) && iAr.isEqual(head, z, edicode.length, edicode, 0)) {
              byte id = 1;

              //set length of end tag to compare
              if (edicode == END || edicode == IS || edicode == EOM) {
                id = 0;
              }
              if (edicode == GEE) id = -4;
              if (edicode == ZCR) id = -4;
              if (edicode == VE) id = 0;

              boolean isBlank = true;
              // check if diff between st marker and tag beg is greater than 1
              if ((z - LastSep) > 1) {
                LastSep++;
                for (int b = 0; b < z - LastSep && isBlank; b++) {
                  if (isCR) {
                    if ((head[LastSep + b] != 32 & head[LastSep + b] != 13)
                        && head[LastSep + b] != 10) {
                      isBlank = false;
                    }
                  }
                  else if (head[LastSep + b] != 32) {
                    isBlank = false;
                  }
                }
              }
              else {
                isBlank = false;
              }

              // do tag pattern test - based on blank marker
              if ((head[z - 1] == st0Loc[0] || isBlank)
                  && isTag(head, z, fileSize, edicode.length - id, isBlank, isMsgBody, is15, bst)) {
                int ziSave = z;
                while (z < head.length && isMsgBody) {
                  if (!isMbg && (head[z] == st0Loc[0] || z + 1 == head.length)) { // seek segment end
                    LastSep = z;
                    fv.writeInt(recCount, 1);
                    trs = null;

                    if (isCR) {
                      // Build buffer without CR/LF values
                      byte[] temp = new byte[i - seStart + 1];
                      byte[] temp2 = new byte[i - seStart + 1];
                      infile.seek(seStart);
                      infile.readFully(temp2);
                      int count = 0;
                      for (int j = 0; j < temp.length; j++) {
                        if (temp2[j] != 10 && temp2[j] != 13)
                          temp[count++] = temp2[j];
                      }
                      temp2 = new Copy().arrayCopy(temp, 0, count);
                      fv.write(temp2, 0, temp2.length, 2);
                    }
                    else {
                      infile.seek(seStart);
                      byte[] temp = new byte[i - seStart + 1];
                      infile.readFully(temp);
                      int k = fv.size(2);

                      if (temp.length > 3 && iAr.isEqual(temp, 0, 3, ZCR, 0)) {
                        String fChar = Integer.toString(k - recStart + 1);
                        fv.writeInt(k, 4);
                        fv.write(fChar, 4);
                      }
                      // Match the line ending of the previous record on the last one
                      if (!isRec && z + 1 == head.length && fv.size(2) > 0) {
                        byte[] last = (byte[]) fv.read(fv.size(2) - 1, 2);
                        byte[] b2 = new Copy().arrayCopy(temp);
                        byte[] crlf = "\r\n".getBytes();
                        if (iAr.indexOf(last, crlf) > -1) {
                          if (iAr.indexOf(b2, crlf) < 0) {
                            temp = iAr.append(b2, crlf);
                          }
                        }
                        else {
                          byte[] lf = "\n".getBytes();
                          if (iAr.indexOf(last, lf) > -1 && iAr.indexOf(b2, lf) < 0) {
                            temp = iAr.append(b2, lf);
                          }
                        }
                      }

                      fv.write(temp, 0, temp.length, 2);
                    }
                    recCount++;
                    seStart = i + 1;
                    isMsgBody = false;
                  }
                  z++; // align edi buffer offset with text buffer
                  i++;
                }
                z = ziSave;
                i--;
              }
            }
          }
          else {
            LastSep = z;
            if (isCR) {
              // Build buffer without CR/LF values
              byte[] temp = new byte[i - seStart + 1];
              byte[] temp2 = new byte[i - seStart + 1];
              infile.seek(seStart);
              infile.readFully(temp2);
              int count = 0;
              for (int j = 0; j < temp.length; j++) {
                if (temp2[j] != 10 && temp2[j] != 13)
                  temp[count++] = temp2[j];
              }
              temp2 = new Copy().arrayCopy(temp, 0, count);
              fv.write(temp2, 0, temp2.length, 2);
            }
            else {
              infile.seek(seStart);
              byte[] b = new byte[i - seStart + 1];
              infile.readFully(b);
              fv.write(b, 0, b.length, 2);
            }

            if (getLoc) {
              if (eiFile.length == 0 && fv.size(2) == 2) {
                byte[][] b2dObject = getMsgPartner(fv.read(1, 2), false, false);
                eiFile = new Copy().arrayCopy(b2dObject[5]);
              }

              byte[] b = fv.read(recCount, 2);

              if (!is260) {
                if (!is15) {
                  setLoc(is15, GS, b, eiFile, recCount, fv, 5);
                  setLoc(is15, GE, b, eiFile, recCount, fv, 6);
                  setLoc(is15, ST, b, eiFile, recCount, fv, 3);
                  setLoc(is15, SE, b, eiFile, recCount, fv, 4);
                  byte[] seg = iAr.append(TA1, eiFile);
                  if (iAr.isEqual(b, 0, 4, seg, 0)) {
                    byte[][] temparray = iAr.arrayToArrays(seg, eiFile[0], 6, true);
                    temparray[1] = TA1;
                    byte[] seg1 = iAr.setCsv(temparray, eiFile[0]);
                    setLoc(is15, TA1, seg1, eiFile, recCount, fv, 3);
                    temparray[1] = __1;
                    byte[] seg2 = iAr.setCsv(temparray, eiFile[0]);
                    setLoc(is15, TA1, seg2, eiFile, recCount, fv, 4);
                  }
                }
                else {
                  setLoc(is15, UNG, b, eiFile, recCount, fv, 5);
                  setLoc(is15, UNE, b, eiFile, recCount, fv, 6);
                  setLoc(is15, UNH, b, eiFile, recCount, fv, 3);
                  setLoc(is15, UNT, b, eiFile, recCount, fv, 4);
                }
              }
            }

            recCount++;
            seStart = i + 1;
          }
        }
      }
      if (isMbg) fv.writeInt(recCount - 1, 1);
      if (isRec) badFile = 0;
      if (badFile > 30 && fv.size(3) < 5) fv.write("File has extra bytes: " + Integer.toString(badFile), 8);
      if (--recCount > 0 && recCount % 2 > 0) {
        fv.writeInt(recCount, 1);
      }
      addMbg(isRec, infile, iGs, seeker1mb, fv, 0);
    }
    catch (Exception e) {
      String edix = "";
      try {
        int len = head.length > 128 ? 128 : head.length;
        edix = new String(head, 0, len);
      }
      catch (Exception tx) {}
      tX.text("getEdiRecsFv:" + edix + ":" + e.toString(), true, null);
    }

    if (infile != null)
      raf.closeRfile(infile, inFile);
    if (outfile != null)
      raf.closeRfile(outfile, fileTemp);
    iUtil.removeFile(fileTemp);
  }
}

package melrofen.util;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

public class EdiMbg implements EdiTag, XmlType {

  Txt   tX = new Txt();
  Array iAr = new Array();
  public byte[] trs = null;

  /**Returns the text from a file for a certain message.
   *
   * @param filename string - message is returned from this input files.
   * @param recpos Vector[] - all start and end positions for all different
   *          segment tag.
   * @param recnr int - the number of the message or segment that you  want
   *          returned.
   */
  public byte[] getEdiFiles(String filename, Vector recpos[], int recnr) {
    byte m[] = new byte[0];
    Rfile rf = new Rfile();
    RandomAccessFile ra = null;
    int pos, start, end;

    try {
      if (recnr > recpos[1].size() / 2) {
        return new byte[0];
      }

      File f = new File(filename);
      if (!f.isFile()) {
        tX.text("getEdiFiles file not found " + filename, true, null);
        return new byte[0];
      }
      recnr--;
      pos = recnr * 2;
      start = ((Integer) recpos[1].elementAt(pos++)).intValue();
      end = ( (Integer) recpos[1].elementAt(pos++)).intValue();
      ra = rf.getRaf(filename, false);
      m = new byte[end - start + 1];
      ra.seek(start);
      ra.readFully(m);
    }
    catch (Exception e) {
      m = new byte[0];
    }
    try {
      if (ra != null) {
        rf.closeRfile(ra, filename);
      }
    }
    catch (Exception ee) {}

    return new Copy().arrayCopy(m);
  }

  /**Find start and end positions in a file of messages.
   * <br>r[0] holds the segment positions added by addMbg.
   * <br>r[1] holds the start and end positions of the interchanges.
   * The start of message can be UNA too.
   * <br>r[2] holds all positions of the IH tag.
   * <br>r[3] holds warnings about the file.
   * <br>r[4] holds the first byte of entry 9 of the partner info of each interchange.
   */
  public Vector[] getEdiFilesMem(MemFile mf) {

    int i = 0, start = 0, start2 = 0;
    Vector[] r = new Vector[5];
    r[0] = new Vector();
    r[1] = new Vector();
    r[2] = new Vector();
    r[3] = new Vector();
    r[4] = new Vector();

    try {
      int flen = (int)mf.length();

      byte[] mem = new byte[flen > 8192 ? 8192 : flen];
      int ml = 300; // message length
      if (flen < ml) {
        ml = flen;
      }
      boolean msgst = false; //True if we are between 2 messages
      boolean segst = false; //True if we are between 2 segments
      int lfseg = 0; //1 if a line break is found inside a message
      boolean esc = false; // Handle ESC character

      int linelen = 0, linepos = 0, linemax = 0;
      byte[] endtag = null; //End tag searched for in the current interchange
      byte[] endskip = null;
      byte[] recsep = null; //Segment separator set by the header
      byte[] unh = new byte[] {
          (byte) '$'};
      byte[] mdtag = new byte[0];
      byte[] itgroup = new byte[0]; //IT tag followed by the group separator
      byte[] lfbuf = new byte[0]; //line separator found in the file
      int oseg = 0; //last position handled
      int msgtyp = 0;

      int nb = flen > 8096 ? 8096 : flen;
      byte[] mdbuf = new byte[nb];
      mf.readFully(mdbuf);

      boolean itex = false;

      byte[][] vak = getMsgPartner(mdbuf, false, true);
      if (vak[11].length > 10) {
        itex = true;
      }

      int mdpos = 0; /// position in input
      int mi2 = 0;
      int dbuflen = nb;
      int pm = 0;
      int countdown = 0;
      int count = 0;

      for (i = 0; i < flen; i++) {

        if (count++ > 15000) {
          count = 0;
          Thread.sleep(20);
        }

        oseg = i;
        mi2 = mi2 + (i - pm);
        pm = i;

        // read the next block, keeping the last 160 bytes of the previous one
        if (mdbuf.length - mi2 < 256 && dbuflen < flen) {
          nb = (flen - dbuflen) > 8096 ? 8096 : flen - dbuflen;
          mdpos = mdpos + mi2 - 160;
          byte[] lbuf = new byte[nb + 160];
          dbuflen = mdpos + lbuf.length;
          if (flen - dbuflen < 8097) {
            lbuf = new byte[nb + 160 + flen - dbuflen];
            dbuflen = flen;
          }
          mf.seek(mdpos);
          mf.readFully(lbuf);
          mdbuf = lbuf;
          mi2 = 160;
        }

        if (flen - i < ml) {
          ml = flen - i;
        }

        if (msgst == false) {
          if (mdbuf[mi2] != ' ') {
            countdown++;
          }
          mdtag = new byte[0];
          esc = false;
          if (itex) {
            addMbg(segst, mf, start, i, r[0]);
            r[1].addElement(new Integer(i));
            segst = false;
            endtag = new byte[] {
                (byte) 0, (byte) 0, (byte) 0}; // no end tag to search for
            byte[] msginf = vak[5];
            recsep = vak[6];
            if (recsep.length > 0 && !isRs(recsep[recsep.length - 1])) {
              trs = recsep;
            }
            r[4].addElement(new Integer(vak[9][0]));
            msgst = true;
            msgtyp = 0;
          }
          if (mdbuf[mi2] == 'I') {
            if (iAr.isEqual(mdbuf, mi2, 3, IH, 0) &&
                (mi2 == 0 || isRs(mdbuf[mi2 - 1]) || msgtyp != 0)) {
              r[2].addElement(new Integer(i));
              addMbg(segst, mf, start, i, r[0]);
              start = i;
              msgtyp = 0;
              segst = true;
              byte[] temparr = new Copy().arrayCopy(mdbuf, mi2, ml);
              byte[][] tempped = getMsgPartner(temparr, false, true);
              byte[] msginf = tempped[5];
              recsep = tempped[6];
              byte[][] itgroups = iAr.arrayToArrays(temparr, msginf[0], 13, true);
              itgroup = iAr.append(IT, itgroups[11], tempped[5]);
            }
            else if ( (iAr.isEqual(mdbuf, mi2, 3, IA, 0)) && mi2 != 0 && isRs(mdbuf[mi2 - 1])) {
              addMbg(segst, mf, start, i, r[0]);
              start = i;
              msgtyp = 0;
              segst = true;
            }
            else if (iAr.isEqual(mdbuf, mi2, 3, IT, 0)) {
              int x = itgroup.length;
              if ( (x > 3 && iAr.isEqual(mdbuf, mi2, x, itgroup, 0)) || (mi2 != 0 && isRs(mdbuf[mi2 - 1]))) {
                addMbg(segst, mf, start, i, r[0]);
                start = i;
                msgtyp = 1;
                segst = true;
              }
            }
            if ( (iAr.isEqual(mdbuf, mi2, 3, ISA, 0)) &&
                isTag(mdbuf, mi2, flen, 3, false,
                      msgst, esc, mdtag)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(IEA, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1])) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
            else if ( (iAr.isEqual(mdbuf, mi2, 3, ICS, 0)) &&
                     isTag(mdbuf, mi2, flen, 3, false,
                           msgst, esc, mdtag)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(ICE, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'B')) {
            if ( (iAr.isEqual(mdbuf, mi2, 2, BG, 0)) &&
                isTag(mdbuf, mi2, flen, 2, false,
                      msgst, esc, mdtag)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(EG, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1])) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'S')) {
            if ( (iAr.isEqual(mdbuf, mi2, 4, STX, 0)) &&
                isTag(mdbuf, mi2, flen, 4, false,
                      msgst, false, mdtag)) {
              endtag = END;
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              byte[] msginf = arg[5];
              recsep = arg[6];
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'U')) {
            if ( (iAr.isEqual(mdbuf, mi2, 3, UNA, 0)) ||
                (iAr.isEqual(mdbuf, mi2, 3, UNB, 0) &&
                 isTag(mdbuf, mi2, flen, 3, false,
                       msgst, true, mdtag))) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = true;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(UNZ, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1], esc)) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
            else {
              byte prech = '\n';
              if (mi2 > 0) {
                prech = mdbuf[mi2 - 1];
              }
              if (prech == ' ') {
                prech = '\n';
              }
              if ( (iAr.isEqual(mdbuf, mi2, 3, UNB, 0)) &&
                  isRs(prech, esc)) {
                addMbg(segst, mf, start, i, r[0]);
                r[1].addElement(new Integer(i));
                segst = false;
                esc = false;
                byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
                endtag = UNZ;
                byte[] msginf = arg[5];
                r[4].addElement(new Integer(arg[9][0]));
                recsep = new byte[1];
                recsep[0] = (byte) 0;
                trs = recsep;
                msgtyp = 0;
                if (arg[7].length == 0) {
                  recsep = arg[6];
                  msgst = true;
                }
                else {
                  // fixed length segments: jump ahead until the UNZ tag is found
                  int plus = new Integer(new String(arg[7])).intValue();
                  for (int x = 1; x == 1; ) {
                    if (mdbuf.length - mi2 > plus) {
                      i += plus;
                      oseg = i;
                      mi2 = mi2 + (i - pm);
                      pm = i;
                      if (mdbuf.length - mi2 < 256 && dbuflen < flen) {
                        nb = (flen - dbuflen) > 8096 ? 8096 : flen - dbuflen;
                        mdpos = mdpos + mi2 - 160;
                        byte[] lbuf = new byte[nb + 160];
                        dbuflen = mdpos + lbuf.length;
                        if (flen - dbuflen < 8097) {
                          lbuf = new byte[nb + 160 + flen - dbuflen];
                          dbuflen = flen;
                        }
                        mf.seek(mdpos);
                        mf.readFully(lbuf);
                        mdbuf = lbuf;
                        mi2 = 160;
                      }
                      if (flen - i < ml) {
                        ml = flen - i;
                      }
                      if (mdbuf.length - mi2 > 3 && iAr.isEqual(mdbuf, mi2, 3, UNZ, 0)) {
                        x = 0; //leave the loop
                        r[1].addElement(new Integer(i + plus - 1));
                      }
                    }
                    else {
                      x = 0; // run out of buffer
                    }
                  }
                  i--;
                }
              }
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'G')) {
            if (iAr.isEqual(mdbuf, mi2, 7, GES, 0)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = GEE;
              byte[] msginf = new byte[0];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1], esc)) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
            if ( (iAr.isEqual(mdbuf, mi2, 2, GS, 0)) &&
                isTag(mdbuf, mi2, flen, 2, false,
                      msgst, esc, mdtag)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(GE, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1])) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'C')) {
            if (iAr.isEqual(mdbuf, mi2, 3, CLM, 0)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = EOM;
              byte[] msginf = new byte[0];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1], esc)) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
              mdtag = endtag;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == '#')) {
            if (mi2 + 39 < mdbuf.length && mdbuf[mi2 + 38] == '/') {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = unh;
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1], esc)) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'V' || mdbuf[mi2] == 'A')) {

            byte prech = '\n';
            if (mi2 > 0) {
              prech = mdbuf[mi2 - 1];
            }
            if (prech == ' ') {
              prech = '\n';
            }

            if ( (iAr.isEqual(mdbuf, mi2, 7, VS, 0) || iAr.isEqual(mdbuf, mi2, 3, ACR, 0)) &&
                isRs(prech, esc)) {
              boolean acr = iAr.isEqual(mdbuf, mi2, 3, ACR, 0) ? true : false;
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = acr ? ZCR : VE;
              byte[] msginf = arg[5];
              r[4].addElement(new Integer(arg[9][0]));

              recsep = new byte[1];
              recsep[0] = (byte) 0;
              trs = recsep;
              msgtyp = 0;

              if (arg[7].length == 0) {
                recsep = arg[6];
                msgst = true;
              }
              else {
                // fixed length segments: jump ahead until the end tag is found
                int plus = new Integer(new String(arg[7])).intValue();
                for (int x = 1; x == 1; ) {
                  if (mdbuf.length - mi2 > plus) {
                    i += plus;
                    oseg = i;
                    mi2 = mi2 + (i - pm);
                    pm = i;
                    if (mdbuf.length - mi2 < 256 && dbuflen < flen) {
                      nb = (flen - dbuflen) > 8096 ? 8096 : flen - dbuflen;
                      mdpos = mdpos + mi2 - 160;
                      byte[] lbuf = new byte[nb + 160];
                      dbuflen = mdpos + lbuf.length;
                      if (flen - dbuflen < 8097) {
                        lbuf = new byte[nb + 160 + flen - dbuflen];
                        dbuflen = flen;
                      }
                      mf.seek(mdpos);
                      mf.readFully(lbuf);
                      mdbuf = lbuf;
                      mi2 = 160;
                    }
                    if (flen - i < ml) {
                      ml = flen - i;
                    }
                    if (acr && mdbuf.length - mi2 > 3 && iAr.isEqual(mdbuf, mi2, 3, ZCR, 0)) {
                      x = 0;
                      r[1].addElement(new Integer(i + plus - 1));
                    }
                    if (!acr && mdbuf.length - mi2 > 7 && iAr.isEqual(mdbuf, mi2, 7, VE, 0)) {
                      x = 0;
                      r[1].addElement(new Integer(i + plus - 1));
                    }
                  }
                  else {
                    x = 0;
                  }
                }
                i--;
              }

            }
          }
          if (segst) {
            countdown = 0;
          }
        }
        else {
          if (countdown > 30) {
            if (r[3].size() < 5) {
              r[3].addElement("File memfile has extra bytes: "
                              + (new Integer(countdown).toString()));
            }
          }
          countdown = 0;
          if (mdbuf[mi2] == '\n' && recsep[0] != '\n') {
            lfseg = 1;
          }
          else if (mdbuf[mi2] == '\r' && recsep[0] != '\r' && recsep[0] != '\n') {
            lfseg = 1;
          }
          if ( (mdbuf[mi2] != recsep[0] && i + 1 != flen) ||
              (esc && isEsc(mdbuf, mi2, (byte) '?'))) {
            if ( (mdbuf[mi2] == 'I' || mdbuf[mi2] == 'E' || mdbuf[mi2] == 'U' ||
                  mdbuf[mi2] == 'G' || mdbuf[mi2] == 'Z' || mdbuf[mi2] == 'V' ||
                  mdbuf[mi2] == '$') &&
                iAr.isEqual(mdbuf, mi2, endtag.length, endtag, 0)) {
              // length correction of the end tag passed to isTag
              int mo = 1;
              if (endtag == END || endtag == unh || endtag == EOM) {
                mo = 0;
              }
              if (endtag == GEE) {
                mo = -4;
              }
              if (endtag == ZCR) {
                mo = -4;
              }
              if (endtag == VE) {
                mo = 0;
              }
              // true if only blanks or line breaks stand before the end tag
              boolean nl = true;
              if (mi2 - start2 > 1) {
                start2++;
                for (int lp = 0; lp < mi2 - start2 && nl; lp++) {
                  if (lfseg != 0) {
                    if ( (mdbuf[start2 + lp] != ' ') &
                        (mdbuf[start2 + lp] != '\r')
                        && mdbuf[start2 + lp] != '\n') {
                      nl = false;
                    }
                  }
                  else if (mdbuf[start2 + lp] != ' ') {
                    nl = false;
                  }
                }
              }
              else {
                nl = false;
              }
              if ( (mdbuf[mi2 - 1] == recsep[0] || nl) &&
                  isTag(mdbuf, mi2, flen, endtag.length - mo, nl,
                        msgst, esc, mdtag)) {
                int dp = mi2;
                // the end of the interchange is the next segment separator
                while (mi2 < mdbuf.length && msgst) {
                  if (!itex) {
                    if ( (mdbuf[mi2] == recsep[0]) || mi2 + 1 == mdbuf.length) {
                      start2 = mi2;
                      trs = null;
                      r[1].addElement(new Integer(i));
                      msgst = false;
                    }
                  }
                  ++mi2;
                  ++i;
                }
                mi2 = dp;
                i--;
              }
            }
          }
          else {
            start2 = mi2;
            if (lfbuf.length == 0 && mdbuf[mi2] == recsep[0] && mi2 > 1) {
              byte[] mix = "\r\n".getBytes();
              byte[] tem = new Copy().arrayCopy(mdbuf, mi2 - 1, 2);
              if (iAr.indexOf(tem, mix) > -1) {
                lfbuf = new Copy().arrayCopy(mix);
              }
              else {
                byte[] oonly = "\n".getBytes();
                tem = new Copy().arrayCopy(mdbuf, mi2, 1);
                if (iAr.indexOf(tem, oonly) > -1) {
                  lfbuf = new Copy().arrayCopy(oonly);
                }
              }
            }
          }
        }
      }
      if (itex) {
        r[1].addElement(new Integer(oseg));
      }

      if (segst) {
        countdown = 0;
      }
      if (countdown > 30) {
        if (r[3].size() < 5) {
          r[3].addElement("File memfile has extra bytes: "
                          + (new Integer(countdown).toString()));
        }
      }

      if (r[1].size() > 0 && (r[1].size() % 2) > 0) {
        r[1].addElement(new Integer((int)--i));
        r[3].addElement("File memfile missing trailer");
      }

      //if we are outside a segment and the file does not end with the line
      //separator found in it, append that separator
      if (! (segst) && lfbuf.length > 0) {
        mf.seek( -lfbuf.length + (int)mf.length());
        byte[] teststart = new byte[lfbuf.length];
        int readit = mf.read(teststart);
        int startechk = -1;
        if (readit > 0) {
          startechk = iAr.indexOf(teststart, lfbuf);
        }
        if (startechk < 0) {
          mf.write(lfbuf);
          int mf1 = (int)mf.length();
          r[1].setElementAt(new Integer(mf1 - 1), r[1].size() - 1);
          mf.save();
        }
      }
      addMbg(segst, mf, start, oseg, r[0]);

    }
    catch (Exception ee) {
      System.out.println("getEdiFilesMem ee " + ee);
    }
    mf.seek(0);
    return r;
  } //public Vector[] getEdiFilesMem(MemFile mf)


} //class EdiMbg

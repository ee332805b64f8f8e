package melrofen.util;
import java.util.Vector;

public class EdiMbg implements EdiTag, XmlType {

  Util iUtil = null;
  Txt tX = new Txt();
  Array iAr = new Array();

  public byte[] trs = null;

  public Vector[] getEdiRecs(
      byte[] data,
      boolean trimNewlines,
      boolean calc_segment_loc) {
    Vector[] recs = new Vector[10];
    recs[0] = new Vector();
    recs[1] = new Vector();
    recs[2] = new Vector();
    recs[3] = new Vector();
    recs[4] = new Vector();
    recs[5] = new Vector();
    recs[6] = new Vector();
    recs[7] = new Vector();
    recs[8] = new Vector();
    recs[9] = new Vector();
    try {
      int data_length = data.length;

      if (data_length < 10) return recs;

      FileTypes fileTypes = new FileTypes();
      if (fileTypes.isXml(data, true) == true) return recs;

      // drop all CR and LF bytes
      if (trimNewlines) {
        byte[] stripped = new byte[data_length];
        int count = 0;
        for (int j = 0; j < stripped.length; j++) {
          if (data[j] != '\n' && data[j] != '\r') {
            stripped[count++] = data[j];
          }
        }
        data = stripped;
        data_length = count;
      }

      // copy the data, turning 0xDA bytes into line feeds
      byte[] copied = new byte[data_length];
      int count = 0;
      for (int j = 0; j < copied.length; j++) {
        if (data[j] == -38) {
          data[j] = '\n';
        }
        copied[count++] = data[j];
      }
      data = copied;
      int data_end = count;
      int max_data = 300;
      if (data_end < max_data) max_data = data_end;

      boolean completeRec = false;
      boolean continuation = false;
      boolean byte_sep_rec = false;
      boolean isUnIeee = false;
      boolean isAcr = false;
      int plain_start = 0;
      int record_start = 0;
      int latest_location = 0;
      int total_segments = 0;
      byte[] terminator = null;
      byte[] recordSep = null;
      byte[] datao = null;
      byte[] dollar_terminator = {'$'};
      byte[] alt_terminator = new byte[0];
      byte[] it_rec = new byte[0];
      int start_segments = 0;
      int last_pos = 0;
      int extra = 0;
      int overhead_recs = 0;

      byte[][] edi = getMsgPartner(data, false, true);
      boolean sixInstructed = false;
      if (edi[11].length > 10) sixInstructed = true;

      int sixInstrLoopCnt = 0;
      for (int i = 0; i < data_end; i++) {
        // pause briefly now and then on large input
        if (sixInstrLoopCnt++ > 15000) {
          sixInstrLoopCnt = 0;
          Thread.sleep(20L);
        }
        last_pos = i;
        if (data_end - i < max_data) max_data = data_end - i;
        if (completeRec == false) {//---------- BEGIN NOT a COMPLETE REC ----------
          if (data[i] != ' ') extra++;
          alt_terminator = new byte[0];
          isUnIeee = false;
          if (sixInstructed) {
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            terminator = new byte[]{0, 0, 0};
            recordSep = edi[5];
            datao = edi[6];
            if (datao.length > 0
              && isRs(datao[datao.length - 1]) == false) {
              trs = datao;
            }
            recs[9].addElement(new Integer(edi[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
          } else {
          if (data[i] == 'I') {//match with 3
            if (iAr.isEqual(data, i, 3, IH, 0)
              && (i == 0
                || isRs(data[i - 1])
                || overhead_recs != 0)) {
                recs[7].addElement(new Integer(i));
                addMbg(continuation, data, plain_start, i, recs[0]);
                plain_start = i;
                overhead_recs = 0;
                continuation = true;
                byte[] header = new Copy().arrayCopy(data, i, max_data);
                byte[][] parts = getMsgPartner(header, false, true);
                recordSep = parts[5];
                datao = parts[6];
                byte[][] elems = iAr.arrayToArrays(header, recordSep[0], 13, true);
                it_rec = iAr.append(IT, elems[11], parts[5]);
              } else if (iAr.isEqual(data, i, 3, IA, 0)
              && i != 0
              && isRs(data[i - 1])) {
              addMbg(continuation, data, plain_start, i, recs[0]);
              plain_start = i;
              overhead_recs = 0;
              continuation = true;
            } else if (iAr.isEqual(data, i, 3, IT, 0)) {
              int length = it_rec.length;
              if ((length > 3 && iAr.isEqual(data, i, length, it_rec, 0))
                || (i != 0 && isRs(data[i - 1]))) {
                addMbg(continuation, data, plain_start, i, recs[0]);
                plain_start = i;
                overhead_recs = 1;
                continuation = true;
              }
            }

            if (iAr.isEqual(data, i, 3, ISA, 0)
              && isTag(
                data,
                i,
                data_end,
                3,
                false,
                completeRec,
                isUnIeee,
                alt_terminator)) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = iAr.append(IEA, parts[5]);
              recordSep = parts[5];
              datao = parts[6];
              if (datao.length > 0
                && isRs(datao[datao.length - 1]) == false) {
                trs = datao;
              }
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            } else if (iAr.isEqual(data, i, 3, ICS, 0)
              && isTag(
                data,
                i,
                data_end,
                3,
                false,
                completeRec,
                isUnIeee,
                alt_terminator)) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = iAr.append(ICE, parts[5]);
              recordSep = parts[5];
              datao = parts[6];
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            }
          }//match
          if (completeRec == false
            && data[i] == 'B'
            && iAr.isEqual(data, i, 2, BG, 0)
            && isTag(
              data,
              i,
              data_end,
              2,
              false,
              completeRec,
              isUnIeee,
              alt_terminator)) {//start of SEGMENT
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
            terminator = iAr.append(EG, parts[5]);
            recordSep = parts[5];
            datao = parts[6];
            if (datao.length > 0
              && isRs(datao[datao.length - 1]) == false) {
              trs = datao;
            }
            recs[9].addElement(new Integer(parts[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
          }//EG

          if (completeRec == false
            && data[i] == 'S'
            && iAr.isEqual(data, i, 4, STX, 0)
            && isTag(
              data,
              i,
              data_end,
              4,
              false,
              completeRec,
              false,
              alt_terminator)) {//STX
            terminator = END;
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
            recordSep = parts[5];
            datao = parts[6];
            recs[9].addElement(new Integer(parts[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
          }

          if (completeRec == false && data[i] == 'U') {//UN/IEEE
            if (iAr.isEqual(data, i, 3, UNA, 0)
              || (iAr.isEqual(data, i, 3, UNB, 0)
                && isTag(
                  data,
                  i,
                  data_end,
                  3,
                  false,
                  completeRec,
                  true,
                  alt_terminator))) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              isUnIeee = true;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = iAr.append(UNZ, parts[5]);
              recordSep = parts[5];
              datao = parts[6];
              if (datao.length > 0
                && isRs(datao[datao.length - 1], isUnIeee) == false) {
                trs = datao;
              }
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            } else {
              byte pos_prev2 = '\n';
              if (i > 0)
                pos_prev2 = data[i - 1];
              if (pos_prev2 == ' ')
                pos_prev2 = '\n';
              if (iUtil.isEqual(data, i, 3, UNB, 0, 3)
                && isRs(pos_prev2, isUnIeee)) {
                addMbg(continuation, data, plain_start, i, recs[0]);
                recs[1].addElement(new Integer(total_segments));
                continuation = false;
                isUnIeee = false;
                byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
                terminator = UNZ;
                recordSep = parts[5];
                recs[9].addElement(new Integer(parts[9][0]));
                datao = new byte[1];
                datao[0] = '\0';
                trs = datao;
                record_start = i;
                overhead_recs = 0;
                if (parts[7].length == 0) {
                  datao = parts[6];
                  completeRec = true;
                } else {
                  // fixed length records
                  int recordLen = new Integer(new String(parts[7])).intValue();
                  boolean node_recs = true;
                  while (node_recs) {
                    if (data.length - i <= recordLen) {
                      node_recs = false;
                      break;
                    }
                    recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                    total_segments++;
                    i = i + recordLen;
                    if ((data.length - i > 3)
                      && iAr.isEqual(data, i, 3, UNZ, 0)) {
                      node_recs = false;
                      recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                      recs[1].addElement(new Integer(total_segments++));
                      break;
                    }
                  }
                  record_start = i + 1;
                  i = i - 1;//back up, the loop steps forward again
                }
              }
            }
          }//UN/IEEE

          if (completeRec == false && data[i] == 'G') {
            if (iAr.isEqual(data, i, 7, GES, 0)) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              isUnIeee = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = GEE;
              recordSep = new byte[0];
              datao = parts[6];
              if (datao.length > 0
                && isRs(datao[datao.length - 1], isUnIeee) == false) {
                trs = datao;
              }
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            }
            if (iAr.isEqual(data, i, 2, GS, 0)
              && isTag(
                data,
                i,
                data_end,
                2,
                false,
                completeRec,
                isUnIeee,
                alt_terminator)) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = iAr.append(GE, parts[5]);
              recordSep = parts[5];
              datao = parts[6];
              if (datao.length > 0
                && isRs(datao[datao.length - 1]) == false) {
                trs = datao;
              }
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            }
          }

          if (completeRec == false
            && data[i] == 'C'
            && iAr.isEqual(data, i, 3, CLM, 0)) {//start of SEGMENT
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            isUnIeee = false;
            byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
            terminator = EOM;
            recordSep = new byte[0];
            datao = parts[6];
            if (datao.length > 0
              && isRs(datao[datao.length - 1], isUnIeee) == false) {
              trs = datao;
            }
            recs[9].addElement(new Integer(parts[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
            alt_terminator = terminator;
          }

          if (completeRec == false && data[i] == '#' && i + 39 < data.length && data[i + 38] == '/') {
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            isUnIeee = false;
            byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
            terminator = dollar_terminator;
            recordSep = parts[5];
            datao = parts[6];
            if (datao.length > 0
              && isRs(datao[datao.length - 1], isUnIeee) == false) {
              trs = datao;
            }
            recs[9].addElement(new Integer(parts[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
          }

          if (completeRec == false && (data[i] == 'V' || data[i] == 'A')) {
            byte preChar = '\n';
            if (i > 0)
              preChar = data[i - 1];
            if (preChar == ' ')
              preChar = '\n';
            if ((iAr.isEqual(data, i, 7, VS, 0)
              || iUtil.isEqual(data, i, 3, ACR, 0, 3))
              && isRs(preChar, isUnIeee)) {//VS start of SEGMENT
              isAcr = iAr.isEqual(data, i, 3, ACR, 0);
              addMbg(continuation, data, plain_start, i, recs[0]);
              String ack_spl1 = new String(data, i + 13, 2);
              start_segments = total_segments;
              recs[3].addElement(new Integer(total_segments));
              recs[3].addElement(ack_spl1);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              isUnIeee = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              if (isAcr == true) {
                terminator = ZCR;
              } else {
                terminator = VE;
              }
              recordSep = parts[5];
              recs[9].addElement(new Integer(parts[9][0]));
              datao = new byte[1];
              datao[0] = '\0';
              trs = datao;
              record_start = i;
              overhead_recs = 0;
              if (parts[7].length == 0) {
                datao = parts[6];
                completeRec = true;
              } else {
                // fixed length records
                int recordLen = new Integer(new String(parts[7])).intValue();
                boolean node_recs = true;
                while (node_recs) {
                  if (data.length - i <= recordLen) {
                    node_recs = false;
                    break;
                  }
                  recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                  total_segments++;
                  i = i + recordLen;
                  if (isAcr == true
                    && (data.length - i > 3)
                    && iAr.isEqual(data, i, 3, ZCR, 0)) {
                    String count_segments = Integer.toString((total_segments - start_segments) + 1);
                    recs[4].addElement(new Integer(total_segments));
                    recs[4].addElement(count_segments);
                    node_recs = false;
                    recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                    recs[1].addElement(new Integer(total_segments++));
                    break;
                  } else if (
                    isAcr == false
                      && (data.length - i > 7)
                      && iAr.isEqual(data, i, 7, VE, 0)) {
                    node_recs = false;
                    recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                    recs[1].addElement(new Integer(total_segments++));
                    break;
                  }
                }
                record_start = i + 1;
                i = i - 1;
              }//VS skip ST lines
            }
          }
          }

          if (continuation) {
            extra = 0;
          }
        }//---------- END NOT a COMPLETE REC ----------
        else {
            // ---------- BEGIN COMPLETE REC ----------
          if (extra > 30 && (recs[3].size() < 5))
            recs[8].addElement(
              "File has extra bytes: " + new Integer(extra).toString());
          extra = 0;

          if (data[i] == '\n' && datao[0] != '\n') {
            byte_sep_rec = true;
          } else if (
            data[i] == '\r' && datao[0] != '\r' && datao[0] != '\n') {
            byte_sep_rec = true;
          }

          if ((data[i] != datao[0] && i + 1 != data_end)
            || (isUnIeee && isEsc(data, i, (byte) '?'))) {
            // not at a segment terminator: look for the end tag of the message
            if ((data[i] == 'I' || data[i] == 'E' || data[i] == 'U' || data[i] == 'G'
              || data[i] == 'Z' || data[i] == 'V' || data[i] == '$')
              && iAr.isEqual(data, i, terminator.length, terminator, 0)) {
              int booler = 1;
              if (terminator == END || terminator == dollar_terminator || terminator == EOM)
                booler = 0;
              if (terminator == GEE)
                booler = -4;
              if (terminator == ZCR)
                booler = -4;
              if (terminator == VE)
                booler = 0;
              boolean isSpaces = true;
              //check for extra CR|LF's before end of record
              if ((i - latest_location) > 1) {
                latest_location++;
                for (int j = 0; j < i - latest_location && isSpaces == true; j++) {
                  if (byte_sep_rec == true) {
                    if ((data[latest_location + j] != ' '
                      & data[latest_location + j] != '\r')
                      && data[latest_location + j] != '\n') {
                      isSpaces = false;
                    }
                  } else {
                    if (data[latest_location + j] != ' ') {
                      isSpaces = false;
                    }
                  }
                }
              } else
                isSpaces = false;

              if ((data[i - 1] == datao[0] || isSpaces == true)
                && isTag(
                  data,
                  i,
                  data_end,
                  terminator.length - booler,
                  isSpaces,
                  completeRec,
                  isUnIeee,
                  alt_terminator)) {//end of MESSAGE
                while (i < data_end && (completeRec == true)) {
                  if (!(sixInstructed == true)
                    && (data[i] == datao[0] || i + 1 == data_end)) {
                    latest_location = i;
                    recs[1].addElement(new Integer(total_segments));
                    trs = null;
                    if (byte_sep_rec == true) {
                      byte[] aDataLine = new byte[i - record_start + 1];
                      int x = 0;
                      for (int j = 0; j < aDataLine.length; j++) {
                        if (data[record_start + j] != '\n'
                          && data[record_start + j] != '\r') {
                          aDataLine[x++] = data[record_start + j];
                        }
                      }
                      recs[2].addElement(new Copy().arrayCopy(aDataLine, 0, x));
                    } else {
                      recs[2].addElement(
                        new Copy().arrayCopy(data, record_start, (i - record_start) + 1));
                      int lastRecLen = recs[2].size() - 1;
                      byte[] last_rec = (byte[]) recs[2].elementAt(lastRecLen);
                      if (last_rec.length > 3
                        && iAr.isEqual(last_rec, 0, 3, ZCR, 0)) {
                        String count_segments = Integer.toString((lastRecLen - start_segments) + 1);
                        recs[4].addElement(new Integer(lastRecLen));
                        recs[4].addElement(count_segments);
                      }
                      // give the last record the same line break as the one before it
                      if (!continuation && i + 1 == data_end && recs[2].size() > 1) {
                        byte[] prev_data = (byte[]) recs[2].elementAt(recs[2].size() - 2);
                        byte[] last_data = (byte[]) recs[2].elementAt(recs[2].size() - 1);
                        byte[] crlf_bytes = "\r\n".getBytes();
                        if (iAr.indexOf(prev_data, crlf_bytes) > -1) {
                          if (iAr.indexOf(last_data, crlf_bytes) < 0) {
                            byte[] temp = iAr.append(last_data, crlf_bytes);
                            recs[2].setElementAt(new Copy().arrayCopy(temp), recs[2].size() - 1);
                          }
                        } else {
                          byte[] lf_bytes = "\n".getBytes();
                          if (iAr.indexOf(prev_data, lf_bytes) > -1
                            && iAr.indexOf(last_data, lf_bytes) < 0) {
                            byte[] temp = iAr.append(last_data, lf_bytes);
                            recs[2].setElementAt(new Copy().arrayCopy(temp), recs[2].size() - 1);
                          }
                        }
                      }
                    }
                    total_segments++;
                    record_start = i + 1;
                    completeRec = false;
                  }
                  i++;
                }
                i--;
              }
            }
          }
          else {
            latest_location = i;

            if (byte_sep_rec == true) {
              int x = 0;
              byte[] aDataLine = new byte[i - record_start + 1];
              for (int j = 0; j < aDataLine.length; j++) {
                if (data[record_start + j] != '\n'
                  && data[record_start + j] != '\r') {
                  aDataLine[x++] = data[record_start + j];
                }
              }
              recs[2].addElement(new Copy().arrayCopy(aDataLine, 0, x));
            } else {
              recs[2].addElement(
                new Copy().arrayCopy(data, record_start, (i - record_start) + 1));
            }

            // record where the envelope segments are
            if (calc_segment_loc) {
              if (recordSep.length == 0 && recs[2].size() == 2) {
                byte[][] arrayed = getMsgPartner((byte[]) recs[2].elementAt(1), false, false);
                recordSep = new Copy().arrayCopy(arrayed[5]);
              }
              byte[] aData =
                new Copy().arrayCopy((byte[]) recs[2].elementAt(total_segments));
              if (!(isAcr == true)) {
                if (isUnIeee == false) {
                  setLoc(isUnIeee, GS, aData, recordSep, total_segments, recs, 5);
                  setLoc(isUnIeee, GE, aData, recordSep, total_segments, recs, 6);
                  setLoc(isUnIeee, ST, aData, recordSep, total_segments, recs, 3);
                  setLoc(isUnIeee, SE, aData, recordSep, total_segments, recs, 4);
                  byte[] tempie = iAr.append(TA1, recordSep);
                  if (iAr.isEqual(aData, 0, 4, tempie, 0)) {
                    byte[][] Tas = iAr.arrayToArrays(tempie, recordSep[0], 6, true);
                    Tas[1] = TA1;
                    byte[] i0i1 = iAr.setCsv(Tas, recordSep[0]);
                    setLoc(isUnIeee, TA1, i0i1, recordSep, total_segments, recs, 3);
                    Tas[1] = __1;
                    byte[] i0i1End = iAr.setCsv(Tas, recordSep[0]);
                    setLoc(isUnIeee, TA1, i0i1End, recordSep, total_segments, recs, 4);
                  }
                } else {
                  setLoc(isUnIeee, UNG, aData, recordSep, total_segments, recs, 5);
                  setLoc(isUnIeee, UNE, aData, recordSep, total_segments, recs, 6);
                  setLoc(isUnIeee, UNH, aData, recordSep, total_segments, recs, 3);
                  setLoc(isUnIeee, UNT, aData, recordSep, total_segments, recs, 4);
                }
              }

            }//calc
            total_segments++;
            record_start = i + 1;
          }
        }//---------- COMPLETE REC ----------
      }
      if (sixInstructed) recs[1].addElement(new Integer(total_segments - 1));
      if (continuation) {
        extra = 0;
      }
      if (extra > 30 && (recs[3].size() < 5))
        recs[8].addElement("File has extra bytes: " + new Integer(extra).toString());
      total_segments--;
      if (total_segments > 0)
        if (total_segments % 2 > 0)
          recs[1].addElement(new Integer(total_segments)); //end dummy
      // add the last, plain segment
      addMbg(continuation, data, plain_start, last_pos, recs[0]);
    } catch (Exception e) {
      String data_spl = "";
      try {
        int offset = (data.length > 128) ? 128 : data.length;
        data_spl = new String(data, 0, offset);
      } catch (Exception io) {
      }
      tX.text("getEdiRecs:" + data_spl + ":" + e.toString(), true, null);
    }
    return recs;
  }

}

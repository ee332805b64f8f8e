package melrofen.util;
import java.util.Vector;

/**    Class to determine partners and last segment of the EDI header segment. */
public class EdiMbg implements EdiTag, XmlType {
  Util iUtil = null;
  Array iAr = new Array();

  /**
   * Get the partners and also try to determine the end of the last segment of the
   * header. It analyzes the start of the current transmission looking for a known
   * header segment, such as EDIFACT UNA or UNB or ANSI ISA or BG, and as a last resort
   * for a comma separated first line. Returned array has as fields: <br> field 0:
   * Sender Qualifier <br> field 1: Sender Id <br> field 2: Receiver Qualifier <br>
   * field 3: Receiver Id <br> field 4: Control Number <br> field 5: element separator,
   * array <br> field 6: End of last segment, array <br> field 7: position or parsing
   * code, String <br> field 8: components separator, Array <br> field 9: ack required,
   * Array <br> field 10: not set <br> field 11: leading tag that indicated type of EDI
   * transmission detected, array <br> field 15: EDIFACT delimiters<br> field 16:
   * position of the GS segment when the ISA header is followed by blanks<br> field 17:
   * date of the header.
   * @param fileRaw contents of the file
   * @param isEbcdic true the header segment has EBCDIC characters
   * @param wantEnd true return the last segment of the file
   * @return array of array of partner data (max 18 elements)
   */
  public byte[][] getMsgPartner(byte[] fileRaw, boolean isEbcdic, boolean wantEnd) {
    int i;
    int iii = 0;
    byte[] partner1Id = {};
    byte[] partner1Qal = {};
    byte[] partner2Id = {};
    byte[] partner2Qal = {};
    byte[] cntrlNr = {};
    byte[] position = {};
    byte[] subElementSp = {};
    byte[] tag = {};
    byte[] packedI = {0};
    byte[] endFile = {};
    byte[] error = {};
    byte[] groupPos = {};
    byte[] book = {};
    byte[] applRef = {};
    int iStM = 1;
    byte[][] mInfoA = iAr.getDbArray( 18 );
    byte[] ediIn = {};
    byte[] keepC = {};
    byte[] keepCa = {};
    try {
      int fileL = fileRaw.length;
      if ( fileL > 300 )
        fileL = 300;
      else
        ;
      if ( fileL < 20 )
        return( new Copy().arrayCopy(mInfoA) );
      else
        ;
      byte[] ediIs;
      if ( isEbcdic ) {
          ediIs = iUtil.etoaConv( fileRaw, fileL );
          fileL = ediIs.length;
      }
      else
        ediIs = fileRaw;
      if ( fileL < 8 )
        return( new Copy().arrayCopy(mInfoA) );  // Header too short ignore
      else
        ediIn = new Copy().arrayCopy(ediIs, 0, fileL);
      int posi = iAr.indexOf(ediIs, _NL);
      if ( iAr.isSubEqual( ISA, ediIn ) ) { // Start EDI ANSI
        tag = new Copy().arrayCopy(ISA);
        subElementSp = new Copy().arrayCopy(ediIn, 3, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 20,  true);
        partner1Id = iEA[5];
        partner1Qal = iEA[6];
        partner2Id = iEA[7];
        partner2Qal = iEA[8];
        cntrlNr = iEA[13];
        book = iEA[9];
        if ( new String( iEA[15] ).equals( "T" ) )
          packedI[0] = 1;
        else
          ;
        if ( iEA[16].length > 0 ) {
          keepC = new Copy().arrayCopy(iEA[16], 0, 1);
          if ( iEA[11].length > 0 )
            keepC = iAr.append( keepC, new Copy().arrayCopy(iEA[11], 0, 1) );
          else
            ;
        }
        else
          ;
        if ( wantEnd ) {
        if ( iEA[16].length > 3 && iAr.isEqual( iEA[16], iEA[16].length - 3, 3, new byte[]{10, 71, 83}, 0) )
          endFile = new byte[]{10};
        else {
          byte[] end = setEnd( iEA[16], 32, 1, 6 );
          posi = iAr.indexOf( end, GS );
          if ( posi > 0 )
            endFile = new Copy().arrayCopy(end, posi - 1, 1);
          else
            ;
          if ( endFile.length == 0 ) {
            endFile = getEnd( iEA, new byte[][]{GS, ST, IEA, ISB, ISE,
              new byte[]{84, 65, 49}, new byte[]{84, 65, 51}}, 14, 20, false, end );
          }
          else
            ;
        }
        }
        else
          ;
        i = iAr.indexOf( ediIn, new byte[]{71, 83, subElementSp[0]}, 100 );
        if ( i > 128 ) {
          boolean noSpaces = true;
          for ( int ssss = 110; ssss < 125 && noSpaces; ssss++ ) {
            if ( ediIn[ssss] != 32 )
              noSpaces = false;
            else
              ;
          }
          if ( noSpaces )
            groupPos = Integer.toString( i ).getBytes();
          else
            ;
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( BG, ediIn ) ) { // Start BG header
        tag = new Copy().arrayCopy(BG);
        subElementSp = new Copy().arrayCopy(ediIn, 2, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 11,  true);
        partner1Qal = iEA[3];
        partner2Qal = iEA[4];
        cntrlNr = iEA[7];
        if ( wantEnd ) {
          int len = iEA[6].length;
          if ( len > 0 && iEA[6][len-1] == 10 )
            endFile = new byte[]{10};
          else {
            int start = 0;
            boolean okay = true;
            for ( int pp = 0; pp < iEA[7].length && okay; pp++ ) {
              if ( !iUtil.isDigit( iEA[7][pp] ) ) {
                okay = false;
                if ( pp > 0 )
                  start = pp + 6;
                else
                  ;
              }
              else
                ;
            }
            if ( iEA[7].length > 3 && iAr.isEqual( iEA[7], iEA[7].length - 3, 3, new byte[]{10, 71, 83}, 0) )
              endFile = new byte[]{10};
            else {
              byte[] end = setEnd( iEA[7], 32, 5, start );
              posi = iAr.indexOf( end, GS );
              if ( posi > 0 )
                endFile = new Copy().arrayCopy(end, posi - 1, 1);
              else {
                endFile = getEnd( iEA, new byte[][]{GS, ST, EG, new byte[]{36}}, 6, 11, false, end );
              }
            }
          }
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( STX, ediIn ) ) {  // Start STX header
        tag = new Copy().arrayCopy(STX);
        subElementSp = new byte[1];
        subElementSp[0] = 43;
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 20,  true);
        byte[] ipadIn1 = new Copy().arrayCopy(iEA[1]);
        byte[] ipadIn2 = new Copy().arrayCopy(iEA[2]);
        cntrlNr = new Copy().arrayCopy(iEA[4]);
        byte[][] idaA = iAr.arrayToArrays(ipadIn1, (byte) 58, 1,  true);
        partner1Qal = new Copy().arrayCopy(idaA[0]);
        idaA = iAr.arrayToArrays(ipadIn2, (byte) 58, 1,  true);
        partner2Qal = new Copy().arrayCopy(idaA[0]);
        idaA = iAr.arrayToArrays(ediIn, (byte) 39, 2,  true);
        iAr.append( new byte[][]{ {39}, idaA[1] } );
        keepC = new byte[]{58};
        keepCa = new byte[]{39, subElementSp[0], keepC[0], 63};
        // '=' is read as an element separator
        byte[][] edifactA = getEdifactArrays( iAr.replace( ediIn, new byte[]{61}, new byte[]{43} ), true, 15, keepCa );
        if ( wantEnd ) {
          endFile = getEnd( edifactA, new byte[][]{{66, 65, 84}, {77, 72, 68}}, 4, 15, true, new byte[0] );
        }
        else
          ;
        if ( endFile.length == 0 )
          endFile = new byte[]{39};
        else
          ;
      }
      else if ( ediIn.length > 69 && iAr.isSubEqual( ICS, ediIn ) ) { // Start ICS header
        tag = new Copy().arrayCopy(ICS);
        subElementSp = new byte[1];
        subElementSp[0] = 42;
        partner1Id = new Copy().arrayCopy(ediIn, 31, 2);
        partner1Qal = new Copy().arrayCopy(ediIn, 33, 15);
        partner2Id = new Copy().arrayCopy(ediIn, 14, 2);
        partner2Qal = new Copy().arrayCopy(ediIn, 16, 15);
        cntrlNr = new Copy().arrayCopy(ediIn, 59, 8);
        if ( wantEnd ) {
          endFile = getEnd( new Copy().arrayCopy(ediIn, 67, 2));
        }
        else
          ;
      }
      else if ( ediIn.length > 39 && ( 35 == ediIn[0] && 47 == ediIn[38] )
                                          && ( posi < 0 || posi > 39) ) { // Header with '#' first and '/' at position 38
        subElementSp = new byte[1];
        subElementSp[0] = 42;
          partner1Qal = new Copy().arrayCopy(ediIn, 1, 8 );
          partner2Qal = new Copy().arrayCopy(ediIn, 30, 8 );
          cntrlNr = new Copy().arrayCopy(ediIn, 9, 4);
        if ( wantEnd ) {
          int stop = 42;
          if ( fileL < 42 )
            stop = fileL;
          else
            ;
          endFile = getEnd( new Copy().arrayCopy(ediIn, 39, stop - 39));
          stop = 48;
          if ( fileL < 48 )
            stop = fileL;
          else
            ;
          byte doByte [] = new Copy().arrayCopy(ediIn, 39, stop - 39);
          int irav = -1;
          byte indexBytes [][] = {ICS, GS, ST, {36}};
          for ( i=0; i < indexBytes.length - 1 && irav < 0; i++ ) {
            irav = iAr.indexOf( doByte, indexBytes[i] );
            if ( irav > -1 ) {
              subElementSp = new Copy().arrayCopy(doByte, irav + indexBytes[i].length, 1);
              if ( irav > 0 )
                endFile = new Copy().arrayCopy(doByte, irav - 1, 1);
              else
                ;
            }
            else
              ;
          }
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( UNA, ediIn ) || iAr.isSubEqual( UNB, ediIn ) ) { // EDIFACT
        tag = new Copy().arrayCopy(UNB);
        subElementSp = new byte[1];
        byte segEnd = 39;
        subElementSp[0] = 43;
        keepC = new byte[1];
        keepC[0] = 58;
        byte dec = 63;
        if ( iAr.isSubEqual( UNA, ediIn ) ) {
          subElementSp[0] = ediIn[4];
          keepC[0] = ediIn[3];
          if ( ediIn[6] != 32 )
            dec = ediIn[6];
          else
            ;
          if ( iUtil.isLetterOrDigit( ediIn[8] ) || ediIn[8] == 10 || ediIn[8] == 13 )
            ;
          else
            segEnd = ediIn[8];
          posi = iAr.indexOf( ediIn, UNB);
          if ( posi > 0 )
            ediIn = new Copy().arrayCopy(ediIn, posi, ediIn.length - posi );
          else
            ;
        }
        else  // Default
          ;
        keepCa = new byte[]{segEnd, subElementSp[0], keepC[0], dec};
        byte[][] iEA = getEdifactArrays(ediIn, true, 15, keepCa);
        byte[] v1 = getEdifactPart(iEA[2], 1, keepCa);
        partner1Qal = v1;
        partner1Id = getEdifactPart(iEA[2], 2, keepCa);
        partner2Qal = getEdifactPart(iEA[3], 1, keepCa);
        partner2Id = getEdifactPart(iEA[3], 2, keepCa);
        cntrlNr = getEdifactPart(iEA[5], 1, keepCa);
        iStM = 0;
        if ( wantEnd )
          endFile = getEnd( iEA, new byte[][]{UNG, UNH, UNZ}, 4, 15, true, new byte[0] );
        else
          ;
        if ( endFile.length == 0 ) {
          endFile = new byte[]{39};
        }
        else
          ;
      } // End of EDI
      else if ( iAr.isSubEqual( IH, ediIn ) ) { // Start IH header
        tag = new Copy().arrayCopy(IH);
        subElementSp = new Copy().arrayCopy(ediIn, 2, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 13,  true);
        partner1Id = iEA[4];
        partner1Qal = iEA[5];
        partner2Id = iEA[6];
        partner2Qal = iEA[7];
        cntrlNr = iEA[11];
        if ( wantEnd ) {
          byte[] supp = iEA[12];
          i = iAr.indexOf( supp, new byte[]{126} );
          if ( i > -1 )
            endFile = getEnd( new Copy().arrayCopy(supp, i, supp.length - i) );
          else
            ;
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( GES, ediIn ) ) { // Start GES header
        tag = new Copy().arrayCopy(GES);
        partner1Id = new Copy().arrayCopy(ediIn, 12, 2);
        partner1Qal = new Copy().arrayCopy(ediIn, 14, 15);
        partner2Id = new Copy().arrayCopy(ediIn, 29, 2);
        partner2Qal = new Copy().arrayCopy(ediIn, 31, 15);
        cntrlNr = new Copy().arrayCopy(ediIn, 56, 9);
        int stop = 83;
        if ( fileL < 83 )
          stop = fileL;
        else
          ;
        byte doByte [] = new Copy().arrayCopy(ediIn, 66, stop - 66);
        int len = 0;
        boolean alphC = true;
        for ( ; len < doByte.length && alphC ;) {
          if ( !iUtil.isLetterOrDigit( doByte[len] ) )
            alphC = false;
          else
            len++;
        }
        boolean leadingSpace = true;
        for ( ; len < doByte.length && leadingSpace ; ) {
          if ( doByte[len] != 32 )
            leadingSpace = false;
          else
            len++;
        }
        endFile = getEnd( new Copy().arrayCopy(ediIn, 66 + len, stop - 66 - len) );
      }
      else if ( iAr.isSubEqual( GS, ediIn ) ) {  // Start X12
        tag = new Copy().arrayCopy(GS);
        subElementSp = new Copy().arrayCopy(ediIn, 2, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 12,  true);
        partner1Qal = iEA[2];
        partner2Qal = iEA[3];
        cntrlNr = iEA[6];
        if ( wantEnd ) {
          byte[] supp = setEnd( iEA[8], 32, 6, 11  );
          posi = iAr.indexOf( supp, ST );
          if ( posi > 0 )
            endFile = new Copy().arrayCopy(supp, posi - 1, 1);
          else
            endFile = getEnd( iEA, new byte[][]{ST, GE}, 6, 11, false, supp );
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( CLM, ediIn ) ) {  // Start CLM header
        tag = new Copy().arrayCopy(CLM);
        partner1Qal = new Copy().arrayCopy(ediIn, 7, 4);
        partner2Qal = new Copy().arrayCopy(ediIn, 12, 9);
        int stop = 35;
        if ( fileL < 35 )
          stop = fileL;
        else
          ;
        cntrlNr = new Copy().arrayCopy(ediIn, 22, 13);
        stop = 83;
        if ( fileL < 83 )
          stop = fileL;
        else
          ;
        byte doByte [] = new Copy().arrayCopy(ediIn, 34, stop - 34);
        int len = 0;
        boolean alphC = true;
        for ( ; len < doByte.length && alphC ;) {
          if ( !iUtil.isLetterOrDigit( doByte[len] ) )
            alphC = false;
          else
            len++;
        }
        boolean leadingSpace = true;
        for ( ; len < doByte.length && leadingSpace ; ) {
          if ( doByte[len] != 32 )
            leadingSpace = false;
          else
            len++;
        }
        endFile = getEnd( new Copy().arrayCopy(ediIn, 35 + len, stop - 35 - len) );
      }
      else if ( iAr.isSubEqual( ACR, ediIn ) ) { // Start ACR header
        tag = new Copy().arrayCopy(ACR);
        int recL = ediIn.length;
        if ( recL > 14 && ediIn[14] == 73 ) {
          if ( recL > 6 )
            partner1Qal = new Copy().arrayCopy(ediIn, 3, 4);
          else
            partner1Qal = new byte[0];
          partner2Qal = new Copy().arrayCopy(new byte[]{67, 66, 80}, 0, 3);
        }
        else {
          if ( recL > 6 )
            partner2Qal = new Copy().arrayCopy(ediIn, 3, 4);
          else
            partner2Qal = new byte[0];
          partner1Qal = new Copy().arrayCopy(new byte[]{67, 66, 80}, 0, 3);
        }
        if ( recL > 31 )
          book = new Copy().arrayCopy(ediIn, 21, 6);
        else
          book = new byte[0];
        if ( recL > 31 )
          cntrlNr = new Copy().arrayCopy(ediIn, 27, 5);
        else
          cntrlNr = new byte[0];
        if ( iAr.indexOf( ediIn, _NL, 0 ) > 0 )
          position = new byte[]{56,49};
        else
          position = new byte[]{56,48};
        byte[] work1 = new byte[]{10};
        byte[] work2 = new byte[]{77, 48, 49};
        byte[] work3 = new byte[]{82, 48, 52};
        byte[] work4 = new byte[]{87, 48, 49};
        i = iAr.indexOf( ediIn, work1 );
        if ( i > 0 )
          i++;
        if ( i < 0 )
          i = iAr.indexOf( ediIn, work2, 15 );
        if ( i < 0 )
          i = iAr.indexOf( ediIn, work3, 15 );
        if ( i < 0 )
          i = iAr.indexOf( ediIn, work4, 15 );
        if ( i < 0 )
          i = iAr.indexOf( ediIn, ZCR, 15 );
        if ( i > -1 ) {
          byte[] supp = new Copy().arrayCopy(ediIn, i - 1, 1);
          if ( supp[0] == 10 || supp[0] == 13 ) {
            endFile = supp;
            position = new byte[0];
          }
          else
            position = Integer.toString( i ).getBytes();
          if ( cntrlNr.length == 0 && recL > i + 50 )
            cntrlNr = iAr.append( new byte[][]{ new Copy().arrayCopy(ediIn, i + 34, 5),
              new Copy().arrayCopy(ediIn, i + 44, 6) } );
          else
            ;
          iStM = 0;
        }
        else
          ;
      } // End of identifier ACR
      else if ( iAr.isSubEqual( VS, ediIn ) ) {  // Start VS header
        tag = new Copy().arrayCopy(VS);
        partner1Qal = new Copy().arrayCopy(ediIn, 23, 10);
        partner2Qal = new Copy().arrayCopy(ediIn, 33, 10);
        cntrlNr = new Copy().arrayCopy(ediIn, 43, 5);
        i = iAr.indexOf( ediIn, new byte[]{86, 52, 57, 53}, 3 );
        if ( i > -1 ) {
          if ( ediIn[i-1] == 32 ) {
            position = Integer.toString( i ).getBytes();
          }
          else
            endFile = new Copy().arrayCopy(ediIn, i - 2, 1);
        }
        else
          ;
      } // End of identifier VS
      else if ( iAr.isSubEqual( SEIM, ediIn ) ) {  // Start SEIM header
        tag = new Copy().arrayCopy(SEIM);
        subElementSp = new Copy().arrayCopy(ediIn, 5, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 5,  true);
        partner1Qal = iEA[2];
        partner2Qal = iEA[3];
          endFile = new byte[1];
          endFile[0] = 10;
          cntrlNr = new byte[1];
          cntrlNr[0] = 48;
      }
      else { // Start guess
        Io iFI = new Io();
        Vector lines = new Vector();
        iFI.readInput( ediIn, lines );
        if ( lines.size() > 1 ) {
          byte[] dum = ( (String) lines.elementAt(0) ).getBytes();
          if ( dum.length > 0  ) {
            byte posKar = 0;
            int jjj = dum.length;
            if ( jjj > 15 )
              jjj = 15;
            else
              ;
            for ( int i2 = 0; i2 < jjj && posKar == 0; i2++ ) {
              if ( dum[i2] == 44 )
                posKar = dum[i2];
              else
                ;
            }
            if ( posKar != 0 ) {
              byte[][] iEA = iAr.arrayToArrays(dum, posKar, 0,  true);
                if ( iEA.length > 3 && ( iEA[1].length > 0 || iEA[2].length > 0 ) ) {
                  tag = new Copy().arrayCopy(dum);
                  partner1Qal = iEA[1];
                  partner2Qal = iEA[2];
                  subElementSp = new byte[1];
                  subElementSp[0] = posKar;
                  endFile = new byte[]{10};
                }
                else
                  ;
            }
            else
              ;
          }
          else  // Otherwise discard
            ;
        }
        else  // Otherwise discard
          ;
      } // End of last resort
      if ( iStM != 0 && ( partner1Qal.length > 0 || partner2Qal.length > 0 ) ) { // Strip leading zeroes and dashes
        byte[] dash = { 45 };
        cntrlNr = iUtil.stripByte( iUtil.unPadDec(iUtil.unPadNum( cntrlNr ) ), dash );
      }
      else
        ;
    } // End of try
    catch ( Exception exception ) {
      return( new Copy().arrayCopy(mInfoA) );
    }
    try {
      mInfoA[0] = iUtil.trim( partner1Id );
      mInfoA[1] = iUtil.trim( partner1Qal );
      mInfoA[2] = iUtil.trim( partner2Id );
      mInfoA[3] = iUtil.trim( partner2Qal );
      mInfoA[4] = iUtil.trim( cntrlNr );
      mInfoA[5] = subElementSp;
      mInfoA[6] = endFile;
      mInfoA[7] = position;
      mInfoA[8] = keepC;
      mInfoA[9] = packedI;
      mInfoA[11] = tag;
      mInfoA[15] = keepCa;
      mInfoA[16] = groupPos;
      mInfoA[17] = book;
      return( new Copy().arrayCopy(mInfoA) );
    }
    catch ( Exception exception ) {
      return( new Copy().arrayCopy(mInfoA) );
    }
  } // End getMsgPartner
}

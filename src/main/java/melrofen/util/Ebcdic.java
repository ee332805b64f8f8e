/*
 * Converts bytes between ASCII and EBCDIC with two 256-entry lookup tables, either in memory or
 * from file to file, and guesses from the first 128 bytes whether data is EBCDIC. The tables live
 * in the instance fields atoe and etoa. The in-memory converters build a built-in table only when
 * the field is still empty. The file entry points set the field before the run, from a built-in
 * table or a map file, then hand off to toEorA, which calls atoeConv or etoaConv once per chunk.
 * main chooses the direction from its first argument.
 */
package melrofen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public class Ebcdic
{

  Txt tX = new Txt();

  /**
   * Lookup tables indexed by an unsigned byte value 0..255. They stay empty until a conversion or
   * a toAsci/toEbcdic call fills them, and that zero length is what makes atoeConv and etoaConv
   * build the built-in table. In etoa, a value of -1 means the input byte is dropped.
   */
  public short atoe[] = new short[0];
  public short etoa[] = new short[0];
  /**
   * Each flag is set once a map-file load has been attempted for atoe (aset) or etoa (eset). After
   * that, the three-argument toEbcdic/toAsci reuse whatever table is in the field and never reread
   * the map file, even if the first open failed.
   */
  boolean aset = false;
  boolean eset = false;

  /**
   * The Util argument is ignored; both constructors leave the tables empty.
   */
  public Ebcdic(Util u)
  {
  }

  public Ebcdic()
  {
  }

  // *******// ascii to ebcdic conversion
  
  public byte[] atoeConv(byte a[], int length)
  {

    // Copies the first length bytes of a into b, so the caller's array is not converted in place.
    // a must hold at least length bytes, or this loop throws out of the method.
    ByteArrayOutputStream e = new ByteArrayOutputStream();

    if (atoe.length==0) atoe = setAtoe();

    for (int i = 0; i < length; ++i)
    {
      e.write(a[i] & 255);
    }

    byte b[] = e.toByteArray();

    try { e.close();  } catch (Exception ex) {}

    try
    {
      for (int i = 0; i < b.length; ++i)
      {
        // b[i] & 255 turns a signed byte into an index 0..255, e.g. byte -56 becomes index 200, so
        // atoe needs 256 entries. Output length always equals length. An exception here is
        // swallowed and leaves the remaining bytes of b as copied.
        b[i] = (byte) atoe[b[i] & 255];
      }
    }
    catch (Exception ex) {  }

    return new Copy().arrayCopy(b);
  }

  // *******// ebcdic to ascii conversion
  
  public byte[] etoaConv(byte e[], int len)
  {
    // a collects the kept output bytes. b holds the input widened to two bytes per value, so that
    // DataInputStream.readShort yields a non-negative index instead of a signed byte.
    byte a[] = new byte[len];
    byte b[] = new byte[len*2];

    ByteArrayInputStream bIn = new ByteArrayInputStream(b);
    DataInputStream uIn = new DataInputStream(bIn);

    short s = 0;

    if (etoa.length==0) etoa = setEtoa();

    // The even (high) bytes of b must be zero so that each short read back equals the unsigned
    // input byte.
    for (int i = 0; i < len; i+=2)
    {
      b[i] = 0;
    }

    // Puts input byte j at position 2j+1, the low byte of the j-th short. Example: e[0] = -56
    // gives b[0], b[1] = 0, -56, and readShort returns 200.
    for (int i = 1, j = 0; j < len; i+=2, ++j)
    {
      b[i] = e[j];
    }

    int k = 0;

    try
    {
      for (int i = 0; i < len; ++i)
      {
        s = uIn.readShort();
        // Entries of -1 drop the byte, so k counts only kept bytes and the result can be shorter
        // than len. Example: with len 4 and one byte mapping to -1, the result holds 3 bytes. An
        // exception ends the loop early, keeping what was collected.
        if (etoa[s]>-1) { a[k] = (byte) etoa[s]; ++k; }
      }
    }
    catch (Exception ex) {}

    // Trims the working buffer down to the k kept bytes.
    byte c[] = new byte[k];
    for (int i=0; i<k; ++i) { c[i] = a[i]; }

    try { bIn.close(); } catch (Exception ex) {}
    try { uIn.close(); } catch (Exception ex) {}

    return new Copy().arrayCopy(c);
  }

  /**
   * Reads at most the first 128 bytes of the file named s and applies the byte-array test. Any
   * exception, including a file that cannot be opened, leaves the answer true.
   */
  public boolean isEbcdic(String s)
  {
    boolean ok = true;

    try
    {
      File file = new File(s);
      long flen = file.length();
      int l = (flen>128) ? 128 : (int) flen;
      byte b[] = new byte[l];
      BufferedInputStream f_in = new BufferedInputStream(new FileInputStream(file));
      f_in.read(b, 0, l);
      f_in.close();
      ok = isEbcdic(b);
    }
    catch(Exception ex) {}

    return ok;
  }

  /**
   * Counts how many of the first 128 bytes fall in 32..127 and reports non-EBCDIC when those are
   * more than half. Example: 100 bytes with 51 in range gives 102 > 100, so false; with exactly 50
   * the result stays true. An empty array gives 0 > 0, so true, and a null array throws inside the
   * try, which also returns true.
   */
  public boolean isEbcdic(byte b[])
  {
    boolean ok = true;

    try
    {
      int l = b.length;
      l = (l>128) ? 128 : l;

      int a = 0;

      for(int i=0; i<l; ++i)
      {
        if ( ( (b[i]&255) > 31) && ( (b[i]&255) < 128) ) ++a;
      }

      if (a+a>l) ok = false;
    }
    catch(Exception ex) {}

    return ok;
  }

  /**
   * The first argument, in any case, picks the mode. a converts ASCII to EBCDIC, e converts EBCDIC
   * to ASCII, and r converts EBCDIC to ASCII with the fuller setEtoaAll table. A fourth argument
   * names a map file for a or e; r ignores it. With more than four arguments the map argument is
   * also ignored. Fewer than three arguments or an unknown mode leads to the usage message.
   */
  public static void main(String[] s)
  {
    Ebcdic ec = new Ebcdic();

    if (s.length<3 || (!s[0].equalsIgnoreCase("a") && !s[0].equalsIgnoreCase("e") && !s[0].equalsIgnoreCase("r")))
    {
      ec.tX.text("usage: input_asci/ebcdic(a/e/r) input_file output_file [mapfile]", true, null);
    }
    else
    {
      if (s[0].equalsIgnoreCase("a"))
      {
        if (s.length==4)
          ec.toEbcdic(s[1], s[2], s[3]);
        else
          ec.toEbcdic(s[1], s[2]);
      }
      else
      {
        if (s[0].equalsIgnoreCase("e"))
        {
          if (s.length==4)
            ec.toAsci(s[1], s[2], s[3]);
          else
            ec.toAsci(s[1], s[2]);
        }
        else
        {
          // Only mode r can reach here, because the usage check rejects every other first
          // argument.
          ec.toAsci(s[1], s[2], true);
        }
      }
    }
  }

  public short[] setAtoe()
  {
    // Every index starts at 64, and only explicitly assigned indices change. Indices 0 to 3, and
    // every index above 127 except 155, 179 and 218, keep 64, so output length always matches
    // input length.
    short atoe[] = new short[256];

    for (int i = 0; i < 256; ++i)
    {
      atoe[i] = 64;
    }

    atoe[4] = 55;
    atoe[5] = 45;
    atoe[6] = 46;
    atoe[7] = 47;
    atoe[8] = 22;
    atoe[9] = 5;
    atoe[10] = 21;
    atoe[11] = 11;
    atoe[12] = 12;
    atoe[13] = 13;
    atoe[14] = 14;
    atoe[15] = 15;
    atoe[16] = 16;
    atoe[17] = 17;
    atoe[18] = 18;
    atoe[19] = 19;
    atoe[20] = 60;
    atoe[21] = 61;
    atoe[22] = 50;
    atoe[23] = 38;
    atoe[24] = 24;
    atoe[25] = 25;
    atoe[26] = 63;
    atoe[27] = 39;
    atoe[28] = 28;
    atoe[29] = 29;
    atoe[30] = 30;
    atoe[31] = 31;
    atoe[32] = 64;
    atoe[33] = 90;
    atoe[34] = 127;
    atoe[35] = 123;
    atoe[36] = 91;
    atoe[37] = 108;
    atoe[38] = 80;
    atoe[39] = 125;
    atoe[40] = 77;
    atoe[41] = 93;
    atoe[42] = 92;
    atoe[43] = 78;
    atoe[44] = 107;
    atoe[45] = 96;
    atoe[46] = 75;
    atoe[47] = 97;
    atoe[48] = 240;
    atoe[49] = 241;
    atoe[50] = 242;
    atoe[51] = 243;
    atoe[52] = 244;
    atoe[53] = 245;
    atoe[54] = 246;
    atoe[55] = 247;
    atoe[56] = 248;
    atoe[57] = 249;
    atoe[58] = 122;
    atoe[59] = 94;
    atoe[60] = 76;
    atoe[61] = 126;
    atoe[62] = 110;
    atoe[63] = 111;
    atoe[64] = 124;
    atoe[65] = 193;
    atoe[66] = 194;
    atoe[67] = 195;
    atoe[68] = 196;
    atoe[69] = 197;
    atoe[70] = 198;
    atoe[71] = 199;
    atoe[72] = 200;
    atoe[73] = 201;
    atoe[74] = 209;
    atoe[75] = 210;
    atoe[76] = 211;
    atoe[77] = 212;
    atoe[78] = 213;
    atoe[79] = 214;
    atoe[80] = 215;
    atoe[81] = 216;
    atoe[82] = 217;
    atoe[83] = 226;
    atoe[84] = 227;
    atoe[85] = 228;
    atoe[86] = 229;
    atoe[87] = 230;
    atoe[88] = 231;
    atoe[89] = 232;
    atoe[90] = 233;
    atoe[91] = 173;
    atoe[92] = 224;
    atoe[93] = 189;
    atoe[94] = 95;
    atoe[95] = 109;
    atoe[96] = 121;
    atoe[97] = 129;
    atoe[98] = 130;
    atoe[99] = 131;
    atoe[100] = 132;
    atoe[101] = 133;
    atoe[102] = 134;
    atoe[103] = 135;
    atoe[104] = 136;
    atoe[105] = 137;
    atoe[106] = 145;
    atoe[107] = 146;
    atoe[108] = 147;
    atoe[109] = 148;
    atoe[110] = 149;
    atoe[111] = 150;
    atoe[112] = 151;
    atoe[113] = 152;
    atoe[114] = 153;
    atoe[115] = 162;
    atoe[116] = 163;
    atoe[117] = 164;
    atoe[118] = 165;
    atoe[119] = 166;
    atoe[120] = 167;
    atoe[121] = 168;
    atoe[122] = 169;
    atoe[123] = 192;
    atoe[124] = 106;
    atoe[125] = 208;
    atoe[126] = 161;
    atoe[127] = 7;
    atoe[155] = 74;
    atoe[179] = 79;
    atoe[218] = 37;

    return new Copy().arrayCopy(atoe);
  }

  public short[] setEtoa()
  {
    // Every index starts at -1, which etoaConv treats as drop, so only the assigned indices
    // produce output. Several mappings are many-to-one, e.g. 66, 67, 69 and 71 all give 97, and 21
    // and 37 both give 10, so the conversion cannot be reversed exactly.
    short etoa[] = new short[256];

    for (int i = 0; i < 256; ++i)
    {
      etoa[i] = -1;
    }

    // control values

    etoa[1] = 1;
    etoa[2] = 2;
    etoa[3] = 3;
    etoa[5] = 9;
    etoa[7] = 127;
    etoa[11] = 11;
    etoa[12] = 12;
    etoa[13] = 13;
    etoa[14] = 14;
    etoa[15] = 15;
    etoa[21] = 10;
    etoa[22] = 8;
    etoa[28] = 28;
    etoa[37] = 10;
    etoa[47] = 7;

    // international convert table

    etoa[64] = 32;
    etoa[66] = 97;
    etoa[67] = 97;
    etoa[68] = 133;
    etoa[69] = 97;
    etoa[70] = 165;
    etoa[71] = 97;
    etoa[72] = 99;
    etoa[73] = 110;
    etoa[75] = 46;
    etoa[76] = 60;
    etoa[77] = 40;
    etoa[78] = 43;
    etoa[79] = 124;
    etoa[80] = 38;
    etoa[81] = 101;
    etoa[82] = 101;
    etoa[83] = 101;
    etoa[84] = 101;
    etoa[85] = 105;
    etoa[86] = 105;
    etoa[87] = 105;
    etoa[88] = 105;
    etoa[89] = 66;
    etoa[90] = 33;
    etoa[91] = 36;
    etoa[92] = 42;
    etoa[93] = 41;
    etoa[94] = 59;
    etoa[95] = 94;
    etoa[96] = 45;
    etoa[97] = 47;
    etoa[98] = 65;
    etoa[99] = 65;
    etoa[100] = 65;
    etoa[101] = 65;
    etoa[102] = 65;
    etoa[103] = 65;
    etoa[104] = 67;
    etoa[105] = 78;
    etoa[106] = 124;
    etoa[107] = 44;
    etoa[108] = 37;
    etoa[109] = 95;
    etoa[110] = 62;
    etoa[111] = 63;
    etoa[112] = 79;
    etoa[113] = 69;
    etoa[114] = 69;
    etoa[115] = 69;
    etoa[116] = 69;
    etoa[117] = 73;
    etoa[118] = 73;
    etoa[119] = 73;
    etoa[120] = 73;
    etoa[121] = 96;
    etoa[122] = 58;
    etoa[123] = 35;
    etoa[124] = 64;
    etoa[125] = 39;
    etoa[126] = 61;
    etoa[127] = 34;
    etoa[128] = 216;
    etoa[129] = 97;
    etoa[130] = 98;
    etoa[131] = 99;
    etoa[132] = 100;
    etoa[133] = 101;
    etoa[134] = 102;
    etoa[135] = 103;
    etoa[136] = 104;
    etoa[137] = 105;
    etoa[138] = 60;
    etoa[139] = 62;
    etoa[140] = 111;
    etoa[141] = 121;
    etoa[142] = 98;
    etoa[145] = 106;
    etoa[146] = 107;
    etoa[147] = 108;
    etoa[148] = 109;
    etoa[149] = 110;
    etoa[150] = 111;
    etoa[151] = 112;
    etoa[152] = 113;
    etoa[153] = 114;
    etoa[157] = 39;
    etoa[161] = 126;
    etoa[162] = 115;
    etoa[163] = 116;
    etoa[164] = 117;
    etoa[165] = 118;
    etoa[166] = 119;
    etoa[167] = 120;
    etoa[168] = 121;
    etoa[169] = 122;
    etoa[170] = 105;
    etoa[171] = 63;
    etoa[172] = 68;
    etoa[173] = 91;
    etoa[174] = 98;
    etoa[175] = 114;
    etoa[178] = 89;
    etoa[180] = 99;
    etoa[186] = 89;
    etoa[187] = 34;
    etoa[189] = 93;
    etoa[190] = 44;
    etoa[191] = 120;
    etoa[192] = 123;
    etoa[193] = 65;
    etoa[194] = 66;
    etoa[195] = 67;
    etoa[196] = 68;
    etoa[197] = 69;
    etoa[198] = 70;
    etoa[199] = 71;
    etoa[200] = 72;
    etoa[201] = 73;
    etoa[202] = 45;
    etoa[203] = 111;
    etoa[204] = 111;
    etoa[205] = 111;
    etoa[206] = 111;
    etoa[207] = 111;
    etoa[208] = 125;
    etoa[209] = 74;
    etoa[210] = 75;
    etoa[211] = 76;
    etoa[212] = 77;
    etoa[213] = 78;
    etoa[214] = 79;
    etoa[215] = 80;
    etoa[216] = 81;
    etoa[217] = 82;
    etoa[218] = 218;
    etoa[219] = 117;
    etoa[220] = 117;
    etoa[221] = 117;
    etoa[222] = 117;
    etoa[223] = 121;
    etoa[224] = 92;
    etoa[225] = 47;
    etoa[226] = 83;
    etoa[227] = 84;
    etoa[228] = 85;
    etoa[229] = 86;
    etoa[230] = 87;
    etoa[231] = 88;
    etoa[232] = 89;
    etoa[233] = 90;
    etoa[235] = 79;
    etoa[236] = 79;
    etoa[237] = 79;
    etoa[238] = 79;
    etoa[239] = 79;
    etoa[240] = 48;
    etoa[241] = 49;
    etoa[242] = 50;
    etoa[243] = 51;
    etoa[244] = 52;
    etoa[245] = 53;
    etoa[246] = 54;
    etoa[247] = 55;
    etoa[248] = 56;
    etoa[249] = 57;
    etoa[250] = 63;
    etoa[251] = 85;
    etoa[252] = 85;
    etoa[253] = 85;
    etoa[254] = 85;

    return new Copy().arrayCopy(etoa);
  }

  /**
   * Same layout as setEtoa, but gives distinct values to many indices that setEtoa folds together;
   * e.g. 66 becomes 226 here where setEtoa gives 97. Unassigned indices still hold -1 and are
   * dropped.
   */
  public short[] setEtoaAll() // all ebcdic to ascii
  {
    short etoa[] = new short[256];

    for (int i = 0; i < 256; ++i)
    {
      etoa[i] = -1;
    }

    etoa[1] = 1;
    etoa[2] = 2;
    etoa[3] = 3;
    etoa[4] = 4;
    etoa[5] = 5;
    etoa[6] = 6;
    etoa[7] = 7;
    etoa[8] = 8;
    etoa[9] = 9;
    etoa[10] = 10;
    etoa[11] = 11;
    etoa[12] = 12;
    etoa[13] = 13;
    etoa[14] = 14;
    etoa[15] = 15;
    etoa[16] = 16;
    etoa[17] = 17;
    etoa[18] = 18;
    etoa[18] = 19;
    etoa[20] = 20;
    etoa[21] = 10;
    etoa[22] = 8;
    etoa[23] = 23;
    etoa[24] = 24;
    etoa[25] = 25;
    etoa[26] = 26;
    etoa[27] = 27;
    etoa[28] = 28;
    etoa[29] = 29;
    etoa[30] = 30;
    etoa[31] = 31;
    etoa[32] = 32;
    etoa[33] = 33;
    etoa[34] = 34;
    etoa[35] = 35;
    etoa[36] = 36;
    etoa[37] = 10;
    etoa[38] = 38;
    etoa[39] = 39;
    etoa[40] = 40;
    etoa[41] = 41;
    etoa[42] = 42;
    etoa[43] = 43;
    etoa[44] = 44;
    etoa[45] = 45;
    etoa[46] = 46;
    etoa[47] = 7;
    etoa[48] = 48;
    etoa[49] = 49;
    etoa[50] = 50;
    etoa[51] = 51;
    etoa[52] = 52;
    etoa[53] = 53;
    etoa[54] = 54;
    etoa[55] = 55;
    etoa[56] = 56;
    etoa[57] = 57;
    etoa[58] = 58;
    etoa[59] = 59;
    etoa[60] = 60;
    etoa[61] = 61;
    etoa[62] = 62;
    etoa[63] = 63;
    etoa[64] = 32;
    etoa[66] = 226;
    etoa[67] = 228;
    etoa[68] = 224;
    etoa[69] = 225;
    etoa[70] = 227;
    etoa[71] = 229;
    etoa[72] = 231;
    etoa[73] = 240;
    etoa[75] = 46;
    etoa[76] = 60;
    etoa[77] = 40;
    etoa[78] = 43;
    etoa[79] = 124;
    etoa[80] = 38;
    etoa[81] = 233;
    etoa[82] = 234;
    etoa[83] = 235;
    etoa[84] = 232;
    etoa[85] = 237;
    etoa[86] = 238;
    etoa[87] = 239;
    etoa[88] = 236;
    etoa[89] = 223;
    etoa[90] = 33;
    etoa[91] = 36;
    etoa[92] = 42;
    etoa[93] = 41;
    etoa[94] = 59;
    etoa[95] = 94;
    etoa[96] = 45;
    etoa[97] = 47;
    etoa[98] = 194;
    etoa[99] = 196;
    etoa[100] = 192;
    etoa[101] = 193;
    etoa[102] = 195;
    etoa[103] = 197;
    etoa[104] = 199;
    etoa[105] = 209;
    etoa[106] = 124;
    etoa[107] = 44;
    etoa[108] = 37;
    etoa[109] = 95;
    etoa[110] = 62;
    etoa[111] = 63;
    etoa[112] = 248;
    etoa[113] = 201;
    etoa[114] = 202;
    etoa[115] = 203;
    etoa[116] = 200;
    etoa[117] = 205;
    etoa[118] = 206;
    etoa[119] = 207;
    etoa[120] = 204;
    etoa[121] = 96;
    etoa[122] = 58;
    etoa[123] = 35;
    etoa[124] = 64;
    etoa[125] = 39;
    etoa[126] = 61;
    etoa[127] = 34;
    etoa[128] = 216;
    etoa[129] = 97;
    etoa[130] = 98;
    etoa[131] = 99;
    etoa[132] = 100;
    etoa[133] = 101;
    etoa[134] = 102;
    etoa[135] = 103;
    etoa[136] = 104;
    etoa[137] = 105;
    etoa[138] = 60;
    etoa[139] = 62;
    etoa[140] = 240;
    etoa[141] = 141;
    etoa[142] = 222;
    etoa[145] = 106;
    etoa[146] = 107;
    etoa[147] = 108;
    etoa[148] = 109;
    etoa[149] = 110;
    etoa[150] = 111;
    etoa[151] = 112;
    etoa[152] = 113;
    etoa[153] = 114;
    etoa[157] = 39;
    etoa[161] = 126;
    etoa[162] = 115;
    etoa[163] = 116;
    etoa[164] = 117;
    etoa[165] = 118;
    etoa[166] = 119;
    etoa[167] = 120;
    etoa[168] = 121;
    etoa[169] = 122;
    etoa[170] = 161;
    etoa[171] = 63;
    etoa[172] = 208;
    etoa[173] = 91;
    etoa[174] = 254;
    etoa[175] = 174;
    etoa[178] = 165;
    etoa[180] = 169;
    etoa[186] = 221;
    etoa[187] = 34;
    etoa[189] = 93;
    etoa[190] = 44;
    etoa[191] = 215;
    etoa[192] = 123;
    etoa[193] = 65;
    etoa[194] = 66;
    etoa[195] = 67;
    etoa[196] = 68;
    etoa[197] = 69;
    etoa[198] = 70;
    etoa[199] = 71;
    etoa[200] = 72;
    etoa[201] = 73;
    etoa[202] = 45;
    etoa[203] = 244;
    etoa[204] = 246;
    etoa[205] = 242;
    etoa[206] = 243;
    etoa[207] = 245;
    etoa[208] = 125;
    etoa[209] = 74;
    etoa[210] = 75;
    etoa[211] = 76;
    etoa[212] = 77;
    etoa[213] = 78;
    etoa[214] = 79;
    etoa[215] = 80;
    etoa[216] = 81;
    etoa[217] = 82;
    etoa[218] = 218;
    etoa[219] = 251;
    etoa[220] = 252;
    etoa[221] = 249;
    etoa[222] = 250;
    etoa[223] = 255;
    etoa[224] = 92;
    etoa[225] = 47;
    etoa[226] = 83;
    etoa[227] = 84;
    etoa[228] = 85;
    etoa[229] = 86;
    etoa[230] = 87;
    etoa[231] = 88;
    etoa[232] = 89;
    etoa[233] = 90;
    etoa[235] = 212;
    etoa[236] = 214;
    etoa[237] = 210;
    etoa[238] = 211;
    etoa[239] = 213;
    etoa[240] = 48;
    etoa[241] = 49;
    etoa[242] = 50;
    etoa[243] = 51;
    etoa[244] = 52;
    etoa[245] = 53;
    etoa[246] = 54;
    etoa[247] = 55;
    etoa[248] = 56;
    etoa[249] = 57;
    etoa[250] = 63;
    etoa[251] = 219;
    etoa[252] = 220;
    etoa[253] = 217;
    etoa[254] = 218;

    return new Copy().arrayCopy(etoa);
  }

  public long toAsci(String fromName, String toName)
  {
    // Always replaces etoa with the built-in table, discarding any map loaded earlier. eset is
    // left as it was, so a later three-argument call will not reload the map.
    etoa = setEtoa();
    return toEorA(fromName, toName, true);
  }

  public long toAsci(String fromName, String toName, String mapName)
  {
    if (!eset)
    {
    eset = true;

    Util u = new Util();
    // Properties resolves to the class in this package, not java.util, since only Vector is
    // imported from java.util.
    Properties p = new Properties(u);

    if (p.openPropFile(mapName, ""))
    {
      // Every entry starts at -1, so bytes the map does not mention are dropped rather than taken
      // from the built-in table.
      short emap[] = new short[256];
      for(int i=0; i<256; ++i) { emap[i] = -1; }

      Vector v = p.setPairs();
      int i = 0;

      while(i<v.size())
      {
        // Only pairs whose key is e are used. The value is split on a comma into an index and a
        // result, e.g. 10,20 sets emap[10] = 20. A non-numeric part, an index outside 0..255 or a
        // missing second part throws, and the catch skips just that pair.
        String str[] = (String[]) v.elementAt(i++);
        if (str[0].equals("e"))
        {
          String spl[] = u.stringToArray(str[1], ',', 2, true);
          try { emap[Integer.valueOf(spl[0]).intValue()] = Integer.valueOf(spl[1]).shortValue(); } catch (Exception ex) {}
        }
      }

      p.closePropFile();

      etoa = emap;
    }
    else
    {
      // The map file could not be opened, so the built-in table is used. Because eset is already
      // true, later calls keep this table.
      etoa = setEtoa();
    }
    }

    return toEorA(fromName, toName, true);
  }

  public long toAsci(String fromName, String toName, boolean allAscii)
  {
    // Both choices rebuild etoa on every call, so a map loaded earlier by the three-argument
    // String form is replaced.
    if (allAscii) { etoa = setEtoaAll(); } else { etoa = setEtoa(); }
    return toEorA(fromName, toName, true);
  }

  public long toEbcdic(String fromName, String toName)
  {
    // Always replaces atoe with the built-in table, discarding any map loaded earlier without
    // resetting aset.
    atoe = setAtoe();
    return toEorA(fromName, toName, false);
  }

  public long toEbcdic(String fromName, String toName, String mapName)
  {
    if (!aset)
    {
    aset = true;
    Util u = new Util();
    Properties p = new Properties(u);

    if (p.openPropFile(mapName, ""))
    {
      short amap[] = new short[256];
      // Unmentioned values map to 64, the same default setAtoe uses, so the file's length is kept.
      // Only pairs keyed a are read, in the same index,result format as the e pairs.
      for(int i=0; i<256; ++i) { amap[i] = 64; }

      Vector v = p.setPairs();
      int i = 0;

      while(i<v.size())
      {
        String str[] = (String[]) v.elementAt(i++);
        if (str[0].equals("a"))
        {
          String spl[] = u.stringToArray(str[1], ',', 2, true);
          try { amap[Integer.valueOf(spl[0]).intValue()] = Integer.valueOf(spl[1]).shortValue(); } catch (Exception ex) {}
        }
      }

      p.closePropFile();

      atoe = amap;
    }
    else
    {
      // The map file could not be opened; because aset is already true, later calls keep this
      // built-in table.
      atoe = setAtoe();
    }
    }

    return toEorA(fromName, toName, false);
  }

  /**
   * Streams fromName into toName in chunks of up to 4096 bytes, using whatever table is in the
   * field at the time. Returns the number of bytes written, which in the ASCII direction can be
   * smaller than the input because dropped values are not written. Returns -1 on any exception,
   * after trying to close both streams.
   */
  public long toEorA(String fromName, String toName, boolean toAscii) // fromName, toName
  {
    DataInputStream data_in = null;
    DataOutputStream data_out = null;

    long newlen = 0;

    try
    {
      // The loop stops once as many bytes have been read as the file length measured here, so
      // bytes appended during the run are not converted.
      long len = new File(fromName).length();
      byte b[] = new byte[4096];

      FileInputStream fileIn = null;
      FileOutputStream fileOut = null;

      fileIn = new FileInputStream(fromName);
      data_in = new DataInputStream(new BufferedInputStream(fileIn));

      fileOut = new FileOutputStream(toName);
      data_out = new DataOutputStream(new BufferedOutputStream(fileOut));

      int n = 0;
      long ln = 0;
      long blocks = 0;

      while (ln < len)
      {
        // read may return fewer than 4096 bytes. Only the first n are converted, since both
        // converters take an explicit length and so ignore stale bytes left in b from an earlier
        // chunk.
        n = data_in.read(b);
        if (n > -1)
        {
          byte[] c0 = null;;
          if (toAscii) { c0 = new Copy().arrayCopy(etoaConv(b, n)); } else { c0 = new Copy().arrayCopy(atoeConv(b, n)); }
          int m = c0.length;
          data_out.write(c0, 0, m);
          // blocks counts bytes written and ln counts bytes read; they differ only when etoaConv
          // drops values.
          blocks += m;
          ln += n;
        }
      }

      newlen = blocks;

      data_in.close();
      data_out.flush();
      data_out.close();
    }
    catch (Exception ex)
    {
      // Any failure, such as an unreadable input or an output that cannot be created, reports -1.
      // data_in or data_out may still be null here; each close has its own try, so a failure there
      // does not escape.
      newlen = -1;
      try { data_in.close();   } catch (Exception ex1) {}
      try { data_out.close();  } catch (Exception ex1) {}
    }

    return newlen;
  }




}

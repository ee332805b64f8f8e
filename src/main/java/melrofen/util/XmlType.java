/*
 * Constant tables for scanning and writing markup: token type ids 0x00 to 0x0E, group flags in the
 * high nibble, and byte arrays for names, entity references, delimiters and HTML element sets.
 * Type names in xtyp and _xtyp are indexed by type id, and group names in xgrp and _xgrp by the
 * flag shifted right by 4. Ids stay below 0x10, so they never overlap the flag bits. Implementing
 * types also inherit every constant of Ascii.
 */
package melrofen.util;

/**
 * XML/HTML token type ids, group flags and the byte sequences used when
 * scanning and writing markup.
 */
public interface XmlType
  extends Ascii
{
  // token type ids, index into xtyp/_xtyp
  int    PRT  = 0x00;
  int    DCT  = 0x01;
  int    BGT  = 0x02;
  int    ATT  = 0x03;
  int    ELM  = 0x04;
  int    DAT  = 0x05;
  int    ATR  = 0x06;
  int    PRC  = 0x07;
  int    DOC  = 0x08;
  int    TXT  = 0x09;
  int    ENT  = 0x0A;
  int    BGL  = 0x0B;
  int    ENL  = 0x0C;
  
  /**
   * BGE and ENE have no entries in xtyp or _xtyp, which hold 13 names for ids 0x00 to 0x0C, so
   * looking either of them up there would index past the end.
   */
  int    BGE  = 0x0D;
  int    ENE  = 0x0E;
  
  // group flags
  int    DOCT = 0x10;
  
  /**
   * Each flag is a single bit; shifting right by 4 gives its xgrp index, e.g. DATA 0x40 becomes 4
   * and ENDT 0x80 becomes 8.
   */
  int    TAGT = 0x20;
  int    DATA = 0x40;
  int    ENDT = 0x80;
  
  /**
   * Group names, indexed by the group flag shifted right by 4.
   */
  String[]
         xgrp       = {"", "DOCT", "TAGT", "", "DATA", "", "", "", "ENDT", "", "", "", ""};
  /**
   * Token type names, indexed by the token type id.
   */
  String[]
         xtyp       = {"PRT", "DCT", "BGT", "ATT", "ELM", "DAT", "ATR", "PRC",
                       "DOC", "TXT", "ENT", "BGL", "ENL"};
  byte[] _xml       = {'x', 'm', 'l'};
  byte[] _rn        = {'\r', '\n'};
  /**
   * This empty array fills the unused slots of _xgrp, so every index up to 12 yields a non-null
   * array.
   */
  byte[] _n_        = new byte[0];
  byte[] _DOCT      = {'D', 'O', 'C', 'T'};
  byte[] _TAGT      = {'T', 'A', 'G', 'T'};
  byte[] _DATA      = {'D', 'A', 'T', 'A'};
  byte[] _ENDT      = {'E', 'N', 'D', 'T'};
  byte[][]
         _xgrp      = {_n_, _DOCT, _TAGT, _n_, _DATA, _n_, _n_, _n_, _ENDT, _n_, _n_, _n_, _n_};
  byte[] _PRT       = {'P', 'R', 'T'};
  byte[] _DCT       = {'D', 'C', 'T'};
  byte[] _BGT       = {'B', 'G', 'T'};
  byte[] _ATT       = {'A', 'T', 'T'};
  byte[] _ELM       = {'E', 'L', 'M'};
  byte[] _DAT       = {'D', 'A', 'T'};
  byte[] _ATR       = {'A', 'T', 'R'};
  byte[] _PRC       = {'P', 'R', 'C'};
  byte[] _DOC       = {'D', 'O', 'C'};
  byte[] _TXT       = {'T', 'X', 'T'};
  byte[] _ENT       = {'E', 'N', 'T'};
  byte[] _BGL       = {'B', 'G', 'L'};
  byte[] _ENL       = {'E', 'N', 'L'};
  /**
   * Keeps the same order as xtyp, so one type id indexes both tables.
   */
  byte[][]
         _xtyp      = {_PRT, _DCT, _BGT, _ATT, _ELM, _DAT, _ATR, _PRC, _DOC,
                       _TXT, _ENT, _BGL, _ENL};
  /**
   * Entity references for the ampersand, less-than, greater-than, double quote and apostrophe
   * characters.
   */
  byte[] _EAN       = {'&', 'a', 'm', 'p', ';'};
  byte[] _ELT       = {'&', 'l', 't', ';'};
  byte[] _EGT       = {'&', 'g', 't', ';'};
  byte[] _EQT       = {'&', 'q', 'u', 'o', 't', ';'};
  byte[] _EAP       = {'&', 'a', 'p', 'o', 's', ';'};
  byte[] _COPY      = {'_', 'C', 'o', 'p', 'y', 'r', 'i', 'g', 'h', 't', '_'};
  byte[] _ECOPY     = {'&', 'c', 'o', 'p', 'y', ';'};
  byte[] _ENBSP     = {'&', 'n', 'b', 's', 'p', ';'};
  byte[] _QTS       = {'"', '\''};
  byte   _bgt       = '>';
  byte   _blb       = '[';
  /**
   * These reuse the arrays inherited from Ascii rather than copying them, so both names refer to
   * the same array object.
   */
  byte[] _lt        = _LT;
  byte[] _gt        = _GT;
  /**
   * These are closing sequences: ]]> ends CDATA, --> ends a comment and ?> ends a processing
   * instruction; the matching openers start at _cde.
   */
  byte[] _cd        = {']', ']', '>'};
  byte[] _ct        = {'[', '>'};
  byte[] _cm        = {'-', '-', '>'};
  byte[] _pr        = {'?', '>'};
  byte[] _cde       = {'<', '!', '[', 'C', 'D', 'A', 'T', 'A', '['};
  byte[] _cdt       = {'<', '!', 'D', 'O', 'C', 'T', 'Y', 'P', 'E'};
  byte[] _ccm       = {'<', '!', '-', '-'};
  byte[] _cpr       = {'<', '?'};
  byte[] _clv       = {' ', '/', '>'};
  byte[] _eqt       = {'=', '"'};
  byte[] _META_     = {'M', 'E', 'T', 'A'};
  byte[][]
         _xs        = {_META_};
  // HTML elements without an end tag
  byte[] _AREA      = {'A', 'R', 'E', 'A'};
  byte[] _BASE      = {'B', 'A', 'S', 'E'};
  byte[] _BASEFONT  = {'B', 'A', 'S', 'E', 'F', 'O', 'N', 'T'};
  byte[] _BR_       = {'B', 'R'};
  byte[] _COL       = {'C', 'O', 'L'};
  byte[] _FRAME     = {'F', 'R', 'A', 'M', 'E'};
  byte[] _HR_       = {'H', 'R'};
  byte[] _IMG       = {'I', 'M', 'G'};
  byte[] _INPUT     = {'I', 'N', 'P', 'U', 'T'};
  byte[] _LINK      = {'L', 'I', 'N', 'K'};
  /**
   * Same bytes as _META_, but a separate array object.
   */
  byte[] _META      = {'M', 'E', 'T', 'A'};
  byte[] _PARAM     = {'P', 'A', 'R', 'A', 'M'};
  /**
   * Twelve names, all uppercase bytes.
   */
  byte[][]
         _hs        = {_AREA, _BASE, _BASEFONT, _BR_, _COL, _FRAME,
                       _HR_, _IMG, _INPUT, _LINK, _META, _PARAM};
  // HTML elements whose end tag may be omitted
  byte[] _COLGROUP  = {'C', 'O', 'L', 'G', 'R', 'O', 'U', 'P'};
  byte[] _DL_       = {'D', 'L'};
  byte[] _DD_       = {'D', 'D'};
  byte[] _DT_       = {'D', 'T'};
  byte[] _OPTION    = {'O', 'P', 'T', 'I', 'O', 'N'};
  byte[] _P_        = {'P'};
  /**
   * Six names, all uppercase bytes.
   */
  byte[][]
         _he        = {_COLGROUP, _DL_, _DD_, _DT_, _OPTION, _P_};
  
  // prefix of a hexadecimal character reference
  byte[] utf        = {'&', '#', 'x'};
}

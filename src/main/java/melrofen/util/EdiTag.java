/*
 * Holds EDI segment tags as byte arrays for byte-wise matching. Their lengths differ by tag: GES,
 * VE and VS are padded with spaces to seven bytes, END and STX end with '=', IA, IH and IT end
 * with a space, and SEIM starts with '?'. A comparison must therefore cover each whole array, not
 * just the letters.
 */
package melrofen.util;

/**
 * EDI segment tags of X12, EDIFACT, TRADACOMS, ICS, IH, GES, CLM, CAMIR, VS and SEIM files.
 * END, EOM, GEE, VE and ZCR also serve as trailer markers, compared by reference.
 */
public interface EdiTag {
  byte[] ACR        = {'A', 'C', 'R'};
  byte[] BG         = {'B', 'G'};
  byte[] CLM        = {'C', 'L', 'M'};
  byte[] EG         = {'E', 'G'};
  /**
   * Since END is compared by reference, a trailer check must get this very array object; an equal
   * copy doesn't match.
   */
  byte[] END        = {'E', 'N', 'D', '='};
  byte[] EOM        = {'E', 'O', 'M'};
  byte[] GE         = {'G', 'E'};
  byte[] GEE        = {'G', 'E', 'E'};
  byte[] GES        = {'G', 'E', 'S', ' ', ' ', ' ', ' '};
  byte[] GS         = {'G', 'S'};
  byte[] IA         = {'I', 'A', ' '};
  byte[] ICE        = {'I', 'C', 'E'};
  byte[] ICS        = {'I', 'C', 'S'};
  byte[] IEA        = {'I', 'E', 'A'};
  byte[] IH         = {'I', 'H', ' '};
  byte[] ISA        = {'I', 'S', 'A'};
  byte[] ISB        = {'I', 'S', 'B'};
  byte[] ISE        = {'I', 'S', 'E'};
  byte[] IT         = {'I', 'T', ' '};
  byte[] SE         = {'S', 'E'};
  /**
   * The same leading bytes, followed by ':', mark a SEIM pack in Io.
   */
  byte[] SEIM       = {'?', 'S', 'E', 'I', 'M'};
  byte[] ST         = {'S', 'T'};
  byte[] STX        = {'S', 'T', 'X', '='};
  byte[] TA1        = {'T', 'A', '1'};
  byte[] UNA        = {'U', 'N', 'A'};
  byte[] UNB        = {'U', 'N', 'B'};
  byte[] UNE        = {'U', 'N', 'E'};
  byte[] UNG        = {'U', 'N', 'G'};
  byte[] UNH        = {'U', 'N', 'H'};
  byte[] UNT        = {'U', 'N', 'T'};
  byte[] UNZ        = {'U', 'N', 'Z'};
  byte[] VE         = {'V', 'E', ' ', ' ', ' ', ' ', ' '};
  byte[] VS         = {'V', 'S', ' ', ' ', ' ', ' ', ' '};
  byte[] ZCR        = {'Z', 'C', 'R'};
  byte[] _PN        = {'P', 'N', 'A'};
  byte[] __1        = {'1'};
}

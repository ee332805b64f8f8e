package melrofen.util;

/**
 * Single ASCII characters as byte arrays, shared by the byte[] helpers.
 */
public interface Ascii {
  /**
   * Each array is shared by every user, so no caller may write into one.
   */
  byte[] _SP        = {' '};
  byte[] _QT        = {'"'};
  byte[] _FS        = {'/'};
  byte[] _EX        = {'!'};
  byte[] _AN        = {'&'};
  byte[] _AP        = {'\''};
  byte[] _GT        = {'>'};
  byte[] _LT        = {'<'};
  byte[] _LB        = {'['};
  byte[] _SC        = {';'};
  byte[] _CO        = {','};
  byte[] _NL        = {'\n'};
  byte[] _H         = {'H'};
}

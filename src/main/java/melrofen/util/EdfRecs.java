/*
 * Builds and splits EDIFACT-style segments, with the separator characters held as shared, mutable
 * state on each instance. Each three-letter table getter returns, for one tag, how many components
 * every data element after the tag holds. recGet and recGetB find that table by reflection from
 * the record's first three bytes and split a record into a flat list: the tag, then every
 * component. recSet does the reverse join. getUna, setUna, setUn, init and initB change the
 * separators, and later splits and joins use whatever they last set.
 */
package melrofen.util;

/**
 * One instance carries one separator set. If an instance is shared across interchanges with
 * different UNA headers, the last header read or written decides how everything after it is built
 * and split.
 */
public class EdfRecs implements Ascii {
  /**
   * Segment terminator, element separator, component separator and escape character, in String
   * form. The String recSet joins with these, while splitting uses the byte copies below, so
   * change them together through init or initB.
   */
  String trm = "'";
  String del = "+";
  String sub = ":";
  String esc = "?";
  /**
   * Byte forms in the fixed order terminator, element separator, component separator, escape. This
   * array is handed to every eMbg split and set call, and init and initB overwrite it in place
   * rather than replace it. Each entry is the first byte of the platform-default encoding of its
   * string.
   */
  byte[] subs = new byte[] {trm.getBytes()[0], del.getBytes()[0], sub.getBytes()[0], esc.getBytes()[0]};
  /**
   * One-byte arrays that mirror subs. The byte recSet inserts them between components and elements
   * and appends the terminator one at the end.
   */
  byte[] trm_b = new byte[] {subs[0]};
  byte[] del_b = new byte[] {subs[1]};
  byte[] sub_b = new byte[] {subs[2]};
  byte[] esc_b = new byte[] {subs[3]};
  Util iUtil = new Util();
  Array iAr = new Array();
  EdiMbg eMbg = new EdiMbg();
  
  public EdfRecs() {}

  /**
   * Each table getter builds a new array per call, so a caller may change the result freely. The
   * length is the number of data elements after the tag, and each entry is that element's
   * component count. Here there are two elements, of one and two components, so recSet reads 1 + 2
   * = 3 input strings.
   */
  public int[] getAca() {
    int[] aRet = new int[] {1, 2};
    return aRet;
  } // method getAca() end

  public int[] getAdr() {
    int[] aRet = new int[] {3, 6, 1, 1, 1, 4, 4};
    return aRet;
  } // method getAdr() end

  public int[] getAgr() {
    int[] aRet = new int[] {5, 1};
    return aRet;
  } // method getAgr() end

  public int[] getAlc() {
    int[] aRet = new int[] {1, 2, 1, 1, 4};
    return aRet;
  } // method getAlc() end

  public int[] getAli() {
    int[] aRet = new int[] {1, 1, 1, 1, 1, 1, 1};
    return aRet;
  } // method getAli() end

  public int[] getApp() {
    int[] aRet = new int[] {1, 3};
    return aRet;
  } // method getApp() end

  public int[] getApr() {
    int[] aRet = new int[] {1, 2, 4};
    return aRet;
  } // method getApr() end

  public int[] getArd() {
    int[] aRet = new int[] {4, 4};
    return aRet;
  } // method getArd() end

  public int[] getArr() {
    int[] aRet = new int[] {2, 1};
    return aRet;
  } // method getArr() end

  public int[] getAsi() {
    int[] aRet = new int[] {2, 3, 1, 1};
    return aRet;
  } // method getAsi() end

  public int[] getAtt() {
    int[] aRet = new int[] {1, 4, 4};
    return aRet;
  } // method getAtt() end

  public int[] getAut() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getAut() end

  public int[] getBas() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getBas() end

  public int[] getBgm() {
    int[] aRet = new int[] {4, 3, 1, 1};
    return aRet;
  } // method getBgm() end

  public int[] getBii() {
    int[] aRet = new int[] {1, 6, 1};
    return aRet;
  } // method getBii() end

  public int[] getBus() {
    int[] aRet = new int[] {5, 1, 1, 3, 1};
    return aRet;
  } // method getBus() end

  public int[] getCav() {
    int[] aRet = new int[] {5};
    return aRet;
  } // method getCav() end

  public int[] getCcd() {
    int[] aRet = new int[] {1, 1, 1};
    return aRet;
  } // method getCcd() end

  public int[] getCci() {
    int[] aRet = new int[] {1, 4, 5, 1};
    return aRet;
  } // method getCci() end

  public int[] getCdi() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getCdi() end

  public int[] getCds() {
    int[] aRet = new int[] {3, 1, 1};
    return aRet;
  } // method getCds() end

  public int[] getCdv() {
    int[] aRet = new int[] {1, 1, 1, 1, 1};
    return aRet;
  } // method getCdv() end

  public int[] getCed() {
    int[] aRet = new int[] {1, 7, 1};
    return aRet;
  } // method getCed() end

  public int[] getCin() {
    int[] aRet = new int[] {1, 4, 4};
    return aRet;
  } // method getCin() end

  public int[] getCla() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getCla() end

  public int[] getCli() {
    int[] aRet = new int[] {1, 3};
    return aRet;
  } // method getCli() end

  public int[] getCmp() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getCmp() end

  public int[] getCni() {
    int[] aRet = new int[] {1, 7, 1};
    return aRet;
  } // method getCni() end

  public int[] getCnt() {
    int[] aRet = new int[] {3};
    return aRet;
  } // method getCnt() end

  public int[] getCod() {
    int[] aRet = new int[] {4, 4};
    return aRet;
  } // method getCod() end

  public int[] getCom() {
    int[] aRet = new int[] {2};
    return aRet;
  } // method getCom() end

  public int[] getCos() {
    int[] aRet = new int[] {1, 1, 1, 1, 1, 1};
    return aRet;
  } // method getCos() end

  public int[] getCot() {
    int[] aRet = new int[] {1, 4, 5, 10, 4};
    return aRet;
  } // method getCot() end

  public int[] getCpi() {
    int[] aRet = new int[] {3, 3, 1};
    return aRet;
  } // method getCpi() end

  public int[] getCps() {
    int[] aRet = new int[] {1, 1, 1};
    return aRet;
  } // method getCps() end

  public int[] getCpt() {
    int[] aRet = new int[] {1, 7};
    return aRet;
  } // method getCpt() end

  public int[] getCst() {
    int[] aRet = new int[] {1, 3, 3, 3, 3, 3};
    return aRet;
  } // method getCst() end

  public int[] getCta() {
    int[] aRet = new int[] {1, 2};
    return aRet;
  } // method getCta() end

  public int[] getCto() {
    int[] aRet = new int[] {1, 1, 1, 1, 1, 1};
    return aRet;
  } // method getCto() end

  public int[] getCui() {
    int[] aRet = new int[] {3, 3, 1, 3};
    return aRet;
  } // method getCui() end

  public int[] getCux() {
    int[] aRet = new int[] {4, 4, 1, 1};
    return aRet;
  } // method getCux() end

  public int[] getDam() {
    int[] aRet = new int[] {1, 4, 4, 4, 4};
    return aRet;
  } // method getDam() end

  public int[] getDfn() {
    int[] aRet = new int[] {1, 1, 1};
    return aRet;
  } // method getDfn() end

  public int[] getDgs() {
    // Thirteen elements adding up to 1+3+2+2+1+1+1+1+2+4+1+1+1 = 21 components, so a full recSet
    // for this tag reads 21 strings.
    int[] aRet = new int[] {1, 3, 2, 2, 1, 1, 1, 1, 2, 4, 1, 1, 1};
    return aRet;
  } // method getDgs() end

  public int[] getDii() {
    int[] aRet = new int[] {1, 1, 1, 1, 1, 1};
    return aRet;
  } // method getDii() end

  public int[] getDim() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getDim() end

  public int[] getDli() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getDli() end

  public int[] getDlm() {
    int[] aRet = new int[] {1, 5, 5, 1};
    return aRet;
  } // method getDlm() end

  public int[] getDms() {
    int[] aRet = new int[] {3, 4, 1};
    return aRet;
  } // method getDms() end

  public int[] getDoc() {
    int[] aRet = new int[] {4, 6, 1, 1, 1};
    return aRet;
  } // method getDoc() end

  public int[] getDrd() {
    int[] aRet = new int[] {1, 1, 1, 1};
    return aRet;
  } // method getDrd() end

  public int[] getDsg() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getDsg() end

  public int[] getDsi() {
    int[] aRet = new int[] {2, 3, 1, 4, 1};
    return aRet;
  } // method getDsi() end

  public int[] getDtm() {
    int[] aRet = new int[] {3, 1, 1, 1};
    return aRet;
  } // method getDtm() end

  public int[] getEci() {
    int[] aRet = new int[] {1};
    return aRet;
  } // method getEci() end

  public int[] getEdt() {
    int[] aRet = new int[] {1, 1, 1, 1};
    return aRet;
  } // method getEdt() end

  public int[] getEfi() {
    int[] aRet = new int[] {2, 4, 1, 1};
    return aRet;
  } // method getEfi() end

  public int[] getElm() {
    int[] aRet = new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1};
    return aRet;
  } // method getElm() end

  public int[] getElu() {
    int[] aRet = new int[] {1, 1, 1, 1, 1, 1, 1, 1};
    return aRet;
  } // method getElu() end

  public int[] getElv() {
    int[] aRet = new int[] {1, 1, 1, 1};
    return aRet;
  } // method getElv() end

  public int[] getEmp() {
    int[] aRet = new int[] {1, 4, 5, 5, 1, 1};
    return aRet;
  } // method getEmp() end

  public int[] getEqa() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getEqa() end

  public int[] getEqd() {
    int[] aRet = new int[] {1, 4, 4, 1, 1, 1, 1};
    return aRet;
  } // method getEqd() end

  public int[] getEqf() {
    int[] aRet = new int[] {1, 2, 2, 3, 3};
    return aRet;
  } // method getEqf() end

  public int[] getEqn() {
    int[] aRet = new int[] {2};
    return aRet;
  } // method getEqn() end

  public int[] getErc() {
    int[] aRet = new int[] {3};
    return aRet;
  } // method getErc() end

  public int[] getEri() {
    int[] aRet = new int[] {1, 3, 1};
    return aRet;
  } // method getEri() end

  public int[] getErp() {
    int[] aRet = new int[] {3, 3};
    return aRet;
  } // method getErp() end

  public int[] getEve() {
    int[] aRet = new int[] {1, 4, 4, 4, 1};
    return aRet;
  } // method getEve() end

  public int[] getFca() {
    int[] aRet = new int[] {1, 5};
    return aRet;
  } // method getFca() end

  public int[] getFii() {
    int[] aRet = new int[] {1, 4, 8, 1};
    return aRet;
  } // method getFii() end

  public int[] getFms() {
    int[] aRet = new int[] {2, 3, 1, 1};
    return aRet;
  } // method getFms() end

  public int[] getFnt() {
    int[] aRet = new int[] {2, 3, 1, 1};
    return aRet;
  } // method getFnt() end

  public int[] getFor() {
    int[] aRet = new int[] {1, 1, 1, 1, 3};
    return aRet;
  } // method getFor() end

  public int[] getFsq() {
    int[] aRet = new int[] {1, 1, 1, 1, 1};
    return aRet;
  } // method getFsq() end

  public int[] getFtx() {
    int[] aRet = new int[] {1, 1, 3, 5, 1, 1};
    return aRet;
  } // method getFtx() end

  public int[] getGds() {
    int[] aRet = new int[] {3};
    return aRet;
  } // method getGds() end

  public int[] getGei() {
    int[] aRet = new int[] {1, 4, 1};
    return aRet;
  } // method getGei() end

  public int[] getGid() {
    int[] aRet = new int[] {1, 6, 6, 6, 6, 6};
    return aRet;
  } // method getGid() end

  public int[] getGin() {
    int[] aRet = new int[] {1, 2, 2, 2, 2, 2};
    return aRet;
  } // method getGin() end

  public int[] getGir() {
    int[] aRet = new int[] {1, 3, 3, 3, 3, 3};
    return aRet;
  } // method getGir() end

  public int[] getGis() {
    int[] aRet = new int[] {4};
    return aRet;
  } // method getGis() end

  public int[] getGor() {
    int[] aRet = new int[] {1, 4, 4, 4, 4};
    return aRet;
  } // method getGor() end

  public int[] getGpo() {
    int[] aRet = new int[] {1, 1, 1, 1};
    return aRet;
  } // method getGpo() end

  public int[] getGru() {
    int[] aRet = new int[] {1, 1, 1, 1, 1};
    return aRet;
  } // method getGru() end

  public int[] getHan() {
    int[] aRet = new int[] {4, 4};
    return aRet;
  } // method getHan() end

  public int[] getHyn() {
    int[] aRet = new int[] {1, 1, 1, 4, 1};
    return aRet;
  } // method getHyn() end

  public int[] getIcd() {
    int[] aRet = new int[] {3, 5};
    return aRet;
  } // method getIcd() end

  public int[] getIde() {
    int[] aRet = new int[] {1, 3, 3, 1, 1, 2, 5};
    return aRet;
  } // method getIde() end

  public int[] getIfd() {
    int[] aRet = new int[] {1, 4, 4, 4, 1};
    return aRet;
  } // method getIfd() end

  public int[] getIhc() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getIhc() end

  public int[] getImd() {
    int[] aRet = new int[] {1, 3, 6, 1};
    return aRet;
  } // method getImd() end

  public int[] getInd() {
    int[] aRet = new int[] {4, 2};
    return aRet;
  } // method getInd() end

  public int[] getInp() {
    int[] aRet = new int[] {2, 5, 2, 1};
    return aRet;
  } // method getInp() end

  public int[] getInv() {
    int[] aRet = new int[] {1, 1, 1, 1, 5};
    return aRet;
  } // method getInv() end

  public int[] getIrq() {
    int[] aRet = new int[] {4};
    return aRet;
  } // method getIrq() end

  public int[] getLan() {
    int[] aRet = new int[] {1, 2};
    return aRet;
  } // method getLan() end

  public int[] getLbr() {
    int[] aRet = new int[] {1};
    return aRet;
  } // method getLbr() end

  public int[] getLin() {
    int[] aRet = new int[] {1, 1, 4, 2, 1, 1};
    return aRet;
  } // method getLin() end

  public int[] getLoc() {
    int[] aRet = new int[] {1, 4, 4, 4, 1};
    return aRet;
  } // method getLoc() end

  public int[] getMea() {
    int[] aRet = new int[] {1, 4, 5, 1};
    return aRet;
  } // method getMea() end

  public int[] getMem() {
    int[] aRet = new int[] {1, 4, 4, 5, 10, 4};
    return aRet;
  } // method getMem() end

  public int[] getMks() {
    int[] aRet = new int[] {1, 3, 1};
    return aRet;
  } // method getMks() end

  public int[] getMoa() {
    int[] aRet = new int[] {5};
    return aRet;
  } // method getMoa() end

  public int[] getMsg() {
    int[] aRet = new int[] {7, 1, 1, 4};
    return aRet;
  } // method getMsg() end

  public int[] getMtd() {
    int[] aRet = new int[] {1, 1, 1, 1};
    return aRet;
  } // method getMtd() end

  /**
   * Nine elements totalling 1+3+5+6+4+1+4+1+1 = 26 components. recGet returns the tag plus 26
   * entries, 27 in all, when each part request yields its requested count.
   */
  public int[] getNad() {
    int[] aRet = new int[] {1, 3, 5, 6, 4, 1, 4, 1, 1};
    return aRet;
  } // method getNad() end

  public int[] getNat() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getNat() end

  public int[] getPac() {
    int[] aRet = new int[] {1, 3, 4, 5, 2};
    return aRet;
  } // method getPac() end

  public int[] getPai() {
    int[] aRet = new int[] {6};
    return aRet;
  } // method getPai() end

  public int[] getPas() {
    int[] aRet = new int[] {1, 4, 4, 4};
    return aRet;
  } // method getPas() end

  public int[] getPcc() {
    int[] aRet = new int[] {3, 1};
    return aRet;
  } // method getPcc() end

  public int[] getPcd() {
    int[] aRet = new int[] {5, 1};
    return aRet;
  } // method getPcd() end

  public int[] getPci() {
    int[] aRet = new int[] {1, 10, 1, 3};
    return aRet;
  } // method getPci() end

  public int[] getPdi() {
    int[] aRet = new int[] {1, 4, 4};
    return aRet;
  } // method getPdi() end

  public int[] getPer() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getPer() end

  public int[] getPgi() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getPgi() end

  public int[] getPia() {
    int[] aRet = new int[] {1, 4, 4, 4, 4, 4};
    return aRet;
  } // method getPia() end

  public int[] getPna() {
    int[] aRet = new int[] {1, 3, 3, 1, 1, 4, 4, 4, 4, 4, 1};
    return aRet;
  } // method getPna() end

  public int[] getPoc() {
    int[] aRet = new int[] {4};
    return aRet;
  } // method getPoc() end

  public int[] getPrc() {
    int[] aRet = new int[] {5, 4};
    return aRet;
  } // method getPrc() end

  public int[] getPri() {
    int[] aRet = new int[] {6, 1};
    return aRet;
  } // method getPri() end

  public int[] getPrv() {
    int[] aRet = new int[] {1, 4, 4};
    return aRet;
  } // method getPrv() end

  public int[] getPsd() {
    int[] aRet = new int[] {1, 1, 3, 1, 1, 2, 2, 2};
    return aRet;
  } // method getPsd() end

  public int[] getPty() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getPty() end

  public int[] getPyt() {
    int[] aRet = new int[] {1, 4, 1, 1, 1, 1};
    return aRet;
  } // method getPyt() end

  public int[] getQrs() {
    int[] aRet = new int[] {1, 4, 4};
    return aRet;
  } // method getQrs() end

  public int[] getQty() {
    int[] aRet = new int[] {3};
    return aRet;
  } // method getQty() end

  public int[] getQua() {
    int[] aRet = new int[] {1, 5};
    return aRet;
  } // method getQua() end

  public int[] getQvr() {
    int[] aRet = new int[] {2, 1, 4};
    return aRet;
  } // method getQvr() end

  public int[] getRcs() {
    int[] aRet = new int[] {1, 4, 1, 1};
    return aRet;
  } // method getRcs() end

  public int[] getRel() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getRel() end

  public int[] getRff() {
    int[] aRet = new int[] {5, 2, 2, 2};
    return aRet;
  } // method getRff() end

  public int[] getRjl() {
    int[] aRet = new int[] {4, 4};
    return aRet;
  } // method getRjl() end

  public int[] getRng() {
    int[] aRet = new int[] {1, 3};
    return aRet;
  } // method getRng() end

  public int[] getRod() {
    int[] aRet = new int[] {3, 4};
    return aRet;
  } // method getRod() end

  public int[] getRsl() {
    int[] aRet = new int[] {1, 1, 6, 6, 4, 1};
    return aRet;
  } // method getRsl() end

  public int[] getRte() {
    int[] aRet = new int[] {4, 1};
    return aRet;
  } // method getRte() end

  public int[] getSal() {
    int[] aRet = new int[] {5};
    return aRet;
  } // method getSal() end

  public int[] getScc() {
    int[] aRet = new int[] {1, 1, 3};
    return aRet;
  } // method getScc() end

  public int[] getScd() {
    int[] aRet = new int[] {1, 2, 3, 1, 1, 2, 5};
    return aRet;
  } // method getScd() end

  public int[] getSeg() {
    int[] aRet = new int[] {1, 1, 1};
    return aRet;
  } // method getSeg() end

  public int[] getSel() {
    int[] aRet = new int[] {1, 4, 1, 2, 1};
    return aRet;
  } // method getSel() end

  public int[] getSeq() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getSeq() end

  public int[] getSfi() {
    int[] aRet = new int[] {1, 2, 4, 1};
    return aRet;
  } // method getSfi() end

  public int[] getSgp() {
    int[] aRet = new int[] {4, 1};
    return aRet;
  } // method getSgp() end

  public int[] getSgu() {
    int[] aRet = new int[] {1, 1, 1, 1, 1, 1, 1};
    return aRet;
  } // method getSgu() end

  public int[] getSpr() {
    int[] aRet = new int[] {1, 1, 4};
    return aRet;
  } // method getSpr() end

  public int[] getSps() {
    int[] aRet = new int[] {3, 1, 2, 2, 2, 2, 2};
    return aRet;
  } // method getSps() end

  public int[] getSta() {
    int[] aRet = new int[] {1, 4};
    return aRet;
  } // method getSta() end

  public int[] getStc() {
    int[] aRet = new int[] {2, 3, 1, 1};
    return aRet;
  } // method getStc() end

  public int[] getStg() {
    int[] aRet = new int[] {1, 1, 1};
    return aRet;
  } // method getStg() end

  public int[] getSts() {
    int[] aRet = new int[] {3, 4, 4, 4, 4, 4, 4};
    return aRet;
  } // method getSts() end

  public int[] getTad() {
    int[] aRet = new int[] {3, 1, 3, 1, 1, 2};
    return aRet;
  } // method getTad() end

  public int[] getTax() {
    int[] aRet = new int[] {1, 4, 3, 1, 7, 1, 1, 1, 1};
    return aRet;
  } // method getTax() end

  public int[] getTcc() {
    int[] aRet = new int[] {6, 10, 3, 3};
    return aRet;
  } // method getTcc() end

  public int[] getTdt() {
    int[] aRet = new int[] {1, 1, 2, 4, 4, 1, 3, 5, 1};
    return aRet;
  } // method getTdt() end

  public int[] getTem() {
    int[] aRet = new int[] {4, 1, 1, 1, 1, 4};
    return aRet;
  } // method getTem() end

  public int[] getTma() {
    int[] aRet = new int[] {1, 1, 1, 1, 1, 1};
    return aRet;
  } // method getTma() end

  public int[] getTmd() {
    int[] aRet = new int[] {2, 1, 1};
    return aRet;
  } // method getTmd() end

  public int[] getTmp() {
    int[] aRet = new int[] {1, 2};
    return aRet;
  } // method getTmp() end

  public int[] getTod() {
    int[] aRet = new int[] {1, 1, 5};
    return aRet;
  } // method getTod() end

  public int[] getTpl() {
    int[] aRet = new int[] {5};
    return aRet;
  } // method getTpl() end

  public int[] getTru() {
    int[] aRet = new int[] {1, 1, 1, 1, 1};
    return aRet;
  } // method getTru() end

  public int[] getTsr() {
    int[] aRet = new int[] {3, 6, 3, 3};
    return aRet;
  } // method getTsr() end

  public int[] getTxt() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getTxt() end

  /**
   * Totals 4, the slot count setUcd fills. Changing this table regroups setUcd's slots.
   */
  public int[] getUcd() {
    int[] aRet = new int[] {1, 3};
    return aRet;
  } // method getUcd() end

  /**
   * Totals 13, the slot count setUcf fills.
   */
  public int[] getUcf() {
    int[] aRet = new int[] {1, 2, 2, 1, 1, 1, 3, 1, 1};
    return aRet;
  } // method getUcf() end

  /**
   * Totals 17, the slot count setUci fills.
   */
  public int[] getUci() {
    int[] aRet = new int[] {1, 4, 4, 1, 1, 1, 3, 1, 1};
    return aRet;
  } // method getUci() end

  /**
   * Ten elements totalling 19, the slot count setUcm fills.
   */
  public int[] getUcm() {
    int[] aRet = new int[] {1, 7, 1, 1, 1, 3, 1, 2, 1, 1};
    return aRet;
  } // method getUcm() end

  public int[] getUcs() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getUcs() end

  /**
   * Reads separator overrides from fixed offsets of a UNA header. Byte 3 is the component
   * separator, 4 the element separator, 5 the decimal mark, 6 the escape and 8 the terminator.
   * Each is taken only when the input is long enough, so a short header keeps the current
   * separators for the missing positions. With the nine-byte input UNA:+.? ' every one of those
   * positions is read.
   */
  public String[] getUna(byte[] inString) {
    String dec = ".";
    String rps = " ";

    if (inString.length > 3)
      this.sub = new String(inString, 3, 1);

    if (inString.length > 4)
      this.del = new String(inString, 4, 1);

    if (inString.length > 5)
      dec = new String(inString, 5, 1);

    if (inString.length > 6)
      this.esc = new String(inString, 6, 1);

    if (inString.length > 7)
      rps = new String(inString, 7, 1);

    if (inString.length > 8)
      this.trm = new String(inString, 8, 1);

    // Pushes the possibly changed strings into subs and the one-byte arrays. Without this, later
    // splitting would still use the old bytes even though the String fields changed.
    init(this.trm, this.del, this.sub, this.esc);

    // The result starts with the literal tag and then lists the values in header order, with the
    // decimal mark at index 3 and the terminator last.
    String[] aRet = iUtil.initStr(7);
    aRet[0] = "UNA";
    aRet[1] = this.sub;
    aRet[2] = this.del;
    aRet[3] = dec;
    aRet[4] = this.esc;
    aRet[5] = " ";
    aRet[6] = this.trm;
    return aRet;
  } // method getUna() end

  /**
   * Same parse and separator side effects as getUna; each returned string is turned into bytes by
   * iAr.getArrays.
   */
  public byte[][] getUnaB(byte[] inString) {
    return iAr.getArrays(getUna(inString));
  } // method getUnaB() end

  /**
   * Eleven elements summing to 18 components, the same slot count setUnb allocates.
   */
  public int[] getUnb() {
    int[] aRet = new int[] {2, 3, 3, 2, 1, 2, 1, 1, 1, 1, 1};
    return aRet;
  } // method getUnb() end

  public int[] getUne() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getUne() end

  /**
   * Eight elements summing to 13 components. setUng fills a 15-slot array, so recSet never reads
   * its last two slots.
   */
  public int[] getUng() {
    int[] aRet = new int[] {1, 2, 2, 2, 1, 1, 3, 1};
    return aRet;
  } // method getUng() end

  /**
   * Four elements totalling 9, the slot count setUnh allocates.
   */
  public int[] getUnh() {
    int[] aRet = new int[] {1, 5, 1, 2};
    return aRet;
  } // method getUnh() end

  public int[] getUns() {
    int[] aRet = new int[] {1};
    return aRet;
  } // method getUns() end

  public int[] getUnt() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getUnt() end

  public int[] getUnz() {
    int[] aRet = new int[] {1, 1};
    return aRet;
  } // method getUnz() end

  public int[] getVli() {
    int[] aRet = new int[] {2, 3, 1, 1, 1, 1, 5, 1};
    return aRet;
  } // method getVli() end

  public int[] getWor() {
    int[] aRet = new int[] {1, 4, 1};
    return aRet;
  } // method getWor() end

  /**
   * Whatever the parameter names say, the first argument becomes the terminator, the second the
   * element separator, the third the component separator and the fourth the escape, matching the
   * subs order. Only the first byte of each string's default encoding is kept. An empty string
   * throws ArrayIndexOutOfBoundsException at the first getBytes()[0] it reaches.
   */
  public void init(String pRps, String pGsd, String pSub, String pEsc) {
    this.subs[0] = pRps.getBytes()[0];
    this.subs[1] = pGsd.getBytes()[0];
    this.subs[2] = pSub.getBytes()[0];
    this.subs[3] = pEsc.getBytes()[0];
    this.trm_b[0] = this.subs[0];
    this.del_b[0] = this.subs[1];
    this.sub_b[0] = this.subs[2];
    this.esc_b[0] = this.subs[3];
    this.trm = pRps;
    this.del = pGsd;
    this.sub = pSub;
    this.esc = pEsc;
  } // method init() end

  /**
   * Byte counterpart of init, with the same argument order. The String fields are rebuilt from the
   * single bytes with the default charset, so both forms stay in step.
   */
  public void initB(byte pRpsB, byte pGsdB, byte pSubB, byte pEscB) {
    this.subs[0] = pRpsB;
    this.subs[1] = pGsdB;
    this.subs[2] = pSubB;
    this.subs[3] = pEscB;
    this.trm_b[0] = this.subs[0];
    this.del_b[0] = this.subs[1];
    this.sub_b[0] = this.subs[2];
    this.esc_b[0] = this.subs[3];
    this.trm = new String(this.trm_b);
    this.del = new String(this.del_b);
    this.sub = new String(this.sub_b);
    this.esc = new String(this.esc_b);
  } // method initB() end

  /**
   * Passes no table, so the record's own tag selects the component counts.
   */
  public String[] recGet(byte[] pBRecord) {
    return recGet(pBRecord, null);
  } // method recGet() end

  /**
   * Splits one segment into a flat array. Index 0 is the tag piece, followed by the components of
   * the first element, then those of the second, and so on. Each element contributes as many
   * entries as its table count requests from getEdifactParts. When pISize is given, the tag is
   * read but not used for lookup.
   */
  public String[] recGet(byte[] pBRecord, int[] pISize) {
    // Records shorter than a three-byte tag give an empty array instead of failing in the String
    // constructor below.
    if (pBRecord.length < 3)
      return new String[0];

    String tmpRef = new String(pBRecord, 0, 3);
    boolean success = (pISize != null);
    int[] sizes = pISize;
    if (!success) {
      // The tag passes through the two Util helpers and gets a get prefix. The lookup reaches a
      // table getter only if that yields a name such as getNad. Because getClass() is used, it can
      // also reach a subclass's public no-argument getter.
      String sMethod = "get" + iUtil.firstToUpper(iUtil.textToLower(tmpRef));
      try {
        Class[] parameterTypes = new Class[] {};
        // getMethod with no parameter types finds only public no-argument methods. A UNA record
        // therefore falls through to the fallback, because getUna takes a byte array.
        sizes = (int[])(int[])getClass().getMethod(sMethod, parameterTypes).invoke(this);
        success = true;
      }
      catch (Exception exc) {
        // Any lookup, invocation or cast failure is only printed to standard output, and the call
        // continues with the fallback below.
        System.out.println("melrofen.util.EdfRecs." + sMethod + ":" + exc);
      }

      // Fallback table of one element with one component. Only two pieces are requested from the
      // split, and one part from the second piece.
      if (!success) {
        sizes = new int[1];
        sizes[0] = 1;
      }

    }

    byte[][] elems = new byte[0][];
    // Requests sizes.length + 1 pieces so that segs[0] is the tag and segs[j + 1] is element j.
    // The loop below indexes up to segs[sizes.length], so the split must return at least that many
    // entries.
    byte[][] segs = eMbg.getEdifactArrays(pBRecord, false, sizes.length + 1, subs);
    byte[][] swap = new byte[0][];
    // The tag piece is requested as one part, so it heads the result before any element's
    // components.
    swap = eMbg.getEdifactParts(segs[0], 1, subs);
    elems = iAr.append(elems, swap, new byte[0][]);

    // Elements are appended in table order, so result positions follow the running sum of the
    // counts. With {1, 3}, entries 1 and 2-4 are the two elements.
    for (int j = 0; j < sizes.length; ++j) {
      swap = eMbg.getEdifactParts(segs[j + 1], sizes[j], subs);
      elems = iAr.append(elems, swap, new byte[0][]);
    }

    return new Copy().arrayCopy(iAr.getStrings(elems));
  } // method recGet() end

  public byte[][] recGetB(byte[] pBRecord) {
    return recGetB(pBRecord, null);
  } // method recGetB() end

  /**
   * Same lookup, fallback and split as recGet, but it returns the copied byte pieces without
   * string conversion. A change to the splitting must be made in both.
   */
  public byte[][] recGetB(byte[] pBRecord, int[] pISize) {
    if (pBRecord.length < 3)
      return new byte[0][];

    String tmpRef = new String(pBRecord, 0, 3);
    boolean success = (pISize != null);
    int[] sizes = pISize;
    if (!success) {
      String sMethod = "get" + iUtil.firstToUpper(iUtil.textToLower(tmpRef));
      try {
        Class[] parameterTypes = new Class[] {};
        sizes = (int[])(int[])getClass().getMethod(sMethod, parameterTypes).invoke(this);
        success = true;
      }
      catch (Exception exc) {
        System.out.println("melrofen.util.EdfRecs." + sMethod + ":" + exc);
      }

      if (!success) {
        sizes = new int[1];
        sizes[0] = 1;
      }

    }

    byte[][] elems = new byte[0][];
    byte[][] segs = eMbg.getEdifactArrays(pBRecord, false, sizes.length + 1, subs);
    byte[][] swap = new byte[0][];
    swap = eMbg.getEdifactParts(segs[0], 1, subs);
    elems = iAr.append(elems, swap, new byte[0][]);

    for (int j = 0; j < sizes.length; ++j) {
      swap = eMbg.getEdifactParts(segs[j + 1], sizes[j], subs);
      elems = iAr.append(elems, swap, new byte[0][]);
    }

    return new Copy().arrayCopy(elems);
  } // method recGetB() end

  public String recSet(String pRecord, String[] pSElements) {
    return recSet(pRecord, pSElements, null);
  } // method recSet() end

  /**
   * Joins a tag and a flat component list into one terminated segment, using the String
   * separators. The list is read in groups given by the table: components in a group are joined
   * with sub, groups with del, each group's trailing empty components are dropped, and the
   * terminator is appended. Example: recSet("QTY", {21, 5, empty}, {3}) keeps indices 0 and 1 of
   * the group, giving QTY+21:5 and, with default separators, QTY+21:5'.
   */
  public String recSet(String pRecord, String[] pSElements, int[] pISize) {
    boolean success = (pISize != null);
    int[] sizes = pISize;
    if (!success) {
      // Here the whole record string is the tag, unlike recGet, which reads only the first three
      // bytes, so pass it without separators or data. It also starts the output.
      String sMethod = "get" + iUtil.firstToUpper(iUtil.textToLower(pRecord));
      try {
        Class[] parameterTypes = new Class[] {};
        sizes = (int[])(int[])getClass().getMethod(sMethod, parameterTypes).invoke(this);
        success = true;
      }
      catch (Exception exc) {
        System.out.println("melrofen.util.EdfRecs." + sMethod + ":" + exc);
      }

      // Fallback sizes are 1, 2, ..., n for n elements, totalling n(n+1)/2 slots. For three
      // elements that is {1, 2, 3}: the list is padded to six, the first value forms element one
      // alone, and the next two are joined by sub into element two.
      if (!success) {
        sizes = new int[pSElements.length];
        for (int j = 0; j < pSElements.length; ++j)
          sizes[j] = j + 1;

      }

    }

    String aRet = pRecord;
    // Applied to the caller's array before any padding, so the slots added below are not passed
    // through it. Its result, if any, is not kept.
    eMbg.setEdifactArrays(pSElements, subs);
    int k = 0;
    for (int j = 0; j < pSElements.length; ++j) {
      if (pSElements[j].length() > 0) {
        k = j + 1;
      }
    }
    // The total slot count is the sum of the table entries; with {1, 3, 5} that is 9.
    k = 0;
    for (int j = 0; j < sizes.length; ++j) {
      k += sizes[j];
    }
    // Padding lets the grouping loop index every slot. A longer list is left as is, and anything
    // past the total is ignored.
    if (pSElements.length < k)
      pSElements = iUtil.setArray(pSElements, k);

    k = 0;
    // For each group, i1 marks its first slot, and i2 ends just past its last non-empty slot,
    // staying 0 when all are empty.
    for (int i = 0; i < sizes.length; ++i) {
      int i1 = k;
      int i2 = 0;
      for (int j = 0; j < sizes[i]; ++j) {
        if (pSElements[k].length() > 0) {
          i2 = k + 1;
        }
        ++k;
      }
      // The first component is always written, even when empty, which keeps the element in place.
      // Later components run only up to i2. Inner empties stay as consecutive separators (a,
      // empty, c gives a::c), while trailing ones vanish.
      String sec = pSElements[i1++];
      for (int j = i1; j < i2; ++j) {
        sec = sec + sub + pSElements[j];
      }
      // Every group adds an element separator, even an empty group, so empty trailing elements
      // leave trailing separators at this point.
      aRet = aRet + del + sec;
    }
    // trim receives the element separator character before the terminator is appended. Removing
    // the separators left by empty trailing elements rests on that call.
    return eMbg.trim(aRet, del.charAt(0)) + trm;
  } // method recSet() end

  public byte[] recSet(byte[] pBRecord, byte[][] pBElements) {
    return recSet(pBRecord, pBElements, null);
  } // method recSet() end

  /**
   * Byte twin of the String recSet, with the same table lookup, fallback, padding and grouping. It
   * joins with sub_b and del_b and ends with trm_b.
   */
  public byte[] recSet(byte[] pBRecord, byte[][] pBElements, int[] pISize) {
    boolean success = (pISize != null);
    int[] sizes = pISize;
    if (!success) {
      // The whole byte array, decoded with the default charset, names the table and also begins
      // the output, so it must hold only the tag.
      String tmpRef = new String(pBRecord);
      String sMethod = "get" + iUtil.firstToUpper(iUtil.textToLower(tmpRef));
      try {
        Class[] parameterTypes = new Class[] {};
        sizes = (int[])(int[])getClass().getMethod(sMethod, parameterTypes).invoke(this);
        success = true;
      }
      catch (Exception exc) {
        System.out.println("melrofen.util.EdfRecs." + sMethod + ":" + exc);
      }

      if (!success) {
        sizes = new int[pBElements.length];
        for (int j = 0; j < pBElements.length; ++j)
          sizes[j] = j + 1;

      }

    }

    // The working buffer starts as a copy of the tag bytes, not the caller's array itself.
    byte[] aRet = new Copy().arrayCopy(pBRecord);
    eMbg.setEdifactArrays(pBElements, subs);
    int k = 0;
    for (int j = 0; j < pBElements.length; ++j) {
      if (pBElements[j].length > 0) {
        k = j + 1;
      }
    }
    k = 0;
    for (int j = 0; j < sizes.length; ++j) {
      k += sizes[j];
    }
    if (pBElements.length < k)
      pBElements = iAr.setArray(pBElements, k, false);

    k = 0;
    for (int i = 0; i < sizes.length; ++i) {
      int i1 = k;
      int i2 = 0;
      for (int j = 0; j < sizes[i]; ++j) {
        if (pBElements[k].length > 0) {
          i2 = k + 1;
        }
        ++k;
      }
      // The first component is copied, so the group buffer starts from its own array. The join
      // then mirrors the String version, up to i2.
      byte[] sec = new Copy().arrayCopy(pBElements[i1++]);
      for (int j = i1; j < i2; ++j) {
        sec = iAr.append(sec, this.sub_b, pBElements[j]);
      }
      aRet = iAr.append(aRet, this.del_b, sec);
    }
    // Trimmed with the element separator byte before the terminator is added, matching the String
    // path.
    aRet = iAr.trim(aRet, this.del_b[0]);
    aRet = iAr.append(aRet, this.trm_b);

    return new Copy().arrayCopy(aRet);
  } // method recSet() end

  /**
   * Four slots equal the 1 + 3 components of getUcd. The first value is element one, and the next
   * three are joined by sub into element two.
   */
  public String setUcd(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 4);
    String[] sa = iUtil.initStr(4);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    sa[2] = pSElements[2];
    sa[3] = pSElements[3];
    aRet = recSet("UCD", sa);
    return aRet;
  } // method setUcd() end

  /**
   * Byte input is decoded to strings, built through the String path and re-encoded with the
   * default charset. The other byte overloads below follow the same pattern.
   */
  public byte[] setUcd(byte[][] pBElements) {
    String tmpRec = setUcd(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUcd() end

  /**
   * Thirteen slots match the component total of getUcf, copied one to one, so the table alone
   * decides the grouping.
   */
  public String setUcf(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 13);
    String[] sa = iUtil.initStr(13);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    sa[2] = pSElements[2];
    sa[3] = pSElements[3];
    sa[4] = pSElements[4];
    sa[5] = pSElements[5];
    sa[6] = pSElements[6];
    sa[7] = pSElements[7];
    sa[8] = pSElements[8];
    sa[9] = pSElements[9];
    sa[10] = pSElements[10];
    sa[11] = pSElements[11];
    sa[12] = pSElements[12];
    aRet = recSet("UCF", sa);
    return aRet;
  } // method setUcf() end

  public byte[] setUcf(byte[][] pBElements) {
    String tmpRec = setUcf(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUcf() end

  /**
   * Seventeen slots match the getUci total.
   */
  public String setUci(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 17);
    String[] sa = iUtil.initStr(17);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    sa[2] = pSElements[2];
    sa[3] = pSElements[3];
    sa[4] = pSElements[4];
    sa[5] = pSElements[5];
    sa[6] = pSElements[6];
    sa[7] = pSElements[7];
    sa[8] = pSElements[8];
    sa[9] = pSElements[9];
    sa[10] = pSElements[10];
    sa[11] = pSElements[11];
    sa[12] = pSElements[12];
    sa[13] = pSElements[13];
    sa[14] = pSElements[14];
    sa[15] = pSElements[15];
    sa[16] = pSElements[16];
    aRet = recSet("UCI", sa);
    return aRet;
  } // method setUci() end

  public byte[] setUci(byte[][] pBElements) {
    String tmpRec = setUci(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUci() end

  /**
   * Nineteen slots match the getUcm total.
   */
  public String setUcm(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 19);
    String[] sa = iUtil.initStr(19);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    sa[2] = pSElements[2];
    sa[3] = pSElements[3];
    sa[4] = pSElements[4];
    sa[5] = pSElements[5];
    sa[6] = pSElements[6];
    sa[7] = pSElements[7];
    sa[8] = pSElements[8];
    sa[9] = pSElements[9];
    sa[10] = pSElements[10];
    sa[11] = pSElements[11];
    sa[12] = pSElements[12];
    sa[13] = pSElements[13];
    sa[14] = pSElements[14];
    sa[15] = pSElements[15];
    sa[16] = pSElements[16];
    sa[17] = pSElements[17];
    sa[18] = pSElements[18];
    aRet = recSet("UCM", sa);
    return aRet;
  } // method setUcm() end

  public byte[] setUcm(byte[][] pBElements) {
    String tmpRec = setUcm(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUcm() end

  /**
   * Two one-component elements, matching getUcs.
   */
  public String setUcs(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 2);
    String[] sa = iUtil.initStr(2);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    aRet = recSet("UCS", sa);
    return aRet;
  } // method setUcs() end

  public byte[] setUcs(byte[][] pBElements) {
    String tmpRec = setUcs(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUcs() end

  /**
   * Builds a UNA header from up to three values: component separator, element separator and
   * terminator. Each is replaced by its default when empty, and the decimal mark, escape and the
   * character before the terminator are fixed. It installs the chosen separators through setUna,
   * which changes how later segments are built and split. With all three values empty the result
   * is UNA:+.? ' .
   */
  public String setUn(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 3);
    String sub = (pSElements[0].length() == 0) ? ":" : pSElements[0];
    String gsd = (pSElements[1].length() == 0) ? "+" : pSElements[1];
    String end = (pSElements[2].length() == 0) ? "'" : pSElements[2];
    String dec = ".";
    String esc = "?";
    String rps = " ";
    String[] sa = iUtil.initStr(6);
    sa[0] = sub;
    sa[1] = gsd;
    sa[2] = dec;
    sa[3] = esc;
    sa[4] = rps;
    sa[5] = end;
    aRet = setUna(sa);
    return aRet;
  } // method setUn() end

  /**
   * Unlike the other byte overloads, this returns the encoded header without a Copy pass.
   */
  public byte[] setUn(byte[][] pBElements) {
    String tmpRec = setUn(iAr.getStrings(pBElements));
    return tmpRec.getBytes();
  } // method setUn() end

  /**
   * Concatenates UNA with six single-character values in header order, then installs them: index 5
   * as terminator, 1 as element separator, 0 as component separator and 3 as escape.
   */
  public String setUna(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 6);
    aRet = "UNA";
    // An empty value at index 5, 1, 0 or 3 makes init throw on getBytes()[0]. The exception is
    // discarded, and the concatenated header is still returned.
    try {
      aRet = aRet + pSElements[0] + pSElements[1] + pSElements[2] + pSElements[3] + pSElements[4] + pSElements[5];
      init(pSElements[5], pSElements[1], pSElements[0], pSElements[3]);
    }
    catch (Exception exc) {
    }

    return aRet;
  } // method setUna() end

  public byte[] setUna(byte[][] pBElements) {
    String tmpRec = setUna(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUna() end

  /**
   * Five caller values go into 18 slots grouped by getUnb as {2, 3, 3, 2, 1, ...}. Slots 0-1 form
   * element one, 2-4 element two, 5-7 element three, 8-9 element four and 10 element five. Values
   * 0 and 1 share element two, values 2 and 3 share element three, the two eMbg.getDate results
   * make element four, and value 4 is element five. Slots 4, 7 and 11-17 are left unset.
   */
  public String setUnb(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 5);
    String[] sa = iUtil.initStr(18);
    sa[0] = "UNOA";
    sa[1] = "1";
    sa[2] = pSElements[0];
    sa[3] = pSElements[1];
    sa[5] = pSElements[2];
    sa[6] = pSElements[3];
    sa[8] = eMbg.getDate("yyMMdd");
    sa[9] = eMbg.getDate("HHmm");
    sa[10] = pSElements[4];
    aRet = recSet("UNB", sa);
    return aRet;
  } // method setUnb() end

  public byte[] setUnb(byte[][] pBElements) {
    String tmpRec = setUnb(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUnb() end

  /**
   * Same layout as setUnb, differing only in the literal in slot 1. There is no byte overload for
   * it.
   */
  public String setUnb4(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 5);
    String[] sa = iUtil.initStr(18);
    sa[0] = "UNOA";
    sa[1] = "4";
    sa[2] = pSElements[0];
    sa[3] = pSElements[1];
    sa[5] = pSElements[2];
    sa[6] = pSElements[3];
    sa[8] = eMbg.getDate("yyMMdd");
    sa[9] = eMbg.getDate("HHmm");
    sa[10] = pSElements[4];
    aRet = recSet("UNB", sa);
    return aRet;
  } // method setUnb4() end

  /**
   * Two one-component elements, matching getUne.
   */
  public String setUne(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 2);
    String[] sa = iUtil.initStr(2);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    aRet = recSet("UNE", sa);
    return aRet;
  } // method setUne() end

  public byte[] setUne(byte[][] pBElements) {
    String tmpRec = setUne(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUne() end

  /**
   * Ten values fill the 13 slots read through getUng's groups {1, 2, 2, 2, 1, 1, 3, 1}. Value 0 is
   * element one, values 1-2 and 3-4 are elements two and three, and the two eMbg.getDate results
   * form element four. Values 5 and 6 are elements five and six, values 7-9 element seven, and
   * slot 12 is left unset.
   */
  public String setUng(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 10);
    String[] sa = iUtil.initStr(15);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    sa[2] = pSElements[2];
    sa[3] = pSElements[3];
    sa[4] = pSElements[4];
    sa[5] = eMbg.getDate("yyMMdd");
    sa[6] = eMbg.getDate("HHmm");
    sa[7] = pSElements[5];
    sa[8] = pSElements[6];
    sa[9] = pSElements[7];
    sa[10] = pSElements[8];
    sa[11] = pSElements[9];
    aRet = recSet("UNG", sa);
    return aRet;
  } // method setUng() end

  public byte[] setUng(byte[][] pBElements) {
    String tmpRec = setUng(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUng() end

  /**
   * Six values cover the first two groups of getUnh {1, 5, 1, 2}. Value 0 is element one and
   * values 1-5 are joined by sub into element two, while the last three of the nine slots are left
   * unset.
   */
  public String setUnh(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 6);
    String[] sa = iUtil.initStr(9);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    sa[2] = pSElements[2];
    sa[3] = pSElements[3];
    sa[4] = pSElements[4];
    sa[5] = pSElements[5];
    aRet = recSet("UNH", sa);
    return aRet;
  } // method setUnh() end

  public byte[] setUnh(byte[][] pBElements) {
    String tmpRec = setUnh(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUnh() end

  /**
   * Two one-component elements, matching getUnt.
   */
  public String setUnt(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 2);
    String[] sa = iUtil.initStr(2);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    aRet = recSet("UNT", sa);
    return aRet;
  } // method setUnt() end

  public byte[] setUnt(byte[][] pBElements) {
    String tmpRec = setUnt(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUnt() end

  /**
   * Two one-component elements, matching getUnz.
   */
  public String setUnz(String[] pSElements) {
    String aRet = "";
    pSElements = iUtil.setArray(pSElements, 2);
    String[] sa = iUtil.initStr(2);
    sa[0] = pSElements[0];
    sa[1] = pSElements[1];
    aRet = recSet("UNZ", sa);
    return aRet;
  } // method setUnz() end

  public byte[] setUnz(byte[][] pBElements) {
    String tmpRec = setUnz(iAr.getStrings(pBElements));
    return new Copy().arrayCopy(tmpRec.getBytes());
  } // method setUnz() end

} // class EdfRecs end

/*
 * Pulls reference values, each an identifier with a qualifier, out of interchange data and writes
 * them to a FileVect as six-field rows: value, source name, empty field, qualifier, value and a
 * filter code. The constructor loads rules from a list file into an Sdat store under numbered key
 * prefixes: 1 and 2 for XML documents, 3 and 4 for x12 delimited records, 5 and 6 for edf records.
 * getRefs and getRefsEbc take one record per call and look up those rules. getCmr reads
 * fixed-width records, getOtherRefs reads tab-separated or CSV files, and getXmlRefs reads XML
 * files. Delimiters, message type and the R02 pairing flag carry over between calls, so a file's
 * records must arrive in order.
 */
package melrofen.util;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class EdiRefs implements EdiTag, XmlType {
  /**
   * Passed to each Proc that getOtherRefs creates to run an external handler.
   */
  Mt threadPool = null;
  /**
   * Set when getCmr reads an R02 record as the first of a pair, so the next R02 is read with the
   * second layout; ACR, R03 and R05 records and reset clear it.
   */
  boolean inR02 = false;
  /**
   * Becomes true once delim runs. Until then getRefsEbc takes its separators from the record it is
   * given, so only the first record can set them.
   */
  boolean dset = false;
  /**
   * Chooses in close between sdat.clear() and sdat.close(). The constructor copies it from its
   * argument before running the checks that decide whether to rebuild the store.
   */
  boolean clear = false;
  String trm = "\r\n";
  String del = "*";
  /**
   * Single-byte copy of del used for byte-level splitting and searching; delim rewrites element 0
   * in place so it stays in step with del.
   */
  byte[] bdel = { del.getBytes()[0] };
  String sub = ":";
  /**
   * Single-byte copy of sub used to split an element into components; delim keeps it in step with
   * sub.
   */
  byte[] bsub = { sub.getBytes()[0] };
  /**
   * Separator set handed to the EdiMbg calls in getRefsEbc. delim puts the element separator in
   * slot 1, the component separator in slot 2 and the first byte of the terminator in slot 3.
   */
  byte[] subs = { 0x27,'+',':','?' };
  /**
   * Message type used as the source name in getRefsEbc rows; it persists between records until a
   * UNH or BGM record or a non-empty pmode replaces it.
   */
  String type = "";

  Hashtable hs = new Hashtable();
  Array array = null;
  Util util = null;
  /**
   * Receives the text of exceptions caught in the methods below.
   */
  Txt txt = new Txt();
  EdiMbg ediReader = null;
  Sdat sdat = null;
  /**
   * Rule list path; getOtherRefs reopens it for csv rules, so it has to stay readable after
   * construction.
   */
  String trans="";

  /**
   * default settings
   */
  public EdiRefs() {
    // No rule store is opened here, so sdat stays null; getRefs on non-fixed records, getRefsEbc
    // and getXmlRefs all read sdat and need the other constructor.
    array = new Array();
    util = new Util();
    ediReader = new EdiMbg();
  }

  /**
   * Opens or rebuilds the rule store at sdatPath. The existing .sdh/.sdx/.sdd files are reused
   * only when the rule list exists, the .sdh file exists and clear is false. Otherwise the files
   * are deleted and refilled from the ctrl, x12 and edf lines of the list.
   */
  public EdiRefs(String trans, String sdatPath, boolean clear, Mt threadPool) {
    String lst = "";
    this.trans = trans;
    Trans trn = null;
    this.threadPool = threadPool;
    this.clear = clear;
    util = new Util();
    array = new Array();
    ediReader = new EdiMbg();
    // A null path or one shorter than 5 characters falls back to edi_ref.lst under the ediout
    // directory, and forces a rebuild.
    if (trans == null || trans.length() < 5) {
      lst = util.mkdirs(util.mkpath("ediout/"));
	  // Both the local and the field take the default path, so setTransFile and Trans below read
	  // the same file that getOtherRefs reopens later.
	  trans = this.trans = lst + "edi_ref.lst";
	  clear = true;
	}
	// A missing rule file is first written with the built-in defaults; a store built from some
	// other list can no longer match it, so a rebuild is forced.
	if (!new File(trans).isFile()) {
	  setTransFile(trans);
	  clear = true;
	}
    // Without the .sdh file there is no usable store to reopen.
    if (!new File(sdatPath + ".sdh").isFile()) {
      clear = true;
    }
    if (!clear) {
      sdat = new Sdat(sdatPath, true);
    }
	else {
      trn = new Trans(trans);
      // All three store files go before the store is recreated, so no key left by an earlier rule
      // list survives the rebuild.
      util.rmFile(new File(sdatPath + ".sdh"));
      util.rmFile(new File(sdatPath + ".sdx"));
      util.rmFile(new File(sdatPath + ".sdd"));
	  sdat = new Sdat(sdatPath, true);
  	  // One-slot holder that getTransLst fills with the rule lines for the requested tag; it is
  	  // reused for all three tags.
  	  String[][] dat = new String[1][];
      trn.getTransLst("ctrl", dat);
	  // Each ctrl line is CSV whose second field is a '^'-separated list read in triplets. Triplet
	  // 0 holds the match path, match value and document tag. Each later triplet names an element
	  // to collect.
	  for (int i = 0; i < dat[0].length; i++) {
		String[][] cvX = new String[1][];
		util.getCsv(dat[0][i], cvX);
		String[] cv = new Copy().arrayCopy(cvX[0]);
        String cnt[] = util.stringToArray(cv[1], '^', 0, true);
		// max counts whole triplets, so parts beyond 3*max are never read. Example: a six-part
		// list gives max 2, so only k = 1 runs.
		int max = cnt.length/3;
		String[] cn = util.setArray(cnt, 3 * max, true);
		for (int k = 1; k < max; k++) {
		  int k3 = k * 3;
		  // Key 1^PATH^VALUE, upper-cased, maps a document match to its tag. It is written only
		  // when absent, so the first ctrl line with that match fixes the tag for all later ones.
		  String ref1 = sdat.get("1^" + util.textToUpper(cn[0]) + "^" + util.textToUpper(cn[1]));
			if (ref1 == null) {
			  ref1 = cn[2];
			  sdat.update("1^" + util.textToUpper(cn[0]) + "^" + util.textToUpper(cn[1]), ref1);
			}
		  // Stored value is match path, match value and the three parts of the element triplet,
		  // joined by '^'; getXmlRefs later reads part 1 as the row's source name.
		  String[] tmp = new String[5];
		  tmp[0] = cn[0];
          tmp[1] = cn[1];
		  tmp[2] = cn[k3 + 0];
		  tmp[3] = cn[k3 + 1];
		  tmp[4] = cn[k3 + 2];
		  // Key 2^TAG^ELEMENT, e.g. 2^pck^DELIVERYID for a pickticket line whose first element
		  // triplet names DeliveryID.
		  sdat.update("2^" + ref1 + "^" +
                     util.textToUpper(cn[k * 3]), util.appnd(tmp, "^"));
		}
      }
	  trn.getTransLst("x12", dat);
	  for (int i = 0; i < dat[0].length; i++) {
		String[][] cvX = new String[1][];
		util.getCsv(dat[0][i], cvX);
		String[] cv = new Copy().arrayCopy(cvX[0]);
		// cv[1] is the record name and cv[2] the tag; e.g. ^L11^!^22 splits to "", L11, !, 22, so
		// cn[2] is the subrec mode and cn[3] the qualifier.
		String[] cn = util.stringToArray(cv[2], '^', 4, true);
		// A '!' rule is keyed by record and qualifier, 4^L11^22 in the example, and its value
		// keeps only this tag and offsets pair. A later line with the same record and qualifier
		// overwrites it.
		if (cn[2].equals("!")) {
		  sdat.update("4^" + cv[1] + "^" + cn[3], cv[2] + "|" + cv[3]);
		}
		else {
		  // Other rules keep up to four tag and offsets pairs joined by '|'. The line index in the
		  // key lets several lines for one record, such as the two B3 lines, coexist.
		  sdat.update("3^" + cv[1] + "^" + Integer.toString(i),
                      cv[2] + "|" + cv[3] + "|" + cv[4] + "|" +
					  cv[5] + "|" + cv[6] + "|" + cv[7] + "|" +
                      cv[8] + "|" + cv[9]);
		}
	  }
	  // Same layout as the x12 pass, with 6 for suppressing rules and 5 for collecting rules;
	  // getRefsEbc reads these keys.
	  trn.getTransLst("edf", dat);
	  for (int i = 0; i < dat[0].length; i++) {
		String[][] cvX = new String[1][];
		util.getCsv(dat[0][i], cvX);
		String[] cv = new Copy().arrayCopy(cvX[0]);
		String[] cn = util.stringToArray(cv[2], '^', 4, true);
		if (cn[2].equals("!")) {
		  sdat.update("6^" + cv[1] + "^" + cn[3], cv[2] + "|" + cv[3]);
		}
		else {
		  sdat.update("5^" + cv[1] + "^" + Integer.toString(i),
                      cv[2] + "|" + cv[3] + "|" + cv[4] + "|" +
					  cv[5] + "|" + cv[6] + "|" + cv[7] + "|" +
                      cv[8] + "|" + cv[9]);
		}
	  }
	}
	// trn is only opened on the rebuild path, so it is null when an existing store was reused.
	if (trn != null) {
	  trn.close();
	}
  }

  /**
   * With clear set the store contents are discarded through sdat.clear(), otherwise the store is
   * closed and kept for the next run. Either way sdat is null afterwards, and the lookup methods
   * must not run again on this instance.
   */
  public void close() {
	if (sdat != null) {
      if (clear) {
		sdat.clear();
	  }
	  else {
		sdat.close();
	  }
	}
	sdat = null;
  }

  /**
   * An empty argument keeps the previous separator byte while the string field still takes the
   * empty value. Calling this also stops getRefsEbc from detecting separators later.
   */
  public void delim(String del, String sub, String trm) {
	this.del = del;
	this.sub = sub;
	this.trm = trm;
	if (del.length() > 0) {
	  bdel[0] = del.getBytes()[0];
	  subs[1] = bdel[0];
	}
	if (sub.length() > 0) {
	  bsub[0] = sub.getBytes()[0];
	  subs[2] = bsub[0];
	}
	if (trm.length() > 0) {
	  // Only the first byte of a multi-byte terminator reaches subs.
	  subs[3] = trm.getBytes()[0];
    }
	dset = true;
  }

  /**
   * Reads a fixed-width record whose type is in its first three characters and writes rows tagged
   * with fName. The filter code is 0 for A01 and M02, 1 for the first R02 of a pair, 2 for the
   * second R02 and for B04, and 3 for B01. R05 and C01 values go to setEq instead.
   */
  public void getCmr(String fName, byte[] rec, FileVect fv) {
    String lval = "";
    String[] ref = null;
	String line = new String(rec);
	// The widest field read ends at position 70 (offset 40 plus 30), so short records are padded
	// with spaces until substring cannot run past the end.
	while (line.length() < 70) {
      line += "                                              ";
	}
	String rt = line.substring(0, 3);
    if (rt.equals("ACR")) {
      inR02 = false;
    }
	if (rt.equals("R02")) {
	  // Two R02 records in a row form a pair; the second is read as a 3-character qualifier at 37
	  // and a 30-character value at 40.
	  if (inR02) {
		lval = line.substring(37, (37 + 3)).trim();
		String ql = lval;
		// OB is stored with a label so these rows line up with the OB:Master rows made for B04 and
		// N9.
		if (ql.equals("OB")) { ql = "OB:Master"; }
		String val = line.substring(40, (40 + 30)).trim();
		ref = new String[6];
	    ref[0] = val;
        ref[1] = fName;
        ref[2] = "";
		ref[3] = ql;
	    ref[4] = val;
		ref[5] = "2";
	    fv.writeArray(new Copy().arrayCopy(ref), 0);
	    inR02 = false;
	  }
	  else {
		// A first R02 gives a 12-character value at 3 and a 2-character qualifier at 15, and arms
		// inR02 for the next R02.
		inR02 = true;
		lval = line.substring(3, (3 + 12)).trim();
		String ql = line.substring(15, (15 + 2)).trim();
	    ref = new String[6];
        ref[0] = lval;
        ref[1] = fName;
        ref[2] = "";
	    ref[3] = ql;
        ref[4] = lval;
	    ref[5] = "1";
        fv.writeArray(new Copy().arrayCopy(ref), 0);
	  }
	}

	if (rt.equals("R03")) {
      inR02 = false;
    }

	if (rt.equals("R05")) {
      inR02 = false;
	  lval = line.substring(3, (3 + 14)).trim();
	  // Values of 3 characters or fewer after trimming are dropped; longer ones go to setEq with
	  // an empty qualifier, so the rows carry the EQ qualifier.
	  if (lval.length() > 3) {
		ref = new String[4];
		ref[0] = "";
		ref[1] = "";
		ref[2] = "";
        ref[3] = lval;
		setEq(ref, "", fName, fv);
	  }
    }

	if (rt.equals("A01")) {
	  // The A01 value is 12 characters at offset 12 and always gets qualifier BM with filter 0.
	  String val = line.substring(12, (12 + 12)).trim();
          ref = new String[6];
          ref[0] = val;
          ref[1] = fName;
          ref[2] = "";
	  ref[3] = "BM";
          ref[4] = val;
	  ref[5] = "0";
          fv.writeArray(new Copy().arrayCopy(ref), 0);
	}
	if (rt.equals("B01")) {
	  // B01 takes a 12-character value at 3, a type code at 47 and a flag at 48; the code selects
	  // a label below and codes not listed keep BM.
	  lval = line.substring(3, (3 + 12)).trim();
	  String ql = line.substring(47, (47 + 1)).trim();
	  String act = line.substring(48, (48 + 1)).trim();
	  String refBM = "BM";
	  if (ql.equals(" ")) { refBM = "0:Simple"; }
	  if (ql.equals("0")) { refBM = "0:Simple"; }
	  if (ql.equals("2")) { refBM = "2:Empty"; }
	  if (ql.equals("3")) { refBM = "3:321 Simple"; }
	  if (ql.equals("7")) { refBM = "7:321 House"; }
	  if (ql.equals("B")) { refBM = "B:Simple FROB"; }
	  if (ql.equals("M")) { refBM = "M:Master"; }
	  if (ql.equals("N")) { refBM = "N:House"; }
	  if (ql.equals("O")) { refBM = "O:Master FROB"; }
	  if (ql.equals("P")) { refBM = "P:House FROB"; }
	  if (ql.equals("Q")) { refBM = "Q:Simple FROB, Security"; }
	  if (ql.equals("R")) { refBM = "R:House FROB, Security"; }
	  if (ql.equals("S")) { refBM = "S:House, Security"; }
	  if (ql.equals("T")) { refBM = "T:Simple, In-Bond, Security"; }
	  if (ql.equals("V")) { refBM = "V:House, In-Bond, Security"; }
      ref = new String[6];
      ref[0] = lval;
      ref[1] = fName;
      ref[2] = "";
      // A flag of 1 prefixes the label with "MIB ", e.g. code M with flag 1 gives "MIB M:Master".
      ref[3] = (act.equals("1")) ? "MIB " + refBM : refBM;
      ref[4] = lval;
      ref[5] = "3";
      fv.writeArray(new Copy().arrayCopy(ref), 0);
	}
	if (rt.equals("B04")) {
	  // B04 has its 3-character qualifier at 3 and its 30-character value at 6, the reverse of the
	  // second R02 layout.
	  String ql = line.substring(3, (3 + 3)).trim();
	  if (ql.equals("OB")) { ql = "OB:Master"; }
	  String val = line.substring(6, (6 + 30)).trim();
      ref = new String[6];
	  ref[0] = val;
      ref[1] = fName;
      ref[2] = "";
	  ref[3] = ql;
      ref[4] = val;
	  ref[5] = "2";
      fv.writeArray(new Copy().arrayCopy(ref), 0);
	}

	if (rt.equals("C01")) {
      // Same 14-character field and length rule as R05.
      lval = line.substring(3, (3 + 14)).trim();
	  if (lval.length() > 3) {
			ref = new String[4];
			ref[0] = "";
			ref[1] = "";
			ref[2] = "";
			ref[3] = lval;
			setEq(ref, "", fName, fv);
		}
	}

	if (rt.equals("M02")) {
	  // M02 takes 30 characters at 3 with a fixed BA qualifier.
	  String val = line.substring(3, (3 + 30)).trim();
        ref = new String[6];
        ref[0] = val;
        ref[1] = fName;
        ref[2] = "";
	    ref[3] = "BA";
        ref[4] = val;
	    ref[5] = "0";
        fv.writeArray(new Copy().arrayCopy(ref), 0);
	}
  }

  /**
   * EDIFACT form of getEdi. dat holds source name, record name, qualifier and default field, and
   * offset holds qualifier element, qualifier component, id element and id component. It returns
   * source name, "", qualifier, upper-cased id, "", "", or an empty array when the record name
   * differs, the qualifier check fails or the id is a single character. Any exception is logged
   * and the result stays empty.
   */
  public String[] getEbcEdi(byte[] rec, String[] dat, int[] offset) {
    String[] ref = new String[0];
    try {
      String var = dat[0];
      String rnt = dat[1];
      String ql = dat[2];
      String fld = dat[3];
	  int ifld = offset[0];
	  int isfld = offset[1];
	  int ielem = offset[2];
	  int iselem = offset[3];
      // An id component below 1 is treated as component 1.
      if (iselem < 1) { iselem = 1; }
	  // Splits only as far as the higher of the two element indexes plus one; e.g. qualifier
	  // element 1 and id element 2 gives icnt 4.
	  int icnt = (ielem > ifld) ? (ielem + 2) : (ifld + 2);
	  String[] elems = ediReader.getEdifactArray(rec, false, icnt);
	  boolean match = true;
	  if (ifld > 0) {
		if (isfld > 0) {
		  String eelem = ediReader.getEdifactPart(elems[ifld], isfld);
		  // A '*' rule takes the qualifier from the record itself; any other value must equal that
		  // component or the record is skipped.
		  if (ql.equals("*")) { fld = eelem; }
		  else {
			if (!eelem.equals(ql)) {
			  match = false;
			}
		  }
		}
		else {
		  if (ql.equals("*")) { fld = elems[ifld]; }
		  else {
			if (!elems[ifld].equals(ql)) {
			  match = false;
			}
		  }
		}
	  }
	  // The record name is checked after splitting, so rules for other records still pay for the
	  // split but produce nothing.
	  if (elems[0].equals(rnt)) {
		if (match) {
		  String id = ediReader.getEdifactPart(elems[ielem], iselem);
		  // Ids must be at least 2 characters here, against 4 in getEdi.
		  if (id.length() > 1) {
            ref = new String[6];
            ref[0] = var;
            ref[1] = "";
	        ref[2] = fld;
			ref[3] = util.textToUpper(id.trim());
            ref[4] = "";
			ref[5] = "";
          }
		}
	  }
	}
	catch(Exception io) { txt.text("getEbcEdi:" + io.toString(), true, null); }
	return new Copy().arrayCopy(ref);
  }

  /**
   * x12 counterpart of getEbcEdi, splitting on bdel and bsub itself. The arguments and the
   * returned layout are the same. Ids need more than 3 characters unless the field is CKD.
   */
  public String[] getEdi(byte[] rec, String[] dat, int[] offset) {
    String[] ref = new String[0];
    try {
      String var = dat[0];
      String rnt = dat[1];
      String ql = dat[2];
      String fld = dat[3];
	  int ifld = offset[0];
	  int isfld = offset[1];
	  int ielem = offset[2];
	  int iselem = offset[3];
      if (iselem < 1) { iselem = 1; }
	  int icnt = (ielem > ifld) ? (ielem + 2) : (ifld + 2);
	  // Example: rule ^BSN^^IN with offsets 0^0^2^1 on BSN*00*2011149061*20200813 gives icnt 4 and
	  // elems BSN, 00, 2011149061 and the rest.
	  byte[][] belems = array.arrayToArrays(rec, bdel[0], icnt, true);
	  String[] elems = array.getStrings(belems);
	  boolean match = true;
	  // Placeholder components used when no qualifier component is split, so the id step below
	  // always has an array to read.
	  String[] comps = util.initStr(iselem + 1);
	  if (ifld > 0) {
		if (isfld > 0) {
		  // isfld counts from 1, so component isfld sits at comps[isfld - 1]; e.g. REF*SN*23812332
		  // with offsets 1^1^2^1 gives comps[0] = SN.
		  byte[][] bcomps = array.arrayToArrays(belems[ifld], bsub[0], isfld + 1, true);
		  comps = array.getStrings(bcomps);
		  // With '*' the found component becomes the qualifier, so the REF example returns SN as
		  // its field.
		  if (ql.equals("*")) { fld = comps[isfld - 1]; }
		  else {
			if (!comps[isfld - 1].equals(ql)) {
			  match = false;
			}
		  }
		}
		else {
		  if (ql.equals("*")) { fld = elems[ifld]; }
		  else {
			if (!elems[ifld].equals(ql)) {
			  match = false;
			}
		  }
		}
	  }
	  if (elems[0].equals(rnt)) {
		if (match) {
		  String id = "";
		  // An id component above 1 takes the id from comps, the components split from the
		  // qualifier field, rather than from element ielem.
		  if (iselem > 1) {
			id = comps[isfld - 1];
		  }
		  else {
			id = elems[ielem];
		  }
		  // In the BSN example the id 2011149061 passes the length test and the result is source
		  // name, "", IN, 2011149061, "", "". CKD rules keep ids of any length.
		  if (id.length() > 3 || fld.equals("CKD")) {
            ref = new String[6];
            ref[0] = var;
            ref[1] = "";
	        ref[2] = fld;
			ref[3] = util.textToUpper(id.trim());
            ref[4] = "";
			ref[5] = "";
          }
		}
	  }
	}
	catch(Exception io) { txt.text("getEdi:" + io.toString(), true, null); }
	return new Copy().arrayCopy(ref);
  }

  /**
   * Reads a whole file chosen by its leading bytes and writes rows to fv. Tab-separated H files
   * use fixed columns, two other prefixes are handed to external Java classes through Proc, and
   * CSV files are matched against the csv rules in the list file. Any exception, including a
   * column index past the end of a row, is logged and ends the scan of that file.
   */
  public void getOtherRefs(String rName, byte[] magic, FileVect fv) {
	try {
	  File file = new File(rName);
      // Files over 300000 bytes return without writing any rows.
      if (file.length() > 300000) {
        return; 
	  }
	  else {
        boolean read = true;
		// When the first byte matches _H, the file is treated as an H file. Each check below
		// compares only the first four bytes of magic.
		if (array.isEqual(magic, 0, 1, _H, 0)) {
		  int hdr = 0;
		  Io fio = new Io();
		  byte[] h861 = { 'H','8','6','1' }; 
		  byte[] h895 = { 'H','8','9','5' }; 
		  byte[] h943 = { 'H','9','4','3','W','S','T' }; 
		  byte[] h945 = { 'H','9','4','5' }; 
          if (array.isEqual(magic, 0, 4, h861, 0)) {
			Vector v = new Vector();
			// Rows are split on tabs with '"' as the quote character.
			fio.readCsv(rName, '\t', '"', true, v);
			String[] rec;
			for (int y = 0; y < v.size(); y++) {
              rec = (String[])v.elementAt(y);
				// Each row is resized to 50 columns by setArray before the fixed column indexes
				// below are read.
				rec = util.setArray(rec, 50, false);
			  // Row 0 is the header; its column 3 is the document reference, tagged PO for this
			  // layout.
			  if (y == 0) {
				if (rec[3].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[3];
                  ref[1] = "H861";
                  ref[2] = "";
		          ref[3] = "PO";
			      ref[4] = rec[3];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			  }

			  // Rows whose first column starts with D are detail rows; an empty first column
			  // throws here and ends the file through the catch.
			  if (rec[0].charAt(0) == 'D') {
			    if (rec[33].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[33];
                  ref[1] = "H861";
                  ref[2] = "";
		          ref[3] = "TN";
			      ref[4] = rec[33];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			    if (rec[34].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[34];
                  ref[1] = "H861";
                  ref[2] = "";
		          ref[3] = "IN";
			      ref[4] = rec[34];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			    if (rec[35].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[35];
                  ref[1] = "H861";
                  ref[2] = "";
		          ref[3] = "SN";
			      ref[4] = rec[35];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			  }
			}
          }
          else if (array.isEqual(magic, 0, 4, h895, 0)) {
			Vector v = new Vector();
			fio.readCsv(rName, '\t', '"', true, v);
			String[] rec;
			for (int y = 0; y < v.size(); y++) {
              rec = (String[])v.elementAt(y);
				rec = util.setArray(rec, 50, false);
			  if (y == 0) {
				if (rec[3].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[3];
                  ref[1] = "H895";
                  ref[2] = "";
		          ref[3] = "RA";
			      ref[4] = rec[3];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			  }

			  if (rec[0].charAt(0) == 'D') {
			    if (rec[18].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[18];
                  ref[1] = "H895";
                  ref[2] = "";
		          ref[3] = "SN";
			      ref[4] = rec[18];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			  }
			}
          }
          else if (array.isEqual(magic, 0, 4, h943, 0)) {
			Vector v = new Vector();
			fio.readCsv(rName, '\t', '"', true, v);
			String[] rec;
			// Only the header row of this layout is read; a file with no rows throws on elementAt
			// and is logged.
			for (int y = 0; y < 1; y++) {
              rec = (String[])v.elementAt(y);
				rec = util.setArray(rec, 50, false);
			  if (y == 0) {
				if (rec[3].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[3];
                  ref[1] = "H943W";
                  ref[2] = "";
		          ref[3] = "TN";
			      ref[4] = rec[3];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
				if (rec[20].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[20];
                  ref[1] = "H943W";
                  ref[2] = "";
		          ref[3] = "WB";
			      ref[4] = rec[20];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
				if (rec[25].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[25];
                  ref[1] = "H943W";
                  ref[2] = "";
		          ref[3] = "TN";
			      ref[4] = rec[25];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			  }
			}
          }
          else if (array.isEqual(magic, 0, 4, h945, 0)) {
			Vector v = new Vector();
			fio.readCsv(rName, '\t', '"', true, v);
			String[] rec;
			for (int y = 0; y < v.size(); y++) {
              rec = (String[])v.elementAt(y);
				rec = util.setArray(rec, 50, false);
			  if (y == 0) {
				if (rec[3].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[3];
                  ref[1] = "H945";
                  ref[2] = "";
		          ref[3] = "DI";
			      ref[4] = rec[3];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
				if (rec[20].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[20];
                  ref[1] = "H945";
                  ref[2] = "";
		          ref[3] = "WB";
			      ref[4] = rec[20];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
				if (rec[24].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[24];
                  ref[1] = "H945";
                  ref[2] = "";
		          ref[3] = "PI";
			      ref[4] = rec[24];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
				if (rec[25].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[25];
                  ref[1] = "H945";
                  ref[2] = "";
		          ref[3] = "SO";
			      ref[4] = rec[25];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			  }

			  // In this layout the header row can also pass the D test, so its columns 3, 24 and
			  // 25 may be written a second time as detail rows.
			  if (rec[0].charAt(0) == 'D') {
			    if (rec[3].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[3];
                  ref[1] = "H945";
                  ref[2] = "";
		          ref[3] = "DI";
			      ref[4] = rec[3];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			    if (rec[18].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[18];
                  ref[1] = "H945";
                  ref[2] = "";
		          ref[3] = "SN";
			      ref[4] = rec[18];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			    if (rec[24].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[24];
                  ref[1] = "H945";
                  ref[2] = "";
		          ref[3] = "PI";
			      ref[4] = rec[24];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			    if (rec[25].length() > 0) {
			      String[] ref = new String[6];
			      ref[0] = rec[25];
                  ref[1] = "H945";
                  ref[2] = "";
		          ref[3] = "SO";
			      ref[4] = rec[25];
		          ref[5] = "0";
			      fv.writeArray(new Copy().arrayCopy(ref), 0);
				}
			  }
			}
          }
		}
		else {
	      byte[] nm = { '*','*','*','V','T','I','M','S' }; 
      	  byte[] lv = { 'L','V','V','U','L' }; 
		  Proc p = new Proc(threadPool);
		  // The two prefixes below hand the whole file to external Java classes that write to fv
		  // themselves; read is cleared so the CSV path is skipped.
		  if (array.isEqual(magic, 0, 5, lv, 0)) {
			read = false;
			String[] args = new String[2];
			args[0] = rName;
            args[1] = "/home/appuser/jbin/xml/properties/vtimsid.properties";
		    p.runJ("brinevik.bin.vtimsid.Recv", args, fv);
		  }
		  if (array.isEqual(magic, 0, 8, nm, 0)) {
			read = false;
			String[] args = new String[3];
			args[0] = "-f" + rName;
            args[1] = "-c/home/appuser/jbin/xml/properties/vtimsid.properties";
            args[2] = "-k/home/appuser/jbin/xml/";
		    p.runJ("brinevik.bin.vtimsid.TransOut", args, fv);
		  }
		  if (read) {
			Io fin = new Io();
			// Other files are read only if FileTypes reports them as CSV; anything else writes no
			// rows.
			if (new FileTypes().isCsv(rName, magic)) {
			  int hdr = 0;
			  // The rule list is reopened per file so csv rules are looked up by the first column
			  // of each row.
			  Trans trn = new Trans(trans);
		      Vector v = new Vector();
		      // Rows are split on commas with '^' passed as the quote character, and each cell is
		      // trimmed before lookup.
		      fin.readCsv(rName, ',', '^', true, v);
		      String[] rec;
			  for (int y = 0; y < v.size(); y++) {
                rec = new Copy().arrayCopy((String[])v.elementAt(y));
                util.trim(rec);
				String[] tro = trn.getTrans("csv", rec[0]);
				int tros = tro.length;
				if (tros > 0) {
				  // pairs of qualifier and field number follow the record name
				  for (int x = 2; x < tros;) {
			        String val = tro[x - 1];
			        String sfld = tro[x];
			        x += 2;
					// Example: rule tokens RECADV, DOC, 1, CTR, 4 on a row starting RECADV write
					// the value of column 1 tagged DOC and the value of column 4 tagged CTR.
					// Numbers below 1 are skipped.
					int fld = util.getInt(sfld);
					if (fld > 0) {
					  String[] ref = new String[6];
					  ref[0] = rec[fld];
					  // The row's record name, not the file name, becomes the source column.
					  ref[1] = rec[0];
					  ref[2] = "";
					  ref[3] = val;
					  ref[4] = rec[fld];
					  ref[5] = "0";
                      fv.writeArray(new Copy().arrayCopy(ref), 0);
					}
				  }
				}
			  }
			  trn.close();
			}
		  }
		}
      }
	} catch (Exception io) {
      txt.text("EdiRefs.getOtherRefs " + rName + " " + io.toString(), true, null);
    }
  }

  /**
   * Handles one record. Fixed-width records go to getCmr, and the rest are split at bdel to find
   * the record name. Suppressing rules under 4 run first; if any matches, no row is written for
   * the record. Otherwise every collecting rule under 3 for that name runs and writes rows tagged
   * with fName. A successful EQ rule returns at once, skipping the rest.
   */
  public void getRefs(String fName, byte[] rec, FileVect fv, boolean isEdi) {
	if (isEdi) { getCmr(fName, rec, fv); return; }
	int ci = array.indexOf(rec, bdel);
	// A record with no element separator has no name to look up.
	if (ci < 0) { return; }
	String bm = new String(new Copy().arrayCopy(rec, 0, ci));
	boolean emp = true;
	// Keys beginning 4^NAME^ are the '!' rules; a match only clears emp and writes nothing, so it
	// blocks the collecting rules below.
	Vector kv = sdat.getKeys("4^" + bm + "^");
	System.out.println("kv.size A: " + kv.size());
	for (int j = 0; j < kv.size(); j++) {
	  String key = (String)kv.elementAt(j);
	  String skey = sdat.get(key);
	  // The stored value is tag and offsets pairs joined by '|', consumed two at a time.
	  String[] tmp = util.stringToArray(skey, '|', 0, false);
	  String ql = "";
	  for (int i = 0; i < tmp.length;) {
		String elems = tmp[i++];
		String[] elemA = util.stringToArray(elems, '^', 4, true);
		elems = tmp[i++];
		String[] offsetA = util.stringToArray(elems, '^', 4, true);
		elemA[0] = fName;
		// The stored qualifier moves into the match slot; e.g. ^L11^!^22 with offsets 2^1^1^1
		// matches L11*ABC123*22, since element 2 equals 22 and ABC123 is long enough.
		elemA[2] = elemA[3];
		String[] edi = getEdi(rec, elemA, 
             new int[] {util.getInt(offsetA[0]), util.getInt(offsetA[1]),
                       util.getInt(offsetA[2]), util.getInt(offsetA[3])});
		if (edi.length > 0) { emp = false; }
	  }
	}
	if (emp) {
	  kv = sdat.getKeys("3^" + bm + "^");
	System.out.println("kv.size B: " + kv.size());
	  for (int j = 0; j < kv.size(); j++) {
		String key = (String)kv.elementAt(j);
		String skey = sdat.get(key);
		String[] tmp = util.stringToArray(skey, '|', 0, false);
		// ql lives for one rule line, so a CKD value reaches only the EQ pair that follows it on
		// the same line.
		String ql = "";
		for (int i = 0; i < tmp.length;) {
		  String elems = tmp[i++];
		  String[] elemA = util.stringToArray(elems, '^', 4, true);
		  elems = tmp[i++];
		  String[] offsetA = util.stringToArray(elems, '^', 4, true);
		  elemA[0] = fName;
          // A CKD pair only captures a value for the following pair, e.g. element 18 of N7 in
          // ^N7^^CKD,0^0^18^1,^N7^*^EQ,1^1^2^1.
          boolean ckd = elemA[3].equals("CKD");
          boolean seteq = elemA[3].equals("EQ");
          // EQ as the field is cleared so the qualifier taken from the record by '*' becomes the
          // field and is passed to setEq.
          if (seteq) { elemA[3] = ""; }
		System.out.println("line:" + new String(rec));
		  String[] edi = getEdi(rec, elemA, 
               new int[] {util.getInt(offsetA[0]), util.getInt(offsetA[1]),
                          util.getInt(offsetA[2]), util.getInt(offsetA[3])});
        System.out.println("edi:" + util.appnd(edi, "-"));
          if (ckd && edi.length > 0) { ql = edi[3]; }
          if (seteq && edi.length > 0) {
            // ql goes to setEq as its filetype argument, which hands it on to util.getEq. When
            // setEq writes rows the record is finished, and the normal row for this pair is not
            // written.
            if (setEq(edi, ql, fName, fv)) { return; }
		  }
		  if (edi.length > 0) {
            String filter = "0";
			// An N9 record with qualifier OB gets filter 2 and the same label as OB in getCmr.
			if (elemA[1].equals("N9") && edi[2].equals("OB")) { 
			  filter = "2";
			  edi[2] = "OB:Master"; 
			}
			// M11 rows get filter 3 and the qualifier code is swapped for a label; codes not
			// listed keep BM.
			if (elemA[1].equals("M11")) {
			  filter = "3";
			  String ql2 = edi[2];
  			  String refBM = "BM";
			  if (ql2.equals("")) { refBM = "00:Simple"; }
			  if (ql2.equals("00")) { refBM = "00:Simple"; }
			  if (ql2.equals("10")) { refBM = "10:Simple, In-Bond"; }
			  if (ql2.equals("12")) { refBM = "12:Empty"; }
			  if (ql2.equals("28")) { refBM = "28:Master"; }
			  if (ql2.equals("29")) { refBM = "29:Master, In-Bond"; }
			  if (ql2.equals("30")) { refBM = "30:House"; }
			  if (ql2.equals("45")) { refBM = "45:House, In-Bond"; }
			  if (ql2.equals("13")) { refBM = "13:321 Simple"; }
			  if (ql2.equals("14")) { refBM = "14:321 Simple, In-Bond"; }
			  if (ql2.equals("21")) { refBM = "21:321 House"; }
			  if (ql2.equals("22")) { refBM = "22:321 House, In-Bond"; }
			  if (ql2.equals("20")) { refBM = "20:Simple FROB"; }
			  if (ql2.equals("31")) { refBM = "31:Master FROB"; }
			  if (ql2.equals("32")) { refBM = "32:House FROB"; }
			  if (ql2.equals("35")) { refBM = "35:Simple FROB, Security"; }
			  if (ql2.equals("36")) { refBM = "36:House FROB, Security"; }
			  if (ql2.equals("37")) { refBM = "37:House, Security,Master In-Bond"; }
			  if (ql2.equals("38")) { refBM = "38:Simple, Security, In-Bond"; }
			  if (ql2.equals("46")) { refBM = "46:House, Security, In-Bond"; }
			  edi[2] = refBM;
			}
            // Row layout: id, fName, empty, qualifier, id, filter.
            String[] ref = new String[6];
            ref[0] = edi[3];
            ref[1] = fName;
            ref[2] = "";
	        ref[3] = edi[2];
            ref[4] = edi[3];
	        ref[5] = filter;
            fv.writeArray(new Copy().arrayCopy(ref), 0);
		  }
		}
	  }
	}
  }

  /**
   * EDIFACT counterpart of getRefs, using keys 6 (suppressing) and 5 (collecting) and getEbcEdi.
   * Rows carry the message type instead of a file name and always have filter 0. pmode, when
   * non-empty, is used as the type instead of reading it from UNH or BGM.
   */
  public void getRefsEbc(String pmode, byte[] rec, FileVect fv) {
	if (!dset) {
	  // A UNA record supplies the separators: position 3 gives the component separator and
	  // position 4 the element separator.
	  if (array.isSubEqual(UNA, rec)) {
		subs[0] = 0x27;
		subs[1] = rec[4];
		subs[2] = rec[3];
		subs[3] = rec[6];
      }
	  // delim runs once whether or not a UNA was seen, so later records keep these separators even
	  // if a UNA arrives after the first record.
	  delim(new String(subs, 1, 1),
        new String(subs, 2, 1), new String(subs, 0, 1));
	}
	// Uses the element separator delim just set, so the record name is everything before it.
	int ci = array.indexOf(rec, bdel);
	if (ci < 0) { return; }
	String rnt = new String(new Copy().arrayCopy(rec, 0, ci));
	if (pmode.length() == 0) {
	  // The type comes from component 1 of element 2 of UNH. BGM is consulted only while type is
	  // still empty, so a UNH earlier in the stream wins.
	  if (rnt.equals("UNH")) {
        byte[][] bs = ediReader.getEdifactArrays(rec, false, 3, subs);
		byte[] b = ediReader.getEdifactPart(bs[2], 1, subs); 
		type = new String(b);
	  }
	  if (rnt.equals("BGM") && type.length() == 0) {
        byte[][] bs = ediReader.getEdifactArrays(rec, false, 2, subs);
		byte[] b = ediReader.getEdifactPart(bs[1], 1, subs); 
		type = new String(b);
      }
	}
	else {
      type = pmode;
	}
	// A matching '!' rule under key 6 blocks the collecting rules as in getRefs.
	boolean emp = true;
	Vector kv = sdat.getKeys("6^" + rnt + "^");
	for (int j = 0; j < kv.size(); j++) {
	  String key = (String)kv.elementAt(j);
	  String skey = sdat.get(key);
	  String[] tmp = util.stringToArray(skey, '|', 0, false);
	  String ql = "";
	  for (int i = 0; i < tmp.length;) {
		String elems = tmp[i++];
		String[] elemA = util.stringToArray(elems, '^', 4, true);
		elems = tmp[i++];
		String[] offsetA = util.stringToArray(elems, '^', 4, true);
		elemA[0] = type;
		elemA[2] = elemA[3];
		String[] edi = getEbcEdi(rec, elemA, 
             new int[] {util.getInt(offsetA[0]), util.getInt(offsetA[1]),
                       util.getInt(offsetA[2]), util.getInt(offsetA[3])});
		if (edi.length > 0) { emp = false; }
	  }
	}
	if (emp) {
	  kv = sdat.getKeys("5^" + rnt + "^");
	  for (int j = 0; j < kv.size(); j++) {
		String key = (String)kv.elementAt(j);
		String skey = sdat.get(key);
		String[] tmp = util.stringToArray(skey, '|', 0, false);
		// ql stays empty here, so setEq always gets an empty filetype for edf records.
		String ql = "";
		for (int i = 0; i < tmp.length;) {
		  String elems = tmp[i++];
		  String[] elemA = util.stringToArray(elems, '^', 4, true);
		  elems = tmp[i++];
		  String[] offsetA = util.stringToArray(elems, '^', 4, true);
		  elemA[0] = type;
          boolean seteq = elemA[3].equals("EQ");
          if (seteq) { elemA[3] = ""; }
		  String[] edi = getEbcEdi(rec, elemA, 
               new int[] {util.getInt(offsetA[0]), util.getInt(offsetA[1]),
                          util.getInt(offsetA[2]), util.getInt(offsetA[3])});
          if (seteq && edi.length > 0) {
            // Any EQ rows written end the record, skipping the remaining rules.
            if (setEq(edi, ql, type, fv)) { return; }
		  }
		  if (edi.length > 0) {
            String[] ref = new String[6];
            ref[0] = edi[3];
            ref[1] = type;
            ref[2] = "";
	        ref[3] = edi[2];
            ref[4] = edi[3];
	        ref[5] = "0";
            fv.writeArray(new Copy().arrayCopy(ref), 0);
		  }
		}
	  }
	}
  }

  /**
   * Reads an XML file in two passes. The first pass finds which document tag applies by matching
   * element paths and values against the 1^ keys. The second pass collects values of the elements
   * listed under 2^TAG^ and writes each distinct value longer than 3 characters once. If no tag is
   * found, nothing is written.
   */
  public void getXmlRefs(String fName, FileVect fv) {
    Xml xml = new Xml();
    XmlMsgB msgb = new XmlMsgB();
    // The message counter is saved before parsing and restored before reading, so element reading
    // starts from the same count it had at entry.
    int xmlCnt = msgb.getCnt();
    ListVect lv = xml.getElemRefsArray(fName, new Io().pwd(), 0);
	Hashtable ht = new Hashtable();
	try {
      int elemType;
	  boolean ok = true;
	  msgb.setCnt(xmlCnt);
	  String[] refVals;
      byte msk = "*".getBytes()[0];
	  String tm = null;
	  // The tag search reads at most 200 elements and stops at the first match or when readElem
	  // returns a negative type.
	  for (int i = 0; i < lv.size(0) && ok && i < 200;++i) {
        elemType = xml.readElem(lv, msgb);
	    if (elemType > -1) {
		  if (elemType == 6 || elemType == 4) {
		    int last = msgb.last[0].length;
            if (tm == null) {
              // Base names from getBase with depth 1, 2 and 3 are tried in turn until a lookup
              // succeeds.
              String baseName = util.textToUpper(new String(xml.getBase(msgb, 1, (last - 1))));
              String fld = util.textToUpper(new String(msgb.getVal()));
	          // The 1^BASE^ key has an empty match value, as made by rules such as
	          // PurchaseRequisition!xmlns^^pur, which match on the element's presence whatever its
	          // value.
	          tm = (String)sdat.get("1^" + baseName + "^");
			  if (tm == null) {
	            // Otherwise the element value must match too, e.g. a base of DOCUMENT!TYPE with
	            // value pickticket finds pck.
	            tm = (String)sdat.get("1^" + baseName + "^" + fld);
		        if (tm == null) {
			      if (last > 1) {
                    baseName = util.textToUpper(new String(xml.getBase(msgb, 2, (last - 2))));
	                tm = (String)sdat.get("1^" + baseName + "^" + fld);
				    if (tm == null) {
			          if (last > 2) {
                        baseName = util.textToUpper(new String(xml.getBase(msgb, 3, (last - 3))));
	                    tm = (String)sdat.get("1^" + baseName + "^" + fld);
					  }
				    }
				  }
				}
			  }
			}
			if (tm != null) {
	          ok = false;
			}
		  }
	    }
		else {
	      ok = false;
        }
      }
	  // Only a found tag lets the collecting pass run.
	  if (tm != null) {
	    ok = true;
	  }
	  // second pass: collect the values of the elements listed for the matched document
	  for (int i = 0; i < lv.size(0) && ok; ++i) {
        elemType = xml.readElem(lv, msgb);
	    if (elemType > -1) {
		  if (elemType == 6 || elemType == 4) {
		    int last = msgb.last[0].length;
            String baseName = new String(xml.getBase(msgb, 1, (last - 1)));
            // Lookup uses the upper-cased base name, but the row keeps the name as read, and the
            // same depths 1 to 3 are tried.
            String refDef = sdat.get("2^" + tm + "^" + util.textToUpper(baseName));
            if (refDef == null && last > 1) {
              baseName = new String(xml.getBase(msgb, 2, (last - 2)));
              refDef = sdat.get("2^" + tm + "^" + util.textToUpper(baseName));
            }
            if (refDef == null && last > 2) {
              baseName = new String(xml.getBase(msgb, 3, (last - 3)));
              refDef = sdat.get("2^" + tm + "^" + util.textToUpper(baseName));
            }
            if (refDef != null) {
              // refVals[1] is the match value stored by the constructor, e.g. pickticket, and
              // becomes the row's source column; part 3 is replaced by the element's value.
              refVals = util.stringToArray(refDef, '^', 0, true);
              byte[] val = msgb.getVal();
              refVals[3] = new String(val);
              // ht keys on the value, so a value repeated under different elements is written only
              // once per file.
              if (refVals[3].length() > 3 && (Integer)ht.get(refVals[3]) == null) {
                String[] ref = { refVals[3], refVals[1], "", baseName, refVals[3], "0" };
                ht.put(refVals[3], new Integer(1));
                fv.writeArray(new Copy().arrayCopy(ref), 0);
              }
            }
		  }
	    }
		else {
	      ok = false;
        }
      }
	}catch(Exception i) { txt.text("EdiRefs.getXmlRefs:" + i.toString(), true, null); }
	// The element list is cleared on every path, including after a caught exception.
	lv.clear();
  }

  /**
   * Clears only the R02 pairing flag; delimiters, dset and type carry over to the next input.
   */
  public void reset() {
	inR02 = false;
  }

  /**
   * Asks util.getEq for forms of qualifier a plus id b and writes each distinct form as an EQ row.
   * The candidates are a+b, crefs[0]+crefs[1], all three crefs joined, and crefs[1] alone. The
   * first candidate always finds ht empty, so at least one row is written and the result is true.
   */
  public boolean setEq(String a, String b, String filetype, String fName, FileVect fv) {
	String[] ref;
	boolean br = false;
	String[] crefs = util.getEq(a, b, filetype, true);
	String[] refs = new String[4];
	refs[0] = a + b;
	refs[1] = crefs[0] + crefs[1];
	refs[2] = crefs[0] + crefs[1] + crefs[2];
	refs[3] = crefs[1];
	Hashtable ht = new Hashtable();
	for (int j = 0; j < refs.length; j++) {
      // Duplicate candidates, such as crefs[1] equal to a+b, are written once.
      if ((String)ht.get(refs[j]) == null) {
		ht.put(refs[j], "");
        ref = new String[6];
        ref[0] = refs[j];
        ref[1] = fName;
        ref[2] = "";
	    ref[3] = "EQ";
        ref[4] = refs[j];
	    ref[5] = "0";
        fv.writeArray(new Copy().arrayCopy(ref), 0);
		br = true;
      }
	}
	refs = null;
	return br;
  }

  /**
   * Joins qualifier and id, skips values mapped to NC, and otherwise calls the four-argument
   * setEq. It returns false for an empty result array or a skipped value.
   */
  public boolean setEq(String[] edi, String filetype, String fName, FileVect fv) {
	String[] ref;
	boolean br = false;

	ref = new String[0];
	if (edi.length > 0) {
	  String nm = edi[2] + edi[3];
	  // Qualifier NC, or a joined value of NC  NC, NC000001, ZZZZ or 0, counts as NC and writes
	  // nothing.
	  if (edi[2].equals("NC")) { nm = "NC"; }
	  if (nm.equals("NC  NC")) { nm = "NC"; }
	  if (nm.equals("NC000001")) { nm = "NC"; }
	  if (nm.equals("ZZZZ")) { nm = "NC"; }
	  if (nm.equals("0")) { nm = "NC"; }
      if (!nm.equals("NC")) {
        br = setEq(edi[2], edi[3], filetype, fName, fv);
	  }
	}
    return br;
  }

  /**
   * Writes the built-in rule list to path, one line per entry; the # lines describe the tag and
   * offset format that the constructor and getRefs rely on.
   */
  public void setTransFile(String path) {
	String[] args = new String[] {
	"#",
	"# usage for X12 and EBCDIC",
	"# Tags:",
	"# (0)type^(1)rec^(2)subrec^(3)ql",
	"# Offsets:",
	"# (0)recfld^(1)subrecfld^(2)elem^(3)subelem",
	"# |-match_value-field_no--sub_no-||-data_no-sub_data_no-|",
    "#",
	"# subrec has 4 values:",
	"# 1. no value to use ql and add elem",
	"# 2. qualifier that must match value in recfld to add elem",
	"# 3. * to make qualifier be value in recfld instead of ql",
	"# 4. ! to not add elem with matching qualifier",
    "",
	"# sample - control number is always collected",
    "# ISA*00*          *00*          *ZZ*SENDER1        *ZZ*MP             *",
	"#     200813*0608*U*00401*000030168*0*P*|",
    "# output: note the empty 3 elements",
	"# 30168^^^^30168",
    "#",
	"# sample - this extracts the 2nd field and sets ql of IN",
	"# ST*856*0001~",
	"# BSN*00*2011149061*20200813*060824~",
	"# tr1=x12,BSN,^BSN^^IN,0^0^2^1",
	"# output:",
	"# 2011149061^856^^IN^2011149061",
	"#",
	"# sample - two part- first  sets 2nd field and sets ql to EQ w/various versions",
	"#                    second sets 2nd field and sets ql to field 1",
	"# ST*856*0001",
	"# REF*98*TBOX666746",
	"# REF*SN*23812332",
	"# tr1=x12,REF,^REF^EQ^EQ,1^1^2^1,^REF^*^,1^1^2^1",
	"# output 1:",
	"# TBOX666746^856^^EQ^TBOX666746",
	"# TBOX6667466^856^^EQ^TBOX6667466",
	"# 666746^856^^EQ^666746",
	"# output 2:",
	"# 23812332^856^^SN^23812332",
	"#",
	"#",
	"tr1=x12,ACT,^ACT^*^,3^1^4^1",
	"tr1=x12,ADJ,^ADJ^*^,16^1^17^1",
	"tr1=x12,ADX,^ADX^*^,3^1^4^1",
	"tr1=x12,AK1,^AK1^*^,1^1^2^1",
	"tr1=x12,ASO,^ASO^*^,10^1^11^1",
	"tr1=x12,ATA,^ATA^*^,1^1^2^1",
	"tr1=x12,B1,^B1^^SI,0^0^2^1",
	"tr1=x12,B11,^B11^*^,1^1^2^1",
	"tr1=x12,B2,^B2^^SI,0^0^4^1",
	"tr1=x12,B3,^B3^*^,1^1^2^1",
	"tr1=x12,B3,^B3^^SI,0^0^3^1",
	"tr1=x12,B4,^B4^EQ^EQ,7^1^8^1,^B4^*^EQ,7^1^8^1",
	"tr1=x12,B3B,^B3B^^IN,0^0^1^1",
	"tr1=x12,B10,^B10^^SI,0^0^2^1",
	"tr1=x12,B10,^B10^^CN,0^0^1^1",
	"tr1=x12,B10,^B10^*^,5^1^6^1",
	"tr1=x12,B12,^B12^EQ^EQ,1^1^2^1,^B12^*^EQ,1^1^2^1",
	"tr1=x12,BAA,^BAA^*^,4^1^5^1",
	"tr1=x12,BCD,^BCD^^IN,0^0^7^1",
	"tr1=x12,BCD,^BCD^^PO,0^0^10^1",
	"tr1=x12,BCD,^BCD^*^,13^1^14^1",
	"tr1=x12,BCO,^BCO^^RF,0^0^4^1",
	"tr1=x12,BCO,^BCO^*^,9^1^10^1",
	"tr1=x12,BCP,^BCP^*^,2^1^3^1",
	"tr1=x12,BCP,^BCP^*^,10^1^11^1",
	"tr1=x12,BCQ,^BCQ^*^,4^1^5^1",
	"tr1=x12,BEG,^BEG^^PO,0^0^3^1",
	"tr1=x12,BGF,^BGF^*^,2^1^3^1",
	"tr1=x12,BGP,^BGP^*^,3^1^4^1",
	"tr1=x12,BGP,^BGP^EQ^EQ,5^1^6^1,^BGP^*^EQ,5^1^6^1",
	"tr1=x12,BHT,^BHT^^RF,0^0^3^1",
	"tr1=x12,BIG,^BIG^^IN,0^0^2^1",
	"tr1=x12,BIG,^BIG^^PO,0^0^4^1",
	"tr1=x12,BIG,^BIG^^IN,0^0^10^1",
	"tr1=x12,BIX,^BIX^*^,10^1^11^1",
	"tr1=x12,BOL,^BOL^^SI,0^0^3^1",
	"tr1=x12,BOL,^BOL^^RF,0^0^6^1",
	"tr1=x12,BPA,^BPA^*^,3^1^4^1",
	"tr1=x12,BPT,^BPT^^RI,0^0^2^1",
	"tr1=x12,BR,^BR^*^,4^1^5^1",
	"tr1=x12,BR,^BR^*^,7^1^8^1",
	"tr1=x12,BR,^BR^*^,10^1^11^1",
	"tr1=x12,BRC,^BRC^*^,2^1^4^1",
	"tr1=x12,BRA,^BRA^^RI,0^0^1^1",
	"tr1=x12,BSD,^BSD^*^,1^1^2^1",
	"tr1=x12,BSD,^BSD^^RF,0^0^5^1",
	"tr1=x12,BSN,^BSN^^IN,0^0^2^1",
	"tr1=x12,BTI,^BTI^*^,1^1^2^1",
	"tr1=x12,BTI,^BTI^*^,3^1^4^1",
	"tr1=x12,BTI,^BTI^*^,7^1^8^1",
	"tr1=x12,BTI,^BTI^*^,9^1^10^1",
	"tr1=x12,BTI,^BTI^*^,11^1^12^1",
	"tr1=x12,BVA,^BVA^*^,3^1^4^1",
	"tr1=x12,BVA,^BVA^*^,6^1^7^1",
	"tr1=x12,BVA,^BVA^*^,10^1^11^1",
	"tr1=x12,BVA,^BVA^^RF,0^0^15^1",
	"tr1=x12,BVA,^BVA^EQ^EQ,18^1^19^1,^BVA^*^EQ,18^1^19^1",
	"tr1=x12,BVB,^BVB^*^,2^1^3^1",
	"tr1=x12,BVP,^BVP^*^,2^1^3^1",
	"tr1=x12,BVP,^BVP^*^,3^1^4^1",
	"tr1=x12,BVP,^BVP^^RF,0^0^9^1",
	"tr1=x12,BVS,^BVS^*^,2^1^3^1",
	"tr1=x12,BVS,^BVS^^IN,0^0^7^1",
	"tr1=x12,BVS,^BVS^*^,8^1^9^1",
	"tr1=x12,BVS,^BVS^^BN,0^0^10^1",
	"tr1=x12,BVS,^BVS^^RF,0^0^12^1",
	"tr1=x12,BX,^BX^^SI,0^0^4^1",
	"tr1=x12,C2,^C2^*^,2^1^3^1",
	"tr1=x12,CAD,^CAD^EQ^EQ,2^1^3^1,^CAD^*^EQ,2^1^3^1",
	"tr1=x12,CAD,^CAD^*^,7^1^8^1",
	"tr1=x12,CAL,^CAL^*^,1^1^2^1",
	"tr1=x12,CCI,^CCI^^RF,0^0^2^1",
	"tr1=x12,CCI,^CCI^*^,3^1^4^1",
	"tr1=x12,CD,^CD^^CO,0^0^9^1",
	"tr1=x12,CD,^CD^^DO,0^0^10^1",
	"tr1=x12,CD1,^CD1^EQ^EQ,1^1^2^1,^CD1^*^EQ,1^1^2^1",
	"tr1=x12,CD1,^CD1^*^,28^1^29^1",
	"tr1=x12,CD1,^CD1^*^,30^1^31^1",
	"tr1=x12,CDS,^CDS^*^,3^1^4^1",
	"tr1=x12,CDS,^CDS^*^,6^1^7^1",
	"tr1=x12,CDS,^CDS^*^,8^1^9^1",
	"tr1=x12,CDS,^CDS^*^,10^1^11^1",
	"tr1=x12,CI,^CI^*^,3^1^4^1",
	"tr1=x12,CI,^CI^*^,5^1^6^1",
	"tr1=x12,CI,^CI^*^,13^1^14^1",
	"tr1=x12,CIC,^CIC^EQ^EQ,1^1^2^1,^CIC^*^EQ,1^1^2^1",
	"tr1=x12,CIV,^CIV^*^,7^1^8^1",
	"tr1=x12,CIV,^CIV^^RF,0^0^18^1",
	"tr1=x12,CLR,^CLR^*^,1^1^2^1",
	"tr1=x12,CLR,^CLR^^RF,0^0^4^1",
	"tr1=x12,CM,^CM^^BM,0^0^5^1",
	"tr1=x12,CM,^CM^^CM,0^0^15^1",
	"tr1=x12,CMA,^CMA^*^,2^1^3^1",
	"tr1=x12,CON,^CON^*^,1^1^2^1",
	"tr1=x12,CRS,^CRS^*^,10^1^11^1",
	"tr1=x12,CRS,^CRS^^RF,0^0^15^1",
	"tr1=x12,CSE,^CSE^^RF,0^0^2^1",
	"tr1=x12,CSE,^CSE^*^,8^1^9^1",
	"tr1=x12,CS,^CS^^CO,0^0^1^1",
	"tr1=x12,CS,^CS^^RN,0^0^3^1",
	"tr1=x12,CS,^CS^*^,4^1^5^1",
	"tr1=x12,CS,^CS^^PO,0^0^6^1",
	"tr1=x12,CSD,^CSD^*^,2^1^3^1",
	"tr1=x12,CSD,^CSD^^RF,0^0^9^1",
	"tr1=x12,DD,^DD^*^,3^1^4^1",
	"tr1=x12,DEL,^DEL^*^,2^1^3^1",
	"tr1=x12,DEL,^DEL^^IN,0^0^4^1",
	"tr1=x12,DK,^DK^^CO,0^0^2^1",
	"tr1=x12,DK,^DK^^DO,0^0^3^1",
	"tr1=x12,DR,^DR^^CO,0^0^3^1",
	"tr1=x12,DR,^DR^^DO,0^0^4^1",
	"tr1=x12,DR,^DR^^DO,0^0^6^1",
	"tr1=x12,E1,^E1^*^,2^1^3^1",
	"tr1=x12,E6,^E6^EQ^EQ,1^1^2^1,^E6^*^EQ,1^1^2^1",
	"tr1=x12,ED,^EQ^EQ^,1^1^2^1,^ED^*^EQ,1^1^2^1",
	"tr1=x12,ED,^ED^^WB,0^0^6^1",
	"tr1=x12,ED,^ED^^EQN,0^0^7^1",
	"tr1=x12,EI,^EI^EQ^EQ,2^1^3^1,^EI^*^EQ,2^1^3^1",
	"tr1=x12,ENE,^ENE^*^,4^1^5^1",
	"tr1=x12,EMP,^EMP^*^,4^1^5^1",
	"tr1=x12,EMP,^EMP^^RF,0^0^10^1",
	"tr1=x12,EMS,^EMS^*^,5^1^6^1",
	"tr1=x12,EMS,^EMS^^RF,0^0^7^1",
	"tr1=x12,ENT,^ENT^*^,3^1^4^1",
	"tr1=x12,ENT,^ENT^*^,6^1^7^1",
	"tr1=x12,ENT,^ENT^*^,8^1^9^1",
	"tr1=x12,ERI,^ERI^*^,1^1^2^1",
	"tr1=x12,ERI,^ERI^*^,4^1^5^1",
	"tr1=x12,ETD,^ETD^*^,3^1^4^1",
	"tr1=x12,F01,^F01^^RF,0^0^2^1",
	"tr1=x12,F01,^F01^*^,8^1^9^1",
	"tr1=x12,F02,^F02^EQ^EQ,2^1^3^1,^F02^*^EQ,2^1^3^1",
	"tr1=x12,F02,^F02^*^,4^1^5^1",
	"tr1=x12,F02,^F02^*^,6^1^7^1",
	"tr1=x12,F09,^F09^*^,8^1^9^1",
	"tr1=x12,F09,^F09^*^,10^1^11^1",
	"tr1=x12,F10,^F10^^RF,0^0^2^1",
	"tr1=x12,F10,^F10^*^,3^1^4^1",
	"tr1=x12,F6X,^F6X^^VN,0^0^1^1",
	"tr1=x12,F6X,^F6X^*^,4^1^5^1",
	"tr1=x12,F11,^F11^*^,2^1^3^1",
	"tr1=x12,FAA,^FAA^*^,12^1^13^1",
	"tr1=x12,FAA,^FAA^^RF,0^0^14^1",
	"tr1=x12,FBB,^FBB^*^,4^1^5^1",
	"tr1=x12,FAC,^FAC^EQ^EQ,1^1^2^1,^FAC^*^EQ,1^1^2^1",
	"tr1=x12,FGS,^FGS^*^,2^1^3^1",
	"tr1=x12,FOS,^FOS^*^,2^1^3^1",
	"tr1=x12,FST,^FST^*^,8^1^9^1",
	"tr1=x12,G5,^G5^EQ^EQ,1^1^2^1,^G5^*^EQ,1^1^2^1",
	"tr1=x12,G5,^G5^*^,15^1^16^1",
	"tr1=x12,G07,^G07^EQ^EQ,1^1^2^1,^G07^*^EQ,1^1^2^1",
	"tr1=x12,G07,^G07^^SL,0^0^3^1",
	"tr1=x12,G07,^G07^^SL,0^0^4^1",
	"tr1=x12,G07,^G07^^SL,0^0^5^1",
	"tr1=x12,G11,^G11^*^,7^1^8^1",
	"tr1=x12,G27,^G27^EQ^EQ,2^1^3^1,^G27^*^EQ,2^1^3^1",
	"tr1=x12,G48,^G48^^IN,0^0^1^1",
	"tr1=x12,G48,^G48^^PO,0^0^5^1",
	"tr1=x12,G48,^G48^*^,7^1^8^1",
	"tr1=x12,G67,^G67^^RA,0^0^3^1",
	"tr1=x12,GA,^GA^*^,4^1^5^1",
	"tr1=x12,GF,^GF^*^,1^1^2^1",
	"tr1=x12,GF,^GF^*^,5^1^6^1",
	"tr1=x12,GF,^GF^*^,8^1^9^1",
	"tr1=x12,GR4,^GR4^EQ^EQ,5^1^6^1,^GR4^*^EQ,5^1^6^1",
	"tr1=x12,GY,^GY^^CO,0^0^10^1",
	"tr1=x12,GY,^GY^^DO,0^0^11^1",
	"tr1=x12,IC,^IC^EQ^EQ,1^1^2^1,^IC^*^EQ,1^1^2^1",
	"tr1=x12,IN1,^IN1^*^,4^1^5^1",
	"tr1=x12,IND,^IND^*^,9^1^10^1",
	"tr1=x12,IND,^IND^*^,11^1^12^1",
	"tr1=x12,IS1,^IS1^EQ^EQ,2^1^3^1,^IS1^*^EQ,2^1^3^1",
	"tr1=x12,JIL,^JIL^*^,4^1^5^1",
	"tr1=x12,L11,^L11^EQ^EQ,2^1^1^1,^L11^*^,2^1^1^1",
	"tr1=x12,L11,^L11^!^22,2^1^1^1",
	"tr1=x12,L11,^L11^!^ABS,2^1^1^1",
	"tr1=x12,L11,^L11^!^BIR,2^1^1^1",
	"tr1=x12,L11,^L11^!^LO,2^1^1^1",
	"tr1=x12,L11,^L11^!^DI,2^1^1^1",
	"tr1=x12,L11,^L11^!^FES,2^1^1^1",
	"tr1=x12,L11,^L11^!^V3,2^1^1^1",
	"tr1=x12,L7A,^L7A^*^,1^1^5^1",
	"tr1=x12,LCD,^LCD^*^,5^1^6^1",
	"tr1=x12,LEO,^LEO^*^,1^1^2^1",
	"tr1=x12,LEO,^LEO^*^,5^1^6^1",
	"tr1=x12,LEP,^LEP^^EPA,0^0^4^1",
	"tr1=x12,LEQ,^LEQ^*^,1^1^2^1,^LEQ^*^EQ,1^1^2^1",
	"tr1=x12,LEQ,^LEQ^^RF,0^0^6^1",
	"tr1=x12,LH,^LH^*^,3^1^4^1",
	"tr1=x12,LHE,^LHE^*^,3^1^4^1",
	"tr1=x12,LHR,^LHR^*^,1^1^2^1",
	"tr1=x12,LOC,^LOC^*^,1^1^2^1",
	"tr1=x12,LOC,^LOC^^RF,0^0^4^1",
	"tr1=x12,LOC,^LOC^*^,6^1^7^1",
	"tr1=x12,LOC,^LOC^^RF,0^0^9^1",
	"tr1=x12,LOC,^LOC^*^,22^1^23^1",
	"tr1=x12,LP,^LP^^RF,0^0^2^1",
	"tr1=x12,LP,^LP^^RF,0^0^3^1",
	"tr1=x12,LP,^LP^^EQ,0^0^5^1",
	"tr1=x12,LP,^LP^^RF,0^0^6^1",
	"tr1=x12,LP,^LP^^RF,0^0^7^1",
	"tr1=x12,LUI,^LUI^*^,1^1^2^1",
	"tr1=x12,M11,^M11^*^,12^1^1^1",
	"tr1=x12,M11,^M11^^BM,0^0^11^1",
	"tr1=x12,M12,^M12^*^,8^1^9^1",
	"tr1=x12,M13,^M13^*^,1^1^4^1",
	"tr1=x12,M13,^M13^^BM,0^0^8^1",
	"tr1=x12,M14,^M14^*^,7^1^1^1",
	"tr1=x12,M14,^M14^*^,8^1^6^1",
	"tr1=x12,M14,^M14^^RF,0^0^10^1",
	"tr1=x12,M15,^M15^*^,1^1^2^1",
	"tr1=x12,M15,^M15^^SL,0^0^7^1",
	"tr1=x12,M15,^M15^*^,9^1^8^1",
	"tr1=x12,M20,^M20^*^,1^1^2^1",
	"tr1=x12,M20,^M20^EQ^EQ,3^1^4^1,^M20^*^EQ,3^1^4^1",
	"tr1=x12,M20,^M20^*^,7^1^8^1",
	"tr1=x12,M21,^M21^*^,3^1^4^1",
	"tr1=x12,M21,^M21^*^,7^1^8^1",
	"tr1=x12,M21,^M21^*^,9^1^10^1",
	"tr1=x12,M7,^M7^^SL,0^0^1^1",
	"tr1=x12,M7,^M7^^SL,0^0^2^1",
	"tr1=x12,M7,^M7^^SL,0^0^3^1",
	"tr1=x12,M7,^M7^^SL,0^0^4^1",
	"tr1=x12,MII,^MII^*^,9^1^10^1",
	"tr1=x12,MS2,^MS2^EQ^EQ,1^1^2^1,^MS2^*^EQ,1^1^2^1",
	"tr1=x12,MBL,^MBL^*^,1^1^2^1",
	"tr1=x12,MIT,^MIT^^MN,0^0^1^1",
	"tr1=x12,MS2,^MS2^*^,1^1^2^1",
	"tr1=x12,N7,^N7^^CKD,0^0^18^1,^N7^*^EQ,1^1^2^1",
	"tr1=x12,N7B,^N7B^^RF,0^0^6^1",
	"tr1=x12,N8,^N8^^WB,0^0^1^1",
	"tr1=x12,N8,^N8^EQ^EQ,4^1^5^1,^N8^*^EQ,4^1^5^1",
	"tr1=x12,N8,^N8^^WB,0^0^6^1",
	"tr1=x12,N8A,^N8A^^WB,0^0^2^1",
	"tr1=x12,N8A,^N8A^^RF,0^0^4^1",
	"tr1=x12,N8A,^N8A^EQ^EQ,9^1^10^1,^N8A^*^EQ,9^1^10^1",
	"tr1=x12,N9,^N9^EQ^EQ,1^1^2^1,^N9^*^,1^1^2^1",
	"tr1=x12,N10,^N10^^RF,0^0^9^1",
	"tr1=x12,NA,^NA^*^,1^1^2^1",
	"tr1=x12,NA,^NA^EQ^EQ,3^0^4^1,^NA^*^EQ,3^0^4^1",
	"tr1=x12,OID,^OID^^RI,0^0^1^1",
	"tr1=x12,OID,^OID^^PO,0^0^2^1",
	"tr1=x12,OID,^OID^^RI,0^0^3^1",
	"tr1=x12,OID,^OID^^RI,0^0^11^1",
	"tr1=x12,OTI,^OTI^*^,2^1^3^1",
	"tr1=x12,OPS,^OPS^*^,1^1^2^1",
	"tr1=x12,P1,^P1^EQ^EQ,5^0^6^1,^P1^*^EQ,5^0^6^1",
	"tr1=x12,PCL,^PCL^*^,1^1^2^1",
	"tr1=x12,PI,^PI^*^,1^1^2^1",
	"tr1=x12,PR,^PR^^CO,0^0^7^1",
	"tr1=x12,PR,^PR^^DO,0^0^8^1",
	"tr1=x12,PR2,^PR2^*^,5^1^6^1",
	"tr1=x12,PR2,^PR2^^RF,0^0^7^1",
	"tr1=x12,PR2,^PR2^^RF,0^0^9^1",
	"tr1=x12,PRF,^PRF^^PO,0^0^1^1",
	"tr1=x12,PRI,^PRI^*^,8^1^9^1",
	"tr1=x12,PRI,^PRI^^CO,0^0^11^1",
	"tr1=x12,PRI,^PRI^^DO,0^0^12^1",
	"tr1=x12,PRJ,^PRJ^*^,2^1^3^1",
	"tr1=x12,PRV,^PRV^*^,2^1^3^1",
	"tr1=x12,PT,^PT^*^,4^1^5^1",
	"tr1=x12,PT,^PT^^CO,0^0^8^1",
	"tr1=x12,PT,^PT^^DO,0^0^9^1",
	"tr1=x12,PTD,^PTD^*^,4^1^5^1",
	"tr1=x12,PWK,^PWK^*^,5^1^6^1",
	"tr1=x12,Q2,^Q2^*^,10^1^11^1",
	"tr1=x12,Q5,^Q5^EQ^EQ,9^0^10^1,^Q5^*^EQ,9^0^10^1",
	"tr1=x12,Q5,^Q5^*^,11^1^12^1",
	"tr1=x12,Q5,^Q5^*^,14^1^15^1",
	"tr1=x12,R2,^R2^^IN,0^0^9^1",
	"tr1=x12,R3,^R3^^IN,0^0^6^1",
	"tr1=x12,REF,^REF^EQ^EQ,1^1^2^1,^REF^*^,1^1^2^1",
	"tr1=x12,RLT,^RLT^*^,1^1^2^1",
	"tr1=x12,RLT,^RLT^*^,3^1^4^1",
	"tr1=x12,RLT,^RLT^*^,10^1^11^1",
	"tr1=x12,RMR,^RMR^*^,1^1^2^1",
	"tr1=x12,RMT,^RMT^*^,1^1^2^1",
	"tr1=x12,RO,^RO^^RF,0^0^3^1",
	"tr1=x12,RO,^RO^*^,7^1^8^1",
	"tr1=x12,RT,^RT^*^,11^1^12^1",
	"tr1=x12,SER,^SER^*^,10^1^11^1",
	"tr1=x12,SES,^SES^*^,11^1^12^1",
	"tr1=x12,SHD,^SHD^*^,13^1^14^1",
	"tr1=x12,SPI,^SPI^*^,2^1^3^1",
	"tr1=x12,SPK,^SPK^*^,4^1^5^1",
	"tr1=x12,SPO,^SPO^^PO,0^0^1^1",
	"tr1=x12,SPO,^SPO^^RF,0^0^2^1",
	"tr1=x12,SR,^SR^^SI,0^0^1^1",
	"tr1=x12,T1,^T1^^WB,0^0^2^1",
	"tr1=x12,T3,^T3^EQ^EQ,6^1^7^1,^T3^*^EQ,6^1^7^1",
	"tr1=x12,TD3,^TD3^EQ^EQ,2^1^3^1,^TD3^*^EQ,2^1^3^1",
	"tr1=x12,TD3,^TD3^^SL,0^0^9^1",
	"tr1=x12,TFS,^TFS^*^,1^1^2^1",
	"tr1=x12,TFS,^TFS^*^,3^1^4^1",
	"tr1=x12,TFS,^TFS^*^,5^1^6^1",
	"tr1=x12,TI,^TI^EQ^EQ,3^1^4^1,^TI^*^EQ,3^1^4^1",
	"tr1=x12,TRN,^TRN^^RF,0^0^2^1",
	"tr1=x12,VC,^VC^^VIN,0^0^1^1",
	"tr1=x12,VID,^VID^EQ^EQ,2^1^3^1,^VID^*^EQ,2^1^3^1",
	"tr1=x12,VID,^VID^^SL,0^0^4^1",
	"tr1=x12,VID,^VID^^SL,0^0^5^1",
	"tr1=x12,W06,^W06^^ON,0^0^2^1",
	"tr1=x12,W06,^W06^^SI,0^0^4^1",
	"tr1=x12,W08,^W08^EQ^EQ,4^1^5^1,^W08^*^EQ,4^1^5^1",
	"tr1=x12,W08,^W08^^SL,0^0^6^1",
	"tr1=x12,W08,^W08^^SL,0^0^7^1",
	"tr1=x12,W2,^W2^EQ^EQ,1^1^2^1,^W2^*^EQ,1^1^2^1",
	"tr1=x12,W2,^W2^EQ^EQ,11^1^12^1,^W2^*^EQ,11^1^12^1",
	"tr1=x12,W3,^W3^^WB,0^0^1^1",
	"tr1=x12,W27,^W27^EQ^EQ,6^1^7^1,^W27^*^EQ,6^1^7^1",
	"tr1=x12,X02,^X02^*^,1^1^2^1",
	"tr1=x12,X02,^X02^*^,4^1^5^1",
	"tr1=x12,XPO,^XPO^^PO,0^0^1^1",
	"tr1=x12,XPO,^XPO^^PO,0^0^2^1",
	"tr1=x12,XPO,^XPO^*^,3^1^4^1",
	"tr1=x12,X4,^X4^^BM,0^0^1^1",
	"tr1=x12,X4,^X4^^BM,0^0^8^1",
	"tr1=x12,X4,^X4^EQ^EQ,11^1^12^1,^X4^*^EQ,11^1^12^1",
	"tr1=x12,X4,^X4^*^,15^1^16^1",
	"tr1=x12,Y3,^Y3^^BN,0^0^1^1",
	"tr1=x12,Y4,^Y4^^BN,0^0^1^1",
	"tr1=x12,Y4,^Y4^^BN,0^0^2^1",
	"tr1=x12,ZA,^ZA^*^,6^1^7^1",
	"tr1=x12,ZC1,^ZC1^EQ^EQ,2^1^3^1,^ZC1^*^EQ,2^1^3^1",
	"tr1=x12,ZC1,^ZC1^^WB,0^0^4^1",
	"tr1=x12,ZD,^ZD^^SI,0^0^2^1",
	"tr1=x12,ZD,^ZD^^CKD,0^0^9^1,^ZD^*^EQ,3^1^4^1",
	"tr1=x12,ZD,^ZD^^TR,0^0^5^1",
	"tr1=x12,ZR,^ZR^EQ^EQ,2^1^3^1,^ZR^*^EQ,2^1^3^1",
	"tr1=x12,ZR,^ZR^^RF,0^0^11^1",
	"tr1=x12,ZR,^ZR^^RF,0^0^12^1",
	"tr1=x12,ZT,^ZT^EQ^EQ,2^1^3^1,^ZT^*^EQ,2^1^3^1",
	"#",
	"tr1=edf,UNH,^UNH^^MR,0^0^1^1",
	"tr1=edf,BGM,^BGM^^DN,0^0^2^1",
	"tr1=edf,DOC,^DOC^^ID,0^0^2^1",
	"tr1=edf,EQA,^EQA^^EQ,0^0^2^1",
	"tr1=edf,EQD,^EQD^^EQ,0^0^2^1",
	"tr1=edf,GIN,^GIN^^RF,0^0^2^1",
	"tr1=edf,GIN,^GIN^^RF,0^0^2^2",
	"tr1=edf,GIN,^GIN^^RF,0^0^3^1",
	"tr1=edf,GIN,^GIN^^RF,0^0^3^2",
	"tr1=edf,GIN,^GIN^^RF,0^0^4^1",
	"tr1=edf,GIN,^GIN^^RF,0^0^4^2",
	"tr1=edf,GIN,^GIN^^RF,0^0^5^1",
	"tr1=edf,GIN,^GIN^^RF,0^0^5^2",
	"tr1=edf,GIN,^GIN^^RF,0^0^6^1",
	"tr1=edf,GIN,^GIN^^RF,0^0^6^2",
	"tr1=edf,GIR,^GIR^*^,2^2^2^1",
	"tr1=edf,GIR,^GIR^*^,3^2^3^1",
	"tr1=edf,GIR,^GIR^*^,4^2^4^1",
	"tr1=edf,GIR,^GIR^*^,5^2^5^1",
	"tr1=edf,GIR,^GIR^*^,6^2^6^1",
	"tr1=edf,RFF,^RFF^*^,1^1^1^2",
	"tr1=edf,SEL,^SEL^^SN,0^0^4^1",
	"tr1=edf,SEL,^SEL^^SN,0^0^4^2",
	"tr1=edf,SGP,^SGP^^EQ,0^0^1^1",
    "#",
	"# Xml usage:",
	"# triplets with Xml-ref, match value, type",
	"# first triplet matches and second triplet matches",
	"# and sets value if found",
	"#",
	"tr1=ctrl,Document!type^pickticket^pck^DeliveryID^^C#",
	"tr1=ctrl,Document!type^pickticket^pck^ReferenceIdentification^^O#",
	"tr1=ctrl,Document!type^pickticket^pck^PickSlipNumber^^O#",
	"tr1=ctrl,Document!type^pickticket^pck^SONumber^^O#",
	"tr1=ctrl,Document!type^pickticket^pck^CustomerPONumber^^O#",
	"",
	"tr1=ctrl,Document!type^ShipConfirm^shc^DeliveryID^^C#",
	"tr1=ctrl,Document!type^ShipConfirm^shc^PickSlipNumber^^O#",
	"tr1=ctrl,Document!type^ShipConfirm^shc^SONumber^^O#",
	"tr1=ctrl,Document!type^ShipConfirm^shc^WaybillNumber^^O#",
	"",
	"tr1=ctrl,Document!type^ResaleReport^rrp^TransactionSetControlNumber^^C#",
	"tr1=ctrl,Document!type^ResaleReport^rrp^ResaleNumber^^O#",
	"tr1=ctrl,Document!type^ResaleReport^rrp^IdentificationCode^^O#",
	"tr1=ctrl,Document!type^ResaleReport^rrp^ReferenceIdentification^^O#",
	"",
	"tr1=ctrl,Document!type^OrderRequest^orq^orderID^^C#",
	"",
	"tr1=ctrl,Document!type^Invoice^inv^InvoiceNumber^^C#",
	"tr1=ctrl,Document!type^Invoice^inv^PurchaseOrderNumber^^O#",
	"tr1=ctrl,Document!type^Invoice^inv^ReferenceNumber^^O#",
	"",
	"tr1=ctrl,Document!type^OrderAcknowledgment^ack^OrderRequestHeader!orderID^^C#",
	"",
	"tr1=ctrl,Document!type^ASN^asn^orderNumber^^C#",
	"tr1=ctrl,Document!type^ASN^asn^PONumber^^O#",
	"tr1=ctrl,Document!type^ASN^asn^proNumber^^O#",
	"tr1=ctrl,Document!type^ASN^asn^billOfLading^^O#",
	"tr1=ctrl,Document!type^ASN^asn^trackingNumber^^O#",
	"",
    "",
	"tr1=ctrl,Document!type^PORECEIPT^poc^PONumber^^C#",
	"",
    "tr1=ctrl,Document!type^PurchaseOrder^por^PONumber^^C#",
	"",
	"tr1=ctrl,Document!type^extractDiscrepant^exd^Document!timestamp^^C#",
	"",
	"tr1=ctrl,Document!type^extractWorkOrder^ewo^Document!timestamp^^C#",
	"",
	"tr1=ctrl,Document!type^extractReceipts^erc^Document!timestamp^^C#",
	"",
	"tr1=ctrl,Document!type^extractExpInv^eei^Document!timestamp^^C#",
	"",
	"tr1=ctrl,Document!type^PORECEIPT^poc^PackingSlipNumber^^C#",
	"",
	"tr1=ctrl,Document!type^SubInventoryTransfer^sit^SourceLineID^^C#",
	"",
	"tr1=ctrl,PurchaseRequisition!xmlns^^pur^PurchaseOrderId^^C#",
	"",
	"tr1=ctrl,PickingList!xmlns^^pls^ShipmentId^^C#",
	"",
	"tr1=ctrl,Document!type^RMA^rma^RMANumber^^C#",
	"",
	"tr1=ctrl,Document!type^ReturnAcknowledgment^rak^RMANumber^^C#",
	"",
	"tr1=ctrl,Document!type^TransferOrder^tro^TransferNumber^^C#",
	"",
	"tr1=ctrl,Document!type^TransferAdvice^tra^TransferNumber^^C#",
	"",
	"tr1=csv,DELFOR,DOC,1,CTR,4,PO,29#",
	"tr1=csv,DELJIT,DOC,1,CTR,4#",
	"tr1=csv,RECADV,DOC,1,CTR,4,BLN,9#",
	"#",
        };
	// Lines are kept in array order, so the first ctrl line for a document match is the one whose
	// tag the constructor stores.
	Vector v = new Vector();
	for (int i = 0; i < args.length; i++) {
	  v.addElement(args[i]);
    }
	new Io().writeInputFile(path, v);

  }
}

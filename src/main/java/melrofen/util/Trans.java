package melrofen.util;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Retrieve user defined text translations read from a translation properties file.
 * <p>
 * Each entry is a key value pair whose key is a translation type label (label1, default "tr1", or label2, default "tr2") and whose value is a
 * delimited list of fields. Entries of type label1 are looked up with two keys and entries of type label2 with three keys; the remaining fields
 * are the translation values.
 * <p>
 * The colon (:) and pound (#) symbols are delimiters in property files, be careful when using these characters.
 */
public class Trans {
	String trans = "trans.lst";
	String label1 = "tr1";
	String label2 = "tr2";
	char del = ',';

	Util util = null;
	/**
	 * Both expiry times start 1000 ms after the epoch, so the first getTrans call of each kind
	 * always finds its cache older than five minutes and builds it. update and close set them back
	 * to force the same.
	 */
	Date last = new Date(1000);
	Date last2 = new Date(1000);
	/**
	 * transHash maps a section name to the index in transVector of that section's Hashtable, and
	 * its Vector of entries sits at the next index, so transVector grows by two per section.
	 * trans2Hash and trans2Vector keep the same layout for three key lookups.
	 */
	Hashtable transHash = null;
	Vector transVector = null;
	Hashtable trans2Hash = null;
	Vector trans2Vector = null;
	/**
	 * Raw label/value pairs read from the file, shared by every lookup and list call until either
	 * cache expires or update runs.
	 */
	Vector transv = null;
	Txt txt = new Txt();

	/**
	 * Constructor with default trans.lst file and delim of ','
	 */
	public Trans() {
	}

	/**
	 * Constructor with specified translation file and default delim of ','
	 * 
	 * @param transFile
	 *            definition file
	 */
	public Trans(String transFile) {
		trans = transFile;
	}

	/**
	 * Constructor with specified translation file and specified delim
	 * 
	 * @param transFile
	 *            definition file
	 * @param del
	 *            to use to parse input file
	 */
	public Trans(String transFile, char del) {
		trans = transFile;
		this.del = del;
	}

	/**
	 * Constructor with specified translation file and labels
	 * 
	 * @param transFile
	 *            definition file
	 * @param label1
	 *            label of the two key translation entries
	 * @param label2
	 *            label of the three key translation entries
	 */
	public Trans(String transFile, String label1, String label2) {
		trans = transFile;
		this.label1 = label1;
		this.label2 = label2;
	}

	/**
	 * Constructor with specified translation file, labels and delim
	 * 
	 * @param transFile
	 *            definition file
	 * @param label1
	 *            label of the two key translation entries
	 * @param label2
	 *            label of the three key translation entries
	 * @param del
	 *            to use to parse input file
	 */
	public Trans(String transFile, String label1, String label2, char del) {
		trans = transFile;
		this.label1 = label1;
		this.label2 = label2;
		this.del = del;
	}

	/**
	 * Reset all settings and caches to their defaults.
	 */
	public void close() {
		// The file name, labels and delimiter given to a constructor are reset too, so after close
		// this instance reads trans.lst with the default labels.
		trans = "trans.lst";
		label1 = "tr1";
		label2 = "tr2";
		del = ',';
		util = null;
		last = new Date(1000);
		last2 = new Date(1000);
		transHash = null;
		transVector = null;
		trans2Hash = null;
		trans2Vector = null;
		transv = null;
	}

	/**
	 * get list of distinct translation rows given the specified key columns. The keys are 0,1,2,3 . . columns. If keys[] contains {0,1,2} then the
	 * result will hold one row for each distinct combination of values in the first three columns [0][1][2].
	 */
	public String[][] getList(int[] keys) {
		if (util == null)
			util = new Util();
		String[][] list = new String[0][];
		try {
			// An empty first key matches every row, and with no second key the rows of both labels
			// are returned. Rows of label2 carry their two keys joined as "k1@k2" in column 1.
			String list2 = getTransLst(trans, "", null, (String) null);
			Hashtable h = new Hashtable();
			// n ends as the highest column in keys. An empty keys array fails at keys[0], the
			// exception is swallowed and an empty list is returned.
			int n = 0;
			String s = "";
			for (int i = 0; i < keys.length; i++) {
				n = keys[i] > n ? keys[i] : n;
			}
			String[] t = util.setClistc(list2);
			for (int i = 0; i < t.length; i++) {
				String[][] u = new String[1][];
				util.getCsv(t[i], u);
				String[] t2 = new Copy().arrayCopy(u[0]);
				String[] t3 = util.setArray(t2, n + 1, false);
				// Keys compare trimmed and upper-cased, joined by "^": keys {0,1} on a row " Color
				// "," red " give "COLOR^RED". The first row seen for a key is kept.
				s = util.textToUpper(t3[keys[0]].trim());
				for (int j = 1; j < keys.length; j++) {
					s = s + "^" + util.textToUpper(t3[keys[j]].trim());
				}
				String[] h1 = (String[]) h.get(s);
				if (h1 == null)
					h.put(s, new Copy().arrayCopy(t3));
			}
			// Rows come out in Hashtable enumeration order, not file order.
			list = new String[h.size()][];
			int j = 0;
			for (Enumeration e = h.elements(); e.hasMoreElements();) {
				list[j++] = new Copy().arrayCopy((String[]) e.nextElement());
			}
		} catch (Exception e2) {
		}
		return new Copy().arrayCopy(list);
	}

	/**
	 * get trans return list of trans item. The in memory cache is discarded and the file reread when it is older than five minutes.
	 * 
	 * @param section
	 *            indicator in translation file
	 * @param key1
	 *            translation key
	 * @return list of translations
	 */
	public synchronized String[] getTrans(String section, String key1) {
		Date date = new Date();
		// 600000L / 2 is 300000 ms, five minutes. Expiry drops every section cached for two key
		// lookups and the shared pairs, so the next load rereads the file.
		if (date.getTime() - last.getTime() > 600000L / 2) {
			last = date;
			transHash = new Hashtable();
			transVector = new Vector();
			transv = null;
		}
		Hashtable transHash1 = null;
		Vector transVector1 = null;

		// no is taken before anything is added, so a new section's Hashtable lands at no and its
		// Vector at no + 1.
		int no = transVector.size();
		// A null section throws from Hashtable.get and is not caught here.
		Integer i = (Integer) transHash.get(section);
		if (i != null) {
			int j = i.intValue();
			transHash1 = (Hashtable) transVector.elementAt(j++);
			transVector1 = (Vector) transVector.elementAt(j++);
		} else {
			transHash1 = new Hashtable();
			transVector1 = new Vector();
			transHash.put(section, new Integer(no));
			transVector.addElement(transHash1);
			transVector.addElement(transVector1);
		}

		return getTrans(transVector1, transHash1, trans, section, key1, null);
	}

	/**
	 * get trans return list of trans items. The in memory cache is discarded and the file reread when it is older than five minutes.
	 * 
	 * @param section
	 *            indicator in translation file
	 * @param key1
	 *            first translation key
	 * @param key2
	 *            second translation key
	 * @return list of translations
	 */
	public synchronized String[] getTrans(String section, String key1, String key2) {
		Date date = new Date();
		// Same five minute expiry as the two key cache, timed separately by last2; it also clears
		// the shared pairs.
		if (date.getTime() - last2.getTime() > 600000L / 2) {
			last2 = date;
			trans2Hash = new Hashtable();
			trans2Vector = new Vector();
			transv = null;
		}
		Hashtable transHash1 = null;
		Vector transVector1 = null;

		int no = trans2Vector.size();
		Integer i = (Integer) trans2Hash.get(section);
		if (i != null) {
			int j = i.intValue();
			transHash1 = (Hashtable) trans2Vector.elementAt(j++);
			transVector1 = (Vector) trans2Vector.elementAt(j++);
		} else {
			transHash1 = new Hashtable();
			transVector1 = new Vector();
			trans2Hash.put(section, new Integer(no));
			trans2Vector.addElement(transHash1);
			trans2Vector.addElement(transVector1);
		}

		return getTrans(transVector1, transHash1, trans, section, key1, key2);
	}

	/**
	 * get trans return list of trans
	 * 
	 * @param transVector1
	 *            previously loaded from the translation file.
	 * @param transHash1
	 *            is a hash registering transVector1
	 * @param transFile
	 *            translation file
	 * @param section
	 *            indicator in translation file
	 * @param key1
	 *            first translation key
	 * @param key2
	 *            second translation key, null for two key translations
	 * @return list of translation values
	 */
	private String[] getTrans(Vector transVector1, Hashtable transHash1, String transFile, String section, String key1, String key2) {
		if (util == null) {
			util = new Util();
		}
		Integer c = null;
		boolean p3 = (key2 != null);
		String[] trn = new String[0];

		// The cache is filled only while empty. It takes every row of the label, not just this
		// section, and a label with no rows retries the load on every call.
		if (transVector1.size() == 0) {
			String tfile = transFile;
			String tsection = p3 ? label2 : label1;
			int[] klist2 = { 0, 1 };
			int[] klist3 = { 0, 1, 2 };
			int[] k = p3 ? klist3 : klist2;
			int num = 10;
			setProps(tfile, transHash1, transVector1, tsection, del, k, num);
		}

		// look up the entry, falling back to the DEFAULT entry of the section
		try {
			String in_use = new Character(del).toString();

			// Must match the key form setProps builds: upper-cased, trimmed fields joined by del.
			// Section "Color" and key1 " red " give "COLOR,RED" with the default ','. A null key1
			// throws here and yields an empty result.
			String s = util.textToUpper(section.trim()) + in_use + util.textToUpper(key1.trim());
			if (p3) {
				s += in_use + util.textToUpper(key2.trim());
			}
			c = (Integer) transHash1.get(s);
			if (c != null) {
				int h1 = c.intValue();
				String[] tra2 = new Copy().arrayCopy((String[]) transVector1.elementAt(h1));
				// An entry needs at least one value beyond its key columns, otherwise the result
				// stays empty. Only column 0 is dropped: a stored row {"COLOR", "red", "rouge"}
				// returns {"red", "rouge"}.
				if ((p3 && tra2.length > 3) || (!p3 && tra2.length > 2)) {
					trn = new String[tra2.length - 1];
					for (int j = 1; j < tra2.length; j++) {
						trn[j - 1] = tra2[j].trim();
					}
				}
			} else {
				// No exact entry, so fall back to SECTION,DEFAULT, or SECTION,DEFAULT,DEFAULT for
				// three keys.
				s = util.textToUpper(section.trim()) + in_use + "DEFAULT";
				if (p3) {
					s += in_use + "DEFAULT";
				}
				c = (Integer) transHash1.get(s);
				if (c != null) {
					int h1 = c.intValue();
					String[] tra2 = new Copy().arrayCopy((String[]) transVector1.elementAt(h1));
					if ((p3 && tra2.length > 3) || (!p3 && tra2.length > 2)) {
						trn = new String[tra2.length - 1];
						for (int j = 1; j < tra2.length; j++) {
							trn[j - 1] = tra2[j].trim();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return new Copy().arrayCopy(trn);
	}

	/**
	 * return list of trans items for section specified
	 * 
	 * @param section
	 *            indicator in translation file
	 * @return Vector of translations
	 */
	public Vector getTransLst(String section) {
		if (util == null) {
			util = new Util();
		}
		Vector v2 = new Vector();
		String list2 = getTransLst(trans, section, null, (String) null);
		String[] t = util.setClistc(list2);
		for (int i = 0; i < t.length; i++) {
			String[][] u = new String[1][];
			util.getCsv(t[i], u);
			v2.addElement(new Copy().arrayCopy(u[0]));
		}
		return v2;
	}

	/**
	 * return List corresponding to specified keys, one entry per line.
	 * 
	 * @param transFile
	 *            translation file
	 * @param key1
	 *            first key
	 * @param key2
	 *            second key, null if not used
	 * @param key3
	 *            third key, null if not used
	 * @return list of translation entries
	 */
	private String getTransLst(String transFile, String key1, String key2, String key3) {
		boolean p3 = (key3 != null);

		String tfile = transFile;
		String tsection = p3 ? label2 : label1;
		String list = "";
		String list2 = "";

		int[] klist1 = { 0 };
		int[] klist2 = { 0, 1 };
		int[] klist3 = { 0, 1, 2 };
		// With key2 null only column 0 is compared; a non-null key3 selects the three key label.
		int[] k = (key2 == null) ? klist1 : (p3 ? klist3 : klist2);
		int num = 10;
		list = setPropsLst(tfile, tsection, del, k, num, key1, key2, key3, p3);
		// Without key2 the rows of label2 are appended after those of the chosen label, in three
		// key row form.
		if (key2 == null) {
			list2 = setPropsLst(tfile, label2, del, k, num, key1, key2, key3, true);
		}
		list = list + list2;

		return list;
	}

	/**
	 * return List corresponding to specified keys.
	 * 
	 * @param key1
	 *            is the first key
	 * @param key2
	 *            is the second key
	 * @param key3
	 *            is the third key, null if not used
	 * @param list
	 *            will be loaded with the translation entries
	 */
	public void getTransLst(String key1, String key2, String key3, String[][] list) {
		if (util == null) {
			util = new Util();
		}
		String list2 = getTransLst(trans, key1, key2, key3);
		list[0] = util.setClistc(list2);
	}

	public void getTransLst(String key1, String key2, String[][] list) {
		if (util == null) {
			util = new Util();
		}
		String list2 = getTransLst(trans, key1, key2, (String) null);
		list[0] = util.setClistc(list2);
	}

	/**
	 * return translation item list specified by key.
	 * 
	 * @param list
	 *            will be loaded with the item list
	 * @param key
	 *            specifies the type (section header) of items to return in the list
	 */
	public synchronized void getTransLst(String key, String[][] list) {
		if (util == null) {
			util = new Util();
		}
		String list2 = getTransLst(trans, key, null, (String) null);
		list[0] = util.setClistc(list2);
	}

	/**
	 * return translation item list specified by key.
	 * 
	 * @param key
	 *            specifies the type (section header) of items to return in the list
	 */
	public synchronized String getTransLstC(String key) {
		return getTransLst(trans, key, null, (String) null);
	}

	public String getTransLstC(String key, String key2) {
		return getTransLst(trans, key, key2, (String) null);
	}

	public String getTransLstC(String key, String key2, String key3) {
		return getTransLst(trans, key, key2, key3);
	}

	private void getTransLstx(String[][] list, String transFile, String key1, String key2, String key3) {
		boolean p3 = (key3 != null);

		String tfile = transFile;
		String tsection = p3 ? label2 : label1;

		int[] klist1 = { 0 };
		int[] klist2 = { 0, 1 };
		int[] klist3 = { 0, 1, 2 };
		int[] k = (key2 == null) ? klist1 : (p3 ? klist3 : klist2);
		int num = 10;
	}

	/**
	 * Load the translation entries of the given section into the cache, indexed by their upper cased key columns.
	 * 
	 * @param tfile
	 *            is the file containing the translation properties
	 * @param transHash1
	 *            maps the key of each entry to its index in transVector1
	 * @param transVector1
	 *            receives the entries
	 * @param tsection
	 *            is the section or translation type indicator
	 * @param del
	 *            is the delimiter to use to parse the items
	 * @param key
	 *            are the columns forming the key of an entry
	 * @param num
	 *            is the number of fields to parse from an entry
	 */
	private void setProps(String tfile, Hashtable transHash1, Vector transVector1, String tsection, char del, int[] key, int num) {
		if (util == null) {
			util = new Util();
		}
		Properties ppf = new Properties();
		String msg = "";
		boolean ok = false;

		// The file is opened on every call, even when transv already holds the pairs, so an
		// unreadable file loads nothing.
		ok = ppf.openPropFile(tfile, msg);
		if (!ok) {
			ppf.closePropFile();
			txt.text("Failed to open properties file:" + tfile, true, null);
			return;
		}

		// get all the key=data pairs from the file once
		try {
			if (transv == null) {
				transv = ppf.setPairs();
			}
		} catch (Exception e3) {
		}
		ppf.closePropFile();

		// loop thru the list of table pairs
		int cnt = transVector1.size();
		for (int i = 0; i < transv.size();) {
			String[] a = new Copy().arrayCopy((String[]) transv.elementAt(i++));
			// Labels compare exactly and case-sensitively; only key columns are upper-cased.
			if (a[0].equals(tsection)) {
				String[] b = util.stringToArray(a[1], del, '"', num, true);
				String xx = util.textToUpper(b[key[0]].trim());
				for (int j = 1; j < key.length; j++) {
					String in_use = new Character(del).toString();
					xx = xx + in_use + util.textToUpper(b[key[j]].trim());
				}
				String sk = xx;
				Integer I = (Integer) transHash1.get(sk);
				// Only the first row with a given key is stored and later duplicates are ignored.
				// cnt starts at the current size so each stored index points at its row.
				if (I == null) {
					transHash1.put(sk, new Integer(cnt));
					transVector1.addElement(new Copy().arrayCopy(b));
					cnt++;
				}
			}
		}
	}

	/**
	 * Retrieve the trans rows of the given section matching the keys k1, k2 and k3, one delimited row per line. A trailing "*" in k1 matches by
	 * prefix; key columns starting with "*" act as wildcards.
	 */
	private String setPropsLst(String tfile, String tsection, char del, int[] key, int num, String k1, String k2, String k3, boolean p3) {
		if (util == null) {
			util = new Util();
		}
		Properties ppf = new Properties();
		String msg = "";
		String k5 = util.textToUpper(k1.trim());
		String k6 = "";
		String k7 = "";
		boolean wildcard = false;
		String list = "";

		if (k2 != null) {
			k6 = util.textToUpper(k2.trim());
		}
		if (k3 != null) {
			k7 = util.textToUpper(k3.trim());
		}
		int pos = -1;
		// Everything from the first "*" on is dropped and the rest matched as a prefix, so "AB*"
		// and "AB*CD" both accept keys starting with "AB".
		if ((pos = k5.indexOf("*")) > -1) {
			wildcard = true;
			k5 = k5.substring(0, pos);
		}

		// The file is opened even when transv is already loaded, so an unreadable file returns an
		// empty list.
		boolean ok = ppf.openPropFile(tfile, msg);
		if (!ok) {
			ppf.closePropFile();
			txt.text("Failed to open properties file:" + tfile, true, null);
			return list;
		}

		// get all the key=data pairs from the file once
		try {
			if (transv == null) {
				transv = ppf.setPairs();
			}
		} catch (Exception e3) {
		}
		ppf.closePropFile();

		// loop thru the list of table pairs
		boolean accept;
		String in_use = new Character(del).toString();
		try {
			for (int i = 0; i < transv.size();) {
				String[] a = new Copy().arrayCopy((String[]) transv.elementAt(i++));
				if (a[0].equals(tsection)) {
					String[] b = util.stringToArray(a[1], del, '"', num, true);
					String xx = util.textToUpper(b[key[0]].trim());
					String xx7 = "";
					String xx8 = "";
					for (int j = 1; j < key.length; j++) {
						String xx9 = util.textToUpper(b[key[j]].trim());
						if (j == 1)
							xx7 = xx9;
						if (j == 2)
							xx8 = xx9;
					}
					// A key column starting with "*" in the file matches any requested key. If it
					// also holds "_", the text from "_" on must occur in the requested key: "*_EN"
					// accepts key2 "TITLE_EN" but not "TITLE_FR".
					int wildcard1 = 0;
					int wildcard2 = 0;
					String wildcard1b = "";
					String wildcard2b = "";
					if (xx7.indexOf("*") == 0) {
						wildcard1 = 1;
						pos = xx7.indexOf("_");
						if (pos > 0) {
							wildcard1b = xx7.substring(pos, xx7.length());
						}
					}
					if (xx8.indexOf("*") == 0) {
						wildcard2 = 1;
						pos = xx8.indexOf("_");
						if (pos > 0) {
							wildcard2b = xx8.substring(pos, xx8.length());
						}
					}
					// Three key rows are returned with columns 1 and 2 joined as "k1@k2" in column
					// 1, the form update takes as its key. Matching above used the separate
					// columns.
					if (p3) {
						String xval0 = b[0], xval1 = b[1], xval2 = b[2];
						b = new Copy().arrayCopy(b, 1, b.length - 1);
						b[0] = xval0;
						b[1] = xval1 + "@" + xval2;
					}

					// An empty first key returns every row of the label, ignoring key2 and key3.
					if (k5.length() == 0) {
						list += util.setCsv(b, in_use) + "\n";
					} else if (wildcard) {
						if (xx.startsWith(k5)) {
							accept = true;
							if (wildcard1b.length() > 0) {
								if (k6.indexOf(wildcard1b) < 0) {
									accept = false;
								}
							} else {
								// An empty key2 skips the check on column 1, as an empty key3 does
								// for column 2.
								if (k6.length() > 0 && wildcard1 == 0) {
									if (!k6.equals(xx7)) {
										accept = false;
									}
								}
							}
							if (wildcard2b.length() > 0) {
								if (k7.indexOf(wildcard2b) < 0) {
									accept = false;
								}
							} else {
								if (k7.length() > 0 && wildcard2 == 0) {
									if (!k7.equals(xx8)) {
										accept = false;
									}
								}
							}
							if (accept) {
								list += util.setCsv(b, in_use) + "\n";
							}
						}
					} else {
						if (xx.equals(k5)) {
							accept = true;
							if (wildcard1b.length() > 0) {
								if (k6.indexOf(wildcard1b) < 0) {
									accept = false;
								}
							} else {
								if (k6.length() > 0 && wildcard1 == 0) {
									if (!k6.equals(xx7)) {
										accept = false;
									}
								}
							}
							if (wildcard2b.length() > 0) {
								if (k7.indexOf(wildcard2b) < 0) {
									accept = false;
								}
							} else {
								if (k7.length() > 0 && wildcard2 == 0) {
									if (!k7.equals(xx8)) {
										accept = false;
									}
								}
							}
							if (accept) {
								list += util.setCsv(b, in_use) + "\n";
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			txt.text("getTransLst.setPropsLst " + ex.toString(), true, null);
		}

		return list;
	}

	/**
	 * Retrieve the trans rows of the given section matching the keys k1, k2 and k3 and append them to list2[0]. A trailing "*" in k1 matches by
	 * prefix; key columns starting with "*" act as wildcards.
	 */
	private void setPropsLstx(String tfile, String[][] list2, String tsection, char del, int[] key, int num, String k1, String k2, String k3, boolean p3) {
		if (util == null) {
			util = new Util();
		}
		Properties ppf = new Properties();
		String msg = "";
		String k5 = util.textToUpper(k1.trim());
		String k6 = "";
		String k7 = "";
		boolean wildcard = false;

		if (k2 != null) {
			k6 = util.textToUpper(k2.trim());
		}
		if (k3 != null) {
			k7 = util.textToUpper(k3.trim());
		}
		// A null list2[0] counts as empty; new rows are appended after any already there.
		if (list2[0] == null)
			list2[0] = new String[0];
		int pos = -1;
		if ((pos = k5.indexOf("*")) > -1) {
			wildcard = true;
			k5 = k5.substring(0, pos);
		}

		boolean ok = ppf.openPropFile(tfile, msg);
		if (!ok) {
			ppf.closePropFile();
			txt.text("Failed to open properties file:" + tfile, true, null);
			return;
		}

		// get all the key=data pairs from the file once
		try {
			if (transv == null) {
				transv = ppf.setPairs();
			}
		} catch (Exception e3) {
		}
		ppf.closePropFile();

		// loop thru the list of table pairs
		Vector results = new Vector();
		boolean accept;
		String in_use = new Character(del).toString();
		try {
			for (int i = 0; i < transv.size();) {
				String[] a = new Copy().arrayCopy((String[]) transv.elementAt(i++));
				if (a[0].equals(tsection)) {
					String[] b = util.stringToArray(a[1], del, '"', num, true);
					String xx = util.textToUpper(b[key[0]].trim());
					String xx7 = "";
					String xx8 = "";
					for (int j = 1; j < key.length; j++) {
						String xx9 = util.textToUpper(b[key[j]].trim());
						if (j == 1)
							xx7 = xx9;
						if (j == 2)
							xx8 = xx9;
					}
					int wildcard1 = 0;
					int wildcard2 = 0;
					String wildcard1b = "";
					String wildcard2b = "";
					if (xx7.indexOf("*") == 0) {
						wildcard1 = 1;
						pos = xx7.indexOf("_");
						if (pos > 0) {
							wildcard1b = xx7.substring(pos, xx7.length());
						}
					}
					if (xx8.indexOf("*") == 0) {
						wildcard2 = 1;
						pos = xx8.indexOf("_");
						if (pos > 0) {
							wildcard2b = xx8.substring(pos, xx8.length());
						}
					}
					if (p3) {
						String xval0 = b[0], xval1 = b[1], xval2 = b[2];
						b = new Copy().arrayCopy(b, 1, b.length - 1);
						b[0] = xval0;
						b[1] = xval1 + "@" + xval2;
					}

					if (k5.length() == 0) {
						results.addElement(util.setCsv(b, in_use));
					} else if (wildcard) {
						if (xx.startsWith(k5)) {
							accept = true;
							if (wildcard1b.length() > 0) {
								if (k6.indexOf(wildcard1b) < 0) {
									accept = false;
								}
							} else {
								if (k6.length() > 0 && wildcard1 == 0) {
									if (!k6.equals(xx7)) {
										accept = false;
									}
								}
							}
							if (wildcard2b.length() > 0) {
								if (k7.indexOf(wildcard2b) < 0) {
									accept = false;
								}
							} else {
								if (k7.length() > 0 && wildcard2 == 0) {
									if (!k7.equals(xx8)) {
										accept = false;
									}
								}
							}
							if (accept) {
								results.addElement(util.setCsv(b, in_use));
							}
						}
					} else {
						if (xx.equals(k5)) {
							accept = true;
							if (wildcard1b.length() > 0) {
								if (k6.indexOf(wildcard1b) < 0) {
									accept = false;
								}
							} else {
								if (k6.length() > 0 && wildcard1 == 0) {
									if (!k6.equals(xx7)) {
										accept = false;
									}
								}
							}
							if (wildcard2b.length() > 0) {
								if (k7.indexOf(wildcard2b) < 0) {
									accept = false;
								}
							} else {
								if (k7.length() > 0 && wildcard2 == 0) {
									if (!k7.equals(xx8)) {
										accept = false;
									}
								}
							}
							if (accept) {
								results.addElement(util.setCsv(b, in_use));
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			txt.text("getTransLst.setPropsLst " + ex.toString(), true, null);
		}
		try {
			String[] vals = new String[results.size()];
			for (int i = 0; i < results.size(); i++) {
				vals[i] = (String) results.elementAt(i);
			}
			vals = new Util().append(list2[0], vals);
			list2[0] = vals;
		} catch (Exception ex2) {
			txt.text("getTransLst.setPropsLst " + ex2.toString(), true, null);
		}
	}

	/**
	 * Rewrite the translation file, replacing or deleting the entries matching key, and invalidate the in memory caches.
	 * 
	 * @param pointer
	 *            is the first field written to a replaced entry
	 * @param key
	 *            equals "internal_name" or "internal_name@external_name"
	 * @param pairs
	 *            are the translation values of a replaced entry
	 * @param delete
	 *            means delete all matching entries instead of replacing them
	 */
	public void update(String pointer, String key, String[] pairs, boolean delete) {
		if (util == null) {
			util = new Util();
		}
		Properties ppf = new Properties();
		Vector list = new Vector();
		new Io().readInputFile(trans, list);
		boolean ext = true;
		String section = label2;
		String s = "";
		int no = 10;

		// A key containing "@" addresses a label2 entry, compared with "k1@k2" from columns 1 and
		// 2; otherwise a label1 entry, compared with column 1. Column 0 is not compared, so
		// matches in every section are replaced or deleted, and the comparison is exact and
		// case-sensitive.
		int h1 = key.indexOf("@");
		ext = h1 < 0 ? false : true;
		// no is the value count handed to setArray: 9 after the pointer and one key, 8 after the
		// pointer and two keys.
		no = ext ? 8 : 9;
		section = ext ? label2 : label1;

		Vector list2 = new Vector();
		for (int j = 0; j < list.size(); j++) {
			s = (String) list.elementAt(j);
			String[] item = ppf.setPair(s, false, false);

			// keep all non-key values
			if (item.length == 0) {
				// Lines for which setPair returns no pair are written back unchanged.
				list2.addElement(s);
			} else {

				String in_use = new Character(del).toString();
				String[] trn = util.stringToArray(item[1], del, '"', 10, true);
				String s2 = ext ? trn[1] + "@" + trn[2] : trn[1];
				if (key.equals(s2) && section.equals(item[0])) {

					// replace the matching entry unless deleting
					if (!delete) {
						String[] pairs1 = util.stringToArray(key, '@', 1, true);
						for (int k = 0; k < pairs1.length; k++) {
							pairs1[k] = "\"" + pairs1[k] + "\"";
						}
						String s1 = util.appnd(pairs1, in_use);
						pairs = util.setArray(pairs, no, false);
						for (int k = 0; k < pairs.length; k++) {
							pairs[k] = "\"" + pairs[k] + "\"";
						}
						String s3 = util.appnd(pairs, in_use);
						// A replaced entry takes pointer as column 0 in place of its old first
						// field, keeps its label and trailing comment text, and has every field
						// quoted.
						list2.addElement(item[0] + "=" + "\"" + pointer + "\"" + in_use + s1 + in_use + s3 + "# " + item[2]);
					}
				} else {

					// retain original all other values
					for (int k = 0; k < trn.length; k++) {
						// Unmatched entries, including those of other labels, are still rewritten
						// with every field quoted.
						trn[k] = "\"" + trn[k] + "\"";
					}
					String s1 = util.appnd(trn, in_use);
					list2.addElement(item[0] + "=" + s1 + "# " + item[2]);
				}
			}
		}

		new Io().writeInputFile(trans, list2);
		// Forces both getTrans caches to rebuild and the pairs to be reread on next use.
		last = new Date(1000);
		last2 = new Date(1000);
		transv = null;
	}

}

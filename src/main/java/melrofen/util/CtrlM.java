/*
 * Holds the receiver's runtime settings as public fields and loads and saves them through the
 * synchronized procctrl, which runs up to four steps chosen by a mode: find a base directory, fill
 * defaults under it, read a key/value properties file, and write every setting back. The read step
 * maps each known key to a field and keeps that key's trailing comment in a 52-slot array, which
 * the write step appends after "# " and which survives between calls as CSV in cmts. After
 * reading, it resolves the lock port, the local address and the master host, sets master when the
 * master host resolves to the local address, and creates the directories the final paths need
 * through initDirs and setDir. Writing hashes the 52 output lines and rewrites the file only when
 * the hash differs from the last one, first handing any existing file to renameFile with a "_last"
 * suffix so that copy can be restored if writing fails.
 */
package melrofen.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

public class CtrlM {

	/**
	 * Supplies the address getLocal tries when no local host is configured; the plain constructors
	 * create their own, and the two-argument one shares the caller's.
	 */
	Mt iMt = null;

	// flags
	public boolean init = false, verbo = false, auto = false, ebcdic = false, tst = false, mnotice = false, xml = false,
			edi = false, allxml = false, noattch = false, master = false, pop = false, unpack = true, jupd = false;
	/**
	 * Hash of the last content written by the write step; it starts at 0, so the first write goes
	 * ahead unless the content itself hashes to 0.
	 */
	public int hash = 0;
	/**
	 * control and pd receive the file name and directory split from a given properties path; pd,
	 * once set, decides where the properties directory is on later default passes too.
	 */
	public String pd = "", control = "", ladr = "";
	/**
	 * lckp is the lock value parsed to an int, and ver the parsed version string, both set after a
	 * successful read.
	 */
	public int lckp = 0, ver = 1;
	/**
	 * Text forms of the xml, edi, all_xml and no_email_attach flags and of jar_upd, normalized to
	 * "true" or "false" by isTrue and written back verbatim.
	 */
	public String xmls = "", edis = "", axms = "", neas = "", jar_upd = "";
	// files
	public String base = null, properties = null, prop = null, dat = null, seq_file = null, runproperties = null,
			runpropertiesnew = null, comment = null, verbose = null, dtfmt = null, test = null, email = null,
			emailhost = null, class_name = null, jar = null, port = null, trans = null, xmltrans = null,
			rctrans = null, alias = null, local = null, recv = null, setup = null, log = null, mvconvert = null,
			mv = null, cpin = null, cpout = null, ibox = null, pwd = null, partner = null, send = null,
			archive = null, melrofen = null, lock = null, fseq[] = new String[5], addr_list = null, upd_list = null,
			upd_jar = null, ebc = null, atoebc = null, code = null, ltender = null, lhost = null, lport = null,
			mnote = null, upack = null, nets = null, net[] = null;
	public String seqdir = "", haul_class = "", propname = null, localhost = "", vers = "1", pops = "",
			popproperties = null;
	public Util iUtil = new Util();
	public Txt tX = new Txt();
	public Properties pUtil = new Properties(iUtil);
	/**
	 * Per-key comments from the last successful read, as CSV, reloaded into the comment array on
	 * every procctrl call so a write-only call keeps them.
	 */
	public String cmts = "";

	public CtrlM() {
		iMt = new Mt();
	}

	/**
	 * An empty or null name runs all four steps from the Io-provided base; a file name runs
	 * defaults rooted at that file, then reads it and writes it back.
	 */
	public CtrlM(String prop_file) {
		iMt = new Mt();
		if (prop_file == null || prop_file.length() == 0) {
			procctrl(0, "", "", "");
		} else {
			procctrl(1, "", prop_file, "");
		}
	}

	/**
	 * Same as the one-argument constructor but uses the given Mt for address lookup.
	 */
	public CtrlM(String prop_file, Mt mt) {
		iMt = mt;
		if (prop_file == null || prop_file.length() == 0) {
			procctrl(0, "", "", "");
		} else {
			procctrl(1, "", prop_file, "");
		}
	}

	/**
	 * Only the net array is dropped; lhost keeps the address copied from it.
	 */
	public void endVars() {

		net = null;
	}

	/**
	 * The first call on an uninitialised object does defaults, read and write; once init is set,
	 * later calls only re-read the file, which is then the properties path remembered in
	 * properties only if prop_file names it.
	 */
	public boolean getCtrl(String prop_file) {
		return procctrl(2, "", prop_file, "");
	}

	/**
	 * Binding port 0 makes the OS pick a free port, whose number is returned as text; the socket
	 * is closed right away, and a failed bind gives "0".
	 */
	public String getIpPort() {
		String port = "0";
		ServerSocket ss = null;
		try {
			ss = new ServerSocket(0);
			port = Integer.toString(ss.getLocalPort());
		} catch (Exception e) {
			port = "0";
		}
		try {
			ss.close();
		} catch (Exception ex) {
		}
		return port;
	}

	/**
	 * Tries three sources in turn, keeping the first that resolves: the given host, the address
	 * from Mt, then loopback; every lookup failure is swallowed, so null comes back only if all
	 * three fail.
	 */
	public InetAddress getLocal(String lhost) {

		InetAddress local = null;
		// Check Local IP address given
		try {
			if (lhost != null && lhost.length() > 0) {
				local = InetAddress.getByName(lhost);
			}
		} catch (Exception ee) {
		}
		// Check the address known to Mt
		try {
			if (local == null) {
				local = InetAddress.getByName(iMt.getInet());
			}
		} catch (Exception ee) {
		}
		// Fall back to loopback
		try {
			if (local == null)
				local = InetAddress.getByName("127.0.0.1");
		} catch (Exception ex) {
		}
		return local;
	}

	/**
	 * true treats the value as a file path and creates its parent directory; false treats it as a
	 * directory itself (send, archive, ltender, seqdir), adding a trailing separator.
	 */
	public void initDirs() {
		properties = setDir(properties, true);
		runproperties = setDir(runproperties, true);
		jar = setDir(jar, true);
		port = setDir(port, true);
		trans = setDir(trans, true);
		xmltrans = setDir(xmltrans, true);
		alias = setDir(alias, true);
		local = setDir(local, true);
		recv = setDir(recv, true);
		setup = setDir(setup, true);
		addr_list = setDir(addr_list, true);
		log = setDir(log, true);
		mvconvert = setDir(mvconvert, true);
		mv = setDir(mv, true);
		partner = setDir(partner, true);
		send = setDir(send, false);
		archive = setDir(archive, false);
		code = setDir(code, true);
		ltender = setDir(ltender, false);
		seqdir = setDir(seqdir, false);
		popproperties = setDir(popproperties, true);
	}

	public void initVars() {
		procctrl(0, "", "", "");
	}

	public void initVars(String s) {
		procctrl(1, s, "", "");
	}

	/**
	 * Normalizes v[0] in place, case-insensitively: "TRUE" becomes "true", and any other text,
	 * such as "yes" or "", becomes "false"; the boolean result matches.
	 */
	public boolean isTrue(String v[]) {
		v[0] = v[0].equalsIgnoreCase("true") ? "true" : "false";
		return v[0].equals("true");
	}

	// m: mode, h: home dir, prop_file: properties file to read, p: properties file to write
	public synchronized boolean procctrl(int m, String h, String prop_file, String p) {
		boolean b = false;
		String s = null;
		String vals[] = new String[1];
		// One slot per written line, indexed 0 to 51 below, starting from the comments kept in
		// cmts.
		String vs[] = iUtil.setArray(iUtil.getCsv(cmts), 52);
		Vector ps = null;
		String pnames[] = null;
		int m1[] = null;
		try {
			// Mode table: 0 runs base, defaults, read and write; 1 skips the base step; 2 acts
			// like 0 or 1 on first use and reads only afterwards; 3 writes only. Any other mode
			// leaves m1 null, so the loop throws, the outer catch prints it, and false is
			// returned.
			if (m == 0)
				m1 = new int[] { 0, 1, 2, 3 };
			if (m == 1)
				m1 = new int[] { 1, 2, 3 };
			if (m == 2) { // not yet initialised: set defaults first
				if (!init) {
					if (prop_file.length() == 0) {
						m1 = new int[] { 0, 1, 2, 3 };
					} else {
						m1 = new int[] { 1, 2, 3 };
					}
				} else {
					m1 = new int[] { 2 };
				}
			}
			if (m == 3) {
				m1 = new int[] { 3 };
			}
			for (int l = 0; l < m1.length; l++) { // for sets of vars
				switch (m1[l]) {
				case 0: // basic
					// h and p come from Io; p is replaced by the properties path when case 1 runs
					// next.
					String bases[] = new Io().initBase("", "recv.properties");
					h = bases[0];
					p = bases[1];
					break;
				case 1: // files & dirs
					init = true;
					String sep = File.separator;
					// With a properties file named, control gets its file name and pd its
					// directory as split by iUtil, and h becomes the path iUtil derives from pd's
					// parent.
					if (prop_file.length() > 0) {
						h = iUtil.setPath(prop_file);
						iUtil.separatePath(h);
						control = iUtil.fileName;
						pd = iUtil.filePath;
						h = iUtil.getParentPath(pd);
						vals = new String[2];
						iUtil.setPathd(h, vals);
						h = vals[1];
					}
					h = iUtil.setPath(h);
					// The separator lets base + "properties" form a child path, for example
					// "/srv/recv" becomes "/srv/recv/" so the result is "/srv/recv/properties"
					// rather than "/srv/recvproperties".
					if (h.length() > 0 && h.charAt(h.length() - 1) != File.separatorChar)
						h = h + File.separator;
					base = iUtil.mkdirs(h);
					if (pd.length() > 0)
						prop = iUtil.mkdirs(pd);
					else
						prop = iUtil.mkdirs(base + "properties");
					// props/f
					if (control.length() == 0)
						control = "recv.properties";
					// The read in case 2 and the write in case 3 both use this path, so modes 0
					// and 1 write back to the file they read.
					properties = prop + control;
					prop_file = properties;
					p = prop_file;
					// log, mvconvert, mv, send and archive are built from this default; a later
					// ltender key in the file does not rebuild them.
					ltender = base;
					runproperties = prop + "run.properties";
					runpropertiesnew = prop + "run.properties_new";
					// basics
					verbo = false;
					auto = false;
					ebcdic = false;
					tst = false;
					mnotice = false;
					unpack = true;
					comment = "";
					verbose = "false";
					dtfmt = "yyyyMMdd";
					atoebc = "false";
					ebc = "false";
					test = "false";
					mnote = "true";
					upack = "true";
					email = "";
					emailhost = "";
					class_name = "all.Recv";
					jar_upd = "false";
					// f
					jar = base + "java" + sep + "all.jar";
					port = prop + "port.lst";
					trans = prop + "trans.lst";
					xmltrans = prop + "xml.lst";
					rctrans = prop + "d.lst";
					alias = prop + "alias.lst";
					local = prop + "local.properties";
					setup = prop + "setup.properties";
					addr_list = prop + "address.lst";
					recv = properties;
					log = ltender + "logs" + sep + "process.log";
					upd_list = "";
					upd_jar = "";
					dat = "";
					// dirs
					mvconvert = ltender + "recv2" + sep;
					// The mv default is a path followed by an option, stored and written back as
					// one string.
					mv = ltender + "arc" + sep + " -u";
					cpin = "";
					cpout = "";
					ibox = "";
					pwd = "";
					partner = prop + "partner.lst";
					send = ltender + "rply" + sep;
					archive = ltender + "arc" + sep;
					code = prop + "code.lst";
					haul_class = "";
					melrofen = "relay.example";
					// localhost
					nets = "192.0.0.1";
					// The comma list is split and its first entry resolved to a numeric address;
					// if resolution fails, the entry stays as given.
					net = iUtil.stringToArray(nets, ',', 1, false);
					s = net[0];
					try {
						s = InetAddress.getByName(net[0]).getHostAddress();
					} catch (Exception e) {
					}
					net[0] = s;
					lhost = net[0];
					lport = "2181";
					lock = "";
					ladr = "";
					localhost = "";
					xmls = "";
					edis = "";
					axms = "";
					neas = "";
					seqdir = prop;
					pops = "";
					popproperties = prop + "pop.properties";
					vers = "1";
					b = true;
					break;
				case 2: // conf file read
					init = true;
					boolean opened = true;
					try {
						// If the file cannot be opened, the fields keep their defaults, cmts is
						// not updated, and the result stays as earlier steps left it.
						if (!pUtil.openPropFile(prop_file, ""))
							opened = false;
						if (opened) {
							ps = pUtil.setPairs();
							for (int j = 0; j < ps.size(); j++) { // for all the lines to be read
								// Index 0 is matched as the key, index 1 is the value, and index 2
								// is the comment stored in vs and later written after "# ".
								pnames = new Copy().arrayCopy((String[]) ps.elementAt(j));
								// Keys match without regard to case, unknown keys are ignored, and
								// a repeated key overwrites the earlier value and comment.
								h = iUtil.textToLower(pnames[0]);
								// set when the key belongs to a later group
								boolean more = false;
								if (h.equals("comment")) { // comment
									comment = pnames[1];
									vs[0] = pnames[2];
								} else if (h.equals("verbose")) {
									vals = new String[] { pnames[1] };
									verbo = isTrue(vals);
									verbose = vals[0];
									vs[1] = pnames[2];
								} else if (h.equals("test")) {
									vals = new String[] { pnames[1] };
									tst = isTrue(vals);
									test = vals[0];
									vs[2] = pnames[2];
								} else if (h.equals("unpack")) {
									// An empty unpack value leaves the default true and its stored
									// comment unchanged.
									if (pnames[1].length() > 0) {
										vals = new String[] { pnames[1] };
										unpack = isTrue(vals);
										upack = vals[0];
										vs[4] = pnames[2];
									}
								} else if (h.equals("mail_notice")) { // mnotice
									vals = new String[] { pnames[1] };
									mnotice = isTrue(vals);
									mnote = vals[0];
									vs[3] = pnames[2];
								} else if (h.equals("email")) { // email
									email = pnames[1];
									vs[5] = pnames[2];
								} else if (h.equals("run_properties")) {
									runproperties = pnames[1];
									vs[36] = pnames[2];
								} else if (h.equals("run_properties_new")) {
									runpropertiesnew = pnames[1];
									vs[37] = pnames[2];
								} else if (h.equals("email_host")) { // emailhost
									emailhost = pnames[1];
									vs[6] = pnames[2];
								} else if (h.equals("class")) {
									class_name = pnames[1];
									vs[7] = pnames[2];
								} else if (h.equals("jar_upd")) { // jupd
									vals = new String[] { pnames[1] };
									jupd = isTrue(vals);
									jar_upd = vals[0];
									vs[8] = pnames[2];
								} else if (h.equals("jar_file")) { // jar
									jar = pnames[1];
									vs[9] = pnames[2];
								} else
									more = true;
								if (more) {
									more = false;
									if (h.equals("port_file")) {
										port = pnames[1];
										vs[10] = pnames[2];
									} else if (h.equals("trans_file")) {
										trans = pnames[1];
										vs[11] = pnames[2];
									} else if (h.equals("xmltrans_file")) {
										xmltrans = pnames[1];
										vs[12] = pnames[2];
									} else if (h.equals("rctrans_file")) {
										rctrans = pnames[1];
										vs[13] = pnames[2];
									} else if (h.equals("alias_file")) { // alias
										alias = pnames[1];
										vs[14] = pnames[2];
									} else if (h.equals("local_file")) { // local
										local = pnames[1];
										vs[15] = pnames[2];
									} else if (h.equals("recv_file")) { // recv
										recv = pnames[1];
										vs[16] = pnames[2];
									} else if (h.equals("setup_file")) { // setup
										setup = pnames[1];
										vs[17] = pnames[2];
									} else if (h.equals("address_file")) { // addr
										addr_list = pnames[1];
										vs[18] = pnames[2];
									} else if (h.equals("log_file")) { // log
										log = pnames[1];
										vs[19] = pnames[2];
									} else if (h.equals("allow_update_list_ibox")) {
										upd_list = pnames[1];
										vs[20] = pnames[2];
									} else if (h.equals("allow_update_jar_ibox")) {
										upd_jar = pnames[1];
										vs[21] = pnames[2];
									} else
										more = true;
								}

								if (more) {
									if (h.equals("auto_ebcdic")) { // auto
										vals = new String[] { pnames[1] };
										auto = isTrue(vals);
										atoebc = vals[0];
										vs[22] = pnames[2];
									} else if (h.equals("ebcdic")) {
										vals = new String[] { pnames[1] };
										ebcdic = isTrue(vals);
										ebc = vals[0];
										vs[23] = pnames[2];
									} else if (h.equals("mv_convert")) {
										mvconvert = pnames[1];
										vs[24] = pnames[2];
									} else if (h.equals("mv")) {
										mv = pnames[1];
										vs[25] = pnames[2];
									} else if (h.equals("cpin")) {
										cpin = pnames[1];
										vs[50] = pnames[2];
									} else if (h.equals("cpout")) {
										cpout = pnames[1];
										vs[51] = pnames[2];
									} else if (h.equals("dat")) {
										dat = pnames[1];
										vs[26] = pnames[2];
									} else if (h.equals("ibox")) {
										ibox = pnames[1];
										vs[27] = pnames[2];
									} else if (h.equals("pwd")) {
										pwd = pnames[1];
										vs[28] = pnames[2];
									} else if (h.equals("partner_file")) {
										partner = pnames[1];
										vs[29] = pnames[2];
									} else if (h.equals("send")) {
										send = pnames[1];
										vs[30] = pnames[2];
									} else if (h.equals("archive")) {
										archive = pnames[1];
										vs[31] = pnames[2];
									} else if (h.equals("melrofen")) {
										melrofen = pnames[1];
										vs[35] = pnames[2];
									} else if (h.equals("code_file")) { // code
										code = pnames[1];
										vs[32] = pnames[2];
									} else if (h.equals("haulage")) { // haul
										haul_class = pnames[1];
										vs[34] = pnames[2];
									} else if (h.equals("master_host")) { // nets
										nets = pnames[1];
										vs[38] = pnames[2];
									} else if (h.equals("master_port")) { // lport
										lport = pnames[1];
										vs[39] = pnames[2];
									} else if (h.equals("ltender")) {
										ltender = pnames[1];
										vs[33] = pnames[2];
									} else if (h.equals("lock")) {
										lock = pnames[1];
										vs[40] = pnames[2];
									} else
										more = true;
								}
								if (more) {
									if (h.equals("xml")) { // xml
										vals = new String[] { pnames[1] };
										xml = isTrue(vals);
										xmls = vals[0];
										vs[41] = pnames[2];
									} else if (h.equals("edi")) {
										vals = new String[] { pnames[1] };
										edi = isTrue(vals);
										edis = vals[0];
										vs[42] = pnames[2];
									} else if (h.equals("all_xml")) { // axml
										vals = new String[] { pnames[1] };
										allxml = isTrue(vals);
										axms = vals[0];
										vs[43] = pnames[2];
									} else if (h.equals("no_email_attach")) {
										vals = new String[] { pnames[1] };
										noattch = isTrue(vals);
										neas = vals[0];
										vs[44] = pnames[2];
									} else if (h.equals("seqdir")) {
										seqdir = pnames[1];
										// seq_file is derived only if setSeq has not set it, for
										// example seqdir "/d/seq/" gives "/d/seq/seqname"; a later
										// seqdir key does not change it.
										if (this.seq_file == null || this.seq_file.length() == 0)
											this.seq_file = seqdir + "seqname";
										vs[45] = pnames[2];
									} else if (h.equals("pop")) {
										vals = new String[] { pnames[1] };
										pop = isTrue(vals);
										pops = vals[0];
										vs[46] = pnames[2];
									} else if (h.equals("pop_properties")) {
										popproperties = pnames[1];
										vs[47] = pnames[2];
									} else if (h.equals("localhost")) {
										ladr = pnames[1];
										vs[49] = pnames[2];
									} else if (h.equals("version")) {
										vers = pnames[1];
										vs[48] = pnames[2];
									}
								}
							}

							byte b1[] = { '#' };
							vs = iUtil.stripByte(vs, b1);
							ver = iUtil.getInt(vers);
							pUtil.closePropFile();
							// An empty lock takes a free port number from the OS before being
							// parsed into lckp.
							if (lock.length() == 0)
								lock = getIpPort();
							lckp = iUtil.getInt(lock);
							// The master host list is split again here because the file may have
							// replaced nets.
							InetAddress localif = getLocal(ladr);
							localhost = localif.getHostAddress();
							net = new Copy().arrayCopy(iUtil.stringToArray(nets, ',', 1, false));
							s = net[0];
							try {
								s = InetAddress.getByName(net[0]).getHostAddress();
							} catch (Exception ex) { // not up
							}
							net[0] = s;
							lhost = net[0];
							if (lhost.equals(localhost)) {
								master = true;
							}
							// Runs after every override, so the directories created match the
							// final paths.
							initDirs();
							b = true;
							// Saving the comments lets later calls, including write-only ones,
							// reuse them.
							cmts = iUtil.setCsv(vs);
						}

					} catch (Exception ex) {
						System.out.println("CtrlM.procctrl.getCtrl:" + ex);
					}
					break;
				case 3:
					// Line i always carries vs[i], so the order here must match the indices used
					// in the read step.
					String lines[] = new String[52];
					lines[0] = "comment=" + comment + "# " + vs[0];
					lines[1] = "verbose=" + verbose + "# " + vs[1];
					lines[2] = "test=" + test + "# " + vs[2];
					lines[3] = "mail_notice=" + mnote + "# " + vs[3];
					lines[4] = "unpack=" + upack + "# " + vs[4];
					lines[5] = "email=" + email + "# " + vs[5];
					lines[6] = "email_host=" + emailhost + "# " + vs[6];
					lines[7] = "class=" + class_name + "# " + vs[7];
					lines[8] = "jar_upd=" + jar_upd + "# " + vs[8];
					lines[9] = "jar_file=" + jar + "# " + vs[9];
					lines[10] = "port_file=" + port + "# " + vs[10];
					lines[11] = "trans_file=" + trans + "# " + vs[11];
					lines[12] = "xmltrans_file=" + xmltrans + "# " + vs[12];
					lines[13] = "rctrans_file=" + rctrans + "# " + vs[13];
					lines[14] = "alias_file=" + alias + "# " + vs[14];
					lines[15] = "local_file=" + local + "# " + vs[15];
					lines[16] = "recv_file=" + recv + "# " + vs[16];
					lines[17] = "setup_file=" + setup + "# " + vs[17];
					lines[18] = "address_file=" + addr_list + "# " + vs[18];
					lines[19] = "log_file=" + log + "# " + vs[19];
					lines[20] = "allow_update_list_ibox=" + upd_list + "# " + vs[20];
					lines[21] = "allow_update_jar_ibox=" + upd_jar + "# " + vs[21];
					lines[22] = "auto_ebcdic=" + atoebc + "# " + vs[22];
					lines[23] = "ebcdic=" + ebc + "# " + vs[23];
					lines[24] = "mv_convert=" + mvconvert + "# " + vs[24];
					lines[25] = "mv=" + mv + "# " + vs[25];
					lines[26] = "dat=" + dat + "# " + vs[26];
					lines[27] = "ibox=" + ibox + "# " + vs[27];
					lines[28] = "pwd=" + pwd + "# " + vs[28];
					lines[29] = "partner_file=" + partner + "# " + vs[29];
					lines[30] = "send=" + send + "# " + vs[30];
					lines[31] = "archive=" + archive + "# " + vs[31];
					lines[32] = "code_file=" + code + "# " + vs[32];
					lines[33] = "ltender=" + ltender + "# " + vs[33];
					lines[34] = "haulage=" + haul_class + "# " + vs[34];
					lines[35] = "melrofen=" + melrofen + "# " + vs[35];
					lines[36] = "run_properties=" + runproperties + "# " + vs[36];
					lines[37] = "run_properties_new=" + runpropertiesnew + "# " + vs[37];
					lines[38] = "master_host=" + nets + "# " + vs[38];
					lines[39] = "master_port=" + lport + "# " + vs[39];
					lines[40] = "lock=" + lock + "# " + vs[40];
					lines[41] = "xml=" + xmls + "# " + vs[41];
					lines[42] = "edi=" + edis + "# " + vs[42];
					lines[43] = "all_xml=" + axms + "# " + vs[43];
					lines[44] = "no_email_attach=" + neas + "# " + vs[44];
					lines[45] = "seqdir=" + seqdir + "# " + vs[45];
					lines[46] = "pop=" + pops + "# " + vs[46];
					lines[47] = "pop_properties=" + popproperties + "# " + vs[47];
					lines[48] = "version=" + vers + "# " + vs[48];
					lines[49] = "localhost=" + ladr + "# " + vs[49];
					lines[50] = "cpin=" + cpin + "# " + vs[50];
					lines[51] = "cpout=" + cpout + "# " + vs[51];
					StringBuffer sb = new StringBuffer();
					for (int ii = 0; ii < lines.length; ii++)
						sb.append(lines[ii]);
					// If the hash equals the last one, nothing is written and b stays as before,
					// so a bare mode-3 call on unchanged content returns false.
					int sz = sb.toString().hashCode();
					// only rewrite when the content changed
					if (sz != hash) {
						hash = sz;
						// With p null, the hash is still updated but no file is touched.
						if (p != null) {
							RandomAccessFile rf = null;
							b = false;
							// The current file is handed to renameFile with the "_last" suffix
							// before opening, giving the restore below a copy.
							if (new File(p).isFile())
								iUtil.renameFile(new File(p), p + "_last");
							try {
								rf = new RandomAccessFile(p, "rw");
								for (int ii = 0; ii < lines.length; ii++)
									rf.writeBytes(lines[ii] + "\r\n");
								b = true;
							} catch (Exception ie) {
							}
							// Forces the written bytes to disk; failures, including rf being null
							// after a failed open, are ignored.
							try {
								rf.length();
								rf.getFD().sync();
							} catch (Exception ie) {
							}
							try {
								rf.close();
							} catch (Exception ie) {
							}
							// The earlier copy is restored only if it exists and is non-empty.
							if (!b) { // bad writing
								File f2 = new File(p + "_last");
								if (f2.isFile() && f2.length() > 0) {
									iUtil.rmFile(new File(p)); // remove
									iUtil.copyFile(p + "_last", p, false, false);
								}
							}
						}

					}
					break;
				}

			}
		} catch (Exception ee) {
			System.out.println("CtrlM.procctrl: " + ee);
		}
		return b;
	}

	/**
	 * Runs defaults with or without the named file, then reads and writes, but always returns true
	 * whatever procctrl reports.
	 */
	public boolean setCtrl(String prop_file) {
		if (prop_file == null || prop_file.length() == 0) {
			procctrl(0, "", "", "");
		} else {
			procctrl(1, "", prop_file, "");
		}
		return true;
	}

	/**
	 * Null or empty gives "". In directory mode, text from " -" onward is set aside, for example
	 * "/a/arc -u" creates "/a/arc/" and returns "/a/arc/ -u"; a " -" at index 0 or 1 is not
	 * treated this way.
	 */
	public String setDir(String h, boolean b) {
		if (h == null)
			h = "";
		if (h.length() == 0)
			return "";
		String s = iUtil.setPath(h);
		if (b) {
			iUtil.separatePath(s);
			iUtil.mkdirs(iUtil.filePath);
		} else {
			// a path may carry options after " -"
			int il = s.indexOf(" -");
			if (il > 1) {
				String f = s.substring(0, il);
				if (f.charAt(f.length() - 1) != File.separatorChar)
					f = f + File.separator;
				iUtil.mkdirs(f);
				s = f + s.substring(il, s.length());
			} else {
				if (s.charAt(s.length() - 1) != File.separatorChar)
					s = s + File.separator;
				iUtil.mkdirs(s);
			}
		}
		return s;
	}

	/**
	 * Calling this before a read stops the seqdir key from deriving seq_file.
	 */
	public void setSeq(String seqfile) {
		this.seq_file = seqfile;
	}

	/**
	 * Writes the current fields, with the kept comments, to the given file; it returns false when
	 * the content is unchanged since the last write.
	 */
	public boolean writeCtrl(String prop_file) {
		return procctrl(3, "", "", prop_file);
	}

}

package melrofen.util;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the Edi Message builder/generator class
 * It builds new text files from the segment arrays
 */
public class EdiMbg implements EdiTag, XmlType {
	
	Util iUtil = null;
	Txt	tX = new Txt();		
	Array iAr	= new Array();

	/**
	 * This replaces the segment separator
	 * It analyzes the original sep chars
	 * It handles both CRLF and NL
	 * 
	 * @param:  nfile  file
	 * @param:  ofile  out
	 * @param:  nchar  separator
	 * @param:  bl	   first entry holds chars not to use as terminator
	 * @param:  dflt   keep CRLF if set
	 * @return: boolean
	 */
	public boolean setFileStOne(String nfile, String ofile, byte nchar, byte[][] bl, boolean dflt) {
		
		boolean ret = false;
		
		FileTypes ft = new FileTypes(nfile, nfile);
		int ityp = ft.getTypeNumber();
		if (ityp > 3 && ityp < 20)
			return ret;

		boolean isfirst = true;
		String in = "";
		int nrec = 0;
		byte[] nl;
		DataOutputStream wf = null;
		
		FileOutputStream fout;
		
		String nf = nfile + "_blk";				// input file blk removed if present
		boolean isblk = rmBlk(nfile, nf);
		if (isblk)
			nfile = nf;
		
		nl = new byte[0];
		bl = new Copy().arrayCopy(bl);
				
		Vector[] mrec = getEdiFiles(nfile);			
		int nmsg = mrec[1].size()/2;

		iUtil.rmFile(new File(ofile));

		try {
			fout = new FileOutputStream(ofile);
			wf = new DataOutputStream(new BufferedOutputStream(fout));

			for (int imsg=0; imsg < nmsg; imsg++) {
				Vector[] segs = getFilesRecSt(getEdiFiles(nfile, mrec, imsg+1));
		
				byte[] din		= new byte[1];
				if (nchar < 1)
					nchar = (byte)0x5e; 
				din[0] = nchar;				// set to passed sep char

				for (int iseg=0; iseg < segs.length; iseg++) {
					Vector vect = segs[iseg];
					Vector msgout = new Vector();
					byte[] bls = getDelRecSt(vect);
					byte spr = bls[0];
					byte seg = bls[1];
					if (isfirst) {
						if (spr == nchar || seg == nchar) {			// can not be same
							if (spr == 0x5e || seg == 0x5e) {		// try another choice
								nchar = (byte) 0x7e;
								din[0] = nchar;
							}
							else {
								nchar = (byte) 0x5e;
								din[0] = nchar;
							}
						}
					}
					int ichk=0;
					for (int ii=0; ii <vect.size(); ) {
						if (ichk++ > 500) {
							ichk=0;
							Thread.sleep(20);
						}						
						byte[] sep = new Copy().arrayCopy((byte[])vect.elementAt(ii++));
						byte[] sep2 = new Copy().arrayCopy((byte[])vect.elementAt(ii++));
						byte[] nxtnl;
						if (sep2.length == 0)
							nxtnl = din;
						else {
							if (!iAr.isSubEqual(UNA,sep))			// UNA keeps its trailing chars
								sep = iUtil.trim(sep);
							if (isfirst) {					// first record sets the terminator
								isfirst = false;
								byte[] ends = new byte[1];
								ends[0] = sep2[0];
								if (dflt && sep2.length > 1 && sep2[0] == 13 && sep2[1] == 10)
									nl = sep2;				// keep CRLF
								if (sep2.length > 1 && sep2[0] == 13)
									ends[0] = sep2[1];
								if (bl[0] == null)
									bl[0] = new byte[0];
								for (int ichr=0; ichr < bl[0].length; ichr++) {
									if (ends[0] == bl[0][ichr])
										ends = din;
								}
								bl[0] = ends;
							}
							nxtnl = nl.length > 0 ? nl : bl[0];
						}
						ln(msgout, sep, nxtnl, false);
					}
					ichk=0;
					for (int i = 0; i < msgout.size(); i++) {
						if (ichk++ > 500) {
							ichk=0;
							Thread.sleep(20);
						}
						byte[] nxt = (byte[])msgout.elementAt(i);
						wf.write(nxt,0,nxt.length);
					}
				}
			}
			wf.flush();
			fout.flush();
			wf.close();
			ret = true;
		}
		catch(Exception ex) {
			tX.text("setFileStOne:"+ ex.toString(),true,null);
			try {
				wf.close();
			} catch (Exception ex2) {
			}	
		}
		if (isblk)
			iUtil.rmFile(new File(nf));

		return ret;
	}
	
	/**
	 * This writes the segments padded by lnPad
	 * 
	 * @param:  nfile  file
	 * @param:  ofile  out
	 * @param:  bgn    terminator
	 * @param:  isIn   keep original terminator unless ISA/BG
	 * @param:  gs     terminator for UNA/UNB
	 * @param:  nln    pad length
	 * @return: boolean
	 */
	public boolean setFileStPad(String nfile, String ofile, byte[] bgn, boolean isIn, byte[] gs, int nln) {
		
		boolean ret = false;
		byte[] sep = null;
		
		FileTypes ft = new FileTypes(nfile, nfile);
		int ityp = ft.getTypeNumber();
		if (ityp > 3 && ityp < 20)
			return ret;
		
		DataOutputStream wf = null;
		FileOutputStream fout;
		
		byte[] sn = new Copy().arrayCopy(bgn);
		byte[] sg = new Copy().arrayCopy(gs);
		Vector[] mrec = getEdiFiles(nfile);		
		int nmsg = mrec[1].size()/2;

		iUtil.rmFile(new File(ofile));

		try {
			fout = new FileOutputStream(ofile);
			wf = new DataOutputStream(new BufferedOutputStream(fout));

			for (int imsg=0; imsg < nmsg; imsg++) {
				Vector[] segs = getFilesRecSt(getEdiFiles(nfile, mrec, imsg+1));
				
				if (sn.length < 1 && sg.length < 1) {
					wf.close();
					return ret;
				}
				sep = sn;
				for (int iseg=0; iseg < segs.length; iseg++) {
					Vector vect = segs[iseg];
					Vector msgout = new Vector();
					byte[] bls = getDelRecSt(vect);
					byte spr = bls[0];
					byte seg = bls[1];
					if (sep.length > 0) {
						if (spr == sep[0] || seg == sep[0]) {			// can not be same
							if (spr == 0x5e || seg == 0x5e)		// try another choice
								sn[0] = 0x7e;
							else
								sn[0] = 0x5e;
						}
					}
					
					int isedi = 0;
					int iunb = 0;
					int ichk = 0;
					for (int ii=0; ii <vect.size(); ) {
						if (ichk++ > 500) {
							ichk=0;
							Thread.sleep(20);
						}
						byte[] lbl = new Copy().arrayCopy((byte[])vect.elementAt(ii++));
						
						if (ii == 1 && isIn && lbl.length > 2) {
							if (iAr.isSubEqual(ISA,lbl))
								isedi = 1;
							else if (iAr.isSubEqual(BG,lbl))
								isedi = 1;
						}
						if (ii == 1 && sg.length > 0 && lbl.length > 2) {
							if (iAr.isSubEqual(UNA,lbl))
								iunb = 1;
							else if (iAr.isSubEqual(UNB,lbl))
								iunb = 1;
						}
						if (isIn && isedi == 0) {			// keep original terminator
							byte[] nl = new Copy().arrayCopy((byte[])vect.elementAt(ii++));
							if (!iAr.isSubEqual(UNA,lbl))
								lbl = iUtil.trim(lbl);			// does not trim UNA
							lnPad(msgout, lbl, nl, false, nln);
							continue;
						}
						ii++;
						if (!iAr.isSubEqual(UNA,lbl))
							lbl = iUtil.trim(lbl);				// does not trim UNA
						if (sg.length > 0 && iunb != 0) {
							lnPad(msgout, lbl, sg, false, nln);
							continue;
						}
						lnPad(msgout, lbl, sn, false, nln);
					}
					ichk=0;
					for (int i = 0; i < msgout.size(); i++) {
						if (ichk++ > 500) {
							ichk=0;
							Thread.sleep(20);
						}
						byte[] nxt = (byte[])msgout.elementAt(i);
						wf.write(nxt,0,nxt.length);
					}
				}
			}
			wf.flush();
			fout.flush();
			wf.close();
			ret = true;
		}
		catch(Exception ex) {
			ret = false;
			tX.text("setFileSt:"+ ex.toString(),true,null);
			try {
				wf.close();
			} catch (Exception ex2) {
			}	
		}

		return ret;
	}
		
	/**
	 * This removes NL from the segment terminator
	 * It replaces separator chars
	 * It analyzes original separator chars
	 * 
	 * @param:  nfile  file
	 * @param:  ofile  out
	 * @param:  nchar  separator
	 * @return: boolean
	 */
	public boolean setFileStRmNL(String nfile, String ofile, byte nchar) {		
		return setFileStRmNL(nfile,ofile,nchar,new byte[1][]);
	}
	
	/**
	 * This removes NL from the segment terminator
	 * It replaces separator chars
	 * It analyzes original separator chars
	 * 
	 * @param:  nfile  file
	 * @param:  ofile  out
	 * @param:  nchar  separator
	 * @param:  bl	   first entry gets the terminator used
	 * @return: boolean
	 */
	public boolean setFileStRmNL(String nfile, String ofile, byte nchar, byte[][] bl) {
		
		boolean ret = false;
		
		FileTypes ft = new FileTypes(nfile, nfile);
		int ityp = ft.getTypeNumber();
		if (ityp > 3 && ityp < 20)
			return ret;

		boolean bfirst = true;
		String oldstr	= "";
		int nrec = 0;
		
		DataOutputStream wf = null;
		FileOutputStream fout;
		
		String nf = nfile + "_blk";
		boolean isblk = rmBlk(nfile, nf);
		if (isblk)
			nfile = nf;
				
		bl = new Copy().arrayCopy(bl);

		Vector[] mrec = getEdiFiles(nfile);		
		int nmsg = mrec[1].size()/2;
				
		iUtil.rmFile(new File(ofile));

		try {
			fout = new FileOutputStream(ofile);
			wf = new DataOutputStream(new BufferedOutputStream(fout));

			for (int imsg=0; imsg < nmsg; imsg++) {
				Vector[] segs = getFilesRecSt(getEdiFiles(nfile, mrec, imsg+1));
		
				byte[] din		= new byte[1];
				if (nchar < 1 || nchar == 13 || nchar == 10)
					nchar = 0x5e;
				din[0] = nchar;				// set to passed sep char
				
				for (int iseg=0; iseg < segs.length; iseg++) {
					Vector vect = segs[iseg];
					Vector msgout = new Vector();
					byte[] bls = getDelRecSt(vect);
					byte spr1 = bls[0];
					byte seg = bls[1];
					if (bfirst) {
						if (spr1 == nchar || seg == nchar) {// can not be same
							if (spr1 == 0x5e || seg == 0x5e) {	// try another choice
								nchar = (byte) 0x7e;
								din[0] = nchar;
							}
							else {
								nchar = (byte) 0x5e;
								din[0] = nchar;
							}
						}
					}
					int ichk=0;
					for (int ii=0; ii <vect.size(); ) {
						if (ichk++ > 500) {
							ichk=0;
							Thread.sleep(20);
						}						
						byte[] sep = new Copy().arrayCopy((byte[])vect.elementAt(ii++));
						byte[] nl = new Copy().arrayCopy((byte[])vect.elementAt(ii++));
						if (!iAr.isSubEqual(UNA,sep))			// UNA keeps its trailing chars
							sep = iUtil.trim(sep);
						if (bfirst) {						// first record sets the terminator
							bfirst = false;
							byte[] nl2 = new byte[3];
							int inl2=0;
							for (int ichr=0; ichr < nl.length; ichr++) {	// strip CR and LF
								if (nl[ichr] != 10 && nl[ichr] != 13)
									nl2[inl2++] = nl[ichr];
							}
							if (inl2 == 0)
								nl2[inl2++] = 0x7e;
							byte[] nl3 = new byte[inl2];
							for (int ichr=0; ichr < inl2; ichr++) {
								nl3[ichr] = nl2[ichr];
							}
							if (nl3[0] != nchar && !isRs(nl3[0]))
								nl3 = din;
							bl[0] = nl3;
						}
						ln(msgout, sep, bl[0], false);
					}
					ichk=0;
					for (int i = 0; i < msgout.size(); i++) {
						if (ichk++ > 500) {
							ichk=0;
							Thread.sleep(20);
						}
						byte[] nxt = (byte[])msgout.elementAt(i);
						wf.write(nxt,0,nxt.length);
					}
				}
			}
			wf.flush();
			fout.flush();
			wf.close();
			ret = true;
		}
		catch(Exception ex) {
			tX.text("setFileStNL:"+ ex.toString(),true,null);
			try {
				wf.close();
			} catch (Exception ex2) {
			}	
		}

		if (isblk)
			iUtil.rmFile(new File(nf));

		return ret;
	}
	

	/**
	 * This splits the file into group files
	 * ct vect0 has file, split files are added to it
	 * ct vect2 gets the group names
	 * 
	 * @param:  ct[]	names
	 * @param:  result	ints
	 * @return: void
	 */
	public void setGroups(Vector[] ct, int[] result) {
		byte[] barr;
		
		if (ct == null || result == null)
			return;
		
		if (ct.length < 3 || result.length < 2)
			return;

		String buff  = (String)ct[0].elementAt(0);

		FileTypes ft = new FileTypes(buff, buff);
		int ityp = ft.getTypeNumber();
		if (ityp > 3 && ityp < 20)
			return;

		Vector sn = new Vector();
		sn.addElement("");
		ct[2] = sn;

		Vector[] mrec = getEdiRecs(buff, false, false);		
		int nmsg = mrec[1].size()/2;
		int ihdr = 0;
		
		if (nmsg == 0)
			return;

		int im = 0;
		int itl = 0;
		byte[] hdr;
 		byte[][] barrs = new byte[nmsg][];
		
		ByteArrayOutputStream bf = null;
		
		for (int imsg=0; imsg < barrs.length; imsg++) {		// builds array of elementary messages
			try {
				bf = new ByteArrayOutputStream();
				im = ((Integer) mrec[1].elementAt(ihdr++)).intValue();	// record pos in first level array for start
				itl = ((Integer) mrec[1].elementAt(ihdr++)).intValue() + 1;
				int ichk=0;
				while (im < itl) {									// record pos in first level array for end
					if (ichk++ > 500) {
						ichk=0;
						Thread.sleep(20);
					}
					hdr = new Copy().arrayCopy((byte[])mrec[2].elementAt(im++));		// record array from first level array
					if (hdr.length > 2) {
						bf.write(hdr,0,hdr.length);			// output to buffer
					}
				}
				barrs[imsg] = bf.toByteArray();
				bf.close();
			}
			catch (Exception ex) {
				try {
					bf.close();
				} catch (Exception ex2) {
				}
				return;
			}
		}

		Vector vect = new Vector();							// use vect for split files

		for (int imsg=0; imsg < barrs.length; imsg++) {
			Vector[] mrec2 = getEdiRecs(barrs[imsg], false, true);
			int nlev = mrec2[5].size()/2;
			if (nlev < 2) {
				vect.addElement(barrs[imsg]);
				continue;
			}

			ihdr = 0;				
			for (int ilev=0; ilev < nlev; ilev++) {				// builds array of elementary levels

				try {
					bf = new ByteArrayOutputStream();
					im = ((Integer) mrec2[5].elementAt(ihdr)).intValue();	// record pos in first level array for start
					itl = ((Integer) mrec2[6].elementAt(ihdr)).intValue() + 1;
					ihdr += 2;
					
					hdr = new Copy().arrayCopy((byte[])mrec2[2].elementAt(0));		// record array from first level array
					bf.write(hdr,0,hdr.length);							// output to buffer

					int ichk=0;
					while (im < itl) {									// record pos in first level array for end
						if (ichk++ > 500) {
							ichk=0;
							Thread.sleep(20);
						}
						hdr = new Copy().arrayCopy((byte[])mrec2[2].elementAt(im++));		// record array from first level array
						if (hdr.length > 2) {
							bf.write(hdr,0,hdr.length);							// output to buffer
						}
					}
					hdr = new Copy().arrayCopy((byte[])mrec2[2].elementAt(mrec2[2].size()-1));		// record array from first level array
					bf.write(hdr,0,hdr.length);						// output to buffer

					vect.addElement(bf.toByteArray());
					bf.close();
				}
				catch (Exception ex) {
					try {
						bf.close();
					} catch (Exception ex2) {
					}
					return;
				}

			}
		}

		Vector vect2 = new Vector();							// use vect for split files

		for (int ict=0; ict < vect.size(); ict++) {
			Vector[] mrec2 = getEdiRecs(new Copy().arrayCopy((byte[])vect.elementAt(ict)), false, true);
			int nlev = mrec2[3].size()/2;				// get count for sets
			int ihdr3 = 1;
			
			Hashtable hlev1 = new Hashtable();			// use hash for uniques
			Integer il = null;
			Integer ilv = null;
			int ilev1 = 0;
			String sv = null;
			for (int ilev=0; ilev < nlev; ilev++) {
				sv = (String) mrec2[3].elementAt(ihdr3);
				il = new Integer(sv.hashCode());
				ihdr3 += 2;
				ilv = (Integer) hlev1.get(il);
				if (ilv == null) {
					hlev1.put(il,new Integer(ilev1++));
					sn.addElement(sv);
				}
			}
			
			ByteArrayOutputStream[] bas = new ByteArrayOutputStream[ilev1];

			if (ilev1 < 2)
				vect2.addElement(new Copy().arrayCopy((byte[])vect.elementAt(ict)));
			else {
				for (int ilev=0; ilev < ilev1; ilev++) {
					bas[ilev] = new ByteArrayOutputStream();
					hdr = new Copy().arrayCopy((byte[])mrec2[2].elementAt(0));			// record array from first level array
					bas[ilev].write(hdr,0,hdr.length);									// output to buffer
					if (mrec2[5].size() > 0) {
						hdr = new Copy().arrayCopy((byte[])mrec2[2].elementAt(1));		// record array from first level array
						bas[ilev].write(hdr,0,hdr.length);								// output to buffer
					}
				}
				int ihdr4 = 0;
				for (int ilev=0; ilev < nlev; ilev++) {
					try {
						im = ((Integer) mrec2[3].elementAt(ihdr4)).intValue();	// record pos in first level array for start
						itl = ((Integer) mrec2[4].elementAt(ihdr4++)).intValue() + 1;
						
						sv = (String) mrec2[3].elementAt(ihdr4++);
						il = new Integer(sv.hashCode());
						ilv = (Integer) hlev1.get(il);						// get array position before write

						int ichk=0;
						while (im < itl) {									// record pos in first level array for end
							if (ichk++ > 500) {
								ichk=0;
								Thread.sleep(20);
							}
							hdr = new Copy().arrayCopy((byte[])mrec2[2].elementAt(im++));		// record array from first level array
							if (hdr.length > 2) {
								bas[ilv].write(hdr,0,hdr.length);								// output to buffer
							}
						}
					}
					catch (Exception ex) {
						return;
					}
				}
				for (int ilev=0; ilev < ilev1; ilev++) {
					if (mrec2[5].size() > 0) {
						hdr = new Copy().arrayCopy((byte[])mrec2[2].elementAt(mrec2[2].size()-2));		// record array from first level array
						bas[ilev].write(hdr,0,hdr.length);									// output to buffer
					}
					hdr = new Copy().arrayCopy((byte[])mrec2[2].elementAt(mrec2[2].size()-1));		// record array from first level array
					bas[ilev].write(hdr,0,hdr.length);									// output to buffer
					vect2.addElement(new Copy().arrayCopy((byte[])bas[ilev].toByteArray()));
					try {
						bas[ilev].close();
					} catch (Exception ex) {
					}
				}
			}
		}

		for (int imsg=0; imsg < vect2.size(); imsg++) {						// output elementary messages to file

			Rfile rf = new Rfile();	
			RandomAccessFile rafOT = null;
			String fileOT = buff+"_"+new Integer(imsg+1).toString()+"_grp";
			boolean ist = true;
			try {
				rafOT = rf.getRaf(fileOT, true);
				barr = setCounts(new Copy().arrayCopy((byte[])vect2.elementAt(imsg)), ct, result);
				rafOT.write(barr, 0, barr.length);
				try {
					rafOT.length();
					rafOT.getFD().sync();
				} catch (Exception exx) {
				}
				rafOT.close();
				ct[0].addElement(fileOT);					// add file name
			}
			catch (Exception ex) {
				ist = false;
			}
			if (rafOT != null)
				rf.closeRfile(rafOT, fileOT);
			if (!ist)
				return;
		}
		ct[2] = sn;
	}
	
	/**
	 * This sets location file
	 * 
	 * @param:   isa	take value from third element if set
	 * @param:   lbl	label
	 * @param:   sep	record
	 * @param:   nl		separator
	 * @param:   ndl	position
	 * @param:   fvect  file
	 * @param:   ifile  file index
	 * @return:  void
	 */
	public void setLoc(boolean isa, byte[] lbl, byte[] sep, byte[] nl, int ndl, FileVect fvect, int ifile) {
		int[] tmp = new int[1];
		
		String val1 = setLoc(isa, lbl, sep, nl, ndl, tmp);
		if (val1 == null)
			return;
		
		fvect.writeInt(tmp[0], ifile);
		fvect.write(val1, ifile);
	}
	
	/**
	 * This gets the location value
	 * 
	 * @param:   isa	take value from third element if set
	 * @param:   lbl	label
	 * @param:   sep	record
	 * @param:   nl		separator
	 * @param:   ndl	position
	 * @param:   tmp	gets the position
	 * @return:  String or null if the record does not match
	 */
	public String setLoc(boolean isa, byte[] lbl, byte[] sep, byte[] nl, int ndl, int[] tmp) {
		String val1;
		String[] res;
		
		int len = lbl.length;
		boolean ist = false;
		boolean ist2 = false;
		if (nl.length == 0) {
			ist2 = true;
			if (iAr.isEqual(sep, 0, len, ACR, 0))
						ist = true;
			else if (iAr.isEqual(sep, 0, len, ZCR, 0))
						ist = true;
		}

		if (!iAr.isEqual(sep, 0, len, lbl, 0))
			return null;
		if (!ist2) {
			if (sep[len] != nl[0])
				return null;
		}

		val1 = "";

		if (ist) {
			if (sep.length > 14)
				val1 = new String(sep, 13, 2);
		}
		else if (ist2) {
			val1 = new String(lbl);
		}
		else {
			byte[][] sep1 = iAr.arrayToArrays(sep, nl[0], len, true);
			res = iAr.getStrings(sep1);
			val1 = res[1];
			if (isa) {
				String[] vec = iUtil.stringToArray(res[2], ':', 1, true);
				vec = iUtil.stringToArray(vec[0], '\'', 1, true);
				val1 = vec[0];
			}
		}
		tmp[0] = ndl;
		return val1;
	}
	
	/**
	 * This sets location vector
	 * 
	 * @param:   isa	take value from third element if set
	 * @param:   lbl	label
	 * @param:   sep	record
	 * @param:   nl		separator
	 * @param:   ndl	position
	 * @param:   lc		loc vectors
	 * @param:   ifile  vector index
	 * @return:  void
	 */
	public void setLoc(boolean isa, byte[] lbl, byte[] sep, byte[] nl, int ndl, Vector[] lc, int ifile) {
		int[] tmp = new int[1];
		
		String val1 = setLoc(isa, lbl, sep, nl, ndl, tmp);
		if (val1 == null)
			return;
		
		lc[ifile].addElement(new Integer(tmp[0]));
		lc[ifile].addElement(val1);
	}

}

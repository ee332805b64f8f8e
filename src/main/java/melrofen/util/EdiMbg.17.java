package melrofen.util;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class EdiMbg implements EdiTag, XmlType {
	Util iUtil = null;
	Txt tX = new Txt();
	Array iAr = new Array();

	public boolean[] setFileStMem(String[] arguments, byte[][] spcl, boolean xml, Vector vectNames, FileVect vect,
			EdiRefs refs) {// [0] input file, [1] output file, [2] trans file, [3] and [4] segment terminators
		String[] files = arguments;
		String inpFile = files[0];
		String outFile = files[1];
		String trnsFile = files[2];
		String inpSegTerm = files[3];
		String outSegTerm = files[4];
		boolean[] rc = { false, false };
		FileTypes type = new FileTypes(inpFile, inpFile);
		int fileType = type.getTypeNumber();
		if (fileType > 8 && fileType < 20)
			return new Copy().arrayCopy(rc);
		String[] status = { "" };
		byte[][] byteArrays = new Copy().arrayCopy(spcl);
		byte[] envSegTerm = new Copy().arrayCopy(byteArrays[0]);
		byte[] delims1 = new Copy().arrayCopy(byteArrays[1]);
		byte[] delims2 = new Copy().arrayCopy(byteArrays[2]);
		Trans trn = null;
		if (trnsFile != null && trnsFile.length() == 0)
			trnsFile = null;
		boolean bDelims2 = false;
		if (delims2.length > 0)
			bDelims2 = true;
		boolean bTrnsFile = false;
		if (trnsFile != null)
			bTrnsFile = true;
		boolean bFvFile = false;
		if (vect != null)
			bFvFile = true;
		byte[] envSegTerm2 = new Copy().arrayCopy(envSegTerm);
		byte[] delims1_2 = new Copy().arrayCopy(delims1);
		byte[] delims0_2 = new byte[0];
		byte[] delims2_2 = new Copy().arrayCopy(delims2);
		String fileName = "";
		String fileNameA = "";
		String fileNameB = inpFile + "_blk";
		boolean rcFile = rmBlk(inpFile, fileNameB);
		if (rcFile)
			inpFile = fileNameB;
		String[][] trans_lst = null;
		Hashtable vectTable = null;
		if (bFvFile) {// save to vector
			FileTypes typeX = new FileTypes(inpFile, inpFile);
			int fileTypeX = typeX.getTypeNumber();
			byte[] headerByteArray = readTop(inpFile);
			boolean bHeader = false;
			if (headerByteArray.length > 5) {
				if (fileTypeX < 3)
					bHeader = true;
				else
					rc[0] = true;
			}
			if (!bHeader) {
				if (rcFile)
					iUtil.rmFile(new File(fileNameB));
				if (trn != null) {
					trn.close();
					trn = null;
				}
				return new Copy().arrayCopy(rc);
			}
			vectTable = new Hashtable();
		}
		int fileCount = 1;
		if (vectNames == null)
			bTrnsFile = false;
		if (bTrnsFile) {
			trn = new Trans(trnsFile);
			trans_lst = new String[1][];
			trn.getTransLst("copy_edi", trans_lst);
			trn.close();
			trn = null;
			if (trans_lst.length == 0)
				bTrnsFile = false;
		}
		MemFile rec = new MemFile(inpFile, "r");
		Vector[] mptrs = getEdiFilesMem(rec);
		int jj = mptrs[1].size() / 2;
		iUtil.rmFile(new File(outFile));
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		int jjj = 0;
		int iStarTerm = 95;// fill byte, falls back to a space on a clash with the separators
		boolean bHasDelims0 = true;
		if (envSegTerm2.length == 1 && envSegTerm2[0] == 0) {
			envSegTerm2 = new byte[0];
			bHasDelims0 = false;
		}
		byte[] segTerm1 = new Copy().arrayCopy(envSegTerm2);
		byte[] segTerm2 = new Copy().arrayCopy(delims1_2);
		byte[] elemSeps = iAr.setArray(delims2_2, 2, true);
		try {
			if (mptrs[4].size() > 0) {
				int irc = ((Integer) mptrs[4].elementAt(0)).intValue();
				if (irc == 1)
					rc[1] = true;
			}
			if (!bFvFile) {
				fos = new FileOutputStream(outFile);
				dos = new DataOutputStream(new BufferedOutputStream(fos));
			}
			for (int i = 0; i < jj; i++) {
				++jjj;
				byte[] data = getEdiFiles(rec, mptrs, jjj);
				String[] partner = null;
				if (!bTrnsFile && !bFvFile) {} else {
					partner = getPartnerType(data);
				}
				boolean bFile = true;
				if (bFvFile) {
					// get sender ext tp
					if (partner[4].length() > 0) {
						status[0] = partner[4];
						String[] arrayStr = { status[0], "", "", "", status[0] };
						String statusStr = status[0];
						Integer I = (Integer) vectTable.get(statusStr);
						if (I == null) {
							vectTable.put(statusStr, new Integer(1));
							String[] AStr = new Copy().arrayCopy(arrayStr);
							vect.writeArray(AStr, 0);
						}
					}
					// ... then get receiver ext tp
					if (partner[14].length() > 0) {
						String dummyExt = "";
						String[] arrayStr = { partner[14], dummyExt, dummyExt, dummyExt, partner[14] };
						String statusStr = partner[14];
						Integer I = (Integer) vectTable.get(statusStr);
						if (I == null) {
							vectTable.put(statusStr, new Integer(1));
							String[] AStr = new Copy().arrayCopy(arrayStr);
							vect.writeArray(AStr, 0);
						}
					}
				}
				// Standard bFile=true break-out segments
				if (bFile) {
					Vector[] vectSegmentArr = getFilesRecSt(data, trnsFile, inpSegTerm, outSegTerm);
					byte[] segTermByteArray1 = new Copy().arrayCopy(segTerm1);
					byte[] segTermByteArray2 = new Copy().arrayCopy(segTerm2);
					for (int k = 0; k < vectSegmentArr.length; k++) {
						boolean bSegSps = bDelims2;
						Vector vectSegment = vectSegmentArr[k];
						Vector vectOut = new Vector();
						if (segTermByteArray1.length == 0) {
							if (vectSegment.size() > 1) {
								if (bHasDelims0)
									segTermByteArray1 = new Copy().arrayCopy((byte[]) vectSegment.elementAt(1));
							} else {// set default segment term
								if (bHasDelims0)
									segTermByteArray1 = setSegTerm("126");
							}
						}
						if (segTermByteArray2.length == 0) {
							if (vectSegment.size() > 1)
								segTermByteArray2 = new Copy().arrayCopy((byte[]) vectSegment.elementAt(1));
							else
								segTermByteArray2 = setSegTerm("39");
						}
						byte[] interchangeSeps = getDelRecSt(vectSegment);
						byte[] delSLst3 = new byte[0];
						if (segTermByteArray2.length > 0) {
							byte[] Ta = iAr.append(delSLst3, interchangeSeps[0], interchangeSeps[1]);
							byte[] Tb = iAr.append(Ta, (byte) 39, (byte) 43);
							byte[] Tc = iAr.append(Tb, (byte) 58, (byte) 63);
							delSLst3 = Tc;
						}
						byte[] delSLst = new byte[0];
						if (bSegSps) {
							if (interchangeSeps[0] == iStarTerm || interchangeSeps[1] == iStarTerm
									|| elemSeps[0] == iStarTerm || elemSeps[1] == iStarTerm)
								iStarTerm = 32;
							// Check for element seperator
							if (interchangeSeps[0] != elemSeps[0]) {
								byte[] Tx = iAr.append(delSLst, elemSeps[0], (byte) iStarTerm);
								delSLst = iAr.append(Tx, interchangeSeps[0], elemSeps[0]);
								interchangeSeps[0] = elemSeps[0];
							}
							if (elemSeps[1] != 0 && elemSeps[1] != interchangeSeps[1]) {
								byte[] Ty = iAr.append(delSLst, elemSeps[1], (byte) iStarTerm);
								delSLst = Ty;
								interchangeSeps[1] = elemSeps[1];
							} else {
								elemSeps[1] = interchangeSeps[1];
							}
						}
						if (segTermByteArray1.length > 0) {
							if (interchangeSeps[0] == segTermByteArray1[0]
									|| interchangeSeps[1] == segTermByteArray1[0]) {
								if (interchangeSeps[0] == 0x5e || interchangeSeps[1] == 0x5e) {
									segTermByteArray1[0] = 0x7e;
								} else {
									segTermByteArray1[0] = 0x5e;
								}
							}
						}
						boolean bInter = false;
						boolean bISA = false;
						boolean bInter2 = false;
						boolean bInter3 = false;
						boolean bFound2 = false;
						int kk = 0;
						byte[] bBortfCnlLst = null;
						byte secByte1 = 0;
						int kkaSeg = 0;
						for (int kkSeg = 0; kkSeg < vectSegment.size();) {// SEGMENT BREAKDOWN
							if (kk++ > 500) {
								kk = 0;
								Thread.sleep(20L);
							}
							byte[] data2 = new Copy().arrayCopy((byte[]) vectSegment.elementAt(kkSeg++));
							switch (++kkaSeg) {
							case 1:// first segment: check for special seperator settings
								delims0_2 = new byte[0];
								if (data2.length > 2) {
									if (iAr.isSubEqual(ISA, data2))
										// need a local interchange seperator
										bInter = true;
									else if (iAr.isSubEqual(BG, data2)) {
										bInter = true;
										bInter2 = true;
									} else if (iAr.isSubEqual(ACR, data2))
										bInter3 = true;

									if (bInter) {
										byte[][] byteArrays1 = getMsgPartner(data2, false, false);
										if (byteArrays1[5].length > 0) {
											secByte1 = byteArrays1[5][0];
											bBortfCnlLst = new byte[3];
											bBortfCnlLst[0] = 0x59;
											bBortfCnlLst[1] = 0x33;
											bBortfCnlLst[2] = secByte1;
										}
									}
								}
								if (segTermByteArray2.length > 0 && data2.length > 2) {
									if (iAr.isSubEqual(UNA, data2))
										bISA = true;
									else if (iAr.isSubEqual(UNB, data2))
										bISA = true;
								}
								if (!bISA)
									if (vectSegment.size() > 1) {
										byte[] data3 = new Copy().arrayCopy((byte[]) vectSegment.elementAt(1));
										if (segTermByteArray1.length > 0) {
											if (data3.length > 0) {
												if (data3[0] != segTermByteArray1[0])
													delSLst = iAr.append(delSLst, segTermByteArray1[0], (byte) iStarTerm);
											}
										}
										if (!bSegSps) {
											bFound2 = true;
										}
										bSegSps = true;
									}
							}
							byte[] dataX = new byte[0];
							if (bSegSps) {
								if (bISA) {
									dataX = iUtil.setPrintable(data2, 0, data2.length, delSLst3, new byte[0], bFound2);
								} else {
									boolean tmpBfound2 = bFound2;
									dataX = iUtil.setPrintable(data2, 0, data2.length, interchangeSeps, delSLst,
											bFound2);
									bFound2 = tmpBfound2;
								}
								if (kkaSeg == 1) {
									if (bInter && elemSeps[1] != 0 && !bInter2) {
										delims0_2 = new byte[1];
										delims0_2[0] = dataX[dataX.length - 1];
									}
								}
							} else
								dataX = new Copy().arrayCopy(data2);
							if (delims0_2.length > 0)
								dataX = iAr.replace(dataX, delims0_2[0], elemSeps[1]);
							if (xml && !bInter) {
								data2 = new Copy().arrayCopy((byte[]) vectSegment.elementAt(kkSeg++));
								if (!bInter3 && !iAr.isSubEqual(UNA, dataX))
									dataX = iUtil.trim(dataX);// remove trailing blanks
								else if (bInter3)
									dataX = iAr.padArray(dataX, 80);
								ln(vectOut, dataX, data2, false);
							} else {
								kkSeg++;
								if (!bInter3 && !iAr.isSubEqual(UNA, dataX)) {
									if (bBortfCnlLst != null) {
										if (iAr.isSubEqual(bBortfCnlLst, dataX)) {
											byte[][] bArrayData = iAr.arrayToArrays(dataX, secByte1, 1, true);
											if (bArrayData.length == 6) {
												if (bArrayData[5].length > 0 && bArrayData[5].length < 6) {
													bArrayData[5] = iAr.padArray(bArrayData[5], 6);
													dataX = iAr.setCsv(bArrayData, secByte1);
												}
											}
										} else {
											dataX = iUtil.trim(dataX); // remove trailing blanks
										}
									} else {
										dataX = iUtil.trim(dataX); // remove trailing blanks
									}
								} else if (bInter3)
									dataX = iAr.padArray(dataX, 80);
								if (segTermByteArray2.length > 0 && bISA) {
									ln(vectOut, dataX, segTermByteArray2, false);
								} else {
									ln(vectOut, dataX, segTermByteArray1, false);
								}
							}
						}

						// END SEGMENT TOKENIZING
						String status2 = "";
						int kkk = 0;
						for (int j = 0; j < vectOut.size(); j++) {// WRITE FILES LOOP
							if (kkk++ > 500) {
								kkk = 0;
								Thread.sleep(20L);
							}
							byte[] b = (byte[]) vectOut.elementAt(j);
							if (!bFvFile)
								dos.write(b, 0, b.length);
							// get posting references
							if (bFvFile) {
								if (j % 2 == 0) {
									if (bISA) {
										status2 = new String(segTermByteArray1);
										refs.delim(partner[5], partner[8], status2);
										refs.getRefsEbc(partner[10], b, vect);
									} else {
										try {
											status2 = new String(segTermByteArray1);
											refs.delim(partner[5], partner[8], status2);
										} catch (Exception E) {
											tX.text("setFileStFv 10:" + E.toString(), true, null);
										}
										refs.getRefs(partner[10], b, vect, bInter3);
									}
								}
							}
						}
						// === COPY EDI BURST
						if (bTrnsFile) {
							// find corresponding filter
							if (vectOut.size() > 2) {
								for (int ii = 0; ii < trans_lst[0].length; ii++) {
									String[][] str = new String[1][];
									iUtil.getCsv(trans_lst[0][ii], str);
									String dataS;
									String[] dataArray = new Copy().arrayCopy(str[0]);
									if (dataArray[1].equals(partner[1])) {// match ext function
										if (dataArray[2].equals(partner[3])) {// match message type
											if (dataArray[3].length() == 0
													|| dataArray[3].equals(partner[10])) {// match ext version
												for (int jjk = 4; jjk < dataArray.length; jjk++) {// get copy-to partner ext
													byte[] h1data = new Copy().arrayCopy((byte[]) vectOut.elementAt(0));
													byte[] b2data = new Copy().arrayCopy((byte[]) vectOut.elementAt(1));
													byte[] h3data = new Copy().arrayCopy((byte[]) vectOut.elementAt(2));
													dataS = dataArray[jjk];
													String[] dataStr = iUtil.stringToArray(dataS, '!', 6, true);
													// skip if no method for auto-map set in trans
													if (dataStr[0].length() > 0 || dataStr[1].length() > 0
															|| dataStr[2].length() > 0 || dataStr[3].length() > 0) {
														byte[][] strArray1 = iAr.getArrays(dataStr);
														byte[][] b1 = new byte[2][];
														b1[0] = h1data;
														boolean bPartner = setPartner(b1, strArray1);
														if (bPartner)
															h1data = b1[1];
														b1[0] = h3data;
														strArray1[1] = strArray1[4];
														strArray1[3] = strArray1[5];
														bPartner = setPartner(b1, strArray1);
														if (bPartner)
															h3data = b1[1];
														fileName = outFile + "_";
														// fileCount keeps outFiles unique
														fileNameA = fileName + Integer.toString(fileCount++);
														vectNames.addElement(fileNameA);
														FileOutputStream fos2 = null;
														DataOutputStream dos2 = null;
														try {
															fos2 = new FileOutputStream(fileNameA);
															dos2 = new DataOutputStream(new BufferedOutputStream(fos2));
															dos2.write(h1data, 0, h1data.length);
															dos2.write(b2data, 0, b2data.length);
															dos2.write(h3data, 0, h3data.length);

															// send detail segments to file
															for (int l = 3; l < vectOut.size(); l++) {
																byte[] b4 = (byte[]) vectOut.elementAt(l);
																dos2.write(b4, 0, b4.length);
															}
															dos2.flush();
															dos2.close();
														} catch (Exception E) {
														}
														try {
															if (dos2 != null) {
																dos2.flush();
																dos2.close();
															}
														} catch (Exception E) {
														}
														try {
															if (fos2 != null)
																fos2.close();
														} catch (Exception E) {
														}
													}
												}
											}
										}
									}
								}
							}
						}
					} // end for(int k=0...

				} // end...(if bFile) need break-out
			} // end...record loop
			rc[0] = true;
		} // end try
		catch (Exception E) {
			status[0] = "setFileSt:" + E.toString();
			rc[0] = false;
			tX.text(status[0], true, null);
		} // end catch
		try {
			if (fos != null)
				fos.flush();
		} catch (Exception E) {
		}
		try {
			if (dos != null) {
				dos.flush();
				dos.close();
			}
		} catch (Exception E) {
		}
		try {
			if (fos != null)
				fos.close();
		} catch (Exception E) {
		}
		if (rcFile)
			iUtil.rmFile(new File(fileNameB));
		rec.close();
		if (trn != null)
			trn.close();
		return new Copy().arrayCopy(rc);
	}

	public boolean setFileStNL(String arg0, String arg1, byte arg2) {
		boolean rc = false;
		FileTypes type = new FileTypes(arg0, arg0);
		int fileType = type.getTypeNumber();
		if (fileType > 3 && fileType < 20)
			return rc;
		String status = "";
		String fileName2 = arg0 + "_blk";
		int ii = 0;
		boolean rcFile = rmBlk(arg0, fileName2);
		if (rcFile)
			arg0 = fileName2;
		Vector[] mptrs = getEdiFiles(arg0);
		int jj = mptrs[1].size() / 2;
		iUtil.rmFile(new File(arg1));
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		try {
			fos = new FileOutputStream(arg1);
			dos = new DataOutputStream(new BufferedOutputStream(fos));
			for (int i = 0; i < jj; i++) {
				++ii;
				Vector[] segmentVects = getFilesRecSt(getEdiFiles(arg0, mptrs, ii));// segments of an interchange
				byte[] delim = new byte[1];
				if (arg2 > 0)
					delim[0] = arg2;
				byte[] segTerm = delim;
				for (int j = 0; j < segmentVects.length; j++) {
					Vector segments = segmentVects[j];
					Vector datav = new Vector();
					int jj2 = 0;
					for (int k = 0; k < segments.size();) {
						if (jj2++ > 500) {
							jj2 = 0;
							Thread.sleep(20);
						}

						byte[] data2 = new Copy().arrayCopy((byte[]) segments.elementAt(k++));
						byte[] data = new Copy().arrayCopy((byte[]) segments.elementAt(k++));
						if (data.length == 0)
							data = segTerm;
						else {
							if (!iAr.isSubEqual(UNA, data2))
								data2 = iUtil.trim(data2);// trim trailing spaces
							if (arg2 == 13 || arg2 == 10) {
								if (arg2 == 13) {
									byte[] data3 = new byte[3];
									int kk = 0;
									for (int kkk = 0; kkk < data.length; kkk++)
										if (data[kkk] != 13 && data[kkk] != 10)
											data3[kk++] = data[kkk];
									data3[kk++] = 13;// final byte retains the cr
									data = new byte[kk];// trim to end of char count
									for (int kkk = 0; kkk < kk; kkk++)
										data[kkk] = data3[kkk];
								}
							} else {
								if (data[0] == 13 || data[0] == 10)
									data = iAr.append(delim, data);
							}
						}
						ln(datav, data2, data, true);
					}
					jj2 = 0;
					for (int k = 0; k < datav.size(); k++) {// write the gathered segments to the file
						if (jj2++ > 500) {
							jj2 = 0;
							Thread.sleep(20);
						}
						byte[] data = (byte[]) datav.elementAt(k);
						dos.write(data, 0, data.length);
					}
				}
			}
			dos.flush();
			fos.flush();
			dos.close();
			rc = true;
		} // end try
		catch (Exception E) {
			tX.text("setFileStNL:" + E.toString(), true, null);
			try {
				dos.close();
			} catch (Exception E1) {
			}
		} // end catch
		if (rcFile)
			iUtil.rmFile(new File(fileName2));
		return rc;
	}

	public boolean setFileStOne(String arg0, String arg1, byte arg2, byte[][] spcl) {
		return setFileStOne(arg0, arg1, arg2, spcl, false);
	}

}

package melrofen.util;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Imposta i partner EDI nei messaggi e ordina i file dell'elaborazione.
 */
public class EdiMbg implements EdiTag, XmlType {

	Util iUtil = null;

	Txt tX = new Txt();
	Array iAr = new Array();

	/**
	 * Inserisce il MBB del PARTNER nel messaggio.
	 * @param srcEdiArray dati messaggio.
	 * @param selMbb dati partner.
	 * @return bit di esito.
	 */
	public boolean setPartner(byte[][] srcEdiArray, byte[][] selMbb) {

		boolean ok = false;

		byte [] sndQual = new Copy().arrayCopy(selMbb[0]);
		byte [] sndMbb  = new Copy().arrayCopy(selMbb[1]);
		byte [] rcvQual = new Copy().arrayCopy(selMbb[2]);
		byte [] rcvMbb  = new Copy().arrayCopy(selMbb[3]);
		byte [] grsndMbb = new Copy().arrayCopy((selMbb.length>4 && selMbb[4].length>0) ? selMbb[4] : sndMbb);
		byte [] grrcvMbb = new Copy().arrayCopy((selMbb.length>5 && selMbb[5].length>0) ? selMbb[5] : rcvMbb);

		byte [] subSepByte = {(byte)':'};
		byte [] elemSepByte = new byte[1];

		byte [] ediArray = null;

		int maxLen = 160;
		int actetLen = srcEdiArray[0].length;

		if (actetLen > maxLen) {
			actetLen = maxLen;
		}

		for(int i=0;i<actetLen;i++) {
			if (srcEdiArray[0][i] == 0x00) {
				actetLen = -1;
			}
		}

		if (actetLen < 0) {
			return ok;
		}

		ediArray = new Copy().arrayCopy(srcEdiArray[0],0,actetLen);

		try {


			if (iAr.isSubEqual(ISA,ediArray)) {


				byte [] elemPos = new Copy().arrayCopy(ediArray,3,1);

				byte [][] ediElem = iAr.arrayToArrays(ediArray,elemPos[0],17,true);

				if (sndQual.length > 0) {
					ediArray = setElem(ediArray,elemPos,ediElem[5],
							iAr.padArray(sndQual,2),ediElem,5);
					ediElem = iAr.arrayToArrays(ediArray,elemPos[0],17,true);
				}

				if (sndMbb.length > 0) {
					ediArray = setElem(ediArray,elemPos,ediElem[6],
							iAr.padArray(sndMbb,15),ediElem,6);
					ediElem = iAr.arrayToArrays(ediArray,elemPos[0],17,true);
				}

				if (rcvQual.length > 0) {
					ediArray = setElem(ediArray,elemPos,ediElem[7],
							iAr.padArray(rcvQual,2),ediElem,7);
					ediElem = iAr.arrayToArrays(ediArray,elemPos[0],17,true);
				}

				if (rcvMbb.length > 0) {
					ediArray = setElem(ediArray,elemPos,ediElem[8],
							iAr.padArray(rcvMbb,15),ediElem,8);
				}

				ok = true;

			} else if (iAr.isSubEqual(BG,ediArray)) {

				byte [] elemPos = new Copy().arrayCopy(ediArray,2,1);

				byte [][] ediElem = iAr.arrayToArrays(ediArray,elemPos[0],8,true);

				if (sndMbb.length > 0) {
					ediArray = setElem(ediArray,elemPos,ediElem[3],sndMbb,ediElem,3);
					ediElem = iAr.arrayToArrays(ediArray,elemPos[0],8,true);
				}

				if (rcvMbb.length > 0) {
					ediArray = setElem(ediArray,elemPos,ediElem[4],rcvMbb,ediElem,4);
				}

				ok = true;

			} else if (iAr.isSubEqual(STX,ediArray)) {

				elemSepByte[0] = (byte)0x2b;
				byte [][] ediElem = iAr.arrayToArrays(ediArray,elemSepByte[0],3,true);

				byte [] alias = {(byte)0x27, (byte)0x2b, (byte)0x3a, (byte)0x3f };

				byte [] sndLoc = getEdifactPart(ediElem[1],1,alias);
				byte [] rcvLoc = getEdifactPart(ediElem[2],1,alias);

				byte [] sndOfc = getEdifactPart(ediElem[1],2,alias);
				byte [] rcvOfc = getEdifactPart(ediElem[2],2,alias);

				if (sndOfc.length > 0) {
					sndLoc = iAr.append(sndLoc,subSepByte,sndOfc);
				}

				if (rcvOfc.length > 0) {
					rcvLoc = iAr.append(rcvLoc,subSepByte,rcvOfc);
				}

				if (sndQual.length > 0) {
					sndMbb = iAr.append(sndMbb,subSepByte,sndQual);
				}

				if (rcvQual.length > 0) {
					rcvMbb = iAr.append(rcvMbb,subSepByte,rcvQual);
				}

				if (sndMbb.length > 0) {
					ediArray = setElem(ediArray,elemSepByte,sndLoc,sndMbb,ediElem,1);
					ediElem = iAr.arrayToArrays(ediArray,elemSepByte[0],3,true);
				}

				if (rcvMbb.length > 0) {
					ediArray = setElem(ediArray,elemSepByte,rcvLoc,rcvMbb,ediElem,2);
				}

				ok = true;

			} else if (actetLen > 69 && iAr.isSubEqual(ICS,ediArray)) {

				if (sndQual.length == 0) {
					sndQual = new Copy().arrayCopy(ediArray,31,2);
				}
				if (sndMbb.length == 0) {
					sndMbb  = new Copy().arrayCopy(ediArray,33,15);
				}
				if (rcvQual.length == 0) {
					rcvQual = new Copy().arrayCopy(ediArray,14,2);
				}
				if (rcvMbb.length == 0) {
					rcvMbb  = new Copy().arrayCopy(ediArray,16,15);
				}

				byte [] ediArrayST1 = new Copy().arrayCopy(ediArray,0,14);
				byte [] ediArrayST2 = new Copy().arrayCopy(ediArray,48,ediArray.length-48);

				ediArray = iAr.append(ediArrayST1,iAr.padArray(sndQual,2),iAr.padArray(sndMbb,15));
				ediArray = iAr.append(ediArray,iAr.padArray(rcvQual,2),iAr.padArray(rcvMbb,15));
				ediArray = iAr.append(ediArray,ediArrayST2);

				ok = true;

			} else if (actetLen > 39 && 0x23 == ediArray[0]) {

				if (sndMbb.length == 0) {
					sndMbb  = new Copy().arrayCopy(ediArray,1,8);
				}
				if (rcvMbb.length == 0) {
					rcvMbb  = new Copy().arrayCopy(ediArray,30,8);
				}

				byte [] ediArrayST1 = new Copy().arrayCopy(ediArray,0,1);
				byte [] ediArrayST2 = new Copy().arrayCopy(ediArray,9,21);
				byte [] ediArrayST3 = new Copy().arrayCopy(ediArray,38,ediArray.length-38);

				ediArray = iAr.append(ediArrayST1,iAr.padArray(sndMbb,8),ediArrayST2);
				ediArray = iAr.append(ediArray,iAr.padArray(rcvMbb,8),ediArrayST3);

				ok = true;

			} else if (iAr.isSubEqual(UNA,ediArray) || iAr.isSubEqual(UNB,ediArray) ) {

				elemSepByte[0] = 0x2b;
				byte[] subElemByte = new byte[1];
				subElemByte[0] = 0x3a;
				byte[] releaseByte = new byte[1];
				releaseByte[0] = 0x3f;

				byte [] ediEdifact = ediArray;

				if (iAr.isSubEqual(UNA,ediArray)) {

					elemSepByte[0] = ediArray[4];
					subElemByte[0] = ediArray[3];
					releaseByte[0] = ediArray[6];

					int ipos = iAr.indexOf(ediArray,UNB);

					if (ipos > 0) {
						ediEdifact = new Copy().arrayCopy(ediArray,ipos,ediArray.length - ipos);
					}

				}

				byte[] alias = new byte[4];
				alias[0] = (byte)0x27;
				alias[1] = elemSepByte[0];
				alias[2] = subElemByte[0];
				alias[3] = releaseByte[0];

				// cerca al massimo nei primi 15 elementi
				byte[][] ediElem = getEdifactArrays(ediEdifact,true,15,alias);

				byte [] sndLoc = getEdifactPart(ediElem[2],1,alias);
				byte [] rcvLoc = getEdifactPart(ediElem[3],1,alias);

				byte [] sndOfc = getEdifactPart(ediElem[2],2,alias);
				byte [] rcvOfc = getEdifactPart(ediElem[3],2,alias);

				if (sndOfc.length > 0) {
					sndLoc = iAr.append(sndLoc,subSepByte,sndOfc);
				}

				if (rcvOfc.length > 0) {
					rcvLoc = iAr.append(rcvLoc,subSepByte,rcvOfc);
				}

				if (sndQual.length > 0) {
					sndMbb = iAr.append(sndMbb,subSepByte,sndQual);
				}

				if (rcvQual.length > 0) {
					rcvMbb = iAr.append(rcvMbb,subSepByte,rcvQual);
				}

				if (sndMbb.length > 0) {
					ediArray = setElem(ediArray,elemSepByte,sndLoc,sndMbb,ediElem,2);
					ediElem = getEdifactArrays(ediEdifact,true,15,alias);
				}

				if (rcvMbb.length > 0) {
					ediArray = setElem(ediArray,elemSepByte,rcvLoc,rcvMbb,ediElem,3);
				}

				ok = true;

			} else if (iAr.isSubEqual(GS,ediArray)) {

				byte [] elemPos = new Copy().arrayCopy(ediArray,2,1);

				byte [][] ediElem = iAr.arrayToArrays(ediArray,elemPos[0],9,true);

				if (sndMbb.length > 0) {
					ediArray = setElem(ediArray,elemPos,ediElem[2],grsndMbb,ediElem,2);
					ediElem = iAr.arrayToArrays(ediArray,elemPos[0],9,true);
				}

				if (rcvMbb.length > 0) {
					ediArray = setElem(ediArray,elemPos,ediElem[3],grrcvMbb,ediElem,3);
				}

				ok = true;


			} else if (iAr.isSubEqual(CLM,ediArray)) {

				if (sndMbb.length == 0) {
					sndMbb  = new Copy().arrayCopy(ediArray,7,4);
				}
				if (rcvMbb.length == 0) {
					rcvMbb  = new Copy().arrayCopy(ediArray,12,9);
				}

				byte [] ediArrayST1 = new Copy().arrayCopy(ediArray,0,7);
				byte [] ediArrayST2 = new Copy().arrayCopy(ediArray,11,1);
				byte [] ediArrayST3 = new Copy().arrayCopy(ediArray,21,ediArray.length-21);

				ediArray = iAr.append(ediArrayST1,iAr.padArray(sndMbb,4),ediArrayST2);
				ediArray = iAr.append(ediArray,iAr.padArray(rcvMbb,9),ediArrayST3);

				ok = true;

			}

		} catch (Exception e) { ok = false; }

		if (ok) {
			srcEdiArray[1] = new Copy().arrayCopy(ediArray);
		}

		return ok;

	}

	/**
	 * Trasforma un blocco di record in un messaggio con terminatori.
	 * @param ediArrays il blocco di record.
	 * @param inTerm terminatore delle righe.
	 * @param fiTerm terminatore di riga finale.
	 * @return messaggio.
	 */
	public byte [] setRec(byte [][] ediArrays, byte [] inTerm, byte [] fiTerm) {

		byte [] newArrays = new byte[0];

		try {

			int i = 0;
			for(i=0;i<(ediArrays.length-1);i++) {
				newArrays = iAr.append(newArrays,ediArrays[i],inTerm);
			}

			newArrays = iAr.append(newArrays,ediArrays[i],fiTerm);

		} catch(Exception e) {}

		return new Copy().arrayCopy(newArrays);

	}


	/**
	 * Converte i segmenti terminatori da stringa a array.
	 * @param stTer stringa di input.
	 * @return array di termimatori.
	 */
	public byte [] setSegTerm(String stTer) {

		String [] charTerm = iUtil.stringToArray(stTer,',',0,false);

		byte [] byteTerm = new byte[charTerm.length];

		for(int i=0;i<charTerm.length;i++) {
			byteTerm[i] = 0x7e;
			try {
				long lTerm = (new Integer(charTerm[i])).intValue() & 0x00ff;
				byteTerm[i] = (byte)lTerm;
			} catch(Exception e) {}
		}

		return new Copy().arrayCopy(byteTerm);

	}



	/**
	 * Ordina i nomi dei files di un gruppo in base al numero del partner.
	 * @param inDir directory di ingresso.
	 * @param bckDir directory dei backup.
	 * @param fListExtPrec elenco estensioni da cercare.
	 * @param maxSize numero di nomi per blocco (2200 se minore di 1).
	 * @param orderFile destinazione dei nomi ordinati.
	 */
	public void sortCtrl(String inDir, String bckDir, String [] fListExtPrec, int maxSize, FileVect orderFile) {

		int z = 0;

		Io oFileIo = new Io();
		IoFile fileZzz = null;

		String inDirStf = inDir;
		String bckDirStf = bckDir;

		int suffSize = 2200;

		if (maxSize > 0) {
			suffSize = maxSize;
		}

		// file con l'elenco dei nomi dei files trovati
		String ctrlFile = inDir + Long.toString(System.currentTimeMillis()) +"_z_plst";

		Vector<String> ctrlFiles = new Vector<String>();

		try {

			String [] tempExt = {"_pack","_plst","_idx","_vct"};
			fListExtPrec = iUtil.append(fListExtPrec,tempExt);
			String [] fileDest = new String[3];
			fileDest[0] = bckDirStf;
			fileDest[1] = ctrlFile;

			boolean ctrlDir = true;
			boolean ctrlSize = true;
			boolean ctrlModTime = false;


			int [] minMaxSizeNameDir = new int[4];
			minMaxSizeNameDir[0] = -1;
			minMaxSizeNameDir[1] = 0;
			minMaxSizeNameDir[2] = -1;
			minMaxSizeNameDir[3] = -1;

			iUtil.getFiles(inDirStf,fileDest,fListExtPrec,minMaxSizeNameDir,new boolean[]{ctrlDir,ctrlSize,ctrlModTime},null);

			File finPlst = new File(ctrlFile);


			if (finPlst != null && finPlst.isFile() && finPlst.length() > 0) {

				long [] startOffset = oFileIo.getOffL(ctrlFile);

				fileZzz = oFileIo.openIoFile(ctrlFile);

				String recordIn = null;
				z = 0;


				// raggruppo in blocchi
				Vector<String> tmp = new Vector<String>();
				while( (recordIn = oFileIo.readLineFile(fileZzz,startOffset)) != null) {
					if (recordIn.length() > 0 ) {

						tmp.addElement(recordIn);

						if (tmp.size() == suffSize) {

							String blockFile = inDir + "z" + Long.toString(System.currentTimeMillis()) + "_"+Integer.toString(z++)+"_z_plst";
							ctrlFiles.addElement(blockFile);

							oFileIo.writeInputFile(blockFile,tmp);

							tmp = new Vector<String>();

						}

					}

				}

				if (tmp.size() > 0) {
					String blockFile = inDir + "z" + Long.toString(System.currentTimeMillis()) + "_"+Integer.toString(z++)+"_z_plst";
					ctrlFiles.addElement(blockFile);
					oFileIo.writeInputFile(blockFile,tmp);
					tmp = new Vector<String>();
				}

			}

		} catch(Exception ee) {}

		try {
			if (fileZzz != null) {
				fileZzz.close();
			}
		} catch(Exception fff) {}

		// rimuove file dei nomi dei files ricevuti
		iUtil.rmFile(new File(ctrlFile));

		for(int i=0;i<ctrlFiles.size();i++) {

			ctrlFile = ctrlFiles.elementAt(i);

			Vector<String> ediFiles = new Vector<String>();

			oFileIo.readInputFile(ctrlFile,ediFiles);
			// rimuove blocco dei nomi dei files ricevuti
			iUtil.rmFile(new File(ctrlFile));

			boolean errFatal = false;
			FileTypes oFileTypes = new FileTypes();

			Vector<int[]> sequMbg = new Vector<int[]>();
			Vector<String> orderFiles = new Vector<String>();

			Vector<int[]> stxVector = new Vector<int[]>();

			FileTypes ffType = new FileTypes();

			try {

				for(int ii=0;ii<ediFiles.size();ii++) {

					String fileIn = (String)ediFiles.elementAt(ii);

					String srcFile    = inDirStf + fileIn;

					byte [] ediStx = null;

					boolean skipPartner = false;

					ffType.getType(srcFile,srcFile);
					int fType = ffType.getTypeNumber();

					if (fType > 9 && fType < 20) {
						skipPartner = true;
					}

					if (!skipPartner) {
						// misura file
						int idimA = (int)( (new File(srcFile)).length() );

						int idleIn =(idimA>300) ? 300 : idimA;

						ediStx = new byte[idleIn];

						Rfile oRfile = new Rfile();
						RandomAccessFile rawFile = null;

						try {

							rawFile = oRfile.getRaf(srcFile,false);

							rawFile.readFully(ediStx);

						} catch(Exception vv) {}

						if (rawFile != null) {
							oRfile.closeRfile(rawFile,srcFile);
						}

						String [] selMbb = getPartner(ediStx,false,false);

						String rcvMbb  = selMbb[3];
						String ortOf   = selMbb[4];

						int ortOfNum = 0;
						try {
							if (ortOf.length() > 0) {
								ortOfNum = (Integer.valueOf(iUtil.unPadNum(ortOf)).intValue());
							}

						} catch(Exception aa) {
							ortOfNum = 0;
						}

						int [] sequMbBg = {ortOfNum,ii};
						sequMbg.addElement((new Copy()).arrayCopy(sequMbBg));

						orderFiles.addElement(fileIn);

					} else {

						int [] sequMbBg = {0,ii};
						sequMbg.addElement((new Copy()).arrayCopy(sequMbBg));
						orderFiles.addElement(fileIn);
					}

				}

				// ordinamento per selezione del valore minimo
				while(sequMbg.size() > 0) {

					int minElem = 0;
					int [] tmpElem = sequMbg.elementAt(minElem);
					int minVal = tmpElem[0];

					for(int j=1;j<sequMbg.size();j++) {
						tmpElem = sequMbg.elementAt(j);
						if (tmpElem[0] < minVal) {
							minElem = j;
							minVal = tmpElem[0];
						}
					}

					stxVector.addElement((new Copy()).arrayCopy(sequMbg.elementAt(minElem)));
					sequMbg.removeElementAt(minElem);

				}

			} catch (Exception ee) {
				errFatal = true;
				tX.text("EdiMbg.sortCtrl ee:"+ee.toString(),true,null);
			}


			if (orderFiles.size() != 0 && !errFatal) {

				// salva nomi ordinati
				for(int ii=0;ii<stxVector.size();ii++) {
					int [] stxArray = stxVector.elementAt(ii);
					String fileIn= orderFiles.elementAt(stxArray[1]);
					orderFile.write(fileIn,0);
				}

			} else {

				// salva nomi
				for(int ii=0;ii<ediFiles.size();ii++) {
					String fileIn = (String)ediFiles.elementAt(ii);
					orderFile.write(fileIn,0);
				}

			}

		}

		return;

	}


	/**
	 * Ordina i nomi dei files di un gruppo in base al numero del partner.
	 * @param inDir directory di ingresso.
	 * @param bckDir directory dei backup.
	 * @param fListExtPrec elenco estensioni da cercare.
	 * @param maxSize limite passato alla ricerca dei files.
	 * @param orderVect vettore con i nomi ordinati dei files.
	 */
	public void sortCtrl(String inDir, String bckDir, String [] fListExtPrec, int maxSize, Vector<String> orderVect) {

		String inDirStf = inDir;

		// ottiene elenco files da ordinare
		Vector<String> ediFiles = new Vector<String>();
		iUtil.getFiles(inDir,bckDir,fListExtPrec,maxSize,false,ediFiles);

		if (ediFiles.size() == 0) {
			orderVect.setSize(0);
			orderVect.trimToSize();
			return;
		}

		boolean errFatal = false;

		FileTypes oFileTypes = new FileTypes();

		Vector<int[]> sequMbg = new Vector<int[]>();
		Vector<String> orderFiles = new Vector<String>();

		Vector<int[]> stxVector = new Vector<int[]>();

		FileTypes ffType = new FileTypes();

		try {

			for(int ii=0;ii<ediFiles.size();ii++) {

				String fileIn = (String)ediFiles.elementAt(ii);

				String srcFile    = inDirStf + fileIn;

				byte [] ediStx = null;



				boolean skipPartner = false;

				ffType.getType(srcFile,srcFile);
				int fType = ffType.getTypeNumber();

				if (fType > 9 && fType < 20) {
					skipPartner = true;
				}

				if (!skipPartner) {
					// misura file
					int idimA = (int)( (new File(srcFile)).length() );

					int idleIn = (idimA>300) ? 300 : idimA;

					ediStx = new byte[idleIn];

					Rfile oRfile = new Rfile();
					RandomAccessFile rawFile = null;

					try {

						rawFile = oRfile.getRaf(srcFile,false);

						rawFile.readFully(ediStx);

					} catch(Exception vv) {}

					if (rawFile != null) {
						oRfile.closeRfile(rawFile,srcFile);
					}

					String [] selMbb = getPartner(ediStx,false,false);

					String rcvMbb  = selMbb[3];
					String ortOf   = selMbb[4];

					int ortOfNum = 0;
					try {
						if (ortOf.length() > 0) {
							ortOfNum = (Integer.valueOf(iUtil.unPadNum(ortOf)).intValue());
						}

					} catch(Exception aa) {
						ortOfNum = 0;
					}

					int [] sequMbBg = {ortOfNum,ii};
					sequMbg.addElement((new Copy()).arrayCopy(sequMbBg));

					orderFiles.addElement(fileIn);

				} else {

					int [] sequMbBg = {0,ii};
					sequMbg.addElement((new Copy()).arrayCopy(sequMbBg));
					orderFiles.addElement(fileIn);
				}

			}

			// ordinamento per selezione del valore minimo
			while(sequMbg.size() > 0) {

				int minElem = 0;
				int [] tmpElem = sequMbg.elementAt(minElem);
				int minVal = tmpElem[0];

				for(int i=1;i<sequMbg.size();i++) {
					tmpElem = sequMbg.elementAt(i);
					if (tmpElem[0] < minVal) {
						minElem = i;
						minVal = tmpElem[0];
					}
				}

				stxVector.addElement((new Copy()).arrayCopy(sequMbg.elementAt(minElem)));
				sequMbg.removeElementAt(minElem);

			}

		} catch (Exception ee) {
			errFatal = true;
			tX.text("EdiMbg.sortCtrl ee:"+ee.toString(),true,null);
		}

		orderVect.setSize(0);

		if (orderFiles.size() != 0 && !errFatal) {

			// salva nomi ordinati
			for(int ii=0;ii<stxVector.size();ii++) {
				int [] stxArray = stxVector.elementAt(ii);
				String fileIn= orderFiles.elementAt(stxArray[1]);
				orderVect.addElement(fileIn);
			}

		} else {

			// salva nomi
			for(int ii=0;ii<ediFiles.size();ii++) {
				String fileIn = (String)ediFiles.elementAt(ii);
				orderVect.addElement(fileIn);
			}

		}

		orderVect.trimToSize();

		return;

	}


	/**
	 * Ordina i nomi dei files di un gruppo in base al numero del partner.
	 * @param inDir directory di ingresso.
	 * @param bckDir directory dei backup.
	 * @param fListExtPrec elenco estensioni da cercare.
	 * @param orderVect vettore con i nomi ordinati dei files.
	 */
	public void sortCtrl(String inDir, String bckDir, String [] fListExtPrec, Vector<String> orderVect) {

		sortCtrl(inDir,bckDir,fListExtPrec,2200,orderVect);

		return;

	}


}

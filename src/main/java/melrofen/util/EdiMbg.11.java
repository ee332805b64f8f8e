package melrofen.util;
import java.io.File;

public class EdiMbg implements EdiTag, XmlType
{
	Util iUtil = null;
	String seq_dir = "";
	String seq_file = "";
	String seq_prop = "";

	/**
	 * getMatch - returns transfile record
	 */

	public String[] getMatch(String regFile, String fileTypes, String matchFile, String fileType, String keyRoot,
	                         String partner, Mt pool)
	{
		boolean fail = true;
		//default to the registered file when blank
		if (fileTypes == null || fileTypes.length() == 0)
		{
			fileTypes = regFile;
		}
		Io iFileIo = new Io();

		if (seq_dir.length() > 0)
			iFileIo.initSeq(seq_dir, seq_file, seq_prop);

		//slot 9 holds the partner
		String[] matchString = iUtil.initStr(10);
		matchString[9] = partner;
		int tabtran = pool.setTrans(matchFile);

		if (matchFile != null && matchFile.length() > 0 && new File(matchFile).isFile() &&
		    new File(regFile).isFile())
		{
			// read the top
			byte[] ha = readTop(regFile);

			// find out what is it
			FileTypes iFileTypes = new FileTypes(regFile, fileTypes);
			String edifile = iFileTypes.getTypeName(); //ha
			int numberType = iFileTypes.getTypeNumber();

			if (numberType > 9 && numberType < 20)
			{ //non edi files put generic translation
				fail = true;
				if (tabtran > -1)
				{
					if (partner.length() > 0)
					{
						{
							String[] txlst = pool.getTrans(tabtran, fileType, edifile, partner);
							if (txlst.length > 0)
							{
								String[] oneword = iUtil.setArray(txlst, 9, false);
								matchString[0] = oneword[2]; //id
								matchString[1] = oneword[3];
								matchString[2] = oneword[4];
								//PADDING
								matchString[4] = oneword[5];
								matchString[5] = oneword[6];
								matchString[6] = oneword[7];
								if (oneword[8].length() > 0)
									matchString[7] = iFileIo.setUniqueName(regFile
									                                           , fileTypes, oneword[8]);
								fail = false;
							}
						}
					}
					if (fail == true)
					{
						String[] txlst = pool.getTrans(tabtran, fileType, edifile);
						if (txlst.length > 0)
						{
							String[] oneword = iUtil.setArray(txlst, 8, false);
							matchString[0] = oneword[1]; //id
							matchString[1] = oneword[2];
							matchString[2] = oneword[3];
							//PADDING
							matchString[4] = oneword[4];
							matchString[5] = oneword[5];
							matchString[6] = oneword[6];
							if (oneword[7].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[7]);
							fail = false;
						}
					}
				}

				pool.closeTrans(tabtran);

				if (fail == true) return null;

				return new Copy().arrayCopy(matchString);
			}

			if ( (ha.length > 0) && (tabtran > -1))
			{
				if (edifile.equals("XML"))
				{
					String[][] clist = new String[1][];
					clist[0] = new String[0];
					String xx = pool.getTransLstC(tabtran, keyRoot);
					clist[0] = new Copy().arrayCopy(iUtil.setClistc(xx));
					String[][] val = new String[1][];
					getMsgPartnerXml(regFile, clist, val); //find partners
					String[] kookie = null;

					if (val[0].length > 0)
					{
						kookie = new Copy().arrayCopy(val[0]);
					}
					//look for partner
					if ( (kookie != null) && (kookie.length > 4))
					{
						String[] oneword = iUtil.setArray(kookie, 9, false);
						matchString[0] = oneword[2]; //id
						matchString[1] = oneword[3];
						matchString[2] = oneword[4];
						//PADDING
						matchString[3] = oneword[1]; //extra key
						matchString[4] = oneword[5];
						matchString[5] = oneword[6];
						matchString[6] = oneword[7];
						if (oneword[8].length() > 0)
							matchString[7] = iFileIo.setUniqueName(regFile
							                                           , fileTypes, oneword[8]);
						fail = false;
					}
					if (fail == true && partner.length() > 0)
					{
						String[] txlst = pool.getTrans(tabtran, keyRoot + "-def", partner);
						if (txlst.length > 0)
						{
							String[] oneword = iUtil.setArray(txlst, 8, false);
							matchString[0] = oneword[1]; //id
							matchString[1] = oneword[2];
							matchString[2] = oneword[3];
							//PADDING
							matchString[4] = oneword[4];
							matchString[5] = oneword[5];
							matchString[6] = oneword[6];
							if (oneword[7].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[7]);
							fail = false;
						}
					}
					if (fail == true)
					{
						String[] txlst = pool.getTrans(tabtran, keyRoot + "-def", "default");
						if (txlst.length > 0)
						{
							String[] oneword = iUtil.setArray(txlst, 8, false);
							matchString[0] = oneword[1]; //id
							matchString[1] = oneword[2];
							matchString[2] = oneword[3];
							//PADDING
							matchString[4] = oneword[4];
							matchString[5] = oneword[5];
							matchString[6] = oneword[6];
							if (oneword[7].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[7]);
							fail = false;
						}
					}
				}
				else
				{
					String[] csha = getPartnerType(ha);
					matchString[8] = csha[1];
					matchString[9] = csha[3];

					String[] oneword = iUtil.subArray(csha, 0, 9);

					oneword[5] = "";
					oneword[6] = "";
					oneword[7] = csha[10];
					oneword[8] = csha[10];

					matchString[3] = iUtil.appnd(oneword, "^"); //joined by ^
					String[] txlst = pool.getTrans(tabtran, fileType, csha[1] + "_" + csha[10], csha[3]);
					if (txlst.length > 0)
					{
						oneword = iUtil.setArray(txlst, 9, false);
						matchString[0] = oneword[2]; //id
						matchString[1] = oneword[3];
						matchString[2] = oneword[4];
						//PADDING
						matchString[4] = oneword[5];
						matchString[5] = oneword[6];
						matchString[6] = oneword[7];
						if (oneword[8].length() > 0)
							matchString[7] = iFileIo.setUniqueName(regFile
							                                           , fileTypes, oneword[8]);
						fail = false;
					}
					if (fail == true)
					{ //use both tp and control Id as key
						String[][] clist = new String[1][];
						String xx = pool.getTransLstC(tabtran, fileType, csha[1] + "_" + csha[10], csha[3]);
						clist[0] = new Copy().arrayCopy(iUtil.setClistc(xx));
						if (clist[0].length > 0)
						{
							String[] isaFound = iUtil.getCsv(clist[0][0]);
							oneword = iUtil.setArray(isaFound, 9, false);

							matchString[0] = oneword[2]; //id
							matchString[1] = oneword[3];
							matchString[2] = oneword[4];
							//PADDING
							matchString[4] = oneword[5];
							matchString[5] = oneword[6];
							matchString[6] = oneword[7];
							if (oneword[8].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[8]);
							fail = false;
						}
					}
					if (fail == true)
					{ //use control Id as key
						txlst = pool.getTrans(tabtran, fileType, csha[1] + "_" + csha[10]);
						if (txlst.length > 0)
						{
							oneword = iUtil.setArray(txlst, 8, false);
							matchString[0] = oneword[1]; //id
							matchString[1] = oneword[2];
							matchString[2] = oneword[3];
							//PADDING
							matchString[4] = oneword[4];
							matchString[5] = oneword[5];
							matchString[6] = oneword[6];
							if (oneword[7].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[7]);
							fail = false;
						}
					}
					if (fail == true)
					{ //use control Id as key
						String[][] clist = new String[1][];
						String xx = pool.getTransLstC(tabtran, fileType, csha[1] + "_" + csha[10]);
						clist[0] = new Copy().arrayCopy(iUtil.setClistc(xx));
						if (clist[0].length > 0)
						{
							String[] isaFound = iUtil.getCsv(clist[0][0]);
							oneword = iUtil.setArray(isaFound, 9, false);

							matchString[0] = oneword[2]; //id
							matchString[1] = oneword[3];
							matchString[2] = oneword[4];
							//PADDING
							matchString[4] = oneword[5];
							matchString[5] = oneword[6];
							matchString[6] = oneword[7];
							if (oneword[8].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[8]);
							fail = false;
						}
					}
					if (fail == true)
					{ //combined id
						txlst = pool.getTrans(tabtran, fileType, csha[1], csha[3]);
						if (txlst.length > 0)
						{
							oneword = iUtil.setArray(txlst, 9, false);
							matchString[0] = oneword[2]; //id
							matchString[1] = oneword[3];
							matchString[2] = oneword[4];
							//PADDING
							matchString[4] = oneword[5];
							matchString[5] = oneword[6];
							matchString[6] = oneword[7];
							if (oneword[8].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[8]);
							fail = false;
						}
					}
					if (fail == true)
					{
						txlst = pool.getTrans(tabtran, fileType, csha[1]);
						if (txlst.length > 0)
						{
							oneword = iUtil.setArray(txlst, 8, false);
							matchString[0] = oneword[1]; //id
							matchString[1] = oneword[2];
							matchString[2] = oneword[3];
							//PADDING
							matchString[4] = oneword[4];
							matchString[5] = oneword[5];
							matchString[6] = oneword[6];
							if (oneword[7].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[7]);
							fail = false;
						}
					}
					if (fail == true)
					{
						txlst = pool.getTrans(tabtran, fileType, csha[3]);
						if (txlst.length > 0)
						{
							oneword = iUtil.setArray(txlst, 8, false);
							matchString[0] = oneword[1]; //id
							matchString[1] = oneword[2];
							matchString[2] = oneword[3];
							//PADDING
							matchString[4] = oneword[4];
							matchString[5] = oneword[5];
							matchString[6] = oneword[6];
							if (oneword[7].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[7]);
							fail = false;
						}
					}
					//GS group ids as key
					if ( (fail == true) && (csha[12].length() > 0))
					{
						txlst = pool.getTrans(tabtran, fileType + "-gs", csha[12] + "_" + csha[10], csha[13]);
						if (txlst.length > 0)
						{
							oneword = iUtil.setArray(txlst, 9, false);
							matchString[0] = oneword[2]; //id
							matchString[1] = oneword[3];
							matchString[2] = oneword[4];
							//PADDING
							matchString[4] = oneword[5];
							matchString[5] = oneword[6];
							matchString[6] = oneword[7];
							if (oneword[8].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[8]);
							fail = false;
						}
						if (fail == true)
						{
							//combined id
							txlst = pool.getTrans(tabtran, fileType + "-gs"
							                      , csha[12] + "_" + csha[10]);
							if (txlst.length > 0)
							{
								oneword = iUtil.setArray(txlst, 8, false);
								matchString[0] = oneword[1]; //id
								matchString[1] = oneword[2];
								matchString[2] = oneword[3];
								//PADDING
								matchString[4] = oneword[4];
								matchString[5] = oneword[5];
								matchString[6] = oneword[6];
								if (oneword[7].length() > 0)
									matchString[7] = iFileIo.setUniqueName(regFile
									                                           , fileTypes, oneword[7]);
								fail = false;
							}
						}
						if (fail == true)
						{
							//combined id
							txlst = pool.getTrans(tabtran, fileType + "-gs"
							                      , csha[12], csha[13]);
							if (txlst.length > 0)
							{
								oneword = iUtil.setArray(txlst, 9, false);
								matchString[0] = oneword[2]; //id
								matchString[1] = oneword[3];
								matchString[2] = oneword[4];
								//PADDING
								matchString[4] = oneword[5];
								matchString[5] = oneword[6];
								matchString[6] = oneword[7];
								if (oneword[8].length() > 0)
									matchString[7] = iFileIo.setUniqueName(regFile
									                                           , fileTypes, oneword[8]);
								fail = false;
							}
						}
						if (fail == true)
						{
							txlst = pool.getTrans(tabtran, fileType + "-gs"
							                      , csha[12]);
							if (txlst.length > 0)
							{
								oneword = iUtil.setArray(txlst, 8, false);
								matchString[0] = oneword[1]; //id
								matchString[1] = oneword[2];
								matchString[2] = oneword[3];
								//PADDING
								matchString[4] = oneword[4];
								matchString[5] = oneword[5];
								matchString[6] = oneword[6];
								if (oneword[7].length() > 0)
									matchString[7] = iFileIo.setUniqueName(regFile
									                                           , fileTypes, oneword[7]);
								fail = false;
							}
						}
						if (fail == true)
						{
							txlst = pool.getTrans(tabtran, fileType + "-gs"
							                      , csha[13]);
							if (txlst.length > 0)
							{
								oneword = iUtil.setArray(txlst, 8, false);
								matchString[0] = oneword[1]; //id
								matchString[1] = oneword[2];
								matchString[2] = oneword[3];
								//PADDING
								matchString[4] = oneword[4];
								matchString[5] = oneword[5];
								matchString[6] = oneword[6];
								if (oneword[7].length() > 0)
									matchString[7] = iFileIo.setUniqueName(regFile
									                                           , fileTypes, oneword[7]);
								fail = false;
							}
						}
					}
					if (fail == true)
					{ //Default by control Id as key
						txlst = pool.getTrans(tabtran, fileType + "-def"
						                      , "default" + "_" + csha[10]);
						if (txlst.length > 0)
						{
							oneword = iUtil.setArray(txlst, 8, false);
							matchString[0] = oneword[1]; //id
							matchString[1] = oneword[2];
							matchString[2] = oneword[3];
							//PADDING
							matchString[4] = oneword[4];
							matchString[5] = oneword[5];
							matchString[6] = oneword[6];
							if (oneword[7].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[7]);
							fail = false;
						}
					}
					if (fail == true && partner.length() > 0)
					{
						txlst = pool.getTrans(tabtran, fileType + "-def", partner);
						if (txlst.length > 0)
						{
							oneword = iUtil.setArray(txlst, 8, false);
							matchString[0] = oneword[1]; //id
							matchString[1] = oneword[2];
							matchString[2] = oneword[3];
							//PADDING
							matchString[4] = oneword[4];
							matchString[5] = oneword[5];
							matchString[6] = oneword[6];
							if (oneword[7].length() > 0)
								matchString[7] = iFileIo.setUniqueName(regFile
								                                           , fileTypes, oneword[7]);
							fail = false;
						}
					}
					if (fail == true)
					{
						{
							txlst = pool.getTrans(tabtran, fileType + "-def", "default");
							if (txlst.length > 0)
							{
								oneword = iUtil.setArray(txlst, 8, false);
								matchString[0] = oneword[1]; //id
								matchString[1] = oneword[2];
								matchString[2] = oneword[3];
								//PADDING
								matchString[4] = oneword[4];
								matchString[5] = oneword[5];
								matchString[6] = oneword[6];
								if (oneword[7].length() > 0)
									matchString[7] = iFileIo.setUniqueName(regFile
									                                           , fileTypes, oneword[7]);
								fail = false;
							}
						}
					}
				}
			}
		}
		pool.closeTrans(tabtran);
		if (fail == true) return null;
		return new Copy().arrayCopy(matchString);
	}

	public String[] getMsgCtrlXml(String[] info)
	{
		String[] out =
			{
				"", ""};
		if (info != null && info[3].length() > 0)
		{
			String[] wrd = iUtil.stringToArray(info[3], '^', 18, true);
			String sendTx = "";
			String receiveR = "";
			String doc = "";
			String ctrl = "";
			String org = "";
			String id = "";
			for (int ix = 2; ix < wrd.length; ix += 3)
			{
				if (wrd[ix].equals("S"))
					sendTx = wrd[ix - 1];
				else if (wrd[ix].equals("R"))
					receiveR = wrd[ix - 1];
				else if (wrd[ix].equals("D"))
					doc = wrd[ix - 1];
				else if (wrd[ix].equals("C"))
					ctrl = wrd[ix - 1];
				else if (wrd[ix].equals("O"))
					org = wrd[ix - 1];
				else if (wrd[ix].length() > 1)
					id = wrd[ix];
			}
			String tpid = sendTx;
			if (receiveR.length() > 0)
			{
				if (tpid.length() > 0)
					tpid += "_";
				tpid += receiveR;
			}
			if (id.length() > 0)
			{
				if (tpid.length() > 0)
					tpid += "_";
				tpid += id;
			}
			else if (doc.length() > 0)
			{
				if (tpid.length() > 0)
					tpid += "_";
				tpid += doc;
			}
			else if (org.length() > 0)
			{
				if (tpid.length() > 0)
					tpid += "_";
				tpid += org;
			}

			out[0] = ctrl;
			out[1] = tpid;
		}
		return new Copy().arrayCopy(out);
	}


}

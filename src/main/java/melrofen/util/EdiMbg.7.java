package melrofen.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class EdiMbg implements EdiTag,XmlType{
//class to handle multibyte or single byte record ends
	Util iUtil=null;
	Txt tX = new Txt();
	Array iAr = new Array();

	public byte[] getEnd(byte[] buf){
	byte[] b = {};
	byte[] ln= {};
	byte[] lr= {};
	byte[] ar= {};
		try{
			if(buf.length > 2){
				ar = new Copy().arrayCopy(buf,2,1);
			}
			if(buf.length > 1){
				lr = new Copy().arrayCopy(buf,1,1);
			}
			if(buf.length > 0){
				ln = new Copy().arrayCopy(buf,0,1);
			}
			if(ar.length > 0 && ar[0] == 10 && lr[0] == 13){
					b = ar;
			}else if(lr.length > 0 && lr[0] == 10 && ln[0] == 13){
					b = lr;
			}else if(lr.length > 0 && isRs(lr[0])){
					b = lr;
			}else if(ln.length > 0 && isRs(ln[0])){
					b = ln;
			}
		}catch(Exception e){}
		
	return new Copy().arrayCopy(b);
	}

	public byte[] getEnd(byte[][] abr,byte[][] tags,int s,int e,boolean ranOnly,byte[] rn ){
	byte[] b = {(byte)10};
	byte[] fb= new byte[1];

	boolean fd = true;

		if(fd && rn.length > 0){	// check for record end in rn, last byte first
			for(int i = rn.length; i > 0 && fd; i--){
				fb[0] = rn[i-1];
				if(isRs(fb[0],ranOnly)){
					fd = false;
					b = fb;
				}
			}
		}
	
		for(int j = 0; j < tags.length && fd; j++){				//check for record end before element or end Rs type if tag
			for(int i = s; i < e && fd; i++){
				if(abr[i].length > tags[j].length && iAr.endsWith(abr[i],tags[j])){
					fb[0] = abr[i][abr[i].length-tags[j].length-1];
					if(isRs(fb[0],ranOnly)){
						fd = false;
						b = fb;
					}	
				}
			}
		}

		if(fd){						//check for record end at element end
			for(int i = s; i < e && fd; i++){
				if(abr[i].length >0){
					fb[0] = abr[i][abr[i].length-1];
					if( isRs(fb[0],ranOnly)){
						fd = false;
						b = fb;
					}	
				}
			}
		}
		if(fd){
			for(int i = s; i < e && fd; i++){
				for(int j = abr[i].length; j > 0;j--){
					fb[0] = abr[i][j-1];
					if(isRs(fb[0],ranOnly)){
						fd = false;
						b = fb;
					}
				}
			}
		}
		return new Copy().arrayCopy(b);
	}

	public int getEnvCount(String fn){
	Vector[] sm = getEdiRecs(fn,false);
		return sm[1].size()/2;
	}

	public Vector[] getFilesRecSt(String f){	//multiple record set files with repeated flag - ISA/IEA.... ISA/IEA
	byte[] nb = new byte[0];
		BufferedInputStream bis;
		DataInputStream dis = null;
		String inf = "";
		String tf = "";
		FileInputStream fs = null;
		boolean tmp = false;
		try{
			if(!new File(f).isFile()){
				tX.text("getEdiRecsSt file not found " + f, (boolean)true,(String)null);
				return new Vector[]{new Vector()
						,new Vector()
						,new Vector()
						,new Vector()
						,new Vector()
						,new Vector()
						,new Vector()
						,new Vector()
						,new Vector()
						,new Vector()};
			}				
			FileTypes ft = new FileTypes(f,f);

			if(!ft.getTypeName().equals("XML")){
				tf = f+ "_blk";
				inf = f;
			
				tmp = rmBlk(f,tf);
				if(tmp)inf = tf;

				int len = (int)( new File(inf)).length();
				fs = new FileInputStream(inf);
				bis = new BufferedInputStream( fs );
				dis = new DataInputStream(bis);
				nb = new byte[len];
				dis.readFully(nb);
				dis.close();
			}
		}
		catch(Exception e){try{dis.close();}catch(Exception ex){}}
		if(tmp){iUtil.rmFile(new File(tf));}

	return getFilesRecSt(nb);
	}

	public void getFilesRecSt(String f,FileVect fv){	//multiple record set files with repeated flag - ISA/IEA.... ISA/IEA
	String iid = Long.toString(System.currentTimeMillis());
		getFilesRecSt(f,null,null,null,fv,((String)f+"_"+iid));
	}
		
	public void getFilesRecSt(String f,FileVect fv,FileVect frs){	//multiple record set files with repeated flag - ISA/IEA.... ISA/IEA
	String iid = Long.toString(System.currentTimeMillis());
		getFilesRecSt(f,null,null,null,fv,((String)f+"_"+iid),frs);
	}

	public void getFilesRecSt(String f,String tf,String vers,String repsep,FileVect fv,String frf){	//multiple record set files with repeated flag - ISA/IEA.... ISA/IEA
	boolean tfon = false;
	Trans trn = null;
		try{
			if(tf !=null && tf.length()>0){trn = new Trans(tf);tfon = true;}
		}catch(Exception e){}
		FileVect fvr = new FileVect();	//get this to reduce mem use - close after use
		FileVect fvt = new FileVect();

		try{
			if(!new File(f).isFile()){
				tX.text("getEdiRecsSt file not found " + f, (boolean)true,(String)null);
				if(trn != null){trn.close();trn = null;}
				return;
			}

			iUtil.separatePath(f);

			String inf = iUtil.filePath;
			String inn = iUtil.fileName;

			String iid = Long.toString(System.currentTimeMillis());

			fvt.create(f + "_"+iid+"_fvf",10);
			getEdiRecsFv(f,false,true,fvt);
			int rc = fvt.size(1) / 2;
			int cnt = 0;

			String fileID = Long.toString(System.currentTimeMillis());
			String fvf = frf+"_"+fileID;	//vector file id

			fv.create(fvf,rc);

			String rsfid = Long.toString(System.currentTimeMillis());
			fvf = frf+"_" + rsfid+"fvrst";

			fvr.create(fvf,rc);

			for(int k = 0; k < rc; k++){
				int st = fvt.readInt(cnt++,1);
				int en = fvt.readInt(cnt++,1) +1;
				int rsc = 0;
				while(st < en){
						if(rsc++ > 300){rsc = 0;Thread.sleep(20);}
						byte[] bl = fvt.read(st++,2);
						if(bl == null){tX.text("getFilesRecSt bl ==null" + Integer.toString(st),true,null);
						tX.text("getFilesRecSt" + f,true,null);}
					if(bl.length > 2){fvr.write(bl,0,bl.length,k);}
				}
			}

			for(int k = 0; k < rc; k++){
				byte preM = 42;
				boolean hdi = false;
				boolean gin = false;
				boolean one = false;
				boolean isaRec = false;
				byte[] tid = new byte[0];
				byte[] rid = new byte[0];
				byte[] nl = new byte[0];		//record end bytes
				int gsp =-1;
				int kd = 1;
				boolean nltf = false;
				boolean mod = false;
				String kb = "";
				int cnt2 = 0;
				for(int i = 0; i < fvr.size(k);i++){
					if(cnt2++ > 300){cnt2 = 0;Thread.sleep(50);}
					byte[] nlb = {(byte)13,(byte)10};		//use for rec.end end length check
					byte[] nrb = {(byte)13};
					byte[] nnb = {(byte)10};
					int nll = 1;
					byte[] lb = fvr.read(i,k);
					if(lb.length >0){
						if(i<3){		//read partner info from the first records
							ByteArrayOutputStream bao = new ByteArrayOutputStream();
							int mx = 1;
							if(i+2 < fvr.size(k)){
								mx = 3;
							}
							
							for(int h = i; h < i + mx;h++){
							byte[] rb = fvr.read(h,k);
								if(tfon && !gin && h + 1 < (i + mx) && (iAr.isSubEqual(ISA,rb) ||iAr.isSubEqual(BG,rb))){
									byte[] rbn = fvr.read(h + 1,k);
									if(iAr.isSubEqual(GS,rbn)){
										byte[][] aby = iAr.arrayToArrays(rbn,preM,12,true);
										tid = aby[2];
										rid = aby[3];
										gin = true;
										gsp = h + 1;
									}
								}
								if(rb == null){tX.text("getFilesRecSt f ==null" + Integer.toString(h),true,null);
								tX.text("getFilesRecSt" + f,true,null);}
								bao.write(rb,0,rb.length);
								
							}
							byte[][] abr = getMsgPartner(bao.toByteArray(),false,false);		//read partner info and element separator
							bao.close();		
							if(abr[5].length >0){preM = abr[5][0];}
							if(abr[7].length >0){hdi = true;}
							if(mod && iAr.isSubEqual(GS,lb)){		//carry a changed version into the GS record
								byte[][] abt = iAr.arrayToArrays(lb,preM,9,true);
								byte[] isl = iAr.makeN(abt[8]);
								byte[] isb = iAr.subarray(abt[8],isl.length,abt[8].length);
								if(kb.length()==6){
									abt[8] = iAr.append(kb.getBytes(),isb);
								}else{
									abt[8] = iAr.append((kb + "0").getBytes(),isb);
								}
								lb = iAr.appnd(abt,preM);	
							}							
							if(tfon && abr[1].length > 0){		//apply partner translations
								if(gsp > -1){
									byte[] rbn = fvr.read(gsp,k);
									byte[][] abt = iAr.arrayToArrays(rbn,preM,9,true);
									String sk = new String(abr[1]) + "_" + new String(tid);
									String rk = new String(abr[3]) + "_" + new String(rid);
									String[] tr = trn.getTrans("chggs",sk,rk);
									if(tr.length > 3){
										abt[2] = tr[2].getBytes();
										abt[3] = tr[3].getBytes();
										byte[] nb = iAr.appnd(abt,preM);
										if(nb==null){tX.text("getFilesRecSt stgb ==null" + sk+":"+rk, (boolean)true,(String)null);
										tX.text("getFilesRecSt" + f,true,null);}
										fvr.write(nb,0,nb.length,k);
									}
								}
								String[] tr = new String[0];
								if(gin &&(iAr.isSubEqual(ISA,lb) || iAr.isSubEqual(BG,lb))){
										tr = trn.getTrans("gs-chgid",new String(abr[1]),new String(abr[3]));
										if(tr.length > 3){
											tr[2] = new String(tid);
											tr[3] = new String(rid);
										}
								}
								if(tr.length == 0)tr = trn.getTrans("chgid",new String(abr[1]),new String(abr[3]));
								if(tr.length == 0){tr = trn.getTrans("chsid",new String(abr[1]),new String(abr[3]));
									if(tr.length > 3)one = true;
								}
								if(tr.length>3 && !(iAr.isSubEqual(GS,lb) && one)){
										byte[][] do1 = new byte[6][];
										do1[0] = (tr[4].length() > 0)? tr[4].getBytes():abr[0];
										do1[1] = tr[2].getBytes();
										do1[2] = (tr[5].length() > 0)? tr[5].getBytes():abr[2];
										do1[3] = tr[3].getBytes();
										do1[4] = tr[6].getBytes();
										do1[5] = tr[7].getBytes();
									byte[][] tb = new byte[2][];
									tb[0] = lb;
									boolean hdc = setPartner(tb,do1);
									if(hdc)lb = tb[1];		//check if rec was modified
	
									if(gsp > -1){			//check if GS modified
										byte[] rbn = fvr.read(gsp,k);
										byte[][] abt = iAr.arrayToArrays(rbn,preM,9,true);
										if( do1[4].length > 0)
											{abt[2] = tr[6].getBytes();
											abt[3] = tr[7].getBytes();
											byte[] nb = iAr.appnd(abt,preM);
											fvr.write(nb,0,nb.length,k);}
									}
								}
							}							
						}
						if(hdi){
							nll = 0;
						}else{
							if(lb.length>1 && lb[lb.length-2] == (byte)13){nll = 2;}
							else if(lb[lb.length-1]==(byte)13){nlb = nrb;}
							else if(lb[lb.length-1]==(byte)10){nlb = nnb;}
							else{nlb = new byte[0];}

							if(nlb.length == 0){
								byte b = lb[lb.length-1];
							}else if(lb.length > nlb.length){
								byte b = lb[lb.length-nlb.length-1];
								if(iAr.isEqual(lb,0,3,ISA,0) && lb[3] == preM){
									byte bm1 = lb[lb.length-nlb.length-1];
									byte bm2 = lb[lb.length-nlb.length-2];
									byte bm3 = lb[lb.length-nlb.length-3];
									if(bm1 ==preM){
										nll--;
									}else if(bm2 !=preM && bm3 ==preM){
										nll++;
									}							
								kd = nll;
								nltf = true;
								}
								if(!nltf && isRs(b,false) && b != preM){
									nll++;
								}

							}
						}
						if(nltf)nll = kd;
						if(nl.length==0)nl = new Copy().arrayCopy(lb,lb.length-nll,nll);
						if(iAr.isEqual(lb,0,3,ISA,0) && lb[3] == preM){
						isaRec = true;
							try{
							byte[] bp ={preM};
							byte[] def0 = {(byte)48,(byte)48};
							byte[] def = {(byte)85};
							byte[] def05 = {(byte)48,(byte)48,(byte)52,(byte)48,(byte)49};
							byte[] def00 = {(byte)48};
							byte[] def011 = {(byte)80};
							byte[] repd = def;
							byte[] pp = {(byte)124};
							byte[] brm = {(byte)123};
							byte[] brc = {(byte)125};
							byte[] syc = {(byte)93};
							byte[] alp = {(byte)94};
							byte[] dt = {(byte)126};
							byte[] gtb = {(byte)62};
							nl = new Copy().arrayCopy(lb,lb.length-nll,nll);
							byte[][] abt = iAr.arrayToArrays(new Copy().arrayCopy(lb,0,lb.length-nll),preM,20,true);
							String vr = new String(abt[12]);
							if(vers !=null && vers.length()>0){
								abt[12] = vers.getBytes();
							}
							if(abt[12].length == 5 && (int)(abt[12][0]&255) == (int)'0' && (int)(abt[12][1]&255) > (int)'0' && (int)(abt[12][1]&255) <= (int)'9' && (int)(abt[12][4]&255) == (int)'0'){
								abt[12][4] = abt[12][3];
								abt[12][3] = abt[12][2];
								abt[12][2] = abt[12][1];
								abt[12][1] = (byte)'0';
							}
							String vrn = new String(abt[12]);
							if(vers !=null && vers.length()>0 && !vr.equals(vrn)){
								mod = true;
								kb = vrn;
							}
							try{
								if(abt[16].length !=1){			//pick a sub-element separator not used in the record end
									if(preM != alp[0] && iAr.indexOf(nl,alp)<0){
										abt[16] = alp;
									}else if(preM != dt[0] && iAr.indexOf(nl,dt)<0){
										abt[16] = dt;
									}else if(preM != gtb[0] && iAr.indexOf(nl,gtb)<0){
										abt[16] = gtb;
									}
								}
								int iv = Integer.parseInt(new String(iUtil.unPadNum(abt[12])));
								if(abt[12].length == 5 && iv > 405){
									if(preM != pp[0] && (int)abt[16][0] != (int)pp[0] && iAr.indexOf(nl,pp)<0){
										repd = pp;
									}else if(preM != brc[0] && (int)abt[16][0] != (int)brc[0] && iAr.indexOf(nl,brc)<0){
										repd = brc;
									}else if(preM != syc[0] && (int)abt[16][0] != (int)syc[0] && iAr.indexOf(nl,syc)<0){
										repd = syc;
									}else if(preM != brm[0] && (int)abt[16][0] != (int)brm[0] && iAr.indexOf(nl,brm)<0){
										repd = brm;
									}
								}
							}catch(Exception pe){}
							if(repsep != null && repsep.length()>0){
								repd = repsep.getBytes();
							}
							byte[] nb;
							nb = iAr.append(ISA,bp,(abt[1].length == 2)? abt[1]:def0);
							nb = iAr.append(nb,bp,iAr.padArray(abt[2],10));
							nb = iAr.append(nb,bp,(abt[3].length == 2)? abt[3]:def0);
							nb = iAr.append(nb,bp,iAr.padArray(abt[4],10));
							nb = iAr.append(nb,bp,iAr.padArray(abt[5],2));
							nb = iAr.append(nb,bp,iAr.padArray(iUtil.trim(abt[6]),15));
							nb = iAr.append(nb,bp,iAr.padArray(abt[7],2));
							nb = iAr.append(nb,bp,iAr.padArray(iUtil.trim(abt[8]),15));
							nb = iAr.append(nb,bp,(abt[9].length == 6)? abt[9]:getDate("yyMMdd").getBytes());
							nb = iAr.append(nb,bp,(abt[10].length == 4)? abt[10]:getDate("HHmm").getBytes());
							nb = iAr.append(nb,bp,repd);
							nb = iAr.append(nb,bp,(abt[12].length == 5)? abt[12]:def05);
							nb = iAr.append(nb,bp,abt[13]);
							nb = iAr.append(nb,bp,(abt[14].length==1 && (abt[14][0]==(byte)0||abt[14][0]==(byte)1))? abt[14]:def00);
							nb = iAr.append(nb,bp,(abt[15].length==1 && (abt[15][0]=='I'||abt[15][0]=='P'||abt[15][0]=='T'))? abt[15]:def011);
							byte[] sep =  iAr.append(abt[16],nl);
							lb = iAr.append(nb,bp,sep);
						}catch(Exception e){}
						}

						if(nll > 0 && nl.length > 0){	// pad for record end length char count
							if(nll > nl.length){nll = nl.length;}
							if(nl[nll-1] == lb[lb.length-1]){
								if(lb == null){tX.text("getFilesRecSt A ln ==null", (boolean)true,(String)null);
								tX.text("getFilesRecSt" + f,true,null);}
								byte[] ln =  new Copy().arrayCopy(lb,0,lb.length-nll);
								if(isaRec){
									ln = trim(ln,preM);
								}
								fv.write(ln,0,ln.length,k);
							}else{
								if(lb == null){tX.text("getFilesRecSt B ln ==null", (boolean)true,(String)null);
								tX.text("getFilesRecSt" + f,true,null);}
								byte[] ln =  new Copy().arrayCopy(lb,0,lb.length);
								if(isaRec){
									ln = trim(ln,preM);
								}
								fv.write(ln,0,ln.length,k);
							}
							if(nl == null){tX.text("getFilesRecSt stm ==null", (boolean)true,(String)null);
								tX.text("getFilesRecSt" + f,true,null);}
							fv.write(nl,0,nl.length,k);
						}else{
							if(lb == null){tX.text("getFilesRecSt C ln ==null", (boolean)true,(String)null);
								tX.text("getFilesRecSt " + f,true,null);}
							byte[] ln =  new Copy().arrayCopy(lb,0,lb.length-nll);
							if(isaRec){
								ln = trim(ln,preM);
							}
							fv.write(ln,0,ln.length,k);
							if(lb == null){tX.text("getFilesRecSt E ln == null", (boolean)true,(String)null);
								tX.text("getFilesRecSt " + f,true,null);}
							fv.write(lb,lb.length-nll,nll,k);
						}
					}
				}
			}
		}
		catch(Exception e){tX.text("getFilesRecSt : " + e.toString(), (boolean)true,(String)null);}

		try{
			fvt.clear();
		}catch(Exception e){tX.text("getFilesRecSt clear : " + e.toString(), (boolean)true,(String)null);}
		try{
			fvr.clear();
		}catch(Exception e){tX.text("getFilesRecSt clear2 : " + e.toString(), (boolean)true,(String)null);}
		if(trn !=null){trn.close();trn = null;}
	}

}

package melrofen.util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class EdiMbg implements EdiTag, XmlType {


	Util   iUtil             = null;
	Txt    tX                = new Txt();
	Array  iAr               = new Array();

	String seq_dir           = "";
	String seq_file          = "";
	String seq_prop          = "";
    public byte[] trs        = null;



	public EdiMbg() {
		super();
		this.iUtil = new Util();
	}
	public EdiMbg(Util util) {
		super();
		this.iUtil = new Util();
	}


	public void addMbg(boolean isEdifact, MemFile mem1, int st, int en, Vector mbg_vect) {

		if (! isEdifact)
			return;

		try {
			long lng = mem1.getFilePointer();
			try {
				mem1.seek((long) st);
				byte[] arr1 = new byte[en-st];
				mem1.readFully(arr1);
				addMbg(isEdifact, arr1, 0, arr1.length, mbg_vect);
			}
			catch (Exception ex) {}
			mem1.seek(lng);
		}
		catch (Exception ex) {}
	}

	public void addMbg(boolean isEdifact, RandomAccessFile raf1, int st, int en, FileVect mbg_vect, int n) {

		if (! isEdifact)
			return;

		try {
			long lng = raf1.getFilePointer();
			try {
				raf1.seek((long) st);
				byte[] arr1 = new byte[en-st];
				raf1.readFully(arr1);
				addMbg(isEdifact, arr1, 0, arr1.length, mbg_vect, n);
			}
			catch (Exception ex) {}
			raf1.seek(lng);
		}
		catch (Exception ex) {}
	}

	public void addMbg(boolean isEdifact, RandomAccessFile raf1, int st, int en, Vector mbg_vect) {

		if (! isEdifact)
			return;

		try {
			long lng = raf1.getFilePointer();
			try {
				raf1.seek((long) st);
				byte[] arr1 = new byte[en-st];
				raf1.readFully(arr1);
				addMbg(isEdifact, arr1, 0, arr1.length, mbg_vect);
			}
			catch (Exception ex) {}
			raf1.seek(lng);
		}
		catch (Exception ex) {}
	}

	public byte[] addMbg(boolean isEdifact, byte[] body, int st, int en) {

		if (! isEdifact)
			return null;

        Copy  copy1  = new Copy();
		byte[] body1 = copy1.arrayCopy(body, st, en-st);
		byte[][] arr = iAr.arrayToArrays(body1, (byte) '~', 2, true);
		byte[] arr1  = new byte[0];
		byte[] body2 = new byte[0];

		try {
			byte[] newLn = new byte[1];
			newLn[0] = (byte) '~';
			arr1 = iAr.append(arr[0], newLn);
			// drop line breaks
			body2 = new byte[arr1.length];
			int ix  = 0;
			for (int i1=0; i1<body2.length; i1++) {
				if (arr1[i1] != '\n' && arr1[i1] != '\r')
					body2[ix++] = arr1[i1];
			}
			if (ix < body2.length) {
				arr1 = new byte[ix];
				for (int i1=0; i1<ix; i1++)
					arr1[i1] = body2[i1];
			}
		}
		catch (Exception ex) { arr1 = new byte[0]; }
		return copy1.arrayCopy(arr1);
	}

	public void addMbg(boolean isEdifact, byte[] body, int st, int en, FileVect mbg_vect, int n) {

		if (! isEdifact)
			return;

		byte[] body1 = addMbg(isEdifact, body, st, en);
		if (body1 == null) {
			return;
		}

		mbg_vect.write(body1, 0, body1.length, n);
	}

	public void addMbg(boolean isEdifact, byte[] body, int st, int en, Vector mbg_vect) {

		if (! isEdifact)
			return;

		byte[] body1 = addMbg(isEdifact, body, st, en);
		if (body1 == null) {
			return;
		}
        Copy  copy1  = new Copy();

		mbg_vect.addElement(copy1.arrayCopy(body1));
	}


	public void ctrl(String msgDirectory, String fileFilter, String outDirectory, String seqDirectory,
                     String segTerm, String elemTerm, String subTerm) {

        boolean issep = false;

        String subLeave = "";
        if (elemTerm.length() > 0 || subTerm.length() > 0) {
            issep = true;
            // split the element terminator at 'd'
            int elx = elemTerm.indexOf("d");
            if (elx > 0) {
                String elemFull = elemTerm;
                elemTerm = elemFull.substring(0, elx).trim();
                subLeave = elemFull.substring(elx+1, elemFull.length()).trim();
            }
        }

		Io      fileIo     = new Io();
        String[] ignore    = new String[3];
        ignore[0]          = "_temp";
        ignore[1]          = "_partnernotsetup";
        ignore[2]          = "_rename";
		Vector  messageVec = iUtil.getFiles(msgDirectory, fileFilter, ignore, 0, true);

		int i = 0;
		String messageFile = "";
		while (i < messageVec.size()) {
			messageFile    = (String) messageVec.elementAt(i++);
            boolean changed = false;

            if (issep) {
	    		String outputFile = msgDirectory + messageFile;
                String sub_split  = null;
                String seg_array  = null;
				boolean no_trim = false;

                if (elemTerm.length() == 0) {
                    byte[] arr_inbound = readTop(outputFile);
                    elemTerm = getSegTerm(arr_inbound);
                }
                if (subTerm.length() == 0)
                    subTerm = "39";

                byte[]  arr_segTerm = setSegTerm(elemTerm);
                byte[]  arr_subTerm = setSegTerm(subTerm);
                byte[]  arr_subLeave= setSegTerm(subLeave);

	    		String fileInput  = outputFile;
		    	String fileOutput = fileInput + "_temp";
                setFileSt(new String[] {fileInput, fileOutput, segTerm, sub_split, seg_array},
                        new byte[][] {arr_segTerm, arr_subTerm, arr_subLeave}, no_trim, null);

                // replace the original file with the converted one if it has content
	        	File   outgoingFile = new File(fileOutput);
                if (outgoingFile.exists() && outgoingFile.length() > 0) {
	            	iUtil.rmFile(new File(fileInput));
                    iUtil.renameFile(outgoingFile, fileInput);
                }
                else
	            	iUtil.rmFile(outgoingFile);
            }
			String outputFile2 = msgDirectory + messageFile + "_temp";
			String inputFile   = msgDirectory + messageFile;
            try {

                byte[] arr_inbound = readTop(inputFile);
                boolean isEdifact  = new FileTypes().isEdifact(arr_inbound);

                // retrieve records from file
                Vector recVect = getFilesRecSt(inputFile)[0];

                if (isEdifact)
                    changed = ctrlEdf(recVect, arr_inbound, seqDirectory, outputFile2);
                else {
                    if (recVect.size() > 8) {

                        byte[][] arr_partner = new Copy().arrayCopy(getMsgPartner(arr_inbound, false, true));
                        byte[]   arr_send    = arr_partner[1];
                        byte[]   arr_recv    = arr_partner[3];
                        byte[]   arr_seg     = arr_partner[5];

                        boolean  no_binary   = iAr.isEqual(arr_partner[11], BG);
                        int      pos         = 17;
                        int      lmt         = 3;
                        if (no_binary) {
                            pos = 8;
                            lmt = 5;
                        }

                        byte[]   arr_head    = new Copy().arrayCopy((byte[]) recVect.elementAt(0));
                        byte[]   arr_sender  = new Copy().arrayCopy((byte[]) recVect.elementAt(2));
                        byte[]   arr_zzc     = new Copy().arrayCopy((byte[]) recVect.elementAt(recVect.size()-4));
                        byte[]   arr_trailer = new Copy().arrayCopy((byte[]) recVect.elementAt(recVect.size()-2));

                        // break up segments into fields
                        byte[][] arr_head0   = iAr.arrayToArrays(arr_head, arr_seg[0], pos, true);
                        byte[][] arr_head1   = iAr.arrayToArrays(arr_sender, arr_seg[0], 9, true);
                        byte[][] arr_head2   = iAr.arrayToArrays(arr_zzc, arr_seg[0], 3, true);
                        byte[][] arr_trail   = iAr.arrayToArrays(arr_trailer, arr_seg[0], lmt, true);

                        fileIo.initSeq(seqDirectory, new String(arr_send)+"_"+new String(arr_recv)+".seq", "");
                        int sequence = fileIo.getSeq(0);
                        if (sequence > 999999998) // can only hold a value up to 999999999
                            sequence = 0;
                        if (sequence == 0)
                            sequence = 1;

                        String convert = new Integer(++sequence).toString();
                        fileIo.setSeq(0, sequence);
                        String spaced = iUtil.padInt(convert, 9);

                        if (no_binary)
                            arr_head0[7] = convert.getBytes();
                        else
                            arr_head0[13] = spaced.getBytes();
                        arr_head1[6] = convert.getBytes();
                        arr_head2[2] = convert.getBytes();
                        if (no_binary)
                            arr_trail[1] = convert.getBytes();
                        else
                            arr_trail[2] = spaced.getBytes();

                        iUtil.rmFile(new File(outputFile2));
                        Rfile rfile = new Rfile();
                        RandomAccessFile raf = null;
                        try {
                            raf = rfile.getRaf(outputFile2, true);

                            byte[] arr_eol = new Copy().arrayCopy((byte[]) recVect.elementAt(1));
                            byte[] outbound = iAr.append(iAr.appnd(arr_head0, arr_seg[0]), arr_eol);
                            raf.write(outbound, 0, outbound.length);
                            outbound = iAr.append(iAr.appnd(arr_head1, arr_seg[0]), arr_eol);
                            raf.write(outbound, 0, outbound.length);
                            int st = 4;
                            int en = recVect.size() - 4;
                            for (int m=st; m<en; m++) {
                                outbound = new Copy().arrayCopy((byte[]) recVect.elementAt(m));
                                raf.write(outbound, 0, outbound.length);
                            }
                            outbound = iAr.append(iAr.appnd(arr_head2, arr_seg[0]), arr_eol);
                            raf.write(outbound, 0, outbound.length);
                            outbound = iAr.append(iAr.appnd(arr_trail, arr_seg[0]), arr_eol);
                            raf.write(outbound, 0, outbound.length);

                            changed = true;
                        }
                        catch (Exception ex) {}
                        try {
                            if (raf != null)
                                rfile.closeRfile(raf, outputFile2);
                        }
                        catch (Exception ex) {}
                    }
                }
            }
            catch (Exception ex) {}

            if (changed) {
    			iUtil.renameFile(new File(outputFile2), outDirectory + messageFile);
                iUtil.rmFile(new File(inputFile));
            }
            else
    			iUtil.renameFile(new File(inputFile), outDirectory + messageFile);
		}
	}

    public boolean ctrlEdf(Vector recVect, byte[] msg, String seqDirectory, String msgFile) {

        boolean changed = false;
        Io      fileIo  = new Io();
        try {
            EdfRecs edfRecs = new EdfRecs();

            if (recVect.size() > 6) {

                byte[][] arr_partner = new Copy().arrayCopy(getMsgPartner(msg, false, true));
                byte[]   arr_send    = arr_partner[1];
                byte[]   arr_recv    = arr_partner[3];

                byte[] arr_head    = new Copy().arrayCopy((byte[]) recVect.elementAt(0));
                boolean isSvTrm    =  iAr.isSubEqual(UNA, arr_head);

                byte[] arr_sender    = new byte[0];
                byte[] arr_data      = {(byte) 39, (byte) 43, (byte) 58, (byte) 63};

                boolean usedUna = false;
                if (isSvTrm) {
                    usedUna = true;
                    byte[][] arr_term = edfRecs.getUnaB(arr_head);
                    arr_data      = new byte[4];
                    arr_data[0]   = arr_term[1][0];
                    arr_data[1]   = arr_term[2][0];
                    arr_data[2]   = arr_term[3][0];
                    arr_data[3]   = arr_term[4][0];
                }

                if (isSvTrm) {
                    arr_sender   = new Copy().arrayCopy((byte[]) recVect.elementAt(2));
                }
                byte[] arr_trailer = new Copy().arrayCopy((byte[]) recVect.elementAt(recVect.size()-2));

                byte     segSep    = arr_partner[5][0];
                byte[][] arr_head0 = null;
                byte[][] arr_trail = null;
                String   typ       = "0";

                int[] x = edfRecs.getUnb();
                if (isSvTrm)
                    arr_head0 = edfRecs.recGetB(arr_sender,  x);
                else
                    arr_head0 = edfRecs.recGetB(arr_head,  x);
                arr_trail = edfRecs.recGetB(arr_trailer, edfRecs.getUnz());

                fileIo.initSeq(seqDirectory, new String(arr_send)+"_"+new String(arr_recv)+".seq", "");
                int sequence = fileIo.getSeq(0);
                if (sequence > 999999998) // can only hold a value up to 999999999
                    sequence = 0;
                if (sequence == 0)
                    sequence = 1;

                String convert = new Integer(++sequence).toString();
                fileIo.setSeq(0, sequence);
                String spaced = iUtil.padInt(convert, 10);

                arr_head0[11] = spaced.getBytes();
                arr_trail[2]  = spaced.getBytes();

                iUtil.rmFile(new File(msgFile));
                Rfile rfile = new Rfile();
                RandomAccessFile raf1 = null;
                try {
                    raf1 = rfile.getRaf(msgFile, true);

                    byte[] arr_eol = new Copy().arrayCopy((byte[]) recVect.elementAt(1));
                    byte[] outbound = null;
                    if (isSvTrm) {
                        outbound = iAr.append(arr_head, arr_eol);
                        raf1.write(outbound, 0, outbound.length);
                    }

                    x = edfRecs.getUnb();
                    outbound = edfRecs.recSet(UNB, new Copy().arrayCopy(arr_head0, 1, arr_head0.length-1), x);
                    raf1.write(outbound, 0, outbound.length);

                    int st = 2;
                    if (usedUna)
                        st = 4;
                    int en = recVect.size() - 2;
                    for (int i1=st; i1<en; i1++) {
                        outbound = new Copy().arrayCopy((byte[]) recVect.elementAt(i1));
                        raf1.write(outbound, 0, outbound.length);
                    }

                    x = edfRecs.getUnz();
                    outbound = edfRecs.recSet(UNZ, new Copy().arrayCopy(arr_trail, 1, arr_trail.length-1), x);
                    raf1.write(outbound, 0, outbound.length);

                    changed = true;
                }
                catch (Exception ex) {}
                try {
                    if (raf1 != null)
                        rfile.closeRfile(raf1, msgFile);
                }
                catch (Exception ex) {}
            }
        }
        catch (Exception ex) {
            System.out.println("ctrlEdf: "+ex);
        }
        return changed;
    }
    public String formatDate(String date, String format_from, String format_to) {
		String date1 = "";
		if (date.length() < format_from.length())
			return date;
		try {
			java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(format_from);
			java.text.SimpleDateFormat df1 = new java.text.SimpleDateFormat(format_to);
			date1 = df1.format(df.parse(date, new java.text.ParsePosition(0)));
		}
		catch (Exception ex) { }
		return date1;
	}
	public String getDate(int offsetDate, String format) {
		final long ONE_HOUR = 60*60*1000L;
		final long ONE_DAY  = 24*ONE_HOUR;
		long date = System.currentTimeMillis();
		return new java.text.SimpleDateFormat(format).format(new java.util.Date(date+offsetDate*ONE_DAY));
	}
	public String getDate(long milliseconds, String format) {

		String date = "";
		try { date = new java.text.SimpleDateFormat(format).format(new java.util.Date(milliseconds)); }
		catch (Exception ex) { }
		return date;
	}
	public String getDate(String format) {

		String date = "";
		try { date = new java.text.SimpleDateFormat(format).format(new java.util.Date()); }
		catch (Exception ex) { }
		return date;
	}
	public String getDate(String format, String timeZone) {

		String date = "";
		try {
			java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(format);
			df.setTimeZone(java.util.TimeZone.getTimeZone(timeZone));
			return df.format(new java.util.Date());
		}
		catch (Exception ex) { return getDate(format); }
	}
	public long getDateLong(String date, String format) {
		long zdate = 0L;
		if (date.length() < format.length())
			return zdate;
		try { zdate = (new java.text.SimpleDateFormat(format)).parse(date, new java.text.ParsePosition(0)).getTime(); }
		catch (Exception ex) { }
		return zdate;
	}
	public int getDay(long milleseconds, int offsetDate, String[] dow) {

		int[]  num = {0,0,1,0,2,0,3,0,4,0,5,0,6};
		final long ONE_DAY  = 24*60*60*1000L;
		String wk = "SuMoTuWeThFrSa";
		String day= new java.text.SimpleDateFormat("EEEEE").format(new java.util.Date(milleseconds+offsetDate*ONE_DAY));
		int i = wk.indexOf(day.substring(0,2));
		if (dow == null || dow.length < 1)
			dow = new String[1];
		dow[0]= day;
		return num[i];
	}
	public int getDayOfWeek() {

		long milleseconds = System.currentTimeMillis();
		String[] dow  = {""};
		return getDay(milleseconds, 0, dow);
	}
	public String getDayOfWeekName() {

		long milleseconds = System.currentTimeMillis();
		String[] dow = new String[1];
		getDay(milleseconds, 0, dow);
		return dow[0];
	}
	public byte[] getDelRecSt(Vector recVect) {

		byte[] mst = new byte[5];
		mst[0] = '^';
		mst[1] = (byte) 0;
		mst[2] = (byte) 0;
		mst[3] = (byte) 0;
		mst[4] = (byte) 0;
		try {
			if (recVect.size() > 0) {
				ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
				int n = 1;
				if (2 < recVect.size())
					n = 3;
				byte[] arr;
				for (int i=0; i<n; i++) {
					arr = (byte[]) recVect.elementAt(i);
					bos1.write(arr, 0, arr.length);
				}
				byte[][] arr_partner = getMsgPartner(bos1.toByteArray(), false, true);
				bos1.close();
				if (arr_partner[5].length > 0)
					mst[0] = arr_partner[5][0];
				if (arr_partner[8].length > 0)
					mst[1] = arr_partner[8][0];
				if (arr_partner[8].length > 1)
					mst[2] = arr_partner[8][1];
				mst[3] = mst[0];
				mst[4] = mst[1];
			}
		}
		catch (Exception ex) {}
		return new Copy().arrayCopy(mst);
	}
	public String getEdfSegTerm(byte[] msg) {

		String term_only = "";
		boolean isEdifact = new FileTypes().isEdifact(msg);

		if (isEdifact) {
			byte[][] arr_partner = getMsgPartner(msg, false, true);
			if (arr_partner[6].length > 0) {
				byte[] b1 = new byte[1];
				b1[0] = arr_partner[6][0];
				int  ix = iAr.indexOf(msg, b1);
				byte[] arr1 = new Copy().arrayCopy(msg, 0, (ix+1));
				b1[0] = arr_partner[5][0];
				int ix2 = iAr.lastIndexOf(arr1, b1);
				arr1 = new Copy().arrayCopy(arr1, ix2+1, (ix-ix2));
				ix = 0;
				ix2 = 0;
				boolean is_svterm = true;
				byte[]  arr_exc = {32, 45, 44};
				// skip the leading letters, digits, blanks, dashes and commas
				while (ix < arr1.length && is_svterm) {
					if (iUtil.isLetterOrDigit(arr1[ix]) || iUtil.isAltChar(arr1[ix], arr_exc))
						ix2++;
					else
						is_svterm = false;
					ix++;
				}
				int n2 = 0;
				String term = "";
				for (int i1=ix2; i1<arr1.length; i1++) {
					term= Integer.toString(arr1[i1] & 0xFF);
					term_only += ((n2++ > 0) ? "," : "")+term;
				}
			}
		}
		return term_only;
	}
	public String[] getEdifactArray(byte[] body, boolean release, int n) {

		byte[] arr_svterm = {(byte)'\'', (byte)'+', (byte)':', (byte)'?'};
		byte[][] arr = getEdifactArrays(body, release, n, arr_svterm);
		String[] mbgArray = new String[arr.length];
		for (int i=0; i<arr.length; i++)
			mbgArray[i] = new String(arr[i]);
		return new Copy().arrayCopy(mbgArray);
	}
	public byte[][] getEdifactArrays(byte[] body, boolean release, int n, byte[] arr_svterm) {

		byte[][] arr = new byte[n][];
		try {
			Vector vect1  = new Vector();
			ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
			boolean isMore = true;
			for (int i=0; i<body.length && isMore; i++) {
				if ((body[i] == arr_svterm[0]) || (body[i] == arr_svterm[1])) {
					if (body[i] == arr_svterm[0] && release)
						bos1.write(body[i]);
					else {
						if (i > 0 && isEsc(body, i, arr_svterm[3]))
							bos1.write(body[i]);
						else {
							byte[] arr2 = bos1.toByteArray();
							bos1.close();
							vect1.addElement(arr2);
							if (n > 0 && vect1.size() == n)
								isMore = false;
							bos1 = new ByteArrayOutputStream();
							if (body[i] == arr_svterm[0] && ! release)
								isMore = false;
						}
					}
				}
				else
					bos1.write(body[i]);
			}
			if (bos1.size() > 0)
				vect1.addElement(bos1.toByteArray());
			try { bos1.close(); } catch (Exception ex) {}
			for (int i1=vect1.size(); i1<n; i1++)
				vect1.addElement(new byte[0]);
			arr = new byte[vect1.size()][];
			for (int i1=0; i1<vect1.size(); i1++)
				arr[i1] = new Copy().arrayCopy((byte[]) vect1.elementAt(i1));
		}
		catch (Exception ex) { 
			for (int i1=0; i1<n; i1++) arr[i1] = new byte[0]; 
		}
		return new Copy().arrayCopy(arr);
	}
	public String getEdifactPart(String body, int n) {

		byte[] arr_svterm = {(byte)'\'', (byte)'+', (byte)':', (byte)'?'};
		byte[] arr        = getEdifactPart(iUtil.getBytes(body), n, arr_svterm);
		return new String(arr);
	}
	public byte[] getEdifactPart(byte[] body, int n, byte[] arr_svterm) {

		byte[][] arr = getEdifactParts(body, n, arr_svterm);
		return new Copy().arrayCopy(arr[n-1]);
	}
	public String[] getEdifactParts(String body, int n) {

		byte[] arr_svterm   = {(byte)'\'', (byte)'+', (byte)':', (byte)'?'};
		String[] mbgArray   = iUtil.initStr(n);
		byte[][] arr        = getEdifactParts(iUtil.getBytes(body), n, arr_svterm);
		int      x          = (arr.length < n) ? arr.length : n;
		for (int i=0; i<x; i++)
			mbgArray[i] = new String(arr[i]);
		return new Copy().arrayCopy(mbgArray);
	}
	public byte[][] getEdifactParts(byte[] body, int n, byte[] arr_svterm) {

        Copy  copy1  = new Copy();
		byte[][] arr = iAr.initArray(n);
		try {
			byte[] body2 = body;
			Vector vect1 = new Vector();
			ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
			boolean isMore = true;
			for (int i=0; i<body2.length && isMore; i++) {
				if ((body2[i] != arr_svterm[0]) &&
					(body2[i] != arr_svterm[1]) &&
					(body2[i] != arr_svterm[2]) &&
					(body2[i] != arr_svterm[3]))
					bos1.write(body2[i]);
				else {
					if (i == 0 && (body2[i] == arr_svterm[3]))
						continue;
					if (i > 0 && isEsc(body2, i, arr_svterm[3]))
						bos1.write(body2[i]);
					else {
						if ((i > 0 || (body2[i] == arr_svterm[2])) && (body2[i] != arr_svterm[3])) {
							byte[] arr2 = bos1.toByteArray();
							bos1.close();
							vect1.addElement(arr2);
							bos1 = new ByteArrayOutputStream();
							if (body2[i] == arr_svterm[0] || body2[i] == arr_svterm[1])
								isMore = false;
						}
						else {
							if (i == 0)
								isMore = false;
						}
					}
				}
			}
			if (bos1.size() > 0)
				vect1.addElement(bos1.toByteArray());
			try { bos1.close(); } catch (Exception ex) {}
			int x = (n > vect1.size()) ? vect1.size() : n;
			for (int i1=0; i1<x; i1++)
				arr[i1] = copy1.arrayCopy((byte[]) vect1.elementAt(i1));
		}
		catch (Exception ex) { }
		return copy1.arrayCopy(arr);
	}

//______________________________________________________________



  public byte[] getEdiFiles(MemFile memfile, Vector vectors[], int ii)
   { byte d[] = new byte[0];
     try
      { if(ii > vectors[1].size()/2) return new byte[0];

        ii --;
        int ix = ii*2;
        int aa = ((Integer)vectors[1].elementAt(ix++)).intValue();
        int ll=((Integer)vectors[1].elementAt(ix++)).intValue()-aa+1;

        d = new byte[ ll ];

        memfile.seek(aa);

        memfile.readFully( d );

      }
     catch(Exception e)
      { d = new byte[0];
      }
     return new Copy().arrayCopy(d);
   }

//______________________________________________________________

  public Vector[] getEdiFiles( String filename)
   { Vector vv[] = new Vector[5];
     vv[0] = new Vector();
     vv[1] = new Vector();//start and end offsets of each interchange
     vv[2] = new Vector();//start offsets of IH groups
     vv[3] = new Vector();//error outputs
     vv[4] = new Vector();
     Rfile rfile = new Rfile();
     RandomAccessFile rr = null;
     try
      { File ff = new File(filename);
        if(!ff.isFile())
         { tX.text("getEdiFiles file not found "+filename, true, null);
           return vv; }

        rr = rfile.getRaf( filename, false );
        int iLen = (int)rr.length();
        byte[] dd = new byte[ iLen>8192 ? 8192: iLen ];
        byte[] datafld = new byte[0];
        byte tt[] = null, nn[] = new byte[0];
        int In = 300;
        if(iLen < In ) In = iLen;


        boolean bMsg = false, bMsgPart = false, mbg = false, escp = false;
        int i0 = 0, iLast = 0, ixstart = 0, isamode = 0;

        int ij=0, idx = iLen > 8096? 8096 : iLen;
        byte tag[] = new byte[0], tagstart[] = null, dollarTag[] = {36}, msgTag[] = new byte[0];
        int newlineMode = 0;

        dd = new byte[ idx ];
        rr.readFully(dd);

        FileTypes fileTypes = new FileTypes(filename, filename);
        String typeName = fileTypes.getTypeName();
        if(typeName.equals("XML"))
         {
           try
            { iLen = (int) rr.length();
              rr.getFD().sync();
            }
           catch(Exception e)
            {
            }
           rr.close();
           return vv;
         }

        byte kk[][] = getMsgPartner(dd, false, true);

        if(kk[11].length > 10 )
         { bMsgPart = true;
         }

        int ix0=0;
        int idx2 = dd.length;
        int ix = 0;
        int pp=0;
        int sleepcnt = 0;
        int ii = 0;
        for(; ii < iLen; ii++)
         {
           // give other threads a chance on large files
           if((sleepcnt++) > 15000) { sleepcnt=0;
           Thread.sleep(20); }
           iLast = ii; ix += ii-pp; pp = ii;
           // slide the window: reload the next block, keeping 160 bytes of the previous one
           if( (dd.length-ix) < 256 && idx2 < iLen)
            {

              int iS = iLen-idx2 > 8096 ? 8096 : iLen-idx2;
              ix0 += ix-160;
              byte d2[] = new byte[ iS+160 ];
              idx2 = ix0+d2.length;
              if((iLen-idx2) < 8097)
               { d2 = new byte[ iS+160+(iLen-idx2) ];
                 idx2= iLen; }
              rr.seek(ix0);
              rr.readFully(d2);
              dd = d2;
              ix=160;
            }


           if( (iLen - ii) < In )
            { In = (iLen - ii); }

           if(!bMsg)
            {
              if(dd[ix] != 32) ij++;
              tag = new byte[0];
              escp = false;
              if(bMsgPart)
               { addMbg(mbg, rr, ixstart, ii, vv[0] );
                 vv[1].addElement(new Integer( ii ));
                 mbg = false;

                 tagstart = new byte[]{0, 0, 0};
                 datafld = kk[5];
                 tt = kk[6];
                 if(tt.length > 0 )
                  { int i = isRs(tt[ tt.length-1 ]) ? 1 : 0;
                    if(i == 0)
                     {
                       trs = tt;
                     }
                  }
                 vv[4].addElement(new Integer( kk[9][0] ));
                 bMsg = true;
                 isamode=0;
               }

              if(dd[ix] ==  73 )
               { if( iAr.isEqual(dd, ix, 3, IH, 0) && (ix==0 || isRs(dd[ix-1])  || isamode != 0) )
                  { vv[2].addElement(new Integer( ii ));
                    addMbg(mbg, rr, ixstart, ii, vv[0] );
                    ixstart = ii;
                    isamode = 0;
                    mbg = true;

                    byte[] seg = new Copy().arrayCopy(dd, ix, In );
                    byte[][] kk2 = getMsgPartner(seg, false, true );
                    datafld = kk2[5];
                    tt = kk2[6];
                    byte[][] fields = iAr.arrayToArrays(seg, datafld[0], 13, true);
                    msgTag = iAr.append(IT, fields[11], kk2[5]);
                  }

                else if( iAr.isEqual(dd, ix, 3, IA, 0) && ix != 0  && isRs(dd[ix-1]) )
                 { addMbg(mbg, rr, ixstart, ii, vv[0] );
                   ixstart = ii;
                   isamode = 0;
                   mbg = true;
                 }

                else if(iAr.isEqual(dd, ix, 3, IT, 0) )
                 { int iXX = msgTag.length;
                   if( (iXX > 3 && iAr.isEqual(dd, ix, iXX, msgTag, 0))  || (ix != 0 && isRs(dd[ix-1])) )
                    {
                      addMbg(mbg, rr, ixstart, ii, vv[0] );
                      ixstart = ii;
                      isamode=1;
                      mbg = true;
                    }

                 }



                if(iAr.isEqual(dd, ix, 3, ISA, 0) && isTag(dd, ix, iLen, 3, false, bMsg, escp, tag))
                 {
                   addMbg(mbg, rr, ixstart, ii, vv[0] );
                   vv[1].addElement(new Integer( ii ));
                   mbg = false;

                   tt = new Copy().arrayCopy(dd, ix, In );

                   byte[][] kk2 = getMsgPartner(tt, false, true );
                   tagstart = iAr.append(IEA, kk2[5] );
                   datafld = kk2[5];
                   tt = kk2[6];
                   if(tt.length > 0 )
                    { int i = isRs(tt[ tt.length-1 ]) ? 1 : 0;
                      if(i == 0) trs = tt;
                    }
                   vv[4].addElement(new Integer( kk2[9][0] ));
                   bMsg = true;
                   isamode=0;
                 }

                else if(iAr.isEqual(dd, ix, 3, ICS, 0) && isTag(dd, ix, iLen, 3, false, bMsg, escp, tag))
                 {
                   addMbg(mbg, rr, ixstart, ii, vv[0] );
                   vv[1].addElement(new Integer( ii ));
                   mbg = false;

                   tt = new Copy().arrayCopy(dd, ix, In );

                   byte[][] kk2 = getMsgPartner(tt, false, true );
                   tagstart = iAr.append(ICE, kk2[5] );
                   datafld = kk2[5];
                   tt = kk2[6];
                   vv[4].addElement(new Integer( kk2[9][0] ));
                   bMsg = true;
                   isamode=0;
                 }
              }

             if(!bMsg)
              if(dd[ix] == 66 && iAr.isEqual(dd, ix, 2, BG, 0) && isTag(dd, ix, iLen, 2, false, bMsg, escp, tag))
               {

                 addMbg(mbg, rr, ixstart, ii, vv[0] );
                 vv[1].addElement(new Integer( ii ));
                 mbg = false;

                 tt = new Copy().arrayCopy(dd, ix, In );

                 byte[][] kk2 = getMsgPartner(tt, false, true );
                 tagstart = iAr.append(EG, kk2[5] );
                 datafld = kk2[5];
                 tt = kk2[6];
                 if(tt.length > 0 )
                  { int i = isRs(tt[ tt.length-1 ]) ? 1 : 0;
                    if(i == 0) trs = tt;
                  }
                 vv[4].addElement(new Integer( kk2[9][0] ));

                 bMsg = true;
                 isamode=0;
               }

             if(!bMsg)
              if(dd[ix] == 83 && iAr.isEqual(dd, ix, 4, STX, 0) && isTag(dd, ix, iLen, 4, false, bMsg, false, tag))
               {
                 tagstart = END;
                 addMbg(mbg, rr, ixstart, ii, vv[0] );
                 vv[1].addElement(new Integer( ii ));
                 mbg = false;

                 tt = new Copy().arrayCopy(dd, ix, In );

                 byte[][] kk2 = getMsgPartner(tt, false, true );
                 datafld = kk2[5];
                 tt = kk2[6];
                 vv[4].addElement(new Integer( kk2[9][0] ));
                 bMsg = true;
                 isamode=0;
               }



             if(!bMsg && dd[ix] == 85)
              {

               if(iAr.isEqual(dd, ix, 3, UNA, 0) || (iAr.isEqual(dd, ix, 3, UNB, 0) && isTag(dd, ix, iLen, 3, false, bMsg, true, tag)))
                {
                  addMbg(mbg, rr, ixstart, ii, vv[0] );
                  vv[1].addElement(new Integer( ii ));
                  mbg = false;
                  escp = true;

                  tt = new Copy().arrayCopy(dd, ix, In );

                  byte[][] kk2 = getMsgPartner(tt, false, true );
                  tagstart = iAr.append(UNZ, kk2[5] );
                  datafld = kk2[5];
                  tt = kk2[6];
                  if(tt.length > 0 )
                   { int i = isRs(tt[ tt.length-1 ], escp) ? 1 : 0;
                     if(i == 0)
                      { trs = tt;
                      }
                   }
                  vv[4].addElement(new Integer( kk2[9][0] ));
                  bMsg = true;
                  isamode=0;
                }

               else
                { byte b = 10;
                  if(ix > 0) b = dd[ix-1];
                  if(b == 32) b = 10;
                  if(iAr.isEqual(dd, ix, 3, UNB, 0) && isRs(b, escp))
                   {
                     addMbg(mbg, rr, ixstart, ii, vv[0] );
                     vv[1].addElement(new Integer( ii ));
                     mbg = false;
                     escp = false;

                     tt = new Copy().arrayCopy(dd, ix, In );

                     byte[][] kk2 = getMsgPartner(tt, false, true );

                     tagstart = UNZ;
                     datafld = kk2[5];
                     vv[4].addElement(new Integer( kk2[9][0] ));
                     tt = new byte[1];
                     tt[0] = (byte) 0;
                     trs = tt;
                     isamode=0;
                     if(kk2[7].length == 0)
                      { tt = kk2[6];
                        bMsg = true;
                      }
                     else
                      { // skip ahead by the given length until the UNZ trailer is reached
                        int iSkip = Integer.parseInt(new String(kk2[7]));
                        boolean bSkip = true;
                        while(bSkip)
                         { if(dd.length-ix > iSkip)
                            { ii += iSkip;
                              iLast = ii; ix += ii-pp; pp = ii;
                              if( (dd.length-ix) < 256 && idx2 < iLen)
                               {
                                 int iS = iLen-idx2 > 8096 ? 8096 : iLen-idx2;
                                 ix0 += ix-160;
                                 byte d2[] = new byte[ iS+160 ];
                                 idx2 = ix0+d2.length;
                                 if((iLen-idx2) < 8097)
                                  { d2 = new byte[ iS+160+(iLen-idx2) ];
                                    idx2= iLen; }
                                 rr.seek(ix0);
                                 rr.readFully(d2);
                                 dd = d2;
                                 ix=160;
                               }
                              if( (iLen - ii) < In )
                               { In = (iLen - ii); }
                              if(dd.length-ix > 3 && iAr.isEqual(dd, ix, 3, UNZ, 0))
                               { bSkip = false;
                                 vv[1].addElement(new Integer( ii+iSkip-1 ));
                               }
                              continue;
                            }
                           bSkip = false;
                         }
                        ii--;
                      }
                   }
                }
              }




             if(!bMsg && dd[ix] == 71 )
              {
               if(iAr.isEqual(dd, ix, 7, GES, 0))
                {
                  addMbg(mbg, rr, ixstart, ii, vv[0] );
                  vv[1].addElement(new Integer( ii ));
                  mbg = false;
                  escp = false;

                  tt = new Copy().arrayCopy(dd, ix, In );

                  byte[][] kk2 = getMsgPartner(tt, false, true );
                  tagstart = GEE;
                  datafld = new byte[0];

                  tt = kk2[6];
                  if(tt.length > 0 )
                   { int i = isRs(tt[ tt.length-1 ], escp) ? 1 : 0;
                     if(i == 0) trs = tt;
                   }
                  vv[4].addElement(new Integer( kk2[9][0] ));
                  bMsg = true;
                  isamode=0;
                }


               if(iAr.isEqual(dd, ix, 2, GS, 0) && isTag(dd, ix, iLen, 2, false, bMsg, escp, tag))
                {
                  addMbg(mbg, rr, ixstart, ii, vv[0] );
                  vv[1].addElement(new Integer( ii ));
                  mbg = false;

                  tt = new Copy().arrayCopy(dd, ix, In );

                  byte[][] kk2 = getMsgPartner(tt, false, true );
                  tagstart = iAr.append(GE, kk2[5] );
                  datafld = kk2[5];
                  tt = kk2[6];
                  if(tt.length > 0 )
                   { int i = isRs(tt[ tt.length-1 ]) ? 1 : 0;
                     if(i == 0) trs = tt;
                   }
                  vv[4].addElement(new Integer( kk2[9][0] ));
                  bMsg = true;
                  isamode=0;
                }
              }

             if(!bMsg && ( dd[ix] == 67) )
             if( iAr.isEqual(dd, ix, 3, CLM, 0))
              {
                addMbg(mbg, rr, ixstart, ii, vv[0] );
                vv[1].addElement(new Integer( ii ));
                mbg = false;
                escp = false;

                tt = new Copy().arrayCopy(dd, ix, In );

                byte[][] kk2 = getMsgPartner(tt, false, true );

                tagstart = EOM;
                tt = kk2[6];
                datafld = new byte[0];
                if(tt.length > 0 )
                 { int i = isRs(tt[ tt.length-1 ], escp) ? 1 : 0;
                   if(i == 0) trs = tt;
                 }
                vv[4].addElement(new Integer( kk2[9][0] ));
                bMsg = true;
                isamode=0;
                tag = tagstart;
              }

             if( !bMsg && ( dd[ix] == 35 && ix + 39 < dd.length && dd[ix+38] == 47 ))
              {
                addMbg(mbg, rr, ixstart, ii, vv[0] );
                vv[1].addElement(new Integer( ii ));
                mbg = false;
                escp = false;

                tt = new Copy().arrayCopy(dd, ix, In );

                byte[][] kk2 = getMsgPartner(tt, false, true );

                tagstart = dollarTag;

                datafld = kk2[5];
                tt = kk2[6];
                if(tt.length > 0 )
                 { int i = isRs(tt[ tt.length-1 ], escp) ? 1 : 0;
                   if(i == 0) trs = tt;
                  }
                vv[4].addElement(new Integer( kk2[9][0] ));
                bMsg = true;
                isamode=0;
              }

             if(!bMsg && (dd[ix] == 86 || dd[ix] == 65) )
              {
                byte b = 10;
                if(ix > 0) b = dd[ix-1];
                if(b == 32) b = 10;
                if( (iAr.isEqual(dd, ix, 7, VS, 0) || iAr.isEqual(dd, ix, 3, ACR, 0)) && isRs(b, escp))
                 {
                   boolean acr = iAr.isEqual(dd, ix, 3, ACR, 0);
                   addMbg(mbg, rr, ixstart, ii, vv[0] );
                   vv[1].addElement(new Integer( ii ));
                   mbg = false;
                   escp = false;

                   tt = new Copy().arrayCopy(dd, ix, In );

                   byte[][] kk2 = getMsgPartner(tt, false, true );

                   tagstart = acr ? ZCR : VE;
                   datafld = kk2[5];
                   vv[4].addElement(new Integer( kk2[9][0] ));
                   tt = new byte[1];
                   tt[0] = (byte) 0;
                   trs = tt;
                   isamode=0;
                   if(kk2[7].length == 0)
                    { tt = kk2[6];
                      bMsg = true;
                    }
                   else
                    { // skip ahead by the given length until the ZCR or VE trailer is reached
                      int iSkip = Integer.parseInt(new String(kk2[7]));
                      boolean bSkip = true;
                      while(bSkip)
                       { if(dd.length-ix > iSkip)
                          { ii += iSkip;
                            iLast = ii; ix += ii-pp; pp = ii;
                            if( (dd.length-ix) < 256 && idx2 < iLen)
                             {
                               int iS = iLen-idx2 > 8096 ? 8096 : iLen-idx2;
                               ix0 += ix-160;
                               byte d2[] = new byte[ iS+160 ];
                               idx2 = ix0+d2.length;
                               if((iLen-idx2) < 8097)
                                { d2 = new byte[ iS+160+(iLen-idx2) ];
                                  idx2= iLen; }
                               rr.seek(ix0);
                               rr.readFully(d2);
                               dd = d2;
                               ix=160;
                             }
                            if( (iLen - ii) < In )
                             { In = (iLen - ii); }
                            if(acr && dd.length-ix > 3 && iAr.isEqual(dd, ix, 3, ZCR, 0))
                             { bSkip = false;
                               vv[1].addElement(new Integer( ii+iSkip-1 ));
                             }
                            if(!acr && dd.length-ix > 7 && iAr.isEqual(dd, ix, 7, VE, 0))
                             { bSkip = false;
                               vv[1].addElement(new Integer( ii+iSkip-1 ));
                             }
                            continue;
                          }
                         bSkip = false;
                       }
                      ii--;
                    }
                 }
              }

             if(mbg) ij = 0;
            }
           else
            {
              if(ij > 30 && vv[3].size() < 5) vv[3].addElement("File "+filename+" has extra bytes: "+(new Integer(ij)).toString());
              ij = 0;
              if(dd[ix] == 10 && tt[0] != 10) newlineMode = 1;
              else if(dd[ix] == 13 && tt[0] != 13 && tt[0] != 10) newlineMode = 1;

              if( (dd[ix] != tt[0]  && ii+1 != iLen)
                   || (  ( escp && isEsc( dd, ix, (byte)63)))
                )
               {
                // possible start of a trailer tag: I, E, U, G, Z, V or $
                if(dd[ix] == 73 || dd[ix] == 69 || dd[ix] == 85 || dd[ix] == 71 || dd[ix] == 90 || dd[ix] == 86 || dd[ix] == 36 )
                 if(iAr.isEqual(dd, ix, tagstart.length, tagstart, 0) )
                  {
                    int nnlen = 1;
                    if(tagstart == END || tagstart == dollarTag || tagstart == EOM) nnlen = 0;
                    if(tagstart == GEE)  nnlen = -4;
                    if(tagstart == ZCR)  nnlen = -4;
                    if(tagstart == VE)  nnlen = 0;

                    // true if only blanks (and line breaks) lie between the last separator and the tag
                    boolean bx = true;
                    if(ix-i0 > 1)
                     { i0++;
                       for(int j=0; j < ix-i0 && bx; j++)
                        { if(newlineMode != 0)
                           { if( dd[i0+j] != 32 & dd[i0+j] != 13 && dd[i0+j] != 10) bx = false; }
                          else if(dd[i0+j] != 32) bx = false;
                        }
                     }
                    else bx = false;

                    if((dd[ix-1] == tt[0] || bx) && isTag(dd, ix, iLen, tagstart.length-nnlen, bx, bMsg, escp, tag))
                     { int ijx = ix;
                       while(ix < dd.length && bMsg)
                       {
                         if( !bMsgPart && (dd[ix] == tt[0] || ix+1 == dd.length))
                          { i0 = ix;
                            trs = null;
                            vv[1].addElement(new Integer( ii ));
                            bMsg = false; }
                         ix++; ii++;
                       }
                       ix = ijx; ii--;
                     }
                  }

               }
              else
               { i0 = ix;
                 if(nn.length==0 && dd[ix] == tt[0] && ix > 1)
                  { byte[] tag2 = "\r\n".getBytes();
                    byte[] tail = new Copy().arrayCopy(dd, ix-1, 2);
                    if(iAr.indexOf(tail, tag2) > -1) nn = new Copy().arrayCopy(tag2);
                    else { tag2 = "\n".getBytes();
                           tail = new Copy().arrayCopy(dd, ix, 1);
                           if(iAr.indexOf(tail, tag2) > -1) nn = new Copy().arrayCopy(tag2);
                         }
                  }
               }
            }
         }

        if( bMsgPart ) vv[1].addElement(new Integer( iLast ));

        if(mbg) ij = 0;
        if(ij > 30 && vv[3].size() < 5) vv[3].addElement("File "+filename+" has extra bytes: "+(new Integer(ij)).toString());

        if(vv[1].size() > 0 && vv[1].size()%2 > 0 )
         { vv[1].addElement(new Integer( --ii));
           vv[3].addElement("File "+filename+" missing trailer");
         }

        // make sure the file ends with the detected line break
        if(!mbg && nn.length > 0)
         { int ilen = (int) rr.length() - nn.length;
           tt = rfile.read(rr, ilen, nn.length );
           int i = -1;
           if(tt != null) i = iAr.indexOf(tt, nn);
           if(i < 0)
            { rfile.writeRfile(rr, nn, false);
              int i1 = (int) rr.length();
              vv[1].setElementAt( new Integer(i1-1),  vv[1].size()-1);
            }
         }


        addMbg(mbg, rr, ixstart, iLast, vv[0] );
      }
     catch(Exception e)
      {
      }



   try
    { if(rr != null) rfile.closeRfile(rr, filename); }
   catch(Exception e) { }
   return vv;
 }






  /**Returns the text from a file for a certain message.
   *
   * @param filename string - message is returned from this input files.
   * @param recpos Vector[] - all start and end positions for all different
   *          segment tag.
   * @param recnr int - the number of the message or segment that you  want
   *          returned.
   */
  public byte[] getEdiFiles(String filename, Vector recpos[], int recnr) {
    byte m[] = new byte[0];
    Rfile rf = new Rfile();
    RandomAccessFile ra = null;
    int pos, start, end;

    try {
      if (recnr > recpos[1].size() / 2) {
        return new byte[0];
      }

      File f = new File(filename);
      if (!f.isFile()) {
        tX.text("getEdiFiles file not found " + filename, true, null);
        return new byte[0];
      }
      recnr--;
      pos = recnr * 2;
      start = ((Integer) recpos[1].elementAt(pos++)).intValue();
      end = ( (Integer) recpos[1].elementAt(pos++)).intValue();
      ra = rf.getRaf(filename, false);
      m = new byte[end - start + 1];
      ra.seek(start);
      ra.readFully(m);
    }
    catch (Exception e) {
      m = new byte[0];
    }
    try {
      if (ra != null) {
        rf.closeRfile(ra, filename);
      }
    }
    catch (Exception ee) {}

    return new Copy().arrayCopy(m);
  }

  /**Find start and end positions in a file of messages.
   * <br>r[0] holds the segment positions added by addMbg.
   * <br>r[1] holds the start and end positions of the interchanges.
   * The start of message can be UNA too.
   * <br>r[2] holds all positions of the IH tag.
   * <br>r[3] holds warnings about the file.
   * <br>r[4] holds the first byte of entry 9 of the partner info of each interchange.
   */
  public Vector[] getEdiFilesMem(MemFile mf) {

    int i = 0, start = 0, start2 = 0;
    Vector[] r = new Vector[5];
    r[0] = new Vector();
    r[1] = new Vector();
    r[2] = new Vector();
    r[3] = new Vector();
    r[4] = new Vector();

    try {
      int flen = (int)mf.length();

      byte[] mem = new byte[flen > 8192 ? 8192 : flen];
      int ml = 300; // message length
      if (flen < ml) {
        ml = flen;
      }
      boolean msgst = false; //True if we are between 2 messages
      boolean segst = false; //True if we are between 2 segments
      int lfseg = 0; //1 if a line break is found inside a message
      boolean esc = false; // Handle ESC character

      int linelen = 0, linepos = 0, linemax = 0;
      byte[] endtag = null; //End tag searched for in the current interchange
      byte[] endskip = null;
      byte[] recsep = null; //Segment separator set by the header
      byte[] unh = new byte[] {
          (byte) '$'};
      byte[] mdtag = new byte[0];
      byte[] itgroup = new byte[0]; //IT tag followed by the group separator
      byte[] lfbuf = new byte[0]; //line separator found in the file
      int oseg = 0; //last position handled
      int msgtyp = 0;

      int nb = flen > 8096 ? 8096 : flen;
      byte[] mdbuf = new byte[nb];
      mf.readFully(mdbuf);

      boolean itex = false;

      byte[][] vak = getMsgPartner(mdbuf, false, true);
      if (vak[11].length > 10) {
        itex = true;
      }

      int mdpos = 0; /// position in input
      int mi2 = 0;
      int dbuflen = nb;
      int pm = 0;
      int countdown = 0;
      int count = 0;

      for (i = 0; i < flen; i++) {

        if (count++ > 15000) {
          count = 0;
          Thread.sleep(20);
        }

        oseg = i;
        mi2 = mi2 + (i - pm);
        pm = i;

        // read the next block, keeping the last 160 bytes of the previous one
        if (mdbuf.length - mi2 < 256 && dbuflen < flen) {
          nb = (flen - dbuflen) > 8096 ? 8096 : flen - dbuflen;
          mdpos = mdpos + mi2 - 160;
          byte[] lbuf = new byte[nb + 160];
          dbuflen = mdpos + lbuf.length;
          if (flen - dbuflen < 8097) {
            lbuf = new byte[nb + 160 + flen - dbuflen];
            dbuflen = flen;
          }
          mf.seek(mdpos);
          mf.readFully(lbuf);
          mdbuf = lbuf;
          mi2 = 160;
        }

        if (flen - i < ml) {
          ml = flen - i;
        }

        if (msgst == false) {
          if (mdbuf[mi2] != ' ') {
            countdown++;
          }
          mdtag = new byte[0];
          esc = false;
          if (itex) {
            addMbg(segst, mf, start, i, r[0]);
            r[1].addElement(new Integer(i));
            segst = false;
            endtag = new byte[] {
                (byte) 0, (byte) 0, (byte) 0}; // no end tag to search for
            byte[] msginf = vak[5];
            recsep = vak[6];
            if (recsep.length > 0 && !isRs(recsep[recsep.length - 1])) {
              trs = recsep;
            }
            r[4].addElement(new Integer(vak[9][0]));
            msgst = true;
            msgtyp = 0;
          }
          if (mdbuf[mi2] == 'I') {
            if (iAr.isEqual(mdbuf, mi2, 3, IH, 0) &&
                (mi2 == 0 || isRs(mdbuf[mi2 - 1]) || msgtyp != 0)) {
              r[2].addElement(new Integer(i));
              addMbg(segst, mf, start, i, r[0]);
              start = i;
              msgtyp = 0;
              segst = true;
              byte[] temparr = new Copy().arrayCopy(mdbuf, mi2, ml);
              byte[][] tempped = getMsgPartner(temparr, false, true);
              byte[] msginf = tempped[5];
              recsep = tempped[6];
              byte[][] itgroups = iAr.arrayToArrays(temparr, msginf[0], 13, true);
              itgroup = iAr.append(IT, itgroups[11], tempped[5]);
            }
            else if ( (iAr.isEqual(mdbuf, mi2, 3, IA, 0)) && mi2 != 0 && isRs(mdbuf[mi2 - 1])) {
              addMbg(segst, mf, start, i, r[0]);
              start = i;
              msgtyp = 0;
              segst = true;
            }
            else if (iAr.isEqual(mdbuf, mi2, 3, IT, 0)) {
              int x = itgroup.length;
              if ( (x > 3 && iAr.isEqual(mdbuf, mi2, x, itgroup, 0)) || (mi2 != 0 && isRs(mdbuf[mi2 - 1]))) {
                addMbg(segst, mf, start, i, r[0]);
                start = i;
                msgtyp = 1;
                segst = true;
              }
            }
            if ( (iAr.isEqual(mdbuf, mi2, 3, ISA, 0)) &&
                isTag(mdbuf, mi2, flen, 3, false,
                      msgst, esc, mdtag)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(IEA, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1])) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
            else if ( (iAr.isEqual(mdbuf, mi2, 3, ICS, 0)) &&
                     isTag(mdbuf, mi2, flen, 3, false,
                           msgst, esc, mdtag)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(ICE, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'B')) {
            if ( (iAr.isEqual(mdbuf, mi2, 2, BG, 0)) &&
                isTag(mdbuf, mi2, flen, 2, false,
                      msgst, esc, mdtag)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(EG, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1])) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'S')) {
            if ( (iAr.isEqual(mdbuf, mi2, 4, STX, 0)) &&
                isTag(mdbuf, mi2, flen, 4, false,
                      msgst, false, mdtag)) {
              endtag = END;
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              byte[] msginf = arg[5];
              recsep = arg[6];
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'U')) {
            if ( (iAr.isEqual(mdbuf, mi2, 3, UNA, 0)) ||
                (iAr.isEqual(mdbuf, mi2, 3, UNB, 0) &&
                 isTag(mdbuf, mi2, flen, 3, false,
                       msgst, true, mdtag))) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = true;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(UNZ, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1], esc)) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
            else {
              byte prech = '\n';
              if (mi2 > 0) {
                prech = mdbuf[mi2 - 1];
              }
              if (prech == ' ') {
                prech = '\n';
              }
              if ( (iAr.isEqual(mdbuf, mi2, 3, UNB, 0)) &&
                  isRs(prech, esc)) {
                addMbg(segst, mf, start, i, r[0]);
                r[1].addElement(new Integer(i));
                segst = false;
                esc = false;
                byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
                endtag = UNZ;
                byte[] msginf = arg[5];
                r[4].addElement(new Integer(arg[9][0]));
                recsep = new byte[1];
                recsep[0] = (byte) 0;
                trs = recsep;
                msgtyp = 0;
                if (arg[7].length == 0) {
                  recsep = arg[6];
                  msgst = true;
                }
                else {
                  // fixed length segments: jump ahead until the UNZ tag is found
                  int plus = new Integer(new String(arg[7])).intValue();
                  for (int x = 1; x == 1; ) {
                    if (mdbuf.length - mi2 > plus) {
                      i += plus;
                      oseg = i;
                      mi2 = mi2 + (i - pm);
                      pm = i;
                      if (mdbuf.length - mi2 < 256 && dbuflen < flen) {
                        nb = (flen - dbuflen) > 8096 ? 8096 : flen - dbuflen;
                        mdpos = mdpos + mi2 - 160;
                        byte[] lbuf = new byte[nb + 160];
                        dbuflen = mdpos + lbuf.length;
                        if (flen - dbuflen < 8097) {
                          lbuf = new byte[nb + 160 + flen - dbuflen];
                          dbuflen = flen;
                        }
                        mf.seek(mdpos);
                        mf.readFully(lbuf);
                        mdbuf = lbuf;
                        mi2 = 160;
                      }
                      if (flen - i < ml) {
                        ml = flen - i;
                      }
                      if (mdbuf.length - mi2 > 3 && iAr.isEqual(mdbuf, mi2, 3, UNZ, 0)) {
                        x = 0; //leave the loop
                        r[1].addElement(new Integer(i + plus - 1));
                      }
                    }
                    else {
                      x = 0; // run out of buffer
                    }
                  }
                  i--;
                }
              }
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'G')) {
            if (iAr.isEqual(mdbuf, mi2, 7, GES, 0)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = GEE;
              byte[] msginf = new byte[0];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1], esc)) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
            if ( (iAr.isEqual(mdbuf, mi2, 2, GS, 0)) &&
                isTag(mdbuf, mi2, flen, 2, false,
                      msgst, esc, mdtag)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = iAr.append(GE, arg[5]);
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1])) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'C')) {
            if (iAr.isEqual(mdbuf, mi2, 3, CLM, 0)) {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = EOM;
              byte[] msginf = new byte[0];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1], esc)) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
              mdtag = endtag;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == '#')) {
            if (mi2 + 39 < mdbuf.length && mdbuf[mi2 + 38] == '/') {
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = unh;
              byte[] msginf = arg[5];
              recsep = arg[6];
              if (recsep.length > 0 && !isRs(recsep[recsep.length - 1], esc)) {
                trs = recsep;
              }
              r[4].addElement(new Integer(arg[9][0]));
              msgst = true;
              msgtyp = 0;
            }
          }
          if ( (!msgst) && (mdbuf[mi2] == 'V' || mdbuf[mi2] == 'A')) {

            byte prech = '\n';
            if (mi2 > 0) {
              prech = mdbuf[mi2 - 1];
            }
            if (prech == ' ') {
              prech = '\n';
            }

            if ( (iAr.isEqual(mdbuf, mi2, 7, VS, 0) || iAr.isEqual(mdbuf, mi2, 3, ACR, 0)) &&
                isRs(prech, esc)) {
              boolean acr = iAr.isEqual(mdbuf, mi2, 3, ACR, 0) ? true : false;
              addMbg(segst, mf, start, i, r[0]);
              r[1].addElement(new Integer(i));
              segst = false;
              esc = false;
              byte[] arg[] = getMsgPartner(new Copy().arrayCopy(mdbuf, mi2, ml), false, true);
              endtag = acr ? ZCR : VE;
              byte[] msginf = arg[5];
              r[4].addElement(new Integer(arg[9][0]));

              recsep = new byte[1];
              recsep[0] = (byte) 0;
              trs = recsep;
              msgtyp = 0;

              if (arg[7].length == 0) {
                recsep = arg[6];
                msgst = true;
              }
              else {
                // fixed length segments: jump ahead until the end tag is found
                int plus = new Integer(new String(arg[7])).intValue();
                for (int x = 1; x == 1; ) {
                  if (mdbuf.length - mi2 > plus) {
                    i += plus;
                    oseg = i;
                    mi2 = mi2 + (i - pm);
                    pm = i;
                    if (mdbuf.length - mi2 < 256 && dbuflen < flen) {
                      nb = (flen - dbuflen) > 8096 ? 8096 : flen - dbuflen;
                      mdpos = mdpos + mi2 - 160;
                      byte[] lbuf = new byte[nb + 160];
                      dbuflen = mdpos + lbuf.length;
                      if (flen - dbuflen < 8097) {
                        lbuf = new byte[nb + 160 + flen - dbuflen];
                        dbuflen = flen;
                      }
                      mf.seek(mdpos);
                      mf.readFully(lbuf);
                      mdbuf = lbuf;
                      mi2 = 160;
                    }
                    if (flen - i < ml) {
                      ml = flen - i;
                    }
                    if (acr && mdbuf.length - mi2 > 3 && iAr.isEqual(mdbuf, mi2, 3, ZCR, 0)) {
                      x = 0;
                      r[1].addElement(new Integer(i + plus - 1));
                    }
                    if (!acr && mdbuf.length - mi2 > 7 && iAr.isEqual(mdbuf, mi2, 7, VE, 0)) {
                      x = 0;
                      r[1].addElement(new Integer(i + plus - 1));
                    }
                  }
                  else {
                    x = 0;
                  }
                }
                i--;
              }

            }
          }
          if (segst) {
            countdown = 0;
          }
        }
        else {
          if (countdown > 30) {
            if (r[3].size() < 5) {
              r[3].addElement("File memfile has extra bytes: "
                              + (new Integer(countdown).toString()));
            }
          }
          countdown = 0;
          if (mdbuf[mi2] == '\n' && recsep[0] != '\n') {
            lfseg = 1;
          }
          else if (mdbuf[mi2] == '\r' && recsep[0] != '\r' && recsep[0] != '\n') {
            lfseg = 1;
          }
          if ( (mdbuf[mi2] != recsep[0] && i + 1 != flen) ||
              (esc && isEsc(mdbuf, mi2, (byte) '?'))) {
            if ( (mdbuf[mi2] == 'I' || mdbuf[mi2] == 'E' || mdbuf[mi2] == 'U' ||
                  mdbuf[mi2] == 'G' || mdbuf[mi2] == 'Z' || mdbuf[mi2] == 'V' ||
                  mdbuf[mi2] == '$') &&
                iAr.isEqual(mdbuf, mi2, endtag.length, endtag, 0)) {
              // length correction of the end tag passed to isTag
              int mo = 1;
              if (endtag == END || endtag == unh || endtag == EOM) {
                mo = 0;
              }
              if (endtag == GEE) {
                mo = -4;
              }
              if (endtag == ZCR) {
                mo = -4;
              }
              if (endtag == VE) {
                mo = 0;
              }
              // true if only blanks or line breaks stand before the end tag
              boolean nl = true;
              if (mi2 - start2 > 1) {
                start2++;
                for (int lp = 0; lp < mi2 - start2 && nl; lp++) {
                  if (lfseg != 0) {
                    if ( (mdbuf[start2 + lp] != ' ') &
                        (mdbuf[start2 + lp] != '\r')
                        && mdbuf[start2 + lp] != '\n') {
                      nl = false;
                    }
                  }
                  else if (mdbuf[start2 + lp] != ' ') {
                    nl = false;
                  }
                }
              }
              else {
                nl = false;
              }
              if ( (mdbuf[mi2 - 1] == recsep[0] || nl) &&
                  isTag(mdbuf, mi2, flen, endtag.length - mo, nl,
                        msgst, esc, mdtag)) {
                int dp = mi2;
                // the end of the interchange is the next segment separator
                while (mi2 < mdbuf.length && msgst) {
                  if (!itex) {
                    if ( (mdbuf[mi2] == recsep[0]) || mi2 + 1 == mdbuf.length) {
                      start2 = mi2;
                      trs = null;
                      r[1].addElement(new Integer(i));
                      msgst = false;
                    }
                  }
                  ++mi2;
                  ++i;
                }
                mi2 = dp;
                i--;
              }
            }
          }
          else {
            start2 = mi2;
            if (lfbuf.length == 0 && mdbuf[mi2] == recsep[0] && mi2 > 1) {
              byte[] mix = "\r\n".getBytes();
              byte[] tem = new Copy().arrayCopy(mdbuf, mi2 - 1, 2);
              if (iAr.indexOf(tem, mix) > -1) {
                lfbuf = new Copy().arrayCopy(mix);
              }
              else {
                byte[] oonly = "\n".getBytes();
                tem = new Copy().arrayCopy(mdbuf, mi2, 1);
                if (iAr.indexOf(tem, oonly) > -1) {
                  lfbuf = new Copy().arrayCopy(oonly);
                }
              }
            }
          }
        }
      }
      if (itex) {
        r[1].addElement(new Integer(oseg));
      }

      if (segst) {
        countdown = 0;
      }
      if (countdown > 30) {
        if (r[3].size() < 5) {
          r[3].addElement("File memfile has extra bytes: "
                          + (new Integer(countdown).toString()));
        }
      }

      if (r[1].size() > 0 && (r[1].size() % 2) > 0) {
        r[1].addElement(new Integer((int)--i));
        r[3].addElement("File memfile missing trailer");
      }

      //if we are outside a segment and the file does not end with the line
      //separator found in it, append that separator
      if (! (segst) && lfbuf.length > 0) {
        mf.seek( -lfbuf.length + (int)mf.length());
        byte[] teststart = new byte[lfbuf.length];
        int readit = mf.read(teststart);
        int startechk = -1;
        if (readit > 0) {
          startechk = iAr.indexOf(teststart, lfbuf);
        }
        if (startechk < 0) {
          mf.write(lfbuf);
          int mf1 = (int)mf.length();
          r[1].setElementAt(new Integer(mf1 - 1), r[1].size() - 1);
          mf.save();
        }
      }
      addMbg(segst, mf, start, oseg, r[0]);

    }
    catch (Exception ee) {
      System.out.println("getEdiFilesMem ee " + ee);
    }
    mf.seek(0);
    return r;
  } //public Vector[] getEdiFilesMem(MemFile mf)


/**
 * read edi files and record types
 */

  // copy the records of one stored block to fname2, returns the first few records
  public byte[] getEdiFilesTop(String fname, FileVect fv, int bufr, String fname2) {
    byte[] result = {}, rec;
    Rfile str = new Rfile();
    Rfile str2 = new Rfile();
    RandomAccessFile rafBuf = null, rafMs = null;
    int m1, m2, ii, iicnt = 0, reccnt = 0;
    try {
      // check for more than are stored
      if (bufr > fv.size(1) / 2) return new byte[0];
      // does the file exist?
      File f = new File(fname);
      if (!f.isFile()) {
        tX.text("getEdiFilesTop file not found " + fname, true, null);
        return new byte[0];
      }
      // fv has zero offset for accessing
      --bufr;
      m1 = 0 + (bufr * 2);
      ii = fv.readInt(m1++, 1);
      m2 = fv.readInt(m1++, 1);
      m2++;
      rafBuf = str.getRaf(fname, false);
      rafMs = str2.getRaf(fname2, true);
      while (ii < m2) {
        if (iicnt++ > 200) {
          iicnt = 0;
          Thread.sleep(20); // sleep for a bit
        }
        rec = fv.read(ii++, 2);
        rafMs.write(rec, 0, rec.length);
        if (reccnt++ < 5) result = iAr.append(result, rec);
      }
    } catch (Exception unke) {
      result = new byte[0];
    }
    try {
      if (rafBuf != null) str.closeRfile(rafBuf, fname);
    } catch (Exception closeKe) {
    }
    ;
    try {
      if (rafMs != null) str2.closeRfile(rafMs, fname2);
    } catch (Exception closeKe2) {
    }
    ;
    return new Copy().arrayCopy(result);
  }

  //
  // READER METHODS
  //
  // read an edi file
  public Vector[] getEdiRecs(String fname, boolean complete) {
    return getEdiRecs(fname, complete, false);
  }

  // read an edi file, check for blks
  public Vector[] getEdiRecs(String fname, boolean complete, boolean strict) {
    DataInputStream ditx = null;
    byte[] buf = {};
    String blkfname = "";
    boolean blkrm = false;
    // scan the file in
    try {
      // check for file
      File f = new File(fname);
      if (!f.isFile()) {
        tX.text("getEdiRecs file not found " + fname, true, null);
        Vector vx[] = new Vector[10];
        // init so that path is followed
        for (int i = 0; i < 10; i++) vx[i] = new Vector();
        return vx;
      }
      // find type
      iUtil.separatePath(fname);
      FileTypes prj = new FileTypes(fname, iUtil.fileName);
      int ftype = prj.getTypeNumber();
      if (ftype < 5) {
        // remove blks, if any
        blkfname = fname + "_blk";
        blkrm = rmBlk(fname, blkfname);
        if (blkrm) fname = blkfname;
        int len = (int) (new File(fname)).length();
        FileInputStream fis = new FileInputStream(fname);
        BufferedInputStream bis = new BufferedInputStream(fis);
        ditx = new DataInputStream(bis);
        buf = new byte[len];
        ditx.readFully(buf);
        ditx.close();
      }
    } catch (Exception ritx) {
      try {
        ditx.close();
      } catch (Exception ig) {
      }
      ;
    }
    // clean up
    if (blkrm) iUtil.rmFile(new File(blkfname));
    return getEdiRecs(buf, complete, strict);
  }



  public Vector[] getEdiRecs(
      byte[] data,
      boolean trimNewlines,
      boolean calc_segment_loc) {
    Vector[] recs = new Vector[10];
    recs[0] = new Vector();
    recs[1] = new Vector();
    recs[2] = new Vector();
    recs[3] = new Vector();
    recs[4] = new Vector();
    recs[5] = new Vector();
    recs[6] = new Vector();
    recs[7] = new Vector();
    recs[8] = new Vector();
    recs[9] = new Vector();
    try {
      int data_length = data.length;

      if (data_length < 10) return recs;

      FileTypes fileTypes = new FileTypes();
      if (fileTypes.isXml(data, true) == true) return recs;

      // drop all CR and LF bytes
      if (trimNewlines) {
        byte[] stripped = new byte[data_length];
        int count = 0;
        for (int j = 0; j < stripped.length; j++) {
          if (data[j] != '\n' && data[j] != '\r') {
            stripped[count++] = data[j];
          }
        }
        data = stripped;
        data_length = count;
      }

      // copy the data, turning 0xDA bytes into line feeds
      byte[] copied = new byte[data_length];
      int count = 0;
      for (int j = 0; j < copied.length; j++) {
        if (data[j] == -38) {
          data[j] = '\n';
        }
        copied[count++] = data[j];
      }
      data = copied;
      int data_end = count;
      int max_data = 300;
      if (data_end < max_data) max_data = data_end;

      boolean completeRec = false;
      boolean continuation = false;
      boolean byte_sep_rec = false;
      boolean isUnIeee = false;
      boolean isAcr = false;
      int plain_start = 0;
      int record_start = 0;
      int latest_location = 0;
      int total_segments = 0;
      byte[] terminator = null;
      byte[] recordSep = null;
      byte[] datao = null;
      byte[] dollar_terminator = {'$'};
      byte[] alt_terminator = new byte[0];
      byte[] it_rec = new byte[0];
      int start_segments = 0;
      int last_pos = 0;
      int extra = 0;
      int overhead_recs = 0;

      byte[][] edi = getMsgPartner(data, false, true);
      boolean sixInstructed = false;
      if (edi[11].length > 10) sixInstructed = true;

      int sixInstrLoopCnt = 0;
      for (int i = 0; i < data_end; i++) {
        // pause briefly now and then on large input
        if (sixInstrLoopCnt++ > 15000) {
          sixInstrLoopCnt = 0;
          Thread.sleep(20L);
        }
        last_pos = i;
        if (data_end - i < max_data) max_data = data_end - i;
        if (completeRec == false) {//---------- BEGIN NOT a COMPLETE REC ----------
          if (data[i] != ' ') extra++;
          alt_terminator = new byte[0];
          isUnIeee = false;
          if (sixInstructed) {
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            terminator = new byte[]{0, 0, 0};
            recordSep = edi[5];
            datao = edi[6];
            if (datao.length > 0
              && isRs(datao[datao.length - 1]) == false) {
              trs = datao;
            }
            recs[9].addElement(new Integer(edi[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
          } else {
          if (data[i] == 'I') {//match with 3
            if (iAr.isEqual(data, i, 3, IH, 0)
              && (i == 0
                || isRs(data[i - 1])
                || overhead_recs != 0)) {
                recs[7].addElement(new Integer(i));
                addMbg(continuation, data, plain_start, i, recs[0]);
                plain_start = i;
                overhead_recs = 0;
                continuation = true;
                byte[] header = new Copy().arrayCopy(data, i, max_data);
                byte[][] parts = getMsgPartner(header, false, true);
                recordSep = parts[5];
                datao = parts[6];
                byte[][] elems = iAr.arrayToArrays(header, recordSep[0], 13, true);
                it_rec = iAr.append(IT, elems[11], parts[5]);
              } else if (iAr.isEqual(data, i, 3, IA, 0)
              && i != 0
              && isRs(data[i - 1])) {
              addMbg(continuation, data, plain_start, i, recs[0]);
              plain_start = i;
              overhead_recs = 0;
              continuation = true;
            } else if (iAr.isEqual(data, i, 3, IT, 0)) {
              int length = it_rec.length;
              if ((length > 3 && iAr.isEqual(data, i, length, it_rec, 0))
                || (i != 0 && isRs(data[i - 1]))) {
                addMbg(continuation, data, plain_start, i, recs[0]);
                plain_start = i;
                overhead_recs = 1;
                continuation = true;
              }
            }

            if (iAr.isEqual(data, i, 3, ISA, 0)
              && isTag(
                data,
                i,
                data_end,
                3,
                false,
                completeRec,
                isUnIeee,
                alt_terminator)) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = iAr.append(IEA, parts[5]);
              recordSep = parts[5];
              datao = parts[6];
              if (datao.length > 0
                && isRs(datao[datao.length - 1]) == false) {
                trs = datao;
              }
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            } else if (iAr.isEqual(data, i, 3, ICS, 0)
              && isTag(
                data,
                i,
                data_end,
                3,
                false,
                completeRec,
                isUnIeee,
                alt_terminator)) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = iAr.append(ICE, parts[5]);
              recordSep = parts[5];
              datao = parts[6];
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            }
          }//match
          if (completeRec == false
            && data[i] == 'B'
            && iAr.isEqual(data, i, 2, BG, 0)
            && isTag(
              data,
              i,
              data_end,
              2,
              false,
              completeRec,
              isUnIeee,
              alt_terminator)) {//start of SEGMENT
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
            terminator = iAr.append(EG, parts[5]);
            recordSep = parts[5];
            datao = parts[6];
            if (datao.length > 0
              && isRs(datao[datao.length - 1]) == false) {
              trs = datao;
            }
            recs[9].addElement(new Integer(parts[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
          }//EG

          if (completeRec == false
            && data[i] == 'S'
            && iAr.isEqual(data, i, 4, STX, 0)
            && isTag(
              data,
              i,
              data_end,
              4,
              false,
              completeRec,
              false,
              alt_terminator)) {//STX
            terminator = END;
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
            recordSep = parts[5];
            datao = parts[6];
            recs[9].addElement(new Integer(parts[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
          }

          if (completeRec == false && data[i] == 'U') {//UN/IEEE
            if (iAr.isEqual(data, i, 3, UNA, 0)
              || (iAr.isEqual(data, i, 3, UNB, 0)
                && isTag(
                  data,
                  i,
                  data_end,
                  3,
                  false,
                  completeRec,
                  true,
                  alt_terminator))) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              isUnIeee = true;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = iAr.append(UNZ, parts[5]);
              recordSep = parts[5];
              datao = parts[6];
              if (datao.length > 0
                && isRs(datao[datao.length - 1], isUnIeee) == false) {
                trs = datao;
              }
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            } else {
              byte pos_prev2 = '\n';
              if (i > 0)
                pos_prev2 = data[i - 1];
              if (pos_prev2 == ' ')
                pos_prev2 = '\n';
              if (iUtil.isEqual(data, i, 3, UNB, 0, 3)
                && isRs(pos_prev2, isUnIeee)) {
                addMbg(continuation, data, plain_start, i, recs[0]);
                recs[1].addElement(new Integer(total_segments));
                continuation = false;
                isUnIeee = false;
                byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
                terminator = UNZ;
                recordSep = parts[5];
                recs[9].addElement(new Integer(parts[9][0]));
                datao = new byte[1];
                datao[0] = '\0';
                trs = datao;
                record_start = i;
                overhead_recs = 0;
                if (parts[7].length == 0) {
                  datao = parts[6];
                  completeRec = true;
                } else {
                  // fixed length records
                  int recordLen = new Integer(new String(parts[7])).intValue();
                  boolean node_recs = true;
                  while (node_recs) {
                    if (data.length - i <= recordLen) {
                      node_recs = false;
                      break;
                    }
                    recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                    total_segments++;
                    i = i + recordLen;
                    if ((data.length - i > 3)
                      && iAr.isEqual(data, i, 3, UNZ, 0)) {
                      node_recs = false;
                      recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                      recs[1].addElement(new Integer(total_segments++));
                      break;
                    }
                  }
                  record_start = i + 1;
                  i = i - 1;//back up, the loop steps forward again
                }
              }
            }
          }//UN/IEEE

          if (completeRec == false && data[i] == 'G') {
            if (iAr.isEqual(data, i, 7, GES, 0)) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              isUnIeee = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = GEE;
              recordSep = new byte[0];
              datao = parts[6];
              if (datao.length > 0
                && isRs(datao[datao.length - 1], isUnIeee) == false) {
                trs = datao;
              }
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            }
            if (iAr.isEqual(data, i, 2, GS, 0)
              && isTag(
                data,
                i,
                data_end,
                2,
                false,
                completeRec,
                isUnIeee,
                alt_terminator)) {//start of SEGMENT
              addMbg(continuation, data, plain_start, i, recs[0]);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              terminator = iAr.append(GE, parts[5]);
              recordSep = parts[5];
              datao = parts[6];
              if (datao.length > 0
                && isRs(datao[datao.length - 1]) == false) {
                trs = datao;
              }
              recs[9].addElement(new Integer(parts[9][0]));
              record_start = i;
              completeRec = true;
              overhead_recs = 0;
            }
          }

          if (completeRec == false
            && data[i] == 'C'
            && iAr.isEqual(data, i, 3, CLM, 0)) {//start of SEGMENT
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            isUnIeee = false;
            byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
            terminator = EOM;
            recordSep = new byte[0];
            datao = parts[6];
            if (datao.length > 0
              && isRs(datao[datao.length - 1], isUnIeee) == false) {
              trs = datao;
            }
            recs[9].addElement(new Integer(parts[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
            alt_terminator = terminator;
          }

          if (completeRec == false && data[i] == '#' && i + 39 < data.length && data[i + 38] == '/') {
            addMbg(continuation, data, plain_start, i, recs[0]);
            recs[1].addElement(new Integer(total_segments));
            continuation = false;
            isUnIeee = false;
            byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
            terminator = dollar_terminator;
            recordSep = parts[5];
            datao = parts[6];
            if (datao.length > 0
              && isRs(datao[datao.length - 1], isUnIeee) == false) {
              trs = datao;
            }
            recs[9].addElement(new Integer(parts[9][0]));
            record_start = i;
            completeRec = true;
            overhead_recs = 0;
          }

          if (completeRec == false && (data[i] == 'V' || data[i] == 'A')) {
            byte preChar = '\n';
            if (i > 0)
              preChar = data[i - 1];
            if (preChar == ' ')
              preChar = '\n';
            if ((iAr.isEqual(data, i, 7, VS, 0)
              || iUtil.isEqual(data, i, 3, ACR, 0, 3))
              && isRs(preChar, isUnIeee)) {//VS start of SEGMENT
              isAcr = iAr.isEqual(data, i, 3, ACR, 0);
              addMbg(continuation, data, plain_start, i, recs[0]);
              String ack_spl1 = new String(data, i + 13, 2);
              start_segments = total_segments;
              recs[3].addElement(new Integer(total_segments));
              recs[3].addElement(ack_spl1);
              recs[1].addElement(new Integer(total_segments));
              continuation = false;
              isUnIeee = false;
              byte[][] parts = getMsgPartner(new Copy().arrayCopy(data, i, max_data), false, true);
              if (isAcr == true) {
                terminator = ZCR;
              } else {
                terminator = VE;
              }
              recordSep = parts[5];
              recs[9].addElement(new Integer(parts[9][0]));
              datao = new byte[1];
              datao[0] = '\0';
              trs = datao;
              record_start = i;
              overhead_recs = 0;
              if (parts[7].length == 0) {
                datao = parts[6];
                completeRec = true;
              } else {
                // fixed length records
                int recordLen = new Integer(new String(parts[7])).intValue();
                boolean node_recs = true;
                while (node_recs) {
                  if (data.length - i <= recordLen) {
                    node_recs = false;
                    break;
                  }
                  recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                  total_segments++;
                  i = i + recordLen;
                  if (isAcr == true
                    && (data.length - i > 3)
                    && iAr.isEqual(data, i, 3, ZCR, 0)) {
                    String count_segments = Integer.toString((total_segments - start_segments) + 1);
                    recs[4].addElement(new Integer(total_segments));
                    recs[4].addElement(count_segments);
                    node_recs = false;
                    recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                    recs[1].addElement(new Integer(total_segments++));
                    break;
                  } else if (
                    isAcr == false
                      && (data.length - i > 7)
                      && iAr.isEqual(data, i, 7, VE, 0)) {
                    node_recs = false;
                    recs[2].addElement(new Copy().arrayCopy(data, i, recordLen));
                    recs[1].addElement(new Integer(total_segments++));
                    break;
                  }
                }
                record_start = i + 1;
                i = i - 1;
              }//VS skip ST lines
            }
          }
          }

          if (continuation) {
            extra = 0;
          }
        }//---------- END NOT a COMPLETE REC ----------
        else {
            // ---------- BEGIN COMPLETE REC ----------
          if (extra > 30 && (recs[3].size() < 5))
            recs[8].addElement(
              "File has extra bytes: " + new Integer(extra).toString());
          extra = 0;

          if (data[i] == '\n' && datao[0] != '\n') {
            byte_sep_rec = true;
          } else if (
            data[i] == '\r' && datao[0] != '\r' && datao[0] != '\n') {
            byte_sep_rec = true;
          }

          if ((data[i] != datao[0] && i + 1 != data_end)
            || (isUnIeee && isEsc(data, i, (byte) '?'))) {
            // not at a segment terminator: look for the end tag of the message
            if ((data[i] == 'I' || data[i] == 'E' || data[i] == 'U' || data[i] == 'G'
              || data[i] == 'Z' || data[i] == 'V' || data[i] == '$')
              && iAr.isEqual(data, i, terminator.length, terminator, 0)) {
              int booler = 1;
              if (terminator == END || terminator == dollar_terminator || terminator == EOM)
                booler = 0;
              if (terminator == GEE)
                booler = -4;
              if (terminator == ZCR)
                booler = -4;
              if (terminator == VE)
                booler = 0;
              boolean isSpaces = true;
              //check for extra CR|LF's before end of record
              if ((i - latest_location) > 1) {
                latest_location++;
                for (int j = 0; j < i - latest_location && isSpaces == true; j++) {
                  if (byte_sep_rec == true) {
                    if ((data[latest_location + j] != ' '
                      & data[latest_location + j] != '\r')
                      && data[latest_location + j] != '\n') {
                      isSpaces = false;
                    }
                  } else {
                    if (data[latest_location + j] != ' ') {
                      isSpaces = false;
                    }
                  }
                }
              } else
                isSpaces = false;

              if ((data[i - 1] == datao[0] || isSpaces == true)
                && isTag(
                  data,
                  i,
                  data_end,
                  terminator.length - booler,
                  isSpaces,
                  completeRec,
                  isUnIeee,
                  alt_terminator)) {//end of MESSAGE
                while (i < data_end && (completeRec == true)) {
                  if (!(sixInstructed == true)
                    && (data[i] == datao[0] || i + 1 == data_end)) {
                    latest_location = i;
                    recs[1].addElement(new Integer(total_segments));
                    trs = null;
                    if (byte_sep_rec == true) {
                      byte[] aDataLine = new byte[i - record_start + 1];
                      int x = 0;
                      for (int j = 0; j < aDataLine.length; j++) {
                        if (data[record_start + j] != '\n'
                          && data[record_start + j] != '\r') {
                          aDataLine[x++] = data[record_start + j];
                        }
                      }
                      recs[2].addElement(new Copy().arrayCopy(aDataLine, 0, x));
                    } else {
                      recs[2].addElement(
                        new Copy().arrayCopy(data, record_start, (i - record_start) + 1));
                      int lastRecLen = recs[2].size() - 1;
                      byte[] last_rec = (byte[]) recs[2].elementAt(lastRecLen);
                      if (last_rec.length > 3
                        && iAr.isEqual(last_rec, 0, 3, ZCR, 0)) {
                        String count_segments = Integer.toString((lastRecLen - start_segments) + 1);
                        recs[4].addElement(new Integer(lastRecLen));
                        recs[4].addElement(count_segments);
                      }
                      // give the last record the same line break as the one before it
                      if (!continuation && i + 1 == data_end && recs[2].size() > 1) {
                        byte[] prev_data = (byte[]) recs[2].elementAt(recs[2].size() - 2);
                        byte[] last_data = (byte[]) recs[2].elementAt(recs[2].size() - 1);
                        byte[] crlf_bytes = "\r\n".getBytes();
                        if (iAr.indexOf(prev_data, crlf_bytes) > -1) {
                          if (iAr.indexOf(last_data, crlf_bytes) < 0) {
                            byte[] temp = iAr.append(last_data, crlf_bytes);
                            recs[2].setElementAt(new Copy().arrayCopy(temp), recs[2].size() - 1);
                          }
                        } else {
                          byte[] lf_bytes = "\n".getBytes();
                          if (iAr.indexOf(prev_data, lf_bytes) > -1
                            && iAr.indexOf(last_data, lf_bytes) < 0) {
                            byte[] temp = iAr.append(last_data, lf_bytes);
                            recs[2].setElementAt(new Copy().arrayCopy(temp), recs[2].size() - 1);
                          }
                        }
                      }
                    }
                    total_segments++;
                    record_start = i + 1;
                    completeRec = false;
                  }
                  i++;
                }
                i--;
              }
            }
          }
          else {
            latest_location = i;

            if (byte_sep_rec == true) {
              int x = 0;
              byte[] aDataLine = new byte[i - record_start + 1];
              for (int j = 0; j < aDataLine.length; j++) {
                if (data[record_start + j] != '\n'
                  && data[record_start + j] != '\r') {
                  aDataLine[x++] = data[record_start + j];
                }
              }
              recs[2].addElement(new Copy().arrayCopy(aDataLine, 0, x));
            } else {
              recs[2].addElement(
                new Copy().arrayCopy(data, record_start, (i - record_start) + 1));
            }

            // record where the envelope segments are
            if (calc_segment_loc) {
              if (recordSep.length == 0 && recs[2].size() == 2) {
                byte[][] arrayed = getMsgPartner((byte[]) recs[2].elementAt(1), false, false);
                recordSep = new Copy().arrayCopy(arrayed[5]);
              }
              byte[] aData =
                new Copy().arrayCopy((byte[]) recs[2].elementAt(total_segments));
              if (!(isAcr == true)) {
                if (isUnIeee == false) {
                  setLoc(isUnIeee, GS, aData, recordSep, total_segments, recs, 5);
                  setLoc(isUnIeee, GE, aData, recordSep, total_segments, recs, 6);
                  setLoc(isUnIeee, ST, aData, recordSep, total_segments, recs, 3);
                  setLoc(isUnIeee, SE, aData, recordSep, total_segments, recs, 4);
                  byte[] tempie = iAr.append(TA1, recordSep);
                  if (iAr.isEqual(aData, 0, 4, tempie, 0)) {
                    byte[][] Tas = iAr.arrayToArrays(tempie, recordSep[0], 6, true);
                    Tas[1] = TA1;
                    byte[] i0i1 = iAr.setCsv(Tas, recordSep[0]);
                    setLoc(isUnIeee, TA1, i0i1, recordSep, total_segments, recs, 3);
                    Tas[1] = __1;
                    byte[] i0i1End = iAr.setCsv(Tas, recordSep[0]);
                    setLoc(isUnIeee, TA1, i0i1End, recordSep, total_segments, recs, 4);
                  }
                } else {
                  setLoc(isUnIeee, UNG, aData, recordSep, total_segments, recs, 5);
                  setLoc(isUnIeee, UNE, aData, recordSep, total_segments, recs, 6);
                  setLoc(isUnIeee, UNH, aData, recordSep, total_segments, recs, 3);
                  setLoc(isUnIeee, UNT, aData, recordSep, total_segments, recs, 4);
                }
              }

            }//calc
            total_segments++;
            record_start = i + 1;
          }
        }//---------- COMPLETE REC ----------
      }
      if (sixInstructed) recs[1].addElement(new Integer(total_segments - 1));
      if (continuation) {
        extra = 0;
      }
      if (extra > 30 && (recs[3].size() < 5))
        recs[8].addElement("File has extra bytes: " + new Integer(extra).toString());
      total_segments--;
      if (total_segments > 0)
        if (total_segments % 2 > 0)
          recs[1].addElement(new Integer(total_segments)); //end dummy
      // add the last, plain segment
      addMbg(continuation, data, plain_start, last_pos, recs[0]);
    } catch (Exception e) {
      String data_spl = "";
      try {
        int offset = (data.length > 128) ? 128 : data.length;
        data_spl = new String(data, 0, offset);
      } catch (Exception io) {
      }
      tX.text("getEdiRecs:" + data_spl + ":" + e.toString(), true, null);
    }
    return recs;
  }

  // Member variables

  public void getEdiRecsFv(String filePath, boolean removeCRLF, boolean getLoc,
                           FileVect fv) {
    String inFile = filePath;
    File ifile = new File(inFile);

    if (!ifile.isFile()) {
      tX.text("getEdiRecsFv file not found " + inFile, true, null);
      return;
    }
    iUtil.separatePath(inFile);
    FileTypes ft = new FileTypes(inFile, iUtil.fileName);
    int fType = ft.getTypeNumber();
    if (fType >2 && fType !=4 && fType !=7 && fType != 8) return;

    Rfile raf = new Rfile();
    RandomAccessFile infile = null;
    RandomAccessFile outfile = null;
    String fileTemp = inFile + "_recs_temp";
    int BUFFSIZ = 65536;
    byte[] head = new byte[0];

    try {
      byte[] buff = new byte[BUFFSIZ];
      infile = raf.getRaf(inFile, false);
      outfile = raf.getRaf(fileTemp, true);
      long fsize = infile.length();
      infile.seek(0);
      long infilePtr = 0;
      while (infilePtr < fsize) {
        int bytesread = BUFFSIZ;
        if (fsize - infilePtr > BUFFSIZ) {
          infilePtr += BUFFSIZ;
          infile.readFully(buff);
        }
        else {
          bytesread = (int) (fsize - infilePtr);
          infile.readFully(buff, 0, bytesread);
          infilePtr = fsize;
        }
        byte[] b = new byte[bytesread];
        int ct = 0;
        for (int i = 0; i < b.length; i++) {
          // 0xDA is read as a line feed
          if (buff[i] == (byte) 0xda) buff[i] = 10;
          if (removeCRLF) {
            if (buff[i] == 10 || buff[i] == 13) continue;
            b[ct++] = buff[i];
          }
          else {
            b[ct++] = buff[i];
          }
        }
        outfile.write(b, 0, ct);
      }

      raf.closeRfile(infile, inFile);
      raf.closeRfile(outfile, fileTemp);
      outfile = null;
      infile = new Rfile().getRaf(fileTemp, false);
      int fileSize = (int) infile.length();
      int headSize = (fileSize > 8192) ? 8192 : fileSize;
      head = new byte[headSize];
      infile.readFully(head);
      if (fileSize < 10) {
        if (infile != null) raf.closeRfile(infile, fileTemp);
        iUtil.removeFile(fileTemp);
        return;
      }

      if (fType == 7 || fType == 8) {
        if (infile != null) raf.closeRfile(infile, fileTemp);
        iUtil.removeFile(fileTemp);
        return;
      }

      int BUFFERSIZE = 8096;
      int ShiftSize = 160;
      int bufStart = 0;       // file offset of head[0]
      int z = 0;              // offset in head of file position i
      int zStart = headSize;  // file offset read so far
      int zStartOld = 0;
      int bufzSiz = 300;
      if (fileSize < bufzSiz) bufzSiz = fileSize;

      boolean isMsgBody = false;
      boolean isRec = false;
      boolean isCR = false;
      boolean is15 = false;
      boolean is260 = false;
      boolean afterIT = false;

      int iGs = 0;
      int seStart = 0;
      int LastSep = 0;
      int recCount = 0;
      int recStart = 0;
      int seeker1mb = 0;
      int badFile = 0;
      byte[] edicode = null;
      byte[] eiFile = null;
      byte[] st0Loc = null;

      byte[] IS = {36};
      byte[] bst = new byte[0];
      byte[] IX = new byte[0];

      byte[][] bmsg = getMsgPartner(head, false, true); // Build EDI tag partners
      boolean isMbg = false;
      if (bmsg[11].length > 10) isMbg = true;
      int z1 = 0;

      for (int i = 0; i < fileSize; i++) { // Loop thru file until done
        if (z1++ > 15000) { // Yield periodically on large files
          z1 = 0;
          Thread.sleep(20);
        }
        seeker1mb = i;
        z = z + (i - zStartOld);
        zStartOld = i;

        if ((head.length - z) < 256 && zStart < fileSize) { // Keep buffer full
          int bufz = (fileSize - zStart) > BUFFERSIZE ? BUFFERSIZE : fileSize - zStart;
          bufStart = bufStart + z - ShiftSize;
          byte[] buf = new byte[bufz + ShiftSize];
          zStart = bufStart + buf.length;
          if (fileSize - zStart < BUFFERSIZE + 1) {
            buf = new byte[bufz + ShiftSize + fileSize - zStart];
            zStart = fileSize;
          }
          infile.seek(bufStart);
          infile.readFully(buf);
          head = new Copy().arrayCopy(buf);
          z = ShiftSize;
        }

        if ((fileSize - i) < bufzSiz) bufzSiz = fileSize - i;

        if (!isMsgBody) {
          if (head[z] != 32) badFile++;
          bst = new byte[0];
          is15 = false;
          if (isMbg) {
            addMbg(isRec, infile, iGs, i, fv, 0);
            fv.writeInt(recCount, 1);
            isRec = false;
            edicode = new byte[] {0, 0, 0};
            eiFile = bmsg[5];
            st0Loc = bmsg[6];
            if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1])) trs = st0Loc;
            fv.writeInt(bmsg[9][0], 9);
            seStart = i;
            isMsgBody = true;
            afterIT = false;
          }
          else {
            if (head[z] == 73) {
              if (iAr.isEqual(head, z, 3, IH, 0) && (z == 0 || isRs(head[z - 1]) || afterIT)) {
                fv.writeInt(i, 7);
                addMbg(isRec, infile, iGs, i, fv, 0);
                iGs = i;
                afterIT = false;
                isRec = true;
                byte[] edibuff = new Copy().arrayCopy(head, z, bufzSiz);
                bmsg = getMsgPartner(edibuff, false, true);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                byte[][] fields = iAr.arrayToArrays(edibuff, eiFile[0], 13, true);
                IX = iAr.append(IT, fields[11], bmsg[5]);
              }
              else if (iAr.isEqual(head, z, 3, IA, 0) && z != 0 && isRs(head[z - 1])) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                iGs = i;
                afterIT = false;
                isRec = true;
              }
              else if (iAr.isEqual(head, z, 3, IT, 0)) {
                int itLen = IX.length;
                if (itLen > 3 && iAr.isEqual(head, z, itLen, IX, 0) || z != 0 && isRs(head[z - 1])) {
                  addMbg(isRec, infile, iGs, i, fv, 0);
                  iGs = i;
                  afterIT = true;
                  isRec = true;
                }
              }

              if (iAr.isEqual(head, z, 3, ISA, 0) && isTag(head, z, fileSize, 3, false, isMsgBody, is15, bst)) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = iAr.append(IEA, bmsg[5]);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1])) trs = st0Loc;
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
              else if (iAr.isEqual(head, z, 3, ICS, 0) && isTag(head, z, fileSize, 3, false, isMsgBody, is15, bst)) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = iAr.append(ICE, bmsg[5]);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
            }

            if (!isMsgBody && head[z] == 66 && iAr.isEqual(head, z, 2, BG, 0)
                && isTag(head, z, fileSize, 2, false, isMsgBody, is15, bst)) {
              addMbg(isRec, infile, iGs, i, fv, 0);
              fv.writeInt(recCount, 1);
              isRec = false;
              bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
              edicode = iAr.append(EG, bmsg[5]);
              eiFile = bmsg[5];
              st0Loc = bmsg[6];
              if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1])) trs = st0Loc;
              fv.writeInt(bmsg[9][0], 9);
              seStart = i;
              isMsgBody = true;
              afterIT = false;
            }

            if (!isMsgBody && head[z] == 83 && iAr.isEqual(head, z, 4, STX, 0)
                && isTag(head, z, fileSize, 4, false, isMsgBody, false, bst)) {
              edicode = END;
              addMbg(isRec, infile, iGs, i, fv, 0);
              fv.writeInt(recCount, 1);
              isRec = false;
              bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
              eiFile = bmsg[5];
              st0Loc = bmsg[6];
              fv.writeInt(bmsg[9][0], 9);
              seStart = i;
              isMsgBody = true;
              afterIT = false;
            }

            if (!isMsgBody && head[z] == 85) {
              if (!iAr.isEqual(head, z, 3, UNA, 0)
                  && (!iAr.isEqual(head, z, 3, UNB, 0) || !isTag(head, z, fileSize, 3, false, isMsgBody, true, bst))) {
                byte prev = 10;
                if (z > 0) prev = head[z - 1];
                if (prev == 32) prev = 10;
                if (iAr.isEqual(head, z, 3, UNB, 0) && isRs(prev, is15)) {
                  addMbg(isRec, infile, iGs, i, fv, 0);
                  fv.writeInt(recCount, 1);
                  isRec = false;
                  is15 = false;
                  bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                  edicode = UNZ;
                  eiFile = bmsg[5];
                  fv.writeInt(bmsg[9][0], 9);
                  st0Loc = new byte[1];
                  st0Loc[0] = 0;
                  trs = st0Loc;
                  seStart = i;
                  afterIT = false;
                  if (bmsg[7].length == 0) {
                    st0Loc = bmsg[6];
                    isMsgBody = true;
                  }
                  else {
                    // Fixed-length records: write each one until the trailer
                    int size1 = new Integer(new String(bmsg[7])).intValue();
                    boolean omitit = true;
                    while (omitit) {
                      if (head.length - z > size1) {
                        byte[] v = new Copy().arrayCopy(head, z, size1);
                        fv.write(v, 0, v.length, 2);
                        recCount++;
                        i += size1;
                        seeker1mb = i;
                        z = z + (i - zStartOld);
                        zStartOld = i;

                        if ((head.length - z) < 256 && zStart < fileSize) {
                          int bufz = (fileSize - zStart) > BUFFERSIZE ? BUFFERSIZE : fileSize - zStart;
                          bufStart = bufStart + z - ShiftSize;
                          byte[] buf = new byte[bufz + ShiftSize];
                          zStart = bufStart + buf.length;
                          if (fileSize - zStart < BUFFERSIZE + 1) {
                            buf = new byte[bufz + ShiftSize + fileSize - zStart];
                            zStart = fileSize;
                          }
                          infile.seek(bufStart);
                          infile.readFully(buf);
                          head = new Copy().arrayCopy(buf);
                          z = ShiftSize;
                        }
                        if ((fileSize - i) < bufzSiz) bufzSiz = fileSize - i;

                        if (head.length - z > 3 && iAr.isEqual(head, z, 3, UNZ, 0)) {
                          omitit = false;
                          v = new Copy().arrayCopy(head, z, size1);
                          fv.write(v, 0, v.length, 2);
                          fv.writeInt(recCount++, 1);
                        }
                      }
                      else {
                        omitit = false;
                      }
                    }
                    seStart = i + 1;
                    i--;
                  }
                }
              }
              else {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                is15 = true;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = iAr.append(UNZ, bmsg[5]);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1], is15)) trs = st0Loc;
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
            }

            if (!isMsgBody && head[z] == 71) {
              if (iAr.isEqual(head, z, 7, GES, 0)) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                is15 = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = GEE;
                eiFile = new byte[0];
                st0Loc = bmsg[6];
                if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1], is15)) trs = st0Loc;
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
              if (iAr.isEqual(head, z, 2, GS, 0) && isTag(head, z, fileSize, 2, false, isMsgBody, is15, bst)) {
                addMbg(isRec, infile, iGs, i, fv, 0);
                fv.writeInt(recCount, 1);
                isRec = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = iAr.append(GE, bmsg[5]);
                eiFile = bmsg[5];
                st0Loc = bmsg[6];
                if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1])) trs = st0Loc;
                fv.writeInt(bmsg[9][0], 9);
                seStart = i;
                isMsgBody = true;
                afterIT = false;
              }
            }

            if (!isMsgBody && head[z] == 67 && iAr.isEqual(head, z, 3, CLM, 0)) {
              addMbg(isRec, infile, iGs, i, fv, 0);
              fv.writeInt(recCount, 1);
              isRec = false;
              is15 = false;
              bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
              edicode = EOM;
              eiFile = new byte[0];
              st0Loc = bmsg[6];
              if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1], is15)) trs = st0Loc;
              fv.writeInt(bmsg[9][0], 9);
              seStart = i;
              isMsgBody = true;
              afterIT = false;
              bst = edicode;
            }

            if (!isMsgBody && head[z] == 35 && z + 39 < head.length && head[z + 38] == 47) {
              addMbg(isRec, infile, iGs, i, fv, 0);
              fv.writeInt(recCount, 1);
              isRec = false;
              is15 = false;
              bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
              edicode = IS;
              eiFile = bmsg[5];
              st0Loc = bmsg[6];
              if (st0Loc.length > 0 && !isRs(st0Loc[st0Loc.length - 1], is15)) trs = st0Loc;
              fv.writeInt(bmsg[9][0], 9);
              seStart = i;
              isMsgBody = true;
              afterIT = false;
            }

            if (!isMsgBody && (head[z] == 86 || head[z] == 65)) {
              byte prev = 10;
              if (z > 0) prev = head[z - 1];
              if (prev == 32) prev = 10;
              if ((iAr.isEqual(head, z, 7, VS, 0) || iAr.isEqual(head, z, 3, ACR, 0)) && isRs(prev, is15)) {
                //Found V-segment beg
                is260 = iAr.isEqual(head, z, 3, ACR, 0);
                addMbg(isRec, infile, iGs, i, fv, 0);
                String ackValue = new String(head, z + 13, 2);
                recStart = recCount;
                fv.writeInt(recCount, 3);
                fv.write(ackValue, 3);
                fv.writeInt(recCount, 1);
                isRec = false;
                is15 = false;
                bmsg = getMsgPartner(new Copy().arrayCopy(head, z, bufzSiz), false, true);
                edicode = is260 ? ZCR : VE;
                eiFile = bmsg[5];
                fv.writeInt(bmsg[9][0], 9);
                st0Loc = new byte[1];
                st0Loc[0] = 0;
                trs = st0Loc;
                seStart = i;
                afterIT = false;
                if (bmsg[7].length == 0) {
                  st0Loc = bmsg[6];
                  isMsgBody = true;
                }
                else {
                  // Fixed-length records: write each one until the trailer
                  int size1 = new Integer(new String(bmsg[7])).intValue();
                  boolean omitit = true;
                  while (omitit) {
                    if (head.length - z > size1) {
                      byte[] v = new Copy().arrayCopy(head, z, size1);
                      fv.write(v, 0, v.length, 2);
                      recCount++;
                      i += size1;
                      seeker1mb = i;
                      z = z + (i - zStartOld);
                      zStartOld = i;

                      if ((head.length - z) < 256 && zStart < fileSize) {
                        int bufz = (fileSize - zStart) > BUFFERSIZE ? BUFFERSIZE : fileSize - zStart;
                        bufStart = bufStart + z - ShiftSize;
                        byte[] buf = new byte[bufz + ShiftSize];
                        zStart = bufStart + buf.length;
                        if (fileSize - zStart < BUFFERSIZE + 1) {
                          buf = new byte[bufz + ShiftSize + fileSize - zStart];
                          zStart = fileSize;
                        }
                        infile.seek(bufStart);
                        infile.readFully(buf);
                        head = new Copy().arrayCopy(buf);
                        z = ShiftSize;
                      }
                      if ((fileSize - i) < bufzSiz) bufzSiz = fileSize - i;

                      if (is260 && head.length - z > 3
                          && iAr.isEqual(head, z, 3, ZCR, 0)) {
                        String fChar = Integer.toString(recCount - recStart + 1);
                        fv.writeInt(recCount, 4);
                        fv.write(fChar, 4);
                        omitit = false;
                        v = new Copy().arrayCopy(head, z, size1);
                        fv.write(v, 0, v.length, 2);
                        fv.writeInt(recCount++, 1);
                      }

                      if (!is260 && head.length - z > 7
                          && iAr.isEqual(head, z, 7, VE, 0)) {
                        omitit = false;
                        v = new Copy().arrayCopy(head, z, size1);
                        fv.write(v, 0, v.length, 2);
                        fv.writeInt(recCount++, 1);
                      }
                    }
                    else {
                      omitit = false;
                    }
                  }
                  seStart = i + 1;
                  i--;
                }
              }
            }
          }
          if (isRec) badFile = 0;
        }
        else { //if isMsgBody
          if (badFile > 30 && fv.size(3) < 5) fv.write("File has extra bytes: " + Integer.toString(badFile), 8);
          badFile = 0;

          if (head[z] == 10 && st0Loc[0] != 10) { // determine if EOL marker is used
            isCR = true;
          }
          else if (head[z] == 13 && st0Loc[0] != 13 && st0Loc[0] != 10) {
            isCR = true;
          }

          // segment delimiter test
          if (head[z] != st0Loc[0] && i + 1 != fileSize || is15 && isEsc(head, z, (byte) 63)) {

            // end tag test (if an edi tag)
            if ((head[z] == 73 || head[z] == 69 || head[z] == 85
                || head[z] == 71 || head[z] == 90 || head[z] == 86
                || head[z] == 36) && iAr.isEqual(head, z, edicode.length, edicode, 0)) {
              byte id = 1;

              //set length of end tag to compare
              if (edicode == END || edicode == IS || edicode == EOM) {
                id = 0;
              }
              if (edicode == GEE) id = -4;
              if (edicode == ZCR) id = -4;
              if (edicode == VE) id = 0;

              boolean isBlank = true;
              // check if diff between st marker and tag beg is greater than 1
              if ((z - LastSep) > 1) {
                LastSep++;
                for (int b = 0; b < z - LastSep && isBlank; b++) {
                  if (isCR) {
                    if ((head[LastSep + b] != 32 & head[LastSep + b] != 13)
                        && head[LastSep + b] != 10) {
                      isBlank = false;
                    }
                  }
                  else if (head[LastSep + b] != 32) {
                    isBlank = false;
                  }
                }
              }
              else {
                isBlank = false;
              }

              // do tag pattern test - based on blank marker
              if ((head[z - 1] == st0Loc[0] || isBlank)
                  && isTag(head, z, fileSize, edicode.length - id, isBlank, isMsgBody, is15, bst)) {
                int ziSave = z;
                while (z < head.length && isMsgBody) {
                  if (!isMbg && (head[z] == st0Loc[0] || z + 1 == head.length)) { // seek segment end
                    LastSep = z;
                    fv.writeInt(recCount, 1);
                    trs = null;

                    if (isCR) {
                      // Build buffer without CR/LF values
                      byte[] temp = new byte[i - seStart + 1];
                      byte[] temp2 = new byte[i - seStart + 1];
                      infile.seek(seStart);
                      infile.readFully(temp2);
                      int count = 0;
                      for (int j = 0; j < temp.length; j++) {
                        if (temp2[j] != 10 && temp2[j] != 13)
                          temp[count++] = temp2[j];
                      }
                      temp2 = new Copy().arrayCopy(temp, 0, count);
                      fv.write(temp2, 0, temp2.length, 2);
                    }
                    else {
                      infile.seek(seStart);
                      byte[] temp = new byte[i - seStart + 1];
                      infile.readFully(temp);
                      int k = fv.size(2);

                      if (temp.length > 3 && iAr.isEqual(temp, 0, 3, ZCR, 0)) {
                        String fChar = Integer.toString(k - recStart + 1);
                        fv.writeInt(k, 4);
                        fv.write(fChar, 4);
                      }
                      // Match the line ending of the previous record on the last one
                      if (!isRec && z + 1 == head.length && fv.size(2) > 0) {
                        byte[] last = (byte[]) fv.read(fv.size(2) - 1, 2);
                        byte[] b2 = new Copy().arrayCopy(temp);
                        byte[] crlf = "\r\n".getBytes();
                        if (iAr.indexOf(last, crlf) > -1) {
                          if (iAr.indexOf(b2, crlf) < 0) {
                            temp = iAr.append(b2, crlf);
                          }
                        }
                        else {
                          byte[] lf = "\n".getBytes();
                          if (iAr.indexOf(last, lf) > -1 && iAr.indexOf(b2, lf) < 0) {
                            temp = iAr.append(b2, lf);
                          }
                        }
                      }

                      fv.write(temp, 0, temp.length, 2);
                    }
                    recCount++;
                    seStart = i + 1;
                    isMsgBody = false;
                  }
                  z++; // align edi buffer offset with text buffer
                  i++;
                }
                z = ziSave;
                i--;
              }
            }
          }
          else {
            LastSep = z;
            if (isCR) {
              // Build buffer without CR/LF values
              byte[] temp = new byte[i - seStart + 1];
              byte[] temp2 = new byte[i - seStart + 1];
              infile.seek(seStart);
              infile.readFully(temp2);
              int count = 0;
              for (int j = 0; j < temp.length; j++) {
                if (temp2[j] != 10 && temp2[j] != 13)
                  temp[count++] = temp2[j];
              }
              temp2 = new Copy().arrayCopy(temp, 0, count);
              fv.write(temp2, 0, temp2.length, 2);
            }
            else {
              infile.seek(seStart);
              byte[] b = new byte[i - seStart + 1];
              infile.readFully(b);
              fv.write(b, 0, b.length, 2);
            }

            if (getLoc) {
              if (eiFile.length == 0 && fv.size(2) == 2) {
                byte[][] b2dObject = getMsgPartner(fv.read(1, 2), false, false);
                eiFile = new Copy().arrayCopy(b2dObject[5]);
              }

              byte[] b = fv.read(recCount, 2);

              if (!is260) {
                if (!is15) {
                  setLoc(is15, GS, b, eiFile, recCount, fv, 5);
                  setLoc(is15, GE, b, eiFile, recCount, fv, 6);
                  setLoc(is15, ST, b, eiFile, recCount, fv, 3);
                  setLoc(is15, SE, b, eiFile, recCount, fv, 4);
                  byte[] seg = iAr.append(TA1, eiFile);
                  if (iAr.isEqual(b, 0, 4, seg, 0)) {
                    byte[][] temparray = iAr.arrayToArrays(seg, eiFile[0], 6, true);
                    temparray[1] = TA1;
                    byte[] seg1 = iAr.setCsv(temparray, eiFile[0]);
                    setLoc(is15, TA1, seg1, eiFile, recCount, fv, 3);
                    temparray[1] = __1;
                    byte[] seg2 = iAr.setCsv(temparray, eiFile[0]);
                    setLoc(is15, TA1, seg2, eiFile, recCount, fv, 4);
                  }
                }
                else {
                  setLoc(is15, UNG, b, eiFile, recCount, fv, 5);
                  setLoc(is15, UNE, b, eiFile, recCount, fv, 6);
                  setLoc(is15, UNH, b, eiFile, recCount, fv, 3);
                  setLoc(is15, UNT, b, eiFile, recCount, fv, 4);
                }
              }
            }

            recCount++;
            seStart = i + 1;
          }
        }
      }
      if (isMbg) fv.writeInt(recCount - 1, 1);
      if (isRec) badFile = 0;
      if (badFile > 30 && fv.size(3) < 5) fv.write("File has extra bytes: " + Integer.toString(badFile), 8);
      if (--recCount > 0 && recCount % 2 > 0) {
        fv.writeInt(recCount, 1);
      }
      addMbg(isRec, infile, iGs, seeker1mb, fv, 0);
    }
    catch (Exception e) {
      String edix = "";
      try {
        int len = head.length > 128 ? 128 : head.length;
        edix = new String(head, 0, len);
      }
      catch (Exception tx) {}
      tX.text("getEdiRecsFv:" + edix + ":" + e.toString(), true, null);
    }

    if (infile != null)
      raf.closeRfile(infile, inFile);
    if (outfile != null)
      raf.closeRfile(outfile, fileTemp);
    iUtil.removeFile(fileTemp);
  }
//class to handle multibyte or single byte record ends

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
				tX.text("getEdiRecsSt file not found " + f, (boolean)true,(Emsg)null);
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
				tX.text("getEdiRecsSt file not found " + f, (boolean)true,(Emsg)null);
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
										if(nb==null){tX.text("getFilesRecSt stgb ==null" + sk+":"+rk, (boolean)true,(Emsg)null);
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
								if(lb == null){tX.text("getFilesRecSt A ln ==null", (boolean)true,(Emsg)null);
								tX.text("getFilesRecSt" + f,true,null);}
								byte[] ln =  new Copy().arrayCopy(lb,0,lb.length-nll);
								if(isaRec){
									ln = trim(ln,preM);
								}
								fv.write(ln,0,ln.length,k);
							}else{
								if(lb == null){tX.text("getFilesRecSt B ln ==null", (boolean)true,(Emsg)null);
								tX.text("getFilesRecSt" + f,true,null);}
								byte[] ln =  new Copy().arrayCopy(lb,0,lb.length);
								if(isaRec){
									ln = trim(ln,preM);
								}
								fv.write(ln,0,ln.length,k);
							}
							if(nl == null){tX.text("getFilesRecSt stm ==null", (boolean)true,(Emsg)null);
								tX.text("getFilesRecSt" + f,true,null);}
							fv.write(nl,0,nl.length,k);
						}else{
							if(lb == null){tX.text("getFilesRecSt C ln ==null", (boolean)true,(Emsg)null);
								tX.text("getFilesRecSt " + f,true,null);}
							byte[] ln =  new Copy().arrayCopy(lb,0,lb.length-nll);
							if(isaRec){
								ln = trim(ln,preM);
							}
							fv.write(ln,0,ln.length,k);
							if(lb == null){tX.text("getFilesRecSt E ln == null", (boolean)true,(Emsg)null);
								tX.text("getFilesRecSt " + f,true,null);}
							fv.write(lb,lb.length-nll,nll,k);
						}
					}
				}
			}
		}
		catch(Exception e){tX.text("getFilesRecSt : " + e.toString(), (boolean)true,(Emsg)null);}

		try{
			fvt.clear();
		}catch(Exception e){tX.text("getFilesRecSt clear : " + e.toString(), (boolean)true,(Emsg)null);}
		try{
			fvr.clear();
		}catch(Exception e){tX.text("getFilesRecSt clear2 : " + e.toString(), (boolean)true,(Emsg)null);}
		if(trn !=null){trn.close();trn = null;}
	}



  public void getFilesRecSt(String fileName, String actionTrans, String trackNumber, String repSeparator, FileVect fvSt, String fileSplit, FileVect fvTmp) {
    int iTrans=0;
    Trans trans=null;
    try{
      if(actionTrans!=null && actionTrans.length()>0){
        trans=new Trans(actionTrans);
        iTrans=1;
      }
    }catch(Exception e){}
    FileVect fv=new FileVect();
    try{
      if(!new File(fileName).isFile()){
        tX.text("getEdiRecsSt file not found " +fileName,true,null);
        if(trans!=null)trans.close();
        return;
      }
      iUtil.separatePath(fileName);
      String aPath=iUtil.filePath;
      String aName=iUtil.fileName;

      fvTmp.create(fileName+"_fvf",10);
      getEdiRecsFv(fileName,false,true,fvTmp);
      int iCnt=fvTmp.size(1)/2;
      int k=0;
      fvSt.create(fileSplit,iCnt);
      fv.create(fileSplit+"fvrst",iCnt);
      // collect the segments of each message, skipping short records
      for(int i=0;i<iCnt;i++){
        int iFrom=fvTmp.readInt(k++,1),iFin=fvTmp.readInt(k++,1)+1;
        int iLpCnt=0;
        while(iFrom<iFin){
          if(iLpCnt++>300){iLpCnt=0;Thread.sleep(20);}
          byte[] bBuf=fvTmp.read(iFrom++,2);
          if(bBuf.length>2){
            fv.write(bBuf,0,bBuf.length,i);
          }
        }
      }
      for(int i=0;i<iCnt;i++){
        byte bELEM_SEP1=(byte)'*';
        boolean bNAD=false,fISA=false,bSidTrans=false,bBlock=false;
        byte[] bAiISA=new byte[0],bGS02_15=new byte[0],bAiLast=new byte[0];
        int iGs=-1;
        int iIsaEnd=1;
        boolean bIsaEnd=false,bChSid=false;
        String newSid="";
        int iLpCnt=0;
        for(int ii=0;ii<fv.size(i);ii++) {
          if(iLpCnt++>300){iLpCnt=0;Thread.sleep(50);}
          byte smCr[]={(byte)'\r',(byte)'\n'},bSm2[]={'\r'},bSm3[]={'\n'};
          int iBeg=0;
          int iEnd=1;
          byte[] bByt=fv.read(ii,i);
          if(bByt.length<=0) continue;
          if(ii<3){
            ByteArrayOutputStream bb=new ByteArrayOutputStream();
            int to=ii+2<fv.size(i)?ii+3:ii+1;
            for(int j=ii;j<to;j++){
              byte[] bS=fv.read(j,i);
              if(iTrans!=0 && !fISA && j+1<to && (iAr.isSubEqual(ISA,bS) || iAr.isSubEqual(BG,bS))){
                byte[] bGs=fv.read(j+1,i);
                if(iAr.isSubEqual(GS,bGs)){
                  byte[][] bAiGs=iAr.arrayToArrays(bGs,bELEM_SEP1,12,true);
                  bAiISA=bAiGs[2];
                  bGS02_15=bAiGs[3];
                  fISA=true;iGs=j+1;
                }
              }
              bb.write(bS,0,bS.length);
            }
            byte[][] bAiPa=getMsgPartner(bb.toByteArray(),false,false);
            bb.close();  bb=null;
            if(bAiPa[5].length>0) bELEM_SEP1=bAiPa[5][0];
            if(bAiPa[7].length>0) bNAD=true;
            // carry a changed track number into the GS control number
            if(bChSid && iAr.isSubEqual(GS,bByt)){
              byte[][] segments=iAr.arrayToArrays(bByt,bELEM_SEP1,9,true);
              byte[] fill=iAr.makeN(segments[8]);
              byte[] segAppend=iAr.subarray(segments[8],fill.length,segments[8].length);
              if(newSid.length()==6){
                segments[8]=iAr.append(newSid.getBytes(),segAppend);
              }else{
                segments[8]=iAr.append((newSid+"0").getBytes(),segAppend);
              }
              bByt=iAr.appnd(segments,bELEM_SEP1);
            } // end if GS
            if(iTrans!=0 && bAiPa[1].length>0){
              if(iGs>-1){
                byte[] bGet=fv.read(iGs,i);
                byte[][] bAiGs=iAr.arrayToArrays(bGet,bELEM_SEP1,9,true);
                String[] aGs=trans.getTrans("chggs",new String(bAiPa[1])+"_"+new String(bAiISA),new String(bAiPa[3])+"_"+new String(bGS02_15));
                if(aGs.length>3){
                  bAiGs[2]=aGs[2].getBytes(); bAiGs[3]=aGs[3].getBytes();
                  byte[] bToWri=iAr.appnd(bAiGs,bELEM_SEP1);
                  fv.write(bToWri,0,bToWri.length,i); // put back GS change
                }
              }
              String[] aOut=new String[0];
              if(fISA && (iAr.isSubEqual(ISA,bByt) || iAr.isSubEqual(BG,bByt))){
                aOut=trans.getTrans("gs-chgid", new String(bAiPa[1]),new String(bAiPa[3]));
                if(aOut.length>3){
                  aOut[2]=new String(bAiISA);aOut[3]=new String(bGS02_15);}
              }
              if(aOut.length==0) aOut=trans.getTrans("chgid", new String(bAiPa[1]),new String(bAiPa[3]));
              if(aOut.length==0){aOut=trans.getTrans("chsid", new String(bAiPa[1]),new String(bAiPa[3]));
              if(aOut.length>3) bSidTrans=true;}
              if(aOut.length>3 && (!iAr.isSubEqual(GS,bByt)||!bSidTrans)){
                byte[][] bAiPa2=new byte[6][];
                bAiPa2[0]=aOut[4].length()>0?aOut[4].getBytes():bAiPa[0];
                bAiPa2[1]=aOut[2].getBytes();
                bAiPa2[2]=aOut[5].length()>0?aOut[5].getBytes():bAiPa[2];//recvID
                bAiPa2[3]=aOut[3].getBytes();
                bAiPa2[4]=aOut[6].getBytes();
                bAiPa2[5]=aOut[7].getBytes();
                byte[][] bHere=new byte[2][];
                bHere[0]=bByt;
                if(setPartner(bHere,bAiPa2)){
                  bByt=bHere[1]; // update sLine
                }
                if(iGs>-1){
                  byte[] bGet=fv.read(iGs,i);
                  byte[][] bAiGs=iAr.arrayToArrays(bGet,bELEM_SEP1,9,true);
                  if(bAiPa2[4].length>0){
                    bAiGs[2]=aOut[6].getBytes(); bAiGs[3]=aOut[7].getBytes();
                    byte[] bToWri=iAr.appnd(bAiGs,bELEM_SEP1);
                    fv.write(bToWri,0,bToWri.length,i); // put back GS change
                  }
                }
              } // end
            } // end if translate

          } // end segment parsing
          // work out how many trailing bytes form the segment terminator
          if(bNAD){
            iEnd=0;
          }else{
            if(bByt.length>1 && bByt[bByt.length-2]==smCr[0]){
              iEnd=2;
            }else if(bByt[bByt.length-1]==smCr[0]){
              smCr=bSm2;
            }else if(bByt[bByt.length-1]==smCr[1]){
              smCr=bSm3;
            }else{
              smCr=new byte[0];
            }
            if(smCr.length==0){
              byte b1=bByt[bByt.length-1];
            }else if(bByt.length>smCr.length){
              byte b1=bByt[bByt.length-smCr.length-1];
              if(iAr.isEqual(bByt,0,3,ISA,0) && bByt[3]==bELEM_SEP1){
                byte bChk1=bByt[bByt.length-smCr.length-1];
                byte bChk2=bByt[bByt.length-smCr.length-2];
                byte bChk3=bByt[bByt.length-smCr.length-3];
                if(bChk1==bELEM_SEP1){
                  iEnd--;
                }else if(bChk2!=bELEM_SEP1 && bChk3==bELEM_SEP1){
                  iEnd++;
                }
                iIsaEnd=iEnd; bIsaEnd=true;
              } // end if ISA
              if(!bIsaEnd && isRs(b1,false) && b1!=bELEM_SEP1){
                byte bB3=b1;
                iEnd++;
              }
            } // end if
          }
          if(bIsaEnd) iEnd=iIsaEnd;
          if(bAiLast.length==0){
            bAiLast=new Copy().arrayCopy(bByt,bByt.length-iEnd,iEnd);
          }
          if(iAr.isEqual(bByt,0,3,ISA,0) && bByt[3]==bELEM_SEP1){
            bBlock=true;
            try{
              byte[] bELEM_SEP={bELEM_SEP1};
              byte[] bISA01={(byte)'0',(byte)'0'},
              bISA11={(byte)'U'},
              bISA12={(byte)'0',(byte)'0',(byte)'4',(byte)'0',(byte)'1'},
              bISA14={(byte)'0'},
              bISA15={(byte)'P'},
              bPipe={(byte)'|'},
              bBraceL={(byte)'{'},
              bBraceR={(byte)'}'},
              bBracketR={(byte)']'};
              byte[] bISA16={(byte)'^'};
              byte[] bHpTil={(byte)'~'};
              byte[] bHupTil={(byte)'>'};
              bAiLast=new Copy().arrayCopy(bByt,bByt.length-iEnd,iEnd);
              byte[][] bNewISA=iAr.arrayToArrays(new Copy().arrayCopy(bByt, 0, bByt.length-iEnd),bELEM_SEP1,20,true);
              String szOld=new String(bNewISA[12]);
              if(trackNumber!=null && trackNumber.length()>0 ){
                bNewISA[12]=trackNumber.getBytes(); //update trackN
              }
              // "0d..0" becomes "00d..": shift the digits one place right
              if(bNewISA[12].length==5 && (bNewISA[12][0]&255)==48 && (bNewISA[12][1]&255)>48 && (bNewISA[12][1]&255)<58 && (bNewISA[12][4]&255)==48){
                bNewISA[12][4]=bNewISA[12][3]; bNewISA[12][3]=bNewISA[12][2]; bNewISA[12][2]=bNewISA[12][1]; bNewISA[12][1]=(byte)'0';
              }
              String szTra=new String(bNewISA[12]);
              if(trackNumber!=null && trackNumber.length()>0 && !szOld.equals(szTra)){
                bChSid=true;newSid=szTra;
              }
              try{
                // pick a component separator that is neither the element separator nor in the terminator
                if(bNewISA[16].length!=1){
                  if(bELEM_SEP1!='^' && iAr.indexOf(bAiLast,bISA16)<0){
                    bNewISA[16]=bISA16;
                  }else if(bELEM_SEP1!='~' && iAr.indexOf(bAiLast,bHpTil)<0){
                    bNewISA[16]=bHpTil;
                  }else if(bELEM_SEP1!='>' && iAr.indexOf(bAiLast,bHupTil)<0){
                    bNewISA[16]=bHupTil;
                  }
                }
                int iTrackn=new Integer(new String(iUtil.unPadNum(bNewISA[12]))).intValue();
                // versions above 00405 take a repetition separator in ISA11
                if(bNewISA[12].length==5 && iTrackn>405){
                  if(bELEM_SEP1!='|' && bNewISA[16][0]!='|' && iAr.indexOf(bAiLast,bPipe)<0){
                    bISA11=bPipe;
                  }else if(bELEM_SEP1!='}' && bNewISA[16][0]!='}' && iAr.indexOf(bAiLast,bBraceR)<0){
                    bISA11=bBraceR;
                  }else if(bELEM_SEP1!=']' && bNewISA[16][0]!=']' && iAr.indexOf(bAiLast,bBracketR)<0){
                    bISA11=bBracketR;
                  }else if(bELEM_SEP1!='{' && bNewISA[16][0]!='{' && iAr.indexOf(bAiLast,bBraceL)<0){
                    bISA11=bBraceL;
                  }
                }
              }catch(Exception e){}
              if(repSeparator!=null && repSeparator.length()>0){
                bISA11=repSeparator.getBytes();
              }
              byte[] bISA=iAr.append(ISA,bELEM_SEP,bNewISA[1].length!=2?bISA01:bNewISA[1]);
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(bNewISA[2],10));
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[3].length!=2?bISA01:bNewISA[3]);
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(bNewISA[4],10));
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(bNewISA[5],2));
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(iUtil.trim(bNewISA[6]),15));
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(bNewISA[7],2));
              bISA=iAr.append(bISA,bELEM_SEP,iAr.padArray(iUtil.trim(bNewISA[8]),15));
              //update date
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[9].length!=6? getDate("yyMMdd").getBytes(): bNewISA[9]);
              // update clock
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[10].length!=4? getDate("HHmm").getBytes(): bNewISA[10]);
              //update repetition character
              bISA=iAr.append(bISA,bELEM_SEP,bISA11);
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[12].length!=5?bISA12:bNewISA[12]);
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[13]);
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[14].length==1 && (bNewISA[14][0]=='0' || bNewISA[14][0]=='1')?bNewISA[14]:bISA14);
              bISA=iAr.append(bISA,bELEM_SEP,bNewISA[15].length==1 && (bNewISA[15][0]=='I' || bNewISA[15][0]=='P'||bNewISA[15][0]=='T') ? bNewISA[15]:bISA15);
              bByt=iAr.append(bISA,bELEM_SEP,iAr.append(bNewISA[16],bAiLast));
            }catch(Exception e){}
          } // end if ISA segment
          if(iEnd>0 && bAiLast.length>0){
            if(iEnd>bAiLast.length) iEnd=bAiLast.length;
            if(bAiLast[iEnd-1]==bByt[bByt.length-1]){ // same cr lf
              byte[] bB=new Copy().arrayCopy(bByt, 0, bByt.length-iEnd); //removed cr
              if(bBlock) bB=trim(bB,bELEM_SEP1);
              fvSt.write(bB,0,bB.length,i); //write edi
            }else{
              byte[] bB=new Copy().arrayCopy(bByt, 0, bByt.length);
              if(bBlock) bB=trim(bB,bELEM_SEP1);
              fvSt.write(bB,0,bB.length,i); //write edi
            }
            fvSt.write(bAiLast,0,bAiLast.length,i); //write terminator
          }else{
            byte[] bB=new Copy().arrayCopy(bByt, 0, bByt.length-iEnd); //removed cr
            if(bBlock) bB=trim(bB,bELEM_SEP1);
            fvSt.write(bB,0,bB.length,i); //write edi
            fvSt.write(bByt,bByt.length-iEnd,iEnd,i); //write cr lf
          }
        } // end for
      } // end for
    } catch (Exception ex){tX.text("getFilesRecSt:" +ex.toString(),true,null);}
    try{
      fv.clear();
    } catch(Exception e){tX.text("getFilesRecSt clear2:" +e.toString(),true,null);}
    if(trans!=null)trans.close();
  }

  public Vector[] getFilesRecSt(byte[] bLine){return getFilesRecSt(bLine,null,null,null);}


    //-------------------------------------------------------------------------
    // Data Members
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    // getFilesRecSt: splits the EDI data into messages of record/tail pairs,
    // normalizing the ISA and optionally changing partners and version
    //-------------------------------------------------------------------------
    public Vector [] getFilesRecSt(byte [] bEdi,String sTran,String sVersion,String sRepetition) {
        boolean bChgPartner = false;
        Trans trans = null;
        try {
            if ( sTran != null && sTran.length() > 0 ) {
                trans = new Trans(sTran);
                bChgPartner = true;
            }
        } catch (Exception e) {}

        Vector vecEdi[] = null;
        try {
            Vector recs[] = getEdiRecs(bEdi,false,false);
            int nEdi = recs[1].size()/2;
            int nGS = 0;
            vecEdi = new Vector[nEdi];
            for ( int i=0;i<nEdi;++i ) {
                Vector vecEdiMsg = new Vector();
                int nMin = ((Integer)recs[1].elementAt(nGS++)).intValue();
                int nMax = ((Integer)recs[1].elementAt(nGS++)).intValue()+1;
                int nSCnt = 0;
                while ( nMin < nMax ) {
                    if ( nSCnt++ > 300 ) { nSCnt = 0; Thread.sleep(20); }
                    byte [] bRct = new Copy().arrayCopy((byte[])recs[2].elementAt(nMin++));
                    if ( bRct.length > 2 ) {
                        vecEdiMsg.addElement(bRct);
                    }
                }
                vecEdi[i] = vecEdiMsg;
            }
            for ( int i=0;i<nEdi;++i ) {
                Vector vecEdiMsg = vecEdi[i];
                Vector vec = new Vector();
                byte bRsSep = '*';
                boolean bHasTAil = false;
                boolean bGotGS = false;
                boolean bChgSid = false;
                boolean bChgISA = false;
                byte [] bGSS = new byte[0];
                byte [] bGSR = new byte[0];
                byte [] bTail = new byte[0];
                int nGS_Ix = -1;
                int nCntSub = 1;
                boolean bSubSet = false;
                boolean bSetVers = false;
                String sCurrVers = "";
                int nSCnt = 0;
                for ( int e=0;e<vecEdiMsg.size();++e ) {
                    if ( nSCnt++ > 300 ) { nSCnt = 0; Thread.sleep(50); }
                    byte [] bNL = {0x0D,0x0A};
                    byte [] bCR = {0x0D};
                    byte [] bLF = {0x0A};
                    int nTail = 1;
                    byte [] bRec = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(e));
                    if ( bRec.length > 0 ) {
                        if ( e < 3 ) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int nIsaLen = e+2 < vecEdiMsg.size() ? e+3 : e+1 ;
                            for( int x=e;x<nIsaLen;++x ) {
                                byte [] bRecIsa = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(x));
                                if ( bChgPartner && !bGotGS && x+1 < nIsaLen
                                        && ( iAr.isSubEqual(ISA,bRecIsa) || iAr.isSubEqual(BG,bRecIsa) ) ) {
                                    byte [] bR = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(x+1));
                                    if ( iAr.isSubEqual(GS,bR) ) {
                                        byte [][] b2D = iAr.arrayToArrays(bR,bRsSep,12,true);
                                        bGSS = b2D[2];
                                        bGSR = b2D[3];
                                        bGotGS = true;
                                        nGS_Ix = x+1;
                                    }
                                }
                                baos.write(bRecIsa,0,bRecIsa.length);
                            }
                            byte [][] b2D = getMsgPartner(baos.toByteArray(),false,false);
                            baos.close();
                            if ( b2D[5].length > 0 ) bRsSep = b2D[5][0];
                            if ( b2D[7].length > 0 ) bHasTAil = true;
                            if ( bSetVers && iAr.isSubEqual(GS,bRec) ) {
                                //----------------------------------------
                                // GS version follows the changed ISA version
                                //----------------------------------------
                                byte [][] b2DVers = iAr.arrayToArrays(bRec,bRsSep,9,true);
                                byte [] bCnt = iAr.makeN(b2DVers[8]);
                                byte [] bNum = iAr.subarray(b2DVers[8],bCnt.length, b2DVers[8].length);
                                if ( sCurrVers.length() == 6 )
                                    b2DVers[8] = iAr.append(sCurrVers.getBytes(),bNum);
                                else b2DVers[8] = iAr.append((sCurrVers+"0").getBytes(),bNum);
                                bRec = iAr.appnd(b2DVers,bRsSep);
                            }
                            if ( bChgPartner && b2D[1].length > 0 ) {
                                if ( nGS_Ix > -1 ) {
                                    byte [] bRGS = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(nGS_Ix));
                                    byte [][] b2DTmp = iAr.arrayToArrays(bRGS,bRsSep,9,true);
                                    String [] sGs = trans.getTrans("chggs",new String(b2D[1])+"_"+new String(bGSS),new String(b2D[3])+"_"+new String(bGSR));
                                    if ( sGs.length > 3 ) {
                                        b2DTmp[2] = sGs[2].getBytes();
                                        b2DTmp[3] = sGs[3].getBytes();
                                        vecEdiMsg.setElementAt(iAr.appnd(b2DTmp,bRsSep),nGS_Ix);
                                    }
                                }

                                String [] sChg = new String[0];
                                if ( bGotGS && ( iAr.isSubEqual(ISA,bRec) || iAr.isSubEqual(BG,bRec) ) ) {
                                    sChg = trans.getTrans("gs-chgid",new String(b2D[1]),new String(b2D[3]));
                                    if ( sChg.length > 3 ) {
                                        sChg[2] = new String(bGSS);
                                        sChg[3] = new String(bGSR);
                                    }
                                }

                                if ( sChg.length == 0 )
                                    sChg = trans.getTrans("chgid",new String(b2D[1]),new String(b2D[3]));

                                if ( sChg.length == 0 ) {
                                    sChg = trans.getTrans("chsid",new String(b2D[1]),new String(b2D[3]));
                                    if ( sChg.length > 3 )
                                        bChgSid = true;
                                }

                                if ( sChg.length > 3 && ( ( !iAr.isSubEqual(GS,bRec) ) || ( bChgSid == false ) )  ) {
                                    byte [][] b2DVal = new byte[6][];
                                    b2DVal[0] = sChg[4].length() > 0 ? sChg[4].getBytes() : b2D[0];
                                    b2DVal[1] = sChg[2].getBytes();
                                    b2DVal[2] = sChg[5].length() > 0 ? sChg[5].getBytes() : b2D[2];
                                    b2DVal[3] = sChg[3].getBytes();
                                    b2DVal[4] = sChg[6].getBytes();
                                    b2DVal[5] = sChg[7].getBytes();

                                    byte [][] b2Dr = new byte[2][];
                                    b2Dr[0] = bRec;
                                    if ( setPartner(b2Dr,new Copy().arrayCopy(b2DVal)) )
                                        bRec = b2Dr[1];
                                    if ( nGS_Ix > -1 ) {
                                        byte [] bRG = new Copy().arrayCopy((byte[])vecEdiMsg.elementAt(nGS_Ix));
                                        byte [][] b2DG = iAr.arrayToArrays(bRG,bRsSep,9,true);
                                        if ( b2DVal[4].length > 0 ) {
                                            b2DG[2] = sChg[6].getBytes();
                                            b2DG[3] = sChg[7].getBytes();
                                            vecEdiMsg.setElementAt(iAr.appnd(b2DG,bRsSep),nGS_Ix);
                                        }
                                    }
                                }
                            }
                        }

                        if ( bHasTAil ) nTail = 0;
                        else {
                            if ( bRec.length > 1 && bRec[bRec.length-2] == 0x0D )
                                nTail = 2;
                            else if ( bRec[bRec.length-1] == 0x0D )
                                bNL = bCR;
                            else if ( bRec[bRec.length-1] == 0x0A )
                                bNL = bLF;
                            else bNL = new byte[0];

                            if ( bNL.length > 0 && bRec.length > bNL.length ) {
                                byte bLast = bRec[bRec.length-bNL.length-1];
                                if ( iAr.isEqual(bRec, 0, 3, ISA, 0) && bRec[3] == bRsSep ) {
                                    byte bChkE = bRec[bRec.length-bNL.length-1];
                                    byte bChkE2 = bRec[bRec.length-bNL.length-2];
                                    byte bChkE3 = bRec[bRec.length-bNL.length-3];
                                    if ( bChkE == bRsSep )
                                        nTail--;
                                    else if ( bChkE2 != bRsSep && bChkE3 == bRsSep )
                                        nTail++;

                                    //----------------------------
                                    // save nCnt for later
                                    //----------------------------
                                    nCntSub = nTail;
                                    bSubSet = true;
                                }

                                //----------------------------
                                // check for extra repetition
                                //----------------------------
                                if ( !bSubSet && isRs(bLast,false) && bLast != bRsSep )
                                    nTail++;
                            }
                        }

                        if ( bSubSet )
                            nTail = nCntSub;

                        if ( bTail.length == 0 )
                            bTail = new Copy().arrayCopy(bRec,bRec.length-nTail,nTail);

                        if ( iAr.isEqual(bRec,0,3,ISA,0)
                                && bRec[3] == bRsSep ) {
                            bChgISA = true;
                            try {
                                byte [] bCSep = {bRsSep};
                                byte [] bDef01 = {0x30,0x30};
                                byte [] bDefRep = {'U'};
                                byte [] bDefVer = {0x30,0x30,0x34,0x30,0x31};
                                byte [] bDef20 = {0x30};
                                byte [] bDef31 = {'P'};
                                byte [] bChrBar = {'|'};
                                byte [] bChrCurlBarOp = {'{'};
                                byte [] bChrCurlBarCl = {'}'};
                                byte [] bChrSqBarCl = {']'};
                                byte [] bChrCaret = {'^'};
                                byte [] bChrTilde = {'~'};
                                byte [] bChrGratThan = {'>'};
                                //--------------------------------------------------------
                                //  Take the tail of the ISA record
                                //--------------------------------------------------------
                                bTail = new Copy().arrayCopy(bRec,bRec.length-nTail,nTail);

                                //--------------------------------------------------------
                                // Get Arrays of ISA data elements for processing
                                //--------------------------------------------------------
                                byte [][] b2D = iAr.arrayToArrays(
                                        new Copy().arrayCopy(bRec,0,bRec.length-nTail),bRsSep,20,true);

                                String sTmpVer = new String(b2D[12]);

                                if ( sVersion != null && sVersion.length() > 0 )
                                    b2D[12] = sVersion.getBytes();

                                if ( b2D[12].length == 5
                                        && (b2D[12][0] & 0xFF ) == 0x30
                                        && (b2D[12][1] & 0xFF ) > 0x30 && (b2D[12][1] & 0xFF ) < 0x3A
                                        && (b2D[12][4] & 0xFF ) == 0x30 ) {
                                    b2D[12][4] = b2D[12][3];
                                    b2D[12][3] = b2D[12][2];
                                    b2D[12][2] = b2D[12][1];
                                    b2D[12][1] = 0x30;
                                }

                                String sUpVers = new String(b2D[12]);

                                //----------------------------------------
                                // set only if we changed the Version
                                //----------------------------------------
                                if ( sVersion != null && sVersion.length() > 0 && !sTmpVer.equals(sUpVers) ) {
                                    bSetVers = true;
                                    sCurrVers = sUpVers;
                                }

                                try {
                                    //--------------------------------------------------------
                                    // Pick a component separator not used in the tail
                                    //--------------------------------------------------------
                                    if ( b2D[16].length != 1 ) {
                                        if ( bRsSep != 0x5E && !( iAr.indexOf(bTail,bChrCaret) >= 0 ) )
                                            b2D[16] = bChrCaret;
                                        else if ( bRsSep != 0x7E && !( iAr.indexOf(bTail,bChrTilde) >= 0 ) )
                                            b2D[16] = bChrTilde;
                                        else if ( bRsSep != 0x3E && !( iAr.indexOf(bTail,bChrGratThan) >= 0 ) )
                                            b2D[16] = bChrGratThan;
                                    }

                                    int nVers = new Integer(new String(iUtil.unPadNum(b2D[12])));
                                    if ( b2D[12].length == 5 && nVers > 405 ) {
                                        //--------------------------------------------------------
                                        // Pick a repetition separator for versions above 00405
                                        //--------------------------------------------------------
                                        if ( bRsSep != 0x7C && b2D[16][0] != 0x7C && !( iAr.indexOf(bTail,bChrBar) >= 0 ) )
                                            bDefRep = bChrBar;
                                        else if ( bRsSep != 0x7D && b2D[16][0] != 0x7D && !( iAr.indexOf(bTail,bChrCurlBarCl) >= 0 ) )
                                            bDefRep = bChrCurlBarCl;
                                        else if ( bRsSep != 0x5D && b2D[16][0] != 0x5D && !( iAr.indexOf(bTail,bChrSqBarCl) >= 0 ) )
                                            bDefRep = bChrSqBarCl;
                                        else if ( bRsSep != 0x7b && b2D[16][0] != 0x7b && !( iAr.indexOf(bTail,bChrCurlBarOp) >= 0 ) )
                                            bDefRep = bChrCurlBarOp;
                                    }
                                } catch (Exception ex) {}

                                if (sRepetition != null && sRepetition.length() > 0 ) {
                                    bDefRep = sRepetition.getBytes();
                                }

                                byte [] bIsaWork =
                                        iAr.append(ISA,bCSep,b2D[1].length != 2 ? bDef01 : b2D[1]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(b2D[2],10));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[3].length != 2 ? bDef01 : b2D[3]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(b2D[4],10));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(b2D[5],2));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(iUtil.trim(b2D[6]),15));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(b2D[7],2));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.padArray(iUtil.trim(b2D[8]),15));

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[9].length != 6 ? getDate("yyMMdd").getBytes() : b2D[9]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[10].length != 4 ? getDate("HHmm").getBytes() : b2D[10]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,bDefRep);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[12].length != 5 ? bDefVer : b2D[12]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,b2D[13]);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,
                                                (b2D[14].length == 1 && (b2D[14][0] == 0x00 || b2D[14][0] == 0x01) ) ? b2D[14] : bDef20);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,(
                                                b2D[15].length == 1 && (b2D[15][0] == 0x49 || b2D[15][0] == 0x50 ||
                                                        b2D[15][0] == 0x54) ) ? b2D[15] : bDef31);

                                bIsaWork =
                                        iAr.append(bIsaWork,bCSep,iAr.append(b2D[16],bTail));

                                bRec = bIsaWork;
                            } catch (Exception eisa) {}
                        }

                        if ( nTail > 0 && bTail.length > 0 ) {
                            if ( nTail > bTail.length ) {
                                nTail = bTail.length;
                            }
                            byte [] bR = null;
                            if ( bTail[nTail-1] == bRec[bRec.length-1] ) {
                                bR = new Copy().arrayCopy(bRec,0,bRec.length - nTail);
                                if (bChgISA)
                                    bR = trim(bR,bRsSep);
                                vec.addElement(new Copy().arrayCopy(bR));
                            } else {
                                bR = new Copy().arrayCopy(bRec,0,bRec.length);
                                if (bChgISA)
                                    bR = trim(bR,bRsSep);
                                vec.addElement(new Copy().arrayCopy(bR));
                            }
                            vec.addElement(bTail);
                        } else {
                            byte [] bR =
                                    new Copy().arrayCopy(bRec,0,bRec.length - nTail);
                            if (bChgISA)
                                bR = trim(bR,bRsSep);
                            vec.addElement(new Copy().arrayCopy(bR));
                            vec.addElement(new Copy().arrayCopy(bRec,
                                    bRec.length - nTail, nTail));
                        }
                    }
                }
                vecEdi[i] = vec;
            }
        } catch (Exception e) {
            
        }
        if ( trans != null )
            trans.close();
        return vecEdi;
    }

    public String [] getMatch(String sIn, String sCheck, String sRet, String sMatch, String sRetTrue) {
        return getMatch(sIn,sIn,sCheck,sRet,sMatch,sRetTrue);
    }


   public String[] getMatch(String sourcePath, String sourceName, String transInf, String groupEdi, String groupXml, String defXml) {
      //sourcePath = source file path
      //sourceName = source file name, name = path if not given
      //transInf = path of the translation file
      //groupEdi = partner table group
      //groupXml = xml tag list group name
      //defXml = default partner id
      if (sourceName == null || sourceName.length() ==0) {
         sourceName = sourcePath;
      }
      boolean noMatch = true;
      Io IO = new Io();
      if (this.seq_dir.length() > 0) {
         IO.initSeq(this.seq_dir, this.seq_file, this.seq_prop);  //sequence properties
      }
      String result[] = iUtil.initStr(10);
      result[9] = defXml;     //set default partner
      if (transInf != null && transInf.length() > 0) { //translation file given
         if (new File(transInf).isFile() && new File(sourcePath).isFile()) {
            byte [] headData = readTop(sourcePath);  //read file
            FileTypes fileType = new FileTypes(sourcePath, sourceName);
            String fType = fileType.getTypeName();
            int fTypeID = fileType.getTypeNumber();
            if (fTypeID > 9 && fTypeID < 20) {
               noMatch = true;
               Trans trans = new Trans(transInf);
               if (trans != null) {
                  if (defXml.length() > 0) {

                     String found[] = trans.getTrans(groupEdi, fType, defXml);
                     if (found.length > 0) {
                        found = iUtil.setArray(found, 9, false);
                        result[0] = found[2];//connection
                        result[1] = found[3];//xpath
                        result[2] = found[4];//file
                        result[4] = found[5]; //partner user
                        result[5] = found[6]; //partner pass
                        result[6] = found[7];

                        if (found[8].length() > 0) {
                           result[7] = IO.setUniqueName(sourcePath, sourceName, found[8]); //rules
                        }
                        noMatch = false;
                     }
                  }
                  if (noMatch) {
                     String found[] = trans.getTrans(groupEdi, fType);
                     if (found.length > 0) {
                        found = iUtil.setArray(found, 8, false);
                        result[0] = found[1];//connection
                        result[1] = found[2];//xpath
                        result[2] = found[3];//file
                        result[4] = found[4]; //partner user
                        result[5] = found[5]; //partner pass
                        result[6] = found[6];

                        if (found[7].length() > 0) {
                           result[7] = IO.setUniqueName(sourcePath, sourceName, found[7]); //rules
                        }
                        noMatch = false;
                     }
                  }
                  trans.close();
               }
               if (noMatch) {
                  return null;
               } else {
                  return (new Copy()).arrayCopy(result);
               }
            } else {
               if (headData.length > 0) { //if data found // get correct partner
                  Trans trans = new Trans(transInf);
                  if (fType.equals("XML")) {
                     String msgTypeAr[][] = new String[1][0];
                     //get msgtype list for xml
                     trans.getTransLst(groupXml, msgTypeAr);
                     //find correct msgtype
                     String[][] parser = new String[1][];
                     getMsgPartnerXml(sourcePath, msgTypeAr, parser);
                     String msgTypeXmlNode[] = null;
                     if (parser[0].length > 0) {
                        msgTypeXmlNode = (new Copy()).arrayCopy(parser[0]);
                     }
                     if (msgTypeXmlNode != null && msgTypeXmlNode.length > 4) {
                        msgTypeXmlNode = iUtil.setArray(msgTypeXmlNode, 9, false);
                        result[0] = msgTypeXmlNode[2];//connection
                        result[1] = msgTypeXmlNode[3];//xpath
                        result[2] = msgTypeXmlNode[4];//file
                        result[3] = msgTypeXmlNode[1];//connName
                        result[4] = msgTypeXmlNode[5];//partner user
                        result[5] = msgTypeXmlNode[6]; //partner pass
                        result[6] = msgTypeXmlNode[7];

                        if (msgTypeXmlNode[8].length() > 0) {
                           result[7] = IO.setUniqueName(sourcePath, sourceName, msgTypeXmlNode[8]); //rules
                        }
                        noMatch = false;
                     }
                     if (noMatch) {
                        if (defXml.length() > 0) {
                           String xmlTagNodePartnerDef[] = trans.getTrans(groupXml + "-def", defXml);// get default for this partner

                           if (xmlTagNodePartnerDef.length > 0) {
                              xmlTagNodePartnerDef = iUtil.setArray(xmlTagNodePartnerDef, 8, false);
                              result[0] = xmlTagNodePartnerDef[1];//connection
                              result[1] = xmlTagNodePartnerDef[2];//xpath
                              result[2] = xmlTagNodePartnerDef[3];//file
                              result[4] = xmlTagNodePartnerDef[4];//partner user
                              result[5] = xmlTagNodePartnerDef[5]; //partner pass
                              result[6] = xmlTagNodePartnerDef[6];

                              if (xmlTagNodePartnerDef[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, xmlTagNodePartnerDef[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                        if (noMatch) { // get general default
                           String xmlTagNodePartnerDef[] = trans.getTrans(groupXml + "-def", "default");

                           if (xmlTagNodePartnerDef.length > 0) {
                              xmlTagNodePartnerDef = iUtil.setArray(xmlTagNodePartnerDef, 8, false);
                              result[0] = xmlTagNodePartnerDef[1];//connection
                              result[1] = xmlTagNodePartnerDef[2];//xpath
                              result[2] = xmlTagNodePartnerDef[3];//file
                              result[4] = xmlTagNodePartnerDef[4];//partner user
                              result[5] = xmlTagNodePartnerDef[5]; //partner pass
                              result[6] = xmlTagNodePartnerDef[6];

                              if (xmlTagNodePartnerDef[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, xmlTagNodePartnerDef[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                     }
                  } else { // if not XML
                     String[] tagsentry = getPartnerType(headData);
                     result[9] = tagsentry[3];//trpid
                     result[8] = tagsentry[1];

                     // partner info string from the first header fields
                     String[] tagsHead = iUtil.subArray(tagsentry, 0, 9);
                     tagsHead[5] = "";
                     tagsHead[6] = "";

                     tagsHead[7] = tagsentry[10];
                     tagsHead[8] = tagsentry[10];
                     result[3] = iUtil.appnd(tagsHead, "^");

                     // lookups go from the most specific key to the least specific one
                     String trEntry[] = trans.getTrans(groupEdi, tagsentry[1] + "_" + tagsentry[10], tagsentry[3]);
                     if (trEntry.length > 0) {
                        trEntry = iUtil.setArray(trEntry, 9, false);
                        result[0] = trEntry[2];//conn
                        result[1] = trEntry[3];//xpath
                        result[2] = trEntry[4];//file
                        result[4] = trEntry[5]; //partner user
                        result[5] = trEntry[6]; //partner pass
                        result[6] = trEntry[7];

                        if (trEntry[8].length() > 0) {
                           result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry[8]); //rules
                        }
                        noMatch = false;
                     }
                     if (noMatch) { //if not match from Sender and Type - take first from the list by partner+type
                        String groupResults[][] = new String[1][];
                        trans.getTransLst(groupEdi, tagsentry[1] + "_" + tagsentry[10], tagsentry[3], groupResults);
                        if (groupResults[0].length > 0) {
                           String trEntryLst[] = iUtil.getCsv(groupResults[0][0]);
                           trEntryLst = iUtil.setArray(trEntryLst, 9, false);
                           result[0] = trEntryLst[2];//conn
                           result[1] = trEntryLst[3];//xpath
                           result[2] = trEntryLst[4];//file
                           result[4] = trEntryLst[5]; //partner user
                           result[5] = trEntryLst[6]; //partner pass
                           result[6] = trEntryLst[7];

                           if (trEntryLst[8].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntryLst[8]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from Sender and Type
                        String trEntry2[] = trans.getTrans(groupEdi, tagsentry[1] + "_" + tagsentry[10]);
                        if (trEntry2.length > 0) {
                           trEntry2 = iUtil.setArray(trEntry2, 8, false);
                           result[0] = trEntry2[1];
                           result[1] = trEntry2[2];
                           result[2] = trEntry2[3];
                           result[4] = trEntry2[4]; //partner user
                           result[5] = trEntry2[5]; //partner pass
                           result[6] = trEntry2[6];

                           if (trEntry2[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from Sender and Type - take first from the list by type
                        String groupResults[][] = new String[1][];
                        trans.getTransLst(groupEdi, tagsentry[1] + "_" + tagsentry[10], groupResults);
                        if (groupResults[0].length > 0) {
                           String trEntryLst[] = iUtil.getCsv(groupResults[0][0]);
                           trEntryLst = iUtil.setArray(trEntryLst, 9, false);
                           result[0] = trEntryLst[2];//conn
                           result[1] = trEntryLst[3];//xpath
                           result[2] = trEntryLst[4];//file
                           result[4] = trEntryLst[5]; //partner user
                           result[5] = trEntryLst[6]; //partner pass
                           result[6] = trEntryLst[7];

                           if (trEntryLst[8].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntryLst[8]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from Sender/receiver
                        String trEntry2[] = trans.getTrans(groupEdi, tagsentry[1], tagsentry[3]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 9, false);
                           result[0] = trEntry2[2];
                           result[1] = trEntry2[3];
                           result[2] = trEntry2[4];
                           result[4] = trEntry2[5]; //partner user
                           result[5] = trEntry2[6]; //partner pass
                           result[6] = trEntry2[7];

                           if (trEntry2[8].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[8]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from  Sender
                        String trEntry2[] = trans.getTrans(groupEdi, tagsentry[1]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 8, false);
                           result[0] = trEntry2[1];
                           result[1] = trEntry2[2];
                           result[2] = trEntry2[3];
                           result[4] = trEntry2[4]; //partner user
                           result[5] = trEntry2[5]; //partner pass
                           result[6] = trEntry2[6];

                           if (trEntry2[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from Receiver
                        String trEntry2[] = trans.getTrans(groupEdi, tagsentry[3]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 8, false);
                           result[0] = trEntry2[1];
                           result[1] = trEntry2[2];
                           result[2] = trEntry2[3];
                           result[4] = trEntry2[4]; //partner user
                           result[5] = trEntry2[5]; //partner pass
                           result[6] = trEntry2[6];

                           if (trEntry2[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch && tagsentry[12].length() > 0) { // search the "-gs" group
                        String trEntry2[] = trans.getTrans(groupEdi + "-gs", tagsentry[12] + "_" + tagsentry[10], tagsentry[13]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 9, false);
                           result[0] = trEntry2[2];
                           result[1] = trEntry2[3];
                           result[2] = trEntry2[4];
                           result[4] = trEntry2[5]; //partner user
                           result[5] = trEntry2[6]; //partner pass
                           result[6] = trEntry2[7];

                           if (trEntry2[8].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[8]); //rules
                           }
                           noMatch = false;
                        }
                        if (noMatch) {
                           trEntry2 = trans.getTrans(groupEdi + "-gs", tagsentry[12] + "_" + tagsentry[10]);
                           if (trEntry2.length > 0) {
                              trEntry2    = iUtil.setArray(trEntry2, 8, false);
                              result[0] = trEntry2[1];
                              result[1] = trEntry2[2];
                              result[2] = trEntry2[3];
                              result[4] = trEntry2[4]; //partner user
                              result[5] = trEntry2[5]; //partner pass
                              result[6] = trEntry2[6];

                              if (trEntry2[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                        if (noMatch) {
                           trEntry2 = trans.getTrans(groupEdi + "-gs", tagsentry[12], tagsentry[13]);
                           if (trEntry2.length > 0) {
                              trEntry2    = iUtil.setArray(trEntry2, 9, false);
                              result[0] = trEntry2[2];
                              result[1] = trEntry2[3];
                              result[2] = trEntry2[4];
                              result[4] = trEntry2[5]; //partner user
                              result[5] = trEntry2[6]; //partner pass
                              result[6] = trEntry2[7];

                              if (trEntry2[8].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[8]); //rules
                              }
                              noMatch = false;
                           }
                        }
                        if (noMatch) {
                           trEntry2 = trans.getTrans(groupEdi + "-gs", tagsentry[12]);
                           if (trEntry2.length > 0) {
                              trEntry2    = iUtil.setArray(trEntry2, 8, false);
                              result[0] = trEntry2[1];
                              result[1] = trEntry2[2];
                              result[2] = trEntry2[3];
                              result[4] = trEntry2[4]; //partner user
                              result[5] = trEntry2[5]; //partner pass
                              result[6] = trEntry2[6];

                              if (trEntry2[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                        if (noMatch) {
                           trEntry2 = trans.getTrans(groupEdi + "-gs", tagsentry[13]);
                           if (trEntry2.length > 0) {
                              trEntry2    = iUtil.setArray(trEntry2, 8, false);
                              result[0] = trEntry2[1];
                              result[1] = trEntry2[2];
                              result[2] = trEntry2[3];
                              result[4] = trEntry2[4]; //partner user
                              result[5] = trEntry2[5]; //partner pass
                              result[6] = trEntry2[6];

                              if (trEntry2[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                     }
                     //defaults for EDI
                     if (noMatch) { // if not match from Sender/Receiver
                        String trEntry2[] = trans.getTrans(groupEdi + "-def", "default_" + tagsentry[10]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 8, false);
                           result[0] = trEntry2[1];
                           result[1] = trEntry2[2];
                           result[2] = trEntry2[3];
                           result[4] = trEntry2[4]; //partner user
                           result[5] = trEntry2[5]; //partner pass
                           result[6] = trEntry2[6];

                           if (trEntry2[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch && defXml.length() > 0) {
                        String xmlTagNodePartnerDef[] = trans.getTrans(groupEdi + "-def", defXml);// get default for this partner
                        if (xmlTagNodePartnerDef.length > 0) {
                           xmlTagNodePartnerDef = iUtil.setArray(xmlTagNodePartnerDef, 8, false);
                           result[0] = xmlTagNodePartnerDef[1];//connection
                           result[1] = xmlTagNodePartnerDef[2];//xpath
                           result[2] = xmlTagNodePartnerDef[3];//file
                           result[4] = xmlTagNodePartnerDef[4]; //partner user
                           result[5] = xmlTagNodePartnerDef[5]; //partner pass
                           result[6] = xmlTagNodePartnerDef[6];

                           if (xmlTagNodePartnerDef[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, xmlTagNodePartnerDef[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // get general default
                        String xmlTagNodePartnerDef[] = trans.getTrans(groupEdi + "-def", "default");
                        if (xmlTagNodePartnerDef.length > 0) {
                           xmlTagNodePartnerDef = iUtil.setArray(xmlTagNodePartnerDef, 8, false);
                           result[0] = xmlTagNodePartnerDef[1];//connection
                           result[1] = xmlTagNodePartnerDef[2];//xpath
                           result[2] = xmlTagNodePartnerDef[3];//file
                           result[4] = xmlTagNodePartnerDef[4]; //partner user
                           result[5] = xmlTagNodePartnerDef[5]; //partner pass
                           result[6] = xmlTagNodePartnerDef[6];

                           if (xmlTagNodePartnerDef[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, xmlTagNodePartnerDef[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                  } //XML or EDI partner
                  if (trans != null) {
                     trans.close();
                  }
               }
            }
         }
      }
      if (noMatch) {
         return null;
      } else {
         return (new Copy()).arrayCopy(result);
      }
   } //getMatch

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
					String[] partnerFields = null;

					if (val[0].length > 0)
					{
						partnerFields = new Copy().arrayCopy(val[0]);
					}
					//look for partner
					if ( (partnerFields != null) && (partnerFields.length > 4))
					{
						String[] oneword = iUtil.setArray(partnerFields, 9, false);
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


/**    Class to determine partners and last segment of the EDI header segment. */

  /**
   * Get the partners and also try to determine the end of the last segment of the
   * header. It analyzes the start of the current transmission looking for a known
   * header segment, such as EDIFACT UNA or UNB or ANSI ISA or BG, and as a last resort
   * for a comma separated first line. Returned array has as fields: <br> field 0:
   * Sender Qualifier <br> field 1: Sender Id <br> field 2: Receiver Qualifier <br>
   * field 3: Receiver Id <br> field 4: Control Number <br> field 5: element separator,
   * array <br> field 6: End of last segment, array <br> field 7: position or parsing
   * code, String <br> field 8: components separator, Array <br> field 9: ack required,
   * Array <br> field 10: not set <br> field 11: leading tag that indicated type of EDI
   * transmission detected, array <br> field 15: EDIFACT delimiters<br> field 16:
   * position of the GS segment when the ISA header is followed by blanks<br> field 17:
   * date of the header.
   * @param fileRaw contents of the file
   * @param isEbcdic true the header segment has EBCDIC characters
   * @param wantEnd true return the last segment of the file
   * @return array of array of partner data (max 18 elements)
   */
  public byte[][] getMsgPartner(byte[] fileRaw, boolean isEbcdic, boolean wantEnd) {
    int i;
    int iii = 0;
    byte[] partner1Id = {};
    byte[] partner1Qal = {};
    byte[] partner2Id = {};
    byte[] partner2Qal = {};
    byte[] cntrlNr = {};
    byte[] position = {};
    byte[] subElementSp = {};
    byte[] tag = {};
    byte[] packedI = {0};
    byte[] endFile = {};
    byte[] error = {};
    byte[] groupPos = {};
    byte[] book = {};
    byte[] applRef = {};
    int iStM = 1;
    byte[][] mInfoA = iAr.getDbArray( 18 );
    byte[] ediIn = {};
    byte[] keepC = {};
    byte[] keepCa = {};
    try {
      int fileL = fileRaw.length;
      if ( fileL > 300 )
        fileL = 300;
      else
        ;
      if ( fileL < 20 )
        return( new Copy().arrayCopy(mInfoA) );
      else
        ;
      byte[] ediIs;
      if ( isEbcdic ) {
          ediIs = iUtil.etoaConv( fileRaw, fileL );
          fileL = ediIs.length;
      }
      else
        ediIs = fileRaw;
      if ( fileL < 8 )
        return( new Copy().arrayCopy(mInfoA) );  // Header too short ignore
      else
        ediIn = new Copy().arrayCopy(ediIs, 0, fileL);
      int posi = iAr.indexOf(ediIs, _NL);
      if ( iAr.isSubEqual( ISA, ediIn ) ) { // Start EDI ANSI
        tag = new Copy().arrayCopy(ISA);
        subElementSp = new Copy().arrayCopy(ediIn, 3, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 20,  true);
        partner1Id = iEA[5];
        partner1Qal = iEA[6];
        partner2Id = iEA[7];
        partner2Qal = iEA[8];
        cntrlNr = iEA[13];
        book = iEA[9];
        if ( new String( iEA[15] ).equals( "T" ) )
          packedI[0] = 1;
        else
          ;
        if ( iEA[16].length > 0 ) {
          keepC = new Copy().arrayCopy(iEA[16], 0, 1);
          if ( iEA[11].length > 0 )
            keepC = iAr.append( keepC, new Copy().arrayCopy(iEA[11], 0, 1) );
          else
            ;
        }
        else
          ;
        if ( wantEnd ) {
        if ( iEA[16].length > 3 && iAr.isEqual( iEA[16], iEA[16].length - 3, 3, new byte[]{10, 71, 83}, 0) )
          endFile = new byte[]{10};
        else {
          byte[] end = setEnd( iEA[16], 32, 1, 6 );
          posi = iAr.indexOf( end, GS );
          if ( posi > 0 )
            endFile = new Copy().arrayCopy(end, posi - 1, 1);
          else
            ;
          if ( endFile.length == 0 ) {
            endFile = getEnd( iEA, new byte[][]{GS, ST, IEA, ISB, ISE,
              new byte[]{84, 65, 49}, new byte[]{84, 65, 51}}, 14, 20, false, end );
          }
          else
            ;
        }
        }
        else
          ;
        i = iAr.indexOf( ediIn, new byte[]{71, 83, subElementSp[0]}, 100 );
        if ( i > 128 ) {
          boolean noSpaces = true;
          for ( int ssss = 110; ssss < 125 && noSpaces; ssss++ ) {
            if ( ediIn[ssss] != 32 )
              noSpaces = false;
            else
              ;
          }
          if ( noSpaces )
            groupPos = Integer.toString( i ).getBytes();
          else
            ;
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( BG, ediIn ) ) { // Start BG header
        tag = new Copy().arrayCopy(BG);
        subElementSp = new Copy().arrayCopy(ediIn, 2, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 11,  true);
        partner1Qal = iEA[3];
        partner2Qal = iEA[4];
        cntrlNr = iEA[7];
        if ( wantEnd ) {
          int len = iEA[6].length;
          if ( len > 0 && iEA[6][len-1] == 10 )
            endFile = new byte[]{10};
          else {
            int start = 0;
            boolean okay = true;
            for ( int pp = 0; pp < iEA[7].length && okay; pp++ ) {
              if ( !iUtil.isDigit( iEA[7][pp] ) ) {
                okay = false;
                if ( pp > 0 )
                  start = pp + 6;
                else
                  ;
              }
              else
                ;
            }
            if ( iEA[7].length > 3 && iAr.isEqual( iEA[7], iEA[7].length - 3, 3, new byte[]{10, 71, 83}, 0) )
              endFile = new byte[]{10};
            else {
              byte[] end = setEnd( iEA[7], 32, 5, start );
              posi = iAr.indexOf( end, GS );
              if ( posi > 0 )
                endFile = new Copy().arrayCopy(end, posi - 1, 1);
              else {
                endFile = getEnd( iEA, new byte[][]{GS, ST, EG, new byte[]{36}}, 6, 11, false, end );
              }
            }
          }
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( STX, ediIn ) ) {  // Start STX header
        tag = new Copy().arrayCopy(STX);
        subElementSp = new byte[1];
        subElementSp[0] = 43;
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 20,  true);
        byte[] ipadIn1 = new Copy().arrayCopy(iEA[1]);
        byte[] ipadIn2 = new Copy().arrayCopy(iEA[2]);
        cntrlNr = new Copy().arrayCopy(iEA[4]);
        byte[][] idaA = iAr.arrayToArrays(ipadIn1, (byte) 58, 1,  true);
        partner1Qal = new Copy().arrayCopy(idaA[0]);
        idaA = iAr.arrayToArrays(ipadIn2, (byte) 58, 1,  true);
        partner2Qal = new Copy().arrayCopy(idaA[0]);
        idaA = iAr.arrayToArrays(ediIn, (byte) 39, 2,  true);
        iAr.append( new byte[][]{ {39}, idaA[1] } );
        keepC = new byte[]{58};
        keepCa = new byte[]{39, subElementSp[0], keepC[0], 63};
        // '=' is read as an element separator
        byte[][] edifactA = getEdifactArrays( iAr.replace( ediIn, new byte[]{61}, new byte[]{43} ), true, 15, keepCa );
        if ( wantEnd ) {
          endFile = getEnd( edifactA, new byte[][]{{66, 65, 84}, {77, 72, 68}}, 4, 15, true, new byte[0] );
        }
        else
          ;
        if ( endFile.length == 0 )
          endFile = new byte[]{39};
        else
          ;
      }
      else if ( ediIn.length > 69 && iAr.isSubEqual( ICS, ediIn ) ) { // Start ICS header
        tag = new Copy().arrayCopy(ICS);
        subElementSp = new byte[1];
        subElementSp[0] = 42;
        partner1Id = new Copy().arrayCopy(ediIn, 31, 2);
        partner1Qal = new Copy().arrayCopy(ediIn, 33, 15);
        partner2Id = new Copy().arrayCopy(ediIn, 14, 2);
        partner2Qal = new Copy().arrayCopy(ediIn, 16, 15);
        cntrlNr = new Copy().arrayCopy(ediIn, 59, 8);
        if ( wantEnd ) {
          endFile = getEnd( new Copy().arrayCopy(ediIn, 67, 2));
        }
        else
          ;
      }
      else if ( ediIn.length > 39 && ( 35 == ediIn[0] && 47 == ediIn[38] )
                                          && ( posi < 0 || posi > 39) ) { // Header with '#' first and '/' at position 38
        subElementSp = new byte[1];
        subElementSp[0] = 42;
          partner1Qal = new Copy().arrayCopy(ediIn, 1, 8 );
          partner2Qal = new Copy().arrayCopy(ediIn, 30, 8 );
          cntrlNr = new Copy().arrayCopy(ediIn, 9, 4);
        if ( wantEnd ) {
          int stop = 42;
          if ( fileL < 42 )
            stop = fileL;
          else
            ;
          endFile = getEnd( new Copy().arrayCopy(ediIn, 39, stop - 39));
          stop = 48;
          if ( fileL < 48 )
            stop = fileL;
          else
            ;
          byte doByte [] = new Copy().arrayCopy(ediIn, 39, stop - 39);
          int irav = -1;
          byte indexBytes [][] = {ICS, GS, ST, {36}};
          for ( i=0; i < indexBytes.length - 1 && irav < 0; i++ ) {
            irav = iAr.indexOf( doByte, indexBytes[i] );
            if ( irav > -1 ) {
              subElementSp = new Copy().arrayCopy(doByte, irav + indexBytes[i].length, 1);
              if ( irav > 0 )
                endFile = new Copy().arrayCopy(doByte, irav - 1, 1);
              else
                ;
            }
            else
              ;
          }
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( UNA, ediIn ) || iAr.isSubEqual( UNB, ediIn ) ) { // EDIFACT
        tag = new Copy().arrayCopy(UNB);
        subElementSp = new byte[1];
        byte segEnd = 39;
        subElementSp[0] = 43;
        keepC = new byte[1];
        keepC[0] = 58;
        byte dec = 63;
        if ( iAr.isSubEqual( UNA, ediIn ) ) {
          subElementSp[0] = ediIn[4];
          keepC[0] = ediIn[3];
          if ( ediIn[6] != 32 )
            dec = ediIn[6];
          else
            ;
          if ( iUtil.isLetterOrDigit( ediIn[8] ) || ediIn[8] == 10 || ediIn[8] == 13 )
            ;
          else
            segEnd = ediIn[8];
          posi = iAr.indexOf( ediIn, UNB);
          if ( posi > 0 )
            ediIn = new Copy().arrayCopy(ediIn, posi, ediIn.length - posi );
          else
            ;
        }
        else  // Default
          ;
        keepCa = new byte[]{segEnd, subElementSp[0], keepC[0], dec};
        byte[][] iEA = getEdifactArrays(ediIn, true, 15, keepCa);
        byte[] v1 = getEdifactPart(iEA[2], 1, keepCa);
        partner1Qal = v1;
        partner1Id = getEdifactPart(iEA[2], 2, keepCa);
        partner2Qal = getEdifactPart(iEA[3], 1, keepCa);
        partner2Id = getEdifactPart(iEA[3], 2, keepCa);
        cntrlNr = getEdifactPart(iEA[5], 1, keepCa);
        iStM = 0;
        if ( wantEnd )
          endFile = getEnd( iEA, new byte[][]{UNG, UNH, UNZ}, 4, 15, true, new byte[0] );
        else
          ;
        if ( endFile.length == 0 ) {
          endFile = new byte[]{39};
        }
        else
          ;
      } // End of EDI
      else if ( iAr.isSubEqual( IH, ediIn ) ) { // Start IH header
        tag = new Copy().arrayCopy(IH);
        subElementSp = new Copy().arrayCopy(ediIn, 2, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 13,  true);
        partner1Id = iEA[4];
        partner1Qal = iEA[5];
        partner2Id = iEA[6];
        partner2Qal = iEA[7];
        cntrlNr = iEA[11];
        if ( wantEnd ) {
          byte[] supp = iEA[12];
          i = iAr.indexOf( supp, new byte[]{126} );
          if ( i > -1 )
            endFile = getEnd( new Copy().arrayCopy(supp, i, supp.length - i) );
          else
            ;
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( GES, ediIn ) ) { // Start GES header
        tag = new Copy().arrayCopy(GES);
        partner1Id = new Copy().arrayCopy(ediIn, 12, 2);
        partner1Qal = new Copy().arrayCopy(ediIn, 14, 15);
        partner2Id = new Copy().arrayCopy(ediIn, 29, 2);
        partner2Qal = new Copy().arrayCopy(ediIn, 31, 15);
        cntrlNr = new Copy().arrayCopy(ediIn, 56, 9);
        int stop = 83;
        if ( fileL < 83 )
          stop = fileL;
        else
          ;
        byte doByte [] = new Copy().arrayCopy(ediIn, 66, stop - 66);
        int len = 0;
        boolean alphC = true;
        for ( ; len < doByte.length && alphC ;) {
          if ( !iUtil.isLetterOrDigit( doByte[len] ) )
            alphC = false;
          else
            len++;
        }
        boolean leadingSpace = true;
        for ( ; len < doByte.length && leadingSpace ; ) {
          if ( doByte[len] != 32 )
            leadingSpace = false;
          else
            len++;
        }
        endFile = getEnd( new Copy().arrayCopy(ediIn, 66 + len, stop - 66 - len) );
      }
      else if ( iAr.isSubEqual( GS, ediIn ) ) {  // Start X12
        tag = new Copy().arrayCopy(GS);
        subElementSp = new Copy().arrayCopy(ediIn, 2, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 12,  true);
        partner1Qal = iEA[2];
        partner2Qal = iEA[3];
        cntrlNr = iEA[6];
        if ( wantEnd ) {
          byte[] supp = setEnd( iEA[8], 32, 6, 11  );
          posi = iAr.indexOf( supp, ST );
          if ( posi > 0 )
            endFile = new Copy().arrayCopy(supp, posi - 1, 1);
          else
            endFile = getEnd( iEA, new byte[][]{ST, GE}, 6, 11, false, supp );
        }
        else
          ;
      }
      else if ( iAr.isSubEqual( CLM, ediIn ) ) {  // Start CLM header
        tag = new Copy().arrayCopy(CLM);
        partner1Qal = new Copy().arrayCopy(ediIn, 7, 4);
        partner2Qal = new Copy().arrayCopy(ediIn, 12, 9);
        int stop = 35;
        if ( fileL < 35 )
          stop = fileL;
        else
          ;
        cntrlNr = new Copy().arrayCopy(ediIn, 22, 13);
        stop = 83;
        if ( fileL < 83 )
          stop = fileL;
        else
          ;
        byte doByte [] = new Copy().arrayCopy(ediIn, 34, stop - 34);
        int len = 0;
        boolean alphC = true;
        for ( ; len < doByte.length && alphC ;) {
          if ( !iUtil.isLetterOrDigit( doByte[len] ) )
            alphC = false;
          else
            len++;
        }
        boolean leadingSpace = true;
        for ( ; len < doByte.length && leadingSpace ; ) {
          if ( doByte[len] != 32 )
            leadingSpace = false;
          else
            len++;
        }
        endFile = getEnd( new Copy().arrayCopy(ediIn, 35 + len, stop - 35 - len) );
      }
      else if ( iAr.isSubEqual( ACR, ediIn ) ) { // Start ACR header
        tag = new Copy().arrayCopy(ACR);
        int recL = ediIn.length;
        if ( recL > 14 && ediIn[14] == 73 ) {
          if ( recL > 6 )
            partner1Qal = new Copy().arrayCopy(ediIn, 3, 4);
          else
            partner1Qal = new byte[0];
          partner2Qal = new Copy().arrayCopy(new byte[]{67, 66, 80}, 0, 3);
        }
        else {
          if ( recL > 6 )
            partner2Qal = new Copy().arrayCopy(ediIn, 3, 4);
          else
            partner2Qal = new byte[0];
          partner1Qal = new Copy().arrayCopy(new byte[]{67, 66, 80}, 0, 3);
        }
        if ( recL > 31 )
          book = new Copy().arrayCopy(ediIn, 21, 6);
        else
          book = new byte[0];
        if ( recL > 31 )
          cntrlNr = new Copy().arrayCopy(ediIn, 27, 5);
        else
          cntrlNr = new byte[0];
        if ( iAr.indexOf( ediIn, _NL, 0 ) > 0 )
          position = new byte[]{56,49};
        else
          position = new byte[]{56,48};
        byte[] work1 = new byte[]{10};
        byte[] work2 = new byte[]{77, 48, 49};
        byte[] work3 = new byte[]{82, 48, 52};
        byte[] work4 = new byte[]{87, 48, 49};
        i = iAr.indexOf( ediIn, work1 );
        if ( i > 0 )
          i++;
        if ( i < 0 )
          i = iAr.indexOf( ediIn, work2, 15 );
        if ( i < 0 )
          i = iAr.indexOf( ediIn, work3, 15 );
        if ( i < 0 )
          i = iAr.indexOf( ediIn, work4, 15 );
        if ( i < 0 )
          i = iAr.indexOf( ediIn, ZCR, 15 );
        if ( i > -1 ) {
          byte[] supp = new Copy().arrayCopy(ediIn, i - 1, 1);
          if ( supp[0] == 10 || supp[0] == 13 ) {
            endFile = supp;
            position = new byte[0];
          }
          else
            position = Integer.toString( i ).getBytes();
          if ( cntrlNr.length == 0 && recL > i + 50 )
            cntrlNr = iAr.append( new byte[][]{ new Copy().arrayCopy(ediIn, i + 34, 5),
              new Copy().arrayCopy(ediIn, i + 44, 6) } );
          else
            ;
          iStM = 0;
        }
        else
          ;
      } // End of identifier ACR
      else if ( iAr.isSubEqual( VS, ediIn ) ) {  // Start VS header
        tag = new Copy().arrayCopy(VS);
        partner1Qal = new Copy().arrayCopy(ediIn, 23, 10);
        partner2Qal = new Copy().arrayCopy(ediIn, 33, 10);
        cntrlNr = new Copy().arrayCopy(ediIn, 43, 5);
        i = iAr.indexOf( ediIn, new byte[]{86, 52, 57, 53}, 3 );
        if ( i > -1 ) {
          if ( ediIn[i-1] == 32 ) {
            position = Integer.toString( i ).getBytes();
          }
          else
            endFile = new Copy().arrayCopy(ediIn, i - 2, 1);
        }
        else
          ;
      } // End of identifier VS
      else if ( iAr.isSubEqual( SEIM, ediIn ) ) {  // Start SEIM header
        tag = new Copy().arrayCopy(SEIM);
        subElementSp = new Copy().arrayCopy(ediIn, 5, 1);
        byte[][] iEA = iAr.arrayToArrays(ediIn, subElementSp[0], 5,  true);
        partner1Qal = iEA[2];
        partner2Qal = iEA[3];
          endFile = new byte[1];
          endFile[0] = 10;
          cntrlNr = new byte[1];
          cntrlNr[0] = 48;
      }
      else { // Start guess
        Io iFI = new Io();
        Vector lines = new Vector();
        iFI.readInput( ediIn, lines );
        if ( lines.size() > 1 ) {
          byte[] dum = ( (String) lines.elementAt(0) ).getBytes();
          if ( dum.length > 0  ) {
            byte posKar = 0;
            int jjj = dum.length;
            if ( jjj > 15 )
              jjj = 15;
            else
              ;
            for ( int i2 = 0; i2 < jjj && posKar == 0; i2++ ) {
              if ( dum[i2] == 44 )
                posKar = dum[i2];
              else
                ;
            }
            if ( posKar != 0 ) {
              byte[][] iEA = iAr.arrayToArrays(dum, posKar, 0,  true);
                if ( iEA.length > 3 && ( iEA[1].length > 0 || iEA[2].length > 0 ) ) {
                  tag = new Copy().arrayCopy(dum);
                  partner1Qal = iEA[1];
                  partner2Qal = iEA[2];
                  subElementSp = new byte[1];
                  subElementSp[0] = posKar;
                  endFile = new byte[]{10};
                }
                else
                  ;
            }
            else
              ;
          }
          else  // Otherwise discard
            ;
        }
        else  // Otherwise discard
          ;
      } // End of last resort
      if ( iStM != 0 && ( partner1Qal.length > 0 || partner2Qal.length > 0 ) ) { // Strip leading zeroes and dashes
        byte[] dash = { 45 };
        cntrlNr = iUtil.stripByte( iUtil.unPadDec(iUtil.unPadNum( cntrlNr ) ), dash );
      }
      else
        ;
    } // End of try
    catch ( Exception exception ) {
      return( new Copy().arrayCopy(mInfoA) );
    }
    try {
      mInfoA[0] = iUtil.trim( partner1Id );
      mInfoA[1] = iUtil.trim( partner1Qal );
      mInfoA[2] = iUtil.trim( partner2Id );
      mInfoA[3] = iUtil.trim( partner2Qal );
      mInfoA[4] = iUtil.trim( cntrlNr );
      mInfoA[5] = subElementSp;
      mInfoA[6] = endFile;
      mInfoA[7] = position;
      mInfoA[8] = keepC;
      mInfoA[9] = packedI;
      mInfoA[11] = tag;
      mInfoA[15] = keepCa;
      mInfoA[16] = groupPos;
      mInfoA[17] = book;
      return( new Copy().arrayCopy(mInfoA) );
    }
    catch ( Exception exception ) {
      return( new Copy().arrayCopy(mInfoA) );
    }
  } // End getMsgPartner
/**
*   Read EDI file to find key elements for converting EDI to XML Java data structures
*/





    /**
    *   Find the first search entry whose keys all match element values of the XML file
    */
    public void getMsgPartnerXml(String sFileXml, String[][] xSearch, String[][] xFound) {
        if (xSearch[0] == null) {
            xSearch[0] = new String[0];
        }
        if (xFound[0] == null) {
            xFound[0] = new String[0];
        }

        File              iFileXml        = null;
        Vector            vFileRef        = new Vector();

        int               lCnt            = 0;
        int               lType           = 0;
        boolean           bRead           = false;
        boolean           bFound          = false;
        boolean           bMatch          = false;

        String[][]        sField          = new String[1][];
        String[]          sArray          = null;
        String[]          sList           = null;
        String[]          sSub            = null;
        String            sKey            = "";

        int               lKeys           = 0;
        int               lSubs           = 0;
        int               lFound          = 0;
        int               lMatch          = 0;
        int               lNeed           = 0;
        int               lReq            = 0;
        int               lVal            = 0;
        int               lSkip           = 3;
        int               lCmp            = 200;

        Xml               iXml            = new Xml();
        XmlMsg            iMsg            = new XmlMsg();

        lCnt = iMsg.getCnt();
        iFileXml = new File(sFileXml);
        bRead = iFileXml.isFile();
        if (!bRead) {
            tX.text("getMsgPartnerXml file not found " + sFileXml, true, null);
            return;
        }
        vFileRef = iXml.getElemRefs(sFileXml);

        for (int lRec = 0; lRec < xSearch[0].length && !bFound; lRec++) {
            bMatch = false;
            sField = new String[1][];
            iUtil.getCsv(xSearch[0][lRec], sField);
            sArray = new Copy().arrayCopy(sField[0]);
            sList = iUtil.stringToArray(sArray[1], '^', 0, true);
            lSubs = sList.length / lSkip;
            lKeys = lSkip * lSubs;
            sSub = iUtil.setArray(sList, lKeys, true);
            lFound = 0;
            lMatch = 0;
            lNeed = 0;
            for (int lIdx = 1; lIdx < lKeys; lIdx += lSkip) {
                if (sSub[lIdx].length() > 0) {
                    lNeed++;
                }
            }

            try {
                // Read all messages
                bRead = true;
                iMsg.setCnt(lCnt);
                for (int lMsg = 0; lMsg < lCmp && bRead; lMsg++) {
                    lType = iXml.readElem(vFileRef, iMsg); // Read next element
                    if (lType > -1) {
                        if (lType == 6 || lType == 4) {
                            bMatch = true;
                            for (int lPos = 0; lPos < lSubs && bMatch; lPos++) {
                                lReq = lPos * lSkip;
                                if (iMsg.compareBaseEnd(iXml, sSub[lReq])) { // Match xml tag
                                    bMatch = false;
                                    sKey = iMsg.getVal();
                                    lVal = lReq + 1;
                                    if (sSub[lVal].equals("*")) { // Catch all
                                        sSub[lVal] = sKey;
                                        lFound++;
                                        lMatch++;
                                    } else if (sSub[lVal].length() > 0) { // Equal key value
                                        if (sSub[lVal].equalsIgnoreCase(sKey)) {
                                            lFound++;
                                            lMatch++;
                                        } else {
                                            bRead = false;
                                        }
                                    } else { // First key value
                                        sSub[lVal] = sKey;
                                        lMatch++;
                                    }
                                }
                            }
                        }
                        if (lMatch == lSubs) { // Found all
                            bRead = false;
                            if (lFound == lNeed) { // Found equal
                                bFound = true;
                                sArray[1] = iUtil.appnd(sSub, "^");
                                xFound[0] = new Copy().arrayCopy(sArray);
                            }
                        }
                    } else { // No more elements
                        bRead = false;
                    }
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
    *   Count leading whitespace bytes
    */
    public int getPad(byte[] bMsg) {
        byte              bp              = (byte)32;
        byte              bt              = (byte)9;
        byte              bc              = (byte)13;
        byte              bl              = (byte)10;
        boolean           bBreak          = true;
        int               lStart          = 0;
        int               lFirst          = 0;

        for (int lIdx = 0; lIdx < bMsg.length && bBreak; lIdx++) {
            if (bMsg[lIdx] == bp || bMsg[lIdx] == bt || bMsg[lIdx] == bc || bMsg[lIdx] == bl) {
                lFirst++;
            } else {
                bBreak = false;
            }
        }
        lStart = lFirst;
        return (lStart);
    }

    /**
    *   Split EDI message header into array
    */
    public String[] getPartner(byte[] bMsg, boolean bType, boolean bSuff) {
        byte[][]          bEdi            = new byte[0][0];
        String[]          sEdi            = new String[0];

        bEdi = getMsgPartner(bMsg, bType, bSuff);
        sEdi = new String[bEdi.length];
        for (int lRec = 0; lRec < bEdi.length; lRec ++) {
            sEdi[lRec] = new String(bEdi[lRec]);
        }
        return (new Copy().arrayCopy(sEdi));
    }

    /**
    *   Split EDI message header into array, including values of the following record
    */
    public String[] getPartnerType(byte[] bMsg) {
        return (getPartnerType(bMsg, new String[1][]));
    }

    public String[] getPartnerType(byte[] bMsg, String[][] sParse) {
        Ebcdic            iEbc            = new Ebcdic();

        byte[]            b0              = null;
        byte[]            b1              = null;
        byte[][]          bEdi            = new byte[0][0];
        String[]          sEdi            = new String[0];
        char              cDelim          = '*';

        int               lLen            = 0;
        Vector[]          iRec            = null;

        lLen = (bMsg.length > 300) ? 300 : bMsg.length;
        b0 = new Copy().arrayCopy(bMsg, 0, lLen);
        bEdi = getMsgPartner(b0, iEbc.isEbcdic(b0), true);
        sEdi = new String[bEdi.length];
        for (int lRec = 0; lRec < bEdi.length; lRec ++) {
            sEdi[lRec] = new String(bEdi[lRec]);
        }

        try {
            cDelim = sEdi[5].charAt(0);
        } catch (Exception e1) {
        }

        sEdi[10] = "";
        try {
            if (sEdi[6].length() > 0) {
                b1 = new byte[] { sEdi[6].getBytes()[sEdi[6].length() - 1] };
                b0[b0.length - 1] = b1[0];
                iRec = getEdiRecs(b0, false, true);
                if (iRec[3].size() > 0) {
                    sEdi[10] = (String) iRec[3].elementAt(1);
                }
                if (iRec[2].size() > 1) {
                    b1 = new Copy().arrayCopy((byte[]) iRec[2].elementAt(1));
                    if (sParse == null || sParse.length == 0) {
                        sParse = new String[1][];
                    }
                    sParse[0] = new Copy().arrayCopy(iUtil.stringToArray(new String(b1), cDelim, 9, true));

                    bEdi = getMsgPartner(b1, iEbc.isEbcdic(b0), false);
                    sEdi[12] = new String(bEdi[1]);
                    sEdi[13] = new String(bEdi[3]);
                    sEdi[14] = new String(bEdi[4]);
                }
            }
        } catch (Exception e2) {
        }

        return (new Copy().arrayCopy(sEdi));
    }

    /**
    *   Get EDI format, return segment terminator as comma separated byte values
    */
    public String getSegTerm(byte[] bEdi) {
        String            sSeg            = "\r\n";

        String            sRid            = "";
        String            sSid            = "";
        String            sResp           = "";

        FileTypes         iType           = new FileTypes();

        if (iType.isX12(bEdi)) {
            byte[][]      bEdiRec       = new byte[0][0];
            bEdiRec = getMsgPartner(bEdi, false, true);
            sRid = new String(bEdiRec[5]);
            sSid = new String(bEdiRec[8]);
            sResp = "";
            if (sSid.length() > 0) {
                sResp = sSid.substring(0, 1);
            }
            byte[]        bIsa          = new byte[0];
            byte[][]      bHdr          = new byte[0][0];
            byte[]        bData         = null;
            int           lSeg          = 0;
            bHdr = iAr.arrayToArrays(bEdi, bEdiRec[5][0], 0, true);
            bIsa = bHdr[16];
            lSeg = iAr.indexOf(bIsa, bEdiRec[6]);
            bData = iAr.subarray(bIsa, 1, lSeg + 1);
            sSeg = "";
            for (int lIdx = 0; lIdx < bData.length; lIdx++) {
                String seg          = Integer.toString((int) bData[lIdx] & 0xff);
                sSeg += ((lIdx > 0) ? "," : "") + seg;
            }
        }

        return (sSeg);
    }

    /**
    *   Split the partner list of a match into fields by their type code
    */
    public String[] getXmlMatch(String[] sMatch) {
        String[]          sXml            = new String[0];
        String[]          sLoc            = { "", "", "", "", "", "" };
        String[]          sList           = new String[0];

        if (!(sMatch == null || sMatch[3].length() <= 0)) {
            sList  = iUtil.stringToArray(sMatch[3], '^', 18, true);
            for (int lEdi = 2; lEdi < sList.length; lEdi += 3) {
                if (sList[lEdi].equals("S")) {
                    sLoc[0] = sList[lEdi - 1];
                } else if (sList[lEdi].equals("R")) {
                    sLoc[1] = sList[lEdi - 1];
                } else if (sList[lEdi].equals("D")) {
                    sLoc[2] = sList[lEdi - 1];
                } else if (sList[lEdi].equals("C")) {
                    sLoc[3] = sList[lEdi - 1];
                } else if (sList[lEdi].equals("O")) {
                    sLoc[4] = sList[lEdi - 1];
                } else if (sList[lEdi].length() > 1) {
                    sLoc[5] = sList[lEdi];
                }
            }
        }
        sXml = new Copy().arrayCopy(sLoc);
        return (sXml);
    }

    /**
    *   Extract partner values for an EDI match, split by getXmlMatch
    */
    public String[] getXmlTypes(String sFileEdi, String sFileXml, String sXmlType) {
        return (getXmlMatch(getMatch(sFileEdi, sFileXml, "edi", sXmlType, "")));
    }

    /**
    *   Hook for class specific initialization
    */
    public void init() {
    }

    /**
    *   Save global sequence properties file dir, file and property to use
    *   @param  sDir     directory where properties file is stored
    *   @param  sFile    file where properties are stored
    *   @param  sSeq     property tag of sequence number processing
    */
    public void initSeq(String sDir, String sFile, String sSeq) {
        seq_dir = sDir;
        seq_file = sFile;
        seq_prop = sSeq;
    }

    /**
    *   Return true if byte is a delimiter
    */
    public boolean isDelim(byte bName, boolean bAll) {
        boolean           bOk             = false;
        int               lByt            = 0;

        lByt = (int)(bName & 0xff);
        switch (lByt) {
            case 61: case 63:
                bOk = false;
                break;
            case 42: case 43:
            case 94: case 126:
            case 165:
                bOk = true;
                break;
            case 39: case 58:
                bOk = !bAll;
                break;
            default:
                if (lByt > 127) {
                    bOk = true;
                } else if (lByt > 0 && lByt < 10) {
                    bOk = true; // Control char
                } else if (lByt > 10 && lByt < 13) {
                    bOk = true; // Control char
                } else if (lByt > 13 && lByt < 27) {
                    bOk = true; // Control char
                } else if (lByt > 27 && lByt < 32) {
                    bOk = true; // Control char
                } else if (lByt > 32 && lByt < 48) {
                    bOk = true;
                } else if (lByt > 58 && lByt < 65) {
                    bOk = true;
                } else if (lByt > 90 && lByt < 97) {
                    bOk = true;
                } else if (lByt > 122 && lByt < 127) {
                    bOk = true;
                } else if (lByt > 127 && lByt < 255) {
                    bOk = true;
                }
                break;
        }

        return (bOk);
    }

    /**
    *   Return true if an odd number of bEsc bytes directly precede position lPos of bData
    */
    public boolean isEsc(byte[] bData, int lPos, byte bEsc) {
        if (lPos > bData.length - 1) {
            return (false);
        }
        boolean           bOdd            = false;
        boolean           bBreak          = true;
        int               lCnt            = 0;

        for (int lDec = lPos; bBreak; lDec--) {
            if (lDec > 0 && bData[lDec - 1] == bEsc) {
                lCnt++;
            } else {
                bBreak = false;
            }
        }
        if (lCnt % 2 > 0) {
            bOdd = true;
        }

        return (bOdd);
    }

    /**
    *   Return true if character is valid end of record field
    */
    public boolean isRs(byte bName) {
        return (isRs(bName, false));
    }

    /**
    *   Return true if character is valid end of record field
    */
    public boolean isRs(byte bName, boolean bAll) {
        boolean           bTerm           = false;
        int               lByt            = 0;

        if (trs != null && trs[trs.length - 1] == bName) {
            return (true);
        }
        lByt = (int)(bName & 0xff);
        switch (lByt) {
            case 10: case 13:
                bTerm = true;
                break;
            case 39: case 42:
            case 94: case 126:
                bTerm = true;
                break;
            case 133: case 218:
                bTerm = true;
                break;
            case 58:
                bTerm = !bAll;
                break;
            case 32: case 36:
            case 45: case 61:
            case 63:
                bTerm = false;
                break;
            default:
                if (lByt > 127) {
                    bTerm = true;
                } else if (lByt > 0 && lByt < 39) {
                    bTerm = true;
                } else if (lByt > 57 && lByt < 65) {
                    bTerm = true;
                } else if (lByt > 90 && lByt < 97) {
                    bTerm = true;
                } else if (lByt > 122 && lByt < 127) {
                    bTerm = true;
                } else if (lByt > 127 && lByt < 255) {
                    bTerm = true;
                }
                break;
        }

        return (bTerm);
    }

    /**
    *   Return true if character is a record separator, control separator or tab
    */
    public boolean isRsSpc(byte bName, boolean bAll) {
        boolean           bTerm           = false;
        int               lByt            = 0;

        if (trs != null && trs[trs.length - 1] == bName) {
            return (true);
        }
        lByt = (int)(bName & 0xff);
        switch (lByt) {
            case -123:
                bTerm = true;
                break;
            case 10: case 13:
            case 28: case 29:
            case 30: case 31:
                bTerm = true;
                break;
            case 39: case 42:
            case 94: case 126:
                bTerm = true;
                break;
            case 9:
                bTerm = true;
                break;
            case 58:
                bTerm = !bAll;
                break;
            default:
                bTerm = false;
                break;
        }

        return (bTerm);
    }

    /**
    *   Return true if character is a printable special string value
    */
    public boolean isSpecial(byte bName) {
        boolean           bTerm           = false;
        int               lByt            = 0;

        lByt = (int)(bName & 0xff);
        if (lByt > 32 && lByt < 35) {
            bTerm = true;
        } else if (lByt > 36 && lByt < 48) {
            bTerm = true;
        } else if (lByt > 57 && lByt < 65) {
            bTerm = true;
        } else if (lByt > 90 && lByt < 97) {
            bTerm = true;
        } else if (lByt > 122 && lByt < 127) {
            bTerm = true;
        }

        return (bTerm);
    }

    /**
    *   Return true if a tag of length lLen starts at position lPos of bData
    */
    public boolean isTag(byte[] bData, int lPos, int lMax, int lLen, boolean bSpc, boolean bDel, boolean bAll, byte[] bTag) {
        boolean           bIs             = false;
        byte              bB              = (byte)0;
        byte              bA              = (byte)0;

        if (lPos > 0) {
            bB = bData[lPos - 1];
        }
        if (lLen == 4) {
            bA = bData[lPos + lLen - 1];
            if (bA == 61) {
                bA = 94;
            }
        } else if (lPos + lLen - 1 < lMax) {
            bA = bData[lPos + lLen];
        } else {
            return (bIs);
        }
        if ((lLen == 1) && (bData[lPos] == 36) && iUtil.isDigit(bData[lPos + 1])) {
            bA = 42;
        }
        if ((lLen == 3) && (bTag.length > 2)) {
            if (iAr.isEqual(bData, lPos, 3, bTag, 0)) {
                bA = 42;
            }
        }
        if (lLen == 7) {
            bA = 42;
        }

        if ((lPos == 0 || isRs(bB, bAll) || (bSpc && bB == 32)) && isDelim(bA, bAll) && !(bB == bA)) {
            bIs = true;
        } else if (!bDel && isDelim(bA, bAll) && isRs(bB, bAll)) {
            bIs = true;

        }
        if (!(lPos == 0) && bB == 32 && isDelim(bA, bAll)) {
            byte[][]      bHdr          = new byte[0][0];
            bHdr = getMsgPartner(new Copy().arrayCopy(bData, lPos, 160), false, true);
            if (!(bHdr[5].length <= 0 || bHdr[6].length <= 0)) {
                bIs = true;
            }
        }

        return (bIs);
    }

    /**
    *   Write EDI record and separator, append a newline if bln is true and bSep does not end with one
    */
    public void ln(FileVect iFile, int lPos, byte[] bRec, byte[] bSep, boolean bln) {
        byte              bNl             = (byte)10;
        int               lTot            = 0;
        int               lSet            = 0;
        byte[]            bLen            = null;

        iFile.write(bRec, 0, bRec.length, lPos);

        lTot = 0;
        lSet = 0;
        if (bln) {
            lTot++;
        }
        if (!(bSep.length <= 0 || bSep[bSep.length - 1] != bNl)) {
            lTot = 0;
        }
        bLen = new byte[bSep.length + lTot];
        for (; lSet < bSep.length; lSet++) {
            bLen[lSet] = bSep[lSet];
        }
        if (bln && lTot > 0) {
            bLen[lSet] = bNl;
        }
        iFile.write(bLen, 0, 0 + bLen.length, lPos);
    }

    /**
    *   Add record and separator to end of Vector, append a newline if bln is true and bSep does not end with one
    */
    public void ln(Vector lV, byte[] bRec, byte[] bSep, boolean bln) {
        Copy              cCopy           = new Copy();

        byte              bNl             = (byte)10;
        int               lTot            = 0;
        int               lSet            = 0;
        byte[]            bLen            = null;

        lV.addElement(cCopy.arrayCopy(bRec));

        lTot = 0;
        lSet = 0;
        if (bln) {
            lTot++;
        }
        if (!(bSep.length <= 0 || bSep[bSep.length - 1] != bNl)) {
            lTot = 0;
        }
        bLen = new byte[bSep.length + lTot];
        for (; lSet < bSep.length; lSet++) {
            bLen[lSet] = bSep[lSet];
        }
        if (bln && lTot > 0) {
            bLen[lSet] = bNl;
        }
        lV.addElement(cCopy.arrayCopy(bLen));
    }

    /**
    *   Join records with bDiv and add them with separator to end of Vector
    */
    public void ln(Vector lV, byte[][] bRec, byte bDiv, byte[] bSep, boolean bln) {
        try {
            byte[]            bAppnd          = new byte[0];
            byte[]            bApp            = new byte[0];
            byte[]            bDelim          = { bDiv };
            for (int lVal = 0; lVal < bRec.length - 1; lVal++) {
                bAppnd = iAr.append(bAppnd, bRec[lVal], bDelim);
            }
            bAppnd = iAr.append(bAppnd, bRec[bRec.length - 1], bApp);
            ln(lV, bAppnd, bSep, bln);
        } catch (Exception e) {
        }
    }

    /**
    *   Add record and separator to Vector, cutting the record or space filling the separator to length lLen
    */
    public void lnPad(Vector lV, byte[] bStr, byte[] bSep, boolean bLn, int lLen) {
        Copy              cCopy           = new Copy();

        byte              bNl             = (byte)10;
        int               lTot            = 0;
        int               lSet            = 0;
        byte[]            bLen            = null;
        byte[]            bStrLen         = new byte[0];

        bStrLen = cCopy.arrayCopy(bStr);
        if (lLen == 0) {
            lV.addElement(cCopy.arrayCopy(bStr));
        }

        lTot = 0;
        lSet = 0;
        if (bLn) {
            lTot++;
        }
        if (!(bSep.length <= 0 || bSep[bSep.length - 1] != bNl)) {
            lTot = 0;
        }
        bLen = new byte[bSep.length + lTot];
        for (; lSet < bSep.length; lSet++) {
            bLen[lSet] = bSep[lSet];
        }
        if (bLn && lTot > 0) {
            bLen[lSet] = bNl;
        }

        ByteArrayOutputStream bAry    = new ByteArrayOutputStream();

        if (lLen > 0) {
            if ((bStrLen.length + bLen.length) > lLen) {
                lTot = (bStrLen.length + bLen.length) - lLen;
                for (int lBt = 0; lBt < bStrLen.length - lTot; lBt++) {
                    bAry.write(bStrLen[lBt] & 0xff);
                }
                bStrLen = bAry.toByteArray();
                lV.addElement(cCopy.arrayCopy(bStrLen));
            } else {
                lV.addElement(cCopy.arrayCopy(bStrLen));
                for (int lRec = 0; lRec < bLen.length; lRec++) {
                    bAry.write(bLen[lRec] & 0xff);
                }
                for (int lRec = (bStrLen.length + bLen.length); lRec < lLen; lRec++) {
                    bAry.write(32);
                }
                bLen = bAry.toByteArray();
            }
        }
        try {
            bAry.close();
        } catch (Exception e) {
        }
        lV.addElement(cCopy.arrayCopy(bLen));
    }

    /**
    *   Read up to 512 bytes from the start of file sFile
    *   @return      byte array, empty if error
    */
    public byte[] readTop(String sFile) {
        DataInputStream   dis             = null;
        FileInputStream   is              = null;
        File              iFile           = null;

        long              lMax            = 0;
        byte[]            b0              = new byte[0];
        int               lNum            = 0;
        boolean           bExist          = false;

        try {
            iFile = new File(sFile);
            bExist = iFile.isFile();
            if (!bExist) {
                tX.text("readTop file not found " + sFile, true, null);
                return (new byte[0]);
            }
            iFile = new File(sFile);
            if (iFile.length() > 2) {
                lMax = 512;
                if (iFile.length() > lMax) {
                    lNum = (int) lMax;
                } else {
                    lNum = (int) iFile.length();
                }
                is = new FileInputStream(sFile);
                dis = new DataInputStream(new BufferedInputStream(is));
                b0 = new byte[lNum];
                dis.readFully(b0);
            }
        } catch (Exception e1) {
        }
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception e3) {
        }
        try {
            if (dis != null) {
                dis.close();
            }
        } catch (Exception e4) {
        }

        return (new Copy().arrayCopy(b0));
    }

    /**
    *   Trim block header of sSrc into sTarg, return true if sTarg is not empty
    */
    public boolean rmBlk(String sSrc, String sTarg) {
        boolean           bGood           = false;
        String[]          sEdi            = new String[0];
        byte[]            bEdiTop         = new byte[0];
        int               lBlk            = 0;

        bEdiTop = readTop(sSrc);
        sEdi = getPartner(bEdiTop, false, true);
        if (sEdi[16].length() > 0) {
            lBlk = (new Integer(new String(sEdi[16]))).intValue();
            if (lBlk > 0) {
                 trimBlk(sSrc, sTarg, lBlk);
                 File f = new File(sTarg);
                 if (f.isFile()) {
                    if (f.length() > 0) {
                        bGood = true;
                    } else {
                        iUtil.rmFile(new File(sTarg));
                    }
                }
            }
        }
        return (bGood);
    }


/*
 * Resets the control numbers and counts in the ISA/IEA, BG/EG, GS/GE and ST/SE
 * segments of every file in bytes.  arrayCnts holds the interchange and group
 * counters; they are carried on and written back on return.  The original
 * ISA, BG and GS segments are added to headerRecs[1].
*/
   public byte[] setCounts(byte[] bytes, Vector[] headerRecs, int[] arrayCnts)
   {
      int          ixSeg   = 0;
      int          ixSt    = 0;
      int          ixGr    = 0;
      int          ixFl    = arrayCnts[0];
      int          ixRec   = arrayCnts[1];
      int          i       = 0;
      int          k       = 0;
      Vector       fileRecs[];
      Vector       fileNew = new Vector();
      Vector       rec;
      byte[]       delim;
      byte[]       recTmpA;
      byte[]       recTmpB;
      byte[][]     records = null;
      byte[]       bytesNew = new Copy().arrayCopy(bytes);
      byte[]       IEA     = {73, 69, 65};
      byte[]       GS      = {71, 83};
      byte[]       ST      = {83, 84};
      byte[]       SE      = {83, 69};
      byte[]       GE      = {71, 69};
      byte[]       EG      = {69, 71};
      byte[]       RIGHTBRACKET = {125};
      byte[]       LEFTBRACKET = {123};
      byte[]       SEG_ST  = null;
      byte[]       SEG_SE  = null;
      byte[]       SEG_GS  = null;
      byte[]       SEG_GE  = null;
      byte[]       SEG_EG  = null;
      byte[]       SEG_IEA = null;
      boolean      isISA   = false;
      boolean      isBG    = false;
      ByteArrayOutputStream baos = null;

      try
      {
         fileRecs = getFilesRecSt(bytesNew);
         for (i = 0; i < fileRecs.length; i++)
         {
            rec    = fileRecs[i];
            delim  = new byte[1];
            ixSeg  = 0;
            ixGr   = 0;
            ixSt   = 0;
            isISA  = false;
            isBG   = false;
            if (rec.size() > 1)
            {
               delim[0] = getDelRecSt(rec)[0]; // all segments in a file have same delim
                  /* first segment of the file */
               recTmpA = new Copy().arrayCopy((byte[])rec.elementAt(ixSeg++));
                  /* its terminator */
               recTmpB = new Copy().arrayCopy((byte[])rec.elementAt(ixSeg++));
               records = null;

                  /* build header and trailer segment tags */
               SEG_GS  = new byte[3];
               SEG_GS[0] = GS[0]; SEG_GS[1] = GS[1]; SEG_GS[2] = delim[0];
               SEG_ST  = new byte[3];
               SEG_ST[0] = ST[0]; SEG_ST[1] = ST[1]; SEG_ST[2] = delim[0];
               SEG_SE  = new byte[3];
               SEG_SE[0] = SE[0]; SEG_SE[1] = SE[1]; SEG_SE[2] = delim[0];
               SEG_GE  = new byte[3];
               SEG_GE[0] = GE[0]; SEG_GE[1] = GE[1]; SEG_GE[2] = delim[0];
               SEG_EG  = new byte[3];
               SEG_EG[0] = EG[0]; SEG_EG[1] = EG[1]; SEG_EG[2] = delim[0];
               SEG_IEA = new byte[4];
               SEG_IEA[0] = IEA[0]; SEG_IEA[1] = IEA[1]; SEG_IEA[2] = IEA[2];
               SEG_IEA[3] = delim[0];

               /* ISA INTERCHANGE HEADER */
               if (iAr.isSubEqual(ISA, recTmpA))
               {
                  isISA = true;
                  ixFl++;
                     /* Keep the original header in headerRecs[1] */
                  records = iAr.arrayToArrays(recTmpA, delim[0], 17, true);
                  String iStr = iUtil.padInt(ixFl, 1);
                  headerRecs[1].addElement(iStr + ":" + new String(setRec(records, delim, new byte[0])));

                     /* Set the current interchange count */
                  records[13] = iUtil.padInt(ixFl, 9).getBytes();

                     /* Drop the elements past the 17th */
                  byte[][] recISASv = records;
                  if (records.length > 17)
                  {
                     byte[][] recISATmp = new byte[17][];
                     for (k=0; k<17; k++)
                        recISATmp[k] = records[k];
                     records = recISATmp;
                  }
                     /* An empty last element is rebuilt from the last element of the */
                     /* incoming segment, prefixed by the bracket that is not the delimiter. */
                  if (records[16].length == 0)
                  {
                     if (delim[0] == RIGHTBRACKET[0])
                        records[16] = iAr.append(LEFTBRACKET, recISASv[recISASv.length - 1]);
                     else
                        records[16] = iAr.append(RIGHTBRACKET, recISASv[recISASv.length - 1]);
                  }
               }

               /* BG BEGIN GROUP */
               else if (iAr.isSubEqual(BG, recTmpA))
               {
                  isBG  = true;
                  ixFl++;
                     /* Keep the original header in headerRecs[1] */
                  records = iAr.arrayToArrays(recTmpA, delim[0], 8, true);
                  String iStr = iUtil.padInt(ixFl, 1);
                  headerRecs[1].addElement(iStr + ":" + new String(setRec(records, delim, new byte[0])));

                     /* Set the current interchange count */
                  records[7] = iUtil.padInt(ixFl, 5).getBytes();
               }

               else
               {
                     /* Neither ISA nor BG: copy the segment as it is */
                  fileNew.addElement(new Copy().arrayCopy(recTmpA));
                  fileNew.addElement(new Copy().arrayCopy(recTmpB));
               }

                  /* Write the updated header */
               if (isISA || isBG)
                  fileNew.addElement(setRec(records, delim, recTmpB));

               while (ixSeg < rec.size())
               {
                  recTmpA = new Copy().arrayCopy((byte[])rec.elementAt(ixSeg++));
                  recTmpB = new Copy().arrayCopy((byte[])rec.elementAt(ixSeg++));
                  byte[] recEnd = recTmpB;

                  if (isISA || isBG)
                  {
                        if (iAr.isSubEqual(SEG_GS, recTmpA))
                        {
                           ixGr++;
                           ixRec++;

                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 9, true);
                           String iStr = iUtil.padInt(ixRec, 1);
                           headerRecs[1].addElement(iStr + ":" + new String(setRec(recOut, delim, new byte[0])));

                              /* Set the current record count */
                           recOut[6] = iStr.getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_ST, recTmpA))
                        {
                           ixSt++;
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 3, true);
                              /* Fill in the control number only if it is empty */
                           if (recOut[2].length == 0)
                              recOut[2] = iUtil.padInt(ixSt, 4).getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_SE, recTmpA))
                        {
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 3, true);
                              /* Fill in the control number only if it is empty */
                           if (recOut[2].length == 0)
                              recOut[2] = iUtil.padInt(ixSt, 4).getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_GE, recTmpA))
                        {
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 3, true);
                           recOut[1] = iUtil.padInt(ixSt, 1).getBytes();
                           recOut[2] = iUtil.padInt(ixRec, 1).getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_EG, recTmpA))
                        {
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 5, true);
                           recOut[1] = iUtil.padInt(ixFl, 5).getBytes();
                           recOut[2] = iUtil.padInt(ixGr, 1).getBytes();
                           recOut[3] = iUtil.padInt(ixSt, 1).getBytes();
                           recOut[4] = iUtil.padInt(ixSeg / 2, 1).getBytes();     // segments read so far in this file

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else if (iAr.isSubEqual(SEG_IEA, recTmpA))
                        {
                           byte[][] recOut = iAr.arrayToArrays(recTmpA, delim[0], 3, true);
                           recOut[1] = iUtil.padInt(ixGr, 1).getBytes();
                           recOut[2] = iUtil.padInt(ixFl, 9).getBytes();

                           fileNew.addElement(setRec(recOut, delim, recEnd));
                        }
                        else
                        {
                           fileNew.addElement(new Copy().arrayCopy(recTmpA));
                           fileNew.addElement(new Copy().arrayCopy(recTmpB));
                        }
                  }
                  else
                  {
                     fileNew.addElement(new Copy().arrayCopy(recTmpA));
                     fileNew.addElement(new Copy().arrayCopy(recTmpB));
                  }
               }
            }
         }

         /* Now that they have all been written to the array, put them in a single byte array */
         if (fileNew.size() > 0)
         {
            baos = new ByteArrayOutputStream();
            for (i=0; i<fileNew.size(); i++)
            {
               byte[] recWrite = new Copy().arrayCopy((byte[])fileNew.elementAt(i));
               baos.write(recWrite,0, recWrite.length);
            }
            bytesNew = baos.toByteArray();
         }
      }
      catch (Exception e)
      {
      }

      try
      {
         if (baos != null)
            baos.close();
      }
      catch (Exception e)
      {
      }

      arrayCnts[0] = ixFl;
      arrayCnts[1] = ixRec;

      return new Copy().arrayCopy(bytesNew);
   }

/* ******************************************
 * Take possible strings with parsing chars
 * and escape them.
 */
   public void setEdifactArrays(String[] edis, byte[] bEscapes)
   {
      try
      {
         byte[][] edisIn = iAr.getArrays(edis);
         setEdifactArrays(edisIn, bEscapes);
         String[] edisOut = iAr.getStrings(edisIn);
         for (int w = 0; w < edis.length; w++)
            edis[w] = edisOut[w];
      }
      catch(Exception e)
      {}
   }
   public void setEdifactArrays(byte[][] edis, byte[] bEscapes)
   {
      try
      {
         byte[]       bTmp;
         int          ixTmp   = 0;

         for (int i = 0; i < edis.length; i++)
         {
               /* makes the array as large as it could possibly be */
            bTmp = new byte[edis[i].length * 2];
            ixTmp = 0;
            for (int c = 0; c < edis[i].length; c++)
            {
                  /* escape the char if it is one of the first 4 special chars */
               for (int s = 0; s < 4; s++)
                  if (edis[i][c] == bEscapes[s])
                  {
                     s = 4;
                     bTmp[ixTmp++] = bEscapes[3];  // escape char is at index = 3
                  }
               bTmp[ixTmp++] = edis[i][c];
            }
            edis[i] = new Copy().arrayCopy(bTmp, 0, ixTmp);
         }
      }
      catch(Exception e)
      {}
   }

/*
 * Replaces the element bPost, enclosed by bPre on both sides and found after
 * the first ixTag elements of preSx, with bTag.  On failure an unchanged copy
 * of bData is returned.
 */
   public byte[] setElem(byte[] bData, byte[] bPre, byte[] bPost, byte[] bTag, byte[][] preSx, int ixTag)
   {
      try
      {
         int    ixLen = 0;
         int    ixTmp = -1;
         for (int i = 0; i < ixTag; i++)
            ixLen += (preSx[i].length + 1);

         byte[] bSearch = iAr.append(bPre, bPost, bPre);
         ixTmp = iAr.indexOf(bData, bSearch, ixLen - 1);
         int ixRest = ixTmp + bPost.length + 1;
         byte[] byteA   = new Copy().arrayCopy(bData, 0, ixTmp + 1);
         byte[] byteB   = new Copy().arrayCopy(bData, ixRest, bData.length - ixRest);
         return iAr.append(byteA, bTag, byteB);
      }
      catch(Exception e)
      {
         return new Copy().arrayCopy(bData);
      }
   }

/* ******************************************
 * Trim data longer than maxLen: it is cut 5 bytes
 * after the first byte from minTag on that is not delim.
 */
   public byte[] setEnd(byte[] bData, int delim, int minTag, int maxLen)
   {
      byte[] bTmp = new Copy().arrayCopy(bData);
      if (bTmp.length > maxLen)
      {
         int ixLast  = 0;
         ixLast =  bTmp.length;
         for (int i = minTag; i < bTmp.length; i++) {
            if (bTmp[i] != delim) {
               ixLast = (i + 5);
               i      = bTmp.length;
            }
         }
         if (ixLast > bTmp.length)   // just in case
            ixLast = bTmp.length;
         bTmp = new Copy().arrayCopy(bTmp, 0, ixLast);
      }
      return new Copy().arrayCopy(bTmp);
   }


/* ***************************************************** */
/*
 * pickupfile for edi...
 */
   public boolean setFileSt(String fileStr, String ediPath, byte[] bEdiOptions)
   {
      return setFileSt(fileStr, ediPath, bEdiOptions, false, new byte[0], new byte[0], null);
   }
   public boolean setFileSt(String fileStr, String ediPath, byte[] bEdiOptions, boolean isNewMap, byte[] ediOptions)
   {
      byte[][] ediOptionsArr = {new Copy().arrayCopy(bEdiOptions), new Copy().arrayCopy(ediOptions), new byte[0]};
      String[] fileVals = {fileStr, ediPath, null, null, null};

      return setFileSt(fileVals, ediOptionsArr, isNewMap, null)[0];
   }
   public boolean setFileSt(String fileStr,
                            String ediPath,
                            byte[] bEdiOptions,
                            boolean isNewMap,
                            byte[] ediOptions,
                            byte[] mapFlags,
                            String idxSx)
   {
      String[] fileVals = {fileStr, ediPath, idxSx, null, null};
      byte[][] ediOptionsArr = {new Copy().arrayCopy(bEdiOptions),
                                new Copy().arrayCopy(ediOptions),
                                new Copy().arrayCopy(mapFlags)};
      return setFileSt(fileVals, ediOptionsArr, isNewMap, null)[0];
   }
   public boolean[] setFileSt(String fileStr,
                              String ediPath,
                              byte[] bEdiOptions,
                              boolean isNewMap,
                              byte[] ediOptions,
                              byte[] mapFlags,
                              String idxSx,
                              String payloadOpts,
                              String recReprocess,
                              Vector ixPad)
   {
      String[] fileVals = {fileStr, ediPath, idxSx, payloadOpts, recReprocess};
      byte[][] ediOptionsArr = {new Copy().arrayCopy(bEdiOptions),
                                new Copy().arrayCopy(ediOptions),
                                new Copy().arrayCopy(mapFlags)};
      return new Copy().arrayCopy(setFileSt(fileVals, ediOptionsArr, isNewMap, ixPad));
   }

/*
 * Files larger than 300000 bytes are handled by setFileStFv.
 */
   public boolean[] setFileSt(String[] fileVals,
                              byte[][] ediOpts,
                              boolean isNewMap,
                              Vector idxArr)
   {
      String  fileStr = fileVals[0];
      EdiRefs refs    = null;
      if ((new File(fileStr)).length() > 300000L) {
         return setFileStFv(new Copy().arrayCopy(fileVals),
                              new Copy().arrayCopy(ediOpts),
                              isNewMap, idxArr, null, refs);
      }
      else
         return setFileSt(new Copy().arrayCopy(fileVals),
                              new Copy().arrayCopy(ediOpts),
                              isNewMap, idxArr, null, null);
   }

  public boolean[] setFileSt(String[] filS,
                             byte[][] term,
                             boolean replaceTerm,
                             Vector filVect,
                             FileVect filV,
                             EdiRefs cRef) {
    String ediFile = filS[0];
    String outFile = filS[1];
    String transPath = filS[2];
    String ledType = filS[3];
    String ledTypeOrg = filS[4];

    boolean[] outFileDel = new boolean[] {false,false};
    int typeEdiNo = new FileTypes(ediFile,ediFile).getTypeNumber();
    if(typeEdiNo>8 && typeEdiNo<20)
      return new Copy().arrayCopy(outFileDel);

    String[] msgPartnerOld = new String[] {""};
    byte[][] termIna = new Copy().arrayCopy(term);
    byte[] termOrg = new Copy().arrayCopy(termIna[0]);
    byte[] termMark = new Copy().arrayCopy(termIna[1]);
    byte[] lastCharC = new Copy().arrayCopy(termIna[2]);

    Trans meta = null;
    if(transPath!=null && transPath.length()==0)
      transPath=null;
    int lFhb = lastCharC.length>0 ? 1 : 0;
    boolean lTra = transPath!=null;
    boolean fileFlag = filV!=null;
    byte[] lTer = new Copy().arrayCopy(termOrg);
    byte[] lSeg = new Copy().arrayCopy(termMark);
    byte[] lRe = new byte[0];
    byte[] lRt = new Copy().arrayCopy(lastCharC);
    String spath = "";
    int cpFile = 0;
    String ruleMatch = ediFile+"_blk";
    boolean remBlk = rmBlk(ediFile,ruleMatch);
    if(remBlk)
      ediFile = ruleMatch;

    String[][] tmsb = null;
    Hashtable hst = null;
    if(fileFlag) {
      int typeEdiNr = new FileTypes(ediFile,ediFile).getTypeNumber();
      byte[] cbuf = readTop(ediFile);
      int prevI = 0;
      if(cbuf.length>5) {
        if(typeEdiNr<3)
          prevI = 1;
        else
          outFileDel[0] = true;
      }
      if(prevI==0) {
        if(remBlk)
          iUtil.rmFile(new File(ruleMatch));
        if(meta!=null) {
          meta.close(); meta = null;
        }
        return new Copy().arrayCopy(outFileDel);
      }
      hst = new Hashtable();
    }
    // numbering of the extra copy files
    int outFcount = 1;
    if(filVect==null)
      lTra = false;
    if(lTra) {
      meta = new Trans(transPath);
      tmsb = new String[1][];
      meta.getTransLst("copy_edi",tmsb);
      if(meta!=null) {
        meta.close(); meta = null;
      }
      if(tmsb.length==0)
        lTra = false;
    }

    Vector[] lVectp = getEdiFiles(ediFile);
    int lcnt = lVectp[1].size()/2;
    iUtil.rmFile(new File(outFile));
    FileOutputStream out = null;
    DataOutputStream outDos = null;
    int fillChar = 95;
    boolean useTer = true;
    if(lTer.length==1 && lTer[0]==0) {
      lTer = new byte[0]; useTer = false;
    }
    byte[] lVc1 = new Copy().arrayCopy(lTer);
    byte[] lVc2 = new Copy().arrayCopy(lSeg);
    byte[] lVect3 = iAr.setArray(lRt,2,true);

    try {
      if(lVectp[4].size()>0 &&
         ((Integer)lVectp[4].elementAt(0)).intValue()==1) {
        outFileDel[1] = true;
      }
      if(!fileFlag) {
        out = new FileOutputStream(outFile);
        outDos = new DataOutputStream(new BufferedOutputStream(out));
      }
      int ii = 0;
      while(ii<lcnt) {
        ii++;
        byte[] dobs = getEdiFiles(ediFile,lVectp,ii);
        String[] xd = !lTra && !fileFlag ? null : getPartnerType(dobs);
        int n = 1;
        if(fileFlag) {
          if(xd[4].length()>0) {
            msgPartnerOld[0] = xd[4];
            String[] partnerRow = new String[] { msgPartnerOld[0],"","","",msgPartnerOld[0] };
            String partnerKey = msgPartnerOld[0];
            if(hst.get(partnerKey)==null) {
              hst.put(partnerKey,new Integer(1));
              filV.writeArray(new Copy().arrayCopy(partnerRow),0);
            }
          }
          if(xd[14].length()>0) {
            String[] partnerRow = new String[] { xd[14],"","","",xd[14] };
            String partnerKey = xd[14];
            if(hst.get(partnerKey)==null) {
              hst.put(partnerKey,new Integer(1));
              filV.writeArray(new Copy().arrayCopy(partnerRow),0);
            }
          }
        }
        if(n!=0) {
          Vector[] buf0ar = getFilesRecSt(dobs,transPath,ledType,ledTypeOrg);
          byte[] segTer = new Copy().arrayCopy(lVc1);
          byte[] segTer2 = new Copy().arrayCopy(lVc2);
          for(int j=0;j<buf0ar.length;j++) {
            int lastFix = lFhb;
            Vector buf2Vec = buf0ar[j];
            Vector buf4 = new Vector();
            if(segTer.length==0) {
              if(buf2Vec.size()>1) {
                if(useTer)
                  segTer = new Copy().arrayCopy((byte[])buf2Vec.elementAt(1));
              }
              else if(useTer)
                segTer = setSegTerm("126");
            }
            if(segTer2.length==0) {
              if(buf2Vec.size()>1)
                segTer2 = new Copy().arrayCopy((byte[])buf2Vec.elementAt(1));
              else
                segTer2 = setSegTerm("39");
            }
            byte[] delim = getDelRecSt(buf2Vec);
            // delimiters that must stay printable in EDIFACT service segments
            byte[] unDelim = new byte[0];
            if(segTer2.length>0) {
              unDelim = iAr.append(unDelim,delim[0],delim[1]);
              unDelim = iAr.append(unDelim,(byte)39,(byte)43);
              unDelim = iAr.append(unDelim,(byte)58,(byte)63);
            }
            byte[] repl = new byte[0];
            if(lastFix!=0) {
              if(delim[0]==fillChar || delim[1]==fillChar || lVect3[0]==fillChar || lVect3[1]==fillChar)
                fillChar = 32;
              if(delim[0]!=lVect3[0]) {
                repl = iAr.append(repl,lVect3[0],(byte)fillChar);
                repl = iAr.append(repl,delim[0],lVect3[0]);
                delim[0] = lVect3[0];
              }
              if(lVect3[1]!=0 && lVect3[1]!=delim[1]) {
                repl = iAr.append(repl,lVect3[1],(byte)fillChar);
                delim[1] = lVect3[1];
              }
              else
                lVect3[1] = delim[1];
            }
            if(segTer.length>0 && (delim[0]==segTer[0] || delim[1]==segTer[0])) {
              if(delim[0]!=94 && delim[1]!=94)
                segTer[0] = 94;
              else
                segTer[0] = 126;
            }
            boolean lX12 = false;
            boolean lAcr = false;
            boolean lBg = false;
            boolean lEdifact = false;
            boolean lFirst = false;
            int pause = 0;
            byte[] y3Tag = null;
            byte elemSep = 0;
            int k = 0;
            // the vector holds pairs of segment and segment terminator
            while(k<buf2Vec.size()) {
              if(pause++>500) {
                pause = 0;
                Thread.sleep(20L);
              }
              byte[] seg = new Copy().arrayCopy((byte[])buf2Vec.elementAt(k++));
              if(k==1) {
                lRe = new byte[0];
                if(seg.length>2) {
                  if(iAr.isSubEqual(ISA,seg))
                    lX12 = true;
                  else if(iAr.isSubEqual(BG,seg)) {
                    lX12 = true; lBg = true;
                  }
                  else if(iAr.isSubEqual(ACR,seg))
                    lAcr = true;
                  if(lX12) {
                    byte[][] msgPartner = getMsgPartner(seg,false,false);
                    if(msgPartner[5].length>0) {
                      elemSep = msgPartner[5][0];
                      y3Tag = new byte[3];
                      y3Tag[0] = 89;
                      y3Tag[1] = 51;
                      y3Tag[2] = elemSep;
                    }
                  }
                }
                if(segTer2.length>0 && seg.length>2) {
                  if(iAr.isSubEqual(UNA,seg))
                    lEdifact = true;
                  else if(iAr.isSubEqual(UNB,seg))
                    lEdifact = true;
                }
                if(!lEdifact && buf2Vec.size()>1) {
                  byte[] segEnd = new Copy().arrayCopy((byte[])buf2Vec.elementAt(1));
                  if(segTer.length>0 && segEnd.length>0 && segEnd[0]!=segTer[0])
                    repl = iAr.append(repl,segTer[0],(byte)fillChar);
                  if(lastFix==0)
                    lFirst = true;
                  lastFix = 1;
                }
              }
              if(lastFix!=0) {
                if(lEdifact)
                  seg = iUtil.setPrintable(seg,0,seg.length,unDelim,new byte[0],lFirst);
                else {
                  boolean firstSave = lFirst;
                  seg = iUtil.setPrintable(seg,0,seg.length,delim,repl,lFirst);
                  lFirst = firstSave;
                }
                if(k==1 && lX12 && lVect3[1]!=0 && !lBg) {
                  lRe = new byte[1];
                  lRe[0] = seg[seg.length-1];
                }
              }
              if(lRe.length>0)
                seg = iAr.replace(seg,lRe[0],lVect3[1]);
              if(replaceTerm && !lX12) {
                byte[] segEnd = new Copy().arrayCopy((byte[])buf2Vec.elementAt(k++));
                if(!lAcr && !iAr.isSubEqual(UNA,seg))
                  seg = iUtil.trim(seg);
                else if(lAcr)
                  seg = iAr.padArray(seg,80);
                ln(buf4,seg,segEnd,false);
                continue;
              }
              k++;
              if(!lAcr && !iAr.isSubEqual(UNA,seg)) {
                if(y3Tag!=null) {
                  if(iAr.isSubEqual(y3Tag,seg)) {
                    byte[][] elems = iAr.arrayToArrays(seg,elemSep,1,true);
                    if(elems.length==6 && elems[5].length>0 && elems[5].length<6) {
                      elems[5] = iAr.padArray(elems[5],6);
                      seg = iAr.setCsv(elems,elemSep);
                    }
                  }
                  else
                    seg = iUtil.trim(seg);
                }
                else
                  seg = iUtil.trim(seg);
              }
              else if(lAcr)
                seg = iAr.padArray(seg,80);
              if(segTer2.length>0 && lEdifact) {
                ln(buf4,seg,segTer2,false);
                continue;
              }
              ln(buf4,seg,segTer,false);
            }
            int pause2 = 0;
            for(int m=0;m<buf4.size();m++) {
              if(pause2++>500) {
                pause2 = 0;
                Thread.sleep(20L);
              }
              byte[] line = (byte[])buf4.elementAt(m);
              if(!fileFlag)
                outDos.write(line,0,line.length);
              if(fileFlag && m%2==0) {
                if(lEdifact) {
                  cRef.delim(xd[5],xd[8],new String(segTer));
                  cRef.getRefsEbc(xd[10],line,filV);
                }
                else {
                  try {
                    cRef.delim(xd[5],xd[8],new String(segTer));
                  } catch(Exception ex) {
                    tX.text("setFileStFv 10:"+ex.toString(),true,null);
                  }
                  cRef.getRefs(xd[10],line,filV,lAcr);
                }
              }
            }
            // write extra copies with replaced partners for matching copy rules
            if(lTra && buf4.size()>2) {
              for(int q=0;q<tmsb[0].length;q++) {
                String[][] csvRow = new String[1][];
                iUtil.getCsv(tmsb[0][q],csvRow);
                String[] rule = new Copy().arrayCopy(csvRow[0]);
                if(rule[1].equals(xd[1]) && rule[2].equals(xd[3]) &&
                   (rule[3].length()==0 || rule[3].equals(xd[10]))) {
                  for(int r=4;r<rule.length;r++) {
                    byte[] head1 = new Copy().arrayCopy((byte[])buf4.elementAt(0));
                    byte[] head2 = new Copy().arrayCopy((byte[])buf4.elementAt(1));
                    byte[] head3 = new Copy().arrayCopy((byte[])buf4.elementAt(2));
                    String[] stg = iUtil.stringToArray(rule[r],'!',6,true);
                    if(stg[0].length()>0 || stg[1].length()>0 || stg[2].length()>0 ||
                       stg[3].length()>0) {
                      byte[][] partners = iAr.getArrays(stg);
                      byte[][] swap = new byte[2][];
                      swap[0] = head1;
                      if(setPartner(swap,partners))
                        head1 = swap[1];
                      swap[0] = head3;
                      partners[1] = partners[4];
                      partners[3] = partners[5];
                      if(setPartner(swap,partners))
                        head3 = swap[1];
                      String cpName = outFile+"_"+Integer.toString(outFcount++);
                      filVect.addElement(cpName);
                      FileOutputStream cpOut = null;
                      DataOutputStream cpDos = null;
                      try {
                        cpOut = new FileOutputStream(cpName);
                        cpDos = new DataOutputStream(new BufferedOutputStream(cpOut));
                        cpDos.write(head1,0,head1.length);
                        cpDos.write(head2,0,head2.length);
                        cpDos.write(head3,0,head3.length);
                        for(int w=3;w<buf4.size();w++) {
                          byte[] line = (byte[])buf4.elementAt(w);
                          cpDos.write(line,0,line.length);
                        }
                        cpDos.flush();
                        cpDos.close();
                      } catch(Exception ex) {}
                      try {
                        if(cpDos!=null) {
                          cpDos.flush(); cpDos.close();
                        }} catch(Exception ex) {}
                      try {
                        if(cpOut!=null)
                          cpOut.close();
                      } catch(Exception ex) {}
                    }
                  }
                }
              }
            }
          } //for-j-bufar
        } //n
      } //while-ii
      outFileDel[0] = true;
    } catch(Exception e) {
      outFileDel[0] = false;
      tX.text("setFileSt:"+e.toString(),true,null);
    }
    try {
      if(out!=null) out.flush();
    } catch(Exception ex) {}
    try {
      if(outDos!=null) {
        outDos.flush(); outDos.close();
      }} catch(Exception ex) {}
    try {
      if(out!=null)
        out.close();
    } catch(Exception ex) {}
    if(remBlk)
      iUtil.rmFile(new File(ruleMatch));
    if(meta!=null)
      meta.close();

    return new Copy().arrayCopy(outFileDel);
  }

  public boolean[] setFileStFv(String[] fileNs,
      byte[][] delFWl,
      boolean fwEdiFl,
      Vector fwNamesVc,
      FileVect refTbFv,
      EdiRefs refsEdi){
    String inFi = fileNs[0];
    Trans trans = null;
    File file = new File(inFi);
    // smaller files are handled in memory
    if (file.length() < 600001){
      return setFileStMem(fileNs,delFWl,fwEdiFl,fwNamesVc,refTbFv, refsEdi);
    }
    boolean rvBls[] = {false,false};
    FileTypes ft = new FileTypes(inFi,inFi);
    int inFiType = ft.getTypeNumber();
    if (inFiType > 8 && inFiType < 20){
      return new Copy().arrayCopy(rvBls);
    }
    String chkEdiS = "";
    int inFileSz = 0;
    byte chkB[] = readTop( inFi);
    String blkFi = inFi+"_blk";
    boolean blkFlB = rmBlk(inFi, blkFi);
    if (blkFlB){
      inFi = blkFi;
    }
    String outFi = fileNs[1];
    String transFi = fileNs[2];
    String inOutFStr = fileNs[3];
    String fileIdStr = fileNs[4];
    String inFiNS[] = {""};
    byte[][] delFWlA = (byte[][])new Copy().arrayCopy(delFWl);
    byte delChsA[] = new Copy().arrayCopy(delFWlA[0]);
    byte endChsA[] = new Copy().arrayCopy(delFWlA[1]);
    byte subChsA[] = new Copy().arrayCopy(delFWlA[2]);
    if (transFi != null && transFi.length() == 0) {
      transFi = null;
    }
    boolean fwSomeB = subChsA.length > 0;
    boolean transB = transFi != null;
    boolean refsB = refTbFv != null;
    byte delChls[] = new Copy().arrayCopy( delChsA);
    byte terChls[] = new Copy().arrayCopy( endChsA);
    byte ediTopB[] = new byte[0];
    byte subDel[] = new Copy().arrayCopy(subChsA);
    String[][] transLsSA = null;
    Hashtable hashT = null;
    if (refsB){
      FileTypes fTy = new FileTypes(inFi,inFi);
      int tyFTmp = fTy.getTypeNumber();
      byte chkSTmp[] = readTop(inFi);
      boolean okNxtB = false;
      if (chkSTmp.length > 5){
        if (tyFTmp < 3){
          okNxtB = true;
        }else{
          rvBls[0] = true;
        }
      }
      if (okNxtB){
        hashT = new Hashtable();
      }else{
        if (blkFlB){
          iUtil.rmFile(new File(blkFi));
        }
        if (trans != null){
          trans.close();trans = null;
        }
        return new Copy().arrayCopy(rvBls);
      }
    }
    int fileCt = 1;
    if (fwNamesVc == null){
      transB = false;
    }

    if (transB) {
      trans = new Trans(transFi);
      transLsSA = new String[1][];
      trans.getTransLst("copy_edi", transLsSA);
      if (trans != null){
        trans.close();trans = null;
      }
      if (transLsSA.length == 0){
        transB = false;
      }
    }
    FileVect fvStp = new FileVect();
    iUtil.separatePath(inFi);
    String inPa = iUtil.filePath;
    String inFiNa = iUtil.fileName;

    fvStp.create(inFi + "_fvst",10);
    getEdiRecsFv(inFi, false, true, fvStp);
    int ediFilesT;
    ediFilesT = fvStp.size(1)/2;
    File rmFile = new File(
      outFi);
    iUtil.rmFile(rmFile);
    FileOutputStream fos = null;
    DataOutputStream dos = null;
    byte[]  iSpaceChs = {(byte)0x5f};
    boolean segEndB = true;
    if (delChls.length == 1 && delChls[0] == 0){
      delChls = new byte[0];
      segEndB = false;
    }
    byte segEnA[] = new Copy().arrayCopy(delChls);
    byte recEnA[] = new Copy().arrayCopy(terChls);
    byte bStrB[] = iAr.setArray(subDel,2,true);
    FileVect fvTp = new FileVect();
    fvTp.create(outFi+ "fvst2",1);
    try{
      if (fvStp.size(4) > 0 && fvStp.readInt(0,4) == 1){
        rvBls[1] = true;
      }
      if (refsB == false){
        fos = new FileOutputStream(outFi);
        dos = new DataOutputStream(new BufferedOutputStream(fos));
      }
      int  cc=0;
      while(cc < ediFilesT ){
        String handleF = inFi+"_temp_"+ Integer.toString(cc);
        cc++;
        byte ediTopCS[] = getEdiFilesTop(inFi,fvStp,cc,handleF);
        String hciPartnA[] = (transB || refsB==true) ? getPartnerType(ediTopCS) : null;
        boolean exGoodB = true;
        if (refsB){
          if (hciPartnA[4].length() > 0){
            inFiNS[0] = hciPartnA[4];
            String[] rX = {inFiNS[0], "", "", "",
              inFiNS[0]};
            Integer  hVal = (Integer)hashT.get(inFiNS[0]);
            if (hVal == null){
              hashT.put(inFiNS[0], new Integer(1));
              refTbFv.writeArray(new Copy().arrayCopy(rX),0);
            }
          }
          if (hciPartnA[14].length() > 0){
            String[] rY = {hciPartnA[14], "", "", "",
              hciPartnA[14]};
            Integer  hVal = (Integer)hashT.get(hciPartnA[14]);
            if (hVal == null){
              hashT.put(hciPartnA[14], new Integer(1));
              refTbFv.writeArray(new Copy().arrayCopy(rY),0);
            }
          }
        }
        if (exGoodB){
          FileVect innerFv = new FileVect();
          getFilesRecSt(handleF,transFi,
            inOutFStr, fileIdStr, innerFv, outFi+"_fvst");
          iUtil.rmFile(new File(handleF));
          byte segTrm[] = new Copy().arrayCopy(segEnA);
          byte recTrm[] = new Copy().arrayCopy(recEnA);
          for (int dI = 0; dI < innerFv.size(); dI++){
            boolean subB = fwSomeB;
            fvTp.clear();
            fvTp.create(outFi+ "fv2",1);
            if (segTrm.length == 0){
              if ( innerFv.size( dI) > 1){
                if (segEndB) segTrm = innerFv.read(1,dI);
              }else{
                if (segEndB) segTrm = setSegTerm("126");
              }
            }
            if (recTrm.length == 0){
              if ( innerFv.size( dI) > 1){
                recTrm = innerFv.read(1,dI);
              }else{
                recTrm = setSegTerm("39");
              }
            }
            Vector dlVc = new Vector();
            int ec = innerFv.size( dI) <= 5 ? innerFv.size( dI) : 5;
            for (int ei=0;ei<ec;ei++){
              dlVc.addElement( innerFv.read(ei,dI));
            }
            byte ediDels[] = getDelRecSt(dlVc);
            byte ostr[] = new byte[0];
            if (recTrm.length > 0){
              ostr = iAr.append(ostr, ediDels[0],ediDels[1]);
              ostr = iAr.append(ostr,(byte) 0x27,  (byte) 0x2b);
              ostr = iAr.append(ostr,(byte) 0x3a,(byte) 0x3f );
            }
            byte ostr2[] = new byte[0];
            if (subB){
              if ((ediDels[0] == iSpaceChs[0] || ediDels[1] == iSpaceChs[0]) ||
                   (bStrB[0] == iSpaceChs[0] || bStrB[1] == iSpaceChs[0])    ){
                iSpaceChs[0] = (byte) 0x20;
              }
              if (ediDels[0] != bStrB[0]  ){
                ostr2 = iAr.append(ostr2, bStrB[0], iSpaceChs[0] );
                ostr2 = iAr.append(ostr2, ediDels[0], bStrB[0] );
                ediDels[0] = bStrB[1];
              }
              if (bStrB[1] != 0 &&  bStrB[1] != ediDels[1]){
                ostr2 = iAr.append( ostr2, bStrB[1], iSpaceChs[0] );
                ediDels[1] = bStrB[1];
              }else{
                bStrB[1] = ediDels[1];
              }
            }
            if (segTrm.length > 0 ){
              if (ediDels[0] == segTrm[0] || ediDels[1] == segTrm[0]){
                if (ediDels[0] == (byte) 0x5e || ediDels[1] == (byte) 0x5e ){
                  segTrm[0] = (byte) 0x7e;
                }else{
                  segTrm[0] = (byte) 0x5e;
                }
              }
            }
            boolean subExB = false;
            boolean acrB = false;
            boolean bgB = false;
            boolean otherEdiTypesB = false;
            boolean  firstD = false;
            int  cnt=0;
            byte partnerTag[] = null;
            byte partnerDelB = 0;
            int segIx = 0;
            while(segIx < innerFv.size(dI)){
              if (cnt++ > 300 ){
                cnt=0;Thread.sleep(20);
              }
              byte eSg[] = innerFv.read(segIx++,dI);
              if (segIx == 1){
                ediTopB = new byte[0];
                if (eSg.length > 2){
                  if ( iAr.isSubEqual(ISA, eSg)){
                    subExB = true;
                  }else if ( iAr.isSubEqual(BG, eSg)){
                    subExB = true;
                    bgB = true;
                  }else if ( iAr.isSubEqual(ACR, eSg)){
                    acrB = true;
                  }
                  if (subExB){
                    byte pT[][] = getMsgPartner( eSg,  false, false);
                    if (pT[5].length > 0){
                      partnerDelB = pT[5][0];
                      partnerTag = new byte[3];
                      partnerTag[0] = (byte)0x59;partnerTag[1] = (byte)0x33;partnerTag[2] = partnerDelB;
                    }
                  }
                }
                if (recTrm.length > 0
                   && eSg.length > 2){
                  if (iAr.isSubEqual(UNA, eSg)){
                    otherEdiTypesB = true;
                  }else if ( iAr.isSubEqual(UNB, eSg)){
                    otherEdiTypesB = true;
                  }
                }
                if (otherEdiTypesB == false &&
                   innerFv.size(dI) > 1){
                  byte secSg[] = innerFv.read(1,dI);
                  if (segTrm.length > 0
                    && secSg.length > 0){
                    if (secSg[0] != segTrm[0]){
                      ostr2 = iAr.append(ostr2, (byte)segTrm[0]  , iSpaceChs[0] );
                    }
                  }
                  if (subB == false){
                    firstD = true;
                  }
                  subB = true;
                }
              }
              if (subB){
                if (otherEdiTypesB){
                  eSg = iUtil.setPrintable(eSg,0,eSg.length,ostr,new byte[0],firstD);
                }else{
                  boolean holdB = firstD;
                  eSg = iUtil.setPrintable(eSg,0,eSg.length,ediDels,ostr2,firstD);
                  firstD = holdB;
                }
                if (segIx == 1){
                  if (subExB){
                    if (bStrB[1] != 0 && bgB == false){
                      ediTopB = new byte[1];
                      ediTopB[0] = (byte) eSg[(int)(eSg.length -1)];
                    }
                  }
                }
              }
              if (ediTopB.length > 0){
                eSg = iAr.replace( eSg, ediTopB[0]  ,bStrB[1]);
              }
              if (fwEdiFl && subExB == false){
                byte termSg[] = innerFv.read(segIx++,dI);
                if (!acrB && !iAr.isSubEqual(UNA, eSg)){
                  eSg = iUtil.trim(eSg);
                }else if (acrB){
                  eSg = iAr.padArray(eSg,80);
                }
                ln( fvTp, 0, eSg,termSg,false);
                continue;
              }
              segIx++;
              if (!acrB && !iAr.isSubEqual(UNA, eSg)){
                if (partnerTag != null){
                  if (iAr.isSubEqual(partnerTag, eSg)){
                    byte soB[][] = iAr.arrayToArrays(eSg,partnerDelB,1,true);
                    if (soB.length == 6 ){
                      if (soB[5].length > 0 && soB[5].length < 6){
                        soB[5] = iAr.padArray( soB[5],6);
                        eSg = iAr.setCsv(soB,partnerDelB);
                      }
                    }
                  }else{
                    eSg = iUtil.trim(eSg);
                  }
                }else{
                  eSg = iUtil.trim(eSg);
                }
              }else if (acrB){
                eSg = iAr.padArray(eSg,80);
              }
              if (recTrm.length > 0 && otherEdiTypesB){
                ln( fvTp, 0, eSg,recTrm,false);
                continue;
              }
              ln( fvTp, 0, eSg,segTrm,false);
            }
            cnt=0;
            for(int fItr=0;fItr<fvTp.size( 0);fItr++){
              if (cnt++ > 300 ){cnt=0;Thread.sleep(20);}
              byte bA[] = fvTp.read(fItr,0);
              if (refsB == false){
                dos.write(bA, 0, bA.length);
              }
              if (refsB && fItr%2 == 0){
                if (otherEdiTypesB){
                  refsEdi.delim(  hciPartnA[5], hciPartnA[8],  new String(segTrm));
                  refsEdi.getRefsEbc(hciPartnA[10],bA,refTbFv);
                }else{
                  try{
                    refsEdi.delim(  hciPartnA[5], hciPartnA[8],  new String(segTrm));
                  }catch(Exception regE){
                    tX.text("setFileStFv 10:"+regE.toString(),true,null);
                  }
                  refsEdi.getRefs(hciPartnA[10],bA,refTbFv,
                    acrB);
                }
              }
            }

            if (transB && fvTp.size(0) > 2){
              for (int fI = 0; fI < transLsSA[0].length;fI++){
                String[][] ts3 = new String[1][];
                iUtil.getCsv(transLsSA[0][fI],ts3);
                String tmStrA[] = (String[]) new Copy().arrayCopy(ts3[0]);
                if (tmStrA[1].equals(hciPartnA[1]) &&
                     tmStrA[2].equals(hciPartnA[3]) &&
                     (tmStrA[3].length() == 0 || tmStrA[3].equals(hciPartnA[10]))
                  ){
                  for (int fI2=4;fI2 < tmStrA.length;fI2++){
                    byte eSg[] = fvTp.read(0,0),
                    eSg2[] = fvTp.read(1,0), eSg3[] = fvTp.read(2,0);
                    String fPsA[] =
                    iUtil.stringToArray(tmStrA[fI2], '!', 6, true);
                    if (fPsA[0].length() > 0 ||
                      fPsA[1].length() > 0 ||
                     fPsA[2].length() > 0 ||
                     fPsA[3].length() > 0)
                    {
                      byte glA[][] = iAr.getArrays(fPsA);
                      byte ndA[][] = new byte[2][];
                      ndA[0] = eSg;
                      if (setPartner( ndA, glA)){eSg = ndA[1];}
                      ndA[0] = eSg3;
                      glA[1] = glA[4];
                      glA[3] = glA[5];
                      if (setPartner( ndA, glA)){eSg3 = ndA[1];}
                      String bNS = outFi +"_"+Integer.toString(fileCt++);
                      fwNamesVc.addElement( bNS);
                      FileOutputStream fos2 = null;
                      DataOutputStream dos2 = null;
                      try{
                        fos2 = new FileOutputStream(bNS);
                        dos2 = new DataOutputStream(new BufferedOutputStream(fos2));
                        dos2.write(eSg, 0, eSg.length);
                        dos2.write(eSg2, 0, eSg2.length);
                        dos2.write(eSg3, 0, eSg3.length);
                        for (int fitr3=3;fitr3<fvTp.size(0);fitr3++){
                          byte restSg[] = fvTp.read(fitr3 ,0);
                          dos2.write(restSg, 0, restSg.length);
                        }
                      }catch (Exception wex){}
                      try{
                        if (dos2 != null){
                          dos2.flush();dos2.close();
                        }
                      }catch(Exception closeE){}
                      try{
                        if (fos2 != null){
                          fos2.close();
                        }
                      }catch(Exception closeE){}
                    }
                  }
                }
              }
            }

            }
          innerFv.clear();
          continue;
        }
        iUtil.rmFile(new File(handleF));
      }
      rvBls[0] = true;
    }catch(Exception conE){
      rvBls[0] = false;
      tX.text("setFileStFv:"+conE.toString(),true,null);
    }
    try{
      if (fos != null){
        fos.flush();
      }}catch (Exception closeE){}
    try{
      if (dos != null){
        dos.flush();dos.close();
      }
    }catch(Exception closeE){}
    try{
      if (fos != null){
        fos.close();
      }
  }catch(Exception closeE){}
  try{
  fvStp.clear();}catch(Exception clE){tX.text("setFileSt clear:"+clE.toString(),true,null);}
  try{
  fvTp.clear();}catch(Exception clE){tX.text("setFileSt clear:"+clE.toString(),true,null);}
  if (blkFlB){
    iUtil.rmFile(new File(blkFi));
  }
  if (trans != null){
    trans.close();trans = null;
  }
  return new Copy().arrayCopy(rvBls);
}

public boolean[] setFileStFv(String[] fileNs,
    byte[][] delFWl,
    boolean fwEdiFl,
    Vector fwNamesVc,
    FileVect refTbFv,
    Mt mt) {
  String refsFile = "";
  String refsDb = "";
  EdiRefs edirefs = null;
  if (refTbFv != null) {
    String homeDN = iUtil.mkdirs(iUtil.mkpath("ediout/"));
    refsFile = homeDN + "edi_ref.lst";
    refsDb = homeDN + "edi_ref_db";
    edirefs = new EdiRefs(refsFile, refsDb, false, mt);
  }
  boolean rvBsBl[] = setFileStFv(fileNs, delFWl, fwEdiFl, fwNamesVc,
                                 refTbFv, edirefs);
  if (edirefs != null) {
    edirefs.close();
  }
  return (boolean[]) new Copy().arrayCopy(rvBsBl);
}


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

/**
 * This is the Edi Message builder/generator class
 * It builds new text files from the segment arrays
 */
	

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

/**
 * Imposta i partner EDI nei messaggi e ordina i file dell'elaborazione.
 */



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



    public Vector splitMbg (String fileName, boolean backup) {
    /*============================================================================
      Split the EDI records of a file into separate files, one per ISA group.
      Returns [0]=header records found, [1]=more than two header records,
      [2]=header records, [3]=number of files, [4]=message,
      followed by a file path and its partner string for each file written.
    *===========================================================================*/
    
        //Output array of the data must be in sequential order
    	Vector  vRtn = new Vector();
    	vRtn.addElement(new Boolean(false));		//0 - header records found
    	vRtn.addElement(new Boolean(false));		//1 - more than two header records
    	vRtn.addElement(null);					   //2 - vIsaRecs[0]
    	vRtn.addElement(new Integer(0));			         //3 number of files  
    	vRtn.addElement("");						         //4 message 			         
        try {
					//================================================================
					//Obtain file name path for further processing
					//================================================================
            iUtil.separatePath(fileName);
            String  dirPathName = iUtil.filePath;
						Vector[]     vIsaRecs	 = getEdiRecs (fileName, backup);

						boolean  hasHeader = false;
						byte[][] msgPartnerIs = (byte[][])null;
						if(vIsaRecs[0].size() > 0) {
							hasHeader = true;
							ByteArrayOutputStream	temp  		    = new ByteArrayOutputStream();
							int  						numIsa = vIsaRecs[0].size () > 2 ? 3 : 1;  					          
							for (int i = 0; i < numIsa; i++) {	                                  
						    byte[]	 isaSeg834 = new Copy().arrayCopy(
						    	                     (byte[]) vIsaRecs[0].elementAt (i));
								temp.write (isaSeg834, 0, isaSeg834.length);  
							}  
							
							msgPartnerIs = getMsgPartner(temp.toByteArray(), false, 
							                             false);
							temp.close();
						}
						vRtn.setElementAt(new Boolean(hasHeader), 0);

						boolean  multiTran = false;
						if(vIsaRecs[0].size() > 2)
							multiTran = true;
						vRtn.setElementAt(new Boolean(multiTran), 1);
						vRtn.setElementAt(vIsaRecs[0], 2);
						
						int  nISA = vIsaRecs[1].size()/2;				//start/end index pairs
						vRtn.setElementAt(new Integer(nISA), 3);	
						
						//================================================================
         		//WRITE A FILE FOR EACH ISA
            //================================================================
						int  idx=0;
						int fileCt=0;
						for (int i=0; i<nISA; i++) {		
							
							int     fromIdx = ((Integer)vIsaRecs[1].elementAt(idx++)).intValue();
							int     toIdx = ((Integer)vIsaRecs[1].elementAt(idx++)).intValue()+1;
              byte[] isa = new Copy().arrayCopy((byte[]) vIsaRecs[2].elementAt(fromIdx++));

							//Collect the segments around the start to get the partner data
							ByteArrayOutputStream	temp = new ByteArrayOutputStream();
							int  endIdx = fromIdx + 1 < toIdx ? fromIdx + 2 : fromIdx;
							for (int j = fromIdx - 1; j < endIdx; j++) {
								byte[] seg = new Copy().arrayCopy((byte[]) vIsaRecs[2].elementAt(j));
								temp.write (seg, 0, seg.length);
							}
							byte[][] stPartner;
							if (!hasHeader) {
								msgPartnerIs = getMsgPartner(temp.toByteArray(), false, false);
								stPartner = msgPartnerIs;
							} else {
								stPartner = getMsgPartner(temp.toByteArray(), false, false);
							}
							temp.close();
            
							//OUTPUT TO A FILE:             
              String  isa13 = new String(msgPartnerIs[4]);
							             isa13 = iUtil.stripChar(isa13, '.');
							             isa13 = iUtil.stripChar(isa13, ' ');
							             isa13 = iUtil.stripChar(isa13, '_');
							String  item = "m" + isa13 + "_" + iUtil.padInt(++fileCt, 3) + ".dat";
							String  isaStr = dirPathName + item;

							//================================================================
							//WRITE THE ISA AND THE REMAINING SEGMENTS
							//================================================================
							Rfile rfile = new Rfile();
             	 RandomAccessFile fstr = null;
							try {
								fstr = rfile.getRaf (isaStr, true);
								fstr.write (isa, 0, isa.length);
          		int  ct = 0;
				      while (fromIdx < toIdx) {
				      		if(ct++ > 500) {
				      			ct = 0;
				      			Thread.sleep(20);
				      		}
				      		byte[] seg = new Copy().arrayCopy((byte[]) vIsaRecs[2].elementAt(fromIdx++));
				      		fstr.write (seg, 0, seg.length);
					    	 }
							} catch (Exception e) {}
							if (fstr != null)
								rfile.closeRfile(fstr, isaStr);

							vRtn.addElement(isaStr);
							vRtn.addElement("||" + new String(stPartner[0]) + "|" + new String(stPartner[1]) + "|"
							        + new String(stPartner[2]) + "|" + new String(stPartner[3]) + "|"
							        + new String(stPartner[4]));
						}							
       } catch (Exception e) {
      	tX.text("splitMbg:"+e.toString(), true, null);
       }
     return vRtn;
    }
   
   
    public void stripCrNl(String fileName, boolean isBoth) {
    //========================================================
    //    Removes CRs (and NLs too when isBoth is set); otherwise
    //a CR followed by NL is removed as a pair.
    //========================================================					
       DataInputStream  dis   = null;
       
       BufferedOutputStream      dos     = null;
    	 try {
			         			    
			       int len  = (int) (new File(fileName)).length();

				     FileInputStream fStrm = new FileInputStream(fileName); 
				     dis                   = new DataInputStream(
				     	                       new BufferedInputStream(fStrm));
				
			       byte[] textBytes         = new byte[len];       
				     dis.readFully(textBytes);
             dis.close();
             
            //==============================================
            //LOOK FOR CRs AND REMOVE THEM              
            //==============================================
			       byte[] one = new byte[textBytes.length];
			       int   i2 = 0;
			       int   ct = 0;
			       int  div = 15000;
			       for(int i=0; i<one.length; i++) {
			      	
			      		if(ct++ > div) { 
			      		  ct = 0;
			      		  Thread.sleep(20);
			      	  }	       
			      	
			      	  if (isBoth) {
			      		  if (textBytes[i] != (byte)13 
			      		  	  && textBytes[i] != (byte)10)     //10=NL
			      		  		one[i2++] = textBytes[i]; 
			      	  } else {
			      		   if(textBytes[i] != (byte)13)       //if char <> CR				            
			                 one[i2++] = textBytes[i];
			             else if(i+1<one.length 
			               	     && textBytes[i+1]==(byte)10)
			            	 i++;
			      	  }
			       }
		
		 	    FileOutputStream fStrm2 = new FileOutputStream(fileName); 
		 	    dos  = new BufferedOutputStream(fStrm2); 
	        dos.write(one, 0, i2);
		    	dos.flush();
	        fStrm2.flush();
	        dos.close();
  	 } catch (Exception e) {
      	try {
       	  dis.close();
      	}catch(Exception svr){};
      	
      	try {
 		  	  dos.close();
      	}catch(Exception svr){};
      }	
   }     

   public String trim(String rem, char leadTrail) {
		if(rem == null)
			rem = "";
		int          len = rem.length();
		if(len > 0) {
			while(len > 0 && rem.charAt(len-1)==leadTrail)
				len--;
			if(len < rem.length())
				rem = rem.substring(0, len);
		}			
     return rem;
   }
   
   public byte[] trim(byte[] rec, byte trimByte) {
  	 byte[] rem = new byte[0];
  	 if(rec==null)
  		 rec = new byte[0];
	   int    len = rec.length;
	   if(len > 0) {
			  while(len > 0 && rec[len-1]==trimByte)
				   len--;
			  rem  = new byte[len];  
			  for(int i=0; i<len; i++)
				  rem[i] = rec[i];
		 }			
     return new Copy().arrayCopy(rem);
   }
           
   public void trimBlk(String source, String dest, int wordLen) {
        //======================================================
        //    Copies source to dest in blocks of wordLen bytes,
        //trimming each block.
        //======================================================					
       Rfile rfile = new Rfile();
       RandomAccessFile passFh = null;
       RandomAccessFile destFh = null;
     	 try {
     	   passFh  = rfile.openRfile(source);
     	   destFh  = rfile.openRfile(dest);
       byte[]  oneReadWord;
         while ((oneReadWord = rfile.read(passFh, wordLen))!=null) {
        	 rfile.writeRfile(destFh, iAr.trim(oneReadWord), true);
         }  
  	 } catch (Exception e) {};
    	     // close the input/output streams
    		 if(passFh!=null)
    			 rfile.closeRfile(passFh);

    		 if(destFh!=null)
    			 rfile.closeRfile(destFh);
   }

}

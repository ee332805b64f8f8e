package melrofen.util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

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
}

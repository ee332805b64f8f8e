/*
 * Reads a whole file as bytes, splits it around ':' bytes into name and value pieces and prints
 * each pair. main builds a Json from the command line. setParms parses -f, -a and -v into fields,
 * and run then passes file to getElements. Each middle piece between two ':' separators holds the
 * end of one value and the start of the next name. getElements splits that piece at its last _CO
 * byte before trim strips whitespace, braces, brackets and quotes from both ends of every token.
 */
package melrofen.util;

import java.io.RandomAccessFile;
import java.util.Vector;

public class Json implements Ascii {
    
    Mt taskRunner = new Mt();
    boolean taskRunnerOwned = false;
    boolean verbose = false;
    String path = "";
    String file = "";
    String arc = "";
    
    Array arrayUtil = new Array();
    Util util = new Util();
    Txt textPrinter = new Txt();
    
    
    
    public Json () {}
    
    
    
    
    
    
    
    // get elements
    
    public boolean getElements (String fromFile, ListVect summeryVect, int minSize) {
	
	
	// Returns true in every case; read or parse errors are only printed.
	Rfile rf = new Rfile();
	RandomAccessFile raf = null;
	
	
	
	try {
	    
	    
	    raf = rf.getRaf(fromFile,false);
	    
	    // The whole file is read into one array sized from its length, so it must fit in an
	    // int-sized array.
	    byte[] jsonByte = new byte[(int) raf.length()];
	    raf.readFully(jsonByte);
	    rf.closeRfile(raf);
	    
	    
	    
	    byte[][] elemByte = arrayUtil.arrayToArrays(jsonByte, (byte) ':', (byte)'"', 0, true);
	    
	    
	    String[] strA = arrayUtil.getStrings(elemByte);
	    Vector eVect = new Vector();
	    
	    System.out.println(util.appnd(strA,"^"));
	    
	    
	    int fnd = -1;
	    byte[] str;
	    int i = 0;
	    
	    // leading token
	    
	    str = new Copy().arrayCopy(elemByte[i++]);
	    str = trim(str);
	    eVect.addElement( new Copy().arrayCopy(str) );
	    
	    
	    // Example: pieces A, then B followed by _CO and C, then D give eVect A, B, C, D, printed
	    // as the pairs A/B and C/D; the last piece is left for the trailing step.
	    while ((elemByte.length - 1) > i) {
		
		
		byte[] nxt = new Copy().arrayCopy(elemByte[i++]);
		byte[] var = new byte[0];
		
		fnd = arrayUtil.lastIndexOf(nxt, _CO);
		byte[] rem = new byte[0];
		
		// With no _CO byte fnd stays -1, rem is empty and the whole piece becomes the next name.
		if (fnd > -1) {
		    rem = new Copy().arrayCopy(nxt,0,fnd);
		}
		var = new Copy().arrayCopy(nxt,fnd+1,nxt.length - fnd - 1);
		
		byte[] rByte = trim(rem);
		byte[] vByte = trim(var);
		
		
		eVect.addElement( new Copy().arrayCopy(rByte) );
		eVect.addElement( new Copy().arrayCopy(vByte) );
		
		
	    } // end while
	    
	    
	    // trailing token
	    
	    
	    if (i < elemByte.length) {
		str = new Copy().arrayCopy(elemByte[i++]);
		str = trim(str);
		eVect.addElement( new Copy().arrayCopy(str) );
	    }
	    
	    
	    
	    
	    
	    
	    
	    	String varStr = "";
            String valStr = "";

            // Reads eVect two entries at a time, as name then value.
            for (i = 0;i < eVect.size();) {
	    varStr = new String( (byte[]) eVect.elementAt(i++));
            System.out.println("var|" + varStr + "|");
	    valStr = new String( (byte[]) eVect.elementAt(i++));

            System.out.println("val|" + valStr + "|");

            }


	    
	    
	} catch (Exception e) {
	    System.out.println("e: " + e);
	}
	
	return true;
	
	
	
	
    } // end getElements
    
    
    public static void main (String[] args) {
	
	new Json(args);
	
    }
    
    
    
    
    /**
     * Runs only when the arguments parse; bad or missing arguments print the usage line instead.
     */
    public Json (String[] args) {
	if (setParms(args))  run();	
    }



    public void run () {
	getElements(file,null,0);	
    }




    //////////////////////////////////////////////////////

    
    public boolean setParms(String[] argIn) {
	
	
	Vector envParms = null;
	
	boolean status = false;
	
	Parameters parameters = new Parameters();
	// getParms yields alternating entries, a Character flag then its String value, which the loop
	// below reads in pairs.
	envParms = parameters.getParms(argIn);
	
	verbose = false;
	path = "";
	file = "";
	arc = "";
	String uses = "usage: -f{file} -a{arc} [-v]";
	if (envParms == null) {
	    textPrinter.text(uses, true, null);
	    return status;
	}
	
	
	if (taskRunner == null) {
	    
	    taskRunner = new Mt();
	    taskRunnerOwned = true;
	}
	
	
	
	char flag;
	String string;
	
	for (int i = 0;i < envParms.size();) {
	    
	    flag = (Character) envParms.elementAt(i++);
	    string = (String) envParms.elementAt(i++);
	    
	    
	    
	    switch (flag) {
		
		
		
	    case 'f':
		
		
		file = util.setPath(string);
		// separatePath leaves its result in util.filePath and util.fileName, so these are read
		// right after the call; a non-empty directory part is created and joined back to the name.
		util.separatePath(file);
		String fpath = util.filePath;
		String fname = util.fileName;
		
		if (fpath.length() > 0) {
		    path = util.mkdirs(fpath);
		    file = path + fname;
		}
		break;
		
	    case 'a':
		
		arc = util.setPath(string);
		util.separatePath(arc);
		fpath = util.filePath;
		fname = util.fileName;
		
		if (fpath.length() > 0) {
		    arc = util.mkdirs(fpath) + fname;
		}
		break;
		
		
	    case 'v':

		verbose = true;
		break;
				
	    // Any other flag prints usage and returns false, with earlier flags already applied.
	    default:
		
		textPrinter.text(uses, true, null);
		return status;
		
	    } // end switch
	    
	} // next i
	
	status = true;
	return status;
	
    }  // end setParms
    
    
    
    
   //////////////////////////////////////////////////////
    
//  trim white space, braces, brackets and quotes from begining and end

    public byte[] trim(byte[] byt) {

        // Returns the input unchanged when nothing is stripped; otherwise returns the bytes from
        // bgn up to end.
        byte[] trimed = new Copy().arrayCopy(byt);

       try {

        int bgn = 0;
        int length = byt.length;
        

        while (bgn < length) {

	if ( byt[bgn] == 0x20 
             || byt[bgn] == 0x09 
             || byt[bgn] == 0x0d 
             || byt[bgn] == 0x0a
	     || byt[bgn] == 0x7b // {
	     || byt[bgn] == 0x5b // [
	     || byt[bgn] == 0x22 // "
        ) {
           bgn++;
	} else {
	    break;
	}


       }

        // A run of strippable bytes over the whole input gives an empty result.
        if (bgn == length) return new byte[0];

        int end = length - 1;


        while (byt[end] == 0x20
               || byt[end] == 0x09
               || byt[end] == 0x0d
               || byt[end] == 0x0a
             || byt[end] == 0x7d // }
             || byt[end] == 0x5d // ]
             || byt[end] == 0x22 // "
	){
           end--;
        }


	// end becomes exclusive; for {"id"} bgn is 2 and end 4, giving id.
	end++;

	if (bgn > 0  ||  end < length) {
           trimed = new byte[end - bgn];
           int i = 0;
           for (int p = bgn;p < end;p++) {
            trimed[i++] = byt[p];
           }

	}

      } catch (Exception e) {
          // On an exception the message is printed and the untrimmed bytes are returned.
          textPrinter.text("byte trim:" + e.toString(),true,null);
      }

      trimed = new Copy().arrayCopy(trimed);


        return trimed;
    }




} // end Json

package melrofen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

public class EdiMbg implements EdiTag, XmlType {
	Util     iUtil = null;
	Txt      tX = new Txt();
	Array    iAr = new Array();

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

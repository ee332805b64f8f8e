package brinevik.receiver.req;

import melrofen.client.EdiSendEMsg;
import melrofen.util.Io;
import melrofen.util.Util;

import java.io.File;
import java.util.Vector;

public class Append {
	/**
	 * <code>Append - append a file, or each file of a PACK file, to another file
	 * parameters:   
	 * 
	 * arg[0]  - received file or PACK file
	 * arg[1]  - name of target file.
     *   </code>.
	 */

    public Append(String[] arg,EdiSendEMsg ems) {
 		Util util = new Util();
		Io fio = new Io();  

		String filename = arg[0]; // filename in vector is qual. filename
		util.separatePath(filename);
		String targetName = util.fileName;
		String targetPath = util.filePath; 
                
		boolean isPack = fio.isPack(filename);
		Vector packv = new Vector();
		String qname ="";
		// A plain file is appended on its own. qname stays empty, so the path below rebuilds the
		// received file's path.
		if (!isPack) packv.addElement(targetName);
		else {
			qname = ems.getQname();
			String pathName = targetPath + qname;
			packv = fio.getPack(targetPath,targetName,pathName,ems.getOriginalFilename(),ems.getLog());
		}
		// append files to target file
		for (int i=0;i<packv.size();i++) {
            String fn = (String)packv.elementAt(i);
            String cfn = targetPath+qname+fn;
            cfn = util.setPath(cfn);
            // arg[1] is rewritten in the caller's array.
            arg[1] = util.setPath(arg[1]); // filename2
            
            util.appendFile(cfn,util.mkpath(arg[1]));
		}
        // Only a PACK file is deleted after its parts are appended; a plain received file is kept.
        if (isPack) util.rmFile(new File(filename));
	 }
  
  }

package brinevik.receiver.req;

import melrofen.client.EdiSendEMsg;
import melrofen.util.Rfile;
import melrofen.util.Util;

import java.io.RandomAccessFile;

/**
 * <code>Call - answer with a return file greeting the message origin.
 */

public class Call {
	/**
	 *
	 * arg[0]: the received file; the return file is written next to it
	 * when the message requires one.
	 **/
	public Call(String arg[],EdiSendEMsg ems) {

		String filename = arg[0];

		RandomAccessFile fct = null;
		Util util = new Util();
		Rfile util2 = null;

		boolean isCB = ems.isCallback();
		String targetPath;
		String targetName;
		util.separatePath(filename);
		targetPath = util.filePath;
		targetName = util.fileName;
		String origin = ems.getOriginalFilename();

		/** Is file required for return? **/
		if (ems.isFileRequired()) {
			ems.setReturnFilename(targetPath + origin +"_ret");
			util2 = new Rfile();
			String retfile = ems.getReturnFilename();
			fct = util2.openRfile(retfile);
			if (fct!=null) {
				String indata = "hello "+ems.getOrigin();
				util2.writeRfile(fct, indata.getBytes(), true);
				util2.closeRfile(fct,retfile);
				ems.setFileReturned(true);
			}
		}
	}
}

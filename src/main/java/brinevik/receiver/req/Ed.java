package brinevik.receiver.req;

import melrofen.client.EdiSendEMsg;
import melrofen.util.Base64;
import melrofen.util.Copy;
import melrofen.util.Proc;
import melrofen.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * <code>Ed - call small text editor to edit file.
 *  parameters:   
 *    
 *    arg[0]  - name of file to edit.
 *      </code>.
   **/

public class Ed{
    Util iUtil = new Util();

    public Ed(String arg[],EdiSendEMsg ems) {

        String filename = arg[0];

        String dirn = ems.getOriginalFilename();

        //separate the path
        iUtil.separatePath(filename);

        String targetName = iUtil.fileName;
        String targetPath = iUtil.filePath;
        /** Change name of original received file to the one
         *	it has on the Client side **/
        String fn = targetPath +dirn; //filename+filepath

        File f = new File(arg[0]);
        // The received file is renamed to its client-side name in the same directory, and the
        // editor opens it under that name.
        iUtil.renameFile(f,fn);

        //separates the options to be passed to the editor
        String par = ems.getDProcessParameters();
        String[] pars =iUtil.stringToArray(par,' ','"',0,false);

        //***dynamic editor for Unix and Windows
        //check OS
        boolean unix=false;
        // A "/" separator is taken as Unix. Every other platform goes through the version check.
        if (File.separator.equals("/")) unix=true;

        String[] p1 = new String[0];
        //gedit on Unix, started without a shell so the file name is passed as one argument
        String[] a1 = {"gedit",fn};
        //Notepad on Windows by default
        String[] a2 = {"notepad",fn};
        //e.exe when the version output reports System/2
        String[] a3 = {"e.exe",fn};

        String[] a0 = p1;

        if (unix) {
            a0= a1;
        } else {
            //dynamic editor
            //check OS version
            byte[] b="ver".getBytes();
            // The check writes "ver" to a script in the received file's directory and runs it with
            // cmd /C. The script is deleted afterwards whether or not the run succeeded.
            String vn=targetPath+"osver.cmd";
            Base64.writeBytes(new File(vn),b);
            boolean notwin9x=false;
            //	run the version check
            try	{
                String[] aq0 = {"cmd","/C",vn};
                // execute
                Process prc = Runtime.getRuntime().exec(aq0);

                //read the output of the ver command
                InputStream os = prc.getInputStream();
                ByteArrayOutputStream bains= new ByteArrayOutputStream(); //convert the inputstream
                int ii2=0; //into a byte array
                // Output is read to the end before waitFor, so the child cannot block on a full
                // output pipe.
                while ((ii2=os.read())>-1) {
                    bains.write(ii2);
                }
                byte[] b2 = bains.toByteArray();
                bains.close();
                if (b2.length>0) {
                    String ver = new String(b2);
                    // Only a match after the first character counts.
                    if (ver.indexOf("System/2") >0) notwin9x=true;
                }

                prc.waitFor();
            }
            catch(Exception e) {
            }

            iUtil.rmFile(new File(vn));	// clean up, delete osver

            // Any failure of the check leaves notwin9x false, so notepad is used.
            if (notwin9x) {
                a0= a3;
            }
            else {
                a0= a2;
            }
        }
        new Proc(ems.getMt()).runRproc(new Copy().arrayCopy(a0),false);
    }
}

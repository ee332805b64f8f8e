/*
 * Loads classes from the bytes of .class entries read out of one or more jar files. Each
 * constructor scans its jars once through jarLoader. That scan fills four tables: class bytes by
 * position in classData, the position by dotted name in classIndex, the name bytes in classNames
 * and the dotted name by simple name in simpleNameMap. loadClass asks the system loader first and
 * only then defines a class from these tables via loadClassData, which also accepts a simple name
 * without a package. closeAll drops the tables, after which only system classes load.
 */
package melrofen.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JarLoader extends ClassLoader {
    Hashtable classNames = new Hashtable();
    Hashtable simpleNameMap = new Hashtable();
    Hashtable classIndex = new Hashtable();
    Vector classData = new Vector();

    /**
     * Always throws, so every instance is built from at least one jar path.
     */
    protected JarLoader() {
	throw new IllegalArgumentException("Null jar path");
    }
	   

	   
    public JarLoader(String jarFilePath) {
	if (jarFilePath == null) {
	    throw new IllegalArgumentException("Null jar path");
	} else {
	    jarLoader(jarFilePath);
	}
    }
	   

	   
    /**
     * Jars are read in array order; when two jars hold the same class name the first one's bytes
     * are kept.
     */
    public JarLoader(String[] jarFilePaths) {
	if (jarFilePaths == null || jarFilePaths.length < 1) {
	    throw new IllegalArgumentException("Null jar path");
	} else {
	    for (int i = 0;i < jarFilePaths.length;i++) {
		jarLoader(jarFilePaths[i]);
	    }
	}
    }
	   



    /**
     * Afterwards loadClass skips the simple-name lookup, and loadClassData fails on the null
     * tables, which it reports as ClassNotFoundException.
     */
    public void closeAll() {
	classNames.clear();
	classNames  = null;
	
	simpleNameMap.clear();
	simpleNameMap  = null;
	
	classIndex.clear();
	classIndex  = null;
	
	classData.setSize(0);
	classData  = null;
    }
	   

	   


    private void jarLoader(String jarFilePath) {
	
	FileInputStream file = null;
	ZipInputStream zip   = null;
	DataInputStream dataIn = null;
	ByteArrayOutputStream b = null;
	
	try {
	    File f = new File(jarFilePath);
	    file = new FileInputStream(f);
	    zip = new ZipInputStream(file);
	    dataIn = new DataInputStream(new BufferedInputStream(zip));
	    ZipEntry entry = null;
		
	    // Continues numbering after classes from earlier jars so positions stay unique across all
	    // jars.
	    int i = classData.size();
	    while ((entry = zip.getNextEntry()) != null) {
		String classPath = entry.getName();
		boolean isDir = entry.isDirectory();
		String chek = "";
		int len = classPath.length();
		// Names of six characters or fewer, such as a bare ".class", leave chek empty and are
		// skipped.
		if (len > 6) chek = classPath.substring(len - 6,len);

		if (!isDir &&
		    chek.equalsIgnoreCase(".class")) {
		    b = new ByteArrayOutputStream();
		    byte buf[] = new byte [1024 * 4];
		    int n = 0;

		    // ZipInputStream returns -1 at the end of the current entry, so this loop collects one
		    // entry's bytes.
		    while ((n = dataIn.read(buf)) > -1) {
			b.write(new Copy().arrayCopy(buf), 0, n);
		    }

		    b.flush();
		    byte[] def = b.toByteArray();
		    b.close();
		    b = null;
		    // Example: com/x/Foo.class becomes com.x.Foo with simple name Foo.
		    String classNam = classPath.substring(0,len - 6);

		    classNam = classNam.replace('/', '.');
		    String classNamSmp = classNam.substring(classNam.lastIndexOf(".") + 1, classNam.length());
		    Integer index =  (Integer) classIndex.get(classNam);
		    
		    if (index == null) {
			// A later class with the same simple name in another package replaces this mapping, so
			// simple-name lookups find the last such class.
			simpleNameMap.put( classNamSmp, classNam);
			classIndex.put( classNam, new Integer(i) );
			classNames.put( classNam, classNam.getBytes());
			classData.addElement(new Copy().arrayCopy(def));
			i = i + 1;
		    }
		}
	    }
	} catch (Exception e) {
	    // Closes whatever was opened and turns any read error into an IllegalArgumentException
	    // naming the jar, which aborts the constructor.
	    try {
		if (b != null) b.close();
		b = null;
	    } catch (Exception be) {}
	    
	    try {
		if (dataIn != null) dataIn.close();
	    } catch (Exception di) {}
	    
	    try {
		if (zip != null) zip.close();
	    } catch (Exception zp) {}
	    
	    try {
		if (file != null) file.close();
	    } catch (Exception fl) {}
	    
	    throw new IllegalArgumentException("jarLoader: " + e + ": " + jarFilePath);
        }
	
	try {
	    if (b != null) b.close();
	    b = null;
	} catch (Exception be) {}
	try {
	    if (dataIn != null) dataIn.close();
	    dataIn = null;
	} catch (Exception di) {}
	try {
	    if (zip != null) zip.close();
	    zip = null;
	} catch (Exception zp) {}
	try {
	    if (file != null) file.close();
	    file = null;
	} catch (Exception fl) {}
    }
	   


	   


    @Override
    public Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException {
	
	byte classByte[][];
	Class result = null;
	// A name without a dot is translated through simpleNameMap for the loaded-class lookup; the
	// null check covers the state after closeAll.
	String fullName = (simpleNameMap != null && className != null && className.indexOf(".") < 0) ? (String) simpleNameMap.get(className) : null;
	result = findLoadedClass(fullName != null ? fullName : className);
	
	try {
           // The system loader is tried first, so a jar class never replaces one it can supply;
           // its failure is ignored.
           result = findSystemClass(className);
        } catch (Exception e) {}



	if (result == null) {
           try {

             classByte = new Copy().arrayCopy(loadClassData(className));
             String cName = new String(classByte[1]);

             // Defines under the stored dotted name, so a request for Foo yields the class
             // com.x.Foo.
             result = defineClass(cName, new Copy().arrayCopy(classByte[0]), 0, classByte[0].length);
             
             if (result == null) {
                 throw new ClassNotFoundException(cName);
             }


	   } catch (ClassNotFoundException e) {
             
               throw e;
   
          }
        }

	//
	// Resolve the class. 
	//
	
	if (resolveIt) {
            resolveClass(result);
        }
	
	return result;
	
    }
       

    


    
    
 /**
  * Returns a two-element array: the class bytes first, then the bytes of the dotted name.
  */
 private byte[][] loadClassData(String className) throws ClassNotFoundException {

	byte[][] classByte = new byte[2][];
	classByte[0] = new byte[0];
	classByte[1] = new byte[0];
        int index = 0;
 
        try {

    	    String cName = className;


            if (className.indexOf(".") < 0) {
	        cName = (String) simpleNameMap.get(cName);
            }
	

            Integer inde = (Integer) classIndex.get(cName);
            // Unknown names end in ClassNotFoundException, here or through the wrapper below,
            // which also catches a failed lookup of an unmapped simple name.
            if (inde == null )  throw new ClassNotFoundException(className);
            index = inde.intValue();

	    
	    classByte[0] = new Copy().arrayCopy( (byte[]) classData.elementAt( index) );   
	    classByte[1] = new Copy().arrayCopy( (byte[])  classNames.get(cName) );
     
        } catch (ClassNotFoundException e) {
           
         throw e;

        } catch (Exception e) {
        
	    throw new ClassNotFoundException("loadClassData:" + className + " " + e);
	
        } // end catch


	 classByte = new Copy().arrayCopy(classByte);

        return classByte;
 
    } // end loadClassData

           
	   
} // end JarLoader

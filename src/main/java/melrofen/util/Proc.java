/*
 * Starts work in two ways: by loading a named class, either from the class path or from given
 * jars, and constructing it or calling a method on it, and by spawning operating-system processes
 * whose output is polled and forwarded. Reflective launches try a constructor with a trailing Mt
 * parameter when iMt is set and fall back to a shorter constructor, a static main or a no-arg
 * constructor. Process runners forward output in chunks to a Vector, a ListVect or the Txt log.
 * ostyp is filled by getO and read by runRcmd to pick the shell. closeAll nulls iMt and iUtil, so
 * the methods that split argument strings with iUtil need it not to have been called.
 */
package melrofen.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;

/**
 * Holds the optional Mt handed to reflected constructors, the Util used to split argument strings,
 * and a cached OS code.
 */
public class Proc {
  /**
   * When non-null, every reflective launch first looks for a constructor ending in a parameter of
   * iMt's exact runtime class, and runMtMethod hands its ProcX to it.
   */
  Mt iMt = null;
  Util iUtil = null;
  /**
   * Stays 0 until getO or the two-argument constructor sets it; runRcmd calls getO only while it
   * is 0, so a detected value is reused.
   */
  int ostyp = 0;

  public Proc() {
    iUtil = new Util();
  }

  public Proc(Mt mt) {
    iMt = mt;
    iUtil = new Util();
  }

  public Proc(Util u) {
    iUtil = new Util();
  }

  /**
   * Presetting the code lets runRcmd skip detection; values follow getO's coding.
   */
  public Proc(Util u, int ostyp) {
    iUtil = new Util();
    this.ostyp = ostyp;
  }

  /**
   * After this, runJar with a1/a2, and therefore every runEfc*, runEfs* and runLclBin wrapper, and
   * runRproc with a command string throw NullPointerException on iUtil. Reflective launches fall
   * back to the constructors without Mt.
   */
  public void closeAll() {
    iMt = null;
    iUtil = null;
  }

  // 1 = Unix-like, 2 = OS/2, 3 = Windows, 0 = not detected
  public int getO() {
    // A "/" separator is taken as Unix-like without spawning anything.
    if (File.separator.equals("/")) {
      ostyp = 1;
      return 1;
    }
    int ret = 0;
    Process p = null;
    InputStream in = null;
    ByteArrayOutputStream bo = null;
    int x;
    byte[] buf;
    // Runs the shell's ver command and searches its output for markers.
    String cmd[] = new String[3];
    String os = "";
    cmd[0] = "cmd";
    cmd[1] = "/C";
    cmd[2] = "ver";
    try {
      p = Runtime.getRuntime().exec(new Copy().arrayCopy(cmd));
      in = p.getInputStream();
      bo = new ByteArrayOutputStream();
      // The read loop below blocks until end of stream, so this short pause is not needed for
      // completeness.
      Thread.sleep(50);
      while ((x = in.read()) > -1)
        bo.write(x);
      buf = bo.toByteArray();
      bo.close();
      bo = null;
      if (buf.length > 0) {
        os = new String(buf);
        // indexOf > 0 counts only matches after the first character; if neither marker is found,
        // ret stays 0.
        if (os.indexOf("System/2") > 0)
          ret = 2;
        else if (os.indexOf("Windows") > 0)
          ret = 3;
      }
      // Called after the output has been read to its end; the exit code is discarded.
      x = p.waitFor();
      os = null;
    }
    catch (Exception e) {
    }
    try {
      if (in != null)
        in.close();
    }
    catch (Exception x2) {
    }
    in = null;
    try {
      if (bo != null)
        bo.close();
    }
    catch (Exception x2) {
    }
    bo = null;
    try {
      if (p != null)
        p.destroy();
    }
    catch (Exception x2) {
    }
    p = null;
    int i = 0;
    if (cmd != null) {
      for (i = 0; i < cmd.length; i++)
        cmd[i] = null;
      cmd = null;
    }
    // The result is cached in ostyp, including an undetected 0.
    ostyp = ret;
    return ret;
  }


  /**
   * The package prefix is prepended to typ, and g becomes the verbose flag set on m before
   * construction.
   */
  public boolean runEfcBin(String typ, String a1, String a2, Emsg m, boolean g) {
    return runJ("brinevik.bin." + typ, a1, a2, m, g);
  }

  /**
   * Same as runEfcBin with a different package prefix and verbosity always off.
   */
  public boolean runEfcReceiverReq(String typ, String a1, String a2, Emsg m) {
    return runJ("brinevik.receiver.req." + typ, a1, a2, m, false);
  }

  public boolean runEfcSenderReq(String typ, String a1, String a2, Emsg m) {
    return runJ("brinevik.sender.req." + typ, a1, a2, m, false);
  }

  public boolean runEfsBin(String typ, String a1, String a2, Emsg m, boolean g) {
    return runJ("efserver.bin." + typ, a1, a2, m, g);
  }

  public boolean runEfsSenderReq(String typ, String a1, String a2, Emsg m) {
    return runJ("efserver.sender.req." + typ, a1, a2, m, false);
  }

  /**
   * Passes null jars, so the class comes from Class.forName rather than a JarLoader.
   */
  private boolean runJ(String typ, String a1, String a2, Emsg m, boolean g) {
    return runJar(typ, null, a1, a2, m, g);
  }

  /**
   * With null jars, runJar uses a (String[], Mt) constructor when iMt is set and the class has
   * one; otherwise it calls the class's static main.
   */
  public boolean runJ(String typ, String[] cargs) {
    return runJar(typ, null, new Copy().arrayCopy(cargs));
  }

  /**
   * Builds an instance with (String[], FileVect, Mt) when iMt is set and that constructor exists,
   * otherwise with (String[], FileVect). The instance is not kept, so any work must happen in its
   * constructor. Returns false if any step threw, and nulls the elements of the caller's cargs
   * array before returning.
   */
  public boolean runJ(String typ, String[] cargs, FileVect fv) {
    boolean ret = true;
    Class clsname = null;
    Constructor zmt = null, cz2 = null, cz = null;
    Method zinit2 = null, zinit = null;
    int zmtz = 0;
    Class cargsz[] = null;
    Object oargsz[] = null;
    try {
      clsname = Class.forName(typ);
      try {
        if (iMt != null) {
          cargsz = new Class[3];
          cargsz[0] = cargs.getClass();
          cargsz[1] = fv.getClass();
          cargsz[2] = iMt.getClass();
          // getConstructor matches the declared types exactly, so a subclass of FileVect or of
          // iMt's declared type needs a constructor declared with that subclass.
          zmt = clsname.getConstructor(cargsz);
          zmtz = 1;
        }
      }
      catch (Exception e2) {
        // Lookup failure is only logged; zmtz stays 0, so the two-argument constructor is tried
        // next.
        new Txt().text("Proc runJ iMt ze:" + e2.toString() + " " + typ, true, null);
      }
      if (zmtz == 1) {
        oargsz = new Object[3];
        oargsz[0] = new Copy().arrayCopy(cargs);
        oargsz[1] = fv;
        oargsz[2] = iMt;
        // If this constructor throws, zmtz is already 1, so the two-argument fallback is skipped
        // and ret becomes false.
        zmt.newInstance(oargsz);
      }
      zmt = null;
    }
    catch (Exception ex) {
      // If Class.forName failed, clsname stays null and the fallback block also fails and logs, so
      // an unknown class produces two log lines.
      new Txt().text("runJ zmt clsname cargs: " + ex.toString(), true, null);
      ret = false;
    }
    try {
      // Reached only when iMt is null or the Mt constructor was not found. A null fv fails at
      // getClass and is reported as false.
      if (zmtz == 0) {
        int i = 0;
        if (cargsz != null) {
          for (i = 0; i < cargsz.length; i++)
            cargsz[i] = null;
        }
        cargsz = new Class[2];
        cargsz[0] = cargs.getClass();
        cargsz[1] = fv.getClass();
        cz = clsname.getConstructor(cargsz);
        oargsz = new Object[2];
        oargsz[0] = new Copy().arrayCopy(cargs);
        oargsz[1] = fv;
        cz.newInstance(oargsz);
      }
    }
    catch (Exception ex) {
      new Txt().text("runJ clsname cargs fv: " + ex.toString() + " " + typ, true, null);
      ret = false;
    }
    // Clears the caller's cargs elements and the local reflection arrays before returning.
    int i = 0;
    if (cargs != null) {
      for (i = 0; i < cargs.length; i++)
        cargs[i] = null;
      cargs = null;
    }
    if (cargsz != null) {
      for (i = 0; i < cargsz.length; i++)
        cargsz[i] = null;
      cargsz = null;
    }
    if (oargsz != null) {
      for (i = 0; i < oargsz.length; i++)
        oargsz[i] = null;
      oargsz = null;
    }
    cz = null;
    cz2 = null;
    zinit = null;
    zinit2 = null;
    return ret;
  }

  /**
   * Builds the argument array from a1 and a2 and constructs the class with (String[], Emsg, Mt) or
   * (String[], Emsg). a1 and a2 must be non-null: the concat and replace run outside any try and
   * throw NullPointerException to the caller.
   */
  private boolean runJar(String typ, String jars[], String a1, String a2, Emsg m, boolean g) {
    boolean ret = true;
    // the first argument keeps its original spaces
    String a0 = a1;
    // Spaces in a1 become underscores so that it yields a single token when the line is split on
    // spaces, and that token is then replaced by the original. Example: a1 "my file" and a2 "-v"
    // give "my_file -v", split into "my_file" and "-v", and cargs[0] is reset to "my file".
    a1 = a1.replace(' ', '_').concat(" ").concat(a2);
    String cargs[] = iUtil.stringToArray(a1, ' ', '"', 0, false);
    cargs[0] = a0;
    int zmtz = 0;
    Class clsname = null;
    Constructor zmt = null, cz2 = null, cz = null;
    Method zinit2 = null, zinit = null;
    Class cargsz[] = null;
    Object oargsz[] = null;
    JarLoader jl = null;
    try {
      if (jars != null && jars.length > 0) {
        // The JarLoader is closed through closeAll at the end of the method, after construction
        // has finished.
        jl = new JarLoader(new Copy().arrayCopy(jars));
        clsname = jl.loadClass(typ, true);
      }
      else
        clsname = Class.forName(typ);
      try {
        if (iMt != null) {
          cargsz = new Class[3];
          cargsz[0] = cargs.getClass();
          cargsz[1] = m.getClass();
          cargsz[2] = iMt.getClass();
          zmt = clsname.getConstructor(cargsz);
          zmtz = 1;
        }
      }
      catch (Exception e2) {
      }
      if (zmtz == 1) {
        oargsz = new Object[3];
        oargsz[0] = new Copy().arrayCopy(cargs);
        oargsz[1] = m;
        oargsz[2] = iMt;
        // The flag is set on m just before construction, so the constructor sees it. A null m
        // fails here and the method returns false.
        m.setVerbose(g);
        zmt.newInstance(oargsz);
      }
      zmt = null;
    }
    catch (Exception ex) {
      new Txt().text("runJar iMt " + ex.toString(), true, null);
      ret = false;
    }
    try {
      if (zmtz == 0) {
        int i = 0;
        if (cargsz != null) {
          for (i = 0; i < cargsz.length; i++)
            cargsz[i] = null;
        }
        cargsz = new Class[2];
        cargsz[0] = cargs.getClass();
        cargsz[1] = m.getClass();
        cz = clsname.getConstructor(cargsz);
        oargsz = new Object[2];
        oargsz[0] = new Copy().arrayCopy(cargs);
        oargsz[1] = m;
        m.setVerbose(g);
        cz.newInstance(oargsz);
      }
    }
    catch (Exception ex) {
      new Txt().text("runJar " + ex.toString(), true, null);
      ret = false;
    }
    int i = 0;
    if (cargs != null) {
      for (i = 0; i < cargs.length; i++)
        cargs[i] = null;
      cargs = null;
    }
    if (cargsz != null) {
      for (i = 0; i < cargsz.length; i++)
        cargsz[i] = null;
      cargsz = null;
    }
    if (oargsz != null) {
      for (i = 0; i < oargsz.length; i++)
        oargsz[i] = null;
      oargsz = null;
    }
    if (jl != null) {
      jl.closeAll();
      jl = null;
    }
    cz = null;
    cz2 = null;
    zinit = null;
    zinit2 = null;
    return ret;
  }

  /**
   * Tries a (String[], Mt) constructor when iMt is set; if none exists, it invokes the class's
   * public static main(String[]) with a null target. If the Mt constructor exists but throws, main
   * is not called. The caller's cargs elements are nulled before return.
   */
  public boolean runJar(String typ, String jars[], String cargs[]) {
    boolean ret = true;
    Object obj = null;
    Class clsname = null;
    Constructor zmt = null, zinit2 = null;
    int zmtz = 0, twoz = 0;
    Class cargsz[] = null;
    Method zinit = null;
    Object oargsz[] = null;
    JarLoader jl = null;
    try {
      if (jars != null && jars.length > 0) {
        jl = new JarLoader(new Copy().arrayCopy(jars));
        clsname = jl.loadClass(typ, true);
      }
      else
        clsname = Class.forName(typ);
      try {
        if (iMt != null) {
          cargsz = new Class[2];
          cargsz[0] = cargs.getClass();
          cargsz[1] = iMt.getClass();
          zmt = clsname.getConstructor(cargsz);
          zmtz = 1;
        }
      }
      catch (Exception e2) {
      }
      if (zmtz == 1) {
        oargsz = new Object[2];
        oargsz[0] = new Copy().arrayCopy(cargs);
        oargsz[1] = iMt;
        zmt.newInstance(oargsz);
      }
      zmt = null;
    }
    catch (Exception ex) {
      new Txt().text("runJar zmt clsname jars args iMt: " + ex.toString(), true, null);
      ret = false;
    }
    try {
      if (zmtz == 0) {
        int i = 0;
        if (cargsz != null) {
          for (i = 0; i < cargsz.length; i++)
            cargsz[i] = null;
        }
        cargsz = new Class[1];
        cargsz[0] = cargs.getClass();
        // getMethod finds only public methods, and invoking with a null target requires main to be
        // static; otherwise the exception is logged and false is returned.
        zinit = clsname.getMethod("main", cargsz);
        oargsz = new Object[1];
        oargsz[0] = new Copy().arrayCopy(cargs);
        zinit.invoke(obj, oargsz);
        oargsz = null;
      }
      zinit2 = null;
    }
    catch (Exception ex) {
      new Txt().text("runJar clsname jars args: " + ex.toString(), true, null);
      ret = false;
    }
    int i = 0;
    if (cargs != null) {
      for (i = 0; i < cargs.length; i++)
        cargs[i] = null;
      cargs = null;
    }
    if (cargsz != null) {
      for (i = 0; i < cargsz.length; i++)
        cargsz[i] = null;
      cargsz = null;
    }
    if (oargsz != null) {
      for (i = 0; i < oargsz.length; i++)
        oargsz[i] = null;
      oargsz = null;
    }
    if (jl != null) {
      jl.closeAll();
      jl = null;
    }
    obj = null;
    zinit2 = null;
    zmt = null;
    clsname = null;
    zinit = null;
    return ret;
  }

  /**
   * Jars are passed on, so the class is loaded through a JarLoader when the array is non-empty.
   */
  public boolean runJarEfcBin(String typ, String jars[], String a1, String a2, Emsg m, boolean g) {
    return runJar("brinevik.bin." + typ, new Copy().arrayCopy(jars), a1, a2, m, g);
  }

  public boolean runLclBin(String typ, String a1, String a2, Emsg m, boolean g) {
    return runJ("melrofen.local.bin." + typ, a1, a2, m, g);
  }

  /**
   * The same as the four-argument form without jars, so the class comes from Class.forName.
   */
  public boolean[] runMethod(String typ, String mname, String cargs[]) {
    return new Copy().arrayCopy(runMethod(typ, mname, null, new Copy().arrayCopy(cargs)));
  }

  /**
   * Returns two flags: element 0 is false if any step threw, and element 1 carries a Boolean
   * result, staying false for void or non-Boolean results. The method is looked up with one String
   * parameter per cargs entry: cargs {"a","b"} finds mname(String,String) and calls it with "a"
   * and "b". The instance comes from a (Mt) constructor when available, otherwise from the no-arg
   * constructor.
   */
  public boolean[] runMethod(String typ, String mname, String jars[], String cargs[]) {
    boolean zret[] = new boolean[2];
    zret[0] = true;
    zret[1] = false;
    Class clsname = null;
    Constructor zmt = null;
    int zmtz = 0;
    Class rargsz[] = null;
    Class cargsz[] = null;
    Object robjz[] = null;
    Object oargsz[] = null;
    JarLoader jl = null;
    try {
      if (jars != null && jars.length > 0) {
        jl = new JarLoader(new Copy().arrayCopy(jars));
        clsname = jl.loadClass(typ, true);
      }
      else
        clsname = Class.forName(typ);
      int i = 0;
      rargsz = new Class[cargs.length];
      for (i = 0; i < cargs.length; i++)
        rargsz[i] = String.class;
      robjz = new Object[cargs.length];
      for (i = 0; i < cargs.length; i++)
        robjz[i] = cargs[i];
      try {
        if (iMt != null) {
          cargsz = new Class[1];
          cargsz[0] = iMt.getClass();
          zmt = clsname.getConstructor(cargsz);
          zmtz = 1;
        }
      }
      catch (Exception e2) {
      }
      // If the Mt constructor is found but construction or the call throws, zmtz is already 1, so
      // the no-arg path is not tried.
      if (zmtz == 1) {
        oargsz = new Object[1];
        oargsz[0] = iMt;
        Object x1 = zmt.newInstance(oargsz);
        Method zinit = clsname.getMethod(mname, rargsz);
        Object ret = zinit.invoke(x1, robjz);
        if (ret instanceof Boolean)
          zret[1] = ((Boolean)ret).booleanValue();
        ret = null;
        zinit = null;
        x1 = null;
      }
      zmt = null;
    }
    catch (Exception e) {
      zret[0] = false;
      new Txt().text("runMethod zmt:" + e.toString(), true, null);
    }
    try {
      // Reached when iMt is null or the class has no (Mt) constructor; a new instance is built
      // here for each call.
      if (zmtz == 0) {
        if (cargsz != null) {
          int i = 0;
          for (i = 0; i < cargsz.length; i++)
            cargsz[i] = null;
        }
        cargsz = new Class[0];
        zmt = clsname.getConstructor(cargsz);
        oargsz = new Object[0];
        Object x1 = zmt.newInstance(oargsz);
        Method zinit = clsname.getMethod(mname, rargsz);
        Object ret = zinit.invoke(x1, robjz);
        if (ret instanceof Boolean)
          zret[1] = ((Boolean)ret).booleanValue();
        ret = null;
        zinit = null;
        x1 = null;
      }
    }
    catch (Exception e) {
      zret[0] = false;
      new Txt().text("runMethod:" + e.toString(), true, null);
    }
    zmt = null;
    zmtz = 0;
    clsname = null;
    int i = 0;
    if (oargsz != null) {
      for (i = 0; i < oargsz.length; i++)
        oargsz[i] = null;
      oargsz = null;
    }
    // The caller's cargs elements are nulled here.
    if (cargs != null) {
      for (i = 0; i < cargs.length; i++)
        cargs[i] = null;
      cargs = null;
    }
    if (rargsz != null) {
      for (i = 0; i < rargsz.length; i++)
        rargsz[i] = null;
      rargsz = null;
    }
    if (cargsz != null) {
      for (i = 0; i < cargsz.length; i++)
        cargsz[i] = null;
      cargsz = null;
    }
    if (robjz != null) {
      for (i = 0; i < robjz.length; i++)
        robjz[i] = null;
      robjz = null;
    }
    if (jl != null) {
      jl.closeAll();
      jl = null;
    }
    return new Copy().arrayCopy(zret);
  }

  /**
   * Wraps the class, jars and arguments with iMt in a ProcX and registers it through iMt.add, with
   * the names "run" and "end" and a one-element action array holding an empty string. If ProcX
   * construction throws, null is returned. If only add throws, for example because iMt is null,
   * the unregistered ProcX is still returned after logging.
   */
  public ProcX runMtMethod(String typ, String jars[], String cargs[], String pcaller, String pnode) {
    ProcX px = null;
    try {
      px = new ProcX(typ, new Copy().arrayCopy(jars), new Copy().arrayCopy(cargs), pcaller, pnode, iMt);
      String action[] = new String[1];
      action[0] = "";
      iMt.add(px, "run", "end", action);
    }
    catch (Exception e) {
      new Txt().text("runMtMethod:" + e.toString(), true, null);
    }
    return px;
  }

  public void runRcmd(String cmd, ListVect fv, boolean destr, int patience) {
    runRcmd(cmd, null, fv, destr, patience);
  }

  /**
   * Runs cmd through a shell, /bin/sh -c for code 1 and cmd /C for every other code including 0.
   * Both stdout and stderr are read into one buffer. Output goes to fv when given, otherwise to
   * the Txt log. g is fixed to true here, so start and end markers are always written. The
   * caller's env elements are nulled before return.
   */
  public void runRcmd(String cmd, String env[], ListVect fv, boolean destr, int patience) {
    boolean g = true;
    String cargs[] = null;
    int i = 0;
    cargs = new String[3];
    int os = ostyp;
    // Only an undetected code triggers getO, which also caches its result in ostyp.
    if (os == 0)
      os = getO();
    if (os == 1) {
      cargs[0] = "/bin/sh";
      cargs[1] = "-c";
      cargs[2] = cmd;
    }
    else if (os == 2) {
      cargs[0] = "cmd";
      cargs[1] = "/C";
      cargs[2] = cmd;
    }
    else {
      cargs[0] = "cmd";
      cargs[1] = "/C";
      cargs[2] = cmd;
    }
    Process p = null;
    boolean runz = true;
    try {
      try {
        // An empty env array is treated like null, so the child inherits this process's
        // environment rather than getting an empty one.
        if (env != null && env.length > 0)
          p = Runtime.getRuntime().exec(new Copy().arrayCopy(cargs), new Copy().arrayCopy(env));
        else
          p = Runtime.getRuntime().exec(new Copy().arrayCopy(cargs));
      }
      catch (Exception e) {
        // An exec failure is not logged; everything is skipped except the final cleanup.
        p = null;
        runz = false;
      }
      if (runz) {
        InputStream in = null;
        InputStream err = null;
        int x = 0;
        int xx = 0;
        int j = 0;
        FileVect fvx = null;
        boolean zvect = false;
        boolean zwrite = false;
        boolean zjava12 = true;
        boolean b = false;
        BufferedInputStream bo = null;
        BufferedInputStream berr = null;
        ByteArrayOutputStream bbo = null;
        byte[] bxx;
        String strw = System.getProperty("java.version");
        // Versions starting with "1.1" or "1.3" use the blocking read further below; all others
        // use the available() polling loop.
        if (strw.startsWith("1.3") || strw.startsWith("1.1"))
          zjava12 = false;
        if (fv != null)
          zvect = true;
        if (g)
          bbo = new ByteArrayOutputStream();
        try {
          in = p.getInputStream();
          err = p.getErrorStream();
          if (zjava12) {
            bo = new BufferedInputStream(in);
            berr = new BufferedInputStream(err);
          }
        }
        catch (Exception e) {
          b = true;
        }
        if (g)
          bbo = new ByteArrayOutputStream();
        try {
          in = p.getInputStream();
          err = p.getErrorStream();
          if (zjava12) {
            bo = new BufferedInputStream(in);
            berr = new BufferedInputStream(err);
          }
          Io fz = new Io();
          int os2 = 0;
          int iq = 0;
          int i1 = 0, iex = 0;
          int size = 0;
          i = 0;
          // imax counts idle polls, each followed by a 51 ms sleep, so the limit is roughly
          // patience seconds of silence. Patience 5 gives 95 polls, about 4.8 s; 900 gives 17100
          // polls, about 872 s.
          if (patience < 5)
            patience = 5;
          // idle polls allowed before giving up on a running process
          int imax = patience * 19;
          if (g) {
            String bstra = "Proc.runRcmd start java version " + strw + " " + new Date().toString();
            byte[] btra = bstra.getBytes();
            if (zvect) {
              bstra = null;
              fv.write(new Copy().arrayCopy(btra), 0, btra.length, 0);
            }
            else if (zwrite) {
              bstra = null;
              fvx.write(new Copy().arrayCopy(btra), 0, btra.length, 0);
            }
            else {
              bstra = null;
              new Txt().text("runRcmd A:" + new String(btra), true, null);
            }
            btra = null;
          }
          Thread.sleep(50);
          if (zjava12) {
            try {
              // Each pass reads at most one byte from stdout and one from stderr, so their bytes
              // interleave in bbo.
              while (i1 == 0) {
                int ires = 0;
                if (bo.available() > 0) {
                  ires = 1;
                  iex = 0;
                  size = bo.read();
                  if (g)
                    bbo.write(size);
                  os2++;
                  // A newline sets iq to 256 so the next check fires at once and flushes the line.
                  // Without newlines, iq climbs from 0 and the check first passes at the 257th
                  // byte. iq is shared by both streams.
                  if (size == 10)
                    iq = 256;
                  if (g && iq++ > 255) {
                    iq = 0;
                    // os2 counts bytes since the last pause; past 1000, a flush also sleeps 50 ms.
                    if (os2 > 1000) {
                      os2 = 0;
                      Thread.sleep(50);
                    }
                    bxx = bbo.toByteArray();
                    if (bxx != null) {
                      size = bxx.length;
                      bxx = fz.trimEol(new Copy().arrayCopy(bxx));
                      if (zvect) {
                        size = bxx.length;
                        fv.write(new Copy().arrayCopy(bxx), 0, size, 0);
                      }
                      else if (zwrite) {
                        // zwrite is never set to true in this method, so output goes to fv or to
                        // the log.
                        fvx.write(new Copy().arrayCopy(bxx), 0, bxx.length, xx);
                      }
                      else {
                        new Txt().text("runRcmd B:" + new String(bxx), true, null);
                      }
                    }
                    bxx = null;
                    bbo.reset();
                    size = 0;
                    i = 0;
                  }
                }
                if (berr.available() > 0) {
                  ires = 1;
                  iex = 0;
                  size = berr.read();
                  if (g)
                    bbo.write(size);
                  os2++;
                  if (size == 10)
                    iq = 256;
                  if (g && iq++ > 255) {
                    iq = 0;
                    if (os2 > 1000) {
                      os2 = 0;
                      Thread.sleep(50);
                    }
                    bxx = bbo.toByteArray();
                    if (bxx != null) {
                      size = bxx.length;
                      bxx = fz.trimEol(new Copy().arrayCopy(bxx));
                      if (zvect) {
                        size = bxx.length;
                        fv.write(new Copy().arrayCopy(bxx), 0, size, 0);
                      }
                      else if (zwrite) {
                        fvx.write(new Copy().arrayCopy(bxx), 0, bxx.length, xx);
                      }
                      else {
                        new Txt().text("runRcmd B:" + new String(bxx), true, null);
                      }
                    }
                    bxx = null;
                    bbo.reset();
                    size = 0;
                    i = 0;
                  }
                }
                // ires 0 means neither stream had a byte this pass. exitValue throws while the
                // process is still running, so b stays false until it has exited.
                if (ires == 0) {
                  try {
                    j = p.exitValue();
                    b = true;
                  }
                  catch (Exception ex) {}
                  if (b == false) {
                    // iex counts consecutive idle passes and is reset by any byte; exceeding imax
                    // ends the loop even though the process is still running.
                    if (++iex > imax)
                      i1 = 1;
                    Thread.sleep(51);
                    // i counts idle passes while bytes are pending; on about the 22nd such pass,
                    // roughly 1.1 s, a partial line without a newline is flushed.
                    if (g && bbo.size() > 0 && i++ > 20) {
                      bxx = bbo.toByteArray();
                      if (bxx != null) {
                        bxx = fz.trimEol(new Copy().arrayCopy(bxx));
                        if (zvect) {
                          size = bxx.length;
                          fv.write(new Copy().arrayCopy(bxx), 0, size, 0);
                        }
                        else if (zwrite) {
                          fvx.write(new Copy().arrayCopy(bxx), 0, bxx.length, xx);
                        }
                        else {
                          new Txt().text("runRcmd C:" + new String(bxx), true, null);
                        }
                      }
                      bxx = null;
                      bbo.reset();
                      size = 0;
                      i = 0;
                    }
                  }
                }
                // Once the exit is seen with both streams empty, a final 30 ms wait and recheck
                // gives late output one more chance before the loop ends.
                if (bo.available() < 1 && berr.available() < 1 && b) {
                  Thread.sleep(30);
                  if (bo.available() < 1 && berr.available() < 1)
                    i1 = 1;
                }
              }
            }
            catch (Exception ex) {
              new Txt().text("Proc.runRcmd run e1:" + ex.toString(), true, null);
            }
          }
          // The blocking path reads stdout to its end, then splits the bytes into lines with
          // Io.readInput; stderr is not read on this path.
          if (zjava12 == false) {
            try {
              while (b == false && (x = in.read()) > -1)
                bbo.write(x);
              size = 0;
              Vector ve = new Vector();
              new Io().readInput(bbo.toByteArray(), ve);
              for (i1 = 0; i1 < ve.size(); i1++) {
                String line = fz.trimEol((String)ve.elementAt(i1));
                bxx = line.getBytes();
                int s1 = bxx.length;
                if (zvect)
                  fv.write(new Copy().arrayCopy(bxx), 0, s1, 0);
                else if (zwrite) {
                  fvx.write(new Copy().arrayCopy(bxx), 0, bxx.length, xx);
                }
                else {
                  new Txt().text("runRcmd D:" + line, true, null);
                }
                bxx = null;
              }
              bbo.reset();
            }
            catch (Exception ex) {
              new Txt().text("Proc$O.runRcmd run e2:" + ex.toString(), true, null);
            }
          }
          // Whatever is left in bbo after the loop is written without trimEol.
          try {
            if (g && bbo.size() > 0) {
              bxx = bbo.toByteArray();
              if (bxx != null) {
                size = bxx.length;
                if (zvect)
                  fv.write(new Copy().arrayCopy(bxx), 0, size, 0);
                else if (zwrite) {
                  fvx.write(new Copy().arrayCopy(bxx), 0, bxx.length, xx);
                }
                else {
                  new Txt().text("runRcmd E:" + new String(bxx), true, null);
                }
              }
            }
            if (g) {
              String bstra = "Proc.runRcmd end " + new Date().toString();
              byte[] btra = bstra.getBytes();
              if (zvect) {
                bstra = null;
                fv.write(new Copy().arrayCopy(btra), 0, btra.length, 0);
              }
              else if (zwrite) {
                bstra = null;
                fvx.write(new Copy().arrayCopy(btra), 0, btra.length, xx);
              }
              else {
                bstra = null;
                new Txt().text("runRcmd F:" + new String(btra), true, null);
              }
              btra = null;
            }
          }
          catch (Exception ex) {
            new Txt().text("PrunRcmd e3:" + ex.toString(), true, null);
          }
        }
        catch (Exception ex) {
          new Txt().text("runRcmd ex:" + ex.toString(), true, null);
        }
        try {
          if (bo != null)
            bo.close();
        }
        catch (Exception ex1) {}
        bo = null;
        try {
          if (berr != null)
            berr.close();
        }
        catch (Exception ex1) {}
        berr = null;
        try {
          if (in != null)
            in.close();
        }
        catch (Exception ex1) {}
        in = null;
        try {
          if (err != null)
            err.close();
        }
        catch (Exception ex1) {}
        err = null;
        try {
          if (bbo != null)
            bbo.close();
        }
        catch (Exception ex1) {}
        bbo = null;
        try {
          // With destr false, a process still running after the idle limit is left running.
          if (destr) {
            p.destroy();
          }
        }
        catch (Exception x2) {}
        bxx = null;
      }
    }
    catch (Exception ex1) {
      // An unexpected failure forces destruction of the process below.
      destr = true;
      new Txt().text("runRcmd G:" + ex1.toString(), g, null);
    }
    if (destr && p != null) {
      try {
        p.destroy();
      }
      catch (Exception x2) {}
    }
    p = null;
    i = 0;
    if (cargs != null) {
      for (i = 0; i < cargs.length; i++)
        cargs[i] = null;
      cargs = null;
    }
    if (env != null) {
      for (i = 0; i < env.length; i++)
        env[i] = null;
      env = null;
    }
  }

  public void runRproc(String cmd, String parm) {
    runRproc(cmd, parm, "");
  }

  public void runRproc(String cmd, String parm, String args) {
    runRproc(cmd, parm, args, null);
  }

  /**
   * Appends args, substitutes parm for "FILE" and splits the result on spaces into an argv with no
   * shell. It then runs with output not recorded, destruction on, and patience 900. Example: cmd
   * "conv FILE -o out", parm "a.txt", args "-q" gives "conv a.txt -o out -q".
   */
  public void runRproc(String cmd, String parm, String args, String env[]) {
    cmd = cmd + " " + args;
    cmd = setParamFileSub(cmd, parm);
    String cargs[] = iUtil.stringToArray(cmd, ' ', '"', 0, false);
    runRproc(new Copy().arrayCopy(cargs), false, new Copy().arrayCopy(env), null, true, 900, null);
  }

  /**
   * The whole string becomes a single argv element, so it is not split into program and arguments.
   */
  public void runRproc(String cmd, boolean g) {
    String cargs[] = new String[1];
    cargs[0] = cmd;
    runRproc(new Copy().arrayCopy(cargs), g);
  }

  public void runRproc(String cargs[], boolean g) {
    runRproc(new Copy().arrayCopy(cargs), g, null, null, true, 900, null);
  }

  /**
   * Lines are collected into ve as byte arrays, since bbytevect is passed as true.
   */
  public void runRproc(String cargs[], boolean b, Vector ve) {
    runRproc(new Copy().arrayCopy(cargs), b, null, null, true, 900, ve);
  }

  /**
   * Uses a shorter patience of 60, roughly a minute of silence, and writes to lv when no Vector is
   * given.
   */
  public void runRproc(String cargs[], boolean g, String env[], ListVect lv) {
    runRproc(new Copy().arrayCopy(cargs), g, new Copy().arrayCopy(env), lv, true, 60, null);
  }

  public void runRproc(String cargs[], boolean g, String env[], ListVect fv, boolean destr, int patience, Vector ve) {
    runRproc(new Copy().arrayCopy(cargs), g, new Copy().arrayCopy(env), fv, destr, patience, ve, true);
  }

  /**
   * Like runRcmd but with no shell: cargs is the argv itself. Only stdout is polled; stderr is
   * discarded by drainErr. Output goes first to ve when non-null, as String or byte[] elements
   * according to bbytevect, then to fv, and otherwise to the Txt log. The caller's cargs and env
   * elements are nulled before return.
   */
  public void runRproc(String cargs[], boolean g, String env[], ListVect fv, boolean destr, int patience, Vector ve, boolean bbytevect) {
    Process p = null;
    int i = 0;
    try {
      boolean runz = true;
      try {
        if(env != null && env.length > 0) {
          p = Runtime.getRuntime().exec(new Copy().arrayCopy(cargs),new Copy().arrayCopy(env));
        } else {
          p = Runtime.getRuntime().exec(new Copy().arrayCopy(cargs));
        }
      }
      catch (Exception e) {
        p = (Process)null;
        runz = false;
      }
      if (runz) {
        int x = 0, j = 0;
        InputStream in = null;
        int i1 = 0, iex = 0, size = 0, iq = 0, os2 = 0;
        boolean b = false, zvect = false;
        byte bxx[] = null;
        BufferedInputStream bo = null;
        ByteArrayOutputStream d = null;
        boolean zjava12 = true;
        String strw = System.getProperty("java.version");
        if (strw.startsWith("1.3") || strw.startsWith("1.1")) {
          zjava12 = false;
        }
        if (fv != null) {
          zvect = true;
        }
        if (g) {
          d = new ByteArrayOutputStream();
        }
        try {
          in = p.getInputStream();
          if (zjava12) {
            bo = new BufferedInputStream(in);
          }
        }
        catch (Exception e) {
          b = true;
        }
        if (g) {
          d = new ByteArrayOutputStream();
        }
        try {
          in = p.getInputStream();
          // Started before reading stdout, so a child writing much to stderr does not stall on a
          // full pipe while stdout is being polled.
          drainErr(p);
          if (zjava12) {
            bo = new BufferedInputStream(in);
          }
          Io fz = new Io();
          if (patience < 5) {
            patience = 5;
          }
          // idle polls allowed before giving up on a running process
          int imax = patience * 19;
          if (g) {
            String bstra = "Proc.runRproc start java version "+strw+" "+new Date().toString();
            byte btra[] = bstra.getBytes();
            if (ve != null) {
              if(!bbytevect) {
                ve.addElement(new String(btra));
              } else {
                ve.addElement(new Copy().arrayCopy(btra));
              }
            }
            else if (zvect == true) {
              bstra = null;
              fv.write(new Copy().arrayCopy(btra), 0, btra.length, 0);
            }
            else {
              bstra = null;
              new Txt().text("runRproc A:" + new String(btra), true, null);
            }
            btra = null;
          }
          // A longer first pause than runRcmd's 50 ms before the first poll.
          Thread.sleep(200);
          if (zjava12) {
            try {
              while (i1 == 0) {
                // Exit is probed only when stdout has no byte ready, so a process that keeps
                // writing is read to the end before its exit is checked.
                if (bo.available() > 0) {
                  iex = 0;
                  size = bo.read();
                  if (g) {
                    d.write(size);
                  }
                  os2++;
                  if (size == 10) {
                    iq = 256;
                  }
                  if (g && iq++ > 255) {
                    iq = 0;
                    if (os2 > 1000) {
                      os2 = 0;
                      Thread.sleep(50);
                    }
                    bxx = d.toByteArray();
                    if (bxx != null) {
                      bxx = fz.trimEol(new Copy().arrayCopy(bxx));
                      if (ve != null) {
                        if(!bbytevect) {
                          ve.addElement(new String(bxx));
                        } else {
                          ve.addElement(new Copy().arrayCopy(bxx));
                        }
                      } else if (zvect == true) {
                        fv.write(new Copy().arrayCopy(bxx), 0, bxx.length, 0);
                      }
                      else {
                        new Txt().text("runRproc B:" + new String(bxx), true, null);
                      }
                    }
                    bxx = null;
                    d.reset();
                    size = 0;
                    i = 0;
                  }
                } else {
                  try {
                    j = p.exitValue();
                    x = 1;
                    b = true;
                  }
                  catch (Exception ex) {}
                  if (b == false) {
                    if (++iex > imax) {
                      i1 = 1;
                    }
                    Thread.sleep(51);
                    // With g false, d is null, but the g check short-circuits first; output is
                    // then read and dropped on this path.
                    if (g && d.size() > 0 && i++ > 20) {
                      bxx = d.toByteArray();
                      if (bxx != null) {
                        bxx = fz.trimEol(new Copy().arrayCopy(bxx));
                        if (ve != null) {
                          if(!bbytevect) {
                            ve.addElement(new String(bxx));
                          } else {
                            ve.addElement(new Copy().arrayCopy(bxx));
                          }
                        } else if (zvect == true) {
                          fv.write(new Copy().arrayCopy(bxx), 0, bxx.length, 0);
                        }
                        else {
                          new Txt().text("runRproc C:" + new String(bxx), true, null);
                        }
                      }
                      bxx = null;
                      d.reset();
                      size = 0;
                      i = 0;
                    }
                  }
                }
                if (bo.available() < 1 && b == true) {
                  Thread.sleep(30);
                  if (bo.available() < 1) {
                    i1 = 1;
                  }
                }
              }
            }
            catch (Exception ex) {
              new Txt().text("Proc.runRproc run e1:" + ex.toString(), true, null);
            }
          }
          if (zjava12 == false) {
            try {
              // With g false, d is null here and the write fails, which is logged as e2.
              while (b == false && (x = in.read()) > -1) {
                d.write(x);
              }
              size = 0;
              Vector versmpl = new Vector();
              new Io().readInput(d.toByteArray(), versmpl);
              for (i1 = 0; i1 < versmpl.size(); i1++) {
                String line = fz.trimEol((String)versmpl.elementAt(i1));
                bxx = line.getBytes();
                int s1 = bxx.length;
                if (ve != null) {
                  if(!bbytevect) {
                    ve.addElement(new String(bxx));
                  } else {
                    ve.addElement(new Copy().arrayCopy(bxx));
                  }
                } else if (zvect == true) {
                  fv.write(new Copy().arrayCopy(bxx), 0, s1, 0);
                }
                else {
                  new Txt().text("runRproc D:" + line, true, null);
                }
                bxx = null;
              }
              d.reset();
            }
            catch (Exception ex) {
              new Txt().text("Proc$O.runRproc run e2:" + ex.toString(), true, null);
            }
          }
          try {
            if (g && d.size() > 0) {
              bxx = d.toByteArray();
              if (bxx != null) {
                if (ve != null) {
                  if(!bbytevect) {
                    ve.addElement(new String(bxx));
                  } else {
                    ve.addElement(new Copy().arrayCopy(bxx));
                  }
                } else if (zvect == true) {
                  fv.write(new Copy().arrayCopy(bxx), 0, bxx.length, 0);
                }
                else {
                  new Txt().text("runRproc E:" + new String(bxx), true, null);
                }
              }
            }
            if (g) {
              String bstra = "Proc.runRproc end " + new Date().toString();
              byte btra[] = bstra.getBytes();
              if (ve != null) {
                if(!bbytevect) {
                  ve.addElement(new String(btra));
                } else {
                  ve.addElement(new Copy().arrayCopy(btra));
                }
              } else if (zvect == true) {
                bstra = null;
                fv.write(new Copy().arrayCopy(btra), 0, btra.length, 0);
              }
              else {
                bstra = null;
                new Txt().text("runRproc F:" + new String(btra), true, null);
              }
              btra = null;
            }
          }
          catch (Exception ex) {
            new Txt().text("PrunRproc e3:" + ex.toString(), true, null);
          }
          Thread.sleep(100);

        }
        catch (Exception ex) {
          new Txt().text("runRproc ex:" + ex.toString(), true, null);
        }
        try {
          if (bo != null) {
            bo.close();
          }
        }
        catch (Exception ex1) {}
        bo = null;
        try {
          if (in != null) {
            in.close();
          }
        }
        catch (Exception ex1) {}
        in = null;
        try {
          if (d != null) {
            d.close();
          }
        }
        catch (Exception ex1) {}
        d = null;
        try {
          // A process that has already exited is also destroyed when destr is true.
          if (destr == true) {
            p.destroy();
          }
        }
        catch (Exception x2) {}
        bxx = null;
      }
    }
    catch (Exception ex1) {
      destr = true;
      new Txt().text("runRproc G:" + ex1.toString(), g, null);
    }
    if (destr && p != null) {
      try {
        p.destroy();
      }
      catch (Exception x2) {}
    }
    p = null;
    i = 0;
    if (cargs != null) {
      for (i = 0; i < cargs.length; i++) {
        cargs[i] = (String)null;
      }
      cargs = null;
    }
    if( env != null ) {
      for(i = 0; i < env.length; i++) {
        env[i] = null;
      }
      env = null;
    }
  }
  /**
   * Reads stderr to its end and discards it on a daemon thread, which does not keep the JVM alive;
   * the stream is closed when it ends or fails.
   */
  private void drainErr(final Process p) {
    Thread t = new Thread() {
      public void run() {
        InputStream e = null;
        try {
          e = p.getErrorStream();
          while (e.read() > -1) {
          }
        }
        catch (Exception ex) {}
        try {
          if (e != null) {
            e.close();
          }
        }
        catch (Exception ex) {}
      }
    };
    t.setDaemon(true);
    t.start();
  }

  /**
   * Replaces only the first "FILE", even inside a word, or appends file after a space when there
   * is none. Examples: "cp FILE /tmp" with "x" gives "cp x /tmp"; "ls -l" with "d" gives "ls -l
   * d"; "run PROFILE" with "x" gives "run PROx".
   */
  public String setParamFileSub(String cmd,String file) {
    int i = 0;
    int iloc = 0;
    int n = 0;
    String s1 = null;
    String s2 = null;
    iloc = cmd.indexOf("FILE");
    if(iloc > -1) {
      s1 = cmd.substring(0,iloc);
      s2 = cmd.substring(iloc+4,cmd.length());
      cmd = s1+file+s2;
    } else {
      cmd = cmd+" "+file;
    }
    return cmd;
  }
}

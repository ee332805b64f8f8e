package melrofen.util;

/**
 * Runs the method run(String...) of a class loaded by name, in a thread of Mt (Proc.runMtMethod).
 */
public class ProcX {
	String typ;
	String[] jars;
	String[] cargs;
	Mt iMt;

	public ProcX(String typ, String[] jars, String[] cargs, String pcaller, String pnode, Mt mt) {
		this.typ = typ;
		this.jars = jars;
		this.cargs = cargs;
		this.iMt = mt;
	}

	public void run(String action) {
		// Each call runs the method run of typ with cargs, whatever the action.
		new Proc(iMt).runMethod(typ, "run", jars, cargs);
	}

	public void end() {
	}
}

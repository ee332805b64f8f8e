package melrofen.util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Starts a program's main in its own JVM, in a folder, as a user would; gives back what it printed. */
public class Run {
	/** The exit code of the last program run. */
	public static int exit;
	/** Folders put before the PATH of the programs run. */
	public static String path = null;

	public static String main(File dir, String input, String cls, String... args) throws Exception {
		// The same java and class path as the test's own JVM.
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), cls));
		cmd.addAll(List.of(args));
		// stderr is merged, so the returned text holds both streams.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		if (path != null)
			pb.environment().put("PATH", path + File.pathSeparator + System.getenv("PATH"));
		Process p = pb.start();
		if (input != null)
			p.getOutputStream().write(input.getBytes());
		// stdin is always closed, so a program reading input sees its end instead of waiting.
		p.getOutputStream().close();
		// All output is read before waitFor, so a full pipe cannot stall the child.
		String out = new String(p.getInputStream().readAllBytes());
		exit = p.waitFor();
		return out;
	}

	public static String read(File dir, String name) throws Exception {
		// ISO-8859-1 maps each byte to one char and back, so any bytes round-trip through read and
		// write.
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "ISO-8859-1");
	}

	public static void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes("ISO-8859-1"));
	}
}

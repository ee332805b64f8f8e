package brinevik.bin.cli;

/** Starts Efw as its main does and chooses File, Exit, as a user would; ends with 3 if Efw does not exit. */
public class EfwExit {
	public static void main(String[] args) throws Exception {
		Efw.main(args);
		Ui.click(Ui.window("Secure Easy IM"), "Exit");
		Thread.sleep(10000);
		System.exit(3);
	}
}

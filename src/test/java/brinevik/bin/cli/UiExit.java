package brinevik.bin.cli;

/**
 * Starts a program's main, fills fields of one of its windows and clicks a button or menu item, as a user would;
 * ends with 3 if the program does not exit. Arguments: the class, the window's title, "label=text;...;item" and
 * the program's arguments.
 */
public class UiExit {
	public static void main(String[] args) throws Exception {
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null,
				(Object) java.util.Arrays.copyOfRange(args, 3, args.length));
		String[] steps = args[2].split(";");
		for (int i = 0; i < steps.length - 1; i++)
			Ui.type(Ui.window(args[1]), steps[i].substring(0, steps[i].indexOf('=')), steps[i].substring(steps[i].indexOf('=') + 1));
		Ui.click(Ui.window(args[1]), steps[steps.length - 1]);
		Thread.sleep(10000);
		System.exit(3);
	}
}

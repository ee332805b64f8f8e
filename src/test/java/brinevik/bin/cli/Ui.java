package brinevik.bin.cli;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Finds a program's windows and widgets by their titles and texts, and works them as a user does. */
public class Ui {

	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times every 100 ms, about 30 seconds, and checks once more so a late
		// success still counts.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		if (!done.getAsBoolean())
			throw new AssertionError("no " + what);
	}

	/** @return the showing window with that title, or whose title matches it when it ends with * */
	public static Window window(String title) throws InterruptedException {
		// An array holds the result because the lambda cannot assign a local; when several windows
		// match, the last one wins.
		Window[] found = new Window[1];
		waitFor("window " + title, () -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
				// A trailing * matches by prefix, so "Secure Easy IM*" also matches "Secure Easy
				// IM Session".
				if (w.isShowing() && t != null && (title.endsWith("*") ? t.startsWith(title.substring(0, title.length() - 1)) : t.equals(title)))
					found[0] = w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static boolean showing(String title) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
				return true;
		return false;
	}

	static <T extends Component> List<T> all(Component c, Class<T> type, Predicate<T> p, List<T> out) {
		if (type.isInstance(c) && p.test(type.cast(c)))
			out.add(type.cast(c));
		// A menu item without a parent is tested itself, but nothing below it is searched.
		if (c instanceof JMenuItem && ((JMenuItem) c).getParent() == null)
			return out;
		// The items of a menu live in its popup, not in getComponents, so they are walked through
		// getMenuComponents.
		if (c instanceof javax.swing.JMenu)
			for (Component m : ((javax.swing.JMenu) c).getMenuComponents())
				all(m, type, p, out);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				all(k, type, p, out);
		return out;
	}

	public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> p) {
		List<T> l = all(c, type, p, new ArrayList<>());
		if (l.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " in " + c.getName());
		return l.get(0);
	}

	/** @return the first widget of the type in any showing window that passes p, waiting for one */
	public static <T extends Component> T onScreen(Class<T> type, Predicate<T> p) throws InterruptedException {
		List<T> found = new ArrayList<>();
		waitFor(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					all(w, type, p, found);
			// found is never cleared between polls; the first widget found is returned.
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** Click the button or menu item with that text. */
	public static void click(Component c, String text) throws Exception {
		AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
		// The click runs on the event thread, and the call waits until its listeners return.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** @return the text field on the row of the label */
	public static JTextField field(Component c, String label) {
		JLabel l = find(c, JLabel.class, x -> label.equals(x.getText()));
		// On the same row means within 12 pixels of height and to the right of the label; the
		// first such field in tree order wins.
		return find(c, JTextField.class, x -> Math.abs(x.getY() - l.getY()) < 12 && x.getX() > l.getX());
	}

	public static void type(Component c, String label, String text) throws Exception {
		JTextField f = field(c, label);
		SwingUtilities.invokeAndWait(() -> f.setText(text));
	}
}

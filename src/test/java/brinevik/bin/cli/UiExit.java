package brinevik.bin.cli;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts a program's main and works its windows as a user would, step by step; the program should then exit,
 * else this ends with 3. Arguments: the class, the steps (separated by ;) and the program's arguments. A step
 * "Label=text" types into the field of that label, "?text" waits for a list row that holds the text, "@title"
 * waits for a window with that title, ">file" drags the file from a window of its own onto the first list
 * shown, and any other step clicks the button or menu item of that text.
 */
public class UiExit {
	public static void main(String[] args) throws Exception {
		// The array is cast to Object so it goes to main as its one String[] argument instead of
		// being spread as varargs. Arguments from the third on are the program's own. The steps
		// start only once this main returns.
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null,
				(Object) java.util.Arrays.copyOfRange(args, 2, args.length));
		// Steps run in the order given. Each branch acts through SwingUtilities.invokeAndWait
		// where it changes the UI, so a step is complete before the next one starts.
		for (String step : args[1].split(";")) {
			if (step.startsWith("?")) {
				Ui.onScreen(JList.class, l -> {
					for (int i = 0; i < l.getModel().getSize(); i++)
						if (String.valueOf(l.getModel().getElementAt(i)).contains(step.substring(1)))
							return true;
					return false;
				});
			} else if (step.startsWith(">")) {
				drop(new java.io.File(step.substring(1)));
			} else if (step.startsWith("@")) {
				Ui.window(step.substring(1));
			} else if (step.contains("=")) {
				// Only the first '=' splits the step, so the typed text may itself hold '=';
				// "Email=a=b" types "a=b". Steps starting with ?, > or @ are matched earlier, so
				// "?a=b" searches rows rather than typing.
				String label = step.substring(0, step.indexOf('='));
				JTextField f = Ui.field(Ui.onScreen(javax.swing.JLabel.class, l -> label.equals(l.getText())).getParent(), label);
				SwingUtilities.invokeAndWait(() -> f.setText(step.substring(step.indexOf('=') + 1)));
			} else {
				AbstractButton b = Ui.onScreen(AbstractButton.class, x -> step.equals(x.getText()));
				SwingUtilities.invokeAndWait(b::doClick);
			}
		}
		// If the steps do not make the program exit within ten seconds, exit code 3 marks that it
		// did not exit.
		Thread.sleep(10000);
		System.exit(3);
	}

	/** Drag the file with the mouse from a small window onto the first list on the screen. */
	static void drop(java.io.File f) throws Exception {
		// The target is picked before the "drag" window is shown. That window holds only a label,
		// so it cannot hold a list.
		JList target = Ui.onScreen(JList.class, x -> true);
		javax.swing.JLabel l = new javax.swing.JLabel(f.getName());
		l.setTransferHandler(new javax.swing.TransferHandler() {
			public int getSourceActions(javax.swing.JComponent c) {
				// Only COPY is offered, matching the action that exportAsDrag asks for.
				return COPY;
			}

			protected java.awt.datatransfer.Transferable createTransferable(javax.swing.JComponent c) {
				return new java.awt.datatransfer.Transferable() {
					public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
						return new java.awt.datatransfer.DataFlavor[] {java.awt.datatransfer.DataFlavor.javaFileListFlavor};
					}

					public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor d) {
						return d.equals(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
					}

					public Object getTransferData(java.awt.datatransfer.DataFlavor d) {
						// javaFileListFlavor data is a java.util.List of File, here holding just
						// the one file.
						return java.util.List.of(f);
					}
				};
			}
		});
		l.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseDragged(java.awt.event.MouseEvent e) {
				// Every drag event calls exportAsDrag, and the first one starts the platform drag.
				l.getTransferHandler().exportAsDrag(l, e, javax.swing.TransferHandler.COPY);
			}
		});
		javax.swing.JFrame source = new javax.swing.JFrame("drag");
		SwingUtilities.invokeAndWait(() -> {
			source.add(l);
			source.setBounds(600, 500, 200, 100);
			source.setVisible(true);
		});
		// getLocationOnScreen fails on a component that is not showing, so the frame is given time
		// to appear first.
		Thread.sleep(500);
		java.awt.Robot r = new java.awt.Robot();
		// The 40 ms between robot events gives the drag gesture time to be recognized.
		r.setAutoDelay(40);
		java.awt.Point p = l.getLocationOnScreen(), t = target.getLocationOnScreen();
		r.mouseMove(p.x + 10, p.y + 10);
		r.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		// Moves in 20 integer steps from 10,10 inside the label to 40,40 inside the list. With the
		// label at 600,520 and the list at 100,200, step 10 is at 610+(140-610)*10/20 = 375,
		// 530+(240-530)*10/20 = 385. Step 20 lands exactly on 140,240.
		for (int i = 1; i <= 20; i++)
			r.mouseMove(p.x + 10 + (t.x + 40 - p.x - 10) * i / 20, p.y + 10 + (t.y + 40 - p.y - 10) * i / 20);
		r.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		// The pause gives the drop time to be handled before the next step.
		Thread.sleep(500);
	}
}

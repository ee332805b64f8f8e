package brinevik.bin.extra;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import melrofen.util.Util;

/**
 * Copies the files dropped on the Seim console into the send folder, where its Send picks them up, and lists
 * each one in the console.
 */
public class DndListener extends DropTargetAdapter {
	String dropdir;
	Seims seims;
	Util util = new Util();

	public DndListener(String dropdir, Seims seims) {
		// The copy target is dropdir + file name, so this path has to end with a separator.
		this.dropdir = util.mkdirs(util.setPath(dropdir));
		this.seims = seims;
	}

	public void drop(DropTargetDropEvent e) {
		try {
			e.acceptDrop(DnDConstants.ACTION_COPY);
			List<?> files = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (Object o : files) {
				File f = (File) o;
				// Folders in the drop are skipped.
				if (f.isFile()) {
					util.copyFile(f.getPath(), dropdir + f.getName());
					seims.getModel().addElement("dropped " + f.getName());
				}
			}
			e.dropComplete(true);
		} catch (Exception x) {
			// Any failure reports the drop as failed; files copied before it stay in the folder.
			e.dropComplete(false);
		}
	}
}

package brinevik.bin.extra;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

/**
 * Makes the list of the Seim console a drop target: files dropped on it go into the send folder.
 */
public class StartListener {

	public StartListener(String dropdir, Seims seims) {
		// The target stays active and accepts copy drops only.
		new DropTarget(seims.getList(), DnDConstants.ACTION_COPY, new DndListener(dropdir, seims), true);
	}
}

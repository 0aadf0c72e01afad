// Replacement for the host framework's drop target: an SWT DropTarget on the control that calls this listener's dragEnter and drop.
package org.corebounce.ui;

import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

public abstract class CBDropTarget extends DropTargetAdapter {

	public CBDropTarget(Control control, int operations, Transfer[] transfers) {
		DropTarget target = new DropTarget(control, operations);
		target.setTransfer(transfers);
		target.addDropListener(this);
	}
}

// Replacement for the host framework's holder of a widget or viewer; disposed until one is set.
package org.corebounce.ui;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Widget;

public class Managed<T> {
	private T managed;

	public void set(T managed) {
		this.managed = managed;
	}

	public T get() {
		return managed;
	}

	private Widget widget() {
		return managed instanceof Viewer ? ((Viewer) managed).getControl() : (Widget) managed;
	}

	public boolean isDisposed() {
		return managed == null || widget().isDisposed();
	}

	public void disposeManaged() {
		if (!isDisposed())
			widget().dispose();
		managed = null;
	}

	public void addSelectionListener(SelectionListener listener) {
		widget().addListener(SWT.Selection, e -> listener.widgetSelected(new SelectionEvent(e)));
	}
}

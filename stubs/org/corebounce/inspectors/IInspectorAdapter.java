// Replacement for the host framework's inspector adapter: shows one kind of object inside an Inspector.
package org.corebounce.inspectors;

import org.eclipse.swt.widgets.Composite;

public interface IInspectorAdapter<T> {
	/** Whether this adapter shows the object. */
	boolean takes(Object input);

	void createPartControl(Inspector inspector, Composite parent, InspectorInput<T> input);

	void disposeInspectorAdapter();

	boolean isDisposed();

	void setFocus();

	String[] getSupportedContentTypes();
}

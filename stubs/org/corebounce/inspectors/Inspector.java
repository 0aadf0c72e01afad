// Replacement for the host framework's inspector: a Composite that shows its input through the registered adapters that take it.
package org.corebounce.inspectors;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class Inspector extends Composite {
	private final List<IInspectorAdapter<?>> adapters = new ArrayList<IInspectorAdapter<?>>();

	public Inspector(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
	}

	/** Adapters are registered as services of IInspectorAdapter and found through the thread's context class loader. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setInput(Object input) {
		for (IInspectorAdapter<?> adapter : adapters)
			adapter.disposeInspectorAdapter();
		adapters.clear();
		for (IInspectorAdapter adapter : ServiceLoader.load(IInspectorAdapter.class)) {
			if (adapter.takes(input)) {
				adapter.createPartControl(this, this, new InspectorInput(input));
				adapters.add(adapter);
			}
		}
		layout(true, true);
	}

	public List<IInspectorAdapter<?>> getCurrentAdapters() {
		return adapters;
	}
}

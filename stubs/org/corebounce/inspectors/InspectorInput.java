// Replacement for the host framework's inspector input: the inspected object.
package org.corebounce.inspectors;

public class InspectorInput<T> {
	private final T object;

	public InspectorInput(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}
}

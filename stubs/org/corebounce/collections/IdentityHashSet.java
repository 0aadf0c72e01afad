// Replacement for the host framework's set that compares its elements by identity.
package org.corebounce.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class IdentityHashSet<T> extends AbstractSet<T> {
	private final Set<T> elements = Collections.newSetFromMap(new java.util.IdentityHashMap<T, Boolean>());

	public IdentityHashSet() {
	}

	public IdentityHashSet(Collection<? extends T> elements) {
		this.elements.addAll(elements);
	}

	@Override
	public boolean add(T element) {
		return elements.add(element);
	}

	@Override
	public boolean remove(Object element) {
		return elements.remove(element);
	}

	@Override
	public Iterator<T> iterator() {
		return elements.iterator();
	}

	@Override
	public int size() {
		return elements.size();
	}
}

// Replacement for the host framework's map that compares its keys by identity.
package org.corebounce.collections;

public class IdentityHashMap<K, V> extends java.util.IdentityHashMap<K, V> {
	private static final long serialVersionUID = 1L;
}

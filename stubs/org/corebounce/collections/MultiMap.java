// Replacement for the host framework's multimap: a list of values for each key, keys in the order of addition.
package org.corebounce.collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiMap<K, V> {
	public final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	public void put(K key, V value) {
		map.computeIfAbsent(key, k -> new ArrayList<V>()).add(value);
	}

	public List<V> get(K key) {
		return map.get(key);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}
}

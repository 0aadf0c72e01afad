// Replacement for the host framework's growable list of ints.
package org.corebounce.collections;

import java.util.Arrays;

public class IntList {
	private int[] values = new int[8];
	private int size;

	public void add(int value) {
		if (size == values.length)
			values = Arrays.copyOf(values, size * 2);
		values[size++] = value;
	}

	public void addAll(IntList list) {
		for (int i = 0; i < list.size; i++)
			add(list.values[i]);
	}

	public int get(int index) {
		if (index >= size)
			throw new IndexOutOfBoundsException(index);
		return values[index];
	}

	public void set(int index, int value) {
		get(index);
		values[index] = value;
	}

	public int size() {
		return size;
	}
}

// Replacement for the host framework's text helpers.
package org.corebounce.util;

import java.util.Collection;

public class TextUtilities {
	/** The characters of text that are in allowed, in their order. */
	public static String filter(String text, String allowed) {
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray())
			if (allowed.indexOf(c) >= 0)
				result.append(c);
		return result.toString();
	}

	public static String stripFileExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String toString(Collection<?> items) {
		return String.valueOf(items);
	}
}

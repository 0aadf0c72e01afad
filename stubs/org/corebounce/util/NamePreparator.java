// Replacement for the host framework's name maker: names cut to a length, duplicates numbered.
package org.corebounce.util;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class NamePreparator {
	private final boolean caseSensitive;
	private final int maxLength;
	private final Set<String> used = new HashSet<String>();

	public NamePreparator(boolean caseSensitive, int maxLength) {
		this.caseSensitive = caseSensitive;
		this.maxLength = maxLength;
	}

	/** The name cut to the length; a name given before gets a number, cut so that it stays within the length. */
	public String makeUniqueByNumber(String name) {
		String base = name.length() > maxLength ? name.substring(0, maxLength) : name;
		String result = base;
		for (int n = 1; !used.add(caseSensitive ? result : result.toLowerCase(Locale.ROOT)); n++) {
			String number = String.valueOf(n);
			result = base.substring(0, Math.min(base.length(), maxLength - number.length())) + number;
		}
		return result;
	}
}

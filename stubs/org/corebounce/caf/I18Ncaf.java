// Replacement for the host framework's text helper: marks a key that has no text.
package org.corebounce.caf;

public class I18Ncaf {
	public static String flagText(String key) {
		return "!" + key + "!";
	}
}

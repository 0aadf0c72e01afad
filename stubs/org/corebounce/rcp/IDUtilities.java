// Replacement for the host framework's plug-in id helper: a class's package name.
package org.corebounce.rcp;

public class IDUtilities {
	public static String id(Class<?> type) {
		return type.getPackageName();
	}
}

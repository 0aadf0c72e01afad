// Replacement for the host framework's shared empty arrays.
package org.corebounce.util;

public class ClassUtilities {
	public static final Object[] EMPTY_ObjectA = new Object[0];
	public static final byte[] EMPTY_byteA = new byte[0];
}

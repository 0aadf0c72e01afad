// Replacement for the host framework's MIME table: file extensions by content type.
package org.corebounce.io;

import java.util.Map;

public class MIME {
	private static final Map<String, String[]> EXTENSIONS = Map.of("application/dxf", new String[] { "dxf" });

	public static String[] getExtensionsForWithoutDot(String mimeType) {
		return EXTENSIONS.get(mimeType).clone();
	}
}

// Plain stand-in for the host program's path check: a non-empty path that the file system can parse.
package com.esri.zrh.util.filesystem;

import java.nio.file.InvalidPathException;

public class Paths {
	public static boolean isValidPath(String path) {
		try {
			return path != null && !path.isEmpty() && java.nio.file.Paths.get(path) != null;
		} catch (InvalidPathException e) {
			return false;
		}
	}
}

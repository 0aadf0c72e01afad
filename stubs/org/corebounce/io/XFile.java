// Replacement for the host framework's file handle: a path, equal to another by path.
package org.corebounce.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XFile {
	private final File file;

	public XFile(String path) {
		file = new File(path);
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	public String getName() {
		return file.getName();
	}

	public boolean isFile() {
		return file.isFile();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof XFile && ((XFile) other).file.equals(file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}

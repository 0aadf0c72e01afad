// Replacement for the DXF library's ASCII writer: group code and value lines in the file's code page.
package de.caff.dxf.file.io;

import de.caff.dxf.file.DxfCodePage;
import de.caff.dxf.file.DxfException;
import de.caff.trafo.Point3D;

import java.io.IOException;
import java.io.OutputStream;

public class DxfTextFileWriter {
	private final OutputStream out;
	private final DxfCodePage codePage;

	public DxfTextFileWriter(OutputStream out, DxfCodePage codePage) {
		this.out = out;
		this.codePage = codePage;
	}

	public void write(int code, Object value) throws DxfException {
		try {
			out.write(codePage.getMapper().unicodeToBytes(String.format("%3d\n%s\n", code, value), new byte[] { '?' }));
		} catch (IOException e) {
			throw new DxfException(e.getMessage());
		}
	}

	/** x, y and z under code, code + 10 and code + 20. */
	public void write(int code, Point3D p) throws DxfException {
		write(code, p.x);
		write(code + 10, p.y);
		write(code + 20, p.z);
	}

	/** Flushes the stream without closing it. */
	public void flush() throws DxfException {
		try {
			out.flush();
		} catch (IOException e) {
			throw new DxfException(e.getMessage());
		}
	}
}

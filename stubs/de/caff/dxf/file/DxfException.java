// Replacement for the DXF library's exception for data that can't be read or written.
package de.caff.dxf.file;

public class DxfException extends Exception {
	private static final long serialVersionUID = 1L;

	public DxfException(String message) {
		super(message);
	}
}

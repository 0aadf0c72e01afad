// Replacement for the DXF library's LAYER table entry.
package de.caff.dxf.file;

public class DxfLAYER {
	private final String name;

	DxfLAYER(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}

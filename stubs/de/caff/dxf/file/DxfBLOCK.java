// Replacement for the DXF library's BLOCK: a named set of entities that INSERTs place.
package de.caff.dxf.file;

public class DxfBLOCK {
	private final String name;
	private final DxfEntitySet entities = new DxfEntitySet();

	DxfBLOCK(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DxfEntitySet getEntities() {
		return entities;
	}
}

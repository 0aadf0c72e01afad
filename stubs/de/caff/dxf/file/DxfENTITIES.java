// Replacement for the DXF library's ENTITIES section.
package de.caff.dxf.file;

public class DxfENTITIES {
	private final DxfEntitySet entitySet = new DxfEntitySet();

	public DxfEntitySet getEntitySet() {
		return entitySet;
	}

	public void clear() {
		entitySet.getEntities().clear();
	}
}

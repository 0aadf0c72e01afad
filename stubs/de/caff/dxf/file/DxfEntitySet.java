// Replacement for the DXF library's entity set: an ordered, live list of entities.
package de.caff.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DxfEntitySet {
	private final List<DxfEntity> entities = new ArrayList<DxfEntity>();

	public Collection<DxfEntity> getEntities() {
		return entities;
	}

	public int getNrOfEntities() {
		return entities.size();
	}

	public DxfEntity getEntity(int index) {
		return entities.get(index);
	}
}

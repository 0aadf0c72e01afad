// Replacement for the DXF library's LAYER table, by layer name in the order of addition.
package de.caff.dxf.file;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class DxfLayerTable {
	final Map<String, DxfLAYER> layers = new LinkedHashMap<String, DxfLAYER>();

	public DxfLAYER get(String name) {
		return layers.get(name);
	}

	public Collection<DxfLAYER> elements() {
		return layers.values();
	}
}

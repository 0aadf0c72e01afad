// Replacement for the DXF library's BLOCKS section, by block name.
package de.caff.dxf.file;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DxfBLOCKS {
	final Map<String, DxfBLOCK> blocks = new LinkedHashMap<String, DxfBLOCK>();

	public Iterator<DxfBLOCK> getBlockSetIterator() {
		return blocks.values().iterator();
	}
}

// Plain stand-in for the host program's scene: its layers, origin and named settings.
package com.talmetra.cemodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.corebounce.lib3d2.trans.C3DOrigin;

public class CEModel {
	public static class UserDoesntWantACoordinateSystemException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	private final C3DOrigin origin = new C3DOrigin();
	private final List<CELayer> layers = new ArrayList<CELayer>();
	/** Settings stored under a name, each a map of field names to values. */
	public final Map<String, Map<String, Object>> namedSettings = new HashMap<String, Map<String, Object>>();

	public C3DOrigin getOrigin() {
		return origin;
	}

	public void addLayer(CELayer layer) {
		layers.add(layer);
	}

	public List<CELayer> getLayers() {
		return layers;
	}
}

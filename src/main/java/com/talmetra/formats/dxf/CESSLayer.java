/*
 * Pairs a street segment built from DXF geometry with its source layer name.
 */
package com.talmetra.formats.dxf;

import com.talmetra.cestreet.CEStreetSegment;

/** CEStreetSegment with dxf layer */
public class CESSLayer {
	CEStreetSegment cess;
	/**
	 * May be null; points2seg passes the entity's layer name unchecked.
	 */
	String layer;
	public CESSLayer(CEStreetSegment cess, String layer) {
		this.cess = cess;
		this.layer = layer;
	}
}

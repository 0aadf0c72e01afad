/*
 * Pairs a CESingleDerivableSource with a layer name; the constructor stores both as given, without
 * copying or null checks.
 */
package com.talmetra.formats.dxf;

import com.talmetra.cga.CESingleDerivableSource;

public class SDSLayer {
	CESingleDerivableSource cesds;
	String layer;

	public SDSLayer(CESingleDerivableSource cesds, String layer) {
		this.cesds=cesds;
		this.layer=layer;
	}
}

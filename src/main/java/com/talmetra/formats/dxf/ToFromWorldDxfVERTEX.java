/*
 * Converts DXF vertex positions between z-up file coordinates and y-up world arrays, rotating
 * about the x axis.
 */
package com.talmetra.formats.dxf;

import com.talmetra.coords.IToFromWorld;

import de.caff.dxf.file.DxfVERTEX;
import de.caff.trafo.Point3D;

public class ToFromWorldDxfVERTEX implements IToFromWorld<DxfVERTEX> {

	// DXF is z-up; world coordinates are y-up
	@Override
	public double[] toWC(DxfVERTEX x) {
		Point3D d=x.getPosition();
		// Example: DXF (1,2,3) becomes world [1,3,-2].
		return new double[] { d.x, d.z, -d.y };
	}

	@Override
	public DxfVERTEX fromWC(double[] w) {
		DxfVERTEX dxfv = new DxfVERTEX();

		// Reverses toWC, so world [1,3,-2] gives DXF (1,2,3); the new vertex carries only a
		// position.
		dxfv.setPosition(new Point3D(w[0], -w[2], w[1]));
		return dxfv;
	}

}

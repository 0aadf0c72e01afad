/*
 * Applies the same z-up to y-up axis swap as the vertex converter, but to bare Point3D values.
 */
package com.talmetra.formats.dxf;

import com.talmetra.coords.IToFromWorld;

import de.caff.trafo.Point3D;

public class ToFromWorldPoint3D implements IToFromWorld<Point3D> {
	// DXF is z-up; world coordinates are y-up
	@Override
	public double[] toWC(Point3D x) {
		// Example: (4,5,6) maps to [4,6,-5]; fromWC reads only the first three entries.
		return new double[] { x.x, x.z, -x.y };
	}

	@Override
	public Point3D fromWC(double[] w) {
		return new Point3D(w[0], -w[2], w[1]);
	}
}

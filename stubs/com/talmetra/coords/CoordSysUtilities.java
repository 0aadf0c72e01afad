// Plain stand-in for the host program's coordinate helpers: a point to render coordinates through the scene's origin.
package com.talmetra.coords;

import org.corebounce.lib3d2.trans.C3DOrigin;

public class CoordSysUtilities {

	public static <T> float[] toRender(IToFromWorld<T> toFromWorld, C3DOrigin origin, T point) throws ProjectionException {
		return origin.wc2render(toFromWorld.toWC(point));
	}

	/** Writes the three render coordinates into target from offset on. */
	public static <T> void toRender(IToFromWorld<T> toFromWorld, C3DOrigin origin, T point, float[] target, int offset) throws ProjectionException {
		System.arraycopy(toRender(toFromWorld, origin, point), 0, target, offset, 3);
	}
}

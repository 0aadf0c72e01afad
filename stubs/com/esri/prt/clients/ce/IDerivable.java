// Plain stand-in for the host program's shape that rules derive from.
package com.esri.prt.clients.ce;

import org.corebounce.lib3d2.buffers.IC3DGeometryContainer;

public interface IDerivable {
	IC3DGeometryContainer getGeometryContainer();

	Object getContainer();
}

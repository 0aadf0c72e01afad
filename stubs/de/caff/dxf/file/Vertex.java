// Replacement for the DXF library's vertex interface: a point of a polyline.
package de.caff.dxf.file;

import de.caff.trafo.Point3D;

public interface Vertex {
	Point3D getPosition();
}

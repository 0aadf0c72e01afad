// Replacement for the DXF library's axis-aligned bounding box; invalid until a point is added.
package de.caff.geom;

import de.caff.trafo.Point3D;

public class BoundingBox {
	private Point3D min, max;

	public void add(Point3D p) {
		if (min == null) {
			min = new Point3D(p.x, p.y, p.z);
			max = new Point3D(p.x, p.y, p.z);
			return;
		}
		min = new Point3D(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
		max = new Point3D(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
	}

	public void add(BoundingBox box) {
		if (box.isValid()) {
			add(box.min);
			add(box.max);
		}
	}

	public boolean isValid() {
		return min != null;
	}

	public Point3D getMinimalCorner() {
		return new Point3D(min.x, min.y, min.z);
	}

	public Point3D getMaximalCorner() {
		return new Point3D(max.x, max.y, max.z);
	}
}

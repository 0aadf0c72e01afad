// Replacement for the DXF library's CIRCLE entity.
package de.caff.dxf.file;

import de.caff.geom.BoundingBox;
import de.caff.trafo.Point3D;

import java.util.AbstractCollection;

public class DxfCIRCLE extends DxfEntity {
	private final Point3D center = new Point3D(0, 0, 0);
	private double radius;

	public DxfCIRCLE() {
		this("CIRCLE");
	}

	DxfCIRCLE(String type) {
		super(type);
	}

	@Override
	void set(int code, String value) {
		switch (code) {
		case 10: case 20: case 30: setCoordinate(center, code, value); break;
		case 40: radius = number(value); break;
		default: super.set(code, value);
		}
	}

	/** The n points of the circle, counter-clockwise from angle 0. */
	public Point3D[] toPointArray(int n) {
		return points(0, 2 * Math.PI, n, n);
	}

	/** count points, each sweep / segments radians after the one before. */
	Point3D[] points(double startAngle, double sweep, int segments, int count) {
		Point3D[] result = new Point3D[count];
		for (int i = 0; i < count; i++) {
			double angle = startAngle + sweep * i / segments;
			// Points lie in the plane z = center.z, because the extrusion direction (210 to 230),
			// by which the DXF standard places a circle, is dropped.
			result[i] = new Point3D(center.x + radius * Math.cos(angle), center.y + radius * Math.sin(angle), center.z);
		}
		return result;
	}

	@Override
	public BoundingBox getBoundingBox(DxfFile file) {
		BoundingBox box = new BoundingBox();
		box.add(new Point3D(center.x - radius, center.y - radius, center.z));
		box.add(new Point3D(center.x + radius, center.y + radius, center.z));
		return box;
	}

	@Override
	public void convert(AbstractBasicDxf14Converter converter, DxfFile file, AbstractCollection<?> collection) {
		converter.convert(this, file, collection);
	}
}

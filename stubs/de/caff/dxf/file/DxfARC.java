// Replacement for the DXF library's ARC entity: a circle part from the start to the end angle.
package de.caff.dxf.file;

import de.caff.trafo.Point3D;

import java.util.AbstractCollection;

public class DxfARC extends DxfCIRCLE {
	private double startAngle, endAngle;

	public DxfARC() {
		super("ARC");
	}

	@Override
	void set(int code, String value) {
		switch (code) {
		case 50: startAngle = number(value); break;
		case 51: endAngle = number(value); break;
		default: super.set(code, value);
		}
	}

	/** n + 1 points, counter-clockwise from the start to the end angle. */
	@Override
	public Point3D[] toPointArray(int n) {
		double start = Math.toRadians(startAngle);
		double end = Math.toRadians(endAngle);
		if (end <= start)
			end += 2 * Math.PI;
		return points(start, end - start, n, n + 1);
	}

	@Override
	public void convert(AbstractBasicDxf14Converter converter, DxfFile file, AbstractCollection<?> collection) {
		converter.convert(this, file, collection);
	}
}

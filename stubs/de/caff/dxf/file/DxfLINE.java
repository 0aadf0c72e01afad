// Replacement for the DXF library's LINE entity.
package de.caff.dxf.file;

import de.caff.dxf.file.io.DxfTextFileWriter;
import de.caff.geom.BoundingBox;
import de.caff.trafo.Point3D;

import java.util.AbstractCollection;

public class DxfLINE extends DxfEntity {
	private Point3D start = new Point3D(0, 0, 0);
	private Point3D end = new Point3D(0, 0, 0);
	private double thickness;

	public DxfLINE() {
		super("LINE");
	}

	@Override
	void set(int code, String value) {
		switch (code) {
		case 10: case 20: case 30: setCoordinate(start, code, value); break;
		case 11: case 21: case 31: setCoordinate(end, code, value); break;
		case 39: thickness = number(value); break;
		default: super.set(code, value);
		}
	}

	public Point3D getStartPoint() {
		return copyOf(start);
	}

	public void setStartPoint(Point3D p) {
		start = copyOf(p);
	}

	public Point3D getEndPoint() {
		return copyOf(end);
	}

	public void setEndPoint(Point3D p) {
		end = copyOf(p);
	}

	public double getThickness() {
		return thickness;
	}

	public void setThickness(double thickness) {
		this.thickness = thickness;
	}

	@Override
	public BoundingBox getBoundingBox(DxfFile file) {
		BoundingBox box = new BoundingBox();
		box.add(start);
		box.add(end);
		return box;
	}

	@Override
	public void convert(AbstractBasicDxf14Converter converter, DxfFile file, AbstractCollection<?> collection) {
		converter.convert(this, file, collection);
	}

	@Override
	void write(DxfTextFileWriter writer) throws DxfException {
		writer.write(0, "LINE");
		writer.write(8, getLayerName());
		if (thickness != 0)
			writer.write(39, thickness);
		writer.write(10, start);
		writer.write(11, end);
	}
}

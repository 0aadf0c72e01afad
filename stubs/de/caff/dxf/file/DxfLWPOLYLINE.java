// Replacement for the DXF library's LWPOLYLINE entity: 2D vertices at one elevation.
package de.caff.dxf.file;

import de.caff.geom.BoundingBox;
import de.caff.trafo.Point3D;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

public class DxfLWPOLYLINE extends DxfEntity {
	private int flags;
	private double elevation;
	private final List<Point3D> points = new ArrayList<Point3D>();

	public DxfLWPOLYLINE() {
		super("LWPOLYLINE");
	}

	@Override
	void set(int code, String value) {
		switch (code) {
		case 70: flags = Integer.parseInt(value); break;
		case 38: elevation = number(value); break;
		case 10: points.add(new Point3D(number(value), 0, 0)); break;
		case 20: points.get(points.size() - 1).y = number(value); break;
		default: super.set(code, value);
		}
	}

	/** The flags (70); bit 1 marks a closed polyline. */
	public int getType() {
		return flags;
	}

	public Vertex[] getVertices() {
		Vertex[] vertices = new Vertex[points.size()];
		for (int i = 0; i < vertices.length; i++) {
			Point3D p = points.get(i);
			vertices[i] = () -> new Point3D(p.x, p.y, elevation);
		}
		return vertices;
	}

	/** A lightweight polyline holds its vertices itself and has no sub-entities. */
	public DxfEntitySet getSubEntities(DxfFile file) {
		return null;
	}

	@Override
	public BoundingBox getBoundingBox(DxfFile file) {
		BoundingBox box = new BoundingBox();
		for (Vertex v : getVertices())
			box.add(v.getPosition());
		return box;
	}

	@Override
	public void convert(AbstractBasicDxf14Converter converter, DxfFile file, AbstractCollection<?> collection) {
		converter.convert(this, file, collection);
	}
}

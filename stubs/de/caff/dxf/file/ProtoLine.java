// Replacement for the DXF library's polyline outline: the positions of its vertices.
package de.caff.dxf.file;

import de.caff.trafo.Point3D;

import java.util.ArrayList;
import java.util.List;

public class ProtoLine {
	private final List<Point3D> points = new ArrayList<Point3D>();

	/** The closing edge is not added as a point; callers join the last point to the first. */
	public static ProtoLine createProtoLine(Vertex[] vertices, boolean closed) {
		ProtoLine line = new ProtoLine();
		for (Vertex v : vertices)
			line.points.add(v.getPosition());
		return line;
	}

	/** Bulges (arc segments) are not read, so no vertices are added for them. */
	public static ProtoLine createProtoLine(Vertex[] vertices, boolean closed, int segmentsPerBulge) {
		return createProtoLine(vertices, closed);
	}

	public int getNrVertices() {
		return points.size();
	}

	public List<Point3D> getOriginalPoints() {
		return points;
	}
}

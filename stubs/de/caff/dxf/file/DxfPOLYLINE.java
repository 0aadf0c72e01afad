// Replacement for the DXF library's POLYLINE entity with its VERTEX records; 64 in its flags marks a polyface mesh.
package de.caff.dxf.file;

import de.caff.dxf.file.io.DxfTextFileWriter;
import de.caff.geom.BoundingBox;
import de.caff.trafo.Point3D;

import java.util.AbstractCollection;

public class DxfPOLYLINE extends DxfEntity {
	private int flags, knots, faces;
	private DxfEntitySet vertices = new DxfEntitySet();

	public DxfPOLYLINE() {
		super("POLYLINE");
	}

	@Override
	void set(int code, String value) {
		switch (code) {
		case 70: flags = Integer.parseInt(value); break;
		case 71: knots = Integer.parseInt(value); break;
		case 72: faces = Integer.parseInt(value); break;
		default: super.set(code, value);
		}
	}

	/** The flags (70): 1 closed, 64 polyface mesh. */
	public int getType() {
		return flags;
	}

	public void setType(short flags) {
		this.flags = flags;
	}

	public int getNrPolyMeshKnots() {
		return knots;
	}

	public int getNrPolyMeshFaces() {
		return faces;
	}

	public DxfEntitySet getVertices() {
		return vertices;
	}

	public void addVertex(DxfVERTEX vertex) {
		vertices.getEntities().add(vertex);
	}

	/** The box of the vertex positions; the face records of a polyface mesh are left out. */
	@Override
	public BoundingBox getBoundingBox(DxfFile file) {
		BoundingBox box = new BoundingBox();
		int n = (flags & 64) != 0 ? Math.min(knots, vertices.getNrOfEntities()) : vertices.getNrOfEntities();
		for (int i = 0; i < n; i++)
			box.add(((DxfVERTEX) vertices.getEntity(i)).getPosition());
		return box;
	}

	@Override
	protected DxfObject deepCopy() {
		DxfPOLYLINE copy = (DxfPOLYLINE) super.deepCopy();
		copy.vertices = new DxfEntitySet();
		for (DxfEntity v : vertices.getEntities())
			copy.vertices.getEntities().add(copy(v));
		return copy;
	}

	@Override
	public void convert(AbstractBasicDxf14Converter converter, DxfFile file, AbstractCollection<?> collection) {
		converter.convert(this, file, collection);
	}

	@Override
	void write(DxfTextFileWriter writer) throws DxfException {
		writer.write(0, "POLYLINE");
		writer.write(8, getLayerName());
		writer.write(66, 1);
		writer.write(10, new Point3D(0, 0, 0));
		writer.write(70, flags);
		// Each VERTEX gets only a position, with no flags (70) or face references (71 to 74), and
		// the POLYLINE gets no 71 or 72 counts, all of which a DXF polyface mesh needs.
		for (DxfEntity v : vertices.getEntities()) {
			writer.write(0, "VERTEX");
			writer.write(8, getLayerName());
			writer.write(10, ((DxfVERTEX) v).getPosition());
		}
		writer.write(0, "SEQEND");
		writer.write(8, getLayerName());
	}
}

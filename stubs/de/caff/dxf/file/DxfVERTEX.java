// Replacement for the DXF library's VERTEX entity: a polyline point, or a polyface mesh's face record.
package de.caff.dxf.file;

import de.caff.trafo.Point3D;

public class DxfVERTEX extends DxfEntity implements Vertex {
	private Point3D position = new Point3D(0, 0, 0);
	private final int[] references = new int[4];

	public DxfVERTEX() {
		super("VERTEX");
	}

	@Override
	void set(int code, String value) {
		switch (code) {
		case 10: case 20: case 30: setCoordinate(position, code, value); break;
		case 71: case 72: case 73: case 74: references[code - 71] = Integer.parseInt(value); break;
		default: super.set(code, value);
		}
	}

	@Override
	public Point3D getPosition() {
		return copyOf(position);
	}

	public void setPosition(Point3D position) {
		this.position = copyOf(position);
	}

	/** The four vertex references (71 to 74) of a face record, 0 where absent. */
	public int[] getReferences() {
		return references.clone();
	}
}

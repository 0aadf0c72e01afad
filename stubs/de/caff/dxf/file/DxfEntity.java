// Replacement for the DXF library's entity: its type, layer and start line; other types are kept as plain entities.
package de.caff.dxf.file;

import de.caff.dxf.file.io.DxfTextFileWriter;
import de.caff.geom.BoundingBox;
import de.caff.trafo.Point3D;

import java.util.AbstractCollection;

public class DxfEntity extends DxfObject {
	private final String type;
	private String layerName = "0";
	private DxfLAYER layer;
	int startLine;

	DxfEntity(String type) {
		this.type = type;
	}

	static DxfEntity create(String type) {
		switch (type) {
		case "LINE": return new DxfLINE();
		case "CIRCLE": return new DxfCIRCLE();
		case "ARC": return new DxfARC();
		case "LWPOLYLINE": return new DxfLWPOLYLINE();
		case "POLYLINE": return new DxfPOLYLINE();
		case "VERTEX": return new DxfVERTEX();
		case "INSERT": return new DxfINSERT();
		default: return new DxfEntity(type);
		}
	}

	/** Takes one group code pair of this entity's record. */
	void set(int code, String value) {
		if (code == 8)
			layerName = value;
	}

	static double number(String value) {
		return Double.parseDouble(value);
	}

	static void setCoordinate(Point3D p, int code, String value) {
		switch (code / 10) {
		case 1: p.x = number(value); break;
		case 2: p.y = number(value); break;
		default: p.z = number(value);
		}
	}

	static Point3D copyOf(Point3D p) {
		return new Point3D(p.x, p.y, p.z);
	}

	public String getEntityType() {
		return type;
	}

	public String getObjectType() {
		return type;
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public DxfLAYER getLayer() {
		return layer;
	}

	public void setLayer(DxfLAYER layer) {
		this.layer = layer;
		this.layerName = layer.getName();
	}

	public int getStartLine() {
		return startLine;
	}

	public BoundingBox getBoundingBox(DxfFile file) {
		return new BoundingBox();
	}

	/** Calls the converter's method for this entity's class; a plain entity converts to nothing. */
	public void convert(AbstractBasicDxf14Converter converter, DxfFile file, AbstractCollection<?> collection) {
	}

	/** Only the entities that the exporters make are written. */
	void write(DxfTextFileWriter writer) throws DxfException {
	}

	@Override
	public String toString() {
		return type + " (line " + startLine + ")";
	}
}

// Replacement for the DXF library's INSERT entity: a block placed at a point with scales.
package de.caff.dxf.file;

import de.caff.geom.BoundingBox;
import de.caff.trafo.Point3D;

import java.util.AbstractCollection;

public class DxfINSERT extends DxfEntity {
	private String blockName;
	private final Point3D insertPoint = new Point3D(0, 0, 0);
	private double scaleX = 1, scaleY = 1, scaleZ = 1;

	public DxfINSERT() {
		super("INSERT");
	}

	@Override
	void set(int code, String value) {
		switch (code) {
		case 2: blockName = value; break;
		case 10: case 20: case 30: setCoordinate(insertPoint, code, value); break;
		case 41: scaleX = number(value); break;
		case 42: scaleY = number(value); break;
		case 43: scaleZ = number(value); break;
		default: super.set(code, value);
		}
	}

	public String getBlockName() {
		return blockName;
	}

	public Point3D getInsertPoint() {
		return copyOf(insertPoint);
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public double getScaleZ() {
		return scaleZ;
	}

	/** The box of the block's entities, scaled and moved to the insert point. */
	@Override
	public BoundingBox getBoundingBox(DxfFile file) {
		BoundingBox box = new BoundingBox();
		for (DxfEntity e : file.getBlock(blockName).getEntities().getEntities()) {
			BoundingBox inner = e.getBoundingBox(file);
			if (!inner.isValid())
				continue;
			// Corners are only scaled and moved. The rotation (code 50) and the row and column
			// counts that the DXF standard gives an INSERT are dropped by set.
			for (Point3D corner : new Point3D[] { inner.getMinimalCorner(), inner.getMaximalCorner() }) {
				corner.scale(scaleX, scaleY, scaleZ);
				corner.add(insertPoint.x, insertPoint.y, insertPoint.z);
				box.add(corner);
			}
		}
		return box;
	}

	@Override
	public void convert(AbstractBasicDxf14Converter converter, DxfFile file, AbstractCollection<?> collection) {
		converter.convert(this, file, collection);
	}
}

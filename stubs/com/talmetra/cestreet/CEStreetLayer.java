// Plain stand-in for the host program's street graph layer.
package com.talmetra.cestreet;

import com.talmetra.cemodel.CELayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CEStreetLayer extends CELayer {
	public enum ShapeCreationMode {
		FORCE_ON, FORCE_OFF, UNSPECIFIED
	}

	private final List<CEStreetSegment> segments = new ArrayList<CEStreetSegment>();
	private ShapeCreationMode blockShapeCreationMode = ShapeCreationMode.UNSPECIFIED;
	private ShapeCreationMode modeDuringModify;

	public void setForceBlockShapeCreationMode(ShapeCreationMode mode) {
		blockShapeCreationMode = mode;
	}

	/** Adds the segments and makes this layer theirs; the block shape mode in force is recorded. */
	public void modify(Collection<CEStreetSegment> added, Collection<CEStreetSegment> removed, boolean undoable) {
		for (CEStreetSegment segment : added)
			segment.setLayer(this);
		segments.addAll(added);
		modeDuringModify = blockShapeCreationMode;
	}

	public List<CEStreetSegment> getSegments() {
		return segments;
	}

	/** The block shape mode that was in force during the last modify. */
	public ShapeCreationMode getModeDuringModify() {
		return modeDuringModify;
	}
}

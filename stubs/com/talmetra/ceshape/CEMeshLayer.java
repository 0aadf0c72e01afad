// Plain stand-in for the host program's layer of shapes.
package com.talmetra.ceshape;

import com.talmetra.cemodel.CEGeometry;
import com.talmetra.cemodel.CELayer;

import java.util.ArrayList;
import java.util.List;

public class CEMeshLayer extends CELayer {
	public static final String LOT_STANDARD_NAME = "Lots";

	private final List<CEGeometry> shapes = new ArrayList<CEGeometry>();

	public CEMeshLayer(String label) {
		setLabel(label);
	}

	/** Adds the shapes and makes this layer their container. */
	public void modify(List<CEGeometry> added, List<CEGeometry> removed, boolean undoable) {
		for (CEGeometry shape : added)
			shape.setContainer(this);
		shapes.addAll(added);
	}

	public List<CEGeometry> getShapes() {
		return shapes;
	}
}

// Plain stand-in for the host program's street segment between two nodes.
package com.talmetra.cestreet;

import com.talmetra.ceexport.IExportable;
import com.talmetra.cemodel.CELayer;

public class CEStreetSegment implements IExportable {
	private final CEStreetNode node0, node1;
	private final String roadType;
	private CELayer layer;
	final float streetWidth = 8, sidewalkWidthLeft = 2, sidewalkWidthRight = 2;
	boolean shapeCreation = true;

	CEStreetSegment(CEStreetNode node0, CEStreetNode node1, String roadType) {
		this.node0 = node0;
		this.node1 = node1;
		this.roadType = roadType;
	}

	public CEStreetNode getNode0() {
		return node0;
	}

	public CEStreetNode getNode1() {
		return node1;
	}

	public String getRoadType() {
		return roadType;
	}

	public CELayer getLayer() {
		return layer;
	}

	void setLayer(CELayer layer) {
		this.layer = layer;
	}

	public boolean isShapeCreationEnabled() {
		return shapeCreation;
	}
}

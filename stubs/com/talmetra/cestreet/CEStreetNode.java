// Plain stand-in for the host program's street graph node at a render position.
package com.talmetra.cestreet;

public class CEStreetNode {
	private final float[] position;
	boolean shapeCreation = true;

	CEStreetNode(float[] position) {
		this.position = position.clone();
	}

	public float[] getPosition() {
		return position.clone();
	}

	public boolean isShapeCreationEnabled() {
		return shapeCreation;
	}
}

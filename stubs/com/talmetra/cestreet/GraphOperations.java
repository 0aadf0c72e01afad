// Plain stand-in for the host program's street graph operations.
package com.talmetra.cestreet;

import com.talmetra.cemodel.CEModel;

public class GraphOperations {

	public static CEStreetNode createNode(CEModel model, float[] renderPosition, String name) {
		return new CEStreetNode(renderPosition);
	}

	public static CEStreetSegment createSegmentAndAddRoadType(CEModel model, CEStreetNode a, CEStreetNode b, String roadType) {
		return new CEStreetSegment(a, b, roadType);
	}

	public static void enableShapeCreation(CEStreetNode node, boolean enable) {
		node.shapeCreation = enable;
	}

	public static void enableShapeCreation(CEStreetSegment segment, boolean enable) {
		segment.shapeCreation = enable;
	}
}

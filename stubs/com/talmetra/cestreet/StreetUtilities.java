// Plain stand-in for the host program's street measures.
package com.talmetra.cestreet;

public class StreetUtilities {

	public static float getStreetWidth(CEStreetSegment segment) {
		return segment.streetWidth;
	}

	public static float getSidewalkWidth(CEStreetSegment segment, boolean right) {
		return right ? segment.sidewalkWidthRight : segment.sidewalkWidthLeft;
	}
}

// Plain stand-in for the host program's graph cleanup settings; no cleanup runs here, so they are not kept.
package com.talmetra.cestreet.algos;

public class GraphCleanupAttributes {
	public static final float DEFAULT_SNAPPING_H_DIST = 1.0f;
	public static final float DEFAULT_MERGING_V_DIST = 1.0f;

	public GraphCleanupAttributes(boolean cleanup, boolean resolveConflicts, float snappingHDist, float snappingVDist,
			boolean merge, float mergingVDist, float mergingHDist, boolean removeDuplicates) {
	}
}

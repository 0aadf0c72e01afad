// Replacement for the host framework's geometry buffers: vertex coordinates (x, y, z), indices and face sizes.
package org.corebounce.lib3d2.buffers;

public interface IC3DGeometryContainer {
	float[][] getVertexAttr();

	int[][] getIndices();

	int[][] getFaces();
}

// Replacement for the host framework's 3D bounding box; empty until a point is added.
package org.corebounce.lib3d2;

public class C3DBoundingBox {
	private double[] min, max;

	public void add(double[] p) {
		if (min == null) {
			min = p.clone();
			max = p.clone();
		}
		for (int i = 0; i < 3; i++) {
			min[i] = Math.min(min[i], p[i]);
			max[i] = Math.max(max[i], p[i]);
		}
	}

	public void move(double[] offset) {
		if (min == null)
			return;
		for (int i = 0; i < 3; i++) {
			min[i] += offset[i];
			max[i] += offset[i];
		}
	}

	public boolean isEmpty() {
		return min == null;
	}

	public double[] getMin() {
		return min.clone();
	}

	public double[] getMax() {
		return max.clone();
	}
}

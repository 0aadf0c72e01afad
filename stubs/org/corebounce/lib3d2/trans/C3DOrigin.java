// Replacement for the host framework's scene origin: render coordinates are world minus origin, as floats.
package org.corebounce.lib3d2.trans;

import org.corebounce.lib3d2.C3DBoundingBox;

public class C3DOrigin {
	/** Past this extent, float render coordinates no longer keep centimetres apart. */
	static final double MAX_EXTENT = 1e5;

	private double[] origin = new double[3];

	public void setOrigin(double[] origin) {
		this.origin = origin.clone();
	}

	public float[] wc2render(double[] wc) {
		return new float[] { (float) (wc[0] - origin[0]), (float) (wc[1] - origin[1]), (float) (wc[2] - origin[2]) };
	}

	public double[] render2wc(float[] render) {
		return new double[] { render[0] + origin[0], render[1] + origin[1], render[2] + origin[2] };
	}

	public static boolean isBBoxTooLarge(C3DBoundingBox box) {
		double[] min = box.getMin(), max = box.getMax();
		for (int i = 0; i < 3; i++)
			if (max[i] - min[i] > MAX_EXTENT)
				return true;
		return false;
	}
}

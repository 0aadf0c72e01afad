// Plain stand-in for the host program's scaled and moved conversion: world = inner * scale + offset, and back.
package com.talmetra.coords;

public class ToFromWorldOffsetScale<T> implements IToFromWorld<T> {
	private final IToFromWorld<T> inner;
	private final double[] offset;
	private final double scale;

	public ToFromWorldOffsetScale(IToFromWorld<T> inner, double offsetX, double offsetY, double offsetZ, double scale) {
		this.inner = inner;
		this.offset = new double[] { offsetX, offsetY, offsetZ };
		this.scale = scale;
	}

	@Override
	public double[] toWC(T point) throws ProjectionException {
		double[] world = inner.toWC(point);
		for (int i = 0; i < 3; i++)
			world[i] = world[i] * scale + offset[i];
		return world;
	}

	@Override
	public T fromWC(double[] world) throws ProjectionException {
		double[] innerWorld = new double[3];
		for (int i = 0; i < 3; i++)
			innerWorld[i] = (world[i] - offset[i]) / scale;
		return inner.fromWC(innerWorld);
	}
}

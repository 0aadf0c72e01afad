// Plain stand-in for the host program's conversion between a point type and world coordinates.
package com.talmetra.coords;

public interface IToFromWorld<T> {
	double[] toWC(T point) throws ProjectionException;

	T fromWC(double[] world) throws ProjectionException;
}

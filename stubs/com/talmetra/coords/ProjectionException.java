// Plain stand-in for the host program's failed coordinate projection.
package com.talmetra.coords;

public class ProjectionException extends Exception {
	private static final long serialVersionUID = 1L;
}

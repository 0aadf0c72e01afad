// Plain stand-in for the host program's scene geometry, held by a container.
package com.talmetra.cemodel;

public abstract class CEGeometry {
	private Object container;

	public Object getContainer() {
		return container;
	}

	public void setContainer(Object container) {
		this.container = container;
	}
}

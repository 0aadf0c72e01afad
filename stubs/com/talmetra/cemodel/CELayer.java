// Plain stand-in for the host program's scene layer.
package com.talmetra.cemodel;

public abstract class CELayer {
	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}

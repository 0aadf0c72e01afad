// Plain stand-in for the host program's provider of the open scene.
package com.talmetra.cemodel;

public class CEModelProvider {
	private static final CEModelProvider DEFAULT = new CEModelProvider();
	private CEModel currentModel;

	public static CEModelProvider getDefault() {
		return DEFAULT;
	}

	public CEModel getCurrentModel() {
		return currentModel;
	}

	/** Called by whoever opens a scene. */
	public void setCurrentModel(CEModel model) {
		currentModel = model;
	}
}

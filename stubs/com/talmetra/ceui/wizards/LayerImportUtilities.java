// Plain stand-in for the host program's import option check buttons, labelled like the parameters they set.
package com.talmetra.ceui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class LayerImportUtilities {

	private static Button createCheckButton(Composite parent, String text, boolean selected) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		return button;
	}

	public static Button createHeightFixerButton(Composite parent) {
		return createCheckButton(parent, "Run Generate Bridges Tool after Import", false);
	}

	public static Button createCurveFixerButton(Composite parent) {
		return createCheckButton(parent, "Run Simplify Graph Tool after Import", false);
	}

	public static Button createGraphCleanupButton(Composite parent) {
		return createCheckButton(parent, "Run Graph Cleanup Tool after Import", false);
	}

	public static Button createStreetShapeCreationButton(Composite parent) {
		return createCheckButton(parent, "Create Street/Intersection Shapes from Graph", true);
	}

	public static Button createBlockShapeCreationButton(Composite parent) {
		return createCheckButton(parent, "Create Block/Lot Shapes from Graph", true);
	}
}

// Replacement for the host framework's SWT helpers.
package org.corebounce.ui;

import org.eclipse.swt.custom.SashForm;

public class SWTUtilities {
	/** Gives the sash's children these relative sizes. */
	public static void configure(SashForm sash, int[] weights) {
		sash.setWeights(weights);
	}
}

// Replacement for the host framework's execution domains: SWT runs on the display's thread.
package org.corebounce.threads;

import org.eclipse.swt.widgets.Display;

public enum ExecDomain {
	SWT;

	/** Runs the runnable on the display's thread and waits for it. */
	public void schedule(Runnable runnable, Exec mode) {
		Display.getDefault().syncExec(runnable);
	}
}

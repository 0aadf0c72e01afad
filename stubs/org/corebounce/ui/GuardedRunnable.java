// Replacement for the host framework's runnable that logs what runGuarded throws.
package org.corebounce.ui;

import org.corebounce.rcp.Log;

public abstract class GuardedRunnable implements Runnable {

	protected abstract void runGuarded() throws Throwable;

	@Override
	public void run() {
		try {
			runGuarded();
		} catch (Throwable t) {
			Log.get(this).severeNoDialog(t);
		}
	}
}

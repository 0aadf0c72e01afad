// Replacement for the host framework's log: writes to java.util.logging under the owner's class name.
package org.corebounce.rcp;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
	private final Logger logger;

	private Log(Logger logger) {
		this.logger = logger;
	}

	public static Log get(Object owner) {
		return new Log(Logger.getLogger((owner instanceof Class ? (Class<?>) owner : owner.getClass()).getName()));
	}

	public void info(String message, Throwable t) {
		logger.log(Level.INFO, message, t);
	}

	public void warning(String message) {
		logger.warning(message);
	}

	public void warning(Throwable t) {
		logger.log(Level.WARNING, String.valueOf(t), t);
	}

	public void severe(String message, Throwable t) {
		logger.log(Level.SEVERE, message, t);
	}

	/** The host would also show a dialog for severe messages; this one only logs. */
	public void severeNoDialog(Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(t), t);
	}
}

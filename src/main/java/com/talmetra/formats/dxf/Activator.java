package com.talmetra.formats.dxf;

import org.corebounce.rcp.IDUtilities;
import org.corebounce.rcp.Log;
import org.eclipse.core.runtime.Plugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

	/**
	 * Plug-in identifier derived from this class, so it follows any rename or move of the class.
	 */
	public static final String ID = IDUtilities.id(Activator.class);

	/** The shared instance. */
	private static Activator plugin;

	public Log log = Log.get(this);

	/**
	 * The constructor.
	 */
	public Activator() {
		setPlugin(this);
	}

	/**
	 * The single instance. This is used during early startup. See
	 * Plugin.getDefault
	 */
	private static void setPlugin(Activator plugin) {
		Activator.plugin = plugin;
	}

	/**
	 * Returns the shared instance.
	 */
	public static Activator getDefault() {
		// A call that arrives before the framework has constructed the activator creates a
		// fallback instance here, so callers always get a non-null result.
		if (plugin == null) {
			System.err.println(Activator.class.getName()
					+ ".getDefault called before plugin initialization.");
			setPlugin(new Activator());
		}
		return plugin;
	}

}

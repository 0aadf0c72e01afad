// Plain stand-in for the host program's UI plug-in, which holds its log.
package com.talmetra.ceui;

import org.corebounce.rcp.Log;

public class Activator {
	private static final Activator DEFAULT = new Activator();

	public final Log log = Log.get(this);

	public static Activator getDefault() {
		return DEFAULT;
	}
}

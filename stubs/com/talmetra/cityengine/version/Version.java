// Plain stand-in for the host program's version.
package com.talmetra.cityengine.version;

public class Version {
	public static String getFullVersionString() {
		return "host stand-in 1.0";
	}
}

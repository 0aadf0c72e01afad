// Plain stand-in for the host program's project folder kinds.
package com.talmetra.cityengine.version;

public enum CEFolder {
	DATA
}

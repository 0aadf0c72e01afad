// Replacement for the DXF library's settings; this reader and writer have none to set.
package de.caff.dxf.file;

public class DxfSettings {
	public static final DxfSettings DEFAULT_SETTINGS = new DxfSettings();
}

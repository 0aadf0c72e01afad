// Replacement for the DXF library's reporter of reading problems; this reader throws DxfException instead.
package de.caff.dxf.file;

public interface DxfReporter {
	DxfReporter PRINTING_DXF_REPORTER = new DxfReporter() {
	};
}

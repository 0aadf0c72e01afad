// Plain stand-in for the host program's export selection: the selected exportables.
package com.talmetra.ceexport;

import java.util.ArrayList;
import java.util.Collection;

public class ExportSelection extends ArrayList<IExportable> {
	private static final long serialVersionUID = 1L;

	public ExportSelection(Collection<? extends IExportable> selected) {
		super(selected);
	}
}

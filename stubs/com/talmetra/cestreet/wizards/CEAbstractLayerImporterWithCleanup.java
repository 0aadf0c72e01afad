// Plain stand-in for the host program's layer importer base; its graph cleanup hands the segments back as they are.
package com.talmetra.cestreet.wizards;

import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.IImportParams;
import com.talmetra.cestreet.CEStreetLayer;
import com.talmetra.cestreet.CEStreetSegment;

import java.util.Collection;
import java.util.List;

import org.corebounce.lib3d2.C3DBoundingBox;
import org.corebounce.math.Vector3D;
import org.corebounce.rcp.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class CEAbstractLayerImporterWithCleanup {
	protected static final String WOBBLE_MSG = "The imported data is too large for the scene: its coordinates would lose precision.";

	private final String typeLabel;

	protected CEAbstractLayerImporterWithCleanup(String typeLabel) {
		this.typeLabel = typeLabel;
	}

	public String getTypeLabel() {
		return typeLabel;
	}

	/** The host shows the importer's icon on its page; there is none here. */
	public ImageDescriptor getImage() {
		return null;
	}

	public abstract String[] getExtensions();

	public List<? extends CELayer> importLayers(CEModel model, IImportParams params, IProgressMonitor monitor) throws Exception {
		return internalImportLayers(model, params, monitor);
	}

	protected abstract List<? extends CELayer> internalImportLayers(CEModel model, IImportParams params, IProgressMonitor monitor) throws Exception;

	/** The box moved by the offset; null where the box is empty. */
	protected C3DBoundingBox computeNewModelBBox(CEModel model, Vector3D offset, C3DBoundingBox box) {
		if (box.isEmpty())
			return null;
		C3DBoundingBox result = new C3DBoundingBox();
		result.add(box.getMin());
		result.add(box.getMax());
		result.move(new double[] { offset.x, offset.y, offset.z });
		return result;
	}

	/** The host may move the scene's origin towards the new data; here it stays where it is. */
	protected void adjustOrigin(CEModel model, C3DBoundingBox box) {
	}

	protected void warnForImportFailure(String message) {
		Log.get(this).warning(message);
	}

	protected Collection<CEStreetSegment> graphCleanup(Collection<CEStreetSegment> segments, CEStreetLayer layer, CEModel model,
			IProgressMonitor monitor, IImportParams params) {
		return segments;
	}
}

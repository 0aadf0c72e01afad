// Replacement for the DXF library's converter base: an empty hook for each entity class, called by the entity's convert().
package de.caff.dxf.file;

import java.util.AbstractCollection;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractBasicDxf14Converter {

	public abstract void convert(Collection<DxfEntity> entities, DxfFile file, AbstractCollection<?> collection, IProgressMonitor progress);

	public void convert(DxfLINE line, DxfFile file, AbstractCollection<?> collection) {
	}

	public void convert(DxfCIRCLE circle, DxfFile file, AbstractCollection<?> collection) {
	}

	public void convert(DxfARC arc, DxfFile file, AbstractCollection<?> collection) {
	}

	public void convert(DxfLWPOLYLINE polyline, DxfFile file, AbstractCollection<?> collection) {
	}

	public void convert(DxfPOLYLINE polyline, DxfFile file, AbstractCollection<?> collection) {
	}

	public void convert(DxfINSERT insert, DxfFile file, AbstractCollection<?> collection) {
	}
}

// Plain stand-in for the host program's import parameters: an ordered map with "File", "Scale" and "Offset" preset.
package com.talmetra.ceui.wizards;

import com.talmetra.cemodel.IImportParams;
import com.talmetra.coords.CoordSys;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.corebounce.caf.FieldInfo;
import org.corebounce.caf.Flags;
import org.corebounce.collections.Tuple2;
import org.corebounce.io.XFile;
import org.corebounce.lib3d2.C3DBoundingBox;

public abstract class OffsetParams extends LinkedHashMap<String, Object> implements IImportParams {
	private static final long serialVersionUID = 1L;

	private final Map<String, FieldInfo> fieldInfos = new HashMap<String, FieldInfo>();
	private Tuple2<C3DBoundingBox, CoordSys> boundingBoxAndCoordSys;

	/** The value types name what a script may pass; they are not checked here. */
	public OffsetParams(Flags.Flag fileFlag, int dimensions, Class<?>... valueTypes) {
		put("File", null);
		put("Scale", 1.0);
		put("Offset", new double[dimensions]);
	}

	public FieldInfo getFieldInfo(String name) {
		return fieldInfos.computeIfAbsent(name, n -> new FieldInfo());
	}

	public void moveToEnd(String key) {
		put(key, remove(key));
	}

	protected abstract Tuple2<C3DBoundingBox, CoordSys> compBoundingBoxAndCoordSys();

	/** Computed once, then kept until invalidated. */
	@Override
	public Tuple2<C3DBoundingBox, CoordSys> getBoundingBoxAndCoordSys() {
		if (boundingBoxAndCoordSys == null)
			boundingBoxAndCoordSys = compBoundingBoxAndCoordSys();
		return boundingBoxAndCoordSys;
	}

	public void invalidateBoundingBoxAndCoordSys() {
		boundingBoxAndCoordSys = null;
	}

	@Override
	public XFile getFile() {
		return (XFile) get("File");
	}
}

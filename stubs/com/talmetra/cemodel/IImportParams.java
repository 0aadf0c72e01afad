// Plain stand-in for the host program's import parameters.
package com.talmetra.cemodel;

import com.talmetra.coords.CoordSys;

import org.corebounce.collections.Tuple2;
import org.corebounce.io.XFile;
import org.corebounce.lib3d2.C3DBoundingBox;

public interface IImportParams {
	boolean containsKey(Object key);

	Object get(Object key);

	Tuple2<C3DBoundingBox, CoordSys> getBoundingBoxAndCoordSys();

	XFile getFile();
}

/*
 * Import parameters for DXF files, built on OffsetParams, whose compBoundingBoxAndCoordSys reports
 * the extent of the DXF content in world coordinates. The constructor restricts the File field to
 * DXF extensions and moves the Offset field last. The box is computed from four entries that must
 * already be in this parameter map under DXFImporter's keys: the graph and shape DxfFile objects
 * and their entity collections.
 */
package com.talmetra.formats.dxf;

import com.talmetra.cestreet.algos.CurveStraightGraphAttributes;
import com.talmetra.cestreet.algos.GraphCleanupAttributes;
import com.talmetra.cestreet.algos.StreetHeightFixerAttributes;
import com.talmetra.ceui.wizards.OffsetParams;
import com.talmetra.coords.CoordSys;

import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfFile;
import de.caff.geom.BoundingBox;

import java.util.Collection;
import java.util.List;

import org.corebounce.caf.Flags;
import org.corebounce.collections.Tuple2;
import org.corebounce.io.MIME;
import org.corebounce.lib3d2.C3DBoundingBox;

public class DXFImportParameters extends OffsetParams {

	private static final long serialVersionUID = 3940393867271391134L;

	
	public DXFImportParameters() 
	{
		super(Flags.Flag.FS_FILE_OPEN,3,GraphCleanupAttributes.class, DxfFile.class, List.class, StreetHeightFixerAttributes.class, CurveStraightGraphAttributes.class);
		
		getFieldInfo("File").set(
			Flags.Flag.FS_FILE_OPEN,
			MIME.getExtensionsForWithoutDot("application/dxf")
		);
		
		// Places Offset after every other field.
		moveToEnd("Offset");
	}
	
	
	@Override
	protected Tuple2<C3DBoundingBox, CoordSys> compBoundingBoxAndCoordSys() 
	{
		// Returns null until all four entries are present, and also when both entity collections
		// are empty.
		if (!containsKey(DXFImporter.DXF_GRAPH_FILE)) return null;
		if (!containsKey(DXFImporter.DXF_ISHAPE_FILE)) return null;
		if (!containsKey(DXFImporter.DXF_GRAPH_ENTITIES)) return null;
		if (!containsKey(DXFImporter.DXF_ISHAPE_ENTITIES)) return null;
		
		DxfFile dxfGraphFile = (DxfFile)get(DXFImporter.DXF_GRAPH_FILE);
		DxfFile dxfIShapeFile = (DxfFile)get(DXFImporter.DXF_ISHAPE_FILE);
		@SuppressWarnings("unchecked")
		Collection<DxfEntity> dxfGraphEntities = (Collection<DxfEntity>)get(DXFImporter.DXF_GRAPH_ENTITIES);
		@SuppressWarnings("unchecked")
		Collection<DxfEntity> dxfIShapeEntities = (Collection<DxfEntity>)get(DXFImporter.DXF_ISHAPE_ENTITIES);
		if (dxfGraphEntities.isEmpty() && dxfIShapeEntities.isEmpty())
			return null;
		
		BoundingBox dxfBB = new BoundingBox();
		
		// Boxes of entities from both files merge into one DXF-space box, and each entity is
		// measured against its own file.
		for (DxfEntity dxfe : dxfGraphEntities)
			dxfBB.add(dxfe.getBoundingBox(dxfGraphFile));
		
		for (DxfEntity dxfe : dxfIShapeEntities)
			dxfBB.add(dxfe.getBoundingBox(dxfIShapeFile));		
		
		C3DBoundingBox toWCBb = new C3DBoundingBox();
		ToFromWorldPoint3D toFromWorld = new ToFromWorldPoint3D();
		// A failure during conversion is swallowed, so the result holds whatever corners were
		// added before it; an invalid DXF box leaves toWCBb empty.
		try {
			if(dxfBB.isValid())
			{
				toWCBb.add(toFromWorld.toWC(dxfBB.getMinimalCorner()));
				toWCBb.add(toFromWorld.toWC(dxfBB.getMaximalCorner()));
			}
		} catch (Throwable e) {}
		
		
		// The coordinate system is always null; only the box is supplied.
		return new Tuple2<C3DBoundingBox, CoordSys>(toWCBb, null);
	}
	
}

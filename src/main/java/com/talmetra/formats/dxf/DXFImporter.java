/*
 * Turns the DXF entities chosen for import into scene layers. internalImportLayers reads the
 * scale, the offset, the two DXF files with their entity collections and several option flags from
 * the import parameters, and builds offset/scale transforms. It then checks that the shifted
 * bounding box fits the model before adjusting the origin. Graph entities go to DXF2Graph through
 * convertGraph and shape entities go to DXF2InitialShape through convertIShape; both results are
 * keyed by DXF layer name, and one street layer or mesh layer is created per name.
 * EntityContentProvider sorts an entity into graph, shape, both or undefined, recursing into block
 * inserts and optionally counting unhandled entity types.
 */
package com.talmetra.formats.dxf;

import com.talmetra.cemodel.CEGeometry;
import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.IImportParams;
import com.talmetra.ceshape.CEMeshLayer;
import com.talmetra.cestreet.CEStreetLayer;
import com.talmetra.cestreet.CEStreetSegment;
import com.talmetra.cestreet.wizards.CEAbstractLayerImporterWithCleanup;
import com.talmetra.coords.IToFromWorld;
import com.talmetra.coords.ToFromWorldOffsetScale;

import de.caff.dxf.file.DxfARC;
import de.caff.dxf.file.DxfCIRCLE;
import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfINSERT;
import de.caff.dxf.file.DxfLINE;
import de.caff.dxf.file.DxfLWPOLYLINE;
import de.caff.dxf.file.DxfPOLYLINE;
import de.caff.dxf.file.DxfVERTEX;
import de.caff.trafo.Point3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.corebounce.collections.MultiMap;
import org.corebounce.lib3d2.C3DBoundingBox;
import org.corebounce.lib3d2.trans.C3DOrigin;
import org.corebounce.math.Vector3D;
import org.corebounce.util.TextUtilities;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Import backend registered under the name "DXF"; graphCleanup, computeNewModelBBox, adjustOrigin
 * and warnForImportFailure are inherited from the cleanup base class.
 */
public class DXFImporter extends CEAbstractLayerImporterWithCleanup
	{
	/**
	 * Parameter keys under which the caller stores the DxfFile and the selected entity collection
	 * meant for the street graph; if either key is absent the import returns nothing.
	 */
	static public final String DXF_GRAPH_FILE = "DxfGraphFile"; //$NON-NLS-1$
	static public final String DXF_GRAPH_ENTITIES = "DxfGraphEntities"; //$NON-NLS-1$
	
	/**
	 * The same pair of keys, for the file and the entities meant for initial shapes, which end up
	 * in mesh layers.
	 */
	static public final String DXF_ISHAPE_FILE = "DxfIShapeFile"; //$NON-NLS-1$
	static public final String DXF_ISHAPE_ENTITIES = "DxfIShapeEntities"; //$NON-NLS-1$
	
	public DXFImporter()
		{
		super("DXF");
		}
	
	@Override
	public String[] getExtensions()
		{
		return new String[]
			{ "dxf" };
		}
	
	
	/**
	 * Returns the new layers, street layers first and then mesh layers. The list is empty when a
	 * required key is missing, when both entity collections are empty, or when the enlarged model
	 * bounds are too large. Each layer is added to the model before its contents are set.
	 */
	@Override
	protected List<? extends CELayer> internalImportLayers(final CEModel model, final IImportParams params, final IProgressMonitor monitor) throws Exception
		{
		
		//////////////////////////////////////////////////
		// Analyze imported parameters
		//////////////////////////////////////////////////
		
		if(!params.containsKey("Scale"))
			{
			// Every key checked here is cast or unboxed further down without a null check, so a
			// missing key ends the import with an empty list instead of a cast or unboxing
			// failure.
			return Collections.emptyList();
			}
		
		if(!params.containsKey("Offset"))
			{
			return Collections.emptyList();
			}
		
		if(!params.containsKey(DXF_GRAPH_FILE))
			{
			return Collections.emptyList();
			}
		
		if(!params.containsKey(DXF_GRAPH_ENTITIES))
			{
			return Collections.emptyList();
			}
		
		if(!params.containsKey(DXF_ISHAPE_FILE))
			{
			return Collections.emptyList();
			}
		
		if(!params.containsKey(DXF_ISHAPE_ENTITIES))
			{
			return Collections.emptyList();
			}
		
		// These three tool flags are required but never read directly in this method; params is
		// passed on to graphCleanup.
		if(!params.containsKey("Run Generate Bridges Tool after Import"))
			{
			return Collections.emptyList();
			}
		
		if(!params.containsKey("Run Simplify Graph Tool after Import"))
			{
			return Collections.emptyList();
			}
		
		if(!params.containsKey("Run Graph Cleanup Tool after Import"))
			{
			return Collections.emptyList();
			}
		
		if(!params.containsKey("Create Street/Intersection Shapes from Graph"))
			{
			return Collections.emptyList();
			}
		
		if(!params.containsKey("Create Block/Lot Shapes from Graph"))
			{
			return Collections.emptyList();
			}
		
		// Scale arrives as a Double and is narrowed to float for the transforms.
		final float scale = ((Double) params.get("Scale")).floatValue();
		// Two-component offsets are widened to three here, so that offsets[2] below is always
		// present.
		final double[] offsets = make3D((double[]) params.get("Offset"));
		final DxfFile graphFile = (DxfFile) params.get(DXF_GRAPH_FILE);
		final Collection<DxfEntity> graphEntities = (Collection<DxfEntity>) params.get(DXF_GRAPH_ENTITIES);
		final DxfFile ishapeFile = (DxfFile) params.get(DXF_ISHAPE_FILE);
		final Collection<DxfEntity> ishapeEntities = (Collection<DxfEntity>) params.get(DXF_ISHAPE_ENTITIES);
		// When nothing is selected on either side, the import stops before any transform is built
		// or the model is touched.
		if(graphEntities.isEmpty() && ishapeEntities.isEmpty()) return Collections.emptyList();
		
		final List<CELayer> result = new ArrayList<CELayer>();
		
		//////////////////////////////////////////////////
		// Analyze imported DXFGraph (CESS!!)
		//////////////////////////////////////////////////
        // transform that maps from imported (scaled/translated) geometry into editor space
		final ToFromWorldOffsetScale toFromWorld = new ToFromWorldOffsetScale(new ToFromWorldPoint3D(), offsets[0], offsets[1], offsets[2], scale);
		// This second transform uses the same offset and scale but is built on
		// ToFromWorldDxfVERTEX instead of ToFromWorldPoint3D, so the converters map both point
		// kinds identically.
		final ToFromWorldOffsetScale toFromWorldDxf = new ToFromWorldOffsetScale(new ToFromWorldDxfVERTEX(), offsets[0], offsets[1], offsets[2], scale);
		
		
		////////////////////////////////////////////////////////
		// Rough estimate for fast exit (no exception thrown!).
		////////////////////////////////////////////////////////
		
		// get bbox of geometry
		final C3DBoundingBox bbox = params.getBoundingBoxAndCoordSys().left;
		// move bbox by offsets -> import world
		bbox.move(offsets);
		// The bounding box taken from params was moved in place above before it is merged with the
		// model bounds. A null result skips the size check but is still passed to adjustOrigin.
		final C3DBoundingBox newModelBBox = computeNewModelBBox(model, Vector3D.ZERO, bbox);
		if(newModelBBox != null && C3DOrigin.isBBoxTooLarge(newModelBBox))
			{
			// WOBBLE_MSG is shown as the warning, and no layer has been added to the model at this
			// point.
			warnForImportFailure(WOBBLE_MSG);
			return Collections.emptyList();
		    }					

		// This runs before any conversion is done and before any layer is added.
		adjustOrigin(model, newModelBBox);
		
		//////////////////////////////////////////////////
		// Import CESS Graph
		//////////////////////////////////////////////////
		
		final MultiMap<String, CEStreetSegment> layerMap = convertGraph(toFromWorld, toFromWorldDxf, graphFile, graphEntities, model, (Boolean)params.get("Create Street/Intersection Shapes from Graph"), monitor);
		// A null or empty map means no street segments came out of the DXF, and this branch does
		// nothing.
		if(layerMap == null || layerMap.isEmpty())
			{
			// no CESS found in imported file
			}
		else
			{
			// now cleanup and add the CESS graph layers
			for(String name : layerMap.map.keySet())
				{
				// One street layer is created per DXF layer name. A null name is replaced with the
				// imported file name without its extension.
				final CEStreetLayer csl = new CEStreetLayer();
				final Collection<CEStreetSegment> cess = layerMap.get(name);
				// The segments pass through the inherited cleanup together with the new layer
				// before that layer is added to the model; only the returned collection is stored
				// in the layer.
				final Collection<CEStreetSegment> result2 = graphCleanup(cess, csl, model, monitor, params);					
				csl.setLabel(name == null ? TextUtilities.stripFileExtension(params.getFile().getName()) : name);
				model.addLayer(csl);
				// Block shape creation is forced on or off only for the modify call that inserts
				// the segments, and is reset to UNSPECIFIED right afterwards.
				csl.setForceBlockShapeCreationMode((Boolean)params.get("Create Block/Lot Shapes from Graph") ? CEStreetLayer.ShapeCreationMode.FORCE_ON : CEStreetLayer.ShapeCreationMode.FORCE_OFF);
				csl.modify(result2, null, false);
				csl.setForceBlockShapeCreationMode(CEStreetLayer.ShapeCreationMode.UNSPECIFIED);
				result.add(csl);
				}
			}
        
		
		//////////////////////////////////////////////////
		// Import CEGeometries 
		//////////////////////////////////////////////////
        
		final MultiMap<String, CEGeometry> geometryLayerMap = convertIShape(toFromWorld, toFromWorldDxf, ishapeFile, ishapeEntities, model, monitor);
		if(geometryLayerMap == null || geometryLayerMap.isEmpty())
			{
			// no Geometry found in imported file
			}
		else
			{
			// now add layers for the geometry found
			for(String name : geometryLayerMap.map.keySet())
				{
				// Every mesh layer is created with LOT_STANDARD_NAME and then relabelled with the
				// DXF layer name or the file name.
				final CEMeshLayer csl = new CEMeshLayer(CEMeshLayer.LOT_STANDARD_NAME);
				List<CEGeometry> cess = geometryLayerMap.get(name);
				csl.setLabel(name == null ? TextUtilities.stripFileExtension(params.getFile().getName()) : name);
				model.addLayer(csl);
				csl.modify(cess, null, false);
				result.add(csl);
				}
			}            
		
		return result;
		}

	private static double[] make3D(final double[] offsets)
		{
		// A length-3 array is returned as it is. Otherwise the first two entries become the first
		// and third components with a zero in the middle: {10, 20} becomes {10, 0, 20}. A length-4
		// array keeps only its first two entries, and a length-1 array throws.
		return offsets.length == 3 ? offsets : new double[] { offsets[0], 0, offsets[1]};
		}
	
	/**
	 * DXF2Graph fills the layers list from the entities. Each CESSLayer's segment collection is
	 * then put into the MultiMap under its layer string, which becomes the street layer label
	 * above.
	 */
	private static MultiMap<String, CEStreetSegment> convertGraph(IToFromWorld<Point3D> toFromWorld, IToFromWorld<DxfVERTEX> toFromWorldDxf, DxfFile file, Collection<DxfEntity> entities, final CEModel model, final boolean createStreetShapes, final IProgressMonitor monitor)
	{
		final DXF2Graph dxf2graph = new DXF2Graph(model, toFromWorld, toFromWorldDxf, createStreetShapes);
        final ArrayList<CESSLayer> layers = new ArrayList<CESSLayer>();
        dxf2graph.convert(entities, file, layers, monitor);
        
        final MultiMap<String, CEStreetSegment> nameToCESSLayer = new MultiMap<String, CEStreetSegment> ();
        for(CESSLayer lyr : layers)
        	{
        	nameToCESSLayer.put(lyr.layer, lyr.cess);
        	}
        
        return nameToCESSLayer;
	}
	
    /**
     * Mirrors convertGraph for shapes, using DXF2InitialShape and SDSLayer. The layers list is
     * presized to the entity count.
     */
    private static MultiMap<String, CEGeometry> convertIShape(IToFromWorld<Point3D> toFromWorld, IToFromWorld<DxfVERTEX> toFromWorldDxf, DxfFile file, Collection<DxfEntity> entities, final CEModel model, final IProgressMonitor monitor)
	{
		final DXF2InitialShape dxf2ishape = new DXF2InitialShape(model, toFromWorld, toFromWorldDxf);
        final ArrayList<SDSLayer> layers = new ArrayList<SDSLayer>(entities.size());
        dxf2ishape.convert(entities, file, layers, monitor);
        
        final MultiMap<String, CEGeometry> nameToSDSLayer = new MultiMap<String, CEGeometry> ();
        for(SDSLayer lyr : layers)
        	{
        	nameToSDSLayer.put(lyr.layer, lyr.cesds);
        	}
        
        return nameToSDSLayer;
	}
          
	
	

	
	/**
	 * Classification shared with DXFInspector: GRAPH marks street-graph content, INITIAL_SHAPE
	 * marks shape content, BOTH marks entities usable as either, and UNDEF marks unsupported
	 * entities.
	 */
	static public enum EEntityContent
		{ GRAPH, INITIAL_SHAPE, BOTH, UNDEF }
	
	public static class EntityContentProvider
		{
		/**
		 * Maps an entity type name to a one-element array used as a mutable counter. It stays null
		 * when counting is off, and getCannotHandleCounter then returns null.
		 */
		private HashMap<String, int[]> cannotHandleCounter = null;

		public HashMap<String, int[]> getCannotHandleCounter()
			{
			return cannotHandleCounter;
			}
		EntityContentProvider(boolean countErrors)
			{
			if(countErrors)
				{
				cannotHandleCounter = new HashMap<String, int[]> ();
				}
			}
		
		/**
		 * The decision is made by the entity's concrete DXF class. An INSERT is resolved by
		 * classifying every entity of the block it references, and nested INSERTs recurse into
		 * their own blocks.
		 */
		public EEntityContent getEntityContent(final DxfEntity e, final DxfFile file)
			{
			if(e instanceof DxfLINE)
				{
				// lines goto graph
				return EEntityContent.GRAPH;
				}
			else if(e instanceof DxfARC)
				{
				// arcs goto graph
				return EEntityContent.GRAPH;
				}
			else if(e instanceof DxfCIRCLE)
				{
				// circles can be both graph or shape
				return EEntityContent.BOTH;
				}
			else if(e instanceof DxfLWPOLYLINE) 
				{
				final DxfLWPOLYLINE polyline = (DxfLWPOLYLINE) e;
				if((polyline.getType() & 1) != 0)
					{
					// closed polyline can be both graph or shape
					return EEntityContent.BOTH;
					}
				else
					{
					// open polyline can only be graph edges
					return EEntityContent.GRAPH;
					}					
				}
			else if(e instanceof DxfPOLYLINE) 
				{
				final DxfPOLYLINE polyline = (DxfPOLYLINE) e;
				// A polyline whose type has bit 64 set but has zero mesh faces falls through to
				// the closed/open test.
				final int meshFaceCount = polyline.getNrPolyMeshFaces();
				if((polyline.getType() & 64) != 0 && meshFaceCount != 0)
					{
					// polymesh AND faces in polymesh
					return EEntityContent.BOTH;
					}
				else if((polyline.getType() & 1) != 0)
					{
					// closed polyline can be both graph or shape
					return EEntityContent.BOTH;
					}
				else
					{
					// open polyline can only be graph edges
					return EEntityContent.GRAPH;
					}					
				}
			else if(e instanceof DxfINSERT)
				{
				// inserts can be both as well, but depend on contained entitites
				final DxfINSERT ins = (DxfINSERT) e;
				// Counts how many block members can feed each side, and a BOTH member raises both
				// counters. Example: a block with one LINE and one closed LWPOLYLINE gives
				// graphCount 2 and ishapeCount 1, so the result is BOTH.
				int graphCount = 0;
				int ishapeCount = 0;
				for(DxfEntity ent : file.getBlock(ins.getBlockName()).getEntities().getEntities())
					{
					// inspect each
					final EEntityContent cnt = getEntityContent(ent, file);
					if(cnt == EEntityContent.GRAPH)
						{
						graphCount++;
						}
					else if(cnt == EEntityContent.INITIAL_SHAPE)
						{
						ishapeCount++;
						}
					else if(cnt == EEntityContent.BOTH)
						{
						graphCount++;
						ishapeCount++;
						}
					else
						{
						// unhandled, already counted by the recursive call
						}
					}
				// An empty block, or one holding only unsupported members, leaves both counters at
				// zero and yields UNDEF.
				if(graphCount > 0)
					{
					if(ishapeCount > 0)
						{
						return EEntityContent.BOTH;
						}
					else
						{
						return EEntityContent.GRAPH;
						}
					}
				else if(ishapeCount > 0)
					{
					return EEntityContent.INITIAL_SHAPE;
					}
				else
					{
					return EEntityContent.UNDEF;
					}
				}
			else
				{
				// unhandled
				cannotHandle(e.getEntityType());
				// The unsupported type has already been tallied under getEntityType() by the line
				// above before UNDEF is returned.
				return EEntityContent.UNDEF;
				}
			
			}

		/**
		 * Increments the per-type counter, creating it at zero the first time a type is seen; a
		 * type seen three times maps to [3]. This does nothing when counting was disabled in the
		 * constructor.
		 */
		private void cannotHandle(String type)
			{
			if(cannotHandleCounter == null) return;
			
			int[] cnt = cannotHandleCounter.get(type);
			if(cnt == null)
				{
				cnt = new int[1];
				}
			cnt[0]++;
			// Only the first put for a type changes the map, because later calls increment the
			// same array in place.
			cannotHandleCounter.put(type, cnt);
			}
		}

	
}

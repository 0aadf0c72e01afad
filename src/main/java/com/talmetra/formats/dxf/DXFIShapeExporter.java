/*
 * Writes a list of shapes into a new DXF file, turning each polygon face of a shape's geometry
 * into a POLYLINE on a layer named after the shape's container layer. run does this in one pass:
 * it collects and declares the distinct layers, walks each shape's vertex, index and face buffers
 * to emit polylines, then writes ctx.filename and appends a version comment. getLayer is used both
 * to declare layers and to name each shape's polylines, so both see the same filtered label.
 */
package com.talmetra.formats.dxf;

import com.esri.prt.clients.ce.IDerivable;
import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cityengine.version.Version;

import de.caff.dxf.file.DxfCodePage;
import de.caff.dxf.file.DxfException;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfPOLYLINE;
import de.caff.dxf.file.DxfSettings;
import de.caff.dxf.file.DxfVERTEX;
import de.caff.dxf.file.io.DxfTextFileWriter;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.corebounce.collections.IdentityHashSet;
import org.corebounce.lib3d2.buffers.IC3DGeometryContainer;
import org.corebounce.lib3d2.trans.C3DOrigin;
import org.corebounce.util.ClassUtilities;
import org.corebounce.util.TextUtilities;
import org.eclipse.core.runtime.IProgressMonitor;

public class DXFIShapeExporter {

	

	DXFShapeExportContext ctx;
	IDerivable[] derivables;
	
	private final CEModel model;


	/**
	 * 
	 * @param ctx
	 *            The export context giving fine grained control wrt the export.
	 * @param model
	 *            The CityEngine model which contains the elements to export.
	 * @param iShapes
	 *            The shapes to export.
	 */
	@SuppressWarnings("deprecation")
	public DXFIShapeExporter(DXFShapeExportContext ctx, CEModel model,IDerivable[] iShapes) {
		this.ctx = ctx;
		this.derivables= iShapes;
		this.model = model;

	}

	/**
	 * Run the dxf export.
	 * 
	 * @param monitor
	 *            the progress reporting monitor.
	 */
	public void run(IProgressMonitor monitor) {

		monitor.beginTask("Exporting..", derivables.length);
	
		DxfFile dxf = DxfFile.createDefaultDxfFile(
				false, // don't use line type table.
				DxfCodePage.CODEPAGE_ANSI_1252, // pick anything
				false, // generic data from SetDataFachade: don't use
				null, // don't use object handles
				DxfSettings.DEFAULT_SETTINGS);

		// An identity set, so shapes that share a layer declare it once. A container that is not a
		// CELayer makes the cast in getLayer throw here, outside the try, and run exits before
		// writing.
		IdentityHashSet<CELayer> layers = new IdentityHashSet<CELayer>();

		for (IDerivable iShape : derivables)
			layers.add(getLayer(iShape));

		// export layers
		for (CELayer layer : layers)
			dxf.addTable( dxf.createLayer(TextUtilities.filter(layer.getLabel(), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-.")) );
		
		ToFromWorldPoint3D toFromWorld = new ToFromWorldPoint3D();
		C3DOrigin origin = model.getOrigin();
		
		// export shapes
		try {
			// Reused for every vertex to hold the three coordinates passed to render2wc.
			float[] tmpVtx = new float[3];
			for (IDerivable iShape : derivables)
			{
				IC3DGeometryContainer gc = iShape.getGeometryContainer();
				// Only the first buffer of each kind is read: flat x,y,z triples, an index list,
				// and the number of indices in each face.
				float[] vec3Vertices = gc.getVertexAttr()[0];
				int[] indexBuffer = gc.getIndices()[0];
				int[] polygonLenghts = gc.getFaces()[0];
			
				String layerName = TextUtilities.filter(getLayer(iShape).getLabel(), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-.");
				
				// Running offset into indexBuffer, since faces use indices in order; e.g. face
				// lengths [4, 3] use indices 0-3 for the first polyline and 4-6 for the second.
				int currentVertex = 0;
				for (final int polygonLen : polygonLenghts) 
				{
					DxfPOLYLINE poly = new DxfPOLYLINE();
					poly.setLayerName(layerName);
					poly.setType((short)1);
				
					for (int i = 0; i < polygonLen; ++i) 
					{
						// An index value k selects the coordinates at 3k, 3k+1 and 3k+2; e.g.
						// index 5 reads entries 15, 16 and 17.
						tmpVtx[0] = vec3Vertices[3 * indexBuffer[currentVertex + i] + 0];
						tmpVtx[1] = vec3Vertices[3 * indexBuffer[currentVertex + i] + 1];
						tmpVtx[2] = vec3Vertices[3 * indexBuffer[currentVertex + i] + 2];
						
						DxfVERTEX vertex = new DxfVERTEX();
						// Render coordinates pass through the model origin into world coordinates
						// and then into DXF space.
						vertex.setPosition(toFromWorld.fromWC(origin.render2wc(tmpVtx)));
						poly.addVertex(vertex);
					}
					dxf.addEntity(poly);
					currentVertex += polygonLen;
				}
				// Counted per shape, not per face, which matches beginTask's total of
				// derivables.length.
				monitor.worked(1);
			}
		} catch (Throwable e) {
			// Any failure stops the remaining shapes and only prints the trace; the file is still
			// written with what was added.
			e.printStackTrace();
		}

		
		// write to disk
		FileOutputStream out = null;
		
		try {
			out = new FileOutputStream(ctx.filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Nothing is written if the file can't be opened, and monitor.done is skipped on this
			// path.
			return;			
		}
		BufferedOutputStream bufOut = new BufferedOutputStream(out);
		DxfTextFileWriter writer = new DxfTextFileWriter(bufOut,dxf.getCodePage());

		try {
			dxf.write(writer);
		} catch (DxfException e) {
			e.printStackTrace();
		}

		String comment = String.format("\n# Exported with %s\n",Version.getFullVersionString());
		try {
			// Appended after the DXF data in the file's code page; closing bufOut flushes it and
			// closes the file stream.
			bufOut.write(dxf.getCodePage().getMapper().unicodeToBytes(comment, ClassUtilities.EMPTY_byteA));
			bufOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		monitor.done();
		
		// Printed whenever the file was opened, even if writing the DXF data failed.
		System.out.println("Written "+ctx.filename+".");
	}
	
	private static CELayer getLayer(IDerivable iShape) 
	{
		// Checked only with assertions enabled; otherwise a container that is not a layer fails at
		// the cast with a ClassCastException.
		assert iShape.getContainer() instanceof CELayer;

		return (CELayer) iShape.getContainer();
	}
}

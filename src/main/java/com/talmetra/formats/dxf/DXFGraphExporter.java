/*
 * Writes a set of street segments into a new DXF file as one LINE entity per segment, each on a
 * DXF layer made from the segment's layer. run fixes the order: collect the distinct layers, give
 * each a unique filtered name, add them as layer tables, add the lines using those same names,
 * then write the file at ctx.filename. The layer-name map is built once and shared by exportLayers
 * and exportSegments, so each line's layer name is one that was declared. Progress advances once
 * per segment against a total of graphObjs.size().
 */
package com.talmetra.formats.dxf;

import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cestreet.CEStreetSegment;
import com.talmetra.cestreet.StreetUtilities;
import com.talmetra.cityengine.version.Version;

import de.caff.dxf.file.DxfCodePage;
import de.caff.dxf.file.DxfException;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfLINE;
import de.caff.dxf.file.DxfSettings;
import de.caff.dxf.file.io.DxfTextFileWriter;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.corebounce.collections.IdentityHashSet;
import org.corebounce.lib3d2.trans.C3DOrigin;
import org.corebounce.rcp.Log;
import org.corebounce.util.ClassUtilities;
import org.corebounce.util.NamePreparator;
import org.corebounce.util.TextUtilities;
import org.eclipse.core.runtime.IProgressMonitor;

public class DXFGraphExporter {

	private static final Log log = Activator.getDefault().log;

	
	/**
	 * Passed to NamePreparator as the length bound for generated layer names.
	 */
	private static final int DXF_NAME_LENGTH_LIMIT = 31;

	DXFGraphExportContext ctx;
	@SuppressWarnings("deprecation")
	Map<CEStreetSegment,CELayer> graphObjs;
	
	private final CEModel model;


	/**
	 * 
	 * @param ctx
	 *            The export context giving fine grained control wrt the export.
	 * @param model
	 *            The CityEngine model which contains the elements to export.
	 * @param graphObjs
	 *            The street segments to export, mapped to their layers.
	 */
	@SuppressWarnings("deprecation")
	public DXFGraphExporter(DXFGraphExportContext ctx,CEModel model,Map<CEStreetSegment,CELayer> graphObjs) {
		this.ctx = ctx;
		this.graphObjs = graphObjs;
		this.model = model;
	}

	/**
	 * Run the dxf export.
	 * 
	 * @param monitor
	 *            the progress reporting monitor.
	 */
	public void run(IProgressMonitor monitor) {

		monitor.beginTask("Exporting..", graphObjs.size());
	
		// An identity set, so a layer used by many segments is declared only once.
		IdentityHashSet<CELayer> layers = new IdentityHashSet<CELayer>(graphObjs.values());
		// Built before any entity is added, because exportSegments looks names up in this same
		// map.
		Map<CELayer,String> layerNames = createUniqueLayerNames(layers);
		
		// The code page chosen here is also the one the writer and the appended comment use.
		DxfFile dxf = DxfFile.createDefaultDxfFile(
				false, // don't use line type table.
				DxfCodePage.CODEPAGE_ANSI_1252, // pick anything
				false, // generic data from SetDataFachade: don't use
				null, // don't use object handles
				DxfSettings.DEFAULT_SETTINGS);
		
		exportLayers(dxf, layers, layerNames);
		exportSegments(dxf, layerNames, monitor);

		writeFileToDisk(dxf);

		monitor.done();
	}
	
	private Map<CELayer,String> createUniqueLayerNames(Set<CELayer> layers)
	{
		// One preparator serves all layers, so labels that coincide after filtering are told apart
		// by makeUniqueByNumber instead of colliding.
		NamePreparator namePreparator = new NamePreparator(false,DXF_NAME_LENGTH_LIMIT);
		
		Map<CELayer,String> result = new HashMap<CELayer,String>();
		// Each label is filtered against letters, digits, underscore, hyphen and dot before it is
		// made unique.
		for (CELayer layer : layers)
			result.put(layer, namePreparator.makeUniqueByNumber(TextUtilities.filter(layer.getLabel(), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-.")));
		
		return Collections.unmodifiableMap(result);
	}
	
	private void exportLayers(DxfFile dxf,IdentityHashSet<CELayer> layers,Map<CELayer,String> layerNames)
	{
		for (CELayer layer : layers)
			dxf.addTable( dxf.createLayer(layerNames.get(layer)) );
	}
	
	private void exportSegments(DxfFile dxf,Map<CELayer,String> layerNames,IProgressMonitor monitor)
	{
		ToFromWorldPoint3D toFromWorld = new ToFromWorldPoint3D();
		
		C3DOrigin origin = model.getOrigin();
		
		try {
			for (CEStreetSegment seg : graphObjs.keySet())
			{
				// Total width is the street plus both sidewalks, e.g. 8 + 2 + 3 = 13. It is
				// computed for every segment but used only when exportWidth is set.
				float width = StreetUtilities.getStreetWidth(seg) + StreetUtilities.getSidewalkWidth(seg, false) + StreetUtilities.getSidewalkWidth(seg, true);								
				CELayer layer = graphObjs.get(seg);
				DxfLINE line = new DxfLINE();
				if(ctx.exportWidth)
				{
					line.setThickness(width);
				}
				
				line.setLayerName(layerNames.get(layer));
				
				// Node positions are in render coordinates; render2wc takes them through the model
				// origin into world coordinates, and fromWC then gives the DXF point.
				line.setStartPoint(toFromWorld.fromWC(origin.render2wc(seg.getNode0().getPosition())));
				line.setEndPoint(toFromWorld.fromWC(origin.render2wc(seg.getNode1().getPosition())));
				dxf.addEntity(line);
			
				// One unit per segment, matching the total passed to beginTask.
				monitor.worked(1);
			}
		} catch (Throwable e) {
			// Any failure stops the remaining segments but is only logged, so run still writes the
			// file with the lines added so far.
			log.warning(e);
		}

	}

	private void writeFileToDisk(DxfFile dxf) 
	{
		FileOutputStream out = null;
		
		try {
			// If the file can't be opened, the export ends here with only a log entry and no file
			// is written.
			out = new FileOutputStream(ctx.filename);
		} catch (FileNotFoundException e) {
			log.warning(e);
			return;			
		}
		BufferedOutputStream bufOut = new BufferedOutputStream(out);
		DxfTextFileWriter writer = new DxfTextFileWriter(bufOut,dxf.getCodePage());

		try {
			// A DxfException is logged, and the version comment is still appended and the stream
			// closed afterwards.
			dxf.write(writer);
		} catch (DxfException e) {
			log.warning(e);
		}

		String comment = String.format("\n# Exported with %s\n",Version.getFullVersionString());
		try {
			// The comment goes after the DXF data, encoded with the file's code page; closing
			// bufOut flushes it and closes the underlying file stream.
			bufOut.write(dxf.getCodePage().getMapper().unicodeToBytes(comment, ClassUtilities.EMPTY_byteA));
			bufOut.close();
		} catch (IOException e) {
			log.warning(e);
		}

		
	}
	
}

/*
 * Exports the scene that DxfFiles imports through the graph and shape export contexts into temp
 * files, then reads each file back with the DxfFile reader. The checks cover the entities, their
 * layers and coordinates, the layer table and the trailer comment. Further tests cover how layer
 * names are filtered, cut and numbered, and how the width option becomes line thickness. Settings
 * are checked for validation and for saving and loading by name in the current scene. When the
 * target file can't be written, the export must still return status 0 and write nothing.
 */
package com.talmetra.formats.dxf;

import static org.junit.jupiter.api.Assertions.*;

import com.talmetra.ceexport.ExportSelection;
import com.talmetra.ceexport.IExportable;
import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.ceshape.CEMeshLayer;
import com.talmetra.cestreet.CEStreetLayer;
import com.talmetra.cestreet.CEStreetSegment;
import com.talmetra.cestreet.GraphOperations;
import com.talmetra.cityengine.version.Version;

import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfLINE;
import de.caff.dxf.file.DxfPOLYLINE;
import de.caff.trafo.Point3D;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.junit.jupiter.api.Test;

class DXFExportTest {
	/** Runs the operation as the host's export wizard does. */
	static final IRunnableContext RUN = (fork, cancelable, operation) -> operation.run(new NullProgressMonitor());

	static String temp() throws Exception {
		// The file starts empty and the export overwrites it. It is also used as a parent
		// directory that can't be created.
		File file = File.createTempFile("export", ".dxf");
		file.deleteOnExit();
		return file.getPath();
	}

	/** The point with -0.0 read as 0.0. */
	static String xyz(Point3D p) {
		// Under IEEE arithmetic -0.0 + 0.0 is +0.0 and every other value is unchanged, so a
		// coordinate of -0.0 prints as "0.0".
		return (p.x + 0.0) + "," + (p.y + 0.0) + "," + (p.z + 0.0);
	}

	/**
	 * Casts every entity to DxfLINE, so it is used only on graph exports. A line reads as "layer
	 * start end thickness", e.g. "Streets 0.0,0.0,0.0 10.0,4.0,3.0 0.0". The set drops order and
	 * duplicates.
	 */
	static Set<String> lines(DxfFile file) {
		Set<String> result = new HashSet<String>();
		for (DxfEntity e : file.getEntities().getEntitySet().getEntities())
			result.add(e.getLayerName() + " " + xyz(((DxfLINE) e).getStartPoint()) + " " + xyz(((DxfLINE) e).getEndPoint()) + " " + ((DxfLINE) e).getThickness());
		return result;
	}

	/**
	 * Street layers contribute their segments and mesh layers their shapes, in layer order. The
	 * result mirrors the selection the example builds.
	 */
	static List<IExportable> exportables(List<? extends CELayer> layers) {
		List<IExportable> result = new ArrayList<IExportable>();
		for (CELayer layer : layers)
			result.addAll(layer instanceof CEStreetLayer ? ((CEStreetLayer) layer).getSegments() : ((CEMeshLayer) layer).getShapes().stream().map(s -> (IExportable) s).collect(Collectors.toList()));
		return result;
	}

	@Test
	void streetSegmentsGoBackAsOneLineEachAtTheImportedPoints() throws Throwable {
		DXFGraphExportContext context = new DXFGraphExportContext();
		context.filename = temp();
		assertEquals(0, context.doExport(RUN, new ExportSelection(exportables(DxfFiles.importScene(DxfFiles.scene())))).status());

		DxfFile back = new DxfFile(context.filename);
		// The expected count is 36: the scene's single LINE (1), the ARC split into 32 segments
		// (32) and the open 4-point path (3). The LINE comes back at its DXF points (0,0,0) and
		// (10,4,3), so the scene transform is undone on export.
		assertEquals(1 + 32 + 3, back.getEntities().getEntitySet().getNrOfEntities());
		assertTrue(lines(back).containsAll(List.of("Streets 0.0,0.0,0.0 10.0,4.0,3.0 0.0", "Paths 0.0,0.0,0.0 1.0,0.0,0.0 0.0",
				"Paths 1.0,0.0,0.0 1.0,1.0,0.0 0.0", "Paths 1.0,1.0,0.0 0.0,1.0,0.0 0.0")), lines(back).toString());
		// The layer table holds the default layer "0" plus one entry per exported layer.
		assertEquals(Set.of("0", "Streets", "Paths"), back.getLayerTable().elements().stream().map(l -> l.getName()).collect(Collectors.toSet()));
		// After the EOF marker comes a blank line, then a comment line naming the full version.
		assertTrue(Files.readString(new File(context.filename).toPath()).endsWith("EOF\n\n# Exported with " + Version.getFullVersionString() + "\n"));
	}

	@Test
	void shapesGoBackAsOneClosedPolylinePerFace() throws Throwable {
		DXFShapeExportContext context = new DXFShapeExportContext();
		context.filename = temp();
		assertEquals(0, context.doExport(RUN, new ExportSelection(exportables(DxfFiles.importScene(DxfFiles.scene())))).status());

		Set<String> polylines = new HashSet<String>();
		for (DxfEntity e : new DxfFile(context.filename).getEntities().getEntitySet().getEntities()) {
			// Each entity must be a polyline of type 1.
			assertEquals(1, ((DxfPOLYLINE) e).getType());
			polylines.add(e.getLayerName() + ((DxfPOLYLINE) e).getVertices().getEntities().stream()
					.map(v -> " " + xyz(((de.caff.dxf.file.DxfVERTEX) v).getPosition())).collect(Collectors.joining()));
		}
		// The five faces are four from Lots (square, circle, 3D triangle, block insert) and one
		// from Mesh. The insert places the block's points 0,0 4,0 4,3 at (20,20), giving 20,20
		// 24,20 24,23. The circle isn't checked point by point.
		assertEquals(5, polylines.size());
		assertTrue(polylines.containsAll(List.of("Lots 0.0,0.0,0.0 1.0,0.0,0.0 1.0,1.0,0.0 0.0,1.0,0.0", "Lots 0.0,0.0,1.0 2.0,0.0,1.0 2.0,2.0,1.0",
				"Lots 20.0,20.0,0.0 24.0,20.0,0.0 24.0,23.0,0.0", "Mesh 0.0,0.0,0.0 1.0,0.0,0.0 1.0,1.0,0.0 0.0,1.0,0.0")), polylines.toString());
	}

	@Test
	void layerNamesAreFilteredCutAndNumberedAndTheWidthOptionSetsThickness() throws Throwable {
		// 40 characters, longer than the 31 kept.
		String longName = "A123456789B123456789C123456789D123456789";
		List<IExportable> segments = new ArrayList<IExportable>();
		// The labels map as follows. "Main Street" loses the space and becomes "MainStreet".
		// "MainStreet!" loses the "!", collides with it and becomes "MainStreet1". longName is cut
		// to 31 characters. longName+"E" cuts to the same 31, so it is cut to 30 and numbered "1".
		for (String label : new String[] { "Main Street", "MainStreet!", longName, longName + "E" }) {
			CEStreetSegment segment = GraphOperations.createSegmentAndAddRoadType(null, GraphOperations.createNode(null, new float[] { 0, 0, 0 }, "a"),
					GraphOperations.createNode(null, new float[] { 1, 0, 0 }, "b"), "road");
			CEStreetLayer layer = new CEStreetLayer();
			layer.setLabel(label);
			// Each segment gets its own layer, so each label becomes a separate DXF layer.
			layer.modify(List.of(segment), null, false);
			segments.add(segment);
		}
		CEModelProvider.getDefault().setCurrentModel(new CEModel());
		DXFGraphExportContext context = new DXFGraphExportContext();
		context.filename = temp();
		// Both passes write the same file; the second overwrites the first.
		for (boolean width : new boolean[] { false, true }) {
			context.exportWidth = width;
			context.doExport(RUN, new ExportSelection(segments));
			DxfFile back = new DxfFile(context.filename);
			Set<String> names = Set.of("MainStreet", "MainStreet1", longName.substring(0, 31), longName.substring(0, 30) + "1");
			assertEquals(names, back.getLayerTable().elements().stream().map(l -> l.getName()).filter(n -> !n.equals("0")).collect(Collectors.toSet()));
			// Every line has the same endpoints. Thickness is 12.0 for these "road" segments with
			// width on, and 0.0 with it off.
			assertEquals(names.stream().map(n -> n + " 0.0,0.0,0.0 1.0,0.0,0.0 " + (width ? 12.0 : 0.0)).collect(Collectors.toSet()), lines(back));
		}
	}

	@Test
	void settingsAreValidatedAndKeptByNameInTheCurrentScene() {
		DXFGraphExportContext graph = new DXFGraphExportContext();
		DXFShapeExportContext shapes = new DXFShapeExportContext();
		// Default settings pass. An empty filename, or one containing a NUL character, fails.
		assertTrue(graph.validate(null) && shapes.validate(null));
		graph.filename = "";
		shapes.filename = "a\0b.dxf";
		assertFalse(graph.validate(null) || shapes.validate(null));

		CEModelProvider.getDefault().setCurrentModel(new CEModel());
		graph.filename = "graph.dxf";
		graph.exportWidth = true;
		// Saves under the name "mine" in the current scene. A fresh context loads it back by name,
		// while an unknown name like "other" gives the defaults.
		graph.save("mine");
		shapes.filename = "shapes.dxf";
		shapes.save("mine");
		DXFGraphExportContext graphBack = new DXFGraphExportContext().load("mine");
		assertEquals("graph.dxf", graphBack.filename);
		assertTrue(graphBack.exportWidth);
		assertEquals("shapes.dxf", new DXFShapeExportContext().load("mine").filename);
		assertFalse(new DXFGraphExportContext().load("other").exportWidth);

		// With no current scene, saving keeps nothing and loading returns defaults even for
		// "mine".
		CEModelProvider.getDefault().setCurrentModel(null);
		graph.save("none");
		assertEquals(new DXFGraphExportContext().filename, new DXFGraphExportContext().load("mine").filename);
	}

	@Test
	void aFileThatCantBeWrittenIsLoggedAndNothingElseBreaks() throws Throwable {
		List<IExportable> selection = exportables(DxfFiles.importScene(DxfFiles.scene()));
		DXFGraphExportContext graph = new DXFGraphExportContext();
		DXFShapeExportContext shapes = new DXFShapeExportContext();
		// The parent path is a regular file, so the target can't be created. Both exports still
		// return status 0, and no file appears.
		graph.filename = shapes.filename = new File(temp(), "in-a-file.dxf").getPath();
		assertEquals(0, graph.doExport(RUN, new ExportSelection(selection)).status());
		assertEquals(0, shapes.doExport(RUN, new ExportSelection(selection)).status());
		assertFalse(new File(graph.filename).exists());
	}
}

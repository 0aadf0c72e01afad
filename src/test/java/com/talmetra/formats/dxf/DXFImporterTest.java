/*
 * Calls DXFImporter.importLayers, and once DXF2Graph directly, on small DXF files that DxfFiles
 * writes. Each test reads the result back from the layers. The tests check how DXF points map to
 * world positions and how polylines, arcs, circles, nested inserts and polyface meshes become
 * graph segments or shapes. They also check the shape-creation options and when nothing is
 * imported.
 */
package com.talmetra.formats.dxf;

import static com.talmetra.formats.dxf.DxfFiles.*;
import static org.junit.jupiter.api.Assertions.*;

import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cga.CESingleDerivableSource;
import com.talmetra.ceshape.CEMeshLayer;
import com.talmetra.cestreet.CEStreetLayer;
import com.talmetra.cestreet.CEStreetLayer.ShapeCreationMode;
import com.talmetra.cestreet.CEStreetSegment;

import de.caff.dxf.file.DxfFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

class DXFImporterTest {

	/**
	 * Prints the two node positions, e.g. "[0.0, 0.0, 0.0]-[1.0, 0.0, 0.0]".
	 */
	static String describe(CEStreetSegment s) {
		return Arrays.toString(s.getNode0().getPosition()) + "-" + Arrays.toString(s.getNode1().getPosition());
	}

	static List<String> segments(CELayer layer) {
		return ((CEStreetLayer) layer).getSegments().stream().map(DXFImporterTest::describe).collect(Collectors.toList());
	}

	@Test
	void importsGraphAndShapeLayersThroughTheScenesTransform() throws Exception {
		DXFImportParameters params = params(scene(), true, true);
		params.put("Scale", 2.0);
		params.put("Offset", new double[] { 10, 0, 5 });
		CEModel model = new CEModel();
		// The scene origin is subtracted after scale and offset.
		model.getOrigin().setOrigin(new double[] { 1, 1, 1 });

		List<? extends CELayer> layers = new DXFImporter().importLayers(model, params, new NullProgressMonitor());

		assertEquals(List.of("Streets", "Paths", "Lots", "Mesh"), layers.stream().map(CELayer::getLabel).collect(Collectors.toList()));
		assertEquals(layers, model.getLayers());
		CEStreetLayer streets = (CEStreetLayer) layers.get(0);
		assertEquals(1 + 32, streets.getSegments().size());
		assertEquals(3, ((CEStreetLayer) layers.get(1)).getSegments().size());
		// DXF (x, y, z) -> world (x, z, -y) * 2 + (10, 0, 5) - origin (1, 1, 1)
		assertEquals("[9.0, -1.0, 4.0]-[29.0, 5.0, -4.0]", describe(streets.getSegments().get(0)));
		// The road type joins the DXF layer and entity type with "|".
		assertEquals("Streets|LINE", streets.getSegments().get(0).getRoadType());
		assertEquals("Streets|ARC", streets.getSegments().get(1).getRoadType());
		assertEquals(4, ((CEMeshLayer) layers.get(2)).getShapes().size());
		assertEquals(1, ((CEMeshLayer) layers.get(3)).getShapes().size());
		for (CELayer layer : layers.subList(2, 4))
			for (Object shape : ((CEMeshLayer) layer).getShapes()) {
				// Every imported shape gets start rule "Lot" and belongs to the layer that lists
				// it.
				assertEquals("Lot", ((CESingleDerivableSource) shape).getStartRule());
				assertSame(layer, ((CESingleDerivableSource) shape).getContainer());
			}
	}

	@Test
	void polylinesCirclesAndArcsInTheGraphContainerGiveSegmentsAlongThem() throws Exception {
		DXFImportParameters params = params(write("",
				lwpolyline("Open", false, 0, 0, 1, 0, 1, 1),
				lwpolyline("Closed", true, 0, 0, 1, 0, 1, 1),
				polyline("Poly", 1, new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 } }),
				pairs(0, "ARC", 8, "Arc", 10, 0, 20, 0, 30, 0, 40, 1, 50, 0, 51, 180),
				pairs(0, "CIRCLE", 8, "Circle", 10, 0, 20, 0, 30, 0, 40, 1)), true, true);
		// Overrides the sorting so all five entities go to the graph and none to shapes. Closed
		// polylines and circles then become segments too.
		params.put(DXFImporter.DXF_GRAPH_ENTITIES, ((DxfFile) params.get(DXFImporter.DXF_GRAPH_FILE)).getEntities().getEntitySet().getEntities());
		params.put(DXFImporter.DXF_ISHAPE_ENTITIES, List.of());
		List<? extends CELayer> layers = new DXFImporter().importLayers(new CEModel(), params, new NullProgressMonitor());

		// Three open points give 2 segments. DXF y becomes world -z, so (1,1) lands at (1,0,-1).
		assertEquals(List.of("[0.0, 0.0, 0.0]-[1.0, 0.0, 0.0]", "[1.0, 0.0, 0.0]-[1.0, 0.0, -1.0]"), segments(layers.get(0)));
		assertEquals(3, segments(layers.get(1)).size());
		// The closed polyline adds a third segment from the last point back to the first.
		assertEquals("[1.0, 0.0, -1.0]-[0.0, 0.0, 0.0]", segments(layers.get(1)).get(2));
		assertEquals(3, segments(layers.get(2)).size());
		List<String> arc = segments(layers.get(3));
		// The half-circle from 0° to 180° with radius 1 is split into 32 segments. It ends at cos
		// 180° = -1 and sin 180° ≈ 1.22e-16, which shows as -1.2246469E-16 after the y to -z
		// mapping.
		assertEquals(32, arc.size());
		assertTrue(arc.get(0).startsWith("[1.0, 0.0, 0.0]-"), arc.get(0));
		assertTrue(arc.get(31).endsWith("-[-1.0, 0.0, -1.2246469E-16]"), arc.get(31));
		// The full circle is also split into 32 segments.
		assertEquals(32, segments(layers.get(4)).size());
	}

	@Test
	void nestedInsertsPlaceBothEndsInnerFirstAndTheOuterBlockKeepsItsPlacement() throws Exception {
		// Inner's points (0,0)(1,0)(1,1), placed in Outer at (10,0) with scale 2, become
		// (10,0)(12,0)(12,2). Outer placed at (100,0) with scale 3 turns them into
		// (130,0)(136,0)(136,6), i.e. world z -6. Outer's own line (0,0)-(0,1) becomes
		// (100,0)-(100,3).
		List<? extends CELayer> layers = importScene(write(
				block("Inner", lwpolyline("Roads", false, 0, 0, 1, 0, 1, 1))
						+ block("Outer", insert("Roads", "Inner", 10, 0, 2), line("Roads", 0, 0, 0, 0, 1, 0)),
				insert("Roads", "Outer", 100, 0, 3)));

		assertEquals(List.of("[130.0, 0.0, 0.0]-[136.0, 0.0, 0.0]", "[136.0, 0.0, 0.0]-[136.0, 0.0, -6.0]",
				"[100.0, 0.0, 0.0]-[100.0, 0.0, -3.0]"), segments(layers.get(0)));
	}

	@Test
	void polyfaceMeshAsGraphGivesEveryEdgeOfEachFace() throws Exception {
		DxfFile dxf = new DxfFile(write("", polyline("Mesh", 64,
				new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 }, { 0, 1, 0 } }, new int[] { 1, 2, 3, 4 })).getPath());
		ArrayList<CESSLayer> result = new ArrayList<CESSLayer>();
		// Calls the converter directly, with no scene offset. Negating y = 0 leaves -0.0 in the z
		// values below.
		new DXF2Graph(new CEModel(), new ToFromWorldPoint3D(), new ToFromWorldDxfVERTEX(), true)
				.convert(dxf.getEntities().getEntitySet().getEntities(), dxf, result, new NullProgressMonitor());

		// Face 1-2-3-4 gives its four edges, including the closing one from vertex 4 back to 1.
		assertEquals(List.of("[0.0, 0.0, -0.0]-[1.0, 0.0, -0.0]", "[1.0, 0.0, -0.0]-[1.0, 0.0, -1.0]",
				"[1.0, 0.0, -1.0]-[0.0, 0.0, -1.0]", "[0.0, 0.0, -1.0]-[0.0, 0.0, -0.0]"),
				result.stream().map(s -> describe(s.cess)).collect(Collectors.toList()));
		assertEquals("Mesh", result.get(0).layer);
	}

	@Test
	void polyfaceHiddenEdgesMergeFacesAndAnUnmatchedFaceIsKept() throws Exception {
		double[][] square = { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 }, { 0, 1, 0 } };
		// A negative reference marks an invisible edge, as in DXF polyface meshes. The two
		// triangles share the hidden edge 3-1 and merge into one quad. The single face with a
		// hidden edge and no partner is kept as a quad.
		List<? extends CELayer> layers = importScene(write("",
				polyline("Merged", 64, square, new int[] { 1, 2, -3 }, new int[] { 3, 4, -1 }),
				polyline("Unmatched", 64, square, new int[] { 1, 2, -3, 4 })));

		for (CELayer layer : layers) {
			CESingleDerivableSource shape = (CESingleDerivableSource) ((CEMeshLayer) layer).getShapes().get(0);
			// One face of 4 vertices. The indices are sorted before comparing, because their order
			// isn't checked.
			assertArrayEquals(new int[] { 4 }, shape.getFaces()[0], layer.getLabel());
			int[] indices = shape.getIndices()[0].clone();
			Arrays.sort(indices);
			assertArrayEquals(new int[] { 0, 1, 2, 3 }, indices, layer.getLabel());
		}
	}

	@Test
	void shapeCreationChoicesReachTheNewGraph() throws Exception {
		for (boolean on : new boolean[] { false, true }) {
			CEModel model = new CEModel();
			List<? extends CELayer> layers = new DXFImporter().importLayers(model, params(scene(), on, on), new NullProgressMonitor());
			CEStreetLayer streets = (CEStreetLayer) layers.get(0);
			// True for both options gives FORCE_ON on the street layer and on every segment and
			// node; false gives FORCE_OFF.
			assertEquals(on ? ShapeCreationMode.FORCE_ON : ShapeCreationMode.FORCE_OFF, streets.getModeDuringModify());
			for (CEStreetSegment s : streets.getSegments()) {
				assertEquals(on, s.isShapeCreationEnabled());
				assertEquals(on, s.getNode0().isShapeCreationEnabled());
				assertEquals(on, s.getNode1().isShapeCreationEnabled());
			}
		}
	}

	@Test
	void nothingIsImportedFromEmptyContainersOrABoxTooLargeForTheScene() throws Exception {
		// A file holding only TEXT gives no layers. So does a 1e7-long line, whose bounds are too
		// large for the scene.
		assertEquals(List.of(), importScene(write("", pairs(0, "TEXT", 8, "Notes", 1, "Town"))));
		assertEquals(List.of(), importScene(write("", line("Streets", 0, 0, 0, 1e7, 0, 0))));
	}
}

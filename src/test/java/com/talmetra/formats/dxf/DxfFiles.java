/*
 * Builds DXF text from strings, one group code or value per line. Each entity builder returns its
 * own piece. write wraps the blocks and entities in BLOCKS and ENTITIES sections and saves them as
 * a temp file that is deleted on exit. params reads that file back and sorts its entities into
 * graph and shape lists. importScene passes those params to DXFImporter in a new current scene.
 */
package com.talmetra.formats.dxf;

import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.formats.dxf.DXFImporter.EEntityContent;

import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.corebounce.io.XFile;
import org.eclipse.core.runtime.NullProgressMonitor;

/** Writes the tests' DXF input and imports it with the params that the wizard page's putAttr fills. */
class DxfFiles {
	static {
		// Runs once, when the class is first used, so the Activator exists before any test here
		// reads or imports a file.
		new Activator();
	}

	/** Group code pairs: code, value, code, value, ... */
	static String pairs(Object... codesAndValues) {
		// pairs(0, "LINE", 8, "A") gives "0\nLINE\n8\nA\n". Doubles print through toString, e.g.
		// 10.0.
		StringBuilder result = new StringBuilder();
		for (Object o : codesAndValues)
			result.append(o).append('\n');
		return result.toString();
	}

	static String line(String layer, double x0, double y0, double z0, double x1, double y1, double z1) {
		// Code 8 is the layer, codes 10/20/30 the start point and 11/21/31 the end point.
		return pairs(0, "LINE", 8, layer, 10, x0, 20, y0, 30, z0, 11, x1, 21, y1, 31, z1);
	}

	static String lwpolyline(String layer, boolean closed, double... xy) {
		// Flag 70 is 1 when closed. The values alternate x, y, and no z is written.
		StringBuilder result = new StringBuilder(pairs(0, "LWPOLYLINE", 8, layer, 70, closed ? 1 : 0));
		for (int i = 0; i < xy.length; i += 2)
			result.append(pairs(10, xy[i], 20, xy[i + 1]));
		return result.toString();
	}

	/** A 3D polyline, or with faces a polyface mesh: each face lists its vertex references. */
	static String polyline(String layer, int flags, double[][] points, int[]... faces) {
		// Code 66 = 1 says vertices follow, 71 gives the point count and 72 the face count.
		StringBuilder result = new StringBuilder(pairs(0, "POLYLINE", 8, layer, 66, 1, 70, flags, 71, points.length, 72, faces.length));
		for (double[] p : points)
			result.append(pairs(0, "VERTEX", 8, layer, 10, p[0], 20, p[1], 30, p[2]));
		for (int[] face : faces) {
			// A face record is a VERTEX with flag 128. Its 1-based references use codes 71, 72, …,
			// so face {1,2,-3} writes 71 1, 72 2, 73 -3.
			result.append(pairs(0, "VERTEX", 8, layer, 70, 128));
			for (int i = 0; i < face.length; i++)
				result.append(pairs(71 + i, face[i]));
		}
		return result + pairs(0, "SEQEND", 8, layer);
	}

	static String insert(String layer, String block, double x, double y, double scale) {
		// Inserts at z 0 with the same scale on all three axes.
		return pairs(0, "INSERT", 8, layer, 2, block, 10, x, 20, y, 30, 0, 41, scale, 42, scale, 43, scale);
	}

	static String block(String name, String... entities) {
		// A block with a name and its entities only, with no base point.
		return pairs(0, "BLOCK", 2, name) + String.join("", entities) + pairs(0, "ENDBLK");
	}

	/** One of each kind that the plug-in reads, and a TEXT that it doesn't. */
	static File scene() throws IOException {
		// The Lot block is used by the INSERT at (20,20) on layer Lots.
		return write(block("Lot", lwpolyline("Lots", true, 0, 0, 4, 0, 4, 3)),
				line("Streets", 0, 0, 0, 10, 4, 3),
				pairs(0, "ARC", 8, "Streets", 10, 0, 20, 0, 30, 0, 40, 5, 50, 0, 51, 90),
				lwpolyline("Paths", false, 0, 0, 1, 0, 1, 1, 0, 1),
				lwpolyline("Lots", true, 0, 0, 1, 0, 1, 1, 0, 1),
				pairs(0, "CIRCLE", 8, "Lots", 10, 5, 20, 5, 30, 0, 40, 2),
				polyline("Lots", 1, new double[][] { { 0, 0, 1 }, { 2, 0, 1 }, { 2, 2, 1 } }),
				polyline("Mesh", 64, new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 }, { 0, 1, 0 } }, new int[] { 1, 2, 3, 4 }),
				insert("Lots", "Lot", 20, 20, 1),
				pairs(0, "TEXT", 8, "Notes", 1, "Town"));
	}

	static File write(String blocks, String... entities) throws IOException {
		File file = File.createTempFile("test", ".dxf");
		file.deleteOnExit();
		// Writes no HEADER or TABLES section, so layers exist only as names on the entities.
		Files.writeString(file.toPath(), pairs(0, "SECTION", 2, "BLOCKS") + blocks + pairs(0, "ENDSEC", 0, "SECTION", 2, "ENTITIES")
				+ String.join("", entities) + pairs(0, "ENDSEC", 0, "EOF"));
		return file;
	}

	/** The params as putAttr fills them, graph entities and shape entities sorted as the page sorts them. */
	static DXFImportParameters params(File file, boolean streetShapes, boolean blockShapes) throws Exception {
		DxfFile dxf = new DxfFile(file.getPath());
		List<DxfEntity> graph = new ArrayList<DxfEntity>(), shapes = new ArrayList<DxfEntity>();
		for (DxfEntity e : dxf.getEntities().getEntitySet().getEntities()) {
			// GRAPH entities go to the graph list and UNDEF ones, like the TEXT, are dropped.
			// Every other content, including BOTH, goes to shapes.
			EEntityContent content = new DXFImporter.EntityContentProvider(false).getEntityContent(e, dxf);
			if (content == EEntityContent.GRAPH)
				graph.add(e);
			else if (content != EEntityContent.UNDEF)
				shapes.add(e);
		}
		DXFImportParameters params = new DXFImportParameters();
		params.put("File", new XFile(file.getPath()));
		// Both containers share the same parsed DxfFile and differ only in their entity lists.
		params.put(DXFImporter.DXF_GRAPH_FILE, dxf);
		params.put(DXFImporter.DXF_GRAPH_ENTITIES, graph);
		params.put(DXFImporter.DXF_ISHAPE_FILE, dxf);
		params.put(DXFImporter.DXF_ISHAPE_ENTITIES, shapes);
		params.put("Create Street/Intersection Shapes from Graph", streetShapes);
		params.put("Create Block/Lot Shapes from Graph", blockShapes);
		// The three post-import tools are off, so the graph holds exactly what the import made.
		params.put("Run Generate Bridges Tool after Import", false);
		params.put("Run Simplify Graph Tool after Import", false);
		params.put("Run Graph Cleanup Tool after Import", false);
		return params;
	}

	/** A new current scene with the file imported into it. */
	static List<? extends CELayer> importScene(File file) throws Exception {
		CEModel model = new CEModel();
		// Made current as well, since the host imports into the current scene.
		CEModelProvider.getDefault().setCurrentModel(model);
		return new DXFImporter().importLayers(model, params(file, true, true), new NullProgressMonitor());
	}
}

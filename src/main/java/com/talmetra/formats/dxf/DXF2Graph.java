package com.talmetra.formats.dxf;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cestreet.CEStreetNode;
import com.talmetra.cestreet.CEStreetSegment;
import com.talmetra.cestreet.GraphOperations;
import com.talmetra.coords.CoordSysUtilities;
import com.talmetra.coords.IToFromWorld;
import com.talmetra.coords.ProjectionException;

import de.caff.dxf.file.AbstractBasicDxf14Converter;
import de.caff.dxf.file.DxfARC;
import de.caff.dxf.file.DxfCIRCLE;
import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfINSERT;
import de.caff.dxf.file.DxfLINE;
import de.caff.dxf.file.DxfLWPOLYLINE;
import de.caff.dxf.file.DxfPOLYLINE;
import de.caff.dxf.file.DxfVERTEX;
import de.caff.dxf.file.ProtoLine;
import de.caff.dxf.file.Vertex;
import de.caff.trafo.Point3D;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.corebounce.rcp.Log;
import org.eclipse.core.runtime.IProgressMonitor;

public class DXF2Graph extends AbstractBasicDxf14Converter {

	/** log for conversion errors */
	private final static Log log = Activator.getDefault().log;

	private final static int CIRCLE_SEGMENTS = 32;

	private DXF2InitialShape shapeConverter;

	/** for projecting world coordinates into render coordinates. Non null */
	private IToFromWorld<Point3D> toFromWorld;

	/** the model where dxf should be imported. Non null */
	private final CEModel model;

	/** If false, shape creation is disabled on created nodes and segments */
	private boolean streetShapes;

	DXF2Graph(CEModel model, IToFromWorld<Point3D> toFromWorld,
			IToFromWorld<DxfVERTEX> toFromWorldDxf, boolean streetShapes) {
		this.shapeConverter = new DXF2InitialShape(model, toFromWorld,
				toFromWorldDxf);
		this.toFromWorld = toFromWorld;
		this.model = model;
		this.streetShapes = streetShapes;
	}

	@Override
	public void convert(Collection<DxfEntity> entities, DxfFile file,
			AbstractCollection<?> collection, IProgressMonitor progress) {

		progress.beginTask("Importing..", entities.size());
		for (DxfEntity de : entities) {
			if (null != de)
				de.convert(this, file, collection);
			progress.worked(1);
		}
		progress.done();
	}

	@Override
	public void convert(DxfLINE line, DxfFile file, AbstractCollection col) {

		try {
			col.add(line2seg(line));
		} catch (Throwable e) {
			log.warning(e);
		}
	}

	@Override
	public void convert(DxfPOLYLINE polyline, DxfFile file,
			AbstractCollection col) {

		// Bit 0x40 of the polyline type marks a polyface mesh; a mesh flag with zero faces is
		// treated as an ordinary polyline.
		boolean isMesh = (polyline.getType() & 0x40) != 0
				&& polyline.getNrPolyMeshFaces() != 0;
		Point3D[] pts;

		try {

			if (isMesh) {
				ArrayList<SDSLayer> sdslc = new ArrayList<SDSLayer>();
				// Meshes are first converted into an initial shape, so that face decoding and
				// merging stay in one place; the edges are then read back from its arrays.
				shapeConverter.convert(polyline, file, sdslc);

				if (sdslc.isEmpty()) {
					// silently ignore bad mesh
				} else {
					SDSLayer sdsl = sdslc.get(0);

					/* convert mesh into line segments */
					float[] verts = sdsl.cesds.getVertexAttr()[0];
					// Vertex coordinates are stored flat, three floats per vertex, so index i
					// covers the floats from 3*i up to 3*i+3.
					int[] vertex_indices = sdsl.cesds.getIndices()[0];
					/* number of vertices in each face */
					int[] faces = sdsl.cesds.getFaces()[0];
					int faces_at = 0;

					// Each face of n vertices yields n segments, from vertex j to vertex j+1 and
					// from the last vertex back to the first.
					for (int n_verts_in_face : faces) {
						/* enumerate over the face */
						for (int j = 0; j < n_verts_in_face; j++) {
							int next = faces_at + (j + 1) % n_verts_in_face;
							col.add(new CESSLayer(newSegment(polyline, Arrays
									.copyOfRange(verts,
											3 * vertex_indices[faces_at + j],
											3 * vertex_indices[faces_at + j]
													+ 3), Arrays.copyOfRange(
									verts, 3 * vertex_indices[next],
									3 * vertex_indices[next] + 3)),
									sdsl.layer));
						}
						faces_at += n_verts_in_face;
					}
				}

			} else { // handle linear case

				/* calculate edges */
				int nvert = polyline.getVertices().getNrOfEntities();
				Vertex[] vx = new Vertex[nvert];
				for (int i = 0; i < nvert; i++) {
					vx[i] = (Vertex) polyline.getVertices().getEntity(i);
				}
				// Bit 1 of the polyline type marks a closed polyline; that adds a segment from the
				// last point back to the first.
				boolean hasClosingSegment = (polyline.getType() & 1) != 0;
				ProtoLine pl = ProtoLine.createProtoLine(vx, hasClosingSegment);

				int nv = pl.getNrVertices();
				pts = new Point3D[nv];
				{
					int np = 0;
					for (Point3D p : pl.getOriginalPoints())
						pts[np++] = p;
				}

				// add it (convert to render coordinates first)

				int nlast = nv - 1;
				// With n points there are n-1 open segments; for example, 4 points give 3
				// segments, or 4 when the polyline is closed.
				for (int i = 0; i < nlast; i++)
					col.add(points2seg(polyline, pts[i], pts[i + 1]));

				if (hasClosingSegment) // allow a initial polygon street.
					col.add(points2seg(polyline, pts[nlast], pts[0]));

			}
		} catch (Throwable e) {
			log.warning(e);
		}
	}

	@Override
	public void convert(DxfLWPOLYLINE lwpolyline, DxfFile file,
			AbstractCollection col) {

		/* calculate edges */
		boolean hasClosingSegment = (lwpolyline.getType() & 1) != 0;
		// The last argument is passed to ProtoLine together with the vertices and the closed flag.
		ProtoLine pl = ProtoLine.createProtoLine(lwpolyline.getVertices(),
				hasClosingSegment, 16);

		int nv = pl.getNrVertices();
		Point3D[] pts = new Point3D[nv];
		{
			int np = 0;
			for (Point3D p : pl.getOriginalPoints())
				pts[np++] = p;
		}

		// Points are collected outside the try, so a failure while building the ProtoLine is not
		// logged here and reaches the caller.
		try {
			int nlast = nv - 1;
			for (int i = 0; i < nlast; i++)
				col.add(points2seg(lwpolyline, pts[i], pts[i + 1]));

			if (hasClosingSegment)
				col.add(points2seg(lwpolyline, pts[nlast], pts[0]));
		} catch (Throwable e) {
			log.warning(e);
		}
	}

	@Override
	public void convert(DxfCIRCLE circle, DxfFile file, AbstractCollection col) {
		Point3D[] pts = circle.toPointArray(CIRCLE_SEGMENTS);

		// add it (convert to render coordinates first)
		try {
			int nlast = pts.length - 1;
			for (int i = 0; i < nlast; i++)
				col.add(points2seg(circle, pts[i], pts[i + 1]));

			// A circle is always closed, so the last point is joined to the first.
			col.add(points2seg(circle, pts[nlast], pts[0]));
		} catch (Throwable e) {
			log.warning(e);
		}
	}

	@Override
	public void convert(DxfARC arc, DxfFile file, AbstractCollection col) {
		Point3D[] pts = arc.toPointArray(CIRCLE_SEGMENTS);
		int nlast = pts.length - 1;

		// add it (convert to render coordinates first)
		try {
			// An arc is open, so there is no closing segment.
			for (int i = 0; i < nlast; i++) {
				col.add(points2seg(arc, pts[i], pts[i + 1]));
			}
		} catch (Throwable e) {
			log.warning(e);
		}
	}

	/**
	 * The INSERTs whose blocks are being converted, the innermost first; points2seg applies their
	 * scale and offset to block geometry in that order.
	 */
	private final ArrayDeque<DxfINSERT> curInserts = new ArrayDeque<DxfINSERT>();

	@Override
	public void convert(DxfINSERT insert, DxfFile file, AbstractCollection col) {
		curInserts.push(insert);
		for (Object o : file.getBlock(insert.getBlockName()).getEntities()
				.getEntities()) {
			if (o instanceof DxfEntity)
				((DxfEntity) o).convert(this, file, col);
		}
		curInserts.pop();
	}

	private CEStreetSegment newSegment(DxfEntity entity,
			float[] toFromWorldproj_start, float[] toFromWorldproj_end) {
		CEStreetNode a = GraphOperations.createNode(model,
				toFromWorldproj_start, "DXF Node");
		// Every segment gets two new nodes of its own; the shared endpoints of neighbouring
		// segments are not joined here.
		if (!streetShapes)
			GraphOperations.enableShapeCreation(a, false);
		CEStreetNode b = GraphOperations.createNode(model, toFromWorldproj_end,
				"DXF Node");
		if (!streetShapes)
			GraphOperations.enableShapeCreation(b, false);
		// Use the Layer and Object Type as the road type name
		String layer = entity.getLayerName();
		if (layer == null)
			layer = "";
		// The road type name has the form "layer|objecttype"; a missing layer gives "|objecttype".
		CEStreetSegment cess = GraphOperations.createSegmentAndAddRoadType(
				model, a, b, layer + "|" + entity.getObjectType());
		if (!streetShapes)
			GraphOperations.enableShapeCreation(cess, false);
		return cess;
	}

	private CESSLayer points2seg(DxfEntity entity, Point3D a, Point3D b)
			throws ProjectionException {
		/* convert to render coordinates */
		return new CESSLayer(newSegment(entity, toRender(a), toRender(b)),
				entity.getLayerName());
	}

	/**
	 * Both ends of a segment are scaled and offset by each current insert. A copy is placed, since
	 * neighbouring segments share their points.
	 */
	private float[] toRender(Point3D p) throws ProjectionException {
		Point3D placed = new Point3D(p.x, p.y, p.z);
		for (DxfINSERT insert : curInserts) {
			placed.scale(insert.getScaleX(), insert.getScaleY(),
					insert.getScaleZ());
			placed.add(insert.getInsertPoint().x, insert.getInsertPoint().y,
					insert.getInsertPoint().z);
		}
		return CoordSysUtilities.toRender(this.toFromWorld, model.getOrigin(),
				placed);
	}

	private CESSLayer line2seg(DxfLINE line) throws ProjectionException {
		return points2seg(line, line.getStartPoint(), line.getEndPoint());
	}
}

package com.talmetra.formats.dxf;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cga.CESingleDerivableSource;
import com.talmetra.coords.CoordSysUtilities;
import com.talmetra.coords.IToFromWorld;

import de.caff.dxf.file.AbstractBasicDxf14Converter;
import de.caff.dxf.file.DxfCIRCLE;
import de.caff.dxf.file.DxfEntity;
import de.caff.dxf.file.DxfEntitySet;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfINSERT;
import de.caff.dxf.file.DxfLWPOLYLINE;
import de.caff.dxf.file.DxfPOLYLINE;
import de.caff.dxf.file.DxfVERTEX;
import de.caff.dxf.file.ProtoLine;
import de.caff.dxf.file.Vertex;
import de.caff.trafo.Point3D;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.corebounce.collections.IdentityHashSet;
import org.corebounce.collections.IntList;
import org.corebounce.rcp.Log;
import org.corebounce.util.TextUtilities;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Turns closed outlines, circles and polyface meshes into initial shapes started with the rule
 * "Lot"; open outlines are skipped.
 */
public class DXF2InitialShape extends AbstractBasicDxf14Converter {

	/** log for conversion errors */
	private final static Log log = Activator.getDefault().log;

	private final static int CIRCLE_SEGMENTS = 32;

	private final CEModel model;
	private IToFromWorld<Point3D> toFromWorld;
	private IToFromWorld<DxfVERTEX> toFromWorldDxf;

	DXF2InitialShape(CEModel model,
			IToFromWorld<Point3D> toFromWorld,
			IToFromWorld<DxfVERTEX> toFromWorldDxf) {
		this.model = model;
		this.toFromWorld = toFromWorld;
		this.toFromWorldDxf = toFromWorldDxf;
	}

	@Override
	public void convert(Collection<DxfEntity> entities, DxfFile file,
			AbstractCollection<?> collection, IProgressMonitor progress) {

		progress.beginTask(I18N.IMPORTING.value(), entities.size());

		for (Object o : entities) {
			if (o instanceof DxfEntity) {
				DxfEntity de = (DxfEntity) o;
				de.convert(this, file, collection);
			}
			progress.worked(1);
		}

		progress.done();
	}

	@Override
	public void convert(DxfLWPOLYLINE lwpolyline, DxfFile file,
			AbstractCollection col) {
		// Open lightweight polylines cannot form a lot outline and are ignored.
		boolean isClosed = (lwpolyline.getType() & 1) != 0;
		if (!isClosed)
			return;

		ProtoLine pl = ProtoLine.createProtoLine(lwpolyline.getVertices(), true);

		// Report sub-entities of the polyline, if any.
		DxfEntitySet subEntities = lwpolyline.getSubEntities(file);
		if (subEntities != null)
			System.out.println(lwpolyline + " has "
					+ TextUtilities.toString(subEntities.getEntities()));

		// The vertex count serves as a size estimate for the coordinate buffer.
		this.convert(pl.getNrVertices(), pl.getOriginalPoints(), lwpolyline,
				col);
	}

	@Override
	public void convert(DxfPOLYLINE polyline, DxfFile file, AbstractCollection c) {
		boolean isMesh = (polyline.getType() & 0x40) != 0
				&& polyline.getNrPolyMeshFaces() != 0;
		if (isMesh) {

			int nrPolyMeshKnots = polyline.getNrPolyMeshKnots();
			int nrPolyMeshFaces = polyline.getNrPolyMeshFaces();

			/* vertices */
			float[] pts = new float[nrPolyMeshKnots * 3];

			/* triangles. May need to be filtered */
			IntList indices = new IntList();

			/* number of vertices in each face */
			int[] faces = new int[nrPolyMeshFaces];

			// Only one layer is kept per mesh: the layer of the last vertex read.
			String layer = null; // TODO per-face layers
			int at_knot = 0;
			int at_face = 0;
			int at_face_data = 0;
			try {
				for (DxfVERTEX vx : (Collection<DxfVERTEX>) (Collection) polyline
						.getVertices().getEntities()) {
					layer = vx.getLayerName();
					// A polyface mesh lists all knots first and then one face record for each
					// face; the knot count separates the two parts.
					if (at_knot < nrPolyMeshKnots) { // reading vertices
						CoordSysUtilities.toRender(this.toFromWorldDxf,
								model.getOrigin(), vx, pts, at_knot * 3);
						at_knot += 1;
					} else { // reading faces
						// DXF face references are 1-based, and the sign of a reference carries an
						// edge visibility flag; both are resolved further down.
						int _indn[] = vx.getReferences();
						/*
						 * need to count the real number of indices. DXF format
						 * uses negative in a strange way: negative SECOND or
						 * higher index indicates stopping and is not used,
						 * repeats (be them positive or negative) indicate end
						 * of face.
						 */
						faces[at_face] = 4; // just so we have default
						for (int j = 0; j < _indn.length; j++) {
							// A face ends at a zero reference, or at a later reference whose
							// absolute value equals the first index of the face; for example,
							// 1,2,3,1 gives a 3-vertex face.
							if (_indn[j] == 0
									|| (j != 0 && Math
											.abs(indices.get(at_face_data)) == Math
											.abs(_indn[j]))) {
								faces[at_face] = j;
								break;
							} else {
								indices.add(_indn[j]);
							}
						}
						// at_face_data always points at the first index of the current face, which
						// is what the repeat test compares against.
						at_face_data += faces[at_face];
						at_face += 1;
					}
				}
			} catch (Throwable e) {
				log.warning(e);
			}

			// A single negative index switches to polygon reconstruction, in which faces with
			// hidden edges are merged into larger polygons.
			boolean hasHiddenEdges = false;
			for (int i = 0; i < indices.size(); i++)
				if (indices.get(i) < 0) {
					hasHiddenEdges = true;
					break;
				}

			int[] final_indices;
			if (hasHiddenEdges) {
				IntList seped = new IntList();
				IntList triang = new IntList();
				IdentityHashSet<IntList> polygns = new IdentityHashSet<IntList>();

				separate(faces, indices, seped, triang, polygns);
				clean(polygns, seped, triang);

				faces = new int[seped.size()];
				for (int i = 0; i < seped.size(); i++)
					faces[i] = seped.get(i);
				final_indices = new int[triang.size()];
				for (int i = 0; i < triang.size(); i++)
					final_indices[i] = Math.abs(triang.get(i)) - 1;
			} else {
				final_indices = new int[indices.size()];
				for (int i = 0; i < indices.size(); i++)
					final_indices[i] = Math.abs(indices.get(i)) - 1;
			}

			CESingleDerivableSource cesds = new CESingleDerivableSource(model,
					polyline.toString(), pts, final_indices, faces);
			cesds.setStartRule("Lot");
			c.add(new SDSLayer(cesds, layer));
		} else {
			boolean isClosed = (polyline.getType() & 1) != 0;
			if (isClosed) {

				/* calculate edges */
				int nvert = polyline.getVertices().getNrOfEntities();
				Vertex[] vx = new Vertex[nvert];
				for (int i = 0; i < nvert; i++)
					vx[i] = (Vertex) polyline.getVertices().getEntity(i);
				ProtoLine pl = ProtoLine.createProtoLine(vx, true);
				this.convert(pl.getNrVertices(), pl.getOriginalPoints(),
						polyline, c);
			}
		}
	}

	/**
	 * Convert an outline into an initial shape.
	 * 
	 * @param c
	 *            {@link SDSLayer} objects are added to this collection
	 */
	private void convert(int nv_estimate, Iterable<?> points,
			DxfEntity fromEntity, AbstractCollection c) {
		// A conversion error leaves the rest of the buffer at zero, and the shape is still
		// created.
		float[] pts = new float[nv_estimate * 3];
		try {
			int np = 0;
			for (Object p : points) {
				CoordSysUtilities.toRender(this.toFromWorld, model.getOrigin(),
						(Point3D) p, pts, np);
				np += 3;
			}
		} catch (Throwable e) {
			log.warning(e);
		}
		CESingleDerivableSource cesds = new CESingleDerivableSource(model,
				fromEntity.getObjectType(), pts);
		cesds.setStartRule("Lot");
		c.add(new SDSLayer(cesds, fromEntity.getLayerName()));
	}

	/**
	 * Splits the faces: faces with only positive indices are copied to
	 * newFaces/newIndices, faces containing negative indices are collected in
	 * polygons.
	 */
	private static void separate(int[] faces, IntList indices,
			IntList newFaces, IntList newIndices,
			IdentityHashSet<IntList> polygons) {
		int at_face_data = 0;
		for (int f = 0; f < faces.length; f++) {
			int nf = 0;
			// nf counts the leading non-negative indices; it reaches the face size only when the
			// face has no negative index.
			while (nf < faces[f] && indices.get(at_face_data + nf) >= 0) {
				nf += 1;
			}

			// If the end of the face was reached before a polygon
			// indicator, we have a triangle, so we transfer them.
			// If we encounter a polygon, we store the polygon.
			if (nf == faces[f]) {
				newFaces.add(faces[f]);
				for (int nf2 = 0; nf2 < faces[f]; nf2++)
					newIndices.add(indices.get(at_face_data + nf2));
			} else {
				IntList indxs_face = new IntList();
				for (int a = 0; a < faces[f]; a++)
					indxs_face.add(indices.get(at_face_data + a));
				polygons.add(indxs_face);
			}
			at_face_data += faces[f];
		}
	}

	/**
	 * Merges polygons along shared edges; a polygon that matches no other is output with positive
	 * indices.
	 * 
	 * @param polygons
	 *            the polygons that need to be resolved. Resolved polygons are
	 *            removed from it.
	 * @param newFaces
	 *            receives the sizes of all output polygons
	 * @param newIndices
	 *            the indices to use with newFaces
	 */
	private static void clean(IdentityHashSet<IntList> polygons,
			IntList newFaces, IntList newIndices) {

		// The loop ends when every polygon has been merged or written to newFaces.
		merge: while (!polygons.isEmpty()) {
			IntList ply = polygons.iterator().next();

			// Pick a non-triangle edge.
			int a = 0;
			// Negative entries mark the edges to merge across; the edge starts at the first
			// negative entry.
			while (a < ply.size() && ply.get(a) >= 0)
				a += 1;
			int edgeB = Math.abs(ply.get(a));
			int edgeE = Math.abs(ply.get((a + 1) % ply.size()));

			// Find a matching polygon.
			Iterator<IntList> plgit = polygons.iterator();
			// Skips ply itself, which is the first element in iteration order.
			plgit.next();

			while (plgit.hasNext()) {
				IntList ply2 = plgit.next();
				for (int b = 0; b < ply2.size(); b++) {
					int mergeB = -1, mergeE = -1;

					// Find the joint edge in either orientation. If the
					// other polygon runs the same way, reverse it first.
					if (ply2.get(b) == -edgeB
							&& Math.abs(ply2.get((b + 1) % ply2.size())) == edgeE) {
						// For an odd size, the middle entry has no partner to swap with, so only
						// its sign is adjusted to the reversed edge direction.
						if ((ply2.size() & 1) == 1) {
							int c = ply2.size() / 2;
							ply2.set(c, ply2.get(c - 1) < 0 ? -ply2.get(c)
									: ply2.get(c));
						}
						// Reverses the vertex order while shifting each sign onto the entry that
						// starts the same edge after the reversal.
						for (int c = 0; c < ply2.size() / 2; c++) {
							int pc = Math.abs(ply2.get(c));
							int pe = Math.abs(ply2.get(ply2.size() - 1 - c));
							boolean pc_neg = ply2.get(ply2.size() - 2 - c) < 0;
							ply2.set(c, ply2.get(c + 1) < 0 ? -pe : pe);
							ply2.set(ply2.size() - 1 - c, pc_neg ? -pc : pc);
						}
						// find the rest
						mergeB = ply2.size() - 1 - b;
						mergeE = ply2.size() - 1 - (b + 1) % ply2.size();
					} else if (ply2.get(b) == -edgeE
							&& Math.abs(ply2.get((b + 1) % ply2.size())) == edgeB) {
						mergeB = (b + 1) % ply2.size();
						mergeE = b;
					}

					// Merge the two polygons - current + pivot
					// plus the other edge.
					if (mergeB != -1) {
						// The new polygon is ply's entries before a, then ply2 from mergeB up to,
						// but not including, mergeE, then ply's entries after a.
						IntList pynew = new IntList();

						// copy new
						for (int c = 0; c < a; c++)
							pynew.add(ply.get(c));
						// copy pivot
						int c = mergeB;
						while (c != mergeE) {
							pynew.add(ply2.get(c));
							c++;
							if (c == ply2.size())
								c = 0;
						}

						// copy new
						if (a + 1 != ply.size()) {
							for (int d = a + 1; d < ply.size(); d++)
								pynew.add(ply.get(d));
						}

						// A merged polygon that still has a negative edge goes back into the set
						// for further merging.
						boolean quad = false;
						for (int ok = 0; ok < pynew.size(); ok++)
							quad |= pynew.get(ok) < 0;

						polygons.remove(ply);
						polygons.remove(ply2);

						// check for acute edges in polygon
						int collapsedNodeAt = -1;
						if (quad)
							for (int d = 0; d < pynew.size(); d++) {
								int ncp = (d + 1) % pynew.size();
								int ncm = (d + pynew.size() - 1) % pynew.size();
								// When both neighbours of a vertex are the same vertex, the
								// polygon doubles back on itself there; that vertex and the one
								// after it are removed.
								if (Math.abs(pynew.get(ncp)) == Math
										.abs(pynew.get(ncm))) {
									collapsedNodeAt = d;
									quad = false;
									break;
								}
							}

						// correct acute
						if (collapsedNodeAt != -1) {
							IntList fix = new IntList();
							int collapsedNodeAt2 = (collapsedNodeAt + 1)
									% pynew.size();
							for (int d = 0; d < pynew.size(); d++)
								if (d != collapsedNodeAt
										&& d != collapsedNodeAt2)
									fix.add(pynew.get(d));
							pynew = fix;
						}

						// Only polygons with no negative edges left, or repaired ones, are written
						// out.
						if (quad)
							polygons.add(pynew);
						else {
							newFaces.add(pynew.size());
							newIndices.addAll(pynew);
						}
						// The set has changed, so the outer loop starts again with fresh
						// iterators.
						continue merge;
					}
				}
			}

			// No matching polygon: output it with positive indices
			newFaces.add(ply.size());
			for (int b = 0; b < ply.size(); b++)
				newIndices.add(Math.abs(ply.get(b)));
			polygons.remove(ply);
		}
	}

	@Override
	public void convert(DxfCIRCLE circle, DxfFile file, AbstractCollection col) {
		Point3D[] pts = circle.toPointArray(CIRCLE_SEGMENTS);
		this.convert(pts.length, Arrays.asList(pts), circle, col);
	}

	@Override
	public void convert(DxfINSERT insert, DxfFile file, AbstractCollection col) {
		// Do the conversion for the block.
		int called = col.size();
		for (Object o : file.getBlock(insert.getBlockName()).getEntities()
				.getEntities()) {
			if (o instanceof DxfEntity)
				((DxfEntity) o).convert(this, file, col);
		}

		// Apply the transformation.
		Iterator<?> it = col.iterator();
		// Relies on the collection iterating in insertion order, so that the new shapes come after
		// the first 'called' entries.
		for (int seek = 0; seek < called; seek++)
			it.next();
		while (it.hasNext()) {
			SDSLayer sdsl = (SDSLayer) it.next();
			float[] verts = sdsl.cesds.getVertexAttr()[0];
			for (int vi = 0; vi < verts.length; vi += 3) {
				verts[vi] *= insert.getScaleX();
				// Render space is Y-up: DXF Z maps to render Y, and DXF Y maps to negative render
				// Z, hence the swapped scales and the subtraction.
				verts[vi + 1] *= insert.getScaleZ(); // note: coord transform
														// between DXF and
														// render.
				verts[vi + 2] *= insert.getScaleY();

				verts[vi] += insert.getInsertPoint().x;
				verts[vi + 1] += insert.getInsertPoint().z;
				verts[vi + 2] -= insert.getInsertPoint().y;
			}

			// TODO apply rotation
		}

	}
}

// Plain stand-in for the host program's shape: vertices (x, y, z), indices, face sizes and a start rule.
package com.talmetra.cga;

import com.esri.prt.clients.ce.IDerivable;
import com.talmetra.ceexport.IExportable;
import com.talmetra.cemodel.CEGeometry;
import com.talmetra.cemodel.CEModel;

import java.util.stream.IntStream;

import org.corebounce.lib3d2.buffers.IC3DGeometryContainer;

public class CESingleDerivableSource extends CEGeometry implements IDerivable, IC3DGeometryContainer, IExportable {
	private final float[] vertices;
	private final int[] indices, faces;
	private String startRule;

	/** One face through all the vertices in their order. */
	public CESingleDerivableSource(CEModel model, String name, float[] vertices) {
		this(model, name, vertices, IntStream.range(0, vertices.length / 3).toArray(), new int[] { vertices.length / 3 });
	}

	public CESingleDerivableSource(CEModel model, String name, float[] vertices, int[] indices, int[] faces) {
		this.vertices = vertices;
		this.indices = indices;
		this.faces = faces;
	}

	public String getStartRule() {
		return startRule;
	}

	public void setStartRule(String startRule) {
		this.startRule = startRule;
	}

	@Override
	public float[][] getVertexAttr() {
		return new float[][] { vertices };
	}

	@Override
	public int[][] getIndices() {
		return new int[][] { indices };
	}

	@Override
	public int[][] getFaces() {
		return new int[][] { faces };
	}

	@Override
	public IC3DGeometryContainer getGeometryContainer() {
		return this;
	}
}

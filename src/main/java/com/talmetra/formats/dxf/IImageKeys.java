/*
 * Holds classpath-style icon paths as constants; interface fields are implicitly static, so
 * callers read them as IImageKeys.GRAPH or inherit them by implementing the interface.
 */
package com.talmetra.formats.dxf;

public interface IImageKeys {
	 public final String ISHAPE="/icons/ishape.png";
	 public final String ISHAPE_ERROR="/icons/ishape_error.png";
	 public final String GRAPH="/icons/graph.png";
	 public final String GRAPH_ERROR="/icons/graph_error.png";

	 public final String BOTH="/icons/graph_ishape.png";

	 public final String UNDEF="/icons/none.png";
	 public final String ENTITY="/icons/entity.png";
	 public final String LAYERS="/icons/layers.png";
	 public final String DXF="/icons/dxf.png";
	 public final String INFO="/icons/info.png";

}

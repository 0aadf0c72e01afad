// Plain stand-in for the host program's shape helpers.
package com.talmetra.cga;

import com.esri.prt.clients.ce.IDerivable;

import java.util.Arrays;

public class CGAUtilities {
	/** The objects that are derivable, in their order. */
	public static IDerivable[] findDerivables(Object[] objects) {
		return Arrays.stream(objects).filter(o -> o instanceof IDerivable).toArray(IDerivable[]::new);
	}
}

// Replacement for the host framework's image cache: loads a plug-in's image from the thread's context class loader.
package org.corebounce.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ImageRegistry {
	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

	/** The path is taken from the plug-in's root, with or without a leading slash. */
	public static Image getPluginImage(String pluginId, String path) {
		return IMAGES.computeIfAbsent(pluginId + path, k -> ImageDescriptor.createFromURL(
				Thread.currentThread().getContextClassLoader().getResource(path.replaceFirst("^/", ""))).createImage());
	}
}

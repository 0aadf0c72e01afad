// Does the host's part: loads the plug-in, opens a scene and the DXF import wizard on a file, then exports what was imported.
package example;

import com.talmetra.ceexport.AbstractExportContext;
import com.talmetra.ceexport.ExportSelection;
import com.talmetra.ceexport.IExportable;
import com.talmetra.cemodel.CEGeometry;
import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.ceshape.CEMeshLayer;
import com.talmetra.cestreet.CEStreetLayer;
import com.talmetra.cestreet.wizards.CELayerImportWizardWithCleanup;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.corebounce.io.XFile;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Needs three paths: the DXF file to import, then the graph output and the shape output, in that
 * order.
 */
public class DxfExample {
	/**
	 * Package prefix of the classes that PluginClassLoader defines itself. create and export put
	 * it in front of bare class names, so "Activator" becomes com.talmetra.formats.dxf.Activator.
	 */
	static final String PLUGIN_PACKAGE = "com.talmetra.formats.dxf.";

	/**
	 * The plug-in's own class loader, like the host's bundle loader: it defines the plug-in's classes
	 * itself and reads resource names that begin with "/" from the plug-in's root.
	 */
	static class PluginClassLoader extends URLClassLoader {
		/**
		 * Searches the single root for classes and resources. The parent serves every class
		 * outside the plug-in package.
		 */
		PluginClassLoader(URL root, ClassLoader parent) {
			super(new URL[] { root }, parent);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// Locks on the name, as the standard loader does. Two threads asking for the same
			// plug-in class therefore can't both define it, which would throw LinkageError.
			synchronized (getClassLoadingLock(name)) {
				// Names outside the prefix go parent-first through the normal path. Plug-in names
				// skip the parent, which sees the same folder, so the plug-in classes get this
				// loader as their defining loader.
				if (!name.startsWith(PLUGIN_PACKAGE))
					return super.loadClass(name, resolve);
				Class<?> loaded = findLoadedClass(name);
				// findLoadedClass returns an earlier definition. Calling findClass a second time
				// for the same name would try to define it again and fail.
				return loaded != null ? loaded : findClass(name);
			}
		}

		@Override
		public URL getResource(String name) {
			// A name like "/icons/a.png" becomes "icons/a.png" and is looked up only under the
			// root. Names without the slash use ordinary parent-first lookup.
			return name.startsWith("/") ? findResource(name.substring(1)) : super.getResource(name);
		}
	}

	public static void main(String[] args) throws Throwable {
		if (args.length < 3) {
			System.err.println("usage: DxfExample input.dxf graph-output.dxf shapes-output.dxf");
			return;
		}
		// the plug-in is built into the same folder as this example
		ClassLoader plugin = new PluginClassLoader(DxfExample.class.getProtectionDomain().getCodeSource().getLocation(),
				DxfExample.class.getClassLoader());
		// Code that loads classes or resources through the thread's context loader now goes
		// through the plug-in loader.
		Thread.currentThread().setContextClassLoader(plugin);
		// Creates the Activator before any other plug-in class, as the tests' DxfFiles does.
		create(plugin, "Activator");

		CEModel model = new CEModel();
		// The model is made current before the wizard exists. The layer loop below reads the
		// layers from this same object.
		CEModelProvider.getDefault().setCurrentModel(model);

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// The cast works across loaders because the wizard base class is outside the plug-in
		// package, so the parent defines it for both sides.
		CELayerImportWizardWithCleanup<?> wizard = (CELayerImportWizardWithCleanup<?>) create(plugin, "DXFImportWizard");
		wizard.getParams().put("File", new XFile(args[0]));
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setPageSize(640, 480);
		// A JFace dialog blocks on open by default, so this call returns only when the wizard
		// closes.
		dialog.open();

		List<IExportable> segments = new ArrayList<IExportable>(), shapes = new ArrayList<IExportable>();
		// Any layer that isn't a street layer is cast to CEMeshLayer. This assumes the scene holds
		// only the layers the import created.
		for (CELayer layer : model.getLayers()) {
			if (layer instanceof CEStreetLayer) {
				segments.addAll(((CEStreetLayer) layer).getSegments());
				System.out.println(layer.getLabel() + ": street layer, " + ((CEStreetLayer) layer).getSegments().size() + " segments");
			} else {
				for (CEGeometry shape : ((CEMeshLayer) layer).getShapes())
					shapes.add((IExportable) shape);
				System.out.println(layer.getLabel() + ": shape layer, " + ((CEMeshLayer) layer).getShapes().size() + " shapes");
			}
		}
		// Street segments go to the graph context and shapes to the shape context, each into its
		// own file.
		export(plugin, "DXFGraphExportContext", args[1], segments, shell);
		export(plugin, "DXFShapeExportContext", args[2], shapes, shell);
		display.dispose();
	}

	static Object create(ClassLoader plugin, String className) throws ReflectiveOperationException {
		// The named class needs a public no-argument constructor.
		return plugin.loadClass(PLUGIN_PACKAGE + className).getConstructor().newInstance();
	}

	static void export(ClassLoader plugin, String contextClass, String file, List<IExportable> selection, Shell shell) throws Throwable {
		AbstractExportContext context = (AbstractExportContext) create(plugin, contextClass);
		// The variable's static type is only AbstractExportContext, so the concrete context's
		// public filename field is set by reflection.
		context.getClass().getField("filename").set(context, file);
		// The ProgressMonitorDialog is the runnable context in which doExport runs. The printed
		// value is the result doExport returns.
		System.out.println(contextClass + " to " + file + ": " + context.doExport(new ProgressMonitorDialog(shell), new ExportSelection(selection)));
	}
}

/*
 * Holds the settings for exporting selected street segments to a DXF file and runs that export.
 * doExport keeps only the street segments from the selection and pairs each with its layer. It
 * hands them, together with this context and the current model, to DXFGraphExporter, whose run
 * executes inside the caller's runnable context. The exporter reads the filename and exportWidth
 * fields, and load and save move these settings between this object and the current model under a
 * given name.
 */
package com.talmetra.formats.dxf;

import com.esri.zrh.util.filesystem.Paths;
import com.talmetra.ceexport.AbstractExportContext;
import com.talmetra.ceexport.ExportResult;
import com.talmetra.ceexport.ExportSelection;
import com.talmetra.ceexport.IExportable;
import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.cestreet.CEStreetSegment;
import com.talmetra.ceui.editors.CEModelEditor;
import com.talmetra.cityengine.version.CEFolder;
import com.talmetra.lang.cga.CEProjectFolders;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.corebounce.adapters.AdaptableHelper;
import org.corebounce.caf.AdaptableField;
import org.corebounce.caf.Flags;
import org.corebounce.collections.IdentityHashMap;
import org.corebounce.io.MIME;
import org.corebounce.script.ScriptArgument;
import org.corebounce.script.ScriptMethod;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * A context to perform a DXF export of street segments.
 */
public class DXFGraphExportContext extends AbstractExportContext {

	/**
	 * Used as the adaptable field name of exportWidth.
	 */
	public static final String AF_WIDTH = "Export Street Width";

	/**
	 * The path of the DXF file to export to.
	 */
	@AdaptableField(name = "Filename", prefix = "00", flags = Flags.Flag.FS_FILE_SAVE, tooltip = "Path to the export location.")
	public String filename = new File(CEProjectFolders.getFSFolder(
			CEFolder.DATA, CEModelEditor.getCurrentCEEditor(), false),
			"ce_export.dxf").getAbsolutePath();

	/**
	 * When true, the exporter writes each segment's total width (street plus both sidewalks) as
	 * the DXF line thickness; false by default.
	 */
	@AdaptableField(name = AF_WIDTH, prefix = "02", tooltip = "Export total street width into dxf line thinkness field.")
	public Boolean exportWidth = false;

	public DXFGraphExportContext() {
		// Limits the Filename field's save dialog to the file extensions registered for the
		// application/dxf MIME type.
		getFieldInfo("Filename").set(
				Flags.Flag.FS_FILE_SAVE,
				MIME.getExtensionsForWithoutDot("application/dxf"));

	}

	@Override
	public AbstractExportContext copySettings(AbstractExportContext src) {
		super.copySettings(src);

		// Returns null when src is not a DXFGraphExportContext; otherwise it returns src itself
		// after the base settings and the two DXF fields have been handled.
		if (src instanceof DXFGraphExportContext) {
			DXFGraphExportContext tSrc = (DXFGraphExportContext) src;
			tSrc.filename = filename;
			tSrc.exportWidth = exportWidth;
		} else
			return null;

		return src;
	}

	@Override
	public boolean validate(IWizardPage page) {
		// Only the filename path is checked; the page argument is not used.
		return Paths.isValidPath(filename);
	}

	@Override
	public DXFGraphExportContext clone() {
		return (DXFGraphExportContext) super.clone();
	}

	/**
	 * Name of the settings set, "Defaults" unless setKey changes it; within this class only getKey
	 * reads it.
	 */
	private String key = "Defaults";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public ExportResult doExport(IRunnableContext ctx, ExportSelection e)
			throws Throwable {

		@SuppressWarnings("deprecation")
		CEModel m = CEModelProvider.getDefault().getCurrentModel();
		// Checked only when assertions are enabled; otherwise a missing model is passed on to the
		// exporter.
		assert (m != null);

		@SuppressWarnings("deprecation")
		IdentityHashMap<CEStreetSegment, CELayer> layerMap = new IdentityHashMap<CEStreetSegment, CELayer>();
		// Non-street items in the selection are skipped, and the identity map holds each segment
		// once with the layer it belongs to at this moment.
		for (IExportable o : e)
			if (o instanceof CEStreetSegment)
				layerMap.put((CEStreetSegment) o,
						((CEStreetSegment) o).getLayer());

		final DXFGraphExporter exporter = new DXFGraphExporter(this, m,
				layerMap);
		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) {
				exporter.run(monitor);
			}
		};
		try {
			// Runs the export forked and cancelable, as the JFace IRunnableContext arguments
			// specify.
			ctx.run(true, true, op);
		} catch (InterruptedException xie) {
			// Interruption gives result 1 without logging. Failures that DXFGraphExporter catches
			// and logs itself never arrive here, so they end in result 0.
			return new ExportResult(1);
		} catch (InvocationTargetException xiae) {
			LOG.severe("DXF Graph Export: could not start the export process.",
					xiae.getTargetException());
			return new ExportResult(1);
		}
		return new ExportResult(0);
	}

	@ScriptMethod(name = "load", description = "Load the named settings from the current scene file.")
	public DXFGraphExportContext load(
			@ScriptArgument(name = "name", description = "The name of the settings to load.") String ctxName) {
		@SuppressWarnings("deprecation")
		CEModel model = CEModelProvider.getDefault().getCurrentModel();
		// Without a current model nothing is loaded and the fields keep their values; this is
		// returned either way so that script calls can chain.
		if (model != null)
			AdaptableHelper.load(model, DXFGraphExportContext.class, ctxName,
					this);
		return this;
	}

	@ScriptMethod(name = "save", description = "Save the named settings to the current scene file.")
	public void save(
			@ScriptArgument(name = "name", description = "The name of the settings to save.") String ctxName) {
		@SuppressWarnings("deprecation")
		CEModel model = CEModelProvider.getDefault().getCurrentModel();
		// Without a current model the settings are not stored, and nothing reports it.
		if (model != null)
			AdaptableHelper.store(model, DXFGraphExportContext.class, ctxName,
					this);
	}

	public boolean matchesScript(String context, String value) {
		// The value argument is ignored; only the exact context string matches.
		return context.equals("com.talmetra.formats.dxf");
	}
}

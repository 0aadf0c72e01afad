/*
 * Holds the settings of a DXF shape export and runs it. The Filename field defaults to
 * ce_export.dxf in the project data folder and is checked only for path syntax. doExport takes the
 * current model, extracts derivables from the selection and runs DXFIShapeExporter as a
 * cancellable operation of the given runnable context, returning 1 on interruption or failure and
 * 0 otherwise. load and save store or restore these settings by name in the current scene through
 * AdaptableHelper.
 */
package com.talmetra.formats.dxf;

import com.esri.prt.clients.ce.IDerivable;
import com.esri.zrh.util.filesystem.Paths;
import com.talmetra.ceexport.AbstractExportContext;
import com.talmetra.ceexport.ExportResult;
import com.talmetra.ceexport.ExportSelection;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.ceui.editors.CEModelEditor;
import com.talmetra.cga.CGAUtilities;
import com.talmetra.cityengine.version.CEFolder;
import com.talmetra.lang.cga.CEProjectFolders;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.corebounce.adapters.AdaptableHelper;
import org.corebounce.caf.AdaptableField;
import org.corebounce.caf.Flags;
import org.corebounce.io.MIME;
import org.corebounce.script.ScriptArgument;
import org.corebounce.script.ScriptMethod;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;

public class DXFShapeExportContext extends AbstractExportContext
	{
	
	/**
	 * The default is computed per instance from the current editor's project data folder.
	 */
	@AdaptableField(name = "Filename", flags = Flags.Flag.FS_FILE_SAVE, prefix = "00", tooltip = "Path to the export location.") public String filename = new File(CEProjectFolders.getFSFolder(CEFolder.DATA, CEModelEditor.getCurrentCEEditor(), false), "ce_export.dxf").getAbsolutePath();
	/**
	 * The value returned by getKey; it starts as "Defaults" and is replaced through setKey.
	 */
	private String key = "Defaults";

	public DXFShapeExportContext()
		{
		// Restricts the save-file field to the extensions registered for the DXF MIME type.
		getFieldInfo("Filename").set(Flags.Flag.FS_FILE_SAVE, MIME.getExtensionsForWithoutDot("application/dxf"));
		}

	@Override
	public boolean validate(final IWizardPage page)
		{
		// Only the path syntax is checked here, not whether the file exists or can be written.
		return Paths.isValidPath(filename);
		}

	@Override
	public DXFShapeExportContext clone()
		{
		// Casts the base class copy; both fields declared here are immutable strings.
		return (DXFShapeExportContext) super.clone();
		}

	@Override
	public String getKey()
		{
		return key;
		}

	@Override
	public void setKey(final String key)
		{
		this.key = key;
		}

	
	// ce exporter interface
	
    public ExportResult doExport(final IRunnableContext runnableContext, final ExportSelection selectedObjects) throws Throwable
    	{
    	// get current model
		final CEModel model = CEModelProvider.getDefault().getCurrentModel();
		// This is only checked when assertions are enabled; otherwise a null model goes on to the
		// exporter.
		assert(model != null);
		
		// extract derivables from object selection
		final IDerivable[] selectedObjs = CGAUtilities.findDerivables(selectedObjects.toArray());
		
		// wrap exporter in runnable
		final DXFIShapeExporter exporter = new DXFIShapeExporter(this, model, selectedObjs);
		// The exporter's run receives the progress monitor supplied by the context.
		final IRunnableWithProgress operation = new IRunnableWithProgress() { public void run(final IProgressMonitor monitor) { exporter.run(monitor); } };
		
		// run context
		try
			{
			// Under the IRunnableContext contract, the two true flags ask for the operation to be
			// forked and to be cancelable.
			runnableContext.run(true, true, operation);
			}
		catch(InterruptedException x)
			{
			// Cancellation and failure both yield 1; only a normal finish reaches the 0 result
			// below.
			return new ExportResult(1);
			}
		catch(InvocationTargetException x)
			{
			// Any exception thrown inside the operation arrives wrapped here, and its cause is
			// logged.
			LOG.severe("DXF Graph Export: could not start the export process.", x.getTargetException());
			return new ExportResult(1);
			}
		
		return new ExportResult(0);
    	}
	
	// snapshot interface
	@ScriptMethod(name = "load", description = "Load the named settings from the current scene file.")
	public DXFShapeExportContext load(@ScriptArgument(name = "name", description = "The name of the settings to load.") final String name) 
		{
		// Without a current model nothing is loaded and the settings stay as they are. Returning
		// this lets scripts chain calls.
		final CEModel model = CEModelProvider.getDefault().getCurrentModel();
		if(model != null)
			{
			AdaptableHelper.load(model, DXFShapeExportContext.class, name, this);
			}
		return this;
		}

	@ScriptMethod(name = "save", description = "Save the named settings to the current scene file.")
	public void save(@ScriptArgument(name = "name", description = "The name of the settings to save.") final String name) 
		{
		final CEModel model = CEModelProvider.getDefault().getCurrentModel();
		if(model != null)
			{
			// Does nothing when no scene is open.
			AdaptableHelper.store(model, DXFShapeExportContext.class, name, this);
			}
		}
	
	@Override
	public boolean matchesScript(final String scriptId, final String scriptInfo)
		{
		// Matches script lookups on the exact plug-in id string.
		return scriptId.equals("com.talmetra.formats.dxf");
		}
	
	}

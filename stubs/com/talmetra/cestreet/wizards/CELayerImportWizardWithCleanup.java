// Plain stand-in for the host program's import wizard: the importer's page, then a plain page for each tool chosen on it.
package com.talmetra.cestreet.wizards;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.cestreet.algos.CurveStraightGraphAttributes;
import com.talmetra.cestreet.algos.GraphCleanupAttributes;
import com.talmetra.cestreet.algos.StreetHeightFixerAttributes;
import com.talmetra.ceui.wizards.CELayerImportWizardPage;
import com.talmetra.ceui.wizards.OffsetParams;

import java.util.Arrays;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class CELayerImportWizardWithCleanup<P extends OffsetParams> extends Wizard {

	/** A tool's page; the host's has the tool's settings. */
	protected static class ToolPage extends WizardPage {
		ToolPage(String title) {
			super(title, title, null);
		}

		@Override
		public void createControl(Composite parent) {
			Label label = new Label(parent, SWT.NONE);
			label.setText(getTitle());
			setControl(label);
		}

		public void performFinish() {
		}
	}

	protected final String extensions;
	protected final CEAbstractLayerImporterWithCleanup importer;
	protected final GraphCleanupAttributes cleanupAttrs;
	protected final StreetHeightFixerAttributes heightAttr = new StreetHeightFixerAttributes();
	protected final CurveStraightGraphAttributes curvesAttr = new CurveStraightGraphAttributes();
	protected final ToolPage heightPage = new ToolPage("Generate Bridges");
	protected final ToolPage curvesPage = new ToolPage("Simplify Graph");
	protected final ToolPage cleanupPage = new ToolPage("Graph Cleanup");
	protected CELayerImportWizardPage<P> importPage;
	private final P params;

	/** The importer is the registered service of CEAbstractLayerImporterWithCleanup that reads the extension. */
	public CELayerImportWizardWithCleanup(String extensions, GraphCleanupAttributes cleanupAttrs, Class<P> paramsType, String title) {
		this.extensions = extensions;
		this.cleanupAttrs = cleanupAttrs;
		setWindowTitle(title);
		try {
			params = paramsType.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		importer = ServiceLoader.load(CEAbstractLayerImporterWithCleanup.class).stream().map(ServiceLoader.Provider::get)
				.filter(i -> Arrays.asList(i.getExtensions()).contains(extensions)).findFirst().orElseThrow();
	}

	public P getParams() {
		return params;
	}

	protected abstract CELayerImportWizardPage<P> newImportPage() throws Exception, CEModel.UserDoesntWantACoordinateSystemException;

	protected abstract boolean showHeightPage();

	protected abstract boolean showCurvePage();

	protected abstract boolean showCleanupPage();

	@Override
	public void addPages() {
		try {
			importPage = newImportPage();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		addPage(importPage);
		addPage(heightPage);
		addPage(curvesPage);
		addPage(cleanupPage);
	}

	private boolean shows(IWizardPage page) {
		return page == heightPage ? showHeightPage() : page == curvesPage ? showCurvePage() : showCleanupPage();
	}

	/** Skips the pages of the tools that are not chosen. */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage next = super.getNextPage(page);
		while (next != null && !shows(next))
			next = super.getNextPage(next);
		return next;
	}

	/** Stores the page's choices and imports into the current scene. */
	@Override
	public boolean performFinish() {
		if (!importPage.finish())
			return false;
		try {
			importer.importLayers(CEModelProvider.getDefault().getCurrentModel(), params, new NullProgressMonitor());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return true;
	}
}

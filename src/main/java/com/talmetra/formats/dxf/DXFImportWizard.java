/*
 * Import wizard for DXF files that adds height, curve and cleanup pages to the layer import,
 * driven by DXFImportParameters. The import page is a DXFImportWizardPage, and its three
 * checkboxes decide whether each optional page is shown. On finish, the attribute objects those
 * pages hold are stored in the import parameters under fixed keys before the base wizard finishes.
 */
package com.talmetra.formats.dxf;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cestreet.algos.GraphCleanupAttributes;
import com.talmetra.cestreet.wizards.CELayerImportWizardWithCleanup;
import com.talmetra.ceui.wizards.CELayerImportWizardPage;

import org.corebounce.rcp.Log;

@SuppressWarnings("deprecation")
public class DXFImportWizard extends
        CELayerImportWizardWithCleanup<DXFImportParameters> {

    static final Log LOG = com.talmetra.ceui.Activator.getDefault().log;

    public DXFImportWizard() {
        // Passes the file type "dxf", the cleanup defaults, the parameter class and a localized
        // title.
        super("dxf", createAttributes(),
                DXFImportParameters.class, I18N.DXF_IMPORT.value());
    }

    private static GraphCleanupAttributes createAttributes() {
        // Fixed starting values for the cleanup page; the two DEFAULT_ distances come from
        // GraphCleanupAttributes itself.
        return new GraphCleanupAttributes(
                true,
                false, 
                GraphCleanupAttributes.DEFAULT_SNAPPING_H_DIST,
                1.0f,
                true, 
                GraphCleanupAttributes.DEFAULT_MERGING_V_DIST,
                1.0f, 
                true);
    }

    @Override
    public boolean performFinish() {
		try {
			// The cleanup page finishes first, then the three attributes are stored, and only then
			// does the base class finish. Any exception is logged without a dialog, and finish
			// returns false.
			cleanupPage.performFinish();
			getParams().put("Generate Bridges Attributes", heightAttr);
			getParams().put("Simplify Graph Attributes", curvesAttr);
			getParams().put("Cleanup Attributes", cleanupAttrs);
			return super.performFinish();
		} catch (Exception e) {
			LOG.severeNoDialog(e);
		}
		return false;
	}
    
    protected CELayerImportWizardPage<DXFImportParameters> newImportPage() throws Exception, CEModel.UserDoesntWantACoordinateSystemException {
    	// The show*Page methods cast importPage to DXFImportWizardPage, which holds because this
    	// factory creates it.
    	return new DXFImportWizardPage(extensions, importer.getTypeLabel(), importer.getImage(), getParams());
    }
    
	protected boolean showHeightPage() {
		// Reads the selection state of the corresponding checkbox on the import page.
		return ((DXFImportWizardPage) importPage).heightUI.get().getSelection();
	}

	protected boolean showCurvePage() {
		return ((DXFImportWizardPage) importPage).curvesUI.get().getSelection();
	}

	protected boolean showCleanupPage() {
		return ((DXFImportWizardPage) importPage).cleanupUI.get().getSelection();
	}
}

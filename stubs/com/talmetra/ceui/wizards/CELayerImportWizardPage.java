// Plain stand-in for the host program's import page: a File row (label, text, Browse) above the importer's own controls.
package com.talmetra.ceui.wizards;

import org.corebounce.caf.Flags;
import org.corebounce.io.XFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class CELayerImportWizardPage<P extends OffsetParams> extends WizardPage {

	public static class FatalValidationIssue extends Exception {
		private static final long serialVersionUID = 1L;

		public FatalValidationIssue(String message, Throwable cause) {
			super(message, cause);
		}
	}

	protected final P params;

	public CELayerImportWizardPage(String title, String description, ImageDescriptor icon, P params) {
		super(title, title, icon);
		setDescription(description);
		this.params = params;
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		new Label(composite, SWT.NONE).setText("File:");
		Text fileText = new Text(composite, SWT.BORDER);
		fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			String[] extensions = (String[]) params.getFieldInfo("File").get(Flags.Flag.FS_FILE_OPEN);
			if (extensions != null)
				dialog.setFilterExtensions(new String[] { "*." + String.join(";*.", extensions) });
			String path = dialog.open();
			if (path != null)
				fileText.setText(path);
		});
		createControlInternal(composite);
		setControl(composite);
		fileText.addModifyListener(e -> {
			params.put("File", new XFile(fileText.getText()));
			dialogChanged();
			if (isCurrentPage())
				getContainer().updateButtons();
		});
		if (params.getFile() != null)
			fileText.setText(params.getFile().toString());
	}

	protected abstract void createControlInternal(Composite parent);

	/** The chosen file where it exists, else null. */
	public XFile getFile() {
		XFile file = params.getFile();
		return file != null && file.isFile() ? file : null;
	}

	protected void dialogChanged() {
		setErrorMessage(getFile() == null ? "Choose an existing file." : null);
		if (getFile() == null)
			setPageComplete(false);
	}

	protected void reportInputValidationError(FatalValidationIssue issue) {
		setErrorMessage(issue.getMessage() + ": " + issue.getCause());
		setPageComplete(false);
	}

	/** Stores the page's choices in the parameters; false keeps the wizard open. */
	protected abstract boolean putAttr();

	/** What the wizard calls on Finish. */
	public boolean finish() {
		return putAttr();
	}
}

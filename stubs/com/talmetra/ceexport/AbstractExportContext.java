// Plain stand-in for the host program's export context: an exporter's settings and its run.
package com.talmetra.ceexport;

import java.util.HashMap;
import java.util.Map;

import org.corebounce.caf.FieldInfo;
import org.corebounce.rcp.Log;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.wizard.IWizardPage;

public abstract class AbstractExportContext implements Cloneable {
	protected static final Log LOG = Log.get(AbstractExportContext.class);

	private final Map<String, FieldInfo> fieldInfos = new HashMap<String, FieldInfo>();

	public FieldInfo getFieldInfo(String name) {
		return fieldInfos.computeIfAbsent(name, n -> new FieldInfo());
	}

	/** Subclasses copy their settings into src. */
	public AbstractExportContext copySettings(AbstractExportContext src) {
		return src;
	}

	@Override
	public AbstractExportContext clone() {
		try {
			return (AbstractExportContext) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public abstract String getKey();

	public abstract void setKey(String key);

	public abstract boolean validate(IWizardPage page);

	public abstract ExportResult doExport(IRunnableContext context, ExportSelection selection) throws Throwable;

	public abstract boolean matchesScript(String context, String value);
}

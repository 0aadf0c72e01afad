// Plain stand-in for the host program's project folders: a folder under the working directory.
package com.talmetra.lang.cga;

import com.talmetra.ceui.editors.CEModelEditor;
import com.talmetra.cityengine.version.CEFolder;

import java.io.File;
import java.util.Locale;

public class CEProjectFolders {
	public static File getFSFolder(CEFolder folder, CEModelEditor editor, boolean create) {
		File result = new File(System.getProperty("user.dir"), folder.name().toLowerCase(Locale.ROOT));
		if (create)
			result.mkdirs();
		return result;
	}
}

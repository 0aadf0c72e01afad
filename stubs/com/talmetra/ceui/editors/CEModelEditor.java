// Plain stand-in for the host program's scene editor; no editor is open here.
package com.talmetra.ceui.editors;

public class CEModelEditor {
	public static CEModelEditor getCurrentCEEditor() {
		return null;
	}
}

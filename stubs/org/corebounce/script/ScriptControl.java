// Replacement for the host framework's script state: no script runs here.
package org.corebounce.script;

public class ScriptControl {
	public static boolean isSWTScriptExecution() {
		return false;
	}
}

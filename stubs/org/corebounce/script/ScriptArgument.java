// Replacement for the host framework's annotation of a script method's argument.
package org.corebounce.script;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ScriptArgument {
	String name();

	String description();
}

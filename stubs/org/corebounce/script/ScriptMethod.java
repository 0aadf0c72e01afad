// Replacement for the host framework's annotation of a method that scripts may call.
package org.corebounce.script;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ScriptMethod {
	String name();

	String description();
}

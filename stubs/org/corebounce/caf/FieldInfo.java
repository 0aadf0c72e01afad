// Replacement for the host framework's field description: the values set for a field's flags.
package org.corebounce.caf;

import java.util.EnumMap;
import java.util.Map;

public class FieldInfo {
	private final Map<Flags.Flag, Object> values = new EnumMap<Flags.Flag, Object>(Flags.Flag.class);

	public void set(Flags.Flag flag, Object value) {
		values.put(flag, value);
	}

	public Object get(Flags.Flag flag) {
		return values.get(flag);
	}
}

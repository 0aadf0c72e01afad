// Replacement for the host framework's settings store: copies an object's @AdaptableField values to the scene's named settings and back.
package org.corebounce.adapters;

import com.talmetra.cemodel.CEModel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.corebounce.caf.AdaptableField;

public class AdaptableHelper {

	public static void store(CEModel model, Class<?> type, String name, Object object) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (Field f : type.getFields())
			if (f.isAnnotationPresent(AdaptableField.class))
				values.put(f.getName(), get(f, object));
		model.namedSettings.put(type.getName() + "/" + name, values);
	}

	/** Leaves the object as it is where the scene has no settings of that name. */
	public static void load(CEModel model, Class<?> type, String name, Object object) {
		Map<String, Object> values = model.namedSettings.get(type.getName() + "/" + name);
		if (values == null)
			return;
		for (Field f : type.getFields())
			if (values.containsKey(f.getName())) {
				try {
					f.set(object, values.get(f.getName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
	}

	private static Object get(Field f, Object object) {
		try {
			return f.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}

// Replacement for the host framework's inspector adapter base: takes the instances of its type argument T.
package org.corebounce.inspectors;

import java.lang.reflect.ParameterizedType;

public abstract class AbstractInspector<T> implements IInspectorAdapter<T> {

	@Override
	public boolean takes(Object input) {
		Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		return type.isInstance(input);
	}
}

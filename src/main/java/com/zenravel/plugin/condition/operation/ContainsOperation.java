/*
 * Tests whether the second value occurs among the keys of a map, or the elements of a collection,
 * given as the first value, matching with objectsIsEquals. Any other first-value type, or a list
 * size outside 2 to 3, yields false.
 */
package com.zenravel.plugin.condition.operation;

import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ContainsOperation implements IConditionOperation {

	private static final String TAG = "ContainsOperation";

	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {

		if (OperationUtils.checkListSize(values, 2, 3, TAG)) {
			// Map is checked before Collection, so only a map's keys are searched, never its
			// values. A third value passes the size check but is ignored.
			if (Map.class.isAssignableFrom(values.get(0).getClass())) {// if is map
				Map<String, Object> map = (Map<String, Object>) values.get(0);
				Object o = values.get(1);
				for (String key : map.keySet()) {
					if (ObjectConverterUtils.objectsIsEquals(key, o))
						return true;
				}

			} else if (Collection.class.isAssignableFrom(values.get(0).getClass())) {// is list
				Collection<Object> keys = (Collection<Object>) values.get(0);
				Object o = values.get(1);
				for (Object key : keys) {
					if (ObjectConverterUtils.objectsIsEquals(key, o))
						return true;
				}

			}
		}

		return false;
	}

}

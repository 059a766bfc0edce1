package com.zenravel.plugin.condition.operation;

import com.zenravel.client.android.mobyk.utils.NumberUtils;
import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.List;

/**
 * <b><u> <b><u> Equals Operation </u></b>
 * <p>
 * 
 * <pre>
 * Properties:
 * 	(values.0 => value to check, value.1 => value to compare
 * 
 * Example: if value.0 == value.1 => true else false
 * </pre>
 * <p>
 * <p>
 */
public class EqualsOperation implements IConditionOperation {

	private static final String TAG = "EqualsOperation";

	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {
		// Any list size other than two leaves this false.
		boolean res = false;
		Class<?>[] classz = { Number.class };
		if (values.size() == 2) {
			// numbers are compared by value, other types with equals
			if (OperationUtils.checkValueType(values, classz, TAG)) {
				// The numeric path is taken only when both values pass the Number check.
				int result = NumberUtils.compareTo((Number) values.get(0), (Number) values.get(1));
				res = result == 0;
			} else {
				res = values.get(0).equals(values.get(1));
			}
		}

		return res;

	}

}

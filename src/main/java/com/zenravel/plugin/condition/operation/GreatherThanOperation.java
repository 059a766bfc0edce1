package com.zenravel.plugin.condition.operation;

import com.zenravel.client.android.mobyk.utils.NumberUtils;
import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.Date;
import java.util.List;

/**
 * <b><u> <b><u> Equals Greather than Operation </u></b>
 * <p>
 * 
 * <pre>
 * Properties:
 * 	(values.0 => value to check, value.1 => value to compare
 * 
 * Example: if value.0 > value.1 => true else false
 * </pre>
 * <p>
 * <p>
 */
public class GreatherThanOperation implements IConditionOperation {

	private static final String TAG = "GreatherThanOperation";

	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {

		Class<?>[] classz = { Date.class, Number.class };
		// Needs exactly two values, each a Date or a Number. The type of the first value decides
		// which comparison is used.
		if (OperationUtils.checkListSize(values, 2, 2, TAG) && OperationUtils.checkValueType(values, classz, TAG)) {
			if (Date.class.isAssignableFrom(values.get(0).getClass())) {
				int result = ((Date) values.get(0)).compareTo((Date) values.get(1));
				if (result > 0)
					return true;
			} else if (Number.class.isAssignableFrom(values.get(0).getClass())) {
				int result = NumberUtils.compareTo((Number) values.get(0), (Number) values.get(1));
				// This comparison is strict, so 5 > 5 is false and 6 > 5 is true.
				if (result > 0)
					return true;
			}
		}

		return false;

	}

}

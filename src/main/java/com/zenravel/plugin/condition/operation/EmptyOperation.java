package com.zenravel.plugin.condition.operation;

import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.List;

/**
 * <b><u> <b><u> is Empty Operation </u></b>
 * <p>
 * 
 * <pre>
 * Properties:
 * 	(values.0 => if value is list or String, should be empty.
 *  if vlaue is a number, should be 0
 * 
 * Example: value.0 is empty
 * if is List => verify size == 0
 * if is a string => verify string is empty
 * if is a Numver => verify int value is 0
 * In other cases return true
 * </pre>
 * <p>
 * <p>
 */
public class EmptyOperation implements IConditionOperation {

	private static final String TAG = "EmptyOperation";

	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {
		// The result is true both when the size check fails and when the first value is not a
		// String, Number or List.
		if (OperationUtils.checkListSize(values, 1, 100, TAG)) {// intercept at least one value
			if (String.class.isAssignableFrom(values.get(0).getClass())) {// if is string
				String str = (String) values.get(0);
				return str.isEmpty();
			} else if (Number.class.isAssignableFrom(values.get(0).getClass())) {// if is numeric
				Number n = (Number) values.get(0);
				// Numbers are truncated to int first, so 0.5 and -0.9 both count as empty.
				return n.intValue() == 0;
			} else if (List.class.isAssignableFrom(values.get(0).getClass())) {// if is list
				List<?> lst = (List<?>) values.get(0);
				return lst.size() == 0;
			}
		}

		return true;

	}

}

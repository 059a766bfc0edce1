package com.zenravel.plugin.condition.operation;

import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.List;

/**
 * <b><u> <b><u> Start by Operation </u></b>
 * <p>
 * 
 * <pre>
 * Properties:
 * 	(values.0 => string to check, value.1 => start of string find in values[0]
 * 
 * Example: if value.0 starts by value.1 => true else false
 * Numbers are compared by their int value as string.
 * </pre>
 * <p>
 * <p>
 */
public class StartByOperation implements IConditionOperation {

	private static final String TAG = "StartByOperation";

	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {

		Class<?>[] classz = { String.class, Number.class };

		if (OperationUtils.checkListSize(values, 2, 2, TAG) && OperationUtils.checkValueType(values, classz, TAG)) {

			// get overall string
			String cm = "", sign = "";
			// Numbers are truncated to int before becoming text, so 12.7 starts by 12 is true. A
			// Number and a String may also be mixed, so 120 starts by "12" is true.
			if (values.get(0) instanceof Number) {
				cm = String.valueOf(((Number) values.get(0)).intValue());
			} else {
				cm = (String) values.get(0);
			}
			if (values.get(1) instanceof Number) {
				sign = String.valueOf(((Number) values.get(1)).intValue());
			} else {
				sign = (String) values.get(1);
			}

			return cm.startsWith(sign);
		}

		return false;

	}

}

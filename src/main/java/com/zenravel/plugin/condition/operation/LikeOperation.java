package com.zenravel.plugin.condition.operation;

import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.List;

/**
 * <b><u> <b><u> Like Operation </u></b>
 * <p>
 * 
 * <pre>
 * Properties:
 * 	(values.0 => value to check, value.1 => value to find got compare
 * 
 * Example: if value.0 contains value.1 => true else false
 * </pre>
 * <p>
 * <p>
 */
public class LikeOperation implements IConditionOperation {

	private static final String TAG = "LikeThanOperation";

	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {

		Class<?>[] classz = { String.class };
		// Both values must be strings. The match is a case-sensitive substring test, so "abc" like
		// "" is true and "abc" like "B" is false.
		if (OperationUtils.checkListSize(values, 2, 2, TAG) && OperationUtils.checkValueType(values, classz, TAG)) {
			return ((String) values.get(0)).contains((String) values.get(1));
		}

		return false;

	}

}

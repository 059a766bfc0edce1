package com.zenravel.plugin.condition.operation;

import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.List;

/**
 * <b><u> <b><u> is Null Operation </u></b>
 * <p>
 * 
 * <pre>
 * Properties:
 * 	true when the values list is empty.
 * 
 * Example: value.0 is null
 * </pre>
 * <p>
 * <p>
 * 
 */
public class IsNullOperation implements IConditionOperation {

	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {
		// Only an empty list is null here. getValues returns an empty list when the first operand
		// is null.
		if (values.size() == 0) {
			return true;
		}

		return false;

	}

}

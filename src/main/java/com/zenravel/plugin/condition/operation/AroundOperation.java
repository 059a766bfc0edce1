/*
 * Condition operation that ignores both its context and its values and returns false for every
 * input.
 */
package com.zenravel.plugin.condition.operation;

import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.List;

public class AroundOperation implements IConditionOperation {
	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {
		// not supported: never matches
		return false;
	}

}

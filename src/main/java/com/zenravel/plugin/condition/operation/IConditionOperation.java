package com.zenravel.plugin.condition.operation;

import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.List;

/**
 * The shown implementations take their operands only from values, in list order.
 */
public interface IConditionOperation {

	/**
	 * evaluate content value against condition and values params and returns
	 * boolean true in success
	 */
	public boolean isTrue(IContentAccessor context, List<Object> values);

}

package com.zenravel.plugin.condition.operation;

import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <b><u> <b><u> Between Operation </u></b>
 * <p>
 * 
 * <pre>
 * Properties:
 * 	(values.0 => là vlaue cần đánh giá, value.1 => là bound inferieur , values.2 => là bound superieur
 * 
 * Example: value.0 between [value.1,value.2]
 * value.0 <= value.2 && value.0 >= value.1 => true
 * else false
 * </pre>
 * <p>
 * <p>
 * 
 */
public class BetweenOperation implements IConditionOperation {

	private static final String TAG = "BetweenOperation";

	@Override
	public boolean isTrue(IContentAccessor context, List<Object> values) {
		// Expects exactly three values, in this order: the tested value, the lower bound, the
		// upper bound. Each must be a Date or a Number.
		if (OperationUtils.checkListSize(values, 3, 3, TAG) && OperationUtils.checkValueType(values, new Class[] { Date.class, Number.class }, TAG)) {
			GreatherOrEqualThanOperation greaterOP = new GreatherOrEqualThanOperation();
			LessOrEqualThanOperation lessOP = new LessOrEqualThanOperation();
			// >= le premier boundary
			List<Object> newvals = new ArrayList<Object>();
			newvals.add(values.get(0));
			newvals.add(values.get(1));
			boolean ok = greaterOP.isTrue(context, newvals);
			// The upper bound is checked only after the lower one passes. Both bounds are
			// inclusive, so 1 and 10 lie between [1,10] but 11 does not.
			if (ok) {
				// <= le second boundary
				newvals = new ArrayList<Object>();
				newvals.add(values.get(0));
				newvals.add(values.get(2));
				ok = lessOP.isTrue(context, newvals);
			}

			return ok;
		}
		return false;

	}

}

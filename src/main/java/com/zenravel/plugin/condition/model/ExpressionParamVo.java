/*
 * Pairs an expression definition with up to three operand values, resolved by a PathParser built
 * on a content accessor. setValuesWithContentAccessor must run before getValues, or the list comes
 * back empty.
 */
package com.zenravel.plugin.condition.model;

import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.List;

public class ExpressionParamVo {

	ExpressionVo definition;
	Object value1;
	Object value2;
	Object value3;

	public ExpressionParamVo(ExpressionVo exp) {
		definition = exp;
	}

	public ExpressionVo getDefinition() {
		return this.definition;
	}

	public void setValuesWithContentAccessor(IContentAccessor accessor) {
		// getting parser
		PathParser parser = new PathParser(accessor);
		if (definition.getOperande1() != null)
			value1 = parser.parse(definition.getOperande1());
		if (definition.getOperande2() != null)
			value2 = parser.parse(definition.getOperande2());
		if (definition.getOperande3() != null)
			value3 = parser.parse(definition.getOperande3());
	}

	/**
	 * Returns only the leading run of non-null values, each passed through castValue. A null
	 * value1 gives an empty list, and a null value2 drops value3 even when it is set, so the size
	 * is 0 to 3.
	 */
	public List<Object> getValues() {
		List<Object> res = new ArrayList<Object>();
		if (value1 != null) {
			res.add(ObjectConverterUtils.castValue(value1));
			if (value2 != null) {
				res.add(ObjectConverterUtils.castValue(value2));
				if (value3 != null) {
					res.add(ObjectConverterUtils.castValue(value3));
				}
			}

		}
		return res;
	}

}

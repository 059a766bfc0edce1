/*
 * Condition operation that ignores both its content accessor and its argument list and returns
 * Center's isUserCanOrder flag.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import com.zenravel.plugin.condition.operation.IConditionOperation;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.foodmarket.service.Center;

import java.util.List;

public class OldUserCanOrderCondition implements IConditionOperation {

    @Override
    public boolean isTrue(IContentAccessor iContentAccessor, List<Object> list) {
        return Center.getInstance().isUserCanOrder();
    }
}

package com.zenravel.client.android.mobyk.services.action;

import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterValueVo;
import com.zenravel.plugin.path.utils.PathHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers on the parts of actions.
 */
public class ActionUtils {

    /**
     * Keeps the filters whose first operand reads body elements (through its value path or its
     * radius path), the ones to validate before a request is sent. Filters on static values or on
     * other data are left out; every kept filter has a value path.
     */
    public static List<FilterActionVo> getElementsFilters(List<FilterActionVo> filters) {
        List<FilterActionVo> elementsFilters = new ArrayList<>();
        for (FilterActionVo filter : filters) {
            FilterValueVo value = filter.getValue1();
            if (value != null && value.getValuePath() != null) {
                boolean readsElements = !PathHelper.getElementsIdWithPath(value.getValuePath()).isEmpty();
                if (!readsElements && value.getRadiusPath() != null) {
                    readsElements = !PathHelper.getElementsIdWithPath(value.getRadiusPath()).isEmpty();
                }
                if (readsElements) {
                    elementsFilters.add(filter);
                }
            }
        }
        return elementsFilters;
    }
}

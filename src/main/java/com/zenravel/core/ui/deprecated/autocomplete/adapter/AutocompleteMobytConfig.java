/*
 * Supplies what an entity autocomplete needs: the family and field to search, the match operator,
 * a label function, a maximum, a cache flag with its cached entity list, and extra filters joined
 * to each search.
 */
package com.zenravel.core.ui.deprecated.autocomplete.adapter;

import com.zenravel.client.android.mobyk.enums.Operator;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;

import java.util.List;

public interface AutocompleteMobytConfig {
	Integer getFamilyId();
	Integer getFieldSearch();
	Integer[] getFieldsToGet();
	Operator getOperator();
	LabelFunction getLabelFunction();
	int getMax();
	boolean isCache();
	MobytListVo getMobytsCache();
	void setMobytsCache(MobytListVo listMobyt);
	List<FilterActionVo> getExtraFilter();
}

/*
 * Turns an entity into the text shown for it in autocomplete rows.
 */
package com.zenravel.core.ui.deprecated.autocomplete.adapter;

import com.zenravel.client.android.mobyk.object.entity.IEntity;

public interface LabelFunction {
	String getLabel(IEntity entity);
}

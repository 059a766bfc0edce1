/*
 * Extends the combo box row with a check box for multiple selection, placed at 80% of the screen
 * width while the inherited label is narrowed to 70%, so the text stops before the box.
 */
package com.zenravel.core.ui.accessory.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class MultiComboBoxListCellView extends ComboBoxListCellView {

    private CheckBox check;

    public MultiComboBoxListCellView(Context context) {
        super(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int)(SizeUtils.getScreenWidth(getContext()) * 0.8);
        check = new CheckBox(context);
        // The box does not take touches itself, so its state changes only through checked().
        check.setClickable(false);
        addView(check,params );

        params = new RelativeLayout.LayoutParams((int)(SizeUtils.getScreenWidth(getContext()) * 0.7),  RelativeLayout.LayoutParams.FILL_PARENT);
        params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 24);
        name.setLayoutParams(params);
    }

    public void checked(boolean checked) {
        check.setChecked(checked);
    }
}

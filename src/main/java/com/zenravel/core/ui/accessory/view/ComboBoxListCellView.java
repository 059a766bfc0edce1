/*
 * Renders one referential item as a white list row with a multi-line grey label showing its
 * localized name. updateContent rewrites the text only when the item uid changes, so a row reused
 * for the same item skips setText. clearContent resets the uid and shows the "all" string, and
 * getCellUid reports which item the row currently displays.
 */
package com.zenravel.core.ui.accessory.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.referentiels.ItemReferentielVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.mobyk.R;

public class ComboBoxListCellView extends RelativeLayout {

    protected TextView name;
    private String uid;

    public ComboBoxListCellView(final Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Rows are at least 52 scaled units high but can grow, because the label wraps over
        // several lines.
        setMinimumHeight(SizeUtils.getOptimalHeight(context, 52));

        this.name = new TextView(getContext());
        this.name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.name.setTextColor(Color.parseColor("#565050"));
        this.name.setSingleLine(false);
        this.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,SizeUtils.getOptimalFontSize(context, 20));
        this.name.setTypeface(Typeface.DEFAULT);

        RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.leftMargin = SizeUtils.getOptimalWidth(getContext(), 24);
        addView(this.name, layoutParams);
    }

    public void updateContent(ItemReferentielVo value, boolean selected) {
        // The selected flag is not used at this level; value must be non-null, and a null uid
        // after clearContent forces the text to refresh.
        if(uid == null || ! uid.equals(value.getUid())){
            this.uid = value.getUid();
            this.name.setText( value.getLocalizedName());
        }
    }

    public String getCellUid() {
        return this.uid;
    }

    public void clearContent() {
        // Clearing the uid makes sure the next updateContent call redraws the row whatever item it
        // receives.
        this.uid = null;
        this.name.setText(getResources().getString(R.string.all));
    }
}

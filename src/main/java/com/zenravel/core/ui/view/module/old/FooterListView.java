/*
 * Footer view that shows a fixed "Load more result" label inside a RelativeLayout, with the label
 * sized to wrap its text.
 */
package com.zenravel.core.ui.view.module.old;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FooterListView extends RelativeLayout{

    TextView loadMoreResult;


    public FooterListView(Context context) {
        super(context);

        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView resultText = new TextView(context);
        resultText.setText("Load more result");

        addView(resultText, params);

    }

    public void setState(boolean hasMoreResult){
    }
}

package com.zenravel.core.ui.accessory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Screen opened by a form row (see CoreUiDelegate.openAccessoryActivity) to pick its value.
 * Subclasses build their content in layout_2, sized by getWidthLayout and getHeightLayout and
 * centred on the screen, and call terminateChoice when the user has chosen: the values of
 * getResults go back to the row as the "referentiel_result" extra with RESULT_OK. Leaving with
 * back returns RESULT_CANCELED and no value.
 */
public abstract class AccessoryActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT = "referentiel_result";

    protected RelativeLayout layout_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);
        layout_2 = new RelativeLayout(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidthLayout(), getHeightLayout());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(layout_2, params);

        setContentView(root);
    }

    /**
     * Ends the screen and hands the chosen values back to the form row.
     */
    protected void terminateChoice() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT, getResults());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The values chosen so far.
     */
    protected abstract ArrayList<Parcelable> getResults();

    /**
     * Height of layout_2, in pixels or a RelativeLayout.LayoutParams constant.
     */
    protected abstract int getHeightLayout();

    /**
     * Width of layout_2, in pixels or a RelativeLayout.LayoutParams constant.
     */
    protected abstract int getWidthLayout();
}

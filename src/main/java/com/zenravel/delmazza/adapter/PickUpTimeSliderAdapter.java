/*
 * Adapts the slider plugin's adapter to the payment module. Every tap stores the tapped slot
 * entity in the context and then shows the module's next button. The plugin's own click handling
 * runs only for items bound to a context variable.
 */
package com.zenravel.delmazza.adapter;

import android.util.Log;
import android.view.View;

import com.example.mksliderplugin.core.MKSliderPluginAdapter;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.module.CommandPayementModuleView;

/**
 * Pickup slot slider of the payment page: tapping a slot keeps it as "selectedhour" (read by the
 * payment commands) and shows the page's next button.
 */
public class PickUpTimeSliderAdapter extends MKSliderPluginAdapter {

    private static final String TAG = PickUpTimeSliderAdapter.class.getName();
    public static final String SELECTED_HOUR = "selectedhour";

    private final CommandPayementModuleView mPaymentModule;

    public PickUpTimeSliderAdapter(CommandPayementModuleView parent) {
        super(parent);
        mPaymentModule = parent;
    }

    @Override
    protected void onItemClick(View view, String contextVariableName, IEntity mobyt, String eventName) {
        // A failed context write is only logged, so the next button still appears even though no
        // hour was stored.
        try {
            ContextUtils.putInContext(mPaymentModule.getMobyContext().getContentAccessor(), SELECTED_HOUR, mobyt);
        } catch (ContextOperationException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        // The base handler runs only when the item names a context variable; otherwise the slot is
        // kept only as selectedhour.
        if (contextVariableName != null && !contextVariableName.isEmpty()) {
            super.onItemClick(view, contextVariableName, mobyt, eventName);
        }
        mPaymentModule.showButtonNext();
    }
}

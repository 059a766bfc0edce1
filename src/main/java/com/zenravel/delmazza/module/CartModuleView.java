/*
 * Cart list module that swaps its usual custom bar for a store-closed bar when the cart has items
 * but checkout is not allowed. draw creates the empty bar at the bottom and asks the module
 * factory for the closed-bar module. When that module arrives, it is drawn into the bar and filled
 * with the checkout status and opening time from Center's cart. bodyIsReady then chooses which of
 * the two bars is visible; the custom bar stays hidden until then.
 */
package com.zenravel.delmazza.module;

import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.commons.StateCheckout;
import com.zenravel.plugin.foodmarket.service.Center;

public class CartModuleView extends StretchableGridModuleView {

    private static final String TAG = CartModuleView.class.getName();
    /**
     * Uid of the module requested from the factory to fill the store-closed bar.
     */
    private static final String CANT_ORDER_MOD_ID = "c9617bfa-27ff-4b4e-8700-2db9ecf0c3cc";
    private RelativeLayout mStoreCloseBarLayout;
    private ModuleView mStoreCloseBarModuleView;

    public CartModuleView(IMobyActivity pMobyContext) {
        super(pMobyContext);
    }

    public CartModuleView(IMobyActivity pMobyContext, ListModuleVo pModuleVo) {
        super(pMobyContext, pModuleVo);
    }

    @Override
    public boolean draw() {
        boolean result = super.draw();
        if (result) {
            mRecyclerView.setHasFixedSize(true);
            initStoreCloseLayout();
            getCustomBar().setVisibility(GONE);
        }
        return result;
    }

    private void initStoreCloseLayout() {
        mStoreCloseBarLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mStoreCloseBarLayout.setLayoutParams(layoutParams);
        mStoreCloseBarLayout.setVisibility(GONE);
        addView(mStoreCloseBarLayout);
        // The factory comes from the resolver under these two keys, and the cast expects an
        // IModuleFactory.
        IModuleFactory factory = (IModuleFactory) getMobyContext().getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        // The module arrives through the listener, possibly after draw returns, so the texts are
        // filled only in receiveModule. An error is only logged and leaves the bar empty.
        factory.getBodyModule(getMobyContext(), CANT_ORDER_MOD_ID, new IModuleFactory.ModuleListener() {
            @Override
            public void receiveModule(ModuleView module) {
                mStoreCloseBarModuleView = module;
                mStoreCloseBarModuleView.drawElementsInGroupView(mStoreCloseBarLayout);
                setStoreCloseValue();
            }

            @Override
            public void receiveError(Exception exception) {
                Log.e(TAG, "receiveError: " + exception.getMessage());
            }
        });
    }

    private void setStoreCloseValue() {
        Cart currentCart = Center.getInstance().getCart();
        if (currentCart == null) {
            Log.e(TAG, "setStoreCloseValue: cart == null");
            return;
        }
        if (mStoreCloseBarLayout != null) {
            // Text views are found by the tags of the elements drawn from the factory module; a
            // missing one is logged and skipped.
            TextView titleTextView = (TextView) mStoreCloseBarLayout.findViewWithTag("135EC6A7-AA35-F770-3851-56588B01358F");
            TextView subTitleTextView = (TextView) mStoreCloseBarLayout.findViewWithTag("713F351C-E4D2-547C-3BA0-56592405BB7F");
            // Without checkout state, neither text is set.
            StateCheckout stateCheckout = currentCart.getStateCheckout();
            if (stateCheckout == null) {
                Log.e(TAG, "setStoreCloseValue: stateCheckout == null");
                return;
            }
            String status = stateCheckout.getStatus();
            if (status != null) {
                if (titleTextView != null) {
                    titleTextView.setText(status);
                } else {
                    Log.e(TAG, "setStoreCloseValue: titleElement == null");
                }
            } else {
                Log.e(TAG, "setStoreCloseValue: status == null");
            }
            String startOfOrders = stateCheckout.getStart();
            if (startOfOrders != null && !startOfOrders.isEmpty()) {
                StringBuilder strBuilder = new StringBuilder(startOfOrders);
                // The start time is expected as digits such as "1130", which becomes "11:30". A
                // value shorter than two characters makes insert throw
                // StringIndexOutOfBoundsException.
                strBuilder.insert(2, ':');
                String message = String.format("Veuillez commander \u00e0 partir de %s", strBuilder.toString());
                if (subTitleTextView != null) {
                    subTitleTextView.setText(message);
                } else {
                    Log.e(TAG, "setStoreCloseValue: subTitleElement == null");
                }
            } else {
                Log.e(TAG, "setStoreCloseValue: start == null");
            }
        }
    }

    @Override
    public void receiveContextUpdatedNotification(String pNotification) {
        super.receiveContextUpdatedNotification(pNotification);
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
        // Runs once the body is ready, so the bar choice uses the cart as it is at that moment.
        refreshCustomBar();
    }

    private void refreshCustomBar() {
        Cart currentCart = Center.getInstance().getCart();
        if (currentCart == null) {
            Log.e(TAG, "setStoreCloseValue: cart == null");
        }
        // The closed bar is shown only when the cart exists, has at least one item, has checkout
        // state and cannot check out. Two items with isCanCheckout() false show it, while an empty
        // cart keeps the custom bar.
        boolean displayControlBar = currentCart != null && currentCart.getCartItems() != null && currentCart.getStateCheckout() != null && !currentCart.getStateCheckout().isCanCheckout() && currentCart.getCartItems().length > 0;
        if (displayControlBar) {
            getCustomBar().setVisibility(GONE);
            // mStoreCloseBarLayout is created in draw, so this depends on draw having run first.
            mStoreCloseBarLayout.setVisibility(VISIBLE);
        } else {
            getCustomBar().setVisibility(VISIBLE);
            mStoreCloseBarLayout.setVisibility(GONE);
        }
    }
}

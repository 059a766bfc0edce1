/*
 * A header that grows by the status bar height, centres and uppercases its title, lines the
 * clear-cart button up with it and moves the separator to the bottom edge. On each body update the
 * back button is forced on when the new module has the FORCE_BACK tag. The clear-cart button is
 * shown only on the cart module, and only when the refreshed cart has items, falling back to the
 * saved cart when the refresh fails or returns null. The button reference is captured during draw,
 * so show/hide calls made before draw only log.
 */
package com.zenravel.delmazza.module;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;

public class CustomHeaderModuleView extends HeaderModuleView {

    /**
     * Used as a view tag to find the clear-cart button in the element container.
     */
    public static final String BUTTON_CLEAR_CART_UID = "CBF076FD-749D-D452-10DC-5B77F79E7E7D";
    public static final String SEP_UID = "0E150C1B-09C8-E3F8-0256-DB3BD4361829";
    /**
     * Compared case-insensitively with the uid of each new header module.
     */
    public static final String CART_MODULE_UID = "9604631a-bfe4-4f3f-b430-f4540f347dd3";
    private static final String TAG = CustomHeaderModuleView.class.getName();
    private View backButton;
    private View clearCartButton;

    @Override
    public boolean draw() {
        boolean res = super.draw();

        if (res) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Adds the status bar height to the current height; it adds 0 when the system dimen is
            // not found.
            params.height += getStatusBarHeight();
            setLayoutParams(params);

            backButton = getElementContainer().findViewWithTag("back");
            clearCartButton = getElementContainer().findViewWithTag(BUTTON_CLEAR_CART_UID);

            TextView title = (TextView) getElementContainer().findViewWithTag("title");

            // The title is centred in the parent, gets 10dp top and 0 bottom padding, and is
            // uppercased.
            if (title != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();

                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                int paddingTo = (int) SizeUtils.convertDpToPixel(10, getContext());

                title.setPadding(
                        title.getPaddingLeft()
                        , paddingTo
                        , title.getPaddingRight()
                        , 0);
                title.setLayoutParams(layoutParams);
                title.setAllCaps(true);

                // The clear-cart button gets the same 10dp top padding and vertical centring, so
                // it lines up with the title.
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) clearCartButton.getLayoutParams();

                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);

                clearCartButton.setPadding(
                        clearCartButton.getPaddingLeft()
                        , paddingTo
                        , clearCartButton.getPaddingRight()
                        , 0);
                clearCartButton.setLayoutParams(layoutParams2);
            }

            // The separator tagged SEP_UID loses its top margin and is aligned to the bottom edge.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getElementContainer()
                    .findViewWithTag(SEP_UID).getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        return res;
    }

    /** Constructors ****************************************************************************/
    public CustomHeaderModuleView(Context context) {
        super(context);
    }

    public CustomHeaderModuleView(IMobyActivity mobyActivity, HeaderModuleVo moduleVo) {
        super(mobyActivity, moduleVo);
    }

    @Override
    public void updateWithBody(ModuleVo newHeaderVo, boolean isBackButtonVisible) {
        boolean backButtonVisibility = isBackButtonVisible;
        // The FORCE_BACK tag can only turn the back button on; it never hides it.
        if (newHeaderVo.getTags().contains("FORCE_BACK")) {
            backButtonVisibility = true;
        }

        // Gestion du cart
        showOrHideClearButtonIfNeed(newHeaderVo);

        super.updateWithBody(newHeaderVo, backButtonVisibility);
    }

    /**
     * Fallback to the locally saved cart: a cart with at least one item shows the button, and
     * anything else hides it.
     */
    private void checkStoredCart() {
        Cart storedCart = Cart.getSavedCart(getContext());

        if (storedCart != null
                && storedCart.getCartItems() != null
                && storedCart.getCartItems().length > 0) {
            showClearButton();
        } else {
            Log.e(TAG, "checkStoredCart: storedCart == null ...");
            hideClearButton();
        }
    }

    private void showClearButton() {
        displayClearButton(true);
    }

    private void hideClearButton() {
        displayClearButton(false);
    }

    private void displayClearButton(boolean isDisplay) {
        if (clearCartButton == null) {
            Log.e(TAG, "displayClearButton: this.clearCartButton == null ...");
            return;
        }

        // The button is disabled as well as hidden, and INVISIBLE keeps its layout space, so the
        // header layout does not shift.
        clearCartButton.setEnabled(isDisplay);
        if (isDisplay) {
            clearCartButton.setVisibility(View.VISIBLE);
        } else {
            clearCartButton.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void receiveContextUpdatedNotification(String contextPath) {
        super.receiveContextUpdatedNotification(contextPath);
    }

    public void showOrHideClearButtonIfNeed(ModuleVo newHeaderVo) {
        // Every module other than the cart hides the button right away, without refreshing the
        // cart.
        if (!newHeaderVo.getUid().equalsIgnoreCase(CART_MODULE_UID)) {
            hideClearButton();
            return;
        }

        // Refresh du cart
        Center.getInstance().refreshCart(getMobyContext(), new Center.Callback<Cart>() {
            @Override
            public void success(Cart cart) {
                if (cart == null) {
                    Log.e(TAG, "success: cart == null ...");
                    checkStoredCart();
                    return;
                }

                if (cart.getCartItems() != null
                        && cart.getCartItems().length > 0) {
                    showClearButton();
                } else {
                    hideClearButton();
                }
            }

            @Override
            public void failure(FMException e) {
                Log.e(TAG, "failure: " + e.getLocalizedMessage());

                checkStoredCart();
            }
        });
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up Android's own status_bar_height dimension by name; an id of 0 means it is
        // absent, and 0 is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}

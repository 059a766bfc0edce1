/*
 * Adds a "go to cart" bar to a list module; the bar is drawn from a child module, pinned under the
 * list and slid in or out as the cart fills or empties. draw builds the bar, binds its quantity,
 * price and title labels by tag, starts it hidden and asks Center to refresh the cart. Cart
 * refresh events then arrive on the main thread through EventBus. They update the labels with a
 * scale animation and set the bar's visibility from Center's own cart. EventBus registration
 * follows window attachment, so a detached view receives no events.
 */
package com.zenravel.delmazza.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.module.header.IFooterModule;
import com.zenravel.delmazza.MainActivity;
import com.zenravel.delmazza.R;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.foodmarket.model.cart.ApiCartItem;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ALaCarteListModuleView extends AbstractListParentModuleView {

    /**
     * Uid of the only child module; getChildrenIds returns it so the parent queues it for loading.
     */
    private static final String CHILD_ID = "5f157b96-097a-400a-a857-cf02e76e29cc";
    private static final int ANIMATION_DURATION = 500;
    /**
     * Fixed view id so the list can be laid out ABOVE the bar.
     */
    private static final int BUTTON_SUBMIT_ID = 432;
    /**
     * Tags of the text views inside the bar, looked up through bind().
     */
    private static final String QUANTITY_ID = "C984ACC1-754A-3569-D6DD-E6EE3EF1CAA2";
    private static final String PRICE_ID = "A34D3FCF-9AF6-6827-C410-E6EE3EF0B397";
    private static final String TITLE_ID = "66B7C46A-5E33-5ADF-1AC2-E6EE3EEFBB9C";

    private RelativeLayout mCartLayout;
    private boolean mIsSubmitButtonVisible = true;
    private TextView mTitleLabel;
    private TextView mPriceLabel;
    private TextView mQuantityLabel;
    /**
     * Distance the bar slides down when hidden; it stays 0 when the child module is not a
     * ListModuleVo.
     */
    private int mSubmitButtonHeight = 0;
    /**
     * Running item count shown in the bar; -1 means unknown and makes the next server update
     * recount it from the cart.
     */
    private int mLastQuantity = -1;

    private View.OnClickListener mCartLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IFooterModule currentFooterModule = getMobyContext().getActualFooterModule();
            // Switches to footer entry 5 and then clears all histories; with any other footer type
            // the click does nothing.
            if (currentFooterModule instanceof CustomFooterModuleView) {
                ((CustomFooterModuleView)currentFooterModule).selectFooter(5);
                ((MainActivity)getMobyContext()).getHistory().clearAllItemsInAllHistories();
            }
        }
    };

    public ALaCarteListModuleView(IMobyActivity pMobyContext) {
        super(pMobyContext);
    }

    public ALaCarteListModuleView(IMobyActivity pMobyContext, ListModuleVo pModuleVo) {
        super(pMobyContext, pModuleVo);
    }

    @Override
    protected ChildModuleView generateChild(ListModuleVo pModuleVo) {
        return new ChildModuleView((MobyKActivity) getMobyContext().getActivity(), pModuleVo);
    }

    @Override
    public String getModuleUidByCellIdentifier(String pCellIdentifier) {
        return null;
    }

    @Override
    public List<String> getChildrenIds() {
        ArrayList<String> list = new ArrayList<>();
        list.add(CHILD_ID);
        return list;
    }

    @Override
    public boolean draw() {
        boolean result = super.draw();
        // When the base draw fails, the view neither registers for events nor builds a bar.
        if(result) {
            EventBus.getDefault().register(this);
            ChildModuleView submitFrag = getChild(CHILD_ID);
            if(submitFrag != null) {
                ModuleVo submitModuleVo = submitFrag.getModule();
                if(submitModuleVo instanceof ListModuleVo) {
                    ListModuleVo submitListModuleVo = (ListModuleVo)submitModuleVo;
                    mSubmitButtonHeight = submitListModuleVo.getCellHeight();
                }
                mCartLayout = new RelativeLayout(getContext());
                mCartLayout.setId(BUTTON_SUBMIT_ID);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pinned to the bottom of the body; rearrangeViewLayoutParams then places the list
                // ABOVE this bar.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.BELOW, mRecyclerView.getId());
                mCartLayout.setLayoutParams(lp);
                mCartLayout.setOnClickListener(mCartLayoutListener);
                // The child module draws its elements into the bar, and these include the tagged
                // labels bound next.
                submitFrag.drawElementsInGroupView(mCartLayout);
                mQuantityLabel = bind(QUANTITY_ID, TextView.class);
                mPriceLabel = bind(PRICE_ID, TextView.class);
                mTitleLabel = bind(TITLE_ID, TextView.class);

                if(mTitleLabel!=null){
                    mTitleLabel.setText("aller au panier".toUpperCase());
                }
                bodyContainer.addView(mCartLayout);
                rearrangeViewLayoutParams();
                // Starts hidden without animation, before the cart is known; the event handler
                // shows the bar once the cart has items.
                hideGoToCartButton(false);
            }
            // Triggers the refresh whose notification drives onMessageEvent.
            Center.getInstance().refreshCart(getMobyContext());
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A body taken back from the history is attached again without a new draw.
        if (mCartLayout != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters only when registered, to match the guarded register on attach.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private void rearrangeViewLayoutParams(){
        RelativeLayout.LayoutParams rccLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; in addRule, -1 is RelativeLayout.TRUE.
        rccLayoutParams.width = -1;
        rccLayoutParams.height = -2;
        rccLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
        rccLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        rccLayoutParams.addRule(RelativeLayout.ABOVE, mCartLayout.getId());
        mRecyclerView.setLayoutParams(rccLayoutParams);
    }

    /**
     * Finds a view in the bar by its tag. Returns null before the bar exists or when no view has
     * the tag. cast throws ClassCastException when the found view has another type.
     */
    public <T extends View> T bind(String pElementUid, Class<T> pClass) {
        T result = null;
        if (mCartLayout != null) {
            result = pClass.cast(mCartLayout.findViewWithTag(pElementUid));
        }
        return result;
    }

    protected void showGoToCartButton(boolean pAnimate) {
        showGoToCartButton(pAnimate, null);
    }

    protected void showGoToCartButton(boolean pAnimate, AnimatorListenerAdapter pListener) {
        ALaCarteListModuleView self = ALaCarteListModuleView.this;
        // The visibility flag turns repeated calls into no-ops, so a stream of non-empty carts
        // does not restart the animation.
        if (!self.mIsSubmitButtonVisible) {
            // A zero duration applies the translation at once.
            long duration = pAnimate ? ALaCarteListModuleView.ANIMATION_DURATION : 0;
            // Passing pListener, often null, replaces the listener the hide call set on this
            // view's animator.
            self.mCartLayout.animate()
                    .translationY(0)
                    .setDuration(duration)
                    .setListener(pListener);
            // Made visible before sliding up, because a hidden bar was set GONE at the end of its
            // slide.
            self.mCartLayout.setVisibility(View.VISIBLE);
            self.mIsSubmitButtonVisible = true;
        }
    }

    protected void hideGoToCartButton(boolean pAnimate) {
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Set GONE only after the slide ends, so the bar stays visible while it moves out.
                ALaCarteListModuleView.this.mCartLayout.setVisibility(View.GONE);
            }
        };
        hideGoToCartButton(pAnimate, listener);
    }

    protected void hideGoToCartButton(boolean pAnimate, AnimatorListenerAdapter pListener) {
        if (mIsSubmitButtonVisible) {
            ALaCarteListModuleView self = ALaCarteListModuleView.this;
            long duration = pAnimate ? ALaCarteListModuleView.ANIMATION_DURATION : 0;
            // Sliding down by mSubmitButtonHeight moves the bar out past the bottom edge.
            self.mCartLayout.animate()
                    .translationY(self.mSubmitButtonHeight)
                    .setDuration(duration)
                    .setListener(pListener);
            self.mIsSubmitButtonVisible = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Center.CartRefreshNotification event) {
        // Events that arrive before draw has bound the labels are ignored.
        if (mCartLayout == null || mPriceLabel == null || mQuantityLabel == null) {
            return;
        }
        Cart cart = event.getCart();

        // Local changes adjust a known count directly: with mLastQuantity 3 and getItemAdded() 2
        // the label shows 5. An unknown count waits for a server update.
        if (event.getType() == Center.CartNotificationType.LOCAL && mLastQuantity != -1) {
            mLastQuantity = mLastQuantity + event.getItemAdded();
            mQuantityLabel.setText(String.valueOf(mLastQuantity));
        }
        // Server and error events carry the cart price; a missing cart or total ends the handler
        // before the visibility step below.
        if (event.getType() == Center.CartNotificationType.SERVER || event.getType() == Center.CartNotificationType.ERROR) {
            String currentPrice = mPriceLabel.getText().toString();
            if (cart == null) {
                return;
            }

            Price cartItemTotal = cart.getTotal();
			if (cartItemTotal == null) {
                return;
            }
            String formattedCartItem = cartItemTotal.getFormatted();

            // The label is rewritten and animated only when the formatted total differs (ignoring
            // case) or on an error.
            if (!currentPrice.equalsIgnoreCase(formattedCartItem) || event.getType() == Center.CartNotificationType.ERROR) {
                mPriceLabel.setText(formattedCartItem);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
                        // Runs as the price animation starts; an error discards the running count
                        // so it is rebuilt from the cart.
                        if (event.getType() == Center.CartNotificationType.ERROR) {
                            mLastQuantity = -1;
                        }
                        HashMap<String, IEntity> cartItems = event.getCart().generateViewModels(getContext());
                        if (mLastQuantity == -1) {
                            // Rebuilt from the number of view models the cart generates, or 0 when
                            // there are none; three entries give 3.
                            mLastQuantity = cartItems != null ? cartItems.size() : 0;
                        } else {
                            // Otherwise the added items are counted on top of the known count.
                            mLastQuantity = mLastQuantity + event.getItemAdded();
                        }
                        mQuantityLabel.setText(String.valueOf(mLastQuantity));
                        Animation subAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_animation);
                        mQuantityLabel.startAnimation(subAnimation);
                    }

					@Override
					public void onAnimationEnd(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
                mPriceLabel.startAnimation(animation);
            }
        }

        // Visibility follows Center's current cart, not the event's cart: any items show the bar
        // and none hides it.
        Cart internalCart = Center.getInstance().getCart();
        if (internalCart == null) {
            return;
        }
        ApiCartItem[] cartItems = internalCart.getCartItems();
        if (cartItems != null && cartItems.length > 0) {
            showGoToCartButton(true);
        } else {
            hideGoToCartButton(true);
        }
    }
}

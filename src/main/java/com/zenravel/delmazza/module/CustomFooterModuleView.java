/*
 * A footer pinned to the bottom of its parent, with a 1dp separator at its top and a circular
 * badge showing the cart's entry count. During draw the badge is filled from Center's current
 * cart. While the view is attached it is updated from EventBus CartRefreshNotification events on
 * the main thread, but only for views built with the module constructor. A count of zero hides the
 * badge.
 */
package com.zenravel.delmazza.module;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.delmazza.R;
import com.zenravel.plugin.foodmarket.service.Center;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomFooterModuleView extends FooterModuleView {

    /**
     * Badge view; it stays null until a successful draw, which is why setLabelCount checks it.
     */
    private TextView mTextViewCartItemCount;

    private boolean mListensToCart;

    /** Constructors ****************************************************************************/
    public CustomFooterModuleView(Context context) {
        super(context);
    }

    public CustomFooterModuleView(IMobyActivity mobyActivity, FooterModuleVo moduleVo) {
        super(mobyActivity, moduleVo);

        // Only views built with this constructor register, while attached to a window. Views built
        // with the Context-only constructor receive no cart notifications.
        mListensToCart = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (mListensToCart && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters whenever registered, whatever mListensToCart says, and does so before the
        // parent detaches.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean draw() {
        boolean res = super.draw();

        if (res) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            // Adds a bottom-alignment rule to the footer's existing RelativeLayout params.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(layoutParams);
            // The separator goes on the footer itself and the badge on its element container.
            addSeparator();
            addCartItemCount();
        }

        return res;
    }

    private void addCartItemCount() {
        mTextViewCartItemCount = new TextView(getContext());
        mTextViewCartItemCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        int margin = (int) SizeUtils.convertDpToPixel(4, getContext());

        mTextViewCartItemCount.setElevation(4);
        mTextViewCartItemCount.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_shape));
        mTextViewCartItemCount.setTextColor(Color.WHITE);
        // The four-digit text is measured with unspecified specs (measure(0, 0)), so width is the
        // badge's natural width for that text.
        mTextViewCartItemCount.setText("1000");
        mTextViewCartItemCount.setGravity(Gravity.CENTER);

        mTextViewCartItemCount.measure(0, 0);
        int width = mTextViewCartItemCount.getMeasuredWidth();

        RelativeLayout.LayoutParams isChoosedLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 4dp margins on start, top and bottom with no end margin; the start margin is then
        // replaced below.
        isChoosedLayoutParams.setMargins(margin, margin, 0, margin);

        mTextViewCartItemCount.setLayoutParams(isChoosedLayoutParams);
        // Right-aligns the badge by hand: footer width 1080px, badge width 60 and margin 12 give a
        // start margin of 1008.
        isChoosedLayoutParams.setMarginStart(getLayoutParams().width - width - margin);
        mTextViewCartItemCount.setLayoutParams(isChoosedLayoutParams);

        // With no cart, or a null view-model map, the count is 0 and the badge is hidden.
        if (Center.getInstance().getCart() != null) {
            HashMap<String, IEntity> articleList = Center.getInstance().getCart().generateViewModels(getContext());
            if (articleList != null) {
                // The count is the number of map entries returned by generateViewModels.
                setLabelCount(articleList.size());
            } else {
                setLabelCount(0);
            }
        } else {
            setLabelCount(0);
        }

        getElementContainer().addView(mTextViewCartItemCount);

    }

    /**
     * Only delegates to the parent's selectIndex.
     */
    public void selectFooter(int pos) {
        super.selectIndex(pos);
    }

    public void addSeparator(){
        View separatorView = new View(getContext());
        int separatorViewHeight= (int) SizeUtils.convertDpToPixel(1, getContext());
        RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , separatorViewHeight);

        // The 1dp line sits at the footer's top edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        separatorView.setLayoutParams(layoutParams);
        // The colour string is ARGB, so alpha 0x80 draws a roughly half-transparent grey line.
        separatorView.setBackgroundColor(Color.parseColor("#809F9F9F"));
        addView(separatorView);
    }

    /**
     * Runs on the main thread, so the TextView can be changed here; the count comes from the cart
     * carried in the notification, not from Center.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Center.CartRefreshNotification cartRefreshNotification) {
        HashMap<String, IEntity> articleList = cartRefreshNotification.getCart().generateViewModels(getContext());

        if (articleList != null) {
            setLabelCount(articleList.size());
        } else {
            setLabelCount(0);
        }
    }

    void setLabelCount(int count) {
        if (mTextViewCartItemCount != null) {
            // Counts of zero or less hide the badge; positive counts show it with the number.
            if (count > 0) {
                mTextViewCartItemCount.setVisibility(VISIBLE);
                mTextViewCartItemCount.setText(String.valueOf(count));
            } else {
                mTextViewCartItemCount.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean isScrollBlocked() {
        // Always reports scrolling as blocked.
        return true;
    }
}

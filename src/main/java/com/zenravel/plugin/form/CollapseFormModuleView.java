/*
 * Builds a form screen whose first element by vertical position becomes a collapsing header and
 * whose remaining elements become form children shown in a RecyclerView. getChildrenIds splits the
 * sorted elements and records the header property, which initLayout later relies on to find the
 * header view. In the header, the view tagged "SCALABLE" is moved into a dark overlay and the view
 * tagged "BACK_BUTTON" is hidden. As the app bar collapses, an offset listener scales that title
 * and darkens the overlay together. Context updates refresh header values, and submit button
 * animations adjust the list's bottom margin.
 */
package com.zenravel.plugin.form;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.form.models.ChildProperty;
import com.zenravel.plugin.form.utils.PluginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CollapseFormModuleView extends FormModuleView {
    private static final String TAG = CollapseFormModuleView.class.getName();

    public CollapseFormModuleView(IMobyActivity activity, BlankPageModuleVo moduleVo) {
        super(activity, moduleVo);
    }

    private CollapsingToolbarLayout mCollapsingToolbar;
    private RelativeLayout mOverlayLayout;

    private Toolbar mToolBar;
    private RelativeLayout mCollapseContainer;
    protected AppBarLayout mAppBar;
    /**
     * Title size in pixels, read before replaceTextViewTitle shrinks the title to 0, so the offset
     * listener can scale back up to the original size.
     */
    private float mInitTitleSize;

    @Override
    public List<String> getChildrenIds() {
        // The first element after sorting is treated as the header; an empty list yields an empty
        // result and leaves mChildHeaderProperty unchanged.
        List<ElementVo> sortedElementVoList = getSortedModuleElementsByY();
        List<String> visibleChildIds = new ArrayList<>();

        if (!sortedElementVoList.isEmpty()) {
            ElementVo headerElementVo = sortedElementVoList.get(0);
            if (headerElementVo != null) {
                mChildHeaderProperty = getChildProperty(headerElementVo);
                if (mChildHeaderProperty != null) {
                    // The header id is added first, so it always leads the returned list when a
                    // header property exists.
                    visibleChildIds.add(mChildHeaderProperty.getViewUid());
                } else {
                    Log.d(TAG, "getChildrenIds: this.mChildHeaderProperty nul ...");
                }
            }
        }
        // Indices count only children with a property, so they stay consecutive even when some
        // elements are skipped.
        int indexChildren = 0;

        if (mChildrenProperties == null) {
            initChildrenProperties();
        }

        // The first element is the header, the others are the form children
        List<ElementVo> childrenElementVoList = sortedElementVoList.isEmpty()
                ? sortedElementVoList
                : sortedElementVoList.subList(1, sortedElementVoList.size());

        for (ElementVo elementVo : childrenElementVoList) {
            ChildProperty childProperty = getChildProperty(elementVo);

            if (childProperty != null) {
                // The property is stored even when its uid is empty or duplicated; only the
                // returned id list filters those cases.
                mChildrenProperties.put(indexChildren, childProperty);
                indexChildren++;

                String viewUid = childProperty.getViewUid();

                if (!PluginUtils.isNullOrEmpty(viewUid)) {
                    // Duplicate uids, including one equal to the header's, appear once in the
                    // result.
                    if (!visibleChildIds.contains(viewUid)) {
                        visibleChildIds.add(viewUid);
                    }
                } else {
                    Log.e(TAG, "childProperty.mViewUid for child : " + elementVo.getUid() + " is null or empty ...");
                }
            } else {
                Log.e(TAG, "Child with uid : " + elementVo.getUid() + " have not childProperty. ChildProperty null ...");

            }
        }

        return visibleChildIds;
    }

    @Override
    public boolean draw() {
        return super.draw();
    }

    @Override
    public void receiveContextUpdatedNotification(String uid) {
        super.receiveContextUpdatedNotification(uid);
        // The header is refreshed after the base class handles the update, so it shows the new
        // context values.
        setHeaderValue();
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.layout_form, null, false);

            mRootRelativeLayout = view.findViewById(R.id.main_layout);
            mRecyclerView = view.findViewById(R.id.recycler_view);
            mAppBar = view.findViewById(R.id.app_bar);
            // The listener reads mOverlayLayout and mTextViewTitle, which are only assigned
            // further down in this method.
            addAppBarChangeListener();
            mToolBar = view.findViewById(R.id.toolbar);
            // The empty title keeps the toolbar's own title from competing with the header title
            // moved into the overlay.
            mToolBar.setTitle("");
            // The toolbar is made taller by the status bar height so its content clears the status
            // bar.
            resizeToolBar();

            mCollapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
            mCollapsingToolbar.setTitleEnabled(false);
            mCollapsingToolbar.setTitle(null);

            mCollapseContainer = view.findViewById(R.id.collapse_container);

            AppCompatActivity activity = getMobyContext().getActivity();
            if (activity != null) {
                // The toolbar becomes the activity's support action bar, which getActionBarHeight
                // later reads.
                activity.setSupportActionBar(mToolBar);

                if (activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }

                activity.setSupportActionBar(mToolBar);
            }

            // The overlay must exist before initHeaderView, because replaceTextViewTitle moves the
            // title into it.
            addOverlay();
            // The header child is found through mChildHeaderProperty, which is set only in
            // getChildrenIds; if that has not run, no header is drawn here.
            initHeaderView();

            // Only a bottom-anchored submit button reserves space at the bottom of the list; a
            // hidden validator starts with no margin, otherwise the margin equals the button
            // height so the last rows are not covered.
            if (mButtonSubmitType == ButtonSubmitType.SUBMIT_PARENT_BOTTOM) {
                mRelativeLayoutSubmit = view.findViewById(R.id.relative_layout_submit);
                drawSubmitButton();

                if (mButtonSubmitValidatorType == ButtonSubmitValidator.SUBMIT_VALIDATOR_HIDE) {
                    addRecyclerBottom(0);
                } else {
                    addRecyclerBottom(mSubmitButtonHeight);
                }
            }
        } else {
            Log.i(TAG, "No need to draw submit button in rootContainer ...");
        }

        addView(mRootRelativeLayout);
    }

    private void resizeToolBar() {
        ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
        int statusBarHeight = getStatusBarHeight();

        // For example, a 168px toolbar with a 72px status bar becomes 240px tall.
        layoutParams.height = layoutParams.height + statusBarHeight;
        mToolBar.setLayoutParams(layoutParams);
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system dimension is not found, the identifier is 0 and the height stays 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void addOverlay() {
        mOverlayLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mOverlayLayout.setLayoutParams(params);

        // Fully transparent at first, matching the expanded app bar where the scroll ratio is 0.
        mOverlayLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // Added to the collapsing toolbar so it covers the whole header area.
        mCollapsingToolbar.addView(mOverlayLayout);
    }


    protected void addAppBarChangeListener() {
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The bar's y goes from 0 when expanded to minus the total scroll range when fully
                // collapsed, so ratio runs from 0 to 1.
                float y = appBarLayout.getY();
                float totalScrollRange = mAppBar.getTotalScrollRange();
                float ratio = (y / totalScrollRange) * -1;
                // This reduces to ratio itself, so text size and overlay opacity grow together as
                // the bar collapses.
                float ratioAlpha = 1 - (1 - ratio);

                float textSize = mInitTitleSize * ratioAlpha;
                // For example, an initial size of 48px, y of -150 and a scroll range of 300 give
                // ratio 0.5, a 24px title and an alpha of 64 out of 255; at full collapse the
                // overlay reaches alpha 128.
                int colorValue = (int) (128 * ratioAlpha);

                if (mTextViewTitle != null) {
                    mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                mOverlayLayout.setBackgroundColor(Color.argb(colorValue, 0, 0, 0));
            }
        });
    }

    private TextView mTextViewTitle;

    private void initHeaderView() {
        ChildModuleView headerChildModuleView = getHeaderModuleView();

        if (headerChildModuleView != null) {
            if (mCollapseContainer != null) {
                headerChildModuleView.drawElementsInGroupView(mCollapseContainer);
                mTextViewTitle = findTextViewTitle(headerChildModuleView);

                if (mTextViewTitle != null) {
                    // getTextSize returns pixels, matching the COMPLEX_UNIT_PX used when scaling.
                    mInitTitleSize = mTextViewTitle.getTextSize();
                }

                replaceTextViewTitle();
                hideBackButton(headerChildModuleView);
            }
            setHeaderValue();
        }
    }

    private void hideBackButton(ChildModuleView headerChildModuleView) {
        if (headerChildModuleView != null) {
            List<ElementViewInterface> backImageViews = headerChildModuleView.findViewWithTag(mCollapseContainer, "BACK_BUTTON");

            // Only the first view with the tag is hidden and disabled, and only if it is a View.
            if (backImageViews != null && !backImageViews.isEmpty()) {
                ElementViewInterface elementViewInterface = backImageViews.get(0);

                if (elementViewInterface instanceof View) {
                    View viewBackIcon = (View) elementViewInterface;

                    viewBackIcon.setVisibility(View.GONE);
                    viewBackIcon.setEnabled(false);
                }
            }
        }
    }

    private void replaceTextViewTitle() {
        if (mTextViewTitle != null) {
            // The title gets the action bar's height and sits at the bottom of the overlay, so
            // when collapsed it fills the toolbar strip.
            int toolBarHeight = getActionBarHeight();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTextViewTitle.getLayoutParams();

            layoutParams.height = toolBarHeight;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mTextViewTitle.setGravity(Gravity.CENTER);
            mTextViewTitle.setLayoutParams(layoutParams);
            // Size 0 hides the title while expanded; the offset listener grows it as the bar
            // collapses.
            mTextViewTitle.setTextSize(0);
            // The title is moved out of the header container into the overlay, so it is drawn
            // inside the overlay rather than with the other header views.
            mCollapseContainer.removeView(mTextViewTitle);
            mOverlayLayout.addView(mTextViewTitle);
        }
    }

    private int getActionBarHeight() {
        int actionBarHeight = 0;
        AppCompatActivity activity = getMobyContext().getActivity();

        // requireNonNull throws if no support action bar is set; the measured height is 0 before
        // layout, in which case the theme value is used instead.
        actionBarHeight = Objects.requireNonNull(activity.getSupportActionBar()).getHeight();
        if (actionBarHeight != 0)
            return actionBarHeight;

        final TypedValue tv = new TypedValue();
        // Falls back to the theme's actionBarSize attribute converted to pixels; the result stays
        // 0 if the attribute does not resolve.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private TextView findTextViewTitle(ChildModuleView headerChildModuleView) {
        View view = findViewInModule(headerChildModuleView, "SCALABLE");

        // Returns null when the first tagged view is not a TextView, which disables title scaling
        // and reparenting.
        if (view instanceof TextView) {
            return (TextView) view;
        }

        return null;
    }

    private ImageView findImageViewHeader(ChildModuleView headerChildModuleView) {
        View view = findViewInModule(headerChildModuleView, "IMAGE");

        if (view instanceof ImageView) {
            return (ImageView) view;
        }

        return null;
    }

    /**
     * Only the first view with the given tag inside the collapse container is returned, cast to
     * View.
     */
    private View findViewInModule(ChildModuleView headerChildModuleView, String tag) {
        if (headerChildModuleView != null) {
            List<ElementViewInterface> foundViews = headerChildModuleView.findViewWithTag(mCollapseContainer, tag);

            if (foundViews != null && !foundViews.isEmpty()) {
                ElementViewInterface elementViewInterface = foundViews.get(0);

                return (View) elementViewInterface;
            }
        }

        return null;
    }

    /**
     * Returns null and logs when no header property or no header uid is known.
     */
    protected ChildModuleView getHeaderModuleView() {
        ChildModuleView submitChildModuleView = null;

        if (mChildHeaderProperty != null) {
            String viewUid = this.mChildHeaderProperty.getViewUid();
            if (!PluginUtils.isNullOrEmpty(viewUid)) {
                submitChildModuleView = this.getChild(viewUid);
            } else {
                Log.e(TAG, "viewUid is null ...");
            }
        } else {
            Log.e(TAG, "submitModuleView is null ...");
        }

        return submitChildModuleView;
    }

    /**
     * Assigned in getChildrenIds from the first element sorted by y.
     */
    private ChildProperty mChildHeaderProperty;

    /**
     * Both containers are updated because the title now lives in the overlay while the other
     * header views stay in the collapse container.
     */
    private void setHeaderValue() {
        setHeaderValue(mCollapseContainer);
        setHeaderValue(mOverlayLayout);
    }

    private void setHeaderValue(ViewGroup viewGroup) {
        ChildModuleView headerChildModuleView = getHeaderModuleView();

        if (headerChildModuleView != null) {
            setPropertyValue(mChildHeaderProperty, headerChildModuleView, viewGroup);
        } else {
            Log.d(TAG, "setHeaderValue: headerChildModuleView != null ...");
        }

    }

    @Override
    protected void showSubmitButton(boolean rootLayout) {
        super.showSubmitButton(rootLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The margin is restored only after the button has finished appearing.
                addRecyclerBottom(mSubmitButtonHeight);
            }
        });
    }

    @Override
    protected void hideSubmitButton(boolean rootLayout) {
        super.hideSubmitButton(rootLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The margin is cleared as soon as hiding starts, so the list extends while the
                // button slides away.
                addRecyclerBottom(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Gone rather than invisible, so the hidden bar no longer takes part in layout.
                mRelativeLayoutSubmit.setVisibility(View.GONE);
            }
        });
    }

    private void addRecyclerBottom(int marginBottom) {
        // The cast requires the RecyclerView's parent to use margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;

        mRecyclerView.setLayoutParams(layoutParams);
    }
}

/*
 * Shows a form module as a vertical RecyclerView of child modules. Each child's settings are read
 * as JSON from the module's elements, taken in Y order. getChildrenIds fills an index-keyed map of
 * ChildProperty entries, and draw then builds the layouts and hands that map to a FormAdapter.
 * Tags prefixed with "$" on the module select where the submit button sits and how it reacts to
 * the selection limit. With SUBMIT_PARENT_BOTTOM, the last child is drawn as a separate submit bar
 * pinned below the list and is dropped from the adapter's data. A tap on that bar dispatches a
 * ButtonSubmitEvent.
 */
package com.zenravel.plugin.form;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.plugin.childview.AbstractParentModuleView;
import com.zenravel.plugin.childview.ChildModuleView;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.form.adapters.FormAdapter;
import com.zenravel.plugin.form.events.ButtonSubmitEvent;
import com.zenravel.plugin.form.models.ChildComponent;
import com.zenravel.plugin.form.models.ChildProperty;
import com.zenravel.plugin.form.utils.PluginUtils;
import com.zenravel.plugin.form.views.IFormCellListener;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Parent module view that also listens to form cells, so a cell can report when its selection
 * limit is reached or left.
 */
public class FormModuleView extends AbstractParentModuleView implements IFormCellListener {

    /**
     * Milliseconds for the submit bar's slide animation; a non-animated show or hide uses 0
     * instead.
     */
    protected static final long RESIZE_ANIMATION_DURATION = 500;

    private static final String TAG = FooterModuleView.class.getName();

    /**
     * Chosen from the module tags: no separate submit bar, a bar pinned to the bottom of this
     * view, or (in tag reading only here) a bottom-of-form variant.
     */
    public static enum ButtonSubmitType {
        SUBMIT_NONE, SUBMIT_PARENT_BOTTOM, SUBMIT_FORM_BOTTOM
    }

    /**
     * Chosen from the module tags; only SUBMIT_VALIDATOR_HIDE changes behaviour in this class,
     * hiding the bar until a cell reports its selection limit was reached.
     */
    public static enum ButtonSubmitValidator {
        SUBMIT_VALIDATOR_NOTHING, SUBMIT_VALIDATOR_DISABLED, SUBMIT_VALIDATOR_HIDE
    }

    /**
     * Children's properties keyed 0, 1, 2… in element Y order, so lastEntry() is the lowest
     * element on screen, which is the submit child.
     */
    protected NavigableMap<Integer, ChildProperty> mChildrenProperties;
    /**
     * Cached on first use from the last map entry, so it keeps the submit child even after that
     * entry is removed from the map.
     */
    protected ChildProperty mSubmitProperty;

    protected RecyclerView mRecyclerView;
    protected FormAdapter mAdapter;

    protected ViewGroup mRootRelativeLayout;
    protected ViewGroup mRelativeLayoutSubmit;

    /**
     * Pixel height of the submit bar, set in drawSubmitButton; it is also the distance the bar
     * slides down when hidden.
     */
    protected int mSubmitButtonHeight = 0;
    /**
     * Starts true because the bar is visible once added, which makes the first non-animated show
     * in draw a no-op.
     */
    protected boolean mIsSubmitButtonVisible = true;

    protected ButtonSubmitType mButtonSubmitType = ButtonSubmitType.SUBMIT_NONE;
    protected ButtonSubmitValidator mButtonSubmitValidatorType = ButtonSubmitValidator.SUBMIT_VALIDATOR_NOTHING;

    /**
     * Shared by the submit bar; the event is created from the current moby context on each tap.
     */
    protected View.OnClickListener mSubmitButtonClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ButtonSubmitEvent(getMobyContext()).dispatch();
        }
    };

    public FormModuleView(final IMobyActivity mobyActivity, final BlankPageModuleVo freesModuleVo) {
        super(mobyActivity, freesModuleVo);
    }

    @Override
    protected ChildModuleView generateChild(ListModuleVo listModuleVo) {
        // Each child is a plain ChildModuleView hosted by the current activity.
        return new ChildModuleView((MobyKActivity)getMobyContext().getActivity(), listModuleVo);
    }

    /** Overridden to fill this.mChildrenProperties and return list with childId's.**/
    @Override
    public List<String> getChildrenIds() {
        // Y-sorted copy, so map keys follow top-to-bottom screen order.
        final List<ElementVo> elementVos = getSortedModuleElementsByY();

        final List<String> result = new ArrayList<>();

        // The map is created lazily; it is not cleared, so a later call overwrites keys from 0
        // upward.
        if(this.mChildrenProperties == null) {
            initChildrenProperties();
        }

        // Counts only elements with a parsed property, so skipped elements leave no gaps in the
        // keys: with elements A, B (no JSON), C, the keys are A→0 and C→1.
        int cptChildProperty = 0;
        for(ElementVo elementVo : elementVos) {
            final ChildProperty childProperty = this.getChildProperty(elementVo);
            if(childProperty != null) {
                this.mChildrenProperties.put(cptChildProperty, childProperty);
                ++cptChildProperty;
                final String viewUid = childProperty.getViewUid();
                // Several properties may share one view UID; each one still gets a map entry, but
                // the UID is returned once so only one child module is made per UID.
                if(!PluginUtils.isNullOrEmpty(viewUid)) {
                    if(!result.contains(viewUid)) {
                        Log.d(TAG, "getChildrenIds: UID" + viewUid);
                        result.add(viewUid);
                    }
                } else {
                    Log.e(TAG, "childProperty.mViewUid for child : " + elementVo.getUid() + " is null or empty ...");
                }
            } else {
                Log.e(TAG, "Child with uid : "+ elementVo.getUid() + " have not childProperty. ChildProperty null ...");
            }
        }

        return result;
    }

    /**
     * Hook for subclasses to supply their own adapter over the same property map.
     */
    public FormAdapter generateAdapter(final AbstractParentModuleView form, final NavigableMap<Integer, ChildProperty> mChildrenProperties) {
        return new FormAdapter(form, mChildrenProperties);
    }

    @Override
    public boolean draw() {

        // Everything below that builds layout and adapter runs only if the parent draw succeeded.
        final boolean result = super.draw();

        if(result) {

            // configure submit button
            this.mButtonSubmitType = this.getButtonSubmitType();
            this.mButtonSubmitValidatorType = this.getButtonSubmitValidatorType();

            final Context context = this.getContext();

            // The root must exist before initLayout, which adds the submit bar and list into it.
            this.mRootRelativeLayout = this.initRootLayout(context);
            // Must run before removeSubmitModuleInChildIfNeed: drawSubmitButton here caches
            // mSubmitProperty from the last map entry, which the next step removes.
            this.initLayout(context);

            // check childId's list and remove submitChild if it present.
            this.removeSubmitModuleInChildIfNeed();

            if(this.mChildrenProperties != null && !this.mChildrenProperties.isEmpty()) {

                // Set recyclerView adapter
                this.mAdapter = generateAdapter(this, this.mChildrenProperties);
                // Tells the adapter whether the submit child is shown outside the list and how
                // tall it is.
                mAdapter.setSubmitParent(this.mButtonSubmitType == ButtonSubmitType.SUBMIT_PARENT_BOTTOM);
                mAdapter.setSubmitHeight(mSubmitButtonHeight);
                this.mRecyclerView.setAdapter(this.mAdapter);
                this.mRecyclerView.setHasFixedSize(true);
                this.mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                this.mAdapter.notifyDataSetChanged();

            } else {
                Log.d(TAG , "this.mChildrenProperties null OR this.mChildrenProperties empty ...");
            }
        }

        // Done even if the parent draw failed, but only when a pinned submit bar was created.
        if(mRelativeLayoutSubmit != null) {
            mRelativeLayoutSubmit.setOnClickListener(this.mSubmitButtonClickListener);
        }

        // In hide mode the bar starts hidden without animation; otherwise the show call does
        // nothing, as the bar is already marked visible.
        if(mButtonSubmitValidatorType == ButtonSubmitValidator.SUBMIT_VALIDATOR_HIDE) {
            this.hideSubmitButton(false);
        } else {
            this.showSubmitButton(false);
        }
        return result;
    }

    /**
     * HIDE is checked first, so a module tagged with both "$SUBMIT_VALIDATOR_HIDE" and
     * "$SUBMIT_VALIDATOR_DISABLED" uses HIDE.
     */
    private FormModuleView.ButtonSubmitValidator getButtonSubmitValidatorType() {
        final ModuleVo mVo = this.getModule();
        final List<String> tags = mVo.getTags();
        // TAG to configure disappearance of submit button.
        if (tags.contains("$" + ButtonSubmitValidator.SUBMIT_VALIDATOR_HIDE.name())) {
            return ButtonSubmitValidator.SUBMIT_VALIDATOR_HIDE;
        } else if (tags.contains("$" + ButtonSubmitValidator.SUBMIT_VALIDATOR_DISABLED.name())) {
            return ButtonSubmitValidator.SUBMIT_VALIDATOR_DISABLED;
        }
        return ButtonSubmitValidator.SUBMIT_VALIDATOR_NOTHING;
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
        notifyBodyModuleIsLoaded();
    }

    @Override
    public RelativeLayout getElementContainer() {
        // Null until draw has built the root layout.
        if(this.mRootRelativeLayout instanceof RelativeLayout) {
            return (RelativeLayout) mRootRelativeLayout;
        }
        return null;
    }

    @Override
    public String getModuleUidByCellIdentifier(String cellIdentifier) {
        return null;
    }

    @Override
    public RelativeLayout getBackgroundContainer() {
        return null;
    }

    @Override
    public boolean internalBack() {
        return false;
    }

    @Override
    public void receiveContextUpdatedNotification(String contextUpdate) {
        // After a context change, rebinds every list cell and refreshes the pinned bar's values
        // from the new data.
        super.receiveContextUpdatedNotification(contextUpdate);
        if(this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
        if(this.mButtonSubmitType == ButtonSubmitType.SUBMIT_PARENT_BOTTOM) {
            setButtonSubmitValue();
        } else {
            Log.i(TAG, "No need to draw submit button in rootContainer ...");
        }
    }

    protected void initChildrenProperties() {
        // Plain ascending integer order, which keeps lastEntry() on the highest index.
        this.mChildrenProperties = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) {
                return first.compareTo(second);
            }
        });
    }

    protected ChildProperty getSubmitProperty() {
        // Filled only once; later changes to the map do not change the cached submit property.
        if (this.mSubmitProperty == null) {
            if(this.getLastProperty() == null) {
                Log.e(TAG, "getSubmitProperty: getLastProperty return null ...");
                return null;
            } else {
                this.mSubmitProperty = this.getLastProperty().getValue();
            }
        }
        return this.mSubmitProperty;
    }

    private Map.Entry<Integer, ChildProperty> getLastProperty() {
        if (this.mChildrenProperties == null || this.mChildrenProperties.isEmpty()) {
            Log.e(TAG, "this.childModuleViews is Empty ....");
            return null;
        }
        return this.mChildrenProperties.lastEntry();
    }

    /**
     * PARENT_BOTTOM wins when both position tags are present; tags must match the enum name with a
     * "$" prefix, e.g. "$SUBMIT_PARENT_BOTTOM".
     */
    private ButtonSubmitType getButtonSubmitType() {
        final ModuleVo mVo = this.getModule();
        final List<String> tags = mVo.getTags();
        if (tags.contains("$" + ButtonSubmitType.SUBMIT_PARENT_BOTTOM.name())) {
            return ButtonSubmitType.SUBMIT_PARENT_BOTTOM;
        } else {
            if (tags.contains("$" + ButtonSubmitType.SUBMIT_FORM_BOTTOM.name())) {
                return ButtonSubmitType.SUBMIT_FORM_BOTTOM;
            } else{
                return ButtonSubmitType.SUBMIT_NONE;
            }
        }
    }

    private void removeSubmitModuleInChildIfNeed() {
        // Only the pinned-bar mode takes the submit child out of the adapter's data, so it is not
        // drawn twice.
        if (this.mButtonSubmitType == ButtonSubmitType.SUBMIT_PARENT_BOTTOM) {
            final Map.Entry<Integer, ChildProperty> lastProperty = this.getLastProperty();
            if (lastProperty != null) {
                this.mChildrenProperties.remove(lastProperty.getKey());
            } else {
                Log.e(TAG, "lastProperty is null ...");
            }
        }
    }

    protected ViewGroup initRootLayout(Context context) {
        final RelativeLayout relativeLayout = new RelativeLayout(context);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        // Descendants of the root do not take focus.
        relativeLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); // Block focus on descendants
        return relativeLayout;
    }

    protected void initLayout(Context context) {
        this.mRecyclerView = new RecyclerView(context);
        // The list is placed at the top, so the submit bar's id rule must be added to these params
        // before they are applied.
        final RelativeLayout.LayoutParams recycleViewsLayoutParams = this.initRecyclerViewLayoutParams();

        if(this.mButtonSubmitType == ButtonSubmitType.SUBMIT_PARENT_BOTTOM) {
            // The bar is drawn and added before the list so that the ABOVE rule can refer to its
            // id, keeping the list from running under the bar.
            this.mRelativeLayoutSubmit = this.initSubmitLayout(context);
            this.drawSubmitButton();
            this.mRootRelativeLayout.addView(this.mRelativeLayoutSubmit);
            if(recycleViewsLayoutParams != null) {
                recycleViewsLayoutParams.addRule(RelativeLayout.ABOVE, this.mRelativeLayoutSubmit.getId());
            }
        } else {
            Log.i(TAG, "No need to draw submit button in rootContainer ...");
        }

        this.mRecyclerView.setLayoutParams(recycleViewsLayoutParams);
        this.mRootRelativeLayout.addView(this.mRecyclerView);
        // The root becomes this module view's only layout wrapper for the list and bar.
        this.addView(this.mRootRelativeLayout);

    }

    protected void drawSubmitButton() {
        final ChildModuleView buttonSubmitModuleView = this.getButtonSubmitModuleView();
        if(buttonSubmitModuleView != null){
            {
                final ModuleVo moduleVo = buttonSubmitModuleView.getModule();
                if(moduleVo instanceof ListModuleVo) {
                    final ListModuleVo listModuleVo = (ListModuleVo) moduleVo;
                    // The height comes from the submit module's cell height, scaled by SizeUtils;
                    // for other module types it stays 0, so hiding then moves the bar by 0.
                    final int dimen = listModuleVo.getCellHeight();
                    mSubmitButtonHeight = SizeUtils.getOptimalHeight(getContext(), dimen);
                } else {
                    Log.e(TAG, "drawSubmitButton: this.mSubmitButtonHeight 0 ...");
                }
            }
            // The submit child's elements and backgrounds are drawn straight into the bar, not
            // through the adapter.
            buttonSubmitModuleView.drawElementsInGroupView(mRelativeLayoutSubmit);
            buttonSubmitModuleView.drawBgInView(mRelativeLayoutSubmit);
            ModuleUtils.drawBGCell(this.getMobyContext(), (ListModuleVo)buttonSubmitModuleView.getModule(), this.mRelativeLayoutSubmit);
            // Fills the bar's tagged views from data right after they are drawn.
            this.setButtonSubmitValue();
        } else {
            Log.d(TAG, "initLayout: buttonSubmitModuleView != null ...");
        }
    }

    /**
     * Looks up the child module built for the submit property's view UID; null if no property or
     * UID.
     */
    protected ChildModuleView getButtonSubmitModuleView() {
        if(this.getSubmitProperty() != null) {
            final String viewUid = this.getSubmitProperty().getViewUid();
            if(!PluginUtils.isNullOrEmpty(viewUid)) {
                return getChild(viewUid);
            } else {
                Log.e(TAG, "viewUid is null ...");
            }
        } else {
            Log.e(TAG, "submitModuleView is null ...");
        }
        return null;
    }

    protected void setPropertyValue(final ChildProperty childProperty, final ChildModuleView moduleView, final ViewGroup mParentView) {
        if(moduleView != null){
            if(childProperty != null){
                final ArrayList<ChildComponent> components = childProperty.getComponents();
                if(components != null && !components.isEmpty()){
                    // Each component links a view tag in the parent view to a value path resolved
                    // against the property's base path.
                    for(ChildComponent component : components){
                        String tag = component.getTag();
                        String path = component.getValuePath();
                        String fullPath = childProperty.getFullPath(path);
                        if(!PluginUtils.isNullOrEmpty(tag)){
                            this.setComponentValue(moduleView, tag, fullPath, mParentView);
                        } else {
                            Log.e(TAG, "tag null or empty ...");
                        }
                    }
                } else {
                    Log.d(TAG, "setButtonSubmitValue: components != null && !components.isEmpty() ...");
                }
            } else {
                Log.d(TAG, "setButtonSubmitValue: components != null && !components.isEmpty() ...");
            }
        } else {
            Log.d(TAG, "buttonSubmitModuleView != null ...");
        }
    }

    /**
     * Applies the submit property's components to the pinned bar, so it only has visible effect in
     * SUBMIT_PARENT_BOTTOM mode.
     */
    protected void setButtonSubmitValue() {
        final ChildProperty childProperty = this.getSubmitProperty();
        final ChildModuleView moduleView = this.getButtonSubmitModuleView();
        this.setPropertyValue(childProperty, moduleView, this.mRelativeLayoutSubmit);
    }

    protected void setComponentValue(ChildModuleView buttonSubmitModuleView, String tag, String fullPath,
            ViewGroup mRelativeLayoutSubmit) {
        final IContentAccessor contentAccessor = this.getMobyContext().getContentAccessor();
        final PathParser mPathParser = new PathParser(contentAccessor);

        // Parsed once per component through the context's content accessor; the result's type
        // picks how it is shown below.
        final Object o = mPathParser.parse(fullPath);
        final List<ElementViewInterface> elementViewInterfaces = buttonSubmitModuleView.findViewWithTag(mRelativeLayoutSubmit, tag);
        if(elementViewInterfaces != null && !elementViewInterfaces.isEmpty()) {
            // Only the first view carrying the tag is updated.
            final ElementViewInterface elementViewInterface = elementViewInterfaces.get(0);
            // Rect views are skinned from the path itself rather than from the parsed value.
            if(elementViewInterface instanceof RectElementView) {
                ((RectElementView) elementViewInterface).drawBGSkin(fullPath, 1F);
            } else if(elementViewInterface instanceof ImageView) {
                if(o instanceof String) {
                    // Images load the parsed string through the child's media loader, with 0
                    // passed for both size arguments.
                    buttonSubmitModuleView.getMediaLoader().addRequest(this.getContext(), (String)o, 0, 0, (ImageView) elementViewInterface);
                } else {
                    Log.e(TAG , "setComponentValue: parsedObject not a String ...");
                }
            } else {
                if( o instanceof Number) {
                    // Numbers are cut to int before display, e.g. 3.7 shows as 3.
                    final int value = ((Number) o).intValue();
                    elementViewInterface.setContent(value, ElementContentTypeEnum.VALUE);
                } else {
                    elementViewInterface.setContent(o, ElementContentTypeEnum.VALUE);
                }
            }
        } else {
            Log.e(TAG , "elementViewInterfaces null or empty ...");
        }
    }

    protected RelativeLayout.LayoutParams initRecyclerViewLayoutParams() {
        final RelativeLayout.LayoutParams recycleViewsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list fills the width and wraps its height from the top-start corner.
        recycleViewsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        recycleViewsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        return recycleViewsLayoutParams;
    }

    protected ViewGroup initSubmitLayout(Context context) {

        final RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);

        final RelativeLayout.LayoutParams submitLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom-end of the root; the fixed id lets the list place itself above it.
        submitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        submitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        relativeLayout.setId(R.id.relativeLayoutSubmit);
        relativeLayout.setLayoutParams(submitLayoutParams);

        return relativeLayout;
    }

    protected ChildProperty getChildProperty(final ElementVo element) {
        final IContentAccessor contentAccessor = this.getMobyContext().getContentAccessor();
        // The accessor is shared, so the element's locales are set before its label path is
        // resolved to the JSON text.
        contentAccessor.setLocales(element.getLocales());
        String json = new PathParser(contentAccessor).parseStringContentPath(element.getLabelPath());
        if(json != null && !json.isEmpty()) {
            final Gson gson = new Gson();
            try {
                // Returns null on malformed JSON, and also when the resolved text is null or
                // empty; callers skip such elements.
                return gson.fromJson(json, ChildProperty.class);
            } catch (JsonSyntaxException jsonSyntaxException) {
                Log.e(TAG, "Malformed Json ChildProperty ...");
                jsonSyntaxException.printStackTrace();
            }
        } else {
            Log.e(TAG, "Element uid null ...");
        }
        return null;
    }

    protected List<ElementVo> getSortedModuleElementsByY() {
        final List<ElementVo> sortedElements = new ArrayList<>();
        // Copied before sorting so the module's own element list keeps its order.
        sortedElements.addAll(getModule().getElements());
        Collections.sort(sortedElements, new ElementVo.ElementYComparator());
        return sortedElements;
    }


    @Override
    public void maximumSelectionReached(boolean reached) {
        // Only hide mode reacts: reaching the limit slides the bar in, leaving it slides the bar
        // out.
        if( this.mButtonSubmitValidatorType == ButtonSubmitValidator.SUBMIT_VALIDATOR_HIDE ) {
            if(reached) {
                this.showSubmitButton(true);
            } else {
                this.hideSubmitButton(true);
            }
        }
    }

    protected void showSubmitButton(boolean animate) {
        this.showSubmitButton(animate, null);
    }

    protected void showSubmitButton(final boolean animate, final AnimatorListenerAdapter listenerAdapter) {
        // The visibility flag makes repeated calls no-ops; the bar is made visible before sliding
        // back to 0.
        if(!mIsSubmitButtonVisible) {
            mRelativeLayoutSubmit.setVisibility(View.VISIBLE);
            final long duration = animate ? RESIZE_ANIMATION_DURATION : 0L;
            mRelativeLayoutSubmit.animate()
                    .translationY(0)
                    .setDuration(duration)
                    .setListener(listenerAdapter);
            mIsSubmitButtonVisible = true;
        }
    }

    protected void hideSubmitButton(final boolean animate) {
        // Sets the bar to GONE once the slide-out ends, so it stops taking space and clicks.
        this.hideSubmitButton(animate, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRelativeLayoutSubmit.setVisibility(View.GONE);
            }
        });
    }

    protected void hideSubmitButton(final boolean animate, final AnimatorListenerAdapter listenerAdapter) {
        // Slides the bar down by its own height; with animate false the duration is 0 and the end
        // listener still hides it.
        if(mIsSubmitButtonVisible && mRelativeLayoutSubmit != null) {
            final long duration = animate ? RESIZE_ANIMATION_DURATION : 0L;
            mRelativeLayoutSubmit.animate()
                    .translationY(this.mSubmitButtonHeight)
                    .setDuration(duration)
                    .setListener(listenerAdapter);
            mIsSubmitButtonVisible = false;
        }
    }
}

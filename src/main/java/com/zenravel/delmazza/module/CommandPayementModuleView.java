/*
 * A payment step on a slider page with a map: once drawn, it dims and disables the custom bar and
 * hides every element tagged NEXT_BUTTON. Slider rows come from PickUpTimeSliderAdapter instances
 * that copy their content and child settings from the element view. showButtonNext writes
 * horaireisselected = true to the context, reveals the tagged buttons and refreshes the display.
 * The bar itself is restored separately, by publish, and only once the context holds a paymentmode
 * value. A typical sequence is therefore draw (dim and hide), showButtonNext (buttons back), then
 * publish (bar usable).
 */
package com.zenravel.delmazza.module;

import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.widget.RelativeLayout;

import com.example.mksliderplugin.core.MBVCollectionElementView;
import com.example.mksliderplugin.core.MKSliderPluginAdapter;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.submodule.SubHeaderModuleView;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.adapter.PickUpTimeSliderAdapter;
import com.zenravel.plugin.context.IContextContainer;

import java.util.Map;

public class CommandPayementModuleView extends SliderBlankPageWithMapModuleView {


    /**
     * Tag searched in the element container; hide and show both act on every element that carries
     * it, not just the first.
     */
    public static final String NEXT_BUTTON_TAG = "NEXT_BUTTON";

    private static final String TAG = CommandPayementModuleView.class.getName();
    private static final long ANIMATION_DURATION = 500;

    /** Constructors ****************************************************************************/
    public CommandPayementModuleView(IMobyActivity mobyActivity, BlankPageModuleVo moduleVo) {
        super(mobyActivity, moduleVo);
    }

    @Override
    public boolean draw() {
        boolean res = super.draw();

        // The buttons are hidden only when the parent draw succeeded; res is returned unchanged
        // either way.
        if (res) {
            /* On cache le bouton suivant pour ce module */
            hideButtonNext();
        }
        return res;
    }

    @Override
    protected Integer getLatLonFieldId() {
        // Fixed field id returned through this override; ContactModule returns the same value.
        return 36452;
    }

    @Override
    protected String getMapElementUid() {
        return "065078A4-D2D1-B3E7-4E00-3372B9645E0A";
    }

    /**
     * Both adapter factories build a PickUpTimeSliderAdapter bound to this view and copy content
     * and sliderChild from the element view.
     */
    @Override
    protected MKSliderPluginAdapter getRecyclerViewAdapter(MBVCollectionElementView elementView) {

        PickUpTimeSliderAdapter sliderPluginAdapter = new PickUpTimeSliderAdapter(this);
        sliderPluginAdapter.content = elementView.content;
        sliderPluginAdapter.sliderChild = elementView.sliderChild;

        return sliderPluginAdapter;
    }

    @Override
    protected MKSliderPluginAdapter getFullRecyclerViewAdapter(MBVCollectionElementView elementView) {
        PickUpTimeSliderAdapter sliderPluginAdapter = new PickUpTimeSliderAdapter(this);
        sliderPluginAdapter.content = elementView.content;
        sliderPluginAdapter.sliderChild = elementView.sliderChild;
        // Unlike the regular adapter, the full one also takes the element's child height and
        // width.
        sliderPluginAdapter.height = elementView.childHeight;
        sliderPluginAdapter.width = elementView.childWidth;
        return sliderPluginAdapter;
    }

    protected void hideButtonNext() {
        hideButtonNext(false);
    }

    /**
     * Sets the custom bar container to 30% opacity and makes it non-clickable, then hides each
     * NEXT_BUTTON element.
     */
    protected void hideButtonNext(boolean isAnimated) {
        RelativeLayout customBarContainer = getCustomBarContainer();

        // With no bar container the method returns before the button loop, so the next buttons
        // stay visible.
        if (customBarContainer == null) {
            Log.e(TAG, "hideButtonNext: customBarContainer null ...");
            return;
        }

        // The bar stays dimmed and unclickable until publish finds a paymentmode value;
        // showButtonNext does not undo this.
        customBarContainer.setAlpha(0.3f);
        customBarContainer.setClickable(false);

        /* Masquage du bouton suivant */
        for (ElementViewInterface buttonElement: findViewWithTag(getElementContainer(), NEXT_BUTTON_TAG)) {
            buttonElement.hideElement(true);
        }
    }

    protected void hideButtonNext(boolean isAnimated, AnimatorListenerAdapter animatorListener) {
    }

    /**
     * The context flag is written before the container check, so it is set even when the buttons
     * cannot be shown.
     */
    public void showButtonNext(boolean isAnimated,AnimatorListenerAdapter animatorListener){

        // A failed context write is only printed; the buttons are still revealed.
        try {
            ContextUtils.putInContext(getMobyContext().getContentAccessor(), "horaireisselected", true);
        } catch (ContextOperationException e) {
            e.printStackTrace();
        }
        RelativeLayout customBarContainer = getCustomBarContainer();
        if (customBarContainer == null) {
            Log.e(TAG, "hideButtonNext: customBarContainer null ...");
            return;
        }

        /* Affichage du bouton suivant */
        for (ElementViewInterface buttonElement: findViewWithTag(getElementContainer(), NEXT_BUTTON_TAG)) {
            buttonElement.hideElement(false);
        }
        refreshDisplay();

    }
    @Override
    public void publish(IMobyContext mobyContext, Event event, Map<String, Object> executionParameters, IContextContainer responseContainer) {
        // The parent's publish always runs first; the restore below happens only when paymentmode
        // is non-null.
        super.publish(mobyContext, event, executionParameters, responseContainer);

        try {
            if (ContextUtils.getValueInContext(getMobyContext().getContentAccessor(), "paymentmode") != null) {
                RelativeLayout customBarContainer = getCustomBarContainer();
                if (customBarContainer == null) {
                    Log.e(TAG, "hideButtonNext: customBarContainer null ...");
                    // This return leaves publish early, after the parent has already handled the
                    // event.
                    return ;
                }
                customBarContainer.setAlpha(1f);
                customBarContainer.setClickable(true);
            }
        } catch (ContextOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both short forms pass isAnimated true; the no-argument form also passes a null listener.
     */
    public void showButtonNext(AnimatorListenerAdapter animatorListener){
        showButtonNext(true,animatorListener);
    }
    public void showButtonNext(){
        showButtonNext(true,null);
    }
    /**
     * Follows custom bar, then its element container, and logs and returns null at whichever step
     * is missing, so every caller checks for null.
     */
    private RelativeLayout getCustomBarContainer() {
        SubHeaderModuleView customBar = getCustomBar();

        if (customBar == null) {
            Log.e(TAG, "hideButtonNext: customBar null ...");
            return null;
        }

        RelativeLayout customBarContainer = customBar.getElementContainer();
        if (customBarContainer == null) {
            Log.e(TAG, "hideButtonNext: customBarContainer null ...");
            return null;
        }

        return customBarContainer;
    }
}

/*
 * Grows the stretchable element views of a module to their content height and pushes the elements
 * below them down by the same amount. resizeStretchableElements first restores every element's
 * model height and top margin. It then sets each visible stretchable element with non-empty
 * content to WRAP_CONTENT and waits for a global layout pass on it. Each listener shifts the lower
 * elements, and when the last pending one has run, the StretchListener is told. The pending list
 * and counter are shared between the manager and its listeners, and a new call cancels listeners
 * left from an earlier one.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleStretchManager {

    /**
     * The module and the context are held weakly, so getModule and getContext return null once
     * they have been collected.
     */
    private WeakReference<ModuleVo> mModuleVo;
    private WeakReference<Context> mContextWeakReference;
    /**
     * Counts the listeners registered in the current pass that have not yet run; reaching 0
     * triggers the finish callback.
     */
    private int mNbResizeStretchableElement = 0;
    private StretchListener mListener;
    /**
     * Holds the listeners of the current pass. A listener missing from this list is stale and only
     * detaches itself.
     */
    private List<ResizeLayoutListerner> mPendingListeners = new ArrayList<ResizeLayoutListerner>();

    public ModuleStretchManager(Context pContext, ModuleVo pModuleVo) {
        mContextWeakReference = new WeakReference<Context>(pContext);
        mModuleVo = new WeakReference<ModuleVo>(pModuleVo);
    }

    public ModuleVo getModule(){
        return mModuleVo.get();
    }

    public Context getContext() {
        return mContextWeakReference.get();
    }

    /**
     * Restores each element view's height and top margin from its model values through
     * SizeUtils.getOptimalHeight. Views are found by a tag equal to the element uid, and elements
     * without a view are skipped. Their layout params must be RelativeLayout.LayoutParams.
     */
    public void resetElementPosition(View pModuleView){
        if(getModule().getElements()!=null) {
            for(int i=0; i<getModule().getElements().size(); i++){
                ElementVo element = getModule().getElements().get(i);
                ElementViewInterface mElementView = (ElementViewInterface)pModuleView.findViewWithTag(element.getUid());
                if(mElementView!=null){
                    View view = (View)mElementView;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                    params.height = SizeUtils.getOptimalHeight(getContext(),element.getHeight());
                    params.topMargin = SizeUtils.getOptimalHeight(getContext(),element.getY());
                    view.setLayoutParams(params);
                }
            }
        }

    }

    public void resizeStretchableElements(final ViewGroup pModuleView, StretchListener pListener){
        // Detaches listeners left from an earlier call so they cannot shift views a second time.
        for(ResizeLayoutListerner pending : mPendingListeners){
            CompatibilityUtils.removeOnGlobalLayoutListener(((View)pending.child).getViewTreeObserver(), pending);
        }
        mPendingListeners.clear();
        mNbResizeStretchableElement = 0;
        mListener = pListener;
        if(getModule().getElements()!=null) {
            // The listeners add to the current top margins, so resetting them first keeps repeated
            // passes from piling up shifts.
            resetElementPosition(pModuleView);
            List<ElementVo> elements = new ArrayList<ElementVo>(getModule().getElements());
            // Sorting a copy lets each listener scan only the elements after its own index, and it
            // leaves the module's own list order untouched.
            Collections.sort(elements,new ElementVo.ElementYComparator());
            boolean stretchElementFinded  = false;
            for(int i = 0; i <elements.size(); i++)
            {
                final ElementVo element = elements.get(i);
                ElementViewInterface mElementView = (ElementViewInterface)pModuleView.findViewWithTag(element.getUid());
                // The default content is cast to String, so a stretchable view must return a
                // String from getDefaultContent.
                if(element.isStretchable() && mElementView!=null && mElementView.getDefaultContent()!=null && !((String)mElementView.getDefaultContent()).isEmpty()){
                    View view = (View)mElementView;
                    if(view.getVisibility()==View.VISIBLE) {
                        mNbResizeStretchableElement++;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        // WRAP_CONTENT lets the next layout measure the view at its content
                        // height, which the listener then compares with the model height.
                        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        view.setLayoutParams(params);
                        ResizeLayoutListerner layoutListener = new ResizeLayoutListerner(pModuleView, mElementView, elements, element, i);
                        mPendingListeners.add(layoutListener);
                        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                        stretchElementFinded = true;

                    }
                }
            }
            // With nothing to wait for, the callback fires synchronously inside this call.
            if(!stretchElementFinded){
                resizeStretchableViewIsFinished();
            }
        }

    }

    /**
     * Protected hook, and the only place the StretchListener is called.
     */
    protected void resizeStretchableViewIsFinished(){
        if(mListener!=null)mListener.stretchIsFinish();
    }

    /**
     * One-shot layout listener for a single stretched element. master is the module view, and
     * position is the element's index in the Y-sorted list.
     */
    private class ResizeLayoutListerner implements ViewTreeObserver.OnGlobalLayoutListener{

        private View master;
        private List<ElementVo> elementsByY;
        private int position;
        private ElementVo element;
        ElementViewInterface child;

        public ResizeLayoutListerner(View pMaster, ElementViewInterface pChild, List<ElementVo> pElementsByY, ElementVo pElement, int pPosition){
            master=pMaster;
            child = pChild;
            elementsByY = pElementsByY;
            element = pElement;
            position = pPosition;
        }

        @Override
        public void onGlobalLayout() {
            if(!mPendingListeners.contains(this)){
                CompatibilityUtils.removeOnGlobalLayoutListener(((View)child).getViewTreeObserver(),this);
                return;
            }
            // The value is positive when the content grew past the model height and negative when
            // it shrank, so lower elements can also move up. Example: model y 100 and height 50
            // after scaling, measured height 80, gives a heightToAdd of 30.
            int heightToAdd = ((View)child).getHeight()-SizeUtils.getOptimalHeight(getContext(),element.getHeight());
            for(int j=position+1; j<elementsByY.size(); j++){
                ElementVo otherelement = elementsByY.get(j);
                // Only later elements whose bottom edge is at or below this element's bottom move.
                // In the example, an element ending at 200 gets its top margin raised by 30, while
                // one ending at 140 stays put.
                if(SizeUtils.getOptimalHeight(getContext(),element.getY())+SizeUtils.getOptimalHeight(getContext(),element.getHeight())<=SizeUtils.getOptimalHeight(getContext(),otherelement.getY())+SizeUtils.getOptimalHeight(getContext(),otherelement.getHeight())){
                    View elementView = master.findViewWithTag(otherelement.getUid());
                    if(elementView!=null && elementView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) elementView.getLayoutParams();
                        params.topMargin = params.topMargin + heightToAdd;
                        elementView.setLayoutParams(params);
                    }
                }
            }
            // Detaching after the first run stops later layouts from applying the shift again.
            CompatibilityUtils.removeOnGlobalLayoutListener(((View)child).getViewTreeObserver(),this);

            mPendingListeners.remove(this);
            mNbResizeStretchableElement--;
            if(mNbResizeStretchableElement==0){
                resizeStretchableViewIsFinished();
            }
        }
    }

    public interface StretchListener {
        void stretchIsFinish();
    }
}

/*
 * Hosts a horizontal or vertical list of slider cells inside a module page, as a RecyclerView that
 * also fills the host framework's element-view contract. The constructor reads a "sliderChild"
 * JSON object from the element's JSON, which ParentModule's delegate stores there while scanning
 * elements. It turns that object's sizes and spacing into converted screen values and picks a
 * layout manager and spacing decoration. ParentModule later finds this view by tag, fills its
 * public content list from a context variable and attaches an MKSliderPluginAdapter, which reads
 * sliderChild, childWidth and childHeight. The activity context and event handler are held through
 * weak references so this view does not keep them alive.
 */
package com.example.mksliderplugin.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.mksliderplugin.core.decoration.HorizontalSpacingDecoration;
import com.example.mksliderplugin.core.decoration.VerticalSpacingDecoration;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBVCollectionElementView extends RecyclerView implements ElementViewInterface {

    /**
     * Cell size after SizeUtils conversion; getFullRecyclerViewAdapter copies these into the
     * adapter. Both stay 0.0 if the constructor's JSON read fails.
     */
    public double childWidth = 0.0, childHeight = 0.0;
    double headerSection = 0.0, minimumLineSpacing = 0.0;
    /**
     * Set by ParentModule to the size of content whenever the bound context variable changes.
     */
    int numberOfContent = 0;
    double cellCornerRadius = 0.0;
    boolean isVertical = false;

    /**
     * Replaced as a whole by ParentModule on a context update; each adapter keeps a reference to
     * whichever list was current when it was built.
     */
    public ArrayList<IEntity> content = new ArrayList<IEntity>();

    /**
     * Parsed cell settings; stays null if the constructor catches a JSONException.
     */
    public SliderChild sliderChild;

    private ArrayList<String> mTags = new ArrayList<String>();
    private WeakReference<IEventHandler> mEventHandlerWeakReference;
    private WeakReference<IMobyActivity> mMobyContextWeakReference;
    private ElementViewListener mListener;
    ElementVo mElementVo;

    public MBVCollectionElementView(IMobyActivity context, LabelElementVo Vo) {
        super(context.getContext());
        mMobyContextWeakReference = new WeakReference<IMobyActivity>(context);
        mElementVo = Vo;
        mTags.addAll(Vo.getTags());
        JSONObject sliderChild;
        try {
            // A missing "sliderChild" key throws JSONException, which skips all of the setup
            // below.
            sliderChild = (JSONObject) Vo.getElementJSON()
                    .get("sliderChild");
            SliderChild childData = SliderChild.parseSliderChildFromJSON(sliderChild);
            // Sizes are truncated to int before conversion, so a child height of 120.7 is
            // converted as 120.
            Double childHeight = (double) SizeUtils.getOptimalHeight(getContext(), (int) childData.childHeight);
            Double childWidth = (double) SizeUtils.getOptimalWidth(getContext(), (int) childData.childWidth);
            this.sliderChild = childData;
            this.childHeight = childHeight;
            this.childWidth = childWidth;
            this.headerSection = childData.headerSection;
            this.minimumLineSpacing = childData.minimumLineSpacing;
            this.cellCornerRadius = childData.cellCornerRadius;
            this.isVertical = childData.isVertical;

            // These overwrite the raw values assigned just above with converted ones, and both
            // spacing decorations receive the converted numbers; spacing is converted as a height
            // even for horizontal lists.
            this.minimumLineSpacing = SizeUtils.getOptimalHeight(getContext(), (int) childData.minimumLineSpacing);
            this.headerSection = SizeUtils.getOptimalHeight(getContext(), (int) childData.headerSection);

            // Vertical lists stack cells top to bottom; otherwise cells run left to right, since
            // reverseLayout is false.
            if (isVertical) {
                this.setLayoutManager(new LinearLayoutManager(getContext()));
                this.addItemDecoration(new VerticalSpacingDecoration((int) minimumLineSpacing, (int) headerSection));
            } else {
                this.setLayoutManager(new LinearLayoutManager(context.getContext(), LinearLayoutManager.HORIZONTAL, false));
                this.addItemDecoration(new HorizontalSpacingDecoration((int) minimumLineSpacing, (int) headerSection));
            }

        } catch (JSONException e) {
            // On failure the view is left with no layout manager or decoration and a null
            // sliderChild.
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded. Turning off child and padding clipping lets cells
        // draw outside their own bounds and into the padding area.
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    @Override
    public ElementVo getElementVo() {
        return mElementVo;
    }

    @Override
    public List<String> getTags() {
        return this.mTags;
    }

    @Override
    public boolean containTag(String tag) {
        return mTags.contains(tag);
    }

    @Override
    public ElementViewListener getListener() {
        return mListener;
    }

    @Override
    public void setListener(ElementViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public IEventHandler getEventHandler() {
        // Returns null both when no handler was ever set and when the handler has been garbage
        // collected.
        if (mEventHandlerWeakReference != null) {
            return mEventHandlerWeakReference.get();
        }
        return null;
    }

    @Override
    public void setEventHandler(IEventHandler eventHandler) {

        mEventHandlerWeakReference = new WeakReference<IEventHandler>(eventHandler);
    }

    @Override
    public IMobyActivity getMobyContext() {
        // May return null once the activity is no longer strongly referenced elsewhere.
        return mMobyContextWeakReference.get();
    }

    @Override
    public void drawElement() {

    }

    @Override
    public void setImage(@Nullable Bitmap bitmap) {

    }

    @Override
    public void drawDefaultBg() {

    }

    @Override
    public void drawBGSkinId(@Nullable Integer skinId, float alpha) {

    }

    @Override
    public void drawBGColor(@ColorInt int bgColor, float alpha) {

    }

    @Override
    public void drawBGShade(BGShadeVo bgShade, float alpha) {

    }

    @Override
    public void setFont(FontVo font, ElementContentTypeEnum contentType, ElementStateTypeEnum stateType) {

    }

    @Nullable
    @Override
    public JSONArray getArrayContent() {
        return null;
    }

    @Nullable
    @Override
    public Object getContent(ElementContentTypeEnum contentType) {
        return null;
    }

    @Override
    public void setDefaultContent(@Nullable Object content) {

    }

    @Nullable
    @Override
    public Object getDefaultContent() {
        return null;
    }

    @Override
    public boolean validElement(StringBuilder errorMsg) {
        return false;
    }

    @Override
    public void setContent(Object content, ElementContentTypeEnum contentType) {

    }

    @Override
    public void resetContent(ElementContentTypeEnum contentType) {

    }

    @Override
    public void hideElement(boolean hidden) {

    }
}

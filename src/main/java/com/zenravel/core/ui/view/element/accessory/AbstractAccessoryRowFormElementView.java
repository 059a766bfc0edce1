/*
 * Builds a form row from its element data. The row holds its tags, a rectangle background that
 * receives all background drawing, and a single-line value text. drawElement must run to attach
 * these views and the click handler; until then the row shows nothing and ignores taps. A tap goes
 * through requestOpenAccessory, which tells the listener and then dispatches the open event
 * through the activity's dispatcher. validElement judges a required row by what getActualValues
 * returns.
 */
package com.zenravel.core.ui.view.element.accessory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.form.AbstractAccessoryRowFormElementVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ValidatorUtils;
import com.zenravel.client.android.mobyk.view.element.AccessoryViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.core.ui.view.element.RectElementView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Form row showing its current value as text over a rectangle background. A tap dispatches
 * "onRequestOpenComboBox" with the row as "current_element"; CoreUiDelegate then opens the
 * subclass's accessory activity and hands the chosen values back through setSelected.
 */
public abstract class AbstractAccessoryRowFormElementView extends RelativeLayout implements ElementViewInterface,
        AccessoryViewInterface {

    /**
     * Filled from the element data's tags at construction into the row's own list, so later
     * changes to the data's list do not reach the row.
     */
    private final List<String> tags = new ArrayList<>();
    /**
     * Held weakly so the row does not keep the activity or the event handler alive. getMobyContext
     * can return null once the activity is collected.
     */
    private WeakReference<IMobyActivity> mRefMobyContext;
    private WeakReference<IEventHandler> eventHandlerWeakReference;
    private ElementViewListener listener;
    private RectElementView background;

    protected ElementVo elementVo;
    /**
     * Text of the current value.
     */
    protected TextView value;

    /**
     * Leaves the element data, background and value text null. drawElement, setFont and
     * getMobyContext need the other constructor.
     */
    public AbstractAccessoryRowFormElementView(Context context) {
        super(context);
    }

    public AbstractAccessoryRowFormElementView(IMobyActivity mobyActivity, AbstractAccessoryRowFormElementVo elementVo) {
        super(mobyActivity.getActivity());
        this.mRefMobyContext = new WeakReference<>(mobyActivity);
        this.elementVo = elementVo;
        this.tags.addAll(elementVo.getTags());
        this.background = new RectElementView(mobyActivity, elementVo);
        this.value = new TextView(getContext());
        this.value.setSingleLine(true);
        this.value.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Applies the normal-state value font at once, so the text is styled before any setFont
        // call.
        setValueFont(elementVo.getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL));
    }

    /**
     * Activity that picks the value.
     */
    public abstract Class<?> getAccessoryActivityClass();

    /**
     * Shows a value given as content (see setContent).
     */
    public abstract void setValueContent(Object contentValue);

    @Override
    public IMobyActivity getMobyContext() {
        return mRefMobyContext.get();
    }

    @Override
    public ElementVo getElementVo() {
        return elementVo;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public boolean containTag(String tag) {
        // $ALL matches every row, so an action aimed at $ALL reaches this row whatever its tags.
        return "$ALL".equals(tag) || tags.contains(tag);
    }

    @Override
    public ElementViewListener getListener() {
        return listener;
    }

    @Override
    public void setListener(ElementViewListener listener) {
        this.listener = listener;
    }

    @Override
    public IEventHandler getEventHandler() {
        // Null both when no handler was set and when the handler has been collected.
        return eventHandlerWeakReference != null ? eventHandlerWeakReference.get() : null;
    }

    @Override
    public void setEventHandler(IEventHandler eventHandler) {
        this.eventHandlerWeakReference = new WeakReference<>(eventHandler);
    }

    /**
     * Adds the background and the value text, both filling the row, and makes the row open its
     * accessory on tap.
     */
    @Override
    public void drawElement() {
        // Clearing first lets drawElement run again without stacking a second background and text.
        removeAllViews();
        // The background is added before the value text, so the text draws over it.
        addView(background, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        background.drawElement();
        addView(value, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOpenAccessory();
            }
        });
    }

    protected void requestOpenAccessory() {
        // The listener, if any, is told before the event is dispatched. Without a listener the
        // event still goes out.
        if (getListener() != null) {
            getListener().elementIsSelected(this);
        }
        HashMap<String, Object> params = new HashMap<>();
        // The row travels under current_element so the receiver knows which row to open and later
        // fill.
        params.put("current_element", this);
        getMobyContext().getEventDispatcher().dispatch(ResponseVo.EVENT_ON_REQUEST_OPEN_COMBOBOX, params);
    }

    @Override
    public void drawBGShade(BGShadeVo shade, float opacity) {
        background.drawBGShade(shade, opacity);
    }

    @Override
    public void drawBGColor(int color, float opacity) {
        background.drawBGColor(color, opacity);
    }

    @Override
    public void drawBGSkinId(Integer skinId, float opacity) {
        background.drawBGSkinId(skinId, opacity);
    }

    @Override
    public void drawDefaultBg() {
        background.drawDefaultBg();
    }

    @Override
    public void hideElement(boolean hide) {
        // GONE rather than INVISIBLE, so a hidden row takes no space in the form.
        setVisibility(hide ? GONE : VISIBLE);
    }

    /**
     * Any font applies to the value text.
     */
    @Override
    public void setFont(FontVo font, ElementContentTypeEnum contentType, ElementStateTypeEnum stateType) {
        setValueFont(font);
    }

    protected void setValueFont(FontVo font) {
        // Each font part is optional: a null color, size or name leaves that text setting
        // unchanged, and a null font changes nothing.
        if (font != null) {
            if (font.getColor() != null) {
                value.setTextColor(font.getColor());
            }
            if (font.getSize() != null) {
                // The size is converted by SizeUtils.getOptimalFontSize and set in pixels, so
                // TextView applies no second density scaling.
                value.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), font.getSize()));
            }
            if (font.getName() != null) {
                value.setTypeface(font.getMyFont(getContext()));
            }
        }
    }

    /**
     * Only VALUE content is supported; it goes to setValueContent.
     */
    @Override
    public void setContent(Object content, ElementContentTypeEnum contentType) {
        if (contentType == ElementContentTypeEnum.VALUE) {
            setValueContent(content);
        }
    }

    @Override
    public void setImage(Bitmap image) {
        // no image in a form row
    }

    @Override
    public JSONArray getArrayContent() {
        return null;
    }

    /**
     * A required row is valid once a value is chosen.
     */
    @Override
    public boolean validElement(StringBuilder errors) {
        ArrayList<Parcelable> values = getActualValues();
        // A null or empty value list fails only when the row is required; an optional row always
        // passes. For example, a required row with no values appends the message and returns
        // false.
        if (isRequired() && (values == null || values.isEmpty())) {
            // The message is appended, not assigned, so errors from several rows can collect in
            // one builder.
            errors.append(ValidatorUtils.getRequiredMessage(getMobyContext().getContentAccessor(), (String) null, elementVo.getLocales()));
            return false;
        }
        return true;
    }

    @Override
    public ReferentielVo getReferentiel() {
        return null;
    }

    @Override
    public boolean isMultiChoice() {
        // A row takes a single value unless a subclass overrides this.
        return false;
    }

    @Override
    public boolean isRequired() {
        return elementVo.isRequired();
    }

    @Override
    public String getStringParams1() {
        return null;
    }

    @Override
    public Parcelable getParcelableParams1() {
        return null;
    }

    @Override
    public Parcelable getParcelableParams2() {
        return null;
    }
}

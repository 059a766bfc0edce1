/*
 * Draws a two-state switch as a RelativeLayout that stacks an "off" label, a rectangle drawn with
 * the selected background, an "on" label and a ball image. drawElement builds these children and
 * the click listener, and it must run before changeState, onTouchEvent or setValue, which use
 * those children. The state is kept in selected and shown as "1"/"0" through the content methods.
 * The ball's left margin mirrors that state: taps, horizontal drags longer than 10 px and setValue
 * all go through changeState. Background skins load through a proxy callback, and waitingSkinId
 * makes sure only the most recent request is drawn.
 */
package com.zenravel.core.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.RectElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.SwitchElementVo;
import com.zenravel.client.android.mobyk.services.skin.SkinManagerProxy;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementEvent;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Switch element view; it reads its look from a SwitchElementVo and reports changes to an
 * ElementViewListener and an IEventHandler.
 */
public class SwitchElementView extends RelativeLayout implements ElementViewInterface {

    private static final String TAG = "SwitchElementView";
    /**
     * Left margin 0 means the ball is at the off position; any other margin means on. Both the
     * click and touch handlers read this margin.
     */
    ImageView ball;
    TextView labelOn;
    TextView labelOff;
    RectElementView rectOnV;
    private final List<String> tags = new ArrayList<>();
    private WeakReference<IEventHandler> eventHandlerWeakReference;
    /**
     * Id of the last requested skin, or 0 after a shade or color background, so that a late skin
     * callback can tell it is stale.
     */
    private int waitingSkinId = 0;
    protected SwitchElementVo elementVo;
    boolean selected = false;
    /**
     * X position of the last ACTION_DOWN; move holds the signed horizontal distance from it.
     */
    float base = 0;
    float move = 0;
    /**
     * Set to false once a drag has toggled the switch, so the click that ends the same gesture
     * does not flip it back; only ACTION_DOWN sets it to true again.
     */
    boolean click = true;
    /**
     * Set to true after a drag has toggled within the current gesture, so further moves do not
     * toggle again.
     */
    boolean moved = false;
    private ElementViewListener listener;

    /**
     * Creates the view without a Moby context or element data; mRefMobyContext and elementVo stay
     * null.
     */
    public SwitchElementView(Context context) {
        super(context);
    }

    private WeakReference<IMobyActivity> mRefMobyContext;

    // CONSTRUCTOR
    public SwitchElementView(IMobyActivity context, SwitchElementVo elementVo) {
        super(context.getActivity());

        // Held weakly, so the view does not keep the activity reachable by itself.
        this.mRefMobyContext = new WeakReference<>(context);
        this.elementVo = elementVo;
        // addAll copies the current tags into this view's own list; later changes to the Vo's list
        // do not show up here.
        this.tags.addAll(elementVo.getTags());
    }

    @Override
    public IMobyActivity getMobyContext() {
        return mRefMobyContext.get();
    }

    // TAGS MANAGEMENT

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public boolean containTag(String tag) {
        // The group tags "$ALL" and "$SWITCH" always match, along with the element's own tags.
        return "$ALL".equals(tag) ||
                "$SWITCH".equals(tag) ||
                tags.contains(tag);
    }

    private SwitchElementVo getSwitchVo(){
        return elementVo;
    }

    @Override
    public ElementVo getElementVo() {
        return elementVo;
    }

    // SKINS MANAGEMENT

    @Override
    public void drawBGSkinId(final Integer skinId, final float alpha) {
        // Recorded before the request so the asynchronous callback can compare against it.
        waitingSkinId = skinId;

        SkinManagerProxy skinManagerProxy = (SkinManagerProxy)
                CustomContextApiFacade.getInstance()
                .retrieveProxy("SkinManagerProxy");

        skinManagerProxy.executeCommand(getMobyContext(), "com.zenravel.proxy.skin.command", skinId, new CommandListener() {
            @Override
            public void commandStarted(Command command) {
                // Nothing to do
            }

            @Override
            public void commandFinished(Command command, Object obj) {
                // Draws only when the result still belongs to the latest request. For example, if
                // skin 5 is requested and then skin 7, the callback for 5 sees waitingSkinId 7 and
                // is dropped.
                if (obj != null && waitingSkinId == skinId) {
                    drawBGSkin((String) obj, alpha);
                }
            }

            @Override
            public void commandWillCanceled(Command command) {
                // Nothing to do
            }
        });
    }

    public void drawBGSkin(String filePath, float alpha) {
        // Builds the layered skin drawables for the file at the element's scaled size and sets
        // them as this view's background.
        Drawable[] drawables = ElementUtils.getBackgroundSkinDrawableArrayElement(getMobyContext(), getElementVo(), filePath, alpha, SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()), SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()));

        final LayerDrawable layer = new LayerDrawable(drawables);

        CompatibilityUtils.setDrawable(this, layer);
    }

    @Override
    public void drawBGShade(BGShadeVo bgShadeVo, float alpha) {
        // Clearing the pending skin id stops a skin request still in flight from overwriting this
        // shade.
        waitingSkinId = 0;
        Drawable[] drawables = ElementUtils.getBackgroundShadeDrawableArrayElement(getContext(), getElementVo(), bgShadeVo, alpha);
        final LayerDrawable layer = new LayerDrawable(drawables);
        CompatibilityUtils.setDrawable(this, layer);
    }

    @Override
    public void drawBGColor(int color, float alpha) {
        // As with shades, this cancels any pending skin so the color stays.
        waitingSkinId = 0;
        Drawable[] drawables = ElementUtils.getBackgroundColorDrawableArrayElement(getContext(), getElementVo(), color, alpha);
        final LayerDrawable layer = new LayerDrawable(drawables);
        CompatibilityUtils.setDrawable(this, layer);
    }

    @Override
    public void drawDefaultBg() {
        // Sizes the drawable from the current layout params, so they must be assigned before this
        // is called.
        Drawable drawable = ElementUtils.getBackgroundDrawableElement(getMobyContext(), elementVo, getLayoutParams().width, getLayoutParams().height);
        CompatibilityUtils.setDrawable(this, drawable);
    }

    @Override
    public void drawElement() {
        // Children are added in order, and RelativeLayout draws later children on top: off label,
        // selected rectangle, on label, and the ball on top of all of them.
        drawDefaultBg();

        // draw of view on background
        this.labelOff = new TextView(this.getContext());
        labelOff.setPadding(0, 0, 0, 0);
        labelOff.setTextColor(elementVo.getLabelTextColor());

        labelOff.setSingleLine(false);
        labelOff.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), elementVo.getLabelTextSize()));
        labelOff.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        labelOff.setTypeface(elementVo.getLabelFont(getContext()));
        // One parser with the element's locales resolves both the off and on label paths.
        PathParser pathParser = new PathParser(getMobyContext().getContentAccessor());
        pathParser.getContentAccessor().setLocales(getElementVo().getLocales());
        labelOff.setText(pathParser.parseStringContentPath(getSwitchVo().getSwitchLabelOffPath()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()),
                SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()));

        this.addView(labelOff, layoutParams);

        // Background layout when the element is selected
        try {
            // The rectangle reuses the switch JSON, but its background getters answer with the
            // selected-state values. If building it fails, the error is logged and drawing goes on
            // without it.
            SwitchOnRectangleVo rectVo = new SwitchOnRectangleVo(elementVo);
            rectOnV = new RectElementView(getMobyContext(), rectVo);

            RelativeLayout.LayoutParams rectOnVLayoutParams = new RelativeLayout.LayoutParams(
                    SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()),
                    SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()));

            this.addView(rectOnV, rectOnVLayoutParams);
            rectOnV.drawElement();
            // Hidden at first because the switch starts in the off state.
            rectOnV.setVisibility(GONE);

        } catch (MobyKException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        // draw of view on background
        labelOn = new TextView(getContext());
        labelOn.setPadding(0, 0, 0, 0);
        // The on label takes its style from the element's VALUE/NORMAL font, while the off label
        // uses the separate label color, size and font.
        FontVo font = getElementVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL);
        labelOn.setTextColor(font.getColor());
        labelOn.setSingleLine(false);
        labelOn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), font.
                getSize()));
        labelOn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        labelOn.setTypeface(font.getMyFont(this.getContext()));

        labelOn.setText(pathParser.parseStringContentPath(getSwitchVo().getSwitchLabelOnPath()));

        layoutParams = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()),
                SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()));
        // Hidden at first, like the rectangle, until changeState turns the switch on.
        labelOn.setVisibility(GONE);
        this.addView(labelOn, layoutParams);


        ball = new ImageView(getContext());
        // Without an icon path the ball stays an empty ImageView.
        if (elementVo.getIconPath() != null) {
            int width = SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth());
            int height = SizeUtils.getOptimalHeight(getContext(), elementVo.getHeight());

            Drawable skin = this.getMobyContext().getResourcesResolver().getSkin(this.getMobyContext().getContext(), elementVo.getIconPath(), width, height);
            ball.setImageDrawable(skin);
        }

        // The ball is a square whose side is the element's scaled height, and it starts at the
        // left (off) edge.
        RelativeLayout.LayoutParams ballLayoutParams = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()), SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()));
        ballLayoutParams.leftMargin = 0;
        this.addView(ball, ballLayoutParams);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The click is ignored when a drag in this gesture has already toggled the switch.
                if (click) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ball.getLayoutParams();
                    // A ball at the left edge means off, so a tap turns the switch on; otherwise
                    // it turns it off. When there are no layout params this passes false.
                    changeState(lp != null && lp.leftMargin == 0);

                    if (getListener() != null) {
                        getListener().elementIsSelected(SwitchElementView.this);
                    }
                }
            }
        });
    }

    /**
     * @param hidden : is this element hidden
     */
    @Override
    public void hideElement(boolean hidden) {
        this.setVisibility(hidden ? GONE : VISIBLE);
    }

    @Override
    public void resetContent(ElementContentTypeEnum contentType) {
        this.setContent("", contentType);
    }

    /**
     * Animate the ball to right or left in function to the state
     *
     * @param value true for on, false for off
     */
    public void changeState(boolean value) {
        // Does nothing when the state is unchanged, so neither the listener nor the animations
        // fire for repeated values.
        if (this.selected != value) {
            this.selected = value;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ball.getLayoutParams();

            if (this.selected) {

                // Puts the ball at the right edge. For example, with a scaled width of 200 px and
                // a 50 px ball, the margin becomes 150.
                lp.leftMargin = SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()) - ball.getLayoutParams().width;
                ball.setLayoutParams(lp);

                // Each helper is given 100 as its duration argument; the visibility changes below
                // set the final visible state.
                AnimationUtils.animateTranslateLeft(ball, 100, null);
                AnimationUtils.animateBackToRight(labelOff, 100, null);

                AnimationUtils.animateTranslateLeft(rectOnV, 100, null);
                AnimationUtils.animateTranslateLeft(labelOn, 100, null);

                this.rectOnV.setVisibility(VISIBLE);
                this.labelOff.setVisibility(GONE);
                this.labelOn.setVisibility(VISIBLE);

            } else {
                // Margin 0 sends the ball back to the off position; the touch and click handlers
                // read this margin.
                lp.leftMargin = 0;

                ball.setLayoutParams(lp);
                AnimationUtils.animateTranslateRight(ball, 100, null);
                AnimationUtils.animateTranslateRight(labelOff, 100, null);
                AnimationUtils.animateBackToLeft(rectOnV, 100, null);
                AnimationUtils.animateBackToRight(labelOn, 100, null);

                this.rectOnV.setVisibility(GONE);
                this.labelOff.setVisibility(VISIBLE);
                this.labelOn.setVisibility(GONE);
            }

            // Receives the new value only when it actually changed.
            if (this.getListener() != null) {
                this.getListener().stateHasChanged(value);
            }
        }
    }

    /**
     * Calculate the distance of a swype
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called first so the default click handling (and so the OnClickListener) still runs.
        boolean reponse = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            base = event.getX();
            move = 0;
            moved = false;
            click = true;
        }
        // After UP or CANCEL, move is set to 0, so the threshold checks below cannot fire for this
        // event.
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            moved = false;
            base = event.getX();
            move = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Positive is a drag to the right and negative a drag to the left, both measured from
            // the down position.
            move = event.getX() - base;
        }

        // Only one toggle is allowed per gesture; later moves return early until the next
        // ACTION_DOWN.
        if (moved)
            return reponse;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ball.getLayoutParams();

        // A drag right of more than 10 px while the switch is off turns it on. For example, going
        // down at x=20 and moving to x=35 gives move=15, which passes.
        if (move > 10 && lp != null && lp.leftMargin == 0) {
            click = false;
            moved = true;
            ElementEvent elementEvent = new ElementEvent(EventTypeEnum.ON_USER_CHANGED_VALUE.getValue(), this);
            Map<String, Object> params = new HashMap<>();
            // Read before changeState, so "value" carries the state from before the toggle ("0"
            // here).
            params.put("value", this.getContent(ElementContentTypeEnum.VALUE));
            IEventHandler eventHandler = getEventHandler();
            if (eventHandler != null) eventHandler.publish(getMobyContext(), elementEvent, params);
            this.changeState(true);
            if (this.getListener() != null) getListener().elementIsSelected(SwitchElementView.this);

        }
        // Mirror case: a drag left of more than 10 px while the switch is on turns it off, and the
        // published "value" is the old "1".
        if (move < -10 && lp != null && lp.leftMargin != 0) {
            click = false;
            moved = true;
            ElementEvent elementEvent = new ElementEvent(EventTypeEnum.ON_USER_CHANGED_VALUE.getValue(), this);
            Map<String, Object> params = new HashMap<>();
            params.put("value", this.getContent(ElementContentTypeEnum.VALUE));
            IEventHandler eventHandler = getEventHandler();
            if (eventHandler != null) eventHandler.publish(getMobyContext(), elementEvent, params);
            this.changeState(false);
            if (this.getListener() != null) getListener().elementIsSelected(SwitchElementView.this);
        }

        return reponse;
    }

    // ACTIONS and EVENTS MANAGEMENT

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
        // Null until setEventHandler has been called.
        if (eventHandlerWeakReference == null)
            return null;
        return eventHandlerWeakReference.get();
    }

    @Override
    public void setEventHandler(IEventHandler eventHandler) {
        // Only a weak reference is kept; once the handler is no longer strongly held elsewhere,
        // getEventHandler returns null and events are not published.
        this.eventHandlerWeakReference = new WeakReference<>(eventHandler);
    }

    // CONTENT MANAGEMENT

    /**
     * Check if the element is valid
     * A Switch need to be selected if the required is set to true
     */
    @Override
    public boolean validElement(StringBuilder error) {
        // A required switch is valid only while it is on; an optional one is always valid. The
        // error builder is not written to.
        return !getSwitchVo().isRequired() || selected;
    }

    public String getValue() {
        return selected ? "1" : "0";
    }

    public void setValue(String value) {
        // Values that are not boolean are logged and leave the state as it is; boolean values go
        // through changeState and can notify the listener.
        if (ObjectConverterUtils.checkIsBoolean(value)) {
            this.changeState(ObjectConverterUtils.castToBooleanValue(value));
        } else {
            Log.e(TAG, "[setValue] " + value + " is not a boolean");
        }

    }

    @Override
    public Object getContent(ElementContentTypeEnum contentType) {
        // Only VALUE is supported; any other content type yields null.
        switch (contentType) {
            case VALUE:
                return this.getValue();
            default:
                break;
        }
        return null;
    }

    @Override
    public Object getDefaultContent() {
        return this.getContent(ElementContentTypeEnum.VALUE);
    }

    @Override
    public void setContent(Object content, ElementContentTypeEnum contentType) {
        // Content is turned into a String first so that setValue can check it as a boolean.
        String value = ObjectConverterUtils.castToString(content);

        switch (contentType) {
            case VALUE:
                this.setValue(value);
                break;
            default:
                Log.e(TAG, "[setContent] Content Type : " + contentType + " not supported");
                break;
        }
    }

    @Override
    public void setDefaultContent(Object content) {
        this.setContent(content, ElementContentTypeEnum.VALUE);
    }

    @Override
    public JSONArray getArrayContent() {
        return null;
    }

    // UNUSED

    @Override
    public void setFont(FontVo font,
                        ElementContentTypeEnum contentType,
                        ElementStateTypeEnum stateType) {
    }

    @Override
    public void setImage(Bitmap pImage) {
    }

    // UTILS

    private class SwitchOnRectangleVo extends RectElementVo {

        SwitchOnRectangleVo(SwitchElementVo elementVo) throws MobyKException {
            super(elementVo.getElementJSON());

            // Copies the selected skin path into the field that the overridden getSkinPath reads.
            this.mSelectedSkinPath = elementVo.getSelectedSkinPath();
        }

        @Override
        public String getBGType() {
            // Removes every "Selected" from the selected background type; for example,
            // "shadeSelected" becomes "shade".
            return getSelectedBGType().replace("Selected", "");
        }

        @Override
        public int getBackgroundColor() {
            return getSelectedBackgroundColor();
        }

        @Override
        public float getBackgroundAlpha() {
            return getSelectedBackgroundAlpha();
        }

        @Override
        public BGShadeVo getBGShade() {
            return getSelectedBGShade();
        }

        @Override
        public String getSkinPath() {
            return this.getSelectedSkinPath();
        }
    }

}

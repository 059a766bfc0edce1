/*
 * Renders a configurable button described by a ButtonElementVo. drawElement sets the background,
 * label, font and an optional icon placed left of, above or right of the label, then routes clicks
 * to selectButton. Each background path (default, color, shade, or a skin loaded asynchronously by
 * id) builds normal and pressed layers and passes them through getButtonStates, which subclasses
 * extend with more states. waitingSkinId is shared between the skin callback and the color and
 * shade paths, so a late skin result cannot replace a newer background. The host activity and
 * event handler are held weakly, so getMobyContext and getEventHandler can return null.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.fix.FixLayerDrawableCustomShape;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ButtonElementVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.services.skin.SkinManagerProxy;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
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

public class ButtonElementView extends AppCompatButton implements ElementViewInterface {
    private static final String TAG = "ButtonElementView";
    protected ElementVo elementVo;
    /**
     * Held weakly, so this view does not keep the handler alive; getEventHandler returns null
     * until setEventHandler is called, or after the handler is collected.
     */
    private WeakReference<IEventHandler> eventHandlerWeakReference;
    private ElementViewListener listener;
    /**
     * Copied from the element's tags at construction, so later changes to the element's list are
     * not seen here.
     */
    private final List<String> tags = new ArrayList<String>();
    /**
     * Skin id whose asynchronous result is still wanted. drawBGShade and drawBGColor set it to 0
     * so that an earlier skin callback is discarded.
     */
    private int waitingSkinId = 0;
    private WeakReference<IMobyActivity> mRefMobyContext;

    public ButtonElementView(Context context) {
        super(context);
        // Only the constructor that takes the host activity and element is usable; this one throws
        // once the superclass is built.
        throw new UnsupportedOperationException();
    }

    /**
     * Only stores state; label, icon and background are applied later by drawElement.
     */
    public ButtonElementView(IMobyActivity pMobyContext, ButtonElementVo pElement) {
        super(pMobyContext.getActivity());
        mRefMobyContext = new WeakReference<IMobyActivity>(pMobyContext);
        // Turns off uppercase text so labels show exactly as written.
        setAllCaps(false);
        elementVo = pElement;
        tags.addAll(pElement.getTags());
    }


    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public boolean containTag(String withTag) {
        // $ALL and $BUTTON match every button whatever its own tags are; any other tag must be in
        // the copied list.
        return ("$ALL".equals(withTag) || "$BUTTON".equals(withTag) || getTags().contains(withTag) );
    }

    @Override
    public ElementVo getElementVo() {
        return elementVo;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Builds the background state list: pressed layers when pressed, normal layers when neither
     * selected nor pressed. The first matching entry wins, so a selected but unpressed button
     * matches neither entry here; FooterButtonElementView appends a selected entry after these. It
     * also makes the button enabled and non-focusable.
     */
    protected State getButtonStates(Drawable[] drawables, Drawable[] pressedDrawables) {
        State states = new State();
        setEnabled(true);
        setFocusableInTouchMode(false);
        setFocusable(false);

        // Listed first so the pressed look wins over any entry added later, including the selected
        // one in the footer subclass.
        states.addState(new int[]{android.R.attr.state_pressed}, new FixLayerDrawableCustomShape(pressedDrawables, elementVo.getBorderColor(), SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth()), 1));
        states.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, new FixLayerDrawableCustomShape(drawables, elementVo.getBorderColor(), SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth()), 1));

        return states;
    }

    /**
     * Applies only what the font defines: a null font, or a null color, size or name, leaves that
     * attribute as it was. The size is scaled by SizeUtils.getOptimalFontSize and then set in raw
     * pixels.
     */
    public void setNormalFont(FontVo pFont) {
        if (pFont != null) {
            if (pFont.getColor() != null)
                setTextColor(pFont.getColor());
            if (pFont.getSize() != null)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), pFont.getSize()));
            if (pFont.getName() != null)
                setTypeface(pFont.getMyFont(getContext()));
        }
    }

    @Override
    public void setFont(FontVo pNormalFont, ElementContentTypeEnum pElementContentType, ElementStateTypeEnum pElementStateType) {
        // The content type and state are ignored; the given font is always applied as the normal
        // font.
        setNormalFont(pNormalFont);
    }

    @Override
    public void drawBGSkinId(final Integer pSkinId, final float pOpacity) {
        // Must be set before executeCommand; if the command finishes synchronously, the callback
        // compares against this value.
        waitingSkinId = pSkinId;
        // The skin manager is looked up by name from the shared facade, and its command result is
        // handed to the callback.
        SkinManagerProxy lSkinManager = (SkinManagerProxy) CustomContextApiFacade.getInstance().retrieveProxy("SkinManagerProxy");
        lSkinManager.executeCommand(getMobyContext(), "com.zenravel.proxy.skin.command", pSkinId, new CommandListener() {
            @Override
            public void commandFinished(Command pCommand, final Object pObject) {
                // Ignore results of skin requests that have been superseded
                if (pObject != null && waitingSkinId == pSkinId) {
                    // The non-null result is used as the skin path string.
                    drawBGSkin((String) pObject, pOpacity);
                }
            }

            @Override
            public void commandStarted(Command pCommand) {

            }

            @Override
            public void commandWillCanceled(Command pCommand) {

            }
        });
    }

    public void drawBGSkin(String pSkinPath, float pOpacity) {
        // Builds normal and pressed layers from the skin path, sized from the element's width and
        // height after SizeUtils conversion. A direct call leaves waitingSkinId unchanged, so it
        // does not cancel a pending skin request.
        CompatibilityUtils.setDrawable(this, getButtonStates(ElementUtils.getBackgroundSkinDrawableArrayElement(getMobyContext(), getElementVo(), pSkinPath, pOpacity, SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()), SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight())), ElementUtils.getBackgroundPressedSkinDrawableArrayElement(getMobyContext(), getElementVo(), pSkinPath, pOpacity, SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()), SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()))));
    }

    @Override
    public void drawBGShade(BGShadeVo pShade, float pOpacity) {
        // Clearing the pending id makes any skin request still in flight drop its result instead
        // of overwriting this shade.
        waitingSkinId = 0;
        CompatibilityUtils.setDrawable(this, getButtonStates(ElementUtils.getBackgroundShadeDrawableArrayElement(getContext(), getElementVo(), pShade, pOpacity), ElementUtils.getBackgroundPressedShadeDrawableArrayElement(getContext(), getElementVo(), pShade, pOpacity)));
    }

    @Override
    public void drawBGColor(int pBGColor, float pOpacity) {
        // Same reset as drawBGShade: a solid color overrides any pending skin result.
        waitingSkinId = 0;
        CompatibilityUtils.setDrawable(this, getButtonStates(ElementUtils.getBackgroundColorDrawableArrayElement(getContext(), getElementVo(), pBGColor, pOpacity), ElementUtils.getBackgroundPressedColorDrawableArrayElement(getContext(), getElementVo(), pBGColor, pOpacity)));
    }

    @Override
    public void drawDefaultBg() {
        // Uses the element's own configured background. Unlike the color and shade paths it leaves
        // waitingSkinId as it is, so a pending skin result can still replace it.
        CompatibilityUtils.setDrawable(this, getButtonStates(ElementUtils.getBackgroundDrawableArrayElement(getMobyContext(), getElementVo(), SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()), SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight())), ElementUtils.getBackgroundPressedDrawableArrayElement(getMobyContext(), getElementVo(), SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()), SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()))));
    }

    @Override
    public void hideElement(boolean pHide) {
        // Uses GONE rather than INVISIBLE, so a hidden button also gives up its layout space.
        setVisibility(pHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void resetContent(ElementContentTypeEnum pContentType) {
        // Clears by writing an empty string; setContent accepts only LABEL and VALUE and logs an
        // error for other types.
        setContent("", pContentType);
    }

    @Override
    public IMobyActivity getMobyContext() {
        return mRefMobyContext.get();
    }

    /**
     * Icon height comes from the layout height: half of it when a title shares the space, 80
     * percent otherwise. For a 100 px button that gives 50 or 80. The half uses integer division,
     * so 101 also gives 50. Layout params must be set before drawElement calls this.
     */
    protected float desiredHeightIcon() {
        if (((ButtonElementVo) elementVo).titleIsEnabled()) {
            return getLayoutParams().height / 2;
        } else {
            return getLayoutParams().height * 0.8f;
        }
    }

    @Override
    public void drawElement() {
        // Baseline padding, replaced below when an icon is placed.
        setPadding(5, 0, 0, 0);
        drawDefaultBg();
        // On API 21 and above this removes elevation and the press animator, so the button stays
        // flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(0F);
            setTranslationZ(0F);
            setStateListAnimator(null);
        }

        if (((ButtonElementVo) elementVo).titleIsEnabled()) {
            // Locales are set on the parser's accessor before parsing, so the label path resolves
            // with the element's locales.
            PathParser lLabelParser = new PathParser(getMobyContext().getContentAccessor());
            lLabelParser.getContentAccessor().setLocales(getElementVo().getLocales());
            setContent(lLabelParser.parseContentPath(elementVo.getLabelPath()), ElementContentTypeEnum.LABEL);
            // The label starts with the VALUE font in NORMAL state; FooterButtonElementView
            // switches it to the SELECTED font on selection.
            setNormalFont(getButtonVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL));
        }

        // Compound drawable slot of the placed icon (0 left, 1 top, 2 right). It stays -1 when a
        // title is shown and the alignment is not 1, 2 or 3, and then no tint is applied.
        int lIconDrawableArrayIndex = -1;
        if (elementVo.iconIsEnabled() && elementVo.getIconPath() != null) {
            if (((ButtonElementVo) elementVo).titleIsEnabled() ) {

                // Icon on the left of the label
                if (elementVo.getIconAlign() == 1) {
                    lIconDrawableArrayIndex = 0;
                    setMinHeight(15);
                    setMaxHeight(15);
                    Drawable lDrawable = MediaUtils.getSkinDrawable(getMobyContext(), elementVo.getIconPath(), -1, -1);
                    // Keeps the aspect ratio. A 40x20 icon on a 60 px titled button gets height 30
                    // and width 60.
                    float lRatioIcon = (float) lDrawable.getIntrinsicWidth() / (float) lDrawable.getIntrinsicHeight();
                    float lDesiredHeight = desiredHeightIcon();
                    float lDesiredWidth = lRatioIcon * lDesiredHeight;
                    // Bounds must be set because setCompoundDrawables uses the drawable's current
                    // bounds rather than its intrinsic size.
                    lDrawable.setBounds(0, 0, (int) (lDesiredWidth), (int) lDesiredHeight);
                    setCompoundDrawables(lDrawable, null, null, null);
                    // (int)(getLayoutParams().width - lDesiredWidth) / 6 pour margin entre le texte et l'icone
                    int lPaddingGauche = 0 + (int)(getLayoutParams().width - lDesiredWidth) / 6;
                    int lPaddingBottom = 1;
                    // The border width is added to the side and bottom padding so the content
                    // clears the border.
                    if (elementVo.hasBorder()) {
                        lPaddingGauche += SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth());
                        lPaddingBottom += SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth());
                    }
                    // With a 200 px wide layout and a 60 px wide icon, the left padding is (200 -
                    // 60) / 6 = 23, plus the border width if there is a border.
                    setPadding(lPaddingGauche, 0, 0, lPaddingBottom);
                }

                // Icon above the label
                if (elementVo.getIconAlign() == 3) {
                    lIconDrawableArrayIndex = 1;
                    // Bottom gravity together with the top padding below places the label under
                    // the icon.
                    setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    setMinHeight(15);
                    setMaxHeight(15);
                    Drawable lDrawable = MediaUtils.getSkinDrawable(getMobyContext(), elementVo.getIconPath(), -1, -1);
                    float lRatioIcon  = (float) lDrawable.getIntrinsicWidth() / (float) lDrawable.getIntrinsicHeight();
                    float lDesiredHeight = desiredHeightIcon();
                    float lDesiredWidth = lRatioIcon * lDesiredHeight;
                    lDrawable.setBounds(0, 0, (int) (lDesiredWidth), (int) lDesiredHeight);

                    // When a selected icon exists, a state list shows it while the view is
                    // selected. The empty state set is the fallback and must stay last, since the
                    // first matching entry wins.
                    if (elementVo.iconSelectedIsEnabled() && elementVo.getIconSelectedPath() != null) {
                        Drawable lSelectedDrawable = MediaUtils.getSkinDrawable(getMobyContext(), elementVo.getIconSelectedPath(), -1, -1);
                        lSelectedDrawable.setBounds(0, 0, (int) (lDesiredWidth), (int) lDesiredHeight);
                        State lDrawableState= new State();

                        // The state list needs its own bounds for the same reason the plain icon
                        // does.
                        lDrawableState.setBounds(0,0, (int) (lDesiredWidth), (int) lDesiredHeight);
                        lDrawableState.addState(new int[] {android.R.attr.state_selected}, lSelectedDrawable);
                        lDrawableState.addState(new int[] {}, lDrawable);
                        setCompoundDrawables(null, lDrawableState, null, null);

                    } else {
                        setCompoundDrawables(null, lDrawable, null, null);
                    }
                    // (int)(getLayoutParams().height - desiredHeight) / 3 permet de placer le texte legerement bas
                    int lPaddingTop = (int) (0 + (int) (getLayoutParams().height - lDesiredHeight) / 3);
                    int lPaddingBottom = 1;
                    if (elementVo.hasBorder()) {
                        lPaddingTop += SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth());
                        lPaddingBottom += SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth());
                    }
                    // For a 100 px titled button the icon is 50 px tall, so the top padding is
                    // (100 - 50) / 3 = 16, plus any border width.
                    setPadding(0, lPaddingTop, 0, lPaddingBottom);
                }

                // Icon on the right of the label
                if (elementVo.getIconAlign() == 2) {
                    lIconDrawableArrayIndex = 2;
                    setMinHeight(15);
                    setMaxHeight(15);
                    Drawable lDrawable = MediaUtils.getSkinDrawable(getMobyContext(), elementVo.getIconPath(), -1, -1);
                    float lRatioIcon = (float) lDrawable.getIntrinsicWidth() / (float) lDrawable.getIntrinsicHeight();
                    float lDesiredHeight = desiredHeightIcon();
                    float lDesiredWidth = lRatioIcon * lDesiredHeight;
                    lDrawable.setBounds(0, 0, (int) (lDesiredWidth), (int) lDesiredHeight);
                    setCompoundDrawables(null, null, lDrawable, null);
                    // (int)(getLayoutParams().width - lDesiredWidth) / 6 pour margin entre le texte et l'icone
                    int lPaddingDroite = (int) (0 + (int)(getLayoutParams().width - lDesiredWidth) / 6);
                    int lPaddingBottom = 1;
                    if (elementVo.hasBorder()) {
                        lPaddingDroite += SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth());
                        lPaddingBottom += SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth());
                    }
                    setPadding(0, 0, lPaddingDroite, lPaddingBottom);
                }
            } else {
                // Without a title the icon always goes on top, whatever the alignment, and is
                // centred vertically. On a 100 px button the icon is 80 px and the top padding is
                // (100 - 80) / 2 = 10.
                lIconDrawableArrayIndex = 1;
                Drawable lDrawable = MediaUtils.getSkinDrawable(getMobyContext(), elementVo.getIconPath(), -1, -1);
                float lRatioIcon = (float) lDrawable.getIntrinsicWidth() / (float) lDrawable.getIntrinsicHeight();
                float lDesiredHeight = desiredHeightIcon();
                float lDesiredWidth = lRatioIcon * lDesiredHeight;
                lDrawable.setBounds(0, 0, (int) (lDesiredWidth), (int) lDesiredHeight);
                setPadding(0, (int) ((getLayoutParams().height - lDesiredHeight) / 2), 0, 0);
                setCompoundDrawables(null, lDrawable, null, null);
            }

            // Set icon color
            if (lIconDrawableArrayIndex > -1 && getButtonVo().hasIconTintColor()) {
                // SRC_IN keeps the icon's alpha shape and replaces its colors with the tint.
                getCompoundDrawables()[lIconDrawableArrayIndex].setColorFilter(getButtonVo().getIconTintColor(), PorterDuff.Mode.SRC_IN);
            }
        }

        setFocusable(false);
        setFocusableInTouchMode(false);

        // A click listener is attached only when the element has triggers; otherwise clicks
        // publish no event.
        if (elementVo.getTriggers() != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View pView) {
                    selectButton();
                }
            });
        }

        // Buttons tagged BACK are hidden as soon as they are drawn; hideElement(false) shows them
        // again.
        if (elementVo.getTags().contains("BACK")) {
            setVisibility(View.GONE);
        }

    }

    private ButtonElementVo getButtonVo() { return (ButtonElementVo)elementVo; }

    /**
     * Notifies the listener first, then publishes ON_CLICK with this view under current_element.
     * getEventHandler is dereferenced without a check, so a handler must be set and still
     * reachable when a click arrives.
     */
    public void selectButton() {        // Send select event
        if (getListener() != null) {
            getListener().elementIsSelected(this);
        }
        ElementEvent lEvent = new ElementEvent(EventTypeEnum.ON_CLICK.getValue(), this);
        Map<String, Object> lDatas = new HashMap<String, Object>();
        lDatas.put("current_element", this);
        getEventHandler().publish(getMobyContext(), lEvent, lDatas);
    }

    @Override
    public ElementViewListener getListener() {
        return listener;
    }

    @Override
    public void setListener(ElementViewListener pListener) {
        listener = pListener;
    }

    @Override
    public IEventHandler getEventHandler() {
        return (eventHandlerWeakReference != null) ? eventHandlerWeakReference.get() : null;
    }

    @Override
    public void setEventHandler(IEventHandler pEventHandler) {
        eventHandlerWeakReference = new WeakReference<IEventHandler>(pEventHandler);
    }

    @Override
    public Object getContent(ElementContentTypeEnum pContentType) {
        switch (pContentType) {
            case LABEL:
                // Only LABEL returns text; every other type returns null.
                return getText().toString();
            default:
                return null;
        }
    }

    @Override
    public Object getDefaultContent() {
        return getContent(ElementContentTypeEnum.LABEL);
    }

    @Override
    public void setContent(Object pDatas, ElementContentTypeEnum pContentType) {
        // LABEL and VALUE both write the same button text after conversion through
        // ObjectConverterUtils.castToString.
        final String lText = ObjectConverterUtils.castToString(pDatas);
        switch (pContentType) {
            case LABEL:
            case VALUE:
                setText(lText);
                break;
            default:
                Log.e(TAG, "[setContent] Content Type : " + pContentType + " not supported");
                break;
        }
    }

    @Override
    public void setDefaultContent(Object pDatas) {
        setContent(pDatas, ElementContentTypeEnum.LABEL);
    }

    @Override
    public JSONArray getArrayContent() {
        // Buttons have no array content.
        return null;
    }

    /**
     * Bitmaps are ignored; icons come only from the element's icon paths.
     */
    @Override
    public void setImage(Bitmap pBitmap) {
    }

    @Override
    public boolean validElement(StringBuilder pErrors) {
        // Buttons never report validation errors, and pErrors is left untouched.
        return true;
    }

    /**
     * StateListDrawable used both for background states and for the selectable top icon; its
     * override only delegates to the superclass.
     */
    class State extends StateListDrawable {
        @Override
        protected boolean onStateChange(int[] states) {
            return super.onStateChange(states);
        }
    }
}

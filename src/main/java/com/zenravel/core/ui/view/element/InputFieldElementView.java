/*
 * Android single-line text input driven by an InputFieldElementVo. The constructor applies font,
 * alignment, prompt, keyboard type and password masking from the vo, and drawElement later paints
 * the background, optional icon and padding, then loads the first value through a PathParser. User
 * typing flows through the TextWatcher from buildTextWatcher, which marks the field as user-edited
 * and publishes ON_USER_EDITING events, either at once or after a timer delay; Back, Done and Next
 * publish ON_USER_CHANGED_VALUE. The flags programEditing and userEdited are shared between
 * setContent and the watcher, so program-set text is not reported as typing, and once the user has
 * typed, program updates are skipped until resetContent. validElement checks required and format
 * rules against the current text, and waitingSkinId lets only the latest asynchronous skin request
 * repaint the background.
 */
package com.zenravel.core.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.enums.InputType;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.client.android.mobyk.services.skin.SkinManagerProxy;
import com.zenravel.client.android.mobyk.utils.CompatibilityUtils;
import com.zenravel.client.android.mobyk.utils.CustomShapeDrawable;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.utils.ValidatorUtils;
import com.zenravel.client.android.mobyk.utils.ViewUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Class for representing input field view
 *
 */
public class InputFieldElementView extends AppCompatEditText implements ElementViewInterface {

    private static final String TAG = "InputFieldElementView";
    /**
     * Copy of the vo's tags taken in the constructor; containTag also accepts two fixed tags that
     * are not stored here.
     */
    private final List<String> tags = new ArrayList<String>();
    /**
     * Optional callback run from onKeyPreIme when Back reaches the field before the keyboard
     * handles it; null means no callback.
     */
    @Deprecated
    onKeyboardClosed onKeyboardClosed;
    private ElementViewListener listener;
    /**
     * Held weakly, so getEventHandler returns null when no handler was set or once the handler has
     * been collected.
     */
    private WeakReference<IEventHandler> eventHandlerWeakReference;
    /**
     * Flag raised while the content is changed by the program rather than by the user
     */
    protected boolean programEditing = false;
    /**
     * Set once the user has typed; programmatic content updates are then ignored
     */
    protected boolean userEdited = false;
    /**
     * the element vo associated to this element view
     */
    protected ElementVo elementVo;
    /**
     * Pending ON_USER_EDITING delay timer; beforeTextChanged cancels it on each user edit and
     * afterTextChanged replaces it.
     */
    private Timer timer;
    /**
     * Milliseconds before ON_USER_EDITING is published: 0 publishes at once, a positive value
     * schedules the timer, and a negative value publishes nothing.
     */
    private int delay = 0;
    /**
     * Minimum text length before ON_USER_EDITING is sent; for example, 2 characters with minChars
     * 3 send no event.
     */
    private int minChars = 0;
    /**
     * Last value sent as ON_USER_CHANGED_VALUE, so the same text is not published twice in a row;
     * null until the first publish.
     */
    private String mChangedValue = null;


    /**
     * Fonts swapped by refreshPlaceHolderFont: normal for non-empty text, prompt while the hint
     * shows; mPromptFont stays null when there is no prompt path.
     */
    FontVo mNormalFont;
    FontVo mPromptFont;

    /**
     * Id of the latest skin requested by drawBGSkinId; set to 0 after a colour or shade
     * background, so a late skin result is dropped.
     */
    private int waitingSkinId = 0;
    /**
     * Weak so the view does not keep the activity alive; getMobyContext returns null after the
     * activity is collected.
     */
    private WeakReference<IMobyActivity> mRefMobyContext;

    public InputFieldElementView(IMobyActivity pMobyContext, InputFieldElementVo pElementVo) {
        super(pMobyContext.getActivity());
        mRefMobyContext = new WeakReference<>(pMobyContext);
        elementVo = pElementVo;
        tags.addAll(pElementVo.getTags());

        // Keeps the field to a single line of input.
        setMaxLines(1);
        setSingleLine(true);

        setValueFont(pElementVo.getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL));
        // The vo's horizontal alignment is combined with vertical centring.
        setGravity(pElementVo.getHAlign() | Gravity.CENTER_VERTICAL);

        // The parser resolves content paths with the element's locales; drawElement builds its own
        // parser the same way.
        PathParser parser = new PathParser(getMobyContext().getContentAccessor());
        parser.getContentAccessor().setLocales(getElementVo().getLocales());

        if (getInputFieldVo().getPromptPath() != null) {
            this.setHint(parser.parseStringContentPath(getInputFieldVo().getPromptPath()));
            // The prompt font is only loaded here, when a prompt exists; setFont ignores PROMPT,
            // so this font is not replaced later.
            mPromptFont = pElementVo.getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.PROMPT);
            if (mPromptFont.getColor() != null) {
                setHintTextColor(mPromptFont.getColor());
            }
        }

        // set control
        String validator = getInputFieldVo().getValidator();
        // Each supported validator picks the keyboard type; NAME, which validElement also checks,
        // keeps the default type.
        if (validator != null) {
            if (validator.equals("EMAIL")) {
                setInputType(android.text.InputType.TYPE_CLASS_TEXT
                        | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                /*
                 * Validator down below that avoid to set space in an email
				 */
                InputFilter filter = new InputFilter() {
                    // The filter returns an empty result to drop an inserted chunk when the whole
                    // chunk occurs within this set, which refuses a typed space; returning null
                    // keeps the input unchanged.
                    String blockCharacterSet = " ";

                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        if (source != null && blockCharacterSet.contains("" + source)) {
                            return "";
                        }
                        return null;
                    }
                };
                // This replaces any filters already on the field, so only the space filter
                // applies.
                setFilters(new InputFilter[]{filter});
            }

            // The decimal and signed flags allow both a sign and a decimal point on the number
            // keyboard.
            if (validator.equals("NUMBER"))
                setInputType(android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                        | android.text.InputType.TYPE_CLASS_NUMBER);

            // Signed flag with no decimal flag: whole numbers only, matching setContent's
            // conversion to an int for this validator.
            if (validator.equals("INTEGER_UNSIGNED"))
                setInputType(android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                        | android.text.InputType.TYPE_CLASS_NUMBER);

            if (validator.equals("URL"))
                setInputType(android.text.InputType.TYPE_CLASS_TEXT
                        | android.text.InputType.TYPE_TEXT_VARIATION_URI);
        }

        // Masking is set separately from the validator, so a validator's keyboard type and
        // password masking can combine.
        if (getInputFieldVo().getInputType() == InputType.PASSWORD)
            setTransformationMethod(new PasswordTransformationMethod());

        // check if the auto correction is set to false. If this is the case, a special flag is set.
        if (pElementVo.getTags().contains("$AUTOCORRECTION_FALSE")) {
            // The no-suggestions flag is added to the type chosen from the validator.
            setInputType(getInputType() | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // The watcher is attached after setup, so only later text changes reach it.
        addTextChangedListener(buildTextWatcher());
    }

    public InputFieldElementView(Context pContext) {
        super(pContext);
        // Always throws, because the view needs the IMobyActivity and vo that the other
        // constructor takes.
        throw new UnsupportedOperationException();
    }

    @Override
    public IMobyActivity getMobyContext() {
        return mRefMobyContext.get();
    }

    /**
     * Each returned watcher keeps its own lastValue and textBefore; the constructor adds exactly
     * one, and that one holds the state.
     */
    protected TextWatcher buildTextWatcher() {
        return new TextWatcher() {
            private String lastValue;
            private String textBefore;

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {

                // Skipped while programEditing is set, so program updates never mark the field as
                // user-edited.
                if (!programEditing) {
                    // Ignores the callback where empty text at position 0 is replaced by nothing,
                    // a change with no content.
                    if (s == null || !(s.length() == 0 && start == 0 && count == 0 && after == 0)) {
                        // Cancelling stops a pending ON_USER_EDITING from an earlier keystroke.
                        if (timer != null)
                            timer.cancel();
                        // textBefore holds the text as it was before this change;
                        // publishOnUserEditing strips it from the new value.
                        textBefore = s.toString();
                        userEdited = true;
                    }
                }

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Only user edits on the focused field are reported.
                if (!programEditing && hasFocus()) {
                    // Skips publishing when the text equals the last value handled, for example a
                    // change that restores the same string.
                    if (lastValue == null || !lastValue.equals( getContent( ElementContentTypeEnum.VALUE ))) {


                        lastValue = (String) getContent(ElementContentTypeEnum.VALUE);
                        if (lastValue != null) {
                            if (lastValue.length() >= getMinChars()) {
                                // Reads the current delay through the getter, which a subclass may
                                // override.
                                delay = getDelay();
                                if (delay > 0) {
                                    // scheduled keeps this timer's identity, so the task can tell
                                    // whether a newer edit has replaced timer.
                                    final Timer scheduled = timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // if the user edit in the meantime, we don't publish onUserEditing:
                                            // that edit cancelled this timer or scheduled another one.
                                            if (scheduled == timer) {
                                                // Runs on the Timer's own background thread, not the
                                                // UI thread.
                                                publishOnUserEditing(lastValue, textBefore);
                                            }
                                        }

                                    }, getDelay());
                                } else if (delay == 0) {
                                    // With no delay, the event is sent synchronously inside the
                                    // text change callback.
                                    publishOnUserEditing(lastValue, textBefore);
                                }
                            }
                        }
                    }
                }

                // Clears the flag at the end of every change callback, so the flag set by
                // setContent covers only the next text change.
                programEditing = false;
                // Switches between the prompt and normal font as the text becomes empty or
                // non-empty.
                refreshPlaceHolderFont(s.toString());
            }
        };
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int pDelay) {
        this.delay = pDelay;
    }

    public int getMinChars() {
        return minChars;
    }

    public void setMinChars(int pMinChars) {
        this.minChars = pMinChars;
    }

    /**
     * character is the new value with every occurrence of the previous text removed; for example,
     * textBefore "ab" and lastValue "abc" give "c".
     */
    protected void publishOnUserEditing(String lastValue, String textBefore) {
        ElementEvent lTEvent = new ElementEvent(
                EventTypeEnum.ON_USER_EDITING.getValue(),
                InputFieldElementView.this);
        Map<String, Object> lVars = new HashMap<String, Object>();
        lVars.put("value", lastValue);
        lVars.put("character", lastValue.replace(textBefore, ""));
        getEventHandler().publish(getMobyContext(), lTEvent, lVars);
    }

    /**
     * Publishes only when the text differs from the last published one: typing "abc" and then
     * pressing Done and Back sends a single event.
     */
    protected void publishOnUserChangeValue() {
        if (getText() != null) {
            if (!getText().toString().equals(mChangedValue)) {
                mChangedValue = getText().toString();
                ElementEvent lChangeEvent = new ElementEvent(
                        EventTypeEnum.ON_USER_CHANGED_VALUE.getValue(),
                        InputFieldElementView.this);
                Map<String, Object> lVars2 = new HashMap<String, Object>();
                lVars2.put("value", getContent(ElementContentTypeEnum.VALUE));

                getEventHandler().publish(getMobyContext(), lChangeEvent, lVars2);
            }
        }
    }

    /**
     * pText is the current text: non-empty text uses the normal font and empty text uses the
     * prompt font.
     */
    protected void refreshPlaceHolderFont(String pText) {
        // Null or empty text selects the prompt font; each branch does nothing when its font is
        // missing.
        if (pText != null && pText.length() > 0) {
            if (mNormalFont != null) {
                setTypeface(mNormalFont.getMyFont(getContext()));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), mNormalFont.getSize()));
            }
        } else {
            if (mPromptFont != null) {
                setTypeface(mPromptFont.getMyFont(getContext()));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), mPromptFont.getSize()));
            }
        }

    }

    /* (non-Javadoc)
     * @see android.view.KeyEvent.Callback#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        // Back on the key-down path commits the value as a user change before normal key handling
        // runs.
        if (pEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            publishOnUserChangeValue();
        }

        return super.onKeyDown(pKeyCode, pEvent);
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onEditorAction(int)
     */
    @Override
    public void onEditorAction(int pActionCode) {
        // Normal action handling runs first, then Done and Next publish the change; other actions
        // publish nothing.
        super.onEditorAction(pActionCode);
        if (pActionCode == EditorInfo.IME_ACTION_DONE || pActionCode == EditorInfo.IME_ACTION_NEXT) {
            publishOnUserChangeValue();
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onKeyPreIme(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyPreIme(int pKeyCode, KeyEvent pEvent) {


        // Back seen before the keyboard consumes it notifies the keyboard-closed callback.
        if (pEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (onKeyboardClosed != null)
                onKeyboardClosed.onClosed();
        }
        // Returns the result of sending the event through the view's standard dispatch.
        return super.dispatchKeyEvent(pEvent);
    }

    /* (non-Javadoc)
     * @see android.view.View#onKeyShortcut(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyShortcut(int pKeyCode, KeyEvent pEvent) {
        return super.onKeyShortcut(pKeyCode, pEvent);
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public boolean containTag(String pTag) {
        // $ALL and $TEXT_INPUT always match, whatever tags the vo held.
        return "$ALL".equals(pTag) || "$TEXT_INPUT".equals(pTag) || getTags().contains(pTag);
    }

    /**
     * set font value
     *
     * @param pFont
     */
    public void setValueFont(FontVo pFont) {
        // A null font changes nothing; otherwise it becomes the normal font, and each of its
        // non-null parts is applied.
        if (pFont != null) {
            mNormalFont = pFont;
            if (pFont.getColor() != null) {
                setTextColor(pFont.getColor());
            }
            if (pFont.getSize() != null) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(getContext(), pFont.getSize()));
            }
            if (pFont.getName() != null) {
                setTypeface(pFont.getMyFont(getContext()));
            }
        }
    }

    @Override
    public void setFont(FontVo pFont, ElementContentTypeEnum pElementType, ElementStateTypeEnum pStateType) {
        // Only VALUE with NORMAL changes the view; PROMPT and all other cases are ignored.
        switch (pElementType) {
            case VALUE:
                switch (pStateType) {
                    case NORMAL:
                        setValueFont(pFont);
                        break;
                    case PROMPT:

                        break;
                    default:
                        break;
                }
        }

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
        if (eventHandlerWeakReference != null) {
            return eventHandlerWeakReference.get();
        }
        return null;
    }

    @Override
    public void setEventHandler(IEventHandler pEventHandler) {
        eventHandlerWeakReference = new WeakReference<>(pEventHandler);

    }

    @Override
    public void setImage(Bitmap pImage) {
        // This view shows no image, so setting one always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public ElementVo getElementVo() {
        return elementVo;
    }

    protected InputFieldElementVo getInputFieldVo() {
        // The constructor stores an InputFieldElementVo in elementVo, which this cast relies on.
        return (InputFieldElementVo) elementVo;
    }

    /**
     * Builds the default background: a rounded shape filled by colour, skin or gradient according
     * to getBGType, with a border layer on top when the vo has one.
     */
    private Drawable getBackgroundDrawableElement() {
        // Same radius for all eight corner values
        float r = SizeUtils.getOptimalSizeFloatValue(getContext(), elementVo.getCornerRadius());
        // ob holds eight equal radii, an x and a y value for each of the four corners.
        final float[] ob = new float[]{r, r, r, r, r, r, r, r};
        final float[] of = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        RoundRectShape rr = new RoundRectShape(ob, new RectF(0, 0, 0, 0), of);

        ShapeDrawable sd = new ShapeDrawable(rr);
        // Background alpha is a percentage scaled to 0-255; for example, 50 gives 50 / 100 * 255 =
        // 127.5, truncated to 127.
        int alpha =  (int) ((double) elementVo.getBackgroundAlpha() / 100 * 255);
        sd.setAlpha(alpha);

        ShapeDrawable pressedDrawable = new ShapeDrawable(rr);
        pressedDrawable.getPaint().setColor(elementVo.getClickColor());
        pressedDrawable.getPaint().setAlpha(elementVo.getClickAlpha());

        Drawable[] drawablesLayer = new Drawable[]{sd};
        if (elementVo.getBGType().equals("bgColor")) {
            sd.getPaint().setColor(elementVo.getBackgroundColor());
        }

        if (elementVo.getBGType().equals("bgSkin")
                && elementVo.getSkinPath() != null) {

            Drawable drawElement = getMobyContext().getResourcesResolver().getSkin(getMobyContext().getActivity(), elementVo.getSkinPath(), -1, -1);

            // A skin replaces the layer array, so the rounded shape sd is not drawn in this case.
            drawablesLayer = new Drawable[1];
            alpha = (int) ((double) elementVo.getBackgroundAlpha() / 100 * 255);
            drawElement.setAlpha(alpha);
            drawablesLayer[0] = drawElement;
        }

        if (elementVo.getBGType().equals("bgShade")) {
            BGShadeVo bgShadeVo = elementVo.getBGShade();
            alpha = (int) ((double) elementVo.getBackgroundAlpha() / 100 * 255);
            // The same alpha is set on the shade vo before the gradient shader is built from it.
            bgShadeVo.setAlpha(alpha);
            sd.setShaderFactory(ViewUtils.getShaderGradient(bgShadeVo));
            sd.setAlpha(alpha);

        }

        // the border is drawn as an extra layer on top
        if (elementVo.hasBorder()) {

            RoundRectShape rrBord = new RoundRectShape(ob, new RectF(0, 0, 0,
                    0), of);
            int borderWidth = SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth());
            CustomShapeDrawable customShapeDrawableBorder = new CustomShapeDrawable(rrBord,
                    elementVo.getBorderColor(), borderWidth);
            // The border is appended as the last layer, so LayerDrawable draws it above the
            // background.
            Drawable[] newdrawablesLayer = new Drawable[drawablesLayer.length + 1];
            System.arraycopy(drawablesLayer, 0, newdrawablesLayer, 0,
                    drawablesLayer.length);
            newdrawablesLayer[drawablesLayer.length] = customShapeDrawableBorder;
            drawablesLayer = newdrawablesLayer;

        }

        return new LayerDrawable(drawablesLayer);
    }

    @Override
    public void drawBGSkinId(final Integer pSkinId, final float pAlpha) {
        // Records this request as the latest, so that only its result repaints.
        waitingSkinId = pSkinId;
        SkinManagerProxy proxySkin = (SkinManagerProxy) CustomContextApiFacade
                .getInstance().retrieveProxy(
                        "SkinManagerProxy");
        CommandListener listener = new CommandListener() {

            @Override
            public void commandFinished(Command pCommand, Object pReturnValue) {
                // Ignores a null result and any result for a skin that is no longer the latest;
                // for example, after requests 7 then 9, the late answer for 7 finds waitingSkinId
                // 9 and is dropped.
                if (pReturnValue != null && waitingSkinId == pSkinId) {
                    drawBGSkin((String) pReturnValue, pAlpha);

                }
            }

            @Override
            public void commandStarted(Command pCommand) {

            }

            @Override
            public void commandWillCanceled(Command pCommand) {

            }

        };
        // The skin path arrives asynchronously as the command's return value in commandFinished.
        proxySkin.executeCommand(getMobyContext(), "com.zenravel.proxy.skin.command",
                pSkinId, listener);

    }

    /**
     * Width and height are both scaled with getOptimalWidth and passed to the skin layer builder.
     */
    public void drawBGSkin(String pSkinPath, final float pAlpha) {

        CompatibilityUtils.setDrawable(this,
                new LayerDrawable(ElementUtils
                        .getBackgroundSkinDrawableArrayElement(getMobyContext(),
                                getElementVo(), pSkinPath, pAlpha,
                                SizeUtils.getOptimalWidth(getContext(), elementVo.getWidth()),
                                SizeUtils.getOptimalWidth(getContext(), elementVo.getHeight()))));

    }

    @Override
    public void drawBGShade(BGShadeVo pBGShade, float pAlpha) {
        // Resetting the id drops any pending skin result, so it cannot overwrite this background.
        waitingSkinId = 0;
        CompatibilityUtils.setDrawable(this,
                new LayerDrawable(ElementUtils
                        .getBackgroundShadeDrawableArrayElement(getContext(),
                                getElementVo(), pBGShade, pAlpha)));
    }

    @Override
    public void drawBGColor(int pColor, float pAlpha) {
        waitingSkinId = 0;
        CompatibilityUtils
                .setDrawable(this, new LayerDrawable(ElementUtils
                        .getBackgroundColorDrawableArrayElement(getContext(),
                                getElementVo(), pColor, pAlpha)));

    }

    @Override
    public void drawDefaultBg() {
        // Unlike drawBGShade and drawBGColor, this leaves waitingSkinId as it is, so a pending
        // skin result can still replace this background.
        CompatibilityUtils.setDrawable(this, getBackgroundDrawableElement());
    }

    /**
     * Paints the default background, sets the optional icon and the padding, then loads the first
     * value; layout params must be set first, because the icon sizing reads them.
     */
    @Override
    public void drawElement() {
        drawDefaultBg();

        // Base padding is the border width plus 4, scaled; for example, a border width of 2 gives
        // the optimal width of 6.
        int border = SizeUtils.getOptimalWidth(getContext(), (elementVo.getBorderWidth() + 4));
        int bottomPadding = 1;
        PathParser parser;


        if (elementVo.iconIsEnabled()) {
            if ((elementVo.getIconPath() != null)) {
                Drawable drawable = getMobyContext().getResourcesResolver().getSkin(getMobyContext().getContext(), elementVo.getIconPath(), 0, 0);

                setMinHeight(15);
                setMaxHeight(15);
                float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();

                // icon is scaled to half the view height, keeping its ratio
                float height = (getLayoutParams().height / 2);
                // Icon height is half the layout height, and its width keeps the drawable's ratio;
                // for example, layout height 100 and a 40x20 icon give 50 high and 100 wide.
                float widthResizePx = (ratio * height);

                drawable.setBounds(0, 0, (int) widthResizePx, (int) height);

                setCompoundDrawables(drawable, null, null, null);

                // Adds one twelfth of the width left beside the icon after a scaled margin of 5.
                border += (int) ((getLayoutParams().width - widthResizePx - SizeUtils.getOptimalWidth(getContext(), 5)) / 12);

                if (elementVo.hasBorder()) {
                    border += SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth());
                    bottomPadding = SizeUtils.getOptimalWidth(getContext(), elementVo.getBorderWidth()) + 1;
                }
                // Both branches below call setPadding again and replace this padding; the border
                // and bottomPadding values carry into that call.
                setPadding(border, 0, 0, bottomPadding);
            }
        }

        // With a border, left and right use the computed border; without one, each side gets a
        // scaled 5 and the bottom gets no padding.
        if (elementVo.hasBorder()) {
            setPadding(border, 0, border, bottomPadding);
        } else
            setPadding(SizeUtils.getOptimalWidth(getContext(), 5), 0, SizeUtils.getOptimalWidth(getContext(), 5), 0);


        parser = new PathParser(getMobyContext().getContentAccessor());
        parser.getContentAccessor().setLocales(getElementVo().getLocales());

        // Loaded through setContent, so it is skipped once the user has typed.
        if (elementVo.getValuePath() != null)
            this.setContent(parser.parseContentPath(elementVo.getValuePath()), ElementContentTypeEnum.VALUE);
    }


    @Override
    public void hideElement(boolean pHide) {
        // GONE removes the field from layout rather than only hiding it.
        setVisibility(pHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void resetContent(ElementContentTypeEnum pElementType) {
        // Clearing userEdited first makes the reset apply even after the user has typed.
        userEdited = false;
        setContent("", pElementType);
    }

    @Override
    public boolean validElement(StringBuilder pInvalidReason) {
        // A required empty field fails first with the required message; an empty optional field
        // passes, since the format checks run only on non-empty text.
        if (getInputFieldVo().isRequired() && getText().toString().equals("")) {

            String path = getInputFieldVo().getRequiredMessagePath();
            pInvalidReason.append(ValidatorUtils.getRequiredMessage( getMobyContext().getContentAccessor(), path, elementVo.getLocales()));
            return false;
        }

        if (!getText().toString().equals("")) {
            String validator = getInputFieldVo().getValidator();
            if (validator != null) {
                // Each check appends the validator message to pInvalidReason and returns false on
                // its first failure.
                if (validator.equals("EMAIL")) {
                    if (!ValidatorUtils.validateEmail(this
                            .getText().toString())) {
                        String path = getInputFieldVo().getValidatorMessagePath();

                        pInvalidReason.append(ValidatorUtils.getValidatorMessage( getMobyContext().getContentAccessor(), path, getInputFieldVo().getLocales()));
                        return false;
                    }
                }

                if (validator.equals("NUMBER")) {
                    if (!ValidatorUtils.validateNumber(this
                            .getText().toString())) {
                        String path = getInputFieldVo().getValidatorMessagePath();

                        pInvalidReason.append(ValidatorUtils.getValidatorMessage( getMobyContext().getContentAccessor(), path, getInputFieldVo().getLocales()));
                        return false;
                    }
                }
                if (validator.equals("INTEGER_UNSIGNED")) {
                    if (!ValidatorUtils.validateInteger(this
                            .getText().toString())) {
                        String path = getInputFieldVo().getValidatorMessagePath();

                        pInvalidReason.append(ValidatorUtils.getValidatorMessage( getMobyContext().getContentAccessor(), path, getInputFieldVo().getLocales()));
                        return false;
                    }
                }

                if (validator.equals("URL")) {
                    if (!ValidatorUtils.validateUrl(this
                            .getText().toString())) {
                        String path = getInputFieldVo().getValidatorMessagePath();

                        pInvalidReason.append(ValidatorUtils.getValidatorMessage( getMobyContext().getContentAccessor(), path, getInputFieldVo().getLocales()));
                        return false;
                    }
                }

                if (validator.equals("NAME")) {
                    if (!ValidatorUtils.validateName(this
                            .getText().toString())) {
                        String path = getInputFieldVo().getValidatorMessagePath();

                        pInvalidReason.append(ValidatorUtils.getValidatorMessage( getMobyContext().getContentAccessor(), path, getInputFieldVo().getLocales()));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public onKeyboardClosed getOnKeyboardClosed() {
        return onKeyboardClosed;
    }

    public void setOnKeyboardClosed(onKeyboardClosed onKeyboardClosed) {
        this.onKeyboardClosed = onKeyboardClosed;
    }


    @Deprecated
    public interface onKeyboardClosed {
        public void onClosed();

    }

    /**
     * Only VALUE can be read; any other content type returns null.
     */
    @Override
    public Object getContent(ElementContentTypeEnum pElementType) {
        switch (pElementType) {
            case VALUE:
                return getText().toString();
            default:
                return null;
        }
    }

    @Override
    public Object getDefaultContent() {
        return getContent(ElementContentTypeEnum.VALUE);
    }

    @Override
    public void setContent(Object pConent, ElementContentTypeEnum pContentType) {
        // Program updates are dropped once the user has typed, until resetContent clears
        // userEdited.
        if (!userEdited) {
            // Marks the text changes that follow as program edits for the watcher.
            programEditing = true;
            String lText = ObjectConverterUtils.castToString(pConent);

            // Empty content clears the editable first.
            if (lText != null && "".equalsIgnoreCase(lText)) {
                getText().clear();
            }
            switch (pContentType) {
                case VALUE:

                    // With the unsigned integer validator, numeric content is truncated to an int,
                    // so 12.7 shows "12"; non-numeric content leaves the text as it was.
                    if ("INTEGER_UNSIGNED".equals(getInputFieldVo().getValidator())) {
                        if (ObjectConverterUtils.checkIsNumeric(pConent)) {
                            setText(String.valueOf(ObjectConverterUtils.castToNumberValue(pConent).intValue()));
                        }

                    } else {
                        setText(lText);
                    }

                    // The font follows the requested text lText, which in the integer case may
                    // differ from what the field shows.
                    refreshPlaceHolderFont(lText);
                    break;
                default:
                    // Other content types are logged and ignored.
                    Log.e(TAG, "[setContent] Content Type : " + pContentType + " not supported");
                    break;
            }
        }

    }

    @Override
    public void setDefaultContent(Object pConent) {
        setContent(pConent, ElementContentTypeEnum.VALUE);
    }

    @Override
    public JSONArray getArrayContent() {
        // An input field has no array content, so this returns null.
        return null;
    }


}

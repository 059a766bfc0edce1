/*
 * Builds a credit-card entry page on top of a full-screen body module. After drawing, it finds
 * five input fields and a card-type image by view tag and sets their keyboards and lengths. It
 * also moves the custom bar's command buttons into a bottom-aligned pay layout that starts
 * disabled. Each field's validity is kept in a boolean flag, which a per-field text watcher
 * updates while typing and checkEditText updates when a field loses focus or the keyboard hides.
 * validFom reads all five flags and enables the pay buttons only when every one is true.
 */
package com.zenravel.delmazza.module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.submodule.SubHeaderModuleView;
import com.zenravel.core.ui.view.element.InputFieldElementView;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.delmazza.R;
import com.zenravel.delmazza.elements.CustomRectElementView;
import com.zenravel.delmazza.elements.DelmazzaCreditCardNumberInputField;
import com.zenravel.delmazza.tools.DateTools;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class DelmazzaCreditCardModule extends FullScreenBodyModuleView implements View.OnFocusChangeListener {

    /**
     * View tags used to find each element in the element container. CreditCardTextWatcher also
     * compares them with each element's uid to tell which field it watches.
     */
    private static final String NAME_INPUT = "ECF0E756-EFA9-B2E8-16BA-877CBF137D8A";
    private static final String NUMBER_INPUT = "D2483C01-DC92-7AD2-142F-877CB9EBE214";
    private static final String MONTH_INPUT = "AB979AB0-C22A-0A87-6CC7-877CC4425456";
    private static final String YEAR_INPUT = "AE929B92-976F-51E2-AA9A-748686822252";
    private static final String CVV_INPUT = "30A057A5-D69A-4862-F1B7-877EBF353810";
    private static final String CARD_TYPE_IMAGE_VIEW = "B6D86A2F-6722-66E3-E6C2-75C08AF2C6AD";

    private static final String TAG = DelmazzaCreditCardModule.class.getName();

    /**
     * Null until bindElementViews runs, or when the element container is missing, which is why
     * later code checks them before use.
     */
    private InputFieldElementView mInputFieldCardName, mInputFieldCardMonthExpiration, mInputFieldCardYearExpiration,
                                          mInputFieldCVV;
    private DelmazzaCreditCardNumberInputField mInputFieldCardNumber;
    private CustomRectElementView mImageViewCardType;
    /**
     * Holds the command buttons moved out of the custom bar. It stays null when draw finds no
     * custom bar, and then enablePayButton and disablePayButton do nothing.
     */
    private RelativeLayout mPayLayout;
    /**
     * Background captured before the button is moved, so enablePayButton can undo the gray that
     * disablePayButton sets.
     */
    private Drawable mOriginalPayButtonBgDrawable;

    /** Whether the last layout pass saw the keyboard hidden, so its checks run once per hide. */
    private boolean mKeyboardHidden = false;

    /**
     * One flag per field, written by checkEditText and by CreditCardTextWatcher. validFom enables
     * payment only when all five are true.
     */
    private boolean mNameValid = false, mNumberValid = false, mMonthValid = false, mYearValid = false, mCVVValid = false;

    public DelmazzaCreditCardModule(IMobyActivity activity) {
        super(activity);
    }

    public DelmazzaCreditCardModule(IMobyActivity mobyContext, BlankPageModuleVo moduleVo) {
        super(mobyContext, moduleVo);
    }

    @Override
    public boolean draw() {
        boolean draw = super.draw();
        if (draw) {
            bindElementViews();
            mImageViewCardType.drawBGSkinId(20943, 1f);

            SubHeaderModuleView customBar = getCustomBar();
            if(customBar != null) {
                RelativeLayout elContainer = customBar.getElementContainer();
                // The pay layout must exist before encapsulateInContainer runs, because that
                // method adds the moved buttons to it. The layout is then added to the bar's
                // container, aligned to the bottom.
                this.mPayLayout = new RelativeLayout(getContext());
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.mPayLayout.setLayoutParams(params);
                this.encapsulateInContainer(customBar);
                elContainer.addView(this.mPayLayout);
            }

            // Runs after the buttons are moved, so they start gray, disabled and half transparent
            // until every field is valid.
            disablePayButton();

        }
        // Lets the module and its body container take focus in touch mode, so focus can move off
        // an input field and fire onFocusChange.
        this.setFocusableInTouchMode(true);
        this.bodyContainer.setFocusableInTouchMode(true);
        return draw;
    }

    /**
     * Only RectElementView children are painted gray, but every child is disabled, made
     * unclickable and set to half alpha.
     */
    private void disablePayButton() {
        if(this.mPayLayout != null) {

            for (int i = 0; i < this.mPayLayout.getChildCount(); i++) {
                View child = this.mPayLayout.getChildAt(i);
                if (child instanceof RectElementView)
                    child.setBackgroundColor(Color.GRAY);
                child.setEnabled(false);
                child.setClickable(false);
                child.setAlpha(.5f);
            }
        }
    }

    /**
     * Reverses disablePayButton: RectElementView children get the saved background back, and all
     * children become enabled, clickable and opaque.
     */
    private void enablePayButton() {
        if(this.mPayLayout != null) {
            for (int i = 0; i < this.mPayLayout.getChildCount(); i++) {
                View child = this.mPayLayout.getChildAt(i);

                if (child instanceof RectElementView)
                    child.setBackground(this.mOriginalPayButtonBgDrawable);
                child.setEnabled(true);
                child.setClickable(true);
                child.setAlpha(1f);
            }
        }
    }

    /**
     * Moves every view tagged BUTTON_COMMAND from the bar's container into mPayLayout. If several
     * RectElementView buttons are found, only the last one's background is kept, and
     * enablePayButton later applies it to each of them.
     */
    private void encapsulateInContainer(SubHeaderModuleView customBar) {
        if (customBar != null) {
            RelativeLayout elementContainer = customBar.getElementContainer();
            List<ElementViewInterface> lister = customBar.findViewWithTag(elementContainer, "BUTTON_COMMAND");
            if (lister != null && !lister.isEmpty()) {
                for (ElementViewInterface evi : lister) {
                    View v = (View) evi;
                    if (v instanceof RectElementView) {
                        mOriginalPayButtonBgDrawable = v.getBackground();
                    }
                    // The view is removed first because a view that still has a parent cannot be
                    // added to another ViewGroup; addView would throw IllegalStateException.
                    elementContainer.removeView(v);
                    this.mPayLayout.addView(v);
                }
            }
        }
    }

    /**
     * Runs on every global layout pass. Example: root 1920 px high, visible frame 1200 px, so the
     * difference is 720 and the keyboard counts as shown. When it falls to 100 or less, every field
     * is rechecked and the pay button refreshed.
     */
    private void addKeyboardListener() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        DelmazzaCreditCardModule.this.getWindowVisibleDisplayFrame(r);
                        // Root height minus the height of the visible frame is the space taken by
                        // the keyboard or other window decorations.
                        int heightDiff = DelmazzaCreditCardModule.this.getRootView().getHeight() - (r.bottom - r.top);

                        // Only on the pass where the keyboard hides: the checks set backgrounds,
                        // which lays the page out again.
                        if (heightDiff <= 100 && !mKeyboardHidden) { // 100 pixels or less: the keyboard is probably hidden
                            mKeyboardHidden = true;

                            if(mInputFieldCardName != null)
                                checkEditText(mInputFieldCardName);
                            if(mInputFieldCardNumber != null)
                                checkEditText(mInputFieldCardNumber);
                            if(mInputFieldCardMonthExpiration != null)
                                checkEditText(mInputFieldCardMonthExpiration);
                            if(mInputFieldCardYearExpiration != null)
                                checkEditText(mInputFieldCardYearExpiration);
                            if(mInputFieldCVV != null)
                                checkEditText(mInputFieldCVV);
                            validFom();
                        } else if (heightDiff > 100) {
                            mKeyboardHidden = false;
                        }
                    }
                });
    }

    /**
     * Looks up each element by tag and sets its input behaviour. Name and number go through
     * getInput, while month, year and CVV go through getNumberInput, so all five get a text
     * watcher and this module as focus listener.
     */
    private void bindElementViews() {
        RelativeLayout elementContainer = getElementContainer();
        if (elementContainer != null) {
            mImageViewCardType = (CustomRectElementView) elementContainer.findViewWithTag(CARD_TYPE_IMAGE_VIEW);
        }

        mInputFieldCardName = getInput(NAME_INPUT);
        if(mInputFieldCardName != null) {
            mInputFieldCardName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            mInputFieldCardName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        mInputFieldCardNumber = (DelmazzaCreditCardNumberInputField) getInput(NUMBER_INPUT);
        if(mInputFieldCardNumber != null) {
            // IME "next" and drawable padding are applied to the number field only when the
            // card-type image was found.
            if (mImageViewCardType != null) {
                int padding = SizeUtils.getOptimalWidth(getContext(), 8);
                mInputFieldCardNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mInputFieldCardNumber.setCompoundDrawablePadding(padding);

            }
            mInputFieldCardNumber.setOnFocusChangeListener(this);
        }

        mInputFieldCardMonthExpiration = getNumberInput(MONTH_INPUT);
        if(mInputFieldCardMonthExpiration != null) {
            // Length filters cap the month and year at two digits and the CVV at three, the same
            // lengths that checkEditText and the text watcher test for.
            mInputFieldCardMonthExpiration.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            mInputFieldCardMonthExpiration.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        mInputFieldCardYearExpiration = getNumberInput(YEAR_INPUT);
        if(mInputFieldCardYearExpiration != null) {
            mInputFieldCardYearExpiration.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            mInputFieldCardYearExpiration.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }


        mInputFieldCVV = getNumberInput(CVV_INPUT);
        if(mInputFieldCVV != null) {
            mInputFieldCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            // The CVV is the last field, so its action key is Done instead of Next.
            mInputFieldCVV.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Every field found here gets a CreditCardTextWatcher, single-line mode and this module as
     * focus listener. It returns null only when the element container itself is missing.
     */
    private InputFieldElementView getInput(String tag) {
        RelativeLayout elementContainer = getElementContainer();
        if(elementContainer == null) {
            Log.e(TAG, "getInput: elementContainer == null ..." );
            return null;
        }
            InputFieldElementView eltView = (InputFieldElementView) elementContainer.findViewWithTag(tag);
            eltView.addTextChangedListener(new CreditCardTextWatcher(getContext(), eltView));
            eltView.setSingleLine();
            eltView.setOnFocusChangeListener(this);
            return eltView;
    }

    /**
     * On top of getInput, sets a digit keyboard and centered text, and removes any transformation
     * method so digits show as typed.
     */
    private InputFieldElementView getNumberInput(String tag) {
        InputFieldElementView eltView = getInput(tag);

        if(eltView != null) {
            eltView.setGravity(Gravity.CENTER);
            eltView.setInputType(InputType.TYPE_CLASS_NUMBER);
            eltView.setTransformationMethod(null);
            eltView.setOnFocusChangeListener(this);
        }

        return eltView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            AppCompatEditText textInput = (AppCompatEditText) v;
            if(textInput != null) {
                checkEditText(textInput);
                validFom();
            }
        } else {
            addKeyboardListener();
        }
    }

    /**
     * The field is picked by identity against the bound fields, so a view not bound here changes
     * nothing. An empty number, month, year or CVV only clears its flag, with no error or red
     * background, while an empty name is flagged as required. requireNonNull throws if getText
     * returns null.
     */
    private void checkEditText(AppCompatEditText textInput) {
        String text = Objects.requireNonNull(textInput.getText()).toString();
        if (textInput == mInputFieldCardName) {
            if (text.isEmpty()) {
                mInputFieldCardName.setError("Ce champ est requis");
                mInputFieldCardName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                mNameValid = false;
            }
            else {
                mInputFieldCardName.setError(null);
                mInputFieldCardName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                mNameValid = true;
            }
        }
        if (textInput == mInputFieldCardNumber) {
            if (text.isEmpty()) {
                mNumberValid = false;
            }
            else if (!DelmazzaCreditCardNumberInputField.isValidCard(text)) {
                mInputFieldCardNumber.setError("Vous avez saisi un mauvais format de carte.");
                mInputFieldCardNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                mNumberValid = false;
            }
            else {
                mInputFieldCardNumber.setError(null);
                mInputFieldCardNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                mNumberValid = true;
            }
        }
        if (textInput == mInputFieldCardMonthExpiration) {
            if (text.isEmpty()){
                mMonthValid = false;
            }
            else if (!isValidMonth(text)){
                mInputFieldCardMonthExpiration.setError("Date incorrect");
                mInputFieldCardMonthExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                mMonthValid = false;
            }
            else {
                mInputFieldCardMonthExpiration.setError(null);
                mInputFieldCardMonthExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                mMonthValid = true;
            }
        }
        if (textInput == mInputFieldCardYearExpiration) {
            if (text.isEmpty()){
                mYearValid = false;
            }
            else if (text.length() == 2) {
                if (isValidDate(this.getFullDate(text))){
                    mInputFieldCardYearExpiration.setError(null);
                    mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                    mYearValid = true;
                }
                else {
                    mInputFieldCardYearExpiration.setError("Date incorrect");
                    mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                    mYearValid = false;
                }
            }
            else {
                mInputFieldCardYearExpiration.setError("Date incorrect");
                mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                mYearValid = false;
            }
        }
        if (textInput == mInputFieldCVV) {
            if (text.isEmpty()){
                mCVVValid = false;
            }
            else if (text.length() == 3) {
                mInputFieldCVV.setError(null);
                mInputFieldCVV.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                mCVVValid = true;
            }
            else {
                mInputFieldCVV.setError("Code incorrect");
                mInputFieldCVV.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                mCVVValid = false;
            }
        }
    }

    /**
     * The five flags are ANDed, so one false flag disables payment. For example, a valid name,
     * number, month and year with a two-digit CVV still leaves the button disabled.
     */
    private void validFom() {
        if(mNameValid && mNumberValid && mMonthValid && mYearValid && mCVVValid) {
            enablePayButton();
        }
        else {
            this.disablePayButton();
        }
    }

    /**
     * Falls back to month "01" when the month field is missing or empty, so the year can still be
     * checked: "27" gives "01/27". A one-digit month such as "3" gives "3/27", four characters,
     * which isValidDate rejects.
     */
    private String getFullDate(String yearText) {
        if(mInputFieldCardMonthExpiration != null) {
            String month = Objects.requireNonNull(mInputFieldCardMonthExpiration.getText()).toString();
            if(!month.isEmpty()) {
               return month + "/" + yearText;
            }
        }
        return "01/" + yearText;
    }

    /**
     * Only five-character "MM/yy" strings are accepted. A parse failure leaves the date null and
     * returns false. Otherwise the card passes when DateTools.compare against now is positive or
     * both dates fall in the same month, so a card expiring this month is still accepted.
     */
    private boolean isValidDate(String dateCC) {
        boolean res = false;
        if(dateCC.length() == 5) {
            DateTools dateTools = DateTools.getInstance();
            Date dateExpireCard = null, actualDate = new Date();
            try {
                dateExpireCard = dateTools.getDate(dateCC, "MM/yy");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dateExpireCard != null) {
                int compare = dateTools.compare(dateExpireCard, actualDate);
                boolean isTheSame = dateTools.isTheSameMonth(actualDate, dateExpireCard);
                res = compare > 0 || isTheSame;
            }
        }

        return res;
    }

    /**
     * Requires exactly two characters and a value from 1 to 12. "07" passes, while "00", "13" and
     * a single "7" fail.
     */
    private boolean isValidMonth(String month) {
        boolean res = false;
        if(month.length() == 2) {
            Integer m = Integer.parseInt(month);
            res = m > 0 && m < 13;
        }

        return res;
    }

    /**
     * One instance per field, created in getInput. It mirrors checkEditText's checks while typing
     * and sets backgrounds and flags, but it never calls validFom, so the pay button changes only
     * on focus loss or keyboard hide.
     */
    class CreditCardTextWatcher implements TextWatcher {

        private Context mContext;
        private InputFieldElementView mInput;
        private String mInputId;

        CreditCardTextWatcher(Context context, InputFieldElementView eltView) {
            this.mContext = context;
            this.mInput = eltView;
            // The uid is matched against the tag constants below. A uid that matches none leaves
            // typeEdt at -1, and no branch runs.
            mInputId = eltView.getElementVo().getUid();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "beforeTextChanged: ");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int typeEdt = -1;
            switch (mInputId) {
                case NAME_INPUT:
                    typeEdt = 0;
                    break;
                case NUMBER_INPUT:
                    typeEdt = 1;
                    break;
                case MONTH_INPUT:
                    typeEdt = 2;
                    break;
                case YEAR_INPUT:
                    typeEdt = 3;
                    break;
                case CVV_INPUT:
                    typeEdt = 4;
                    break;
            }

            // Only the name reacts here. Empty text clears the background and flag; anything else
            // turns the field green and valid, with no error text set.
            switch (typeEdt) {
                case 0:
                    if(s.toString().isEmpty()) {
                        this.mInput.setBackground(null);
                        mNameValid = false;
                    }
                    else {
                        this.mInput.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.green_rounded_corner));
                        mNameValid = true;
                    }
                    break;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            int typeEdt = -1;
            switch (mInputId) {
                case NAME_INPUT:
                    typeEdt = 0;
                    break;
                case NUMBER_INPUT:
                    typeEdt = 1;
                    break;
                case MONTH_INPUT:
                    typeEdt = 2;
                    break;
                case YEAR_INPUT:
                    typeEdt = 3;
                    break;
                case CVV_INPUT:
                    typeEdt = 4;
                    break;
            }

            switch (typeEdt) {
                // The name is handled in onTextChanged, and the number is checked only by
                // checkEditText in this class.
                case 0: break;
                case 1: break;
                // Month: at two characters it is validated, and a valid month turns green and
                // moves focus to the year field. That focus move makes onFocusChange check the
                // month and refresh the pay button. Fewer than two characters clears the
                // background and flag.
                case 2:
                    if(s.toString().length() == 2) {
                        if(isValidMonth(s.toString())) {
                            if(mInputFieldCardMonthExpiration != null) {
                                mInputFieldCardMonthExpiration.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.green_rounded_corner));
                                mMonthValid = true;
                            }
                            if(mInputFieldCardYearExpiration != null)
                                mInputFieldCardYearExpiration.requestFocus();
                        }
                        else {
                            if(mInputFieldCardMonthExpiration != null) {
                                mInputFieldCardMonthExpiration.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.red_rounded_corner));
                                mMonthValid = false;
                            }
                        }

                    }
                    else {
                        if(mInputFieldCardMonthExpiration != null) {
                            mInputFieldCardMonthExpiration.setBackground(null);
                            mMonthValid = false;
                        }
                    }
                    break;

                // Year: at two characters it is checked against the current month text through
                // getFullDate and isValidDate. At any other length the background is cleared and
                // the flag reset.
                case 3:
                    if(s.toString().length() == 2) {
                        String fullDate = getFullDate(s.toString());
                        if(isValidDate(fullDate)) {
                            if(mInputFieldCardYearExpiration != null) {
                                mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.green_rounded_corner));
                                mYearValid = true;
                            }
                        }
                        else {
                            if(mInputFieldCardYearExpiration != null) {
                                mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.red_rounded_corner));
                                mYearValid = false;
                            }
                        }
                    }
                    else {
                        if(mInputFieldCardYearExpiration != null) {
                            mInputFieldCardYearExpiration.setBackground(null);
                            mYearValid = false;
                        }
                    }
                    break;
                // CVV: the field turns red at any length other than three, including empty,
                // whereas checkEditText leaves an empty CVV unmarked.
                case 4:
                    if(mInputFieldCVV != null) {
                        if(s.toString().length() == 3) {
                            mInputFieldCVV.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.green_rounded_corner));
                            mCVVValid = true;
                        }
                        else {
                            mInputFieldCVV.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.red_rounded_corner));
                            mCVVValid = false;
                        }
                    }
                    break;

            }
        }


    }
}

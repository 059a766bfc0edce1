/*
 * Card-number input field that groups digits in fours with spaces and identifies the card type by
 * matching the bare digits against an ordered list of regex entries. It shows the matched entry's
 * drawable, or a default one, as a compound drawable tinted with a color from plugin settings.
 * init sets 16 to 19 digit bounds, prepares the default indicator, switches to numeric input,
 * attaches a CreditCardTextWatcher that calls back onTextChanged, and loads entries from
 * CreditCardPatterns. Each edit flows through onTextChanged into matchRegexPatternsWithText and,
 * when text was added, addSeparatorToText; mPreviousText carries the last text between edits.
 * getCreditCardNumber returns the digits only when their count is within bounds.
 */
package com.zenravel.plugin.braintree.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.zenravel.braintree_plugin.R;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.core.ui.view.element.InputFieldElementView;
import com.zenravel.plugin.braintree.card_number_edit_text.CreditCardPatterns;
import com.zenravel.plugin.braintree.card_number_edit_text.CreditCardTextWatcher;
import com.zenravel.plugin.braintree.card_number_edit_text.StringUtil;

import java.util.List;

public class CreditCardNumberInputField extends InputFieldElementView implements CreditCardTextWatcher.TextWatcherListener {

    /**
     * Resource shown when no card pattern matches the digits.
     */
    private static int DEFAULT_NO_MATCH_FOUND_DRAWABLE = R.drawable.credit_card;
    /**
     * Bounds used by getCreditCardNumber, counted without spaces; 16 digits also stops separator
     * insertion.
     */
    private static final int MINIMUM_CREDIT_CARD_LENGTH = 16;
    private static final int MAXIMUM_CREDIT_CARD_LENGTH = 19;
    private static final String SEPARATOR = " ";
    /**
     * Ordered entries checked by matchRegexPatternsWithText; the first whose pattern matches wins.
     */
    private List<CreditCard> mListOfCreditCardChecks;

    private CreditCartEditTextInterface mCreditCardNumberInputFieldInterface;
    private Drawable mNoMatchFoundDrawable;
    private CreditCard mCurrentCreditCardMatch;
    private CreditCardTextWatcher mTextWatcher;
    private int mMaximumCreditCardLength;
    private int mMinimumCreditCardLength;
    /**
     * Text seen by the previous onTextChanged call, used to tell whether characters were added.
     */
    private String mPreviousText;
    private String pluginId = "mbv_braintree";

    @Override
    public void onNonSupportedCard() {
        // Only logs; the input is not changed.
        Log.e("Non supported", "card format");
    }



    public static class CreditCard {

        private String mRegexPattern;
        private Drawable mDrawable;
        private String mType;

        public CreditCard(String regexPattern, Drawable drawable, String type) {

            // Any null argument is rejected, so the getters never return null.
            if (regexPattern == null || drawable == null || type == null) {

                throw new IllegalArgumentException();
            }

            mRegexPattern = regexPattern;
            mDrawable = drawable;
            mType = type;
        }

        public String getRegexPattern() {

            return mRegexPattern;
        }

        public Drawable getDrawable() {

            return mDrawable;
        }

        public String getType() {

            return mType;
        }
    }


    public CreditCardNumberInputField(IMobyActivity activity, InputFieldElementVo vo) {
        super(activity, vo);

        init();
    }

    public CreditCardNumberInputField(Context context) {
        super(context);

        init();
    }

    public Drawable getNoMatchFoundDrawable() {

        return mNoMatchFoundDrawable;
    }

    /**
     * A null drawable is ignored. The new one is tinted with the settings color (a missing setting
     * or unreadable color only logs) and given its intrinsic bounds, because setCompoundDrawables
     * draws with existing bounds. showRightDrawable(null) then shows it at once and clears the
     * current match.
     */
    public void setNoMatchFoundDrawable(Drawable drawable) {

        if (drawable != null) {

            mNoMatchFoundDrawable = drawable;
            try {
                String colorFilterTarifaire = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "card_img_color_hex");
                // Color.parseColor throws IllegalArgumentException for an unreadable value; that is
                // caught here too.
                mNoMatchFoundDrawable.setColorFilter(Color.parseColor(colorFilterTarifaire), PorterDuff.Mode.MULTIPLY);
            } catch (SettingsException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mNoMatchFoundDrawable.setBounds(0, 0, mNoMatchFoundDrawable.getIntrinsicWidth(), mNoMatchFoundDrawable.getIntrinsicHeight());
            showRightDrawable(null);
        }
    }

    public void setCreditCardNumberInputFieldListener(CreditCartEditTextInterface creditCardNumberInputFieldListener) {

        mCreditCardNumberInputFieldInterface = creditCardNumberInputFieldListener;

        // Passing null keeps the previously loaded entries.
        if (mCreditCardNumberInputFieldInterface != null) {

            mListOfCreditCardChecks = mCreditCardNumberInputFieldInterface.mapOfRegexStringAndImageResourceForCreditCardNumberInputField(this);
        }
    }

    public String getTypeOfSelectedCreditCard() {

        // Null until a pattern matches, and again after any check with no match.
        if (mCurrentCreditCardMatch != null) {

            return mCurrentCreditCardMatch.getType();
        }

        return null;
    }

    public int getMaximumCreditCardLength() {

        return mMaximumCreditCardLength;
    }

    public void setMaximumCreditCardLength(int maximumCreditCardLength) {

        mMaximumCreditCardLength = maximumCreditCardLength;
    }

    public int getMinimumCreditCardLength() {

        return mMinimumCreditCardLength;
    }

    public void setMinimumCreditCardLength(int minimumCreditCardLength) {

        mMinimumCreditCardLength = minimumCreditCardLength;
    }

    public String getCreditCardNumber() {

        // Only spaces are stripped; e.g. "4111 1111 1111 1111" gives 16 digits and is returned,
        // while "4111 1111" gives 8 and returns null.
        String creditCardNumber = getText().toString();
        creditCardNumber = creditCardNumber.replace(" ", "");

        int creditCardLength = creditCardNumber.length();

        if (creditCardLength < mMinimumCreditCardLength || creditCardLength > mMaximumCreditCardLength) {

            return null;
        }

        return creditCardNumber;
    }

    @Override
    public void onTextChanged(EditText editText, String text) {

        // Patterns are matched against the bare digits, so separators never affect the detected
        // card type.
        String textWithoutSpaces = text.replace(" ", "");

        matchRegexPatternsWithText(textWithoutSpaces);

        // Formatting happens only when the text grew and the added part reported by
        // StringUtil.difference is not the separator itself; the first call, with no previous
        // text, and deletions only update the match.
        if (mPreviousText != null) {

            if (text.length() > mPreviousText.length()) {

                if (!StringUtil.difference(text, mPreviousText).equals(SEPARATOR)) {

                    addSeparatorToText();
                }
            }
        }

        // Stores the text as passed in, before any separators added above.
        mPreviousText = text;
    }

    private void init() {

        mMinimumCreditCardLength = MINIMUM_CREDIT_CARD_LENGTH;
        mMaximumCreditCardLength = MAXIMUM_CREDIT_CARD_LENGTH;
        // The default indicator is tinted from settings and given its intrinsic bounds before
        // first use; a failed lookup or color parse only logs.
        mNoMatchFoundDrawable = getResources().getDrawable(DEFAULT_NO_MATCH_FOUND_DRAWABLE);
        try {
            String colorFilterTarifaire = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "card_img_color_hex");
            mNoMatchFoundDrawable.setColorFilter(Color.parseColor(colorFilterTarifaire), PorterDuff.Mode.MULTIPLY);
        } catch (SettingsException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        mNoMatchFoundDrawable.setBounds(0, 0, mNoMatchFoundDrawable.getIntrinsicWidth(), mNoMatchFoundDrawable.getIntrinsicHeight());



        setInputType(InputType.TYPE_CLASS_NUMBER);

        // The field starts with the no-match indicator in its slot.
        setIndicatorDrawable();

        if (mCreditCardNumberInputFieldInterface != null) {

            mListOfCreditCardChecks = mCreditCardNumberInputFieldInterface.mapOfRegexStringAndImageResourceForCreditCardNumberInputField(this);
        }

        // The watcher reports edits back to this object through onTextChanged.
        mTextWatcher = new CreditCardTextWatcher(this, this);
        addTextChangedListener(mTextWatcher);

        // Card entries are loaded from CreditCardPatterns, replacing any set earlier.
        setCreditCardNumberInputFieldListener(new CreditCardPatterns(getContext()));
    }

    // Re-inserts a separator after every group of 4 digits
    private void addSeparatorToText() {

        String filteredText = getText().toString().replace(SEPARATOR, "");

        // From 16 digits on, the text is left as it is.
        if (filteredText.length() >= MINIMUM_CREDIT_CARD_LENGTH) {

            return;
        }

        StringBuilder stringBuilder = new StringBuilder(filteredText);
        char[] separator = SEPARATOR.toCharArray();

        // One separator per complete group of 4 digits; each insert position counts the separators
        // already placed, e.g. "12345678" gets spaces at 4 and 9, giving "1234 5678 " with a
        // trailing space.
        int additionalSeparatorsNeeded = filteredText.length() / 4;

        for (int separatorOffset = 0; separatorOffset < additionalSeparatorsNeeded; separatorOffset++) {

            stringBuilder.insert((separatorOffset + 1) * 4 + separatorOffset, separator[0]);
        }

        // The watcher is detached while the text is replaced so this setText does not re-enter
        // onTextChanged; the cursor is then put at the end.
        removeTextChangedListener(mTextWatcher);
        setText(stringBuilder.toString());
        setSelection(getText().length());
        addTextChangedListener(mTextWatcher);
    }

    public void matchRegexPatternsWithText(String text) {

        // With no entries loaded, the indicator is left unchanged.
        if (mListOfCreditCardChecks != null && mListOfCreditCardChecks.size() > 0) {

            Drawable drawable = null;

            for (CreditCard creditCard : mListOfCreditCardChecks) {

                // String.matches tests the whole digit string against the pattern, not a prefix.
                if (text.matches(creditCard.getRegexPattern())) {

                    mCurrentCreditCardMatch = creditCard;

                    drawable = creditCard.getDrawable();
                    try {
                        String colorFilterTarifaire = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "card_img_color_hex");
                        drawable.setColorFilter(Color.parseColor(colorFilterTarifaire), PorterDuff.Mode.MULTIPLY);
                    } catch (SettingsException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            // A null drawable here means no entry matched, which resets to the default indicator.
            showRightDrawable(drawable);
        }
    }

    private void showRightDrawable(Drawable drawableToBeShown) {

        if (drawableToBeShown != null) {
            try {
                String colorFilterTarifaire = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "card_img_color_hex");
                drawableToBeShown.setColorFilter(Color.parseColor(colorFilterTarifaire), PorterDuff.Mode.MULTIPLY);
            } catch (SettingsException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Bounds are set because setCompoundDrawables uses the drawable's existing bounds.
            drawableToBeShown.setBounds(0, 0, drawableToBeShown.getIntrinsicWidth(), drawableToBeShown.getIntrinsicHeight());

            setIndicatorDrawable(drawableToBeShown);
        }

        else {
            // Clearing the match makes getTypeOfSelectedCreditCard return null.
            mCurrentCreditCardMatch = null;
            try {
                String colorFilterTarifaire = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "card_img_color_hex");
                this.mNoMatchFoundDrawable .setColorFilter(Color.parseColor(colorFilterTarifaire), PorterDuff.Mode.MULTIPLY);
            } catch (SettingsException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            setIndicatorDrawable(mNoMatchFoundDrawable);
        }
    }

    protected void setIndicatorDrawable() {

        setIndicatorDrawable(mNoMatchFoundDrawable);
    }

    protected void setIndicatorDrawable(Drawable drawable) {

        // Only the indicator slot changes; the other three compound drawables are kept.
        // isLeftDrawable returns false here, so the right slot is used unless a subclass overrides
        // it.
        if (isLeftDrawable()) {

            setCompoundDrawables(drawable, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        }
        else {

            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
        }
    }

    protected boolean isLeftDrawable() {

        return false;
    }

    public interface CreditCartEditTextInterface {

        /**
         * Supplies the ordered card entries; called with this field whenever a non-null listener
         * is set.
         */
        List<CreditCard> mapOfRegexStringAndImageResourceForCreditCardNumberInputField(CreditCardNumberInputField creditCardNumberInputField);
    }
}

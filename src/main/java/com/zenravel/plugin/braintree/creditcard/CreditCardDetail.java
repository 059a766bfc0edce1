/*
 * Blank-page module view that collects card number, expiry date, CVV and holder name, checks them,
 * and drives a loading dialog around the pay action. After a successful base draw it finds each
 * field and the pay button by tags read from plugin settings, then sets their input rules and the
 * click handler. A pay tap shows a dialog that cannot be cancelled, hides the button, and
 * validates the form. If the form is valid it selects the button; otherwise it closes the dialog.
 * An open dialog closes when the loader context variable named in settings changes to false.
 */
package com.zenravel.plugin.braintree.creditcard;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.view.element.ButtonElementView;
import com.zenravel.client.android.mobyk.view.module.BlankPageModuleView;
import com.zenravel.core.ui.view.element.InputFieldElementView;
import com.zenravel.plugin.braintree.elements.CreditCardNumberInputField;
import com.zenravel.plugin.context.accessor.IContentAccessor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CreditCardDetail extends BlankPageModuleView
{

    private ButtonElementView mButtonPayer;
    private ProgressDialog mProgressDialog;
    private InputFieldElementView cardCvv, cardDate, cardHolderName;
    private CreditCardNumberInputField cardNumber;
    /**
     * Date-field text recorded after the last unparseable edit; a trailing "/" here means the
     * previous state had the separator, so a new two-character value is read as that separator
     * being deleted. It is not updated when the text parses as a full date.
     */
    private String mLastInput = "" ;
    /**
     * Last value of the loader context flag; only false leads to the dialog being hidden.
     */
    private boolean showDialog = true ;
    /**
     * Namespace for every custom settings lookup in this view: tag keys, date format and locale,
     * and the loader variable name.
     */
    String pluginId = "mbv_braintree";

    public CreditCardDetail(IMobyActivity activity, BlankPageModuleVo vo)
    {
        super(activity, vo);
    }

    @Override
    public boolean draw()
    {
        // Element views exist only after the base draw, so binding and setup run only when it
        // succeeds; binding must come first because each setup step uses the bound fields.
        boolean drawn = super.draw();

        if(drawn)
        {
            bindElementViews();
            setUpCardNumberView();
            setUpCardCvvField();
            setUpCardExpDateField();
            setUpPayButton();
        }

        return drawn;
    }

    private void setUpPayButton() {
        mButtonPayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog appears before validation; a failed check hides it again, which also
                // restores the pay button.
                showProgressDialog();
                //Check form fields
               if(CreditCardDetail.this.validateForm())
               {
                   // On a valid form the dialog stays up and the button stays hidden until
                   // receiveContextUpdatedNotification sees the loader flag become false.
                   CreditCardDetail.this.mButtonPayer.selectButton();
               }
               else
               {
                   hideProgressDialog();
               }
            }
        });
    }

    public boolean validateForm()
    {
        // Old messages are cleared first, and every check runs without stopping early, so each
        // invalid field gets its own error in one pass.
        resetFormError();
        boolean valid  = true ;
        String cardNumberText = cardNumber.getCreditCardNumber();
        String expDateText = cardDate.getText().toString();
        String cardHolderText = cardHolderName.getText().toString();
        String cardCvvText = cardCvv.getText().toString();

        // getCreditCardNumber returns null when the digit count, spaces removed, falls outside the
        // field's 16 to 19 range, so short numbers also fail here.
        if(cardNumberText == null || cardNumberText.isEmpty())
        {
            cardNumber.setError("Numero invalide");
            valid = false ;
        }

        // Only the length is checked: the 5-character filter caps input, so this rejects anything
        // shorter, e.g. "08/2", while "08/27" passes without its month or year being tested.
        if(expDateText.isEmpty() || expDateText.length() != 5 )
        {
            cardDate.setError("Date invalide");
            valid = false ;
        }

        if(cardCvvText.isEmpty() || cardCvvText.length() == 0 )
        {
            cardCvv.setError("Cvv invalide");
            valid = false ;
        }

        if (cardHolderText.isEmpty() )
        {
            cardHolderName.setError("Invalide");
            valid = false ;
        }

        return valid ;
    }

    private void resetFormError()
    {
        cardHolderName.setError(null);
        cardCvv.setError(null);
        cardDate.setError(null);
        cardNumber.setError(null);
    }

    private void setUpCardExpDateField()
    {
        // Numeric keyboard and a 5-character cap fit a two-digit month, the slash inserted below
        // and a two-digit year.
        cardDate.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardDate.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        cardDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strDate = editable.toString();
                try {
                    // Format and locale are read from settings on every edit; the French locale is
                    // used only for the "fr_BI" value, English otherwise.
                    String dateFormatCbString = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "cb_date_format");
                    String dateLocalisationCbString = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "cb_date_localisation");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatCbString, Locale.ENGLISH);
                    if (dateLocalisationCbString.contentEquals("fr_BI"))
                    {
                        simpleDateFormat = new SimpleDateFormat(dateFormatCbString, Locale.FRENCH);
                    }
                    Calendar cal = Calendar.getInstance();

                    try {
                        // A successful parse leaves the text untouched; only a ParseException
                        // leads to the separator handling below.
                        cal.setTime(simpleDateFormat.parse(strDate));
                    } catch (ParseException parseException) {
                        // Incomplete date: auto-insert or remove the month separator
                        if(editable.length() == 2 && !mLastInput.endsWith("/"))
                        {
                            // Second character typed without a prior slash: a value of 12 or less
                            // gets "/" appended and the cursor moved to the end, e.g. "0" then "8"
                            // gives "08/". If parsing fails the value stays 0 and the slash is
                            // still added; above 12 nothing changes.
                            int hour = 0 ;

                            try
                            {
                                hour = Integer.parseInt(strDate);
                            }
                            catch (Exception e)
                            {

                            }
                            if(hour <= 12 )
                            {
                                // setText re-enters afterTextChanged with the three-character
                                // text, which matches none of these branches and is just recorded
                                // in mLastInput.
                                cardDate.setText(cardDate.getText().toString() + "/");
                                cardDate.setSelection(cardDate.getText().toString().length());
                            }
                        }
                        else if(editable.length() == 2 && mLastInput.endsWith("/"))
                        {
                            // Two characters right after a text ending in "/" means the slash was
                            // deleted; a value up to 12 drops the second digit too, e.g. "08/" to
                            // "08" to "0", and a larger value clears the field. A non-numeric
                            // value leaves the text as is.
                            try
                            {
                                int hour  = Integer.parseInt(strDate);
                                if(hour <= 12)
                                {
                                    cardDate.setText(cardDate.getText().toString().substring(0,1));
                                    cardDate.setSelection(cardDate.getText().toString().length());
                                }
                                else
                                {
                                    cardDate.setText("");
                                    cardDate.setSelection(cardDate.getText().toString().length());
                                }

                            }
                            catch (Exception e)
                            {

                            }

                        }
                        else if(editable.length() == 1)
                        {
                            // A single first digit above 1 cannot start a two-digit month, so it
                            // is padded and given the slash at once, e.g. "5" becomes "05/".
                            try
                            {
                                int hour  = Integer.parseInt(strDate);
                                if(hour > 1)
                                {
                                    cardDate.setText("0"+cardDate.getText().toString() + "/");
                                    cardDate.setSelection(cardDate.getText().toString().length());
                                }
                            }
                            catch (Exception e)
                            {

                            }
                        }

                        // Recorded after any nested setText call has returned, so it holds the
                        // final text of this edit.
                        mLastInput = cardDate.getText().toString();
                    }
                } catch (SettingsException e) {
                    // If either setting is missing, the edit is left unformatted.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setUpCardCvvField()
    {
        cardCvv.setInputType(InputType.TYPE_CLASS_NUMBER);
        // CVV is limited to 3 digits; validateForm only checks that it is non-empty.
        cardCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
    }

    private void setUpCardNumberView()
    {

    }

    private void bindElementViews()
    {
        try {
            // Tags for all five views come from settings; every lookup runs before any assignment,
            // so a SettingsException from one leaves all five fields unset.
            String cardNumberKey = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "cb_number");
            String cardDateKey = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "cb_date");
            String cvvKey = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "cb_cvv");
            String cardHolderKey = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "cb_holdername");
            String payBtnKey = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "cb_pay_button");

            // Each cast expects the tagged view to have that class; a tag with no view yields
            // null.
            cardNumber = (CreditCardNumberInputField) getElementContainer().findViewWithTag(cardNumberKey);
            mButtonPayer = (ButtonElementView) getElementContainer().findViewWithTag(payBtnKey);
            cardCvv = (InputFieldElementView) getElementContainer().findViewWithTag(cvvKey);
            cardDate = (InputFieldElementView) getElementContainer().findViewWithTag(cardDateKey);
            cardHolderName = (InputFieldElementView) getElementContainer().findViewWithTag(cardHolderKey);

        } catch (SettingsException e) {
            e.printStackTrace();
        }

    }

    public void checkData()
    {

    }

    public void showProgressDialog()
    {
        // A new dialog is built on each call and cannot be cancelled, so it stays until
        // hideProgressDialog dismisses it.
        mProgressDialog = new ProgressDialog(this.getContext());
        mProgressDialog.setMessage("En chargement");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The pay button is taken out of the layout while loading, so it cannot be tapped again.
        mButtonPayer.setVisibility(View.GONE);
    }

    public void hideProgressDialog()
    {
        // The guard skips dismissal when no dialog was shown or it is already closed; the button
        // is restored either way.
        if(mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        mButtonPayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void receiveContextUpdatedNotification(String key)
    {
        super.receiveContextUpdatedNotification(key);
        try {
            String loaderKey = getMobyContext().getSettingsAccessor().getCustomSettingsString(pluginId, "loader_context_variable");
            // The variable name comes from settings and notification keys carry a "/context/"
            // prefix, e.g. setting "x" matches key "/context/x".
            if(key.equals("/context/" + loaderKey))
            {
                IContentAccessor accessor = getMobyContext().getContentAccessor();
                Boolean result ;
                try {
                    // The context value is cast to Boolean; true only records the state, false
                    // dismisses the dialog and shows the pay button.
                    result = (Boolean) ApplicationUtils.getValueInContext(accessor, loaderKey);
                    showDialog = result ;
                    if(!showDialog)
                    {
                        hideProgressDialog();
                    }

                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }

            }
        } catch (SettingsException e) {
            e.printStackTrace();
        }

    }
}

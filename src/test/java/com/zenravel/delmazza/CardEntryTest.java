/*
 * Checks input handling on two card pages that are opened directly by module id. The Braintree
 * page formats its fields as they are typed, validates them only when pay is tapped, and then
 * shows a refusal alert. The other card page validates as fields are typed or left, and enables
 * pay only when every field is valid. type enters text one key at a time so that formatting and
 * focus handling react as they would to a keyboard.
 */
package com.zenravel.delmazza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.plugin.braintree.elements.CreditCardNumberInputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardEntryTest {

    @Test
    public void braintreeCardPageSendsTheCardOnlyWhenEveryFieldIsFilled() {
        MainActivity activity = AppRunner.start();
        open(activity, "braintree_card");
        View body = activity.getBodyModule();
        CreditCardNumberInputField number = body.findViewWithTag("CB_NUMBER");
        EditText holder = body.findViewWithTag("CB_HOLDERNAME");
        EditText date = body.findViewWithTag("CB_DATE");
        EditText cvv = body.findViewWithTag("CB_CVV");
        View pay = body.findViewWithTag("CB_PAY_BUTTON");

        type(number, "5500");
        // Four digits are enough to switch the brand icon to mastercard, and clearing the field
        // brings back the generic card icon.
        assertEquals(com.zenravel.braintree_plugin.R.drawable.mastercard, iconOf(number));
        number.setText("");
        assertEquals(com.zenravel.braintree_plugin.R.drawable.credit_card, iconOf(number));
        type(number, "411111111111111");
        // The field inserts a space after every four digits, so 15 digits give 4111 1111 1111 111.
        assertEquals("4111 1111 1111 111", number.getText().toString());
        assertEquals(com.zenravel.braintree_plugin.R.drawable.visa, iconOf(number));
        type(date, "3");
        // Typing 3 gives 03/: the date field pads the month with a zero and adds the slash.
        assertEquals("03/", date.getText().toString());
        pay.performClick();
        // Waiting for pay to be visible again gives the page time to handle the tap; the four
        // errors below come from that check.
        AppRunner.runUntil(() -> pay.getVisibility() == View.VISIBLE, 5000);
        assertEquals("Numero invalide", String.valueOf(number.getError()));
        assertEquals("Date invalide", String.valueOf(date.getError()));
        assertEquals("Cvv invalide", String.valueOf(cvv.getError()));
        assertEquals("Invalide", String.valueOf(holder.getError()));
        assertNull("nothing was sent", alertShown());

        type(number, "1");
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        date.setText("");
        type(date, "1230");
        assertEquals("12/30", date.getText().toString());
        type(holder, "JEAN DUPONT");
        type(cvv, "1234");
        assertEquals("123", cvv.getText().toString());
        pay.performClick();
        // A valid form hides pay at once while the payment is tried, and pay comes back when the
        // attempt ends with the refusal alert.
        assertEquals(View.GONE, pay.getVisibility());
        AppRunner.runUntil(() -> pay.getVisibility() == View.VISIBLE, 5000);
        assertNull(number.getError());
        assertNull(holder.getError());
        assertEquals("the payment was tried and refused", "Le paiement a été refusé.", alertShown());
    }

    @Test
    public void cardPageEnablesPayingOnlyWhenTheCardIsValid() {
        MainActivity activity = AppRunner.start();
        open(activity, "payment_card");
        View body = activity.getBodyModule();
        EditText name = body.findViewWithTag("ECF0E756-EFA9-B2E8-16BA-877CBF137D8A");
        EditText number = body.findViewWithTag("D2483C01-DC92-7AD2-142F-877CB9EBE214");
        EditText month = body.findViewWithTag("AB979AB0-C22A-0A87-6CC7-877CC4425456");
        EditText year = body.findViewWithTag("AE929B92-976F-51E2-AA9A-748686822252");
        EditText cvv = body.findViewWithTag("30A057A5-D69A-4862-F1B7-877EBF353810");
        View pay = body.findViewWithTag("card_pay_button");
        assertFalse(pay.isEnabled());

        type(name, "JEAN DUPONT");
        type(number, "4111111111111112");
        assertEquals(com.zenravel.braintree_plugin.R.drawable.visa, iconOf(number));
        type(month, "13");
        // Month 13 is refused and keeps the focus, while a valid month moves the focus to the year
        // field on its own.
        assertTrue("a wrong month keeps the focus", month.hasFocus());
        month.setText("");
        type(month, "12");
        assertTrue("a good month moves on to the year", year.hasFocus());
        // The number ending in 2 still shows the visa icon but carries a format error.
        assertEquals("Vous avez saisi un mauvais format de carte.", String.valueOf(number.getError()));
        type(year, "20");
        type(cvv, "12");
        assertEquals("Date incorrect", String.valueOf(year.getError()));
        // Taking the focus off the cvv makes it check its value: 12 is refused, and adding 3 later
        // gives a valid 123.
        body.requestFocus();
        assertEquals("Code incorrect", String.valueOf(cvv.getError()));
        assertFalse(pay.isEnabled());

        number.setText("");
        type(number, "4111111111111111");
        year.setText("");
        type(year, "30");
        type(cvv, "3");
        body.requestFocus();
        assertNull(number.getError());
        assertNull(year.getError());
        assertTrue(pay.isEnabled());
        assertEquals(1f, pay.getAlpha(), 0f);

        name.requestFocus();
        // Emptying the name and leaving the field sets the required error and disables pay again.
        name.setText("");
        body.requestFocus();
        assertEquals("Ce champ est requis", String.valueOf(name.getError()));
        assertFalse(pay.isEnabled());
    }

    private static void open(MainActivity activity, String moduleId) {
        AnimationVo none = new AnimationVo(AnimationVo.AnimationType.ANIMATION_NONE, null);
        activity.loadModule(moduleId, none, none, false, true, null);
        AppRunner.runUntil(() -> moduleId.equals(activity.getBodyModuleId()) && !AppRunner.loaderShown(activity), 10000);
    }

    /** Types the text a key at a time, as a keyboard does. */
    static void type(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            // Each character is inserted at the cursor, or at the end when there is no selection,
            // so text watchers see one key at a time.
            field.getText().insert(field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd(), String.valueOf(c));
        }
    }

    /** The message of the alert on screen, or null (the payment loader is no alert). */
    static String alertShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A ProgressDialog is also an AlertDialog, so the payment loader would otherwise count as
        // an alert.
        return alert == null || alert instanceof ProgressDialog || !alert.isShowing() ? null
                : String.valueOf(shadowOf(alert).getMessage());
    }

    static int iconOf(EditText field) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, and Robolectric's shadow
        // gives the resource id it was created from.
        Drawable icon = field.getCompoundDrawables()[2];
        return shadowOf(icon).getCreatedFromResId();
    }
}

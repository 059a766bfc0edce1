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
        assertEquals(com.zenravel.braintree_plugin.R.drawable.mastercard, iconOf(number));
        number.setText("");
        assertEquals(com.zenravel.braintree_plugin.R.drawable.credit_card, iconOf(number));
        type(number, "411111111111111");
        assertEquals("4111 1111 1111 111", number.getText().toString());
        assertEquals(com.zenravel.braintree_plugin.R.drawable.visa, iconOf(number));
        type(date, "3");
        assertEquals("03/", date.getText().toString());
        pay.performClick();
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
        assertEquals(View.GONE, pay.getVisibility());
        AppRunner.runUntil(() -> pay.getVisibility() == View.VISIBLE, 5000);
        assertNull(number.getError());
        assertNull(holder.getError());
        assertEquals("the payment was tried and refused", "The payment was refused", alertShown());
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
            field.getText().insert(field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd(), String.valueOf(c));
        }
    }

    /** The message of the alert on screen, or null (the payment loader is no alert). */
    static String alertShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || alert instanceof ProgressDialog || !alert.isShowing() ? null
                : String.valueOf(shadowOf(alert).getMessage());
    }

    static int iconOf(EditText field) {
        Drawable icon = field.getCompoundDrawables()[2];
        return shadowOf(icon).getCreatedFromResId();
    }
}

/*
 * Robolectric tests of the group booking form, the dish detail image and the dish search box, run
 * against a stub server that is started once before the class and stopped after it. Each test
 * opens its page, finds views by tag, and checks drawables, switch values, input types and the
 * messages of validation dialogs. The fill helper types the five booking fields in a fixed order.
 * The shownMessage helper reads the latest alert dialog and then clears it, so each check sees
 * only the dialog raised by the click just before it.
 */
package com.zenravel.delmazza.ui;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;
import com.zenravel.delmazza.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ElementsTest {

    /**
     * Started at class level, so one stub server serves every test of the class; the matching stop
     * runs after the last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /**
     * Walks the form from its static elements through the switch and the input type to validation:
     * two failing submissions, one more whose phone still fails, then a valid one that moves to
     * the done page.
     */
    @Test
    public void bookingFormShowsItsElementsAndValidatesEachField() {
        MainActivity activity = Ui.open("home_discover_button", "discover_group_booking");
        BodyModuleView page = activity.getBodyModule();

        // Image from the local package, label, rect, button with its icon and its pressed look.
        assertNotNull(((ImageView) page.findViewWithTag("booking_logo")).getDrawable());
        assertNotNull(Ui.text(page, "Table on the terrace"));
        assertNotNull(page.findViewWithTag("booking_line").getBackground());
        Button book = page.findViewWithTag("booking_submit");
        assertNotNull("icon on the left", book.getCompoundDrawables()[0]);
        // The button background is a state list: the drawable for the current state is kept, and
        // after the pressed state is set a different drawable must be current.
        StateListDrawable looks = (StateListDrawable) book.getBackground();
        Drawable normal = looks.getCurrent();
        looks.setState(new int[]{android.R.attr.state_pressed});
        assertNotSame(normal, looks.getCurrent());

        // The switch turns on and off with a tap.
        ElementViewInterface terrace = (ElementViewInterface) page.findViewWithTag("booking_terrace");
        // The switch value is read as VALUE content, the string "0" before the tap and "1" after
        // it, and the element then also shows the text "Yes".
        assertEquals("0", terrace.getContent(ElementContentTypeEnum.VALUE));
        Ui.touch(page.findViewWithTag("booking_terrace"));
        assertEquals("1", terrace.getContent(ElementContentTypeEnum.VALUE));
        assertNotNull(Ui.text(page.findViewWithTag("booking_terrace"), "Yes"));

        // The website field gets a text keyboard for addresses.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                ((TextView) page.findViewWithTag("booking_website")).getInputType());

        // Every wrong field is told, in the order of the form; the page stays.
        fill(page, "R2D2", "anna@", "12a", "two", "not a site");
        // The click keeps the page open and shows one dialog that joins the errors, each written
        // as " - message\n", in the same field order that fill uses.
        book.performClick();
        assertEquals(" - Your name can only hold letters\n - This email is not valid\n - The phone number is not valid\n"
                + " - The number of guests is a whole number\n - The website address is not valid\n", shownMessage());
        // The body module id is still group_booking, so a failed validation does not navigate.
        assertEquals("group_booking", activity.getBodyModuleId());

        // Required fields left empty give their own message.
        fill(page, "", "", "", "", "");
        book.performClick();
        // Only name, email and guests report empty values, so an empty phone or website gives no
        // line.
        assertEquals(" - Please tell us your name\n - Please give your email\n - How many are you?\n", shownMessage());

        // Name, email and guests are valid here, and the check only asks that the message names
        // the phone number for "+39 081 555".
        fill(page, "Anna Russo", "anna@example.com", "+39 081 555", "4", "");
        book.performClick();
        assertTrue(shownMessage().contains("phone number"));
        fill(page, "Anna Russo", "anna@example.com", "0815550101", "4", "www.russo.it");
        // This valid submission goes through AppRunner.tap instead of performClick, and the page
        // that follows is group_booking_done.
        AppRunner.tap(activity, book);
        assertEquals("group_booking_done", activity.getBodyModuleId());
        assertNotNull(Ui.text(activity.getBodyModule(), "Thank you Anna Russo!"));
        // The form was opened from the discover menu with no restaurant, so the thank-you page has
        // no "a table at" text.
        assertFalse("no place was chosen", AppRunner.texts(activity.getBodyModule()).contains("a table at"));
    }

    @Test
    public void dishPageLoadsItsImageFromTheMediaServer() {
        MainActivity activity = Ui.open("home_discover_button", "discover_dishes");
        AppRunner.tap(activity, (View) Ui.text(activity.getBodyModule(), "Regina").getParent());
        ImageView image = activity.getBodyModule().findViewWithTag("dish_detail_image");
        // The image is checked only once it is visible, because it comes from the media server; a
        // bitmap width of 160 identifies the expected 160 x 96 media.
        AppRunner.runUntil(() -> image.getVisibility() == View.VISIBLE, 10000);
        assertEquals("the 160 x 96 media of the dish", 160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void dishSearchBoxMustHoldAName() {
        MainActivity activity = Ui.open("home_discover_button", "discover_dishes");
        BodyModuleView dishes = activity.getBodyModule();
        // Clicking search while the box is untouched shows the prompt and leaves all 8 dishes in
        // the list.
        dishes.getCustomBar().findViewWithTag("dishes_search_button").performClick();
        assertEquals("Type the name of a dish to search", shownMessage());
        assertEquals(8, dishes.getEntities().size());
    }

    /**
     * Types values[i] into the field tagged fields[i]: name, email, phone, guests, website. The
     * varargs must hold at least five values, or the indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void fill(BodyModuleView page, String... values) {
        String[] fields = {"booking_name", "booking_email", "booking_phone", "booking_guests", "booking_website"};
        for (int i = 0; i < fields.length; i++) {
            Ui.type(page.findViewWithTag(fields[i]), values[i]);
        }
    }

    /**
     * Returns the text of the newest alert dialog, then dismisses the dialog and resets the
     * shadow's record, so a later call cannot read the same dialog again.
     */
    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return message;
    }
}

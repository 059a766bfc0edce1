/*
 * Robolectric tests of the popup plugin over the today's menu page: a list popup built from the
 * drinks in context, a validate popup that reports its two buttons, and a quantity popup with
 * minus, plus and ok. A popup counts as shown only while a DialogFragment tagged "dialog" is
 * added. The helper settles first so that a popup just opened or closed is seen. The body helper
 * builds a popup's module from its uid through the activity's module factory and waits for it.
 * Context values put before a popup opens are what the popup shows.
 */
package com.zenravel.delmazza.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;
import com.zenravel.plugin.popup.fragment.QuantityPopupFragment;
import com.zenravel.plugin.popup.fragment.ValidPopupFragment;
import com.zenravel.plugin.popup.model.PopupAction;
import com.zenravel.plugin.popup.utils.PopupUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The popups as the ordering code opens them (PopupUtils for a list, the validate and quantity
 * fragments with a module), over today's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupPluginTest {

    @Test
    public void listPopupDrawsOneRowPerDrinkAndARowRunsItsEvent() throws Exception {
        MainActivity activity = Ui.open("home_discover_button", "discover_todays_menu");
        List<?> drinks = ApplicationUtils.getListEntitiesInContextByName(activity.getContentAccessor(), "drinks").getMobytList();
        // PopupAction takes the popup uid, the row uid, the event name "drink" and the entities;
        // the raw List cast lets the List<?> pass.
        PopupUtils.openPopup(activity, new PopupAction("drink_popup", "drink_popup_row", "drink", (List) drinks));
        DialogFragment popup = shownDialog(activity);
        RecyclerView rows = Ui.find(popup.getView(), RecyclerView.class);
        assertEquals(5, rows.getAdapter().getItemCount());
        View background = popup.getView().findViewWithTag("drink_popup_bg");
        // The background is 120 dp plus 44 dp per row minus 40 dp, in pixels; with 5 rows that is
        // 120 + 220 - 40 = 300 dp.
        assertEquals("the background grows with the list", Ui.px(background, 120) + 5 * Ui.px(background, 44) - Ui.px(background, 40),
                background.getLayoutParams().height);

        // The cancel button closes the popup without choice; a row's button runs "drink_<row>".
        popup.getView().findViewWithTag("drink_popup_cancel").performClick();
        AppRunner.runUntil(() -> shownDialog(activity) == null, 5000);
        // A new popup is opened with the same action after the first one is gone.
        PopupUtils.openPopup(activity, new PopupAction("drink_popup", "drink_popup_row", "drink", (List) drinks));
        RecyclerView shown = Ui.find(shownDialog(activity).getView(), RecyclerView.class);
        AppRunner.runUntil(() -> Ui.text(shown, "Chianti") != null, 5000);
        ((View) Ui.text(shown, "Chianti").getParent()).findViewWithTag("drink_popup_choose").performClick();
        AppRunner.runUntil(() -> shownDialog(activity) == null, 5000);
        TextView choice = activity.getBodyModule().findViewWithTag("todays_drink_choice");
        AppRunner.runUntil(() -> choice.getText().toString().startsWith("Your drink: Chianti"), 5000);

        // A popup shown while the screen is recreated (rotation) has lost its body and closes.
        PopupUtils.openPopup(activity, new PopupAction("drink_popup", "drink_popup_row", "drink", (List) drinks));
        assertNotNull(shownDialog(activity));
        // shownDialog is asked on the recreated activity, not on the old one.
        MainActivity rotated = AppRunner.recreate();
        assertNull(shownDialog(rotated));
    }

    @Test
    public void validatePopupReportsYesAndNo() throws Exception {
        MainActivity activity = Ui.open("home_discover_button", "discover_todays_menu");
        // The drink name is put in context before each popup is built, so its question reads
        // Lemonade.
        ApplicationUtils.putInContext(activity.getContentAccessor(), "drink_choice", "Lemonade");
        List<String> answers = new ArrayList<>();
        // Each pass builds a new fragment with its own listener. Yes must call success and no must
        // call failure, in that order, so answers reads [yes, no].
        for (String button : new String[]{"confirm_popup_yes", "confirm_popup_no"}) {
            ValidPopupFragment popup = (ValidPopupFragment) Fragment.instantiate(activity, ValidPopupFragment.class.getName());
            popup.setmListener(new ValidPopupFragment.PopupListener() {
                @Override
                public void success() {
                    answers.add("yes");
                }

                @Override
                public void failure() {
                    answers.add("no");
                }
            });
            // showPopup is given the body module built from the uid; the settle lets the fragment
            // create its view before getView is read.
            popup.showPopup(activity, body(activity, "confirm_popup"));
            AppRunner.settle();
            assertNotNull(Ui.text(popup.getView(), "Add Lemonade to your table?"));
            popup.getView().findViewWithTag(button).performClick();
            AppRunner.runUntil(() -> shownDialog(activity) == null, 5000);
        }
        assertEquals("[yes, no]", answers.toString());
    }

    @Test
    public void quantityPopupCountsDownToZeroAndUpThenKeepsTheQuantity() throws Exception {
        MainActivity activity = Ui.open("home_discover_button", "discover_todays_menu");
        ApplicationUtils.putInContext(activity.getContentAccessor(), "drink_choice", "Chianti");
        // The quantity is kept as the string "2", and the popup opens on that value.
        ApplicationUtils.putInContext(activity.getContentAccessor(), "drink_quantity", "2");
        QuantityPopupFragment popup = (QuantityPopupFragment) Fragment.instantiate(activity, QuantityPopupFragment.class.getName());
        // Besides the body, showPopup takes the context variable of the quantity and the name of
        // the event to run.
        popup.showPopup(activity, body(activity, "quantity_popup"), "drink_quantity", "onDrinkQuantity");
        AppRunner.settle();
        TextView quantity = popup.getView().findViewWithTag("quantity_popup_value");
        assertEquals("2", quantity.getText().toString());
        // Three minus clicks from 2 stop at 0 instead of reaching -1.
        for (int i = 0; i < 3; i++) {
            popup.getView().findViewWithTag("quantity_popup_minus").performClick();
        }
        assertEquals("never below zero", "0", quantity.getText().toString());
        // Three plus clicks from 0 give 3; ok closes the popup, and the choice text then ends in
        // "x 3".
        popup.getView().findViewWithTag("quantity_popup_plus").performClick();
        popup.getView().findViewWithTag("quantity_popup_plus").performClick();
        popup.getView().findViewWithTag("quantity_popup_plus").performClick();
        popup.getView().findViewWithTag("quantity_popup_ok").performClick();
        AppRunner.runUntil(() -> shownDialog(activity) == null, 5000);
        TextView choice = activity.getBodyModule().findViewWithTag("todays_drink_choice");
        AppRunner.runUntil(() -> choice.getText().toString().equals("Your drink: Chianti x 3"), 5000);
    }

    @Test
    public void quantityPopupOpensOnOneWhenTheQuantityIsNoNumber() throws Exception {
        MainActivity activity = Ui.open("home_discover_button", "discover_todays_menu");
        // An empty quantity is no number, so the popup starts at 1.
        ApplicationUtils.putInContext(activity.getContentAccessor(), "drink_quantity", "");
        QuantityPopupFragment popup = (QuantityPopupFragment) Fragment.instantiate(activity, QuantityPopupFragment.class.getName());
        popup.showPopup(activity, body(activity, "quantity_popup"), "drink_quantity", "onDrinkQuantity");
        AppRunner.settle();
        assertEquals("1", ((TextView) popup.getView().findViewWithTag("quantity_popup_value")).getText().toString());
    }

    /** The module built as the ordering code builds a popup's body. */
    private static BodyModuleView body(MainActivity activity, String uid) {
        // A one-item array lets the anonymous listener set the module, and the wait covers a
        // listener that is called later.
        BodyModuleView[] built = new BodyModuleView[1];
        activity.getModuleFactory().getBodyModuleVo(activity, uid, new IModuleFactory.ModuleVoListener() {
            @Override
            public void receiveModule(ModuleVo module) {
                built[0] = activity.getModuleFactory().buildBodyModule(activity, (BodyModuleVo) module);
            }

            @Override
            public void receiveError(Exception exception) {
                // An error while getting the module fails the test with the original exception as
                // its cause.
                throw new AssertionError(exception);
            }
        });
        AppRunner.runUntil(() -> built[0] != null, 5000);
        return built[0];
    }

    private static DialogFragment shownDialog(MainActivity activity) {
        AppRunner.settle();
        // Only an added DialogFragment under the tag "dialog" counts; anything else gives null,
        // which the waits use to tell that a popup has closed.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog instanceof DialogFragment && dialog.isAdded() ? (DialogFragment) dialog : null;
    }
}

/*
 * Robolectric tests of the form plugin on two pages: the pizza builder, a FormModuleView, and the
 * chef's calzone, a CollapseFormModuleView. A choice is made by clicking the parent view of a
 * visible name text. The chosen size and toppings are then read back from the activity's context
 * variables, and the chosen look of a name is read from its first tag. The pizza test submits
 * through the form's bottom bar, and the calzone test waits for its submit view to appear once an
 * extra is picked.
 */
package com.zenravel.delmazza.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.plugin.form.CollapseFormModuleView;
import com.zenravel.plugin.form.FormModuleView;
import com.zenravel.delmazza.AppRunner;
import com.zenravel.delmazza.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormPluginTest {

    @Test
    public void pizzaBuilderChoosesASizeAndUpToThreeToppingsThenSubmits() throws Exception {
        MainActivity activity = Ui.open("home_discover_button", "discover_pizza_builder");
        FormModuleView form = (FormModuleView) activity.getBodyModule();

        // One size: a second choice replaces the first, and the size id goes to the context.
        choose(form, "Large, 34 cm");
        choose(form, "Small, 26 cm");
        // The size variable holds a list with one id, so choosing Small after Large leaves only
        // "small".
        assertEquals(Arrays.asList("small"), ApplicationUtils.getValueInContext(activity.getContentAccessor(), "chosen_size"));
        assertChosen(form, "Small, 26 cm", true);
        assertChosen(form, "Large, 34 cm", false);

        // Toppings: several entities, at most three; a fourth starts the choice again.
        choose(form, "Olives");
        choose(form, "Ham");
        choose(form, "Rocket");
        assertEquals(3, toppings(activity).size());
        // With three toppings already held, a fourth choice clears them and keeps only the new
        // one: the count drops from 3 to 1, and Olives loses its chosen look.
        choose(form, "Burrata");
        assertEquals(1, toppings(activity).size());
        assertTrue(toppings(activity).contains("burrata"));
        assertChosen(form, "Olives", false);
        // Ham now adds to Burrata, giving 2.
        choose(form, "Ham");
        assertEquals(2, toppings(activity).size());

        // The note row's field belongs to a child module: its change goes to the form, whose
        // element of the same uid keeps it.
        Ui.find(form, RecyclerView.class).scrollToPosition(4);
        AppRunner.runUntil(() -> form.findViewWithTag("builder_note") != null, 5000);
        EditText note = form.findViewWithTag("builder_note");
        Ui.type(note, "Well done");
        // The done action and the settle let the field's change reach the form before submitting,
        // so the summary can show "Well done".
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRunner.settle();

        // The bar at the bottom submits the form; its script opens the summary.
        AppRunner.tap(activity, form.findViewById(com.zenravel.plugin.form.R.id.relativeLayoutSubmit));
        assertEquals("builder_done", activity.getBodyModuleId());
        assertNotNull(Ui.text(activity.getBodyModule(), "Your pizza goes into the oven"));
        assertNotNull(Ui.text(activity.getBodyModule(), "Well done"));
    }

    @Test
    public void chefsCalzoneCollapsesItsHeaderAndShowsSubmitOnceAnExtraIsChosen() {
        MainActivity activity = Ui.open("home_discover_button", "discover_chef_calzone");
        CollapseFormModuleView form = (CollapseFormModuleView) activity.getBodyModule();
        TextView title = Ui.text(form, "The chef's calzone");
        assertNotNull("the header title moves to the toolbar overlay", title);
        assertNotNull(activity.getSupportActionBar());
        // The header's back view is gone, and submit starts hidden; it becomes visible only after
        // an extra is chosen.
        assertEquals(View.GONE, form.findViewWithTag("chef_header_back").getVisibility());
        View submit = form.findViewById(com.zenravel.delmazza.R.id.relative_layout_submit);
        AppRunner.runUntil(() -> submit.getVisibility() == View.GONE, 5000);

        choose(form, "Ham");
        AppRunner.runUntil(() -> submit.getVisibility() == View.VISIBLE, 5000);
        AppRunner.tap(activity, submit);
        assertEquals("builder_done", activity.getBodyModuleId());
    }

    /**
     * Clicks the view that holds the name text, waits until that name is found in the form again,
     * then settles pending work before the caller reads any state.
     */
    private static void choose(View form, String name) {
        ((View) Ui.text(form, name).getParent()).performClick();
        AppRunner.runUntil(() -> Ui.text(form, name) != null, 5000);
        AppRunner.settle();
    }

    /**
     * A chosen name carries the tag CHOSEN at index 0 and an unchosen one carries NAME; the name
     * itself is the assertion message.
     */
    private static void assertChosen(View form, String name, boolean chosen) {
        assertEquals(name, chosen ? "CHOSEN" : "NAME",
                ((com.zenravel.client.android.mobyk.view.element.ElementViewInterface) Ui.text(form, name)).getTags().get(0));
    }

    /** Uids of the toppings in the choice variable. */
    private static List<String> toppings(MainActivity activity) throws Exception {
        // Uids are added in the order of the chosen_toppings list, so the size of the result is
        // the number of toppings held.
        List<String> uids = new ArrayList<>();
        for (IEntity topping : ApplicationUtils.getListEntitiesInContextByName(activity.getContentAccessor(), "chosen_toppings").getMobytList()) {
            uids.add(topping.getUid());
        }
        return uids;
    }
}

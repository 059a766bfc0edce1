/*
 * Exercises the app's script engine without the stub server. It covers a guest-counter rule on the
 * booking screen, the condition parser's logic patterns over event values, and instructions run
 * through the action proxy. The helpers build instruction JSON where each onSuccess and onFail
 * trigger is a single core.routing.alert whose {c} pattern is filled from a path. alertMessage()
 * therefore tells which trigger fired and the value it carried. run() executes the script and
 * settles the app before the alert is read, and alertMessage() then dismisses it and resets the
 * shadow so the next read sees only a new alert.
 */
package com.zenravel.delmazza;

import android.app.AlertDialog;

import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.plugin.condition.ConditionParser;
import com.zenravel.plugin.condition.model.ConditionVo;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.zenravel.delmazza.NavigationScriptTest.click;
import static com.zenravel.delmazza.NavigationScriptTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScriptRulesTest {

    @Test
    public void guestsStayBetweenOneAndTwelve() {
        MainActivity activity = AppRunner.start();
        NavigationScriptTest.goTab(activity, 3);
        NavigationScriptTest.go(activity, view(activity, "contact_book"));
        // The first minus leaves one guest; the second would go below one, so it is refused with
        // an alert and the count stays at 1.
        click(activity, "booking_minus");
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("Guests: 1"));
        click(activity, "booking_minus");
        assertEquals("A table is for one guest at least", alertMessage());
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("Guests: 1"));
    }

    @Test
    public void conditionPatternsAndOperations() throws Exception {
        MainActivity activity = AppRunner.start();
        IContentAccessor accessor = activity.getContentAccessor();
        // Values reach the conditions under the event/ prefix; no 'table' entry is set and 'note'
        // is empty, which expr_5 and expr_6 read.
        Map<String, Object> event = new HashMap<>();
        event.put("guests", 4);
        event.put("place", "terrace, table 4");
        event.put("tags", Arrays.asList("pizza", "veggie"));
        event.put("note", "");
        accessor.setParamEvents(event);
        ConditionParser parser = new ConditionParser(accessor);
        // The patterns below name these expressions expr_1 to expr_8.
        String[] expressions = {
                "{operator:2, operande1:'event/guests', operande2:'static/3'}",
                "{operator:6, operande1:'event/guests', operande2:'static/1', operande3:'static/4'}",
                "{operator:8, operande1:'event/place', operande2:'static/terrace'}",
                "{operator:9, operande1:'event/tags', operande2:'static/pasta'}",
                "{operator:11, operande1:'event/table'}",
                "{operator:10, operande1:'event/note'}",
                "{operator:1, operande1:'event/guests', operande2:'static/4'}",
                "{operator:5, operande1:'event/guests', operande2:'static/3'}"};
        assertTrue(isTrue(parser, "expr_1", expressions));
        assertTrue("bounds are inclusive", isTrue(parser, "expr_2", expressions));
        // ET and OU work like AND and OR; expr_4 is false (see !expr_4 below), so this holds only
        // because expr_1 and expr_3 both hold.
        assertTrue(isTrue(parser, "ET(expr_1,OU(expr_4,expr_3))", expressions));
        assertFalse(isTrue(parser, "AND(expr_1,expr_4)", expressions));
        // With expr_4 false, this holds only because expr_5 and expr_6 both hold.
        assertTrue(isTrue(parser, "OR(expr_4,AND(expr_5,expr_6))", expressions));
        assertTrue(isTrue(parser, "!expr_4", expressions));
        // A leading ! negates the whole function: AND(expr_7,expr_2) is true, so the result is
        // false.
        assertFalse(isTrue(parser, "!AND(expr_7,expr_2)", expressions));
        // An OR is false only when both sides are: expr_8 fails and expr_3 holds, so !expr_3 fails
        // too.
        assertFalse(isTrue(parser, "OU(expr_8,!expr_3)", expressions));
    }

    @Test
    public void commandsGiveTheirResultToTheirTriggers() throws Exception {
        MainActivity activity = AppRunner.start();
        // Each action() runs with SHOW_CODE on failure and 'done' on success, so a number shown
        // here is the failing action's error code.
        run(activity, action("core.routing.back", ""));
        assertEquals("601", alertMessage());
        run(activity, action("core.routing.refresh", ""));
        assertEquals("602", alertMessage());
        run(activity, action("core.action.openWebsite", ", linkPath: {paths: [{path: 'static/menu'}]}"));
        assertEquals("705", alertMessage());
        // With a site in its locales, openWebsite succeeds and its onSuccess trigger shows the
        // value the action put in event/result_url.
        run(activity, "{action: {'@attributes': {uid: 'w', type: 'core.action.openWebsite'}, locales: {en: {site: 'https://www.delmazza.example/'}},"
                + " linkPath: {paths: [{path: 'static/site'}]}, triggers: {onSuccess: " + show("'event/result_url'") + "}}}");
        assertEquals("https://www.delmazza.example/", alertMessage());
        run(activity, action("core.action.callPhone", ", linkPath: {paths: [{path: 'context/usual_guests'}]}"));
        assertEquals("705", alertMessage());
        // The expected message is a single space rather than 'set', so the onSuccess trigger did
        // not fire.
        run(activity, "{context: {uid: 'c', variablePath: 'context/table', operation: 'SET', triggers: {onFail: " + SHOW_CODE
                + ", onSuccess: " + show("'static/set'") + "}}}");
        assertEquals(" ", alertMessage());
    }

    @Test
    public void pluginInstructionsGetTheirValuesAndGiveTheirResult() throws Exception {
        MainActivity activity = AppRunner.start();
        // Widens the alert pattern to '{c} {o}' and appends a second path, so the message is the
        // error code, a space, then the current order id; with no order id it ends in that space.
        String show = show("'event/error_code'") .replace("{c}", "{c} {o}")
                .replace("}]}}}]}]", "}, {identifier: 'o', path: 'context/mbv_braintree.current_order_id'}]}}}]}]");
        run(activity, paypal("token: {paths: [{path: 'static/tok'}]}, amount: {paths: [{path: 'static/12.50'}]}", show));
        assertEquals("no order: refused before any payment", "1206 ", alertMessage());

        // With an orderId given, the failure message carries the order id kept in context next to
        // the error code.
        run(activity, paypal("token: {paths: [{path: 'static/tok'}]}, amount: {paths: [{path: 'static/12.50'}]},"
                + " orderId: {paths: [{path: 'static/A-42'}]}", show));
        assertEquals("the order is kept, the payment answers unpaid", "1208 A-42", alertMessage());

        // The refund gets no values at all; its onFail shows the static 'none', so only the firing
        // of onFail is checked.
        run(activity, "{plugin: {uid: 'p', label: 'refund', operation: 'mbv_braintree.refund', triggers: {onFail: " + show("'static/none'") + "}}}");
        assertEquals("none", alertMessage());
    }

    private static String paypal(String values, String onFail) {
        return "{plugin: {uid: 'p', label: 'Pay', operation: 'mbv_braintree.paymentPaypal', values: {" + values + "},"
                + " triggers: {onFail: " + onFail + ", onSuccess: " + show("'static/paid'") + "}}}";
    }

    /**
     * Static initialisation calls show(), which reads no static field, so this can sit below the
     * methods that use it.
     */
    private static final String SHOW_CODE = show("'event/error_code'");

    private static String show(String path) {
        // Wraps one alert action in a one-event trigger list; the path must come already quoted,
        // e.g. show("'static/done'") shows "done".
        return "[{instructions: [{action: {'@attributes': {uid: 'show', type: 'core.routing.alert'}, commentPath: {pattern: '{c}', paths: [{identifier: 'c', path: " + path + "}]}}}]}]";
    }

    private static String action(String type, String keys) {
        // keys is spliced in right after @attributes, so it must start with a comma, as the
        // callers' ", linkPath: ..." do; empty keys give an action with only its type.
        return "{action: {'@attributes': {uid: 'a', type: '" + type + "'}" + keys + ", triggers: {onFail: " + SHOW_CODE
                + ", onSuccess: " + show("'static/done'") + "}}}";
    }

    private static void run(MainActivity activity, String instruction) throws Exception {
        ActionProxy proxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy(ActionProxy.NAME);
        // The instruction becomes the only instruction of a single event before the proxy runs it.
        proxy.executeScript(activity, MacroScriptVo.generateTriggetEventList(new JSONArray("[{instructions: [" + instruction + "]}]")), null, null);
        // Settling lets triggers that fire later show their alert before alertMessage reads it.
        AppRunner.settle();
    }

    private static String alertMessage() {
        // Assumes an alert was shown since the last reset; dismissing and resetting keep a later
        // call from reading this same alert again.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.dismiss();
        ShadowAlertDialog.reset();
        return message;
    }

    private static boolean isTrue(ConditionParser parser, String pattern, String[] expressions) throws Exception {
        // The pattern goes inside single quotes without escaping, so it must not contain a quote;
        // the full expression list is sent with every pattern.
        return parser.isTrueCondition(new ConditionVo(new JSONObject("{logicPattern: '" + pattern + "', expressions: ["
                + String.join(",", expressions) + "]}")));
    }
}

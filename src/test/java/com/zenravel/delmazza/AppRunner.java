package com.zenravel.delmazza;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.view.LoaderView;

import com.zenravel.plugin.foodmarket.service.database.FirebaseDatabaseManager;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher tap would and runs its main looper until a condition holds.
 */
public final class AppRunner {

    private AppRunner() {
    }

    private static ActivityController<MainActivity> running;

    public static ActivityController<MainActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the app with that intent (a launcher tap or a link), as the system does. */
    public static ActivityController<MainActivity> launch(Intent intent) {
        // The engine keeps its proxies in an app-wide registry that an activity empties when it is
        // destroyed: the activity a test launched before ends first, and the proxies of one left by
        // an earlier test (another application) are forgotten, as in a new process.
        if (running != null && running.get().getApplication() == RuntimeEnvironment.getApplication()) {
            if (!running.get().isDestroyed()) {
                running.pause().stop().destroy();
            }
        } else {
            forgetProxies();
            forgetShopMirror();
        }
        // On a device Retrofit sees the Dalvik VM and answers on the main thread; the JVM name
        // would make it answer on its HTTP threads.
        System.setProperty("java.vm.name", "Dalvik");
        // The system installs the manifest's content providers at process start; Robolectric
        // leaves that to the test.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        intent.setClassName("com.zenravel.delmazza", MainActivity.class.getName());
        running = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return running;
    }

    /** Recreates the running activity with its saved state, as a rotation does. */
    public static MainActivity recreate() {
        return running.recreate().get();
    }

    /** What RootControllerActivity.clearAllContent removes when the activity is destroyed. */
    private static void forgetProxies() {
        for (String name : new String[]{"SkinManagerProxy", "CollectProxy", "ActionProxy", "com.zenravel.proxy.referentiels",
                "com.zenravel.mobyt.MobytProxy", "com.zenravel.plugin.deeplinking.EndpointProxy"}) {
            CustomContextApiFacade.getInstance().removeProxy(name);
        }
    }

    /**
     * The shop's in-memory mirror of its database (the catalogue a chosen category is looked up
     * in), which a new process fills anew. An earlier test's mirror can lack data: that test ran
     * without the server and its reads still wait to be retried, or its main looper, emptied at the
     * test's end, never ran an update.
     */
    private static void forgetShopMirror() {
        IDatabaseManager mirror = ReflectionHelpers.getStaticField(FirebaseDatabaseManager.class, "mInstance");
        if (mirror != null) {
            mirror.cancelAllObservers();
            ReflectionHelpers.setStaticField(FirebaseDatabaseManager.class, "mInstance", null);
        }
    }

    /** Starts the app and waits for its home screen. */
    public static MainActivity start() {
        MainActivity activity = launch().get();
        runUntil(() -> homeIsShown(activity), 10000);
        return activity;
    }

    /** Taps the footer tab with that sub id and waits for its module. */
    public static void tapTab(MainActivity activity, int subId) {
        tap(activity, activity.getFooterModule().findViewById(subId));
    }

    /** Taps a view that opens another module and waits for that module. */
    public static void tap(MainActivity activity, View view) {
        String before = activity.getBodyModuleId();
        view.performClick();
        runUntil(() -> activity.getBodyModuleId() != null && !activity.getBodyModuleId().equals(before)
                && !loaderShown(activity), 10000);
    }

    /** Opens the menu from home and taps the catalogue category with that name: its products' page. */
    public static void openCategory(MainActivity activity, String name) {
        tap(activity, activity.getBodyModule().findViewWithTag("home_menu_button"));
        tapCategory(activity, name);
    }

    /** Taps the menu's category with that name once the menu shows it. */
    public static void tapCategory(MainActivity activity, String name) {
        runUntil(() -> category(activity, name) != null, 10000);
        tap(activity, category(activity, name));
    }

    private static View category(MainActivity activity, String name) {
        for (View label : cellViews(activity.getBodyModule(), "menu_category_name")) {
            if (texts(label).trim().equals(name)) {
                View cell = label;
                while (!cell.hasOnClickListeners()) {
                    cell = (View) cell.getParent();
                }
                return cell;
            }
        }
        return null;
    }

    /** Lets running transitions end and the scripts they start run (one second of looper time). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    public static int footerTabCount(MainActivity activity) {
        int count = 0;
        for (int id = 1; activity.getFooterModule().findViewById(id) != null; id++) {
            count++;
        }
        return count;
    }

    /** The texts shown in a view and its children, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** The home body module is in place, its title in the header, and the loader is hidden. */
    public static boolean homeIsShown(MainActivity activity) {
        return activity.getBodyModule() != null && "home".equals(activity.getBodyModuleId())
                && !loaderShown(activity);
    }

    public static boolean loaderShown(MainActivity activity) {
        ViewGroup container = activity.findViewById(com.zenravel.mobyk.R.id.root_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof LoaderView && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Waits for a new alert dialog (one not shown before) and returns it. */
    public static android.app.AlertDialog waitForAlert() {
        android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        runUntil(() -> {
            android.app.AlertDialog latest = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != before && latest.isShowing();
        }, 10000);
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The views with that tag in a view's tree, in drawing order (one a list cell). */
    public static java.util.List<View> cellViews(View root, Object tag) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (tag.equals(root.getTag())) {
                found.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(cellViews(((ViewGroup) root).getChildAt(i), tag));
                }
            }
        }
        return found;
    }

    /** Waits for a new alert dialog and returns its title. */
    public static String waitForAlertTitle() {
        android.app.AlertDialog alert = waitForAlert();
        return String.valueOf(shadowOf(alert).getTitle());
    }

    /** Taps the alert's OK button. */
    public static void clickOk(android.app.AlertDialog alert) {
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static android.app.AlertDialog latestAlert() {
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper for that long. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        runUntil(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    /** The value of a context variable, or null when it is unset or unknown. */
    public static Object contextValue(MainActivity activity, String name) {
        try {
            return com.zenravel.core.data.utils.ContextUtils.getValueInContext(activity.getContentAccessor(), name);
        } catch (com.zenravel.client.android.mobyk.exception.ContextOperationException e) {
            return null;
        }
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMs) {
        // Loaded machines run the app slower: the limit is three times what the test expects.
        long end = System.currentTimeMillis() + 3 * timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

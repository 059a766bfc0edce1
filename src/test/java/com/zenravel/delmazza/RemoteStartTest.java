/*
 * Checks start-up in remote mode with two tests against the stub server. Before each test the
 * app's properties are loaded from its asset file, LOCAL_PACKAGE is set to false, and the set is
 * injected into PropertiesUtil's static field. The shop's Center singleton is also cleared, and
 * after each test the properties field is set back to null. The first test checks footer, header,
 * body, a context value, the cart, referentiels and a cached skin. The second starts with a wrong
 * auth token and checks that the failure surfaces through RxJava's error handler.
 */
package com.zenravel.delmazza;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.referentiels.ReferentielListVo;
import com.zenravel.client.android.mobyk.services.referentiels.ReferentielsProxy;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.core.network.model.MobyNetworkException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * With LOCAL_PACKAGE off the app starts from the platform: footer, modules, context, user service
 * configuration, skins and referentiels are loaded from the platform replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Before
    public void remoteMode() throws Exception {
        Properties properties = new Properties();
        // The asset file is read first so every other property keeps its shipped value and only
        // LOCAL_PACKAGE changes.
        properties.load(RuntimeEnvironment.getApplication().getAssets().open(PropertiesUtil.PROPERTIES_PATH));
        properties.setProperty("LOCAL_PACKAGE", "false");
        ReflectionHelpers.setStaticField(PropertiesUtil.class, "sProperties", properties);
        // A cold start: the shop's managers are built anew from the platform's user service config.
        ReflectionHelpers.setStaticField(Center.class, "instance", null);
    }

    @After
    public void localMode() {
        ReflectionHelpers.setStaticField(PropertiesUtil.class, "sProperties", null);
    }

    @Test
    public void homeComesFromThePlatform() {
        MainActivity activity = AppRunner.start();
        // useLocalPackage reading false shows the override was in place before the activity
        // started.
        assertFalse(MobyKActivity.useLocalPackage);
        assertEquals(5, AppRunner.footerTabCount(activity));
        assertTrue(activity.getFooterModule().findViewById(1).isSelected());
        assertTrue(AppRunner.texts(activity.getHeaderModule()).contains("Del Mazza"));
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("Welcome"));
        // The context value is polled for, since the home screen can show before it is filled.
        AppRunner.runUntil(() -> AppRunner.contextValue(activity, "all_restaurants") != null, 10000);
        assertNotNull("the user service config built the shop's cart", Center.getInstance().getCart());
        ReferentielsProxy referentiels = (ReferentielsProxy) CustomContextApiFacade.getInstance()
                .retrieveProxy("com.zenravel.proxy.referentiels");
        // A one-element array lets the listener lambda store the loaded list, since a lambda
        // cannot assign a local variable.
        ReferentielListVo[] loaded = new ReferentielListVo[1];
        referentiels.setListener(list -> loaded[0] = list);
        referentiels.initializeLastReferentiel(activity);
        AppRunner.runUntil(() -> loaded[0] != null, 10000);

        NavigationScriptTest.go(activity, activity.getBodyModule().findViewWithTag("home_specials_button"));
        assertEquals("specials", activity.getBodyModuleId());
        // The skin with id 5001 is expected in the media cache once the specials page has been
        // shown.
        AppRunner.runUntil(() -> MediaUtils.fileExistInCache(activity, MediaUtils.getSkinKey(5001)), 10000);
    }

    @Test
    public void aBadTokenIsRefusedByThePlatform() {
        // The user service config's load error reaches the shop's start-up callback, which throws
        // it on the main thread, where it would end the app.
        List<Throwable> crashes = new ArrayList<>();
        // Collecting errors instead of leaving RxJava's default handling keeps the test running
        // and lets it inspect the first one.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // A token other than the configured one makes the platform answer 401 on the config
        // request.
        MobyKActivity.currentTokenAuth = "not-the-token";
        try {
            MainActivity activity = AppRunner.launch().get();
            AppRunner.runUntil(() -> !crashes.isEmpty(), 10000);
            Throwable cause = crashes.get(0);
            // Walks the cause chain down to the first MobyNetworkException, or to the root cause
            // if there is none, so the message check works however deeply the error is wrapped.
            while (cause.getCause() != null && !(cause instanceof MobyNetworkException)) {
                cause = cause.getCause();
            }
            assertTrue(cause.getMessage(), cause.getMessage().startsWith("HTTP 401 on") && cause.getMessage().contains("mur/client/config"));
            // With the config refused, no footer is built and the loader stays on screen.
            assertNull(activity.getFooterModule());
            assertTrue(AppRunner.loaderShown(activity));
        } finally {
            // Both statics are reset even when an assertion fails, so later tests run with no
            // token override and RxJava's default error handling.
            MobyKActivity.currentTokenAuth = null;
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}

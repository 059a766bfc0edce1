package com.zenravel.delmazza;

import com.zenravel.client.android.mobyk.utils.PropertiesUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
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
        properties.load(RuntimeEnvironment.getApplication().getAssets().open(PropertiesUtil.PROPERTIES_PATH));
        properties.setProperty("LOCAL_PACKAGE", "false");
        ReflectionHelpers.setStaticField(PropertiesUtil.class, "sProperties", properties);
    }

    @After
    public void localMode() {
        ReflectionHelpers.setStaticField(PropertiesUtil.class, "sProperties", null);
    }

    @Test
    public void homeComesFromThePlatform() {
        MainActivity activity = AppRunner.start();
        assertEquals(5, AppRunner.footerTabCount(activity));
        assertTrue(AppRunner.texts(activity.getBodyModule()).contains("Welcome"));
    }
}

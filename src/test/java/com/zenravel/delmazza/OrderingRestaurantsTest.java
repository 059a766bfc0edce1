/*
 * Checks the restaurants tab (footer index 2). It waits for the restaurant list that is fetched on
 * resume, then checks that the tab shows both restaurants and an address.
 */
package com.zenravel.delmazza;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingRestaurantsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void restaurantsTabListsTheShopsRestaurants() {
        MainActivity activity = AppRunner.start();
        // The restaurants are fetched from the shop when the app resumes.
        AppRunner.runUntil(() -> AppRunner.contextValue(activity, "all_restaurants") != null, 10000);
        AppRunner.tapTab(activity, 2);
        assertEquals("restaurants", activity.getBodyModuleId());
        // Rows render after the tab opens, so the first name is awaited before reading all texts.
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Del Mazza Gare"), 10000);
        String texts = AppRunner.texts(activity.getBodyModule());
        assertTrue(texts, texts.contains("Del Mazza Centre") && texts.contains("12 rue de la République, 69002 Lyon"));
    }
}

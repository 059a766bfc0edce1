/*
 * Checks that the app opens on the home page and that its slider shows the restaurant's home
 * products, Tiramisu, Margherita and Reine. It also checks that the slider does not list the drink
 * Coca-Cola.
 */
package com.zenravel.delmazza;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderingHomeTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void homeSliderShowsTheRestaurantsHomeProducts() {
        MainActivity activity = AppRunner.start();
        assertEquals("home", activity.getBodyModuleId());
        AppRunner.runUntil(() -> AppRunner.texts(activity.getBodyModule()).contains("Tiramisu"), 10000);
        String texts = AppRunner.texts(activity.getBodyModule());
        assertTrue(texts, texts.contains("Margherita") && texts.contains("Reine"));
        // Coca-Cola is in the catalogue (other tests add it), so its absence shows the slider is
        // not listing every product.
        assertFalse(texts, texts.contains("Coca-Cola"));
    }
}

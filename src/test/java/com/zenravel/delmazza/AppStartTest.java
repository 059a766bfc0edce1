package com.zenravel.delmazza;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void coldStartShowsHome() {
        MainActivity activity = AppRunner.launch().get();
        AppRunner.runUntil(() -> activity.getBodyModule() != null, 10000);
        assertNotNull(activity.getFooterModule());
    }
}

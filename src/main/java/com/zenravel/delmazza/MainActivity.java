package com.zenravel.delmazza;

import com.zenravel.client.android.mobyk.activity.RootControllerActivity;

/**
 * Launcher activity of the ordering app: the engine's root controller runs the screens.
 */
public class MainActivity extends RootControllerActivity {
}

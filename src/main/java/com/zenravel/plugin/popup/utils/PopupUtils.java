package com.zenravel.plugin.popup.utils;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.plugin.popup.model.PopupAction;

import java.util.HashMap;

public class PopupUtils {

    /**
     * Dispatch the open popup event
     * @param context Moby context
     * @param popupAction Action to perform
     */
    public static void openPopup(IMobyContext context, PopupAction popupAction) {
        // A new map per call keeps each dispatch's params separate.
        HashMap<String, Object> params = new HashMap<>();
        // Receivers must read the action under this exact key.
        params.put("ON_REQUEST_POPUP_PARAMS", popupAction);

        context.getEventDispatcher().dispatch("ON_REQUEST_POPUP", params);
    }
}

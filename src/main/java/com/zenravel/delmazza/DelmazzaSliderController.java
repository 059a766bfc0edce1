package com.zenravel.delmazza;

import com.example.mksliderplugin.core.ParentModule;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;

/**
 * Base of the app's slider pages (the home page): a slider plugin parent module whose containers
 * and cells are described by the page's data.
 */
public class DelmazzaSliderController extends ParentModule {

    public DelmazzaSliderController(IMobyActivity activity, BlankPageModuleVo moduleVo) {
        super(activity, moduleVo);
    }
}

/*
 * Declares the core UI plugin: its identifier, the component and settings keys other code uses to
 * look up its parts, such as the media loader class, the module factory object and the
 * disable-footer flag, and CoreUiDelegate as its activity delegate class.
 */
package com.zenravel.core.ui;

import android.util.Log;

import com.zenravel.client.android.mobyk.plugin.IPlugin;
import com.zenravel.client.android.mobyk.plugin.Plugin;

/**
 * CoreUiPlugin.
 * 
 */
public class CoreUiPlugin extends Plugin implements IPlugin {

	private static final String TAG = "MBVCoreUi";
    /**
     * Same string as TAG; it is the key that lookups of this plugin's components and settings use.
     */
    public static final String PLUGIN_ID = "MBVCoreUi";
    
    // COMPONENTS
    public static final String COMPONENTS_MEDIA_LOADER = "medialoader";
    public static final String COMPONENTS_MODULE_FACTORY = "modulefactory";
    public static final String COMPONENTS_GALLERY_IMAGE = "galleryImageView";
    
    // VIEW Components
    public static final String VIEW_INSTRUCTION_MANAGER = "viewInstructionManager";

    // SETTINGS
    public static final String SETTINGS_DISABLE_FOOTER = "disableFooter";

	/**
	 * Instantiates a new core ui plugin.
	 */
	public CoreUiPlugin() {
		Log.d(TAG, "["+TAG+"] constructor");
	}

	@Override
	public Class getActivityDelegate() {
		return CoreUiDelegate.class;
	}

}

/*
 * Replaces AlertCommand's alert with a quantity popup built from a body module. execute keeps the
 * activity in mActivity and then hands off to the superclass. showAlert uses that field to resolve
 * the module by its UID, build its view and show it in a QuantityPopupFragment, giving it the
 * "params_quantity" key and the custom event name.
 */
package com.zenravel.delmazza.command;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.core.controller.instruction.routing.AlertCommand;
import com.zenravel.plugin.popup.fragment.QuantityPopupFragment;

public class ShowPopupQuantityCommand extends AlertCommand {
    private static final String TAG = ShowPopupQuantityCommand.class.getName();
    /**
     * Identifier of the body module that holds the popup content; passed to the resources
     * resolver.
     */
    private static final String MODULE_UID = "0a8e4f34-949d-4b57-8c12-7eb3318be6c6";
    /**
     * Event name handed to the popup together with the "params_quantity" key.
     */
    private static final String CUSTOM_EVENT = "customPopupQuantityValidated";
    private IMobyActivity mActivity;

    @Override
    public void execute(IMobyContext context, Object data) {
        // mActivity is set before super.execute so it is ready for showAlert; when the context is
        // not an activity, the field keeps whatever value an earlier call left, possibly null.
        if (context instanceof IMobyActivity)
            mActivity = (IMobyActivity) context;
        else
            Log.e(TAG, "execute: context not instanceof IMobyActivity ...");

        super.execute(context, data);

    }

    @Override
    protected void showAlert(final Context context, String title, String message, String positiveButtonMessage, String negativeButtonMessage) {
        // Title, message and button texts are ignored; only the module content is shown.
        if (mActivity != null) {
            mActivity.getResourcesResolver().getBodyModuleVo(mActivity, MODULE_UID, new IResourcesResolver.ResourcesResolverCallback<ModuleVo>() {
                @Override
                public void onSuccess(ModuleVo data) {
                    // The cast assumes the activity is a MobyKActivity, which supplies the module
                    // factory.
                    BodyModuleView body = ((MobyKActivity) mActivity).getModuleFactory().buildBodyModule(mActivity, (BodyModuleVo) data);
                    QuantityPopupFragment customFragment = (QuantityPopupFragment) Fragment.instantiate(context, QuantityPopupFragment.class.getName());
                    customFragment.showPopup(mActivity, body, "params_quantity", CUSTOM_EVENT);
                }

                @Override
                public void onFailed(Throwable e) {
                    Log.e(TAG, "onFailed: " + e.getLocalizedMessage());
                }
            });
        } else
            Log.e(TAG, "showAlert: this.mActivity != null ...");
    }
}

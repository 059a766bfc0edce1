/*
 * Shows a restaurant-selection popup in place of AlertCommand's alert and ties its outcome to the
 * action's result. execute stores the activity, and then showAlert resolves the body module by its
 * UID, builds its view and shows it in a ValidPopupFragment. The popup's listener maps success to
 * actionSucceeded and failure to actionFailed with an empty message and code 0.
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
import com.zenravel.plugin.popup.fragment.ValidPopupFragment;

public class ShowSelectRestoPopupCommand extends AlertCommand {
    private static final String TAG = ShowPopupQuantityCommand.class.getName();
    /**
     * Identifier of the body module holding the restaurant list; passed to the resources resolver.
     */
    private static final String MODULE_UID = "4164680f-302d-47de-aebd-2db12801160a";
    private static final String CUSTOM_EVENT = "customPopupSelectResto";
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
        // Without an activity nothing is shown and neither actionSucceeded nor actionFailed is
        // called here; only a log line remains.
        if (mActivity != null) {
            // The module is resolved asynchronously. If that fails, the error is logged and
            // actionFailed is called.
            mActivity.getResourcesResolver().getBodyModuleVo(mActivity, MODULE_UID, new IResourcesResolver.ResourcesResolverCallback<ModuleVo>() {
                @Override
                public void onSuccess(ModuleVo data) {
                    // The cast assumes the activity is a MobyKActivity, which supplies the module
                    // factory that turns the resolved module into a view.
                    BodyModuleView body = ((MobyKActivity) mActivity).getModuleFactory().buildBodyModule(mActivity, (BodyModuleVo) data);
                    final ValidPopupFragment customFragment = (ValidPopupFragment) Fragment.instantiate(context, ValidPopupFragment.class.getName());
                    // The listener is attached before showPopup so the popup's outcome reaches
                    // actionSucceeded or actionFailed.
                    customFragment.setmListener(new ValidPopupFragment.PopupListener() {
                        @Override
                        public void success() {
                            actionSucceeded();
                        }

                        @Override
                        public void failure() {
                            actionFailed("", 0);
                        }
                    });
                    // The popup is shown with the Context given to showAlert rather than with the
                    // stored activity.
                    customFragment.showPopup(context, body);
                }

                @Override
                public void onFailed(Throwable e) {
                    Log.e(TAG, "onFailed: " + e.getLocalizedMessage());
                    actionFailed("", 0);
                }
            });
        } else
            Log.e(TAG, "showAlert: this.mActivity != null ...");
    }
}

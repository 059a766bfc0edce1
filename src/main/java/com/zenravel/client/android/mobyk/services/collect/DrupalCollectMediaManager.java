package com.zenravel.client.android.mobyk.services.collect;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.ImagePickerActionVo;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractCollectMediaManager;
import com.zenravel.client.android.mobyk.services.auth.DrupalAuthenticateActionService;
import com.zenravel.client.android.mobyk.services.auth.DrupalUserSessionManager;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.auth.drupal.DrupalCollectMediaRequestTask;
import com.zenravel.plugin.drupal.vo.DrupalSession;

/**
 * Uploads the picture to the Drupal file service of the user service, in the session of the
 * logged user (without one, the task opens an anonymous session). The action's "preview" names the
 * image style whose URL is returned.
 */
public class DrupalCollectMediaManager extends AbstractCollectMediaManager {

    private DrupalConfigVo config;
    private DrupalSession session;

    public DrupalCollectMediaManager(Context context) {
        super(context);
    }

    /**
     * Takes the config and the current session of the Drupal user service; called before each
     * submit so that a login or logout in between is followed.
     */
    public void updateConfig(DrupalAuthenticateActionService authenticateService) {
        config = authenticateService.getConfig();
        session = ((DrupalUserSessionManager) authenticateService.getUserSession()).getSession();
    }

    @Override
    public void submitMedia(Bitmap bitmap, ImagePickerActionVo action) {
        listener.onStarted();

        // A task runs once, so each media gets its own.
        DrupalCollectMediaRequestTask task = new DrupalCollectMediaRequestTask(getContext(), config, session);
        task.delegate = new RequestTaskDelegate() {
            @Override
            public void receiveResult(String method, Object result) {
                listener.onFinished((MediaDescriptorVo) result);
            }

            @Override
            public void receiveError(RequestException exception) {
                listener.onFailed(exception);
            }
        };
        task.collectMedia(0, bitmap, action.getPreview());
    }
}

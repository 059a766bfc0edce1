/*
 * Resolves a skin id into a skin file reference and reports it as the command's data when
 * finished. With a local package the path comes straight from MediaUtils. Otherwise a cached skin
 * is reused by its key, and only on a cache miss does a LoadSkinRequestTask start; its JSON reply
 * is checked against the requested id and written to disk. Success sets the reference as data and
 * failure sets null. Both end through finished, which also detaches and cancels any pending
 * request.
 */
package com.zenravel.client.android.mobyk.services.skin.command;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.services.requestManager.LoadSkinRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.plugin.proxy.SimpleCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadSkinCommand extends SimpleCommand {

    private static final String TAG = "LoadSkinCommand";
    /**
     * Kept as a field so the asynchronous reply can be matched against the id that was requested.
     */
    protected Integer skinId;
    protected LoadSkinRequestTask manager;

    public LoadSkinCommand() {
    }

    @Override
    public void execute(final IMobyContext context, Object data) {
        super.execute(context, data);
        // data must be an Integer or null; any other type throws ClassCastException here.
        skinId = (Integer) data;
        if (skinId != null) {
            if (MobyKActivity.useLocalPackage) {
                String skinPath = MediaUtils.getSkinPath(context, skinId);
                if (skinPath != null) {
                    success(skinPath);
                } else {
                    // Codes 2001 and 2002 are passed to failed but, like the cause, are not
                    // stored, so callers only see null data.
                    failed(2001, null);
                }
            } else {
                String skinKey = MediaUtils.getSkinKey(skinId);
                if (MediaUtils.fileExistInCache(context.getContext(), skinKey)) {
                    // On a cache hit the cache key, not a written file path, becomes the command's
                    // data.
                    success(skinKey);
                } else {
                    // The task is kept in manager so cancel and finished can detach its delegate
                    // and stop it.
                    manager = new LoadSkinRequestTask(context.getContext());
                    manager.delegate = new RequestTaskDelegate() {

                        @Override
                        public void receiveResult(String cacheKey, Object resultObject) {
                            receiveSkinResult(context.getContext(), (JSONObject) resultObject);
                        }

                        @Override
                        public void receiveError(RequestException requestException) {
                            LoadSkinCommand.this.failed(requestException.getCodeError(), requestException.getMessage());
                        }
                    };
                    manager.loadSkin(MobyKActivity.currentApplicationId, skinId, ApplicationUtils.getScreenFormatId(context.getContext()));
                }
            }
        } else {
            failed(2002, null);
        }
    }

    private void receiveSkinResult(Context ctx, JSONObject jsonSkin) {
        String filePath = null;
        try {
            // The reply counts only if its "@attributes" uid equals the requested skinId. If a
            // field is missing, a JSONException is thrown; it is logged and ends in failure with
            // code 2001.
            if (jsonSkin != null && jsonSkin.getJSONObject("@attributes").getInt("uid") == skinId) {
                String data64 = jsonSkin.getString("data64");
                filePath = MediaUtils.writeSkin(ctx, skinId, data64);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[receiveSkinResult] bad parsing", e);
        }
        if (filePath != null) {
            success(filePath);
        } else {
            failed(2001, null);
        }
    }

    private void failed(int errorCode, String cause) {
        setData(null);
        finished();
    }

    private void success(String filePath) {
        setData(filePath);
        finished();
    }

    protected void clearManager() {
        if (manager != null) {
            // The delegate is cleared before cancelling, so a late result or error cannot call
            // back into a command that has already ended.
            manager.delegate = null;
            manager.cancel(true);
            manager = null;
        }
    }

    @Override
    public void cancel() {
        clearManager();
        super.cancel();
    }

    @Override
    public void finished() {
        clearManager();
        super.finished();
    }

    /**
     * isSingleInstance
     *
     * @return boolean
     */
    @Override
    public boolean isSingleInstance() {
        return false;
    }

}

/*
 * Loads the configuration passed to MurFactory from the bundled file app/config/murConf.json. An
 * optional response/result envelope is unwrapped, and the inner JSON is turned into a config by
 * MurFactory.generateConfig and passed to listener.success; parse errors go to listener.failed.
 */
package com.zenravel.core.data.task.impl.local;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.factory.impl.MurFactory;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.task.ILoaderMurConfigTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permet de charger les parametres du MUR via un fichier de conf
 */
public class LocalMurConfigTask implements ILoaderMurConfigTask {

    @Override
    public void loadMurConfig(IMobyContext context, final ILoaderMurConfigTaskListener listener) {
        String content = ApplicationUtils.getContentOfFile(context.getContext(),"app/config/murConf.json");

        // When the file gives no content, neither success nor failed is called.
        if (content != null) {

            try {
                JSONObject json = new JSONObject(content);


                // For {"response":{"result":{...}}}, only the inner result object is passed on; an
                // object without "response" is used as is.
                if(json.has("response")){
                    JSONObject response = json.getJSONObject("response");
                    json = response.getJSONObject("result");
                }

                listener.success(MurFactory.generateConfig(json));

            } catch (JSONException e) {
                listener.failed(e);
            }
        }
    }
}

/*
 * Sends a user profile update to a Drupal user service on a background thread and reports the
 * result to a delegate on the main thread. updateUser stores the session and the collected items
 * in fields, then starts the task with the config. doInBackground reads those fields and turns
 * each item into one or more keys of a flat map, using the config's mapping family to find field
 * names. It then calls the service with that map. A failure gives a null result and, for
 * authentication errors, a status code, which onPostExecute turns into a RequestException for the
 * delegate.
 */
package com.zenravel.client.android.mobyk.services.requestManager.auth.drupal;

import android.os.AsyncTask;
import android.util.Log;

import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.connector.model.mapping.MappingField;
import com.zenravel.connector.model.mapping.MappingValue;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.service.impl.DrupalUserServiceImpl;
import com.zenravel.plugin.drupal.vo.DrupalSession;
import com.zenravel.plugin.drupal.vo.DrupalUser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrupalUpdateProfileRequestTask extends AsyncTask<DrupalConfigVo, Void, DrupalUser> {


    private static final String TAG = "DrupalUpdateProfileTask";
    private DrupalSession session;
    private List<CollectMappingItemVo> items;

    public RequestTaskDelegate delegate;
    /**
     * Stays 0 unless an AuthentificationException sets it; 0 falls below 300 and so is reported as
     * INTERNAL_ERROR.
     */
    protected int statusCode;

    /**
     * Assigns the fields before execute so that doInBackground sees them. An AsyncTask instance
     * can be executed only once, so each update needs a new task, started from the main thread.
     */
    public void updateUser(DrupalSession session, List<CollectMappingItemVo> items, DrupalConfigVo config) {
        this.session = session;
        this.items = items;
        execute(config);
    }

    @Override
    protected DrupalUser doInBackground(DrupalConfigVo... configVos) {
        DrupalConfigVo config = configVos[0];
        DrupalUserService service = new DrupalUserServiceImpl(config);
        try {
            HashMap<String, Object> userMap = new HashMap<>();
            for (CollectMappingItemVo item : items) {
                int fieldId = item.getFieldId();
                String fieldName = null;
                // Scans every mapping field without stopping. If several fields share the item's
                // fid, the last one with a value decides the name. A later match with an empty
                // value list keeps the earlier name.
                for (MappingField mappingField : config.getMappingFamily().getFields()) {
                    if (mappingField.getFid().intValue() == fieldId) {
                        if (mappingField.getValues().size() > 0) {
                            MappingValue mappingValue = mappingField.getValues().get(0);
                            // Strips every occurrence of the entity name and splits on "/", then
                            // keeps segment 1. For example, "user/mail" with entity "user" becomes
                            // "/mail", which splits into "" and "mail", so the field name is
                            // "mail".
                            String name = mappingValue.getName().replace(config.getMappingFamily().getEntity(), "");
                            String[] temp = name.split("/");
                            // Ex : user/(Fid field) getmail ==> on recupere l'index 1 avec le nom entity => user
                            if (temp.length > 1) {
                                fieldName = temp[1];
                            } else {
                                // A name with no "/" after stripping has no usable segment, so the
                                // item falls through to the unmapped branch below.
                                fieldName = null;
                            }
                        }
                    }
                }
                if (fieldName != null) {
                    // Le mapping a été réalisé
                    if (item.elementValueType == AbstractFormSubmitVo.FormActionElementValueType.TYPE_REFERENTIEL) {
                        // Il s'agit d'une option d'un référentiel, on remplace le fieldname par ce qu'il faut dans le map
                        fieldName = fieldName + "[]";
                        // The item's JSON array is copied into a list of strings. A null array
                        // still stores an empty list under the key.
                        List<String> values = new ArrayList<>();
                        if (item.values != null) {
                            for (int i = 0; i < item.values.length(); i++) {
                                values.add(item.values.getString(i));
                            }
                        }
                        userMap.put(fieldName, values);
                    } else if (item.elementValueType == AbstractFormSubmitVo.FormActionElementValueType.TYPE_MEDIA) {
                        // Media items are stored under the "[fid]" key with their raw value, and
                        // only when that value is non-null.
                        fieldName = fieldName + "[fid]";
                        List<Object> values = new ArrayList<>();
                        if (item.value != null) {
                            values.add(item.value);
                            userMap.put(fieldName, item.value);
                        }
                    } else {
                        if (item.value != null) {
                            userMap.put(fieldName, item.value);
                        }
                    }
                } else {
                    // Pas de mapping : les clés de la valeur sont reprises telles quelles
                    if (item.value != null && item.value instanceof Map) {
                        for (Object key : ((Map) item.value).keySet()) {
                            userMap.put((String) key, ((Map) item.value).get(key));
                        }
                    }
                }
            }
            // The session's user uid identifies the profile to update.
            return service.userUpdateProfil(session, session.getUserUid(), userMap);
        } catch (AuthentificationException e) {
            statusCode = e.getCode();
            Log.e(TAG, "[doInBackground] Failed to update profile, code: " + e.getCode() + ", session: " + session, e);
        } catch (Exception e) {
            // Any other failure leaves statusCode unchanged, so the error is classed by whatever
            // code it already holds.
            Log.e(TAG, "[doInBackground] Failed to update profile, session: " + session, e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(DrupalUser drupalUser) {
        super.onPostExecute(drupalUser);
        // Runs on the main thread. Without a delegate, both the result and the error are dropped.
        if (delegate != null) {
            if (drupalUser != null) {
                delegate.receiveResult("mur/client/updateProfile", drupalUser);
            } else {
                RequestTask.RequestTaskErrorType errorType;
                // Codes of 300 and above count as connection errors. The RequestException carries
                // the captured status code.
                if (statusCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    errorType = RequestTask.RequestTaskErrorType.CONNEXION_ERROR;
                } else {
                    errorType = RequestTask.RequestTaskErrorType.INTERNAL_ERROR;
                }
                RequestException re = new RequestException("mur/client/updateProfile", errorType, statusCode, null);
                delegate.receiveError(re);
            }
        }
    }
}

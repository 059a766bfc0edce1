/*
 * Builds and posts a search query for one family of items and wraps the JSON reply in a
 * MobytListVo for the delegate. getMobyts turns the family entity such as "#12" into a number kept
 * in actualFamId and puts paging in the query string. It then assembles a JSON body from
 * comma-joined field id lists, filter objects from search-bar and form actions, sort objects and
 * the current language code. makeSuccess uses actualFamId to label the result, so getMobyts must
 * set it before the response arrives.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.SortActionVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.utils.TranslateUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobytRequestTask extends MobyApiRequestTask implements IMobytRequest {

    private static final String TAG = "MobytRequestTask";
    private static final String TAG_URL = "MobytRequestTask_URL";
    private static final String TAG_PARAMS = "MobytRequestTask_PARAMS";
    /**
     * Shared between the request and the response handler.
     */
    private int actualFamId;

    public MobytRequestTask(Context context) {
        super(context);
    }

    @Override
    public void getMobyts(IMobyContext mobyContext, RequestParamsVo requestParamsVo) {
        String famIdStr = requestParamsVo.getEntity();
        // Removes every '#', so "#12" becomes 12; anything else that is not an integer makes
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        famIdStr = famIdStr.replace("#", "");
        actualFamId = Integer.valueOf(famIdStr);
        String codeLanguage = TranslateUtils.getCodeLanguage(mobyContext.getContext());

        // For appId 3, family 12, start 0 and max 20 this gives base +
        // "search/execute?appId=3&famId=12&start=0&max=20".
        String url = RequestTask.getApiUrl(getContext()) +
                getMethod()
                + "?appId=" + requestParamsVo.getAppId()
                + "&famId=" + actualFamId
                + "&start=" + requestParamsVo.getStart()
                + "&max=" + requestParamsVo.getMax();

        //profile Mobyt fields
        String profileMobytFieldIds = null;
        Integer[] profileFieldIdArray = requestParamsVo.getWaitingProfileFieldsId();
        if (profileFieldIdArray != null) {
            // Elements are unboxed to int, so a null entry in the array throws
            // NullPointerException.
            for (int id : profileFieldIdArray) {
                if (profileMobytFieldIds == null)
                    profileMobytFieldIds = String.valueOf(id);
                else
                    profileMobytFieldIds += "," + String.valueOf(id);
            }
        }
        // With no profile ids, selectsMobytOwner is sent as an empty array.
        if (profileMobytFieldIds == null) {
            profileMobytFieldIds = "";
        }

        //Standard Mobyt fields
        String mobytFieldIds = null;
        Integer[] mobytFieldIdArray = requestParamsVo.getWaitingMobytFieldsId();
        if (mobytFieldIdArray != null) {
            for (int id : mobytFieldIdArray) {
                if (mobytFieldIds == null)
                    mobytFieldIds = String.valueOf(id);
                else
                    mobytFieldIds += "," + String.valueOf(id);
            }
            // mobytFieldIds stays null only when the array itself is null; an empty array gives ""
            // and still selects the body with selects below.
            if (mobytFieldIds == null) {
                mobytFieldIds = "";
            }
        }

        //Filters (Searchbar)
        String filtersJson = null;
        // Search-bar filters, each rendered by generateFilterJson and joined with commas inside
        // the filters array.
        if (requestParamsVo.getRequest() != null && requestParamsVo.getRequest().getFilters() != null) {
            for (FilterActionVo filterActionVo : requestParamsVo.getRequest().getFilters()) {
                if (filtersJson == null) {
                    filtersJson = generateFilterJson(filterActionVo);

                } else {
                    filtersJson += "," + generateFilterJson(filterActionVo);
                }
            }

        }

        //filters (forms)
        if (requestParamsVo.getRequest() != null && requestParamsVo.getRequest().getForms() != null) {
            for (FormActionVo formActionVo : requestParamsVo.getRequest().getForms()) {
                String formFilterJson = generateFormFilterJSON(formActionVo);
                // Forms that lack fields or a value return null and are skipped, so no empty entry
                // is added.
                if (formFilterJson != null) {
                    if (filtersJson == null) {
                        filtersJson = formFilterJson;
                    } else {
                        filtersJson += "," + formFilterJson;
                    }
                }
            }
        }

        if (filtersJson == null) {
            filtersJson = "";
        }

        //Sorts
        String sortsJson = null;
        if (requestParamsVo.getRequest() != null && requestParamsVo.getRequest().getSorts() != null) {
            for (SortActionVo sortActionVo : requestParamsVo.getRequest().getSorts()) {
                if (sortsJson == null)
                    sortsJson = generateSortJson(sortActionVo);
                else
                    sortsJson += "," + generateSortJson(sortActionVo);
            }

        }

        if (sortsJson == null) {
            sortsJson = "";
        }

        //Request body
        String params;

        // For ids [1,2], no profile ids, filters or sorts and language en, the body is
        // {"Query":{"selects":[1,2],"selectsMobytOwner":[],"filters":[],"sorts":[],
        // "langs":["en"]}}; the language code is inserted unescaped.
        if (mobytFieldIds != null) {
            params = "{\"Query\":{\"selects\":[" + mobytFieldIds + "],\"selectsMobytOwner\":[" + profileMobytFieldIds + "],\"filters\":[" + filtersJson + "],\"sorts\":[" + sortsJson + "], \"langs\":[\"" + codeLanguage + "\"]}}";
        } else {
            params = "{\"Query\":{\"filters\":[" + filtersJson + "],\"sorts\":[" + sortsJson + "], \"langs\":[\"" + codeLanguage + "\"]}}";
        }
        HttpPost httpPost = new HttpPost(url);


        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader(MobyKActivity.headerTokenKey, MobyKActivity.currentTokenAuth);


        Log.d(TAG_URL, "[getMobyts] url: " + url);
        Log.d(TAG_PARAMS, "[getMobyts] params: " + params);

        try {
            StringEntity paramsEntity = new StringEntity(params, "UTF-8");
            httpPost.setEntity(paramsEntity);
            execute(httpPost);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            Log.e(TAG, "[getMobyts] Failed to get mobyt, appId : " + requestParamsVo.getAppId() + ", json :" + params, e);
            // A charset failure is reported to the delegate as PARSE_ERROR with the current status
            // code.
            makeError(new RequestException(getMethod(), RequestTask.RequestTaskErrorType.PARSE_ERROR, getStatusCode(), null));

        }

    }

    /**
     * An entity without '#' gives uid 0; "#7" with direction 1 gives {"uid": 7,"direction": 1},
     * with the direction printed as returned.
     */
    private String generateSortJson(SortActionVo sortActionVo) {
        String fieldEntity = sortActionVo.getFieldEntity();
        int fieldId = 0;
        if (fieldEntity.contains("#")) {
            fieldId = Integer.valueOf(fieldEntity.replace("#", ""));
        }
        return "{\"uid\": " + fieldId + "," +
                "\"direction\": " + sortActionVo.getDirection() + "}";
    }

    /**
     * filterFields is inserted as-is, so its text must already be a valid JSON value for uids; a
     * single value is wrapped in a one-element array, and values takes precedence when both are
     * set.
     */
    private String generateFormFilterJSON(FormActionVo formAction) {
        String jsonResult = null;
        String filterFields = formAction.getFilterFields();
        Object singleValue = formAction.value;
        JSONArray values = formAction.values;

        if (values == null && singleValue != null) {
            values = new JSONArray();
            values.put(singleValue);
        }

        if (filterFields != null && values != null) {
            jsonResult = "{\"uids\": " + filterFields;
            jsonResult += ",\"operator\": " + formAction.getOpe();
            jsonResult += ",\"arguments\":" + values.toString() + "}";
        }
        return jsonResult;
    }

    private String generateFilterJson(FilterActionVo filterActionVo) {
        String fieldEntity = filterActionVo.getFieldEntity();
        int fieldId = 0;
        if (fieldEntity.contains("#")) {
            fieldId = Integer.valueOf(fieldEntity.replace("#", ""));
        }

        String value1 = null;
        if (filterActionVo.getValue1() != null && filterActionVo.getValue1().getTranslatedValue() != null) {
            value1 = String.valueOf(filterActionVo.getValue1().getTranslatedValue());
        }

        final String value2;
        // The second argument prefers value1's radius over value2's translated value.
        if (filterActionVo.getValue1() != null && filterActionVo.getValue1().getTranslatedRadius() != null) {
            value2 = String.valueOf(filterActionVo.getValue1().getTranslatedRadius());
        } else if (filterActionVo.getValue2() != null && filterActionVo.getValue2().getTranslatedValue() != null) {
            value2 = String.valueOf(filterActionVo.getValue2().getTranslatedValue());
        } else {
            value2 = null;
        }

        JSONArray arguments = new JSONArray();
        // Arguments are [], [v1] or [v1, v2], all as strings; value2 is dropped when value1 is
        // missing.
        if (value1 != null) {
            arguments.put(value1);
            if (value2 != null)
                arguments.put(value2);
        }

        JSONObject jsonObjectFilter = new JSONObject();
        // A field id of 0 (no '#', or "#0") leaves the object empty, so "{}" is still added to the
        // filters; "#4" with value "Paris" gives uids [4], the operator and arguments ["Paris"].
        if (fieldId != 0) {
            try {
                JSONArray uids = new JSONArray();
                uids.put(fieldId);
                jsonObjectFilter.put("uids", uids);
                jsonObjectFilter.put("operator", filterActionVo.getOpe());
                jsonObjectFilter.put("arguments", arguments);
            } catch (JSONException e) {
                Log.e(TAG, "[generateFilterJson] Failed to build request", e);
            }

        }
        return jsonObjectFilter.toString();
    }

    @Override
    protected void makeSuccess(Object obj) {
        // The family id gets its '#' prefix back to match the entity form; the cast assumes the
        // response is a JSONObject.
        MobytListVo mobytListVo = new MobytListVo("#" + actualFamId, (JSONObject) obj);
        if (delegate != null) {
            delegate.receiveResult("search/execute", mobytListVo);
        }
    }

    @Override
    public String getMethod() {
        // The same path string is used as the delegate key in makeSuccess.
        return "search/execute";
    }
}

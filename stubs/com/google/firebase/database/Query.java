// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database SDK): a location, with
// an optional orderByChild / equalTo filter sent as the REST interface's orderBy and equalTo
// parameters. A value listener gets the current value when it is attached (the replacement tree
// does not change while the app runs, so no change stream is kept); once removed it gets nothing.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each read runs fetch on the database's single worker thread, turns the JSON reply into maps,
 * lists and numbers with toJava, and posts onDataChange or onCancelled through the main handler. A
 * connect failure or timeout reschedules the same read every 500 ms with no limit, and live reads
 * check the shared attached set both before fetching and again before delivery.
 */
public class Query {

    private static final long RETRY_MS = 500;
    private static final int TIMEOUT_MS = 10000;

    final FirebaseDatabase mDatabase;
    final String mPath;
    private final String mOrderBy;
    private final String mEqualTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        mDatabase = database;
        mPath = path;
        mOrderBy = orderBy;
        mEqualTo = equalTo;
    }

    public Query orderByChild(String path) {
        // Calling orderByChild again replaces the ordering and drops any equalTo, whereas the SDK
        // throws on a second orderBy call.
        return new Query(mDatabase, mPath, path, null);
    }

    public Query equalTo(String value) {
        return new Query(mDatabase, mPath, mOrderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DatabaseReference.attach(listener);
        read(listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        DatabaseReference.detach(listener);
    }

    String getKey() {
        int slash = mPath.lastIndexOf('/');
        return mPath.isEmpty() ? null : mPath.substring(slash + 1);
    }

    private void read(final ValueEventListener listener, final boolean live) {
        mDatabase.mExecutor.execute(() -> readNow(listener, live));
    }

    private void readNow(final ValueEventListener listener, final boolean live) {
        if (live && !DatabaseReference.isAttached(listener)) {
            return;
        }
        try {
            final Object value = fetch();
            mDatabase.mMainHandler.post(() -> {
                if (!live || DatabaseReference.isAttached(listener)) {
                    listener.onDataChange(new DataSnapshot(getKey(), value));
                }
            });
        } catch (ConnectException | SocketTimeoutException e) {
            mDatabase.mExecutor.schedule(() -> readNow(listener, live), RETRY_MS, TimeUnit.MILLISECONDS);
        } catch (IOException | JSONException e) {
            mDatabase.mMainHandler.post(() -> {
                if (!live || DatabaseReference.isAttached(listener)) {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                }
            });
        }
    }

    private Object fetch() throws IOException, JSONException {
        StringBuilder url = new StringBuilder(mDatabase.getUrl()).append('/').append(mPath).append(".json");
        if (mOrderBy != null) {
            url.append("?orderBy=").append(URLEncoder.encode(JSONObject.quote(mOrderBy), "UTF-8"));
            if (mEqualTo != null) {
                url.append("&equalTo=").append(URLEncoder.encode(JSONObject.quote(mEqualTo), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        // As the SDK does, a server that does not answer is tried again rather than waited for.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " reading /" + mPath);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return toJava(new JSONTokener(out.toString("UTF-8")).nextValue());
        } finally {
            connection.disconnect();
        }
    }

    /** JSON as the SDK hands it out: objects as HashMap, arrays as ArrayList, integers as Long. */
    static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}

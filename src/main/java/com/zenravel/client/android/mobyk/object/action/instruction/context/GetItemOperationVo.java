package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.context.ContextOperationType;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context operation whose value is one item of a collection: the path "collectionPath" must give a
 * collection variable (a map of entities keyed as the variable's entity key), and the content path
 * "keyPath" gives the key of the item to take.
 * JSON: {"operation": "<type>", "collectionPath": "context/<collection>", "keyPath": {content path}}.
 */
public class GetItemOperationVo implements IContextOperation {

    protected final ContextOperationType mOperationType;
    protected final String mCollectionPath;
    protected final ContentPathVo mKeyPath;

    public GetItemOperationVo(JSONObject json) throws JSONException {
        mOperationType = ContextOperationType.getObjectType(json.getString("operation"));
        mCollectionPath = json.getString("collectionPath");
        mKeyPath = new ContentPathVo(json.getJSONObject("keyPath"));
    }

    @Override
    public ContextOperationType getOperationType() {
        return mOperationType;
    }

    /**
     * Returns null when the collection is not a map or holds no item under the key.
     */
    @Override
    public Object getValue(PathParser pathParser) {
        Object collection = pathParser.parse(mCollectionPath);
        String key = pathParser.parseStringContentPath(mKeyPath);
        if (collection instanceof Map) {
            return ((Map) collection).get(key);
        }
        return null;
    }
}

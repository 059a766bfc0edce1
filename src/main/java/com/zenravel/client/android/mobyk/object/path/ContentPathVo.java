package com.zenravel.client.android.mobyk.object.path;

import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.plugin.path.utils.PathHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A content read through one or more paths (see PathParser.parseContentPath).
 * JSON: {"pattern": "{a} - {b}", "paths": [{"identifier": "a", "path": "./#12"},
 * {"identifier": "b", "path": "context/total", "numberFormat": "#0.00"}]}.
 * "paths" is required (see {@link SimpleContentPathVo} for its items); "pattern" is optional: without
 * it the content is the value of the first path.
 */
public class ContentPathVo {

    private String pattern;
    private List<SimpleContentPathVo> paths = new ArrayList<SimpleContentPathVo>();

    public ContentPathVo(JSONObject json) throws JSONException {
        if (!json.isNull("pattern")) {
            pattern = json.getString("pattern");
        }
        JSONArray jsonPaths = json.getJSONArray("paths");
        for (int i = 0; i < jsonPaths.length(); i++) {
            paths.add(new SimpleContentPathVo(jsonPaths.getJSONObject(i)));
        }
    }

    /**
     * A content read through the single given path, without pattern nor format.
     */
    public ContentPathVo(String path) {
        paths.add(new SimpleContentPathVo(path));
    }

    public String getPattern() {
        return pattern;
    }

    public List<SimpleContentPathVo> getPaths() {
        return paths;
    }

    /**
     * Field ids ("#12" segments) read from the current entity by the entity paths ("./..." or
     * "entities..."), in the order of the paths: the fields the entity requests must load.
     */
    public List<Integer> getWaitingFieldsId() {
        List<Integer> fieldsId = new ArrayList<Integer>();
        for (SimpleContentPathVo simplePath : paths) {
            if (PathHelper.getContentSourceTypeByPath(simplePath.getPath()) == ContentSource.DYNAMIC) {
                for (String segment : PathHelper.splithPath(simplePath.getPath())) {
                    Integer fieldId = PathHelper.getFieldId(segment);
                    if (fieldId != null) {
                        fieldsId.add(fieldId);
                    }
                }
            }
        }
        return fieldsId;
    }
}

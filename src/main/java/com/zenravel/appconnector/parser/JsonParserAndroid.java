package com.zenravel.appconnector.parser;

import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON response parser. A path is a list of keys separated by "/", empty parts being ignored, so
 * "/" or "" designate the starting element itself. Arrays met on the way are walked through: with
 * {"items": [{"title": "a"}, {"title": "b"}]}, "items" gives the two objects and "items/title"
 * gives "a" and "b". Elements are JSONObject, String, Number or Boolean values; JSON nulls are
 * left out.
 */
public class JsonParserAndroid extends Parser {

    private final Object root;

    public JsonParserAndroid(String content) throws ParserException {
        if (content == null) {
            throw new ParserException("Failed to parse json, content is null");
        }
        try {
            root = new JSONTokener(content).nextValue();
        } catch (JSONException e) {
            throw new ParserException("Failed to parse json", e);
        }
    }

    public Object getRoot() {
        return root;
    }

    /**
     * context is the element the path is read from (a JSONObject or JSONArray); null reads from
     * the document root.
     */
    @Override
    public List<?> getElements(String path, Object context) throws ParserException {
        List<Object> current = new ArrayList<>();
        addElement(current, context != null ? context : root);

        if (path != null) {
            for (String key : path.split("/")) {
                if (key.length() == 0) {
                    continue;
                }
                List<Object> next = new ArrayList<>();
                for (Object element : current) {
                    if (element instanceof JSONObject && ((JSONObject) element).has(key)) {
                        addElement(next, ((JSONObject) element).opt(key));
                    }
                }
                current = next;
            }
        }
        return current;
    }

    /**
     * Adds value to the list, or each item of it when it is an array (nested arrays included).
     */
    private void addElement(List<Object> elements, Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                addElement(elements, array.opt(i));
            }
        } else if (value != null && value != JSONObject.NULL) {
            elements.add(value);
        }
    }
}

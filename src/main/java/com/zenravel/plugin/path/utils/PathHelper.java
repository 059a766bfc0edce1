package com.zenravel.plugin.path.utils;

import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.object.path.SimpleContentPathVo;
import com.zenravel.plugin.context.model.ObjectDefinitionVo;
import com.zenravel.plugin.context.model.ObjectTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over paths ("root/segment/segment", see PathParser) and over the type strings of
 * context variable definitions.
 */
public class PathHelper {

    private static final String PATH_SEPARATOR = "/";
    private static final String ROOT_CONTEXT = "context";
    private static final String ELEMENT_SEGMENT = "element[#";
    private static final String ENTITY_TYPE = "Entity<";
    private static final String COLLECTION_TYPE = "Collection<";

    /**
     * Splits a path on "/", empty segments dropped: "./#12" gives [".", "#12"] and
     * "context/orders[@first]/#3" gives ["context", "orders[@first]", "#3"]. A null path gives an
     * empty list.
     */
    public static ArrayList<String> splithPath(String path) {
        ArrayList<String> segments = new ArrayList<String>();
        if (path != null) {
            for (String segment : path.split(PATH_SEPARATOR)) {
                if (segment.length() > 0) {
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    /**
     * Source of a path, from its root segment, tested in the order SourceDataTypeParser uses:
     * "entities" and "." give DYNAMIC, "context" CONTEXT, "view[" ELEMENT, "user" USER, "app"
     * APPLICATION, "static" STATIC, "event" ARGUMENT; anything else UNKNOW.
     */
    public static ContentSource getContentSourceTypeByPath(String path) {
        List<String> segments = splithPath(path);
        if (segments.isEmpty()) {
            return ContentSource.UNKNOW;
        }
        String root = segments.get(0);
        if (root.contains("entities")) return ContentSource.DYNAMIC;
        else if (root.contains("context")) return ContentSource.CONTEXT;
        else if (root.contains("view[")) return ContentSource.ELEMENT;
        else if (root.contains("user")) return ContentSource.USER;
        else if (root.contains("app")) return ContentSource.APPLICATION;
        else if (root.contains("static")) return ContentSource.STATIC;
        else if (root.contains("event")) return ContentSource.ARGUMENT;
        else if (root.contains(".")) return ContentSource.DYNAMIC;
        return ContentSource.UNKNOW;
    }

    /**
     * True when at least one path of the content reads from the given source; false for a null
     * content.
     */
    public static boolean hasContentSource(ContentPathVo contentPathVo, ContentSource contentSource) {
        if (contentPathVo != null) {
            for (SimpleContentPathVo simplePath : contentPathVo.getPaths()) {
                if (getContentSourceTypeByPath(simplePath.getPath()) == contentSource) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uids of the elements the content reads ("element[#uid]" segments), in path order. Never null:
     * a null content gives an empty list.
     */
    public static List<String> getElementsIdWithPath(ContentPathVo contentPathVo) {
        List<String> elementsId = new ArrayList<String>();
        if (contentPathVo != null) {
            for (SimpleContentPathVo simplePath : contentPathVo.getPaths()) {
                for (String segment : splithPath(simplePath.getPath())) {
                    int start = segment.indexOf(ELEMENT_SEGMENT);
                    if (start >= 0) {
                        elementsId.add(segment.substring(start + ELEMENT_SEGMENT.length()).replace("]", ""));
                    }
                }
            }
        }
        return elementsId;
    }

    /**
     * Variable key of a context path: "context/orders[@first]/#3" gives "orders[@first]" (the
     * index is dropped later by the name lookup). The "context" root may be left out; a path with
     * no key gives null.
     */
    public static String getKeyContextWithPath(String path) {
        List<String> segments = splithPath(path);
        int index = 0;
        if (!segments.isEmpty() && segments.get(0).equals(ROOT_CONTEXT)) {
            index = 1;
        }
        return index < segments.size() ? segments.get(index) : null;
    }

    /**
     * Field id of an entity segment: "#12" (or "12") gives 12; an alias ("#title", "title") or any
     * other segment gives null.
     */
    public static Integer getFieldId(String segment) {
        String field = segment.startsWith("#") ? segment.substring(1) : segment;
        if (field.length() == 0 || field.length() > 9) {
            return null;
        }
        for (int i = 0; i < field.length(); i++) {
            if (!Character.isDigit(field.charAt(i))) {
                return null;
            }
        }
        return Integer.valueOf(field);
    }

    /**
     * Parses a variable type: "String", "Number", ... give that type; "Entity&lt;Family&gt;" an
     * ENTITY of that family; "Collection&lt;key,Entity&lt;Family&gt;&gt;" a multiple ENTITY whose items
     * are keyed by key ("#fieldId" or an alias); "Collection&lt;X&gt;" a multiple X without key.
     * An unknown or null type gives UNDEFINED.
     */
    public static ObjectDefinitionVo getObjectDefinition(String type) {
        if (type == null) {
            return new ObjectDefinitionVo(ObjectTypeEnum.UNDEFINED, false, null, null);
        }
        String definition = type.trim();
        if (definition.startsWith(COLLECTION_TYPE) && definition.endsWith(">")) {
            String inner = definition.substring(COLLECTION_TYPE.length(), definition.length() - 1);
            String entityKey = null;
            int comma = inner.indexOf(',');
            if (comma >= 0) {
                entityKey = inner.substring(0, comma).trim();
                inner = inner.substring(comma + 1);
            }
            ObjectDefinitionVo item = getObjectDefinition(inner);
            return new ObjectDefinitionVo(item.getType(), true, item.getEntity(), entityKey);
        }
        if (definition.startsWith(ENTITY_TYPE) && definition.endsWith(">")) {
            String family = definition.substring(ENTITY_TYPE.length(), definition.length() - 1).trim();
            return new ObjectDefinitionVo(ObjectTypeEnum.ENTITY, false, family, null);
        }
        return new ObjectDefinitionVo(ObjectTypeEnum.getObjectType(definition), false, null, null);
    }
}

/*
 * Turns the XML nodes found under a family's entity path into mobyt JSON objects, optionally as
 * one page set by offset and limit. parseMobyt builds a mobyt per node and a field per mapping.
 * Each field's value comes from getValue: searchValue reads element or attribute text from the
 * node's relative paths, an optional custom parser edits the strings, and the inherited converter
 * applies the field type. Each finished mobyt is wrapped and passed to the optional customiser.
 * Unlike the JSON builder, a build error stops the whole batch rather than one item.
 */
package com.zenravel.appconnector.builder;

import android.util.Log;

import com.zenravel.appconnector.parser.XmlParserAndroid;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.mapping.MappingField;
import com.zenravel.connector.model.mapping.MappingValue;
import com.zenravel.parser.builder.ICustomParser;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

public class XmlMobytBuilderAndroid extends MobytBuilder {

    private final String TAG = XmlMobytBuilderAndroid.class.getSimpleName();

    public XmlMobytBuilderAndroid() {

    }

    @Override
    public List<JSONObject> parseMobyt(Parser parser, String entity, MappingFamily family, String mobytName, int offset, int limit) throws ParserException {

        List<JSONObject> jsonMobyt = new ArrayList<>();

        List<?> subElements = parser.getElements(entity);

        if (subElements != null) {

            JSONObject mobyt;
            JSONArray mobytFields;
            JSONObject mobytField;

            try {
                Log.d(TAG, "found " + subElements.size() + " items");
                // Paging applies only when limit is positive and smaller than the item count;
                // otherwise every item is built and offset is ignored. Both bounds are capped at
                // the size. For example, 10 items with offset 8 and limit 5 keep items 8 to 9, and
                // offset 12 gives an empty page.
                if (limit > 0 && limit < subElements.size()) {
                    int from = Math.min(offset, subElements.size());
                    int subList = offset + limit;
                    subList = (subList > subElements.size()) ? subElements.size() : subList;
                    subElements = subElements.subList(from, subList);
                }
                // Each item must be a DOM Node, because the cast below requires it.
                for (Object object : subElements) {

                    mobyt = initMobytAttributes(family.getFamId());
                    mobytFields = new JSONArray();

                    for (MappingField field : family.getFields()) {
                        ICustomParser customizer = null;

                        mobytField = initMobytFieldAttributes(field.getFid(), field.getFidtype());
                        if (this.customs != null) {
                            customizer = this.customs.get(field.getFid());
                        }
                        setMobytFieldValue(mobytField, getValue(field, (Node) object, entity, parser, customizer));

                        // get throws JSONException when the title field has no single "value". The
                        // catch below turns that into a ParserException for the whole batch.
                        if (field.getFid().compareTo(titleId) == 0) {
                            mobyt.put("title", mobytField.get("value"));
                        }
                        addMobytField(mobytFields, mobytField);
                    }

                    JSONObject rootMobyt = createMobyt(mobyt, mobytFields);
                    if (this.customiser != null) {
                        this.customiser.mobytCustomiser(rootMobyt);
                    }

                    jsonMobyt.add(rootMobyt);
                }
            } catch (JSONException e) {
                Log.e(TAG, "[parseMobyt] Failed to build jsonMobyt, entitry : " + entity, e);
                throw new ParserException("Failed to build jsonMobyt");
            }
        }
        return jsonMobyt;

    }

    /**
     * The parser must be an XmlParserAndroid, because the cast below requires it. Strings are
     * collected in mapping order and may be edited by the custom parser before the field-type
     * conversion.
     */
    public Object getValue(MappingField field, Node object, String entity, Parser parser, ICustomParser customizer) throws ParserException {
        List<MappingValue> valuesList = field.getValues();
        ArrayList<String> arrayValues = new ArrayList<>();
        for (MappingValue fieldValue : valuesList) {
            searchValue(fieldValue.getName(), entity, (XmlParserAndroid) parser, object, arrayValues);
        }

        if (customizer != null) {
            customizer.executeCustom(parser, object, arrayValues, field.getFid());
        }
        return getValue(arrayValues, field.getFidtype(), field.getConcat());
    }

    protected void searchValue(String valueName, String entity, XmlParserAndroid parser, Node node, ArrayList<String> arrayValues) throws ParserException {
        // Replaces entity with "." so paths become relative to the item: entity "item" turns
        // "item/title" into "./title". Only the first occurrence is replaced.
        String fieldName = valueName.replaceFirst(Pattern.quote(entity), ".");
        List<?> values;
        // Any path containing "@" is treated as an attribute lookup, and only the text of the
        // first matching attribute is kept.
        if (fieldName.contains("@")) {
            values = parser.getAttributes(fieldName, node);
            if (values != null && values.size() > 0) {
                arrayValues.add(((Node) values.get(0)).getTextContent());
            }
        } else {
            values = parser.getElements(fieldName, node);
            if (values != null && values.size() > 0) {
                // Several matching elements add the text of each non-null node; when nothing
                // matches, no string is added.
                if (values.size() > 1) {
                    for (Object value : values) {
                        Node val = (Node) value;
                        if (val != null) {
                            arrayValues.add(val.getTextContent());
                        }
                    }
                } else {
                    arrayValues.add(((Node) values.get(0)).getTextContent());
                }
            }
        }
    }

    @Override
    public Object getValue(String valueName, Parser parser) throws ParserException {
        // Always returns null after logging, whatever the value name.
        Log.d(TAG, "getValue entity: " + valueName);
        return null;
    }
}

/*
 * Holds one vocabulary term: name, tid, vocabulary and weight. It is read from and written to JSON
 * with the same four keys. generateVocabularies turns a JSONArray into a list of these by calling
 * the JSONObject constructor on each entry.
 */
package com.zenravel.plugin.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vocabulary {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    @SerializedName("tid")
    private String tid;

    public String getTid() {
        return tid;
    }

    @SerializedName("vocabulary")
    private String vocabulary;

    public String getVocabulary() {
        return vocabulary;
    }

    @SerializedName("weight")
    private int weight;

    public int getWeight() {
        return weight;
    }

    public Vocabulary(JSONObject obj) {
        // A null object leaves the strings null and weight 0.
        if (obj == null) {
            return;
        }

        name = obj.optString("name");
        tid = obj.optString("tid");
        vocabulary = obj.optString("vocabulary");
        weight = obj.optInt("weight");
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("tid", tid);
            jsonObject.put("vocabulary", vocabulary);
            jsonObject.put("weight", weight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Entries are parsed in order. getJSONObject throws on an entry that is not an object, and the
     * catch ends the loop. For example, an array of object, number, object yields a list holding
     * only the first one.
     */
    public static ArrayList<Vocabulary> generateVocabularies(JSONArray jsonArray) {
        ArrayList<Vocabulary> vocabularies = new ArrayList<>();

        try{
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                vocabularies.add(new Vocabulary(object));
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        return vocabularies;
    }
}

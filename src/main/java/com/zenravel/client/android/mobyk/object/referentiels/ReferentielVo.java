/*
 * Holds a reference list as JSON of the form {"ref":{"id", "title" or "label",
 * "values":[entries]}} plus a locale, and exposes the entries as ItemReferentielVo rows. The list
 * is built either from existing JSON or from a map of entities, where each entity's name comes
 * from evaluating a path expression through PathParser. count, getItemInRow and getItemByUid parse
 * rows on first use and cache them. Changes made to jsonObjet after that first parse are therefore
 * not reflected in the rows. It is parceled as the JSON text followed by the serialized locale.
 */
package com.zenravel.client.android.mobyk.object.referentiels;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.RootContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.MapUtils;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReferentielVO have a list of ItemReferentielVo
 */
@Deprecated
public class ReferentielVo implements Parcelable {
    private static final String TAG = "ReferentielVo";

    protected List<ItemReferentielVo> rows;
    protected Locale mLocale;
    protected JSONObject jsonObjet ;


    public static final Parcelable.Creator<ReferentielVo> CREATOR
            = new Parcelable.Creator<ReferentielVo>() {
        @Override
        public ReferentielVo createFromParcel(Parcel in) {
            ReferentielVo referentiel = null;
            try {
                // Reads the JSON text, then the locale, in the order writeToParcel writes them. A
                // JSON failure is logged and yields null.
                referentiel =  new ReferentielVo(new JSONObject(in.readString()),(Locale) in.readSerializable());
            } catch (JSONException jsone) {
                Log.e(TAG , "[Parcelable.Creator] Failed to build ReferentielVo" , jsone);
            }
            return referentiel;
        }

        @Override
        public ReferentielVo[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * jsonObjet stays null with this constructor.
     */
    public ReferentielVo( Locale locale) {
        this.mLocale = locale;
    }

    public ReferentielVo(JSONObject jsonObjet, Locale locale) {
        this.jsonObjet = jsonObjet;
        this.mLocale = locale;
    }


    /**
     * Entities are sorted by their natural order, so the "values" array follows that order. Each
     * entity's key is found by reverse lookup of the entity in the map. The locale is only stored
     * and plays no part in building the entries.
     */
    public ReferentielVo(Map<String, IEntity> map, String nameExpression, Locale locale) throws JSONException {
        ArrayList<IEntity> entities = new ArrayList<>(map.values());
        Collections.sort(entities);
        JSONArray values = new JSONArray();
        for(IEntity e : entities){
            values.put(convertToItemReferentiel(MapUtils.getKeyByValue(map,e) , e , nameExpression));
        }

        jsonObjet = new JSONObject() ;
        jsonObjet.put("ref", new JSONObject() );
        jsonObjet.getJSONObject("ref").put("values" , values);
        this.mLocale = locale;

    }

    /**
     * The root accessor wraps the entity as its relative accessor, so nameExpression is evaluated
     * against that entity. The parsed string becomes the entry's "name", beside the given key.
     */
    public static JSONObject convertToItemReferentiel(String key , IEntity e , String nameExpression) throws  JSONException{
        RootContentAccessorFacade accessor = new RootContentAccessorFacade(null) ;
        accessor.setRelativeAccessor(new EntityContentAccessorFacade(e));

        PathParser parser = new PathParser(accessor) ;
        JSONObject jo = new JSONObject();
        jo.put("value" , new JSONObject());
        jo.getJSONObject("value" ).put("key" , key);
        jo.getJSONObject("value" ).put("name" , parser.parseString(nameExpression));
        return jo ;
    }

    public JSONObject getJsonObjet() {
        return jsonObjet;
    }

    /**
     * Returns 0 when "ref" has no "id" or when reading it fails.
     */
    public Integer getUid(){
        try{
            if(jsonObjet.getJSONObject("ref").has("id"))
                return jsonObjet.getJSONObject("ref").getInt("id") ;
        }
        catch (JSONException jse){
            Log.e(TAG , "[getUid] Failed to get ref id" , jse);
        }
        return 0 ;
    }

    /**
     * Prefers "title" over "label", and returns an empty string when neither exists or reading
     * fails.
     */
    public String getTitle(){
        try{
            if(jsonObjet.getJSONObject("ref").has("title"))
                return jsonObjet.getJSONObject("ref").getString("title") ;
            if(jsonObjet.getJSONObject("ref").has("label"))
                return jsonObjet.getJSONObject("ref").getString("label") ;
        }
        catch (JSONException jse){
            Log.e(TAG , "[getTitle] Failed to get title id" , jse);
        }
        return "" ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonObjet.toString());
        dest.writeSerializable(mLocale);
    }

    /**
     * Null array entries are skipped. Rows is created before parsing, so after a JSONException it
     * keeps whatever was added up to that point, and because it is then non-null, parsing is not
     * retried.
     */
    private void initRows() {
        if (rows == null) {
            rows = new ArrayList<ItemReferentielVo>();
            try {
                JSONArray jsonElements = jsonObjet.getJSONObject("ref").getJSONArray("values");
                if (jsonElements != null && jsonElements.length() > 0) {
                    for (int i = 0; i < jsonElements.length(); i++) {
                        if(!jsonElements.isNull(i))
                            rows.add(new ItemReferentielVo(jsonElements.getJSONObject(i), mLocale));
                    }
                }
            } catch (JSONException jsone) {
                Log.e(TAG , "[initRows] Failed to get ref values, json: " + jsonObjet , jsone);
            }
        }
    }

    public ItemReferentielVo getItemByUid( String uid){
        if (rows == null)
            initRows();
        // Linear scan that returns the first row whose key equals uid, or null when none matches.
        for(ItemReferentielVo itemReferentielVo : rows){
            if(itemReferentielVo.getUid().equals(uid))
                return itemReferentielVo ;
        }
        return null ;
    }


    public int count(){
        if (rows == null)
            initRows();
        return rows.size();
    }

    public ItemReferentielVo getItemInRow(int index){
        if (rows == null)
            initRows();
        // An index outside 0 to count()-1 makes List.get throw IndexOutOfBoundsException.
        return rows.get(index);
    }

}

/*
 * Wraps a map module's JSON, reading and writing the cell settings under its "module" object:
 * height, background skin id and type, colour and shade. The map field is resolved once in the
 * constructor, and a numeric form "./#<id>" is appended to the parent's waiting field ids. The
 * skin image path lives only in this object: cellSkinNotComplete stays true while a "cellbgskin"
 * type with a positive skin id still lacks that path, until setCellSkinPath supplies it. Getters
 * fall back to 0, an empty string or null and log a JSON failure rather than throw.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.BGShadeVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module vo representing : map modules 
 */
public class MapModuleVo extends BodyModuleVo {
    
    /**
     * Throws MobyKException when "module" is missing or a present map key can't be read; with
     * neither key the map field stays null.
     */
    public MapModuleVo(JSONObject jsonObjet) throws MobyKException{
        super(jsonObjet);
        try {
            // mapField wins over mapFieldId when both exist.
            if(jsonObjet.getJSONObject("module").has("mapField")){
                mMapField = jsonObjet.getJSONObject("module").getString("mapField");
            }else if(jsonObjet.getJSONObject("module").has("mapFieldId")){
                // A numeric id becomes the path form, e.g. mapFieldId 42 gives "./#42".
                mMapField = "./#" + jsonObjet.getJSONObject("module").getInt("mapFieldId");
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }
    private static final String TAG = "MapModuleFacade";
    private static final long serialVersionUID = 1L;
    /**
     * Field initializers run right after super(), before the constructor body, so this null never
     * overwrites the value the constructor assigns.
     */
    protected String mMapField = null;
    /**
     * Kept only in memory and never written into the JSON; setting it stops cellSkinNotComplete
     * from waiting.
     */
    private String cellSkinVoPath = null;

    @Override
    @Deprecated
    public ModuleType getType() {
        return ModuleType.MAP;
    }

	@Override
	public boolean containElement(){
		return true;
	}
    
    public String getMapField(){
        return mMapField;
    }
    
    @Override
    public Integer[] getWaitingMobytFieldsId(){
        // The parent's array is copied into a new one, one slot longer, rather than changed in
        // place.
        Integer[] waitingFieldsIds = super.getWaitingMobytFieldsId();
        
        //Add the map field id if there is one
        if(getMapField()!= null && getMapField().contains("./#")){
            // Every "./#" is stripped and the rest must parse as an integer, so "./#42" gives 42.
            int mediaFieldId = Integer.valueOf(getMapField().replace("./#", ""));
            Integer[] newWaitingFieldsIds = new Integer[waitingFieldsIds.length + 1];
            System.arraycopy( waitingFieldsIds, 0, newWaitingFieldsIds, 0, waitingFieldsIds.length );
            // The map id goes last: parent ids {3, 7} become {3, 7, 42}.
            newWaitingFieldsIds[newWaitingFieldsIds.length - 1] = mediaFieldId;
            waitingFieldsIds = newWaitingFieldsIds;
        }
        
        return waitingFieldsIds;
    }
    
    /**
     * Get the height of each cell in the map
     */
    public int getCellHeight(){
        // Stays 0 when "cellheight" is absent or "module" can't be read.
        int cellHeight = 0;
        try {
            if(jsonObjet.getJSONObject("module").has("cellheight")){
                cellHeight = jsonObjet.getJSONObject("module").getInt("cellheight");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getCellHeight] failed to get module cellheight", e);
        }
        return cellHeight; 
    }
    
    public void setCellHeight(final int p_cellHeight){
        try {
            // A missing "module" object is logged, not thrown.
            if(jsonObjet.getJSONObject("module") != null){
                jsonObjet.getJSONObject("module").put("cellheight", p_cellHeight);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setCellHeight] failed to set module cellheight  : "+p_cellHeight, e);
        }
    }
    
    /**
     * Get the id of the cell background image
     */
    public int getCellSkinId(){
        // 0 means no skin; cellSkinNotComplete only waits for ids above 0.
        int cellSkinId = 0;
        try {
            if(jsonObjet.getJSONObject("module").has("cellbgskin")){
                cellSkinId = jsonObjet.getJSONObject("module").getInt("cellbgskin");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getCellSkinId] failed to get module cellbgskin", e);
        }
        return cellSkinId;
    }

    /**
     * Set the id of the cell background image
     * 
     * @param p_cellSkinId
     */
    public void setCellSkinId(final int p_cellSkinId){
        try {
            if(jsonObjet.getJSONObject("module") != null){
                jsonObjet.getJSONObject("module").put("cellbgskin", p_cellSkinId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setCellSkinId] failed to set module cellbgskin  : "+p_cellSkinId, e);
        }
    }
    
    /**
     * Get the path of the cell background image
     * 
     * @return a file path containing a background image
     */
    public String getCellSkinPath(){
        return cellSkinVoPath;
    }
    
    public void setCellSkinPath(final String p_skinPath){
        cellSkinVoPath = p_skinPath;
    }
    
    /**
     * The skin is not null but we are waiting the path of the background image
     */
    public boolean cellSkinNotComplete(){
        // Waits only when cellbgtype is exactly "cellbgskin", the skin id is positive, and no path
        // is set. A missing cellbgtype gives an empty type and false.
        return "cellbgskin".equals(getCellBgType()) && getCellSkinId() > 0 && cellSkinVoPath == null;
    }
    
    /**
     * Get the cell background type
     */
    public String getCellBgType(){
        // Stays null only when "module" itself can't be read.
        String cellBgType = null;
        try {
            // An absent "cellbgtype" gives an empty type.
            cellBgType = jsonObjet.getJSONObject("module").optString("cellbgtype");
        } catch (JSONException e) {
            Log.e(TAG, "[getCellBgType] failed to get module cellbgtype", e);
        }
        return cellBgType;
    }
    
    /**
     * Set the cell background type
     * 
     * @param p_cellBgType
     */
    public void setCellBgType(final String p_cellBgType){
        try {
            // Putting null removes the key, so getCellBgType then returns an empty string.
            jsonObjet.getJSONObject("module").put("cellbgtype", p_cellBgType);
        } catch (JSONException e) {
            Log.e(TAG, "[setCellBgType] failed to set module cellbgtype  : "+p_cellBgType, e);
        }
    }
    
    /**
     * Get the map cell background color
     */
    public int getCellBackgroundColor(){
        int cellBgColor = 0;
        try {
            if(jsonObjet.getJSONObject("module").has("cellbgcolor")){
            	// Expects a string in Color.parseColor form such as "#AARRGGBB"; an absent key
            	// leaves 0, which is fully transparent.
            	cellBgColor = Color.parseColor(jsonObjet.getJSONObject("module").getString("cellbgcolor"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getCellBackgroundColor] failed to get module cellbgcolor", e);
        }
        return cellBgColor;
    }
    /**
     * Set the map cell background color
     * 
     * @param p_cellBgColor
     */
    public void setCellBackgroundColor(final int p_cellBgColor){
        try {
            if(jsonObjet.getJSONObject("module") != null){
                // Writes eight hex digits including alpha, which getCellBackgroundColor parses
                // back; 0xFFFF0000 becomes "#FFFF0000", negative ints included.
                jsonObjet.getJSONObject("module").put("cellbgcolor", String.format("#%08X", p_cellBgColor));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setCellBackgroundColor] failed to set module cellbgcolor  : "+p_cellBgColor, e);
        }
    }
    
    public BGShadeVo getCellBGShade(){
    	BGShadeVo bGShadeVo = null;
        try {
            // isNull is true both for an absent key and a JSON null, so either yields null; each
            // call builds a fresh BGShadeVo.
            if(!jsonObjet.getJSONObject("module").isNull("cellbgshade")){
                bGShadeVo = new BGShadeVo(jsonObjet.getJSONObject("module").getJSONObject("cellbgshade"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getCellBGShade] failed to get module cellbgshade", e);
        }
        return bGShadeVo;
    }

    public void setCellBGShade(final BGShadeVo p_cellBGShade){
        try {
            if(jsonObjet.getJSONObject("module") != null){
                // Stores the shade's JSON form, from which later getCellBGShade calls rebuild it.
                jsonObjet.getJSONObject("module").put("cellbgshade", p_cellBGShade.toJson());
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setCellBGShade] failed to set module cellbgshade  : "+p_cellBGShade.toJson(), e);
        }
    }
}

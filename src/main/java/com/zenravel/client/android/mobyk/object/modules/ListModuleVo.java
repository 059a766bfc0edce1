package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.BGShadeVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module vo representing list modules. Cell settings live in the "module" JSON, except the skin
 * path, which is held only in this object.
 */
public class ListModuleVo extends BodyModuleVo {
    
    private static final String TAG = "ListModuleVo";
    private static final long serialVersionUID = 1L;
    /** exist only on client side**/
    private String cellSkinVoPath = null;
    
    public ListModuleVo( final JSONObject _module) throws MobyKException{
        super(_module); 
    }

    @Override
    @Deprecated
    public ModuleType getType() {
        return ModuleType.LIST;
    }

	@Override
	public boolean containElement(){
		return true;
	}
    
    /**
     * Get the height of each cell in the list
     */
    public int getCellHeight(){
        // Returns 0 when "cellheight" is absent or not an int.
        int cellHeight = 0;
        try {
            if(jsonObjet.getJSONObject("module").has("cellheight")){
                cellHeight = jsonObjet.getJSONObject("module").getInt("cellheight");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getCellHeight] failed to get cellheight", e);
        }
        return cellHeight; 
    }
    
    public void setCellHeight(final int p_cellHeight){
        try {
            if(jsonObjet.getJSONObject("module") != null){
                // Written into the "module" object, so getCellHeight returns it on the next call.
                // A missing "module" is logged and nothing is written.
                jsonObjet.getJSONObject("module").put("cellheight", p_cellHeight);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setCellHeight] failed to set module cellheight  : "+p_cellHeight, e);
        }
    }
    
    
    /**
     * Get the number of columns in the list
     */
    public int getColumns(){
        // Defaults to one column when the key is absent. The stored value is returned unchecked,
        // so 0 or negative values pass through.
        int columns = 1;
        try {
            if(jsonObjet.getJSONObject("module").has("columns")){
                columns = jsonObjet.getJSONObject("module").getInt("columns");
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getColumns] failed to get module columns", e);
        }
        return columns;
    }
    
    public void setColumns(final int p_columns){
        try {
            if(jsonObjet.getJSONObject("module") != null){
                jsonObjet.getJSONObject("module").put("columns", p_columns);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setColumns] failed to set module columns  : "+p_columns, e);
        }
    }
    
    /**
     * Get the id of the cell background image
     */
    public int getCellSkinId(){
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
        // Held only in this field and never written to the JSON. cellSkinNotComplete stays true
        // until it is set.
        cellSkinVoPath = p_skinPath;
    }
    
    /**
     * The skin is not null but we are waiting the path of the background image
     */
    public boolean cellSkinNotComplete(){
        // Waits only when cellbgtype is exactly "cellbgskin", the skin id is positive, and no path
        // is set. A missing cellbgtype gives an empty type, so the result is false.
        return "cellbgskin".equals(getCellBgType()) && getCellSkinId() > 0 && cellSkinVoPath == null;
    }
    
    /**
     * Get the cell background type
     */
    public String getCellBgType(){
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
            // No null check on "module". A missing object is caught as JSONException, logged, and
            // nothing is set.
            jsonObjet.getJSONObject("module").put("cellbgtype", p_cellBgType);
        } catch (JSONException e) {
            Log.e(TAG, "[setCellBgType] failed to set module cellbgtype  : "+p_cellBgType, e);
        }
    }
    
    /**
     * Get the list cell background color
     */
    public int getCellBackgroundColor(){
        int cellBgColor = 0;
        try {
            // Returns 0 when the key is absent. Only JSON errors are caught, so a string
            // Color.parseColor rejects throws IllegalArgumentException.
            if(jsonObjet.getJSONObject("module").has("cellbgcolor")){
            	cellBgColor = Color.parseColor(jsonObjet.getJSONObject("module").getString("cellbgcolor"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getCellBackgroundColor] failed to get module cellbgcolor", e);
        }
        return cellBgColor;
    }
    /**
     * Set the list cell background color
     * 
     * @param p_cellBgColor
     */
    public void setCellBackgroundColor(final int p_cellBgColor){
        try {
            if(jsonObjet.getJSONObject("module") != null){
                jsonObjet.getJSONObject("module").put("cellbgcolor", String.format("#%08X", p_cellBgColor));
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setCellBackgroundColor] failed to set module cellbgcolor  : "+p_cellBgColor, e);
        }
    }
    
    public BGShadeVo getCellBGShade(){
    	BGShadeVo bGShadeVo = null;
        try {
            // isNull covers both a missing key and JSON null, giving a null shade. A non-object
            // value is logged and also gives null.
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
                // Stores the toJson form, which getCellBGShade rebuilds through getJSONObject.
                jsonObjet.getJSONObject("module").put("cellbgshade", p_cellBGShade.toJson());
            }
        } catch (JSONException e) {
            Log.e(TAG, "[setCellBGShade] failed to set module cellbgshade  : "+p_cellBGShade.toJson(), e);
        }
    }
}

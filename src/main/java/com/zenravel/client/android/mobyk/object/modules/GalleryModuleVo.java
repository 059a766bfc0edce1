package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;
import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.utils.ColorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module vo representing : gallery modules 
 */
public class GalleryModuleVo extends BodyModuleVo {
    
    
    /**
     * "galleryField" wins over "galleryFieldId". An id becomes a path, e.g. 42 gives "./#42". With
     * neither key, the field stays null. A missing "module" throws MobyKException.
     */
    public GalleryModuleVo(JSONObject jsonObjet) throws MobyKException{
        super(jsonObjet);
        try {
            if(jsonObjet.getJSONObject("module").has("galleryField")){
                mGalleryField = jsonObjet.getJSONObject("module").getString("galleryField");
            }else if(jsonObjet.getJSONObject("module").has("galleryFieldId")){
                mGalleryField = "./#" + jsonObjet.getJSONObject("module").getInt("galleryFieldId");
            }
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }
    /**
     * Field initializers run right after super() returns and before the constructor body, so
     * declaring them down here does not undo the body's assignment.
     */
    private static final String TAG = "GalleryModuleVo";
    private static final long serialVersionUID = 1L;
    protected String footerSkinPath = null;
    private String mGalleryField;
    @Override
    @Deprecated
    public ModuleType getType() {
        return ModuleType.GALLERY;
    }

	@Override
	public boolean containElement(){
		return true;
	}

	/**
	 * Get the height of each cell in the gallery
	 */
	public int getFooterHeight(){
		// Reads "cellheight". Returns 0 when the key is absent or is not an int.
		int footerHeight = 0;
		try {
			if(jsonObjet.getJSONObject("module").has("cellheight")){
				footerHeight = jsonObjet.getJSONObject("module").getInt("cellheight");
			}
		} catch (JSONException e) {
			Log.e(TAG, "[getFooterHeight] failed to module cellheight", e);
		}
		return footerHeight;
	}

	public String getGalleryMediaField(){
		return mGalleryField;
	}
	
	public void setGalleryMediaField(final String p_sGalleryField){
		mGalleryField = p_sGalleryField;
	}
	
	@Override
	public Integer[] getWaitingMobytFieldsId(){
		// Only paths containing "./#" add an id. For example, "./#42" with a parent result of [3,
		// 7] gives [3, 7, 42]. If the remaining text is not numeric, Integer.valueOf throws
		// NumberFormatException.
		Integer[] waitingFieldsIds = super.getWaitingMobytFieldsId();
		
		//Add the gallery media field id if there is one
		if(getGalleryMediaField() != null && getGalleryMediaField().contains("./#")){
		    int mediaFieldId = Integer.valueOf(getGalleryMediaField().replace("./#", ""));
		    Integer[] newWaitingFieldsIds = new Integer[waitingFieldsIds.length + 1];
		    System.arraycopy( waitingFieldsIds, 0, newWaitingFieldsIds, 0, waitingFieldsIds.length );
		    newWaitingFieldsIds[newWaitingFieldsIds.length - 1] = mediaFieldId;
		    waitingFieldsIds = newWaitingFieldsIds;
		}
		
		return waitingFieldsIds;
	}
	
	/**
	 * Get the gallery footer background color
	 */
	public int getFooterBackgroundColor(){
		// Returns 0 when the key is absent. Only JSON errors are caught, so a string
		// Color.parseColor rejects throws IllegalArgumentException to the caller.
		int footerBgColor = 0;
		try {
			if(jsonObjet.getJSONObject("module").has("footerBackgroundColor")){
				footerBgColor = Color.parseColor(jsonObjet.getJSONObject("module").getString("footerBackgroundColor"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "[getFooterBackgroundColor] failed to module footerBackgroundColor", e);
		}
		return footerBgColor;
	}

	/**
	 * Set the gallery footer background color
	 * 
	 * @param p_footerBgColor
	 */
	public void setFooterBackgroundColor(final int p_footerBgColor){
		try {
			if(jsonObjet.getJSONObject("module") != null){
				// Stores the string from ColorUtils.getHexColor, because the getter reads this key
				// as a string.
				jsonObjet.getJSONObject("module").put("footerBackgroundColor", ColorUtils.getHexColor(p_footerBgColor));
			}
		} catch (JSONException e) {
			Log.e(TAG, "[setFooterBackgroundColor] failed to set module footerBackgroundColor  : "+p_footerBgColor, e);
		}
	}

	/**
	 * Get the id of the cell background image
	 */
	public int getFooterSkinId(){
		int footerSkinId = 0;
		try {
			if(jsonObjet.getJSONObject("module").has("cellbgskin")){
				footerSkinId = jsonObjet.getJSONObject("module").getInt("cellbgskin");
			}
		} catch (JSONException e) {
			Log.e(TAG, "[getFooterSkinId] failed to module cellbgskin", e);
		}
		return footerSkinId;
	}

	/**
	 * Set the id of the cell background image
	 * 
	 * @param p_footerSkinId
	 */
	public void setFooterSkinId(final int p_footerSkinId){
		try {
			if(jsonObjet.getJSONObject("module") != null){
				jsonObjet.getJSONObject("module").put("cellbgskin", p_footerSkinId);
			}
		} catch (JSONException e) {
			Log.e(TAG, "[setFooterSkinId] failed to set module cellbgskin  : "+p_footerSkinId, e);
		}
	}

	/**
	 * Get the path of the cell background image
	 * 
	 * @return a file path containing a background image
	 */
	public String getFooterSkinPath(){
		return footerSkinPath;
	}

	public void setFooterSkinPath(final String p_skinPath){
		footerSkinPath = p_skinPath;
	}

	/**
	 * The skin is not null but we are waiting the path of the background image
	 */
	public boolean footerSkinNotComplete(){
		// Waits only when cellbgtype is exactly "cellbgskin", the skin id is positive, and no path
		// is set yet. A missing cellbgtype gives an empty type, so the result is false.
		return "cellbgskin".equals(getCellBgType()) && getFooterSkinId() > 0 && footerSkinPath == null;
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
			Log.e(TAG, "[getCellBgType] failed to module cellbgtype", e);
		}
		return cellBgType;
	}

	/**
	 * Get the gallery cell background color
	 */
	public int getCellBackgroundColor(){
		int cellBgColor = 0;
		try {
			if(jsonObjet.getJSONObject("module").has("cellbgcolor")){
				cellBgColor = Color.parseColor(jsonObjet.getJSONObject("module").getString("cellbgcolor"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "[getCellBackgroundColor] failed to module cellbgcolor", e);
		}
		return cellBgColor;
	}

	/**
	 * Set the gallery cell background color
	 * 
	 * @param p_cellBgColor
	 */
	public void setCellBackgroundColor(final int p_cellBgColor){
		try {
			if(jsonObjet.getJSONObject("module") != null){
				jsonObjet.getJSONObject("module").put("cellbgcolor", ColorUtils.getHexColor(p_cellBgColor));
			}
		} catch (JSONException e) {
			Log.e(TAG, "[setCellBackgroundColor] failed to set module cellbgcolor  : "+p_cellBgColor, e);
		}
	}

	public BGShadeVo getCellBGShade(){
		BGShadeVo bGShadeVo = null;
		try {
			// isNull is true both for a missing key and for JSON null, and either case gives a
			// null shade. A non-object value is logged and also gives null.
			if(!jsonObjet.getJSONObject("module").isNull("cellbgshade")){
				bGShadeVo = new BGShadeVo(jsonObjet.getJSONObject("module").getJSONObject("cellbgshade"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "[getCellBGShade] failed to module cellbgshade", e);
		}
		return bGShadeVo;
	}

	public void setCellBGShade(final BGShadeVo p_cellBGShade){
		try {
			if(jsonObjet.getJSONObject("module") != null){
				// Stores the shade's toJson form, which getCellBGShade reads back with
				// getJSONObject.
				jsonObjet.getJSONObject("module").put("cellbgshade", p_cellBGShade.toJson());
			}
		} catch (JSONException e) {
			Log.e(TAG, "[setCellBGShade] failed to set module cellbgshade  : "+p_cellBGShade.toJson(), e);
		}
	}
}

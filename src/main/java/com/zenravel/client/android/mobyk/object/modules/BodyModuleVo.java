package com.zenravel.client.android.mobyk.object.modules;

import android.util.Log;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.PullToRefreshVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.module.header.IBodyModule;
import com.zenravel.client.android.mobyk.view.module.header.IModule;
import com.zenravel.plugin.context.IContextContainer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top module of all corp modules
 * (modules containing data to display)
 */
public abstract class BodyModuleVo extends ModuleVo implements IBodyModule {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "BodyModuleVo";
	private PullToRefreshVo mPullToRefreshVo;
	public SubHeaderModuleVo subHeaderVo;
	public EmptyModuleVo emptyVo;
	

	/**
	 * A missing "module" object makes the constructor throw MobyKException. "pullToRefresh" is
	 * optional; when absent, pull to refresh is off.
	 */
	public BodyModuleVo(JSONObject jsonObjet) throws MobyKException {
		super(jsonObjet);
		try {
			if(jsonObjet.getJSONObject("module").has("pullToRefresh")){
				mPullToRefreshVo = new PullToRefreshVo(jsonObjet.getJSONObject("module").getJSONObject("pullToRefresh"));
			} else {
				mPullToRefreshVo = new PullToRefreshVo(new JSONObject());
			}
		} catch (JSONException e) {
			throw new MobyKException(e.getMessage(), e);
		}
	}

	/**
	 * Check if the module has a sub header
	 * 
	 * @return true if the module has a sub header false otherwise
	 */
	public boolean hasSubHeader(){
		// Each getter reads the live "module" object on every call, so it sees later setter
		// writes. A missing key returns the default. A missing "module" or a mistyped value is
		// logged and also returns the default.
		boolean bHasSubHeader = false;
		try {
			if(jsonObjet.getJSONObject("module").has("customBarActivate")){
				bHasSubHeader = jsonObjet.getJSONObject("module").getBoolean("customBarActivate");
			}
		} catch (JSONException e) {
			Log.e(TAG, "[hasSubHeader] failed to module customBarActivate", e);
		}
		return bHasSubHeader;
	}

	/**
	 * The subHeader vo is null but we are waiting this vo
	 */
	public boolean subHeaderNotComplete(){
		// True only while the sub header is enabled, has a uid, and subHeaderVo is still
		// unassigned. Once subHeaderVo is set, this stays false.
		return (hasSubHeader() && getSubHeaderUid() != null && subHeaderVo == null);
	}

	/**
	 * return the uid of the sub header
	 * 
	 * @return the uid of the sub header null if no subheader
	 */
	public String getSubHeaderUid(){
		String subHeaderUid = null;
		try {
			if(jsonObjet.getJSONObject("module").has("customBarUid")){
				subHeaderUid = jsonObjet.getJSONObject("module").getString("customBarUid"); 
			}
		} catch (JSONException e) {
			Log.e(TAG, "[getSubHeaderUid] failed to module customBarUid", e);
		}
		return subHeaderUid;
	}

	/**
	 * Does we have to auto search for data when the screen view change
	 */
	public boolean isAutoSearch(){
		// Unlike the other flags, this one defaults to true when the key is absent.
		boolean bAutoSearch = true;
		try {
			if(jsonObjet.getJSONObject("module").has("autoSearch")){
				bAutoSearch = jsonObjet.getJSONObject("module").getBoolean("autoSearch");
			}
		} catch (JSONException e) {
			Log.e(TAG, "[isAutoSearch] failed to module autoSearch", e);
		}
		return bAutoSearch;
	}

	/**
	 * Set the auto search state
	 */
	public void setAutoSearch(final boolean p_bAutoSearch){
		// Writes into the shared "module" object, so isAutoSearch returns this value afterwards.
		// If "module" is missing, the error is logged and nothing is written.
		try {
			if(jsonObjet.getJSONObject("module") != null){
				jsonObjet.getJSONObject("module").put("autoSearch", p_bAutoSearch);
			}
		} catch (JSONException e) {
			Log.e(TAG, "[setAutoSearch] failed to set autoSearch : "+p_bAutoSearch, e);
		}
	}	

	/**
	 * Is the no result is enabled
	 * 
	 * @return true if the no result is enabled false otherwise
	 */
	public boolean isNoResultEnabled(){
		boolean bNoResultEnabled = false;
		try {
			if(jsonObjet.getJSONObject("module").has("noResultActivate")){
				bNoResultEnabled = jsonObjet.getJSONObject("module").getBoolean("noResultActivate");
			}
		} catch (JSONException e) {
			Log.e(TAG, "[isNoResultEnabled] failed to module noResultActivate", e);
		}
		return bNoResultEnabled;
	}

	/**
	 * Set the no result state
	 */
	public void setNoResultEnabled(final boolean p_bNoResultEnabled){
		// Same write rule as setAutoSearch, for the "noResultActivate" flag.
		try {
			if(jsonObjet.getJSONObject("module") != null){
				jsonObjet.getJSONObject("module").put("noResultActivate", p_bNoResultEnabled);
			}
		} catch (JSONException e) {
			Log.e(TAG, "[setNoResultEnabled] failed to set noResultActivate : "+p_bNoResultEnabled, e);
		}
	}

	/**
	 * The empty module vo is null but we are waiting this vo
	 */
	public boolean emptyModuleNotComplete(){
		// Same waiting rule as subHeaderNotComplete, applied to the no-result module and emptyVo.
		return (isNoResultEnabled() && getEmptyModuleUid() != null && emptyVo == null);
	}

	/**
	 * return the uid of the empty screen
	 * 
	 * @return the uid of the empty module null if no empty module
	 */
	public String getEmptyModuleUid(){
		String emptyUid = null;
		try {
			if(jsonObjet.getJSONObject("module").has("noResultUid")){
				emptyUid = jsonObjet.getJSONObject("module").getString("noResultUid"); 
			}
		} catch (JSONException e) {
			Log.e(TAG, "[getEmptyModuleUid] failed to module noResultUid", e);
		}
		return emptyUid;
	}
	
	public PullToRefreshVo getPullToRefreshVo(){
		return mPullToRefreshVo;
	}

	/**
	 * Default IBodyModule answers: no container, no validation message, no internal refresh.
	 * Subclasses override what they support.
	 */
	@Override
	public RelativeLayout getElementContainer() {
		return null;
	}

	@Override
	public String validForm(final List<? extends FormActionVo> p_formActions) {
		return null;
	}

	@Override
	public boolean hasInternalRefresh() {
		return false;
	}

	@Override
	public IModule getCustomBar() {
		return null;
	}

	@Override
	public IModule getEmpty() {
		return null;
	}

	@Override
	public void setEntities(final MobytListVo p_entities) {
		//Implement in subclass if necessary
	}
	
	@Override
	public void refreshDisplay() {
		//Implement in subclass if necessary
	}

	@Override
	public IContextContainer getViewContext() {
		return null;
	}

	@Override
	public IContextContainer getActualCellContext() {
		return null;
	}

	@Override
	public MobytListVo getEntities() {
		return null;
	}

	@Override
	public ModuleVo getModule() {
		// Returns itself, so interface callers reach this value object directly.
		return this;
	}

	@Override
	public Object getElementContent(String p_elementKey, ElementContentTypeEnum p_contentType) {
		return null;
	}

	@Override
	public boolean validElements(final List<String> p_elementActions) {
		//Default
		return false;
	}

	@Override
	public String getSelectedMobytId() {
		return null;
	}
}

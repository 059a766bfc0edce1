/*
 * Wraps a header module's JSON as a plain ModuleVo, tagging it "$HEADER" when built and reporting
 * that it contains elements.
 */
package com.zenravel.client.android.mobyk.object.modules;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * Module vo representing : header modules 
 */
public class HeaderModuleVo extends ModuleVo {
	
	private static final long serialVersionUID = 1L;

	public HeaderModuleVo(JSONObject jsonObjet) throws MobyKException{
		super(jsonObjet);
		// Added on every construction, after the parent has processed the JSON.
		tags.add("$HEADER");
	}
	
	@Override
	@Deprecated
	public ModuleType getType() {
		return ModuleType.HEADER;
	}
    
    @Override
	public boolean containElement(){
		return true;
	}
}

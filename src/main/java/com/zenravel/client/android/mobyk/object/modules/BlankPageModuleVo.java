package com.zenravel.client.android.mobyk.object.modules;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONObject;

/**
 * Module vo representing : blank page modules 
 */
public class BlankPageModuleVo extends BodyModuleVo {
	
	
	/**
	 * Class version for Java serialization of this module.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the BlankPageModuleVo
	 * 
	 * @param jsonObjet representation of the module 
	 */
	public BlankPageModuleVo(JSONObject jsonObjet) throws MobyKException{
		super(jsonObjet);
	}
	
	/**
	 * Fixed type for every instance, whatever the JSON holds.
	 */
	@Override
	@Deprecated
	public ModuleType getType() {
		return ModuleType.BLANK_PAGE;
	}
	
	/**
	 * Always reports that this module holds elements.
	 */
	@Override
	public boolean containElement(){
		return true;
	}
}

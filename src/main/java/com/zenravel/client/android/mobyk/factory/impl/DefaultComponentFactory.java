/*
 * Turns parsed JSON descriptions of screen modules and elements into typed value objects, and
 * finds the view or element class registered for a type through a resolver. Both builders read the
 * "@attributes" object under "module" or "element". They take the text "type" when it is present
 * and otherwise map the numeric "id" through ModuleType or ElementType, then switch on the string
 * constants declared here to choose a constructor. Module building throws MobyKException on bad or
 * unknown input, while element building logs and returns null. The action names are plain
 * constants with no logic attached here.
 */
package com.zenravel.client.android.mobyk.factory.impl;

import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.elements.ButtonElementVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.ImageElementVo;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.object.elements.RectElementVo;
import com.zenravel.client.android.mobyk.object.elements.SearchBoxElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.ComboBoxElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.DatePickerElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.LocalisationElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.SwitchElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.TextAreaElementVo;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleVo;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.MapModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultComponentFactory {

	/**
	 * Log tag used by getElementVo when it swallows a parse or lookup failure.
	 */
	private static final String TAG = "DefaultComponentFactory";


	//Deprecated actions
	@Deprecated
	public static final String CUSTOM_ACTION_SEARCH 			                    = "core.action.formSearch";
	@Deprecated
	public static final String CUSTOM_ACTION_COLLECT 			                    = "core.action.formCollect";


	//Basic actions reserved
	public static final String CUSTOM_ACTION_SELECT_FOOTER_ITEM	                    = "core.internal.selectFooterItem";
	public static final String CUSTOM_ACTION_GO_TO_FOOTER_ITEM	                    = "core.internal.goToFooterItem";
	public static final String CUSTOM_ACTION_ALERT 			 	                    = "core.routing.alert";
	public static final String CUSTOM_ACTION_FACEBOOK_CONNECT	                    = "core.facebook.facebookConnect";
	public static final String CUSTOM_ACTION_AUTHENTICATE		                    = "core.user.authenticate";
	public static final String CUSTOM_ACTION_REGISTER			                    = "core.user.register";
	public static final String CUSTOM_ACTION_LOGOUT				                    = "core.user.logout";
	public static final String CUSTOM_ACTION_FORGOT				                    = "core.user.forgotPassword";
	public static final String CUSTOM_ACTION_UPDATE_PROFILE		                    = "core.user.updateProfile";
	public static final String CUSTOM_ACTION_UPDATE_PASSWORD	                    = "core.user.updatePassword";
	public static final String CUSTOM_ACTION_GO_TO_MODULE 		                    = "core.routing.linkView";
	public static final String CUSTOM_ACTION_NEXT 				                    = "core.routing.next";
	public static final String CUSTOM_ACTION_PREV 				                    = "core.routing.previous";
	public static final String CUSTOM_ACTION_DISPATCH 			                    = "core.routing.dispatchEvent";
	public static final String CUSTOM_ACTION_REFRESH                                = "core.routing.refresh";
	public static final String CUSTOM_ACTION_BACK 				                    = "core.routing.back";
	public static final String CUSTOM_ACTION_NOTIFICATION                           = "core.routing.notification";
	public static final String CUSTOM_ACTION_OPEN_URL 			                    = "core.action.openWebsite";
	public static final String CUSTOM_ACTION_SEND_SMS 			                    = "core.internal.sendSMS";
	public static final String CUSTOM_ACTION_CALL_PHONE 		                    = "core.action.callPhone";
	public static final String CUSTOM_ACTION_SENS_EMAIL 		                    = "core.action.sendEmail";
	public static final String CUSTOM_ACTION_SHARE				                    = "core.action.share";
	public static final String CUSTOM_ACTION_RUN_VIDEO			                    = "core.action.readVideo";
    public static final String CUSTOM_ACTION_IMAGE_PICKER	                        = "core.action.imagePicker";

	//tracking
	public static final String CUSTOM_ACTION_TRACKING                               = "core.tracking.sendEvent";

	//Module type
	public static final String UNKNOW_MODULE_TYPE 			                        = "unknow";
	/**
	 * Only list, header, footer, gallery, map, custombar, noresult and blankpage have a case in
	 * buildModuleVo, so a module typed custom, ads or unknow reaches the "Unknow module type"
	 * MobyKException instead of producing a value object.
	 */
	public static final String CUSTOM_MODULE_TYPE 			                        = "custom";
	public static final String LIST_MODULE_TYPE 			                        = "list";
	public static final String HEADER_MODULE_TYPE 			                        = "header";
	public static final String FOOTER_MODULE_TYPE 			                        = "footer";
	public static final String GALLERY_MODULE_TYPE 			                        = "gallery";
	public static final String MAP_MODULE_TYPE 				                        = "map";
	public static final String ADS_MODULE_TYPE 				                        = "ads";
	public static final String SUBHEADER_MODULE_TYPE		                        = "custombar";
	public static final String EMPTY_MODULE_TYPE			                        = "noresult";
	public static final String BLANK_MODULE_TYPE			                        = "blankpage";

	//Element type
	public static final String CUSTOM_ELEMENT_TYPE 			                        = "";
	/**
	 * CUSTOM_ELEMENT_TYPE, this constant and UNKNOW_ELEMENT_TYPE are all the empty string and none
	 * is a case in getElementVo, so an element whose type resolves to "" gets null back.
	 */
	public static final String NAV_ELEMENT_ELEMENT_TYPE 	                        = "";
	public static final String IMAGE_ELEMENT_TYPE 			                        = "image";
	public static final String LABEL_ELEMENT_TYPE 			                        = "label";
	public static final String BUTTON_ELEMENT_TYPE 			                        = "button";
	public static final String INPUTFIELD_ELEMENT_TYPE 		                        = "inputfield";
	public static final String TEXT_AREA_ELEMENT_TYPE 		                        = "textarea";
	public static final String COMBO_BOX_ELEMENT_TYPE 		                        = "combobox";
	public static final String RECT_ELEMENT_TYPE			                        = "rect";
	public static final String LOCALISATION_ELEMENT_TYPE 	                        = "localisation";
	public static final String SEARCHBOX_ELEMENT_TYPE 		                        = "searchbox";
	public static final String SWITCH_ELEMENT_TYPE 			                        = "switch";
	public static final String DATE_PICKER_ELEMENT_TYPE 	                        = "datepicker";

	// no type defined
	public static final String UNKNOW_ELEMENT_TYPE 			                        = "";







	public static ModuleVo buildModuleVo(JSONObject moduleJSONContent) throws MobyKException {

		String moduleType = null;


		try {

			// the type is read from "type" if present, otherwise resolved from the numeric "id"
			if (moduleJSONContent.getJSONObject("module").getJSONObject("@attributes").has("type")) {
				moduleType = moduleJSONContent.getJSONObject("module").getJSONObject("@attributes").getString("type");
			}else if ( moduleJSONContent.getJSONObject("module").getJSONObject("@attributes").has("id")){

				// The key from the id lookup must equal one of the module type constants exactly
				// (case-sensitive) for a case below to match; any other key falls through to the
				// final throw.
				moduleType = ModuleType.getModuleType(moduleJSONContent.getJSONObject("module").getJSONObject("@attributes").getInt("id")).getKey();
			}


			// Switching on a null String would throw NullPointerException, so this guard sends the
			// no-type case to the explicit MobyKException at the end instead.
			if (moduleType != null) {
				switch (moduleType) {
					case LIST_MODULE_TYPE:
						return new ListModuleVo(moduleJSONContent);
					case HEADER_MODULE_TYPE:
						return new HeaderModuleVo(moduleJSONContent);
					case FOOTER_MODULE_TYPE:
						return new FooterModuleVo(moduleJSONContent);
					case GALLERY_MODULE_TYPE:
						return new GalleryModuleVo(moduleJSONContent);
					case MAP_MODULE_TYPE:
						return new MapModuleVo(moduleJSONContent);
					case SUBHEADER_MODULE_TYPE:
						return new SubHeaderModuleVo(moduleJSONContent);
					case EMPTY_MODULE_TYPE:
						return new EmptyModuleVo(moduleJSONContent);
					case BLANK_MODULE_TYPE:
						return new BlankPageModuleVo(moduleJSONContent);
				}
			}



		} catch (JSONException e) {
			// Keeps the JSONException as the cause, so its stack trace shows which key was missing
			// or had the wrong type.
			throw new MobyKException(e.getMessage(), e);
		}

		// Reached both when the type is null and when it matched no case; only the JSONException
		// path leaves through the catch above.
		throw new MobyKException("Unknow module type " + moduleType);

	}








	/**
	 * Unlike buildModuleVo, this never throws: a missing type, a type with no case, a JSON error
	 * or a MobyKException raised inside the try all give null, so every caller must null-check.
	 * For example "type":"switch" returns a SwitchElementVo, while "type":"video" falls out of the
	 * switch and returns null.
	 */
	public static ElementVo getElementVo(JSONObject element) {

		String elementType = null;

		try {

			// the type is read from "type" if present, otherwise resolved from the numeric "id"
			if (element.getJSONObject("element").getJSONObject("@attributes").has("type")) {
				elementType = element.getJSONObject("element").getJSONObject("@attributes").getString("type");
			}else if ( element.getJSONObject("element").getJSONObject("@attributes").has("id")){
				// Elements are matched on the ElementType ref, whereas modules use the ModuleType
				// key; the ref must equal one of the element type constants for a case to match.
				elementType = ElementType.getElementType(element.getJSONObject("element").getJSONObject("@attributes").getInt("id")).getRef();
			}

			// Returns before the switch because switching on a null String would throw
			// NullPointerException, which the catch below does not handle.
			if (elementType == null) {
				return null;
			}

			switch (elementType) {
				case LABEL_ELEMENT_TYPE:
					return new LabelElementVo(element);
				case IMAGE_ELEMENT_TYPE:
					return new ImageElementVo(element);
				case BUTTON_ELEMENT_TYPE:
					return new ButtonElementVo(element);
				case INPUTFIELD_ELEMENT_TYPE:
					return new InputFieldElementVo(element);
				case RECT_ELEMENT_TYPE:
					return new RectElementVo(element);
				case SEARCHBOX_ELEMENT_TYPE:
					return new SearchBoxElementVo(element);
				case COMBO_BOX_ELEMENT_TYPE:
					return new ComboBoxElementVo(element);
				case TEXT_AREA_ELEMENT_TYPE:
					return new TextAreaElementVo(element);
				case DATE_PICKER_ELEMENT_TYPE:
					return new DatePickerElementVo(element);
				case LOCALISATION_ELEMENT_TYPE:
					return new LocalisationElementVo(element);
				case SWITCH_ELEMENT_TYPE:
					return new SwitchElementVo(element);
			}

		} catch (MobyKException | JSONException e) {
			// Failure is only logged, so a caller sees the same null here as for an unknown type
			// and cannot tell the two cases apart.
			Log.e(TAG, "[getElementVo] Failed to find element @attributes id", e);
		}

		return null;
	}



	/**
	 * Return the view class registered for the given module type
	 *
	 * @param resolver
	 * @param type
	 * @return {@link Class}
	 * @throws ClassNotFoundException if no class is registered for the type
	 */
	public static Class getDetaultModuleClass(IResolverClass resolver, ModuleType type) throws ClassNotFoundException {

		// Builds the lookup name from the module type's key under the "mbvcoreui" namespace; a
		// type whose key is "map" is looked up as "views/map".
		Class result = resolver.getCustomClass("mbvcoreui", "views/" + type.getKey());

		if (result == null) {
			// The resolver signals "not registered" with null, which is turned into a checked
			// exception here, so callers get either a class or a ClassNotFoundException and never
			// null.
			throw new ClassNotFoundException("View Type not found: " + type);
		}

		return result;
	}


	/**
	 * Return the element class registered for the given element type
	 * <p/>
	 *
	 * @param resolver
	 * @param type
	 * @return {@link Class}
	 * @throws ClassNotFoundException if no class is registered for the type
	 */
	public static Class getDefaultElementClass(IResolverClass resolver, ElementType type) throws ClassNotFoundException {

		// Uses the element type's ref, not a key, with an "elements/" prefix; a ref of "button" is
		// looked up as "elements/button" in the same "mbvcoreui" namespace as the views.
		Class result = resolver.getCustomClass("mbvcoreui", "elements/" + type.getRef());

		if (result == null) {
			// As with modules, a null from the resolver becomes a ClassNotFoundException, and the
			// message is built from the type's string form.
			throw new ClassNotFoundException("Element Type not found: " + type);
		}

		return result;


	}


}

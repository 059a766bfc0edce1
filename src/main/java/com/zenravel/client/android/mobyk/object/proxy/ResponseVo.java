/*
 * Carries the outcome of an operation: either a success holding an arbitrary result object, or a
 * failure holding an error type, a numeric error code and a message. It also defines the string
 * keys and numeric codes shared by result maps and event parameters. The constructor used fixes
 * the state. isOk compares that state with STATE_OK, and getResponseDescription flattens the state
 * into a map, adding the error fields only for failures.
 */
package com.zenravel.client.android.mobyk.object.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic responseVo
 */
public class ResponseVo {

    /**
     * Keys under which getResponseDescription stores the state and the error fields in its map.
     */
    public static final String RESULT_ERROR_MESSAGE = "error_message" ; 
    public static final String RESULT_ERROR_DETAIL = "error_detail" ; 
    public static final String RESULT_ERROR_TYPE = "error_type" ; 
    public static final String RESULT_ERROR_CODE = "error_code" ; 
    public static final String RESULT_STATE = "error_state" ; 

    public final static String EVENT_PARAMS_SELECTED_CELL = "selectedCell" ;
	public static final String EVENT_PARAMS_CHAR = "character" ;
	public static final String EVENT_PARAMS_COLLECT_RESULT = "entity_uid" ;
    public static final String EVENT_PARAMS_URL = "url" ;
    public static final String EVENT_PARAMS_PREVIOUS_BODY = "previous_body" ;
    public static final String EVENT_PARAMS_CURRENT_BODY = "current_body" ;
    public static final String EVENT_PARAMS_PUSH_TOKEN = "push-token" ;


    //ERROR CODES
	public static final int ERROR_CODE_UKNOW = 600;
	public static final int ERROR_CODE_APP_NOT_INIT = 601 ;
    public static final int ERROR_CODE_BAD_CONTEXT = 602 ;
	public static final int ERROR_CODE_OPERATION_CANCELED = 603 ;
	public static final int ERROR_CODE_PERMISSION = 604 ;
    public static final int ERROR_CODE_SHARE_FAILED = 701 ;
    public static final int ERROR_CODE_LOAD_MODULE_FAILED = 702 ;
    public static final int ERROR_CODE_INVALID_FORM = 703 ;
    public static final int ERROR_CODE_EVALID_EMAIL_ACCOUNT = 704;
    public static final int ERROR_CODE_BAD_DATA = 705;
    public static final int ERROR_BACK_FAILED = 706;
    public static final int ERROR_CODE_BAD_TYPE = 801;
    public static final int ERROR_UNABLE_TO_PUT_IN_CONTEXT = 800;
	//MobyUserRule error codes
	public static final int MUR_ERROR_USER_NOT_LOGGED = 750;
	public static final int MUR_ERROR_RESPONSE_EXCEPTION = 751;

	//ERROR_TYPES
	public static final String ERROR_TYPE_HTTP = "http_error" ;
    public static final String ERROR_TYPE_INTERNAL = "internal_error" ;

	//Possible values for events
	public static final String EVENT_ON_REQUEST_NEXT_PAGE="onRequestNextPage";
	public static final String EVENT_ON_REQUEST_REFRESH="onRequestRefresh";
	public static final String EVENT_ON_REQUEST_OPEN_COMBOBOX="onRequestOpenComboBox";
	public static final String EVENT_ON_CHANGE_HISTORY="onChangeHistory";
	public static final String EVENT_ON_FOOTER_IS_READY="onFooterIsReady";
    public static final String EVENT_ON_REQUEST_REFRESH_PROFILE="onRequestRefreshProfile";

	//Possible params for events
	public static final String EVENT_PARAMS_CURRENT_ELEMENT="current_element";
	public static final String EVENT_PARAMS_CURRENT_HISTORY="current_history";
	public static final String EVENT_PARAMS_SELECTED_ENTITY="selected_entity";
	public static final String  EVENT_PARAMS_PHONE="phone";
	public static final String  EVENT_PARAMS_VALUE="value";
    public static final String EVENT_PARAMS_START = "start";
	public static final String EVENT_PARAMS_ENTITIES = "entities";
	public static final String EVENT_PARAMS_TOTAL = "total";
	public static final String EVENT_PARAMS_MAX = "max";
	public static final String EVENT_PARAMS_ENTITY_UID = "uid";
	public static final String EVENT_PARAMS_IS_BACKGROUND = "is-onbackground" ;

    /**
     * The two values mState receives from the constructors: 0 for a success and -1 for a failure.
     */
    public static final Integer STATE_OK = 0 ;
	public static final Integer STATE_KO = -1;

	protected int mErrorCode ;
	protected String mErrorType ;
	protected String mMessage ;

	protected int mState ;
	protected Object mResult ;



	/**
	 * Success constructor: mErrorCode keeps its default of 0, and mErrorType and mMessage stay
	 * null.
	 */
	public ResponseVo(  Object result) {
		mResult=result ;
		mState=STATE_OK ;
	}





	/**
	 * Failure constructor: mResult stays null, so getResult returns null for error responses.
	 */
	public ResponseVo( String type, int errorCode, String message) {
		mErrorType=type ;
		mErrorCode=errorCode ;
		mState=STATE_KO ;
		mMessage=message ;
	}






	/**
	 * mState is an int, so STATE_OK is unboxed and the two are compared as ints.
	 */
	public boolean isOk(){
		return mState==STATE_OK ;
	}




	/**
	 * Builds a new map on each call. For example, new ResponseVo("http_error", 604, "x") yields
	 * error_state -1, error_type "http_error", error_code 604 and error_message "x", while a
	 * success yields only error_state 0.
	 */
	public Map<String, Object> getResponseDescription(){
		Map<String, Object> rst = new HashMap<>();
		rst.put( RESULT_STATE , mState) ;
		if(!isOk()){
			rst.put(RESULT_ERROR_TYPE , mErrorType) ;
			rst.put(RESULT_ERROR_CODE , mErrorCode) ;
			rst.put(RESULT_ERROR_MESSAGE , mMessage) ;
		}
		return rst;
	}

    public  Object getResult(){
        return mResult ;
    }



	/**
	 * Returns 0 for success responses, because only the failure constructor sets the code.
	 */
	public int getErrorCode(){
		return mErrorCode ;
	}

}

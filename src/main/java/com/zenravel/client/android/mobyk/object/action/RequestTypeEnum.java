package com.zenravel.client.android.mobyk.object.action;

/**
 * Types de requête : NONE, PLATFORM, CONTEXT, CONNECTOR
 * @see #getValue()
 */
public enum RequestTypeEnum {
	
	NONE(""),

	PLATFORM("PLATFORM"),
	CONTEXT("CONTEXT"),
	CONNECTOR("CONNECTOR");
	
    /**
     *  Constructor du Enum
     */
	RequestTypeEnum(String value) {
		this.value = value;
	}

    /**
     *  Clef
     */
	private final String value;
	
	/**
	 * Retourne le type de requête correspondant à la clef, NONE sinon
	 * @param  req la clef du type
	 * @return le Enum du type de requête
	 */
	public static RequestTypeEnum getRequestType(String req){
		// Matching is exact and case-sensitive; a null or unknown key falls back to NONE instead
		// of failing.
		for (RequestTypeEnum type : values()) {
			if(type.getValue().equals(req)) {
				return type;
			}
		}
		
		return NONE;
	}

    /**
     * Retourne la clef
     * @return le Clef
     */
	public String getValue() {
		return value;
	}

}

/*
 * Pairs each variable scope with the lowercase name read from a definition's scope type.
 */
package com.zenravel.plugin.context.model;

public enum ScopeTypeEnum {
    /**
     * MODULE is written as "view", so a lookup of "module" yields UNKNOW.
     */
    MODULE("view"),
	 PERSISTENT("persistent"),
    APPLICATION("application"),
    CELL("cell"),
    ACTION("action"),
    SCRIPT("script"),
    PLUGIN("plugin"),
    UNKNOW("");

    private final String value;

    private ScopeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    /**
     * An exact, case-sensitive match is required, and any unmatched name falls back to UNKNOW.
     */
    public static ScopeTypeEnum getScopeType(String value){
        for(ScopeTypeEnum type : ScopeTypeEnum.values()){
            if(type.getValue().equals(value))
                return type;
        }
        return UNKNOW;
    }
}

/*
 * Pairs each object type with the name used when it is written as text.
 */
package com.zenravel.plugin.context.model;

public enum ObjectTypeEnum {

    STRING("String"),
    NUMBER("Number"),
    LOCATION("Location"),
    DATE("Date"),
    IMAGE("Image"),
    LINK("Link"),
    BOOLEAN("Boolean"),
    HTML("Html"),
    ENTITY("Entity"),
    REFERENT("Referent"),
    COLLECTION("Collection"),
    UNDEFINED("");

    private final String value;

    private ObjectTypeEnum(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    /**
     * The search is a case-sensitive linear scan. "Number" gives NUMBER, while "number" or null
     * give UNDEFINED, since equals never matches them.
     */
    public static ObjectTypeEnum getObjectType(String value){
        for(ObjectTypeEnum type : ObjectTypeEnum.values()){
            if(type.getValue().equals(value))
                return type;
        }
        return UNDEFINED;
    }
}

/*
 * Pairs each element kind with an int id and a lowercase reference string, with one lookup by id
 * and one by reference. Both lookups return null, not UNKNOW, when nothing matches.
 */
package com.zenravel.client.android.mobyk.enums;

public enum ElementType {

    /**
     * CUSTOM, UNKNOW and NAV_ELEMENT all have the empty reference, so a lookup by "" returns
     * CUSTOM, the first one declared.
     */
    CUSTOM(-3, ""),
    UNKNOW(-2, ""),
    NAV_ELEMENT(-1, ""),
    LABEL(2,"label"),
    IMAGE(3,"image"),
    BUTTON(4,"button"),
    INPUTFIELD(5,"inputfield"),
    SEARCHBOX(6,"searchbox"),
    RECT(7,"rect"),
    COMBO_BOX(8,"combobox"),
    TEXT_AREA(9,"textarea"),
    DATE_PICKER(10,"datepicker"),
    LOCALISATION(11,"localisation"),
    SWITCH(12,"switch");


    private final int value;
    private final String labelRef;

    ElementType(int typeValue, String ref) {
        this.value = typeValue;
        this.labelRef = ref;
    }

    public int getValue() {
        return value;
    }

    public String getRef() {
        return labelRef;
    }

    public static ElementType getElementType(int id) {
        for(ElementType type : ElementType.values()) {
            if(type.getValue() == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * A null reference skips the scan and returns null. Matching uses case-sensitive equals, so
     * "Label" finds no constant.
     */
    public static ElementType getElementType(String ref) {
        if(ref != null) {
            for(ElementType type : ElementType.values()) {
                if(ref.equals(type.getRef())) {
                    return type;
                }
            }
        }
        return null;
    }

}

/*
 * Lists the view operations, each with a short code and a dotted name, and maps an incoming
 * operation string to one of them. getOperationType compares the string against both forms of
 * every constant in declaration order and falls back to NONE when nothing matches.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.view;

public enum ViewOperationTypeEnum {

    NONE("",""),
    SET_VISIBILITY("SET_VISIBILITY","core.view.setVisibility"),
    MOVE("MOVE","core.view.move"),
    RESIZE("RESIZE","core.view.resize"),
    RESET_ELEMENT("RESET_ELEMENT","core.view.resetElement"),
    SET_CONTENT("SET_CONTENT","core.view.setContent"),
    SET_FONT_STYLE("SET_FONT_STYLE","core.view.setFontStyle"),
    SET_BACKGROUND("SET_BACKGROUND","core.view.setBackground"),
    SET_BACKGROUND_VIEW("SET_BACKGROUND_VIEW","core.view.setBackgroundView"),
    SET_BACKGROUND_CELL("SET_BACKGROUND_CELL","core.view.setBackgroundCell"),
    REFRESH_DISPLAY("REFRESH_DISPLAY","core.view.refreshDisplay"),
    PUT_TAGS("PUT_TAGS","core.view.putTags"),
    REMOVE_TAGS("REMOVE_TAGS","core.view.removeTags");

    private final String value;
    private final String value2;

    ViewOperationTypeEnum(String value,String value2) {
        this.value = value;
        this.value2 = value2;
    }

    public String getValue() {
        return value;
    }

    public String getValue2() {
        return value2;
    }

    public static ViewOperationTypeEnum getOperationType(String operationValue){
        for(ViewOperationTypeEnum viewOperationTypeEnum : ViewOperationTypeEnum.values()){
            // NONE is checked first and both its codes are empty strings, so an empty input
            // resolves to NONE. A null input never matches because equals is called on the stored
            // value, and it also yields NONE.
            if(viewOperationTypeEnum.getValue().equals(operationValue) || viewOperationTypeEnum.getValue2().equals(operationValue)){
                return viewOperationTypeEnum;
            }
        }
        return NONE;
    }
}

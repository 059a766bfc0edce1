/*
 * Maps module kinds to an int id and a string key. Lookups by either return UNKNOW when nothing
 * matches, and getValue and getId return the same id.
 */
package com.zenravel.client.android.mobyk.enums;

public enum  ModuleType {
    FOOTER(1, "footer"),
    HEADER(2, "header"),
    LIST(3, "list"),
    BLANK_PAGE(4, "blankpage"),
    GALLERY(5, "gallery"),
    MAP(6, "map"),
    ADS(7, "ads"),
    /**
     * SUBHEADER's key is "custombar", so a lookup by "subheader" resolves to UNKNOW.
     */
    SUBHEADER(8, "custombar"),
    EMPTY(9,"noresult"),
    /**
     * UNKNOW has id 0 and key "unknow", so getModuleType(0) and getModuleType("unknow") reach it
     * by an actual match rather than by the fallback.
     */
    UNKNOW(0, "unknow"),

    CUSTOM(-1, "custom");

    private final int miD;
    private final String mKey;

    ModuleType(int iD, String key) {
        this.miD = iD;
        this.mKey = key;
    }

    /**
     *
     * @return id
     */
    @Deprecated
    public int getValue() {
        return miD;
    }

    /**
     *
     * @return id
     */
    public int getId() {
        return miD;
    }

    /**
     *
     * @return key
     */
    public String getKey(){
        return mKey;
    }

    /**
     *
     * @param iD id
     * @return module type or UNKNOW
     */
    public static ModuleType getModuleType(int iD) {

        for(ModuleType bodyType : ModuleType.values()) {
            if(bodyType.getId() == iD) {
                return bodyType;
            }
        }

        return ModuleType.UNKNOW;
    }

    /**
     * Calls getKey().equals(key) on each constant, so a null key matches nothing and yields UNKNOW
     * without throwing.
     */
    public static ModuleType getModuleType(String key){
        for(ModuleType bodyType : ModuleType.values()) {

            if(bodyType.getKey().equals(key)) {
                return bodyType;
            }
        }

        return ModuleType.UNKNOW;
    }
}

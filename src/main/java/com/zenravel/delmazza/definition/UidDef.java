package com.zenravel.delmazza.definition;

/**
 * Field ids of the restaurant family read by the app's own modules (next to the latlon field,
 * 36452, the contact and payment pages read).
 */
public class UidDef {

    /** Opening hours, one "Day: HH:mm-HH:mm" line per day ("00:00-00:00" when closed). */
    public static final int FAMILY_RESTAURANT_OPEN_HOURS_FORMATTED = 36453;
}

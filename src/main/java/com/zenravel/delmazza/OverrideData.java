package com.zenravel.delmazza;

/**
 * Build-time choices of this app. Del Mazza has several restaurants, so the footer carries a
 * restaurants tab and contact is its third tab.
 */
public class OverrideData {

    public static boolean isMultiRestaurant = true;
}

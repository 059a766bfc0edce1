/*
 * Finds where two strings first differ and returns the tail of the second string from that point,
 * treating null and identical inputs as special cases.
 */
package com.zenravel.plugin.braintree.card_number_edit_text;

public class StringUtil {

    private static final int INDEX_NOT_FOUND = -1;

    public static String difference(final String str1, final String str2) {
        if (str1 == null) {
            return str2;
        }
        if (str2 == null) {
            return str1;
        }
        final int at = indexOfDifference(str1, str2);
        if (at == INDEX_NOT_FOUND) {
            return "";
        }
        // Example: "4111" then "41112" differ at index 4, so the result is "2"; equal contents
        // give -1 and so "".
        return str2.substring(at);
    }


    public static int indexOfDifference(final CharSequence cs1, final CharSequence cs2) {
        if (cs1 == cs2) {
            return INDEX_NOT_FOUND;
        }
        if (cs1 == null || cs2 == null) {
            return 0;
        }
        int i;
        for (i = 0; i < cs1.length() && i < cs2.length(); ++i) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                break;
            }
        }
        // A prefix match ends the loop at the shorter length, e.g. "abc" and "ab" give 2; only
        // equal length with no mismatch gives -1.
        if (i < cs2.length() || i < cs1.length()) {
            return i;
        }
        return INDEX_NOT_FOUND;
    }
}

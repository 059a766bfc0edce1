package com.zenravel.plugin.foodmarket.model.admin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The customer who placed an order, as the order manager receives it under "author": mail,
 * first_name, last_name.
 */
public class Author {

    @Expose
    @SerializedName("mail")
    private String mMail;

    @Expose
    @SerializedName("first_name")
    private String mFirstName;

    @Expose
    @SerializedName("last_name")
    private String mLastName;

    public String getMail() {
        return mMail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getFullName() {
        String first = mFirstName != null ? mFirstName : "";
        String last = mLastName != null ? mLastName : "";
        return (first + " " + last).trim();
    }
}

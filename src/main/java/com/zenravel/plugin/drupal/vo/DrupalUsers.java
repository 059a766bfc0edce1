package com.zenravel.plugin.drupal.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One page of a user listing, with the query that produced it.
 */
public class DrupalUsers {

    private DrupalSearchUser search;
    private List<DrupalUser> users = new ArrayList<>();

    /**
     * Entries of the array that are not objects are skipped.
     */
    public DrupalUsers(DrupalSearchUser search, JSONArray json) {
        this.search = search;
        for (int i = 0; i < json.length(); i++) {
            if (json.optJSONObject(i) != null) {
                users.add(new DrupalUser(json.optJSONObject(i)));
            }
        }
    }

    public DrupalSearchUser getSearch() {
        return search;
    }

    public List<DrupalUser> getUsers() {
        return users;
    }
}

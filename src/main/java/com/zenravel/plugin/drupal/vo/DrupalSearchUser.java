/*
 * Holds a user listing query in three mutable fields with no checks, and DrupalUsers keeps it
 * beside the page of users it produced.
 */
package com.zenravel.plugin.drupal.vo;

import java.util.HashMap;

/**
 * Query of a user listing: extra query parameters and the page to read.
 */
public class DrupalSearchUser {

    /**
     * This is null until set, and the setter keeps the given map itself.
     */
    private HashMap<String, Object> parameters;
    /**
     * Both page and pageSize stay 0 until set, and no range is enforced here.
     */
    private int page;
    private int pageSize;

    public HashMap<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, Object> parameters) {
        this.parameters = parameters;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

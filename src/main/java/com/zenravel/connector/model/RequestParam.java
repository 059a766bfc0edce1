package com.zenravel.connector.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the caller gives to one connector call: the language, the pagination token (the next
 * token of the page already loaded) and named arguments (connector action arguments, or the
 * fields of the mobyt being collected).
 */
public class RequestParam {

    private String lang;
    private String token;
    private List<ArgumentValue> arguments = new ArrayList<>();

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ArgumentValue> getArguments() {
        return arguments;
    }

    public void setArguments(List<ArgumentValue> arguments) {
        this.arguments = arguments;
    }

    public void addArgument(String name, Object value) {
        this.arguments.add(new ArgumentValue(name, value));
    }
}

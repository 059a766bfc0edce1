package com.zenravel.connector.model;

/**
 * A named value given to a connector call: a settings argument (urlEndpoint, apiKey, ...) or a
 * request argument (filter value, mobyt field value, ...).
 */
public class ArgumentValue {

    private String name;
    private Object value;

    public ArgumentValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ArgumentValue{" + name + "=" + value + "}";
    }
}

package com.zenravel.connector.model.mapping;

/**
 * One source path of a mapped field ("name"), with optional format and parsing hints.
 */
public class MappingValue {

    private String name;
    private String format;
    private String parsing;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getParsing() {
        return parsing;
    }

    public void setParsing(String parsing) {
        this.parsing = parsing;
    }
}

package com.zenravel.connector.model.settings;

import com.zenravel.connector.model.ArgumentValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a connector, shared by the connectors that name it through their settingId: named
 * arguments such as endpoints or keys, given to every call.
 */
public class Settings {

    protected Integer uid;
    protected List<ArgumentValue> arguments = new ArrayList<>();

    public Integer getUid() {
        return uid;
    }

    public List<ArgumentValue> getArguments() {
        return arguments;
    }
}

package com.zenravel.appconnector.mobyt.customiser;

import org.json.JSONObject;

/**
 * App hook run on each mobyt a connector builds ({"mobyt": {...}}); it may edit the object in
 * place.
 */
public interface IMobytCustomiser {
    void mobytCustomiser(JSONObject mobyt);
}

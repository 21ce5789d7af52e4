package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for Facebook SDK 3's graph object: a JSON answer of the graph.
 */
public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }
}

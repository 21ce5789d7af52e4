package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook SDK 3's graph request, whose server can't be reached: without an open
 * session it answers an error; with one, a graph object that echoes the graph path and the
 * parameters. The answer arrives on the UI thread.
 */
public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /** httpMethod is the real SDK's HttpMethod; GET when null. */
    public Request(Session session, String graphPath, Bundle parameters, Object httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = (parameters == null) ? new Bundle() : parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        final Response response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private Response execute() {
        if (session == null || !session.isOpened())
            return new Response(null, new FacebookRequestError("an open session is required"));
        try {
            JSONObject params = new JSONObject();
            // Bundle.getString gives null for a non-string value, and put with null drops the key,
            // so only string parameters are echoed.
            for (String key : parameters.keySet())
                params.put(key, parameters.getString(key));
            return new Response(new GraphObject(new JSONObject().put("path", graphPath).put("params", params)), null);
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
    }
}

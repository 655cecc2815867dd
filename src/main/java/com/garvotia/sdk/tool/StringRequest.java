/*
 * Volley string request that adds the SDK identification headers to every call, with the short
 * constructor making a GET. Headers come from Constant.getInstance(), so Constant.init must have
 * run before a request is sent; the push token and connector id are added only when set.
 */
package com.garvotia.sdk.tool;

import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.garvotia.sdk.manager.GarvotiaParameters;

import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {


    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError, NullPointerException {
        HashMap<String, String> params = new HashMap<String, String>();
        // getInstance is null before Constant.init, which makes the next line throw
        // NullPointerException.
        Constant constant = Constant.getInstance();
        params.put("x-garvotia-id", constant.getIdApi());
        params.put("x-garvotia-key", constant.getKeyApi());
        params.put("x-garvotia-udid", constant.getAndroidId());
        params.put("x-garvotia-modele", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("x-garvotia-version", Build.VERSION.RELEASE);
        params.put("x-garvotia-os", "android");

        if(GarvotiaParameters.getTokenPush() != null) {
            params.put("x-garvotia-tokenpush", GarvotiaParameters.getTokenPush());
        }

        if(GarvotiaParameters.getIdConnector() != null) {
            params.put("x-garvotia-idconnect", GarvotiaParameters.getIdConnector());
        }

        // Only the logged copy drops the key; the returned map still sends it.
        if(GarvotiaParameters.isDebugMod()) {
            // The API key is left out of the log
            HashMap<String, String> logged = new HashMap<String, String>(params);
            logged.remove("x-garvotia-key");
            Log.i("GARVOTIA_SR", logged.toString());
        }
        return params;
    }
}

/*
 * Sends authenticated GET requests to the SDK API through one shared, lazily created Volley queue
 * and acts on the JSON reply. The shorter callAPI overloads fill in a default logging error
 * listener and a null callback. A reply with code 200 carries a content object whose title,
 * message and url go to Notification.send. For beacon calls, codes 200, 203 and 204, as well as an
 * empty body for any call, also report success to the optional updateBeaconOwner callback.
 */
package com.garvotia.sdk.tool;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.garvotia.sdk.manager.GarvotiaParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver {

    private static RequestQueue queue;

    public static void callAPI(Context context, GarvotiaParameters.TYPE type, final String url) {
        callAPI(context, type, url, errorListener);
    }

    public static void callAPI(Context context, GarvotiaParameters.TYPE type, final String url,
                               Response.ErrorListener errorListener) {
        callAPI(context, type, url, errorListener, null);
    }

    public static void callAPI(final Context context, final GarvotiaParameters.TYPE type, final String url,
                               Response.ErrorListener errorListener, final updateBeaconOwner beaconOwner) {
        try {
            // The queue is built once from the first caller's context and reused by every later
            // call.
            if (queue == null) queue = Volley.newRequestQueue(context);

            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String stringResponse) {
                    // An empty body counts as success for the callback and is not parsed.
                    if(stringResponse.isEmpty()) {
                        if (beaconOwner != null) {
                            beaconOwner.update(true);
                        }
                    }else {
                        if(GarvotiaParameters.isDebugMod()) {
                            Log.v("WTF",url + ": " + stringResponse);
                        }
                        try {
                            JSONObject responseJSON = new JSONObject(stringResponse);
                            // getString throws JSONException when "code" is missing, which is
                            // caught below and skips both the callback and the notification.
                            if (type == GarvotiaParameters.TYPE.BEACON && (responseJSON.getString("code").equals("200") || responseJSON.getString("code").equals("203") ||
                                    responseJSON.getString("code").equals("204"))) {
                                        if (beaconOwner != null) {
                                            beaconOwner.update(true);
                                        }
                                    }


                            if (responseJSON.getString("code").equalsIgnoreCase("200")) {
                                // "content" may be a nested object or a JSON string; either way it
                                // is turned into text and parsed again.
                                String content = responseJSON.get("content").toString();
                                JSONObject contentJSON = new JSONObject(content);
                                Notification.send(contentJSON.getString("title"), contentJSON.getString("message"),
                                        contentJSON.getString("url"), context);
                                Log.i("WTF", "Displayed notification from .");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, errorListener);

            // 5000 ms initial timeout, 3 retries and backoff multiplier 1, so Volley doubles the
            // timeout on each retry: 5000, 10000, 20000, then 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1F));
            queue.add(stringRequest);
        } catch (Exception e) {
            if(GarvotiaParameters.isDebugMod()) {
                Log.e("DEV", "No internet access");
            }
        }
    }

    /**
     * Default listener for calls that pass none; it only logs, and only in debug mode.
     */
    static Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(GarvotiaParameters.isDebugMod()) {
                Log.w("DEV", "Response error: " + error);
            }
        }
    };

    /**
     * In the shown code it is only ever called with true; failures never invoke it.
     */
    public interface updateBeaconOwner {
        void update(boolean result);
    }
}

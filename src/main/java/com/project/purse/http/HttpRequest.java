/*
 * Each post starts a new thread that sends the JSON body and reads the reply, then posts a single
 * callback to a Handler on the main looper. A reply counts only when the status is 200 and reading
 * succeeds; otherwise onErrorResponse runs. parseJsonMap turns a reply into nested maps and lists
 * for the callers' onResponse code.
 */
package com.project.purse.http;

import android.content.Context;
import android.os.Handler;

import com.project.purse.https.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Posts a JSON request off the main thread and hands the answer back on the main thread:
 * onResponse with the body, or onErrorResponse when no answer came.
 */
public abstract class HttpRequest {
    private static final String TAG = "HttpRequest";
    public static String agentId = "";
    /** Set by the login answer. */
    public static String aeskey = "";
    /** Set by the login answer. */
    public static String roleType = "";
    private final Handler handler;

    public HttpRequest(Context context) {
        // The Handler is bound to the main looper whatever thread builds this object, so both
        // callbacks run on the main thread.
        handler = new Handler(context.getMainLooper());
    }

    public abstract void onResponse(String response);

    public abstract void onErrorResponse();

    public void post(String url, JSONObject params) {
        send(url, params, null);
    }

    /**
     * The token goes in a "token" request header; post sends none.
     */
    public void postToken(String url, JSONObject params, String token) {
        send(url, params, token);
    }

    private void send(final String url, final JSONObject params, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any IOException or a status other than 200, which selects
                // onErrorResponse.
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting may take up to 10 seconds and each read wait up to 20.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (token != null) {
                        connection.setRequestProperty("token", token);
                    }
                    // The stream is closed before getResponseCode, which completes the request
                    // body.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // A 500 answer, for example, is not read and is reported as an error.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        body = read(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    LogUtil.e(TAG, "post " + url + ": " + e);
                }
                // A final copy is needed because the inner Runnable can capture only final locals.
                final String response = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            onErrorResponse();
                        } else {
                            onResponse(response);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a multi-byte UTF-8 character whole even when it spans
            // two 4096-byte chunks.
            return out.toString("UTF-8");
        }
    }

    /**
     * The answer as a map; nested objects become maps and arrays lists of maps. An answer that
     * is not a JSON object gives an empty map.
     */
    public Map<String, Object> parseJsonMap(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseJsonMap: " + e.getMessage());
            // Returning an empty map lets callers test keys with get without a null check.
            return new HashMap<>();
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Array entries must be JSON objects; any other entry throws JSONException,
                    // and parseJsonMap then returns an empty map.
                    list.add(toMap(array.getJSONObject(i)));
                }
                value = list;
            } else if (value == JSONObject.NULL) {
                // JSON null becomes Java null, so map.get gives null for it just as for a missing
                // key.
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }
}

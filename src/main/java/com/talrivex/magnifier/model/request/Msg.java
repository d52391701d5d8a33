/*
 * Builds the single-field form body for the gateway: parameters are flattened to text, wrapped
 * with the target URL in one JSON object, then encoded.
 */
package com.talrivex.magnifier.model.request;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * The gateway message of a request: msg = URL-safe Base64 (no padding, no line breaks) of the UTF-8
 * JSON {"url": target url, "params": {name: value as text}}, posted as the form field msg to
 * base + "/lt-interface/api".
 */
public class Msg {
    public static HashMap handleReqMsg(String url, HashMap params) {
        HashMap<String, String> values = new HashMap<>();
        // Null values are dropped and other keys and values go through String.valueOf, so {page=1,
        // name=null} becomes {"page":"1"}.
        for (Object key : params.keySet()) {
            if (params.get(key) != null) {
                values.put(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        HashMap<String, Object> message = new HashMap<>();
        message.put("url", url);
        message.put("params", values);
        byte[] json = new Gson().toJson(message).getBytes(Charset.forName("UTF-8"));
        HashMap<String, String> result = new HashMap<>();
        // The returned map holds only the key msg, so the URL and parameters travel inside it, not
        // as separate form fields.
        result.put("msg", Base64.encodeToString(json, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        return result;
    }
}

/*
 * Wraps the parse exception as its cause so it reaches Volley's error callback.
 */
package com.talrivex.magnifier.volley;

import com.android.volley.VolleyError;

/**
 * A reply body that does not parse into the expected type.
 */
public class JsonParseError extends VolleyError {
    public JsonParseError(Throwable cause) {
        super(cause);
    }
}

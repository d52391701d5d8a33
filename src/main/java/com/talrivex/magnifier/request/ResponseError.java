/*
 * Turns a failed reply into a VolleyError so it reaches the same error callbacks as network
 * failures, keeping the reply's code for callers to branch on.
 */
package com.talrivex.magnifier.request;

import com.android.volley.VolleyError;
import com.talrivex.magnifier.model.newmodel.Response;

/**
 * A reply with a failure code, carried through Volley's error path: the code as a number (-1 when
 * it is not numeric) and the server's msg as the message.
 */
public class ResponseError extends VolleyError {
    private final Integer code;

    public ResponseError(Response response) {
        super(response.getMsg());
        String text = response.getCode();
        // Only an optional minus and digits count: "1002" gives 1002, while null or "E01" gives
        // -1.
        code = text != null && text.matches("-?\\d+") ? Integer.valueOf(text) : -1;
    }

    public Integer getCode() {
        return code;
    }
}

/*
 * Builds the form once in the constructor and gives that same map to Volley as the body
 * parameters; parsing and delivery come from JsonRequest. Encryption replaces both the URL and the
 * fields before the request is queued.
 */
package unnamed;

import com.android.volley.Response;
import com.talrivex.magnifier.model.request.Msg;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's form request: the parameters (null ones left out) go as
 * application/x-www-form-urlencoded fields. An encrypted request goes to the gateway
 * base + "/lt-interface/api" with the single field msg (see Msg).
 */
public class FuturesPayRequest<T> extends JsonRequest<T> {
    private final Map<String, String> form = new LinkedHashMap<>();

    public FuturesPayRequest(int method, String url, Map<String, ?> params, boolean encrypted, Type type,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The URL has to be chosen before super runs, hence the inline choice; the original url
        // still goes to Msg below.
        super(method, encrypted ? ApiUrls.buildUrl("/lt-interface/api") : url, type, listener, errorListener);
        for (Map.Entry<String, ?> param : params.entrySet()) {
            if (param.getValue() != null) {
                // Values become text through String.valueOf, e.g. 5 gives "5" and true gives
                // "true"; the LinkedHashMap keeps the params' iteration order.
                form.put(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        if (encrypted) {
            // Msg gets a copy, so its work cannot touch form before the map is cleared and
            // refilled.
            Object msg = Msg.handleReqMsg(url, new HashMap<>(form)).get("msg");
            form.clear();
            form.put("msg", (String) msg);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return form;
    }

    /**
     * This is the map's toString form, e.g. {a=1, b=2}, not the encoded body.
     */
    public String getRequestBody() {
        return form.toString();
    }
}

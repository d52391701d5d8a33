/*
 * Collects the form fields of a code request in a map and turns them into a Volley request to
 * ApiUrls.buildUrl(path). Both the Response<Object> answer and any error go to the given activity.
 */
package unnamed;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.base.BaseRequestActivity;
import com.talrivex.magnifier.model.newmodel.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for an SMS code for a phone number (tele, spaces removed; msg_type or uid when given); the
 * activity receives the Response.
 */
public class ValidateCodeRequest {
    private final String path;
    private final Map<String, Object> params = new HashMap<>();

    public ValidateCodeRequest(String path, String tele) {
        this.path = path;
        // Spaces are stripped, so "138 0000 0000" is sent as "13800000000"; a null tele throws
        // NullPointerException here.
        params.put("tele", tele.replace(" ", ""));
    }

    public ValidateCodeRequest(String path, String tele, int msgType) {
        // Both extra constructors add one key to the base map, so msg_type and uid are never sent
        // together.
        this(path, tele);
        params.put("msg_type", msgType);
    }

    public ValidateCodeRequest(String path, String tele, String uid) {
        this(path, tele);
        params.put("uid", uid);
    }

    public Request build(BaseRequestActivity activity) {
        return new RequestBuilder().url(ApiUrls.buildUrl(path))
                .params(params)
                .type(new TypeToken<Response<Object>>() {}.getType())
                .listener(activity)
                .errorListener(activity)
                .build();
    }
}

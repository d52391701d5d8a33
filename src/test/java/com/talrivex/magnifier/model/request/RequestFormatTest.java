/*
 * Sends login requests to the harness server in two shapes, then checks which host the host probe
 * picks. The first shape is plain form fields through login. The second is an encrypted request
 * built with OrderListRefresher, whose returned token must match the one the server stored for
 * that user. Last, EnvironmentAccessService probes three hosts, and only the server's domain may
 * end up in ApiUrls.DOMAIN.
 */
package com.talrivex.magnifier.model.request;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.model.gson.LoginModel;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.local.Environment;
import com.talrivex.magnifier.service.EnvironmentAccessService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.OrderListRefresher;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;

public class RequestFormatTest extends AppHarness {
    /**
     * The password mixes characters with special meaning in form and URL encoding (&, =, +, space,
     * %) with a non-ASCII one, so a request that changed any of them in transit would send a
     * different password from the one the test uses.
     */
    private static final String PASSWORD = "a&b=c+d 中%";

    @Test
    public void requestFormat() throws Exception {
        // form fields (RequestBuilder): the login screen's request
        login("13704040009", PASSWORD);
        // The first login's session is cleared so the encrypted request below runs without it.
        UserSession.getInstance().clear();

        // encrypted: one msg field through the gateway; null values are left out
        Map<String, Object> params = new HashMap<>();
        params.put("tele", "13704040009");
        params.put("password", PASSWORD);
        params.put("deviceImei", null);
        // A one-slot array lets the anonymous callback write a result that the waiting lambda can
        // read; it ends up holding either the token String or the Throwable, and waitFor stops on
        // either.
        final Object[] answer = new Object[1];
        OrderListRefresher.create(ApiUrls.buildUrl("/lt-interface/api/user/login")).setMethod(1).setParams(params)
                .setEncrypted(true).setType(new TypeToken<Response<LoginModel>>() {}.getType())
                .setCallback(new OrderListRefresher.RequestCallback() {
                    @Override
                    public void onStart(Request request) {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The cast holds only because setType above declared Response<LoginModel>
                        // as the type to parse the answer into.
                        answer[0] = ((Response<LoginModel>) result).getData().getToken();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        answer[0] = error;
                    }
                }).execute();
        waitFor("encrypted login", () -> answer[0] != null);
        // On failure answer[0] is the Throwable, so this assertion fails with the error shown as
        // the actual value.
        assertEquals(server().store.userByTele("13704040009").token, answer[0]);

        // Msg as the host probe sends it: only the host that reads it answers code 200 and is chosen
        String standIn = server().domain();
        String dead = "127.0.0.1:1";
        // The saved environment starts on an unreachable domain, so the wait below can only pass
        // if the probe moves ApiUrls.DOMAIN to the server's domain.
        Environment.saveEnvironment(new Environment("stand-in", Environment.TYPE_RELEASE, dead));
        EnvironmentAccessService service = Robolectric.setupService(EnvironmentAccessService.class);
        // Unreachable hosts sit both before and after the server's domain, so neither the first
        // nor the last entry can be chosen by position alone.
        service.probeOnce(new String[]{dead, standIn, dead});
        waitFor("stand-in chosen", () -> standIn.equals(ApiUrls.DOMAIN));
    }
}

/*
 * Measures which of a set of server hosts answers a signed request fastest and makes that host the
 * active environment. A client binds, gets the service through LocalBinder and passes hosts to
 * startProbing or probeOnce. EnvironmentTimer then calls onTick, which sends one asynchronous
 * OkHttp request per host. Each successful answer compares its round-trip time with the shared
 * fastestLatency under a lock on the service and, when faster, switches Environment to its host.
 * onDestroy cancels the timers, which ends repeated probing.
 */
package com.talrivex.magnifier.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talrivex.magnifier.model.newmodel.local.Environment;
import com.talrivex.magnifier.model.request.Msg;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppLogger;
import unnamed.EnvironmentTimer;

public class EnvironmentAccessService extends Service implements EnvironmentTimer.Listener {

    private OkHttpClient httpClient;
    private IBinder binder;
    private final String serviceTag = "MyBindService";//服务标记
    /**
     * Sentinel far above any real round trip in milliseconds, so the first successful answer of a
     * round replaces it; onTick resets it before each round.
     */
    private long fastestLatency = 100000000;
    private String[] serverHosts;

    @Override
    public void onTick() {
        fastestLatency = 100000000;
        try {
            // A null host list throws here and the broad catch swallows it, so a tick before hosts
            // are set does nothing.
            if (serverHosts.length != 0) {
                for (String host : serverHosts) {
                    probeHost(host);
                }
            }
        } catch (Exception e) {
        }
    }

    private void probeHost(final String host) {
        // Timing starts before the request is built, so message signing is counted in the latency
        // along with the network round trip.
        final long begin = System.currentTimeMillis();
        HashMap requestParameters = new HashMap();
        HashMap requestSignParams = Msg
                .handleReqMsg(ApiUrls.PROTOCOL + host + "/config/getLiveUrl", requestParameters);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),
                "msg=" + requestSignParams.get("msg"));
        Request request = new Request.Builder()
                .url(ApiUrls.PROTOCOL + host + "/lt-interface/api")
                .post(body)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLogger.error("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();
                try {
                    JSONObject result = new JSONObject(responseStr);
                    // Only a JSON body with code "200" counts; failures and other codes leave the
                    // selection unchanged. For example, answers of 120 ms from A and then 80 ms
                    // from B select A and then B, while B at 80 and then A at 120 keeps B.
                    if (result.optString("code").equals("200")) {
                        final long currentTimeMillis = System.currentTimeMillis();
                        // The comparison is strict, so on a tie the host that answered first stays
                        // selected. Answers come on separate threads: one at a time compares and sets.
                        synchronized (EnvironmentAccessService.this) {
                            if (fastestLatency > (currentTimeMillis - begin)) {
                                fastestLatency = currentTimeMillis - begin;
                                try {
                                    Environment.setEnvironment(host);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        // The binder and HTTP client are created here so they exist before onBind returns the
        // binder and before any probe runs.
        binder = new LocalBinder();
        initHttpClient();
        super.onCreate();
    }

    private void initHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public EnvironmentAccessService getService() {
            return EnvironmentAccessService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EnvironmentTimer.cancelAll();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    public void startProbing(String[] serverHosts) {
        this.serverHosts = serverHosts;
        EnvironmentTimer.schedule(10, this);
        // Schedules a first round after 10 and then a repeating one every 5 * 60 * 60 * 100 =
        // 1,800,000, in the units EnvironmentTimer uses; probeOnce below schedules only the first.
        EnvironmentTimer.scheduleRepeating(5 * 60 * 60 * 100, this);
    }

    public void probeOnce(String[] serverHosts) {
        this.serverHosts = serverHosts;
        EnvironmentTimer.schedule(10, this);
    }
}

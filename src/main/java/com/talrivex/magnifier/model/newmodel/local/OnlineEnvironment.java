/*
 * Downloads a JSON text that maps environment keys to server addresses, stores it in
 * AppPreferences, and turns a stored copy into an Environment for a chosen type.
 * requestEnvironments starts the asynchronous request, and its listener saves any non-null parsed
 * result. getOnlineEnvironment later reads that copy back, returning null until a download has
 * been saved. getEnvironment then picks the address that matches a type code.
 */
package com.talrivex.magnifier.model.newmodel.local;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import unnamed.AppPreferences;
import unnamed.ErrorHandler;
import unnamed.ExposureTracker;
import unnamed.JsonRequest;

public class OnlineEnvironment {

    /**
     * 线上各环境地址映射的json文本链接地址
     */
    public static String FIXED_DOMAINS = "https://static.example/LT_SYSTEM.txt";
    private static final String KEY_HTTP0 = "HTTP_IP_ONLINE";
    private static final String KEY_HTTP1 = "HTTP_IP_TEST";
    private static final String KEY_HTTP2 = "HTTP_IP_SIMULATE";
    private static final String KEY_HTTP3 = "HTTP_IP_STANDBY_ONE";
    private static final String KEY_HTTP4 = "HTTP_IP_STANDBY_TWO";
    private static final String KEY_HTTP5 = "HTTP_IP_STANDBY_THREE";
    private static final String KEY_ALIPAY = "KEY_ALIPAY";
    @SerializedName(KEY_HTTP0)
    private String releaseIp;
    @SerializedName(KEY_HTTP1)
    private String testIp;
    @SerializedName(KEY_HTTP2)
    private String simulateIp;
    @SerializedName(KEY_HTTP3)
    private String standbyOneIp;
    @SerializedName(KEY_HTTP4)
    private String standbyTwoIp;
    @SerializedName(KEY_HTTP5)
    private String standbyThreeIp;

    @SerializedName(KEY_ALIPAY)
    private String alipayConfig = "alipay";

    /**
     * Returns at once; the addresses are saved later, when the response arrives.
     */
    public static void requestEnvironments() {
        //获取固定域名
        requestFixedDomains();
    }

    /**
     * 获取固定域名
     */
    private static void requestFixedDomains() {
        // The anonymous TypeToken subclass captures the generic type that JsonRequest parses the
        // response into.
        Type type = new TypeToken<OnlineEnvironment>() {
        }.getType();
        JsonRequest<OnlineEnvironment> domainRequest = new JsonRequest<>(
                FIXED_DOMAINS, type, new Response.Listener<OnlineEnvironment>() {
            @Override
            public void onResponse(OnlineEnvironment result) {
                // A null parse result is ignored, which leaves any previously saved addresses in
                // place.
                if (result != null) {
                    saveOnlineEnvironment(result);
                }
            }
        }, new ErrorHandler(false));
        ExposureTracker.submit(domainRequest);
    }


    /**
     * 将环境保存到本地，在应用全局使用
     *
     * @param onlineEnvironment 线上地址
     */
    public static void saveOnlineEnvironment(OnlineEnvironment onlineEnvironment) {
        String json = new Gson().toJson(onlineEnvironment);
        AppPreferences.getInstance().putOnlineEnvironment(json);
    }

    /**
     * 返回本地保存的线上环境，未保存时返回null
     */
    public static OnlineEnvironment getOnlineEnvironment() {
        String json = AppPreferences.getInstance().getOnlineEnvironment();
        if (!TextUtils.isEmpty(json)) {
            // Parses a fresh instance on each call, so changes made to it are not persisted unless
            // it is passed to saveOnlineEnvironment.
            return new Gson().fromJson(json, OnlineEnvironment.class);
        }
        return null;
    }

    public OnlineEnvironment(String releaseIp, String testIp, String simulateIp, String standbyOneIp, String standbyTwoIp, String standbyThreeIp, String alipayConfig) {
        this.releaseIp = releaseIp;
        this.testIp = testIp;
        this.simulateIp = simulateIp;
        this.standbyOneIp = standbyOneIp;
        this.standbyTwoIp = standbyTwoIp;
        this.standbyThreeIp = standbyThreeIp;
        this.alipayConfig = alipayConfig;

    }

    /**
     * The returned Environment uses the address for that type as both its name and its domain; for
     * example, type 4 gives standbyOneIp for both. TYPE_ALIPAY_VALUE and any unlisted code fall
     * through the switch and return null. A missing address gives an Environment with a null
     * domain.
     */
    public Environment getEnvironment(int type) {
        Environment environment = null;
        switch (type) {
            case Environment.TYPE_DEBUG:
                environment = new Environment(testIp, type, testIp);
                break;
            case Environment.TYPE_RELEASE:
                environment = new Environment(releaseIp, type, releaseIp);
                break;
            case Environment.TYPE_SIMULATION:
                environment = new Environment(simulateIp, type, simulateIp);
                break;
            case Environment.TYPE_STANDBY_ONE:
                environment = new Environment(standbyOneIp, type, standbyOneIp);
                break;
            case Environment.TYPE_STANDBY_TWO:
                environment = new Environment(standbyTwoIp, type, standbyTwoIp);
                break;
            case Environment.TYPE_STANDBY_THREE:
                environment = new Environment(standbyThreeIp, type, standbyThreeIp);
                break;
        }
        return environment;
    }

    public String getAliPayConfig() {
        return alipayConfig;
    }
}

/*
 * Represents a server environment as a name, a type code and a domain, and keeps the current one
 * as JSON in AppPreferences. getEnvironment reads the saved copy, or when none exists builds a
 * default from the build flags and saves it. setEnvironment replaces a saved copy whose domain
 * differs from the given one. Within this class saveEnvironment does all the writing, and it also
 * copies the domain into the global ApiUrls.DOMAIN.
 */
package com.talrivex.magnifier.model.newmodel.local;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talrivex.magnifier.App;
import com.talrivex.magnifier.R;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppPreferences;

public class Environment {
    //正式环境
    public static final int TYPE_RELEASE = 1;
    //测试环境
    public static final int TYPE_DEBUG = 2;
    //模拟环境
    public static final int TYPE_SIMULATION = 3;
    //支付宝
    public static final int TYPE_ALIPAY_VALUE = 7;
    //备用环境
    public static final int TYPE_STANDBY_ONE= 4;
    public static final int TYPE_STANDBY_TWO= 5;
    public static final int TYPE_STANDBY_THREE= 6;
    private String name;

    private Integer type;
    private String domain;

    public Environment(String name,Integer type, String domain) {
        this.name = name;
        this.type = type;
        this.domain = domain;
    }

    public Integer getType() {
        // A null type, for example from saved JSON that lacks the field, is reported as
        // TYPE_RELEASE.
        return type != null? type : TYPE_RELEASE;
    }

    public String getDomain() {
        return domain;
    }

    public  void setName(String name) {
        this.name = name;
    }

    public  void setType(Integer type) {
        this.type = type;
    }

    public  void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * 将环境保存到本地，在应用全局使用
     */
    public static void saveEnvironment(Environment environment){
        String json = new Gson().toJson(environment);
        AppPreferences.getInstance().putEnvironment(json);
        // Keeps the request domain in step with what was saved; loading the JSON in getEnvironment
        // does not touch ApiUrls.DOMAIN.
        ApiUrls.DOMAIN = environment.getDomain();
    }

    /**
     * 根据服务器返回域名，校验自动设置当前环境域名
     */
    public static void setEnvironment(String domain){
        String json = AppPreferences.getInstance().getEnvironment();
        // When nothing is saved yet this does nothing, so the given domain is not stored.
        if (!TextUtils.isEmpty(json)){
            Environment environment = new Gson().fromJson(json, Environment.class);
            // domain must not be null. The comparison ignores case, so only a truly differing
            // domain triggers a save, and that save replaces the saved name and type with the
            // release ones.
            if (!domain.equalsIgnoreCase(environment.getDomain())){
                environment = new Environment("正式环境", TYPE_RELEASE, domain);
                saveEnvironment(environment);
            }
        }
    }

    /**
     * 返回当前环境，本地未保存时按构建配置创建并保存
     */
    public static Environment getEnvironment(){
        Environment environment;
        String json = AppPreferences.getInstance().getEnvironment();
        if (!TextUtils.isEmpty(json)){
            environment =  new Gson().fromJson(json, Environment.class);
        }else {
            // Release builds always use the default domain resource. Debug builds use it too when
            // IS_ONLINE is set, and otherwise use the fixed test domain.
            if (!AppConfig.IS_DEBUG){
                environment = new Environment("正式环境", TYPE_RELEASE, App.getInstance().getString(R.string.default_domain));
            }else {
                if (AppConfig.IS_ONLINE){
                    environment = new Environment("正式环境", TYPE_RELEASE, App.getInstance().getString(R.string.default_domain));
                }else {
                    environment = new Environment("测试环境", TYPE_DEBUG, "test-server.example");
                }
            }
            saveEnvironment(environment);
        }
        return environment;
    }

    @Override
    public String toString() {
        return "Environment{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", domain='" + domain + '\'' +
                '}';
    }
}

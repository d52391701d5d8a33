/*
 * Wraps one private SharedPreferences file behind a singleton. Strings go through the
 * package-private get and put, which UserSession and CacheManager also use, and flags go through
 * is and set, each with its own default. Writes use apply, so reads see them at once while the
 * disk write happens in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrivex.magnifier.App;

/**
 * The app's SharedPreferences; also the store behind UserSession and CacheManager.
 */
public class AppPreferences {
    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on every call; Android caches the instance per file name, so the same object
        // comes back.
        return App.getInstance().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    String get(String key) {
        // Gives null when the key was never stored or has been removed.
        return prefs().getString(key, null);
    }

    void put(String key, String value) {
        // A null value removes the key, which saveLogin relies on to drop the password.
        prefs().edit().putString(key, value).apply();
    }

    private boolean is(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstLaunch(false) is called.
        return is("first_launch", true);
    }

    public void setFirstLaunch(boolean first) {
        set("first_launch", first);
    }

    /**
     * Saves the login form: the phone always, the password only when it is to be remembered.
     */
    public void saveLogin(String phone, String password, boolean remember) {
        put("phone", phone);
        put("password", remember ? password : null);
        set("remember_password", remember);
    }

    public String getPhone() {
        return get("phone");
    }

    public String getPassword() {
        return get("password");
    }

    public boolean isRememberPassword() {
        return is("remember_password", false);
    }

    public String getEnvironment() {
        return get("environment");
    }

    public void putEnvironment(String json) {
        put("environment", json);
    }

    public String getOnlineEnvironment() {
        return get("online_environment");
    }

    public void putOnlineEnvironment(String json) {
        put("online_environment", json);
    }

    public boolean isProductionEnv() {
        // Defaults to true: with no saved choice the production setting is used, and ApiUrls picks
        // its protocol from it.
        return is("production_env", true);
    }

    public void setProductionEnv(boolean production) {
        set("production_env", production);
    }

    public String getRechargeTagUrl() {
        return get("recharge_tag_url");
    }

    public void setRechargeTagUrl(String url) {
        put("recharge_tag_url", url);
    }

    public boolean shouldShowTrailStopIntro() {
        // Each intro flag starts true, and once marked it stays false; nothing here resets it.
        return is("trail_stop_intro", true);
    }

    public void markTrailStopIntroShown() {
        set("trail_stop_intro", false);
    }

    public boolean shouldShowDeferIntro() {
        return is("defer_intro", true);
    }

    public void markDeferIntroShown() {
        set("defer_intro", false);
    }

    /**
     * True when these popup ads were not shown yet; they then count as shown.
     */
    public boolean isAdShown(String adIds) {
        // Compares the whole id text with the last one stored. The same text gives false; any
        // other text, such as "13" after "12", is stored and gives true. A null adIds throws.
        if (adIds.equals(get("shown_ads"))) {
            return false;
        }
        put("shown_ads", adIds);
        return true;
    }
}

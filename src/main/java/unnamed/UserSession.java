/*
 * Holds one process-wide session, loaded lazily from the "user_session" preference and written
 * back in full by save(). login() wipes everything and then copies the fields of the login answer.
 * clear() nulls every user field and saves. The token, nickname, signature and password setters
 * save at once. The account list, finances and head URL change only in memory until some other
 * call saves. isLogin() and the account checks read only this in-memory state, never the stored
 * JSON.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sobot.chat.api.model.Information;
import com.talrivex.magnifier.model.gson.LoginModel;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;
import com.talrivex.magnifier.model.newmodel.finance.UserFinances;

import java.util.List;

/**
 * The logged-in user's session, kept as Gson JSON in AppPreferences so it survives a restart.
 */
public class UserSession {
    private static UserSession instance;

    private String token;
    private String userId;
    private String tele;
    private String nickName;
    private String headUrl;
    private String signature;
    private String password;
    private List<AccountInfoListModel> accountInfoList;
    private UserFinances userFinances;
    /**
     * Gson uses the no-argument constructor, so this default of 1 survives a restore unless the
     * stored JSON holds its own value.
     */
    private double exchangeRate = 1;

    /**
     * Synchronized, so two threads can't both restore the session and end up holding different
     * instances.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            // When the stored JSON yields null, a blank session takes its place, so getInstance()
            // never returns null.
            instance = new Gson().fromJson(AppPreferences.getInstance().get("user_session"), UserSession.class);
            if (instance == null) {
                instance = new UserSession();
            }
        }
        return instance;
    }

    public void save() {
        // Serializes every field, including the account list and finances, and replaces the JSON
        // saved before.
        AppPreferences.getInstance().put("user_session", new Gson().toJson(this));
    }

    /**
     * Starts the session of a login, registration or password reset.
     */
    public void login(LoginModel model) {
        // Clearing first drops the account list and finances of an earlier user, which the login
        // model doesn't overwrite. clear() saves the empty state, and the save() below writes
        // again with the new fields.
        clear();
        token = model.getToken();
        userId = model.getUserId();
        tele = model.getTele();
        nickName = model.getNickName();
        headUrl = model.getHeadUrl();
        signature = model.getSignature();
        save();
    }

    public void clear() {
        // exchangeRate is left untouched, so it keeps its value across logout.
        token = userId = tele = nickName = headUrl = signature = password = null;
        accountInfoList = null;
        userFinances = null;
        save();
    }

    public boolean isLogin() {
        // A null token and an empty token both count as logged out.
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        save();
    }

    public String getUserId() {
        return userId;
    }

    public String getTele() {
        return tele;
    }

    public void setAccountInfoList(List<AccountInfoListModel> list) {
        // Kept in memory only; it reaches storage with the next save() made by another call.
        accountInfoList = list;
    }

    public boolean hasAccountInfo() {
        return accountInfoList != null && !accountInfoList.isEmpty();
    }

    /**
     * The firm (cash) account is open when the accounts hold a cash account.
     */
    public boolean isAccountOpened() {
        // A null list, an empty list, or a list without a cash account all mean not opened.
        if (accountInfoList != null) {
            for (AccountInfoListModel model : accountInfoList) {
                if (model.isCashAcc()) {
                    return true;
                }
            }
        }
        return false;
    }

    public UserFinances getUserFinances() {
        return userFinances;
    }

    public void setUserFinances(UserFinances userFinances) {
        this.userFinances = userFinances;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Saves the session before an order is sent, so a restart during the order keeps it.
     */
    public void prepareOrder() {
        save();
    }

    public String getNickname() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
        save();
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        // Unlike the nickname and signature setters, this one doesn't save; the URL is stored only
        // when a later call runs save().
        this.headUrl = headUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
        save();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        save();
    }

    public Information getSobotUserInfo(Context context) {
        // Fills only uid and uname of a new Information; after clear() both are null.
        Information information = new Information();
        information.setUid(userId);
        information.setUname(nickName);
        return information;
    }
}

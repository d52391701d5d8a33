/*
 * Drives the account screens end to end against StandInServer: registration, password reset, phone
 * binding and login, plus the checks on the phone, code and password fields. Each test uses its
 * own phone number, so the users it creates on the shared server don't clash with those of other
 * tests. Screens are chained as the app starts them: the intent is read from the activity and
 * launched through follow() or next(). Codes come from AccountApi. Results are checked both in the
 * UI and in the server's Store.
 */
package com.talrivex.magnifier.activity.account;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.account.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.AccountApi;
import standin.Store;
import unnamed.QuoteSocketManager;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppHarness, so each test starts logged out, with the app pointed at the server.
 */
public class AccountTest extends AppHarness {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * setText still fires the field's TextWatchers; the enabled-button and phone-check assertions
     * below depend on that.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen the activity opens once the server has answered. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // follow() alone would fail if the answer hadn't arrived yet. This waits without taking
        // the intent, then follow() takes it.
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, screen);
    }

    /** Asks for a code for the phone in the form and reads the one the stand-in "sent". */
    private static String sendCode(RegisterActivity screen, String type, String tele) throws Exception {
        idle(500); // the code button ignores taps closer than 0.5 s
        click(screen, R.id.obtain_code);
        // A disabled button means the countdown has begun, and only then is the code read from
        // AccountApi.
        waitFor("countdown", () -> !screen.findViewById(R.id.obtain_code).isEnabled());
        // The type must match the kind of code the screen requests; the tests pass "100" in
        // register, "102" in forgotPassword and "bind" in bindPhone.
        return AccountApi.code(type, tele);
    }

    /** Enters the password twice on the set-password screen and confirms. */
    private static void setPassword(SetPasswordActivity screen, String password, String repeat) throws Exception {
        type(screen, R.id.et_password, password);
        type(screen, R.id.sure_et_password, repeat);
        click(screen, R.id.confirm);
    }

    private static void submitLogin(LoginActivity screen, String tele, String password) throws Exception {
        type(screen, R.id.et_phone_number, tele);
        type(screen, R.id.et_password, password);
        // Fails early if the form hasn't enabled the button, since a click would then do nothing.
        assertTrue(screen.findViewById(R.id.login).isEnabled());
        click(screen, R.id.login);
    }

    @Test
    public void register() throws Exception {
        LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
        click(login, R.id.regiter);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.et_phone_number, "13704040001");
        // The code read from the server goes into the field with ID et_password, which this screen
        // uses for the code.
        type(register, R.id.et_password, sendCode(register, "100", "13704040001"));
        click(register, R.id.bt_next_step);
        // Next step opens a permission request, and allowPermissions fails if it doesn't; granting
        // it lets the flow reach SetPasswordActivity.
        allowPermissions(register);
        SetPasswordActivity set = next(register, SetPasswordActivity.class);
        setPassword(set, "abc123", "abc123");
        MainActivity main = next(set, MainActivity.class);
        assertEquals("注册成功", toast());
        // MainActivity opens on tab index 3 after registration, with the success toast already
        // shown.
        assertEquals(3, main.getCurrentTab());
        Store.User user = server().store.userByTele("13704040001");
        assertEquals("abc123", user.password);
        // The app's token equals the server's token for the new user, showing that the session
        // came from the registration answer.
        assertEquals(user.token, UserSession.getInstance().getToken());
        // The account rows come from a later request, hence a wait rather than an assert.
        waitFor("account rows", () -> UserSession.getInstance().hasAccountInfo());
    }

    @Test
    public void registerChecksPhoneAndCode() throws Exception {
        // Granted up front, so no permission request interrupts the flow of this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RegisterActivity register = launch(RegisterActivity.class, intent(RegisterActivity.class));
        idle(500);
        click(register, R.id.obtain_code);
        // Asserted without waiting, so the empty-phone message must appear at once; the format
        // message below is waited for instead.
        assertEquals("手机号码为空", toast());
        type(register, R.id.et_phone_number, "1370404");
        idle(500);
        click(register, R.id.obtain_code);
        waitFor("format message", () -> "手机号码格式不正确".equals(toast()));
        // A rejected number leaves the code button enabled, with no countdown started.
        assertTrue(register.findViewById(R.id.obtain_code).isEnabled());

        type(register, R.id.et_phone_number, "13704040006");
        // Appending "0" makes the code wrong; for example, "123456" becomes "1234560".
        type(register, R.id.et_password, sendCode(register, "100", "13704040006") + "0");
        click(register, R.id.bt_next_step);
        waitFor("code message", () -> "验证码错误".equals(toast()));
        // After a wrong code, no screen may start.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void setPasswordChecksFormatAndRepeat() throws Exception {
        // Opened directly, with the FROM, PHONE_NUMBER and AUTH_CODE extras set by hand.
        SetPasswordActivity set = launch(SetPasswordActivity.class, intent(SetPasswordActivity.class)
                .putExtra("FROM", 0).putExtra("PHONE_NUMBER", "13704040007").putExtra("AUTH_CODE", "123456"));
        type(set, R.id.et_password, "abc12");
        // Five characters keep the confirm button disabled.
        assertFalse(set.findViewById(R.id.confirm).isEnabled());
        setPassword(set, "abc_123", "abc_123");
        // "abc_123" has an allowed length, but the underscore fails the format check.
        assertEquals("密码格式错误：6-13位数字、字母组合（特殊字符除外）", toast());
        setPassword(set, "abc123", "abc124");
        assertEquals("两次输入密码不一致，请重新输入", toast());
        // Gives any request time to reach the server before checking that no user was created.
        idle(300);
        assertNull(server().store.userByTele("13704040007"));
    }

    @Test
    public void forgotPassword() throws Exception {
        // Registers the user with the old password directly on the server, without the app.
        server().store.register("13704040002", "old123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
        type(login, R.id.et_phone_number, "13704040002");
        click(login, R.id.forget_password);
        RegisterActivity reset = follow(login, RegisterActivity.class);
        // The reset screen comes prefilled with the phone typed on the login screen.
        assertEquals("13704040002", text(reset.getWindow().getDecorView(), R.id.et_phone_number));
        type(reset, R.id.et_password, sendCode(reset, "102", "13704040002"));
        click(reset, R.id.bt_next_step);
        SetPasswordActivity set = next(reset, SetPasswordActivity.class);
        setPassword(set, "new123", "new123");
        // Success shows an AlertDialog, and its positive button leads on to MainActivity.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, next(set, MainActivity.class).getCurrentTab());

        // A fresh login screen checks that the old password now fails and the new one works.
        LoginActivity again = launch(LoginActivity.class, intent(LoginActivity.class));
        submitLogin(again, "13704040002", "old123");
        waitFor("server message", () -> "手机号或密码错误".equals(toast()));
        // A failed login leaves the screen open, while a successful one finishes it; the wait
        // below uses that as its signal.
        assertFalse(again.isFinishing());
        submitLogin(again, "13704040002", "new123");
        waitFor("login", again::isFinishing);
        assertEquals(server().store.userByTele("13704040002").token, UserSession.getInstance().getToken());
    }

    @Test
    public void bindPhone() throws Exception {
        // Logs in through AppHarness first, so the profile screen has a session to bind to.
        login("13704040003", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ProfileActivity profile = launch(ProfileActivity.class, intent(ProfileActivity.class));
        ListView rows = profile.findViewById(R.id.listView);
        // Row 3 of the profile list shows the bound phone in its text2 view.
        assertEquals("13704040003", text(rows.getAdapter().getView(3, null, rows), android.R.id.text2));
        shadowOf(rows).performItemClick(3);
        RegisterActivity bind = follow(profile, RegisterActivity.class);
        type(bind, R.id.et_phone_number, "13704040004");
        type(bind, R.id.et_password, sendCode(bind, "bind", "13704040004"));
        click(bind, R.id.bt_next_step);
        SetPasswordActivity set = next(bind, SetPasswordActivity.class);
        setPassword(set, "new123", "new123");
        // After binding, the set-password screen leads to a new ProfileActivity, which must show
        // the new phone.
        ProfileActivity bound = next(set, ProfileActivity.class);
        assertEquals("绑定成功", toast());
        rows = bound.findViewById(R.id.listView);
        assertEquals("13704040004", text(rows.getAdapter().getView(3, null, rows), android.R.id.text2));
        // Looked up by token: the same user now holds the new phone and password.
        Store.User user = server().store.userByToken(UserSession.getInstance().getToken());
        assertEquals("13704040004", user.tele);
        assertEquals("new123", user.password);
    }

    @Test
    public void login() throws Exception {
        Store.User user = server().store.register("13704040005", "abc123");
        final List<String> frames = new ArrayList<>();
        // Subscribed with "*" before login, so every frame the quote socket delivers is recorded.
        QuoteSocketManager.getInstance().subscribe(new QuoteSocketManager.QuoteListener() {
            @Override
            public void onMessage(String frame) {
                frames.add(frame);
            }
        }, "*");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                intent(MainActivity.class).putExtra("tab", 3)).setup();
        // rl_11 on tab 3 opens the login screen while nobody is logged in.
        click(main.get(), R.id.rl_11);
        LoginActivity login = follow(main.get(), LoginActivity.class);
        // Main is paused while login is in front, as Android would do, and resumed after, so it
        // can show the new user.
        main.pause();
        submitLogin(login, "13704040005", "abc123");
        allowPermissions(login);
        waitFor("login", login::isFinishing);
        main.resume();
        // The nickname has to match the server's user record once main has refreshed.
        waitFor("nickname", () -> user.nickName.equals(text(main.get().getWindow().getDecorView(), R.id.tv_nickname)));
        waitFor("account rows", () -> UserSession.getInstance().hasAccountInfo());
        assertEquals(user.token, UserSession.getInstance().getToken());
        assertEquals(user.userId, UserSession.getInstance().getUserId());
        // Pushes a refresh on every poll, because the socket may not be connected when the first
        // push is sent; the wait ends once frame "R" has arrived.
        waitFor("quote feed", () -> {
            server().pushRefresh(user);
            return frames.contains("R");
        });
    }

    @Test
    public void loginChecksPhone() throws Exception {
        LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
        type(login, R.id.et_password, "abc123");
        type(login, R.id.et_phone_number, "12345678901");
        // The phone check runs on typing, with no click: the message is there at once and the
        // login button stays disabled.
        assertEquals(login.getString(R.string.phone_invalid), toast());
        assertFalse(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void loginWithPhone() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class, intent(RegisterActivity.class));
        // Starting login with a phone number prefills the phone field of the new screen.
        LoginActivity.start(register, "13704040008");
        LoginActivity login = follow(register, LoginActivity.class);
        assertEquals("13704040008", text(login.getWindow().getDecorView(), R.id.et_phone_number));
    }
}

/*
 * Robolectric tests of the account tab, fragment 3 of MainActivity, run against the harness
 * server. tab() builds MainActivity with the "tab" extra set to 3 and idles. page() and view()
 * look views up in that fragment, and tap() waits out the click interval before clicking. next()
 * and opened() read the Intents started from main. State lives in server().store users and the
 * UserSession singleton. Most tests register a user, log in and only then call tab(), so the
 * fragment sees the session when it first shows; headerAndBalances logs in afterwards and needs
 * pause().resume() to refresh.
 */
package com.talrivex.magnifier.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.activity.MsgCenterActivity;
import com.talrivex.magnifier.activity.account.AccOpenActivity;
import com.talrivex.magnifier.activity.account.LoginActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.activity.account.profile.ChangeNicknameActivity;
import com.talrivex.magnifier.activity.account.profile.ChangePwdActivity;
import com.talrivex.magnifier.activity.account.profile.ChangeSignatureActivity;
import com.talrivex.magnifier.activity.notice.NoticeActivity;
import com.talrivex.magnifier.activity.setting.AboutActivity;
import com.talrivex.magnifier.activity.simulation.SimulationPracticeActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.base.BaseFormActivity;
import com.talrivex.magnifier.model.newmodel.local.Environment;
import com.talrivex.magnifier.model.newmodel.local.OnlineEnvironment;
import com.talrivex.magnifier.view.AboutItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.ProfileApi;
import standin.Store;
import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.EnvConfig;
import unnamed.QuoteSocketManager;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tab's jobs, on MainActivity's tab 3 against the stand-in.
 */
public class NewAccountFragmentTest extends AppHarness {
    /**
     * The controller of the current MainActivity; each call to tab() replaces it, and openAccount
     * rebuilds it from a started Intent.
     */
    private ActivityController<MainActivity> main;

    /** The main screen on the account tab. */
    private void tab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 3)).setup();
        // Idling gives the requests started during setup time to answer before the views are
        // checked.
        idle(200);
    }

    private View page() {
        // Index 3 matches the "tab" extra that tab() passes.
        return main.get().getFragment(3).getView();
    }

    private View view(int id) {
        return page().findViewById(id);
    }

    /** A tap after ClickGuard's interval. */
    private void tap(int id) throws Exception {
        // The 520 ms idle puts each tap past the guard interval, so taps in a loop are not
        // dropped; the 100 ms afterwards lets the click's work run.
        idle(520);
        view(id).performClick();
        idle(100);
    }

    private String next() {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Null when the tap started nothing, for example when it only asked the user to log in.
        return next == null ? null : next.getComponent().getClassName();
    }

    private Store.User user(String tele) throws Exception {
        // Every user is registered with the password "abc123", which all the login calls reuse.
        return server().store.register(tele, "abc123");
    }

    @Test
    public void headerAndBalances() throws Exception {
        tab();
        assertEquals(View.VISIBLE, view(R.id.my_unlogin).getVisibility());
        assertEquals(View.GONE, view(R.id.my_login).getVisibility());
        tap(R.id.rl_11);
        assertEquals(LoginActivity.class.getName(), next());
        tap(R.id.rl_12);
        assertEquals(RegisterActivity.class.getName(), next());

        Store.User user = user("13900000101");
        user.signature = "今天的行情真是让人看不懂啊朋友们好";
        user.redBalance = 3;
        user.accountOpened = true;
        user.cashAmt = 1234.5;
        // The unread count is keyed by userId, and the fragment's unread dot follows it.
        ProfileApi.unreadReplies.put(user.userId, 2);
        login(user.tele, "abc123");
        // The fragment was built before login, so pausing and resuming makes it reload the session
        // and balances.
        main.pause().resume();
        // A cash amount of 1234.5 is shown with two decimals as "1234.50".
        waitFor("cash", () -> text(page(), R.id.tv_account).equals("1234.50"));
        assertEquals(View.VISIBLE, view(R.id.my_login).getVisibility());
        assertEquals(user.nickName, text(page(), R.id.tv_nickname));
        // The 17-character signature is cut to its first 15 characters followed by "...".
        assertEquals("今天的行情真是让人看不懂啊朋友...", text(page(), R.id.tv_signature));
        // the red balance and the unread dot come with their own answers
        waitFor("red balance", () -> text(page(), R.id.tv_simulated_practice).equals("3"));
        waitFor("unread dot", () -> view(R.id.v_no_read).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.btn_logout).getVisibility());
    }

    /** Fills the form screen the row opened and submits it. */
    private <T extends BaseFormActivity> T form(Class<T> type, String... values) throws Exception {
        T form = follow(main.get(), type);
        // Values fill the inputs in order, so a form takes at most three values.
        EditText[] inputs = {form.findViewById(R.id.h7_input1), form.findViewById(R.id.h7_input2), form.findViewById(R.id.h7_input3)};
        for (int i = 0; i < values.length; i++) {
            inputs[i].setText(values[i]);
        }
        // Resetting toasts makes the waitFor below wait for this submission's answer, not an
        // earlier toast.
        ShadowToast.reset();
        click(form, R.id.confirm);
        waitFor("answer", () -> toast() != null);
        return form;
    }

    @Test
    public void changeNicknameAndSignature() throws Exception {
        Store.User user = user("13900000102");
        login(user.tele, "abc123");
        tab();
        tap(R.id.nickname);
        assertTrue(form(ChangeNicknameActivity.class, "老王").isFinishing());
        tap(R.id.signature);
        form(ChangeSignatureActivity.class, "只做趋势不抄底");
        main.pause().resume();
        // The server's user record is changed directly; after pause/resume the tab shows the new
        // nickname, and the signature appears in two views.
        assertEquals("老王", user.nickName);
        assertEquals("只做趋势不抄底", user.signature);
        assertEquals("老王", text(page(), R.id.tv_nickname));
        assertEquals("只做趋势不抄底", text(page(), R.id.tv_signature));
        assertEquals("只做趋势不抄底", text(page(), R.id.tv_signature_2));
    }

    @Test
    public void changePassword() throws Exception {
        Store.User user = user("13900000103");
        login(user.tele, "abc123");
        tab();
        tap(R.id.modify_password);
        // A wrong old password gives a toast, keeps the form open and leaves the stored password
        // unchanged.
        ChangePwdActivity wrong = form(ChangePwdActivity.class, "abc999", "new456", "new456");
        assertEquals("原密码错误", toast());
        assertFalse(wrong.isFinishing());
        assertEquals("abc123", user.password);
        tap(R.id.modify_password);
        assertTrue(form(ChangePwdActivity.class, "abc123", "new456", "new456").isFinishing());
        assertEquals("new456", user.password);
        // On success the session's stored password follows the server's.
        assertEquals("new456", UserSession.getInstance().getPassword());
    }

    @Test
    public void rowsAskForLoginWhenLoggedOut() throws Exception {
        tab();
        for (int id : new int[]{R.id.rl_msg, R.id.rl_2, R.id.ll_3, R.id.nickname, R.id.signature, R.id.iv_head_picture,
                R.id.btn_goto_open_acc, R.id.my_qr_code, R.id.modify_password, R.id.bank_card, R.id.capital_detail,
                R.id.transaction_detail, R.id.open_account, R.id.rl_account}) {
            // The reset makes toast() read only this tap's message, and next() must find nothing
            // started.
            ShadowToast.reset();
            tap(id);
            assertEquals("请先登录", toast());
            assertNull(next());
        }
    }

    /** A plain picture of one colour, as the camera or the album would give it. */
    private static File picture(File file, int color) throws Exception {
        // An 80×80 picture of a single colour is saved as a JPEG at quality 90; JPEG is lossy, so
        // near() compares colours with a tolerance.
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static boolean near(int pixel, int color) {
        // Only the red and blue channels are compared, and the total difference must stay under
        // 24: a pixel of (250, 0, 3) against Color.RED gives 5 + 3 = 8 and matches.
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 24;
    }

    /** Chooses camera or album in the avatar pop-up and answers the screen that opens. */
    private void avatar(int option, int color) throws Exception {
        tap(R.id.iv_head_picture);
        // The avatar pop-up is the latest PopupWindow; option picks camera or album inside it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main.get()).getNextStartedActivityForResult();
        Intent answer = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            picture(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
        } else {
            assertEquals("image/*", asked.intent.getType());
            answer = new Intent().setData(Uri.fromFile(picture(File.createTempFile("album", ".jpg"), color)));
        }
        ShadowToast.reset();
        // The result goes back to MainActivity with the same Intent it asked with.
        shadowOf(main.get()).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        waitFor("upload", () -> toast() != null);
        assertEquals("头像上传成功", toast());
        final ImageView head = (ImageView) view(R.id.iv_head_picture);
        // Waits until the header shows a bitmap whose centre pixel, (40, 40) of 80×80, is near the
        // chosen colour.
        waitFor("the new picture", () -> head.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(40, 40), color));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatar() throws Exception {
        Store.User user = user("13900000104");
        login(user.tele, "abc123");
        tab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The provider is registered under the "media" authority and answers call() with the
        // file's own Uri.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        avatar(R.id.tv_photo_camera, Color.RED);
        // the hall's header hears of the new picture
        ImageView hall = main.get().getFragment(0).getView().findViewById(R.id.iv_head_picture);
        waitFor("the hall's picture", () -> hall.getDrawable() != null && hall.getDrawable().getCurrent() instanceof GlideBitmapDrawable
                && near(((GlideBitmapDrawable) hall.getDrawable().getCurrent()).getBitmap().getPixel(30, 30), Color.RED));
        String first = user.headUrl;
        avatar(R.id.tv_photo_album, Color.BLUE);
        // A second upload from the album must give a new headUrl, and the session must follow it.
        assertNotEquals(first, user.headUrl);
        assertEquals(user.headUrl, UserSession.getInstance().getHeadUrl());
    }

    /** The upload ends after the user has left the screen (or turned the device): its toast, and no crash. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarAfterLeaving() throws Exception {
        Store.User user = user("13900000110");
        login(user.tele, "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The first file is empty and must be refused with "请选择图片"; the second is a green picture
        // that must upload.
        File[] pictures = {File.createTempFile("empty", ".jpg"), picture(File.createTempFile("album", ".jpg"), Color.GREEN)};
        String[] toasts = {"请选择图片", "头像上传成功"};
        for (int i = 0; i < pictures.length; i++) {
            tab();
            tap(R.id.iv_head_picture);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo_album).performClick();
            ShadowToast.reset();
            shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(pictures[i])));
            // MainActivity is destroyed straight after the result is delivered, so the toast has
            // to appear after the screen is gone.
            main.pause().stop().destroy();
            waitFor("upload", () -> toast() != null);
            assertEquals(toasts[i], toast());
        }
        assertEquals(user.headUrl, UserSession.getInstance().getHeadUrl());
    }

    /** Reads the message of the dialog shown and presses one of its buttons. */
    private String answer(int button) throws Exception {
        // The latest dialog must be a support AlertDialog; its message is read before the click,
        // which dismisses it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        idle(50);
        return message;
    }

    /** The page (url) or screen (class) that the last tap opened. */
    private String opened() {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // For a WebActivity the page URL from the "url" extra is returned, otherwise the class
        // name; the tap must have started something.
        return next.getComponent().getClassName().equals(WebActivity.class.getName()) ? next.getStringExtra("url")
                : next.getComponent().getClassName();
    }

    @Test
    public void openAccount() throws Exception {
        Store.User user = user("13900000105");
        login(user.tele, "abc123");
        tab();
        // Without an opened account, each of these rows shows the activation dialog; the negative
        // button dismisses it and starts nothing.
        for (int id : new int[]{R.id.ll_2, R.id.rl_3, R.id.ll_1, R.id.rl_account}) {
            tap(id);
            assertEquals("请先激活实盘账户", answer(DialogInterface.BUTTON_NEGATIVE));
            assertNull(next());
        }
        tap(R.id.rl_2);
        // The positive button of the same dialog opens AccOpenActivity.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(AccOpenActivity.class.getName(), next());
        // next() above used up the earlier Intent, so follow picks up the one this tap started.
        tap(R.id.bank_card);
        AccOpenActivity open = follow(main.get(), AccOpenActivity.class);
        ListView agreements = open.findViewById(R.id.listView);
        // The list holds two agreements; item 1 is the risk disclosure, which opens a page ending
        // in /w/agreement/risk.
        waitFor("agreements", () -> agreements.getCount() == 2);
        assertEquals("《风险揭示书》", text(agreements.getAdapter().getView(1, null, agreements), R.id.text1));
        shadowOf(agreements).performItemClick(1);
        assertTrue(shadowOf(open).getNextStartedActivity().getStringExtra("url").endsWith("/w/agreement/risk"));
        // Confirming marks the user's account as opened in the store and finishes the screen.
        click(open, R.id.confirm);
        waitFor("opened", open::isFinishing);
        assertTrue(user.accountOpened);
        // MainActivity is rebuilt from the Intent AccOpenActivity started, and its tab must then
        // show a cash account of 0.00.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(open).getNextStartedActivity()).setup();
        waitFor("cash account", () -> text(page(), R.id.tv_account).equals("0.00"));
        assertEquals(View.VISIBLE, view(R.id.ll_account_acc_opened).getVisibility());
        tap(R.id.rl_about_us);
        // Opening the account also leaves a single "开户成功" message in the message centre.
        MsgCenterActivity messages = follow(main.get(), MsgCenterActivity.class);
        ListView list = messages.findViewById(R.id.listView);
        waitFor("messages", () -> list.getCount() == 1);
        assertEquals("开户成功", text(list.getAdapter().getView(0, null, list), android.R.id.text1));
    }

    @Test
    public void accountRowsOpenTheirPages() throws Exception {
        Store.User user = user("13900000106");
        user.accountOpened = true;
        login(user.tele, "abc123");
        tab();
        // Until the session reports an opened account, these rows would show the activation dialog
        // instead of their pages.
        waitFor("cash account", () -> UserSession.getInstance().isAccountOpened());
        // pages[i] pairs with rows[i]; each URL must start with the base URL plus that path and
        // '?', and carry the user's token.
        String[] pages = {"/w/income?", "/w/withdraw?", "/w/fund_d?", "/w/fund_detail?", "/w/bank_detail?",
                "/w/identification?", "/w/task_center/?", "/w/promotion?"};
        int[] rows = {R.id.rl_2, R.id.ll_3, R.id.capital_detail, R.id.transaction_detail, R.id.bank_card, R.id.open_account,
                R.id.ll_0, R.id.ll_1};
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            String page = opened();
            assertTrue(page, page.startsWith(ApiUrls.buildUrl(pages[i])) && page.contains("token=" + user.token));
        }
        tap(R.id.about_us);
        assertTrue(opened().startsWith(ApiUrls.buildUrl("/w/about?")));
        tap(R.id.broad_message);
        assertEquals(NoticeActivity.class.getName(), opened());
        tap(R.id.simulated_exercise);
        assertEquals(SimulationPracticeActivity.class.getName(), opened());
        // Once the account is open, rl_account starts nothing.
        tap(R.id.rl_account);
        assertNull(next());
    }

    /** About's 版本更新 row checks the server's latest version against the app's own (1.0). */
    @Test
    public void aboutVersion() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        click(launch(AboutActivity.class, intent), R.id.about_item_version);
        waitFor("up to date", () -> "已是最新版本".equals(toast()));
        // The seed's appVersion is what the server reports as the latest version; the finally
        // block puts back "1.0" so later launches find the app up to date.
        JsonObject latest = server().store.seed.getAsJsonObject("appVersion");
        latest.addProperty("version", "1.10");
        try {
            AboutItem row = launch(AboutActivity.class, intent).findViewById(R.id.about_item_version);
            waitFor("a newer version", () -> "发现新版本".equals(row.getContentText()));
        } finally {
            latest.addProperty("version", "1.0");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeTokenAndCustomerService() throws Exception {
        Store.User user = user("13900000107");
        login(user.tele, "abc123");
        tab();
        tap(R.id.my_qr_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds an ImageView as its first child; its bitmap's pixels
        // are read into an int array for ZXing.
        Bitmap code = ((BitmapDrawable) ((ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0))
                .getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // RGBLuminanceSource, HybridBinarizer and QRCodeReader decode the code, which must hold
        // the promotion URL with the user's uid.
        assertEquals(ApiUrls.buildUrl("/w/promotion?uid=" + user.userId), new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        tap(R.id.token_share);
        assertEquals("Token已经复制，请直接粘贴", toast());
        ClipboardManager clipboard = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // token_share copies the user's token to the clipboard as plain text.
        assertEquals(user.token, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // No activity handles the mqqwpa scheme yet, so the tap only toasts and starts nothing.
        tap(R.id.rl_msg);
        assertEquals("请先安装QQ", toast());
        assertNull(next());
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        ShadowPackageManager packages = shadowOf(main.get().getPackageManager());
        packages.addActivityIfNotPresent(qq);
        IntentFilter chat = new IntentFilter(Intent.ACTION_VIEW);
        chat.addCategory(Intent.CATEGORY_DEFAULT);
        chat.addDataScheme("mqqwpa");
        // After an activity with a VIEW/DEFAULT filter for mqqwpa is registered, the tap starts a
        // chat Intent built from the R.string.service_qq resource.
        packages.addIntentFilterForActivity(qq, chat);
        tap(R.id.rl_msg);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + main.get().getString(R.string.service_qq), open.getDataString());
    }

    @Test
    public void logout() throws Exception {
        Store.User user = user("13900000108");
        login(user.tele, "abc123");
        tab();
        // A one-element array works as a counter the anonymous listener can change.
        final int[] quotes = new int[1];
        QuoteSocketManager.QuoteListener listener = new QuoteSocketManager.QuoteListener() {
            @Override
            public void onQuote(String frame) {
                quotes[0]++;
            }
        };
        // Subscribing before logout proves the feed is live, so the silence afterwards means
        // something.
        QuoteSocketManager.getInstance().subscribe(listener, "IF");
        waitFor("quotes", () -> quotes[0] > 0);
        tap(R.id.btn_logout);
        // The negative button keeps the session logged in.
        assertEquals("确定退出登录吗？", answer(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(UserSession.getInstance().isLogin());
        tap(R.id.btn_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals(View.VISIBLE, view(R.id.my_unlogin).getVisibility());
        assertEquals(View.GONE, view(R.id.my_login).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_logout).getVisibility());
        assertEquals("--", text(page(), R.id.tv_account));
        assertEquals("未登录", text(page(), R.id.tv_nickname));
        // Logout must also send the app's logout broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.talrivex.magnifier.action.logout".equals(i.getAction())));
        // the feed is closed: a new subscription gets nothing
        QuoteSocketManager.getInstance().subscribe(listener, "IF");
        // The first idle lets any frames already on the way arrive; the count is then reset, and
        // 1500 ms more must bring no frame.
        idle(300);
        quotes[0] = 0;
        idle(1500);
        assertEquals(0, quotes[0]);
    }

    @Test
    public void environmentSwitch() throws Exception {
        // standby hosts that don't answer: the main screen's probe leaves the switched environment alone
        OnlineEnvironment.saveOnlineEnvironment(new OnlineEnvironment(null, null, null, "127.0.0.1:1", "127.0.0.1:1", "127.0.0.1:1", "alipay"));
        // With showEnvSwitch false the switch row is hidden; setting it true, with isProduction
        // false, shows it for the logged-in user.
        EnvConfig.showEnvSwitch = false;
        tab();
        assertEquals(View.GONE, view(R.id.linear_switch).getVisibility());
        EnvConfig.showEnvSwitch = true;
        EnvConfig.isProduction = false;
        Store.User user = user("13900000109");
        login(user.tele, "abc123");
        tab();
        assertEquals(View.VISIBLE, view(R.id.linear_switch).getVisibility());
        // Switching from the non-production environment logs out, opens LoginActivity and moves to
        // the https default domain, with the environment type and preferences set to production.
        tap(R.id.switch_enviorment);
        assertEquals("切换环境需要重新登录！", toast());
        assertEquals(LoginActivity.class.getName(), next());
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals("https://" + main.get().getString(R.string.default_domain), ApiUrls.getBaseUrl());
        assertEquals(1, (int) Environment.getEnvironment().getType());
        assertTrue(AppPreferences.getInstance().isProductionEnv());
        // A second switch goes back to the staging host over http and clears the production flags.
        tap(R.id.switch_enviorment);
        assertEquals("http://staging.example", ApiUrls.getBaseUrl());
        assertEquals("staging.example", Environment.getEnvironment().getDomain());
        assertFalse(EnvConfig.isProduction);
        assertFalse(AppPreferences.getInstance().isProductionEnv());
        EnvConfig.showEnvSwitch = false;
    }

    /** The device's media scanner, asked about the camera's output file: it takes the file as it is. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns a Bundle whose EXTRA_STREAM is the Uri of the given path; the other methods do
         * nothing and return null, 0 or true.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle found = new Bundle();
            found.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return found;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

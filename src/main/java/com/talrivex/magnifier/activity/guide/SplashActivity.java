/*
 * Waits about 2 seconds after the screen becomes visible, then opens MainActivity on tab 0 and, on
 * the first launch, GuideActivity over it. onResume posts MSG_JUMP to the handler, which starts an
 * RxJava timer that calls goToMain on the main thread. onPause removes any pending message and
 * disposes the timer, so the screen never jumps while hidden; the next onResume restarts the full
 * wait. The first-launch flag must be read before super.onCreate, because the base class clears
 * the stored preference there.
 */
package com.talrivex.magnifier.activity.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.account.AccountInfoListModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.AppPreferences;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ExposureTracker;
import io.reactivex.Observable;
import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * Splash screen that opens the home tab about 2 seconds after the screen becomes visible, with the
 * first-run guide over it on the first launch.
 */
public class SplashActivity extends BaseLauncherActivity {

    private static final String TAG = "SplashActivity";
    private static final int MSG_JUMP = 10001;
    private static final int homeTab = 0;

    /**
     * False until the first onPause; it decides whether onResume posts through the handler or
     * restarts the timer directly.
     */
    private boolean paused;
    private boolean firstLaunch;
    /**
     * Kept so onPause can dispose a running timer; it stays null until the first timer starts.
     */
    private Disposable timer;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_JUMP:
                    startSplashTimer();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the base clears the flag.
        firstLaunch = AppPreferences.getInstance().isFirstLaunch();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }


    @SuppressLint("CheckResult")
    private void startSplashTimer() {
        // Waits 2000 ms, then calls goToMain on the main thread. onPause stops a running timer.
        timer = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        goToMain();
                    }
                });
    }

    /**
     * Sends the session token to the home-page endpoint and stores the returned account list in
     * UserSession; a failed, empty or erroneous response leaves the session unchanged.
     */
    private void loadUserHomePage(String token) {
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/user/getUserHomePage"))
                .param("token", token)
                .type(new TypeToken<ListResponse<AccountInfoListModel>>() {}.getType())
                .listener(new Response.Listener<ListResponse<AccountInfoListModel>>() {
                    @Override
                    public void onResponse(ListResponse<AccountInfoListModel> response) {
                        if (response.isSuccess() && response.hasData()) {
                            List<AccountInfoListModel> infoListModelList = response.getData();
                            UserSession.getInstance().setAccountInfoList(infoListModelList);
                        }
                    }
                })
                .errorListener(new ApiCallback.ApiErrorCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })
                .build()
                .send(TAG);
    }

    private void goToMain() {
        // MainActivity is started first so that, on the first launch, the guide sits on top of it
        // in the stack.
        MainActivity.start(SplashActivity.this, homeTab);
        // On the first launch the guide opens over the main screen.
        if (firstLaunch) {
            startActivity(new Intent(this, GuideActivity.class));
        }

        // Finishing removes the splash from the back stack, so back on the main screen does not
        // return here.
        finish();
    }

    protected void onResume() {
        super.onResume();
        if (!paused){
            // Even with a delay of 0, the message is queued, so the timer starts only after
            // onResume has returned.
            handler.sendEmptyMessageDelayed(MSG_JUMP, 0);
        }else {
            startSplashTimer();
        }
        paused = false;
    }

    protected void onPause() {
        super.onPause();
        // Both the queued message and the running timer are stopped; with only one of them
        // stopped, goToMain could still fire while the screen is in the background.
        handler.removeMessages(MSG_JUMP);
        if (timer != null) {
            timer.dispose();
        }
        paused = true;
        ExposureTracker.cancel(TAG);
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing; onPause then stops the
        // countdown, and returning starts a fresh 2000 ms wait.
        moveTaskToBack(false);
    }
}

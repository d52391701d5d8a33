package com.talrivex.magnifier.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.quotation.QuotationActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.adapter.MainPagerAdapter;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.BaseMainFragment;
import com.talrivex.magnifier.model.account.Advertisement;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.local.Environment;
import com.talrivex.magnifier.model.newmodel.local.OnlineEnvironment;
import com.talrivex.magnifier.receiver.HomeKeyReceiver;
import com.talrivex.magnifier.service.EnvironmentAccessService;

import java.util.List;

import unnamed.ToastUtils;

/**
 * The main screen: hall, positions, news and account tabs over a tab bar. Extras: the tab to
 * show, a product to open the quote screen of, and the results of register (REGISTER_SUCCESS, the
 * server message), password reset and account opening, which show the account tab.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String EXTRA_TAB = "tab";
    private static final String EXTRA_PRODUCT = "product";

    private ViewPager pager;
    private RadioGroup tabs;
    private MainPagerAdapter adapter;
    private final HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();
    /**
     * While the main screen lives, the standby hosts of the saved address table are probed and the
     * fastest that answers becomes the server.
     */
    private final ServiceConnection environmentProbe = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            OnlineEnvironment table = OnlineEnvironment.getOnlineEnvironment();
            if (table != null) {
                ((EnvironmentAccessService.LocalBinder) service).getService().startProbing(new String[]{
                        table.getEnvironment(Environment.TYPE_STANDBY_ONE).getDomain(),
                        table.getEnvironment(Environment.TYPE_STANDBY_TWO).getDomain(),
                        table.getEnvironment(Environment.TYPE_STANDBY_THREE).getDomain()});
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static void start(Context context, int tab) {
        start(context, tab, null);
    }

    /**
     * Brings the main screen forward (closing the screens above it) on the tab; a product also
     * opens its quote screen.
     */
    public static void start(Context context, int tab, Product product) {
        context.startActivity(new Intent(context, MainActivity.class).putExtra(EXTRA_TAB, tab).putExtra(EXTRA_PRODUCT, product)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.main_tabs);
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.color9)});
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((RadioButton) tabs.getChildAt(i)).setTextColor(colors);
        }
        pager = findViewById(R.id.main_pager);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter = new MainPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabs.getChildAt(position)).setChecked(true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = adapter.getFragmentAt(i);
                    if (fragment instanceof BaseMainFragment) {
                        ((BaseMainFragment) fragment).onTabSelected(position);
                        ((BaseMainFragment) fragment).onPageChanged(position);
                    }
                }
            }
        });
        handleIntent(getIntent());
        ((RadioButton) tabs.getChildAt(getCurrentTab())).setChecked(true);
        tabs.setOnCheckedChangeListener(this);
        HomeKeyReceiver.registerHomeKeyReceiver(this, homeKeyReceiver);
        bindService(new Intent(this, EnvironmentAccessService.class), environmentProbe, BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int tab = intent.getIntExtra(EXTRA_TAB, getCurrentTab());
        String registered = intent.getStringExtra("REGISTER_SUCCESS");
        if (registered != null || intent.getBooleanExtra("RESET_PASSWORD_SUCCESS", false)
                || intent.getBooleanExtra("ACC_OPEN_SUCCESS", false)) {
            tab = 3;
        }
        if (!TextUtils.isEmpty(registered)) {
            ToastUtils.show(registered);
        }
        switchTab(tab, false);
        Product product = (Product) intent.getSerializableExtra(EXTRA_PRODUCT);
        if (product != null) {
            QuotationActivity.start(this, product);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switchTab(group.indexOfChild(group.findViewById(checkedId)), false);
    }

    public void switchTab(int tab, boolean smoothScroll) {
        pager.setCurrentItem(tab, smoothScroll);
    }

    public int getCurrentTab() {
        return pager.getCurrentItem();
    }

    public int getCurrentTabIndex() {
        return getCurrentTab();
    }

    /**
     * The tab's fragment, null until the tab has been shown once.
     */
    public Fragment getFragment(int tab) {
        return adapter.getFragmentAt(tab);
    }

    /**
     * Loads the pop-up ad images ahead, so that the pop-up shows at once.
     */
    public void showAds(List<Advertisement> ads) {
        for (Advertisement ad : ads) {
            Glide.with(this).load(ad.bannerUrl).preload();
        }
    }

    /**
     * Shows the first ad's image in a pop-up; a tap opens its page when the ad allows it.
     */
    public void showPopup(List<Advertisement> ads) {
        final Advertisement ad = ads.get(0);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ad.isShow()) {
                    WebActivity.openAbsPage(MainActivity.this, ad.h5Url, ad.title);
                }
            }
        });
        Glide.with(this).load(ad.bannerUrl).into(image);
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        HomeKeyReceiver.unregisterHomeKeyReceiver(this, homeKeyReceiver);
        unbindService(environmentProbe);
        super.onDestroy();
    }
}

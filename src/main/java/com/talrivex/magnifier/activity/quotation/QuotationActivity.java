/*
 * Hosts a screen with a title bar, two tabs and one container that holds a quotation fragment for
 * a Product and a holdings fragment. onCreate binds views and registers for EventBus. It then
 * calls setupFragments, which reads the Product from the launch intent, picks tradeMode and its
 * tab labels, and adds both fragments. Tab clicks, a posted Product and a matching activity result
 * all pass through switchTab and switchFragment. switchTab only restyles the tab headers, while
 * switchFragment hides one fragment, shows the other and records in isQuotationVisible which one
 * is up. The right title icon acts on that flag.
 */
package com.talrivex.magnifier.activity.quotation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.order.OrderRecordActivity;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.fragment.PositionHomeFragment;
import com.talrivex.magnifier.fragment.quotation.QuotationFragment;
import com.talrivex.magnifier.model.newmodel.Product;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;
import unnamed.ToastUtils;

public class QuotationActivity extends BaseActivity {

    /**
     * Assigned in setupFragments and used by switchFragment, so no tab switch may run before
     * setupFragments has finished.
     */
    FragmentManager fragmentManager;
    private QuotationFragment quotationFragment;
    private PositionHomeFragment positionFragment;
    public static final String PRODUCT_CODE_EXTRA = "productCode";
    /**
     * Tab indices passed to switchTab and switchFragment; any other value matches no case and
     * changes nothing.
     */
    private final int POSITION_TAB = 0;
    private final int TRANSACTION_TAB = 1;
    /**
     * Set to 0 when the product's isMoneyFund() is true, otherwise 1; passed on to
     * PositionHomeFragment.newInstance and OrderRecordActivity.start.
     */
    private int tradeMode;

    @BindView(R.id.position_tv1)
    TextView positionTv1;
    @BindView(R.id.position_line1)
    View positionLine1;
    @BindView(R.id.firm_position)
    RelativeLayout firmPosition;
    @BindView(R.id.transaction_tv2)
    TextView transactionTv2;
    @BindView(R.id.transaction_line2)
    View transactionLine2;
    @BindView(R.id.firm_transaction)
    RelativeLayout firmTransaction;
    @BindView(R.id.quotation_view)
    FrameLayout quotationView;
    @BindView(R.id.titie_qback)
    ImageView titieQback;
    @BindView(R.id.game_rules)
    ImageView gameRules;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    private Product product;
    /**
     * True while the quotation fragment is shown, and it starts true because setupFragments shows
     * that fragment first. It decides what a tap on the right title icon opens.
     */
    private boolean isQuotationVisible = true;

    /**
     * Changes the product that the rules page is opened for; setupFragments overwrites it from the
     * intent during onCreate.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Stores the Product as a Serializable under PRODUCT_CODE_EXTRA, the same key setupFragments
     * reads back. Callers must pass a non-null product because setupFragments calls isMoneyFund()
     * on it.
     */
    public static void start(Activity activity, Product product) {
        Intent quotationIntent = new Intent(activity, QuotationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRODUCT_CODE_EXTRA, product);
        quotationIntent.putExtras(bundle);
        activity.startActivity(quotationIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);
        ButterKnife.bind(this);
        statusHeight(titleBar);
        // This registration is undone in onDestroy, which first checks it with isRegistered(this).
        EventBus.getDefault().register(this);

        // setupFragments needs the views bound by ButterKnife.bind above, since it writes the tab
        // labels into them.
        setupFragments();
        initData();
    }

    private void setupFragments() {
        // A launch without this extra leaves product null, and isMoneyFund() below then throws, so
        // start is the expected way in.
        product = (Product) getIntent().getSerializableExtra(PRODUCT_CODE_EXTRA);
        if (product.isMoneyFund()) {
            tradeMode = 0;
            positionTv1.setText("实盘持仓");
            transactionTv2.setText("实盘交易");
        } else {
            tradeMode = 1;
            positionTv1.setText("模拟持仓");
            transactionTv2.setText("模拟交易");
        }
        // The quotation fragment receives the product through its arguments, under the same key
        // the activity uses.
        quotationFragment = new QuotationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRODUCT_CODE_EXTRA, product);
        quotationFragment.setArguments(bundle);

        positionFragment = PositionHomeFragment.newInstance(tradeMode, 1);

        fragmentManager = getSupportFragmentManager();
        // Both fragments are added to one container only once, in place of any that a recreated
        // activity restored there. Later switches only hide and show them, so each keeps its
        // state. commitAllowingStateLoss still commits after state is saved, but the change may
        // then be lost on restore.
        fragmentManager.beginTransaction()
                .replace(R.id.quotation_view, quotationFragment)
                .add(R.id.quotation_view, positionFragment)
                .hide(positionFragment)
                .show(quotationFragment)
                .commitAllowingStateLoss();

        // Only the headers need restyling here, because the transaction above already shows the
        // quotation fragment, matching the default isQuotationVisible.
        switchTab(TRANSACTION_TAB);
        showLoginPrompt();
    }

    /**
     * Shows a one-button notice when UserSession reports no login; the button only dismisses it,
     * so the screen stays usable without logging in.
     */
    private void showLoginPrompt() {
        if (!UserSession.getInstance().isLogin()) {
            new SimpleAlertDialog.Builder(this)
                    .setMessage(R.string.un_login_prompt)
                    .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Runs on the main thread for each Product posted to the default EventBus while this activity
     * is registered. The quotation fragment switches to that product, and the transaction header
     * and fragment come to the front. The null check skips the event when no quotation fragment is
     * held.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Product event) {
        if (quotationFragment != null) {
            quotationFragment.switchProduct(event);
            switchTab(TRANSACTION_TAB);
            switchFragment(TRANSACTION_TAB);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregistering comes before the fragment references are cleared, so no later Product event
     * reaches Event with those fields null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (quotationFragment != null) {
            quotationFragment = null;
        }
        if (positionFragment != null) {
            positionFragment = null;
        }
    }

    /**
     * Marks the first header selected and clears the second; switchTab passes the pair in the
     * order for the chosen tab.
     */
    private void setTabSelected(TextView one, TextView two) {
        one.setSelected(true);
        two.setSelected(false);
    }

    private void setLineVisible(View one, View two) {
        one.setVisibility(View.VISIBLE);
        two.setVisibility(View.GONE);
    }

    /**
     * Besides swapping the fragments, sets the right title icon to btn_history over holdings and
     * ic_game_rules over quotes, keeping the image in step with isQuotationVisible.
     */
    private void switchFragment(int position) {
        switch (position) {
            case POSITION_TAB:
                isQuotationVisible = false;
                gameRules.setImageResource(R.drawable.btn_history);
                fragmentManager.beginTransaction()
                        .hide(quotationFragment)
                        .show(positionFragment)
                        .commitAllowingStateLoss();
                break;
            case TRANSACTION_TAB:
                isQuotationVisible = true;
                gameRules.setImageResource(R.drawable.ic_game_rules);
                fragmentManager.beginTransaction()
                        .hide(positionFragment)
                        .show(quotationFragment)
                        .commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Changes only the header styling. Every caller except setupFragments pairs it with
     * switchFragment using the same index.
     */
    private void switchTab(int position) {
        switch (position) {
            case POSITION_TAB:
                setTabSelected(positionTv1, transactionTv2);
                setLineVisible(positionLine1, transactionLine2);
                break;
            case TRANSACTION_TAB:
                setTabSelected(transactionTv2, positionTv1);
                setLineVisible(transactionLine2, positionLine1);
                break;
        }
    }

    /**
     * ButterKnife wires these four ids to this method. While quotes are shown, the right icon
     * opens the trade rules for the current product. Over holdings it opens order records for
     * tradeMode, but only after login; otherwise it shows a toast.
     */
    @OnClick({R.id.firm_position, R.id.firm_transaction, R.id.game_rules, R.id.titie_qback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.firm_position:
                switchTab(POSITION_TAB);
                switchFragment(POSITION_TAB);
                break;
            case R.id.firm_transaction:
                switchTab(TRANSACTION_TAB);
                switchFragment(TRANSACTION_TAB);
                break;
            case R.id.game_rules:
                if (isQuotationVisible) {
                    WebActivity.openPrdTradeRule(this, product);
                } else {
                    if (!UserSession.getInstance().isLogin()) {
                        ToastUtils.showToast("您当前未登录，请登录后再试");
                    } else {
                        OrderRecordActivity.start(this, tradeMode);
                    }
                }
                break;
            case R.id.titie_qback:
                finish();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 1652 with RESULT_OK brings the holdings tab forward; any other
        // result is ignored here.
        if (requestCode == 1652 && resultCode == Activity.RESULT_OK) {
            switchTab(POSITION_TAB);
            switchFragment(POSITION_TAB);
        }
    }
}

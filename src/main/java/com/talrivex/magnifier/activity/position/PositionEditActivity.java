/*
 * Chooses one fragment from the extras and hands all of them to it as arguments. The tab extra
 * picks edit or detail, and for editing the fund type picks the cash or score editor. When the
 * score editor is used, its footer is hidden and shown again as the soft keyboard opens and
 * closes.
 */
package com.talrivex.magnifier.activity.position;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.fragment.position.OrderEditFrgment;
import com.talrivex.magnifier.fragment.position.PositionOrderDetailFragment;
import com.talrivex.magnifier.fragment.position.PositionOrderEditFragment;
import com.talrivex.magnifier.model.newmodel.Product;
import com.talrivex.magnifier.model.newmodel.position.PositionOrder;
import com.talrivex.magnifier.widget.TitleBar;

import unnamed.FragmentUtils;
import unnamed.SoftKeyboardListener;

/**
 * One open position: tab 0 edits its stop-profit and stop-loss (a cash position in
 * OrderEditFrgment, a score position in PositionOrderEditFragment, which also sets overnight
 * deferral and the trailing stop), tab 1 shows its detail. The fragments get the extras
 * "PositionOrder", "Product" and "fundType" as arguments and hear about the soft keyboard through
 * registerSoftKeyboardListener.
 */
public class PositionEditActivity extends BaseActivity {

    public static void start(Activity activity, PositionOrder order, Product product, int fundType, int tab) {
        // The keys are the simple class names, "PositionOrder" and "Product", which are the names
        // the fragments read the extras under.
        activity.startActivity(new Intent(activity, PositionEditActivity.class)
                .putExtra(PositionOrder.class.getSimpleName(), order)
                .putExtra(Product.class.getSimpleName(), product)
                .putExtra("fundType", fundType)
                .putExtra("tab", tab));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h7_host);
        // A missing tab extra means 0, so the screen opens in edit mode.
        boolean edit = getIntent().getIntExtra("tab", 0) == 0;
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(edit ? "修改止盈止损" : "订单详情");
        if (savedInstanceState == null) {
            // tab 1 gives the detail fragment; tab 0 with fund type 0 gives OrderEditFrgment, and
            // tab 0 with any other fund type (for example 1, score) gives
            // PositionOrderEditFragment.
            Fragment fragment = !edit ? new PositionOrderDetailFragment()
                    : getIntent().getIntExtra("fundType", 0) == 0 ? new OrderEditFrgment() : new PositionOrderEditFragment();
            // The whole extras bundle becomes the arguments, so tab and fundType travel along with
            // the order and product.
            fragment.setArguments(getIntent().getExtras());
            FragmentUtils.replace(getSupportFragmentManager(), fragment, R.id.fragment_container);
            if (fragment instanceof PositionOrderEditFragment) {
                final PositionOrderEditFragment editor = (PositionOrderEditFragment) fragment;
                // the footer gives way to the keyboard; its closing settles the inputs
                registerSoftKeyboardListener(new SoftKeyboardListener() {
                    @Override
                    public void onSoftKeyboardShown() {
                        editor.hideFooter();
                    }

                    @Override
                    public void onSoftKeyboardHidden() {
                        editor.revealFooter();
                    }
                });
            }
        }
    }
}

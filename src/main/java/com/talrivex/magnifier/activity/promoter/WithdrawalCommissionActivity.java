/*
 * Withdrawal form built on the shared form screen. onCreate reads the withdrawable amount from the
 * intent, shows it in the header and fills the input with it. onSubmit checks the typed amount
 * against that balance and then passes the request to submit, which adds the token and closes the
 * screen on success.
 */
package com.talrivex.magnifier.activity.promoter;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.talrivex.magnifier.base.BaseFormActivity;

import unnamed.ApiUrls;
import unnamed.MoneyFormatter;
import unnamed.NumberParser;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;

/**
 * 提现佣金: withdraws up to the withdrawable commission (the double extra "withdrawalCommission").
 */
public class WithdrawalCommissionActivity extends BaseFormActivity {
    /**
     * Balance taken from the intent. It is 0 when the extra is missing, and then every amount
     * fails the check in onSubmit.
     */
    private double available;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        available = getIntent().getDoubleExtra("withdrawalCommission", 0);
        titleBar.setTitle("提现佣金");
        header.setVisibility(View.VISIBLE);
        header.setText("可提现佣金 ￥" + MoneyFormatter.formatMoney(available));
        input1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input1.setHint("请输入提现金额");
        input1.setText(MoneyFormatter.formatMoney(available));
    }

    @Override
    protected void onSubmit() {
        String text = input1.getText().toString();
        // Text that NumberParser rejects becomes 0 and is refused below. For example, with
        // available 100, both "150" and "abc" are refused, while "100" passes.
        double amount = NumberParser.isNumeric(text) ? Double.parseDouble(text) : 0;
        if (amount <= 0 || amount > available) {
            ToastUtils.show("提现金额须大于0且不超过可提现佣金");
            return;
        }
        submit(new RequestBuilder().url(ApiUrls.buildUrl("/lt-interface/api/promoter/withdrawCommission")).param("amount", amount),
                new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                    }
                });
    }
}

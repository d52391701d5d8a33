/*
 * Models one account row of the user's home page and renders it as list text through toString.
 * After loading, addAccOpenItemNoCash may append a client-made open-account row, which has amt 0
 * and a null url. The three type checks each test accType against one constant. A value outside 1
 * to 3 passes none of them, and toString shows it as a score account.
 */
package com.talrivex.magnifier.model.newmodel.account;

import java.util.List;

import unnamed.MoneyFormatter;

/**
 * One of the user's accounts from getUserHomePage: accType 1 cash, 2 score, 3 the open-account
 * entry the client adds.
 */
public class AccountInfoListModel {
    public static final int TYPE_CASH = 1;
    public static final int TYPE_SCORE = 2;
    public static final int TYPE_ACC_OPEN = 3;

    private int accType;
    private double amt;
    private String url;

    public boolean isCashAcc() {
        return accType == TYPE_CASH;
    }

    public boolean isScoreAcc() {
        return accType == TYPE_SCORE;
    }

    public boolean isAccOpenAcc() {
        return accType == TYPE_ACC_OPEN;
    }

    public double getAmt() {
        return amt;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The row of the hall's account list: the account and its amount, or the open-account entry.
     */
    @Override
    public String toString() {
        // Because + binds tighter than ?:, the amount is appended only in the non-open branch, so
        // the open-account row shows its label alone. Example: a cash account with amt 1234.5
        // shows the cash label followed by MoneyFormatter's text for 1234.5.
        return isAccOpenAcc() ? "开通实盘账户" : (isCashAcc() ? "实盘账户  " : "积分账户  ") + MoneyFormatter.formatMoney(amt);
    }

    /**
     * Without a cash account the user has no firm account yet, so an open-account entry is added
     * at the end.
     */
    public static void addAccOpenItemNoCash(List<AccountInfoListModel> list) {
        // The loop returns at the first cash account and leaves the list unchanged. An empty list
        // gets the entry. Calling the method twice on a list with no cash account appends two
        // entries.
        for (AccountInfoListModel model : list) {
            if (model.isCashAcc()) {
                return;
            }
        }
        AccountInfoListModel item = new AccountInfoListModel();
        // accType is set directly, while amt stays 0 and url stays null for this row.
        item.accType = TYPE_ACC_OPEN;
        list.add(item);
    }
}

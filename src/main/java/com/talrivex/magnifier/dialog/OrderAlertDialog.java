/*
 * Adds nothing: every setter and create() come from AlertDialog.Builder.
 */
package com.talrivex.magnifier.dialog;

import android.content.Context;

/**
 * One-button notice of the order screens; the same dialog as AlertDialog.
 */
public class OrderAlertDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}

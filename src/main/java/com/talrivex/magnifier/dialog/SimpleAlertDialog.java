/*
 * Adds nothing: every setter and create() come from AlertDialog.Builder, including setContentView.
 */
package com.talrivex.magnifier.dialog;

import android.content.Context;

/**
 * Message or custom-view dialog with up to two buttons; the same dialog as AlertDialog.
 */
public class SimpleAlertDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}

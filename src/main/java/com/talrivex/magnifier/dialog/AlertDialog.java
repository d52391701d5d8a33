/*
 * Wraps the support library's AlertDialog.Builder: each setter forwards to it and returns this for
 * chaining. create() builds the dialog and only then applies the canceled-on-touch-outside choice,
 * which the wrapped builder does not hold.
 */
package com.talrivex.magnifier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * App message dialog with up to two buttons, in the app theme: the negative one on the left, the
 * positive one on the right; every button dismisses the dialog after its listener, and a null
 * listener just dismisses. SimpleAlertDialog and OrderAlertDialog build the same dialog.
 */
public class AlertDialog {

    public static class Builder {
        private final android.support.v7.app.AlertDialog.Builder builder;
        /**
         * Kept here, not in the wrapped builder, and read only in create().
         */
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            builder = new android.support.v7.app.AlertDialog.Builder(context);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setContentView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setPositiveButton(@StringRes int text, OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(@StringRes int text, OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Forwarded as is. A dialog that is not cancelable cannot be closed by back or by an
         * outside touch.
         */
        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Dialog create() {
            // The buttons are the wrapped builder's standard positive and negative buttons.
            Dialog dialog = builder.create();
            // Turning it on would also make a non-cancelable dialog cancelable, so only "off" is passed on.
            if (!canceledOnTouchOutside) {
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }
    }
}

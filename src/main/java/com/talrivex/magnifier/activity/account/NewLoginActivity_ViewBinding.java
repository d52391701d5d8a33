/*
 * Binds the login screen's views to a NewLoginActivity target. The constructor looks up six
 * required views in source and stores them on the target's fields. Clicks on three of those views
 * are routed to target.viewOnClick through debouncing listeners. unbind reverses this by clearing
 * the target fields and the three listeners, and it may run only once per binding.
 */
package com.talrivex.magnifier.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewLoginActivity_ViewBinding<T extends NewLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove this view's click listener later; the other two view fields serve
   * the same purpose.
   */
  private View forgetPasswordView;

  private View clearLoginNameView;

  private View clearPasswordView;

  @UiThread
  public NewLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etLoginName = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etLoginName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // findRequiredView throws with the quoted field description when the id is absent, so a layout
    // without any of these views fails here, at bind time.
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'tvForgetPassword' and method 'viewOnClick'");
    target.tvForgetPassword = Utils.castView(view, R.id.forget_password, "field 'tvForgetPassword'", TextView.class);
    forgetPasswordView = view;
    // The debouncing listener drops rapid repeated taps, so a quick double tap reaches viewOnClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_phone_number, "field 'ivClearLoginName' and method 'viewOnClick'");
    target.ivClearLoginName = Utils.castView(view, R.id.iv_clear_phone_number, "field 'ivClearLoginName'", ImageView.class);
    clearLoginNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_password, "field 'ivClearPassword' and method 'viewOnClick'");
    target.ivClearPassword = Utils.castView(view, R.id.iv_clear_password, "field 'ivClearPassword'", ImageView.class);
    clearPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    target.btLogin = Utils.findRequiredViewAsType(source, R.id.bt_next_step, "field 'btLogin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binding must be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etLoginName = null;
    target.etPassword = null;
    target.tvForgetPassword = null;
    target.ivClearLoginName = null;
    target.ivClearPassword = null;
    target.btLogin = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the target.
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    clearLoginNameView.setOnClickListener(null);
    clearLoginNameView = null;
    clearPasswordView.setOnClickListener(null);
    clearPasswordView = null;

    this.target = null;
  }
}

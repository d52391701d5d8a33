/*
 * Looks up the account screen's views inside an inflated layout, stores them into the target
 * fragment's fields, and sends clicks on every clickable one to the fragment's single onClick
 * method. The constructor does all lookups at once. If a required id is missing or holds a view of
 * the wrong class, it fails with an IllegalStateException whose message names the field or method.
 * Each clickable view is also kept in a private field of this binding, so that unbind can detach
 * its listener. unbind can succeed only once; after that the binding is spent.
 */
package com.talrivex.magnifier.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.view.CircleImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binding is a generic over subclasses of NewAccountFragment, so a subclass of the fragment can
 * reuse this binding's fields and listeners.
 */
public class NewAccountFragment_ViewBinding<T extends NewAccountFragment> implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; a null here is how unbind detects a second
   * call.
   */
  protected T target;

  /**
   * Each View field from here down holds a clicked view, whether or not the fragment also has a
   * field for it. The views live here rather than only on the target because unbind nulls the
   * target's fields first and still needs these references to remove the listeners.
   */
  private View headPictureView;

  private View simulatedPracticeView;

  private View accountView;

  private View rlAboutUsView;

  private View accountLayoutView;

  private View myQrCodeView;

  private View rl11View;

  private View rl12View;

  private View ll0View;

  private View ll1View;

  private View ll2View;

  private View ll3View;

  private View rl2View;

  private View rl3View;

  private View capitalDetailView;

  private View bankCardView;

  private View openAccountView;

  private View nicknameView;

  private View signatureView;

  private View modifyPasswordView;

  private View aboutUsView;

  private View logoutButtonView;

  private View shareTokenView;

  private View broadMessageView;

  private View msgView;

  /**
   * Together with the fields from msgView to switchEnvView, this holds a view that has only a
   * click binding and no field on the fragment. Without this field, unbind could not reach the
   * view to clear its listener.
   */
  private View nicknameEmptyView;

  private View simulationView;

  private View transactionDetailView;

  private View userInfoView;

  private View gotoOpenAccView;

  private View simulatedExerciseView;

  private View switchEnvView;

  /**
   * Must run on the UI thread because it touches views and sets listeners. source is the root view
   * to search, normally the fragment's inflated layout, and each lookup runs against it. Any
   * single failed lookup aborts the constructor, which leaves the fragment fields assigned so far
   * set and the rest unset.
   */
  @UiThread
  public NewAccountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One local reused for each lookup that also needs a listener: it is found, optionally cast
    // into the target field, remembered in a binding field, and then given a listener.
    View view;
    // The description string is used only in the exception message when R.id.iv_head_picture is
    // absent. It names both the field and the click method so the error points at the right
    // annotation.
    view = Utils.findRequiredView(source, R.id.iv_head_picture, "field 'mHeadPicture' and method 'onClick'");
    // castView checks the already-found view against CircleImageView and throws if it is another
    // class. This separates a wrong-type error from a missing-id error.
    target.mHeadPicture = Utils.castView(view, R.id.iv_head_picture, "field 'mHeadPicture'", CircleImageView.class);
    headPictureView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, which keeps a fast double tap from calling onClick twice. The anonymous class
    // captures target, so the view keeps the fragment reachable until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All listeners call the same method with the clicked view, so onClick has to tell the
        // sources apart by v's id. A new clickable id therefore needs a matching branch there.
        target.onClick(v);
      }
    });
    // Views with no click binding use findRequiredViewAsType, which does the lookup and the type
    // check in one call and keeps no reference in this binding.
    target.mUserSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mUserSignature'", TextView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_simulated_practice, "field 'mSimulatedPractice' and method 'onClick'");
    target.mSimulatedPractice = Utils.castView(view, R.id.rl_simulated_practice, "field 'mSimulatedPractice'", RelativeLayout.class);
    simulatedPracticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account, "field 'mAccount' and method 'onClick'");
    target.mAccount = Utils.castView(view, R.id.rl_account, "field 'mAccount'", RelativeLayout.class);
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_us, "field 'rlAboutUs' and method 'onClick'");
    target.rlAboutUs = Utils.castView(view, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
    rlAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The fragment field name and the resource id differ here. The binding goes only by the id, so
    // R.id.tv_simulated_practice is what fills mTvRedBalance.
    target.mTvRedBalance = Utils.findRequiredViewAsType(source, R.id.tv_simulated_practice, "field 'mTvRedBalance'", TextView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mSymbolAccount = Utils.findRequiredViewAsType(source, R.id.symbol_account, "field 'mSymbolAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_account, "field 'linearLayoutAccount' and method 'onClick'");
    // The view with id ll_account must be a RelativeLayout, despite the ll prefix. A layout change
    // to another container class would make this cast throw at bind time.
    target.linearLayoutAccount = Utils.castView(view, R.id.ll_account, "field 'linearLayoutAccount'", RelativeLayout.class);
    accountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_qr_code, "field 'myQrCode' and method 'onClick'");
    target.myQrCode = Utils.castView(view, R.id.my_qr_code, "field 'myQrCode'", ImageView.class);
    myQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two containers myLogin and myUnlogin, bound just below, are plain field bindings without
    // listeners; the fragment only reads them, for example to change their visibility.
    target.myLogin = Utils.findRequiredViewAsType(source, R.id.my_login, "field 'myLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_11, "field 'rl11' and method 'onClick'");
    target.rl11 = Utils.castView(view, R.id.rl_11, "field 'rl11'", RelativeLayout.class);
    rl11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_12, "field 'rl12' and method 'onClick'");
    target.rl12 = Utils.castView(view, R.id.rl_12, "field 'rl12'", RelativeLayout.class);
    rl12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.myUnlogin = Utils.findRequiredViewAsType(source, R.id.my_unlogin, "field 'myUnlogin'", LinearLayout.class);
    // Plain field binding, like the linearLayoutAccountUnOpenAcc binding to R.id.empty below.
    // Because neither has a listener, neither needs a field in this binding.
    target.linearLayoutAccountAccOpened = Utils.findRequiredViewAsType(source, R.id.ll_account_acc_opened, "field 'linearLayoutAccountAccOpened'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_0, "field 'll0' and method 'onClick'");
    target.ll0 = Utils.castView(view, R.id.ll_0, "field 'll0'", LinearLayout.class);
    ll0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_1, "field 'll1' and method 'onClick'");
    target.ll1 = Utils.castView(view, R.id.ll_1, "field 'll1'", LinearLayout.class);
    ll1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_2, "field 'll2' and method 'onClick'");
    target.ll2 = Utils.castView(view, R.id.ll_2, "field 'll2'", LinearLayout.class);
    ll2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_3, "field 'll3' and method 'onClick'");
    target.ll3 = Utils.castView(view, R.id.ll_3, "field 'll3'", LinearLayout.class);
    ll3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_2, "field 'rl2' and method 'onClick'");
    target.rl2 = Utils.castView(view, R.id.rl_2, "field 'rl2'", RelativeLayout.class);
    rl2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_3, "field 'rl3' and method 'onClick'");
    target.rl3 = Utils.castView(view, R.id.rl_3, "field 'rl3'", RelativeLayout.class);
    rl3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View with no cast, so any view class is accepted under R.id.empty.
    target.linearLayoutAccountUnOpenAcc = Utils.findRequiredView(source, R.id.empty, "field 'linearLayoutAccountUnOpenAcc'");
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
    // Untyped lookup as well; the fragment may only use View methods on mViewNoReadFeedback unless
    // it casts it itself.
    target.mViewNoReadFeedback = Utils.findRequiredView(source, R.id.v_no_read, "field 'mViewNoReadFeedback'");
    target.tvSignature_2 = Utils.findRequiredViewAsType(source, R.id.tv_signature_2, "field 'tvSignature_2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.capital_detail, "field 'capital_detail' and method 'onClick'");
    target.capital_detail = Utils.castView(view, R.id.capital_detail, "field 'capital_detail'", LinearLayout.class);
    capitalDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_card, "field 'bank_card' and method 'onClick'");
    target.bank_card = Utils.castView(view, R.id.bank_card, "field 'bank_card'", LinearLayout.class);
    bankCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_account, "field 'open_account' and method 'onClick'");
    target.open_account = Utils.castView(view, R.id.open_account, "field 'open_account'", LinearLayout.class);
    openAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname, "field 'nickname' and method 'onClick'");
    target.nickname = Utils.castView(view, R.id.nickname, "field 'nickname'", LinearLayout.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.signature, "field 'signature' and method 'onClick'");
    target.signature = Utils.castView(view, R.id.signature, "field 'signature'", LinearLayout.class);
    signatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password, "field 'modify_password' and method 'onClick'");
    target.modify_password = Utils.castView(view, R.id.modify_password, "field 'modify_password'", LinearLayout.class);
    modifyPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "field 'about_us' and method 'onClick'");
    target.about_us = Utils.castView(view, R.id.about_us, "field 'about_us'", LinearLayout.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The logout control must be a Button. It is cast to Button, as the shareToken binding after
    // it is, while most other click targets here are containers.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btn_logout' and method 'onClick'");
    target.btn_logout = Utils.castView(view, R.id.btn_logout, "field 'btn_logout'", Button.class);
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.token_share, "field 'shareToken' and method 'onClick'");
    target.shareToken = Utils.castView(view, R.id.token_share, "field 'shareToken'", Button.class);
    shareTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.broad_message, "field 'broadMessage' and method 'onClick'");
    target.broadMessage = Utils.castView(view, R.id.broad_message, "field 'broadMessage'", LinearLayout.class);
    broadMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Field-only bindings for linearSwitch and titleBar. Neither gets a listener from this class.
    target.linearSwitch = Utils.findRequiredViewAsType(source, R.id.linear_switch, "field 'linearSwitch'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    // From here to the end of the constructor, lookups are for click handling only. The
    // description names just the method, and the view is stored only in this binding's own fields.
    view = Utils.findRequiredView(source, R.id.rl_msg, "method 'onClick'");
    msgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nickname_empty, "method 'onClick'");
    nicknameEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_simulation, "method 'onClick'");
    simulationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.transaction_detail, "method 'onClick'");
    transactionDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_info, "method 'onClick'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_goto_open_acc, "method 'onClick'");
    gotoOpenAccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.simulated_exercise, "method 'onClick'");
    simulatedExerciseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id string switch_enviorment is used as it stands in the resources. Renaming it in one
    // place but not the other would make this lookup throw.
    view = Utils.findRequiredView(source, R.id.switch_enviorment, "method 'onClick'");
    switchEnvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local once, so the null check and the clearing below all use the same
    // reference.
    T target = this.target;
    // A second unbind, or one after a failed clear, finds target already null and throws instead
    // of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view fields lets the views be collected even while the fragment
    // instance lives on, for example with its view destroyed but the fragment kept.
    target.mHeadPicture = null;
    target.mUserSignature = null;
    target.mNickName = null;
    target.mSimulatedPractice = null;
    target.mAccount = null;
    target.rlAboutUs = null;
    target.mTvRedBalance = null;
    target.mTvAccount = null;
    target.mSymbolAccount = null;
    target.linearLayoutAccount = null;
    target.myQrCode = null;
    target.myLogin = null;
    target.rl11 = null;
    target.rl12 = null;
    target.myUnlogin = null;
    target.linearLayoutAccountAccOpened = null;
    target.ll0 = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.rl2 = null;
    target.rl3 = null;
    target.linearLayoutAccountUnOpenAcc = null;
    target.qrCode = null;
    target.mViewNoReadFeedback = null;
    target.tvSignature_2 = null;
    target.capital_detail = null;
    target.bank_card = null;
    target.open_account = null;
    target.nickname = null;
    target.signature = null;
    target.modify_password = null;
    target.about_us = null;
    target.btn_logout = null;
    target.shareToken = null;
    target.broadMessage = null;
    target.linearSwitch = null;
    target.titleBar = null;

    // Each listener is removed before its field is cleared, because the listener holds the
    // fragment. A view that outlives this binding would otherwise still call onClick on a fragment
    // whose fields are all null.
    headPictureView.setOnClickListener(null);
    headPictureView = null;
    simulatedPracticeView.setOnClickListener(null);
    simulatedPracticeView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    rlAboutUsView.setOnClickListener(null);
    rlAboutUsView = null;
    accountLayoutView.setOnClickListener(null);
    accountLayoutView = null;
    myQrCodeView.setOnClickListener(null);
    myQrCodeView = null;
    rl11View.setOnClickListener(null);
    rl11View = null;
    rl12View.setOnClickListener(null);
    rl12View = null;
    ll0View.setOnClickListener(null);
    ll0View = null;
    ll1View.setOnClickListener(null);
    ll1View = null;
    ll2View.setOnClickListener(null);
    ll2View = null;
    ll3View.setOnClickListener(null);
    ll3View = null;
    rl2View.setOnClickListener(null);
    rl2View = null;
    rl3View.setOnClickListener(null);
    rl3View = null;
    capitalDetailView.setOnClickListener(null);
    capitalDetailView = null;
    bankCardView.setOnClickListener(null);
    bankCardView = null;
    openAccountView.setOnClickListener(null);
    openAccountView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    signatureView.setOnClickListener(null);
    signatureView = null;
    modifyPasswordView.setOnClickListener(null);
    modifyPasswordView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
    shareTokenView.setOnClickListener(null);
    shareTokenView = null;
    broadMessageView.setOnClickListener(null);
    broadMessageView = null;
    msgView.setOnClickListener(null);
    msgView = null;
    nicknameEmptyView.setOnClickListener(null);
    nicknameEmptyView = null;
    simulationView.setOnClickListener(null);
    simulationView = null;
    transactionDetailView.setOnClickListener(null);
    transactionDetailView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    gotoOpenAccView.setOnClickListener(null);
    gotoOpenAccView = null;
    simulatedExerciseView.setOnClickListener(null);
    simulatedExerciseView = null;
    switchEnvView.setOnClickListener(null);
    switchEnvView = null;

    // Cleared last, so if any earlier step threw, target stays set and the spent state is not
    // recorded.
    this.target = null;
  }
}

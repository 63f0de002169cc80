/*
 * Connects PassInformationActivity's view fields to the views in its layout, routes taps on six of
 * them to its single onViewClicked handler, and undoes both in unbind. The constructor looks up
 * each id under a root view and assigns the typed view to the matching field. For each clickable
 * id it also keeps the view in a field of its own and attaches a click listener that calls
 * onViewClicked. unbind may run once; afterwards the activity's fields are null and the views no
 * longer reach the activity.
 */
package com.telrelix.huiworker.ui.coronavirus;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrelix.huiworker.R;

public class PassInformationActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private PassInformationActivity target;

  private View tvPhoneNumberView;
  private View btnInView;
  private View btnOutView;
  private View btnConfirmView;
  private View btnRejectView;
  private View tvJinjiPhoneView;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's content is
   * reachable. The window must already have its content set, or the required lookups below fail.
   */
  public PassInformationActivity_ViewBinding(PassInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PassInformationActivity_ViewBinding(final PassInformationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent under source or the view is not of the given class. A layout change that drops or
    // retypes a view therefore fails here, not later through a null field.
    target.mTvRadioTitle = Utils.findRequiredViewAsType(source, R.id.tv_radio_title, "field 'mTvRadioTitle'", TextView.class);
    target.mTvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'mTvHouseName'", TextView.class);
    target.mTvPassTypeName = Utils.findRequiredViewAsType(source, R.id.tv_pass_type_name, "field 'mTvPassTypeName'", TextView.class);
    target.mTvPassType = Utils.findRequiredViewAsType(source, R.id.tv_pass_type, "field 'mTvPassType'", TextView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvIDNumber = Utils.findRequiredViewAsType(source, R.id.tv_ID_number, "field 'mTvIDNumber'", TextView.class);
    // Clickable views are found first and cast separately, so the same View both fills the field
    // and receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_phone_number, "field 'mTvPhoneNumber' and method 'onViewClicked'");
    target.mTvPhoneNumber = Utils.castView(view, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
    tvPhoneNumberView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run once more after the first. This keeps a fast double tap on btn_confirm or btn_reject
    // from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvCarNumber = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'mTvCarNumber'", TextView.class);
    target.mTvArrivalAddress = Utils.findRequiredViewAsType(source, R.id.tv_arrival_address, "field 'mTvArrivalAddress'", TextView.class);
    target.mTvOutThing = Utils.findRequiredViewAsType(source, R.id.tv_out_thing, "field 'mTvOutThing'", TextView.class);
    target.mLlLinshiContainer = Utils.findRequiredViewAsType(source, R.id.ll_linshi_container, "field 'mLlLinshiContainer'", LinearLayout.class);
    target.mTvComeReason = Utils.findRequiredViewAsType(source, R.id.tv_come_reason, "field 'mTvComeReason'", TextView.class);
    target.mLlFangkeContainer = Utils.findRequiredViewAsType(source, R.id.ll_fangke_container, "field 'mLlFangkeContainer'", LinearLayout.class);
    target.mTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mTvCurrentTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_in, "field 'mBtnIn' and method 'onViewClicked'");
    target.mBtnIn = Utils.castView(view, R.id.btn_in, "field 'mBtnIn'", TextView.class);
    btnInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_out, "field 'mBtnOut' and method 'onViewClicked'");
    target.mBtnOut = Utils.castView(view, R.id.btn_out, "field 'mBtnOut'", TextView.class);
    btnOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mEtContent gets no listener; its text is only read when requestPassSubmit builds the
    // request.
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'mBtnReject' and method 'onViewClicked'");
    target.mBtnReject = Utils.castView(view, R.id.btn_reject, "field 'mBtnReject'", TextView.class);
    btnRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTv_jinji_person = Utils.findRequiredViewAsType(source, R.id.tv_jinji_person, "field 'mTv_jinji_person'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_jinji_phone, "field 'mTv_jinji_phone' and method 'onViewClicked'");
    target.mTv_jinji_phone = Utils.castView(view, R.id.tv_jinji_phone, "field 'mTv_jinji_phone'", TextView.class);
    tvJinjiPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTv_jiankang = Utils.findRequiredViewAsType(source, R.id.tv_jiankang, "field 'mTv_jiankang'", TextView.class);
    target.mTv_beizhu = Utils.findRequiredViewAsType(source, R.id.tv_beizhu, "field 'mTv_beizhu'", TextView.class);
    target.mLy_beizhu = Utils.findRequiredViewAsType(source, R.id.ly_beizhu, "field 'mLy_beizhu'", LinearLayout.class);
    target.mLyCahngqi = Utils.findRequiredViewAsType(source, R.id.ly_changqi, "field 'mLyCahngqi'", LinearLayout.class);
  }

  /**
   * Reverses the constructor: it nulls the activity's fields and removes every listener, so
   * neither side keeps the other reachable afterwards. A second call throws because target is
   * already null.
   */
  @Override
  public void unbind() {
    PassInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any code in the activity that reads these fields sees null.
    target.mTvRadioTitle = null;
    target.mTvHouseName = null;
    target.mTvPassTypeName = null;
    target.mTvPassType = null;
    target.mTvUserName = null;
    target.mTvIDNumber = null;
    target.mTvPhoneNumber = null;
    target.mTvCarNumber = null;
    target.mTvArrivalAddress = null;
    target.mTvOutThing = null;
    target.mLlLinshiContainer = null;
    target.mTvComeReason = null;
    target.mLlFangkeContainer = null;
    target.mTvCurrentTime = null;
    target.mBtnIn = null;
    target.mBtnOut = null;
    target.mEtContent = null;
    target.mBtnConfirm = null;
    target.mBtnReject = null;
    target.mTv_jinji_person = null;
    target.mTv_jinji_phone = null;
    target.mTv_jiankang = null;
    target.mTv_beizhu = null;
    target.mLy_beizhu = null;
    target.mLyCahngqi = null;

    // Listeners are removed before the view references are dropped. Each anonymous listener holds
    // target, so one left attached would keep the activity reachable from its view.
    tvPhoneNumberView.setOnClickListener(null);
    tvPhoneNumberView = null;
    btnInView.setOnClickListener(null);
    btnInView = null;
    btnOutView.setOnClickListener(null);
    btnOutView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnRejectView.setOnClickListener(null);
    btnRejectView = null;
    tvJinjiPhoneView.setOnClickListener(null);
    tvJinjiPhoneView = null;
  }
}

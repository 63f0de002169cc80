/*
 * Wires DBDemoActivity's four text views into its fields and sends their taps to onViewClicked
 * through debouncing listeners. The constructor keeps the target and each view so that unbind can
 * later null the fields and remove the listeners. Unbind must follow construction and may run only
 * once.
 */
package com.telrelix.huiworker.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrelix.huiworker.R;

public class DBDemoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private DBDemoActivity target;

  /**
   * Kept only so unbind can detach this view's listener.
   */
  private View viewInsert;

  private View viewDelete;

  private View viewUpdate;

  private View viewQuary;

  @UiThread
  public DBDemoActivity_ViewBinding(DBDemoActivity target) {
    // Searches the whole window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DBDemoActivity_ViewBinding(final DBDemoActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is not found in the layout.
    view = Utils.findRequiredView(source, R.id.tv_insert, "field 'tvInsert' and method 'onViewClicked'");
    // Checks that the found view is a TextView before storing it in the activity field.
    target.tvInsert = Utils.castView(view, R.id.tv_insert, "field 'tvInsert'", TextView.class);
    viewInsert = view;
    // A tap that arrives while an earlier one is still being debounced is ignored, so a quick
    // double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quary, "field 'tvQuary' and method 'onViewClicked'");
    target.tvQuary = Utils.castView(view, R.id.tv_quary, "field 'tvQuary'", TextView.class);
    viewQuary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DBDemoActivity target = this.target;
    // A second call fails here instead of dereferencing the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released together with the activity.
    target.tvInsert = null;
    target.tvDelete = null;
    target.tvUpdate = null;
    target.tvQuary = null;

    // Removing the listener drops the anonymous class that still refers to the target activity.
    viewInsert.setOnClickListener(null);
    viewInsert = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewQuary.setOnClickListener(null);
    viewQuary = null;
  }
}

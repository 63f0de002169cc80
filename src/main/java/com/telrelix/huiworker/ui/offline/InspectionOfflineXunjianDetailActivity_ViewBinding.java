/*
 * Connects InspectionOfflineXunjianDetailActivity's three annotated view fields to their layout
 * views and clears them again. The constructor looks up each required view by id under the given
 * root and assigns it to the target; unbind nulls the same fields.
 */
package com.telrelix.huiworker.ui.offline;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrelix.huiworker.R;

public class InspectionOfflineXunjianDetailActivity_ViewBinding implements Unbinder {
  private InspectionOfflineXunjianDetailActivity target;

  public InspectionOfflineXunjianDetailActivity_ViewBinding(InspectionOfflineXunjianDetailActivity target) {
    // The single-argument form searches the whole window by using its decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public InspectionOfflineXunjianDetailActivity_ViewBinding(InspectionOfflineXunjianDetailActivity target,
      View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
  }

  @Override
  public void unbind() {
    InspectionOfflineXunjianDetailActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.tvUpload = null;
    target.tvIntro = null;
  }
}

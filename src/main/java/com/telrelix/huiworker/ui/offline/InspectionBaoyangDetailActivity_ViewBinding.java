/*
 * Finds the three views of InspectionBaoyangDetailActivity by id and writes them into its fields,
 * then clears them again on unbind. Each view is required, so a layout without one fails at bind
 * time.
 */
package com.telrelix.huiworker.ui.offline;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrelix.huiworker.R;

public class InspectionBaoyangDetailActivity_ViewBinding implements Unbinder {
    private InspectionBaoyangDetailActivity target;

    @UiThread
    public InspectionBaoyangDetailActivity_ViewBinding(InspectionBaoyangDetailActivity target) {
        // Without an explicit root view, the lookups search under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InspectionBaoyangDetailActivity_ViewBinding(InspectionBaoyangDetailActivity target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    }

    @Override
    public void unbind() {
        InspectionBaoyangDetailActivity target = this.target;
        // A second unbind throws, because the first one drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.tvUpload = null;
        target.tvIntro = null;
    }
}

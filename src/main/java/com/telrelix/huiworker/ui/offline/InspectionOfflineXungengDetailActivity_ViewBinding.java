/*
 * Connects the list view and the upload button of InspectionOfflineXungengDetailActivity to its
 * two bound fields, and unbind sets them back to null.
 */
package com.telrelix.huiworker.ui.offline;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrelix.huiworker.R;

public class InspectionOfflineXungengDetailActivity_ViewBinding implements Unbinder {
    private InspectionOfflineXungengDetailActivity target;

    public InspectionOfflineXungengDetailActivity_ViewBinding(InspectionOfflineXungengDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InspectionOfflineXungengDetailActivity_ViewBinding(InspectionOfflineXungengDetailActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist in source, and the quoted text names the field in
        // the error raised when it does not.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    }

    @Override
    public void unbind() {
        InspectionOfflineXungengDetailActivity target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
        target.tvUpload = null;
    }
}

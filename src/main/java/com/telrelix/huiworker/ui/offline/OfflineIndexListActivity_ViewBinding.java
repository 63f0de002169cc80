/*
 * Connects OfflineIndexListActivity to its layout: it finds the three count TextViews and three
 * row LinearLayouts under a root view, assigns them to the activity's fields, and forwards clicks
 * on each row to the activity's onViewClicked through debouncing listeners. The target and the
 * three row views are kept so unbind can null the fields and detach the listeners; after that, a
 * second unbind throws.
 */
package com.telrelix.huiworker.ui.offline;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrelix.huiworker.R;

public class OfflineIndexListActivity_ViewBinding implements Unbinder {
    private OfflineIndexListActivity target;

    /**
     * Held only so unbind can remove the click listeners set on the rows.
     */
    private View view7f080124;
    private View view7f08010c;
    private View view7f080123;

    public OfflineIndexListActivity_ViewBinding(OfflineIndexListActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public OfflineIndexListActivity_ViewBinding(final OfflineIndexListActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws when the id is missing or the view has another type; the
        // description string names the field in that error.
        target.tvXunjianCount = Utils.findRequiredViewAsType(source, R.id.tv_xunjian_count, "field 'tvXunjianCount'", TextView.class);
        // One lookup serves both the field and the click handler, so the same view object is
        // assigned and listened to.
        view = Utils.findRequiredView(source, R.id.ll_xunjian, "field 'llXunjian' and method 'onViewClicked'");
        target.llXunjian = Utils.castView(view, R.id.ll_xunjian, "field 'llXunjian'", LinearLayout.class);
        view7f080124 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvBaoyangCount = Utils.findRequiredViewAsType(source, R.id.tv_baoyang_count, "field 'tvBaoyangCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_baoyang, "field 'llBaoyang' and method 'onViewClicked'");
        target.llBaoyang = Utils.castView(view, R.id.ll_baoyang, "field 'llBaoyang'", LinearLayout.class);
        view7f08010c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvXungengCount = Utils.findRequiredViewAsType(source, R.id.tv_xungeng_count, "field 'tvXungengCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_xungeng, "field 'llXungeng' and method 'onViewClicked'");
        target.llXungeng = Utils.castView(view, R.id.ll_xungeng, "field 'llXungeng'", LinearLayout.class);
        view7f080123 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OfflineIndexListActivity target = this.target;
        // Clearing target marks the binding as released, which is what makes a repeated unbind
        // fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvXunjianCount = null;
        target.llXunjian = null;
        target.tvBaoyangCount = null;
        target.llBaoyang = null;
        target.tvXungengCount = null;
        target.llXungeng = null;

        // Removing the listeners drops the anonymous listeners that hold target, so the views no
        // longer reach the activity.
        view7f080124.setOnClickListener(null);
        view7f080124 = null;
        view7f08010c.setOnClickListener(null);
        view7f08010c = null;
        view7f080123.setOnClickListener(null);
        view7f080123 = null;
    }
}

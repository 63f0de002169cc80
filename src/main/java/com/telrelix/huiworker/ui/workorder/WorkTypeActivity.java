/*
 * Entry screen for filing a repair with two image buttons: one opens UseWorkOrderCommitActivity
 * and the other opens PublicWorkOrderCommitActivity. Neither launch passes extras, and no result
 * is expected back.
 */
package com.telrelix.huiworker.ui.workorder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.utils.OnDoubleClickListener;

/**
 * 选择报修类型
 */
public class WorkTypeActivity extends BaseActivity {

    ImageView iv_use;
    ImageView iv_public;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_work_type;
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("报修管理");
        iv_use = findViewById(R.id.iv_use);
        iv_public = findViewById(R.id.iv_public);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Taps go through OnDoubleClickListener to onNoDoubleClick, and only that callback starts
        // the commit screen.
        iv_use.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, UseWorkOrderCommitActivity.class);
                startActivity(intent);
            }
        });
        // Same pattern as the first button, but it opens PublicWorkOrderCommitActivity.
        iv_public.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, PublicWorkOrderCommitActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initFragment() {

    }
}

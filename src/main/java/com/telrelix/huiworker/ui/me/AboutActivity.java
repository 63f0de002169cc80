/*
 * Shows a titled 关于我们 screen whose only data is the installed app's version name, read from the
 * package manager.
 */
package com.telrelix.huiworker.ui.me;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("关于我们");
        TextView tv_version = findViewById(R.id.tv_version);
        try {
            // The app looks up its own package name; if the lookup still throws, the trace is
            // printed and tv_version keeps its layout text.
            tv_version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initFragment() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}

/*
 * BaseActivity subclass that only supplies the R.layout.test layout and returns 0 as the fragment
 * container id. Its intent, listener, view, fragment and data hooks are all empty.
 */
package com.telrelix.huiworker.base;

import com.telrelix.huiworker.R;

public class testActivity extends BaseActivity {


    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test;
    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {




    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {

    }
}

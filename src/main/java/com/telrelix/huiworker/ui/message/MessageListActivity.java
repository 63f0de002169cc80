/*
 * Hosts the message screen by placing a new FragmentMessage into the R.id.ll_container view
 * through switchFragmentNoBack; the other lifecycle hooks do nothing.
 */
package com.telrelix.huiworker.ui.message;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView() {
        FragmentMessage fragmentMessage = new FragmentMessage();
        switchFragmentNoBack(fragmentMessage);
    }

    @Override
    protected int getFragmentCotainerId() {
        return R.id.ll_container;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initFragment() {

    }
}

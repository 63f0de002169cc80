/*
 * Fills the BaseActivity hooks for a list screen. initView binds the title bar, the refresh layout
 * and the list view from base_list_layout. initData shows the loading dialog and calls
 * requestData. initListener makes a pull call requestData again and forwards row taps to
 * onListViewItemClick. Hiding the loading dialog is left to the subclass's requestData.
 */
package com.telrelix.huiworker.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrelix.huiworker.R;

/**
 * A screen of one list under the title bar: the subclass sets the adapter and loads the rows in
 * requestData, which runs at the start and on every pull to refresh.
 */
public abstract class BaseListActivity extends BaseActivity {

    protected SmartRefreshLayout mRefreshLayout;
    protected ListView mListview;

    @Override
    protected int getLayoutId() {
        return R.layout.base_list_layout;
    }

    @Override
    protected int getFragmentCotainerId() {
        // 0 because this layout has no fragment container.
        return 0;
    }

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initView() {
        findTitleViews();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mListview = findViewById(R.id.listview);
    }

    @Override
    protected void initFragment() {
    }

    @Override
    protected void initData() {
        // The loading dialog is shown only on the first load; a pull to refresh relies on the
        // layout's own indicator.
        showDialog(smallDialog);
        requestData();
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData();
                // The indicator stops as soon as requestData returns, so it does not wait for any
                // asynchronous load started there.
                refreshLayout.finishRefresh();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListViewItemClick(parent, view, position, id);
            }
        });
    }

    protected abstract void requestData();

    /**
     * Empty by default, so subclasses with rows that need no tap handling do not override it.
     */
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

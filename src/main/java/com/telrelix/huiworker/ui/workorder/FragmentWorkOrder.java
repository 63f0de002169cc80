/*
 * Shows one status tab of the worker's repair orders as a paged, pull-to-refresh list, and opens
 * an order's detail on tap. Every load goes through the refresh layout: refreshIndeed resets page
 * to 1 and calls autoRefresh, whose listener calls requestData, while load-more calls requestData
 * with the current page. WorkOrderListPresenter answers through onGetList, which replaces or
 * appends rows in mDatas, advances page and decides whether more pages exist. Filters come from
 * the parent through isRefresh, and a status-change event on the EventBus reloads every tab that
 * has loaded at least once.
 */
package com.telrelix.huiworker.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.model.ModelWorkOrder;
import com.telrelix.huiworker.model.ModelWorkOrderEvent;
import com.telrelix.huiworker.ui.workorder.presenter.IWorkOrderListInterface;
import com.telrelix.huiworker.ui.workorder.presenter.WorkOrderListPresenter;
import com.telrelix.huiworker.utils.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One tab of 工单管理: the worker's orders of one status group ("type" 0 待服务, 1 服务中, 2 待收款,
 * 3 已完成) from GET_WORK_LIST, filtered by work_type and community_id, a page at a time. Tab 0
 * loads by itself; the others load when their tab is selected (isRefresh).
 */
public class FragmentWorkOrder extends BaseFragment implements IWorkOrderListInterface {

    private ListView mListView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rel_no_data;
    private CommonAdapter<ModelWorkOrder.ListBean> mAdapter;
    /**
     * The adapter is built around this exact list in initView, so the list is only cleared and
     * refilled in place, each time followed by notifyDataSetChanged; replacing the instance would
     * leave the adapter showing the old list.
     */
    private final List<ModelWorkOrder.ListBean> mDatas = new ArrayList<>();
    private WorkOrderListPresenter mPresenter;

    /**
     * Status group read from the "type" argument; it is sent unchanged as the request's type and
     * also handed to the presenter.
     */
    private int type;
    private int work_type = 0;
    private int community_id = 0;
    /**
     * Number of the next page to request; it starts at 1 and is moved forward only by a successful
     * onGetList.
     */
    private int page = 1;
    /**
     * Becomes true once this tab has started a load, and stays true; until then change events are
     * ignored, so tabs never selected fetch nothing.
     */
    private boolean isInit = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be created with an arguments Bundle; if the "type" key is absent,
        // Bundle.getInt yields 0 and the tab behaves as tab 0, loading itself in initData.
        type = getArguments().getInt("type");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // fragment's view is torn down and rebuilt.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_work_order;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView(View view) {
        mListView = view.findViewById(R.id.listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rel_no_data = view.findViewById(R.id.rel_no_data);
        // Each row shows the order's fields; a work_type of "1" is shown as 自用报修 and any other
        // value as 公用报修.
        mAdapter = new CommonAdapter<ModelWorkOrder.ListBean>(mActivity, R.layout.item_work_order, mDatas) {
            @Override
            protected void convert(ViewHolder viewHolder, ModelWorkOrder.ListBean item, int position) {
                ((TextView) viewHolder.getView(R.id.tv_order_number)).setText(item.getOrder_number());
                ((TextView) viewHolder.getView(R.id.tv_status)).setText(item.getWork_status_cn());
                ((TextView) viewHolder.getView(R.id.tv_work_type)).setText("1".equals(item.getWork_type()) ? "自用报修" : "公用报修");
                ((TextView) viewHolder.getView(R.id.tv_content)).setText(item.getContent());
                ((TextView) viewHolder.getView(R.id.tv_address)).setText(item.getCommunity_name() + " " + item.getAddress_cn());
                ((TextView) viewHolder.getView(R.id.tv_time)).setText(item.getCreate_time());
            }
        };
        mListView.setAdapter(mAdapter);
        mPresenter = new WorkOrderListPresenter(mActivity, this);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down always restarts at page 1, so onGetList clears the old rows before
                // adding the new ones.
                page = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more leaves page as it is, because onGetList has already advanced it to the
                // first page not yet shown.
                requestData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, WorkOrderDetailActivity.class);
                // The click position indexes mDatas directly, which holds because no header views
                // are added to this list.
                intent.putExtra("work_id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The list screen's first tab is selected before its tab listener exists, so it loads here.
        if (type == 0) {
            refreshIndeed();
        }
    }

    /**
     * Loads page 1 again with these filters (on a tab selection or a filter change).
     */
    public void isRefresh(int work_type, int community_id) {
        this.work_type = work_type;
        this.community_id = community_id;
        refreshIndeed();
    }

    /**
     * Loads page 1 again with the current filters.
     */
    public void refreshIndeed() {
        isInit = true;
        page = 1;
        // Before initView has run, refreshLayout is null: the filters and isInit are still stored,
        // but nothing loads until a later call.
        if (refreshLayout != null) {
            showDialog(smallDialog);
            // autoRefresh fires the OnRefreshListener set in initListener, which calls
            // requestData; the dialog shown here is hidden in onGetList.
            refreshLayout.autoRefresh();
        }
    }

    private void requestData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("work_type", work_type + "");
        params.put("community_id", community_id + "");
        // All values are sent as strings, and "p" carries the page number.
        params.put("p", page + "");
        mPresenter.getList(params, type);
    }

    @Override
    public void onGetList(int code, String msg, ModelWorkOrder data) {
        hideDialog(smallDialog);
        refreshLayout.finishRefresh();
        // The same callback answers both pull-down and load-more, so both animations are ended. On
        // failure page is left unchanged, so the next load-more asks for the same page again.
        refreshLayout.finishLoadMore();
        if (code != 1) {
            ToastUtils.showShort(mContext, msg);
            return;
        }
        // Page 1 means a fresh load, which replaces the rows; any later page is appended to them.
        if (page == 1) {
            mDatas.clear();
        }
        mDatas.addAll(data.getList());
        // Example: with totalPages 3, loading page 3 leaves page at 4, and 4 <= 3 is false, so
        // load-more is switched off.
        page++;
        // page names the next page to ask for.
        refreshLayout.setEnableLoadMore(page <= data.getTotalPages());
        // The empty view appears only when no rows are loaded across all pages.
        rel_no_data.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An order whose status changed (event 2, posted by the detail and cancel screens) is
     * re-listed on every tab already loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkOrderChanged(ModelWorkOrderEvent event) {
        if (event.getEvent_type() == 2 && isInit) {
            refreshIndeed();
        }
    }
}

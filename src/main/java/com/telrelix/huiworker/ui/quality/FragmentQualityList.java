/*
 * Shows one tab of a paged quality-task list; the "type" argument picks which tab. onAttach maps
 * the type to the request's list_type, and initView builds the adapter over mDatas.
 * Pull-to-refresh and load-more both call requestData, which posts list_type and page and then
 * replaces or extends mDatas. The shared page and total_Pages values decide whether load-more
 * stays enabled. Only tab 1 loads itself on start; the other tabs wait for isRefresh,
 * refreshIndeed or a ModelQuality event on EventBus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.telrelix.huiworker.ui.quality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrelix.huiproperty.ui.second.adapter.QualityListAdapter;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelQuality;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentQualityList extends BaseFragment{
    QualityListAdapter adapter;

    private ListView listview;

    private SmartRefreshLayout refreshLayout;
    /**
     * Stays 0 until the first refresh sets it to 1. After each non-empty response it is
     * incremented, so it always names the next page to fetch.
     */
    private int page = 0;
    private int type = 0;   //1 待开始   2 处理中  3已完成 4超时
    /**
     * Set by the first refresh so that isRefresh triggers a load only once.
     */
    private boolean isInit = false;

    List<ModelQuality> mDatas = new ArrayList<>();

    private String list_type = "";
    /**
     * Holds the total reported by the last non-empty response, and is reset to 0 when the first
     * page comes back empty.
     */
    private int total_Pages = 1;
    private RelativeLayout rel_no_data;

    @Override
    public void initIntentData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If "type" is missing, getInt returns 0 and list_type stays "". If there is no arguments
        // bundle at all, this call throws.
        type = getArguments().getInt("type");
        if (type == 1){
            list_type = "wait";
        }else if (type == 2) {
            list_type = "doing";
        }else if (type == 3) {
            list_type = "over";
        }else if (type == 4) {
            list_type = "overdue";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lets refreshList receive events; it is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        listview = rootView.findViewById(R.id.listview);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        rel_no_data = rootView.findViewById(R.id.rel_no_data);

        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until a response shows that more pages exist.
        refreshLayout.setEnableLoadMore(false);

        // The tab type is passed to the adapter, which receives the same mDatas list that
        // requestData mutates before calling notifyDataSetChanged.
        adapter = new QualityListAdapter(mActivity, R.layout.item_quality_list, mDatas,type);
        listview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isInit = true;
                // Resetting to page 1 makes the next successful response clear mDatas instead of
                // appending to it.
                page = 1;

                requestData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // Fetches whatever page the previous success advanced to.
                requestData();
            }
        });
        if (adapter != null) {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mActivity, QualityDetailActivity.class);
                    // The row's id is sent as a string extra under "t_id".
                    intent.putExtra("t_id",""+mDatas.get(position).getId());
                    startActivity(intent);
                }
            });
        }
    }

    private void requestData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "" + list_type);
        map.put("p", "" + page);

        MyOkHttp.get().post(ApiHttpClient.GET_TASK_LIST, map,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        hideDialog(smallDialog);
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }

                        // Only a successful response touches the list. A failed one shows the
                        // server message or the fallback text and leaves mDatas unchanged.
                        if(JsonUtil.getInstance().isSuccess(response)){
                            ModelQuality data = JsonUtil.getInstance().parseJsonFromResponse(response, ModelQuality.class);

                            List<ModelQuality> list = data.getList();
                            if (list != null && list.size() > 0) {
                                if (page == 1) {
                                    mDatas.clear();
                                }

                                mDatas.addAll(list);

                                // Worked example with totalPages 3: after page 1 loads, page
                                // becomes 2 and load-more stays on. After page 3 loads, page
                                // becomes 4, which is greater than 3, so load-more turns off.
                                page++;

                                total_Pages = data.getTotalPages();

                                rel_no_data.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();

                                if (page > total_Pages) {
                                    if (refreshLayout != null)
                                        refreshLayout.setEnableLoadMore(false);
                                } else {
                                    if (refreshLayout != null)
                                        refreshLayout.setEnableLoadMore(true);
                                }

                            } else {
                                // An empty first page clears the rows and shows the empty view. An
                                // empty later page keeps the existing rows and only disables
                                // load-more.
                                if (page == 1) {
                                    rel_no_data.setVisibility(View.VISIBLE);

                                    mDatas.clear();
                                    adapter.notifyDataSetChanged();

                                    total_Pages = 0;
                                }

                                if (refreshLayout != null)
                                    refreshLayout.setEnableLoadMore(false);
                            }
                        }else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                            ToastUtils.showShort(mContext,msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error_msg) {
                        hideDialog(smallDialog);

                        // Both are finished because either a refresh or a load-more may have
                        // started this request.
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }

                        ToastUtils.showShort(mContext,"网络异常，请检查网络设置");
                    }
                });
    }

    /**
     * Meant for the host to call when the tab is shown; it loads only on the first call.
     */
    public void isRefresh() {
        if (!isInit) {
            isInit = true;

            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Reloads every time it is called, unlike isRefresh.
     */
    public void refreshIndeed() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only tab 1 loads here. autoRefresh fires the refresh listener, which sets page to 1
        // again and sets isInit.
        if (type == 1) {
            page = 1;
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }

    }

    /**
     * Any event with a non-empty id reloads tabs 1 to 3. PinfenActivity posts id "-1" after a
     * successful score.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(ModelQuality event) {
        // MAIN delivery runs this on the UI thread, as autoRefresh requires. A null event, or one
        // with an empty id, is ignored.
        if (event != null && !NullUtil.isStringEmpty(event.getId())) {
            if (type == 1 || type == 2){
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }else if (type == 3){
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // The layout must provide the listview, refreshLayout and rel_no_data ids that initView
        // looks up.
        return R.layout.fragment_work_order;
    }
}

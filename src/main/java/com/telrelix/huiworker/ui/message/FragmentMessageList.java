/*
 * Shows one category of messages as a paged list fetched from ApiHttpClient.MESSAGE_LIST, with the
 * category read from the "type" argument in onAttach. Pull-to-refresh resets page to 1 and calls
 * requestData, and load-more calls it with the current page. Each non-empty response is appended
 * to mDatas (cleared first on page 1), page is advanced, and load-more stays on only while pages
 * remain. Type 1 loads from initData, while other types wait for notifyData. The fragment is
 * registered with EventBus from onCreate to onDestroy and posts ModelMessageNum on each refresh.
 */
package com.telrelix.huiworker.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelMessage;
import com.telrelix.huiworker.model.ModelMessageNum;
import com.telrelix.huiworker.ui.adapter.AdapterMessageList;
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

public class FragmentMessageList extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The 1-based page the next request asks for; it is raised only after a non-empty successful
     * response.
     */
    protected int page = 1;
    protected SmartRefreshLayout mRefreshLayout;
    protected ListView mListview;
    protected RelativeLayout mRelNoData;
    /**
     * Given to the adapter at construction; the code changes this list and then calls
     * notifyDataSetChanged.
     */
    List<ModelMessage> mDatas = new ArrayList<>();
    private AdapterMessageList adapterMessageList;
    private View title;
    /**
     * Message category from the arguments, sent as the "type" parameter and used in onItemClick to
     * pick the detail screen.
     */
    private int type = 1;
    /**
     * Set once by notifyData so that later notifyData calls do nothing.
     */
    private boolean isInit = false;

    @Override
    public int getLayoutId() {
        return R.layout.base_list_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // Bundle.getInt yields 0 if the key is absent, and 0 is not 1, so the list would then wait
        // for notifyData.
        type = bundle.getInt("type");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so refreshLIst receives events only in that
        // span.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initIntentData() {

    }

    public void initView(View view) {
        title = view.findViewById(R.id.title_bar);
        title.setVisibility(View.GONE);
        mListview = view.findViewById(R.id.listview);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRelNoData = view.findViewById(R.id.rel_no_data);
        mRefreshLayout.setEnableRefresh(true);//是否开启下拉刷新功能
        // Load-more starts off and is turned on only when a response shows more pages remain.
        mRefreshLayout.setEnableLoadMore(false);//是否开启上拉加载功能

        adapterMessageList = new AdapterMessageList(mActivity, R.layout.item_message, mDatas, type);
        mListview.setAdapter(adapterMessageList);
    }

    public void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the response replace the list rather than append to
                // it.
                page = 1;
                // Posting queues the scroll on the list view's message queue, so it runs after
                // this callback returns.
                mListview.post(new Runnable() {
                    @Override
                    public void run() {
                        mListview.setSelection(0);
                    }
                });
                requestData();
                // Sent on every pull-to-refresh; refreshLIst in this class also subscribes to this
                // event type.
                EventBus.getDefault().post(new ModelMessageNum());
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page was already raised after the last success, so this fetches the next page,
                // e.g. 2 after page 1 loaded.
                requestData();
            }
        });
        mListview.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (type == 1 || isInit) {
            // Other types load only when notifyData is first called, here if that came before
            // the view existed.
            mRefreshLayout.autoRefresh();
        }
    }

    public void notifyData() {
        // Acts only on the first call. The flag is set even when mRefreshLayout is still null, and
        // initData then loads.
        if (!isInit) {
            this.page = 1;
            isInit = true;
            if (mRefreshLayout != null) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLIst(ModelMessageNum modelMessageNum) {
    }

    private void requestData() {
        HashMap<String, String> params = new HashMap<>();
        // Both values are sent as strings, e.g. type 2 and page 3 become "2" and "3".
        params.put("type", "" + type);
        params.put("p", "" + page);
        MyOkHttp.get().get(ApiHttpClient.MESSAGE_LIST, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        // Both indicators are finished whichever gesture started the request, so
                        // neither keeps spinning.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ModelMessage modelMessage = JsonUtil.getInstance().parseJsonFromResponse(response, ModelMessage.class);
                            // A null parse result leaves the list, page and load-more state
                            // unchanged.
                            if (modelMessage !=null){
                                if(modelMessage.getList()!=null&&modelMessage.getList().size()>0){
                                    mRelNoData.setVisibility(View.GONE);
                                    if (page==1){
                                        mDatas.clear();
                                    }
                                    mDatas.addAll(modelMessage.getList());
                                    // Example: with totalPages 3, page 1 loads, page becomes 2 and
                                    // load-more stays on; after page 3 loads, page becomes 4, 4 >
                                    // 3, and load-more turns off.
                                    page++;
                                    if (page>modelMessage.getTotalPages()){
                                        mRefreshLayout.setEnableLoadMore(false);
                                    }else {
                                        mRefreshLayout.setEnableLoadMore(true);
                                    }
                                    adapterMessageList.notifyDataSetChanged();

                                }else {
                                    // An empty first page clears the list and shows the no-data
                                    // view. An empty later page keeps the items already shown.
                                    if(page==1){
                                        mRelNoData.setVisibility(View.VISIBLE);
                                        mDatas.clear();
                                    }

                                    mRefreshLayout.setEnableLoadMore(false);
                                    adapterMessageList.notifyDataSetChanged();

                                }

                            }

                        } else {
                            // Shows the server's message, or the fallback text if the response has
                            // none.
                            String str = JsonUtil.getInstance().getMsgFromResponse(response, "请求失败");
                            ToastUtils.showShort(mContext, str);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        hideDialog(smallDialog);
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
                        // page is not advanced on failure, so the next attempt asks for the same
                        // page; on page 1 load-more is also switched off.
                        if (page == 1) {
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mDatas.
        if (type==1){
            Intent intent = new Intent(mActivity,MessageListDetailActivity.class);
            intent.putExtra("id",""+mDatas.get(position).getId());
            startActivity(intent);
            // The item's state is set to "2" locally and the adapter redrawn, without waiting for
            // the detail screen.
            mDatas.get(position).setState("2");
            adapterMessageList.notifyDataSetChanged();
        }else {
            Intent intent = new Intent(mActivity,MessageNoticeDetail.class);
            intent.putExtra("id",""+mDatas.get(position).getId());
            // Sent as a string one below this list's type, e.g. type 3 sends "2".
            intent.putExtra("type",""+(type-1));
            startActivity(intent);
            mDatas.get(position).setState("2");
            adapterMessageList.notifyDataSetChanged();
        }

    }
}

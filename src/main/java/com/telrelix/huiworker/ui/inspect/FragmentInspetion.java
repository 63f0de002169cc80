/*
 * Shows one status tab of a paged task list for one of three task kinds, both chosen by the `type`
 * and `inspent_type` integers read from the fragment arguments. `requestData` turns the two
 * integers into a `list_type` string and an endpoint, posts them with the page number, and
 * replaces or extends `mDatas`, which `InspectionAdapter` renders. Tapping a row goes through
 * `checkDBStatus`, which looks the task up in the local offline table for its kind and then either
 * opens a detail screen or shows a toast. The adapter's download button ends in `onClickBtn`,
 * which limits the offline table to 60 rows and stores the fetched detail locally, while
 * `EventBus` events change a row's `examine` value in place.
 */
package com.telrelix.huiworker.ui.inspect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.db.OffLineEquipmentLineSql;
import com.telrelix.huiworker.db.OffLineMaintainSql;
import com.telrelix.huiworker.db.OffLinePatrolInfoSql;
import com.telrelix.huiworker.dialog.DownLoadOfflineDataSuccessDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelInspetion;
import com.telrelix.huiworker.model.ModelInspetionEvent;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;
import com.telrelix.huiworker.ui.inspect.adapter.InspectionAdapter;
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

/**
 * 任务列表
 */
public class FragmentInspetion extends BaseFragment implements InspectionAdapter.OnClickDownLoadBtnListener {
    private ListView mListView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Next page to request, counted from 1; a pull resets it to 1, and it only advances after a
     * page that contains items arrives.
     */
    private int page = 1;
    /**
     * Records that this tab has started its first load; `initData` sets it for tab 0 and
     * `onTabSelectedRefresh` sets it once for the other tabs, so later tab selections do not
     * reload.
     */
    private boolean isInit = false;
    /**
     * Set to true when a pull or load-more starts; `onTabSelectedRefresh` skips its automatic
     * first refresh while it is true.
     */
    private boolean isRequesting = false;
    /**
     * Renders `mDatas` and reports download-button taps back through `onClickBtn`.
     */
    InspectionAdapter mInspectionAdapter;

    /**
     * Empty-state view, shown only when the first page comes back with no items.
     */
    RelativeLayout rel_no_data;
    //0 已发布
    //1 已接单
    //2 已完成
    //3 待审核
    int type;

    @Override
    public int getLayoutId() {
        return R.layout.frament_inspetion;
    }

    private int inspent_type = 0;// 0：巡检任务，1：巡更任务，2：保养任务
    private String status = "";  //  	当前任务列表(开始或新任务:begin;处理中:hand;已完成：complete,待审核：examination,服务中:service，待处理：wait，开启：open)
    /**
     * Endpoint chosen inside `requestData` from `inspent_type` and read within that same call.
     */
    private String url = "";
    /**
     * 取得参数
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // `getArguments()` must be non-null here, so the fragment has to be created with a Bundle;
        // a missing key makes `getInt` return 0, which selects tab 0 and inspection tasks.
        type = getArguments().getInt("type");
        inspent_type = getArguments().getInt("inspent_type");
    }
    /**
     * Nothing is read here because both arguments are already taken in `onAttach`.
     */
    @Override
    public void initIntentData() {

    }
    @Override
    public void initView(View view) {
        mListView = view.findViewById(R.id.listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rel_no_data = view.findViewById(R.id.rel_no_data);
        refreshLayout.setEnableRefresh(true);//启用刷新
        refreshLayout.setEnableLoadMore(true);//启用加载

        // The adapter receives the same `mDatas` list object, so `requestData` edits that list in
        // place and then only needs `notifyDataSetChanged`; `inspent_type` and `type` are only set
        // in `onAttach`, so the values passed here stay current.
        mInspectionAdapter = new InspectionAdapter(mActivity, R.layout.activity_inspetion_list_item, mDatas, inspent_type,type);
        // Routes the adapter's download button to this fragment's `onClickBtn`.
        mInspectionAdapter.setDownloadListener(this);
        mListView.setAdapter(mInspectionAdapter);

    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull starts again from page 1, so the success handler clears `mDatas` before
                // adding the new items.
                page = 1;
                isRequesting = true;
                requestData();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps the current page value, which the last successful load already
                // advanced past the page it showed.
                isRequesting = true;
                requestData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each task kind passes the tapped row and its position to `checkDBStatus`, which
                // does all further branching on `inspent_type` and `type`.
                if(inspent_type == 0){
                    checkDBStatus(mDatas.get(position),position);
                }else if(inspent_type == 1){
                    checkDBStatus(mDatas.get(position),position);
                }else{
                    checkDBStatus(mDatas.get(position),position);
                }
            }
        });
    }

    /*
    * 判断任务是否已下载为离线任务，再决定是否打开详情
    * */
    private void checkDBStatus(ModelInspetion modelInspetion, int position) {
        // Each task kind has its own offline table; a row counts as downloaded when its string id
        // equals a stored record's id converted to a string with `""+`.
        if(inspent_type == 0){
            // `QueryAll` loads every stored record of this kind on each tap; a null or empty
            // result skips the scan and opens the detail screen directly.
            List<ModelOfflineEquipmentLineInfo> modeOfflineList = OffLineEquipmentLineSql.getInstance().QueryAll(ModelOfflineEquipmentLineInfo.class);
            // On tabs 0 and 1, a downloaded task is blocked with a toast pointing to the offline
            // list; otherwise `EquipmentListActivity` opens with the id, tab, `examine` value and
            // task kind.
            if(type == 0){
                if(modeOfflineList != null && modeOfflineList.size() > 0){
                    int status = 0;
                    for(int i = 0;i<modeOfflineList.size();i++){
                        if(modelInspetion.getId().equals(""+modeOfflineList.get(i).getId())){
                            status = 1;
                            break;
                        }
                    }
                    if(status == 1){
                        ToastUtils.showShort(mContext,"该任务是离线任务,请到离线列表查看");
                    }else{
                        startActivity(new Intent(mActivity, EquipmentListActivity.class).
                                putExtra("id", mDatas.get(position).getId()).
                                putExtra("type", type).
                                putExtra("examine", mDatas.get(position).getExamine()).
                                putExtra("inspent_type", inspent_type));
                    }
                }else{
                    startActivity(new Intent(mActivity, EquipmentListActivity.class).
                            putExtra("id", mDatas.get(position).getId()).
                            putExtra("type", type).
                            putExtra("examine", mDatas.get(position).getExamine()).
                            putExtra("inspent_type", inspent_type));
                }
            }else if(type == 1){
                if(modeOfflineList != null && modeOfflineList.size() > 0){
                    int status = 0;
                    for(int i = 0;i<modeOfflineList.size();i++){
                        if(modelInspetion.getId().equals(""+modeOfflineList.get(i).getId())){
                            status = 1;
                            break;
                        }
                    }
                    if(status == 1){
                        ToastUtils.showShort(mContext,"该任务是离线任务,请到离线列表查看");
                    }else{
                        startActivity(new Intent(mActivity, EquipmentListActivity.class).
                                putExtra("id", mDatas.get(position).getId()).
                                putExtra("type", type).
                                putExtra("examine", mDatas.get(position).getExamine()).
                                putExtra("inspent_type", inspent_type));
                    }
                }else{
                    startActivity(new Intent(mActivity, EquipmentListActivity.class).
                            putExtra("id", mDatas.get(position).getId()).
                            putExtra("type", type).
                            putExtra("examine", mDatas.get(position).getExamine()).
                            putExtra("inspent_type", inspent_type));
                }
            }else if(type ==2){
                // Tab 2 opens the detail screen without consulting the offline table.
                startActivity(new Intent(mActivity, EquipmentListActivity.class).
                        putExtra("id", mDatas.get(position).getId()).
                        putExtra("type", type).
                        putExtra("examine", mDatas.get(position).getExamine()).
                        putExtra("inspent_type", inspent_type));
            }else if(type == 3){
                //待审核
                if(modeOfflineList != null && modeOfflineList.size() > 0){
                    int status = 0;
                    // `index` remembers which offline record matched, so its upload flag can be
                    // read after the loop; it only stays -1 when `status` stays 0, so `get(index)`
                    // below always receives a found position.
                    int index = -1;
                    for(int i = 0;i<modeOfflineList.size();i++){
                        if(modelInspetion.getId().equals(""+modeOfflineList.get(i).getId())){
                            status = 1;
                            index = i;
                            break;
                        }
                    }
                    if(status == 1){
                        // In the review tab, a downloaded task opens only when its offline
                        // record's `is_upload_success` equals `"1"`; any other value, including
                        // null, shows the offline-list toast.
                        if("1".equals(modeOfflineList.get(index).getIs_upload_success())){
                            startActivity(new Intent(mActivity, EquipmentListActivity.class).
                                    putExtra("id", mDatas.get(position).getId()).
                                    putExtra("type", type).
                                    putExtra("examine", mDatas.get(position).getExamine()).
                                    putExtra("inspent_type", inspent_type));
                        }else{
                            ToastUtils.showShort(mContext,"该任务是离线任务,请到离线列表查看");
                        }
                    }else{
                        startActivity(new Intent(mActivity, EquipmentListActivity.class).
                                putExtra("id", mDatas.get(position).getId()).
                                putExtra("type", type).
                                putExtra("examine", mDatas.get(position).getExamine()).
                                putExtra("inspent_type", inspent_type));
                    }
                }else{
                    startActivity(new Intent(mActivity, EquipmentListActivity.class).
                            putExtra("id", mDatas.get(position).getId()).
                            putExtra("type", type).
                            putExtra("examine", mDatas.get(position).getExamine()).
                            putExtra("inspent_type", inspent_type));
                }
            }
        }else if(inspent_type == 1){
            // Patrol tasks open `WalkingActivty` and use their own offline table; tab 0 opens with
            // no offline check, and tabs 1 and 3 follow the same rules as inspection tabs 1 and 3.
            List<ModelOfflinePatrolInfo> modeOfflineList = OffLinePatrolInfoSql.getInstance().QueryAll(ModelOfflinePatrolInfo.class);
            if(type == 0){
                startActivity(new Intent(mActivity, WalkingActivty.class).
                        putExtra("id", mDatas.get(position).getId()).
                        putExtra("type", type).
                        putExtra("examine", mDatas.get(position).getExamine()).
                        putExtra("inspent_type", inspent_type));
            }else if(type == 1){
                if(modeOfflineList != null && modeOfflineList.size() > 0){
                    int status = 0;
                    for(int i = 0;i<modeOfflineList.size();i++){
                        if(modelInspetion.getId().equals(""+modeOfflineList.get(i).getId())){
                            status = 1;
                            break;
                        }
                    }
                    if(status == 1){
                        ToastUtils.showShort(mContext,"该任务是离线任务,请到离线列表查看");
                    }else{
                        startActivity(new Intent(mActivity, WalkingActivty.class).
                                putExtra("id", mDatas.get(position).getId()).
                                putExtra("type", type).
                                putExtra("examine", mDatas.get(position).getExamine()).
                                putExtra("inspent_type", inspent_type));
                    }
                }else{
                    startActivity(new Intent(mActivity, WalkingActivty.class).
                            putExtra("id", mDatas.get(position).getId()).
                            putExtra("type", type).
                            putExtra("examine", mDatas.get(position).getExamine()).
                            putExtra("inspent_type", inspent_type));
                }
            }else if(type ==2){
                startActivity(new Intent(mActivity, WalkingActivty.class).
                        putExtra("id", mDatas.get(position).getId()).
                        putExtra("type", type).
                        putExtra("examine", mDatas.get(position).getExamine()).
                        putExtra("inspent_type", inspent_type));
            }else if(type == 3){
                //待审核
                if(modeOfflineList != null && modeOfflineList.size() > 0){
                    int status = 0;
                    int index = -1;
                    for(int i = 0;i<modeOfflineList.size();i++){
                        if(modelInspetion.getId().equals(""+modeOfflineList.get(i).getId())){
                            status = 1;
                            index = i;
                            break;
                        }
                    }
                    if(status == 1){
                        if("1".equals(modeOfflineList.get(index).getIs_upload_success())){
                            startActivity(new Intent(mActivity, WalkingActivty.class).
                                    putExtra("id", mDatas.get(position).getId()).
                                    putExtra("type", type).
                                    putExtra("examine", mDatas.get(position).getExamine()).
                                    putExtra("inspent_type", inspent_type));
                        }else{
                            ToastUtils.showShort(mContext,"该任务是离线任务,请到离线列表查看");
                        }
                    }else{
                        startActivity(new Intent(mActivity, WalkingActivty.class).
                                putExtra("id", mDatas.get(position).getId()).
                                putExtra("type", type).
                                putExtra("examine", mDatas.get(position).getExamine()).
                                putExtra("inspent_type", inspent_type));
                    }
                }else{
                    startActivity(new Intent(mActivity, WalkingActivty.class).
                            putExtra("id", mDatas.get(position).getId()).
                            putExtra("type", type).
                            putExtra("examine", mDatas.get(position).getExamine()).
                            putExtra("inspent_type", inspent_type));
                }
            }
        }else{
            // Maintenance tasks reuse `EquipmentListActivity` but send no `examine` extra; only
            // tab 0 checks the offline table, and a `type` outside 0 to 2 matches no branch, so
            // that tap has no effect.
            List<ModelOfflineMaintainInfo> modeOfflineList = OffLineMaintainSql.getInstance().QueryAll(ModelOfflineMaintainInfo.class);
            if(type == 0){
                if(modeOfflineList != null && modeOfflineList.size() > 0){
                    int status = 0;
                    for(int i = 0;i<modeOfflineList.size();i++){
                        if(modelInspetion.getId().equals(""+modeOfflineList.get(i).getId())){
                            status = 1;
                            break;
                        }
                    }
                    if(status == 1){
                        ToastUtils.showShort(mContext,"该任务是离线任务,请到离线列表查看");
                    }else{
                        startActivity(new Intent(mActivity, EquipmentListActivity.class).
                                putExtra("id", mDatas.get(position).getId()).
                                putExtra("type", type).
                                putExtra("inspent_type", inspent_type));
                    }
                }else{
                    startActivity(new Intent(mActivity, EquipmentListActivity.class).
                            putExtra("id", mDatas.get(position).getId()).
                            putExtra("type", type).
                            putExtra("inspent_type", inspent_type));
                }
            }else if(type == 1){
                startActivity(new Intent(mActivity, EquipmentListActivity.class).
                        putExtra("id", mDatas.get(position).getId()).
                        putExtra("type", type).
                        putExtra("inspent_type", inspent_type));
            }else if(type ==2){
                startActivity(new Intent(mActivity, EquipmentListActivity.class).
                        putExtra("id", mDatas.get(position).getId()).
                        putExtra("type", type).
                        putExtra("inspent_type", inspent_type));
            }
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only tab 0 starts loading when its data is initialised; the other tabs wait for
        // `onTabSelectedRefresh`.
        if(type == 0){
            isInit = true;
            page = 1;
            showDialog(smallDialog);
            if(null != refreshLayout){
                // `autoRefresh` fires the `OnRefreshListener` set in `initListener`, which resets
                // `page` and calls `requestData`; the null check covers a layout that has not been
                // found yet.
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Backing list shared with the adapter: page 1 replaces its contents, later pages append to
     * it, and `refreshList` edits its items.
     */
    List<ModelInspetion> mDatas = new ArrayList<ModelInspetion>();

    private void requestData() {
        hideDialog(smallDialog);
        HashMap<String, String> params = new HashMap<String, String>();
        // Each task kind maps the tab index to its own `list_type` value and endpoint; for
        // example, `inspent_type` 1 with `type` 3 sends `"open"` to the patrol list URL.
        if(inspent_type == 0){
            if(type == 0 ){
                status = "begin";
            }else if(type == 1){
                status = "hand";
            }else if(type == 2){
                status = "complete";
            }else if(type == 3){
                status = "examination";
            }
            this.url = ApiHttpClient.GET_INSPECT_XJLIST;
        }else if(inspent_type == 1){
            if(type == 0){
                status = "wait";
            }else if(type ==1){
                status = "service";
            }else if(type ==2){
                status = "complete";
            }else if(type == 3){
                status = "open";
            }
            this.url = ApiHttpClient.GET_INSPECT_XGLIST;
        }else{
            if(type == 0){
                status = "begin";
            }else if(type ==1){
                status = "hand";
            }else if(type ==2){
                status = "complete";
            }
            this.url = ApiHttpClient.GET_INSPECT_BYLIST;
        }
        params.put("list_type", status );
        // The page number is sent as a string in the parameter named `p`.
        params.put("p", page + "");
        MyOkHttp.get().post(url, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                // Both finish calls run on every response, because one handler serves both pull
                // and load-more and either indicator may be showing.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // The task list and total page count are parsed from the response into a
                    // `ModelInspetion` wrapper; a null result leaves the list and the load-more
                    // flag unchanged.
                    ModelInspetion mModelInspetion = JsonUtil.getInstance().parseJsonFromResponse(response, ModelInspetion.class);
                    if(null != mModelInspetion){
                        if(null != mModelInspetion.getList() && mModelInspetion.getList().size()>0){
                            rel_no_data.setVisibility(View.GONE);
                            if(page == 1){
                                mDatas.clear();
                            }
                            mDatas.addAll(mModelInspetion.getList());
                            // `page` now names the next page to fetch; for example, with
                            // `getTotalPages()` of 3, loading page 3 makes `page` 4, which is
                            // greater than 3, so load-more is switched off.
                            page++;
                            if (page > mModelInspetion.getTotalPages()) {
                                refreshLayout.setEnableLoadMore(false);//禁用
                            } else {
                                refreshLayout.setEnableLoadMore(true);//启用
                            }
                            mInspectionAdapter.notifyDataSetChanged();
                        }else{
                            // An empty page 1 clears old rows and shows the empty view; an empty
                            // later page keeps the existing rows and only stops load-more.
                            if(page == 1){
                                rel_no_data.setVisibility(View.VISIBLE);
                                mDatas.clear();
                            }
                            refreshLayout.setEnableLoadMore(false);//禁用
                            mInspectionAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Shows the message taken from the response, with `"请求失败"` passed in as the
                    // fallback text.
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "请求失败");
                    ToastUtils.showShort(mContext, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
                // Only a failed first page turns load-more off; after a failed later page, `page`
                // was not advanced, so the next load-more asks for the same page again.
                if (page == 1) {
                    refreshLayout.setEnableLoadMore(false);//禁用
                }
            }
        });
    }

    /**
     * 刷新
     */
    public void onTabSelectedRefresh(String msg){
        // Tab 0 is loaded by `initData`, so only the other tabs react here; `isInit` makes this
        // automatic refresh happen once per fragment instance, and `msg` is not read.
        if(type > 0 ){
            if(!isInit && !isRequesting){
                isInit = true;
                if(null != refreshLayout){
                    refreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens in `onCreate` and is undone in `onDestroy`, so `refreshList` only
        // receives events while the fragment exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }
    /**
     * 真实做刷新
     */
    public void refreshIndeed() {
        // Unlike `onTabSelectedRefresh`, this ignores `isInit` and `isRequesting` and triggers the
        // refresh listener whenever the layout exists.
        if (null != refreshLayout) {
            refreshLayout.autoRefresh();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(ModelInspetionEvent event){
        if(null != event){
            ModelInspetion modelInspetion = null;
            // Scans the whole list and keeps the last row whose id equals the event's task id;
            // that row's `examine` is set to `"2"` in place and the list is redrawn without a new
            // request.
            for(int i = 0 ; i < mDatas.size(); i++){
                if(event.getTask_id().equals(mDatas.get(i).getId())){
                    modelInspetion = mDatas.get(i);
                }
            }
            if(null != modelInspetion ){
                modelInspetion.setExamine("2");
                mInspectionAdapter.notifyDataSetChanged();
            }

        }
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClickBtn(ModelInspetion modelInspetion,int position) {
        // The adapter calls this for a download tap; each task kind counts every record in its own
        // offline table and refuses the download once that count reaches 60.
        if(inspent_type == 0){
            List<ModelOfflineEquipmentLineInfo> modeOfflineList = OffLineEquipmentLineSql.getInstance().QueryAll(ModelOfflineEquipmentLineInfo.class);
            if(modeOfflineList.size() >= 60){
                ToastUtils.showShort(mContext,"超过离线下载数量,请删除数据后重试");
            }else{
                requestEquipmentLineInfo(modelInspetion,position);
            }
        }else if(inspent_type == 1){
            List<ModelOfflinePatrolInfo> modeOfflineList = OffLinePatrolInfoSql.getInstance().QueryAll(ModelOfflinePatrolInfo.class);
            if(modeOfflineList.size() >= 60){
                ToastUtils.showShort(mContext,"超过离线下载数量,请删除数据后重试");
            }else{
                requestPatrolInfo(modelInspetion,position);
            }
        }else{
            List<ModelOfflineMaintainInfo> modeOfflineList = OffLineMaintainSql.getInstance().QueryAll(ModelOfflineMaintainInfo.class);
            if(modeOfflineList.size() >= 60){
                ToastUtils.showShort(mContext,"超过离线下载数量,请删除数据后重试");
            }else{
                requestMaintainInfo(modelInspetion,position);
            }
        }
    }

    /*
    * 保养
    * */
    private void requestMaintainInfo(ModelInspetion modelInspetion, int position) {
        // Fetches one maintenance task's offline detail by id and reads the object stored under
        // the response's `data` key; it is then stored in the same table that `checkDBStatus` and
        // `onClickBtn` read.
        showDialog(smallDialog);
        HashMap<String,String> params = new HashMap<>();
        params.put("id",modelInspetion.getId());
        MyOkHttp.get().post(ApiHttpClient.GET_OFFLINE_MAINTAIN_INFO, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelOfflineMaintainInfo maintainInfo = JsonUtil.getInstance().parseJsonFromResponse(response, "data",ModelOfflineMaintainInfo.class);
                    // Stamps the record with the current user's id before inserting it, so the
                    // stored row carries that id.
                    maintainInfo.setUid(BaseApplication.getCurrentUser().getId());
                    boolean inSuccess = OffLineMaintainSql.getInstance().insertObject(maintainInfo);
                    if(inSuccess){
                        // The success dialog's item listener is empty, so the dialog only informs;
                        // the list is then redrawn so rows can reflect the new download, while
                        // `mDatas` itself stays unchanged.
                        new DownLoadOfflineDataSuccessDialog(mContext, new DownLoadOfflineDataSuccessDialog.OnClickItemListener() {
                            @Override
                            public void onClickItem() {

                            }
                        }).show();
                        mInspectionAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShort(mContext,"存入本地数据库失败");
                    }

                } else {
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "请求失败");
                    ToastUtils.showShort(mContext, msg);
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Hides the loading dialog and stops any pull or load-more indicator, so a failed
                // download leaves no progress UI showing.
                hideDialog(smallDialog);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    /*
    * 巡检
    * */
    private void requestEquipmentLineInfo(ModelInspetion modelInspetion, int position) {
        // Same download flow as `requestMaintainInfo`, but for inspection tasks, using the
        // equipment-line endpoint and `OffLineEquipmentLineSql`.
        showDialog(smallDialog);
        HashMap<String,String> params = new HashMap<>();
        params.put("id",modelInspetion.getId());
        MyOkHttp.get().post(ApiHttpClient.GET_OFFLINE_EQUIPMENT_LINE_INFO, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelOfflineEquipmentLineInfo lineInfo = JsonUtil.getInstance().parseJsonFromResponse(response, "data",ModelOfflineEquipmentLineInfo.class);
                    // The current user's id is set before the insert so the stored line record is
                    // tied to that user.
                    lineInfo.setUid(BaseApplication.getCurrentUser().getId());
                    boolean inSuccess = OffLineEquipmentLineSql.getInstance().insertObject(lineInfo);
                    if(inSuccess){
                        new DownLoadOfflineDataSuccessDialog(mContext, new DownLoadOfflineDataSuccessDialog.OnClickItemListener() {
                            @Override
                            public void onClickItem() {

                            }
                        }).show();
                        // Redraws the rows after a successful insert; no item in `mDatas` is
                        // changed.
                        mInspectionAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShort(mContext,"存入本地数据库失败");
                    }
                } else {
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "请求失败");
                    ToastUtils.showShort(mContext, msg);
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On network failure the dialog is hidden and any refresh indicator is stopped
                // before the toast.
                hideDialog(smallDialog);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    /*
    * 巡更
    * */
    private void requestPatrolInfo(ModelInspetion modelInspetion, int position) {
        // Same download flow as `requestMaintainInfo`, but for patrol tasks, using the patrol
        // endpoint and `OffLinePatrolInfoSql`.
        showDialog(smallDialog);

        HashMap<String,String> params = new HashMap<>();
        params.put("id",modelInspetion.getId());
        MyOkHttp.get().post(ApiHttpClient.GET_OFFLINE_PATROL_INFO, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelOfflinePatrolInfo patrolInfo = JsonUtil.getInstance().parseJsonFromResponse(response, "data",ModelOfflinePatrolInfo.class);
                    // Stamps the patrol record with the current user's id before it is inserted.
                    patrolInfo.setUid(BaseApplication.getCurrentUser().getId());
                    boolean inSuccess = OffLinePatrolInfoSql.getInstance().insertObject(patrolInfo);
                    if(inSuccess){
                        new DownLoadOfflineDataSuccessDialog(mContext, new DownLoadOfflineDataSuccessDialog.OnClickItemListener() {
                            @Override
                            public void onClickItem() {

                            }
                        }).show();
                        // Redraws the rows once the patrol record is stored.
                        mInspectionAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShort(mContext,"存入本地数据库失败");
                    }
                } else {
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "请求失败");
                    ToastUtils.showShort(mContext, msg);
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Clears the dialog and any refresh indicator when the patrol download fails.
                hideDialog(smallDialog);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }
}

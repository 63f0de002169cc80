/*
 * Lists locally stored offline records of one of three kinds (巡检, 巡更 or 保养, chosen by inspent_type
 * from the fragment arguments) and filters them by their is_upload_success flag, chosen by type.
 * onAttach reads both arguments before initView builds the single matching adapter over one of the
 * three lists. A pull-to-refresh, or an autoRefresh call, runs requestData, which reads the whole
 * table from the matching SQL helper, keeps the rows with the wanted flag, refills the list in
 * place and shows or hides the empty view. Tapping a row opens its detail screen for a result, and
 * an OK result reloads the list. clear deletes the rows currently shown, posts a ModelOfflineEvent
 * and reloads.
 */
package com.telrelix.huiworker.ui.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.db.OffLineEquipmentLineSql;
import com.telrelix.huiworker.db.OffLineMaintainSql;
import com.telrelix.huiworker.db.OffLinePatrolInfoSql;
import com.telrelix.huiworker.model.ModelInspetionEvent;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.model.offline.ModelOfflineEvent;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;
import com.telrelix.huiworker.ui.offline.adapter.InspectionOfflineBaoyangAdapter;
import com.telrelix.huiworker.ui.offline.adapter.InspectionOfflineXungengAdapter;
import com.telrelix.huiworker.ui.offline.adapter.InspectionOfflineXunjianAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInspectionOffline extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private ListView mListView;
    private int page = 1;
    /**
     * Records that the one automatic first refresh has already been started; initData sets it for
     * the type 0 tab and onTabSelectedRefresh sets it for the others.
     */
    private boolean isInit = false;
    /**
     * Set by both refresh listeners before a load; onTabSelectedRefresh skips its first-selection
     * refresh while it is true.
     */
    private boolean isRequesting = false;
    RelativeLayout rel_no_data;
    /**
     * Upload-state filter from the arguments: 0 keeps records whose flag is "0", and any other
     * value keeps those whose flag is "1". It also decides whether initData refreshes at once.
     */
    int type;
    InspectionOfflineXunjianAdapter mInspectionAdapter_xunjian;
    InspectionOfflineXungengAdapter mInspectionAdapter_xungeng;
    InspectionOfflineBaoyangAdapter mInspectionAdapter_baoyang;
    /**
     * Any value other than 0 or 1 falls through to the 保养 branch everywhere, so each instance uses
     * only one table, one adapter, one list and one detail screen.
     */
    private int inspent_type = 0;//0巡检 1巡更 2保养
    private String status = "";
    private String url = "";
    /**
     * Each list is handed to its adapter once in initView; requestData clears and refills it in
     * place rather than replacing it, and notifyDataSetChanged then redraws the rows.
     */
    List<ModelOfflinePatrolInfo> mDatas_xungeng = new ArrayList<>();
    List<ModelOfflineEquipmentLineInfo> mDatas_xunjian = new ArrayList<>();
    List<ModelOfflineMaintainInfo> mDatas_baoyang = new ArrayList<>();

    @Override
    public void initIntentData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.frament_inspetion;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment created without arguments makes b null and throws here. A missing key reads
        // as 0, which means the 巡检 list of records with flag "0".
        Bundle b = getArguments();
        type = b.getInt("type");
        inspent_type = b.getInt("inspent_type");
    }

    @Override
    public void initView(View view) {

        mListView = view.findViewById(R.id.listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rel_no_data = view.findViewById(R.id.rel_no_data);
        // Load-more is switched off, so each load replaces the whole list through the refresh
        // path.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // Only the adapter built in this branch is non-null. requestData and the click handler
        // test inspent_type the same way, so they only touch this adapter and its list.
        if (inspent_type == 0) {//巡检
            mInspectionAdapter_xunjian = new InspectionOfflineXunjianAdapter(mActivity, R.layout.activity_inspetion_list_item, mDatas_xunjian, inspent_type, type);
            mListView.setAdapter(mInspectionAdapter_xunjian);
        } else if (inspent_type == 1) {//巡更
            mInspectionAdapter_xungeng = new InspectionOfflineXungengAdapter(mActivity, R.layout.activity_inspetion_list_item, mDatas_xungeng, inspent_type, type);
            mListView.setAdapter(mInspectionAdapter_xungeng);
        } else {//保养
            mInspectionAdapter_baoyang = new InspectionOfflineBaoyangAdapter(mActivity, R.layout.activity_inspetion_list_item, mDatas_baoyang, inspent_type, type);
            mListView.setAdapter(mInspectionAdapter_baoyang);
        }

    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The page counter goes back to 1 on every pull-to-refresh; requestData itself
                // reloads every matching row regardless.
                page = 1;
                isRequesting = true;
                requestData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRequesting = true;
                requestData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the same list that backs the adapter. The request codes 0, 111
                // and 222 pass through to onActivityResult.
                if (inspent_type == 0) {
                    Intent mIntent = new Intent(mActivity, InspectionOfflineXunjianDetailActivity.class);
                    mIntent.putExtra("id", mDatas_xunjian.get(position).getId());
                    startActivityForResult(mIntent, 0);
                } else if (inspent_type == 1) {
                    Intent mIntent = new Intent(mActivity, InspectionOfflineXungengDetailActivity.class);
                    mIntent.putExtra("id", mDatas_xungeng.get(position).getId());
                    startActivityForResult(mIntent, 111);
                } else {
                    Intent mIntent = new Intent(mActivity, InspectionBaoyangDetailActivity.class);
                    mIntent.putExtra("id", mDatas_baoyang.get(position).getId());
                    startActivityForResult(mIntent, 222);
                }

            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the type 0 tab loads as soon as it is created; the other tabs wait for their first
        // selection in onTabSelectedRefresh. The null check covers a view that has not been built
        // yet.
        if (type == 0) {
            isInit = true;
            if (refreshLayout != null)
                refreshLayout.autoRefresh();
        }
    }


    private void requestData() {
        // Only the closing of the refresh spinner is delayed, by 500 ms on this thread's looper;
        // the database read below runs at once, on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        }, 500);
        if (inspent_type == 0) {//巡检
            List<ModelOfflineEquipmentLineInfo> mList = OffLineEquipmentLineSql.getInstance().QueryAllOrderDesc(ModelOfflineEquipmentLineInfo.class);
            mDatas_xunjian.clear();
            // Worked case: rows flagged "0", "1", "0" with type 0 give two items and hide the
            // empty view, while type 2 gives one item. A null flag fails both equals checks, so
            // that row appears on neither tab. Filtering keeps the order the query returned.
            if (mList != null && mList.size() > 0) {
                if (type == 0) {
                    ArrayList<ModelOfflineEquipmentLineInfo> filteredList = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        if ("0".equals(mList.get(i).getIs_upload_success())) {
                            filteredList.add(mList.get(i));
                        }
                    }
                    mDatas_xunjian.addAll(filteredList);

                } else {
                    ArrayList<ModelOfflineEquipmentLineInfo> filteredList = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        if ("1".equals(mList.get(i).getIs_upload_success())) {
                            filteredList.add(mList.get(i));
                        }
                    }
                    mDatas_xunjian.addAll(filteredList);
                }
                if (mDatas_xunjian.size() > 0) {
                    rel_no_data.setVisibility(View.GONE);
                } else {
                    rel_no_data.setVisibility(View.VISIBLE);
                }
                mInspectionAdapter_xunjian.notifyDataSetChanged();
            } else {
                rel_no_data.setVisibility(View.VISIBLE);
                mDatas_xunjian.clear();
                mInspectionAdapter_xunjian.notifyDataSetChanged();
            }
        } else if (inspent_type == 1) {//巡更
            // Same load and filter as the 巡检 branch, over the patrol table and its list and
            // adapter.
            List<ModelOfflinePatrolInfo> mList = OffLinePatrolInfoSql.getInstance().QueryAllOrderDesc(ModelOfflinePatrolInfo.class);
            mDatas_xungeng.clear();
            if (mList != null && mList.size() > 0) {
                if (type == 0) {
                    ArrayList<ModelOfflinePatrolInfo> filteredList = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        if ("0".equals(mList.get(i).getIs_upload_success())) {
                            filteredList.add(mList.get(i));
                        }
                    }
                    mDatas_xungeng.addAll(filteredList);

                } else {
                    ArrayList<ModelOfflinePatrolInfo> filteredList = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        if ("1".equals(mList.get(i).getIs_upload_success())) {
                            filteredList.add(mList.get(i));
                        }
                    }
                    mDatas_xungeng.addAll(filteredList);
                }
                if (mDatas_xungeng.size() > 0) {
                    rel_no_data.setVisibility(View.GONE);
                } else {
                    rel_no_data.setVisibility(View.VISIBLE);
                }
                mInspectionAdapter_xungeng.notifyDataSetChanged();
            } else {
                rel_no_data.setVisibility(View.VISIBLE);
                mDatas_xungeng.clear();
                mInspectionAdapter_xungeng.notifyDataSetChanged();
            }
        } else {//保养
            // Same load and filter again, over the maintenance table; this branch serves every
            // inspent_type other than 0 and 1.
            List<ModelOfflineMaintainInfo> mList = OffLineMaintainSql.getInstance().QueryAllOrderDesc(ModelOfflineMaintainInfo.class);

            mDatas_baoyang.clear();
            if (mList != null && mList.size() > 0) {
                if (type == 0) {
                    ArrayList<ModelOfflineMaintainInfo> filteredList = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        if ("0".equals(mList.get(i).getIs_upload_success())) {
                            filteredList.add(mList.get(i));
                        }
                    }
                    mDatas_baoyang.addAll(filteredList);

                } else {
                    ArrayList<ModelOfflineMaintainInfo> filteredList = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {

                        if ("1".equals(mList.get(i).getIs_upload_success())) {
                            filteredList.add(mList.get(i));
                        }
                    }
                    mDatas_baoyang.addAll(filteredList);
                }

                if (mDatas_baoyang.size() > 0) {
                    rel_no_data.setVisibility(View.GONE);
                } else {
                    rel_no_data.setVisibility(View.VISIBLE);
                }
                mInspectionAdapter_baoyang.notifyDataSetChanged();
            } else {
                rel_no_data.setVisibility(View.VISIBLE);
                mDatas_baoyang.clear();
                mInspectionAdapter_baoyang.notifyDataSetChanged();
            }
        }

    }

    /**
     * 选中标签时刷新（仅首次）
     */
    public void onTabSelectedRefresh(String refreshData) {

        // For non-zero type tabs, the first selection starts one auto refresh. Later selections do
        // nothing because isInit stays true, and a selection is also ignored once a load has
        // begun.
        if (type > 0 && !isInit && !isRequesting) {
            isInit = true;
            if (refreshLayout != null)
                refreshLayout.autoRefresh();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroy. EventBus rejects registering a
        // class that has no @Subscribe method, and refreshList provides one.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(ModelInspetionEvent event) {

    }

    /**
     * autoRefresh fires the OnRefreshListener set in initListener, which runs requestData; nothing
     * happens before the view exists.
     */
    public void refreshIndeed() {
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of the three detail request codes with RESULT_OK reloads the list. A cancelled
        // result leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                refreshIndeed();
            } else if (requestCode == 111) {
                refreshIndeed();
            } else if (requestCode == 222) {
                refreshIndeed();
            }
        }
    }

    public void clear() {
        if (inspent_type == 0) {//巡检
            // Deletes exactly the rows in the current filtered list, not the whole table. For
            // example, on a type 0 tab only rows flagged "0" are removed, and rows flagged "1"
            // stay in the database.
            OffLineEquipmentLineSql.getInstance().deleteMultObject(mDatas_xunjian, ModelOfflineEquipmentLineInfo.class);
        } else if (inspent_type == 1) {//巡更
            OffLinePatrolInfoSql.getInstance().deleteMultObject(mDatas_xungeng, ModelOfflinePatrolInfo.class);
        } else {//保养
            OffLineMaintainSql.getInstance().deleteMultObject(mDatas_baoyang, ModelOfflineMaintainInfo.class);
        }
        // Notifies any ModelOfflineEvent subscriber after the delete. The reload that follows
        // rereads the table, so the deleted rows drop out of this list.
        EventBus.getDefault().post(new ModelOfflineEvent());
        refreshIndeed();
    }
}

/*
 * Lets the user pick a repair category for a new work order, first a parent group and then one of
 * its child entries, and returns both levels as an activity result. The work type, community and
 * type id from the starting intent are posted to the work-type endpoint. The returned groups fill
 * mDatas, which SelectSortAdapter shows. A group tap records the parent id and name in fields, and
 * a child tap sends them back with RESULT_OK together with the child's id, name and price.
 * Expanding a group marks it chosen and collapses and unmarks all the others.
 */
package com.telrelix.huiworker.ui.workorder;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelWorkPersonalCatItem;
import com.telrelix.huiworker.ui.workorder.adapter.SelectSortAdapter;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 生成工单 选择分类
 */
public class WorkSelectSortActivity extends BaseActivity {

    protected SmartRefreshLayout mRefreshLayout;
    protected RelativeLayout mRelNoData;
    protected ExpandableListView mListview;
    /**
     * The adapter shares this list by reference, so initData refills it in place before notifying
     * the adapter.
     */
    List<ModelWorkPersonalCatItem> mDatas = new ArrayList<>();
    private SelectSortAdapter mSelectSortAdapter;

    /**
     * These four fields carry the selection between the two click listeners: group taps fill the
     * parent pair, and child taps fill the child pair.
     */
    private String cate_pid;//报修分类父id
    private String cate_pid_cn;//报修分类父名称
    private String cate_id;//报修分类id
    private String cate_id_cn;//报修分类名称


    /**
     * initIntentData overwrites these defaults with whatever the starting intent carries.
     */
    private String work_type = "1";//公共还是自用 1.自用 2.公用
    private String community_id = "";
    private String id = ""; //类型id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workorder_selectsort;
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("选择分类");
        mListview = findViewById(R.id.listview);
        mSelectSortAdapter = new SelectSortAdapter(this, mDatas);
        mListview.setAdapter(mSelectSortAdapter);
    }

    @Override
    protected void initData() {
        showDialog(smallDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("work_type", "" + work_type);
        params.put("community_id", "" + community_id);
        params.put("id", "" + id);
        MyOkHttp.get().post(ApiHttpClient.GET_WORK_TYPE_LIST, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<ModelWorkPersonalCatItem> list = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelWorkPersonalCatItem.class);

                    // An empty result just leaves the list with no groups, since this screen has
                    // no empty view.
                    mDatas.clear();
                    mDatas.addAll(list);
                    mSelectSortAdapter.notifyDataSetChanged();
                } else {
                    // When the server reports failure, its message or a fallback text is shown,
                    // and the list keeps what it held.
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                    ToastUtils.showShort(mContext, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });

    }

    @Override
    protected void initListener() {
        mListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // In this screen a child can only be tapped inside an expanded group, which the
                // user opens by tapping it, so these fields are set before onChildClick reads
                // them. Returning false lets the list expand the group.
                cate_pid = mDatas.get(groupPosition).getId();
                cate_pid_cn = mDatas.get(groupPosition).getName();
                return false;
            }
        });
        mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index into mDatas and the group's getLists,
                // which must match the adapter's order.
                cate_id = mDatas.get(groupPosition).getLists().get(childPosition).getId();
                cate_id_cn = mDatas.get(groupPosition).getLists().get(childPosition).getName();
                Intent intent = new Intent();
                intent.putExtra("cate_pid", cate_pid);
                intent.putExtra("cate_pid_cn", cate_pid_cn);
                intent.putExtra("cate_id", cate_id);
                intent.putExtra("cate_id_cn", cate_id_cn);
                // labor_cost carries the chosen child's price back with the ids and names.
                intent.putExtra("labor_cost", mDatas.get(groupPosition).getLists().get(childPosition).getPrice());
                intent.putExtra("", cate_id_cn);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
        mListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                int groupCount = mSelectSortAdapter.getGroupCount();
                ModelWorkPersonalCatItem group = (ModelWorkPersonalCatItem) mSelectSortAdapter.getGroup(groupPosition);
                // The expanded group is flagged as chosen, and each other group loses the flag as
                // it is collapsed, so exactly one group is flagged after each expand.
                group.setOnChoose(true);
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        mListview.collapseGroup(i);
                        ((ModelWorkPersonalCatItem) mSelectSortAdapter.getGroup(i)).setOnChoose(false);
                    }
                }

            }
        });
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        // All three extras replace the field defaults, so a caller must supply them for the
        // request in initData.
        work_type = intent.getStringExtra("work_type");
        community_id = intent.getStringExtra("community_id");
        id = intent.getStringExtra("id");
    }

    @Override
    protected void initFragment() {

    }


}

/*
 * Lets the user pick one piece of equipment for a new work order and returns it to the caller as
 * an activity result. initIntentData reads the community and repair-category ids, and initData
 * posts them to the equipment-list endpoint. The response fills mDatas, a list of groups that each
 * hold equipment entries, shown by SelectEquipmentAdapter in an expandable list. Tapping a child
 * returns its id and name with RESULT_OK and finishes, while expanding a group collapses every
 * other group.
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
import com.telrelix.huiworker.model.ModelEquipmentList;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 生成工单 选择设备
 */
public class WorkSelectEquipmentListActivity extends BaseActivity {

    protected SmartRefreshLayout mRefreshLayout;
    protected RelativeLayout mRelNoData;
    protected ExpandableListView mListview;
    /**
     * The adapter shares this list by reference, so it is cleared and refilled in place and the
     * adapter is then notified.
     */
    List<ModelEquipmentList> mDatas = new ArrayList<>();
    private SelectEquipmentAdapter mSelectEquipmentAdapter;

    private String community_id; //小区ID
    private String work_id; //报修分类id


    @Override
    protected int getLayoutId() {
        return R.layout.activity_workorder_selectsort;
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("选择设备");
        mListview = findViewById(R.id.listview);
        mRelNoData = findViewById(R.id.rel_no_data);
        mSelectEquipmentAdapter = new SelectEquipmentAdapter(this, mDatas);
        mListview.setAdapter(mSelectEquipmentAdapter);
    }

    @Override
    protected void initData() {
        showDialog(smallDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("community_id", community_id);
        params.put("work_id", work_id);
        MyOkHttp.get().post(ApiHttpClient.GET_WORK_EQUIPMENT_LIST, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<ModelEquipmentList> list = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelEquipmentList.class);

                    // The empty view is hidden first and shown again only if the new list has no
                    // groups.
                    mRelNoData.setVisibility(View.GONE);
                    mDatas.clear();
                    mDatas.addAll(list);
                    mSelectEquipmentAdapter.notifyDataSetChanged();
                    if (mDatas.size() == 0) {
                        mRelNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When the server reports failure, its message is shown, or a fallback text if
                    // the response has none, and the list keeps what it held.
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
                // Returning false leaves expanding and collapsing to the list itself.
                return false;
            }
        });
        mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index straight into mDatas and the group's
                // getEquipment list, so the adapter must show them in that same order.
                String equipment_id=mDatas.get(groupPosition).getEquipment().get(childPosition).getId();
                String equipment_name=mDatas.get(groupPosition).getEquipment().get(childPosition).getName();

                Intent intent = new Intent();
                intent.putExtra("equipment_id", equipment_id);
                intent.putExtra("equipment_name", equipment_name);
                // The caller reads equipment_id and equipment_name from this result intent.
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
        mListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Keeps at most one group open: every group except the one just expanded is
                // collapsed.
                int groupCount = mSelectEquipmentAdapter.getGroupCount();
                ModelEquipmentList group = (ModelEquipmentList) mSelectEquipmentAdapter.getGroup(groupPosition);
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        mListview.collapseGroup(i);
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
        community_id = "" + intent.getStringExtra("community_id");
        // The repair-category id arrives under the extra name id, not work_id.
        work_id = intent.getStringExtra("id");
    }

    @Override
    protected void initFragment() {

    }


}

/*
 * Lists equipment entries that the server returns for the task id string passed in through the
 * intent, drawing every row with a red "异常" status, and opens PublicWorkOrderCommitActivity for a
 * tapped row. initIntentData stores task_info_id_list, requestData sends it as the "task_info_id"
 * form field and on success replaces mDatas, and the adapter built in initView draws from that
 * same list. Row clicks index mDatas by position, so they stay in step with what the adapter
 * shows.
 */
package com.telrelix.huiworker.ui.offline;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseListActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelInspetion;
import com.telrelix.huiworker.ui.workorder.PublicWorkOrderCommitActivity;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LixianXunjianYiChangActivity extends BaseListActivity {

    /**
     * Shared by the adapter and the click handler; it is refilled in place rather than reassigned
     * so the adapter keeps pointing at the list it was built with.
     */
    List<ModelInspetion> mDatas = new ArrayList<>();
    CommonAdapter<ModelInspetion> adapter;
    /**
     * getStringExtra returns null when the extra is absent, so this can become null and is then
     * sent as the request value.
     */
    private String task_info_id_list = "";

    @Override
    protected void initView() {
        super.initView();

        titleName.setText("设备列表");
        // With refresh disabled, the list is filled only by requestData.
        mRefreshLayout.setEnableRefresh(false);

        // Only the equipment name comes from the item; the status text, red color and icon are the
        // same for every row.
        adapter = new CommonAdapter<ModelInspetion>(LixianXunjianYiChangActivity.this, R.layout.activity_eguipment_list_item, mDatas) {
            @Override
            protected void convert(ViewHolder holder, ModelInspetion modelInspetion, int position) {
                ((TextView)holder.getView(R.id.tv_status)).setText("异常");
                ((TextView)holder.getView(R.id.tv_name)).setText(modelInspetion.getEquipment_name());
                ((TextView)holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
                ((ImageView)holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inspet_finish);
            }


        };
        mListview.setAdapter(adapter);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        task_info_id_list = getIntent().getStringExtra("task_info_id_list");
    }

    @Override
    protected void requestData() {

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("task_info_id", task_info_id_list);

        MyOkHttp.get().post(ApiHttpClient.GET_INSPECT_XJYC_LIST, maps, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<ModelInspetion> datas = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelInspetion.class);
                    // Clearing before adding replaces the old rows instead of appending to them,
                    // so a repeated request does not duplicate entries.
                    mDatas.clear();
                    mDatas.addAll(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    // On a server-side failure the previous rows stay and the response message, or
                    // the default text, is shown.
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                    ToastUtils.showShort(mContext, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });


    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent it=new Intent(mContext, PublicWorkOrderCommitActivity.class);
        it.putExtra("task_info_id", mDatas.get(position).getId());
        it.putExtra("equipment_id",mDatas.get(position).getEquipment_id());
        startActivity(it);
    }
}

/*
 * Lists the scoring items of one task and opens each one for scoring or viewing. requestData posts
 * "t_id" to TASK_DETAILS, fills the header with the task name, number and time span, and refills
 * mDatas, which the list adapter reads. Tapping an item starts PinfenActivity with that item's
 * data. The activity listens on EventBus from onCreate to onDestroy, and a ModelQuality event
 * makes it fetch the task again, so returning from a score shows the new value.
 */
package com.telrelix.huiworker.ui.quality;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelQuality;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 评分详情: the items of one scoring task ("t_id", from TASK_DETAILS). An item without a score opens
 * PinfenActivity to score it; a scored one opens it read-only (jump_type 2). Reloads after a score.
 */
public class QualityDetailActivity extends BaseActivity {
    private String t_id;
    private TextView tv_pinzhi_name, tv_pinzhi_number, tv_pinzhi_time;
    private ListView listview;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<ModelQuality.ItemBean> mDatas = new ArrayList<>();
    private CommonAdapter<ModelQuality.ItemBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscription exists before any setup
        // the base class runs there.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_detail;
    }

    @Override
    protected void initIntentData() {
        t_id = getIntent().getStringExtra("t_id");
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("评分任务");
        tv_pinzhi_name = findViewById(R.id.tv_pinzhi_name);
        tv_pinzhi_number = findViewById(R.id.tv_pinzhi_number);
        tv_pinzhi_time = findViewById(R.id.tv_pinzhi_time);
        listview = findViewById(R.id.listview);
        adapter = new CommonAdapter<ModelQuality.ItemBean>(this, R.layout.item_quality_detail, mDatas) {
            @Override
            protected void convert(ViewHolder viewHolder, ModelQuality.ItemBean item, int position) {
                ((TextView) viewHolder.getView(R.id.tv_name)).setText(item.getName());
                ((TextView) viewHolder.getView(R.id.tv_score)).setText(NullUtil.isStringEmpty(item.getActual())
                        ? "未评分（总分" + item.getScore() + "）" : item.getActual() + "/" + item.getScore());
            }
        };
        listview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The dialog is shown only for the first load; reloads from refreshList run without it,
        // though hideDialog is still called in both callbacks.
        showDialog(smallDialog);
        requestData();
    }

    @Override
    protected void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelQuality.ItemBean item = mDatas.get(position);
                Intent intent = new Intent(mContext, PinfenActivity.class);
                intent.putExtra("t_id", t_id);
                intent.putExtra("id", item.getId());
                intent.putExtra("type", item.getType());
                intent.putExtra("score", item.getScore());
                // jump_type 2, with the actual score and note, is added only for scored items; an
                // unscored item gets no jump_type at all, which leaves PinfenActivity on its
                // default.
                if (!NullUtil.isStringEmpty(item.getActual())) {
                    intent.putExtra("jump_type", 2);
                    intent.putExtra("actual", item.getActual());
                    intent.putExtra("note", item.getNote());
                }
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("t_id", t_id);
        MyOkHttp.get().post(ApiHttpClient.TASK_DETAILS, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelQuality model = JsonUtil.getInstance().parseJsonFromResponse(response, ModelQuality.class);
                    tv_pinzhi_name.setText(model.getP_name());
                    tv_pinzhi_number.setText(model.getNumber());
                    tv_pinzhi_time.setText(model.getStartime() + " - " + model.getEndtime());
                    // Old items are dropped before the new ones are added, so a reload never
                    // doubles the list; a null item list leaves it empty.
                    mDatas.clear();
                    if (model.getItems() != null) {
                        mDatas.addAll(model.getItems());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    /** PinfenActivity posts an event with id "-1" after a score is saved. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(ModelQuality event) {
        // Any non-null event with a non-empty id triggers a reload; events without an id are
        // ignored.
        if (event != null && !NullUtil.isStringEmpty(event.getId())) {
            requestData();
        }
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initFragment() {

    }
}

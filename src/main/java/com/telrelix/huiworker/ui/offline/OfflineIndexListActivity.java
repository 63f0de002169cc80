/*
 * Hub for locally stored offline work: it counts the saved equipment-line, patrol and maintenance
 * records and shows each count, and each of the three rows opens InspectionOfflineListActivity
 * with an inspent_type of 0, 2 or 1. initView registers with EventBus and binds the title and
 * ButterKnife views, and initData then fills the counts through getData. A ModelOfflineEvent
 * posted while registered reruns getData, and onDestroy unregisters.
 */
package com.telrelix.huiworker.ui.offline;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.db.OffLineEquipmentLineSql;
import com.telrelix.huiworker.db.OffLineMaintainSql;
import com.telrelix.huiworker.db.OffLinePatrolInfoSql;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.model.offline.ModelOfflineEvent;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineIndexListActivity extends BaseActivity {


    /**
     * Assigned directly by the generated ButterKnife binding, so these fields cannot be private.
     */
    @BindView(R.id.tv_xunjian_count)
    TextView tvXunjianCount;
    @BindView(R.id.ll_xunjian)
    LinearLayout llXunjian;
    @BindView(R.id.tv_baoyang_count)
    TextView tvBaoyangCount;
    @BindView(R.id.ll_baoyang)
    LinearLayout llBaoyang;
    @BindView(R.id.tv_xungeng_count)
    TextView tvXungengCount;
    @BindView(R.id.ll_xungeng)
    LinearLayout llXungeng;

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initView() {
        // Without this registration onDeleteSuccesss would never receive events; it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        findTitleViews();
        titleName.setText("离线任务");
        // getData writes to the bound TextViews, so it only works after this bind has run.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        // Each count is the size of a full QueryAll result; for example, three stored patrol
        // records show as "3条".
        List<ModelOfflineEquipmentLineInfo> dataList = OffLineEquipmentLineSql.getInstance().QueryAll(ModelOfflineEquipmentLineInfo.class);
        tvXunjianCount.setText(dataList.size() + "条");

        List<ModelOfflinePatrolInfo> dataListXungeng = OffLinePatrolInfoSql.getInstance().QueryAll(ModelOfflinePatrolInfo.class);
        tvXungengCount.setText(dataListXungeng.size() + "条");

        List<ModelOfflineMaintainInfo> dataListBaoyang = OffLineMaintainSql.getInstance().QueryAll(ModelOfflineMaintainInfo.class);
        tvBaoyangCount.setText(dataListBaoyang.size() + "条");


    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_index;
    }

    @Override
    protected int getFragmentCotainerId() {
        // No fragments are hosted, so no container id is given.
        return 0;
    }

    @Override
    protected void initFragment() {

    }

    @OnClick({R.id.ll_xunjian, R.id.ll_baoyang, R.id.ll_xungeng})
    public void onViewClicked(View view) {
        Intent it;
        // The extra uses the adapters' type codes: 0 for inspection, 1 for patrol and 2 for
        // maintenance, so ll_baoyang sends 2 even though it is the second case.
        switch (view.getId()) {
            case R.id.ll_xunjian:
                it = new Intent(mContext, InspectionOfflineListActivity.class);
                it.putExtra("inspent_type", 0);
                startActivity(it);
                break;
            case R.id.ll_baoyang:
                it = new Intent(mContext, InspectionOfflineListActivity.class);
                it.putExtra("inspent_type", 2);
                startActivity(it);
                break;
            case R.id.ll_xungeng:

                it = new Intent(mContext, InspectionOfflineListActivity.class);
                it.putExtra("inspent_type", 1);
                startActivity(it);
                break;
        }
    }

    /**
     * 删除成功
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteSuccesss(ModelOfflineEvent event) {
        // The event's fields are not read; any non-null event recounts all three tables.
        if (event != null) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

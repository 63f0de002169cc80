/*
 * Draws offline patrol tasks, filling a row only when inspent_type is 1. It shows the plan times,
 * number and name, picks the status by comparing the start, end and over times with the current
 * clock, and sets the upload label from type.
 */
package com.telrelix.huiworker.ui.offline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;
import com.telrelix.huiworker.utils.StringUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 离线巡更任务
 */
public class InspectionOfflineXungengAdapter extends CommonAdapter<ModelOfflinePatrolInfo> {

    // 任务类型 0巡检，1巡更，其余保养
    private int inspent_type;

    /**
     * Fixed at construction; only 0 and 1 change the upload label.
     */
    private int type;     //0：待上传 1：上传成功


    public InspectionOfflineXungengAdapter(Context context, int layoutId, List<ModelOfflinePatrolInfo> mDatas, int inspent_type, int type) {
        super(context, layoutId, mDatas);

        this.inspent_type = inspent_type;

        this.type = type;

    }

    @Override
    protected void convert(ViewHolder holder, ModelOfflinePatrolInfo item, int position) {

        if (inspent_type == 1) {    //巡更

            ((TextView) holder.getView(R.id.tv_start_date)).setText(StringUtils.getDateToString(item.getStart_time(),"1"));
            ((TextView) holder.getView(R.id.tv_end_date)).setText(StringUtils.getDateToString(item.getEnd_time(), "1"));
            ((TextView) holder.getView(R.id.tv_task_number)).setText(item.getTask_number());
            ((TextView) holder.getView(R.id.tv_task_name)).setText(item.getPlan_name());

            // Second counts stored as strings are scaled to milliseconds; Long.parseLong throws on
            // a null or non-numeric value.
            long start = Long.parseLong(item.getStart_time()) * 1000L;
            long end = Long.parseLong(item.getEnd_time()) * 1000L;
            long complete = Long.parseLong(item.getOver_time()) * 1000L;
            long timestamp = System.currentTimeMillis();

            // The in-progress test comes first but requires no over time, so any task with
            // over_time above zero shows 已完成. Everything else shows 旷巡, which includes tasks whose
            // start is still ahead, such as one starting 60000 ms after now.
            if (start < timestamp && end > timestamp && complete == 0) {
                ((TextView) holder.getView(R.id.tv_status)).setText("进行中");
            } else if (complete > 0) {
                ((TextView) holder.getView(R.id.tv_status)).setText("已完成");
            } else {
                ((TextView) holder.getView(R.id.tv_status)).setText("旷巡");
            }


            checkDownloadBtnStatus(holder.getView(R.id.tv_download_btn), item, position);

        }

    }


    // 检查上传按钮状态
    private void checkDownloadBtnStatus(TextView tvDownloadBtn, ModelOfflinePatrolInfo item, int position) {
        // convert only calls this inside its inspent_type == 1 branch, so from there this check
        // always passes.
        if (inspent_type == 1) {

            if (type == 0) {    //待上传
                tvDownloadBtn.setVisibility(View.VISIBLE);
                tvDownloadBtn.setText("待上传");
                tvDownloadBtn.setTextColor(Color.parseColor("#F19401"));
            } else if (type == 1) {    //上传成功
                tvDownloadBtn.setVisibility(View.VISIBLE);
                tvDownloadBtn.setText("上传成功");
                tvDownloadBtn.setTextColor(Color.parseColor("#29B493"));

            }
        }

    }


}

/*
 * Draws offline inspection tasks, filling a row only when inspent_type is 0. It shows the plan
 * number, name and times, picks the status from the time window, the is_start flag and the
 * completion time, and sets the upload label from type.
 */
package com.telrelix.huiworker.ui.offline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.utils.StringUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 离线巡检任务
 */
public class InspectionOfflineXunjianAdapter extends CommonAdapter<ModelOfflineEquipmentLineInfo> {

    // 任务类型 0巡检，1巡更，其余保养
    private int inspent_type;

    /**
     * Fixed at construction; only 0 and 1 change the upload label.
     */
    private int type;     //0：待上传 1：上传成功

    public InspectionOfflineXunjianAdapter(Context context, int layoutId, List<ModelOfflineEquipmentLineInfo> mDatas, int inspent_type, int type) {
        super(context, layoutId, mDatas);

        this.inspent_type = inspent_type;

        this.type = type;
    }


    @Override
    protected void convert(ViewHolder holder, ModelOfflineEquipmentLineInfo item, int position) {
        if (inspent_type == 0) {        //巡检

            ((TextView) holder.getView(R.id.tv_task_number)).setText(item.getTask_number());
            ((TextView) holder.getView(R.id.tv_task_name)).setText(item.getEquipment_plan_name());
            ((TextView) holder.getView(R.id.tv_start_date)).setText(StringUtils.getDateToString(item.getStart_time(), "8"));
            ((TextView) holder.getView(R.id.tv_end_date)).setText(StringUtils.getDateToString(item.getEnd_time(), "8"));

            // Second counts stored as strings are scaled to milliseconds to compare with
            // currentTimeMillis; Long.parseLong throws on a null or non-numeric value.
            long start = Long.parseLong(item.getStart_time()) * 1000L;
            long end = Long.parseLong(item.getEnd_time()) * 1000L;
            long complete = Long.parseLong(item.getComplete_time()) * 1000L;
            long timestamp = System.currentTimeMillis();

            // Inside the window with no completion, is_start "0" gives 待开始 and "1" gives 进行中. Any
            // completion time above zero gives 已完成. Everything else gives 旷检, including tasks not
            // yet started, tasks past their end, and in-window tasks whose is_start is another
            // value or null.
            if (start < timestamp && end > timestamp && "0".equals(item.getIs_start()) && complete == 0) {
                ((TextView) holder.getView(R.id.tv_status)).setText("待开始");
            } else if (start < timestamp && end > timestamp && "1".equals(item.getIs_start()) && complete == 0) {
                ((TextView) holder.getView(R.id.tv_status)).setText("进行中");
            } else if (complete > 0) {
                ((TextView) holder.getView(R.id.tv_status)).setText("已完成");
            } else {
                ((TextView) holder.getView(R.id.tv_status)).setText("旷检");
            }

            // The upload label is set on every inspection row, whatever its status.
            checkDownloadBtnStatus(holder.getView(R.id.tv_download_btn), position);

        }

    }


    // 检查上传按钮状态
    private void checkDownloadBtnStatus(TextView tvDownloadBtn, int position) {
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

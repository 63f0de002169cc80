/*
 * Draws offline maintenance tasks: convert fills a row only when inspent_type is neither 0 nor 1,
 * and otherwise leaves the row as inflated. For a maintenance row it shows the plan number, name
 * and date range, derives the status label and overdue badge by comparing end and completion times
 * with the current clock, and sets the upload label from type.
 */
package com.telrelix.huiworker.ui.offline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.utils.StringUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 离线保养任务
 */
public class InspectionOfflineBaoyangAdapter extends CommonAdapter<ModelOfflineMaintainInfo> {

    // 任务类型 0巡检，1巡更，其余保养
    private int inspent_type;

    /**
     * Fixed at construction; any value other than 0 or 1 leaves the upload label untouched.
     */
    private int type;     //0：待上传 1：上传成功

    public InspectionOfflineBaoyangAdapter(Context context, int layoutId, List<ModelOfflineMaintainInfo> mDatas, int inspent_type, int type) {
        super(context, layoutId, mDatas);

        this.inspent_type = inspent_type;

        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, ModelOfflineMaintainInfo item, int position) {

        if (inspent_type != 0 && inspent_type != 1) {        //保养

            ((LinearLayout) holder.getView(R.id.ly_start_date)).setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_type_date)).setText("保养日期：");
            ((TextView) holder.getView(R.id.tv_end_date)).setText(StringUtils.getDateToString(item.getStart_time(),"9") + "-" + StringUtils.getDateToString(item.getEnd_time(),"9"));
            ((TextView) holder.getView(R.id.tv_task_number)).setText(item.getTask_number());
            ((TextView) holder.getView(R.id.tv_task_name)).setText(item.getEquipment_plan_name());
            // Times are stored as second counts in strings and scaled to milliseconds to compare
            // with currentTimeMillis, so "60" becomes 60000; Long.parseLong throws on a null or
            // non-numeric value, including an empty completion time.
            long start = Long.parseLong(item.getStart_time()) * 1000L;
            long end = Long.parseLong(item.getEnd_time()) * 1000L;
            long complete = Long.parseLong(item.getComplete_time()) * 1000L;
            // The branches below compare against this one reading; when end equals it and the task
            // is not complete, none of them runs, and the status and badge keep whatever the row
            // last showed.
            long timestamp = System.currentTimeMillis();

            // Both unfinished cases show 待开始, and only the overdue badge tv_yuqi differs between
            // them. A task whose start is still ahead shows 待开始 without the badge.
            if (end > timestamp && complete == 0) {
                ((TextView) holder.getView(R.id.tv_status)).setText("待开始");
                ((TextView) holder.getView(R.id.tv_yuqi)).setVisibility(View.GONE);
            } else if (end < timestamp && complete == 0) {
                ((TextView) holder.getView(R.id.tv_status)).setText("待开始");
                ((TextView) holder.getView(R.id.tv_yuqi)).setVisibility(View.VISIBLE);
            } else if (complete > 0) {
                // A finished task gets the badge only when it ended strictly before completion;
                // end 60000 with complete 120000 shows it, while equal values hide it.
                if (end < complete) {
                    ((TextView) holder.getView(R.id.tv_yuqi)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) holder.getView(R.id.tv_yuqi)).setVisibility(View.GONE);
                }
                ((TextView) holder.getView(R.id.tv_status)).setText("已完成");
            }


            // The upload label is set on every maintenance row, whatever its status.
            checkDownloadBtnStatus(holder.getView(R.id.tv_download_btn), position);

        }

    }


    // 检查上传按钮状态
    private void checkDownloadBtnStatus(TextView tvDownloadBtn, int position) {
        // Only 0 and 1 are handled; for other values the label keeps its layout state.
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

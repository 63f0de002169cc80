/*
 * Binds offline patrol-point entries to list rows. Each row shows the entry's location name and
 * status text, and the entry's numeric status picks the status colour and the row icon. The base
 * adapter calls convert for each row it draws, passing a view holder that may be reused.
 */
package com.telrelix.huiworker.ui.offline.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Each row layout must contain the views tv_status, tv_name and iv_img, because convert looks them
 * up by those ids.
 */
public class XungengDetailOfflineAdapter extends CommonAdapter<ModelOfflinePatrolInfo.InfoBean>{
    /**
     * The layout id and the list are handed to the base adapter, which draws rows from that list.
     */
    public XungengDetailOfflineAdapter(Context context, int layoutId, List<ModelOfflinePatrolInfo.InfoBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ModelOfflinePatrolInfo.InfoBean bean, int position) {
        ((TextView) holder.getView(R.id.tv_status)).setText(bean.getLocation_status_cn());
        ((TextView) holder.getView(R.id.tv_name)).setText(bean.getLocation_name());
        // Status 1 gives gray_66 with the finish icon, 2 gives green with the progress icon, 3 and
        // 4 give gray_99 with the exception icon, and 5 and 6 give red with the finish icon.
        // Status 6 also replaces the status text with "旷巡". Any status outside 1 to 6 sets neither
        // colour nor icon, so the row keeps what its reused view last showed.
        if (bean.getLocation_status() == 1){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_66));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inspet_finish);
        }else  if (bean.getLocation_status() == 2){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.green));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_progress);
        }else if (bean.getLocation_status() == 3){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_exception);
        }else if (bean.getLocation_status() == 4){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_exception);
        }else if (bean.getLocation_status() == 5){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inspet_finish);
        }else if (bean.getLocation_status() == 6){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inspet_finish);
            ((TextView) holder.getView(R.id.tv_status)).setText("旷巡");
        }
    }
}

/*
 * Binds offline equipment-inspection entries to list rows. Each row shows the equipment name and
 * the status string, and that same string picks the status colour and the row icon. The base
 * adapter calls convert for each row it draws, reusing view holders.
 */
package com.telrelix.huiworker.ui.offline.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Each row layout must contain tv_status, tv_name and iv_img, because convert looks them up by
 * those ids.
 */
public class XunjianDetailOfflineAdapter extends CommonAdapter<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean>{
    /**
     * The list passed here is the one the base adapter draws rows from.
     */
    public XunjianDetailOfflineAdapter(Context context, int layoutId, List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean bean, int position) {
        ((TextView) holder.getView(R.id.tv_status)).setText(bean.getStatus());
        ((TextView) holder.getView(R.id.tv_name)).setText(bean.getEquipment_name());
        // Statuses are matched by exact string equality. "待开始" gives gray_66 with the finish icon,
        // "待巡" gives green with the progress icon, "已巡" and "已取消" give gray_99 with the exception
        // icon, and "异常" and "旷检" give red with the finish icon. Any other string leaves the
        // reused view's earlier colour and icon. A null status throws at the first equals call.
        if (bean.getStatus().equals("待开始")) {
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_66));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inspet_finish);
        }else if (bean.getStatus().equals("待巡")){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.green));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_progress);
        }else if (bean.getStatus().equals("已巡")){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_exception);}
        else if (bean.getStatus().equals("已取消")) {
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_exception);
        }else if (bean.getStatus().equals("异常")){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inspet_finish);
        }else if (bean.getStatus().equals("旷检")){
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
            ((ImageView) holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inspet_finish);
        }
    }
}

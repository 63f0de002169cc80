/*
 * Draws one maintenance detail item per row: the status text and equipment name come from the
 * item, and the status string chooses the text color and icon. "待开始" and any unmatched status
 * share the green progress look, "已完成" uses gray and "已逾期" uses red.
 */
package com.telrelix.huiworker.ui.offline.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class BaoyangDetailOfflineAdapter extends CommonAdapter<ModelOfflineMaintainInfo.MaintainInfoBean> {

    /**
     * The list is handed straight to CommonAdapter, which draws rows from it.
     */
    public BaoyangDetailOfflineAdapter(Context context, int layoutId, List<ModelOfflineMaintainInfo.MaintainInfoBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ModelOfflineMaintainInfo.MaintainInfoBean item, int position) {
        ((TextView)holder.getView(R.id.tv_status)).setText(item.getStatus());
        ((TextView)holder.getView(R.id.tv_name)).setText(item.getEquipment_name());

        // Calling equals on the literal keeps a null status from throwing; a null status falls
        // through to the green default branch. For example, "已逾期" gives red text with
        // ic_inspet_finish.
        if("待开始".equals(item.getStatus())){
            ((TextView)holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.green));
            ((ImageView)holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_progress);
        }else if("已完成".equals(item.getStatus())){
            ((TextView)holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
            ((ImageView)holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_exception);
        }else if("已逾期".equals(item.getStatus())){
            ((TextView)holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
            ((ImageView)holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inspet_finish);
        }else{
            ((TextView)holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.green));
            ((ImageView)holder.getView(R.id.iv_img)).setBackgroundResource(R.mipmap.ic_inpect_progress);
        }
    }
}

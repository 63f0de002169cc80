/*
 * List adapter that fills each row's name, number, time-range and status views from a ModelQuality
 * item. The status label comes from the type fixed in the constructor, not from the item, so every
 * row of one adapter shows the same status.
 */
package com.telrelix.huiproperty.ui.second.adapter;

import android.content.Context;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.ModelQuality;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class QualityListAdapter extends CommonAdapter<ModelQuality> {
    /**
     * Chosen once per adapter. The values 1 to 4 each select one status label, e.g. 3 gives "已完成"
     * on every row.
     */
    int type;
    public QualityListAdapter(Context context, int layoutId, List<ModelQuality> datas,int type) {
        super(context, layoutId, datas);
        this.type=type;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ModelQuality item, int position) {
            ((TextView) viewHolder.getView(R.id.tv_pinzhi_name)).setText(item.getP_name());
            ((TextView) viewHolder.getView(R.id.tv_pinzhi_number)).setText(item.getNumber());
            ((TextView) viewHolder.getView(R.id.tv_pinzhi_time)).setText(item.getStartime() + " - " + item.getEndtime());
            // Values outside 1 to 4 set no status text at all, so tv_status keeps whatever text it
            // already had.
            if (type== 1) {
                ((TextView) viewHolder.getView(R.id.tv_status)).setText("待开始");
            } else if (type==2) {
                ((TextView) viewHolder.getView(R.id.tv_status)).setText("进行中");
            } else if (type==3) {
                ((TextView) viewHolder.getView(R.id.tv_status)).setText("已完成");
            } else if (type==4){
                ((TextView) viewHolder.getView(R.id.tv_status)).setText("已过期");
            }

    }

}

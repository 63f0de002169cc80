/*
 * Binds inspection records to list rows, with a mode fixed at construction that picks which fields
 * are shown and how they are colored: 0 shows equipment name and status text, 1 shows a location
 * name with a numeric status code, and any other value shows equipment with a different set of
 * status labels. For each row, convert sets the status text, picks a text color and a background
 * image from the status, and wires click handlers. A tap on the status area is forwarded with the
 * row position to the listener given to setScanListener, while in mode 0 a tap on the name opens
 * DeviceDetailActivity.
 */
package com.telrelix.huiworker.ui.inspect.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.ModelInspetion;
import com.telrelix.huiworker.ui.inspect.DeviceDetailActivity;
import com.telrelix.huiworker.utils.OnDoubleClickListener;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class EquipmentAdapter extends CommonAdapter<ModelInspetion> {

    private int type;
    /**
     * Mode selector read on every bind in convert; it is set only in the constructor, so switching
     * mode takes a new adapter.
     */
    private int inspent_type;

    /**
     * Receives status-area taps; it is package-private and null until setScanListener is called,
     * and while it is null those taps do nothing.
     */
    onclickScanListener listener;

    /**
     * The layout must contain tv_status, tv_name, iv_img and ll_status, because convert looks up
     * each of them in every mode.
     */
    public EquipmentAdapter(Context context, int layoutId, List<ModelInspetion> mDatas, int type, int inspent_type) {
        super(context, layoutId, mDatas);
        this.type = type;
        this.inspent_type = inspent_type;
    }

    @Override
    protected void convert(ViewHolder holder, final ModelInspetion item, final int position) {
        // Mode 0 branches on the status text itself, so getStatus must be non-null and must match
        // one of these labels exactly; several labels share a look, for example the third and
        // fourth labels both get gray_99 with ic_inpect_exception.
        if(inspent_type==0){
            ((TextView) holder.getView(R.id.tv_status)).setText(item.getStatus());
            ((TextView) holder.getView(R.id.tv_name)).setText(item.getEquipment_name() + ">");
            if (item.getStatus().equals("待开始")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_66));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inspet_finish);
            } else if (item.getStatus().equals("待检")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.green));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_progress);
            } else if (item.getStatus().equals("已检")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_exception);
            } else if (item.getStatus().equals("已取消")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_exception);
            } else if (item.getStatus().equals("异常")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inspet_finish);
            } else if (item.getStatus().equals("旷检")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inspet_finish);

            }
            // Opens the device detail screen for this row, passing getEquipment_id under the extra
            // key "id"; the item is final, so the handler keeps the record from this bind.
            holder.getView(R.id.tv_name).setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mContext, DeviceDetailActivity.class);
                    intent.putExtra("id", item.getEquipment_id());
                    mContext.startActivity(intent);
                }
            });
        }else if(inspent_type==1){
            ((TextView) holder.getView(R.id.tv_status)).setText(item.getLocation_status_cn());
            ((TextView) holder.getView(R.id.tv_name)).setText(item.getLocation_name());
            // Mode 1 branches on the status code string ("1" to "6") rather than on the display
            // text, which comes from getLocation_status_cn; getLocation_status must be non-null.
            if (item.getLocation_status().equals("1")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_66));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inspet_finish);
            } else if (item.getLocation_status().equals("2")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.green));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_progress);
            } else if (item.getLocation_status().equals("3")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_exception);
            } else if (item.getLocation_status().equals("4")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_exception);
            } else if (item.getLocation_status().equals("5")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inspet_finish);
            } else if (item.getLocation_status().equals("6")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
                // For code "6", the text set from getLocation_status_cn is replaced by a fixed
                // label after the color and image are applied, so this code never shows the
                // record's own text.
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inspet_finish);
                ((TextView) holder.getView(R.id.tv_status)).setText("旷巡");
            }
        }else{
            ((TextView) holder.getView(R.id.tv_status)).setText(item.getStatus());
            ((TextView) holder.getView(R.id.tv_name)).setText(item.getEquipment_name());

            // This mode uses a different label set from mode 0: the first two labels both map to
            // green with the progress image, and the name is shown without '>' and gets no click
            // handler.
            if (item.getStatus().equals("待开始")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.green));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_progress);
            } else if (item.getStatus().equals("进行中")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.green));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_progress);
            } else if (item.getStatus().equals("已完成")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.gray_99));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inpect_exception);
            } else if (item.getStatus().equals("已逾期")) {
                ((TextView) holder.getView(R.id.tv_status)).setTextColor(mContext.getResources().getColor(R.color.colorRed));
                holder.getView(R.id.iv_img).setBackgroundResource(R.mipmap.ic_inspet_finish);
            }
        }

        holder.getView(R.id.ll_status).setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The position is the one captured at bind time. Screens that set no listener
                // (the patrol points) handle taps on the row itself.
                if (listener != null) listener.onclick(position);
            }
        });

    }

    /**
     * Can be called after the list is bound: the tap handler reads the field when the tap happens,
     * so rows that are already bound use the new listener too.
     */
    public void setScanListener(onclickScanListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for taps on a row's status area; position is the value convert received for that
     * row.
     */
    public interface onclickScanListener {
        void onclick(int position);
    }

}

/*
 * Binds each log entry of a work order into a row through the CommonAdapter base, which reuses row
 * views. convert fills in the time, the "name：content" line and an underlined phone number, then
 * rebuilds a strip of 60dp thumbnails from the entry's img_list. Taps leave through OnclickImg,
 * carrying either the phone string or the entry's whole image list.
 */
package com.telrelix.huiworker.ui.workorder.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.ModelNewWorkOrder;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.fresco.FrescoUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * An order's log: time, who and what, the phone to dial (clickPhone) and the photos sent with the
 * entry (a tap on one opens them all, clickImg).
 */
public class WorkOrderDetailAdapter extends CommonAdapter<ModelNewWorkOrder.WorkLogBean> {

    public interface OnclickImg {
        void clickImg(List<ModelNewWorkOrder.ImgListBean> mlistBans);

        void clickPhone(String phone);
    }

    /**
     * Called without a null check, so the caller must pass a listener.
     */
    private final OnclickImg onclickImg;

    public WorkOrderDetailAdapter(Context context, int layoutId, List<ModelNewWorkOrder.WorkLogBean> datas, OnclickImg onclickImg) {
        super(context, layoutId, datas);
        this.onclickImg = onclickImg;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ModelNewWorkOrder.WorkLogBean item, int position) {
        ((TextView) viewHolder.getView(R.id.tv_log_time)).setText(item.getCreate_time());
        ((TextView) viewHolder.getView(R.id.tv_log_content)).setText(item.getName() + "：" + item.getContent());
        TextView tv_log_phone = viewHolder.getView(R.id.tv_log_phone);
        // Visibility is set both ways because a row may be reused from an entry that did have a
        // phone.
        tv_log_phone.setVisibility(NullUtil.isStringEmpty(item.getPhone()) ? View.GONE : View.VISIBLE);
        tv_log_phone.setText(item.getPhone());
        tv_log_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_log_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickImg.clickPhone(item.getPhone());
            }
        });
        LinearLayout ll_log_imgs = viewHolder.getView(R.id.ll_log_imgs);
        // A reused row still holds the previous entry's thumbnails, so they are removed before
        // this entry's are added.
        ll_log_imgs.removeAllViews();
        if (item.getImg_list() == null) {
            return;
        }
        // Converts 60dp to pixels: at density 3 that is 180 px, with a right margin of 30 px
        // between thumbnails.
        int size = (int) (60 * mContext.getResources().getDisplayMetrics().density);
        for (ModelNewWorkOrder.ImgListBean img : item.getImg_list()) {
            SimpleDraweeView iv = new SimpleDraweeView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 6;
            ll_log_imgs.addView(iv, params);
            // The URL is IMG_URL, then img_path, then img_name, joined exactly as they are.
            FrescoUtils.getInstance().setImageUri(iv, ApiHttpClient.IMG_URL + img.getImg_path() + img.getImg_name());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every thumbnail passes the full list rather than its own index, so a tap on
                    // any of them gives the same list.
                    onclickImg.clickImg(item.getImg_list());
                }
            });
        }
    }
}

/*
 * A CommonAdapter that binds one ModelMessage per row. The label is the same for every row,
 * because it comes from the adapter's type rather than from the message.
 */
package com.telrelix.huiworker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.ModelMessage;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * A message row: the tab's kind, title, content and date, and 未读 until the message's state is "2".
 */
public class AdapterMessageList extends CommonAdapter<ModelMessage> {
    /**
     * 1 shows 任务, 2 shows 系统, and any other value, 0 included, shows 内部.
     */
    private final int type;

    public AdapterMessageList(Context context, int layoutId, List<ModelMessage> datas, int type) {
        super(context, layoutId, datas);
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder viewHolder, ModelMessage item, int position) {
        ((TextView) viewHolder.getView(R.id.tv_type)).setText(type == 1 ? "任务" : type == 2 ? "系统" : "内部");
        ((TextView) viewHolder.getView(R.id.tv_title)).setText(item.getTitle());
        ((TextView) viewHolder.getView(R.id.tv_content)).setText(item.getContent());
        ((TextView) viewHolder.getView(R.id.tv_time)).setText(item.getDate());
        // Because equals is called on the literal, a null state is safe and shows the 未读 marker,
        // like every state other than "2".
        viewHolder.getView(R.id.tv_unread).setVisibility("2".equals(item.getState()) ? View.GONE : View.VISIBLE);
    }
}

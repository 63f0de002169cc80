/*
 * Feeds an ExpandableListView from a caller-owned list of ModelWorkPersonalCatItem. Each item is a
 * group showing its name, coloured blue while isOnChoose is true, and its getLists entries are the
 * children. Nothing is copied, so each redraw after notifyDataSetChanged shows the list's current
 * state.
 */
package com.telrelix.huiworker.ui.workorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.ModelWorkPersonalCatItem;

import java.util.List;

/**
 * Repair categories: a group per category (in blue while it is the chosen one), its
 * sub-categories as children.
 */
public class SelectSortAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<ModelWorkPersonalCatItem> mDatas;

    public SelectSortAdapter(Context context, List<ModelWorkPersonalCatItem> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ModelWorkPersonalCatItem.ListsBean> lists = mDatas.get(groupPosition).getLists();
        // A group whose lists is null counts as having no children, so getChild and getChildView
        // are never asked for it.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).getLists().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The IDs are the positions themselves, which is why hasStableIds reports false: they
        // shift whenever the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_group, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(mDatas.get(groupPosition).getName());
        // The colour is set on every bind, so a recycled row never keeps the blue of a group that
        // was chosen earlier.
        tv_name.setTextColor(mContext.getResources().getColor(mDatas.get(groupPosition).isOnChoose() ? R.color.blue : R.color.title_color));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mDatas.get(groupPosition).getLists().get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list to report taps on them.
        return true;
    }
}

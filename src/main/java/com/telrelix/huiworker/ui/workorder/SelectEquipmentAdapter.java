/*
 * Feeds an ExpandableListView with a two-level list: each ModelEquipmentList is a group labelled
 * by its name, and its equipment entries are the children, labelled by theirs. The adapter keeps a
 * reference to the caller's list and reads it on every call, so the caller changes that list and
 * then notifies the adapter.
 */
package com.telrelix.huiworker.ui.workorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.model.ModelEquipmentList;

import java.util.List;

/**
 * Equipment of a community: a group per equipment class, its equipment as children.
 */
public class SelectEquipmentAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * This is the caller's list itself, not a copy; it is read afresh on every adapter call.
     */
    private final List<ModelEquipmentList> mDatas;

    public SelectEquipmentAdapter(Context context, List<ModelEquipmentList> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null equipment list counts as zero children, so that group expands to nothing and its
        // children are never requested.
        List<ModelEquipmentList.EquipmentBean> equipment = mDatas.get(groupPosition).getEquipment();
        return equipment == null ? 0 : equipment.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).getEquipment().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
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
        // A recycled row is reused as it is; only its text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mDatas.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mDatas.get(groupPosition).getEquipment().get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child click listeners fire for every piece of equipment.
        return true;
    }
}

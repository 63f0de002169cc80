/*
 * Binds each row of an inspection or maintenance task list. inspent_type chooses the layout: 0 for
 * automatic inspection, 1 for manual inspection, any other value for maintenance. type chooses the
 * status tab. convert fills the status text, task number, name and dates, and for maintenance an
 * overdue marker, then calls checkDownloadBtnStatus. That method loads the matching offline table
 * through a singleton SQL helper and looks up the row by id. The result decides whether the action
 * view offers download, shows pending upload or uploaded, or is hidden. Only the download state
 * attaches a click handler, which passes the item and its position to the listener registered
 * through setDownloadListener.
 */
package com.telrelix.huiworker.ui.inspect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.db.OffLineEquipmentLineSql;
import com.telrelix.huiworker.db.OffLineMaintainSql;
import com.telrelix.huiworker.db.OffLinePatrolInfoSql;
import com.telrelix.huiworker.model.ModelInspetion;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;
import com.telrelix.huiworker.utils.StringUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * Describe:巡检列表适配器
 **/
public class InspectionAdapter extends CommonAdapter<ModelInspetion> {
    /**
     * 自动巡检:0,人工巡检：1,其他：保养
     **/
    private int inspent_type;
    /**
     * 待开始：0，进行中：1，已完成：2,审核：3
     **/
    private int type;

    /**
     * Stores the two selectors that every branch of the adapter tests. Both are fixed for the life
     * of the instance, so one adapter serves one task kind on one tab, and showing a different tab
     * needs a new adapter.
     */
    public InspectionAdapter(Context context, int layoutId, List<ModelInspetion> mDatas,int inspent_type,int type) {
        super(context, layoutId, mDatas);
        this.inspent_type = inspent_type;
        this.type = type;
    }

    /**
     * Runs for every row the list binds, and the holder may be a recycled one from another row.
     * That is why tv_yuqi and the action view's background are reset before they are used. Each of
     * the three branches ends by refreshing the action view through checkDownloadBtnStatus with
     * the same item and position.
     */
    @Override
    protected void convert(ViewHolder holder, final ModelInspetion item, final int position) {
        //自动巡检
        if (this.inspent_type == 0) {
            // For automatic inspection the status text follows the tab. On the completed tab,
            // examine "1" reads as completed and "3" as cancelled. On tab 3, examine decides both
            // the text and its colour.
            if (this.type == 0) {
                ((TextView) (holder.getView(R.id.tv_status))).setText("待开始");
            } else if (type == 1) {
                ((TextView) (holder.getView(R.id.tv_status))).setText("进行中");
            } else if (type == 2) {
                //已完成,已取消
                if (item.getExamine().equals("1")) {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("已完成");
                } else if (item.getExamine().equals("3")) {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("已取消");
                }
            } else if (type == 3) {
                // The audit tab always shows the missed-check wording. Examine "1" and "2" each
                // get their own colour, and "2" adds awaiting review to the text. Any other
                // examine value falls to the else branch with a third colour.
                if (item.getExamine().equals("1")) {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("旷检");
                    ((TextView) (holder.getView(R.id.tv_status))).setTextColor(Color.parseColor("#29B493"));
                } else if (item.getExamine().equals("2")) {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("旷检,待审核");
                    ((TextView) (holder.getView(R.id.tv_status))).setTextColor(Color.parseColor("#F19401"));
                }else {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("旷检");
                    ((TextView) (holder.getView(R.id.tv_status))).setTextColor(Color.parseColor("#F90505"));
                }
            }
            ((TextView) holder.getView(R.id.tv_task_number)).setText(item.getTask_number());
            ((TextView) holder.getView(R.id.tv_task_name)).setText(item.getEquipment_plan_name());
            ((TextView) holder.getView(R.id.tv_start_date)).setText(StringUtils.getDateToString(item.getStart_time(), "8"));
            ((TextView) holder.getView(R.id.tv_end_date)).setText(StringUtils.getDateToString(item.getEnd_time(), "8"));
            //更新下载按钮
            checkDownloadBtnStatus(holder.getView(R.id.tv_download_btn), item, position);
        } else if (this.inspent_type == 1) {
            ((TextView) holder.getView(R.id.tv_start_date)).setText(StringUtils.getDateToString(item.getStart_time(), "8"));
            ((TextView) holder.getView(R.id.tv_end_date)).setText(StringUtils.getDateToString(item.getEnd_time(), "8"));
            ((TextView) holder.getView(R.id.tv_task_number)).setText(item.getTask_number());
            ((TextView) holder.getView(R.id.tv_task_name)).setText(item.getPlan_name());
            // Manual inspection shows plan_name as the task name, where automatic inspection uses
            // equipment_plan_name. It applies the same tab and examine mapping, and only the
            // wording of the missed label differs.
            if (this.type == 0) {
                ((TextView) (holder.getView(R.id.tv_status))).setText("待开始");
            } else if (type == 1) {
                ((TextView) (holder.getView(R.id.tv_status))).setText("进行中");
            } else if (type == 2) {
                //已完成,已取消
                if (item.getExamine().equals("1")) {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("已完成");
                } else if (item.getExamine().equals("3")) {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("已取消");
                }
            } else if (type == 3) {
                // Uses the same three-way choice as the automatic audit tab: examine "1", examine
                // "2", or anything else, each with its own text and colour.
                if (item.getExamine().equals("1")) {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("旷巡");
                    ((TextView) (holder.getView(R.id.tv_status))).setTextColor(Color.parseColor("#29B493"));
                } else if (item.getExamine().equals("2")) {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("旷巡,待审核");
                    ((TextView) (holder.getView(R.id.tv_status))).setTextColor(Color.parseColor("#F19401"));
                }else {
                    ((TextView) (holder.getView(R.id.tv_status))).setText("旷巡");
                    ((TextView) (holder.getView(R.id.tv_status))).setTextColor(Color.parseColor("#F90505"));
                }
            }
            //更新下载按钮
            checkDownloadBtnStatus(holder.getView(R.id.tv_download_btn), item, position);
        } else {
            (holder.getView(R.id.ly_start_date)).setVisibility(View.GONE);
            ((TextView) (holder.getView(R.id.tv_type_date))).setText("保养日期：");
            ((TextView) (holder.getView(R.id.tv_end_date))).setText(StringUtils.getDateToString(item.getStart_time(), "9") + "-" + StringUtils.getDateToString(item.getEnd_time(), "9"));
            ((TextView) holder.getView(R.id.tv_task_number)).setText(item.getTask_number());
            ((TextView) holder.getView(R.id.tv_task_name)).setText(item.getEquipment_plan_name());
            long starttime = Long.parseLong(item.getStart_time());
            // end_time and complete_time are treated as seconds: multiplying by 1000 puts them in
            // milliseconds so they compare with System.currentTimeMillis(). For example, end_time
            // "100" becomes 100000. Each string must parse as a long, otherwise Long.parseLong
            // throws NumberFormatException and the row cannot be bound.
            long endtime_ok = Long.parseLong(item.getEnd_time()) * 1000;
            // complete_time is parsed on every maintenance tab, not only the completed one, so it
            // must hold a number for every maintenance row.
            long completetime_ok = Long.parseLong(item.getComplete_time()) * 1000;
            long timeStamp = System.currentTimeMillis();//获取当前时间戳
            (holder.getView(R.id.tv_yuqi)).setVisibility( View.GONE );
            // Maintenance status only handles tabs 0 to 2. The overdue check applies on the
            // pending and completed tabs.
            if (this.type == 0) {
                ((TextView) (holder.getView(R.id.tv_status))).setText("待开始");
                // A pending task counts as overdue once the current time passes its end. With
                // end_time "100", anything later than 100000 ms shows tv_yuqi.
                if (timeStamp > endtime_ok)
                    (holder.getView(R.id.tv_yuqi)).setVisibility(View.VISIBLE);
            } else if (type == 1) {
                ((TextView) (holder.getView(R.id.tv_status))).setText("进行中");
            } else if (type == 2) {
                ((TextView) (holder.getView(R.id.tv_status))).setText("已完成");
                // A completed task counts as overdue when it finished after its end. complete_time
                // "200" gives 200000, which is greater than 100000, so the marker shows. Equal
                // times leave it hidden because the comparison is strict.
                if (completetime_ok > endtime_ok)
                    (holder.getView(R.id.tv_yuqi)).setVisibility(View.VISIBLE);
            }
            //更新下载按钮
            checkDownloadBtnStatus(holder.getView(R.id.tv_download_btn), item, position);
        }
    }

    /**
     * 下载按钮状态
     **/
    private void checkDownloadBtnStatus(TextView view, final ModelInspetion item, final int position) {

        // Resetting the background to transparent first matters for the states that set no
        // background of their own (pending upload, uploaded, hidden). Without it they would keep
        // the blue outline that a recycled view may carry from a download state.
        view.setBackgroundResource(R.drawable.bg_transparent);
        // Each task kind reads its own offline table. The query loads every record on each row
        // bind, and a linear scan then looks for the record whose id matches the item.
        switch (this.inspent_type) {
            //自动巡检
            case 0:
                //本地数据库巡检列表数据
                List<ModelOfflineEquipmentLineInfo> lineList = OffLineEquipmentLineSql.getInstance().QueryAll(ModelOfflineEquipmentLineInfo.class);
                //自动巡检状态 0待开始，1进行中，2已完成，3审核
                switch (this.type) {
                    // On the pending tab for automatic inspection, the view is always shown. Its
                    // state depends on whether the line is stored locally and, if so, on its
                    // upload flag.
                    case 0:
                        // A null or empty table skips the scan and goes straight to the else
                        // branch, which shows the download state.
                        if (lineList != null && lineList.size() > 0) {
                            view.setVisibility(View.VISIBLE);
                            boolean isDownload = false;
                            //检查当前线路是否已经下载，没有则显示下载，下载过则根据线路的状态显示 待上传，已上传
                            ModelOfflineEquipmentLineInfo currentDownloadLineInfo = null;
                            // The local id is turned into a string with "" + id so it can be
                            // compared with the item's string id. For example, local id 42 matches
                            // item id "42". The loop stops at the first match.
                            for (int i = 0; i < lineList.size(); i++) {
                                if (item.getId().equals("" + lineList.get(i).getId())) {
                                    isDownload = true;
                                    currentDownloadLineInfo = lineList.get(i);
                                    break;
                                }
                            }
                            // isDownload becomes true only together with currentDownloadLineInfo
                            // being set, so the null check inside always passes on this path.
                            if (isDownload) {
                                //已下载
                                if (currentDownloadLineInfo != null) {
                                    //当前巡检是否已经上传
                                    if ("1".equals(currentDownloadLineInfo.getIs_upload_success())) {
                                        //已经上传成功了
                                        view.setText("已上传");
                                    } else {
                                        //还未上传
                                        view.setText("待上传");
                                    }
                                    // Both stored states use the same colour and clear the click
                                    // listener. This stops a download handler left on a reused
                                    // view from firing.
                                    view.setTextColor(Color.parseColor("#F19401"));
                                    view.setOnClickListener(null);
                                }
                            } else {
                                //未下载
                                //显示下载按钮
                                view.setText("下载");
                                // The download state is the only one that sets the outlined
                                // background and attaches a live click handler.
                                view.setBackgroundResource(R.drawable.bg_round_stroke_blue);
                                view.setTextColor(Color.parseColor("#45A0E5"));
                                // The handler reads the listener field when it is clicked, not
                                // when the row is bound. A listener set after the list is shown
                                // therefore still gets the click, and with no listener the click
                                // does nothing. item and position are final so this anonymous
                                // class can capture them.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != listener){
                                            /**回调下载方法**/
                                            listener.onClickBtn(item,position);
                                        }
                                    }
                                });
                            }
                        }else {
                            // 无任何下载，显示下载按钮
                            view.setVisibility(View.VISIBLE);
                            // Gives the same download state as a missing record, used here when
                            // the table holds no lines at all.
                            view.setText("下载");
                            view.setBackgroundResource(R.drawable.bg_round_stroke_blue);
                            view.setTextColor(Color.parseColor("#45A0E5"));
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != listener){
                                        /**回调下载方法**/
                                        listener.onClickBtn(item,position);
                                    }
                                }
                            });
                        }

                        break;
                    // The in-progress tab for automatic inspection repeats the pending-tab logic
                    // exactly. A line not stored offers download; a stored one shows pending
                    // upload or uploaded, depending on whether is_upload_success equals "1".
                    case 1:
                        //进行中
                        if (lineList != null && lineList.size() > 0) {
                            view.setVisibility(View.VISIBLE);
                            boolean isDownload = false;
                            //检查当前线路是否已经下载，没有则显示下载，下载过则根据线路的状态显示 待上传，已上传
                            ModelOfflineEquipmentLineInfo currentDownloadLineInfo = null;
                            for (int i = 0; i < lineList.size(); i++) {
                                if (item.getId().equals("" + lineList.get(i).getId())) {
                                    isDownload = true;
                                    currentDownloadLineInfo = lineList.get(i);
                                    break;
                                }
                            }
                            if (isDownload) {
                                //已下载
                                if (currentDownloadLineInfo != null) {
                                    //当前巡检是否已经上传
                                    if ("1".equals(currentDownloadLineInfo.getIs_upload_success())) {
                                        //已经上传成功了
                                        view.setText("已上传");
                                    } else {
                                        //还未上传
                                        view.setText("待上传");
                                    }
                                    view.setTextColor(Color.parseColor("#F19401"));
                                    view.setOnClickListener(null);
                                }
                            } else {
                                //未下载
                                //显示下载按钮
                                view.setText("下载");
                                view.setBackgroundResource(R.drawable.bg_round_stroke_blue);
                                view.setTextColor(Color.parseColor("#45A0E5"));
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != listener){
                                            /**回调下载方法**/
                                            listener.onClickBtn(item,position);
                                        }
                                    }
                                });
                            }
                        }else {
                            // 无任何下载，显示下载按钮
                            view.setVisibility(View.VISIBLE);
                            view.setText("下载");
                            view.setBackgroundResource(R.drawable.bg_round_stroke_blue);
                            view.setTextColor(Color.parseColor("#45A0E5"));
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != listener){
                                        /**回调下载方法**/
                                        listener.onClickBtn(item,position);
                                    }
                                }
                            });
                        }
                        break;
                    // On the completed tab, simply finding the line in the local table counts as
                    // upload success, and is_upload_success is not read. The view is hidden when
                    // there is no match or the table is null or empty.
                    case 2:
                        //已完成
                        //根据巡检状态，巡检编号，上传状态，在巡检列表控制
                        if (lineList != null && lineList.size() > 0) {
                            boolean isUpload = false;
                            //检查当前线路是否已经上传完成
                            ModelOfflineEquipmentLineInfo currentUploadLineInfo = null;
                            for (int i = 0; i < lineList.size(); i++) {
                                if (item.getId().equals("" + lineList.get(i).getId())) {
                                    isUpload = true;
                                    currentUploadLineInfo = lineList.get(i);
                                    break;
                                }
                            }
                            if (isUpload) {
                                //已上传
                                view.setVisibility(View.VISIBLE);
                                view.setText("上传成功");
                                view.setTextColor(Color.parseColor("#29B493"));
                            } else {
                                //未上传
                                view.setVisibility(View.GONE);
                            }
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        break;
                    // On the audit tab, a stored line shows upload success or pending upload
                    // depending on its upload flag. A line that is not stored hides the view.
                    case 3:
                        //待审核
                        //根据巡检状态，巡检编号，上传状态，在巡检列表控制
                        if (lineList != null && lineList.size() > 0) {
                            boolean isUpload = false;
                            //检查当前线路是否已经上传完成
                            int currentUploadLineIndex = -1;
                            // Records the index of the match instead of the record itself. The
                            // index is set at the same moment isUpload becomes true, so the lookup
                            // below never receives -1.
                            for (int i = 0; i < lineList.size(); i++) {
                                if (item.getId().equals("" + lineList.get(i).getId())) {
                                    isUpload = true;
                                    currentUploadLineIndex = i;
                                    break;
                                }
                            }
                            if (isUpload) {
                                //已上传
                                view.setVisibility(View.VISIBLE);
                                // Calling "1".equals on the flag works even when the flag is null;
                                // a null flag takes the pending-upload path.
                                if ("1".equals(lineList.get(currentUploadLineIndex).getIs_upload_success())) {
                                    //已经上传成功了
                                    view.setText("上传成功");
                                } else {
                                    //还未上传
                                    view.setText("待上传");
                                }
                                view.setTextColor(Color.parseColor("#F19401"));
                                view.setOnClickListener(null);
                            } else {
                                //未上传
                                view.setVisibility(View.GONE);
                            }
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            //人工巡检
            case 1:
                //本地数据库巡检列表数据
                List<ModelOfflinePatrolInfo> patrolList = OffLinePatrolInfoSql.getInstance().QueryAll(ModelOfflinePatrolInfo.class);
                // Manual inspection reads the patrol table instead of the line table, with the
                // same matching by string id.
                switch (this.type) {
                    case 0:
                        //待开始不需要展示下载按钮
                        view.setVisibility(View.GONE);
                        break;
                    case 1:
                        // On the in-progress tab for manual inspection, the view offers download,
                        // pending upload or uploaded by the same rules as the automatic pending
                        // tab, applied to patrol records.
                        if (patrolList != null && patrolList.size() > 0) {
                            view.setVisibility(View.VISIBLE);
                            boolean isDownload = false;
                            //检查当前线路是否已经下载，没有则显示下载，下载过则根据线路的状态显示 待上传，已上传
                            ModelOfflinePatrolInfo currentDownloadLineInfo = null;
                            for (int i = 0; i < patrolList.size(); i++) {
                                if (item.getId().equals("" + patrolList.get(i).getId())) {
                                    isDownload = true;
                                    currentDownloadLineInfo = patrolList.get(i);
                                    break;
                                }
                            }
                            if (isDownload) {
                                //已下载
                                if (currentDownloadLineInfo != null) {
                                    //当前巡检是否已经上传
                                    if ("1".equals(currentDownloadLineInfo.getIs_upload_success())) {
                                        //已经上传成功了
                                        view.setText("已上传");
                                    } else {
                                        //还未上传
                                        view.setText("待上传");
                                    }
                                    view.setTextColor(Color.parseColor("#F19401"));
                                    view.setOnClickListener(null);
                                }
                            } else {
                                //未下载
                                //显示下载按钮
                                view.setText("下载");
                                view.setBackgroundResource(R.drawable.bg_round_stroke_blue);
                                view.setTextColor(Color.parseColor("#45A0E5"));
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != listener){
                                            /**回调下载方法**/
                                            listener.onClickBtn(item,position);
                                        }
                                    }
                                });
                            }
                        }else {
                            // 无任何下载，显示下载按钮
                            view.setVisibility(View.VISIBLE);
                            view.setText("下载");
                            view.setBackgroundResource(R.drawable.bg_round_stroke_blue);
                            view.setTextColor(Color.parseColor("#45A0E5"));
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != listener){
                                        /**回调下载方法**/
                                        listener.onClickBtn(item,position);
                                    }
                                }
                            });
                        }
                        break;
                    // On the completed tab for manual inspection, a match shows upload success and
                    // clears any click listener. No match, or a null or empty table, hides the
                    // view.
                    case 2:
                        //根据巡检状态，巡检编号，上传状态，在巡检列表控制
                        if (patrolList != null && patrolList.size() > 0) {
                            boolean isUpload = false;
                            //检查当前线路是否已经上传完成
                            for (int i = 0; i < patrolList.size(); i++) {
                                // Only the presence of a matching record is checked here; its
                                // upload flag plays no part.
                                if (item.getId().equals("" + patrolList.get(i).getId())) {
                                    isUpload = true;
                                    break;
                                }
                            }
                            if (isUpload) {
                                //已上传
                                view.setVisibility(View.VISIBLE);
                                view.setText("上传成功");
                                view.setTextColor(Color.parseColor("#29B493"));
                                view.setOnClickListener(null);
                            } else {
                                //未上传
                                view.setVisibility(View.GONE);
                            }
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        break;
                    // The manual audit tab mirrors the automatic audit tab. It reads
                    // is_upload_success through the stored index and hides the view when there is
                    // no match.
                    case 3:
                        //根据巡检状态，巡检编号，上传状态，在巡检列表控制
                        if (patrolList != null && patrolList.size() > 0) {
                            boolean isUpload = false;
                            //检查当前线路是否已经上传完成
                            int currentUploadLineIndex = -1;
                            for (int i = 0; i < patrolList.size(); i++) {
                                if (item.getId().equals("" + patrolList.get(i).getId())) {
                                    isUpload = true;
                                    currentUploadLineIndex = i;
                                    break;
                                }
                            }
                            if (isUpload) {
                                //已上传
                                view.setVisibility(View.VISIBLE);
                                // As on the automatic audit tab, only the exact string "1" counts
                                // as uploaded; any other value, null included, shows pending
                                // upload.
                                if ("1".equals(patrolList.get(currentUploadLineIndex).getIs_upload_success())) {
                                    //已经上传成功了
                                    view.setText("上传成功");
                                } else {
                                    //还未上传
                                    view.setText("待上传");
                                }
                                view.setTextColor(Color.parseColor("#F19401"));
                                view.setOnClickListener(null);
                            } else {
                                //未上传
                                view.setVisibility(View.GONE);
                            }
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            // Any inspent_type other than 0 or 1 reaches this branch and reads the maintenance
            // table, matching on the maintenance record's id.
            default:
                //本地数据库保养列表数据
                List<ModelOfflineMaintainInfo> maintainList = OffLineMaintainSql.getInstance().QueryAll(ModelOfflineMaintainInfo.class);
                switch (this.type) {
                    case 0:
                        // Pending maintenance offers download when the record is not stored or the
                        // table is empty. A stored record shows pending upload or uploaded by its
                        // flag.
                        if (maintainList != null && maintainList.size() > 0) {
                            view.setVisibility(View.VISIBLE);
                            boolean isDownload = false;
                            //检查当前保养是否已经下载，没有则显示下载，下载过则根据状态显示 待上传，已上传
                            ModelOfflineMaintainInfo currentDownloadMaintainInfo = null;
                            for (int i = 0; i < maintainList.size(); i++) {
                                if (item.getId().equals("" + maintainList.get(i).getId())) {
                                    isDownload = true;
                                    currentDownloadMaintainInfo = maintainList.get(i);
                                    break;
                                }
                            }
                            if (isDownload) {
                                //已下载
                                if (currentDownloadMaintainInfo != null) {
                                    //当前保养是否已经上传
                                    if ("1".equals(currentDownloadMaintainInfo.getIs_upload_success())) {
                                        //已经上传成功了
                                        view.setText("已上传");
                                    } else {
                                        //还未上传
                                        view.setText("待上传");
                                    }
                                    // The maintenance stored states share the same colour and the
                                    // cleared listener as the inspection ones, so tapping them
                                    // does nothing.
                                    view.setTextColor(Color.parseColor("#F19401"));
                                    view.setOnClickListener(null);
                                }
                            } else {
                                //未下载
                                //显示下载按钮
                                view.setText("下载");
                                view.setBackgroundResource(R.drawable.bg_round_stroke_blue);
                                view.setTextColor(Color.parseColor("#45A0E5"));
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != listener){
                                            /**回调下载方法**/
                                            listener.onClickBtn(item,position);
                                        }
                                    }
                                });
                            }
                        }else {
                            // 无任何下载，显示下载按钮
                            view.setVisibility(View.VISIBLE);
                            view.setText("下载");
                            view.setBackgroundResource(R.drawable.bg_round_stroke_blue);
                            view.setTextColor(Color.parseColor("#45A0E5"));
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != listener){
                                        /**回调下载方法**/
                                        listener.onClickBtn(item,position);
                                    }
                                }
                            });
                        }

                        break;
                    case 1:
                        //进行中不展示按钮
                        view.setVisibility(View.GONE);
                        break;
                    // On the completed tab for maintenance, presence in the local table alone
                    // shows upload success and clears the listener; otherwise the view is hidden.
                    case 2:
                        if (maintainList != null && maintainList.size() > 0) {
                            boolean isUpload = false;
                            //检查当前保养是否在本地记录中
                            for (int i = 0; i < maintainList.size(); i++) {
                                if (item.getId().equals("" + maintainList.get(i).getId())) {
                                    isUpload = true;
                                    break;
                                }
                            }
                            if (isUpload) {
                                //已上传
                                view.setVisibility(View.VISIBLE);
                                view.setText("上传成功");
                                view.setTextColor(Color.parseColor("#29B493"));
                                view.setOnClickListener(null);
                            } else {
                                //未上传
                                view.setVisibility(View.GONE);
                            }
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 回调接口
     **/
    public interface OnClickDownLoadBtnListener {
        /**
         * Receives the bound row's item and its adapter position when a view in the download state
         * is tapped. The caller can use these to fetch the task and then refresh the list.
         */
        void onClickBtn(ModelInspetion item, int position);
    }

    /**
     * Stays null until setDownloadListener is called. Every click handler checks it at click time,
     * so taps made before registration are ignored.
     */
    private OnClickDownLoadBtnListener listener;

    /**
     * 设置事件监听器
     **/
    public void setDownloadListener(OnClickDownLoadBtnListener listener) {
        // Replaces any earlier listener, and passing null turns download taps into no-ops. Rows
        // that are already bound pick up the change at once, because their handlers read this
        // field when clicked.
        this.listener = listener;
    }
}

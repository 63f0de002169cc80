/*
 * Shows one work order fetched from the server by the id in the launching intent, and turns its
 * status into action buttons. getDetail posts the id, and on success inflateContent fills the
 * header fields, one inflated row per assigned worker, the log list and up to three buttons chosen
 * by work_status; the parsed order is kept in mNewWorkOrder, which onClick reads to decide which
 * screen to open. Screens are launched with request code 11 or 22, and onActivityResult finishes
 * on 11 and reloads on 22. Accepting calls getConfirm, which reloads with event 1 so an EventBus
 * event carries the new status, and also sends two push requests.
 */
package com.telrelix.huiworker.ui.workorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.dialog.CommonConfirmDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelNewWorkOrder;
import com.telrelix.huiworker.model.ModelWorkOrderEvent;
import com.telrelix.huiworker.ui.workorder.adapter.WorkOrderDetailAdapter;
import com.telrelix.huiworker.ui.workorder.presenter.JpushWorkPresenter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.fresco.FrescoUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.telrelix.huiworker.widget.MyListView;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单详情
 */

public class WorkOrderDetailActivity extends BaseActivity implements View.OnClickListener, WorkOrderDetailAdapter.OnclickImg {
    /**
     * Layout containers. ly_all is set visible on each successful load, and linear_other_info is
     * the collapsible section that linear_visibility toggles, with iv_up and tv_up_name showing
     * its state.
     */
    LinearLayout ly_all, mlinear_repair_person, mlinear_repair_photo, linear_other_info, mlinear_photo, ly_yuyue_time,
    linear_visibility, ly_btn, ly_fuwu_time;

    /**
     * Signature row. Only the status "9" branch in inflateContent changes its visibility, and
     * tapping it opens UserSignActivity.
     */
    RelativeLayout ly_signature;
    /**
     * Header text fields. tv_price is written only in the status "8" and "9" branches, so for
     * other statuses it keeps whatever it showed before.
     */
    TextView tv_bianhao, tv_price, tv_repair_date, tv_baoxiu_content, tv_baoxiu_type, tv_jinji;
    TextView tv_user_name, tv_user_address, tv_user_photo, tv_none;
    TextView tv_up_name;
    ImageView iv_up;
    /**
     * tv_type1, tv_type2 and tv_type3 are the action buttons. inflateContent sets their labels per
     * status, and onClick again branches on status to decide what each one does, so the two places
     * must be changed together.
     */
    TextView tv_type1, tv_type2, tv_type3, tv_fuwu_time, tv_shuoming;

    MyListView mListView;
    /**
     * Backing list for the log adapter. Loads clear and refill this same instance, because the
     * adapter was built on it; work_selectList just below is refilled the same way from work_user.
     */
    List<ModelNewWorkOrder.WorkLogBean> mlistLog = new ArrayList<>();
    //维修人员的列表
    List<ModelNewWorkOrder.WorkUserBean> work_selectList = new ArrayList<>();
    /**
     * Built in initView with this activity as its OnclickImg callback, so clickImg and clickPhone
     * are triggered from the log rows.
     */
    WorkOrderDetailAdapter mWorkOrderDetailAdapter;//日志的适配器

    /**
     * Order id from the intent extra "work_id". It is sent as "id" to the detail request, as
     * "work_id" to the confirm request, and passed on to every launched screen.
     */
    String work_id = "";
    private int height = 0;
    /**
     * Last successfully parsed order, null until the first load succeeds. Only inflateContent
     * assigns it, and the onClick branches and the signature and phone handlers read from it.
     */
    ModelNewWorkOrder mNewWorkOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workorder_detail;
    }

    @Override
    protected int getFragmentCotainerId() {
        // Returns 0 and initFragment adds nothing, because the screen hosts no fragments.
        return 0;
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("工单详情");
        ly_all = findViewById(R.id.ly_all);
        mlinear_repair_person = findViewById(R.id.linear_repair_person);
        mlinear_repair_photo = findViewById(R.id.linear_repair_photo);
        linear_other_info = findViewById(R.id.linear_other_info);
        mlinear_photo = findViewById(R.id.linear_photo);
        tv_bianhao = findViewById(R.id.tv_bianhao);
        ly_yuyue_time = findViewById(R.id.ly_yuyue_time);
        tv_price = findViewById(R.id.tv_price);
        tv_repair_date = findViewById(R.id.tv_repair_date);
        tv_shuoming = findViewById(R.id.tv_shuoming);
        tv_baoxiu_type = findViewById(R.id.tv_baoxiu_type);
        tv_jinji = findViewById(R.id.tv_jinji);
        tv_baoxiu_content = findViewById(R.id.tv_baoxiu_content);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_address = findViewById(R.id.tv_user_address);
        tv_user_photo = findViewById(R.id.tv_user_photo);
        tv_none = findViewById(R.id.tv_none);
        linear_visibility = findViewById(R.id.linear_visibility);
        tv_up_name = findViewById(R.id.tv_up_name);
        iv_up = findViewById(R.id.iv_up);
        ly_btn = findViewById(R.id.ly_btn);
        tv_type1 = findViewById(R.id.tv_type1);
        tv_type2 = findViewById(R.id.tv_type2);
        tv_type3 = findViewById(R.id.tv_type3);
        mListView = findViewById(R.id.mListView);

        ly_fuwu_time = findViewById(R.id.ly_fuwu_time);
        tv_fuwu_time = findViewById(R.id.tv_fuwu_time);
        ly_signature = findViewById(R.id.ly_signature);

        // The adapter is created once over mlistLog. Later loads change that list in place and
        // call notifyDataSetChanged instead of replacing the adapter.
        mWorkOrderDetailAdapter = new WorkOrderDetailAdapter(this, R.layout.activity_workorder_detail_item_list, mlistLog, this);
        mListView.setAdapter(mWorkOrderDetailAdapter);
    }



    @Override
    protected void initData() {
        // First load uses event 0, so no status-change event is posted when the screen opens.
        getDetail(0);
    }

    @Override
    protected void initListener() {
        // All seven clickable views share one listener, onClick, which switches on the view id.
        // ly_signature gets its listener even while hidden.
        linear_visibility.setOnClickListener(this);
        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
        tv_type3.setOnClickListener(this);
        tv_user_photo.setOnClickListener(this);
        tv_shuoming.setOnClickListener(this);
        ly_signature.setOnClickListener(this);
    }


    //获取详情信息
    private void getDetail(final int event) {
        // The loading dialog is shown here and hidden first thing in both the success and failure
        // callbacks. The event argument is only forwarded to inflateContent: 0 for plain viewing,
        // 1 after this user changed the status.
        showDialog(smallDialog);
        HashMap<String, String> map = new HashMap<>();
        // The detail endpoint takes the order id under the key "id", unlike the confirm endpoint
        // below, which uses "work_id".
        map.put("id", work_id);
        MyOkHttp.get().post(ApiHttpClient.GET_WORK_DETAIL, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                hideDialog(smallDialog);
                // JsonUtil decides success. Otherwise the server's "msg" is toasted; if that key
                // is absent, getString throws and the JSONException is only printed, so nothing is
                // shown to the user.
                if (JsonUtil.getInstance().isSuccess(object)) {
                    ly_all.setVisibility(View.VISIBLE);
                    // Every successful load collapses the other-info section, including reloads
                    // after returning from another screen, and resets its toggle to match.
                    linear_other_info.setVisibility(View.GONE);
                    iv_up.setBackgroundResource(R.mipmap.icon_workorder_detail_down);
                    tv_up_name.setText("展开");
                    // The parsed model and the event flag go to inflateContent, which ignores a
                    // null model.
                    ModelNewWorkOrder modelNewWorkOrder = JsonUtil.getInstance().parseJsonFromResponse(object, ModelNewWorkOrder.class);
                    inflateContent(modelNewWorkOrder, event);
                } else {
                    try {
                        ToastUtils.showShort(mContext, object.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On a network failure the previous content stays on screen and only a generic
                // network-error toast appears.
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");

            }
        });
    }

    /**
     * Fills the views from one order. Several parts are only overwritten when data is present:
     * worker rows when work_user is non-empty, the log when work_log is non-empty, the price for
     * statuses 8 and 9, and the buttons for statuses 2 to 10. A reload that lacks them leaves the
     * earlier values in place.
     */
    private void inflateContent(final ModelNewWorkOrder modelNewWorkOrder, int event) {
        if (modelNewWorkOrder != null) {
            // Stored before the event is built, because the event reads the status text from
            // mNewWorkOrder.
            mNewWorkOrder = modelNewWorkOrder;
            //0 是查看详情 1 是改变工单状态
            if (event == 1) {
                // Only after this user changed the status (event 1): posts an event of type 2 with
                // this order's id and new status text, so EventBus subscribers can update without
                // reloading.
                ModelWorkOrderEvent modelWorkOrderEvent = new ModelWorkOrderEvent();
                modelWorkOrderEvent.setEvent_type(2);
                modelWorkOrderEvent.setWork_id(work_id);
                modelWorkOrderEvent.setWork_status_cn(mNewWorkOrder.getWork_status_cn());
                EventBus.getDefault().post(modelWorkOrderEvent);
            }
            // Worker rows are rebuilt from scratch. removeAllViews runs first so a reload does not
            // append a second copy of each row.
            if (modelNewWorkOrder.getWork_user() != null && modelNewWorkOrder.getWork_user().size() > 0) {
                work_selectList.clear();
                work_selectList.addAll(modelNewWorkOrder.getWork_user());
                mlinear_repair_person.removeAllViews();
                for (int i = 0; i < modelNewWorkOrder.getWork_user().size(); i++) {
                    // Inflated with a null parent, so the item root's layout_* attributes are not
                    // applied; addView below attaches it with default params.
                    View view_item = LayoutInflater.from(this).inflate(R.layout.activity_workorder_detail_item_view, null);
                    SimpleDraweeView iv_repair_head = view_item.findViewById(R.id.iv_repair_head);
                    TextView tv_repair_person = view_item.findViewById(R.id.tv_repair_person);
                    TextView tv_repair = view_item.findViewById(R.id.tv_repair);
                    TextView tv_repair_time = view_item.findViewById(R.id.tv_repair_time);
                    ImageView iv_call = view_item.findViewById(R.id.iv_call);

                    //头像
                    FrescoUtils.getInstance().setImageUri(iv_repair_head, ApiHttpClient.IMG_URL + modelNewWorkOrder.getWork_user().get(i).getHead_img());
                    //name
                    tv_repair_person.setText(modelNewWorkOrder.getWork_user().get(i).getName());
                    // The attribute code picks the role label: "1" customer service, "2" repair
                    // worker, "3" agent, "4" dispatch. Any other value leaves tv_repair with the
                    // text from the layout.
                    if (modelNewWorkOrder.getWork_user().get(i).getAttribute().equals("1")) {
                        tv_repair.setText("客服");
                    } else if (modelNewWorkOrder.getWork_user().get(i).getAttribute().equals("2")) {
                        tv_repair.setText("维修工");
                    } else if (modelNewWorkOrder.getWork_user().get(i).getAttribute().equals("3")) {
                        tv_repair.setText("经纪人");
                    } else if (modelNewWorkOrder.getWork_user().get(i).getAttribute().equals("4")) {
                        tv_repair.setText("工单派发");
                    }

                    //time
                    if (modelNewWorkOrder.getWork_user().get(i).getStatus().equals("1")) {
                        // A worker status of "1" is shown in red as not yet accepted. Any other
                        // status shows that worker's acceptance time instead.
                        tv_repair_time.setTextColor(getResources().getColor(R.color.colorRed));
                        tv_repair_time.setText("未接单");
                    } else {
                        tv_repair_time.setText(modelNewWorkOrder.getWork_user().get(i).getAcceptime());
                    }
                    // The index is copied into a final local so the anonymous listener can capture
                    // it. The phone is looked up from the captured model when the button is
                    // tapped.
                    final int finalI = i;
                    iv_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dials only after the user confirms. ACTION_DIAL opens the dialer
                            // with the number filled in rather than placing the call, and unlike
                            // the other two dial paths this one sets no NEW_TASK flag.
                            new CommomDialog(mContext, R.style.my_dialog_DimEnabled, "确认拨打电话给师傅？", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + modelNewWorkOrder.getWork_user().get(finalI).getPhone()));
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }
                            }).show();

                        }
                    });
                    mlinear_repair_person.addView(view_item);
                }
            }

            // Order number is shown as it comes, with no "--" fallback.
            tv_bianhao.setText(modelNewWorkOrder.getOrder_number());
            // The range is shown as "start - end" only when the start time is non-empty; the end
            // is appended unchecked. For example "09:00" and "11:00" give "09:00 - 11:00", and an
            // empty start gives "--".
            if (!NullUtil.isStringEmpty(modelNewWorkOrder.getAppointime())) {
                tv_repair_date.setText(modelNewWorkOrder.getAppointime() + " - " + modelNewWorkOrder.getAppointime_end());
            } else {
                tv_repair_date.setText("--");
            }
            tv_baoxiu_type.setText(modelNewWorkOrder.getCate_pid_cn());
            // Degree "1" shows as urgent (紧急); every other value shows as normal (普通).
            if (modelNewWorkOrder.getDegree().equals("1")) {
                tv_jinji.setText("紧急");
            } else {
                tv_jinji.setText("普通");
            }
            // Description and nickname fall back to "--" when empty.
            if (!NullUtil.isStringEmpty(modelNewWorkOrder.getContent())) {
                tv_baoxiu_content.setText(modelNewWorkOrder.getContent());
            } else {
                tv_baoxiu_content.setText("--");
            }
            if (!NullUtil.isStringEmpty(modelNewWorkOrder.getNickname())) {
                tv_user_name.setText(modelNewWorkOrder.getNickname());
            } else {
                tv_user_name.setText("--");
            }
            // Address has no fallback, unlike the neighbouring fields.
            tv_user_address.setText(modelNewWorkOrder.getAddress_cn());
            // The username is treated as the customer's phone number. It is underlined because
            // tapping it dials the number (see the tv_user_photo case in onClick); when empty,
            // "--" is shown in the title colour.
            if (!NullUtil.isStringEmpty(modelNewWorkOrder.getUsername())) {
                tv_user_photo.setText(modelNewWorkOrder.getUsername());
                tv_user_photo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            } else {
                tv_user_photo.setText("--");
                tv_user_photo.setTextColor(mContext.getResources().getColor(R.color.title_color));
            }

            // The log is only replaced when the new one is non-empty; clear and addAll keep the
            // instance the adapter holds.
            if (modelNewWorkOrder.getWork_log() != null && modelNewWorkOrder.getWork_log().size() > 0) {
                mlistLog.clear();
                mlistLog.addAll(modelNewWorkOrder.getWork_log());
                mWorkOrderDetailAdapter.notifyDataSetChanged();
            }
            // The service-duration row appears only when a value exists, with the label prefix
            // added here, for example "服务时长：" followed by the value.
            if (!NullUtil.isStringEmpty(modelNewWorkOrder.getServiceOften())) {
                ly_fuwu_time.setVisibility(View.VISIBLE);
                tv_fuwu_time.setText("服务时长：" + modelNewWorkOrder.getServiceOften());
            } else {
                ly_fuwu_time.setVisibility(View.GONE);
            }
            //按钮根据工单状态显示不同的内容
            if (modelNewWorkOrder.getWork_status().equals("2")) {
                // Status "2": only tv_type1 is configured. It reads accept when work_user_status
                // is 0 and cancel otherwise, matching the tv_type1 case in onClick (getConfirm
                // versus the cancel screen).
                ly_btn.setVisibility(View.VISIBLE);
                tv_type2.setVisibility(View.GONE);
                tv_type3.setVisibility(View.GONE);
                if (modelNewWorkOrder.getWork_user_status() == 0) {
                    tv_type1.setText("接受");
                } else {
                    tv_type1.setText("取消工单");
                }

            } else if (modelNewWorkOrder.getWork_status().equals("3")) {
                // Status "3": cancel, start (tv_type3) and, unless send_status is 1, an extra
                // dispatch button on tv_type2. With send_status 0 all three buttons show; with 1
                // only cancel and start.
                ly_btn.setVisibility(View.VISIBLE);
                tv_type3.setVisibility(View.VISIBLE);
                tv_type1.setText("取消工单");
                tv_type3.setText("开工");
                if (modelNewWorkOrder.getSend_status() == 1) {
                    tv_type2.setVisibility(View.GONE);
                } else {
                    tv_type2.setVisibility(View.VISIBLE);
                    tv_type2.setText("增派");
                }

            } else if (modelNewWorkOrder.getWork_status().equals("4")) {
                // Status "4": cancel only.
                ly_btn.setVisibility(View.VISIBLE);
                tv_type1.setText("取消工单");
                tv_type2.setVisibility(View.GONE);
                tv_type3.setVisibility(View.GONE);
            } else if (modelNewWorkOrder.getWork_status().equals("5")) {
                // Status "5" is labelled like status "2", accept or cancel depending on
                // work_user_status, and onClick treats both statuses alike.
                ly_btn.setVisibility(View.VISIBLE);
                if (modelNewWorkOrder.getWork_user_status() == 0) {
                    tv_type1.setText("接受");
                } else {
                    tv_type1.setText("取消工单");
                }
                tv_type2.setVisibility(View.GONE);
                tv_type3.setVisibility(View.GONE);

            } else if (modelNewWorkOrder.getWork_status().equals("6")) {
                // Status "6": start appears on tv_type2, not tv_type3. The tv_type2 case in
                // onClick opens the start screen (status_type "1") for this status.
                ly_btn.setVisibility(View.VISIBLE);
                tv_type1.setText("取消工单");
                tv_type2.setText("开工");
                tv_type2.setVisibility(View.VISIBLE);
                tv_type3.setVisibility(View.GONE);
            } else if (modelNewWorkOrder.getWork_status().equals("7")) {
                // Status "7": tv_type1 becomes report (status_type "3" in onClick) and tv_type2
                // becomes finish (status_type "2").
                ly_btn.setVisibility(View.VISIBLE);
                tv_type2.setVisibility(View.VISIBLE);
                tv_type1.setText("报备");
                tv_type2.setText("完工");
                tv_type3.setVisibility(View.GONE);
            } else if (modelNewWorkOrder.getWork_status().equals("8")) {
                // Status "8": no buttons; the price line shows the amount due, prefixed "待收款：".
                ly_btn.setVisibility(View.GONE);
                tv_price.setText("待收款：" + modelNewWorkOrder.getTotal_fee());
            } else if (modelNewWorkOrder.getWork_status().equals("9")) {
                ly_btn.setVisibility(View.GONE);


                // Status "9": the received amount is shown only for work_type "1"; any other
                // value, including null, clears the price line.
                if ("1".equals(modelNewWorkOrder.getWork_type())) {
                    tv_price.setText("已收款：" + modelNewWorkOrder.getTotal_fee());
                } else {
                    tv_price.setText("");
                }

                // Net effect: the signature row ends up visible only when work_type is "1" and
                // is_autograph is "0", and is hidden in every other case.
                if (modelNewWorkOrder.getWork_type().equals("1")) {
                    ly_signature.setVisibility(View.VISIBLE);
                    if (modelNewWorkOrder.getIs_autograph().equals("0")) {
                        ly_signature.setVisibility(View.VISIBLE);
                    } else {
                        ly_signature.setVisibility(View.GONE);
                    }
                } else {
                    ly_signature.setVisibility(View.GONE);
                }
            } else if (modelNewWorkOrder.getWork_status().equals("10")) {
                // Status "10" hides the buttons. A status outside "2" to "10" leaves the button
                // bar as it was.
                ly_btn.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void initIntentData() {
        // Read once from the launching intent; getStringExtra yields null if the extra is missing.
        work_id = getIntent().getStringExtra("work_id");

    }


    //查看大图
    @Override
    public void clickImg(List<ModelNewWorkOrder.ImgListBean> mlistBans) {
        // Builds each full image URL as IMG_URL + img_path + img_name and opens the pager with
        // deletion hidden. A null or empty list does nothing.
        if (mlistBans != null && mlistBans.size() > 0) {
            ArrayList<String> img_list = new ArrayList<>();
            for (int i = 0; i < mlistBans.size(); i++) {
                img_list.add(ApiHttpClient.IMG_URL + mlistBans.get(i).getImg_path() + mlistBans.get(i).getImg_name());
            }
            Intent intent = new Intent(WorkOrderDetailActivity.this, PhotoViewPagerAcitivity.class);
            intent.putExtra("img_list", img_list);
            intent.putExtra("isShowDelete", false);
            startActivity(intent);
        }
    }

    //拨打电话
    @Override
    public void clickPhone(final String phone) {
        // Called from log rows. An empty number is ignored; otherwise the number itself is the
        // dialog message, and confirming opens the dialer with it.
        if (!NullUtil.isStringEmpty(phone)) {
            new CommomDialog(this, R.style.my_dialog_DimEnabled, phone, new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
            }).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Placeholder intent; each case that launches a screen replaces it with a fresh one.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_shuoming:
                // Information-only dialog titled 说明; confirming just closes it.
                new CommonConfirmDialog(mContext, R.style.dialog, "工单响应时长是指用户提交工单到派单的时长", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("说明").show();
                break;
            case R.id.linear_visibility:
                // Flips the section and swaps the arrow icon and label, using the same collapsed
                // appearance that getDetail resets to after each load.
                if (linear_other_info.getVisibility() == View.VISIBLE) {
                    iv_up.setBackgroundResource(R.mipmap.icon_workorder_detail_down);
                    tv_up_name.setText("展开");
                    linear_other_info.setVisibility(View.GONE);
                } else {
                    iv_up.setBackgroundResource(R.mipmap.icon_workorder_detail_up);
                    tv_up_name.setText("收起");
                    linear_other_info.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_type1:
                // Statuses "2" and "5": with work_user_status 0 the tap accepts through
                // getConfirm; otherwise it opens the cancel screen with code 11. For example,
                // status "5" with work_user_status 1 shows cancel, and an OK result makes
                // onActivityResult finish this screen.
                if (mNewWorkOrder.getWork_status().equals("2") || mNewWorkOrder.getWork_status().equals("5")) {
                    if (mNewWorkOrder.getWork_user_status() == 0) {
                        getConfirm();
                    } else {
                        intent = new Intent(this, WorkOrderCancelActivity.class);
                        intent.putExtra("type", "cancel_work");
                        intent.putExtra("work_id", work_id);
                        startActivityForResult(intent, 11);
                    }

                } else if (mNewWorkOrder.getWork_status().equals("3") || mNewWorkOrder.getWork_status().equals("4") || mNewWorkOrder.getWork_status().equals("6")) {
                    // Statuses "3", "4" and "6" also open the cancel screen with code 11. Statuses
                    // "8" to "10" fall through with no action.
                    intent = new Intent(this, WorkOrderCancelActivity.class);
                    intent.putExtra("type", "cancel_work");
                    intent.putExtra("work_id", work_id);
                    startActivityForResult(intent, 11);
                } else if (mNewWorkOrder.getWork_status().equals("7")) {
                    // Status "7": opens the report screen with code 22, so an OK result reloads
                    // the detail.
                    intent = new Intent(this, WorkOrderKaigongActivity.class);
                    intent.putExtra("work_id", work_id);
                    intent.putExtra("status_type", "3");//类型 1 开工 2 完工 3 报备
                    intent.putExtra("work_type", mNewWorkOrder.getWork_type());
                    // Appending "" sends the community id as a String extra.
                    intent.putExtra("comunnity_id", mNewWorkOrder.getCommunity_id() + "");
                    startActivityForResult(intent, 22);
                }
                break;
            case R.id.tv_type2:
                // Status "3": the same cancel screen, opened with type "zp_work" and code 22, so
                // success reloads this screen rather than finishing it.
                if (mNewWorkOrder.getWork_status().equals("3")) {
                    intent = new Intent(this, WorkOrderCancelActivity.class);
                    intent.putExtra("type", "zp_work");
                    intent.putExtra("work_id", work_id);
                    startActivityForResult(intent, 22);

                } else if (mNewWorkOrder.getWork_status().equals("6")) {
                    // Status "6": the start screen, passed the order's category and equipment ids
                    // and names.
                    intent = new Intent(this, WorkOrderKaigongActivity.class);
                    intent.putExtra("work_id", work_id);
                    intent.putExtra("status_type", "1");//类型 1 开工 2 完工 3 报备
                    intent.putExtra("work_type", mNewWorkOrder.getWork_type());
                    intent.putExtra("comunnity_id", mNewWorkOrder.getCommunity_id() + "");
                    intent.putExtra("cate_pid", mNewWorkOrder.getCate_pid());//大类型id
                    intent.putExtra("cate_pid_cn", mNewWorkOrder.getCate_pid_cn());//大类型名称
                    intent.putExtra("cate_id", mNewWorkOrder.getCate_id());//小类型id
                    intent.putExtra("cate_id_cn", mNewWorkOrder.getCate_id_cn());//小类型名称
                    intent.putExtra("equipment_id", mNewWorkOrder.getEquipment_id());//设备类型id
                    intent.putExtra("equipment_name", mNewWorkOrder.getEquipment_name());//设备类型名称
                    startActivityForResult(intent, 22);
                } else if (mNewWorkOrder.getWork_status().equals("7")) {
                    // Status "7": the finish screen, which additionally receives the labour,
                    // material and other cost values.
                    intent = new Intent(this, WorkOrderKaigongActivity.class);
                    intent.putExtra("work_id", work_id);
                    intent.putExtra("status_type", "2");//类型 1 开工 2 完工 3 报备
                    intent.putExtra("work_type", mNewWorkOrder.getWork_type());
                    intent.putExtra("labor_cost", mNewWorkOrder.getLabor_cost());//人工费
                    intent.putExtra("material_cost", mNewWorkOrder.getMaterial_cost());//材料费
                    intent.putExtra("other_cost", mNewWorkOrder.getOther_cost());//其他费用

                    intent.putExtra("cate_pid", mNewWorkOrder.getCate_pid());//大类型id
                    intent.putExtra("cate_pid_cn", mNewWorkOrder.getCate_pid_cn());//大类型名称
                    intent.putExtra("cate_id", mNewWorkOrder.getCate_id());//小类型id
                    intent.putExtra("cate_id_cn", mNewWorkOrder.getCate_id_cn());//小类型名称
                    intent.putExtra("equipment_id", mNewWorkOrder.getEquipment_id());//设备类型id
                    intent.putExtra("equipment_name", mNewWorkOrder.getEquipment_name());//设备类型名称
                    intent.putExtra("comunnity_id", mNewWorkOrder.getCommunity_id() + "");
                    startActivityForResult(intent, 22);
                }
                break;
            case R.id.tv_type3:
                // tv_type3 is only made visible for status "3", so this case opens the start
                // screen without checking the status.
                intent = new Intent(this, WorkOrderKaigongActivity.class);
                intent.putExtra("work_id", work_id);
                intent.putExtra("status_type", "1");//类型 1 开工 2 完工 3 报备
                intent.putExtra("work_type", mNewWorkOrder.getWork_type());
                intent.putExtra("comunnity_id", mNewWorkOrder.getCommunity_id() + "");
                intent.putExtra("cate_pid", mNewWorkOrder.getCate_pid());//大类型id
                intent.putExtra("cate_pid_cn", mNewWorkOrder.getCate_pid_cn());//大类型名称
                intent.putExtra("cate_id", mNewWorkOrder.getCate_id());//小类型id
                intent.putExtra("cate_id_cn", mNewWorkOrder.getCate_id_cn());//小类型名称
                intent.putExtra("equipment_id", mNewWorkOrder.getEquipment_id());//设备类型id
                intent.putExtra("equipment_name", mNewWorkOrder.getEquipment_name());//设备类型名称
                startActivityForResult(intent, 22);
                break;
            case R.id.tv_user_photo:
                // The dial prompt appears only when the username is non-empty; tapping the "--"
                // placeholder does nothing.
                if (!NullUtil.isStringEmpty(mNewWorkOrder.getUsername())) {
                    new CommomDialog(this, R.style.my_dialog_DimEnabled, mNewWorkOrder.getUsername(), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + mNewWorkOrder.getUsername()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                    }).show();
                }
                break;
            case R.id.ly_signature:
                // The signature screen uses code 22, so a successful signature reloads and the
                // status "9" rules decide whether the row still shows.
                intent = new Intent(this, UserSignActivity.class);
                intent.putExtra("work_id", work_id);
                startActivityForResult(intent, 22);
                break;
        }
    }

    /**
     * Accepts the order for this user. On success it reloads with event 1, which posts the status
     * event, then sends two push requests carrying the order id and current user id. The pushes
     * are not sent on failure.
     */
    private void getConfirm() {
        showDialog(smallDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("work_id", work_id);
        MyOkHttp.get().post(ApiHttpClient.GET_WORK_CONFIRM, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(object)) {
                    getDetail(1);
                    //极光推送
                    HashMap<String, String> map = new HashMap<>();
                    map.put("work_id", work_id);
                    // The user id is turned into a String for the parameter map.
                    map.put("user", BaseApplication.getCurrentUser().getId() + "");
                    // Each push request uses its own presenter instance, and neither waits for the
                    // reload started above.
                    new JpushWorkPresenter().setJpushToManageJieshou(map);
                    new JpushWorkPresenter().setJpushToHuiPaidan(map);

                } else {
                    try {
                        ToastUtils.showShort(mContext, object.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Code 11 (cancellation) closes this screen, and code
        // 22 (start, finish, report, dispatch, signature) reloads with event 0, so no status event
        // is posted for those changes. Other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                finish();
            } else if (requestCode == 22) {
                getDetail(0);
            }
        }
    }
}

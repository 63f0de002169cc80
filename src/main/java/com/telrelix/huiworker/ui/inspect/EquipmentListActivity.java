/*
 * Shows the rows of one inspection or maintenance task, fetched from the server by task id, and
 * turns a tap on a row into the next step for that row's status. That step is a notice dialog, a
 * camera-permission request followed by a barcode scan, or opening InspectInformationActivity. The
 * tap handler stores the row's equipment id and row id in fields, because the scan result arrives
 * later in onActivityResult. That method either opens the information screen directly or first
 * posts the scanned JSON through requestSM. Returning from that screen with RESULT_OK, or any
 * ModelInspetion event on the EventBus, reloads the list through requestData, and a successful
 * cancel request closes this screen.
 */
package com.telrelix.huiworker.ui.inspect;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.dialog.CommonConfirmDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelInspetion;
import com.telrelix.huiworker.ui.inspect.adapter.EquipmentAdapter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.telrelix.huiworker.utils.scan.CustomCaptureActivity;
import com.telrelix.huiworker.widget.MyListView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//设备列表
public class EquipmentListActivity extends BaseActivity implements EquipmentAdapter.onclickScanListener {
    MyListView listview;
    EquipmentAdapter equipmentAdapter;
    /**
     * Backing list handed to the adapter by reference, so requestData refills this same object in
     * place and then notifies the adapter instead of replacing it.
     */
    List<ModelInspetion> mDatas = new ArrayList<>();
    /**
     * Mode read from the intent: 0 and 2 each select a list endpoint and a branch in onclick,
     * while 1 only selects the place-list title here.
     */
    private int inspent_type;
    private String id = "";
    /**
     * Equipment id and row id of the most recently tapped row; set in onclick and read after the
     * scan returns, so a scan always reports against the last row tapped.
     */
    private String equipment_id = "";
    private String task_id = "";
    /**
     * Request codes for startActivityForResult: ACT_REREASH reloads the list on return, ACT_CANCEL
     * closes this screen.
     */
    public final static int ACT_REREASH = 111;
    public final static int ACT_CANCEL = 222;
    /**
     * Tab index passed in by the opening screen; it is handed to the adapter, and with
     * inspent_type 0 the value 3 makes the commit button depend on examine.
     */
    private int type;
    private TextView tv_commit;
    /**
     * Read from the intent only when inspent_type is 0; the string "1" shows the commit button
     * once data has loaded.
     */
    private String examine = "";

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so refreshLIst receives ModelInspetion
        // events only while this screen exists.
        EventBus.getDefault().register(this);
        findTitleViews();
        // Reads inspent_type, so the intent data must already be loaded when this runs.
        if (inspent_type == 1) {
            titleName.setText("地点列表");
        } else {
            titleName.setText("设备列表");
        }

        listview = findViewById(R.id.listview);
        tv_commit = findViewById(R.id.tv_commit);

        // The adapter receives type and inspent_type as int values at construction, so later
        // changes to these fields do not reach it.
        equipmentAdapter = new EquipmentAdapter(this, R.layout.activity_eguipment_list_item, mDatas, type, inspent_type);
        // This activity is the scan listener, so row taps come back through onclick with the row
        // position.
        equipmentAdapter.setScanListener(this);
        listview.setAdapter(equipmentAdapter);
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_list;
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {
        // The loading dialog is hidden again in both callbacks of requestData.
        showDialog(smallDialog);
        requestData();
    }

    private String url = "";

    /**
     * Posts the task id to the list endpoint chosen by inspent_type and, on success, replaces
     * every row with the server's data array.
     */
    protected void requestData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);

        if (inspent_type == 0) {
            url = ApiHttpClient.GET_INSPECT_XJDETAIL;
        } else if (inspent_type == 2) {
            url = ApiHttpClient.GET_INSPECT_BYDETAIL;
        }
        MyOkHttp.get().post(url, map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // Rows come from the response's data array; clearing and refilling the shared
                    // list keeps the adapter pointing at the same object.
                    List<ModelInspetion> models = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelInspetion.class);
                    mDatas.clear();
                    mDatas.addAll(models);
                    equipmentAdapter.notifyDataSetChanged();
                    // The commit button is only changed for inspection lists on tab 3; in every
                    // other case it keeps its current visibility.
                    if (inspent_type == 0) {
                        if (type == 3) {
                            if (examine.equals("1")) {
                                tv_commit.setVisibility(View.VISIBLE);
                            } else {
                                tv_commit.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                    ToastUtils.showShort(mContext, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    /**
     * Sends the scanned text together with the tapped equipment id; only a success response opens
     * the information screen in entry mode (jump_type 1) for the tapped row, waiting for a result
     * so the list can reload.
     */
    protected void requestSM(String str_info) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", equipment_id);
        map.put("information", str_info);
        MyOkHttp.get().post(ApiHttpClient.INSPECT_CONTRAST, map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {

                    try {
                        // Parses the text again as a guard: if it is not a JSON object, the
                        // JSONException skips the navigation.
                        new JSONObject(str_info);
                        Intent it = new Intent(EquipmentListActivity.this, InspectInformationActivity.class);
                        it.putExtra("jump_type", 1);
                        it.putExtra("id", id);
                        it.putExtra("task_info_id", task_id);
                        it.putExtra("equipment_id", equipment_id);
                        startActivityForResult(it, ACT_REREASH);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                    ToastUtils.showShort(mContext, msg);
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
    protected void initListener() {

        // Opens the cancel-request screen for this task; a RESULT_OK from it closes this list
        // through ACT_CANCEL.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(EquipmentListActivity.this, CancelApplyActivity.class);
                it.putExtra("id", id);
                it.putExtra("jump_type", 1);
                startActivityForResult(it, ACT_CANCEL);
            }
        });
    }

    @Override
    protected void initIntentData() {
        // id is the task id sent to the list endpoint and forwarded to the information and cancel
        // screens; type and inspent_type default to 0 when absent.
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        inspent_type = getIntent().getIntExtra("inspent_type", 0);
        if (inspent_type == 0) {
            examine = getIntent().getStringExtra("examine");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a backed-out scan, is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of the barcode scan started from onclick; the returned intent may also
                // carry a boolean is_abnormal extra.
                case IntentIntegrator.REQUEST_CODE:
                    if (data != null) {
                        boolean is_abnormal = data.getBooleanExtra("is_abnormal", false);
                        // When the flag is set, the scan contents are ignored and the information
                        // screen opens in entry mode with is_abnormal 2 for the last tapped row.
                        if (is_abnormal) {
                            Intent it = new Intent(this, InspectInformationActivity.class);
                            it.putExtra("jump_type", 1);
                            it.putExtra("id", id);
                            it.putExtra("task_info_id", task_id);
                            it.putExtra("equipment_id", equipment_id);
                            it.putExtra("is_abnormal", 2);
                            startActivityForResult(it, ACT_REREASH);
                        } else {
                            // Otherwise the ZXing parser extracts the scanned text from the result
                            // intent.
                            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                            if (result != null) {
                                if (result.getContents() == null) {
                                    ToastUtils.showShort(getApplicationContext(), "内容为空");
                                } else {
                                    String str = result.getContents();
                                    // Empty text is dropped silently; only text that parses as a
                                    // JSON object reaches requestSM. Example: a plain string such
                                    // as ABC123 throws JSONException, shows the scan-error toast
                                    // and never reaches the server.
                                    if (!NullUtil.isStringEmpty(str)) {
                                        try {
                                            new JSONObject(str);
                                            requestSM(str);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtils.showShort(mContext, "扫描错误");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    break;
                // Returning from the information screen with RESULT_OK reloads the rows so their
                // statuses reflect the change.
                case ACT_REREASH:
                    requestData();
                    break;
                // The cancel screen finished with RESULT_OK, so this list closes too.
                case ACT_CANCEL:
                    finish();
                    break;
            }
        }
    }

    /**
     * Any non-null ModelInspetion posted on the EventBus triggers a reload on the main thread; the
     * event's own fields are not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLIst(ModelInspetion modelInspetion) {//接收事件处理
        if (modelInspetion != null) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView; without it the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Copied from the tapped row only in the 异常 branch and forwarded to the information screen.
     */
    private int is_work = 0;//是否工作中

    /**
     * Called by the adapter with a row position. The row's status string, compared exactly,
     * selects the action, and a status that matches none of the branches does nothing.
     */
    @Override
    public void onclick(int posotion) {
        // Stored before branching, so a scan started below reports against this row in
        // onActivityResult and requestSM.
        equipment_id = mDatas.get(posotion).getEquipment_id();
        task_id = mDatas.get(posotion).getId();
        if (inspent_type == 0) {//巡检
            // For inspection rows, 待开始, 已取消 and 旷检 only show a notice dialog, 待检 starts a scan,
            // and 已检 and 异常 open the record in view mode.
            if (mDatas.get(posotion).getStatus().equals("待开始")) {
                new CommonConfirmDialog(mContext, R.style.dialog, "任务未开始，暂不能做此操作",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
            } else if (mDatas.get(posotion).getStatus().equals("待检")) {
                // Requests camera permission after showing a reason dialog. The scanner uses
                // CustomCaptureActivity without orientation lock and returns to onActivityResult
                // under IntentIntegrator.REQUEST_CODE.
                PermissionX.init(this).permissions(
                        Manifest.permission.CAMERA)
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码使用",
                                        "确定", "取消");
                            }
                        })
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    IntentIntegrator integrator = new IntentIntegrator((Activity) mContext).setOrientationLocked(false);
                                    integrator.setCaptureActivity(CustomCaptureActivity.class);
                                    integrator.initiateScan();
                                } else {
                                    ToastUtils.showShort(mContext, "权限已拒绝");
                                }
                            }
                        });
            } else if (mDatas.get(posotion).getStatus().equals("已检")) {
                // View mode (jump_type 2) passes the row's own task id rather than this screen's
                // id, and is started without a result, so returning does not reload the list.
                Intent it = new Intent(this, InspectInformationActivity.class);
                it.putExtra("jump_type", 2);
                it.putExtra("id", mDatas.get(posotion).getTask_id());
                it.putExtra("task_info_id", mDatas.get(posotion).getId());
                it.putExtra("equipment_id", equipment_id);
                startActivity(it);
            } else if (mDatas.get(posotion).getStatus().equals("已取消")) {
                new CommonConfirmDialog(mContext, R.style.dialog, "任务已取消，暂不能做此操作",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
            } else if (mDatas.get(posotion).getStatus().equals("异常")) {
                // 异常 differs from 已检 only by also passing the row's is_work value.
                is_work = mDatas.get(posotion).getIs_work();
                Intent it = new Intent(this, InspectInformationActivity.class);
                it.putExtra("jump_type", 2);
                it.putExtra("id", mDatas.get(posotion).getTask_id());
                it.putExtra("task_info_id", mDatas.get(posotion).getId());
                it.putExtra("equipment_id", equipment_id);
                it.putExtra("is_work", is_work);
                startActivity(it);
            } else if (mDatas.get(posotion).getStatus().equals("旷检")) {
                new CommonConfirmDialog(mContext, R.style.dialog, "任务已过期，暂不能做此操作",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
            }
        } else if (inspent_type == 2) {//保养
            // For maintenance rows, 待开始, 进行中 and 已逾期 all start the same permission-and-scan flow,
            // and 已完成 opens the record in view mode; no maintenance status shows a notice dialog.
            if (mDatas.get(posotion).getStatus().equals("待开始")) {
                PermissionX.init(this).permissions(
                        Manifest.permission.CAMERA)
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码使用",
                                        "确定", "取消");
                            }
                        })
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    IntentIntegrator integrator = new IntentIntegrator((Activity) mContext).setOrientationLocked(false);
                                    integrator.setCaptureActivity(CustomCaptureActivity.class);
                                    integrator.initiateScan();
                                } else {
                                    ToastUtils.showShort(mContext, "权限已拒绝");
                                }
                            }
                        });
            } else if (mDatas.get(posotion).getStatus().equals("进行中")) {
                PermissionX.init(this).permissions(
                        Manifest.permission.CAMERA)
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码使用",
                                        "确定", "取消");
                            }
                        })
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    IntentIntegrator integrator = new IntentIntegrator((Activity) mContext).setOrientationLocked(false);
                                    integrator.setCaptureActivity(CustomCaptureActivity.class);
                                    integrator.initiateScan();
                                } else {
                                    ToastUtils.showShort(mContext, "权限已拒绝");
                                }
                            }
                        });
            } else if (mDatas.get(posotion).getStatus().equals("已完成")) {
                // Same view-mode launch as the 已检 inspection branch, also started without a
                // result.
                Intent it = new Intent(this, InspectInformationActivity.class);
                it.putExtra("jump_type", 2);
                it.putExtra("id", mDatas.get(posotion).getTask_id());
                it.putExtra("task_info_id", mDatas.get(posotion).getId());
                it.putExtra("equipment_id", equipment_id);
                startActivity(it);
            } else if (mDatas.get(posotion).getStatus().equals("已逾期")) {
                PermissionX.init(this).permissions(
                        Manifest.permission.CAMERA)
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            @Override
                            public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码使用",
                                        "确定", "取消");
                            }
                        })
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    IntentIntegrator integrator = new IntentIntegrator((Activity) mContext).setOrientationLocked(false);
                                    integrator.setCaptureActivity(CustomCaptureActivity.class);
                                    integrator.initiateScan();
                                } else {
                                    ToastUtils.showShort(mContext, "权限已拒绝");
                                }
                            }
                        });
            }
        }
    }
}

/*
 * Shows one offline maintenance task from the local database as an ordered list of equipment rows,
 * lets the worker scan each device's QR code and record its result, and uploads the whole task
 * with its photos when online. The intent's task id selects mModel in initData, and requestData
 * derives row statuses and the upload button state from the task's times, which are stored in
 * seconds. Tapping a row asks for the camera and starts a scan, and the row is remembered in
 * current_equipmentId and current_position. onActivityResult matches the scanned id and opens
 * InspectionOfflineXunjianInformation; when that screen returns, the answer is written into
 * mModel, the task is saved and the list is rebuilt. The upload sends mModel as JSON, without
 * fields named uid, together with image files gathered from each row's params.
 */
package com.telrelix.huiworker.ui.offline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.db.OffLineMaintainSql;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.dialog.CommonConfirmDialog;
import com.telrelix.huiworker.dialog.UploadDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.model.ModelInspectCommit;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.ui.offline.adapter.BaoyangDetailOfflineAdapter;
import com.telrelix.huiworker.utils.NetworkUtils;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.scan.CustomCaptureActivity;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import ikidou.reflect.TypeBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionBaoyangDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.tv_upload)
    TextView tvUpload;

    private BaoyangDetailOfflineAdapter mAdapter;
    private UploadDialog uploadDialog;
    /**
     * Rows shown by the list. The adapter receives this same list in initView, so requestData
     * refills it in place and calls notifyDataSetChanged instead of building a new adapter.
     */
    List<ModelOfflineMaintainInfo.MaintainInfoBean> mDatas = new ArrayList<>();

    /**
     * Id of the stored task to show, taken from the "id" extra. It stays 0 when the extra is
     * absent, and initData compares it against every stored task.
     */
    private long id=0;

    /**
     * The task being edited. Every status change, row result and upload flag is written here and
     * saved with OffLineMaintainSql.updateObject.
     */
    private ModelOfflineMaintainInfo mModel;
    @Override
    protected void initView() {
        findTitleViews();
      titleName.setText("设备列表(离线)");
        // Binding must come before the adapter is attached, because listview stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        mAdapter = new BaoyangDetailOfflineAdapter(this, R.layout.activity_eguipment_list_item, mDatas);
        listview.setAdapter(mAdapter);
        uploadDialog = new UploadDialog(this);
        // Not cancelable, so the progress dialog stays up until one of the upload callbacks hides
        // it.
        uploadDialog.setCancelable(false);

        tvIntro.setText("1.在保养时间结束前,请及时上传,超过结束时间上传为逾期\n2.在保养时间结束前或任务完成前,上传后可继续操作");
    }

    @Override
    protected void initData() {
        // Loads every stored task and keeps the one whose id matches. If several match, the last
        // one wins, and requestData expects one to have been found.
        List<ModelOfflineMaintainInfo> list = OffLineMaintainSql.getInstance().QueryAll(ModelOfflineMaintainInfo.class);
        for (int i = 0; i < list.size(); i++) {
            if (id==list.get(i).getId()) {
                mModel = list.get(i);
            }
        }
        requestData();
    }

    private void requestData() {
        // Start, end and completion times are stored as seconds in strings. They are scaled to
        // milliseconds to compare with System.currentTimeMillis(). A completion time of 0 means
        // the task is unfinished, and a non-numeric value makes Long.parseLong throw.
        List<ModelOfflineMaintainInfo.MaintainInfoBean> mInfo = mModel.getInfo();
        long start_time = Long.parseLong(mModel.getStart_time()) * 1000;
        long end_time = Long.parseLong(mModel.getEnd_time()) * 1000;
        long complete_time = Long.parseLong(mModel.getComplete_time()) * 1000;

        long current_time = System.currentTimeMillis();

        // Once the end time has passed on an unfinished task, every row still "待开始" becomes "已逾期".
        // For example, end "1000" gives 1000000 ms, so at a current time of 1500000 ms those rows
        // turn overdue. The change stays in memory until a later updateObject saves mModel.
        if (end_time < current_time && complete_time == 0) {
            for (int i = 0; i < mInfo.size(); i++) {
                if (mInfo.get(i).getStatus().equals("待开始")) {
                    mInfo.get(i).setStatus("已逾期");
                }
            }
        }

        // One completed row is enough to mark the task as started.
        for (int j = 0; j < mInfo.size(); j++) {
            if ("已完成".equals(mInfo.get(j).getStatus())) {
                mModel.setIs_start("1");
                break;
            }

        }

        mDatas.clear();
        mDatas.addAll(mInfo);
        mAdapter.notifyDataSetChanged();


            // The upload button is enabled in three cases: the task window is open and the task is
            // unfinished, the window has closed on an unfinished task, or a finished task has not
            // yet uploaded successfully. For example, start 1000 s, end 2000 s, now 1500 s and
            // completion 0 take the first branch. Before the start time nothing here changes the
            // button, and no branch removes a listener set by an earlier call.
            if (start_time < current_time  && end_time > current_time && complete_time == 0) {
                tvUpload.setBackgroundResource(R.drawable.bg_green_5);
                tvUpload.setOnClickListener(this);
            }else if (end_time < current_time  && complete_time == 0   ){
                tvUpload.setBackgroundResource(R.drawable.bg_green_5);
                tvUpload.setOnClickListener(this);
            }else if (complete_time > 0){
                //如果上传过了
                if (mModel.getIs_upload_success().equals("1")) {
                    tvUpload.setBackgroundResource(R.drawable.bg_round_gray);
                    tvUpload.setOnClickListener(null);
                }else{
                    tvUpload.setBackgroundResource(R.drawable.bg_green_5);
                    tvUpload.setOnClickListener(this);
                }
            }
    }

    /**
     * The row waiting for a scan result. Both fields are set only after camera permission is
     * granted and the scanner is launched. onActivityResult reads them to check the scanned id and
     * to look up the row's question.
     */
    private String current_equipmentId="0";
    private int current_position = -1;



    @Override
    protected void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Waiting rows must be scanned in list order, so a tap is refused while the row
                // just above is also waiting. With rows 0 and 1 both waiting, only row 0 can be
                // scanned. The first row has no row above it and is always allowed.
                if ("待开始".equals(mDatas.get(position).getStatus())) {

                    if (position >= 1 && "待开始".equals(mDatas.get(position - 1).getStatus())) {
                        ToastUtils.showShort(mContext,"请按顺序扫码");
                        return;
                    }

                    PermissionX.init(InspectionBaoyangDetailActivity.this)
                            .permissions(Manifest.permission.CAMERA)
                            .explainReasonBeforeRequest()
                            .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {

                                @Override
                                public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                    scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码", "确定", "取消");
                                }
                            })
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        // The scanner result comes back to this activity's
                                        // onActivityResult with IntentIntegrator.REQUEST_CODE.
                                        IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) mContext);
                                        intentIntegrator.setOrientationLocked(false);
                                        intentIntegrator.setCaptureActivity(CustomCaptureActivity.class);
                                        intentIntegrator.initiateScan();
                                        // Saved after launching the scan. The result arrives later
                                        // through onActivityResult, which then reads these values.
                                        current_equipmentId = mDatas.get(position).getEquipment_id();
                                        current_position = position;
                                    } else {
                                        ToastUtils.showShort(mContext, "未打开摄像头权限");
                                    }
                                }
                            });
                } else if ("已完成".equals(mDatas.get(position).getStatus())) {
                    // A finished row is not rescanned. The dialog only tells the worker, and it
                    // closes on confirm.
                    new CommonConfirmDialog(mContext, R.style.dialog, "任务已操作", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                } else if ("已逾期".equals(mDatas.get(position).getStatus())) {
                    // Overdue rows follow the same scan path but skip the order check, so they can
                    // be scanned in any order.
                    PermissionX.init(InspectionBaoyangDetailActivity.this)
                            .permissions(Manifest.permission.CAMERA)
                            .explainReasonBeforeRequest()
                            .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {

                                @Override
                                public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                    scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码", "确定", "取消");
                                }
                            })
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) mContext);
                                        intentIntegrator.setOrientationLocked(false);
                                        intentIntegrator.setCaptureActivity(CustomCaptureActivity.class);
                                        intentIntegrator.initiateScan();
                                        current_equipmentId = mDatas.get(position).getEquipment_id();
                                        current_position = position;
                                    } else {
                                        ToastUtils.showShort(mContext, "未打开摄像头权限");
                                    }
                                }
                            });
                } else {
                    // Any other status also starts a scan without the order check.
                    PermissionX.init(InspectionBaoyangDetailActivity.this)
                            .permissions(Manifest.permission.CAMERA)
                            .explainReasonBeforeRequest()
                            .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {

                                @Override
                                public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                    scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码", "确定", "取消");
                                }
                            })
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) mContext);
                                        intentIntegrator.setOrientationLocked(false);
                                        intentIntegrator.setCaptureActivity(CustomCaptureActivity.class);
                                        intentIntegrator.initiateScan();
                                        current_equipmentId = mDatas.get(position).getEquipment_id();
                                        current_position = position;
                                    } else {
                                        ToastUtils.showShort(mContext, "未打开摄像头权限");
                                    }
                                }
                            });
                }
            }
        });
    }


    @Override
    protected void initIntentData() {
        // Defaults to 0 when absent. initData relies on this value to pick the task.
        id = getIntent().getLongExtra("id", 0);
    }


    @Override
    public void onClick(View v) {
        // Only tv_upload registers this listener, and only in requestData. The upload needs a
        // network connection; without one, only a toast is shown.
        if (v.getId() == R.id.tv_upload) {
            if (NetworkUtils.checkNetworkConnect(this)) {
                uploadResult();
            } else {
                ToastUtils.showShort(mContext, "网络异常,请检查网络设置");
            }
        }
    }

    private void uploadResult() {
        // The task counts as complete when no row is still "待开始", and overdue rows do not block
        // it. For example, statuses [已完成, 已逾期] give is_ok true and an upload as complete. Any
        // waiting row asks for confirmation and uploads as incomplete.
        boolean is_ok = true;
        for (int i = 0; i < mDatas.size(); i++) {
            if ("待开始".equals(mDatas.get(i).getStatus())) {
                is_ok = false;
                break;
            }
        }
        if (is_ok) {
            new CommomDialog(mContext, R.style.dialog, "确定上传？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        doUploadApi(true);
                        dialog.dismiss();
                    }
                }
            }).show();
        } else {
            new CommomDialog(mContext, R.style.dialog, "有设备待操作,确定上传？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        doUploadApi(false);
                        dialog.dismiss();
                    }
                }
            }).show();
        }
    }

    private void doUploadApi(boolean is_complete) {
        // A complete upload stamps the completion time as the current time in seconds. The
        // callbacks set it back to "0" if the upload fails or is refused, so the task again reads
        // as unfinished.
        if (is_complete){
            long current_time = System.currentTimeMillis() / 1000;
            mModel.setComplete_time(current_time+"");
        }
        mModel.setIs_off("1");

        Map<String, File> files = new HashMap<>();
        int index = 0;

        // Each row's params is a JSON list of form answers. Entries of form_type "4" with a
        // non-empty form_val are taken as file paths. They are attached under keys numbered across
        // all rows, so two photos on the first row and one on the second become img0, img1 and
        // img2.
        for (int i = 0; i < mDatas.size(); i++) {
            String params = mDatas.get(i).getParams();
            if (!NullUtil.isStringEmpty(params)) {
                Type type = TypeBuilder.newInstance(List.class)
                        .addTypeParam(ModelInspectCommit.class)
                        .build();
                List<ModelInspectCommit> list = new Gson().fromJson(params, type);

                for (int j = 0; j < list.size(); j++) {
                    if ("4".equals(list.get(j).getForm_type())) {      //图片
                        if (!NullUtil.isStringEmpty(list.get(j).getForm_val())) {
                            String key = "img" + index;
                            files.put(key,new File(list.get(j).getForm_val()));
                            index += 1;
                        }

                    }
                }

            }
        }


        Map<String, String> parmaData = new HashMap<>();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Any field named uid, in any class, is left out of the uploaded JSON.
        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equals("uid");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        Gson gson = gsonBuilder.create();
        // Serialized after complete_time and is_off are set, so the sent JSON carries both.
        parmaData.put("data", gson.toJson(mModel));

        showDialog(uploadDialog);

        // Both callbacks hide the progress dialog first. Success saves mModel with
        // is_upload_success "1", reports RESULT_OK to the caller and closes this screen. Failure
        // or refusal does not save mModel.
        MyOkHttp.get().upload(ApiHttpClient.SET_OFFLINE_EQUIPMENT_LINE_INFO, parmaData, files, new GsonCallback<BaseResp>() {
            @Override
            public void onFailure(int code) {
                hideDialog(uploadDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
                mModel.setComplete_time("0");
            }

            @Override
            public void onSuccess(BaseResp response) {
                hideDialog(uploadDialog);
                if (response.isSuccess()) {
                    ToastUtils.showShort(mContext, response.getMsg());
                    mModel.setIs_upload_success("1");
                    OffLineMaintainSql.getInstance().updateObject(mModel);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(mContext, response.getMsg());
                    // A refused upload leaves the task unfinished, as a transport failure does.
                    mModel.setComplete_time("0");
                }
            }
        });
    }

    /**
     * Request code for the item detail screen. It must differ from IntentIntegrator.REQUEST_CODE,
     * which scans use.
     */
    public static final int ACT_REREASH = 111; //跳转返回刷新

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with RESULT_OK are handled, so a cancelled scan or detail screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                if (data != null) {
                    // The scan screen can report the device as abnormal instead of returning a
                    // code. In that case the detail screen opens directly for the remembered row
                    // with is_abnormal 2, and no id check is made.
                    boolean isAbnormal = data.getBooleanExtra("is_abnormal", false);
                    if (isAbnormal){
                        Intent intent = new Intent(this, InspectionOfflineXunjianInformation.class);
                        intent.putExtra("equipment_id",""+current_equipmentId);
                        intent.putExtra("question",""+mDatas.get(current_position).getQuestion());
                        intent.putExtra("is_abnormal",2);
                        startActivityForResult(intent, ACT_REREASH);
                        return;
                    }

                    // Otherwise the scanned text must be JSON whose "id" equals the remembered
                    // equipment id. A mismatch only shows a toast. Text that is not JSON, or lacks
                    // "id", raises JSONException and shows a scan error, and empty text does
                    // nothing.
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (scanResult != null) {
                        if (scanResult.getContents() == null) {
                            ToastUtils.showShort(getApplicationContext(), "内容为空");
                        } else {
                            String result = scanResult.getContents();
                            if (!NullUtil.isStringEmpty(result)) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    String id = object.getString("id");
                                    if (id.equals(current_equipmentId)) {
                                        Intent intent = new Intent(InspectionBaoyangDetailActivity.this, InspectionOfflineXunjianInformation.class);
                                        intent.putExtra("equipment_id", "" + current_equipmentId);
                                        intent.putExtra("question", "" + mDatas.get(current_position).getQuestion());
                                        startActivityForResult(intent, ACT_REREASH);
                                    } else {
                                        ToastUtils.showShort(mContext, "二维码和设备不匹配");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort(mContext, "扫描错误");
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == ACT_REREASH) {    //跳转返回后传递数据
                // The detail screen returns the row's answers. They are applied only when its
                // equipment_id is the one this screen sent.
                String equipment_id = data.getStringExtra("equipment_id");
                String params = data.getStringExtra("params");
                String yichang = data.getStringExtra("yichang");
                data.getStringExtra("img");
                // Defaults to 1 when the extra is absent.
                int is_abnormal = data.getIntExtra("is_abnormal", 1); //1正常 2异常


                if (current_equipmentId.equals(equipment_id)) {
                    // Every info row with the matching equipment id is updated. Each is stamped
                    // with the current time in seconds and given the new params, from which the
                    // upload later reads photos.
                    for (int i = 0; i < mModel.getInfo().size(); i++) {
                        if (mModel.getInfo().get(i).getEquipment_id().equals(equipment_id)) {
                            // Either way the row becomes completed. A yichang of "1" is kept as
                            // "1", and any other value, including a missing one, is stored as "0".
                            if ("1".equals(yichang)) { //是否异常（1无异常,0异常）
                                mModel.getInfo().get(i).setStatus("已完成");
                                mModel.getInfo().get(i).setYichang("1");
                            }else{
                                mModel.getInfo().get(i).setStatus("已完成");
                                mModel.getInfo().get(i).setYichang("0");
                            }
                            long current_time = System.currentTimeMillis() / 1000;
                            mModel.getInfo().get(i).setComplete_time(current_time+"");
                            mModel.getInfo().get(i).setParams(params);
                            mModel.getInfo().get(i).setIs_abnormal(is_abnormal);

                        }
                    }
                    // The new result has not been uploaded yet.
                    mModel.setIs_upload_success("0");
                }
                // Rebuilds the list and upload button from the updated mModel, which is then
                // saved. RESULT_OK tells the caller that the stored task changed.
                requestData();
                OffLineMaintainSql.getInstance().updateObject(mModel);
                setResult(RESULT_OK);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        // This layout must contain listview, tv_intro and tv_upload for the bindings to succeed.
        return R.layout.activity_inspection_offline_detail;
    }

    /**
     * No fragments are used, so the container id below is 0.
     */
    @Override
    protected void initFragment() {

    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }
}

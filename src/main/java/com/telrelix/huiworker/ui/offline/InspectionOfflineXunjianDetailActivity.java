/*
 * Shows one inspection line stored on the device, lets the worker scan and record each pending
 * device offline, and uploads the whole line with its photos. The line's id comes from the
 * launching intent; initData picks the stored line with that id, and requestData derives statuses
 * and the upload button's state from its times. Tapping a pending row asks for camera permission
 * and starts a scan. onActivityResult checks the scan, opens the device form, then writes the
 * form's result back, persists the line and redraws. The upload button runs a network check, a
 * confirm dialog and doUploadApi, which posts the serialized line plus image files and closes on
 * success.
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
import com.telrelix.huiworker.db.OffLineEquipmentLineSql;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.dialog.CommonConfirmDialog;
import com.telrelix.huiworker.dialog.UploadDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.Progress;
import com.telrelix.huiworker.http.ProgressListener;
import com.telrelix.huiworker.model.ModelInspectCommit;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.ui.offline.adapter.XunjianDetailOfflineAdapter;
import com.telrelix.huiworker.utils.NetworkUtils;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.scan.CustomCaptureActivity;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import ikidou.reflect.TypeBuilder;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡检 -- 巡检线路 -- 设备列表（离线）
 */
public class InspectionOfflineXunjianDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_upload)
    TextView tvUpload;

    @BindView(R.id.tv_intro)
    TextView tvIntro;
    private UploadDialog uploadDialog;
    private XunjianDetailOfflineAdapter mAdapter;
    /**
     * Backing list of the adapter, refilled by requestData from mModel.getInfo(); addAll copies
     * the bean references, so status changes made through mModel show up in the list after
     * notifyDataSetChanged.
     */
    List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean> mDatas = new ArrayList<>();
    /**
     * The stored line being shown; every status change is made on it and it is written back to
     * OffLineEquipmentLineSql after each form result and each successful upload.
     */
    private ModelOfflineEquipmentLineInfo mModel;
    /**
     * Stays 0 unless the intent carries an "id" extra; initData matches it against the ids of the
     * stored lines.
     */
    private long id=0;//参数
    /**
     * Equipment id of the last pending row tapped; a scanned code's "id" and the form's returned
     * "equipment_id" must both equal it before anything is opened or updated.
     */
    private String current_equipmentId = "0";
    /**
     * Row index matching current_equipmentId, used to read that row's question when opening the
     * form; -1 until a pending row is tapped.
     */
    private int current_position = -1;
    /**
     * Request code for the device form; its result triggers the status update branch in
     * onActivityResult.
     */
    public static final int ACT_REREASH = 111;

    /**
     * Comma-separated ids of abnormal entries, rebuilt after a finishing upload and passed to the
     * repair-order screen.
     */
    String task_info_id_list="";

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("设备列表(离线)");
        ButterKnife.bind(this);
        mAdapter=new XunjianDetailOfflineAdapter(this, R.layout.activity_eguipment_list_item,mDatas);
        listview.setAdapter(mAdapter);
        uploadDialog = new UploadDialog(this);
        // The upload dialog cannot be cancelled by the user, so it stays up until an upload
        // callback hides it.
        uploadDialog.setCancelable(false);
        tvIntro.setText("1.在巡检时间结束前,请及时上传,超过结束时间上传为旷检\n2.在巡检时间结束前或任务完成前,上传后可继续操作");
    }
    @Override
    protected void initData() {
        List<ModelOfflineEquipmentLineInfo> storedLines = OffLineEquipmentLineSql.getInstance().QueryAll(ModelOfflineEquipmentLineInfo.class);
        for (int i = 0; i < storedLines.size(); i++) {
           // Compares each stored line with the intent id; if several match, the last one wins
           // because the loop does not stop.
           if(id==storedLines.get(i).getId()){
               mModel = storedLines.get(i);
           }
        }
        requestData();
    }


    private void requestData() {
        List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean> info = mModel.getInfo();
        // Times are stored as second strings and multiplied by 1000 to compare with
        // currentTimeMillis, e.g. "1500" becomes 1500000; a complete_time of "0" means the line is
        // not finished.
        long start_time = Long.parseLong(mModel.getStart_time()) * 1000;
        long end_time = Long.parseLong(mModel.getEnd_time()) * 1000;
        long complete_time = Long.parseLong(mModel.getComplete_time()) * 1000;
        long now = System.currentTimeMillis();//当前时间戳

        // Once the end time has passed on an unfinished line, every "待巡" or "待开始" entry becomes
        // "旷检"; "已巡" and "异常" entries keep their status.
        if (end_time < now && complete_time == 0)//整个任务过期处理
        {
            for (int i = 0; i < info.size(); i++) {
                if (info.get(i).getStatus().equals("待巡") || info.get(i).getStatus().equals("待开始"))//排除异常和已巡
                {
                    info.get(i).setStatus("旷检");
                }
            }
        }

        // A single "已巡" or "异常" entry is enough to mark the line as started; the flag is never
        // reset to "0" here.
        for (int j = 0; j < info.size(); j++) {
            if ("已巡".equals(info.get(j).getStatus()) || "异常".equals(info.get(j).getStatus())) {
                mModel.setIs_start("1");
                break;
            }
        }

        mDatas.clear();
        mDatas.addAll(info);
        mAdapter.notifyDataSetChanged();

        // Inside the time window the button is active when the line is unstarted, or started but
        // unfinished; a started line with complete_time above 0 falls through to the finished
        // branch.
        if (start_time < now && end_time > now && "0".equals(mModel.getIs_start()))//开工上传按钮
        {

            tvUpload.setBackgroundResource(R.drawable.bg_green_5);
            tvUpload.setOnClickListener(this);
        } else if (start_time < now && end_time > now && "1".equals(mModel.getIs_start()) && complete_time == 0) {
            //开工上传完毕  并未完成
            tvUpload.setBackgroundResource(R.drawable.bg_green_5);
            tvUpload.setOnClickListener(this);
        } else if (complete_time > 0) {
            //任务已完成
            if (mModel.getIs_upload_success().equals("1")) {
                // 上传成功
                tvUpload.setBackgroundResource(R.drawable.bg_round_gray);
                tvUpload.setOnClickListener(null);
            } else {
                // 上传失败 就可以再次上传
                tvUpload.setBackgroundResource(R.drawable.bg_green_5);
                tvUpload.setOnClickListener(this);
            }
        } else {

            // Reached outside the time window with complete_time 0, including after the 旷检 pass
            // above; as in the finished branch, the button stays active until an upload has
            // succeeded.
            if (mModel.getIs_upload_success().equals("1")) {
                // 上传成功
                tvUpload.setBackgroundResource(R.drawable.bg_round_gray);
                tvUpload.setOnClickListener(null);
            } else {
                // 上传失败 就可以再次上传
                tvUpload.setBackgroundResource(R.drawable.bg_green_5);
                tvUpload.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if ("待巡".equals(mDatas.get(position).getStatus()))//去扫描
                {
                    // The permission request is asynchronous; the scan starts only once the user
                    // grants the camera permission.
                    new RxPermissions(InspectionOfflineXunjianDetailActivity.this).request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                //打开扫描界面扫描条形码或二维码
                                IntentIntegrator integrator = new IntentIntegrator((Activity) mContext).setOrientationLocked(false);
                                integrator.setCaptureActivity(CustomCaptureActivity.class);
                                integrator.initiateScan();

                                // These are stored right after starting the scan; the scan result
                                // comes back later through onActivityResult, which relies on them
                                // being set.
                                current_equipmentId = mDatas.get(position).getEquipment_id();
                                current_position = position;
                            }
                        }
                    });

                } else if ("已巡".equals(mDatas.get(position).getStatus()) || "异常".equals(mDatas.get(position).getStatus())) {
                    // Rows already inspected or abnormal only show an information dialog; no scan
                    // is started for them.
                    new  CommonConfirmDialog(mContext, R.style.dialog,
                            "任务已操作", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                            }
                        }
                    }).show();

                }else if ("旷检".equals(mDatas.get(position).getStatus()))//旷检过期的
                {
                    new  CommonConfirmDialog(mContext, R.style.dialog,
                            "任务已过期，暂不能做此操作", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void initIntentData() {
        id = getIntent().getLongExtra("id",0);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspection_offline_detail;
    }
    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }
    @Override
    protected void initFragment() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_upload://上传

                // Without a connection the upload is not attempted at all, so the line's stored
                // state is untouched.
                if (NetworkUtils.checkNetworkConnect(this)) {
                    uploadResult();
                } else {
                    ToastUtils.showShort(mContext, "网络异常,请检查网络设置");
                }
                break;

            default:
                break;
        }

    }

    private void uploadResult() {
        // The line counts as done only when no entry is still "待巡"; "旷检" entries do not block
        // completion.
        boolean allDone = true;
        for (int i = 0; i < mDatas.size(); i++) {
            if ("待巡".equals(mDatas.get(i).getStatus())) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            new CommomDialog(mContext, R.style.dialog, "确定上传？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                        // The choice of dialog decides whether the upload finishes the line (true)
                        // or just sends progress so far (false).
                        doUploadApi(true);
                            dialog.dismiss();
                    }
                }
            }).show();
        } else {
            new CommomDialog(mContext, R.style.dialog, "有设备待检,确定上传？", new CommomDialog.OnCloseListener() {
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

    /**
     * 上传的网络接口请求
     * @param isFinish  //true完成任务  false未完成任务
     */
    private void doUploadApi(final boolean isFinish) {
        if (isFinish) {
            long now = System.currentTimeMillis();//当前时间戳
            // Stored in seconds, matching the other times, so requestData sees the line as
            // complete; the failure paths below reset it to "0".
            mModel.setComplete_time(now / 1000 + "");
        }

        mModel.setIs_off("1");//是否为离线数据

        Map<String, File> fileparams = new HashMap<>();
        int file_count=0;
        // Collects photo files from each entry's saved form answers so they can be sent beside the
        // JSON; entries with empty params contribute nothing.
        for(int i = 0; i <mDatas.size() ; i++) {
            String params = mDatas.get(i).getParams();//检查数据的JSON存储
            //取出其中的图片文件
            if(!NullUtil.isStringEmpty(params))
            {
                java.lang.reflect.Type subdateTypes = TypeBuilder
                        .newInstance(List.class)
                        .addTypeParam(ModelInspectCommit.class)
                        .build();
                // The Type built above makes Gson create ModelInspectCommit elements, which is why
                // each element is cast back below.
                List<Object> list=new Gson().fromJson(params, subdateTypes);

                for (int p = 0; p < list.size(); p++) {
                    // Only answers with form_type "4" and a non-empty value are treated as image
                    // paths.
                    if ("4".equals(((ModelInspectCommit)list.get(p)).getForm_type()) && !NullUtil.isStringEmpty(((ModelInspectCommit)list.get(p)).getForm_val())) {
                        // Keys are numbered across all entries, e.g. two entries with one photo
                        // each give "img0" and "img1".
                        fileparams.put("img" + file_count, new File(((ModelInspectCommit)list.get(p)).getForm_val()));
                        file_count++;
                    }
                }
            }
        }

        Map<String, String> params = new HashMap<>();
        GsonBuilder gb = new GsonBuilder();//序列化时排除uid字段
        // Any field named "uid" is left out, in the line and in every nested object, since the
        // check is by name alone.
        gb.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equals("uid");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });


        params.put("data", gb.create().toJson(mModel));
        showDialog(uploadDialog);


        // Sends the serialized line as "data" and the collected files together; the callbacks
        // below decide what state the line keeps.
        MyOkHttp.get().upload(ApiHttpClient.SET_OFFLINE_EQUIPMENT_LINE_INFO, params, fileparams, new GsonCallback<BaseResp>() {
            @Override
            public void onFailure(int code) {
                hideDialog(uploadDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
                // Undoes the completion time set before sending, so a failed finishing upload
                // leaves the line unfinished and retryable.
                mModel.setComplete_time("0");
            }

            @Override
            public void onSuccess(BaseResp response) {
                hideDialog(uploadDialog);
                if (response.isSuccess()) {
                    ToastUtils.showShort(mContext, response.getMsg());
                    mModel.setIs_upload_success("1");
                    // The success flag is persisted immediately, so requestData shows the button
                    // as inactive if this screen is opened again.
                    OffLineEquipmentLineSql.getInstance().updateObject(mModel);


                    // Only a finishing upload checks for abnormal entries; an interim upload
                    // simply closes with RESULT_OK.
                    if (isFinish) {
                        boolean no_abnormal = true;//正常执行完毕没有异常,   报修标志
                        task_info_id_list = "";
                        for (int i = 0; i < mModel.getInfo().size(); i++) {
                            if("异常".equals(mModel.getInfo().get(i).getStatus()))
                            {
                                //有异常
                                no_abnormal = false;
                                // Each abnormal id is followed by a comma, e.g. ids 12 and 15 give
                                // "12,15,".
                                task_info_id_list = task_info_id_list + mModel.getInfo().get(i).getId()+",";
                            }
                        }
                        if (no_abnormal) {
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            // With abnormal entries the screen stays open until the user confirms;
                            // only confirming opens the repair-order screen and closes this one.
                            new CommomDialog(mContext, R.style.dialog, "设备出现异常情况，是否提交报修工单", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if(confirm)
                                    {
                                        dialog.dismiss();
                                        Intent i =new Intent(mContext,LixianXunjianYiChangActivity.class);
                                        i.putExtra("task_info_id_list",task_info_id_list);
                                        startActivity(i);
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }).show();

                        }
                    }else{
                        setResult(RESULT_OK);
                        finish();
                    }

                    //上传成功后删除缓存的图片
                    File cache = new File(ImgCropUtil.getCacheDir(mContext));
                    // Runs on every successful upload, even after finish() was called above, since
                    // finish() only schedules the close; it clears the crop cache that held the
                    // photos.
                    ImgCropUtil.deleteCacheFile(cache);

                } else {
                    ToastUtils.showShort(mContext, response.getMsg());
                    // A refused upload leaves the line unfinished, as a transport failure does.
                    mModel.setComplete_time("0");
                }
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Progress as a whole percentage, e.g. 512 of 2048 bytes gives 25.
                int percentage = (int) (progress.getCurrentSize() * 1.0f / progress.getTotalSize() * 100);
                if (uploadDialog != null) {
                    uploadDialog.setProgress(percentage);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and forms are ignored, so the row keeps its previous status.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == IntentIntegrator.REQUEST_CODE)
            {
                if(data !=null)
                {
                    //判断是否是报修扫描的二维码
                    boolean is_abnormal = data.getBooleanExtra("is_abnormal", false);
                    if  (is_abnormal)//是异常报修
                    {
                        Intent intent = new Intent(InspectionOfflineXunjianDetailActivity.this, InspectionOfflineXunjianInformation.class);
                        intent.putExtra("equipment_id",current_equipmentId + "");
                        intent.putExtra("question", "" + mDatas.get(current_position).getQuestion());

                        //2为离线
                        intent.putExtra("is_abnormal",2);
                        startActivityForResult(intent,ACT_REREASH);
                    }else{

                        //扫描二维码
                        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                        if(result != null)
                        {
                            if(result.getContents() == null)
                            {
                                ToastUtils.showShort(getApplicationContext(),"内容为空");
                            } else
                            {
                                String readedContent = result.getContents();

                                if(!NullUtil.isStringEmpty(readedContent))
                                {
                                    try {
                                        // The code must be a JSON object with an "id" field;
                                        // anything else throws JSONException and only a toast is
                                        // shown.
                                        JSONObject scanJson = new JSONObject(readedContent);

                                        // The scanned id must match the tapped row's equipment id,
                                        // so the wrong device's code cannot open the form.
                                        if (scanJson.getString("id").equals(current_equipmentId + "")) {

                                            Intent intent = new Intent(InspectionOfflineXunjianDetailActivity.this, InspectionOfflineXunjianInformation.class);
                                            intent.putExtra("equipment_id",current_equipmentId + "");
                                            intent.putExtra("question", "" + mDatas.get(current_position).getQuestion());
                                            startActivityForResult(intent,ACT_REREASH);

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
                }
            }



            // Checked separately from the scan branch; the two request codes are different, so
            // only one branch runs for each result.
            if (requestCode == ACT_REREASH) {

                String equipment_id = data.getStringExtra("equipment_id");
                String params = data.getStringExtra("params");
                // Appending "" turns a missing extra into "null", which, like "0", is recorded as
                // a normal inspection.
                String yichang = data.getStringExtra("yichang") +"";//0是无异常 1 是异常
                // Defaults to 1 when the form returns no is_abnormal value.
                int is_abnormal_result = data.getIntExtra("is_abnormal", 1);

                // Results for any device other than the one last tapped are not written, though
                // the list is still redrawn and persisted below.
                if (current_equipmentId.equals(equipment_id))//判断是否是当前操作返回的数据
                {
                    for (int i = 0; i < mModel.getInfo().size(); i++) {
                        // Every entry with this equipment id is updated, not just the first, so
                        // duplicated devices all receive the same result.
                        if(mModel.getInfo().get(i).getEquipment_id().equals(equipment_id))//查询本对象的listview 对应数据 并修改
                        {
                            if ("1".equals(yichang))
                            {
                                mModel.getInfo().get(i).setStatus("异常");
                                mModel.getInfo().get(i).setYichang("1");
                            } else{
                                mModel.getInfo().get(i).setStatus("已巡");
                                mModel.getInfo().get(i).setYichang("0");
                            }
                            long now = System.currentTimeMillis();//当前时间戳
                            // The entry's completion time is stored in seconds, like the line's
                            // own times.
                            mModel.getInfo().get(i).setComplete_time(now / 1000 + "");
                            mModel.getInfo().get(i).setParams(params);
                            mModel.getInfo().get(i).setIs_abnormal(is_abnormal_result);

                        }
                    }
                    // The new result has not been uploaded yet.
                    mModel.setIs_upload_success("0");
                }
                // Redraws the list and re-derives is_start and the button state before the line is
                // persisted, so the saved copy includes the started flag.
                requestData();
                OffLineEquipmentLineSql.getInstance().updateObject(mModel);
                // Tells the caller the stored line changed even if the user leaves without
                // uploading.
                setResult(RESULT_OK);

            }

        }
    }
}

/*
 * Shows the locations of one offline patrol or cleaning task, lets the worker confirm each
 * location by scanning its QR code, and uploads the task with its photos. initData loads the task
 * from the local store by its id, and requestData marks overdue locations and sets the state of
 * the upload button. A tap on a row starts a camera scan. onActivityResult checks the scanned id,
 * opens InspectionOfflineXungengInformation, writes that page's result into the task and saves it.
 * current_location_id carries the tapped location from the click to both result branches, and a
 * successful upload stores the task as uploaded and closes the screen.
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
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.db.OffLinePatrolInfoSql;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.dialog.CommonConfirmDialog;
import com.telrelix.huiworker.dialog.UploadDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.Progress;
import com.telrelix.huiworker.http.ProgressListener;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;
import com.telrelix.huiworker.ui.offline.adapter.XungengDetailOfflineAdapter;
import com.telrelix.huiworker.utils.NetworkUtils;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.scan.CustomCaptureActivity;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 巡更保洁离线任务详情
 * <p>
 * 扫码算到达
 */
public class InspectionOfflineXungengDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_upload)
    TextView tvUpload;

    private XungengDetailOfflineAdapter mAdapter;
    List<ModelOfflinePatrolInfo.InfoBean> mDatas = new ArrayList<>();
    /**
     * Store id of the task to show, taken from the "id" long extra; it is 0 when the extra is
     * absent.
     */
    private long id = 0;
    /**
     * The task every method here reads and changes; mDatas holds the InfoBean objects its
     * getInfo() returned at the last requestData call.
     */
    ModelOfflinePatrolInfo modelOfflinePatrolInfo = null;
    private UploadDialog uploadDialog;

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("巡更保洁地点(离线)");
        ButterKnife.bind(this);
        mAdapter = new XungengDetailOfflineAdapter(this, R.layout.activity_eguipment_list_item, mDatas);
        listview.setAdapter(mAdapter);
        uploadDialog = new UploadDialog(this);
        uploadDialog.setCancelable(false);

    }

    @Override
    protected void initData() {
        List<ModelOfflinePatrolInfo> curDatas = OffLinePatrolInfoSql.getInstance().QueryAll(ModelOfflinePatrolInfo.class);
        for (int i = 0; i < curDatas.size(); i++) {
            // Linear scan over every stored task: if several share the id, the last one wins, and
            // if none matches, the field stays null.
            if (id == curDatas.get(i).getId()) {
                modelOfflinePatrolInfo = curDatas.get(i);
            }
        }

        requestData();
    }

    private void requestData() {
        List<ModelOfflinePatrolInfo.InfoBean> infoBeanList = modelOfflinePatrolInfo.getInfo();
        // Stored times are Unix seconds, and multiplying by 1000 puts them in the milliseconds of
        // currentTimeMillis, so "90" becomes 90000. An over_time of 0 marks a task not yet
        // finished.
        long startTime = Long.parseLong(modelOfflinePatrolInfo.getStart_time()) * 1000;
        long endTime = Long.parseLong(modelOfflinePatrolInfo.getEnd_time()) * 1000;
        long overTime = Long.parseLong(modelOfflinePatrolInfo.getOver_time()) * 1000;
        long timelong = System.currentTimeMillis();
        //        超过时间点未操作，过期
        if (timelong > endTime && overTime == 0) {
            // Once the end time has passed on an unfinished task, every location not at status 3
            // becomes status 5, while done locations keep their state. This change lives only in
            // memory until the task is next saved.
            for (int j = 0; j < infoBeanList.size(); j++) {
                if (infoBeanList.get(j).getLocation_status() != 3) {
                    infoBeanList.get(j).setLocation_status(5);
                    infoBeanList.get(j).setLocation_status_cn("旷巡");
                }
            }
        }
        mDatas.clear();
        mDatas.addAll(infoBeanList);
        mAdapter.notifyDataSetChanged();

        //        未上传
        if (startTime < timelong && endTime > timelong && overTime == 0) {
//            任务时间内，未完成
            tvUpload.setBackgroundResource(R.drawable.bg_green_5);
            // Inside the start-to-end window with the task unfinished, the button is green and
            // clickable. Outside it, the button turns grey and loses its handler only when
            // is_upload_success is "1", so an expired task that was never uploaded can still be
            // uploaded.
            tvUpload.setOnClickListener(this);
        } else if (overTime > 0) {
            //任务已完成
            if (modelOfflinePatrolInfo.getIs_upload_success().equals("1")) {
                tvUpload.setBackgroundResource(R.drawable.bg_round_gray);
                tvUpload.setOnClickListener(null);
            } else {
                //显示未上传
                tvUpload.setBackgroundResource(R.drawable.bg_green_5);
                tvUpload.setOnClickListener(this);
            }
        } else {
            if (modelOfflinePatrolInfo.getIs_upload_success().equals("1")) {
                //上传成功
                tvUpload.setBackgroundResource(R.drawable.bg_round_gray);
                tvUpload.setOnClickListener(null);
            } else {
//                其他未上传
                tvUpload.setBackgroundResource(R.drawable.bg_green_5);
                tvUpload.setOnClickListener(this);
            }
        }
    }


    /**
     * Request code for InspectionOfflineXungengInformation; its result is written into the task in
     * onActivityResult.
     */
    public static final int ACT_REREASH = 111;

    @Override
    protected void initListener() {
        // Only status 2 starts a scan; status 3 and status 5 only show a notice, and any other
        // status does nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //位置未操作位置巡更
                if (mDatas.get(position).getLocation_status() == 2) {
                    // An order_num other than "0" enforces the sequence: the row above must
                    // already be at status 3. For example, tapping row 2 while row 1 is still at 2
                    // shows the order toast and stops.
                    if (!mDatas.get(position).getOrder_num().equals("0")) {
                        if (position >= 1) {
                            //不是第一个且前一个未操作，提示顺序巡更
                            if (mDatas.get(position - 1).getLocation_status() != 3) {
                                ToastUtils.showShort(mContext, "请按顺序扫码");
                                return;
                            }
                        }
                    }
                    RxPermissions rxPermissions = new RxPermissions(InspectionOfflineXungengDetailActivity.this);
                    rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // The scan returns later to onActivityResult under
                                // IntentIntegrator.REQUEST_CODE. current_location_id is set here
                                // so that handler can compare the scanned id with this row. If the
                                // permission is refused, nothing happens.
                                IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) mContext).setOrientationLocked(false);
                                intentIntegrator.setCaptureActivity(CustomCaptureActivity.class);
                                intentIntegrator.initiateScan();
                                current_location_id = mDatas.get(position).getLocation_id();
                            }
                        }
                    });

                } else if (mDatas.get(position).getLocation_status() == 3) {
                    new CommonConfirmDialog(mContext, R.style.dialog, "任务已操作", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                } else if (mDatas.get(position).getLocation_status() == 5) {
                    new CommonConfirmDialog(mContext, R.style.dialog, "任务已过期，暂不能做此操作", new CommomDialog.OnCloseListener() {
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
        id = getIntent().getLongExtra("id", 0);
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspection_offline_detail;
    }

    /**
     * Picks the confirmation text: isAll is true only when every row is at status 3, and the first
     * row that is not ends the check.
     */
    private void uploadResult() {
        boolean isUploadAll = true;
        for (int i = 0; i < mDatas.size(); i++) {
//            待巡
            if (mDatas.get(i).getLocation_status() != 3) {
                isUploadAll = false;
                break;
            }
        }
        if (isUploadAll) {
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
            new CommomDialog(mContext, R.style.dialog, "有地点待巡,确定上传？", new CommomDialog.OnCloseListener() {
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


    private void doUploadApi(boolean isAll) {
        // A full upload stamps over_time with the current Unix seconds, which requestData then
        // treats as finished; a partial upload leaves over_time unchanged.
        if (isAll) {
            long overtime = System.currentTimeMillis() / 1000;
            modelOfflinePatrolInfo.setOver_time(overtime + "");
        }
        modelOfflinePatrolInfo.setIs_off("1");
        Map<String, File> fileMap = new HashMap<>();
        //已巡地点的图片按顺序编号
        int index = 0;
        // Only done rows with an image add files, numbered by a separate counter so the keys have
        // no gaps. For example, rows [3 with image, 2, 3 with image] give img0 and img1.
        for (int i = 0; i < mDatas.size(); i++) {
//            已操作
            if (mDatas.get(i).getLocation_status() == 3 && mDatas.get(i).getImg() != null) {
                File file = new File(mDatas.get(i).getImg());
                fileMap.put("img" + index, file);
                index++;
            }
        }
        HashMap<String, String> stringsMap = new HashMap<>();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Any field named uid, at any nesting level, is left out of the posted JSON; all other
        // fields and classes are kept.
        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                if (f.getName().equals("uid")) {
                    return true;
                }
                return false;//默认返回
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        String json = gsonBuilder.create().toJson(modelOfflinePatrolInfo);
        // The whole task, including its info rows, goes as one JSON string in the data form field,
        // next to the image files.
        stringsMap.put("data", json);
        showDialog(uploadDialog);
        MyOkHttp.get().upload(ApiHttpClient.SET_OFFLINE_PATROL_INFO, stringsMap, fileMap, new GsonCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {
                hideDialog(uploadDialog);
                if (result.isSuccess()) {
                    ToastUtils.showShort(mContext, result.getMsg());
                    // Saving the task as uploaded makes requestData grey out the button next time,
                    // and RESULT_OK tells the caller to refresh. The crop cache is emptied after
                    // finish() is requested, because finish does not stop this method.
                    modelOfflinePatrolInfo.setIs_upload_success("1");
                    OffLinePatrolInfoSql.getInstance().updateObject(modelOfflinePatrolInfo);
                    setResult(RESULT_OK);
                    finish();
                    ImgCropUtil.deleteCacheFile(new File(ImgCropUtil.getCacheDir(mContext)));
                } else {
                    ToastUtils.showShort(mContext, result.getMsg());
                }
            }

            @Override
            public void onFailure(int code) {
                hideDialog(uploadDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
                // Resets over_time so a failed full upload does not leave the in-memory task
                // looking finished; the stored copy was not changed by the attempt.
                modelOfflinePatrolInfo.setOver_time("0");
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Float division gives the share sent, so 512 of 2048 bytes gives 25 percent.
                int percentage = (int) (progress.getCurrentSize() * 1.0f / progress.getTotalSize() * 100);
                if (uploadDialog != null) {
                    uploadDialog.setProgress(percentage);
                }
            }
        });
    }

    /**
     * Location id from the last row tapped for a scan; it is "-1" until a row is tapped.
     */
    private String current_location_id = "-1";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // IntentIntegrator.REQUEST_CODE is the request code its scan returns with.
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                if (intent != null) {
//                is_abnormal为true，直接进入异常上报页面
                    if (intent.getBooleanExtra("is_abnormal", false)) {
                        // When the capture screen returns is_abnormal, the id check is skipped and
                        // the information page opens for the tapped location in abnormal mode (2).
                        Intent intentInformation = new Intent(InspectionOfflineXungengDetailActivity.this, InspectionOfflineXungengInformation.class);
                        intentInformation.putExtra("id", current_location_id);
                        intentInformation.putExtra("is_abnormal", 2);
                        startActivityForResult(intentInformation, ACT_REREASH);
                        return;
                    }
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                    //处理扫描结果
                    if (result != null) {
                        if (result.getContents() == null) {
                            ToastUtils.showShort(getApplicationContext(), "内容为空");
                        } else { // ScanResult 为 获取到的字符串
                            String ScanResult = result.getContents();
                            if (NullUtil.isStringEmpty(ScanResult)) {
                                return;
                            }
                            try {
                                // The QR content must be a JSON object with a string "id". Any
                                // other content lands in the catch and shows a scan-error toast,
                                // and an id for a different location shows a mismatch toast.
                                JSONObject object = new JSONObject(ScanResult);
                                String id = object.getString("id");
                                if (id.equals(current_location_id)) {
                                    Intent intentInformation = new Intent(InspectionOfflineXungengDetailActivity.this, InspectionOfflineXungengInformation.class);
                                    intentInformation.putExtra("id", current_location_id);
                                    startActivityForResult(intentInformation, ACT_REREASH);
                                } else {
                                    ToastUtils.showShort(mContext, "二维码和地点不匹配");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort(mContext, "扫描错误");
                            }

                        }
                    }
                }
            } else if (requestCode == ACT_REREASH) {
                // Result of the information page: the location id, remarks, image path and
                // abnormal flag, with the flag defaulting to 1 when absent.
                String location_id = intent.getStringExtra("id");
                String remarks = intent.getStringExtra("remarks");
                String img = intent.getStringExtra("img");
                int is_abnormal = intent.getIntExtra("is_abnormal", 1);
//                提交之后
                if (current_location_id.equals(location_id)) {
                    // Applied only when the returned id is the location last tapped. Every info
                    // row with that id becomes status 3 with a completion time in Unix seconds,
                    // and the task is flagged as not uploaded.
                    for (int i = 0; i < modelOfflinePatrolInfo.getInfo().size(); i++) {
                        if (modelOfflinePatrolInfo.getInfo().get(i).getLocation_id().equals(location_id)) {
                            modelOfflinePatrolInfo.getInfo().get(i).setRemarks("" + remarks);
                            modelOfflinePatrolInfo.getInfo().get(i).setImg(img);
                            modelOfflinePatrolInfo.getInfo().get(i).setLocation_status_cn("已巡");
                            modelOfflinePatrolInfo.getInfo().get(i).setComplete_time("" + System.currentTimeMillis() / 1000);
                            modelOfflinePatrolInfo.getInfo().get(i).setLocation_status(3);
                            modelOfflinePatrolInfo.getInfo().get(i).setIs_abnormal(is_abnormal);
                        }
                    }
                    // The new result has not been uploaded yet.
                    modelOfflinePatrolInfo.setIs_upload_success("0");
                }
                // requestData redraws the rows and the button from the updated task before it is
                // saved to the store, and RESULT_OK lets the caller refresh its list.
                requestData();
//                更新缓存
                OffLinePatrolInfoSql.getInstance().updateObject(modelOfflinePatrolInfo);
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_upload) {
            // The upload starts only with a network connection; otherwise a toast is shown and
            // nothing else happens.
            if (NetworkUtils.checkNetworkConnect(this)) {
                uploadResult();
            } else {
                ToastUtils.showShort(mContext, "网络异常,请检查网络设置");
            }
        }
    }
}

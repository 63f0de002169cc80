/*
 * Works in one of two modes, chosen by the intent extras. In view mode (jump_type 2), initView
 * locks the form and initData fills it from GET_PATROL_INFO. In edit mode, the camera adds a photo
 * to photoList, and commit starts a chain: Luban compression puts files into waterMarkList, a
 * worker thread watermarks each one into images_submit, and commitIndeed uploads once that map
 * holds as many files as there are photos. Each step starts the next from its own callback once
 * its count matches the step before. commit clears the shared lists first, and the progress dialog
 * stays up until the upload answers or a step fails.
 */
package com.telrelix.huiworker.ui.inspect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.model.ModelPhoto;
import com.telrelix.huiworker.model.ModelXungengDetail;
import com.telrelix.huiworker.ui.workorder.adapter.SelectImgAdapter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.StringUtils;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.WatermarkSettings;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.utils.FileUtils;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * A patrol point's report. jump_type 1 (after a scan, or an abnormal exit of the scanner with
 * is_abnormal 2): remarks and one photo, compressed, watermarked and sent to PATROL_INFO_ADD with
 * the worker's position; RESULT_OK tells the point list to reload. jump_type 2: the submitted
 * report of a done point, read-only, from GET_PATROL_INFO.
 */
public class WalkingInformationActivity extends BaseActivity {
    /**
     * Request code for the camera, matched again in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 100;

    private TextView tv_title, tv_commit;
    private EditText et_content;
    protected GridView gridview_imgs;
    SelectImgAdapter gridviewImgsAdapter;
    /**
     * The file the camera writes into. It is set in jumpToCamera, read in onActivityResult, and
     * saved across recreation.
     */
    private File mTmpFile;
    /**
     * The adapter gets this same list, so every change must be followed by notifyDataSetChanged.
     * Camera photos set local_path, and photos from the server set path.
     */
    protected ArrayList<ModelPhoto> photoList = new ArrayList<>();
    /**
     * Compressed files in the order Luban finishes them. Its size is what decides when
     * watermarking starts.
     */
    protected ArrayList<File> waterMarkList = new ArrayList<>();
    /**
     * Upload parts keyed img0, img1, and so on, filled from the watermark callbacks.
     */
    private Map<String, File> images_submit = new HashMap<>();

    private int jump_type = 1;
    private String id = "";
    private String latitude = "";
    /**
     * Read from the extra of the same name and sent to the server as longitude.
     */
    private String longitutd = "";
    private int is_abnormal = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_walking_information;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        // With no extra given, the screen opens in edit mode.
        jump_type = getIntent().getIntExtra("jump_type", 1);
        id = getIntent().getStringExtra("id");
        latitude = getIntent().getStringExtra("latitude");
        longitutd = getIntent().getStringExtra("longitutd");
        is_abnormal = getIntent().getIntExtra("is_abnormal", 1);
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("巡更保洁情况");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("巡更保洁备注");
        et_content = findViewById(R.id.et_content);
        et_content.setHint("请输入备注(选填)");
        gridview_imgs = findViewById(R.id.gridview_imgs);
        gridviewImgsAdapter = new SelectImgAdapter(this, photoList);
        // Limits the grid to one photo, so edit mode submits exactly one image.
        gridviewImgsAdapter.setMAX_COUNT(1);
        gridview_imgs.setAdapter(gridviewImgsAdapter);
        tv_commit = findViewById(R.id.tv_commit);
        // View mode hides the add, delete and submit controls and disables the text field, so
        // nothing can be changed.
        if (jump_type == 2) {
            et_content.setHint("");
            et_content.setEnabled(false);
            gridviewImgsAdapter.setShowAdd(false);
            gridviewImgsAdapter.setShowDelete(false);
            tv_commit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {
        // Only view mode loads anything, because edit mode starts empty.
        if (jump_type != 2) {
            return;
        }
        showDialog(smallDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MyOkHttp.get().get(ApiHttpClient.GET_PATROL_INFO, params, new GsonCallback<BaseResp<ModelXungengDetail>>() {
            @Override
            public void onSuccess(BaseResp<ModelXungengDetail> response) {
                hideDialog(smallDialog);
                if (response.isSuccess() && response.getData() != null) {
                    ModelXungengDetail detail = response.getData();
                    // A null or empty remark shows as an empty field.
                    et_content.setText(NullUtil.isStringEmpty(detail.getRemarks()) ? "" : detail.getRemarks());
                    if (detail.getImg() != null) {
                        for (ModelXungengDetail.ImgBean img : detail.getImg()) {
                            ModelPhoto photo = new ModelPhoto();
                            // Server images go into path, not local_path. onClickImage tells the
                            // two apart when it builds the viewer list.
                            photo.setPath(img.getImg());
                            photoList.add(photo);
                        }
                    }
                    gridviewImgsAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(mContext, response.getMsg());
                }
            }

            @Override
            public void onFailure(int code) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    @Override
    protected void initListener() {
        gridviewImgsAdapter.setListener(new SelectImgAdapter.OnClickItemIconListener() {
            @Override
            public void onClickAdd(int position) {
                // The camera opens only when all three permissions are granted. A partial grant
                // shows the toast instead.
                PermissionX.init(WalkingInformationActivity.this)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于拍摄巡更照片", "确定", "取消"))
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                jumpToCamera();
                            } else {
                                ToastUtils.showShort(mContext, "未打开摄像头权限");
                            }
                        });
            }

            @Override
            public void onClickDelete(int position) {
                photoList.remove(position);
                gridviewImgsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickImage(int position) {
                ArrayList<String> imgs = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    // A local file is shown as is. A server path gets IMG_URL put in front of it.
                    if (!NullUtil.isStringEmpty(photoList.get(i).getLocal_path())) {
                        imgs.add(photoList.get(i).getLocal_path());
                    } else if (!NullUtil.isStringEmpty(photoList.get(i).getPath())) {
                        imgs.add(ApiHttpClient.IMG_URL + photoList.get(i).getPath());
                    }
                }
                Intent intent = new Intent(WalkingInformationActivity.this, PhotoViewPagerAcitivity.class);
                intent.putExtra("img_list", imgs);
                intent.putExtra("position", position);
                // The viewer offers delete only in edit mode.
                intent.putExtra("isShowDelete", jump_type != 2);
                startActivity(intent);
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // Submitting needs a photo, because the upload chain below counts photos to know when each
        // step is done.
        if (photoList.size() == 0) {
            ToastUtils.showShort(mContext, "请上传图片");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitutd);
        params.put("is_abnormal", "" + is_abnormal);
        String content = et_content.getText().toString().trim();
        if (!NullUtil.isStringEmpty(content)) {
            params.put("remarks", content);
        }
        // Cleared on every attempt so the size checks in the callbacks start from zero. Stale
        // files from a failed attempt would otherwise reach the totals early.
        waterMarkList.clear();
        images_submit.clear();
        showDialog(smallDialog);
        // The dialog stays up through compression, watermarking and upload, and is hidden only by
        // a failure or the server's answer.
        smallDialog.setTipTextView("压缩中...");
        zipPhoto(params);
    }

    private void zipPhoto(final HashMap<String, String> params) {
        List<File> list = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            // Uses local_path, which in edit mode every photo has because it came from the camera.
            list.add(new File(photoList.get(i).getLocal_path()));
        }
        Luban.with(this)
                .load(list)
                .ignoreBy(100)
                .setTargetDir(ImgCropUtil.getCacheDir(mContext))
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs are kept out of compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        waterMarkList.add(file);
                        // onSuccess fires once per file. With one photo, the first call already
                        // matches and starts watermarking.
                        if (waterMarkList.size() == photoList.size()) {
                            addWaterMark(params);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any compression error ends the chain. The user has to tap submit again,
                        // which clears the lists and starts over.
                        ToastUtils.showShort(mContext, "图片压缩失败");
                        hideDialog(smallDialog);
                    }
                }).launch();
    }

    /**
     * Stamps the time on each compressed photo off the UI thread, then uploads on the UI thread.
     */
    private void addWaterMark(final HashMap<String, String> params) {
        // The directory is looked up on the UI thread before the worker starts.
        final String dir = ImgCropUtil.getCacheDir(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < waterMarkList.size(); i++) {
                    Bitmap bitmap = WatermarkSettings.getmInstance().createWatermark(waterMarkList.get(i),
                            StringUtils.getDateToString("" + System.currentTimeMillis() / 1000, "10"));
                    // The index is copied into a final variable so the callback can build the part
                    // key img + index.
                    final int finalI = i;
                    WatermarkSettings.getmInstance().savaWaterparkFile(bitmap, dir, new WatermarkSettings.OnWaterMarkAddListener() {
                        @Override
                        public void onSuccess(File file) {
                            images_submit.put("img" + finalI, file);
                            // Upload starts only when every compressed file has a watermarked
                            // counterpart.
                            if (images_submit.size() == waterMarkList.size()) {
                                // commitIndeed updates the dialog and starts a request, so it is
                                // moved back to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        smallDialog.setTipTextView("提交中...");
                                        commitIndeed(params, images_submit);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort(mContext, "图片添加水印失败");
                                    hideDialog(smallDialog);
                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }

    private void commitIndeed(HashMap<String, String> params, Map<String, File> images) {
        // Tells the server how many img parts follow. With one photo this is "1".
        params.put("img_num", "" + images.size());
        MyOkHttp.get().upload(ApiHttpClient.PATROL_INFO_ADD, params, images, new GsonCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, response.getMsg());
                if (response.isSuccess()) {
                    // RESULT_OK only on server success, which makes the caller reload. On failure
                    // the screen stays open with the server's message.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int code) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    private void jumpToCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checked before any file is created, so a device without a camera leaves nothing behind.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            ToastUtils.showShort(mContext, "没有系统相机");
            return;
        }
        try {
            mTmpFile = FileUtils.createTmpFile(this);
        } catch (IOException e) {
            mTmpFile = null;
        }
        // Both a thrown IOException and a missing file end here, and the camera is not started.
        if (mTmpFile == null || !mTmpFile.exists()) {
            ToastUtils.showShort(mContext, "图片错误");
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTmpFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // setFlags replaces all flags with the write grant, which lets the camera app write into
        // the provider URI.
        cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a lost temp file adds nothing, so photoList changes only on a
        // real result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA && mTmpFile != null) {
            ModelPhoto photo = new ModelPhoto();
            photo.setLocal_path(mTmpFile.getAbsolutePath());
            photoList.add(photo);
            gridviewImgsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the camera's file when the system recreates this screen while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A File is Serializable, so the path survives the activity being recreated while the
        // camera app is in front.
        outState.putSerializable("tmp_file", mTmpFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTmpFile = (File) savedInstanceState.getSerializable("tmp_file");
    }
}

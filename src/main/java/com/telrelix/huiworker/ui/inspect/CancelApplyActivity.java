/*
 * Lets a worker ask to cancel an inspection or patrol task, with an optional note and camera
 * photos. jump_type from the intent decides the parameter names, the endpoint and the push notice.
 * jumpToCamera shoots each photo into a temporary file, and onActivityResult adds it to photoList.
 * On submit, zipPhoto compresses the photos with Luban, and commitIndeed then uploads them with
 * the form; without photos, commit goes straight to commitIndeed. On success the screen sends a
 * push notice, posts a ModelInspetionEvent with the task id, returns RESULT_OK and clears the
 * compression cache.
 */
package com.telrelix.huiworker.ui.inspect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.model.ModelInspetionEvent;
import com.telrelix.huiworker.model.ModelPhoto;
import com.telrelix.huiworker.ui.workorder.adapter.SelectImgAdapter;
import com.telrelix.huiworker.ui.workorder.presenter.JpushWorkPresenter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CancelApplyActivity extends BaseActivity {
    public static final int ACT_SELECT_PHOTO = 111;
    /**
     * Request code that onActivityResult checks to recognise the camera result.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * File for the current camera shot. jumpToCamera sets it, onActivityResult reads it, and it is
     * saved and restored when the screen is recreated.
     */
    private File mTmpFile;
    protected GridView gridview_imgs;
    private TextView tv_title;
    private EditText et_content;
    private TextView tv_commit;
    protected ArrayList<ModelPhoto> photoList = new ArrayList<>(); // 上传 图片路径集合
    SelectImgAdapter gridviewImgsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_walking_information;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initView() {
        // The shared layout's title, label and hint are all replaced here with this screen's own
        // texts.
        findTitleViews();
        titleName.setText("申请取消");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("操作说明");
        et_content = findViewById(R.id.et_content);
        et_content.setHint("请输入操作声明(选填)");
        gridview_imgs = findViewById(R.id.gridview_imgs);
        // The adapter gets photoList itself, so adds and removes on the list appear after
        // notifyDataSetChanged.
        gridviewImgsAdapter = new SelectImgAdapter<ModelPhoto>(this, photoList);
        gridview_imgs.setAdapter(gridviewImgsAdapter);
        tv_commit = findViewById(R.id.tv_commit);
    }

    @Override
    protected void initListener() {
        gridviewImgsAdapter.setListener(new SelectImgAdapter.OnClickItemIconListener() {
            @Override
            public void onClickAdd(int position) {
                // Storage and camera permissions are requested together. The camera opens only if
                // every one is granted; otherwise a toast reports the camera permission as
                // missing.
                PermissionX.init(CancelApplyActivity.this)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                        )
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于获取设备图片信息", "确定", "取消"))
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                jumpToCamera(position);
                            } else {
                                ToastUtils.showShort(mContext, "未打开摄像头权限");
                            }
                        });
            }

            @Override
            public void onClickDelete(int position) {
                // position indexes photoList directly, so the adapter's positions must follow the
                // list's order.
                photoList.remove(position);
                gridviewImgsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickImage(int position) {
                // Only photos with a local path go to the viewer. onActivityResult sets that path
                // on every photo it adds, so position matches the adapter.
                ArrayList<String> imgs = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    if (!NullUtil.isStringEmpty(photoList.get(i).getLocal_path())) {
                        imgs.add(photoList.get(i).getLocal_path());
                    }
                }
                Intent intent = new Intent(CancelApplyActivity.this, PhotoViewPagerAcitivity.class);
                intent.putExtra("img_list", imgs);
                intent.putExtra("position", position);
                intent.putExtra("isShowDelete", true);//如果需要删除就设置true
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

    @Override
    protected void initIntentData() {
        // getStringExtra returns null when the extra is missing, so id is null in that case and is
        // sent as null.
        id = getIntent().getStringExtra("id");
        jump_type = getIntent().getIntExtra("jump_type", 1);//默认1巡检进入的  2巡更
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {

    }

    /**
     * Task id from the intent. It is sent as id or task_id, and it is reused as task_id in the
     * push notice and in the event.
     */
    private String id = "";
    int jump_type = 1;

    /**
     * Builds the form with the keys the chosen endpoint expects. jump_type 1 sends id and reason;
     * any other value sends task_id and operation. A note that is empty after trim is left out.
     * With photos, the dialog shows a compressing tip and zipPhoto takes over; without photos,
     * commitIndeed is called with null files.
     */
    private void commit() {
        HashMap<String, String> params = new HashMap<>();

        if (jump_type == 1) {
            params.put("id", id);
        } else {
            params.put("task_id", id);
        }

        String operationStr = et_content.getText().toString().trim();
        if (!NullUtil.isStringEmpty(operationStr)) {
            if (jump_type == 1) {
                params.put("reason", operationStr);
            } else {
                params.put("operation", operationStr);
            }


        }
        if (photoList.size() > 0) {
            showDialog(smallDialog);
            smallDialog.setTipTextView("压缩中...");
            zipPhoto(params);
        } else {
            showDialog(smallDialog);
            commitIndeed(params, null);
        }
    }

    /**
     * Compressed files keyed img0, img1 and so on. zipPhoto's callback fills it, and it is passed
     * to the upload.
     */
    private Map<String, File> images_submit = new HashMap<>();

    private void zipPhoto(HashMap<String, String> params) {
        // Each submit compresses the current photos anew.
        images_submit.clear();
        //压缩支持单张、多张 执行顺序onStart->onSuccess or onError
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            File file = new File(photoList.get(i).getLocal_path());
            files.add(file);
        }
        // ignoreBy(100) leaves small files, under about 100 KB, uncompressed. Output goes to the
        // crop cache directory, which the success branch of commitIndeed deletes. The predicate
        // keeps empty paths and GIFs out of compression.
        Luban.with(this)
                .load(files)
                .ignoreBy(100)//设置大小
                .setTargetDir(ImgCropUtil.getCacheDir(mContext))
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    // Numbering for the keys. It lives on this listener instance, so each zipPhoto
                    // call counts its own results from 0.
                    int count = 0;

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // With three photos: the first result is stored as img0, size 1 is not 3,
                        // so count becomes 1. The second is stored as img1 and count becomes 2.
                        // The third is stored as img2, size 3 equals photoList.size(), and the
                        // upload starts. The upload starts only once the map holds as many files
                        // as photoList.
                        images_submit.put("img" + count, file);

                        if (images_submit.size() == photoList.size()) {
                            // The dialog change and the upload go through runOnUiThread, so they
                            // run on the main thread whatever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    smallDialog.setTipTextView("提交中...");
                                    commitIndeed(params, images_submit);
                                }
                            });
                        } else {
                            count++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is hidden and nothing is uploaded. images_submit
                        // keeps any files already compressed until the next submit clears it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 当压缩过程出现问题时调用
                                ToastUtils.showShort(mContext, "图片压缩失败");
                                hideDialog(smallDialog);
                            }
                        });
                    }
                }).launch();
    }

    private void commitIndeed(HashMap<String, String> params, Map<String, File> images_submit) {

        // img_num gives the server the file count; for example, 2 photos give img_num "2". It is
        // left out when no files are sent.
        if (images_submit != null && images_submit.size() > 0) {
            params.put("img_num", images_submit.size() + "");
        }

        String api = "";
        if (jump_type == 1) {
            api = ApiHttpClient.INSPECT_CANCEL;
        } else {
            api = ApiHttpClient.PATROL_CANCEL;
        }
        MyOkHttp.get().upload(api, params, images_submit, new GsonCallback<BaseResp>() {
            @Override
            public void onFailure(int statusCode) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }

            @Override
            public void onSuccess(BaseResp response) {
                hideDialog(smallDialog);
                // Only a successful response sends the notice, posts the event and closes the
                // screen. An unsuccessful one keeps the screen open and shows the server message.
                if (response.isSuccess()) {
                    ToastUtils.showShort(mContext, response.getMsg());
                    //极光通知
                    final HashMap<String, String> inspect_jpush = new HashMap<>();
                    inspect_jpush.put("task_id", id);
                    // getCurrentUser() must be non-null here. The push notice carries the task id and
                    // the user id.
                    inspect_jpush.put("user", BaseApplication.getCurrentUser().getId() + "");
                    // jpushXJCancel is used for jump_type 1 and jpushXGCancel otherwise, the same
                    // split as the endpoint choice.
                    if (jump_type == 1) {
                        new JpushWorkPresenter().jpushXJCancel(inspect_jpush);
                    } else {
                        new JpushWorkPresenter().jpushXGCancel(inspect_jpush);
                    }


                    // EventBus subscribers learn the cancelled task id through this event.
                    ModelInspetionEvent event = new ModelInspetionEvent();
                    event.setTask_id(id);
                    EventBus.getDefault().post(event);
                    // RESULT_OK tells the screen that started this one that the cancel went
                    // through.
                    setResult(RESULT_OK);
                    finish();
                    // Removes the compressed copies from the cache directory once the upload has
                    // succeeded.
                    ImgCropUtil.deleteCacheFile(new File(ImgCropUtil.getCacheDir(mContext)));
                } else {
                    ToastUtils.showShort(mContext, response.getMsg());
                }
            }
        });
    }

    /**
     * position from the adapter is not used; the new photo is appended to the end of photoList in
     * onActivityResult.
     */
    private void jumpToCamera(int position) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        // FEATURE_CAMERA_ANY accepts any camera, front or back, before a file is created.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            try {
                // The path is kept in mTmpFile because the camera returns no path of its own.
                // onActivityResult reads it back. A failed creation leaves no earlier file here.
                mTmpFile = null;
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                Uri uri;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTmpFile);
                } else {
                    uri = Uri.fromFile(mTmpFile);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Grants the camera app write access to the URI so it can save the shot into
                // mTmpFile.
                cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            } else {
                ToastUtils.showShort(mContext, "图片错误");
            }
        } else {
            ToastUtils.showShort(mContext, "没有系统相机");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an unused temp file is never added to
        // photoList.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // mTmpFile is the file set in jumpToCamera, or the one restored if the screen was
            // recreated while the camera was open.
            String path = mTmpFile.getAbsolutePath();
            ModelPhoto photo = new ModelPhoto();
            photo.setLocal_path(path);
            photoList.add(photo);
            if (gridviewImgsAdapter != null) {
                gridviewImgsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps the camera's file when the system recreates this screen while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tmp_file", mTmpFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts back the camera file saved in onSaveInstanceState, so onActivityResult can still
        // find the shot after recreation.
        mTmpFile = (File) savedInstanceState.getSerializable("tmp_file");
    }
}

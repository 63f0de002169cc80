/*
 * Collects one camera photo and an optional remark for an offline patrol and cleaning record, then
 * hands them back to the calling screen as an activity result instead of uploading them. Tapping
 * the grid's add tile requests permissions and opens the camera, which writes into a temp file;
 * onActivityResult then appends that file's path to photoList, the list the grid adapter displays.
 * On commit, the photos are compressed with Luban, stamped with a time watermark on a worker
 * thread, and collected into images_submit under keys img0, img1 and so on. Once every index has a
 * file, commitIndeed returns the id, the remark, the path of img0 and is_abnormal with RESULT_OK.
 */
package com.telrelix.huiworker.ui.offline;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.model.ModelPhoto;
import com.telrelix.huiworker.ui.workorder.adapter.SelectImgAdapter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.StringUtils;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.WatermarkSettings;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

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

public class InspectionOfflineXungengInformation extends BaseActivity {
    public static final int ACT_SELECT_PHOTO = 111;

    private TextView tv_title, tv_commit;
    private EditText et_content;
    protected GridView gridview_imgs;
    SelectImgAdapter gridviewImgsAdapter;
    /**
     * Request code that onActivityResult matches to recognise the camera's return.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * File the camera app writes into; created in jumpToCamera, read in onActivityResult, and kept
     * in the instance state so it survives recreation while the camera is in front.
     */
    private File mTmpFile;
    private RxPermissions rxPermission;

    //已选图片集合
    protected ArrayList<ModelPhoto> photoList = new ArrayList<>();
    //压缩后待添加水印的图片集合
    protected ArrayList<File> waterMarkList = new ArrayList<>();

    //最终提交图片
    private Map<String, File> images_submit = new HashMap<>();

    //工单id
    private String id = "";
    /**
     * Defaults to 1 when the caller passes no extra, and is returned to the caller unchanged.
     */
    private int is_abnormal = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_walking_information;
    }

    @Override
    protected void initView() {
        rxPermission = new RxPermissions(this);
        findTitleViews();
        //标题
        titleName.setText("巡更保洁情况(离线)");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("巡更保洁备注");
        et_content = findViewById(R.id.et_content);
        et_content.setHint("请输入操作声明(选填)");
        //图片 gridview
        gridview_imgs = findViewById(R.id.gridview_imgs);
        gridviewImgsAdapter = new SelectImgAdapter(this, photoList);
        // The limit is 1 here, and commitIndeed only returns the image stored under img0.
        gridviewImgsAdapter.setMAX_COUNT(1);
        gridview_imgs.setAdapter(gridviewImgsAdapter);
        tv_commit = findViewById(R.id.tv_commit);
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        //获取工单id
        id = getIntent().getStringExtra("id");
        is_abnormal = getIntent().getIntExtra("is_abnormal", 1);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

        gridviewImgsAdapter.setListener(new SelectImgAdapter.OnClickItemIconListener() {
            @Override
            public void onClickAdd(int position) {
                Log.d("cyd", "request permission");
                // All four permissions are requested together; RxPermissions' request emits a
                // single true only when every one of them is granted, so refusing any one shows
                // the toast.
                rxPermission
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // 权限申请成功
                                    jumpToCamera(position);
                                } else {
                                    // 权限申请失败
                                    ToastUtils.showShort(mContext, "未打开摄像头权限");
                                }
                            }
                        });
            }

            @Override
            public void onClickDelete(int position) {
                //从集合中删除
                photoList.remove(position);
                //删除集合中某一项：刷新数据
                gridviewImgsAdapter.notifyDataSetChanged();
            }

            //预览照片
            @Override
            public void onClickImage(int position) {
                // Only photos with a non-empty local path go into the preview list.
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    if (NullUtil.isStringEmpty(photoList.get(i).getLocal_path())) {
                        continue;
                    }
                    arrayList.add(photoList.get(i).getLocal_path());
                }
                Intent intent = new Intent(InspectionOfflineXungengInformation.this, PhotoViewPagerAcitivity.class);
                intent.putExtra("img_list", arrayList);//必须
                intent.putExtra("position", position);
                intent.putExtra("isShowDelete", true);//是否显示删除按钮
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

    /**
     * 提交数据
     */
    private void commit() {
        // With no photo, the user gets a toast and nothing is compressed.
        if (photoList.size() == 0) {
            ToastUtils.showShort(mContext, "请上传图片");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        String content = et_content.getText().toString().trim();
        if (!NullUtil.isStringEmpty(content)) {
            params.put("remarks", content);
        }
        if (photoList.size() > 0) {
            // Both collections are filled by async callbacks whose completion checks compare
            // sizes, so leftovers from an earlier failed attempt must be cleared first or the
            // counts would match too early.
            waterMarkList.clear();
            images_submit.clear();
            // The dialog stays up until compression fails, watermarking fails, or all watermarks
            // are done just before returning the result.
            showDialog(smallDialog);
            smallDialog.setTipTextView("压缩中...");
            zipPhoto(params);
        }
    }


    private void zipPhoto(final HashMap<String, String> params) {
        List<File> list = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            list.add(new File(photoList.get(i).getLocal_path()));
        }
        // Luban handles each file in the list, skips compression for files under 100 KB, writes
        // its output to the crop cache dir, and excludes empty paths and .gif files through the
        // filter.
        Luban.with(this)
                .load(list)
                .ignoreBy(100) // 忽略小于这个大小100kb的不压缩
                .setTargetDir(ImgCropUtil.getCacheDir(mContext)) //设置压缩目录
                .setFocusAlpha(false)// 是否聚焦阿尔法信道
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return (!TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    int count = 0;

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // onSuccess fires once per file, so completion is detected by count: with
                        // two photos, the second success makes the size 2, which equals
                        // photoList's size and starts watermarking.
                        waterMarkList.add(file);
                        if (waterMarkList.size() == photoList.size()) {
                            // Hops to the UI thread; addWaterMark then starts its own background
                            // thread for the bitmap work.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //压缩成功
                                    addWaterMark(params, waterMarkList);
                                }
                            });

                        } else {
                            count++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // There is no retry: the user sees a toast, and the partial waterMarkList
                        // is cleared on the next commit.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(mContext, "图片压缩失败");
                                hideDialog(smallDialog);
                            }
                        });

                    }
                }).launch();
    }

    private void addWaterMark(final HashMap<String, String> params, final ArrayList<File> waterMarkList) {
        // Runs on a plain background thread because creating and saving bitmaps would block the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < waterMarkList.size(); i++) {
                    // The watermark text comes from the current time in seconds, formatted by
                    // StringUtils.getDateToString.
                    final Bitmap waterMark = WatermarkSettings.getmInstance().createWatermark(waterMarkList.get(i), StringUtils.getDateToString("" + System.currentTimeMillis() / 1000, "10"));
                    // The anonymous listener needs an effectively final copy of the loop index to
                    // build its key.
                    final int finalI = i;
                    WatermarkSettings.getmInstance().savaWaterparkFile(waterMark, getWaterMarkPath(), new WatermarkSettings.OnWaterMarkAddListener() {
                        @Override
                        public void onSuccess(File file) {
                            // Keys are built from the index, so each photo fills exactly one slot;
                            // with one photo, img0 is stored, the size 1 equals 1, and the result
                            // is returned.
                            images_submit.put("img" + finalI, file);
                            // Touching the dialog and finishing the activity must happen on the UI
                            // thread, hence runOnUiThread.
                            if (images_submit.size() == waterMarkList.size()) {
                                // 水印添加完毕
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideDialog(smallDialog);
                                        // 提交
                                        commitIndeed(params, images_submit);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(final Throwable e) {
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

    /**
     * Builds the folder path under the app's external cache dir, with a trailing slash, and
     * creates the folders if needed; the mkdirs result is not checked.
     */
    private String getWaterMarkPath() {
        //缓存地址
        String cachePath = mContext.getExternalCacheDir() + "/huiworkers/watermark/";
        //创建文件夹
        File file = new File(cachePath);
        file.mkdirs();
        return cachePath;
    }

    /**
     * 返回结果给上一页面
     */
    private void commitIndeed(HashMap<String, String> params, Map<String, File> images) {
        // Nothing is sent over the network here; the caller receives the data through the result
        // intent.
        Intent intent = new Intent();
        intent.putExtra("id", "" + id);
        String content = et_content.getText().toString().trim();
        if (!NullUtil.isStringEmpty(content)) {
            // The remark is always present in the result, as an empty string when the field was
            // left blank.
            intent.putExtra("remarks", "" + content);
        } else {
            intent.putExtra("remarks", "");
        }
        // img0 is always present at this point, because this method only runs after images_submit
        // holds an entry for every compressed file.
        intent.putExtra("img", "" + images.get("img0").getAbsolutePath());
        intent.putExtra("is_abnormal", is_abnormal);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 有相机权限，并跳转到相机
     */
    private void jumpToCamera(int position) {
        Log.d("cyd", "jumpToCamera");
        //意图调用照相的
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Checks for any camera first, so devices without one get a toast before a temp file is
        // created.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            //创建临时文件
            try {
                // If creation throws, the trace is printed, and the exists check below decides
                // whether to continue.
                mTmpFile = FileUtils.createTmpFile(InspectionOfflineXungengInformation.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                //拍摄的图片存入临时文件
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(InspectionOfflineXungengInformation.this,
                            getPackageName() + ".fileprovider",
                            mTmpFile);
                } else {
                    photoURI = Uri.fromFile(mTmpFile);
                }
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Lets the camera app write to the content URI it was given.
                imageCaptureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(imageCaptureIntent, REQUEST_CAMERA);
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
        // A cancelled or failed capture returns here and leaves photoList unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera returns no path; the photo is the temp file chosen before launching
                // it, which may have been restored from instance state.
                String absolutePath = mTmpFile.getAbsolutePath();
                ModelPhoto photo = new ModelPhoto();
                photo.setLocal_path(absolutePath);
                photoList.add(photo);
                if (gridviewImgsAdapter != null) {
                    gridviewImgsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the camera's file when the system recreates this screen while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it can go into the Bundle directly.
        outState.putSerializable("tmp_file", mTmpFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android only calls this when saved state exists, so the Bundle is not null here.
        mTmpFile = (File) savedInstanceState.getSerializable("tmp_file");
    }
}

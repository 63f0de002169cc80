/*
 * Builds an offline inspection form from a JSON array passed in the "question" extra and returns
 * the answers to the calling screen. Each item's form_type picks a block: "1" is a single-choice
 * list, "2" a multi-choice list, "3" a text field and "4" a one-photo grid. Clicks and typing fill
 * four per-type answer lists. On confirm, checkReady validates them and checkInspectStatus sets
 * the abnormal flag. Any photo is compressed with Luban and watermarked on a background thread.
 * The combined answers are then serialized with Gson into the "params" result extra, and the
 * screen finishes.
 */
package com.telrelix.huiworker.ui.offline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.model.ModelInspectCommit;
import com.telrelix.huiworker.model.ModelInspectInformation;
import com.telrelix.huiworker.model.ModelPhoto;
import com.telrelix.huiworker.ui.workorder.adapter.SelectImgAdapter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.StringUtils;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.WatermarkSettings;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;
import com.telrelix.huiworker.widget.GridViewNoScroll;
import com.telrelix.huiworker.widget.MyListView;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.adapter.abslistview.CommonAdapter;

import ikidou.reflect.TypeBuilder;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.utils.FileUtils;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 设备详情  离线
 */

public class InspectionOfflineXunjianInformation extends BaseActivity implements View.OnClickListener{

    /**
     * Request code for the camera intent; onActivityResult treats only this code as a new photo.
     */
    private static final int REQUEST_CAMERA = 100;
    public static final int ACT_SELECT_PHOTO = 111;
    private LinearLayout ll_container;

    /**
     * Items parsed from the JSON in initData. Their form_type drives both the layout built in
     * inflateContent and the checks in checkReady and checkInspectStatus.
     */
    private List<ModelInspectInformation> mDatas = new ArrayList<>();
    /**
     * Filled only at submit time, by concatenating the radio, check, text and image answer lists
     * in that order; that order is the order of the serialized "params" array.
     */
    private List<ModelInspectCommit> mDatas_commit = new ArrayList<>();
    /**
     * At most one answer per single-choice item is intended, matched by item id. Each answer holds
     * the selected option's id in form_val.
     */
    private List<ModelInspectCommit> mDatas_commit_radio = new ArrayList<>();
    /**
     * Answers for multi-choice items. form_val is a comma-joined list of the selected option ids,
     * or "" when all options are unticked.
     */
    private List<ModelInspectCommit> mDatas_commit_check = new ArrayList<>();
    /**
     * One entry per text item, appended in inflateContent. form_val stays unset until onClick
     * copies it from the EditText at the same index in mDatas_edittext.
     */
    private List<ModelInspectCommit> mDatas_commit_text = new ArrayList<>();
    /**
     * One entry per photo item, created with an empty form_val. commitWithImage fills in the first
     * entry with the watermarked file's path.
     */
    private List<ModelInspectCommit> mDatas_commit_img = new ArrayList<>();
    /**
     * Parallel to mDatas_commit_text by index, because both are appended together for each text
     * item.
     */
    private List<EditText> mDatas_edittext = new ArrayList<>();

    /**
     * Photos taken for every photo item. The list is shared by each SelectImgAdapter and read by
     * checkReady, zipPhoto and the viewer.
     */
    protected ArrayList<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
    /**
     * Holds the adapter of the last photo item built. onActivityResult refreshes it after a new
     * photo is added.
     */
    SelectImgAdapter gridviewImgsAdapter;

    /**
     * Watermarked files keyed "img" plus their index in waterMarkList. The watermark step treats
     * this map's size matching waterMarkList's size as the signal that all files are done.
     */
    private Map<String, File> images_submit = new HashMap<String, File>();
    /**
     * Compressed files in the order Luban reports them. Watermarking starts once this list is as
     * long as photoList.
     */
    protected ArrayList<File> waterMarkList = new ArrayList<>();
    private TextView tv_commit;
    /**
     * Sent back unchanged in the result; set from the intent in initIntentData.
     */
    private String equipment_id = "";

    /**
     * Written only by checkInspectStatus, just before submit. Mapped to the "yichang" result
     * extra: 2 gives "1", anything else gives "0".
     */
    private int inspect_status =1;//1 正常 2有异常
    private String json = "";
    /**
     * Passed through from the intent to the result without being read. Defaults to 1 when the
     * extra is missing.
     */
    private int is_abnormal =1;

    private RxPermissions rxPermission;
    private GridViewNoScroll gridview_imgs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspect_information;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initView() {
        // Created here because the photo block's add handler uses it later to request the camera
        // and storage permissions.
        rxPermission = new RxPermissions(this);
        findTitleViews();
        titleName.setText("设备情况(离线)");
        // Container that inflateContent appends every form block and the submit button into, in
        // item order.
        ll_container = findViewById(R.id.ll_container);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Gson needs the full generic type at runtime to produce ModelInspectInformation elements
        // rather than maps; type erasure hides it from List.class alone.
        Type type = TypeBuilder
                .newInstance(List.class)
                .addTypeParam(ModelInspectInformation.class)
                .build();
        // Precondition: json has been set from the intent by initIntentData and holds a JSON
        // array. Gson returns null for a null or empty string, and addAll would then receive null.
        List<ModelInspectInformation> dataList = new Gson().fromJson(json, type);
        mDatas.clear();
        mDatas.addAll(dataList);
        inflateContent();
    }

    /**
     * Builds one view per item according to its form_type. Items with any other form_type produce
     * no view. With an empty list nothing is added, not even the submit button, so submit is never
     * reachable.
     */
    private void inflateContent() {
        if (mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                final ModelInspectInformation model = mDatas.get(i);
                if ("1".equals(model.getForm_type())) {//单选
                    View view= LayoutInflater.from(this).inflate(R.layout.item_inspect_1,null);
                    TextView tv_radio_title = view.findViewById(R.id.tv_radio_title);
                    MyListView mListView = (MyListView)view.findViewById(R.id.mListView);
                    tv_radio_title.setText(""+model.getForm_title());
                    // Holds the same option objects that getForm_val() returned. The click handler
                    // flips their selected flags. checkInspectStatus reads those flags back
                    // through getForm_val(), so it depends on that call returning these same
                    // objects.
                    final List<ModelInspectInformation.CheckBean> checkBeans = new ArrayList<ModelInspectInformation.CheckBean>();
                    checkBeans.addAll(model.getForm_val());
                    // convert sets the radio selector as background, then drives its checked look
                    // through setSelected. The row therefore redraws correctly each time
                    // notifyDataSetChanged runs.
                    final CommonAdapter adapter = new CommonAdapter<ModelInspectInformation.CheckBean>(this, R.layout.item_item_inspect1, checkBeans) {
                        @Override
                        protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, ModelInspectInformation.CheckBean item, int position) {
                            ((ImageView) viewHolder.getView(R.id.iv_select)).setBackgroundResource(R.drawable.selector_radio);
                            if (item.isSelected()) {
                                ((ImageView) viewHolder.getView(R.id.iv_select)).setSelected(true);
                            } else {
                                ((ImageView) viewHolder.getView(R.id.iv_select)).setSelected(false);
                            }
                            ((TextView) viewHolder.getView(R.id.tv_name)).setText("" + item.getVal());
                        }
                    };
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Walks every option so that only the clicked one stays selected. This
                            // gives single-choice behaviour even though the list itself has no
                            // choice mode.
                            for (int j = 0; j < checkBeans.size(); j++) {
                                final ModelInspectInformation.CheckBean bean = checkBeans.get(j);
                                if (j == position) {
                                    bean.setSelected(true);
                                    ModelInspectCommit commit = new ModelInspectCommit();
                                    commit.setId(model.getId());
                                    commit.setForm_type(model.getForm_type());
                                    commit.setForm_val(bean.getId());
                                    // Update-or-add. The update branch runs only when contains()
                                    // reports a match under ModelInspectCommit.equals; it then
                                    // overwrites the form_val of the last entry with the same id.
                                    // Example: tapping option 3 then option 8 on item 5 first
                                    // stores {5, 3}, then changes it to {5, 8} when the match is
                                    // found. Otherwise a new entry is appended.
                                    if (mDatas_commit_radio.size() > 0 && mDatas_commit_radio.contains(commit)) {
                                        ModelInspectCommit commit_old = null;
                                        for (int k = 0; k < mDatas_commit_radio.size(); k++) {
                                            if (commit.getId().equals(mDatas_commit_radio.get(k).getId())) {
                                                commit_old = mDatas_commit_radio.get(k);
                                            }
                                        }
                                        if (commit_old != null) {
                                            commit_old.setForm_val(bean.getId());
                                        }
                                    } else {
                                        mDatas_commit_radio.add(commit);
                                    }
                                } else {
                                    // Clearing the other options matters because
                                    // checkInspectStatus looks at every selected flag; a stale
                                    // selection of an abnormal option would mark the device
                                    // abnormal.
                                    bean.setSelected(false);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.addView(view,lParams);
                }else if("2".equals(model.getForm_type())) {//复选
                    View view= LayoutInflater.from(this).inflate(R.layout.item_inspect_2,null);
                    TextView tv_checkbox_title = view.findViewById(R.id.tv_checkbox_title);
                    MyListView mListView = (MyListView)view.findViewById(R.id.mListView);
                    tv_checkbox_title.setText(""+model.getForm_title());
                    final List<ModelInspectInformation.CheckBean> checkBeans = new ArrayList<ModelInspectInformation.CheckBean>();
                    checkBeans.addAll(model.getForm_val());
                    // Same row layout as the single-choice block. Only the selector_check
                    // background distinguishes the look.
                    final CommonAdapter adapter = new CommonAdapter<ModelInspectInformation.CheckBean>(this, R.layout.item_item_inspect1, checkBeans) {
                        @Override
                        protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, ModelInspectInformation.CheckBean item, int position) {
                            ((ImageView) viewHolder.getView(R.id.iv_select)).setBackgroundResource(R.drawable.selector_check);
                            if (item.isSelected()) {
                                ((ImageView) viewHolder.getView(R.id.iv_select)).setSelected(true);
                            } else {
                                ((ImageView) viewHolder.getView(R.id.iv_select)).setSelected(false);
                            }
                            ((TextView) viewHolder.getView(R.id.tv_name)).setText("" + item.getVal());
                        }
                    };
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Toggles just the tapped option. Unlike the single-choice block,
                            // other options keep their state.
                            final ModelInspectInformation.CheckBean bean = checkBeans.get(position);
                            if (bean.isSelected()) {
                                bean.setSelected(false);
                            } else {
                                bean.setSelected(true);
                            }
                            adapter.notifyDataSetChanged();

                            ModelInspectCommit commit = new ModelInspectCommit();
                            commit.setId(model.getId());
                            commit.setForm_type(model.getForm_type());
                            // Rebuilds the whole answer from all options in list order, not just
                            // the tapped one. Example: options with ids 3 and 7 ticked give "3,7,"
                            // and then "3,7" after the trailing comma is cut. With none ticked the
                            // value is "", which checkReady rejects.
                            String form_val = "";
                            for (int j = 0; j < checkBeans.size(); j++) {
                                if (checkBeans.get(j).isSelected()) {
                                    form_val+=checkBeans.get(j).getId()+",";
                                }
                            }
                            if (form_val.contains(",")) {
                                form_val = form_val.substring(0,form_val.lastIndexOf(","));
                            }
                            // Same update-or-add rule as the single-choice block, keyed on item
                            // id. Here the new value is written into the existing entry, or set on
                            // the new entry before it is appended.
                            if (mDatas_commit_check.size() > 0 && mDatas_commit_check.contains(commit)) {
                                ModelInspectCommit commit_old = null;
                                for (int j = 0; j < mDatas_commit_check.size(); j++) {
                                    if (commit.getId().equals(mDatas_commit_check.get(j).getId())) {
                                        commit_old = mDatas_commit_check.get(j);
                                    }
                                }
                                if (commit_old != null) {
                                    commit_old.setForm_val(form_val);
                                }
                            } else {
                                commit.setForm_val(form_val);
                                mDatas_commit_check.add(commit);
                            }
                        }
                    });
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.addView(view,lParams);
                }else  if("3".equals(model.getForm_type())) {//文本框
                    View view= LayoutInflater.from(this).inflate(R.layout.item_inspect_3,null);
                    TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
                    EditText et_content = (EditText)view.findViewById(R.id.et_content);
                    tv_title.setText(""+model.getForm_title());
                    // The answer entry is created now, with no value. It is filled from et_content
                    // only when submit is pressed, so text typed at any time is captured.
                    ModelInspectCommit commit = new ModelInspectCommit();
                    commit.setId(model.getId());
                    commit.setForm_type(model.getForm_type());
                    mDatas_commit_text.add(commit);
                    mDatas_edittext.add(et_content);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.addView(view,lParams);
                }else  if("4".equals(model.getForm_type())) {//图片框
                    View view= LayoutInflater.from(this).inflate(R.layout.item_inspect_4,null);
                    TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
                    // Assigned to fields, so with several photo items the fields end up pointing
                    // at the last one. Each grid still gets its own adapter over the shared
                    // photoList.
                    gridview_imgs = (GridViewNoScroll)view.findViewById(R.id.gridview_imgs);
                    tv_title.setText(""+model.getForm_title());
                    gridviewImgsAdapter = new SelectImgAdapter(this, photoList);

                    // Caps the grid at one photo. commitWithImage relies on this by sending only
                    // the first watermarked file.
                    gridviewImgsAdapter.setMAX_COUNT(1);
                    gridview_imgs.setAdapter(gridviewImgsAdapter);
                    gridviewImgsAdapter.setListener(new SelectImgAdapter.OnClickItemIconListener() {
                        @Override
                        public void onClickAdd(final int position) {
                            // RxPermissions emits true only when all three permissions are
                            // granted. Any refusal shows the toast and skips the camera.
                            rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        jumpToCamera(position);
                                    } else {
                                        ToastUtils.showShort(mContext, "未打开摄像头权限");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClickDelete(int position) {
                            // Removing from photoList is enough, because that list is what
                            // checkReady and zipPhoto read.
                            photoList.remove(position);
                            gridviewImgsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onClickImage(int position) {
                            // Only photos with a non-empty local path are passed to the
                            // full-screen viewer.
                            ArrayList<String> list_imgs  = new ArrayList<>();
                            for (int i = 0; i < photoList.size(); i++) {
                                if (!NullUtil.isStringEmpty(photoList.get(i).getLocal_path())){
                                    list_imgs.add(photoList.get(i).getLocal_path());
                                }
                            }

                            Intent intent = new Intent(InspectionOfflineXunjianInformation.this, PhotoViewPagerAcitivity.class);
                            intent.putExtra("img_list", list_imgs);
                            intent.putExtra("position", position);
                            intent.putExtra("isShowDelete", true);
                            (InspectionOfflineXunjianInformation.this).startActivity(intent);
                        }
                    });
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.addView(view,lParams);
                    // Created after the view is added, with an empty value that commitWithImage
                    // replaces. Its presence is what onClick uses to decide whether the
                    // compress-and-watermark path is needed.
                    ModelInspectCommit commit = new ModelInspectCommit();
                    commit.setId(model.getId());
                    commit.setForm_type(model.getForm_type());
                    commit.setForm_val("");
                    mDatas_commit_img.add(commit);
                }
            }
            // Appended after the loop, so the submit button always sits below every form block.
            View view= LayoutInflater.from(this).inflate(R.layout.item_inspect_5,null);
            tv_commit = (TextView)view.findViewById(R.id.tv_confirm);
            tv_commit.setOnClickListener(this);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_container.addView(view,lParams);

        }
    }

    /**
     * Target file for the camera. It is shared between jumpToCamera, onActivityResult and the
     * saved instance state, because the camera returns only a result code and no path.
     */
    private File mTmpFile;
    /**
     * Opens the system camera with an output file so the full-size photo lands in mTmpFile. The
     * position argument is not used.
     */
    private void jumpToCamera(int position) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera on the device
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // Create the File where the photo should go
            try {
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (mTmpFile != null && mTmpFile.exists()) {
                Uri mImageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTmpFile);
                } else {
                    mImageUri = Uri.fromFile(mTmpFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                //授予相机应用对mImageUri的写入权限
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The result comes back through onActivityResult with REQUEST_CAMERA.
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                ToastUtils.showShort(mContext, "图片错误");
            }
        } else {
            ToastUtils.showShort(mContext, "没有系统相机");
        }
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initIntentData() {
        // getStringExtra returns null when an extra is missing, replacing the "" defaults of these
        // fields.
        equipment_id = getIntent().getStringExtra("equipment_id");
        json = getIntent().getStringExtra("question");
        is_abnormal = getIntent().getIntExtra("is_abnormal",1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera returns a non-OK code, so no photo is added even if the temp file
        // exists.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera wrote into mTmpFile through EXTRA_OUTPUT, so the result intent's data
                // is not read. mTmpFile must survive recreation for this line, which
                // onRestoreInstanceState provides.
                String path = mTmpFile.getAbsolutePath();
                ModelPhoto modelPhoto = new ModelPhoto();
                modelPhoto.setLocal_path(path);
                photoList.add(modelPhoto);
                // The adapter exists only if the form had a photo item.
                if (gridviewImgsAdapter != null) {
                    gridviewImgsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:
                //提交
                if (mDatas_edittext.size() > 0) {
                    // Runs before checkReady, because checkReady reads the commit values, not the
                    // EditTexts. Blank input clears the earlier value.
                    for (int i = 0; i < mDatas_edittext.size(); i++) {
                        // Trimmed, so input made only of spaces counts as empty and fails
                        // checkReady.
                        String content = mDatas_edittext.get(i).getText().toString().trim();
                        if (!NullUtil.isStringEmpty(content)) {
                            mDatas_commit_text.get(i).setForm_val(""+content);
                        } else {
                            mDatas_commit_text.get(i).setForm_val("");
                        }
                    }
                }
                // Validation runs before the abnormal check, so an incomplete form never reaches
                // the dialog or the upload steps.
                if (!checkReady()) {
                    return;
                }
                // Recomputed on every tap, so changing an abnormal answer back to a normal one
                // clears the flag.
                checkInspectStatus();
                if (inspect_status == 2) {
                    // Abnormal answers need explicit confirmation. Confirming follows the same
                    // image-or-plain path as the normal branch below; cancelling only closes the
                    // dialog and leaves all answers as they are.
                    new CommomDialog(this, R.style.my_dialog_DimEnabled, "设备有异常情况，可在在线状态提交工单",
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        // A photo item exists, and checkReady has already ensured
                                        // photoList is not empty.
                                        if (mDatas_commit_img.size() > 0) {
                                            //先压缩图片，再加水印
                                            showDialog(smallDialog);
                                            smallDialog.setTipTextView("压缩中");
                                            // Cleared before each attempt, so a retry after a
                                            // failed compression or watermark starts the size
                                            // counts from zero.
                                            waterMarkList.clear();
                                            images_submit.clear();
                                            zipPhoto();
                                        } else {
                                            commitIndeed();
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                }else {
                    if (mDatas_commit_img.size() > 0) {
                        //先压缩图片，再加水印
                        showDialog(smallDialog);
                        smallDialog.setTipTextView("压缩中");
                        waterMarkList.clear();
                        images_submit.clear();
                        zipPhoto();
                    } else {
                        commitIndeed();
                    }
                }
                break;
        }
    }

    /**
     * Compresses every photo into the crop cache dir, then hands the results to addWaterMark.
     * Luban skips compressing files under 100 KB, and the predicate excludes GIFs and empty paths
     * from compression. A failure hides the progress dialog and stops the chain, because
     * waterMarkList then never reaches photoList's size.
     */
    private void zipPhoto() {
        ArrayList<File> mCompressFiles = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            mCompressFiles.add(new File(photoList.get(i).getLocal_path()));
        }
        Luban.with(this)
                .load(mCompressFiles)
                .ignoreBy(100)
                .setTargetDir(ImgCropUtil.getCacheDir(mContext))
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {

                    int count = 0;

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Completion is detected by count, not by callback order. Example: with
                        // one photo, the first success makes the sizes 1 == 1 and starts
                        // watermarking.
                        waterMarkList.add(file);
                        if (waterMarkList.size() == photoList.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Watermarking starts from the UI thread; addWaterMark then
                                    // moves the work to its own thread.
                                    addWaterMark(waterMarkList);
                                }
                            });
                        } else {
                            count++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(mContext, "图片压缩失败");
                                // Only the dialog is hidden. The user can tap submit again, which
                                // clears both lists and retries.
                                hideDialog(smallDialog);
                            }
                        });
                    }
                }).launch();
    }

    /**
     * Runs on a new thread because building and saving the watermarked bitmap is slow. Each file
     * is stamped with the current time, as formatted by StringUtils, and saved under
     * getWaterMarkPath().
     */
    private void addWaterMark(final ArrayList<File> waterMarkList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < waterMarkList.size(); i++) {

                    Bitmap bitmap = WatermarkSettings.getmInstance().createWatermark(waterMarkList.get(i), StringUtils.getDateToString("" + System.currentTimeMillis() / 1000, "10"));
                    // A copy of the loop index is needed because the callback may run after the
                    // loop has moved on. It keys the result so each file lands under its own "img"
                    // + index.
                    final int finalI = i;
                    WatermarkSettings.getmInstance().savaWaterparkFile(bitmap, getWaterMarkPath(), new WatermarkSettings.OnWaterMarkAddListener() {

                        @Override
                        public void onSuccess(File file) {
                            images_submit.put("img" + finalI, file);
                            // The last file to finish triggers the submit on the UI thread. A
                            // failed file never enters the map, so no submit happens in that case.
                            if (images_submit.size() == waterMarkList.size()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        smallDialog.setTipTextView("提交中...");
                                        commitWithImage(images_submit);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // Hides the progress dialog without submitting; the answers stay as
                            // they were for another attempt.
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
     * Builds the watermark output directory inside the external cache dir and creates it along
     * with its parents. mkdirs returns false when the directory already exists, and the path is
     * returned either way.
     */
    private String getWaterMarkPath() {
        String path = mContext.getExternalCacheDir() + "/huiworkers/watermark/";
        File f = new File(path);
        f.mkdirs();
        return path;
    }

    /**
     * Submit path used when the form has no photo item, so the image list adds nothing here.
     * Returns the answers as a JSON array plus the ids and flags, then closes the screen. The
     * caller reads them from the RESULT_OK intent.
     */
    private void commitIndeed() {
        //提交
        mDatas_commit.clear();
        mDatas_commit.addAll(mDatas_commit_radio);
        mDatas_commit.addAll(mDatas_commit_check);
        mDatas_commit.addAll(mDatas_commit_text);
        mDatas_commit.addAll(mDatas_commit_img);
        // Serialized once all four lists are merged, so the caller receives a single array mixing
        // every item type.
        final String params = new Gson().toJson(mDatas_commit);
        Intent intent = new Intent();
        intent.putExtra("params",params);
        intent.putExtra("equipment_id",equipment_id);
        if (inspect_status == 2 ) {
            intent.putExtra("yichang", "1");
        }else {
            intent.putExtra("yichang","0");
        }
        intent.putExtra("is_abnormal",is_abnormal);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Submit path after watermarking. Only the "img0" file is used, which matches the one-photo
     * cap. Its absolute path becomes the value of the first photo item's answer and is also sent
     * on its own as the "img" extra.
     */
    private void commitWithImage(Map<String, File> images_submit) {
        //提交
        mDatas_commit.clear();
        mDatas_commit.addAll(mDatas_commit_radio);
        mDatas_commit.addAll(mDatas_commit_check);
        mDatas_commit.addAll(mDatas_commit_text);
        if (mDatas_commit_img.size() > 0) {
            // "img0" is present here because addWaterMark calls this only once the map holds an
            // entry for every compressed file, and photoList had at least one.
            String img = images_submit.get("img" + 0).getAbsolutePath();
            mDatas_commit_img.get(0).setForm_val(""+img);
        }
        mDatas_commit.addAll(mDatas_commit_img);
        final String params = new Gson().toJson(mDatas_commit);
        Intent intent = new Intent();
        intent.putExtra("params",params);
        intent.putExtra("equipment_id",equipment_id);
        if (inspect_status == 2) {
            intent.putExtra("yichang","1");
        }else {
            intent.putExtra("yichang","0");
        }
        intent.putExtra("img",""+images_submit.get("img" + 0).getAbsolutePath());
        intent.putExtra("is_abnormal",is_abnormal);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Marks the inspection abnormal (2) as soon as any selected option of a single- or
     * multi-choice item has status 2. Otherwise it sets 1. Example: an item whose ticked options
     * have statuses 1 and 2 returns 2 at the second option, without checking the remaining items.
     */
    private void checkInspectStatus() {
        for (int i = 0; i < mDatas.size(); i++) {
            ModelInspectInformation model = mDatas.get(i);
            if ("1".equals(model.getForm_type())) {
                List<ModelInspectInformation.CheckBean> checkList = model.getForm_val();
                for (int j = 0; j < checkList.size(); j++) {
                    if (checkList.get(j).getStatus() == 2 && checkList.get(j).isSelected()) {
                        inspect_status = 2;
                        return;
                    }
                }
            }else if("2".equals(model.getForm_type())) {
                List<ModelInspectInformation.CheckBean> checkList = model.getForm_val();
                for (int j = 0; j < checkList.size(); j++) {
                    if (checkList.get(j).getStatus() == 2 && checkList.get(j).isSelected()) {
                        inspect_status = 2;
                        return;
                    }
                }
            }
        }
        inspect_status = 1;
    }


    /**
     * Checks items in order and stops at the first incomplete one, showing a toast for its type.
     * An empty mDatas counts as ready. For choice items it searches the answer list for an entry
     * with the item's id and a non-empty value; missing answers count as empty.
     */
    private boolean checkReady() {
        boolean isReady = false;
        if (mDatas.size() > 0) {
            isReady = true;
            for (int i = 0; i < mDatas.size(); i++) {
                ModelInspectInformation model = mDatas.get(i);
                if ("1".equals(model.getForm_type())) {
                    if (mDatas_commit_radio.size() == 0) {
                        isReady = false;
                        ToastUtils.showShort(mContext,"有单选框为空");
                        break;
                    } else {
                        // The loop ends with isReady true only if it breaks on an entry with this
                        // item's id and a value. Every other entry sets it false. Example: answers
                        // [{2, "9"}] against item 5 end false, so the toast is shown.
                        for (int j = 0; j < mDatas_commit_radio.size(); j++) {
                            ModelInspectCommit commit = mDatas_commit_radio.get(j);
                            if (commit.getId().equals(model.getId())) {
                                if (!NullUtil.isStringEmpty(commit.getForm_val())) {
                                    isReady = true;
                                    break;
                                } else {
                                    isReady = false;
                                }
                            } else {
                                isReady = false;
                            }
                        }
                        if (!isReady) {
                            ToastUtils.showShort(mContext,"有单选框为空");
                            break;
                        }
                    }
                }else if ("2".equals(model.getForm_type())) {
                    if (mDatas_commit_check.size() == 0) {
                        isReady = false;
                        ToastUtils.showShort(mContext,"有复选框为空");
                        break;
                    } else {
                        for (int j = 0; j < mDatas_commit_check.size(); j++) {
                            ModelInspectCommit commit = mDatas_commit_check.get(j);
                            if (commit.getId().equals(model.getId())) {
                                if (!NullUtil.isStringEmpty(commit.getForm_val())) {
                                    isReady = true;
                                    break;
                                } else {
                                    isReady = false;
                                }
                            } else {
                                isReady = false;
                            }
                        }
                        if (!isReady) {
                            ToastUtils.showShort(mContext,"有复选框为空");
                            break;
                        }
                    }
                }else if ("3".equals(model.getForm_type())) {
                    // Checks every text answer, not only this item's, and returns at the first
                    // empty one. Because entries exist only for text items, a form with any blank
                    // text field fails here.
                    for (int j = 0; j < mDatas_commit_text.size(); j++) {
                        if (NullUtil.isStringEmpty(mDatas_commit_text.get(j).getForm_val())) {
                            isReady = false;
                            ToastUtils.showShort(mContext,"有文本框为空");
                            return isReady;
                        }else {
                            isReady = true;
                        }
                    }
                }else if ("4".equals(model.getForm_type())) {
                    // The photo check uses the shared photoList, so one photo satisfies every
                    // photo item.
                    if (photoList.size()==0) {
                        isReady = false;
                        ToastUtils.showShort(mContext,"图片不能为空");
                        break;
                    }
                }
            }
        }else {
            isReady = true;
        }
        return isReady;
    }

    /**
     * Keeps the camera's file when the system recreates this screen while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the path survives process death. The key must match the one
        // read in onRestoreInstanceState.
        outState.putSerializable("tmp_file", mTmpFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target before onActivityResult reads it. Without this, the recreated
        // screen would not know where the photo was written.
        mTmpFile = (File) savedInstanceState.getSerializable("tmp_file");
    }
}

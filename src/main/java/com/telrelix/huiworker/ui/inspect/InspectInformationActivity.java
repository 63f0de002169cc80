/*
 * Shows one equipment inspection as a form built at runtime from a list of fields fetched from the
 * server, then submits the answers. In fill-in mode (jump_type 1) the user picks radio and
 * checkbox options, types text and takes camera photos; in detail mode (jump_type 2) the same
 * layout is filled with stored answers and made read-only. Click listeners keep per-type answer
 * lists in step with the on-screen choices, and confirm copies the typed text, validates through
 * checkReady and sets inspect_status through checkInspectStatus. With an image field, submit runs
 * compress, then watermark, then multipart upload; without one it posts the answers as plain form
 * fields. When an answer marks the device abnormal, the user confirms first, and a successful
 * submit opens the work-order screen.
 */
package com.telrelix.huiworker.ui.inspect;

import android.Manifest;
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
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelInspectCommit;
import com.telrelix.huiworker.model.ModelInspectInformation;
import com.telrelix.huiworker.model.ModelPhoto;
import com.telrelix.huiworker.ui.workorder.PublicWorkOrderCommitActivity;
import com.telrelix.huiworker.ui.workorder.adapter.SelectImgAdapter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.StringUtils;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.WatermarkSettings;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;
import com.telrelix.huiworker.widget.GridViewNoScroll;
import com.telrelix.huiworker.widget.MyListView;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.utils.FileUtils;

import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 描述：巡检详情
 */
public class InspectInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera intent; onActivityResult only acts on this code, and only when
     * the result is RESULT_OK.
     */
    private static final int REQUEST_CAMERA = 100;
    private LinearLayout ll_container;
    private GridViewNoScroll gridview_imgs;
    SelectImgAdapter gridviewImgsAdapter;
    /**
     * File the camera writes into. It is set in jumpToCamera, read back in onActivityResult, and
     * kept across recreation through the saved instance state.
     */
    private File mTmpFile;
    private TextView tv_commit;
    private TextView tv_right;
    /**
     * Field definitions from the server, in display order. Their CheckBean selection flags change
     * as the user taps, so checkInspectStatus can read the current choices from here.
     */
    private List<ModelInspectInformation> mDatas = new ArrayList<>();
    /**
     * Combined answer list, cleared and rebuilt from the four per-type lists just before each
     * submit, so it never holds answers from an earlier attempt.
     */
    private List<ModelInspectCommit> mDatas_commit = new ArrayList<>();
    /**
     * One record per radio field, added on the first pick and then updated in place. A field the
     * user never touched has no record.
     */
    private List<ModelInspectCommit> mDatas_commit_radio = new ArrayList<>();
    /**
     * One record per checkbox field, whose value is the comma-joined ids of the ticked options.
     * Unticking every option leaves an empty string rather than removing the record.
     */
    private List<ModelInspectCommit> mDatas_commit_check = new ArrayList<>();
    /**
     * One record per text field, created while the form is built. It is index-aligned with
     * mDatas_edittext, and the confirm handler copies each EditText into the record at the same
     * index.
     */
    private List<ModelInspectCommit> mDatas_commit_text = new ArrayList<>();
    private List<ModelInspectCommit> mDatas_commit_img = new ArrayList<>();
    /**
     * EditTexts of the text fields, in the same order as mDatas_commit_text.
     */
    private List<EditText> mDatas_edittext = new ArrayList<>();
    /**
     * Photos shown in the image grid. The grid adapter is built on this same list, so changes here
     * appear after notifyDataSetChanged. Fill-in mode sets local_path; detail mode sets the server
     * path.
     */
    protected ArrayList<ModelPhoto> photoList = new ArrayList<>();
    /**
     * Watermarked files keyed "img0", "img1", and so on, sent as the upload's file parts. The
     * map's size is also the completion signal for the watermark step.
     */
    private Map<String, File> images_submit = new HashMap<>();
    /**
     * Compressed files collected from Luban callbacks. When its size reaches the photo count,
     * watermarking starts.
     */
    protected ArrayList<File> waterMarkList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspect_information;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initFragment() {

    }

    /**
     * The right-hand title button starts hidden; inflateContent shows it only in detail mode,
     * depending on is_work.
     */
    @Override
    protected void initView() {
        findTitleViews();
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        titleName.setText("设备情况");
        ll_container = findViewById(R.id.ll_container);
    }

    /**
     * Loads the form fields. A successful response replaces mDatas and builds the views; a
     * response that is not a success hides the dialog and changes nothing else, while a network
     * failure also shows a toast.
     */
    @Override
    protected void initData() {
        String url;
        // jump_type 1 fetches the blank inspection form, and any other value fetches the recorded
        // detail. Both requests send the same id and task_info_id.
        if (jump_type == 1) {
            url = ApiHttpClient.GET_INSPECT_INFORMATION;
        } else {
            url = ApiHttpClient.GET_INSPECT_DETAIL;
        }
        showDialog(smallDialog);
        // post请求
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("task_info_id", task_info_id);
        MyOkHttp.get().post(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<ModelInspectInformation> list = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelInspectInformation.class);
                    mDatas.clear();
                    mDatas.addAll(list);
                    // Views are appended to ll_container, so the form appears only after this
                    // callback.
                    inflateContent();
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
     * Builds one view per field according to form_type: "1" radio list, "2" checkbox list, "3"
     * text box, "4" photo grid. Any other type adds nothing. A confirm button goes at the end, and
     * nothing at all is added when mDatas is empty.
     */
    private void inflateContent() {
        if (mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                final ModelInspectInformation model = mDatas.get(i);
                if ("1".equals(model.getForm_type())) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_inspect_1, null);
                    TextView tv_radio_title = view.findViewById(R.id.tv_radio_title);
                    MyListView mListView = view.findViewById(R.id.mListView);
                    tv_radio_title.setText(model.getForm_title() + "");
                    // addAll copies the list but not its elements, so flipping selected on these
                    // CheckBeans also changes the beans inside mDatas that checkInspectStatus
                    // reads.
                    final List<ModelInspectInformation.CheckBean> checkBeans = new ArrayList<>();
                    checkBeans.addAll(model.getForm_val());
                    // Radio rows are drawn with selector_radio; the selected state of the icon
                    // mirrors bean.isSelected().
                    final CommonAdapter adapter_radio = new CommonAdapter<ModelInspectInformation.CheckBean>(this, R.layout.item_item_inspect1, checkBeans) {
                        @Override
                        protected void convert(ViewHolder viewHolder, ModelInspectInformation.CheckBean bean, int position) {
                            viewHolder.<ImageView>getView(R.id.iv_select).setBackgroundResource(R.drawable.selector_radio);
                            if (bean.isSelected()) {
                                viewHolder.<ImageView>getView(R.id.iv_select).setSelected(true);
                            } else {
                                viewHolder.<ImageView>getView(R.id.iv_select).setSelected(false);
                            }
                            viewHolder.<TextView>getView(R.id.tv_name).setText(bean.getVal() + "");
                        }
                    };
                    mListView.setAdapter(adapter_radio);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Detail mode ignores taps, so stored choices stay as loaded.
                            if (jump_type == 2) {
                                return;
                            }
                            // Selects only the tapped row and clears every other row, so exactly
                            // one option is selected after any tap. The answer record for this
                            // field gets the tapped option's id.
                            for (int i = 0; i < checkBeans.size(); i++) {
                                ModelInspectInformation.CheckBean bean = checkBeans.get(i);
                                if (i == position) {
                                    bean.setSelected(true);
                                    ModelInspectCommit commit = new ModelInspectCommit();
                                    commit.setId(model.getId());
                                    commit.setForm_type(model.getForm_type());
                                    commit.setForm_val(bean.getId());
                                    // When this field already has a record, the record with the
                                    // same field id gets the new option id; otherwise the new
                                    // record is added. For example, tapping option 5 and then
                                    // option 8 leaves one record whose value is 8.
                                    if (mDatas_commit_radio.size() > 0 && mDatas_commit_radio.contains(commit)) {
                                        ModelInspectCommit commit_find = null;
                                        for (int j = 0; j < mDatas_commit_radio.size(); j++) {
                                            if (commit.getId().equals(mDatas_commit_radio.get(j).getId())) {
                                                commit_find = mDatas_commit_radio.get(j);
                                            }
                                        }
                                        if (commit_find != null) {
                                            commit_find.setForm_val(bean.getId());
                                        }
                                    } else {
                                        mDatas_commit_radio.add(commit);
                                    }
                                } else {
                                    bean.setSelected(false);
                                }
                                adapter_radio.notifyDataSetChanged();
                            }
                        }
                    });
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.addView(view, lp2);
                } else if ("2".equals(model.getForm_type())) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_inspect_2, null);
                    TextView tv_checkbox_title = view.findViewById(R.id.tv_checkbox_title);
                    MyListView mListView = view.findViewById(R.id.mListView);
                    tv_checkbox_title.setText(model.getForm_title() + "");
                    final List<ModelInspectInformation.CheckBean> checkBeans = new ArrayList<>();
                    checkBeans.addAll(model.getForm_val());
                    final CommonAdapter adapter_checkbox = new CommonAdapter<ModelInspectInformation.CheckBean>(this, R.layout.item_item_inspect1, checkBeans) {
                        @Override
                        protected void convert(ViewHolder viewHolder, ModelInspectInformation.CheckBean bean, int position) {
                            viewHolder.<ImageView>getView(R.id.iv_select).setBackgroundResource(R.drawable.selector_check);
                            if (bean.isSelected()) {
                                viewHolder.<ImageView>getView(R.id.iv_select).setSelected(true);
                            } else {
                                viewHolder.<ImageView>getView(R.id.iv_select).setSelected(false);
                            }
                            viewHolder.<TextView>getView(R.id.tv_name).setText(bean.getVal() + "");
                        }
                    };
                    mListView.setAdapter(adapter_checkbox);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (jump_type == 2) {
                                return;
                            }
                            // Toggles only the tapped option; the others keep their state.
                            ModelInspectInformation.CheckBean bean = checkBeans.get(position);
                            if (bean.isSelected()) {
                                bean.setSelected(false);
                            } else {
                                bean.setSelected(true);
                            }
                            adapter_checkbox.notifyDataSetChanged();
                            ModelInspectCommit commit = new ModelInspectCommit();
                            commit.setId(model.getId());
                            commit.setForm_type(model.getForm_type());
                            // Joins the ids of the ticked options in list order. For example,
                            // ticked ids 3 and 7 give "3,7," and the trailing comma is then cut to
                            // "3,7"; nothing ticked gives "".
                            String str = "";
                            for (int i = 0; i < checkBeans.size(); i++) {
                                if (checkBeans.get(i).isSelected()) {
                                    str += (checkBeans.get(i).getId() + ",");
                                }
                            }
                            if (str.contains(",")) {
                                str = str.substring(0, str.lastIndexOf(","));
                            }
                            // Updates the existing record for this field, or stores the new record
                            // with the joined value. Only the first tap adds a record.
                            if (mDatas_commit_check.size() > 0 && mDatas_commit_check.contains(commit)) {
                                ModelInspectCommit commit_find = null;
                                for (int j = 0; j < mDatas_commit_check.size(); j++) {
                                    if (commit.getId().equals(mDatas_commit_check.get(j).getId())) {
                                        commit_find = mDatas_commit_check.get(j);
                                    }
                                }
                                if (commit_find != null) {
                                    commit_find.setForm_val(str);
                                }
                            } else {
                                commit.setForm_val(str);
                                mDatas_commit_check.add(commit);
                            }
                        }
                    });
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.addView(view, lp2);
                } else if ("3".equals(model.getForm_type())) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_inspect_3, null);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    EditText et_content = view.findViewById(R.id.et_content);
                    tv_title.setText(model.getForm_title() + "");
                    // In detail mode the first stored value is shown and editing is disabled.
                    if (jump_type == 2) {
                        et_content.setText(model.getForm_val().get(0).getVal());
                        et_content.setEnabled(false);
                    }
                    ModelInspectCommit commit = new ModelInspectCommit();
                    commit.setId(model.getId());
                    commit.setForm_type(model.getForm_type());
                    mDatas_commit_text.add(commit);
                    mDatas_edittext.add(et_content);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.addView(view, lp2);
                } else if ("4".equals(model.getForm_type())) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_inspect_4, null);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    gridview_imgs = view.findViewById(R.id.gridview_imgs);
                    tv_title.setText(model.getForm_title() + "");
                    gridviewImgsAdapter = new SelectImgAdapter(this, photoList);
                    // The adapter caps the grid at 9 photos.
                    gridviewImgsAdapter.setMAX_COUNT(9);
                    gridview_imgs.setAdapter(gridviewImgsAdapter);
                    gridviewImgsAdapter.setListener(new SelectImgAdapter.OnClickItemIconListener() {
                        @Override
                        public void onClickAdd(final int position) {
                            // Asks for the storage and camera permissions, explaining why first;
                            // the camera opens only when all three are granted.
                            PermissionX.init(InspectInformationActivity.this)
                                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                    .explainReasonBeforeRequest()//在申请权限之前告诉用户为什么需要这么多的权限
                                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {//告诉用户为什么需要这么多的权限
                                        @Override
                                        public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                                            scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于获取图片信息", "确定", "取消");
                                        }
                                    })
                                    .request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                            if (allGranted) {
                                                jumpToCamera(position);
                                            } else {
                                                ToastUtils.showShort(mContext, "未打开摄像头权限");
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onClickDelete(int position) {
                            // Removes the photo from the shared list; the file on disk is left as
                            // is.
                            photoList.remove(position);
                            gridviewImgsAdapter.notifyDataSetChanged();
                        }

                        // Opens the full-screen viewer with every non-empty path: server paths
                        // prefixed with IMG_URL in detail mode, local file paths otherwise.
                        @Override
                        public void onClickImage(int position) {
                            ArrayList<String> pathList = new ArrayList<>();
                            for (int i = 0; i < photoList.size(); i++) {
                                // 文件地址
                                if (jump_type == 2) {
                                    if (!NullUtil.isStringEmpty(photoList.get(i).getPath())) {
                                        pathList.add(ApiHttpClient.IMG_URL + photoList.get(i).getPath());
                                    }
                                } else {
                                    if (!NullUtil.isStringEmpty(photoList.get(i).getLocal_path())) {
                                        pathList.add(photoList.get(i).getLocal_path());
                                    }
                                }

                            }
                            Intent intent = new Intent(InspectInformationActivity.this, PhotoViewPagerAcitivity.class);
                            intent.putExtra("img_list", pathList);
                            intent.putExtra("position", position);
                            intent.putExtra("isShowDelete", true);
                            startActivity(intent);
                        }
                    });
                    // Detail mode hides the add and delete controls and fills the grid from the
                    // stored values, each used as a server path.
                    if (jump_type == 2) {
                        gridviewImgsAdapter.setShowAdd(false);
                        gridviewImgsAdapter.setShowDelete(false);
                        for (int j = 0; j < model.getForm_val().size(); j++) {
                            ModelPhoto photo = new ModelPhoto();
                            photo.setPath("" + model.getForm_val().get(j).getVal());
                            photoList.add(photo);
                        }
                        gridviewImgsAdapter.notifyDataSetChanged();
                    }
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_container.addView(view, lp2);
                    // The image answer is sent with an empty value; the photos themselves travel
                    // as file parts in commitWithImage.
                    ModelInspectCommit commit = new ModelInspectCommit();
                    commit.setId(model.getId());
                    commit.setForm_type(model.getForm_type());
                    commit.setForm_val("");
                    mDatas_commit_img.add(commit);
                }
            }
            // The confirm button is added after all the fields, so it sits at the bottom of the
            // form.
            View view5 = LayoutInflater.from(this).inflate(R.layout.item_inspect_5, null);
            tv_commit = view5.findViewById(R.id.tv_confirm);
            tv_commit.setOnClickListener(this);
            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_container.addView(view5, lp5);
            // Detail mode hides confirm; the title button then reflects is_work.
            if (jump_type == 2) {
                tv_commit.setVisibility(View.GONE);
                // is_work 1 offers a button that opens the work-order screen for this task and
                // equipment and closes this one; 2 shows a grey label with no click action; any
                // other value hides the button.
                if (is_work == 1) {
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("提交工单");
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(InspectInformationActivity.this, PublicWorkOrderCommitActivity.class);
                            intent.putExtra("task_info_id", task_info_id);
                            intent.putExtra("equipment_id", equipment_id);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else if (is_work == 2) {
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("已提交工单");
                    tv_right.setTextColor(getResources().getColor(R.color.gray_99));
                } else {
                    tv_right.setVisibility(View.GONE);
                }
            } else {
                tv_right.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Starts the system camera writing into a new temp file. It shows a toast instead when the
     * device has no camera or the file could not be created.
     */
    private void jumpToCamera(int position) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Check that the device has a camera
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // Create the File where the photo should go
            try {
                // An IOException leaves mTmpFile as it was, so the exists() check below decides
                // whether the camera is started.
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", mTmpFile);
                } else {
                    uri = Uri.fromFile(mTmpFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                /* 允许读写这个URI   Intent.FLAG_GRANT_READ_URI_PERMISSION　是读
                 *  Intent.FLAG_GRANT_WRITE_URI_PERMISSION  是写*/
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The photo is picked up in onActivityResult under REQUEST_CAMERA.
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                ToastUtils.showShort(mContext, "图片错误");
            }
        } else {
            ToastUtils.showShort(mContext, "没有系统相机");
        }
    }


    /**
     * Reads the launch extras. With no extras the screen opens in fill-in mode (jump_type 1), with
     * is_abnormal 1 and is_work 0.
     */
    @Override
    protected void initIntentData() {
        jump_type = getIntent().getIntExtra("jump_type", 1);
        id = getIntent().getStringExtra("id");
        task_info_id = getIntent().getStringExtra("task_info_id");
        equipment_id = getIntent().getStringExtra("equipment_id");
        name = getIntent().getStringExtra("name");
        is_abnormal = getIntent().getIntExtra("is_abnormal", 1);
        is_work = getIntent().getIntExtra("is_work", 0);
    }


    public static final int ACT_SELECT_PHOTO = 111;
    private int jump_type = 1;// 1巡检内容；2巡检详情
    private String id = "";
    private String task_info_id = "";
    private String equipment_id = "";
    /**
     * Set by checkInspectStatus before each submit: 2 when any selected option has status 2,
     * otherwise 1. A value of 2 adds "yichang" to the request and opens the work-order screen
     * after success.
     */
    private int inspect_status = 1;
    private String name = "";
    /**
     * Passed through unchanged as the "is_abnormal" request parameter.
     */
    private int is_abnormal = 1;
    /**
     * Controls the title button in detail mode (see inflateContent).
     */
    private int is_work = 0;

    /**
     * Adds the captured photo as a new local-path entry. A cancelled capture returns a result
     * other than RESULT_OK and adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    String path = mTmpFile.getAbsolutePath();
                    ModelPhoto photo = new ModelPhoto();
                    photo.setLocal_path("" + path);
                    photoList.add(photo);
                    // The adapter exists only when the form has an image field.
                    if (gridviewImgsAdapter != null) {
                        gridviewImgsAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the bottom confirm button, the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:// 确认
                // Typed text has to be copied into the text answers before checkReady, because
                // checkReady reads the answers, not the EditTexts. Blank input clears the earlier
                // value.
                if (mDatas_edittext.size() > 0) {
                    for (int i = 0; i < mDatas_edittext.size(); i++) {
                        String content = mDatas_edittext.get(i).getText().toString().trim();
                        if (!NullUtil.isStringEmpty(content)) {
                            mDatas_commit_text.get(i).setForm_val("" + content);
                        } else {
                            mDatas_commit_text.get(i).setForm_val("");
                        }
                    }
                }
                // checkReady has already shown a toast for the first missing answer, so the
                // handler simply stops here.
                if (!checkReady()) {
                    return;
                }
                // Must run before the branch below, which reads inspect_status.
                checkInspectStatus();
                // An abnormal result asks for confirmation first; cancelling only closes the
                // dialog and submits nothing.
                if (inspect_status == 2) {
                    new CommomDialog(this, R.style.my_dialog_DimEnabled, "设备出现异常情况，是否提交工单", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                                // A form with an image field goes through compress, watermark and
                                // upload; otherwise the answers are posted directly.
                                if(mDatas_commit_img.size() > 0){
                                    showDialog(smallDialog);
                                    smallDialog.setTipTextView("压缩中");
                                    waterMarkList.clear();
                                    images_submit.clear();
                                    // Clearing both collections first matters because their sizes
                                    // are compared with the photo count to detect completion;
                                    // leftovers from an earlier attempt would trigger too early or
                                    // never.
                                    zipPhoto(new HashMap<String, String>());
                                }else {
                                    commitIndeed();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                } else {
                    if (mDatas_commit_img.size() > 0) {
                        showDialog(smallDialog);
                        smallDialog.setTipTextView("压缩中");
                        waterMarkList.clear();
                        images_submit.clear();
                        zipPhoto(new HashMap<String, String>());
                    } else {
                        commitIndeed();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compresses every local photo with Luban into the crop cache dir. Each success is collected,
     * and once the count equals photoList's size the watermark step runs on the UI thread; any
     * error hides the progress dialog and stops.
     */
    private void zipPhoto(final HashMap<String, String> params) {
        ArrayList<File> list = new ArrayList<>();
        // Reads local_path for every entry, so this path is used with photos taken in fill-in
        // mode.
        for (int i = 0; i < photoList.size(); ++i) {
            File file = new File(photoList.get(i).getLocal_path());
            list.add(file);
        }
        // ignoreBy(100) sets Luban's size threshold, in kilobytes, below which a file is copied
        // rather than compressed.
        Luban.with(this)
                .load(list)
                .ignoreBy(100)
                .setTargetDir(ImgCropUtil.getCacheDir(mContext))
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Paths that are empty or end in ".gif" (in any letter case) are not
                        // compressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    int count = 0;

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        waterMarkList.add(compressedFile);
                        // Completion is judged by the number of results, not by which input each
                        // result came from. For example, with 3 photos the third onSuccess starts
                        // watermarking.
                        if (waterMarkList.size() == photoList.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addWaterMark(params, waterMarkList);
                                }
                            });
                        } else {
                            count++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression callbacks may arrive off the main thread, so the toast and
                        // dialog changes are posted to the UI thread.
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

    /**
     * Watermarks each compressed file on a background thread and saves it to the cache dir. Each
     * saved file goes into images_submit under "img" plus its index, and when every file is in,
     * the upload starts on the UI thread.
     */
    private void addWaterMark(final HashMap<String, String> params, final ArrayList<File> waterMarkList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < waterMarkList.size(); i++) {
                    // The watermark text comes from the current time in seconds, formatted by
                    // StringUtils.
                    final Bitmap bitmap = WatermarkSettings.getmInstance().createWatermark(waterMarkList.get(i),
                            StringUtils.getDateToString("" + System.currentTimeMillis() / 1000, "10"));
                    final int finalI = i;
                    WatermarkSettings.getmInstance().savaWaterparkFile(bitmap, ImgCropUtil.getCacheDir(mContext), new WatermarkSettings.OnWaterMarkAddListener() {
                        @Override
                        public void onSuccess(File file) {
                            // Keys follow the list index, so 3 files give img0, img1 and img2, and
                            // a repeated index would overwrite its entry rather than add one.
                            images_submit.put("img" + finalI, file);
                            // Only the save that fills the map starts the upload; a failed save
                            // leaves the map short, so the upload never starts.
                            if (images_submit.size() == waterMarkList.size()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        smallDialog.setTipTextView("提交中...");
                                        commitWithImage(params, images_submit);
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

    /**
     * Posts all answers without files. The four lists are joined in the order radio, checkbox,
     * text, image and sent as one JSON array in "params".
     */
    private void commitIndeed() {
        mDatas_commit.clear();
        mDatas_commit.addAll(mDatas_commit_radio);
        mDatas_commit.addAll(mDatas_commit_check);
        mDatas_commit.addAll(mDatas_commit_text);
        mDatas_commit.addAll(mDatas_commit_img);
        // Gson serialises each ModelInspectCommit; the server receives the resulting JSON array
        // text as a single form value.
        String params_commit = new Gson().toJson(mDatas_commit);
        showDialog(smallDialog);
        // post请求
        HashMap<String, String> params = new HashMap<>();
        params.put("params", "" + params_commit);
        params.put("task_info_id", "" + task_info_id);
        params.put("id", "" + id);
        // "yichang" is sent only for an abnormal result; a normal result omits the key entirely.
        if (inspect_status == 2) {
            params.put("yichang", "1");
        }
        params.put("is_abnormal", "" + is_abnormal);
        MyOkHttp.get().post(ApiHttpClient.COMMIT_INSPECT, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // On success the caller is told RESULT_OK and this screen finishes. An
                    // abnormal result opens the work-order screen first instead of showing a
                    // toast.
                    setResult(RESULT_OK);
                    if (inspect_status == 2) {
                        Intent intent = new Intent(InspectInformationActivity.this, PublicWorkOrderCommitActivity.class);
                        intent.putExtra("task_info_id", task_info_id);
                        intent.putExtra("equipment_id", equipment_id);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "提交成功"));
                    }
                    finish();
                } else {
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"));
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
     * Same answer payload as commitIndeed, sent as a multipart upload together with the
     * watermarked files. For example, 2 files add img_num "2".
     */
    private void commitWithImage(HashMap<String, String> params, Map<String, File> mDatas_file) {
        if (mDatas_file != null && mDatas_file.size() > 0) {
            // img_num is left out when there are no files.
            params.put("img_num", "" + mDatas_file.size());
        }
        mDatas_commit.clear();
        mDatas_commit.addAll(mDatas_commit_radio);
        mDatas_commit.addAll(mDatas_commit_check);
        mDatas_commit.addAll(mDatas_commit_text);
        mDatas_commit.addAll(mDatas_commit_img);
        String params_commit = new Gson().toJson(mDatas_commit);
        showDialog(smallDialog);
        // post请求
        params.put("params", "" + params_commit);
        params.put("task_info_id", "" + task_info_id);
        params.put("id", "" + id);
        if (inspect_status == 2) {
            params.put("yichang", "1");
        }
        params.put("is_abnormal", "" + is_abnormal);
        // The upload uses GsonCallback, so success and failure come from the parsed BaseResp
        // instead of the JsonUtil checks used in commitIndeed.
        MyOkHttp.get().upload(ApiHttpClient.COMMIT_INSPECT, params, mDatas_file, new GsonCallback<BaseResp>() {

            @Override
            public void onFailure(int statusCode) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }

            @Override
            public void onSuccess(BaseResp response) {
                hideDialog(smallDialog);
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    if (inspect_status == 2) {
                        Intent intent = new Intent(InspectInformationActivity.this, PublicWorkOrderCommitActivity.class);
                        intent.putExtra("task_info_id", task_info_id);
                        intent.putExtra("equipment_id", equipment_id);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(mContext, response.getMsg());
                    }

                    finish();
                } else {
                    ToastUtils.showShort(mContext, response.getMsg());
                }
            }
        });
    }

    /**
     * Scans the radio and checkbox fields in mDatas and stops at the first selected option whose
     * status is 2, setting inspect_status to 2. Text and image fields never affect the result.
     */
    private void checkInspectStatus() {
        for (int i = 0; i < mDatas.size(); i++) {
            ModelInspectInformation model = mDatas.get(i);
            if ("1".equals(model.getForm_type())) {
                List<ModelInspectInformation.CheckBean> val = model.getForm_val();
                for (int j = 0; j < val.size(); j++) {
                    if (val.get(j).getStatus() == 2 && val.get(j).isSelected()) {
                        inspect_status = 2;
                        return;
                    }
                }
            } else if ("2".equals(model.getForm_type())) {
                List<ModelInspectInformation.CheckBean> val = model.getForm_val();
                for (int j = 0; j < val.size(); j++) {
                    if (val.get(j).getStatus() == 2 && val.get(j).isSelected()) {
                        inspect_status = 2;
                        return;
                    }
                }
            }
        }
        // Reached only when no selected option has status 2, so the result from an earlier confirm
        // press never carries over.
        inspect_status = 1;
    }

    /**
     * Validates the form field by field and stops at the first problem with a toast. Radio and
     * checkbox fields need a record with a non-empty value for their own id, text fields need
     * non-empty text, and image fields need at least one photo. An empty form passes.
     */
    private boolean checkReady() {
        if (mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                ModelInspectInformation model = mDatas.get(i);
                boolean result = false;
                if ("1".equals(model.getForm_type())) {
                    // With no radio record at all, every radio field counts as empty before the
                    // loop is needed.
                    if (mDatas_commit_radio.size() == 0) {
                        ToastUtils.showShort(mContext, "有单选框为空");
                        return result;
                    }
                    for (int j = 0; j < mDatas_commit_radio.size(); j++) {
                        ModelInspectCommit commit = mDatas_commit_radio.get(j);
                        // Matches the record by field id, so an answer to one radio field cannot
                        // satisfy another; a checkbox record unticked back to "" fails here.
                        if (commit.getId().equals(model.getId()) && !NullUtil.isStringEmpty(commit.getForm_val())) {
                            result = true;
                            break;
                        }
                    }
                    if (!result) {
                        ToastUtils.showShort(mContext, "有单选框为空");
                        return result;
                    }
                } else if ("2".equals(model.getForm_type())) {
                    if (mDatas_commit_check.size() == 0) {
                        ToastUtils.showShort(mContext, "有复选框为空");
                        return result;
                    }
                    for (int j = 0; j < mDatas_commit_check.size(); j++) {
                        ModelInspectCommit commit = mDatas_commit_check.get(j);
                        if (commit.getId().equals(model.getId()) && !NullUtil.isStringEmpty(commit.getForm_val())) {
                            result = true;
                            break;
                        }
                    }
                    if (!result) {
                        ToastUtils.showShort(mContext, "有复选框为空");
                        return result;
                    }
                } else if ("3".equals(model.getForm_type())) {
                    // Checks every text record each time a text field is met, not just this
                    // field's record; any blank one fails.
                    for (int j = 0; j < mDatas_commit_text.size(); j++) {
                        ModelInspectCommit commit = mDatas_commit_text.get(j);
                        if (NullUtil.isStringEmpty(commit.getForm_val())) {
                            ToastUtils.showShort(mContext, "有文本框为空");
                            return result;
                        }
                        result = true;
                    }
                } else if ("4".equals(model.getForm_type())) {
                    // photoList is shared by every image field, so one photo satisfies them all.
                    if (photoList.size() == 0) {
                        ToastUtils.showShort(mContext, "图片不能为空");
                        return result;
                    }
                }
            }
            // Field types other than 1 to 4 are not checked and do not block submit.
            return true;
        }
        return true;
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
        mTmpFile = (File) savedInstanceState.getSerializable("tmp_file");
    }
}

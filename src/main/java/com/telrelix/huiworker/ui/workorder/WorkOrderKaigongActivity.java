/*
 * Drives one screen that either starts, completes or files a report on a work order, picked by the
 * status_type extra, with work_type splitting repair orders (cost fields) from maintenance orders
 * (equipment picker). initIntentData reads the extras and initView shows or hides fields from
 * them, so initView depends on those values being set first. The user adds photos through a
 * permission-gated multi-selector, and picks category and equipment in child screens whose results
 * return through onActivityResult. commit checks the input and builds a string form map. Photos
 * are then compressed with Luban into images_submit before the matching presenter call. The
 * presenter answers through the three callbacks at the end, which close the screen on code 1.
 */
package com.telrelix.huiworker.ui.workorder;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.model.ModelPhoto;
import com.telrelix.huiworker.model.ModelWorkOrderEvent;
import com.telrelix.huiworker.ui.workorder.adapter.SelectImgAdapter;
import com.telrelix.huiworker.ui.workorder.presenter.IWorkOrderMasterInterface;
import com.telrelix.huiworker.ui.workorder.presenter.JpushWorkPresenter;
import com.telrelix.huiworker.ui.workorder.presenter.WorkOrderDetailMasterPresenter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 工单开工、完工、报备
 */
public class WorkOrderKaigongActivity extends BaseActivity implements View.OnClickListener, IWorkOrderMasterInterface {

    /**
     * UI
     */
    private LinearLayout ly_info;
    /**
     * Row that opens the category picker; its click only acts in start and completion modes.
     */
    private LinearLayout ly_sort;
    private TextView tv_sort;
    private TextView tv_sort_title;
    /**
     * Container for the three cost fields; visible only for repair orders (work_type "1").
     */
    private LinearLayout ll_fee;
    /**
     * Bound to R.id.et_caoliao_price; holds the material cost and is sent under material_cost.
     */
    private EditText et_caliao_price;
    /**
     * Bound to R.id.tv_shougong_price; holds the labor cost and is sent under labor_cost.
     */
    EditText et_shougong_price;
    EditText et_other_price;
    private EditText et_content;
    private ImageView iv_arrow_right;
    private LinearLayout ly_equipment;
    private TextView tv_equipment;

    /**
     * Shows photoList through SelectImgAdapter, including the add and delete controls whose taps
     * come back to initListener.
     */
    protected GridView gridview_imgs;//图片
    private TextView tv_commit;//提交

    /**
     * Created in initView with this activity as both context and callback target; its results come
     * back through onStartCallback, onCompleteCallback and onReportCallback.
     */
    private WorkOrderDetailMasterPresenter mPresenter;

    /**
     * Data
     */
    private String status_type = "1";//1:待开工，2：待完工，其他：报备
    private String work_id = "0";//id
    private String work_type = "1";//工单类型：1维修，2维保
    /**
     * The three cost strings are read from extras only in completion mode, and only to prefill the
     * cost fields.
     */
    private String labor_cost = "";//人工费
    private String material_cost = "";//材料费
    private String other_cost = "";//其他费用
    /**
     * Selected images, in grid order. The selector result replaces the list wholesale, and its
     * size is the number of compressed files the upload waits for.
     */
    protected ArrayList<ModelPhoto> photoList = new ArrayList<>();
    SelectImgAdapter gridviewImgsAdapter;
    /**
     * Compressed files keyed "img0", "img1" and so on; cleared at the start of each compression
     * run and handed to the presenter as the image part of the request.
     */
    private Map<String, File> images_submit = new HashMap<>();

    /**
     * Intent
     */
    String cate_pid;
    /**
     * Category values come from extras (completion mode or maintenance orders) or from the
     * category picker result; checkReady only looks at cate_pid.
     */
    String cate_pid_cn;
    String cate_id;
    String cate_id_cn;
    /**
     * Empty by default; commit treats both empty and "0" as no equipment chosen.
     */
    String equipment_id = "";
    String equipment_name = "";
    /**
     * Request codes that onActivityResult uses to tell the photo, category and equipment results
     * apart.
     */
    public static final int ACT_SELECT_PHOTO = 111;
    public static final int ACT_SELECT_TYPE = 222;
    public static final int ACT_SELECT_EQUIPMENT = 333;
    /**
     * Read from the extra spelled "comunnity_id" and passed on to both pickers under
     * "community_id".
     */
    String community_id = "";

    @Override
    protected void initIntentData() {
        // getStringExtra returns null for an absent extra, so a missing key replaces the field
        // default with null; the "x".equals(...) checks in this class tolerate that.
        work_id = getIntent().getStringExtra("work_id");
        status_type = getIntent().getStringExtra("status_type");
        work_type = getIntent().getStringExtra("work_type");
        community_id = getIntent().getStringExtra("comunnity_id");
        // Only completion mode carries existing costs and category to prefill.
        if ("2".equals(status_type)) {//完工,有费用相关
            labor_cost = getIntent().getStringExtra("labor_cost");
            material_cost = getIntent().getStringExtra("material_cost");
            other_cost = getIntent().getStringExtra("other_cost");
            cate_pid = getIntent().getStringExtra("cate_pid");
            cate_pid_cn = getIntent().getStringExtra("cate_pid_cn");
            cate_id = getIntent().getStringExtra("cate_id");
            cate_id_cn = getIntent().getStringExtra("cate_id_cn");
        }

        // Maintenance orders carry equipment and category in every mode. In completion mode this
        // reads the same category keys a second time, giving the same values.
        if ("2".equals(work_type)) {//维保，带设备和分类
            equipment_id = getIntent().getStringExtra("equipment_id");
            equipment_name = getIntent().getStringExtra("equipment_name");
            cate_id = getIntent().getStringExtra("cate_id");
            cate_id_cn = getIntent().getStringExtra("cate_id_cn");
            cate_pid = getIntent().getStringExtra("cate_pid");
            cate_pid_cn = getIntent().getStringExtra("cate_pid_cn");
        }


    }

    @Override
    protected void initView() {
        // Called first because titleName, set in each mode branch below, is used right after.
        findTitleViews();

        ly_info = findViewById(R.id.ly_info);
        //分类
        ly_sort = findViewById(R.id.ly_sort);
        tv_sort = findViewById(R.id.tv_sort);
        tv_sort_title = findViewById(R.id.tv_sort_title);

        //维修
        ll_fee = findViewById(R.id.ll_fee);
        et_caliao_price = findViewById(R.id.et_caoliao_price);
        et_shougong_price = findViewById(R.id.tv_shougong_price);
        et_other_price = findViewById(R.id.tv_other_price);

        //报备
        et_content = findViewById(R.id.et_content);
        iv_arrow_right = findViewById(R.id.iv_arrow_right);

        //设备种类
        ly_equipment = findViewById(R.id.ly_equipment);
        tv_equipment = findViewById(R.id.tv_equipment);


        // The mode branch sets the title and the visibility of each section; inside start and
        // completion, work_type then decides between the cost fields and the equipment row.
        if ("1".equals(status_type)) {//待开工
            titleName.setText("开工");

            ly_info.setVisibility(View.VISIBLE);
            tv_sort.setVisibility(View.VISIBLE);

            // Repair order: cost fields visible, equipment row hidden.
            if ("1".equals(work_type)) {//维修工单
                et_caliao_price.setVisibility(View.VISIBLE);
                et_shougong_price.setVisibility(View.VISIBLE);
                et_other_price.setVisibility(View.VISIBLE);

                ly_equipment.setVisibility(View.GONE);
                ll_fee.setVisibility(View.VISIBLE);
            } else {//维保工单

                et_caliao_price.setVisibility(View.GONE);
                et_shougong_price.setVisibility(View.GONE);
                et_other_price.setVisibility(View.GONE);

                ly_equipment.setVisibility(View.VISIBLE);
                ll_fee.setVisibility(View.GONE);

                // Prefill equipment and category only when the extras supplied them, so the
                // layout's default text stays otherwise.
                if (!NullUtil.isStringEmpty(equipment_name)) {
                    tv_equipment.setText(equipment_name + "");
                }
                if (!NullUtil.isStringEmpty(cate_id_cn)) {
                    tv_sort.setText(cate_id_cn + "");
                }
            }

            // The arrow marks the category row as tappable in start mode.
            iv_arrow_right.setVisibility(View.VISIBLE);

            et_content.setVisibility(View.GONE);
        } else if ("2".equals(status_type)) {//待完工

            titleName.setText("完工");

            ly_info.setVisibility(View.VISIBLE);
            tv_sort.setVisibility(View.VISIBLE);

            et_caliao_price.setVisibility(View.VISIBLE);
            et_shougong_price.setVisibility(View.VISIBLE);
            et_other_price.setVisibility(View.VISIBLE);

            iv_arrow_right.setVisibility(View.VISIBLE);

            // Completion relabels the category row and shows the parent category name. The arrow
            // is set invisible right after being made visible above, so it ends up invisible.
            tv_sort_title.setText("所属分类：");
            tv_sort.setText(cate_pid_cn);
            iv_arrow_right.setVisibility(View.INVISIBLE);

            et_content.setVisibility(View.GONE);

            // A missing cost extra leaves its field empty.
            et_caliao_price.setText(material_cost);
            et_shougong_price.setText(labor_cost);
            et_other_price.setText(other_cost);

            // Visibility is set again by work type, so for a maintenance order the cost fields
            // shown a few lines up end up hidden.
            if ("1".equals(work_type)) {//维修工单
                et_caliao_price.setVisibility(View.VISIBLE);
                et_shougong_price.setVisibility(View.VISIBLE);
                et_other_price.setVisibility(View.VISIBLE);

                ly_equipment.setVisibility(View.GONE);
                ll_fee.setVisibility(View.VISIBLE);
            } else {//维保工单

                et_caliao_price.setVisibility(View.GONE);
                et_shougong_price.setVisibility(View.GONE);
                et_other_price.setVisibility(View.GONE);

                ly_equipment.setVisibility(View.VISIBLE);
                ll_fee.setVisibility(View.GONE);

                if (!NullUtil.isStringEmpty(equipment_name)) {
                    tv_equipment.setText(equipment_name + "");
                }
            }
        } else {//报备
            // Report mode hides the info and cost sections and leaves only the text field and the
            // photo grid.
            titleName.setText("报备");
            ly_info.setVisibility(View.GONE);
            tv_sort.setVisibility(View.GONE);
            et_caliao_price.setVisibility(View.GONE);
            et_shougong_price.setVisibility(View.GONE);
            et_other_price.setVisibility(View.GONE);

            iv_arrow_right.setVisibility(View.INVISIBLE);

            et_content.setVisibility(View.VISIBLE);

        }

        gridview_imgs = findViewById(R.id.gridview_imgs);
        // The adapter is built over photoList itself, so changing the list and calling
        // notifyDataSetChanged is enough to redraw the grid.
        gridviewImgsAdapter = new SelectImgAdapter(this, photoList);
        gridview_imgs.setAdapter(gridviewImgsAdapter);

        tv_commit = findViewById(R.id.tv_commit);

        // The presenter is built last, after every view it may update through the callbacks
        // exists.
        mPresenter = new WorkOrderDetailMasterPresenter(this, this);
    }

    @Override
    protected void initData() {
        // These three views all route to onClick, which switches on the view id.
        ly_sort.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        ly_equipment.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The grid reports three actions by position: add (open the selector), delete, and
        // preview.
        gridviewImgsAdapter.setListener(new SelectImgAdapter.OnClickItemIconListener() {
            @Override
            public void onClickAdd(int position) {
                //获取权限
                PermissionX.init(WorkOrderKaigongActivity.this)
                        .permissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        )
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                            // With explainReasonBeforeRequest the reason dialog can appear before
                            // the system prompt as well as after a denial; the beforeRequest flag
                            // tells which, and the same text is used for both.
                            @Override
                            public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                                scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于获取工单维修图片信息", "确定", "取消");
                            }
                        })
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                // The selector opens only when storage read, storage write and
                                // camera are all granted.
                                if (allGranted) {
                                    jumpToImageSelector(position);
                                } else {
                                    ToastUtils.showShort(mContext, "未打开摄像头权限");
                                }
                            }
                        });


            }

            @Override
            public void onClickDelete(int position) {
                // Grid positions map one to one onto photoList, so the tapped position indexes the
                // list directly.
                photoList.remove(position);
                gridviewImgsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickImage(int position) {
                // Collects the non-empty local paths so the full-screen viewer can page through
                // them, starting at the tapped position.
                ArrayList<String> pathList = new ArrayList<String>();
                for (int i = 0; i < photoList.size(); i++) {
                    if (!NullUtil.isStringEmpty(photoList.get(i).getLocal_path())) {
                        pathList.add(photoList.get(i).getLocal_path());
                    }
                }

                Intent intent = new Intent(WorkOrderKaigongActivity.this, PhotoViewPagerAcitivity.class);
                intent.putExtra("img_list", pathList);
                intent.putExtra("position", position);
                // Asks the viewer to show its delete control.
                intent.putExtra("isShowDelete", true);
                startActivity(intent);
            }
        });


    }

    /**
     * 打开图片选择
     */
    private void jumpToImageSelector(int position) {
        // Opens the multi-image selector with a camera entry, capped at four images.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // Multi mode allows several images to be selected. The current local paths are passed as
        // default_list so earlier choices stay ticked.
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        // Same path collection as the preview: only non-empty local paths are passed as the
        // preselected list.
        ArrayList<String> pathList = new ArrayList<String>();
        for (int i = 0; i < photoList.size(); i++) {
            if (!NullUtil.isStringEmpty(photoList.get(i).getLocal_path())) {
                pathList.add(photoList.get(i).getLocal_path());
            }
        }
        // max select image amount
        intent.putExtra("max_select_count", 4);
        // currently selected image
        intent.putExtra("default_list", pathList);
        // The result arrives in onActivityResult under ACT_SELECT_PHOTO, where it replaces
        // photoList.
        startActivityForResult(intent, ACT_SELECT_PHOTO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_sort://选择分类
                // Report mode ignores taps on the category row; start and completion open the
                // picker with work type, community and order id.
                if ("1".equals(status_type) || "2".equals(status_type)) {//待开工、待完工
                    Intent intent = new Intent(this, WorkSelectSortActivity.class);
                    intent.putExtra("work_type", work_type);//1维修，2维保
                    intent.putExtra("community_id", community_id);//
                    intent.putExtra("id", work_id);//
                    startActivityForResult(intent, ACT_SELECT_TYPE);
                }
                break;
            case R.id.tv_commit://开工、完工、报备提交
                commit();
                break;
            case R.id.ly_equipment:
                // The equipment picker opens whenever its row is visible and tapped, in any mode.
                Intent intent = new Intent(this, WorkSelectEquipmentListActivity.class);
                intent.putExtra("community_id", community_id);//
                intent.putExtra("id", work_id);//
                startActivityForResult(intent, ACT_SELECT_EQUIPMENT);
                break;
        }
    }

    private void commit() {
        // Checks differ by mode. Start needs a category through checkReady and then at least one
        // photo, completion needs only a photo, and a report needs neither.
        if ("1".equals(status_type)) {//开工

            if (checkReady()) {
                if (photoList.size() == 0) {
                    ToastUtils.showShort(mContext, "请上传照片");
                    return;
                }
                // The category keys are put even when their values are null.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", work_id);
                map.put("cate_pid", cate_pid);
                map.put("cate_pid_cn", cate_pid_cn);
                map.put("cate_id", cate_id);
                map.put("cate_id_cn", cate_id_cn);

                if ("1".equals(work_type)) {//维修
                    String str_labor_cost = et_shougong_price.getText().toString().trim();
                    String str_material_cost = et_caliao_price.getText().toString().trim();
                    String str_other_cost = et_other_price.getText().toString().trim();
                    // A blank cost field is left out of the map rather than sent as an empty
                    // string.
                    if (!NullUtil.isStringEmpty(str_labor_cost)) {
                        map.put("labor_cost", str_labor_cost);
                    }
                    if (!NullUtil.isStringEmpty(str_material_cost)) {
                        map.put("material_cost", str_material_cost);
                    }
                    if (!NullUtil.isStringEmpty(str_other_cost)) {
                        map.put("other_cost", str_other_cost);
                    }
                } else {//维保
                    // Equipment is sent only for a real id: empty and "0" both mean none, so an
                    // order whose equipment_id extra was "0" submits without it.
                    if (!NullUtil.isStringEmpty(equipment_id) && !"0".equals(equipment_id)) {
                        map.put("equipment_id", equipment_id);
                        map.put("equipment_name", equipment_name);
                    }
                }

                // With photos, the dialog first shows the compressing text and zipPhoto later
                // submits; without them the request goes out at once with no image map.
                if (photoList.size() > 0) {
                    showDialog(smallDialog);
                    smallDialog.setTipTextView("压缩中...");
                    zipPhoto(map);
                } else {
                    showDialog(smallDialog);
                    smallDialog.setTipTextView("提交中...");
                    commitKaigong(map, null);
                }
            }


        } else if ("2".equals(status_type)) {//完工
            if (photoList.size() == 0) {
                ToastUtils.showShort(mContext, "请上传照片");
                return;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("id", work_id);
            map.put("cate_pid", cate_pid);
            map.put("cate_pid_cn", cate_pid_cn);
            map.put("cate_id", cate_id);
            map.put("cate_id_cn", cate_id_cn);

            if ("1".equals(work_type)) {//维修
                String str_labor_cost = et_shougong_price.getText().toString().trim();
                String str_material_cost = et_caliao_price.getText().toString().trim();
                String str_other_cost = et_other_price.getText().toString().trim();
                if (!NullUtil.isStringEmpty(str_labor_cost)) {
                    map.put("labor_cost", str_labor_cost);
                }
                if (!NullUtil.isStringEmpty(str_material_cost)) {
                    map.put("material_cost", str_material_cost);
                }
                if (!NullUtil.isStringEmpty(str_other_cost)) {
                    map.put("other_cost", str_other_cost);
                }
            } else {//维保
                if (!NullUtil.isStringEmpty(equipment_id) && !"0".equals(equipment_id)) {
                    map.put("equipment_id", equipment_id);
                    map.put("equipment_name", equipment_name);
                }
            }

            if (photoList.size() > 0) {
                showDialog(smallDialog);
                smallDialog.setTipTextView("压缩中...");
                zipPhoto(map);
            } else {
                showDialog(smallDialog);
                smallDialog.setTipTextView("提交中...");
                commitWangong(map, null);
            }

        } else {//报备
            // The report request keys the order as "work_id", where start and completion use "id".
            HashMap<String, String> map = new HashMap<>();
            String str_content = et_content.getText().toString().trim();
            map.put("work_id", work_id);
            // Empty report text is left out of the map.
            if (!NullUtil.isStringEmpty(str_content)) {
                map.put("report_content", str_content);
            }
            if (photoList.size() > 0) {
                showDialog(smallDialog);
                smallDialog.setTipTextView("压缩中...");
                zipPhoto(map);
            } else {
                showDialog(smallDialog);
                smallDialog.setTipTextView("提交中...");
                commitBaobei(map, null);
            }
        }
    }

    /**
     * 报备
     */
    private void commitBaobei(HashMap<String, String> map, Map<String, File> mapImg) {
        // img_num is added only when there are compressed files; for example three files give
        // img_num "3". With null or empty mapImg the map is sent unchanged.
        if (mapImg != null && mapImg.size() > 0) {
            map.put("img_num", mapImg.size() + "");
        }
        // The presenter's answer comes back in onReportCallback.
        mPresenter.workReport(map, mapImg);
    }

    /**
     * 开工
     */
    private void commitKaigong(HashMap<String, String> map, Map<String, File> mapImg) {
        if (mapImg != null && mapImg.size() > 0) {
            map.put("img_num", mapImg.size() + "");
        }
        // The work type goes along with the form; the answer comes back in onStartCallback.
        mPresenter.workStart(work_type, map, mapImg);
    }

    /**
     * 完工
     */
    private void commitWangong(HashMap<String, String> map, Map<String, File> mapImg) {
        if (mapImg != null && mapImg.size() > 0) {
            map.put("img_num", mapImg.size() + "");
        }
        // The answer comes back in onCompleteCallback.
        mPresenter.workOver(work_type, map, mapImg);
    }

    /**
     * Compresses every selected photo, then submits through the commit method for the current
     * status_type, reusing the map built in commit.
     */
    private void zipPhoto(HashMap<String, String> map) {
        // drop files left over from an earlier attempt
        images_submit.clear();
        // Files are built from the local paths in photoList order.
        ArrayList<File> imgFileList = new ArrayList<File>();
        for (int i = 0; i < photoList.size(); i++) {
            imgFileList.add(new File(photoList.get(i).getLocal_path()));
        }

        // Luban leaves files at or below 100 KB uncompressed (ignoreBy is in KB), writes results
        // to the crop cache directory, and the filter skips empty paths and .gif files.
        Luban.with(this)
                .load(imgFileList)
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

                    // Counter shared by every onSuccess call of this one listener; it forms the
                    // key of each stored file.
                    int count = 0;

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {

                        // Two photos, for example: the first success stores img0, size 1 is not 2,
                        // so count becomes 1; the second stores img1, size 2 matches, and the
                        // submit runs.
                        images_submit.put("img" + count, file);
                        // The submit runs only once the number of stored files equals photoList
                        // size.
                        if (images_submit.size() == photoList.size()) {

                            // Submitted on the UI thread because it updates the dialog and calls
                            // the presenter from the activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    smallDialog.setTipTextView("提交中...");

                                    // status_type is checked again here to pick the endpoint,
                                    // since the callback only carries the form map.
                                    if ("1".equals(status_type)) {//开工
                                        commitKaigong(map, images_submit);
                                    } else if ("2".equals(status_type)) {//完工
                                        commitWangong(map, images_submit);
                                    } else {//报备
                                        commitBaobei(map, images_submit);
                                    }

                                }
                            });
                        } else {
                            count++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A compression failure shows a toast and closes the dialog without
                        // submitting; images_submit keeps this run's files until the next zipPhoto
                        // clears it.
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
     * 检查是否已选择分类
     */
    private boolean checkReady() {
        // Only the parent category id counts as a chosen category.
        if (NullUtil.isStringEmpty(cate_pid)) {
            ToastUtils.showShort(mContext, "请选择分类");
            return false;
        }
        return true;
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected int getFragmentCotainerId() {
        // No fragments are used here, so no container id is given.
        return 0;
    }

    @Override
    protected int getLayoutId() {
        // The single layout holds every section; initView toggles them by mode.
        return R.layout.activity_workorder_kaigong;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the current photos, category and
        // equipment unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACT_SELECT_PHOTO) {
                if (data != null) {
                    // The selector gets the current paths as default_list, so its result is the
                    // full new selection; the list is therefore cleared and rebuilt rather than
                    // appended to.
                    ArrayList<String> selects = data.getStringArrayListExtra("select_result");
                    photoList.clear();
                    for (int i = 0; i < selects.size(); i++) {
                        String path = selects.get(i);
                        ModelPhoto item = new ModelPhoto();
                        item.setLocal_path(path);
                        photoList.add(item);
                    }
                    if (gridviewImgsAdapter != null)
                        gridviewImgsAdapter.notifyDataSetChanged();
                }
            }
            if (requestCode == ACT_SELECT_TYPE) {//选择分类返回
                if (data != null) {
                    // A category result overwrites all four category fields, and the row shows the
                    // parent name.
                    cate_pid = data.getStringExtra("cate_pid");
                    cate_pid_cn = data.getStringExtra("cate_pid_cn");
                    cate_id = data.getStringExtra("cate_id");
                    cate_id_cn = data.getStringExtra("cate_id_cn");
                    tv_sort.setText(cate_pid_cn);
                }
            }
            if (requestCode == ACT_SELECT_EQUIPMENT) {//选择设备返回
                if (data != null) {
                    // The equipment id and name are replaced together and the name is shown.
                    equipment_id = data.getStringExtra("equipment_id");
                    equipment_name = data.getStringExtra("equipment_name");
                    tv_equipment.setText(equipment_name + "");
                }
            }
        }

    }

    @Override
    public void onStartCallback(int code, String message) {
        // Each callback closes the progress dialog first; code 1 means success, and any other code
        // shows the server message and keeps the screen open for another try.
        hideDialog(smallDialog);
        if (1 == code) {
            ModelWorkOrderEvent modelEvent = new ModelWorkOrderEvent();
            modelEvent.setWork_id(work_id);
            // Event type 3 with the work id tells EventBus subscribers the order was started.
            modelEvent.setEvent_type(3);
            EventBus.getDefault().post(modelEvent);
            setResult(RESULT_OK);
            finish();


            // finish() does not return early, so the two push requests with the work id and
            // current user id still go out after the screen is marked to close.
            HashMap<String, String> map = new HashMap<>();
            map.put("work_id", work_id);
            map.put("user", BaseApplication.getCurrentUser().getId() + "");
            new JpushWorkPresenter().setJpushToHuiKaigong(map);
            new JpushWorkPresenter().setJpushToWorkKaigong(map);

        } else {
            ToastUtils.showShort(mContext, message);
        }
    }

    @Override
    public void onCompleteCallback(int code, String message) {
        hideDialog(smallDialog);
        if (1 == code) {

            ModelWorkOrderEvent modelEvent = new ModelWorkOrderEvent();
            modelEvent.setWork_id(work_id);
            // Event type 4 marks completion, and jump_type carries the work type to subscribers.
            modelEvent.setEvent_type(4);
            modelEvent.setJump_type(work_type);
            EventBus.getDefault().post(modelEvent);

            setResult(RESULT_OK);
            finish();

            HashMap<String, String> map = new HashMap<>();
            map.put("work_id", work_id);
            map.put("user", BaseApplication.getCurrentUser().getId() + "");
            // Completion sends its own pair of push requests with the same work id and user map.
            new JpushWorkPresenter().setJpushToManageWangong(map);
            new JpushWorkPresenter().setJpushToHuiWangong(map);

        } else {
            ToastUtils.showShort(mContext, message);
        }
    }

    @Override
    public void onReportCallback(int code, String message) {
        hideDialog(smallDialog);
        if (1 == code) {
            // A successful report only returns RESULT_OK and closes; no event is posted and no
            // push is sent.
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showShort(mContext, message);
        }
    }

}

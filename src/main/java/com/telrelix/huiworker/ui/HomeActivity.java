/*
 * Hosts the two bottom tabs and the scan-based entry points of the worker app. The BaseActivity
 * hooks initView, initFragment, initData and initListener set up the views, the two tab fragments
 * and the click handlers; the two tab frames swap fragmentHome or fragmentMy into fl_container and
 * recolour their labels through setButtomUI. Deep-link URIs that arrive at launch or through
 * onNewIntent go through jumpPush to a work order or message screen. The three scan views ask for
 * camera permission and start a ZXing scan, and onActivityResult then sends the scanned text
 * either to requestPassCheck or to requestSM, whose server reply picks an inspection, walking or
 * pass screen.
 */
package com.telrelix.huiworker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelInspetion;
import com.telrelix.huiworker.model.ModelPass;
import com.telrelix.huiworker.ui.coronavirus.PassInformationActivity;
import com.telrelix.huiworker.ui.fragment.FragmentHome;
import com.telrelix.huiworker.ui.fragment.FragmentMy;
import com.telrelix.huiworker.ui.inspect.InspectInformationActivity;
import com.telrelix.huiworker.ui.inspect.WalkingInformationActivity;
import com.telrelix.huiworker.ui.message.MessageListDetailActivity;
import com.telrelix.huiworker.ui.workorder.WorkOrderDetailActivity;
import com.telrelix.huiworker.utils.DoubleClickExitHelper;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.StringUtils;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.telrelix.huiworker.utils.notifacation.NotificationUtil;
import com.telrelix.huiworker.utils.scan.CustomCaptureActivity;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the inspection and walking screens started from requestSM; onActivityResult
     * here only acts on the scanner's request code, so results under this code pass straight to
     * super.
     */
    public static final int ACT_REREASH = 111;
    private TextView txt_order, txt_my;
    private FrameLayout fl_bottom_home, fl_bottom_my, fl_container;
    public RadioButton rb_bottom_home, rb_bottom_my;
    private RelativeLayout ry_notice;
    private ImageView iv_half;
    private Button btn_center;
    /**
     * Built in initFragment and rebuilt in onClick only when still null, so each tab keeps reusing
     * one instance.
     */
    private BaseFragment fragmentHome;
    private BaseFragment fragmentMy;
    private DoubleClickExitHelper mDoubleClickExit;
    private List<String> types_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        isStatusBar = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        //设置已显示隐私协议
        AMapLocationClient.updatePrivacyShow(this, true, true);
        //设置已同意隐私协议
        AMapLocationClient.updatePrivacyAgree(this, true);
        mDoubleClickExit = new DoubleClickExitHelper(this);
        rb_bottom_home = findViewById(R.id.rb_bottom_home);
        rb_bottom_my = findViewById(R.id.rb_bottom_my);

        txt_order = findViewById(R.id.txt_home);
        txt_my = findViewById(R.id.txt_my);
        fl_bottom_home = findViewById(R.id.fl_bottom_home);
        fl_bottom_my = findViewById(R.id.fl_bottom_my);

        fl_container = findViewById(R.id.fl_container);
        ry_notice = findViewById(R.id.ry_notice);
        iv_half = findViewById(R.id.iv_half);
        btn_center = findViewById(R.id.btn_center);
        // Handles a deep-link URI that launched the activity; URIs delivered while it is already
        // running come in through onNewIntent.
        jumpPush(getIntent());


    }

    @Override
    protected void initData() {
        // Uses fragmentHome without a null check, so initFragment must have filled it before this
        // runs.
        switchFragmentNoBack(fragmentHome);
        setButtomUI(rb_bottom_home);
        initNotifacation();
    }

    private void initNotifacation() {
        // NotificationUtil is only called from API 19 (KITKAT) upward, and its onNext callback is
        // empty, so nothing follows once it reports back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NotificationUtil.OpenNotificationSetting(mContext, new NotificationUtil.OnNextLitener() {
                @Override
                public void onNext() {

                }
            });
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //捕获协议数据信息
        jumpPush(intent);
    }

    /**
     * For url_type 1 the work_id query value is passed on as work_id together with type 0; for 2
     * and 3 message_id is passed under the key id. A missing URI or any other url_type starts
     * nothing, and a missing query key is passed on as a null extra.
     */
    private void jumpPush(Intent intent) {
        Uri data = intent.getData(); //获取从URI传递的数据
        Log.d("TAG", "onNewIntent get data uri: " + data); //可以直接获取整条URL数据
        if (data != null) {
            String type = data.getQueryParameter("url_type");
            //按url_type跳转：1为工单详情，2、3为消息详情
            if ("1".equals(type)) {
                //具体跳转页面根据需求进行跳转
                String work_id = data.getQueryParameter("work_id");
                Intent detailIntent = new Intent();
                detailIntent.setClass(mContext, WorkOrderDetailActivity.class);
                detailIntent.putExtra("work_id", work_id);
                detailIntent.putExtra("type", 0);
                startActivity(detailIntent);
            } else if ("2".equals(type)) {
                String message_id = data.getQueryParameter("message_id");
                Intent detailIntent = new Intent();
                detailIntent.setClass(mContext, MessageListDetailActivity.class);
                detailIntent.putExtra("id", message_id);
                startActivity(detailIntent);
            } else if ("3".equals(type)) {
                //具体跳转页面根据需求进行跳转
                String message_id = data.getQueryParameter("message_id");
                Intent detailIntent = new Intent();
                detailIntent.setClass(mContext, MessageListDetailActivity.class);
                detailIntent.putExtra("id", message_id);
                startActivity(detailIntent);
            }
        }
    }

    @Override
    protected void initListener() {
        // All five views share this activity's onClick, which dispatches on the view id.
        fl_bottom_home.setOnClickListener(this);
        fl_bottom_my.setOnClickListener(this);
        ry_notice.setOnClickListener(this);
        iv_half.setOnClickListener(this);
        btn_center.setOnClickListener(this);

    }

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        if (from != null) {
            if ("jpush".equals(from)) {
                String type = intent.getStringExtra("type");
                StringUtils.isEmpty(type);
            }
        }
    }

    @Override
    protected void initFragment() {
        // Both tab fragments are created up front so the first switch in initData has an instance
        // to show.
        fragmentHome = new FragmentHome();
        fragmentMy = new FragmentMy();


    }

    /**
     * Radio buttons and labels are paired by index (home with txt_order, my with txt_my); the one
     * whose id matches the argument is checked and coloured blue, every other one is unchecked and
     * grey. Passing rb_bottom_my, for example, checks it, turns txt_my blue and greys txt_order.
     */
    public void setButtomUI(RadioButton radioButton) {
        RadioButton[] radioButtons = {rb_bottom_home, rb_bottom_my};
        TextView[] textViews = {txt_order, txt_my};
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].getId() != radioButton.getId()) {
                radioButtons[i].setChecked(false);
                textViews[i].setTextColor(getResources().getColor(R.color.gray_99));
            } else {
                radioButtons[i].setChecked(true);
                textViews[i].setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Exits only when two presses fall within 2000 ms. Since lastTime starts at 0, a first
        // press at 10000 ms stores lastTime and shows the toast; a second at 11500 ms gives 1500 <
        // 2000 and exits, while one at 12500 ms only shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - lastTime < 2000) {
            super.onBackPressed();
        } else {
            lastTime = System.currentTimeMillis();
            Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }


    }

    //记录用户首次点击返回键的时间
    long lastTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_bottom_home:
                    setButtomUI(rb_bottom_home);
                    // The fragment is rebuilt only when the field is null, so switching back to a
                    // tab shows the same instance as before.
                    if (fragmentHome == null) {
                        fragmentHome = new FragmentHome();
                    }
                    switchFragmentNoBack(fragmentHome);
                break;
            case R.id.fl_bottom_my:
                    setButtomUI(rb_bottom_my);
                    if (fragmentMy == null) {
                        fragmentMy = new FragmentMy();
                    }
                    switchFragmentNoBack(fragmentMy);
                break;
            // All three scan entry points fall through to the same camera permission request and
            // scan.
            case R.id.ry_notice:
            case R.id.btn_center:
            case R.id.iv_half:
                // explainReasonBeforeRequest makes PermissionX show the reason dialog before the
                // system prompt, listing whatever is still denied.
                PermissionX.init(this).permissions(Manifest.permission.CAMERA).explainReasonBeforeRequest().onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码使用", "确定", "取消");
                    }
                }).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // The scan starts only when every requested permission was granted; its
                        // result comes back to onActivityResult under
                        // IntentIntegrator.REQUEST_CODE.
                        if (allGranted) {
                            IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) mContext);
                            intentIntegrator.setOrientationLocked(false);//不锁定屏幕方向
                            intentIntegrator.setCaptureActivity(CustomCaptureActivity.class);//自定义扫描界面
                            intentIntegrator.addExtra("isHomeIn", true);
                            intentIntegrator.initiateScan();// 初始化扫描
                        } else {
                            ToastUtils.showShort(mContext, "权限已拒绝");
                        }
                    }
                });
                break;
        }
    }


    /**
     * Posts the scanned JSON text to INDEX_CONTRAST and opens a screen by the type in the reply: 1
     * starts InspectInformationActivity with task_id as id and the record id as task_info_id, 2
     * starts WalkingInformationActivity with the record id and empty coordinates, and 3 chains
     * into requestPassCheck with pc_id. The caller shows smallDialog first and each callback hides
     * it.
     */
    protected void requestSM(String information) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("information", information);
        MyOkHttp.get().post(ApiHttpClient.INDEX_CONTRAST, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Hidden first on every outcome, so the dialog shown before the request never
                // stays up.
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelInspetion inspetion = JsonUtil.getInstance().parseJsonFromResponse(response, ModelInspetion.class);
                    // A type other than 1, 2 or 3 leaves the screen as it is, with no message.
                    if (inspetion.getType().equals("1")) {
                        try {
                            JSONObject json = new JSONObject(information);
                            Intent intent = new Intent(HomeActivity.this, InspectInformationActivity.class);
                            intent.putExtra("jump_type", 1);
                            intent.putExtra("id", inspetion.getTask_id());
                            intent.putExtra("task_info_id", inspetion.getId());
                            intent.putExtra("equipment_id", inspetion.getEquipment_id());
                            startActivityForResult(intent, ACT_REREASH);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (inspetion.getType().equals("2")) {
                        try {
                            JSONObject json = new JSONObject(information);
                            Intent intent = new Intent(HomeActivity.this, WalkingInformationActivity.class);
                            intent.putExtra("jump_type", 1);
                            intent.putExtra("id", inspetion.getId());
                            intent.putExtra("latitude", "");
                            intent.putExtra("longitutd", "");
                            startActivityForResult(intent, ACT_REREASH);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (inspetion.getType().equals("3")) {
                        // Shown again because this callback has already hidden it;
                        // requestPassCheck's callbacks hide it once more.
                        showDialog(smallDialog);
                        requestPassCheck(inspetion.getPc_id());
                    }
                } else {
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                    ToastUtils.showShort(mContext, msg);
                }

            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    /**
     * Fetches PASS_DETAIL for one pc_id, parses the reply into ModelPass and hands it to
     * PassInformationActivity as the passInfo extra, or shows a toast on a failed reply or network
     * error. It is reached from a scanned URL and from a type 3 reply in requestSM, and both
     * callers show smallDialog beforehand.
     */
    private void requestPassCheck(String pc_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pc_id", pc_id);
        MyOkHttp.get().post(ApiHttpClient.PASS_DETAIL, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelPass modelPass = JsonUtil.getInstance().parseJsonFromResponse(response, ModelPass.class);
                    Intent intent = new Intent(HomeActivity.this, PassInformationActivity.class);
                    intent.putExtra("passInfo", modelPass);
                    startActivity(intent);
                } else {
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                    ToastUtils.showShort(mContext, msg);
                }

            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    @Override
    protected int getFragmentCotainerId() {
        return R.id.fl_container;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home2;
    }

    //###################### 扫码###########################
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results are handled; a cancelled scan or a non-OK result from any screen goes
        // straight to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    // A finished scan that carries no text shows a toast and nothing more.
                    if (result.getContents() == null) {
                        //内容为空
                        ToastUtils.showShort(getApplicationContext(), "内容为空");
                    } else {
                        //扫描到的内容
                        String info = result.getContents();
                        if (!NullUtil.isStringEmpty(info)) {
                            // Text containing http is treated as a pass link, and its pc_id is
                            // taken after the last '=' before the first '&': for 'a?pc_id=42&k=1'
                            // the cut is 'a?pc_id=42' and the id is '42'. With no '=' at all,
                            // lastIndexOf gives -1, so the whole cut text becomes the id.
                            if (info.indexOf("http") != -1) {
                                int end = info.indexOf("&");
                                String cutting = end != -1 ? info.substring(0, end) : info;
                                String pc_id = cutting.substring(cutting.lastIndexOf("=") + 1);
                                showDialog(smallDialog);
                                requestPassCheck(pc_id);
                            } else {
                                // Any other text must parse as a JSON object before requestSM is
                                // called; the parsed object serves only as a format check, and a
                                // parse failure shows just the scan error toast.
                                try {
                                    JSONObject jsonObject = new JSONObject(info);
                                    showDialog(smallDialog);
                                    requestSM(info);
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
        // Called on every path, so results this method ignores still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

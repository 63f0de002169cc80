/*
 * Shows the signed-in worker's profile page: the avatar, name and hotline loaded from the site
 * index endpoint, and rows for logout, calling, password change, update check, about and account
 * cancellation. requestData fills the header. It runs on first load, on pull-to-refresh and
 * whenever a ModelUser event arrives on EventBus. The fragment registers for those events in
 * initView and unregisters in onDestroy. Taps on the rows and the avatar go through onClick, which
 * opens confirm dialogs or other screens. The update check goes through Updateprester, and its
 * answer comes back in onUpdate.
 */
package com.telrelix.huiworker.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.db.UserSql;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.dialog.CommonBottomDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelMy;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.model.ModelVersion;
import com.telrelix.huiworker.ui.Updateprester;
import com.telrelix.huiworker.ui.download.DownLoadDialogActivityNew;
import com.telrelix.huiworker.ui.login.LoginActivity;
import com.telrelix.huiworker.ui.me.AboutActivity;
import com.telrelix.huiworker.ui.me.ChangePasswordActivity;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.fresco.FrescoUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;
import com.telrelix.huiworker.widget.SwitchButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FragmentMy extends BaseFragment implements View.OnClickListener, Updateprester.UpdateListener {
    private LinearLayout rl_call;
    private LinearLayout rl_logout;
    private TextView tv_logout;
    private SimpleDraweeView sdv_head;
    private TextView tv_name;
    private TextView tv_call_num;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout rl_change_pwd;
    private LinearLayout rl_update;
    /**
     * Built in initView with this fragment as its listener; getUpdate calls into it, so initView
     * must have run before any tap on the update row.
     */
    Updateprester updateprester;
    private SwitchButton sb_yuyin;
    private LinearLayout rl_about;
    /**
     * Last profile parsed by requestData. It stays null until a successful response arrives, and
     * the avatar tap checks for that before opening the viewer.
     */
    private ModelMy modelMy;
    /**
     * Row whose tap opens the bottom dialog offering to dial the administrator line.
     */
    private LinearLayout zhuxiao;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_new;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // EventBus throws if the same subscriber registers twice and keeps a reference to it until
        // it unregisters.
        EventBus.getDefault().register(this);
        tv_logout = view.findViewById(R.id.tv_logout);
        rl_logout = view.findViewById(R.id.rl_logout);
        sdv_head = view.findViewById(R.id.sdv_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_call_num = view.findViewById(R.id.tv_call_num);
        rl_call = view.findViewById(R.id.rl_call);
        rl_change_pwd = view.findViewById(R.id.rl_change_pwd);
        rl_update = view.findViewById(R.id.rl_update);
        sb_yuyin = view.findViewById(R.id.sb_yuyin);
        rl_about = view.findViewById(R.id.rl_about);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        zhuxiao = view.findViewById(R.id.zhuxiao);
        // Only pull-down refresh is used; this page has no paging, so load-more is turned off.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        updateprester = new Updateprester(mActivity, this);
    }

    @Override
    public void initListener() {
        tv_logout.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
        rl_call.setOnClickListener(this);
        rl_change_pwd.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        sdv_head.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        sb_yuyin.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            }
        });
        // Pulling down reloads the profile. Both of requestData's callbacks call finishRefresh, so
        // the spinner stops on success and on failure.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The loading dialog is shown only on the first load. Refresh and event reloads do not
        // show it, but both callbacks still hide it.
        showDialog(smallDialog);
        requestData();
    }

    private void requestData() {
        // An empty map is posted, so the index request carries no form fields.
        HashMap map = new HashMap();
        MyOkHttp.get().post(ApiHttpClient.SITE_INDEX, map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                refreshLayout.finishRefresh();
                // A response that fails isSuccess, or one whose data does not parse, leaves the
                // header showing its previous values.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    modelMy = JsonUtil.getInstance().parseJsonFromResponse(response, "data", ModelMy.class);
                    if (modelMy != null) {
                        // The avatar address is IMG_URL followed by head_img, the same joining the
                        // avatar tap uses for the viewer.
                        FrescoUtils.getInstance().setImageUri(sdv_head, ApiHttpClient.IMG_URL + modelMy.getHead_img());
                        tv_name.setText(modelMy.getName());
                        // The + "" turns the hotline into text. The call row later reads this text
                        // back as the number to dial.
                        tv_call_num.setText(modelMy.getHotline() + "");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                refreshLayout.finishRefresh();
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The logout text and the logout row lead to the same confirm dialog; logout runs only
            // after the user confirms.
            case R.id.tv_logout:
            case R.id.rl_logout:
                new CommomDialog(mContext, R.style.dialog, "是否退出登录", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            logout();
                        }
                    }
                }).show();
                break;
            case R.id.rl_call:
                new CommomDialog(mContext, R.style.dialog, "确定要拨打电话吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            //拨打电话
                            String mobile = tv_call_num.getText().toString();
                            // The number is whatever requestData last put on screen. If the text
                            // is empty, no dialing happens, but the dialog still closes.
                            if (!NullUtil.isStringEmpty(mobile)) {
                                Intent myIntentDial = new Intent();
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call permission is needed.
                                myIntentDial.setAction(Intent.ACTION_DIAL);
                                myIntentDial.setData(Uri.parse("tel:" + mobile));
                                // NEW_TASK is set because the dialer is started through mContext
                                // rather than through the fragment.
                                myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(myIntentDial);
                            }
                            dialog.dismiss();
                        }
                    }
                }).show();
                break;
            case R.id.rl_change_pwd:
                startActivity(new Intent(mActivity, ChangePasswordActivity.class));
                break;
            case R.id.rl_update:
                getUpdate();
                break;
            case R.id.sdv_head:
                // The viewer opens only after a profile with an avatar has loaded. It receives a
                // one-item list and starts at position 0.
                if (modelMy != null && !NullUtil.isStringEmpty(modelMy.getHead_img())) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(ApiHttpClient.IMG_URL + modelMy.getHead_img());
                    Intent intent = new Intent(mActivity, PhotoViewPagerAcitivity.class);
                    intent.putExtra("img_list", list);
                    intent.putExtra("position", 0);
                    intent.putExtra("isShowDelete", true);
                    startActivity(intent);
                }
                break;
            case R.id.rl_about:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.zhuxiao:
                // Account cancellation is not done in the app. The bottom dialog only shows a
                // contact line, and its confirm button opens the dialer with that number.
                new CommonBottomDialog(mContext, "请联系联系管理员\n400-0000-000", new CommonBottomDialog.OnClickItemListener() {
                    @Override
                    public void onClickConfirm(Dialog dialog) {
                        Intent myIntentDial = new Intent();
                        myIntentDial.setAction(Intent.ACTION_DIAL);
                        myIntentDial.setData(Uri.parse("tel:" + "400-0000-000"));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(myIntentDial);
                        dialog.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
    }


    /**
     * Calls the logout endpoint and wipes the session locally only on a successful response. A
     * failed or rejected call leaves the user logged in and only shows a message.
     */
    private void logout() {
        showDialog(smallDialog);
        // Null params: the logout post sends no form fields.
        MyOkHttp.get().post(ApiHttpClient.LOGIN_OUT, null, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "退出登录成功"));
                    //删除数据
                    UserSql.getInstance().clear();
                    // The stored user, the in-memory user and the token are all reset before the
                    // login screen opens, so none of the three keeps the old session.
                    BaseApplication.setUser(null);
                    ApiHttpClient.setTokenInfo(null, null);
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    BaseApplication.getApplication().clearActivity();
                } else {
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "退出登录失败");
                    ToastUtils.showShort(mContext, msg);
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
     * Sends a version string and an app type to Updateprester. The answer arrives later in
     * onUpdate rather than as a return value.
     */
    private void getUpdate() {
        HashMap params = new HashMap<>();
        params.put("version", "v1.2.8");
        params.put("app_type", "7");
        updateprester.getUpdate(params);
    }

    @Override
    public void onUpdate(int dataCode, final ModelVersion info, String msg) {
        // dataCode 1 with a ModelVersion is treated as a newer build and prompts for an update.
        // dataCode 1 with null info shows nothing, and any other code only shows msg.
        if (dataCode == 1) {
            if (info != null) {
                new CommomDialog(mActivity, R.style.my_dialog_DimEnabled, "发现有新版本，是否立即更新？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The download address is IMG_URL plus the version's path. It is
                            // passed to the download dialog screen under the key download_src.
                            String downloadUrl = ApiHttpClient.IMG_URL + info.getPath();
                            // 页面跳转到更新下载显示界面(弹出对话框)
                            Intent intent = new Intent();
                            intent.putExtra("download_src", downloadUrl);
                            intent.setClass(mActivity, DownLoadDialogActivityNew.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                }).show();

            }
        } else {
            ToastUtils.showShort(mContext, msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ModelUser model) {
        requestData();
    }
}

/*
 * Decides whether to skip the login form, and on login stores the returned user. If UserSql
 * already reports a logged-in user, initIntentData jumps straight to HomeActivity. Otherwise
 * onClick checks the trimmed fields and posts them to LOGIN. On a success response it replaces the
 * stored user, caches it on BaseApplication and hands its token pair to ApiHttpClient before
 * opening the home screen.
 */
package com.telrelix.huiworker.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.db.UserSql;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.ui.HomeActivity;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录：已保存的登录用户直接进入首页，否则用账号密码登录并保存用户和 token
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_username;
    private EditText et_password;
    private Button btn_login;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        // A non-null result from hasLoginUser is the only test; no request is made to check the
        // saved session.
        if (UserSql.getInstance().hasLoginUser() != null) {
            toHome();
        }
    }

    @Override
    protected void initView() {
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
    }

    @Override
    protected void initFragment() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so input of only spaces counts as empty and is stopped by the
        // checks below.
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (NullUtil.isStringEmpty(username)) {
            ToastUtils.showShort(mContext, "请输入账号");
            return;
        }
        if (NullUtil.isStringEmpty(password)) {
            ToastUtils.showShort(mContext, "请输入密码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The dialog is hidden in both callbacks, so every outcome of the request closes it.
        showDialog(smallDialog);
        MyOkHttp.get().post(ApiHttpClient.LOGIN, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelUser user = JsonUtil.getInstance().parseJsonFromResponse(response, ModelUser.class);
                    // Clear runs first so the new user is not stored alongside an earlier one, and
                    // it becomes the user hasLoginUser finds on the next launch.
                    UserSql.getInstance().clear();
                    UserSql.getInstance().insertObject(user);
                    BaseApplication.setUser(user);
                    // The token and its secret are set before toHome, so they are in place before
                    // the home screen opens.
                    ApiHttpClient.setTokenInfo(user.getToken(), user.getTokenSecret());
                    toHome();
                } else {
                    // The server's message is shown when present, with 登录失败 as the fallback.
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "登录失败"));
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
     * Finishing after starting HomeActivity takes the login screen off the back stack, so Back
     * from home does not return here.
     */
    private void toHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}

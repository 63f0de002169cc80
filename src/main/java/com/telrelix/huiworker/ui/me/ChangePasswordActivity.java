/*
 * Collects the old, new and repeated password, checks them locally, and posts the old and new ones
 * to ACCOUNT. All the work happens in onClick, where each failed check shows a toast and returns
 * early. Only when every check passes is the request sent, with the loading dialog shown. A
 * success response closes the screen; any other response or a network failure leaves it open so
 * the user can retry.
 */
package com.telrelix.huiworker.ui.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 修改密码：原密码、新密码和确认密码提交到 ACCOUNT
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;
    private Button btn_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("修改密码");
        et_old_pwd = findViewById(R.id.et_old_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_confirm_pwd = findViewById(R.id.et_confirm_pwd);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initFragment() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Values are trimmed, so leading or trailing spaces never reach the server and a field of
        // only spaces counts as empty.
        String oldPwd = et_old_pwd.getText().toString().trim();
        String newPwd = et_new_pwd.getText().toString().trim();
        if (NullUtil.isStringEmpty(oldPwd)) {
            ToastUtils.showShort(mContext, "请输入原密码");
            return;
        }
        if (NullUtil.isStringEmpty(newPwd)) {
            ToastUtils.showShort(mContext, "请输入新密码");
            return;
        }
        // The confirm field is trimmed too, so "abc " and "abc" match; an empty confirm with a
        // non-empty new password fails here.
        if (!newPwd.equals(et_confirm_pwd.getText().toString().trim())) {
            ToastUtils.showShort(mContext, "两次输入的密码不一致");
            return;
        }
        // Only the old and new password are sent; the confirmation serves only the local check
        // above.
        HashMap<String, String> params = new HashMap<>();
        params.put("old_password", oldPwd);
        params.put("password", newPwd);
        showDialog(smallDialog);
        MyOkHttp.get().post(ApiHttpClient.ACCOUNT, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // The server's message, or 修改成功 if it has none, is shown before the screen
                    // closes.
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "修改成功"));
                    finish();
                } else {
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "修改失败"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }
}

/*
 * Sends either a cancel or a request for extra staff for one work order, with a typed reason. The
 * "type" extra picks the title and hint in initView and the endpoint in commit. Any value other
 * than "zp_work", including a missing one, means cancel. Once the backend reports success, the
 * matching push goes out through JpushWorkPresenter, a cancel also posts a ModelWorkOrderEvent on
 * EventBus, and the screen returns RESULT_OK.
 */
package com.telrelix.huiworker.ui.workorder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelWorkOrderEvent;
import com.telrelix.huiworker.ui.workorder.presenter.JpushWorkPresenter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * "type" cancel_work: the worker gives up the order (GET_WORK_CANCEL) with a reason; zp_work: asks
 * for more staff (GET_WORK_INCREASE). RESULT_OK once the backend took it.
 */
public class WorkOrderCancelActivity extends BaseActivity {

    private EditText et_reason;
    private TextView tv_commit;
    private String type = "";
    private String work_id = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workorder_cancel;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        // A missing extra leaves null here, which the "zp_work".equals checks treat as a cancel.
        type = getIntent().getStringExtra("type");
        work_id = getIntent().getStringExtra("work_id");
    }

    @Override
    protected void initView() {
        findTitleViews();
        et_reason = findViewById(R.id.et_reason);
        tv_commit = findViewById(R.id.tv_commit);
        if ("zp_work".equals(type)) {
            titleName.setText("增派");
            // The hint doubles as the error text that commit shows for an empty reason, so it must
            // match the mode.
            et_reason.setHint("请输入增派原因");
        } else {
            titleName.setText("取消工单");
            et_reason.setHint("请输入取消原因");
        }
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // Trimming first makes a reason of only spaces count as empty.
        String reason = et_reason.getText().toString().trim();
        if (NullUtil.isStringEmpty(reason)) {
            ToastUtils.showShort(mContext, et_reason.getHint().toString());
            return;
        }
        // Computed once here so that the endpoint and the follow-up push in the callback always
        // agree; it is final so the anonymous handler can read it.
        final boolean zengpai = "zp_work".equals(type);
        HashMap<String, String> params = new HashMap<>();
        params.put("work_id", work_id);
        params.put("reason", reason);
        showDialog(smallDialog);
        MyOkHttp.get().post(zengpai ? ApiHttpClient.GET_WORK_INCREASE : ApiHttpClient.GET_WORK_CANCEL, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                // "提交失败" appears only when the response carries no msg; otherwise the backend's
                // own text is shown, whether it accepted or rejected the request.
                ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"));
                // A rejected request ends here with the screen still open, so nothing is pushed
                // and no result is set.
                if (!JsonUtil.getInstance().isSuccess(response)) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("work_id", work_id);
                // The current user's id is turned into text and sent with the order id in the
                // push.
                map.put("user", BaseApplication.getCurrentUser().getId() + "");
                if (zengpai) {
                    new JpushWorkPresenter().setJpushToManageZengpai(map);
                } else {
                    new JpushWorkPresenter().jpushCancel(map);
                    // The order leaves the worker's lists.
                    ModelWorkOrderEvent event = new ModelWorkOrderEvent();
                    event.setEvent_type(2);
                    event.setWork_id(work_id);
                    EventBus.getDefault().post(event);
                }
                // This line is reached only after the backend accepted the request, so the caller
                // can treat RESULT_OK as done.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                // On a transport failure the reason stays in the field, so the user can send it
                // again.
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }
}

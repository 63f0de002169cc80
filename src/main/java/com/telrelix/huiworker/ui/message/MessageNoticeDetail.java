/*
 * Loads one notice by the id and type from its Intent and shows its title, date and content.
 * initIntentData reads the extras, and initView finds the text views and hides tv_go. initData
 * sends both values to SOCIAL_SEE and fills the views from the parsed ModelMessageDetail. Closing
 * the screen posts a ModelMessageNum event over EventBus.
 */
package com.telrelix.huiworker.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelMessageDetail;
import com.telrelix.huiworker.model.ModelMessageNum;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 通知详情: a system ("type" 1) or internal ("type" 2) notice, read through SOCIAL_SEE, which marks it
 * read. Same layout as the task detail, without its 去处理 button.
 */
public class MessageNoticeDetail extends BaseActivity {
    private TextView tv_title, tv_time, tv_content;
    /**
     * Both values are read as string extras and sent unchanged; a missing extra stays null and
     * goes into the request map as null.
     */
    private String id;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list_detail;
    }

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("通知详情");
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.tv_go).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The dialog is shown before the request and hidden in both callbacks.
        showDialog(smallDialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        MyOkHttp.get().post(ApiHttpClient.SOCIAL_SEE, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelMessageDetail model = JsonUtil.getInstance().parseJsonFromResponse(response, ModelMessageDetail.class);
                    // The views are filled only on success; on a failure they keep their layout
                    // text and a toast gives the reason.
                    tv_title.setText(model.getTitle());
                    tv_time.setText(model.getDate());
                    tv_content.setText(model.getContent());
                } else {
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    @Override
    public void finish() {
        // The event is posted from finish, so it goes out every time this screen closes, whether
        // or not the request succeeded.
        super.finish();
        // As the task detail does: the unread counts may have changed.
        EventBus.getDefault().post(new ModelMessageNum());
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
}

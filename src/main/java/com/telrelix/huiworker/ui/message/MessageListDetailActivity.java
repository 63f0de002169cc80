/*
 * Shows one message loaded by its "id" extra from ApiHttpClient.MESSAGE_SEE and fills the title,
 * time and content views. initData posts the id that initIntentData read, and stores the parsed
 * result in model. The "go" button reads model's type and additional value to open a work order,
 * walking or equipment screen. Each finish posts ModelMessageNum so that EventBus subscribers such
 * as FragmentMessageList.refreshLIst are told.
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
import com.telrelix.huiworker.ui.inspect.EquipmentListActivity;
import com.telrelix.huiworker.ui.inspect.WalkingActivty;
import com.telrelix.huiworker.ui.workorder.WorkOrderDetailActivity;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息详情
 *
 */
public class MessageListDetailActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_time,tv_content;
    private TextView  tv_go;
    private String id;
    /**
     * Stays null until a successful response parses, so taps on tv_go before then do nothing.
     */
    private ModelMessageDetail model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list_detail;
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("任务详情");
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        tv_go = findViewById(R.id.tv_go);
    }

    @Override
    protected void initData() {
        showDialog(smallDialog);
        HashMap<String,String> map = new HashMap<>();
        // The id comes from the "id" string extra that initIntentData read.
        map.put("id",id);
        MyOkHttp.get().post(ApiHttpClient.MESSAGE_SEE, map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            model = JsonUtil.getInstance().parseJsonFromResponse(response, ModelMessageDetail.class);
                            if (model !=null){
                                tv_title.setText(model.getTitle());
                                tv_time.setText(model.getDate());
                                // Concatenating with an empty string makes the content a String
                                // before it is shown.
                                tv_content.setText(""+model.getContent());

                            }

                        } else {
                            String str = JsonUtil.getInstance().getMsgFromResponse(response, "请求失败");
                            // The toast uses the application context rather than the activity.
                            ToastUtils.showShort(mContext.getApplicationContext(), str);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        hideDialog(smallDialog);
                        ToastUtils.showShort(mContext.getApplicationContext(), "网络异常，请检查网络设置");
                    }
                });
    }


    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish on every call to finish, whether or not the detail loaded.
        EventBus.getDefault().post(new ModelMessageNum());
    }

    @Override
    protected void initListener() {
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(model!=null){
                    // Types 1 and 21 open WorkOrderDetailActivity with additional as "work_id".
                    // Type 2 opens WalkingActivty, while types 3 and 4 open EquipmentListActivity
                    // with "inspent_type" 0 and 2. Any other type does nothing.
                    int type = model.getType();
                    String additional = model.getAdditional();
                    if (type==1){
                        Intent intent = new Intent(mContext, WorkOrderDetailActivity.class);
                        intent.putExtra("work_id", additional);
                        startActivity(intent);
                    }else if (type==2){
                        Intent intent = new Intent(mContext, WalkingActivty.class);
                        intent.putExtra("id",""+additional);
                        // Types 2, 3 and 4 all send int type 3 and string examine "2", and they
                        // differ only in target screen and inspent_type.
                        intent.putExtra("type", 3);
                        intent.putExtra("examine", "2");
                        intent.putExtra("inspent_type", 1);
                        startActivity(intent);
                    }else if (type==3){
                        Intent intent = new Intent(mContext, EquipmentListActivity.class);
                        intent.putExtra("id",""+additional);
                        intent.putExtra("type", 3);
                        intent.putExtra("examine", "2");
                        intent.putExtra("inspent_type", 0);
                        startActivity(intent);
                    }else if (type==4){
                        Intent intent = new Intent(mContext, EquipmentListActivity.class);
                        intent.putExtra("id",""+additional);
                        intent.putExtra("type", 3);
                        intent.putExtra("examine", "2");
                        intent.putExtra("inspent_type", 2);
                        startActivity(intent);
                    }else if (type==21){
                        Intent intent = new Intent(mContext, WorkOrderDetailActivity.class);
                        intent.putExtra("work_id", additional);
                        startActivity(intent);
                    }
                }

            }
        });

    }

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

    }

    @Override
    protected int getFragmentCotainerId() {
        // Returns 0 because this screen places no fragments.
        return 0;
    }

    @Override
    protected void initFragment() {

    }
}

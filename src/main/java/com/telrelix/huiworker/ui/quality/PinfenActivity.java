/*
 * Shows and submits the score for one quality-task item. initIntentData reads the ids, the
 * inspection standard, the maximum score and jump_type, and initView depends on those fields when
 * it fills the form. With jump_type 2 the form shows an existing score read-only and hides the
 * confirm button. commit checks the entered score against the maximum and posts it. On success it
 * posts a ModelQuality event whose id is "-1", so open FragmentQualityList tabs reload, and then
 * the screen finishes.
 */
package com.telrelix.huiworker.ui.quality;

import android.view.View;
import android.widget.EditText;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelQuality;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PinfenActivity extends BaseActivity {
    private String t_id;
    private String id;
    private int type;   //1目视及全检 2抽检 其他全检
    /**
     * The maximum score for the item, defaulting to 100. The entered score may not exceed it.
     */
    private int score;
    private int jump_type;   // 2 查看已有评分，只读

    private EditText et_fenzhi;
    private EditText et_mark;
    private EditText et_beizhu;
    private EditText et_biaozhun;



    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("评分详情");


        et_fenzhi = findViewById(R.id.et_fenzhi);
        et_mark = findViewById(R.id.et_mark);
        et_beizhu = findViewById(R.id.et_beizhu);
        et_biaozhun = findViewById(R.id.et_biaozhun);


        if (type == 1){
            et_biaozhun.setText("目视及全检");
        }else if (type == 2){
            et_biaozhun.setText("抽检");
        }else {
            et_biaozhun.setText("全检");
        }
        // et_fenzhi shows the maximum score, not the score the user enters.
        et_fenzhi.setText(""+score);
        // Read-only mode takes the score and note from the "actual" and "note" extras and disables
        // both fields.
        if (jump_type == 2){
            String mark = getIntent().getStringExtra("actual");
            et_mark.setText(mark);
            et_mark.setEnabled(false);

            String note = getIntent().getStringExtra("note");
            et_beizhu.setText(note);
            et_beizhu.setHint("");
            et_beizhu.setEnabled(false);
            findViewById(R.id.tv_confirm).setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        // The listener is attached even in read-only mode, but there the button is hidden.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                commit();
            }
        });
    }

    private void commit() {
        HashMap<String, String> params = new HashMap<>();

        params.put("t_id",t_id);
        params.put("id",id);
        // This local variable shadows the field, so the maximum is read as this.score below.
        String score = et_mark.getText().toString().trim();
        if (!NullUtil.isStringEmpty(score)){
            int actual = Integer.parseInt(score);
            // With a maximum of 100, entering 120 shows a toast and stops without sending, while
            // 100 is sent.
            if (actual > this.score){
                ToastUtils.showShort(mContext,"评分不能高于总分");
                return;
            }
            params.put("actual",""+actual);

            String note = et_beizhu.getText().toString().trim();
            // The note is sent only when it is non-empty after trimming.
            if (!NullUtil.isStringEmpty(note)){
                params.put("note",""+note);
            }

            // The dialog is hidden again in both callbacks.
            showDialog(smallDialog);
            MyOkHttp.get().post(ApiHttpClient.SET_TASK_SCORE, params,
                    new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int code, JSONObject response) {
                            hideDialog(smallDialog);
                            if (JsonUtil.getInstance().isSuccess(response)) {
                                try {
                                    // The server's "msg" is shown. If that key is missing, the
                                    // exception is only logged and the success path continues.
                                    ToastUtils.showShort(mContext,response.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The id must be non-empty to pass the check in
                                // FragmentQualityList.refreshList.
                                ModelQuality event = new ModelQuality();
                                event.setId("-1");
                                EventBus.getDefault().post(event);

                                // Only a successful submit closes the screen; after a failure the
                                // user can edit and retry.
                                finish();

                            } else {

                                try {
                                    ToastUtils.showShort(mContext,response.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String error_msg) {
                            hideDialog(smallDialog);

                            ToastUtils.showShort(mContext,"网络异常，请检查网络设置");
                        }
                    });
        }else {
            ToastUtils.showShort(mContext,"评分不能为空");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initIntentData() {
        // By default the screen is editable (jump_type 1), the standard type is 1 and the maximum
        // score is 100.
        jump_type = getIntent().getIntExtra("jump_type",1);
        id = getIntent().getStringExtra("id");
        t_id = getIntent().getStringExtra("t_id");
        type = getIntent().getIntExtra("type",1);
        score = getIntent().getIntExtra("score",100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pinfen;
    }
}

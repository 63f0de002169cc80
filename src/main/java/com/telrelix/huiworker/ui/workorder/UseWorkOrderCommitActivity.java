/*
 * Collects a repair order for an owner's house and posts it, closing the screen on success. The
 * worker picks a community through SelectCommunityActivity, looks up the owner's houses by phone
 * in getHouse and picks one from a dialog, and picks a category through WorkSelectSortActivity;
 * both pickers answer through onActivityResult. Choosing a community clears the house and the
 * category, and both lookups refuse to start without a community. commit checks house, category
 * and content in that order, then sends the form with its urgency flag.
 */
package com.telrelix.huiworker.ui.workorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.GroupMemberBean;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自用报修: a new repair order for an owner's home (SUBMIR_PERSON_WORK). The house is found by the
 * owner's phone in the chosen community (GET_House_USEINFO); the category comes from
 * WorkSelectSortActivity.
 */
public class UseWorkOrderCommitActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_COMMUNITY = 101;
    /**
     * Each picker has its own request code, so onActivityResult can tell whose extras it holds.
     */
    public static final int REQUEST_SORT = 222;

    private TextView tv_community, tv_search, tv_room, tv_type, tv_commit;
    private EditText et_phone, et_content;
    private CheckBox cb_degree;

    private String community_id = "";
    /**
     * room_id stays "" until a house is picked in getHouse's dialog, and goes back to "" whenever
     * the community changes, so a non-empty room_id always belongs to the current community.
     */
    private String room_id = "";
    private String cate_pid, cate_pid_cn, cate_id, cate_id_cn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workorder_commit;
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
        titleName.setText("自用报修");
        tv_community = findViewById(R.id.tv_community);
        tv_search = findViewById(R.id.tv_search);
        tv_room = findViewById(R.id.tv_room);
        tv_type = findViewById(R.id.tv_type);
        tv_commit = findViewById(R.id.tv_commit);
        et_phone = findViewById(R.id.et_phone);
        et_content = findViewById(R.id.et_content);
        cb_degree = findViewById(R.id.cb_degree);
        // The layout is shared with 公用报修; this screen shows the house section (owner phone,
        // search, picked house).
        findViewById(R.id.ly_house).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tv_community.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_community:
                Intent intent = new Intent(this, SelectCommunityActivity.class);
                // jump_type "1" keeps 全部小区 (id 0) out of the picker, since the house lookup needs
                // a real community.
                intent.putExtra("jump_type", "1");
                startActivityForResult(intent, REQUEST_COMMUNITY);
                break;
            case R.id.tv_search:
                if (NullUtil.isStringEmpty(community_id)) {
                    ToastUtils.showShort(mContext, "请选择小区");
                } else if (NullUtil.isStringEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort(mContext, "请输入业主手机号");
                } else {
                    getHouse();
                }
                break;
            case R.id.tv_type:
                if (NullUtil.isStringEmpty(community_id)) {
                    ToastUtils.showShort(mContext, "请选择小区");
                } else {
                    Intent sort = new Intent(this, WorkSelectSortActivity.class);
                    // work_type "1" is the value that FragmentWorkOrder's rows show as 自用报修; "id"
                    // is sent as an empty string.
                    sort.putExtra("work_type", "1");
                    sort.putExtra("community_id", community_id);
                    sort.putExtra("id", "");
                    startActivityForResult(sort, REQUEST_SORT);
                }
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    /**
     * The owner's houses in the community; the one picked is the order's.
     */
    private void getHouse() {
        showDialog(smallDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("community_id", community_id);
        // The owner's phone number as typed is sent as username.
        params.put("username", et_phone.getText().toString().trim());
        MyOkHttp.get().post(ApiHttpClient.GET_House_USEINFO, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                JSONArray rooms = response.optJSONArray("data");
                // A server error, a missing data array and an empty one all end in the same toast,
                // and no dialog opens.
                if (!JsonUtil.getInstance().isSuccess(response) || rooms == null || rooms.length() == 0) {
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "未查到房屋信息"));
                    return;
                }
                // ids and names are parallel arrays, so the dialog's which index picks both the id
                // and the label.
                final String[] ids = new String[rooms.length()];
                final String[] names = new String[rooms.length()];
                for (int i = 0; i < rooms.length(); i++) {
                    JSONObject room = rooms.optJSONObject(i);
                    ids[i] = room.optString("room_id");
                    // The label is address_cn and nickname joined by a space; optString gives ""
                    // for a missing key, so a missing field never stops the list.
                    names[i] = room.optString("address_cn") + " " + room.optString("nickname");
                }
                new AlertDialog.Builder(mContext).setTitle("报修房屋")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                room_id = ids[which];
                                tv_room.setText(names[which]);
                            }
                        }).show();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    private void commit() {
        String content = et_content.getText().toString().trim();
        // The community is not checked on its own here, because room_id can only be non-empty
        // after a community has been chosen.
        if (NullUtil.isStringEmpty(room_id)) {
            ToastUtils.showShort(mContext, "请选择报修房屋");
            return;
        }
        if (NullUtil.isStringEmpty(cate_id)) {
            ToastUtils.showShort(mContext, "请选择报修类型");
            return;
        }
        if (NullUtil.isStringEmpty(content)) {
            ToastUtils.showShort(mContext, "请输入报修内容");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("community_id", community_id);
        params.put("room_id", room_id);
        params.put("cate_pid", cate_pid);
        params.put("cate_pid_cn", cate_pid_cn);
        params.put("cate_id", cate_id);
        params.put("cate_id_cn", cate_id_cn);
        // degree is "1" when the box is checked and "0" otherwise.
        params.put("degree", cb_degree.isChecked() ? "1" : "0");
        params.put("content", content);
        showDialog(smallDialog);
        MyOkHttp.get().post(ApiHttpClient.SUBMIR_PERSON_WORK, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                // The server's message is shown on both outcomes, and the screen closes only on
                // success.
                ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"));
                if (JsonUtil.getInstance().isSuccess(response)) {
                    finish();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns early, so the earlier community, house and category are all
        // kept.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_COMMUNITY) {
            GroupMemberBean community = (GroupMemberBean) data.getSerializableExtra("community");
            community_id = community.getId() + "";
            tv_community.setText(community.getName());
            // House and category belong to a community: they are picked again.
            room_id = "";
            tv_room.setText("");
            cate_pid = cate_pid_cn = cate_id = cate_id_cn = null;
            tv_type.setText("");
        } else if (requestCode == REQUEST_SORT) {
            // The four category extras are stored together and shown in the same "大类 - 小类" form as
            // in 公用报修.
            cate_pid = data.getStringExtra("cate_pid");
            cate_pid_cn = data.getStringExtra("cate_pid_cn");
            cate_id = data.getStringExtra("cate_id");
            cate_id_cn = data.getStringExtra("cate_id_cn");
            tv_type.setText(cate_pid_cn + " - " + cate_id_cn);
        }
    }
}

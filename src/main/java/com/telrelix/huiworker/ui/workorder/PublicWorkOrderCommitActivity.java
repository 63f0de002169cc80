/*
 * Collects a common-area repair order (community, category, address, urgency and content) and
 * posts it, closing the screen on success. The community comes back from SelectCommunityActivity
 * through onActivityResult. Choosing a community clears the category, because getTypes lists
 * categories per community and will not run until a community is set. commit checks community,
 * category and content in that order, toasts the first one missing, then sends the form together
 * with the inspection ids taken from the launching intent. Both requests show smallDialog and hide
 * it on success and on failure alike.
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
import com.telrelix.huiworker.model.ModelWorkPersonalCatItem;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 公用报修: a new repair order for a community's common area (SBMMIT_WORK), its category from
 * GET_PUBLIC_WORK_TYPE_LIST. Opened from inspection with the abnormal item's task_info_id and
 * equipment_id, which go along with the order.
 */
public class PublicWorkOrderCommitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the community picker's answer.
     */
    public static final int REQUEST_COMMUNITY = 101;

    private TextView tv_community, tv_type, tv_commit;
    private EditText et_address, et_content;
    private CheckBox cb_degree;

    /**
     * The "" defaults are overwritten in initIntentData by getStringExtra, which yields null when
     * the launcher supplied no such extra.
     */
    private String task_info_id = "";
    private String equipment_id = "";
    private String community_id = "";
    /**
     * The four category fields are always set together from a single dialog choice and cleared
     * together, so they always describe the same parent and child pair.
     */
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
        task_info_id = getIntent().getStringExtra("task_info_id");
        equipment_id = getIntent().getStringExtra("equipment_id");
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("公用报修");
        tv_community = findViewById(R.id.tv_community);
        tv_type = findViewById(R.id.tv_type);
        tv_commit = findViewById(R.id.tv_commit);
        et_address = findViewById(R.id.et_address);
        et_content = findViewById(R.id.et_content);
        cb_degree = findViewById(R.id.cb_degree);
        // The layout is shared with 自用报修; this screen shows the free-text address field, and
        // commit sends its text as address.
        et_address.setVisibility(View.VISIBLE);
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
        tv_type.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_community:
                Intent intent = new Intent(this, SelectCommunityActivity.class);
                // jump_type "1" keeps 全部小区 (id 0) out of the picker, since an order needs a real
                // community.
                intent.putExtra("jump_type", "1");
                startActivityForResult(intent, REQUEST_COMMUNITY);
                break;
            case R.id.tv_type:
                // Categories are requested by community_id, so the dialog cannot be built before a
                // community is chosen.
                if (NullUtil.isStringEmpty(community_id)) {
                    ToastUtils.showShort(mContext, "请选择小区");
                } else {
                    getTypes();
                }
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    /**
     * Lists the community's public categories as "大类 - 小类" and keeps the one picked.
     */
    private void getTypes() {
        showDialog(smallDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("community_id", community_id);
        MyOkHttp.get().post(ApiHttpClient.GET_PUBLIC_WORK_TYPE_LIST, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (!JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"));
                    return;
                }
                // Each returned group holds its sub-categories; the loops below flatten them into
                // one row per child, so the user always picks a parent and child pair.
                final List<ModelWorkPersonalCatItem> groups = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelWorkPersonalCatItem.class);
                final List<String[]> choices = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (ModelWorkPersonalCatItem group : groups) {
                    for (ModelWorkPersonalCatItem.ListsBean child : group.getLists()) {
                        // choices and names are parallel lists: dialog row i shows names[i] and
                        // carries the ids in choices[i]. A group with two children gives two rows,
                        // and both rows hold the group's id and name.
                        choices.add(new String[]{group.getId(), group.getName(), child.getId(), child.getName()});
                        names.add(group.getName() + " - " + child.getName());
                    }
                }
                new AlertDialog.Builder(mContext).setTitle("报修类型")
                        .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] choice = choices.get(which);
                                cate_pid = choice[0];
                                cate_pid_cn = choice[1];
                                cate_id = choice[2];
                                cate_id_cn = choice[3];
                                // The label uses the same "大类 - 小类" form as the dialog row that
                                // was picked.
                                tv_type.setText(cate_pid_cn + " - " + cate_id_cn);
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
        if (NullUtil.isStringEmpty(community_id)) {
            ToastUtils.showShort(mContext, "请选择小区");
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
        params.put("address", et_address.getText().toString().trim());
        params.put("cate_pid", cate_pid);
        params.put("cate_pid_cn", cate_pid_cn);
        params.put("cate_id", cate_id);
        params.put("cate_id_cn", cate_id_cn);
        // degree is "1" when the box is checked and "0" otherwise.
        params.put("degree", cb_degree.isChecked() ? "1" : "0");
        params.put("content", content);
        // The inspection ids are sent on every submit, as whatever values initIntentData read.
        params.put("task_info_id", task_info_id);
        params.put("equipment_id", equipment_id);
        showDialog(smallDialog);
        MyOkHttp.get().post(ApiHttpClient.SBMMIT_WORK, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                // The toast shows the server's message for success and failure alike, with the
                // fallback text as the default.
                ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"));
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // The screen closes only on success, so a rejected form stays on screen with
                    // its input kept.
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
        // A cancelled picker, or any other request code, leaves the current community and category
        // untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_COMMUNITY && data != null) {
            GroupMemberBean community = (GroupMemberBean) data.getSerializableExtra("community");
            // The numeric id is turned into a string; once it is non-empty, the category button
            // and commit's first check both pass.
            community_id = community.getId() + "";
            tv_community.setText(community.getName());
            // Categories belong to a community: a new one must be picked again.
            cate_pid = cate_pid_cn = cate_id = cate_id_cn = null;
            tv_type.setText("");
        }
    }
}

/*
 * Lets the worker pick a community from a list grouped by first letter, and returns the pick to
 * the caller. initData fetches the communities, tags each one with firstLetter of its name,
 * optionally adds the all-communities entry, sorts the list with PinyinComparator and refills
 * mDatas. The row binder puts a letter heading on the first row of each run of equal sort letters,
 * so the sort must keep equal letters next to each other. initListener returns the tapped bean as
 * the result and finishes.
 */
package com.telrelix.huiworker.ui.workorder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.GroupMemberBean;
import com.telrelix.huiworker.ui.common.PinyinComparator;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择小区: the worker's communities (GET_COMMUNITY_BYCITY) by the first letter of their pinyin.
 * jump_type "0" (the order list's filter) puts 全部小区 (id 0) first. A tap returns the
 * GroupMemberBean as "community" with RESULT_OK.
 */
public class SelectCommunityActivity extends BaseActivity {

    private ListView mListview;
    private RelativeLayout rel_no_data;
    private final List<GroupMemberBean> mDatas = new ArrayList<>();
    private CommonAdapter<GroupMemberBean> mAdapter;
    /**
     * "0" adds the all-communities entry; any other value, or null when the extra is missing,
     * leaves it out.
     */
    private String jump_type = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_community;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        jump_type = getIntent().getStringExtra("jump_type");
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("选择小区");
        mListview = findViewById(R.id.listview);
        rel_no_data = findViewById(R.id.rel_no_data);
        mAdapter = new CommonAdapter<GroupMemberBean>(this, R.layout.item_community, mDatas) {
            @Override
            protected void convert(ViewHolder viewHolder, GroupMemberBean item, int position) {
                TextView tv_letter = viewHolder.getView(R.id.tv_letter);
                // A letter heads the first community of each letter.
                boolean first = position == 0 || !item.getSortLetters().equals(mDatas.get(position - 1).getSortLetters());
                tv_letter.setVisibility(first && !"@".equals(item.getSortLetters()) ? View.VISIBLE : View.GONE);
                tv_letter.setText(item.getSortLetters());
                ((TextView) viewHolder.getView(R.id.tv_name)).setText(item.getName());
            }
        };
        mListview.setAdapter(mAdapter);
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {
        showDialog(smallDialog);
        // No parameters are sent with this request.
        MyOkHttp.get().post(ApiHttpClient.GET_COMMUNITY_BYCITY, new HashMap<String, String>(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<GroupMemberBean> list = JsonUtil.getInstance().getDataArrayByName(response, "data", GroupMemberBean.class);
                    for (GroupMemberBean bean : list) {
                        // Sort letters are computed here on the client, before sorting, from each
                        // community's name.
                        bean.setSortLetters(firstLetter(bean.getName()));
                    }
                    if ("0".equals(jump_type)) {
                        GroupMemberBean all = new GroupMemberBean();
                        // The all entry carries id 0, which is also FragmentWorkOrder's default
                        // community_id, the value it uses when no community filter is set.
                        all.setId(0);
                        all.setName("全部小区");
                        all.setSortLetters("@");
                        list.add(all);
                    }
                    // Sorting runs after the all entry is added, so that entry's place comes from
                    // its "@" tag like any other row's.
                    Collections.sort(list, new PinyinComparator());
                    mDatas.clear();
                    mDatas.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // The empty view shows only when the server returned no communities and no all
                    // entry was added.
                    rel_no_data.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtils.showShort(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"));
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
    protected void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The bean goes back as a Serializable extra under "community", where the callers
                // read it with getSerializableExtra.
                intent.putExtra("community", mDatas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * GB2312 区位 codes where each initial's common characters begin, and those initials (the
     * level-1 characters are ordered by pinyin).
     */
    private static final int[] GB_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * There are 23 letters and GB_STARTS has one entry more, so every letter i has a range from
     * GB_STARTS[i] up to GB_STARTS[i + 1].
     */
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * The upper-case first letter of the name's pinyin (or of a Latin name), "#" otherwise.
     */
    private static String firstLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        // Only the first character of the trimmed name decides the letter.
        String first = name.trim().substring(0, 1);
        if (first.matches("[A-Za-z]")) {
            return first.toUpperCase();
        }
        // Only a two-byte GB2312 encoding is mapped further; a character that encodes to any other
        // length falls through to "#".
        byte[] gb = first.getBytes(Charset.forName("GB2312"));
        if (gb.length == 2) {
            // The two bytes become a row and column number. Example: bytes 0xB0 0xA1 give (176 -
            // 160) * 100 + (161 - 160) = 1601, which lies in [1601, 1637), so i is 0 and the
            // result is "A".
            int code = ((gb[0] & 0xff) - 160) * 100 + (gb[1] & 0xff) - 160;
            for (int i = 0; i < GB_LETTERS.length(); i++) {
                // A code below the first start, or at or past the last start, matches no range and
                // ends in "#". The loop runs 23 times over 24 starts, so i + 1 always stays inside
                // the array.
                if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                    return GB_LETTERS.substring(i, i + 1);
                }
            }
        }
        return "#";
    }
}

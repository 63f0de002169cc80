package com.telrelix.huiworker.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.HomeModel;
import com.telrelix.huiworker.model.ModelIndex;
import com.telrelix.huiworker.model.ModelMessageNum;
import com.telrelix.huiworker.ui.inspect.InspectionListActivity;
import com.telrelix.huiworker.ui.message.MessageListActivity;
import com.telrelix.huiworker.ui.offline.OfflineIndexListActivity;
import com.telrelix.huiworker.ui.quality.QualityListActivity;
import com.telrelix.huiworker.ui.workorder.WorkOrderListActivity;
import com.telrelix.huiworker.ui.workorder.WorkTypeActivity;
import com.telrelix.huiworker.utils.TDevice;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab. It shows per-status counts for work orders and for the xunjian, baoyang and xungeng
 * tiles, and opens the matching list when a tile is tapped. It also shows an unread-message badge
 * in the title bar.
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_baoxiu;
    private RelativeLayout rl_workorder_daifuwu;
    private TextView tv_workorder_daifuwu_count;
    private RelativeLayout rl_workorder_fuwuzhong;
    private TextView tv_workorder_fuwuzhong_count;
    private RelativeLayout rl_workorder_daishoukuan;
    private TextView tv_workorder_daishoukuan_count;
    private RelativeLayout rl_workorder_yiwancheng;
    private TextView tv_workorder_yiwancheng_count;
    private RelativeLayout rl_xunjian_daikaishi;
    private TextView tv_xunjian_daikaishi_count;
    private RelativeLayout rl_xunjian_jinxingzhong;
    private TextView tv_xunjian_jinxingzhong_count;
    private RelativeLayout rl_xunjian_yiwancheng;
    private TextView tv_xunjian_yiwancheng_count;
    private RelativeLayout rl_xunjian_kuangjian;
    private TextView tv_xunjian_kuangjian_count;
    private RelativeLayout rl_baoyang_daikaishi;
    private TextView tv_baoyang_daikaishi_count;
    private RelativeLayout rl_baoyang_jingxingzhong;
    private TextView tv_baoyang_jingxingzhong_count;
    private RelativeLayout rl_baoyang_yiwancheng;
    private TextView tv_baoyang_yiwancheng_count;
    private RelativeLayout rl_pinzhi;
    private RelativeLayout rl_xungeng_daikaishi;
    private TextView tv_xungeng_daikaishi_count;
    private RelativeLayout rl_xungeng_jinxingzhong;
    private TextView tv_xungeng_jinxingzhong_count;
    private RelativeLayout rl_xungeng_yiwancheng;
    private TextView tv_xungeng_yiwancheng_count;
    private RelativeLayout rl_xungeng_kuangxun;
    private TextView tv_xungeng_kuangxun_count;
    private SmartRefreshLayout refreshLayout;
    private ImageView iv_right;
    private TextView tv_red_unread;
    List<HomeModel> mDatas_grid1 = new ArrayList<>();
    List<HomeModel> mDatas_grid2 = new ArrayList<>();
    private GridView gridview1;
    private GridView gridview2;
    CommonAdapter<HomeModel> grid1_adapter;
    CommonAdapter<HomeModel> grid2_adapter;

    private RelativeLayout rl_right_offline;
    private ImageView iv_right_offline;

    /**
     * Only this request code triggers a badge refresh in onActivityResult. Other results are
     * ignored.
     */
    private static final int REQUEST_CODE_MESSAGE = 101;

    private TextView tv_baobiao_title;
    private TextView tv_work_title;

    View mStatusBar;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    public void initView(View view) {
        mStatusBar = view.findViewById(R.id.status_bar);
        // The status bar spacer is sized at runtime so the content starts below the system status
        // bar. The params type has to match the spacer's parent layout, which here is a
        // LinearLayout.
        mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                TDevice.getStatuBarHeight(mActivity)));
        // Called before the rest of the lookups. It only touches the title views and does not
        // depend on any field.
        findTitleViews(view);
        rl_baoxiu = view.findViewById(R.id.rl_baoxiu);
        rl_pinzhi = view.findViewById(R.id.rl_pinzhi);
        rl_workorder_daifuwu = view.findViewById(R.id.rl_workorder_daifuwu);
        rl_workorder_fuwuzhong = view.findViewById(R.id.rl_workorder_fuwuzhong);
        rl_workorder_daishoukuan = view.findViewById(R.id.rl_workorder_daishoukuan);
        rl_workorder_yiwancheng = view.findViewById(R.id.rl_workorder_yiwancheng);

        tv_workorder_daifuwu_count = view.findViewById(R.id.tv_workorder_daifuwu_count);
        tv_workorder_fuwuzhong_count = view.findViewById(R.id.tv_workorder_fuwuzhong_count);
        tv_workorder_daishoukuan_count = view.findViewById(R.id.tv_workorder_daishoukuan_count);
        tv_workorder_yiwancheng_count = view.findViewById(R.id.tv_workorder_yiwancheng_count);

        rl_xunjian_daikaishi = view.findViewById(R.id.rl_xunjian_daikaishi);
        rl_xunjian_jinxingzhong = view.findViewById(R.id.rl_xunjian_jinxingzhong);
        rl_xunjian_kuangjian = view.findViewById(R.id.rl_xunjian_kuangjian);
        rl_xunjian_yiwancheng = view.findViewById(R.id.rl_xunjian_yiwancheng);

        tv_xunjian_daikaishi_count = view.findViewById(R.id.tv_xunjian_daikaishi_count);
        tv_xunjian_jinxingzhong_count = view.findViewById(R.id.tv_xunjian_jinxingzhong_count);
        tv_xunjian_yiwancheng_count = view.findViewById(R.id.tv_xunjian_yiwancheng_count);
        tv_xunjian_kuangjian_count = view.findViewById(R.id.tv_xunjian_kuangjian_count);

        rl_baoyang_daikaishi = view.findViewById(R.id.rl_baoyang_daikaishi);
        rl_baoyang_jingxingzhong = view.findViewById(R.id.rl_baoyang_jingxingzhong);
        rl_baoyang_yiwancheng = view.findViewById(R.id.rl_baoyang_yiwancheng);

        tv_baoyang_daikaishi_count = view.findViewById(R.id.tv_baoyang_daikaishi_count);
        tv_baoyang_jingxingzhong_count = view.findViewById(R.id.tv_baoyang_jingxingzhong_count);
        tv_baoyang_yiwancheng_count = view.findViewById(R.id.tv_baoyang_yiwancheng_count);


        rl_xungeng_daikaishi = view.findViewById(R.id.rl_xungeng_daikaishi);
        rl_xungeng_jinxingzhong = view.findViewById(R.id.rl_xungeng_jinxingzhong);
        rl_xungeng_yiwancheng = view.findViewById(R.id.rl_xungeng_yiwancheng);
        rl_xungeng_kuangxun = view.findViewById(R.id.rl_xungeng_kuangxun);

        tv_xungeng_daikaishi_count = view.findViewById(R.id.tv_xungeng_daikaishi_count);
        tv_xungeng_jinxingzhong_count = view.findViewById(R.id.tv_xungeng_jinxingzhong_count);
        tv_xungeng_yiwancheng_count = view.findViewById(R.id.tv_xungeng_yiwancheng_count);
        tv_xungeng_kuangxun_count = view.findViewById(R.id.tv_xungeng_kuangxun_count);


        refreshLayout = view.findViewById(R.id.refreshLayout);
        //进入下拉刷新
        refreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is used. The home data is a single response with no paging.
        refreshLayout.setEnableLoadMore(false);

        iv_right = view.findViewById(R.id.iv_right);
        tv_red_unread = view.findViewById(R.id.tv_red_unread);
        // Starts INVISIBLE so it keeps its space until the first count arrives. requestRedData
        // later switches it to GONE or VISIBLE.
        tv_red_unread.setVisibility(View.INVISIBLE);

        rl_right_offline = view.findViewById(R.id.rl_right_offline);
        iv_right_offline = view.findViewById(R.id.iv_right_offline);

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The blocking dialog is shown only on first load. Pull-to-refresh relies on the refresh
        // header instead, and both paths go through requestData.
        showDialog(smallDialog);
        requestData();
    }

    @Override
    public void initIntentData() {

    }


    /**
     * Every view used here was looked up in initView. A tile added there also needs a listener
     * here and a case in onClick.
     */
    @Override
    public void initListener() {

        rl_baoxiu.setOnClickListener(this);
        rl_pinzhi.setOnClickListener(this);
        rl_workorder_daifuwu.setOnClickListener(this);
        rl_workorder_fuwuzhong.setOnClickListener(this);
        rl_workorder_daishoukuan.setOnClickListener(this);
        rl_workorder_yiwancheng.setOnClickListener(this);
        rl_xunjian_daikaishi.setOnClickListener(this);
        rl_xunjian_jinxingzhong.setOnClickListener(this);
        rl_xunjian_yiwancheng.setOnClickListener(this);
        rl_xunjian_kuangjian.setOnClickListener(this);
        rl_xungeng_daikaishi.setOnClickListener(this);
        rl_xungeng_jinxingzhong.setOnClickListener(this);
        rl_xungeng_yiwancheng.setOnClickListener(this);
        rl_xungeng_kuangxun.setOnClickListener(this);
        rl_baoyang_daikaishi.setOnClickListener(this);
        rl_baoyang_jingxingzhong.setOnClickListener(this);
        rl_baoyang_yiwancheng.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestData();
            }
        });
        iv_right.setOnClickListener(this);
        rl_right_offline.setOnClickListener(this);


    }

    /**
     * Loads all tile counts in one call. Both callbacks hide the dialog and finish the refresh, so
     * neither one stays on screen whatever the outcome.
     */
    private void requestData() {
        MyOkHttp.get().post(ApiHttpClient.INDEX, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                refreshLayout.finishRefresh();
                // The badge is refreshed only after the index call reaches onSuccess, even when
                // the server reports failure. If the network fails, the badge keeps its previous
                // state.
                requestRedData();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelIndex model = JsonUtil.getInstance().parseJsonFromResponse(response, ModelIndex.class);
                    inflateContent(model);
                } else {
                    // If the response has no "msg" field, the exception is only logged and no
                    // toast appears.
                    try {
                        ToastUtils.showShort(mContext, response.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    /**
     * 消息数量
     */
    private void requestRedData() {
        MyOkHttp.get().get(ApiHttpClient.MESSAGE_NUMBER, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelMessageNum model = JsonUtil.getInstance().parseJsonFromResponse(response, ModelMessageNum.class);
                    if (model != null) {
                        // Only the exact string "0" hides the badge. Any other value shows it.
                        if ("0".equals(model.getCount())) {
                            tv_red_unread.setVisibility(View.GONE);
                        } else {
                            tv_red_unread.setVisibility(View.VISIBLE);
                            // Counts above 99 are capped in the display. For example, "150" shows
                            // "99+" and "42" shows "42".
                            if (Integer.valueOf(model.getCount()) > 99) {
                                tv_red_unread.setText("99+");
                            } else {
                                tv_red_unread.setText(model.getCount());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Each section is applied on its own. If a section is null, its TextViews keep the counts from
     * the previous load instead of being cleared. The baoyang section has only three counts, while
     * the others have four.
     */
    private void inflateContent(ModelIndex model) {
        if (model != null) {
            if (model.getWork() != null) {
                tv_workorder_daifuwu_count.setText(model.getWork().getWait());
                tv_workorder_fuwuzhong_count.setText(model.getWork().getService());
                tv_workorder_daishoukuan_count.setText(model.getWork().getPayment());
                tv_workorder_yiwancheng_count.setText(model.getWork().getOver());
            }
            if (model.getInspection() != null) {
                tv_xunjian_daikaishi_count.setText(model.getInspection().getWait());
                tv_xunjian_jinxingzhong_count.setText(model.getInspection().getService());
                tv_xunjian_yiwancheng_count.setText(model.getInspection().getComplete());
                tv_xunjian_kuangjian_count.setText(model.getInspection().getOpen());
            }
            if (model.getMaintain() != null) {
                tv_baoyang_daikaishi_count.setText(model.getMaintain().getWait());
                tv_baoyang_jingxingzhong_count.setText(model.getMaintain().getService());
                tv_baoyang_yiwancheng_count.setText(model.getMaintain().getComplete());
            }
            if (model.getPatrol() != null) {
                tv_xungeng_daikaishi_count.setText(model.getPatrol().getWait());
                tv_xungeng_jinxingzhong_count.setText(model.getPatrol().getService());
                tv_xungeng_yiwancheng_count.setText(model.getPatrol().getComplete());
                tv_xungeng_kuangxun_count.setText(model.getPatrol().getNotover());
            }

        }
    }

    /**
     * Hides lin_left and fixes the title text. Both views must exist in this fragment's layout, or
     * findViewById returns null here.
     */
    protected void findTitleViews(View view) {
        LinearLayout lin_left = view.findViewById(R.id.lin_left);
        lin_left.setVisibility(View.GONE);
        TextView title_name = view.findViewById(R.id.title_name);
        title_name.setText("首页");
    }

    @Override
    public void onClick(View v) {
        Intent it;
        // The "type" extra is the status index in tile order, from 0 through 3. The "inspent_type"
        // extra selects the list: 0 for xunjian, 1 for xungeng and 2 for baoyang. The baoyang
        // tiles stop at 2 because that section has no fourth status. Changing either number
        // changes which list and status the target activity shows.
        switch (v.getId()) {
            case R.id.rl_baoxiu:
                // Opens WorkTypeActivity with no extras, unlike the other order tiles.
                it = new Intent(mActivity, WorkTypeActivity.class);
                startActivity(it);
                break;
            case R.id.rl_workorder_daifuwu:
                it = new Intent(mActivity, WorkOrderListActivity.class);
                it.putExtra("type", 0);
                startActivity(it);
                break;
            case R.id.rl_workorder_fuwuzhong:
                it = new Intent(mActivity, WorkOrderListActivity.class);
                it.putExtra("type", 1);
                startActivity(it);
                break;
            case R.id.rl_workorder_daishoukuan:
                it = new Intent(mActivity, WorkOrderListActivity.class);
                it.putExtra("type", 2);
                startActivity(it);
                break;
            case R.id.rl_workorder_yiwancheng:
                it = new Intent(mActivity, WorkOrderListActivity.class);
                it.putExtra("type", 3);
                startActivity(it);
                break;
            case R.id.rl_xunjian_daikaishi:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 0);
                it.putExtra("inspent_type", 0);
                startActivity(it);
                break;
            case R.id.rl_xunjian_jinxingzhong:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 1);
                it.putExtra("inspent_type", 0);
                startActivity(it);
                break;
            case R.id.rl_xunjian_yiwancheng:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 2);
                it.putExtra("inspent_type", 0);
                startActivity(it);
                break;
            case R.id.rl_xunjian_kuangjian:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 3);
                it.putExtra("inspent_type", 0);
                startActivity(it);
                break;

            case R.id.rl_baoyang_daikaishi:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 0);
                it.putExtra("inspent_type", 2);
                startActivity(it);
                break;
            case R.id.rl_baoyang_jingxingzhong:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 1);
                it.putExtra("inspent_type", 2);
                startActivity(it);
                break;
            case R.id.rl_baoyang_yiwancheng:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 2);
                it.putExtra("inspent_type", 2);
                startActivity(it);
                break;
            case R.id.rl_pinzhi:
                it = new Intent(mActivity, QualityListActivity.class);
                startActivity(it);
                break;
            case R.id.rl_xungeng_daikaishi:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 0);
                it.putExtra("inspent_type", 1);
                startActivity(it);
                break;
            case R.id.rl_xungeng_jinxingzhong:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 1);
                it.putExtra("inspent_type", 1);
                startActivity(it);
                break;
            case R.id.rl_xungeng_yiwancheng:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 2);
                it.putExtra("inspent_type", 1);
                startActivity(it);
                break;
            case R.id.rl_xungeng_kuangxun:
                it = new Intent(mActivity, InspectionListActivity.class);
                it.putExtra("type", 3);
                it.putExtra("inspent_type", 1);
                startActivity(it);
                break;
            case R.id.iv_right:
                // Started for a result only so that the badge can be refreshed on return. The
                // result data is not read.
                startActivityForResult(new Intent(mActivity, MessageListActivity.class), REQUEST_CODE_MESSAGE);
                break;
            case R.id.rl_right_offline:
                startActivity(new Intent(mActivity, OfflineIndexListActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //重新获取消息数量
        if (requestCode == REQUEST_CODE_MESSAGE) {
            requestRedData();
        }
    }

}

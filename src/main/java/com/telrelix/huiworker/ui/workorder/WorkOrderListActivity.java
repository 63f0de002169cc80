/*
 * Shows work orders in four pager tabs, one FragmentWorkOrder per status index 0 to 3, and filters
 * them by order kind and by community. The order kind comes from a drop-down popup and the
 * community from SelectCommunityActivity. Both filters live in work_type and community_id, and
 * whenever a tab is selected or a filter changes, the fragment in currentFragment reloads through
 * isRefresh with both values. The type extra picks the starting tab. ModelWorkOrderEvent posts on
 * the EventBus switch to a given tab and reload it, and the subscription lasts from onCreate to
 * onDestroy.
 */
package com.telrelix.huiworker.ui.workorder;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.model.GroupMemberBean;
import com.telrelix.huiworker.model.ModelWorkOrderEvent;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工单管理
 */
public class WorkOrderListActivity extends BaseActivity implements View.OnClickListener {

    ViewPager mViewPager;

    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * Index i holds the fragment built with type argument i, matching mTitles[i]. instantiateItem
     * swaps in the fragments the pager really shows, so a lookup by tab position reaches the live
     * page.
     */
    private List<FragmentWorkOrder> mFragments = new ArrayList<>();

    private String[] mTitles = {"待服务", "服务中", "待收款", "已完成"};

    private int work_type = 0; //0全部工单 1.自用 2.公用
    private int community_id = 0; //小区id

    private PopupWindow popupWindow;
    private RelativeLayout rl_workorder;
    private RelativeLayout rl_community;
    private TextView tv_all_order;// 工单类型
    private TextView tv_community;//小区

    /**
     * Request code sent with the SelectCommunityActivity launch and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_COMMUNITY = 101;

    private int type; //0待服务 1服务中 2待收款 3已完成

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workorder_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy ties the event subscription to this
        // activity's lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("工单管理");
        rl_workorder = findViewById(R.id.rl_workorder);
        rl_community = findViewById(R.id.rl_community);
        tv_all_order = findViewById(R.id.tv_all_order);
        tv_community = findViewById(R.id.tv_community);

        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // Tabs and fragments are both built from mTitles, so tab position, page position and
        // fragment type agree for all four entries.
        for (int i = 0; i < mTitles.length; i++) {
            mEnhanceTabLayout.addTab(mTitles[i]);
        }
        for (int i = 0; i < mTitles.length; i++) {
            FragmentWorkOrder templateFragment = new FragmentWorkOrder();
            Bundle bundle = new Bundle();
            // Each fragment gets its status index as the type argument, 0 to 3 in mTitles order.
            bundle.putInt("type", i);
            templateFragment.setArguments(bundle);
            mFragments.add(templateFragment);
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // getCount returns mTitles.length, so position is already in range and the modulo
                // leaves it unchanged; for example, 2 % 4 = 2.
                return mTitles[position % mTitles.length];
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position % mTitles.length);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            // A recreated activity gets back the fragments the pager restored, not the new ones
            // above, so those take their places in mFragments.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FragmentWorkOrder fragment = (FragmentWorkOrder) super.instantiateItem(container, position);
                // If currentFragment still points at the fragment being replaced, it is moved to
                // the one the pager returned, so later isRefresh calls reach the page on screen.
                if (currentFragment == mFragments.get(position)) {
                    currentFragment = fragment;
                }
                mFragments.set(position, fragment);
                return fragment;
            }
        });
        // With four pages, a limit of 3 keeps every other page within reach of whichever one is
        // shown, so all four fragments stay alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mViewPager);

        initPopupWindow();
        // Starts on the first tab's fragment. initData later moves the pager to the tab given by
        // type.
        currentFragment = mFragments.get(0);
    }

    @Override
    protected void initData() {

        // The switch to the requested tab is posted 100 ms later on a Handler of the current
        // thread, after initView has set up the pager and tabs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(type);
            }
        }, 100);
    }

    @Override
    protected void initListener() {
        rl_workorder.setOnClickListener(this);
        rl_community.setOnClickListener(this);
        mEnhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position equals page position, so the fragment at that index becomes
                // currentFragment and reloads with the current kind and community filters.
                FragmentWorkOrder fragmentWorkOrder = mFragments.get(tab.getPosition());
                currentFragment = fragmentWorkOrder;
                fragmentWorkOrder.isRefresh(work_type, community_id);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        // Starting tab index, 0 to 3. It is 0, the first tab, when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initFragment() {

    }

    @Override
    public void onClick(View v) {
        // One handler serves both filter bars and the three popup entries, which initPopupWindow
        // wires to this activity.
        switch (v.getId()) {
            case R.id.rl_workorder:
                showpopup();
                break;
            case R.id.rl_community:
                Intent intent = new Intent(WorkOrderListActivity.this, SelectCommunityActivity.class);
                intent.putExtra("jump_type", "0");
                startActivityForResult(intent, REQUEST_COMMUNITY);
                break;
            case R.id.tv_all_order:
                // Each popup entry sets work_type, closes the popup, shows its label in the filter
                // bar and reloads only the visible tab. Other tabs pick up the new filter through
                // onTabSelected when they are chosen.
                work_type = 0;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                tv_all_order.setText("全部工单");
                ((FragmentWorkOrder)currentFragment).isRefresh(work_type, community_id);
                break;
            case R.id.tv_personal_order:
                work_type = 1;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                tv_all_order.setText("自用报修");
                ((FragmentWorkOrder)currentFragment).isRefresh(work_type, community_id);
                break;
            case R.id.tv_public_order:
                work_type = 2;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                tv_all_order.setText("公用报修");
                ((FragmentWorkOrder)currentFragment).isRefresh(work_type, community_id);
                break;
            default:
                break;
        }

    }

    /**
     * popupwindow
     */
    public void initPopupWindow() {

        // The popup content comes from layout_work_order_type, and its three entries route back to
        // onClick by view id.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.layout_work_order_type, null);
        popupWindow = new PopupWindow(mCustomView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow的View点击区域是否可以相应点击事件
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 设置非PopopWindow区域可触摸
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 设置软键盘显示模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 防止虚拟软键盘被弹出菜单遮住
        mCustomView.setFocusableInTouchMode(true);
        mCustomView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup, but the method returns false, so the key event still
                // passes on to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });

        //个人订单
        TextView tv_personal_order = mCustomView.findViewById(R.id.tv_personal_order);
        tv_personal_order.setOnClickListener(this);
        //公共订单
        TextView tv_public_order = mCustomView.findViewById(R.id.tv_public_order);
        tv_public_order.setOnClickListener(this);
        //全部
        TextView tv_all_order = mCustomView.findViewById(R.id.tv_all_order);
        tv_all_order.setOnClickListener(this);
    }

    private void showpopup() {
        if (popupWindow != null) {
            // Opens the popup just below the order-kind filter bar.
            popupWindow.showAsDropDown(rl_workorder);
        }
    }

    // This method will be called when a ModelWorkOrderEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLIst(ModelWorkOrderEvent event) {
        // Runs on the main thread because it changes the pager. Only event types 0, 3 and 4 act,
        // and any other type is ignored. Each branch moves the pager and then calls refreshIndeed
        // on the fragment at that index directly, without passing the current filters.
        if (event != null) {
            if (event.getEvent_type() == 0) {//跳转已完成列表并刷新
                mViewPager.setCurrentItem(3);
                mFragments.get(3).refreshIndeed();
            } else if (event.getEvent_type() == 3) {//跳转到服务中列表并刷新
                mViewPager.setCurrentItem(1);
                mFragments.get(1).refreshIndeed();
            } else if (event.getEvent_type() == 4) {//jump_type为1跳转待收款列表 否则跳转已完成列表
                // equals is called on jump_type, so a type-4 event must carry a non-null
                // jump_type.
                if (event.getJump_type().equals("1")) {
                    mViewPager.setCurrentItem(2);
                    mFragments.get(2).refreshIndeed();
                } else {
                    mViewPager.setCurrentItem(3);
                    mFragments.get(3).refreshIndeed();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is not RESULT_OK, so it leaves the community filter unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COMMUNITY:
                    if (data != null) {
                        // The picked community arrives as a Serializable GroupMemberBean under the
                        // key community. Its name goes on the filter bar, and its id becomes
                        // community_id for the current tab's reload.
                        GroupMemberBean communityBean = (GroupMemberBean) data.getSerializableExtra("community");
                        tv_community.setText(communityBean.getName());
                        community_id = communityBean.getId();
                        if (currentFragment != null) {
                            ((FragmentWorkOrder) currentFragment).isRefresh(work_type, community_id);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

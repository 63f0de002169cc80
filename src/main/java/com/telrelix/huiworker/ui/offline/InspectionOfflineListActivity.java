/*
 * Shows one kind of offline task on two tabbed pages, pending upload and uploaded, and lets the
 * user delete everything on the page being shown. The kind comes from the inspent_type intent
 * extra and sets the screen title. Each page is a FragmentInspectionOffline that receives its tab
 * index as "type" plus the kind. The pager and the tabs are linked both ways. Selecting a tab
 * makes that page current and refreshes it, and the delete-all button, after a confirmation, calls
 * clear() on the current page.
 */
package com.telrelix.huiworker.ui.offline;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 已上传离线任务和待上传离线任务
 */
public class InspectionOfflineListActivity extends BaseActivity {
    ViewPager mViewPager;
    String[] mTitle;
    private EnhanceTabLayout mEnhanceTabLayout;
    private TextView tv_right;
    List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Page that the delete-all confirmation acts on; it starts as the first page in initView and
     * changes on each tab selection.
     */
    FragmentInspectionOffline currentFragment;
    /**
     * Task kind from the intent extra of the same name: 0 and 1 pick two of the titles and any
     * other value picks the third, and every page gets the value too. initView reads it, so it
     * stays 0 unless initIntentData ran first.
     */
    private int inspent_type = 0;
    boolean isDeleteStatus = false;

    @Override
    protected void initView() {
        findTitleViews();
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("全部删除");
        if (inspent_type == 0) {
            titleName.setText("巡检离线任务");
            mTitle = new String[]{"待上传", "已上传"};
        } else if (inspent_type == 1) {
            titleName.setText("巡更保洁离线任务");
            mTitle = new String[]{"待上传", "已上传"};
        } else {
            titleName.setText("保养离线任务");
            mTitle = new String[]{"待上传", "已上传"};
        }
        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mViewPager = findViewById(R.id.vp_pager);
        for (int i = 0; i < mTitle.length; i++) {
            mEnhanceTabLayout.addTab(mTitle[i]);
        }

        for (int i = 0; i < mTitle.length; i++) {
            FragmentInspectionOffline mFragment = new FragmentInspectionOffline();
            Bundle bundle = new Bundle();
            // The page index doubles as the page's type argument, so 0 matches the first title and
            // 1 the second.
            bundle.putInt("type", i);
            bundle.putInt("inspent_type", inspent_type);
            mFragment.setArguments(bundle);
            mFragments.add(mFragment);
        }

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Positions run from 0 to mTitle.length-1, so the modulo leaves them unchanged;
                // with two titles, position 1 gives 1 % 2 = 1.
                return mTitle[position % mTitle.length];
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position % mTitle.length);
            }

            @Override
            public int getCount() {
                return mTitle.length;
            }
        });
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(2);

        // Pager swipes move the tab indicator here, and setupWithViewPager below makes tab taps
        // move the pager.
        mViewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mViewPager);
        currentFragment = (FragmentInspectionOffline) mFragments.get(0);
    }

    @Override
    protected void initData() {


    }


    @Override
    protected void initListener() {
        mEnhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentInspectionOffline baseFragment = (FragmentInspectionOffline) mFragments.get(tab.getPosition());
                currentFragment = baseFragment;
                // Refreshes with a null argument on every selection, so the page reloads each time
                // the user switches to it.
                baseFragment.onTabSelectedRefresh(null);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommomDialog(mContext, R.style.my_dialog_DimEnabled, "确定删除当前页离线任务缓存？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            // The dialog is closed first, then only the page currently shown is
                            // cleared; cancelling leaves both pages untouched.
                            currentFragment.clear();
                        }
                    }
                }).show();
            }
        });
    }


    @Override
    protected void initIntentData() {
        inspent_type = getIntent().getIntExtra("inspent_type", 0);
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspetion_list;
    }

}

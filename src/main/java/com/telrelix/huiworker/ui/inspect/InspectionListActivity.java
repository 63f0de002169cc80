/*
 * Builds a tabbed task list whose titles and tab count (four, four or three) depend on
 * inspent_type from the intent. Each tab gets one FragmentInspetion that is told its tab index and
 * the mode. The ViewPager and the tab layout are linked in both directions, and a delayed call
 * selects the tab index the caller passed as type. Each tab selection records that fragment as
 * current and asks it to refresh.
 */
package com.telrelix.huiworker.ui.inspect;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.base.BaseFragment;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

public class InspectionListActivity extends BaseActivity {
    private EnhanceTabLayout mEnhanceTabLayout;
    ViewPager mViewPager;
    List<BaseFragment> mFragments = new ArrayList<>();
    String mTitle[];
    private int type;
    private int inspent_type = 0;
    FragmentInspetion currentFragment;

    @Override
    protected void initView() {
        findTitleViews();
        // Any inspent_type other than 0 or 1 falls into the maintenance titles.
        if (inspent_type == 0) {//巡检
            titleName.setText("巡检任务");
            mTitle = new String[]{"待开始", "进行中", "已完成", "旷检"};
        } else if (inspent_type == 1) {//保洁
            titleName.setText("巡更保洁任务");
            mTitle = new String[]{"待开始", "进行中", "已完成", "旷巡"};
        } else {//保养
            titleName.setText("保养任务");
            mTitle = new String[]{"待开始", "进行中", "已完成"};
        }
        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mViewPager = findViewById(R.id.vp_pager);
        for (int i = 0; i < mTitle.length; i++) {
            mEnhanceTabLayout.addTab(mTitle[i]);
        }
        // Each fragment's type argument is its tab index, so tab 0 is 待开始, tab 1 is 进行中, and so
        // on.
        for (int i = 0; i < mTitle.length; i++) {
            FragmentInspetion fragment = new FragmentInspetion();
            Bundle args = new Bundle();
            args.putInt("type", i);
            args.putInt("inspent_type", inspent_type);
            fragment.setArguments(args);
            mFragments.add(fragment);
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // getCount equals mTitle.length, so position is always below it and the modulo
                // returns position unchanged.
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
        // Keeps up to three pages alive on each side of the current one, so all three or four
        // fragments survive paging and are not recreated on tab switches.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mViewPager);
        currentFragment = (FragmentInspetion) mFragments.get(0);
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspetion_list;
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {
        // Selects the requested tab after a 100 ms delay instead of at once; with the default type
        // 0, the first tab stays selected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {//延迟100ms
                mViewPager.setCurrentItem(type);
            }
        }, 100);

    }

    @Override
    protected void initListener() {
        mEnhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes mFragments directly, which matches the order in which
                // tabs and fragments were added in initView.
                FragmentInspetion fragment = (FragmentInspetion) mFragments.get(tab.getPosition());
                currentFragment = fragment;
                // Refreshes the newly selected fragment each time a tab is selected; reselecting
                // the same tab does nothing.
                fragment.onTabSelectedRefresh(null);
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
    protected void initIntentData() {
        // initView reads inspent_type, so this must run before it; type defaults to the first tab.
        type = getIntent().getIntExtra("type", 0);
        inspent_type = getIntent().getIntExtra("inspent_type", 0);
    }
}

/*
 * Hosts four FragmentQualityList pages in a ViewPager tied to an EnhanceTabLayout, each created
 * with its "type" argument. The base class field currentFragment is kept pointing at the visible
 * page: it starts at the first fragment and follows each tab selection. Selecting a tab also calls
 * isRefresh on that page.
 */
package com.telrelix.huiworker.ui.quality;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 品质评分: one FragmentQualityList per status, with "type" 1 to 4 (待开始, 进行中, 已完成, 已过期).
 * Only the first tab loads by itself; the others load when first selected.
 */
public class QualityListActivity extends BaseActivity {
    private final String[] mTitles = {"待开始", "进行中", "已完成", "已过期"};
    /**
     * Kept in tab order, so a tab's position picks its fragment.
     */
    private final List<FragmentQualityList> mFragments = new ArrayList<>();
    private EnhanceTabLayout mEnhanceTabLayout;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_list;
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("品质评分");
        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        for (int i = 0; i < mTitles.length; i++) {
            FragmentQualityList fragment = new FragmentQualityList();
            Bundle args = new Bundle();
            // Positions 0 to 3 become types 1 to 4.
            args.putInt("type", i + 1);
            fragment.setArguments(args);
            mFragments.add(fragment);
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }
        });
        // With a limit of 3, every page stays within range of every other, so none of the four is
        // destroyed once created.
        mViewPager.setOffscreenPageLimit(3);
        mEnhanceTabLayout.setupWithViewPager(mViewPager);
        // The first page is visible without any tab selection event, so it is set directly here.
        currentFragment = mFragments.get(0);
    }

    @Override
    protected void initListener() {
        mEnhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentQualityList fragment = mFragments.get(tab.getPosition());
                currentFragment = fragment;
                // isRefresh runs on every selection, including pages already loaded; what it does
                // is decided by FragmentQualityList.
                fragment.isRefresh();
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

    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {

    }
}

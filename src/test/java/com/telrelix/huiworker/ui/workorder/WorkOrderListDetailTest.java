package com.telrelix.huiworker.ui.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Jobs 1 and 2: the order lists and an order's detail, against the backend replacement.
 */
@RunWith(AppTestRunner.class)
public class WorkOrderListDetailTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestUtil.freshBackend();
        TestUtil.login();
    }

    @Test
    public void listPagesFiltersAndOpensAnOrder() {
        WorkOrderListActivity list = Robolectric.buildActivity(WorkOrderListActivity.class).setup().get();
        Fragment tab0 = list.getSupportFragmentManager().getFragments().get(0);
        ListView rows = tab0.getView().findViewById(R.id.listview);
        // 待服务 holds six of the worker's orders, five a page: the next page is loaded on demand.
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 5);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) tab0.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 6);

        // 自用报修 only.
        list.findViewById(R.id.rl_workorder).performClick();
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_personal_order).performClick();
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 4);

        // 翠湖小区 has no own-use order waiting.
        list.findViewById(R.id.rl_community).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        SelectCommunityActivity communities = Robolectric.buildActivity(SelectCommunityActivity.class, pick).setup().get();
        ListView names = communities.findViewById(R.id.listview);
        TestUtil.waitFor(() -> names.getAdapter().getCount() == 3);
        assertEquals("全部小区", ((com.telrelix.huiworker.model.GroupMemberBean) names.getAdapter().getItem(0)).getName());
        names.performItemClick(null, 1, 1);
        assertEquals("翠湖小区", ((com.telrelix.huiworker.model.GroupMemberBean) shadowOf(communities).getResultIntent()
                .getSerializableExtra("community")).getName());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(communities).getResultIntent());
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, tab0.getView().findViewById(R.id.rel_no_data).getVisibility());

        // All types in 翠湖小区: its public orders; a tap opens the detail.
        list.findViewById(R.id.rl_workorder).performClick();
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_all_order).performClick();
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 0, 0);
        assertEquals("111", shadowOf(list).getNextStartedActivity().getStringExtra("work_id"));
    }
}

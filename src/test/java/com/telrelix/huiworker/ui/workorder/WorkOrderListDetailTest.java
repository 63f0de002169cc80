/*
 * Exercises the work-order list and the order detail against a backend that is replaced for each
 * test. The list test pages, refreshes and filters the first tab by order type through a popup and
 * by community through a picker activity, whose result is fed back by hand. The detail tests open
 * an order by work_id, wait for its layout to show, and then check fields, staff rows, log photos,
 * dialling and accepting. Accepting is checked through the order's stored work_status and the push
 * requests recorded by the backend. The static helpers read rows and pushes straight from the
 * backend.
 */
package com.telrelix.huiworker.ui.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.model.GroupMemberBean;
import com.telrelix.huiworker.widget.PhotoViewPagerAcitivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1 and 2: the order lists and an order's detail, against the backend replacement.
 */
@RunWith(AppTestRunner.class)
public class WorkOrderListDetailTest {

    /**
     * Replaced before every test, so order statuses and recorded pushes start the same each time.
     */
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
        SmartRefreshLayout refresh = tab0.getView().findViewById(R.id.refreshLayout);
        // Loads the next page, which appends the sixth order to the five already shown.
        refresh.autoLoadMore();
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 6);
        // A pull to refresh starts again from the first page.
        refresh.autoRefresh();
        // The count falls back to 5 because a refresh replaces the rows instead of adding to them.
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 5);

        // 自用报修 only.
        list.findViewById(R.id.rl_workorder).performClick();
        // The type menu is a popup window, reached through the application's shadow and not
        // through the activity's views.
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_personal_order).performClick();
        // Four of the waiting orders are own-use ones.
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 4);

        // 翠湖小区 has no own-use order waiting.
        list.findViewById(R.id.rl_community).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        SelectCommunityActivity communities = Robolectric.buildActivity(SelectCommunityActivity.class, pick).setup().get();
        ListView names = communities.findViewById(R.id.listview);
        // The picker lists "全部小区" first and then two communities, so index 1 is the first real
        // community.
        TestUtil.waitFor(() -> names.getAdapter().getCount() == 3);
        assertEquals("全部小区", ((GroupMemberBean) names.getAdapter().getItem(0)).getName());
        names.performItemClick(null, 1, 1);
        assertEquals("翠湖小区", ((GroupMemberBean) shadowOf(communities).getResultIntent()
                .getSerializableExtra("community")).getName());
        // Activities built one by one are not linked, so the picker's result is passed back to the
        // list by hand.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(communities).getResultIntent());
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 0);
        // An empty filter result shows the no-data view instead of rows.
        assertEquals(View.VISIBLE, tab0.getView().findViewById(R.id.rel_no_data).getVisibility());

        // All types in 翠湖小区: its public orders; a tap opens the detail.
        list.findViewById(R.id.rl_workorder).performClick();
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_all_order).performClick();
        TestUtil.waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 0, 0);
        // The first public order in that community carries work_id "111" to the detail.
        assertEquals("111", shadowOf(list).getNextStartedActivity().getStringExtra("work_id"));
    }
    @Test
    public void aRecreatedListLoadsTheTabThatIsChosen() {
        // Recreating right after setup checks that a rebuilt list still loads the tab that is
        // chosen afterwards. Idling the main looper lets posted work run before the page is
        // switched.
        WorkOrderListActivity list = Robolectric.buildActivity(WorkOrderListActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Fragment index 1 is assumed to belong to page 1, following the same order as the tabs.
        ListView rows = list.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
        TestUtil.waitFor(() -> rows.getAdapter().getCount() > 0);
    }

    @Test
    public void detailShowsStaffLogAndCustomerAndDials() {
        WorkOrderDetailActivity detail = openDetail("101");
        assertEquals("WO20261201101", text(detail, R.id.tv_bianhao));
        assertEquals("紧急", text(detail, R.id.tv_jinji));
        assertEquals("接受", text(detail, R.id.tv_type1));
        LinearLayout staff = detail.findViewById(R.id.linear_repair_person);
        // Order 101 has two staff rows, and the second one has not accepted the order yet.
        assertEquals(2, staff.getChildCount());
        assertEquals("客服", ((TextView) staff.getChildAt(0).findViewById(R.id.tv_repair)).getText().toString());
        assertEquals("未接单", ((TextView) staff.getChildAt(1).findViewById(R.id.tv_repair_time)).getText().toString());

        // A log photo opens the viewer with the entry's photos.
        ListView log = detail.findViewById(R.id.mListView);
        // The adapter is asked for the row directly, so the photo click works without the list
        // being laid out.
        View row = log.getAdapter().getView(0, null, log);
        ((LinearLayout) row.findViewById(R.id.ll_log_imgs)).getChildAt(0).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewPagerAcitivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<String> imgs = viewer.getStringArrayListExtra("img_list");
        // Only the path suffix is checked, so the test does not depend on the server's host.
        assertTrue(imgs.get(0).endsWith("/img/upload/work/101_0_0.jpg"));

        // The customer is shown on 展开; the staff's and the customer's phones are dialled after a confirm.
        detail.findViewById(R.id.linear_visibility).performClick();
        // The customer's details stay hidden until the toggle is clicked.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_other_info).getVisibility());
        assertEquals("张先生", text(detail, R.id.tv_user_name));
        // Clicking the first staff member's call icon opens a confirm dialog, and the dial only
        // starts after it is confirmed.
        staff.getChildAt(0).findViewById(R.id.iv_call).performClick();
        assertEquals("tel:13800000090", confirmDial(detail));
        detail.findViewById(R.id.tv_user_photo).performClick();
        assertEquals("tel:13900000001", confirmDial(detail));
    }

    @Test
    public void acceptingMovesTheOrderOnAndNotifies() {
        WorkOrderDetailActivity detail = openDetail("101");
        // Accepting changes the button to "取消工单", sets the stored status to "3" and records two
        // pushes.
        detail.findViewById(R.id.tv_type1).performClick();
        TestUtil.waitFor(() -> "取消工单".equals(text(detail, R.id.tv_type1)));
        assertEquals("3", order(backend, "101").optString("work_status"));
        TestUtil.waitFor(() -> pushes(backend).length() == 2);
        assertTrue(pushPaths(backend).containsAll(List.of("/worker/Jpush/worker_manage_jieshou", "/worker/Jpush/manage_hui_paidan")));
    }

    @Test
    public void acceptingAnOrderWithMoreStaffOffersTheStartInPlace() {
        // Order 109 ends with status "6" after accepting, and the start button appears right away
        // on the same screen.
        WorkOrderDetailActivity detail = openDetail("109");
        detail.findViewById(R.id.tv_type1).performClick();
        TestUtil.waitFor(() -> "取消工单".equals(text(detail, R.id.tv_type1)));
        assertEquals("6", order(backend, "109").optString("work_status"));
        assertEquals("开工", text(detail, R.id.tv_type2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_type2).getVisibility());
    }

    /**
     * The detail is ready once ly_all becomes visible, so callers can read fields without waiting
     * again.
     */
    static WorkOrderDetailActivity openDetail(String workId) {
        Intent intent = new Intent().putExtra("work_id", workId);
        WorkOrderDetailActivity detail = Robolectric.buildActivity(WorkOrderDetailActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> detail.findViewById(R.id.ly_all).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Returns the stored work_orders row for the given id.
     */
    static JSONObject order(BackendServer backend, String id) {
        return TestUtil.backendRow(backend, "work_orders", "id", id);
    }

    /** The notifications the backend was asked for, read across the sandbox as JSON text. */
    static JSONArray pushes(BackendServer backend) {
        // Calls the public table(String) method by reflection and parses its string form. A
        // reflective or JSON error is rethrown unchecked, so the test fails.
        try {
            return new JSONArray(BackendServer.class.getMethod("table", String.class).invoke(backend, "pushes").toString());
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the pushes table again on every pass of the loop, and a push without a path adds an
     * empty string.
     */
    static List<String> pushPaths(BackendServer backend) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < pushes(backend).length(); i++) {
            paths.add(pushes(backend).optJSONObject(i).optString("path"));
        }
        return paths;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Confirms the latest dialog, checks that the started Intent is ACTION_DIAL, and returns its
     * data as text, for example "tel:13800000090".
     */
    private static String confirmDial(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }
}

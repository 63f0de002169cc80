/*
 * Checks the message centre: paging the task and notice tabs, how reading messages lowers the
 * unread counts, and where a task message leads. The counts come straight from the backend's
 * MESSAGE_NUMBER response, parsed into ModelMessageNum. Tabs are reached as child fragments, by
 * position, of the first fragment in MessageListActivity. openTask opens a message detail, waits
 * for it to load and presses its go button, so the caller can read the intent it started. Every
 * test starts from a reset backend and a logged-in user.
 */
package com.telrelix.huiworker.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.ModelMessageNum;
import com.telrelix.huiworker.ui.inspect.EquipmentListActivity;
import com.telrelix.huiworker.ui.inspect.WalkingActivty;
import com.telrelix.huiworker.ui.workorder.WorkOrderDetailActivity;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(AppTestRunner.class)
public class MessageCentreTest {

    @Before
    public void setUp() {
        TestUtil.freshBackend();
        TestUtil.login();
    }

    /** The unread counts as home reads them (MESSAGE_NUMBER). */
    private static ModelMessageNum unread() {
        // Sends the request with false and a null body. It parses the response into
        // ModelMessageNum, whose count and backlog are compared as strings.
        return JsonUtil.getInstance().parseJsonFromResponse(
                TestUtil.request(false, ApiHttpClient.MESSAGE_NUMBER, null), ModelMessageNum.class);
    }

    private static View tab(MessageListActivity activity, int position) {
        // The centre is taken as the activity's first fragment. Its tabs are indexed by their
        // order in the child fragment manager, not by any argument.
        Fragment centre = activity.getSupportFragmentManager().getFragments().get(0);
        List<Fragment> tabs = centre.getChildFragmentManager().getFragments();
        return tabs.get(position).getView();
    }

    private static MessageListDetailActivity openTask(String id) {
        MessageListDetailActivity detail = Robolectric.buildActivity(MessageListDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // Waits until the title has text, meaning the message has loaded, before pressing go. The
        // intent it starts then reflects the loaded message.
        TestUtil.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        detail.findViewById(R.id.tv_go).performClick();
        return detail;
    }

    @Test
    public void readingATaskAndANoticeLowersTheUnreadCount() {
        // The seeded unread count is 7. After one task message and one notice are read it is 5,
        // and the backlog is 4 after the task alone.
        assertEquals("7", unread().getCount());
        MessageListActivity centre = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView tasks = tab(centre, 0).findViewById(R.id.listview);
        TestUtil.waitFor(() -> tasks.getCount() == 5);
        ((SmartRefreshLayout) tab(centre, 0).findViewById(R.id.refreshLayout)).autoLoadMore();
        TestUtil.waitFor(() -> tasks.getCount() == 6);

        tasks.performItemClick(null, 0, 0);
        Intent toTask = shadowOf(centre).getNextStartedActivity();
        assertEquals("6", toTask.getStringExtra("id"));
        MessageListDetailActivity detail = openTask("6");
        Intent toOrder = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), toOrder.getComponent().getClassName());
        WorkOrderDetailActivity order = Robolectric.buildActivity(WorkOrderDetailActivity.class, toOrder).setup().get();
        // Waits for the order number to show, so the order screen has loaded before the backlog is
        // read.
        TestUtil.waitFor(() -> "WO20261201103".contentEquals(((TextView) order.findViewById(R.id.tv_bianhao)).getText()));
        assertEquals("4", unread().getBacklog());

        TabLayout tabs = ((EnhanceTabLayout) centre.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // The second tab is selected before its list is read and polled, so that the notice list
        // gets loaded.
        tabs.getTabAt(1).select();
        ListView notices = tab(centre, 1).findViewById(R.id.listview);
        TestUtil.waitFor(() -> notices.getCount() == 1);
        notices.performItemClick(null, 0, 0);
        Intent toNotice = shadowOf(centre).getNextStartedActivity();
        assertEquals("1", toNotice.getStringExtra("type"));
        MessageNoticeDetail notice = Robolectric.buildActivity(MessageNoticeDetail.class, toNotice).setup().get();
        TestUtil.waitFor(() -> "系统维护通知".contentEquals(((TextView) notice.findViewById(R.id.tv_title)).getText()));
        assertEquals("5", unread().getCount());
    }

    @Test
    public void aTabAskedToLoadBeforeItsViewExistsLoadsWhenShown() {
        // The fragment gets type 2 and is told to load while it has no view yet. After commitNow
        // adds it to the host, its list still fills with the one row, so the early request is not
        // lost.
        FragmentMessageList notices = new FragmentMessageList();
        Bundle args = new Bundle();
        args.putInt("type", 2);
        notices.setArguments(args);
        notices.notifyData();
        MessageListActivity host = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notices).commitNow();
        ListView rows = notices.getView().findViewById(R.id.listview);
        TestUtil.waitFor(() -> rows.getCount() == 1);
    }

    @Test
    public void aTaskMessageOpensItsPatrolInspectionOrMaintenance() {
        // Task messages 2, 3 and 4 lead to the patrol (id 2001), the inspection (id 1001,
        // inspent_type 0) and the maintenance (inspent_type 2). The maintenance intent then opens
        // an equipment list of two rows.
        Intent patrol = shadowOf(openTask("2")).getNextStartedActivity();
        assertEquals(WalkingActivty.class.getName(), patrol.getComponent().getClassName());
        assertEquals("2001", patrol.getStringExtra("id"));
        Intent inspection = shadowOf(openTask("3")).getNextStartedActivity();
        assertEquals(EquipmentListActivity.class.getName(), inspection.getComponent().getClassName());
        assertEquals("1001", inspection.getStringExtra("id"));
        assertEquals(0, inspection.getIntExtra("inspent_type", -1));
        Intent maintenance = shadowOf(openTask("4")).getNextStartedActivity();
        assertEquals(2, maintenance.getIntExtra("inspent_type", -1));
        EquipmentListActivity equipment = Robolectric.buildActivity(EquipmentListActivity.class, maintenance).setup().get();
        ListView rows = equipment.findViewById(R.id.listview);
        TestUtil.waitFor(() -> rows.getCount() == 2);
    }
}

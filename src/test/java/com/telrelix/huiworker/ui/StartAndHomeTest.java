/*
 * Covers the start of the app: LoginActivity's checks and its skip to home when a user is stored,
 * HomeActivity's counters, tiles, badge, tabs and back handling, and push deep links. Each test
 * starts from a reset backend; all but the login test log in through TestUtil before building
 * home. Started screens are only inspected, not run, except the message detail, whose read request
 * changes the unread count home shows after the result comes back.
 */
package com.telrelix.huiworker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.db.UserSql;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.ui.inspect.InspectionListActivity;
import com.telrelix.huiworker.ui.login.LoginActivity;
import com.telrelix.huiworker.ui.message.MessageListActivity;
import com.telrelix.huiworker.ui.message.MessageListDetailActivity;
import com.telrelix.huiworker.ui.offline.OfflineIndexListActivity;
import com.telrelix.huiworker.ui.quality.QualityListActivity;
import com.telrelix.huiworker.ui.workorder.WorkOrderDetailActivity;
import com.telrelix.huiworker.ui.workorder.WorkOrderListActivity;
import com.telrelix.huiworker.ui.workorder.WorkTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class StartAndHomeTest {

    @Before
    public void setUp() {
        // No login here: the login test needs an empty user table, and the other tests call
        // TestUtil.login themselves.
        TestUtil.freshBackend();
    }

    /**
     * Reads a TextView's text by id; throws if the view is absent or not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills both fields and taps login; each call overwrites what the previous one typed.
     */
    private static void login(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginRefusesMistakesThenOpensHomeAndIsRememberedAtTheNextStart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused before any request, so these toasts are read at once, without
        // waiting.
        login(login, "", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(login, "worker01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password is judged by the backend, so its refusal toast comes later and the
        // screen stays open.
        login(login, "worker01", "000000");
        TestUtil.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login(login, "worker01", "123456");
        TestUtil.waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login stores the user locally; that row is what the next start reads.
        assertEquals("worker01", UserSql.getInstance().QueryAll(ModelUser.class).get(0).getUsername());

        // Clearing the in-memory user and token leaves only the stored row, so a new login screen
        // that finishes at once, opens home and sets TOKEN again shows the stored row alone is
        // enough to resume.
        BaseApplication.setUser(null);
        ApiHttpClient.setTokenInfo(null, null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(ApiHttpClient.TOKEN);
    }

    @Test
    public void homeShowsTheCountsAndBadgeAndEveryTileOpensItsScreen() {
        TestUtil.login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The badge gets text only once home's first requests answer, so every count below is read
        // after that.
        TestUtil.waitFor(() -> text(home, R.id.tv_red_unread).length() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_red_unread).getVisibility());
        assertEquals("7", text(home, R.id.tv_red_unread));
        // counts and seeded are paired by index: the view at counts[i] must show seeded[i]; for
        // example the first work-order counter shows 6.
        int[] counts = {R.id.tv_workorder_daifuwu_count, R.id.tv_workorder_fuwuzhong_count,
                R.id.tv_workorder_daishoukuan_count, R.id.tv_workorder_yiwancheng_count,
                R.id.tv_xunjian_daikaishi_count, R.id.tv_xunjian_jinxingzhong_count,
                R.id.tv_xunjian_yiwancheng_count, R.id.tv_xunjian_kuangjian_count,
                R.id.tv_baoyang_daikaishi_count, R.id.tv_baoyang_jingxingzhong_count, R.id.tv_baoyang_yiwancheng_count,
                R.id.tv_xungeng_daikaishi_count, R.id.tv_xungeng_jinxingzhong_count,
                R.id.tv_xungeng_yiwancheng_count, R.id.tv_xungeng_kuangxun_count};
        String[] seeded = {"6", "2", "1", "2", "6", "1", "1", "1", "1", "0", "0", "1", "0", "0", "1"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(seeded[i], text(home, counts[i]));
        }

        // pull to refresh asks again
        ((TextView) home.findViewById(R.id.tv_workorder_daifuwu_count)).setText("");
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        TestUtil.waitFor(() -> "6".equals(text(home, R.id.tv_workorder_daifuwu_count)));

        // every tile, in order: its screen and its extras (type, inspent_type; -1 = none)
        Object[][] tiles = {
                {R.id.rl_baoxiu, WorkTypeActivity.class, -1, -1}, {R.id.rl_pinzhi, QualityListActivity.class, -1, -1},
                {R.id.rl_right_offline, OfflineIndexListActivity.class, -1, -1},
                {R.id.rl_workorder_daifuwu, WorkOrderListActivity.class, 0, -1},
                {R.id.rl_workorder_fuwuzhong, WorkOrderListActivity.class, 1, -1},
                {R.id.rl_workorder_daishoukuan, WorkOrderListActivity.class, 2, -1},
                {R.id.rl_workorder_yiwancheng, WorkOrderListActivity.class, 3, -1},
                {R.id.rl_xunjian_daikaishi, InspectionListActivity.class, 0, 0},
                {R.id.rl_xunjian_jinxingzhong, InspectionListActivity.class, 1, 0},
                {R.id.rl_xunjian_yiwancheng, InspectionListActivity.class, 2, 0},
                {R.id.rl_xunjian_kuangjian, InspectionListActivity.class, 3, 0},
                {R.id.rl_baoyang_daikaishi, InspectionListActivity.class, 0, 2},
                {R.id.rl_baoyang_jingxingzhong, InspectionListActivity.class, 1, 2},
                {R.id.rl_baoyang_yiwancheng, InspectionListActivity.class, 2, 2},
                {R.id.rl_xungeng_daikaishi, InspectionListActivity.class, 0, 1},
                {R.id.rl_xungeng_jinxingzhong, InspectionListActivity.class, 1, 1},
                {R.id.rl_xungeng_yiwancheng, InspectionListActivity.class, 2, 1},
                {R.id.rl_xungeng_kuangxun, InspectionListActivity.class, 3, 1}};
        // Each row holds the tapped id, the expected screen, and the type and inspent_type extras;
        // getIntExtra's default of -1 means a row with -1 also proves that extra was not sent.
        // Starts are popped one per tile, so a tile that started nothing would leave started null.
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            // tile[2] is a boxed Integer, so assertEquals compares objects and the int returned
            // here is boxed to match.
            assertEquals(tile[2], started.getIntExtra("type", -1));
            assertEquals(tile[3], started.getIntExtra("inspent_type", -1));
        }

        // back from the message centre after a message was read: the badge follows
        home.findViewById(R.id.iv_right).performClick();
        // The message centre is started for a result; home updates its badge when that result
        // comes back.
        Intent messages = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MessageListActivity.class.getName(), messages.getComponent().getClassName());
        // Opening message 1's detail makes the backend mark it read; waiting for its content makes
        // sure that request finished before home asks again.
        MessageListDetailActivity read = Robolectric.buildActivity(MessageListDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TestUtil.waitFor(() -> text(read, R.id.tv_content).length() > 0);
        // Returning the result makes home reload its badge, which drops from 7 to 6.
        shadowOf(home).receiveResult(messages, Activity.RESULT_OK, null);
        TestUtil.waitFor(() -> "6".equals(text(home, R.id.tv_red_unread)));

        // the two bottom tabs
        home.findViewById(R.id.fl_bottom_my).performClick();
        // The worker fragment is created on the first switch, so its name view is waited for
        // before the tab state is checked.
        TestUtil.waitFor(() -> home.findViewById(R.id.tv_name) != null);
        assertTrue(home.rb_bottom_my.isChecked());
        home.findViewById(R.id.fl_bottom_home).performClick();
        assertTrue(home.rb_bottom_home.isChecked());

        // back twice to leave
        home.onBackPressed();
        // The first back press only warns with a toast; the second, with no time passing in
        // between, finishes home.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPushLinkOpensItsDetail() {
        TestUtil.login();
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("huiworker://push?url_type=1&work_id=103"));
        // The push link is the intent home is created with, so the detail is started during setup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("work_id"));
        // url_type 1 maps to the work order detail with type 0 and the work_id from the query.
        assertEquals(0, started.getIntExtra("type", -1));

        for (String type : new String[]{"2", "3"}) {
            // onNewIntent covers links arriving while home runs; url_type 2 and 3 both open the
            // message detail with message_id passed as id.
            home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("huiworker://push?url_type=" + type + "&message_id=6")));
            started = shadowOf(home).getNextStartedActivity();
            assertEquals(MessageListDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("6", started.getStringExtra("id"));
        }
    }
}

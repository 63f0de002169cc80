/*
 * Drives the patrol route screen and the missed-task cancel application through real activities
 * under Robolectric, checking the toasts, the started intents and the rows the backend ends up
 * holding. Every test starts from the setup in this class: a reset backend, a logged-in user, and
 * camera and location allowed. Each test then builds an activity with intent extras and polls with
 * TestUtil.waitFor for screens that load asynchronously. It takes the next started intent from the
 * Robolectric shadow and opens it with the helpers shared from InspectionRoundsTest. Results
 * between separately built activities are handed back by hand with receiveResult.
 */
package com.telrelix.huiworker.ui.inspect;

import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.list;
import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.open;
import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.row;
import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.scan;
import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.takePhoto;
import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.http.ApiHttpClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Patrol rounds and cancel applications through the app's screens against the backend
 * replacement.
 */
@RunWith(AppTestRunner.class)
public class PatrolAndCancelTest {

    /**
     * Runs before each test. The backend is reset before logging in, so rows written by one test
     * never reach the next one.
     */
    @Before
    public void setUp() throws Exception {
        TestUtil.freshBackend();
        TestUtil.login();
        InspectionRoundsTest.allowCameraAndLocation();
    }

    @Test
    public void patrolShowsTheRouteAndReportsPointsInOrder() throws Exception {
        // The last known GPS fix is set before the screen is built, so it is already there when
        // the screen starts. Latitude 39.9 and longitude 116.4 come back in the map call as
        // moveTo(116.400000, 39.900000, 15): longitude first, six decimals, zoom 15.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // These extras (id 2001, type 0, examine "0", inspent_type 1) open the seeded patrol. The
        // other patrol tests here use the same extras.
        WalkingActivty walk = Robolectric.buildActivity(WalkingActivty.class, new Intent().putExtra("id", "2001")
                .putExtra("type", 0).putExtra("examine", "0").putExtra("inspent_type", 1)).setup().get();
        WebView map = walk.findViewById(R.id.basicMap);
        assertEquals("file:///android_asset/tianditu_walk.html", shadowOf(map).getLastLoadedUrl());
        ListView points = walk.findViewById(R.id.listview);
        // The three seeded points arrive asynchronously, and so does the map centring. Both are
        // polled rather than asserted at once.
        TestUtil.waitFor(() -> points.getCount() == 3);
        TestUtil.waitFor(() -> "javascript:moveTo(116.400000, 39.900000, 15)".equals(shadowOf(map).getLastEvaluatedJavascript()));

        // Clicking the second row's status cell and then the row itself is refused with the order
        // toast, because the first point is not yet reported.
        row(points, 1).findViewById(R.id.ll_status).performClick();
        points.performItemClick(null, 1, 1);
        assertEquals("请按顺序扫码", ShadowToast.getTextOfLatestToast());
        points.performItemClick(null, 0, 0);
        // A scan follows a row click each time. The first code names another point (7002) and gets
        // the mismatch toast. The second names 7001, the first point, and opens the report screen.
        scan(walk, "{\"type\":\"2\",\"id\":\"7002\"}");
        TestUtil.waitFor(() -> "二维码和巡更点不匹配".equals(ShadowToast.getTextOfLatestToast()));
        points.performItemClick(null, 0, 0);
        scan(walk, "{\"type\":\"2\",\"id\":\"7001\"}");
        TestUtil.waitFor(() -> shadowOf(walk).peekNextStartedActivity() != null);
        Intent reportIntent = shadowOf(walk).getNextStartedActivity();
        // The report intent carries the fix's latitude as the string "39.9", not as a double.
        assertEquals("39.9", reportIntent.getStringExtra("latitude"));
        WalkingInformationActivity report = open(reportIntent, WalkingInformationActivity.class);
        ((EditText) report.findViewById(R.id.et_content)).setText("大堂正常");
        GridView photos = report.findViewById(R.id.gridview_imgs);
        // Clicking the first grid cell starts the photo step, and takePhoto completes it. The form
        // is then committed, and waitFor on isFinishing waits for the asynchronous submit to
        // return.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_img).performClick();
        takePhoto(report);
        report.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(report::isFinishing);

        // Robolectric does not carry a result between activities built on their own, so it is
        // delivered by hand. Only after it does the first row read as reported, and the backend
        // task's tab become 1.
        shadowOf(walk).receiveResult(reportIntent, Activity.RESULT_OK, null);
        TestUtil.waitFor(() -> "已巡".equals(text(points, 0, R.id.tv_status)));
        assertEquals("javascript:moveTo(116.400000, 39.900000, 15)", shadowOf(map).getLastEvaluatedJavascript());
        assertEquals(1, InspectionRoundsTest.row("inspect_tasks", "2001").getInt("tab"));

        // Opening a reported point again shows its saved report read-only. The remarks are loaded
        // back and disabled, the grid holds the one photo, and the commit button is gone.
        points.performItemClick(null, 0, 0);
        WalkingInformationActivity done = open(shadowOf(walk).getNextStartedActivity(), WalkingInformationActivity.class);
        EditText remarks = done.findViewById(R.id.et_content);
        TestUtil.waitFor(() -> "大堂正常".equals(remarks.getText().toString()));
        assertFalse(remarks.isEnabled());
        assertEquals(1, ((GridView) done.findViewById(R.id.gridview_imgs)).getAdapter().getCount());
        assertEquals(View.GONE, done.findViewById(R.id.tv_commit).getVisibility());
    }

    /**
     * With both GPS and network providers off, the screen shows the location-failure toast at
     * startup. It still loads all three points, so the list does not wait for a fix.
     */
    @Test
    public void withoutALocationThePointsStillLoad() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        WalkingActivty walk = Robolectric.buildActivity(WalkingActivty.class, new Intent().putExtra("id", "2001")
                .putExtra("type", 0).putExtra("examine", "0").putExtra("inspent_type", 1)).setup().get();
        assertEquals("定位失败: 定位服务未开启", ShadowToast.getTextOfLatestToast());
        ListView points = walk.findViewById(R.id.listview);
        TestUtil.waitFor(() -> points.getCount() == 3);
    }

    @Test
    public void applyingToCancelAMissedTaskAwaitsReview() throws Exception {
        // The type 3 extra asks for the missed tab. list(tasks, 3) finds that tab's list.
        InspectionListActivity tasks = Robolectric.buildActivity(InspectionListActivity.class,
                new Intent().putExtra("type", 3).putExtra("inspent_type", 0)).setup().get();
        ListView missed = list(tasks, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen turns to the asked tab
        TestUtil.waitFor(() -> missed.getCount() == 1);
        missed.performItemClick(null, 0, 0);
        EquipmentListActivity equipment = open(shadowOf(tasks).getNextStartedActivity(), EquipmentListActivity.class);
        View apply = equipment.findViewById(R.id.tv_commit);
        // The apply button becomes visible only once the task has loaded, so the test polls before
        // clicking it.
        TestUtil.waitFor(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        Intent cancelIntent = shadowOf(equipment).getNextStartedActivity();
        // The cancel screen is built through a controller so it can be recreated after the camera
        // is started.
        ActivityController<CancelApplyActivity> cancelScreen = Robolectric.buildActivity(CancelApplyActivity.class, cancelIntent).setup();
        GridView before = cancelScreen.get().findViewById(R.id.gridview_imgs);
        before.getAdapter().getView(0, null, before).findViewById(R.id.iv_img).performClick();
        // the system recreates the screen while the camera is open
        CancelApplyActivity cancel = cancelScreen.recreate().get();
        // The photo is taken on the recreated instance, so the pending capture must survive the
        // recreation. After it, cell 1 of the grid is the next add cell, used for a second photo.
        takePhoto(cancel);
        GridView photos = cancel.findViewById(R.id.gridview_imgs);
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_img).performClick();
        takePhoto(cancel);
        ((EditText) cancel.findViewById(R.id.et_content)).setText("设备间停电，无法巡检");
        // a submit that fails, then one with a photo fewer
        String api = ApiHttpClient.INSPECT_CANCEL;
        // The endpoint is pointed at a path the backend does not answer, so the first submit ends
        // in the network error toast. The finally block puts the static field back even if the
        // wait fails, so the retry and later tests use the real endpoint.
        ApiHttpClient.INSPECT_CANCEL = ApiHttpClient.API_URL + "/worker/inspection/gone";
        try {
            cancel.findViewById(R.id.tv_commit).performClick();
            TestUtil.waitFor(() -> "网络异常，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiHttpClient.INSPECT_CANCEL = api;
        }
        // Deleting the second photo leaves one, which is why the stored application holds exactly
        // one image.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_delete).performClick();
        cancel.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(cancel::isFinishing);

        assertEquals("申请成功，等待审核", ShadowToast.getTextOfLatestToast());
        // The missed row's status text updates asynchronously after the success toast. The backend
        // task's examine field becomes "2".
        TestUtil.waitFor(() -> "旷检,待审核".equals(text(missed, 0, R.id.tv_status)));
        JSONObject application = InspectionRoundsTest.row("inspect_cancels", "1031");
        assertEquals("设备间停电，无法巡检", application.getString("reason"));
        assertEquals(1, application.getJSONArray("images").length());
        assertEquals("2", InspectionRoundsTest.row("inspect_tasks", "1031").getString("examine"));
        // The push row for the task can appear after the submit returns, so it is polled rather
        // than read once.
        TestUtil.waitFor(() -> pushed("1031"));
        // Handing RESULT_OK back to the equipment screen makes it finish, which the test asserts
        // right after.
        shadowOf(equipment).receiveResult(cancelIntent, Activity.RESULT_OK, null);
        assertEquals(true, equipment.isFinishing());
    }

    /**
     * The patrol screen goes through its whole lifecycle to destroy before a GPS fix is simulated.
     * The test passes when processing that late fix throws nothing.
     */
    @Test
    public void aFixThatArrivesAfterThePatrolScreenClosedIsDropped() throws InterruptedException {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(WalkingActivty.class, new Intent().putExtra("id", "2001")
                .putExtra("type", 0).putExtra("examine", "0").putExtra("inspent_type", 1)).setup().pause().stop().destroy();
        Location late = new Location(LocationManager.GPS_PROVIDER);
        late.setLatitude(39.9);
        late.setLongitude(116.4);
        shadowOf(locations).simulateLocation(late);
        // The loop runs twenty rounds of 25 ms sleep plus a main-looper idle, about half a second.
        // This gives the lookup thread time to post back and lets the main thread run whatever it
        // posts.
        for (int i = 0; i < 20; i++) {   // the address is looked up on a thread of its own
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns whether a push row exists for the task. Exceptions and AssertionError are both
     * caught and read as false, so waitFor keeps polling until the row appears.
     */
    private static boolean pushed(String taskId) {
        try {
            return InspectionRoundsTest.row("inspect_pushes", taskId) != null;
        } catch (Exception | AssertionError e) {
            return false;
        }
    }
}

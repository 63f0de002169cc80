/*
 * Drives the inspection, patrol and maintenance screens: task lists with paging and tabs, a task's
 * equipment list, device detail, the answer form reached by scanning, and the repair order filed
 * after an abnormal answer. Each test resets the backend, logs in and grants camera, storage and
 * location first. The static helpers at the end answer the scanner and camera intents the screens
 * start, and read backend rows and list rows directly. Steps build on each other: a form runs from
 * the intent the list started, and its result is handed back so the list reloads.
 */
package com.telrelix.huiworker.ui.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.db.OffLineEquipmentLineSql;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.ui.workorder.PublicWorkOrderCommitActivity;
import com.telrelix.huiworker.ui.workorder.WorkOrderStepsTest;
import com.telrelix.huiworker.utils.scan.CustomCaptureActivity;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Inspection and maintenance rounds through the app's screens against the backend replacement.
 */
@RunWith(AppTestRunner.class)
public class InspectionRoundsTest {

    /**
     * The logged-in user; its id marks the offline record as this worker's.
     */
    private ModelUser user;

    @Before
    public void setUp() throws Exception {
        TestUtil.freshBackend();
        user = TestUtil.login();
        // Must run before any screen starts the camera, and again for every test because of
        // FileProvider's cache.
        allowCameraAndLocation();
    }

    @Test
    public void taskListsPageRefreshAndRefuseOfflineTasks() {
        // A local offline record with id 1001 for this user makes task 1001 in the list count as
        // offline.
        ModelOfflineEquipmentLineInfo offline = new ModelOfflineEquipmentLineInfo();
        offline.setId(1001L);
        offline.setUid(user.getId());
        OffLineEquipmentLineSql.getInstance().insertObject(offline);

        InspectionListActivity tasks = Robolectric.buildActivity(InspectionListActivity.class,
                new Intent().putExtra("type", 0).putExtra("inspent_type", 0)).setup().get();
        assertEquals("巡检任务", title(tasks));
        ListView list = list(tasks, 0);
        // Tab 0's fragment loads the first page of five tasks; loading more adds a sixth.
        TestUtil.waitFor(() -> list.getCount() == 5);
        SmartRefreshLayout refresh = tasks.mFragments.get(0).getView().findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        TestUtil.waitFor(() -> list.getCount() == 6);
        // autoLoadMore returns false when the layout refuses to load, here because the second page
        // ended the list.
        assertFalse("the second page is the last", refresh.autoLoadMore());
        refresh.autoRefresh();
        // A refresh reloads only the first page, so the count goes back to 5.
        TestUtil.waitFor(() -> list.getCount() == 5 && !refresh.isRefreshing());

        // Row 0 is task 1001, stored offline, so tapping it only toasts; row 1 opens the equipment
        // list of task 1002.
        list.performItemClick(null, 0, 0);
        assertEquals("该任务是离线任务,请到离线列表查看", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(tasks).getNextStartedActivity();
        assertEquals(EquipmentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("id"));

        // Tab 3's list is fetched before its tab is selected and fills only after the selection.
        ListView missed = list(tasks, 3);
        selectTab(tasks, 3);
        TestUtil.waitFor(() -> missed.getCount() == 1);
        assertEquals("旷检", text(missed, 0, R.id.tv_status));

        // Without a type extra the screen opens on its first tab; inspent_type 1 and 2 switch it
        // to patrol and maintenance tasks.
        InspectionListActivity patrol = Robolectric.buildActivity(InspectionListActivity.class,
                new Intent().putExtra("inspent_type", 1)).setup().get();
        ListView patrols = list(patrol, 0);
        TestUtil.waitFor(() -> patrols.getCount() == 1);
        assertEquals("一号楼夜间巡更", text(patrols, 0, R.id.tv_task_name));
        InspectionListActivity maintain = Robolectric.buildActivity(InspectionListActivity.class,
                new Intent().putExtra("inspent_type", 2)).setup().get();
        assertEquals("保养任务", title(maintain));
        ListView maintains = list(maintain, 0);
        TestUtil.waitFor(() -> maintains.getCount() == 1);
        assertEquals("水泵季度保养", text(maintains, 0, R.id.tv_task_name));
    }

    @Test
    public void equipmentListAndDeviceDetail() {
        // Task 1011 with type 1 lists two devices, the first already checked.
        EquipmentListActivity equipment = equipmentList("1011", 1, 0);
        ListView list = equipment.findViewById(R.id.listview);
        TestUtil.waitFor(() -> list.getCount() == 2);
        assertEquals("设备列表", title(equipment));
        assertEquals("已检", text(list, 0, R.id.tv_status));
        assertEquals("2号水泵>", text(list, 1, R.id.tv_name));

        // Tapping the name, not the status, opens the device detail.
        row(list, 1).findViewById(R.id.tv_name).performClick();
        DeviceDetailActivity device = open(shadowOf(equipment).getNextStartedActivity(), DeviceDetailActivity.class);
        TestUtil.waitFor(() -> "故障停用".equals(((TextView) device.findViewById(R.id.tv_status)).getText().toString()));
        assertEquals("SB-002", ((TextView) device.findViewById(R.id.tv_device_number)).getText().toString());
        assertEquals("叶轮磨损", ((TextView) device.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("--", ((TextView) device.findViewById(R.id.tv_synx)).getText().toString());
    }

    @Test
    public void scanAnswerAbnormallyAndSubmitLeadsToARepairOrder() throws Exception {
        EquipmentListActivity equipment = equipmentList("1001", 0, 0);
        ListView list = equipment.findViewById(R.id.listview);
        TestUtil.waitFor(() -> list.getCount() == 2);

        // Tapping a pending device's status starts the scanner; the code for device 102 is refused
        // with a toast and nothing opens.
        row(list, 0).findViewById(R.id.ll_status).performClick();
        scan(equipment, "{\"type\":\"1\",\"id\":\"102\"}");
        TestUtil.waitFor(() -> "二维码和设备不匹配".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).findViewById(R.id.ll_status).performClick();
        scan(equipment, "{\"type\":\"1\",\"id\":\"101\"}");
        // The form starts only after the scanned code is checked, so the start is awaited with
        // peek and then popped.
        TestUtil.waitFor(() -> shadowOf(equipment).peekNextStartedActivity() != null);
        Intent formIntent = shadowOf(equipment).getNextStartedActivity();
        InspectInformationActivity form = open(formIntent, InspectInformationActivity.class);
        LinearLayout fields = form.findViewById(R.id.ll_container);
        // The fields are added after the form's request answers; this task has five.
        TestUtil.waitFor(() -> fields.getChildCount() == 5);

        // Confirming with an unanswered choice is refused at once, with no request.
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("有单选框为空", ShadowToast.getTextOfLatestToast());
        pick(fields.getChildAt(0), 1);      // 运行状态: 异常
        pick(fields.getChildAt(1), 0);      // 外观完好
        pick(fields.getChildAt(1), 1);      // 指示灯正常
        ((EditText) fields.getChildAt(2).findViewById(R.id.et_content)).setText("柜门松动");
        GridView photos = fields.getChildAt(3).findViewById(R.id.gridview_imgs);
        // The first cell of the photo grid starts the camera; takePhoto writes the picture and
        // answers it.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_img).performClick();
        takePhoto(form);
        form.findViewById(R.id.tv_confirm).performClick();
        // An abnormal answer was picked, so confirming asks whether to file a work order instead
        // of finishing at once.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("设备出现异常情况，是否提交工单", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_submit).performClick();
        assertFalse(ask.isShowing());
        TestUtil.waitFor(form::isFinishing);

        // The form starts the order screen with the task_info_id of the device just checked.
        PublicWorkOrderCommitActivity order = open(shadowOf(form).getNextStartedActivity(), PublicWorkOrderCommitActivity.class);
        assertEquals("5001", order.getIntent().getStringExtra("task_info_id"));
        JSONObject line = row("inspect_lines", "5001");
        assertEquals("异常", line.getString("status"));
        assertEquals("12", line.getJSONArray("answers").getJSONObject(0).getString("form_val"));
        assertEquals(1, line.getJSONArray("images").length());
        assertEquals(1, row("inspect_tasks", "1001").getInt("tab"));

        // The repair order is filed; the device's result then offers no second one.
        WorkOrderStepsTest.pickCommunity(order, "翠湖小区");
        // The type field opens an AlertDialog, from which item 2 is picked.
        order.findViewById(R.id.tv_type).performClick();
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) order.findViewById(R.id.et_content)).setText("柜门松动");
        order.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(order::isFinishing);
        // The filed order carries the equipment name of task_info 5001.
        assertEquals("1号配电柜", TestUtil.backendRow(BackendServer.shared(), "work_orders", "task_info_id", "5001").optString("equipment_name"));
        // Handing back the form's result reloads the equipment list, so row 0 shows its new
        // status.
        shadowOf(equipment).receiveResult(formIntent, Activity.RESULT_OK, null);
        TestUtil.waitFor(() -> "异常".equals(text(list, 0, R.id.tv_status)));
        // A checked device's status opens its result form straight away, with no scanner, and the
        // right text shows the order was filed.
        row(list, 0).findViewById(R.id.ll_status).performClick();
        InspectInformationActivity result = open(shadowOf(equipment).getNextStartedActivity(), InspectInformationActivity.class);
        TestUtil.waitFor(() -> "已提交工单".equals(((TextView) result.findViewById(R.id.tv_right)).getText().toString()));
    }

    @Test
    public void theScannersAbnormalExitOpensTheFormAsAbnormal() {
        EquipmentListActivity equipment = equipmentList("1001", 0, 0);
        ListView list = equipment.findViewById(R.id.listview);
        TestUtil.waitFor(() -> list.getCount() == 2);
        row(list, 1).findViewById(R.id.ll_status).performClick();
        // No code is scanned: the capture screen is built from the started intent and its abnormal
        // button is pressed.
        Intent scanner = shadowOf(equipment).getNextStartedActivity();
        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scanner).setup().get();
        capture.findViewById(R.id.tv_abnormal).performClick();
        assertTrue(capture.isFinishing());
        // The capture screen's own result code and intent are relayed, so the list gets exactly
        // what the scanner returned.
        shadowOf(equipment).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent form = shadowOf(equipment).getNextStartedActivity();
        assertEquals(InspectInformationActivity.class.getName(), form.getComponent().getClassName());
        // The default of 1 makes this fail unless the form was given is_abnormal 2; 5002 is the
        // second device's task_info_id.
        assertEquals(2, form.getIntExtra("is_abnormal", 1));
        assertEquals("5002", form.getStringExtra("task_info_id"));
    }

    @Test
    public void aCheckedDeviceShowsItsAnswers() {
        EquipmentListActivity equipment = equipmentList("1011", 1, 0);
        ListView list = equipment.findViewById(R.id.listview);
        TestUtil.waitFor(() -> list.getCount() == 2);
        // Device 0 of task 1011 is checked, so its form shows the saved answers read-only.
        row(list, 0).findViewById(R.id.ll_status).performClick();
        InspectInformationActivity form = open(shadowOf(equipment).getNextStartedActivity(), InspectInformationActivity.class);
        LinearLayout fields = form.findViewById(R.id.ll_container);
        TestUtil.waitFor(() -> fields.getChildCount() == 5);
        ListView radio = fields.getChildAt(0).findViewById(R.id.mListView);
        assertTrue(row(radio, 0).findViewById(R.id.iv_select).isSelected());
        assertFalse(row(radio, 1).findViewById(R.id.iv_select).isSelected());
        EditText text = fields.getChildAt(2).findViewById(R.id.et_content);
        assertEquals("运行平稳", text.getText().toString());
        assertFalse(text.isEnabled());
        assertEquals(1, ((GridView) fields.getChildAt(3).findViewById(R.id.gridview_imgs)).getAdapter().getCount());
        assertEquals(View.GONE, form.findViewById(R.id.tv_confirm).getVisibility());
    }

    @Test
    public void maintenanceRunsThroughTheSameScreens() throws Exception {
        // Task 3001 with inspent_type 2 is a maintenance task, run through the same list and form
        // screens.
        EquipmentListActivity equipment = equipmentList("3001", 0, 2);
        ListView list = equipment.findViewById(R.id.listview);
        TestUtil.waitFor(() -> list.getCount() == 2);
        assertEquals("待开始", text(list, 0, R.id.tv_status));
        row(list, 0).findViewById(R.id.ll_status).performClick();
        scan(equipment, "{\"type\":\"1\",\"id\":\"103\"}");
        TestUtil.waitFor(() -> shadowOf(equipment).peekNextStartedActivity() != null);
        Intent formIntent = shadowOf(equipment).getNextStartedActivity();
        InspectInformationActivity form = open(formIntent, InspectInformationActivity.class);
        LinearLayout fields = form.findViewById(R.id.ll_container);
        TestUtil.waitFor(() -> fields.getChildCount() == 3);
        pick(fields.getChildAt(0), 0);
        ((EditText) fields.getChildAt(1).findViewById(R.id.et_content)).setText("加注润滑油");
        // With no abnormal answer, confirming submits and finishes without asking about a work
        // order.
        form.findViewById(R.id.tv_confirm).performClick();
        TestUtil.waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", row("inspect_lines", "6001").getString("status"));
        shadowOf(equipment).receiveResult(formIntent, Activity.RESULT_OK, null);
        TestUtil.waitFor(() -> "已完成".equals(text(list, 0, R.id.tv_status)));

        // type 1 asks the screen to open on its second tab.
        InspectionListActivity tasks = Robolectric.buildActivity(InspectionListActivity.class,
                new Intent().putExtra("type", 1).putExtra("inspent_type", 2)).setup().get();
        ListView going = list(tasks, 1);
        // Advancing the main looper by 100 ms lets the screen turn to that tab, after which tab
        // 1's list loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen turns to the asked tab
        TestUtil.waitFor(() -> going.getCount() == 1);
        going.performItemClick(null, 0, 0);
        assertEquals("3001", shadowOf(tasks).getNextStartedActivity().getStringExtra("id"));
    }

    // ---- steps ----

    /**
     * The device has a camera and the app its permissions. FileProvider keeps its folders per
     * authority in a static cache, and each test has another data folder, so the cache is emptied.
     */
    static void allowCameraAndLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // Reflection on FileProvider's private static sCache; throws NoSuchFieldException if that
        // field is absent.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * A row of the backend's state. The backend lives outside Robolectric's sandbox with its own
     * Gson, so its state is read as JSON text.
     */
    static JSONObject row(String table, String id) throws Exception {
        // state() is called by reflection on the shared backend; its toString gives JSON with one
        // array per table.
        Object state = BackendServer.class.getMethod("state").invoke(BackendServer.shared());
        JSONArray rows = new JSONObject(state.toString()).getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            // A row matches on id, or on task_id only when it has no id field; a row with a
            // different id is not checked by task_id.
            if (id.equals(rows.getJSONObject(i).optString("id", rows.getJSONObject(i).optString("task_id")))) {
                return rows.getJSONObject(i);
            }
        }
        // No match fails the test, naming the id and table.
        throw new AssertionError("no row " + id + " in " + table);
    }

    static ListView list(InspectionListActivity tasks, int tab) {
        // Tab's fragment must already have its view; the list can be read before its tab is
        // selected.
        return tasks.mFragments.get(tab).getView().findViewById(R.id.listview);
    }

    static void selectTab(InspectionListActivity tasks, int tab) {
        ((EnhanceTabLayout) tasks.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(tab).select();
    }

    static EquipmentListActivity equipmentList(String id, int type, int inspentType) {
        // examine is always 1 here; id, type and inspent_type pick the task and its kind.
        return Robolectric.buildActivity(EquipmentListActivity.class, new Intent().putExtra("id", id)
                .putExtra("type", type).putExtra("examine", "1").putExtra("inspent_type", inspentType)).setup().get();
    }

    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Checks that the intent targets the expected screen before building it, so a wrong start
        // fails with both class names.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the scanner that the screen opened with a code. */
    public static void scan(Activity screen, String code) {
        // Takes the next plain start, which must be the scanner; any earlier start still queued
        // would fail the check.
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** Answers the camera that the screen opened with a picture in the file it was given. */
    public static void takePhoto(Activity screen) throws IOException {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = null;
        // The screen leaves an empty file for the camera in its cache folder; the last empty
        // multi_image_ file found is used, and if none exists shot stays null and the write below
        // fails.
        for (File f : screen.getCacheDir().listFiles()) {
            if (f.getName().startsWith("multi_image_") && f.length() == 0) {
                shot = f;
            }
        }
        // A black 320 by 240 JPEG fills the file, so the screen finds a real picture at the path
        // it handed out.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // The camera answers with no data intent; the screen reads the file it gave.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps an option of a choice field. */
    static void pick(View field, int option) {
        ListView options = field.findViewById(R.id.mListView);
        // Passes the option index as both position and id, with no row view.
        options.performItemClick(null, option, option);
    }

    static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter, with nothing recycled, so rows can be read
        // before the list lays them out.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_name)).getText().toString();
    }
}

/*
 * Tests the offline workflow end to end, and the local database is the link between every step.
 * download presses a task's button in an online list and waits for the task's row to be stored.
 * The offline screens list, edit and upload those stored rows. Tests read or change the stored
 * rows directly through the Sql singletons, and read the backend through backendRow. setUp
 * reshapes the seeded backend rows through backendSet before any screen loads them.
 */
package com.telrelix.huiworker.ui.offline;

import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.open;
import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.scan;
import static com.telrelix.huiworker.ui.inspect.InspectionRoundsTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.db.OffLineEquipmentLineSql;
import com.telrelix.huiworker.db.OffLineMaintainSql;
import com.telrelix.huiworker.db.OffLinePatrolInfoSql;
import com.telrelix.huiworker.dialog.UploadDialog;
import com.telrelix.huiworker.model.ModelInspetion;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;
import com.telrelix.huiworker.ui.inspect.InspectionListActivity;
import com.telrelix.huiworker.ui.workorder.PublicWorkOrderCommitActivity;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Offline rounds through the app's screens: download from the online lists, the offline index and
 * lists, work offline into the local database, upload to the backend replacement.
 */
@RunWith(AppTestRunner.class)
public class OfflineRoundsTest {

    /**
     * The user returned by login in setUp. Tests compare stored rows' uid against it and give it
     * to the extra rows they insert.
     */
    private ModelUser user;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestUtil.freshBackend();
        user = TestUtil.login();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Reports a camera on the device, together with the granted permissions, so the photo
        // steps can go ahead.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // The seeded rounds run from now to tomorrow; the patrol has been started online, at its
        // first point.
        long now = System.currentTimeMillis() / 1000;
        // Start times are one hour ago and end times a day ahead, both in seconds, so every seeded
        // task is running during the test. For example, now = 1,000,000 gives start 996,400 and
        // end 1,086,400.
        for (String task : new String[]{"1001", "1002", "2001", "3001"}) {
            backendSet("inspect_tasks", task, "start_time", String.valueOf(now - 3600));
            backendSet("inspect_tasks", task, "end_time", String.valueOf(now + 86400));
        }
        // Tab "1" marks patrol 2001 as started. Point 7001 with status 3 and its matching text is
        // already reported, so the offline patrol begins at its second point.
        backendSet("inspect_tasks", "2001", "tab", "1");
        backendSet("patrol_points", "7001", "location_status", "3");
        backendSet("patrol_points", "7001", "location_status_cn", "已巡");
        // FileProvider keeps the roots it read, by authority, across the sandbox's tests; each
        // test has an app folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and read with a null owner
        // before being cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void downloadForOfflineWorkUpToSixtyTasks() {
        InspectionListActivity tasks = Robolectric.buildActivity(InspectionListActivity.class,
                new Intent().putExtra("inspent_type", 0)).setup().get();
        ListView list = tab(tasks, 0);
        // The first tab lists five tasks. The first task's button reads "下载" before its download
        // and "待上传" once the row is stored.
        TestUtil.waitFor(() -> list.getCount() == 5);
        assertEquals("下载", text(list, 0, R.id.tv_download_btn));
        row(list, 0).findViewById(R.id.tv_download_btn).performClick();
        TestUtil.waitFor(() -> lines().size() == 1);

        ModelOfflineEquipmentLineInfo stored = lines().get(0);
        assertEquals(1001L, (long) stored.getId());
        assertEquals(user.getId(), stored.getUid());
        assertEquals("待巡", stored.getInfo().get(0).getStatus());
        assertEquals("待上传", text(list, 0, R.id.tv_download_btn));

        // Adds 59 rows with ids 1 to 59 for the same user; these cannot clash with 1001. With 1001
        // that makes 60, so the next download is refused with the limit toast and the count stays
        // at 60.
        for (long id = 1; id < 60; id++) {
            ModelOfflineEquipmentLineInfo other = new ModelOfflineEquipmentLineInfo();
            other.setId(id);
            other.setUid(user.getId());
            OffLineEquipmentLineSql.getInstance().insertObject(other);
        }
        row(list, 1).findViewById(R.id.tv_download_btn).performClick();
        assertEquals("超过离线下载数量,请删除数据后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(60, lines().size());
    }

    @Test
    public void offlineIndexListsAndDeleteAll() {
        // Stores two inspection tasks, one patrol and one maintenance task. Then 1002 is marked
        // uploaded, so the index still counts it but the lists put it in the done tab.
        download(0, "1001");
        download(0, "1002");
        download(1, "2001");
        download(2, "3001");
        ModelOfflineEquipmentLineInfo uploaded = line(1002);
        uploaded.setIs_upload_success("1");
        OffLineEquipmentLineSql.getInstance().updateObject(uploaded);

        OfflineIndexListActivity index = Robolectric.buildActivity(OfflineIndexListActivity.class).setup().get();
        assertEquals("2条", ((TextView) index.findViewById(R.id.tv_xunjian_count)).getText().toString());
        assertEquals("1条", ((TextView) index.findViewById(R.id.tv_xungeng_count)).getText().toString());
        assertEquals("1条", ((TextView) index.findViewById(R.id.tv_baoyang_count)).getText().toString());
        // The inspection entry opens the offline lists. The waiting tab holds only 1001, whose row
        // click starts the offline detail with the id as a long extra.
        index.findViewById(R.id.ll_xunjian).performClick();
        InspectionOfflineListActivity lists = open(shadowOf(index).getNextStartedActivity(), InspectionOfflineListActivity.class);
        assertEquals("巡检离线任务", ((TextView) lists.findViewById(R.id.title_name)).getText().toString());

        ListView waiting = tab(lists, 0);
        TestUtil.waitFor(() -> waiting.getCount() == 1);
        assertEquals("配电房巡检1", text(waiting, 0, R.id.tv_task_name));
        assertEquals("待上传", text(waiting, 0, R.id.tv_download_btn));
        waiting.performItemClick(null, 0, 0);
        Intent detail = shadowOf(lists).getNextStartedActivity();
        assertEquals(InspectionOfflineXunjianDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));

        ListView done = tab(lists, 1);
        ((EnhanceTabLayout) lists.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(1).select();
        TestUtil.waitFor(() -> done.getCount() == 1);
        assertEquals("上传成功", text(done, 0, R.id.tv_download_btn));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the list's refresh spinner closes
        // The right-hand button deletes the cached tasks of the page now shown, which is the done
        // tab. That removes only 1002, and the index built earlier already shows one inspection
        // task.
        lists.findViewById(R.id.tv_right).performClick();
        confirm("确定删除当前页离线任务缓存？");
        TestUtil.waitFor(() -> done.getCount() == 0);
        assertEquals(1, lines().size());
        assertEquals(1001L, (long) lines().get(0).getId());
        assertEquals("1条", ((TextView) index.findViewById(R.id.tv_xunjian_count)).getText().toString());

        // a maintenance task that starts tomorrow waits to start
        ModelOfflineMaintainInfo tomorrow = OffLineMaintainSql.getInstance().QueryAll(ModelOfflineMaintainInfo.class).get(0);
        // A start time one day after now makes the maintenance row show the waiting-to-start
        // status.
        tomorrow.setStart_time(String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        OffLineMaintainSql.getInstance().updateObject(tomorrow);
        InspectionOfflineListActivity maintenance = Robolectric.buildActivity(InspectionOfflineListActivity.class,
                new Intent().putExtra("inspent_type", 2)).setup().get();
        ListView waitingToStart = tab(maintenance, 0);
        TestUtil.waitFor(() -> waitingToStart.getCount() == 1);
        assertEquals("待开始", text(waitingToStart, 0, R.id.tv_status));
    }

    @Test
    public void inspectAndMaintainOffline() throws Exception {
        download(0, "1001");
        ModelOfflineEquipmentLineInfo uploadedSoFar = line(1001);
        uploadedSoFar.setIs_upload_success("1");   // as after uploading the results so far
        OffLineEquipmentLineSql.getInstance().updateObject(uploadedSoFar);
        // The offline detail reads the task by a long id from the local store, so its two rows are
        // there without waiting.
        InspectionOfflineXunjianDetailActivity equipment = Robolectric.buildActivity(InspectionOfflineXunjianDetailActivity.class,
                new Intent().putExtra("id", 1001L)).setup().get();
        ListView list = equipment.findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        assertEquals("待巡", text(list, 0, R.id.tv_status));
        list.performItemClick(null, 0, 0);
        // Equipment codes carry type "1". Code 102 does not match the first row and is refused,
        // while 101 does and starts the form.
        scan(equipment, "{\"type\":\"1\",\"id\":\"102\"}");
        assertEquals("二维码和设备不匹配", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        scan(equipment, "{\"type\":\"1\",\"id\":\"101\"}");
        Intent formIntent = shadowOf(equipment).getNextStartedActivity();
        ActivityController<InspectionOfflineXunjianInformation> formScreen =
                Robolectric.buildActivity(InspectionOfflineXunjianInformation.class, formIntent).setup();
        InspectionOfflineXunjianInformation form = formScreen.get();
        LinearLayout fields = form.findViewById(R.id.ll_container);
        // The form has five fields. Fields 0 and 1 are option lists, 2 is text and 3 holds the
        // photo grid.
        assertEquals(5, fields.getChildCount());
        pick(fields.getChildAt(0), 0);      // 运行状态: 正常
        pick(fields.getChildAt(1), 0);      // 外观完好
        ((EditText) fields.getChildAt(2).findViewById(R.id.et_content)).setText("运行平稳");
        form.findViewById(R.id.tv_confirm).performClick();
        // Confirming without a photo is refused with a toast and leaves the form open.
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        GridView photos = fields.getChildAt(3).findViewById(R.id.gridview_imgs);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_img).performClick();
        form = formScreen.recreate().get();   // the system recreates the form while the camera is open
        takePhoto(form);
        fields = form.findViewById(R.id.ll_container);    // the answers are given again on the new form
        pick(fields.getChildAt(0), 0);
        pick(fields.getChildAt(1), 0);
        ((EditText) fields.getChildAt(2).findViewById(R.id.et_content)).setText("运行平稳");
        form.findViewById(R.id.tv_confirm).performClick();
        TestUtil.waitFor(form::isFinishing);
        // The form's own result intent is passed back by hand. The detail then marks the row
        // checked and writes it to the local store.
        shadowOf(equipment).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());

        assertEquals("已巡", text(list, 0, R.id.tv_status));
        ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean checked = line(1001).getInfo().get(0);
        assertEquals("已巡", checked.getStatus());
        // Adding a new result sets the upload flag back to "0", even though it was "1" before. The
        // task therefore counts as waiting again.
        assertEquals("0", line(1001).getIs_upload_success());
        assertNotEquals("0", checked.getComplete_time());
        JSONArray answers = new JSONArray(checked.getParams());
        // Picking option 0 of the first field stores "11" as its value.
        assertEquals("11", answers.getJSONObject(0).getString("form_val"));
        // The photo answer holds a path to a file on disk.
        assertTrue(new File(answers.getJSONObject(3).getString("form_val")).isFile());
        // Nothing has been uploaded yet, so the backend line keeps its seeded status.
        assertEquals("待检", backendRow("inspect_lines", "5001").getString("status"));

        download(2, "3001");
        InspectionBaoyangDetailActivity maintain = Robolectric.buildActivity(InspectionBaoyangDetailActivity.class,
                new Intent().putExtra("id", 3001L)).setup().get();
        ListView items = maintain.findViewById(R.id.listview);
        items.performItemClick(null, 0, 0);
        scan(maintain, "{\"type\":\"1\",\"id\":\"103\"}");
        Intent maintainIntent = shadowOf(maintain).getNextStartedActivity();
        InspectionOfflineXunjianInformation maintainForm = open(maintainIntent, InspectionOfflineXunjianInformation.class);
        LinearLayout maintainFields = maintainForm.findViewById(R.id.ll_container);
        pick(maintainFields.getChildAt(0), 0);
        ((EditText) maintainFields.getChildAt(1).findViewById(R.id.et_content)).setText("加注润滑油");
        maintainForm.findViewById(R.id.tv_confirm).performClick();
        TestUtil.waitFor(maintainForm::isFinishing);
        shadowOf(maintain).receiveResult(maintainIntent, Activity.RESULT_OK, shadowOf(maintainForm).getResultIntent());
        // Only one maintenance task is stored, so get(0) is task 3001 and its first item is the
        // one just completed.
        ModelOfflineMaintainInfo.MaintainInfoBean kept = OffLineMaintainSql.getInstance().QueryAll(ModelOfflineMaintainInfo.class).get(0).getInfo().get(0);
        assertEquals("已完成", kept.getStatus());
        assertEquals("加注润滑油", new JSONArray(kept.getParams()).getJSONObject(1).getString("form_val"));

        // A maintenance upload goes to the inspection endpoint and reaches its own task.
        maintain.findViewById(R.id.tv_upload).performClick();
        // The question lists items still pending, since only the first of the two was done.
        confirm("有设备待操作,确定上传？");
        TestUtil.waitFor(maintain::isFinishing);
        // Only the completed item 6001 changes on the backend, 6002 keeps its status, and the
        // task's tab becomes 1.
        assertEquals("已完成", backendRow("inspect_lines", "6001").getString("status"));
        assertEquals("待开始", backendRow("inspect_lines", "6002").getString("status"));
        assertEquals(1, backendRow("inspect_tasks", "3001").getInt("tab"));
    }

    @Test
    public void patrolOfflineInOrderThenUpload() throws Exception {
        download(1, "2001");
        InspectionOfflineXungengDetailActivity patrol = Robolectric.buildActivity(InspectionOfflineXungengDetailActivity.class,
                new Intent().putExtra("id", 2001L)).setup().get();
        ListView points = patrol.findViewById(R.id.listview);
        assertEquals(3, points.getCount());
        // Point 7001 arrives already reported from the online state set in setUp. So the third
        // point is refused and the second is the next allowed.
        assertEquals("已巡", text(points, 0, R.id.tv_status));
        points.performItemClick(null, 2, 2);
        assertEquals("请按顺序扫码", ShadowToast.getTextOfLatestToast());
        points.performItemClick(null, 1, 1);
        scan(patrol, "{\"type\":\"2\",\"id\":\"7002\"}");
        Intent formIntent = shadowOf(patrol).getNextStartedActivity();
        ActivityController<InspectionOfflineXungengInformation> formScreen =
                Robolectric.buildActivity(InspectionOfflineXungengInformation.class, formIntent).setup();
        InspectionOfflineXungengInformation form = formScreen.get();
        // Committing without a photo is refused with a toast.
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        GridView photos = form.findViewById(R.id.gridview_imgs);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_img).performClick();
        form = formScreen.recreate().get();   // the system recreates the form while the camera is open
        takePhoto(form);
        ((EditText) form.findViewById(R.id.et_content)).setText("顶层灯不亮");
        form.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(form::isFinishing);
        shadowOf(patrol).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());

        // Index 1 is the second point, 7002. Its stored status 3 matches the reported status that
        // setUp gives 7001.
        ModelOfflinePatrolInfo.InfoBean kept = OffLinePatrolInfoSql.getInstance().QueryAll(ModelOfflinePatrolInfo.class).get(0).getInfo().get(1);
        assertEquals(3, kept.getLocation_status());
        assertEquals("顶层灯不亮", kept.getRemarks());
        assertTrue(new File(kept.getImg()).isFile());

        patrol.findViewById(R.id.tv_upload).performClick();
        // The question warns that a point is still unreported. After the upload, 7002 carries the
        // remarks and one image, while 7003 keeps status "2".
        confirm("有地点待巡,确定上传？");
        TestUtil.waitFor(patrol::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", OffLinePatrolInfoSql.getInstance().QueryAll(ModelOfflinePatrolInfo.class).get(0).getIs_upload_success());
        JSONObject point = backendRow("patrol_points", "7002");
        assertEquals("3", point.getString("location_status"));
        assertEquals("顶层灯不亮", point.getString("remarks"));
        assertEquals(1, point.getJSONArray("img").length());
        assertEquals("2", backendRow("patrol_points", "7003").getString("location_status"));
    }

    @Test
    public void uploadAnInspectionWithAnAbnormalDeviceThenOrderARepair() throws Exception {
        download(0, "1001");
        ModelOfflineEquipmentLineInfo task = line(1001);
        // A real 64 by 48 JPEG is written to the cache folder, so the upload has a readable image
        // behind the photo answer.
        File photo = File.createTempFile("shot", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The first item is abnormal with a value and a photo, and the second is checked with a
        // value. The stored row then looks like what the offline form leaves.
        answer(task.getInfo().get(0), "异常", "[{\"id\":\"1\",\"form_type\":\"1\",\"form_val\":\"12\"},"
                + "{\"id\":\"4\",\"form_type\":\"4\",\"form_val\":\"" + photo.getAbsolutePath() + "\"}]");
        answer(task.getInfo().get(1), "已巡", "[{\"id\":\"1\",\"form_type\":\"1\",\"form_val\":\"11\"}]");
        OffLineEquipmentLineSql.getInstance().updateObject(task);

        InspectionOfflineListActivity lists = Robolectric.buildActivity(InspectionOfflineListActivity.class,
                new Intent().putExtra("inspent_type", 0)).setup().get();
        ListView waiting = tab(lists, 0);
        TestUtil.waitFor(() -> waiting.getCount() == 1);
        waiting.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(lists).getNextStartedActivity();
        InspectionOfflineXunjianDetailActivity detail = open(detailIntent, InspectionOfflineXunjianDetailActivity.class);

        ConnectivityManager network = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The active network is cleared, so the upload is refused with the network toast before
        // any dialog. The saved info is then restored for the real upload.
        shadowOf(network).setActiveNetworkInfo(null);
        detail.findViewById(R.id.tv_upload).performClick();
        assertEquals("网络异常,请检查网络设置", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(connected);

        detail.findViewById(R.id.tv_upload).performClick();
        confirm("确定上传？");
        TestUtil.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload dialog stays among the shown dialogs, and its bar reads 100 once the upload
        // has finished.
        assertEquals(100, uploadProgress());
        assertEquals("1", line(1001).getIs_upload_success());
        assertEquals("异常", backendRow("inspect_lines", "5001").getString("status"));
        assertEquals(1, backendRow("inspect_lines", "5001").getJSONArray("images").length());
        assertEquals("已检", backendRow("inspect_lines", "5002").getString("status"));
        // After the upload, 5001 is abnormal with one image, 5002 is checked, and the task's tab
        // is 2.
        assertEquals(2, backendRow("inspect_tasks", "1001").getInt("tab"));

        // A successful upload with an abnormal device asks next whether to order a repair.
        // Confirming finishes the detail and starts the abnormal list.
        confirm("设备出现异常情况，是否提交报修工单");
        assertTrue(detail.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The detail's result code is passed to the lists by hand. It moves the task from the
        // waiting tab to the done tab.
        shadowOf(lists).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        ListView done = tab(lists, 1);
        ((EnhanceTabLayout) lists.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(1).select();
        TestUtil.waitFor(() -> waiting.getCount() == 0 && done.getCount() == 1);

        // The abnormal list shows only device 5001. Its row starts the repair order with
        // task_info_id "5001" and equipment_id "101".
        LixianXunjianYiChangActivity abnormal = open(shadowOf(detail).getNextStartedActivity(), LixianXunjianYiChangActivity.class);
        ListView equipment = abnormal.findViewById(R.id.listview);
        TestUtil.waitFor(() -> equipment.getCount() == 1);
        assertEquals("1号配电柜", text(equipment, 0, R.id.tv_name));
        equipment.performItemClick(null, 0, 0);
        Intent order = shadowOf(abnormal).getNextStartedActivity();
        assertEquals(PublicWorkOrderCommitActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5001", order.getStringExtra("task_info_id"));
        assertEquals("101", order.getStringExtra("equipment_id"));
    }

    // ---- steps ----

    /**
     * Downloads a task with the "下载" button of its online list (inspent_type 0, 1 or 2); patrols
     * are downloaded once started, from the second tab.
     */
    private static void download(int inspentType, String taskId) {
        // Counts the stored tasks of this kind first, so the wait at the end can tell when exactly
        // one more has been stored.
        int before = stored(inspentType);
        InspectionListActivity tasks = Robolectric.buildActivity(InspectionListActivity.class,
                new Intent().putExtra("inspent_type", inspentType)).setup().get();
        // Started patrols sit in the second tab, so for inspent_type 1 that tab is selected, which
        // makes its list load. Other kinds use the first tab.
        ListView list = tab(tasks, inspentType == 1 ? 1 : 0);
        if (inspentType == 1) {
            ((EnhanceTabLayout) tasks.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(1).select();
        }
        TestUtil.waitFor(() -> list.getCount() > 0);
        // Scans every loaded row and presses the download button of the one whose id matches. If
        // no row matches, the final wait never succeeds.
        for (int i = 0; i < list.getCount(); i++) {
            if (taskId.equals(((ModelInspetion) list.getItemAtPosition(i)).getId())) {
                row(list, i).findViewById(R.id.tv_download_btn).performClick();
            }
        }
        TestUtil.waitFor(() -> stored(inspentType) == before + 1);
    }

    /**
     * Type 0 counts the inspection table, type 1 the patrol table, and any other value the
     * maintenance table.
     */
    private static int stored(int inspentType) {
        if (inspentType == 0) {
            return lines().size();
        }
        return inspentType == 1 ? OffLinePatrolInfoSql.getInstance().QueryAll(ModelOfflinePatrolInfo.class).size()
                : OffLineMaintainSql.getInstance().QueryAll(ModelOfflineMaintainInfo.class).size();
    }

    private static List<ModelOfflineEquipmentLineInfo> lines() {
        return OffLineEquipmentLineSql.getInstance().QueryAll(ModelOfflineEquipmentLineInfo.class);
    }

    /**
     * Throws AssertionError rather than returning null, so a missing task fails at the lookup
     * itself.
     */
    private static ModelOfflineEquipmentLineInfo line(long id) {
        for (ModelOfflineEquipmentLineInfo l : lines()) {
            if (l.getId() == id) {
                return l;
            }
        }
        throw new AssertionError("no offline task " + id);
    }

    /** A result as the offline form leaves it in the local store. */
    private static void answer(ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean item, String status, String params) {
        item.setStatus(status);
        // The abnormal flag is "1" only for the status "异常", and "0" otherwise. The completion
        // time is in seconds, and is_abnormal is set to 1 in every case.
        item.setYichang("异常".equals(status) ? "1" : "0");
        item.setParams(params);
        item.setComplete_time(String.valueOf(System.currentTimeMillis() / 1000));
        item.setIs_abnormal(1);
    }

    /** The list of a tab of a screen whose pages are list fragments with a "type" argument. */
    private static ListView tab(FragmentActivity screen, int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Matches the fragment's "type" argument, not its position. Fragments without
            // arguments are skipped. Bundle.getInt returns 0 for a missing key, so a fragment
            // whose arguments lack "type" counts as type 0.
            if (f.getArguments() != null && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Confirms the latest dialog, which must ask the given question. */
    private static void confirm(String question) {
        // Idles the main looper first, so a dialog posted there is shown before the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_submit).performClick();
    }

    private static int uploadProgress() {
        // Reads the first UploadDialog among all dialogs shown, even if it has since been
        // dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UploadDialog) {
                return ((ProgressBar) d.findViewById(R.id.pb_upload)).getProgress();
            }
        }
        throw new AssertionError("no upload dialog");
    }

    private static void pick(View field, int option) {
        ListView options = field.findViewById(R.id.mListView);
        // The option index is passed as both the position and the row id.
        options.performItemClick(null, option, option);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view. The row therefore reflects
        // the adapter's current data, whether or not the list has been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Changes a row of the backend's state (outside the sandbox, so through reflection). */
    private static void backendSet(String table, String id, String key, String value) {
        try {
            // Looks up the row with find(table, "id", id) and then sets a string property on it.
            // The row must exist, and every value is stored as a string.
            Object row = BackendServer.class.getMethod("find", String.class, String.class, String.class)
                    .invoke(BackendServer.shared(), table, "id", id);
            row.getClass().getMethod("addProperty", String.class, String.class).invoke(row, key, value);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so a wrong method name fails the test at
            // once.
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject backendRow(String table, String id) {
        // Reads a backend row by its "id" field through TestUtil, from the same shared server that
        // backendSet changes.
        return TestUtil.backendRow(BackendServer.shared(), table, "id", id);
    }
}

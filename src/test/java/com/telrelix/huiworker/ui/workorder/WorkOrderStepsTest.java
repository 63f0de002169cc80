/*
 * Drives the work-order screens end to end under Robolectric against a backend replacement that is
 * made fresh for each test. Each test clicks a button on a detail or form screen and builds the
 * activity that click started from its recorded intent. It then fills in and submits that screen
 * and passes the result back by hand with receiveResult. Finally it checks the stored order, the
 * EventBus events collected in Events and the pushes the backend recorded. setUp has to run first
 * in every test because the order, login, subscriber and permission state all come from it. The
 * picker helpers at the bottom stand in for the category, community and photo screens;
 * pickCommunity is public static, so other test classes can call it.
 */
package com.telrelix.huiworker.ui.workorder;

import static com.telrelix.huiworker.ui.workorder.WorkOrderListDetailTest.openDetail;
import static com.telrelix.huiworker.ui.workorder.WorkOrderListDetailTest.order;
import static com.telrelix.huiworker.ui.workorder.WorkOrderListDetailTest.pushPaths;
import static com.telrelix.huiworker.ui.workorder.WorkOrderListDetailTest.pushes;
import static com.telrelix.huiworker.ui.workorder.WorkOrderListDetailTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.GroupMemberBean;
import com.telrelix.huiworker.model.ModelWorkOrder;
import com.telrelix.huiworker.model.ModelWorkOrderEvent;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Jobs 4 to 8: cancel and more staff, start, finish and report, the customer's signature and new
 * repair orders, through the screens against the backend replacement.
 */
@RunWith(AppTestRunner.class)
public class WorkOrderStepsTest {

    /**
     * Replaced in every setUp; the imported order, pushes and pushPaths helpers read the order
     * records and push log from it.
     */
    private BackendServer backend;
    /**
     * JUnit 4 makes a new test instance for each test method, so this list starts empty each time
     * and get(0) is the first event posted in the current test.
     */
    private final Events events = new Events();

    /** Keeps the work-order events the screens post. */
    public static class Events {
        /**
         * Kept in the order the events were posted; the tests only look at index 0.
         */
        final ArrayList<ModelWorkOrderEvent> posted = new ArrayList<>();

        /**
         * With EventBus's default POSTING mode, this runs on whichever thread posts the event.
         */
        @Subscribe
        public void on(ModelWorkOrderEvent event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() {
        backend = TestUtil.freshBackend();
        TestUtil.login();
        // Registered after login so that only events from this test's screens are collected;
        // tearDown has to undo it because the default bus lives for the whole JVM.
        EventBus.getDefault().register(events);
        // Once all three are granted, the RxPermissions stub's request returns just(true) at once,
        // so photo picking never waits on a permission fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // A subscriber left on the shared default bus would keep collecting events from later
        // tests.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void askingForStaffThenCancellingTakesTheOrderAway() {
        WorkOrderDetailActivity detail = openDetail("103");
        assertEquals("增派", text(detail, R.id.tv_type2));
        detail.findViewById(R.id.tv_type2).performClick();
        // Robolectric does not launch the activity; getNextStartedActivity takes the intent off
        // the queue, and buildActivity(...).setup() runs create, start and resume on it.
        Intent zp = shadowOf(detail).getNextStartedActivity();
        WorkOrderCancelActivity more = Robolectric.buildActivity(WorkOrderCancelActivity.class, zp).setup().get();
        // Submitting with an empty reason only shows the toast and leaves the screen open, so the
        // same screen can be filled in and submitted again.
        more.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入增派原因", ShadowToast.getTextOfLatestToast());
        ((EditText) more.findViewById(R.id.et_reason)).setText("需要两人搬运");
        more.findViewById(R.id.tv_commit).performClick();
        // The screen finishing is taken as the sign that the submit went through; the backend
        // record is read only after that.
        TestUtil.waitFor(more::isFinishing);
        // The caller's onActivityResult has to be fed by hand with the same intent. Without this
        // step the detail screen would never reload and the 增派 button would stay visible.
        shadowOf(detail).receiveResult(zp, Activity.RESULT_OK, null);
        TestUtil.waitFor(() -> detail.findViewById(R.id.tv_type2).getVisibility() == View.GONE);
        assertEquals(1, order(backend, "103").optInt("send_status"));

        detail.findViewById(R.id.tv_type1).performClick();
        Intent cancel = shadowOf(detail).getNextStartedActivity();
        // The same WorkOrderCancelActivity handles both the staff request and the cancel; the
        // "type" extra tells them apart.
        assertEquals("cancel_work", cancel.getStringExtra("type"));
        WorkOrderCancelActivity cancelScreen = Robolectric.buildActivity(WorkOrderCancelActivity.class, cancel).setup().get();
        ((EditText) cancelScreen.findViewById(R.id.et_reason)).setText("业主改期");
        cancelScreen.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(cancelScreen::isFinishing);
        shadowOf(detail).receiveResult(cancel, Activity.RESULT_OK, null);
        // A cancel result closes the detail screen at once, while the staff request result above
        // only reloads it.
        assertTrue(detail.isFinishing());
        // Only the 客服 is left on it: back to the dispatcher, and out of the worker's lists.
        assertEquals("1", order(backend, "103").optString("work_status"));
        assertEquals(1, order(backend, "103").optJSONArray("work_user").length());
        assertEquals(2, events.posted.get(0).getEvent_type());
        // The push count is polled instead of read once, and only after two have arrived is the
        // cancel path looked up among them.
        TestUtil.waitFor(() -> pushes(backend).length() == 2);
        assertTrue(pushPaths(backend).contains("/Worker/Jpush/worker_manage_quxiao"));
    }

    @Test
    public void startingAnOwnUseOrderWithCategoryFeesAndPhoto() throws IOException {
        WorkOrderDetailActivity detail = openDetail("103");
        detail.findViewById(R.id.tv_type3).performClick();
        Intent start = shadowOf(detail).getNextStartedActivity();
        WorkOrderKaigongActivity kaigong = Robolectric.buildActivity(WorkOrderKaigongActivity.class, start).setup().get();
        // The checks run in a fixed order: the category is checked first, then the photo. Each
        // failure only toasts, and the fee fields are not required at this point.
        kaigong.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        pickFirstChild(kaigong, R.id.ly_sort, WorkSelectSortActivity.class);
        assertEquals("水路", text(kaigong, R.id.tv_sort));
        kaigong.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(kaigong);
        ((EditText) kaigong.findViewById(R.id.tv_shougong_price)).setText("80");
        ((EditText) kaigong.findViewById(R.id.et_caoliao_price)).setText("20.5");
        kaigong.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(kaigong::isFinishing);

        JSONObject o = order(backend, "103");
        assertEquals("7", o.optString("work_status"));
        assertEquals("水管漏水", o.optString("cate_id_cn"));
        assertEquals("80", o.optString("labor_cost"));
        assertEquals("20.5", o.optString("material_cost"));
        JSONArray log = o.optJSONArray("work_log");
        // The photos belong to the newest work_log entry, which is the one the start step added.
        JSONArray photos = log.optJSONObject(log.length() - 1).optJSONArray("img_list");
        assertEquals(1, photos.length());
        // Luban's output went up, not the picked file, and IMG_URL serves it back.
        String sent = photos.optJSONObject(0).optString("img_name").replaceFirst(".*_(luban_)", "$1");
        // If the served bytes equal the cached Luban output byte for byte, the compressed file was
        // uploaded, not the 400 by 300 original from pickPhoto.
        assertArrayEquals(Files.readAllBytes(new File(ImgCropUtil.getCacheDir(kaigong), sent).toPath()), servedPhoto("103"));
        assertEquals(3, events.posted.get(0).getEvent_type());
        TestUtil.waitFor(() -> pushes(backend).length() == 2);

        // Only once the result is handed back does the detail screen reload and swap its buttons
        // to 报备 and 完工.
        shadowOf(detail).receiveResult(start, Activity.RESULT_OK, null);
        TestUtil.waitFor(() -> "报备".equals(text(detail, R.id.tv_type1)));
        assertEquals("完工", text(detail, R.id.tv_type2));
    }

    @Test
    public void startingAPublicOrderWithOtherEquipment() throws IOException {
        WorkOrderDetailActivity detail = openDetail("102");
        detail.findViewById(R.id.tv_type3).performClick();
        WorkOrderKaigongActivity kaigong = Robolectric.buildActivity(WorkOrderKaigongActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // For this order the fee block is hidden, and the equipment label comes prefilled from the
        // order.
        assertEquals(View.GONE, kaigong.findViewById(R.id.ll_fee).getVisibility());
        assertEquals("3号楼电梯", text(kaigong, R.id.tv_equipment));
        pickFirstChild(kaigong, R.id.ly_sort, WorkSelectSortActivity.class);
        kaigong.findViewById(R.id.ly_equipment).performClick();
        Intent pick = shadowOf(kaigong).getNextStartedActivity();
        WorkSelectEquipmentListActivity equipment = Robolectric.buildActivity(WorkSelectEquipmentListActivity.class, pick).setup().get();
        ExpandableListView groups = equipment.findViewById(R.id.listview);
        // Clicking before both groups have loaded would hit an empty adapter.
        TestUtil.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // The clicks use flat positions. Position 0 expands the first group, after which positions
        // 1 and 2 are that group's first two children, so 2 picks its second child (stored as
        // equipment_id 202).
        groups.performItemClick(null, 0, 0);
        groups.performItemClick(null, 2, 0);
        // The picker's own result intent is passed through, so the equipment label and id come
        // from what the picker set.
        shadowOf(kaigong).receiveResult(pick, Activity.RESULT_OK, shadowOf(equipment).getResultIntent());
        assertEquals("5号楼电梯", text(kaigong, R.id.tv_equipment));
        pickPhoto(kaigong);
        kaigong.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(kaigong::isFinishing);
        assertEquals("7", order(backend, "102").optString("work_status"));
        assertEquals("202", order(backend, "102").optString("equipment_id"));
    }

    @Test
    public void reportingThenFinishingAnOwnUseOrderAwaitsPayment() throws IOException {
        WorkOrderDetailActivity detail = openDetail("104");
        detail.findViewById(R.id.tv_type1).performClick();
        Intent reportIntent = shadowOf(detail).getNextStartedActivity();
        // A report opens the same WorkOrderKaigongActivity as a start; only the status_type extra
        // "3" switches its mode.
        assertEquals("3", reportIntent.getStringExtra("status_type"));
        WorkOrderKaigongActivity report = Robolectric.buildActivity(WorkOrderKaigongActivity.class, reportIntent).setup().get();
        ((EditText) report.findViewById(R.id.et_content)).setText("需更换配件");
        report.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(report::isFinishing);
        JSONArray log = order(backend, "104").optJSONArray("work_log");
        // The stored log text is the typed content with the 报备： prefix in front.
        assertEquals("报备：需更换配件", log.optJSONObject(log.length() - 1).optString("content"));

        detail.findViewById(R.id.tv_type2).performClick();
        Intent finish = shadowOf(detail).getNextStartedActivity();
        finish.removeExtra("material_cost"); // as for an order the server sent without it
        WorkOrderKaigongActivity over = Robolectric.buildActivity(WorkOrderKaigongActivity.class, finish).setup().get();
        // The labor cost comes prefilled from the intent extras.
        assertEquals("50", text(over, R.id.tv_shougong_price));
        // With the extra removed, the field must show empty text, not "null".
        assertEquals("", text(over, R.id.et_caoliao_price));
        over.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(over);
        over.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(over::isFinishing);
        assertEquals("8", order(backend, "104").optString("work_status"));
        assertEquals(4, events.posted.get(0).getEvent_type());
        assertEquals("1", events.posted.get(0).getJump_type());
        TestUtil.waitFor(() -> pushes(backend).length() == 2);
        // The check is an exact, case-sensitive substring match, and this path starts with
        // lowercase "worker", unlike the "/Worker/" cancel path.
        assertTrue(pushPaths(backend).contains("/worker/Jpush/worker_manage_wangong"));
    }

    @Test
    public void customerSignsAPaidOrderOnce() throws IOException {
        WorkOrderDetailActivity detail = openDetail("107");
        // Only when this order is shown as paid (已收款：60) does the signature row appear.
        assertEquals("已收款：60", text(detail, R.id.tv_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ly_signature).getVisibility());
        detail.findViewById(R.id.ly_signature).performClick();
        Intent signIntent = shadowOf(detail).getNextStartedActivity();
        UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class, signIntent).setup().get();
        sign.findViewById(R.id.tv_commit).performClick();
        assertEquals("请签名", ShadowToast.getTextOfLatestToast());
        // The signature pad is the first child that the screen adds into fl_sign.
        View pad = ((FrameLayout) sign.findViewById(R.id.fl_sign)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down event and a move event with the same timestamp are enough for the pad to accept
        // the signature; no up event is sent.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        sign.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(sign::isFinishing);
        assertEquals("1", order(backend, "107").optString("is_autograph"));
        // The signature is saved as sign_<order id>.png in the crop cache dir and uploaded.
        // servedPhoto reads it back from the newest log entry's first image.
        assertArrayEquals(Files.readAllBytes(new File(ImgCropUtil.getCacheDir(sign), "sign_107.png").toPath()), servedPhoto("107"));
        shadowOf(detail).receiveResult(signIntent, Activity.RESULT_OK, null);
        // After the result comes back, the signature row is hidden, so the order cannot be signed
        // a second time.
        TestUtil.waitFor(() -> detail.findViewById(R.id.ly_signature).getVisibility() == View.GONE);
    }

    @Test
    public void newOwnUseOrderIsFiledForTheOwnersHouse() {
        UseWorkOrderCommitActivity form = Robolectric.buildActivity(UseWorkOrderCommitActivity.class).setup().get();
        // The community has to be chosen before the phone search, which looks up houses by phone
        // number.
        pickCommunity(form, "阳光花园");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000001");
        form.findViewById(R.id.tv_search).performClick();
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The search results appear in a list dialog, and item 1 is the house whose address is
        // checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickFirstChild(form, R.id.tv_type, WorkSelectSortActivity.class);
        ((EditText) form.findViewById(R.id.et_content)).setText("燃气灶打不着火");
        form.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(form::isFinishing);
        // 113 is the id the backend gives the next new order after its fixtures; both "new order"
        // tests rely on it.
        JSONObject o = order(backend, "113");
        assertEquals("5栋1单元802", o.optString("address_cn"));
        assertEquals("1", o.optString("work_type"));
        assertEquals("3", o.optString("work_status"));
        // It heads the worker's 待服务 list.
        WorkOrderListActivity list = Robolectric.buildActivity(WorkOrderListActivity.class).setup().get();
        // The first fragment attached to the list activity is taken to be the 待服务 tab, and its
        // first row must be the new order.
        ListView rows = list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        TestUtil.waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals("113", ((ModelWorkOrder.ListBean) rows.getAdapter().getItem(0)).getId());
    }

    @Test
    public void newPublicOrderFromInspectionKeepsItsEquipment() {
        // These two extras are what an inspection task passes to the form.
        Intent intent = new Intent().putExtra("task_info_id", "77").putExtra("equipment_id", "301");
        PublicWorkOrderCommitActivity form = Robolectric.buildActivity(PublicWorkOrderCommitActivity.class, intent).setup().get();
        form.findViewById(R.id.tv_type).performClick();
        // Opening the type picker before a community is chosen only toasts and starts nothing.
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        pickCommunity(form, "翠湖小区");
        form.findViewById(R.id.tv_type).performClick();
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The chosen type is shown as "group - child".
        assertEquals("电梯 - 电梯故障", text(form, R.id.tv_type));
        ((EditText) form.findViewById(R.id.et_address)).setText("泵房");
        ((EditText) form.findViewById(R.id.et_content)).setText("水泵噪音大");
        form.findViewById(R.id.tv_commit).performClick();
        TestUtil.waitFor(form::isFinishing);
        JSONObject o = order(backend, "113");
        assertEquals("2", o.optString("work_type"));
        // The equipment from the intent extra (301) is stored even though the chosen type is an
        // elevator fault, so the category choice does not replace it.
        assertEquals("生活水泵", o.optString("equipment_name"));
        assertEquals("77", o.optString("task_info_id"));
    }

    /** What IMG_URL serves for the first photo of the order's latest log entry, where the app loads it from. */
    private byte[] servedPhoto(String id) throws IOException {
        JSONArray log = order(backend, id).optJSONArray("work_log");
        JSONObject img = log.optJSONObject(log.length() - 1).optJSONArray("img_list").optJSONObject(0);
        // The URL is IMG_URL + img_path + img_name, and the bytes are read over a real connection.
        // If the image is not served, the IOException fails the test; try-with-resources closes
        // the stream either way.
        try (InputStream in = new URL(ApiHttpClient.IMG_URL + img.optString("img_path") + img.optString("img_name")).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Opens the category picker from the view and picks the first sub-category of the first group. */
    private static void pickFirstChild(Activity screen, int viewId, Class<? extends Activity> picker) {
        screen.findViewById(viewId).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        Activity sort = Robolectric.buildActivity(picker, pick).setup().get();
        ExpandableListView groups = sort.findViewById(R.id.listview);
        // Clicking before any group has loaded would hit an empty adapter.
        TestUtil.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        // Flat positions again: 0 expands the first group, and 1 is then its first child.
        groups.performItemClick(null, 0, 0);
        groups.performItemClick(null, 1, 0);
        // Whatever result intent the picker set before finishing is passed back to the calling
        // screen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
    }

    /**
     * Opens the community selector from tv_community and clicks every row whose name equals the
     * given name, in list order. It then passes the selector's result back to the form; if no row
     * matches, nothing is clicked and the form gets whatever result the selector holds.
     */
    public static void pickCommunity(Activity form, String name) {
        form.findViewById(R.id.tv_community).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectCommunityActivity communities = Robolectric.buildActivity(SelectCommunityActivity.class, pick).setup().get();
        ListView names = communities.findViewById(R.id.listview);
        // The adapter fills in asynchronously, so its count is polled before any row is matched.
        TestUtil.waitFor(() -> names.getAdapter().getCount() > 0);
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (name.equals(((GroupMemberBean) names.getAdapter().getItem(i)).getName())) {
                // The row's position is also passed as its id.
                names.performItemClick(null, i, i);
            }
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(communities).getResultIntent());
    }

    /** Taps the grid's add cell and answers the image selector with a large photo. */
    private static void pickPhoto(WorkOrderKaigongActivity kaigong) throws IOException {
        GridView grid = kaigong.findViewById(R.id.gridview_imgs);
        // The add cell is the adapter's last position. getView with no convertView builds a new
        // cell, so the click reaches whatever listener getView sets on iv_img.
        View add = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        add.findViewById(R.id.iv_img).performClick();
        // The start is only peeked while waiting, so the intent is still there for
        // getNextStartedActivity on the next line.
        TestUtil.waitFor(() -> shadowOf(kaigong).peekNextStartedActivity() != null);
        Intent selector = shadowOf(kaigong).getNextStartedActivity();
        File photo = new File(kaigong.getCacheDir(), "photo.png");
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // Seeded noise gives the same image on every run, and noise does not compress. 400 times
        // 300 is 120,000 pixels of 3 colour bytes each, about 360 KB, so the file stays large.
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "png", photo);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The selector's answer is the list of picked file paths in the "select_result" extra.
        shadowOf(kaigong).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }
}

/*
 * Drives HomeActivity's scan button and the worker's page under Robolectric, then the
 * password-change screen, each against a reset backend with a logged-in user. setUp logs in,
 * grants the camera and waits for home's first load, so no late response lands inside a test. The
 * scan helper plays the scanner: it pops the started capture screen, hands back a code as
 * SCAN_RESULT, and returns the next screen home opens, or null when a toast came instead. Results
 * are read only through started intents, toasts, dialogs, the local user table and backend rows.
 */
package com.telrelix.huiworker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.db.UserSql;
import com.telrelix.huiworker.dialog.SmallDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.ModelPass;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.ui.coronavirus.PassInformationActivity;
import com.telrelix.huiworker.ui.download.DownLoadDialogActivityNew;
import com.telrelix.huiworker.ui.fragment.FragmentMy;
import com.telrelix.huiworker.ui.inspect.InspectInformationActivity;
import com.telrelix.huiworker.ui.inspect.WalkingInformationActivity;
import com.telrelix.huiworker.ui.login.LoginActivity;
import com.telrelix.huiworker.ui.me.AboutActivity;
import com.telrelix.huiworker.ui.me.ChangePasswordActivity;
import com.telrelix.huiworker.utils.scan.CustomCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class ScanAndMyPageTest {

    /**
     * Built fresh in setUp for every test; the scan helper and the page tests all click and read
     * through it.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestUtil.freshBackend();
        TestUtil.login();
        // Granted before home is built, so the scan button reaches the capture screen instead of a
        // permission prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The unread badge gets text only after home's first request answers, so waiting here lets
        // that load finish before the test starts.
        TestUtil.waitFor(() -> ((TextView) home.findViewById(R.id.tv_red_unread)).length() > 0);
    }

    /** Scans from home: the scanner is started, and answers with the code. */
    private Intent scan(String code) {
        home.findViewById(R.id.btn_center).performClick();
        TestUtil.waitFor(() -> true); // PermissionX answers through its fragment on the main looper
        // Robolectric keeps for-result starts in their own list; the intent taken from there is
        // the one receiveResult must be matched against.
        Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CustomCaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Without popping this copy, the wait below would take the scanner's own intent for the
        // screen home opened.
        shadowOf(home).getNextStartedActivity(); // the same start, in the list of plain starts
        // Answers as the capture screen would: RESULT_OK and the code in the SCAN_RESULT extra.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        // Only codes starting with { or http are checked for the SmallDialog that is showing while
        // home handles them.
        if (code.startsWith("{") || code.startsWith("http")) {
            assertTrue(ShadowDialog.getLatestDialog() instanceof SmallDialog && ShadowDialog.getLatestDialog().isShowing());
        }
        // A one-element array lets the lambda store the started intent, since a captured local
        // must stay effectively final.
        Intent[] started = new Intent[1];
        // Polls until home starts a screen or any toast shows; in the toast case the slot stays
        // null, and that null is returned. A toast left from an earlier step would end the wait
        // early.
        TestUtil.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return started[0];
    }

    @Test
    public void scannedCodesAndPassLinksOpenTheirScreens() {
        // The code names only equipment 101; ids 1001 and 5001 in the intent come from home's
        // lookup before the form starts, with jump_type 1.
        Intent inspect = scan("{\"type\":\"1\",\"id\":\"101\"}");
        assertEquals(InspectInformationActivity.class.getName(), inspect.getComponent().getClassName());
        assertEquals(1, inspect.getIntExtra("jump_type", 0));
        assertEquals("1001", inspect.getStringExtra("id"));
        assertEquals("5001", inspect.getStringExtra("task_info_id"));
        assertEquals("101", inspect.getStringExtra("equipment_id"));

        Intent patrol = scan("{\"type\":\"2\",\"id\":\"7001\"}");
        assertEquals(WalkingInformationActivity.class.getName(), patrol.getComponent().getClassName());
        assertEquals("7001", patrol.getStringExtra("id"));

        // A type 3 code opens the pass screen with the whole ModelPass as the serializable
        // passInfo extra, owner name included.
        Intent passCode = scan("{\"type\":\"3\",\"id\":\"1\"}");
        assertEquals(PassInformationActivity.class.getName(), passCode.getComponent().getClassName());
        assertEquals("张三", ((ModelPass) passCode.getSerializableExtra("passInfo")).getOwner_name());

        // A link is read through its pc_id parameter: pc_id=1 gives the same pass 1 as the type 3
        // code above.
        Intent passLink = scan("https://pass.example/check?pc_id=1&t=2");
        assertEquals("1", ((ModelPass) passLink.getSerializableExtra("passInfo")).getId());

        // Cleared so the wait in scan sees only the toast this unreadable code causes, and scan
        // returns null.
        ShadowToast.reset();
        assertEquals(null, scan("not a code"));
        assertEquals("扫描错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the view with this id inside the most recently shown dialog; throws if no dialog was
     * shown or it has no such view.
     */
    private void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void theWorkersPageShowsTheProfileAndItsEntriesWork() throws Exception {
        // Switches to the worker's tab; its fragment loads the profile by request, so the name is
        // waited for rather than read at once.
        home.findViewById(R.id.fl_bottom_my).performClick();
        TestUtil.waitFor(() -> home.findViewById(R.id.tv_name) != null
                && "王师傅".equals(((TextView) home.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("400-0000-000", ((TextView) home.findViewById(R.id.tv_call_num)).getText().toString());
        SimpleDraweeView head = home.findViewById(R.id.sdv_head);
        // The avatar is set once the profile arrives, so its drawable shows up later than the
        // text.
        TestUtil.waitFor(() -> head.getDrawable() != null);

        // a pull to refresh that fails still ends
        SmartRefreshLayout refresh = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentMy).findFirst().get().getView().findViewById(R.id.refreshLayout);
        // The refresh layout is searched inside FragmentMy's view because home's own fragment uses
        // the same refreshLayout id. SITE_INDEX is a mutable static: pointing it at a path the
        // backend doesn't serve makes the refresh fail, and the finally restores it so later steps
        // and tests use the real address.
        String site = ApiHttpClient.SITE_INDEX;
        ApiHttpClient.SITE_INDEX = ApiHttpClient.API_URL + "/worker/site/gone";
        try {
            refresh.autoRefresh();
            TestUtil.waitFor(() -> "网络异常，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
            // The failure path must still end the refresh, or the layout would stay in its
            // refreshing state.
            assertFalse(refresh.isRefreshing());
        } finally {
            ApiHttpClient.SITE_INDEX = site;
        }

        home.findViewById(R.id.rl_about).performClick();
        // The started intent is run as a real AboutActivity, whose version row is then read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("版本 1.2.8", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        home.findViewById(R.id.rl_change_pwd).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The call entry and the zhuxiao entry both ask through a dialog first; confirming it
        // starts a tel: intent for the number shown on the page, and for zhuxiao it is
        // ACTION_DIAL.
        home.findViewById(R.id.rl_call).performClick();
        clickDialog(R.id.tv_submit);
        assertEquals("tel:400-0000-000", shadowOf(home).getNextStartedActivity().getData().toString());
        home.findViewById(R.id.zhuxiao).performClick();
        clickDialog(R.id.tv_submit);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getData().toString());

        // check for an update, then download it and hand it to the installer
        home.findViewById(R.id.rl_update).performClick();
        // The wait checks the dialog's content for the new-version text, not just any dialog,
        // since it appears only after the update check answers.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("新版本"));
        clickDialog(R.id.tv_submit);
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(ApiHttpClient.IMG_URL + "apk/huiworker-v1.2.9.apk", download.getStringExtra("download_src"));
        // Runs the download screen with the intent home built; it finishes itself once the file is
        // saved and the installer is started.
        DownLoadDialogActivityNew downloading = Robolectric.buildActivity(DownLoadDialogActivityNew.class, download).setup().get();
        TestUtil.waitFor(downloading::isFinishing);
        Intent install = shadowOf(downloading).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named after the last segment of download_src and sits in the app's external
        // Downloads folder, holding the bytes the backend served.
        File apk = new File(downloading.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "huiworker-v1.2.9.apk");
        assertEquals("placeholder apk v1.2.9", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        // log out: the stored user is cleared and login opens
        home.findViewById(R.id.rl_logout).performClick();
        // Confirming logout clears the stored user; once the table is empty, the token, the toast
        // and the started login are checked directly.
        clickDialog(R.id.tv_submit);
        TestUtil.waitFor(() -> UserSql.getInstance().QueryAll(ModelUser.class).isEmpty());
        assertEquals(null, ApiHttpClient.TOKEN);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() {
        // Built on its own; the password that changes belongs to the user logged in by setUp.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("000000");
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("654321");
        ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText("654321");
        // 000000 is not the worker's current password, so the backend refuses and the screen stays
        // open.
        change.findViewById(R.id.btn_submit).performClick();
        TestUtil.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("123456");
        // Only the old field was changed: the new and confirm fields still hold 654321 from the
        // first try.
        change.findViewById(R.id.btn_submit).performClick();
        TestUtil.waitFor(change::isFinishing);
        // Looks in the backend's workers table for a row whose password is now 654321.
        assertNotNull(TestUtil.backendRow(BackendServer.shared(), "workers", "password", "654321"));
    }
}

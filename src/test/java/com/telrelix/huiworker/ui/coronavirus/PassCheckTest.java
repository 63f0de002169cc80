/*
 * Checks PassInformationActivity for the three kinds of pass, against a reset backend with a
 * logged-in user. openPass follows home's path for a scanned pass: it requests the pass detail,
 * parses it into ModelPass and starts the screen with it as passInfo. Each test reads the rows
 * shown and, after letting out or rejecting, the pass_access row the backend recorded for that
 * pass.
 */
package com.telrelix.huiworker.ui.coronavirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.ModelPass;
import com.telrelix.huiworker.utils.json.JsonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;

@RunWith(AppTestRunner.class)
public class PassCheckTest {

    /**
     * The reset backend of this test, kept so its pass_access table can be read.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestUtil.freshBackend();
        TestUtil.login();
    }

    /** What HomeActivity does with a scanned pass: PASS_DETAIL, then the pass screen with "passInfo". */
    private static PassInformationActivity openPass(String pc_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pc_id", pc_id);
        // The response is parsed into ModelPass here, so the screen gets the same object a scan
        // would hand it.
        ModelPass pass = JsonUtil.getInstance().parseJsonFromResponse(
                TestUtil.request(true, ApiHttpClient.PASS_DETAIL, params), ModelPass.class);
        Intent intent = new Intent().putExtra("passInfo", pass);
        return Robolectric.buildActivity(PassInformationActivity.class, intent).setup().get();
    }

    private static String text(PassInformationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aTemporaryPassIsLetOutAndTheCheckRecorded() {
        // Pass 1 is temporary: its own row group shows, with the destination and a car number row
        // that reads 无.
        PassInformationActivity pass = openPass("1");
        assertEquals("临时", text(pass, R.id.tv_pass_type));
        assertEquals(View.VISIBLE, pass.findViewById(R.id.ll_linshi_container).getVisibility());
        assertEquals("市人民医院", text(pass, R.id.tv_arrival_address));
        assertEquals("无", text(pass, R.id.tv_car_number));

        // Letting out opens a note box first; the trailing space typed here is missing from the
        // stored note.
        pass.findViewById(R.id.btn_out).performClick();
        ((EditText) pass.findViewById(R.id.et_content)).setText("已核验 ");
        TestUtil.waitFor(() -> true); // ButterKnife takes the next click once the main looper has run
        pass.findViewById(R.id.btn_confirm).performClick();
        TestUtil.waitFor(pass::isFinishing);
        // The let-out is recorded as access_type 1 and access_status 1 under pass_check_id 1.
        JSONObject access = TestUtil.backendRow(backend, "pass_access", "pass_check_id", "1");
        assertEquals("1", access.optString("access_type"));
        assertEquals("1", access.optString("access_status"));
        assertEquals("已核验", access.optString("note"));
    }

    @Test
    public void aLongTermPassAndAVisitorPassShowTheirOwnRows() {
        PassInformationActivity longTerm = openPass("2");
        assertEquals("长期", text(longTerm, R.id.tv_pass_type));
        assertEquals(View.VISIBLE, longTerm.findViewById(R.id.ly_changqi).getVisibility());
        // A long-term pass shows its own group and hides the temporary one.
        assertEquals(View.GONE, longTerm.findViewById(R.id.ll_linshi_container).getVisibility());
        assertEquals("13900000002", text(longTerm, R.id.tv_jinji_phone));

        PassInformationActivity visitor = openPass("3");
        assertEquals("访客", text(visitor, R.id.tv_pass_type));
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.ll_fangke_container).getVisibility());
        assertEquals("探亲", text(visitor, R.id.tv_come_reason));
        // Rejecting the visitor needs no note and records access_type 2 and access_status 2.
        visitor.findViewById(R.id.btn_reject).performClick();
        TestUtil.waitFor(visitor::isFinishing);
        JSONObject access = TestUtil.backendRow(backend, "pass_access", "pass_check_id", "3");
        assertEquals("2", access.optString("access_type"));
        assertEquals("2", access.optString("access_status"));
        // Pass 2 was only viewed, so no access row exists for it.
        assertNull(TestUtil.backendRow(backend, "pass_access", "pass_check_id", "2"));
    }
}

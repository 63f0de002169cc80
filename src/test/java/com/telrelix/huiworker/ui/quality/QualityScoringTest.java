/*
 * Checks the scoring flow for quality tasks from the task list to the detail and then to the
 * per-item score screen. Each step hands its Intent to the next activity, which is built by hand.
 * A score is only stored once it passes empty and upper-bound checks. The scored task then moves
 * across the list's tabs, and its status in the backend changes from untouched to "doing" to
 * "over". A scored item reopens read-only, while an overdue task turns the score down and stores
 * nothing.
 */
package com.telrelix.huiworker.ui.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.widget.EnhanceTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class QualityScoringTest {

    /**
     * A new backend is made for each test and read back directly, so assertions see what was
     * stored rather than what the UI shows.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        // The backend is replaced before login, so scores stored by an earlier test cannot change
        // the counts or statuses seen here.
        backend = TestUtil.freshBackend();
        TestUtil.login();
    }

    /**
     * Picks the tab's fragment by its index in the fragment manager, so this relies on the
     * fragments having been added in tab order.
     */
    private static ListView tab(QualityListActivity activity, int position) {
        Fragment f = activity.getSupportFragmentManager().getFragments().get(position);
        return f.getView().findViewById(R.id.listview);
    }

    /**
     * Returns the still-open activity so the caller can retype the mark, click again or wait for
     * it to finish.
     */
    private static PinfenActivity score(Intent intent, String mark) {
        PinfenActivity pinfen = Robolectric.buildActivity(PinfenActivity.class, intent).setup().get();
        ((EditText) pinfen.findViewById(R.id.et_mark)).setText(mark);
        pinfen.findViewById(R.id.tv_confirm).performClick();
        return pinfen;
    }

    /**
     * optString yields an empty string when the row has no status, so a missing row fails the
     * equality checks instead of throwing.
     */
    private String status(String t_id) {
        return TestUtil.backendRow(backend, "quality_tasks", "id", t_id).optString("status");
    }

    @Test
    public void scoringEveryItemMovesTheTaskToOver() {
        QualityListActivity list = Robolectric.buildActivity(QualityListActivity.class).setup().get();
        TestUtil.waitFor(() -> tab(list, 0).getCount() == 1);
        TabLayout tabs = ((EnhanceTabLayout) list.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // The second tab's list is only filled after it is selected, so it is selected and then
        // awaited before any scoring changes the counts.
        tabs.getTabAt(1).select();
        TestUtil.waitFor(() -> tab(list, 1).getCount() == 1);

        ListView waiting = tab(list, 0);
        waiting.performItemClick(waiting.getChildAt(0), 0, 0);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals("1", toDetail.getStringExtra("t_id"));
        QualityDetailActivity detail = Robolectric.buildActivity(QualityDetailActivity.class, toDetail).setup().get();
        ListView items = detail.findViewById(R.id.listview);
        TestUtil.waitFor(() -> items.getCount() == 2);

        items.performItemClick(null, 0, 0);
        Intent toScore = shadowOf(detail).getNextStartedActivity();
        // An empty mark is turned down with a toast and the screen stays open, so the same
        // activity is reused for the next attempts.
        PinfenActivity pinfen = score(toScore, "");
        assertEquals("评分不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pinfen.findViewById(R.id.et_mark)).setText("11");
        pinfen.findViewById(R.id.tv_confirm).performClick();
        assertEquals("评分不能高于总分", ShadowToast.getTextOfLatestToast());
        ((EditText) pinfen.findViewById(R.id.et_mark)).setText("9");
        pinfen.findViewById(R.id.tv_confirm).performClick();
        // Only a mark that is accepted finishes the screen, so waiting on isFinishing marks the
        // point where the score was sent.
        TestUtil.waitFor(pinfen::isFinishing);
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
        // One of the two items is scored, so the task is in progress but not over.
        assertEquals("doing", status("1"));
        // The task has left 待开始 for 进行中.
        TestUtil.waitFor(() -> tab(list, 0).getCount() == 0 && tab(list, 1).getCount() == 2);

        items.performItemClick(null, 1, 1);
        // Scoring the second and last item finishes the task, which then shows up on the third
        // tab.
        TestUtil.waitFor(score(shadowOf(detail).getNextStartedActivity(), "5")::isFinishing);
        assertEquals("over", status("1"));
        TestUtil.waitFor(() -> tab(list, 2).getCount() == 1);

        // The detail reloaded: a scored item now opens read-only.
        TestUtil.waitFor(() -> items.getAdapter().getView(0, null, items) != null
                && "9/10".contentEquals(((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.tv_score)).getText()));
        // Reopening the first item now shows the stored 9 with the field disabled and the confirm
        // button hidden.
        items.performItemClick(null, 0, 0);
        PinfenActivity seen = Robolectric.buildActivity(PinfenActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("9", ((EditText) seen.findViewById(R.id.et_mark)).getText().toString());
        assertFalse(seen.findViewById(R.id.et_mark).isEnabled());
        assertEquals(View.GONE, seen.findViewById(R.id.tv_confirm).getVisibility());
    }

    @Test
    public void anOverdueTaskRefusesAScore() {
        // Opens the score screen for task 3's item 31 directly with a total of 10, without going
        // through the list, since only the overdue refusal is checked here.
        Intent intent = new Intent().putExtra("t_id", "3").putExtra("id", "31").putExtra("score", 10);
        PinfenActivity pinfen = score(new Intent(intent), "8");
        TestUtil.waitFor(() -> "任务已过期，不能评分".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the screen open, and item 31 keeps an empty actual score in the
        // backend.
        assertFalse(pinfen.isFinishing());
        assertTrue(TestUtil.backendRow(backend, "quality_items", "id", "31").optString("actual").isEmpty());
    }
}

/*
 * Checks StringUtils date formatting of server seconds, the exact values PinyinComparator returns
 * for the "@" and "#" sort letters, and the click throttle in OnDoubleClickListener. setUp pins
 * the JVM default zone to UTC so the expected clock times don't depend on the machine's zone.
 * tearDown restores the zone, so later tests in the same JVM see the original.
 */
package com.telrelix.huiworker.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.telrelix.huiworker.model.GroupMemberBean;
import com.telrelix.huiworker.ui.common.PinyinComparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.telrelix.huiworker.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(AppTestRunner.class)
public class UtilsRulesTest {

    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void dateCodesFormatServerSeconds() {
        // 1600000000 seconds after the epoch is 2020-09-13 12:26:40 UTC; each code picks a
        // different pattern for the same instant.
        assertEquals("2020-09-13", StringUtils.getDateToString("1600000000", "1"));
        assertEquals("2020-09-13 12:26", StringUtils.getDateToString("1600000000", "8"));
        assertEquals("2020.09.13 12:26", StringUtils.getDateToString("1600000000", "9"));
        assertEquals("2020-09-13 12:26:40", StringUtils.getDateToString("1600000000", "10"));
    }

    @Test
    public void missingOrNonNumericTimeGivesEmptyText() {
        // A null, empty or non-numeric time gives empty text instead of an exception.
        assertEquals("", StringUtils.getDateToString(null, "8"));
        assertEquals("", StringUtils.getDateToString("", "8"));
        assertEquals("", StringUtils.getDateToString("abc", "8"));
    }

    @Test
    public void communitiesOfTheSameGroupSortAsEqual() {
        PinyinComparator comparator = new PinyinComparator();
        // The values are asserted exactly, so the comparator must return -1, 0 or 1, not just any
        // negative or positive number. "@" sorts before "#", and "#" sorts after "A".
        assertEquals(0, comparator.compare(community("#"), community("#")));
        assertEquals(0, comparator.compare(community("@"), community("@")));
        assertEquals(-1, comparator.compare(community("@"), community("#")));
        assertEquals(1, comparator.compare(community("#"), community("A")));
    }

    /**
     * Only sortLetters is set, which is all these comparisons need.
     */
    private static GroupMemberBean community(String letter) {
        GroupMemberBean bean = new GroupMemberBean();
        bean.setSortLetters(letter);
        return bean;
    }

    @Test
    public void quickSecondClickIsDropped() {
        // A one-element array lets the anonymous listener change the count.
        final int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clicks[0]++;
            }
        });
        // The clock does not move between these two calls, so the second click falls inside the
        // delay and is dropped.
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);

        // Moving the main looper's clock forward by exactly MIN_CLICK_DELAY_TIME is enough for the
        // next click to count, so a gap equal to the delay is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnDoubleClickListener.MIN_CLICK_DELAY_TIME));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}

/*
 * Presses DBDemoActivity's insert, update, query and delete buttons against a cleared database and
 * checks the toast each query shows. Two inserts, an update and a query must list both rows, with
 * the second marked updated.
 */
package com.telrelix.huiworker.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class DBDemoActivityTest {

    @Before
    public void setUp() {
        TestUtil.resetDatabase();
    }

    @Test
    public void insertUpdateQueryAndDeleteGoThroughTheDatabase() {
        DBDemoActivity activity = Robolectric.setupActivity(DBDemoActivity.class);
        click(activity, R.id.tv_insert);
        click(activity, R.id.tv_insert);
        click(activity, R.id.tv_update);
        click(activity, R.id.tv_quary);
        assertEquals("第0条数据的bean\n第1条数据的bean_update\n", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.tv_delete);
        click(activity, R.id.tv_quary);
        // An empty toast means the query found no rows after the delete.
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    /** ButterKnife's listener takes the next click only once the main looper has run. */
    private static void click(DBDemoActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Tests the greenDAO helpers on a database reopened for each test. It covers per-user filtering
 * and ordering, round trips of nested beans through storage, restoring the logged-in user, and the
 * upgrade from schema 1 to 2. setUp makes user 1 current, and the helpers' queries filter on that
 * user.
 */
package com.telrelix.huiworker.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.BaseApplication;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.demo.db.ModelCheckRecodDetail;
import com.telrelix.huiworker.greendao.DaoMaster;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.model.offline.ModelOfflineMaintainInfo;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class DaoLayerTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.resetDatabase();
        BaseApplication.setUser(user(1L, null));
    }

    @Test
    public void queriesReturnOnlyTheCurrentUsersRowsAndOrderDescSortsByIdDescending() {
        // Inserts four rows, three for user 1. QueryAll counts only those three. QueryAllOrderDesc
        // returns 9, 6, 5, not the insertion order 5, 9, 6, which shows it sorts by id and leaves
        // out row 7, which belongs to user 2.
        OffLineMaintainSql sql = OffLineMaintainSql.getInstance();
        sql.insertObject(maintain(5L, 1L));
        sql.insertObject(maintain(9L, 1L));
        sql.insertObject(maintain(7L, 2L));
        sql.insertObject(maintain(6L, 1L));

        assertEquals(3, sql.QueryAll(ModelOfflineMaintainInfo.class).size());
        List<Long> ids = new ArrayList<>();
        for (ModelOfflineMaintainInfo m : sql.QueryAllOrderDesc(ModelOfflineMaintainInfo.class)) {
            ids.add(m.getId());
        }
        assertEquals(List.of(9L, 6L, 5L), ids);
    }

    @Test
    public void downloadedInfoListSurvivesTheDatabase() {
        String data = "{\"id\":12,\"plan_name\":\"A栋\",\"start_time\":\"100\",\"end_time\":\"200\",\"over_time\":\"0\","
                + "\"is_upload_success\":\"0\",\"info\":[{\"location_id\":\"3\",\"location_name\":\"大门\","
                + "\"location_status\":2,\"location_status_cn\":\"待巡\",\"order_num\":\"0\"}]}";
        ModelOfflinePatrolInfo model = new Gson().fromJson(data, ModelOfflinePatrolInfo.class);
        model.setUid(1L);
        OffLinePatrolInfoSql sql = OffLinePatrolInfoSql.getInstance();
        assertTrue(sql.insertObject(model));
        // Clearing the session's identity cache makes the next query build new objects from the
        // stored columns. This proves the nested info list survives conversion, rather than being
        // handed back from memory.
        sql.daoSession.clear();

        ModelOfflinePatrolInfo.InfoBean bean = sql.QueryAll(ModelOfflinePatrolInfo.class).get(0).getInfo().get(0);
        assertEquals("大门", bean.getLocation_name());
        assertEquals(2, bean.getLocation_status());
        assertEquals("0", bean.getOrder_num());
    }

    @Test
    public void hasLoginUserRestoresTheUserAndToken() {
        // Stores user 4, then wipes the in-memory user and token, so whatever hasLoginUser
        // restores must come from the database.
        UserSql.getInstance().insertObject(user(4L, "tok"));
        BaseApplication.setUser(null);
        ApiHttpClient.setTokenInfo(null, null);

        UserSql.getInstance().hasLoginUser();

        assertEquals(Long.valueOf(4L), BaseApplication.getCurrentUser().getId());
        assertEquals("tok", ApiHttpClient.TOKEN);
    }

    @Test
    public void demoRecordIsStoredAndRead() {
        ModelCheckRecodDetail.EcgImgBean ecg = new ModelCheckRecodDetail.EcgImgBean();
        ecg.setAddtime("t1");
        ModelCheckRecodDetail.InfoBean info = new ModelCheckRecodDetail.InfoBean();
        info.setHeight("170");
        DemoModelSql sql = DemoModelSql.getInstance();
        assertTrue(sql.insertObject(new ModelCheckRecodDetail(1L, "d", Collections.singletonList(ecg), info)));
        // The same cache clearing as above, here for a list field and a nested object field.
        sql.daoSession.clear();

        ModelCheckRecodDetail read = sql.QueryAll(ModelCheckRecodDetail.class).get(0);
        assertEquals("170", read.getInfo().getHeight());
        assertEquals("t1", read.getEcg_img().get(0).getAddtime());
    }

    @Test
    public void upgradeKeepsUsersAndCreatesTheOfflineTables() {
        // Builds an in-memory version-1 database by hand, with only a MODEL_USER table and one
        // row. onUpgrade from 1 to 2 is then called on it directly, without opening it through the
        // helper.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE \"MODEL_USER\" (\"_id\" INTEGER PRIMARY KEY ,\"TOKEN\" TEXT,\"TOKEN_TIME\" INTEGER NOT NULL)");
        db.execSQL("INSERT INTO \"MODEL_USER\" (\"_id\", \"TOKEN\", \"TOKEN_TIME\") VALUES (?, ?, ?)", new Object[]{4, "tok", 0});

        new MyOpenHelper(BaseApplication.getContext(), null, null).onUpgrade(new StandardDatabase(db), 1, 2);

        // Loading row 4 through a new DaoMaster shows the user table kept its data. The count of
        // tables whose names start with MODEL_OFFLINE_ shows three were created.
        ModelUser kept = new DaoMaster(new StandardDatabase(db)).newSession().getModelUserDao().load(4L);
        assertNotNull(kept);
        assertEquals("tok", kept.getToken());
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name LIKE ?", new String[]{"MODEL_OFFLINE_%"});
        assertEquals(3, tables.getCount());
        tables.close();
    }

    /**
     * Only id and uid are set, since the tests use nothing else of a row.
     */
    private static ModelOfflineMaintainInfo maintain(Long id, Long uid) {
        ModelOfflineMaintainInfo m = new ModelOfflineMaintainInfo();
        m.setId(id);
        m.setUid(uid);
        return m;
    }

    private static ModelUser user(Long id, String token) {
        ModelUser u = new ModelUser();
        u.setId(id);
        u.setToken(token);
        return u;
    }
}

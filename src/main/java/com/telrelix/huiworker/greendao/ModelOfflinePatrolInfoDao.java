/*
 * Converts between ModelOfflinePatrolInfo objects and rows of MODEL_OFFLINE_PATROL_INFO for
 * greenDAO. createTable and dropTable manage the schema, and the two bindValues methods copy an
 * entity's fields into insert or update statements. readKey and readEntity rebuild keys and
 * entities from a cursor, starting at a given column offset. The Properties ordinals, the column
 * order in createTable, the bind positions and the cursor offsets all follow one ten-column order,
 * so adding or moving a column means changing every one of them together.
 */
package com.telrelix.huiworker.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrelix.huiworker.model.offline.Info_Coventer;
import com.telrelix.huiworker.model.offline.ModelOfflinePatrolInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO mapping ModelOfflinePatrolInfo to MODEL_OFFLINE_PATROL_INFO, with a Long key in
 * column _id; the info list is one TEXT column of JSON through Info_Coventer.
 */
public class ModelOfflinePatrolInfoDao extends AbstractDao<ModelOfflinePatrolInfo, Long> {

    public static final String TABLENAME = "MODEL_OFFLINE_PATROL_INFO";
    /**
     * One converter serves both directions: binding turns the list into text, and reading hands
     * that same INFO text back to it to rebuild the list.
     */
    private final Info_Coventer infoConverter = new Info_Coventer();

    /**
     * Properties of entity ModelOfflinePatrolInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each property is its position in the cursor and bind order; only
         * Id is the primary key, and its column is named _id rather than following the upper-case
         * names of the other nine.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Plan_name = new Property(1, String.class, "plan_name", false, "PLAN_NAME");
        public final static Property Task_number = new Property(2, String.class, "task_number", false, "TASK_NUMBER");
        public final static Property Start_time = new Property(3, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(4, String.class, "end_time", false, "END_TIME");
        public final static Property Over_time = new Property(5, String.class, "over_time", false, "OVER_TIME");
        public final static Property Is_off = new Property(6, String.class, "is_off", false, "IS_OFF");
        public final static Property Is_upload_success = new Property(7, String.class, "is_upload_success", false, "IS_UPLOAD_SUCCESS");
        public final static Property Uid = new Property(8, Long.class, "uid", false, "UID");
        public final static Property Info = new Property(9, String.class, "info", false, "INFO");
    }


    public ModelOfflinePatrolInfoDao(DaoConfig config) {
        super(config);
    }

    public ModelOfflinePatrolInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched, so calling this on a database
        // that already has the table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting with a null
        // id lets SQLite choose the key. uid is stored as INTEGER, and every other field,
        // including the converted info list, is stored as TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"MODEL_OFFLINE_PATROL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PLAN_NAME\" TEXT," + // 1: plan_name
                "\"TASK_NUMBER\" TEXT," + // 2: task_number
                "\"START_TIME\" TEXT," + // 3: start_time
                "\"END_TIME\" TEXT," + // 4: end_time
                "\"OVER_TIME\" TEXT," + // 5: over_time
                "\"IS_OFF\" TEXT," + // 6: is_off
                "\"IS_UPLOAD_SUCCESS\" TEXT," + // 7: is_upload_success
                "\"UID\" INTEGER," + // 8: uid
                "\"INFO\" TEXT);"); // 9: info
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL fails when the table is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODEL_OFFLINE_PATROL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelOfflinePatrolInfo entity) {
        // The statement can be reused for several entities, so old bindings are cleared first; a
        // field left unbound below then goes in as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so each is the property ordinal plus one; Id, ordinal
            // 0, binds position 1.
            stmt.bindLong(1, id);
        }

        String plan_name = entity.getPlan_name();
        if (plan_name != null) {
            stmt.bindString(2, plan_name);
        }

        String task_number = entity.getTask_number();
        if (task_number != null) {
            stmt.bindString(3, task_number);
        }

        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(4, start_time);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(5, end_time);
        }

        String over_time = entity.getOver_time();
        if (over_time != null) {
            stmt.bindString(6, over_time);
        }

        String is_off = entity.getIs_off();
        if (is_off != null) {
            stmt.bindString(7, is_off);
        }

        String is_upload_success = entity.getIs_upload_success();
        if (is_upload_success != null) {
            stmt.bindString(8, is_upload_success);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(9, uid);
        }

        List<ModelOfflinePatrolInfo.InfoBean> info = entity.getInfo();
        // A null list is stored as NULL and read back as null, not as an empty list; any non-null
        // list, even an empty one, goes through the converter as text.
        if (info != null) {
            stmt.bindString(10, infoConverter.convertToDatabaseValue(info));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelOfflinePatrolInfo entity) {
        // Same mapping as the DatabaseStatement overload, for a raw SQLiteStatement; the two must
        // stay identical or rows written through one path read back differently.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String plan_name = entity.getPlan_name();
        if (plan_name != null) {
            stmt.bindString(2, plan_name);
        }

        String task_number = entity.getTask_number();
        if (task_number != null) {
            stmt.bindString(3, task_number);
        }

        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(4, start_time);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(5, end_time);
        }

        String over_time = entity.getOver_time();
        if (over_time != null) {
            stmt.bindString(6, over_time);
        }

        String is_off = entity.getIs_off();
        if (is_off != null) {
            stmt.bindString(7, is_off);
        }

        String is_upload_success = entity.getIs_upload_success();
        if (is_upload_success != null) {
            stmt.bindString(8, is_upload_success);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(9, uid);
        }

        List<ModelOfflinePatrolInfo.InfoBean> info = entity.getInfo();
        if (info != null) {
            stmt.bindString(10, infoConverter.convertToDatabaseValue(info));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the same code can read
        // from a joined query; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ModelOfflinePatrolInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow property order, each NULL column becomes null, and INFO is parsed back
        // into a list only when present.
        ModelOfflinePatrolInfo entity = new ModelOfflinePatrolInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // plan_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // task_number
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // start_time
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // end_time
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // over_time
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // is_off
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // is_upload_success
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // uid
                cursor.isNull(offset + 9) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset + 9)) // info
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ModelOfflinePatrolInfo entity, int offset) {
        // Every field of the given entity is overwritten from the row, including with null, so
        // none of its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlan_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTask_number(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStart_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnd_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOver_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIs_off(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_upload_success(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setInfo(cursor.isNull(offset + 9) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset + 9)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ModelOfflinePatrolInfo entity, long rowId) {
        // Example: inserting an entity whose id is null gets rowId 5 from SQLite, and the entity's
        // id becomes 5 so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ModelOfflinePatrolInfo entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ModelOfflinePatrolInfo entity) {
        // A null id counts as having no key; the entity itself must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks these entities as updatable through this DAO.
        return true;
    }

}

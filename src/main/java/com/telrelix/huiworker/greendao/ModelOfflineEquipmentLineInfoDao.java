/*
 * Maps ModelOfflineEquipmentLineInfo objects to rows of one SQLite table for greenDAO. It creates
 * and drops the table, binds an entity's fields into insert or update statements, and reads rows
 * back into new or existing entities. Four places share one column order: Properties, the CREATE
 * TABLE text, the bind indices and the cursor offsets. A column's property ordinal is its offset
 * from the start of the entity's columns in a cursor row, and its bind index is that ordinal plus
 * one. The info list is stored as text through infoConverter and converted back on read, and the
 * row id serves as the key, written into the entity after insert.
 */
package com.telrelix.huiworker.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrelix.huiworker.model.offline.EquipmentLineInfo_Coventer;
import com.telrelix.huiworker.model.offline.ModelOfflineEquipmentLineInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ModelOfflineEquipmentLineInfoDao extends AbstractDao<ModelOfflineEquipmentLineInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MODEL_OFFLINE_EQUIPMENT_LINE_INFO";
    /**
     * One converter per DAO, used by both bindValues overloads and both readEntity methods, so the
     * write and read forms of info always come from the same converter class.
     */
    private final EquipmentLineInfo_Coventer infoConverter = new EquipmentLineInfo_Coventer();

    /**
     * Each Property holds the ordinal, Java type, field name, primary-key flag and column name.
     * Query builders refer to columns through these constants, and the ordinals must stay in step
     * with the column order in createTable.
     */
    public static class Properties {
        /**
         * Id is the one primary-key property and is stored in the column named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Equipment_plan_name = new Property(1, String.class, "equipment_plan_name",
                false, "EQUIPMENT_PLAN_NAME");
        public final static Property Task_number = new Property(2, String.class, "task_number", false,
                "TASK_NUMBER");
        public final static Property Start_time = new Property(3, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(4, String.class, "end_time", false, "END_TIME");
        public final static Property Examine = new Property(5, String.class, "examine", false, "EXAMINE");
        public final static Property Community_id = new Property(6, String.class, "community_id", false,
                "COMMUNITY_ID");
        public final static Property Community_name = new Property(7, String.class, "community_name", false,
                "COMMUNITY_NAME");
        public final static Property Complete_time = new Property(8, String.class, "complete_time", false,
                "COMPLETE_TIME");
        public final static Property Is_start = new Property(9, String.class, "is_start", false, "IS_START");
        public final static Property Is_off = new Property(10, String.class, "is_off", false, "IS_OFF");
        public final static Property Is_upload_success = new Property(11, String.class, "is_upload_success",
                false, "IS_UPLOAD_SUCCESS");
        /**
         * Uid is the only Long column besides Id; it is bound with bindLong and read with getLong.
         */
        public final static Property Uid = new Property(12, Long.class, "uid", false, "UID");
        /**
         * Declared as String because the column holds the converter's text, while the entity's
         * field is a list of EquipmentLineInfoBean.
         */
        public final static Property Info = new Property(13, String.class, "info", false, "INFO");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument constructor below.
     */
    public ModelOfflineEquipmentLineInfoDao(DaoConfig config) {
        super(config);
    }

    public ModelOfflineEquipmentLineInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it against a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert that leaves
        // _id unbound gets a new id assigned by SQLite. Column types follow the property types:
        // Long becomes INTEGER, and String and the converted list become TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"MODEL_OFFLINE_EQUIPMENT_LINE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EQUIPMENT_PLAN_NAME\" TEXT," + // 1: equipment_plan_name
                "\"TASK_NUMBER\" TEXT," + // 2: task_number
                "\"START_TIME\" TEXT," + // 3: start_time
                "\"END_TIME\" TEXT," + // 4: end_time
                "\"EXAMINE\" TEXT," + // 5: examine
                "\"COMMUNITY_ID\" TEXT," + // 6: community_id
                "\"COMMUNITY_NAME\" TEXT," + // 7: community_name
                "\"COMPLETE_TIME\" TEXT," + // 8: complete_time
                "\"IS_START\" TEXT," + // 9: is_start
                "\"IS_OFF\" TEXT," + // 10: is_off
                "\"IS_UPLOAD_SUCCESS\" TEXT," + // 11: is_upload_success
                "\"UID\" INTEGER," + // 12: uid
                "\"INFO\" TEXT);"); // 13: info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite rejects dropping a table that does not exist, and execSQL
        // reports that as an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODEL_OFFLINE_EQUIPMENT_LINE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds an entity into greenDAO's statement wrapper. Bindings are cleared first, so a null
     * field stays unbound, which SQLite reads as NULL, instead of keeping the previous entity's
     * value. Bind indices are 1-based: property ordinal n binds at n + 1, e.g. Uid (ordinal 12)
     * binds at 13.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelOfflineEquipmentLineInfo entity) {
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so on insert SQLite assigns the rowid, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String equipment_plan_name = entity.getEquipment_plan_name();
        if (equipment_plan_name != null) {
            stmt.bindString(2, equipment_plan_name);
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

        String examine = entity.getExamine();
        if (examine != null) {
            stmt.bindString(6, examine);
        }

        String community_id = entity.getCommunity_id();
        if (community_id != null) {
            stmt.bindString(7, community_id);
        }

        String community_name = entity.getCommunity_name();
        if (community_name != null) {
            stmt.bindString(8, community_name);
        }

        String complete_time = entity.getComplete_time();
        if (complete_time != null) {
            stmt.bindString(9, complete_time);
        }

        String is_start = entity.getIs_start();
        if (is_start != null) {
            stmt.bindString(10, is_start);
        }

        String is_off = entity.getIs_off();
        if (is_off != null) {
            stmt.bindString(11, is_off);
        }

        String is_upload_success = entity.getIs_upload_success();
        if (is_upload_success != null) {
            stmt.bindString(12, is_upload_success);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(13, uid);
        }

        // The list is written as the converter's string. A null list leaves the column NULL, and
        // the read methods turn that back into null without calling the converter.
        List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean> info = entity.getInfo();
        if (info != null) {
            stmt.bindString(14, infoConverter.convertToDatabaseValue(info));
        }
    }

    /**
     * Same binding as the overload above, for a plain Android SQLiteStatement. When a column is
     * added or moved, both overloads, createTable, Properties and both read methods must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelOfflineEquipmentLineInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String equipment_plan_name = entity.getEquipment_plan_name();
        if (equipment_plan_name != null) {
            stmt.bindString(2, equipment_plan_name);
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

        String examine = entity.getExamine();
        if (examine != null) {
            stmt.bindString(6, examine);
        }

        String community_id = entity.getCommunity_id();
        if (community_id != null) {
            stmt.bindString(7, community_id);
        }

        String community_name = entity.getCommunity_name();
        if (community_name != null) {
            stmt.bindString(8, community_name);
        }

        String complete_time = entity.getComplete_time();
        if (complete_time != null) {
            stmt.bindString(9, complete_time);
        }

        String is_start = entity.getIs_start();
        if (is_start != null) {
            stmt.bindString(10, is_start);
        }

        String is_off = entity.getIs_off();
        if (is_off != null) {
            stmt.bindString(11, is_off);
        }

        String is_upload_success = entity.getIs_upload_success();
        if (is_upload_success != null) {
            stmt.bindString(12, is_upload_success);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(13, uid);
        }

        List<ModelOfflineEquipmentLineInfo.EquipmentLineInfoBean> info = entity.getInfo();
        if (info != null) {
            stmt.bindString(14, infoConverter.convertToDatabaseValue(info));
        }
    }

    /**
     * offset is where this entity's columns begin in the cursor row. It is non-zero when the row
     * also carries columns of other tables, and the key is the first column of the entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from 14 consecutive columns starting at offset, and each NULL column
     * gives a null field. Example: with offset 14, the id is read from column 14 and the info text
     * from column 27.
     */
    @Override
    public ModelOfflineEquipmentLineInfo readEntity(Cursor cursor, int offset) {
        ModelOfflineEquipmentLineInfo entity = new ModelOfflineEquipmentLineInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // equipment_plan_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // task_number
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // start_time
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // end_time
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // examine
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // community_id
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // community_name
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // complete_time
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // is_start
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // is_off
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // is_upload_success
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // uid
                cursor.isNull(offset + 13) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset
                        + 13)) // info
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the cursor, in the same column order as
     * the constructing readEntity, so an object the caller already holds is reloaded in place.
     */
    @Override
    public void readEntity(Cursor cursor, ModelOfflineEquipmentLineInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEquipment_plan_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTask_number(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStart_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnd_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExamine(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCommunity_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCommunity_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setComplete_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_start(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIs_off(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIs_upload_success(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setInfo(cursor.isNull(offset + 13) ? null : infoConverter.convertToEntityProperty(cursor.getString
                (offset + 13)));
    }

    /**
     * Receives SQLite's new rowid after an insert. Storing it in the entity lets later updates and
     * deletes find the row, and the returned value becomes the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ModelOfflineEquipmentLineInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity as well as for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(ModelOfflineEquipmentLineInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId directly, so the entity must not be null.
     */
    @Override
    public boolean hasKey(ModelOfflineEquipmentLineInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update and refresh entities of this type in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

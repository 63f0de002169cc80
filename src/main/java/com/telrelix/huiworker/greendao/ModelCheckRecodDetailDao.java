/*
 * greenDAO plumbing for ModelCheckRecodDetail. createTable and dropTable manage the four-column
 * table, and the two bindValues overloads write an entity's fields into an insert or update
 * statement. readKey and the readEntity methods rebuild fields from a cursor row, starting at a
 * given column offset. The converters turn the list and the info object into text on write and
 * back on read, and are called only for non-null values. After an insert, updateKeyAfterInsert
 * stores the row id in the entity.
 */
package com.telrelix.huiworker.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrelix.huiworker.demo.db.Ecg_Coventer;
import com.telrelix.huiworker.demo.db.InfoBean_Coventer;
import com.telrelix.huiworker.demo.db.ModelCheckRecodDetail;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO mapping the demo ModelCheckRecodDetail to MODEL_CHECK_RECOD_DETAIL, with a Long key in
 * column _id; ecg_img and info are TEXT columns of JSON through Ecg_Coventer and InfoBean_Coventer.
 */
public class ModelCheckRecodDetailDao extends AbstractDao<ModelCheckRecodDetail, Long> {

    public static final String TABLENAME = "MODEL_CHECK_RECOD_DETAIL";
    /**
     * One converter instance per DAO, reused for every row.
     */
    private final Ecg_Coventer ecg_imgConverter = new Ecg_Coventer();
    private final InfoBean_Coventer infoConverter = new InfoBean_Coventer();

    /**
     * Properties of entity ModelCheckRecodDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are the ordinal, the Java type, the property name, the key flag and the
         * column name; the ordinal equals the column's offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Describe = new Property(1, String.class, "describe", false, "DESCRIBE");
        /**
         * Typed String because the column holds converted text, not the list.
         */
        public final static Property Ecg_img = new Property(2, String.class, "ecg_img", false, "ECG_IMG");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
    }


    public ModelCheckRecodDetailDao(DaoConfig config) {
        super(config);
    }

    public ModelCheckRecodDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column SQLite's rowid, so an insert without an id gets
        // a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"MODEL_CHECK_RECOD_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DESCRIBE\" TEXT," + // 1: describe
                "\"ECG_IMG\" TEXT," + // 2: ecg_img
                "\"INFO\" TEXT);"); // 3: info
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODEL_CHECK_RECOD_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelCheckRecodDetail entity) {
        // The statement is reused between entities and null fields are not bound; without
        // clearing, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1 while property ordinals start at 0, so ordinal n is bound at
            // n + 1.
            stmt.bindLong(1, id);
        }

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(2, describe);
        }

        List<ModelCheckRecodDetail.EcgImgBean> ecg_img = entity.getEcg_img();
        if (ecg_img != null) {
            // Example: a list of one entry goes in as its converter text at index 3, into ECG_IMG;
            // a null list is skipped and stored as NULL.
            stmt.bindString(3, ecg_imgConverter.convertToDatabaseValue(ecg_img));
        }

        ModelCheckRecodDetail.InfoBean info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, infoConverter.convertToDatabaseValue(info));
        }
    }

    /**
     * Same steps as the DatabaseStatement overload; both must change together when a column is
     * added.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelCheckRecodDetail entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(2, describe);
        }

        List<ModelCheckRecodDetail.EcgImgBean> ecg_img = entity.getEcg_img();
        if (ecg_img != null) {
            stmt.bindString(3, ecg_imgConverter.convertToDatabaseValue(ecg_img));
        }

        ModelCheckRecodDetail.InfoBean info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, infoConverter.convertToDatabaseValue(info));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, so offset points at _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ModelCheckRecodDetail readEntity(Cursor cursor, int offset) {
        // The arguments follow column order; a NULL column becomes a null field, and the
        // converters are skipped for NULL text.
        ModelCheckRecodDetail entity = new ModelCheckRecodDetail( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // describe
                cursor.isNull(offset + 2) ? null : ecg_imgConverter.convertToEntityProperty(cursor.getString(offset + 2)), // ecg_img
                cursor.isNull(offset + 3) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset + 3)) // info
        );
        return entity;
    }

    /**
     * Fills an existing object from the row, so an instance already held can be refreshed in
     * place.
     */
    @Override
    public void readEntity(Cursor cursor, ModelCheckRecodDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescribe(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEcg_img(cursor.isNull(offset + 2) ? null : ecg_imgConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setInfo(cursor.isNull(offset + 3) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ModelCheckRecodDetail entity, long rowId) {
        // Example: inserting an entity with a null id, where SQLite assigns row 7, sets the id to
        // 7 so a later update finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ModelCheckRecodDetail entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ModelCheckRecodDetail entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update and refresh stored entities of this class.
        return true;
    }

}

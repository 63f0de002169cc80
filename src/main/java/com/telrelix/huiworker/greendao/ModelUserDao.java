/*
 * Maps ModelUser objects to rows of the MODEL_USER SQLite table through the greenDAO AbstractDao
 * base class, keyed by a Long id. The static createTable and dropTable methods build and remove
 * the table. bindValues copies an entity's fields into an insert or update statement, and
 * readEntity and readKey rebuild entities and keys from a cursor row. All of these share one fixed
 * column order, from 0 for _id to 9 for DOMAIN, which Properties also records, so a column change
 * must be made at the same position in every method.
 */
package com.telrelix.huiworker.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telrelix.huiworker.model.ModelUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The base class drives the call order: on insert it calls bindValues, runs the statement, then
 * passes the new row id to updateKeyAfterInsert; on load it calls readEntity with the cursor
 * offset of this entity's first column.
 */
public class ModelUserDao extends AbstractDao<ModelUser, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable write out again instead of
     * using this constant.
     */
    public static final String TABLENAME = "MODEL_USER";

    /**
     * Properties of entity ModelUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal; it equals the cursor offset used
         * in readEntity and is one less than the bind index in bindValues, so Id is ordinal 0 and
         * bind index 1. Only Id is marked as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TokenSecret = new Property(1, String.class, "tokenSecret", false, "TOKEN_SECRET");
        public final static Property Head_img = new Property(2, String.class, "head_img", false, "HEAD_IMG");
        /**
         * TokenTime is the only primitive field: its column is NOT NULL, it is always bound and it
         * is read without a null check.
         */
        public final static Property TokenTime = new Property(3, int.class, "tokenTime", false, "TOKEN_TIME");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Pwdmd5 = new Property(5, String.class, "pwdmd5", false, "PWDMD5");
        public final static Property Token = new Property(6, String.class, "token", false, "TOKEN");
        public final static Property Company_id = new Property(7, String.class, "company_id", false, "COMPANY_ID");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Domain = new Property(9, String.class, "domain", false, "DOMAIN");
    }


    public ModelUserDao(DaoConfig config) {
        super(config);
    }

    public ModelUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so a second call
        // leaves an existing table alone; with false the statement fails if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite treats it as the row id, and a NULL
        // inserted there makes SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"MODEL_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TOKEN_SECRET\" TEXT," + // 1: tokenSecret
                "\"HEAD_IMG\" TEXT," + // 2: head_img
                "\"TOKEN_TIME\" INTEGER NOT NULL ," + // 3: tokenTime
                "\"USERNAME\" TEXT," + // 4: username
                "\"PWDMD5\" TEXT," + // 5: pwdmd5
                "\"TOKEN\" TEXT," + // 6: token
                "\"COMPANY_ID\" TEXT," + // 7: company_id
                "\"NAME\" TEXT," + // 8: name
                "\"DOMAIN\" TEXT);"); // 9: domain
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODEL_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelUser entity) {
        // Clearing first matters because the statement is reused: any field skipped below for
        // being null is then bound as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 as NULL, which lets SQLite choose the key;
            // updateKeyAfterInsert then writes that key back into the entity.
            stmt.bindLong(1, id);
        }

        String tokenSecret = entity.getTokenSecret();
        if (tokenSecret != null) {
            stmt.bindString(2, tokenSecret);
        }

        String head_img = entity.getHead_img();
        if (head_img != null) {
            stmt.bindString(3, head_img);
        }
        stmt.bindLong(4, entity.getTokenTime());

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }

        String pwdmd5 = entity.getPwdmd5();
        if (pwdmd5 != null) {
            stmt.bindString(6, pwdmd5);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(7, token);
        }

        String company_id = entity.getCompany_id();
        if (company_id != null) {
            stmt.bindString(8, company_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(10, domain);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a plain Android SQLiteStatement; the
     * two must be changed together so that both paths write identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelUser entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tokenSecret = entity.getTokenSecret();
        if (tokenSecret != null) {
            stmt.bindString(2, tokenSecret);
        }

        String head_img = entity.getHead_img();
        if (head_img != null) {
            stmt.bindString(3, head_img);
        }
        stmt.bindLong(4, entity.getTokenTime());

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }

        String pwdmd5 = entity.getPwdmd5();
        if (pwdmd5 != null) {
            stmt.bindString(6, pwdmd5);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(7, token);
        }

        String company_id = entity.getCompany_id();
        if (company_id != null) {
            stmt.bindString(8, company_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(10, domain);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so with offset 3
        // the key is read from column 3; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ModelUser readEntity(Cursor cursor, int offset) {
        // Columns go to the constructor in ordinal order, each at offset plus its ordinal; with
        // offset 0, domain comes from column 9. Text columns that hold NULL become null fields.
        ModelUser entity = new ModelUser(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tokenSecret
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // head_img
                cursor.getInt(offset + 3), // tokenTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pwdmd5
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // token
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // company_id
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // domain
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ModelUser entity, int offset) {
        // Fills an existing entity in place instead of creating one, using the same offsets as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTokenSecret(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHead_img(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTokenTime(cursor.getInt(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPwdmd5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompany_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDomain(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ModelUser entity, long rowId) {
        // rowId is the row id SQLite reported for the insert, and because _id is that row id it is
        // also the entity's key; for example, the first insert into an empty table with a null id
        // gives 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ModelUser entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ModelUser entity) {
        // Reads the id directly, so unlike getKey it expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

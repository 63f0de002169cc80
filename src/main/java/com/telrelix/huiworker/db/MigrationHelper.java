/*
 * For each DAO class, checks sqlite_master for its table. If the table exists, its rows are copied
 * into a temporary table, the original is dropped and recreated through the DAO's static
 * createTable found by reflection. Only the columns the new layout shares with the copy are then
 * inserted back, and the copy is dropped. Columns only in the new layout get NULL or their
 * default, columns only in the old layout are lost, and each table is finished before the next.
 */
package com.telrelix.huiworker.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keeps the rows of the named tables across a schema change: an existing table is copied into a
 * temporary table and dropped, created again in the DAO's current layout, and refilled from the
 * columns both layouts share. A table the old schema lacks is only created.
 */
public class MigrationHelper {
    private static final String TEMP_SUFFIX = "_TEMP";

    private static volatile MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            synchronized (MigrationHelper.class) {
                if (instance == null) {
                    instance = new MigrationHelper();
                }
            }
        }
        return instance;
    }

    public void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + TEMP_SUFFIX;
            boolean existed = tableExists(db, table);
            if (existed) {
                // Removes a copy left by an earlier run that stopped midway, so the CREATE below
                // does not fail on an existing name.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                // A temporary table lives in SQLite's temp schema and only for this connection.
                db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
                db.execSQL("DROP TABLE \"" + table + "\"");
            }
            try {
                // createTable is static, so invoke gets a null target; ifNotExists is false
                // because the table was just dropped or never existed.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (Exception e) {
                throw new DaoException("Could not create table " + table, e);
            }
            if (existed) {
                List<String> oldColumns;
                // LIMIT 0 reads no rows; the cursor is needed only for the copy's column names.
                Cursor cursor = db.rawQuery("SELECT * FROM \"" + temp + "\" LIMIT 0", null);
                try {
                    oldColumns = Arrays.asList(cursor.getColumnNames());
                } finally {
                    cursor.close();
                }
                List<String> common = new ArrayList<>();
                // Example: the copy has _id and DESCRIBE, and the DAO has _id, DESCRIBE, ECG_IMG
                // and INFO. common becomes "_id","DESCRIBE", and the INSERT leaves ECG_IMG and
                // INFO NULL.
                for (String column : config.allColumns) {
                    if (oldColumns.contains(column)) {
                        common.add("\"" + column + "\"");
                    }
                }
                String columns = String.join(",", common);
                // Naming the same column list on both sides keeps each value in its column even if
                // the column order changed between layouts.
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns + " FROM \"" + temp + "\"");
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            // COUNT(*) always yields one row, so its value decides; moveToFirst only guards a
            // cursor without that row.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}

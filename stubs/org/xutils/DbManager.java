// A small replacement for xUtils3, written for this project: the database manager it uses,
// over Android's SQLiteDatabase (see org.xutils.db.DbManagerImpl).
package org.xutils;

import android.database.sqlite.SQLiteDatabase;

import org.xutils.ex.DbException;

import java.util.List;

/**
 * Stores entities whose class is marked with {@code @Table} in the columns marked with
 * {@code @Column}. Each table is created on its first use. Methods that take an entity also take a
 * List of entities.
 */
public interface DbManager {
    SQLiteDatabase getDatabase();

    /** All rows of the entity's table; an empty list when there are none. */
    <T> List<T> findAll(Class<T> entityType) throws DbException;

    /** Inserts; fails when a row with the same id exists. */
    void save(Object entityOrList) throws DbException;

    /** Inserts, or replaces the row with the same id. */
    void saveOrUpdate(Object entityOrList) throws DbException;

    /** Deletes every row of the entity's table. */
    void delete(Class<?> entityType) throws DbException;

    /** Deletes the rows with the entities' ids. */
    void delete(Object entityOrList) throws DbException;

    interface DbOpenListener {
        void onDbOpened(DbManager db) throws DbException;
    }

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion) throws DbException;
    }

    class DaoConfig {
        /**
         * A config without setDbName keeps a null name here, while xUtils3's DaoConfig defaults
         * the name to xUtils.db.
         */
        private String dbName;
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }
}

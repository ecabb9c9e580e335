// A small replacement for xUtils3, written for this project: DbManager over Android's
// SQLiteDatabase. Values always go in as ContentValues or selection arguments.
package org.xutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DbManagerImpl implements DbManager {
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();
    private final SQLiteDatabase db;
    private final Set<String> createdTables = new HashSet<>();

    private DbManagerImpl(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Opens or creates the database file, calls the open listener, then the upgrade listener when
     * an existing file has another version. A new file just takes the configured version.
     */
    public static DbManager open(Context context, DaoConfig config) throws DbException {
        DbManagerImpl manager;
        try {
            manager = new DbManagerImpl(context.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null));
        } catch (RuntimeException e) {
            throw new DbException("cannot open database " + config.getDbName(), e);
        }
        if (config.getDbOpenListener() != null) {
            config.getDbOpenListener().onDbOpened(manager);
        }
        int oldVersion = manager.db.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            // Without an upgrade listener, a version change here only sets the new version and
            // keeps every table and row, while xUtils3 drops all of the database's tables in that
            // case.
            if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
                config.getDbUpgradeListener().onUpgrade(manager, oldVersion, newVersion);
            }
            manager.db.setVersion(newVersion);
        }
        return manager;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return db;
    }

    @Override
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        // The table is created here even for a read, so an entity type that was never saved gives
        // an empty list; xUtils3 returns null when the table does not exist yet.
        TableInfo info = table(entityType);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(info.name, info.columnNames, null, null, null, null, null)) {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (int i = 0; i < info.columns.length; i++) {
                    read(cursor, i, info.columns[i], entity);
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException("cannot read " + info.name, e);
        }
        return result;
    }

    @Override
    public void save(Object entityOrList) throws DbException {
        insert(entityOrList, SQLiteDatabase.CONFLICT_ABORT);
    }

    @Override
    public void saveOrUpdate(Object entityOrList) throws DbException {
        insert(entityOrList, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void delete(Class<?> entityType) throws DbException {
        TableInfo info = table(entityType);
        try {
            db.delete(info.name, null, null);
        } catch (RuntimeException e) {
            throw new DbException("cannot delete from " + info.name, e);
        }
    }

    @Override
    public void delete(Object entityOrList) throws DbException {
        List<?> entities = tablesOf(entityOrList);
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                TableInfo info = TABLES.get(entity.getClass());
                if (info.id == null) {
                    throw new DbException(info.name + " has no id column", null);
                }
                Object id = info.id.get(entity);
                // An entity with a null id is skipped here, while xUtils3 throws a DbException for
                // it.
                if (id != null) {
                    db.delete(info.name, info.idName + "=?", new String[]{String.valueOf(id)});
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException("cannot delete", e);
        } finally {
            db.endTransaction();
        }
    }

    private void insert(Object entityOrList, int conflict) throws DbException {
        List<?> entities = tablesOf(entityOrList);
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                TableInfo info = TABLES.get(entity.getClass());
                if (db.insertWithOnConflict(info.name, null, values(info, entity), conflict) == -1) {
                    throw new DbException("cannot save into " + info.name, null);
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException("cannot save", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The entities, with their tables created before a transaction starts: inside it they are
     * taken from TABLES, without the lock that table() holds while it creates one.
     */
    private List<?> tablesOf(Object entityOrList) throws DbException {
        List<?> entities = entityOrList instanceof List ? (List<?>) entityOrList : Collections.singletonList(entityOrList);
        for (Object entity : entities) {
            table(entity.getClass());
        }
        return entities;
    }

    /** The table of an entity class, created on its first use. */
    private synchronized TableInfo table(Class<?> type) throws DbException {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLES.put(type, info);
        }
        if (!createdTables.contains(info.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name).append(" (");
            for (int i = 0; i < info.columns.length; i++) {
                Field field = info.columns[i];
                sql.append(i == 0 ? "" : ", ").append(info.columnNames[i]).append(' ').append(sqlType(field.getType()));
                // The id is a plain PRIMARY KEY and inserts pass its value as given; under
                // xUtils3's default autoGen an int or long id is AUTOINCREMENT and left out of
                // inserts, and saveOrUpdate updates by a set id or else inserts and binds the new
                // id back into the entity.
                if (field == info.id) {
                    sql.append(" PRIMARY KEY");
                }
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (RuntimeException e) {
                throw new DbException("cannot create " + info.name, e);
            }
            createdTables.add(info.name);
        }
        return info;
    }

    private static ContentValues values(TableInfo info, Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (int i = 0; i < info.columns.length; i++) {
            String name = info.columnNames[i];
            Object value = info.columns[i].get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        Object value;
        if (cursor.isNull(index)) {
            value = null;
        } else if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == byte[].class) {
            value = cursor.getBlob(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else {
            value = cursor.getDouble(index);
        }
        // A NULL column leaves a primitive field at the value its constructor gave it.
        if (value != null || !type.isPrimitive()) {
            field.set(entity, value);
        }
    }

    /** The column type for a field type, or null when the type cannot be stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** The @Table name and @Column fields of an entity class and its superclasses, names quoted. */
    private static final class TableInfo {
        final String name;
        final Field[] columns;
        final String[] columnNames;
        Field id;
        String idName;

        TableInfo(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            if (table == null) {
                throw new DbException(type.getName() + " has no @Table", null);
            }
            name = quote(table.name());
            List<Field> fields = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    if (sqlType(field.getType()) == null) {
                        throw new DbException("cannot store " + type.getName() + "." + field.getName(), null);
                    }
                    field.setAccessible(true);
                    fields.add(field);
                    names.add(quote(column.name()));
                    if (column.isId()) {
                        id = field;
                        idName = quote(column.name());
                    }
                }
            }
            columns = fields.toArray(new Field[0]);
            columnNames = names.toArray(new String[0]);
        }
    }
}

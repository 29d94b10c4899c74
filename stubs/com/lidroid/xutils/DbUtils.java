// Stand-in for xUtils 2's DbUtils: keeps entity objects in the app's SQLite database "xUtils.db" (through
// android.database.sqlite). Each entity class has a table named after its simple name, created on its first use.
// Every non-static, non-transient field of the class and its superclasses whose type is primitive, boxed, String or
// java.util.Date is a column of the same name (booleans stored as 1/0, Dates as milliseconds). The field named id
// (or _id) is the primary key; an int or long id is auto-incremented: an entity saved with id 0 is inserted and
// gets its new id, one saved with another id replaces that row. Values always go to SQLite as bound parameters.
// configAllowTransaction(true) makes saveOrUpdateAll one transaction; configDebug(true) logs every statement.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final String DB_NAME = "xUtils.db";

    private static DbUtils instance;

    private final SQLiteDatabase database;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
    private volatile boolean allowTransaction;
    private volatile boolean debug;

    private DbUtils(Context context) {
        database = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** The one DbUtils of the app's database. */
    public static synchronized DbUtils create(Context context) {
        if (instance == null) {
            instance = new DbUtils(context);
        }
        return instance;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** The matching rows as entities, in the selector's order; an empty list when none match. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        // This stub creates the entity's table on a read and returns an empty list when no rows
        // match; xUtils 2 returns null from findAll and findFirst while the entity's table does
        // not exist yet.
        return query(selector, null);
    }

    /** The first matching row as an entity, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> found = query(selector, "1");
        return found.isEmpty() ? null : found.get(0);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            save(entity);
        } catch (SQLException e) {
            throw new DbException("cannot save " + entity, e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        boolean transaction = allowTransaction;
        try {
            if (transaction) {
                database.beginTransaction();
            }
            try {
                for (Object entity : entities) {
                    save(entity);
                }
                if (transaction) {
                    database.setTransactionSuccessful();
                }
            } finally {
                if (transaction) {
                    database.endTransaction();
                }
            }
        } catch (SQLException e) {
            throw new DbException("cannot save " + entities.size() + " entities", e);
        }
    }

    /** Deletes the row with the entity's id; an entity never saved has none. */
    public void delete(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        // Looking up the table creates it here even for a delete, while xUtils 2 returns without
        // touching the database when the entity's table does not exist.
        Table table = table(entity.getClass());
        Object id = table.get(table.id, entity);
        if (table.isUnsaved(id)) {
            return;
        }
        String where = Table.quote(table.id.getName()) + " = ?";
        String[] args = {String.valueOf(id)};
        log("DELETE FROM " + table.name + " WHERE " + where, args);
        try {
            database.delete(Table.quote(table.name), where, args);
        } catch (SQLException e) {
            throw new DbException("cannot delete " + entity, e);
        }
    }

    private void save(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        Table table = table(entity.getClass());
        Object id = table.get(table.id, entity);
        ContentValues values = table.values(entity);
        if (table.autoIncrement && table.isUnsaved(id)) {
            values.remove(Table.quote(table.id.getName()));
            log("INSERT INTO " + table.name, values);
            long rowId = database.insertOrThrow(Table.quote(table.name), null, values);
            table.setId(entity, rowId);
        } else {
            log("INSERT OR REPLACE INTO " + table.name, values);
            database.insertWithOnConflict(Table.quote(table.name), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Table table = table(selector.getEntityType());
        String where = selector.getWhereClause();
        String[] args = selector.getWhereArgs();
        log("SELECT * FROM " + table.name + (where != null ? " WHERE " + where : "")
                + (selector.getOrderBy() != null ? " ORDER BY " + selector.getOrderBy() : "")
                + (limit != null ? " LIMIT " + limit : ""), args);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.query(Table.quote(table.name), null, where, args, null, null, selector.getOrderBy(),
                    limit);
            while (cursor.moveToNext()) {
                result.add(table.<T>read(cursor));
            }
        } catch (SQLException e) {
            throw new DbException("cannot read " + table.name, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** The table of an entity class, created in the database on its first use. */
    private Table table(Class<?> type) throws DbException {
        synchronized (tables) {
            Table table = tables.get(type);
            if (table == null) {
                table = new Table(type);
                String sql = table.createSql();
                log(sql, null);
                try {
                    database.execSQL(sql);
                } catch (SQLException e) {
                    throw new DbException("cannot create the table of " + type.getName(), e);
                }
                tables.put(type, table);
            }
            return table;
        }
    }

    private void log(String statement, Object args) {
        if (debug) {
            String shown = args instanceof Object[] ? Arrays.toString((Object[]) args) : String.valueOf(args);
            Log.d(TAG, statement + (args != null ? " " + shown : ""));
        }
    }

    /** How one entity class maps to its table. */
    private static class Table {
        final Class<?> type;
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        final Field id;
        final boolean autoIncrement;

        Table(Class<?> type) throws DbException {
            this.type = type;
            // Table and column names come straight from the simple class name and the field names.
            // xUtils 2 takes a name given by @Table or @Column, and otherwise uses the full class
            // name with its dots replaced by underscores.
            this.name = type.getSimpleName();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null || columns.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.put(field.getName(), field);
                }
            }
            // Only a field named id or _id can be the key in this stub. xUtils 2 first looks for a
            // field annotated with @Id, which this stub never reads.
            Field idField = columns.get("id");
            if (idField == null) {
                idField = columns.get("_id");
            }
            if (idField == null) {
                throw new DbException(type.getName() + " has no id field");
            }
            id = idField;
            Class<?> idType = id.getType();
            autoIncrement = idType == int.class || idType == long.class || idType == Integer.class
                    || idType == Long.class;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            boolean first = true;
            for (Field field : columns.values()) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                if (field == id) {
                    sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        /** An auto-increment id of 0 (or null) means the entity has no row yet. */
        boolean isUnsaved(Object idValue) {
            return idValue == null || (autoIncrement && ((Number) idValue).longValue() == 0);
        }

        Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException("cannot read " + field, e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException("cannot set " + id, e);
            }
        }

        /** The column values, keyed by quoted column name (SQLite takes the keys as they are). */
        ContentValues values(Object entity) throws DbException {
            ContentValues values = new ContentValues();
            for (Field field : columns.values()) {
                String column = quote(field.getName());
                Object value = get(field, entity);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, String.valueOf(value));
                }
            }
            return values;
        }

        @SuppressWarnings("unchecked")
        <T> T read(Cursor cursor) throws DbException {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (Field field : columns.values()) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (cursor.isNull(index)) {
                        if (!t.isPrimitive()) {
                            field.set(entity, null);
                        }
                    } else if (t == boolean.class || t == Boolean.class) {
                        field.set(entity, cursor.getLong(index) != 0);
                    } else if (t == int.class || t == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (t == long.class || t == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (t == short.class || t == Short.class) {
                        field.set(entity, cursor.getShort(index));
                    } else if (t == byte.class || t == Byte.class) {
                        field.set(entity, (byte) cursor.getInt(index));
                    } else if (t == float.class || t == Float.class) {
                        field.set(entity, cursor.getFloat(index));
                    } else if (t == double.class || t == Double.class) {
                        field.set(entity, cursor.getDouble(index));
                    } else if (t == char.class || t == Character.class) {
                        String s = cursor.getString(index);
                        if (!s.isEmpty()) {
                            field.set(entity, s.charAt(0));
                        }
                    } else if (t == Date.class) {
                        field.set(entity, new Date(cursor.getLong(index)));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                return (T) entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException("cannot make a " + type.getName() + " from its row", e);
            }
        }

        /** The SQLite type of a field's column, or null when the field is no column. */
        static String sqlType(Class<?> t) {
            if (t == String.class || t == char.class || t == Character.class) {
                return "TEXT";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                    || t == Boolean.class || t == Date.class) {
                return "INTEGER";
            }
            // Any other type gives no column, so byte[] and java.sql.Date fields are skipped here.
            // xUtils 2 stores byte[] as BLOB and java.sql.Date as milliseconds.
            return null;
        }

        static String quote(String identifier) {
            return "\"" + identifier.replace("\"", "\"\"") + "\"";
        }
    }
}

/*
 * Turns annotated DAO interfaces into working SQLite accessors by way of a dynamic proxy. init
 * must run first to store the helper and open its writable database; getDao then returns a proxy
 * whose handler takes SQL from the method's Insert, Delete, Update or Select annotation, possibly
 * swapped for a preset statement keyed by the entity type, and collects named values from Param
 * arguments or from the Column fields of one ObjParam object. Writes replace #{name} placeholders
 * with bound "?" parameters through formatSql. Selects inline the values as SQL literals through
 * formatQuerySql, then map the cursor to a scalar, a list or a reflectively built object. The
 * transaction methods act on the same shared database.
 */
package com.mivato.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.Delete;
import com.mivato.db.annotation.Insert;
import com.mivato.db.annotation.ObjParam;
import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.annotation.Update;
import com.mivato.db.bean.PrimaryKeyColumnInfoBean;
import com.mivato.db.bean.TableInfoBean;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据库管理类
 */
public class DatabaseManager {

    /**
     * Both fields are set only here, and every other method reads them: until init runs, proxies
     * return null and the transaction and close methods have no database to act on.
     */
    public void init(DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
        mSqLiteDatabase = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * The entity type is the first type argument of the interface's first generic super-interface;
     * for example, an interface extending a base DAO parameterized with User yields User. That
     * type keys the preset SQL lookup, the table info used for key write-back and the preset
     * result mapping.
     */
    public <T> T getDao(final Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Guards against getDao being used before init by returning null instead of
                // touching the database.
                if (mDatabaseHelper == null) {
                    return null;
                }
                Type[] genericInterfaces = clazz.getGenericInterfaces();

                // The three checks require a parameterized super-interface with at least one type
                // argument; otherwise a bare Exception with no message is thrown, and because
                // interface methods do not declare it, Proxy hands it to the caller wrapped in
                // UndeclaredThrowableException.
                if (genericInterfaces.length == 0) {
                    throw new Exception();
                }
                Type genericInterface = genericInterfaces[0];
                if (!(genericInterface instanceof ParameterizedType)) {
                    throw new Exception();

                }
                Type[] typeArguments = ((ParameterizedType) genericInterface).getActualTypeArguments();

                if (typeArguments.length == 0) {
                    throw new Exception();
                }
                String typeName;

                // SQL and values are resolved before the branch is chosen, so a parameter missing
                // its Param annotation fails the call before any statement is compiled.
                String sql = getSql(typeArguments[0], method);
                Map<String, Object> paramMap = getParamMap(method, args);
                Cursor cursor = null;
                try {
                    // Annotations are tested in the order Insert, Delete, Update, Select, the same
                    // order getSql uses, so a method carrying several of them runs the SQL of the
                    // first one found.
                    if (method.getAnnotation(Insert.class) != null) {
                        try {
                            // The table info is read only after the insert, to decide whether a
                            // generated key should be written back.
                            TableInfoBean tableInfoBean = mDatabaseHelper.mTableInfoBeanMap.get(typeArguments[0]);

                            SQLiteStatement sqLiteStatement = formatSql(clazz.getSimpleName(), sql, paramMap);
                            long rowId;
                            try {
                                rowId = sqLiteStatement.executeInsert();
                            } finally {
                                sqLiteStatement.close();
                            }
                            List<PrimaryKeyColumnInfoBean> primaryKeyColumnInfoBeanList = tableInfoBean.getPrimaryKeyColumnInfoBeanList();
                            // The new row id is written back only when the single argument is an
                            // ObjParam object, the table has exactly one primary key column, and
                            // that column is both auto-increment and marked to use generated keys;
                            // convertIdValue shapes the long id before it is set.
                            if (isObjParam(method) && primaryKeyColumnInfoBeanList.size() == 1 && primaryKeyColumnInfoBeanList.get(0).isAutoIncrement() && primaryKeyColumnInfoBeanList.get(0).isUseGeneratedKeys()) {
                                Object obj = args[0];
                                // getDeclaredField searches only the argument's own class, so the
                                // key field must be declared there rather than in a superclass.
                                Field field = obj.getClass().getDeclaredField(primaryKeyColumnInfoBeanList.get(0).getFieldName());
                                if (!field.isAccessible()) {
                                    field.setAccessible(true);
                                }
                                field.set(obj, primaryKeyColumnInfoBeanList.get(0).convertIdValue(rowId));
                            }
                            // Insert reports 1 when the statement ran and 0 on SQLException, a
                            // success flag rather than a row count.
                            return 1;
                        } catch (SQLException exception) {
                            return 0;
                        }

                    } else if (method.getAnnotation(Delete.class) != null) {
                        try {
                            SQLiteStatement sqLiteStatement = formatSql(clazz.getSimpleName(), sql, paramMap);
                            try {
                                // Delete returns the number of rows affected; an SQLException
                                // prints its trace and yields 0.
                                return sqLiteStatement.executeUpdateDelete();
                            } finally {
                                sqLiteStatement.close();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                            return 0;
                        }
                    } else if (method.getAnnotation(Update.class) != null) {
                        try {
                            SQLiteStatement sqLiteStatement = formatSql(clazz.getSimpleName(), sql, paramMap);
                            try {
                                // Update returns the affected row count, and SQLException yields 0
                                // without a trace.
                                return sqLiteStatement.executeUpdateDelete();
                            } finally {
                                sqLiteStatement.close();
                            }
                        } catch (SQLException e) {
                            return 0;
                        }
                    } else if (method.getAnnotation(Select.class) != null) {
                        try {
                            // Query values are inlined into the SQL text as literals, so rawQuery
                            // runs with an empty argument array.
                            sql = formatQuerySql(clazz.getSimpleName(), sql, paramMap);
                            cursor = mSqLiteDatabase.rawQuery(sql, new String[]{});
                            Type returnType = method.getGenericReturnType();
                            // Scalar return types read only column 0 of the first row; no row or a
                            // NULL value gives that type's zero (0, 0L, 0F, 0.0, false), or null
                            // for String.
                            if (returnType == int.class || returnType == Integer.class) {
                                if (cursor.moveToNext()) {
                                    if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                        return 0;
                                    } else {
                                        return cursor.getInt(0);
                                    }
                                }
                                return 0;
                            } else if (returnType == long.class || returnType == Long.class) {
                                if (cursor.moveToNext()) {
                                    if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                        return 0L;
                                    } else {
                                        return cursor.getLong(0);
                                    }
                                }
                                return 0L;
                            } else if (returnType == float.class || returnType == Float.class) {
                                if (cursor.moveToNext()) {
                                    if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                        return 0F;
                                    } else {
                                        return cursor.getFloat(0);
                                    }
                                }
                                return 0F;
                            } else if (returnType == double.class || returnType == Double.class) {
                                if (cursor.moveToNext()) {
                                    if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                        return 0.0;
                                    } else {
                                        return cursor.getDouble(0);
                                    }
                                }
                                return 0.0;
                            } else if (returnType == boolean.class || returnType == Boolean.class) {
                                if (cursor.moveToNext()) {
                                    if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                        return false;
                                    } else {
                                        // Boolean.valueOf parses the column as text, so only
                                        // "true" in any letter case gives true; a stored 1 reads
                                        // back as false.
                                        return Boolean.valueOf(cursor.getString(0));
                                    }
                                }
                                return false;
                            } else if (returnType == String.class) {
                                if (cursor.moveToNext()) {
                                    if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                        return null;
                                    } else {
                                        return cursor.getString(0);
                                    }
                                }
                                return null;
                            } else if (returnType instanceof ParameterizedType) {

                                Type[] returnTypeArguments = ((ParameterizedType) returnType).getActualTypeArguments();

                                if (returnTypeArguments.length == 0) {
                                    return new ArrayList<>();
                                }
                                // When the Select value names a preset statement for the entity
                                // type, rows map to the entity class; otherwise they map to the
                                // return type's first argument. Type.toString gives "class
                                // com.x.User", and stripping "class " leaves the name
                                // Class.forName needs. The preset map must hold an entry for the
                                // entity type, since its result is dereferenced here.
                                typeName = mDatabaseHelper.mPresetSqlMap.get(typeArguments[0]).get(method.getAnnotation(Select.class).value()) != null ? typeArguments[0].toString().replace("class ", "") : returnTypeArguments[0].toString().replace("class ", "");
                                List resultList = new ArrayList<>();
                                // Wrapper element types read column 0 and skip NULL rows, so the
                                // list can be shorter than the row count; any other type name is
                                // built by getObj from the whole row.
                                while (cursor.moveToNext()) {

                                    if (TextUtils.equals("java.lang.Integer", typeName)) {
                                        if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                            continue;
                                        }
                                        resultList.add(cursor.getInt(0));

                                    } else if (TextUtils.equals("java.lang.Long", typeName)) {
                                        if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                            continue;
                                        }
                                        resultList.add(cursor.getLong(0));

                                    } else if (TextUtils.equals("java.lang.Float", typeName)) {
                                        if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                            continue;
                                        }
                                        resultList.add(cursor.getFloat(0));

                                    } else if (TextUtils.equals("java.lang.Double", typeName)) {
                                        if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                            continue;
                                        }
                                        resultList.add(cursor.getDouble(0));

                                    } else if (TextUtils.equals("java.lang.Boolean", typeName)) {
                                        if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                            continue;
                                        }
                                        resultList.add(Boolean.valueOf(cursor.getString(0)));

                                    } else if (TextUtils.equals("java.lang.String", typeName)) {
                                        if (cursor.getType(0) == Cursor.FIELD_TYPE_NULL) {
                                            continue;
                                        }
                                        resultList.add(cursor.getString(0));
                                    } else {
                                        //对象类型
                                        Object obj = getObj(typeName, cursor);
                                        if (obj == null) {
                                            continue;
                                        }
                                        resultList.add(obj);
                                    }
                                }
                                return resultList;
                            } else {
                                // A plain object return maps only the first row, using the same
                                // preset rule as the list case, and gives null when the query
                                // returns no rows.
                                typeName = mDatabaseHelper.mPresetSqlMap.get(typeArguments[0]).get(method.getAnnotation(Select.class).value()) != null ? typeArguments[0].toString().replace("class ", "") : returnType.toString().replace("class ", "");

                                if (cursor.moveToNext()) {
                                    return getObj(typeName, cursor);
                                }
                                return null;
                            }
                        } catch (SQLException e) {

                            // A failed query returns null regardless of the declared return type.
                            return null;
                        }
                    } else {
                        return null;
                    }
                } finally {
                    // Only the Select branch opens a cursor; every result above is copied into
                    // Java values before this close runs, so nothing returned depends on the
                    // cursor.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * The transaction methods forward straight to the shared database; the usual Android order is
     * begin, work, setTransactionSuccessful, then endTransaction in a finally block, and without
     * the success call endTransaction rolls back.
     */
    public void beginTransaction() {
        mSqLiteDatabase.beginTransaction();
    }

    /**
     * Opens a transaction in IMMEDIATE mode, so other connections can still read while it is held.
     */
    public void beginTransactionNonExclusive() {
        mSqLiteDatabase.beginTransactionNonExclusive();
    }

    public void setTransactionSuccessful() {
        mSqLiteDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mSqLiteDatabase.endTransaction();
    }

    /**
     * Closes the one database that every proxy from getDao uses; afterwards isOpen reports false.
     */
    public void close() {
        mSqLiteDatabase.close();
    }

    public boolean isOpen() {
        // Returns false before init as well as after close, so callers can use it as a guard.
        return mSqLiteDatabase != null && mSqLiteDatabase.isOpen();
    }

    public SQLiteDatabase getSqLiteDatabase() {
        return mSqLiteDatabase;
    }

    /**
     * The parameter receives the entity type from getDao. The annotation value is first taken as
     * SQL; if the preset map for that type holds a non-empty entry keyed by that value, the entry
     * replaces it. For example, Select("findAll") with a preset "findAll" mapped to "SELECT * FROM
     * user" runs the latter.
     */
    private String getSql(Type returnType, Method method) {
        //拿到方法配置sql
        String sql = null;
        if (method.getAnnotation(Insert.class) != null) {
            sql = method.getAnnotation(Insert.class).value();
        } else if (method.getAnnotation(Delete.class) != null) {
            sql = method.getAnnotation(Delete.class).value();
        } else if (method.getAnnotation(Update.class) != null) {
            sql = method.getAnnotation(Update.class).value();
        } else if (method.getAnnotation(Select.class) != null) {
            sql = method.getAnnotation(Select.class).value();
        }

        Map<String, String> stringMap = mDatabaseHelper.mPresetSqlMap.get(returnType);
        if (stringMap != null) {
            if (!TextUtils.isEmpty(stringMap.get(sql))) {
                sql = stringMap.get(sql);
            }
        }
        return sql;
    }

    /**
     * The class needs a no-argument constructor reachable by newInstance. Column names map to
     * fields across the whole class hierarchy: fields without Column are keyed by their own name,
     * annotated ones by the helper's column name. Superclasses are visited after subclasses, so
     * when both declare a field under the same key, the superclass field wins.
     */
    private Object getObj(String typeName, Cursor cursor) throws Exception {
        Class<?> modelClazz = Class.forName(typeName);
        Object instance = modelClazz.newInstance();

        Class<?> tempClazz = modelClazz;

        Map<String, Field> fieldMap = new HashMap<>();

        while (tempClazz != null) {
            Field[] declaredFields = tempClazz.getDeclaredFields();

            for (Field field : declaredFields) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    fieldMap.put(field.getName(), field);
                } else {
                    fieldMap.put(mDatabaseHelper.getColumnName(field, column), field);
                }
            }
            tempClazz = tempClazz.getSuperclass();
        }
        String[] columnNames = cursor.getColumnNames();
        // Each cursor column that matches a field is converted by the field's type; NULL values
        // and unsupported field types leave the field at its default. Enums are rebuilt from the
        // stored name, and only IllegalAccessException is swallowed, so an unknown enum name ends
        // the call with an exception.
        for (String columnName : columnNames) {

            Field field = fieldMap.get(columnName);
            if (field != null) {
                int index = cursor.getColumnIndex(columnName);
                //判断字段是否有值
                if (cursor.getType(index) == Cursor.FIELD_TYPE_NULL) {
                    continue;
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Class<?> fieldType = field.getType();
                try {
                    if (fieldType == int.class || fieldType == Integer.class) {
                        field.set(instance, cursor.getInt(index));
                    } else if (fieldType == long.class || fieldType == Long.class) {
                        field.set(instance, cursor.getLong(index));
                    } else if (fieldType == float.class || fieldType == Float.class) {
                        field.set(instance, cursor.getFloat(index));
                    } else if (fieldType == double.class || fieldType == Double.class) {
                        field.set(instance, cursor.getDouble(index));
                    } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                        field.set(instance, Boolean.valueOf(cursor.getString(index)));
                    } else if (fieldType == String.class) {
                        field.set(instance, cursor.getString(index));
                    } else if (fieldType.isEnum()) {
                        field.set(instance, Enum.valueOf((Class<Enum>) fieldType, cursor.getString(index)));
                    } else if (fieldType.isArray() && (fieldType.getComponentType() == byte.class || fieldType.getComponentType() == Byte.class)) {
                        field.set(instance, cursor.getBlob(index));
                    }
                } catch (IllegalAccessException e) {
                    //字段无法赋值时跳过
                }
            }

        }
        return instance;
    }

    /**
     * With an ObjParam argument, every Column field across the hierarchy becomes a value keyed by
     * its column name, so a field without Column cannot fill a placeholder. Otherwise each
     * parameter contributes its Param name, and a repeated name keeps the last argument. A method
     * with no parameters yields an empty map.
     */
    private Map<String, Object> getParamMap(Method method, Object[] args) throws Exception {
        Map<String, Object> paramMap = new HashMap<>();
        if (isObjParam(method)) {
            Object obj = args[0];
            Class<?> tempClazz = obj.getClass();
            while (tempClazz != null) {
                Field[] declaredFields = tempClazz.getDeclaredFields();
                for (Field field : declaredFields) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        paramMap.put(mDatabaseHelper.getColumnName(field, column), field.get(obj));
                    }
                }
                tempClazz = tempClazz.getSuperclass();
            }
        } else {
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            for (int i = 0; i < parameterAnnotations.length; i++) {
                boolean isParam = false;
                for (Annotation annotation : parameterAnnotations[i]) {
                    if (annotation instanceof Param) {
                        paramMap.put(((Param) annotation).value(), args[i]);
                        isParam = true;
                    }
                }
                if (!isParam) {
                    // A single parameter lacking Param stops the whole call before any SQL runs.
                    throw new Exception("The param must be have Param Annotation");
                }
            }
        }
        return paramMap;
    }

    /**
     * 判断参数是否用ObjParam注解
     */
    private boolean isObjParam(Method method) {
        // The method must have exactly one parameter carrying exactly one annotation, and it must
        // be ObjParam; that parameter with any further annotation falls back to Param handling.
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        return parameterAnnotations.length == 1 && parameterAnnotations[0].length == 1 && parameterAnnotations[0][0] instanceof ObjParam;
    }

    private String formatQuerySql(String className, String sql, Map<String, Object> valueMap) {
        if (mDatabaseHelper.mShowSql) {
            Log.i(className, "before--->" + sql);
        }
        // Placeholder names allow only ASCII letters and digits, so a name such as #{user_id} does
        // not match and stays in the SQL as written.
        Pattern pattern = Pattern.compile("#\\{([a-z]|[A-Z]|[0-9])+\\}");
        Matcher matcher = pattern.matcher(sql);
        // String.replace substitutes every occurrence of the placeholder at once, and the matcher
        // is rebuilt because the text has changed length. For example, "a=#{id} OR b=#{id}" with
        // id 5 becomes "a=5 OR b=5" in one pass, and a name missing from the map becomes the
        // literal null.
        while (matcher.find()) {
            String placeholder = sql.substring(matcher.start(), matcher.end());
            Object value = valueMap.get(placeholder.replace("#{", "").replace("}", ""));
            if (value == null) {
                sql = sql.replace(placeholder, "null");
            } else if (value.getClass() == int.class || value.getClass() == Integer.class ||
                    value.getClass() == long.class || value.getClass() == Long.class ||
                    value.getClass() == float.class || value.getClass() == Float.class ||
                    value.getClass() == double.class || value.getClass() == Double.class) {

                sql = sql.replace(placeholder, value + "");
            } else if (value.getClass().isEnum()) {
                sql = sql.replace(placeholder, "'" + value.toString() + "'");
            } else if (value.getClass().isArray() && (value.getClass().getComponentType() == byte.class || value.getClass().getComponentType() == Byte.class)) {
                sql = sql.replace(placeholder, "'" + new String(Base64.encode((byte[]) value, Base64.NO_WRAP)) + "'");
            } else {
                //转义单引号，避免拼接后的语句被截断
                sql = sql.replace(placeholder, "'" + String.valueOf(value).replace("'", "''") + "'");
            }
            matcher = pattern.matcher(sql);
        }
        if (mDatabaseHelper.mShowSql) {
            Log.i(className, "after--->" + sql);
            Log.i(className, "values--->" + valueMap);
        }
        return sql;
    }

    /**
     * Each match is replaced by a single "?" and its value is appended in the same order, so a
     * repeated name binds twice. For example, "a=#{x} AND b=#{y}" becomes "a=? AND b=?" with
     * values [x, y]. The matcher restarts on the shortened string each time.
     */
    private SQLiteStatement formatSql(String className, String sql, Map<String, Object> valueMap) {
        if (mDatabaseHelper.mShowSql) {
            Log.i(className, "before--->" + sql);
        }
        Pattern pattern = Pattern.compile("#\\{([a-z]|[A-Z]|[0-9])+\\}");
        Matcher matcher = pattern.matcher(sql);
        List values = new ArrayList<>();
        while (matcher.find()) {
            String placeholder = sql.substring(matcher.start(), matcher.end());
            sql = sql.substring(0, matcher.start()) + "?" + sql.substring(matcher.end());
            values.add(valueMap.get(placeholder.replace("#{", "").replace("}", "")));
            matcher = pattern.matcher(sql);
        }
        if (mDatabaseHelper.mShowSql) {
            Log.i(className, "after--->" + sql);
            // Logs the whole value map rather than the ordered list that is actually bound.
            Log.i(className, "values--->" + valueMap);
        }
        // The caller owns the returned statement and must close it; invoke does so in finally
        // blocks. Bind indexes start at 1, as SQLite requires.
        SQLiteStatement sqLiteStatement = mSqLiteDatabase.compileStatement(sql);
        int index = 1;
        for (Object value : values) {
            // Integer and Long bind as integers, Float and Double as reals, and byte arrays as
            // blobs. Anything else binds its toString text, so enums store their toString result
            // and booleans store "true" or "false".
            if (value == null) {
                sqLiteStatement.bindNull(index);
            } else if (value.getClass() == int.class || value.getClass() == Integer.class) {
                sqLiteStatement.bindLong(index, (Integer) value);
            } else if (value.getClass() == long.class || value.getClass() == Long.class) {
                sqLiteStatement.bindLong(index, (Long) value);
            } else if (value.getClass() == float.class || value.getClass() == Float.class) {
                sqLiteStatement.bindDouble(index, (Float) value);
            } else if (value.getClass() == double.class || value.getClass() == Double.class) {
                sqLiteStatement.bindDouble(index, (Double) value);
            } else if (value.getClass().isArray() && (value.getClass().getComponentType() == byte.class || value.getClass().getComponentType() == Byte.class)) {
                sqLiteStatement.bindBlob(index, (byte[]) value);
            } else {
                sqLiteStatement.bindString(index, value.toString());
            }
            index++;
        }
        return sqLiteStatement;
    }

    /**
     * Supplies preset SQL, table info, column naming and the flag that turns on SQL logging; it is
     * set only by init.
     */
    private DatabaseHelper mDatabaseHelper;

    /**
     * The single writable database shared by every proxy and by the transaction methods.
     */
    private SQLiteDatabase mSqLiteDatabase;
}

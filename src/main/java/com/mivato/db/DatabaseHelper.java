/*
 * Builds table metadata from annotated bean classes, prepares SQL statements for each bean, and
 * creates the tables when SQLite first creates the database. The constructor runs parseTableInfo
 * on each class, which reads the Table, Column and PrimaryKey annotations. A second pass turns
 * each TableInfoBean into SqlUtil statements keyed by placeholders such as "${insert}". onCreate
 * builds the tables from the same metadata and then calls the subclass hook create, while
 * onUpgrade only delegates to upgrade.
 */
package com.mivato.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;
import com.mivato.db.bean.ColumnInfoBean;
import com.mivato.db.bean.PrimaryKeyColumnInfoBean;
import com.mivato.db.bean.TableInfoBean;
import com.mivato.db.util.SqlUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * DatabaseHelper实现类
 *
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * 是否输出sql日志
     */
    boolean mShowSql = false;

    /**
     * Bean -> TabInfoBean
     */
    final Map<Class<?>, TableInfoBean> mTableInfoBeanMap = new HashMap<>();

    /**
     * Bean -> 预置sql语句
     */
    final Map<Class<?>, Map<String, String>> mPresetSqlMap = new HashMap<>();

    /**
     * Kept after construction but read here only to load the showSql flag.
     */
    final Context mContext;

    /**
     * 构造方法
     * @param context 上下文
     * @param databaseName 数据库名称
     * @param version 数据库版本
     * @param classes 与表对应的bean类
     */
    public DatabaseHelper(Context context, String databaseName, int version, Class<?>... classes) {
        // The null cursor factory selects the default cursors.
        super(context, databaseName, null, version);
        this.mContext = context;
        // The boolean resource replaces the false default, so SQL logging is switched on through
        // resources.
        this.mShowSql = mContext.getResources().getBoolean(R.bool.showSql);
        // 创建对应bean的TableInfoBean对象
        for (Class<?> c : classes) {
            // Throws for a class without a Table annotation or without a primary key, so one bad
            // bean stops construction. A class passed twice just overwrites its own entry.
            mTableInfoBeanMap.put(c, parseTableInfo(c));
        }

        // Iterates a HashMap, so beans are handled in no defined order.
        for (Map.Entry<Class<?>, TableInfoBean> entry : mTableInfoBeanMap.entrySet()) {
            // Callers look up a statement by bean class and then by placeholder key.
            Map<String, String> presetMap = new HashMap<>();
            // 创建insert语句
            presetMap.put("${insert}", SqlUtil.getInsertSql(entry.getValue()));
            // 创建deleteById语句
            presetMap.put("${deleteById}", SqlUtil.getDeleteByIdSql(entry.getValue()));
            // 创建updateById语句
            presetMap.put("${updateById}", SqlUtil.getUpdateByIdSql(entry.getValue()));
            // 创建selectById语句
            presetMap.put("${selectById}", SqlUtil.getSelectByIdSql(entry.getValue()));
            // 创建selectList语句
            presetMap.put("${selectList}", SqlUtil.getSelectListSql(entry.getValue()));
            // 创建existsById语句
            presetMap.put("${existsById}", SqlUtil.getExistsByIdSql(entry.getValue()));
            // 创建createTable语句
            presetMap.put("${createTable}", SqlUtil.getCreateTableSql(entry.getValue()));
            // 创建dropTable语句
            presetMap.put("${dropTable}", SqlUtil.getDropTableSql(entry.getValue()));
            // 添加到map中
            mPresetSqlMap.put(entry.getKey(), presetMap);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rebuilds each create-table statement with the same SqlUtil call used for the
        // "${createTable}" preset. Tables are created in HashMap order, which is not defined.
        for (TableInfoBean tableInfoBean : mTableInfoBeanMap.values()) {
            // 获取创建表sql语句
            String sql = SqlUtil.getCreateTableSql(tableInfoBean);
            if (mShowSql) {
                Log.i(TAG, sql);
            }
            // A failing statement throws, which ends onCreate before create is reached.
            db.execSQL(sql);
        }
        // Runs only after every annotated table exists, so the subclass can seed rows or add extra
        // tables.
        create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No table is dropped or recreated automatically; all upgrade work is left to the
        // subclass.
        upgrade(db, oldVersion, newVersion);
    }

    /**
     * 他由用户进行重写，可以在此方法中创建表
     * @param db 数据库
     */
    public abstract void create(SQLiteDatabase db);

    /**
     * 他由用户进行重写，在需要更新版本的时候进行版本更新的一些操作
     * @param db 数据库
     * @param oldVersion 老版本
     * @param newVersion 新版本
     */
    public abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 利用传入的Bean来创建一个TableInfoBean对象
     *
     * @param clazz 与数据库表对应的bean，bean使用了数据库对应的注解
     * @return TableInfoBean对象，其中包括主键信息，数据库列信息，表名等信息
     */
    private TableInfoBean parseTableInfo(Class<?> clazz) {
        TableInfoBean tableInfoBean = new TableInfoBean();
        // 获取bean上注解为Table的对象
        Table table = clazz.getAnnotation(Table.class);
        // 获取注解中的表格信息，避免注解中没有name属性，我们在将clazz传递，用于获取当前bean的simpleName
        tableInfoBean.setTableName(getTableName(clazz, table));

        // 获取bean中的字段
        Field[] fields = clazz.getDeclaredFields();
        // getDeclaredFields ignores inherited fields, so annotated fields in a superclass never
        // become columns.
        for (Field field : fields) {
            // 当一个字段不含有column注解时，它不应该出现在数据库中
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            // A field with both annotations goes only into the primary key list. A field with
            // PrimaryKey but no Column was already skipped above.
            PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
            // 当字段没有主键注解时我们为其创建ColumnInfoBean对象
            if (primaryKey == null) {
                // Stores the column name, the Java field name and the field type, plus the unique,
                // unionUnique and notNull flags.
                tableInfoBean.getColumnInfoBeanList().add(new ColumnInfoBean(
                        getColumnName(field, column),
                        field.getName(),
                        field.getType(),
                        column.unique(),
                        column.unionUnique(),
                        column.notNull()
                ));
            } else {
                // 字段含有主键注解时我们为其创建PrimaryKeyColumnInfoBean对象
                tableInfoBean.getPrimaryKeyColumnInfoBeanList().add(
                        new PrimaryKeyColumnInfoBean(getColumnName(field, column),
                                field.getName(),
                                field.getType(),
                                primaryKey.autoIncrement(),
                                primaryKey.useGeneratedKeys()
                        ));
            }
        }

        // Several primary key fields are accepted, but none is rejected. For example, a bean with
        // only plain Column fields fails here.
        if (tableInfoBean.getPrimaryKeyColumnInfoBeanList().size() == 0) {
            throw new RuntimeException("class:" + clazz.getName() + " must assign primary key");
        }
        return tableInfoBean;
    }

    /**
     * 从注解中获取数据库表名
     * 当注解中的name为空时我们使用bean的simpleName作为表名
     *
     * @param clazz 映射表格的bean
     * @param table 数据库表格注解类
     * @return 映射表格的实际名称
     */
    private String getTableName(Class<?> clazz, Table table) {
        if (table == null)
            throw new IllegalArgumentException("类 " + clazz.getName() + " 没有使用 Table 注解修饰");
        String tableName = table.name();
        // For a class User, a blank name such as "  " yields "User". A non-blank name is returned
        // untrimmed, so " users " keeps its spaces.
        return "".equals(tableName.trim()) ? clazz.getSimpleName() : tableName;
    }

    /**
     * 从注解中获取字段在数据库中的名称
     * 当注解中的name为空时我们使用当前字段名作为列名
     *
     * @param field  映射表格的字段
     * @param column 字段注解类
     * @return 映射字段在表中的实际名称
     */
    String getColumnName(Field field, Column column) {
        String columnName = column.name();
        // Follows the same rule as the table name. For example, an empty name on a field userName
        // yields the column "userName".
        return TextUtils.isEmpty(columnName.trim()) ? field.getName() : columnName;
    }
}

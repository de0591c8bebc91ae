/*
 * Builds SQL strings from a TableInfoBean to create or drop a table and to insert, update, select
 * or delete by primary key. Each method appends to a StringBuilder, usually writing a comma after
 * every item and then deleting the last one found by lastIndexOf. Values are never embedded: slots
 * are written as #{column} or #{id} placeholders for a later binding step. Delete, select and
 * exists by id use only the first key column, and their get(0) throws IndexOutOfBoundsException on
 * an empty key list.
 */
package com.mivato.db.util;

import com.mivato.db.bean.ColumnInfoBean;
import com.mivato.db.bean.PrimaryKeyColumnInfoBean;
import com.mivato.db.bean.TableInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SqlUtil {
    private static final String TAG = "SqlUtil";

    /**
     * With exactly one key, the key is declared inline, and an auto-increment key is always typed
     * INTEGER whatever its getType says. With several keys, each is listed as a plain column and a
     * table-level PRIMARY KEY (...) closes the list. Example: auto key id plus column name
     * (unique, not null) gives CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY
     * AUTOINCREMENT,name TEXT UNIQUE NOT NULL).
     */
    public static String getCreateTableSql(TableInfoBean tableInfoBean) throws IllegalStateException{
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("CREATE TABLE IF NOT EXISTS ");
        sqlSB.append(tableInfoBean.getTableName());
        sqlSB.append(" (");
        if (tableInfoBean.getPrimaryKeyColumnInfoBeanList().size() == 1) {
            if (tableInfoBean.getPrimaryKeyColumnInfoBeanList().get(0).isAutoIncrement()) {
                sqlSB.append(tableInfoBean.getPrimaryKeyColumnInfoBeanList().get(0).getColumnName());
                sqlSB.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                sqlSB.append(",");
            } else {
                sqlSB.append(tableInfoBean.getPrimaryKeyColumnInfoBeanList().get(0).getColumnName());
                sqlSB.append(" ");
                sqlSB.append(tableInfoBean.getPrimaryKeyColumnInfoBeanList().get(0).getType());
                sqlSB.append(" PRIMARY KEY");
                sqlSB.append(",");
            }
        } else {
            for (PrimaryKeyColumnInfoBean primaryKeyColumnInfoBean : tableInfoBean.getPrimaryKeyColumnInfoBeanList()) {
                sqlSB.append(primaryKeyColumnInfoBean.getColumnName());
                sqlSB.append(" ");
                sqlSB.append(primaryKeyColumnInfoBean.getType());
                sqlSB.append(",");
            }
        }

        List<ColumnInfoBean> unionUniqueColumnInfoBeanList = new ArrayList<>();
        for (ColumnInfoBean baseColumnInfoBean : tableInfoBean.getColumnInfoBeanList()) {
            sqlSB.append(baseColumnInfoBean.getColumnName());
            sqlSB.append(" ");
            sqlSB.append(baseColumnInfoBean.getType());
            if (baseColumnInfoBean.isUnique()) {
                // Unique columns flagged unionUnique skip the inline UNIQUE and are gathered, in
                // list order, for one shared clause.
                if (baseColumnInfoBean.isUnionUnique()) {
                    unionUniqueColumnInfoBeanList.add(baseColumnInfoBean);
                } else {
                    sqlSB.append(" UNIQUE");
                }
            }
            if (baseColumnInfoBean.isNotNull()) {
                sqlSB.append(" NOT NULL");
            }
            sqlSB.append(",");
        }
        // Example: union columns a and b add UNIQUE(a,b), whose trailing comma is handled like a
        // column's.
        if (unionUniqueColumnInfoBeanList.size() > 0) {
            sqlSB.append("UNIQUE(");
            for (int i = 0; i < unionUniqueColumnInfoBeanList.size(); i++) {
                sqlSB.append(unionUniqueColumnInfoBeanList.get(i).getColumnName());
                if (i != unionUniqueColumnInfoBeanList.size() - 1) {
                    sqlSB.append(",");
                }
            }
            sqlSB.append("),");
        }
        if (tableInfoBean.getPrimaryKeyColumnInfoBeanList().size() == 1) {
            // One key: drop the trailing comma of the last column or UNIQUE(...).
            int index = sqlSB.lastIndexOf(",");
            if (index != -1) {
                sqlSB.delete(index, index + 1);
            }
        } else {
            // Composite key: the comma after the last column stays as the separator. Example: keys
            // a INTEGER and b TEXT with column c TEXT end as a INTEGER,b TEXT,c TEXT, PRIMARY KEY
            // (a,b)).
            sqlSB.append(" PRIMARY KEY (");
            for (PrimaryKeyColumnInfoBean primaryKeyColumnInfoBean : tableInfoBean.getPrimaryKeyColumnInfoBeanList()) {
                sqlSB.append(primaryKeyColumnInfoBean.getColumnName());
                sqlSB.append(",");
            }
            int index = sqlSB.lastIndexOf(",");
            if (index != -1) {
                sqlSB.delete(index, index + 1);
            }
            sqlSB.append(")");
        }
        sqlSB.append(")");
        return sqlSB.toString();
    }

    /**
     * Lists each non-auto-increment key and each other column, building the #{column} placeholders
     * in step so columns and values line up. Example: auto key id with columns name and age gives
     * INSERT INTO t (name,age) VALUES (#{name},#{age}).
     */
    public static String getInsertSql(TableInfoBean tableInfoBean){
        StringBuilder sqlSB = new StringBuilder();
        List<String> cols = new ArrayList<>();
        List<String> pars = new ArrayList<>();
        sqlSB.append("INSERT INTO ");
        sqlSB.append(tableInfoBean.getTableName());
        sqlSB.append(" (");
        for (PrimaryKeyColumnInfoBean pkCol : tableInfoBean.getPrimaryKeyColumnInfoBeanList()) {
            // Auto-increment keys are left out so the database assigns their value.
            if (pkCol.isAutoIncrement()){
                continue;
            }
            cols.add(pkCol.getColumnName());
            pars.add("#{" + pkCol.getColumnName() + "}");
        }
        for (ColumnInfoBean column : tableInfoBean.getColumnInfoBeanList()) {
            cols.add(column.getColumnName());
            pars.add("#{" + column.getColumnName() + "}");
        }
        for (String col : cols) {
            sqlSB.append(col);
            sqlSB.append(",");
        }
        // The -1 guard covers a table with nothing to insert, which yields INSERT INTO t () VALUES
        // ().
        int indexOfColsEnd = sqlSB.lastIndexOf(",");
        if (indexOfColsEnd != -1) {
            sqlSB.delete(indexOfColsEnd, indexOfColsEnd + 1);
        }
        sqlSB.append(") VALUES (");
        for (Object par : pars) {
            sqlSB.append(par);
            sqlSB.append(",");
        }
        int indexOfParsEnd = sqlSB.lastIndexOf(",");
        if (indexOfParsEnd != -1) {
            sqlSB.delete(indexOfParsEnd, indexOfParsEnd + 1);
        }
        sqlSB.append(")");
        return sqlSB.toString();
    }

    public static String getDeleteByIdSql(TableInfoBean tableInfoBean){
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("DELETE FROM ");
        sqlSB.append(tableInfoBean.getTableName());
        sqlSB.append(" WHERE ");
        sqlSB.append(tableInfoBean.getPrimaryKeyColumnInfoBeanList().get(0).getColumnName());
        sqlSB.append("=#{id}");
        return sqlSB.toString();
    }

    /**
     * Sets every non-key column and matches on all key columns joined by AND. Example: key id with
     * columns name and age gives UPDATE t SET name=#{name},age=#{age} WHERE id=#{id}.
     */
    public static String getUpdateByIdSql(TableInfoBean tableInfoBean){
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("UPDATE ");
        sqlSB.append(tableInfoBean.getTableName());
        sqlSB.append(" SET ");
        //base column
        for (ColumnInfoBean columnInfoBean : tableInfoBean.getColumnInfoBeanList()) {
            sqlSB.append(columnInfoBean.getColumnName());
            sqlSB.append("=#{");
            sqlSB.append(columnInfoBean.getColumnName());
            sqlSB.append("}");
            sqlSB.append(",");
        }
        int indexOfColsEnd = sqlSB.lastIndexOf(",");
        if (indexOfColsEnd != -1) {
            sqlSB.delete(indexOfColsEnd, indexOfColsEnd + 1);
        }
        //PrimaryKey
        sqlSB.append(" WHERE");
        for (PrimaryKeyColumnInfoBean primaryKeyColumnInfoBean : tableInfoBean.getPrimaryKeyColumnInfoBeanList()) {
            sqlSB.append(" ");
            sqlSB.append(primaryKeyColumnInfoBean.getColumnName());
            sqlSB.append("=#{");
            sqlSB.append(primaryKeyColumnInfoBean.getColumnName());
            sqlSB.append("}");
            sqlSB.append(" AND");
        }
        // Deletes 4 characters, the length of " AND", left after the final key.
        int indexOfPkEnd = sqlSB.lastIndexOf(" AND");
        if (indexOfPkEnd != -1) {
            sqlSB.delete(indexOfPkEnd, indexOfPkEnd + 4);
        }
        return sqlSB.toString();
    }

    public static String getSelectByIdSql(TableInfoBean tableInfoBean){
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("SELECT * FROM ");
        sqlSB.append(tableInfoBean.getTableName());
        sqlSB.append(" WHERE ");
        sqlSB.append(tableInfoBean.getPrimaryKeyColumnInfoBeanList().get(0).getColumnName());
        sqlSB.append("=#{id}");
        return sqlSB.toString();
    }

    /**
     * Has no WHERE or ORDER BY, so every row comes back in an order the database chooses.
     */
    public static String getSelectListSql(TableInfoBean tableInfoBean){
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("SELECT * FROM ");
        sqlSB.append(tableInfoBean.getTableName());
        return sqlSB.toString();
    }

    /**
     * Counts matching rows under the alias count instead of returning them. With a single key the
     * result is 0 or 1.
     */
    public static String getExistsByIdSql(TableInfoBean tableInfoBean){
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("SELECT COUNT(*) AS count FROM ");
        sqlSB.append(tableInfoBean.getTableName());
        sqlSB.append(" WHERE ");
        sqlSB.append(tableInfoBean.getPrimaryKeyColumnInfoBeanList().get(0).getColumnName());
        sqlSB.append("=#{id}");
        return sqlSB.toString();
    }

    /**
     * IF EXISTS lets dropping an absent table succeed instead of failing.
     */
    public static String getDropTableSql(TableInfoBean tableInfoBean){
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append("DROP TABLE IF EXISTS ");
        sqlSB.append(tableInfoBean.getTableName());
        return sqlSB.toString();
    }
}

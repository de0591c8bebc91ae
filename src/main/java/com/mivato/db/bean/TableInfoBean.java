/*
 * Mutable description of one table: its name, its primary key columns and its other columns, which
 * SqlUtil turns into SQL.
 */
package com.mivato.db.bean;

import java.util.ArrayList;
import java.util.List;

public class TableInfoBean {

    private String tableName;
    /**
     * Both lists start empty, so getters return non-null unless a setter stores null. Getters hand
     * out the live list, so adding to the result changes this bean, and SqlUtil keeps list order
     * in the SQL.
     */
    private List<PrimaryKeyColumnInfoBean> primaryKeyColumnInfoBeanList =new ArrayList<>();
    private List<ColumnInfoBean> columnInfoBeanList=new ArrayList<>();

    @Override
    public String toString() {
        return "TableInfoBean{" + "tableName='" + tableName + '\'' + ", primaryKeyColumnInfoBeanList=" + primaryKeyColumnInfoBeanList + ", columnInfoBeanList=" + columnInfoBeanList + '}';
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<PrimaryKeyColumnInfoBean> getPrimaryKeyColumnInfoBeanList() {
        return primaryKeyColumnInfoBeanList;
    }

    public void setPrimaryKeyColumnInfoBeanList(List<PrimaryKeyColumnInfoBean> primaryKeyColumnInfoBeanList) {
        this.primaryKeyColumnInfoBeanList = primaryKeyColumnInfoBeanList;
    }

    public List<ColumnInfoBean> getColumnInfoBeanList() {
        return columnInfoBeanList;
    }

    public void setColumnInfoBeanList(List<ColumnInfoBean> columnInfoBeanList) {
        this.columnInfoBeanList = columnInfoBeanList;
    }
}

/*
 * Mutable description of one table column: its column name, the field name it comes from, its Java
 * type and three constraint flags. SqlUtil reads the name, the flags and the SQL type from getType
 * to write CREATE TABLE clauses and #{column} placeholders.
 */
package com.mivato.db.bean;

public class ColumnInfoBean {
    private String columnName;
    private String fieldName;
    private Class<?> clazz;
    private boolean unique;
    /**
     * Only read when unique is also true: SqlUtil then leaves off the inline UNIQUE and puts the
     * column in one table-level UNIQUE(...) with the others.
     */
    private boolean unionUnique;
    private boolean notNull;

    public ColumnInfoBean() {
    }

    public ColumnInfoBean(String columnName, String fieldName, Class<?> clazz, boolean unique, boolean unionUnique, boolean notNull) {
        this.columnName = columnName;
        this.fieldName = fieldName;
        this.clazz = clazz;
        this.unique = unique;
        this.unionUnique = unionUnique;
        this.notNull = notNull;
    }

    @Override
    public String toString() {
        // Leaves out unionUnique and notNull, so beans differing only there print the same.
        return "ColumnInfoBean{" + "columnName='" + columnName + '\'' + ", fieldName='" + fieldName + '\'' + ", clazz=" + clazz + ", unique=" + unique + '}';
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isUnionUnique() {
        return unionUnique;
    }

    public void setUnionUnique(boolean unionUnique) {
        this.unionUnique = unionUnique;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    /**
     * Maps the Java type to a SQLite storage type, treating primitive and boxed forms alike. For
     * example long.class and Integer.class give INTEGER, Double.class gives REAL, and String,
     * boolean or a null clazz fall through to TEXT.
     */
    public String getType() {
        if (clazz == int.class || clazz == Integer.class || clazz == long.class || clazz == Long.class) {
            return "INTEGER";
        } else if (clazz == float.class || clazz == Float.class || clazz == double.class || clazz == Double.class) {
            return "REAL";
        } else if (clazz == byte[].class || clazz == Byte[].class) {
            return "BLOB";
        } else {
            return "TEXT";
        }
    }
}

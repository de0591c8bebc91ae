package com.mivato.db.bean;

/**
 * One key column; SqlUtil and DatabaseManager read its auto increment and generated key flags.
 */
public class PrimaryKeyColumnInfoBean extends ColumnInfoBean {
    private boolean autoIncrement;
    private boolean useGeneratedKeys;

    public PrimaryKeyColumnInfoBean(String columnName, String fieldName, Class<?> clazz, boolean autoIncrement, boolean useGeneratedKeys) {
        super(columnName, fieldName, clazz, false, false, false);
        this.autoIncrement = autoIncrement;
        this.useGeneratedKeys = useGeneratedKeys;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isUseGeneratedKeys() {
        return useGeneratedKeys;
    }

    /**
     * The row id as a value of the key field's type, so that Field.set accepts it.
     */
    public Object convertIdValue(long rowId) {
        Class<?> clazz = getClazz();
        if (clazz == int.class || clazz == Integer.class) {
            return (int) rowId;
        } else if (clazz == String.class) {
            return String.valueOf(rowId);
        }
        return rowId;
    }
}

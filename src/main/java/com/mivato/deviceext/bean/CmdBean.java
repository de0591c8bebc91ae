/*
 * Holds a command and its attribute list, read from and written to JSON through Gson;
 * SerializedName maps the JSON keys commandId, commandName and commandDescription, and the
 * attribute keys, onto shorter field names. The three ids are stored as strings, so whatever text
 * the JSON carries is kept as is. The long constructor and setters turn numbers into decimal
 * strings, and the getters parse them back, returning -1 when the text is null or not a whole
 * number. Both classes implement Serializable, so every field type they hold must be serializable
 * as well.
 */
package com.mivato.deviceext.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：命令实体类
 */
public class CmdBean implements Serializable {
    /**
     * Kept as a string rather than a long, so a non-numeric value in the JSON is stored unchanged
     * and getId reports -1 instead of parsing failing at read time.
     */
    @SerializedName("commandId")
    private String id;
    private String planId;
    private String productId;
    @SerializedName("commandName")
    private String name;
    private String functionMark;
    @SerializedName("commandDescription")
    private String desc;
    private List<AttributesBean> attributes;
    private String version;

    public CmdBean() {
    }

    /**
     * Ids arrive as longs and are stored through String.valueOf; for example, planId 42 becomes
     * "42", which getPlanId turns back into 42.
     */
    public CmdBean(long id, long planId, long productId, String name, String functionMark, String desc, List<AttributesBean> attributes, String version) {
        this.id = String.valueOf(id);
        this.planId = String.valueOf(planId);
        this.productId = String.valueOf(productId);
        this.name = name;
        this.functionMark = functionMark;
        this.desc = desc;
        this.attributes = attributes;
        this.version = version;
    }

    @Override
    public String toString() {
        return "CmdBean{" +
                "id=" + id +
                ", planId=" + planId +
                ", productId=" + productId +
                ", name='" + name + '\'' +
                ", functionMark='" + functionMark + '\'' +
                ", desc='" + desc + '\'' +
                ", attributes=" + attributes +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Returns the parsed id, or -1 when it is null or cannot be parsed. "123" gives 123, while
     * "12a" and an empty string give -1. "99999999999999999999" also gives -1 because it overflows
     * a long. A stored "-1" cannot be told apart from these failure cases.
     */
    public long getId() {
        if (id != null) {
            try {
                return Long.parseLong(id);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    /**
     * Uses the same parse rule as getId: a null or non-numeric planId gives -1.
     */
    public long getPlanId() {
        if (this.planId != null) {
            try {
                return Long.parseLong(this.planId);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public void setPlanId(long planId) {
        this.planId = String.valueOf(planId);
    }

    /**
     * Uses the same parse rule as getId, applied to productId.
     */
    public long getProductId() {
        if (this.productId != null) {
            try {
                return Long.parseLong(this.productId);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public void setProductId(long productId) {
        this.productId = String.valueOf(productId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFunctionMark() {
        return functionMark;
    }

    public void setFunctionMark(String functionMark) {
        this.functionMark = functionMark;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<AttributesBean> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributesBean> attributes) {
        this.attributes = attributes;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * One named attribute of a command, with its display name, value and data type all held as
     * strings. The value stays text whatever dataType says, so callers must convert it themselves.
     */
    public static class AttributesBean implements Serializable {
        /**
         * The JSON key must match the annotation exactly as written; changing its spelling stops
         * Gson from filling this field.
         */
        @SerializedName("attrbuteName")
        private String name;
        @SerializedName("attrDisplayname")
        private String displayName;
        @SerializedName("attributeVal")
        private String value;
        private String dataType;
        /**
         * Held as an int flag rather than a boolean, and left at 0 when the JSON omits it.
         */
        private int isNumberPercentage;
        private int index;

        public AttributesBean() {
        }

        public AttributesBean(String name, String displayName, String value, String dataType, int isNumberPercentage, int index) {
            this.name = name;
            this.displayName = displayName;
            this.value = value;
            this.dataType = dataType;
            this.isNumberPercentage = isNumberPercentage;
            this.index = index;
        }

        @Override
        public String toString() {
            return "AttributesBean{" +
                    "name='" + name + '\'' +
                    ", displayName='" + displayName + '\'' +
                    ", value='" + value + '\'' +
                    ", dataType='" + dataType + '\'' +
                    ", index=" + index +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIsNumberPercentage() {
            return isNumberPercentage;
        }

        public void setIsNumberPercentage(int isNumberPercentage) {
            this.isNumberPercentage = isNumberPercentage;
        }
    }

}

/*
 * Holds country code data: a version string and a list of CountryCodeBean entries, each giving a
 * national value, area code, area name and regular expression, with every field tagged by a
 * TiFieldAnnotation id.
 */
package com.mivato.login.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.util.ArrayList;

public class CountryCodeInfoBean {

    @TiFieldAnnotation(id = 5)
    public String codeVersion;
    /**
     * Unlike the other fields, which give only an id, this list also sets the ObjectArray field
     * type.
     */
    @TiFieldAnnotation(id = 4, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<CountryCodeBean> codeBeans;

    @Override
    public String toString() {
        // The list is labelled countryCodeBeanList here, not codeBeans, so log output uses that
        // name.
        return "CountryCodeInfoBean{" +
                "codeVersion='" + codeVersion + '\'' +
                ", countryCodeBeanList=" + codeBeans +
                '}';
    }

    public static class CountryCodeBean{
        @TiFieldAnnotation(id = 1)
        public String national ;
        @TiFieldAnnotation(id = 2)
        public String areaCode ;
        @TiFieldAnnotation(id = 6)
        public String areaName;
        @TiFieldAnnotation(id = 3)
        public String regularExp ;

        @Override
        public String toString() {
            return "CountryCodeBean{" +
                    "national='" + national + '\'' +
                    ", areaCode='" + areaCode + '\'' +
                    ", areaName='" + areaName + '\'' +
                    ", regularExp='" + regularExp + '\'' +
                    '}';
        }
    }
}

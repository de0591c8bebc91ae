/*
 * Selector modes: one picks sex, one picks year, month and day.
 */
package com.mivato.me.enum_

enum class SelectorType {
    /**
     * 性别
     */
    SELECTOR_SEX,

    /**
     * 年月日
     */
    SELECTOR_DATE
}

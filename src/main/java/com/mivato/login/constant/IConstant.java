/*
 * Defines three String constants naming phone number, area number and area name values.
 */
package com.mivato.login.constant;

/**
 * 常量类，保存一些通用的常量
 */
public interface IConstant {

    String PHONE_NUMBER = "phoneNumber";
    String AREA_NUMBER = "areaNumber";
    String AREA_NAME = "areaName";

}

/*
 * Shared constants: a domain string, the path names of the registration endpoints, the client
 * type, and a database name and version.
 */
package com.mivato.imsdk.constant;

public interface IConstant {

    String DOMAIN = "chat.example";

    String PATH_SMS_REGISTER = "smsRegister";
    String PATH_PWD_CHECK = "pwdCheck";//登陆、忘记密码后的验证
    String PATH_PWD_SET = "pwdSet";
    String PATH_SMS_SEND = "smsSend";
    String PATH_INIT_USER = "initUser";
    String PATH_GET_KEY = "getKey";
    String CLIENT_TYPE = "android";
    int BASE_SERVICE_DB_VERSION = 1;
    String BASE_SERVICE_DB_NAME = "base_service";//服务器基础数据数据库名
}

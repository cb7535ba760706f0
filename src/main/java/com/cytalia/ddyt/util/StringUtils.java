/*
 * Regex checks for login fields; null fails both checks, and String.matches needs the whole input
 * to match.
 */
package com.cytalia.ddyt.util;

/**
 * 登录输入的格式校验
 */
public class StringUtils {

    /**
     * 用户名（手机号或昵称）：2-20 位汉字、字母、数字或下划线
     */
    public static boolean isUserName(String userName) {
        // For example "ab" passes, while "a" and a 21-character name fail.
        return userName != null && userName.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{2,20}");
    }

    /**
     * 密码：6-16 位，不含空白字符
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("\\S{6,16}");
    }
}

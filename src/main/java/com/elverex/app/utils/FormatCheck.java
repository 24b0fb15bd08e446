/*
 * Validates form input: the check methods return null when the value is acceptable and a
 * user-facing message otherwise, so callers test for null; isPositive alone returns a boolean.
 */
package com.elverex.app.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatCheck {

    /**
     * Rejects null or empty input, any length other than 11, and any non-digit character;
     * "123456789" fails on length.
     */
    public static String isMobile(String mobile) {
        String err = null;
        if (TextUtils.isEmpty(mobile)) {
            err = "手机号不能为空";
        } else if (mobile.length() != 11) {
            err = "请输入正确的手机号";
        } else {
            if (!TextUtils.isDigitsOnly(mobile)) {
                err = "请输入正确的手机号";
            }
        }
        return err;
    }

    /**
     * Returns true as soon as one character is a digit 1 to 9, since 0x30 ('0') itself is
     * excluded, and ignores other characters: "0.5" gives true and "000" gives false. s must not
     * be null.
     */
    public static boolean isPositive(String s) {
        int i, l = s.length();
        boolean flag = false;
        for (i = 0; i < l; i++) {
            char c = s.charAt(i);
            if (c > 0x30 && c <= 0x39) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Accepts lengths 4 through 16 inclusive with no space; null or empty gives the first message.
     */
    public static String checkPassword(String password) {
        String err = null;
        if (TextUtils.isEmpty(password)) {
            err = "密码不能为空";
        } else if (password.length() > 16 || password.length() < 4) {
            err = "密码长度只能在6-14个字符之间";
        } else {
            if(password.contains(" ")){//判断是否包含空格
                err = "密码不能含有空格";
            }
        }
        return err;
    }
    
    /**
     * Returns null for 2 to 10 CJK characters, otherwise an error.
     */
    public static String checkName(String name) {
        String err = null;
        if (TextUtils.isEmpty(name)) {
            err = "姓名不能为空";
        } else{
            // 判断是否是几个中文 长度校验
            err = "姓名长度只能在2-10个汉字之间";
            // The message is set first so that a non-match or a thrown exception keeps it; only a
            // full match clears it.
            try {
                String pattern = "[\u4e00-\u9fa5]{2,10}$";
                Pattern pat = Pattern.compile(pattern);
                Matcher mat = pat.matcher(name);
                // matches() tests the whole string, so one Latin letter, digit or space anywhere
                // makes the name fail.
                if (mat.matches()) {
                    err = null;
                }

            } catch (Exception e) {
               
            }
        }
               
        return err;
    }
    
    /**
     * Same scheme as checkName, with 4 to 20 characters from the same range.
     */
    public static String checkCompany(String company) {
        String err = null;
        if (TextUtils.isEmpty(company)) {
            err = "公司名称不能为空";
        } else{
            // 判断是否是几个中文 长度校验
            err = "公司名称长度只能在4-20个汉字之间";
            try {
                String pattern = "[\u4e00-\u9fa5]{4,20}$";
                Pattern pat = Pattern.compile(pattern);
                Matcher mat = pat.matcher(company);
                if (mat.matches()) {
                    err = null;
                }

            } catch (Exception e) {
               
            }
        }
               
        return err;
    }
}

/*
 * Collects stateless format checks for phone, email, account, password and code input, plus a
 * JSON-to-map conversion and a number trimmer. Two click guards keep state across calls in static
 * fields: one global timestamp, and one timestamp per action name.
 */
package com.sytevo.sdk.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Time of the last click accepted by isDoubleClick, shared across the whole app.
     */
    private static long lastClickTime;
    /**
     * Last call time per action name for isFastClick. Entries are never removed.
     */
    private static Map<String, Long> sActions = new HashMap<>();

    /**
     * json转map
     */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        // Empty input, and also bad JSON after the catch, yields an empty map, never null. Nested
        // values stay as org.json objects from opt.
        if (TextUtils.isEmpty(json)) return map;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObject.opt(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            LogUtils.e("jsonToMap error");
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 验证手机格式
     */
    public static boolean phoneFormat(String number) {
        // Exactly 11 digits: 1, then a digit 2 to 8, then nine more digits. A null number throws.
        String regex = "^1[2345678][0-9]\\d{8}$";
        return number.matches(regex);
    }

    /**
     * 邮箱格式校验
     */
    public static boolean emailFormat(String email) {
        String regex = "^([a-zA-Z0-9_-]|\\.)+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        boolean check = m.matches();
        LogUtils.e("check email = " + check);
        return check;
    }

    /**
     * 密码格式
     */
    public static boolean pwdFormat(String password) {
        String regex = "^[a-zA-Z0-9-_\\+\\*/!@#%\\.]+$";
        Matcher m = Pattern.compile(regex).matcher(password);
        // find still requires the whole string because the pattern is anchored. An empty password
        // fails because of +.
        return m.find();
    }

    /**
     * 检测账号是否合法
     * 以字母开头，长度在6~18之间，只能包含字母和数字
     */
    public static boolean accountFormat(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        // One letter plus 5 to 17 letters or digits gives a total length of 6 to 18.
        String ACCOUNT_REGEX = "^[a-zA-Z]{1}([a-zA-Z0-9]){5,17}$";
        return account.matches(ACCOUNT_REGEX);
    }

    public static boolean passwordFormat(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        // The lookaheads reject strings made only of digits, only of letters or only of the listed
        // symbols, and the length must be 6 to 20. So abc123 passes and 123456 fails.
        String regex = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![_+=()*&^%$#@!]+$)[\\da-zA-Z_+=()*&^%$#@!]{6,20}$";
        return password.matches(regex);
    }

    /**
     * 只包含字母
     */
    public static boolean firstCharAccount(String account) {
        String regex = "^[a-zA-Z]+$";
        Matcher m = Pattern.compile(regex).matcher(account);
        return m.find();
    }

    /**
     * 手机号校验
     */
    public static boolean isMobileNum(String mobiles) {
        // Needs an allowed prefix (13x, 15x other than 154, 18x, 171, 173, 177, 166, 198 or 199)
        // followed by eight digits.
        String REGEX = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[1,3,7]|16[6]|19[8,9])\\d{8}$";
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 去掉末尾无效0
     */
    public static String formatNum(String num) {
        try {
            if (num != null && num.contains(".")) {
                String[] splitNum = num.split("\\.");
                char[] chars = splitNum[1].toCharArray();
                int length = chars.length;
                // Counts trailing zeros of the fraction. 12.500 becomes 12.5 and 3.000 becomes 3.
                for (int i = length - 1; i >= 0; i--) {
                    if (chars[i] != '0') {
                        break;
                    }
                    length--;
                }
                if (length > 0) {
                    splitNum[1] = splitNum[1].substring(0, length);
                    num = splitNum[0] + "." + splitNum[1];
                } else {
                    num = splitNum[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // A repeat within 1500 ms returns true without moving lastClickTime, so the window is
        // measured from the last accepted click. A delta of 0 counts as not a double click.
        if (0 < (currentTime - lastClickTime) && (currentTime - lastClickTime) < 1500) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * 避免连续重复操作方法
     *
     * @param funcName 操作方法中唯一标识
     */
    public static boolean isFastClick(String funcName) {
        // An unseen name starts from 0, so its first call always returns false.
        long lastClickTime = 0;
        if (sActions.containsKey(funcName)) {
            lastClickTime = sActions.get(funcName);
        }
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        if (delta > 500) {
            sActions.put(funcName, time);
            return false;
        }
        // The time is stored even when the call is rejected. Taps every 400 ms therefore keep
        // returning true.
        sActions.put(funcName, time);
        return true;
    }

    /**
     * 验证码格式校验
     */
    public static boolean isValidVerification(String verification){
        // Exactly six digits. find with anchors matches the whole string.
        Matcher m = Pattern.compile("^[0-9]{6}$").matcher(verification);
        return m.find();
    }

    /**
     * 生成8位随机数
     */
    public static String genRandom(){
        //生成8位随机数字字符串
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        StringBuilder b = new StringBuilder();
        // Each of the eight positions is a digit 0 to 9 and leading zeros are kept, so the length
        // is always 8.
        for (int i = 0; i < 8; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }
}

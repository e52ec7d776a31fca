/*
 * Builds request-signing strings from parameter maps sorted by key, and provides hex digests (MD5
 * of a file or string, SHA-1, and SHA-1 over an MD5 hex) plus a reversible per-character XOR.
 */
package com.sytevo.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CryptogramUtils {
    /**
     * 按key排序拼接参数值，生成code码
     */
    public static String genCode(Map<String, Object> param) {
        StringBuilder builder = new StringBuilder();
        // TreeMap orders keys by natural string order. {b=2, a=1} produces "12".
        TreeMap<String, Object> treeMap = new TreeMap<>(param);
        Set<String> keySet = treeMap.keySet();
        for (String key : keySet) {
            builder.append(treeMap.get(key));
        }

        return builder.toString();
    }

    public static String sortCode(Map<String, Object> param) {
        StringBuilder builder = new StringBuilder();
        TreeMap<String, Object> treeMap = new TreeMap<>(param);
        Set<String> keySet = treeMap.keySet();
        for (String key : keySet) {
            builder.append(key).append("=").append(treeMap.get(key)).append("&");
        }

        // {b=2, a=1} gives "a=1&b=2". The trailing & is dropped, and an empty map gives "".
        return builder.length() == 0 ? "" : builder.deleteCharAt(builder.length() - 1).toString();
    }

    /**
     * 获取文件md5
     */
    public static String getFileMD5(File file) {
        StringBuilder md5Str = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The whole file is read into memory. Any failure, including a null byte array from
            // the reader, leaves the result as "".
            md.update(IOUtils.getBytesFromIS(fis));
            byte[] bytes = md.digest();
            int i;
            for (byte aByte : bytes) {
                i = aByte;
                if (i < 0) {
                    // Converts the signed byte to 0 to 255. For example, -1 becomes 255, which
                    // prints as ff, and 10 is padded to 0a.
                    i += 256;
                }
                if (i < 16) {
                    md5Str.append("0");
                }
                md5Str.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Str.toString();
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            // getBytes uses the platform default charset. The result is 32 lowercase hex
            // characters.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 逐字符异或 't'，再次调用即可还原
     */
    public static String convertMD5(String input) {
        String out = "";

        char[] a = input.toCharArray();

        for (int i = 0; i < a.length; i++) {

            // XOR with the same char is its own inverse, so two calls return the input.
            a[i] = (char) (a[i] ^ 't');

        }

        String s = new String(a);

        out = s;

        return out;

    }

    public static String encryptSHA(String str) {
        MessageDigest sha1 = null;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(str.getBytes());
            byte[] bytes = sha1.digest();
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);
                // Pads single-digit bytes so the output is always 40 hex characters. It returns ""
                // if SHA-1 is unavailable.
                if (hex.length() < 2) {
                    result.append(0);
                }
                result.append(hex);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.fillInStackTrace();
        }
        return "";
    }

    /**
     * 先md5再SHA-1
     */
    public static String encryptHybrid(String str) {
        // SHA-1 is applied to the 32-character lowercase MD5 hex text, not to the raw digest.
        return encryptSHA(md5(str));
    }
}

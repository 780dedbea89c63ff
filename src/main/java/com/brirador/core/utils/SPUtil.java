/*
 * Stores and reads typed values in one SharedPreferences file, keeping an in-memory copy of each
 * value written or read so repeat reads skip the file. saveData and getData choose the put or get
 * call from the runtime class of the value or the default. Strings are stored AES-encrypted,
 * Base64-encoded and tagged with a trailing "§", and getData reverses this when it sees the tag.
 * removeData and clearData update both the file and the cache, and init can change the file name,
 * though it does not clear the cache.
 */
package com.brirador.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SPUtil {
    /**
     * Preference file name used by every call; init replaces it.
     */
    private static String FILE_NAME = "sp_data";

    private static final String ENCRYPT_DECRYPT_KEY = "01234567890123456789012345678901";
    // 封装一个的HashMap以保存SharedPreferences的键值对
    private static HashMap<String, Object> sSPMap = new HashMap<String, Object>();

    public static void init(String spName) {
        // A null or empty name is ignored, keeping the current file name.
        if (!TextUtils.isEmpty(spName)) {
            FILE_NAME = spName;
        }
    }

    /**
     * save data to sp file
     */
    public static void saveData(Context context, String key, Object data) {
        // null is neither written nor cached, so saving null leaves the old value in place.
        if (data == null) {
            return;
        }
        // The simple class name selects the put call; only Integer, Boolean, String, Float and
        // Long are written to the file.
        String type = data.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The cache gets the plain value before a String is encrypted, so later getData calls
        // return plain text without decrypting.
        updateCache(key, data);
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("String".equals(type)) {
            String strData = (String) data;
            Log.d("TAG", "--->sp w key = " + key);
            // For example, "abc" is stored as its encrypted Base64 text followed by "§", the tag
            // getData looks for.
            data = encrypt(strData, ENCRYPT_DECRYPT_KEY) + "§";
            editor.putString(key, (String) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * get data from sp file
     */
    public static Object getData(Context context, String key, Object defValue) {
        // defValue must be non-null, because its class picks the getter; it is also what comes
        // back when the key is absent.
        String type = defValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A cached value is returned as is, whatever type defValue has.
        Object data = getFromCache(key);
        if (data != null) {
            return data;
        }
        if ("Integer".equals(type)) {
            data = sp.getInt(key, (Integer) defValue);
        } else if ("Boolean".equals(type)) {
            data = sp.getBoolean(key, (Boolean) defValue);
        } else if ("String".equals(type)) {
            data = sp.getString(key, (String) defValue);
            Log.d("TAG", "--->sp r key = " + key);
            // Only tagged values are decrypted; an untagged stored String, or the default, is
            // returned unchanged. If decryption throws, the stored tagged text is returned and
            // cached.
            if (((String) data).endsWith("§")) {
                try {
                    data = decrypt(((String) data).replace("§", ""), ENCRYPT_DECRYPT_KEY);
                } catch (Exception e) {
                    Log.d("TAG", "--->sp e key = " + key + " , message = " + e.getMessage());
                }
            }
        } else if ("Float".equals(type)) {
            data = sp.getFloat(key, (Float) defValue);
        } else if ("Long".equals(type)) {
            data = sp.getLong(key, (Long) defValue);
        }
        // The default is cached too, so later reads of the same key return it without touching the
        // file until saveData or removeData changes it.
        updateCache(key, data);
        return data;
    }

    public static void removeData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The file entry is removed before the cache entry, so the next getData reads the file and
        // gets the default.
        editor.remove(key).commit();
        removeFromCache(key);
    }

    public static void clearData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();
        clearCache();
    }

    /**
     * update the data of key in the HashMap
     */
    private static void updateCache(String key, Object object) {
        sSPMap.put(key, object);
    }

    /**
     * @return the data of key from the HashMap
     */
    private static Object getFromCache(String key) {
        return sSPMap.get(key);
    }

    /**
     * remove the data of key from the HashMap
     */
    private static void removeFromCache(String key) {
        sSPMap.remove(key);
    }

    /**
     * clear all data from the HashMap
     */
    private static void clearCache() {
        sSPMap.clear();
    }

    /**
     * Uses AES in ECB mode with PKCS5 padding, taking key bytes from the key string in the
     * platform charset; the result is Base64 with DEFAULT flags, which can include line breaks.
     */
    public static String encrypt(String content, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); // 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec); // 初始化
            byte[] bytes_result = cipher.doFinal(content.getBytes());
            return new String(Base64.encodeToString(bytes_result, Base64.DEFAULT));
        } catch (Exception e) {
            Log.d("encrypt", e.toString());
            return new String(Base64.encodeToString(null, Base64.DEFAULT));
        }
    }

    /**
     * Reverses encrypt with the same key; it throws if the text is not valid Base64 or the padding
     * check fails, and getData catches that.
     */
    public static String decrypt(String content, String key) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); // 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec); // 初始化
        byte[] bytes_result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        // The bytes become a String in the platform default charset, matching content.getBytes()
        // in encrypt.
        return new String(bytes_result);
    }

}

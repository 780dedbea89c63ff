/*
 * Grab-bag of static helpers. It reads and writes plain string settings and rounds doubles through
 * BigDecimal to decimal strings. It also compares dotted version names, highlights or masks text,
 * measures GBK byte width, converts half-width and full-width characters, and reads device and
 * package details. Reflect and Reflect1 turn an entity's public fields into ContentValues for
 * database writes, skipping fields that carry the given annotation. The only shared state is the
 * settings file, which getMacAddress also writes.
 */
package com.brirador.wygljava.agent.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.brirador.core.utils.AppUtil;
import com.brirador.wygljava.agent.annotation.NoSqlField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

/**
 * 通用工具: 设置读写, 数值与文本格式, 设备信息, 实体与 ContentValues 的转换.
 */
public class Utils {
    // 与 LocalStoreSingleton 同一个设置文件, 值以明文存放
    private static final String PREFS = "Acitivity";

    public static String getData(Context context, String key) {
        // A missing key yields "" rather than null, so callers cannot tell an absent value from an
        // empty one.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setData(Context context, String key, String value) {
        // commit writes to disk on the calling thread before returning, and its success flag is
        // ignored.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // 四舍五入到 scale 位小数, 例: getRound(1.005, 2) = "1.01"
    public static String getRound(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * ROUND_DOWN cuts toward zero: getRoundDown(1.29, 1) = "1.2" and getRoundDown(-1.25, 1) =
     * "-1.2".
     */
    public static String getRoundDown(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_DOWN);
    }

    public static String roundDown(double value, int scale) {
        // ROUND_FLOOR cuts toward negative infinity. It matches getRoundDown for positive values,
        // but roundDown(-1.25, 1) = "-1.3".
        return round(value, scale, BigDecimal.ROUND_FLOOR);
    }

    public static String roundUp(double value, int scale) {
        // ROUND_CEILING goes toward positive infinity: roundUp(1.21, 1) = "1.3" and roundUp(-1.29,
        // 1) = "-1.2".
        return round(value, scale, BigDecimal.ROUND_CEILING);
    }

    private static String round(double value, int scale, int mode) {
        // Double.toString gives the shortest decimal form, so 1.005 enters as exactly 1.005; new
        // BigDecimal(1.005) would hold 1.00499… and round to "1.00". toPlainString avoids
        // exponents: 1e-7 at scale 8 gives "0.00000010". NaN and infinities throw
        // NumberFormatException.
        return new BigDecimal(Double.toString(value)).setScale(scale, mode).toPlainString();
    }

    public static double doubleAdd(double v1, double v2) {
        // Adding the decimal forms gives 0.1 + 0.2 = 0.3, whereas plain double addition gives
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static boolean checkPackage(Context context, String packageName) {
        // Null or empty names return false without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates: 1 dp at density 1.5 gives 1 px, and 10 dp gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // 按名称取 drawable 资源, 没有时为 0
    public static int getResIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName yields "" so callers can concatenate it safely.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // 按数字逐段比较版本号：a 比 b 旧为负，新为正，相同为 0
    public static int compareVersionNames(String a, String b) {
        // split takes a regex, hence the escaped dot; a and b must be non-null.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing segment counts as "0", so "1.2" and "1.2.0" compare equal.
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int res;
            try {
                // Segments compare as numbers, so "1.10" is newer than "1.9".
                res = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // A non-numeric segment such as "2b" falls back to string comparison of that
                // segment; only the sign of the result is meaningful.
                res = x.compareTo(y);
            }
            if (res != 0) {
                return res;
            }
        }
        return 0;
    }

    // 关键字高亮
    public static SpannableString highLightKeyText(int color, String text, String keyword) {
        if (text == null) {
            text = "";
        }
        SpannableString s = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // The search resumes after each match, so matches never overlap: "aaa" with keyword
            // "aa" highlights only the first two characters.
            int start = text.indexOf(keyword);
            while (start >= 0) {
                // Each match needs its own span object, since setting an already attached span
                // again moves it instead of adding another.
                s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(keyword, start + keyword.length());
            }
        }
        return s;
    }

    // 把 [begin, end) 之间的字符换成 *, 例: getStarString("张三丰", 1, 2) = "张*丰"
    public static String getStarString(String content, int begin, int end) {
        // Null content, a begin outside the text, or an empty range all return the content
        // unchanged.
        if (content == null || begin < 0 || begin >= content.length() || end <= begin) {
            return content;
        }
        // An end past the text is clipped: getStarString("abcdef", 2, 99) = "ab****".
        end = Math.min(end, content.length());
        StringBuilder sb = new StringBuilder(content.substring(0, begin));
        for (int i = begin; i < end; i++) {
            sb.append('*');
        }
        return sb.append(content.substring(end)).toString();
    }

    // 打印机按 GBK 计宽: 汉字两个字节
    public static int getBytesLength(String content) {
        if (content == null) {
            return 0;
        }
        // GBK gives 1 byte for ASCII and 2 for a Chinese character, so "ab汉" measures 4.
        return content.getBytes(Charset.forName("GBK")).length;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    // 8 位随机数字
    public static String getUUIDNumber() {
        // Each digit is drawn independently from 0 to 9, so leading zeros are kept and the result
        // is always 8 characters long.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // 半角转全角
    public static String ToSBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Space maps to the ideographic space U+3000 rather than by the fixed offset.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                // The offset 65248 (0xFEE0) maps printable ASCII 33–126 onto U+FF01–U+FF5E: 'A'
                // (65) becomes 'Ａ' (65313).
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    // 全角转半角
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static Drawable tintDrawable(Context context, int resId, String color) {
        // mutate gives this drawable its own state, so tinting it does not recolour other users of
        // the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        // parseColor accepts forms such as "#FF8800" and throws IllegalArgumentException on
        // anything it cannot parse.
        DrawableCompat.setTint(drawable, Color.parseColor(color));
        return drawable;
    }

    public static String getDeviceInfo(Context context) {
        // Output reads manufacturer, model, "Android" and release, followed by the device id only
        // when a context is given.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + (context == null ? "" : " " + getDeviceId(context));
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is turned into "".
        return id == null ? "" : id;
    }

    // 取本机 MAC 并存入设置 (mac_address), 取不到时返回空串
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = ni.getHardwareAddress();
                // Only the interface named wlan0 that reports a hardware address is used; every
                // other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || bytes == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // %02X prints negative bytes as two unsigned hex digits, so (byte) 0xAB gives
                    // "AB:".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    // Drops the trailing colon: bytes 0A 1B produce "0A:1B".
                    mac = sb.substring(0, sb.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The setting is written only when an address was found, so an earlier stored value is
        // never replaced by "".
        if (!mac.isEmpty()) {
            setData(context, "mac_address", mac);
        }
        return mac;
    }

    public static String getCopyrightCompany(Context context) {
        return AppUtil.getAppName(context);
    }

    public static String getCopyright(Context context) {
        // The year is read at call time, followed by the app name from AppUtil.
        return "Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " " + getCopyrightCompany(context);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // The bar is inferred from the absence of both a permanent menu key and a hardware back
        // key.
        return !hasMenuKey && !hasBackKey;
    }

    public static void callPhone(Context context, String phone) {
        AppUtil.callPhone(context, phone);
    }

    public static String InputStreamTOString(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Bytes are gathered in 4 KB chunks and decoded once at the end, so a multi-byte character
        // split across two reads is not broken. The stream is not closed here. An unknown encoding
        // name throws UnsupportedEncodingException.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), encoding);
    }

    /**
     * 实体的公有字段转为 ContentValues (写库用), 跳过 @NoSqlField 与非简单类型的字段.
     */
    public static ContentValues Reflect(Object obj) {
        return reflect(obj, NoSqlField.class);
    }

    /**
     * 同 Reflect, 用于 delegate 的实体 (其注解为 delegate.bean.annotation.NoSqlField).
     */
    public static ContentValues Reflect1(Object obj) {
        return reflect(obj, com.brirador.delegate.bean.annotation.NoSqlField.class);
    }

    /**
     * getFields returns only public fields, inherited ones included, so private fields never reach
     * the database.
     */
    private static ContentValues reflect(Object obj, Class<? extends Annotation> skip) {
        ContentValues values = new ContentValues();
        for (Field field : obj.getClass().getFields()) {
            // Static fields are skipped, as are fields carrying the given annotation.
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(skip)) {
                continue;
            }
            try {
                Object value = field.get(obj);
                String name = field.getName();
                // A null value is written as SQL NULL only for simple non-primitive types; a null
                // field of any other type is left out entirely.
                if (value == null) {
                    if (!field.getType().isPrimitive() && isSimple(field.getType())) {
                        values.putNull(name);
                    }
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0.
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    // Double, Float and BigDecimal are stored as doubles. Every other Number is
                    // stored through longValue, which keeps only the low 64 bits of a larger
                    // BigInteger.
                    if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
                        values.put(name, ((Number) value).doubleValue());
                    } else {
                        values.put(name, ((Number) value).longValue());
                    }
                } else if (value instanceof String || value instanceof Character) {
                    values.put(name, value.toString());
                } else if (value instanceof java.util.Date) {
                    // Dates are stored in the form DataUtils.getDateTimeFormatLong produces.
                    values.put(name, DataUtils.getDateTimeFormatLong((java.util.Date) value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Decides which field types may receive a NULL column value in reflect: primitives, any
     * Number, String, Boolean, Character and Date.
     */
    static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || Number.class.isAssignableFrom(type) || type == String.class
                || type == Boolean.class || type == Character.class || type == java.util.Date.class;
    }
}

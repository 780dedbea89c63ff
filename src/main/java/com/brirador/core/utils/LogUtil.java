/*
 * Wraps android.util.Log so each message is prefixed with the caller's method, source file and
 * line number, and is written only when output is enabled. init decides once whether output is on,
 * from the debug flag or a per-package system property, and updateSystemProperty flips that
 * property and re-runs init. Each logging method first checks canOutputLog, then getMethodNames
 * walks a fresh stack trace and stores the caller in static fields that createLog reads right
 * after. Because those fields are shared, the methods that set and read them are synchronized.
 * Debug messages longer than LENGTH are split into several entries.
 */
package com.brirador.core.utils;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    private static boolean sDebug = true;
    /**
     * Starts at 0, so nothing is logged until init turns output on, even though sDebug starts as
     * true.
     */
    private static int sOutputModel = 0;
    /**
     * Caller details written by getMethodNames and read straight after by createLog; they are
     * shared across threads, so each logging method holds the class lock while setting and using
     * them.
     */
    private static String className;
    private static String methodName;
    private static int lineNumber;
    /**
     * Maximum characters per debug log entry; longer debug text is cut into pieces of this size.
     */
    private static final int LENGTH = 3 * 1024;

    private LogUtil() {
    }

    /**
     * True only after init has turned output on; every logging method returns silently otherwise.
     */
    public static boolean canOutputLog() {
        return sOutputModel == 1;
    }

    public static void init(Context context, boolean isDebug) {
        sDebug = isDebug;
        // The property key is the package name plus ".log", for example "com.example.app.log"; a
        // missing property reads as "0".
        String value = System.getProperty(context.getPackageName() + ".log", "0");
        Log.d("TAG", "----->value = " + value);
        // Output is on when isDebug is true or the property is exactly "1"; any other value leaves
        // it off.
        sOutputModel = sDebug || value.equals("1") ? 1 : 0;
    }

    public static void updateSystemProperty(Context context, boolean isDebug) {
        String name = context.getPackageName() + ".log";
        String value = System.getProperty(name, "0");
        // Toggles between "0" and "1"; any value other than "1", including unset, becomes "1". The
        // change lives only in this process's system properties, and with isDebug true output
        // stays on either way.
        value = value.equals("1") ? "0" : "1";
        System.setProperty(name, value);
        init(context, isDebug);
    }

    private static String createLog(String log) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(methodName);
        buffer.append("(").append(className).append(":").append(lineNumber).append(")");
        buffer.append(": ").append(log);
        return buffer.toString();
    }

    /**
     * Index 0 is the public logging method that created the Throwable. Frames that belong to
     * LogUtil are skipped, so the first frame outside this class is reported.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        // The loop stops at the last frame at most, so index stays in range; nested LogUtil
        // frames, such as d(Number) calling d(String), are skipped as well.
        int index = 1;
        while (index < sElements.length - 1
                && LogUtil.class.getName().equals(sElements[index].getClassName())) {
            index++;
        }
        // The source file name, not the class name, is stored here and later used as the log tag.
        className = sElements[index].getFileName();
        methodName = sElements[index].getMethodName();
        lineNumber = sElements[index].getLineNumber();
    }

    public static synchronized void e(String msg) {
        if (canOutputLog()) {
            // The Throwable is built inside the logging method, so the caller is the first frame
            // past the LogUtil frames.
            getMethodNames(new Throwable().getStackTrace());
            Log.e(className, createLog(msg));
        }
    }

    public static synchronized void e(Number msg) {
        if (canOutputLog()) {
            String content;
            // A null Number is written as the text "null".
            if (msg == null) {
                content = "null";
            } else {
                content = String.valueOf(msg);
            }
            getMethodNames(new Throwable().getStackTrace());
            Log.e(className, createLog(content));
        }
    }

    public static synchronized void w(String msg) {
        if (canOutputLog()) {
            getMethodNames(new Throwable().getStackTrace());
            Log.w(className, createLog(msg));
        }
    }

    public static synchronized void w(Number msg) {
        if (canOutputLog()) {
            String content;
            if (msg == null) {
                content = "null";
            } else {
                content = String.valueOf(msg);
            }
            getMethodNames(new Throwable().getStackTrace());
            Log.w(className, createLog(content));
        }
    }

    public static synchronized void i(String msg) {
        if (canOutputLog()) {
            getMethodNames(new Throwable().getStackTrace());
            Log.i(className, createLog(msg));
        }
    }

    public static synchronized void i(Number msg) {
        if (canOutputLog()) {
            String content;
            if (msg == null) {
                content = "null";
            } else {
                content = String.valueOf(msg);
            }
            getMethodNames(new Throwable().getStackTrace());
            Log.i(className, createLog(content));
        }
    }

    /**
     * Unlike the other levels, debug output is split so no single entry exceeds LENGTH characters.
     */
    public static synchronized void d(String msg) {
        if (canOutputLog()) {
            getMethodNames(new Throwable().getStackTrace());
            String content = createLog(msg);
            if (content.length() <= LENGTH) {
                Log.d(className, content);
            } else {
                // For example, a 7000-character message gives (7000 + 3071) / 3072 = 3 chunks:
                // 0-3072, 3072-6144 and 6144-7000.
                int count = (content.length() + LENGTH - 1) / LENGTH;
                for (int i = 0; i < count; i++) {
                    // Pieces after the first carry a marker so they can be told apart as
                    // continuations in logcat.
                    String header = (i > 0) ? "subStr------>>" : "";
                    int start = i * LENGTH;
                    int end = start + LENGTH;
                    // Clips the last piece to the end of the text.
                    if (end > content.length()) {
                        end = content.length();
                    }
                    Log.d(className, header + content.substring(start, end));
                }
            }
        }
    }

    /**
     * Same splitting as d(String), but under a tag chosen by the caller; the caller's location
     * still appears inside the text.
     */
    public static synchronized void d(String tag, String msg) {
        if (canOutputLog()) {
            getMethodNames(new Throwable().getStackTrace());
            String content = createLog(msg);
            if (content.length() <= LENGTH) {
                Log.d(tag, content);
            } else {
                int count = (content.length() + LENGTH - 1) / LENGTH;
                for (int i = 0; i < count; i++) {
                    String header = (i > 0) ? "subStr------>" : "";
                    int start = i * LENGTH;
                    int end = start + LENGTH;
                    if (end > content.length()) {
                        end = content.length();
                    }
                    Log.d(tag, header + content.substring(start, end));
                }
            }
        }
    }

    /**
     * Not synchronized itself; it delegates to d(String), which takes the lock, and getMethodNames
     * skips both LogUtil frames so the reported caller is the code that called this method.
     */
    public static void d(Number msg) {
        String content;
        if (msg == null) {
            content = "null";
        } else {
            content = String.valueOf(msg);
        }
        d(content);
    }

    public static synchronized void v(String msg) {
        if (canOutputLog()) {
            getMethodNames(new Throwable().getStackTrace());
            Log.v(className, createLog(msg));
        }
    }

    public static synchronized void v(Number msg) {
        if (canOutputLog()) {
            String content;
            if (msg == null) {
                content = "null";
            } else {
                content = String.valueOf(msg);
            }
            getMethodNames(new Throwable().getStackTrace());
            Log.v(className, createLog(content));
        }
    }

}

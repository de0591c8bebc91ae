/*
 * Logs messages to Android's Log and, when init was given a directory, appends them to a per-day
 * .log file there. Each of the four level methods skips output when the static level ranks above
 * its own. Each one adds the caller's file and line to the tag. It then splits the message into
 * 2048-character pieces, and each piece becomes one Log call and one file line. The level, path
 * and date format are static and shared by all threads. Before init, or with a null path, output
 * goes only to Log.
 */
package com.mivato.im.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowLogUtil {
    /**
     * Default tag used by the one-argument methods.
     */
    private static final String TAG = "jlog";
    //每段打印日志的字符数
    private static final int LENGTH = 2048;

    /**
     * Day-precision pattern, so all lines from one day land in the same file.
     */
    private static SimpleDateFormat sSimpleDataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale
            .getDefault());

    //默认日志等级为info
    private static LogLevel sLogLevel = LogLevel.INFO;

    //日志打印等级
    private enum LogLevel {
        /**
         * Declaration order matters: the checks compare ordinals, so at INFO (0) every level
         * prints, while NONE (4) would block all four.
         */
        INFO,
        DEBUG,
        WARN,
        ERROR,
        NONE
    }

    /*记录日志打印地点：遍历当前线程的调用栈，
     跳过本地方法、Thread类和本工具类的栈帧，
     返回第一个调用者的文件名和行号*/
    private static String getStackTraceElement() {
        for (StackTraceElement traceElement : Thread.currentThread().getStackTrace()) {
            if (traceElement.isNativeMethod())
                continue;
            if (TextUtils.equals(traceElement.getClassName(), Thread.class.getName()))
                continue;
            if (TextUtils.equals(traceElement.getClassName(), ShowLogUtil.class.getName())) {
                continue;
            }
            return "(" + traceElement.getFileName() + ":" + traceElement.getLineNumber() + ")";
        }
        // Reached only when every frame was skipped; the caller then keeps the bare tag.
        return null;
    }

    /**
     * Directory for the log files; null turns file output off.
     */
    private static String sPath = null;

    /**
     * 输出日志到本地文件系统以log为后缀的文件中，最后把输出日志的每一行写入到文件
     *
     * @param level   日志等级
     * @param tag     日志TAG
     * @param message 要输出的日志信息
     */
    private static void writeFile(String level, String tag, String message) {
        if (sPath == null)
            return;

        String date;
        // SimpleDateFormat is not thread-safe, so the shared instance is used under a lock on
        // itself.
        synchronized (sSimpleDataFormat) {
            date = sSimpleDataFormat.format(new Date(System.currentTimeMillis()));
        }
        File file = new File(sPath + File.separator + date + ".log");
        // The directory is created on first use. The result is ignored: if creation fails,
        // createNewFile or the stream throws an IOException, which is caught below.
        file.getParentFile().mkdirs();

        BufferedWriter bw = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The file is opened in append mode and closed on every call, so each line is on disk
            // before the method returns.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            //打印等级/打印TAG:打印日志
            bw.write(level + "/" + tag + ": " + message);
            bw.newLine();
            bw.flush();
        } catch (IOException e) {
            // I/O errors are printed and swallowed, so writing a file never passes an IOException
            // to the caller.
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //初始化ShowLogUtil，非必需方法
    public static void init(Context context) {
        init(context, null);
    }

    /**
     * Resets the level to INFO and sets the log directory. A null path, as the one-argument
     * overload passes, disables file output.
     */
    public static void init(Context context, String path) {
        sLogLevel = LogLevel.INFO;
        sPath = path;
    }

    public static void info(Object message) {
        // A null message is logged as the text "null" instead of failing on toString.
        if (message == null)
            message = "null";
        info(TAG, message.toString());
    }

    public static void info(String tag, String message) {
        //若当前日志等级高于info则不输出
        if (sLogLevel.ordinal() > LogLevel.INFO.ordinal())
            return;

        // The caller location is appended to the tag, so both Log and the file show where the call
        // came from.
        String traceInfo = getStackTraceElement();
        if (traceInfo != null) {
            tag = tag + traceInfo;
        }
        //计算总共要打印几段
        int loop = message.length() / LENGTH;
        // Runs length/2048 + 1 times. A 5000-character message gives loop 2 and pieces 0-2047,
        // 2048-4095 and 4096-4999. An empty message still logs one empty piece.
        for (int i = 0; i <= loop; ++i) {
            String content;
            if (i == loop) {
                content = message.substring(i * LENGTH);
            } else {
                content = message.substring(i * LENGTH, (i + 1) * LENGTH);
            }
            Log.i(tag, content);
            // The file line uses the one-letter level and the extended tag, e.g.
            // "I/jlog(Foo.java:42): text".
            writeFile("I", tag, content);
        }
    }


    public static void debug(Object message) {
        if (message == null) {
            message = "null";
        }
        debug(TAG, message.toString());
    }

    /**
     * Same flow as info(String, String), using Log.d and level letter D.
     */
    public static void debug(String tag, String message) {
        //若当前日志等级高于debug则不输出
        if (sLogLevel.ordinal() > LogLevel.DEBUG.ordinal()) {
            return;
        }

        String traceInfo = getStackTraceElement();
        if (traceInfo != null) {
            tag = tag + traceInfo;
        }
        int loop = message.length() / LENGTH;
        for (int i = 0; i <= loop; ++i) {
            String content;
            if (i == loop) {
                content = message.substring(i * LENGTH);
            } else {
                content = message.substring(i * LENGTH, (i + 1) * LENGTH);
            }
            Log.d(tag, content);
            writeFile("D", tag, content);
        }
    }

    public static void warn(Object message) {
        if (message == null)
            message = "null";
        warn(TAG, message.toString());
    }

    /**
     * Same flow as info(String, String), using Log.w and level letter W.
     */
    public static void warn(String tag, String message) {
        //若当前日志等级高于warn则不输出
        if (sLogLevel.ordinal() > LogLevel.WARN.ordinal())
            return;

        String traceInfo = getStackTraceElement();
        if (traceInfo != null) {
            tag = tag + traceInfo;
        }
        int loop = message.length() / LENGTH;
        for (int i = 0; i <= loop; ++i) {
            String content;
            if (i == loop) {
                content = message.substring(i * LENGTH);
            } else {
                content = message.substring(i * LENGTH, (i + 1) * LENGTH);
            }
            Log.w(tag, content);
            writeFile("W", tag, content);
        }
    }

    public static void error(Object message) {
        if (message == null)
            message = "null";
        error(TAG, message.toString());
    }

    /**
     * Same flow as info(String, String), using Log.e and level letter E; only NONE would block it.
     */
    public static void error(String tag, String message) {
        //若当前日志等级高于error则不输出
        if (sLogLevel.ordinal() > LogLevel.ERROR.ordinal())
            return;

        String traceInfo = getStackTraceElement();
        if (traceInfo != null) {
            tag = tag + traceInfo;
        }
        int loop = message.length() / LENGTH;
        for (int i = 0; i <= loop; ++i) {
            String content;
            if (i == loop) {
                content = message.substring(i * LENGTH);
            } else {
                content = message.substring(i * LENGTH, (i + 1) * LENGTH);
            }
            Log.e(tag, content);
            writeFile("E", tag, content);
        }
    }

}

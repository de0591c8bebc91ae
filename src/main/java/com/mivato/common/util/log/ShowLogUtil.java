/*
 * Static logging helper over android.util.Log that filters messages by a level read from a string
 * resource, appends the caller's "(File.java:line)" to the tag, splits long messages into
 * 2048-character chunks, and, when a directory was given, appends each chunk to a per-day file.
 * init reads the level and sets the path; until it runs, the level stays INFO and nothing is
 * written to disk. The Object overloads turn a null message into the text "null" before
 * delegating.
 */
package com.mivato.common.util.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivato.common.R;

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
     * The declaration order sets the threshold: a call logs only when its level's ordinal is at
     * least the configured one, so NONE, being last, silences every level.
     */
    private enum  LogLevel{INFO, DEBUG, WARN, ERROR, NONE}

    private static final String TAG = "jlog";

    private static LogLevel sLogLevel = LogLevel.INFO;
    private static String sPath = null;

    private static SimpleDateFormat sSimpleDataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static void init(Context context){
        init(context, null);
    }

    /**
     * 设置日志需要保存的路径
     * @param path  :   为null时不写入文件
     */
    public static void init(Context context, String path){
        // valueOf throws IllegalArgumentException unless the upper-cased resource text exactly
        // matches one of the enum names.
        sLogLevel = LogLevel.valueOf(context.getResources().getString(R.string.logLevel).toUpperCase());
        sPath = path;
    }

    public static void info(Object msg){
        info(TAG, msg == null ? msg + "" : msg.toString());
    }

    public static void info(String tag, String msg){
        // For example, a configured WARN (ordinal 2) is greater than INFO (ordinal 0), so the
        // method returns without logging.
        if(sLogLevel.ordinal() > LogLevel.INFO.ordinal()){
            return;
        }

        String s = getStackTraceElement();
        if(s != null){
            tag += s;
        }

        int length = msg.length();
        int maxLength = 2048;
        // For a length of 5000, count is 2 and the chunks are [0,2048), [2048,4096) and
        // [4096,5000). For a length of 4096, or for an empty message, the last chunk is an empty
        // string, and it is still logged. A null msg throws a NullPointerException here.
        int count = length / maxLength;
        for(int i = 0; i <= count; i++){
            String str = null;
            if(i == count){
                str = msg.substring(i * maxLength);
            }else{
                str = msg.substring(i * maxLength, (i + 1) * maxLength);
            }
            Log.i(tag, str);
            writeFile("I", tag, str);
        }

    }

    public static void debug(Object msg){
        debug(TAG, msg == null ? msg + "" : msg.toString());
    }

    public static void debug(String tag, String msg){
        if(sLogLevel.ordinal() > LogLevel.DEBUG.ordinal() ){
            return;
        }

        String s = getStackTraceElement();
        if(s != null){
            tag += s;
        }

        int length = msg.length();
        int maxLength = 2048;
        int count = length / maxLength;
        for(int i = 0; i <= count; i++){
            String str = null;
            if(i == count){
                str = msg.substring(i * maxLength);
            }else{
                str = msg.substring(i * maxLength, (i + 1) * maxLength);
            }
            Log.d(tag, str);
            writeFile("D", tag, str);
        }

    }

    public static void warn(Object msg){
        warn(TAG, msg == null ? msg + "" : msg.toString());
    }

    public static void warn(String tag, String msg){
        if(sLogLevel.ordinal() > LogLevel.WARN.ordinal()){
            return;
        }

        String s = getStackTraceElement();
        if(s != null){
            tag += s;
        }

        int length = msg.length();
        int maxLength = 2048;
        int count = length / maxLength;
        for(int i = 0; i <= count; i++){
            String str = null;
            if(i == count){
                str = msg.substring(i * maxLength);
            }else{
                str = msg.substring(i * maxLength, (i + 1) * maxLength);
            }
            Log.w(tag, str);
            writeFile("W", tag, str);
        }

    }

    public static void error(Object msg){
        error(TAG, msg == null ? msg + "" : msg.toString());
    }

    public static void error(String tag, String msg){
        if(sLogLevel.ordinal() > LogLevel.ERROR.ordinal()){
            return;
        }

        String s = getStackTraceElement();
        if(s != null){
            tag += s;
        }

        int length = msg.length();
        int maxLength = 2048;
        int count = length / maxLength;
        for(int i = 0; i <= count; i++){
            String str = null;
            if(i == count){
                str = msg.substring(i * maxLength);
            }else{
                str = msg.substring(i * maxLength, (i + 1) * maxLength);
            }
            Log.e(tag, str);
            writeFile("E", tag, str);
        }

    }

    /**在指定路径写入日志
     */
    private static void writeFile(String level, String tag, String msg){
        if(sPath == null){
            return;
        }

        String date;
        // SimpleDateFormat is not thread-safe, so concurrent callers share the formatter under its
        // own lock.
        synchronized (sSimpleDataFormat) {
            date = sSimpleDataFormat.format(new Date(System.currentTimeMillis()));
        }
        // The log file is named after the current date, so each day's lines go to a separate
        // yyyy-MM-dd.log file under sPath.
        File file = new File(sPath + File.separator + date + ".log");
        file.getParentFile().mkdirs();

        BufferedWriter writer = null;
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            // The file is reopened in append mode for every chunk and written with the platform
            // default charset.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            writer.write(level + "/" + tag + ": " + msg);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Walks the current thread's stack and returns the first frame that is outside Thread and
     * outside this class, i.e. the code that called the logger, formatted like
     * "(MainActivity.java:42)". It returns null when no such frame exists, and the tag then stays
     * unchanged.
     */
    private static String getStackTraceElement() {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        String s = null;
        for(int i = 0; i < ste.length; i++){
            StackTraceElement element = ste[i];
            // Native frames are skipped, and so is the frame of Thread.getStackTrace itself.
            if(!element.isNativeMethod() && !TextUtils.equals(element.getClassName(), Thread.class.getName()) && !TextUtils.equals(element.getClassName(), ShowLogUtil.class.getName())){
                s = "(" + ste[i].getFileName() + ":" + ste[i].getLineNumber() + ")";
                break;
            }
        }
        return s;
    }

}

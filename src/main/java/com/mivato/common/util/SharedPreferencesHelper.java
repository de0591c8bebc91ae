/*
 * Wraps one app-private SharedPreferences file with typed read and write calls. The constructor
 * opens the file once, and every method first checks the stored handle, logging an error and
 * returning early when it is missing. Each write builds a fresh Editor and finishes with apply(),
 * so the in-memory value changes at once while the disk write runs in the background. The
 * one-argument getters pass fixed defaults: -1 for int and long, null for String, false for
 * boolean and an empty set for string sets.
 */
package com.mivato.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivato.common.util.log.ShowLogUtil;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesHelper {
    private static final String TAG = "SharedPreferencesHelper";
    /**
     * Set only by the constructor; every method reads and writes through this one handle.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * @param context
     * @param file    所要操作的Preference文件
     */
    public SharedPreferencesHelper(Context context, String file) {
        // MODE_PRIVATE limits the file to this app. Helpers built for the same file name within
        // one process share the same cached preferences, so their reads and writes are seen by
        // each other.
        this.mSharedPreferences = context.getSharedPreferences(file, context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        // apply() returns without waiting for the disk write, so a value read straight afterwards
        // through the same file already reflects it.
        editor.apply();
    }

    public int getInt(String key) {
        // A stored -1 cannot be told apart from a missing key here; use contains() when that
        // matters.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return defaultValue;
        }
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        // A missing key gives null, so callers must check for null before using the result.
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return defaultValue;
        }
        return mSharedPreferences.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key) {
        // As with getInt, -1 stands for both a missing key and a stored -1.
        return getLong(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return -1;
        }
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return false;
        }
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void putStringSet(String key, Set<String> values) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(key, values);
        editor.apply();
    }

    public Set<String> getStringSet(String key) {
        // A fresh empty HashSet is passed, so a missing key gives an empty set rather than null.
        return getStringSet(key, new HashSet<String>());
    }

    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return null;
        }
        // Callers should not modify the returned set; copy it, change the copy and store that copy
        // with putStringSet.
        return mSharedPreferences.getStringSet(key, defaultValues);
    }

    public boolean contains(String key) {
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return false;
        }
        // True even when the stored value is of a different type than the getter a caller plans to
        // use.
        return mSharedPreferences.contains(key);
    }

    public void remove(String key){
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in this one file only; other preference files are untouched.
     */
    public void clearAll(){
        if (mSharedPreferences == null) {
            ShowLogUtil.error(TAG, "please call init first");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}

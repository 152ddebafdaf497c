/*
 * KeyValueStore backed by one SharedPreferences file, reached through static fields that the
 * constructor sets. The generic put stores each value as its String.valueOf text and get reads it
 * back as a String, while the typed put and get pairs store native types. Every write goes through
 * one shared Editor and is applied asynchronously.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 基于 SharedPreferences 的简单实现（单例）。
 */
public class SharedPrefsStore implements KeyValueStore {
    /**
     * Static, so constructing another instance repoints every instance at the newly opened file.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    /**
     * Read only by the constructor, so a new name affects only stores built afterwards;
     * getInstance keeps returning the existing one.
     */
    public static String prefsName = "_u_config_";
    // 单例
    public static SharedPrefsStore instance = null;

    /**
     * 使用 ApplicationContext 打开配置文件
     * @param context 上下文
     */

    public SharedPrefsStore(Context context) {
        // The application context is used so the store does not hold on to the caller's Activity;
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }



    /**
     * The context matters only on the first call; later calls ignore it.
     */
    public static SharedPrefsStore getInstance(Context context) {
        if(instance == null){
            synchronized (SharedPrefsStore.class){
                if(instance == null){
                    instance = new SharedPrefsStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void put(String key, Object obj) {
        // null is stored as the text "null" and the number 5 as "5"; reading such a key with
        // getInt throws ClassCastException because the stored type is String.
        editor.putString(key, String.valueOf(obj));
        editor.apply();
    }

    @Override
    public Object get(String key) {
        // A missing key returns the empty string rather than null.
        return getString(key, "");
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public void clear() {
        editor.clear().apply();
    }

    public void setPrefsName(String prefsName) {
        // Null or empty names are ignored and the current name is kept.
        if(!TextUtils.isEmpty(prefsName)) {
            SharedPrefsStore.prefsName = prefsName;
        }
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

    //SharedPreferences是先保存在手机的内存中，然后在处于等待状态的时候再把数据刷写到磁盘。
    //但是如果想要我们的数据立即被刷写到磁盘中，我们常见的方法就是使用Editor对象的commit方法，
    //该方法让同步的，也就是说，执行该方法的时候，系统会把数据从内存刷写到磁盘，并且把这个过程进行等待直到该过程完成，然后进行下一步操作。
    //
    //而apply方法则是把内存中的数据刷写到磁盘中，而这个过程是异步的，程序会执行写入数据到磁盘的操作后，立即进行下一步操作，不会进行等待。
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(String key, Long value) {
        // The Long is unboxed here, so a null value throws NullPointerException.
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putBoolean(String key, Boolean value) {
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}

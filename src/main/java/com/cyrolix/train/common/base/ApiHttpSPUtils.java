/*
 * Static helpers read and write single values in a named private SharedPreferences file, opening
 * the file by name on every call. put turns every value except String and Boolean into its string
 * form. get mirrors this by choosing the getter from the type of the default, so numbers come back
 * as strings. Every write goes through SharedPreferencesCompat, which applies the edit through a
 * reflected apply method and falls back to a blocking commit.
 */
package com.cyrolix.train.common.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ApiHttpSPUtils {
    /**
     * Throws on construction so the class is only used through its static methods.
     */
    public ApiHttpSPUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Integer, Float, Long, Double and any other type are stored as text through string
     * concatenation, so 5 becomes "5" and 2.5f becomes "2.5". A null value matches no instanceof
     * check and is stored as the string "null".
     */
    public static void put(Context context, String fileName, String key, Object value ) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String){
            editor.putString(key, (String)value);
        }else if (value instanceof Integer){
            editor.putString(key, value+ "");
        }else if (value instanceof Boolean){
            editor.putBoolean(key, (Boolean)value);
        }else if (value instanceof Float){
            editor.putString(key, value+"");
        }else if (value instanceof Long){
            editor.putString(key, value+"");
        }else if (value instanceof Double){
            editor.putString(key, value+"");
        }else {
            editor.putString(key, value+"");
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存在手机里面的数据
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static Object get(Context context, String fileName, String key, Object defValue) {
        // The default's type picks the getter. For an Integer, Float, Long or Double default, the
        // default is turned into text and a String comes back, so get(ctx, f, "n", 0) returns "5"
        // after put(ctx, f, "n", 5). A null or other default reads nothing and returns null.
        // SharedPreferences throws ClassCastException if the stored type differs, for example when
        // a Boolean is read with a String default.
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        if (defValue instanceof String){
            return sp.getString(key,(String) defValue);
        }else if (defValue instanceof Integer){
            return sp.getString(key, String.valueOf(defValue));
        }else if (defValue instanceof Boolean){
            return sp.getBoolean(key, (Boolean)defValue);
        }else if (defValue instanceof  Float){
            return sp.getString(key,  String.valueOf(defValue));
        }else if (defValue instanceof Long){
            return sp.getString(key, String.valueOf(defValue));
        }else if (defValue instanceof Double){
            return sp.getString(key, String.valueOf(defValue));
        }else {
            return null;
        }
    }

    /**
     * 移除手机里面保存的某个key值已经对应的值
     *
     * @param context
     * @param key
     * @param fileName
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除手机里面所有保存的数据
     *
     * @param context
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used; null means the editor has no apply
         * method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply updates memory at once and writes to disk in the background. Any reflection
            // failure falls through to commit, which writes synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

}

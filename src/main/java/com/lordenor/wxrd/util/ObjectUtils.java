/*
 * Static null-aware helpers for equality, string conversion and boxing primitive arrays; the class
 * cannot be instantiated.
 */
package com.lordenor.wxrd.util;

public class ObjectUtils {

    /**
     * Throwing here also stops reflective instantiation.
     */
    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * 判断对象是否相等
     * @param a 对象A
     * @param b 对象B
     * @return <code>true</code>: 相等<br><code>false</code>: 不相等
     */
    public static boolean equal(Object a, Object b) {
        // The identity check first covers the same-object and both-null cases. Otherwise a null a
        // equals only a null b, and a non-null a decides through its own equals.
        return a == b || (a == null ? b == null : a.equals(b));
    }

    /**
     * 转为字符串，为空就空字符串
     * @return 字符串
     */
    public static String toStringOrEmpty(final Object obj){
        if(obj == null) return "";
        if(obj instanceof String) return (String)obj;
        return obj.toString();
    }

    /**
     * 转为字符串，为空默认值
     * @param defaultString 默认值
     * @return 字符串
     */
    public static String toStringOrDefault(final Object obj,final String defaultString){
        // The default is used only for null; an object whose toString returns an empty string
        // yields that empty string.
        String result = defaultString;
        if(obj != null){
            if(obj instanceof String) result = (String)obj;
            else result = obj.toString();
        }
        return result;
    }

    public static Long[] toLongArray(long[] value) {
        // A null array throws NullPointerException on length, and an empty array gives an empty
        // result; each element is autoboxed in order.
        Long[] longs = new Long[value.length];
        for (int j = 0; j < value.length; j++) {
            longs[j] = value[j];
        }
        return longs;
    }

    public static Integer[] toIntegerArray(int[] value) {
        Integer[] integers = new Integer[value.length];
        for (int j = 0; j < value.length; j++) {
            integers[j] = value[j];
        }
        return integers;
    }
}

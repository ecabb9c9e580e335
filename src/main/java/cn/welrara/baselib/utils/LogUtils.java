/*
 * Declares an empty public class with no members or behavior.
 */
package cn.welrara.baselib.utils;

public class LogUtils {
}

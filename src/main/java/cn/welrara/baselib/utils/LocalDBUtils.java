/*
 * Declares a class with only a private constructor and no members.
 */
package cn.welrara.baselib.utils;

public class LocalDBUtils {
    private LocalDBUtils() {
    }
}

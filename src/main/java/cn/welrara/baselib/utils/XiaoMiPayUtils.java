/*
 * Declares an empty public class with no fields or methods.
 */
package cn.welrara.baselib.utils;

public class XiaoMiPayUtils {
}

/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package cn.vellelor.edu.paint.utils;

public class WxNetworkUtil {

}

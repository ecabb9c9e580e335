/*
 * Holds no members; its private constructor only keeps anyone from creating instances.
 */
package cn.vellelor.edu.paint.utils;

public class CloudFunctionUtils {

    private CloudFunctionUtils() {

    }
}

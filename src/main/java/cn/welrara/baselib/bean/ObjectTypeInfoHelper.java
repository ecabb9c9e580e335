/*
 * Keeps two private version constants and has no methods.
 */
package cn.welrara.baselib.bean;

final public class ObjectTypeInfoHelper {

	private static final int FORMAT_VERSION = 2;
	private static final int OBJECT_TYPE_VERSION = 37;

}

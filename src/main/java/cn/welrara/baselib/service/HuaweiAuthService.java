/*
 * Class with no members beyond the implicit default constructor.
 */
package cn.welrara.baselib.service;

public class HuaweiAuthService {
}

/*
 * Class with only a private constructor, so other classes cannot instantiate it.
 */
package cn.welrara.baselib.service;

public class HuaweiCloudDBService {

    private HuaweiCloudDBService() {
    }
}

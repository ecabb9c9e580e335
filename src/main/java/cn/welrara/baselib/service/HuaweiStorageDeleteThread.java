/*
 * Thread whose run method is empty, so starting it does nothing.
 */
package cn.welrara.baselib.service;

public class HuaweiStorageDeleteThread extends Thread {

    @Override
    public void run() {
    }
}

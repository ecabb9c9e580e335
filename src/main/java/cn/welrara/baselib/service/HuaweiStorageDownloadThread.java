/*
 * Thread whose run method is empty, so starting it does nothing.
 */
package cn.welrara.baselib.service;

public class HuaweiStorageDownloadThread extends Thread {

    @Override
    public void run() {
    }
}

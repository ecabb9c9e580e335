/*
 * Saves one doodle record to the app's xUtils database on its own thread. The record holds the
 * file path, data bytes and count given to the constructor, plus the current time and a
 * not-deleted flag. Nothing is saved when the application has no DbManager, and a failed save is
 * only printed.
 */
package cn.vellelor.edu.paint.service;

import cn.vellelor.edu.paint.bean.DoodleInfo;
import cn.vellelor.edu.paint.system.PaintApplication;

import org.xutils.DbManager;
import org.xutils.x;

public class DoodleInfoSaveThread extends Thread{
    private String filePath;
    private int count;
    private byte[] data;

    public DoodleInfoSaveThread(String filePath, int count, byte[] data) {
        this.filePath = filePath;
        this.count = count;
        this.data = data;
    }

    @Override
    public void run() {
        DbManager manager = ((PaintApplication) x.app()).getDbManager();
        if (manager == null) return;
        DoodleInfo doodleInfo = new DoodleInfo();
        doodleInfo.setFilePath(filePath);
        doodleInfo.setData(data);
        doodleInfo.setTime(System.currentTimeMillis());
        doodleInfo.setCount(count);
        doodleInfo.setDelete(false);
        // 保存到数据库中
        try {
            manager.save(doodleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * A mapping for the xUtils database. Each field is a column under the given name, and filePath is
 * the primary key, so no two records can share a path. The class has only setters: records are
 * built and written through it, never read back through it.
 */
package cn.vellelor.edu.paint.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A doodle record in the local database, keyed by its file path.
 */
@Table(name = "DoodleInfo")
public class DoodleInfo {
    @Column(name = "filePath", isId = true)
    private String filePath;
    @Column(name = "data")
    private byte[] data;
    @Column(name = "time")
    private long time;
    @Column(name = "count")
    private int count;
    /**
     * The column is isDelete while the field is delete; queries must use the column name.
     */
    @Column(name = "isDelete")
    private boolean delete;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}

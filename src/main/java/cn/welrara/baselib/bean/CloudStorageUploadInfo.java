package cn.welrara.baselib.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils table mapping. The table and column names in these annotations are the stored names, so
 * renaming them changes the database schema, not just the Java side.
 */
@Table(name = "CloudStorageUploadInfo")
public class CloudStorageUploadInfo {

    /**
     * uuid is the primary key (isId = true), so two records with the same uuid map to the same
     * row.
     */
    @Column(name = "uuid", isId = true)
    private String uuid;//指定主键

    @Column(name = "accountId")
    private String accountId;

    @Column(name = "cloudPath")
    private String cloudPath;//云端地址

    @Column(name = "localPath")
    private String localPath;//本地地址

    @Column(name = "fileMd5")
    private String fileMd5;//md5

    /**
     * updateTime is stored as text, not as a number.
     */
    @Column(name = "updateTime")
    private String updateTime;//更新时间

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Mutable record of one synced file for an account: uuid, file md5, cloud and local paths, and
 * update time. It has the same fields as the annotated CloudStorageUploadInfo but no database
 * mapping, and every field starts null.
 */
package cn.welrara.baselib.bean;

final public class MyCloudSyncInfo {

	private String uuid;
	private String fileMd5;
	private String cloudPath;
	private String localPath;
	/**
	 * Update time is a string, so comparing records by time depends on the format the caller
	 * writes.
	 */
	private String updateTime;

	private String accountId;

	public String getAccountId() {
		return accountId;
	}

	public String getCloudPath() {
		return cloudPath;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setCloudPath(String cloudPath) {
		this.cloudPath = cloudPath;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

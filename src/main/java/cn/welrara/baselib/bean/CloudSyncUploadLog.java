/*
 * Mutable log entry for one uploaded file: account id, cloud and local paths, file md5, upload
 * time and uuid, all with plain accessors.
 */
package cn.welrara.baselib.bean;

//云同步上传日志bean
final public class CloudSyncUploadLog {

	/**
	 * The field and its accessors keep the accoutId spelling, so callers must use getAccoutId and
	 * setAccoutId.
	 */
	private String accoutId;
	private String cloudPath;
	private String fileMd5;
	private String localPath;
	/**
	 * Upload time is a nullable Long, while MyCloudSyncInfo keeps its time as a String.
	 */
	private Long uploadTime;
	private String uuid;

	public String getAccoutId() {
		return accoutId;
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

	public Long getUploadTime() {
		return uploadTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAccoutId(String accoutId) {
		this.accoutId = accoutId;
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

	public void setUploadTime(Long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

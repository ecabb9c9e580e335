/*
 * Mutable record for one piece of user feedback: id, text, contact details, update time and app
 * version, all strings with plain accessors.
 */
package cn.welrara.baselib.bean;

final public class FeedbackInfo {

	private String uuId;//建议id
	private String comment;//建议
	private String contactInfo;//联系方式
	/**
	 * Update time is kept as a string, so its format is whatever the caller writes; nothing here
	 * parses it.
	 */
	private String updateTime;//更新时间
	private String appVersion;//App版本信息

	public String getAppVersion() {
		return appVersion;
	}

	public String getComment() {
		return comment;
	}

	public String getContactInfo() {
		return contactInfo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUuId() {
		return uuId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}
}

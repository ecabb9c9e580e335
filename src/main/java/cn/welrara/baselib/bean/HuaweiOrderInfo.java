/*
 * Mutable order record: uuid, package name, creation time and app version, all strings with plain
 * accessors and no validation.
 */
package cn.welrara.baselib.bean;

//华为订单信息bean
final public class HuaweiOrderInfo {

	private String uuid;
	private String pkgName;
	/**
	 * Creation time is a string here, whereas OrderInfo keeps its pay time as a long.
	 */
	private String createTime;
	private String appVersion;//App版本信息

	public String getAppVersion() {
		return appVersion;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

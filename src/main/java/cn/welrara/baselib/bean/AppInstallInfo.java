/*
 * Mutable record of one install. It holds a uuid, device id, install time, CPU info, model, system
 * version, country and timezone, all kept as strings with paired getters and setters and no
 * validation. Every field is null until its setter runs, and final keeps the class from being
 * subclassed.
 */
package cn.welrara.baselib.bean;

final public class AppInstallInfo {

	private String uuId;
	private String deviceId;
	/**
	 * Install time is stored as a string, so its format is set by whoever fills it, not by this
	 * class.
	 */
	private String installTime;
	private String cpuInfo;
	private String model;
	private String systemVersion;//系统版本
	private String country;
	private String timezone;

	public String getCountry() {
		return country;
	}

	public String getCpuInfo() {
		return cpuInfo;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getInstallTime() {
		return installTime;
	}

	public String getModel() {
		return model;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getUuId() {
		return uuId;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCpuInfo(String cpuInfo) {
		this.cpuInfo = cpuInfo;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}
}

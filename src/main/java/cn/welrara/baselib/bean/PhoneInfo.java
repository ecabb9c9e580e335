/*
 * Snapshot of device and app details: brand, system type and version, CPU info, app name and
 * version, country, timezone and IMEI. Some fields start as empty strings and others as null.
 * toString prints all nine fields in a fixed key='value' form.
 */
package cn.welrara.baselib.bean;

public class PhoneInfo {
    /**
     * phoneBrand, systemType, systemVersion, country and timeZone have no initializer, so they
     * read null until set.
     */
    private String phoneBrand;
    private String systemType;
    private String systemVersion;
    /**
     * cpuInfo, appName, appVersion and phoneImei start as empty strings, so unset values read as
     * "" instead of null; a setter can still store null.
     */
    private String cpuInfo = "";
    private String appName = "";
    private String appVersion = "";
    private String country;
    private String timeZone;
    /**
     * The IMEI is a device identifier, and it is included in the toString output.
     */
    private String phoneImei = "";

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCountry() {
        return country;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public String getPhoneImei() {
        return phoneImei;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public void setPhoneImei(String phoneImei) {
        this.phoneImei = phoneImei;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as country='null' while
        // an empty one prints as cpuInfo=''.
        return
                "PhoneInfo{" +
                        "phoneBrand='" + phoneBrand + '\'' +
                        ", systemType='" + systemType + '\'' +
                        ", systemVersion='" + systemVersion + '\'' +
                        ", cpuInfo='" + cpuInfo + '\'' +
                        ", appName='" + appName + '\'' +
                        ", appVersion='" + appVersion + '\'' +
                        ", country='" + country + '\'' +
                        ", timeZone='" + timeZone + '\'' +
                        ", phoneImei='" + phoneImei + '\'' +
                        '}';
    }
}

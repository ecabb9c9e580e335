/*
 * Mutable holder for one app configuration record: an id, a package name, int codes for ad type
 * and ad strategy, and a one-day VIP flag, read and written through plain accessors with no
 * checks.
 */
package cn.welrara.baselib.bean;

public class AppConfig {
    private int id;
    private String pkgName;
    private int adType;//广告类型
    private int adStrategy;//广告策略
    private boolean isShowOneDayVip;//是否显示1天体验Vip

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getAdStrategy() {
        return adStrategy;
    }

    public void setAdStrategy(int adStrategy) {
        this.adStrategy = adStrategy;
    }

    /**
     * The accessors spell the property ShowOneDayVIP, not the field name. The flag is false until
     * setShowOneDayVIP is called.
     */
    public boolean isShowOneDayVIP() {
        return isShowOneDayVip;
    }

    public void setShowOneDayVIP(boolean isShowOneDayVIP) {
        this.isShowOneDayVip = isShowOneDayVIP;
    }
}

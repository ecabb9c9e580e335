/*
 * Holds four values (an int appCode, a market name, a package name and a show-ad flag), each read
 * and written through its own getter and setter with no checks.
 */
package cn.welrara.baselib.bean;

public class QueryAdPlugin {

    private int appCode;

    private String marketName;

    private String pkgName;

    /**
     * Starts false and stays false until setShowAd(true) is called.
     */
    private boolean isShowAd;

    public int getAppCode() {
        return appCode;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }
}

/*
 * Holds push registration for one account: account id, an int VIP marker, an int device type code,
 * the push token and login time. The no-argument constructor fills empty strings and zeros so no
 * field is null. The five-argument constructor stores its arguments as given, nulls included.
 */
package cn.welrara.baselib.bean;

/**
 * 用户推送信息bean
 */

public class PushTokenInfo {

    private String accountId;
    /**
     * isVip is an int, not a boolean; the default constructor sets it to 0, and any other value is
     * whatever the caller passes.
     */
    private int isVip;
    private int deviceType;
    private String pushToken;
    private long loginTime;

    public PushTokenInfo() {
        accountId = "";
        isVip = 0;
        deviceType = 0;
        pushToken = "";
        loginTime = 0;
    }

    public PushTokenInfo(String accountId, int isVip, int deviceType, String pushToken, long loginTime) {
        this.accountId = accountId;
        this.isVip = isVip;
        this.deviceType = deviceType;
        this.pushToken = pushToken;
        this.loginTime = loginTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getIsVip() {
        return isVip;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}

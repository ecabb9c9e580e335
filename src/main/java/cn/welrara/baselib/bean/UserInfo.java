/*
 * Holds an account's id, password, type, user name, uid, VIP flag, VIP end time and a sync flag,
 * each moved in and out through a plain getter and setter. Unlike User, nothing is filled in at
 * construction: strings start null, numbers start at 0 and both flags start false. It adds
 * isSyncOpen, and it has no id, package name, creation time, phone model or unionId.
 */
package cn.welrara.baselib.bean;

public class UserInfo {

    private String accountId;

    private String password;

    private int type;

    private String userName;

    private String uid;

    private boolean isVIP;

    private long vipOverTime;

    /**
     * Defaults to false; only setSyncOpen changes it.
     */
    private boolean isSyncOpen;

    public String getAccountId() {
        return accountId;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public long getVipOverTime() {
        return vipOverTime;
    }

    public boolean isSyncOpen() {
        return isSyncOpen;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSyncOpen(boolean syncOpen) {
        isSyncOpen = syncOpen;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }

    public void setVipOverTime(long vipOverTime) {
        this.vipOverTime = vipOverTime;
    }

    /**
     * Prints all eight fields, including password and both flags.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "accountId='" + accountId + '\'' +
                ", password='" + password + '\'' +
                ", type=" + type +
                ", userName='" + userName + '\'' +
                ", uid='" + uid + '\'' +
                ", isVIP=" + isVIP +
                ", vipOverTime=" + vipOverTime +
                ", isSyncOpen=" + isSyncOpen +
                '}';
    }
}

/*
 * Holds a VIP flag and a VIP end time for an account id, plus a long id, each with a plain getter
 * and setter.
 */
package cn.welrara.baselib.bean;

public class VIPInfo {

    /**
     * This id is a long, while User.id is an int, so moving a value from here into User needs a
     * narrowing cast that drops bits beyond the int range.
     */
    private long id;

    private String accountId;

    private boolean isVIP;

    private long vipOverTime;

    public String getAccountId() {
        return accountId;
    }

    public long getId() {
        return id;
    }

    public long getVipOverTime() {
        return vipOverTime;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }

    public void setVipOverTime(long vipOverTime) {
        this.vipOverTime = vipOverTime;
    }

    /**
     * Prints all four fields.
     */
    @Override
    public String toString() {
        return "VIPInfo{" +
                "id=" + id +
                ", accountId='" + accountId + '\'' +
                ", isVIP=" + isVIP +
                ", vipOverTime=" + vipOverTime +
                '}';
    }
}

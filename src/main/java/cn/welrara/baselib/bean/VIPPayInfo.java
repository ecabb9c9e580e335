/*
 * Pairs an account id with an int vipTimeType; they start as null and 0 and change only through
 * their setters.
 */
package cn.welrara.baselib.bean;

public class VIPPayInfo {

    private String accountId;

    private int vipTimeType;

    public String getAccountId() {
        return accountId;
    }

    public int getVipTimeType() {
        return vipTimeType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setVipTimeType(int vipTimeType) {
        this.vipTimeType = vipTimeType;
    }
}

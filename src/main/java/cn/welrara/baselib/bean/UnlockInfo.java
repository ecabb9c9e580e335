/*
 * Holds an unlock flag together with a package name and an account id, each with a plain getter
 * and setter.
 */
package cn.welrara.baselib.bean;

public class UnlockInfo {

    /**
     * Defaults to false when never set.
     */
    private boolean isUnlock;

    private String pkgName;

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isUnlock() {
        return isUnlock;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }
}

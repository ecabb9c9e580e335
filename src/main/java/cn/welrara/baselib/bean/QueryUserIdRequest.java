/*
 * Bundles an account id, package name and channalName, which only the constructor sets; the class
 * declares no accessors.
 */
package cn.welrara.baselib.bean;

public class QueryUserIdRequest {

    private String accountId;

    private String pkgName;

    private String channalName;

    public QueryUserIdRequest(String accountId, String pkgName, String channalName) {
        this.accountId = accountId;
        this.pkgName = pkgName;
        this.channalName = channalName;
    }
}

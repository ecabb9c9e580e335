/*
 * Holds an app id, a uid and a cpOrderId, all set together by the constructor and each replaceable
 * through its own setter.
 */
package cn.welrara.baselib.bean;

public class XiaoMiPayRequestInfo {

    private String appId;

    private String uid;

    private String cpOrderId;

    /**
     * Takes cpOrderId second and uid third, the reverse of the field order; all three are Strings,
     * so swapped arguments still compile.
     */
    public XiaoMiPayRequestInfo(String appId, String cpOrderId, String uid) {
        this.appId = appId;
        this.cpOrderId = cpOrderId;
        this.uid = uid;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getUid() {
        return uid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

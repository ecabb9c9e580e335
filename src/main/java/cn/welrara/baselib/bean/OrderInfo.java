/*
 * Mutable order record: pay time as a primitive long, phone model, package name and version
 * string, with plain accessors.
 */
package cn.welrara.baselib.bean;

//订单信息bean
public class OrderInfo {

    /**
     * Pay time is a primitive long, so an unset pay time reads as 0 rather than null.
     */
    private long payTime;//支付时间
    private String phoneModel;//支付手机型号信息
    private String pkgName;//支付包名信息
    /**
     * The field and its accessors are spelled versioin.
     */
    private String versioin;//支付版本信息

    public long getPayTime() {
        return payTime;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVersioin() {
        return versioin;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersioin(String versioin) {
        this.versioin = versioin;
    }
}

/*
 * Holds one account record whose package name, creation time, phone model and uid are filled in as
 * the object is built, while every other field starts empty and is filled through setters. The
 * package name comes from PackageUtils with x.app(), the phone model from DeviceUtils, the time
 * from the system clock and the uid from a random UUID. All of these except the package name can
 * later be overwritten by their setters.
 */
package cn.welrara.baselib.bean;

import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PackageUtils;

import java.util.UUID;

import org.xutils.x;

public class User {

    private int id;

    /**
     * Final and without a setter, so a User keeps the package name read when it was built; x.app()
     * is called again for each new User.
     */
    private final String pkgName = PackageUtils.getPackageName(x.app());

    private String accountId;

    private String password;

    /**
     * Milliseconds since the epoch at the moment of construction; setCreateTime can replace it
     * afterwards.
     */
    private long createTime = System.currentTimeMillis();

    private String phoneModel = DeviceUtils.getPhoneModel();

    private int type;

    private String unionId;

    private String userName;

    /**
     * A new random UUID string for each instance, kept unless setUid overwrites it.
     */
    private String uid = UUID.randomUUID().toString();

    /**
     * isVIP starts false and vipOverTime starts at 0 until their setters run.
     */
    private boolean isVIP;
    private long vipOverTime;

    public String getAccountId() {
        return accountId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUserName() {
        return userName;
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

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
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
     * Lists ten of the twelve fields, password included, but leaves out isVIP and vipOverTime.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", pkgName='" + pkgName + '\'' +
                ", accountId='" + accountId + '\'' +
                ", password='" + password + '\'' +
                ", createTime=" + createTime +
                ", phoneModel='" + phoneModel + '\'' +
                ", type=" + type +
                ", unionId='" + unionId + '\'' +
                ", userName='" + userName + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}

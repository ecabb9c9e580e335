/*
 * Pairs an account id with a Boolean flag. Unlike CloseAdFlag, the flag has no default, so getFlag
 * returns null until it is set.
 */
package cn.welrara.baselib.bean;

//控制是否开启云同步
final public class CloudSyncConfig {

	private Boolean flag;
	private String accountId;

	public String getAccountId() {
		return accountId;
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}
}

/*
 * Pairs an account id with a Boolean flag. The flag starts false rather than null, but setFlag can
 * still store null.
 */
package cn.welrara.baselib.bean;

//控制是否显示广告
final public class CloseAdFlag {

	private Boolean flag = false;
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

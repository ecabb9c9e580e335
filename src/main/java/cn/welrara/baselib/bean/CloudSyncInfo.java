/*
 * Per-account sync setting made of a long id, an account id and a primitive isSyncOpen that
 * defaults to false. isSyncOpen and setSyncOpen read and write that flag.
 */
package cn.welrara.baselib.bean;

public class CloudSyncInfo {
	private String accountId;
	private long id;
	private boolean isSyncOpen;

	public String getAccountId() {
		return accountId;
	}

	public long getId() {
		return id;
	}

	public boolean isSyncOpen() {
		return isSyncOpen;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSyncOpen(boolean isSyncOpen) {
		this.isSyncOpen = isSyncOpen;
	}
}

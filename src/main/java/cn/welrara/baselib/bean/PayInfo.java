/*
 * Mutable purchase record: uuid, buyer account id, description, a Short type code and a Long pay
 * time, all nullable with plain accessors.
 */
package cn.welrara.baselib.bean;

final public class PayInfo {
	private String uuid;
	private String accountId;//谁买的
	private String payDes;//购买描述
	/**
	 * Short is boxed, so an unset type is null, and unboxing it to a short would throw
	 * NullPointerException.
	 */
	private Short payType;//支付类型
	private Long payTime;

	public String getAccountId() {
		return accountId;
	}

	public String getPayDes() {
		return payDes;
	}

	public Long getPayTime() {
		return payTime;
	}

	public Short getPayType() {
		return payType;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setPayDes(String payDes) {
		this.payDes = payDes;
	}

	public void setPayTime(Long payTime) {
		this.payTime = payTime;
	}

	public void setPayType(Short payType) {
		this.payType = payType;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

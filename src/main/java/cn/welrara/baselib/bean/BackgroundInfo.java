/*
 * Mutable holder for a background image: a uuid, md5, size, creation time and the raw image bytes,
 * exposed through plain accessors.
 */
package cn.welrara.baselib.bean;

/**
 * 背景图Bean
 */
final public class BackgroundInfo {

	private String uuid;
	private String md5;
	private Long size;
	private Long createTime;
	/**
	 * The array is stored and returned as passed, so the setter's caller and later readers share
	 * the same byte array.
	 */
	private byte[] data;

	public Long getCreateTime() {
		return createTime;
	}

	public byte[] getData() {
		return data;
	}

	public String getMd5() {
		return md5;
	}

	public Long getSize() {
		return size;
	}

	public String getUuid() {
		return uuid;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

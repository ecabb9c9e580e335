/*
 * Mutable holder for one pasted image: uuid, size, creation time and raw bytes. Unlike
 * BackgroundInfo, it has no md5 field.
 */
package cn.welrara.baselib.bean;

/**
 * 贴图Bean
 */
final public class PastePhotoInfo {

	private String uuid;
	private Long size;
	private Long createTime;
	/**
	 * The array is kept by reference; getData returns the same array that was set.
	 */
	private byte[] data;

	public Long getCreateTime() {
		return createTime;
	}

	public byte[] getData() {
		return data;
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

	public void setSize(Long size) {
		this.size = size;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}

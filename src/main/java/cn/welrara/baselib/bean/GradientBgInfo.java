/*
 * Mutable holder for a gradient background: file name, md5, size, creation time, a direction code
 * and the raw bytes, exposed through plain accessors.
 */
package cn.welrara.baselib.bean;

//渐变背景
final public class GradientBgInfo {

	private String fileName;//渐变背景文件名字
	private String md5;
	private Long size;
	/**
	 * The accessors keep this spelling: getCcreateTime and setCcreateTime.
	 */
	private Long ccreateTime;
	private Integer direction;//渐变方向
	/**
	 * The byte array is stored and returned without copying, so writes through either reference
	 * are shared.
	 */
	private byte[] data;


	public Long getCcreateTime() {
		return ccreateTime;
	}

	public byte[] getData() {
		return data;
	}

	public Integer getDirection() {
		return direction;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMd5() {
		return md5;
	}

	public Long getSize() {
		return size;
	}

	public void setCcreateTime(Long ccreateTime) {
		this.ccreateTime = ccreateTime;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setSize(Long size) {
		this.size = size;
	}
}

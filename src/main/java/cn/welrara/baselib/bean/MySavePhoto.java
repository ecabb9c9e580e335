/*
 * Mutable record of a saved picture tied to an account: name, md5, local path, size, creation time
 * and raw bytes, plus spare byte and string slots. A part number and a hasNextPart flag let one
 * file be carried as several numbered parts.
 */
package cn.welrara.baselib.bean;

//保存的图片
final public class MySavePhoto {

	private String fileName;//文件名字
	private String fileMd5;
	private String localPath;//本地图片路径
	/**
	 * fileData and otherData are stored and returned as the same array objects, with no copy.
	 */
	private byte[] fileData;
	private String accountId;
	private Long fileSize;
	private Long createTime;
	private byte[] otherData;//其他二进制数据
	private String otherStr;//其他字符串数据

	/**
	 * The part number is a nullable Integer with no default, so code reading it must handle null
	 * before unboxing.
	 */
	private Integer filePartId;//第几份
	/**
	 * The default is false, so a record whose setter is never called reads as having no next part;
	 * setHasNextPart(null) would still store null.
	 */
	private Boolean hasNextPart = false;

	public String getAccountId() {
		return accountId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public String getFileName() {
		return fileName;
	}

	public Integer getFilePartId() {
		return filePartId;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public Boolean getHasNextPart() {
		return hasNextPart;
	}

	public String getLocalPath() {
		return localPath;
	}

	public byte[] getOtherData() {
		return otherData;
	}

	public String getOtherStr() {
		return otherStr;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePartId(Integer filePartId) {
		this.filePartId = filePartId;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public void setHasNextPart(Boolean hasNextPart) {
		this.hasNextPart = hasNextPart;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setOtherData(byte[] otherData) {
		this.otherData = otherData;
	}

	public void setOtherStr(String otherStr) {
		this.otherStr = otherStr;
	}
}

/*
 * xUtils entity for the table FontResponseInfo that describes one downloadable font: its file URL,
 * name, md5 and preview image URL. toString prints every field.
 */
package cn.welrara.baselib.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="FontResponseInfo")
public class FontResponseInfo {

	/**
	 * The font URL is the primary key, so each distinct URL is one row.
	 */
	@Column(name = "fontUrl" ,isId = true)
	private String fontUrl;//字体文件地址

	@Column(name = "name")
	private String name;//字体名称

	@Column(name = "md5")
	private String md5;//字体文件的md5值

	@Column(name = "imgUrl")
	private String imgUrl;//效果图地址

	public String getFontUrl() {
		return fontUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getMd5() {
		return md5;
	}

	public String getName() {
		return name;
	}

	public void setFontUrl(String fontUrl) {
		this.fontUrl = fontUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Null fields print as the text null because string concatenation is used.
		return "FontResponseInfo{" +
				"name='" + name + '\'' +
				", fontUrl='" + fontUrl + '\'' +
				", md5='" + md5 + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				'}';
	}
}

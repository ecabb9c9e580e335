/*
 * Describes one selectable font by an int type code and a name. It also carries a loaded Typeface,
 * a local file path, or a download URL with md5 and preview image, depending on the case. Three
 * constructors cover these cases: name plus Typeface, name plus path and Typeface, or name plus
 * remote URL, md5 and preview. Fields that a constructor does not take stay null until a setter
 * fills them.
 */
package cn.welrara.baselib.bean;

import android.graphics.Typeface;

public class FontTypeInfo {

    private int fontType;
    private String fontTypeName;//字体名称
    private String fontPath;
    private String fontUrl;//字体下载地址
    private String fontEffectImgUrl;//效果预览图地址
    private String fontMd5;
    /**
     * Typeface is an Android object, so this bean holds a live font and not only data.
     */
    private Typeface typeface;


    /**
     * Only type, name and Typeface are set; path, URL, md5 and preview stay null.
     */
    public FontTypeInfo(int fontType, String name, Typeface ty) {
        this.fontType = fontType;
        this.fontTypeName = name;
        typeface = ty;
    }

    public FontTypeInfo(int fontType, String fontTypeName, String fontPath, Typeface typeface) {
        this.fontType = fontType;
        this.fontTypeName = fontTypeName;
        this.fontPath = fontPath;
        this.typeface = typeface;
    }

    /**
     * Typeface and fontPath stay null here, and the imgFontUrl argument is stored as
     * fontEffectImgUrl.
     */
    public FontTypeInfo(int fontType, String fontTypeName, String fontUrl, String fontMd5, String imgFontUrl) {
        this.fontType = fontType;
        this.fontTypeName = fontTypeName;
        this.fontUrl = fontUrl;
        this.fontMd5 = fontMd5;
        this.fontEffectImgUrl = imgFontUrl;
    }

    public String getFontEffectImgUrl() {
        return fontEffectImgUrl;
    }

    public String getFontMd5() {
        return fontMd5;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getFontType() {
        return fontType;
    }

    public String getFontTypeName() {
        return fontTypeName;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setFontEffectImgUrl(String fontEffectImgUrl) {
        this.fontEffectImgUrl = fontEffectImgUrl;
    }

    public void setFontMd5(String fontMd5) {
        this.fontMd5 = fontMd5;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setFontTypeName(String fontTypeName) {
        this.fontTypeName = fontTypeName;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}

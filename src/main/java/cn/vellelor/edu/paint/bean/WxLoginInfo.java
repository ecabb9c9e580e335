/*
 * Gson fills the private fields by name, so each field must keep the spelling of its JSON key. The
 * class has no getters.
 */
package cn.vellelor.edu.paint.bean;

/**
 * The WeChat sign-in result, filled by Gson from the JSON that WXEntryActivity receives (the
 * fields of WeChat's OAuth token reply).
 */
public class WxLoginInfo {
    private String access_token;
    private long expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;
}

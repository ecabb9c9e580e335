/*
 * Wraps one common service reply as a status code plus a typed payload, so callers check
 * getErrorCode before they trust getResult.
 */
package cn.welrara.baselib.bean;

/**
 * Answer of the common service: errorCode 0 is success (1 account exists, 3 wrong account or
 * password, 4 already paid, 6 wrong old password), result carries the data of the call.
 */
public class BaseServerResponse<T> {
    private int errorCode;
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public T getResult() {
        return result;
    }
}

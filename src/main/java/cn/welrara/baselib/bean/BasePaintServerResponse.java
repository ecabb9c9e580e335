/*
 * Holds the payload of one paint service reply, which callers read through getData.
 */
package cn.welrara.baselib.bean;

/**
 * Answer of the paint service; data carries the data of the call.
 */
public class BasePaintServerResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}

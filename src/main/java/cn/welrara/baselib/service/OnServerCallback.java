/*
 * Callback with a success method taking the server response and an argument-free failure method.
 */
package cn.welrara.baselib.service;

import cn.welrara.baselib.bean.BaseServerResponse;

public interface OnServerCallback {

    void onSuccess(BaseServerResponse body);

    void onFailure();
}

/*
 * Wraps requests to the ServerManager URL service: each public method builds an Observable for one
 * request and hands it to subscribeServer. subscribeServer runs it on the io scheduler and
 * delivers the outcome on the main thread. The callback gets onSuccess only for a response whose
 * error code is 0; a nonzero code or any stream error calls onFailure. Every public method
 * discards the returned Disposable, so callers get no handle to the request.
 */
package cn.welrara.baselib.utils;

import android.annotation.SuppressLint;

import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.service.OnServerCallback;
import cn.welrara.baselib.service.ServerManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ServerUtils {
    private ServerUtils() {
        // Throwing keeps the class uninstantiable even through reflection.
        throw new RuntimeException("can not instance it");
    }

    @SuppressLint("CheckResult")
    private static Disposable subscribeServer(Observable observable, final OnServerCallback callback) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseServerResponse>() {
            @Override
            public void accept(BaseServerResponse baseServerResponse) {
                // A null callback still sends the request; only the result is dropped.
                if (callback == null) {
                    return;
                }
                if (baseServerResponse.getErrorCode() == 0) {
                    callback.onSuccess(baseServerResponse);
                } else {
                    callback.onFailure();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Errors emitted by the Observable end here after the stack trace is printed, and
                // the callback sees them as a plain failure.
                throwable.printStackTrace();
                if (callback == null) {
                    return;
                }
                callback.onFailure();
            }
        });
    }

    public static void deleteAccount(String pkgName, String accountId, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = ServerManager.getUrlService().userDeleteService(pkgName, accountId);
        subscribeServer(observable, callback);
    }

    public static void sendFeedback(String content, String contact, String pkgName, String version, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = ServerManager.getUrlService().feedBack(content, contact, pkgName, version);
        subscribeServer(observable, callback);
    }

    public static void reportAppInstall(String pkgName, String phoneId, long installTime, String phoneModel, int systemVersion, String appVersion, String phoneCPU, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = ServerManager.getUrlService().installAppServer(pkgName, phoneId, installTime, phoneModel, systemVersion, appVersion, phoneCPU);
        subscribeServer(observable, callback);
    }

    public static void reportAppLaunch(long startTime, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = ServerManager.getUrlService().startAppServer(startTime);
        subscribeServer(observable, callback);
    }

    public static void requestPasswordReset(String newPassword, String captcha, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = (Observable) ServerManager.getUrlService().unlockService(newPassword, captcha);
        subscribeServer(observable, callback);
    }
}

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
        // Throws even if the constructor is reached through reflection.
        throw new RuntimeException("can not instance it");
    }

    @SuppressLint("CheckResult")
    private static Disposable subscribeServer(Observable mObservable, final OnServerCallback callback) {
        return mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseServerResponse>() {
            @Override
            public void accept(BaseServerResponse baseServerResponse) {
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
                // Printed even when there is no callback.
                throwable.printStackTrace();
                if (callback == null) {
                    return;
                }
                callback.onFailure();
            }
        });
    }

    public static void deleteAccount(String email, String password, OnServerCallback callback) {
        // Subscribes at once; the result arrives only through the callback.
        Observable<BaseServerResponse> observable = ServerManager.getUrlService().userDeleteService(email, password);
        subscribeServer(observable, callback);
    }

    public static void requestRegister(String email, String password, String captcha, String username, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = ServerManager.getUrlService().feedBack(email, password, captcha, username);
        subscribeServer(observable, callback);
    }

    public static void reportAppInstall(String accountId, String accountEmail, long score, String favorable, int useTime, String challengeToken, String token, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = ServerManager.getUrlService().installAppServer(accountId, accountEmail, score, favorable, useTime, challengeToken, token);
        subscribeServer(observable, callback);
    }

    public static void reportAppLaunch(long id, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = ServerManager.getUrlService().startAppServer(id);
        subscribeServer(observable, callback);
    }

    public static void requestPasswordReset(String newPassword, String captcha, OnServerCallback callback) {
        Observable<BaseServerResponse> observable = (Observable) ServerManager.getUrlService().unlockService(newPassword, captcha);
        subscribeServer(observable, callback);
    }
}

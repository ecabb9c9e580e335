/*
 * Retrofit declarations of form-encoded POST endpoints resolved against the base URL in
 * ServerManager.initUrlService, whose shared client also rewrites each URL through
 * ServerManager.url. Seven methods return RxJava2 Observables, which send the request on each
 * subscription; login, payInfoService and uploadVipPayInfo return Calls that run only when
 * executed or enqueued. The @Field name, not the Java parameter name, is what is sent, and null
 * field values are left out of the form.
 */
package cn.welrara.baselib.service;

import cn.welrara.baselib.bean.BaseServerResponse;
import cn.welrara.baselib.bean.UnlockInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UrlService {

    /**
     * The parameters value and uid are sent as pkgName and accountId.
     */
    @FormUrlEncoded
    @POST("UnlockService")
    Observable<BaseServerResponse<UnlockInfo>> unlockService(@Field("pkgName") String value,
                                                             @Field("accountId") String uid);

    /**
     * The long value is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("StartAppServer")
    Observable<BaseServerResponse> startAppServer(@Field("startTime") long startTime);


    /**
     * Seven fields in one form; the int and long values are sent as decimal text.
     */
    @FormUrlEncoded
    @POST("InstallAppServer")
    Observable<BaseServerResponse> installAppServer(@Field("pkgName") String pkgName,
                                                    @Field("phoneId") String phoneId,
                                                    @Field("installTime") long installTime,
                                                    @Field("phoneModel") String phoneModel,
                                                    @Field("systemVersion") int systemVersion,
                                                    @Field("appVersion") String appVersion,
                                                    @Field("phoneCPU") String phoneCPU);

    /**
     * Returns the raw ResponseBody, so the caller parses the reply itself and must close the body.
     */
    @FormUrlEncoded
    @POST("LonginService")
    Call<ResponseBody> login(@Field("pkgName") String pkgName,
                                    @Field("accountId") String accountId,
                                    @Field("password") String password);

    /**
     * Sends the current password together with newPassword.
     */
    @FormUrlEncoded
    @POST("ResetPasswordService")
    Observable<BaseServerResponse> resetPassword(@Field("accountId") String accountId,
                                                    @Field("password") String password,
                                                    @Field("pkgName") String pkgName,
                                                    @Field("newPassword") String newPassword);

    @FormUrlEncoded
    @POST("RegisterService")
    Observable<BaseServerResponse> registerService(@Field("pkgName") String pkgName,
                                                    @Field("accountId") String accountId,
                                                    @Field("password") String password,
                                                    @Field("phoneModel") String phoneModel,
                                                    @Field("uid") String uid);

    /**
     * Three product id fields, each left out of the form when null.
     */
    @FormUrlEncoded
    @POST("PayInfoService")
    Call<ResponseBody> payInfoService(@Field("pkgName") String value,
                                      @Field("accountId") String uid,
                                      @Field("productId1") String productId1,
                                      @Field("productId2") String productId2,
                                      @Field("productId3") String productId3
    );

    /**
     * Sends the feedback text and contact along with the package name and version.
     */
    @FormUrlEncoded
    @POST("FeedBack")
    Observable<BaseServerResponse> feedBack(@Field("content") String content,
                                            @Field("contact") String contact,
                                            @Field("pkgName") String pkgName,
                                            @Field("version") String version
    );

    @FormUrlEncoded
    @POST("UserDeleteService")
    Observable<BaseServerResponse> userDeleteService(@Field("pkgName") String pkgName,
                                                     @Field("accountId") String accountId);

    /**
     * Unlike the other two Call methods, this reply is converted by Gson into BaseServerResponse.
     */
    @FormUrlEncoded
    @POST("PaintVIPService")
    Call<BaseServerResponse> uploadVipPayInfo(@Field("accountId") String accountId,
                                                        @Field("vipTimeType") int vipTimeType,
                                                        @Field("xiaomiOrderId") String xiaomiOrderId,
                                                        @Field("xiaomiUid") String xiaomiUid
    );
}

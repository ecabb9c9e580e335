/*
 * Holds lazily built Retrofit services that share one OkHttp client. Either getter calls init when
 * its own service is null; init builds the client once and then rebuilds both services against
 * their fixed base URLs. The client's second interceptor passes every request URL through url(),
 * so setting the paint.server system property redirects all calls without changing the services.
 */
package cn.welrara.baselib.service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServerManager {

    /**
     * All three stay null until init. Each getter checks only its own field, and init replaces the
     * other service as well.
     */
    private static UrlService urlService;
    private static PaintUrlService paintUrlService;
    private static OkHttpClient httpClient;

    public static PaintUrlService getPaintUrlService() {
        if (paintUrlService == null) {
            init();
        }

        return paintUrlService;
    }

    public static UrlService getUrlService() {
        if (urlService == null) {
            init();
        }

        return urlService;
    }

    /**
     * The url unchanged, or, when the system property paint.server holds a local server's url (see
     * README), the same path on that server. Read at each call; every request of the services goes
     * through it, so do the downloads and the web pages.
     */
    public static String url(String url) {
        String server = System.getProperty("paint.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (slash < 0 ? "/" : url.substring(slash));
    }

    /**
     * BODY level formats headers and bodies, but the logger's log method is empty, so nothing is
     * written.
     */
    private static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * The client comes first because both Retrofit builders pass httpClient to client(), which
     * rejects null. Each call rebuilds both services but keeps an existing client.
     */
    public static void init() {
        initHttpClient();
        initUrlService();
        initPaintUrlService();
    }

    private static void initUrlService() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://www.common-service.example:10099/AppCommonService/")
                .build();

        urlService = retrofit.create(UrlService.class);
    }

    private static void initHttpClient() {
        if (httpClient == null) {
            synchronized (ServerManager.class) {
                httpClient = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(true)
                        .addInterceptor(createLoggingInterceptor())
                        .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(url(chain.request().url().toString())).build()))
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .build();
            }
        }
    }

    private static void initPaintUrlService() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://wx-pay-common.example/")
                .build();

        paintUrlService = retrofit.create(PaintUrlService.class);
    }

}

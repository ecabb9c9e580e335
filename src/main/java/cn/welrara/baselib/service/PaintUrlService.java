/*
 * Retrofit interface for the paint server, whose base URL ServerManager.initPaintUrlService sets.
 */
package cn.welrara.baselib.service;

import cn.welrara.baselib.bean.BasePaintServerResponse;
import cn.welrara.baselib.bean.FontResponseInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PaintUrlService {

    /**
     * Takes no arguments and returns a plain Call, so it runs only when executed or enqueued.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("FontData/GetFontList")
    Call<BasePaintServerResponse<List<FontResponseInfo>>> getFontList();
}

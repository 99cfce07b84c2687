/*
 * One Retrofit call serves every endpoint: method fills the path, map entries become form fields,
 * and the raw body returns unparsed.
 */
package com.norlalio.webshop.net;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 接口：method 为接口名，map 为表单字段
 */
public interface API {

    @FormUrlEncoded
    @POST("{method}")
    Call<ResponseBody> reqData(@Path("method") String method, @FieldMap Map<String, Object> map);
}

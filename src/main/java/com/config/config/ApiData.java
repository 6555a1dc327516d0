package com.config.config;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Raw-body calls of ConfigManager.getData on a host of the config: type 1 posts a form, type 3 a
 * multipart body with a name part and an image part.
 */
interface ApiData {
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postForm(@Url String endpoint, @FieldMap Map<String, String> params);

    @Multipart
    @POST
    Call<ResponseBody> postMultipart(@Url String endpoint, @PartMap Map<String, RequestBody> params,
                                     @Part("name") RequestBody name, @Part MultipartBody.Part image);
}

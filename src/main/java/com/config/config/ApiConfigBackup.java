/*
 * Declares a single Retrofit GET for the backup config, sent with application id, an error string
 * and app version.
 */
package com.config.config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiConfigBackup {
    @GET("api/v1/get-new-backup-config")
    Call<ConfigModel> getConfig(@Query("application_id") String applicationId, @Query("error") String error, @Query("app_version") String appVersion);
}

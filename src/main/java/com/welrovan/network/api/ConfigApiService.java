/*
 * Retrofit endpoint that fetches a fixed JSON path and parses it into a ConfigModel.
 */
package com.welrovan.network.api;

import com.welrovan.network.models.ConfigModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigApiService {
        @GET("/SAMPNEW/urls.json")
        Call<ConfigModel> getConfig();
}

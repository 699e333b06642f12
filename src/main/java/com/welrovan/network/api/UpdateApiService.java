/*
 * Retrofit call that fetches one UpdateModel from a path given at call time, inserted without
 * escaping.
 */
package com.welrovan.network.api;

import com.welrovan.network.models.UpdateModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface UpdateApiService {
        @GET("{url}")
        Call<UpdateModel> getUpdate(@Path(value = "url", encoded = true) String mainPath);
}

/*
 * Retrofit call that fetches a JSON array of OnlineModel from a caller-supplied path; encoded =
 * true keeps its slashes unescaped.
 */
package com.welrovan.network.api;

import com.welrovan.network.models.OnlineModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface OnlineApiService {
        @GET("{url}")
        Call<List<OnlineModel>> getOnline(@Path(value = "url", encoded = true) String mainPath);
}

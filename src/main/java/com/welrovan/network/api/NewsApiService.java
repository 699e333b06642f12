/*
 * Retrofit call that fetches a JSON array of NewsModel from a path supplied at call time and
 * inserted unescaped.
 */
package com.welrovan.network.api;

import com.welrovan.network.models.NewsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface NewsApiService {
        @GET("{url}")
        Call<List<NewsModel>> getNews(@Path(value = "url", encoded = true) String mainPath);
}

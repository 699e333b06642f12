/*
 * Retrofit call to a caller-given path, with server, nickname, sum and email appended as query
 * parameters, parsed into a DonateModel.
 */
package com.welrovan.network.api;

import com.welrovan.network.models.DonateModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DonateApiService {
    /**
     * encoded = true inserts the path as given, so its slashes are not escaped.
     */
    @GET("{url}")
    Call<DonateModel> getDonateCheck(@Path(value = "url", encoded = true) String addPath,
                                    @Query("server") long server,
                                    @Query("nickname") String nickname,
                                    @Query("sum") String sum,
                                    @Query("email") String email);

}

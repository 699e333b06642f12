/*
 * Declares one Retrofit GET whose address is given per call. The RxJava 2 adapter and the Gson
 * converter make getHelp a Single that parses a JSON array into Help items.
 */
package com.welrovan

import com.welrovan.config.ConfigLauncher
import com.welrovan.models.Help
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Help list of the launcher's host. The url is ConfigLauncher.urlHelp, absolute or relative to
 * ConfigLauncher.launcherUrl.
 */
interface Api {
    @GET
    fun getHelp(@Url url: String): Single<List<Help>>

    companion object {
        // launcherUrl is read when create runs, so instances built earlier keep the old base.
        fun create(): Api = Retrofit.Builder()
            .baseUrl(ConfigLauncher.launcherUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api::class.java)
    }
}

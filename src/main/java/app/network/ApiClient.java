/*
 * Builds one Retrofit instance for ConfigLauncher.launcherUrl with a lenient Gson converter, and
 * hands out lazily created proxies for the config, donate, news, online and update service
 * interfaces. getInstance must come first, because the proxy getters are instance methods that
 * need its retrofit. The client and each proxy live in static volatile fields, so one of each
 * exists for the whole process and only the first Context given is kept.
 */
package app.network;

import android.content.Context;

import com.google.gson.Gson;
import com.welrovan.config.ConfigLauncher;
import com.welrovan.network.api.ConfigApiService;
import com.welrovan.network.api.DonateApiService;
import com.welrovan.network.api.NewsApiService;
import com.welrovan.network.api.OnlineApiService;
import com.welrovan.network.api.UpdateApiService;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiClient {
    public static volatile ApiClient instance = null;

    /**
     * Fixed at construction; Retrofit's baseUrl throws IllegalArgumentException when the URL has a
     * path that does not end in a slash.
     */
    public final Retrofit retrofit;

    public static volatile OnlineApiService onlineService;
    public static volatile NewsApiService newsService;
    public static volatile ConfigApiService configService;
    public static volatile UpdateApiService updateService;
    public static volatile DonateApiService donateService;

    public ApiClient(Context context) {
        OkHttpClient okHttp = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.SECONDS)
                .readTimeout(20000, TimeUnit.SECONDS).build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode lets Gson parse JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings.
        gsonBuilder.setLenient();
        
        Gson gson = gsonBuilder.create();
        
        // The second client() call replaces the first client
        retrofit = new Retrofit.Builder()
                .baseUrl(ConfigLauncher.launcherUrl)
                .client(okHttp)
                .client(createHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Copies the volatile field into a local so the fast path reads it only once, and the second
     * read under the ApiClient.class lock keeps two racing first callers from both constructing.
     * Context arguments after the first are ignored.
     */
    public static ApiClient getInstance(Context context) {
        ApiClient localInstance = instance;
        if (localInstance == null) {
            synchronized (ApiClient.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ApiClient(context);
                }
            }
        }
        return localInstance;
    }
    
    public ConfigApiService getConfigService() {
        ConfigApiService localInstance = configService;
        if (localInstance == null) {
            // Locks on the interface's own class, so building different proxies never blocks one
            // another. The proxy is stored statically and keeps the retrofit of whichever
            // ApiClient built it.
            synchronized (ConfigApiService.class) {
                localInstance = configService;
                if (localInstance == null) {
                    configService = localInstance = retrofit.create(ConfigApiService.class);
                }
            }
        }
        return localInstance;
    }
    
    public DonateApiService getDonateService() {
        DonateApiService localInstance = donateService;
        if (localInstance == null) {
            synchronized (DonateApiService.class) {
                localInstance = donateService;
                if (localInstance == null) {
                    donateService = localInstance = retrofit.create(DonateApiService.class);
                }
            }
        }
        return localInstance;
    }

    public NewsApiService getNewsService() {
        NewsApiService localInstance = newsService;
        if (localInstance == null) {
            synchronized (NewsApiService.class) {
                localInstance = newsService;
                if (localInstance == null) {
                    newsService = localInstance = retrofit.create(NewsApiService.class);
                }
            }
        }
        return localInstance;
    }

    public OnlineApiService getOnlineService() {
        OnlineApiService localInstance = onlineService;
        if (localInstance == null) {
            synchronized (OnlineApiService.class) {
                localInstance = onlineService;
                if (localInstance == null) {
                    onlineService = localInstance = retrofit.create(OnlineApiService.class);
                }
            }
        }
        return localInstance;
    }

    public UpdateApiService getUpdateService() {
        UpdateApiService localInstance = updateService;
        if (localInstance == null) {
            synchronized (UpdateApiService.class) {
                localInstance = updateService;

                if (localInstance == null) {
                    updateService = localInstance = retrofit.create(UpdateApiService.class);
                }
            }
        }
        return localInstance;
    }
    
    /**
     * Returns the client that requests actually use. callTimeout caps a whole call at 20 seconds,
     * redirects included, while the read and write timeouts bound each socket wait. Redirects are
     * followed both within and across HTTP and HTTPS, and the ChuckInterceptor is built from the
     * Context passed in.
     */
    public final OkHttpClient createHttpClient(Context context) {
        return new OkHttpClient.Builder()
                .addInterceptor(new com.readystatesoftware.chuck.ChuckInterceptor(context))
                .callTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }
}

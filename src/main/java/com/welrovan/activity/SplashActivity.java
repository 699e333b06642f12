/*
 * Startup gate that loads two JSON documents before choosing the first real screen. fetchConfig
 * comes first, then fetchUpdate. Each uses the network and caches the response in ConfigPrefs,
 * falling back to that cached copy when the network answer is empty or fails. Both write their
 * values into static fields of ConfigLauncher, which the later screens read. Once the update data
 * is in place, checkNextScreen picks the update screen, the check screen, home, or a resumed or
 * new install. When neither network nor cache gives data, each step retries itself every 3 s on
 * the main looper, so the screen waits until one succeeds. onCreate also configures the file
 * downloader and the full-screen preference on every launch.
 */
package com.welrovan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovan.config.ConfigLauncher;
import com.welrovan.network.models.ConfigModel;
import com.welrovan.network.models.UpdateModel;
import com.rockstargames.samp.R;

import app.network.ApiClient;
import app.config.ConfigPrefs;
import app.config.GameFilesChecker;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import d.i.a.t;

import java.lang.reflect.Type;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set in onCreate before the fetch chain begins. The worker thread in fetchConfig reads it
     * through getApiService.
     */
    public ApiClient apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        t.f(getApplication(), "YOUR_APP_KEY");
        apiService = ApiClient.getInstance(this);
        // Download timeouts are configured here, in onCreate, ahead of the fetch chain.
        initHttpClient();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConfigLauncher.permissionRequestCode);
        } else {
            ConfigLauncher.storageGranted = true;
            fetchConfig();
        }
        // On the first launch this stores true and leaves ConfigLauncher.fullScreen as it is. On
        // later launches the saved value is copied into that field.
        if (!new ConfigPrefs().contains(getApplicationContext(), "bFullScreen")) {
            new ConfigPrefs().putBoolean(getApplicationContext(), "bFullScreen", true);
        } else {
            ConfigLauncher.fullScreen = new ConfigPrefs().getBoolean(getApplicationContext(), "bFullScreen");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ConfigLauncher.permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ConfigLauncher.storageGranted = true;
            fetchConfig();
        } else if (!ConfigLauncher.storageGranted) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.no_storage, null));
            android.app.AlertDialog create = builder.create();
            Objects.requireNonNull(create.getWindow());
            create.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            create.setCancelable(false);
            create.show();
        }
    }

    public void fetchConfig() {
        // execute() blocks until the response arrives, so the request runs on its own thread
        // rather than the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Retrofit returns a null body for a non-success HTTP status. That case uses
                    // the cached copy instead.
                    ConfigModel response = SplashActivity.getApiService(SplashActivity.this).getConfigService().getConfig().execute().body();
                    if (response == null) {
                        loadCachedConfig();
                        return;
                    }
                    if (getApplicationContext() != null) {
                        // Saves the fresh response as JSON, so a later launch without network can
                        // take the loadCachedConfig path.
                        new ConfigPrefs().putString(getApplicationContext(), "LOCAL_URL_CONFIG", new Gson().toJson(response));
                    }
                    ConfigLauncher.urlHost = response.getUrlHost();
                    ConfigLauncher.urlUpdate = response.getUrlUpdate();
                    ConfigLauncher.urlNews = response.getUrlNews();
                    ConfigLauncher.urlHelp = response.getUrlHelp();
                    ConfigLauncher.urlConfig = response.getUrlConfig();
                    ConfigLauncher.urlOnlineApi = response.getUrlOnlineApi();
                    ConfigLauncher.urlDonateApi = response.getUrlDonateApi();
                    ConfigLauncher.urlSite = response.getUrlSite();
                    ConfigLauncher.urlVk = response.getUrlVk();
                    ConfigLauncher.urlYoutube = response.getUrlYoutube();
                    ConfigLauncher.urlInstagram = response.getUrlInstagram();
                    ConfigLauncher.urlSupport = response.getUrlSupport();
                    ConfigLauncher.urlTelegram = response.getUrlTelegram();
                    // Called from the worker thread. fetchUpdate only enqueues its request, so
                    // this thread ends right after.
                    fetchUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadCachedConfig();
                }
            }
        }.start();
    }

    /**
     * Applies the cached config and continues to the update step. Without a cached copy it starts
     * fetchConfig again after 3 s.
     */
    public void loadCachedConfig() {
        // May run on the worker thread from fetchConfig. The retry below is posted to the main
        // looper and then starts a fresh thread.
        if (new ConfigPrefs().getString(getApplicationContext(), "LOCAL_URL_CONFIG") != null) {
            // Fills the same ConfigLauncher fields as a network response, so later steps cannot
            // tell where the values came from.
            ConfigModel configModel = (ConfigModel) new Gson().fromJson(new ConfigPrefs().getString(getApplicationContext(), "LOCAL_URL_CONFIG"), new TypeToken<ConfigModel>() {  }.getType());
            ConfigLauncher.urlHost = configModel.getUrlHost();
            ConfigLauncher.urlUpdate = configModel.getUrlUpdate();
            ConfigLauncher.urlNews = configModel.getUrlNews();
            ConfigLauncher.urlHelp = configModel.getUrlHelp();
            ConfigLauncher.urlConfig = configModel.getUrlConfig();
            ConfigLauncher.urlOnlineApi = configModel.getUrlOnlineApi();
            ConfigLauncher.urlDonateApi = configModel.getUrlDonateApi();
            ConfigLauncher.urlSite = configModel.getUrlSite();
            ConfigLauncher.urlVk = configModel.getUrlVk();
            ConfigLauncher.urlYoutube = configModel.getUrlYoutube();
            ConfigLauncher.urlInstagram = configModel.getUrlInstagram();
            ConfigLauncher.urlSupport = configModel.getUrlSupport();
            ConfigLauncher.urlTelegram = configModel.getUrlTelegram();
            fetchUpdate();
            return;
        }
        // 3000 ms pause before a full new fetchConfig attempt. The cycle repeats until the network
        // or the cache gives data.
        new Handler(Looper.getMainLooper()).postDelayed(this::fetchConfig, 3000);
    }

    public void fetchUpdate() {
        // Uses the urlUpdate value set by the config step, so this must follow it. Retrofit's
        // Android callbacks run on the main thread, so checkNextScreen runs there too.
        apiService.getUpdateService().getUpdate(ConfigLauncher.urlUpdate).enqueue(new Callback<UpdateModel>() {

            @Override
            public void onResponse(Call<UpdateModel> call, Response<UpdateModel> response) {
                if (response.body() == null) {
                    loadCachedUpdate();
                    return;
                }
                if (getApplicationContext() != null) {
                    // Cached for loadCachedUpdate before any field is read.
                    new ConfigPrefs().putString(getApplicationContext(), "LOCAL_URL_UPDATE", new Gson().toJson(response.body()));
                }
                ConfigLauncher.versionCode = response.body().getApk().getVersion();
                ConfigLauncher.apkPath = response.body().getApk().getPath();
                ConfigLauncher.versionName = response.body().getApk().getStr();
                ConfigLauncher.archiveName = response.body().getArchive().getPath();
                ConfigLauncher.archiveSize = response.body().getArchive().getSize();
                try {
                    // All five arrays share the file count as their length, so index i refers to
                    // the same file in each. fileFlags is only allocated here, with every entry
                    // false.
                    ConfigLauncher.fileNames = new String[response.body().getFiles().size()];
                    ConfigLauncher.fileSizes = new Long[response.body().getFiles().size()];
                    ConfigLauncher.fullPaths = new String[response.body().getFiles().size()];
                    ConfigLauncher.relativePaths = new String[response.body().getFiles().size()];
                    ConfigLauncher.fileFlags = new boolean[response.body().getFiles().size()];
                    for (int i = 0; i < response.body().getFiles().size(); i++) {
                        ConfigLauncher.fileNames[i] = response.body().getFiles().get(i).getName();
                        ConfigLauncher.fileSizes[i] = response.body().getFiles().get(i).getSize();
                        ConfigLauncher.relativePaths[i] = response.body().getFiles().get(i).getPath();
                        // Joins the host and relative path as plain text. For example, host "H/"
                        // and path "x.img" give "H/x.img". No separator is added.
                        ConfigLauncher.fullPaths[i] = ConfigLauncher.urlHost + ConfigLauncher.relativePaths[i];
                    }
                    checkNextScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadCachedUpdate();
                }
            }

            @Override
            public void onFailure(Call<UpdateModel> call, Throwable th) {
                // A transport failure with no HTTP response also uses the cache.
                loadCachedUpdate();
            }
        });
    }

    /**
     * Same parsing as fetchUpdate, but from the cached JSON. With no cache, or if parsing throws,
     * it requests the update info again after 3 s.
     */
    public void loadCachedUpdate() {
        if (new ConfigPrefs().getString(getApplicationContext(), "LOCAL_URL_UPDATE") != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<UpdateModel>() {
            }.getType();
            UpdateModel model = (UpdateModel) gson.fromJson(new ConfigPrefs().getString(getApplicationContext(), "LOCAL_URL_UPDATE"), type);
            ConfigLauncher.versionCode = model.getApk().getVersion();
            ConfigLauncher.apkPath = model.getApk().getPath();
            ConfigLauncher.versionName = model.getApk().getStr();
            ConfigLauncher.archiveName = model.getArchive().getPath();
            ConfigLauncher.archiveSize = model.getArchive().getSize();
            try {
                ConfigLauncher.fileNames = new String[model.getFiles().size()];
                ConfigLauncher.fileSizes = new Long[model.getFiles().size()];
                ConfigLauncher.fullPaths = new String[model.getFiles().size()];
                ConfigLauncher.relativePaths = new String[model.getFiles().size()];
                ConfigLauncher.fileFlags = new boolean[model.getFiles().size()];
                for (int i = 0; i < model.getFiles().size(); i++) {
                    ConfigLauncher.fileNames[i] = model.getFiles().get(i).getName();
                    ConfigLauncher.fileSizes[i] = model.getFiles().get(i).getSize();
                    ConfigLauncher.relativePaths[i] = model.getFiles().get(i).getPath();
                    ConfigLauncher.fullPaths[i] = ConfigLauncher.urlHost + ConfigLauncher.relativePaths[i];
                }
                // The return skips the retry below, which runs only when no cache exists or
                // parsing threw.
                checkNextScreen();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::fetchUpdate, 3000);
    }

    public void checkNextScreen() {
        // A newer launcher build than 245 forces the update screen.
        if (ConfigLauncher.versionCode > 245) {
            startActivity(new Intent(this, UpdateActivity.class));
            finish();
        } else if (new GameFilesChecker().hasGameFiles()) {
            if (new ConfigPrefs().getInt(this, "check_state") == 0) {
                startActivity(new Intent(this, CheckActivity.class));
                finish();
                return;
            }
            goToHome();
        } else {
            // Set to 1 before installing. Once an install puts game files in place, a later launch
            // goes home without passing through CheckActivity.
            new ConfigPrefs().putInt(this, "check_state", 1);
            checkNextScreenLoad();
        }
    }

    public void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void checkNextScreenLoad() {
        // "load" holds the mode InstallActivity saved. Values 1 to 4 reopen InstallActivity in
        // that mode. Any other value, such as 0 after a finished step, opens MainActivity.
        int i = new ConfigPrefs().getInt(this, "load");
        Intent intent = new Intent(this, MainActivity.class);
        if (i == 1) {
            ConfigLauncher.installMode = 1;
            intent = new Intent(this, InstallActivity.class);
        } else if (i == 2) {
            ConfigLauncher.installMode = 2;
            intent = new Intent(this, InstallActivity.class);
        } else if (i == 3) {
            ConfigLauncher.installMode = 3;
            intent = new Intent(this, InstallActivity.class);
        } else if (i == 4) {
            ConfigLauncher.installMode = 4;
            intent = new Intent(this, InstallActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Static accessor used by the anonymous Thread in fetchConfig.
     */
    public static ApiClient getApiService(SplashActivity splashActivity) {
        return splashActivity.apiService;
    }

    public final void initHttpClient() {
        // Returns a maker whose settings take effect only after commit below.
        DownloadMgrInitialParams.InitCustomMaker initParams = FileDownloader.setupOnApplicationOnCreate(getApplication());
        FileDownloadUrlConnection.Configuration connectionConfig = new FileDownloadUrlConnection.Configuration();
        // 15 s connect and read timeouts.
        connectionConfig.connectTimeout(15000);
        connectionConfig.readTimeout(15000);
        initParams.connectionCreator(new FileDownloadUrlConnection.Creator(connectionConfig));
        initParams.commit();
    }

}

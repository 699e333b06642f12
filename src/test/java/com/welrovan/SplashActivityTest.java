/*
 * Starts SplashActivity under Robolectric, answers its storage request through LauncherHost and
 * waits for the Intent of the next screen. The tests then check which activity that Intent names
 * and what the splash left in static ConfigLauncher fields and in ConfigPrefs. Config and update
 * info come from LauncherHost.server or from copies cached in preferences. The fallback tests
 * first make one successful start to fill that cache.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welrovan.activity.CheckActivity;
import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.InstallActivity;
import com.welrovan.activity.MainActivity;
import com.welrovan.activity.SplashActivity;
import com.welrovan.activity.UpdateActivity;
import com.welrovan.config.ConfigLauncher;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.ConfigPrefs;
import app.network.ApiClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final ConfigPrefs prefs = new ConfigPrefs();

    @Before
    public void setUp() throws Exception {
        LauncherHost.start();
    }

    private Intent startSplash(boolean grant) throws InterruptedException {
        return startSplash(grant, 10000);
    }

    private Intent startSplash(boolean grant, long timeoutMs) throws InterruptedException {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        LauncherHost.answerStorage(controller.get(), grant);
        // Gives null when no screen starts within timeoutMs, which the tests use to show the
        // splash is still waiting.
        return LauncherHost.nextScreen(timeoutMs);
    }

    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartLoadsConfigAndUpdateInfoAndOpensFirstInstall() throws Exception {
        Intent next = startSplash(true);

        assertEquals(MainActivity.class.getName(), screen(next));
        String base = LauncherHost.server.base();
        // The server's JSON answers carry its own address, so every URL is checked against base().
        assertEquals(base + "game/", ConfigLauncher.urlHost);
        assertEquals(base + "news.json", ConfigLauncher.urlNews);
        assertEquals("cache.7z", ConfigLauncher.archiveName);
        assertEquals(340L, (long) ConfigLauncher.archiveSize);
        assertEquals(base + "game/files/SAMP/obb/samp.obb", ConfigLauncher.fullPaths[0]);
        assertEquals(2, ConfigLauncher.fileFlags.length);
        // The raw config and update answers are kept under LOCAL_URL_CONFIG and LOCAL_URL_UPDATE;
        // the fallback test below relies on these copies.
        assertTrue(prefs.getString(RuntimeEnvironment.getApplication(), "LOCAL_URL_CONFIG").contains(base));
        assertTrue(prefs.getString(RuntimeEnvironment.getApplication(), "LOCAL_URL_UPDATE").contains("cache.7z"));
        assertTrue(prefs.getBoolean(RuntimeEnvironment.getApplication(), "bFullScreen"));
    }

    @Test
    public void fallsBackToCachedConfigAndUpdateWhenTheServerFails() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        startSplash(true);
        String dead = LauncherHost.deadHost();
        // The cached config is repointed at the host from LauncherHost.deadHost(), so values
        // naming that host can only have come from the cache.
        prefs.putString(app, "LOCAL_URL_CONFIG", prefs.getString(app, "LOCAL_URL_CONFIG").replace(LauncherHost.server.base(), dead));
        ConfigLauncher.launcherUrl = dead;
        // ApiClient keeps its clients in statics; clearing them makes the splash build new ones
        // against the changed launcherUrl instead of reusing the old base.
        ApiClient.instance = null;
        ApiClient.configService = null;
        ApiClient.updateService = null;
        // Clearing fullPaths lets the check below prove they were rebuilt from the cache, now
        // naming the dead host.
        ConfigLauncher.fullPaths = null;
        // load 4 must carry through to InstallActivity with installMode 4.
        prefs.putInt(app, "load", 4);

        Intent next = startSplash(true);

        assertEquals(InstallActivity.class.getName(), screen(next));
        assertEquals(4, ConfigLauncher.installMode);
        assertEquals(dead + "update.json", ConfigLauncher.urlUpdate);
        assertEquals(dead + "game/files/SAMP/obb/samp.obb", ConfigLauncher.fullPaths[0]);
    }

    @Test
    public void withNoAnswerAndNoCacheTheConfigAndTheUpdateInfoAreAskedForAgainAfterThreeSeconds() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        List<String> requests = new CopyOnWriteArrayList<>();
        String failing = LauncherHost.failingHost(500, requests);
        ConfigLauncher.launcherUrl = failing;

        // With the server failing and nothing cached, no screen opens within a second, and only
        // urls.json has been asked for.
        assertEquals(null, startSplash(true, 1000));
        assertEquals(Arrays.asList("/SAMPNEW/urls.json"), requests);

        // Once a cached config exists, the next config retry falls back to it and goes on to ask
        // for its update URL, still without opening a screen.
        prefs.putString(app, "LOCAL_URL_CONFIG", "{\"URL_HOST\":\"" + failing + "\",\"URL_UPDATE\":\"" + failing + "update.json\"}");
        assertTrue(LauncherHost.runUntil(5000, () -> requests.contains("/update.json")));
        assertEquals(null, LauncherHost.nextScreen(1000));
        assertEquals(Arrays.asList("/SAMPNEW/urls.json", "/SAMPNEW/urls.json", "/update.json"), requests);
        assertTrue(LauncherHost.runUntil(5000, () -> requests.size() > 3));
        // The update info is then asked for again, as the fourth request.
        assertEquals("/update.json", requests.get(3));
    }

    @Test
    public void routesByVersionGameFilesCheckStateAndLoad() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        android.app.Application app = RuntimeEnvironment.getApplication();

        // versionCode 246 sends the splash to UpdateActivity, while 245 lets the other checks run.
        ConfigLauncher.versionCode = 246;
        splash.checkNextScreen();
        assertEquals(UpdateActivity.class.getName(), screen(LauncherHost.nextScreen(100)));

        ConfigLauncher.versionCode = 245;
        prefs.putInt(app, "load", 2);
        splash.checkNextScreen();
        assertEquals(InstallActivity.class.getName(), screen(LauncherHost.nextScreen(100)));
        assertEquals(2, ConfigLauncher.installMode);
        // load 2 picks InstallActivity with installMode 2 and sets check_state to 1, which the
        // later steps reuse.
        assertEquals(1, prefs.getInt(app, "check_state"));

        prefs.putInt(app, "load", 0);
        splash.checkNextScreen();
        assertEquals(MainActivity.class.getName(), screen(LauncherHost.nextScreen(100)));

        for (String dir : new String[]{"anim", "audio", "data", "models", "texdb"}) {
            // With load 0, MainActivity opens until these five folders exist under files. After
            // that, HomeActivity opens while check_state is 1 and CheckActivity once it is 0.
            // mkdirs returning true also proves the folders were not there before.
            assertTrue(new File(LauncherHost.gameDir(), "files/" + dir).mkdirs());
        }
        splash.checkNextScreen();
        assertEquals(HomeActivity.class.getName(), screen(LauncherHost.nextScreen(100)));
        prefs.putInt(app, "check_state", 0);
        splash.checkNextScreen();
        assertEquals(CheckActivity.class.getName(), screen(LauncherHost.nextScreen(100)));
    }

    @Test
    public void storedFullscreenIsReadAndARefusedPermissionShowsTheNoStorageDialog() throws Exception {
        prefs.putBoolean(RuntimeEnvironment.getApplication(), "bFullScreen", false);
        ConfigLauncher.storageGranted = false;

        Intent next = startSplash(false);

        assertFalse(ConfigLauncher.fullScreen);
        // A refused storage request opens no screen and leaves the no-storage alert showing.
        assertEquals(null, next);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // fullScreen is static, so it is put back to true for later tests, though only when the
        // assertions above pass.
        ConfigLauncher.fullScreen = true;
    }
}

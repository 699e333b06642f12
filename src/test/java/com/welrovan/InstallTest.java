/*
 * Drives the launcher's install flows end to end under Robolectric. Each test opens screens with
 * storage granted, clicks through them, and follows the screens the launcher starts through
 * LauncherHost.nextScreen. Downloads come from the stub server that LauncherHost.start points the
 * launcher at. setUp gives each test a fresh device that splashes to MainActivity, so every test
 * starts with the game not installed. Tests set ConfigLauncher's static fields and the prefs
 * before opening a screen, because the screens read them as they start; afterwards the tests check
 * the files left on the card and the prefs the flow resets.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rockstargames.gtasa.GTASA;
import com.rockstargames.samp.R;
import com.welrovan.activity.CheckActivity;
import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.InstallActivity;
import com.welrovan.activity.InstallApkActivity;
import com.welrovan.activity.MainActivity;
import com.welrovan.activity.SplashActivity;
import com.welrovan.activity.UpdateActivity;
import com.welrovan.config.ConfigLauncher;
import com.welrovan.work.LoadWork;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import app.config.ConfigPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    /**
     * Prefs are read and written through ConfigPrefs with this application, so tests can seed keys
     * such as load and check_state before a screen opens and read them back afterwards.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigPrefs prefs = new ConfigPrefs();

    @Before
    public void setUp() throws Exception {
        // Resets the card, the stub server hookup and the libraries' singletons; it must run
        // before any screen is built in the test.
        LauncherHost.start();
        screen(SplashActivity.class, null);
        // With an empty card the splash routes to MainActivity; the looper is advanced for up to
        // 10 s while waiting for that screen.
        assertEquals(MainActivity.class.getName(), LauncherHost.nextScreen(10000).getComponent().getClassName());
    }

    /** Opens a screen and grants its storage request as a user would. */
    private static <T extends Activity> T screen(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, and the screen asks for storage during these.
        // answerStorage then answers the last request, so calling this for a screen that asks
        // nothing fails.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        LauncherHost.answerStorage(activity, true);
        return activity;
    }

    private static String next(long timeoutMs) throws InterruptedException {
        Intent intent = LauncherHost.nextScreen(timeoutMs);
        // Null means no screen was started within the time.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstInstallDownloadsAndUnpacksTheArchiveThenGoesHome() throws Exception {
        screen(MainActivity.class, null).findViewById(R.id.buttonStartInstall).performClick();
        assertEquals(InstallActivity.class.getName(), next(1000));

        // The started intent is not replayed; a fresh InstallActivity is built and does the work
        // itself.
        InstallActivity install = screen(InstallActivity.class, null);

        assertEquals("Установка игры", ((TextView) install.findViewById(R.id.title2)).getText().toString());
        // Home is started once the archive is downloaded and unpacked, while the percent text
        // still shows the wait text of the unpacking step.
        assertEquals(HomeActivity.class.getName(), next(30000));
        assertEquals("Ожидайте...", install.percentText.getText().toString());
        // The screen can move on before the work reports its end, so the test waits for the work
        // to finish and only then checks that it succeeded.
        LauncherHost.runUntil(5000, () -> loadWork().getState().isFinished());
        assertEquals(WorkInfo.State.SUCCEEDED, loadWork().getState());

        // A second start must now skip installing and go straight home, and the load pref must be
        // back at 0.
        screen(SplashActivity.class, null);
        assertEquals(HomeActivity.class.getName(), next(10000));
        assertTrue(new File(LauncherHost.gameDir(), "files/texdb/readme.txt").isFile());
        assertEquals(0, prefs.getInt(app, "load"));
    }

    private WorkInfo loadWork() {
        try {
            // Finds the work by the tag LoadWork's class name and blocks on the future; get(0)
            // throws when no such work was enqueued.
            return WorkManager.getInstance(app).getWorkInfosByTag(LoadWork.class.getName()).get().get(0);
        } catch (ExecutionException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFailedDownloadStartsAgainAfterThreeSecondsUntilTheWorkStops() throws Exception {
        // Copy-on-write because the host's handler thread adds paths while the test reads the
        // list.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Every download request now goes to a host that answers 404 and records the path.
        ConfigLauncher.urlHost = LauncherHost.failingHost(404, requests);
        ConfigLauncher.installMode = 1;
        screen(InstallActivity.class, null);
        // Waits for the first request, then spins 500 ms more with a never-true condition so that
        // an early retry would show up in the list.
        LauncherHost.runUntil(2500, () -> !requests.isEmpty());
        LauncherHost.runUntil(500, () -> false);
        assertEquals(Arrays.asList("/cache.7z"), requests);

        // Moving the clock on by 3 s makes the retry due; the second request must ask for the same
        // path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LauncherHost.runUntil(5000, () -> requests.size() > 1);
        assertEquals(Arrays.asList("/cache.7z", "/cache.7z"), requests);

        // After cancelling, another 3 s of clock and a second of spinning must bring no third
        // request, so a stopped work does not retry.
        WorkManager.getInstance(app).cancelAllWork();
        LauncherHost.runUntil(5000, () -> loadWork().getState().isFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LauncherHost.runUntil(1000, () -> false);
        assertEquals(2, requests.size());
    }

    @Test
    public void installScreenShowsTheDownloadProgressThenTheUnpackingWait() throws Exception {
        ConfigLauncher.installMode = 4;
        InstallActivity install = screen(InstallActivity.class, null);
        // onWorkProgress is not public, so it is reached by reflection and fed hand-built WorkInfo
        // objects instead of real progress.
        Method onWorkProgress = InstallActivity.class.getDeclaredMethod("onWorkProgress", WorkInfo.class);
        onWorkProgress.setAccessible(true);

        // For download progress, the progress int drives both the bar and the percent text with a
        // % sign, and message and megabyte are shown as given.
        Data download = new Data.Builder().putInt("progress", 42).putString("message", "Загрузка кэша...").putString("megabyte", "1.5 KB из 3.6 KB").build();
        onWorkProgress.invoke(install, new WorkInfo(UUID.randomUUID(), WorkInfo.State.RUNNING, Data.EMPTY, Collections.emptyList(), download, 0, 0));
        assertEquals("Загрузка кэша...", install.messageText.getText().toString());
        assertEquals("42%", install.percentText.getText().toString());
        assertEquals("1.5 KB из 3.6 KB", install.progressText.getText().toString());
        assertEquals(42, install.progressBar.getProgress());

        // The unpack step sends no percent; the progress_unzip flag switches the bar to
        // indeterminate and the percent text to the wait text.
        Data unpack = new Data.Builder().putString("message", "Распаковка кэша...").putBoolean("progress_unzip", true).build();
        onWorkProgress.invoke(install, new WorkInfo(UUID.randomUUID(), WorkInfo.State.RUNNING, Data.EMPTY, Collections.emptyList(), unpack, 0, 0));
        assertEquals("Распаковка кэша...", install.messageText.getText().toString());
        assertEquals("Ожидайте...", install.percentText.getText().toString());
        assertTrue(install.progressBar.isIndeterminate());
        // The real work started by the screen still runs and must reach home.
        assertEquals(HomeActivity.class.getName(), next(30000));
    }

    @Test
    public void shortFreeSpaceShowsTheSpaceDialogInsteadOfInstalling() throws Exception {
        // 3221225472 bytes is 3072 MB. With Robolectric's default 4096-byte block, 512000 free
        // blocks give 2097152000 bytes, or 2000 MB. That is too little, so the dialog names both
        // figures.
        ConfigLauncher.archiveSize = 3221225472L;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 512000, 512000, 512000);

        screen(MainActivity.class, null).findViewById(R.id.buttonStartInstall).performClick();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Для установки нужно 3072 МБ, свободно 2000 МБ.", dialog.getContentView().getText().toString());
        // The 200 ms wait must see no screen started.
        assertNull(next(200));
    }

    @Test
    public void clientUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // A stale 4096-byte apk already sits in the downloads folder; the final length shows the
        // download replaced it.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        Files.write(apk.toPath(), new byte[4096]);
        UpdateActivity update = screen(UpdateActivity.class, null);
        assertEquals("Версия: 2.4.10", ((TextView) update.findViewById(R.id.tvGameTitle)).getText().toString());

        update.findViewById(R.id.tvGameButton).performClick();
        assertEquals(InstallActivity.class.getName(), next(1000));
        screen(InstallActivity.class, null);
        assertEquals(InstallApkActivity.class.getName(), next(30000));
        assertEquals(186, apk.length());

        // On start, InstallApkActivity hands the apk to the system installer. Its URI comes from
        // the FileProvider that LauncherHost.start created from the manifest.
        Robolectric.buildActivity(InstallApkActivity.class).setup();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.rockstargames.samp.fileprovider/downloads/game.apk", installer.getData().toString());
    }

    @Test
    public void fileRepairDownloadsTheFlaggedFilesBeforePlay() throws Exception {
        // A 6-byte local obb that differs from the server's copy; with checkModFiles left true by
        // LauncherHost.start, the check flags it.
        File obb = new File(LauncherHost.gameDir(), "files/SAMP/obb/samp.obb");
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), "modded".getBytes());
        // Stored before home opens, since home reads it when a server is chosen.
        prefs.putString(app, "nickname", "Ivan_Petrov");
        HomeActivity home = screen(HomeActivity.class, null);

        // Choosing the first server finds the flagged file, sets installMode 3 and opens the
        // install screen instead of the game.
        home.selectServer(0);
        assertEquals(InstallActivity.class.getName(), next(1000));
        assertEquals(3, ConfigLauncher.installMode);
        screen(InstallActivity.class, null);

        // After the repair the launcher starts the game itself. Both obb files now have the
        // server's sizes, and the load pref is cleared.
        assertEquals(GTASA.class.getName(), next(30000));
        assertEquals(26, obb.length());
        assertEquals(21, new File(LauncherHost.gameDir(), "files/SAMP/obb/samp_custom.obb").length());
        assertEquals(0, prefs.getInt(app, "load"));
    }

    @Test
    public void settingsDownloadFetchesTheIniThenOpensTheSettingsTab() throws Exception {
        // load 4 makes the splash send the device to the install screen to fetch the settings
        // file.
        prefs.putInt(app, "load", 4);
        File card = new File(HomeActivity.SETTINGS_PATH);
        card.getParentFile().mkdirs();
        // A local ini with fps_limit 90; the download must overwrite it with the server's copy.
        Files.write(card.toPath(), "[game]\nfps_limit = 90\n".getBytes());
        screen(SplashActivity.class, null);
        assertEquals(InstallActivity.class.getName(), next(10000));
        screen(InstallActivity.class, null);

        Intent home = LauncherHost.nextScreen(30000);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // call_client 1 is what makes home open its settings tab.
        assertEquals(1, home.getIntExtra("call_client", 0));
        String ini = new String(Files.readAllBytes(new File(HomeActivity.SETTINGS_PATH).toPath()));
        assertTrue(ini.contains("fps_limit = 60"));
        assertEquals(0, prefs.getInt(app, "load"));
    }

    @Test
    public void checkScreenWipesTheGameForPlayAndOpensHomeForSettings() throws Exception {
        File file = new File(LauncherHost.gameDir(), "files/anim/anim.img");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[8]);

        // Play deletes the whole game folder, sends the user to MainActivity to install again, and
        // stores check_state 1.
        screen(CheckActivity.class, null).findViewById(R.id.playButton).performClick();
        assertEquals(MainActivity.class.getName(), next(1000));
        assertFalse(LauncherHost.gameDir().exists());
        assertEquals(1, prefs.getInt(app, "check_state"));

        // The pref is cleared so the settings button can be seen to set it again, this time
        // keeping the files and going home.
        prefs.putInt(app, "check_state", 0);
        screen(CheckActivity.class, null).findViewById(R.id.settingsButton).performClick();
        assertEquals(HomeActivity.class.getName(), next(1000));
        assertEquals(1, prefs.getInt(app, "check_state"));
    }

    @Test
    public void everyScreenShowsTheNoStorageDialogWhenStorageIsRefused() throws Exception {
        for (Class<? extends Activity> type : new Class[]{MainActivity.class, UpdateActivity.class, CheckActivity.class, InstallActivity.class, HomeActivity.class}) {
            // Set on every pass so each screen starts with the flag cleared, whatever the screen
            // before left in it.
            ConfigLauncher.storageGranted = false;
            // Built without screen() because that helper would grant; here the request is denied.
            Activity activity = Robolectric.buildActivity(type).setup().get();
            LauncherHost.answerStorage(activity, false);
            // The simple class name is the failure message, naming the screen that showed no
            // dialog.
            assertTrue(type.getSimpleName(), ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // Dismissed so that, on the next pass, a screen showing no dialog fails instead of
            // passing on this one, which would still be the latest.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    public void formatFileSizePicksTheLargestUnitAndRefusesEmptySizes() {
        // Each size uses the largest unit that fits: 1536 / 1024 = 1.5 KB, and 3221225472 / 1024³
        // = 3 GB.
        assertEquals("186 B", LoadWork.formatFileSize(186));
        assertEquals("1.5 KB", LoadWork.formatFileSize(1536));
        assertEquals("3 GB", LoadWork.formatFileSize(3221225472L));
        // Zero bytes must throw IllegalArgumentException; a returned value fails the test.
        try {
            LoadWork.formatFileSize(0);
            throw new AssertionError("0 bytes was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}

/*
 * Drives the home screen opened on its settings tab under Robolectric. page() flips the
 * SettingsTabsFragment pager to the client, graphics or winter page, and the click and dialog
 * helpers act on that page. Results are read back from the ini at HomeActivity.SETTINGS_PATH
 * through ini(), from ConfigPrefs and from static ConfigLauncher flags. tabs() must run before
 * ini(), because it is what sets home, and every test starts from the bundled default ini copied
 * in setUp.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rockstargames.samp.R;
import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.SplashActivity;
import com.welrovan.config.ConfigLauncher;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.adapters.TabPagerAdapter;
import app.config.ConfigPrefs;
import app.config.RemoteConfig;
import app.fragments.GraphicSettingsFragment;
import app.fragments.SettingsFragment;
import app.fragments.SettingsTabsFragment;
import app.fragments.WinterModeFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigPrefs prefs = new ConfigPrefs();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        LauncherHost.startInstalled();
        // Files.copy without REPLACE_EXISTING throws if the target exists, so the settings file
        // must be absent once LauncherHost.startInstalled has run.
        Files.copy(new File("src/main/assets/ini/samp_settings.ini").toPath(), new File(HomeActivity.SETTINGS_PATH).toPath());
    }

    private static void runLooper() {
        // Runs the main-thread work queued within the next 10 ms of Robolectric's clock, so posted
        // UI updates and dialogs exist before the test looks at them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The settings tab, as the home screen opens it with call_client=1. */
    private SettingsTabsFragment tabs() {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("call_client", 1)).setup().get();
        LauncherHost.answerStorage(home, true);
        runLooper();
        SettingsTabsFragment tabs = (SettingsTabsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Closes the newest dialog so none is left over the page; on a first visit the tab opens
        // with one, which the first test ties to the tip_1 flag.
        ShadowDialog.getLatestDialog().dismiss();
        return tabs;
    }

    private <T> T page(SettingsTabsFragment tabs, int index) {
        // Jumps without the scroll animation and then runs the looper, so the page's fragment has
        // its view before the caller reads it.
        tabs.mViewPager.setCurrentItem(index, false);
        runLooper();
        // The cast to T is unchecked, so a caller asking for the wrong page type fails with
        // ClassCastException where the result is assigned. Index 0, 1 and 2 are the client,
        // graphics and winter pages.
        return (T) ((TabPagerAdapter) tabs.mViewPager.getAdapter()).fragments.get(index);
    }

    private String ini(String section, String option) {
        // Reloads the file first, so a value written since the last load, by the page or by a
        // write*Setting call, is what comes back.
        home.loadSettingsFile();
        return home.readSetting(section, option);
    }

    private static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runLooper();
    }

    private static void pick(int item) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(item);
        runLooper();
    }

    @Test
    public void settingsTabsListClientGraphicsAndWinterAndShowTheTipOnce() {
        SettingsTabsFragment tabs = tabs();
        assertEquals(3, tabs.mTabLayout.getTabCount());
        assertEquals("Клиент", tabs.mTabLayout.getTabAt(0).getText().toString());
        assertEquals("Зима", tabs.mTabLayout.getTabAt(2).getText().toString());
        assertTrue(prefs.getBoolean(app, "tip_1"));

        ConfigLauncher.winterMode = false;
        tabs = tabs();
        // winterMode is static, so it is set back right after the second opening and before any
        // assertion can fail, leaving later tests with three tabs.
        ConfigLauncher.winterMode = true;
        assertEquals(2, tabs.mTabLayout.getTabCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clientSettingsKeepTheNicknameAndOpenTheLinks() throws Exception {
        // A minimal ini holding only samp/nick shows that the nickname field is filled from the
        // ini.
        Files.write(new File(HomeActivity.SETTINGS_PATH).toPath(), "[samp]\nnick = Ini_Nick\n".getBytes());
        SettingsFragment client = page(tabs(), 0);
        assertNotNull(RemoteConfig.getPreferences());
        EditText nick = client.requireView().findViewById(R.id.etYourNickName);
        assertEquals("Ini_Nick", nick.getText().toString());

        nick.setText("Ivan!_Pe trov");
        // Characters outside the kept set are dropped as they are typed: "Ivan!_Pe trov" loses the
        // "!" and the space and becomes "Ivan_Petrov". The result is stored at once in both the
        // nickname preference and samp/nick, with no save step.
        assertEquals("Ivan_Petrov", nick.getText().toString());
        assertEquals("Ivan_Petrov", prefs.getString(app, "nickname"));
        assertEquals("Ivan_Petrov", ini("samp", "nick"));

        client.requireView().findViewById(R.id.buttonHands2).performClick();
        // The support button opens base() + "support" of LauncherHost.server rather than a
        // RemoteConfig value.
        assertEquals(LauncherHost.server.base() + "support", shadowOf(app).getNextStartedActivity().getDataString());
        int[] rows = {R.id.rlServer, R.id.rlVk, R.id.rlYoutube, R.id.rlTelegram};
        String[] keys = {RemoteConfig.getSiteUrl(), RemoteConfig.getVkUrl(), RemoteConfig.getYoutubeUrl(), RemoteConfig.getTelegramUrl()};
        for (int i = 0; i < rows.length; i++) {
            client.requireView().findViewById(rows[i]).performClick();
            // Each row is paired by index with its RemoteConfig key; getNextStartedActivity
            // removes the intent it returns, so every pass sees only its own click.
            assertEquals(RemoteConfig.INSTANCE.getValue(keys[i]), shadowOf(app).getNextStartedActivity().getDataString());
        }
        assertEquals("Версия игры: 2.4.10", ((TextView) client.requireView().findViewById(R.id.tvVersionCode)).getText().toString());
    }

    @Test
    public void resetRestoresTheDefaultIniAndReinstallWipesTheGame() throws Exception {
        File set = new File(LauncherHost.gameDir(), "files/gta_sa.set");
        File telemetry = new File(LauncherHost.gameDir(), "files/gtasatelem.set");
        // Three zero bytes are enough, since only whether the files exist is checked afterwards.
        Files.write(set.toPath(), new byte[3]);
        Files.write(telemetry.toPath(), new byte[3]);
        Files.write(new File(HomeActivity.SETTINGS_PATH).toPath(), "[samp]\nnick = Ini_Nick\n".getBytes());
        SettingsFragment client = page(tabs(), 0);

        // Reset must delete both .set files and restore the ini byte for byte from the asset. It
        // must also clear the nickname to an empty string, show a toast and reopen HomeActivity on
        // the settings tab (call_client 1) within 100 ms.
        client.requireView().findViewById(R.id.btnResetSettings).performClick();
        assertFalse(set.exists() || telemetry.exists());
        assertEquals(new String(Files.readAllBytes(new File("src/main/assets/ini/samp_settings.ini").toPath())),
                new String(Files.readAllBytes(new File(HomeActivity.SETTINGS_PATH).toPath())));
        assertEquals("", prefs.getString(app, "nickname"));
        assertEquals("Настройки успешно сброшены", ShadowToast.getTextOfLatestToast());
        Intent reopened = LauncherHost.nextScreen(100);
        assertEquals(HomeActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(1, reopened.getIntExtra("call_client", 0));

        // The screen was reopened, so the tab is opened again to get a live page before reinstall.
        client = page(tabs(), 0);
        client.requireView().findViewById(R.id.btnReInstallGame).performClick();
        // Reinstall removes the whole game folder and hands over to SplashActivity.
        assertFalse(LauncherHost.gameDir().exists());
        assertEquals(SplashActivity.class.getName(), LauncherHost.nextScreen(100).getComponent().getClassName());
    }

    @Test
    public void graphicsSettingsAreStoredAndReadBack() throws Exception {
        GraphicSettingsFragment graphics = page(tabs(), 1);
        SeekBar fps = graphics.requireView().findViewById(R.id.sbFps);
        SeekBar chat = graphics.requireView().findViewById(R.id.sbChat);
        assertEquals(0, fps.getProgress());
        assertTrue(fps.getThumb() instanceof BitmapDrawable && chat.getThumb() instanceof BitmapDrawable);

        // The listeners are called directly with fromUser true in place of dragging the thumb. The
        // asserted pairs fit fps_limit = progress + 30 and pagesize = progress + 7: 15 gives 45
        // and 3 gives 10.
        shadowOf(fps).getOnSeekBarChangeListener().onProgressChanged(fps, 15, true);
        shadowOf(chat).getOnSeekBarChangeListener().onProgressChanged(chat, 3, true);
        assertEquals("45", ini("game", "fps_limit"));
        assertEquals("10", ini("gui", "pagesize"));

        graphics.requireView().findViewById(R.id.cbTimestamp).performClick();
        assertEquals("true", ini("gui", "timestamp"));
        // Clicking a label toggles its checkbox too, so this second click puts timestamp back to
        // false.
        graphics.requireView().findViewById(R.id.tvTimestamp).performClick();
        assertEquals("false", ini("gui", "timestamp"));
        graphics.requireView().findViewById(R.id.tvStandartRadar).performClick();
        assertEquals("true", ini("game", "use_standart_radar"));
        graphics.requireView().findViewById(R.id.cbFullscreen).performClick();
        assertFalse(ConfigLauncher.fullScreen);
        // Unticking fullscreen changes the static ConfigLauncher.fullScreen and the bFullScreen
        // preference together.
        assertFalse(prefs.getBoolean(app, "bFullScreen"));

        graphics.requireView().findViewById(R.id.rlGraphicSpinner).performClick();
        assertEquals("Не рекомендуем включать улучшенную графику, если у Вас слабое мобильное устройство.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // Raising the graphics level takes a warning dialog, then the list, then a second
        // confirmation; each positive() answers the dialog open at that moment.
        positive();
        pick(1);
        positive();
        assertEquals("1", ini("game", "increase_graph_lvl"));
        assertEquals("Детализация текстур", ((TextView) graphics.requireView().findViewById(R.id.tvGraphic)).getText().toString());
        graphics.requireView().findViewById(R.id.rlGraphicSpinner).performClick();
        // Going back to 0, the test picks from the list right after the click, with no positive()
        // before or after.
        pick(0);
        assertEquals("0", ini("game", "increase_graph_lvl"));

        graphics.requireView().findViewById(R.id.rlPreloadTexSpinner).performClick();
        positive();
        assertEquals("Выберите вариант", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        pick(3);
        positive();
        assertEquals("3", ini("game", "preload_textures"));
        assertEquals("Текстуры сервера и радара", ((TextView) graphics.requireView().findViewById(R.id.tvPreloadTex)).getText().toString());

        home.writeIntSetting("gui", "pagesize", 5);
        home.writeIntSetting("game", "fps_limit", 20);
        home.writeBooleanSetting("gui", "timestamp", true);
        graphics.onResume();
        // On resume, values outside the range are brought back into it: pagesize 5 is rewritten to
        // 7 with its bar at 0, and fps_limit 20 puts its bar at 0. fps_limit 60 later gives 30,
        // matching progress + 30.
        assertEquals("7", ini("gui", "pagesize"));
        assertEquals(0, chat.getProgress());
        assertEquals(0, fps.getProgress());
        assertTrue(((CheckBox) graphics.requireView().findViewById(R.id.cbTimestamp)).isChecked());
        assertFalse(((CheckBox) graphics.requireView().findViewById(R.id.cbFullscreen)).isChecked());
        home.writeIntSetting("game", "fps_limit", 60);
        graphics.onResume();
        assertEquals(30, fps.getProgress());
    }

    @Test
    public void winterSettingsAreStoredAndReadBack() throws Exception {
        WinterModeFragment winter = page(tabs(), 2);
        CheckBox enabled = winter.requireView().findViewById(R.id.cbWinterModeEnabled);
        TextView snow = winter.requireView().findViewById(R.id.tvWinterSnow);
        // These are the defaults from the bundled ini; the snow label seen here is also the
        // fallback checked at the end.
        assertTrue(enabled.isChecked());
        assertEquals("Средний снег", snow.getText().toString());

        enabled.performClick();
        assertEquals("false", ini("game", "winter_mode"));
        winter.requireView().findViewById(R.id.tvWinterModeEnabled).performClick();
        assertEquals("true", ini("game", "winter_mode"));

        winter.requireView().findViewById(R.id.rlWinterSnowSpinner).performClick();
        pick(3);
        assertEquals("3", ini("game", "winter_mode_snow"));
        assertEquals("Сильный снег", snow.getText().toString());

        // Picking a snow level while winter mode is off turns it back on, both in the box and in
        // the ini.
        enabled.performClick();
        winter.requireView().findViewById(R.id.rlWinterSnowSpinner).performClick();
        pick(1);
        assertTrue(enabled.isChecked());
        assertEquals("true", ini("game", "winter_mode"));
        assertEquals("Слабый снег", snow.getText().toString());

        for (String stored : new String[]{"7", "abc"}) {
            home.writeStringSetting("game", "winter_mode_snow", stored);
            winter.onResume();
            // A number out of range and a non-number both fall back to the default label; the
            // stored value is the assertion message, so a failure names the input.
            assertEquals(stored, "Средний снег", snow.getText().toString());
        }
    }
}

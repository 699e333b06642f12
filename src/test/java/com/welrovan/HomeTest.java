/*
 * Robolectric tests of the home screen and what it starts. They cover tab switching, syncing the
 * ini with the stored nickname, and the server list and news from the API with their cache,
 * bundled fallbacks and one retry. They also cover the news panel and viewer, the gates before a
 * launch (nickname length, client version, winter warning) and the help list. Each test begins
 * with LauncherHost.startInstalled. Helpers build the activity, answer its storage prompt and run
 * the main looper, because posted work and delayed timers only advance when it runs.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rockstargames.gtasa.GTASA;
import com.rockstargames.gtasa.GTASA_NoFullscreen;
import com.rockstargames.samp.R;
import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.InstallActivity;
import com.welrovan.activity.MainActivity;
import com.welrovan.activity.SplashActivity;
import com.welrovan.activity.UpdateActivity;
import com.welrovan.config.ConfigLauncher;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.ConfigPrefs;
import app.fragments.DonateFragment;
import app.fragments.HelpFragment;
import app.fragments.NewsFragment;
import app.fragments.OurServersFragment;
import app.fragments.SettingsTabsFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the launcher's preference store. The sync test shows the nickname it returns lives in
     * the configlauncher file.
     */
    private final ConfigPrefs prefs = new ConfigPrefs();

    @Before
    public void setUp() throws Exception {
        LauncherHost.startInstalled();
    }

    private HomeActivity home(Intent intent) {
        return homeController(intent).get();
    }

    /**
     * Builds and resumes a home screen, grants storage at its prompt and runs everything posted so
     * far. Network replies are not awaited here.
     */
    private ActivityController<HomeActivity> homeController(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        LauncherHost.answerStorage(controller.get(), true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The page area; overlays go to helpFragmentContainer instead.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Advances the looper's fake clock, running delayed posts such as animations and timers that
     * fall due in that span.
     */
    private static void runLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the server list and the news of the stub server are shown. */
    private void awaitApi() throws InterruptedException {
        // The news cache key is the signal used here. The 100 ms idle afterwards lets the adapters
        // bind the new rows, so their view holders exist.
        LauncherHost.runUntil(10000, () -> prefs.getString(app, "LOCAL_URL_NEWS_API") != null);
        runLooper(100);
    }

    @Test
    public void homeOpensTheServersAndItsTabsSwapPages() throws Exception {
        HomeActivity home = home(null);
        // The server list is the page shown at start.
        assertTrue(shown(home) instanceof OurServersFragment);
        TextView shop = home.findViewById(R.id.tvShop);
        TextView settings = home.findViewById(R.id.tvSettings);

        home.binding.shopTab.performClick();
        runLooper(10);
        assertTrue(shown(home) instanceof DonateFragment);
        // The chosen tab's label turns white, while the others use whiteC.
        assertEquals(Color.WHITE, shop.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.whiteC), settings.getCurrentTextColor());

        home.binding.settingsTab.performClick();
        runLooper(10);
        assertTrue(shown(home) instanceof SettingsTabsFragment);
        assertEquals(Color.WHITE, settings.getCurrentTextColor());

        home.binding.playTab.performClick();
        runLooper(10);
        assertTrue(shown(home) instanceof OurServersFragment);
        assertEquals(home.getResources().getColor(R.color.whiteC), shop.getCurrentTextColor());

        // A call_client extra of 1 opens the settings page at start instead of the servers.
        Intent client = new Intent(app, HomeActivity.class).putExtra("call_client", 1);
        assertTrue(shown(home(client)) instanceof SettingsTabsFragment);
    }

    @Test
    public void syncCopiesTheDefaultIniAndKeepsTheNicknameInStep() throws Exception {
        HomeActivity home = home(null);
        File ini = new File(HomeActivity.SETTINGS_PATH);
        // Starting home leaves an ini at SETTINGS_PATH, and with no stored nickname the stored
        // value stays empty.
        assertTrue(ini.isFile());
        assertEquals("", prefs.getString(app, "nickname"));
        assertEquals("30", home.readSetting("game", "fps_limit"));

        home.writeStringSetting("samp", "nick", "Ivan_Petrov");
        prefs.putString(app, "nickname", "Ivan_Petrov");
        // The setters write to the file, and loadSettingsFile reads it back before the check.
        // Numbers and booleans come back as text.
        home.writeIntSetting("gui", "pagesize", 12);
        home.writeBooleanSetting("gui", "timestamp", true);
        home.loadSettingsFile();
        assertEquals("12", home.readSetting("gui", "pagesize"));
        assertEquals("true", home.readSetting("gui", "timestamp"));

        prefs.putString(app, "nickname", "Sergey_Smirnov");
        // With a stored nickname, sync copies it into the ini's nick and replaces the older one.
        home.syncSettings();
        home.loadSettingsFile();
        assertEquals("Sergey_Smirnov", home.readSetting("samp", "nick"));

        // With the stored nickname removed, sync goes the other way and fills it from the ini.
        app.getSharedPreferences("configlauncher", 0).edit().remove("nickname").commit();
        home.syncSettings();
        assertEquals("Sergey_Smirnov", prefs.getString(app, "nickname"));
    }

    private static String serverName(OurServersFragment servers, int row) {
        RecyclerView list = servers.serversList;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // run the looper first.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvServerName)).getText().toString();
    }

    @Test
    public void serverListAndNewsComeFromTheApiAndAreCached() throws Exception {
        HomeActivity home = home(null);
        awaitApi();
        OurServersFragment servers = (OurServersFragment) shown(home);

        assertEquals(2, servers.serversList.getAdapter().getItemCount());
        assertEquals("Stub Server 1", serverName(servers, 0));
        // The shopping bonus shows both on the row and on the home header label.
        assertEquals("X2", ((TextView) servers.serversList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShoppingBonus)).getText().toString());
        assertEquals("X2", ((TextView) home.findViewById(R.id.tvShoppingBonus)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvShoppingBonus).getVisibility());
        assertEquals(2, servers.newsList.getAdapter().getItemCount());
        assertEquals("Stub news 1", ((TextView) servers.newsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNewsText)).getText().toString());
        // Raw replies are kept under these keys, and they hold every server and news item, not
        // just the first.
        assertTrue(prefs.getString(app, "LOCAL_URL_ONLINE_API").contains("Stub Server 2"));
        assertTrue(prefs.getString(app, "LOCAL_URL_NEWS_API").contains("Stub news 2"));
    }

    @Test
    public void withoutTheApiTheListsComeFromTheCacheOrTheBundledAssets() throws Exception {
        // With the list host unreachable and no cache, the bundled list is shown. The news count
        // is read before any reply is awaited.
        ConfigLauncher.urlOnlineApi = LauncherHost.deadHost() + "online.json";
        OurServersFragment servers = (OurServersFragment) shown(home(null));
        assertEquals("Сервер 1", serverName(servers, 0));
        assertEquals(1, servers.newsList.getAdapter().getItemCount());

        // On the next build, a cached reply wins over the bundled list.
        prefs.putString(app, "LOCAL_URL_ONLINE_API", "[{\"serverid\":3,\"name\":\"Cached\",\"players\":1,\"max_players\":5,\"bonus\":0}]");
        servers = (OurServersFragment) shown(home(null));
        assertEquals("Cached", serverName(servers, 0));
    }

    @Test
    public void aFailedServerListOrNewsRequestIsSentOnceMoreThenLeft() throws Exception {
        // Kept to restore the working address between the two passes.
        String online = ConfigLauncher.urlOnlineApi;
        // 0: the host drops the request; 500: it answers without a body.
        for (int status : new int[]{0, 500}) {
            // Requests are recorded off the test thread, so the list must allow concurrent reads
            // and writes.
            List<String> requests = new CopyOnWriteArrayList<>();
            String failing = LauncherHost.failingHost(status, requests);
            ConfigLauncher.urlOnlineApi = failing + "online.json";
            home(null);
            // Two requests mean the first try plus one more.
            LauncherHost.runUntil(5000, () -> requests.size() >= 2);
            ConfigLauncher.urlOnlineApi = online;
            ConfigLauncher.urlNews = failing + "news.json";
            home(null);
            LauncherHost.runUntil(5000, () -> requests.size() >= 4);
            // A 500 ms run that never succeeds only gives a third request time to arrive before
            // the exact count is checked.
            LauncherHost.runUntil(500, () -> false);
            assertEquals("status " + status, Arrays.asList("/online.json", "/online.json", "/news.json", "/news.json"), requests);
        }
    }

    @Test
    public void newsPanelOpensAndClosesAndRemembersItsState() throws Exception {
        OurServersFragment servers = (OurServersFragment) shown(home(null));
        View panel = servers.newsContainer;
        // news_open 2 is the open state and the default; 1 is closed.
        assertEquals(2, servers.getNewsOpenState());
        assertEquals(View.VISIBLE, panel.getVisibility());

        servers.requireView().findViewById(R.id.llNews).performClick();
        // 400 ms covers the collapse. After it the panel is GONE, the state is saved and the arrow
        // is turned 180 degrees.
        runLooper(400);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, prefs.getInt(app, "news_open"));
        assertEquals(180f, servers.newsArrow.getRotation(), 0f);

        // A new screen reads the saved state and starts with the panel closed.
        servers = (OurServersFragment) shown(home(null));
        assertEquals(View.GONE, servers.newsContainer.getVisibility());
        servers.requireView().findViewById(R.id.llNews).performClick();
        runLooper(400);
        assertEquals(View.VISIBLE, servers.newsContainer.getVisibility());
        assertEquals(2, prefs.getInt(app, "news_open"));
    }

    /** The game files of the update info, at their sizes, as a finished install leaves them. */
    private static void installGameFiles() throws Exception {
        // Files.copy without a replace option fails if the target exists, so a test calls this
        // once.
        for (String name : new String[]{"samp.obb", "samp_custom.obb"}) {
            File file = new File(LauncherHost.gameDir(), "files/SAMP/obb/" + name);
            file.getParentFile().mkdirs();
            Files.copy(new File("stubs/server/game/files/SAMP/obb/" + name).toPath(), file.toPath());
        }
    }

    private static void modifyTextures() throws Exception {
        // Ten bytes differ from the first texture's stock size, and that difference is what marks
        // the textures as modified.
        File texture = new File(LauncherHost.gameDir(), HomeActivity.TEXTURE_FILES[0]);
        Files.write(texture.toPath(), new byte[10]);
    }

    private static String dialogTitle() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The result is null when no dialog is open, including one already dismissed.
        return dialog == null || !dialog.isShowing() ? null : dialog.getTitleView().getText().toString();
    }

    @Test
    public void playStartsTheGameOnTheChosenServer() throws Exception {
        installGameFiles();
        // The ini holds a nickname before home starts and none is stored, so start-up copies it
        // into preferences.
        Files.write(new File(HomeActivity.SETTINGS_PATH).toPath(), "[samp]\nnick = Ivan_Petrov\n".getBytes());
        HomeActivity home = home(null);
        assertEquals("Ivan_Petrov", prefs.getString(app, "nickname"));
        awaitApi();
        OurServersFragment servers = (OurServersFragment) shown(home);

        // Row 1 is the second stub server, and its id 2 lands in the ini's serverid.
        servers.serversList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnPlay).performClick();

        Intent game = LauncherHost.nextScreen(1000);
        assertEquals(GTASA.class.getName(), game.getComponent().getClassName());
        // Untouched textures launch with hasMods false.
        assertFalse(game.getBooleanExtra("hasMods", true));
        home.loadSettingsFile();
        assertEquals("2", home.readSetting("samp", "serverid"));
        assertEquals("Ivan_Petrov", home.readSetting("samp", "nick"));

        // With fullScreen off, the game opens in its no-fullscreen activity, and the static is
        // reset afterwards.
        ConfigLauncher.fullScreen = false;
        home(null).selectServer(0);
        assertEquals(GTASA_NoFullscreen.class.getName(), LauncherHost.nextScreen(1000).getComponent().getClassName());
        ConfigLauncher.fullScreen = true;
    }

    @Test
    public void nicknameMustHaveThreeToTwentyCharacters() throws Exception {
        installGameFiles();
        HomeActivity home = home(null);
        // Lengths 2, 21, 3 and 20 test both bounds, which are inclusive.
        for (String nick : new String[]{"ab", "abcdefghijklmnopqrstu", "abc", "abcdefghijklmnopqrst"}) {
            prefs.putString(app, "nickname", nick);
            home.selectServer(0);
            boolean accepted = nick.length() >= 3 && nick.length() <= 20;
            assertEquals(nick, accepted ? null : "Неправильно указан ник-нейм!", dialogTitle());
            assertEquals(nick, accepted, LauncherHost.nextScreen(100) != null);
            if (!accepted) {
                // Dismissed so that the next round's dialogTitle reads null unless a new dialog
                // opens.
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }

    @Test
    public void aNewerClientVersionOpensTheUpdateScreenInsteadOfTheGame() throws Exception {
        prefs.putString(app, "nickname", "Ivan_Petrov");
        // 246 is above the 245 set back afterwards, so the update screen opens instead of the
        // game.
        ConfigLauncher.versionCode = 246;
        home(null).selectServer(0);
        ConfigLauncher.versionCode = 245;
        assertEquals(UpdateActivity.class.getName(), LauncherHost.nextScreen(1000).getComponent().getClassName());
    }

    @Test
    public void winterWarningNeedsWinterModeTheIniFlagAndModifiedTextures() throws Exception {
        installGameFiles();
        prefs.putString(app, "nickname", "Ivan_Petrov");
        HomeActivity home = home(null);

        // Stock textures: no warning, and hasMods is false.
        home.selectServer(0);
        assertNull(dialogTitle());
        assertFalse(LauncherHost.nextScreen(1000).getBooleanExtra("hasMods", true));

        modifyTextures();
        // Modified textures with winterMode off: no warning, but hasMods is true.
        ConfigLauncher.winterMode = false;
        home.selectServer(0);
        ConfigLauncher.winterMode = true;
        assertNull(dialogTitle());
        assertTrue(LauncherHost.nextScreen(1000).getBooleanExtra("hasMods", false));

        // An ini winter_mode of false also skips the warning.
        home.writeStringSetting("game", "winter_mode", "false");
        home.selectServer(0);
        assertNull(dialogTitle());
        assertTrue(LauncherHost.nextScreen(1000).getBooleanExtra("hasMods", false));

        // With all three conditions met, the warning shows and nothing starts until its positive
        // button is pressed.
        home.writeStringSetting("game", "winter_mode", "true");
        home.selectServer(0);
        assertEquals("Предупреждение", dialogTitle());
        assertNull(LauncherHost.nextScreen(100));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Checking the prompt box before confirming makes later launches skip the warning, as the
        // next call shows.
        dialog.setPromptCheckBoxChecked(true);
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertTrue(LauncherHost.nextScreen(1000).getBooleanExtra("hasMods", false));
        dialog.dismiss();

        home.selectServer(0);
        assertNull(dialogTitle());
        assertTrue(LauncherHost.nextScreen(1000).getBooleanExtra("hasMods", false));
    }

    @Test
    public void texturesCountAsStockWhenAbsentOrAtTheirStockSize() throws Exception {
        // Missing texture files count as stock.
        assertTrue(HomeActivity.areTexturesValid());
        File texture = new File(LauncherHost.gameDir(), HomeActivity.TEXTURE_FILES[1]);
        texture.getParentFile().mkdirs();
        // setLength makes a file of exactly the stock size without writing content, and it still
        // passes: a file of the stock size is accepted whatever its bytes.
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(texture, "rw")) {
            file.setLength(HomeActivity.TEXTURE_SIZES[1]);
        }
        assertTrue(HomeActivity.areTexturesValid());
        modifyTextures();
        assertFalse(HomeActivity.areTexturesValid());
    }

    @Test
    public void aNewsImageOpensTheViewerAtThatItemWhoseTimerPausesAndEndsIt() throws Exception {
        // The controller is kept so the screen can be recreated at the end.
        ActivityController<HomeActivity> controller = homeController(null);
        HomeActivity home = controller.get();
        awaitApi();
        OurServersFragment servers = (OurServersFragment) shown(home);
        // Tapping a news image opens the viewer in the overlay frame at that item.
        servers.newsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivNewsImage).performClick();
        runLooper(100);

        NewsFragment viewer = (NewsFragment) home.getSupportFragmentManager().findFragmentById(R.id.helpFragmentContainer);
        assertEquals(View.VISIBLE, home.binding.helpFragmentContainer.getVisibility());
        // FragmentStateAdapter tags its pages f plus the item id, so f0 is the first news.
        View first = viewer.getChildFragmentManager().findFragmentByTag("f0").requireView();
        assertEquals("First news of the stub server", ((TextView) first.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("More", ((TextView) first.findViewById(R.id.btnMore)).getText().toString());
        android.widget.ImageView image = first.findViewById(R.id.ivBackground);
        // The image loads asynchronously, so this polls until a drawable is set.
        assertTrue(LauncherHost.runUntil(5000, () -> image.getDrawable() != null));
        first.findViewById(R.id.btnMore).performClick();
        // More opens the news link through an intent that carries that address as its data.
        assertEquals(LauncherHost.server.base() + "site", shadowOf(app).getNextStartedActivity().getDataString());

        ViewPager2 pager = viewer.requireView().findViewById(R.id.vpNews);
        pager.setCurrentItem(1, false);
        runLooper(100);
        View second = viewer.getChildFragmentManager().findFragmentByTag("f1").requireView();
        assertEquals("Second news of the stub server", ((TextView) second.findViewById(R.id.tvDescription)).getText().toString());
        // A news item without a button keeps its More invisible rather than gone.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btnMore).getVisibility());

        // A page that is shown again runs its timer again.
        pager.setCurrentItem(0, false);
        runLooper(3000);
        View firstAgain = viewer.getChildFragmentManager().findFragmentByTag("f0").requireView();
        assertTrue(((ProgressBar) firstAgain.findViewById(R.id.pbPreviewNews)).getProgress() < 8000);
        pager.setCurrentItem(1, false);
        runLooper(100);

        long now = android.os.SystemClock.uptimeMillis();
        // A held touch pauses the timer: 12 s later the viewer is still there.
        second.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        runLooper(12000);
        assertTrue(viewer.isAdded());
        // The pager taking the swipe cancels the touch, and the timer goes on as after a lift.
        second.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_CANCEL, 1, 1, 0));
        runLooper(3000);
        assertTrue(((ProgressBar) second.findViewById(R.id.pbPreviewNews)).getProgress() < 8000);
        // A tap, down then up, resumes the timer; within the next 11 s it runs out and the viewer
        // is removed.
        second.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        second.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        runLooper(11000);
        assertFalse(viewer.isAdded());

        // The viewer is built again at its item when the screen is.
        servers.newsList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivNewsImage).performClick();
        runLooper(100);
        controller.recreate();
        runLooper(100);
        NewsFragment restored = (NewsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.helpFragmentContainer);
        assertEquals(1, ((ViewPager2) restored.requireView().findViewById(R.id.vpNews)).getCurrentItem());
    }

    /**
     * Shared by the home and install screens, which both host help in helpFragmentContainer.
     */
    private static void assertHelpListed(androidx.fragment.app.FragmentActivity activity) throws InterruptedException {
        // Lets the help fragment transaction commit.
        runLooper(10);
        HelpFragment help = (HelpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.helpFragmentContainer);
        // The list fills from the help request, so this polls until rows arrive.
        LauncherHost.runUntil(5000, () -> help.getHelpAdapter().getItemCount() > 0);
        RecyclerView list = help.requireView().findViewById(R.id.rvHelpFragment);
        runLooper(10);
        assertEquals(2, list.getAdapter().getItemCount());
        // The progress bar hides once the rows are in.
        assertEquals(View.GONE, help.requireView().findViewById(R.id.pbHelpFragment).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("How to install", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        row.findViewById(R.id.tvButton).performClick();
        assertEquals(LauncherHost.server.base() + "site", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // An item without a link hides its button.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvButton).getVisibility());
    }

    @Test
    public void helpListsTheHostsItemsFromTheInstallAndTheSettingsScreens() throws Exception {
        HomeActivity home = home(new Intent(app, HomeActivity.class).putExtra("call_client", 1));
        runLooper(100);
        SettingsTabsFragment tabs = (SettingsTabsFragment) shown(home);
        // buttonQuestion2 on the settings page opens help in the overlay frame.
        tabs.requireView().findViewById(R.id.buttonQuestion2).performClick();
        assertHelpListed(home);
        // The toolbar's first child is the back control. Once 1000 ms of closing have run, it has
        // removed help and cleared the frame's background.
        Fragment help = home.getSupportFragmentManager().findFragmentById(R.id.helpFragmentContainer);
        ((ViewGroup) help.requireView().findViewById(R.id.toolbar)).getChildAt(0).performClick();
        runLooper(1000);
        assertFalse(help.isAdded());
        assertNull(home.binding.helpFragmentContainer.getBackground());

        // installMode 4 is set before the install screen is built, so the screen runs in that
        // mode.
        ConfigLauncher.installMode = 4;
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        LauncherHost.answerStorage(install, true);
        install.findViewById(R.id.buttonQuestion2).performClick();
        assertHelpListed(install);
        // Once its run ends, the install screen moves on to home within 30 s.
        assertEquals(HomeActivity.class.getName(), LauncherHost.nextScreen(30000).getComponent().getClassName());
    }
}

/*
 * Plain mutable statics with no locking, shared by the whole process. Any screen or test that sets
 * one changes it for every later reader, so the tests set such values back by hand.
 */
package com.welrovan.config;

/**
 * Launcher state shared by the screens, the worker and the fragments. SplashActivity fills the URLs
 * and the update info; the server list and news fill the arrays below.
 */
public class ConfigLauncher {
    /**
     * Base URL of the launcher's host, read once when ApiClient is built. The "launcher.host"
     * setting points it elsewhere.
     */
    public static String launcherUrl = System.getProperty("launcher.host", "http://localhost/");

    /** 1 install, 2 client update, 3 file repair, 4 settings download. */
    public static int installMode;
    public static boolean storageGranted;
    public static int permissionRequestCode = 200;
    /**
     * HomeTest shows that false starts the game in its no-fullscreen activity.
     */
    public static boolean fullScreen = true;
    /**
     * Marked volatile so a value written on a worker thread is seen on the main thread. The two
     * flags are still read separately, not as one atomic step.
     */
    public static volatile boolean stepRunning;
    public static volatile boolean stepFinished;
    public static boolean winterMode = true;
    public static boolean checkModFiles = true;

    public static String urlHost;
    public static String urlUpdate;
    public static String urlHelp;
    public static String urlSupport;
    public static String urlNews;
    public static String urlOnlineApi;
    public static String urlDonateApi;
    public static String urlConfig;
    public static String urlSite;
    public static String urlVk;
    public static String urlYoutube;
    public static String urlInstagram;
    public static String urlTelegram;

    /**
     * HomeTest sets this to 246 against the 245 it restores, and gets the update screen instead of
     * the game.
     */
    public static int versionCode;
    public static String versionName;
    public static String apkPath;
    public static String archiveName;
    public static Long archiveSize;

    /** The game files of the update info, index-aligned. */
    public static String[] fileNames;
    /**
     * Boxed Long, so a missing size stays null rather than 0. All five arrays share one index per
     * file.
     */
    public static Long[] fileSizes;
    public static String[] relativePaths;
    public static String[] fullPaths;
    public static boolean[] fileFlags;

    /** News: image, title, description, button, link. */
    public static String[] newsImageUrls;
    public static String[] newsHeadlines;
    public static String[] newsTexts;
    public static String[] newsButtons;
    public static String[] newsLinks;

    /** Servers: id, name, players, max players, bonus, mobile, pc, ip, port. */
    public static Integer[] serverIds;
    public static String[] serverNames;
    public static Integer[] serverPlayers;
    public static Integer[] serverMaxPlayers;
    public static Integer[] serverBonuses;
    public static Integer[] serverMobilePlayers;
    public static Integer[] serverPcPlayers;
    public static String[] serverIps;
    public static Integer[] serverPorts;

    /**
     * Multiplier for the shop preview: at 3, DonateTest sees 500 shown as 1500.
     */
    public static int donateRate;
    public static int shoppingBonus;
}

/*
 * Prepares a fresh simulated device for each test and for the start run, and gives the tests the
 * helpers they drive it with. start must be called first. It empties the card folder and points
 * the launcher's static config at the single stub server kept for the whole JVM. It also clears
 * the launcher's and the libraries' static singletons by reflection, recreates the manifest's
 * content providers and binds the download services. The other helpers run the main looper in step
 * with real time: runUntil advances it, nextScreen waits on it for the launcher's next started
 * screen, and answerStorage delivers a permission answer to a screen.
 */
package com.welrovan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.BaseFileServiceUIGuard;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.squareup.picasso.Picasso;

import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.SplashActivity;
import com.welrovan.config.ConfigLauncher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.RemoteConfig;
import app.network.ApiClient;
import com.sun.net.httpserver.HttpServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import stubserver.StubServer;

/**
 * The host's part, shared by the tests and the start: the stub server with the launcher pointed
 * at it, a user's answer to the storage request, the manifest's providers, the main looper.
 */
public final class LauncherHost {
    /**
     * Created once and kept across tests; start only points the launcher at it again.
     */
    public static StubServer server;
    /**
     * Hosts made by failingHost, stopped at the next start so one test's host never answers the
     * next test.
     */
    private static final List<HttpServer> failingHosts = new ArrayList<>();

    public static void start() throws IOException {
        // The card is the same folder for every test, as HomeActivity keeps its path for good.
        File storage = new File("target/device/sdcard").getAbsoluteFile();
        // Deleting and recreating the folder gives each test an empty card at the same path.
        deleteRecursively(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Made lazily on the first start, from the stubs/server folder.
        if (server == null) {
            server = new StubServer(new File("stubs/server"));
        }
        for (HttpServer host : failingHosts) {
            // stop(0) closes each host at once without waiting for exchanges in progress.
            host.stop(0);
        }
        failingHosts.clear();
        // A new device: the launcher's own static state starts over, and a worker of the device
        // before waits for its screen no more.
        ConfigLauncher.launcherUrl = server.base();
        ConfigLauncher.stepFinished = true;
        ConfigLauncher.storageGranted = false;
        ConfigLauncher.fullScreen = true;
        ConfigLauncher.winterMode = true;
        ConfigLauncher.checkModFiles = true;
        ConfigLauncher.installMode = 0;
        ConfigLauncher.versionCode = 0;
        ConfigLauncher.donateRate = 0;
        ConfigLauncher.shoppingBonus = 0;
        // Cached objects tied to the old card or server are dropped so the next screens build them
        // again for this device.
        HomeActivity.iniFile = null;
        RemoteConfig.preferences = null;
        ApiClient.instance = null;
        ApiClient.configService = null;
        ApiClient.updateService = null;
        ApiClient.onlineService = null;
        ApiClient.newsService = null;
        ApiClient.donateService = null;
        // Retrofit answers on the main thread, as on a device, only when it sees Dalvik.
        String vm = System.getProperty("java.vm.name");
        // Only the first initialization of retrofit2.Platform in this class loader reads the
        // property. forName with initialize true runs it now if it has not yet run, and finally
        // restores the property whether or not the class loads.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, LauncherHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Each test is a new device with an empty card: the libraries' singletons are let go,
        // the manifest's providers start again and the download service is bound anew.
        set(null, WorkManagerImpl.class, "sDelegatedInstance", null);
        set(null, WorkManagerImpl.class, "sDefaultInstance", null);
        set(null, AppInitializer.class, "sInstance", null);
        set(null, Picasso.class, "singleton", null);
        ((Map<?, ?>) get(null, FileProvider.class, "sCache")).clear();
        // Only when the downloader was set up by an earlier test: downloads are paused, its
        // database is dropped, and the UI guard forgets its service and bound contexts so that it
        // binds again.
        if (FileDownloadHelper.getAppContext() != null) {
            FileDownloader.getImpl().pauseAll();
            set(CustomComponentHolder.getImpl(), CustomComponentHolder.class, "database", null);
            Object guard = get(FileDownloadServiceProxy.getImpl(), FileDownloadServiceProxy.class, "handler");
            set(guard, BaseFileServiceUIGuard.class, "service", null);
            ((List<?>) get(guard, BaseFileServiceUIGuard.class, "bindContexts")).clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Every provider the manifest declares is created and attached, as at app start,
            // including the FileProvider that the apk install uses.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // registerStats takes int block counts, so the card's usable bytes are given in 4096-byte
        // blocks, capped at Integer.MAX_VALUE. A test can register other figures for the card
        // afterwards.
        int free = (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / 4096);
        ShadowStatFs.registerStats(new File("/"), free, free, free);
        // One process stands for two here: the download service's start must not take the
        // launcher's side of the message flow.
        Object receiver = get(MessageSnapshotFlow.getImpl(), MessageSnapshotFlow.class, "receiver");
        // Both the same-process and the separate-process service are built and bound, so whichever
        // one the downloader asks for gets a live binder.
        for (Class<? extends Service> service : new Class[]{FileDownloadService.SharedMainProcessService.class, FileDownloadService.SeparateProcessService.class}) {
            Intent intent = new Intent(app, service);
            IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service), binder);
        }
        if (receiver != null) {
            MessageSnapshotFlow.getImpl().setReceiver((MessageSnapshotFlow.MessageReceiver) receiver);
        }
    }

    /**
     * Reads a field declared on type itself, not on a superclass; target is null for a static
     * field. Reflection failures become IllegalStateException.
     */
    private static Object get(Object target, Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same lookup as get, but writes the value; a final or missing field ends in
     * IllegalStateException.
     */
    private static void set(Object target, Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain or missing file, which ends the recursion; children are
        // deleted first so each directory is empty when its turn comes.
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteRecursively(child);
        }
        file.delete();
    }

    /** A device with the game installed, its folders (SAMP among them) on the card, that started once to home. */
    public static void startInstalled() throws IOException, InterruptedException {
        start();
        for (String dir : new String[]{"anim", "audio", "data", "models", "texdb", "SAMP"}) {
            new File(gameDir(), "files/" + dir).mkdirs();
        }
        // check_state 1, the value CheckActivity stores once the user has chosen, is stored in
        // advance.
        new app.config.ConfigPrefs().putInt(RuntimeEnvironment.getApplication(), "check_state", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerStorage(splash, true);
        Intent home = nextScreen(10000);
        // Fails at once when the splash went elsewhere or started nothing within 10 s, since every
        // later step assumes home.
        if (home == null || !HomeActivity.class.getName().equals(home.getComponent().getClassName())) {
            throw new IllegalStateException("the launcher did not start to home: " + home);
        }
    }

    /** Answers the activity's last permission request as a user would. */
    public static void answerStorage(Activity activity, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application's permission state changes first, so checks the screen makes
        // while handling the answer agree with it.
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Null when the screen asked for nothing, and then the next line throws. The results hold
        // one entry, 0 for granted and -1 for denied, however many permissions were asked.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant ? 0 : -1});
    }

    /** Runs the main looper, in step with real time, until done holds or the time is up. */
    public static boolean runUntil(long timeoutMs, BooleanSupplier done) throws InterruptedException {
        // Each step sleeps 10 ms of real time and idles the looper for 10 ms of device time, so
        // background threads and the device clock move together. done is checked after each idle,
        // and false comes back when timeoutMs runs out first.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // The device clock moves on with the wait, so delayed posts come due too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the launcher starts another screen; null when none comes. */
    public static Intent nextScreen(long timeoutMs) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array, because the lambda cannot assign a local.
        Intent[] next = new Intent[1];
        runUntil(timeoutMs, () -> {
            Intent intent;
            // Drains the queue of started activities; intents without a component are consumed and
            // skipped, so later calls never see them either.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // The permission request's own screen belongs to the system, not the launcher.
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** A loopback address where nothing answers, as a host that is down. */
    public static String deadHost() throws IOException {
        // Binds a free loopback port and closes it on return, leaving an address with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * A loopback host, until the next start, that notes the path of each request and answers it
     * with the status, or for 0 closes the connection unanswered. Returns its address.
     */
    public static String failingHost(int status, List<String> requests) throws IOException {
        // Port 0 picks a free port, and backlog 0 takes the system default.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            if (status > 0) {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(status, -1);
            }
            exchange.close();
        });
        host.start();
        // Kept so the next start can stop it.
        failingHosts.add(host);
        return "http://127.0.0.1:" + host.getAddress().getPort() + "/";
    }

    /** The game folder on external storage. */
    public static File gameDir() {
        // Built from the current external storage directory, so it follows the card folder that
        // start sets.
        return new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/com.rockstargames.samp");
    }
}

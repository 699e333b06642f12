package com.welrovan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.welrovan.config.ConfigLauncher;

import java.io.File;
import java.io.IOException;

import app.network.ApiClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import stubserver.StubServer;

/**
 * The host's part, shared by the tests and the start: the stub server with the launcher pointed
 * at it, a user's answer to the storage request, the manifest's providers, the main looper.
 */
public final class LauncherHost {
    public static StubServer server;

    public static void start() throws IOException {
        if (server == null) {
            server = new StubServer(new File("stubs/server"));
        }
        ConfigLauncher.f = server.base();
        ApiClient.instance = null;
        ApiClient.configService = null;
        ApiClient.updateService = null;
        ApiClient.onlineService = null;
        ApiClient.newsService = null;
        ApiClient.donateService = null;
        // Retrofit answers on the main thread, as on a device, only when it sees Dalvik.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, LauncherHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.rockstargames.samp.androidx-startup");
    }

    /** Answers the activity's last permission request as a user would. */
    public static void answerStorage(Activity activity, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant ? 0 : -1});
    }

    /** Runs the main looper until the launcher starts another screen; null when none comes. */
    public static Intent nextScreen(long timeoutMs) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // The permission request's own screen belongs to the system, not the launcher.
                if (intent.getComponent() != null) {
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** The game folder on external storage. */
    public static File gameDir() {
        return new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/com.rockstargames.samp");
    }
}

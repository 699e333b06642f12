/*
 * Runs one download or install job through WorkManager, shows its progress, and leaves for the
 * screen that the job's result calls for. On API 23 and later, setup waits until
 * onRequestPermissionsResult reports the storage permission as granted. Below that, onCreate runs
 * setup at once. setupViews binds the views, saves the current ConfigLauncher.installMode under
 * "load" and enqueues LoadWork. onWorkProgress reads keys from the observed progress Data. When a
 * completion flag is present, it clears the step flags, resets "load" to 0, cancels notifications
 * and starts the matching activity. Until then "load" keeps the mode, so
 * SplashActivity.checkNextScreenLoad can reopen this screen in the same mode after an
 * interruption.
 */
package com.welrovan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import androidx.core.app.NotificationManagerCompat;

import app.fragments.HelpFragment;
import app.network.ApiClient;
import app.config.ConfigPrefs;

import com.welrovan.config.ConfigLauncher;
import com.welrovan.work.LoadWork;
import com.rockstargames.gtasa.GTASA;
import com.rockstargames.gtasa.GTASA_NoFullscreen;
import com.rockstargames.samp.R;

import java.util.Objects;

public class InstallActivity extends AppCompatActivity {
    /**
     * These stay null until setupViews runs. onWorkProgress writes into them, which is why the
     * WorkInfo observer is only registered from enqueueLoadWork, the last step of setupViews.
     */
    public ProgressBar progressBar = null;
    public TextView messageText = null;
    public TextView percentText = null;
    public TextView progressText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        // The returned instance is not stored in this activity.
        ApiClient.getInstance(this);
        // From API 23, storage access is a runtime permission, so setup is deferred to the
        // permission callback. Older versions grant it at install time, and setup runs
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConfigLauncher.permissionRequestCode);
        } else {
            ConfigLauncher.storageGranted = true;
            setupViews();
        }
    }

    // Swallows every key, Back included, while the installation runs.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because only one permission was requested. An interrupted
        // request delivers an empty array, which falls through to the dialog.
        if (requestCode == ConfigLauncher.permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ConfigLauncher.storageGranted = true;
            setupViews();
        } else if (!ConfigLauncher.storageGranted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.no_storage, null));
            AlertDialog create = builder.create();
            // Throws NullPointerException before the background is set if the dialog has no
            // window.
            Objects.requireNonNull(create.getWindow());
            create.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            create.setCancelable(false);
            create.show();
        }
    }

    public void setupViews() {
        this.messageText = (TextView) findViewById(R.id.textViewDownload);
        this.percentText = (TextView) findViewById(R.id.textViewProcents);
        this.progressText = (TextView) findViewById(R.id.textViewProgress);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        TextView title = (TextView) findViewById(R.id.title2);
        ConfigPrefs configPrefs = new ConfigPrefs();
        // Saves the mode before the work starts, so a restart during the job can tell which step
        // was running.
        configPrefs.putInt(this, "load", ConfigLauncher.installMode);
        // Modes 1 to 4 each set their own title. Any other value leaves the title from the layout.
        switch (ConfigLauncher.installMode) {
            case 1:
                title.setText("Установка игры");
                break;
            case 2:
                title.setText("Обновление клиента");
                break;
            case 3:
                title.setText("Обновление файлов");
                break;
            case 4:
                title.setText("Сброс настроек");
                break;
        }
        ((Button) findViewById(R.id.buttonQuestion2)).setOnClickListener(v -> onHelpClick(v));
        // Runs last, because progress updates write into the views bound above.
        enqueueLoadWork();
    }

    @SuppressLint("SetTextI18n")
    public void enqueueLoadWork() {
        // These flags are reset together when a completion flag arrives in onWorkProgress.
        ConfigLauncher.stepRunning = true;
        ConfigLauncher.stepFinished = false;
        // Each call builds a new request with its own id and enqueues it as an independent job.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(LoadWork.class).build();
        WorkManager.getInstance(this).enqueue(workRequest);
        // The LiveData is tied to this activity's lifecycle. Updates arrive on the main thread
        // while the activity is at least started, and the observer is dropped when the activity is
        // destroyed.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(workRequest.getId()).observe(this, workInfo -> onWorkProgress(workInfo));
    }

    /**
     * A null WorkInfo is ignored. Missing integer and boolean keys fall back to 0 or false, and
     * missing strings come back null, which leaves the old text in place.
     */
    private void onWorkProgress(WorkInfo workInfo) {
        if (workInfo != null) {
            Data progress = workInfo.getProgress();
            int value = progress.getInt("progress", 0);
            String message = progress.getString("message");
            String progressMegaByte = progress.getString("megabyte");
            boolean progressUnzip = progress.getBoolean("progress_unzip", false);
            boolean gameInstalled = progress.getBoolean("install_call_game", false);
            boolean filesRepaired = progress.getBoolean("install_call_finish_repair", false);
            boolean clientDownloaded = progress.getBoolean("install_call_launcher", false);
            boolean settingsDownloaded = progress.getBoolean("call_settings_client", false);
            // The unzip phase has no percentage, so the bar becomes indeterminate and the percent
            // and detail lines show fixed waiting texts.
            if (progressUnzip) {
                this.progressBar.setIndeterminate(true);
                if (message != null) {
                    this.messageText.setText(message);
                }
                this.percentText.setText("Ожидайте...");
                this.progressText.setText("Операция занимает некоторое время...");
            } else {
                // For example, a progress value of 42 sets the bar to 42 and the label to "42%".
                // If no "progress" key is present, both show 0.
                this.progressBar.setProgress(value);
                if (message != null) {
                    this.messageText.setText(message);
                }
                if (progressMegaByte != null) {
                    this.progressText.setText(progressMegaByte);
                }
                this.percentText.setText(value + "%");
            }
            // The four flags are tested one after another, not as alternatives. Each flag that is
            // set runs its own navigation: home, APK install, game start, or home with the client
            // extra.
            if (gameInstalled) {
                ConfigLauncher.stepFinished = true;
                ConfigLauncher.stepRunning = false;
                goToHome();
            }
            if (clientDownloaded) {
                ConfigLauncher.stepFinished = true;
                ConfigLauncher.stepRunning = false;
                goToInstallApk();
            }
            if (filesRepaired) {
                ConfigLauncher.stepFinished = true;
                ConfigLauncher.stepRunning = false;
                startGame();
            }
            if (settingsDownloaded) {
                ConfigLauncher.stepFinished = true;
                ConfigLauncher.stepRunning = false;
                goToHomeForClient();
            }
        }
    }

    private void onHelpClick(View view) {
        showHelpFragment();
    }

    /**
     * Every exit path follows the same order. It resets "load" to 0 so the splash screen won't
     * reopen this step, cancels all of this app's notifications, starts the target, and finishes
     * so Back cannot return here.
     */
    public void goToHome() {
        new ConfigPrefs().putInt(this, "load", 0);
        NotificationManagerCompat.from(this).cancelAll();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void goToInstallApk() {
        new ConfigPrefs().putInt(this, "load", 0);
        NotificationManagerCompat.from(this).cancelAll();
        startActivity(new Intent(this, InstallApkActivity.class));
        finish();
    }

    public void startGame() {
        new ConfigPrefs().putInt(this, "load", 0);
        NotificationManagerCompat.from(this).cancelAll();
        // ConfigLauncher.fullScreen, which SplashActivity loads from the "bFullScreen" preference,
        // chooses between the two game activities.
        startActivity(ConfigLauncher.fullScreen ? new Intent(this, GTASA.class) : new Intent(this, GTASA_NoFullscreen.class));
        finish();
    }

    public void goToHomeForClient() {
        new ConfigPrefs().putInt(this, "load", 0);
        NotificationManagerCompat.from(this).cancelAll();
        Intent intent = new Intent(this, HomeActivity.class);
        // This extra, "call_client" set to 1, is the only difference from goToHome.
        intent.putExtra("call_client", 1);
        startActivity(intent);
        finish();
    }

    /**
     * The container starts hidden and is made visible first. Each call adds another
     * HelpFragment on the back stack.
     */
    public final void showHelpFragment() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.helpFragmentContainer);
        frameLayout.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first pair animates this add. The second pair is used when the transaction is popped
        // from the back stack.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.helpFragmentContainer, new HelpFragment());
        // The back-stack entry lets a popBackStack call remove the fragment with the reverse
        // animations.
        transaction.addToBackStack("HelpFragment");
        transaction.commit();
    }
}

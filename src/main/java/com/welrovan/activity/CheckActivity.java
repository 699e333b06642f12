/*
 * Shows a start-up check screen with two buttons, each storing check_state 1 in ConfigPrefs before
 * moving on. Play first deletes the game data directory and then opens MainActivity, while
 * settings opens HomeActivity. The buttons get listeners only once write access to external
 * storage is known. Below Android M that is at once; from M on it happens in
 * onRequestPermissionsResult, and a denial there shows a blocking no_storage dialog.
 */
package com.welrovan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ConfigPrefs;

import com.welrovan.config.ConfigLauncher;
import com.rockstargames.samp.R;

import app.ui.main.databinding.ActivityCheckBinding;

import java.io.File;
import java.util.Objects;

public class CheckActivity extends AppCompatActivity {
    public ActivityCheckBinding binding;

    /**
     * Until this runs the buttons have no listeners, so taps do nothing while permission is
     * pending or denied.
     */
    public void setupClickListeners() {
        binding.playButton.setOnClickListener(this::onPlayClicked);
        binding.settingsButton.setOnClickListener(this::onSettingsClicked);
    }

    private void onPlayClicked(View v) {
        // Wipes the whole game data directory before the game is set up again
        File cacheDirectory = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.rockstargames.samp/");
        deleteRecursively(cacheDirectory);
        new ConfigPrefs().putInt(this, "check_state", 1);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so Back from the next screen does not return here.
        finish();
    }

    private void onSettingsClicked(View v) {
        new ConfigPrefs().putInt(this, "check_state", 1);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Depth-first: children go before their directory, because File.delete fails on a non-empty
     * directory. A missing path returns at once, and delete results are ignored.
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) return;
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) deleteRecursively(child);
        }
        fileOrDirectory.delete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        binding = ActivityCheckBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // From Android M write access is asked for at runtime, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConfigLauncher.permissionRequestCode);
        } else {
            ConfigLauncher.storageGranted = true;
            setupClickListeners();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read since one permission is requested; an empty array counts
        // as a denial.
        if (requestCode == ConfigLauncher.permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ConfigLauncher.storageGranted = true;
            setupClickListeners();
        } else {
            // storageGranted is static, so a grant recorded earlier in the process skips the
            // dialog.
            if (ConfigLauncher.storageGranted) return;
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setView(getLayoutInflater().inflate(R.layout.no_storage, null));
            AlertDialog alert = alertBuilder.create();
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            alert.setCancelable(false);
            alert.show();
        }
    }
}

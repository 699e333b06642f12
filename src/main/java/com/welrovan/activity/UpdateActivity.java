/*
 * Shown when the update data reports a newer launcher build. After the same storage permission
 * gate as the other screens, it displays the version name from ConfigLauncher. The button removes
 * any earlier game.apk and hands over to InstallActivity in mode 2, the client update.
 */
package com.welrovan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.config.ConfigLauncher;
import com.rockstargames.samp.R;

import java.io.File;
import java.util.Objects;

public class UpdateActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConfigLauncher.permissionRequestCode);
        } else {
            ConfigLauncher.storageGranted = true;
            setupGameCard();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ConfigLauncher.permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ConfigLauncher.storageGranted = true;
            setupGameCard();
        } else if (!ConfigLauncher.storageGranted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.no_storage, null));
            android.app.AlertDialog create = builder.create();
            Objects.requireNonNull(create.getWindow());
            create.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            create.setCancelable(false);
            create.show();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setupGameCard() {
        ((Button) findViewById(R.id.tvGameButton)).setOnClickListener((View v) -> onDownloadClick(v));
        TextView desc = (TextView) findViewById(R.id.tvGameDesc);
        ((TextView) findViewById(R.id.tvGameTitle)).setText("Версия: " + ConfigLauncher.versionName);
    }

    private void onDownloadClick(View view) {
        // The target is "game.apk" in the app-specific Downloads directory. Any earlier copy is
        // removed before the install screen starts.
        deleteRecursively(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/game.apk"));
        // InstallActivity.setupViews reads this mode and saves it under "load", so an interrupted
        // update resumes in mode 2.
        ConfigLauncher.installMode = 2;
        startActivity(new Intent(this, InstallActivity.class));
        finish();
    }

    /**
     * Depth-first. A directory's children are deleted before the directory itself, because
     * File.delete fails on a non-empty directory. A missing path returns at once, and the result
     * of delete is ignored.
     */
    public void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (File recursively : file.listFiles()) {
                deleteRecursively(recursively);
            }
        }
        file.delete();
    }
}

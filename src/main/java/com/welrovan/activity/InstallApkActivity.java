/*
 * Turns the downloaded package file into a content URI through FileProvider, starts the system
 * viewer on it and closes at once, so it leaves no screen of its own.
 */
package com.welrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands the game.apk that install mode 2 downloaded to the system's package installer.
 */
public class InstallApkActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. getUriForFile throws if no
        // provider under this authority covers the downloads folder.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}

/*
 * First-install screen. The start button is wired only once the storage permission is settled. On
 * click, it compares free storage with the archive size that SplashActivity put in ConfigLauncher.
 * If space is short, it shows a warning dialog. Otherwise it opens InstallActivity in mode 1 and
 * closes itself.
 */
package com.welrovan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.config.StorageSpace;

import com.welrovan.config.ConfigLauncher;
import com.rockstargames.samp.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConfigLauncher.permissionRequestCode);
        } else {
            ConfigLauncher.storageGranted = true;
            setupStartButton();
        }
    }

    /**
     * Returns value squared as a double. With 1024 this gives 1048576, the number of bytes in a
     * megabyte.
     */
    public static double square(long value) {
        return Math.pow((double) value, 2.0d);
    }

    private void onStartInstallClick(View view) {
        float freeSpaceMb = new StorageSpace().getFreeSpaceMb();
        // Archive size converted from bytes to megabytes.
        float parseFloat = (float) (((double) ConfigLauncher.archiveSize.longValue()) / square(1024));
        // For example, an archive of 3221225472 bytes is 3072.0 MB. With 2000.5 MB free, the
        // dialog appears and the click does nothing else.
        if (freeSpaceMb < parseFloat) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.space_title);
            // The %n% placeholder receives the needed megabytes and %a% the free megabytes. Both
            // are cut to whole numbers, so in the example above they become 3072 and 2000.
            builder.content(getString(R.string.space_body).replace("%n%", String.valueOf((int) parseFloat)).replace("%a%", String.valueOf((int) freeSpaceMb)));
            builder.cancelable(false);
            builder.positiveText(R.string.ok);
            // Dismissing is the dialog's only action. The user stays on this screen and can press
            // start again.
            builder.onPositive((materialDialog, posButton) -> materialDialog.dismiss());
            builder.show();
            return;
        }
        // The mode must be set before the start, because InstallActivity.setupViews reads it and
        // saves it under "load".
        ConfigLauncher.installMode = 1;
        startActivity(new Intent(this, InstallActivity.class));
        finish();
    }

    public void setupStartButton() {
        ((Button) findViewById(R.id.buttonStartInstall)).setOnClickListener((View v) -> onStartInstallClick(v));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same permission handling as the other launcher screens. Only the first result is
        // checked, and the button stays unwired until permission is granted.
        if (requestCode == ConfigLauncher.permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ConfigLauncher.storageGranted = true;
            setupStartButton();
        } else if (!ConfigLauncher.storageGranted) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.no_storage, null));
            android.app.AlertDialog create = builder.create();
            Objects.requireNonNull(create.getWindow());
            create.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            create.setCancelable(false);
            create.show();
        }
    }
}

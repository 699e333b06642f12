/*
 * Runs the launcher's home screen: three tabs swap fragments into fragmentContainer, and
 * selectServer drives the launch. That path checks the nickname, writes serverid into
 * samp_settings.ini, compares mod files with expected sizes, then hands off to
 * checkLaunchConditions, which opens InstallActivity, shows a winter warning or calls launchGame.
 * Settings live both in ConfigPrefs and in the ini file, and syncSettings reconciles them.
 * loadSettingsFile parses the ini into the static iniFile that readSetting and the write helpers
 * use. Navigation is wired only after storage permission is granted, the same way as on the check
 * screen.
 */
package com.welrovan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.config.ConfigPrefs;
import app.fragments.DonateFragment;
import app.fragments.HelpFragment;
import app.fragments.NewsFragment;
import app.fragments.OurServersFragment;
import app.fragments.SettingsTabsFragment;
import app.network.ApiClient;

import androidx.fragment.app.FragmentTransaction;

import com.welrovan.config.ConfigLauncher;
import com.rockstargames.gtasa.GTASA;
import com.rockstargames.gtasa.GTASA_NoFullscreen;
import com.rockstargames.samp.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.ui.main.databinding.ActivityHomeBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.ini4j.Ini;
import org.ini4j.Wini;

import pub.devrel.easypermissions.EasyPermissions;

    public class HomeActivity extends AppCompatActivity {
    /**
     * Set in onCreate; showHelpFragment and showHelpFragmentInstance reach the help container
     * through it.
     */
    public ActivityHomeBinding binding;

    /**
     * Looks views up by id in the current content view, so it must run after onCreate has set the
     * binding root.
     */
    public void setupNavigation() {
        LinearLayout settingsFragment = findViewById(R.id.settingsFragment);
        LinearLayout shoppingFragment = findViewById(R.id.shoppingFragment);
        RelativeLayout playFragment = findViewById(R.id.rlPlay);
        TextView tvShop = findViewById(R.id.tvShop);
        TextView tvSettings = findViewById(R.id.tvSettings);

        binding.settingsTab.setOnClickListener(v -> showSettingsFragment(settingsFragment, tvSettings, tvShop, v));
        binding.shopTab.setOnClickListener(v -> showShoppingFragment(shoppingFragment, tvShop, tvSettings, v));
        binding.playTab.setOnClickListener(v -> showPlayFragment(playFragment, tvSettings, tvShop, v));

        // call_client equal to 1 opens the settings tab directly and skips the settings sync and
        // the package check; any other value, including the default 0, opens the server list.
        if (getIntent().getIntExtra("call_client", 0) == 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, new SettingsTabsFragment());
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, new OurServersFragment());
            transaction.commit();

            syncSettings();
            // Re-parses the file so iniFile also sees the nick and winter keys that syncSettings
            // wrote through separate Wini instances.
            loadSettingsFile();

            // Asks the user to uninstall a conflicting app if it is present
            if (isPackageInstalled(this, "com.example.conflictingapp")) {
                Uri packageURI = Uri.parse("package:"+"com.example.conflictingapp");
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(uninstallIntent);
            }
        }
    }

    /**
     * The shop handler follows the same steps: animate the tapped tab, set its label to white,
     * reset the other label to whiteC, and replace the container content.
     */
    private void showSettingsFragment(LinearLayout settingsFragment, TextView tvSettings, TextView tvShop, View v) {
        settingsFragment.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));
        tvSettings.setTextColor(Color.parseColor("#FFFFFF"));
        tvShop.setTextColor(getResources().getColor(R.color.whiteC));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new SettingsTabsFragment());
        transaction.commit();
    }

    private void showShoppingFragment(LinearLayout shoppingFragment, TextView tvShop, TextView tvSettings, View v) {
        shoppingFragment.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));
        tvShop.setTextColor(Color.parseColor("#FFFFFF"));
        tvSettings.setTextColor(getResources().getColor(R.color.whiteC));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new DonateFragment());
        transaction.commit();
    }

    /**
     * The play tab has no label of its own, so both labels go back to whiteC.
     */
    private void showPlayFragment(RelativeLayout playFragment, TextView tvSettings, TextView tvShop, View v) {
        playFragment.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));
        tvSettings.setTextColor(getResources().getColor(R.color.whiteC));
        tvShop.setTextColor(getResources().getColor(R.color.whiteC));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new OurServersFragment());
        transaction.commit();
    }

    /**
     * Mod checks run before the winter check. Any mod flagged in selectServer sends the user to
     * InstallActivity with installMode 3, and the return keeps the game from launching.
     */
    public void checkLaunchConditions() {
        // Reads the flags set by selectServer's size check; the first flagged index stores
        // installMode 3 in the static config and leaves for InstallActivity.
        if (ConfigLauncher.checkModFiles) {
            for (int i = 0; i < ConfigLauncher.fileNames.length; i++) {
                if (ConfigLauncher.fileFlags[i]) {
                    ConfigLauncher.installMode = 3;
                    startActivity(new Intent(this, InstallActivity.class));
                    finish();
                    return;
                }
            }
        }

        // hasMods is true when any present texture file differs from its stock size; missing files
        // do not count.
        boolean hasMods = !areTexturesValid();
        // All three must hold: winterMode is on in the config, game.winter_mode parses to true,
        // and mods were found. readSetting gives "" when the file is missing, which parses to
        // false.
        if (ConfigLauncher.winterMode && readSetting("game", "winter_mode") != null && Boolean.valueOf(Boolean.parseBoolean(readSetting("game", "winter_mode"))) && hasMods) {
            // Stores false on first use so that getBoolean below reads a stored value.
            if (!new ConfigPrefs().contains(this, "dontAskWinter")) {
                new ConfigPrefs().putBoolean(this, "dontAskWinter", false);
            }

            Boolean dontAsk = new ConfigPrefs().getBoolean(this, "dontAskWinter");
            if (!dontAsk) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("Предупреждение");
                builder.content("Ваши моды могут конфликтовать с зимним модом!\n\n" +
                        "Нажмите «Продолжить», чтобы запустить игру\n\n" +
                        "Вы так же можете:\n" +
                        " 1) Перейти в «Настройки» -> «Зима» и отключить зимний мод\n\n" +
                        "2) Перейти в «Настройки» и нажать кнопку «Переустановить игру», тем самым удалить ваши моды");
                builder.cancelable(false);
                builder.negativeText("Перейти в Настройки");
                builder.positiveText("Продолжить");
                // Continue launches with the same hasMods; Settings only opens the settings tab
                // and does not launch.
                builder.onPositive((dialog, which) -> onWinterWarningContinue(hasMods, dialog, which));
                builder.onNegative((dialog, which) -> onWinterWarningSettings(dialog, which));
                // The checkbox saves dontAskWinter at each toggle, even if the user then picks
                // Settings; once it is true, later runs skip the dialog and launch.
                builder.checkBoxPrompt("Больше не показывать", dontAsk,
                        (button, isChecked) -> new ConfigPrefs().putBoolean(this, "dontAskWinter", isChecked));
                builder.show();
                // Launch now waits for the dialog's Continue button.
                return;
            }
        }
        launchGame(hasMods);
    }

    private void onWinterWarningContinue(boolean hasMods, MaterialDialog dialog, DialogAction action) {
        launchGame(hasMods);
    }

    private void onWinterWarningSettings(MaterialDialog dialog, DialogAction action) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new SettingsTabsFragment());
        transaction.commit();
    }

    /**
     * serverId is zero-based and is stored plus one, so server 0 is written as serverid 1.
     */
    public void selectServer(int serverId) {
        // Syncing first fills the nickname preference from the ini when only the file has it.
        syncSettings();
        // Only the length is checked, 3 to 20 characters; the Name_Surname format in the dialog
        // text is not checked, so "Ivan" passes.
        if (new ConfigPrefs().getString(this, "nickname").length() < 3 || new ConfigPrefs().getString(this, "nickname").length() > 20) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("Неправильно указан ник-нейм!");
            builder.content("Ник-нейм должен быть в формате Имя_Фамилия\n\n" +
                    "Например: Ivan_Petrov или Sergey_Smirnov\n\n" +
                    "Пожалуйста, укажите корректный ник-нейм во вкладке «Настройки».");
            builder.cancelable(false);
            builder.positiveText("Перейти");
            builder.onPositive((nicknameDialog, which) -> onNicknameRetry(nicknameDialog, which));
            builder.show();
            return;
        }

        // Failures are printed and the launch flow goes on without the new serverid.
        try {
            Wini ini = new Wini(new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini"));
            ini.put("samp", "serverid", serverId + 1);
            ini.store();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A versionCode above 245 goes to UpdateActivity and skips the mod and winter checks.
        if (ConfigLauncher.versionCode > 245) {
            startActivity(new Intent(this, UpdateActivity.class));
            finish();
            return;
        }

        if (ConfigLauncher.checkModFiles) {
            // relativePaths, fileSizes and fileFlags are indexed like fileNames, so they must be
            // at least as long. A size of 0 accepts any existing file. A size mismatch deletes the
            // file and flags it for download, and so does a missing file.
            for (int i = 0; i < ConfigLauncher.fileNames.length; i++) {
                // Paths in relativePaths are relative to the game data directory.
                File tempFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.rockstargames.samp/" + ConfigLauncher.relativePaths[i]);
                if (tempFile.exists()) {
                    if (ConfigLauncher.fileSizes[i] == 0) {
                        ConfigLauncher.fileFlags[i] = false;
                    } else if (tempFile.length() != ConfigLauncher.fileSizes[i]) {
                        // deleteRecursively also removes a directory that sits at the expected
                        // file path.
                        deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.rockstargames.samp/" + ConfigLauncher.relativePaths[i]));
                        ConfigLauncher.fileFlags[i] = true;
                    } else {
                        ConfigLauncher.fileFlags[i] = false;
                    }
                } else {
                    deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.rockstargames.samp/" + ConfigLauncher.relativePaths[i]));
                    ConfigLauncher.fileFlags[i] = true;
                }
            }
        }

        // Runs with the fileFlags just computed; with checkModFiles off they keep their earlier
        // values.
        checkLaunchConditions();
    }

    private void onNicknameRetry(MaterialDialog nicknameDialog, DialogAction action) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new SettingsTabsFragment());
        transaction.commit();
    }

    /**
     * Steps run in order: copy the default ini if it is missing and permission is held, parse it,
     * then settle the nickname. A stored preference wins and is written into the ini; otherwise a
     * non-empty ini nick is copied into the preference; otherwise the preference is set to "".
     */
    public final void syncSettings() {
        try {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !new File(SETTINGS_PATH).exists()) {
                copyDefaultSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadSettingsFile();

        if (new ConfigPrefs().contains(this, "nickname")) {
            try {
                Wini ini = new Wini(new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini"));
                ini.put("samp", "nick", new ConfigPrefs().getString(this, "nickname"));
                ini.store();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!Objects.equals(readSetting("samp", "nick"), "") && readSetting("samp", "nick") != null) {
            new ConfigPrefs().putString(this, "nickname", readSetting("samp", "nick"));
        } else {
            new ConfigPrefs().putString(this, "nickname", "");
        }

        // Winter keys are added only when absent, so values the user already chose stay; each
        // store rewrites the whole file.
        if (ConfigLauncher.winterMode) {
            try {
                Wini ini = new Wini(new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini"));
                if (ini.get("game", "winter_mode") == null) {
                    ini.put("game", "winter_mode", "true");
                    ini.store();
                }
                if (ini.get("game", "winter_mode_snow") == null) {
                    ini.put("game", "winter_mode_snow", 2);
                    ini.store();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure, including a missing SAMP directory (FileOutputStream does not create parent
     * directories), leaves no default file, and the finally block closes whichever streams were
     * opened.
     */
    public final void copyDefaultSettings() {
        AssetManager assets = getAssets();
        InputStream input = null;
        FileOutputStream output = null;
        try {
            try {
                input = assets.open("ini/samp_settings.ini");
                File settingsFile = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini");
                output = new FileOutputStream(settingsFile);
                copyStream(input, output);
            } catch (Exception ignored) {
                // the default settings are simply not copied
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; 2500 bytes go as 1024, 1024 and 452. The
     * streams are not closed here, so the caller owns them.
     */
    public final void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while (true) {
            read = in.read(buffer);
            if (read == -1) {
                return;
            }
            out.write(buffer, 0, read);
        }
    }

    public void deleteRecursively(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) return;
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) deleteRecursively(child);
        }
        fileOrDirectory.delete();
    }


    /**
     * Three outcomes: "" when the file is missing, null when it exists but was never parsed, else
     * the value from iniFile, which may be null for an absent key.
     */
    public final String readSetting(String sectionName, String optionName) {
        return new File(SETTINGS_PATH).exists() ? (iniFile == null ? null : iniFile.get(sectionName, optionName)) : "";
    }

    /**
     * iniFile is replaced only when permission is held and the file exists; otherwise, or on a
     * parse error, the earlier value stays, which is null at first.
     */
    public final void loadSettingsFile() {
        try {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File file = new File(SETTINGS_PATH);
                if (file.exists()) {
                    iniFile = new Ini(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that is the false case.
     */
    public final boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The hasMods extra goes to the game activity. fullScreen picks which one is started.
     */
    public void launchGame(boolean hasMods) {
        Intent intent;
        // fullScreen picks which game activity class is started.
        if(ConfigLauncher.fullScreen){
            intent = new Intent(this, GTASA.class);
        } else {
            intent = new Intent(this, GTASA_NoFullscreen.class);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasMods", hasMods);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing the home screen means Back from the game does not return to it.
        finish();
    }

    /**
     * The three write helpers do nothing when the file is missing or was never parsed. store
     * writes the parsed copy back whole, so keys written through separate Wini instances since the
     * last load are overwritten.
     */
    public final void writeIntSetting(String sectionName, String optionName, int value) throws IOException {
        if (new File(SETTINGS_PATH).exists()) {
            if (iniFile != null) {
                iniFile.put(sectionName, optionName, value);
            }
            if (iniFile != null) {
                iniFile.store();
            }
        }
    }

    public final void writeStringSetting(String sectionName, String optionName, String optionValue) throws IOException {
        if (new File(SETTINGS_PATH).exists()) {
            if (iniFile != null) {
                iniFile.put(sectionName, optionName, optionValue);
            }
            if (iniFile != null) {
                iniFile.store();
            }
        }
    }

    public final void writeBooleanSetting(String sectionName, String optionName, boolean optionValue) throws IOException {
        if (new File(SETTINGS_PATH).exists()) {
            if (iniFile != null) {
                iniFile.put(sectionName, optionName, optionValue);
            }
            if (iniFile != null) {
                iniFile.store();
            }
        }
    }

    /**
     * shoppingBonus keeps the highest value seen: 10 then 5 leaves 10. The label is always shown,
     * but its text is set only when activated.
     */
    public void showShoppingBonus(boolean isActivated, int bonusPercent) {
        if (bonusPercent > ConfigLauncher.shoppingBonus) {
            ConfigLauncher.shoppingBonus = bonusPercent;
        }
        TextView tvShoppingBonus = findViewById(R.id.tvShoppingBonus);
        tvShoppingBonus.setVisibility(View.VISIBLE);
        if (isActivated) {
            tvShoppingBonus.setText("X" + bonusPercent);
        }
    }

    /**
     * The help fragment is added on top with a back stack entry, so Back pops it.
     * commitAllowingStateLoss lets it commit after state was saved, at the cost of losing it if
     * the activity is recreated.
     */
    public final void showHelpFragment() {
        binding.helpFragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
            R.anim.enter_from_right, R.anim.exit_to_left,
            R.anim.enter_from_left, R.anim.exit_to_right
        );
        transaction.add(R.id.helpFragmentContainer, new HelpFragment());
        transaction.addToBackStack("HelpFragment");
        transaction.commitAllowingStateLoss();
    }

    public void onNewsPageSelected(int newsPageIndex) {
        showHelpFragmentInstance(NewsFragment.newInstance(newsPageIndex), "ViewPagerNewsFragment");
    }

    public void onNewsPageClosed() {
    }

    /**
     * The fragment is tagged with its class's simple name, and the back stack entry lets Back
     * restore the previous help content.
     */
    public final void showHelpFragmentInstance(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.helpFragmentContainer, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        binding.helpFragmentContainer.setVisibility(View.VISIBLE);
    }
    // Texture files that are present must still have their stock sizes
    public static boolean areTexturesValid() {
        int i = 0;
        while (i < TEXTURE_FILES.length) {
            File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.rockstargames.samp/" + TEXTURE_FILES[i]);
            // file.length() is a primitive long, so the boxed Long is unboxed and compared as a
            // number.
            if (!file.exists() || file.length() == TEXTURE_SIZES[i]) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ApiClient.getInstance(this);

        // From Android M storage access is requested at runtime, and the answer comes back in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConfigLauncher.permissionRequestCode);
        } else {
            ConfigLauncher.storageGranted = true;
            setupNavigation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == ConfigLauncher.permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ConfigLauncher.storageGranted = true;
            setupNavigation();
        } else {
            // The static storageGranted suppresses the dialog when a grant was already recorded in
            // this process.
            if (ConfigLauncher.storageGranted) return;
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setView(getLayoutInflater().inflate(R.layout.no_storage, null));
            AlertDialog alert = alertBuilder.create();
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Static, so one parsed copy is shared by all instances; it stays null until loadSettingsFile
     * finds the file.
     */
    public static Ini iniFile = null;
    /**
     * Computed once when the class loads; selectServer and syncSettings build the same path from
     * literals.
     */
    public static final String SETTINGS_PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini";

    /**
     * Paths relative to the game data directory, read by areTexturesValid.
     */
    public static String[] TEXTURE_FILES = {
            "files/texdb/gta3.img",
            "files/texdb/gta3/gta3.dxt.dat",
            "files/texdb/gta3/gta3.dxt.tmb",
            "files/texdb/gta3/gta3.dxt.toc",
            "files/texdb/gta3/gta3.etc.dat",
            "files/texdb/gta3/gta3.etc.tmb",
            "files/texdb/gta3/gta3.etc.toc",
            "files/texdb/gta3/gta3.pvr.dat",
            "files/texdb/gta3/gta3.pvr.tmb",
            "files/texdb/gta3/gta3.pvr.toc",
            "files/texdb/gta3/gta3.txt",
            "files/texdb/gta3/gta3.unc.tmb"
    };

    /**
     * Sizes in bytes, in the same order as TEXTURE_FILES; the array must be at least as long.
     */
    public static Long[] TEXTURE_SIZES = {
            283521024L, 185311596L, 525340L, 49784L, 185725552L, 575452L, 49784L, 115205762L, 794396L, 49784L, 792665L, 1457212L
    };
}

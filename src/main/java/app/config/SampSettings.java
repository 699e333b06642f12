/*
 * Reads one option from an INI file at a fixed external-storage path with ini4j, parsing the whole
 * file again on every call.
 */
package app.config;

import android.os.Environment;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;
import org.ini4j.Profile;

public final class SampSettings {
    
    public final String settingsPath = Environment.getExternalStorageDirectory().toString() +
            "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini";

    /**
     * Kept between calls and replaced by each successful parse.
     */
    public Ini settingsStore;

    public final String readSetting(String setionName, String optionName) {
        Intrinsics.checkNotNullParameter(setionName, "setionName");
        Intrinsics.checkNotNullParameter(optionName, "optionName");
        // A missing file returns "", while a present file with no parsed store returns null, so
        // callers must handle both results.
        if (new File(this.settingsPath).exists()) {
            try {
                this.settingsStore = new Ini(new File(this.settingsPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Profile iniReader = this.settingsStore;
            if (iniReader != null) {
                return iniReader.get(setionName, optionName);
            }
            return null;
        }
        return "";
    }
}

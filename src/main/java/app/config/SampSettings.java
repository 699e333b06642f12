package app.config;

import android.os.Environment;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import k.a.c_2;
import k.a.h_2;

public final class SampSettings {
    
    public final String settingsPath = Environment.getExternalStorageDirectory().toString() +
            "/Android/data/com.rockstargames.samp/files/SAMP/samp_settings.ini";

    public h_2 settingsStore;

    public final String readSetting(String setionName, String optionName) {
        Intrinsics.checkNotNullParameter(setionName, "setionName");
        Intrinsics.checkNotNullParameter(optionName, "optionName");
        if (new File(this.settingsPath).exists()) {
            c_2 iniReader = this.settingsStore;
            if (iniReader != null) {
                return iniReader.r(setionName, optionName);
            }
            return null;
        }
        return "";
    }
}

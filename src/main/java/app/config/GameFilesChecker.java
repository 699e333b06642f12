/*
 * Reports whether five fixed folders under a package directory in primary external storage all
 * exist, checking their presence only.
 */
package app.config;

import android.os.Environment;

import java.io.File;

public class GameFilesChecker {

    public boolean hasGameFiles() {
        String externalStorage = Environment.getExternalStorageDirectory() + "";
        
        File anim = new File(externalStorage + "/Android/data/com.rockstargames.samp/files/anim/");
        File audio = new File(externalStorage + "/Android/data/com.rockstargames.samp/files/audio/");
        File data = new File(externalStorage + "/Android/data/com.rockstargames.samp/files/data/");
        File models = new File(externalStorage + "/Android/data/com.rockstargames.samp/files/models/");
        File txd = new File(externalStorage + "/Android/data/com.rockstargames.samp/files/texdb/");
        
        // Stops at the first missing path; exists() is also true when a plain file sits at one of
        // these paths.
        return anim.exists() && audio.exists() && data.exists() && models.exists() && txd.exists();
    }
}

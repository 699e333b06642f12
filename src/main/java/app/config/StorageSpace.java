/*
 * Computes free space on primary external storage as block size times available blocks, in MiB;
 * for example, 4096 × 262144 blocks gives 1024.0.
 */
package app.config;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageSpace {

    public float getFreeSpaceMb() {
        File external = new File(Environment.getExternalStorageDirectory().getPath());
        StatFs stat = new StatFs(external.getPath());
        
        return (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) / (1024f * 1024f);
    }
}
